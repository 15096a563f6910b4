/*
 * Warns with a short toast and icon that a copy cannot target the folder the files came from; the
 * message contains a line break, so it shows on two lines.
 */
package app.filemanager.storage;

import android.app.Activity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class SameLocationCopyRunnable implements Runnable {

    public final Activity activity;

    public SameLocationCopyRunnable(FileBrowserFragment fragment, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String str = "You cannot copy file to same location\nplease select other directory";
        Toasty.warning(activity,str,
                Toast.LENGTH_SHORT,true).show();
    }
}
