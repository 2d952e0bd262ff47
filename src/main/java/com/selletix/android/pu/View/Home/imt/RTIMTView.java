/*
 * Hosts the measurement overlay. It inflates a layout holding a path view, a direction selector
 * and a result panel, and passes calls on to them. On creation the instance registers itself with
 * the RTImt singleton, and onDestroy drops that registration. updateRTImtDrawData feeds the same
 * draw data to both the path view and the result panel. While mOnFrozen is true, a long press on
 * the result panel lets it be dragged within this view's bounds; while it is false, this view
 * consumes its own touches instead. Direction changes from the selector are forwarded to the
 * optional RTIMTListener.
 */
package com.selletix.android.pu.View.Home.imt;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selletix.android.pu.Model.Common.TouchEventData;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtDrawData;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.ViewModel.Home.ViewBoundary;

public class RTIMTView extends ConstraintLayout {

    private IMTResultView mIMTResultLayout;
    private DirectionView mIMTDirectionLayout;
    private IMTDrawPathView mDrawPathView;
    private RTIMTListener mListener;
    /**
     * Starts true, so the result panel can be dragged before onFrozen is ever called.
     */
    private boolean mOnFrozen = true;
    private ViewBoundary boundary;
    /**
     * Reused across gestures: down, move and up feed it raw screen coordinates, and it supplies
     * the deltas used for dragging.
     */
    private TouchEventData touchEventData = new TouchEventData();
    /**
     * Set once a press qualifies as long, and kept for the rest of that gesture until ACTION_UP
     * clears it.
     */
    private boolean MeasureResultsMoveMode = false;
    float tmpX;
    float tmpY;
    private long downTime;

    public RTIMTView(@NonNull Context context) {
        this(context, null);
    }

    public RTIMTView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RTIMTView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_imt_view_layout, this);

        mDrawPathView = findViewById(R.id.imt_draw_path_view);
        mIMTDirectionLayout = findViewById(R.id.imt_direction_layout);
        mIMTResultLayout = findViewById(R.id.imt_result_layout);

        // The listener may be unset, so direction changes are dropped until setRTIMTListener is
        // called.
        mIMTDirectionLayout.setDirectChangeListener(direction -> {
            if (mListener != null) {
                mListener.onIMTDirectionChange(direction);
            }
        });

        // Makes this view the singleton's target; onDestroy must clear it, or the singleton keeps
        // holding this view.
        RTImt.getInstance().setRTIMTView(this);

        mIMTResultLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only in this state is the event handled here; the else branch returns false and
                // leaves it to other handlers.
                if (mOnFrozen) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            LogUtils.d("RTIMT", "按下");
                            downTime = System.currentTimeMillis();
                            LogUtils.d("RTIMT", "==========================================================");
                            LogUtils.d("RTIMT", "HomeAcitivity onTouch downTime: " + downTime);
                            touchEventData.setEnable(0);
                            touchEventData.down(motionEvent.getRawX(), motionEvent.getRawY());
                            break;

                        case MotionEvent.ACTION_MOVE:
                            LogUtils.d("RTIMT", "移动");

                            touchEventData.move(motionEvent.getRawX(), motionEvent.getRawY());
                            // Recomputed on every move, so the limits follow the current sizes of
                            // this view and the panel.
                            boundary = getBoundary(mIMTResultLayout);

                            // A long press with little movement switches the result view into move mode
                            Constants.kPULatestTimeDiff = System.currentTimeMillis() - downTime;
                            // The elapsed time is also published to a shared static in Constants.
                            // Example: a move 600 ms after the down with deltas of 10 and 5 turns
                            // move mode on. The same move after 300 ms does not, and neither does
                            // one with a delta of 40.
                            if (Constants.kPULatestTimeDiff >= 500 && touchEventData.getDeltaX() < 30 && touchEventData.getDeltaY() < 30) {
                                MeasureResultsMoveMode = true;
                            }

                            if (MeasureResultsMoveMode) {
                                // The new translation is the current one plus the latest delta,
                                // clamped to the boundary before it is applied.
                                tmpX = mIMTResultLayout.getTranslationX() + touchEventData.getDeltaX();
                                tmpY = mIMTResultLayout.getTranslationY() + touchEventData.getDeltaY();
                                if (boundary != null) {
                                    if (tmpX > boundary.xMax) tmpX = boundary.xMax;
                                    if (tmpX < boundary.xMin) tmpX = boundary.xMin;
                                    if (tmpY > boundary.yMax) tmpY = boundary.yMax;
                                    if (tmpY < boundary.yMin) tmpY = boundary.yMin;
                                }
                                mIMTResultLayout.setTranslationX(tmpX);
                                mIMTResultLayout.setTranslationY(tmpY);
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            LogUtils.d("RTIMT", "抬起");
                            touchEventData.up(motionEvent.getRawX(), motionEvent.getRawY());
                            touchEventData.setEnable(0);
                            // Clearing move mode here means each new gesture has to qualify again
                            // with its own long press.
                            MeasureResultsMoveMode = false;
                            break;

                    }

                    // Consuming the down event is what keeps the following move and up events
                    // arriving at this listener.
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    public void onDestroy() {
        RTImt.getInstance().setRTIMTView(null);
    }

    /**
     * Forwards the flag to the path and direction views. Turning it on also hides the direction
     * selector, while turning it off leaves the selector's visibility unchanged.
     */
    public void onFrozen(boolean onFrozen) {
        mOnFrozen = onFrozen;
        mDrawPathView.onFrozen(onFrozen);
        mIMTDirectionLayout.onFrozen(onFrozen);

        if (onFrozen) {
            if (mIMTDirectionLayout != null) {
                mIMTDirectionLayout.setVisibility(INVISIBLE);
            }
        }
    }

    public void setHomeDeep(HomeDeep homeDeep) {
        mDrawPathView.setHomeDeep(homeDeep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not frozen, this view claims every touch that reaches it, so the events stop here
        // and do not pass on to the parent.
        if (!mOnFrozen) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void updateRTImtDrawData(RTImtDrawData drawData) {
        mDrawPathView.drawPath(drawData);
        mIMTResultLayout.updateResult(drawData);
    }

    /**
     * The selector is visible only when isShow is true and isDisabled is false; this view and the
     * other child views simply follow isShow.
     */
    public void updateShowState(boolean isShow,
                                int currentDirection,
                                boolean isDisabled) {
        setVisibility(isShow ? VISIBLE : INVISIBLE);
        mIMTDirectionLayout.setVisibility(isShow && !isDisabled ? VISIBLE : INVISIBLE);

        mIMTDirectionLayout.updateDirection(currentDirection);

        mIMTResultLayout.setVisibility(isShow ? VISIBLE : INVISIBLE);
        mIMTResultLayout.updateCycleResultVisibility(isShow);
        mIMTResultLayout.updateDirection(currentDirection);

        mDrawPathView.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public View getResultView() {
        return mIMTResultLayout;
    }

    public void showDefault(boolean show) {
        if (show) {
            mDrawPathView.setShowDefaultROI();
            mIMTResultLayout.showDefaultData();
        } else {
            mDrawPathView.clearPath();
        }
    }

    public RectF getRectFAfterAdjusting() {
        return mDrawPathView.getRectFAfterAdjusting();
    }

    public RectF getRoiBoundary() {
        return mDrawPathView.getRoiBoundary();
    }

    /**
     * Builds a fresh object and lets the path view and the result panel each write their own state
     * into it.
     */
    public RTImtDrawData getCurDrawDataForSerialize() {
        RTImtDrawData data = new RTImtDrawData();
        mDrawPathView.setCurDrawDataForSerialize(data);
        mIMTResultLayout.setCurDrawDataForSerialize(data);
        return data;
    }

    public void hideImtLine() {
        mDrawPathView.hideImtLine();
    }

    public void setRTIMTListener(RTIMTListener listener) {
        mListener = listener;
    }


    /**
     * For a parent 1000 px wide and a panel 300 px wide, the horizontal pair is 0 and -700; the
     * vertical pair is built the same way from the heights.
     */
    private ViewBoundary getBoundary(View view) {
        return new ViewBoundary(
                0.0f,
                -getWidth() + view.getWidth(),
                0.0f,
                -getHeight() + view.getHeight());
    }


    public interface RTIMTListener {
        void onIMTDirectionChange(int direction);
    }



}
