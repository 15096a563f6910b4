package app.ui.listener;

import android.os.RemoteException;
import android.view.View;

import c.d.b.b.a.c_2;
import c.d.b.b.a.d_2;
import c.d.b.b.d.n.r;
import c.d.b.b.g.a.cc2;
import c.d.b.b.g.a.jc2;
import c.d.b.b.g.a.nc2;
import c.d.b.b.g.a.ob2;
import c.d.b.b.g.a.t9;
import c.d.b.b.g.a.uc2;
import c.d.b.b.g.a.w3;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllMusicActivity;

public class AllMusicAdTask implements Runnable {
    private final AllMusicActivity.AudioLoadTask task;

    public AllMusicAdTask(AllMusicActivity.AudioLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The ad setup and list update are posted to the UI thread.
        task.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An ad is requested only when audioList has entries. The list is updated either
                // way.
                if(AllMusicActivity.audioList.size()>0) {
                    AllMusicActivity activity = task.activity;
                    String musicAdUnitId = activity.getString(R.string.native_ad_id);
                    r.a((Object) activity, (Object) "context cannot be null");
                    cc2 clientFactory = nc2.j.b;
                    t9 adapterCreator = new t9();
                    uc2 loaderBuilder = (uc2) new jc2(clientFactory, activity, musicAdUnitId, adapterCreator).a(activity, false);
                    MusicNativeAdListener listenerNative = new MusicNativeAdListener(activity);
                    // A failure to attach either listener is only logged, and building continues.
                    try {
                        loaderBuilder.a(new w3(listenerNative));
                    } catch (RemoteException e) {
                        r.d("Failed to add google native ad listener", e);
                    }
                    MusicAdListener listener = new MusicAdListener(activity);
                    try {
                        loaderBuilder.b(new ob2(listener));
                    } catch (RemoteException e) {
                        r.d("Failed to set AdListener.", e);
                    }
                    c_2 myAdView = null;
                    try {
                        myAdView = new c_2(activity, loaderBuilder.C1());
                    } catch (RemoteException e) {
                        r.c("Failed to build AdLoader.", e);
                    }
                    // The built object is stored on activity.adView before the request is made.
                    activity.adView = myAdView;
                    myAdView.a(new d_2.a_2().a(), 1);
                }
                task.activity.updateList(AllMusicActivity.audioList);
            }
        });
        // This runs on the calling thread right after posting. Off the UI thread, the bar can hide
        // before the posted list update runs.
        task.activity.progressBar.setVisibility(View.GONE);
    }
}
