/*
 * A cancel-button handler for AllDocActivity's rename dialog, holding the activity only to reach
 * its public inputMethodManager and alertDialog fields.
 */
package app.ui.listener;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldavia.filemanager.activity.AllDocActivity;

/**
 * Closes the document rename dialog. The keyboard, if showing, is
 * hidden before the dismissal.
 */
public class DocCancelRenameListener implements View.OnClickListener {
    private final AllDocActivity activity;

    public DocCancelRenameListener(AllDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's window token picks the window; flags 0 adds no extra hide conditions.
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.alertDialog.dismiss();
    }
}
