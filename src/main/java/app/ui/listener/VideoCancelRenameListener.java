package app.ui.listener;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldavia.filemanager.activity.AllVideoActivity;

/**
 * Cancel handler for the video rename dialog. It closes the keyboard and the dialog stored in
 * activity.dialog.
 */
public class VideoCancelRenameListener implements View.OnClickListener {

    public final AllVideoActivity activity;

    public VideoCancelRenameListener(AllVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This hides the keyboard whether or not the keyboard that
        // VideoRenameListener forced open is still up.
        activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        activity.dialog.dismiss();
    }

}
