/*
 * Adds each selected video path to the shared favorites list when the dialog button is clicked,
 * and skips paths already in it. Then it clears the adapter's selection state. The dialog is
 * dismissed first. Each new path is appended to AppUtils.recentFiles, and the list is saved under
 * "favorite_data" at once.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import com.meldavia.filemanager.activity.AllVideoActivity;

import app.files.AppUtils;

public class AddFavoriteVideosClickListener implements View.OnClickListener {
    private final AllVideoActivity activity;
    private final Dialog dialog;

    public AddFavoriteVideosClickListener(AllVideoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // selectedItemPaths is only cleared after this loop, so every selected path is checked
        // once. An empty selection skips straight to the clearing below.
        for(int i = 0; i< activity.adapter.selectedItemPaths.size(); i++){
            String selectedPath =  activity.adapter.selectedItemPaths.get(i);
            activity.alreadyFavorite = false;
            for(int j = 0; j< AppUtils.recentFiles.size(); j++){
                // alreadyFavorite is the already-in-favorites flag. It is set on a match
                // and read before adding.
                if( selectedPath.equals(AppUtils.recentFiles.get(j))){
                    activity.alreadyFavorite = true;
                    break;
                }
            }
            if(!activity.alreadyFavorite){
                AppUtils.recentFiles.add(selectedPath);
                AppUtils.saveStringList(activity,"favorite_data", AppUtils.recentFiles);
                activity.alreadyFavorite = false;
                activity.actionsLayout.setVisibility(View.GONE);
                activity.adapter.notifyDataSetChanged();
            }
        }
        // The three selection collections are cleared together so they stay consistent with one
        // another.
        activity.adapter.selectedItems.clear();
        activity.adapter.selectedPositions.clear();
        activity.adapter.selectedItemPaths.clear();
        activity.actionsLayout.setVisibility(View.GONE);
        activity.adapter.notifyDataSetChanged();
    }
}
