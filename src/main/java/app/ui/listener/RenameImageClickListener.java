/*
 * Confirm handler of the image rename dialog. It renames the file through
 * FileBrowserFragment.fileLoader, then updates the MediaStore row found by the old path. It also
 * replaces the entry in the activity's images list at the first selected position and rewrites
 * matching entries in the stored favorite_data list. The selection must still hold the renamed
 * item when the click runs, since the new ImageData and its list position come from it.
 */
package app.ui.listener;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meldavia.filemanager.activity.AllImageActivity;

import app.files.AppUtils;
import app.filemanager.storage.FileBrowserFragment;
import app.model.ImageData;

import java.io.File;
import es.dmoral.toasty.Toasty;
import app.common.CommonHelper;

public class RenameImageClickListener implements View.OnClickListener {
    public final AllImageActivity activity;
    public final EditText nameInput;
    public final String dirPath;
    public final File file;
    public final String originalPath;

    public RenameImageClickListener(AllImageActivity activity,EditText nameInput, String dirPath, File file, String originalPath){
        this.activity = activity;
        this.nameInput = nameInput;
        this.dirPath = dirPath;
        this.file = file;
        this.originalPath = originalPath;
    }

    @Override
    public void onClick(View v) {
        // The typed text is used as-is for both the new file name and the MediaStore title; no
        // extension is added.
        String value = nameInput.getText().toString();
        // With a null dirPath, the rename target is just the typed name. Otherwise it is dirPath,
        // the separator, then the name; for example, /pics and a.jpg give /pics/a.jpg.
        String newPath = dirPath == null ? value : CommonHelper.concat(new StringBuilder().append(dirPath), File.separator, value);

        if (FileBrowserFragment.fileLoader.rename(file.getPath(), newPath)) {
            newPath = CommonHelper.concat(new StringBuilder().append(dirPath), File.separator, value);
            // A fresh ContentValues object is stored on the activity, replacing any earlier one.
            activity.contentValues = new ContentValues();
            activity.contentValues.put("_data", newPath);
            activity.contentValues.put("title", value);
            // The row is located by the old path in _data, and both _data and title are rewritten
            // in that single update.
            activity.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, activity.contentValues, "_data=?", new String[]{originalPath});
            ImageData data = new ImageData();
            data.path = newPath;
            // Every field except path and name is copied from the first selected item, which the
            // first selected position must refer to.
            data.name = value;
            data.id = activity.imageAdapter.selectedItems.get(0).id;
            data.folder = activity.imageAdapter.selectedItems.get(0).folder;
            data.dateModified = activity.imageAdapter.selectedItems.get(0).dateModified;
            data.dateAdded = activity.imageAdapter.selectedItems.get(0).dateAdded;
            data.size = activity.imageAdapter.selectedItems.get(0).size;
            data.mimeType = activity.imageAdapter.selectedItems.get(0).mimeType;
            int position = activity.imageAdapter.selectedPositions.get(0);
            // set() replaces in place, so the list size and order are unchanged before
            // refreshImageList redraws it.
            activity.images.set(position, data);
            activity.refreshImageList();
            //update fav list if original path is included
            AppUtils.recentFiles = AppUtils.getStringList(activity, "favorite_data");
            // The favorites list is reloaded from storage first. Every entry equal to the old path
            // is replaced by the new one and saved back, so duplicates are all updated.
            if (AppUtils.recentFiles.size() > 0){
                for (int i = 0; i < AppUtils.recentFiles.size(); i++){
                    // originalPath is the receiver of equals, so it has to be non-null here.
                    if (originalPath.equals(AppUtils.recentFiles.get(i))){
                        AppUtils.recentFiles.set(i, newPath);
                        AppUtils.saveStringList(activity, "favorite_data", AppUtils.recentFiles);
                    }
                }
            }
            Toasty.success(activity, "Rename successfully", Toast.LENGTH_SHORT, true).show();
        }else{
            Toasty.error(activity, "Renaming failed...!", Toast.LENGTH_SHORT, true).show();
        }
        // This runs on success and failure alike: the actions are hidden, the keyboard is hidden
        // and the dialog is closed.
        activity.actionsLayout.setVisibility(View.GONE);
        // Hiding the keyboard uses the clicked view's window token, so the click must come from a
        // view in that window.
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.alertDialog.dismiss();
    }
}
