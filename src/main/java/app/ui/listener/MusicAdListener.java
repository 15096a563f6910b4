/*
 * Handles native ad load failures on the music list screen by logging the error code under the tag
 * "TAG~~~"; the stored activity is not used in this class.
 */
package app.ui.listener;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

import com.meldavia.filemanager.activity.AllMusicActivity;

public class MusicAdListener extends AdListener {

    public final AllMusicActivity activity;

    public MusicAdListener(AllMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.e("TAG~~~", "Filed to load Native Ad : " + errorCode);
    }
}
