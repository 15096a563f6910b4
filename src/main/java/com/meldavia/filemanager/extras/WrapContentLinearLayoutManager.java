/*
 * Linear layout manager for RecyclerView that differs from LinearLayoutManager only in how a
 * layout pass fails and in its predictive-animation flag. The album screen builds it with the
 * three-argument constructor as a vertical, non-reversed list.
 */
package com.meldavia.filemanager.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that drops IndexOutOfBoundsException from onLayoutChildren and always
 * returns false from supportsPredictiveItemAnimations.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapContentLinearLayoutManager(Context context) {
        // This defaults to a vertical, non-reversed layout.
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // An IndexOutOfBoundsException from the base layout ends this pass early with only a
            // log line; exceptions of any other type still reach the caller.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("TAG-LinearLayoutManager", "Inconsistency detected");
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false means RecyclerView runs no predictive pre-layout pass, so adapter
        // changes are laid out without predictive animations.
        return false;
    }


}
