/*
 * Robolectric tests of the Large files screen. fill makes a temporary folder and big adds sparse
 * files of chosen length and age. open or start then makes the folder the device's storage, and
 * tap opens the tile; the tests read the title, rows and empty view. The order of calls matters:
 * fill first, then every big, then start or open, because the storage is handed over when the app
 * starts. The made counter dates each new file older than the last, so the order of big calls
 * fixes the expected newest-first order.
 */
package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.meldavia.filemanager.activity.LargeFilesActivity;
import com.meldavia.filemanager.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.files.AppUtils;

/** The Large files tile: the device's videos, songs and app packages over 500 MiB. */
@RunWith(RobolectricTestRunner.class)
public class LargeFilesTest {

    /**
     * The threshold is strict: files of exactly LIMIT bytes must show no row, only LIMIT + 1 and
     * up do.
     */
    private static final long LIMIT = 500L * 1024 * 1024;

    /**
     * Set by fill; big and start both read it.
     */
    private File folder;

    @Test
    public void largeFilesTileListsBigVideosAndSongsNewestFirst() throws Exception {
        fill();
        big("Movies/film.mkv", LIMIT + 1);
        big("song.mp3", LIMIT + 1);
        big("Movies/Trips/2020/Alps/trip.mp4", 2 * LIMIT);
        // Exactly LIMIT, so it is not over the threshold and stays out.
        big("Movies/clip.mp4", LIMIT);
        // Twice the threshold, but a document: size alone does not earn a row.
        big("Documents/scan.pdf", 2 * LIMIT);
        LargeFilesActivity large = open();

        assertEquals("Large Files", large.titleView.getText().toString());
        // made was 0, 1 and 2 for film, song and trip, so they are dated newest to oldest in that
        // order, and the list shows them that way.
        assertEquals(Arrays.asList("film.mkv", "song.mp3", "trip.mp4"), names(large));
        assertEquals(View.GONE, large.emptyLayout.getVisibility());
    }

    @Test
    public void filesInDotFoldersShowOnlyWithHiddenFiles() throws Exception {
        fill();
        big("Movies/film.mkv", LIMIT + 1);
        // Dot folders at three depths: inside Movies, at the root, and two levels down under
        // Trips.
        big("Movies/.cache/copy.mkv", LIMIT + 1);
        big(".stash/old.mkv", LIMIT + 1);
        big("Movies/Trips/.edit/cut.mkv", LIMIT + 1);
        MainActivity main = start();
        // start rather than open keeps a handle on MainActivity, so the same activity can change
        // the setting and tap again.
        assertEquals(Arrays.asList("film.mkv"), names(tap(main)));

        // What the Settings switch for hidden files saves; then Large files again.
        AppUtils.saveBoolean(main, "isHiddenShowing", true);

        // With hidden files on, all four show in creation order, which is newest first by the made
        // dates.
        assertEquals(Arrays.asList("film.mkv", "copy.mkv", "old.mkv", "cut.mkv"), names(tap(main)));
    }

    @Test
    public void noLargeFileShowsTheEmptyScreen() throws Exception {
        fill();
        // The only file is exactly LIMIT bytes, so nothing qualifies and the empty layout must
        // replace the list.
        big("Movies/clip.mp4", LIMIT);
        LargeFilesActivity large = open();

        assertEquals(View.VISIBLE, large.emptyLayout.getVisibility());
        assertEquals(View.GONE, large.recyclerView.getVisibility());
    }

    @Test
    public void favouriteOfAnAlreadyFavouriteFileEndsTheSelection() throws Exception {
        fill();
        big("Movies/film.mkv", LIMIT + 1);
        LargeFilesActivity large = open();
        // The favourite is stored as the canonical path; it must come back unchanged after the
        // tap.
        String film = new File(folder, "Movies/film.mkv").getCanonicalPath();
        AppUtils.saveStringList(large, "favorite_data", new ArrayList<>(Arrays.asList(film)));
        // recentFiles is loaded from what was just saved, so the app's in-memory list agrees with
        // the stored one before the tap.
        AppUtils.recentFiles = AppUtils.getStringList(large, "favorite_data");
        Device.settle(1);
        Device.longPress(Device.row(large.recyclerView, "film.mkv"));

        Device.sheetOption(large, R.id.llFavorite);
        Device.settle(1);

        // Still the one path: favouriting a file that is already a favourite adds no second entry.
        // The action bar hides and the row's selection mark clears.
        assertEquals(Arrays.asList(film), AppUtils.getStringList(large, "favorite_data"));
        assertEquals(View.GONE, large.actionsLayout.getVisibility());
        assertEquals(View.GONE, Device.row(large.recyclerView, "film.mkv").findViewById(R.id.rlSelect).getVisibility());
    }

    // ---- the device and the user's hands ----

    private int made;

    private void fill() throws Exception {
        folder = Files.createTempDirectory("storage").toFile();
    }

    /** A file of the given length that takes no disk space; each one made is older than the last. */
    private void big(String name, long length) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        // The first file gets now − 60,000 ms and each later one 10,000 ms less. The third file
        // made, with made = 2, gets now − 80,000 ms. The post-increment gives the first call 0.
        file.setLastModified(System.currentTimeMillis() - 60_000 - 10_000L * made++);
    }

    private MainActivity start() throws Exception {
        Device.storage(folder);
        return Device.start();
    }

    /** Makes the filled folder the device's storage, starts the app and taps Large files. */
    private LargeFilesActivity open() throws Exception {
        return tap(start());
    }

    /**
     * Static, so it works on any MainActivity, including one reused after a settings change.
     */
    private static LargeFilesActivity tap(MainActivity main) {
        LargeFilesActivity large = Device.open(main, R.id.llLargeFiles, LargeFilesActivity.class);
        // The list comes after the scan; its rows at the next frame.
        Device.idle();
        return large;
    }

    private static List<String> names(LargeFilesActivity large) {
        // Idles again before reading, so rows posted after the open have bound.
        Device.idle();
        return Device.names(large.recyclerView);
    }
}
