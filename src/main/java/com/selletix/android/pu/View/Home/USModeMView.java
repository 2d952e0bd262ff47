package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeScanLineM;
import com.selletix.android.pu.Model.Home.PUMVelocity;

import java.util.Locale;

/**
 * Overlay of the M strip. It draws a depth scale in centimetres at the right, on the same depth
 * axis as the B image, and a left or right slide steps the M sweep speed, reported when the finger
 * lifts.
 */
public class USModeMView extends BaseView {

    private static final String ColorEdit = "#00E0FF";
    private static final String ColorOK = "#C8C8C8";
    private static final String ColorUnselected = "#787878";

    /**
     * Finger travel for one sweep-speed step, in dp.
     */
    private static final float Speed_Step_DP = 60;

    public interface IListener {
        void On_Down();

        void OnMVelocity_ChangedTo(int speed);
    }

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    private float density;
    private Paint paintLine;
    private Paint paintText;

    private HomeDeep homeDeep;
    private final HomeScanLineM homeScanLineM = new HomeScanLineM();
    private PUMVelocity pumVelocity;
    private boolean selected = false;
    private boolean freezed = false;

    private boolean sliding = false;
    private float downX;
    private float downY;
    private int speedIndex;

    public USModeMView(Context context) {
        this(context, null);
    }

    public USModeMView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public USModeMView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setHomeDeep(HomeDeep homeDeep) {
        this.homeDeep = homeDeep;
        invalidate();
    }

    public void setHomeScanLineM(HomeScanLineM scanLineM) {
        this.homeScanLineM.set(scanLineM);
    }

    public void setPUMVelocity(PUMVelocity pumVelocity) {
        this.pumVelocity = pumVelocity;
    }

    /**
     * While frozen the scale stays drawn but the slide is ignored.
     */
    public void onFreezed(boolean freeze) {
        this.freezed = freeze;
        if (freeze) {
            sliding = false;
        }
        invalidate();
    }

    // endregion

    // region draw

    /**
     * One tick per centimetre from the skin line down, placed as on the B image and scaled from
     * its container height to this strip's height.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (homeDeep == null || homeDeep.current_deep <= 0 || homeDeep.container_height <= 0 || getHeight() <= 0) {
            return;
        }
        int color = Color.parseColor(selected ? ColorOK : ColorUnselected);
        paintLine.setColor(sliding ? Color.parseColor(ColorEdit) : color);
        paintText.setColor(color);

        float ratio = getHeight() / homeDeep.container_height;
        float pixelPerCM = homeDeep.image_height / homeDeep.current_deep * ratio;
        float top = homeDeep.deep_start * ratio;
        float right = getWidth() - 2 * density;
        float tick = 6 * density;
        int count = (int) homeDeep.current_deep;
        for (int cm = 0; cm <= count; cm++) {
            float y = top + cm * pixelPerCM;
            canvas.drawLine(right - tick, y, right, y, paintLine);
            if (cm > 0) {
                canvas.drawText(String.format(Locale.ENGLISH, "%d", cm), right - tick * 1.5f,
                        y + paintText.getTextSize() / 3, paintText);
            }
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
                sliding = false;
                speedIndex = pumVelocity != null ? pumVelocity.current_m_velocity_index : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                onSlide(event);
                break;
            case MotionEvent.ACTION_UP:
                onSlide(event);
                if (sliding && listener != null && pumVelocity != null
                        && speedIndex != pumVelocity.current_m_velocity_index) {
                    listener.OnMVelocity_ChangedTo(speedIndex);
                }
                sliding = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A mainly horizontal slide beyond the touch slop starts the speed change: each step to the
     * right takes the next entry of the supported list, to the left the previous one.
     */
    private void onSlide(MotionEvent event) {
        if (!selected || freezed || pumVelocity == null || pumVelocity.supported_m_velocity_list.isEmpty()) {
            return;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (!sliding) {
            if (Math.abs(dx) < 8 * density || Math.abs(dx) < Math.abs(dy)) {
                return;
            }
            sliding = true;
        }
        int steps = (int) (dx / (Speed_Step_DP * density));
        int max = pumVelocity.supported_m_velocity_list.size() - 1;
        speedIndex = Math.max(0, Math.min(max, pumVelocity.current_m_velocity_index + steps));
        invalidate();
    }

    // endregion
}
