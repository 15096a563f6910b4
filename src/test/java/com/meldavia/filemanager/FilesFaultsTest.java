/*
 * Drives the app through Robolectric against real files in a temporary folder. Each test builds
 * its files, hands the folder to Device as the device's storage, and walks the screens as a user
 * would. It then checks which rows show, what lands on disk and the latest toast. The two scan
 * tests make files just over LIMIT, so only size and placement decide their rows. The extract test
 * writes a zip cut off in the middle of its second entry.
 */
package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;

import com.meldavia.filemanager.activity.AllDocActivity;
import com.meldavia.filemanager.activity.LargeFilesActivity;
import com.meldavia.filemanager.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.files.AppUtils;
import app.filemanager.storage.FileBrowserFragment;

/** Faults in the jobs that rest on app.files: the large-file scan and the extract. */
@RunWith(RobolectricTestRunner.class)
public class FilesFaultsTest {

    /**
     * The large-file threshold: 500 × 1024 × 1024 = 524,288,000 bytes. Files are made at LIMIT + 1
     * so each lies one byte above it.
     */
    private static final long LIMIT = 500L * 1024 * 1024;

    /**
     * A large package that cannot be read (a half-downloaded one) shows no row, and costs no other file its row:
     * neither the large files beside it in Download nor those in the folders listed after it.
     */
    @Test
    public void anUnreadableLargePackageHidesNoOtherLargeFile() throws Exception {
        // Each test makes a fresh temporary folder, so no file from one run shows in another's
        // scan.
        File folder = Files.createTempDirectory("storage").toFile();
        List<String> expected = new ArrayList<>();
        // Two .apk files, one in Download and one at the root, sit among four videos. The videos
        // are in Download, at the root and in Movies. A scan that stopped at either package would
        // lose some of them.
        for (String name : new String[]{"Download/half.apk", "Download/a.mkv", "Download/b.mp4",
                "broken.apk", "c.mp4", "Movies/d.mkv"}) {
            File file = new File(folder, name);
            file.getParentFile().mkdirs();
            // setLength extends the file without writing any data, so a file over 500 MiB is made
            // quickly.
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(LIMIT + 1);
            }
            // Packages stay out of expected: these files hold no readable package, so they must
            // show no row.
            if (!name.endsWith(".apk")) {
                expected.add(file.getName());
            }
        }
        // The storage has to be set before the app starts, so that the scan reads this folder.
        Device.storage(folder);

        // open taps the Large files tile on the new MainActivity and returns the activity it
        // launched. settle lets the scan finish and the rows bind.
        LargeFilesActivity large = Device.open(Device.start(), R.id.llLargeFiles, LargeFilesActivity.class);
        Device.settle();

        List<String> shown = Device.names(large.recyclerView);
        // Sorting compares which files show, not their order. expected is already a, b, c, d in
        // sorted order, so a duplicate row would show as an extra entry.
        Collections.sort(shown);
        assertEquals(expected, shown);
    }

    /**
     * Folders two levels down with files beside their subfolders, in whatever order the disk lists them: each
     * file shows once, those beside the subfolders and those in every subfolder, with hidden folders shown or
     * not. A tall screen lays out every row.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void theScanListsEveryFileOfDeepFoldersOnce() throws Exception {
        File folder = Files.createTempDirectory("storage").toFile();
        List<String> expected = new ArrayList<>();
        // Each folder holds files beside a subfolder, such as Movies/Trips with a, c and e next to
        // Alps and Rome. A scan that handled either the files or the subfolders first would still
        // have to find all thirteen. The names a to m are already sorted.
        for (String name : new String[]{"Movies/Trips/a.mkv", "Movies/Trips/Alps/b.mkv", "Movies/Trips/c.mkv",
                "Movies/Trips/Rome/d.mkv", "Movies/Trips/e.mkv", "Movies/Clips/f.mp4", "Movies/Clips/g.mp4",
                "Movies/Clips/h.mp4", "Movies/Clips/Old/i.mp4", "Download/Shows/j.mkv", "Download/Shows/k.mkv",
                "Download/Shows/l.mkv", "Download/Shows/New/m.mkv"}) {
            File file = new File(folder, name);
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(LIMIT + 1);
            }
            expected.add(file.getName());
        }
        Device.storage(folder);
        MainActivity main = Device.start();

        // The same MainActivity serves both passes. No folder name starts with a dot, so the
        // hidden-files switch must change nothing here.
        for (boolean hidden : new boolean[]{false, true}) {
            // What the Settings switch for hidden files saves; then Large files.
            AppUtils.saveBoolean(main, "isHiddenShowing", hidden);
            // Each pass opens a new LargeFilesActivity, so the list is scanned again under the
            // current setting.
            LargeFilesActivity large = Device.open(main, R.id.llLargeFiles, LargeFilesActivity.class);
            Device.settle();
            List<String> shown = Device.names(large.recyclerView);
            Collections.sort(shown);
            assertEquals(expected, shown);
        }
    }

    /** An archive that breaks off in its second file (a download cut short) is extracted as far as it goes, and told as failed. */
    @Test
    public void aBrokenArchiveIsNotToldAsUnzipped() throws Exception {
        // The zip is built in memory so that its bytes can be cut before they reach the disk.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // 8192 random bytes from a fixed seed barely compress, so the second entry's stored data
        // is about as long as its input. The seed makes every run identical.
        byte[] second = new byte[8192];
        new Random(1).nextBytes(second);
        int cut;
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("first.txt"));
            zip.write("first".getBytes());
            zip.closeEntry();
            // bytes.size() here is where the first entry ends, once closeEntry has flushed it.
            // Adding 4096 puts the cut past the second entry's header and inside its data.
            cut = bytes.size() + second.length / 2;
            zip.putNextEntry(new ZipEntry("second.bin"));
            zip.write(second);
        }
        File folder = Files.createTempDirectory("storage").toFile();
        // Only the first cut bytes reach disk. The file ends mid-entry, with nothing of the
        // archive's closing directory.
        Files.write(new File(folder, "pack.zip").toPath(), Arrays.copyOf(bytes.toByteArray(), cut));
        // The extract writes into the returned root, which is where the assertions look.
        File root = Device.storage(folder);
        MainActivity main = Device.start();

        // Home's Archives tile, the row's extract icon, "Extract files to...", internal storage, UNZIP.
        Device.tap(main.findViewById(R.id.llArchives));
        AllDocActivity docs = Device.next(main, AllDocActivity.class);
        Device.settle();
        // The row is found by its file name; its extract icon opens the extract options dialog.
        Device.tap(Device.row(docs.findViewById(R.id.rvDocs), "pack.zip").findViewById(R.id.ivExtract));
        Device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvLable));
        // The folder picker's views are read from FileBrowserFragment's static fields, so they
        // must belong to the picker this tap sequence just opened.
        Device.tap(FileBrowserFragment.internalLayout);
        Device.tap(FileBrowserFragment.acceptButton);

        // The first entry was complete before the cut, so it must be on disk with its full
        // content.
        assertEquals("first", Device.read(new File(root, "first.txt")));
        // Even so, the toast must report failure rather than success.
        assertEquals("Failed to unzip, please try again...", ShadowToast.getTextOfLatestToast());
    }
}
