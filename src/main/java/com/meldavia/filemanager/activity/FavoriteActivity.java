/*
 * Shows the paths saved under "favorite_data" as a list, drops those whose files no longer exist,
 * and opens or acts on them. onCreate loads the list into the shared AppUtils.recentFiles, prunes
 * it, adds a banner ad and calls refreshFavorites, which builds a FileListAdapter with this
 * activity passed as its listener. A tap reaches onClick, which picks an intent from the file
 * extension and starts it; a long press reaches onLongClick, which shows the favorite options
 * sheet. Both read the row position and the path list from tags on the tapped view.
 */
package com.meldavia.filemanager.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import app.ui.listener.FavoriteRemoveListener;
import app.ui.listener.FavoriteDetailsListener;
import app.files.AdHelper;
import app.files.AppUtils;
import app.adapter.FileListAdapter;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.extras.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;

public class FavoriteActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    public Toolbar toolbar;
    public TextView title;
    public ImageView selectAllIcon;
    public RecyclerView favoriteList;
    public LinearLayout emptyLayout, adLayout;
    public FileListAdapter adapter;
    public ArrayList<String> favoritePaths;
    public WrapContentLinearLayoutManager layoutManager;

    @Override
    public void onBackPressed() {
        // Back leaves with the slide-down animation; the up arrow uses the same pair.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorIconTxt));
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.tvTitle);
        title.setText("Favorites");
        selectAllIcon = toolbar.findViewById(R.id.ivSelectAll);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        favoriteList = findViewById(R.id.rvFavorite);
        emptyLayout = findViewById(R.id.llFavEmpty);
        // recentFiles is a static list shared through AppUtils; here it is replaced with the
        // stored favorites on each onCreate, and the adapter reads it directly.
        AppUtils.recentFiles = AppUtils.getStringList(this, "favorite_data");
        if (AppUtils.recentFiles.size() > 0) {
            // Example: ["a", "b", "c"] with b missing removes b at i = 1, steps back to 0, and the
            // next pass checks c at index 1. The pruning changes only the list in memory.
            for (int i = 0; i < AppUtils.recentFiles.size(); i++) {
                File file = new File(AppUtils.recentFiles.get(i));
                if(!file.exists()){
                    AppUtils.recentFiles.remove(i);
                    // the next entry has moved into this index
                    i--;
                }
            }
        }


        adLayout = findViewById(R.id.llAdView);
        // The banner is placed into llAdView at the standard banner size.
        AdHelper.addBannerAd(adLayout, AdSize.BANNER);

        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        favoriteList.setLayoutManager(layoutManager);
        refreshFavorites();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // The up arrow calls super.onBackPressed directly and adds the same slide-down
                // animation as the back key.
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);

                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the total byte size of a file or a directory tree. Directories sum their files and
     * recurse into subfolders, so a folder with a 10-byte file and a subfolder holding a 5-byte
     * file gives 15. A path that is neither file nor directory gives 0, and an unreadable
     * directory, where listFiles returns null, counts as 0.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += child.isFile() ? child.length() : getFolderSize(child);
                }
            }
        } else if (file.isFile()) {
            size += file.length();
        }
        return size;
    }


    /**
     * Builds a new adapter over recentFiles on each call, or shows the empty layout when the list
     * has no entries.
     */
    public void refreshFavorites() {
        if (AppUtils.recentFiles.size() > 0) {
            favoriteList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter = new FileListAdapter(this, AppUtils.recentFiles, "favorite", FavoriteActivity.this, this);
            favoriteList.setAdapter(adapter);
        } else {
            favoriteList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llMain: {
                // The row view must carry its index under R.string.pos and the path list under
                // R.string.favData; the index is read against that tagged list.
                int position = (int) view.getTag(R.string.pos);
                favoritePaths = (ArrayList<String>) view.getTag(R.string.favData);
                String path = favoritePaths.get(position);
                // The name is the text after the last "/"; a path with no slash has lastIndexOf
                // -1, so the whole path is used.
                int lastIndex = path.lastIndexOf("/");
                String name = path.substring(lastIndex + 1, path.length());
                // Names containing an apostrophe are not opened; only an error toast is shown.
                if (!name.contains("\'")) {
                    File file = new File(path);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 23) {
                        uri = FileProvider.getUriForFile(FavoriteActivity.this, "com.meldavia.filemanager.provider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Extensions are matched with case-sensitive endsWith and no dot, so
                    // "report.PDF" falls through to the final branch. Document types set only the
                    // data URI, leaving the type to be resolved from the URI.
                    if (path.endsWith("doc") || path.endsWith("txt") || path.endsWith("pdf") || path.endsWith("doc")
                            || path.endsWith("docx") || path.endsWith("ppt") || path.endsWith("pptx") ||
                            path.endsWith("xls") || path.endsWith("xlsx")) {
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else if (path.endsWith("zip") || path.endsWith("rar") || path.endsWith("7z")) {
                        String type = "application/zip";
                        intent.setDataAndType(uri, type);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else if (path.endsWith("apk")) {
                        // APKs take their own path: from API 23 an install intent with a provider
                        // authority built from the package name, earlier a view intent with a file
                        // URI. It is started and returns before the try below.
                        Uri URI;
                        Intent installIntent;
                        if (Build.VERSION.SDK_INT >= 23) {
                            URI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                            installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        } else {
                            URI = Uri.fromFile(file);
                            installIntent = new Intent(Intent.ACTION_VIEW);
                        }
                        final String type = "application/vnd.android.package-archive";
                        installIntent.setDataAndType(URI, type);
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(installIntent);
                        return;

                    } else if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png") ||
                            path.endsWith("gif") || path.endsWith("bmp") || path.endsWith("heif")
                            || path.endsWith("heic") || path.endsWith("webp")) {
                        String type = "image/*";
                        intent.setDataAndType(uri, type);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else if (path.endsWith("aac") || path.endsWith("mp3") || path.endsWith("wav") || path.endsWith("ogg")) {
                        String type = "audio/*";
                        intent.setDataAndType(uri, type);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else if (path.endsWith("mkv") || path.endsWith("mp4") || path.endsWith("3gp")) {
                        String type = "video/*";
                        intent.setDataAndType(uri, type);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else if (path.endsWith("json")) {
                        String type = "text/*";
                        intent.setDataAndType(uri, type);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // The return skips the toast; when no app handles the intent,
                    // ActivityNotFoundException leads to the "No handler" toast.
                    try {
                        startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toasty.info(FavoriteActivity.this, "No handler for this type of file.", Toast.LENGTH_LONG, true).show();
                    }
                } else {
                    Toasty.error(FavoriteActivity.this, "please remove (') Apostrophe symbol from name and try again...!", Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.llMain: {
                int position = (int) view.getTag(R.string.pos);
                favoritePaths = (ArrayList<String>) view.getTag(R.string.favData);

                com.google.android.material.bottomsheet.BottomSheetDialog optionsBottomSheet;
                optionsBottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(FavoriteActivity.this);

                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_options, null);
                optionsBottomSheet.setContentView(dialogView);
                optionsBottomSheet.setCancelable(true);

                // The sheet reuses dialog_options but hides the main options group and shows the
                // favorite group instead.
                TextView tvUnFav = dialogView.findViewById(R.id.tvUnfavorite);
                LinearLayout llOptions = dialogView.findViewById(R.id.llMainOptions);
                LinearLayout llUnFav = dialogView.findViewById(R.id.llUnFavorite);
                LinearLayout llFavoriteOptions = dialogView.findViewById(R.id.llFavOptions);
                LinearLayout llDetails = dialogView.findViewById(R.id.llDetails1);

                llOptions.setVisibility(View.GONE);
                llFavoriteOptions.setVisibility(View.VISIBLE);

                // The remove listener gets only the position, while the details listener also gets
                // the tagged path list.
                llUnFav.setOnClickListener(new FavoriteRemoveListener(this, position, optionsBottomSheet));
                llDetails.setOnClickListener(new FavoriteDetailsListener(this, optionsBottomSheet, favoritePaths, position));

                optionsBottomSheet.show();
                optionsBottomSheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                optionsBottomSheet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            break;
        }
        // Returns true, so the release of the long press does not also open the file.
        return true;
    }
}
