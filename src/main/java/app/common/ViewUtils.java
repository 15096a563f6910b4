/*
 * Static helpers for one shared Otto bus, short Snackbar messages and lowercase file extensions.
 */
package app.common;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.otto.Bus;

/**
 * The app-wide event bus, short messages anchored to a view, and file extensions.
 */
public class ViewUtils {
    private static final Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }

    public static void showMessage(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Returns the text after the last dot, lowercased, so "photo.JPG" gives "jpg". A path with no
     * dot comes back whole, in lower case.
     */
    public static String getExtension(String path) {
        return path.substring(path.lastIndexOf(".") + 1).toLowerCase();
    }
}
