/*
 * Inserts a loaded native ad into the static audio list of the music screen and tells the adapter
 * about the change. It acts only after the ad loader has finished and only for a non-null ad.
 */
package app.ui.listener;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.meldavia.filemanager.activity.AllMusicActivity;

import app.adapter.AudioListAdapter;

public class MusicNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {


    public final AllMusicActivity activity;

    public MusicNativeAdListener(AllMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // Nothing happens when adLoader.isLoading() returns true or the ad is null.
        if (!activity.adLoader.isLoading()) {
            if (nativeAd != null) {
                // A short list gets the ad appended; otherwise the ad goes to index 2, so with
                // four tracks it becomes the third row.
                if (AllMusicActivity.audioList.size() < 2) {
                    AllMusicActivity.audioList.add(nativeAd);
                } else {
                    AllMusicActivity.audioList.add(2, nativeAd);
                }
                AudioListAdapter adapter = AllMusicActivity.musicAdapter;
                // The adapter's items field is pointed at audioList itself, so both hold the same
                // list from here on.
                adapter.items = AllMusicActivity.audioList;
                // notify the adapter about the inserted ad and the rows after it
                adapter.notifyItemInserted(adapter.items.indexOf(nativeAd));
                // With four tracks the ad sits at index 2, so the insertion is reported at 2, and
                // the changed range starts at 2 with a count equal to the new size, 5.
                adapter.notifyItemRangeChanged(adapter.items.indexOf(nativeAd), adapter.items.size());
            }
        }
    }
}
