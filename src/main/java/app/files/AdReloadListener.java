/*
 * When the interstitial is closed, requests a new ad on the shared AdHelper.interstitialAd, which
 * must already be set.
 */
package app.files;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class AdReloadListener extends AdListener {
    @Override
    public void onAdClosed() {
        AdHelper.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
