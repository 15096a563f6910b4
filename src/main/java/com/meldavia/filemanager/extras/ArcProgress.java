/*
 * Only the two constructors exist: the one-argument form for creating the view in code, and the
 * AttributeSet form needed to inflate it from XML.
 */
package com.meldavia.filemanager.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Storage gauge view of the home layouts. The code only looks it up, so it draws nothing.
 */
public class ArcProgress extends View {

    public ArcProgress(Context context) {
        super(context);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
