package app.files;

import c.d.b.b.a.b_2;
import c.d.b.b.a.d_2.a_2;

/**
 * Works on AdHelper.interstitialAd, so that field must be set before this callback runs.
 */
public final class AdReloadListener extends b_2 {
    @Override
    public void a() {
        AdHelper.interstitialAd.a(new a_2().a());
    }
}
