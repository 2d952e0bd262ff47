/*
 * A layered arrow widget. An arrow group and a background group turn together. A toggle hides the
 * background and shifts the whole view, and a drag that starts near the arrow's head becomes
 * rotation values for a listener. The view never turns itself while dragging: rotate has to be
 * called from outside for the next move to build on the new angle. transX and transY are shared
 * between the first layout and setActive.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selletix.android.pu.Model.Common.TouchEventData;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.ViewUtil;

public class BodyArrowItemView extends RelativeLayout {
    private static final boolean DEBUG = false;
    private static final String TAG = "BodyArrowItemView";

    private Context mContext;

    private View currView;

    private RelativeLayout rl_bg;
    private ImageView iv_arrow;
    private View view_arrow_bg;

    private RelativeLayout rl_arrow;
    private View v_circle;

    private OnInactiveActionListener inactiveListener;
    private OnRotateActionListener rotateActionListener;
    private OnActiveActionListener activeListener;

    /**
     * Starts true, so the first setActive(true) returns at once and the first real change is a
     * deactivation.
     */
    private boolean isActive = true;

    /**
     * Half the difference between this view's size and rl_arrow's size, in pixels; setActive
     * shifts the view by these amounts.
     */
    private int transX;
    private int transY;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    /**
     * Cleared on every attach, so the next layout pass recomputes transX and transY from the
     * current sizes.
     */
    private boolean initFlag = false;

    private static final int Click_Threshold = 20;
    private static final int Long_Click_Time = 1000;

    private TouchEventData touchEventData = new TouchEventData();
    private boolean isFromDown = false;
    private boolean isRotateEnable = false;
    private long downTime = 0;

    private PointF centerPoint;
    private PointF prePoint;
    private PointF curPoint;

    private int moveDis = 0;

    private int leastDis = 0;

    private float oriRotation = 0;

    public BodyArrowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        currView = LayoutInflater.from(context).inflate(R.layout.home_body_arrow_item, this);

        rl_bg = findViewById(R.id.rl_bg);
        iv_arrow = findViewById(R.id.iv_arrow);

        view_arrow_bg = findViewById(R.id.view_arrow_bg);

        rl_arrow = findViewById(R.id.rl_arrow);
        v_circle = findViewById(R.id.v_circle);
    }

    public BodyArrowItemView(Context context) {
        this(context, null);
    }

    public BodyArrowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        initFlag = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!initFlag) {
            initFlag = true;
            initView();
        }
    }

    private void initView() {
        // Integer division truncates: a width of 201 with an arrow 80 wide gives transX 60. Sizes
        // are only known after layout, which is why this runs from onLayout.
        transX = (getWidth() - rl_arrow.getWidth()) / 2;
        transY = (getHeight() - rl_arrow.getHeight()) / 2;
    }

    /**
     * Sets the arrow and background groups to the same absolute angle in degrees. This is the only
     * place in this class that changes their rotation.
     */
    public void rotate(float degree) {
        rl_arrow.setRotation(degree);
        rl_bg.setRotation(degree);
    }

    public void setActive(boolean active) {

        if (isActive == active) {
            return;
        }

        if (active) {
            rl_bg.setVisibility(VISIBLE);

            // If either offset is still 0, both are measured again through ViewUtil before the
            // shift.
            if (transX == 0 || transY == 0) {
                transX = (ViewUtil.getWidth(BodyArrowItemView.this)
                        - ViewUtil.getWidth(rl_arrow)) / 2;
                transY = (ViewUtil.getHeight(BodyArrowItemView.this)
                        - ViewUtil.getHeight(rl_arrow)) / 2;
            }

            // Activation moves the view up and left by the offsets, and deactivation moves it
            // back. An off/on pair therefore leaves the translation unchanged: with transX 60,
            // translationX goes from 0 to 60 on deactivate and back to 0 on activate.
            setTranslationX(getTranslationX() - transX);
            setTranslationY(getTranslationY() - transY);

            isActive = true;
            invalidate();
        } else {

            if (transX == 0 || transY == 0) {
                transX = (ViewUtil.getWidth(BodyArrowItemView.this)
                        - ViewUtil.getWidth(rl_arrow)) / 2;
                transY = (ViewUtil.getHeight(BodyArrowItemView.this)
                        - ViewUtil.getHeight(rl_arrow)) / 2;
            }

            setTranslationX(getTranslationX() + transX);
            setTranslationY(getTranslationY() + transY);


            isActive = false;
            rl_bg.setVisibility(GONE);
            invalidate();
        }
    }

    float tmpX, tmpY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                isFromDown = true;

                // A down counts as grabbing the arrow only within this radius of the head.
                leastDis = view_arrow_bg.getHeight() / 2;

                centerPoint = new PointF(getWidth()/2.f, getHeight()/2.f);
                prePoint = new PointF(event.getX(), event.getY());

                float offsetX = v_circle.getWidth() / 2.f;
                float offsetY = v_circle.getHeight() / 2.f;

                // This sum reduces to getWidth()/2 and getHeight()/2, the same point as
                // centerPoint.
                float centerX = (getWidth() - v_circle.getWidth()) / 2.f + offsetX;
                float centerY = (getHeight() - v_circle.getHeight()) / 2.f + offsetY;

                oriRotation = rl_arrow.getRotation();

                // head of the rotated circle; rotation only starts when the touch is close to it
                PointF circleHead = new PointF(centerX + (float) (offsetX * Math.sin(Math.toRadians(oriRotation))),
                        centerY - (float) (offsetY * Math.cos(Math.toRadians(oriRotation))));

                // Example: a v_circle 100 px tall at rotation 0 puts the head 50 px straight above
                // the centre; at 90° it sits 50 px to the right. A down 30 px from the head, with
                // view_arrow_bg 80 px tall (leastDis 40), enables rotation.
                moveDis = (int)MathUtil.distance4PointF(circleHead, prePoint);

                // Rotation never starts while the view is inactive, whatever the distance.
                isRotateEnable = moveDis < leastDis && isActive;

                touchEventData.setEnable(1);
                touchEventData.down(event.getX(), event.getY());
                downTime = System.currentTimeMillis();

                // The down is consumed only when rotation is enabled, so the following moves come
                // here. Otherwise the superclass decides whether the gesture continues.
                if (isRotateEnable)
                    return true;
                break;
            case MotionEvent.ACTION_MOVE:

                if (!isFromDown) {
                    break;
                }

                touchEventData.move(event.getX(), event.getY());

                if (!isRotateEnable) {
                    break;
                }

                curPoint = new PointF(event.getX(), event.getY());

                // Angle swept around the centre between the previous and current touch. It is
                // added to the arrow's present rotation and passed to the listener with its
                // fraction kept, so 45.7 stays 45.7. The arrow is not turned here.
                double angle = MathUtil.degreeCAB(centerPoint, prePoint, curPoint);

                // The base is re-read from rl_arrow on every move while prePoint advances. So the
                // values only accumulate if rotate is called between moves; otherwise each value
                // is just the latest step added to the unchanged angle.
                float rotation = rl_arrow.getRotation();

                rotation += (float) angle;

                if (rotateActionListener != null) {
                    rotateActionListener.onRotateAction(BodyArrowItemView.this, rotation);
                }

                // Advancing prePoint makes each angle the step since the last move, not since the
                // down.
                prePoint = curPoint;
                
                break;

            case MotionEvent.ACTION_UP:

                if (!isFromDown) {
                    break;
                }

                // Clearing both flags makes any later move or up without a new down be ignored.
                isFromDown = false;

                if (isRotateEnable)
                    isRotateEnable = false;

                touchEventData.up(event.getX(), event.getY());

                touchEventData.setDisable();
                break;
        }

        return super.onTouchEvent(event);
    }


    public boolean isActive() {
        return isActive;
    }

    public void setOnInactiveActionListener(OnInactiveActionListener inactiveListener) {
        this.inactiveListener = inactiveListener;
    }

    public void setOnRotateActionListener(OnRotateActionListener rotateActionListener) {
        this.rotateActionListener = rotateActionListener;
    }

    public void setOnActiveActionListener(OnActiveActionListener activeListener) {
        this.activeListener = activeListener;
    }


    /**
     * Receives an absolute angle in degrees: the arrow's current rotation plus the swept step.
     */
    public interface OnRotateActionListener {
    	void onRotateAction(BodyArrowItemView baiv, float rotation);
    }

    public interface OnInactiveActionListener {
        void onInactive(BodyArrowItemView baiv);
    }

    public interface OnActiveActionListener {
        void onActive(BodyArrowItemView baiv);
    }
}
