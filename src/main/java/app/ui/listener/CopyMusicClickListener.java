/*
 * Dismisses its dialog and then asks the music activity to open a fragment with the arguments
 * "copy" and "copyMusic". What that fragment shows is decided by openFragment.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.AllMusicActivity;

public class CopyMusicClickListener implements View.OnClickListener {
    private final AllMusicActivity activity;
    private final Dialog dialog;

    public CopyMusicClickListener(AllMusicActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.openFragment("copy","copyMusic");
    }
}
