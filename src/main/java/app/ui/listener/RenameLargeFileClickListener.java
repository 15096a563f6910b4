package app.ui.listener;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;

import com.meldavia.filemanager.activity.LargeFilesActivity;

import app.model.FileItem;
import app.filemanager.storage.FileBrowserFragment;
import app.files.AppUtils;

import java.io.File;

/**
 * Handles the confirm button of the large-file rename dialog. On a successful disk rename it
 * updates the media store row, the list and the saved favorites, in that order.
 */
public class RenameLargeFileClickListener implements View.OnClickListener {
    private final LargeFilesActivity activity;
    private final EditText input;
    private final String folder;
    private final File file;
    private final String oldFilePath;

    public RenameLargeFileClickListener(LargeFilesActivity activity, EditText input, String folder, File file, String oldFilePath) {
        this.activity = activity;
        this.input = input;
        this.folder = folder;
        this.file = file;
        this.oldFilePath = oldFilePath;
    }

    @Override
    public void onClick(View v) {
        String newName = input.getText().toString();
        // For example, folder "Big" and name "v.mp4" give "Big/v.mp4" where the separator is "/".
        String path = folder+File.separator+newName;
        // the rename itself falls back to the bare name without a folder, the stored path does not
        String renameTarget = path;
        if(folder==null) {
            renameTarget = newName;
        }
        Toast toast;
        // Everything below runs only when renameFile reports success. On failure only the failure
        // toast is shown.
        if(FileBrowserFragment.fileLoader.rename(file.getPath(),renameTarget)){
            activity.contentValues = new ContentValues();
            activity.contentValues.put(MediaStore.MediaColumns.DATA,path);
            activity.contentValues.put(MediaStore.MediaColumns.TITLE,newName);
            // The row is matched on DATA equal to oldFilePath, so oldFilePath must hold the full old path.
            // With no match the update changes nothing.
            activity.getContentResolver().update(MediaStore.Files.getContentUri("external"),
                    activity.contentValues,
                    MediaStore.MediaColumns.DATA+"=?",
                    new String[]{oldFilePath}
            );
            //change on ui
            FileItem fileItem = new FileItem();
            // Apart from path and name, every field is copied from selectedItems at index 0, so
            // exactly one item must be selected.
            fileItem.path = path;
            fileItem.extension = activity.filesAdapter.selectedItems.get(0).extension;
            fileItem.name =  newName;
            fileItem.id = activity.filesAdapter.selectedItems.get(0).id;
            fileItem.dateAdded = activity.filesAdapter.selectedItems.get(0).dateAdded;
            fileItem.lastModified = activity.filesAdapter.selectedItems.get(0).lastModified;
            fileItem.size = activity.filesAdapter.selectedItems.get(0).size;
            fileItem.mimeType = activity.filesAdapter.selectedItems.get(0).mimeType;
            // extension must be non-null here. Label and icon are carried over only for apk files.
            if(fileItem.extension.equalsIgnoreCase("apk")){
                fileItem.installed = activity.filesAdapter.selectedItems.get(0).installed;
                fileItem.appIcon = activity.filesAdapter.selectedItems.get(0).appIcon;
            }
            // The first selected position must be a valid index into files.
            int position = activity.filesAdapter.selectedPositions.get(0);
            LargeFilesActivity.files.set(position,fileItem);
            activity.showFiles(LargeFilesActivity.files);
            //change in favorite list
            AppUtils.recentFiles = AppUtils.getStringList(activity,"favorite_data");
            if(AppUtils.recentFiles.size()>0){
                for(int i = 0; i< AppUtils.recentFiles.size(); i++){
                    // Every entry equal to oldFilePath is replaced, and the list is saved after each
                    // replacement.
                    if(oldFilePath.equals( AppUtils.recentFiles.get(i))){
                        AppUtils.recentFiles.set(i,path);
                        AppUtils.saveStringList(activity,"favorite_data", AppUtils.recentFiles);
                    }
                }
            }
            activity.actionsLayout.setVisibility(View.GONE);
            toast = Toasty.success(activity, "Rename successfully", Toast.LENGTH_SHORT,true);
        }
        else {
            toast = Toasty.error(activity,"Renaming failed...!",Toast.LENGTH_SHORT,true);
        }
        toast.show();
        // Hiding the keyboard and dismissing the dialog run on both success and failure.
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.alertDialog.dismiss();
    }
}
