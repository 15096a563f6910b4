/*
 * Click listener that dismisses the dialog passed at construction, whatever view was clicked.
 */
package app.filemanager.storage;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;
    
    public DialogDismissListener(FileBrowserFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
