package app.filemanager.storage;

import android.content.DialogInterface;

/**
 * Handles the positive button of the delete confirmation: it closes the dialog and then starts the
 * fragment's background delete task, but only when the adapter holds at least one selected file.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final FileBrowserFragment fragment;

    public DeleteConfirmListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();

        if (FileBrowserFragment.fileAdapter.selectedFiles.size() > 0) {
            // DeleteFilesTask is an inner class of the fragment, so it is created through the
            // fragment instance.
            fragment.new DeleteFilesTask().execute();
        }
    }
}
