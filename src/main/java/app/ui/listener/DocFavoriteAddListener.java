/*
 * Adds each selected document path to the shared favorites list AppUtils.recentFiles unless an
 * equal string is already there, saving the list under "favorite_data" after each addition.
 * Afterwards it clears all three selection lists of AllDocActivity.docsAdapter and hides the
 * actions bar.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.AllDocActivity;

import app.files.AppUtils;

public class DocFavoriteAddListener implements View.OnClickListener {
    public final AllDocActivity activity;
    public final Dialog dialog;

    public DocFavoriteAddListener(AllDocActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        for (int i = 0; i < AllDocActivity.docsAdapter.selectedFilePaths.size(); ++i) {
            String path = AllDocActivity.docsAdapter.selectedFilePaths.get(i);
            // The activity's alreadyFavorite flag is reset for
            // each path.
            activity.alreadyFavorite = false;
            // Linear scan using equals; a path selected twice is added once, because the second
            // pass finds the copy added by the first.
            for (int j = 0; j < AppUtils.recentFiles.size(); ++j) {
                if (path.equals(AppUtils.recentFiles.get(j))) {
                    activity.alreadyFavorite = true;
                    break;
                }
            }
            if (!activity.alreadyFavorite) {
                AppUtils.recentFiles.add(path);
                // The whole list is saved after every new path, so three new paths cause three
                // saves.
                AppUtils.saveStringList(activity, "favorite_data",
                        AppUtils.recentFiles);
                activity.alreadyFavorite = false;
                activity.actionsLayout.setVisibility(View.GONE);
                AllDocActivity.docsAdapter.notifyDataSetChanged();
            }
        }
        // Runs even when nothing was added, so the selection is always cleared after this action.
        AllDocActivity.docsAdapter.selectedPositions.clear();
        AllDocActivity.docsAdapter.selectedItems.clear();
        AllDocActivity.docsAdapter.selectedFilePaths.clear();
        activity.actionsLayout.setVisibility(View.GONE);
        AllDocActivity.docsAdapter.notifyDataSetChanged();
    }

}
