package app.files;

import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import c.d.b.b.a.r.c_2;
import c.d.b.b.a.r.g_2;
import c.d.b.b.d.n.r;
import c.d.b.b.g.a.d2;
import c.d.b.b.g.a.p1;

import java.util.List;

/**
 * Fills the holder's views from a loaded ad and places them in the container.
 */
public class NativeAdBinder implements g_2.a_2 {

    public final NativeAdHolder holder;
    public final ViewGroup container;

    public NativeAdBinder(NativeAdHolder holder, ViewGroup container) {
        this.holder = holder;
        this.container = container;
    }

    @Override
    public void a(g_2 unifiedNativeAd) {
        // Views are registered first, because the getters below read them back.
        holder.appInstallAdView.setImageView(holder.imageView);
        holder.appInstallAdView.setIconView(holder.iconView);

        holder.appInstallAdView.setHeadlineView(holder.headlineView);
        holder.appInstallAdView.setBodyView(holder.bodyView);
        holder.appInstallAdView.setCallToActionView(holder.callToActionView);
        d2 appInstallAd = (d2) unifiedNativeAd;
        String headline;
        // Each text is read on its own. A failure is logged, that view gets null text, and the
        // others are still set.
        try {
            headline = appInstallAd.a.f();
        } catch (RemoteException e) {
            r.c("", e);
            headline = null;
        }
        ((TextView) holder.appInstallAdView.getHeadlineView()).setText(headline);
        String body;
        try {
            body = appInstallAd.a.h();
        } catch (RemoteException e) {
            r.c("", e);
            body = null;
        }
        ((TextView) holder.appInstallAdView.getBodyView()).setText(body);
        String callToAction = null;
        try {
            callToAction = appInstallAd.a.j();
        } catch (RemoteException e) {
            r.c("", e);
        }
        ((Button) holder.appInstallAdView.getCallToActionView()).setText(callToAction);
        ((ImageView) holder.appInstallAdView.getIconView()).setImageDrawable(appInstallAd.c_4.b);
        List<c_2.a_2> images = appInstallAd.b;
        // The main image is set only when at least one image exists.
        if (images.size() > 0) {
            ((ImageView) holder.appInstallAdView.getImageView()).setImageDrawable(((p1) images.get(0)).b);
        }
        holder.appInstallAdView.setNativeAd(unifiedNativeAd);
        // A view that already has a parent cannot be added again, so each parent is emptied before
        // addView.
        holder.subAdContainer.removeAllViews();
        holder.subAdContainer.addView(holder.appInstallAdView);
        holder.rootLayout.removeAllViews();
        holder.rootLayout.addView(holder.subAdContainer);
        container.removeAllViews();
        container.addView(holder.rootLayout);
    }
}
