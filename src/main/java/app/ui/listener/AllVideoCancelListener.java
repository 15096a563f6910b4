/*
 * Dialog button handler that cancels the dialog it was clicked in; the stored video activity is
 * not used by the click.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.meldavia.filemanager.activity.AllVideoActivity;

public class AllVideoCancelListener implements DialogInterface.OnClickListener{
    public final AllVideoActivity activity;

    public AllVideoCancelListener(AllVideoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
