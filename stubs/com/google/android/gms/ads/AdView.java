// Stand-in for Google Mobile Ads (play-services-ads 19.x API): an empty container; no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Posts no-fill; the real view loads, or throws without size and unit id.
     */
    public void loadAd(AdRequest adRequest) {
        AdRequest.failLater(new AdRequest.ListenerSource() {
            @Override
            public AdListener currentListener() {
                return adListener;
            }
        });
    }
}
