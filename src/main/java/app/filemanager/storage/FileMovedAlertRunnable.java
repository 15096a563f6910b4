/*
 * Shows a short success toast for moved files. The text is built from the fragment's transferCount
 * at the moment the runnable runs, not when it was created.
 */
package app.filemanager.storage;

import android.app.Activity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class FileMovedAlertRunnable implements Runnable {
    public final Activity activity;
    public final String fileName;
    public final FileBrowserFragment browserFragment;

    public FileMovedAlertRunnable(FileBrowserFragment browserFragment, Activity activity, String fileName) {
        this.browserFragment = browserFragment;
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // fileName is appended right after "File"; transferCount 2 with fileName "s" reads "2
        // Files moved successfully", and an empty suffix gives "2 File moved successfully".
        String str = browserFragment.transferCount + " File" +
                fileName +
                " moved successfully";

        Toasty.success(activity,str,Toast.LENGTH_SHORT,true).show();
    }
}
