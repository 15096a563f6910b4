/*
 * Dialog button handler for the document screen that cancels the dialog it was clicked in, which
 * also fires any cancel listener set on it; the activity is held but unused.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.meldavia.filemanager.activity.AllDocActivity;

public class DocCancelClickListener implements DialogInterface.OnClickListener {

    public final AllDocActivity activity;

    public DocCancelClickListener(AllDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
