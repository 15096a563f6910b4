/*
 * On a swipe-to-refresh gesture, reloads the video albums through the activity and then turns the
 * refresh spinner off.
 */
package app.ui.listener;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldavia.filemanager.activity.VideoAlbumActivity;

public class VideoAlbumRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final VideoAlbumActivity activity;

    public VideoAlbumRefreshListener(VideoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadVideoAlbums((Activity) activity);
        // The spinner is cleared as soon as the load call returns.
        activity.swipeRefreshLayout.setRefreshing(false);
    }

}
