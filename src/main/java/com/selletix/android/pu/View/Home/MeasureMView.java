/*
 * Draws measurement markers over the view and lets the user drag one node of the active
 * measurement. Eight lists of measurement items are given through setters. Each item holds nodes
 * as percent coordinates, and these are scaled to pixels on every draw and every touch.
 * currentMeasureItemCellUUID picks the active item, which is drawn in the fill color and is the
 * only one whose nodes can be grabbed. ACTION_DOWN grabs the nearest node into currentUUID and
 * anchors the drag in pointF_touch and pointF_current. Each later move sends the node's new
 * percent position to the listener through OnMeasureUnitPercentChange. The view does not move the
 * node itself; it shows the change only when the caller passes back updated items.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.MeasureVLine2;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.MeasureNodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MeasureMView extends BaseView {
    /**
     * Shared by every draw helper. Each helper calls reset() and sets its own style, so a raw
     * canvas.drawLine in onDraw uses whatever the previous helper left in it.
     */
    private Paint paint = new Paint();

    /**
     * Scratch path reused by the dashed-line helpers; each one resets it before building segments.
     */
    private Path path = new Path();

    /**
     * UUID of the node cell grabbed by the current gesture, or null when nothing is held.
     * isCurrentMovingPoint reads it to highlight the grabbed node, and onTouchEvent's return value
     * depends on it.
     */
    private UUID currentUUID;

    /**
     * Finger position at ACTION_DOWN; notifyListener and moved() measure the drag relative to it.
     */
    private PointF pointF_touch = new PointF();
    /**
     * Pixel position the grabbed node starts from. notifyListener adds the finger's offset to it
     * to get the new node position.
     */
    private PointF pointF_current = new PointF();
    private PointF pointF_move = new PointF();

    /**
     * Scratch pixel points, overwritten for each item in both onTouchEvent and onDraw, so no value
     * carries from one item to the next.
     */
    private PointF pointF1 = new PointF();
    private PointF pointF2 = new PointF();
    private PointF pointF3 = new PointF();
    private PointF pointF4 = new PointF();
    /**
     * One instance, refilled and passed on every OnMeasureUnitPercentChange call, so the listener
     * receives the same object each time.
     */
    private PercentPoint percentPoint = new PercentPoint();

    private Context context;

    /**
     * Time of the last ACTION_DOWN, compared at ACTION_UP against kPUMeasureSingleTapTimeMillis to
     * detect a tap.
     */
    private long currentTimeMillis;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; ACTION_MOVE reports drags only while
     * it is set.
     */
    private boolean motien_event_action_down = false;

    /**
     * Matched against heart-rate item indexes in isCurrentHeartRateMeasure to decide whether the
     * heart-rate tip is drawn.
     */
    private int currentMeasureIndex;
    /**
     * Identifies the active measurement item. Items whose uuid() equals it are drawn in the fill
     * color, and only their nodes are hit-tested on touch.
     */
    private UUID currentMeasureItemCellUUID;

    /**
     * The setters store the caller's list reference, not a copy, so later edits to that list show
     * up on the next redraw.
     */
    private List<MeasureVLine> measureVLines = new ArrayList<>();
    private List<MeasureVLine2> measureMIVCs = new ArrayList<>();
    private List<MeasureMVLine> measureMVLines = new ArrayList<>();
    private List<MeasureHLike> measureMTimes = new ArrayList<>();
    private List<MeasureHLike> measureMHeartRates = new ArrayList<>();
    private List<MeasureHLike> measureMVelocities = new ArrayList<>();
    private List<MeasureHLike> measureMSlopes = new ArrayList<>();
    private List<MeasureDiaphragmRange> measureDiaphragmRanges = new ArrayList<>();

    private MeasureView.IMeasureViewListener listener;

    /**
     * Pixels per unit, computed from the horizontal dpi over 160. With xdpi 320 it is 2, so a
     * 17-unit node gap is 34 px.
     */
    private float density;

    public void setListener(MeasureView.IMeasureViewListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the diaphragm ranges and redraws; each range adds two border lines, a level line
     * and peak/valley pairs.
     */
    public void setMeasureDiaphragmRange(List<MeasureDiaphragmRange> measureDiaphragmRanges) {
        this.measureDiaphragmRanges = measureDiaphragmRanges;
        invalidate();
    }

    public void setCurrentMeasureIndex(int currentMeasureIndex) {
        this.currentMeasureIndex = currentMeasureIndex;
        invalidate();
    }

    /**
     * A null argument is ignored, so once an item is active this setter cannot clear the
     * selection.
     */
    public void setCurrentMeasureItemCellUUID(UUID currentMeasureItemCellUUID) {
        if (null != currentMeasureItemCellUUID) {
            this.currentMeasureItemCellUUID = currentMeasureItemCellUUID;
            invalidate();
        }
    }

    public void setMeasureVLines(List<MeasureVLine> measureVLines) {
        this.measureVLines = measureVLines;
        invalidate();
    }

    public void setMeasureMIVCs(List<MeasureVLine2> measureMIVCs) {
        this.measureMIVCs = measureMIVCs;
        invalidate();
    }

    public void setMeasureMSlopes(List<MeasureHLike> measureMSlopes) {
        this.measureMSlopes = measureMSlopes;
        invalidate();
    }

    public void setMeasureMVLines(List<MeasureMVLine> measureMVLines) {
        this.measureMVLines = measureMVLines;
        invalidate();
    }

    public void setMeasureMTimes(List<MeasureHLike> measureMTimes) {
        this.measureMTimes = measureMTimes;
        invalidate();
    }

    public void setMeasureMHeartRates(List<MeasureHLike> measureMHeartRates) {
        this.measureMHeartRates = measureMHeartRates;
        invalidate();
    }

    public void setMeasureMVelocities(List<MeasureHLike> measureMVelocities) {
        this.measureMVelocities = measureMVelocities;
        invalidate();
    }
    /**
     * Pixel radius built from kPUMeasurePointTouchRadius; used by the touch-area and touch-rect
     * drawing helpers.
     */
    float press_radius;
    /**
     * Dash patterns set up in the constructor: 20 units drawn, 10 skipped, phase 20, all scaled by
     * density.
     */
    DashPathEffect dashPathEffect;
    DashPathEffect dashPathEffect2;

    public MeasureMView(Context context) {
        this(context, null);
    }

    public MeasureMView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeasureMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Uses xdpi rather than the display's density factor, so every size in this view follows
        // the horizontal dpi.
        density = getResources().getDisplayMetrics().xdpi / 160;
        press_radius = Constants.kPUMeasurePointTouchRadius * density;
        // With density 2 the dashes are 40 px drawn and 20 px skipped, with a 40 px phase.
        dashPathEffect = new DashPathEffect(new float[]{20 * density, 10 * density}, 20 * density);
        dashPathEffect2 = new DashPathEffect(new float[]{20 * density, 10 * density}, 20 * density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer-index bits, so the action is matched the same way for single-
        // and multi-pointer events.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                motien_event_action_down = true;

                currentTimeMillis = System.currentTimeMillis();

                int width = getWidth();
                int height = getHeight();
                // Starts the nearest-node search at a huge value, so the first candidate always
                // wins. There is no distance cutoff: if the active item has any node, the nearest
                // one is grabbed wherever the finger lands.
                float distance, distance_max = Integer.MAX_VALUE;

                pointF_touch.set(event.getX(), event.getY());

                // Cleared first so that if no list has a node of the active item, nothing is
                // grabbed and the gesture is not claimed.
                currentUUID = null;
                // Lists are scanned from last to first. Because the comparisons use strict <, a
                // tie keeps the earlier-scanned candidate: later list entries win over earlier
                // ones, and ranges win over the kinds scanned after them.
                for (int i = measureDiaphragmRanges.size() - 1; i >= 0; i--) {
                    MeasureDiaphragmRange range = measureDiaphragmRanges.get(i);
                    if (range.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }

                    // Only border cells 1 and 2 are candidates; cell 3 supplies the level line's
                    // y.
                    PercentPoint point0 = range.getMeasureCell1().getPercentPoint();
                    PercentPoint point1 = range.getMeasureCell2().getPercentPoint();
                    PercentPoint point2 = range.getMeasureCell3().getPercentPoint();

                    pointF1.set(point0.x * width, point0.y * height);
                    pointF2.set(point1.x * width, point1.y * height);
                    pointF3.set(point2.x * width, point2.y * height);

                    distance = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float distance1 = MathUtil.distance4PointF(pointF2, pointF_touch);

                    if (distance < distance_max) {
                        distance_max = distance;
                        currentUUID = range.getMeasureCell1().getUUID();
                        // The drag anchor is the border's x at the level line's y, not cell 1's
                        // own y. Example: cell1 (0.2, 0.5) and cell3 y 0.8 in a 1000x500 view give
                        // an anchor of (200, 400).
                        pointF_current.set(pointF1.x, pointF3.y);
                    }
                    if (distance1 < distance_max) {
                        distance_max = distance1;
                        currentUUID = range.getMeasureCell2().getUUID();
                        pointF_current.set(pointF2.x, pointF3.y);
                    }
                }

                // Items in this list have two nodes, and either one can be grabbed.
                for (int i = measureVLines.size() - 1; i >= 0; i--) {
                    MeasureVLine line = measureVLines.get(i);
                    if (line.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }
                    PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
                    PercentPoint point1 = line.getMeasureCell2().getPercentPoint();

                    pointF1.set(point0.x * width, point0.y * height);
                    pointF2.set(point1.x * width, point1.y * height);

                    distance = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float distance1 = MathUtil.distance4PointF(pointF2, pointF_touch);

                    if (distance < distance_max) {
                        distance_max = distance;
                        currentUUID = line.getMeasureCell1().getUUID();
                        pointF_current.set(pointF1);
                    }
                    if (distance1 < distance_max) {
                        distance_max = distance1;
                        currentUUID = line.getMeasureCell2().getUUID();
                        pointF_current.set(pointF2);
                    }
                }

                // Items in this list have four nodes, all four tested; the nearest one becomes the
                // grabbed cell.
                for (int i = measureMIVCs.size() - 1; i >= 0; i--) {
                    MeasureVLine2 line = measureMIVCs.get(i);
                    if (line.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }
                    PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
                    PercentPoint point1 = line.getMeasureCell2().getPercentPoint();
                    PercentPoint point2 = line.getMeasureCell3().getPercentPoint();
                    PercentPoint point3 = line.getMeasureCell4().getPercentPoint();

                    pointF1.set(point0.x * width, point0.y * height);
                    pointF2.set(point1.x * width, point1.y * height);
                    pointF3.set(point2.x * width, point2.y * height);
                    pointF4.set(point3.x * width, point3.y * height);

                    distance = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float distance1 = MathUtil.distance4PointF(pointF2, pointF_touch);
                    float distance2 = MathUtil.distance4PointF(pointF3, pointF_touch);
                    float distance3 = MathUtil.distance4PointF(pointF4, pointF_touch);

                    if (distance < distance_max) {
                        distance_max = distance;
                        currentUUID = line.getMeasureCell1().getUUID();
                        pointF_current.set(pointF1);
                    }
                    if (distance1 < distance_max) {
                        distance_max = distance1;
                        currentUUID = line.getMeasureCell2().getUUID();
                        pointF_current.set(pointF2);
                    }
                    if (distance2 < distance_max) {
                        distance_max = distance2;
                        currentUUID = line.getMeasureCell3().getUUID();
                        pointF_current.set(pointF3);
                    }
                    if (distance3 < distance_max) {
                        distance_max = distance3;
                        currentUUID = line.getMeasureCell4().getUUID();
                        pointF_current.set(pointF4);
                    }
                }

                // Only the node at getCurrentCell() can be grabbed, for values 0 to 3; any other
                // value gives this item no candidate.
                for (int i = measureMVLines.size() - 1; i >= 0; i--) {
                    MeasureMVLine line = measureMVLines.get(i);
                    if (line.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }
                    if (line.getCurrentCell() == 0) {
                        PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
                        pointF1.set(point0.x * width, point0.y * height);

                        distance = MathUtil.distance4PointF(pointF1, pointF_touch);

                        if (distance < distance_max) {
                            distance_max = distance;
                            currentUUID = line.getMeasureCell1().getUUID();
                            pointF_current.set(pointF1);
                        }
                    } else if (line.getCurrentCell() == 1) {
                        PercentPoint point1 = line.getMeasureCell2().getPercentPoint();

                        pointF2.set(point1.x * width, point1.y * height);

                        distance = MathUtil.distance4PointF(pointF2, pointF_touch);

                        if (distance < distance_max) {
                            distance_max = distance;
                            currentUUID = line.getMeasureCell2().getUUID();
                            pointF_current.set(pointF2);
                        }
                    } else if (line.getCurrentCell() == 2) {
                        PercentPoint point2 = line.getMeasureCell3().getPercentPoint();

                        pointF3.set(point2.x * width, point2.y * height);

                        distance = MathUtil.distance4PointF(pointF3, pointF_touch);

                        if (distance < distance_max) {
                            distance_max = distance;
                            currentUUID = line.getMeasureCell3().getUUID();
                            pointF_current.set(pointF3);
                        }
                    } else if (line.getCurrentCell() == 3) {
                        PercentPoint point3 = line.getMeasureCell4().getPercentPoint();

                        pointF4.set(point3.x * width, point3.y * height);

                        distance = MathUtil.distance4PointF(pointF4, pointF_touch);

                        if (distance < distance_max) {
                            distance_max = distance;
                            currentUUID = line.getMeasureCell4().getUUID();
                            pointF_current.set(pointF4);
                        }
                    }
                }

                // The four two-node lists that follow (times, slopes, heart rates, velocities) all
                // test cell 1 then cell 2 in the same way.
                for (int i = measureMTimes.size() - 1; i >= 0; i--) {
                    MeasureHLike line = measureMTimes.get(i);
                    if (line.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }
                    PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
                    PercentPoint point1 = line.getMeasureCell2().getPercentPoint();

                    pointF1.set(point0.x * width, point0.y * height);
                    pointF2.set(point1.x * width, point1.y * height);

                    distance = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float distance1 = MathUtil.distance4PointF(pointF2, pointF_touch);

                    if (distance < distance_max) {
                        distance_max = distance;
                        currentUUID = line.getMeasureCell1().getUUID();
                        pointF_current.set(pointF1);
                    }
                    if (distance1 < distance_max) {
                        distance_max = distance1;
                        currentUUID = line.getMeasureCell2().getUUID();
                        pointF_current.set(pointF2);
                    }
                }

                // Same two-node hit test as the time items, for the slope list.
                for (int i = measureMSlopes.size() - 1; i >= 0; i--) {
                    MeasureHLike line = measureMSlopes.get(i);
                    if (line.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }
                    PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
                    PercentPoint point1 = line.getMeasureCell2().getPercentPoint();

                    pointF1.set(point0.x * width, point0.y * height);
                    pointF2.set(point1.x * width, point1.y * height);

                    distance = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float distance1 = MathUtil.distance4PointF(pointF2, pointF_touch);

                    if (distance < distance_max) {
                        distance_max = distance;
                        currentUUID = line.getMeasureCell1().getUUID();
                        pointF_current.set(pointF1);
                    }
                    if (distance1 < distance_max) {
                        distance_max = distance1;
                        currentUUID = line.getMeasureCell2().getUUID();
                        pointF_current.set(pointF2);
                    }
                }

                // Same two-node hit test, for the heart-rate list.
                for (int i = measureMHeartRates.size() - 1; i >= 0; i--) {
                    MeasureHLike line = measureMHeartRates.get(i);
                    if (line.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }
                    PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
                    PercentPoint point1 = line.getMeasureCell2().getPercentPoint();

                    pointF1.set(point0.x * width, point0.y * height);
                    pointF2.set(point1.x * width, point1.y * height);

                    distance = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float distance1 = MathUtil.distance4PointF(pointF2, pointF_touch);

                    if (distance < distance_max) {
                        distance_max = distance;
                        currentUUID = line.getMeasureCell1().getUUID();
                        pointF_current.set(pointF1);
                    }
                    if (distance1 < distance_max) {
                        distance_max = distance1;
                        currentUUID = line.getMeasureCell2().getUUID();
                        pointF_current.set(pointF2);
                    }
                }

                // Same two-node hit test, for the velocity list.
                for (int i = measureMVelocities.size() - 1; i >= 0; i--) {
                    MeasureHLike line = measureMVelocities.get(i);
                    if (line.uuid().compareTo(currentMeasureItemCellUUID) != 0) {
                        continue;
                    }
                    PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
                    PercentPoint point1 = line.getMeasureCell2().getPercentPoint();

                    pointF1.set(point0.x * width, point0.y * height);
                    pointF2.set(point1.x * width, point1.y * height);

                    distance = MathUtil.distance4PointF(pointF1, pointF_touch);
                    float distance1 = MathUtil.distance4PointF(pointF2, pointF_touch);

                    if (distance < distance_max) {
                        distance_max = distance;
                        currentUUID = line.getMeasureCell1().getUUID();
                        pointF_current.set(pointF1);
                    }
                    if (distance1 < distance_max) {
                        distance_max = distance1;
                        currentUUID = line.getMeasureCell2().getUUID();
                        pointF_current.set(pointF2);
                    }
                }

                // The magnifier is opened only when a node was grabbed, not on every touch.
                if (null != listener && currentUUID != null) {
                    listener.OnShowMeasureMagnifier(true, true);
                }

                // The flag was set just above, so this always runs on DOWN. With zero finger
                // offset it reports the anchor's own percent position.
                if (motien_event_action_down) {
                    notifyListener(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                motien_event_action_down = false;

                // A tap needs both a short press and a finger that stayed within
                // kPUMeasureSingleTapMove units of the down point. A quick press that slid farther
                // counts as a drag, not a tap.
                if (System.currentTimeMillis() - currentTimeMillis < Constants.kPUMeasureSingleTapTimeMillis && !moved(event)) {
                    if (null != listener) {
                        listener.OnMeasureViewSingleTap(event);
                    }
                }

                // The magnifier is hidden on every UP, whether or not a node was grabbed.
                if (null != listener) {
                    listener.OnShowMeasureMagnifier(false, true);
                }

                // Clearing the grab and redrawing removes the moving-node highlight. It also means
                // UP returns only what super.onTouchEvent returns.
                currentUUID = null;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (motien_event_action_down) {
                    notifyListener(event);
                }
                break;
            // A cancelled gesture ends like UP but never counts as a tap.
            case MotionEvent.ACTION_CANCEL:
                motien_event_action_down = false;
                if (null != listener) {
                    listener.OnShowMeasureMagnifier(false, true);
                }
                currentUUID = null;
                invalidate();
                break;
        }
        // The event is claimed while a node is held. If DOWN returns false, the framework sends
        // the rest of that gesture elsewhere, so UP's tap check runs only when DOWN was claimed
        // here or by super.
        return currentUUID != null || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Kinds are drawn in a fixed order: ranges, the two-node and four-node lines, the
        // progressive lines, the four two-node lists, then the heart-rate tip. Later kinds paint
        // over earlier ones.
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        boolean current, current1;

        for (MeasureDiaphragmRange range : measureDiaphragmRanges) {
            current = range.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            PercentPoint point0 = range.getMeasureCell1().getPercentPoint();
            PercentPoint point1 = range.getMeasureCell2().getPercentPoint();
            PercentPoint point2 = range.getMeasureCell3().getPercentPoint();

            pointF1.set(point0.x * width, point0.y * height);
            pointF2.set(point1.x * width, point1.y * height);
            pointF3.set(point2.x * width, point2.y * height);

            // Dashed full-height lines through both borders, each with a gap around its node.
            drawVerticalDashLine(canvas, paint, pointF1, current);
            drawVerticalDashLine(canvas, paint, pointF2, current);
            // This level line runs from the third cell to the right edge with no reset, so it uses
            // the dashed style and color left by the second border call.
            canvas.drawLine(pointF3.x, pointF3.y, getWidth(), pointF3.y, paint);
            // The range's index label sits where border 1 crosses the level line, the same point
            // used as the drag anchor on touch.
            pointF4.set(pointF1.x, pointF3.y);
            drawIndex(canvas, paint, pointF4, range.index(), current);

            List<Integer> listIndex = new ArrayList<>();

            // keep only the valley/peak pairs that lie between the two range borders
            for (int i = 0; i < range.getVallyPoints().size(); i++) {
                // Peaks are read at the valley's index, so the peak list must be at least as long
                // as the valley list.
                PercentPoint vallyPoint = range.getVallyPoints().get(i);
                PercentPoint peakPoint = range.getPeakPoints().get(i);

                // Both bounds are inclusive and in percent. With borders at x 0.2 and 0.6, a pair
                // at 0.3/0.5 is kept but a valley at 0.1 drops its pair. If border 1 lies right of
                // border 2, no pair passes.
                if (vallyPoint.x < point0.x || vallyPoint.x > point1.x || peakPoint.x < point0.x || peakPoint.x > point1.x) {
                    continue;
                }

                listIndex.add(i);
            }

            if (!listIndex.isEmpty()) {
                // One drawable resource is chosen for all of this range's markers, depending on
                // whether the range is active.
                int note_resId = current ? R.drawable.meanode_2_active : R.drawable.meanode_2_nonactive;

                for (int index : listIndex) {
                    PercentPoint vallyPoint = range.getVallyPoints().get(index);
                    PercentPoint peakPoint = range.getPeakPoints().get(index);

                    PointF peakPointF = new PointF(peakPoint.x * width, peakPoint.y * height);
                    // The valley marker uses the peak's x, so the connecting segment is always
                    // vertical, from the peak's y down to the valley's y.
                    PointF vallyPointF = new PointF(peakPoint.x * width, vallyPoint.y * height);

                    // A height of -1 makes drawNote use its default scale of 5.
                    drawNote(canvas, paint, peakPointF, note_resId, -1, density);

                    // Neither drawIndex nor drawNote is followed by a reset here, so this segment
                    // is drawn with the paint settings left from the range's index label.
                    canvas.drawLine(peakPointF.x, peakPointF.y, vallyPointF.x, vallyPointF.y, paint);

                    drawNote(canvas, paint, vallyPointF, note_resId, -1, density);
                }
            }
        }

        // Only cell 1 gets a full-height dashed line and the index label; cell 2 is drawn as a
        // node alone.
        for (MeasureVLine line : measureVLines) {
            current = line.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
            PercentPoint point1 = line.getMeasureCell2().getPercentPoint();

            pointF1.set(point0.x * width, point0.y * height);
            pointF2.set(point1.x * width, point1.y * height);

            // A node is highlighted as moving only while the current gesture holds that exact
            // cell.
            current1 = isCurrentMovingPoint(line.getMeasureCell1());
            boolean current2 = isCurrentMovingPoint(line.getMeasureCell2());

            drawVerticalDashLine(canvas, paint, pointF1, current);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, current1, current, line.index(), -1, density, true);
            drawIndex(canvas, paint, pointF1, line.index(), current);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, current2, current, line.index(), -1, density, true);
        }

        // Draws two dashed segments, cell 1 to 2 and cell 3 to 4, with index labels at cells 1 and
        // 3.
        for (MeasureVLine2 line : measureMIVCs) {
            current = line.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
            PercentPoint point1 = line.getMeasureCell2().getPercentPoint();

            pointF1.set(point0.x * width, point0.y * height);
            pointF2.set(point1.x * width, point1.y * height);

            PercentPoint point2 = line.getMeasureCell3().getPercentPoint();
            PercentPoint point3 = line.getMeasureCell4().getPercentPoint();

            pointF3.set(point2.x * width, point2.y * height);
            pointF4.set(point3.x * width, point3.y * height);

            current1 = isCurrentMovingPoint(line.getMeasureCell1());
            boolean current2 = isCurrentMovingPoint(line.getMeasureCell2());
            boolean current3 = isCurrentMovingPoint(line.getMeasureCell3());
            boolean current4 = isCurrentMovingPoint(line.getMeasureCell4());

            drawShortVerticalDashLine(canvas, paint, pointF1, pointF2, current);
            drawShortVerticalDashLine(canvas, paint, pointF3, pointF4, current);

            // A held node gets a full-width guide line at its y. No reset precedes it, so it uses
            // the dashed style left by drawShortVerticalDashLine.
            if (current1) {
                canvas.drawLine(0, pointF1.y, getWidth(), pointF1.y, paint);
            }
            if (current2) {
                canvas.drawLine(0, pointF2.y, getWidth(), pointF2.y, paint);
            }
            if (current3) {
                canvas.drawLine(0, pointF3.y, getWidth(), pointF3.y, paint);
            }
            if (current4) {
                canvas.drawLine(0, pointF4.y, getWidth(), pointF4.y, paint);
            }

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, current1, current, line.index(), -1, density, true);
            drawIndex(canvas, paint, pointF1, line.index(), current);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, current2, current, line.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, current3, current, line.index(), -1, density, true);
            drawIndex(canvas, paint, pointF3, line.index(), current);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, current4, current, line.index(), -1, density, true);
        }

        // Nodes appear step by step as getCurrentCell() grows: 0 shows cell 1, 1 adds cell 2, 2
        // adds cell 3. Any other value, including negatives, shows all four.
        for (MeasureMVLine measureMVLine : measureMVLines) {
            current = measureMVLine.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            if (measureMVLine.getCurrentCell() == 0) {
                PercentPoint point0 = measureMVLine.getMeasureCell1().getPercentPoint();

                pointF1.set(point0.x * width, point0.y * height);

                current1 = isCurrentMovingPoint(measureMVLine.getMeasureCell1());

                drawVerticalDashLine(canvas, paint, pointF1, current);
                drawIndex(canvas, paint, pointF1, measureMVLine.index(), current);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, current1, current, measureMVLine.index(), -1, density, true);
            } else if (measureMVLine.getCurrentCell() == 1) {
                PercentPoint point0 = measureMVLine.getMeasureCell1().getPercentPoint();
                PercentPoint point1 = measureMVLine.getMeasureCell2().getPercentPoint();

                pointF1.set(point0.x * width, point0.y * height);
                pointF2.set(point1.x * width, point1.y * height);

                current1 = isCurrentMovingPoint(measureMVLine.getMeasureCell1());
                boolean current2 = isCurrentMovingPoint(measureMVLine.getMeasureCell2());

                drawVerticalDashLine(canvas, paint, pointF1, current);
                drawIndex(canvas, paint, pointF1, measureMVLine.index(), current);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, current1, current, measureMVLine.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, current2, current, measureMVLine.index(), -1, density, true);
            } else if (measureMVLine.getCurrentCell() == 2) {
                PercentPoint point0 = measureMVLine.getMeasureCell1().getPercentPoint();
                PercentPoint point1 = measureMVLine.getMeasureCell2().getPercentPoint();
                PercentPoint point2 = measureMVLine.getMeasureCell3().getPercentPoint();

                pointF1.set(point0.x * width, point0.y * height);
                pointF2.set(point1.x * width, point1.y * height);
                pointF3.set(point2.x * width, point2.y * height);

                current1 = isCurrentMovingPoint(measureMVLine.getMeasureCell1());
                boolean current2 = isCurrentMovingPoint(measureMVLine.getMeasureCell2());
                boolean current3 = isCurrentMovingPoint(measureMVLine.getMeasureCell3());

                drawVerticalDashLine(canvas, paint, pointF1, current);
                drawIndex(canvas, paint, pointF1, measureMVLine.index(), current);

                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, current1, current, measureMVLine.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, current2, current, measureMVLine.index(), -1, density, true);
                // When getTotalShowCells() equals the current step of 2, cell 3 is left out, so
                // such an item shows only two nodes.
                if (measureMVLine.getTotalShowCells() != measureMVLine.getCurrentCell()) {
                    MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, current3, current, measureMVLine.index(), -1, density, true);
                }
            } else {
                PercentPoint point0 = measureMVLine.getMeasureCell1().getPercentPoint();
                PercentPoint point1 = measureMVLine.getMeasureCell2().getPercentPoint();
                PercentPoint point2 = measureMVLine.getMeasureCell3().getPercentPoint();
                PercentPoint point3 = measureMVLine.getMeasureCell4().getPercentPoint();

                pointF1.set(point0.x * width, point0.y * height);
                pointF2.set(point1.x * width, point1.y * height);
                pointF3.set(point2.x * width, point2.y * height);
                pointF4.set(point3.x * width, point3.y * height);

                current1 = isCurrentMovingPoint(measureMVLine.getMeasureCell1());
                boolean current2 = isCurrentMovingPoint(measureMVLine.getMeasureCell2());
                boolean current3 = isCurrentMovingPoint(measureMVLine.getMeasureCell3());
                boolean current4 = isCurrentMovingPoint(measureMVLine.getMeasureCell4());

                drawVerticalDashLine(canvas, paint, pointF1, current);
                drawIndex(canvas, paint, pointF1, measureMVLine.index(), current);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, current1, current, measureMVLine.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, current2, current, measureMVLine.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, current3, current, measureMVLine.index(), -1, density, true);
                MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, current4, current, measureMVLine.index(), -1, density, true);
            }
        }

        // Each two-node item gets a dashed line between its nodes, gapped around them, plus dashed
        // full-height lines through both nodes and an index label at cell 1.
        for (MeasureHLike line : measureMTimes) {
            current = line.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
            PercentPoint point1 = line.getMeasureCell2().getPercentPoint();

            pointF1.set(point0.x * width, point0.y * height);
            pointF2.set(point1.x * width, point1.y * height);

            current1 = isCurrentMovingPoint(line.getMeasureCell1());
            boolean current2 = isCurrentMovingPoint(line.getMeasureCell2());

            drawDashLine(canvas, paint, pointF1, pointF2, current);
            drawVerticalDashLine(canvas, paint, pointF1, current);
            drawVerticalDashLine(canvas, paint, pointF2, current);
            drawIndex(canvas, paint, pointF1, line.index(), current);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, current1, current, line.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, current2, current, line.index(), -1, density, true);
        }

        // Drawn the same way as the time items, for the slope list.
        for (MeasureHLike line : measureMSlopes) {
            current = line.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
            PercentPoint point1 = line.getMeasureCell2().getPercentPoint();

            pointF1.set(point0.x * width, point0.y * height);
            pointF2.set(point1.x * width, point1.y * height);

            current1 = isCurrentMovingPoint(line.getMeasureCell1());
            boolean current2 = isCurrentMovingPoint(line.getMeasureCell2());

            drawDashLine(canvas, paint, pointF1, pointF2, current);
            drawVerticalDashLine(canvas, paint, pointF1, current);
            drawVerticalDashLine(canvas, paint, pointF2, current);
            drawIndex(canvas, paint, pointF1, line.index(), current);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, current1, current, line.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, current2, current, line.index(), -1, density, true);
        }

        // Drawn the same way as the time items, for the heart-rate list.
        for (MeasureHLike line : measureMHeartRates) {
            current = line.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
            PercentPoint point1 = line.getMeasureCell2().getPercentPoint();

            pointF1.set(point0.x * width, point0.y * height);
            pointF2.set(point1.x * width, point1.y * height);

            current1 = isCurrentMovingPoint(line.getMeasureCell1());
            boolean current2 = isCurrentMovingPoint(line.getMeasureCell2());

            drawDashLine(canvas, paint, pointF1, pointF2, current);
            drawVerticalDashLine(canvas, paint, pointF1, current);
            drawVerticalDashLine(canvas, paint, pointF2, current);
            drawIndex(canvas, paint, pointF1, line.index(), current);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, current1, current, line.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, current2, current, line.index(), -1, density, true);
        }

        // Drawn the same way as the time items, for the velocity list.
        for (MeasureHLike line : measureMVelocities) {
            current = line.uuid().compareTo(currentMeasureItemCellUUID) == 0;

            PercentPoint point0 = line.getMeasureCell1().getPercentPoint();
            PercentPoint point1 = line.getMeasureCell2().getPercentPoint();

            pointF1.set(point0.x * width, point0.y * height);
            pointF2.set(point1.x * width, point1.y * height);

            current1 = isCurrentMovingPoint(line.getMeasureCell1());
            boolean current2 = isCurrentMovingPoint(line.getMeasureCell2());

            drawDashLine(canvas, paint, pointF1, pointF2, current);
            drawVerticalDashLine(canvas, paint, pointF1, current);
            drawVerticalDashLine(canvas, paint, pointF2, current);
            drawIndex(canvas, paint, pointF1, line.index(), current);

            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, current1, current, line.index(), -1, density, true);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, current2, current, line.index(), -1, density, true);
        }

        // Drawn last, so the tip stays on top of every marker.
        if (isCurrentHeartRateMeasure()) {
            drawMHeartRateTip(canvas, paint);
        }
    }

    private boolean isCurrentMovingPoint(MeasureCell cell) {
        // Matches cells by UUID, so a cell that is rebuilt with the same UUID stays highlighted
        // while the finger is down.
        return currentUUID != null && currentUUID.compareTo(cell.getUUID()) == 0;
    }

    private boolean moved(MotionEvent event) {
        pointF_move.set(event.getX(), event.getY());

        // The threshold scales with density. A hypothetical value of 10 with density 2 would allow
        // 20 px of drift before a press stops counting as a tap.
        return MathUtil.distance4PointF(pointF_move, pointF_touch) > Constants.kPUMeasureSingleTapMove * density;
    }

    private void notifyListener(MotionEvent event) {
        if (currentUUID != null && listener != null) {
            int width = getWidth();
            int height = getHeight();

            // The finger's offset from the down point is subtracted from the anchor, which moves
            // the node by the same amount the finger moved. Example: anchor (200, 400), down (210,
            // 390), now (260, 450) gives (250, 460).
            float dx = pointF_touch.x - event.getX();
            float dy = pointF_touch.y - event.getY();

            float touchX = pointF_current.x - dx;
            float touchY = pointF_current.y - dy;

            // Each axis is clamped to the view, so the reported percentages stay within 0 to 1. A
            // y of 520 in a 500 px view becomes 500, which is 1.0.
            if (touchX > width) {
                touchX = width;
            } else if (touchX < 0) {
                touchX = 0;
            }

            if (touchY > height) {
                touchY = height;
            } else if (touchY < 0) {
                touchY = 0;
            }

            // Turns pixels back into fractions of the current size. (250, 460) in 1000x500 becomes
            // (0.25, 0.92).
            percentPoint.set(touchX / width, touchY / height);

            listener.OnMeasureUnitPercentChange(currentUUID, percentPoint);
        }
    }

    private boolean isCurrentHeartRateMeasure() {
        // True only when a heart-rate item is both the active item and has currentMeasureIndex as
        // its index.
        for (MeasureHLike measureMHeartRate : measureMHeartRates) {
            boolean uuid = measureMHeartRate.uuid().compareTo(currentMeasureItemCellUUID) == 0;
            if (measureMHeartRate.index() == currentMeasureIndex && uuid) {
                return true;
            }
        }

        return false;
    }

    private void drawMHeartRateTip(Canvas canvas, Paint paint) {
        paint.reset();
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setTextSize(14 * density);
        paint.setFakeBoldText(true);

        paint.getFontMetrics();

        // The middle number is the literal 1, placed between two string resources; it does not
        // come from any measurement.
        String s = String.format(Locale.ENGLISH, "%s %d %s",
                context.getString(R.string.measure_tip_m_heart_rate_qian),
                1,
                context.getString(R.string.measure_tip_m_heart_rate_hou));

        float textWidth = paint.measureText(s);

        // reserve at least 160dp for the tip
        if (!(textWidth > 160 * density)) {
            textWidth = 160 * density;
        }

        // The baseline is 12 units from the top, so the tip sits in the top-right corner.
        canvas.drawText(s, getWidth() - textWidth, 12 * density, paint);
    }

    private void drawNote(Canvas canvas, Paint paint, PointF pointF, int res_id, float rect1Height, float density) {
        // 28 units is the reference height. A height of 28 or more, or zero or below (such as the
        // -1 passed here), gives scale 5.
        float rect = 28 * density;
        int scale;
        if (rect1Height >= rect || rect1Height <= 0) {
            scale = 5;
        } else {
            // Smaller heights shrink the bitmap further. A height of 14 units gives rate 0.5 and
            // scale 10; 7 units gives 20, which the cap below limits to 10.
            float rate = rect1Height / rect;
            scale = (int) (5 / rate);
        }

        if (scale > 10) {
            scale = 10;
        }

        // The resource is decoded on every call, once per marker per draw.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res_id);
        Rect mSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The marker is centered on the point, and each half-extent is the bitmap size divided by
        // scale. With scale 5, a 100 px bitmap is drawn 40 px wide.
        Rect mDestRect = new Rect((int) pointF.x - bitmap.getWidth() / scale, (int) pointF.y - bitmap.getHeight() / scale,
                (int) pointF.x + bitmap.getWidth() / scale, (int) pointF.y + bitmap.getHeight() / scale);
        canvas.drawBitmap(bitmap, mSrcRect, mDestRect, paint);
    }

    private void drawIndex(Canvas canvas, Paint paint, PointF pointF, int index, boolean current) {
        paint.reset();
        paint.setTextSize(14 * density);
        paint.setFakeBoldText(true);
        paint.setColor(context.getColor(current ? R.color.colorMainFill : R.color.colorMainTone));

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // The label starts 10 units right of the point, and its baseline is raised by the font's
        // descent so descenders end at the point's y.
        canvas.drawText(String.format(Locale.ENGLISH, "%d", index), pointF.x + 10 * density, pointF.y - fontMetrics.descent, paint);
    }

    private void drawVerticalDashLine(Canvas canvas, Paint paint, PointF pointF3, boolean current) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(current ? R.color.colorMainFill : R.color.colorMainTone));
        paint.setStrokeWidth(2 * density);
        paint.setPathEffect(dashPathEffect);

        PointF p1 = new PointF();
        PointF p2 = new PointF();

        // These one-pixel offsets above and below the point give MathUtil.getNearestCirPoint a
        // vertical direction for the 17-unit radius around the node.
        p1.set(pointF3.x, pointF3.y - 1);
        p2.set(pointF3.x, pointF3.y + 1);

        PointF p_before = MathUtil.getNearestCirPoint(p1, p2, 17 * density, pointF3);
        PointF p_after = MathUtil.getNearestCirPoint(p2, p1, 17 * density, pointF3);

        // Two segments are drawn, from the top edge to the upper gap point and from the lower gap
        // point to the bottom edge, so the line never runs through the node marker.
        path.reset();
        path.moveTo(pointF3.x, 0);
        path.lineTo(pointF3.x, p_before.y);

        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(pointF3.x, p_after.y);
        path.lineTo(pointF3.x, getHeight());

        canvas.drawPath(path, paint);
    }

    private void drawShortVerticalDashLine(Canvas canvas, Paint paint, PointF pointF1, PointF pointF2, boolean current) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(current ? R.color.colorMainFill : R.color.colorMainTone));
        paint.setStrokeWidth(2 * density);
        paint.setPathEffect(dashPathEffect);

        // Draws a straight dashed segment between the two points in whatever direction they lie;
        // it is not limited to vertical lines.
        canvas.drawLine(pointF1.x, pointF1.y, pointF2.x, pointF2.y, paint);
    }

    private void drawDashLine(Canvas canvas, Paint paint, PointF pointF1, PointF pointF2, boolean current) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(current ? R.color.colorMainFill : R.color.colorMainTone));
        paint.setStrokeWidth(2 * density);
        paint.setPathEffect(dashPathEffect);

        path.reset();

        // Both ends are pulled in by 17 units through MathUtil.getNearestCirPoint, each toward the
        // other node, so the dashes stop short of both node markers.
        PointF pointF = MathUtil.getNearestCirPoint(pointF2, pointF1, 17 * density, pointF1);

        path.moveTo(pointF.x, pointF.y);

        PointF pointF_tmp = MathUtil.getNearestCirPoint(pointF1, pointF2, 17 * density, pointF2);

        path.lineTo(pointF_tmp.x, pointF_tmp.y);

        canvas.drawPath(path, paint);
    }

    private void drawTouchPointArea(Canvas canvas, Paint paint, PointF point) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setStrokeWidth(1 * density);
        // The stroked circle uses press_radius.
        canvas.drawCircle(point.x, point.y, press_radius, paint);
    }

    /**
     * Draws a dashed crosshair through the point across the full width and height.
     */
    private void drawHorizontalVerticalDashLine(Canvas canvas, Paint paint, PointF point) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(2 * density);
        paint.setPathEffect(dashPathEffect);
        path.reset();
        path.moveTo(point.x, 0);
        path.lineTo(point.x, getHeight());
        canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(0, point.y);
        path.lineTo(getWidth(), point.y);
        canvas.drawPath(path, paint);
    }

    private void drawTouchPointRect(Canvas canvas, Paint paint, PointF point) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setStrokeWidth(2 * density);
        paint.setPathEffect(dashPathEffect);
        // The dashed outline spans the full height, press_radius wide and centered on the point's
        // x. The path returns to its start with lineTo instead of being closed.
        float v = press_radius / 2;
        path.reset();
        path.moveTo(point.x - v, 0);
        path.lineTo(point.x + v, 0);
        path.lineTo(point.x + v, getHeight());
        path.lineTo(point.x - v, getHeight());
        path.lineTo(point.x - v, 0);
        canvas.drawPath(path, paint);
    }
}
