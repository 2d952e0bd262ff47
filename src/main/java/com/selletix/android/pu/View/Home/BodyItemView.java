/*
 * A movable body picture with a close button and an embedded BodyArrowItemView, tied to a BodyItem
 * that records type, picture index, arrow angle, arrow centre and active flags. Touches on the
 * picture go to the background group. Dragging the arrow is handled in onTouchEvent, which clamps
 * the arrow's new position and reports its centre, relative to this view's size, to a location
 * listener without moving the arrow. Arrow events are passed on to outside listeners together with
 * this view or its item. setItem must be called before any method that writes to item.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selletix.android.pu.Model.Common.TouchEventData;
import com.selletix.android.pu.Model.Mark.BodyItem;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.ImageMarginButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ViewUtil;

public class BodyItemView extends RelativeLayout {

    private static final boolean DEBUG = true;
    private static final String TAG = "BodyItemView";

    private Context mContext;

    private OnDeleteActionListener deleteListener;
    private OnInactiveActionListener inactiveListener;
    private OnRotateActionListener rotateActionListener;
    private OnActiveActionListener activeListener;
    private OnArrowActiveListener arrowActiveListener;
    private OnArrowInactiveListener arrowInactiveListener;
    private OnArrowLocationListener arrowlocationListener;

    private ImageMarginButton btn_close;
    private RelativeLayout rl_bg;
    private ImageView iv_body;
    private Drawable bgWhite;
    private Drawable bgTransparent;
    private BodyArrowItemView baiv;

    /**
     * Starts true, so the first change that does anything is to false.
     */
    private boolean isActive = true;

    /**
     * Set from the clone taken in setItem. Every write in this class goes to this object, and
     * getItem hands out the same object.
     */
    private BodyItem item;

    /**
     * Subtracted on activation and added on deactivation. Reset to 0 on the first layout after
     * each attach and on each accepted picture change.
     */
    private int transX;
    private int transY;
    /**
     * Limits for the arrow's translation while dragging, recomputed on each ACTION_DOWN that grabs
     * the arrow.
     */
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    private boolean initFlag = false;

    private static final int Click_Threshold = 20;

    private static final int Click_Time_Threshold = 150;

    private static final int Abadon_Move = 2;

    private TouchEventData touchEventData = new TouchEventData();
    private boolean isFromDown = false;
    private boolean isbaivClicked = false;

    private float originX;
    private float originY;

    /**
     * Cached sizes of the arrow and of this view, re-read only while either value is 0.
     */
    private int arrowWidth = 0;
    private int arrowHeight = 0;

    private int mWidth = 0;
    private int mHeight = 0;
    private long nowTime;
    private long downTime;

    private int moveCount;

    public BodyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only reaches the superclass; inflation, child lookup and listener wiring happen in the
        // one-argument constructor.
        super(context, attrs, defStyleAttr);
    }

    /**
     * Chains through the two- and three-argument constructors before inflating, so the children
     * exist only once that chain returns. The close button passes this view to the delete listener
     * when one is set.
     */
    public BodyItemView(Context mContext) {this(mContext, null);
        this.mContext = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.home_body_item, this);

        btn_close = findViewById(R.id.btn_close);
        rl_bg = findViewById(R.id.rl_bg);
        iv_body = findViewById(R.id.iv_body);
        baiv = findViewById(R.id.baiv);

        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onDelete(BodyItemView.this);
                }
            }
        });

        // Dashed white frame for the active state and transparent frame for the inactive state,
        // swapped in by setActive.
        bgWhite = mContext.getDrawable(R.drawable.white_dash_rectangle);
        bgTransparent = mContext.getDrawable(R.drawable.transparent_rectangle);

        setListener();
    }

    public BodyItemView(Context context, AttributeSet attrs) {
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
        transX = 0;
        transY = 0;
    }

    private void setListener() {
        // Touches on the picture are handed to rl_bg, and its result decides whether the picture
        // keeps the gesture.
        iv_body.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return rl_bg.onTouchEvent(motionEvent);
            }
        });

        baiv.setOnActiveActionListener(new BodyArrowItemView.OnActiveActionListener() {
            @Override
            public void onActive(BodyArrowItemView baiv) {
                if (activeListener != null) {
                    activeListener.onActive(BodyItemView.this);
                }
            }
        });

        baiv.setOnInactiveActionListener(new BodyArrowItemView.OnInactiveActionListener() {
            @Override
            public void onInactive(BodyArrowItemView baiv) {
                if (inactiveListener != null) {
                    inactiveListener.onInactive(BodyItemView.this);
                }
            }
        });

        // Rotation is passed on with the current item rather than this view, and the arrow is not
        // turned here; turning is left to setArrowRotation.
        baiv.setOnRotateActionListener(new BodyArrowItemView.OnRotateActionListener() {
            @Override
            public void onRotateAction(BodyArrowItemView baiv, float rotation) {
               if (rotateActionListener != null)
                    rotateActionListener.onRotateAction(item, rotation);
            }
        });
    }

    /**
     * Order: arrow first, then the item's arrow flag, then this view, whose setActive also records
     * the item location. Requires item to be set.
     */
    public void setAllInactive() {
        baiv.setActive(false);
        item.setArrowActive(false);
        setActive(false);    
    }

    public void setAllActive() {
        baiv.setActive(true);
        item.setArrowActive(true);
        setActive(true);
    }

    public void setArrowActive(boolean isActive) {
        baiv.setActive(isActive);
    }

    /**
     * Turns the arrow and records the same angle in the item, keeping view and model in step.
     */
    public void setArrowRotation(float degree) {
        baiv.rotate(degree);
        item.setArrowAngle(degree);
    }

    public void setPic(int type, int index) {
        int picId = BodyPicUtil.getInstance().getPicId(type, index);

        // A resource id of 0 is never valid, so in that case the image, the item and the offsets
        // all stay unchanged.
        if (picId != 0) {
            iv_body.setImageResource(picId);
            item.setType(type);
            item.setPicIndex(index);

            transX = 0;
            transY = 0;
        }
    }

    public void setActive(boolean active) {

        if (isActive == active) {
            return;
        }

        // Both branches swap the frame, toggle the close button and move the view. They then store
        // the new pixel position in the item, converted by ViewUtil.getPercentPointByPixel against
        // this view's width and height, and set the item's background flag.
        if (active) {

            rl_bg.setBackground(bgWhite);
            btn_close.setVisibility(VISIBLE);
            invalidate();

            // getX() already includes the current translation, so the new translation is the left
            // edge plus the old translation minus transX.
            setTranslationX(this.getX() - transX);
            setTranslationY(this.getY() - transY);
            item.setLocation(
                    ViewUtil.getPercentPointByPixel(this.getX() - transX, this.getY() - transY, getWidth(), getHeight())
            );
            item.setBgActive(true);
            isActive = true;
            invalidate();
        } else {
            rl_bg.setBackground(bgTransparent);
            btn_close.setVisibility(GONE);
            invalidate();

            setTranslationX(this.getX() + transX);
            setTranslationY(this.getY() + transY);

            item.setLocation(
                    ViewUtil.getPercentPointByPixel(this.getX() + transX, this.getY() + transY, getWidth(), getHeight())
            );
            item.setBgActive(false);
            isActive = false;
            invalidate();
        }
    }

    float tmpX, tmpY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (DEBUG) LogUtils.d(TAG, "ACTION_DOWN");

                touchEventData.setEnable(0);
                touchEventData.down(event.getX(), event.getY());

                isFromDown = true;

                // The hit test uses the down point truncated to whole pixels.
                isbaivClicked = ViewUtil.isViewClicked(baiv, (int) event.getX(), (int) event.getY());

                moveCount = 0;

                downTime = System.currentTimeMillis();

                // Only an active arrow can be dragged. Consuming the down makes the rest of the
                // gesture come to this view.
                if (isbaivClicked && baiv.isActive()) {
                    // This is integer arithmetic: an arrow 100 px wide gives 66, so xMax is
                    // getWidth() - 66 and xMin is -33. The arrow can then hang about a third of
                    // its width past either side.
                    float offsetX = baiv.getWidth() * 2 / 3;
                    xMax = getWidth() - offsetX;
                    xMin = 0 - offsetX / 2;

                    float offsetY = baiv.getHeight() * 2 / 3;
                    yMax = getHeight() - offsetY;
                    yMin = 0 - offsetY / 2;

                    originX = baiv.getX();
                    originY = baiv.getY();

                    return true;
                }

                break;
            case MotionEvent.ACTION_MOVE:

                // A move with no down seen here goes straight to the superclass and skips the
                // touchEventData update.
                if (!isFromDown) {
                    return super.onTouchEvent(event);
                }

                // With the arrow inactive, moves are left to the superclass and not recorded.
                if ( !baiv.isActive() ) {
                    break;
                }

                touchEventData.move(event.getX(), event.getY());

                if (isbaivClicked) {

                    // The new position is baiv's current translation plus the delta from
                    // touchEventData, clamped to the limits set on the down; baiv itself is not
                    // moved.
                    tmpX = baiv.getTranslationX() + touchEventData.getDeltaX();
                    tmpY = baiv.getTranslationY() + touchEventData.getDeltaY();

                    if (tmpX > xMax) tmpX = xMax;

                    if (tmpX < xMin) tmpX = xMin;

                    if (tmpY > yMax) tmpY = yMax;

                    if (tmpY < yMin) tmpY = yMin;

                    // The move is consumed only when a location listener is set; without one it
                    // falls through to the superclass.
                    if (arrowlocationListener != null) {
                        PointF center = getCenterPoint(tmpX, tmpY);
                        PointF realCenter = ViewUtil.getPercentPointByPixel(center, getWidth(), getHeight());
                        arrowlocationListener.onLocation(item, realCenter);             
                        return true;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:

                if (DEBUG) LogUtils.d(TAG, "ACTION_UP");

                if (!isFromDown) {
                    break;
                }

                isFromDown = false;

                nowTime = System.currentTimeMillis();

                touchEventData.up(event.getX(), event.getY());

                // A click needs getDetaXSum and getDetaYSum both under Click_Threshold (20) and
                // less than 150 ms between down and up.
                boolean isClick = touchEventData.getDetaXSum() < Click_Threshold
                        && touchEventData.getDetaYSum() < Click_Threshold
                        && nowTime - downTime < Click_Time_Threshold;

                if (DEBUG) LogUtils.d(TAG, "isClick:" + isClick + "  Click_Threshold: " + Click_Threshold
                + " getDetaXSum():" + touchEventData.getDetaXSum()
                + " touchEventData.getDetaYSum() :" + touchEventData.getDetaYSum());

                if (baiv.isActive()) {

                    if (isbaivClicked) {
                        // The final position is computed as on a move. touchEventData is disabled
                        // on this path and on the fall-through path.
                        tmpX = baiv.getTranslationX() + touchEventData.getDeltaX();
                        tmpY = baiv.getTranslationY() + touchEventData.getDeltaY();

                        if (tmpX > xMax) tmpX = xMax;

                        if (tmpX < xMin) tmpX = xMin;

                        if (tmpY > yMax) tmpY = yMax;

                        if (tmpY < yMin) tmpY = yMin;

                        if (arrowlocationListener != null) {
                            PointF center = getCenterPoint(tmpX, tmpY);
                            PointF realCenter = ViewUtil.getPercentPointByPixel(center, getWidth(), getHeight());
                            arrowlocationListener.onLocation(item, realCenter);//传出的是百分比point
                            touchEventData.setDisable();
                            return true;
                        }
                    }

                }

                touchEventData.setDisable();

                break;
        }

        return super.onTouchEvent(event);
    }


    public boolean isActive() {
        return isActive;
    }

    public BodyItem getItem() {
        return item;
    }

    /**
     * A null item is ignored and the previous one is kept.
     */
    public void setItem(BodyItem item) {
        if (item != null) {
            this.item = (BodyItem)item.clone();
        }
    }

    /**
     * Returns -1 when no item has been set.
     */
    public int getItemId() {
        if (item != null) {
            return item.getId();
        }

        return -1;
    }

    /**
     * Turns a top-left position into the arrow's centre: an arrow 60×40 at (100, 50) gives (130,
     * 70).
     */
    private PointF getCenterPoint(float x, float y) {

        if (arrowWidth == 0 || arrowHeight == 0) {
            arrowWidth = ViewUtil.getWidth(baiv);
            arrowHeight = ViewUtil.getHeight(baiv);
        }

        return new PointF(x + arrowWidth/2.f, y + arrowHeight/2.f);  
    }

    public PointF getRealLocation(PointF center) {
        if (arrowWidth == 0 || arrowHeight == 0) {
            arrowWidth = ViewUtil.getWidth(baiv);
            arrowHeight = ViewUtil.getHeight(baiv);
        }

        if (mWidth == 0 || mHeight == 0) {
            mWidth = ViewUtil.getWidth(BodyItemView.this);
            mHeight = ViewUtil.getHeight(BodyItemView.this);
        }

        // Reverses the location report: a centre of (0.5, 0.5) in a 400×300 view with a 60×40
        // arrow gives a top-left of (170, 130).
        float x = center.x * mWidth - arrowWidth / 2.f;
        float y = center.y * mHeight - arrowHeight / 2.f;
        return new PointF(x, y);    
    }

    /**
     * Places the arrow through ViewUtil.setLayout at the top-left computed from a relative centre;
     * the item is left unchanged.
     */
    public void setArrowLocation(PointF result) {
        ViewUtil.setLayout(baiv, getRealLocation(result));
    }

    /**
     * Only records the centre in the item; the arrow view stays where it is.
     */
    public void saveArrowLocation(PointF center) {
        item.setArrowCenter(center);
    }

    public void setOnDeleteActionListener(OnDeleteActionListener deleteListener) {
        this.deleteListener = deleteListener;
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

    public void setOnArrowActiveListener(OnArrowActiveListener arrowActiveListener) {
        this.arrowActiveListener = arrowActiveListener;
    }

    public void setOnArrowInactiveListener(OnArrowInactiveListener arrowInactiveListener) {
        this.arrowInactiveListener = arrowInactiveListener;
    }

    public void setOnArrowLocationListener(OnArrowLocationListener arrowlocationListener) {
        this.arrowlocationListener = arrowlocationListener;
    }

    public interface OnDeleteActionListener {
        void onDelete(BodyItemView biv);
    }

    public interface OnRotateActionListener {
    	void onRotateAction(BodyItem item, float rotation);
    }

    public interface OnInactiveActionListener {
        void onInactive(BodyItemView biv);
    }

    public interface OnActiveActionListener {
        void onActive(BodyItemView biv);
    }

     public interface OnArrowActiveListener {
        void onActive(BodyItem item);
    }

     public interface OnArrowInactiveListener {
        void onInactive(BodyItem item);
    }

    public interface OnArrowLocationListener {
        //注意传出的是百分比
        void onLocation(BodyItem item, PointF centerPer);
    }

}
