/*
 * Swipe-to-refresh handler for the image album screen: it asks the activity to reload its albums,
 * passing the activity itself as the argument, then turns the spinner off once that call returns.
 */
package app.ui.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldavia.filemanager.activity.ImageAlbumActivity;

public class ImageAlbumRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ImageAlbumActivity activity;

    public ImageAlbumRefreshListener(ImageAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadImageAlbums(activity);
        activity.swipeRefresh.setRefreshing(false);
    }
}
