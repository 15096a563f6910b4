/*
 * Starts the app from the launcher on a storage folder, taken from a system property or made new,
 * and checks that the main screen shows the home fragment under the app's title. It then prints
 * every visible text and draws the window into a PNG, so the screen can be inspected outside the
 * test. NATIVE graphics makes drawing and PNG encoding produce real pixels, and the SdCardStandIn
 * shadow lets -Dsdcard put a card in the device.
 */
package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.meldavia.filemanager.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.filemanager.storage.HomeFragment;

/**
 * Starts the app as a user does: the manifest's launcher, the splash, then the main screen.
 * Also the README's start command: -Dstorage=<folder> is the device's internal storage,
 * -Dsdcard=<folder> its SD card (optional), -Dscreenshot=<file.png> where the picture of the screen goes;
 * the screen's texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SdCardStandIn.class)
public class AppStartTest {

    @Test
    public void launcherHandsOverToTheHomeScreen() throws Exception {
        String given = System.getProperty("storage");
        // A property that is present but empty counts as absent, and a temporary folder is made
        // instead.
        File folder = given != null && !given.isEmpty() ? new File(given) : Files.createTempDirectory("storage").toFile();
        if (given == null || given.isEmpty()) {
            // Most users' storage holds a picture: the media scan decodes it under NATIVE graphics.
            new File(folder, "DCIM/Camera").mkdirs();
            Files.write(new File(folder, "DCIM/Camera/shot.png").toPath(), Device.PNG);
        }
        // The folder is handed over only once it holds its files, because Device.storage indexes
        // it at that moment.
        Device.storage(folder);
        String card = System.getProperty("sdcard");
        // Without -Dsdcard the device has no card.
        Device.sdCard(card != null && !card.isEmpty() ? new File(card) : null);
        MainActivity main = Device.start();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof HomeFragment);
        assertEquals(main.getString(R.string.app_name), main.titleView.getText().toString());

        View root = main.getWindow().getDecorView();
        System.out.println("Screen texts:\n" + Device.texts(root));
        // Defaults to target/screenshot.png when -Dscreenshot is not given.
        File png = new File(System.getProperty("screenshot", "target/screenshot.png"));
        // The bitmap takes the laid-out window's size, so the whole screen is drawn.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare file name a parent folder to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
