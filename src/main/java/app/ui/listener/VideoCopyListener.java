/*
 * Closes the given dialog first, then asks AllVideoActivity to open its fragment with the two
 * arguments "copy" and "copyVideo", in that order.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.AllVideoActivity;

public class VideoCopyListener implements View.OnClickListener {

    public final AllVideoActivity activity;
    public final Dialog dialog;

    public VideoCopyListener(AllVideoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.openFragment("copy", "copyVideo");
    }
}
