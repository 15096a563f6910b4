/*
 * Switches the file browser to the internal storage path in AppUtils.sortOrder, resetting
 * sessionCount to 1 and leaving selection mode. An empty path is first filled from storageStore,
 * and then the click is replayed on internalLayout.
 */
package app.filemanager.storage;

import android.view.View;

import app.files.AppUtils;

public class InternalStorageClickListener implements View.OnClickListener {
    public final FileBrowserFragment browserFragment;

    public InternalStorageClickListener(FileBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.sortOrder.equals("")) {
            browserFragment.setHasOptionsMenu(true);
            FileBrowserFragment.transferDone = false;
            AppUtils.sessionCount = 1;
            FileBrowserFragment.fileAdapter.selectionMode = false;
            FileBrowserFragment.loadPath(browserFragment.activity, AppUtils.sortOrder);
            browserFragment.showFileList();
            // Same flag values as PopupMenuItemListener's go_internal case; internalActive is what
            // lets go_up stop at this root.
            browserFragment.internalAllowed = false;
            browserFragment.externalAllowed = true;
            browserFragment.internalActive = true;
            browserFragment.useDocumentTree = false;

        } else {
            AppUtils.sortOrder = FileBrowserFragment.storageStore.getStoragePath("InternalStorage");
            FileBrowserFragment.internalLayout.performClick();
        }
    }
}
