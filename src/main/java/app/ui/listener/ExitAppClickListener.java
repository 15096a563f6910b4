/*
 * Exit button of the rating dialog. It dismisses the dialog before finishing MainActivity, so the
 * dialog's window is not left attached to a finishing activity.
 */
package app.ui.listener;

import android.view.View;

import com.meldavia.filemanager.activity.MainActivity;

public class ExitAppClickListener implements View.OnClickListener{
    public final MainActivity activity;

    public ExitAppClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rateDialog.dismiss();
        activity.finish();
    }
}
