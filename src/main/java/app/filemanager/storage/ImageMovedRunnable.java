/*
 * Shows a short success toast for moved images, reading the fragment's transferCount when the
 * runnable runs.
 */
package app.filemanager.storage;

import android.app.Activity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class ImageMovedRunnable implements Runnable {
    public final Activity activity;
    public final String fileName;
    public final FileBrowserFragment browserFragment;

    public ImageMovedRunnable(FileBrowserFragment browserFragment, Activity activity, String fileName) {
        this.browserFragment = browserFragment;
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // fileName follows "Image" with no space; transferCount 3 with fileName "s" reads "3
        // Images moved successfully".
        String str = browserFragment.transferCount + " Image" +
                fileName +
                " moved successfully";
        Toasty.success(activity,str,Toast.LENGTH_SHORT,true).show();
    }
}
