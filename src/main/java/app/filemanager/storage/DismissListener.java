package app.filemanager.storage;

import android.view.View;

/**
 * Closes the create-folder dialog without creating anything.
 */
public class DismissListener implements View.OnClickListener {
    public final InternalStorageFragment fragment;

    public DismissListener(InternalStorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.createFolderDialog.dismiss();
    }
}
