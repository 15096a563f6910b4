/*
 * Holds the static helpers every test uses to set up and drive the app under Robolectric. storage
 * and sdCard must get an already filled folder before start, because storage registers the media
 * provider that indexes it, and both set the shadows for the environment and disk sizes. start
 * follows the launcher and the splash to MainActivity. The other methods act on views and dialogs
 * and then run the main looper for a fixed amount of clock, so tests read state only after idle or
 * settle. Rows are looked up by the names they show, which requires them to be laid out.
 */
package com.meldavia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldavia.filemanager.activity.MainActivity;

import device.media.MediaStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.files.AppUtils;

/**
 * The device under Robolectric: a storage folder, the user's permission, the start from the launcher;
 * and the user's hands on it (taps, long presses, rows by name, sheet options), with what the screens show.
 */
public final class Device {

    /** A 1x1 PNG: what the tests write for every image. */
    public static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", android.util.Base64.DEFAULT);

    private Device() {
    }

    /** Makes the folder the device's internal storage (mounted, with the real disk's sizes) and has the media provider index it: fill it first. */
    public static File storage(File folder) throws Exception {
        // The canonical path makes the paths the app builds match the ones the tests compare
        // against.
        File root = folder.getCanonicalFile();
        // Both the storage directory and the public directory point at the folder, so either
        // lookup lands in it.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        // Mounted, so the app treats the storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sizes(root);
        // Background tasks run as they are started, so a test reads their results after idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Frames come as the clock moves: the home screen's endless zoom would otherwise keep an idle looper busy.
        ShadowChoreographer.setPaused(true);
        // The media provider indexes the folder now, as the media scanner would: fill it before this call.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        return root;
    }

    /** Puts the folder in the device as its SD card (SdCardStandIn, in the test's shadows), with the real disk's sizes; null: no card. */
    public static File sdCard(File folder) throws Exception {
        // SdCardStandIn reads this static field; null removes the card.
        SdCardStandIn.card = folder == null ? null : folder.getCanonicalFile();
        if (folder != null) {
            // Sizes are registered only when there is a real folder.
            sizes(SdCardStandIn.card);
        }
        return SdCardStandIn.card;
    }

    private static void sizes(File root) {
        // Sizes are counted in ShadowStatFs blocks: the byte count divided by BLOCK_SIZE, capped
        // at Integer.MAX_VALUE because registerStats takes ints.
        int total = (int) Math.min(Integer.MAX_VALUE, root.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
        int free = (int) Math.min(Integer.MAX_VALUE, root.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        // Both free and available blocks are set to the usable space.
        ShadowStatFs.registerStats(root, total, free, free);
    }

    /** Starts the manifest's launcher as the user does, allows storage access, and follows the splash to the main screen. */
    public static MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both storage permissions, so no permission request interrupts the start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher class is read from the manifest's launch intent, so the test follows
        // whichever activity the manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs the activity through create, start, resume and becoming visible.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Two seconds of clock let the splash's delayed hand-over run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails unless the splash started MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Resets the program's statics that a new app process starts with (the sandbox keeps them from test to test). */
    public static void freshProcess() {
        // Statics keep their values from test to test in one sandbox, so they are set back to what
        // a new process starts with.
        AppUtils.bannerShown = false;
        AppUtils.sessionCount = 0;
    }

    /** Runs what the main looper holds, including delayed posts. */
    public static void idle() {
        // Moves the clock three seconds so that posts delayed by up to that much run, then runs
        // everything that is due.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent off the queue, so each started activity can be taken only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the view of the given id on the screen and starts the activity that the tap started. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        // The click must start the activity at once, since next reads the started intent without
        // running the looper first.
        from.findViewById(viewId).performClick();
        return next(from, type);
    }

    /** Runs posted work, then lets three frames (100 ms each) pass so that views shown meanwhile are laid out. */
    public static void settle() {
        settle(3);
    }

    /** Runs posted work, then lets the given number of frames (100 ms each) pass so that what changed is laid out. */
    public static void settle(int frames) {
        idle();
        // Each step moves the clock 100 ms; the choreographer is paused, so frames come only as
        // the clock moves.
        for (int i = 0; i < frames; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The pull-down gesture's end: the layout tells its listener. */
    public static void refresh(SwipeRefreshLayout layout) throws Exception {
        // mListener is private, so it is read by reflection; the listener is called directly
        // because no swipe gesture is played.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turns the spinner on before calling the listener, as the end of the gesture would.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // One frame lets the reloaded list lay out.
        settle(1);
    }

    /** Taps the view, then settles. */
    public static void tap(View view) {
        view.performClick();
        settle();
    }

    /** A finger held on the view past the long-press time, then lifted: the long press, then the click its release gives. */
    public static void longPress(View view) {
        // Both events share the down time, which makes them one gesture.
        long down = SystemClock.uptimeMillis();
        // The touch lands at (1,1), inside the view, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // In a list the press shows after the tap time, and the long press is checked from then on.
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        settle(1);
    }

    /** The names (R.id.tvName) the list's rows show, in order; every row must be laid out. */
    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads every adapter position, so a list longer than the screen fails here unless all of
        // its rows are laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) holder(list, i).itemView.findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    /** The list's row (its item view) that shows the given name in R.id.tvName. */
    public static View row(RecyclerView list, String name) {
        // The first row whose name matches is returned; with no match, the error lists every name,
        // which again needs all rows laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = holder(list, i).itemView;
            if (((TextView) item.findViewById(R.id.tvName)).getText().toString().equals(name)) {
                return item;
            }
        }
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Null when the position is not laid out; the assertion names the position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is laid out", holder);
        return holder;
    }

    /** The drawer's row (among those laid out) that shows just the label. */
    public static View drawerRow(Activity main, String label) {
        ListView drawer = main.findViewById(R.id.lvDrawer);
        // Only the current children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            // texts ends each text with a newline, so a row that shows exactly the label gives the
            // label plus one newline.
            if (texts(drawer.getChildAt(i)).equals(label + "\n")) {
                return drawer.getChildAt(i);
            }
        }
        throw new AssertionError("no drawer row " + label);
    }

    /** Taps the action bar's More, then the sheet's option (no wait). */
    public static void sheetOption(Activity screen, int option) {
        screen.findViewById(R.id.llMore).performClick();
        // The sheet is the latest dialog, the one the More tap showed.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    /** With several selected: the action bar's More, where Rename, Open with and Details are disabled, then Favourite (no wait). */
    public static void favouriteSeveral(Activity screen) {
        screen.findViewById(R.id.llMore).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // With several items selected, the sheet must disable the actions that apply to a single
        // item.
        assertFalse(sheet.findViewById(R.id.llRename).isEnabled());
        assertFalse(sheet.findViewById(R.id.llOpenApp).isEnabled());
        assertFalse(sheet.findViewById(R.id.llDetails).isEnabled());
        sheet.findViewById(R.id.llFavorite).performClick();
    }

    /** Types the new name into the rename dialog and taps Rename (no wait). */
    public static void rename(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.new_name)).setText(name);
        dialog.findViewById(R.id.btnRename).performClick();
    }

    /** Taps the action bar's Delete, then the given button (Dialog.BUTTON_POSITIVE or _NEGATIVE) of the question (no wait). */
    public static void delete(Activity screen, int button) {
        screen.findViewById(R.id.llDelete).performClick();
        // The question is the latest AlertDialog; button is one of DialogInterface's BUTTON
        // constants.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** Checks the details dialog shown last (name, path, size), then closes it with OK. */
    public static void assertDetails(String name, String path, String size) {
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(name, ((TextView) details.findViewById(R.id.tvName)).getText().toString());
        assertEquals(path, ((TextView) details.findViewById(R.id.tvPath)).getText().toString());
        assertEquals(size, ((TextView) details.findViewById(R.id.tvSize)).getText().toString());
        // Tapping OK must close the dialog.
        details.findViewById(R.id.tvOk).performClick();
        assertFalse(details.isShowing());
    }

    /** A new folder with the files (each holds its own name; "a/b" makes the folder a), the first given the newest. */
    public static File folderWith(String... names) throws Exception {
        File folder = Files.createTempDirectory("storage").toFile();
        // Times start a minute back and step down by 10 seconds each, so the first name is the
        // newest: three files get now minus 60 s, 70 s and 80 s.
        long time = System.currentTimeMillis() - 60_000;
        for (String name : names) {
            File file = new File(folder, name);
            file.getParentFile().mkdirs();
            // Each file holds its own relative name as bytes in the platform charset.
            Files.write(file.toPath(), name.getBytes());
            // Set after the write, which would otherwise leave the time at now.
            file.setLastModified(time);
            time -= 10_000;
        }
        return folder;
    }

    /** The paths the media provider holds under the URI, by path. */
    public static List<String> mediaPaths(Uri uri) {
        List<String> paths = new ArrayList<>();
        // Queries only the DATA column, sorted by it; try-with-resources closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns.DATA)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /** The file's text (UTF-8). */
    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The texts the visible views show, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The texts the activity's window shows, one per line. */
    public static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
