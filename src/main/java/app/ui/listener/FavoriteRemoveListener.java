/*
 * Deletes the favorite at a fixed index from AppUtils.recentFiles, saves the list under
 * "favorite_data", has FavoriteActivity refresh its list, and then closes the dialog.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.FavoriteActivity;

import app.files.AppUtils;

public class FavoriteRemoveListener implements View.OnClickListener {

    public final int position;
    public final FavoriteActivity activity;
    public final Dialog dialog;

    public FavoriteRemoveListener(FavoriteActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // position is an int, so remove(int) drops by index; it must still be in range.
        AppUtils.recentFiles.remove(position);
        AppUtils.saveStringList(activity, "favorite_data", AppUtils.recentFiles);
        activity.refreshFavorites();
        dialog.dismiss();
    }

}
