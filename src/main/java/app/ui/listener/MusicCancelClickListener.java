/*
 * Dialog button handler for the music screen that cancels the dialog it belongs to, which also
 * fires any cancel listener set on it; the activity goes unused.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.meldavia.filemanager.activity.AllMusicActivity;

public class MusicCancelClickListener implements DialogInterface.OnClickListener {

    public final AllMusicActivity activity;

    public MusicCancelClickListener(AllMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
