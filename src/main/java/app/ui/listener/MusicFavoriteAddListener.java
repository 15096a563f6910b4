/*
 * Adds each path in AllMusicActivity.musicAdapter.selectedNames to the favorites list
 * AppUtils.recentFiles unless an equal string is present, saving under "favorite_data", then
 * clears the three selection lists and hides the actions bar.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.AllMusicActivity;

import app.files.AppUtils;

public class MusicFavoriteAddListener implements View.OnClickListener {

    public final AllMusicActivity activity;
    public final Dialog dialog;

    public MusicFavoriteAddListener(AllMusicActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        for (int i = 0; i < AllMusicActivity.musicAdapter.selectedNames.size(); ++i) {
            // selectedNames entries are used as file paths; they are compared with and stored in
            // the favorites list as they are.
            String path = AllMusicActivity.musicAdapter.selectedNames.get(i);
            // alreadyFavorite serves as the "already a favorite" marker and is reset for each path.
            activity.alreadyFavorite = false;
            // Equality scan; a path repeated in the selection is added once, since the second pass
            // finds the first copy.
            for (int j = 0; j < AppUtils.recentFiles.size(); ++j) {
                if (path.equals(AppUtils.recentFiles.get(j))) {
                    activity.alreadyFavorite = true;
                    break;
                }
            }
            if (!activity.alreadyFavorite) {
                AppUtils.recentFiles.add(path);
                // Saved after each new path rather than once at the end.
                AppUtils.saveStringList(activity, "favorite_data", AppUtils.recentFiles);
                activity.alreadyFavorite = false;
                activity.actionsLayout.setVisibility(View.GONE);
                AllMusicActivity.musicAdapter.notifyDataSetChanged();
            }
        }
        // Cleared even when nothing new was added.
        AllMusicActivity.musicAdapter.selectedItemPosition.clear();
        AllMusicActivity.musicAdapter.selectedNames.clear();
        AllMusicActivity.musicAdapter.selectedItems.clear();
        activity.actionsLayout.setVisibility(View.GONE);
        AllMusicActivity.musicAdapter.notifyDataSetChanged();
    }

}
