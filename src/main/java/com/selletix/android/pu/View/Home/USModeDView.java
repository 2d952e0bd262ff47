package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeSampleGatePW;
import com.selletix.android.pu.Model.Home.PUDVelocity;

import java.util.Locale;

/**
 * Overlay of the PW/CW spectrum strip. It draws the baseline and the velocity scale at the
 * right, and takes two slides: up or down moves the baseline, left or right steps the sweep
 * speed. Both are reported when the finger lifts.
 *
 * The strip is split into eight bands. The baseline sits (7 - baseline_index) bands from the top
 * (from the bottom when the PW image is flipped), baseline_index 0 to 6, and the whole height
 * spans max_value_cms, as the measurements read it.
 */
public class USModeDView extends BaseView {

    private static final String ColorEdit = "#00E0FF";
    private static final String ColorOK = "#C8C8C8";
    private static final String ColorUnselected = "#787878";

    private static final int Bands = 8;
    private static final int Baseline_Index_Max = 6;

    /**
     * Finger travel for one sweep-speed step, in dp.
     */
    private static final float Speed_Step_DP = 60;

    public interface IListener {
        void On_Down();

        void OnSpeed_ChangedTo(int speed);

        void OnBaseline_ChangedTo(int baseline);
    }

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    private enum SlideAxis {
        None, Baseline, Speed
    }

    private float density;
    private Paint paintLine;
    private Paint paintText;

    private HomeDeep homeDeep;
    private final HomeSampleGatePW homeSampleGatePW = new HomeSampleGatePW();
    private boolean hasSampleGate = false;
    private PUDVelocity pudVelocity;
    private boolean pwFlipMode = false;
    private boolean selected = false;
    private boolean freezed = false;
    private int rightStart = 0;

    private SlideAxis slideAxis = SlideAxis.None;
    private float downX;
    private float downY;
    private int baselineIndex;
    private int speedIndex;

    public USModeDView(Context context) {
        this(context, null);
    }

    public USModeDView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public USModeDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;

        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(1.5f * density);

        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paintText.setTextAlign(Paint.Align.RIGHT);
    }

    // region state from UltrasonicUnit

    public void setSelectedState(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setPWFlipMode(boolean flip) {
        this.pwFlipMode = flip;
        invalidate();
    }

    public void setHomeDeep(HomeDeep homeDeep) {
        this.homeDeep = homeDeep;
    }

    public void setHomeSampleGatePW(HomeSampleGatePW sampleGatePW) {
        this.homeSampleGatePW.set(sampleGatePW);
        hasSampleGate = true;
        invalidate();
    }

    public void setPUDVelocity(PUDVelocity pudVelocity) {
        this.pudVelocity = pudVelocity;
    }

    /**
     * While frozen the scale stays drawn but the slides are ignored.
     */
    public void onFreezed(boolean freeze) {
        this.freezed = freeze;
        if (freeze) {
            slideAxis = SlideAxis.None;
        }
        invalidate();
    }

    /**
     * Pixels kept free at the right edge; the scale is drawn left of them.
     */
    public void setRightStart(int rightStart) {
        this.rightStart = rightStart;
        invalidate();
    }

    // endregion

    // region draw

    private float bandHeight() {
        return getHeight() / (float) Bands;
    }

    private float baselineY(int index) {
        float y = (Bands - 1 - index) * bandHeight();
        return pwFlipMode ? getHeight() - y : y;
    }

    /**
     * The band boundary nearest to y, as a baseline index clamped to 0..6.
     */
    private int baselineIndexAt(float y) {
        if (pwFlipMode) {
            y = getHeight() - y;
        }
        int index = Bands - 1 - Math.round(y / bandHeight());
        return Math.max(0, Math.min(Baseline_Index_Max, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasSampleGate || getHeight() <= 0) {
            return;
        }
        int color = Color.parseColor(selected ? ColorOK : ColorUnselected);
        int index = slideAxis == SlideAxis.Baseline ? baselineIndex : homeSampleGatePW.baseline_index;

        float right = getWidth() - rightStart;
        float tick = 6 * density;

        // Baseline across the strip.
        paintLine.setColor(slideAxis == SlideAxis.Baseline ? Color.parseColor(ColorEdit) : color);
        float y0 = baselineY(index);
        canvas.drawLine(0, y0, right, y0, paintLine);

        // Scale: one tick per band boundary with its velocity in cm/s, zero at the baseline and
        // positive towards the top (towards the bottom when flipped).
        paintLine.setColor(color);
        paintText.setColor(color);
        float step = homeSampleGatePW.max_value_cms / Bands;
        String format = Math.abs(step) >= 10 ? "%.0f" : "%.1f";
        canvas.drawLine(right, 0, right, getHeight(), paintLine);
        for (int i = 1; i < Bands; i++) {
            float y = i * bandHeight();
            float value = pwFlipMode ? (i - index - 1) * step : (Bands - i - index - 1) * step;
            canvas.drawLine(right - tick, y, right, y, paintLine);
            canvas.drawText(String.format(Locale.ENGLISH, format, value), right - tick * 1.5f,
                    y + paintText.getTextSize() / 3, paintText);
        }
    }

    // endregion

    // region touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.On_Down();
                }
                downX = event.getX();
                downY = event.getY();
                slideAxis = SlideAxis.None;
                baselineIndex = homeSampleGatePW.baseline_index;
                speedIndex = pudVelocity != null ? pudVelocity.current_d_velocity_index : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                onSlide(event);
                break;
            case MotionEvent.ACTION_UP:
                onSlide(event);
                onSlideEnd();
                break;
            case MotionEvent.ACTION_CANCEL:
                slideAxis = SlideAxis.None;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The first move beyond the touch slop fixes the axis for the whole slide.
     */
    private void onSlide(MotionEvent event) {
        if (!selected || freezed || !hasSampleGate) {
            return;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (slideAxis == SlideAxis.None) {
            float slop = 8 * density;
            if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                return;
            }
            slideAxis = Math.abs(dy) >= Math.abs(dx) ? SlideAxis.Baseline : SlideAxis.Speed;
        }
        if (slideAxis == SlideAxis.Baseline) {
            baselineIndex = baselineIndexAt(event.getY());
        } else if (pudVelocity != null && !pudVelocity.supported_d_velocities.isEmpty()) {
            int steps = (int) (dx / (Speed_Step_DP * density));
            int max = pudVelocity.supported_d_velocities.size() - 1;
            speedIndex = Math.max(0, Math.min(max, pudVelocity.current_d_velocity_index + steps));
        }
        invalidate();
    }

    private void onSlideEnd() {
        SlideAxis axis = slideAxis;
        slideAxis = SlideAxis.None;
        if (listener != null) {
            if (axis == SlideAxis.Baseline && baselineIndex != homeSampleGatePW.baseline_index) {
                listener.OnBaseline_ChangedTo(baselineIndex);
            } else if (axis == SlideAxis.Speed && pudVelocity != null
                    && speedIndex != pudVelocity.current_d_velocity_index) {
                listener.OnSpeed_ChangedTo(speedIndex);
            }
        }
        invalidate();
    }

    // endregion
}
