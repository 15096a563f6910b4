/*
 * Lists the videos of one MediaStore bucket and runs actions on the ones the user selects.
 * onCreate reads the album from the intent, wires the views and calls loadVideos, which queries
 * MediaStore, fills the videos list and has refreshVideoList swap in a fresh VideoAdapter.
 * Bottom-bar taps reach onClick, which shares, asks to delete, opens the move browser or shows an
 * options sheet, handing the work to listener classes that receive this activity. While a
 * FileBrowserFragment is shown, back and the up arrow walk its folders through static state in
 * AppUtils and FileBrowserFragment, and leaving it reloads the album.
 */
package com.meldavia.filemanager.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.common.ViewUtils;
import app.ui.listener.VideoCopyListener;
import app.ui.listener.VideoRenameListener;
import app.ui.listener.OpenVideoClickListener;
import app.ui.listener.AddFavoriteVideosClickListener;
import app.ui.listener.VideoDetailsClickListener;
import app.ui.listener.AllVideoRefreshListener;
import app.ui.listener.AllVideoDeleteConfirmListener;
import app.ui.listener.AllVideoCancelListener;
import app.adapter.VideoAdapter;
import app.filemanager.storage.FileBrowserFragment;
import app.model.AlbumData;
import app.model.MediaItem;
import app.files.AppUtils;
import fileops.core.io.FileOperations;
import com.squareup.otto.Subscribe;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.extras.WrapContentGridLayoutManager;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the videos of one MediaStore bucket, taken from the "vidAlbumData" extra, in a
 * three-column grid. Selected items can be shared, moved, deleted or given more options. Move
 * opens FileBrowserFragment over the list in R.id.frameContainer.
 */
public class AllVideoActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public TextView title;
    public ImageView selectAllIcon;
    public LinearLayout shareLayout, actionsLayout, moreLayout, deleteLayout, moveLayout, emptyLayout;
    public ContentValues values;
    public FileBrowserFragment currentFragment, listFragment;

    /**
     * Static, so every AllVideoActivity instance shares one reference and the most recent onCreate
     * decides which RecyclerView it points at.
     */
    public static RecyclerView videoRecycler;
    public VideoAdapter adapter;
    public ArrayList<MediaItem> videos;
    public SwipeRefreshLayout refreshLayout;
    public Boolean alreadyFavorite = false;
    public AlbumData albumData;
    public InputMethodManager inputMethodManager;
    public Dialog dialog;

    /**
     * Hides the bottom action bar and hands the selected paths to a new FileBrowserFragment.
     * forAction and forCase pass straight through, for example ("move", "moveVideo").
     */
    public void openFragment(String forAction, String forCase) {
        // The list's own action bar is hidden while the browser covers it; getMessage can make it
        // visible again.
        actionsLayout.setVisibility(View.GONE);
        // The fragment receives selectedItemPaths of the adapter current at this moment, so the
        // selection must be made before any refreshVideoList replaces the adapter.
        currentFragment = new FileBrowserFragment(forAction, forCase, adapter.selectedItemPaths);
        // add the fragment over the list and put the transaction on the back stack
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.add(R.id.frameContainer, currentFragment, null);
        ft.addToBackStack(null);
        // Unlike commit, this does not throw when the activity state has already been saved,
        // though the transaction may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.llShare: {
                try {
                    // With no selection, or a null selection list, only a toast is shown and no
                    // intent is sent.
                    if (adapter.selectedItemPaths != null && adapter.selectedItemPaths.size() > 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                        intent.setType("video/*");
                        ArrayList<Uri> files = new ArrayList<Uri>();

                        for (String path : adapter.selectedItemPaths) {
                            File file = new File(path);
                            Uri uri;
                            // From API 23 each file is exposed as a content URI through the app's
                            // FileProvider authority; earlier releases get plain file URIs.
                            // FileProvider throws IllegalArgumentException for a path outside its
                            // configured roots, which the catch below only logs.
                            if (Build.VERSION.SDK_INT >= 23) {
                                uri = FileProvider.getUriForFile(AllVideoActivity.this, "com.meldavia.filemanager.provider", file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            files.add(uri);
                        }
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        // The read grant lets the receiving app open the content URIs built above.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        Toasty.info(AllVideoActivity.this, "Try after selecting videos", Toast.LENGTH_LONG, true).show();
                    }
                } catch (Exception e) {
                    Log.e("TAG", "Share issue => " + e.getMessage());
                }
                break;
            }

            case R.id.llMove: {
                openFragment("move", "moveVideo");
            }
            break;

            case R.id.llDelete: {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Delete");
                    String deleteMessage = "Are you sure, you want to delete?";
                    // The plural wording is used only when more than one item is selected;
                    // deletion itself is done by AllVideoDeleteConfirmListener.
                    if (adapter.selectedItems.size() > 1) {
                        deleteMessage = "Are you sure, you want to delete selected items?";
                    }
                    builder.setMessage(deleteMessage);
                    builder.setPositiveButton("YES", new AllVideoDeleteConfirmListener(this));
                    builder.setNegativeButton("NO", new AllVideoCancelListener(this));
                    builder.show();
                } catch (Exception e) {
                    Log.e("TAG", "Delete Issue => " + e.getMessage());
                }
            }
            break;

            case R.id.llMore: {

                com.google.android.material.bottomsheet.BottomSheetDialog optionsBottomSheet;
                optionsBottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(AllVideoActivity.this);
                // The sheet view is inflated fresh on each tap, so every control starts in its
                // layout default state and the else branch has no alpha to restore.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_options, null);
                optionsBottomSheet.setContentView(dialogView);
                optionsBottomSheet.setCancelable(true);

                LinearLayout llCopy = dialogView.findViewById(R.id.llCopy);
                TextView textCopy = dialogView.findViewById(R.id.tvCopy);

                LinearLayout llFavorite = dialogView.findViewById(R.id.llFavorite);
                TextView tvFavorite = dialogView.findViewById(R.id.tvFavorite);

                LinearLayout llCompress = dialogView.findViewById(R.id.llCompress);
                TextView tvCompress = dialogView.findViewById(R.id.tvCompress);

                LinearLayout llRename = dialogView.findViewById(R.id.llRename);
                TextView tvRename = dialogView.findViewById(R.id.tvRename);
                ImageView renameImage = dialogView.findViewById(R.id.ivRename);

                LinearLayout llOpenApp = dialogView.findViewById(R.id.llOpenApp);
                TextView tvOpenApp = dialogView.findViewById(R.id.tvOpenaApp);
                ImageView ivOpenApp = dialogView.findViewById(R.id.ivOpenApp);

                LinearLayout llDetails = dialogView.findViewById(R.id.llDetails);
                TextView tvDetails = dialogView.findViewById(R.id.tvDetails);
                ImageView ivDetails = dialogView.findViewById(R.id.ivDetails);

                // Rename, open-with and details act on a single item, so with two or more selected
                // they are disabled and their icons dimmed to alpha 60 out of 255; copy and
                // favorite stay enabled either way.
                if (adapter.selectedItems.size() > 1) {
                    llRename.setEnabled(false);
                    tvRename.setEnabled(false);
                    tvRename.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                    renameImage.setAlpha(60);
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

                llCopy.setOnClickListener(new VideoCopyListener(this, optionsBottomSheet));
                llRename.setOnClickListener(new VideoRenameListener(this, optionsBottomSheet));
                llOpenApp.setOnClickListener(new OpenVideoClickListener(this, optionsBottomSheet));
                llFavorite.setOnClickListener(new AddFavoriteVideosClickListener(this, optionsBottomSheet));
                llDetails.setOnClickListener(new VideoDetailsClickListener(this, optionsBottomSheet));

                optionsBottomSheet.show();
                // Window size and background are set after show(), once the dialog window exists,
                // so the sheet fills the screen over a transparent background.
                optionsBottomSheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                optionsBottomSheet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            break;

            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video);
        // Status bar colour is white from API 23, colorIconTxt on the releases between KitKat and
        // 23, and left unchanged at KitKat and below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorIconTxt));
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // This instance is never added to the fragment manager; it is only used to call
        // showStorageList when back reaches browser depth 1.
        listFragment = new FileBrowserFragment();

        // The loader is a static field shared by every FileBrowserFragment, so it is set here
        // before openFragment can create one.
        FileBrowserFragment.fileLoader = new FileOperations(this);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The extra is required: name and bucketId are dereferenced right after, so a missing
        // extra ends in a NullPointerException.
        albumData = (AlbumData) getIntent().getSerializableExtra("vidAlbumData");

        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.tvTitle);
        title.setText(albumData.name);
        selectAllIcon = toolbar.findViewById(R.id.ivSelectAll);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        videoRecycler = findViewById(R.id.rvVideos);
        emptyLayout = findViewById(R.id.llVideosEmpty);

        actionsLayout = findViewById(R.id.llActions);
        shareLayout = findViewById(R.id.llShare);
        moreLayout = findViewById(R.id.llMore);
        moveLayout = findViewById(R.id.llMove);
        deleteLayout = findViewById(R.id.llDelete);
        refreshLayout = findViewById(R.id.swipeRefresh);

        WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(this, 3);
        videos = new ArrayList<>();
        videoRecycler.setLayoutManager(gridLayoutManager);
        // An adapter over the still-empty list is attached first so the RecyclerView has one
        // before the query; loadVideos then replaces it through refreshVideoList.
        adapter = new VideoAdapter(AllVideoActivity.this, videos, AllVideoActivity.this, "vid");
        videoRecycler.setAdapter(adapter);
        loadVideos(albumData.bucketId);

        refreshLayout.setOnRefreshListener(new AllVideoRefreshListener(this));
        shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

    }

    /**
     * Returns the rebuilt videos list for the given bucket id, newest DATE_MODIFIED first. The
     * field is replaced by a new list rather than cleared, so when the query returns null the
     * field is left empty but refreshVideoList is not called and the screen keeps showing the
     * previous adapter's items.
     */
    public ArrayList<MediaItem> loadVideos(String id) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.WIDTH,
                MediaStore.Video.VideoColumns.HEIGHT,
                MediaStore.Video.VideoColumns.RESOLUTION,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.MIME_TYPE};

        String selection = MediaStore.Video.VideoColumns.BUCKET_ID + "=?";
        // The bucket id is bound through the ? placeholder rather than concatenated into the
        // selection string.
        String[] selectionArgs = {id + ""};
        String sortOrder = MediaStore.Video.VideoColumns.DATE_MODIFIED + " desc";
        Cursor albumCursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        videos = new ArrayList<>();

        if (albumCursor != null && albumCursor.getCount() >= 0) {
            while (albumCursor.moveToNext()) {
                try {
                    MediaItem obj = new MediaItem();
                    String size = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                    obj.size = size;

                    // Rows whose SIZE is null or not above zero are skipped, for example "0";
                    // "1048576" is kept. A non-numeric size makes parseDouble throw
                    // NumberFormatException, which the catch below absorbs, dropping only that
                    // row.
                    if (size != null && Double.parseDouble(size) > 0) {
                        obj.id = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                        obj.path = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                        obj.title = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
                        obj.width = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                        obj.height = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                        obj.resolution = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION));
                        obj.duration = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                        obj.dateModified = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED));
                        obj.dateAdded = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
                        obj.displayName = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE));

                        File videoFile = new File(obj.path);
                        // Same URI choice as in sharing: a FileProvider content URI from API 23, a
                        // file URI before it.
                        Uri m = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(this, "com.meldavia.filemanager.provider", videoFile): Uri.fromFile(videoFile);
                        // MediaPlayer.create returns null when the file cannot be prepared, and
                        // then the MediaStore duration, width and height stay. Otherwise the
                        // decoder's values replace them, duration in milliseconds. One player is
                        // created per kept row, so load time grows with the number of videos.
                        MediaPlayer mp = MediaPlayer.create(this, m);
                        if (mp != null) {
                            obj.duration = String.valueOf(mp.getDuration());
                            obj.width = String.valueOf(mp.getVideoWidth());
                            obj.height = String.valueOf(mp.getVideoHeight());
                            // Released right after reading so each row's native player is freed
                            // before the next one is created.
                            mp.release();
                        }
                        videos.add(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            albumCursor.close();
            // Only reached when the query returned a cursor; it rebuilds the adapter around the
            // new list or shows the empty layout.
            refreshVideoList();
        }
        return videos;
    }

    /**
     * Otto delivers String events here only between register in onStart and unregister in onStop.
     * While bannerShown is false, "finish" hides the action bar and any other string shows it.
     */
    @Subscribe
    public void getMessage(String s) {
        if (!AppUtils.bannerShown) {
            if (s.equals("finish")) {
                actionsLayout.setVisibility(View.GONE);
            } else {
                actionsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A new VideoAdapter is built on each call, so the previous adapter and its selection are
     * dropped and adapter now refers to the new one; an empty list shows emptyLayout instead of
     * the grid.
     */
    public void refreshVideoList() {
        if (videos.size() > 0) {
            videoRecycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter = new VideoAdapter(AllVideoActivity.this, videos, AllVideoActivity.this, "vid");
            videoRecycler.setAdapter(adapter);
        } else {
            videoRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While FileBrowserFragment is in the container, back walks up its folders.
     * AppUtils.sessionCount is the depth: 3 loads the parent and becomes 2, while 1 returns to the
     * storage list and becomes 0. At 0 the fragment is popped and the album is reloaded, since a
     * move may have changed it. Otherwise VideoAlbumActivity is brought back.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof FileBrowserFragment) {
            if (AppUtils.sessionCount > 0) {
                String path = "";
                if (AppUtils.sessionCount == 1) {
                    // At depth 1 the current path is read before showStorageList changes the
                    // fragment's view, and the fragment's function bar is hidden with its flag
                    // cleared.
                    path = FileBrowserFragment.currentPath();
                    listFragment.showStorageList();
                    FileBrowserFragment.functionLayout.setVisibility(View.GONE);
                    FileBrowserFragment.functionVisible = false;
                } else {
                    path = FileBrowserFragment.parentPath();
                }
                AppUtils.sessionCount--;
                FileBrowserFragment.loadPath(this, path);
            } else {
                // bannerShown is reset so getMessage responds again, and the album is reloaded
                // before popBackStack removes the browser, picking up any videos that were moved.
                AppUtils.bannerShown = false;
                loadVideos(albumData.bucketId);
                getSupportFragmentManager().popBackStack();
            }
            // Runs on both inner branches: the fragment's action bar is hidden and its adapter
            // leaves selection mode.
            FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
            FileBrowserFragment.fileAdapter.selectionMode = false;
        } else {
            // FLAG_ACTIVITY_CLEAR_TOP finishes this activity when VideoAlbumActivity is already
            // below it in the task; the "adFlag" extra is passed as "notLoad".
            startActivity(new Intent(AllVideoActivity.this, VideoAlbumActivity.class).putExtra("adFlag", "notLoad").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same steps as onBackPressed, so the up arrow and the back key move through the
                // browser identically; a change to one needs the same change in the other.
                if (getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof FileBrowserFragment) {
                    if (AppUtils.sessionCount > 0) {
                        String path = "";
                        if (AppUtils.sessionCount == 1) {
                            path = FileBrowserFragment.currentPath();
                            listFragment.showStorageList();
                            FileBrowserFragment.functionLayout.setVisibility(View.GONE);
                            FileBrowserFragment.functionVisible = false;
                        } else {
                            path = FileBrowserFragment.parentPath();
                        }
                        AppUtils.sessionCount--;
                        FileBrowserFragment.loadPath(this, path);
                    } else {
                        AppUtils.bannerShown = false;
                        loadVideos(albumData.bucketId);
                        getSupportFragmentManager().popBackStack();
                    }
                    FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
                    FileBrowserFragment.fileAdapter.selectionMode = false;
                } else {
                    startActivity(new Intent(AllVideoActivity.this, VideoAlbumActivity.class).putExtra("adFlag", "notLoad").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                }

                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the bus from delivering to a stopped
        // activity.
        ViewUtils.getBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewUtils.getBus().unregister(this);
    }
}
