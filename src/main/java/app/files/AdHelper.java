/*
 * Shows Google Mobile Ads interstitials and banners through static helpers that share one
 * interstitial, one activity and one progress dialog. Once an interstitial loads, AdLoadingTask
 * shows a "Loading" dialog and waits one second off the UI thread. It then posts AdShowRunnable,
 * which dismisses the dialog and shows the ad. Banners are added hidden to a container and appear
 * once loaded. Exceptions are caught and printed, not thrown.
 */
package app.files;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import com.meldavia.filemanager.R;

import java.util.Random;

public class AdHelper {
    /**
     * Replaced by each load call. AdShowRunnable and AdReloadListener act on whichever instance is
     * current.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Set by each AdLoadingTask and read by AdShowRunnable.
     */
    public static Activity activity;
    /**
     * Must be set before addBannerAd runs, because no method in this class assigns it.
     */
    public static Context appContext;
    public static ProgressDialog progressDialog;

    public static class AdLoadingTask extends AsyncTask<Void, Void, Void> {
        public AdLoadingTask(Activity activity) {
            // Overwrites the shared activity, so the latest task decides where the dialog and the
            // ad appear.
            AdHelper.activity = activity;
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            try {
                // The one-second pause keeps the dialog on screen before the ad is shown.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void void2) {
            super.onPostExecute(void2);
            activity.runOnUiThread(new AdShowRunnable(this));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Creates and shows a dialog when none is showing. If one is already showing,
                    // it is dismissed instead of stacking a second.
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setTitle("Loading");
                        progressDialog.setMessage("Showing Ad...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        return;
                    }
                    progressDialog.dismiss();
                }
            });
        }
    }

    public static void loadInterstitial(final Activity activity2) {
        try {
            interstitialAd = new InterstitialAd(activity2);
            interstitialAd.setAdUnitId(activity2.getResources().getString(R.string.intersial_ad_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    new AdLoadingTask(activity2).execute();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showRandomInterstitial(final Activity activity2, int i, int i2) {
        try {
            // nextInt(i) returns 0 to i-1, so i = 5 and i2 = 0 loads an ad on about one call in
            // five. An i of 0 or less makes nextInt throw, and the catch absorbs it.
            if (new Random().nextInt(i) == i2) {
                interstitialAd = new InterstitialAd(activity2);
                interstitialAd.setAdUnitId(activity2.getResources().getString(R.string.intersial_ad_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        new AdLoadingTask(activity2).execute();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addBannerAd(ViewGroup viewGroup, AdSize adSize) {
        try {
            final AdView adView = new AdView(appContext);
            // Any size other than SMART_BANNER or LARGE_BANNER falls back to BANNER.
            if (adSize == AdSize.SMART_BANNER) {
                adSize = AdSize.SMART_BANNER;
            } else if (adSize == AdSize.LARGE_BANNER) {
                adSize = AdSize.LARGE_BANNER;
            } else {
                adSize = AdSize.BANNER;
            }
            adView.setAdSize(adSize);
            adView.setAdUnitId(appContext.getResources().getString(R.string.banner_ad_id));
            final AdRequest build = new AdRequest.Builder().build();
            adView.setVisibility(View.GONE);
            viewGroup.addView(adView);
            // The banner stays hidden until an ad has loaded
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(build);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
