/*
 * Click handler that closes the dialog passed to its constructor by dismissing it; the document
 * activity it also receives is stored but not used here.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.AllDocActivity;

public class DocDialogDismissListener implements View.OnClickListener {

    public final AllDocActivity activity;
    public final Dialog dialog;

    public DocDialogDismissListener(AllDocActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

    }
}
