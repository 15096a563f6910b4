/*
 * Walks the storage browser as a user would. Each test fills a temporary folder through startWith,
 * starts the app, then taps cards, rows, drawer entries and menus, and reads the texts and views
 * on the screen. startWith sets root and main, which every other helper uses, so it must run
 * first. Rows are found through FileBrowserFragment's static adapter, and the current folder
 * through its static currentPath. After each action the local idle runs posted work and draws
 * frames, so layout and the drawer's slide are finished before anything is read.
 */
package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meldavia.filemanager.activity.MainActivity;
import com.meldavia.filemanager.activity.SettingsActivity;
import com.meldavia.filemanager.activity.ViewTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.filemanager.storage.FileBrowserFragment;
import app.filemanager.storage.HomeFragment;

/** The storage browser: list, climb, open, create a folder; the drawer, settings and the rate dialog around it. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * The canonical storage root that Device.storage returns; expected paths compared with
     * currentPath are built from it.
     */
    private File root;
    private MainActivity main;

    /** Makes the storage with the given files ("dir/" is a folder, a file holds "text of NAME") and starts the app. */
    private void startWith(String... paths) throws Exception {
        File folder = Files.createTempDirectory("storage").toFile();
        for (String path : paths) {
            File file = new File(folder, path);
            // Parent folders are made first, so a path such as Docs/Old/a.txt builds both of its
            // folders.
            file.getParentFile().mkdirs();
            // A trailing slash means an empty folder; Music/ in the first test is listed as
            // holding 0 items.
            if (path.endsWith("/")) {
                file.mkdirs();
            } else {
                // Each file holds "text of NAME", which the text viewer test reads back.
                Files.write(file.toPath(), ("text of " + file.getName()).getBytes("UTF-8"));
            }
        }
        // The folder is filled before this call, because Device.storage indexes it then.
        root = Device.storage(folder);
        main = Device.start();
    }

    /**
     * Runs what is posted, then frames as the screen would: each is laid out and drawn, so changed views are laid
     * out again and the drawer's slide (moved on draw) comes to rest.
     */
    private void idle() {
        Device.idle();
        // A 1x1 bitmap is enough, since the drawing is wanted for what it does to the views, not
        // for its pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Ten steps of 80 ms give 800 ms of clock, with a frame drawn after each step.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(80, TimeUnit.MILLISECONDS);
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    private Fragment shown() {
        // The fragment in frameContainer shows whether home or the browser is on screen.
        return main.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    private String screen() {
        return Device.screen(main);
    }

    private void openInternalCard() {
        main.findViewById(R.id.llCardMain).performClick();
        idle();
    }

    private void tapRow(String name) {
        idle();
        RecyclerView recycler = main.findViewById(R.id.recycler);
        // Finds the name's position in the adapter's files, then clicks llMain on that holder; if
        // the row is not laid out, the lookup returns null and the click throws.
        for (int i = 0; i < FileBrowserFragment.fileAdapter.files.size(); i++) {
            if (FileBrowserFragment.fileAdapter.files.get(i).getName().equals(name)) {
                recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.llMain).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private void tapDrawerRow(String label) {
        // Opens the drawer first, so that its rows exist to scroll and click.
        main.drawerLayout.openDrawer(Gravity.START);
        idle();
        ListView drawer = main.findViewById(R.id.lvDrawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (label.equals(drawer.getItemAtPosition(i))) {
                // Scrolls the row into view, as a user would on a short screen.
                drawer.setSelection(i);
                idle();
                // ListView children are counted from the first visible row, so the child index is
                // the position minus getFirstVisiblePosition.
                View row = drawer.getChildAt(i - drawer.getFirstVisiblePosition());
                // Checks that the row found really shows the label before clicking it.
                assertEquals(label, Device.texts(row).trim());
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(label + " is not in the drawer");
    }

    private void back() {
        // Goes through onBackPressed, so closing the drawer, climbing a folder and the rate dialog
        // all run as they do for the back key.
        main.onBackPressed();
        idle();
    }

    @Test
    public void storageCardListsTheRootAndBackClimbsToHome() throws Exception {
        // Mixed letter case and a mix of folders and files test the browser's sort order.
        startWith("Docs/a.txt", "Music/", "notes.txt", "Apple.txt", "zoo/");
        openInternalCard();

        assertTrue(shown() instanceof FileBrowserFragment);
        String list = screen();
        // root.list() counts hidden entries too; there are none here, so it matches the shown
        // count of five.
        assertTrue(list, list.contains(root.list().length + " items"));
        // Folders first, then files, each by name whatever the case.
        assertTrue(list, list.contains("Docs\nMusic\nzoo\nApple.txt\nnotes.txt\n"));

        tapRow("Docs");
        list = screen();
        assertTrue(list, list.contains("1 items") && list.contains("a.txt"));

        back();
        assertTrue(screen(), screen().contains(root.list().length + " items"));
        tapRow("Music");
        // An empty folder shows 0 items and the error layout in place of the list.
        assertTrue(screen(), screen().contains("0 items"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llErrorLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recycler).getVisibility());

        // The first back climbs from Music to the root, and the second leaves the browser for the
        // storage list.
        back();
        back();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llStorageLayouts).getVisibility());
        // A third back returns to the home fragment under the app's title.
        back();
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(main.getString(R.string.app_name), main.titleView.getText().toString());
    }

    @Test
    @Config(shadows = SdCardStandIn.class)
    public void sdCardAsksForItsTreeOnceThenListsItsFiles() throws Exception {
        // The card is set before start, so the home screen lists External storage.
        File card = Device.sdCard(Device.folderWith("card.txt", "Photos/p.jpg"));
        startWith("notes.txt");
        assertTrue(screen(), screen().contains("External storage"));
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The pager's view tagged 1 is the card entry; tapping it opens the storage list and, with
        // no grant yet, asks for a document tree.
        pager.findViewWithTag(1).performClick();
        idle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.llStorageLayouts).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llExternalStorage).getVisibility());
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ask.intent.getAction());
        // Only the low 16 bits are compared, the part that holds the request code when a fragment
        // starts the activity.
        assertEquals(111, ask.requestCode & 0xffff);
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-5678:");
        // Answers the picker with a tree URI from the external storage documents provider, as the
        // system picker returns one for a card.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(tree));
        idle();
        // Once the grant arrives, the browser opens at the card folder that SdCardStandIn reports.
        assertEquals(card.getPath(), FileBrowserFragment.currentPath());
        assertTrue(screen(), screen().contains("2 items") && screen().contains("Photos\ncard.txt\n"));

        // A second visit from the storage list goes straight in.
        back();
        // Clears earlier intents, so the null check below sees only what the second visit starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.llExternalStorage).performClick();
        idle();
        // No new picker is started: the grant from the first visit is used again.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(screen(), screen().contains("2 items") && screen().contains("Photos\ncard.txt\n"));
    }

    @Test
    public void pathMenuGoesUpButNotAboveTheRoot() throws Exception {
        startWith("Docs/Old/a.txt");
        openInternalCard();
        main.findViewById(R.id.llFolderPathView).performClick();
        // At the root the path menu hides Go up.
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.go_up).isVisible());

        tapRow("Docs");
        tapRow("Old");
        main.findViewById(R.id.llFolderPathView).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem up = menu.getMenu().findItem(R.id.go_up);
        assertTrue(up.isVisible());
        // Calls the popup's listener directly, as choosing the item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(up);
        idle();
        assertEquals(new File(root, "Docs").getPath(), FileBrowserFragment.currentPath());
        assertTrue(screen(), screen().contains("Old\n"));

        // The toolbar's Up arrow is Back here: one level above, the root, as the path menu counted it.
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        // One level above Docs is the root, and the browser stays on screen.
        assertEquals(root.getPath(), FileBrowserFragment.currentPath());
        assertTrue(shown() instanceof FileBrowserFragment);
    }

    @Test
    public void tappingAFileViewsItThroughTheFileProvider() throws Exception {
        startWith("notes.txt");
        openInternalCard();
        tapRow("notes.txt");

        // The tap starts a view intent on a content URI from the app's FileProvider authority,
        // granting the receiver read permission.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.meldavia.filemanager.provider", view.getData().getAuthority());
        // The type text/plain follows from the .txt extension.
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withNoViewerAFileUpTo500KbOpensAsText() throws Exception {
        startWith("notes.txt");
        // Exactly 500 KB: exact.log is at the limit, and large.log is one byte over it.
        byte[] big = new byte[500 * 1024];
        Files.write(new File(root, "exact.log").toPath(), big);
        Files.write(new File(root, "large.log").toPath(), new byte[big.length + 1]);
        // checkActivities makes startActivity fail when no activity resolves the intent, which
        // sends the app to its own text viewer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        openInternalCard();

        tapRow("large.log");
        // A file over the limit starts nothing and shows a message instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(screen(), screen().contains("The file is too big for preview"));

        tapRow("exact.log");
        Intent text = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewTextActivity.class.getName(), text.getComponent().getClassName());

        tapRow("notes.txt");
        // notes.txt opens in ViewTextActivity, which shows its name and its text.
        ViewTextActivity viewer = Device.next(main, ViewTextActivity.class);
        String shown = Device.screen(viewer);
        assertTrue(shown, shown.contains("notes.txt\n") && shown.contains("text of notes.txt"));
    }

    @Test
    public void createFolderMakesItAndListsIt() throws Exception {
        startWith("notes.txt");
        openInternalCard();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.actionCreateFolder).isVisible());
        // performIdentifierAction runs the menu item as a tap would, and the create dialog is then
        // the latest dialog.
        toolbar.getMenu().performIdentifierAction(R.id.actionCreateFolder, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDirName)).setText("Projects_2");
        dialog.findViewById(R.id.btnCreate).performClick();
        idle();

        assertTrue(new File(root, "Projects_2").isDirectory());
        assertFalse(dialog.isShowing());
        // root.list() now includes Projects_2, so the count matches the new total.
        assertTrue(screen(), screen().contains("Projects_2\n") && screen().contains(root.list().length + " items"));
    }

    @Test
    public void createFolderRefusesBlankAndOtherCharacters() throws Exception {
        // The folder starts empty, so any folder created would raise the count.
        startWith();
        openInternalCard();
        int before = root.list().length;
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionCreateFolder, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etDirName);

        // An empty name is refused with the blank message.
        dialog.findViewById(R.id.btnCreate).performClick();
        assertEquals("Folder name should not be blank", String.valueOf(name.getError()));

        // A space, a dot and a path separator each fall outside letters, digits and underscore.
        for (String bad : new String[] {"my folder", "a.b", "../up"}) {
            name.setText(bad);
            // Clears the previous error, so each check reads only the error set by its own click.
            name.setError(null);
            dialog.findViewById(R.id.btnCreate).performClick();
            assertEquals(bad, "Folder name should contain digits, characters and underscore.", String.valueOf(name.getError()));
        }
        assertTrue(dialog.isShowing());
        // None of the refused names created anything, and the dialog stays open.
        assertEquals(before, root.list().length);

        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hiddenFilesShowOnlyAfterTheSettingsSwitch() throws Exception {
        // .secret starts with a dot, so the browser hides it by default.
        startWith(".secret", "seen.txt");
        openInternalCard();
        assertFalse(screen(), screen().contains(".secret"));
        // The shown count leaves out the hidden file: 1 of the 2 entries.
        assertTrue(screen(), screen().contains((root.list().length - 1) + " items"));
        // Two backs leave the browser and the storage list for home, where the drawer's Settings
        // entry is reached.
        back();
        back();

        tapDrawerRow("Settings");
        SettingsActivity settings = Device.next(main, SettingsActivity.class);
        assertFalse(settings.hiddenSwitch.isChecked());
        settings.hiddenSwitch.performClick();
        // The switch writes isHiddenShowing into GalleryAppPreferences as soon as it is clicked.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("GalleryAppPreferences", 0).getBoolean("isHiddenShowing", false));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        openInternalCard();
        // Reopening the card reads the setting again, so .secret is listed and the full count
        // shown.
        assertTrue(screen(), screen().contains(".secret\n") && screen().contains(root.list().length + " items"));
    }

    @Test
    public void drawerOpensInternalStorageAndStartsRateAndShare() throws Exception {
        startWith("notes.txt");
        // At home the toolbar's menu icon opens the drawer.
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        // At home, the toolbar's home item opens the drawer.
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        tapDrawerRow("Internal storage");
        assertTrue(shown() instanceof FileBrowserFragment);
        assertEquals(root.getPath(), FileBrowserFragment.currentPath());
        assertTrue(screen(), screen().contains("notes.txt\n"));
        // Choosing an entry closes the drawer.
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));

        tapDrawerRow("Rate Us");
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate Us opens this package's store page over https.
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), rate.getDataString());

        tapDrawerRow("Share");
        Intent share = shadowOf(main).getNextStartedActivity();
        // Share wraps a send intent in a chooser, and its text ends with this package's id.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + main.getPackageName()));
    }

    @Test
    public void backAtHomeAsksToRateAndExitFinishes() throws Exception {
        startWith();
        main.drawerLayout.openDrawer(Gravity.START);
        idle();
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        // With the drawer open, the first back only closes it and shows no dialog.
        back();
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertNull(ShadowDialog.getLatestDialog());

        // At home with the drawer shut, back shows the rate dialog instead of leaving.
        back();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());

        // Rate opens the market URI and closes the dialog, and the activity keeps running.
        rate.findViewById(R.id.btnRate).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
        assertFalse(rate.isShowing());
        assertFalse(main.isFinishing());

        back();
        rate = ShadowDialog.getLatestDialog();
        // Exit closes the dialog and finishes the activity.
        rate.findViewById(R.id.btnExit).performClick();
        assertFalse(rate.isShowing());
        assertTrue(main.isFinishing());
    }
}
