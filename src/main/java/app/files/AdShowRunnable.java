/*
 * Runs on the UI thread after the one-second wait. Unless the shared activity is destroyed, it
 * dismisses the loading dialog and shows the shared interstitial if it has loaded.
 */
package app.files;

import com.google.android.gms.ads.InterstitialAd;

public class AdShowRunnable implements  Runnable {
    public void run() {
        if (!AdHelper.activity.isDestroyed()) {

            if (AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing()) {
                AdHelper.progressDialog.dismiss();
            }
            InterstitialAd ad = AdHelper.interstitialAd;
            if (ad != null) {
                // Shows the interstitial only once it has loaded
                if (ad.isLoaded()) {
                    AdHelper.interstitialAd.show();
                }
            }

        }
    }

    public AdShowRunnable(AdHelper.AdLoadingTask task) {
    }
}
