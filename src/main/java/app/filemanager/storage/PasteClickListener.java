/*
 * Runs the pending operation into the folder now shown. For copy or move it shows the progress bar
 * and, after one second, starts the fragment's MoveCopyTask with that mode. For extract or
 * compress it starts a ZipTask on the selection's path, only when the current folder is writable,
 * and then sets the matching done flag.
 */
package app.filemanager.storage;

import android.os.Handler;
import android.view.View;

import app.files.ZipTask;

import java.io.File;

public class PasteClickListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;

    public PasteClickListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The mode is matched without case, so "Copy" and "COPY" also start a copy.
        if (FileBrowserFragment.operationMode.equalsIgnoreCase("copy") || FileBrowserFragment.operationMode.equalsIgnoreCase("move")) {
            // With no pending paths nothing happens and the progress bar stays hidden.
            if (fragment.pendingPaths != null) {
                FileBrowserFragment.progressBar.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.new MoveCopyTask(FileBrowserFragment.operationMode).execute();
                    }
                }, 1000);
            }
        } else if (FileBrowserFragment.selection != null && FileBrowserFragment.selection.path != null) {
            if (FileBrowserFragment.operationMode.equalsIgnoreCase("extract")) {
                try {
                    File outputDir = new File(FileBrowserFragment.currentPath());
                    // On an unwritable folder nothing runs and extractDone is left as it was.
                    if (outputDir.canWrite()) {
                        new ZipTask(fragment.activity, new File(FileBrowserFragment.selection.path), outputDir.getPath(), "unzip").execute();
                        FileBrowserFragment.extractDone = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (FileBrowserFragment.operationMode.equalsIgnoreCase("compress")) {
                try {
                    File outputDir = new File(FileBrowserFragment.currentPath());

                    if (outputDir.canWrite()) {
                        // Compression always takes a one-element array, the single selected path.
                        String[] filesToZip = new String[1];
                        filesToZip[0] = FileBrowserFragment.selection.path;
                        new ZipTask(fragment.activity, filesToZip, outputDir.getPath(), "zip").execute();
                        FileBrowserFragment.compressDone = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
