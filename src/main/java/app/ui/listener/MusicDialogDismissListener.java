/*
 * Click handler that dismisses the dialog given to its constructor; the music details sheet wires
 * its OK view to it, and the activity reference is stored but unused.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.AllMusicActivity;

public class MusicDialogDismissListener implements View.OnClickListener {

    public final AllMusicActivity activity;
    public final Dialog dialog;

    public MusicDialogDismissListener(AllMusicActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

    }
}
