/*
 * Inflates the native app-install ad layout, keeps its views in public fields and starts loading
 * one ad into them. The constructor hides container, fills the fields, then builds an AdLoader
 * whose NativeAdBinder and AdLoadListener both get this holder and container. The binder fills the
 * views and nests them into container, and the listener makes rootLayout and container visible.
 * All fields are set before loadAd is called, since the callbacks read them.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.meldavia.filemanager.R;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.Objects;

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
        // Stays hidden until AdLoadListener.onAdLoaded makes it visible, so a failed load shows
        // nothing.
        container.setVisibility(View.GONE);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the views only reach the screen when NativeAdBinder adds
        // rootLayout to container.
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

        // The ad unit id is read from string resources.
        String adId = activity.getString(R.string.native_ad_id);
        AdLoader.Builder loaderBuilder = new AdLoader.Builder(activity, adId);
        NativeAdBinder binder = new NativeAdBinder(this, container);
        loaderBuilder.forAppInstallAd(binder);
        AdLoadListener listener = new AdLoadListener(this, container);
        loaderBuilder.withAdListener(listener);
        AdLoader adLoader = loaderBuilder.build();

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");

        adLoader.loadAd(adRequestBuilder.build());
    }

}
