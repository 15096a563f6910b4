package com.meldavia.filemanager.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that drops IndexOutOfBoundsException from c and always returns false from q.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // The context is not passed on; only orientation and reversal are used.
        super(orientation, reverseLayout);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapContentLinearLayoutManager(Context context) {
        // This defaults to a vertical, non-reversed layout; the context is ignored.
        super(LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void c(RecyclerView.v recycler, RecyclerView.a0 state) {
        try {
            // An IndexOutOfBoundsException from the superclass is only logged, so the call returns
            // normally.
            super.c(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("TAG-LinearLayoutManager", "Inconsistency detected");
        }
    }

    @Override
    public boolean q() {
        // Always false, whatever the orientation or state.
        return false;
    }


}
