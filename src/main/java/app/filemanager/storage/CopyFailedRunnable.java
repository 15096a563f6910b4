package app.filemanager.storage;

import android.widget.Toast;

import es.dmoral.toasty.Toasty;

/**
 * Shows the copy-failure toast. Toast needs a Looper thread, normally the main thread.
 */
public class CopyFailedRunnable implements Runnable {
    public final FileBrowserFragment verticalLayout;

    public CopyFailedRunnable(FileBrowserFragment verticalLayout) {
        this.verticalLayout = verticalLayout;
    }

    @Override
    public void run() {
        Toasty.error(verticalLayout.activity,"Fail to copy files",Toast.LENGTH_LONG).show();
    }
}
