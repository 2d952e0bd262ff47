/*
 * Overlays an arrow with a background, a close button and a rotation handle on a circle around the
 * arrow. setArrowItem must be called first, because setActive and the rotate callback use the
 * stored item. Activating shifts the view by half the size difference between itself and the arrow
 * box and shows the background and close area; deactivating shifts the other way and hides them.
 * Both record the resulting position in the item. While the view is active, a drag that starts on
 * the handle becomes an absolute angle sent to the rotate listener, and the arrow only turns when
 * rotate is called.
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
import com.selletix.android.pu.Model.Mark.ArrowItem;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.ImageMarginButton;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.ViewUtil;

/**
 * 矢印controlViewクラス
 */
public class ArrowItemView extends RelativeLayout {
    private static final String TAG = "ArrowItemView";

    /** クリック単位の閾値 */
    private static final int Click_Threshold = 10;

    private Context mContext;
    private ArrowItem item;
    private ImageMarginButton btn_close;
    private RelativeLayout rl_bg;
    private RelativeLayout rl_arrow;
    private RelativeLayout rl_bg_close;
    private ImageView iv_arrow;
    private View view_arrow_bg, v_circle;

    /** 中心点 */
    private PointF centerPoint;
    /** 前の点 */
    private PointF prePoint;
    /** 現在の点 */
    private PointF curPoint;

    /**
     * Half the difference between this view's and rl_arrow's width (transX) and height (transY).
     * For example, a 200 px wide view around a 120 px arrow box gives transX 40.
     */
    private int transX;
    private int transY;

    /**
     * Set by setActive. Only while it is true does a press on the handle start a rotation, and
     * only while it is false do moveStart and moveStop toggle the dashed outline.
     */
    private boolean isActive = true;// 活性フラグ
    /**
     * Cleared on each attach so the offsets are measured again at the next layout, once sizes are
     * known.
     */
    private boolean initFlag = false; // 初期化されたかどうか

    // TouchEventの処理
    /** タッチイベント処理オブジェクト */
    private TouchEventData touchEventData = new TouchEventData();
    /** 回転ハンドルまでの距離 */
    private int moveDis = 0;
    /** 最小距離 */
    private int leastDis = 0;
    /** down状態フラッグ */
    private boolean isFromDown = false;
    /** 回転可能フラッグ */
    private boolean isRotateEnable = false;
    /** 回転する前の角度 */
    private float oriRotation = 0;

    // 操作interface
    private OnDeleteActionListener deleteListener;
    private OnInactiveActionListener inactiveListener;
    private OnRotateActionListener rotateActionListener;
    private OnActiveActionListener activeListener;

    /**
     * 削除の操作interface
     */
    public interface OnDeleteActionListener
    {
        public void onDelete(ArrowItemView itemView);
    }

    /**
     * 非アクティブ化の操作interface
     */
    public interface OnInactiveActionListener
    {
        public void onInactive(ArrowItemView itemView);
    }

    /**
     * アクティブ化の操作interface
     */
    public interface OnActiveActionListener
    {
        public void onActive(ArrowItemView itemView);
    }

    /**
     * 回転の操作interface
     */
    public interface OnRotateActionListener
    {
        public void onRotateAction(ArrowItem item, float rotateDegree);
    }

    public ArrowItemView(Context context)
    {
        // Only this constructor inflates the layout, binds the child views and wires the close
        // button. The two- and three-argument constructors only call the superclass, which leaves
        // those fields null.
        this(context, null);

        this.mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.home_arrow_item, this);

        btn_close = findViewById(R.id.btn_close);
        rl_bg_close = findViewById(R.id.rl_bg_close);
        rl_bg = findViewById(R.id.rl_bg);
        iv_arrow = findViewById(R.id.iv_arrow);
        view_arrow_bg = findViewById(R.id.view_arrow_bg);
        rl_arrow = findViewById(R.id.rl_arrow);
        v_circle = findViewById(R.id.v_circle);

        // 矢印は消すリスナーを追加
        btn_close.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing only reports this view to the delete listener, if one is set; nothing
                // else happens here.
                if (deleteListener != null)
                {
                    deleteListener.onDelete(ArrowItemView.this);
                }
            }
        });
    }


    public ArrowItemView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ArrowItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        initFlag = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if(!initFlag)
        {
            initFlag = true;
            // Runs on the first layout after attach, because the widths read by initView are zero
            // before layout.
            initView();
        }
    }

    private void initView(){
        transX = (ViewUtil.getWidth(this) - ViewUtil.getWidth(rl_arrow)) / 2;
        transY = (ViewUtil.getHeight(this) - ViewUtil.getHeight(rl_arrow)) / 2;
    }

    /**
     * 矢印が回転する
     */
    public void rotate(float degree) {
        // The arrow and its background turn together, while the close area keeps its rotation.
        rl_arrow.setRotation(degree);
        rl_bg.setRotation(degree);
        invalidate();
    }

    /**
     *  アクティブの設置（中心点はピクセル座標）
     */
    public void setActive(boolean active)
    {
        if(active)
        {
            rl_bg.setVisibility(VISIBLE);
            rl_bg_close.setVisibility(VISIBLE);

            // Recomputed here while still zero, as when setActive runs before the first layout. A
            // view exactly as wide or as tall as the arrow box also lands here on every call.
            if(transX == 0 || transY == 0)
            {
                transX = (ViewUtil.getWidth(this) - ViewUtil.getWidth(rl_arrow)) / 2;
                transY = (ViewUtil.getHeight(this) - ViewUtil.getHeight(rl_arrow)) / 2;
            }

            // getX() is the left edge plus the current translation, so each call moves the view by
            // the offset again. Active moves it up and left, inactive moves it down and right, and
            // two calls with the same flag shift it twice.
            setTranslationX(getX() - transX);
            setTranslationY(getY() - transY);

            // Stores the view's new X and Y in pixels, not a centre computed from its size.
            item.setCenterPoint(new PointF(getX(), getY()));
            item.setActive(true);
            isActive = true;

            invalidate();
        }
        else
        {
            rl_bg.setVisibility(GONE);
            rl_bg_close.setVisibility(GONE);

            if(transX == 0 || transY == 0)
            {
                transX = (ViewUtil.getWidth(this) - ViewUtil.getWidth(rl_arrow)) / 2;
                transY = (ViewUtil.getHeight(this) - ViewUtil.getHeight(rl_arrow)) / 2;
            }

            setTranslationX(getX() + transX);
            setTranslationY(getY() + transY);

            item.setCenterPoint(new PointF(getX(), getY()));
            item.setActive(false);
            isActive = false;

            invalidate();
        }
    }

    /**
     *  アクティブの設置
     */
    public void setActive(boolean active, int nWidth, int nHeight)
    {
        //当選選択の場合
        if(active)
        {
            // 動作を起こすべきview
            rl_bg.setVisibility(VISIBLE);
            rl_bg_close.setVisibility(VISIBLE);

            if(transX == 0 || transY == 0)
            {
                transX = (ViewUtil.getWidth(this) - ViewUtil.getWidth(rl_arrow)) / 2;
                transY = (ViewUtil.getHeight(this) - ViewUtil.getHeight(rl_arrow)) / 2;
            }

            // The translation is kept because it is also what gets stored as the item's centre
            // point, passed through ViewUtil.getPercentPointByPixel with nWidth and nHeight rather
            // than stored as raw pixels.
            float fTransX = getX() - transX ;
            float fTransY = getY() - transY ;

            setTranslationX(fTransX);
            setTranslationY(fTransY);

            // 視図の中心点を設置
            item.setCenterPoint(ViewUtil.getPercentPointByPixel(fTransX, fTransY, nWidth, nHeight));

            item.setActive(true);
            isActive = true;

            invalidate();
        }
        else
        {
            if(transX == 0 || transY == 0)
            {
                transX = (ViewUtil.getWidth(this) - ViewUtil.getWidth(rl_arrow)) / 2;
                transY = (ViewUtil.getHeight(this) - ViewUtil.getHeight(rl_arrow)) / 2;
            }

            float fTransX = getX() + transX;
            float fTransY = getY() + transY;

            setTranslationX(fTransX);
            setTranslationY(fTransY);

            // 視図の中心点を設置
            item.setCenterPoint(ViewUtil.getPercentPointByPixel(fTransX, fTransY, nWidth, nHeight));
            item.setActive(false);
            isActive = false;
            rl_bg.setVisibility(GONE);
            rl_bg_close.setVisibility(GONE);

            invalidate();
        }
    }

    /**
     * タッチイベントの開始
     */
    public void moveStart()
    {
        // Only an inactive arrow shows the dashed outline while it is moved, and moveStop removes
        // it.
        if(!isActive)
        {
            setBackground(getResources().getDrawable(R.drawable.white_dash_rectangle));
        }
    }

    /**
     * タッチイベントの停止
     */
    public void moveStop()
    {
        if(!isActive)
        {
            setBackground(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN :
            {
                touchEventData.setEnable(1);
                touchEventData.down(event.getX(), event.getY());

                isFromDown = true;
                // A press counts as on the handle when it falls within half the height of
                // view_arrow_bg, measured again on each press.
                leastDis = view_arrow_bg.getHeight() / 2;

                // Centre of this view in its own coordinates, the pivot for the angle swept during
                // the drag.
                centerPoint = new PointF(getWidth() / 2.0f, getHeight() / 2.0f);

                prePoint = new PointF(event.getX(), event.getY());
                float fCircleHalfWidth= v_circle.getWidth()/2f;
                float fCircleHalfHeight = v_circle.getHeight()/2f;
                float fCircleLeft = (getWidth() - v_circle.getWidth()) / 2f;
                float fCircleTop = (getHeight() - v_circle.getHeight()) / 2f;
                oriRotation = rl_arrow.getRotation();
                // 回転ハンドルの位置（円の上端を現在の角度で回転させた点）
                PointF pointCircle = new PointF(fCircleLeft + fCircleHalfWidth + (float)(fCircleHalfWidth * Math.sin(Math.toRadians(oriRotation))),
                        fCircleTop + fCircleHalfHeight - (float)(fCircleHalfHeight * Math.cos(Math.toRadians(oriRotation))));
                // For example, with a 100 × 100 circle centred at (150, 150) and oriRotation 90,
                // the handle is at (200, 150). A press at (190, 155) is about 11 px away, so with
                // a hit radius of 20 on an active view it starts a rotation.
                moveDis = (int)MathUtil.distance4PointF(pointCircle, prePoint);
                isRotateEnable = moveDis < leastDis && isActive;

                if(isRotateEnable)
                {
                    // Consuming the down event keeps the rest of the gesture coming here;
                    // otherwise the default View handling decides whether later events arrive.
                    return true;
                }

                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_MOVE :
            {
                if(isFromDown)
                {
                    touchEventData.move(event.getX(), event.getY());

                    if(isRotateEnable)
                    {
                        curPoint = new PointF(event.getX(), event.getY());
                        // prePoint stays at the touch-down point, so the angle is measured from
                        // the start of the drag and added to the rotation read at touch-down, not
                        // to the last move. For example, oriRotation 30 and a sweep of 45.6 give
                        // 75 after the int cast.
                        double dAngleDelta = MathUtil.degreeCAB(centerPoint, prePoint, curPoint);
                        int newAngle = (int)(oriRotation + (float) dAngleDelta);

                        // The angle is only reported. Because oriRotation was read at touch-down,
                        // a rotate call made mid-drag does not change the result.
                        if(rotateActionListener != null)
                            rotateActionListener.onRotateAction(item, newAngle);

                        return true;
                    }

                    return super.onTouchEvent(event);
                }
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_UP :
            {
                if(isFromDown)
                {
                    // The flags are cleared so the next gesture must start with ACTION_DOWN to
                    // move or rotate again.
                    isFromDown = false;
                    touchEventData.setDisable();

                    if(isRotateEnable)
                    {
                        isRotateEnable = false;
                        return true;
                    }

                    return super.onTouchEvent(event);
                }

                return super.onTouchEvent(event);
            }

            default :
                return super.onTouchEvent(event);
        }
    }

    /**
     * アイテムデータを取得する
     *
     * @return item
     */
    public ArrowItem getArrowItem()
    {
        return item;
    }

    /**
     * アイテムを設置する
     *
     * @param item
     */
    public void setArrowItem(ArrowItem item)
    {
        // The argument is wrapped in a new ArrowItem; setActive and getArrowItem work on that new
        // instance, not on the object passed in.
        this.item = new ArrowItem(item);
    }

    public int getItemId()
    {
        // Returns 0 when no item has been set.
        return item != null ? item.getId() : 0;
    }

    /**
     * 削除の操作interfaceの設置
     */
    public void setOnDeleteActionListener(OnDeleteActionListener listener)
    {
        deleteListener = listener;
    }

    /**
     * 非アクティブ操作interfaceの設置
     */
    public void setOnInactiveActionListener(OnInactiveActionListener listener)
    {
        inactiveListener = listener;
    }

    /**
     * 回転の操作interfaceの設置
     */
    public void setOnRotateActionListener(OnRotateActionListener listener)
    {
        rotateActionListener = listener;
    }

    /**
     * アクティブ操作interfaceの設置
     */
    public void setOnActiveActionListener(OnActiveActionListener listener)
    {
        activeListener = listener;
    }
}
