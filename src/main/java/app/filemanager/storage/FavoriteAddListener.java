/*
 * Adds each selected path to the favourites list held in AppUtils.recentFiles, skipping paths
 * already there. It saves the list under "favorite_data" after each addition and then clears the
 * adapter's selection.
 */
package app.filemanager.storage;

import android.app.Dialog;
import android.view.View;

import app.files.AppUtils;

public class FavoriteAddListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final Dialog dialog;

    public FavoriteAddListener(FileBrowserFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        for (int i = 0; i < FileBrowserFragment.fileAdapter.selectedPathList.size(); i++) {
            String path = FileBrowserFragment.fileAdapter.selectedPathList.get(i);

            // fragment.loaded is used as a found-in-favourites flag for the current path and is
            // reset to false in both branches below, ready for the next path.
            for (int j = 0; j < AppUtils.recentFiles.size(); j++) {
                if (path.equals(AppUtils.recentFiles.get(j))) {
                    fragment.loaded = true;
                    break;
                }
            }

            if (!fragment.loaded) {
                AppUtils.recentFiles.add(path);
                // The whole list is saved on each new path, so a partial loop still leaves the
                // saved list matching memory.
                AppUtils.saveStringList(fragment.activity, "favorite_data", AppUtils.recentFiles);
                fragment.loaded = false;
                FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
                FileBrowserFragment.fileAdapter.notifyDataSetChanged();
            } else {
                fragment.loaded = false;
            }
        }

        // Clearing happens even when every path was already a favourite.
        FileBrowserFragment.fileAdapter.selectedPositions.clear();
        FileBrowserFragment.fileAdapter.selectedFiles.clear();
        FileBrowserFragment.fileAdapter.selectedPathList.clear();
        // The joined paths and the mode go too, or the next long press finds select mode still on.
        FileBrowserFragment.fileAdapter.selectedPaths = "";
        FileBrowserFragment.fileAdapter.selectionMode = false;
    }
}
