package app.ui.listener;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;

import com.meldavia.filemanager.activity.AllImageActivity;

import java.io.File;

/**
 * After the user confirms, deletes every file in the adapter's items list and keeps MediaStore and
 * the activity's image list in step.
 */
public class AllImageDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final AllImageActivity activity;

    public AllImageDeleteConfirmListener(AllImageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for(int i=0; i<activity.imageAdapter.items.size(); i++){
            // The MediaStore row (matched by its _data path) and the list entry are removed only
            // when the file itself was deleted. Each file reports its own result.
            if(new File(activity.imageAdapter.items.get(i).path).delete()){
                ContentResolver contentResolver = activity.getContentResolver();
                contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{activity.imageAdapter.items.get(i).path});
                f.a.a.e_2.c(activity, "Successfully deleted", 0, true).show();
                activity.images.remove(activity.imageAdapter.items.get(i));
            }else {
                f.a.a.e_2.a(activity, "Failed to delete, please try again...", 0, true).show();
            }
        }
        // Selection state is cleared only while images remain. With none left, the empty layout
        // replaces the list.
        if (activity.images.size()>0){
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
            activity.imageAdapter.selectedPositions.clear();
            activity.imageAdapter.items.clear();
            activity.imageAdapter.selectedFiles.clear();
            activity.imageAdapter.notifier.refresh();
        }else{
            activity.recyclerView.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
        }
        activity.actionsLayout.setVisibility(View.GONE);
    }
}
