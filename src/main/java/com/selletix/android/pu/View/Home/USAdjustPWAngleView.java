/*
 * Lets the user rotate a sample-gate angle line by dragging around the centre of the view, and
 * draws the current angle. A drag starts from the committed angle, computes a working angle on
 * each move and reports it through OnAngle_ChangingTo. Release, cancel or entering freeze commits
 * it and reports OnAngle_ChangedTo. onDraw sets circle_center, which the touch maths then reads,
 * so touch handling relies on an earlier draw. The flip and invert flags mirror both the drawing
 * and the drag direction.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Home.HomeSampleGatePW;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.MathUtil;

import java.util.Locale;

public class USAdjustPWAngleView extends BaseView {

    private IListener listener;
    public void setListener(final IListener listener) {
        this.listener = listener;
    }

    private Paint paint = new Paint();
    /**
     * True from ACTION_DOWN until the gesture ends; while true, the working angle_cur is drawn and
     * reported in place of angle.
     */
    private boolean is_adjusting_angle;
    private boolean is_freezed;
    private PointF circle_center = new PointF();
    private PointF pointF_pre = new PointF();
    private PointF pointF_move = new PointF();
    private float density;
    private DashPathEffect dashPathEffect;
    /**
     * Committed angle in degrees. angle_cur is the working value during a drag and is copied back
     * into angle when the gesture ends.
     */
    private int angle;
    private int angle_cur;
    private Context context;
    
    private boolean bLeftRightFlipMode = true;
    private boolean bUpDownInvertMode   = false;
    private Matrix matrix                   = new Matrix();
    
    public void setBLeftRightFlipMode(boolean bLeftRightFlipMode) {
        this.bLeftRightFlipMode = bLeftRightFlipMode;
        invalidate();
    }

    public void setBUpDownInvertMode(boolean bUpDownInvertMode) {
        this.bUpDownInvertMode = bUpDownInvertMode;
        invalidate();
    }
    
    public void onFreezed(boolean flag_freezed) {
        // Only the transition into freeze commits a drag that is still running, so its final angle
        // is reported before touches stop being handled.
        if (flag_freezed && !is_freezed) { // 进入冻结状态
            onTouchActionUpEvent();
        }

        is_freezed = flag_freezed;
        invalidate();
    }

    /**
     * Resets both the committed and the working angle, discarding any uncommitted drag value.
     */
    public void setHomeSampleGatePW(HomeSampleGatePW homeSampleGatePW) {
        if (homeSampleGatePW != null) {
            angle = homeSampleGatePW.angle;
            angle_cur = angle;
            invalidate();
        }
    }

    public USAdjustPWAngleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        this.context = context;
        // The scale comes from the physical horizontal dpi over 160, not from
        // DisplayMetrics.density. The dash pattern is 4 units on and 4 units off.
        density = getResources().getDisplayMetrics().xdpi / 160f;
        dashPathEffect = new DashPathEffect(new float[] {4 * density, 4 * density}, 0 * density);
    }

    public USAdjustPWAngleView(Context context) {
        this(context, null);
    }

    public USAdjustPWAngleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (is_freezed) { return super.onTouchEvent(event); }
        
        // Any action other than DOWN or MOVE, including UP, CANCEL and extra pointers, ends the
        // adjustment. Returning true keeps the rest of the gesture coming to this view.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                angle_cur = angle;
                pointF_pre.set(event.getX(), event.getY());
                is_adjusting_angle = true;
                break;
            case MotionEvent.ACTION_MOVE:
                pointF_move.set(event.getX(), event.getY());
                if (is_adjusting_angle) {
                    // The angle swept from the press point to the finger is measured around the
                    // view centre. Each active mirror mode negates it, so enabling both cancels
                    // out.
                    float deltaDegree = MathUtil.degreeCAB(circle_center, pointF_pre, pointF_move);
                    
                    if (bLeftRightFlipMode == true) {
                        deltaDegree *= -1;
                    }
                    
                    if (bUpDownInvertMode == true) {
                        deltaDegree *= -1;
                    }

                    // The result is wrapped into [-90, 90]. For example, angle 80 with a delta of
                    // -30 gives 110, which becomes -70.
                    angle_cur =(int) (angle - deltaDegree);
                    if (angle_cur > 90) {
                        angle_cur -= 180;
                    }

                    if (angle_cur < -90) {
                        angle_cur += 180;
                    }

                    invalidate();

                    if (listener != null) {
                        listener.OnAngle_ChangingTo(angle_cur);
                    }
                }
                break;
            default:
                onTouchActionUpEvent();
                break;
        }

        return true;
    }
    
    /**
     * A listener is notified only if a drag was running, but angle always takes angle_cur, which
     * is unchanged when nothing moved.
     */
    private void onTouchActionUpEvent() {
        if (is_adjusting_angle) {
            if (listener != null) {
                listener.OnAngle_ChangedTo(angle_cur);
            }
        }
        is_adjusting_angle = false;
        angle = angle_cur;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.reset();
        paint.setColor(context.getColor(R.color.colorMainTone));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1 * density);

        circle_center.set(getWidth() / 2, getHeight() / 2);
        canvas.drawCircle(circle_center.x, circle_center.y, 2 * density, paint);

        if (is_adjusting_angle) {
            // The label shows the negated angle and turns orange once its magnitude passes
            // Constants.kPUPWAngle_Red.
            paint.setColor(Math.abs(angle_cur) > Constants.kPUPWAngle_Red ? context.getColor(R.color.colorOrange) : context.getColor(R.color.colorMainTone));
            paint.setTextSize(12 * density);
            paint.setFakeBoldText(true);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(String.format(Locale.ENGLISH, "%d", -(is_adjusting_angle ? angle_cur : angle)), circle_center.x, 12 * density, paint);

            // The dash effect and the fill colour stay on the paint, so while adjusting, the guide
            // lines and the angle line below are also drawn dashed.
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(dashPathEffect);
            paint.setColor(context.getColor(R.color.colorMainFill));
            canvas.drawCircle(circle_center.x, circle_center.y, getWidth() / 2f, paint);
        }
        
        // Scaling by -1 and then translating by the width maps x to width - x. setMatrix replaces
        // the canvas matrix, so only the drawing that follows is mirrored.
        if (bLeftRightFlipMode) {
            matrix.setScale(-1f, 1f);
            matrix.postTranslate(getWidth(), 0);
        } else {
            matrix.reset();
        }
        
        canvas.setMatrix(matrix);
        
        canvas.drawLine(circle_center.x - 20 * density, circle_center.y - 8 * density, circle_center.x + 20 * density, circle_center.y - 8 * density, paint);
        canvas.drawLine(circle_center.x - 20 * density, circle_center.y + 8 * density, circle_center.x + 20 * density, circle_center.y + 8 * density, paint);

        float line_radius = getWidth() / 2 - 20 * density;
        paint.setColor(context.getColor(is_freezed ? R.color.colorGraphicStable : R.color.colorGraphicAdjustable));
        float sin = (float) Math.sin(Math.toRadians(is_adjusting_angle ? angle_cur : angle));
        float cos = (float) Math.cos(Math.toRadians(is_adjusting_angle ? angle_cur : angle));
        // The endpoints are the centre ± line_radius times (sin, cos), so angle 0 gives a vertical
        // line and 90 a horizontal one. Up-down invert mirrors the vertical component. With a
        // width of 200 and a density of 2, line_radius is 100 - 40 = 60.
        float sign_cos = bUpDownInvertMode ? - 1 : 1;
        canvas.drawLine(circle_center.x - line_radius * sin, circle_center.y - line_radius * cos * sign_cos, circle_center.x + line_radius * sin, circle_center.y + line_radius * cos * sign_cos, paint);   
    }

    public interface IListener {
        void OnAngle_ChangingTo(int angle);
        void OnAngle_ChangedTo(int angle);
    }

}
