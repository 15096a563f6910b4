/*
 * Runs the Documents, Images and Videos screens under Robolectric, checking one behaviour per
 * test. Each test builds its own storage folder and opens the screen from the main activity. The
 * behaviours are deleting an audio file from Downloads, favouriting several videos, select-all in
 * the image grid around Move and in an emptied album, album lists after pull to refresh, and
 * players released after reading video lengths. Two helpers read the album titles as laid out and
 * build absolute paths under the current storage.
 */
package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavia.filemanager.activity.AllDocActivity;
import com.meldavia.filemanager.activity.AllImageActivity;
import com.meldavia.filemanager.activity.AllVideoActivity;
import com.meldavia.filemanager.activity.ImageAlbumActivity;
import com.meldavia.filemanager.activity.MainActivity;
import com.meldavia.filemanager.activity.VideoAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.files.AppUtils;

/** Faults once found on the category screens (Documents, Images, Videos), each held to the right result. */
@RunWith(RobolectricTestRunner.class)
public class ScreenFaultsTest {

    /**
     * Storage folder of the current test; each test sets it before path is used.
     */
    private File root;

    /**
     * Several checks read static fields such as AllVideoActivity.videoRecycler and
     * AppUtils.recentFiles, so every test starts with Device.freshProcess().
     */
    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    /** Downloads with a song: its row binds its album art (not a null URI), and delete, first thing, finds the file helper. */
    @Test
    public void downloadsListAnAudioFileAndDeleteIt() throws Exception {
        // A song among the downloads must be listed beside a text file, in the order the folder
        // was written.
        root = Device.storage(Device.folderWith("Download/song.mp3", "Download/notes.txt"));
        AllDocActivity downloads = Device.open(Device.start(), R.id.llDownloads, AllDocActivity.class);
        Device.settle();
        RecyclerView list = downloads.findViewById(R.id.rvDocs);
        assertEquals(Arrays.asList("song.mp3", "notes.txt"), Device.names(list));

        // A long press selects the song, then the positive dialog button confirms its deletion.
        Device.longPress(Device.row(list, "song.mp3").findViewById(R.id.llMain));
        Device.delete(downloads, Dialog.BUTTON_POSITIVE);
        Device.settle();

        assertFalse(new File(root, "Download/song.mp3").exists());
        // The same RecyclerView is read again, so the row must be gone from the list already
        // shown, not only from disk.
        assertEquals(Arrays.asList("notes.txt"), Device.names(list));
    }

    /** Favourite on three videos, the first already one: the "already" flag is cleared per path, so the other two are added. */
    @Test
    public void videoFavouriteAddsEachNotYetFavourite() throws Exception {
        root = Device.storage(Device.folderWith("Movies/a.mp4", "Movies/b.mp4", "Movies/c.mp4"));
        VideoAlbumActivity albums = Device.open(Device.start(), R.id.llVideos, VideoAlbumActivity.class);
        Device.settle(1);
        RecyclerView albumList = albums.findViewById(R.id.rvList);
        // tvMore on the first album row opens that album's full grid.
        albumList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMore).performClick();
        AllVideoActivity grid = Device.next(albums, AllVideoActivity.class);
        // a.mp4 is made a favourite both in storage and in AppUtils.recentFiles before anything is
        // selected.
        AppUtils.saveStringList(grid, "favorite_data", new ArrayList<>(Arrays.asList(path("Movies/a.mp4"))));
        AppUtils.recentFiles = AppUtils.getStringList(grid, "favorite_data");
        Device.settle(1);
        RecyclerView cells = AllVideoActivity.videoRecycler;
        // Long press the first cell, then tap the other two, so all three are selected.
        Device.longPress(cells.findViewHolderForAdapterPosition(0).itemView);
        cells.findViewHolderForAdapterPosition(1).itemView.performClick();
        cells.findViewHolderForAdapterPosition(2).itemView.performClick();

        Device.favouriteSeveral(grid);
        Device.settle(1);

        // The result holds a once, with b and c appended after it in selection order.
        assertEquals(Arrays.asList(path("Movies/a.mp4"), path("Movies/b.mp4"), path("Movies/c.mp4")),
                AppUtils.getStringList(grid, "favorite_data"));
    }

    /** Move hides the image grid's select-all; backing out of the storage browser shows it again. */
    @Test
    public void selectAllComesBackAfterMoveIsLeft() throws Exception {
        root = Device.storage(Device.folderWith("Camera/a.png", "Camera/b.png"));
        ImageAlbumActivity albums = Device.open(Device.start(), R.id.llImages, ImageAlbumActivity.class);
        Device.settle(1);
        RecyclerView albumList = albums.findViewById(R.id.rvList);
        albumList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMore).performClick();
        AllImageActivity grid = Device.next(albums, AllImageActivity.class);
        Device.settle(1);
        // Select-all is shown once the grid has content.
        assertEquals(View.VISIBLE, grid.selectAllIcon.getVisibility());
        Device.longPress(grid.recyclerView.findViewHolderForAdapterPosition(0).itemView);

        // Tapping Move opens the storage browser and must hide select-all.
        Device.tap(grid.findViewById(R.id.llMove));
        assertEquals(View.GONE, grid.selectAllIcon.getVisibility());
        // Back leaves the browser; after settling, select-all must be visible again.
        grid.onBackPressed();
        Device.settle();

        assertEquals(View.VISIBLE, grid.selectAllIcon.getVisibility());
    }

    /** Another app removed the album's images after the album list was read: the grid is empty, and select-all selects nothing. */
    @Test
    public void selectAllInAnAlbumFoundEmptyDoesNothing() throws Exception {
        root = Device.storage(Device.folderWith("Camera/a.png", "Camera/b.png"));
        ImageAlbumActivity albums = Device.open(Device.start(), R.id.llImages, ImageAlbumActivity.class);
        Device.settle(1);
        RecyclerView albumList = albums.findViewById(R.id.rvList);
        for (String name : new String[]{"Camera/a.png", "Camera/b.png"}) {
            // Files and media rows are removed after the album list was read, so the album row
            // still shows while its images are gone.
            assertTrue(new File(root, name).delete());
            albums.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path(name)});
        }
        // Opening the stale album gives an empty grid with the empty view shown.
        albumList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMore).performClick();
        AllImageActivity grid = Device.next(albums, AllImageActivity.class);
        assertEquals(View.VISIBLE, grid.emptyLayout.getVisibility());

        // Select-all on the empty grid keeps the empty view and does not open the actions bar.
        grid.selectAllIcon.performClick();
        Device.settle(1);

        assertEquals(View.VISIBLE, grid.emptyLayout.getVisibility());
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
    }

    /** Pull to refresh on the video and image album lists: from the next frame on, each album is shown once. */
    @Test
    public void albumListsShowEachAlbumOnceAfterPullToRefresh() throws Exception {
        // Two video albums and two image albums, listed by name: Clips before Movies, Camera
        // before Shots.
        root = Device.storage(Device.folderWith("Movies/a.mp4", "Movies/b.mp4", "Clips/c.mp4", "Camera/a.png", "Camera/b.png", "Shots/c.png"));
        MainActivity main = Device.start();
        VideoAlbumActivity videos = Device.open(main, R.id.llVideos, VideoAlbumActivity.class);
        Device.settle(1);
        assertEquals(Arrays.asList("Clips", "Movies"), shownAlbums(videos));
        // After pull to refresh the titles must match the first read, with no album repeated.
        Device.refresh(videos.swipeRefreshLayout);
        assertEquals(Arrays.asList("Clips", "Movies"), shownAlbums(videos));

        ImageAlbumActivity images = Device.open(main, R.id.llImages, ImageAlbumActivity.class);
        Device.settle(1);
        assertEquals(Arrays.asList("Camera", "Shots"), shownAlbums(images));
        // The image screen's refresh layout is the field swipeRefresh, not swipeRefreshLayout.
        Device.refresh(images.swipeRefresh);
        assertEquals(Arrays.asList("Camera", "Shots"), shownAlbums(images));
    }

    /** The video grid reads each video's length and size from a player, which it then lets go. */
    @Test
    public void videoGridReleasesThePlayersItReadsVideosWith() throws Exception {
        root = Device.storage(Device.folderWith("Movies/a.mp4", "Movies/b.mp4"));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, so the test can later check that
        // each one was released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"Movies/a.mp4", "Movies/b.mp4"}) {
            // The device can play the file: its player prepares and tells a length of 5 s.
            Uri uri = FileProvider.getUriForFile(app, "com.meldavia.filemanager.provider", new File(root, name));
            // Media info is registered per data source, keyed by each file's FileProvider URI;
            // MediaInfo(5000, 0) means a 5000 ms length and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        VideoAlbumActivity albums = Device.open(Device.start(), R.id.llVideos, VideoAlbumActivity.class);
        Device.settle(1);
        RecyclerView albumList = albums.findViewById(R.id.rvList);
        albumList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMore).performClick();
        AllVideoActivity grid = Device.next(albums, AllVideoActivity.class);

        // Each video's duration is kept as the string "5000", the millisecond length its player
        // reported.
        assertEquals(Arrays.asList("5000", "5000"), Arrays.asList(grid.videos.get(0).duration, grid.videos.get(1).duration));
        // One player per video, two in all.
        assertEquals(2, players.size());
        for (MediaPlayer player : players) {
            // END is the state a MediaPlayer reaches after release(), so every player must have
            // been let go.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    /** The album titles the list shows now, row by row as laid out. */
    private static List<String> shownAlbums(Activity albums) {
        // Only laid-out child views are read, so a repeated album would show up as an extra title;
        // the order is screen order from the top.
        RecyclerView list = albums.findViewById(R.id.rvList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvAlbumTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Absolute path under root, the form kept in the favourites list and matched against the media
     * provider's _data column.
     */
    private String path(String name) {
        return new File(root, name).getPath();
    }
}
