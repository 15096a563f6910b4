package app.files;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

/**
 * onAdFailedToLoad only logs the code. onAdLoaded shows the root layout and the container, which NativeAdHolder
 * starts hidden.
 */
public class AdLoadListener extends AdListener {

    public final NativeAdHolder holder;
    public final ViewGroup container;

    public AdLoadListener(NativeAdHolder holder, ViewGroup container) {
        this.holder    = holder;
        this.container = container;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.e("", "onAdFailedToLoad: " + errorCode);
    }

    @Override
    public void onAdLoaded() {
        holder.rootLayout.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
    }
}
