/*
 * Switches the file browser to the external storage path held in AppUtils.lastName. With no path
 * yet, it fetches one from the fragment's storageStore and replays the click on externalLayout.
 * With a path but no saved externalSDPath preference, it asks the user to pick a document tree
 * instead of browsing.
 */
package app.filemanager.storage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.files.AppUtils;

public class ExternalStorageClickListener implements View.OnClickListener {
    public final FileBrowserFragment browserFragment;

    public ExternalStorageClickListener(FileBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.lastName.equals("")) {
            AppUtils.prefs = browserFragment.activity.getSharedPreferences("GalleryAppPreferences", Context.MODE_PRIVATE);
            String storageSdCard = AppUtils.prefs.getString("externalSDPath", "");
            if (storageSdCard.equals("")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // Request code 111 marks this pick when the result returns to the fragment's
                    // onActivityResult; if no app handles the intent, only a stack trace is
                    // printed.
                    browserFragment.startActivityForResult(intent, 111);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                browserFragment.setHasOptionsMenu(true);
                FileBrowserFragment.transferDone = false;
                AppUtils.sessionCount = 1;
                FileBrowserFragment.fileAdapter.selectionMode = false;
                FileBrowserFragment.loadPath(browserFragment.activity, AppUtils.lastName);
                browserFragment.showFileList();
                // These are the same four flag values as PopupMenuItemListener's go_SDCard case,
                // so both ways in leave the browser in document-tree mode.
                browserFragment.externalAllowed = false;
                browserFragment.internalAllowed = true;
                browserFragment.useDocumentTree = true;
                browserFragment.internalActive = false;
            }
        } else {
            AppUtils.lastName = FileBrowserFragment.storageStore.getStoragePath("ExternalStorage");
            FileBrowserFragment.externalLayout.performClick();
        }
    }
}
