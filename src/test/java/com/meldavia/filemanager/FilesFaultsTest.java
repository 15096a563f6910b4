package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;

import com.meldavia.filemanager.activity.LargeFilesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Faults in the jobs that rest on app.files: the large-file scan. */
@RunWith(RobolectricTestRunner.class)
public class FilesFaultsTest {

    private static final long LIMIT = 500L * 1024 * 1024;

    /**
     * A large package that cannot be read (a half-downloaded one) shows no row, and costs no other file its row:
     * neither the large files beside it in Download nor those in the folders listed after it.
     */
    @Test
    public void anUnreadableLargePackageHidesNoOtherLargeFile() throws Exception {
        File folder = Files.createTempDirectory("storage").toFile();
        List<String> expected = new ArrayList<>();
        for (String name : new String[]{"Download/half.apk", "Download/a.mkv", "Download/b.mp4",
                "broken.apk", "c.mp4", "Movies/d.mkv"}) {
            File file = new File(folder, name);
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(LIMIT + 1);
            }
            if (!name.endsWith(".apk")) {
                expected.add(file.getName());
            }
        }
        Device.storage(folder);

        LargeFilesActivity large = Device.open(Device.start(), R.id.llLargeFiles, LargeFilesActivity.class);
        Device.settle();

        List<String> shown = Device.names(large.recyclerView);
        Collections.sort(shown);
        assertEquals(expected, shown);
    }
}
