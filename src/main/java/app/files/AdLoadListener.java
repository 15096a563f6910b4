package app.files;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import c.d.b.b.a.b_2;

/**
 * a(int) only logs the code. d() shows the root layout and the container, which NativeAdHolder
 * starts hidden.
 */
public class AdLoadListener extends b_2 {

    public final NativeAdHolder holder;
    public final ViewGroup container;

    public AdLoadListener(NativeAdHolder holder, ViewGroup container) {
        this.holder    = holder;
        this.container = container;
    }

    @Override
    public void a(int errorCode) {
        Log.e("", "onAdFailedToLoad: " + errorCode);
    }

    @Override
    public void d() {
        holder.rootLayout.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
    }
}
