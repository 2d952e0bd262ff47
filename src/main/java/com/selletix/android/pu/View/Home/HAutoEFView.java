/*
 * Draws and edits an outline over one frame, with points stored as fractions of the view's width
 * and height. In the default mode it draws a caller-supplied dispersed path plus an ED or ES label
 * chosen by frame type. In edit mode, a drag picks the nearest outline point and reports its
 * clamped new position through IListener without moving it itself. In manual draw mode it records
 * a freehand stroke, keeps a sparser sample list, and on lift reports that sample list with extra
 * points filling the gap back to the start. SetOutlinePointsForFrameIndex supplies the data that
 * later touches and draws read.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动EF
 */

public class HAutoEFView extends BaseView {

    //显示文字大小
    private static final int kPathShowTextSize = 16;
    //当前焦点无效
    private static final int kCurrentPointNone = -1;
    //手动修改最小距离
    private static final int kPUMinDistance = 90;
    //手动修改最小距离pow2
    private static final int kPUMinDistancePow2 = kPUMinDistance * kPUMinDistance;


    /**
     * Shared by every draw; each branch of onDraw sets its own color and style before drawing.
     */
    private Paint mPaint = new Paint();
    /**
     * Outline points for the current frame: replaced by SetOutlinePointsForFrameIndex, searched
     * when an edit drag starts, and rebuilt as the sparse sample list while drawing by hand.
     */
    private List<PercentPoint> mPoints = new ArrayList<>();
    /**
     * Every raw touch position of the freehand stroke, used only to draw the stroke line.
     */
    private List<PercentPoint> mManualPoints = new ArrayList<>();

    private int mFrameType;
    /**
     * Frame index passed back to the listener; null until the first SetOutlinePointsForFrameIndex
     * call.
     */
    private Integer mIndex;

    private Path mPath = new Path();
    private Path mPathDispersed = new Path();

    /**
     * Holds pixel coordinates, not fractions, so it can be compared directly with raw touch
     * positions.
     */
    private PercentPoint mLastSamplingPoint = new PercentPoint();

    /**
     * Scale factor relative to 160 dpi, taken from the horizontal dpi; for example, 320 xdpi gives
     * 2, so text is 32 px.
     */
    private float density;

    private Context mContext;

    private IListener listener;
    /**
     * Touch-down position; each move is measured from this point, not from the previous move.
     */
    private PointF mPointF_Touch = new PointF();
    /**
     * Pixel position of the chosen point at touch-down, to which the drag offset is added.
     */
    private PointF mPointF_Current = new PointF();
    private Integer mPointIndexCurrent = kCurrentPointNone;
    private PointF mPointF_Temp = new PointF();
    private PercentPoint mPercentPoint = new PercentPoint();
    /**
     * True when no edit drag is in progress; onDraw draws the highlight circle only while this is
     * false.
     */
    private boolean mOnEditTouchUp = true;

    /**
     * 监听器
     */
    public interface IListener {
        void onFrameOutlinePointChanged(List<PercentPoint> frameOutlinePoints, Integer currentIndex, PercentPoint percentPoint, Integer frameIndex);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    private boolean mEditMode;

    public void setEditMode(boolean editMode) {
        this.mEditMode = editMode;
        invalidate();
    }

    private boolean mManualDrawMode;
    private boolean mOnManualTouchUp;

    public void setManualDrawMode(boolean manualDrawMode) {
        this.mManualDrawMode = manualDrawMode;
        invalidate();
    }

    /**
     * Does not call invalidate, so the view is not redrawn by this call.
     */
    public void clearManualDrawPoints() {
        mManualPoints.clear();
    }

    /**
     * frameIndex must not be null, because equals is called on it. The list contents are copied,
     * so the caller can change its own list afterwards without affecting this view.
     */
    public void SetOutlinePointsForFrameIndex(List<PercentPoint> points, Integer frameIndex, Path pathDispersed, int frameType) {
        mPoints.clear();
        if (points != null) {
            mPoints.addAll(points);
        }
        // A new frame clears the drag state so a highlight started on the previous frame is not
        // drawn.
        if (!frameIndex.equals(mIndex)) {
            //切换帧时重置触摸抬起状态
            mOnEditTouchUp = true;
        }
        mIndex = frameIndex;
        //分散点Path
        mPathDispersed.reset();
        if (pathDispersed != null) {
            mPathDispersed.addPath(pathDispersed);
        }

        mFrameType = frameType;

        invalidate();
    }

    public HAutoEFView(Context context) {
        this(context, null);
    }

    public HAutoEFView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HAutoEFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        DisplayMetrics metric = getResources().getDisplayMetrics();
        density = metric.xdpi / 160;

        mPaint.setStrokeWidth(1 * density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(kPathShowTextSize * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        if (mManualDrawMode) {
            // Both branches of the ternary are evaluated here only with mManualDrawMode true.
            mPaint.setColor(mContext.getColor(mManualDrawMode ? R.color.colorMainFill : R.color.colorMainTone));

            mPath.reset();
            int size = mManualPoints.size();
            // A single point gives no segment, so the path stays empty.
            if (size > 1) {
                PercentPoint percentPoint = mManualPoints.get(0);
                mPath.moveTo(percentPoint.x * w, percentPoint.y * h);
                for (int i = 1; i < size; i++) {
                    PercentPoint item = mManualPoints.get(i);
                    mPath.lineTo(item.x * w, item.y * h);
                }

                //触屏抬起闭合
                if (mOnManualTouchUp) {
                    percentPoint = mManualPoints.get(0);
                    mPath.lineTo(percentPoint.x * w, percentPoint.y * h);
                }
            }
            canvas.drawPath(mPath, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            // The label sits 8 dp above the first outline point; with no points, no label is drawn
            // and the main tone color is used.
            if (mFrameType == 1 && mPoints.size() > 0) {
                mPaint.setColor(mContext.getColor(R.color.colorAutoEF_ED));
                canvas.drawText(mContext.getString(R.string.measures_autoef_result_ed), mPoints.get(0).x * w, mPoints.get(0).y * h - 8 * density, mPaint);
            } else if (mFrameType == 2 && mPoints.size() > 0) {
                mPaint.setColor(mContext.getColor(R.color.colorAutoEF_ES));
                canvas.drawText(mContext.getString(R.string.measures_autoef_result_es), mPoints.get(0).x * w, mPoints.get(0).y * h - 8 * density, mPaint);
            } else {
                mPaint.setColor(mContext.getColor(R.color.colorMainTone));
            }
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mPathDispersed, mPaint);

            // Highlights the point being dragged with a 10 px circle; the radius is not scaled by
            // density.
            if (!mOnEditTouchUp && mPointIndexCurrent != kCurrentPointNone) {
                mPaint.setColor(mContext.getColor(R.color.yellowLight));
                canvas.drawCircle(mPoints.get(mPointIndexCurrent).x * w, mPoints.get(mPointIndexCurrent).y * h, 10, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mManualDrawMode) {
            onManualTouchEvent(event);
        } else if (mEditMode) {
            onEditTouchEvent(event);
        }
        // Returning true in every mode keeps the whole gesture on this view, even when neither
        // mode is active.
        return true;
    }

    /**
     * 触摸事件(修改模式)
     *
     * @param event
     */
    private void onEditTouchEvent(MotionEvent event) {
        int w = getWidth();
        int h = getHeight();

        // Masking the action keeps secondary-pointer events out of these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPointF_Touch.set(event.getX(), event.getY());
                //查找出距离当前点最近点
                mPointIndexCurrent = kCurrentPointNone;
                // With an empty point list no index is chosen, so later moves report nothing.
                float dist = Integer.MAX_VALUE;
                int size = mPoints.size();
                for (int i = 0; i < size; i++) {
                    PercentPoint percentPoint = mPoints.get(i);
                    mPointF_Temp.set(percentPoint.x * w, percentPoint.y * h);
                    float distTemp = MathUtil.distance4PointF(mPointF_Temp, mPointF_Touch);
                    if (distTemp < dist) {
                        dist = distTemp;
                        mPointF_Current.set(mPointF_Temp);
                        mPointIndexCurrent = i;
                    }
                }
                mOnEditTouchUp = false;
                break;
            case MotionEvent.ACTION_UP:
                mOnEditTouchUp = true;
                mPointIndexCurrent = kCurrentPointNone;
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null && mPointIndexCurrent != kCurrentPointNone) {
                    // Applies the drag offset to the point's start position. Example: point at
                    // (100,200), down at (110,205), move to (130,215) gives mx=-20, my=-10 and a
                    // new position (120,210).
                    float mx = mPointF_Touch.x - event.getX();
                    float my = mPointF_Touch.y - event.getY();
                    float x = mPointF_Current.x - mx;
                    float y = mPointF_Current.y - my;
                    // Clamps to the view bounds so the reported fractions stay within 0 to 1.
                    if (x > w) {
                        x = w;
                    } else if (x < 0) {
                        x = 0;
                    }
                    if (y > h) {
                        y = h;
                    } else if (y < 0) {
                        y = 0;
                    }
                    mPercentPoint.set(x / w, y / h);
                    // The listener gets mPoints itself, unchanged; this view updates the point
                    // only when new points are passed in again.
                    listener.onFrameOutlinePointChanged(mPoints, mPointIndexCurrent, mPercentPoint, mIndex);
                }
                break;
        }
    }

    /**
     * 触摸事件(手动绘制模式)
     *
     * @param event
     */
    private void onManualTouchEvent(MotionEvent event) {
        int w = getWidth();
        int h = getHeight();

        float x = event.getX();
        float y = event.getY();

        // A new stroke starts at ACTION_DOWN, so both lists are cleared here and seeded with the
        // start point.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mOnManualTouchUp = false;
                mManualPoints.clear();
                mManualPoints.add(new PercentPoint(x / w, y / h));
                mPoints.clear();
                mPoints.add(new PercentPoint(x / w, y / h));
                mLastSamplingPoint.set(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mManualPoints.add(new PercentPoint(x / w, y / h));

                //采样点
                if (Math.pow((mLastSamplingPoint.x) - x, 2) + Math.pow((mLastSamplingPoint.y) - y, 2) > kPUMinDistancePow2) {
                    mPoints.add(new PercentPoint(x / w, y / h));
                    mLastSamplingPoint.set(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The lift position is added to the drawn stroke but not to the sample list.
                mManualPoints.add(new PercentPoint(x / w, y / h));
                mOnManualTouchUp = true;
                if (listener != null) {
                    mPointIndexCurrent = 0;
                    PercentPoint firstPoint = mPoints.get(mPointIndexCurrent);
                    mPercentPoint.set(firstPoint.x, firstPoint.y);
                    // Copies the samples so the interpolated closing points go only to the
                    // listener, not into mPoints.
                    List<PercentPoint> percentPoints = new ArrayList<>(mPoints);
                    //插值补点
                    PointF firstPointDraw = new PointF(firstPoint.x * w, firstPoint.y * h);
                    PointF lastPoint = new PointF(x, y);
                    float dist = MathUtil.distance4PointF(firstPointDraw, lastPoint);
                    if (dist > kPUMinDistance) {
                        // The cast applies to dist before integer division. Example: 300 px gives
                        // count 3, steps of 100 px from the lift point toward the first point, and
                        // two added points at 100 and 200 px.
                        int count = (int) dist / kPUMinDistance;
                        if (count < 1) count = 1;
                        float mx = firstPointDraw.x - lastPoint.x;
                        float offsetX = mx / count;
                        float my = firstPointDraw.y - lastPoint.y;
                        float offsetY = my / count;
                        PointF samplePF = new PointF(lastPoint.x, lastPoint.y);
                        for (int i = 1; i < count; i++) {
                            //插值
                            samplePF.offset(offsetX, offsetY);
                            percentPoints.add(new PercentPoint(samplePF.x / w, samplePF.y / h));
                        }
                    }
                    listener.onFrameOutlinePointChanged(percentPoints, mPointIndexCurrent, mPercentPoint, mIndex);
                }
                break;
        }
        // Redraws after every event so the stroke follows the finger and closes on lift.
        invalidate();
    }
}
