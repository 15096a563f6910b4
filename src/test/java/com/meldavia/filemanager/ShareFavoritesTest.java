/*
 * Drives the app through Robolectric as a user would, by taps and long presses on rows found by
 * their shown name, and checks the effects in started intents, toasts, the stored favorite_data
 * list and the rows shown. Each test starts from startWith, which fills a fresh temporary storage
 * folder and starts the app on it. Share tests read every sent URI back through the content
 * resolver; favourite tests compare stored paths built from root with what Home and
 * FavoriteActivity show.
 */
package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldavia.filemanager.activity.FavoriteActivity;
import com.meldavia.filemanager.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.files.AppUtils;
import app.filemanager.storage.FileBrowserFragment;

/** Share from the storage browser, and favourites: add in the browser, count on Home, list, remove, details. */
@RunWith(RobolectricTestRunner.class)
public class ShareFavoritesTest {

    /**
     * Root Device.storage gave for this test's folder; expected favourite paths are built as new
     * File(root, name) to match the full paths the app stores.
     */
    private File root;

    private MainActivity startWith(String... files) throws Exception {
        File folder = Files.createTempDirectory("storage").toFile();
        for (String name : files) {
            File file = new File(folder, name);
            if (name.endsWith("/")) {
                file.mkdirs();
            } else {
                Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        root = Device.storage(folder);
        return Device.start();
    }

    /** Taps the internal storage card on Home: the browser opens on the storage root. */
    private static void browse(MainActivity main) {
        Device.tap(main.findViewById(R.id.llCardMain));
    }

    /** The browser row that shows the given name (its root is the tappable llMain). */
    private static View row(String name) {
        View row = Device.row(FileBrowserFragment.recyclerView, name);
        assertEquals(R.id.llMain, row.getId());
        return row;
    }

    /** A long press as the user does it: the press, then the finger lifts (which also clicks). */
    private static void longPress(View row) {
        row.performLongClick();
        row.performClick();
        Device.settle();
    }

    /** The action bar's More, then the sheet's Favourite. */
    private static void addFavourite(MainActivity main) {
        Device.tap(main.findViewById(R.id.llMore));
        Device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.llFavorite));
    }

    /**
     * Takes the send intent or a chooser wrapping it, so the tests hold either way; the inner
     * intent must be ACTION_SEND_MULTIPLE even for a single file, as in the folder test.
     */
    private static List<Uri> shared(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        return uris;
    }

    /**
     * Reading through the content resolver proves the URI resolves to the file's bytes, not only
     * that its scheme and authority look right.
     */
    private static String read(Activity activity, Uri uri) throws Exception {
        // Not closed: closing a ParcelFileDescriptor stream needs java.io opened to Robolectric.
        InputStream in = activity.getContentResolver().openInputStream(uri);
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * getView builds every adapter position, so rows not on screen are found too; a row matches
     * only when Device.texts gives exactly the label and one newline, so a row with more text is
     * passed over.
     */
    private static View drawerRow(MainActivity main, String label) {
        ListView drawer = main.findViewById(R.id.lvDrawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View item = drawer.getAdapter().getView(i, null, drawer);
            if (Device.texts(item).equals(label + "\n")) {
                return item;
            }
        }
        throw new AssertionError("no drawer row " + label);
    }

    /**
     * Only laid-out rows have a holder, so the assert turns an absent row into a named failure
     * instead of a NullPointerException in the caller.
     */
    private static RecyclerView.ViewHolder favoriteRow(FavoriteActivity favorites, int position) {
        RecyclerView list = favorites.findViewById(R.id.rvFavorite);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("favourite row " + position + " is laid out", holder);
        return holder;
    }

    private static String name(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * The long press starts the selection with a.txt and the plain tap adds b.txt, so one Share
     * sends two URIs from the app's provider, read back as a.txt then b.txt.
     */
    @Test
    public void shareSendsTheSelectedFilesInOneIntent() throws Exception {
        MainActivity main = startWith("a.txt", "b.txt");
        browse(main);

        longPress(row("a.txt"));
        Device.tap(row("b.txt"));
        assertEquals(View.VISIBLE, FileBrowserFragment.actionsLayout.getVisibility());
        Device.tap(main.findViewById(R.id.llShare));

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("a share was started", intent);
        // Null from a second getNextStartedActivity shows both files went in one intent, not one
        // share per file.
        assertNull("only one share was started", shadowOf(main).getNextStartedActivity());
        List<Uri> uris = shared(intent);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            assertEquals("com.meldavia.filemanager.provider", uri.getAuthority());
        }
        assertEquals("content of a.txt", read(main, uris.get(0)));
        assertEquals("content of b.txt", read(main, uris.get(1)));
    }

    /**
     * With Docs and a.txt selected, the toast explains the dropped folder and the one intent still
     * carries a single URI, a.txt's.
     */
    @Test
    public void shareRefusesAFolderWithAMessageAndSendsTheFilesOnly() throws Exception {
        MainActivity main = startWith("Docs/", "a.txt");
        browse(main);

        longPress(row("Docs"));
        Device.tap(row("a.txt"));
        Device.tap(main.findViewById(R.id.llShare));

        assertEquals("Directory is not sharable, please share file or compress and share",
                ShadowToast.getTextOfLatestToast());
        List<Uri> uris = shared(shadowOf(main).getNextStartedActivity());
        assertEquals(1, uris.size());
        assertEquals("content of a.txt", read(main, uris.get(0)));
    }

    /**
     * Home counts 0 before the add and 1 after the next start; the add stores a.txt's full path,
     * closes the options dialog and marks only a.txt's row.
     */
    @Test
    public void favouriteAddedInTheBrowserIsCountedOnHomeAndListed() throws Exception {
        MainActivity main = startWith("a.txt", "b.txt");
        assertTrue(Device.screen(main).contains("Favorites\n0\n"));
        browse(main);

        longPress(row("a.txt"));
        Device.tap(main.findViewById(R.id.llMore));
        Dialog options = ShadowDialog.getLatestDialog();
        Device.tap(options.findViewById(R.id.llFavorite));

        String path = new File(root, "a.txt").getPath();
        assertEquals(Arrays.asList(path), AppUtils.getStringList(main, "favorite_data"));
        assertFalse(options.isShowing());
        assertEquals(View.VISIBLE, row("a.txt").findViewById(R.id.ivFavFiles).getVisibility());
        assertEquals(View.GONE, row("b.txt").findViewById(R.id.ivFavFiles).getVisibility());

        // The next start of the app counts it on Home, and the drawer's Favorite row lists it.
        main = Device.start();
        assertTrue(Device.screen(main).contains("Favorites\n1\n"));
        Device.tap(drawerRow(main, "Favorite"));
        FavoriteActivity favorites = Device.next(main, FavoriteActivity.class);
        assertEquals(1, ((RecyclerView) favorites.findViewById(R.id.rvFavorite)).getAdapter().getItemCount());
        assertEquals("a.txt", name(favoriteRow(favorites, 0)));
    }

    /**
     * Two adds of a.txt and one of b.txt must leave [ROOT/a.txt, ROOT/b.txt]: a repeat changes
     * nothing and a new path goes after the existing ones.
     */
    @Test
    public void addingAFavouriteTwiceKeepsOneEntry() throws Exception {
        MainActivity main = startWith("a.txt", "b.txt");
        browse(main);
        for (int i = 0; i < 2; i++) {
            // Adding ends the selection: the next long press selects the file again.
            longPress(row("a.txt"));
            // rlSelectFiles showing proves the long press selected a.txt anew after the previous
            // add.
            assertEquals(View.VISIBLE, row("a.txt").findViewById(R.id.rlSelectFiles).getVisibility());
            assertEquals(View.VISIBLE, FileBrowserFragment.actionsLayout.getVisibility());
            addFavourite(main);
        }
        longPress(row("b.txt"));
        addFavourite(main);

        assertEquals(Arrays.asList(new File(root, "a.txt").getPath(), new File(root, "b.txt").getPath()),
                AppUtils.getStringList(main, "favorite_data"));
    }

    /**
     * Four paths are saved and gone.txt's file is then deleted, so three rows show, a.txt, Docs
     * and song.mp3, with Docs and song.mp3 at positions 1 and 2.
     */
    @Test
    public void favouriteOptionsShowDetailsAndRemoveOneEntry() throws Exception {
        MainActivity main = startWith("a.txt", "Docs/", "song.mp3", "gone.txt");
        ArrayList<String> saved = new ArrayList<>();
        for (String name : new String[]{"a.txt", "gone.txt", "Docs", "song.mp3"}) {
            saved.add(new File(root, name).getPath());
        }
        AppUtils.saveStringList(main, "favorite_data", saved);
        // Deleted only after its path is saved, so the stored list keeps a path whose file no
        // longer exists.
        new File(root, "gone.txt").delete();

        Device.tap(drawerRow(main, "Favorite"));
        FavoriteActivity favorites = Device.next(main, FavoriteActivity.class);
        RecyclerView list = favorites.findViewById(R.id.rvFavorite);
        // A favourite whose file is gone is not listed.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Docs", name(favoriteRow(favorites, 1)));
        assertEquals("song.mp3", name(favoriteRow(favorites, 2)));

        // Long press -> options -> details of the folder.
        View docs = favoriteRow(favorites, 1).itemView.findViewById(R.id.llMain);
        assertTrue("the long press is used up, so the release opens nothing", docs.performLongClick());
        Device.settle();
        Device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.llDetails1));
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Docs", ((TextView) details.findViewById(R.id.tvName)).getText().toString());
        assertEquals(new File(root, "Docs").getPath(), ((TextView) details.findViewById(R.id.tvPath)).getText().toString());
        Device.tap(details.findViewById(R.id.tvOk));
        assertFalse(details.isShowing());

        // Long press -> options -> remove the first entry.
        favoriteRow(favorites, 0).itemView.findViewById(R.id.llMain).performLongClick();
        Device.settle();
        Device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.llUnFavorite));
        // Removing position 0, a.txt, leaves only Docs and song.mp3 stored, so gone.txt, never
        // shown, has left the list as well.
        assertEquals(Arrays.asList(new File(root, "Docs").getPath(), new File(root, "song.mp3").getPath()),
                AppUtils.getStringList(favorites, "favorite_data"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Docs", name(favoriteRow(favorites, 0)));
        // Nothing was started, so neither long press's release nor the removal opened a file.
        assertNull(shadowOf(favorites).getNextStartedActivity());
    }
}
