/*
 * Lists the device's music tracks from the MediaStore and lets the user delete, share, move, copy,
 * rename, open, favorite or inspect the selected ones. onCreate wires the views and starts
 * AudioLoadTask, whose background step builds AudioItem objects and publishes them through the
 * static audioList, after which AllMusicAdTask runs on the main thread. Move opens a
 * FileBrowserFragment over frameContainer; back and up navigation then walk folders using
 * AppUtils.sessionCount and the fragment's static path helpers before popping it. String events
 * from the bus, received only between onStart and onStop, show or hide the bottom action bar.
 */
package com.meldavia.filemanager.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdLoader;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.common.ViewUtils;
import app.ui.listener.CopyMusicClickListener;
import app.ui.listener.MusicCancelClickListener;
import app.ui.listener.MusicDeleteClickListener;
import app.ui.listener.MusicDetailsClickListener;
import app.ui.listener.MusicFavoriteAddListener;
import app.ui.listener.MusicOpenListener;
import app.ui.listener.MusicRefreshListener;
import app.ui.listener.MusicRenameListener;
import app.ui.listener.AllMusicAdTask;
import app.adapter.AudioListAdapter;
import app.files.AdHelper;
import app.files.AppUtils;
import app.filemanager.storage.FileBrowserFragment;
import app.model.AudioItem;
import fileops.core.io.FileOperations;
import com.squareup.otto.Subscribe;

import com.airbnb.lottie.LottieAnimationView;
import com.meldavia.filemanager.R;
import com.meldavia.filemanager.extras.WrapContentLinearLayoutManager;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

public class AllMusicActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public TextView titleView;
    public ImageView selectAllView;
    /**
     * Static, so this list, the recycler view, the empty view and the adapter are shared by every
     * instance and reachable from other classes without an activity reference; each onCreate
     * overwrites them with its own views.
     */
    public static ArrayList<Object> audioList;
    public static RecyclerView musicList;
    public static LinearLayout emptyLayout;
    public LinearLayout actionsLayout;
    public LinearLayout shareLayout, moreLayout, moveLayout, deleteLayout;
    public static AudioListAdapter musicAdapter;
    /**
     * Number of tracks added by the last getAudioList run; it is reset to zero at the start of
     * that run, so it ends equal to the published list's size. It is written on the task's
     * background thread.
     */
    public int audioCount;
    public FileBrowserFragment contentFragment, homeFragment;
    public AlertDialog dialog;
    public ContentValues contentValues;
    public InputMethodManager inputMethodManager;
    public WrapContentLinearLayoutManager layoutManager;
    public LottieAnimationView loaderView;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public LinearLayout adContainer;
    public AdLoader adLoader;

    /**
     * hiddenFolderFound carries one row's hidden-folder result from the path scan to the
     * keep-or-skip decision in getAudioList, and is reset to false once read.
     */
    public Boolean alreadyFavorite = false, hiddenFolderFound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_music);
        AdHelper.showRandomInterstitial(this, 3, 1);

        // Every setup step sits in one try block, so if any lookup or call throws, the steps after
        // it are skipped and only the stack trace is printed, leaving later fields null.
        try {
            Window window = this.getWindow();
            // setStatusBarColor exists from API 21. On M and later the bar is white, above KITKAT
            // but below M colorIconTxt is used, and on KITKAT or older no color is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

                window.setStatusBarColor(getResources().getColor(R.color.colorIconTxt));
            }
            // The color set above only shows when the window draws the system bar backgrounds
            // itself, which this flag requests.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            adContainer = findViewById(R.id.llAdView);

            setupToolbar();

            homeFragment = new FileBrowserFragment();
            // The loader is a static field on FileBrowserFragment, so it is already set by the
            // time openFragment adds one of those fragments.
            FileBrowserFragment.fileLoader = new FileOperations(this);
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            musicList = findViewById(R.id.rvMusic);
            emptyLayout = findViewById(R.id.llMusicEmpty);
            actionsLayout = findViewById(R.id.llActions);
            shareLayout = findViewById(R.id.llShare);
            moreLayout = findViewById(R.id.llMore);
            moveLayout = findViewById(R.id.llMove);
            deleteLayout = findViewById(R.id.llDelete);
            loaderView = findViewById(R.id.lav_loader);
            progressBar = findViewById(R.id.pb);
            swipeRefresh = findViewById(R.id.swipeRefresh);

            layoutManager = new WrapContentLinearLayoutManager(this);
            musicList.setLayoutManager(layoutManager);

            // audioList must exist before the task starts; getAudioList hands over a new one when done.
            // The adapter below is handed this same list instance.
            audioList = new ArrayList<>();
            // onPostExecute runs on the main thread only after onCreate returns, so the adapter
            // assigned just below is in place by then, even though execute is called first.
            new AudioLoadTask().execute();

            musicAdapter = new AudioListAdapter(AllMusicActivity.this, audioList, AllMusicActivity.this);
            musicList.setAdapter(musicAdapter);

            swipeRefresh.setOnRefreshListener(new MusicRefreshListener(AllMusicActivity.this));

            // All four action buttons share onClick, which tells them apart by view id.
            shareLayout.setOnClickListener(this);
            moreLayout.setOnClickListener(this);
            moveLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the toolbar as the action bar with its own title TextView, so the built-in title is
     * hidden. The up arrow shows ic_back, and its taps reach onOptionsItemSelected as
     * android.R.id.home.
     */
    public void setupToolbar() {

        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.tvTitle);
        titleView.setText("Audios & Musics");
        selectAllView = toolbar.findViewById(R.id.ivSelectAll);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
    }

    /**
     * Inner, non-static task, so it reads the outer activity's fields directly; activity holds
     * that outer instance for code that is handed this task, such as AllMusicAdTask.
     */
    public class AudioLoadTask extends AsyncTask<Void, Void, Void> {
        public AllMusicActivity activity = AllMusicActivity.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before the background step, so the spinner is
            // visible for the whole query.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Runs off the main thread, so view work has to wait for onPostExecute.
            getAudioList();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // onPostExecute already runs on the main thread, where runOnUiThread executes the
            // runnable at once instead of posting it.
            runOnUiThread(new AllMusicAdTask(this));
        }
    }

    /**
     * This runs from the task's background method, so it only builds data and touches no views.
     * It fills a list of its own and hands it over when done, so the list on screen is never
     * changed under its adapter.
     */
    private void getAudioList() {
        // This local list shadows the static field of the same name until the final assignment.
        ArrayList<Object> audioList = new ArrayList<>();
        this.audioCount = 0;

        AudioItem audioItem = null;

        ContentResolver contentResolver = getContentResolver();
        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ALBUM_ID};

        // Newest modified files come first. The selection keeps only rows flagged as music with a
        // non-empty title, and it needs no selection arguments because its values are literals.
        String orderBy = MediaStore.Audio.Media.DATE_MODIFIED + " desc";
        String selection = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != ''";
        // query can return null, and the branches below treat null like an empty result.
        Cursor audioCursor = contentResolver.query(audioUri, projection, selection, null, orderBy);


        if (audioCursor != null && audioCursor.getCount() > 0) {
            // Rows are visited by absolute position, so moveToPosition(i) places the cursor on row
            // i before its columns are read.
            for (int i = 0; i < audioCursor.getCount(); i++) {
                audioCursor.moveToPosition(i);

                // The setting is read again for each row. When it is true every row is kept; when
                // it is false, rows under dot-folders are dropped.
                boolean hidden = AppUtils.getBoolean(this, "isHiddenShowing");
                if (!hidden) {
                    // skip files that lie inside a hidden (dot) folder
                    String filePath = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // A null, empty or slash-free path is not scanned, and its row is kept.
                    if (filePath != null && !filePath.equals("") && filePath.contains("/")) {

                        // Splitting an absolute path gives an empty first segment, which index 0
                        // skips. Example: "/storage/emulated/0/.cache/a.mp3" splits into "",
                        // "storage", "emulated", "0", ".cache", "a.mp3"; ".cache" at index 4
                        // starts with a dot, so the row is skipped. The file name is the last
                        // segment and is checked too, so "/music/.a.mp3" is also dropped.
                        String pathSegments[] = filePath.split("/");
                        for (int j = 0; j < pathSegments.length; j++) {
                            if (j != 0) {
                                if (pathSegments[j].startsWith(".")) {
                                    hiddenFolderFound = true;
                                    break;
                                }
                            }
                        }
                    }
                    // The flag is cleared here before the next row, so one hidden file does not
                    // exclude every later row.
                    if (hiddenFolderFound) {
                        hiddenFolderFound = false;
                    } else {

                        // Columns are looked up by name for each row; getColumnIndex gives -1 only
                        // for a column missing from the projection, and every name read here is in
                        // it.
                        long id = audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        String filename = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        String artist = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        String album = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        int duration = audioCursor.getInt(audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        int track = audioCursor.getInt(audioCursor.getColumnIndex(MediaStore.Audio.Media.TRACK));
                        long artist_id = audioCursor.getInt(audioCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                        long albumId = audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                        final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
                        final Uri albumArtUri = ContentUris.withAppendedId(artworkUri, albumId);

                        audioItem = new AudioItem(id, filePath, albumId, artist_id, filename, artist, album, duration, track, albumArtUri.toString(), 0);

                        audioList.add(audioItem);
                        this.audioCount++;
                    }
                } else {

                    // Same extraction as the branch above, used when hidden files are shown, so no
                    // path check is made.
                    long id = audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    String filePath = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String filename = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    String artist = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String album = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    int duration = audioCursor.getInt(audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    int track = audioCursor.getInt(audioCursor.getColumnIndex(MediaStore.Audio.Media.TRACK));
                    long artist_id = audioCursor.getInt(audioCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                    long albumId = audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
                    final Uri albumArtUri = ContentUris.withAppendedId(artworkUri, albumId);

                    audioItem = new AudioItem(id, filePath, albumId, artist_id, filename, artist, album, duration, track, albumArtUri.toString(), 0);

                    audioList.add(audioItem);
                    this.audioCount++;
                }
            }

            // The cursor is closed on both non-null paths; a null cursor has nothing to close.
            audioCursor.close();
        } else if (audioCursor != null) {
            audioCursor.close();
        }
        // Published even when empty, so a null cursor or a query with no rows replaces the
        // previous list with an empty one.
        AllMusicActivity.audioList = audioList;
    }

    /**
     * Builds a new adapter instead of changing the old one's data, so the static musicAdapter,
     * which onClick and openFragment read, points to the new adapter afterwards. Null or empty
     * data hides the list, shows emptyLayout and leaves the current adapter in place.
     */
    public void updateList(ArrayList<Object> data) {
        if (data != null && data.size() > 0) {

            musicList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            musicAdapter = new AudioListAdapter(AllMusicActivity.this, data, AllMusicActivity.this);
            musicList.setAdapter(musicAdapter);
        } else {

            musicList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Otto calls this for String events posted on the bus while the activity is registered.
     * "finish" hides the action bar and any other string shows it, but every message is ignored
     * while AppUtils.bannerShown is true.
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

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events arrive only while the
        // activity is visible; the two calls must stay paired.
        ViewUtils.getBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewUtils.getBus().unregister(this);
    }

    /**
     * The up button runs the same folder walk as onBackPressed, except that at the last level it
     * does not hide functionLayout or clear functionVisible.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            boolean isFragmentOnTop = (getSupportFragmentManager().findFragmentById(R.id.frameContainer)
                    instanceof FileBrowserFragment);

            if (isFragmentOnTop) {

                String path;
                if (AppUtils.sessionCount > 0) {
                    if (AppUtils.sessionCount == 1) {
                        path = FileBrowserFragment.currentPath();
                        homeFragment.showStorageList();
                    } else {
                        path = FileBrowserFragment.parentPath();
                    }

                    AppUtils.sessionCount--;
                    FileBrowserFragment.loadPath(this, path);
                } else {
                    AppUtils.bannerShown = false;

                    musicAdapter.notifyDataSetChanged();
                    getSupportFragmentManager().popBackStack();

                    Intent i = new Intent(AllMusicActivity.this, AllMusicActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_down,
                            R.anim.slide_out_down);
                }
                FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
                FileBrowserFragment.fileAdapter.selectionMode = false;
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_down,
                        R.anim.slide_out_down);
            }
        } else {
            super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // findFragmentById returns the fragment most recently added to frameContainer, so this is
        // true while a FileBrowserFragment opened by openFragment is showing.
        boolean isFragmentOnTop = (getSupportFragmentManager().findFragmentById(R.id.frameContainer)
                instanceof FileBrowserFragment);

        if (isFragmentOnTop) {

            String path;
            // sessionCount counts the folders entered inside the browser. Example starting at 3:
            // back loads parentPath and the count drops to 2, then to 1; at 1 the storage list is
            // shown, currentPath is loaded and the count drops to 0; a back at 0 closes the
            // fragment.
            if (AppUtils.sessionCount > 0) {

                if (AppUtils.sessionCount == 1) {
                    path = FileBrowserFragment.currentPath();

                    homeFragment.showStorageList();
                    FileBrowserFragment.functionLayout.setVisibility(View.GONE);
                    FileBrowserFragment.functionVisible = false;
                } else {

                    path = FileBrowserFragment.parentPath();
                }

                AppUtils.sessionCount--;

                FileBrowserFragment.loadPath(this, path);

            } else {

                // Leaving the browser clears the banner flag so bus messages act on the action bar
                // again, pops the fragment added by openFragment, and starts this activity anew
                // with FLAG_ACTIVITY_CLEAR_TOP.
                AppUtils.bannerShown = false;

                musicAdapter.notifyDataSetChanged();
                getSupportFragmentManager().popBackStack();

                Intent i = new Intent(AllMusicActivity.this, AllMusicActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_down,
                        R.anim.slide_out_down);
            }

            // Both the folder steps and the closing path leave the browser's action bar hidden and
            // its selection mode off.
            FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
            FileBrowserFragment.fileAdapter.selectionMode = false;
        } else {

            // With no browser fragment on top, the default back handling runs, with the slide-down
            // animation.
            super.onBackPressed();

            overridePendingTransition(R.anim.slide_in_down,
                    R.anim.slide_out_down);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDelete:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Delete");
                    // Only the wording depends on the selection count; the YES and NO listeners
                    // handle the answer.
                    if (musicAdapter.selectedItems.size() > 1) {
                        builder.setMessage("Are you sure, you want to delete selected items?");
                    } else {
                        builder.setMessage("Are you sure, you want to delete?");
                    }
                    builder.setPositiveButton("YES", new MusicDeleteClickListener(this));
                    builder.setNegativeButton("NO", new MusicCancelClickListener(this));
                    builder.show();
                } catch (Exception e) {
                    Log.d("TAG", "Delete Issue => " + e);
                }
                break;
            case R.id.llShare:
                try {
                    // Sharing needs at least one selected path; each entry of selectedNames is
                    // turned into a File.
                    if (musicAdapter.selectedNames != null && musicAdapter.selectedNames.size() > 0) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        shareIntent.setType("audio/*");
                        ArrayList<Uri> fileUri = new ArrayList<>();
                        for (String str : musicAdapter.selectedNames) {
                            File file = new File(str);
                            // On M and later each file goes through FileProvider, whose authority
                            // must match a provider declared in the app manifest, or getUriForFile
                            // throws and the share is only logged. Below M a plain file URI is
                            // used.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                fileUri.add(FileProvider.getUriForFile(AllMusicActivity.this, "com.meldavia.filemanager.provider", file));
                            } else {
                                fileUri.add(Uri.fromFile(file));
                            }
                        }
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUri);
                        // Lets the receiving app read the FileProvider content URIs.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(shareIntent);
                    } else {
                        Toasty.info(this, "Try after selecting audios", Toast.LENGTH_LONG, true).show();
                    }
                } catch (Exception e) {
                    Log.d("TAG", "Share issue => " + e);
                }
                break;
            case R.id.llMove:
                // Opens the browser in "move" mode with the selected paths, where the user picks a
                // target folder.
                openFragment("move", "moveMusic");
                break;
            case R.id.llMore:

                // A fresh sheet view is inflated on each click, so enabled states and image alpha
                // start from the layout's defaults; that is why the single-item branch below needs
                // no alpha reset.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(AllMusicActivity.this);
                View sheetView = LayoutInflater.from(AllMusicActivity.this).inflate(R.layout.dialog_options, null);
                bottomSheetDialog.setContentView(sheetView);
                bottomSheetDialog.setCancelable(true);

                LinearLayout copyLayout = sheetView.findViewById(R.id.llCopy);
                TextView aboutCopyTextView = sheetView.findViewById(R.id.tvCopy);
                LinearLayout favoriteLayout = sheetView.findViewById(R.id.llFavorite);
                TextView aboutFavoriteTextV = sheetView.findViewById(R.id.tvFavorite);
                LinearLayout compressLayout = sheetView.findViewById(R.id.llCompress);
                TextView aboutCompressTextV = sheetView.findViewById(R.id.tvCompress);
                LinearLayout renameLayout = sheetView.findViewById(R.id.llRename);
                TextView aboutRenameTextView = sheetView.findViewById(R.id.tvRename);
                ImageView renameImageView = sheetView.findViewById(R.id.ivRename);
                LinearLayout openAppLayout = sheetView.findViewById(R.id.llOpenApp);
                TextView aboutOpenTextView = sheetView.findViewById(R.id.tvOpenaApp);
                ImageView openImageView = sheetView.findViewById(R.id.ivOpenApp);
                LinearLayout detailsLayout = sheetView.findViewById(R.id.llDetails);
                TextView aboutDetailsTextV = sheetView.findViewById(R.id.tvDetails);
                ImageView detailsImageView = sheetView.findViewById(R.id.ivDetails);

                // single-item actions are disabled when several items are selected
                if (musicAdapter.selectedItems.size() > 1) {

                    renameLayout.setEnabled(false);
                    aboutRenameTextView.setEnabled(false);
                    aboutRenameTextView.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                    // Alpha 60 out of 255 dims the icon, matching the greyed colorWhite_off1 text.
                    renameImageView.setImageAlpha(60);
                    openAppLayout.setEnabled(false);
                    aboutOpenTextView.setEnabled(false);
                    aboutOpenTextView.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                    openImageView.setImageAlpha(60);
                    detailsLayout.setEnabled(false);
                    aboutDetailsTextV.setEnabled(false);
                    aboutDetailsTextV.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                    detailsImageView.setImageAlpha(60);
                } else {

                    renameLayout.setEnabled(true);
                    aboutRenameTextView.setEnabled(true);
                    aboutRenameTextView.setTextColor(getResources().getColor(R.color.colorLable));
                    openAppLayout.setEnabled(true);
                    aboutOpenTextView.setEnabled(true);
                    aboutOpenTextView.setTextColor(getResources().getColor(R.color.colorLable));
                    detailsLayout.setEnabled(true);
                    aboutDetailsTextV.setEnabled(true);
                    aboutDetailsTextV.setTextColor(getResources().getColor(R.color.colorLable));
                }

                // Copy and favorite stay enabled for any selection count. The other three keep
                // their listeners even when disabled above, since a disabled view does not deliver
                // clicks.
                copyLayout.setOnClickListener(new CopyMusicClickListener(AllMusicActivity.this, bottomSheetDialog));

                renameLayout.setOnClickListener(new MusicRenameListener(AllMusicActivity.this, bottomSheetDialog));

                openAppLayout.setOnClickListener(new MusicOpenListener(AllMusicActivity.this, bottomSheetDialog));

                favoriteLayout.setOnClickListener(new MusicFavoriteAddListener(AllMusicActivity.this, bottomSheetDialog));

                detailsLayout.setOnClickListener(new MusicDetailsClickListener(AllMusicActivity.this, bottomSheetDialog));


                bottomSheetDialog.show();
                // The window is stretched to full size with a transparent background, so only the
                // sheet's own layout is visible.
                bottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                break;
        }
    }

    /**
     * Hides the music action bar, then adds a FileBrowserFragment for the given mode and the
     * adapter's selected paths over frameContainer. add keeps the music list beneath it, and
     * addToBackStack lets popBackStack in the back handlers remove it; the four animations are
     * enter, exit, pop-enter and pop-exit.
     */
    public void openFragment(String actionMode, String moveType) {

        actionsLayout.setVisibility(View.GONE);

        contentFragment = new FileBrowserFragment(actionMode, moveType, musicAdapter.selectedNames);
        androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,R.anim.exit_to_right);

        transaction.add(R.id.frameContainer, contentFragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
