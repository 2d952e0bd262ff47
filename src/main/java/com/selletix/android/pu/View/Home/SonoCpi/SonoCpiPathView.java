/*
 * Draws detected regions as padded rectangles and, when axes are enabled, two dashed axes per
 * region with numbered end nodes, and lets the user drag the active region's nodes by touch. Every
 * coordinate in SonoCpiDrawData is a fraction of the view size: it is multiplied by width and
 * height when drawing and divided back when dragging. A touch down grabs the node nearest the
 * finger and stores its UUID in currentUUID. Later moves rewrite that node's fractional position
 * and report it through IListener, and a short, still touch up counts as a confirm tap.
 */
package com.selletix.android.pu.View.Home.SonoCpi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawItemData;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.MeasureNodeUtils;
import com.selletix.android.pu.Utils.Helper.ViewUtil;

import java.util.UUID;

public class SonoCpiPathView extends BaseView {
    private Paint mRectPaint;
    private Paint mLinePaint;
    private Paint mTextPaint;

    private DashPathEffect dashPathEffect;
    private float density;
    private Path path;
    /**
     * Scratch points reused by onDraw and onTouchEvent to hold the pixel positions of the two
     * long-axis and two short-axis nodes, so no points are allocated per frame.
     */
    private PointF pointF1 = new PointF();
    private PointF pointF2 = new PointF();
    private PointF pointF3 = new PointF();
    private PointF pointF4 = new PointF();

    // 记录touch事件
    private boolean touch_down_inside = false;
    /**
     * Time of the last ACTION_DOWN, compared at ACTION_UP against the single-tap time limit.
     */
    private long currentTimeMillis;
    /**
     * pointF_touch is the finger position at ACTION_DOWN; pointF_current is the grabbed node's
     * pixel position at that moment, the base to which drag offsets are added.
     */
    private PointF pointF_touch = new PointF();
    private PointF pointF_current = new PointF();

    private SonoCpiDrawData mDrawData;
    private IListener listener;

    /**
     * Reused for every drag report, so listeners receive the same mutable instance on each move
     * and must copy it to keep a value.
     */
    private PercentPoint percentPoint = new PercentPoint();

    /**
     * UUID of the node being dragged, or null when none is grabbed; it drives node highlighting in
     * onDraw and decides whether touch events are consumed.
     */
    private UUID currentUUID;
    /**
     * Each rectangle is widened by this many pixels, 10dp, on every side.
     */
    private int rectBoxPadding;
    private Context mContext;

    public SonoCpiPathView(Context context) {
        this(context, null);
    }

    public SonoCpiPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SonoCpiPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        rectBoxPadding = ViewUtil.dip2px(mContext, 10);
        initPaint();
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    private void initPaint() {
        int px2 = ViewUtil.dip2px(mContext, 1);
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(mContext.getColor(R.color.colorMainFill));
        mRectPaint.setStrokeWidth(px2);
        mRectPaint.setStyle(Paint.Style.STROKE);

        // Physical horizontal dpi over 160 scales the stroke width, the dash lengths, the 17 *
        // density trim radius and the tap move tolerance.
        density = getResources().getDisplayMetrics().xdpi / 160f;
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setStyle(Paint.Style.STROKE);

        path = new Path();
        dashPathEffect = new DashPathEffect(new float[]{20 * density, 10 * density}, 0 * density);
        mLinePaint.setPathEffect(dashPathEffect);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        // Labels are 13dp tall, and onDraw offsets them by half this size.
        mTextPaint.setTextSize(ViewUtil.dip2px(mContext, 13));
    }


    public void setData(SonoCpiDrawData drawData) {
        mDrawData = drawData;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // dataList is indexed up to detectedNum, so it must hold at least that many entries; null
        // data or a count of zero draws nothing.
        if (mDrawData != null && mDrawData.detectedNum > 0) {
            for (int i = 0; i < mDrawData.detectedNum; i++) {
                SonoCpiDrawItemData dataItem = mDrawData.dataList[i];

                if (mDrawData.showAxes) {
                    PercentPoint pP1 = dataItem.pointLong0.getPercentPoint();
                    PercentPoint pP2 = dataItem.pointLong1.getPercentPoint();
                    PercentPoint pP3 = dataItem.pointShort0.getPercentPoint();
                    PercentPoint pP4 = dataItem.pointShort1.getPercentPoint();
                    // Fractions become pixels here; for example, a node at (0.25, 0.5) in a
                    // 1000x800 view lands at (250, 400).
                    pointF1.set(pP1.x * w, pP1.y * h);
                    pointF2.set(pP2.x * w, pP2.y * h);
                    pointF3.set(pP3.x * w, pP3.y * h);
                    pointF4.set(pP4.x * w, pP4.y * h);

                    // Only the node whose UUID matches currentUUID is drawn as the one being
                    // moved.
                    boolean isCurrent1 = isCurrentMovingPoint(dataItem.pointLong0);
                    boolean isCurrent2 = isCurrentMovingPoint(dataItem.pointLong1);
                    boolean isCurrent3 = isCurrentMovingPoint(dataItem.pointShort0);
                    boolean isCurrent4 = isCurrentMovingPoint(dataItem.pointShort1);

                    // Each axis length is passed to the markers of both of its end nodes.
                    float distance1 = MathUtil.distance4PointF(pointF1, pointF2);
                    float distance2 = MathUtil.distance4PointF(pointF3, pointF4);

                    // 绘制轴线
                    drawDashLine(canvas, mLinePaint, pointF1, pointF2, !dataItem.isConfirmed);
                    drawDashLine(canvas, mLinePaint, pointF3, pointF4, !dataItem.isConfirmed);

                    // 绘制节点
                    MeasureNodeUtils.drawMeasureNote(mContext, canvas, mLinePaint, pointF1, isCurrent1, !dataItem.isConfirmed, 1, distance1, density, true);
                    MeasureNodeUtils.drawMeasureNote(mContext, canvas, mLinePaint, pointF2, isCurrent2, !dataItem.isConfirmed, 1, distance1, density, true);
                    MeasureNodeUtils.drawMeasureNote(mContext, canvas, mLinePaint, pointF3, isCurrent3, !dataItem.isConfirmed, 1, distance2, density, true);
                    MeasureNodeUtils.drawMeasureNote(mContext, canvas, mLinePaint, pointF4, isCurrent4, !dataItem.isConfirmed, 1, distance2, density, true);

                    // drawDashLine has just set mLinePaint's color, so the label copies the axis
                    // color.
                    mTextPaint.setColor(mLinePaint.getColor());
                    // 绘制文案
                    if (dataItem.widthLong) {
                        canvas.drawText(i + 1 + "", pointF1.x + mTextPaint.getTextSize() / 2, pointF1.y - mTextPaint.getTextSize() / 2, mTextPaint);
                    } else {
                        canvas.drawText(i + 1 + "", pointF3.x + mTextPaint.getTextSize() / 2, pointF3.y - mTextPaint.getTextSize() / 2, mTextPaint);
                    }

                    // The box uses colorMainTone when axes are shown and colorMainFill otherwise.
                    mRectPaint.setColor(mContext.getColor(R.color.colorMainTone));
                } else {
                    mRectPaint.setColor(mContext.getColor(R.color.colorMainFill));
                }

                // pointLT and pointRD are fractions too; with pointLT at (0.2, 0.3), an 1000x800
                // view and 30px padding, the left edge is 200 - 30 = 170 and the top is 240 - 30 =
                // 210.
                canvas.drawRect(
                        dataItem.pointLT.x * w - rectBoxPadding,
                        dataItem.pointLT.y * h - rectBoxPadding,
                        dataItem.pointRD.x * w + rectBoxPadding,
                        dataItem.pointRD.y * h + rectBoxPadding, mRectPaint);
            }
        }


    }

    // 绘制虚线
    private void drawDashLine(Canvas canvas, Paint paint, PointF pointFA, PointF pointFB, boolean selected) {
        // Changes the shared paint's color and reuses the one Path. The start and end come from
        // MathUtil.getNearestCirPoint with a 17 * density radius around A and B, so the line is
        // built from those helper points rather than the raw node centers.
        paint.setColor(selected ? mContext.getColor(R.color.colorMainFill) : mContext.getColor(R.color.colorMainTone));
        path.reset();
        PointF startPointF = MathUtil.getNearestCirPoint(pointFB, pointFA, 17 * density, pointFA);
        path.moveTo(startPointF.x, startPointF.y);
        PointF endPointF = MathUtil.getNearestCirPoint(pointFA, pointFB, 17 * density, pointFB);
        path.lineTo(endPointF.x, endPointF.y);
        canvas.drawPath(path, paint);
    }

    //是否是当前移动的点
    private boolean isCurrentMovingPoint(MeasureCell node) {
        // Matches when UUID compareTo returns zero, and returns false while nothing is grabbed.
        return currentUUID != null && currentUUID.compareTo(node.getUUID()) == 0;
    }

    private boolean moved(MotionEvent event) {
        PointF currentPointF = new PointF();
        currentPointF.set(event.getX(), event.getY());
        // A touch counts as moved when the up position lies more than kPUMeasureSingleTapMove *
        // density pixels, in a straight line, from the down position.
        return MathUtil.distance4PointF(currentPointF, pointF_touch) > Constants.kPUMeasureSingleTapMove * density;
    }

    public interface IListener {
        void onConfirm();

        void OnShowMeasureMagnifier(Boolean isShow, SonoCpiDrawData drawData);

        void onMeasureUnitPercentChange(UUID uuid, PercentPoint ratio);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = getWidth();
        int h = getHeight();

        // ACTION_MASK strips the pointer index bits, so pointer-down and pointer-up events reach
        // the default case.
        int maskCode = (event.getAction() & MotionEvent.ACTION_MASK);
        switch (maskCode) {
            case MotionEvent.ACTION_DOWN:
                touch_down_inside = true;
                currentTimeMillis = System.currentTimeMillis();
                pointF_touch.set(event.getX(), event.getY());
                // Clearing first means a down that grabs no node leaves the view in the
                // not-dragging state.
                currentUUID = null;

                // The nearest-node search has no distance limit: whenever axes are shown and an
                // active item exists, some node is grabbed wherever the finger lands. Strict
                // less-than means a tie goes to the earlier node in the order long0, long1,
                // short0, short1.
                float distanceG = Integer.MAX_VALUE;
                if (mDrawData != null && mDrawData.detectedNum > 0 && mDrawData.showAxes) {

                    SonoCpiDrawItemData dataItem = mDrawData.getActiveItem();
                    if (dataItem != null) {
                        PercentPoint pP1 = dataItem.pointLong0.getPercentPoint();
                        PercentPoint pP2 = dataItem.pointLong1.getPercentPoint();
                        PercentPoint pP3 = dataItem.pointShort0.getPercentPoint();
                        PercentPoint pP4 = dataItem.pointShort1.getPercentPoint();
                        pointF1.set(pP1.x * w, pP1.y * h);
                        pointF2.set(pP2.x * w, pP2.y * h);
                        pointF3.set(pP3.x * w, pP3.y * h);
                        pointF4.set(pP4.x * w, pP4.y * h);

                        float distance1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                        float distance2 = MathUtil.distance4PointF(pointF2, pointF_touch);
                        float distance3 = MathUtil.distance4PointF(pointF3, pointF_touch);
                        float distance4 = MathUtil.distance4PointF(pointF4, pointF_touch);
                        //找出最小的touch
                        if (distance1 < distanceG) {
                            distanceG = distance1;
                            currentUUID = dataItem.pointLong0.getUUID();
                            pointF_current.set(pointF1);
                        }
                        if (distance2 < distanceG) {
                            distanceG = distance2;
                            currentUUID = dataItem.pointLong1.getUUID();
                            pointF_current.set(pointF2);
                        }
                        if (distance3 < distanceG) {
                            distanceG = distance3;
                            currentUUID = dataItem.pointShort0.getUUID();
                            pointF_current.set(pointF3);
                        }
                        if (distance4 < distanceG) {
                            distanceG = distance4;
                            currentUUID = dataItem.pointShort1.getUUID();
                            pointF_current.set(pointF4);
                        }
                        // The magnifier opens only when a node was actually grabbed.
                        if (listener != null && currentUUID != null) {
                            listener.OnShowMeasureMagnifier(true, mDrawData);
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until a down has been seen, for example after a cancel or an
                // up.
                if (touch_down_inside) {
                    notifyListener(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap needs a duration under kPUMeasureSingleTapTimeMillis and no movement
                // beyond the tolerance; otherwise the gesture was a drag, and only the magnifier
                // is hidden.
                if (System.currentTimeMillis() - currentTimeMillis < Constants.kPUMeasureSingleTapTimeMillis && !moved(event)) {
                    if (mDrawData != null && listener != null) {
                        listener.onConfirm();
                    }
                }
                if (listener != null) {
                    listener.OnShowMeasureMagnifier(false, mDrawData);
                }

                // Resetting here ends the drag, and the invalidate redraws the nodes without the
                // moving highlight.
                touch_down_inside = false;
                currentUUID = null;

                invalidate();
                break;

            // A cancel hides the magnifier and resets like an up, but never confirms.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.OnShowMeasureMagnifier(false, mDrawData);
                }

                touch_down_inside = false;
                currentUUID = null;

                invalidate();
                break;

            default:
                break;
        }

        // Returning true while a node is grabbed keeps the gesture's later events coming to this
        // view; up and cancel clear currentUUID first, so they fall through to the BaseView
        // result.
        if (currentUUID != null) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void notifyListener(MotionEvent event) {

        if (currentUUID != null) {
            int w = getWidth();
            int h = getHeight();

            // The node moves by the finger's offset from the down point. Example: node at (300,
            // 200), down at (310, 205), finger now at (360, 180) gives px = -50 and py = 25, so
            // the new position is (350, 175).
            float px = pointF_touch.x - event.getX();
            float py = pointF_touch.y - event.getY();

            //限制点的位置在界面之内
            float xd = pointF_current.x - px;
            float yd = pointF_current.y - py;
            // Clamping keeps the node inside [0, w] x [0, h], so the stored fractions stay within
            // 0 to 1.
            if (xd > w) {
                xd = w;
            } else if (xd < 0) {
                xd = 0;
            }
            if (yd > h) {
                yd = h;
            } else if (yd < 0) {
                yd = 0;
            }
            // Continuing the example in a 1000x800 view, (350, 175) becomes the fraction (0.35,
            // 0.21875).
            percentPoint.set(xd / w, yd / h);
            onMeasureUnitPercentChange(currentUUID, percentPoint);
        }

    }

    public void onMeasureUnitPercentChange(UUID uuid, PercentPoint ratio) {
        // Requires mDrawData and its active item to be non-null; this holds on the drag path,
        // because a node can only be grabbed from them. Only the first matching node is updated,
        // and an unknown UUID changes nothing but is still reported.
        SonoCpiDrawItemData dataItem = mDrawData.getActiveItem();
        if (dataItem.pointLong0.getUUID().compareTo(uuid) == 0) {
            dataItem.pointLong0.setPercentPoint(ratio.x, ratio.y);
        } else if (dataItem.pointLong1.getUUID().compareTo(uuid) == 0) {
            dataItem.pointLong1.setPercentPoint(ratio.x, ratio.y);
        } else if (dataItem.pointShort0.getUUID().compareTo(uuid) == 0) {
            dataItem.pointShort0.setPercentPoint(ratio.x, ratio.y);
        } else if (dataItem.pointShort1.getUUID().compareTo(uuid) == 0) {
            dataItem.pointShort1.setPercentPoint(ratio.x, ratio.y);
        }

        //接口回调数据
        if (listener != null) {
            // Reports currentUUID, which equals uuid when this is reached from notifyListener.
            listener.onMeasureUnitPercentChange(currentUUID, ratio);
        }
    }
}
