package app.ui.listener;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldavia.filemanager.activity.AllDocActivity;

/**
 * Closes the document dialog. The keyboard, if showing, is
 * hidden before the dismissal.
 */
public class CloseDocSearchClickListener implements View.OnClickListener {
    private final AllDocActivity activity;

    public CloseDocSearchClickListener(AllDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.alertDialog.dismiss();
    }
}
