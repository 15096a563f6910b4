/*
 * A cancel handler for LargeFilesActivity's rename dialog: it hides the soft keyboard for the
 * clicked view's window and then dismisses the activity's alertDialog.
 */
package app.ui.listener;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldavia.filemanager.activity.LargeFilesActivity;

public class LargeFilesCancelRenameListener implements View.OnClickListener {
    /**
     * Supplies inputMethodManager and alertDialog each time a click arrives.
     */
    public final LargeFilesActivity activity;

    public LargeFilesCancelRenameListener(LargeFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // hideSoftInputFromWindow leaves a closed keyboard closed: this hides it only if it is
        // currently showing.
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.alertDialog.dismiss();
    }
}
