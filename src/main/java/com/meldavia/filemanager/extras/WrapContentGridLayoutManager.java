/*
 * Grid layout manager for RecyclerView that differs from GridLayoutManager only in how a layout
 * pass fails and in its predictive-animation flag. Both constructors pass their arguments straight
 * to the base class.
 */
package com.meldavia.filemanager.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager whose onLayoutChildren drops IndexOutOfBoundsException and whose
 * supportsPredictiveItemAnimations always reports false.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If the base layout throws IndexOutOfBoundsException, this pass stops where it failed
            // and only a log line remains; exceptions of any other type still propagate to the
            // caller.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("TAG-GridLayoutManager", "Inconsistency detected");
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false means RecyclerView runs no predictive pre-layout pass for item changes.
        return false;
    }


}
