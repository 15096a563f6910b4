// Replacement for Toasty (es.dmoral.toasty, not served by any registry here): each call makes a plain
// android.widget.Toast with the message; the kind and the icon flag are not drawn.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Every variant returns the same plain Toast, whereas real Toasty gives each kind its own
 * background colour and icon.
 */
public class Toasty {
    public static Toast error(Context context, CharSequence message, int duration) {
        return error(context, message, duration, true);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
