/*
 * Draws every kind of measurement overlay on the home screen and lets the user drag the handles of
 * the selected unit. Callers push lists of measurement units and the selected unit's UUID through
 * the setters, and each setter triggers a redraw. onDraw maps each unit's stored fractions of the
 * view size to pixels (or, for the R-R units, centre offsets scaled by homeDeep) and paints lines,
 * ellipses, traces and labels with one shared Paint and Path. On ACTION_DOWN, onTouchEvent looks
 * only at the selected unit and picks the handle nearest the finger, remembering that handle's
 * UUID and pixel position; later moves go through notifyListener, which turns the finger's
 * displacement into a new position or angle and reports it to IMeasureViewListener. The view does
 * not move points itself, and many PointF and Path fields are scratch space that drawing and touch
 * code overwrite freely.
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
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureIMTAuto;
import com.selletix.android.pu.Model.Measure.MeasureIMTAutoResult;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureSonoCalc;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.MeasureNodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 主界面，测量图层View
 */

public class MeasureView extends BaseView {
    private Context context;
    /**
     * Pixel multiplier for every size in this view, set once in the constructor from the
     * horizontal dpi rather than from DisplayMetrics.density.
     */
    private float density;
    /**
     * Shared by onDraw and the draw helpers. Almost every helper calls reset() first, so no style
     * leaks from one element to the next; drawCurveInsideLine instead builds on the style
     * drawDashCurve has just set.
     */
    private Paint paint = new Paint(); // 画笔
    /**
     * Measurement units to draw, one list per kind. The setters assign the caller's list reference
     * without copying it, so later changes the caller makes show on the next redraw. The lists
     * must not be null, because onDraw and onTouchEvent iterate them directly.
     */
    private List<MeasureLine> measureLines = new ArrayList<>();
    private List<MeasureEllipse> measureEllipses = new ArrayList<>();
    private List<MeasureEllipse> measureVolumes = new ArrayList<>();
    private List<MeasureColorVelocity> measureColorVelocities = new ArrayList<>();
    private List<MeasureHIP> measureHIPs = new ArrayList<>();
    private List<MeasureAngle> measureAngles = new ArrayList<>();
    private List<MeasureIMTAuto> measureIMTAutos = new ArrayList<>();
    private List<MeasureCurve> measureCurves = new ArrayList<>();
    private List<MeasureIMTAutoResult> measureIMTAutoResults = new ArrayList<>();
    private List<MeasureDrawPath> measureDrawPathList = new ArrayList<>();
    private List<MeasureHSDPath> measureHSDPathList = new ArrayList<>();
    private List<MeasureSonoCalc> measureSonoCalcsList = new ArrayList<>();
    private List<MeasureSimpsonTrace> measureSimpsonTraceList = new ArrayList<>();

    /**
     * Scratch path reused by the R-R polygon, both drawDashLine overloads, drawNormalLine,
     * drawAdventitia, drawIntima and drawCrossPoint; each of them resets it before building.
     */
    Path path = new Path();
    /**
     * Finger position at ACTION_DOWN, in view pixels. notifyListener measures every later move
     * relative to it, and moved() uses it to decide whether an ACTION_UP was a tap.
     */
    private PointF pointF_touch = new PointF(); // down位置
    /**
     * Pixel position of the handle chosen at ACTION_DOWN. In position mode notifyListener adds the
     * finger's displacement to it; in angle mode it is overwritten with the raw finger position.
     */
    private PointF pointF_current = new PointF(); // 当前操作点位置
    /**
     * Scratch holder for the ACTION_UP position inside moved().
     */
    private PointF pointF_move = new PointF();
    /**
     * Pixel position of a curve unit's top cell, set both while drawing curves and while
     * hit-testing them.
     */
    private PointF pointTop = new PointF();
    /**
     * point11 to point18 and point21 to point28 hold the sixteen side cells of a curve in pixels.
     * They are filled only when hit-testing a curve whose click count is not zero.
     */
    private PointF point11 = new PointF();
    private PointF point12 = new PointF();
    private PointF point13 = new PointF();
    private PointF point14 = new PointF();
    private PointF point15 = new PointF();
    private PointF point16 = new PointF();
    private PointF point17 = new PointF();
    private PointF point18 = new PointF();
    private PointF point21 = new PointF();
    private PointF point22 = new PointF();
    private PointF point23 = new PointF();
    private PointF point24 = new PointF();
    private PointF point25 = new PointF();
    private PointF point26 = new PointF();
    private PointF point27 = new PointF();
    private PointF point28 = new PointF();
    /**
     * pointF1 to pointF6 are general scratch points. onDraw, onTouchEvent, notifyListener and
     * drawColorVelocity all overwrite them, so a value set before calling one of those does not
     * survive the call.
     */
    private PointF pointF1 = new PointF(); // 点1位置
    private PointF pointF2 = new PointF(); // 点2位置
    private PointF pointF3 = new PointF(); // 点3位置
    private PointF pointF4 = new PointF(); // 点4位置
    private PointF pointF5 = new PointF();//角度计算
    private PointF pointF6 = new PointF();//角度计算
    /**
     * Intersection points returned by MathUtil.getCrossPoint. Each drawing pass replaces the
     * reference, and a null result means no arc or label is drawn for that angle.
     */
    private PointF pointACross = new PointF();//点击的A点坐标
    private PointF pointBCross = new PointF(); //点击的B点坐标
    private PointF crossPoint1 = new PointF(); // 交点1位置
    private PointF crossPoint2 = new PointF(); // 交点2位置
    /**
     * Anchors for the α and β labels of a MeasureHIP unit. They are replaced with the result of
     * MathUtil.getCirPoint whenever the matching cross point exists.
     */
    private PointF APosition = new PointF();
    private PointF BPosition = new PointF();
    /**
     * Pixel centre of the colour-velocity unit whose direction handle was pressed; notifyListener
     * measures the swept angle around it.
     */
    private PointF pointColorVelocityCenter = new PointF(); // 色彩速度旋转中心

    /**
     * UUID of the selected measurement unit. Only units with this UUID are drawn in the highlight
     * colour, and only their handles can be grabbed on ACTION_DOWN.
     */
    private UUID currentMeasureItemCellUUID = UUID.randomUUID(); // 当前测量主单元UUID
    private int currentMeasureIndex; // 当前测量主单元 序号

    /**
     * Time of the last ACTION_DOWN in milliseconds. ACTION_UP compares against it to decide
     * whether a single tap happened.
     */
    private long currentTimeMillis; // 手指按下事件
    /**
     * UUID of the grabbed handle, or of the whole unit for trace-style units; null means nothing
     * is grabbed. It is the value sent to the listener, drives the pressed drawing through
     * isCurrentMovingPoint, and decides whether onTouchEvent consumes the event.
     */
    private UUID currentUUID; // 当前操作点UUID

    /**
     * The single instance handed to the listener on every position or angle change. notifyListener
     * overwrites it in place before each call, so a listener that keeps the reference sees its
     * values change on later moves.
     */
    private PercentPoint percentPoint = new PercentPoint(); // 替换测量单元位置百分比
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; it gates ACTION_MOVE handling.
     */
    private boolean motien_event_action_down = false;
    // Note: 色彩速度测量单元时，此值为true，表示正在修改色谱速度的方向
    private boolean isColorVelocityAngleChanging = false;
    // Note: 色彩速度测量单元时，此值为true，表示正在修改色谱速度的位置
    private boolean isColorVelocityPositionChanging = false;
    /**
     * Angle of the grabbed colour-velocity unit at ACTION_DOWN, in degrees. Angle updates are
     * computed from this fixed start rather than accumulated per move.
     */
    private int currentColorVelocityAngle = 0;

    /**
     * Path of the free-hand and R-Simpson traces, rebuilt for each unit. The R-Simpson state 3
     * branch also uses it as the area that division lines are clipped against, so at that point it
     * must still hold that unit's trace.
     */
    private Path mDrawTracingPath = new Path();
    /**
     * Receives the intersection of one division band with the trace. It is reset before each use,
     * as are the band path and rotation matrix below.
     */
    private Path mPathIntersect = new Path();
    private Path mPathDivisionRect = new Path();
    private Matrix mMatrix = new Matrix();

    /**
     * Stroke paint for traces. Its colour is set per unit just before drawing; everything else
     * stays as configured in the constructor.
     */
    private Paint mDrawTracingPaint;
    /**
     * Depth and image geometry for converting between the mmCenterOffset values and pixels. The
     * factor current_deep * 10 / image_height / scale is computed from it in onDraw, onTouchEvent
     * and notifyListener.
     */
    private HomeDeep homeDeep = new HomeDeep();

    /**
     * Dash pattern of 20*density on and 10*density off. Every dashed line and the colour-velocity
     * circle share it.
     */
    private DashPathEffect dashPathEffect;
    /**
     * Hit radius around the colour-velocity direction handle. Only that handle uses a radius;
     * every other handle is chosen purely by nearest distance.
     */
    float press_radius;
    /**
     * Half-length of the colour-velocity direction line and radius of its handle dot, in density
     * units; the Active values apply to the selected unit. The touch code always uses
     * kColorVelocityRadiusAngle_Active, which is consistent because only the selected unit is
     * hit-tested.
     */
    private static final int kColorVelocityRadiusAngle_Normal = 40;
    public static final int kColorVelocityRadiusAngle_Active = 100;
    private static final int kColorVelocityRadiusCenter_Active = 8;
    public static final int kColorVelocityRadiusCenter_Normal = 4;


    /**
     * Callbacks through which the view reports drags, angle changes, taps and magnifier
     * visibility; the view itself never changes the measurement data.
     */
    public interface IMeasureViewListener {
        /**
         * Asked only while a colour-velocity centre is being dragged. A false result drops that
         * move, so the listener never receives a centre position it rejected.
         */
        boolean isPointInROI(PointF point);

        /**
         * 测量单元位置改变
         *
         * @param currentUUID
         * @param percentPoint
         */
        void OnMeasureUnitPercentChange(UUID currentUUID, PercentPoint percentPoint);

        /**
         * 色彩速度方向改变
         *
         * @param currentUUID
         * @param angle
         * @param percentPoint
         */
        void OnMeasureUnitAngleChange(UUID currentUUID, int angle, PercentPoint percentPoint, boolean isEnd);

        /**
         * 显示/隐藏放大镜
         *
         * @param show
         * @param isDown
         */
        void OnShowMeasureMagnifier(Boolean show, Boolean isDown);

        /**
         * 单击事件
         */
        void OnMeasureViewSingleTap(MotionEvent event);

    }

    /**
     * May be null. Every call site checks it, so without a listener the view still draws but
     * reports nothing.
     */
    private IMeasureViewListener listener;

    public void setListener(IMeasureViewListener listener) {
        this.listener = listener;
    }

    /**
     * For code-created instances; delegates with no attributes and default style 0.
     */
    public MeasureView(Context context) {
        this(context, null);
    }

    public MeasureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. density, press_radius, the dash pattern and the trace paint are
     * fixed for the life of the view.
     */
    public MeasureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // DENSITY_DEFAULT is 160, so a screen reporting xdpi 320 gets density 2, and a 2*density
        // stroke is then 4 px wide.
        this.density = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;

        press_radius = Constants.kPUMeasurePointTouchRadius * density;
        // Phase is 0, so every dashed line starts with a full 20*density dash at its first point.
        dashPathEffect = new DashPathEffect(new float[]{20 * density, 10 * density}, 0 * density);

        // Anti-aliased stroke one density unit wide for traces and for the Simpson baseline,
        // middle segment and division lines.
        mDrawTracingPaint = new Paint();
        mDrawTracingPaint.setStyle(Paint.Style.STROKE);
        mDrawTracingPaint.setAntiAlias(true);
        mDrawTracingPaint.setColor(context.getColor(R.color.colorMainFill));
        mDrawTracingPaint.setStrokeWidth(1 * density);
    }

    /**
     * Replaces the depth data used for the centre-offset conversion and redraws. The reference is
     * kept, not copied.
     */
    public void setHomeDeep(HomeDeep homeDeep) {
        this.homeDeep = homeDeep;
        invalidate();
    }

    /**
     * 设置当前测量主单元UUID
     *
     * @param currentMeasureItemCellUUID
     */
    public void setCurrentMeasureItemCellUUID(UUID currentMeasureItemCellUUID) {
        // A null UUID is ignored, so the previous selection and its highlight stay in place.
        if (currentMeasureItemCellUUID != null) {
            this.currentMeasureItemCellUUID = currentMeasureItemCellUUID;
            invalidate();
        }
    }

    /**
     * 设置当前测量主单元序号
     *
     * @param currentMeasureIndex
     */
    public void setCurrentMeasureIndex(int currentMeasureIndex) {
        this.currentMeasureIndex = currentMeasureIndex;
        invalidate();
    }

    /**
     * 设置线测量单元列表
     *
     * @param measureLines
     */
    public void setMeasureLines(List<MeasureLine> measureLines) {
        // This and the other list setters store the given list itself and redraw. None of them
        // clears currentUUID, so a drag in progress keeps targeting the same handle UUID.
        this.measureLines = measureLines;
        invalidate();
    }

    public void setMeasureCurves(List<MeasureCurve> measureCurves) {
        this.measureCurves = measureCurves;
        invalidate();
    }

    /**
     * 设置椭圆测量单元列表
     *
     * @param measureEllipses
     */
    public void setMeasureEllipses(List<MeasureEllipse> measureEllipses) {
        this.measureEllipses = measureEllipses;
        invalidate();
    }

    /**
     * 设置体积测量单元列表
     *
     * @param measureVolumes
     */
    public void setMeasureVolumes(List<MeasureEllipse> measureVolumes) {
        this.measureVolumes = measureVolumes;
        invalidate();
    }

    /**
     * 设置彩色速度测量单元列表
     *
     * @param measureColorVelocities
     */
    public void setMeasureColorVelocities(List<MeasureColorVelocity> measureColorVelocities) {
        this.measureColorVelocities = measureColorVelocities;
        invalidate();
    }

    /**
     * 设置弧形间变系数测量单元列表
     *
     * @param measureHIPs
     */
    public void setMeasureHIPs(List<MeasureHIP> measureHIPs) {
        this.measureHIPs = measureHIPs;
        invalidate();
    }

    /**
     * 设置血管狭窄率计算列表
     *
     * @param measureAngles
     */
    public void setMeasureAngles(List<MeasureAngle> measureAngles) {
        this.measureAngles = measureAngles;
        invalidate();
    }

    /**
     * 设置血管内中层厚度计算列表
     *
     * @param measureIMTAutos
     */
    public void setMeasureIMTAutos(List<MeasureIMTAuto> measureIMTAutos) {
        this.measureIMTAutos = measureIMTAutos;
        invalidate();
    }

    /**
     * 设置血管内中层厚度计算结果列表
     *
     * @param measureIMTAutoResults
     */
    public void setMeasureIMTAutoResults(List<MeasureIMTAutoResult> measureIMTAutoResults) {
        this.measureIMTAutoResults = measureIMTAutoResults;
        invalidate();
    }

    public void setMeasureDrawPath(List<MeasureDrawPath> measureDrawPathList) {
        this.measureDrawPathList = measureDrawPathList;
        invalidate();
    }

    /**
     * 设置HSD路径测量
     *
     * @param measureHSDPathList
     */
    public void setMeasureHSDPath(List<MeasureHSDPath> measureHSDPathList) {
        this.measureHSDPathList = measureHSDPathList;
        invalidate();
    }

    public void setMeasureSonoCalcs(List<MeasureSonoCalc> measureSonoCalcsList) {
        this.measureSonoCalcsList = measureSonoCalcsList;
        invalidate();
    }

    public void setMeasureSimpsonTrace(List<MeasureSimpsonTrace> measureSimpsonTraceList) {
        this.measureSimpsonTraceList = measureSimpsonTraceList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes are read on every draw, so layout changes are picked up. All fraction-based points
        // scale by these two values.
        int width = getWidth();
        int height = getHeight();
        float deep = homeDeep.current_deep;
        // A centre offset divided by this gives pixels. Example: current_deep 16, image_height 800
        // and scale 1 give 16*10/800/1 = 0.2, so an offset of 10 lands 50 px from the view centre.
        float zoom_factor_cur = deep * 10.0f / homeDeep.image_height / homeDeep.scale;

        // R-R units are placed relative to the view centre instead of the top-left corner.
        float offset_x = width / 2.0f;
        float offset_y = height / 2.0f;

        //R-R筛查
        for (MeasureSonoCalc measureSonoCalc : measureSonoCalcsList) {
            // Cell 1 is placed from its centre offset into pointF1; it is drawn only as a
            // crosshair, and only when this unit is selected.
            PercentPoint percentpoint = measureSonoCalc.getMeasureCell1().getPercentPoint();

            float x_pixel = percentpoint.mmCenterOffsetX / zoom_factor_cur;
            float y_pixel = percentpoint.mmCenterOffsetY / zoom_factor_cur;
            pointF1.set(offset_x + x_pixel, offset_y + y_pixel);


            // The selected unit shows only the crosshair at cell 1. Its polygon and D1/D2 lines
            // are drawn only while it is not selected.
            boolean isSelected = measureSonoCalc.uuid().compareTo(currentMeasureItemCellUUID) == 0;
            if (isSelected) {
                drawCrossPoint(canvas, paint, pointF1, true);
            } else {
                // The polygon needs isPositionSelected and a non-null point list, and list_count
                // must exceed 2, so two points or fewer draw nothing.
                if (measureSonoCalc.isPositionSelected() && measureSonoCalc.getPointList() != null) {
                    paint.reset();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setAntiAlias(true);
                    paint.setColor(context.getColor(R.color.colorMainTone));
                    paint.setStrokeWidth(2 * density);

                    path.reset();
                    int i = 0;
                    int list_count = measureSonoCalc.getPointList().size();
                    if (list_count > 2) {
                        PercentPoint percentpoint_1 = measureSonoCalc.getPointList().get(0);
                        float x_pixel_1 = percentpoint_1.mmCenterOffsetX / zoom_factor_cur;
                        float y_pixel_1 = percentpoint_1.mmCenterOffsetY / zoom_factor_cur;
                        pointF3.set(offset_x + x_pixel_1, offset_y + y_pixel_1);

                        // The outline starts at point 0, visits each later point and returns to
                        // point 0, closing the polygon. pointF2 ends up at the last point, which
                        // is where the index label is drawn.
                        path.moveTo(pointF3.x, pointF3.y);

                        for (i = 1; i < list_count; i++) {
                            PercentPoint percentpoint_t = measureSonoCalc.getPointList().get(i);
                            float x_pixel_t = percentpoint_t.mmCenterOffsetX / zoom_factor_cur;
                            float y_pixel_t = percentpoint_t.mmCenterOffsetY / zoom_factor_cur;
                            pointF2.set(offset_x + x_pixel_t, offset_y + y_pixel_t);

                            path.lineTo(pointF2.x, pointF2.y);
                        }

                        path.lineTo(pointF3.x, pointF3.y);
                        canvas.drawPath(path, paint);

                        drawIndex(canvas, paint, pointF2, measureSonoCalc.index(), isSelected);

                        List<PercentPoint> allpoint_array = measureSonoCalc.getPosxyList();
                        // Four extra points define two dashed lines: entries 0 and 1 form one line
                        // and entries 2 and 3 the other. Entries beyond the fourth are not read.
                        if (allpoint_array != null && allpoint_array.size() >= 4) {
                            PercentPoint PointLD = allpoint_array.get(0);
                            PercentPoint PointRU = allpoint_array.get(1);

                            PercentPoint PointR1 = allpoint_array.get(2);
                            PercentPoint PointR2 = allpoint_array.get(3);

                            float x_pixel_LD = PointLD.mmCenterOffsetX / zoom_factor_cur;
                            float y_pixel_LD = PointLD.mmCenterOffsetY / zoom_factor_cur;
                            pointF1.set(offset_x + x_pixel_LD, offset_y + y_pixel_LD);

                            float x_pixel_RU = PointRU.mmCenterOffsetX / zoom_factor_cur;
                            float y_pixel_RU = PointRU.mmCenterOffsetY / zoom_factor_cur;
                            pointF2.set(offset_x + x_pixel_RU, offset_y + y_pixel_RU);

                            float x_pixel_R1 = PointR1.mmCenterOffsetX / zoom_factor_cur;
                            float y_pixel_R1 = PointR1.mmCenterOffsetY / zoom_factor_cur;
                            pointF3.set(offset_x + x_pixel_R1, offset_y + y_pixel_R1);

                            float x_pixel_R2 = PointR2.mmCenterOffsetX / zoom_factor_cur;
                            float y_pixel_R2 = PointR2.mmCenterOffsetY / zoom_factor_cur;
                            pointF4.set(offset_x + x_pixel_R2, offset_y + y_pixel_R2);

                            drawDashLine(canvas, paint, pointF1, pointF2, false);
                            drawDashLine(canvas, paint, pointF3, pointF4, false);

                            // All four endpoints are drawn with the pressed and current arguments
                            // set to false, whatever the selection.
                            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, false, false, 1, -1, density, true);
                            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, false, false, 1, -1, density, true);
                            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, false, false, 1, -1, density, true);
                            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, false, false, 1, -1, density, true);


                            // The line with the larger value from MathUtil.calculateSlope is
                            // labelled D2 and the other D1, so the labels follow the lines'
                            // geometry rather than their order in the list.
                            float line12_slope = MathUtil.calculateSlope(pointF1, pointF2);
                            float line34_slope = MathUtil.calculateSlope(pointF3, pointF4);

                            if (line12_slope > line34_slope) {
                                drawText(canvas, paint, pointF1, pointF2, "D2", false);
                                drawText(canvas, paint, pointF3, pointF4, "D1", false);
                            } else {
                                drawText(canvas, paint, pointF1, pointF2, "D1", false);
                                drawText(canvas, paint, pointF3, pointF4, "D2", false);
                            }
                        }

                    }
                }
            }
        }

        //血流灌注
        for (MeasureHSDPath measureHSDPath : measureHSDPathList) {
            // HSD units use plain fractions of the view size; pointF_start fixes the row of the
            // horizontal guide.
            PercentPoint startPoint = measureHSDPath.getStartPoint();
            PointF pointF_start = new PointF(width * startPoint.x, height * startPoint.y);

            boolean isCurrent = measureHSDPath.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            // State 0 shows only a horizontal dashed guide reaching a quarter of the view width on
            // each side of the start. Example: a start x of 0.5 on a 1000 px wide view spans 250
            // to 750 px.
            if (measureHSDPath.getMeasureState() == 0) {
                PercentPoint leftEnd = new PercentPoint(startPoint.x - 0.25f, startPoint.y);
                PointF pointF_1 = new PointF(width * leftEnd.x, height * leftEnd.y);
                PercentPoint rightEnd = new PercentPoint(startPoint.x + 0.25f, startPoint.y);
                PointF pointF_2 = new PointF(width * rightEnd.x, height * rightEnd.y);

                drawDashLine(canvas, paint, pointF_1, pointF_2, isCurrent);
            } else {
                // State 1 adds the end node, a projected node at the end's x on the start's row,
                // and a vertical dashed line between them. States other than 0 and 1 draw nothing.
                if (measureHSDPath.getMeasureState() == 1) {
                    PercentPoint leftEnd = new PercentPoint(startPoint.x - 0.25f, startPoint.y);
                    PointF pointF_1 = new PointF(width * leftEnd.x, height * leftEnd.y);
                    PercentPoint rightEnd = new PercentPoint(startPoint.x + 0.25f, startPoint.y);
                    PointF pointF_2 = new PointF(width * rightEnd.x, height * rightEnd.y);

                    PercentPoint endPoint = measureHSDPath.getEndPoint();
                    PointF pointF_end = new PointF(endPoint.x * width, endPoint.y * height);

                    MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF_end, true, isCurrent, measureHSDPath.index(), 0, density, true);
                    PointF pointF_cross = new PointF(pointF_end.x, pointF_start.y);
                    MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF_cross, false, isCurrent, measureHSDPath.index(), 0, density, true);
                    drawDashLine(canvas, paint, pointF_end, pointF_cross, isCurrent);

                    // The horizontal guide is widened to reach the projected point when that point
                    // falls outside the quarter-width span. Example: with a guide from 250 to 750,
                    // a cross at 800 draws 250 to 800, while a cross at 600 keeps 250 to 750.
                    if (pointF_cross.x < pointF_1.x) {
                        drawDashLine(canvas, paint, pointF_cross, pointF_2, false);
                    } else if (pointF_cross.x > pointF_2.x) {
                        drawDashLine(canvas, paint, pointF_1, pointF_cross, false);
                    } else {
                        drawDashLine(canvas, paint, pointF_1, pointF_2, false);
                    }
                }
            }
        }

        //R-Simpson
        for (MeasureSimpsonTrace simpsonTrace : measureSimpsonTraceList) {
            // Simpson traces move through states 0 to 3. State 0 shows the start node, 1 the
            // growing trace, 2 adds the baseline and middle segment, and 3 adds the division
            // lines. The index label is drawn in every state.
            PercentPoint startPoint = simpsonTrace.getStartPoint();
            PointF pointF_start = new PointF(width * startPoint.x, height * startPoint.y);
            PercentPoint endPoint = simpsonTrace.getEndPoint();
            PointF pointF_end = new PointF(width * endPoint.x, height * endPoint.y);

            boolean isCurrent = simpsonTrace.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            // 绘制当前测量单元序号
            drawIndex(canvas, paint, pointF_start, simpsonTrace.index(), isCurrent);

            // Only state 0 passes true as the start node's pressed argument.
            if (simpsonTrace.getMeasureState() == 0) {
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF_start, true, isCurrent, simpsonTrace.index(), 0, density, true);
            } else if (simpsonTrace.getMeasureState() == 1) {
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF_start, false, isCurrent, simpsonTrace.index(), 0, density, true);

                //绘制R轨迹路径
                mDrawTracingPaint.setColor(this.context.getColor(isCurrent ? R.color.colorMainFill : R.color.colorMainTone));
                // The trace starts at the start point and then follows the path points from index
                // 1 on, so entry 0 of getPathPoints is never used as a vertex. With one path point
                // or none, the path holds only a moveTo and shows nothing.
                mDrawTracingPath.reset();
                mDrawTracingPath.moveTo(pointF_start.x, pointF_start.y);
                for (int i = 1; i < simpsonTrace.getPathPoints().size(); i++) {
                    PointF pathPoint = new PointF(width * simpsonTrace.getPathPoints().get(i).x, height * simpsonTrace.getPathPoints().get(i).y);
                    mDrawTracingPath.lineTo(pathPoint.x, pathPoint.y);
                }
                canvas.drawPath(mDrawTracingPath, mDrawTracingPaint);
            } else if (simpsonTrace.getMeasureState() == 2) {
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF_start, false, isCurrent, simpsonTrace.index(), 0, density, true);

                //绘制R轨迹路径
                mDrawTracingPaint.setColor(this.context.getColor(isCurrent ? R.color.colorMainFill : R.color.colorMainTone));
                // States 2 and 3 draw nothing beyond the start node until the trace has at least
                // two points.
                if (simpsonTrace.getPathPoints().size() >= 2) {
                    mDrawTracingPath.reset();
                    mDrawTracingPath.moveTo(pointF_start.x, pointF_start.y);
                    for (int i = 1; i < simpsonTrace.getPathPoints().size(); i++) {
                        PointF pathPoint = new PointF(width * simpsonTrace.getPathPoints().get(i).x, height * simpsonTrace.getPathPoints().get(i).y);
                        mDrawTracingPath.lineTo(pathPoint.x, pathPoint.y);
                    }
                    canvas.drawPath(mDrawTracingPath, mDrawTracingPaint);

                    //绘制基线
                    canvas.drawLine(pointF_start.x, pointF_start.y, pointF_end.x, pointF_end.y, mDrawTracingPaint);

                    //绘制基线跟顶点的线段
                    PercentPoint middlePoint = simpsonTrace.getMiddlePoint();
                    PointF pointF_middlePoint = new PointF(width * middlePoint.x, height * middlePoint.y);

                    PercentPoint middlePathPoint = simpsonTrace.getMiddlePathPoint();
                    PointF pointF_middlePathPoint = new PointF(width * middlePathPoint.x, height * middlePathPoint.y);
                    canvas.drawLine(pointF_middlePoint.x, pointF_middlePoint.y, pointF_middlePathPoint.x, pointF_middlePathPoint.y, mDrawTracingPaint);

                    MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF_end, false, isCurrent, simpsonTrace.index(), 0, density, true);
                }
            } else if (simpsonTrace.getMeasureState() == 3) {
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF_start, false, isCurrent, simpsonTrace.index(), 0, density, true);

                //绘制R轨迹路径
                mDrawTracingPaint.setColor(this.context.getColor(isCurrent ? R.color.colorMainFill : R.color.colorMainTone));
                if (simpsonTrace.getPathPoints().size() >= 2) {
                    mDrawTracingPath.reset();
                    mDrawTracingPath.moveTo(pointF_start.x, pointF_start.y);
                    for (int i = 1; i < simpsonTrace.getPathPoints().size(); i++) {
                        PointF pathPoint = new PointF(width * simpsonTrace.getPathPoints().get(i).x, height * simpsonTrace.getPathPoints().get(i).y);
                        mDrawTracingPath.lineTo(pathPoint.x, pathPoint.y);
                    }
                    canvas.drawPath(mDrawTracingPath, mDrawTracingPaint);

                    //绘制基线
                    canvas.drawLine(pointF_start.x, pointF_start.y, pointF_end.x, pointF_end.y, mDrawTracingPaint);

                    //绘制基线跟顶点的线段
                    PercentPoint middlePoint = simpsonTrace.getMiddlePoint();
                    PointF pointF_middlePoint = new PointF(width * middlePoint.x, height * middlePoint.y);

                    PercentPoint middlePathPoint = simpsonTrace.getMiddlePathPoint();
                    PointF pointF_middlePathPoint = new PointF(width * middlePathPoint.x, height * middlePathPoint.y);
                    canvas.drawLine(pointF_middlePoint.x, pointF_middlePoint.y, pointF_middlePathPoint.x, pointF_middlePathPoint.y, mDrawTracingPaint);

                    MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF_end, false, isCurrent, simpsonTrace.index(), 0, density, true);

                    //绘制切分点水平线中截取的线段部分
                    if( simpsonTrace.getDashLineDegree() != Double.MIN_VALUE){
                        //如果已经分割, 水平虚线
                        for (int i = 0; i < 8; ++i) {
                            // Runs only when getDashLineDegree differs from Double.MIN_VALUE. For
                            // each of the eight node points from getDashLineNodePoint(0..7), a
                            // band one pixel tall and as wide as the view is placed on that node's
                            // row.
                            mPathDivisionRect.reset();
                            mPathDivisionRect.addRect(0, height * simpsonTrace.getDashLineNodePoint(i).y - 0.5f, width, height * simpsonTrace.getDashLineNodePoint(i).y + 0.5f, Path.Direction.CW);

                            mMatrix.reset();
                            float degree = (float) simpsonTrace.getDashLineRotateDegree();
                            float px = width * simpsonTrace.getDashLineNodePoint(i).x;
                            float py = height * simpsonTrace.getDashLineNodePoint(i).y;
                            // The band is rotated by getDashLineRotateDegree about the node, so it
                            // still passes through the node, now tilted.
                            mMatrix.postRotate(degree, px, py);
                            mPathDivisionRect.transform(mMatrix);

                            mPathIntersect.reset();
                            // Path.op works on filled regions, so the result is the part of the
                            // band inside the area the trace encloses when its ends are joined.
                            // Stroking that small piece draws a division line bounded by the
                            // trace.
                            mPathIntersect.op(mPathDivisionRect, mDrawTracingPath, Path.Op.INTERSECT);

                            canvas.drawPath(mPathIntersect, mDrawTracingPaint);
                        }
                    }
                }
            }
        }
        //手绘
        for (MeasureDrawPath measureDrawPath : measureDrawPathList) {
            // Free-hand units use the same fraction-to-pixel scheme. State 0 shows the start node,
            // state 1 the trace plus an end node, and state 2 the trace closed with a straight
            // line.
            PercentPoint startPoint = measureDrawPath.getStartPoint();
            PointF pointF_start = new PointF(width * startPoint.x, height * startPoint.y);
            PercentPoint endPoint = measureDrawPath.getEndPoint();
            PointF pointF_end = new PointF(width * endPoint.x, height * endPoint.y);

            boolean isCurrent = measureDrawPath.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            // 绘制当前测量单元序号
            drawIndex(canvas, paint, pointF_start, measureDrawPath.index(), isCurrent);

            if (measureDrawPath.getMeasureState() == 0) {
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF_start, true, isCurrent, measureDrawPath.index(), 0, density, true);
            } else if (measureDrawPath.getMeasureState() == 1) {
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF_start, false, isCurrent, measureDrawPath.index(), 0, density, true);

                mDrawTracingPaint.setColor(this.context.getColor(isCurrent ? R.color.colorMainFill : R.color.colorMainTone));
                mDrawTracingPath.reset();
                mDrawTracingPath.moveTo(pointF_start.x, pointF_start.y);
                for (int i = 1; i < measureDrawPath.getPathPoints().size(); i++) {
                    PointF pathPoint = new PointF(width * measureDrawPath.getPathPoints().get(i).x, height * measureDrawPath.getPathPoints().get(i).y);
                    mDrawTracingPath.lineTo(pathPoint.x, pathPoint.y);
                }
                canvas.drawPath(mDrawTracingPath, mDrawTracingPaint);

                // The end node receives isCurrent for both its pressed and its current argument.
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF_end, isCurrent, isCurrent, measureDrawPath.index(), 0, density, true);

            } else if (measureDrawPath.getMeasureState() == 2) {
                mDrawTracingPaint.setColor(this.context.getColor(isCurrent ? R.color.colorMainFill : R.color.colorMainTone));
                // State 2 draws no nodes, and nothing at all until the trace has two points. The
                // closing line runs from the stored start point to the stored end point, not to
                // the last trace point.
                if (measureDrawPath.getPathPoints().size() >= 2) {
                    mDrawTracingPath.reset();
                    mDrawTracingPath.moveTo(pointF_start.x, pointF_start.y);
                    for (int i = 1; i < measureDrawPath.getPathPoints().size(); i++) {
                        PointF pathPoint = new PointF(width * measureDrawPath.getPathPoints().get(i).x, height * measureDrawPath.getPathPoints().get(i).y);
                        mDrawTracingPath.lineTo(pathPoint.x, pathPoint.y);
                    }
                    canvas.drawPath(mDrawTracingPath, mDrawTracingPaint);
                    canvas.drawLine(startPoint.x * width, startPoint.y * height, endPoint.x * width, endPoint.y * height, mDrawTracingPaint);
                }
            }
        }

        // 绘制线测量单元，只绘制两点线
        for (MeasureLine measureLine : measureLines) {
            // Line units convert their two cells from fractions to pixels. Lines are drawn after
            // the traces, so they paint over them.
            PercentPoint percentpoint_1 = measureLine.getMeasureCell1().getPercentPoint();
            PercentPoint percentpoint_2 = measureLine.getMeasureCell2().getPercentPoint();
            pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
            pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);

            // pressed is true only for the cell currently being dragged, so its node can be drawn
            // differently.
            boolean pressed_1 = isCurrentMovingPoint(measureLine.getMeasureCell1());
            boolean pressed_2 = isCurrentMovingPoint(measureLine.getMeasureCell2());

            // The pixel length goes to drawDashLine, which skips the line when it is 28*density or
            // shorter, and to each node.
            float line_length = MathUtil.distance4PointF(pointF1, pointF2);

            boolean isCurrent = measureLine.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            drawDashLine(canvas, paint, pointF1, pointF2, isCurrent, line_length, true);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, pressed_1, isCurrent, measureLine.index(), line_length, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, pressed_2, isCurrent, measureLine.index(), line_length, density, true);


            // 绘制当前测量单元序号
            drawIndex(canvas, paint, pointF1, measureLine.index(), isCurrent);
        }

        // Ellipse units use four cells: cells 1 and 3 set one axis and cells 2 and 4 the other.
        // Nodes appear only on the selected ellipse, while the outline and the index are always
        // drawn.
        for (MeasureEllipse measureEllipse : measureEllipses) {
            PercentPoint percentpoint_1 = measureEllipse.getMeasureCell1().getPercentPoint();
            PercentPoint percentpoint_2 = measureEllipse.getMeasureCell2().getPercentPoint();
            PercentPoint percentpoint_3 = measureEllipse.getMeasureCell3().getPercentPoint();
            PercentPoint percentpoint_4 = measureEllipse.getMeasureCell4().getPercentPoint();

            pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
            pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);
            pointF3.set(width * percentpoint_3.x, height * percentpoint_3.y);
            pointF4.set(width * percentpoint_4.x, height * percentpoint_4.y);

            boolean isCurrent = measureEllipse.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            drawEllipse(canvas, paint, pointF1, pointF2, pointF3, pointF4, isCurrent);

            boolean pressed_1 = isCurrentMovingPoint(measureEllipse.getMeasureCell1());
            boolean pressed_2 = isCurrentMovingPoint(measureEllipse.getMeasureCell2());
            boolean pressed_3 = isCurrentMovingPoint(measureEllipse.getMeasureCell3());
            boolean pressed_4 = isCurrentMovingPoint(measureEllipse.getMeasureCell4());
            if (isCurrent) {
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, pressed_1, isCurrent, measureEllipse.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, pressed_2, isCurrent, measureEllipse.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, pressed_3, isCurrent, measureEllipse.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, pressed_4, isCurrent, measureEllipse.index(), -1, density, true);
            }

            // 绘制当前测量单元序号
            drawIndex(canvas, paint, pointF1, measureEllipse.index(), isCurrent);
        }

        // Volume units are stored as MeasureEllipse and drawn exactly like the ellipses above.
        for (MeasureEllipse measureVolume : measureVolumes) {
            PercentPoint percentpoint_1 = measureVolume.getMeasureCell1().getPercentPoint();
            PercentPoint percentpoint_2 = measureVolume.getMeasureCell2().getPercentPoint();
            PercentPoint percentpoint_3 = measureVolume.getMeasureCell3().getPercentPoint();
            PercentPoint percentpoint_4 = measureVolume.getMeasureCell4().getPercentPoint();

            pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
            pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);
            pointF3.set(width * percentpoint_3.x, height * percentpoint_3.y);
            pointF4.set(width * percentpoint_4.x, height * percentpoint_4.y);

            boolean isCurrent = measureVolume.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            drawEllipse(canvas, paint, pointF1, pointF2, pointF3, pointF4, isCurrent);

            boolean pressed_1 = isCurrentMovingPoint(measureVolume.getMeasureCell1());
            boolean pressed_2 = isCurrentMovingPoint(measureVolume.getMeasureCell2());
            boolean pressed_3 = isCurrentMovingPoint(measureVolume.getMeasureCell3());
            boolean pressed_4 = isCurrentMovingPoint(measureVolume.getMeasureCell4());
            if (isCurrent) {
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, pressed_1, isCurrent, measureVolume.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, pressed_2, isCurrent, measureVolume.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, pressed_3, isCurrent, measureVolume.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, pressed_4, isCurrent, measureVolume.index(), -1, density, true);
            }

            // 绘制当前测量单元序号
            drawIndex(canvas, paint, pointF1, measureVolume.index(), isCurrent);
        }

        //彩色速度
        for (MeasureColorVelocity measureColorVelocity : measureColorVelocities) {
            // drawColorVelocity works out its own points and selection state from the unit.
            drawColorVelocity(canvas, paint, measureColorVelocity);
        }

        // 绘制弧形间变系数
        for (MeasureHIP measureHIP : measureHIPs) {
            // HIP units turn cells H1-H2, A1-A2 and B1-B2 into three segments held in pointF1/2,
            // pointF3/4 and pointF5/6. Each segment's nodes receive that segment's own length.
            PercentPoint percentpoint_1 = measureHIP.getMeasureCellH1().getPercentPoint();
            PercentPoint percentpoint_2 = measureHIP.getMeasureCellH2().getPercentPoint();
            pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
            pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);

            PercentPoint percentpoint_a1 = measureHIP.getMeasureCellA1().getPercentPoint();
            PercentPoint percentpoint_a2 = measureHIP.getMeasureCellA2().getPercentPoint();
            pointF3.set(width * percentpoint_a1.x, height * percentpoint_a1.y);
            pointF4.set(width * percentpoint_a2.x, height * percentpoint_a2.y);

            PercentPoint percentpoint_b1 = measureHIP.getMeasureCellB1().getPercentPoint();
            PercentPoint percentpoint_b2 = measureHIP.getMeasureCellB2().getPercentPoint();
            pointF5.set(width * percentpoint_b1.x, height * percentpoint_b1.y);
            pointF6.set(width * percentpoint_b2.x, height * percentpoint_b2.y);

            boolean pressed_1 = isCurrentMovingPoint(measureHIP.getMeasureCellH1());
            boolean pressed_2 = isCurrentMovingPoint(measureHIP.getMeasureCellH2());

            boolean pressed_A1 = isCurrentMovingPoint(measureHIP.getMeasureCellA1());
            boolean pressed_A2 = isCurrentMovingPoint(measureHIP.getMeasureCellA2());

            boolean pressed_B1 = isCurrentMovingPoint(measureHIP.getMeasureCellB1());
            boolean pressed_B2 = isCurrentMovingPoint(measureHIP.getMeasureCellB2());

            boolean isCurrent = measureHIP.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            drawDashLine(canvas, paint, pointF1, pointF2, isCurrent);
            drawDashLine(canvas, paint, pointF3, pointF4, isCurrent);
            drawDashLine(canvas, paint, pointF5, pointF6, isCurrent);

            float lengthH = MathUtil.distance4PointF(pointF1, pointF2);
            float lengthA = MathUtil.distance4PointF(pointF3, pointF4);
            float lengthB = MathUtil.distance4PointF(pointF5, pointF6);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, pressed_1, isCurrent, measureHIP.index(), lengthH, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, pressed_2, isCurrent, measureHIP.index(), lengthH, density, true);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, pressed_A1, isCurrent, measureHIP.index(), lengthA, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, pressed_A2, isCurrent, measureHIP.index(), lengthA, density, true);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF5, pressed_B1, isCurrent, measureHIP.index(), lengthB, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF6, pressed_B2, isCurrent, measureHIP.index(), lengthB, density, true);

            // The index sits next to H2, and the α and β labels sit next to A2 and B2. β is placed
            // below its point and α above it.
            drawIndex(canvas, paint, pointF2, measureHIP.index(), isCurrent);

            drawText(canvas, paint, pointF4, measureHIP.index(), "𝛼", false, isCurrent);
            drawText(canvas, paint, pointF6, measureHIP.index(), "𝛽", true, isCurrent);

            // Both cross points intersect the H line with another line; a null result skips that
            // arc and its label.
            pointBCross = MathUtil.getCrossPoint(pointF1, pointF2, pointF5, pointF6);
            pointACross = MathUtil.getCrossPoint(pointF1, pointF2, pointF3, pointF4);
            if (pointACross != null) {
                int bisectorDegree = MathUtil.calAngle(pointF1.x, pointF1.y, pointF2.x, pointF2.y); //测量开始线的角度
                PointF bisectorA = MathUtil.getAngularBisectorPoint(pointF2, pointF4, pointACross);
                // The label anchor is what MathUtil.getCirPoint returns for the cross point, the
                // bisector point and a distance of 50. Its last flag depends on whether A1 lies
                // above A2.
                APosition = MathUtil.getCirPoint(pointACross, bisectorA, 50, pointACross, !(pointF3.y < pointF4.y));

                int fanshapeDegreeA = MathUtil.calAngle(pointF3.x, pointF3.y, pointF4.x, pointF4.y);//直线的角度
                LogUtils.d("MeasureView", "α-startAngle ==========: " + bisectorDegree);
                // The arc starts at the negated H angle and sweeps by the H angle minus the A
                // angle, so it ends at the negated A angle. Example: an H angle of 10 and an A
                // angle of 60 give start -10 and sweep -50, ending at -60.
                drawArc(canvas, paint, pointACross, isCurrent, -bisectorDegree, bisectorDegree - fanshapeDegreeA);
                // MathUtil.isPointBelowLine against the H line decides whether the label is drawn
                // below or above its anchor.
                boolean isPointBelowLine = MathUtil.isPointBelowLine(pointF1, pointF2, APosition);
                drawText(canvas, paint, APosition, measureHIP.index(), "α", isPointBelowLine, isCurrent);
            }
            if (pointBCross != null) {
                int fanshapeDegreeB = MathUtil.calAngle(pointF5.x, pointF5.y, pointF6.x, pointF6.y);//直线的角度
                int bisectorDegree1;
                // When H1 lies right of H2, the H angle is taken from H2 to H1 and the bisector
                // uses H1. Otherwise it is taken from H1 to H2 and the bisector uses H2.
                if (pointF1.x > pointF2.x) {
                    bisectorDegree1 = MathUtil.calAngle(pointF2.x, pointF2.y, pointF1.x, pointF1.y); //测量开始线的角度
                    PointF bisectorB = MathUtil.getAngularBisectorPoint(pointF6, pointF1, pointBCross);
                    BPosition = MathUtil.getCirPoint(pointBCross, bisectorB, 50, pointBCross, !(pointF5.y < pointF6.y));
                } else {
                    PointF bisectorB = MathUtil.getAngularBisectorPoint(pointF6, pointF2, pointBCross);
                    bisectorDegree1 = MathUtil.calAngle(pointF1.x, pointF1.y, pointF2.x, pointF2.y); //测量开始线的角度
                    BPosition = MathUtil.getCirPoint(pointBCross, bisectorB, 50, pointBCross, !(pointF5.y < pointF6.y));
                }
                // The β arc starts at the negated B angle and sweeps by the B angle minus the H
                // angle, so it ends at the negated H angle.
                drawArc(canvas, paint, pointBCross, isCurrent, -fanshapeDegreeB, -bisectorDegree1 + fanshapeDegreeB);
                boolean isPointBelowLine = MathUtil.isPointBelowLine(pointF1, pointF2, BPosition);
                drawText(canvas, paint, BPosition, measureHIP.index(), "β", isPointBelowLine, isCurrent);
            }

        }

        // 绘制血管狭窄率
        for (MeasureAngle measureAngle : measureAngles) {
            // Angle units form two dashed segments, one from the H pair of cells and one from the
            // V pair. For index 3 the labels read "3E" beside H2 and "3S" beside V2.
            PercentPoint percentpoint_1 = measureAngle.getMeasureCellH1().getPercentPoint();
            PercentPoint percentpoint_2 = measureAngle.getMeasureCellH2().getPercentPoint();
            pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
            pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);

            PercentPoint percentpoint_a1 = measureAngle.getMeasureCellV1().getPercentPoint();
            PercentPoint percentpoint_a2 = measureAngle.getMeasureCellV2().getPercentPoint();
            pointF3.set(width * percentpoint_a1.x, height * percentpoint_a1.y);
            pointF4.set(width * percentpoint_a2.x, height * percentpoint_a2.y);

            boolean pressed_1 = isCurrentMovingPoint(measureAngle.getMeasureCellH1());
            boolean pressed_2 = isCurrentMovingPoint(measureAngle.getMeasureCellH2());

            boolean pressed_A1 = isCurrentMovingPoint(measureAngle.getMeasureCellV1());
            boolean pressed_A2 = isCurrentMovingPoint(measureAngle.getMeasureCellV2());

            boolean isCurrent = measureAngle.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            drawDashLine(canvas, paint, pointF1, pointF2, isCurrent);
            drawDashLine(canvas, paint, pointF3, pointF4, isCurrent);

            float lengthH = MathUtil.distance4PointF(pointF1, pointF2);
            float lengthA = MathUtil.distance4PointF(pointF3, pointF4);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, pressed_1, isCurrent, measureAngle.index(), lengthH, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, pressed_2, isCurrent, measureAngle.index(), lengthH, density, true);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, pressed_A1, isCurrent, measureAngle.index(), lengthA, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, pressed_A2, isCurrent, measureAngle.index(), lengthA, density, true);

            drawIndex(canvas, paint, pointF2, String.format(Locale.ENGLISH, "%dE", measureAngle.index()), isCurrent);
            drawIndex(canvas, paint, pointF4, String.format(Locale.ENGLISH, "%dS", measureAngle.index()), isCurrent);

            // When the segments cross, an arc is drawn at the cross point. It starts at the
            // negated H angle and sweeps by MathUtil.degreeCAB measured at the intersection from
            // H2 to V2.
            pointACross = MathUtil.getCrossPoint(pointF1, pointF2, pointF3, pointF4);
            if (pointACross != null) {
                int bisectorDegree = MathUtil.calAngle(pointF1.x, pointF1.y, pointF2.x, pointF2.y); //测量开始线的角度

                PointF pointF = MathUtil.GetIntersectionPointF(pointF1, pointF2, pointF3, pointF4);
                int fanshapeDegreeA = (int) MathUtil.degreeCAB(pointF, pointF2, pointF4);//直线的角度
                // A negative sweep is shifted up by 360, so the arc is always drawn clockwise and
                // ends on the same ray. Example: -30 becomes 330, which covers the reflex side.
                if (fanshapeDegreeA < 0) {
                    fanshapeDegreeA = 360 + fanshapeDegreeA;
                }

                drawArc(canvas, paint, pointACross, isCurrent, -bisectorDegree, fanshapeDegreeA);
            }
        }

        // 绘制血管内中层厚度(自动)
        for (MeasureIMTAuto measureIMTAuto : measureIMTAutos) {
            // IMT auto units treat cells 1 and 2 as opposite corners of a rectangle. The nodes get
            // isCurrent as their last argument instead of true, and the index is drawn only for
            // the selected unit.
            PercentPoint percentpoint_1 = measureIMTAuto.getMeasureCell1().getPercentPoint();
            PercentPoint percentpoint_2 = measureIMTAuto.getMeasureCell2().getPercentPoint();
            pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
            pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);

            boolean pressed_1 = isCurrentMovingPoint(measureIMTAuto.getMeasureCell1());
            boolean pressed_2 = isCurrentMovingPoint(measureIMTAuto.getMeasureCell2());

            boolean isCurrent = measureIMTAuto.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            drawIMTAutoRect(canvas, paint, pointF1, pointF2, isCurrent);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, pressed_1, isCurrent, measureIMTAuto.index(), -1, density, isCurrent);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, pressed_2, isCurrent, measureIMTAuto.index(), -1, density, isCurrent);

            // 绘制当前测量单元序号
            if (isCurrent) {
                drawIndex(canvas, paint, pointF1, measureIMTAuto.index(), isCurrent);
            }
        }

        // 绘制血管内中层厚度(自动)结果
        for (MeasureIMTAutoResult measureIMTAutoResult : measureIMTAutoResults) {
            // Results draw the adventitia and intima polylines in their own colours. The index
            // goes at the first adventitia point, is skipped when that list is empty, and is never
            // highlighted.
            drawAdventitia(canvas, paint, measureIMTAutoResult.getAdventitia());
            drawIntima(canvas, paint, measureIMTAutoResult.getIntimas());

            // 绘制序号
            if (!measureIMTAutoResult.getAdventitia().isEmpty()) {
                PercentPoint percentpoint_1 = measureIMTAutoResult.getAdventitia().get(0);
                pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);

                drawIndex(canvas, paint, pointF1, measureIMTAutoResult.index(), false);
            }
        }

        // 绘制曲线测量单元，只绘制两点线
        for (MeasureCurve measureCurve : measureCurves) {
            // In curve units, cells 1 and 2 are the chord ends and the top cell is the apex.
            PercentPoint percentpoint_1 = measureCurve.getMeasureCell1().getPercentPoint();
            PercentPoint percentpoint_2 = measureCurve.getMeasureCell2().getPercentPoint();
            PercentPoint percentpoint_3 = measureCurve.getMeasureCellTop().getPercentPoint();

            pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
            pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);
            pointTop.set(width * percentpoint_3.x, height * percentpoint_3.y);

            boolean pressed_1 = isCurrentMovingPoint(measureCurve.getMeasureCell1());
            boolean pressed_2 = isCurrentMovingPoint(measureCurve.getMeasureCell2());

            float line_length = MathUtil.distance4PointF(pointF1, pointF2);
            boolean isCurrent = measureCurve.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            // 绘制曲线
            if (measureCurve.getClickNum() == 1) {
                // When getClickNum is 1, the smoothed outline and its inner hatch are drawn, plus
                // solid lines along the chord and from the chord midpoint to the top. Any other
                // value shows only a dashed chord.
                drawDashCurve(canvas, paint, measureCurve, width, height, isCurrent, line_length);

                drawNormalLine(canvas, paint, pointF1, pointF2, isCurrent, line_length, false);
                PointF pointCenter = new PointF((pointF1.x + pointF2.x) / 2, (pointF1.y + pointF2.y) / 2);
                drawNormalLine(canvas, paint, pointCenter, pointTop, isCurrent, line_length, false);
            } else {
                // 绘制两点虚线
                drawDashLine(canvas, paint, pointF1, pointF2, isCurrent, line_length, true);
            }

            // 绘制端点
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, pressed_1, isCurrent, measureCurve.index(), line_length, density, true);
            // Nodes always go on the two chord ends, and the index below is shifted 30*density to
            // the left of cell 1.
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, pressed_2, isCurrent, measureCurve.index(), line_length, density, true);

            // 绘制当前测量单元序号
            drawIndex(canvas, paint, new PointF(pointF1.x - 30 * density, pointF1.y), measureCurve.index(), isCurrent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking with ACTION_MASK strips the pointer index. Secondary pointer down and up actions
        // therefore match no case here and change no state.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Marks a gesture in progress so that ACTION_MOVE is acted on. Both
                // colour-velocity flags and currentUUID are cleared below, so nothing from a
                // previous gesture carries over.
                motien_event_action_down = true;
                currentTimeMillis = System.currentTimeMillis();

                int width = getWidth();
                int height = getHeight();
                float deep = homeDeep.current_deep;
                // Same conversion factor as in onDraw, needed to locate R-R cells from their
                // centre offsets.
                float zoom_factor_cur = deep * 10.0f / homeDeep.image_height / homeDeep.scale;

                float offset_x = width / 2.0f;
                float offset_y = height / 2.0f;


                pointF_touch.set(event.getX(), event.getY());
                // Shared by every list scanned below. A handle is taken only if it is strictly
                // closer than the best so far, so there is no maximum distance: any touch grabs
                // the nearest handle of the selected unit, and on a tie the handle met first wins.
                float min_dist = Integer.MAX_VALUE;
                isColorVelocityAngleChanging = false;
                isColorVelocityPositionChanging = false;
                currentUUID = null;
                // The magnifier is shown by default; only Simpson state 3 and free-hand state 2
                // turn it off.
                boolean showMagnify = true;

                // Trace-style units have no per-cell handles. When the selected unit is one of
                // them, currentUUID becomes the unit's own UUID and pointF_current becomes the
                // point the next drag continues from.
                MeasureHSDPath measureHSDPath = findCurMeasureHSDPath();
                if (measureHSDPath != null) {
                    currentUUID = measureHSDPath.uuid();

                    // State 0 drags the start point and state 1 the end point. Other states grab
                    // the unit without updating pointF_current.
                    if (measureHSDPath.getMeasureState() == 0) {
                        pointF1.set(measureHSDPath.getStartPoint().x * width, measureHSDPath.getStartPoint().y * height);
                        pointF_current.set(pointF1);
                    } else if (measureHSDPath.getMeasureState() == 1) {
                        pointF1.set(measureHSDPath.getEndPoint().x * width, measureHSDPath.getEndPoint().y * height);
                        pointF_current.set(pointF1);
                    }
                }

                MeasureSimpsonTrace measureSimpsonTrace = findCurMeasureSimpsonTrace();
                if (measureSimpsonTrace != null) {
                    currentUUID = measureSimpsonTrace.uuid();

                    if (measureSimpsonTrace.getMeasureState() == 0) {
                        pointF1.set(measureSimpsonTrace.getStartPoint().x * width, measureSimpsonTrace.getStartPoint().y * height);
                        pointF_current.set(pointF1);
                    } else if (measureSimpsonTrace.getMeasureState() == 1) {
                        // State 1 continues from the last trace point. The list must not be empty
                        // here, because index count - 1 is read.
                        int count = measureSimpsonTrace.getPathPoints().size();
                        PercentPoint endPoint = new PercentPoint(measureSimpsonTrace.getPathPoints().get(count - 1).x, measureSimpsonTrace.getPathPoints().get(count - 1).y);
                        pointF1.set(endPoint.x * width, endPoint.y * height);
                        pointF_current.set(pointF1);
                    } else if (measureSimpsonTrace.getMeasureState() == 2) {
                        PercentPoint middlePathPoint = measureSimpsonTrace.getMiddlePathPoint();
                        pointF1.set(middlePathPoint.x * width, middlePathPoint.y * height);
                        pointF_current.set(pointF1);
                    } else if (measureSimpsonTrace.getMeasureState() == 3) {
                        // State 3 still grabs the unit, but it hides the magnifier and leaves
                        // pointF_current as it was.
                        showMagnify = false;
                    }
                }

                // Checked after the Simpson lookup, so if both lookups matched, the free-hand
                // unit's UUID is the one kept.
                MeasureDrawPath measureDrawPath = findCurMeasureDrawPath();
                if (measureDrawPath != null) {
                    currentUUID = measureDrawPath.uuid();

                    if (measureDrawPath.getMeasureState() == 0) {
                        pointF1.set(measureDrawPath.getStartPoint().x * width, measureDrawPath.getStartPoint().y * height);
                        pointF_current.set(pointF1);
                    } else if (measureDrawPath.getMeasureState() == 1) {
                        int count = measureDrawPath.getPathPoints().size();
                        PercentPoint endPoint = new PercentPoint(measureDrawPath.getPathPoints().get(count - 1).x, measureDrawPath.getPathPoints().get(count - 1).y);
                        pointF1.set(endPoint.x * width, endPoint.y * height);
                        pointF_current.set(pointF1);
                    } else if (measureDrawPath.getMeasureState() == 2) {
                        showMagnify = false;
                    }
                }

                // 需要与当前measureUnitUUID对应才进行处理
                for (int i = measureLines.size() - 1; i >= 0; i--) {
                    // Scanned from the end of the list. The trace-style lookups above leave
                    // min_dist at its start value, so any handle found from here on replaces their
                    // choice.
                    MeasureLine measureLine = measureLines.get(i);
                    if (measureLine.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }

                    PercentPoint percentpoint_1 = measureLine.getMeasureCell1().getPercentPoint();
                    PercentPoint percentpoint_2 = measureLine.getMeasureCell2().getPercentPoint();
                    pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
                    pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);

                    float dist_1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float dist_2 = MathUtil.distance4PointF(pointF2, pointF_touch);

                    // Cell 2 is tested after cell 1 with a strict less-than, so at equal distance
                    // cell 1 stays chosen.
                    if (dist_1 < min_dist) {
                        currentUUID = measureLine.getMeasureCell1().getUUID();
                        pointF_current.set(pointF1);
                        min_dist = dist_1;
                    }
                    if (dist_2 < min_dist) {
                        currentUUID = measureLine.getMeasureCell2().getUUID();
                        pointF_current.set(pointF2);
                        min_dist = dist_2;
                    }
                }

                //R-R筛查
                for (int i = measureSonoCalcsList.size() - 1; i >= 0; i--) {
                    MeasureSonoCalc measureSonoCalc = measureSonoCalcsList.get(i);
                    if (measureSonoCalc.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }
                    PercentPoint percentpoint = measureSonoCalc.getMeasureCell1().getPercentPoint();

                    // R-R cells are placed from their centre offsets just as in onDraw, so the hit
                    // test matches where the crosshair is drawn.
                    float x_pixel = percentpoint.mmCenterOffsetX / zoom_factor_cur;
                    float y_pixel = percentpoint.mmCenterOffsetY / zoom_factor_cur;

                    pointF1.set(offset_x + x_pixel, offset_y + y_pixel);

                    float dist = MathUtil.distance4PointF(pointF1, pointF_touch);
                    if (dist < min_dist) {
                        currentUUID = measureSonoCalc.getMeasureCell1().getUUID();
                        pointF_current.set(pointF1);
                        min_dist = dist;
                    }
                }

                // 椭圆测量单元
                for (int i = measureEllipses.size() - 1; i >= 0; i--) {
                    // Each of the four ellipse cells competes on distance with every handle found
                    // so far.
                    MeasureEllipse measureEllipse = measureEllipses.get(i);

                    if (measureEllipse.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }

                    PercentPoint percentpoint_1 = measureEllipse.getMeasureCell1().getPercentPoint();
                    PercentPoint percentpoint_2 = measureEllipse.getMeasureCell2().getPercentPoint();
                    PercentPoint percentpoint_3 = measureEllipse.getMeasureCell3().getPercentPoint();
                    PercentPoint percentpoint_4 = measureEllipse.getMeasureCell4().getPercentPoint();

                    pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
                    pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);
                    pointF3.set(width * percentpoint_3.x, height * percentpoint_3.y);
                    pointF4.set(width * percentpoint_4.x, height * percentpoint_4.y);

                    float dist_1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float dist_2 = MathUtil.distance4PointF(pointF2, pointF_touch);
                    float dist_3 = MathUtil.distance4PointF(pointF3, pointF_touch);
                    float dist_4 = MathUtil.distance4PointF(pointF4, pointF_touch);

                    if (dist_1 < min_dist) {
                        currentUUID = measureEllipse.getMeasureCell1().getUUID();
                        pointF_current.set(pointF1);
                        min_dist = dist_1;
                    }
                    if (dist_2 < min_dist) {
                        currentUUID = measureEllipse.getMeasureCell2().getUUID();
                        pointF_current.set(pointF2);
                        min_dist = dist_2;
                    }
                    if (dist_3 < min_dist) {
                        currentUUID = measureEllipse.getMeasureCell3().getUUID();
                        pointF_current.set(pointF3);
                        min_dist = dist_3;
                    }
                    if (dist_4 < min_dist) {
                        currentUUID = measureEllipse.getMeasureCell4().getUUID();
                        pointF_current.set(pointF4);
                        min_dist = dist_4;
                    }
                }

                // 体积测量单元
                for (int i = measureVolumes.size() - 1; i >= 0; i--) {
                    // Volume units are hit-tested exactly like the ellipses above.
                    MeasureEllipse measureEllipse = measureVolumes.get(i);

                    if (measureEllipse.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }

                    PercentPoint percentpoint_1 = measureEllipse.getMeasureCell1().getPercentPoint();
                    PercentPoint percentpoint_2 = measureEllipse.getMeasureCell2().getPercentPoint();
                    PercentPoint percentpoint_3 = measureEllipse.getMeasureCell3().getPercentPoint();
                    PercentPoint percentpoint_4 = measureEllipse.getMeasureCell4().getPercentPoint();

                    pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
                    pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);
                    pointF3.set(width * percentpoint_3.x, height * percentpoint_3.y);
                    pointF4.set(width * percentpoint_4.x, height * percentpoint_4.y);

                    float dist_1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float dist_2 = MathUtil.distance4PointF(pointF2, pointF_touch);
                    float dist_3 = MathUtil.distance4PointF(pointF3, pointF_touch);
                    float dist_4 = MathUtil.distance4PointF(pointF4, pointF_touch);

                    if (dist_1 < min_dist) {
                        currentUUID = measureEllipse.getMeasureCell1().getUUID();
                        pointF_current.set(pointF1);
                        min_dist = dist_1;
                    }
                    if (dist_2 < min_dist) {
                        currentUUID = measureEllipse.getMeasureCell2().getUUID();
                        pointF_current.set(pointF2);
                        min_dist = dist_2;
                    }
                    if (dist_3 < min_dist) {
                        currentUUID = measureEllipse.getMeasureCell3().getUUID();
                        pointF_current.set(pointF3);
                        min_dist = dist_3;
                    }
                    if (dist_4 < min_dist) {
                        currentUUID = measureEllipse.getMeasureCell4().getUUID();
                        pointF_current.set(pointF4);
                        min_dist = dist_4;
                    }
                }

                // 彩色速度测量单元
                for (int i = measureColorVelocities.size() - 1; i >= 0; i--) {
                    // A colour-velocity unit has two handles: the direction handle at one end of
                    // its line, and its centre.
                    MeasureColorVelocity measureColorVelocity = measureColorVelocities.get(i);

                    if (measureColorVelocity.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }

                    PercentPoint percentpoint_1 = measureColorVelocity.getMeasureCell1().getPercentPoint();

                    pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);

                    double sin = Math.sin(Math.toRadians(measureColorVelocity.getAngle()));
                    double cos = Math.cos(Math.toRadians(measureColorVelocity.getAngle()));
                    // The direction handle sits kColorVelocityRadiusAngle_Active*density from the
                    // centre, at the same place drawColorVelocity puts pointF3. Example: angle 0
                    // with density 2 puts it 200 px straight above the centre.
                    pointF6.x = pointF1.x - (float) (density * kColorVelocityRadiusAngle_Active * sin);
                    pointF6.y = pointF1.y - (float) (density * kColorVelocityRadiusAngle_Active * cos);

                    // Touching within press_radius of the direction handle enters angle mode. The
                    // centre, the start angle and the centre's fractions are recorded for
                    // notifyListener, and min_dist is left unchanged.
                    if (MathUtil.isPointPressed(pointF6, pointF_touch, press_radius)) {
                        isColorVelocityAngleChanging = true;
                        pointColorVelocityCenter.set(pointF1);
                        currentColorVelocityAngle = measureColorVelocity.getAngle();
                        percentPoint.set(percentpoint_1.x, percentpoint_1.y);
                        currentUUID = measureColorVelocity.getMeasureCell1().getUUID();
                    } else {
                        // Otherwise the centre competes on distance like any other handle. If it
                        // wins, a drag moves the unit in position mode, subject to the
                        // isPointInROI check.
                        float dist_1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                        if (dist_1 < min_dist) {
                            currentUUID = measureColorVelocity.getMeasureCell1().getUUID();
                            pointF_current.set(pointF1);
                            isColorVelocityPositionChanging = true;
                            min_dist = dist_1;
                        }
                    }
                }

                // 弧形间变系数绘制测量单元
                for (int i = measureHIPs.size() - 1; i >= 0; i--) {
                    // HIP units offer six handles, two per segment, all competing on distance.
                    MeasureHIP measureHIP = measureHIPs.get(i);

                    if (measureHIP.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }

                    PercentPoint percentpoint_1 = measureHIP.getMeasureCellH1().getPercentPoint();
                    PercentPoint percentpoint_2 = measureHIP.getMeasureCellH2().getPercentPoint();

                    PercentPoint percentpoint_a1 = measureHIP.getMeasureCellA1().getPercentPoint();
                    PercentPoint percentpoint_a2 = measureHIP.getMeasureCellA2().getPercentPoint();

                    PercentPoint percentpoint_b1 = measureHIP.getMeasureCellB1().getPercentPoint();
                    PercentPoint percentpoint_b2 = measureHIP.getMeasureCellB2().getPercentPoint();

                    pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
                    pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);
                    pointF3.set(width * percentpoint_a1.x, height * percentpoint_a1.y);
                    pointF4.set(width * percentpoint_a2.x, height * percentpoint_a2.y);
                    pointF5.set(width * percentpoint_b1.x, height * percentpoint_b1.y);
                    pointF6.set(width * percentpoint_b2.x, height * percentpoint_b2.y);

                    float dist_1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float dist_2 = MathUtil.distance4PointF(pointF2, pointF_touch);
                    float dist_A1 = MathUtil.distance4PointF(pointF3, pointF_touch);
                    float dist_A2 = MathUtil.distance4PointF(pointF4, pointF_touch);
                    float dist_B1 = MathUtil.distance4PointF(pointF5, pointF_touch);
                    float dist_B2 = MathUtil.distance4PointF(pointF6, pointF_touch);

                    if (dist_1 < min_dist) {
                        currentUUID = measureHIP.getMeasureCellH1().getUUID();
                        pointF_current.set(pointF1);
                        min_dist = dist_1;
                    }
                    if (dist_2 < min_dist) {
                        currentUUID = measureHIP.getMeasureCellH2().getUUID();
                        pointF_current.set(pointF2);
                        min_dist = dist_2;
                    }
                    if (dist_A1 < min_dist) {
                        currentUUID = measureHIP.getMeasureCellA1().getUUID();
                        pointF_current.set(pointF3);
                        min_dist = dist_A1;
                    }
                    if (dist_A2 < min_dist) {
                        currentUUID = measureHIP.getMeasureCellA2().getUUID();
                        pointF_current.set(pointF4);
                        min_dist = dist_A2;
                    }
                    if (dist_B1 < min_dist) {
                        currentUUID = measureHIP.getMeasureCellB1().getUUID();
                        pointF_current.set(pointF5);
                        min_dist = dist_B1;
                    }
                    if (dist_B2 < min_dist) {
                        currentUUID = measureHIP.getMeasureCellB2().getUUID();
                        pointF_current.set(pointF6);
                        min_dist = dist_B2;
                    }
                }

                // 血管狭窄率绘制测量单元
                for (int i = measureAngles.size() - 1; i >= 0; i--) {
                    // Angle units offer four handles: the H pair and the V pair.
                    MeasureAngle measureAngle = measureAngles.get(i);

                    if (measureAngle.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }

                    PercentPoint percentpoint_1 = measureAngle.getMeasureCellH1().getPercentPoint();
                    PercentPoint percentpoint_2 = measureAngle.getMeasureCellH2().getPercentPoint();

                    PercentPoint percentpoint_v1 = measureAngle.getMeasureCellV1().getPercentPoint();
                    PercentPoint percentpoint_v2 = measureAngle.getMeasureCellV2().getPercentPoint();

                    pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
                    pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);
                    pointF3.set(width * percentpoint_v1.x, height * percentpoint_v1.y);
                    pointF4.set(width * percentpoint_v2.x, height * percentpoint_v2.y);

                    float dist_1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float dist_2 = MathUtil.distance4PointF(pointF2, pointF_touch);
                    float dist_V1 = MathUtil.distance4PointF(pointF3, pointF_touch);
                    float dist_V2 = MathUtil.distance4PointF(pointF4, pointF_touch);

                    if (dist_1 < min_dist) {
                        currentUUID = measureAngle.getMeasureCellH1().getUUID();
                        pointF_current.set(pointF1);
                        min_dist = dist_1;
                    }
                    if (dist_2 < min_dist) {
                        currentUUID = measureAngle.getMeasureCellH2().getUUID();
                        pointF_current.set(pointF2);
                        min_dist = dist_2;
                    }
                    if (dist_V1 < min_dist) {
                        currentUUID = measureAngle.getMeasureCellV1().getUUID();
                        pointF_current.set(pointF3);
                        min_dist = dist_V1;
                    }
                    if (dist_V2 < min_dist) {
                        currentUUID = measureAngle.getMeasureCellV2().getUUID();
                        pointF_current.set(pointF4);
                        min_dist = dist_V2;
                    }
                }

                // 血管内中层厚度绘制测量单元(自动)
                for (int i = measureIMTAutos.size() - 1; i >= 0; i--) {
                    // IMT auto units offer their two rectangle corners as handles.
                    MeasureIMTAuto measureIMTAuto = measureIMTAutos.get(i);

                    if (measureIMTAuto.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }

                    PercentPoint percentpoint_1 = measureIMTAuto.getMeasureCell1().getPercentPoint();
                    PercentPoint percentpoint_2 = measureIMTAuto.getMeasureCell2().getPercentPoint();

                    pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
                    pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);

                    float dist_1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float dist_2 = MathUtil.distance4PointF(pointF2, pointF_touch);

                    if (dist_1 < min_dist) {
                        currentUUID = measureIMTAuto.getMeasureCell1().getUUID();
                        pointF_current.set(pointF1);
                        min_dist = dist_1;
                    }
                    if (dist_2 < min_dist) {
                        currentUUID = measureIMTAuto.getMeasureCell2().getUUID();
                        pointF_current.set(pointF2);
                        min_dist = dist_2;
                    }
                }

                // 曲线测量单元
                // 需要与当前measureUnitUUID对应才进行处理
                for (int i = measureCurves.size() - 1; i >= 0; i--) {
                    MeasureCurve measureCurve = measureCurves.get(i);
                    if (measureCurve.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }

                    // Before the curve is formed, only the two chord ends can be grabbed.
                    if (measureCurve.getClickNum() == 0) {
                        PercentPoint percentpoint_1 = measureCurve.getMeasureCell1().getPercentPoint();
                        PercentPoint percentpoint_2 = measureCurve.getMeasureCell2().getPercentPoint();
                        pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);
                        pointF2.set(width * percentpoint_2.x, height * percentpoint_2.y);

                        float dist_1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                        float dist_2 = MathUtil.distance4PointF(pointF2, pointF_touch);

                        if (dist_1 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell1().getUUID();
                            pointF_current.set(pointF1);
                            min_dist = dist_1;
                        }
                        if (dist_2 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell2().getUUID();
                            pointF_current.set(pointF2);
                            min_dist = dist_2;
                        }
                    } else {
                        // Once the curve is formed, the top cell and the sixteen side cells can be
                        // grabbed; chord ends 1 and 2 are not tested in this state.
                        PercentPoint percentpoint_top = measureCurve.getMeasureCellTop().getPercentPoint();

                        PercentPoint percentpoint_1 = measureCurve.getMeasureCell11().getPercentPoint();
                        PercentPoint percentpoint_2 = measureCurve.getMeasureCell12().getPercentPoint();
                        PercentPoint percentpoint_3 = measureCurve.getMeasureCell13().getPercentPoint();
                        PercentPoint percentpoint_4 = measureCurve.getMeasureCell14().getPercentPoint();
                        PercentPoint percentpoint_5 = measureCurve.getMeasureCell15().getPercentPoint();
                        PercentPoint percentpoint_6 = measureCurve.getMeasureCell16().getPercentPoint();
                        PercentPoint percentpoint_7 = measureCurve.getMeasureCell17().getPercentPoint();
                        PercentPoint percentpoint_8 = measureCurve.getMeasureCell18().getPercentPoint();

                        PercentPoint percentpoint_11 = measureCurve.getMeasureCell21().getPercentPoint();
                        PercentPoint percentpoint_12 = measureCurve.getMeasureCell22().getPercentPoint();
                        PercentPoint percentpoint_13 = measureCurve.getMeasureCell23().getPercentPoint();
                        PercentPoint percentpoint_14 = measureCurve.getMeasureCell24().getPercentPoint();
                        PercentPoint percentpoint_15 = measureCurve.getMeasureCell25().getPercentPoint();
                        PercentPoint percentpoint_16 = measureCurve.getMeasureCell26().getPercentPoint();
                        PercentPoint percentpoint_17 = measureCurve.getMeasureCell27().getPercentPoint();
                        PercentPoint percentpoint_18 = measureCurve.getMeasureCell28().getPercentPoint();

                        pointTop.set(width * percentpoint_top.x, height * percentpoint_top.y);
                        point11.set(width * percentpoint_1.x, height * percentpoint_1.y);
                        point12.set(width * percentpoint_2.x, height * percentpoint_2.y);
                        point13.set(width * percentpoint_3.x, height * percentpoint_3.y);
                        point14.set(width * percentpoint_4.x, height * percentpoint_4.y);
                        point15.set(width * percentpoint_5.x, height * percentpoint_5.y);
                        point16.set(width * percentpoint_6.x, height * percentpoint_6.y);
                        point17.set(width * percentpoint_7.x, height * percentpoint_7.y);
                        point18.set(width * percentpoint_8.x, height * percentpoint_8.y);

                        point21.set(width * percentpoint_11.x, height * percentpoint_11.y);
                        point22.set(width * percentpoint_12.x, height * percentpoint_12.y);
                        point23.set(width * percentpoint_13.x, height * percentpoint_13.y);
                        point24.set(width * percentpoint_14.x, height * percentpoint_14.y);
                        point25.set(width * percentpoint_15.x, height * percentpoint_15.y);
                        point26.set(width * percentpoint_16.x, height * percentpoint_16.y);
                        point27.set(width * percentpoint_17.x, height * percentpoint_17.y);
                        point28.set(width * percentpoint_18.x, height * percentpoint_18.y);

                        float dist_top = MathUtil.distance4PointF(pointTop, pointF_touch);
                        float dist_p_1 = MathUtil.distance4PointF(point11, pointF_touch);
                        float dist_p_2 = MathUtil.distance4PointF(point12, pointF_touch);
                        float dist_p_3 = MathUtil.distance4PointF(point13, pointF_touch);
                        float dist_p_4 = MathUtil.distance4PointF(point14, pointF_touch);
                        float dist_p_5 = MathUtil.distance4PointF(point15, pointF_touch);
                        float dist_p_6 = MathUtil.distance4PointF(point16, pointF_touch);
                        float dist_p_7 = MathUtil.distance4PointF(point17, pointF_touch);
                        float dist_p_8 = MathUtil.distance4PointF(point18, pointF_touch);

                        float dist_p_11 = MathUtil.distance4PointF(point21, pointF_touch);
                        float dist_p_12 = MathUtil.distance4PointF(point22, pointF_touch);
                        float dist_p_13 = MathUtil.distance4PointF(point23, pointF_touch);
                        float dist_p_14 = MathUtil.distance4PointF(point24, pointF_touch);
                        float dist_p_15 = MathUtil.distance4PointF(point25, pointF_touch);
                        float dist_p_16 = MathUtil.distance4PointF(point26, pointF_touch);
                        float dist_p_17 = MathUtil.distance4PointF(point27, pointF_touch);
                        float dist_p_18 = MathUtil.distance4PointF(point28, pointF_touch);

                        if (dist_top < min_dist) {
                            currentUUID = measureCurve.getMeasureCellTop().getUUID();
                            pointF_current.set(pointTop);
                            min_dist = dist_top;
                        }

                        if (dist_p_1 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell11().getUUID();
                            pointF_current.set(point11);
                            min_dist = dist_p_1;
                        }
                        if (dist_p_2 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell12().getUUID();
                            pointF_current.set(point12);
                            min_dist = dist_p_2;
                        }
                        if (dist_p_3 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell13().getUUID();
                            pointF_current.set(point13);
                            min_dist = dist_p_3;
                        }
                        if (dist_p_4 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell14().getUUID();
                            pointF_current.set(point14);
                            min_dist = dist_p_4;
                        }
                        if (dist_p_5 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell15().getUUID();
                            pointF_current.set(point15);
                            min_dist = dist_p_5;
                        }
                        if (dist_p_6 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell16().getUUID();
                            pointF_current.set(point16);
                            min_dist = dist_p_6;
                        }
                        if (dist_p_7 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell17().getUUID();
                            pointF_current.set(point17);
                            min_dist = dist_p_7;
                        }
                        if (dist_p_8 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell18().getUUID();
                            pointF_current.set(point18);
                            min_dist = dist_p_8;
                        }

                        if (dist_p_11 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell21().getUUID();
                            pointF_current.set(point21);
                            min_dist = dist_p_11;
                        }
                        if (dist_p_12 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell22().getUUID();
                            pointF_current.set(point22);
                            min_dist = dist_p_12;
                        }
                        if (dist_p_13 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell23().getUUID();
                            pointF_current.set(point23);
                            min_dist = dist_p_13;
                        }
                        if (dist_p_14 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell24().getUUID();
                            pointF_current.set(point24);
                            min_dist = dist_p_14;
                        }
                        if (dist_p_15 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell25().getUUID();
                            pointF_current.set(point25);
                            min_dist = dist_p_15;
                        }
                        if (dist_p_16 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell26().getUUID();
                            pointF_current.set(point26);
                            min_dist = dist_p_16;
                        }
                        if (dist_p_17 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell27().getUUID();
                            pointF_current.set(point27);
                            min_dist = dist_p_17;
                        }
                        if (dist_p_18 < min_dist) {
                            currentUUID = measureCurve.getMeasureCell28().getUUID();
                            pointF_current.set(point28);
                            min_dist = dist_p_18;
                        }
                    }
                }

                // The magnifier opens only when some handle or trace unit was grabbed. isDown is
                // passed as false here, as in every other call in this view.
                if (listener != null && currentUUID != null) {
                    listener.OnShowMeasureMagnifier(showMagnify, false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are acted on only after a DOWN in this view; notifyListener itself does
                // nothing while currentUUID is null.
                if (motien_event_action_down) {
                    notifyListener(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // In angle mode the final position is sent once more, so the listener receives
                // isEnd as true.
                if (isColorVelocityAngleChanging) {
                    notifyListener(event);
                }

                // A tap needs both a press shorter than kPUMeasureSingleTapTimeMillis and little
                // movement. It is reported even when a handle was grabbed.
                if (System.currentTimeMillis() - currentTimeMillis < Constants.kPUMeasureSingleTapTimeMillis && !moved(event)) {
                    if (listener != null) {
                        listener.OnMeasureViewSingleTap(event);
                    }
                }
                if (listener != null) {
                    listener.OnShowMeasureMagnifier(false, false);
                }

                // Clearing currentUUID ends the drag and removes the pressed look on the redraw.
                // It also makes this event fall through to super.onTouchEvent below.
                currentUUID = null;
                invalidate();

                motien_event_action_down = false;
                isColorVelocityAngleChanging = false;
                isColorVelocityPositionChanging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.OnShowMeasureMagnifier(false, false);
                }

                // Cancel ends the drag like UP, but it never reports a tap or sends a final angle.
                currentUUID = null;
                invalidate();

                motien_event_action_down = false;
                isColorVelocityAngleChanging = false;
                isColorVelocityPositionChanging = false;
                break;
        }
        // Returning true on a DOWN that grabbed something keeps the rest of the gesture coming to
        // this view. When nothing was grabbed, super.onTouchEvent decides.
        if (currentUUID != null) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the last free-hand unit in the list whose UUID matches the selection, or null if
     * none does.
     */
    private MeasureDrawPath findCurMeasureDrawPath() {
        for (int i = measureDrawPathList.size() - 1; i >= 0; i--) {
            MeasureDrawPath measureDrawPath = measureDrawPathList.get(i);
            if (measureDrawPath.uuid().compareTo(currentMeasureItemCellUUID) == 0) {
                return measureDrawPath;
            }
        }
        return null;
    }

    /**
     * Same reverse search as above, over the Simpson traces.
     */
    private MeasureSimpsonTrace findCurMeasureSimpsonTrace() {
        for (int i = measureSimpsonTraceList.size() - 1; i >= 0; i--) {
            MeasureSimpsonTrace measureSimpsonTrace = measureSimpsonTraceList.get(i);
            if (measureSimpsonTrace.uuid().compareTo(currentMeasureItemCellUUID) == 0) {
                return measureSimpsonTrace;
            }
        }
        return null;
    }

    /**
     * Same reverse search as above, over the HSD paths.
     */
    private MeasureHSDPath findCurMeasureHSDPath() {
        for (int i = measureHSDPathList.size() - 1; i >= 0; i--) {
            MeasureHSDPath measureHSDPath = measureHSDPathList.get(i);
            if (measureHSDPath.uuid().compareTo(currentMeasureItemCellUUID) == 0) {
                return measureHSDPath;
            }
        }
        return null;
    }

    /**
     * 通知监听者, 测量单元位置发生改变
     */
    private void notifyListener(MotionEvent event) {
        // 测量单元位置发生改变
        if (isColorVelocityAngleChanging) { // 如果为色彩速度, 且位置没变化
            // Angle mode sends the new absolute angle together with the centre fractions captured
            // at DOWN.
            if (currentUUID != null && listener != null) {
                // pointF_current now holds the finger position; angle mode does not read it as a
                // handle position.
                pointF_current.set(event.getX(), event.getY());
                // Angle swept at the centre from the down point to the finger. It is subtracted from
                // the angle recorded at down, so the result is absolute, not incremental. Example:
                // start 30 and a measured sweep of 20 give 10.
                int after_angle = (int) MathUtil.degreeCAB(pointColorVelocityCenter, pointF_touch, pointF_current);
                int temp_angle = currentColorVelocityAngle - after_angle;
                listener.OnMeasureUnitAngleChange(currentUUID, temp_angle, percentPoint, (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP);
            }
        } else {
            // In position mode the handle follows the finger while keeping the offset it had from
            // the finger at DOWN.
            if (currentUUID != null && listener != null) {
                int width = getWidth();
                int height = getHeight();
                // Example: a handle at (100, 100), a DOWN at (110, 105) and the finger now at
                // (150, 90) give deltas of (-40, 15) and a new handle position of (140, 85).
                float mt_delta_x = pointF_touch.x - event.getX();
                float mt_delta_y = pointF_touch.y - event.getY();

                float current_x = pointF_current.x - mt_delta_x;
                float current_y = pointF_current.y - mt_delta_y;

                //边界
                if (current_x > width) {
                    // The new position is clamped to the view, from 0 to width and from 0 to
                    // height inclusive, so the stored fractions stay within 0 to 1.
                    current_x = width;
                } else if (current_x < 0) {
                    current_x = 0;
                }

                if (current_y > height) {
                    current_y = height;
                } else if (current_y < 0) {
                    current_y = 0;
                }

                // Both coordinate forms are written into percentPoint: centre offsets, which undo
                // onDraw's division by zoom_factor_cur, and fractions of the view.
                float deep = homeDeep.current_deep;
                float zoom_factor_cur = deep * 10.0f / homeDeep.image_height / homeDeep.scale;

                float center_offset_x = current_x - width / 2.0f;
                float center_offset_y = current_y - height / 2.0f;

                // Example: with a factor of 0.2 on a view 1000 px wide, x = 140 is 360 px left of
                // centre and becomes -72; its fraction is 0.14.
                float mm_x = center_offset_x * zoom_factor_cur;
                float mm_y = center_offset_y * zoom_factor_cur;


                percentPoint.setMMCenterOffsetXY(mm_x, mm_y);
                percentPoint.set(current_x / width, current_y / height);

                // A dragged colour-velocity centre is reported only where isPointInROI accepts it,
                // and a rejected move is dropped. Each move is recomputed from the DOWN position,
                // so the unit catches up as soon as the finger is back inside.
                if (isColorVelocityPositionChanging) {
                    pointF2.set(current_x, current_y);
                    if (listener.isPointInROI(pointF2)) {
                        listener.OnMeasureUnitPercentChange(currentUUID, percentPoint);
                    }
                } else {
                    listener.OnMeasureUnitPercentChange(currentUUID, percentPoint);
                }
            }
        }

    }

    /**
     * 判断当前点，是否为移动点
     *
     * @param p
     * @return
     */
    private boolean isCurrentMovingPoint(MeasureCell p) {
        // Compares against the grabbed handle's UUID; it is false whenever nothing is grabbed.
        return currentUUID != null && currentUUID.compareTo(p.getUUID()) == 0;
    }

    /**
     * 判断是否为移动
     *
     * @param event
     * @return
     */
    private boolean moved(MotionEvent event) {
        pointF_move.set(event.getX(), event.getY());
        float distance = MathUtil.distance4PointF(pointF_move, pointF_touch);
        // Only a distance strictly greater than kPUMeasureSingleTapMove scaled by density counts
        // as movement, so a release exactly at the threshold still counts as a tap.
        return distance > density * Constants.kPUMeasureSingleTapMove;
    }

    /**
     * 绘制色彩速度
     *
     * @param canvas
     * @param paint
     * @param colorVelocity
     */
    private void drawColorVelocity(Canvas canvas, Paint paint, MeasureColorVelocity colorVelocity) {
        boolean isCurrent;
        int width = getWidth();
        int height = getHeight();

        PercentPoint percentpoint_1 = colorVelocity.getMeasureCell1().getPercentPoint();
        pointF1.set(width * percentpoint_1.x, height * percentpoint_1.y);

        isCurrent = colorVelocity.uuid().compareTo(currentMeasureItemCellUUID) == 0;

        // Selection decides both colour and size. The direction line reaches the Active or Normal
        // radius, in density units, on each side of the centre.
        int radiusAngle = isCurrent ? kColorVelocityRadiusAngle_Active : kColorVelocityRadiusAngle_Normal;
        int radiusCenter = isCurrent ? kColorVelocityRadiusCenter_Active : kColorVelocityRadiusCenter_Normal;

        paint.reset();
        paint.setColor(context.getColor(isCurrent ? R.color.colorMainFill : R.color.colorMainTone));

        // The centre dot is always 4*density, whatever the selection.
        canvas.drawCircle(pointF1.x, pointF1.y, 4 * density, paint);

        double sin = Math.sin(Math.toRadians(colorVelocity.getAngle()));
        double cos = Math.cos(Math.toRadians(colorVelocity.getAngle()));
        // pointF3 and pointF4 lie on opposite sides of the centre along the angle. Angle 0 puts
        // pointF3 above the centre and pointF4 below it; angle 90 puts pointF3 to the left.
        pointF3.x = pointF1.x - (float) (density * radiusAngle * sin);
        pointF3.y = pointF1.y - (float) (density * radiusAngle * cos);
        pointF4.x = pointF1.x + (float) (density * radiusAngle * sin);
        pointF4.y = pointF1.y + (float) (density * radiusAngle * cos);

        float length = MathUtil.distance4PointF(pointF3, pointF4);
        // The line is dashed only when selected. Its length, 2*radius*density, is always above
        // drawDashLine's 28*density cutoff, so the line is never skipped.
        drawDashLine(canvas, paint, pointF3, pointF4, isCurrent, length, isCurrent);
        drawIndex(canvas, paint, pointF1, colorVelocity.index(), isCurrent);

        // Only the selected unit shows the filled dot on the direction handle and the dashed
        // circle that handle travels along as the angle changes.
        if (isCurrent) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(pointF3.x, pointF3.y, radiusCenter * density, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(dashPathEffect);
            canvas.drawCircle(pointF1.x, pointF1.y, radiusAngle * density, paint);
        }
    }

    /**
     * 绘制路径绘制
     */
    private void drawPath(Canvas canvas, Paint paint, Path path, PointF pointF1, PointF pointF2, boolean isSelected) {
        paint.reset();
        paint.setTextSize(1 * density);

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(isSelected ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        canvas.drawPath(path, paint);

        canvas.drawLine(pointF1.x, pointF1.y, pointF2.x, pointF2.y, paint);
    }

    /**
     * 绘制测量单元序号
     */
    private void drawIndex(Canvas canvas, Paint paint, PointF pointF, int index, boolean isCurrent) {
        paint.reset();
        paint.setTextSize(14 * density);
        paint.setFakeBoldText(true); // 粗体
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline is raised by the font descent so the text's lower edge sits on the point's
        // row, shifted 10*density to the right. Example: with density 2 the text starts 20 px
        // right of the point.
        canvas.drawText(String.format(Locale.ENGLISH, "%d", index), pointF.x + 10 * density, pointF.y - fontMetrics.descent, paint);
    }

    /**
     * Same as the int overload, but draws a ready-made label such as "3E".
     */
    private void drawIndex(Canvas canvas, Paint paint, PointF pointF, String index, boolean isCurrent) {
        paint.reset();
        paint.setTextSize(14 * density);
        paint.setFakeBoldText(true); // 粗体
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        canvas.drawText(index, pointF.x + 10 * density, pointF.y - fontMetrics.descent, paint);
    }

    private void drawArc(Canvas canvas, Paint paint, PointF center, boolean isCurrent, int startAngle, int sweepAngle) {
        paint.reset();
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // The radius is a fixed 40 px, not scaled by density, and useCenter is true, so the arc is
        // drawn as a wedge including its two radii. Angles are in degrees, measured clockwise from
        // the positive x axis as Canvas defines them.
        canvas.drawArc(new RectF(center.x - 40, center.y - 40, center.x + 40, center.y + 40), startAngle, sweepAngle, true, paint);
    }

    private void drawText(Canvas canvas, Paint paint, PointF pointF, int index, String num, boolean isbelow, boolean isCurrent) {
        paint.reset();
        paint.setTextSize(14 * density);
        paint.setFakeBoldText(true); // 粗体
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // fontHeight spans the top to bottom font metrics. Below mode drops the baseline by half
        // of it plus 1*density; above mode puts the text's lower edge on the point.
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        if (isbelow) {
            canvas.drawText(num, pointF.x + 1 * density, pointF.y + fontHeight / 2 + 1 * density, paint);
        } else {
            canvas.drawText(num, pointF.x + 1 * density, pointF.y - fontMetrics.descent, paint);
        }
    }

    /**
     * 文本沿直线路径绘制(AB方向)
     */
    private void drawText(Canvas canvas, Paint paint, PointF pointF1, PointF pointF2, String text, boolean isCurrent) {
        paint.reset();
        paint.setTextSize(14 * density);
        paint.setFakeBoldText(true); // 粗体
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        // MathUtil.calculateTextPosition picks the anchor from the two endpoints and the text
        // size. Adding half the text size to y lowers the baseline so the text sits around that
        // anchor vertically.
        PointF pointTextCenter = MathUtil.calculateTextPosition(pointF1, pointF2, paint.getTextSize());
        canvas.drawText(text, pointTextCenter.x, pointTextCenter.y + paint.getTextSize() / 2, paint);
    }

    /**
     * 绘曲线
     */
    private void drawDashCurve(Canvas canvas, Paint paint, MeasureCurve mMeasureCurve, int myHomeViewWidth, int myHomeViewHeight, boolean isCurrent, float distance) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(2 * density);

        path.reset();
        // pathForCurvePoints with showPoint true returns the smoothed outline plus marker shapes
        // for the inner cells, all stroked with this paint.
        canvas.drawPath(pathForCurvePoints(mMeasureCurve, myHomeViewWidth, myHomeViewHeight, true), paint);

        // The hatch is drawn next with the same Paint object. drawCurveInsideLine adds a dash
        // effect but keeps the colour and width set here.
        drawCurveInsideLine(mMeasureCurve, myHomeViewWidth, myHomeViewHeight, canvas, paint);
    }

    private boolean[] getCurrentPressPoint(MeasureCurve mMeasureCurve) {
        // Flags are read by the same index as the array from getAllCellPoints, so this order must
        // match that array. Index 9 holds the top cell, and index 18 is left false.
        boolean[] pressed_MagnifyArray = new boolean[19];
        pressed_MagnifyArray[0] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell1());
        pressed_MagnifyArray[1] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell11());
        pressed_MagnifyArray[2] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell12());
        pressed_MagnifyArray[3] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell13());
        pressed_MagnifyArray[4] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell14());
        pressed_MagnifyArray[5] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell15());
        pressed_MagnifyArray[6] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell16());
        pressed_MagnifyArray[7] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell17());
        pressed_MagnifyArray[8] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell18());
        pressed_MagnifyArray[9] = isCurrentMovingPoint(mMeasureCurve.getMeasureCellTop());
        pressed_MagnifyArray[10] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell28());
        pressed_MagnifyArray[11] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell27());
        pressed_MagnifyArray[12] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell26());
        pressed_MagnifyArray[13] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell25());
        pressed_MagnifyArray[14] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell24());
        pressed_MagnifyArray[15] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell23());
        pressed_MagnifyArray[16] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell22());
        pressed_MagnifyArray[17] = isCurrentMovingPoint(mMeasureCurve.getMeasureCell21());

        return pressed_MagnifyArray;
    }

    /**
     * Builds a smooth path through all cell points. Each inner point gets two Bézier control
     * points from the midpoint construction below, and the first and last points serve as their
     * own outer controls, so the curve passes through every cell.
     */
    private Path pathForCurvePoints(MeasureCurve mMeasureCurve, int mHomeWidth, int mHomeHeight, boolean showPoint) {
        PercentPoint[] cellPoints = mMeasureCurve.getAllCellPoints();
        boolean[] pressed_MagnifyArray = getCurrentPressPoint(mMeasureCurve);
        List<PointF> pointFS = new ArrayList<>();
        List<PointF> controlPs = new ArrayList<>();
        List<PointF> midPoints1 = new ArrayList<>();
        List<PointF> midPoints = new ArrayList<>();
        List<PointF> point = new ArrayList<>();
        pointFS.clear();
        midPoints1.clear();
        midPoints.clear();
        controlPs.clear();

        //计算点
        for (int i = 0; i < cellPoints.length; i++) {
            // point and pointFS hold the same pixel coordinates, and both lists are read below.
            point.add(new PointF(cellPoints[i].x * mHomeWidth, cellPoints[i].y * mHomeHeight));
            pointFS.add(new PointF(cellPoints[i].x * mHomeWidth, cellPoints[i].y * mHomeHeight));
        }

        //相邻两点的中点
        for (int i = 0; i < pointFS.size(); i++) {
            // midPoints1[i] is the midpoint of point i and point i+1, wrapping from the last point
            // back to the first. Example: (0,0), (100,0) and (100,100) give (50,0), (100,50) and
            // (50,50).
            if (i == pointFS.size() - 1) {
                //最后一个点，和第一个点求中点
                float x = pointFS.get(i).x + pointFS.get(0).x;
                float y = pointFS.get(i).y + pointFS.get(0).y;
                PointF midPointInLine = new PointF(x / 2, y / 2);
                midPoints1.add(midPointInLine);
            } else {
                float x = pointFS.get(i).x + pointFS.get(i + 1).x;
                float y = pointFS.get(i).y + pointFS.get(i + 1).y;
                PointF midPointInLine = new PointF(x / 2, y / 2);
                midPoints1.add(midPointInLine);
            }
        }

        //相邻两个中点的中点
        for (int i = 0; i < midPoints1.size(); i++) {
            // midPoints[i] is the midpoint of midPoints1[i] and midPoints1[i+1], again wrapping.
            // With the example above this gives (75,25), (75,50) and (50,25).
            if (i == midPoints1.size() - 1) {
                float x = midPoints1.get(i).x + midPoints1.get(0).x;
                float y = midPoints1.get(i).y + midPoints1.get(0).y;
                midPoints.add(new PointF(x / 2, y / 2));
            } else {
                float x = midPoints1.get(i).x + midPoints1.get(i + 1).x;
                float y = midPoints1.get(i).y + midPoints1.get(i + 1).y;
                midPoints.add(new PointF(x / 2, y / 2));
            }
        }

        // controlPs is filled in this order: the first point, two controls per inner point, the
        // last point, then the two extra points computed below. The segment ending at point i uses
        // entries 2i-2 and 2i-1.
        for (int i = 0; i < point.size(); i++) {
            if (i == 0) {
                //为第一段做 前端控制点
                PointF pointT = new PointF();
                pointT.x = pointFS.get(i).x;
                pointT.y = pointFS.get(i).y;
                controlPs.add(pointT);
            } else if (i < point.size() - 1) {
                //为中间节点做 前端、后端控制点
                PointF start = new PointF();
                PointF end = new PointF();
                // For inner point i, the segment midPoints1[i-1] to midPoints1[i] is shifted so
                // that its midpoint midPoints[i-1] lands on point i, and its ends become the
                // incoming and outgoing controls. Example: point 1 at (100,0) shifts
                // (50,0)-(100,50) by (25,-25), giving (75,-25) and (125,25).
                start.x = pointFS.get(i).x - midPoints.get(i - 1).x + midPoints1.get(i - 1).x;
                start.y = pointFS.get(i).y - midPoints.get(i - 1).y + midPoints1.get(i - 1).y;
                end.x = pointFS.get(i).x - midPoints.get(i - 1).x + midPoints1.get(i).x;
                end.y = pointFS.get(i).y - midPoints.get(i - 1).y + midPoints1.get(i).y;
                // 为中间节点做 前端控制点
                controlPs.add(start);
                // 为中间节点做 后端控制点
                controlPs.add(end);
            } else if (i == point.size() - 1) {
                //为最后一段做 后端控制点
                PointF pointT = new PointF();
                pointT.x = pointFS.get(i).x;
                pointT.y = pointFS.get(i).y;
                controlPs.add(pointT);
            }
        }

        //最后一个点
        if (point.size() > 1) {
            // Two more controls are built the same way for the edge between the last and first
            // points. midPoints needs at least two entries here, which point.size() > 1
            // guarantees.
            PointF finalPoint = new PointF();
            finalPoint.x = pointFS.get(point.size() - 1).x - midPoints.get(midPoints.size() - 2).x + midPoints1.get(midPoints1.size() - 1).x;
            finalPoint.y = pointFS.get(point.size() - 1).y - midPoints.get(midPoints.size() - 2).y + midPoints1.get(midPoints1.size() - 1).y;
            controlPs.add(finalPoint);

            //第一个点
            PointF finalPoint1 = new PointF();
            finalPoint1.x = pointFS.get(0).x - midPoints.get(midPoints.size() - 1).x + midPoints1.get(midPoints1.size() - 1).x;
            finalPoint1.y = pointFS.get(0).y - midPoints.get(midPoints.size() - 1).y + midPoints1.get(midPoints1.size() - 1).y;
            controlPs.add(finalPoint1);
        }

        Path path = new Path();
        for (int i = 0; i < point.size(); i++) {
            PointF point2 = point.get(i);
            // With fewer than three points there are no inner controls, so the path is the
            // straight line from point 0 to point 1, or only a moveTo for a single point.
            if (point.size() < 3) {

                if (i == 0) {
                    path.moveTo(point2.x, point2.y);
                }

                if (i == 1) {
                    path.lineTo(point2.x, point2.y);
                }

            } else {
                if (i == 0) {
                    path.moveTo(point2.x, point2.y);
                } else {
                    // Example: the segment to point 1 uses controlPs[0], which is the first point
                    // itself, and controlPs[1], point 1's incoming control.
                    PointF startP = controlPs.get(i * 2 - 2);
                    PointF endP = controlPs.get(i * 2 - 1);
                    path.cubicTo(startP.x, startP.y, endP.x, endP.y, point2.x, point2.y);
                }
            }
        }
        // Markers are added only for the inner cells, indices 1 to length-2; the two chord ends
        // are drawn elsewhere as nodes.
        if (showPoint == true) {
            for (int i = 1; i < cellPoints.length - 1; i++) {
                PointF point2 = point.get(i);
                //圆圈
                if (pressed_MagnifyArray[i]) {
                    // The top cell at index 9 gets a square, the others get circles. A pressed
                    // cell is drawn large (square half-side 16, circle radius 14), and while the
                    // top is pressed every inner marker is drawn large; otherwise the sizes are 7
                    // and 8 raw pixels.
                    if (i == 9) {
                        float with = 16;
                        path.addRect(point2.x - with, point2.y - with, point2.x + with, point2.y + with, Path.Direction.CW);
                    } else {
                        float with = 14;
                        path.addCircle(point2.x, point2.y, with, Path.Direction.CW);
                    }
                } else {
                    if (!pressed_MagnifyArray[9]) {
                        if (i == 9) {
                            float with = 7;
                            path.addRect(point2.x - with, point2.y - with, point2.x + with, point2.y + with, Path.Direction.CW);
                        } else {
                            float with = 8;
                            path.addCircle(point2.x, point2.y, with, Path.Direction.CW);
                        }
                    } else {
                        if (i == 9) {
                            float with = 16;
                            path.addRect(point2.x - with, point2.y - with, point2.x + with, point2.y + with, Path.Direction.CW);
                        } else {
                            float with = 14;
                            path.addCircle(point2.x, point2.y, with, Path.Direction.CW);
                        }
                    }
                }
            }
        }

        return path;
    }


    /**
     * Draws the hatch inside a formed curve. Thin strips parallel to the chord are stepped from
     * the chord midpoint toward the top cell and clipped to the curve's filled area, and every
     * second strip is drawn as a dashed segment.
     */
    private void drawCurveInsideLine(MeasureCurve mMeasureCurve, int myHomeViewWidth, int myHomeViewHeight, Canvas canvas, Paint paint) {

        PercentPoint[] cellPoints = mMeasureCurve.getAllCellPoints();
        List<PointF> pointFS = new ArrayList<>();
        PointF startPoint = new PointF();
        PointF endPoint = new PointF();
        PointF offsetPoint = new PointF();
        Matrix mRotateMatrix = new Matrix();
        Path mPathInside = new Path();
        Path mPathInsideFragment = new Path();
        Path mPathIntersect = new Path();
        Path mDrawCurveInsidePath = new Path();
        RectF mPathInsideBound = new RectF();

        // An 8-on, 8-off dash scaled by density replaces any effect already on the shared paint.
        paint.setPathEffect(new DashPathEffect(new float[]{8f * density, 8f * density}, 0f * density));
        Path path = new Path();

        for (int i = 0; i < cellPoints.length; i++) {
            pointFS.add(new PointF(cellPoints[i].x * myHomeViewWidth, cellPoints[i].y * myHomeViewHeight));
        }

        path.reset();
        // The outline is rebuilt without markers, so the marker shapes do not become part of the
        // clip area.
        path.addPath(pathForCurvePoints(mMeasureCurve, myHomeViewWidth, myHomeViewHeight, false));

        if (cellPoints.length > 1) {
            //算起点、终点、平移点、线夹角
            startPoint.set((pointFS.get(0).x + pointFS.get(pointFS.size() - 1).x) / 2, (pointFS.get(0).y + pointFS.get(pointFS.size() - 1).y) / 2);
            // Needs at least two cells. Index 9 is read as the top cell, so the array must hold at
            // least ten points.
            endPoint.set(pointFS.get(9).x, pointFS.get(9).y);

            float degree;
            // The chord vector always points from its left end to its right end, so its signed
            // angle from (1,0) stays between -90 and 90 degrees.
            if (pointFS.get(pointFS.size() - 1).x > pointFS.get(0).x) {
                PointF pointFValue = new PointF(1f, 0f);

                float x = pointFS.get(pointFS.size() - 1).x - pointFS.get(0).x;
                float y = pointFS.get(pointFS.size() - 1).y - pointFS.get(0).y;
                PointF pointFQuestion = new PointF(x, y);
                degree = AngleBetweenDegreeValue(pointFValue, pointFQuestion);

            } else {
                PointF pointFValue = new PointF(1f, 0f);
                float x = pointFS.get(0).x - pointFS.get(pointFS.size() - 1).x;
                float y = pointFS.get(0).y - pointFS.get(pointFS.size() - 1).y;
                PointF pointFQuestion = new PointF(x, y);
                degree = AngleBetweenDegreeValue(pointFValue, pointFQuestion);

            }

            int width = myHomeViewWidth;
            // There are twenty steps from the chord midpoint to the top cell, and the first strip
            // sits half a step in. Example: a midpoint at (0,0) and a top at (0,200) give steps of
            // 10 and strips at y = 5, 15, ..., 195.
            float lineNum = 20f;  //将线段 划分成 20 等分
            float moveX = (endPoint.x - startPoint.x) / lineNum; //每次增加的x偏移量
            float moveY = (endPoint.y - startPoint.y) / lineNum; //每次增加的y偏移量

            offsetPoint.set(startPoint);
            offsetPoint.offset(moveX / 2, moveY / 2);

            for (int i = 0; i < (int) lineNum; i++) {
                //初始化分割线
                mPathInsideFragment.reset();
                // Each strip is 0.2 px thick and, before transforming, spans from -width to
                // 2*width along x, three view widths in all, so after rotation it still reaches
                // across the curve.
                mPathInsideFragment.addRect(-width, -0.1f, width * 2, 0.1f, Path.Direction.CW);
                //将分割线 移动到着色直线上
                mPathInside.reset();
                mRotateMatrix.reset();
                // Translating first and then rotating about the new position keeps the strip
                // passing through offsetPoint, tilted by the chord's angle.
                mRotateMatrix.postTranslate(offsetPoint.x, offsetPoint.y); //分割线先移动到着色线段的起点
                mRotateMatrix.postRotate(degree, offsetPoint.x, offsetPoint.y); //分割线旋转
                mPathInsideFragment.transform(mRotateMatrix);
                //获取分割线和带状曲线的交集
                mPathIntersect.reset();
                // Path.op intersects the strip with the curve's filled area, keeping the part of
                // the strip inside the curve.
                mPathIntersect.op(mPathInsideFragment, path, Path.Op.INTERSECT);
                //获取交集部分的边界框
                mPathIntersect.computeBounds(mPathInsideBound, true);
                // Only odd steps are kept, which gives ten segments with gaps between them. Each
                // segment is a diagonal of the intersection's bounding box, and the sign of degree
                // picks the diagonal that follows the strip's tilt on a y-down screen.
                if (i % 2 != 0) {
                    if (degree >= 0) {
                        mPathInside.moveTo(mPathInsideBound.left, mPathInsideBound.top);
                        mPathInside.lineTo(mPathInsideBound.right, mPathInsideBound.bottom);
                    } else {
                        mPathInside.moveTo(mPathInsideBound.left, mPathInsideBound.bottom);
                        mPathInside.lineTo(mPathInsideBound.right, mPathInsideBound.top);
                    }
                    mDrawCurveInsidePath.addPath(mPathInside);
                }
                //将分割线移动一个单位
                offsetPoint.offset(moveX, moveY);
            }
            // All kept segments are collected into one path and drawn in a single call.
            canvas.drawPath(mDrawCurveInsidePath, paint);
        }

    }

    /**
     * Signed angle in degrees from beginVector to endVector, taken as atan2 of their cross and dot
     * products, in the range -180 to 180. Example: (1,0) to (1,1) gives 45, which on a y-down
     * screen is a clockwise turn.
     */
    public float AngleBetweenDegreeValue(PointF beginVector, PointF endVector) {
        double ANS;
        ANS = Math.atan2(
                beginVector.x * endVector.y - endVector.x * beginVector.y,
                beginVector.x * endVector.x + beginVector.y * endVector.y) * (180 / Math.PI);
        // Converts the double result to float by way of its decimal string.
        return Float.parseFloat(String.valueOf(ANS));
    }

    /**
     * Draws a solid stroke unless isDash is set, over the full length between the points, without
     * the end trimming that drawDashLine applies.
     */
    private void drawNormalLine(Canvas canvas, Paint paint, PointF pointF1, PointF pointF2, boolean isCurrent, float distance, boolean isDash) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(2 * density);
        if (isDash) {
            paint.setPathEffect(dashPathEffect);
        }

        path.reset();
        path.moveTo(pointF1.x, pointF1.y);
        path.lineTo(pointF2.x, pointF2.y);
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制线加虚线
     */
    private void drawDashLine(Canvas canvas, Paint paint, PointF pointF1, PointF pointF2, boolean isCurrent, float distance, boolean isDash) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(2 * density);
        if (isDash) {
            paint.setPathEffect(dashPathEffect);
        }

        path.reset();
        // Segments of 28*density or less are not drawn at all. Longer ones run between the points
        // MathUtil.getNearestCirPoint returns for a 17*density radius at each end. Example: with
        // density 2 the cutoff is 56 px and the radius 34 px.
        if (distance > 28 * density) {//17+11
            PointF startPoint = MathUtil.getNearestCirPoint(pointF2, pointF1, density * 17.0, pointF1);
            path.moveTo(startPoint.x, startPoint.y);
            startPoint = MathUtil.getNearestCirPoint(pointF1, pointF2, density * 17.0, pointF2);
            path.lineTo(startPoint.x, startPoint.y);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 绘制两点线段(去除圆点部分)
     */
    private void drawDashLine(Canvas canvas, Paint paint, PointF pointF1, PointF pointF2, boolean isCurrent) {
        // Unlike the overload above, this one is always dashed and is drawn at any length, with
        // the same 17*density handling at each end.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(2 * density);
        paint.setPathEffect(dashPathEffect);

        path.reset();
        PointF startPoint = MathUtil.getNearestCirPoint(pointF2, pointF1, density * 17.0, pointF1);
        path.moveTo(startPoint.x, startPoint.y);
        startPoint = MathUtil.getNearestCirPoint(pointF1, pointF2, density * 17.0, pointF2);
        path.lineTo(startPoint.x, startPoint.y);
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制椭圆
     */
    private void drawEllipse(Canvas canvas, Paint paint, PointF pointF1, PointF pointF2, PointF pointF3, PointF pointF4, boolean isCurrent) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(2 * density);
        paint.setPathEffect(dashPathEffect);

        // Cells 1 and 3 give the centre and one diameter; cells 2 and 4 give only the other
        // diameter and do not affect position or rotation. Example: cells 1 (100,200), 3
        // (300,200), 2 (200,150) and 4 (200,250) give centre (200,200), radii 100 and 50, and no
        // rotation.
        PointF center = center(pointF1, pointF3);
        float lengthH = spacing(pointF1, pointF3);
        float lengthV = spacing(pointF2, pointF4);
        float rx = lengthH / 2;
        float ry = lengthV / 2;
        // The rotation comes from the slope of the axis from cell 1 to cell 3. When the two cells
        // share an x but not a y, the float division gives an infinity and atan returns ±90
        // degrees, so a vertical axis still lines up.
        float atan = (float) Math.atan((pointF1.y - pointF3.y) / (pointF1.x - pointF3.x));

        // save and restore confine the translate and rotate to this one oval.
        canvas.save();
        canvas.translate(center.x, center.y); //移动画布中心点
        canvas.rotate((float) Math.toDegrees(atan)); //旋转画布
        canvas.drawOval(new RectF(-rx, -ry, rx, ry), paint);
        canvas.restore();
    }

    /**
     * 绘制血管内中膜厚度矩形(自动)
     */
    private void drawIMTAutoRect(Canvas canvas, Paint paint, PointF pointF1, PointF pointF2, boolean isCurrent) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Unselected rectangles are drawn in the transparent colour, so they are invisible even
        // though the draw call still runs.
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : Color.TRANSPARENT);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(pointF1.x, pointF1.y, pointF2.x, pointF2.y, paint);
    }

    /**
     * 绘制血管内中膜厚度外膜边缘
     */
    private void drawAdventitia(Canvas canvas, Paint paint, List<PercentPoint> adventitia) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.colorAdventitia));
        paint.setStrokeWidth(1 * density);

        int width = getWidth();
        int height = getHeight();

        path.reset();

        // The first point starts the polyline and each later point extends it; an empty list
        // leaves the path empty, so nothing is drawn. drawIntima below works the same way with the
        // intima colour.
        boolean first = true;
        for (PercentPoint temp : adventitia) {
            if (first) {
                first = false;
                path.moveTo(temp.x * width, temp.y * height);
            } else {
                path.lineTo(temp.x * width, temp.y * height);
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制血管内中膜厚度内膜边缘
     */
    private void drawIntima(Canvas canvas, Paint paint, List<PercentPoint> intima) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.colorIntima));
        paint.setStrokeWidth(1 * density);

        int width = getWidth();
        int height = getHeight();

        path.reset();

        boolean first = true;
        for (PercentPoint temp : intima) {
            if (first) {
                first = false;
                path.moveTo(temp.x * width, temp.y * height);
            } else {
                path.lineTo(temp.x * width, temp.y * height);
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制触摸点周围区域
     */
    private void drawTouchPointArea(Canvas canvas, Paint paint, PointF pointF, boolean isCurrent) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.transparent));
        paint.setStrokeWidth(1 * density);
        float radius = 36 * density;
        canvas.drawCircle(pointF.x, pointF.y, radius, paint);
    }

    /**
     * 绘制触点十字光标
     */
    private void drawCrossPoint(Canvas canvas, Paint paint, PointF pointF, boolean isCurrent) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(isCurrent ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.transparent));
        paint.setStrokeWidth(2 * density);

        // Each crosshair arm reaches 16*density on either side of the point.
        float length = 16 * density;
        path.reset();
        path.moveTo(pointF.x - length, pointF.y);
        path.lineTo(pointF.x + length, pointF.y);
        path.moveTo(pointF.x, pointF.y - length);
        path.lineTo(pointF.x, pointF.y + length);
        canvas.drawPath(path, paint);
    }

    /**
     * 圆形有效点击范围
     *
     * @return
     */
    private boolean isPointPressed(PointF mPoint, float x, float y) {
        float distance = 36 * density;
        double d = Math.sqrt((mPoint.x - x) * (mPoint.x - x) + (mPoint.y - y) * (mPoint.y - y));
        if (d < distance) return true;
        return false;
    }

    /**
     * Euclidean distance between two points; drawEllipse uses it for the axis lengths.
     */
    private float spacing(PointF point1, PointF point2) {
        float x = point1.x - point2.x;
        float y = point1.y - point2.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of two points; drawEllipse uses it as the centre.
     */
    private PointF center(PointF point1, PointF point2) {
        return new PointF((point1.x + point2.x) / 2, (point1.y + point2.y) / 2);
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

}
