package app.filemanager.storage;

import android.app.Dialog;
import android.view.View;

public class CopyActionListener implements View.OnClickListener {
    public final InternalStorageFragment fragment;
    public final Dialog dialog;

    public CopyActionListener(InternalStorageFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Switches to copy mode: multi-select ends, and the paste step later reads pendingPaths.
        dialog.dismiss();
        InternalStorageFragment.fileAdapter.multiSelect = false;
        InternalStorageFragment.operationMode = "copy";
        InternalStorageFragment.operationType = "copyDocs";
        // This shares the adapter's list object itself, so later changes to selectedPaths show
        // here too.
        fragment.pendingPaths = InternalStorageFragment.fileAdapter.selectedPaths;
        InternalStorageFragment.actionsLayout.setVisibility(View.GONE);
        fragment.showStorageList();
    }
}
