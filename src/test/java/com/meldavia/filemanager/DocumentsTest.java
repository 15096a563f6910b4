/*
 * Drives the Documents, Archives, APKs and Downloads tiles of the home screen through Robolectric
 * and checks each list against the files the test puts on storage. Every test fills a storage
 * folder through Device, starts MainActivity, taps a tile and works in the AllDocActivity it
 * opens. The checks cover disk, the list rows, the media index and the toasts. The private helpers
 * at the end carry the user's taps. Each helper waits on Device.idle so that posted scans and
 * redraws land before anything is read.
 */
package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;

import com.meldavia.filemanager.activity.AllDocActivity;
import com.meldavia.filemanager.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import app.files.AppUtils;

/** The Apps, Archives, Documents and Downloads tiles: lists of the device's files of one kind, and what the user does with one. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /** A device's files, newest first. */
    private static final String[] FILES = {"Documents/report.pdf", "Download/notes.txt", "Download/photos.zip",
            "Download/game.apk", "Music/song.mp3", "DCIM/pic.jpg", "Download/Sub/deep.pdf"};

    /**
     * The storage folder of the current test, which fill sets; path() resolves the expected paths
     * against it.
     */
    private File root;

    /**
     * Runs before every test, so each test's app starts from what Device.freshProcess sets up
     * rather than from what the previous test left.
     */
    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    // ---- the jobs ----

    @Test
    public void documentsTileListsTheDocumentsNewestFirst() throws Exception {
        // FILES is newest first, so the expected list is simply the pdf and txt entries in that
        // order: report.pdf, then notes.txt, then Download/Sub/deep.pdf, which is nested two
        // folders down. The zip, apk, mp3 and jpg entries drop out.
        AllDocActivity docs = open(R.id.llDocs, FILES);

        assertEquals("Documents", docs.titleView.getText().toString());
        assertEquals(Arrays.asList("report.pdf", "notes.txt", "deep.pdf"), names(docs));
        // With three rows the empty panel stays hidden;
        // aTileWithNothingOfItsKindShowsTheEmptyScreen covers the opposite case.
        assertEquals(View.GONE, docs.findViewById(R.id.llDocsEmpty).getVisibility());
    }

    @Test
    public void archivesAndAppsTilesListTheirKinds() throws Exception {
        // The storage is filled and the app started once, and both tiles are tapped from the same
        // home screen.
        fill(FILES);
        MainActivity main = Device.start();

        AllDocActivity archives = tap(main, R.id.llArchives);
        assertEquals("Archives", archives.titleView.getText().toString());
        // Of the seven files only photos.zip is an archive, so the list has a single row.
        assertEquals(Arrays.asList("photos.zip"), names(archives));

        AllDocActivity apps = tap(main, R.id.llApks);
        // The tile is asserted under the title "APKs".
        assertEquals("APKs", apps.titleView.getText().toString());
        assertEquals(Arrays.asList("game.apk"), names(apps));
    }

    @Test
    public void downloadsTileListsTheDownloadFolderNewestFirst() throws Exception {
        AllDocActivity downloads = open(R.id.llDownloads, FILES);

        assertEquals("Downloads", downloads.titleView.getText().toString());
        // Only the direct children of Download are listed, newest first; Download/Sub/deep.pdf
        // sits a level deeper and is left out, although the Documents tile lists it.
        assertEquals(Arrays.asList("notes.txt", "photos.zip", "game.apk"), names(downloads));
    }

    @Test
    public void tapOpensTheDocument() throws Exception {
        AllDocActivity docs = open(R.id.llDocs, FILES);

        // The click goes to the row's llMain view, which row() returns, not to the row's item
        // view.
        row(docs, "report.pdf").performClick();

        // Robolectric records the intent that the click started; getNextStartedActivity takes it
        // off that record.
        Intent view = shadowOf(docs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer reads the document through the app's file provider.
        assertEquals("com.meldavia.filemanager.provider", view.getData().getAuthority());
        // The URI is resolved through the content resolver as a viewer would resolve it, and the
        // provider answers with OpenableColumns.
        try (Cursor shared = docs.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("report.pdf", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size the provider reports must equal the file's length on disk.
            assertEquals(new File(root, "Documents/report.pdf").length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Without the read grant flag the receiving viewer could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void renameRenamesOnDiskInTheListAndMedia() throws Exception {
        // Two documents, with report.pdf the newer, so report.pdf is the first row before the
        // rename.
        AllDocActivity docs = open(R.id.llDocs, "Documents/report.pdf", "Documents/plan.pdf");
        longPress(row(docs, "report.pdf"));

        Device.sheetOption(docs, R.id.llRename);
        Device.idle();
        EditText name = docs.alertDialog.findViewById(R.id.new_name);
        // The rename dialog opens pre-filled with the current name.
        assertEquals("report.pdf", name.getText().toString());
        Device.rename(docs.alertDialog, "summary.pdf");
        Device.idle();

        assertFalse(new File(root, "Documents/report.pdf").exists());
        assertTrue(new File(root, "Documents/summary.pdf").isFile());
        // The renamed file keeps its place at the top of the list rather than being appended after
        // plan.pdf.
        assertEquals(Arrays.asList("summary.pdf", "plan.pdf"), names(docs));
        // The media index must hold the new path and no longer the old one; both paths are listed
        // in the order the provider returns them.
        assertEquals(Arrays.asList(path("Documents/plan.pdf"), path("Documents/summary.pdf")), mediaPaths());
        assertEquals("Rename successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(docs.alertDialog.isShowing());
    }

    @Test
    public void deleteRemovesTheDocumentFromDiskListAndMedia() throws Exception {
        AllDocActivity docs = open(R.id.llDocs, "Documents/report.pdf", "Documents/plan.pdf");
        longPress(row(docs, "report.pdf"));

        // Device.delete answers the confirmation with the button passed in, here the positive one.
        Device.delete(docs, Dialog.BUTTON_POSITIVE);
        Device.idle();

        assertFalse(new File(root, "Documents/report.pdf").exists());
        assertEquals(Arrays.asList("plan.pdf"), names(docs));
        assertEquals(Arrays.asList(path("Documents/plan.pdf")), mediaPaths());
        assertEquals("Successfully deleted", ShadowToast.getTextOfLatestToast());
        // After the delete the selection's action bar is hidden.
        assertEquals(View.GONE, docs.actionsLayout.getVisibility());
    }

    @Test
    public void detailsShowNamePathAndSize() throws Exception {
        AllDocActivity docs = open(R.id.llDocs, "Documents/report.pdf");
        // The file is grown to 3 * 1024 * 1024 bytes only after the list was built, so the details
        // read the size at the time of the tap. The size works out to 3.00 MB.
        Files.write(new File(root, "Documents/report.pdf").toPath(), new byte[3 * 1024 * 1024]);
        longPress(row(docs, "report.pdf"));

        Device.sheetOption(docs, R.id.llDetails);
        Device.idle();

        // String.format uses the default locale, so the expected "3.00" has the same decimal
        // separator the app's own formatting produces.
        Device.assertDetails("report.pdf", path("Documents/report.pdf"), String.format("%.2f", 3.0) + " MB");
    }

    // ---- rules and error paths ----

    @Test
    public void documentsInDotFoldersShowOnlyWithHiddenFiles() throws Exception {
        // A plain document, a document inside a dot folder, and a dot-named document; only a.pdf
        // passes while hidden files are off.
        fill("Documents/a.pdf", ".secret/b.pdf", "Documents/.c.txt");
        MainActivity main = Device.start();
        assertEquals(Arrays.asList("a.pdf"), names(tap(main, R.id.llDocs)));

        // What the Settings switch for hidden files saves; then Documents again.
        AppUtils.saveBoolean(main, "isHiddenShowing", true);

        // The setting is read again when the tile opens a new list, so all three show, in the
        // newest-first order that fill gave them.
        assertEquals(Arrays.asList("a.pdf", "b.pdf", ".c.txt"), names(tap(main, R.id.llDocs)));
    }

    @Test
    public void aTileWithNothingOfItsKindShowsTheEmptyScreen() throws Exception {
        // Archives over storage that holds only a pdf finds nothing of its kind.
        AllDocActivity archives = open(R.id.llArchives, "Documents/report.pdf");

        assertEquals(View.VISIBLE, archives.findViewById(R.id.llDocsEmpty).getVisibility());
        // The list view is hidden in place of merely being left empty.
        assertEquals(View.GONE, archives.findViewById(R.id.rvDocs).getVisibility());
    }

    @Test
    public void apostropheNamesAreNeitherOpenedNorDeleted() throws Exception {
        AllDocActivity docs = open(R.id.llDocs, "Documents/it's.pdf");
        // The same refusal text comes back for the tap; the delete below shows a different toast.
        String refusal = "please remove (') Apostrophe symbol from name and try again...!";

        row(docs, "it's.pdf").performClick();
        // The refused tap starts no activity at all.
        assertNull(shadowOf(docs).getNextStartedActivity());
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());

        longPress(row(docs, "it's.pdf"));
        // Confirming the delete changes nothing: the file, its row and its media entry all stay,
        // and the generic failure toast replaces the refusal.
        Device.delete(docs, Dialog.BUTTON_POSITIVE);
        Device.idle();

        assertTrue(new File(root, "Documents/it's.pdf").isFile());
        assertEquals(Arrays.asList("it's.pdf"), names(docs));
        assertEquals(Arrays.asList(path("Documents/it's.pdf")), mediaPaths());
        assertEquals("Something went wrong, please try again...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRenameKeepsTheDocument() throws Exception {
        AllDocActivity docs = open(R.id.llDocs, "Documents/report.pdf");
        longPress(row(docs, "report.pdf"));

        Device.sheetOption(docs, R.id.llRename);
        Device.idle();
        // The typed name points into a folder that does not exist, so the rename cannot succeed
        // and every view of the file stays as it was.
        Device.rename(docs.alertDialog, "missing/summary.pdf");
        Device.idle();

        assertTrue(new File(root, "Documents/report.pdf").isFile());
        assertEquals(Arrays.asList("report.pdf"), names(docs));
        assertEquals(Arrays.asList(path("Documents/report.pdf")), mediaPaths());
        assertEquals("Renaming failed...!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameInDownloadsRenamesTheDownloadsRow() throws Exception {
        // a.txt is the newer of the two, so b.txt is the second row.
        AllDocActivity downloads = open(R.id.llDownloads, "Download/a.txt", "Download/b.txt");
        longPress(row(downloads, "b.txt"));

        Device.sheetOption(downloads, R.id.llRename);
        Device.idle();
        Device.rename(downloads.alertDialog, "c.txt");
        Device.idle();

        assertTrue(new File(root, "Download/c.txt").isFile());
        // c.txt takes b.txt's place as the second row.
        assertEquals(Arrays.asList("a.txt", "c.txt"), names(downloads));
    }

    @Test
    public void appsTileMarksThePackageOfAnInstalledApp() throws Exception {
        // This test builds its own folder instead of calling fill, because it needs the real bytes
        // of a package file.
        File folder = Files.createTempDirectory("storage").toFile();
        new File(folder, "Download").mkdirs();
        // This app's own package, as the build made it, and a download that is no package at all.
        Properties build = new Properties();
        // Robolectric's test_config.properties names the resource APK that the build produced for
        // this app; it is copied in as files.apk.
        build.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        Files.copy(new File(build.getProperty("android_resource_apk")).toPath(), new File(folder, "Download/files.apk").toPath());
        // Ten zero bytes have the apk extension but are not a package.
        Files.write(new File(folder, "Download/broken.apk").toPath(), new byte[10]);
        root = Device.storage(folder);

        AllDocActivity apps = tap(Device.start(), R.id.llApks);

        assertEquals(2, names(apps).size());
        // files.apk is the package of this app, which is installed in the test process, so its row
        // shows the installed marker; broken.apk cannot be read as a package and shows none.
        assertEquals(View.VISIBLE, Device.row(apps.findViewById(R.id.rvDocs), "files.apk").findViewById(R.id.tvAPKInstalled).getVisibility());
        assertEquals(View.GONE, Device.row(apps.findViewById(R.id.rvDocs), "broken.apk").findViewById(R.id.tvAPKInstalled).getVisibility());
    }

    // ---- the device and the user's hands ----

    /** Creates the files under a new storage folder, the first given the newest, and makes it the device's storage. */
    private void fill(String... files) throws Exception {
        // root must be set before any test computes an expected path with path().
        root = Device.storage(Device.folderWith(files));
    }

    /** Fills the storage, starts the app and taps the home screen's tile. */
    private AllDocActivity open(int tile, String... files) throws Exception {
        fill(files);
        // Returns the list activity the tile started, with the list already shown.
        return tap(Device.start(), tile);
    }

    private static AllDocActivity tap(MainActivity main, int tile) {
        // Device.open taps the tile on the home screen and returns the activity that the tap
        // started, typed as the class given.
        AllDocActivity docs = Device.open(main, tile, AllDocActivity.class);
        // The list comes after the scan; its rows at the next frame.
        Device.idle();
        return docs;
    }

    private String path(String name) {
        // Expected paths are built as root plus the relative name, the same form the app stores in
        // its list and in the media index.
        return new File(root, name).getPath();
    }

    private static List<String> names(AllDocActivity docs) {
        // Waits first, so a rename or delete that was just posted has reached the adapter before
        // the rows are read.
        Device.idle();
        return Device.names(docs.findViewById(R.id.rvDocs));
    }

    private static View row(AllDocActivity docs, String name) {
        // Finds the list row that shows the name and returns its llMain child, which is the view
        // that takes clicks and long clicks.
        return Device.row(docs.findViewById(R.id.rvDocs), name).findViewById(R.id.llMain);
    }

    /** A finger held on the row, then lifted: the long press, then the click its release gives when the long press is not consumed. */
    private static void longPress(View view) {
        // performLongClick reports whether a listener consumed it; only when none did does the
        // following click reach the view.
        if (!view.performLongClick()) {
            view.performClick();
        }
        Device.idle();
    }

    /** The paths the media provider lists, in order. */
    private static List<String> mediaPaths() {
        // Reads the external volume's Files table, which covers every media kind.
        return Device.mediaPaths(MediaStore.Files.getContentUri("external"));
    }
}
