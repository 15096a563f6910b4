/*
 * Click handler for the favorites screen that dismisses the dialog passed to its constructor; the
 * FavoriteActivity reference is stored alongside it but never read here.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.FavoriteActivity;

public class FavoriteDialogDismissListener implements View.OnClickListener {
    public final FavoriteActivity activity;
    public final Dialog dialog;

    public FavoriteDialogDismissListener(FavoriteActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
