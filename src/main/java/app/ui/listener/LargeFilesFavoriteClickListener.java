/*
 * Adds each selected path on the large files screen to the favorites list kept in
 * AppUtils.recentFiles, then clears the whole selection and hides the actions layout.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.LargeFilesActivity;

import app.files.AppUtils;

public class LargeFilesFavoriteClickListener implements View.OnClickListener {

    public final LargeFilesActivity activity;
    public final Dialog dialog;

    public LargeFilesFavoriteClickListener(LargeFilesActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Each path is checked against the whole list with a linear scan. A path selected twice is
        // added only once, because the second pass finds the first addition.
        for (int i = 0; i < activity.filesAdapter.selectedFilePaths.size(); i++) {
            final String file = activity.filesAdapter.selectedFilePaths.get(i);
            // alreadyFavorite is a field on the activity, reset for every path so that a match
            // from a previous path does not carry over.
            activity.alreadyFavorite = false;
            // skip files that are already favorites
            for (int j = 0; j < AppUtils.recentFiles.size(); j++) {
                if (file.equals(AppUtils.recentFiles.get(j))) {
                    activity.alreadyFavorite = true;
                    break;
                }
            }

            if (!activity.alreadyFavorite) {
                AppUtils.recentFiles.add(file);
                // The full list is saved under the "favorite_data" key after each addition, not
                // once at the end.
                AppUtils.saveStringList(activity, "favorite_data", AppUtils.recentFiles);

                activity.alreadyFavorite = false;
                activity.actionsLayout.setVisibility(View.GONE);
                activity.filesAdapter.notifyDataSetChanged();
            }
        }
        // All three selection collections are cleared together so positions, items and paths stay
        // in step.
        activity.filesAdapter.selectedPositions.clear();
        activity.filesAdapter.selectedItems.clear();
        activity.filesAdapter.selectedFilePaths.clear();
        activity.actionsLayout.setVisibility(View.GONE);
        activity.filesAdapter.notifyDataSetChanged();

    }
}
