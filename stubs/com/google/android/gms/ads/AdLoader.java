// Stand-in for Google Mobile Ads (play-services-ads 19.x API): no native ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdListener adListener;

    AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never fetches: posts one no-fill failure to the listener, where the real loader requests an
     * ad and calls the native listener on success.
     */
    public void loadAd(AdRequest adRequest) {
        AdRequest.failLater(new AdRequest.ListenerSource() {
            @Override
            public AdListener currentListener() {
                return adListener;
            }
        });
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        AdRequest.failLater(new AdRequest.ListenerSource() {
            @Override
            public AdListener currentListener() {
                return adListener;
            }
        });
    }

    public boolean isLoading() {
        return false;
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
