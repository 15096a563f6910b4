/*
 * Handles swipe-to-refresh on the music screen. When the activity's progress bar is hidden or
 * AppUtils.sessionCount is above -1, it hides the actions layout and starts a new AudioLoadTask;
 * the spinner is cleared in every case.
 */
package app.ui.listener;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldavia.filemanager.activity.AllMusicActivity;

import app.files.AppUtils;

public class MusicRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final AllMusicActivity activity;

    public MusicRefreshListener(AllMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.progressBar.getVisibility() != View.VISIBLE
                || AppUtils.sessionCount > -1) {
            activity.actionsLayout.setVisibility(View.GONE);
            activity.new AudioLoadTask().execute();
        }
        activity.swipeRefresh.setRefreshing(false);
    }
}
