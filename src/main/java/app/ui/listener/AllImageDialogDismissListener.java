/*
 * Click handler that dismisses the dialog it was given; the details sheet's OK view uses it. The
 * stored activity is not touched by the click.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.AllImageActivity;

public class AllImageDialogDismissListener implements View.OnClickListener {
    public final AllImageActivity activity;
    public final Dialog dialog;

    public AllImageDialogDismissListener(AllImageActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
