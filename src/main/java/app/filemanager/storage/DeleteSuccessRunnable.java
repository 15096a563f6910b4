/*
 * Refreshes the browser after a successful delete: it reloads the current path, confirms with a
 * toast, and hides the actions layout and progress bar, all through FileBrowserFragment's static
 * state.
 */
package app.filemanager.storage;

import android.view.View;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class DeleteSuccessRunnable implements Runnable {
    public final FileBrowserFragment.DeleteFilesTask deleteTask;

    public DeleteSuccessRunnable(FileBrowserFragment.DeleteFilesTask deleteTask) {
        this.deleteTask = deleteTask;
    }

    @Override
    public void run() {
        FileBrowserFragment.fileAdapter.files.clear();
        // currentPath() is read after the list is emptied, so the browser reloads whichever folder
        // it showed during the delete.
        FileBrowserFragment.loadPath(deleteTask.owner.activity, FileBrowserFragment.currentPath());
        Toasty.success(deleteTask.owner.activity,"Successfully deleted",
                Toast.LENGTH_SHORT,true).show();
        FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
        FileBrowserFragment.progressBar.setVisibility(View.GONE);
    }
}
