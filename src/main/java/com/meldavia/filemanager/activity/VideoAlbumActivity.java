/*
 * Lists the device's video folders as albums in a RecyclerView. onCreate binds the views, creates
 * an empty album list and adapter, and then calls loadVideoAlbums. That method walks every
 * MediaStore video row, sorted by folder name. For each new bucket id with a positive size, it
 * adds one AlbumData holding an item count and up to four sample MediaItems. The list, adapter,
 * RecyclerView and empty-state layout are static fields, so they are reached through the class
 * rather than through an instance. When the query finds no videos, the empty-state layout replaces
 * the list.
 */
package com.meldavia.filemanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import app.ui.listener.VideoAlbumRefreshListener;
import app.adapter.AlbumAdapter;
import app.files.AdHelper;
import app.model.AlbumData;
import app.model.MediaItem;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.extras.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoAlbumActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public TextView titleView;
    public LinearLayout adViewLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public WrapContentLinearLayoutManager layoutManager;
    public ArrayList<MediaItem> videoList;
    public HashMap<String, ArrayList<MediaItem>> bucketVideos;
    public static LinearLayout noMediaLayout;
    /**
     * Sum of the per-bucket counts from the latest load; reset to zero at the start of each load.
     */
    public int totalCount;
    public static RecyclerView recyclerView;
    /**
     * One entry per distinct bucket id, in the order the name-sorted cursor first meets an
     * acceptable row of that bucket; the adapter is given this same list.
     */
    public static ArrayList<AlbumData> albumList;
    public TextView emptyTextView;
    public static AlbumAdapter adapter;

    /**
     * Must run after onCreate has assigned the static views, list and adapter, because it uses
     * them directly with no null checks.
     */
    @SuppressLint("InlinedApi")
    public void loadVideoAlbums(final Activity activity) {
        totalCount = 0;
        // Kept in step with albumList: each id is added right after its album, so an id's index
        // here is its album's index there.
        ArrayList<String> bucketIdList = new ArrayList();
        albumList.clear();
        // The list starts anew, and the adapter is told so before the per-row notices below.
        adapter.notifyDataSetChanged();
        // All albums from one load share this map (see mediaGroups below). It is keyed by folder
        // path, so a later bucket with the same folder replaces the earlier entry.
        bucketVideos = new HashMap();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"bucket_id", "bucket_display_name", "_data", "_id", "width", "height", "resolution", "duration", "date_modified", "_size", "date_added", "mime_type"};
        // Sorting by folder display name sets the album order; repeated rows of a bucket can still
        // appear anywhere, which the bucketIdList check handles.
        String Order = "bucket_display_name asc";

        Cursor videoCursor = activity.getContentResolver().query(videoUri, projection, null, null, Order);
        String bucketId;
        long media_id;
        String width_video;
        String height_video;
        String videoResolution;
        String duration;
        String modified_date;
        String date_added;
        String mimeType;
        String[] projectionCount;
        String[] whereValCount;
        // A null cursor or a cursor with zero rows goes to the else branch, which hides the list
        // and shows the no-video message.
        if (videoCursor != null && videoCursor.getCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noMediaLayout.setVisibility(View.GONE);
            while (videoCursor.moveToNext()) {
                AlbumData albumData = new AlbumData();
                albumData.bucketId = videoCursor.getString(videoCursor.getColumnIndex("bucket_id"));
                // Only the first accepted row of a bucket creates its album; later rows of that
                // bucket take the else branch and increment that album's rowCount.
                if (!bucketIdList.contains(albumData.bucketId)) {
                    albumData.size = videoCursor.getString(videoCursor.getColumnIndex("_size"));
                    // If this row's size is null or not above zero, the bucket is not recorded, so
                    // a later row of the same bucket can still create the album.
                    if (albumData.size != null) {
                        if (Double.parseDouble(albumData.size) > 0.0d) {
                            albumData.name = videoCursor.getString(videoCursor.getColumnIndex("bucket_display_name"));
                            albumData.currentGroup = videoCursor.getString(videoCursor.getColumnIndex("_data"));
                            // Keeps only the folder, e.g. /storage/emulated/0/Movies/a.mp4 gives
                            // /storage/emulated/0/Movies; this path is the bucketVideos key.
                            albumData.currentGroup = new File(albumData.currentGroup).getParent();
                            media_id = videoCursor.getLong(videoCursor.getColumnIndex("_id"));
                            width_video = videoCursor.getString(videoCursor.getColumnIndex("width"));
                            height_video = videoCursor.getString(videoCursor.getColumnIndex("height"));
                            videoResolution = videoCursor.getString(videoCursor.getColumnIndex("resolution"));
                            duration = videoCursor.getString(videoCursor.getColumnIndex("duration"));
                            modified_date = videoCursor.getString(videoCursor.getColumnIndex("date_modified"));
                            date_added = videoCursor.getString(videoCursor.getColumnIndex("date_added"));
                            mimeType = videoCursor.getString(videoCursor.getColumnIndex("mime_type"));
                            projectionCount = new String[]{"bucket_id"};

                            whereValCount = new String[]{albumData.bucketId};

                            // This separate query counts every row in the bucket, including rows
                            // with zero or missing size, so count can exceed the number of sample
                            // items loaded below.
                            Cursor cursorCount = activity.getContentResolver().query(videoUri, projectionCount, "bucket_id=?", whereValCount, null);
                            if (cursorCount != null) {
                                albumData.count = cursorCount.getCount();
                                this.totalCount += albumData.count;
                                cursorCount.close();
                            }
                            bucketId = albumData.bucketId;
                            String bucketPath = albumData.currentGroup;
                            this.videoList = new ArrayList();
                            Uri allFileUrl = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            String[] mProjectionAllFile = {"_id", "_data", "title", "width", "height", "resolution", "duration", "date_modified", "_size", "date_added", "mime_type"};
                            String[] whereValAllFile = {"" + bucketId};
                            String allFileWhere = "bucket_id=?";
                            Cursor allFileCursor = activity.getContentResolver().query(allFileUrl, mProjectionAllFile, allFileWhere, whereValAllFile, null);
                            if (allFileCursor != null && allFileCursor.getCount() >= 0) {
                                // Collects at most four items; rows skipped for size do not count
                                // toward the limit. For example, a bucket of ten valid videos
                                // yields its first four in provider order.
                                while (allFileCursor.moveToNext() && this.videoList.size() != 4) {
                                    MediaItem video = new MediaItem();
                                    video.size = allFileCursor.getString(allFileCursor.getColumnIndex("_size"));
                                    if (video.size == null) {
                                        continue;
                                    } else if (Double.parseDouble(video.size.trim()) <= 0.0d) {
                                        continue;
                                    } else {
                                        video.id = allFileCursor.getString(allFileCursor.getColumnIndex("_id"));
                                        video.path = allFileCursor.getString(allFileCursor.getColumnIndex("_data"));
                                        video.title = allFileCursor.getString(allFileCursor.getColumnIndex("title"));
                                        video.width = allFileCursor.getString(allFileCursor.getColumnIndex("width"));
                                        video.height = allFileCursor.getString(allFileCursor.getColumnIndex("height"));
                                        video.resolution = allFileCursor.getString(allFileCursor.getColumnIndex("resolution"));
                                        video.duration = allFileCursor.getString(allFileCursor.getColumnIndex("duration"));
                                        video.dateModified = allFileCursor.getString(allFileCursor.getColumnIndex("date_modified"));
                                        video.dateAdded = allFileCursor.getString(allFileCursor.getColumnIndex("date_added"));
                                        video.displayName = allFileCursor.getString(allFileCursor.getColumnIndex("mime_type"));
                                        this.videoList.add(video);
                                    }
                                }

                                // Stored even when the list is empty, for example when every row
                                // in the bucket had a size of zero.
                                this.bucketVideos.put(bucketPath, this.videoList);
                                allFileCursor.close();
                            }
                            albumData.mediaGroups = this.bucketVideos;
                            albumList.add(albumData);
                            bucketIdList.add(albumData.bucketId);

                        }
                    }

                } else
                    albumList.get(bucketIdList.indexOf(albumData.bucketId)).rowCount++;

                // This is posted once per cursor row, including skipped and repeated rows. For
                // example, with 3 albums it passes 2 to notifyItemInserted and (2, 1) to
                // notifyItemRangeChanged. With an empty list the position is -1.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hand the current list to the adapter and notify it about the last entry
                        AlbumAdapter albumAdapter = VideoAlbumActivity.adapter;
                        // Reassigning points the adapter at the current static list, the same list
                        // onCreate passed to its constructor.
                        albumAdapter.albums = VideoAlbumActivity.albumList;
                        albumAdapter.notifyItemInserted(albumAdapter.albums.size() - 1);
                        int positionStart = albumAdapter.albums.size() - 1;
                        int itemCount = 1;
                        albumAdapter.notifyItemRangeChanged(positionStart, itemCount);
                    }
                });
            }
            videoCursor.close();
        } else {
            if (videoCursor != null)
                videoCursor.close();
            recyclerView.setVisibility(View.GONE);
            // Resources come from this activity, not from the activity argument.
            emptyTextView.setText(getResources().getString(R.string.no_video_found));
            noMediaLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The base call finishes the activity first; an interstitial is then requested, and the
     * slide-down animation replaces the default exit transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InterstitialHelper.showInterstitial();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    /**
     * Order matters: the static views, list and adapter must be assigned before loadVideoAlbums
     * runs, because that method uses them directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_album);

        // An empty adFlag extra triggers the random interstitial; any other value skips it.
        if (getIntent().getStringExtra("adFlag").equals(""))
            AdHelper.showRandomInterstitial(this, 3, 1);
        // Android M and later get a white status bar, versions above KitKat but below M get
        // colorIconTxt, and older versions keep the default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor((getResources().getColor(R.color.colorWhite)));
        } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setStatusBarColor((getResources().getColor(R.color.colorIconTxt)));
        }
        // This flag lets the window draw the system bar backgrounds, which the status bar color
        // set above relies on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tvTitle);
        titleView.setText("Video Albums");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is hidden in the action bar because tvTitle already shows "Video Albums".
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));


        adViewLayout = (LinearLayout) findViewById(R.id.llAdView);
        AdHelper.addBannerAd(adViewLayout, AdSize.BANNER);
        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        noMediaLayout = (LinearLayout) this.findViewById(R.id.llNoMediaLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyTextView = (TextView) findViewById(R.id.tvEmptyImgVid);
        // Vertical and not reversed, so the first album appears at the top.
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // A fresh list and adapter replace whatever the static fields held from an earlier
        // instance of this activity.
        albumList = new ArrayList<>();
        adapter = new AlbumAdapter(this, albumList, null);
        recyclerView.setAdapter(adapter);
        loadVideoAlbums(this);
        // Registered after the first load, so the initial list is built before any refresh can
        // start.
        swipeRefreshLayout.setOnRefreshListener(new VideoAlbumRefreshListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // There is no break: after finishing, the item still goes to the base class, and its
            // result is returned.
            case android.R.id.home:
                // Close the activity
                finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);

        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
