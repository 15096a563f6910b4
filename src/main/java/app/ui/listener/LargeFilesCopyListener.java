/*
 * Copy action on the large files screen. It closes the dialog it was given, then asks the activity
 * to show a fragment with the copy and copyDocs arguments.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.LargeFilesActivity;

public class LargeFilesCopyListener implements View.OnClickListener {
    public final LargeFilesActivity activity;
    public final Dialog dialog;

    public LargeFilesCopyListener(LargeFilesActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showFragment("copy", "copyDocs");
    }
}
