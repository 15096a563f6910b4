/*
 * Cancels the dialog passed to the click callback, whichever button index was pressed.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.meldavia.filemanager.activity.LargeFilesActivity;

public class CancelDialogClickListener implements DialogInterface.OnClickListener {
 private final LargeFilesActivity activity;

    public CancelDialogClickListener(LargeFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();

    }
}
