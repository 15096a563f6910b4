/*
 * Shows the list that matches the scan task's docType on the activity, and requests a native ad
 * first only when that list is not empty. It then hides the shared progress bar.
 */
package app.ui.listener;

import android.view.View;

import com.meldavia.filemanager.activity.AllDocActivity;

public class AllDocRefreshTask implements Runnable {
    private final AllDocActivity.MediaScanTask task;

    public AllDocRefreshTask(AllDocActivity.MediaScanTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Any docType other than these three strings shows no list, but the progress bar is still
        // hidden below.
        if(task.docType.equals("doc")){
            if(AllDocActivity.docList.size()>0) {
                AllDocActivity.loadNativeAd(task.activity);
            }
            task.activity.showFiles(AllDocActivity.docList);
        }
        else if(task.docType.equals("archive")) {
            if(AllDocActivity.archiveList.size()>0) {
                AllDocActivity.loadNativeAd(task.activity);
            }
            task.activity.showFiles(AllDocActivity.archiveList);
        }
        else if(task.docType.equals("apk")) {
            if(AllDocActivity.apkList.size()>0) {
                AllDocActivity.loadNativeAd(task.activity);
            }
            task.activity.showFiles(AllDocActivity.apkList);
        }
        AllDocActivity.progressBar.setVisibility(View.GONE);
    }
}
