/*
 * Deletes each selected large file through the shared file loader. On success it removes the
 * matching MediaStore row and list entry. Each outcome is reported in a toast, and finally the
 * list is redrawn and the action bar hidden.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;

import com.meldavia.filemanager.activity.LargeFilesActivity;

import app.filemanager.storage.FileBrowserFragment;

public class DeleteLargeFilesListener implements DialogInterface.OnClickListener {
    private final LargeFilesActivity activity;

    public DeleteLargeFilesListener(LargeFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        for(int j = 0; j< activity.filesAdapter.selectedItems.size(); j++){
            boolean deleted;
            // A name containing an apostrophe is refused before any delete is tried and counts as
            // a failure. The user then sees both the apostrophe toast and the failure toast.
            if(activity.filesAdapter.selectedItems.get(j).name.contains("'")) {
                Toasty.error(activity, "please remove (') Apostrophe symbol from name and try again...!", Toast.LENGTH_LONG).show();
                deleted = false;
            }
            else {
                deleted = FileBrowserFragment.fileLoader.delete(activity.filesAdapter.selectedItems.get(j).path);
            }
            if(deleted){
                // The MediaStore row is matched by DATA equal to the item's path, passed as a
                // bound selection argument.
                activity.getContentResolver().delete(
                        MediaStore.Files.getContentUri("external"),
                        MediaStore.MediaColumns.DATA+"=?",
                        new String[]{activity.filesAdapter.selectedItems.get(j).path}
                );
                Toasty.success(activity,"Successfully deleted",Toast.LENGTH_SHORT,true).show();
                // Only the static files list loses the item. selectedItems is read by index and is
                // not changed here, so the loop still reaches every selection.
                LargeFilesActivity.files.remove(activity.filesAdapter.selectedItems.get(j));
            }
            else {
                Toasty.error(activity,"Failed to delete, please try again...",Toast.LENGTH_SHORT,true).show();
            }
        }
        activity.showFiles(LargeFilesActivity.files);
        activity.actionsLayout.setVisibility(View.GONE);

    }
}
