/*
 * Exposes R's CustomFontTextView attribute array by reference to this package.
 */
package app.core.files;

import com.meldavia.filemanager.R;

public final class StyleableIds {

    public static final int[] CustomFontTextView = R.styleable.CustomFontTextView;
}
