/*
 * Warns with a short toast and icon that a move cannot target the folder the files came from; the
 * embedded line break splits the message over two lines.
 */
package app.filemanager.storage;

import android.app.Activity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class SameLocationMoveRunnable implements Runnable {
    public final Activity activity;

    public SameLocationMoveRunnable(FileBrowserFragment fragment, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String str = "You cannot move file to same location\nplease select other directory";
        Toasty.warning(activity,str,
                Toast.LENGTH_SHORT,true).show();
    }
}
