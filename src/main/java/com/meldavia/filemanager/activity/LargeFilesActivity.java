/*
 * Shows files found by a background large-file scan in a selectable list, with a bottom action bar
 * for share, more options, move and delete. loadLargeFiles starts LargeFileScanTask with a
 * Handler. When the handler gets its message, it requests one native ad if files is non-empty and
 * rebuilds the adapter through showFiles. Move adds a FileBrowserFragment over the list; the back
 * arrow and back key then walk up its folders using the shared AppUtils.sessionCount, and finally
 * pop it and rescan. An Otto bus subscription, live between onStart and onStop, shows or hides the
 * action bar, and the option and dialog listeners are separate classes that receive this activity.
 */
package com.meldavia.filemanager.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FileListAdapter;
import app.filemanager.storage.FileBrowserFragment;
import app.ui.listener.CancelDialogClickListener;
import app.ui.listener.DeleteLargeFilesListener;
import app.ui.listener.LargeFilesAdListener;
import app.ui.listener.LargeFilesAdLoadedListener;
import app.ui.listener.LargeFilesCopyListener;
import app.ui.listener.LargeFilesDetailsClickListener;
import app.ui.listener.LargeFilesFavoriteClickListener;
import app.ui.listener.LargeFilesOpenClickListener;
import app.ui.listener.LargeFilesRenameClickListener;
import app.files.AdHelper;
import app.files.AppUtils;
import app.files.LargeFileScanTask;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import app.common.ViewUtils;
import com.squareup.otto.Subscribe;

import com.airbnb.lottie.LottieAnimationView;
import com.meldavia.filemanager.R;
import com.meldavia.filemanager.extras.WrapContentLinearLayoutManager;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class LargeFilesActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    public FileListAdapter filesAdapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    /**
     * Static list created empty in onCreate. The scan handler checks its size to decide whether to
     * request an ad and passes it to showFiles.
     */
    public static ArrayList<Object> files;
    public LinearLayout actionsLayout;
    public static boolean isSelectMode;
    public LinearLayout shareLayout;
    public LinearLayout moreLayout;
    public LinearLayout moveLayout;
    public LinearLayout deleteLayout;
    /**
     * filesFragment is the fragment added by showFragment for Move. browserFragment is a separate
     * instance that this class never adds; it is used only to call showStorageList during back
     * navigation.
     */
    public FileBrowserFragment filesFragment;
    public FileBrowserFragment browserFragment;
    public AlertDialog alertDialog;
    public FrameLayout frameContainer;
    public static LottieAnimationView loaderAnimation;
    public static ProgressBar progressBar;
    public InputMethodManager inputMethodManager;
    public ContentValues contentValues;
    public WrapContentLinearLayoutManager layoutManager;
    /**
     * Replaced on every loadLargeFiles call, and the scan task receives the new one.
     */
    public Handler handler;
    public LinearLayout adLayout;
    public AdLoader adLoader;
    public boolean alreadyFavorite = false;
    public TextView titleView;
    public Toolbar toolbar;
    public ImageView selectAllIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_files);

        // Shown at every creation, with no check of an intent extra.
        AdHelper.showRandomInterstitial(LargeFilesActivity.this,3, 1);

        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            window.setStatusBarColor(getResources().getColor(R.color.colorIconTxt));
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        toolbar =findViewById(R.id.toolbar);
        titleView =toolbar.findViewById(R.id.tvTitle);
        titleView.setText("Large Files");

        selectAllIcon = toolbar.findViewById(R.id.ivSelectAll);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));

        // Sets a static loader on FileBrowserFragment bound to this activity, so the fragment
        // opened later uses this activity as its context; creating the activity again replaces it.
        FileBrowserFragment.fileLoader = new fileops.core.io.FileOperations(LargeFilesActivity.this);

        recyclerView = findViewById(R.id.rvLargeFiles);
        emptyLayout = findViewById(R.id.llEmpty);

        actionsLayout = findViewById(R.id.llActions);
        shareLayout = findViewById(R.id.llShare);
        moreLayout = findViewById(R.id.llMore);
        moveLayout = findViewById(R.id.llMove);
        deleteLayout = findViewById(R.id.llDelete);
        frameContainer = findViewById(R.id.frameContainer);
        loaderAnimation = findViewById(R.id.lav_loader);
        progressBar = findViewById(R.id.pb);
        adLayout = findViewById(R.id.llAdView);

        files = new ArrayList<>();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        browserFragment = new FileBrowserFragment();
        layoutManager=new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // This activity is both the click and the long-click listener. The selectedFilePaths and
        // selectedItems read by share, more, move and delete belong to whichever adapter is
        // current.
        filesAdapter = new FileListAdapter(this,files, "documents",this,this, "");
        recyclerView.setAdapter(filesAdapter);

        // The scan runs asynchronously, and the list stays on this empty adapter until the handler
        // calls showFiles.
        loadLargeFiles();

        shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When the move browser is on top, back walks up its folders instead of closing the
            // screen. Above 1, sessionCount loads the parent path; at exactly 1 it returns to the
            // storage list and reloads the current path; at 0 it pops the fragment and rescans.
            // Example: at depth 3, the first two presses load parents, the third shows the storage
            // list and the fourth removes the fragment.
            if(getSupportFragmentManager().findFragmentById(R.id.frameContainerLarge)instanceof FileBrowserFragment){
                String path = "";

                if(AppUtils.sessionCount > 0){
                    if(AppUtils.sessionCount == 1){
                        path =FileBrowserFragment.currentPath();
                        browserFragment.showStorageList();
                        FileBrowserFragment.functionLayout.setVisibility(View.GONE);

                        FileBrowserFragment.functionVisible = false;
                    }
                    else{
                        path = FileBrowserFragment.parentPath();
                    }
                    AppUtils.sessionCount -= 1;
                    FileBrowserFragment.loadPath(LargeFilesActivity.this, path);
                }
                else{
                    // bannerShown is cleared before rescanning so that getMessage reacts to bus
                    // events again.
                    AppUtils.bannerShown = false;
                    loadLargeFiles();
                    getSupportFragmentManager().popBackStack();

                }
                // After every back step, hide the fragment's action bar and turn off its
                // selection mode.
                FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
                FileBrowserFragment.fileAdapter.selectionMode = false;
            }
            else{
                AppUtils.bannerShown = false;
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        } else {
            super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {


        // Repeats the toolbar back-arrow steps, so a change to one must be made to the other as
        // well.
        if(getSupportFragmentManager().findFragmentById(R.id.frameContainerLarge)instanceof FileBrowserFragment){
            String path = "";
            if(AppUtils.sessionCount > 0){
                if(AppUtils.sessionCount == 1){
                    path = FileBrowserFragment.currentPath();
                    browserFragment.showStorageList();
                    FileBrowserFragment.functionLayout.setVisibility(View.GONE);
                    FileBrowserFragment.functionVisible = false;
                }
                else{
                    path = FileBrowserFragment.parentPath();
                }
                AppUtils.sessionCount -= 1;
                FileBrowserFragment.loadPath(LargeFilesActivity.this, path);
            }
            else{
                AppUtils.bannerShown = false;
                loadLargeFiles();
                getSupportFragmentManager().popBackStack();
            }
            FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
            FileBrowserFragment.fileAdapter.selectionMode = false;
        }
        else{
            AppUtils.bannerShown = false;
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    }
    public void showFragment(String from, String title){
        actionsLayout.setVisibility(View.GONE);
        // The fragment receives the mode, the title and the current adapter's selected paths, so
        // files must be selected before Move is tapped.
        filesFragment = new FileBrowserFragment(from, title,filesAdapter.selectedFilePaths);
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // add, not replace, keeps the large-file list underneath. addToBackStack lets the
        // popBackStack in the back handling remove the fragment.
        transaction.add(R.id.frameContainerLarge, filesFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * A non-empty list gets a fresh FileListAdapter, which drops any selection held by the
     * previous one. A null or empty list shows the empty layout and leaves the old adapter in
     * place.
     */
    public void showFiles(ArrayList<Object> files){
        if (files != null && files.size() > 0){
            recyclerView.setVisibility(RecyclerView.VISIBLE);
            emptyLayout.setVisibility(RecyclerView.GONE);
            filesAdapter = new FileListAdapter(this,files, "documents",this,this, "");
            recyclerView.setAdapter(filesAdapter);
        }
        else{
            recyclerView.setVisibility(RecyclerView.GONE);
            emptyLayout.setVisibility(RecyclerView.VISIBLE);
        }
    }

    /**
     * Otto calls this for every String posted on the bus while the activity is registered. While
     * bannerShown is true, every message is ignored; otherwise "finish" hides the action bar and
     * any other string shows it.
     */
    @Subscribe
    public void getMessage(String from) {
        if(!AppUtils.bannerShown){
            if(from.equals("finish")){
                actionsLayout.setVisibility(View.GONE);
            }
            else{
                actionsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llShare:
                try {
                    if(filesAdapter.selectedFilePaths != null && filesAdapter.selectedFilePaths.size() > 0){
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND_MULTIPLE);
                        share.putExtra(Intent.EXTRA_SUBJECT, "");
                        ArrayList<Uri> fileUris = new ArrayList<>();

                        for(String path: filesAdapter.selectedFilePaths){
                            File sharedFile = new File(path);
                            Uri uri;
                            // From API 23, the paths become content URIs through the app's
                            // FileProvider authority. getUriForFile throws
                            // IllegalArgumentException for a file outside the provider's
                            // configured roots, and the catch below logs that. Older versions use
                            // plain file URIs.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                uri = FileProvider.getUriForFile(LargeFilesActivity.this, "com.meldavia.filemanager.provider", sharedFile);
                            }
                            else{
                                uri = Uri.fromFile(sharedFile);
                            }
                            fileUris.add(uri);
                        }

                        // The wildcard type lets any app that accepts multiple streams receive
                        // them, and the read-grant flag lets it open the content URIs.
                        String shareVia = "*/*";
                        share.setType(shareVia);
                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(share);
                    }
                    else{
                        Toasty.info(LargeFilesActivity.this, "Try after selecting videos", Toast.LENGTH_LONG, true).show();
                    }

                } catch (Exception e) {
                    Log.e("TAG", "Share issue => " + e.getMessage());
                }
                break;
            case R.id.llMore:
                // A new bottom sheet and view are built on each tap, so the enabled states set
                // below start from the layout's defaults.
                com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_options, null);

                dialog.setContentView(view);
                dialog.setCancelable(true);

                final LinearLayout llCopy = view.findViewById(R.id.llCopy);
                final TextView tvCopy = view.findViewById(R.id.tvCopy);

                final LinearLayout llFav = view.findViewById(R.id.llFavorite);
                final TextView tvFavorite = view.findViewById(R.id.tvFavorite);

                final LinearLayout llCompress = view.findViewById(R.id.llCompress);
                final TextView tvCompress = view.findViewById(R.id.tvCompress);

                final LinearLayout llRename = view.findViewById(R.id.llRename);
                final TextView tvRename = view.findViewById(R.id.tvRename);
                final ImageView iv_rename = view.findViewById(R.id.ivRename);

                final LinearLayout llOpenApp = view.findViewById(R.id.llOpenApp);
                final TextView tvOpenApp = view.findViewById(R.id.tvOpenaApp);
                final ImageView ivOpenApp = view.findViewById(R.id.ivOpenApp);

                final LinearLayout llDetails = view.findViewById(R.id.llDetails);
                final TextView tvDetails = view.findViewById(R.id.tvDetails);
                final ImageView ivDetails = view.findViewById(R.id.ivDetails);

               // With more than one file selected, rename, open-with and details are disabled and
               // their icons dimmed to alpha 60 of 255; copy and favorite stay available.
               if(filesAdapter.selectedItems.size() > 1){
                   llRename.setEnabled(false);
                   tvRename.setEnabled(false);
                   tvRename.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                   iv_rename.setImageAlpha(60);

                   llOpenApp.setEnabled(false);
                   tvOpenApp.setEnabled(false);
                   tvOpenApp.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                   ivOpenApp.setImageAlpha(60);

                   llDetails.setEnabled(false);
                   tvDetails.setEnabled(false);
                   tvDetails.setTextColor(getResources().getColor(R.color.colorWhite_off1));
                   ivDetails.setImageAlpha(60);
               }
               else{
                   llRename.setEnabled(true);
                   tvRename.setEnabled(true);
                   tvRename.setTextColor(getResources().getColor(R.color.colorLable));

                   llOpenApp.setEnabled(true);
                   tvOpenApp.setEnabled(true);
                   tvOpenApp.setTextColor(getResources().getColor(R.color.colorLable));

                   llRename.setEnabled(true);
                   tvDetails.setEnabled(true);
                   tvDetails.setTextColor(getResources().getColor(R.color.colorLable));
               }

                // Each option listener gets this activity and the dialog, so it can read the
                // current selection and close the sheet.
                llCopy.setOnClickListener(new LargeFilesCopyListener(LargeFilesActivity.this, dialog));
                llRename.setOnClickListener(new LargeFilesRenameClickListener(LargeFilesActivity.this, dialog));
                llOpenApp.setOnClickListener(new LargeFilesOpenClickListener(LargeFilesActivity.this,dialog));
                llFav.setOnClickListener(new LargeFilesFavoriteClickListener(LargeFilesActivity.this,dialog));
                llDetails.setOnClickListener(new LargeFilesDetailsClickListener(LargeFilesActivity.this,dialog));

                dialog.show();
                // The window is made full-size with a transparent background after show().
                // requireNonNull throws if the dialog has no window.
                Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                break;

            case R.id.llMove:
                // Opens the browser fragment in move mode for the selected files.
                showFragment("move", "moveDocs");
                break;

            case R.id.llDelete:

                try {
                    // Deletion happens only through the YES listener, and the message turns plural
                    // when more than one item is selected.
                    AlertDialog.Builder builder = new AlertDialog.Builder(LargeFilesActivity.this);
                    builder.setTitle("Delete");
                    builder.setMessage(filesAdapter.selectedItems.size() > 1? "Are you sure, you want to delete selected items?" : "Are you sure, you want to delete?");
                    builder.setPositiveButton("YES", new DeleteLargeFilesListener(LargeFilesActivity.this));
                    builder.setNegativeButton("NO", new CancelDialogClickListener(LargeFilesActivity.this));
                    builder.show();
                } catch (Exception e) {
                    Log.e("TAG", "Delete Issue => " + e.getMessage());
                }

                break;
        }
    }

    /**
     * Returns bytes: a plain file's length, or for a directory the recursive total of all files
     * under it. Example: a folder holding a 100-byte file and a subfolder with a 50-byte file
     * gives 150. A path that is neither file nor directory gives 0, and a directory whose
     * listFiles returns null makes requireNonNull throw NullPointerException.
     */
    public static long getFileSize(File file) {
        long size = 0L;
        if (file.isDirectory()) {
            for (File subFile : Objects.requireNonNull(file.listFiles())) {
                if(subFile.isFile()){
                    size += subFile.length();
                }
                else{
                    size += getFileSize(subFile);
                }
            }
        }
        else{
            if (file.isFile()){
                size += file.length();
            }
        }
        return size;
    }

    public void loadLargeFiles() {
        // Handler(Callback) binds to the calling thread's Looper, so when called from onCreate or
        // the back handling, the callback runs on the main thread and may touch views. Only
        // messages whose what is 100 are acted on. Returning false lets Handler.handleMessage run
        // after the callback.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == 100){
                    if(files.size() > 0){
                        // Builds the native ad loader and requests one ad
                        LargeFilesActivity context = LargeFilesActivity.this;
                        String adUnitId = context.getString(R.string.native_ad_id);
                        AdLoader.Builder loaderBuilder = new AdLoader.Builder(context, adUnitId);
                        LargeFilesAdLoadedListener largeFilesAdLoadedListener = new LargeFilesAdLoadedListener(context);
                        loaderBuilder.forUnifiedNativeAd(largeFilesAdLoadedListener);
                        LargeFilesAdListener largeFilesAdListener = new LargeFilesAdListener(context);
                        loaderBuilder.withAdListener(largeFilesAdListener);
                        AdLoader builtLoader = loaderBuilder.build();
                        context.adLoader = builtLoader;
                        // Requests one native ad; LargeFilesAdLoadedListener receives the ad and
                        // LargeFilesAdListener receives load events. The built loader is kept in
                        // adLoader.
                        builtLoader.loadAds(new AdRequest.Builder().build(), 1);
                    }
                    // Runs whether or not an ad was requested, so an empty result reaches the
                    // empty-state branch of showFiles.
                    showFiles(files);
                }
                return false;
            }
        });
        // The task receives this activity, the new handler, the "largeFiles" mode, and AppUtils'
        // storage names as its arguments.
        new LargeFileScanTask(this, handler, "largeFiles").execute(AppUtils.getStorageNames(this));
    }

    @Override
    public boolean onLongClick(View v) {
       // Returning false leaves long clicks unconsumed.
       return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means getMessage receives bus events only
        // while the activity is started. The pair must stay balanced, since Otto throws
        // IllegalArgumentException when unregistering an object that is not registered.
        ViewUtils.getBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewUtils.getBus().unregister(this);
    }
}
