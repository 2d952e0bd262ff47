/*
 * Forwards down and scroll gestures from a GestureDetector to an ISwipeGestureView listener and
 * reports every finger lift as onScrollEnd. onTouchEvent hands each event to the detector first
 * and then checks for ACTION_UP, so onScrollEnd follows any scroll callbacks from the same event.
 * Flings only log their direction.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class SwipeGestureView extends BaseView implements GestureDetector.OnGestureListener {

    public interface ISwipeGestureView {
        void onDown();
        void onScrollEnd();
        void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    }

    private GestureDetector gestureDetector;
    private ISwipeGestureView listener;

    public void setListener(ISwipeGestureView listener) {
        this.listener = listener;
    }

    public SwipeGestureView(Context context) {
        this(context, null);
    }

    public SwipeGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean onTouchEvent = gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                if (listener != null) {
                    listener.onScrollEnd();
                }
            }break;
            case MotionEvent.ACTION_DOWN: {
            }break;
        }

        // On ACTION_DOWN the detector returns what onDown returns, and returning true there keeps
        // the rest of the gesture coming to this view.
        return onTouchEvent;
    }

    protected static final float FLIP_DISTANCE = 20;

    @Override
    public boolean onDown(MotionEvent e) {
        if (listener != null) {
            listener.onDown();
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (listener != null) {
            listener.onScroll(e1, e2, distanceX, distanceY);
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * The distances are start minus end, so a positive x is a swipe to the left. Horizontal is
     * checked before vertical and needs more than 20 px; from x 300 to x 250 gives 50 and logs a
     * left swipe.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        float x = e1.getX() - e2.getX();
        float y = e1.getY() - e2.getY();

        if (x > 0 && Math.abs(x) > FLIP_DISTANCE) {
            LogUtils.i("MYTAG", "向左滑...");
            return true;
        } else if (x < 0 && Math.abs(x) > FLIP_DISTANCE) {
            LogUtils.i("MYTAG", "向右滑...");
            return true;
        } else if (y > 0 && Math.abs(y) > FLIP_DISTANCE) {
            LogUtils.i("MYTAG", "向上滑...");
            return true;
        } else if (y < 0 && Math.abs(y) > FLIP_DISTANCE) {
            LogUtils.i("MYTAG", "向下滑...");
            return true;
        }
        LogUtils.d("TAG",e2.getX()+" "+e2.getY());
        return false;
    }


}
