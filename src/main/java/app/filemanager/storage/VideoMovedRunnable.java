package app.filemanager.storage;

import android.app.Activity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

/**
 * Shows a short success toast for moved videos, reading the fragment's transferCount when the
 * runnable runs.
 */
public class VideoMovedRunnable implements Runnable {
    public final Activity activity;
    public final String fileName;
    public final FileBrowserFragment browserFragment;

    public VideoMovedRunnable(FileBrowserFragment browserFragment, Activity activity, String fileName) {
        this.browserFragment = browserFragment;
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // fileName follows "Video" with no space, so transferCount 2 with fileName "s" reads "2
        // Videos moved successfully".
        String str = browserFragment.transferCount + " Video" +
                fileName +
                " moved successfully";
        Toasty.success(activity,str,Toast.LENGTH_SHORT,true).show();
    }
}
