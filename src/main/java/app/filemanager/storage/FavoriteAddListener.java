package app.filemanager.storage;

import android.app.Dialog;
import android.view.View;

import app.files.AppUtils;

/**
 * Adds each selected path to the favourites unless it is already there, then clears the whole
 * selection.
 */
public class FavoriteAddListener implements View.OnClickListener {
    public final InternalStorageFragment fragment;
    public final Dialog dialog;

    public FavoriteAddListener(InternalStorageFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        for (int i = 0; i < InternalStorageFragment.fileAdapter.selectedPaths.size(); i++) {
            String path = InternalStorageFragment.fileAdapter.selectedPaths.get(i);

            for (int j = 0; j < AppUtils.recentFiles.size(); j++) {
                if (path.equals(AppUtils.recentFiles.get(j))) {
                    // loaded acts as a "found" flag and is reset to false after each path.
                    fragment.loaded = true;
                    break;
                }
            }

            if (!fragment.loaded) {
                AppUtils.recentFiles.add(path);
                // The list is saved after every single addition.
                AppUtils.saveStringList(fragment.activity, "favorite_data", AppUtils.recentFiles);
                fragment.loaded = false;
                InternalStorageFragment.actionsLayout.setVisibility(View.GONE);
                InternalStorageFragment.fileAdapter.a.b();
            } else {
                fragment.loaded = false;
            }
        }

        // The selection is cleared even when nothing was added.
        InternalStorageFragment.fileAdapter.checkedItems.clear();
        InternalStorageFragment.fileAdapter.selectedFiles.clear();
        InternalStorageFragment.fileAdapter.selectedPaths.clear();
    }
}
