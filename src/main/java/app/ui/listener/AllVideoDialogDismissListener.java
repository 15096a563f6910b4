/*
 * Click handler that closes the dialog passed in; VideoDetailsClickListener wires it to the
 * details sheet's OK view. The activity reference is unused here.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.AllVideoActivity;

public class AllVideoDialogDismissListener implements View.OnClickListener {
    public final AllVideoActivity activity;
    public final Dialog dialog;

    public AllVideoDialogDismissListener(AllVideoActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
