/*
 * Click handler for the large files screen that dismisses the dialog given to its constructor,
 * such as the details sheet built by LargeFilesDetailsClickListener; the activity is unused.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.LargeFilesActivity;

public class LargeFilesDismissListener implements View.OnClickListener {

    public final LargeFilesActivity activity;
    public final Dialog dialog;

    public LargeFilesDismissListener(LargeFilesActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
