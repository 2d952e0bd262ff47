/*
 * Draws the overlay of one measurement (connectors, ellipses, angle arcs, traces, curves,
 * crosshairs and node markers). For most types the overlay is shifted so that the cell being moved
 * lands at the middle of this view. Callers supply the object with setCurrentMeasureObj, the
 * displayed image size with setRealImgSize and the moving cell's UUID with setCurrentUUID; onDraw
 * draws nothing until all three are set and the width is non-zero. onDraw picks a branch by
 * runtime type, turns percent points into pixels and offsets them into the shared pointF fields.
 * It then passes those to the private draw helpers and MeasureNodeUtils.drawMeasureNote, all on
 * one shared Paint.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureIMTAuto;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.MeasureVLine2;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawItemData;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.MeasureNodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Every frame rebuilds screen positions from the model's percent coordinates and writes them into
 * the reusable PointF fields below. Those fields therefore only hold meaningful values during and
 * right after the branch of onDraw that filled them.
 */
public class MeasureMagView extends BaseView {
    /**
     * Kept for colour lookups through getColor and passed on to MeasureNodeUtils.drawMeasureNote.
     */
    private Context context;
    /**
     * Its runtime type selects the onDraw branch through an instanceof chain. A type that matches
     * none of the branches still gets a single node marker at the view centre, and null draws
     * nothing.
     */
    private Object mCurrentMeasureObj;                      // 当前测量的对象
    /**
     * Pixel size of the image as displayed; percent points are multiplied by these to get pixel
     * positions. A width of 0 makes onDraw return before drawing, so setRealImgSize must be called
     * with real values first.
     */
    private int mRealImgShowWidth, mRealImgShowHeight;      // 图片实际显示的宽高
    /**
     * Set in init to the touch-radius constant scaled by density, for example twice the constant
     * on a 320 dpi screen.
     */
    private float press_radius;          //拐点半径
    /**
     * Shared by drawNormalLine, both drawDashLine overloads and the vertical and crosshair
     * helpers. Each resets it before building its segment, so it carries nothing from one call to
     * the next.
     */
    private Path path = new Path();
    /**
     * One Paint serves the whole frame and is passed into every helper and to MeasureNodeUtils.
     * The shape helpers start with paint.reset(), so colour, stroke width and path effect set by
     * an earlier helper do not carry over into them.
     */
    private Paint paint = new Paint();

    /**
     * Screen scale factor taken as horizontal dpi over 160, so 480 dpi gives 3. Every stroke
     * width, radius and dash length given in dp-like units is multiplied by it.
     */
    private float density;
    // 放大镜画的虚线
    private DashPathEffect dashPathEffect;

    // 放大镜的位置
    private PointF pointTop = new PointF();
    /**
     * pointF1 to pointF6 are scratch screen positions that scrollAllPoint or inline code in a
     * branch of onDraw writes, and the draw helpers then read. A branch only refreshes the ones it
     * uses, so the rest keep whatever an earlier frame left in them.
     */
    private PointF pointF1 = new PointF();
    private PointF pointF2 = new PointF();
    private PointF pointF3 = new PointF();
    private PointF pointF4 = new PointF();
    private PointF pointF5 = new PointF();
    private PointF pointF6 = new PointF();

    // 交点，圆角位置
    private PointF pointACross = new PointF();
    /**
     * The cross points are replaced by each call to MathUtil.getCrossPoint in the hip and angle
     * branches, and are null-checked there before an arc is drawn.
     */
    private PointF pointBCross = new PointF();
    private PointF crossPoint1 = new PointF();
    private PointF crossPoint2 = new PointF();
    /**
     * Anchors for the α and β labels; each is reassigned from MathUtil.getCirPoint before drawText
     * reads it.
     */
    private PointF APosition = new PointF();
    private PointF BPosition = new PointF();

    // 正在移动的Point
    private UUID currentUUID = null;

    /**
     * All three constructors call init, so density, the dash effect and the trace paint are ready
     * before the first onDraw however the view is created.
     */
    public MeasureMagView(Context context) {
        super(context);
        init(context);
    }

    public MeasureMagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeasureMagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Paint for Simpson and free-drawn trace paths and their chords: a 1 × density outline stroke
     * in colorMainFill. The draw-path branch sets the colour again before each use.
     */
    private Paint mDrawTracingPaint;
    /**
     * Rebuilt from scratch by reset() each time a trace branch draws.
     */
    private Path mDrawTracingPath = new Path();

    /**
     * Called once from every constructor. Caches the context, derives density and the sizes that
     * depend on it, and prepares the dash effect and the trace paint.
     */
    private void init(Context context) {
        this.context = context;
        // An xdpi of 320 gives a density of 2.0; the factor follows the physical horizontal pixel
        // density reported by the display metrics.
        density = getResources().getDisplayMetrics().xdpi / 160.f;
        press_radius = Constants.kPUMeasurePointTouchRadius * density;
        // 正在移动的点的虚线
        float[] lines = {20 * density, 10 * density};
        // Dashes of 20 and gaps of 10 units scaled by density, with zero phase so every path
        // starts with a dash. At density 2 that is 40 px on and 20 px off.
        dashPathEffect = new DashPathEffect(lines, 0 * density);

        // 轨迹测量相关
        mDrawTracingPaint = new Paint();
        // Outline only, so trace paths are stroked and never filled.
        mDrawTracingPaint.setStyle(Paint.Style.STROKE);
        mDrawTracingPaint.setAntiAlias(true);
        mDrawTracingPaint.setColor(context.getColor(R.color.colorMainFill));
        mDrawTracingPaint.setStrokeWidth(density * 1);
    }

    /**
     * Only stores the reference and does not invalidate, so the caller must request a redraw for
     * the change to show.
     */
    public void setCurrentMeasureObj(Object currentMeasureObj) {
        mCurrentMeasureObj = currentMeasureObj;
    }

    /**
     * Pixel size of the image as shown; onDraw multiplies every percent point by these values.
     */
    public void setRealImgSize(int realImgShowWidth, int realImgShowHeight) {
        mRealImgShowWidth = realImgShowWidth;
        mRealImgShowHeight = realImgShowHeight;
    }

    /**
     * UUID of the cell being moved. isCurrentMovingPoint compares cells against it, and onDraw
     * draws nothing while it is null.
     */
    public void setCurrentUUID(UUID currentUUID) {
        this.currentUUID = currentUUID;
    }

    /**
     * Nothing is drawn unless a measure object, a non-zero image width and a moving-cell UUID are
     * all set. Each branch converts percent points to pixels and picks a scroll offset that puts
     * one chosen point at the view centre. It subtracts that offset from every point and then
     * draws connectors, arcs and node markers at the shifted positions.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Read once per frame. Integer halves of these serve as the centre, so an odd width of 201
        // centres at 100.
        int imgViewWidth = getWidth();
        int imgViewHeight = getHeight();

        if (mCurrentMeasureObj == null) {
            return;
        }

        // A zero width would collapse every percent point to x 0; only the width is checked here.
        if (mRealImgShowWidth == 0) {
            return;
        }

        // UUID都为空时就没必要显示
        if (currentUUID == null) {
            return;
        }


        // Simpson trace. The view centres on the start point while getMeasureState() is 0 and on
        // the end point otherwise; state 2 recentres once more on the middle path point.
        if (mCurrentMeasureObj instanceof MeasureSimpsonTrace) {
            MeasureSimpsonTrace measureTrace = (MeasureSimpsonTrace) mCurrentMeasureObj;
            // 两个点坐标映射
            PercentPoint startPoint = measureTrace.getStartPoint();
            // Percent to pixel: x 0.25 on an 800 px-wide image gives 200 px.
            PointF realPointF1 = new PointF(startPoint.x * mRealImgShowWidth, startPoint.y * mRealImgShowHeight);
            PercentPoint endPoint = measureTrace.getEndPoint();
            PointF realPointF2 = new PointF(endPoint.x * mRealImgShowWidth, endPoint.y * mRealImgShowHeight);

            // isSecondPoint is simply the negation, so in states 1 and 2 the end marker is flagged
            // as moving and the start marker is not.
            boolean isFirstPoint = measureTrace.getMeasureState() == 0;
            boolean isSecondPoint = !isFirstPoint;
            float scrollX, scrollY;
            // Example: a start point at 300 px in a view 200 px wide gives scrollX 300 − 100 =
            // 200, so pointF1.x becomes 100, the middle of the view.
            if (isFirstPoint) {
                scrollX = realPointF1.x - imgViewWidth / 2;
                scrollY = realPointF1.y - imgViewHeight / 2;
            } else {
                scrollX = realPointF2.x - imgViewWidth / 2;
                scrollY = realPointF2.y - imgViewHeight / 2;
            }

            // 现在屏幕实际位置
            pointF1.set(realPointF1.x - scrollX, realPointF1.y - scrollY);
            pointF2.set(realPointF2.x - scrollX, realPointF2.y - scrollY);
            // Distance between the two shifted points. Both are shifted by the same offset, so it
            // equals their pixel distance on the image.
            float distance = MathUtil.distance4PointF(pointF1, pointF2);

            // State 0: only the start node is drawn.
            if (measureTrace.getMeasureState() == 0) {
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isFirstPoint, true, measureTrace.index(), distance, density, true);
            } else if (measureTrace.getMeasureState() == 1) {
                // 第一点已画完
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isFirstPoint, true, measureTrace.index(), distance, density, true);

                // 显示轨迹
                mDrawTracingPath.reset();
                // The path begins at the shifted start point and continues from path point index 1
                // onward; index 0 is not added because the start point takes its place.
                mDrawTracingPath.moveTo(pointF1.x, pointF1.y);
                for (int i = 1; i < measureTrace.getPathPoints().size(); i++) {
                    PointF pathPF = new PointF(measureTrace.getPathPoints().get(i).x * mRealImgShowWidth - scrollX,
                            measureTrace.getPathPoints().get(i).y * mRealImgShowHeight - scrollY);
                    mDrawTracingPath.lineTo(pathPF.x, pathPF.y);
                }
                canvas.drawPath(mDrawTracingPath, mDrawTracingPaint);

                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isSecondPoint, true, measureTrace.index(), distance, density, true);
            } else if (measureTrace.getMeasureState() == 2 && measureTrace.getPathPoints().size() >= 2) {
                // 结束点已画完
                PercentPoint middlePoint = measureTrace.getMiddlePoint();
                // State 2 is only drawn with at least two path points; with fewer, or with any
                // state other than 0, 1 or 2, this branch draws nothing. middlePoint and
                // middlePathPoint become pointF3 and pointF4, and the segment between them is
                // drawn after the trace and the start-to-end chord.
                PercentPoint middlePoint1 = measureTrace.getMiddlePathPoint();
                PointF middlePF = new PointF(middlePoint.x * mRealImgShowWidth, middlePoint.y * mRealImgShowHeight);
                PointF middlePF1 = new PointF(middlePoint1.x * mRealImgShowWidth, middlePoint1.y * mRealImgShowHeight);


                // Recentres on the middle path point so the finished shape is seen around its
                // midpoint rather than an end. The distance computed above is unaffected because
                // it does not depend on the offset.
                float startSX = middlePF1.x - imgViewWidth / 2;
                float startSY = middlePF1.y - imgViewHeight / 2;
                pointF1.set(realPointF1.x - startSX, realPointF1.y - startSY);
                pointF2.set(realPointF2.x - startSX, realPointF2.y - startSY);
                pointF3.set(middlePF.x - startSX, middlePF.y - startSY);
                pointF4.set(middlePF1.x - startSX, middlePF1.y - startSY);
                // 显示轨迹
                mDrawTracingPath.reset();
                // Every path point here uses the state-2 offsets startSX and startSY, so the trace
                // stays aligned with the recentred end and middle points.
                mDrawTracingPath.moveTo(pointF1.x, pointF1.y);
                for (int i = 1; i < measureTrace.getPathPoints().size(); i++) {
                    PointF pathPF = new PointF(measureTrace.getPathPoints().get(i).x * mRealImgShowWidth - startSX,
                            measureTrace.getPathPoints().get(i).y * mRealImgShowHeight - startSY);
                    mDrawTracingPath.lineTo(pathPF.x, pathPF.y);
                }
                canvas.drawPath(mDrawTracingPath, mDrawTracingPaint);
                // Once the trace is finished, both end nodes are drawn with the moving flag false.
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, false, true, measureTrace.index(), distance, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, false, true, measureTrace.index(), distance, density, true);

                // Straight chord from start to end, then the segment between the two middle
                // points, both with the thin trace paint.
                canvas.drawLine(pointF1.x, pointF1.y, pointF2.x, pointF2.y, mDrawTracingPaint);
                canvas.drawLine(pointF3.x, pointF3.y, pointF4.x, pointF4.y, mDrawTracingPaint);
            }
        } else if (mCurrentMeasureObj instanceof MeasureDrawPath) {
            // Free-drawn path. It is centred like the Simpson trace, but the start node is drawn
            // in every state and state 2 does not recentre.
            MeasureDrawPath measureTrace = (MeasureDrawPath) mCurrentMeasureObj;
            // 两个点坐标映射
            PercentPoint startPoint = measureTrace.getStartPoint();
            PointF realPointF1 = new PointF(startPoint.x * mRealImgShowWidth, startPoint.y * mRealImgShowHeight);
            PercentPoint endPoint = measureTrace.getEndPoint();
            PointF realPointF2 = new PointF(endPoint.x * mRealImgShowWidth, endPoint.y * mRealImgShowHeight);

            boolean isFirstPoint = measureTrace.getMeasureState() == 0;
            boolean isSecondPoint = !isFirstPoint;
            float scrollX, scrollY;
            if (isFirstPoint) {
                scrollX = realPointF1.x - imgViewWidth / 2;
                scrollY = realPointF1.y - imgViewHeight / 2;
            } else {
                scrollX = realPointF2.x - imgViewWidth / 2;
                scrollY = realPointF2.y - imgViewHeight / 2;
            }

            // 现在屏幕实际位置
            pointF1.set(realPointF1.x - scrollX, realPointF1.y - scrollY);
            pointF2.set(realPointF2.x - scrollX, realPointF2.y - scrollY);
            float distance = MathUtil.distance4PointF(pointF1, pointF2);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isFirstPoint, true, measureTrace.index(), distance, density, true);

            // While drawing (state 1), the path runs from the start point through path points from
            // index 1 onward, and the end node is drawn over it.
            if (measureTrace.getMeasureState() == 1) {
                mDrawTracingPath.reset();
                mDrawTracingPaint.setColor(context.getColor(R.color.colorMainFill));
                mDrawTracingPath.moveTo(pointF1.x, pointF1.y);
                for (int i = 1; i < measureTrace.getPathPoints().size(); i++) {
                    PointF pathPF = new PointF(measureTrace.getPathPoints().get(i).x * mRealImgShowWidth - scrollX,
                            measureTrace.getPathPoints().get(i).y * mRealImgShowHeight - scrollY);
                    mDrawTracingPath.lineTo(pathPF.x, pathPF.y);
                }
                canvas.drawPath(mDrawTracingPath, mDrawTracingPaint);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isSecondPoint, true, measureTrace.index(), distance, density, true);
            } else if (measureTrace.getMeasureState() == 2) {
                // In state 2 the loop starts at index 0, unlike state 1, and the path is skipped
                // when there are no path points. The end node and a straight chord back to the
                // start are drawn either way.
                mDrawTracingPaint.setColor(context.getColor(R.color.colorMainFill));
                // 结束点已画完
                // 显示轨迹
                mDrawTracingPath.reset();
                if (!measureTrace.getPathPoints().isEmpty()) {
                    mDrawTracingPath.moveTo(pointF1.x, pointF1.y);
                    for (int i = 0; i < measureTrace.getPathPoints().size(); i++) {
                        PointF pathPF = new PointF(measureTrace.getPathPoints().get(i).x * mRealImgShowWidth - scrollX,
                                measureTrace.getPathPoints().get(i).y * mRealImgShowHeight - scrollY);
                        mDrawTracingPath.lineTo(pathPF.x, pathPF.y);
                    }
                    canvas.drawPath(mDrawTracingPath, mDrawTracingPaint);
                }
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isSecondPoint, true, measureTrace.index(), distance, density, true);
                canvas.drawLine(pointF1.x, pointF1.y, pointF2.x, pointF2.y, mDrawTracingPaint);
            }
        } else if (mCurrentMeasureObj instanceof MeasureLine) {
            // Two-point line. The three lists are parallel, index i of each describing the same
            // cell, and scrollAllPoint centres on the first cell flagged as moving.
            MeasureLine measureLine = (MeasureLine) mCurrentMeasureObj;
            boolean isMeasureCell1SizeCtrl = isCurrentMovingPoint(measureLine.getMeasureCell1());
            boolean isMeasureCell2SizeCtrl = isCurrentMovingPoint(measureLine.getMeasureCell2());

            List<Boolean> tagList = new ArrayList<>();
            tagList.add(isMeasureCell1SizeCtrl);
            tagList.add(isMeasureCell2SizeCtrl);

            List<PercentPoint> percentPointList = new ArrayList<>();
            percentPointList.add(measureLine.getMeasureCell1().getPercentPoint());
            percentPointList.add(measureLine.getMeasureCell2().getPercentPoint());

            List<PointF> pointFList = new ArrayList<>();
            pointFList.add(pointF1);
            pointFList.add(pointF2);

            scrollAllPoint(tagList, percentPointList, pointFList);

            float distance = MathUtil.distance4PointF(pointF1, pointF2);
            // This overload skips the connector when the nodes are within 28 × density px of each
            // other, so close nodes show no line between them.
            drawDashLine(canvas, paint, pointF1, pointF2, true, distance, true);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isMeasureCell1SizeCtrl, true, measureLine.index(), distance, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isMeasureCell2SizeCtrl, true, measureLine.index(), distance, density, true);

        } else if (mCurrentMeasureObj instanceof MeasureEllipse) {
            // Ellipse from four cells: cell1 and cell3 span one axis and cell2 and cell4 the
            // other, as drawEllipse reads them.
            MeasureEllipse measureEllipse = (MeasureEllipse) mCurrentMeasureObj;
            PercentPoint percentPoint1 = measureEllipse.getMeasureCell1().getPercentPoint();
            PercentPoint percentPoint2 = measureEllipse.getMeasureCell2().getPercentPoint();
            PercentPoint percentPoint3 = measureEllipse.getMeasureCell3().getPercentPoint();
            PercentPoint percentPoint4 = measureEllipse.getMeasureCell4().getPercentPoint();

            boolean isP1SizeCtrl = isCurrentMovingPoint(measureEllipse.getMeasureCell1());
            boolean isP2SizeCtrl = isCurrentMovingPoint(measureEllipse.getMeasureCell2());
            boolean isP3SizeCtrl = isCurrentMovingPoint(measureEllipse.getMeasureCell3());
            boolean isP4SizeCtrl = isCurrentMovingPoint(measureEllipse.getMeasureCell4());

            List<Boolean> tagList = new ArrayList<>();
            tagList.add(isP1SizeCtrl);
            tagList.add(isP2SizeCtrl);
            tagList.add(isP3SizeCtrl);
            tagList.add(isP4SizeCtrl);

            List<PercentPoint> percentPointList = new ArrayList<>();
            percentPointList.add(percentPoint1);
            percentPointList.add(percentPoint2);
            percentPointList.add(percentPoint3);
            percentPointList.add(percentPoint4);

            List<PointF> pointFList = new ArrayList<>();
            pointFList.add(pointF1);
            pointFList.add(pointF2);
            pointFList.add(pointF3);
            pointFList.add(pointF4);

            scrollAllPoint(tagList, percentPointList, pointFList);

            // 画椭圆
            drawEllipse(canvas, paint, pointF1, pointF2, pointF3, pointF4, true);

            // The ellipse nodes pass -1 in the distance slot instead of a measured length.
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isP1SizeCtrl, true, measureEllipse.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isP2SizeCtrl, true, measureEllipse.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, isP3SizeCtrl, true, measureEllipse.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, isP4SizeCtrl, true, measureEllipse.index(), -1, density, true);

        } else if (mCurrentMeasureObj instanceof MeasureHIP) {
            // Hip: three two-point lines, H (pointF1–pointF2), A (pointF3–pointF4) and B
            // (pointF5–pointF6). The α wedge is drawn where H meets A and the β wedge where H
            // meets B.
            MeasureHIP measureHip = (MeasureHIP) mCurrentMeasureObj;

            PercentPoint percentPoint11 = measureHip.getMeasureCellH1().getPercentPoint();
            PercentPoint percentPoint12 = measureHip.getMeasureCellH2().getPercentPoint();
            PercentPoint percentPoint21 = measureHip.getMeasureCellA1().getPercentPoint();
            PercentPoint percentPoint22 = measureHip.getMeasureCellA2().getPercentPoint();
            PercentPoint percentPoint31 = measureHip.getMeasureCellB1().getPercentPoint();
            PercentPoint percentPoint32 = measureHip.getMeasureCellB2().getPercentPoint();

            boolean isSizeCtrlH1 = isCurrentMovingPoint(measureHip.getMeasureCellH1());
            boolean isSizeCtrlH2 = isCurrentMovingPoint(measureHip.getMeasureCellH2());
            boolean isSizeCtrlA1 = isCurrentMovingPoint(measureHip.getMeasureCellA1());
            boolean isSizeCtrlA2 = isCurrentMovingPoint(measureHip.getMeasureCellA2());
            boolean isSizeCtrlB1 = isCurrentMovingPoint(measureHip.getMeasureCellB1());
            boolean isSizeCtrlB2 = isCurrentMovingPoint(measureHip.getMeasureCellB2());

            List<Boolean> tagList = new ArrayList<>();
            tagList.add(isSizeCtrlH1);
            tagList.add(isSizeCtrlH2);
            tagList.add(isSizeCtrlA1);
            tagList.add(isSizeCtrlA2);
            tagList.add(isSizeCtrlB1);
            tagList.add(isSizeCtrlB2);


            List<PercentPoint> percentPointList = new ArrayList<>();
            percentPointList.add(percentPoint11);
            percentPointList.add(percentPoint12);
            percentPointList.add(percentPoint21);
            percentPointList.add(percentPoint22);
            percentPointList.add(percentPoint31);
            percentPointList.add(percentPoint32);


            List<PointF> pointFList = new ArrayList<>();
            pointFList.add(pointF1);
            pointFList.add(pointF2);
            pointFList.add(pointF3);
            pointFList.add(pointF4);
            pointFList.add(pointF5);
            pointFList.add(pointF6);


            // All six cells are shifted by one offset, taken from the first moving cell in the
            // order H1, H2, A1, A2, B1, B2, or from H1 when none is moving.
            scrollAllPoint(tagList, percentPointList, pointFList);

            // The three connectors use the overload without a distance check, so they are drawn
            // however close the nodes are.
            drawDashLine(canvas, paint, pointF1, pointF2, true);
            drawDashLine(canvas, paint, pointF3, pointF4, true);
            drawDashLine(canvas, paint, pointF5, pointF6, true);

            float distance1 = MathUtil.distance4PointF(pointF1, pointF2);
            float distance2 = MathUtil.distance4PointF(pointF3, pointF4);
            float distance3 = MathUtil.distance4PointF(pointF5, pointF6);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isSizeCtrlH1, true, measureHip.index(), distance1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isSizeCtrlH2, true, measureHip.index(), distance1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, isSizeCtrlA1, true, measureHip.index(), distance2, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, isSizeCtrlA2, true, measureHip.index(), distance2, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF5, isSizeCtrlB1, true, measureHip.index(), distance3, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF6, isSizeCtrlB2, true, measureHip.index(), distance3, density, true);

            // 交点
            pointBCross = MathUtil.getCrossPoint(pointF1, pointF2, pointF5, pointF6);
            // A null result from getCrossPoint skips the matching wedge and label below.
            pointACross = MathUtil.getCrossPoint(pointF1, pointF2, pointF3, pointF4);

            if (pointACross != null) {
                // angle1 is taken from the H line read left to right: when pointF1 is right of
                // pointF2, the endpoints are swapped for calAngle.
                int angle1 = MathUtil.calAngle(pointF1.x, pointF1.y, pointF2.x, pointF2.y);
                if (pointF1.x > pointF2.x) {
                    angle1 = MathUtil.calAngle(pointF2.x, pointF2.y, pointF1.x, pointF1.y);
                    PointF P1 = pointACross;
                    // In both branches the bisector is taken between the right-hand end of the H
                    // line and A2 (pointF4), through the cross point.
                    PointF P2 = MathUtil.getAngularBisectorPoint(pointF1, pointF4, P1);
                    // The label sits 50 px from the cross point along the bisector; this radius is
                    // not scaled by density.
                    double R = 50;
                    PointF P0 = pointACross;
                    // The side of the cross point the label goes to flips according to whether A1
                    // lies above A2 on screen.
                    boolean A = pointF3.y < pointF4.y;
                    APosition = MathUtil.getCirPoint(P1, P2, R, P0, !A);
                } else {
                    PointF P1 = pointACross;
                    PointF P2 = MathUtil.getAngularBisectorPoint(pointF2, pointF4, P1);
                    double R = 50;
                    PointF P0 = pointACross;
                    boolean A = pointF3.y < pointF4.y;
                    APosition = MathUtil.getCirPoint(P1, P2, R, P0, !A);
                }
                int angle2 = MathUtil.calAngle(pointF3.x, pointF3.y, pointF4.x, pointF4.y);
                // Start is −angle1 and sweep is angle1 − angle2. With angle1 10 and angle2 60, the
                // wedge starts at −10° and sweeps −50°.
                drawArc(canvas, paint, pointACross, true, -angle1, angle1 - angle2);

                // drawText puts the baseline below or above the anchor depending on which side of
                // the H line the anchor falls.
                boolean isBelowLine = MathUtil.isPointBelowLine(pointF1, pointF2, APosition);
                drawText(canvas, paint, APosition, measureHip.index(), "α", isBelowLine, true);
            }

            // β mirrors α with the roles swapped: angle1 comes from the B line and angle2 from the
            // H line, again read left to right. The bisector uses B2 (pointF6) and the right-hand
            // end of the H line.
            if (pointBCross != null) {
                int angle1 = MathUtil.calAngle(pointF5.x, pointF5.y, pointF6.x, pointF6.y);
                int angle2 = MathUtil.calAngle(pointF1.x, pointF1.y, pointF2.x, pointF2.y);
                if (pointF1.x > pointF2.x) {
                    angle2 = MathUtil.calAngle(pointF2.x, pointF2.y, pointF1.x, pointF1.y);
                    PointF P1 = pointBCross;
                    PointF P2 = MathUtil.getAngularBisectorPoint(pointF6, pointF1, P1);
                    double R = 50;
                    PointF P0 = pointBCross;
                    boolean A = pointF5.y < pointF6.y;
                    BPosition = MathUtil.getCirPoint(P1, P2, R, P0, !A);
                } else {
                    PointF P1 = pointBCross;
                    PointF P2 = MathUtil.getAngularBisectorPoint(pointF6, pointF2, P1);
                    double R = 50;
                    PointF P0 = pointBCross;
                    boolean A = pointF5.y < pointF6.y;
                    BPosition = MathUtil.getCirPoint(P1, P2, R, P0, !A);
                }
                // Same arithmetic as α, start −angle1 and sweep angle1 − angle2, here with angle1
                // taken from the B line.
                drawArc(canvas, paint, pointBCross, true, -angle1, -angle2 + angle1);

                boolean isBelowLine = MathUtil.isPointBelowLine(pointF1, pointF2, BPosition);
                drawText(canvas, paint, BPosition, measureHip.index(), "β", isBelowLine, true);
            }

        } else if (mCurrentMeasureObj instanceof MeasureColorVelocity) {
            // Colour velocity. No cells are shifted; the view shows a centre dot and a dashed line
            // through it at getAngle() degrees.
            MeasureColorVelocity measureColorVelocity = (MeasureColorVelocity) mCurrentMeasureObj;

            // 中心点
            pointF1.set(getWidth() / 2, getHeight() / 2);
            // The shared paint is switched to fill for the dot; drawDashLine then resets it for
            // the line.
            paint.setStyle(Paint.Style.FILL);
            int radius = 4;
            canvas.drawCircle(pointF1.x, pointF1.y, radius * density, paint);

            // 画角度
            double sin = Math.sin(Math.toRadians(measureColorVelocity.getAngle()));
            double cos = Math.cos(Math.toRadians(measureColorVelocity.getAngle()));
            // Angle 0 gives sin 0 and cos 1, so the line runs straight up and down; 90 gives a
            // horizontal line. The ends lie 100 × density px either side of the centre, so at
            // density 2 the line is 400 px long.
            int value = 100;
            pointF3.x = pointF1.x - (float) (value * density * sin);
            pointF3.y = pointF1.y - (float) (value * density * cos);
            pointF4.x = pointF1.x + (float) (value * density * sin);
            pointF4.y = pointF1.y + (float) (value * density * cos);
            drawDashLine(canvas, paint, pointF3, pointF4, true);

        } else if (mCurrentMeasureObj instanceof MeasureAngle) {
            // Angle: two lines, H (pointF1–pointF2) and V (pointF3–pointF4). Only the wedge at
            // their crossing is drawn, with no text label.
            MeasureAngle measureAngle = (MeasureAngle) mCurrentMeasureObj;

            PercentPoint percentPoint11 = measureAngle.getMeasureCellH1().getPercentPoint();
            PercentPoint percentPoint12 = measureAngle.getMeasureCellH2().getPercentPoint();
            PercentPoint percentPoint21 = measureAngle.getMeasureCellV1().getPercentPoint();
            PercentPoint percentPoint22 = measureAngle.getMeasureCellV2().getPercentPoint();

            boolean isCellH1 = isCurrentMovingPoint(measureAngle.getMeasureCellH1());
            boolean isCellH2 = isCurrentMovingPoint(measureAngle.getMeasureCellH2());
            boolean isCellV1 = isCurrentMovingPoint(measureAngle.getMeasureCellV1());
            boolean isCellV2 = isCurrentMovingPoint(measureAngle.getMeasureCellV2());

            List<Boolean> tagList = new ArrayList<>();
            tagList.add(isCellH1);
            tagList.add(isCellH2);
            tagList.add(isCellV1);
            tagList.add(isCellV2);

            List<PercentPoint> percentPointList = new ArrayList<>();
            percentPointList.add(percentPoint11);
            percentPointList.add(percentPoint12);
            percentPointList.add(percentPoint21);
            percentPointList.add(percentPoint22);

            List<PointF> pointFList = new ArrayList<>();
            pointFList.add(pointF1);
            pointFList.add(pointF2);
            pointFList.add(pointF3);
            pointFList.add(pointF4);

            scrollAllPoint(tagList, percentPointList, pointFList);

            drawDashLine(canvas, paint, pointF1, pointF2, true);
            drawDashLine(canvas, paint, pointF3, pointF4, true);

            float distance1 = MathUtil.distance4PointF(pointF1, pointF2);
            float distance2 = MathUtil.distance4PointF(pointF3, pointF4);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isCellH1, true, measureAngle.index(), distance1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isCellH2, true, measureAngle.index(), distance1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, isCellV1, true, measureAngle.index(), distance2, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, isCellV2, true, measureAngle.index(), distance2, density, true);

            // 交点
            pointBCross = MathUtil.getCrossPoint(pointF1, pointF2, pointF5, pointF6);
            pointACross = MathUtil.getCrossPoint(pointF1, pointF2, pointF3, pointF4);

            // The wedge follows the hip α rules: the H line is read left to right, with start
            // −angle1 and sweep angle1 − angle2.
            if (pointACross != null) {
                int angle1 = MathUtil.calAngle(pointF1.x, pointF1.y, pointF2.x, pointF2.y);
                if (pointF1.x > pointF2.x) {
                    angle1 = MathUtil.calAngle(pointF2.x, pointF2.y, pointF1.x, pointF1.y);
                    PointF P1 = pointACross;
                    PointF P2 = MathUtil.getAngularBisectorPoint(pointF1, pointF4, P1);
                    double R = 50;
                    PointF P0 = pointACross;
                    boolean A = pointF3.y < pointF4.y;
                    APosition = MathUtil.getCirPoint(P1, P2, R, P0, !A);
                } else {
                    PointF P1 = pointACross;
                    PointF P2 = MathUtil.getAngularBisectorPoint(pointF2, pointF4, P1);
                    double R = 50;
                    PointF P0 = pointACross;
                    boolean A = pointF3.y < pointF4.y;
                    APosition = MathUtil.getCirPoint(P1, P2, R, P0, !A);
                }
                int angle2 = MathUtil.calAngle(pointF3.x, pointF3.y, pointF4.x, pointF4.y);
                drawArc(canvas, paint, pointACross, true, -angle1, angle1 - angle2);
            }
        } else if (mCurrentMeasureObj instanceof SonoCpiDrawData) {
            // Two segments from the active item: pointLong0–pointLong1 and
            // pointShort0–pointShort1, each dashed and each with its two nodes.
            SonoCpiDrawData measureLine = (SonoCpiDrawData) mCurrentMeasureObj;
            SonoCpiDrawItemData activeItemData = measureLine.getActiveItem();
            // With no active item the frame ends here and nothing is drawn.
            if (activeItemData == null) return;
            PercentPoint percentPoint11 = activeItemData.pointLong0.getPercentPoint();
            PercentPoint percentPoint12 = activeItemData.pointLong1.getPercentPoint();
            PercentPoint percentPoint21 = activeItemData.pointShort0.getPercentPoint();
            PercentPoint percentPoint22 = activeItemData.pointShort1.getPercentPoint();

            boolean isCellH1 = isCurrentMovingPoint(activeItemData.pointLong0);
            boolean isCellH2 = isCurrentMovingPoint(activeItemData.pointLong1);
            boolean isCellV1 = isCurrentMovingPoint(activeItemData.pointShort0);
            boolean isCellV2 = isCurrentMovingPoint(activeItemData.pointShort1);

            List<Boolean> tagList = new ArrayList<>();
            tagList.add(isCellH1);
            tagList.add(isCellH2);
            tagList.add(isCellV1);
            tagList.add(isCellV2);

            List<PercentPoint> percentPointList = new ArrayList<>();
            percentPointList.add(percentPoint11);
            percentPointList.add(percentPoint12);
            percentPointList.add(percentPoint21);
            percentPointList.add(percentPoint22);

            List<PointF> pointFList = new ArrayList<>();
            pointFList.add(pointF1);
            pointFList.add(pointF2);
            pointFList.add(pointF3);
            pointFList.add(pointF4);

            scrollAllPoint(tagList, percentPointList, pointFList);

            drawDashLine(canvas, paint, pointF1, pointF2, true);
            drawDashLine(canvas, paint, pointF3, pointF4, true);

            float distance1 = MathUtil.distance4PointF(pointF1, pointF2);
            float distance2 = MathUtil.distance4PointF(pointF3, pointF4);

            // A fixed index of 1 is passed for every node of this item.
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isCellH1, true, 1, distance1,
                    density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isCellH2, true, 1, distance1,
                    density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, isCellV1, true, 1, distance2,
                    density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, isCellV2, true, 1, distance2,
                    density, true);

        } else if (mCurrentMeasureObj instanceof MeasureIMTAuto) {
            // IMT auto: the two cells are opposite corners of a rectangle outline.
            MeasureIMTAuto measureLine = (MeasureIMTAuto) mCurrentMeasureObj;
            PercentPoint percentPoint11 = measureLine.getMeasureCell1().getPercentPoint();
            PercentPoint percentPoint12 = measureLine.getMeasureCell2().getPercentPoint();

            boolean isCellH1 = isCurrentMovingPoint(measureLine.getMeasureCell1());
            boolean isCellH2 = isCurrentMovingPoint(measureLine.getMeasureCell2());

            List<Boolean> tagList = new ArrayList<>();
            tagList.add(isCellH1);
            tagList.add(isCellH2);

            List<PercentPoint> percentPointList = new ArrayList<>();
            percentPointList.add(percentPoint11);
            percentPointList.add(percentPoint12);

            List<PointF> pointFList = new ArrayList<>();
            pointFList.add(pointF1);
            pointFList.add(pointF2);

            scrollAllPoint(tagList, percentPointList, pointFList);

            // Passing true always selects colorMainFill; false would give a transparent outline.
            drawIMTAutoRect(canvas, paint, pointF1, pointF2, true);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isCellH1, true, measureLine.index(), -1,
                    density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isCellH2, true, measureLine.index(), -1,
                    density, true);

        } else if (mCurrentMeasureObj instanceof MeasureCurve) {
            // Curve. With getClickNum() 1, the whole 19-cell curve is redrawn, shifted so the
            // pressed cell is central. Otherwise only the two end cells and a dashed chord are
            // shown.
            MeasureCurve measureCurve = (MeasureCurve) mCurrentMeasureObj;

            PercentPoint percentPoint1 = measureCurve.getMeasureCell1().getPercentPoint();
            PercentPoint percentPoint2 = measureCurve.getMeasureCell2().getPercentPoint();

            boolean isCellH1 = isCurrentMovingPoint(measureCurve.getMeasureCell1());
            boolean isCellH2 = isCurrentMovingPoint(measureCurve.getMeasureCell2());

            // Scratch curve that receives the shifted points, so the model object itself is left
            // untouched.
            MeasureCurve newMeasureCurve = new MeasureCurve();

            int selectNum = -1;
            if (measureCurve.getClickNum() == 1) {
                // 长按，需要移动
                boolean[] pressStates = getCurrentPressPoint(measureCurve);
                PercentPoint[] percentPoints = measureCurve.getAllCellPoints();

                // 根据点击到哪个点，重新生成测量曲线
                for (int i = 0; i < pressStates.length; i++) {
                    // The first cell flagged as moving, in the 19-cell order of
                    // getCurrentPressPoint, becomes selectNum.
                    if (pressStates[i]) {
                        selectNum = i;
                        break;
                    }
                }
                // When no cell of the curve is moving, onDraw returns without drawing anything
                // this frame.
                if (selectNum == -1) return;
                // Shift in percent that maps the pressed cell to the view centre. For x 0.5 on a
                // 1000 px image in a 200 px view, deltaX is 400, or 0.4 in percent, and the cell's
                // new x is 0.1 × 1000 = 100, the centre.
                float deltaX = percentPoints[selectNum].x * mRealImgShowWidth - getWidth() / 2;
                float deltaY = percentPoints[selectNum].y * mRealImgShowHeight - getHeight() / 2;

                float persentDeltaX = deltaX / mRealImgShowWidth;
                float persentDeltaY = deltaY / mRealImgShowHeight;

                PercentPoint[] percentPoints1 = new PercentPoint[percentPoints.length];
                for (int i = 0; i < percentPoints.length; i++) {
                    PercentPoint newPoint = new PercentPoint(percentPoints[i].x - persentDeltaX,
                            percentPoints[i].y - persentDeltaY);
                    percentPoints1[i] = newPoint;
                }
                newMeasureCurve.setAllCellPoints(percentPoints1);

                // Index 0 and index 18 are the end cells and index 9 the top, so getAllCellPoints
                // must hold at least 19 points. These positions are already shifted and need no
                // further offset.
                pointF1.set(percentPoints1[0].x * mRealImgShowWidth, percentPoints1[0].y * mRealImgShowHeight);
                pointF2.set(percentPoints1[18].x * mRealImgShowWidth, percentPoints1[18].y * mRealImgShowHeight);
                pointTop.set(percentPoints1[9].x * mRealImgShowWidth, percentPoints1[9].y * mRealImgShowHeight);

            } else {
                List<Boolean> tagList = new ArrayList<>();
                tagList.add(isCellH1);
                tagList.add(isCellH2);

                List<PercentPoint> percentPointList = new ArrayList<>();
                percentPointList.add(percentPoint1);
                percentPointList.add(percentPoint2);

                List<PointF> pointFList = new ArrayList<>();
                pointFList.add(pointF1);
                pointFList.add(pointF2);


                scrollAllPoint(tagList, percentPointList, pointFList);
            }

            float distance = MathUtil.distance4PointF(pointF1, pointF2);
            // 绘制虚线
            if (measureCurve.getClickNum() == 1) {
                // While pressed, draws the smooth curve with its hatching, a chord between the
                // ends, and a line from the chord midpoint to the top cell.
                drawDashCurve(canvas, paint, newMeasureCurve, mRealImgShowWidth,
                        mRealImgShowHeight, true, distance, selectNum);
                // isDash false leaves the reset paint without a path effect, so the chord and the
                // midpoint-to-top line are solid.
                drawNormalLine(canvas, paint, pointF1, pointF2, true, distance, false);
                PointF centerPoint = new PointF((pointF1.x + pointF2.x) / 2, (pointF1.y + pointF2.y) / 2);
                drawNormalLine(canvas, paint, centerPoint, pointTop, true, distance, false);
            } else {
                // Without a press, only the dashed chord is drawn, and it is skipped when the ends
                // are closer than 28 × density px.
                drawDashLine(canvas, paint, pointF1, pointF2, true, distance, true);
            }
            // 绘制Node点
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isCellH1, true,
                    measureCurve.index(), distance, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isCellH2, true,
                    measureCurve.index(), distance, density, true);
        } else if (mCurrentMeasureObj instanceof MeasureVLine) {
            // Vertical line: only the first cell gets a full-height dashed line, while both nodes
            // are drawn.
            MeasureVLine measureVLine = (MeasureVLine) mCurrentMeasureObj;
            PercentPoint percentPoint11 = measureVLine.getMeasureCell1().getPercentPoint();
            PercentPoint percentPoint12 = measureVLine.getMeasureCell2().getPercentPoint();

            boolean isCellH1 = isCurrentMovingPoint(measureVLine.getMeasureCell1());
            boolean isCellH2 = isCurrentMovingPoint(measureVLine.getMeasureCell2());

            List<Boolean> tagList = new ArrayList<>();
            tagList.add(isCellH1);
            tagList.add(isCellH2);

            List<PercentPoint> percentPointList = new ArrayList<>();
            percentPointList.add(percentPoint11);
            percentPointList.add(percentPoint12);

            List<PointF> pointFList = new ArrayList<>();
            pointFList.add(pointF1);
            pointFList.add(pointF2);

            scrollAllPoint(tagList, percentPointList, pointFList);

            drawVerticalDashLine(canvas, paint, pointF1, true);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isCellH1, true,
                    measureVLine.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isCellH2, true,
                    measureVLine.index(), -1, density, true);

        } else if (mCurrentMeasureObj instanceof MeasureVLine2) {
            // Two dashed segments, cell1 to cell2 and cell3 to cell4, each running exactly between
            // its nodes.
            MeasureVLine2 measureVLine2 = (MeasureVLine2) mCurrentMeasureObj;
            PercentPoint percentPoint11 = measureVLine2.getMeasureCell1().getPercentPoint();
            PercentPoint percentPoint12 = measureVLine2.getMeasureCell2().getPercentPoint();
            boolean isCellH1 = isCurrentMovingPoint(measureVLine2.getMeasureCell1());
            boolean isCellH2 = isCurrentMovingPoint(measureVLine2.getMeasureCell2());

            PercentPoint percentPoint21 = measureVLine2.getMeasureCell3().getPercentPoint();
            PercentPoint percentPoint22 = measureVLine2.getMeasureCell4().getPercentPoint();
            boolean isCellH3 = isCurrentMovingPoint(measureVLine2.getMeasureCell3());
            boolean isCellH4 = isCurrentMovingPoint(measureVLine2.getMeasureCell4());

            List<Boolean> tagList = new ArrayList<>();
            tagList.add(isCellH1);
            tagList.add(isCellH2);
            tagList.add(isCellH3);
            tagList.add(isCellH4);

            List<PercentPoint> percentPointList = new ArrayList<>();
            percentPointList.add(percentPoint11);
            percentPointList.add(percentPoint12);
            percentPointList.add(percentPoint21);
            percentPointList.add(percentPoint22);

            List<PointF> pointFList = new ArrayList<>();
            pointFList.add(pointF1);
            pointFList.add(pointF2);
            pointFList.add(pointF3);
            pointFList.add(pointF4);

            scrollAllPoint(tagList, percentPointList, pointFList);

            // These segments have no gap around the nodes, unlike the full-height vertical lines.
            drawShortVerticalDashLine(canvas, paint, pointF1, pointF2, true);
            drawShortVerticalDashLine(canvas, paint, pointF3, pointF4, true);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isCellH1, true,
                    measureVLine2.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isCellH2, true,
                    measureVLine2.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, isCellH3, true,
                    measureVLine2.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, isCellH4, true,
                    measureVLine2.index(), -1, density, true);

        } else if (mCurrentMeasureObj instanceof MeasureHLike) {
            // Two cells joined by a dashed line, each cell also crossed by its own full-height
            // vertical dashed line.
            MeasureHLike measureHLike = (MeasureHLike) mCurrentMeasureObj;
            PercentPoint percentPoint11 = measureHLike.getMeasureCell1().getPercentPoint();
            PercentPoint percentPoint12 = measureHLike.getMeasureCell2().getPercentPoint();
            boolean isCellH1 = isCurrentMovingPoint(measureHLike.getMeasureCell1());
            boolean isCellH2 = isCurrentMovingPoint(measureHLike.getMeasureCell2());

            List<Boolean> tagList = new ArrayList<>();
            tagList.add(isCellH1);
            tagList.add(isCellH2);

            List<PercentPoint> percentPointList = new ArrayList<>();
            percentPointList.add(percentPoint11);
            percentPointList.add(percentPoint12);

            List<PointF> pointFList = new ArrayList<>();
            pointFList.add(pointF1);
            pointFList.add(pointF2);

            scrollAllPoint(tagList, percentPointList, pointFList);

            drawDashLine(canvas, paint, pointF1, pointF2, true);
            drawVerticalDashLine(canvas, paint, pointF1, true);
            drawVerticalDashLine(canvas, paint, pointF2, true);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isCellH1, true,
                    measureHLike.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isCellH2, true,
                    measureHLike.index(), -1, density, true);

        } else if (mCurrentMeasureObj instanceof MeasureMVLine) {
            MeasureMVLine measureHLike = (MeasureMVLine) mCurrentMeasureObj;
            // The number of cells drawn follows getCurrentCell(): 0 draws one, 1 draws two, 2
            // draws three, and any other value draws four. In every case only cell1 gets the
            // vertical line.
            if (measureHLike.getCurrentCell() == 0) {
                PercentPoint percentPoint11 = measureHLike.getMeasureCell1().getPercentPoint();
                boolean isCellH1 = isCurrentMovingPoint(measureHLike.getMeasureCell1());

                List<Boolean> tagList = new ArrayList<>();
                tagList.add(isCellH1);

                List<PercentPoint> percentPointList = new ArrayList<>();
                percentPointList.add(percentPoint11);

                List<PointF> pointFList = new ArrayList<>();
                pointFList.add(pointF1);

                scrollAllPoint(tagList, percentPointList, pointFList);

                drawVerticalDashLine(canvas, paint, pointF1, true);

                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isCellH1, true,
                        measureHLike.index(), -1, density, true);
            } else if (measureHLike.getCurrentCell() == 1) {
                PercentPoint percentPoint11 = measureHLike.getMeasureCell1().getPercentPoint();
                PercentPoint percentPoint12 = measureHLike.getMeasureCell2().getPercentPoint();
                boolean isCellH1 = isCurrentMovingPoint(measureHLike.getMeasureCell1());
                boolean isCellH2 = isCurrentMovingPoint(measureHLike.getMeasureCell2());

                List<Boolean> tagList = new ArrayList<>();
                tagList.add(isCellH1);
                tagList.add(isCellH2);

                List<PercentPoint> percentPointList = new ArrayList<>();
                percentPointList.add(percentPoint11);
                percentPointList.add(percentPoint12);

                List<PointF> pointFList = new ArrayList<>();
                pointFList.add(pointF1);
                pointFList.add(pointF2);

                scrollAllPoint(tagList, percentPointList, pointFList);

                drawVerticalDashLine(canvas, paint, pointF1, true);

                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isCellH1, true,
                        measureHLike.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isCellH2, true,
                        measureHLike.index(), -1, density, true);
            } else if (measureHLike.getCurrentCell() == 2) {
                PercentPoint percentPoint11 = measureHLike.getMeasureCell1().getPercentPoint();
                PercentPoint percentPoint12 = measureHLike.getMeasureCell2().getPercentPoint();
                PercentPoint percentPoint13 = measureHLike.getMeasureCell3().getPercentPoint();


                boolean isCellH1 = isCurrentMovingPoint(measureHLike.getMeasureCell1());
                boolean isCellH2 = isCurrentMovingPoint(measureHLike.getMeasureCell2());
                boolean isCellH3 = isCurrentMovingPoint(measureHLike.getMeasureCell3());

                List<Boolean> tagList = new ArrayList<>();
                tagList.add(isCellH1);
                tagList.add(isCellH2);
                tagList.add(isCellH3);

                List<PercentPoint> percentPointList = new ArrayList<>();
                percentPointList.add(percentPoint11);
                percentPointList.add(percentPoint12);
                percentPointList.add(percentPoint13);

                List<PointF> pointFList = new ArrayList<>();
                pointFList.add(pointF1);
                pointFList.add(pointF2);
                pointFList.add(pointF3);

                scrollAllPoint(tagList, percentPointList, pointFList);

                drawVerticalDashLine(canvas, paint, pointF1, true);

                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isCellH1, true,
                        measureHLike.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isCellH2, true,
                        measureHLike.index(), -1, density, true);
                // The third node is hidden when getTotalShowCells() equals getCurrentCell(), which
                // inside this branch means both are 2.
                if (measureHLike.getTotalShowCells() != measureHLike.getCurrentCell())
                    MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, isCellH3, true,
                            measureHLike.index(), -1, density, true);

            } else {
                PercentPoint percentPoint11 = measureHLike.getMeasureCell1().getPercentPoint();
                PercentPoint percentPoint12 = measureHLike.getMeasureCell2().getPercentPoint();
                PercentPoint percentPoint13 = measureHLike.getMeasureCell3().getPercentPoint();
                PercentPoint percentPoint14 = measureHLike.getMeasureCell4().getPercentPoint();

                boolean isCellH1 = isCurrentMovingPoint(measureHLike.getMeasureCell1());
                boolean isCellH2 = isCurrentMovingPoint(measureHLike.getMeasureCell2());
                boolean isCellH3 = isCurrentMovingPoint(measureHLike.getMeasureCell3());
                boolean isCellH4 = isCurrentMovingPoint(measureHLike.getMeasureCell4());

                List<Boolean> tagList = new ArrayList<>();
                tagList.add(isCellH1);
                tagList.add(isCellH2);
                tagList.add(isCellH3);
                tagList.add(isCellH4);

                List<PercentPoint> percentPointList = new ArrayList<>();
                percentPointList.add(percentPoint11);
                percentPointList.add(percentPoint12);
                percentPointList.add(percentPoint13);
                percentPointList.add(percentPoint14);

                List<PointF> pointFList = new ArrayList<>();
                pointFList.add(pointF1);
                pointFList.add(pointF2);
                pointFList.add(pointF3);
                pointFList.add(pointF4);

                scrollAllPoint(tagList, percentPointList, pointFList);

                drawVerticalDashLine(canvas, paint, pointF1, true);

                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isCellH1, true,
                        measureHLike.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isCellH2, true,
                        measureHLike.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, isCellH3, true,
                        measureHLike.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, isCellH4, true,
                        measureHLike.index(), -1, density, true);
            }

        } else if (mCurrentMeasureObj instanceof MeasurePoint) {
            // Single point: a dashed crosshair through it spanning the whole view, with a gap
            // around the node.
            MeasurePoint measurePoint = (MeasurePoint) mCurrentMeasureObj;
            PercentPoint percentPoint11 = measurePoint.getMeasureCell1().getPercentPoint();
            boolean isCellH1 = isCurrentMovingPoint(measurePoint.getMeasureCell1());

            List<Boolean> tagList = new ArrayList<>();
            tagList.add(isCellH1);

            List<PercentPoint> percentPointList = new ArrayList<>();
            percentPointList.add(percentPoint11);

            List<PointF> pointFList = new ArrayList<>();
            pointFList.add(pointF1);

            scrollAllPoint(tagList, percentPointList, pointFList);

            drawHorizontalVerticalDashLine(canvas, paint, pointF1);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isCellH1, true,
                    measurePoint.index(), -1, density, true);

        } else if (mCurrentMeasureObj instanceof MeasureTrace) {
            // Two-cell trace: the crosshair goes through the first cell while getClickNum() is 0
            // and through the second otherwise. Both nodes are drawn with the moving flag set.
            MeasureTrace measureTrace = (MeasureTrace) mCurrentMeasureObj;
            PercentPoint percentPoint11 = measureTrace.getMeasureCell1().getPercentPoint();
            PercentPoint percentPoint12 = measureTrace.getMeasureCell2().getPercentPoint();
            boolean isCellH1 = isCurrentMovingPoint(measureTrace.getMeasureCell1());
            boolean isCellH2 = isCurrentMovingPoint(measureTrace.getMeasureCell2());

            List<Boolean> tagList = new ArrayList<>();
            tagList.add(isCellH1);
            tagList.add(isCellH2);

            List<PercentPoint> percentPointList = new ArrayList<>();
            percentPointList.add(percentPoint11);
            percentPointList.add(percentPoint12);

            List<PointF> pointFList = new ArrayList<>();
            pointFList.add(pointF1);
            pointFList.add(pointF2);

            scrollAllPoint(tagList, percentPointList, pointFList);
            if (measureTrace.getClickNum() == 0) {
                drawHorizontalVerticalDashLine(canvas, paint, pointF1);
            } else {
                drawHorizontalVerticalDashLine(canvas, paint, pointF2);
            }

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, true, true,
                    measureTrace.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, true, true,
                    measureTrace.index(), -1, density, true);

        } else {
            // Fallback for any other object type: one node with index 1 at the view centre.
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, new PointF(getWidth() / 2, getHeight() / 2), true, true, 1, -1, density, true);
        }

    }

    /**
     * Straight segment between two points in colorMainFill or colorMainTone at 2 × density width.
     * It is dashed only when isDash is true, because paint.reset() clears any earlier effect.
     */
    private void drawNormalLine(Canvas canvas, Paint paint, PointF point1, PointF point2, boolean isCurrentPoint,
                          float distance, boolean isDash) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        paint.setColor(isCurrentPoint ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(density * 2);
        if (isDash) {
            paint.setPathEffect(dashPathEffect);
        }

        path.reset();
        path.moveTo(point1.x, point1.y);
        path.lineTo(point2.x, point2.y);
        canvas.drawPath(path, paint);
    }

    /**
     * The three lists are parallel and must be the same length. The first index whose tag is true
     * becomes the anchor, or index 0 when none is true, and the offset places the anchor's pixel
     * position at the view centre. Every point is shifted by that offset into the matching PointF.
     * Example: an anchor at 0.6 × 500 = 300 px in a 100 px view gives scrollX 250, so the anchor
     * lands at 50.
     */
    private void scrollAllPoint(List<Boolean> tagList, List<PercentPoint> percentPointList, List<PointF> pointFList) {
        int num = 0;
        // 找到正在移动的点，以它为放大镜中心
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i)) {
                num = i;
                break;
            }
        }

        // getWidth() / 2 is integer division, done before the subtraction.
        float scrollX = percentPointList.get(num).x * mRealImgShowWidth - getWidth() / 2;
        float scrollY = percentPointList.get(num).y * mRealImgShowHeight - getHeight() / 2;

        for (int i = 0; i < percentPointList.size(); i++) {
            pointFList.get(i).set((percentPointList.get(i).x * mRealImgShowWidth) - scrollX,
                    (percentPointList.get(i).y * mRealImgShowHeight) - scrollY);
        }

    }

    // 画虚线
    private void drawDashLine(Canvas canvas, Paint paint, PointF point1, PointF point2, boolean isCurrentPoint, float distance, boolean isDash) {
        // Draws the connector only when distance exceeds 28 × density. Both ends are moved to
        // points from MathUtil.getNearestCirPoint with radius 17 × density about each endpoint; at
        // density 2, the cutoff is 56 px and the radius 34 px.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        paint.setColor(isCurrentPoint ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(density * 2);
        if (isDash) {
            paint.setPathEffect(dashPathEffect);
        }

        path.reset();
        double CircleRadius = 17;
        if (distance > 28 * density) {
            PointF nearestCirPoint1 = MathUtil.getNearestCirPoint(point2, point1, density * CircleRadius, point1);
            path.moveTo(nearestCirPoint1.x, nearestCirPoint1.y);
            PointF nearestCirPoint2 = MathUtil.getNearestCirPoint(point1, point2, density * CircleRadius, point2);
            path.lineTo(nearestCirPoint2.x, nearestCirPoint2.y);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Same connector without the distance check, and always dashed.
     */
    private void drawDashLine(Canvas canvas, Paint paint, PointF point1, PointF point2, boolean isCurrentPoint) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        paint.setColor(isCurrentPoint ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(density * 2);
        paint.setPathEffect(dashPathEffect);

        path.reset();
        double CircleRadius = 17;
        // 自动测量，就不需要判断距离问题
        PointF nearestCirPoint1 = MathUtil.getNearestCirPoint(point2, point1, density * CircleRadius, point1);
        path.moveTo(nearestCirPoint1.x, nearestCirPoint1.y);
        PointF nearestCirPoint2 = MathUtil.getNearestCirPoint(point1, point2, density * CircleRadius, point2);
        path.lineTo(nearestCirPoint2.x, nearestCirPoint2.y);
        canvas.drawPath(path, paint);
    }

    /**
     * The centre is the midpoint of point1 and point3, the width is their distance and the height
     * is the distance from point2 to point4. The canvas is moved to the centre and rotated by the
     * slope angle of point1–point3, and the oval is drawn axis-aligned in that frame; save and
     * restore undo the transform. Example: point1 (0,0) and point3 (100,100) give centre (50,50),
     * width about 141.4 and a rotation of 45°.
     */
    private void drawEllipse(Canvas canvas, Paint paint, PointF point1, PointF point2, PointF point3, PointF point4, boolean isCurrentPoint) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(isCurrentPoint ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(density * 2);
        paint.setPathEffect(dashPathEffect);

        PointF kPointF = center(point1, point3);
        float width = spacing(point1, point3);
        float height = spacing(point2, point4);
        float length1 = width / 2;
        float length2 = height / 2;

        // atan of the slope spans only −90° to 90°, which covers every axis direction because an
        // ellipse looks the same turned by 180°. When point1 and point3 share an x, float division
        // yields an infinity and atan returns ±90°.
        float atan = (float) Math.atan((point1.y - point3.y) / (point1.x - point3.x));
        canvas.save();
        canvas.translate(kPointF.x, kPointF.y);
        canvas.rotate((float) Math.toDegrees(atan));
        RectF rect = new RectF(-length1, -length2, length1, length2);
        canvas.drawOval(rect, paint);
        canvas.restore();
    }

    /**
     * Radius 40 px, not scaled by density. useCenter true draws a wedge with both radii to the
     * centre, and after reset the stroke width is 0, which Android draws as a hairline. Canvas
     * angles start at 3 o'clock and grow clockwise, so negative sweeps run counter-clockwise.
     */
    private void drawArc(Canvas canvas, Paint paint, PointF centerPointF, boolean isCurrentPoint, int startAngle, int sweepAngle) {
        paint.reset();
        paint.setColor(isCurrentPoint ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        int R = 40;    //弧度半径
        RectF oval = new RectF(centerPointF.x - R, centerPointF.y - R, centerPointF.x + R, centerPointF.y + R);
        canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
    }

    /**
     * Text is 14 × density with fake bold, shifted density px right of the anchor. Below the line,
     * the baseline sits half the font height plus density under the anchor; above it, the baseline
     * is raised by the descent so descenders end at the anchor.
     */
    private void drawText(Canvas canvas, Paint paint, PointF point, int index, String tag, boolean isBelowLine, boolean isCurrentMovingPoint) {
        paint.reset();
        paint.setTextSize(14 * density);
        paint.setFakeBoldText(true);
        paint.setColor(isCurrentMovingPoint ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));

        Paint.FontMetrics fm = paint.getFontMetrics();
        float distance = (fm.bottom - fm.top) / 2;
        float baseline;
        float move = 1;
        if (isBelowLine) {
            baseline = point.y + distance + (move * density);
        } else {
            baseline = point.y - fm.descent;
        }
        canvas.drawText(tag,
                point.x + (move * density),
                baseline, paint);
    }

    /**
     * Outline between two opposite corners; with the flag false the colour is transparent, so
     * nothing visible appears.
     */
    private void drawIMTAutoRect(Canvas canvas, Paint paint, PointF point1, PointF point2, boolean isCurrentMovingPoint) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(isCurrentMovingPoint ? context.getColor(R.color.colorMainFill) : Color.TRANSPARENT);
        paint.setStrokeWidth(density * 2);
        canvas.drawRect(point1.x, point1.y, point2.x, point2.y, paint);
    }

    /**
     * Draws the curve outline solid, since reset clears any dash, with markers on its interior
     * cells. It then adds dashed hatching via drawCurveInsideLine, which sets its own path effect
     * on this same paint. canvasWidth and canvasHeight are the displayed image size, not the view
     * size.
     */
    private void drawDashCurve(Canvas canvas, Paint paint, MeasureCurve cMeasureCurve,
                               int canvasWidth, int canvasHeight, boolean isCurrentPattern,
                               float distance, int selectNum) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(isCurrentPattern ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(density * 2);
        path.reset();
        canvas.drawPath(pathForCurvePoints(cMeasureCurve, canvasWidth, canvasHeight, true, selectNum), paint);
        drawCurveInsideLine( cMeasureCurve,  canvasWidth, canvasHeight,  canvas, paint, selectNum);
    }

    /**
     * Euclidean distance; (0,0) to (3,4) gives 5.
     */
    private float spacing(PointF p1, PointF p2) {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Hatches the area between the curve and its end-to-end chord. Starting half a step from the
     * chord midpoint, it walks 20 equal steps toward the top cell at index 9. At each step a thin
     * strip parallel to the chord is intersected with the curve's area, and on odd steps a segment
     * across that intersection is kept. This gives 10 dashed hatch lines, all drawn together at
     * the end.
     */
    private void drawCurveInsideLine(MeasureCurve cMeasureCurve, int canvasWidth,
                                     int canvasHeight, Canvas canvas, Paint paint, int selectNum) {
        PercentPoint[] percentPoints = cMeasureCurve.getAllCellPoints();
        List<PointF> realPoints = new ArrayList<>();
        PointF centerPoint = new PointF();
        PointF TopPoint = new PointF();
        PointF LongLine_p = new PointF();
        Matrix matrix = new Matrix();
        Path LongLinePath = new Path();
        Path curvePath = new Path();
        Path rectPath = new Path();
        Path resultPath = new Path();
        RectF bounds = new RectF();
        // A finer 8-on, 8-off dash than the shared effect; it stays on the paint passed in from
        // drawDashCurve.
        paint.setPathEffect(new DashPathEffect(new float[]{8 * density, 8 * density}, 0 * density));
        Path pathInside = new Path();
        for (PercentPoint pp: percentPoints) {
            realPoints.add(new PointF(pp.x * canvasWidth, pp.y * canvasHeight));
        }
        pathInside.reset();
        // The outline is built without markers. Path.op works on fill areas, so the open curve
        // acts as closed by a straight edge from its last point back to its first.
        pathInside.addPath(pathForCurvePoints(cMeasureCurve, canvasWidth,canvasHeight, false, selectNum));
        // 至少两个点才画内部线
        if (percentPoints.length > 1) {
            // The guard only requires two points, but index 9 is read just below, so the curve
            // needs at least 10 points here.
            centerPoint.set((realPoints.get(0).x + realPoints.get(realPoints.size() - 1).x) / 2,
                    (realPoints.get(0).y + realPoints.get(realPoints.size() - 1).y) / 2);
            TopPoint.set(realPoints.get(9).x, realPoints.get(9).y);

            PointF KpointF1 = new PointF(1, 0);
            PointF KpointF2 = new PointF(realPoints.get(realPoints.size() - 1).x - realPoints.get(0).x,
                    realPoints.get(realPoints.size() - 1).y - realPoints.get(0).y);
            // K is the chord direction in degrees from the +x axis; a chord from (100,200) to
            // (300,300) gives about 26.6°.
            float K = AngleBetweenDegreeValue(KpointF1, KpointF2);

            float aPow = (TopPoint.x - centerPoint.x);
            float bPow = (TopPoint.y - centerPoint.y);
            int PerNumber = 20;
            // Per-step offset toward the top: a chord midpoint of (200,250) and a top of (200,50)
            // give m 0 and n −10.
            float m = aPow / PerNumber;
            float n = bPow / PerNumber;

            LongLine_p.set(centerPoint);
            // The half-step start puts the odd steps at 1.5/20, 3.5/20, up to 19.5/20 of the way
            // to the top.
            LongLine_p.offset(m / 2, n / 2);
            for (int i = 0; i < 20; i++) {
                LongLinePath.reset();
                // A strip 0.2 px thick and three canvas widths long (-canvasWidth to 2 * canvasWidth around its
                // anchor). This keeps it wide enough to cross the whole curve from any anchor
                // inside the canvas.
                LongLinePath.addRect(-canvasWidth, -0.1f, 2 * canvasWidth, 0.1f, Path.Direction.CW);
                rectPath.reset();
                matrix.reset();
                // The strip is first moved so its local origin sits at LongLine_p, then rotated
                // about that point by K, making it parallel to the chord.
                matrix.postTranslate(LongLine_p.x, LongLine_p.y);
                matrix.postRotate(K, LongLine_p.x, LongLine_p.y);
                LongLinePath.transform(matrix);
                // 取交集， 保留第一个Path的PathOp.INTERSECT
                curvePath.reset();
                // Keeps only the part of the strip inside the curve's area, a thin sliver along
                // one chord-parallel line.
                curvePath.op(LongLinePath, pathInside, Path.Op.INTERSECT);
                // 取边界点坐标
                curvePath.computeBounds(bounds, true);
                // For a sliver this thin, the bounding-box diagonal follows the sliver itself. In
                // screen coordinates a positive K slopes down to the right, so the box is crossed
                // top-left to bottom-right; otherwise it is crossed bottom-left to top-right.
                if (i%2 != 0) {
                    if (K >= 0) {
                        rectPath.moveTo(bounds.left, bounds.top);
                        rectPath.lineTo(bounds.right, bounds.bottom);
                    } else {
                        rectPath.moveTo(bounds.left, bounds.bottom);
                        rectPath.lineTo(bounds.right, bounds.top);
                    }
                    resultPath.addPath(rectPath);
                }
                // The anchor advances on every step while only odd steps add a line, so hatch
                // lines are two steps apart.
                LongLine_p.offset(m, n);
            }
            canvas.drawPath(resultPath, paint);
        }
    }

    /**
     * Signed angle from p1 to p2 in degrees, in the range (−180, 180], computed as atan2 of the
     * cross product over the dot product. p1 (1,0) and p2 (0,1) give 90, and swapping them gives
     * −90. The double is narrowed to float through its decimal text.
     */
    public float AngleBetweenDegreeValue(PointF p1, PointF p2) {
        double result = Math.atan2(p1.x * p2.y - p2.x * p1.y, p1.x * p2.x + p1.y * p2.y);
        return Float.parseFloat(String.valueOf(result * (180 / Math.PI)));
    }

    // 用贝塞尔曲线依次连接各点生成曲线路径
    private Path pathForCurvePoints(MeasureCurve cMeasureCurve, int canvasWidth,
                                    int canvasHeight, boolean showPoint, int selectedNum) {
        // Builds one cubic Bézier path through all points in order. helpPoints holds the midpoint
        // of each point and the next, wrapping round, and helpPoints1 holds the midpoints of
        // neighbouring helpPoints. Each interior point gets two control points: the surrounding
        // helpPoints, shifted so that their own midpoint lands on the point. This makes the curve
        // pass smoothly through every interior point.
        PercentPoint[] percentPoints = cMeasureCurve.getAllCellPoints();
        // Only index 9, the top cell, is read from these flags, and getCurrentPressPoint always
        // returns all 19 entries.
        boolean[] isAllMovingCheck = getCurrentPressPoint(cMeasureCurve);
        List<PointF> realPoints = new ArrayList<>();
        List<PointF> helpPoints = new ArrayList<>();
        List<PointF> helpPoints1 = new ArrayList<>();
        List<PointF> bezierPoints = new ArrayList<>();
        List<PointF> pointFS = new ArrayList<>();
        realPoints.clear();
        helpPoints.clear();
        helpPoints1.clear();
        bezierPoints.clear();

        for (int i = 0; i < percentPoints.length; i++) {
            pointFS.add(new PointF(percentPoints[i].x * canvasWidth, percentPoints[i].y * canvasHeight));
            realPoints.add(new PointF(percentPoints[i].x * canvasWidth, percentPoints[i].y * canvasHeight));
        }

        // 生成辅助点helpPoints
        int count = realPoints.size();
        // Midpoint of each point and its successor; the last point wraps round to point 0.
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                PointF pointF = new PointF((realPoints.get(i).x + realPoints.get(0).x) / 2, (realPoints.get(i).y + realPoints.get(0).y) / 2);
                helpPoints.add(pointF);
            } else {
                PointF pointF = new PointF((realPoints.get(i).x + realPoints.get(i + 1).x) / 2, (realPoints.get(i).y + realPoints.get(i + 1).y) / 2);
                helpPoints.add(pointF);
            }
        }

        int count1 = helpPoints.size();
        for (int i = 0; i < count1; i++) {
            if (i == count1 - 1) {
                PointF pointF = new PointF((helpPoints.get(i).x + helpPoints.get(0).x) / 2, (helpPoints.get(i).y + helpPoints.get(0).y) / 2);
                helpPoints1.add(pointF);
            } else {
                PointF pointF = new PointF((helpPoints.get(i).x + helpPoints.get(i + 1).x) / 2, (helpPoints.get(i).y + helpPoints.get(i + 1).y) / 2);
                helpPoints1.add(pointF);
            }
        }

        int count2 = helpPoints1.size();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                PointF pointF = new PointF();
                pointF.x = realPoints.get(i).x;
                pointF.y = realPoints.get(i).y;
                bezierPoints.add(pointF);
            } else if (i < count - 1) {
                PointF pointF = new PointF();
                PointF pointF1 = new PointF();
                // Control point before point i: point i minus helpPoints1[i−1] plus
                // helpPoints[i−1]. For neighbours (0,0), (10,10) and (20,0) at i = 1, helpPoints
                // starts (5,5), (15,5) and helpPoints1[0] is (10,5). The two controls are then
                // (5,10) and (15,10), level with the peak.
                pointF.x = realPoints.get(i).x - helpPoints1.get(i - 1).x + helpPoints.get(i - 1).x;
                pointF.y = realPoints.get(i).y - helpPoints1.get(i - 1).y + helpPoints.get(i - 1).y;
                pointF1.x = realPoints.get(i).x - helpPoints1.get(i - 1).x + helpPoints.get(i).x;
                pointF1.y = realPoints.get(i).y - helpPoints1.get(i - 1).y + helpPoints.get(i).y;
                bezierPoints.add(pointF);
                bezierPoints.add(pointF1);
            } else if (i == count - 1) {
                PointF pointF = new PointF();
                pointF.x = realPoints.get(i).x;
                pointF.y = realPoints.get(i).y;
                bezierPoints.add(pointF);
            }
        }

        if (count > 1) {
            PointF pointF = new PointF();
            pointF.x = realPoints.get(count - 1).x - helpPoints1.get(count2 - 2).x + helpPoints.get(count1 - 1).x;
            pointF.y = realPoints.get(count - 1).y - helpPoints1.get(count2 - 2).y + helpPoints.get(count1 - 1).y;
            bezierPoints.add(pointF);

            PointF pointF1 = new PointF();
            pointF1.x = realPoints.get(0).x - helpPoints1.get(count2 - 1).x + helpPoints.get(count1 - 1).x;
            pointF1.y = realPoints.get(0).y - helpPoints1.get(count2 - 1).y + helpPoints.get(count1 - 1).y;
            bezierPoints.add(pointF1);
        }
        // bezierPoints holds P0, then the before and after pair of each interior point, then the
        // last point. Segment i therefore reads indices 2i−2 and 2i−1: the previous point's
        // after-control (or P0 itself) and point i's before-control (or the last point itself).
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            PointF pointF = realPoints.get(i);
            // With fewer than three points the path is a single straight segment, or only a move
            // when there is one point.
            if (count < 3) {
                if (i == 0) {
                    path.moveTo(pointF.x, pointF.y);
                }
                if (i == 1) {
                    path.lineTo(pointF.x, pointF.y);
                }
            } else {
                if (i == 0) {
                    path.moveTo(pointF.x, pointF.y);
                } else {
                    int bg = (i) * 2;
                    path.cubicTo(bezierPoints.get(bg - 2).x, bezierPoints.get(bg - 2).y,
                            bezierPoints.get(bg - 1).x, bezierPoints.get(bg - 1).y,
                            pointF.x, pointF.y);
                }
            }
        }
        // 画小圆点
        if (showPoint) {
            // Markers go on interior points only: index 9 is a square and the rest are circles,
            // sized in pixels without density. The selected point gets the large form (a 32 px
            // square or radius 14), as does every point while the top cell is moving. Otherwise
            // squares are 14 px wide and circles have radius 8.
            for (int i = 1; i < count-1; i++) {
                PointF pointF = realPoints.get(i);
                // 首尾两个点不画
                if (i == selectedNum) {
                    if (i == 9) {
                        path.addRect(pointF.x - 16 , pointF.y - 16 , pointF.x + 16, pointF.y + 16,
                                Path.Direction.CW);
                    } else {
                        path.addCircle(pointF.x, pointF.y, 14, Path.Direction.CW);
                    }
                }
                else {
                    if (isAllMovingCheck[9]) {
                        if (i == 9) {
                            path.addRect(pointF.x - 16 , pointF.y - 16 , pointF.x + 16, pointF.y + 16,
                                    Path.Direction.CW);
                        } else {
                            path.addCircle(pointF.x, pointF.y, 14, Path.Direction.CW);
                        }
                    } else {
                        if (i == 9) {
                            path.addRect(pointF.x - 7 , pointF.y - 7 , pointF.x + 7, pointF.y + 7,
                                    Path.Direction.CW);
                        } else {
                            path.addCircle(pointF.x, pointF.y, 8, Path.Direction.CW);
                        }
                    }
                }
            }
        }
        return path;
    }

    // 只在单个点进行上下画虚线
    private void drawVerticalDashLine(Canvas canvas, Paint paint, PointF point1, boolean isCurrentPoint) {
        // Full-height dashed line through the point with a gap around it: one piece runs from y 0
        // to the upper gap edge, the other from the lower gap edge to the bottom. The gap edges
        // come from getNearestCirPoint with radius 17 × density about the point, fed helper points
        // one pixel above and below it.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        paint.setColor(isCurrentPoint ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(density * 2);
        paint.setPathEffect(dashPathEffect);
        PointF point2 = new PointF();
        PointF point3 = new PointF();
        point2.set(point1.x, point1.y - 1);
        point3.set(point1.x, point1.y + 1);

        double CircleRadius = 17;
        // 自动测量，就不需要判断距离问题
        PointF nearestCirPoint2 = MathUtil.getNearestCirPoint(point2, point3, density * CircleRadius, point1);
        PointF nearestCirPoint3 = MathUtil.getNearestCirPoint(point3, point2, density * CircleRadius, point1);
        path.reset();
        path.moveTo(point1.x, 0);
        path.lineTo(point1.x, nearestCirPoint2.y);
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(point1.x, nearestCirPoint3.y);
        path.lineTo(point1.x, getHeight());
        canvas.drawPath(path, paint);
    }

    /**
     * Dashed segment straight from point1 to point2, with no gap at either end and no change of
     * direction.
     */
    private void drawShortVerticalDashLine(Canvas canvas, Paint paint, PointF point1, PointF point2, boolean isCurrentPoint) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        paint.setColor(isCurrentPoint ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(density * 2);
        paint.setPathEffect(dashPathEffect);

        canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint);
    }

    /**
     * Crosshair form of drawVerticalDashLine. It adds a full-width horizontal line with the same
     * kind of gap, whose edges come from helper points one pixel left and right, and its colour is
     * always colorMainFill.
     */
    private void drawHorizontalVerticalDashLine(Canvas canvas, Paint paint, PointF point1) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setStrokeWidth(density * 2);
        paint.setPathEffect(dashPathEffect);
        PointF point2 = new PointF();
        PointF point3 = new PointF();
        point2.set(point1.x, point1.y - 1);
        point3.set(point1.x, point1.y + 1);

        double CircleRadius = 17;
        // 自动测量，就不需要判断距离问题
        PointF nearestCirPoint2 = MathUtil.getNearestCirPoint(point2, point3, density * CircleRadius, point1);
        PointF nearestCirPoint3 = MathUtil.getNearestCirPoint(point3, point2, density * CircleRadius, point1);

        PointF point4 = new PointF();
        PointF point5 = new PointF();
        point4.set(point1.x - 1, point1.y);
        point5.set(point1.x + 1, point1.y);

        PointF nearestCirPoint4 = MathUtil.getNearestCirPoint(point4, point5, density * CircleRadius, point1);
        PointF nearestCirPoint5 = MathUtil.getNearestCirPoint(point5, point4, density * CircleRadius, point1);

        path.reset();
        path.moveTo(point1.x, 0);
        path.lineTo(point1.x, nearestCirPoint2.y);
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(point1.x, nearestCirPoint3.y);
        path.lineTo(point1.x, getHeight());
        canvas.drawPath(path, paint);


        path.reset();
        path.moveTo(0, point1.y);
        path.lineTo(nearestCirPoint4.x, point1.y);
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(nearestCirPoint5.x, point1.y);
        path.lineTo(getWidth(), point1.y);
        canvas.drawPath(path, paint);
    }

    /**
     * Fixed order: cell1, cells 11 to 18, the top cell, cells 28 down to 21, then cell2. Index 0
     * and index 18 are thus the ends and index 9 the top, matching how onDraw and
     * pathForCurvePoints index getAllCellPoints.
     */
    private boolean[] getCurrentPressPoint(MeasureCurve measureCurve) {
        boolean[] isMovingCheck = new boolean[19];
        isMovingCheck[0] = isCurrentMovingPoint(measureCurve.getMeasureCell1());
        isMovingCheck[1] = isCurrentMovingPoint(measureCurve.getMeasureCell11());
        isMovingCheck[2] = isCurrentMovingPoint(measureCurve.getMeasureCell12());
        isMovingCheck[3] = isCurrentMovingPoint(measureCurve.getMeasureCell13());
        isMovingCheck[4] = isCurrentMovingPoint(measureCurve.getMeasureCell14());
        isMovingCheck[5] = isCurrentMovingPoint(measureCurve.getMeasureCell15());
        isMovingCheck[6] = isCurrentMovingPoint(measureCurve.getMeasureCell16());
        isMovingCheck[7] = isCurrentMovingPoint(measureCurve.getMeasureCell17());
        isMovingCheck[8] = isCurrentMovingPoint(measureCurve.getMeasureCell18());
        isMovingCheck[9] = isCurrentMovingPoint(measureCurve.getMeasureCellTop());
        isMovingCheck[10] = isCurrentMovingPoint(measureCurve.getMeasureCell28());
        isMovingCheck[11] = isCurrentMovingPoint(measureCurve.getMeasureCell27());
        isMovingCheck[12] = isCurrentMovingPoint(measureCurve.getMeasureCell26());
        isMovingCheck[13] = isCurrentMovingPoint(measureCurve.getMeasureCell25());
        isMovingCheck[14] = isCurrentMovingPoint(measureCurve.getMeasureCell24());
        isMovingCheck[15] = isCurrentMovingPoint(measureCurve.getMeasureCell23());
        isMovingCheck[16] = isCurrentMovingPoint(measureCurve.getMeasureCell22());
        isMovingCheck[17] = isCurrentMovingPoint(measureCurve.getMeasureCell21());
        isMovingCheck[18] = isCurrentMovingPoint(measureCurve.getMeasureCell2());

        return isMovingCheck;
    }

    /**
     * Midpoint: (0,0) and (10,4) give (5,2).
     */
    private PointF center(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    /**
     * compareTo returns 0 only for equal UUIDs; with no current UUID, every cell reads as not
     * moving.
     */
    private boolean isCurrentMovingPoint(MeasureCell measureCell) {
        return currentUUID != null && currentUUID.compareTo(measureCell.getUUID()) == 0;
    }
}
