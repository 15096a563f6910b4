/*
 * Closes the fragment's create-folder dialog when the bound view is clicked.
 */
package app.filemanager.storage;

import android.view.View;

public class DismissListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;

    public DismissListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.createFolderDialog.dismiss();
    }
}
