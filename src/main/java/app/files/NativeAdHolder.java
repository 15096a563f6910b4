package app.files;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.d.b.b.a.c_2;
import c.d.b.b.a.d_2;
import c.d.b.b.d.n.r;
import c.d.b.b.g.a.cc2;
import c.d.b.b.g.a.jc2;
import c.d.b.b.g.a.nc2;
import c.d.b.b.g.a.ob2;
import c.d.b.b.g.a.q3;
import c.d.b.b.g.a.t9;
import c.d.b.b.g.a.uc2;

import com.meldavia.filemanager.R;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.Objects;

/**
 * Inflates the ad layout, keeps its views, and starts an ad request from the constructor.
 */
public class NativeAdHolder {

    public RelativeLayout rootLayout;
    public LinearLayout subAdContainer;
    public NativeAppInstallAdView appInstallAdView;
    public ImageView imageView;
    public ImageView iconView;
    public TextView headlineView;
    public TextView bodyView;
    public Button callToActionView;

    public NativeAdHolder(Activity activity, ViewGroup container) {
        // Kept hidden until AdLoadListener makes it visible.
        container.setVisibility(View.GONE);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so NativeAdBinder can attach it to the container later.
        View adView = Objects.requireNonNull(inflater).inflate(R.layout.native_app_install_ad, null);
        rootLayout       = adView.findViewById(R.id.rlAdView);
        subAdContainer   = adView.findViewById(R.id.llSubAdView);
        appInstallAdView = adView.findViewById(R.id.nativeAppInstallAdView);
        imageView        = adView.findViewById(R.id.appinstall_image);
        imageView.setVisibility(View.VISIBLE);
        iconView         = adView.findViewById(R.id.appinstall_app_icon);
        headlineView     = adView.findViewById(R.id.appinstall_headline);
        bodyView         = adView.findViewById(R.id.appinstall_body);
        callToActionView = adView.findViewById(R.id.appinstall_call_to_action);

        String adId = activity.getString(R.string.native_ad_id);
        r.a(activity, "context cannot be null");
        cc2 adClient = nc2.j.b;
        t9 adapterCreator = new t9();
        uc2 loaderBuilder = (uc2) new jc2(adClient, activity, adId, adapterCreator).a(activity, false);
        NativeAdBinder binder = new NativeAdBinder(this, container);
        try {
            // If registration fails, it is logged and construction goes on without that listener.
            loaderBuilder.a(new q3(binder));
        } catch (RemoteException e) {
            r.d("Failed to add app install ad listener", e);
        }
        AdLoadListener listener = new AdLoadListener(this, container);
        try {
            loaderBuilder.b(new ob2(listener));
        } catch (RemoteException e) {
            r.d("Failed to set AdListener.", e);
        }
        c_2 adLoader = null;
        try {
            adLoader = new c_2(activity, loaderBuilder.C1());
        } catch (RemoteException e) {
            r.c("Failed to build AdLoader.", e);
        }

        d_2.a_2 adRequestBuilder = new d_2.a_2();
        adRequestBuilder.a.d.add("YOUR_TEST_DEVICE_ID");

        // Creating a holder always starts a load.
        adLoader.a(adRequestBuilder.a());
    }

}
