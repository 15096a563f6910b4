package app.ui.listener;

import com.meldavia.filemanager.activity.AllMusicActivity;

import app.adapter.FileListAdapter3;

/**
 * Inserts a loaded native ad into the audio list and notifies the music adapter.
 */
public class MusicNativeAdListener implements c.d.b.b.a.r.k.a_2 {


    public final AllMusicActivity activity;

    public MusicNativeAdListener(AllMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.d.b.b.a.r.k nativeAd) {
        // Nothing happens when adView.a() returns true or the ad is null.
        if (!activity.adView.a()) {
            if (nativeAd != null) {
                // The ad goes third, at index 2; a list of under two items gets it appended.
                if (AllMusicActivity.audioList.size() < 2) {
                    AllMusicActivity.audioList.add(nativeAd);
                } else {
                    AllMusicActivity.audioList.add(2, nativeAd);
                }
                FileListAdapter3 adapter = AllMusicActivity.musicAdapter;
                // The adapter now holds the same audioList instance, not a copy.
                adapter.items = AllMusicActivity.audioList;
                // notify the adapter about the changed end of the list
                adapter.c(adapter.items.size() - 1);
                adapter.a.a(adapter.items.size() - 1, adapter.items.size());
            }
        }
    }
}
