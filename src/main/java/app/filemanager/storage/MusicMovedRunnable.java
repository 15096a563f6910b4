package app.filemanager.storage;

import android.app.Activity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

/**
 * Toast reporting moved music files.
 */
public class MusicMovedRunnable implements Runnable {
    public final Activity activity;
    public final String fileName;
    public final FileBrowserFragment browserFragment;

    public MusicMovedRunnable(FileBrowserFragment browserFragment, Activity activity, String fileName) {
        this.browserFragment = browserFragment;
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // fileName is appended with no space. For example, transferCount 4 with fileName "s" reads
        // "4 Music files moved successfully".
        String str = browserFragment.transferCount + " Music file" +
                fileName +
                " moved successfully";
        Toasty.success(activity,str,Toast.LENGTH_SHORT,true).show();
    }
}
