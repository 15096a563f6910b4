/*
 * Shows the images of one MediaStore album in a three-column grid and lets the user act on a
 * selection of them. onCreate reads the Album passed in the intent, and loadAlbumData queries
 * MediaStore for rows with that bucket id; refreshImageList then wraps them in a new ImageAdapter.
 * onClick and the listener classes given this activity read and write the adapter's selection
 * state directly: the paths string, path list, items, positions and count. Bus messages "select"
 * and "finish", received only between onStart and onStop, show or hide the bottom action bar. Move
 * adds a FileBrowserFragment over the grid, and back or up navigation walks out of it before
 * popping it and reloading the album.
 */
package com.meldavia.filemanager.activity;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ImageAdapter;
import app.filemanager.storage.FileBrowserFragment;
import app.ui.listener.AddFavoriteImagesClickListener;
import app.ui.listener.AllImageCancelListener;
import app.ui.listener.AllImageDeleteConfirmListener;
import app.ui.listener.AllImageRefreshListener;
import app.ui.listener.ImageCopyListener;
import app.ui.listener.ImageDetailsClickListener;
import app.ui.listener.ImageRenameListener;
import app.ui.listener.OpenImageClickListener;
import app.model.Album;
import app.model.ImageData;
import app.files.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.common.ViewUtils;
import fileops.core.io.FileOperations;
import com.squareup.otto.Subscribe;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.extras.WrapContentGridLayoutManager;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

public class AllImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set from the intent in onCreate. It is public and static, so other classes can read it
     * without a reference to this activity. Every reload after the browser closes reads its
     * bucketId.
     */
    public static Album albumData;
    public Toolbar toolbar;
    public FrameLayout frameContainer;
    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout emptyLayout, actionsLayout, shareLayout, moreLayout, moveLayout, deleteLayout;

    public ImageAdapter imageAdapter;
    public ArrayList<ImageData> images;
    public TextView titleView;
    public Boolean alreadyFavorite = false;
    public ImageView selectAllIcon;
    /**
     * Flipped on every tap of the select-all icon. The new value decides whether that tap selects
     * every item or clears the recorded positions. It is kept here, not derived from the adapter's
     * per-item flags.
     */
    public boolean allSelected = false;
    /**
     * mainFragment is created in onCreate and is asked to show the storage list when back
     * navigation leaves the top browser level. actionFragment is the browser that showFragment
     * adds for a move.
     */
    public FileBrowserFragment mainFragment, actionFragment;
    public ContentValues contentValues;
    public InputMethodManager inputMethodManager;

    public AlertDialog alertDialog;

    /**
     * Hides the action bar and the select-all icon, then puts a browser over the grid. The browser
     * gets the action type, the category and the adapter's selectedPathList. It reads
     * imageAdapter, so it needs an adapter, which exists only after a load found at least one
     * image.
     */
    public void showFragment(String actionType, String actionCategory) {
        actionsLayout.setVisibility(View.GONE);
        selectAllIcon.setVisibility(View.GONE);
        actionFragment = new FileBrowserFragment(actionType, actionCategory, imageAdapter.selectedPathList);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // add rather than replace keeps the grid underneath. addToBackStack lets popBackStack in
        // the back handling remove just this fragment. commitAllowingStateLoss commits even after
        // the state is saved; the transaction is then lost if the activity is restored.
        ft.add(R.id.frameContainer, actionFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id: delete, more options, move, share and select-all.
        // Ids not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.llDelete:
                try {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AllImageActivity.this);
                    builder.setTitle("Delete");
                    String msg = "";
                    // Plural wording only when more than one item is selected; one or zero
                    // selected gets the singular message.
                    if (imageAdapter.selectedItems.size() > 1) {
                        msg = "Are you sure, you want to delete selected items?";
                    } else {
                        msg = "Are you sure, you want to delete?";
                    }
                    builder.setMessage(msg);
                    // Deletion itself happens in AllImageDeleteConfirmListener, which receives
                    // this activity and so reaches the adapter's selection. Any exception while
                    // building or showing the dialog is logged, not thrown.
                    builder.setPositiveButton("YES", new AllImageDeleteConfirmListener(this));
                    builder.setNegativeButton("NO", new AllImageCancelListener(this));

                    builder.show();
                } catch (Exception e) {
                    Log.e("TAG", "Delete Issue => " + e.getMessage());
                }
                break;
            case R.id.llMore:

                // The options sheet is inflated fresh on every tap. Each row's listener is handed
                // this activity and the dialog.
                final BottomSheetDialog dialog = new BottomSheetDialog(AllImageActivity.this);
                View dialogView = LayoutInflater.from(AllImageActivity.this).inflate(R.layout.dialog_options, null);
                dialog.setContentView(dialogView);
                dialog.setCancelable(true);

                LinearLayout llCopy = dialogView.findViewById(R.id.llCopy);
                TextView tvCopy = dialogView.findViewById(R.id.tvCopy);
                LinearLayout llFavorite = dialogView.findViewById(R.id.llFavorite);
                TextView tvFavorite = dialogView.findViewById(R.id.tvFavorite);
                LinearLayout llCompress = dialogView.findViewById(R.id.llCompress);
                TextView tvCompress = dialogView.findViewById(R.id.tvCompress);
                LinearLayout llRename = dialogView.findViewById(R.id.llRename);
                TextView tvRename = dialogView.findViewById(R.id.tvRename);
                ImageView ivRename = dialogView.findViewById(R.id.ivRename);
                LinearLayout llOpenApp = dialogView.findViewById(R.id.llOpenApp);
                TextView tvOpenApp = dialogView.findViewById(R.id.tvOpenaApp);
                ImageView ivOpenApp = dialogView.findViewById(R.id.ivOpenApp);
                LinearLayout llDetails = dialogView.findViewById(R.id.llDetails);
                TextView tvDetails = dialogView.findViewById(R.id.tvDetails);
                ImageView ivDetails = dialogView.findViewById(R.id.ivDetails);
                // With more than one item selected, rename, open-with and details are disabled and
                // dimmed. Copy and favorite stay enabled for any count.
                if (imageAdapter.selectedItems.size() > 1) {
                    llRename.setEnabled(false);
                    tvRename.setEnabled(false);
                    tvRename.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                    // ImageView.setAlpha(int) uses a 0 to 255 scale, so 60 is about 24 percent
                    // opacity. The else branch needs no alpha reset because the views are newly
                    // inflated and start opaque.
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

                llCopy.setOnClickListener(new ImageCopyListener(this, dialog));
                llRename.setOnClickListener(new ImageRenameListener(this, dialog));
                llOpenApp.setOnClickListener(new OpenImageClickListener(this, dialog));
                llFavorite.setOnClickListener(new AddFavoriteImagesClickListener(this, dialog));
                llDetails.setOnClickListener(new ImageDetailsClickListener(this, dialog));
                dialog.show();
                // Set on the dialog's window after show(). MATCH_PARENT both ways makes the window
                // cover the screen, and the transparent background leaves uncovered areas
                // see-through.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                break;
            case R.id.llMove:
                // Opens the browser with action "move" and category "moveImage", passing the
                // currently selected paths.
                showFragment("move", "moveImage");
                break;
            case R.id.llShare:
                try {
                    // Shares only when at least one path is selected; otherwise it shows a toast
                    // and sends nothing.
                    if (imageAdapter.selectedPathList != null && imageAdapter.selectedPathList.size() > 0) {
                        ArrayList<Uri> files = new ArrayList<>();
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND_MULTIPLE);
                        share.putExtra(Intent.EXTRA_SUBJECT, "");
                        // Every shared image is labeled image/jpeg, whatever its own mimeType is.
                        share.setType("image/jpeg");
                        Uri data;
                        for (String selectedPath : imageAdapter.selectedPathList) {
                            File sharedFile = new File(selectedPath);
                            if (Build.VERSION.SDK_INT < 23) {
                                data = Uri.fromFile(sharedFile);
                            } else {
                                data = FileProvider.getUriForFile(this, "com.meldavia.filemanager.provider", sharedFile);
                            }
                            files.add(data);
                        }

                        // ACTION_SEND_MULTIPLE takes the Uris as a parcelable list under
                        // EXTRA_STREAM. The read-grant flag lets the receiving app open the
                        // content Uris.
                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(share);
                    } else {
                        Toasty.info(AllImageActivity.this, "Try after selecting images", Toast.LENGTH_LONG, true).show();
                    }
                } catch (Exception e) {
                    Log.e("TAG", "Share issue => " + e.getMessage());
                }
                break;
            case R.id.ivSelectAll:
                // An album whose load found no images has no adapter, so there is nothing to select.
                if (imageAdapter == null)
                    break;
                // Flips the flag and swaps the icon first, so the branch below acts on the new
                // state.
                if (allSelected) {
                    allSelected = false;
                    selectAllIcon.setImageResource(R.drawable.ic_deselect_all);
                } else {
                    allSelected = true;
                    selectAllIcon.setImageResource(R.drawable.ic_select_all);
                }
                // The adapter keeps the selected paths both as lists and as one ';'-separated string
                if (allSelected) {
                    // Select branch: walks every item. Worked case: selectedPaths "" with items
                    // /a.jpg and /b.jpg gives "/a.jpg" with singleSelect true, then
                    // "/a.jpg;/b.jpg" with singleSelect false and selectedCount 2. Only the first
                    // path is added without a ';'.
                    for (int position = 0; position < imageAdapter.items.size(); position++) {
                        imageAdapter.selectionMode = true;
                        imageAdapter.items.get(position).selected = allSelected;
                        ArrayList<ImageData> items = imageAdapter.items;
                        String path = items.get(position).path;
                        String selected = imageAdapter.selectedPaths;
                        // The labeled block lets a path that is already in the string skip all
                        // bookkeeping, so a repeated select-all does not count or list it twice.
                        // notifyItemChanged below still runs for it.
                        addPath:
                        {
                            if (selected != null && !selected.equals("")) {
                                if (imageAdapter.selectedPaths.contains(path)) {
                                    break addPath;
                                }
                                imageAdapter.selectedPaths = imageAdapter.selectedPaths + ";" + path;
                                imageAdapter.selected = true;
                                imageAdapter.singleSelect = false;
                            } else {
                                imageAdapter.selectedPaths = imageAdapter.selectedPaths + path;
                                imageAdapter.selected = true;
                                imageAdapter.singleSelect = true;
                            }
                            imageAdapter.selectedCount++;
                            // Posted once per newly added item. getMessage turns any message other
                            // than "finish" into a visible action bar.
                            ViewUtils.getBus().post("select");
                            imageAdapter.selectedPositions.add(position);
                            imageAdapter.selectedItems.add(items.get(position));
                            imageAdapter.selectedPathList.add(items.get(position).path);
                        }
                        // Runs for every position, including ones already selected, so each cell
                        // redraws with its new flag.
                        imageAdapter.notifyItemChanged(position);
                    }
                } else {
                    // Deselect branch: walks selectedPositions from the end. remove(index) takes a
                    // primitive int, so it removes by position; going backwards keeps the indices
                    // not yet visited valid. The selectedItems and selectedPathList removals below
                    // remove by value.
                    for (int index = imageAdapter.selectedPositions.size() - 1; index >= 0; index--) {
                        imageAdapter.selectionMode = false;
                        int position = imageAdapter.selectedPositions.get(index);
                        imageAdapter.items.get(position).selected = allSelected;
                        String path = imageAdapter.items.get(position).path;
                        String selected = imageAdapter.selectedPaths;
                        if (selected != null && !selected.equals("") && imageAdapter.selectedPaths.contains(path)) {
                            if (imageAdapter.selectedPaths.contains(";")) {
                                String remaining;
                                // The pattern depends on where the path sits. For "/a;/b;/c",
                                // removing /a strips "/a;" to give "/b;/c". Removing /b turns
                                // ";/b;" into ";" to give "/a;/c". Removing /c strips ";/c" to
                                // give "/a;/b".
                                if (imageAdapter.selectedPaths.startsWith(path)) {
                                    remaining = imageAdapter.selectedPaths.replace(path + ";", "");
                                } else if (!imageAdapter.selectedPaths.endsWith(path)) {
                                    remaining = imageAdapter.selectedPaths.replace(";" + path + ";", ";");
                                } else {
                                    remaining = imageAdapter.selectedPaths.replace(";" + path, "");
                                }
                                imageAdapter.selectedPaths = remaining;
                                imageAdapter.selected = false;
                                imageAdapter.singleSelect = false;
                                imageAdapter.selectedCount--;
                                ViewUtils.getBus().post("select");
                            } else {
                                // With no ';' the string holds a single path, so removing it
                                // leaves "". This branch posts no "select"; the empty check below
                                // posts "finish".
                                imageAdapter.selectedPaths = imageAdapter.selectedPaths.replace(path, "");
                                imageAdapter.selected = false;
                                imageAdapter.singleSelect = false;
                                imageAdapter.selectedCount--;
                            }
                            imageAdapter.selectedPositions.remove(index);
                            imageAdapter.selectedItems.remove(imageAdapter.items.get(position));
                            imageAdapter.selectedPathList.remove(imageAdapter.items.get(position).path);
                        }
                        // Once the paths string is empty, selection mode ends and "finish" hides
                        // the action bar through getMessage.
                        if (imageAdapter.selectedPaths.equals("")) {
                            imageAdapter.selectionMode = false;
                            ViewUtils.getBus().post("finish");
                        }
                        imageAdapter.notifyItemChanged(position);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_image);
        Window window = this.getWindow();
        // White status bar from API 23. From above 19 up to 22 it gets the other color.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the window paint its own status bar
        // color.
        if (Build.VERSION.SDK_INT >= 23) { // M = 23
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT > 19) { // K = 19
            window.setStatusBarColor(getResources().getColor(R.color.colorIconTxt));
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        mainFragment = new FileBrowserFragment();
        // A static field, so it is shared by every FileBrowserFragment, not just this
        // screen's.
        FileBrowserFragment.fileLoader = new FileOperations(AllImageActivity.this);
        inputMethodManager = (InputMethodManager) this.getSystemService(Service.INPUT_METHOD_SERVICE);
        // The caller must put a serializable Album under "albumData". Without it, albumData.name
        // on the title line throws.
        albumData = (Album) getIntent().getSerializableExtra("albumData");

        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.tvTitle);
        titleView.setText(albumData.name);

        selectAllIcon = toolbar.findViewById(R.id.ivSelectAll);
        selectAllIcon.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));

        frameContainer = findViewById(R.id.frameContainer);
        recyclerView = findViewById(R.id.rvImages);
        emptyLayout = findViewById(R.id.llPhotoEmpty);
        actionsLayout = findViewById(R.id.llActions);
        shareLayout = findViewById(R.id.llShare);
        moreLayout = findViewById(R.id.llMore);
        moveLayout = findViewById(R.id.llMove);
        deleteLayout = findViewById(R.id.llDelete);
        swipeRefresh = findViewById(R.id.swipeRefresh);

        images = new ArrayList<>();

        // Three columns per grid row.
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        // The first load runs before the refresh and action listeners are attached.
        loadAlbumData(albumData.bucketId);

        // Pull-to-refresh is handled by AllImageRefreshListener, which receives this activity.
        swipeRefresh.setOnRefreshListener(new AllImageRefreshListener(this));
        shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }

    /**
     * Queries MediaStore's external images for one bucket and fills images with the non-empty
     * rows. refreshImageList then shows them or the empty layout.
     */
    public void loadAlbumData(String albumBucketId) {
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] imageColumns = {"_id", "_data", "title", "width", "height", "date_modified", "_size", "date_added", "mime_type"};
        // The bucket id is passed as the argument for the "bucket_id=?" placeholder rather than
        // spliced into the where clause.
        String[] folder = {"" + albumBucketId};
        // Newest modified images come first, and the grid keeps that order.
        String bucketOrderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        String where = "bucket_id=?";
        Cursor albumCursor = getContentResolver().query(mediaUri, imageColumns, where, folder, bucketOrderBy);

        // Each load replaces the list, and refreshImageList builds a new adapter over it, so
        // selection held by the old adapter is dropped.
        images = new ArrayList<>();
        // A non-null cursor always passes this check, even with zero rows. An album with no images
        // gets its empty layout from refreshImageList instead.
        if (albumCursor != null && albumCursor.getCount() >= 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            while (albumCursor.moveToNext()) {
                ImageData m = new ImageData();

                m.size = albumCursor.getString(albumCursor.getColumnIndex("_size"));
                // Rows with a null size or a size of 0 are skipped. For example, "0" is dropped
                // and "2048" is kept. parseDouble accepts MediaStore's integer size text.
                if (m.size != null && Double.parseDouble(m.size) > 0) {
                    m.id = albumCursor.getString(albumCursor.getColumnIndex("_id"));
                    m.path = albumCursor.getString(albumCursor.getColumnIndex("_data"));
                    albumCursor.getString(albumCursor.getColumnIndex("title"));
                    m.width = albumCursor.getString(albumCursor.getColumnIndex("width"));
                    m.height = albumCursor.getString(albumCursor.getColumnIndex("height"));
                    m.dateModified = albumCursor.getString(albumCursor.getColumnIndex("date_modified"));
                    m.dateAdded = albumCursor.getString(albumCursor.getColumnIndex("date_added"));
                    m.mimeType = albumCursor.getString(albumCursor.getColumnIndex("mime_type"));
                    images.add(m);
                }
            }
            // The cursor is closed before the adapter is built; only the copied ImageData objects
            // are used afterward.
            albumCursor.close();
            refreshImageList();
        } else {
            // Reached only when the query returns a null cursor.
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Otto delivers String events here only while registered. While AppUtils.bannerShown is true
     * every message is ignored. "finish" hides the action bar, and any other string, such as
     * "select", shows it.
     */
    @Subscribe
    public void getMessage(final String message) {
        if (!AppUtils.bannerShown) {
            if (message.equals("finish")) {
                actionsLayout.setVisibility(View.GONE);
            } else {
                actionsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a new adapter over images on every call, so selection held by an earlier adapter is
     * dropped. On an empty list imageAdapter is not reassigned, so it keeps its previous value,
     * which is null on the first load.
     */
    public void refreshImageList() {
        if (images.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            imageAdapter = new ImageAdapter(this, images, this, "img");
            recyclerView.setAdapter(imageAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment instanceof FileBrowserFragment) {
            String path = "";
            if (AppUtils.sessionCount > 0) {
                if (AppUtils.sessionCount == 1) {
                    path = FileBrowserFragment.currentPath();
                    // At the top level, the storage list is shown and the browser's function bar
                    // is hidden. loadPath below is still called with the current path.
                    mainFragment.showStorageList();
                    FileBrowserFragment.functionLayout.setVisibility(View.GONE);
                    FileBrowserFragment.functionVisible = false;
                } else {
                    path = FileBrowserFragment.parentPath();
                }
                AppUtils.sessionCount = AppUtils.sessionCount - 1;

                FileBrowserFragment.loadPath(this, path);
            } else {
                // Closing the browser clears bannerShown so bus messages drive the action bar
                // again and restores the select-all icon. It also reloads the album so the grid
                // reflects files moved away.
                AppUtils.bannerShown = false;
                selectAllIcon.setVisibility(View.VISIBLE);
                loadAlbumData(albumData.bucketId);
                getSupportFragmentManager().popBackStack();
            }
            // These run in every browser case, whether the browser navigated up or closed. They
            // hide the browser's own action bar and end its adapter's selection mode.
            FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
            FileBrowserFragment.fileAdapter.selectionMode = false;
        } else {
            // Without a browser, back returns to ImageAlbumActivity with "adFlag" set to
            // "notLoad". super.onBackPressed is not called. CLEAR_TOP closes the activities above
            // ImageAlbumActivity if it is already in the task.
            intent = new Intent(this, ImageAlbumActivity.class);
            intent.putExtra("adFlag", "notLoad");
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                if (fragment instanceof FileBrowserFragment) {
                    String path = "";
                    if (AppUtils.sessionCount > 0) {
                        if (AppUtils.sessionCount == 1) {
                            path = FileBrowserFragment.currentPath();
                            mainFragment.showStorageList();
                            FileBrowserFragment.functionLayout.setVisibility(View.GONE);
                            FileBrowserFragment.functionVisible = false;
                        } else {
                            path = FileBrowserFragment.parentPath();
                        }
                        AppUtils.sessionCount = AppUtils.sessionCount - 1;

                        FileBrowserFragment.loadPath(this, path);
                    } else {
                        AppUtils.bannerShown = false;
                        selectAllIcon.setVisibility(View.VISIBLE);
                        loadAlbumData(albumData.bucketId);
                        getSupportFragmentManager().popBackStack();
                    }
                    FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
                    FileBrowserFragment.fileAdapter.selectionMode = false;
                } else {
                    intent = new Intent(this, ImageAlbumActivity.class);
                    intent.putExtra("adFlag", "notLoad");
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                }
                break;
            default:
                // Other menu items go to the superclass, but its result is discarded.
                super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits getMessage to the time the
        // screen is visible and keeps each register matched by one unregister.
        ViewUtils.getBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewUtils.getBus().unregister(this);
    }
}
