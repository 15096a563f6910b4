/*
 * Logs the error code as an error entry when a native ad fails to load. Other ad events keep
 * AdListener's default behavior.
 */
package app.ui.listener;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

import com.meldavia.filemanager.activity.LargeFilesActivity;

public class LargeFilesAdListener extends AdListener {
    private final LargeFilesActivity activity;

    public LargeFilesAdListener(LargeFilesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAdFailedToLoad(int i) {
        Log.e("TAG~~~","Filed to load Native Ad : "+i);
    }
}
