/*
 * Closes the given dialog first, then asks AllDocActivity to open its document fragment with the
 * two arguments "copy" and "copyDocs", in that order.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.AllDocActivity;

public class DocCopyListener implements View.OnClickListener {

    public final AllDocActivity activity;
    public final Dialog dialog;

    public DocCopyListener(AllDocActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.openDocFragment("copy", "copyDocs");
    }

}
