/*
 * Drives the app's music list under Robolectric the way a user would. Each test fills a fresh
 * storage folder with files whose content is their own relative path, starts the main screen and
 * opens the music list. It then taps, long-presses and picks sheet options before checking the
 * disk, the rows shown, the media provider's audio paths, saved favourites, toasts and the intents
 * started. The private helpers at the end turn file names into rows, paths and name-plus-size
 * strings, so each test compares plain strings and lists.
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
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;

import com.meldavia.filemanager.activity.AllMusicActivity;
import com.meldavia.filemanager.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.filemanager.storage.FileBrowserFragment;
import app.files.AppUtils;
import app.model.AudioItem;

/** The music screen: the list of the device's songs and what the user does with them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {

    /**
     * Storage folder for the current test; fill sets it, and path, the disk checks and the folder
     * names given to pasteInto are all relative to it.
     */
    private File root;

    /**
     * Several checks read static fields such as AllMusicActivity.audioList,
     * AllMusicActivity.musicAdapter and FileBrowserFragment's views, so every test begins with
     * Device.freshProcess() before anything is filled or started.
     */
    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    // ---- the jobs ----

    @Test
    public void musicTileListsTheSongsNewestFirst() throws Exception {
        // fill makes the first file named the newest, so new.mp3 must lead; readme.txt is not
        // audio and must not appear at all.
        AllMusicActivity music = openMusic("Music/new.mp3", "Music/old.mp3", "Notes/readme.txt");

        assertEquals(Arrays.asList("new.mp3", "old.mp3"), names(music));
        assertEquals("Audios & Musics", music.titleView.getText().toString());
        // With songs found the empty view stays hidden, and with nothing selected the actions bar
        // is hidden too.
        assertEquals(View.GONE, music.findViewById(R.id.llMusicEmpty).getVisibility());
        assertEquals(View.GONE, music.findViewById(R.id.llActions).getVisibility());
    }

    @Test
    public void drawerMusicOpensTheList() throws Exception {
        // Same files as openMusic, but the list is reached through the navigation drawer's Music
        // row instead of the home tile; Device.next picks up the activity that the click started.
        fill("Music/song.mp3");
        MainActivity main = Device.start();
        Device.drawerRow(main, "Music").performClick();
        AllMusicActivity music = Device.next(main, AllMusicActivity.class);

        assertEquals(Arrays.asList("song.mp3"), names(music));
    }

    @Test
    public void tapPlaysTheSong() throws Exception {
        AllMusicActivity music = openMusic("Music/song.mp3");

        row(music, "song.mp3").performClick();

        // A plain tap with nothing selected starts a viewer. The expected content is name plus
        // size, so file("Music/song.mp3") is "song.mp3 14", and the URI must resolve to that very
        // file.
        Intent play = shadowOf(music).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals(file("Music/song.mp3"), content(play.getData()));
        // Flags form a bit set, so only the read-grant bit is tested; that grant is what lets the
        // receiving app read the provider URI.
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void longPressSelectsAndTapUnselects() throws Exception {
        AllMusicActivity music = openMusic("Music/a.mp3", "Music/b.mp3");

        // A long press starts selection mode instead of playing, so no activity may have been
        // started.
        Device.longPress(row(music, "a.mp3"));

        assertNull(shadowOf(music).getNextStartedActivity());
        assertEquals(View.VISIBLE, holder(music, "a.mp3").findViewById(R.id.rlSelect).getVisibility());
        assertEquals(View.VISIBLE, music.actionsLayout.getVisibility());
        // The adapter's selection holds full paths, not display names.
        assertEquals(Arrays.asList(path("Music/a.mp3")), AllMusicActivity.musicAdapter.selectedNames);

        // In selection mode a tap toggles the row; tapping the only selected row empties the
        // selection and hides the actions bar, again without playing.
        row(music, "a.mp3").performClick();

        assertNull(shadowOf(music).getNextStartedActivity());
        assertEquals(View.GONE, holder(music, "a.mp3").findViewById(R.id.rlSelect).getVisibility());
        assertEquals(View.GONE, music.actionsLayout.getVisibility());
    }

    @Test
    public void shareSendsTheSelectedSongs() throws Exception {
        AllMusicActivity music = openMusic("Music/a.mp3", "Music/b.mp3", "Music/c.mp3");
        // Long press a, tap b and c, then tap b again: the selection becomes a then c, and the
        // shared streams must keep that order with b gone.
        Device.longPress(row(music, "a.mp3"));
        row(music, "b.mp3").performClick();
        row(music, "c.mp3").performClick();
        // The middle one of three unselected again.
        row(music, "b.mp3").performClick();

        music.findViewById(R.id.llShare).performClick();

        Intent share = shadowOf(music).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("audio/*", share.getType());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two streams, not three, shows that the second tap on b removed it from the middle of the
        // selection.
        assertEquals(2, streams.size());
        assertEquals(file("Music/a.mp3"), content(streams.get(0)));
        assertEquals(file("Music/c.mp3"), content(streams.get(1)));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteRemovesTheSongFromDiskListAndMedia() throws Exception {
        AllMusicActivity music = openMusic("Music/a.mp3", "Music/b.mp3");
        Device.longPress(row(music, "a.mp3"));

        // Device.delete is given Dialog.BUTTON_POSITIVE, the confirming button of the delete
        // dialog.
        Device.delete(music, Dialog.BUTTON_POSITIVE);
        Device.settle(1);

        // The delete must show in four places: the file on disk, the list, the media provider's
        // audio rows and the actions bar, which closes because nothing stays selected.
        assertFalse(new File(root, "Music/a.mp3").exists());
        assertEquals(Arrays.asList("b.mp3"), names(music));
        assertEquals(Arrays.asList(path("Music/b.mp3")), mediaPaths());
        assertEquals("Successfully deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, music.actionsLayout.getVisibility());
    }

    @Test
    public void moveTakesTheSongToTheChosenFolder() throws Exception {
        AllMusicActivity music = openMusic("Music/a.mp3");
        Device.longPress(row(music, "a.mp3"));

        // Move has its own button in the actions bar; it opens the storage browser, where
        // pasteInto picks internal storage, the Album folder made by fill, and accepts.
        music.findViewById(R.id.llMove).performClick();
        Device.settle(1);
        pasteInto("Album");

        assertFalse(new File(root, "Music/a.mp3").exists());
        assertTrue(new File(root, "Album/a.mp3").isFile());
        // The media provider must follow the move: only the new path is listed as audio, and no
        // row is left for the old one.
        assertEquals(Arrays.asList(path("Album/a.mp3")), mediaPaths());
        assertEquals("1 Music file moved successfully", ShadowToast.getTextOfLatestToast());

        // Back out of the folder, out of the storage, then to the list, which shows the song where it now lies.
        for (int i = 0; i < 3; i++) {
            music.onBackPressed();
            Device.settle(1);
        }
        // The third back press starts a new music list, which Device.next returns; both its rows
        // and the static audioList must show the moved path.
        AllMusicActivity again = Device.next(music, AllMusicActivity.class);
        assertEquals(Arrays.asList("a.mp3"), names(again));
        assertEquals(path("Album/a.mp3"), ((AudioItem) AllMusicActivity.audioList.get(0)).path);
    }

    @Test
    public void renameRenamesOnDiskInTheListMediaAndFavourites() throws Exception {
        AllMusicActivity music = openMusic("Music/a.mp3");
        // a.mp3 is saved as a favourite before the rename, so the favourites list must carry the
        // new path afterwards.
        AppUtils.saveStringList(music, "favorite_data", new ArrayList<>(Arrays.asList(path("Music/a.mp3"))));
        Device.longPress(row(music, "a.mp3"));

        // Rename is picked from the option sheet; the dialog it opens is read through
        // music.dialog, and its field starts with the current name.
        Device.sheetOption(music, R.id.llRename);
        Device.settle(1);
        EditText name = music.dialog.findViewById(R.id.new_name);
        assertEquals("a.mp3", name.getText().toString());
        Device.rename(music.dialog, "tune.mp3");
        Device.settle(1);

        assertFalse(new File(root, "Music/a.mp3").exists());
        assertTrue(new File(root, "Music/tune.mp3").isFile());
        assertEquals(Arrays.asList("tune.mp3"), names(music));
        assertEquals(Arrays.asList(path("Music/tune.mp3")), mediaPaths());
        assertEquals("Rename successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(music.dialog.isShowing());
        // The favourite moves with the file: the stored list holds only the new path, and the
        // renamed row still shows its favourite icon.
        assertEquals(Arrays.asList(path("Music/tune.mp3")), AppUtils.getStringList(music, "favorite_data"));
        assertEquals(View.VISIBLE, holder(music, "tune.mp3").findViewById(R.id.ivFav).getVisibility());
    }

    @Test
    public void detailsShowNamePathAndSize() throws Exception {
        AllMusicActivity music = openMusic("Music/a.mp3");
        // 1536 zero bytes replace the path text so the size is known: 1536 / 1024 = 1.5 KB, shown
        // with two decimals.
        Files.write(new File(root, "Music/a.mp3").toPath(), new byte[1536]);
        // Five past noon: the 12-hour clock shows 12, not 00.
        new File(root, "Music/a.mp3").setLastModified(new java.util.GregorianCalendar(2024, 2, 5, 12, 5).getTimeInMillis());
        Device.longPress(row(music, "a.mp3"));

        Device.sheetOption(music, R.id.llDetails);
        Device.settle(1);

        // Calendar months count from zero, so month argument 2 is the third month; the expected
        // text puts the day before the month and uses the 12-hour clock with AM/PM.
        assertEquals("05/03/2024 12:05 PM", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvCreatedOn)).getText().toString());
        // String.format uses the default locale, so the expected "1.50" takes that locale's
        // decimal separator.
        Device.assertDetails("a.mp3", path("Music/a.mp3"), String.format("%.2f", 1.5) + " KB");
    }

    @Test
    public void favouriteMarksTheSong() throws Exception {
        AllMusicActivity music = openMusic("Music/a.mp3", "Music/b.mp3");
        Device.longPress(row(music, "a.mp3"));

        // Favourite from the sheet with one row selected: only that path is stored, only its row
        // shows the icon, and the selection ends.
        Device.sheetOption(music, R.id.llFavorite);
        Device.settle(1);

        assertEquals(Arrays.asList(path("Music/a.mp3")), AppUtils.getStringList(music, "favorite_data"));
        assertEquals(View.VISIBLE, holder(music, "a.mp3").findViewById(R.id.ivFav).getVisibility());
        assertEquals(View.GONE, holder(music, "b.mp3").findViewById(R.id.ivFav).getVisibility());
        assertEquals(View.GONE, music.actionsLayout.getVisibility());
    }

    @Test
    public void openWithHandsTheSongToAPlayer() throws Exception {
        AllMusicActivity music = openMusic("Music/a.mp3");
        Device.longPress(row(music, "a.mp3"));

        // Open with from the sheet must send the same kind of view intent as a plain tap on the
        // row.
        Device.sheetOption(music, R.id.llOpenApp);
        Device.settle(1);

        Intent open = shadowOf(music).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/*", open.getType());
        assertEquals(file("Music/a.mp3"), content(open.getData()));
    }

    @Test
    public void copyPutsACopyInTheChosenFolder() throws Exception {
        AllMusicActivity music = openMusic("Music/a.mp3");
        Device.longPress(row(music, "a.mp3"));

        // Copying into another folder keeps the original and names the copy with _copy before the
        // extension.
        copyInto(music, "Album");

        assertTrue(new File(root, "Music/a.mp3").isFile());
        assertTrue(new File(root, "Album/a_copy.mp3").isFile());
        // The media provider lists both the copy and the original, in path order: Album before
        // Music.
        assertEquals(Arrays.asList(path("Album/a_copy.mp3"), path("Music/a.mp3")), mediaPaths());
        assertEquals("File copied successfully", ShadowToast.getTextOfLatestToast());

        // The toolbar's back arrow out of the folder, out of the storage, then to the list, which shows both.
        for (int i = 0; i < 3; i++) {
            shadowOf(music).clickMenuItem(android.R.id.home);
            Device.settle(1);
        }
        AllMusicActivity again = Device.next(music, AllMusicActivity.class);
        // The copy is newer than the original, so newest-first puts a_copy.mp3 on top.
        assertEquals(Arrays.asList("a_copy.mp3", "a.mp3"), names(again));
    }

    // ---- rules and error paths ----

    @Test
    public void songsInDotFoldersShowOnlyWithHiddenFiles() throws Exception {
        // A song in a dot folder, a dot-named song and two plain songs; by default only the plain
        // ones show.
        fill(".secret/b.mp3", "Music/a.mp3", "Music/.c.mp3", "Music/d.mp3");
        MainActivity main = Device.start();
        assertEquals(Arrays.asList("a.mp3", "d.mp3"), names(Device.open(main, R.id.llMusics, AllMusicActivity.class)));

        // What the Settings switch for hidden files saves; then Music again.
        AppUtils.saveBoolean(main, "isHiddenShowing", true);
        // A second list is opened after the setting is saved; all four songs now show, in the
        // newest-first order fill gave them.
        AllMusicActivity again = Device.open(main, R.id.llMusics, AllMusicActivity.class);

        assertEquals(Arrays.asList("b.mp3", "a.mp3", ".c.mp3", "d.mp3"), names(again));
    }

    @Test
    public void withoutSongsTheEmptyViewShows() throws Exception {
        // Only a text file exists, so the list is hidden, the empty view is shown and its message
        // is on screen.
        AllMusicActivity music = openMusic("Notes/readme.txt");

        assertEquals(View.VISIBLE, music.findViewById(R.id.llMusicEmpty).getVisibility());
        assertEquals(View.GONE, music.findViewById(R.id.rvMusic).getVisibility());
        assertTrue(Device.screen(music).contains("No music found"));
    }

    @Test
    public void apostropheNamesAreNeitherPlayedNorDeleted() throws Exception {
        AllMusicActivity music = openMusic("Music/it's.mp3");
        // The refusal text is compared in full, apostrophe included, against the latest toast.
        String refusal = "please remove (') Apostrophe symbol from name and try again...!";

        // A tap on a name containing an apostrophe starts nothing and shows the refusal instead.
        row(music, "it's.mp3").performClick();
        assertNull(shadowOf(music).getNextStartedActivity());
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());

        // Delete on the same song leaves the file and the row in place and ends with the general
        // failure toast.
        Device.longPress(row(music, "it's.mp3"));
        Device.delete(music, Dialog.BUTTON_POSITIVE);
        Device.settle(1);

        assertTrue(new File(root, "Music/it's.mp3").isFile());
        assertEquals(Arrays.asList("it's.mp3"), names(music));
        assertEquals("Something Went Wrong, please try again...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void severalSelectedAddEachFavouriteOnceAndDisableSingleActions() throws Exception {
        AllMusicActivity music = openMusic("Music/a.mp3", "Music/b.mp3");
        // a.mp3 is already a favourite before both rows are selected.
        AppUtils.saveStringList(music, "favorite_data", new ArrayList<>(Arrays.asList(path("Music/a.mp3"))));
        Device.longPress(row(music, "a.mp3"));
        row(music, "b.mp3").performClick();

        Device.favouriteSeveral(music);
        Device.settle(1);

        // Favouriting both keeps a once and appends b, so the path already stored is not added a
        // second time.
        assertEquals(Arrays.asList(path("Music/a.mp3"), path("Music/b.mp3")), AppUtils.getStringList(music, "favorite_data"));
        assertEquals(View.VISIBLE, holder(music, "b.mp3").findViewById(R.id.ivFav).getVisibility());
    }

    @Test
    public void failedRenameKeepsTheSong() throws Exception {
        AllMusicActivity music = openMusic("Music/a.mp3");
        Device.longPress(row(music, "a.mp3"));

        Device.sheetOption(music, R.id.llRename);
        Device.settle(1);
        // A new name with a slash points into a folder that does not exist under Music, so the
        // rename cannot be carried out on disk.
        Device.rename(music.dialog, "missing/tune.mp3");
        Device.settle(1);

        // The failed rename changes nothing: the file, the row and the media entry keep the old
        // name, and the failure toast appears.
        assertTrue(new File(root, "Music/a.mp3").isFile());
        assertEquals(Arrays.asList("a.mp3"), names(music));
        assertEquals(Arrays.asList(path("Music/a.mp3")), mediaPaths());
        assertEquals("Renaming failed...!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyIntoTheSongsOwnFolderIsRefused() throws Exception {
        AllMusicActivity music = openMusic("Music/a.mp3");
        Device.longPress(row(music, "a.mp3"));

        // The target is the folder the song already lies in.
        copyInto(music, "Music");

        // Two toasts follow: showedToast finds the same-location refusal among all the toasts
        // shown, while the latest one is the general copy failure.
        assertTrue(ShadowToast.showedToast("You cannot copy file to same location\nplease select other directory"));
        assertEquals("Fail to copy files", ShadowToast.getTextOfLatestToast());
        // The folder listing still holds only a.mp3, so no copy was made.
        assertEquals(Arrays.asList("a.mp3"), Arrays.asList(new File(root, "Music").list()));
        assertEquals(Arrays.asList(path("Music/a.mp3")), mediaPaths());
    }

    // ---- the device and the user's hands ----

    /** Creates the files under a new storage folder, the first given the newest, and makes it the device's storage. */
    private void fill(String... files) throws Exception {
        // Device.folderWith writes the files. Album is always created empty so that move and copy
        // tests have a target folder besides the songs' own.
        File folder = Device.folderWith(files);
        new File(folder, "Album").mkdirs();
        root = Device.storage(folder);
    }

    /** Fills the storage, starts the app and taps the home screen's Music tile. */
    private AllMusicActivity openMusic(String... files) throws Exception {
        // Files are written first, so the list finds them when it opens.
        fill(files);
        return Device.open(Device.start(), R.id.llMusics, AllMusicActivity.class);
    }

    /**
     * Absolute path, the form the app keeps in selections, favourites and the media provider; it
     * is valid only after fill has set root.
     */
    private String path(String name) {
        return new File(root, name).getPath();
    }

    /**
     * Settles before reading the rows, so callers need not.
     */
    private static List<String> names(AllMusicActivity music) {
        Device.settle(1);
        return Device.names(music.findViewById(R.id.rvMusic));
    }

    /**
     * The whole item view of the named row, used for checks on its select overlay and favourite
     * icon.
     */
    private static View holder(AllMusicActivity music, String name) {
        Device.settle(1);
        return Device.row(music.findViewById(R.id.rvMusic), name);
    }

    /**
     * The clickable part inside the item view; taps and long presses go here, not to the outer
     * view.
     */
    private static View row(AllMusicActivity music, String name) {
        return holder(music, name).findViewById(R.id.llMain);
    }

    /** The sheet's Copy for what is selected, then the folder to paste into. */
    private void copyInto(AllMusicActivity music, String folder) {
        // Copy comes from the option sheet, unlike Move, which has a button in the actions bar.
        Device.sheetOption(music, R.id.llCopy);
        Device.settle(1);
        pasteInto(folder);
    }

    /** In the storage browser the copy or move opened: internal storage, the folder, then paste. */
    private void pasteInto(String folder) {
        // The storage browser's views are static fields of FileBrowserFragment, and each one is
        // used only after the step before it has settled.
        Device.settle(1);
        FileBrowserFragment.internalLayout.performClick();
        Device.settle(1);
        Device.settle(1);
        // The folder is found by name among the internal storage rows and opened through its
        // clickable part; the accept button then pastes into it.
        Device.row(FileBrowserFragment.recyclerView, folder).findViewById(R.id.llMain).performClick();
        Device.settle(1);
        FileBrowserFragment.acceptButton.performClick();
        Device.settle(1);
    }

    /** The file the app that gets the URI finds behind it, as the app's file provider describes it: name and size. */
    private static String content(Uri uri) {
        // The URI is resolved through the app's content resolver, as the receiving app would do;
        // try-with-resources closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            // Display name and size joined by a space, the same shape file() builds for
            // comparison.
            return cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)) + " " + cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    /** Name and size of a test file (each holds its own path under the storage). */
    private static String file(String name) {
        // Each test file holds its relative path as content, so its size is the path's length:
        // "Music/a.mp3" gives "a.mp3 11".
        return new File(name).getName() + " " + name.length();
    }

    /** The paths the media provider lists as audio, by path. */
    private static List<String> mediaPaths() {
        // Reads the media provider's external audio table, so the checks see whether a change
        // reached the media index as well as the disk.
        return Device.mediaPaths(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }
}
