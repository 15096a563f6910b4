package app.ui.listener;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.meldavia.filemanager.activity.LargeFilesActivity;

public class LargeFilesAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    private final LargeFilesActivity activity;

    public LargeFilesAdLoadedListener(LargeFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // The ad is ignored while activity.adLoader.isLoading() returns true, and a null ad is ignored
        // too.
        if(!activity.adLoader.isLoading()){
            if(nativeAd != null){
                // the ad goes in as the third entry, or at the end of shorter lists
                if(LargeFilesActivity.files.size() < 2){
                    LargeFilesActivity.files.add(nativeAd);
                }
                else {
                    LargeFilesActivity.files.add(2, nativeAd);
                }
                // The adapter is refreshed only when an ad was actually inserted.
                activity.filesAdapter.updateItems(LargeFilesActivity.files);
            }
        }
    }
}
