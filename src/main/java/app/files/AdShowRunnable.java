package app.files;

import android.os.RemoteException;

import c.d.b.b.d.n.r;
import c.d.b.b.g.a.we2;

public class AdShowRunnable implements  Runnable {
    public void run() {
        // Does nothing once the activity is destroyed, so no dialog or ad is touched on a finished
        // screen.
        if (!AdHelper.activity.isDestroyed()) {

            if (AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing()) {
                AdHelper.progressDialog.dismiss();
            }
            c.d.b.b.a.j ad = AdHelper.interstitialAd;
            if (ad != null) {
                we2 adDelegate = ad.a;
                // Shows the interstitial only once it has loaded
                boolean loaded = false;
                try {
                    if (adDelegate.e != null) {
                        loaded = adDelegate.e.c0();
                    }
                } catch (RemoteException e) {
                    // After this exception, loaded stays false and nothing is shown.
                    r.e("#008 Must be called on the main UI thread.", e);
                }
                if (loaded) {
                    AdHelper.interstitialAd.a();
                }
            }

        }
    }

    public AdShowRunnable(AdHelper.AdLoadingTask task) {
    }
}
