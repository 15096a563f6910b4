/*
 * Browses device storage in a fragment. It first offers internal and external storage, then lists
 * one folder at a time into a RecyclerView through FileBrowserAdapter, and runs delete, share,
 * move, copy and create-folder actions on the adapter's selection. Views, helpers and the pending
 * operation live in static fields, so static helpers such as loadPath, currentPath and parentPath
 * reach them without a fragment reference, and the text of pathView is the only record of the open
 * folder. A move or copy is staged by setting operationMode and pendingPaths, after which loadPath
 * shows a confirm bar in each folder visited. MoveCopyTask calls moveFile or copyFile off the UI
 * thread, keeps MediaStore rows in step through moveMediaFile or copyMediaFile, and reloads the
 * folder when it is done. DeleteFilesTask removes the selection in the same way, and the Otto bus
 * subscription that toggles the action bar is held only between onStart and onStop.
 */
package app.filemanager.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllImageActivity;
import com.meldavia.filemanager.activity.AllVideoActivity;
import com.meldavia.filemanager.activity.ViewTextActivity;
import com.meldavia.filemanager.extras.WrapContentLinearLayoutManager;

import app.adapter.FileBrowserAdapter;
import app.adapter.FileBrowserAdapter.FileActionListener;
import app.files.AdHelper;
import app.files.AppUtils;
import app.files.NativeAdHolder;
import app.files.StorageLocator;
import app.model.FileItem;
import fileops.core.io.FileOperations;
import fileops.core.io.units.FileSizeUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Objects;
import app.common.ViewUtils;
import com.squareup.otto.Subscribe;

public class FileBrowserFragment extends Fragment implements FileActionListener,
        View.OnClickListener {

    /**
     * Cached in onAttach from getActivity(). Because onAttach runs before onCreateView, every
     * helper built in onCreateView already has a non-null activity.
     */
    public Activity activity;
    public ContentValues contentValues;

    /**
     * Set from the document tree picked in onActivityResult. copyFile only logs it, and only when
     * useDocumentTree is true.
     */
    public Uri treeUri;
    /**
     * A boxed Boolean that starts as null. copyFile unboxes it, so it must be set before a copy
     * runs, either by onCreateView for a matching initialPath or by onActivityResult. If it is
     * still null, the copy of that file ends in copyFile's catch and counts as failed.
     */
    public Boolean useDocumentTree;
    public DocumentFile documentFile;
    public InputMethodManager inputManager;
    public Dialog createFolderDialog, dialog;
    /**
     * Shared by every copyFile call, recursive ones included. Each file opens a fresh pair and
     * closes both before the next file starts, so the fields only ever hold the current file's
     * streams.
     */
    public FileOutputStream outputStream;
    public FileInputStream inputStream;

    /**
     * Reset to 0 at the start of each move batch, and raised by one in moveMediaFile for every
     * file whose media rows were handled.
     */
    public int transferCount;
    /**
     * Tells onCreateView which storage entry to click at start: true for internal, false for
     * external, null for neither.
     */
    public Boolean internalActive;
    /**
     * Source paths of a staged move or copy. The Move action assigns the adapter's own
     * selectedPathList object here rather than a copy, so later edits to that list show up here
     * too.
     */
    public ArrayList<String> pendingPaths;

    /**
     * Static views shared by all instances. Each onCreateView overwrites them, so the static
     * helpers act on the views of the most recently created browser.
     */
    public static RecyclerView recyclerView;
    public static TextView pathView, labelView;
    public static TextView folderNameView;
    public static TextView fileCountView;
    /**
     * The item whose name is shown in the extract and compress confirm text built by loadPath.
     */
    public static FileItem selection;
    public static ProgressBar progressBar;
    public static LottieAnimationView loadingAnimation;
    /**
     * operationMode picks the confirm bar in loadPath: "extract", "compress", "move", "copy", or
     * empty for none. operationType carries a category such as "moveFile" or "copyImage", and
     * moveMediaFile and copyMediaFile overwrite it when they classify a file by extension.
     */
    public static String operationMode, operationType;
    /**
     * The done flags and functionVisible are reset in onCreateView. Any done flag, or
     * functionVisible set to false, hides the confirm bar. transferDone turns true when copyFile
     * finishes a channel transfer or moveMediaFile handles a file, and turns false when a rename
     * fails or a tree is picked.
     */
    public static boolean extractDone, compressDone, transferDone, functionVisible=true;

    public static Button acceptButton;
    public static Button declineButton;
    public static TextView internalSpaceView;
    public static TextView externalSpaceView;
    public static TextView functionText;

    /**
     * fileAdapter, fileLoader and storageStore are all replaced in each onCreateView. Static
     * helpers such as loadPath must not run before the first view is created.
     */
    public static FileBrowserAdapter fileAdapter;
    public static FileOperations fileLoader;
    public static StorageLocator storageStore;
    public static NestedScrollView nestedScroll;
    public static LinearLayout adContainer, folderPathLayout, moreLayout,
            moveLayout, shareLayout, deleteLayout, internalLayout,
            externalLayout, storageLayouts, functionLayout, actionsLayout,
            errorLayout;
    public static RelativeLayout recyclerLayout, mainLayout;
    /**
     * Compared without case against AppUtils.sortOrder and AppUtils.lastName in onCreateView to
     * choose which storage opens at start. Any other value leaves the chooser showing.
     */
    public String initialPath;
    /**
     * internalAllowed and externalAllowed decide whether the path menu offers the go_internal and
     * go_SDCard entries.
     */
    public Boolean loaded = false, internalAllowed = false, externalAllowed = false;

    /**
     * The open folder is whatever loadPath last wrote into pathView. Nothing else stores it, so
     * moves, copies and the path menu all read it from here.
     */
    public static String currentPath() {
        return pathView.getText().toString();
    }

    /**
     * Cuts the path at its last separator: "/storage/emulated/0/DCIM" gives "/storage/emulated/0",
     * and "/sdcard" gives an empty string because the separator sits at index 0. With no separator
     * at all, the current path comes back unchanged and a message is shown.
     */
    public static String parentPath() {
        String dir = currentPath();
        String parent = null;
        int index = dir.lastIndexOf(File.separator);
        if (index < 0) {
            parent = currentPath();
            ViewUtils.showMessage("Can't go anymore", recyclerView);
        } else {
            parent = dir.substring(0, index);
        }
        return parent;
    }

    /**
     * Every step touches views, so the whole body runs through runOnUiThread. From the UI thread
     * that runs at once; from a background task it is posted. The order of work is: record the
     * path, list the folder, swap the list and the empty view, hand the list to the adapter, then
     * pick the confirm bar for the pending mode.
     */
    public static void loadPath(final Activity activity, final String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The null check guards only the showing step. The bar is hidden again at the end
                // of the same run.
                if (progressBar != null) {
                    if (!progressBar.isShown()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                pathView.setText(path);
                // Takes the text after the last "/", so "/storage/emulated/0/Music" shows "Music".
                // A path ending in "/" shows an empty name.
                String pathName = path.substring(path.lastIndexOf("/") + 1, path.length());
                folderNameView.setText(pathName);

                // The second argument is the saved "isHiddenShowing" preference, so the listing
                // follows the user's hidden-files setting each time a folder is loaded.
                ArrayList<File> folders = fileLoader.listFiles(path,
                        AppUtils.getBoolean(activity, "isHiddenShowing"));

                // An empty folder hides the list, its scroll container and its label, and shows
                // errorLayout in their place.
                if (folders.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    nestedScroll.setVisibility(View.VISIBLE);
                    labelView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    nestedScroll.setVisibility(View.GONE);
                    labelView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                fileCountView.setText(folders.size() + " items");
                fileCountView.setVisibility(View.VISIBLE);
                // Gives the adapter this new list object and redraws every row. DeleteFilesTask
                // later removes entries from this same object.
                fileAdapter.files = folders;
                fileAdapter.notifyDataSetChanged();

                // Only the four known modes change the bar. A null, empty or unknown mode leaves
                // functionLayout as it was. For example, mode "extract" with selection.name
                // "a.zip" shows: Extract "a.zip" file here, with an UNZIP button.
                if (operationMode != null) {
                    if (!operationMode.equals("")) {
                        if (operationMode.equalsIgnoreCase("extract")) {
                            // Once the operation is done, or functionVisible was cleared, the bar
                            // stays hidden in every folder the user opens afterwards.
                            if (extractDone || !functionVisible) {
                                functionLayout.setVisibility(View.GONE);
                            } else {
                                functionLayout.setVisibility(View.VISIBLE);
                                functionText.setText(
                                        new StringBuilder("Extract \"").append(selection.name).append(
                                                "\" file here").toString());
                                acceptButton.setText("UNZIP");
                            }
                        } else if (operationMode.equalsIgnoreCase("compress")) {
                            if (compressDone || !functionVisible) {
                                functionLayout.setVisibility(View.GONE);
                            } else {
                                functionLayout.setVisibility(View.VISIBLE);
                                functionText.setText(
                                        new StringBuilder("Compress ").append(selection.name)
                                                .append("file here").toString());
                                acceptButton.setText("ZIP");
                            }
                        } else if (operationMode.equalsIgnoreCase("move")) {
                            // Move and copy share the transferDone flag, so a finished transfer of
                            // either kind hides both bars.
                            if (transferDone || !functionVisible) {
                                functionLayout.setVisibility(View.GONE);
                            } else {
                                functionLayout.setVisibility(View.VISIBLE);
                                functionText.setText("Move here?");
                                acceptButton.setText("MOVE");
                            }
                        } else if (operationMode.equalsIgnoreCase("copy")) {
                            if (transferDone || !functionVisible) {
                                functionLayout.setVisibility(View.GONE);
                            } else {
                                functionLayout.setVisibility(View.VISIBLE);
                                functionText.setText("Copy here?");
                                acceptButton.setText("COPY");
                            }
                        }
                    }
                }

                // Hidden without a null check, so loadPath relies on onCreateView having bound
                // progressBar.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds up file lengths depth first. For example, a folder with files of 100 and 50 bytes and a
     * subfolder holding 25 bytes gives 175. A path that is neither a file nor a directory adds
     * nothing and gives 0.
     */
    public static long getTotalSize(File directory) {
        long length = 0;
        if (directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                length += (file.isFile()) ? file.length() : getTotalSize(file);
            }
        } else if (directory.isFile()) {
            length += directory.length();
        }

        return length;
    }

    /**
     * The empty constructor lets the system re-create the fragment. It leaves the static mode
     * fields untouched, and onClick treats a null mode as no pending operation.
     */
    public FileBrowserFragment() {
    }

    /**
     * The mode and the selection are static, so this constructor changes them for every browser
     * instance, not only the new one.
     */
    public FileBrowserFragment(String mode, FileItem data) {
        operationMode = mode;
        selection = data;
    }

    public FileBrowserFragment(String mode, String initPath) {
        operationMode = mode;
        initialPath = initPath;
    }
    /**
     * The copy argument becomes operationType, which MoveCopyTask passes on as the category, and
     * src becomes the pending source paths.
     */
    public FileBrowserFragment(String mode, String copy, ArrayList<String> src) {
        operationMode = mode;
        operationType = copy;
        pendingPaths = src;
    }

    @Override
    public void onStart() {
        // marks the lifecycle call as handled, as the base implementation does
        super.onStart();
        // subscribe to bus messages (see getMessage)
        ViewUtils.getBus().register(this);
    }

    @Override
    public void onStop() {
        // marks the lifecycle call as handled, as the base implementation does
        super.onStop();
        // Pairs with the register call in onStart, so getMessage receives bus events only while
        // the fragment is started.
        ViewUtils.getBus().unregister(this);
    }

    /**
     * Swaps the storage chooser for the folder list and the path bar. showStorageList does the
     * reverse.
     */
    public void showFileList() {
        storageLayouts.setVisibility(View.GONE);
        recyclerLayout.setVisibility(View.VISIBLE);
        folderPathLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the external storage path into AppUtils.lastName again on each call. The external
     * entry appears only when that path is non-empty.
     */
    public void showStorageList() {
        AppUtils.lastName = storageStore.getStoragePath("ExternalStorage");
        if (!AppUtils.lastName.equals("")) {
            externalLayout.setVisibility(View.VISIBLE);
        } else {
            externalLayout.setVisibility(View.GONE);
        }
        storageLayouts.setVisibility(View.VISIBLE);
        recyclerLayout.setVisibility(View.GONE);
        folderPathLayout.setVisibility(View.GONE);
    }

    /**
     * Static so it can be reached with only a fragment reference, which supplies the activity and
     * the two allow flags. "Go up" is hidden when the current path equals either storage root,
     * AppUtils.sortOrder or AppUtils.lastName.
     */
    public static void showPathMenu(FileBrowserFragment browserFragment) {
        final PopupMenu popup = new PopupMenu(browserFragment.activity,
                pathView);
        popup.getMenuInflater().inflate(R.menu.path_menu, popup.getMenu());
        if (AppUtils.sortOrder.equals(currentPath()) ||
                AppUtils.lastName.equals(currentPath())) {
            popup.getMenu().findItem(R.id.go_up).setVisible(false);
        } else {
            popup.getMenu().findItem(R.id.go_up).setVisible(true);
        }
        popup.getMenu().findItem(R.id.go_internal).setVisible(browserFragment.internalAllowed);
        // The SD card entry needs both a non-empty external path and externalAllowed. With no
        // external path, it is hidden whatever the flag says.
        if (!AppUtils.lastName.equalsIgnoreCase("")) {
            popup.getMenu().findItem(R.id.go_SDCard).setVisible(browserFragment.externalAllowed);
        } else {
            popup.getMenu().findItem(R.id.go_SDCard).setVisible(false);
        }

        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenuItemListener(browserFragment));
    }

    /**
     * Opening a folder raises AppUtils.sessionCount by one and loads that folder in place. Opening
     * a file hands it to another app through ACTION_VIEW.
     */
    @Override
    public void openFile(File file) {
        if (file.isDirectory()) {
            AppUtils.sessionCount += 1;
            String path = file.getAbsolutePath();
            loadPath(activity, path);
        } else {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                // The MIME type comes from the extension alone. For an unknown extension it is
                // null, and the intent carries only the URI.
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        ViewUtils.getExtension(file.getAbsolutePath()));
                myIntent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        FileProvider.getUriForFile(activity,
                                activity.getPackageName() + ".provider", file) :
                        Uri.fromFile(file),mime);
                myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(myIntent);

            } catch (ActivityNotFoundException e) {
                // If no app can open the file, it falls back to the in-app text viewer, but only
                // when the size in FileSizeUnit.KB units is at most 500. Exactly 500 still opens;
                // anything larger shows a message.
                double sizeInKb = (double) file.length() / FileSizeUnit.KB.bytes;
                if (sizeInKb > 500) {
                    ViewUtils.showMessage("The file is too big for preview", recyclerView);
                } else {
                    Intent intent = new Intent(activity,
                            ViewTextActivity.class);
                    intent.putExtra("name", file.getName());
                    intent.putExtra("path", file.getAbsolutePath());
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_up,
                            R.anim.slide_out_up);
                }
            }
        }
    }

    /**
     * Builds the shared helpers before binding views, and sets up the adapter before the storage
     * click at the end. That click can load a folder, which needs fileLoader, fileAdapter and the
     * bound views all in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_internal_storage,
                container, false);

        storageStore = new StorageLocator(activity);
        AppUtils.bannerShown = true;

        inputManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        fileLoader = new FileOperations(activity);
        AdHelper.loadInterstitial(getActivity());

        adContainer = view.findViewById(R.id.llAdView);
        new NativeAdHolder(getActivity(), adContainer);

        recyclerView = view.findViewById(R.id.recycler);
        errorLayout = view.findViewById(R.id.llErrorLayout);
        nestedScroll = view.findViewById(R.id.nestedScroll);
        labelView = view.findViewById(R.id.tvLable);
        storageLayouts = view.findViewById(R.id.llStorageLayouts);
        internalLayout = view.findViewById(R.id.llInternalStorage);
        externalLayout = view.findViewById(R.id.llExternalStorage);
        folderPathLayout = view.findViewById(R.id.llFolderPathView);
        recyclerLayout = view.findViewById(R.id.llRecycler);
        actionsLayout = view.findViewById(R.id.llActions);
        shareLayout = view.findViewById(R.id.llShare);
        moreLayout = view.findViewById(R.id.llMore);
        moveLayout = view.findViewById(R.id.llMove);
        deleteLayout = view.findViewById(R.id.llDelete);
        internalSpaceView = view.findViewById(R.id.tvInternalSpace);
        externalSpaceView = view.findViewById(R.id.tvExternalSpace);
        pathView = view.findViewById(R.id.tvPathView);
        folderNameView = view.findViewById(R.id.tvFolderName);
        fileCountView = view.findViewById(R.id.tvFileCount);
        functionLayout = view.findViewById(R.id.llFunctionalLayout);
        functionText = view.findViewById(R.id.tvFunctionText);
        acceptButton = view.findViewById(R.id.btnAccept);
        declineButton = view.findViewById(R.id.btnDecline);
        mainLayout = view.findViewById(R.id.llMainInternal);
        loadingAnimation = (LottieAnimationView) view.findViewById(R.id.lav_loader);
        progressBar = (ProgressBar) view.findViewById(R.id.pb);

        // A vertical list that is not reversed, using the project's wrap-content layout manager.
        WrapContentLinearLayoutManager listLayoutManager = new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(listLayoutManager);

        fileAdapter = new FileBrowserAdapter(activity);
        // The adapter's actionListener is this fragment, the FileActionListener whose openFile is
        // implemented above.
        fileAdapter.actionListener = this;
        recyclerView.setAdapter(fileAdapter);

        folderPathLayout.setOnClickListener(new PathMenuListener(this));

        // Any non-null mode, whatever its value, gives the main layout the white background.
        if (operationMode != null) {
            if (!operationMode.equalsIgnoreCase("extract")) {
                operationMode.equalsIgnoreCase("compress");
            }
            mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
        }

        acceptButton.setOnClickListener(new PasteClickListener(this));
        declineButton.setOnClickListener(new HideBannerClickListener(this));

        // Shows HomeFragment's stored byte counts, formatted as "Total : X  |  Free : Y" for each
        // storage.
        internalSpaceView.setText(new StringBuilder("Total : ")
                .append(AppUtils.formatFileSize(HomeFragment.internalTotalBytes))
                .append("  |  Free : ")
                .append(AppUtils.formatFileSize(HomeFragment.internalFreeBytes))
                .toString());

        externalSpaceView.setText(new StringBuilder("Total : ")
                .append(AppUtils.formatFileSize(HomeFragment.externalTotalBytes))
                .append("  |  Free : ")
                .append(AppUtils.formatFileSize(HomeFragment.externalFreeBytes))
                .toString());

        internalLayout.setOnClickListener(new InternalStorageClickListener(this));
        externalLayout.setOnClickListener(new ExternalStorageClickListener(this));

        // The internal root opens internal storage with the external menu entry allowed. The
        // external root opens external storage with document-tree writes selected. Any other path
        // leaves internalActive null, so the chooser stays up.
        if (initialPath != null) {
            if (!initialPath.equals("")) {
                if (initialPath.equalsIgnoreCase(AppUtils.sortOrder)) {
                    internalAllowed = false;
                    externalAllowed = true;
                    useDocumentTree = false;
                    internalActive = true;
                } else if (initialPath.equalsIgnoreCase(AppUtils.lastName)) {
                    internalAllowed = true;
                    externalAllowed = false;
                    useDocumentTree = true;
                    internalActive = false;
                }
            }
        }

        // Clears the finished state from an earlier operation, so the confirm bar can show again
        // for one that is newly staged.
        extractDone = false;
        compressDone = false;
        transferDone = false;
        functionVisible = true;

        // The browser starts on the storage chooser; the file list appears after a storage is
        // picked, at once for a storage root given as initialPath.
        showStorageList();
        // performClick runs the same listener a user's tap would, so a storage root passed in
        // opens straight away.
        if (internalActive != null) (internalActive ? internalLayout : externalLayout).performClick();

        // All four action buttons share the switch in onClick, keyed by view id.
        shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        return view;
    }

    /**
     * onAttach runs before onCreate and onCreateView, so activity is set before any code below
     * uses it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * findItem returns null for an id missing from the inflated menu, so both items must exist in
     * main_menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.actionCreateFolder).setVisible(true);
        MenuItem menuItem = menu.findItem(R.id.actionGasmeZop);
        menuItem.setVisible(false);
    }

    /**
     * The framework calls this only after setHasOptionsMenu(true). In this file that call happens
     * only in onActivityResult.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        MenuItem item = menu.findItem(R.id.actionCreateFolder);
        item.setVisible(true);
    }

    /**
     * Only the create-folder item is handled. Returning false lets the selection continue to other
     * handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.actionCreateFolder) {

            AlertDialog.Builder createDirectoryDialog = new
                    AlertDialog.Builder(activity);
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(activity).inflate(R.layout.
                    dialog_create_dir, null, false);
            EditText directoryName = view.findViewById(R.id.etDirName);
            Button saveButton = view.findViewById(R.id.btnCreate);
            Button cancelButton = view.findViewById(R.id.btnCancel);
            TextView title = view.findViewById(R.id.tvRenameLable);

            createDirectoryDialog.setView(view);
            // The dialog cannot be cancelled, so only its buttons can close it. Their listeners
            // receive this fragment, and the save listener also gets the name field.
            createDirectoryDialog.setCancelable(false);
            saveButton.setOnClickListener(new CreateFolderListener(this, directoryName));

            cancelButton.setOnClickListener(new DismissListener(this));

            createFolderDialog = createDirectoryDialog.create();
            createFolderDialog.show();
            // The window is sized after show(), once it exists, so the dialog spans the screen
            // width and its own height, centred over a transparent background.
            createFolderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            createFolderDialog.getWindow().setGravity(Gravity.CENTER);
            createFolderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
        return false;
    }


    /**
     * Runs a staged move or copy on a background thread. It reads the open folder from pathView
     * and the sources from pendingPaths, posts every message through runOnUiThread, and reloads
     * the folder in onPostExecute. Any operation other than "move" or "copy" only triggers the
     * reload.
     */
    public class MoveCopyTask extends AsyncTask<Void, Void, Void> {
        public String operation;

        public MoveCopyTask(String operation) {
            this.operation = operation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (operation.equals("move")){
                FileBrowserFragment instance = FileBrowserFragment.this;
                Activity act = instance.activity;
                String path = currentPath();
                ArrayList<String> selectedPaths = pendingPaths;
                String ext = null;
                String root = operation;
                String category = operationType;
                // The count restarts with each batch. moveMediaFile raises it once per file it
                // handles.
                instance.transferCount = 0;

                try {
                    // Iterates a copy of the list, so changes made to the adapter's selection
                    // during the move do not alter this batch.
                    ArrayList<String> filePath = new ArrayList<>();
                    filePath.addAll(selectedPaths);

                    for (int i = 0; i < filePath.size(); i++) {
                        File file = new File(filePath.get(i));
                        String name = filePath.get(i).substring(
                                filePath.get(i).lastIndexOf("/") + 1,
                                filePath.get(i).length());
                        // Only a regular file with a dot in its name takes the first branch.
                        if (file.isFile() && name.contains(".")) {
                            // Splitting at the last dot and rejoining gives back the same name:
                            // "clip.mp4" stays "clip.mp4". A name with no dot is kept as it is.
                            String nameExtension = name.substring(name.lastIndexOf(
                                    ".") + 1, name.length());
                            ext = name.substring(0, name
                                    .lastIndexOf(".")) + "." + nameExtension;
                            name = ext;
                        } else if (!file.isDirectory()) {
                            // A path that is neither a file nor a directory takes ext, which holds
                            // the name kept from the previous item.
                            name = ext;
                        }
                        // The target is the open folder plus the item's name. For example, moving
                        // "/sdcard/A/x.png" while "/sdcard/A" is open gives back the same path, so
                        // the item is skipped and a message is posted instead.
                        final String destPath = path
                                + File.separator + name;

                        final File destFile = new File(destPath);
                        if (!filePath.get(i).equals(destPath)){
                            // Passes the loop index as srcPosition, and the staged operationType,
                            // such as "moveFile", as the category.
                            instance.moveFile(act, filePath.get(i), path, i, category);
                        }else{
                            instance.activity.runOnUiThread(new SameLocationMoveRunnable(instance, act));
                        }
                        ext = name;
                    }
                    // Runs once after the loop. transferDone holds whatever the last moveMediaFile
                    // call or failed rename left, so the message follows the last handled item.
                    instance.showTransferResult(act, filePath, root, operationType, transferDone);
                } catch (Exception e) {
                    Log.e("tag", "" + e.getMessage());
                    e.printStackTrace();
                }

            } else if (operation.equals("copy")) {
                FileBrowserFragment browserFragment = FileBrowserFragment.this;
                Activity act = browserFragment.activity;
                String path = currentPath();
                ArrayList<String> selectedPaths = pendingPaths;
                String mode = operation;
                String category = operationType;
                Boolean failed = false;
                ArrayList<String> paths = new ArrayList<>();

                String ext = null;

                for (int i = 0; i < selectedPaths.size(); i++) {
                    File source = new File(selectedPaths.get(i));
                    String name = selectedPaths.get(i).substring(
                            selectedPaths.get(i).lastIndexOf("/") + 1,
                            selectedPaths.get(i).length());
                    if (source.isFile() && name.contains(".")) {
                        String nameExtension = name.substring(name.lastIndexOf(
                                ".") + 1, name.length());
                        // Inserts "_copy" before the last extension: "a.txt" becomes "a_copy.txt"
                        // and a folder "Pics" becomes "Pics_copy". A file name without a dot
                        // gets it at the end too: "LICENSE" becomes "LICENSE_copy".
                        ext = name.substring(0, name
                                .lastIndexOf(".")) + "_copy." + nameExtension;
                    } else {
                        // Any source that is not a file with a dot, directories included, gets
                        // "_copy" appended to its whole name.
                        ext = name + "_copy";
                    }
                    final String destPath = path
                            + File.separator + ext;

                    final File destFile = new File(destPath);
                    // The destination's parent is always the open folder, so this is true whenever
                    // a source already lives in it. The batch then stops at that item, and any
                    // items after it are not copied.
                    if (Objects.equals(source.getParent(), destFile.getParent())) {
                        browserFragment.activity.runOnUiThread(new SameLocationCopyRunnable(browserFragment, act));
                        failed = true;
                        break;
                    }
                    // Once an item fails, failed stays set for the rest of the batch. copyFile
                    // recomputes the "_copy" name itself from the source
                    // path.
                    failed = browserFragment.copyFile(selectedPaths.get(i), path, failed) || failed;

                    // mode always equals "copy" in this branch, so only transferDone decides. The
                    // bare source name is passed for classification by extension, and destPath as
                    // the new row's path.
                    if (mode.equalsIgnoreCase("copy") && transferDone){
                        browserFragment.copyMediaFile(browserFragment.activity, category, name, destPath, "");
                    }

                }
                // A single message is posted for the whole batch, chosen by whether any item
                // failed.
                if (failed == false) {
                    browserFragment.activity.runOnUiThread(new FileCopiedRunnable(browserFragment, act));
                } else {
                    browserFragment.activity.runOnUiThread(new CopyFailedRunnable(browserFragment));
                }
            }

            return null;
        }

        /**
         * onPostExecute runs on the UI thread, so the open folder is reloaded there to show the
         * new or moved items.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadPath(activity, currentPath());
        }


    }

    /**
     * Returns true on failure. The in parameter is only passed down to the recursive calls. A
     * folder is rebuilt as "<name>_copy", and each file inside gets its own suffix as well:
     * "Pics/a.jpg" becomes "Pics_copy/a_copy.jpg".
     */
    public final boolean copyFile(String filePath, String targetPath, Boolean in) {
        Boolean failed = false;
        try {
            File sourceFile = new File(filePath);
            if (sourceFile.isFile()) {
                try {
                    String sourceName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    String sourceExtension = sourceName.substring(sourceName.lastIndexOf(".") + 1, sourceName.length());
                    // Inserts "_copy" before the last dot: "report.pdf" becomes "report_copy.pdf",
                    // "archive.tar.gz" becomes "archive.tar_copy.gz", and "Makefile" becomes
                    // "Makefile_copy".
                    final String copyName = !sourceName.contains(".") ? sourceName + "_copy" : sourceName.substring(0, sourceName
                            .lastIndexOf(".")) + "_copy." + sourceExtension;
                    final String fullPath = targetPath+ File.separator + copyName;
                    // The MIME type is used only in the document-tree log line.
                    final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(sourceExtension);

                    inputStream = new FileInputStream(sourceFile);
                    // Both branches write through a plain FileOutputStream to the same path.
                    // useDocumentTree only decides whether the tree URI is logged.
                    if (useDocumentTree) {
                        Log.e("---TAG", treeUri + " **** " + mime + " **** " + fullPath);
                        outputStream = new FileOutputStream(fullPath);
                    } else {
                        outputStream = new FileOutputStream(fullPath);
                    }

                    FileChannel sourceChannel = inputStream.getChannel();
                    FileChannel destinationChannel = outputStream.getChannel();
                    // Copies the whole source from position 0 in a single channel call.
                    sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
                    // Set only after the transfer returns. MoveCopyTask checks it before adding a
                    // MediaStore row for the copy.
                    transferDone = true;

                    inputStream.close();
                    outputStream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("TAG_FILE_COPY_ERROR", "Fail to copy files", e);
                    failed = true;
                }

            } else if (sourceFile.isDirectory()) {
                try {
                    String sourceName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    final String copyName = sourceName + "_copy";
                    final File targetFolder = new File(targetPath, copyName);
                    if (!targetFolder.exists()) {
                        targetFolder.mkdirs();
                    }

                    // list() returns null when the folder cannot be listed. The loop then throws,
                    // and the catch marks this folder as failed.
                    String files[] = sourceFile.list();
                    for (String file : files) {
                        File srcFile = new File(sourceFile, file);
                        // copyFile is evaluated before the || operator, so every child is still
                        // attempted after a failure, while failed keeps any earlier true.
                        failed = copyFile(srcFile.getPath(), targetFolder.getPath(), in) || failed;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("TAG_DIR_COPY_ERROR", "Fail to copy files", e);
                    failed = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        return failed;
    }

    /**
     * Otto calls this for every String posted on the bus while the fragment is registered.
     * "finish" hides the selection action bar, and any other text shows it.
     */
    @Subscribe
    public void getMessage(String message) {
        if (message.equals("finish")) {
            actionsLayout.setVisibility(View.GONE);
        } else {
            actionsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless the result is RESULT_OK. For request code 111 it stores the picked tree,
     * saves its URI under "externalSDPath" and takes persistable read and write access. For any OK
     * result it then opens external storage at AppUtils.lastName.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                uri = data.getData();
                treeUri = uri;
                // DocumentFile.fromTreeUri needs API 21, so older systems get null here.
                DocumentFile treeFile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        DocumentFile.fromTreeUri(activity, treeUri) : null;
                documentFile = treeFile;
                AppUtils.saveString(activity, "externalSDPath",
                        treeFile.getUri().toString());
                Log.e("...TAG...", "-----" + treeUri);
                activity.grantUriPermission(activity.getPackageName(), treeUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A persistable grant keeps access to the tree after the app restarts, not only
                // for this session.
                activity.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            setHasOptionsMenu(true);
            transferDone = false;
            // Leaves sessionCount at exactly 1 for the new storage root.
            AppUtils.sessionCount = 0;
            AppUtils.sessionCount += 1;
            fileAdapter.selectionMode = false;
            loadPath(activity, AppUtils.lastName);
            // The flags set afterwards mark external storage as active. The path menu then offers
            // internal storage only, and copies take the document-tree branch.
            showFileList();
            externalAllowed = false;
            internalAllowed = true;
            useDocumentTree = true;
            internalActive = false;
        }
    }

    /**
     * Adds a MediaStore row at newPath for the given category. Image and video copies also refresh
     * the host activity's list. An unmatched category is first resolved by file extension, then
     * the method calls itself again with the old category as origin.
     */
    public final void copyMediaFile(Activity activity, String category, String filePath, String newPath, String origin) {

        if (category.equalsIgnoreCase("copyImage") && transferDone) {
            ContentValues cv = null;
            cv = new ContentValues();
            cv.put(MediaStore.Images.Media.DATA, newPath);
            // MediaStore keeps DATE_MODIFIED in seconds, so the milliseconds from
            // currentTimeMillis are divided by 1000.
            cv.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            ContentResolver cr = activity.getContentResolver();
            Uri insertedUri = cr.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Unless origin is "copyFile", the host activity must be an AllImageActivity,
                    // because it is cast to one to refresh its grid.
                    if (!origin.equals("copyFile")) {
                        ((AllImageActivity) activity).refreshImageList();
                    }
                }
            });
        } else if (category.equalsIgnoreCase("copyVideo") && transferDone) {
            ContentValues cv = null;
            cv = new ContentValues();
            cv.put(MediaStore.Video.Media.DATA, newPath);
            cv.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            ContentResolver cr = activity.getContentResolver();
            Uri insertedUri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Unless origin is "copyFile", the host must be an AllVideoActivity, for the
                    // same reason.
                    if (!origin.equals("copyFile")) {
                        ((AllVideoActivity) activity).refreshVideoList();
                    }
                }
            });
        } else if (category.equalsIgnoreCase("copyMusic")  && transferDone) {
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Audio.Media.DATA, newPath);
            cv.put(MediaStore.Audio.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            ContentResolver cr = activity.getContentResolver();
            Uri insertedUri = cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
        } else if (category.equalsIgnoreCase("copyDocs") && transferDone) {
            ContentValues docValues = new ContentValues();
            docValues.put(MediaStore.Files.FileColumns.DATA, newPath);
            docValues.put(MediaStore.Files.FileColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            ContentResolver docResolver = activity.getContentResolver();
            Uri docUri = docResolver.insert(MediaStore.Files.getContentUri("external"), docValues);
        } else {
            // filePath here is the bare source name from MoveCopyTask, for example "song.mp3",
            // which becomes "copyMusic". The document suffixes are tested first, and anything
            // unmatched also counts as a document.
            if (filePath.endsWith("txt") || filePath.endsWith("pdf") ||
                    filePath.endsWith("doc") || filePath.endsWith("docx") ||
                    filePath.endsWith("ppt") || filePath.endsWith("pptx") ||
                    filePath.endsWith("xls") || filePath.endsWith("xlsx") ||
                    filePath.endsWith("zip") || filePath.endsWith("rar") ||
                    filePath.endsWith("7z") || filePath.endsWith("apk")) {
                // The result goes into the shared static operationType before the recursive call
                // reads it back.
                operationType = "copyDocs";
            } else if (filePath.endsWith("jpg") || filePath.endsWith("jpeg") ||
                    filePath.endsWith("png") || filePath.endsWith("gif") ||
                    filePath.endsWith("bmp") || filePath.endsWith("heif") ||
                    filePath.endsWith("heic") || filePath.endsWith("webp")) {
                operationType = "copyImage";
            } else if (filePath.endsWith("aac") || filePath.endsWith("mp3") ||
                    filePath.endsWith("wav") || filePath.endsWith("ogg")) {
                operationType = "copyMusic";
            } else if (filePath.endsWith("mkv") || filePath.endsWith("mp4") ||
                    filePath.endsWith("3gp")) {
                operationType = "copyVideo";
            } else {
                operationType = "copyDocs";
            }
            // Passes the old category, for example "copyFile", as origin. Files copied from the
            // browser therefore never trigger the gallery refresh casts.
            copyMediaFile(this.activity, operationType, filePath, newPath, category);
        }

    }

    /**
     * Posts a result message only for moves, and only when fileMoved is true. The category picks
     * an image, video, music, document or generic runnable. The suffix is "" for one source path
     * and "s" for more, so three paths give "s".
     */
    public final void showTransferResult(Activity activity, ArrayList<String> srcPaths, String operation, String category, boolean fileMoved) {
        if (operation.equalsIgnoreCase("move")) {
            if (category.equalsIgnoreCase("moveImage") && fileMoved) {
                activity.runOnUiThread(
                        new ImageMovedRunnable(
                                this, activity, srcPaths.size() <= 1 ? "" : "s"));
            } else if (category.equalsIgnoreCase("moveVideo") && fileMoved) {
                activity.runOnUiThread(
                        new VideoMovedRunnable(
                                this, activity, srcPaths.size() <= 1 ? "" : "s"));
            } else if (category.equalsIgnoreCase("moveMusic") && fileMoved) {
                activity.runOnUiThread(
                        new MusicMovedRunnable(
                                this, activity, srcPaths.size() <= 1 ? "" : "s"));
            } else if (category.equalsIgnoreCase("moveDocs") && fileMoved) {
                activity.runOnUiThread(
                        new FileMovedRunnable(
                                this, activity, srcPaths.size() <= 1 ? "" : "s"));
            } else if (fileMoved) {
                activity.runOnUiThread(
                        new FileMovedAlertRunnable(
                                this, activity, srcPaths.size() <= 1 ? "" : "s"));
            }
        }

    }

    /**
     * Shows the progress bar on the UI thread, deletes each selected file in the background while
     * clearing its MediaStore row, removes deleted entries from the listing, and posts a failure
     * runnable per item that survives. owner gives the runnables a reference to the fragment.
     */
    public class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
        public final FileBrowserFragment owner = FileBrowserFragment.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Walks the adapter's selectedFiles by index from the background thread.
            for (int i = 0; i < fileAdapter.selectedFiles.size(); i++) {
                boolean deleted = false;
                File file = new File(fileAdapter.selectedFiles.get(i).getPath());
                if (file.isDirectory()) {
                    // Folders go through deleteRecursive, and its return value decides whether the
                    // entry leaves the list.
                    deleted = deleteRecursive(file.getAbsolutePath());
                } else {
                    String deletePath = file.getAbsolutePath();
                    File toDelete = new File(deletePath);

                    // The extension is read from the file URI, then trimmed, and only picks which
                    // MediaStore table to clean.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(toDelete).toString()).trim();
                    // A name containing an apostrophe is not deleted. An error toast is shown,
                    // deleted stays false, and the failure runnable is posted for it as well.
                    if (!toDelete.getName().contains("'")) {
                        // The MediaStore row is removed by exact DATA path, and only after the
                        // file itself was deleted.
                        if (toDelete.delete()) {
                            if (extension.equalsIgnoreCase("jpg") ||
                                    extension.equalsIgnoreCase("jpeg") ||
                                    extension.equalsIgnoreCase("png") ||
                                    extension.equalsIgnoreCase("gif") ||
                                    extension.equalsIgnoreCase("bmp") ||
                                    extension.equalsIgnoreCase("heif") ||
                                    extension.equalsIgnoreCase("heic") ||
                                    extension.equalsIgnoreCase("webp")) {
                                activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{deletePath});
                            } else if (extension.equalsIgnoreCase("aac") ||
                                    extension.equalsIgnoreCase("mp3") ||
                                    extension.equalsIgnoreCase("wav") ||
                                    extension.equalsIgnoreCase("ogg")) {
                                activity.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{deletePath});
                            } else if (extension.equalsIgnoreCase("mkv") ||
                                    extension.equalsIgnoreCase("mp4") ||
                                    extension.equalsIgnoreCase("3gp")) {
                                activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{deletePath});
                            } else {
                                activity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{deletePath});
                            }
                        }
                        // Counts as deleted when the file is gone, or when a second delete attempt
                        // succeeds.
                        deleted = !toDelete.exists() || toDelete.delete();
                    } else {
                        activity.runOnUiThread(() -> Toasty.error(activity, "please remove (') Apostrophe symbol from name and try again...!", Toast.LENGTH_LONG).show());
                    }
                }
                if (deleted) {
                    // The entry is removed by File equality, which compares paths, so the rebuilt
                    // File matches the listed one.
                    // The list belongs to the UI thread, so the removal is posted there.
                    activity.runOnUiThread(() -> fileAdapter.files.remove(file));
                } else {
                    activity.runOnUiThread(new DeleteFailedRunnable(this));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute already runs on the UI thread, where runOnUiThread runs the runnable
            // at once.
            activity.runOnUiThread(new DeleteSuccessRunnable(this));
        }
    }

    /**
     * Deletes depth first. Files go first, with their MediaStore rows removed by path, then the
     * folder itself. It returns false for a missing path, and true without deleting anything when
     * listFiles returns null. Results from subfolders are not checked.
     */
    public final boolean deleteRecursive(String path) {

        File toDelete = new File(path);

        if (toDelete.exists()) {
            File[] files = toDelete.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                //Delegate to deleteRecursive() if more file objects exist
                //else delete it
                if (files[i].isDirectory()) {
                    // The subfolder's result is ignored. Any part left behind makes the final
                    // delete of this folder fail.
                    deleteRecursive(files[i].getAbsolutePath());

                } else {
                    String deletePath = files[i].getPath();

                    String extension = MimeTypeMap.getFileExtensionFromUrl(
                            Uri.fromFile(files[i]).toString()).trim();
                    // The first file with an apostrophe stops the whole walk with an error toast
                    // and a false result. Siblings not yet reached are left in place.
                    if (!files[i].getName().contains("'")) {
                        files[i].delete();
                        if (extension.equalsIgnoreCase("jpg") ||
                                extension.equalsIgnoreCase("jpeg") ||
                                extension.equalsIgnoreCase("png") ||
                                extension.equalsIgnoreCase("gif") ||
                                extension.equalsIgnoreCase("bmp") ||
                                extension.equalsIgnoreCase("heif") ||
                                extension.equalsIgnoreCase("heic") ||
                                extension.equalsIgnoreCase("webp")) {
                            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{deletePath});
                        } else if (extension.equalsIgnoreCase("aac") ||
                                extension.equalsIgnoreCase("mp3") ||
                                extension.equalsIgnoreCase("wav") ||
                                extension.equalsIgnoreCase("ogg")) {
                            activity.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{deletePath});
                        } else if (extension.equalsIgnoreCase("mkv") ||
                                extension.equalsIgnoreCase("mp4") ||
                                extension.equalsIgnoreCase("3gp")) {
                            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{deletePath});
                        } else {
                            activity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{deletePath});
                        }
                    } else {
                        activity.runOnUiThread(() -> Toasty.error(activity, "please remove (') Apostrophe symbol from name and try again...!", Toast.LENGTH_LONG).show());
                        return false;
                    }
                }
            }
            // File.delete refuses a directory that is not empty, so this is true only when every
            // child was removed.
            return toDelete.delete();
        }
        return false;
    }

    /**
     * A file is renamed through fileLoader to targetPath plus its own name. A folder is rebuilt
     * under targetPath and its children are moved one by one, then the now-empty source folder is
     * deleted. Exceptions are logged and never reach the caller.
     */
    public final void moveFile(Activity activity, String filePath, String targetPath, int srcPosition, String category) {
        try {
            File sourceFile = new File(filePath);
            if (sourceFile.isFile()) {
                try {
                    String sourceName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    // The moved file keeps its name at the target, with or without an extension.
                    final String fullPath = targetPath + File.separator + sourceName;

                    // Only on success of fileLoader.rename are MediaStore rows and favourites updated.
                    // A false result marks the transfer as not done.
                    if (fileLoader.rename(filePath, fullPath)) {
                        // The MediaStore rows are updated before the source path is deleted
                        // through fileLoader.
                        moveMediaFile(this.activity, category, filePath, fullPath, srcPosition, "");
                        fileLoader.delete(filePath);
                        // Reloads the saved "favorite_data" list and rewrites each entry equal to
                        // the old path, for example "/sdcard/A/x.pdf" to "/sdcard/B/x.pdf". The
                        // list is saved after each replacement.
                        AppUtils.recentFiles = AppUtils.getStringList(
                                this.activity, "favorite_data");
                        if (AppUtils.recentFiles.size() > 0) {
                            for (int i = 0; i < AppUtils.recentFiles.size(); i++) {
                                if (filePath.equals(AppUtils.recentFiles.get(i))) {
                                    AppUtils.recentFiles.set(i, fullPath);
                                    AppUtils.saveStringList(this.activity, "favorite_data",
                                            AppUtils.recentFiles);
                                }
                            }
                        }

                    } else {
                        transferDone = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("TAG_FILE_MOVE_ERROR", "Fail to move files", e);
                }

            } else if (sourceFile.isDirectory()) {

                try {
                    String sourceName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    File targetFolder = new File(targetPath, sourceName);
                    if (!targetFolder.exists()) {
                        targetFolder.mkdirs();
                    }

                    String files[] = sourceFile.list();
                    for (String file : files) {
                        File srcFile = new File(sourceFile, file);
                        // Every child gets the same srcPosition and category as its folder.
                        moveFile(activity, srcFile.getPath(), targetFolder.getPath(), srcPosition, category);
                    }
                    // Succeeds only once every child has left, since File.delete will not remove a
                    // folder that still has entries.
                    sourceFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("TAG_DIR_MOVE_ERROR", "Fail to move files", e);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps MediaStore in step with a move. Images, videos and documents get a new row inserted at
     * newPath and the old row deleted. Music rows are updated in place. An unmatched category is
     * resolved by extension and handled by a recursive call, which alone updates transferDone and
     * transferCount.
     */
    public final void moveMediaFile(Activity activity, String category, String filePath,
                               String newPath, int position, String origin) {
        if (category.equalsIgnoreCase("moveImage")) {
            ContentValues cv = null;
            cv = new ContentValues();
            cv.put(MediaStore.Images.Media.DATA, newPath);
            cv.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            ContentResolver cr = activity.getContentResolver();
            Uri insertedUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
            // Unless origin is "moveFile", the host must be an AllImageActivity, whose list loses
            // the moved item.
            if (!origin.equals("moveFile")) {
                // The caller passes the file's place in the selection; its place in the grid is found by its path.
                for (int at = 0; at < ((AllImageActivity) activity).imageAdapter.items.size(); at++) {
                    // The last matching index wins. With no match, the position passed in is used
                    // unchanged.
                    if (((AllImageActivity) activity).imageAdapter.items.get(at).path.equals(filePath)) position = at;
                }
                ((AllImageActivity) activity).images.remove(((AllImageActivity) activity).imageAdapter.items.get(position));
            }
        } else if (category.equalsIgnoreCase("moveVideo")) {
            ContentValues cv = null;
            cv = new ContentValues();
            cv.put(MediaStore.Video.Media.DATA, newPath);
            cv.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            ContentResolver cr = activity.getContentResolver();
            Uri insertedUri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
            if (!origin.equals("moveFile")) {
                // The same lookup runs against the video adapter: the last matching path wins,
                // else the passed position stays.
                for (int at = 0; at < ((AllVideoActivity) activity).adapter.items.size(); at++) {
                    if (((AllVideoActivity) activity).adapter.items.get(at).path.equals(filePath)) position = at;
                }
                ((AllVideoActivity) activity).videos.remove(((AllVideoActivity) activity).adapter.items.get(position));
            }
        } else if (category.equalsIgnoreCase("moveMusic")) {

            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Audio.Media.DATA, newPath);
            cv.put(MediaStore.Audio.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            ContentResolver cr = activity.getContentResolver();
            // Updates the existing audio row by its old path. The returned row count is only
            // logged.
            int rowsUpdated = cr.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv, MediaStore.Audio.Media.DATA + "=?", new String[]{filePath});
            Log.e("===>", rowsUpdated+" moved-----"+filePath+"------"+newPath);
        } else if (category.equalsIgnoreCase("moveDocs")) {

            ContentValues docValues = new ContentValues();
            docValues.put(MediaStore.Files.FileColumns.DATA, newPath);
            docValues.put(MediaStore.Files.FileColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            ContentResolver docResolver = activity.getContentResolver();
            Uri docUri = docResolver.insert(MediaStore.Files.getContentUri("external"), docValues);
            activity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
            Log.e("===>", docUri+" moved-----"+filePath+"------"+newPath);
        } else {
            // Extensions are matched as case-sensitive suffixes without the dot. "photo.JPG"
            // matches nothing, and a name ending in "mypdf" counts as a document. When nothing
            // matches, the file counts as a document too.
            if (filePath.endsWith("txt") || filePath.endsWith("pdf") ||
                    filePath.endsWith("doc") || filePath.endsWith("docx") ||
                    filePath.endsWith("ppt") || filePath.endsWith("pptx") ||
                    filePath.endsWith("xls") || filePath.endsWith("xlsx") ||
                    filePath.endsWith("zip") || filePath.endsWith("rar") ||
                    filePath.endsWith("7z") || filePath.endsWith("apk")) {
                // The chosen category is written to the shared static operationType before the
                // recursive call uses it.
                operationType = "moveDocs";
            } else if (filePath.endsWith("jpg") || filePath.endsWith("jpeg") ||
                    filePath.endsWith("png") || filePath.endsWith("gif") ||
                    filePath.endsWith("bmp") || filePath.endsWith("heif") ||
                    filePath.endsWith("heic") || filePath.endsWith("webp")) {
                operationType = "moveImage";
            } else if (filePath.endsWith("aac") || filePath.endsWith("mp3") ||
                    filePath.endsWith("wav") || filePath.endsWith("ogg")) {
                operationType = "moveMusic";
            } else if (filePath.endsWith("mkv") || filePath.endsWith("mp4") ||
                    filePath.endsWith("3gp")) {
                operationType = "moveVideo";
            } else {
                operationType = "moveDocs";
            }
            // The old category, for example "moveFile", becomes the origin, so moves started from
            // the browser leave the gallery lists alone. The return keeps the counters below from
            // running twice.
            moveMediaFile(this.activity, operationType, filePath, newPath, position, category);
            return;
        }

        // Reached only for the four named categories, so each handled file raises the count
        // exactly once.
        transferDone = true;
        transferCount++;
    }

    /**
     * Delete, More and Share turn off the adapter's selection mode when an operation is pending.
     * Move always turns it off and stages a new move.
     */
    @Override
    public void onClick(View view) {
        // A browser restored after its process ended comes back with no mode: none is pending.
        if (operationMode == null) operationMode = "";
        switch (view.getId()) {

            case R.id.llDelete:
                if (!operationMode.equals("")) {
                    fileAdapter.selectionMode = false;
                }
                try {
                    AlertDialog.Builder deleteDirDialog = new AlertDialog.Builder(activity);
                    deleteDirDialog.setTitle("Delete");
                    // The plural wording is used when more than one item is selected.
                    deleteDirDialog.setMessage(fileAdapter.selectedFiles.size() > 1 ? "Are you sure, you want to delete selected items?" : "Are you sure, you want to delete?");
                    deleteDirDialog.setPositiveButton("YES", new DeleteConfirmListener(this))
                            .setNegativeButton("NO", new CancelDialogListener(this));

                    deleteDirDialog.show();
                } catch (Exception ex) {
                    Log.e("TAG", "Delete Issue => " + ex.getMessage());
                }

                break;

            case R.id.llMore:
                if (!operationMode.equals("")) {
                    fileAdapter.selectionMode = false;
                }
                // Each tap inflates a new sheet with fresh views, so the single-item branch below
                // does not need to reset the icon alpha set for multiple items.
                final BottomSheetDialog optionsDialog = new BottomSheetDialog(activity);
                @SuppressLint("InflateParams")
                View view2 = LayoutInflater.from(activity).inflate(R.layout.
                        dialog_options, null);
                optionsDialog.setContentView(view2);
                optionsDialog.setCancelable(true);

                final LinearLayout copyLayout = view2.findViewById(R.id.llCopy);
                final TextView copyText = view2.findViewById(R.id.tvCopy);
                final LinearLayout favLayout = view2.findViewById(R.id.llFavorite);
                final TextView favText = view2.findViewById(R.id.tvFavorite);
                final LinearLayout compressLayout = view2.findViewById(R.id.llCompress);
                final TextView compressText = view2.findViewById(R.id.tvCompress);
                final LinearLayout renameLayout = view2.findViewById(R.id.llRename);
                final TextView renameText = view2.findViewById(R.id.tvRename);
                final ImageView renameIcon = view2.findViewById(R.id.ivRename);
                final LinearLayout openAppLayout = view2.findViewById(R.id.llOpenApp);
                final TextView openAppText = view2.findViewById(R.id.tvOpenaApp);
                final ImageView openAppIcon = view2.findViewById(R.id.ivOpenApp);
                final LinearLayout detailsLayout = view2.findViewById(R.id.llDetails);
                final TextView detailsText = view2.findViewById(R.id.tvDetails);
                final ImageView detailsIcon = view2.findViewById(R.id.ivDetails);

                // Rename, open-with and details apply to one item only. With several items
                // selected they are disabled, greyed and dimmed to an alpha of 60 out of 255.
                if (fileAdapter.selectedFiles.size() > 1) {
                    renameLayout.setEnabled(false);
                    renameText.setEnabled(false);
                    renameText.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                    renameIcon.setImageAlpha(60);
                    openAppLayout.setEnabled(false);
                    openAppText.setEnabled(false);
                    openAppText.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                    openAppIcon.setImageAlpha(60);
                    detailsLayout.setEnabled(false);
                    detailsText.setEnabled(false);
                    detailsText.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                    detailsIcon.setImageAlpha(60);

                } else {
                    renameLayout.setEnabled(true);
                    renameText.setEnabled(true);
                    renameText.setTextColor(getResources().getColor(R.color.colorLable));
                    openAppLayout.setEnabled(true);
                    openAppText.setEnabled(true);
                    openAppText.setTextColor(getResources().getColor(R.color.colorLable));
                    detailsLayout.setEnabled(true);
                    detailsText.setEnabled(true);
                    detailsText.setTextColor(getResources().getColor(R.color.colorLable));
                }

                // The compress entry is hidden, even though it still gets a listener below.
                compressLayout.setVisibility(View.GONE);

                compressLayout.setOnClickListener(new OpenExtractListener(this));
                copyLayout.setOnClickListener(new CopyActionListener(this, optionsDialog));
                renameLayout.setOnClickListener(new RenameDialogListener(this, optionsDialog));
                openAppLayout.setOnClickListener(new OpenFileListener(this, optionsDialog));
                favLayout.setOnClickListener(new FavoriteAddListener(this, optionsDialog));
                detailsLayout.setOnClickListener(new DetailsDialogListener(this, optionsDialog));

                optionsDialog.show();
                // Sized after show(), once the window exists, to fill the screen over a
                // transparent background.
                optionsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                break;
            case R.id.llShare:
                if (!operationMode.equals("")) {
                    fileAdapter.selectionMode = false;
                }

                try {
                    // Only files are shared. Each folder in the selection raises its own toast and
                    // is left out. The intent starts only when at least one file URI was
                    // collected.
                    if (fileAdapter.selectedPathList != null && fileAdapter.selectedPathList.size() > 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                        intent.setType("*/*");
                        ArrayList<Uri> fileUris = new ArrayList();

                        for (String path : fileAdapter.selectedPathList) {
                            File file = new File(path);
                            if (!file.isDirectory()) {
                                    // Content URIs from API 23, file URIs below, matching
                                    // openFile. The extra is put again after each file, but always
                                    // with the same list object.
                                    fileUris.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                            FileProvider.getUriForFile(
                                                    activity, activity.getPackageName() + ".provider", file) :
                                            Uri.fromFile(file));
                                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                Toasty.info(activity, "Directory is not sharable, please share file or compress and share", Toast.LENGTH_LONG, true).show();
                            }
                        }
                        if (!fileUris.isEmpty()) startActivity(intent);
                    } else {
                        Toasty.info(activity, "Please select items and try again...!", Toast.LENGTH_LONG, true).show();
                    }

                } catch (Exception ex) {
                    Log.e("TAG", "Share issue => " + ex.getMessage());
                }

                break;

            // Stages a move. The mode becomes "move", the category "moveFile", and the sources
            // become the adapter's selected path list. The chooser comes back so a target storage
            // can be picked, and loadPath then shows "Move here?" in each folder opened.
            case R.id.llMove:
                fileAdapter.selectionMode = false;
                operationMode = "move";
                operationType = "moveFile";
                functionVisible = true;
                pendingPaths = fileAdapter.selectedPathList;
                actionsLayout.setVisibility(View.GONE);
                showStorageList();

                break;
            default:
                break;
        }
    }
}
