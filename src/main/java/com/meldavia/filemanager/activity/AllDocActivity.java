/*
 * The activity lists files of one category: documents, archives or APKs found through the
 * MediaStore files table, or, for "all", the files directly inside the Download folder. onCreate
 * reads the category from the "flag" extra, binds the recycler to an empty list and starts one
 * background scan. That scan builds FileItem objects in lists of its own, stores them in the
 * static list fields and then runs a UI-thread task that is handed the scan. The static views,
 * adapter and lists are how the ui.listener classes reach this screen. Share, delete, move, the
 * options sheet and a long-press extract dialog act on the adapter's selection, and move and
 * extract open a FileBrowserFragment over the list, which Back and the home arrow step through. An
 * event-bus subscription, live only between onStart and onStop, shows or hides the action bar.
 */
package com.meldavia.filemanager.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ViewUtils;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.adapter.FileListAdapter;
import app.filemanager.storage.FileBrowserFragment;
import app.ui.listener.AllDocRefreshTask;
import app.ui.listener.AllDocUiUpdateTask;
import app.ui.listener.DocAdListener;
import app.ui.listener.DocCancelClickListener;
import app.ui.listener.DocCopyListener;
import app.ui.listener.DocDeleteClickListener;
import app.ui.listener.DocDetailsListener;
import app.ui.listener.DocFavoriteAddListener;
import app.ui.listener.DocFileDateComparator;
import app.ui.listener.DocNativeAdListener;
import app.ui.listener.DocOpenListener;
import app.ui.listener.DocRefreshListener;
import app.ui.listener.DocRenameListener;
import app.model.FileItem;
import app.files.AdHelper;
import app.files.AppUtils;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.extras.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import com.squareup.otto.Subscribe;

/**
 * Both click interfaces are here because each FileListAdapter built below is given this activity
 * twice. onClick handles only the four action-bar buttons, and onLongClick handles only views with
 * id llMain.
 */
public class AllDocActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * These are the four buttons inside actionsLayout. onCreate wires each one to onClick.
     */
    public LinearLayout shareLayout, moreLayout, moveLayout, deleteLayout;
    public LinearLayout adViewContainer;
    public ContentValues contentValues;
    /**
     * This instance is used only by the Back paths, to call showStorageList when leaving the last
     * browsing level.
     */
    public FileBrowserFragment browseFragment;
    /**
     * Static so the Back restart and other classes can read it. It is set from the "flag" extra in
     * onCreate, where "doc", "archive", "apk" or "all" picks the scan.
     */
    public static String category;
    /**
     * The scan tasks replace these lists with new ones instead of changing them in place. onCreate
     * resets all four to empty lists each time the activity is created.
     */
    public static ArrayList<Object> downloadList, docList, apkList, archiveList;
    /**
     * These views are static so code without the activity can toggle them. Each onCreate reassigns
     * them to the newest instance's views.
     */
    public static LinearLayout emptyLayout;
    public LinearLayout actionsLayout;
    public FrameLayout frameContainer;
    /**
     * Replaced by onCreate and by showFiles. Share, Delete and More read selectedFilePaths and
     * selectedItems from whichever adapter is current at the time.
     */
    public static FileListAdapter docsAdapter;
    public TextView titleView;
    public ImageView selectAllIcon;
    public Toolbar toolbar;
    /**
     * Holds the last long-pressed item. onLongClick sets it before opening the extract dialog.
     */
    public FileItem selectedItem;
    /**
     * Counts the files the download scan has added to its list; it is reset to zero when that scan
     * starts.
     */
    public int scannedCount;
    /**
     * Holds the fragment last opened by openDocFragment or by the extract dialog. The Back paths
     * look the fragment up through the fragment manager instead of using this field.
     */
    public Fragment currentFragment;
    public InputMethodManager inputMethodManager;
    public AlertDialog alertDialog;
    public androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
    /**
     * Holds the extract dialog built by showUnzipDialog; clicking its label dismisses it.
     */
    public Dialog dialog;
    public WrapContentLinearLayoutManager layoutManager;
    public static RecyclerView docsRecycler;
    public Boolean alreadyFavorite = false;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Assigned by loadNativeAd before it starts loading.
     */
    public AdLoader adLoader;
    /**
     * Each scan's onPreExecute makes this bar visible.
     */
    public static ProgressBar progressBar;
    /**
     * onStop sets this flag and the download scan clears it when it starts. The download loop
     * checks it before each entry and stops early; MediaScanTask never reads it.
     */
    public boolean isStopped;

    /**
     * Turns the files directly inside the external-storage Download folder into FileItem objects,
     * in the order DocFileDateComparator gives. Subfolders are skipped and not entered. The String
     * parameters and result are unused: the task is run with no arguments and returns an empty
     * string.
     */
    public class DownloadScanTask extends AsyncTask<String, String, String> {
        /**
         * A public handle to the outer activity. AllDocUiUpdateTask can reach it, because
         * onPostExecute hands that task this scan object.
         */
        public AllDocActivity activity = AllDocActivity.this;

        /**
         * onPreExecute runs on the thread that called execute, here the UI thread inside onCreate,
         * so runOnUiThread runs the runnable at once. progressBar must already be assigned at that
         * point.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public String doInBackground(String... voids) {
            File downloadDir;
            File[] downloadFiles;
            try {
                // The path is the storage root plus "/Download/". listFiles returns null for a
                // missing or unreadable folder, and the null check below then skips the whole
                // scan.
                downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/");
                downloadFiles = downloadDir.listFiles();
                if (downloadFiles != null && downloadFiles.length > 0) {
                    // Arrays.asList is a view over the array, so this sorts downloadFiles itself
                    // in place; the loop below walks the sorted order.
                    Collections.sort(Arrays.asList(downloadFiles), new DocFileDateComparator(AllDocActivity.this));
                    // The list is cleared only when the directory yields at least one entry; if
                    // listFiles returns null or nothing, downloadList keeps what it held before.
                    // The scan fills a list of its own off the UI thread and hands it over when
                    // done, so the list on screen is never changed under its adapter.
                    ArrayList<Object> downloadList = new ArrayList<>();

                    // The counter restarts at zero on every scan, so it only reflects the list
                    // being built now.
                    scannedCount = 0;
                    isStopped = false;
                    for (int i = 0; i < downloadFiles.length; i++) {
                        // The flag is checked before each entry, so onStop ends the loop early.
                        // The items collected so far are still stored below.
                        if (isStopped) {
                            break;
                        } else {
                            // A FileItem is created for every entry, but only files that pass the
                            // hidden check are added.
                            FileItem fileInfo = new FileItem();
                            if (!downloadFiles[i].isDirectory()) {
                                // With the "isHiddenShowing" preference on, every file is listed.
                                // Otherwise the branch below drops names that start with a dot.
                                // Apart from that, both branches fill the item the same way.
                                if (AppUtils.getBoolean(AllDocActivity.this, "isHiddenShowing")) {
                                    fileInfo.path = downloadFiles[i].getAbsolutePath(); // set file path
                                    // The extension is read from the file: URI form of the path,
                                    // which percent-encodes characters such as spaces.
                                    // getFileExtensionFromUrl returns an empty string, not null,
                                    // when there is no extension, so the comparisons below then
                                    // match nothing.
                                    String string = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(fileInfo.path)).toString());
                                    fileInfo.extension = string.trim();
                                    fileInfo.name = downloadFiles[i].getName(); // set file name
                                    // This dateModified is File.lastModified in milliseconds. The
                                    // MediaStore scan stores DATE_MODIFIED, which counts seconds,
                                    // so code that reads both must tell them apart.
                                    fileInfo.dateModified = String.valueOf(downloadFiles[i].lastModified()); // set date modify
                                    fileInfo.size = downloadFiles[i].length(); // set length

                                    String extension = MimeTypeMap.getFileExtensionFromUrl(fileInfo.path);
                                    if (extension != null) {
                                        fileInfo.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                    }
                                    // Each file has its own try. If the APK or album-art lookup
                                    // fails, the error is printed and the item is still added,
                                    // just without an icon, install flag or art.
                                    try {
                                        String fileExt = fileInfo.extension;
                                        if (fileExt.equalsIgnoreCase("apk")) {

                                            PackageManager pm = getPackageManager();

                                            // getPackageArchiveInfo returns null for a file it
                                            // cannot parse. requireNonNull then throws, and the
                                            // catch below lets the item be listed without an icon.
                                            PackageInfo packageInfo = pm.getPackageArchiveInfo(fileInfo.path, 0);
                                            String packageName = Objects.requireNonNull(packageInfo).packageName;

                                            // Pointing both source dirs at the archive lets
                                            // loadIcon read the icon from the APK file itself,
                                            // even though the app is not installed.
                                            packageInfo.applicationInfo.sourceDir = fileInfo.path;
                                            packageInfo.applicationInfo.publicSourceDir = fileInfo.path;

                                            fileInfo.appIcon = packageInfo.applicationInfo.loadIcon(pm);
                                            fileInfo.installed = AppUtils.isAppInstalled(AllDocActivity.this, packageName);
                                        } else if (fileExt.equalsIgnoreCase("3gp")
                                                || fileExt.equalsIgnoreCase("mkv")
                                                || fileExt.equalsIgnoreCase("mp4")
                                                || fileExt.equalsIgnoreCase("mp3")
                                                || fileExt.equalsIgnoreCase("wav")
                                                || fileExt.equalsIgnoreCase("ogg")
                                                || fileExt.equalsIgnoreCase("aac")
                                        ) {
                                            // getAlbumId throws when the path is not in the audio
                                            // index, for example a video file, so such items keep
                                            // a null albumArtUri.
                                            Long albumId = getAlbumId(fileInfo.path);
                                            Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
                                            fileInfo.albumArtUri = ContentUris.withAppendedId(artworkUri, albumId).toString();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    downloadList.add(fileInfo); // add file to list
                                    scannedCount++;
                                } else if (!downloadFiles[i].getName().startsWith(".")) {
                                    fileInfo.path = downloadFiles[i].getAbsolutePath(); // set file path
                                    String string = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(fileInfo.path)).toString());
                                    fileInfo.extension = string.trim();
                                    fileInfo.name = downloadFiles[i].getName(); // set file name
                                    fileInfo.dateModified = String.valueOf(downloadFiles[i].lastModified()); // set date modify
                                    fileInfo.size = downloadFiles[i].length(); // set length

                                    String extension = MimeTypeMap.getFileExtensionFromUrl(fileInfo.path);
                                    if (extension != null) {
                                        fileInfo.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                    }
                                    try {
                                        String fileExt = fileInfo.extension;
                                        if (fileExt.equalsIgnoreCase("apk")) {

                                            PackageManager pm = getPackageManager();

                                            PackageInfo packageInfo = pm.getPackageArchiveInfo(fileInfo.path, 0);
                                            String packageName = Objects.requireNonNull(packageInfo).packageName;

                                            packageInfo.applicationInfo.sourceDir = fileInfo.path;
                                            packageInfo.applicationInfo.publicSourceDir = fileInfo.path;

                                            fileInfo.appIcon = packageInfo.applicationInfo.loadIcon(pm);
                                            fileInfo.installed = AppUtils.isAppInstalled(AllDocActivity.this, packageName);
                                        } else if (fileExt.equalsIgnoreCase("3gp")
                                                || fileExt.equalsIgnoreCase("mp3")
                                                || fileExt.equalsIgnoreCase("wav")
                                                || fileExt.equalsIgnoreCase("ogg")
                                                || fileExt.equalsIgnoreCase("aac")
                                        ) {
                                            Long albumId = getAlbumId(fileInfo.path);
                                            Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
                                            fileInfo.albumArtUri = ContentUris.withAppendedId(artworkUri, albumId).toString();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    downloadList.add(fileInfo); // add file to list
                                    scannedCount++;
                                }
                            }
                        }
                    }
                    // The list is stored only after the loop ends, replacing the static list in a
                    // single assignment.
                    AllDocActivity.downloadList = downloadList;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * onPostExecute already runs on the UI thread, so runOnUiThread runs AllDocUiUpdateTask at
         * once, handing it this task.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            runOnUiThread(new AllDocUiUpdateTask(this));
        }
    }

    /**
     * Queries MediaStore's external files table for one category named by docType, "doc",
     * "archive" or "apk", by matching the end of each file path, newest modification first. Any
     * other docType adds no rows, so all three lists come back empty.
     */
    public class MediaScanTask extends AsyncTask<String, String, String> {
        public AllDocActivity activity = AllDocActivity.this;

        public String docType;

        public MediaScanTask(String type) {
            docType = type;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });

        }

        @Override
        public String doInBackground(String... params) {
            // All three lists are emptied whatever the type, so after the scan only the list
            // matching docType holds items.
            // The scan fills lists of its own off the UI thread and hands them over when done, so
            // the lists on screen are never changed under their adapter.
            ArrayList<Object> docList = new ArrayList<>();
            ArrayList<Object> archiveList = new ArrayList<>();
            ArrayList<Object> apkList = new ArrayList<>();
            // selection stays null for an unknown docType, which makes the query cover every row
            // of the table.
            String selection = null;

            // Every column that fillFileInfo reads must be in this projection, because
            // getColumnIndex returns -1 for a column that is not.
            String[] projection = {MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.SIZE};

            // The selection is a chain of LIKE tests joined by OR on the DATA path column, each
            // anchored to the path's end by the leading %. For example, "/sdcard/Docs/report.pdf"
            // matches '%.pdf'.
            if (docType.equals("doc")) {
                selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc' OR "
                        + " " + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.xld' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppsx' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.pptm' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.txt' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.text' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.html' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.java' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.htm' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.xml' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.php'";
            } else if (docType.equals("archive")) {

                selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.zip' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.rar'";
            } else if (docType.equals("apk")) {

                selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'";
            }

            // Sorting by DATE_MODIFIED descending in the query means the lists come out newest
            // first with no sort here.
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";

            // query may return null. Each branch below closes any cursor that is not null.
            Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                    selection, null, sortOrder);

            if (cursor != null && cursor.moveToFirst()) {
                try {
                    do {
                        FileItem fileInfo = new FileItem();

                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
                        fileInfo.path = path;
                        fileInfo.extension = extension;
                        // The path is split on "/" for the hidden-folder check. A leading slash
                        // makes s[0] an empty string, and the loop below skips index 0.
                        String[] s = fileInfo.path.split("/");
                        // With hidden files shown, each row goes straight into its type's list.
                        // Otherwise the path check below runs first.
                        if (AppUtils.getBoolean(AllDocActivity.this, "isHiddenShowing")) {
                            if (docType.equals("doc")) {
                                fillFileInfo(cursor, fileInfo);
                                docList.add(fileInfo);
                            } else if (docType.equals("archive")) {
                                fillFileInfo(cursor, fileInfo);
                                archiveList.add(fileInfo);
                            } else if (docType.equals("apk")) {
                                fillFileInfo(cursor, fileInfo);
                                PackageManager pm = getPackageManager();
                                // Here a null PackageInfo is tested, so an APK that cannot be
                                // parsed is still listed, just without an icon or install flag.
                                PackageInfo packageInfo = pm.getPackageArchiveInfo(fileInfo.path, 0);
                                if (packageInfo != null) {
                                    String packageName = packageInfo.packageName;
                                    packageInfo.applicationInfo.sourceDir = fileInfo.path;
                                    packageInfo.applicationInfo.publicSourceDir = fileInfo.path;

                                    fileInfo.appIcon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                                    fileInfo.installed = AppUtils.isAppInstalled(AllDocActivity.this, packageName);
                                }
                                apkList.add(fileInfo);
                            }
                        } else {
                            // For example, "/storage/emulated/0/.thumbs/a.apk" splits into "",
                            // "storage", "emulated", "0", ".thumbs" and "a.apk". ".thumbs" starts
                            // with a dot, so the row is skipped. A dotted folder or file name
                            // anywhere in the path hides the row.
                            Boolean anyHidden = false;
                            for (int i = 0; i < s.length; i++) {
                                if (i != 0) {
                                    if (s[i].startsWith(".")) {
                                        anyHidden = true;
                                        break;
                                    }
                                }
                            }
                            if (!anyHidden) {
                                if (docType.equals("doc")) {
                                    fillFileInfo(cursor, fileInfo);
                                    docList.add(fileInfo);
                                } else if (docType.equals("archive")) {
                                    fillFileInfo(cursor, fileInfo);
                                    archiveList.add(fileInfo);
                                } else if (docType.equals("apk")) {
                                    fillFileInfo(cursor, fileInfo);
                                    PackageManager pm = getPackageManager();
                                    PackageInfo packageInfo = pm.getPackageArchiveInfo(fileInfo.path, 0);
                                    if (packageInfo != null) {
                                        String packageName = packageInfo.packageName;
                                        packageInfo.applicationInfo.sourceDir = fileInfo.path;
                                        packageInfo.applicationInfo.publicSourceDir = fileInfo.path;

                                        fileInfo.appIcon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                                        fileInfo.installed = AppUtils.isAppInstalled(AllDocActivity.this, packageName);
                                    }
                                    apkList.add(fileInfo);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    // An exception ends the whole scan at that row. The items collected so far are
                    // kept and stored, and the cursor is still closed below.
                    Log.d("Error", "Scan issue => " + e.getMessage());

                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
            // After the cursor is closed, each static list is replaced in one assignment; nothing
            // is appended to the old lists.
            AllDocActivity.docList = docList;
            AllDocActivity.archiveList = archiveList;
            AllDocActivity.apkList = apkList;
            return "";
        }


        /**
         * Like the download scan, this runs on the UI thread, so AllDocRefreshTask runs at once
         * with this task.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            runOnUiThread(new AllDocRefreshTask(this));
        }
    }

    /**
     * Looks up the album id of an audio file by its exact path. The file must be in the audio
     * index; otherwise the first-row read throws, and callers catch that. The cursor is closed
     * either way.
     */
    public Long getAlbumId(String audioPath) {
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.ALBUM_ID};
        // The path is passed as a bound "?" argument, so quotes or other characters in it need no
        // escaping and are matched exactly.
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = {audioPath};
        Cursor cursor = getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
        try {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            return cursor.getLong(columnIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Copies the cursor's current row into the item: id, date added, date modified, size and MIME
     * type. document.path must already be set, because the name is cut from it. For example,
     * "/sdcard/Docs/a.pdf" gives "a.pdf". A path with no "/" gives the whole string, since
     * lastIndexOf returns -1 and the substring starts at 0.
     */
    public void fillFileInfo(Cursor cursor, FileItem document) {
        document.id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

        String path = document.path;
        document.name = path.substring(path.lastIndexOf("/") + 1, document.path.length());
        // Both dates are read as strings in MediaStore's seconds-since-epoch form.
        document.dateAdded = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
        document.dateModified = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
        document.size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        document.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
    }

    /**
     * Hides the action bar and opens an FileBrowserFragment over the list for the given
     * operation on the selected paths. It goes on the back stack so Back returns here, and the
     * four animations are enter, exit, pop-enter and pop-exit.
     */
    public void openDocFragment(String operation, String value) {
        // The list's action bar is hidden first so it is not left showing over the fragment.
        actionsLayout.setVisibility(View.GONE);
        // The fragment receives the selectedFilePaths list of whichever adapter is current.
        currentFragment = new FileBrowserFragment(operation, value, docsAdapter.selectedFilePaths);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.add(R.id.frameContainer, currentFragment, null).addToBackStack(null).commit();
    }

    /**
     * When the list has items, this builds a new adapter over it, which drops any earlier
     * selection. For null or an empty list, it hides the recycler and shows the empty layout,
     * leaving the previous adapter attached.
     */
    public void showFiles(ArrayList<Object> object) {
        if (object != null && !object.isEmpty() && object.size() > 0) {
            docsRecycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            docsAdapter = new FileListAdapter(AllDocActivity.this, object, "documents", AllDocActivity.this, AllDocActivity.this, "");
            docsRecycler.setAdapter(docsAdapter);
        } else {
            docsRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a native ad loader for this activity and requests one ad.
     */
    public static void loadNativeAd(AllDocActivity context) {
        // The ad unit id is read from the string resources.
        String adUnitId = context.getString(R.string.native_ad_id);
        AdLoader.Builder loaderBuilder = new AdLoader.Builder(context, adUnitId);

        DocNativeAdListener nativeAdListener = new DocNativeAdListener(context);
        loaderBuilder.forUnifiedNativeAd(nativeAdListener);
        DocAdListener adListener = new DocAdListener(context);
        loaderBuilder.withAdListener(adListener);

        AdLoader nativeAdLoader = loaderBuilder.build();
        // The loader is stored on the activity before loading starts, so code holding the activity
        // can reach it.
        context.adLoader = nativeAdLoader;
        nativeAdLoader.loadAds(new AdRequest.Builder().build(), 1);
    }

    /**
     * The order of steps matters here. Views, including progressBar, must be found before a scan
     * starts, because execute runs onPreExecute at once. The lists are reset before the scan so
     * they exist while it runs. The adapter is bound to the empty docList until a scan's UI task
     * runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_doc);

        AdHelper.showRandomInterstitial(this, 3, 1);

        Window window = this.getWindow();
        // From M the status bar is white, and on L and L-MR1 it is colorIconTxt. KitKat and below
        // get no color, because setStatusBarColor needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            window.setStatusBarColor(getResources().getColor(R.color.colorIconTxt));
        }
        // This flag is what makes the window paint the status bar with the color set above.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        adViewContainer = findViewById(R.id.llAdView);
        // fileLoader is a static on FileBrowserFragment, shared by every instance, and each
        // creation of this activity resets it.
        FileBrowserFragment.fileLoader = new fileops.core.io.FileOperations(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        browseFragment = new FileBrowserFragment();
        // Callers must supply the "flag" extra. Without it category is null, and the first
        // equalsIgnoreCase below throws.
        category = getIntent().getStringExtra("flag");
        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.tvTitle);
        selectAllIcon = toolbar.findViewById(R.id.ivSelectAll);

        // "doc", "archive" and "apk" get their own titles, and every other value, "all" included,
        // shows "Downloads".
        if (category.equalsIgnoreCase("doc"))
            titleView.setText("Documents");
        else if (category.equalsIgnoreCase("archive"))
            titleView.setText("Archives");
        else if (category.equalsIgnoreCase("apk"))
            titleView.setText("APKs");
        else
            titleView.setText("Downloads");

        // setSupportActionBar must come first, because getSupportActionBar returns null until a
        // toolbar is set.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));

        docsRecycler = findViewById(R.id.rvDocs);
        emptyLayout = findViewById(R.id.llDocsEmpty);
        actionsLayout = findViewById(R.id.llActions);
        shareLayout = findViewById(R.id.llShare);
        moreLayout = findViewById(R.id.llMore);
        moveLayout = findViewById(R.id.llMove);
        deleteLayout = findViewById(R.id.llDelete);
        frameContainer = findViewById(R.id.frameContainer);
        refreshLayout = findViewById(R.id.swipeRefresh);
        progressBar = findViewById(R.id.pb);
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        docsRecycler.setLayoutManager(layoutManager);
        // Created before a scan task starts; the screen reads them until a scan hands over its own.
        apkList = new ArrayList<>();
        archiveList = new ArrayList<>();
        docList = new ArrayList<>();
        downloadList = new ArrayList<>();
        // "all", in any letter case, scans the Download folder. Any other value goes to
        // MediaScanTask as its docType.
        if (category.equalsIgnoreCase("all")) {
            new DownloadScanTask().execute();
        } else {
            new MediaScanTask(category).execute();
        }
        // onPostExecute is posted to the UI thread, which is busy with onCreate, so the scan's UI
        // task cannot run before this binding is in place.
        docsAdapter = new FileListAdapter(AllDocActivity.this, docList, "documents", AllDocActivity.this, AllDocActivity.this, "");
        docsRecycler.setAdapter(docsAdapter);
        // DocRefreshListener handles the swipe-down refresh.
        refreshLayout.setOnRefreshListener(new DocRefreshListener(this));

        shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

    }

    /**
     * The home arrow repeats onBackPressed's logic line for line, so a change to one must be made
     * in the other as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer); //mention id of FrameLayout on which fragment has been attached
                if (currentFragment instanceof FileBrowserFragment) {
                    // sessionCount is the browsing depth inside the fragment. At depth 2, Back
                    // loads the parent path and the depth drops to 1. The next Back reloads the
                    // current path, shows the storage list and drops to 0. The one after that pops
                    // the fragment and restarts the activity.
                    if (AppUtils.sessionCount > 0) {
                        String mPath;
                        if (AppUtils.sessionCount == 1) {
                            mPath = FileBrowserFragment.currentPath();
                            browseFragment.showStorageList();
                            FileBrowserFragment.functionLayout.setVisibility(View.GONE);
                            FileBrowserFragment.functionVisible = false;
                        } else {
                            mPath = FileBrowserFragment.parentPath();
                        }
                        AppUtils.sessionCount--;
                        FileBrowserFragment.loadPath(AllDocActivity.this, mPath);

                    } else {
                        // At depth 0, bannerShown is reset so getMessage reacts again. The
                        // fragment is popped, and this activity is restarted with the same flag.
                        // CLEAR_TOP on a standard activity finishes the running instance and
                        // creates a new one, which scans again.
                        AppUtils.bannerShown = false;
                        docsAdapter.notifyDataSetChanged();
                        getSupportFragmentManager().popBackStack();
                        startActivity(new Intent(this, AllDocActivity.class).putExtra("flag", category).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                    }
                    // These two lines run on every path through the fragment branch, so the
                    // fragment's static actionsLayout and fileAdapter must be set by then.
                    FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
                    FileBrowserFragment.fileAdapter.selectionMode = false;

                } else {
                    super.onBackPressed();
                    this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                }
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        // super is called again here, and its result is the return value in both cases.
        return super.onOptionsItemSelected(item);
    }

    /**
     * While a FileBrowserFragment is on top, Back walks up its browsing levels instead of leaving.
     * The depth trace in onOptionsItemSelected applies here unchanged.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer); //mention id of FrameLayout on which fragment has been attached
        if (currentFragment instanceof FileBrowserFragment) {
            if (AppUtils.sessionCount > 0) {
                String mPath;
                if (AppUtils.sessionCount == 1) {
                    mPath = FileBrowserFragment.currentPath();
                    browseFragment.showStorageList();
                    FileBrowserFragment.functionLayout.setVisibility(View.GONE);
                    FileBrowserFragment.functionVisible = false;
                } else {
                    mPath = FileBrowserFragment.parentPath();
                }
                AppUtils.sessionCount--;
                FileBrowserFragment.loadPath(AllDocActivity.this, mPath);

            } else {
                AppUtils.bannerShown = false;
                docsAdapter.notifyDataSetChanged();
                getSupportFragmentManager().popBackStack();
                startActivity(new Intent(this, AllDocActivity.class).putExtra("flag", category).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
            FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
            FileBrowserFragment.fileAdapter.selectionMode = false;
        } else {
            // With no fragment on top, Back behaves normally and finishes the screen with a
            // slide-down animation.
            super.onBackPressed();
            this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llShare:
                try {
                    if (docsAdapter.selectedFilePaths != null && docsAdapter.selectedFilePaths.size() > 0) {
                        Intent shareFilesIntent = new Intent();
                        shareFilesIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareFilesIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        shareFilesIntent.setType("*/*");

                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        for (String file : docsAdapter.selectedFilePaths) {

                            //convert file into Uri for attachment
                            File i = new File(file);

                            Uri u;
                            // From M on, content URIs come from the FileProvider authority, and
                            // below M plain file URIs are used. FileProvider throws
                            // IllegalArgumentException for a path outside its configured roots;
                            // the catch logs it and nothing is shared.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                u = FileProvider.getUriForFile(this, "com.meldavia.filemanager.provider", i);
                            } else {
                                u = Uri.fromFile(i);
                            }
                            uris.add(u);
                        }
                        shareFilesIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        // This flag gives the receiving app read access to the content URIs in the
                        // stream extra.
                        shareFilesIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(shareFilesIntent);
                    } else {
                        // With no selection, a toast is shown and no intent is sent.
                        Toasty.info(this, "Try after selecting files", Toast.LENGTH_LONG, true).show();
                    }
                } catch (Exception e) {
                    Log.e("TAG", "Share issue => " + e.getMessage());
                }
                break;

            case R.id.llDelete:
                try {
                    AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
                    deleteBuilder.setTitle("Delete");

                    // The plural message is used when more than one item is selected.
                    deleteBuilder.setMessage(docsAdapter.selectedItems.size() > 1 ? "Are you sure, you want to delete selected items?" : "Are you sure, you want to delete?");
                    // The actual deletion happens in DocDeleteClickListener, and "NO" is handled
                    // by DocCancelClickListener.
                    deleteBuilder.setPositiveButton("YES", new DocDeleteClickListener(this));
                    deleteBuilder.setNegativeButton("NO", new DocCancelClickListener(this));
                    deleteBuilder.show();
                } catch (Exception e) {
                    Log.e("TAG", "Delete Issue => " + e.getMessage());
                }

                break;

            case R.id.llMove:
                // Opens the fragment in "move" mode with the current selection.
                openDocFragment("move", "moveDocs");
                break;

            case R.id.llMore:
                // The sheet and its layout are built anew on every tap, so no state carries over
                // from an earlier tap.
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(AllDocActivity.this);
                View sheetView = LayoutInflater.from(AllDocActivity.this).inflate(R.layout.dialog_options, null);
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.setCancelable(true);

                LinearLayout llCopy, llCompress, llFavorite, llRename, llDetails, llOpenApp;
                llCopy = sheetView.findViewById(R.id.llCopy);
                TextView tvCopy = sheetView.findViewById(R.id.tvCopy);
                llFavorite = sheetView.findViewById(R.id.llFavorite);
                TextView tvFavorite = sheetView.findViewById(R.id.tvFavorite);
                llCompress = sheetView.findViewById(R.id.llCompress);
                TextView tvCompress = sheetView.findViewById(R.id.tvCompress);
                llRename = sheetView.findViewById(R.id.llRename);
                TextView tvRename = sheetView.findViewById(R.id.tvRename);
                ImageView ivRename = sheetView.findViewById(R.id.ivRename);
                llOpenApp = sheetView.findViewById(R.id.llOpenApp);
                TextView tvOpenApp = sheetView.findViewById(R.id.tvOpenaApp);
                ImageView ivOpenApp = sheetView.findViewById(R.id.ivOpenApp);
                llDetails = sheetView.findViewById(R.id.llDetails);
                TextView tvDetails = sheetView.findViewById(R.id.tvDetails);
                ImageView ivDetails = sheetView.findViewById(R.id.ivDetails);

                // With more than one item selected, rename, open-with and details are disabled. A
                // disabled view delivers no clicks, so their listeners below do not fire.
                // setAlpha(60) out of 255 dims the icons. Because the layout is inflated fresh
                // each time, the else branch does not need to restore the alpha.
                if (docsAdapter.selectedItems.size() > 1) {
                    llRename.setEnabled(false);
                    tvRename.setEnabled(false);
                    tvRename.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                    ivRename.setAlpha(60);

                    llOpenApp.setEnabled(false);
                    tvOpenApp.setEnabled(false);
                    tvOpenApp.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                    ivOpenApp.setAlpha(60);

                    llDetails.setEnabled(false);
                    tvDetails.setEnabled(false);
                    tvDetails.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                    ivDetails.setAlpha(60);

                } else {
                    llRename.setEnabled(true);
                    tvRename.setEnabled(true);
                    tvRename.setTextColor(getResources().getColor(R.color.colorLable));
                    llOpenApp.setEnabled(true);
                    tvOpenApp.setEnabled(true);
                    tvOpenApp.setTextColor(getResources().getColor(R.color.colorLable));
                    llDetails.setEnabled(true);
                    tvDetails.setEnabled(true);
                    tvDetails.setTextColor(getResources().getColor(R.color.colorLable));

                }

                // Each listener gets the activity and the sheet, so it can read the selection and
                // close the sheet.
                llCopy.setOnClickListener(new DocCopyListener(this, mBottomSheetDialog));
                llRename.setOnClickListener(new DocRenameListener(this, mBottomSheetDialog));
                llOpenApp.setOnClickListener(new DocOpenListener(this, mBottomSheetDialog));
                llFavorite.setOnClickListener(new DocFavoriteAddListener(this, mBottomSheetDialog));
                llDetails.setOnClickListener(new DocDetailsListener(this, mBottomSheetDialog));

                mBottomSheetDialog.show();
                // After show, the window is stretched to the full screen with a transparent
                // background, so only the sheet's own layout is visible.
                mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
        }

    }

    @Override
    public boolean onLongClick(View view) {
        // The view's tag must hold a FileItem, or the cast throws. Both paths return false,
        // leaving the long press unconsumed.
        if (view.getId() == R.id.llMain) {
            FileItem fileInfo = (FileItem) view.getTag();
            selectedItem = fileInfo;
            showUnzipDialog(fileInfo);
            return false;
        }
        return false;
    }

    /**
     * Offers extraction for the long-pressed item and, once chosen, opens an
     * FileBrowserFragment in extract mode over the list, on the back stack.
     */
    public void showUnzipDialog(FileItem file) {
        // The builder is kept in a field and recreated on every call.
        dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(AllDocActivity.this);
        dialogBuilder.setCancelable(true);
        View layout = LayoutInflater.from(AllDocActivity.this).inflate(R.layout.dialog_unzip, null, false);
        TextView tvFileName = layout.findViewById(R.id.tvFileName);
        tvFileName.setText(file.name);
        TextView tvLable = layout.findViewById(R.id.tvLable);
        tvLable.setText("Extract files to...");
        // The "Extract files to..." label works as the dialog's only action button.
        tvLable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is the field assigned below before show, so it is set by the time the
                // label can be clicked.
                dialog.dismiss();

                // The fragment opens in "extract" mode for the item passed in. It is added to the
                // back stack, so Back goes through the fragment branch of onBackPressed.
                AllDocActivity.this.currentFragment = new FileBrowserFragment("extract", file);
                FragmentTransaction transaction = AllDocActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right);

                transaction.add(R.id.frameContainer, AllDocActivity.this.currentFragment, null).addToBackStack(null).commit();
            }
        });

        dialogBuilder.setView(layout);
        dialog = dialogBuilder.create();
        dialog.show();
        // The transparent window background lets the dialog layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onPause() {
        super.onPause();
        // A progress dialog shared through AppUtils is dismissed when this screen is paused, so it
        // does not stay up over whatever comes next.
        if (AppUtils.progressDialog != null && AppUtils.progressDialog.isShowing())
            AppUtils.progressDialog.dismiss();
    }


    /**
     * Hides the actions bar on a "finish" message and shows it on any other.
     *
     * @param message event message
     */
    @Subscribe
    public void getMessage(String message) {
        // While bannerShown is true, every message is ignored. The Back path at depth 0 clears the
        // flag.
        if (!AppUtils.bannerShown) {
            if (message.equals("finish")) {
                actionsLayout.setVisibility(View.GONE);
            } else {
                actionsLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means getMessage receives posts only while
        // the screen is started.
        ViewUtils.getBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Besides leaving the bus, this also makes a running download scan stop at its next entry.
        isStopped = true;
        ViewUtils.getBus().unregister(this);
    }


}
