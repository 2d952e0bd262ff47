/*
 * RecyclerView that never intercepts touch streams from its children.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class PUPRecyclerView extends RecyclerView {
    public PUPRecyclerView(Context context) {
        super(context);
    }

    public PUPRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PUPRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves each gesture that starts on a child with that child; the list
        // scrolls only from touches no child consumes.
        return false;
    }
}
