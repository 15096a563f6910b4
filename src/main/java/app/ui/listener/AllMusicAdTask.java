/*
 * When run, posts a UI-thread step that builds and starts an ad loader for one native ad if
 * audioList is not empty. The step then passes audioList to updateList whether or not an ad was
 * requested. Native-ad callbacks go to MusicNativeAdListener and general ad events go to
 * MusicAdListener, both bound to the task's activity.
 */
package app.ui.listener;

import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllMusicActivity;

public class AllMusicAdTask implements Runnable {
    private final AllMusicActivity.AudioLoadTask task;

    public AllMusicAdTask(AllMusicActivity.AudioLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(AllMusicActivity.audioList.size()>0) {
                    AllMusicActivity activity = task.activity;
                    String musicAdUnitId = activity.getString(R.string.native_ad_id);
                    AdLoader.Builder loaderBuilder = new AdLoader.Builder(activity, musicAdUnitId);
                    MusicNativeAdListener listenerNative = new MusicNativeAdListener(activity);
                    loaderBuilder.forUnifiedNativeAd(listenerNative);
                    MusicAdListener listener = new MusicAdListener(activity);
                    loaderBuilder.withAdListener(listener);
                    AdLoader musicAdLoader = loaderBuilder.build();
                    // The built object is stored on activity.adLoader before the request is made.
                    activity.adLoader = musicAdLoader;
                    // The second argument asks the loader for at most one ad.
                    musicAdLoader.loadAds(new AdRequest.Builder().build(), 1);
                }
                task.activity.updateList(AllMusicActivity.audioList);
            }
        });
        // This line runs on the calling thread right after the post, so the progress bar may be
        // hidden before the posted step has run.
        task.activity.progressBar.setVisibility(View.GONE);
    }
}
