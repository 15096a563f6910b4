package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldavia.filemanager.activity.FavoriteActivity;
import com.meldavia.filemanager.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.filemanager.storage.FileBrowserFragment;
import app.files.AppUtils;

/** Faults in the list adapters that the job tests did not reach: names that begin another name, songs the media index lacks. */
@RunWith(RobolectricTestRunner.class)
public class AdapterFaultsTest {

    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    @Test
    public void browserSelectsAFolderWhoseNameBeginsAnotherSelectedOne() throws Exception {
        File root = Device.storage(Device.folderWith("Camera/a.jpg", "Camera2/b.jpg", "Notes/c.txt"));
        MainActivity main = Device.start();
        Device.tap(main.findViewById(R.id.llCardMain));

        Device.longPress(Device.row(FileBrowserFragment.recyclerView, "Camera2"));
        Device.tap(Device.row(FileBrowserFragment.recyclerView, "Camera"));

        assertEquals(View.VISIBLE, Device.row(FileBrowserFragment.recyclerView, "Camera").findViewById(R.id.rlSelectFiles).getVisibility());
        Device.delete(main, DialogInterface.BUTTON_POSITIVE);
        Device.settle();
        assertFalse(new File(root, "Camera").exists());
        assertFalse(new File(root, "Camera2").exists());
        assertTrue(new File(root, "Notes/c.txt").exists());
        assertFalse(Device.names(FileBrowserFragment.recyclerView).contains("Camera"));
    }

    @Test
    public void favouriteSongOutsideTheMediaIndexIsListed() throws Exception {
        File root = Device.storage(Device.folderWith("Voice/.nomedia", "Voice/note.mp3", "a.txt"));
        MainActivity main = Device.start();
        // Favourites saved earlier, as the browser's Favourite saves them (the song's folder keeps it out of the media index).
        AppUtils.saveStringList(main, "favorite_data",
                new ArrayList<>(Arrays.asList(new File(root, "a.txt").getPath(), new File(root, "Voice/note.mp3").getPath())));

        Device.drawerRow(main, "Favorite").performClick();
        FavoriteActivity favorites = Device.next(main, FavoriteActivity.class);

        RecyclerView list = favorites.findViewById(R.id.rvFavorite);
        assertEquals(Arrays.asList("a.txt", "note.mp3"), Device.names(list));
    }
}
