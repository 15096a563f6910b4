package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meldavia.filemanager.activity.AllDocActivity;
import com.meldavia.filemanager.activity.AllImageActivity;
import com.meldavia.filemanager.activity.AllVideoActivity;
import com.meldavia.filemanager.activity.ImageAlbumActivity;
import com.meldavia.filemanager.activity.VideoAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.files.AppUtils;

/** Wiring slips once found on the Documents, Images and Videos screens (gaps C-activities1 §5), each held to the right result. */
@RunWith(RobolectricTestRunner.class)
public class ScreenFaultsTest {

    private File root;

    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    /** Downloads with a song: its row binds its album art (not a null URI), and delete, first thing, finds the file helper. */
    @Test
    public void downloadsListAnAudioFileAndDeleteIt() throws Exception {
        root = Device.storage(Device.folderWith("Download/song.mp3", "Download/notes.txt"));
        AllDocActivity downloads = Device.open(Device.start(), R.id.llDownloads, AllDocActivity.class);
        Device.settle();
        RecyclerView list = downloads.findViewById(R.id.rvDocs);
        assertEquals(Arrays.asList("song.mp3", "notes.txt"), Device.names(list));

        Device.longPress(Device.row(list, "song.mp3").findViewById(R.id.llMain));
        Device.delete(downloads, Dialog.BUTTON_POSITIVE);
        Device.settle();

        assertFalse(new File(root, "Download/song.mp3").exists());
        assertEquals(Arrays.asList("notes.txt"), Device.names(list));
    }

    /** Favourite on three videos, the first already one: the "already" flag is cleared per path, so the other two are added. */
    @Test
    public void videoFavouriteAddsEachNotYetFavourite() throws Exception {
        root = Device.storage(Device.folderWith("Movies/a.mp4", "Movies/b.mp4", "Movies/c.mp4"));
        VideoAlbumActivity albums = Device.open(Device.start(), R.id.llVideos, VideoAlbumActivity.class);
        Device.settle(1);
        RecyclerView albumList = albums.findViewById(R.id.rvList);
        albumList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMore).performClick();
        AllVideoActivity grid = Device.next(albums, AllVideoActivity.class);
        AppUtils.saveStringList(grid, "favorite_data", new ArrayList<>(Arrays.asList(path("Movies/a.mp4"))));
        AppUtils.recentFiles = AppUtils.getStringList(grid, "favorite_data");
        Device.settle(1);
        RecyclerView cells = AllVideoActivity.videoRecycler;
        Device.longPress(cells.findViewHolderForAdapterPosition(0).itemView);
        cells.findViewHolderForAdapterPosition(1).itemView.performClick();
        cells.findViewHolderForAdapterPosition(2).itemView.performClick();

        Device.favouriteSeveral(grid);
        Device.settle(1);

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
        assertEquals(View.VISIBLE, grid.selectAllIcon.getVisibility());
        Device.longPress(grid.recyclerView.findViewHolderForAdapterPosition(0).itemView);

        Device.tap(grid.findViewById(R.id.llMove));
        assertEquals(View.GONE, grid.selectAllIcon.getVisibility());
        grid.onBackPressed();
        Device.settle();

        assertEquals(View.VISIBLE, grid.selectAllIcon.getVisibility());
    }

    private String path(String name) {
        return new File(root, name).getPath();
    }
}
