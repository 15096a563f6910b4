/*
 * Runs a zip or unzip job in the background, picked by the mode string. In unzip mode zipFile is
 * extracted into destination; in zip mode the files in sourcePaths go into one archive in
 * outputDir named after the first source. Each constructor sets only the fields its mode reads.
 * onPreExecute shows a progress dialog, and doInBackground returns a failure message or null.
 * onPostExecute hides the dialog, shows an error or success toast, and reloads the file browser's
 * current path.
 */
package app.files;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import app.filemanager.storage.FileBrowserFragment;
import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipTask extends AsyncTask<Void, Integer, String> {

    public File zipFile;
    public Activity activity;
    public String destination;
    public String mode;
    public String[] sourcePaths;
    public String outputDir;

    @Override
    public String doInBackground(Void... params) {
        // What failed, shown instead of the success toast; null when all went well.
        String failure = null;
        if (mode.equalsIgnoreCase("unzip")) {
            try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile))) {
                Log.e("UNZIPUTIL", "Starting to unzip");
                // Entries must stay inside the destination folder
                String destinationRoot = new File(destination).getCanonicalPath() + File.separator;
                ZipEntry zipEntry;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    String filePath = destination + File.separator + zipEntry.getName();
                    // For example destination /sdcard/out with entry ../x resolves to /sdcard/x,
                    // which is not under /sdcard/out/ and is skipped. The trailing separator keeps
                    // /sdcard/outer from matching.
                    if (!new File(filePath).getCanonicalPath().startsWith(destinationRoot)) {
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        createDirectory(filePath);
                    } else {
                        final File file = new File(filePath);
                        // Reads return -1 at the end of the current entry, and the wrapper is left
                        // unclosed so the zip stream stays open for the next entry.
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(zipInputStream);
                        // Parent folders are made here because an archive may list a file before,
                        // or without, its folder entry.
                        new File(file.getParent()).mkdirs();
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        try {
                            int b;
                            // Copies one byte at a time until the entry ends.
                            while ((b = bufferedInputStream.read()) != -1) {
                                bufferedOutputStream.write((byte) b);
                            }
                        } finally {
                            bufferedOutputStream.close();
                            fileOutputStream.close();
                        }
                        zipInputStream.closeEntry();

                        //rescan
                        ContentValues values = new ContentValues();
                        // Inserting a row with the file path into the media store's files table
                        // makes the new file show up in media queries.
                        values.put(MediaStore.MediaColumns.DATA, filePath);
                        activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"),
                                values);
                    }
                }
                Log.e("UNZIPUTIL", "Finished unzip");
            } catch (Exception e) {
                Log.e("UNZIPUTIL", "Unzip Error", e);
                failure = "Failed to unzip, please try again...";
            }
        } else if (mode.equalsIgnoreCase("zip")) {
            try {
                int BUFFER = 6 * 1024;
                // For example /sdcard/Docs/report.final.pdf gives report.final.pdf, then report
                // before the first dot, so the archive is report.zip; an existing file of that
                // name is overwritten.
                String zipFileName = sourcePaths[0].substring(sourcePaths[0].lastIndexOf("/") + 1).split("\\.")[0] + ".zip";
                String zipPath = outputDir + "/" + zipFileName;

                ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
                byte data[] = new byte[BUFFER];

                for (int i = 0; i < sourcePaths.length; i++) {
                    BufferedInputStream bufferedInputStream = null;
                    try {
                        FileInputStream fileInputStream = new FileInputStream(sourcePaths[i]);
                        bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER);
                        // Only the last path segment is used. Two sources with the same name make
                        // putNextEntry throw, and the catch below skips that file while the loop
                        // goes on.
                        // A source that cannot be opened (missing, or a folder) is skipped the same way.
                        ZipEntry entry = new ZipEntry(sourcePaths[i].substring(sourcePaths[i].lastIndexOf("/") + 1));
                        zipOutputStream.putNextEntry(entry);
                        int count;
                        while ((count = bufferedInputStream.read(data, 0, BUFFER)) != -1) {
                            zipOutputStream.write(data, 0, count);
                        }

                        //rescan
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, zipPath);
                        activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"),
                                values);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // The loop goes on after a failed source, so the archive is still finished
                        // with the other files and the error toast is shown.
                        failure = "Failed to compress, please try again...";
                    } finally {
                        if (bufferedInputStream != null) bufferedInputStream.close();
                    }
                }
                // Closing writes the archive's central directory; without it the zip cannot be
                // read.
                zipOutputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                failure = "Failed to compress, please try again...";
            }
        }
        return failure;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        AppUtils.hideProgressDialog(activity);
        // A failure message takes precedence over the success toasts.
        if (s != null) {
            Toasty.error(activity, s, Toast.LENGTH_SHORT, true).show();
        } else if (mode.equalsIgnoreCase("unzip")) {
            Toasty.success(activity, "file unzipped successfully", Toast.LENGTH_SHORT, true).show();
        } else if (mode.equalsIgnoreCase("zip")) {
            Toasty.success(activity, "files compressed successfully", Toast.LENGTH_SHORT, true).show();
        }
        // The browser reloads after success and failure alike, so the listing reflects whatever
        // was written.
        FileBrowserFragment.loadPath(activity, FileBrowserFragment.currentPath());
    }

    /**
     * Used for unzip: only zipFile and destination are set, and sourcePaths and outputDir stay
     * null.
     */
    public ZipTask(Activity activity, File zipFile, String destination, String mode) {
        this.zipFile = zipFile;
        this.activity = activity;
        this.destination = destination;
        this.mode     = mode;
        createDirectory("");
    }

    /**
     * Used for zip: only sourcePaths and outputDir are set, and zipFile and destination stay null.
     */
    public ZipTask(Activity activity, String[] sourcePaths, String outputDir, String mode) {
        this.activity = activity;
        this.sourcePaths = sourcePaths;
        this.outputDir = outputDir;
        this.mode = mode;
        createDirectory("");
    }

    /**
     * mkdirs also creates any missing parents; an existing directory is left as it is.
     */
    public final void createDirectory(String dir) {
        final File file = new File(dir);
        if (dir.length() >= 0 && !file.isDirectory()) {
            file.mkdirs();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Any mode other than unzip gets the compress message. An unknown mode does no work in
        // doInBackground, returns null and shows no toast.
        if (mode.equalsIgnoreCase("unzip")) {
            AppUtils.showProgressDialog(activity, "Unzipping, please wait...");
        } else {
            AppUtils.showProgressDialog(activity, "Compressing, please wait...");
        }
    }
}
