/*
 * A drawing and touch layer for measurement markers whose node positions are stored as fractions
 * of the view size. The owner hands in one list per measurement type, plus the UUID of the
 * selected item, through setters that each trigger a redraw. onDraw turns every node into pixels
 * by multiplying by the current width and height, then paints nodes, dashed guides and index
 * numbers. onTouchEvent grabs the nearest node of the selected item on DOWN and reports its new
 * fractional position to the listener on DOWN and on each MOVE. It hides the magnifier and
 * releases the node on UP or CANCEL, and the owner is expected to push updated lists back through
 * the setters.
 */
package com.selletix.android.pu.View.Home;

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
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasurePWAutoTraceResult;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.MeasureNodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MeasureDView extends BaseView {

    /**
     * Receives magnifier show and hide calls, single taps and node position changes from
     * onTouchEvent and notifyListener. While it is null, touches are still handled, but nothing is
     * reported.
     */
    private MeasureView.IMeasureViewListener listener;

    public void setListener(MeasureView.IMeasureViewListener listener) {
        this.listener = listener;
    }

    /**
     * Compared with each item's index() in isCurrentHeartRateMeasure to decide whether the
     * heart-rate tip is drawn; setting it redraws the view.
     */
    private int currentMeasureIndex;

    public void setCurrentMeasureIndex(int currentMeasureIndex) {
        this.currentMeasureIndex = currentMeasureIndex;
        invalidate();
    }

    /**
     * UUID of the selected measurement item. Drawing highlights items whose uuid() equals it, and
     * onTouchEvent only treats nodes of those items as candidates for dragging.
     */
    private UUID currentMeasureItemCellUUID;

    /**
     * A null argument is ignored, so once a UUID has been set this setter cannot clear it; it can
     * only switch to another item.
     */
    public void setCurrentMeasureItemCellUUID(UUID uuid) {
        if(uuid!=null) {
            this.currentMeasureItemCellUUID = uuid;
            invalidate();
        }
    }

    /**
     * This setter and the ones below keep the caller's list object itself, so changes the caller
     * makes to it later show up on the next draw. Each then calls invalidate so the new data is
     * painted.
     */
    public void setMeasurePoints(List<MeasurePoint> measurePoints) {
        this.measurePoints = measurePoints;
        invalidate();
    }

    public void setMeasureTraces(List<MeasureTrace> measureTraces) {
        this.measureTraces = measureTraces;
        invalidate();
    }

    public void setMeasureHLikes(List<MeasureHLike> measureHLikes) {
        this.measureHLikes = measureHLikes;
        invalidate();
    }

    public void setMeasureAccelerations(List<MeasureLine> measureAccelerations) {
        this.measureAccelerations = measureAccelerations;
        invalidate();
    }

    public void setMeasurePWHeartRates(List<MeasureHLike> measurePWHeartRates) {
        this.measurePWHeartRates = measurePWHeartRates;
        invalidate();
    }

    public void setMeasurePWAutTraces(List<MeasureHLike> measurePWAutTraces) {
        this.measurePWAutTraces = measurePWAutTraces;
        invalidate();
    }

    public void setMeasurePWVolumeFlows(List<MeasureHLike> measurePWVolumeFlows) {
        this.measurePWVolumeFlows = measurePWVolumeFlows;
        invalidate();
    }

    public void setMeasurePWAutoTraceResults(List<MeasurePWAutoTraceResult> measurePWAutoTraceResults) {
        this.measurePWAutoTraceResults = measurePWAutoTraceResults;
        invalidate();
    }

    public void setMeasureMHeartRates(List<MeasureHLike> measureMHeartRates) {
        this.measureMHeartRates = measureMHeartRates;
        invalidate();
    }

    public void setMeasureDPHTs(List<MeasureHLike> measureDPHTs) {
        this.measureDPHTs = measureDPHTs;
        invalidate();
    }

    /**
     * One Paint and one Path are shared by every draw helper, which is why each helper starts with
     * paint.reset() and path.reset(); without that, a text size or dash effect set by one helper
     * would carry over into the next.
     */
    private Paint paint=new Paint();
    private Path path=new Path();

    /**
     * Node positions in all these lists are PercentPoint fractions, which are multiplied by
     * getWidth() and getHeight() at draw and touch time. A node at (0.25, 0.5) in a 800x400 view
     * is therefore drawn at (200, 200).
     */
    List<MeasurePoint> measurePoints=new ArrayList<MeasurePoint>();
    List<MeasureHLike> measureHLikes=new ArrayList<MeasureHLike>();
    List<MeasureHLike> measurePWHeartRates=new ArrayList<MeasureHLike>();
    List<MeasureLine> measureAccelerations=new ArrayList<MeasureLine>();
    List<MeasureHLike> measurePWAutTraces=new ArrayList<MeasureHLike>();
    //自动追踪结果，用于绘制轮廓及标记
    List<MeasurePWAutoTraceResult> measurePWAutoTraceResults=new ArrayList<MeasurePWAutoTraceResult>();
    List<MeasureHLike> measureMHeartRates=new ArrayList<MeasureHLike>();

    List<MeasureTrace> measureTraces=new ArrayList<MeasureTrace>();

    /**
     * Fixed top-edge y, in density units, at which the index numbers of PW auto-trace and PW
     * volume-flow items are drawn; with density 2 this is 30 px from the top.
     */
    private static final int indexYValue= 15;

    private List<MeasureHLike> measureDPHTs=new ArrayList<>();

    List<MeasureHLike> measurePWVolumeFlows=new ArrayList<MeasureHLike>();
    List<MeasurePWAutoTraceResult> measurePWVolumeFlowResults=new ArrayList<MeasurePWAutoTraceResult>();

    /**
     * Both effects share the dash pattern set up in the constructor and differ only in phase;
     * dashPathEffect2 is used only by drawAutoTraceDashLine.
     */
    DashPathEffect dashPathEffect;
    DashPathEffect dashPathEffect2;

    private Context context;

    /**
     * Scale factor from the screen's horizontal dots per inch, used to size strokes, text, arm
     * lengths and thresholds.
     */
    private float density;

    /**
     * Pixel radius derived from Constants.kPUMeasurePointTouchRadius; drawTouchPointArea uses it
     * as a circle radius and drawTouchPointRect uses half of it as a band half-width.
     */
    float press_radius;

    public MeasureDView(Context context) {
        this(context, null);
    }

    public MeasureDView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeasureDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context=context;

        // xdpi divided by 160 gives a factor relative to a 160 dpi screen: a screen reporting 320
        // xdpi gives density 2, so a 20*density dash is 40 px long.
        density = getResources().getDisplayMetrics().xdpi;
        density/=160.0f;

        press_radius=density*Constants.kPUMeasurePointTouchRadius;

        // Dash pattern of 20*density on and 10*density off, starting at the beginning of a dash;
        // with density 2 that is 40 px dashes and 20 px gaps.
        dashPathEffect=new DashPathEffect(new float[]{density*20, density*10}, density*0);
        // A phase of 20*density equals the dash length, so this pattern starts at the beginning of
        // the gap instead of the dash; lines drawn with it begin with a blank stretch.
        dashPathEffect2=new DashPathEffect(new float[]{density*20, density*10}, density*20);

    }

    /**用于初始化触摸点位置*/
    private PointF pointF_touch=new PointF();
    /**
     * True between DOWN and UP or CANCEL; it gates the position reports made after the switch in
     * onTouchEvent.
     */
    private boolean motien_event_action_down=false;
    /**
     * Time of the last DOWN, compared on UP with Constants.kPUMeasureSingleTapTimeMillis to
     * recognise a single tap.
     */
    private long currentTimeMillis;
    /**
     * Set only on DOWN and cleared on UP or CANCEL. While non-null, moves are reported for this node and it
     * is drawn as pressed.
     */
    private UUID currentUUID;//当前被点中并移动的有效的MeasureCell的UUID
    /**
     * Pixel position of the grabbed node at DOWN time. notifyListener adds the finger's
     * displacement to this fixed start, not to the node's latest position.
     */
    private PointF pointF_current=new PointF();
    /**
     * Scratch point for the UP position checked in moved().
     */
    private PointF pointF_move=new PointF();
    /**
     * Scratch points reused by both onTouchEvent and onDraw; each use sets them before reading, so
     * no value is carried between the two.
     */
    private PointF pointF1=new PointF();
    private PointF pointF2=new PointF();
    /**
     * Top-edge anchors for index numbers; onDraw replaces them with new PointF objects on each
     * use.
     */
    private PointF pointFIndex1=new PointF();
    private PointF pointFIndex2=new PointF();
    /**
     * The same PercentPoint instance is filled and handed to the listener on every report, so a
     * listener that keeps it sees it change on the next move.
     */
    private PercentPoint percentPoint=new PercentPoint();
    /**
     * DOWN picks a node and reports its start position, MOVE reports dragged positions, and UP or
     * CANCEL release the node. The return value keeps the gesture coming to this view while a node
     * is held.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Start value far above any on-screen distance, so the first candidate node always becomes
        // the nearest. nearestDistance is carried across all the lists below, so the search finds the nearest
        // node over every measurement type, in the order the loops run.
        float nearestDistance=Integer.MAX_VALUE;
        // Masking strips the pointer-index bits, so multi-touch pointer actions do not match DOWN
        // or MOVE here and are ignored.
        int eventAction=event.getAction()&MotionEvent.ACTION_MASK;
        switch (eventAction){
            case MotionEvent.ACTION_DOWN://单点
                motien_event_action_down=true;

                currentTimeMillis=System.currentTimeMillis();

                final int viewWidth=getWidth();
                final int viewHeight=getHeight();

                // The finger's DOWN position, the reference for both the nearest-node search and
                // the drag offset in notifyListener.
                pointF_touch.set(event.getX(),event.getY());

                // Cleared first, so a DOWN that finds no candidate node leaves nothing grabbed and
                // sends no position report.
                currentUUID=null;

                // No distance limit is applied, so a DOWN anywhere in the view grabs the nearest
                // node of the selected item. Lists are scanned from last to first with a strict
                // less-than, so on equal distances the item later in the list, which onDraw paints
                // on top, keeps the grab.
                for (int i=measurePoints.size()-1;i>=0;i--) {
                    MeasurePoint measurePoint = measurePoints.get(i);
                    // Only the currently selected item's nodes are candidates; nodes of other
                    // items can never be grabbed.
                    if (measurePoint.uuid().compareTo(currentMeasureItemCellUUID) == 0) {

                        PercentPoint pp = measurePoint.getMeasureCell1().getPercentPoint();
                        // Fraction to pixels, e.g. pp (0.5, 0.25) in a 1000x600 view gives (500,
                        // 150), which is then measured against the touch point.
                        pointF1.set(viewWidth * pp.x, viewHeight * pp.y);

                        float d = MathUtil.distance4PointF(pointF1, pointF_touch);
                        if (d < nearestDistance) {
                            nearestDistance = d;
                            currentUUID = measurePoint.getMeasureCell1().getUUID();
                            pointF_current.set(pointF1);
                        }
                    }
                }

                // A trace grabs node 1 while its click count is 0 and node 2 otherwise, whatever
                // the distance. nearestDistance is left unchanged here, so any later list that has a candidate
                // node takes over from the trace node.
                for (int i=measureTraces.size()-1;i>=0;i--) {
                    MeasureTrace measureTrace = measureTraces.get(i);
                    if (measureTrace.uuid().compareTo(currentMeasureItemCellUUID) == 0) {

                        PercentPoint pp1 = measureTrace.getMeasureCell1().getPercentPoint();
                        PercentPoint pp2 = measureTrace.getMeasureCell2().getPercentPoint();

                        if(measureTrace.getClickNum()==0) {
                            pointF1.set(viewWidth * pp1.x, viewHeight * pp1.y);
                            currentUUID=measureTrace.getMeasureCell1().getUUID();
                            pointF_current.set(pointF1);
                        }else{
                            pointF2.set(viewWidth * pp2.x, viewHeight * pp2.y);
                            currentUUID=measureTrace.getMeasureCell2().getUUID();
                            pointF_current.set(pointF2);
                        }
                    }
                }

                // Both nodes of a two-node item are tested against the running nearest distance,
                // node 1 first; because the test is strict, node 2 only wins when it is closer, so
                // on a tie node 1 is grabbed.
                for (int i=measureHLikes.size()-1;i>=0;i--) {
                    MeasureHLike measureHLike = measureHLikes.get(i);
                    if (measureHLike.uuid().compareTo(currentMeasureItemCellUUID) == 0) {

                        PercentPoint pp1 = measureHLike.getMeasureCell1().getPercentPoint();
                        PercentPoint pp2 = measureHLike.getMeasureCell2().getPercentPoint();

                        pointF1.set(viewWidth * pp1.x, viewHeight * pp1.y);
                        pointF2.set(viewWidth * pp2.x, viewHeight * pp2.y);

                        float d1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                        float d2 = MathUtil.distance4PointF(pointF2, pointF_touch);

                        if (d1 < nearestDistance) {
                            nearestDistance = d1;
                            currentUUID = measureHLike.getMeasureCell1().getUUID();
                            pointF_current.set(pointF1);
                        }

                        if (d2 < nearestDistance) {
                            nearestDistance = d2;
                            currentUUID = measureHLike.getMeasureCell2().getUUID();
                            pointF_current.set(pointF2);
                        }

                    }
                }

                for (int i=measureDPHTs.size()-1;i>=0;i--) {
                    MeasureHLike measureDPHT = measureDPHTs.get(i);
                    if (measureDPHT.uuid().compareTo(currentMeasureItemCellUUID) == 0) {

                        PercentPoint pp1 = measureDPHT.getMeasureCell1().getPercentPoint();
                        PercentPoint pp2 = measureDPHT.getMeasureCell2().getPercentPoint();

                        pointF1.set(viewWidth * pp1.x, viewHeight * pp1.y);
                        pointF2.set(viewWidth * pp2.x, viewHeight * pp2.y);

                        float d1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                        float d2 = MathUtil.distance4PointF(pointF2, pointF_touch);

                        // A DPHT picks its node by click count, not by distance, and sets nearestDistance to
                        // that node's distance. Later lists replace it only with a node that is
                        // closer still. A click count other than 0 or 1 grabs nothing from this
                        // item.
                        if(measureDPHT.gethLikeClickNum()==0) {
                            currentUUID = measureDPHT.getMeasureCell1().getUUID();
                            pointF_current.set(pointF1);
                            nearestDistance=d1;
                        }
                        if(measureDPHT.gethLikeClickNum()==1) {
                            currentUUID = measureDPHT.getMeasureCell2().getUUID();
                            pointF_current.set(pointF2);
                            nearestDistance=d2;
                        }
                    }
                }

                // Acceleration lines use the same nearest-node rule over both endpoints,
                // continuing from the distance left by the earlier lists.
                for (int i=measureAccelerations.size()-1;i>=0;i--) {
                    MeasureLine measureLine = measureAccelerations.get(i);
                    if (measureLine.uuid().compareTo(currentMeasureItemCellUUID) == 0) {

                        PercentPoint pp1 = measureLine.getMeasureCell1().getPercentPoint();
                        PercentPoint pp2 = measureLine.getMeasureCell2().getPercentPoint();

                        pointF1.set(viewWidth * pp1.x, viewHeight * pp1.y);
                        pointF2.set(viewWidth * pp2.x, viewHeight * pp2.y);

                        float d1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                        float d2 = MathUtil.distance4PointF(pointF2, pointF_touch);

                        if (d1 < nearestDistance) {
                            nearestDistance = d1;
                            currentUUID = measureLine.getMeasureCell1().getUUID();
                            pointF_current.set(pointF1);
                        }

                        if (d2 < nearestDistance) {
                            nearestDistance = d2;
                            currentUUID = measureLine.getMeasureCell2().getUUID();
                            pointF_current.set(pointF2);
                        }
                    }
                }

                // PW auto-trace items use the same two-node nearest rule; their nodes are
                // grabbable even though onDraw shows their nodes only while selected.
                for (int i=measurePWAutTraces.size()-1;i>=0;i--) {
                    MeasureHLike measureHLike = measurePWAutTraces.get(i);
                    if (measureHLike.uuid().compareTo(currentMeasureItemCellUUID) == 0) {

                        PercentPoint pp1 = measureHLike.getMeasureCell1().getPercentPoint();
                        PercentPoint pp2 = measureHLike.getMeasureCell2().getPercentPoint();

                        pointF1.set(viewWidth * pp1.x, viewHeight * pp1.y);
                        pointF2.set(viewWidth * pp2.x, viewHeight * pp2.y);

                        float d1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                        float d2 = MathUtil.distance4PointF(pointF2, pointF_touch);

                        if (d1 < nearestDistance) {
                            nearestDistance = d1;
                            currentUUID = measureHLike.getMeasureCell1().getUUID();
                            pointF_current.set(pointF1);
                        }

                        if (d2 < nearestDistance) {
                            nearestDistance = d2;
                            currentUUID = measureHLike.getMeasureCell2().getUUID();
                            pointF_current.set(pointF2);
                        }

                    }
                }

                // PW volume-flow items use the same two-node nearest rule as the auto traces
                // above.
                for (int i=measurePWVolumeFlows.size()-1;i>=0;i--) {
                    MeasureHLike measureHLike = measurePWVolumeFlows.get(i);
                    if (measureHLike.uuid().compareTo(currentMeasureItemCellUUID) == 0) {

                        PercentPoint pp1 = measureHLike.getMeasureCell1().getPercentPoint();
                        PercentPoint pp2 = measureHLike.getMeasureCell2().getPercentPoint();

                        pointF1.set(viewWidth * pp1.x, viewHeight * pp1.y);
                        pointF2.set(viewWidth * pp2.x, viewHeight * pp2.y);

                        float d1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                        float d2 = MathUtil.distance4PointF(pointF2, pointF_touch);

                        if (d1 < nearestDistance) {
                            nearestDistance = d1;
                            currentUUID = measureHLike.getMeasureCell1().getUUID();
                            pointF_current.set(pointF1);
                        }

                        if (d2 < nearestDistance) {
                            nearestDistance = d2;
                            currentUUID = measureHLike.getMeasureCell2().getUUID();
                            pointF_current.set(pointF2);
                        }
                    }
                }

                // PW heart-rate items use the same two-node nearest rule.
                for (int i=measurePWHeartRates.size()-1;i>=0;i--) {
                    MeasureHLike measureHLike = measurePWHeartRates.get(i);
                    if (measureHLike.uuid().compareTo(currentMeasureItemCellUUID) == 0) {

                        PercentPoint pp1 = measureHLike.getMeasureCell1().getPercentPoint();
                        PercentPoint pp2 = measureHLike.getMeasureCell2().getPercentPoint();

                        pointF1.set(viewWidth * pp1.x, viewHeight * pp1.y);
                        pointF2.set(viewWidth * pp2.x, viewHeight * pp2.y);

                        float d1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                        float d2 = MathUtil.distance4PointF(pointF2, pointF_touch);

                        if (d1 < nearestDistance) {
                            nearestDistance = d1;
                            currentUUID = measureHLike.getMeasureCell1().getUUID();
                            pointF_current.set(pointF1);
                        }

                        if (d2 < nearestDistance) {
                            nearestDistance = d2;
                            currentUUID = measureHLike.getMeasureCell2().getUUID();
                            pointF_current.set(pointF2);
                        }

                    }
                }

                // M heart-rate items are the last list scanned, so they win over any earlier
                // candidate that is farther from the finger.
                for (int i=measureMHeartRates.size()-1;i>=0;i--) {
                    MeasureHLike measureHLike = measureMHeartRates.get(i);
                    if (measureHLike.uuid().compareTo(currentMeasureItemCellUUID) == 0) {

                        PercentPoint pp1 = measureHLike.getMeasureCell1().getPercentPoint();
                        PercentPoint pp2 = measureHLike.getMeasureCell2().getPercentPoint();

                        pointF1.set(viewWidth * pp1.x, viewHeight * pp1.y);
                        pointF2.set(viewWidth * pp2.x, viewHeight * pp2.y);

                        float d1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                        float d2 = MathUtil.distance4PointF(pointF2, pointF_touch);

                        if (d1 < nearestDistance) {
                            nearestDistance = d1;
                            currentUUID = measureHLike.getMeasureCell1().getUUID();
                            pointF_current.set(pointF1);
                        }

                        if (d2 < nearestDistance) {
                            nearestDistance = d2;
                            currentUUID = measureHLike.getMeasureCell2().getUUID();
                            pointF_current.set(pointF2);
                        }

                    }
                }

                // The magnifier is shown only when a node was actually grabbed; a DOWN on empty
                // space does not show it.
                if (listener != null && currentUUID!=null ) {
                    listener.OnShowMeasureMagnifier(true, true);
                }

                break;
            // Nothing is done inside the switch for moves; the drag report is sent by the check
            // after the switch.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the flag first means the post-switch check sends no position report for
                // the UP event.
                motien_event_action_down=false;

                //按下到抬起时间很短且没有移动，视为单击
                if(System.currentTimeMillis()-currentTimeMillis<Constants.kPUMeasureSingleTapTimeMillis){
                    // A tap needs both a short press and a finger that stayed within
                    // density*kPUMeasureSingleTapMove of the DOWN point; the tap is reported
                    // whether or not a node was grabbed.
                    if(!moved(event)) {
                        if (listener != null) {
                            listener.OnMeasureViewSingleTap(event);
                        }
                    }
                }

                // The magnifier is hidden on every UP, even when none was shown, and the grabbed
                // node is released so onDraw stops drawing it as pressed.
                if(listener!=null)listener.OnShowMeasureMagnifier(false,true);
                currentUUID=null;//触点解除
                invalidate();
                break;
            // CANCEL releases the node and hides the magnifier like UP, but never reports a tap.
            case MotionEvent.ACTION_CANCEL:
                motien_event_action_down=false;
                if(listener!=null)listener.OnShowMeasureMagnifier(false,true);
                currentUUID=null;
                invalidate();
                break;
        }
        // On DOWN this reports the grabbed node at its own position, since the displacement is
        // zero; on each MOVE it reports the dragged position. notifyListener itself does nothing
        // while no node is held.
        if( motien_event_action_down && (eventAction==MotionEvent.ACTION_DOWN||eventAction==MotionEvent.ACTION_MOVE)){
            notifyListener(event);
        }
        // Returning true while a node is held makes Android keep sending this gesture's MOVE and
        // UP events to this view; after UP clears currentUUID the result falls back to the base
        // class.
        return currentUUID!=null||super.onTouchEvent(event);
    }

    /**
     * Lists are painted in a fixed order, so later types are drawn over earlier ones: points,
     * H-likes, DPHTs, accelerations, M heart rates, PW heart rates, PW auto traces, PW volume
     * flows, auto-trace results, traces, then the heart-rate tip.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int viewWidth=getWidth();
        final int viewHeight=getHeight();

        // A single-point item gets a full-view crosshair only while selected, then its node and
        // index number.
        for (MeasurePoint measurePoint:measurePoints) {
            boolean selected=measurePoint.uuid().compareTo(currentMeasureItemCellUUID)==0;
            PercentPoint p1=measurePoint.getMeasureCell1().getPercentPoint();
            float x1=p1.x*viewWidth;
            float y1=p1.y*viewHeight;
            pointF1.set(x1,y1);
            boolean isPressed=isCurrentMovingPoint(measurePoint.getMeasureCell1());
            if(selected) {
                drawHorizontalVerticalDashLine(canvas,paint,pointF1);
            }
            // -1 is passed where the acceleration loop passes the node-to-node distance; every
            // other list here passes -1.
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isPressed, selected, measurePoint.index(),-1,density,true);
            drawIndex(canvas,paint,pointF1,measurePoint.index(),selected);
        }

        // Two-node H-like items get a connecting dashed line, a node at each end, one index beside
        // node 1, and a vertical guide through each node that stops short of the node.
        for (MeasureHLike measureHLike:measureHLikes) {
            boolean selected=measureHLike.uuid().compareTo(currentMeasureItemCellUUID)==0;
            // 第一个点的百分比转为像素值
            PercentPoint p1=measureHLike.getMeasureCell1().getPercentPoint();
            // 第二个点的百分比转为像素值
            PercentPoint p2=measureHLike.getMeasureCell2().getPercentPoint();
            float x1=p1.x*viewWidth;
            float y1=p1.y*viewHeight;
            float x2=p2.x*viewWidth;
            float y2=p2.y*viewHeight;
            pointF1.set(x1,y1);
            pointF2.set(x2,y2);
            // 根据像素值进行画线
            drawDashLine(canvas,paint,pointF1,pointF2,selected);
            // 根据像素值进行画点
            boolean isPressed1=isCurrentMovingPoint(measureHLike.getMeasureCell1());
            boolean isPressed2=isCurrentMovingPoint(measureHLike.getMeasureCell2());
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isPressed1, selected, measureHLike.index(),-1,density,true);
            drawIndex(canvas,paint,pointF1,measureHLike.index(),selected);
            drawVerticalDashLine(canvas,paint,pointF1,selected);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isPressed2, selected, measureHLike.index(),-1,density,true);
            drawVerticalDashLine(canvas,paint,pointF2,selected);
        }

        // DPHT items draw their lines first and nodes last, so the nodes sit on top of the dashed
        // guides.
        for (MeasureHLike measureHLike:measureDPHTs) {
            boolean selected=measureHLike.uuid().compareTo(currentMeasureItemCellUUID)==0;
            // 第一个点的百分比转为像素值
            PercentPoint p1=measureHLike.getMeasureCell1().getPercentPoint();
            // 第二个点的百分比转为像素值
            PercentPoint p2=measureHLike.getMeasureCell2().getPercentPoint();
            float x1=p1.x*viewWidth;
            float y1=p1.y*viewHeight;
            float x2=p2.x*viewWidth;
            float y2=p2.y*viewHeight;
            pointF1.set(x1,y1);
            pointF2.set(x2,y2);
            // 根据像素值进行画点
            boolean isPressed1=isCurrentMovingPoint(measureHLike.getMeasureCell1());
            boolean isPressed2=isCurrentMovingPoint(measureHLike.getMeasureCell2());
            // 根据像素值进行画线
            drawDashLine(canvas,paint,pointF1,pointF2,selected);
            drawVerticalDashLine(canvas,paint,pointF1,selected);
            drawVerticalDashLine(canvas,paint,pointF2,selected);
            drawIndex(canvas,paint,pointF1,measureHLike.index(),selected);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1,isPressed1,selected,measureHLike.index(),-1,density,true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2,isPressed2,selected,measureHLike.index(),-1,density,true);
        }

        // Accelerations draw no vertical guides; the pixel distance between the two nodes is
        // passed to drawMeasureNote for both nodes.
        for (MeasureLine measureLine:measureAccelerations) {
            // 第一个点的百分比转为像素值
            PercentPoint p1=measureLine.getMeasureCell1().getPercentPoint();
            // 第二个点的百分比转为像素值
            PercentPoint p2=measureLine.getMeasureCell2().getPercentPoint();
            float x1=p1.x*viewWidth;
            float y1=p1.y*viewHeight;
            float x2=p2.x*viewWidth;
            float y2=p2.y*viewHeight;
            pointF1.set(x1,y1);
            pointF2.set(x2,y2);
            // 根据像素值进行画点
            boolean isPressed1=isCurrentMovingPoint(measureLine.getMeasureCell1());
            boolean isPressed2=isCurrentMovingPoint(measureLine.getMeasureCell2());
            //两点之间的距离
            float distance=MathUtil.distance4PointF(pointF1,pointF2);
            // 根据像素值进行画线
            boolean selected=measureLine.uuid().compareTo(currentMeasureItemCellUUID)==0;
            drawDashLine(canvas,paint,pointF1,pointF2,selected);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isPressed1,selected,measureLine.index(),distance,density,true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isPressed2,selected,measureLine.index(),distance,density,true);
            drawIndex(canvas,paint,pointF1,measureLine.index(),selected);
        }

        // M heart-rate items are drawn like DPHT items: connecting line, vertical guides through
        // both nodes, index at node 1, then both nodes.
        for (MeasureHLike measureHLike:measureMHeartRates) {
            boolean selected=measureHLike.uuid().compareTo(currentMeasureItemCellUUID)==0;
            // 第一个点的百分比转为像素值
            PercentPoint p1=measureHLike.getMeasureCell1().getPercentPoint();
            // 第二个点的百分比转为像素值
            PercentPoint p2=measureHLike.getMeasureCell2().getPercentPoint();
            float x1=p1.x*viewWidth;
            float y1=p1.y*viewHeight;
            float x2=p2.x*viewWidth;
            float y2=p2.y*viewHeight;
            pointF1.set(x1,y1);
            pointF2.set(x2,y2);
            // 根据像素值进行画点
            boolean isPressed1=isCurrentMovingPoint(measureHLike.getMeasureCell1());
            boolean isPressed2=isCurrentMovingPoint(measureHLike.getMeasureCell2());
            // 根据像素值进行画线
            drawDashLine(canvas,paint,pointF1,pointF2,selected);
            drawVerticalDashLine(canvas,paint,pointF1,selected);
            drawVerticalDashLine(canvas,paint,pointF2,selected);
            drawIndex(canvas,paint,pointF1,measureHLike.index(),selected);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1,isPressed1,selected,measureHLike.index(),-1,density,true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2,isPressed2,selected,measureHLike.index(),-1,density,true);
        }

        // PW heart-rate items use the same drawing steps as the M heart-rate items.
        for (MeasureHLike measureHLike:measurePWHeartRates) {
            boolean selected=measureHLike.uuid().compareTo(currentMeasureItemCellUUID)==0;
            // 第一个点的百分比转为像素值
            PercentPoint p1=measureHLike.getMeasureCell1().getPercentPoint();
            // 第二个点的百分比转为像素值
            PercentPoint p2=measureHLike.getMeasureCell2().getPercentPoint();
            float x1=p1.x*viewWidth;
            float y1=p1.y*viewHeight;
            float x2=p2.x*viewWidth;
            float y2=p2.y*viewHeight;
            pointF1.set(x1,y1);
            pointF2.set(x2,y2);
            // 根据像素值进行画点
            boolean isPressed1=isCurrentMovingPoint(measureHLike.getMeasureCell1());
            boolean isPressed2=isCurrentMovingPoint(measureHLike.getMeasureCell2());
            // 根据像素值进行画线
            drawDashLine(canvas,paint,pointF1,pointF2,selected);
            drawVerticalDashLine(canvas,paint,pointF1,selected);
            drawVerticalDashLine(canvas,paint,pointF2,selected);
            drawIndex(canvas,paint,pointF1,measureHLike.index(),selected);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1,isPressed1,selected,measureHLike.index(),-1,density,true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2,isPressed2,selected,measureHLike.index(),-1,density,true);
        }

        // PW auto traces show their index numbers at the top edge instead of next to the nodes,
        // and show the nodes only while selected.
        for (MeasureHLike measureHLike:measurePWAutTraces) {
            boolean selected=measureHLike.uuid().compareTo(currentMeasureItemCellUUID)==0;
            // 第一个点的百分比转为像素值
            PercentPoint p1=measureHLike.getMeasureCell1().getPercentPoint();
            // 第二个点的百分比转为像素值
            PercentPoint p2=measureHLike.getMeasureCell2().getPercentPoint();
            float x1=p1.x*viewWidth;
            float y1=p1.y*viewHeight;
            float x2=p2.x*viewWidth;
            float y2=p2.y*viewHeight;
            pointF1.set(x1,y1);
            pointF2.set(x2,y2);
            // 根据像素值进行画点
            boolean isPressed1=isCurrentMovingPoint(measureHLike.getMeasureCell1());
            boolean isPressed2=isCurrentMovingPoint(measureHLike.getMeasureCell2());

            //序号固定画在顶部
            pointFIndex1 = new PointF(pointF1.x,density*indexYValue);
            drawIndex(canvas,paint,pointFIndex1,measureHLike.index(),selected);
            // Selected: both nodes, both top indices and the full guide set from
            // drawHorizontalDashLine.
            if(selected){
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isPressed1, selected, measureHLike.index(),-1,density,true);
                pointFIndex2 = new PointF(pointF2.x,density*indexYValue);
                drawIndex(canvas,paint,pointFIndex2,measureHLike.index(),selected);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isPressed2, selected, measureHLike.index(),-1,density,true);
                drawHorizontalDashLine(canvas,paint,pointF1,pointF2);
            }else{
                pointFIndex2 = new PointF(pointF2.x,density*indexYValue);//暂固定为此纵坐标
                drawIndex(canvas,paint,pointFIndex2,measureHLike.index(),selected);
                // Unselected: no nodes, only full-height vertical lines through each node's x,
                // without a gap around the node.
                drawNoNodeVerticalDashLine(canvas,paint,pointF1,selected);
                drawNoNodeVerticalDashLine(canvas,paint,pointF2,selected);
            }
        }

        // Volume flows are drawn exactly like the PW auto traces above, fetching the item by index
        // on each use.
        for (int i=0;i<measurePWVolumeFlows.size();i++){
            if(measurePWVolumeFlows.get(i) instanceof MeasureHLike) {
                boolean selected = measurePWVolumeFlows.get(i).uuid().compareTo(currentMeasureItemCellUUID) == 0;
                // 第一个点的百分比转为像素值
                PercentPoint p1 = measurePWVolumeFlows.get(i).getMeasureCell1().getPercentPoint();
                // 第二个点的百分比转为像素值
                PercentPoint p2 = measurePWVolumeFlows.get(i).getMeasureCell2().getPercentPoint();
                float x1 = p1.x * viewWidth;
                float y1 = p1.y * viewHeight;
                float x2 = p2.x * viewWidth;
                float y2 = p2.y * viewHeight;
                pointF1.set(x1, y1);
                pointF2.set(x2, y2);
                // 根据像素值进行画点
                boolean isPressed1 = isCurrentMovingPoint(measurePWVolumeFlows.get(i).getMeasureCell1());
                boolean isPressed2 = isCurrentMovingPoint(measurePWVolumeFlows.get(i).getMeasureCell2());

                //序号固定画在顶部
                pointFIndex1 = new PointF(pointF1.x, density * indexYValue);
                drawIndex(canvas, paint, pointFIndex1, measurePWVolumeFlows.get(i).index(), selected);
                if (selected) {
                    MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isPressed1, selected, measurePWVolumeFlows.get(i).index(), -1, density, true);
                    pointFIndex2 = new PointF(pointF2.x, density * indexYValue);
                    drawIndex(canvas, paint, pointFIndex2, measurePWVolumeFlows.get(i).index(), selected);
                    MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isPressed2, selected, measurePWVolumeFlows.get(i).index(), -1, density, true);
                    drawHorizontalDashLine(canvas, paint, pointF1, pointF2);
                } else {
                    pointFIndex2 = new PointF(pointF2.x, density * indexYValue);
                    drawIndex(canvas, paint, pointFIndex2, measurePWVolumeFlows.get(i).index(), selected);
                    drawNoNodeVerticalDashLine(canvas, paint, pointF1, selected);
                    drawNoNodeVerticalDashLine(canvas, paint, pointF2, selected);
                }
            }
        }

        // Each result draws its up and mean contours, plus a small gapless cross at the Vs and Vd
        // points; these results have no nodes and are not grabbable in onTouchEvent.
        for (MeasurePWAutoTraceResult measurePWAutoTraceResult:measurePWAutoTraceResults){
            pointF1.set(measurePWAutoTraceResult.getVsPoint().x*viewWidth,measurePWAutoTraceResult.getVsPoint().y*viewHeight);
            pointF2.set(measurePWAutoTraceResult.getVdPoint().x*viewWidth,measurePWAutoTraceResult.getVdPoint().y*viewHeight);
            boolean selected = measurePWAutoTraceResult.uuid().compareTo(currentMeasureItemCellUUID) == 0;
            drawAutoTraces(canvas, paint, measurePWAutoTraceResult.getUpContours());
            drawAutoTraces(canvas, paint, measurePWAutoTraceResult.getMeanContours());
            drawAutoTraceDashCross(canvas, paint, pointF1);
            drawAutoTraceDashCross(canvas, paint, pointF2);
        }

        // 遍历测量项对象的列表
        for (MeasureTrace measureTrace:measureTraces) {
            boolean selected = measureTrace.uuid().compareTo(currentMeasureItemCellUUID) == 0;
            // 第一个点的百分比转为像素值
            PercentPoint p1 = measureTrace.getMeasureCell1().getPercentPoint();
            // 第二个点的百分比转为像素值
            PercentPoint p2 = measureTrace.getMeasureCell2().getPercentPoint();
            float x1 = p1.x * viewWidth;
            float y1 = p1.y * viewHeight;
            float x2 = p2.x * viewWidth;
            float y2 = p2.y * viewHeight;
            pointF1.set(x1, y1);
            pointF2.set(x2, y2);
            boolean isPressed1 = isCurrentMovingPoint(measureTrace.getMeasureCell1());
            boolean isPressed2 = isCurrentMovingPoint(measureTrace.getMeasureCell2());
            // The crosshair of a selected trace marks the node chosen by click count, the same
            // node onTouchEvent grabs: node 1 at click count 0, node 2 otherwise.
            if(selected) {
                if(measureTrace.getClickNum()==0) {
                    drawHorizontalVerticalDashLine(canvas,paint,pointF1);
                }else{
                    drawHorizontalVerticalDashLine(canvas,paint,pointF2);
                }
            }
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, isPressed1, selected, measureTrace.index(),-1,density,true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, isPressed2, selected, measureTrace.index(),-1,density,true);
            drawIndex(canvas, paint, pointF1, measureTrace.index(), selected);
            drawAutoTraces(canvas,paint,measureTrace.getTracePoints());
        }
        // The tip is drawn last so it sits above every marker.
        if(isCurrentHeartRateMeasure()){
            drawMHeartRateTip(canvas,paint);
        }
    }

    /**
     * A node counts as pressed when its UUID equals the one grabbed at DOWN; with nothing grabbed,
     * every node is unpressed.
     */
    private boolean isCurrentMovingPoint(MeasureCell measureCell) {
        return currentUUID!=null&&currentUUID.compareTo(measureCell.getUUID())==0;
    }
    /**
     * Straight-line distance from the DOWN point, e.g. with density 2 and a threshold constant of
     * 5 the finger may drift 10 px and still count as a tap.
     */
    private boolean moved(MotionEvent event) {
        pointF_move.set(event.getX(),event.getY());
        return MathUtil.distance4PointF(pointF_move,pointF_touch)>density*Constants.kPUMeasureSingleTapMove;
    }
    /**
     * The new position is the node's DOWN position plus the finger's displacement, clamped to the
     * view and converted to fractions.
     */
    private void notifyListener(MotionEvent event) {
        if(currentUUID!=null&&listener!=null){
            int viewWidth=getWidth();
            int viewHeight=getHeight();

            // Positive dx means the finger moved left; subtracting it below shifts the node the
            // same way as the finger.
            float dx=pointF_touch.x-event.getX();
            float dy=pointF_touch.y-event.getY();

            // Example: node at x 400, DOWN at 410, finger now at 460 gives dx -50 and nx 450; in a
            // 1000 px wide view this is reported as 0.45.
            float nx=pointF_current.x-dx;
            float ny=pointF_current.y-dy;

            // Clamping keeps the reported fraction within 0 to 1, e.g. a node at 980 dragged 50 px
            // right gives 1030, reported as exactly 1.0.
            if(nx>viewWidth){
                nx=viewWidth;
            }else if(nx<0){
                nx=0;
            }
            if(ny>viewHeight){
                ny=viewHeight;
            }else if(ny<0){
                ny=0;
            }
            // A zero width or height would divide by zero here, producing a non-finite fraction.
            percentPoint.set(nx/viewWidth,ny/viewHeight);
            listener.OnMeasureUnitPercentChange(currentUUID,percentPoint);
        }
    }
    /**
     * True when the selected item is in one of the four heart-rate or PW flow lists and its index
     * equals currentMeasureIndex; points, H-likes, DPHTs, accelerations and traces never trigger
     * the tip.
     */
    private boolean isCurrentHeartRateMeasure(){
        for (MeasureHLike measureHLike:measurePWAutTraces) {
            boolean selected=measureHLike.uuid().compareTo(currentMeasureItemCellUUID)==0;
            if(measureHLike.index()==currentMeasureIndex&&selected) return true;
        }
        for (int i=0;i<measurePWVolumeFlows.size();i++) {
            if(measurePWVolumeFlows.get(i) instanceof MeasureHLike) {
                boolean selected = measurePWVolumeFlows.get(i).uuid().compareTo(currentMeasureItemCellUUID) == 0;
                if (measurePWVolumeFlows.get(i).index() == currentMeasureIndex && selected) return true;
            }
        }
        for (MeasureHLike measureHLike:measureMHeartRates) {
            boolean selected=measureHLike.uuid().compareTo(currentMeasureItemCellUUID)==0;
            if(measureHLike.index()==currentMeasureIndex&&selected) return true;
        }
        for (MeasureHLike measureHLike:measurePWHeartRates) {
            boolean selected=measureHLike.uuid().compareTo(currentMeasureItemCellUUID)==0;
            if(measureHLike.index()==currentMeasureIndex&&selected) return true;
        }
        return false;
    }

    // 画十字型虚线
    private void drawDashCross(Canvas canvas, Paint paint, PointF pointF, boolean selected, boolean original) {
        // Each arm runs from armStart to armEnd away from the centre, leaving an empty square in
        // the middle of the cross.
        paint.reset();
        paint.setStrokeWidth(2*density);
        paint.setColor(context.getColor(original?R.color.colorMainFill:R.color.colorMainTone));
        // With density 2, a selected cross has arms from 8 px to 24 px out from the centre, an
        // unselected one from 4 px to 20 px.
        float armEnd=density*(selected?12:10);
        float armStart=selected?density*4:2*density;
        canvas.drawLine(pointF.x-armEnd, pointF.y, pointF.x-armStart, pointF.y, paint);
        canvas.drawLine(pointF.x+armEnd, pointF.y, pointF.x+armStart, pointF.y, paint);
        canvas.drawLine(pointF.x, pointF.y-armEnd, pointF.x, pointF.y-armStart, paint);
        canvas.drawLine(pointF.x, pointF.y+armEnd, pointF.x, pointF.y+armStart, paint);
    }

    /**
     * Draws the item number in bold 14*density text, in the fill colour when selected and the tone
     * colour otherwise.
     */
    private void drawIndex(Canvas canvas, Paint paint, PointF pointF, int index, boolean selected) {
        paint.reset();
        paint.setTextSize(14*density);
        paint.setFakeBoldText(true);
        paint.setColor(context.getColor(selected?R.color.colorMainFill:R.color.colorMainTone));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics(); // 获取字体度量对象
        // Locale.ENGLISH keeps digits in ASCII on any device locale. Placing the baseline one
        // descent above pointF.y makes the text sit just above the point, 10*density to its right.
        canvas.drawText(String.format(Locale.ENGLISH,"%d",index),pointF.x+10*density,pointF.y-fontMetrics.descent, paint);
    }

    /**
     * Draws a full-height dashed vertical line through the point, with a gap around the point
     * itself.
     */
    private void drawVerticalDashLine(Canvas canvas, Paint paint, PointF pointF, boolean selected) {

        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(selected?context.getColor(R.color.colorMainFill):context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(2*density);
        paint.setPathEffect(dashPathEffect);

        PointF pointFU=new PointF();
        PointF pointFD=new PointF();
        // Points one pixel above and below the node give MathUtil.getNearestCirPoint the two
        // vertical directions for a radius of 17*density around the node.
        pointFU.set(pointF.x,pointF.y-1);
        pointFD.set(pointF.x,pointF.y+1);
        PointF P1=MathUtil.getNearestCirPoint(pointFU, pointFD, 17.0*density, pointF);
        PointF P2=MathUtil.getNearestCirPoint(pointFD, pointFU, 17.0*density, pointF);

        // The upper piece runs from the top edge down to P1.y and the lower from P2.y to the
        // bottom edge; the span between P1.y and P2.y is left undrawn around the node.
        path.reset();
        path.moveTo(pointF.x, 0);// 起点
        path.lineTo(pointF.x, P1.y);
        canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(pointF.x, P2.y);
        path.lineTo(pointF.x, getHeight());
        canvas.drawPath(path, paint);
    }

    /**绘制虚线*/
    private void drawDashLine(Canvas canvas, Paint paint, PointF  pointF1,PointF  pointF2, boolean selected) {
        // Draws the dashed segment between two nodes, with both ends taken from
        // MathUtil.getNearestCirPoint at a radius of 17*density around each node.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(selected?context.getColor(R.color.colorMainFill):context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(2*density);
        paint.setPathEffect(dashPathEffect);

        path.reset();

        // Node 2 is passed as the direction point and node 1 as the centre, so the start is
        // computed from node 1 towards node 2; the end below is computed the same way with the
        // roles swapped.
        PointF P1=MathUtil.getNearestCirPoint(pointF2, pointF1, 17.0*density, pointF1);
        path.moveTo(P1.x, P1.y);

        PointF P2=MathUtil.getNearestCirPoint(pointF1, pointF2, 17.0*density, pointF2);
        path.lineTo(P2.x, P2.y);

        canvas.drawPath(path, paint);
    }

    /**
     * Like drawDashCross, but the arms shrink when the available height min_step_height is under
     * 28*density.
     */
    private void drawMutableDashCross(Canvas canvas, Paint paint, PointF pointF, boolean selected, float min_step_height,boolean original) {
        float WAV_H=28*density;
        paint.reset();
        paint.setStrokeWidth(2*density);

        paint.setColor(context.getColor(original?R.color.colorMainFill:R.color.colorMainTone));
        float armEnd=density*(selected?12:10);
        float armStart=selected?density*4:2*density;
        //如果波形太窄，则等比例缩小线段长度
        if(min_step_height< WAV_H){
            // Example with density 2: WAV_H is 56 px, and min_step_height 28 px gives a rate of
            // 0.5, so a selected cross's arms run from 4 px to 12 px instead of 8 px to 24 px.
            float rate=min_step_height/ WAV_H;
            armEnd*=rate;
            armStart*=rate;
        }

        canvas.drawLine(pointF.x-armEnd, pointF.y, pointF.x-armStart, pointF.y, paint);
        canvas.drawLine(pointF.x+armEnd, pointF.y, pointF.x+armStart, pointF.y, paint);
        canvas.drawLine(pointF.x, pointF.y-armEnd, pointF.x, pointF.y-armStart, paint);
        canvas.drawLine(pointF.x, pointF.y+armEnd, pointF.x, pointF.y+armStart, paint);
    }

    /**
     * Draws a one-line hint at the top right in bold fill-coloured text, shown while a heart-rate
     * item is selected.
     */
    private void drawMHeartRateTip(Canvas canvas, Paint paint) {
        paint.reset();
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setTextSize(14*density);
        paint.setFakeBoldText(true);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics(); // 获取字体度量对象
        // The number between the two string resources is always 1.
        String str=String.format(Locale.ENGLISH,"%s %d %s",context.getString(R.string.measure_tip_m_heart_rate_qian),1,context.getString(R.string.measure_tip_m_heart_rate_hou));
        float textWidth=paint.measureText(str);
        // The text's left edge is placed at least 160*density from the right edge. With density 2,
        // a 200 px string starts 320 px from the right and ends 120 px short of it, while a 400 px
        // string is wider than that minimum and ends exactly at the right edge.
        float tipWidth=textWidth>160*density?textWidth:160*density;
        canvas.drawText(str,getWidth()-tipWidth,12*density,paint);
    }

    /**
     * A straight dashed segment with the gap-first pattern. An unselected line gets colour 0,
     * which is fully transparent, so only a selected line is visible.
     */
    private void drawAutoTraceDashLine(Canvas canvas, Paint paint, PointF pointF1,PointF pointF2, boolean selected) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(selected?context.getColor(R.color.colorMainFill):0);
        paint.setStrokeWidth(2*density);
        paint.setPathEffect(dashPathEffect2);
        path.reset();
        path.moveTo(pointF1.x, pointF1.y);
        path.lineTo(pointF2.x, pointF2.y);
        canvas.drawPath(path, paint);
    }
    /**
     * Full-height dashed line through the point with no gap at the node, transparent when
     * unselected.
     */
    private void drawAutoTraceVerticalDashLine(Canvas canvas, Paint paint, PointF pointF, boolean selected) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(selected?context.getColor(R.color.colorMainFill):0);
        paint.setStrokeWidth(2*density);
        paint.setPathEffect(dashPathEffect);
        path.reset();
        path.moveTo(pointF.x, 0);
        path.lineTo(pointF.x, getHeight());
        canvas.drawPath(path, paint);
    }

    // 画十字型虚线
    private void drawAutoTraceDashCross(Canvas canvas, Paint paint, PointF pointF, boolean selected, boolean original) {
        // Same arm layout as drawDashCross, but when original is false the colour is 0, which is
        // fully transparent.
        paint.reset();
        paint.setStrokeWidth(2*density);
        paint.setColor(original?context.getColor(R.color.colorMainFill):0);
        float armEnd=density*(selected?12:10);
        float armStart=selected?density*4:2*density;
        canvas.drawLine(pointF.x-armEnd, pointF.y, pointF.x-armStart, pointF.y, paint);
        canvas.drawLine(pointF.x+armEnd, pointF.y, pointF.x+armStart, pointF.y, paint);
        canvas.drawLine(pointF.x, pointF.y-armEnd, pointF.x, pointF.y-armStart, paint);
        canvas.drawLine(pointF.x, pointF.y+armEnd, pointF.x, pointF.y+armStart, paint);
    }
    /**
     * Fixed-size cross in the fill colour, used for the Vs and Vd points of auto-trace results.
     */
    private void drawAutoTraceDashCross(Canvas canvas, Paint paint, PointF pointF) {
        paint.reset();
        paint.setStrokeWidth(2*density);
        paint.setColor(context.getColor(R.color.colorMainFill));
        float armEnd=10*density;
        // An armStart of 0 makes the four arms meet, so this cross has no gap at its centre; each
        // arm is 10*density long.
        float armStart=0;
        canvas.drawLine(pointF.x-armEnd, pointF.y, pointF.x-armStart, pointF.y, paint);
        canvas.drawLine(pointF.x+armEnd, pointF.y, pointF.x+armStart, pointF.y, paint);
        canvas.drawLine(pointF.x, pointF.y-armEnd, pointF.x, pointF.y-armStart, paint);
        canvas.drawLine(pointF.x, pointF.y+armEnd, pointF.x, pointF.y+armStart, paint);
    }

    /**
     * Joins the fraction points in order with a 1*density tone-coloured polyline, scaled to the
     * current view size.
     */
    private void drawAutoTraces(Canvas canvas, Paint paint, List<PercentPoint> tracePoints) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(1*density);
        final int viewWidth=getWidth();
        final int viewHeight=getHeight();
        boolean first=true;
        path.reset();
        // The first point starts the path and every later one extends it; an empty list leaves the
        // path empty, so nothing visible is drawn, and a single point draws no line.
        for (PercentPoint percentPoint:tracePoints) {
            if(first){
                first=false;
                path.moveTo(percentPoint.x * viewWidth, percentPoint.y * viewHeight);
            }else{
                path.lineTo(percentPoint.x * viewWidth, percentPoint.y * viewHeight);
            }
        }
        canvas.drawPath(path, paint);
    }

    /** 绘制单点触点区域 */
    private void drawTouchPointArea(Canvas canvas, Paint paint, PointF pointF) {
        // Outlines the touch radius around a point as a circle of radius press_radius in the fill
        // colour.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setStrokeWidth(1*density);

        canvas.drawCircle(pointF.x,pointF.y,press_radius,paint);

    }

    // 绘制移动点时，水平及垂直靶标
    private void drawHorizontalVerticalDashLine(Canvas canvas, Paint paint, PointF pointF1) {
        // Draws a full-view dashed crosshair through the node, with horizontal and vertical gaps
        // of radius 17*density around it.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setStrokeWidth(2*density);
        paint.setPathEffect(dashPathEffect);

        //绘制上下的竖直线
        PointF pointFU=new PointF();
        PointF pointFD=new PointF();
        pointFU.set(pointF1.x,pointF1.y-1);
        pointFD.set(pointF1.x,pointF1.y+1);
        // P1 and P2 bound the vertical gap, P3 and P4 below bound the horizontal gap; all four
        // come from the same 17*density radius around the node.
        PointF P1=MathUtil.getNearestCirPoint(pointFU, pointFD, 17.0*density, pointF1);
        PointF P2=MathUtil.getNearestCirPoint(pointFD, pointFU, 17.0*density, pointF1);
        //绘制左右的水平线
        PointF pointFL=new PointF();
        PointF pointFR=new PointF();
        pointFL.set(pointF1.x-1,pointF1.y);
        pointFR.set(pointF1.x+1,pointF1.y);
        PointF P3=MathUtil.getNearestCirPoint(pointFL, pointFR, 17.0*density, pointF1);
        PointF P4=MathUtil.getNearestCirPoint(pointFR, pointFL, 17.0*density, pointF1);

        //绘制上下
        {
            // The vertical line is drawn as two pieces, top edge to P1.y and P2.y to the bottom
            // edge, so the node area stays clear.
            path.reset();
            path.moveTo(pointF1.x, 0);// 起点
            path.lineTo(pointF1.x, P1.y);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(pointF1.x, P2.y);
            path.lineTo(pointF1.x, getHeight());
            canvas.drawPath(path, paint);
        }

        //绘制左右
        {
            // Left edge to P3.x and P4.x to the right edge, both at the node's y.
            path.reset();
            path.moveTo(0, pointF1.y);// 起点
            path.lineTo(P3.x, pointF1.y);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(P4.x, pointF1.y);
            path.lineTo(getWidth(), pointF1.y);
            canvas.drawPath(path, paint);
        }
    }

    // 绘制虚线的扩展版本
    private void drawHorizontalDashLine(Canvas canvas, Paint paint, PointF pointF1,PointF pointF2) {
        // Draws the link between two nodes, then crosshair guides for both nodes that stop short
        // of each node.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setStrokeWidth(2*density);
        paint.setPathEffect(dashPathEffect);
        path.reset();
        // The connecting segment is computed exactly as in drawDashLine, but always uses the fill
        // colour.
        PointF P1=MathUtil.getNearestCirPoint(pointF2, pointF1, 17.0*density, pointF1);
        path.moveTo(P1.x, P1.y);

        PointF P2=MathUtil.getNearestCirPoint(pointF1, pointF2, 17.0*density, pointF2);
        path.lineTo(P2.x, P2.y);

        canvas.drawPath(path, paint);

        //绘制第一个点的坐标轴
        paint.reset();
        // The paint is reset and set up again with the same stroke settings before the guide lines
        // are drawn.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setStrokeWidth(2*density);
        paint.setPathEffect(dashPathEffect);

        //绘制上下的竖直线
        PointF pointFU=new PointF();
        PointF pointFD=new PointF();
        pointFU.set(pointF1.x,pointF1.y-1);
        pointFD.set(pointF1.x,pointF1.y+1);
        PointF P3=MathUtil.getNearestCirPoint(pointFU, pointFD, 17.0*density, pointF1);
        PointF P4=MathUtil.getNearestCirPoint(pointFD, pointFU, 17.0*density, pointF1);
        //绘制左右的水平线
        PointF pointFL=new PointF();
        PointF pointFR=new PointF();
        pointFL.set(pointF1.x-1,pointF1.y);
        pointFR.set(pointF1.x+1,pointF1.y);
        PointF P5=MathUtil.getNearestCirPoint(pointFL, pointFR, 17.0*density, pointF1);
        PointF P6=MathUtil.getNearestCirPoint(pointFR, pointFL, 17.0*density, pointF1);


        //绘制第二个点的坐标轴
        PointF pointFU1=new PointF();
        PointF pointFD1=new PointF();
        pointFU1.set(pointF2.x,pointF2.y-1);
        pointFD1.set(pointF2.x,pointF2.y+1);
        PointF P7=MathUtil.getNearestCirPoint(pointFU1, pointFD1, 17.0*density, pointF2);
        PointF P8=MathUtil.getNearestCirPoint(pointFD1, pointFU1, 17.0*density, pointF2);
        //绘制左右的水平线
        PointF pointFL1=new PointF();
        PointF pointFR1=new PointF();
        pointFL1.set(pointF2.x-1,pointF2.y);
        pointFR1.set(pointF2.x+1,pointF2.y);
        PointF P9=MathUtil.getNearestCirPoint(pointFL1, pointFR1, 17.0*density, pointF2);
        PointF P10=MathUtil.getNearestCirPoint(pointFR1, pointFL1, 17.0*density, pointF2);

        //绘制上下
        {
            // Four vertical pieces: above and below node 1, then above and below node 2, each
            // stopping at the node's gap.
            path.reset();
            path.moveTo(pointF1.x, 0);// 起点
            path.lineTo(pointF1.x, P3.y);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(pointF1.x, P4.y);
            path.lineTo(pointF1.x, getHeight());
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(pointF2.x, 0);// 起点
            path.lineTo(pointF2.x, P7.y);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(pointF2.x, P8.y);
            path.lineTo(pointF2.x, getHeight());
            canvas.drawPath(path, paint);
        }

        //绘制左右
        {
            path.reset();
            path.moveTo(0, pointF1.y);// 起点
            path.lineTo(P5.x, pointF1.y);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(P6.x, pointF1.y);
            // This piece runs from node 1's right gap edge at node 1's y to node 2's left gap edge
            // at node 2's y, so it slopes when the two nodes are at different heights.
            path.lineTo(P9.x, pointF2.y);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(P10.x, pointF2.y);
            path.lineTo(getWidth(), pointF2.y);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Full-height dashed vertical line with no gap at the point, used for unselected PW auto-trace
     * and volume-flow nodes.
     */
    private void drawNoNodeVerticalDashLine(Canvas canvas, Paint paint, PointF pointF, boolean selected) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(selected?context.getColor(R.color.colorMainFill):context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(2*density);
        paint.setPathEffect(dashPathEffect);
        path.reset();
        path.moveTo(pointF.x, 0);
        path.lineTo(pointF.x, getHeight());
        canvas.drawPath(path, paint);
    }

    /**
     * Outlines a dashed full-height band centred on the point's x.
     */
    private void drawTouchPointRect(Canvas canvas, Paint paint, PointF pointF) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setStrokeWidth(2*density);
        paint.setPathEffect(dashPathEffect);
        // The band is press_radius wide in total, e.g. a press_radius of 60 px gives edges 30 px
        // to either side of the point.
        float rw =press_radius/2;
        path.reset();
        path.moveTo(pointF.x-rw, 0);
        path.lineTo(pointF.x+rw, 0);
        path.lineTo(pointF.x+rw, getHeight());
        path.lineTo(pointF.x-rw, getHeight());
        path.lineTo(pointF.x-rw, 0);
        canvas.drawPath(path, paint);
    }
}
