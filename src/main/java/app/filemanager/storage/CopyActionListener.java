/*
 * Starts a copy from the selection menu: it closes the menu, ends selection mode, and records the
 * copy mode and the selected paths in the fragment's shared state. It then hides the action bar
 * and opens the storage list, so the user can pick a destination and paste there.
 */
package app.filemanager.storage;

import android.app.Dialog;
import android.view.View;

public class CopyActionListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final Dialog dialog;

    public CopyActionListener(FileBrowserFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        FileBrowserFragment.fileAdapter.selectionMode = false;
        FileBrowserFragment.operationMode = "copy";
        FileBrowserFragment.operationType = "copyDocs";
        FileBrowserFragment.functionVisible = true;
        // pendingPaths now refers to the adapter's own list object, not a copy, so later changes
        // to selectedPathList are seen through pendingPaths too.
        fragment.pendingPaths = FileBrowserFragment.fileAdapter.selectedPathList;
        FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
        fragment.showStorageList();
    }
}
