/*
 * Deletes every track selected in the static music adapter when a dialog's confirm button is
 * pressed. Each track is removed from disk, from the MediaStore audio table and from the static
 * audioList. The activity's list is then refreshed and its actions layout hidden.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.meldavia.filemanager.activity.AllMusicActivity;

import app.filemanager.storage.FileBrowserFragment;
import es.dmoral.toasty.Toasty;

public class MusicDeleteClickListener implements DialogInterface.OnClickListener {

    public final AllMusicActivity activity;

    public MusicDeleteClickListener(AllMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        boolean isDeleted;
        for (int i = 0; i < AllMusicActivity.musicAdapter.selectedItems.size(); i++) {
            // Names with an apostrophe are refused up front. Such an item shows two toasts, the
            // long apostrophe warning and then the generic error, because isDeleted is false.
            if (AllMusicActivity.musicAdapter.selectedItems.get(i).name.contains("'")) {
                isDeleted = false;
                Toasty.error(activity, "please remove (') Apostrophe symbol from name and try again...!", Toast.LENGTH_LONG).show();

            } else {
                isDeleted = FileBrowserFragment.fileLoader.delete(AllMusicActivity.musicAdapter.selectedItems.get(i).path);
            }

            if (isDeleted) {

                // The audio table row is matched on its _data column, with the path as a bound
                // argument.
                activity.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{AllMusicActivity.musicAdapter.selectedItems.get(i).path});
                Toasty.success(activity, "Successfully deleted", Toast.LENGTH_SHORT, true).show();
                AllMusicActivity.audioList.remove(AllMusicActivity.musicAdapter.selectedItems.get(i));

            } else {
                Toasty.error(activity, "Something Went Wrong, please try again...", Toast.LENGTH_SHORT, true).show();

            }
        }

        // The list is updated once, after every selected item has been handled.
        activity.updateList(AllMusicActivity.audioList);


        activity.actionsLayout.setVisibility(View.GONE);


    }
}
