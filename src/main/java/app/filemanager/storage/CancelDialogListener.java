/*
 * Closes a dialog by cancelling it when its button is pressed.
 */
package app.filemanager.storage;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    /**
     * The fragment argument is accepted but not stored.
     */
    public CancelDialogListener(FileBrowserFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // cancel() runs any cancel listener on the dialog before it closes, which dismiss() alone
        // would not.
        dialogInterface.cancel();
    }
}
