package app.filemanager.storage;

import android.os.Handler;
import android.view.View;

import app.files.AppUtils;
import app.files.ZipTask;

import java.io.File;

/**
 * Carries out the pending operation that operationMode names: copy, move, extract or compress.
 */
public class PasteClickListener implements View.OnClickListener {
    public final InternalStorageFragment fragment;

    public PasteClickListener(InternalStorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Copy and move work on pendingPaths, while extract and compress work on the single
        // current selection.
        if (InternalStorageFragment.operationMode.equalsIgnoreCase("copy") || InternalStorageFragment.operationMode.equalsIgnoreCase("move")) {
            if (fragment.pendingPaths != null) {
                InternalStorageFragment.progressBar.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.new CopyTask(InternalStorageFragment.operationMode).execute();
                    }
                }, 1000);
            }
        } else if (InternalStorageFragment.selection != null && InternalStorageFragment.selection.path != null) {
            if (InternalStorageFragment.operationMode.equalsIgnoreCase("extract")) {
                try {
                    File outputDir = new File(InternalStorageFragment.currentPath());
                    // When the current folder is not writable, nothing runs and the done flag
                    // stays unset.
                    if (outputDir.canWrite()) {
                        new ZipTask(fragment.activity, new File(InternalStorageFragment.selection.path), outputDir.getPath(), "unzip").execute();
                        // The flag is set as soon as the task starts, not when it finishes.
                        InternalStorageFragment.extractDone = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (InternalStorageFragment.operationMode.equalsIgnoreCase("compress")) {
                try {
                    File outputDir = new File(InternalStorageFragment.currentPath());

                    if (outputDir.canWrite()) {
                        String[] filesToZip = new String[1];
                        filesToZip[0] = InternalStorageFragment.selection.path;
                        // The archive holds only the one selected path and is written into the
                        // current folder.
                        new ZipTask(fragment.activity, filesToZip, outputDir.getPath(), "zip").execute();
                        InternalStorageFragment.compressDone = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // This runs on every path, including when no operation was started.
        AppUtils.hideProgressDialog(fragment.activity);
    }
}
