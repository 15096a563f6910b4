/*
 * Exercises the storage browser's copy, move, delete, rename and details under Robolectric.
 * openBrowser fills a temporary storage folder and starts MainActivity. It taps the internal
 * storage card so that a FileBrowserFragment shows the root, and each test then acts on that
 * fragment through its static views. The helpers chain in a fixed order. select long-presses a row
 * so that the action bar appears. copy and move choose the operation, and pasteInto walks the
 * storage chooser into a target folder and accepts the banner. confirmDelete answers the dialog.
 * Results are read back from disk, the adapter's file list, toasts, the favourites list kept by
 * AppUtils, and the media index.
 */
package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.meldavia.filemanager.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.FileBrowserAdapter;
import app.files.AppUtils;
import app.filemanager.storage.FileBrowserFragment;

/**
 * The storage browser's file jobs as a user does them: home storage card, long press on a row,
 * then the action bar (share/more/move/delete) and the options sheet (copy/rename/details).
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    /**
     * The temporary storage folder every test works in; expected paths are built from it.
     */
    private File root;
    /**
     * The home activity, replaced in the test where it is recreated from saved state.
     */
    private MainActivity main;

    /**
     * Builds a small tree: notes.txt and two folders left empty at the root, and Pics holding
     * a.jpg plus Old/b.png. This gives file and folder cases, including a nested folder.
     */
    @Before
    public void openBrowser() throws Exception {
        root = Device.storage(Files.createTempDirectory("storage").toFile());
        write(new File(root, "notes.txt"), "some notes");
        write(new File(root, "Pics/a.jpg"), "jpeg bytes");
        write(new File(root, "Pics/Old/b.png"), "png bytes");
        new File(root, "Docs").mkdirs();
        new File(root, "Android").mkdirs();
        main = Device.start();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The pager's first page is looked up by tag 0, and the assertion confirms it is the
        // storage card before it is tapped.
        View card = pager.findViewWithTag(0);
        assertEquals(R.id.llCardMain, card.getId());
        card.performClick();
        Device.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof FileBrowserFragment);
        // The browser must start at the storage root, because the helpers find rows by name in the
        // current folder.
        assertEquals(root.getPath(), FileBrowserFragment.currentPath());
    }

    @Test
    public void copyPutsANameCopyInTheChosenFolder() throws Exception {
        // Back to the storage list first (it hid the banner), then internal storage again.
        main.onBackPressed();
        Device.idle();
        assertEquals(View.VISIBLE, FileBrowserFragment.storageLayouts.getVisibility());
        FileBrowserFragment.internalLayout.performClick();
        Device.idle();
        copy("notes.txt", "Docs");

        // The copy takes "_copy" before the extension, so notes.txt becomes notes_copy.txt, and
        // the original stays.
        assertEquals("some notes", Device.read(new File(root, "Docs/notes_copy.txt")));
        assertTrue(new File(root, "notes.txt").exists());
        assertEquals("File copied successfully", ShadowToast.getTextOfLatestToast());
        // After the paste the browser shows the target folder, whose only entry is the copy.
        assertEquals(Arrays.asList("notes_copy.txt"), listed());
        // Copying registers the new file in the media index with a current date.
        assertModifiedNow(new File(root, "Docs/notes_copy.txt"));
    }

    @Test
    public void moveTakesTheFileAndItsFavouriteAlong() throws Exception {
        String old = new File(root, "notes.txt").getPath();
        // The favourite is saved under notes.txt's old path, so the assertion below can see it
        // follow the file.
        AppUtils.saveStringList(main, "favorite_data", new ArrayList<>(Arrays.asList(old)));
        move("notes.txt", "Docs");

        assertFalse(new File(old).exists());
        assertEquals("some notes", Device.read(new File(root, "Docs/notes.txt")));
        assertEquals(Arrays.asList(new File(root, "Docs/notes.txt").getPath()),
                AppUtils.getStringList(main, "favorite_data"));
        // The toast counts the moved files; one file gives "1 File".
        assertEquals("1 File moved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("notes.txt"), listed());
        assertModifiedNow(new File(root, "Docs/notes.txt"));
    }

    @Test
    public void deleteRemovesTheFileAfterYes() throws Exception {
        select("notes.txt");
        confirmDelete();

        assertFalse(new File(root, "notes.txt").exists());
        assertEquals("Successfully deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Android", "Docs", "Pics"), listed());
        // A finished delete ends the selection and hides the action bar.
        assertEquals(View.GONE, FileBrowserFragment.actionsLayout.getVisibility());
    }

    @Test
    public void renameGivesTheFileTheTypedName() throws Exception {
        // The media scanner has indexed the storage's files by now.
        Device.storage(root);
        select("notes.txt");
        optionsSheetTap(R.id.llRename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.new_name);
        assertEquals("notes.txt", name.getText().toString());
        // The rename field pre-selects the base name without the extension: "notes" out of
        // "notes.txt".
        assertEquals("notes", name.getText().subSequence(name.getSelectionStart(), name.getSelectionEnd()).toString());
        Device.rename(dialog, "diary.txt");
        Device.idle();

        assertEquals("some notes", Device.read(new File(root, "diary.txt")));
        assertFalse(new File(root, "notes.txt").exists());
        assertEquals("Rename successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Android", "Docs", "Pics", "diary.txt"), listed());
        assertModifiedNow(new File(root, "diary.txt"));
    }

    @Test
    public void detailsShowNamePathSizeAndDate() throws Exception {
        File notes = new File(root, "notes.txt");
        // The parse uses the default time zone, which is also what the details dialog uses to
        // format; 12:05 on a 24-hour clock shows as 12:05 PM.
        notes.setLastModified(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").parse("03/02/2024 12:05").getTime());
        select("notes.txt");
        optionsSheetTap(R.id.llDetails);
        TextView createdOn = ShadowDialog.getLatestDialog().findViewById(R.id.tvCreatedOn);

        assertEquals("03/02/2024 12:05 PM", createdOn.getText().toString());
        // "some notes" is 10 bytes, so the size reads 10.00 B.
        Device.assertDetails("notes.txt", notes.getAbsolutePath(), String.format("%.2f", 10.0) + " B");
    }

    @Test
    public void copyOfAFolderCopiesItsTree() throws Exception {
        copy("Pics", "Docs");

        // Every level gets the "_copy" name (the code documents it so).
        assertEquals("jpeg bytes", Device.read(new File(root, "Docs/Pics_copy/a_copy.jpg")));
        // The suffix is applied at each level, so Pics becomes Pics_copy, a.jpg becomes
        // a_copy.jpg, and Old/b.png becomes Old_copy/b_copy.png.
        assertEquals("png bytes", Device.read(new File(root, "Docs/Pics_copy/Old_copy/b_copy.png")));
        // A copy leaves the source tree in place.
        assertTrue(new File(root, "Pics/Old/b.png").exists());
        assertEquals("File copied successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyIntoItsOwnFolderIsRefused() throws Exception {
        // Passing null accepts the banner at the root, which is where notes.txt already is, so the
        // copy is refused.
        copy("notes.txt", null);

        assertEquals(Arrays.asList("Android", "Docs", "Pics", "notes.txt"), listed());
        // showedToast matches any toast shown during the test, not only the latest one.
        assertTrue(ShadowToast.showedToast("You cannot copy file to same location\nplease select other directory"));
    }

    @Test
    public void moveToTheSameFolderWarnsAndKeepsTheFile() throws Exception {
        // Accepting the move at the root, where the file already lives, is refused with a warning.
        move("notes.txt", null);

        assertEquals("some notes", Device.read(new File(root, "notes.txt")));
        assertEquals("You cannot move file to same location\nplease select other directory",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveOfAFolderKeepsItsNameAndEmptiesTheSource() throws Exception {
        move("Pics", "Docs");

        // A move keeps the original names, with no "_copy" suffix, at every level.
        assertEquals("jpeg bytes", Device.read(new File(root, "Docs/Pics/a.jpg")));
        assertEquals("png bytes", Device.read(new File(root, "Docs/Pics/Old/b.png")));
        // The emptied source folder itself is removed too.
        assertFalse(new File(root, "Pics").exists());
    }

    /** The name was split at a dot that is not there, and nothing moved (mended). */
    @Test
    public void moveOfAFileWithoutExtension() throws Exception {
        write(new File(root, "Pics/LICENSE"), "terms");
        // LICENSE is written after the browser has started, inside Pics; select and copy act on
        // the current folder, so the browser must be opened there first.
        open("Pics");
        move("LICENSE", "Docs");

        assertEquals("terms", Device.read(new File(root, "Docs/LICENSE")));
        assertFalse(new File(root, "Pics/LICENSE").exists());
        // The name has no dot to split at, and the move must still carry the file intact.
        assertEquals("1 File moved successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The name was split at a dot that is not there, and the copy failed (mended). */
    @Test
    public void copyOfAFileWithoutExtension() throws Exception {
        write(new File(root, "Pics/LICENSE"), "terms");
        open("Pics");
        copy("LICENSE", "Docs");

        // With no extension, the suffix goes at the end of the name: LICENSE becomes LICENSE_copy.
        assertEquals("terms", Device.read(new File(root, "Docs/LICENSE_copy")));
        assertEquals("File copied successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The entries' failures inside a copied folder were dropped, and the copy was reported done (mended). */
    @Test
    public void copyOfAFolderWhoseCopyCannotBeMadeFails() throws Exception {
        // A plain file already takes the name Pics_copy, so the copied folder cannot be created
        // where it should go.
        write(new File(root, "Docs/Pics_copy"), "a file in the way");
        copy("Pics", "Docs");

        // The file in the way is left untouched, and the copy reports failure rather than success.
        assertEquals("a file in the way", Device.read(new File(root, "Docs/Pics_copy")));
        assertEquals("Fail to copy files", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteOfAFolderRemovesItsWholeTree() throws Exception {
        select("Pics");
        confirmDelete();

        // Deleting a folder removes its nested contents as well.
        assertFalse(new File(root, "Pics").exists());
        assertEquals(Arrays.asList("Android", "Docs", "notes.txt"), listed());
    }

    @Test
    public void deleteRefusesANameWithAnApostrophe() throws Exception {
        write(new File(root, "Docs/Bob's.txt"), "x");
        open("Docs");
        select("Bob's.txt");
        // Both toasts appear in this one attempt, refusal first and then failure, so each is
        // checked with showedToast.
        confirmDelete();

        assertTrue(new File(root, "Docs/Bob's.txt").exists());
        assertTrue(ShadowToast.showedToast("please remove (') Apostrophe symbol from name and try again...!"));
        assertTrue(ShadowToast.showedToast("Failed to delete, please try again..."));
    }

    /** A browser restored after the app's process ended had no operation mode, and Delete threw (mended). */
    @Test
    public void deleteInABrowserRestoredAfterTheProcessEnded() throws Exception {
        Bundle state = new Bundle();
        // Saves the browser's state the way the system does before ending the process.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        // The new process starts with the statics' defaults: no operation pending.
        FileBrowserFragment.operationMode = null;
        // The activity is rebuilt from the saved Bundle, so the browser fragment is restored by
        // the fragment manager and not by a card tap.
        main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        Device.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof FileBrowserFragment);
        // The restored browser shows the storage list, so internal storage is entered again before
        // selecting.
        FileBrowserFragment.internalLayout.performClick();
        Device.idle();
        select("notes.txt");
        confirmDelete();

        assertFalse(new File(root, "notes.txt").exists());
        assertEquals("Successfully deleted", ShadowToast.getTextOfLatestToast());
    }

    /** The copy's selection was left behind and the next long press added to it (mended). */
    @Test
    public void deleteAfterACopyTakesOnlyTheNewSelection() throws Exception {
        // After the copy the browser shows Docs, where notes_copy.txt is the row that select finds
        // next.
        copy("notes.txt", "Docs");
        select("notes_copy.txt");
        confirmDelete();

        assertFalse(new File(root, "Docs/notes_copy.txt").exists());
        // notes.txt at the root survives, which shows the delete took only the new selection and
        // not the file copied earlier.
        assertEquals("some notes", Device.read(new File(root, "notes.txt")));
    }

    @Test
    public void renameIntoAMissingFolderFails() throws Exception {
        select("notes.txt");
        optionsSheetTap(R.id.llRename);
        // The typed name leads into a folder that does not exist, so the rename fails and
        // notes.txt stays.
        Device.rename(ShadowDialog.getLatestDialog(), "nowhere/notes.txt");
        Device.idle();

        assertTrue(new File(root, "notes.txt").exists());
        assertEquals("Renaming failed...!", ShadowToast.getTextOfLatestToast());
    }

    /** The favourite was rewritten to the other file's path although the rename failed (mended). */
    @Test
    public void renameOntoAnExistingNameKeepsBothFiles() throws Exception {
        // A second file already holds the target name, so the rename must fail without overwriting
        // it.
        write(new File(root, "diary.txt"), "my diary");
        ArrayList<String> favourites = new ArrayList<>(Arrays.asList(new File(root, "notes.txt").getPath()));
        AppUtils.saveStringList(main, "favorite_data", favourites);
        select("notes.txt");
        optionsSheetTap(R.id.llRename);
        Device.rename(ShadowDialog.getLatestDialog(), "diary.txt");
        Device.idle();

        assertEquals("some notes", Device.read(new File(root, "notes.txt")));
        assertEquals("my diary", Device.read(new File(root, "diary.txt")));
        assertEquals("Renaming failed...!", ShadowToast.getTextOfLatestToast());
        // The favourites list still equals what was saved, pointing at notes.txt, because the
        // rename did not happen.
        assertEquals(favourites, AppUtils.getStringList(main, "favorite_data"));
    }

    // --- what the user does ---

    /** Long-presses the row of the named entry in the current folder (the release then taps it). */
    private void select(String name) {
        // The cast to FileBrowserAdapter.FileViewHolder reaches mainLayout, the part of the row
        // that handles the long press.
        RecyclerView.ViewHolder row = row(name);
        View item = ((FileBrowserAdapter.FileViewHolder) row).mainLayout;
        item.performLongClick();
        // The click stands for the finger being lifted after the long press.
        item.performClick();
        Device.idle();
        // The action bar appearing shows that the row became the selection.
        assertEquals(View.VISIBLE, FileBrowserFragment.actionsLayout.getVisibility());
    }

    private void open(String folder) {
        // A tap on a folder row's item view enters that folder, and its name then shows as the
        // folder title.
        row(folder).itemView.performClick();
        Device.idle();
        assertEquals(folder, FileBrowserFragment.folderNameView.getText().toString());
    }

    private RecyclerView.ViewHolder row(String name) {
        Device.idle();
        // The list is measured and laid out by hand, 1080 wide and at most 4000 tall, so that view
        // holders exist for the positions the test asks for.
        RecyclerView recycler = FileBrowserFragment.recyclerView;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        // The position comes from the adapter's file list, which matches the holder positions.
        int index = listed().indexOf(name);
        assertTrue(name + " is not listed in " + listed(), index >= 0);
        // This is null for a position outside the laid-out rows, which the next assertion reports.
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(index);
        assertNotNull(row);
        return row;
    }

    private void optionsSheetTap(int id) {
        // The more button opens the options sheet, which is then the latest dialog.
        FileBrowserFragment.moreLayout.performClick();
        Device.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The option is looked up by id inside the sheet, then tapped.
        sheet.findViewById(id).performClick();
        Device.idle();
    }

    /** Copies the named entry of the current folder into the folder (null: the root) through the options sheet. */
    private void copy(String name, String folder) {
        select(name);
        // Copy is chosen from the options sheet, while move uses the action bar's button.
        optionsSheetTap(R.id.llCopy);
        pasteInto(folder, "Copy here?");
    }

    /** Moves the named entry of the current folder into the folder (null: the root) through the action bar. */
    private void move(String name, String folder) {
        select(name);
        FileBrowserFragment.moveLayout.performClick();
        // The banner text tells the two operations apart, so pasteInto checks that the right one
        // is pending.
        pasteInto(folder, "Move here?");
    }

    /** In the storage chooser: internal storage, then the folder (null: stay at the root), then accept the banner. */
    private void pasteInto(String folder, String banner) {
        // Choosing copy or move brings up the storage chooser first, before any folder can be
        // picked.
        assertEquals(View.VISIBLE, FileBrowserFragment.storageLayouts.getVisibility());
        FileBrowserFragment.internalLayout.performClick();
        Device.idle();
        if (folder != null) {
            open(folder);
        }
        // The banner must be showing in the target folder before accept is pressed.
        assertEquals(View.VISIBLE, FileBrowserFragment.functionLayout.getVisibility());
        assertEquals(banner, FileBrowserFragment.functionText.getText().toString());
        FileBrowserFragment.acceptButton.performClick();
        Device.idle();
    }

    private void confirmDelete() {
        FileBrowserFragment.deleteLayout.performClick();
        Device.idle();
        // The delete button opens an AlertDialog; its positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The task's result is posted behind the next frame's barrier (the home screen below
        // redraws every frame), so it is delivered on the second wait.
        Device.idle();
        Device.idle();
    }

    // --- what the screen shows ---

    private ArrayList<String> listed() {
        ArrayList<String> names = new ArrayList<>();
        // Reads names from the adapter's backing list rather than from views, so rows not laid out
        // are included too.
        for (File file : FileBrowserFragment.fileAdapter.files) {
            names.add(file.getName());
        }
        return names;
    }

    /** The media index dates the file's row now, in seconds as MediaStore keeps them. */
    private static void assertModifiedNow(File file) {
        // MediaStore keeps dates in seconds, so now is cut to seconds; a date within the last 600
        // seconds and not past now counts as current.
        long now = System.currentTimeMillis() / 1000;
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DATE_MODIFIED}, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()}, null)) {
            assertTrue(file + " is indexed", row.moveToFirst());
            assertTrue(file + " modified at " + row.getLong(0), row.getLong(0) > now - 600 && row.getLong(0) <= now);
        }
    }

    private static void write(File file, String content) throws Exception {
        // Creates missing parent folders, so nested paths such as Pics/Old/b.png can be written in
        // one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
