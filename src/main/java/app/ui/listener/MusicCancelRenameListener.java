/*
 * A cancel handler for AllMusicActivity's rename dialog, holding the activity only to reach its
 * keyboard manager and its dialog field.
 */
package app.ui.listener;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldavia.filemanager.activity.AllMusicActivity;

/**
 * Closes the music rename dialog. The keyboard is hidden if showing, then activity.dialog is
 * dismissed.
 */
public class MusicCancelRenameListener implements View.OnClickListener {
    private final AllMusicActivity activity;

    public MusicCancelRenameListener(AllMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // This closes the activity's dialog field, where the document and large-file cancel
        // handlers close alertDialog.
        activity.dialog.dismiss();
    }
}
