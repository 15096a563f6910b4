/*
 * Pull-to-refresh handler for the image album screen. It may reload the current album, then stops
 * the refresh spinner in every case.
 */
package app.ui.listener;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldavia.filemanager.activity.AllImageActivity;

import app.files.AppUtils;

public class AllImageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final AllImageActivity activity;

    @Override
    public void onRefresh() {
        // A reload happens only when AppUtils.sessionCount is zero or more. It hides the actions
        // bar and loads by the bucket id held in the static AllImageActivity.albumData.
        if (AppUtils.sessionCount > -1){
            activity.actionsLayout.setVisibility(View.GONE);
            activity.loadAlbumData(AllImageActivity.albumData.bucketId);
        }
        //stop the refresh indicator
        activity.swipeRefresh.setRefreshing(false);
    }

    public AllImageRefreshListener(AllImageActivity activity){
        this.activity = activity;
    }
}
