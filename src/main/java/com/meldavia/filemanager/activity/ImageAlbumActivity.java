/*
 * Lists the device's image folders as albums, read from the MediaStore images collection and shown
 * in a vertical list with a banner ad. onCreate builds the views, the shared album list and its
 * adapter, then calls loadImageAlbums. That method fills the list from one sorted query, plus a
 * count query and a preview query for each new album. Several fields are static, so
 * loadImageAlbums needs onCreate to have set recyclerView, noMediaLayout, albums and albumAdapter
 * first. Tapping an album's extra-count view opens AllImageActivity for that album, and leaving
 * uses slide-down transitions.
 */
package com.meldavia.filemanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ImageAlbumAdapter;
import app.ui.listener.ImageAlbumRefreshListener;
import app.model.Album;
import app.model.ImageData;
import app.files.AdHelper;

import com.google.android.gms.ads.AdSize;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.extras.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ImageAlbumActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Static and public, so the list, adapter, list view and empty-state layout can be reached
     * without an instance. loadImageAlbums clears and refills albums in place, so the adapter
     * built in onCreate keeps pointing at the same list.
     */
    public static ArrayList<Album> albums;
    public SwipeRefreshLayout swipeRefresh;
    public static ImageAlbumAdapter albumAdapter;
    public static RecyclerView recyclerView;
    public static LinearLayout noMediaLayout;
    public TextView emptyView;
    public TextView titleView;
    public Toolbar toolbar;
    public LinearLayout adContainer;
    /**
     * Maps an album's parent-folder path to its preview images. Each loadImageAlbums call rebuilds
     * it, and every Album that call creates shares it.
     */
    public HashMap<String, ArrayList<ImageData>> imagesByFolder;
    /**
     * Holds the preview list of the album being built and is reassigned for each album, so after a
     * load it holds the last album's previews.
     */
    public ArrayList<ImageData> images;
    /**
     * Sum of the per-bucket counts of the albums added in the last load; buckets whose rows were
     * all skipped add nothing.
     */
    public int totalImageCount;
    public WrapContentLinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_album);

        // getStringExtra returns null when the extra is absent, and Objects.equals(null, "") is
        // false. So the interstitial is shown only when the caller passed adFlag as an empty
        // string.
        if(Objects.equals(getIntent().getStringExtra("adFlag"), "")){
            AdHelper.showRandomInterstitial(ImageAlbumActivity.this,3, 1);
        }

        Window window = getWindow();

        // API 23 and up get a white status bar, API 20 to 22 get colorIconTxt, and older versions
        // keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            window.setStatusBarColor(getResources().getColor(R.color.colorIconTxt));
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        toolbar =findViewById(R.id.toolbar);
        titleView =toolbar.findViewById(R.id.tvTitle);
        titleView.setText("Image Albums");
        setSupportActionBar(toolbar);


        // getSupportActionBar is non-null here only because setSupportActionBar ran just above.
        // These calls hide the default title, since the toolbar's own tvTitle shows it, and show a
        // custom back arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));

        adContainer = findViewById(R.id.llAdView);
        AdHelper.addBannerAd(adContainer, AdSize.BANNER);

        recyclerView = findViewById(R.id.rvList);
        noMediaLayout = findViewById(R.id.llNoMediaLayout);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        emptyView = findViewById(R.id.tvEmptyImgVid);

        layoutManager= new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Must be set before loadImageAlbums, which reads albums.size() and calls albumAdapter
        // without null checks.
        albums = new ArrayList<>();
        albumAdapter = new ImageAlbumAdapter(this, albums, this);
        recyclerView.setAdapter(albumAdapter);
        loadImageAlbums(ImageAlbumActivity.this);

        swipeRefresh.setOnRefreshListener(new ImageAlbumRefreshListener(ImageAlbumActivity.this));
    }

    @SuppressLint("InlinedApi")
    public void loadImageAlbums(final Activity context){
        // The counter and the folder map are reset on every call, so a reload rebuilds them
        // instead of adding to the previous totals.
        this.totalImageCount = 0;
        Album data;
        long imageId;
        String size, dimensionWidth, dimensionHeight, lastUpdate, lastAddDate, type;
        String albumId = "";
        ArrayList<String> bucketIds = new ArrayList<>();
        this.imagesByFolder = new HashMap<>();
        Cursor cursor;
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;


        String[] projection = new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE};


        // Rows come back ordered by folder display name, and albums are appended in the order each
        // bucket's first usable row is met, so the list reads alphabetically by name.
        String sort=MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " asc";
        cursor = context.getContentResolver().query(collection, projection, null, null, sort);

        if(albums.size() > 0){
            albums.clear();
        }
        // The list starts anew, and the adapter is told so before the per-row notices below.
        albumAdapter.notifyDataSetChanged();
        // Both a null cursor and a cursor with zero rows lead to the empty-state branch.
        if (cursor != null && cursor.getCount() > 0) {
            ImageAlbumActivity.recyclerView.setVisibility(View.VISIBLE);
            ImageAlbumActivity.noMediaLayout.setVisibility(View.GONE);

            while (cursor.moveToNext()) {
                data = new Album();
                albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                // bucketIds and albums are parallel lists, so index i in one is album i in
                // the other. This holds only because both are appended together below. A row
                // skipped for null or zero size adds to neither list, so a later row of the same
                // bucket can still create the album.
                if (!bucketIds.contains(albumId)) {
                    data.bucketId = albumId;
                    // SIZE is read as text and parsed as a double. A null or zero size skips the
                    // row, and text that is not a number makes parseDouble throw
                    // NumberFormatException out of this method.
                    size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    data.size = size;
                    if (size != null) {
                        double fileSize = Double.parseDouble(size);
                        if (fileSize > 0) {
                            data.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                            File imageFile = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                            // The album key is the file's parent directory; for example,
                            // /storage/emulated/0/DCIM/Camera/a.jpg gives
                            // /storage/emulated/0/DCIM/Camera.
                            String albumFolder = imageFile.getParent();
                            data.groupKey = albumFolder;

                            imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            dimensionWidth = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                            dimensionHeight = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                            lastUpdate = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                            lastAddDate = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                            type = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

                            String[] countProjection = new String[]{MediaStore.Images.Media.BUCKET_ID};
                            // Counts every image row with this bucket id, zero-size ones included,
                            // so count can exceed the number of previews.
                            Cursor countCursor = context.getContentResolver().query(collection, countProjection,
                                    MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{data.bucketId}, null);
                            if (countCursor != null) {
                                data.count = countCursor.getCount();
                                totalImageCount = totalImageCount + data.count;
                                countCursor.close();
                            }

                            // Up to four preview images of this album
                            images = new ArrayList<ImageData>();
                            String[] imageProjection = new String[] { MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA,
                                    MediaStore.Images.Media.TITLE,MediaStore.Images.Media.WIDTH,MediaStore.Images.Media.HEIGHT,
                                    MediaStore.Images.Media.DATE_MODIFIED,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.DATE_ADDED,
                                    MediaStore.Images.Media.MIME_TYPE };
                            String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
                            String[] selectionArgs = new String[] { "" + albumId };
                            Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    imageProjection, selection, selectionArgs, null);
                            if (imageCursor != null && imageCursor.getCount() >= 0) {
                                // Stops at the fourth accepted image or at the last row. Rows with
                                // null or zero size are passed over and don't count toward the
                                // four; for example, sizes 0, 10, 20, 0, 30, 40, 50 give previews
                                // from rows 2, 3, 5 and 6.
                                while (imageCursor.moveToNext() && images.size() != 4) {
                                    ImageData image = new ImageData();
                                    String imageSize = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                                    image.size = imageSize;
                                    if (imageSize != null && Double.parseDouble(imageSize) > 0) {
                                        image.id = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                                        image.path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                        imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                                        image.width = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                                        image.height = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                                        image.dateModified = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                                        image.size = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                                        image.dateAdded = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                                        image.mimeType = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                                        images.add(image);
                                    }
                                }
                                imagesByFolder.put(albumFolder, images);
                                imageCursor.close();
                            }
                            // Every album gets the same map object, keyed by folder path. Look up
                            // an album's previews with data.groupKey, not by position.
                            data.groups = imagesByFolder;
                            albums.add(data);
                            bucketIds.add(albumId);
                        }

                    }
                } else {
                    // A row whose bucket already has an album only increments that album's
                    // rowCount. indexOf finds the album because bucketIds and albums grow
                    // together.
                    albums.get(bucketIds.indexOf(albumId)).rowCount++;
                }
                // Runs once per cursor row, not once per album. Activity.runOnUiThread runs the
                // block at once on the main thread, as when called from onCreate, and queues it
                // otherwise. Each run points the adapter at albums and announces the last position
                // as inserted and changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        albumAdapter.albums = albums;
                        albumAdapter.notifyItemInserted(albumAdapter.albums.size() - 1);
                        int position = albumAdapter.albums.size() - 1;
                        int count = 1;
                        albumAdapter.notifyItemRangeChanged(position, count);
                    }
                });
            }
            cursor.close();
        } else{
            if (cursor != null)
                cursor.close();
            // With no rows, the list is hidden and the empty-state layout is shown with the
            // no-image message.
            ImageAlbumActivity.recyclerView.setVisibility(View.GONE);
            emptyView.setText(getResources().getString(R.string.no_image_found));
            ImageAlbumActivity.noMediaLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the extra-count view is handled. Its tag must hold the Album the adapter bound to
        // it, which is passed to AllImageActivity under "albumData".
        switch (v.getId()) {
            case R.id.tvExtraCount:
                Album albumData = (Album) v.getTag();
                Intent myIntent = new Intent(ImageAlbumActivity.this, AllImageActivity.class);
                myIntent.putExtra("albumData",albumData);
                startActivity(myIntent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back arrow finishes with the slide-down transition, and super still runs
            // afterwards.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so it applies to this activity's closing animation.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }
}
