/*
 * Renames the selected audio file to the dialog's text. On success it updates the MediaStore audio
 * row, replaces the first selected entry of audioList with a new AudioItem, and rewrites matching
 * favorites. A toast reports the outcome, and the keyboard hide and dialog dismissal run either
 * way.
 */
package app.ui.listener;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;

import com.meldavia.filemanager.activity.AllMusicActivity;

import app.model.AudioItem;
import app.filemanager.storage.FileBrowserFragment;
import app.files.AppUtils;

import java.io.File;

public class RenameMusicClickListener implements View.OnClickListener {
    private final AllMusicActivity activity;
    private final EditText input;
    private final String folder;
    private final File file;
    private final String oldFilePath;

    public RenameMusicClickListener(AllMusicActivity activity, EditText input, String folder, File file, String oldFilePath) {
        this.activity = activity;
        this.input = input;
        this.folder = folder;
        this.file = file;
        this.oldFilePath = oldFilePath;
    }

    @Override
    public void onClick(View v) {
        String newName = input.getText().toString();
        // The rename target is the bare name when folder is null; otherwise it is folder,
        // separator and name.
        String path = newName;
        if(folder!=null) {
            path = folder + File.separator + newName;
        }
        Toast toast;
        if(FileBrowserFragment.fileLoader.rename(file.getPath(),path)){
            // s is built from folder unconditionally, so with a non-null folder it equals the
            // rename target. For example, folder "/sdcard/Music" and name "b.mp3" give
            // "/sdcard/Music/b.mp3" for both.
            String s = folder+File.separator+newName;
            activity.contentValues = new ContentValues();
            activity.contentValues.put(MediaStore.Audio.Media.DATA,s);
            // MediaStore gets the new DISPLAY_NAME, but its title column is not touched, and
            // item.title below keeps the old selection's title.
            activity.contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME,newName);
            // The row is matched on DATA equal to oldFilePath, so oldFilePath must be the full old path.
            // An unmatched update changes nothing.
            activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, activity.contentValues,MediaStore.Audio.Media.DATA+"=?",new String[]{oldFilePath});

            //change on ui
            AudioItem item = new AudioItem();
            item.path = s;
            item.name = newName;
            // All fields besides path and name are copied from the first selected item, so
            // selectedItems must not be empty when this runs.
            item.size = AllMusicActivity.musicAdapter.selectedItems.get(0).size;
            item.album = AllMusicActivity.musicAdapter.selectedItems.get(0).album;
            item.title = AllMusicActivity.musicAdapter.selectedItems.get(0).title;
            item.duration = AllMusicActivity.musicAdapter.selectedItems.get(0).duration;
            item.dateAdded = AllMusicActivity.musicAdapter.selectedItems.get(0).dateAdded;
            item.artist =  AllMusicActivity.musicAdapter.selectedItems.get(0).artist;
            item.id = AllMusicActivity.musicAdapter.selectedItems.get(0).id;
            item.albumId = AllMusicActivity.musicAdapter.selectedItems.get(0).albumId;
            // The first selected position is used as the index into audioList, so it must be in
            // range for that list.
            int position = AllMusicActivity.musicAdapter.selectedItemPosition.get(0);
            AllMusicActivity.audioList.set(position, item);
            activity.updateList(AllMusicActivity.audioList);
            //change on favorite list
            AppUtils.recentFiles = AppUtils.getStringList(activity,"favorite_data");
            // Favorites were just reloaded from storage, so matching runs against the saved list
            // rather than the previous in-memory one.
            if(AppUtils.recentFiles.size()>0){
                // Every entry equal to oldFilePath is replaced, and the list is saved after each
                // replacement.
                for(int i = 0; i< AppUtils.recentFiles.size(); i++){
                    if(oldFilePath.equals( AppUtils.recentFiles.get(i))){
                        AppUtils.recentFiles.set(i,s);
                        AppUtils.saveStringList(activity,"favorite_data", AppUtils.recentFiles);
                    }
                }
            }
            activity.actionsLayout.setVisibility(View.GONE);
            toast = Toasty.success(activity, "Rename successfully",Toast.LENGTH_SHORT, true);
        }
        else {
            toast = Toasty.error(activity,"Renaming failed...!",Toast.LENGTH_SHORT,true);
        }
        toast.show();
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.dialog.dismiss();
    }
}
