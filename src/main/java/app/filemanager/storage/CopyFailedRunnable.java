/*
 * Shows a long error toast when copying fails, using the fragment's activity as the context, so it
 * has to run on the main thread.
 */
package app.filemanager.storage;

import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class CopyFailedRunnable implements Runnable {
    public final FileBrowserFragment browserFragment;

    public CopyFailedRunnable(FileBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    @Override
    public void run() {
        Toasty.error(browserFragment.activity,"Fail to copy files",Toast.LENGTH_LONG).show();
    }
}
