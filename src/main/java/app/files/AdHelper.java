package app.files;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;

import c.d.b.b.a.b_2;
import c.d.b.b.a.d_2;
import c.d.b.b.a.d_2.a_2;
import c.d.b.b.a.e_2;
import c.d.b.b.a.g_2;
import c.d.b.b.a.j;

import com.meldavia.filemanager.R;

import java.util.Random;

/**
 * All state is static and shared by every screen. Each new request replaces interstitialAd, and
 * each new task replaces activity.
 */
public class AdHelper {
    public static j interstitialAd;
    public static Activity activity;
    public static Context appContext;
    public static ProgressDialog progressDialog;

    /**
     * Shows a non-cancelable "Showing Ad..." dialog, waits one second off the UI thread, then runs
     * AdShowRunnable on the UI thread.
     */
    public static class AdLoadingTask extends AsyncTask<Void, Void, Void> {
        public AdLoadingTask(Activity activity) {
            // AdShowRunnable reads this static field later, so the most recently created task
            // decides which activity is used.
            AdHelper.activity = activity;
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt only shortens the wait. onPostExecute still runs.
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
                    // If a dialog is already showing, this call dismisses it instead of opening a
                    // second one.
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
            interstitialAd = new j(activity2);
            interstitialAd.a(activity2.getResources().getString(R.string.intersial_ad_id));
            interstitialAd.a(new a_2().a());
            interstitialAd.a(new b_2() {
                public void d() {
                    new AdLoadingTask(activity2).execute(new Void[0]);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires with chance 1/i, because nextInt(i) returns 0..i-1. For example, i=5 and i2=0 fire
     * about once in five calls. An i2 outside 0..i-1 never fires. An i of 0 or less throws, and
     * the catch below handles it.
     */
    public static void showRandomInterstitial(final Activity activity2, int i, int i2) {
        try {
            if (new Random().nextInt(i) == i2) {
                interstitialAd = new j(activity2);
                interstitialAd.a(activity2.getResources().getString(R.string.intersial_ad_id));
                interstitialAd.a(new a_2().a());
                interstitialAd.a(new b_2() {
                    public void d() {
                        new AdLoadingTask(activity2).execute(new Void[0]);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the static appContext, which must be assigned before this is called.
     */
    public static void addBannerAd(ViewGroup viewGroup, e_2 adSize) {
        try {
            final g_2 adView = new g_2(appContext);
            // Any size other than e_2.j or e_2.f falls back to e_2.l.
            if (adSize == e_2.j) {
                adSize = e_2.j;
            } else if (adSize == e_2.f) {
                adSize = e_2.f;
            } else {
                adSize = e_2.l;
            }
            adView.setAdSize(adSize);
            adView.setAdUnitId(appContext.getResources().getString(R.string.banner_ad_id));
            final d_2 build = new a_2().a();
            // 8 is View.GONE.
            adView.setVisibility(8);
            viewGroup.addView(adView);
            // The banner stays hidden until an ad has loaded
            adView.setAdListener(new b_2() {
                public void d() {
                    // 0 is View.VISIBLE.
                    adView.setVisibility(0);
                }
            });
            adView.a(build);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
