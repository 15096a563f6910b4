/*
 * Handles native ad load failures on the document list screen by logging the error code under the
 * tag "TAG~~~"; the stored activity is never read in this class.
 */
package app.ui.listener;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

import com.meldavia.filemanager.activity.AllDocActivity;

public class DocAdListener extends AdListener {

    public final AllDocActivity activity;

    public DocAdListener(AllDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.e("TAG~~~", "Filed to load Native Ad : " + errorCode);
    }
}
