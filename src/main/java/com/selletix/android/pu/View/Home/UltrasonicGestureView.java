/*
 * Turns single- and multi-pointer touch events into callbacks on one IUltrasonicGestureView
 * listener. onTouchEvent feeds each event either to a platform ScaleGestureDetector, whose
 * callbacks land in the inner ScaleListener, or to a GestureDetector that calls back into this
 * class, and each callback forwards to the listener. Two pieces of shared state tie the two paths
 * together. ScaleListener stamps lastMultiTouchTime and turns long press off, and onTouchEvent and
 * onLongPress read both. onScroll sets mIsScrolling, and the up and fling handling clear it so
 * OnScrollEnd is sent once per scroll.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.selletix.android.pu.Base.BaseView;

/**
 * Routes touches by pointer count: two or more pointers go only to the scale detector, one pointer
 * goes to the gesture detector. For 500 ms after the last scale callback, single-pointer events
 * are dropped, except that an up event still ends a scroll.
 */
public class UltrasonicGestureView extends BaseView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

    //region 定义事件接口，可自定义，目前为多点触控缩放、双击、长按、滚动超声扫描图像
    public interface IUltrasonicGestureView {
        /**
         * Its return value becomes onScaleBegin's answer to the scale detector, so false keeps
         * that scale gesture from starting, and no OnScaleGusture or OnScaleEnd follows.
         */
        public boolean OnScaleBegin();
        public void OnScaleGusture(PointF pointCenter, float inSpan, float outSpan);
        public void OnScaleEnd();
        /**
         * Called from onDown for each single-pointer down that passes the 500 ms gate; its result
         * is the gesture detector's answer for that event, though onTouchEvent still returns true.
         */
        public boolean OnScrollBegein(MotionEvent e);
        public void OnScrollGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
        public void OnScrollEnd();
        public void OnDoubleTapGesture();
        public void OnLongPressGesture(MotionEvent e);
        public void onSingleTapUp(MotionEvent e);
        public void OnSingleTapGesture();

    }
    /**
     * Optional: every call site in this class checks it for null, so while it is unset, gestures
     * do nothing.
     */
    private IUltrasonicGestureView listener;
    public void setListener(IUltrasonicGestureView listener) {
        this.listener = listener;
    }
    //endregion

    //region 构造
    public UltrasonicGestureView(Context context) {
        this(context, null);
    }

    public UltrasonicGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltrasonicGestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gestureDetector = new GestureDetector(context, this);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }
    //endregion

    //region 声明
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private PointF pointCenter = new PointF();
    private boolean isLongPressed = false;
    private boolean mIsScrolling = false;
    /**
     * Wall-clock time of the latest onScale or onScaleEnd; it is zero until the first scale, so
     * the 500 ms gate is open from the start.
     */
    private long lastMultiTouchTime;
    //endregion

    //region 重定义事件接口方法
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getPointerCount()>1){
            // Midpoint of the first two pointers only, e.g. pointers at (100,40) and (300,80) give
            // (200,60). It is stored before the scale detector runs, so OnScaleGusture sees the
            // current value in this same PointF instance.
            float dx = event.getX(1)+event.getX(0);
            float dy = event.getY(1)+event.getY(0);
            float x = dx / 2;
            float y = dy / 2;
            pointCenter.set(x, y);
            return scaleGestureDetector.onTouchEvent(event);
        }else{
            if(System.currentTimeMillis() - lastMultiTouchTime > 500) {
                // Re-enables the long press that onScale turned off; this line is not reached
                // inside the 500 ms window, so long press stays off for that time.
                gestureDetector.setIsLongpressEnabled(true);
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                } else if ((event.getAction() & MotionEvent.ACTION_UP) == MotionEvent.ACTION_UP) {
                    // An up after a slow scroll lands here, because no onFling ran and the
                    // detector reported the event unhandled, so this is where that scroll is
                    // ended.
                    if (mIsScrolling) {
                        mIsScrolling = false;
                        if (listener != null) {
                            listener.OnScrollEnd();
                        }
                    }
                }
            } else if ((event.getAction() & MotionEvent.ACTION_UP) == MotionEvent.ACTION_UP) {
                // Inside the window the gesture detector sees nothing, so only this branch can
                // clear a scroll flag on an up.
                if (mIsScrolling) {
                    mIsScrolling = false;
                    if (listener != null) {
                        listener.OnScrollEnd();
                    }
                }
            }
        }
        // Consuming every event keeps the rest of the stream coming to this view even when a
        // detector declined an event.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The true returned below makes onTouchEvent skip its own up check, so a scroll that ends
        // in a fling is closed here instead.
        if((e2.getAction() & MotionEvent.ACTION_UP)==MotionEvent.ACTION_UP){
            if(mIsScrolling) {
                mIsScrolling = false;
                if (listener != null) {
                    listener.OnScrollEnd();
                }
            }
        }
        return true;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.mIsScrolling = true;
        if (listener != null) {
            listener.OnScrollGesture(e1,e2,distanceX,distanceY);
        }
        return true;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        if (listener != null) {
            return listener.OnScrollBegein(e);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (listener != null) {
            listener.onSingleTapUp(e);
        }
        // False lets onTouchEvent fall through to its up check, which does nothing unless a scroll
        // was flagged.
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {
        // The long-press timer starts on down, but once a second finger lands, events go only to
        // the scale detector; this time check drops a long press that fires within 500 ms of
        // scaling.
        if(System.currentTimeMillis() - lastMultiTouchTime > 500) {
            if (listener != null) {
                listener.OnLongPressGesture(e);
            }
        }
    }

    /**
     * GestureDetector uses this class as its double-tap listener because it implements
     * OnDoubleTapListener, and it calls this only after ruling out a second tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (listener != null) {listener.OnSingleTapGesture();     }
        return false;
    }
    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (listener != null) {
            listener.OnDoubleTapGesture();
        }
        return false;
    }
    //不处理
    @Override
    public void onShowPress(MotionEvent e) {    }
    //endregion

    //region 缩放手势监听
    class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Stamped on every scale step, so the 500 ms window keeps restarting while the fingers
            // move.
            lastMultiTouchTime = System.currentTimeMillis();
            gestureDetector.setIsLongpressEnabled(false);
            float inSpan = detector.getPreviousSpan();
            float outSpan = detector.getCurrentSpan();
            if (listener != null) {
                listener.OnScaleGusture(pointCenter, inSpan,outSpan);
            }
            // Returning false makes the detector keep the previous span at its last handled value,
            // the one from onScaleBegin, so inSpan stays the span at gesture start. Fingers that
            // started 200 px apart and are now 300 px apart report 200 and 300, a total ratio of
            // 1.5 rather than a per-step one.
            return false;
        }
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (listener != null) {
                return listener.OnScaleBegin();
            }
            return true;
        }
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            lastMultiTouchTime = System.currentTimeMillis();
            if (listener != null) {
                listener.OnScaleEnd();
            }
        }
    }
    //endregion
}
