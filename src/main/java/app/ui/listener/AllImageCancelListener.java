/*
 * Dialog button handler that cancels the dialog it was clicked in; the stored activity reference
 * is kept but the click never uses it.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.meldavia.filemanager.activity.AllImageActivity;

public class AllImageCancelListener implements DialogInterface.OnClickListener {
    public final AllImageActivity activity;

    public AllImageCancelListener(AllImageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
