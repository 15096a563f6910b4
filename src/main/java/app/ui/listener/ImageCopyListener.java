/*
 * Closes the given dialog and then asks AllImageActivity to show its fragment with the two
 * arguments "copy" and "copyImage", in that order.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.AllImageActivity;

public class ImageCopyListener implements View.OnClickListener {

    public final AllImageActivity activity;
    public final Dialog dialog;

    public ImageCopyListener(AllImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showFragment("copy", "copyImage");
    }

}
