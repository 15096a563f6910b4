/*
 * Drives archive extraction the way a user does it under Robolectric. It builds real zip files in
 * a temporary storage folder and opens Home's Archives tile. From there it taps a row's extract
 * icon, picks "Extract files to...", walks the FileBrowserFragment's internal storage into a
 * folder, and presses UNZIP or declines the banner. The browser is reached through static fields
 * of FileBrowserFragment, so each step only works after the previous tap has put the fragment on
 * screen. Results are checked on disk, in the browser's list, in the toast and in the media index.
 */
package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldavia.filemanager.activity.AllDocActivity;
import com.meldavia.filemanager.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.filemanager.storage.FileBrowserFragment;

/** Extract: Home's Archives tile lists the archives; the extract icon, the dialog, a folder, UNZIP. */
@RunWith(RobolectricTestRunner.class)
public class ExtractTest {

    /**
     * Set by archives(); the assertions resolve the extraction targets against it.
     */
    private File root;

    /** Writes a zip whose entries (name, text) go in as given; a name ending in "/" is a folder entry. */
    private static void zip(File file, String... entries) throws Exception {
        // The archive may sit in a folder that does not exist yet, as Download/pack.zip does.
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // The varargs alternate name and text, so the count must be even; an odd count reads
            // past the end and throws. For example, ("empty/", "") writes a folder entry with zero
            // bytes of content.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    /** Makes the storage (the folder filled by the caller) and opens Home's Archives tile. */
    private AllDocActivity archives(File folder) throws Exception {
        // The folder must be complete before this call, because the storage is set up from it and
        // the app starts scanning right after.
        root = Device.storage(folder);
        MainActivity main = Device.start();
        Device.tap(main.findViewById(R.id.llArchives));
        // Device.next returns the activity that the tile tap started, typed as AllDocActivity.
        return Device.next(main, AllDocActivity.class);
    }

    private static List<String> names(RecyclerView list) {
        // Device.settle lets queued work run before the rows are read, so the rows read reflect
        // the latest listing.
        Device.settle();
        return Device.names(list);
    }

    private static View row(RecyclerView list, String name) {
        Device.settle();
        return Device.row(list, name);
    }

    /** From the archive list: the row's extract icon, then "Extract files to..." in the dialog; the browser's internal storage. */
    private static void extractFromList(AllDocActivity docs, String archive) {
        // Each step checks the screen it expects: the dialog names the archive, closes after the
        // option is chosen, and leaves a FileBrowserFragment in the container, whose internal
        // storage entry is then tapped.
        Device.tap(row(docs.findViewById(R.id.rvDocs), archive).findViewById(R.id.ivExtract));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(archive, ((TextView) dialog.findViewById(R.id.tvFileName)).getText().toString());
        Device.tap(dialog.findViewById(R.id.tvLable));
        assertFalse(dialog.isShowing());
        assertTrue(docs.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof FileBrowserFragment);
        Device.tap(FileBrowserFragment.internalLayout);
    }

    @Test
    public void archiveIsExtractedIntoTheChosenFolder() throws Exception {
        File folder = Files.createTempDirectory("storage").toFile();
        // Three entries: a top-level file, a file in a subfolder whose folder has no entry of its
        // own, and an empty folder entry.
        zip(new File(folder, "Download/pack.zip"), "notes.txt", "first", "sub/inner.txt", "second", "empty/", "");
        // Out starts empty, so everything found in it afterwards came from the archive.
        new File(folder, "Out").mkdirs();
        AllDocActivity docs = archives(folder);
        assertEquals("Archives", docs.titleView.getText().toString());

        extractFromList(docs, "pack.zip");
        assertEquals(View.VISIBLE, FileBrowserFragment.functionLayout.getVisibility());
        assertEquals("Extract \"pack.zip\" file here", FileBrowserFragment.functionText.getText().toString());
        assertEquals("UNZIP", FileBrowserFragment.acceptButton.getText().toString());
        Device.tap(row(FileBrowserFragment.recyclerView, "Out"));
        // Entering Out must make it the browser's current path, because UNZIP extracts into
        // whatever folder is current.
        assertEquals(new File(root, "Out").getPath(), FileBrowserFragment.currentPath());
        Device.tap(FileBrowserFragment.acceptButton);

        File out = new File(root, "Out");
        assertEquals("first", Device.read(new File(out, "notes.txt")));
        assertEquals("second", Device.read(new File(out, "sub/inner.txt")));
        // An empty folder entry becomes a directory even though it holds no file.
        assertTrue(new File(out, "empty").isDirectory());
        assertEquals("file unzipped successfully", ShadowToast.getTextOfLatestToast());
        // After a successful extract the banner is taken down.
        assertEquals(View.GONE, FileBrowserFragment.functionLayout.getVisibility());
        // The browser now lists Out, with its two folders ahead of the file.
        assertEquals(List.of("empty", "sub", "notes.txt"), names(FileBrowserFragment.recyclerView));
        // The extracted files are made known to the media provider.
        try (Cursor cursor = docs.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{new File(out, "sub/inner.txt").getPath()}, null)) {
            // One row matches the extracted file's path in the DATA column.
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void entriesThatPointOutsideTheFolderAreSkipped() throws Exception {
        File folder = Files.createTempDirectory("storage").toFile();
        // The first entry climbs out of the chosen folder with "..". The second is an ordinary
        // subfolder whose name merely begins with "Out". The third is plain.
        zip(new File(folder, "evil.zip"), "../escaped.txt", "x", "Out2/sibling.txt", "y", "kept.txt", "z");
        new File(folder, "Out").mkdirs();
        AllDocActivity docs = archives(folder);

        extractFromList(docs, "evil.zip");
        Device.tap(row(FileBrowserFragment.recyclerView, "Out"));
        Device.tap(FileBrowserFragment.acceptButton);

        assertEquals("z", Device.read(new File(root, "Out/kept.txt")));
        // Out2 lands inside Out like any other subfolder; only the ".." entry is left out.
        assertEquals("y", Device.read(new File(root, "Out/Out2/sibling.txt")));
        // Had the ".." entry been written, it would sit at the storage root beside Out.
        assertFalse(new File(root, "escaped.txt").exists());
    }

    @Test
    public void archiveListHoldsZipAndRarOutsideHiddenFolders() throws Exception {
        File folder = Files.createTempDirectory("storage").toFile();
        zip(new File(folder, "a.zip"), "x.txt", "x");
        // A second archive under a dot folder must stay off the list.
        zip(new File(folder, ".hidden/b.zip"), "x.txt", "x");
        // Three bytes with the rar extension are not a real rar archive; the list goes by name
        // alone.
        Files.write(new File(folder, "c.rar").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(folder, "d.txt").toPath(), new byte[]{1});
        AllDocActivity docs = archives(folder);

        RecyclerView list = docs.findViewById(R.id.rvDocs);
        List<String> names = names(list);
        // The list order is not what this test checks, so the names are sorted before comparing.
        // This relies on Device.names returning a list that can be changed.
        names.sort(null);
        assertEquals(List.of("a.zip", "c.rar"), names);
        // Rar rows get the extract icon as well as zip rows.
        assertEquals(View.VISIBLE, row(list, "c.rar").findViewById(R.id.ivExtract).getVisibility());
    }

    @Test
    public void dismissingTheBannerExtractsNothing() throws Exception {
        File folder = Files.createTempDirectory("storage").toFile();
        zip(new File(folder, "pack.zip"), "notes.txt", "first");
        new File(folder, "Out").mkdirs();
        AllDocActivity docs = archives(folder);

        extractFromList(docs, "pack.zip");
        // Declining hides the banner straight away.
        Device.tap(FileBrowserFragment.declineButton);
        assertEquals(View.GONE, FileBrowserFragment.functionLayout.getVisibility());
        Device.tap(row(FileBrowserFragment.recyclerView, "Out"));
        // Entering a folder after the decline does not bring the banner back.
        assertEquals(View.GONE, FileBrowserFragment.functionLayout.getVisibility());
        // Out is still empty, so the decline cancelled the extraction rather than only hiding it.
        assertEquals(0, new File(root, "Out").list().length);
    }
}
