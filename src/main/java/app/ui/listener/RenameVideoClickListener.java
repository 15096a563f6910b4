/*
 * The confirm handler of AllVideoActivity's rename dialog. On click it reads the new name from
 * nameInput, joins it to directory and asks FileBrowserFragment.fileLoader to rename the file.
 * When that works it rewrites shared state: the activity's values field, its videos list and the
 * stored favorites. It relies on the activity's adapter still holding the selection that opened
 * the dialog. It always ends with a toast and then closes the actions bar, the keyboard and the
 * dialog.
 */
package app.ui.listener;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;

import com.meldavia.filemanager.activity.AllVideoActivity;

import app.filemanager.storage.FileBrowserFragment;
import app.files.AppUtils;
import app.model.MediaItem;

import java.io.File;

/**
 * Applies the name typed in the dialog in four places: the file on disk, the media store row, the
 * in-memory video list and the saved favorites. All of these run only if the disk rename succeeds.
 */
public class RenameVideoClickListener implements View.OnClickListener {


    public final EditText nameInput;
    /**
     * The parent folder for the new name; when null, only the disk rename uses the bare name.
     */
    public final String directory;
    /**
     * The file being renamed; only its path is read.
     */
    public final File file;
    /**
     * The old path as stored in the media store's DATA column; it selects the row to update and
     * the favorites to rewrite.
     */
    public final String dataPath;
    public final AllVideoActivity activity;

    public RenameVideoClickListener(AllVideoActivity activity, EditText nameInput, String directory, File file, String dataPath) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.directory = directory;
        this.file = file;
        this.dataPath = dataPath;
    }

    @Override
    public void onClick(View view) {

        String fileName = nameInput.getText().toString();
        // Example: directory "/sdcard/Movies" and name "clip.mp4" give "/sdcard/Movies/clip.mp4";
        // the typed text is used as is, extension included.
        String path =directory+ File.separator+fileName;
        // Without a parent directory the file is renamed by its bare name
        String newPath = directory == null ? fileName : path;
        Toast t;

        // Everything up to the success toast depends on this returning true; false leaves the
        // media store, list and favorites untouched.
        if(FileBrowserFragment.fileLoader.rename(file.getPath(),newPath)){

        // A fresh ContentValues replaces whatever the activity held, so no column from an earlier
        // update is sent again.
        activity.values = new ContentValues();
        activity.values.put(MediaStore.Video.VideoColumns.DATA, path);
        activity.values.put(MediaStore.Video.VideoColumns.TITLE, fileName);
        // The row is matched by the old path in dataPath, so the DATA column must still hold that
        // old path at this point. Rows with any other DATA value are left alone.
        activity.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                activity.values,
                MediaStore.Video.VideoColumns.DATA + "=?", new String[]{dataPath});
            // A new object replaces the old list entry instead of the old one being edited in
            // place.
            MediaItem item = new MediaItem();

            item.path=path;
            item.title=fileName;
            // Apart from path and title, every field is copied from the first selected item. This
            // assumes exactly one selection, and that selectedPositions.get(0) belongs to the same
            // item.
            item.id=activity.adapter.selectedItems.get(0).id;
            item.dateAdded=activity.adapter.selectedItems.get(0).dateAdded;
            item.size=activity.adapter.selectedItems.get(0).size;
            item.displayName=activity.adapter.selectedItems.get(0).displayName;
            item.duration=activity.adapter.selectedItems.get(0).duration;
            item.width=activity.adapter.selectedItems.get(0).width;
            item.height=activity.adapter.selectedItems.get(0).height;
            item.bucketName=activity.adapter.selectedItems.get(0).bucketName;
            item.folder=activity.adapter.selectedItems.get(0).folder;

            // The index of the renamed item in activity.videos; set() replaces it there, so the
            // list size stays the same.
            int pos=activity.adapter.selectedPositions.get(0);

        activity.videos.set(pos,item);
        activity.refreshVideoList();

            // Rename the path in the saved favorites
            AppUtils.recentFiles = AppUtils.getStringList(activity, "favorite_data");
            if (AppUtils.recentFiles.size() > 0) {
                for (int index = 0; index < AppUtils.recentFiles.size(); index++) {
                    // Every favorite equal to the old path is replaced, and the list is saved
                    // again after each match.
                    if (dataPath.equals(AppUtils.recentFiles.get(index))) {
                        AppUtils.recentFiles.set(index, path);
                        AppUtils.saveStringList(activity, "favorite_data", AppUtils.recentFiles);

                    }
                }
            }

        // Both branches assign t, so show() below always has a toast.
        t = Toasty.success(activity, "Rename successfully", Toast.LENGTH_SHORT, true);
    }
    else{

            t = Toasty.error(activity,"Renaming failed...!", Toast.LENGTH_SHORT, true);
    }

    t.show();

        // The actions bar, keyboard and dialog close whether the rename succeeded or failed.
        activity.actionsLayout.setVisibility(View.GONE);
        activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        activity.dialog.dismiss();

    }
}
