/*
 * Works as a seek bar that stops its parent from intercepting touches while it is being dragged,
 * so an enclosing scrolling container does not take over the gesture.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class HSeekBar extends AppCompatSeekBar {

    public HSeekBar(Context context) {
        this(context, null);
    }

    public HSeekBar(Context context, AttributeSet attrs) {
        // Passing the seekBarStyle attribute, not 0, gives views inflated from XML the default
        // seek bar styling.
        this(context, attrs, androidx.appcompat.R.attr.seekBarStyle);
    }

    public HSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs on every touch event and before the superclass handles it, so interception is
        // blocked from the first event of a drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
