/*
 * Drives the app's list screens under Robolectric through the Device helpers, and checks that
 * their adapters select, show and delete exactly the right rows. Each test fills a temporary
 * folder, hands it to Device.storage before Device.start so the media provider indexes it, then
 * presses rows found by the names they show. Row views and files on disk are read only after
 * Device.idle or Device.settle, because selection, deletion and list reloads run as posted work.
 * freshProcess runs before every test so that statics left by an earlier test do not leak into the
 * next one.
 */
package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldavia.filemanager.activity.AllDocActivity;
import com.meldavia.filemanager.activity.AllMusicActivity;
import com.meldavia.filemanager.activity.FavoriteActivity;
import com.meldavia.filemanager.activity.ImageAlbumActivity;
import com.meldavia.filemanager.activity.MainActivity;
import com.meldavia.filemanager.activity.VideoAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.filemanager.storage.FileBrowserFragment;
import app.files.AppUtils;

/**
 * Faults in the list adapters that the job tests did not reach: names that begin another name, songs the media index
 * lacks, broken packages, rows shown again with less than before.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterFaultsTest {

    /**
     * Resets the AppUtils counters that an earlier test in the same sandbox leaves set, so every
     * test starts as a new app process would.
     */
    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    @Test
    public void browserSelectsAFolderWhoseNameBeginsAnotherSelectedOne() throws Exception {
        // Camera2's name begins with Camera, which is the case under test; Notes is the folder
        // that must survive the delete.
        File root = Device.storage(Device.folderWith("Camera/a.jpg", "Camera2/b.jpg", "Notes/c.txt"));
        MainActivity main = Device.start();
        // Opens internal storage in the browser fragment, whose static recyclerView the rows are
        // then looked up in.
        Device.tap(main.findViewById(R.id.llCardMain));

        // The long press starts selection with Camera2, and the tap then adds Camera, which must
        // get its own mark (rlSelectFiles) rather than count as already chosen.
        Device.longPress(Device.row(FileBrowserFragment.recyclerView, "Camera2"));
        Device.tap(Device.row(FileBrowserFragment.recyclerView, "Camera"));

        assertEquals(View.VISIBLE, Device.row(FileBrowserFragment.recyclerView, "Camera").findViewById(R.id.rlSelectFiles).getVisibility());
        // Confirms the delete question with its positive button; settle then lets the deletion and
        // the list reload run.
        Device.delete(main, DialogInterface.BUTTON_POSITIVE);
        Device.settle();
        assertFalse(new File(root, "Camera").exists());
        assertFalse(new File(root, "Camera2").exists());
        assertTrue(new File(root, "Notes/c.txt").exists());
        // names asserts that every adapter row is laid out, so this also fails if the reloaded
        // list has rows that were never bound.
        assertFalse(Device.names(FileBrowserFragment.recyclerView).contains("Camera"));
    }

    @Test
    public void favouritesListASongOutsideTheMediaIndexAndABrokenPackage() throws Exception {
        // The .nomedia file keeps Voice out of the media index, so note.mp3 is a song the index
        // lacks; broken.apk holds only its own name as text, not a package.
        File root = Device.storage(Device.folderWith("Voice/.nomedia", "Voice/note.mp3", "a.txt", "Download/broken.apk"));
        MainActivity main = Device.start();
        // Favourites saved earlier, as the browser's Favourite saves them (the song's folder keeps it out of the media
        // index; the package is a download cut short).
        AppUtils.saveStringList(main, "favorite_data", new ArrayList<>(Arrays.asList(new File(root, "a.txt").getPath(),
                new File(root, "Voice/note.mp3").getPath(), new File(root, "Download/broken.apk").getPath())));

        // drawerRow only searches rows already laid out, so Favorite must be visible in the drawer
        // without scrolling.
        Device.drawerRow(main, "Favorite").performClick();
        FavoriteActivity favorites = Device.next(main, FavoriteActivity.class);

        RecyclerView list = favorites.findViewById(R.id.rvFavorite);
        // All three saved paths must be listed in their saved order, including the song that the
        // media provider has no row for.
        assertEquals(Arrays.asList("a.txt", "note.mp3", "broken.apk"), Device.names(list));
        // The installed label must stay hidden for a file that cannot be read as a package.
        assertEquals(View.GONE, Device.row(list, "broken.apk").findViewById(R.id.tvAPKInstalled).getVisibility());
    }

    @Test
    public void documentsSelectAFileWhosePathBeginsAnotherSelectedOne() throws Exception {
        // The path of report.pdf is the start of the path of report.pdf.pdf; plan.pdf is the file
        // that must survive.
        File root = Device.storage(Device.folderWith("Documents/report.pdf.pdf", "Documents/report.pdf", "Documents/plan.pdf"));
        AllDocActivity docs = Device.open(Device.start(), R.id.llDocs, AllDocActivity.class);
        Device.idle();
        RecyclerView list = docs.findViewById(R.id.rvDocs);

        // performLongClick starts selection, and the performClick after it plays the click that
        // lifting the finger gives, as Device.longPress does with real touch events.
        Device.row(list, "report.pdf.pdf").findViewById(R.id.llMain).performLongClick();
        Device.row(list, "report.pdf.pdf").findViewById(R.id.llMain).performClick();
        // Adds the shorter name, whose path the already selected file's path begins with.
        Device.row(list, "report.pdf").findViewById(R.id.llMain).performClick();
        Device.idle();

        // The shorter name must show its own selection mark.
        assertEquals(View.VISIBLE, Device.row(list, "report.pdf").findViewById(R.id.rlSelect).getVisibility());
        Device.delete(docs, DialogInterface.BUTTON_POSITIVE);
        Device.idle();
        assertFalse(new File(root, "Documents/report.pdf").exists());
        assertFalse(new File(root, "Documents/report.pdf.pdf").exists());
        assertTrue(new File(root, "Documents/plan.pdf").exists());
        // One frame lets the rebuilt list lay out its row before names reads it.
        Device.settle(1);
        assertEquals(Arrays.asList("plan.pdf"), Device.names(docs.findViewById(R.id.rvDocs)));
    }

    @Test
    public void albumsShownAgainWithFewerItemsHideTheTilesAndCountTheyNoLongerFill() throws Exception {
        // Five files per folder are enough that the image album shows its extra count and the
        // video album its second tile at first.
        File folder = Files.createTempDirectory("storage").toFile();
        for (int i = 1; i <= 5; i++) {
            new File(folder, "Camera").mkdirs();
            // Images get real PNG bytes so that decoding succeeds; videos only need a file the
            // media provider can index.
            Files.write(new File(folder, "Camera/" + i + ".png").toPath(), Device.PNG);
            new File(folder, "Movies").mkdirs();
            Files.write(new File(folder, "Movies/" + i + ".mp4").toPath(), new byte[64]);
        }
        // Every file exists before this call, so the media provider indexes all ten.
        File root = Device.storage(folder);
        MainActivity main = Device.start();
        ImageAlbumActivity images = Device.open(main, R.id.llImages, ImageAlbumActivity.class);
        VideoAlbumActivity videos = Device.open(main, R.id.llVideos, VideoAlbumActivity.class);
        assertEquals(View.VISIBLE, firstAlbum(images).findViewById(R.id.tvExtraCount).getVisibility());
        assertEquals(View.VISIBLE, firstAlbum(videos).findViewById(R.id.rlVidPlay2).getVisibility());

        // The user pulls each list down now and then; meanwhile another app deletes four of each.
        for (int pull = 0; pull < 3; pull++) {
            // Each refresh binds the album rows again at full size, which is the state that the
            // later, shorter refresh must undo.
            Device.refresh(images.swipeRefresh);
            Device.refresh(videos.swipeRefreshLayout);
        }
        for (int i = 2; i <= 5; i++) {
            // removed deletes both the file and its index row, so after the next refresh each
            // album holds one item.
            removed(new File(root, "Camera/" + i + ".png"), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            removed(new File(root, "Movies/" + i + ".mp4"), MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        Device.refresh(images.swipeRefresh);
        Device.refresh(videos.swipeRefreshLayout);

        // With one item left, only the first tile stays visible, the later tiles become invisible
        // or gone, and the count is hidden.
        View camera = firstAlbum(images);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.cvFirst).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.cvSecond).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.cvForth).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.tvExtraCount).getVisibility());
        View movies = firstAlbum(videos);
        assertEquals(View.VISIBLE, movies.findViewById(R.id.rlVidPlay1).getVisibility());
        assertEquals(View.GONE, movies.findViewById(R.id.rlVidPlay2).getVisibility());
        assertEquals(View.INVISIBLE, movies.findViewById(R.id.cvThird).getVisibility());
        assertEquals(View.GONE, movies.findViewById(R.id.rlVidPlay4).getVisibility());
        assertEquals(View.GONE, movies.findViewById(R.id.tvExtraCount).getVisibility());
    }

    @Test
    public void musicRowsScrolledIntoViewShowOnlyTheirOwnSelection() throws Exception {
        // Thirty rows are more than the screen holds, so scrolling recycles row views for new
        // positions.
        String[] songs = new String[30];
        for (int i = 0; i < songs.length; i++) {
            // Two digits give every name the same width; 00.mp3 is given first, so folderWith also
            // makes it the newest file.
            songs[i] = String.format("Music/%02d.mp3", i);
        }
        Device.storage(Device.folderWith(songs));
        AllMusicActivity music = Device.open(Device.start(), R.id.llMusics, AllMusicActivity.class);
        RecyclerView list = music.findViewById(R.id.rvMusic);
        Device.settle(1);

        // Selects only the row at adapter position 0.
        Device.longPress(Device.row(list, "00.mp3").findViewById(R.id.llMain));
        // The user scrolls down the list a little at a time: rows that leave the top come back at the bottom.
        for (int step = 0; step < 20; step++) {
            // Twenty steps of 40 pixels, 800 in all, move rows off the top and rebind their
            // recycled views to positions further down.
            list.scrollBy(0, 40);
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
                // Only position 0 may show rlSelect; a recycled view now bound to any other
                // position must hide it.
                assertEquals("row " + row.getAdapterPosition(), row.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE,
                        row.itemView.findViewById(R.id.rlSelect).getVisibility());
            }
        }
    }

    /**
     * Settles one frame so the album list binds position 0, then returns that row; if no holder
     * exists there, the call throws before anything is asserted.
     */
    private static View firstAlbum(android.app.Activity albums) {
        Device.settle(1);
        return ((RecyclerView) albums.findViewById(R.id.rvList)).findViewHolderForAdapterPosition(0).itemView;
    }

    /** The file deleted by another app, and its row gone from the media index. */
    private static void removed(File file, Uri uri) {
        // Asserts the file existed and is now deleted, then removes the matching _data row so the
        // index agrees with the disk.
        assertTrue(file.delete());
        RuntimeEnvironment.getApplication().getContentResolver().delete(uri, "_data=?", new String[]{file.getPath()});
    }
}
