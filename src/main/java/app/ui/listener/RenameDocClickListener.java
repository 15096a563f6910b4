/*
 * Renames the selected document to the dialog's text, then updates MediaStore, the in-memory
 * category list and the saved favorites to the new path. On success it builds a new FileItem from
 * the first selected item, stores it at the first selected position of the list chosen by
 * AllDocActivity.category, and redraws that list. On either outcome a toast shows, the keyboard
 * hides and the dialog closes.
 */
package app.ui.listener;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;

import com.meldavia.filemanager.activity.AllDocActivity;

import app.model.FileItem;
import app.filemanager.storage.FileBrowserFragment;
import app.files.AppUtils;

import java.io.File;

public class RenameDocClickListener implements View.OnClickListener {
    private final AllDocActivity activity;
    private final EditText input;
    private final String folder;
    private final File file;
    private final String oldFilePath;

    public RenameDocClickListener(AllDocActivity activity, EditText input, String folder, File file, String oldFilePath) {
        this.activity = activity;
        this.input = input;
        this.folder = folder;
        this.file = file;
        this.oldFilePath = oldFilePath;
    }

    @Override
    public void onClick(View v) {
        String newName = input.getText().toString();
        // For example, folder "/sdcard/Docs" and name "a.pdf" give "/sdcard/Docs/a.pdf". This full
        // path is what MediaStore, the list and the favorites receive.
        String path = folder+File.separator+newName;
        // the rename itself falls back to the bare name without a folder, the stored path does not
        String renameTarget = path;
        if(folder==null) {
            renameTarget = newName;
        }
        Toast toast;
        // Everything in this branch runs only when the loader reports success. A false return
        // leaves MediaStore, the lists and the favorites unchanged.
        if(FileBrowserFragment.fileLoader.rename(file.getPath(),renameTarget)){
            // contentValues is held on the activity and replaced with a fresh instance on each
            // successful rename.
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
            fileItem.path = path;
            // Every field except path and name is copied from the first selected item.
            // selectedItems must therefore still hold it, and an empty selection throws
            // IndexOutOfBoundsException.
            fileItem.extension = AllDocActivity.docsAdapter.selectedItems.get(0).extension;
            fileItem.name =  newName;
            fileItem.id = AllDocActivity.docsAdapter.selectedItems.get(0).id;
            fileItem.dateAdded = AllDocActivity.docsAdapter.selectedItems.get(0).dateAdded;
            fileItem.dateModified = AllDocActivity.docsAdapter.selectedItems.get(0).dateModified;
            fileItem.size = AllDocActivity.docsAdapter.selectedItems.get(0).size;
            fileItem.mimeType = AllDocActivity.docsAdapter.selectedItems.get(0).mimeType;

            // The comparison ignores case, so "APK" also carries over the installed state and
            // icon. Other extensions leave those fields unset on the new item.
            if(fileItem.extension.equalsIgnoreCase("apk")){
                fileItem.installed = AllDocActivity.docsAdapter.selectedItems.get(0).installed;
                fileItem.appIcon = AllDocActivity.docsAdapter.selectedItems.get(0).appIcon;
            }
            // The first selected position becomes the index into whichever list the category
            // picks, so it must be in range for that list.
            int position = AllDocActivity.docsAdapter.selectedPositions.get(0);
            if(AllDocActivity.category.equalsIgnoreCase("doc")) {
                AllDocActivity.docList.set(position, fileItem);
                activity.showFiles(AllDocActivity.docList);
            }
            else if(AllDocActivity.category.equalsIgnoreCase("archive")) {
                AllDocActivity.archiveList.set(position, fileItem);
                activity.showFiles(AllDocActivity.archiveList);
            }
            else if(AllDocActivity.category.equalsIgnoreCase("apk")) {
                AllDocActivity.apkList.set(position, fileItem);
                activity.showFiles(AllDocActivity.apkList);
            }
            else {
                // Any category other than doc, archive and apk writes into downloadList.
                AllDocActivity.downloadList.set(position, fileItem);
                activity.showFiles(AllDocActivity.downloadList);
            }
            //change in favorite list
            AppUtils.recentFiles = AppUtils.getStringList(activity,"favorite_data");
            // Each entry equal to oldFilePath is replaced, and the list is saved after every
            // replacement, so duplicate entries all follow the rename.
            if(AppUtils.recentFiles.size()>0){
                for(int i = 0; i< AppUtils.recentFiles.size(); i++){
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
