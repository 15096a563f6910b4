/*
 * Posts a step to the UI thread that hides the progress bar, requests a native ad when
 * downloadList has entries, and shows downloadList on the scan task's activity. Because the work
 * goes through runOnUiThread, run itself may be called from a background thread.
 */
package app.ui.listener;

import android.view.View;

import com.meldavia.filemanager.activity.AllDocActivity;

public class AllDocUiUpdateTask implements Runnable {
    private final AllDocActivity.DownloadScanTask task;

    public AllDocUiUpdateTask(AllDocActivity.DownloadScanTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AllDocActivity.progressBar.setVisibility(View.GONE);
                if(AllDocActivity.downloadList.size()>0){
                    AllDocActivity.loadNativeAd(task.activity);
                }
                task.activity.showFiles(AllDocActivity.downloadList);
            }
        });
    }
}
