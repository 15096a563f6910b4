// Stand-in for Google Mobile Ads (play-services-ads 19.x API): an empty container; no ad ever loads.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public final class UnifiedNativeAdView extends NativeAdView {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the ad; the real view binds it.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
