/*
 * Robolectric tests that drive the app as a user would, checking a move or copy from the Images,
 * Videos, Documents and Large files screens. Each test builds a temporary storage folder, starts
 * the main screen and opens a media list. It long-presses an item to select it, starts the action,
 * then walks the storage browser into the target folder and confirms the paste. Checks cover the
 * files on disk, the media index rows, the toast text and what the list shows after returning.
 * Every path helper builds on the root field, so storage must be set before path is called.
 */
package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldavia.filemanager.activity.AllDocActivity;
import com.meldavia.filemanager.activity.AllImageActivity;
import com.meldavia.filemanager.activity.AllVideoActivity;
import com.meldavia.filemanager.activity.ImageAlbumActivity;
import com.meldavia.filemanager.activity.LargeFilesActivity;
import com.meldavia.filemanager.activity.MainActivity;
import com.meldavia.filemanager.activity.VideoAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.filemanager.storage.FileBrowserFragment;
import app.files.AppUtils;
import app.model.ImageData;
import app.model.MediaItem;

/** Move and copy started from the Images, Videos, Documents and Large files screens: storage chooser, folder, banner, paste. */
@RunWith(RobolectricTestRunner.class)
public class MediaTransferTest {

    /**
     * Storage folder returned by Device.storage; set by fill, or directly by the large-file test,
     * and read by path() to turn relative names into the absolute paths the app reports.
     */
    private File root;

    @Before
    public void freshProcess() {
        // Runs before every test, so each test starts from Device.freshProcess and then builds its
        // own storage.
        Device.freshProcess();
    }

    // ---- images ----

    @Test
    public void moveTakesTheImageToTheChosenFolder() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png");
        // Cell 0 is a.png, the file fill gave the newest time; the long-press puts the grid into
        // selection with that one image chosen.
        Device.longPress(cell(grid.recyclerView, 0));

        // Move sits on the action bar itself, while copy is reached through the More sheet, as in
        // the next test.
        grid.findViewById(R.id.llMove).performClick();
        pasteInto("Album", "Move here?");

        assertFalse(new File(root, "Camera/a.png").exists());
        assertTrue(new File(root, "Album/a.png").isFile());
        // The index still holds one row per image: the moved one now under Album, the other still
        // under Camera.
        assertEquals(Arrays.asList(path("Album/a.png"), path("Camera/b.png")), Device.mediaPaths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals("1 Image moved successfully", ShadowToast.getTextOfLatestToast());

        // Three backs leave the Album folder, then the storage, then the browser, reaching the
        // grid again.
        back(grid, 3);
        assertEquals(Arrays.asList(path("Camera/b.png")), imagePaths(grid));
        assertEquals(View.VISIBLE, grid.selectAllIcon.getVisibility());
    }

    @Test
    public void copyPutsACopyOfTheImageInTheChosenFolder() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png");
        Device.longPress(cell(grid.recyclerView, 1));

        sheetOption(grid, R.id.llCopy);
        pasteInto("Album", "Copy here?");

        assertTrue(new File(root, "Camera/b.png").isFile());
        // A copy gets "_copy" before the extension, so b.png becomes b_copy.png, and the source
        // stays in place.
        assertTrue(new File(root, "Album/b_copy.png").isFile());
        assertEquals(Arrays.asList(path("Album/b_copy.png"), path("Camera/a.png"), path("Camera/b.png")),
                Device.mediaPaths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals("File copied successfully", ShadowToast.getTextOfLatestToast());

        // The toolbar arrow takes the same three steps back; the grid still shows both originals
        // because the copy lies in another folder.
        up(grid, 3);
        assertEquals(Arrays.asList(path("Camera/a.png"), path("Camera/b.png")), imagePaths(grid));
    }

    /**
     * The move removed the grid item at the file's place in the selection, not its own: the second of two ran past the
     * shrunk list, so it was neither counted nor its favourite carried (W21, mended).
     */
    @Test
    public void movingEveryImageCountsEachAndCarriesEachFavourite() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png");
        // Both images are stored as favourites by absolute path; after the move the list must hold
        // the Album paths in the same order.
        AppUtils.saveStringList(grid, "favorite_data", new ArrayList<>(Arrays.asList(path("Camera/a.png"), path("Camera/b.png"))));
        // b.png is selected first and a.png second, so the selection order is the reverse of the
        // grid order. All three checks below depend on each file being matched to its own grid
        // item.
        Device.longPress(cell(grid.recyclerView, 1));
        cell(grid.recyclerView, 0).performClick();

        grid.findViewById(R.id.llMove).performClick();
        pasteInto("Album", "Move here?");

        assertEquals(Arrays.asList(path("Album/a.png"), path("Album/b.png")), Device.mediaPaths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals("2 Images moved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(path("Album/a.png"), path("Album/b.png")), AppUtils.getStringList(grid, "favorite_data"));

        back(grid, 3);
        // With both images gone from Camera, the list is hidden and the empty layout takes its
        // place.
        assertEquals(View.GONE, grid.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, grid.emptyLayout.getVisibility());
    }

    // ---- videos ----

    @Test
    public void moveTakesTheVideoToTheChosenFolder() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4", "Movies/b.mp4");
        // The video grid's RecyclerView is read from a static field on AllVideoActivity, not from
        // the instance.
        Device.longPress(cell(AllVideoActivity.videoRecycler, 1));

        grid.findViewById(R.id.llMove).performClick();
        pasteInto("Album", "Move here?");

        assertFalse(new File(root, "Movies/b.mp4").exists());
        assertTrue(new File(root, "Album/b.mp4").isFile());
        assertEquals(Arrays.asList(path("Album/b.mp4"), path("Movies/a.mp4")), Device.mediaPaths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals("1 Video moved successfully", ShadowToast.getTextOfLatestToast());
        // The grid under the browser lost the moved video, not the one at its place in the selection (W21).
        assertEquals(Arrays.asList(path("Movies/a.mp4")), videoPaths(grid));

        back(grid, 3);
        assertEquals(Arrays.asList(path("Movies/a.mp4")), videoPaths(grid));
    }

    @Test
    public void copyPutsACopyOfTheVideoInTheChosenFolder() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4");
        Device.longPress(cell(AllVideoActivity.videoRecycler, 0));

        sheetOption(grid, R.id.llCopy);
        pasteInto("Album", "Copy here?");

        assertTrue(new File(root, "Movies/a.mp4").isFile());
        // fill writes each non-PNG file's own relative name as its content, so reading
        // "Movies/a.mp4" from the copy shows the bytes came from the source.
        assertEquals("Movies/a.mp4", new String(Files.readAllBytes(new File(root, "Album/a_copy.mp4").toPath())));
        assertEquals(Arrays.asList(path("Album/a_copy.mp4"), path("Movies/a.mp4")), Device.mediaPaths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals("File copied successfully", ShadowToast.getTextOfLatestToast());

        up(grid, 3);
        assertEquals(Arrays.asList(path("Movies/a.mp4")), videoPaths(grid));
    }

    // ---- documents and large files ----

    @Test
    public void moveTakesTheDocumentToTheChosenFolder() throws Exception {
        fill("Documents/report.pdf", "Download/notes.txt");
        AllDocActivity docs = tapDocs(Device.start());
        Device.longPress(docRow(docs, "report.pdf"));

        docs.findViewById(R.id.llMove).performClick();
        pasteInto("Album", "Move here?");

        assertFalse(new File(root, "Documents/report.pdf").exists());
        assertTrue(new File(root, "Album/report.pdf").isFile());
        // Only membership is checked in the general files table, not the whole list of rows.
        assertTrue(Device.mediaPaths(MediaStore.Files.getContentUri("external")).contains(path("Album/report.pdf")));
        assertFalse(Device.mediaPaths(MediaStore.Files.getContentUri("external")).contains(path("Documents/report.pdf")));
        assertEquals("1 File moved successfully", ShadowToast.getTextOfLatestToast());

        // Back out of the folder and the storage: the screen starts again and lists the document where it now lies.
        back(docs, 3);
        AllDocActivity again = Device.next(docs, AllDocActivity.class);
        idle();
        // report.pdf still heads the list, and the first entry of the static docList now carries
        // its Album path.
        assertEquals(Arrays.asList("report.pdf", "notes.txt"), names(again.findViewById(R.id.rvDocs)));
        assertEquals(path("Album/report.pdf"), ((app.model.FileItem) AllDocActivity.docList.get(0)).path);
    }

    @Test
    public void copyPutsACopyOfTheDocumentInTheChosenFolder() throws Exception {
        fill("Documents/report.pdf", "Download/notes.txt");
        AllDocActivity docs = tapDocs(Device.start());
        Device.longPress(docRow(docs, "notes.txt"));

        // Documents reach copy through the same More dialog as sheetOption, with the steps written
        // inline.
        docs.findViewById(R.id.llMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llCopy).performClick();
        idle();
        pasteInto("Album", "Copy here?");

        // notes.txt is copied as notes_copy.txt, and its content is the source's relative name.
        assertEquals("Download/notes.txt", new String(Files.readAllBytes(new File(root, "Album/notes_copy.txt").toPath())));
        assertTrue(new File(root, "Download/notes.txt").isFile());
        assertTrue(Device.mediaPaths(MediaStore.Files.getContentUri("external")).contains(path("Album/notes_copy.txt")));
        assertEquals("File copied successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveTakesTheLargeFileToTheChosenFolder() throws Exception {
        // This test builds its own storage instead of using fill, because it needs one very large
        // file and no timestamps.
        File folder = Files.createTempDirectory("storage").toFile();
        File film = new File(folder, "Movies/film.mkv");
        film.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(film, "rw")) {
            // The length is one byte past 500 MiB, 524,288,001 bytes. setLength extends the file
            // without the test writing any contents.
            out.setLength(500L * 1024 * 1024 + 1);
        }
        // fill is not used here, so the target folder has to be made by hand.
        new File(folder, "Album").mkdirs();
        root = Device.storage(folder);
        MainActivity main = Device.start();
        main.findViewById(R.id.llLargeFiles).performClick();
        LargeFilesActivity large = Device.next(main, LargeFilesActivity.class);
        idle();
        Device.longPress(row(large.recyclerView, "film.mkv"));

        large.findViewById(R.id.llMove).performClick();
        pasteInto("Album", "Move here?");

        assertFalse(new File(root, "Movies/film.mkv").exists());
        // An equal length after the move shows the whole file reached Album.
        assertEquals(500L * 1024 * 1024 + 1, new File(root, "Album/film.mkv").length());
        assertEquals("1 File moved successfully", ShadowToast.getTextOfLatestToast());

        back(large, 3);
        assertEquals(View.VISIBLE, large.recyclerView.getVisibility());
        // After backing out, the large-files list is shown and film.mkv still has a row, now from
        // its new folder.
        assertNotNull(row(large.recyclerView, "film.mkv"));
    }


    // ---- the device and the user's hands ----

    /** Creates the files under a new storage folder with an empty "Album" folder, the first given the newest, and makes it the device's storage. */
    private void fill(String... files) throws Exception {
        File folder = Files.createTempDirectory("storage").toFile();
        // Times start one minute before now and drop 10 seconds per file. For three files that
        // gives now−60 s, now−70 s and now−80 s, so the first name given is the newest.
        long time = System.currentTimeMillis() - 60_000;
        for (String name : files) {
            File file = new File(folder, name);
            file.getParentFile().mkdirs();
            // PNG names get Device.PNG as their bytes; every other file holds its own relative
            // name, which the copy tests read back.
            Files.write(file.toPath(), name.endsWith(".png") ? Device.PNG : name.getBytes());
            file.setLastModified(time);
            time -= 10_000;
        }
        // Album is made after the files and is empty unless a listed file was placed in it.
        new File(folder, "Album").mkdirs();
        root = Device.storage(folder);
    }

    /** Fills the storage, then Images, then the first album's "More". */
    private AllImageActivity openImages(String... files) throws Exception {
        fill(files);
        MainActivity main = Device.start();
        main.findViewById(R.id.llImages).performClick();
        ImageAlbumActivity albums = Device.next(main, ImageAlbumActivity.class);
        idle();
        ((RecyclerView) albums.findViewById(R.id.rvList)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMore).performClick();
        return Device.next(albums, AllImageActivity.class);
    }

    private AllVideoActivity openVideos(String... files) throws Exception {
        fill(files);
        MainActivity main = Device.start();
        main.findViewById(R.id.llVideos).performClick();
        VideoAlbumActivity albums = Device.next(main, VideoAlbumActivity.class);
        idle();
        ((RecyclerView) albums.findViewById(R.id.rvList)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMore).performClick();
        return Device.next(albums, AllVideoActivity.class);
    }

    private static AllDocActivity tapDocs(MainActivity main) {
        main.findViewById(R.id.llDocs).performClick();
        AllDocActivity docs = Device.next(main, AllDocActivity.class);
        idle();
        return docs;
    }

    private static View docRow(AllDocActivity docs, String name) {
        return row(docs.findViewById(R.id.rvDocs), name);
    }

    /** The row of a list whose tvName shows the name. */
    private static View row(RecyclerView list, String name) {
        idle();
        // Scans every adapter position and returns the llMain of the first row whose name matches.
        // It throws AssertionError if no row matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.tvName)).getText().toString().equals(name)) {
                return item.findViewById(R.id.llMain);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Depends on root, so it must run only after fill or Device.storage has set it.
     */
    private String path(String name) {
        return new File(root, name).getPath();
    }

    /** Runs posted work, then lets a frame come so that what changed is laid out. */
    private static void idle() {
        // Device.idle runs the posted work first. Then the main looper advances 100 ms so that
        // changed views are laid out before they are read.
        Device.idle();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static View cell(RecyclerView grid, int position) {
        // Idles first so the holder at that position reflects the latest adapter changes.
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The paths of the images the grid shows, in its order. */
    private static List<String> imagePaths(AllImageActivity grid) {
        idle();
        List<String> paths = new ArrayList<>();
        // Reads the adapter's items rather than views, so items off screen are counted too.
        for (ImageData image : grid.imageAdapter.items) {
            paths.add(image.path);
        }
        return paths;
    }

    private static List<String> videoPaths(AllVideoActivity grid) {
        idle();
        List<String> paths = new ArrayList<>();
        // Reads grid.adapter.items, the video adapter's list, in the same way as the image
        // version.
        for (MediaItem video : grid.adapter.items) {
            paths.add(video.path);
        }
        return paths;
    }


    /** Opens the action bar's "More" sheet and taps one of its rows. */
    private static void sheetOption(Activity grid, int row) {
        grid.findViewById(R.id.llMore).performClick();
        // The sheet is the latest dialog shown, so the row is looked up in it, not in the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        idle();
    }

    /** In the storage browser the move or copy opened: internal storage, the folder, the banner, then paste. */
    private void pasteInto(String folder, String banner) {
        idle();
        // The browser opens on a storage chooser; tapping internal storage lists the root folder.
        FileBrowserFragment.internalLayout.performClick();
        idle();
        RecyclerView list = FileBrowserFragment.recyclerView;
        View target = null;
        // Unlike row, this loop keeps the last matching folder, and a miss fails with the
        // browser's current path in the message.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.tvName)).getText().toString().equals(folder)) {
                target = item.findViewById(R.id.llMain);
            }
        }
        assertNotNull("no folder " + folder + " in " + FileBrowserFragment.currentPath(), target);
        target.performClick();
        idle();
        // Confirms the browser entered the folder before pasting. The banner text below tells a
        // move from a copy.
        assertEquals(path(folder), FileBrowserFragment.currentPath());
        assertEquals(View.VISIBLE, FileBrowserFragment.functionLayout.getVisibility());
        assertEquals(banner, FileBrowserFragment.functionText.getText().toString());
        // The accept button performs the paste into the current folder; the idle lets its work and
        // toast finish.
        FileBrowserFragment.acceptButton.performClick();
        idle();
    }

    /** Back out of the folder, out of the storage, to the screen. */
    private static void back(Activity screen, int times) {
        for (int i = 0; i < times; i++) {
            // Each press is followed by an idle so the next back acts on the screen the previous
            // one left.
            screen.onBackPressed();
            idle();
        }
    }

    /** The same steps with the toolbar's back arrow. */
    private static void up(Activity screen, int times) {
        for (int i = 0; i < times; i++) {
            // Clicking android.R.id.home stands in for tapping the toolbar's back arrow.
            org.robolectric.Shadows.shadowOf(screen).clickMenuItem(android.R.id.home);
            idle();
        }
    }

    private static List<String> names(RecyclerView list) {
        idle();
        // Idles first so Device.names reads the list after its latest layout.
        return Device.names(list);
    }

}
