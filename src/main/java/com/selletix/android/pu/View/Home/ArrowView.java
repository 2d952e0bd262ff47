/*
 * Keeps a set of arrow markers as child views over the area, with at most one of them active at a
 * time, and lets the user drag the active arrow or tap to place it. Child callbacks and touch
 * gestures do not change the arrows directly. They build an ArrowOperation and hand it to the
 * OnArrowsUpdateRequireListener. The state changes only happen when updateOperation is called,
 * which dispatches on the op code. The arrows list, activeItemView and the cached item and view
 * sizes are shared by all of these paths, and adding an arrow has to wait until the first layout
 * after attach.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.selletix.android.pu.Model.Common.TouchEventData;
import com.selletix.android.pu.Model.Mark.ArrowItem;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ViewUtil;
import com.selletix.android.pu.ViewModel.Home.ArrowOperation;
import com.selletix.android.pu.ViewModel.Home.OnArrowsUpdateRequireListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 箭头总view，用于箭头的添加、删除，箭头单元间的管理
 */
public class ArrowView extends RelativeLayout {
    private static final String TAG = ArrowView.class.getSimpleName();
    private Context mContext;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private int mWidth;
    private int mHeight;
    private List<ArrowItemView> arrows = new ArrayList<>();
    private ArrowItemView activeItemView = null;
    private float density;
    private boolean initFlag = false;
    private TouchEventData touchEventData = new TouchEventData();
    private OnArrowsUpdateRequireListener listener;
    /**
     * A gesture counts as a tap on ACTION_UP only when both the summed X and the summed Y movement
     * stay below this many pixels.
     */
    private static final int Click_Threshold = 10;

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Pixels per density unit, taken from the horizontal physical dpi rather than the logical
        // density.
        density = displayMetrics.xdpi / 160;
    }

    public ArrowView(Context context) {
        this(context, null);
        mContext = context;
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces the next onLayout to capture the size again, and makes addArrow wait until that
        // happens.
        initFlag = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout after attach records the width and height; later layouts leave
        // mWidth/mHeight unchanged.
        if (!initFlag) {
            initFlag = true;
            initView();
        }
    }

    private void initView() {
        mWidth = getWidth();
        mHeight = getHeight();
    }

    // 边界值
    private float xMax, xMin, yMax, yMin;
    // 临时变量
    float tmpX, tmpY;

    /**
     * 添加并激活新箭头
     */
    private void addArrow(final ArrowItem item) {
        LogUtils.d(TAG, "addArrow initFlag" + initFlag);
        // Before the first layout the view has no size to center on, so the call is re-posted to
        // the message queue and retried until onLayout has set initFlag.
        if (!initFlag) {
            // 重发
            post(new Runnable() {
                @Override
                public void run() {
                    addArrow(item);
                }
            });
            return;
        }

        // 当前有激活中的 箭头，则先将其置于非激活标记
        if (activeItemView != null) {
            activeItemView.setActive(false);
        }

        ArrowItemView arrowItemView = new ArrowItemView(mContext);
        // The arrow child's size is measured once and cached; getRealLocation and the tap branch
        // of onTouchEvent rely on these cached values.
        if (itemWidth == 0 || itemHeight == 0) {
            // 初始化时需要考虑该值
            itemWidth = ViewUtil.getWidth(arrowItemView);
            itemHeight = ViewUtil.getHeight(arrowItemView);
        }

        if (mWidth == 0 || mHeight == 0) {
            mWidth = ViewUtil.getWidth(this);
            mHeight = ViewUtil.getHeight(this);
        }

        // A new arrow is always centered in this view: in a 1000x600 view with a 100x50 item, the
        // center is (500,300) and the top-left is (450,275).
        PointF centerPt = new PointF(getWidth() / 2f, getHeight() / 2f);

        float x = centerPt.x - (float) itemWidth / 2f;
        float y = centerPt.y - (float) itemHeight / 2f;

        addView(arrowItemView);
        // The item's own center point is overwritten with the view center, so the model matches
        // where the arrow is placed.
        item.setCenterPoint(centerPt);
        arrowItemView.setArrowItem(item);
        ViewUtil.setLayout(arrowItemView, x, y);
        arrowItemView.setOnInactiveActionListener(new ArrowItemView.OnInactiveActionListener() {
            @Override
            public void onInactive(ArrowItemView view) {
                if (listener != null) {
                    ArrowOperation operation = new ArrowOperation();
                    // 4: 取消激活
                    operation.setOp(ArrowOperation.OP_Inactive);
                    operation.setItem1(view.getArrowItem());
                    listener.requireUpdate(operation);
                }

            }
        });
        arrowItemView.setOnActiveActionListener(new ArrowItemView.OnActiveActionListener() {
            @Override
            public void onActive(ArrowItemView view) {
                if (listener != null) {
                    ArrowOperation operation = new ArrowOperation();
                    // 3: 激活
                    operation.setOp(ArrowOperation.OP_Active);
                    operation.setItem1(view.getArrowItem());
                    // Carries the arrow that is active at the moment the callback fires, so the
                    // receiver knows which arrow is losing the active state.
                    operation.setItem2(activeItemView != null ? activeItemView.getArrowItem() : null);
                    listener.requireUpdate(operation);
                }
            }
        });
        arrowItemView.setOnDeleteActionListener(new ArrowItemView.OnDeleteActionListener() {
            @Override
            public void onDelete(ArrowItemView view) {
                if (listener != null) {
                    ArrowOperation operation = new ArrowOperation();
                    // 2: 删除
                    operation.setOp(ArrowOperation.OP_Delete);
                    operation.setItem1(view.getArrowItem());
                    listener.requireUpdate(operation);
                }
            }
        });
        arrowItemView.setOnRotateActionListener(new ArrowItemView.OnRotateActionListener() {
            @Override
            public void onRotateAction(ArrowItem item, float deltaAngle) {
                if (listener != null) {
                    ArrowOperation operation = new ArrowOperation();
                    // 5: 旋转
                    operation.setOp(ArrowOperation.OP_Rotate);
                    operation.setAngle(deltaAngle);
                    operation.setItem1(item);
                    listener.requireUpdate(operation);
                }
            }
        });

        // The new arrow becomes active immediately, without a round trip through the listener; the
        // previous one was already switched off above.
        arrows.add(arrowItemView);
        activeItemView = arrowItemView;

        invalidate();

    }

    /**
     * 将该箭头置于激活状态
     */
    private void setActive(ArrowItem item, ArrowItem item2) {
        // The current arrow is always switched off first, so a null item leaves no arrow active.
        if (activeItemView != null) {
            activeItemView.setActive(false);
            activeItemView = null;
        }

        if (item == null) {
            return;
        }

        // Matching is by item id; if no child has that id, no arrow stays active.
        for (ArrowItemView itemView : arrows) {
            if (itemView.getItemId() == item.getId()) {
                itemView.setActive(true);
                activeItemView = itemView;
                break;
            }
        }
    }

    /**
     * 清除当前激活项
     */
    private void setInactive(ArrowItem item) {
        if (activeItemView != null) {
            activeItemView.setActive(false);
            activeItemView = null;
        }
    }

    /**
     * 删除箭头，如果当前被删除箭头为激活状态，设置当前激活标记为null
     */
    private void deleteActive(int itemId) {
        // Only the active arrow can be removed this way; an id that doesn't match the active arrow
        // is ignored.
        if (activeItemView != null && itemId == activeItemView.getItemId()) {
            arrows.remove(activeItemView);
            removeView(activeItemView);
            activeItemView = null;
            invalidate();
        }
    }

    /**
     * 依据item中的角度更新当前箭头view
     */
    public void rotation(ArrowItem item) {
        // Ignored unless the item is the active arrow; the absolute angle stored in the item is
        // applied.
        if (checkNotActive(item)) {
            return;
        }

        activeItemView.rotate(item.getAngle());
    }

    private void location(ArrowItem item) {
        if (checkNotActive(item)) {
            return;
        }

        // The model stores a center point, and it is converted to the top-left position that the
        // layout call needs.
        ViewUtil.setLayout(activeItemView, getRealLocation(item.getCenterPoint()));
    }

    /**
     * 验证是否当前ArrowItem未被激活
     */
    private boolean checkNotActive(ArrowItem item) {
        // True when nothing is active, the item is null, or the item's id differs from the active
        // arrow's id.
        return activeItemView == null || item == null || item.getId() != activeItemView.getItemId();
    }

    /**
     * 得到计算后的实际布置位置
     */
    private PointF getRealLocation(PointF centerPt) {
        if (itemWidth == 0 || itemHeight == 0) {
            itemWidth = ViewUtil.getWidth(activeItemView);
            itemHeight = ViewUtil.getHeight(activeItemView);
        }

        // Inverse of getCenterPoint: with a 100x50 item, the center (500,300) becomes the top-left
        // (450,275).
        return new PointF(centerPt.x - (float) itemWidth / 2f, centerPt.y - (float) itemHeight / 2f);
    }

    /**
     * 通过当前位置得到箭头的中心点
     */
    private PointF getCenterPoint(float x, float y) {
        // Re-measures the active arrow on every call and refreshes the shared cached size; with a
        // 100x50 item, the top-left (450,275) maps to the center (500,300).
        itemWidth = ViewUtil.getWidth(activeItemView);
        itemHeight = ViewUtil.getHeight(activeItemView);
        return new PointF(x + (float) itemWidth / 2f, y + (float) itemHeight / 2f);

    }

    /**
     * 清空所有箭头并设置view不可见
     */
    private void removeAllArrow() {
        arrows.clear();
        activeItemView = null;
        removeAllViews();
        // Besides dropping every arrow, the whole layer is hidden with GONE.
        setVisibility(View.GONE);
    }

    /**
     * 得到当前被激活的箭头view
     */
    public ArrowItemView getActive() {
        return activeItemView;
    }

    /**
     * 依据operation进行不同的操作
     */
    public void updateOperation(ArrowOperation operation) {
        int op = operation.getOp();
        // Each case maps to one private handler; an op code with no case is ignored.
        switch (op) {
            case ArrowOperation.OP_Add: {
                addArrow(operation.getItem1());
                break;
            }
            case ArrowOperation.OP_Active: {
                setActive(operation.getItem1(), operation.getItem2());
                break;
            }
            case ArrowOperation.OP_Delete: {
                deleteActive(operation.getItemId());
                break;
            }
            case ArrowOperation.OP_Rotate: {
                rotation(operation.getItem1());
                break;
            }
            case ArrowOperation.OP_Inactive: {
                setInactive(operation.getItem1());
                break;
            }
            case ArrowOperation.OP_Location: {
                location(operation.getItem1());
                break;
            }

            case ArrowOperation.OP_Remove_All: {
                removeAllArrow();
                break;
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an active arrow, touches are not consumed and pass to the views beneath.
        if (activeItemView == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // d is a third of the arrow's width, computed in integer division. With width 90,
                // d is 30, and in a 1000 wide view the top-left X may range from -30 to 940. The
                // arrow can therefore overhang either edge by one third of its width. The Y limits
                // use the same d.
                float d = activeItemView.getWidth() / 3;
                xMax = ArrowView.this.getWidth() - 2 * d;
                xMin = 0 - d;
                yMax = ArrowView.this.getHeight() - 2 * d;
                yMin = 0 - d;

                touchEventData.setEnable(0);
                touchEventData.down(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:

                touchEventData.move(event.getX(), event.getY());
                // Candidate top-left is the current translation plus the movement reported by
                // touchEventData, clamped to the bounds set on ACTION_DOWN.
                tmpX = activeItemView.getTranslationX() + touchEventData.getDeltaX();
                tmpY = activeItemView.getTranslationY() + touchEventData.getDeltaY();
                tmpX = tmpX > xMax ? xMax : tmpX;
                tmpX = tmpX < xMin ? xMin : tmpX;
                tmpY = tmpY > yMax ? yMax : tmpY;
                tmpY = tmpY < yMin ? yMin : tmpY;

                // The arrow is not moved here; the clamped position is sent as a center point, and
                // the move takes effect when the resulting OP_Location comes back through
                // updateOperation.
                if (listener != null) {
                    ArrowOperation operation = new ArrowOperation();
                    // 6: 移动位置
                    operation.setOp(ArrowOperation.OP_Location);
                    operation.setCenterPoint(getCenterPoint(tmpX, tmpY));
                    operation.setItem1(activeItemView.getArrowItem());
                    listener.requireUpdate(operation);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchEventData.up(event.getX(), event.getY());
                if (touchEventData.getDetaXSum() < Click_Threshold &&
                        touchEventData.getDetaYSum() < Click_Threshold) {
                    // 点击事件，箭头移动到点击点
                    tmpX = event.getX() - itemWidth / 2f;
                    tmpY = event.getY() - itemHeight / 2f;
                    tmpX = tmpX > xMax ? xMax : tmpX;
                    tmpX = tmpX < xMin ? xMin : tmpX;
                    tmpY = tmpY > yMax ? yMax : tmpY;
                    tmpY = tmpY < yMin ? yMin : tmpY;

                    if (listener != null) {
                        ArrowOperation operation = new ArrowOperation();
                        operation.setOp(ArrowOperation.OP_Location);
                        operation.setCenterPoint(getCenterPoint(tmpX, tmpY));
                        operation.setItem1(activeItemView.getArrowItem());
                        listener.requireUpdate(operation);
                    }

                } else {
                    // Not a tap, so the final drag position is computed the same way as in
                    // ACTION_MOVE and sent once more.
                    tmpX = activeItemView.getTranslationX() + touchEventData.getDeltaX();
                    tmpY = activeItemView.getTranslationY() + touchEventData.getDeltaY();
                    tmpX = tmpX > xMax ? xMax : tmpX;
                    tmpX = tmpX < xMin ? xMin : tmpX;
                    tmpY = tmpY > yMax ? yMax : tmpY;
                    tmpY = tmpY < yMin ? yMin : tmpY;
                    if (listener != null) {
                        ArrowOperation operation = new ArrowOperation();
                        operation.setOp(ArrowOperation.OP_Location);
                        operation.setCenterPoint(getCenterPoint(tmpX, tmpY));
                        operation.setItem1(activeItemView.getArrowItem());
                        listener.requireUpdate(operation);
                    }
                }

                // Ends the gesture in touchEventData after either branch.
                touchEventData.setDisable();
                break;
            default:
                break;

        }
        // The base class still sees the event, but the event is reported as consumed regardless of
        // what it returns.
        super.onTouchEvent(event);
        return true;
    }

    public void setOnArrowsUpdateRequireListener(OnArrowsUpdateRequireListener listener) {
        this.listener = listener;
    }
}
