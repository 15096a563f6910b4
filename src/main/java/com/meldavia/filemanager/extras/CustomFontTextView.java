/*
 * TextView that, when inflated with attributes, loads a typeface from the app assets. The asset is
 * named by the first attribute of the StyleableIds.CustomFontTextView set, and the typeface is
 * applied to the view. The one-argument constructor skips this step and keeps the default
 * typeface.
 */
package com.meldavia.filemanager.extras;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import app.core.files.StyleableIds;

@SuppressLint("AppCompatCustomView")
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    /**
     * Reads index 0 of the styled attributes as the asset path; the TypedArray is recycled at the
     * end whether or not loading succeeded.
     */
    public final void applyCustomFont(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                StyleableIds.CustomFontTextView);

        // retrieve parameters from the xml attributes
        String fontName = attributeArray.getString(0);
        Typeface customFont = null;

        // retrieve the font from assets and assign to the textView
        try {
            // If the asset cannot be loaded, the exception is logged and customFont stays null.
            customFont = Typeface.createFromAsset(context.getAssets(), fontName);
        } catch (Exception e) {
            Log.e("TextView", "Could not get typeface: " + e.getMessage());
        }

        // Also runs after a failure, in which case null is passed and the view keeps the default
        // typeface.
        setTypeface(customFont);

        // free the resources
        attributeArray.recycle();
    }

}
