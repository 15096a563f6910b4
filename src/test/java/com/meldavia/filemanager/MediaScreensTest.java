/*
 * Robolectric tests of the Images and Videos tiles, their album lists, each album's grid and the
 * selection actions on grid items. fill writes files into a new temporary folder, dates the first
 * one named as the newest, and makes the folder the storage. The open helpers then start
 * MainActivity, tap a tile and, through the first album's More, reach a grid. Long press, taps and
 * the More sheet act on the items. Tests check the disk, the adapter's items, the media index read
 * by Device.mediaPaths, the favourites kept by AppUtils, and the latest toast. root is set by fill
 * and used by path, so fill must run before any expected path is built.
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
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldavia.filemanager.activity.AllImageActivity;
import com.meldavia.filemanager.activity.AllVideoActivity;
import com.meldavia.filemanager.activity.ImageAlbumActivity;
import com.meldavia.filemanager.activity.MainActivity;
import com.meldavia.filemanager.activity.VideoAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.files.AppUtils;
import app.model.ImageData;
import app.model.MediaItem;

/** The Images and Videos tiles: albums of the device's media, an album's grid and what the user does with its items. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /**
     * The storage root returned by Device.storage. path() builds every expected path against it,
     * so each one has the same form as the paths the app reports.
     */
    private File root;

    @Before
    public void freshProcess() {
        // Runs before every test; the tests rely on static state such as AppUtils.recentFiles and
        // AllVideoActivity.videoRecycler.
        Device.freshProcess();
    }

    // ---- images: the jobs ----

    @Test
    public void imagesTileListsOneAlbumPerFolderWithItsCount() throws Exception {
        // Camera holds five images and Shots one. Notes holds only a text file and must yield no
        // album.
        fill("Camera/a.png", "Camera/b.png", "Camera/c.png", "Camera/d.png", "Camera/e.jpg", "Shots/x.png", "Notes/n.txt");
        ImageAlbumActivity albums = openImageAlbums();

        assertEquals("Image Albums", albums.titleView.getText().toString());
        assertEquals(Arrays.asList("Camera", "Shots"), albumTitles(albums));
        View camera = album(albums, "Camera");
        assertEquals(View.VISIBLE, camera.findViewById(R.id.tvExtraCount).getVisibility());
        // Five images give "+2", the images beyond the first three previews. In an album that
        // large the fourth slot leads into the grid.
        assertEquals("+2", ((TextView) camera.findViewById(R.id.tvExtraCount)).getText().toString());
        assertEquals(View.VISIBLE, album(albums, "Shots").findViewById(R.id.cvFirst).getVisibility());
        // With one image, Shots keeps its first preview. The second slot is INVISIBLE rather than
        // GONE, so the tile keeps its size.
        assertEquals(View.INVISIBLE, album(albums, "Shots").findViewById(R.id.cvSecond).getVisibility());
    }

    @Test
    public void albumOpensTheGridOfItsImagesNewestFirst() throws Exception {
        // new.png is named first and so gets the newest date.
        fill("Camera/new.png", "Camera/old.png", "Shots/x.png");
        ImageAlbumActivity albums = openImageAlbums();

        album(albums, "Camera").findViewById(R.id.tvMore).performClick();
        AllImageActivity grid = Device.next(albums, AllImageActivity.class);

        assertEquals("Camera", grid.titleView.getText().toString());
        // The grid is newest first: new.png (now − 60 s) before old.png (now − 70 s).
        assertEquals(Arrays.asList(path("Camera/new.png"), path("Camera/old.png")), imagePaths(grid));
        // cells counts the laid-out children, so both images must be bound.
        assertEquals(2, cells(grid.recyclerView));
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
    }

    @Test
    public void tapImageOpensItInAViewer() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png");

        // Position 1 is b.png, the second-newest.
        cell(grid.recyclerView, 1).performClick();

        Intent view = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // The viewer gets a content URI made of the provider's root prefix and the absolute path,
        // not a file path. The flag lets the receiving app read it.
        assertEquals("content://com.meldavia.filemanager.provider/root" + path("Camera/b.png"), view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void longPressSelectsAnImageAndTapUnselectsIt() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png");

        // A long press starts a selection without opening anything.
        Device.longPress(cell(grid.recyclerView, 0));

        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals(View.VISIBLE, overlay(grid.recyclerView, 0));
        assertEquals(View.GONE, overlay(grid.recyclerView, 1));
        assertEquals(View.VISIBLE, grid.actionsLayout.getVisibility());

        // Tapping the only selected cell clears the selection and the action bar; it still opens
        // nothing.
        cell(grid.recyclerView, 0).performClick();

        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals(View.GONE, overlay(grid.recyclerView, 0));
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
    }

    @Test
    public void shareSendsTheSelectedImages() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png", "Camera/c.png");
        Device.longPress(cell(grid.recyclerView, 0));
        // While a selection is active, a tap adds a cell instead of opening it, so a and c are
        // selected and b is not.
        cell(grid.recyclerView, 2).performClick();

        grid.findViewById(R.id.llShare).performClick();

        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // The share type is image/jpeg whatever the files' extension.
        assertEquals("image/jpeg", share.getType());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // The streams follow grid order: a before c.
        assertTrue(streams.get(0).toString().endsWith(path("Camera/a.png")));
        assertTrue(streams.get(1).toString().endsWith(path("Camera/c.png")));
    }

    @Test
    public void deleteRemovesTheImageFromDiskGridAndMedia() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png");
        Device.longPress(cell(grid.recyclerView, 0));

        grid.findViewById(R.id.llDelete).performClick();
        // One selected item gives this wording; several give the "selected items" wording checked
        // further down.
        assertEquals("Are you sure, you want to delete?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the delete finish and the grid rebind before the checks.
        Device.settle(1);

        assertFalse(new File(root, "Camera/a.png").exists());
        assertEquals(Arrays.asList(path("Camera/b.png")), imagePaths(grid));
        assertEquals(1, cells(grid.recyclerView));
        assertEquals(View.GONE, overlay(grid.recyclerView, 0));
        // The delete also removes a.png's row from the media index.
        assertEquals(Arrays.asList(path("Camera/b.png")), Device.mediaPaths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals("Successfully deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
        // The selection ended with the delete: a tap on what is left opens it.
        cell(grid.recyclerView, 0).performClick();
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
        assertEquals(Intent.ACTION_VIEW, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void renameRenamesTheImageOnDiskInTheGridAndMedia() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png");
        Device.longPress(cell(grid.recyclerView, 1));

        // sheetOption opens the More sheet and taps Rename. alertDialog is the image grid's rename
        // dialog, prefilled with the current name.
        sheetOption(grid, R.id.llRename);
        EditText name = grid.alertDialog.findViewById(R.id.new_name);
        assertEquals("b.png", name.getText().toString());
        Device.rename(grid.alertDialog, "sunset.png");
        Device.settle(1);

        assertFalse(new File(root, "Camera/b.png").exists());
        assertTrue(new File(root, "Camera/sunset.png").isFile());
        assertEquals(Arrays.asList(path("Camera/a.png"), path("Camera/sunset.png")), imagePaths(grid));
        // The index now lists the new path in place of the old one.
        assertEquals(Arrays.asList(path("Camera/a.png"), path("Camera/sunset.png")), Device.mediaPaths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals("Rename successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(grid.alertDialog.isShowing());
    }

    @Test
    public void detailsShowTheSelectedImage() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png");
        // The size is written after the grid opened, so the details must read the file as it is
        // when shown.
        Files.write(new File(root, "Camera/b.png").toPath(), new byte[1536]);
        Device.longPress(cell(grid.recyclerView, 1));

        sheetOption(grid, R.id.llDetails);

        // 1536 / 1024 = 1.5, so the expected size is "1.50 KB", formatted with the default
        // locale's decimal mark.
        Device.assertDetails("b.png", path("Camera/b.png"), String.format("%.2f", 1.5) + " KB");
    }

    @Test
    public void favouriteStarsTheSelectedImage() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png");
        Device.longPress(cell(grid.recyclerView, 1));

        sheetOption(grid, R.id.llFavorite);
        Device.settle(1);

        // The favourite is saved as the absolute path. Only the chosen cell shows the star, and
        // the selection ends.
        assertEquals(Arrays.asList(path("Camera/b.png")), AppUtils.getStringList(grid, "favorite_data"));
        assertEquals(View.GONE, cell(grid.recyclerView, 0).findViewById(R.id.ivFav).getVisibility());
        assertEquals(View.VISIBLE, cell(grid.recyclerView, 1).findViewById(R.id.ivFav).getVisibility());
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
    }

    @Test
    public void openWithHandsTheImageToAnotherApp() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png");
        Device.longPress(cell(grid.recyclerView, 0));

        sheetOption(grid, R.id.llOpenApp);

        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());
        assertEquals("content://com.meldavia.filemanager.provider/root" + path("Camera/a.png"), open.getData().toString());
    }

    // ---- images: rules and error paths ----

    @Test
    public void albumPreviewOpensTheImageInASmallAlbumAndTheGridInALargeOne() throws Exception {
        // Small holds four images and Large five: the fourth slot is a preview in Small but a way
        // into the grid in Large.
        fill("Small/s1.png", "Small/s2.png", "Small/s3.png", "Small/s4.png",
                "Large/l1.png", "Large/l2.png", "Large/l3.png", "Large/l4.png", "Large/l5.png");
        ImageAlbumActivity albums = openImageAlbums();

        // In the four-image album the fourth slot opens that image directly.
        album(albums, "Small").findViewById(R.id.cvForth).performClick();
        Intent view = shadowOf(albums).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());

        album(albums, "Large").findViewById(R.id.cvForth).performClick();
        AllImageActivity grid = Device.next(albums, AllImageActivity.class);
        // In the five-image album the same slot opens the grid holding all five.
        assertEquals(5, imagePaths(grid).size());

        // The extra-count label opens that grid as well, titled with the album's name.
        album(albums, "Large").findViewById(R.id.tvExtraCount).performClick();
        assertEquals("Large", Device.next(albums, AllImageActivity.class).titleView.getText().toString());
    }

    @Test
    public void noImagesShowsTheEmptyViewAndPullToRefreshFindsNewOnes() throws Exception {
        // Only a text file, so there is no album and the empty view must show.
        fill("Notes/n.txt");
        ImageAlbumActivity albums = openImageAlbums();

        assertEquals(View.GONE, albums.findViewById(R.id.rvList).getVisibility());
        assertEquals(View.VISIBLE, albums.findViewById(R.id.llNoMediaLayout).getVisibility());
        assertEquals("No image found", albums.emptyView.getText().toString());

        // The camera saves a picture and the scanner indexes it; the user pulls the list down.
        scanned("DCIM/shot.png", Device.PNG, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The refresh reads the index again, so DCIM appears without reopening the screen, and the
        // spinner must stop afterwards.
        Device.refresh(albums.swipeRefresh);

        assertEquals(View.VISIBLE, albums.findViewById(R.id.rvList).getVisibility());
        assertEquals(Arrays.asList("DCIM"), albumTitles(albums));
        assertFalse(albums.swipeRefresh.isRefreshing());
    }

    @Test
    public void aFailedDeleteKeepsTheImageAndNoKeepsThemAll() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png");
        Device.longPress(cell(grid.recyclerView, 0));
        // The tap adds b to the selection, so both images are selected.
        cell(grid.recyclerView, 1).performClick();
        // Another app removed a.png meanwhile: that one fails, b.png goes.
        assertTrue(new File(root, "Camera/a.png").delete());

        grid.findViewById(R.id.llDelete).performClick();
        // Two selected items give the plural wording.
        assertEquals("Are you sure, you want to delete selected items?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        Device.settle(1);

        assertFalse(new File(root, "Camera/b.png").exists());
        // a.png stays in the grid and the index even though its file is gone: a failed delete
        // removes nothing for that item.
        assertEquals(Arrays.asList(path("Camera/a.png")), imagePaths(grid));
        assertEquals(Arrays.asList(path("Camera/a.png")), Device.mediaPaths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals("Successfully deleted", ShadowToast.getTextOfLatestToast());

        Device.longPress(cell(grid.recyclerView, 0));
        // Device.delete opens the prompt and answers with the given button. No must leave the grid
        // as it was.
        Device.delete(grid, Dialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(path("Camera/a.png")), imagePaths(grid));
    }

    @Test
    public void severalSelectedImagesDisableSingleActionsAndFavouriteEachOnce() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png");
        // a.png is stored as a favourite before the selection, and recentFiles is loaded to match.
        AppUtils.saveStringList(grid, "favorite_data", new ArrayList<>(Arrays.asList(path("Camera/a.png"))));
        AppUtils.recentFiles = AppUtils.getStringList(grid, "favorite_data");
        Device.longPress(cell(grid.recyclerView, 0));
        cell(grid.recyclerView, 1).performClick();

        // The several-item favourite path, used because single-item options are disabled when more
        // than one item is selected.
        Device.favouriteSeveral(grid);
        Device.settle(1);

        // Each path appears once: a, already a favourite, is not added again, and b is added after
        // it.
        assertEquals(Arrays.asList(path("Camera/a.png"), path("Camera/b.png")), AppUtils.getStringList(grid, "favorite_data"));
        assertEquals(View.VISIBLE, cell(grid.recyclerView, 1).findViewById(R.id.ivFav).getVisibility());
    }

    @Test
    public void favouriteOfAnImageAlreadyFavouriteEndsTheSelection() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png");
        AppUtils.saveStringList(grid, "favorite_data", new ArrayList<>(Arrays.asList(path("Camera/a.png"))));
        AppUtils.recentFiles = AppUtils.getStringList(grid, "favorite_data");
        Device.longPress(cell(grid.recyclerView, 0));

        sheetOption(grid, R.id.llFavorite);

        // Favouriting an image that is already a favourite leaves the list unchanged, yet still
        // ends the selection.
        assertEquals(Arrays.asList(path("Camera/a.png")), AppUtils.getStringList(grid, "favorite_data"));
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
    }

    @Test
    public void renameOntoAnotherFolderFailsAndKeepsTheImage() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png");
        AppUtils.saveStringList(grid, "favorite_data", new ArrayList<>(Arrays.asList(path("Camera/a.png"))));
        Device.longPress(cell(grid.recyclerView, 0));

        sheetOption(grid, R.id.llRename);
        // The slash points the new name into a folder that does not exist, so the rename must fail
        // and a.png stay.
        Device.rename(grid.alertDialog, "missing/b.png");
        Device.settle(1);

        assertTrue(new File(root, "Camera/a.png").isFile());
        assertEquals(Arrays.asList(path("Camera/a.png")), imagePaths(grid));
        assertEquals(Arrays.asList(path("Camera/a.png")), Device.mediaPaths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals("Renaming failed...!", ShadowToast.getTextOfLatestToast());
        // The dialog closes on failure as well as on success.
        assertFalse(grid.alertDialog.isShowing());
    }

    @Test
    public void renameCarriesTheFavouriteAndBackReturnsToTheAlbums() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png");
        AppUtils.saveStringList(grid, "favorite_data", new ArrayList<>(Arrays.asList(path("Camera/a.png"))));
        Device.longPress(cell(grid.recyclerView, 0));

        sheetOption(grid, R.id.llRename);
        Device.rename(grid.alertDialog, "b.png");
        Device.settle(1);

        // The favourite entry follows the file to its new path, and the star stays on the cell.
        assertEquals(Arrays.asList(path("Camera/b.png")), AppUtils.getStringList(grid, "favorite_data"));
        assertEquals(View.VISIBLE, cell(grid.recyclerView, 0).findViewById(R.id.ivFav).getVisibility());

        // Back starts ImageAlbumActivity with CLEAR_TOP, returning to the album list already on
        // the stack.
        grid.onBackPressed();
        Intent back = shadowOf(grid).getNextStartedActivity();
        assertEquals(ImageAlbumActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void selectAllSelectsEveryImageAndAgainUnselectsThem() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png", "Camera/c.png");

        // The icon toggles. The first click selects all three, which the share count of 3
        // confirms; the second clears them, after which a tap opens again.
        grid.selectAllIcon.performClick();
        Device.settle(1);

        assertEquals(View.VISIBLE, overlay(grid.recyclerView, 0));
        assertEquals(View.VISIBLE, overlay(grid.recyclerView, 2));
        assertEquals(View.VISIBLE, grid.actionsLayout.getVisibility());
        grid.findViewById(R.id.llShare).performClick();
        // The explicit <Uri> type argument is needed because the generic call sits in a chain that
        // gives Java no target type to infer from.
        assertEquals(3, shadowOf(grid).getNextStartedActivity().<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        grid.selectAllIcon.performClick();
        Device.settle(1);

        assertEquals(View.GONE, overlay(grid.recyclerView, 0));
        assertEquals(View.GONE, overlay(grid.recyclerView, 2));
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
        cell(grid.recyclerView, 1).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void pullToRefreshDropsAnImageAnotherAppRemoved() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png", "Camera/b.png");
        Device.longPress(cell(grid.recyclerView, 0));
        assertTrue(new File(root, "Camera/b.png").delete());
        // _data is the media index's DATA column. Deleting both the file and its row stands for
        // another app's removal while a is selected.
        grid.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path("Camera/b.png")});

        // The refresh drops b, ends the active selection and stops the spinner.
        Device.refresh(grid.swipeRefresh);

        assertEquals(Arrays.asList(path("Camera/a.png")), imagePaths(grid));
        assertEquals(View.GONE, overlay(grid.recyclerView, 0));
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
        assertFalse(grid.swipeRefresh.isRefreshing());
    }

    @Test
    public void shareWithNothingSelectedAsksForASelection() throws Exception {
        AllImageActivity grid = openImages("Camera/a.png");
        Device.longPress(cell(grid.recyclerView, 0));
        // Tapping the only selected cell empties the selection before Share is pressed.
        cell(grid.recyclerView, 0).performClick();

        grid.findViewById(R.id.llShare).performClick();

        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals("Try after selecting images", ShadowToast.getTextOfLatestToast());
    }

    // ---- videos: the jobs ----

    @Test
    public void videosTileListsOneAlbumPerFolder() throws Exception {
        // Camera/p.png is an image and must make no video album.
        fill("Movies/a.mp4", "Movies/b.mp4", "Movies/c.mp4", "Movies/d.mp4", "Movies/e.mp4", "Clips/x.mp4", "Camera/p.png");
        VideoAlbumActivity albums = openVideoAlbums();

        assertEquals("Video Albums", albums.titleView.getText().toString());
        assertEquals(Arrays.asList("Clips", "Movies"), albumTitles(albums));
        View movies = album(albums, "Movies");
        assertEquals("+2", ((TextView) movies.findViewById(R.id.tvExtraCount)).getText().toString());
        // The fourth video slot shows in a five-video album.
        assertEquals(View.VISIBLE, movies.findViewById(R.id.rlVidPlay4).getVisibility());
        assertEquals(View.INVISIBLE, album(albums, "Clips").findViewById(R.id.cvSecond).getVisibility());
    }

    @Test
    public void albumOpensTheGridOfItsVideosNewestFirst() throws Exception {
        fill("Movies/new.mp4", "Movies/old.mp4", "Clips/x.mp4");
        VideoAlbumActivity albums = openVideoAlbums();

        album(albums, "Movies").findViewById(R.id.tvMore).performClick();
        AllVideoActivity grid = Device.next(albums, AllVideoActivity.class);

        // The video grid names its title field title and keeps its list in the static
        // AllVideoActivity.videoRecycler.
        assertEquals("Movies", grid.title.getText().toString());
        assertEquals(Arrays.asList(path("Movies/new.mp4"), path("Movies/old.mp4")), videoPaths(grid));
        assertEquals(2, cells(AllVideoActivity.videoRecycler));
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
    }

    @Test
    public void tapVideoOpensItInAPlayer() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4", "Movies/b.mp4");

        cell(AllVideoActivity.videoRecycler, 1).performClick();

        Intent play = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("content://com.meldavia.filemanager.provider/root" + path("Movies/b.mp4"), play.getData().toString());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void longPressSelectsAVideoAndTapUnselectsIt() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4", "Movies/b.mp4");
        // Read once; the static field points at this grid's list.
        RecyclerView list = AllVideoActivity.videoRecycler;

        Device.longPress(cell(list, 0));

        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals(View.VISIBLE, overlay(list, 0));
        assertEquals(View.GONE, overlay(list, 1));
        assertEquals(View.VISIBLE, grid.actionsLayout.getVisibility());

        cell(list, 0).performClick();

        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals(View.GONE, overlay(list, 0));
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
    }

    @Test
    public void shareSendsTheSelectedVideos() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4", "Movies/b.mp4", "Movies/c.mp4");
        Device.longPress(cell(AllVideoActivity.videoRecycler, 1));
        // The long press selected b; this tap adds c, so the share holds b then c.
        cell(AllVideoActivity.videoRecycler, 2).performClick();

        grid.findViewById(R.id.llShare).performClick();

        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("video/*", share.getType());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertTrue(streams.get(0).toString().endsWith(path("Movies/b.mp4")));
        assertTrue(streams.get(1).toString().endsWith(path("Movies/c.mp4")));
    }

    @Test
    public void deleteRemovesTheVideoFromDiskGridAndMedia() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4", "Movies/b.mp4");
        Device.longPress(cell(AllVideoActivity.videoRecycler, 0));

        // Answers Yes to the delete prompt.
        Device.delete(grid, Dialog.BUTTON_POSITIVE);
        Device.settle(1);

        assertFalse(new File(root, "Movies/a.mp4").exists());
        assertEquals(Arrays.asList(path("Movies/b.mp4")), videoPaths(grid));
        assertEquals(1, cells(AllVideoActivity.videoRecycler));
        assertEquals(View.GONE, overlay(AllVideoActivity.videoRecycler, 0));
        assertEquals(Arrays.asList(path("Movies/b.mp4")), Device.mediaPaths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals("Successfully deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
        // The selection ended with the delete: a tap on what is left opens it.
        cell(AllVideoActivity.videoRecycler, 0).performClick();
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
        assertEquals(Intent.ACTION_VIEW, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void renameRenamesTheVideoOnDiskInTheGridAndMedia() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4", "Movies/b.mp4");
        Device.longPress(cell(AllVideoActivity.videoRecycler, 1));

        sheetOption(grid, R.id.llRename);
        // The video grid's rename dialog field is dialog, not alertDialog.
        EditText name = grid.dialog.findViewById(R.id.new_name);
        assertEquals("b.mp4", name.getText().toString());
        Device.rename(grid.dialog, "trip.mp4");
        Device.settle(1);

        assertFalse(new File(root, "Movies/b.mp4").exists());
        assertTrue(new File(root, "Movies/trip.mp4").isFile());
        assertEquals(Arrays.asList(path("Movies/a.mp4"), path("Movies/trip.mp4")), videoPaths(grid));
        assertEquals(Arrays.asList(path("Movies/a.mp4"), path("Movies/trip.mp4")), Device.mediaPaths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals("Rename successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(grid.dialog.isShowing());
    }

    @Test
    public void detailsShowTheSelectedVideo() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4", "Movies/b.mp4");
        // 3 × 1024 × 1024 = 3,145,728 bytes, shown as "3.00 MB".
        Files.write(new File(root, "Movies/b.mp4").toPath(), new byte[3 * 1024 * 1024]);
        Device.longPress(cell(AllVideoActivity.videoRecycler, 1));

        sheetOption(grid, R.id.llDetails);

        Device.assertDetails("b.mp4", path("Movies/b.mp4"), String.format("%.2f", 3.0) + " MB");
    }

    @Test
    public void favouriteStarsTheSelectedVideo() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4", "Movies/b.mp4");
        Device.longPress(cell(AllVideoActivity.videoRecycler, 0));

        sheetOption(grid, R.id.llFavorite);
        Device.settle(1);

        // Only a.mp4 is saved and starred; b keeps no star, and the selection ends.
        assertEquals(Arrays.asList(path("Movies/a.mp4")), AppUtils.getStringList(grid, "favorite_data"));
        assertEquals(View.VISIBLE, cell(AllVideoActivity.videoRecycler, 0).findViewById(R.id.ivFav).getVisibility());
        assertEquals(View.GONE, cell(AllVideoActivity.videoRecycler, 1).findViewById(R.id.ivFav).getVisibility());
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
    }

    @Test
    public void openWithHandsTheVideoToAnotherApp() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4");
        Device.longPress(cell(AllVideoActivity.videoRecycler, 0));

        sheetOption(grid, R.id.llOpenApp);

        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        assertEquals("content://com.meldavia.filemanager.provider/root" + path("Movies/a.mp4"), open.getData().toString());
    }

    // ---- videos: rules and error paths ----

    @Test
    public void gridShowsEachVideosDurationFromTheMediaIndex() throws Exception {
        fill("Movies/short.mp4", "Movies/long.mp4", "Movies/unknown.mp4");
        // 125,000 ms is 2 min 5 s, and 3,725,000 ms is 3,725 s = 1 h 2 min 5 s. unknown.mp4 gets
        // no duration row.
        duration("Movies/short.mp4", 125_000);
        duration("Movies/long.mp4", 3_725_000);
        VideoAlbumActivity albums = openVideoAlbums();
        album(albums, "Movies").findViewById(R.id.tvMore).performClick();
        AllVideoActivity grid = Device.next(albums, AllVideoActivity.class);

        // Grid order is fill order: short, long, unknown, newest first.
        assertEquals(Arrays.asList(path("Movies/short.mp4"), path("Movies/long.mp4"), path("Movies/unknown.mp4")), videoPaths(grid));
        assertEquals("02:05", time(0));
        assertEquals("01:02:05", time(1));
        // With no duration in the index the time label is empty. Under an hour the format is
        // mm:ss; from an hour up it is hh:mm:ss.
        assertEquals("", time(2));
    }

    @Test
    public void albumTilePlaysTheVideoInASmallAlbumAndOpensTheGridInALargeOne() throws Exception {
        fill("Small/s1.mp4", "Small/s2.mp4", "Large/l1.mp4", "Large/l2.mp4", "Large/l3.mp4", "Large/l4.mp4", "Large/l5.mp4");
        VideoAlbumActivity albums = openVideoAlbums();

        album(albums, "Small").findViewById(R.id.rlVidPlay2).performClick();
        Intent play = shadowOf(albums).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());

        // In a five-video album the fourth slot opens the grid of all five instead.
        album(albums, "Large").findViewById(R.id.rlVidPlay4).performClick();
        assertEquals(5, videoPaths(Device.next(albums, AllVideoActivity.class)).size());

        album(albums, "Large").findViewById(R.id.tvExtraCount).performClick();
        assertEquals("Large", Device.next(albums, AllVideoActivity.class).title.getText().toString());
    }

    @Test
    public void noVideosShowsTheEmptyViewAndPullToRefreshFindsNewOnes() throws Exception {
        fill("Camera/p.png");
        VideoAlbumActivity albums = openVideoAlbums();

        assertEquals(View.GONE, albums.findViewById(R.id.rvList).getVisibility());
        assertEquals(View.VISIBLE, albums.findViewById(R.id.llNoMediaLayout).getVisibility());
        assertEquals("No video found", albums.emptyTextView.getText().toString());

        // The index row that scanned inserts is what makes DCIM appear after the refresh.
        scanned("DCIM/clip.mp4", new byte[64], MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        Device.refresh(albums.swipeRefreshLayout);

        assertEquals(View.VISIBLE, albums.findViewById(R.id.rvList).getVisibility());
        assertEquals(Arrays.asList("DCIM"), albumTitles(albums));
        assertFalse(albums.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void deletingTheLastVideoLeavesTheEmptyGridAndNoKeepsIt() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4");
        Device.longPress(cell(AllVideoActivity.videoRecycler, 0));

        // No keeps the last video on disk.
        Device.delete(grid, Dialog.BUTTON_NEGATIVE);
        assertTrue(new File(root, "Movies/a.mp4").isFile());

        // Yes deletes it, leaving the empty layout in place of the grid and no row in the index.
        Device.delete(grid, Dialog.BUTTON_POSITIVE);
        Device.settle(1);

        assertFalse(new File(root, "Movies/a.mp4").exists());
        assertEquals(View.GONE, AllVideoActivity.videoRecycler.getVisibility());
        assertEquals(View.VISIBLE, grid.emptyLayout.getVisibility());
        assertEquals(new ArrayList<String>(), Device.mediaPaths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void apostropheVideosAreNotOpenedButThePlayIconOpensThem() throws Exception {
        AllVideoActivity grid = openVideos("Movies/it's.mp4");

        // A name with an apostrophe is refused on a plain tap: nothing starts and a toast asks for
        // a rename.
        cell(AllVideoActivity.videoRecycler, 0).performClick();
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals("please remove (') Apostrophe symbol from name and try again...!", ShadowToast.getTextOfLatestToast());

        // The play icon on the same cell bypasses that check and opens the player.
        cell(AllVideoActivity.videoRecycler, 0).findViewById(R.id.ivPlay2).performClick();
        Intent play = shadowOf(grid).getNextStartedActivity();
        assertEquals("video/*", play.getType());
    }

    @Test
    public void favouriteOfAVideoAlreadyFavouriteEndsTheSelection() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4");
        AppUtils.saveStringList(grid, "favorite_data", new ArrayList<>(Arrays.asList(path("Movies/a.mp4"))));
        // a.mp4 is a favourite before the selection, and recentFiles matches it.
        AppUtils.recentFiles = AppUtils.getStringList(grid, "favorite_data");
        Device.longPress(cell(AllVideoActivity.videoRecycler, 0));

        sheetOption(grid, R.id.llFavorite);

        assertEquals(Arrays.asList(path("Movies/a.mp4")), AppUtils.getStringList(grid, "favorite_data"));
        assertEquals(View.GONE, grid.actionsLayout.getVisibility());
        // The list is unchanged, the action bar hides and the cell's overlay clears.
        assertEquals(View.GONE, overlay(AllVideoActivity.videoRecycler, 0));
    }

    @Test
    public void renameCarriesTheVideoFavouriteAndAFailureKeepsIt() throws Exception {
        AllVideoActivity grid = openVideos("Movies/a.mp4");
        AppUtils.saveStringList(grid, "favorite_data", new ArrayList<>(Arrays.asList(path("Movies/a.mp4"))));
        Device.longPress(cell(AllVideoActivity.videoRecycler, 0));
        sheetOption(grid, R.id.llRename);
        Device.rename(grid.dialog, "missing/b.mp4");
        Device.settle(1);

        assertTrue(new File(root, "Movies/a.mp4").isFile());
        assertEquals("Renaming failed...!", ShadowToast.getTextOfLatestToast());
        // The failure hides the action bar but keeps the video selected: a tap unselects it, a long press again selects.
        assertEquals(View.VISIBLE, overlay(AllVideoActivity.videoRecycler, 0));
        // This tap clears the selection left by the failed rename.
        cell(AllVideoActivity.videoRecycler, 0).performClick();

        // A long press selects the video again for the second rename.
        Device.longPress(cell(AllVideoActivity.videoRecycler, 0));
        sheetOption(grid, R.id.llRename);
        Device.rename(grid.dialog, "b.mp4");
        Device.settle(1);

        // After the successful rename the favourite list holds the new path, and the cell keeps
        // its star.
        assertEquals(Arrays.asList(path("Movies/b.mp4")), AppUtils.getStringList(grid, "favorite_data"));
        assertEquals(Arrays.asList(path("Movies/b.mp4")), videoPaths(grid));
        assertEquals(View.VISIBLE, cell(AllVideoActivity.videoRecycler, 0).findViewById(R.id.ivFav).getVisibility());
    }

    @Test
    public void drawerImagesAndVideosOpenTheAlbumLists() throws Exception {
        fill("Camera/a.png", "Movies/m.mp4");
        MainActivity main = Device.start();

        // drawerRow finds the drawer entry by its label. Each entry opens the matching album list.
        Device.drawerRow(main, "Images").performClick();
        assertEquals(Arrays.asList("Camera"), albumTitles(Device.next(main, ImageAlbumActivity.class)));
        Device.drawerRow(main, "Videos").performClick();
        assertEquals(Arrays.asList("Movies"), albumTitles(Device.next(main, VideoAlbumActivity.class)));
    }

    // ---- the device and the user's hands ----

    /** A new file on the storage that the media scanner has indexed under the URI. */
    private void scanned(String name, byte[] content, Uri uri) throws Exception {
        // The file is written first; the index row then points DATA at its path.
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        // Inserted through the application's resolver, so the app's own queries see the new row.
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    /** What the media scanner reads from a video's header: its length. */
    private void duration(String name, long millis) {
        // Only an index row with DATA and DURATION is inserted; the file itself must already exist
        // from fill.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path(name));
        values.put(MediaStore.Video.VideoColumns.DURATION, millis);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static String time(int position) {
        // Reads the time label of the cell at that position, after cell has settled the list.
        return ((TextView) cell(AllVideoActivity.videoRecycler, position).findViewById(R.id.tvTime2)).getText().toString();
    }

    /** Creates the files under a new storage folder, the first given the newest, and makes it the device's storage. */
    private void fill(String... files) throws Exception {
        File folder = Files.createTempDirectory("storage").toFile();
        // The first file gets now − 60,000 ms and each next one 10,000 ms less, so names listed
        // earlier are newer.
        long time = System.currentTimeMillis() - 60_000;
        for (String name : files) {
            File file = new File(folder, name);
            file.getParentFile().mkdirs();
            // Image names get Device.PNG as content; every other file holds the bytes of its own
            // name, so none is empty.
            Files.write(file.toPath(), name.endsWith(".png") || name.endsWith(".jpg") ? Device.PNG : name.getBytes());
            file.setLastModified(time);
            time -= 10_000;
        }
        // root must be set here before any path() call builds an expected path.
        root = Device.storage(folder);
    }

    private ImageAlbumActivity openImageAlbums() throws Exception {
        // Each call starts a new MainActivity before tapping the tile.
        return Device.open(Device.start(), R.id.llImages, ImageAlbumActivity.class);
    }

    private VideoAlbumActivity openVideoAlbums() throws Exception {
        return Device.open(Device.start(), R.id.llVideos, VideoAlbumActivity.class);
    }

    /** Fills the storage, then Images, then the first album's "More". */
    private AllImageActivity openImages(String... files) throws Exception {
        fill(files);
        ImageAlbumActivity albums = openImageAlbums();
        // Both grid openers pass through firstAlbum, so a grid test's files should all sit in one
        // folder.
        return firstAlbum(albums, AllImageActivity.class);
    }

    private AllVideoActivity openVideos(String... files) throws Exception {
        fill(files);
        VideoAlbumActivity albums = openVideoAlbums();
        return firstAlbum(albums, AllVideoActivity.class);
    }

    /** The first album's "More": its grid. */
    private static <T extends Activity> T firstAlbum(Activity albums, Class<T> grid) {
        // The first album in list order is opened through its More label.
        album(albums, albumTitles(albums).get(0)).findViewById(R.id.tvMore).performClick();
        return Device.next(albums, grid);
    }

    private String path(String name) {
        return new File(root, name).getPath();
    }

    private static List<String> albumTitles(Activity albums) {
        // Settles first so the list has bound. Every position needs a bound holder, so an album
        // list longer than the screen would fail here.
        Device.settle(1);
        List<String> titles = new ArrayList<>();
        RecyclerView list = albums.findViewById(R.id.rvList);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvAlbumTitle)).getText().toString());
        }
        return titles;
    }

    private static View album(Activity albums, String title) {
        RecyclerView list = albums.findViewById(R.id.rvList);
        int at = albumTitles(albums).indexOf(title);
        // Fails with the missing title rather than with an index of −1.
        assertTrue("no album " + title, at >= 0);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    /** The paths of the images the grid shows, in its order. */
    private static List<String> imagePaths(AllImageActivity grid) {
        Device.settle(1);
        List<String> paths = new ArrayList<>();
        // A hidden grid reads as no paths, whatever the adapter still holds.
        if (grid.recyclerView.getVisibility() == View.VISIBLE) {
            for (ImageData image : grid.imageAdapter.items) {
                paths.add(image.path);
            }
        }
        return paths;
    }

    private static List<String> videoPaths(AllVideoActivity grid) {
        Device.settle(1);
        List<String> paths = new ArrayList<>();
        if (AllVideoActivity.videoRecycler.getVisibility() == View.VISIBLE) {
            for (MediaItem video : grid.adapter.items) {
                paths.add(video.path);
            }
        }
        return paths;
    }

    private static int cells(RecyclerView grid) {
        Device.settle(1);
        // getChildCount counts laid-out cell views, not the adapter's items.
        return grid.getChildCount();
    }

    private static View cell(RecyclerView grid, int position) {
        Device.settle(1);
        // Settles so the holder at that position is bound before it is read.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int overlay(RecyclerView grid, int position) {
        // rlSelect2 is the cell's selection overlay: VISIBLE when that cell is selected, GONE when
        // not.
        return cell(grid, position).findViewById(R.id.rlSelect2).getVisibility();
    }

    /** Opens the action bar's "More" sheet and taps one of its rows. */
    private static void sheetOption(Activity grid, int row) {
        grid.findViewById(R.id.llMore).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The row must be enabled, so a disabled option fails here instead of being clicked to no
        // effect.
        assertTrue(sheet.findViewById(row).isEnabled());
        sheet.findViewById(row).performClick();
        // Every option must close the sheet, then the screen settles.
        assertFalse(sheet.isShowing());
        Device.settle(1);
    }
}
