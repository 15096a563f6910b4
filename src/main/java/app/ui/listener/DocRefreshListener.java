/*
 * Handles the swipe-to-refresh gesture on the document screen by starting a rescan, then clearing
 * the refresh spinner at once.
 */
package app.ui.listener;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldavia.filemanager.activity.AllDocActivity;

import app.files.AppUtils;

public class DocRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final AllDocActivity activity;

    public DocRefreshListener(AllDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // A rescan starts when the shared progress bar is not showing or AppUtils.sessionCount is
        // above -1; otherwise only the spinner is cleared. "all" runs DownloadScanTask, and every
        // other category runs MediaScanTask with that category.
        if (AllDocActivity.progressBar.getVisibility() != View.VISIBLE
                || AppUtils.sessionCount > -1) {
            activity.actionsLayout.setVisibility(View.GONE);
            if (AllDocActivity.category.equalsIgnoreCase("all")) {
                activity.new DownloadScanTask().execute();
            } else
                activity.new MediaScanTask(AllDocActivity.category).execute();
        }
        activity.refreshLayout.setRefreshing(false);
    }
}
