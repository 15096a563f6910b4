/*
 * Deletes every file selected in the document adapter when a dialog's confirm button is pressed.
 * Each selected item is deleted on disk through FileBrowserFragment's shared fileLoader. Its row
 * is then removed from the MediaStore files table and from the static list that matches
 * AllDocActivity.category. After the loop the activity redisplays that list and hides its actions
 * layout. The adapter, the lists and the category are all static fields of AllDocActivity, so this
 * listener reads and changes state shared with the rest of the screen.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.meldavia.filemanager.activity.AllDocActivity;

import app.filemanager.storage.FileBrowserFragment;
import es.dmoral.toasty.Toasty;

public class DocDeleteClickListener implements DialogInterface.OnClickListener {

    public final AllDocActivity activity;

    public DocDeleteClickListener(AllDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set on every pass by one of the two branches below; a false value leads to the generic
        // error toast.
        boolean isDeleted;

        for (int position = 0;
             position < AllDocActivity.docsAdapter.selectedItems.size();
             position++) {
            // Names containing an apostrophe are refused before any deletion is tried. Such an
            // item shows the long apostrophe warning and then, because isDeleted is false, the
            // short "Something went wrong" toast as well.
            if (AllDocActivity.docsAdapter
                    .selectedItems
                    .get(position)
                    .name
                    .contains("'")) {
                isDeleted = false;

                Toasty.error(
                        activity,
                        "please remove (') Apostrophe symbol from name and try again...!",
                        Toast.LENGTH_LONG)
                        .show();
            } else {
                isDeleted =
                        FileBrowserFragment.fileLoader.delete(
                                AllDocActivity.docsAdapter
                                        .selectedItems
                                        .get(position)
                                        .path);
            }

            if (isDeleted) {

                // Removes the media index entry whose _data column equals the file path, so media
                // queries stop returning the deleted file; the path is bound as a selection
                // argument rather than joined into the query text.
                activity.getContentResolver()
                        .delete(
                                MediaStore.Files.getContentUri(
                                        "external"),
                                "_data=?",
                                new String[]{
                                        AllDocActivity.docsAdapter
                                                .selectedItems
                                                .get(
                                                        position)
                                                .path});

                Toasty.success(activity,
                        "Successfully deleted",
                        Toast.LENGTH_SHORT,
                        true).show();

                // The category picks the list to shrink: "doc", "archive" and "apk" match
                // case-insensitively, and any other value, including "all", falls through to
                // downloadList.
                if (AllDocActivity.category.equalsIgnoreCase("doc")) {
                    AllDocActivity.docList.remove(
                            AllDocActivity.docsAdapter.selectedItems.get(position));
                } else if (AllDocActivity.category.equalsIgnoreCase("archive")) {
                    AllDocActivity.archiveList.remove(
                            AllDocActivity.docsAdapter.selectedItems.get(position));
                } else if (AllDocActivity.category.equalsIgnoreCase("apk")) {
                    AllDocActivity.apkList.remove(
                            AllDocActivity.docsAdapter.selectedItems.get(position));
                } else {
                    AllDocActivity.downloadList.remove(
                            AllDocActivity.docsAdapter.selectedItems.get(position));
                }
            } else {
                Toasty.error(activity,
                        "Something went wrong, please try again...",
                        Toast.LENGTH_SHORT,
                        true).show();
            }
        }

        // The same category rule picks the list to show, and it runs once after all selected items
        // are handled rather than once per item.
        if (AllDocActivity.category.equalsIgnoreCase("doc")) {
            activity.showFiles(AllDocActivity.docList);
        } else if (AllDocActivity.category.equalsIgnoreCase("archive")) {
            activity.showFiles(AllDocActivity.archiveList);
        } else if (AllDocActivity.category.equalsIgnoreCase("apk")) {
            activity.showFiles(AllDocActivity.apkList);
        } else {
            activity.showFiles(AllDocActivity.downloadList);
        }
        activity.actionsLayout.setVisibility(View.GONE);
    }
}
