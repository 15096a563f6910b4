package app.ui.listener;

import c.d.b.b.a.r.k;

import com.meldavia.filemanager.activity.LargeFilesActivity;

public class LargeFilesAdLoadedListener implements k.a_2 {
    private final LargeFilesActivity activity;

    public LargeFilesAdLoadedListener(LargeFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(k nativeAd) {
        // The ad is ignored while activity.adLoader.a() returns true, and a null ad is ignored
        // too.
        if(!activity.adLoader.a()){
            if(nativeAd != null){
                // the ad goes in as the third entry, or at the end of shorter lists
                if(LargeFilesActivity.largeFiles.size() < 2){
                    LargeFilesActivity.largeFiles.add(nativeAd);
                }
                else {
                    LargeFilesActivity.largeFiles.add(2, nativeAd);
                }
                // The adapter is refreshed only when an ad was actually inserted.
                activity.filesAdapter.updateItems(LargeFilesActivity.largeFiles);
            }
        }
    }
}
