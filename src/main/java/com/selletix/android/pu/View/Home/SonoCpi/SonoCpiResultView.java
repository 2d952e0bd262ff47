/*
 * Shows the detected items of a SonoCpi drawing as a vertical RecyclerView list and lets the user
 * drag that list around inside this view. A press held for at least 800 ms with under 30 of summed
 * travel on each axis switches into move mode. Later moves shift the list's translation by each
 * delta, clamped by getBoundary, and release stores the final translation in the draw data's
 * offsetX and offsetY as fractions of this view's size. setResultLayoutLocation turns such
 * fractions back into a translation. Taps and close buttons go to the registered IListener, and
 * the press timing lives in shared Constants fields that the tap check reads.
 */
package com.selletix.android.pu.View.Home.SonoCpi;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawItemData;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;
import com.selletix.android.pu.View.Home.RecyclerViewGestureListener;
import com.selletix.android.pu.View.Home.RecyclerViewOnItemTouchListener;
import com.selletix.android.pu.ViewModel.Home.ViewBoundary;

import java.util.ArrayList;
import java.util.List;

public class SonoCpiResultView extends LinearLayout {
    /**
     * Tracks the press and drag that moves the result list. The list's background doubles as the
     * move-mode flag: it is non-null only between entering move mode and ACTION_UP or ACTION_CANCEL.
     */
    private static final long Long_Click_Time = 800;//移动测量结果项 长按有效时间
    /**
     * Exclusive limit on the summed X and the summed Y travel reported by
     * Constants.touchEventData; both must stay below it for move mode to start.
     */
    private static final int Click_Threshold = 30;
    /**
     * Time of the latest ACTION_DOWN on the list, in milliseconds; being static, it is shared by
     * every instance of this view.
     */
    public static long downTime;
    private Handler mHandler = new Handler();
    /**
     * Draw data last passed to setData; release writes the final list offset into it, and nothing
     * is written while it is null.
     */
    private SonoCpiDrawData mDrawData;
    /**
     * Latest clamped translation of the list, written by a drag and by setResultLayoutLocation and
     * read on release to compute the stored fractions.
     */
    float tmpX, tmpY;
    /**
     * Set once a long, still press is detected and cleared only on release; the list moves only
     * while both this flag and the list background are set.
     */
    private boolean MeasureResultsMoveMode = false;
    public RecyclerView mRecycleViewMeasureResults;
    private SonoCpiResultAdapter mRecycleViewItemAdapter;
    /**
     * Limits recomputed on every move and before each restored position; null until the first of
     * those.
     */
    private ViewBoundary boundary;
    private SonoCpiResultView.IListener listener;

    public void setListener(SonoCpiResultView.IListener listener) {
        this.listener = listener;
    }

    public interface IListener {
        void onItemClick(int position);

        void onCloseListener(int position);
    }

    public SonoCpiResultView(Context context) {
        this(context, null);
    }

    public SonoCpiResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout to it and returns this view, so the
        // list lookup searches this view's children.
        View view = LayoutInflater.from(context).inflate(R.layout.sonocpi_result_view_layout, this);
        mRecycleViewMeasureResults = view.findViewById(R.id.measure_results_list);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecycleViewMeasureResults.setLayoutManager(manager);
        mRecycleViewItemAdapter = new SonoCpiResultAdapter(context);
        mRecycleViewMeasureResults.setAdapter(mRecycleViewItemAdapter);
        // Close buttons in the adapter's rows are forwarded by position; nothing happens when no
        // outer listener is set.
        mRecycleViewItemAdapter.setListener(new SonoCpiResultAdapter.IListener() {
            @Override
            public void onCloseListener(int position) {

                if (listener != null) {
                    listener.onCloseListener(position);
                }
            }
        });
        mRecycleViewMeasureResults.addOnItemTouchListener(new RecyclerViewOnItemTouchListener(mRecycleViewMeasureResults, new RecyclerViewGestureListener.IListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // Taps that arrive while move mode is on are ignored.
                if (mRecycleViewMeasureResults.getBackground() == null) {
                    // kPULatestTimeDiff holds the press duration measured at the latest move and
                    // is reset to 0 on release; a value of 150 ms or more blocks the tap.
                    if (Constants.kPULatestTimeDiff < 150) {

                        if (listener != null) {
                            listener.onItemClick(vh.getLayoutPosition());
                        }
                    }
                }
            }
        }));
        mRecycleViewMeasureResults.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each press restarts the timing and the shared touch tracker, so sums and
                        // deltas from an earlier gesture do not carry into this one.
                        downTime = System.currentTimeMillis();
                        Constants.touchEventData.setEnable(0);
                        // Raw screen coordinates are used because the list's own local coordinates
                        // shift as its translation changes while it is dragged.
                        Constants.touchEventData.down(event.getRawX(), event.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The tracker is updated before the mode check, so its summed travel and
                        // latest delta include this event.
                        Constants.touchEventData.move(event.getRawX(), event.getRawY());
                        boundary = getBoundary(mRecycleViewMeasureResults);
                        // Elapsed press time is published to the shared field that the tap check
                        // reads.
                        Constants.kPULatestTimeDiff = System.currentTimeMillis() - downTime;
                        // Example: a finger held 900 ms with 10 of summed travel on each axis
                        // enters move mode, while one held 700 ms, or one with 40 of travel on
                        // either axis, does not. Once entered, the mode stays on for the rest of
                        // the gesture even when later travel passes the threshold, because only
                        // release clears it.
                        if (Constants.kPULatestTimeDiff >= Long_Click_Time && Constants.touchEventData.getDetaXSum() < Click_Threshold && Constants.touchEventData.getDetaYSum() < Click_Threshold) {
                            mRecycleViewMeasureResults.setBackground(context.getDrawable(R.drawable.bg_measure_results_move_mode));
                            MeasureResultsMoveMode = true;
                        }
                        // The background check keeps the list still once release has cleared the
                        // background.
                        if (MeasureResultsMoveMode && mRecycleViewMeasureResults.getBackground() != null) {
                            //deta偏移值是相对值
                            tmpX = mRecycleViewMeasureResults.getTranslationX() + Constants.touchEventData.getDeltaX();
                            tmpY = mRecycleViewMeasureResults.getTranslationY() + Constants.touchEventData.getDeltaY();
                            // Max is checked before min on each axis, so when a limit pair is
                            // inverted the min value wins.
                            if (boundary != null) {
                                if (tmpX > boundary.xMax) {
                                    tmpX = boundary.xMax;
                                }
                                if (tmpX < boundary.xMin) {
                                    tmpX = boundary.xMin;
                                }
                                if (tmpY > boundary.yMax) {
                                    tmpY = boundary.yMax;
                                }
                                if (tmpY < boundary.yMin) {
                                    tmpY = boundary.yMin;
                                }
                            }
                            mRecycleViewMeasureResults.setTranslationX(tmpX);
                            mRecycleViewMeasureResults.setTranslationY(tmpY);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Example: a translation of -200 in an 800 px wide view stores offsetX
                        // -0.25; nothing is stored for a gesture that never entered move mode.
                        if (mDrawData != null && MeasureResultsMoveMode) {
                            //x = offsetX*im_w
                            mDrawData.offsetX = tmpX / getWidth();
                            mDrawData.offsetY = tmpY / getHeight();
                        }
                        Constants.touchEventData.up(event.getRawX(), event.getRawY());
                        Constants.touchEventData.setEnable(0);
                        // Clearing the background and the flag ends move mode, and zeroing
                        // kPULatestTimeDiff keeps a stale duration from blocking the next tap.
                        mRecycleViewMeasureResults.setBackground(null);
                        MeasureResultsMoveMode = false;
                        Constants.kPULatestTimeDiff = 0;
                        break;
                }
                // Returning true marks every event as handled, including those the switch ignores,
                // so the View's own onTouchEvent is not invoked for them.
                return true;
            }
        });
    }

    public void setResultLayoutLocation(PointF pointF) {
        // The point is captured by the runnable and the sizes are read when it runs 50 ms later;
        // unlike a drag, this path never writes mDrawData.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boundary = getBoundary(mRecycleViewMeasureResults);
                // This reverses the ACTION_UP conversion: the stored fraction times this view's
                // width (height) gives back a translation.
                tmpX = pointF.x * getWidth();
                // Example: pointF (0.25, 0.1) in an 800 x 600 view gives a translation of 200, 60
                // before clamping.
                tmpY = pointF.y * getHeight();
                if (boundary != null) {
                    if (tmpX > boundary.xMax) {
                        tmpX = boundary.xMax;
                    }
                    if (tmpX < boundary.xMin) {
                        tmpX = boundary.xMin;
                    }
                    if (tmpY > boundary.yMax) {
                        tmpY = boundary.yMax;
                    }
                    if (tmpY < boundary.yMin) {
                        tmpY = boundary.yMin;
                    }
                }
                mRecycleViewMeasureResults.setTranslationX(tmpX);
                mRecycleViewMeasureResults.setTranslationY(tmpY);
            }
        }, 50);
    }


    //父控件坐标系
    private ViewBoundary getBoundary(View view) {
        float xMin = 0;
        float xMax = 0;
        float yMin = 0;
        float yMax = 0;
        // Limits depend only on the sizes of this view and the given view, not on their positions;
        // e.g. this view at 1000 x 800 and the list at 300 x 200 give xMax -700 and yMax -600,
        // with both minimums 0.
        xMax = -(getWidth() - view.getWidth());
        yMax = -(getHeight() - view.getHeight());
        return new ViewBoundary(xMin, xMax, yMin, yMax);
    }


    public void setData(SonoCpiDrawData data) {
        // Visible only when items were detected and axes are shown, otherwise invisible
        this.mDrawData = data;
        // detectedNum must not exceed dataList's length, or the copy throws
        // ArrayIndexOutOfBoundsException; when hidden, the adapter is not updated and keeps its
        // previous rows.
        if (data != null && data.detectedNum > 0 && data.showAxes) {
            setVisibility(VISIBLE);
            List<SonoCpiDrawItemData> originData = new ArrayList<>();
            for (int i = 0; i < data.detectedNum; i++) {
                originData.add(data.dataList[i]);
            }
            mRecycleViewItemAdapter.setData(originData);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Returns the inner RecyclerView, which is what moves, not this container.
     */
    public View getResultView() {
        return mRecycleViewMeasureResults;
    }

    /**
     * Only the adapter receives the orientation; the list's translation is left unchanged.
     */
    public void updateDirection(int orientationState) {
        mRecycleViewItemAdapter.updateDirection(orientationState);
    }


}
