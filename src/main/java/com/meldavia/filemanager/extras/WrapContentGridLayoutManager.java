package com.meldavia.filemanager.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager whose c drops IndexOutOfBoundsException and whose q always reports false.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void c(RecyclerView.v recycler, RecyclerView.a0 state) {
        try {
            // An IndexOutOfBoundsException from the superclass is logged and dropped, so the call
            // returns normally instead of crashing.
            super.c(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("TAG-GridLayoutManager", "Inconsistency detected");
        }
    }

    @Override
    public boolean q() {
        // Always false, whatever the span count or state.
        return false;
    }


}
