/*
 * Shows a short success toast with an icon for moved files, reading the fragment's transferCount
 * only when run.
 */
package app.filemanager.storage;

import android.app.Activity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class FileMovedRunnable implements Runnable {
    public final Activity activity;
    public final String fileName;
    public final FileBrowserFragment browserFragment;

    public FileMovedRunnable(FileBrowserFragment browserFragment, Activity activity, String fileName) {
        this.browserFragment = browserFragment;
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // The suffix joins "File" directly, so transferCount 5 with fileName "s" becomes "5 Files
        // moved successfully".
        String str = browserFragment.transferCount + " File" +
                fileName +
                " moved successfully";
        Toasty.success(activity,str,Toast.LENGTH_SHORT,true).show();
    }
}
