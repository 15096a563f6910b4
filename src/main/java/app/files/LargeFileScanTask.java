/*
 * Finds large media and apk files under the given folders in the background and hands them to
 * LargeFilesActivity through its static list. onPreExecute shows the shared progress bar and
 * empties LargeFilesActivity.files. doInBackground reads the hidden-files setting, then walks each
 * path with scanFolder, which passes files to filterFile, which passes matches to addLargeFile to
 * build a FileItem and append it. onPostExecute sorts that list newest first and posts a Message
 * to resultHandler. The task and the activity share the list and the progress bar, so the list is
 * only complete once that message is sent.
 */
package app.files;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import app.model.FileItem;

import com.meldavia.filemanager.activity.LargeFilesActivity;

import java.io.File;
import java.util.Collections;
import java.util.Objects;

public class LargeFileScanTask extends AsyncTask<String, Integer, String> {

    /**
     * Held for the whole run: it supplies the settings, the package manager and the content
     * resolver used while scanning.
     */
    @SuppressLint("StaticFieldLeak")
    public Activity activity;
    public Handler resultHandler;
    public String category;
    /**
     * Set once at the start of doInBackground; scanFolder checks it at every level.
     */
    public boolean showHidden = false;
    /**
     * Overwritten by each filterFile call, so it only ever holds the extension of the last file
     * checked.
     */
    public String fileExtension = "";

    public LargeFileScanTask(Activity activity, Handler handler, String category) {
        this.activity = activity;
        this.resultHandler = handler;
        this.category = category;
    }

    @Override
    public void onPreExecute() {
        // Clearing on the main thread, before the scan starts, keeps results from an earlier run
        // out of this one.
        LargeFilesActivity.progressBar.setVisibility(View.VISIBLE);
        LargeFilesActivity.files.clear();
    }

    @Override
    public String doInBackground(String... urls) {
        try {
            // Read before the walk so every folder in this run uses the same hidden setting.
            showHidden = AppUtils.getBoolean(activity, "isHiddenShowing");

            for (int j = 0; j < urls.length; j++) {
                // Results from all paths go into the same list.
                scanFolder(activity, urls[j]);
            }

            if (category.equals("largeFiles")) {
                LargeFilesActivity.isSelectMode = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    @Override
    public void onPostExecute(String result) {
        try {
            Message message = new Message();
            message.obj = category;
            // Other categories still get a message, with what left at 0 and the progress bar left
            // as it is.
            if (category.equals("largeFiles")) {
                if (LargeFilesActivity.files.size() > 0) {
                    // ModifiedTimeComparator swaps its arguments, so the newest file comes first.
                    Collections.sort(LargeFilesActivity.files, new ModifiedTimeComparator(this));
                }
                LargeFilesActivity.progressBar.setVisibility(View.GONE);
                // what is 100 only for this category; obj carries the category in every case.
                message.what = 100;
            }
            resultHandler.sendMessage(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Files at the top and first level are filtered, and the scan recurses into every second-level
     * folder. Dot-prefixed folders are excluded at the first and second level, when hidden folders are
     * off.
     */
    public final void scanFolder(Activity activity, String parent) {
        try {
            File home = new File(parent);
            File list[] = home.listFiles();
            // listFiles returns null for a path that is not a readable folder, so such a path adds
            // nothing.
            if (list != null && list.length > 0) {
                for (File candidate : list) {
                    // With hidden off, a dot-named folder is skipped with everything below it;
                    // dot-named files are still checked.
                    if (!showHidden && candidate.isDirectory() && candidate.getName().startsWith(".")) {
                        continue;
                    }
                    if (candidate.isDirectory()) {
                        File fileArr[] = candidate.listFiles();
                        if (fileArr != null && fileArr.length > 0) {
                            for (File file : fileArr) {
                                if (file.isDirectory()) {
                                    String dirPath = null;
                                    if (!showHidden) {
                                        if (!file.getName().startsWith(".")) {
                                            dirPath = file.toString();
                                        }
                                    } else {
                                        dirPath = file.toString();
                                    }

                                    if (dirPath != null) {
                                        // Each call covers two levels, the parent's children and
                                        // grandchildren, and recurses on grandchild folders, so
                                        // the whole tree below the path is reached.
                                        scanFolder(activity, dirPath);
                                    }
                                } else {
                                    filterFile(activity, file);
                                }
                            }
                        }
                    } else {
                        filterFile(activity, candidate);
                    }
                }
            }
        } catch (Exception e) {
            // Each recursive call has its own catch, so a failure inside one folder ends only that
            // folder's listing and the caller's loop goes on.
            e.printStackTrace();
        }
    }

    public final void filterFile(Activity activity, final File file) {
        // The extension is taken from the file URI; a name without one gives an empty string,
        // which matches none of the extensions below.
        fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).trim();
        if (category.equals("largeFiles")) {
            // 500 * 1024 * 1024 is 524,288,000 bytes, and the file must be strictly larger.
            if (file.length() > 500 * 1024 * 1024) {
                if (fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("mp3") || fileExtension.equalsIgnoreCase("wav")
                        || fileExtension.equalsIgnoreCase("ogg") || fileExtension.equalsIgnoreCase("aac") || fileExtension.equals("apk")
                        || fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("mkv")) {
                    // A file that cannot be read (an apk that does not parse, a song the media store
                    // does not know) is left out alone; the folder's other files are still filtered.
                    try {
                        addLargeFile(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds a FileItem for one matched file, adds an icon and install state for apks or an
     * album-art URI for audio, then appends it; any exception on the way means the item is never
     * appended.
     */
    public final void addLargeFile(File file) {
        FileItem fileItem = new FileItem();
        fileItem.name = file.getName();
        fileItem.path = file.getAbsolutePath();
        fileItem.extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(fileItem.path)).toString()).trim();
        fileItem.lastModified = String.valueOf(file.lastModified());
        fileItem.size = file.length();
        // The mime type is looked up from the raw path rather than the URI form, and stays unset
        // when no extension is found.
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileItem.path);
        if (extension != null) {
            fileItem.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        if (category.equals("largeFiles")) {
            if (fileItem.extension.equalsIgnoreCase("apk")) {
                PackageManager packageManager = activity.getPackageManager();
                // An archive that cannot be parsed makes requireNonNull throw. The throw reaches
                // the catch in filterFile, which leaves out this file only.
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(fileItem.path, 0);
                String pkgName = Objects.requireNonNull(packageInfo).packageName;
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Pointing both source dirs at the archive lets loadIcon read the icon from the
                // file that is not installed.
                appInfo.sourceDir = fileItem.path;
                appInfo.publicSourceDir = fileItem.path;
                fileItem.appIcon = appInfo.loadIcon(packageManager);
                fileItem.installed = AppUtils.isAppInstalled(activity, pkgName);
            } else if (fileItem.extension.equalsIgnoreCase("mp3") || fileItem.extension.equalsIgnoreCase("wav")
                    || fileItem.extension.equalsIgnoreCase("ogg") || fileItem.extension.equalsIgnoreCase("aac")) {
                Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // The row is matched on its DATA column, the file's absolute path, and only the
                // album id is fetched.
                String where = MediaStore.Audio.Media.DATA + " = ?";
                String[] selectionArgsPic = {fileItem.path};
                String[] projection = {MediaStore.Audio.Media.ALBUM_ID};
                Cursor cursor = activity.getContentResolver()
                        .query(contentUri, projection, where, selectionArgsPic, null);
                try {
                    // With no matching row moveToFirst returns false and getLong throws, so the
                    // audio file is left out.
                    cursor.moveToFirst();
                    final long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    Uri ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");
                    // The album id is appended as the last path segment of the album-art URI.
                    Uri albumUri = ContentUris.withAppendedId(ART_CONTENT_URI, albumId);
                    fileItem.albumArtUri = albumUri.toString();
                } finally {
                    cursor.close();
                }
            }
            // Video extensions take neither branch and are added with only the basic fields.
            LargeFilesActivity.files.add(fileItem);
        }
    }
}
