/*
 * Handles the positive button of an image delete confirmation. For each selected item, the file is
 * removed from disk, its MediaStore row is deleted and the item is dropped from the activity's
 * images list. Afterwards the screen switches between the list and the empty layout. The adapter's
 * selection must still be in place when the click runs, because the loop walks selectedItems.
 */
package app.ui.listener;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.meldavia.filemanager.activity.AllImageActivity;

import java.io.File;
import es.dmoral.toasty.Toasty;

/**
 * After the user confirms, deletes every selected file in the adapter and keeps MediaStore and
 * the activity's image list in step.
 */
public class AllImageDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final AllImageActivity activity;

    public AllImageDeleteConfirmListener(AllImageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The loop reads selectedItems on every pass and removes only from images, so the index
        // stays aligned with the selection while it runs.
        for(int i=0; i<activity.imageAdapter.selectedItems.size(); i++){
            // Each item gets its own toast, so deleting three files shows three. A failed delete
            // leaves the item both in images and in MediaStore.
            if(new File(activity.imageAdapter.selectedItems.get(i).path).delete()){
                ContentResolver contentResolver = activity.getContentResolver();
                // The MediaStore row is matched by its _data column equal to the file path, and
                // this runs only after the file itself is gone.
                contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{activity.imageAdapter.selectedItems.get(i).path});
                Toasty.success(activity, "Successfully deleted", Toast.LENGTH_SHORT, true).show();
                activity.images.remove(activity.imageAdapter.selectedItems.get(i));
            }else {
                Toasty.error(activity, "Failed to delete, please try again...", Toast.LENGTH_SHORT, true).show();
            }
        }
        // When items remain, the three selection collections are cleared together and the list is
        // refreshed. When none remain, only the empty layout is swapped in.
        if (activity.images.size()>0){
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
            activity.imageAdapter.selectedPositions.clear();
            activity.imageAdapter.selectedPathList.clear();
            activity.imageAdapter.selectedItems.clear();
            activity.refreshImageList();
        }else{
            activity.recyclerView.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
        }
        // The actions bar is hidden in both branches.
        activity.actionsLayout.setVisibility(View.GONE);
    }
}
