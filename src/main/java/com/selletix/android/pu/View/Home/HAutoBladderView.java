/*
 * Draws dashed measuring lines between pairs of nodes over the image and turns finger drags into
 * new node positions that it reports to a listener. setAutoBladderState supplies six measure
 * cells, and onDraw and the touch-down handler both turn each cell's stored position into pixels.
 * That position is either a millimetre offset from the view centre, scaled by homeDeep, or a
 * fraction of the view size. On touch down the nearest node becomes the current one, each move
 * reports the dragged position, and up or cancel clears the selection. Nothing is drawn or
 * selected until setAutoBladderState and setHomeDeep have both been called.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Measure.AutoBladderState;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.MeasureNodeUtils;

import java.util.UUID;

public class HAutoBladderView extends BaseView {


    private Context context;

    private Paint paint;
    private Path path;
    private DashPathEffect dashPathEffect;

    private AutoBladderState autoBladderState;


    /**
     * A copy of autoBladderState.currentState taken when the state is set, so it only changes when
     * setAutoBladderState is called again.
     */
    private int currentAutoBladderState;

    private HomeDeep homeDeep;

    private MeasureCell cellLength1, cellLength2, cellWidth1, cellWidth2, cellHeight1, cellHeight2;

    /**
     * Pixel positions reused on every draw and touch-down. pointF1/pointF2 hold the width pair,
     * pointF3/pointF4 the height pair and pointF5/pointF6 the length pair.
     */
    private PointF pointF1 = new PointF(), pointF2 = new PointF(), pointF3 = new PointF(), pointF4 = new PointF(), pointF5 = new PointF(), pointF6 = new PointF();

    private float density;


    /**
     * pointF_touch is where the finger went down, and pointF_current is the picked node's pixel
     * position at that moment. Each move is measured against both.
     */
    private PointF pointF_touch = new PointF(), pointF_current = new PointF(), pointF_move = new PointF();
    private boolean touch_down_inside = false;

    /**
     * UUID of the cell being dragged, or null when no node is selected.
     */
    private UUID currentUUID;
    /**
     * The same instance is filled and handed to the listener on every move, so a listener that
     * keeps it will see later moves overwrite it.
     */
    private PercentPoint percentPoint = new PercentPoint();

    private IListener listener;

    /**
     * The display unit this view belongs to. It is compared with the slitting and crossing units
     * of autoBladderState and with homeMultiBShowControl.currentShowUnit.
     */
    private int showUnit = 0;
    private HomeMultiBShowControl homeMultiBShowControl;


    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public interface IListener {
        /**
         * Called on each move with the dragged cell's UUID and its new position, set both as view
         * fractions and as millimetre centre offsets.
         */
        void OnAutoBladderMeasureUnitPercentChange(UUID uuid, PercentPoint percentPoint);
    }


    /**
     * Caches the state's current mode and all six cells and then requests a redraw. The other
     * setters do not invalidate, so they take effect on the next draw.
     */
    public void setAutoBladderState(AutoBladderState autoBladderState) {
        this.autoBladderState = autoBladderState;
        this.currentAutoBladderState = autoBladderState.currentState;
        this.cellLength1 = autoBladderState.cellLength1;
        this.cellLength2 = autoBladderState.cellLength2;
        this.cellWidth1 = autoBladderState.cellWidth1;
        this.cellWidth2 = autoBladderState.cellWidth2;
        this.cellHeight1 = autoBladderState.cellHeight1;
        this.cellHeight2 = autoBladderState.cellHeight2;
        invalidate();
    }

    public void setShowUnit(int showUnit) {
        this.showUnit = showUnit;
    }

    public void setHomeMultiBShowControl(HomeMultiBShowControl homeMultiBShowControl) {
        this.homeMultiBShowControl = homeMultiBShowControl;
    }

    public void setHomeDeep(HomeDeep homeDeep) {
        this.homeDeep = homeDeep;
    }

    public HAutoBladderView(Context context) {
        this(context, null);
    }

    public HAutoBladderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HAutoBladderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Uses the physical horizontal dpi over the 160 dpi baseline. For example, xdpi 320 gives
        // density 2, so the dash pattern becomes 40 px on and 20 px off.
        density = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;

        paint = new Paint();
        paint.setStrokeWidth(1.0f * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        path = new Path();

        dashPathEffect = new DashPathEffect(new float[]{20 * density, 10 * density}, 0 * density);


    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        // The state and the depth are both needed to place the nodes, so an unconfigured view
        // draws only what the base class draws.
        if (autoBladderState == null || homeDeep == null)
            return;

        boolean slittingCurrent = false;
        boolean crossingCurrent = false;

        // When both modes share one display unit, that unit shows only the mode named by the
        // current state. When they use different units, each unit shows its own mode whatever the
        // state. Example: slittingShowUnit 0, crossingShowUnit 1 and showUnit 1 means the crossing
        // pair is drawn. Either way at most one mode is drawn.
        if (autoBladderState.slittingShowUnit == autoBladderState.crossingShowUnit) {
            slittingCurrent = currentAutoBladderState == AutoBladderState.State_Slitting && showUnit == autoBladderState.slittingShowUnit;
            crossingCurrent = currentAutoBladderState == AutoBladderState.State_Crossing && showUnit == autoBladderState.crossingShowUnit;
        } else {
            slittingCurrent = showUnit == autoBladderState.slittingShowUnit;
            crossingCurrent = showUnit == autoBladderState.crossingShowUnit;
        }


        // Example: current_deep 10, image_height 500 and scale 2 give 100 / 500 / 2 = 0.1 mm per
        // pixel, so a 5 mm offset lands 50 px from the centre.
        float mmPerPixel = homeDeep.current_deep * 10 / homeDeep.image_height / homeDeep.scale;
        float centerX = (float) width / 2, centerY = (float) height / 2;
        boolean current;
        if (slittingCurrent) {
            PercentPoint percentPoint1 = cellWidth1.getPercentPoint();
            PercentPoint percentPoint2 = cellWidth2.getPercentPoint();
            PercentPoint percentPoint3 = cellHeight1.getPercentPoint();
            PercentPoint percentPoint4 = cellHeight2.getPercentPoint();
            // Points stored as millimetre offsets from the view centre take precedence over percentages
            if (percentPoint1.mmCenterOffset()) {
                // Only the flag of the first cell decides the form used for all four points, so
                // all four cells must be stored the same way.
                pointF1.set(percentPoint1.mmCenterOffsetX / mmPerPixel + centerX, percentPoint1.mmCenterOffsetY / mmPerPixel + centerY);
                pointF2.set(percentPoint2.mmCenterOffsetX / mmPerPixel + centerX, percentPoint2.mmCenterOffsetY / mmPerPixel + centerY);
                pointF3.set(percentPoint3.mmCenterOffsetX / mmPerPixel + centerX, percentPoint3.mmCenterOffsetY / mmPerPixel + centerY);
                pointF4.set(percentPoint4.mmCenterOffsetX / mmPerPixel + centerX, percentPoint4.mmCenterOffsetY / mmPerPixel + centerY);
            } else {
                // Fractions of the view size. For example, x 0.25 in an 800 px wide view gives 200
                // px.
                pointF1.set(percentPoint1.x * width, percentPoint1.y * height);
                pointF2.set(percentPoint2.x * width, percentPoint2.y * height);
                pointF3.set(percentPoint3.x * width, percentPoint3.y * height);
                pointF4.set(percentPoint4.x * width, percentPoint4.y * height);
            }

            boolean currentWidth = false;
            boolean currentHeight = false;

            // The whole width line is highlighted when either of its two ends is being dragged.
            if (currentUUID != null && (currentUUID.compareTo(cellWidth1.getUUID()) == 0 || currentUUID.compareTo(cellWidth2.getUUID()) == 0)) {
                currentWidth = true;
            }
            if (currentUUID != null && (currentUUID.compareTo(cellHeight1.getUUID()) == 0 || currentUUID.compareTo(cellHeight2.getUUID()) == 0)) {
                currentHeight = true;
            }

            // Pixel lengths of the two pairs. Each length is passed with both end nodes of its
            // pair to MeasureNodeUtils.drawMeasureNote.
            float widthDistance = MathUtil.distance4PointF(pointF1, pointF2);
            float heightDistance = MathUtil.distance4PointF(pointF3, pointF4);

            // The lines are drawn before the nodes so that the nodes paint over the line ends.
            drawDashLine(canvas, paint, pointF1, pointF2, currentWidth);
            drawDashLine(canvas, paint, pointF3, pointF4, currentHeight);

            // current marks only the single node being dragged, while currentWidth marks its whole
            // pair.
            current = isCurrentMovingPoint(cellWidth1);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF1, current, currentWidth, 1, widthDistance, density, true);
            current = isCurrentMovingPoint(cellWidth2);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF2, current, currentWidth, 1, widthDistance, density, true);
            current = isCurrentMovingPoint(cellHeight1);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF3, current, currentHeight, 1, heightDistance, density, true);
            current = isCurrentMovingPoint(cellHeight2);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF4, current, currentHeight, 1, heightDistance, density, true);
        }

        if (crossingCurrent) {
            PercentPoint percentPoint1 = cellLength1.getPercentPoint();
            PercentPoint percentPoint2 = cellLength2.getPercentPoint();
            // As in the slitting case, the first cell's flag decides the form for both length
            // points.
            if (percentPoint1.mmCenterOffset()) {
                pointF5.set(percentPoint1.mmCenterOffsetX / mmPerPixel + centerX, percentPoint1.mmCenterOffsetY / mmPerPixel + centerY);
                pointF6.set(percentPoint2.mmCenterOffsetX / mmPerPixel + centerX, percentPoint2.mmCenterOffsetY / mmPerPixel + centerY);
            } else {
                pointF5.set(percentPoint1.x * width, percentPoint1.y * height);
                pointF6.set(percentPoint2.x * width, percentPoint2.y * height);
            }
            boolean currentLength = false;
            if (currentUUID != null && (currentUUID.compareTo(cellLength1.getUUID()) == 0 || currentUUID.compareTo(cellLength2.getUUID()) == 0))
                currentLength = true;
            float lengthDistance = MathUtil.distance4PointF(pointF5, pointF6);

            drawDashLine(canvas, paint, pointF5, pointF6, currentLength);

            current = isCurrentMovingPoint(cellLength1);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF5, current, currentLength, 1, lengthDistance, density, true);
            current = isCurrentMovingPoint(cellLength2);
            MeasureNodeUtils.drawMeasureNote(context, canvas, paint, pointF6, current, currentLength, 1, lengthDistance, density, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on a view whose unit is not the one currently shown are passed straight to the
        // base class.
        if (homeMultiBShowControl != null && showUnit != homeMultiBShowControl.currentShowUnit)
            return super.onTouchEvent(event);
        // ACTION_MASK strips the pointer index, so only the listed base actions are handled.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // This is set on every down, even when no node gets picked. notifyListener then
                // does nothing because currentUUID stays null.
                touch_down_inside = true;
                int width = getWidth(), height = getHeight();
                pointF_touch.set(event.getX(), event.getY());
                // Clears the previous selection, so a down on an unconfigured view selects
                // nothing.
                currentUUID = null;


                if (autoBladderState != null && homeDeep != null) {
                    boolean slittingCurrent = false;
                    boolean crossingCurrent = false;

                    if (autoBladderState.slittingShowUnit == autoBladderState.crossingShowUnit) {
                        slittingCurrent = currentAutoBladderState == AutoBladderState.State_Slitting && showUnit == autoBladderState.slittingShowUnit;
                        crossingCurrent = currentAutoBladderState == AutoBladderState.State_Crossing && showUnit == autoBladderState.crossingShowUnit;
                    } else {
                        slittingCurrent = showUnit == autoBladderState.slittingShowUnit;
                        crossingCurrent = showUnit == autoBladderState.crossingShowUnit;
                    }

                    // min starts very large so the first candidate always wins. Because the
                    // comparison is strict, a tie keeps the earlier node. There is no distance
                    // limit, so the nearest node is picked however far away the touch is. Example:
                    // with a touch at (100,100) and nodes at (110,100) and (100,130), the
                    // distances are 10 and 30, so cellWidth1 is picked.
                    float min = Integer.MAX_VALUE;
                    float l1, l2, l3, l4, l5, l6;
                    // Uses the same conversion as onDraw, so the hit test matches the drawn
                    // positions.
                    float mmPerPixel = homeDeep.current_deep * 10 / homeDeep.image_height / homeDeep.scale;
                    float centerX = (float) width / 2, centerY = (float) height / 2;
                    if (slittingCurrent) {
                        PercentPoint percentPoint1 = cellWidth1.getPercentPoint();
                        PercentPoint percentPoint2 = cellWidth2.getPercentPoint();
                        PercentPoint percentPoint3 = cellHeight1.getPercentPoint();
                        PercentPoint percentPoint4 = cellHeight2.getPercentPoint();
                        if (percentPoint1.mmCenterOffset()) {
                            pointF1.set(percentPoint1.mmCenterOffsetX / mmPerPixel + centerX, percentPoint1.mmCenterOffsetY / mmPerPixel + centerY);
                            pointF2.set(percentPoint2.mmCenterOffsetX / mmPerPixel + centerX, percentPoint2.mmCenterOffsetY / mmPerPixel + centerY);
                            pointF3.set(percentPoint3.mmCenterOffsetX / mmPerPixel + centerX, percentPoint3.mmCenterOffsetY / mmPerPixel + centerY);
                            pointF4.set(percentPoint4.mmCenterOffsetX / mmPerPixel + centerX, percentPoint4.mmCenterOffsetY / mmPerPixel + centerY);
                        } else {
                            pointF1.set(percentPoint1.x * width, percentPoint1.y * height);
                            pointF2.set(percentPoint2.x * width, percentPoint2.y * height);
                            pointF3.set(percentPoint3.x * width, percentPoint3.y * height);
                            pointF4.set(percentPoint4.x * width, percentPoint4.y * height);
                        }

                        l1 = MathUtil.distance4PointF(pointF1, pointF_touch);
                        l2 = MathUtil.distance4PointF(pointF2, pointF_touch);
                        l3 = MathUtil.distance4PointF(pointF3, pointF_touch);
                        l4 = MathUtil.distance4PointF(pointF4, pointF_touch);

                        if (l1 < min) {
                            min = l1;
                            currentUUID = cellWidth1.getUUID();
                            pointF_current.set(pointF1);
                        }
                        if (l2 < min) {
                            min = l2;
                            currentUUID = cellWidth2.getUUID();
                            pointF_current.set(pointF2);
                        }
                        if (l3 < min) {
                            min = l3;
                            currentUUID = cellHeight1.getUUID();
                            pointF_current.set(pointF3);
                        }
                        // min is not updated here because it is not read after the last
                        // comparison.
                        if (l4 < min) {
                            currentUUID = cellHeight2.getUUID();
                            pointF_current.set(pointF4);
                        }
                    } else if (crossingCurrent) {
                        PercentPoint percentPoint1 = cellLength1.getPercentPoint();
                        PercentPoint percentPoint2 = cellLength2.getPercentPoint();
                        if (percentPoint1.mmCenterOffset()) {
                            pointF5.set(percentPoint1.mmCenterOffsetX / mmPerPixel + centerX, percentPoint1.mmCenterOffsetY / mmPerPixel + centerY);
                            pointF6.set(percentPoint2.mmCenterOffsetX / mmPerPixel + centerX, percentPoint2.mmCenterOffsetY / mmPerPixel + centerY);
                        } else {
                            pointF5.set(percentPoint1.x * width, percentPoint1.y * height);
                            pointF6.set(percentPoint2.x * width, percentPoint2.y * height);
                        }
                        l5 = MathUtil.distance4PointF(pointF5, pointF_touch);
                        l6 = MathUtil.distance4PointF(pointF6, pointF_touch);
                        if (l5 < min) {
                            min = l5;
                            currentUUID = cellLength1.getUUID();
                            pointF_current.set(pointF5);
                        }
                        if (l6 < min) {
                            currentUUID = cellLength2.getUUID();
                            pointF_current.set(pointF6);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touch_down_inside) {
                    // notifyListener returns early when no node was picked, so a move without a
                    // selection reports nothing.
                    notifyListener(event);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Clearing the selection and redrawing removes the highlight from the dragged
                // pair.
                touch_down_inside = false;
                currentUUID = null;
                invalidate();
                break;
            }
        }

        // Consumes the event only while a node is selected, so a down near nothing, or any up, is
        // left to the base class.
        if (currentUUID != null) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adds the finger's displacement since touch down to the picked node's position at that time.
     * Example: node at (200,300), down at (210,310) and finger now at (250,290) give dx -40 and dy
     * 20, so the move is to (240,280). This method changes nothing that is drawn; the node moves
     * on screen only when a new state arrives through setAutoBladderState.
     */
    private void notifyListener(MotionEvent event) {
        if (currentUUID == null || listener == null)
            return;
        int width = getWidth(), height = getHeight();
        float dx = pointF_touch.x - event.getX();
        float dy = pointF_touch.y - event.getY();
        float moveX = pointF_current.x - dx;
        float moveY = pointF_current.y - dy;

        // Clamps the position to the view bounds, so a node cannot be dragged off the view.
        if (moveX > width) moveX = width;
        else if (moveX < 0) moveX = 0;
        if (moveY > height) moveY = height;
        else if (moveY < 0) moveY = 0;

        // Both forms are filled in. Example: in an 800x600 view with 0.1 mm per pixel, the move to
        // (240,280) gives a centre offset of (-16, -2) mm and fractions of (0.3, about 0.467).
        float mmPerPixel = homeDeep.current_deep * 10 / homeDeep.image_height / homeDeep.scale;
        percentPoint.setMMCenterOffsetXY((moveX - (float) width / 2) * mmPerPixel, (moveY - (float) height / 2) * mmPerPixel);
        percentPoint.set(moveX / width, moveY / height);
        listener.OnAutoBladderMeasureUnitPercentChange(currentUUID, percentPoint);
    }

    private void drawDashLine(Canvas canvas, Paint paint, PointF pointF1, PointF pointF2, boolean current) {
        // Resets the shared paint so that settings left over from earlier drawing do not carry
        // into the dashed line.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(current ? context.getColor(R.color.colorMainFill) : context.getColor(R.color.colorMainTone));
        paint.setStrokeWidth(2 * density);
        paint.setPathEffect(dashPathEffect);

        path.reset();
        // Each end comes from MathUtil.getNearestCirPoint with a 17 * density radius around its
        // own node, taking the opposite node as the other point argument.
        PointF start = MathUtil.getNearestCirPoint(pointF2, pointF1, 17.0 * density, pointF1);
        path.moveTo(start.x, start.y);
        PointF end = MathUtil.getNearestCirPoint(pointF1, pointF2, 17.0 * density, pointF2);
        path.lineTo(end.x, end.y);
        canvas.drawPath(path, paint);
    }

    private boolean isCurrentMovingPoint(MeasureCell measureCell) {
        // For UUIDs, compareTo returning 0 means the two UUIDs are equal, so this is true only for
        // the node being dragged.
        return currentUUID != null && currentUUID.compareTo(measureCell.getUUID()) == 0;
    }
}
