/*
 * Routes every touch that reaches the RecyclerView into a gesture detector driving
 * RecyclerViewGestureListener, so taps and long presses reach the listener given to the
 * constructor.
 */
package com.selletix.android.pu.View.Home;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewOnItemTouchListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView mRecyclerView;
    private RecyclerViewGestureListener rlistener;
    private GestureDetectorCompat mGestureDetectorCompat;

    public RecyclerViewOnItemTouchListener(RecyclerView mRecyclerView, RecyclerViewGestureListener.IListener listener) {
        this.mRecyclerView = mRecyclerView;

        rlistener = new RecyclerViewGestureListener(mRecyclerView);
        mGestureDetectorCompat = new GestureDetectorCompat(this.mRecyclerView.getContext(), rlistener);
        rlistener.setListener(listener);

    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        mGestureDetectorCompat.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        // Returning false never claims the stream, so the list still scrolls and its children
        // still get touches, while the detector sees each event here.
        mGestureDetectorCompat.onTouchEvent(event);
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

}
