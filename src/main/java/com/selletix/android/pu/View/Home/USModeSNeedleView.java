package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Home.UltrasonicMode;

/**
 * Touch layer over the B image in super-needle mode. It shows itself while the mode has the
 * super needle and hides otherwise; while shown it takes the touches of the image area, so the
 * colour box, gate and M line below cannot be moved, and passes on only the touch-down and the
 * single tap.
 */
public class USModeSNeedleView extends BaseView {

    public interface IListener {
        void On_Down();

        void On_SingleTapGesture();
    }

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    private GestureDetector gestureDetector;

    public USModeSNeedleView(Context context) {
        this(context, null);
    }

    public USModeSNeedleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public USModeSNeedleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (listener != null) {
                    listener.On_Down();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.On_SingleTapGesture();
                }
                return true;
            }
        });
    }

    public void setUltrasonicMode(UltrasonicMode ultrasonicMode) {
        setVisibility(ultrasonicMode.haveModeSNeedle() ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
