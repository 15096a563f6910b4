/*
 * Small static helpers that build strings and give a window a solid background color.
 */
package app.common;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * String and window helpers shared by the dialogs and listeners.
 */
public class CommonHelper {

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static String prefix(String prefix, int value) {
        return prefix + value;
    }

    /**
     * Appends to the builder passed in and returns its whole content. For example, builder("a")
     * and then concat with "b" and "c" gives "abc", and a later concat on the same builder starts
     * from "abc".
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String concatFour(StringBuilder builder, String first, String second, String third, String fourth) {
        return builder.append(first).append(second).append(third).append(fourth).toString();
    }

    public static void styleWindow(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
