package com.selletix.android.pu.Utils.CustomView;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

/**
 * A LinearLayoutManager that survives an adapter whose data changed without the matching notify
 * call: RecyclerView then throws IndexOutOfBoundsException ("Inconsistency detected") while laying
 * out, which is logged here instead of ending the app. The next notify lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "WrapContentLinearLayoutManager";

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }
}
