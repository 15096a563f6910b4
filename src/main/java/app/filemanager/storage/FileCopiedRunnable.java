/*
 * Shows a short success toast with an icon after a copy completes, using the activity given at
 * construction as the toast context.
 */
package app.filemanager.storage;

import android.app.Activity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class FileCopiedRunnable implements Runnable {
    public final Activity activity;

    public FileCopiedRunnable(FileBrowserFragment fragment, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String str = "File copied successfully";
        Toasty.success(activity,str,Toast.LENGTH_SHORT,true).show();
    }
}
