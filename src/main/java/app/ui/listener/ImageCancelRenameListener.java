package app.ui.listener;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldavia.filemanager.activity.AllImageActivity;

/**
 * Cancel handler for the image rename dialog. It closes the keyboard and the dialog that
 * ImageRenameListener stored in activity.alertDialog.
 */
public class ImageCancelRenameListener implements View.OnClickListener {

    public final AllImageActivity activity;

    public ImageCancelRenameListener(AllImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This hides the keyboard, whether or not it is still being
        // shown from when the rename dialog opened it with SHOW_FORCED.
        activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        activity.alertDialog.dismiss();
    }

}
