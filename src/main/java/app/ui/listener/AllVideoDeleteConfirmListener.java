/*
 * Handles the positive button of a video delete confirmation. For each selected item, the file is
 * removed from disk, its row is deleted from the MediaStore video table and the item is dropped
 * from the activity's videos list. The static videoRecycler and the empty layout are then toggled.
 * The adapter's selection must be intact when this runs.
 */
package app.ui.listener;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.meldavia.filemanager.activity.AllVideoActivity;

import java.io.File;
import es.dmoral.toasty.Toasty;

/**
 * After the user confirms, deletes every selected file in the adapter and keeps MediaStore and
 * the activity's video list in step.
 */
public class AllVideoDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final AllVideoActivity activity;

    public AllVideoDeleteConfirmListener(AllVideoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only videos is shrunk inside the loop, so j keeps indexing selectedItems correctly.
        for(int j=0; j<activity.adapter.selectedItems.size(); j++){
            // Each outcome shows its own toast. A failed delete keeps the item in videos and in
            // MediaStore.
            if(new File(activity.adapter.selectedItems.get(j).path).delete()){
                ContentResolver contentResolver = activity.getContentResolver();
                // The video table row is matched on _data equal to the deleted file's path.
                contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{activity.adapter.selectedItems.get(j).path});
                Toasty.success(activity, "Successfully deleted", Toast.LENGTH_SHORT, true).show();
                activity.videos.remove(activity.adapter.selectedItems.get(j));
            }else {
                Toasty.error(activity, "Failed to delete, please try again...", Toast.LENGTH_SHORT, true).show();
            }
        }
        // With items left, selectedPositions, selectedItemPaths and selectedItems are cleared and
        // the list is refreshed. With none left, only the empty view is shown.
        if (activity.videos.size()>0){
            AllVideoActivity.videoRecycler.setVisibility(View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
            activity.adapter.selectedPositions.clear();
            activity.adapter.selectedItemPaths.clear();
            activity.adapter.selectedItems.clear();
            activity.refreshVideoList();
        }else{
            AllVideoActivity.videoRecycler.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
        }
        // The actions bar is hidden whichever branch ran.
        activity.actionsLayout.setVisibility(View.GONE);
    }
}
