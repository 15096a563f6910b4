/*
 * Shows a short error toast with an icon after a failed delete, reaching the activity through the
 * delete task's owning fragment.
 */
package app.filemanager.storage;

import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class DeleteFailedRunnable implements Runnable {
    public final FileBrowserFragment.DeleteFilesTask deleteTask;

    public DeleteFailedRunnable(FileBrowserFragment.DeleteFilesTask deleteTask) {
        this.deleteTask = deleteTask;
    }

    @Override
    public void run() {
        String str = "Failed to delete, please try again...";
        // The final true asks Toasty to show its error icon beside the text.
        Toasty.error(deleteTask.owner.activity,str,
                Toast.LENGTH_SHORT,true).show();
    }
}
