/*
 * Pull-to-refresh handler for the video album screen. It conditionally reloads videos for the
 * current album, then stops the spinner.
 */
package app.ui.listener;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldavia.filemanager.activity.AllVideoActivity;

import app.files.AppUtils;

public class AllVideoRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
    public final AllVideoActivity activity;

    public AllVideoRefreshListener(AllVideoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The reload runs only when AppUtils.sessionCount is at least zero. It hides the actions
        // bar and passes the activity's albumData.bucketId to loadVideos.
        if (AppUtils.sessionCount > -1){
            activity.actionsLayout.setVisibility(View.GONE);
            activity.loadVideos(activity.albumData.bucketId);
        }
        //stop the refresh indicator
        activity.refreshLayout.setRefreshing(false);
    }
}
