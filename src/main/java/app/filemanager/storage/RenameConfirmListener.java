/*
 * Applies a rename typed in the rename dialog. For a file it also updates the media store row that
 * held the old path, and it shows a success or error toast. Stored favourites that point at the
 * old path are then rewritten, the current folder is reloaded, the keyboard is toggled off and the
 * shared dialog is dismissed.
 */
package app.filemanager.storage;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.common.CommonHelper;
import app.files.AppUtils;
import es.dmoral.toasty.Toasty;

import java.io.File;

public class RenameConfirmListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final EditText nameInput;
    public final String parentPath;
    public final File file;
    public final String oldPath;

    public RenameConfirmListener(FileBrowserFragment fragment, EditText nameInput, String parentPath, File file, String oldPath) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.parentPath = parentPath;
        this.file = file;
        this.oldPath = oldPath;
    }

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString();
        // newPath joins the parent and the new name, for example "/sdcard/Docs" and "b.txt" give
        // "/sdcard/Docs/b.txt".
        String newPath = CommonHelper.concat(new StringBuilder().append(parentPath), File.separator, name);
        String targetPath = newPath;

        // With no parent the bare name is the rename target, while newPath is still the value
        // written to the media store and the favourites.
        if (parentPath == null) {
            targetPath = name;
        }

        Toast toast;

        if (file.isDirectory()) {
            // A folder rename shows a toast only on success; a failed folder rename shows nothing.
            if (FileBrowserFragment.fileLoader.rename(file.getPath(), targetPath)) {
                toast = Toasty.success(fragment.activity, "Rename successfully", Toast.LENGTH_SHORT, true);
                toast.show();
            }
        } else {
            if (!FileBrowserFragment.fileLoader.rename(file.getPath(), targetPath)) {
                toast = Toasty.error(fragment.activity, "Renaming failed...!", Toast.LENGTH_SHORT, true);
            } else {
                fragment.contentValues = new ContentValues();
                // The row is found by its old _data path, and its path, title and time are set to
                // the new values.
                fragment.contentValues.put(MediaStore.MediaColumns.DATA, newPath);
                fragment.contentValues.put(MediaStore.MediaColumns.TITLE, name);
                // The media store keeps DATE_MODIFIED in seconds, so milliseconds are divided by
                // 1000; 5,000 ms becomes 5.
                fragment.contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);

                Uri uri = MediaStore.Files.getContentUri("external");

                fragment.activity.getContentResolver().update(uri, fragment.contentValues, "_data=?", new String[]{oldPath});

                toast = Toasty.success(fragment.activity, "Rename successfully", Toast.LENGTH_SHORT, true);
            }

            toast.show();
        }

        // Favourites are reloaded from storage, and every entry equal to the old path is replaced
        // with newPath.
        // That follows only a rename that took place, when the old path is gone.
        AppUtils.recentFiles = AppUtils.getStringList(fragment.activity, "favorite_data");

        if (AppUtils.recentFiles.size() > 0 && !file.exists()) {
            for (int i = 0; i < AppUtils.recentFiles.size(); i++) {
                if (oldPath.equals(AppUtils.recentFiles.get(i))) {
                    AppUtils.recentFiles.set(i, newPath);
                    AppUtils.saveStringList(fragment.activity, "favorite_data", AppUtils.recentFiles);
                }
            }
        }

        // The current folder is reloaded whether or not the rename worked.
        FileBrowserFragment.loadPath(fragment.activity, FileBrowserFragment.currentPath());
        fragment.inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        fragment.dialog.dismiss();
    }
}
