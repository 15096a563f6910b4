/*
 * Fills and shows an app-install native ad once it loads. It registers the holder's views as the
 * ad's asset views and copies the headline, body, call-to-action, icon and first image into them.
 * It then attaches the ad and nests appInstallAdView in subAdContainer, in rootLayout, in
 * container.
 */
package app.files;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.List;

public class NativeAdBinder implements NativeAppInstallAd.OnAppInstallAdLoadedListener {

    public final NativeAdHolder holder;
    public final ViewGroup container;

    public NativeAdBinder(NativeAdHolder holder, ViewGroup container) {
        this.holder = holder;
        this.container = container;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd installAd) {
        // The views must be registered first, because the casts below read them back through the
        // ad view's getters.
        holder.appInstallAdView.setImageView(holder.imageView);
        holder.appInstallAdView.setIconView(holder.iconView);

        holder.appInstallAdView.setHeadlineView(holder.headlineView);
        holder.appInstallAdView.setBodyView(holder.bodyView);
        holder.appInstallAdView.setCallToActionView(holder.callToActionView);
        ((TextView) holder.appInstallAdView.getHeadlineView()).setText(installAd.getHeadline());
        ((TextView) holder.appInstallAdView.getBodyView()).setText(installAd.getBody());
        ((Button) holder.appInstallAdView.getCallToActionView()).setText(installAd.getCallToAction());
        ((ImageView) holder.appInstallAdView.getIconView()).setImageDrawable(installAd.getIcon().getDrawable());
        List<NativeAd.Image> images = installAd.getImages();
        // With no images the image view keeps whatever the layout gave it.
        if (images.size() > 0) {
            ((ImageView) holder.appInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        holder.appInstallAdView.setNativeAd(installAd);
        // Each parent is emptied before adding, so a later load can re-add the same views without
        // them still being attached.
        holder.subAdContainer.removeAllViews();
        holder.subAdContainer.addView(holder.appInstallAdView);
        holder.rootLayout.removeAllViews();
        holder.rootLayout.addView(holder.subAdContainer);
        container.removeAllViews();
        container.addView(holder.rootLayout);
    }
}
