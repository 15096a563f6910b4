package app.ui.listener;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldavia.filemanager.activity.AllMusicActivity;

/**
 * Closes the music dialog. toggleSoftInput flips the keyboard state, then activity.dialog is
 * dismissed.
 */
public class CloseMusicSearchClickListener implements View.OnClickListener {
    private final AllMusicActivity activity;

    public CloseMusicSearchClickListener(AllMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        activity.dialog.dismiss();
    }
}
