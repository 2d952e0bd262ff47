/*
 * Hosts CommentItemView tags over its area, tracks the single active tag in activeItemView, and
 * turns drags and taps into position requests. addComment builds a centred tag whose listeners
 * change this view directly. updateOperation applies CommentOperation requests: add, activate,
 * deactivate, delete, clear all, and locate. Tags created by add, and the touch handler, do not
 * change state themselves; they hand a CommentOperation to the OnMarkUpdateRequireListener through
 * requireUpdate. Their effect appears only when a matching operation arrives through
 * updateOperation. commentViews and activeItemView are the state that every path reads and
 * updates.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.selletix.android.pu.Model.Common.TouchEventData;
import com.selletix.android.pu.Model.Mark.CommentItem;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ViewUtil;
import com.selletix.android.pu.ViewModel.Home.CommentOperation;
import com.selletix.android.pu.ViewModel.Home.OnMarkUpdateRequireListener;

import java.util.ArrayList;
import java.util.List;

public class CommentView extends RelativeLayout {

    private static final String TAG = "CommentView";
    private static final boolean DEBUG = false;
    private Context mContext;
    private int itemWidth = 0; // 评论项的宽度
    private int itemHeight = 0; // 评论项的高度
    private int mWidth, mHeight;
    /**
     * Holds every tag added through addComment or add, until it is deleted or removeAllArrow
     * clears the list.
     */
    private List<CommentItemView> commentViews = new ArrayList<CommentItemView>();
    /**
     * The one tag currently being edited or moved, or null; each path that activates a tag first
     * deactivates the one held here.
     */
    private CommentItemView activeItemView = null;
    private boolean initFlag = false;
    private static final int Click_Threshold = 20;    // 触摸屏幕时，面积大于该值，则触发滑动
    private float xMax, xMin, yMax, yMin;
    private TouchEventData touchEventData = new TouchEventData();
    private OnMarkUpdateRequireListener<CommentOperation> listener; // 添加删除评论处理回调
    /**
     * Horizontal dots per inch divided by 160; for example, 320 dpi gives 2.0.
     */
    private float density;

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        density = getResources().getDisplayMetrics().xdpi / 160;
    }

    public CommentView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public CommentView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        this.mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing the flag makes the first layout after attach re-read the size, and makes add
        // defer until that layout has happened.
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
        // Snapshot of the size from the first layout after attach.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    /**
     * Creates a tag in editing mode and makes it the active tag. Its isLoad is false, so it takes
     * focus and asks for the keyboard. Its listeners act on this view directly instead of sending
     * operations.
     */
    public void addComment() {
        if (activeItemView != null)
            activeItemView.setActive(false);
        final CommentItemView itemView = new CommentItemView(mContext);
        // The tag size is measured once and cached, because every tag built here has the same
        // layout.
        if (itemWidth == 0 || itemHeight == 0) {
            itemWidth = ViewUtil.getWidth(itemView);
            itemHeight = ViewUtil.getHeight(itemView);
        }
        // Centres the tag; for example, a width of 1080 and a tag width of 300 give left = 390.
        int left = (getWidth() - itemWidth) / 2;
        int top = (getHeight() - itemHeight) / 2;
        addView(itemView);
        ViewUtil.setLayout(itemView, left, top);
        itemView.setOnInactiveActionListener(new CommentItemView.OnInactiveActionListener() {
            @Override
            public void onInactive(CommentItemView arrowItemView) {
                activeItemView = null;
            }
        });
        // A long press on an inactive tag deactivates the previous one and makes this one active;
        // returning true consumes the long press.
        itemView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtils.d(TAG, TAG + " , onLongClick");
                CommentItemView tmp = (CommentItemView) v;
                if (tmp.isActive()) {
                    // 不做处理
                } else {
                    if (activeItemView != null) {
                        activeItemView.setActive(false);
                    }
                    tmp.setActive(true);
                    activeItemView = tmp;
                }
                return true;
            }
        });
        itemView.setOnDeleteActionListener(new CommentItemView.OnDeleteActionListener() {
            @Override
            public void onDelete(CommentItemView arrowItemView) {
                // Removes the tag from both the layout and commentViews, so setActive and touch
                // handling no longer see it.
                removeView(arrowItemView);
                commentViews.remove(arrowItemView);
                activeItemView = null;
            }
        });
        commentViews.add(itemView);
        activeItemView = itemView;
        invalidate();
    }

    /**
     * 加载已有的评论信息
     */
    private void add(final CommentItem item) {
        // Before the first layout, getWidth and getHeight would be 0, so the add is posted again
        // to the message queue; each retry re-checks until onLayout has set initFlag.
        if (!initFlag) {
            post(new Runnable() {
                @Override
                public void run() {
                    add(item);
                }
            });
            return;
        }
        if (activeItemView != null)
            activeItemView.setActive(false);
        // Built with isLoad false, so this loaded tag also takes focus and asks for the keyboard.
        final CommentItemView itemView = new CommentItemView(mContext);
        // The centre of this view becomes the item's top-left point, for example (540, 960) for
        // 1080×1920. It is written into the item before setItem, so the tag's stored item is built
        // from the updated one.
        PointF ltPoint = new PointF(getWidth() / 2.0F, getHeight() / 2.0F);
        addView(itemView);
        item.setltPoint(ltPoint);
        itemView.setItem(item);
        ViewUtil.setLayout(itemView, ltPoint.x, ltPoint.y);
        // These callbacks leave this view unchanged; each one packages the event as a
        // CommentOperation for listener.requireUpdate.
        itemView.setOnInactiveActionListener(new CommentItemView.OnInactiveActionListener() {
            @Override
            public void onInactive(CommentItemView arrowItemView) {
                if (listener != null) {
                    CommentOperation operation = new CommentOperation();
                    operation.setOp(CommentOperation.OP_Inactive); // 取消激活评论
                    operation.setItem1(arrowItemView.getItem());
                    operation.setText(arrowItemView.getText());
                    listener.requireUpdate(operation);
                }
            }
        });
        itemView.setOnActiveActionListener(new CommentItemView.OnActiveActionListener() {
            @Override
            public void onActiveAction(CommentItemView view) {
                if (listener != null) {
                    CommentOperation operation = new CommentOperation();
                    operation.setOp(CommentOperation.OP_Active); // 激活评论
                    operation.setItem1(view.getItem());
                    // Item2 records the item of the tag that is active now, if there is one, next
                    // to the item being activated.
                    operation.setItem2(activeItemView != null ? activeItemView.getItem() : null);
                    listener.requireUpdate(operation);
                }
            }
        });
        itemView.setOnDeleteActionListener(new CommentItemView.OnDeleteActionListener() {
            @Override
            public void onDelete(CommentItemView arrowItemView) {
                if (listener != null) {
                    CommentOperation operation = new CommentOperation();
                    operation.setOp(CommentOperation.OP_Delete); // 删除评论
                    operation.setItem1(arrowItemView.getItem());
                    listener.requireUpdate(operation);
                }
            }
        });

        commentViews.add(itemView);
        activeItemView = itemView;
        invalidate();
    }

    /**
     * Deactivates the current tag first, then activates the first tag whose item id matches. A
     * null item leaves no tag active. Tags without an item report id 0, so an item with id 0 can
     * match them.
     */
    private void setActive(CommentItem item, CommentItem item1) {
        if (activeItemView != null) {
            activeItemView.setActive(false);
            activeItemView = null;
        }
        if (item == null) {
            return;
        }
        for (CommentItemView view : commentViews) {
            if (view.getItemId() == item.getId()) {
                view.setActive(true);
                activeItemView = view;
                break;
            }
        }
    }

    private void setInactive(CommentItem item) {
        if (activeItemView != null) {
            activeItemView.setActive(false);
            // The check runs while activeItemView is still set, because deleteActive only removes
            // the tag that is active at that moment; activeItemView is cleared afterwards.
            if (item != null && TextUtils.isEmpty(item.getText())) {
                deleteActive(item.getId());
            }
            activeItemView = null;
        }
    }

    /**
     * Does nothing unless the id matches the active tag's item id.
     */
    private void deleteActive(int id) {
        if (activeItemView != null && id == activeItemView.getItemId()) {
            commentViews.remove(activeItemView);
            removeView(activeItemView);
            activeItemView = null;
            invalidate();
        }
    }

    /**
     * Moves the tag only when the item's id matches the active tag.
     */
    private void location(CommentItem item) {
        if (checkNotActive(item)) {
            return;
        }
        ViewUtil.setLayout(activeItemView, item.getltPoint());
    }

    /**
     * True when no tag is active, when the item is null, or when the ids differ.
     */
    private boolean checkNotActive(CommentItem item) {
        return activeItemView == null
                || item == null
                || item.getId() != activeItemView.getItemId();
    }

    public CommentItemView getActive() {
        return activeItemView;
    }

    /**
     * Clears the list and the active tag, removes every child view, and hides this view with GONE.
     */
    private void removeAllArrow() {
        commentViews.clear();
        activeItemView = null;
        removeAllViews();
        setVisibility(GONE);
    }


    public void setOnCommentUpdateRequireListener(OnMarkUpdateRequireListener<CommentOperation> listener) {
        this.listener = listener;
    }

    public void updateOperation(CommentOperation operation) {
        switch (operation.getOp()) {
            case CommentOperation.OP_Add: // 添加评论
                CommentItem addItem = operation.getItem1();
                add(addItem);
                break;
            case CommentOperation.OP_Active: // 激活评论
                setActive(operation.getItem1(), operation.getItem2());
                break;
            case CommentOperation.OP_Inactive: // 取消激活评论
                setInactive(operation.getItem1());
                break;
            case CommentOperation.OP_Delete: // 删除评论
                deleteActive(operation.getItemId());
                break;
            case CommentOperation.OP_Remove_All: // 清除全部
                removeAllArrow();
                break;
            case CommentOperation.OP_Location: // 定位
                location(operation.getItem1());
            default:
                break;
        }
    }
    /**
     * Candidate top-left position, shared by the touch cases below.
     */
    float tmpX,tmpY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no active tag this returns false, so the gesture is not consumed here.
        if (activeItemView == null) {
            LogUtils.d(TAG, "activeItemView is null ");
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Bounds are set on each press so the tag stays inside this view; for example, a
                // width of 1080 and a tag width of 300 give an x range of 0 to 780.
                xMax = getWidth() - activeItemView.getWidth();
                xMin = 0;
                yMax = getHeight() - activeItemView.getHeight();
                yMin = 0;
                LogUtils.d(TAG, "ACTION_DOWN , xMax:" + xMax + "  xMin:" + xMin);
                touchEventData.setEnable(0);
                touchEventData.down(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE: {// 滑动
                touchEventData.move(event.getX(), event.getY());
                // The candidate is the tag's current translation plus touchEventData's delta,
                // clamped on each axis. For example, a translation of 700 plus a delta of 120
                // gives 820, which is clamped to an xMax of 780.
                tmpX = activeItemView.getTranslationX()
                        + touchEventData.getDeltaX();
                tmpY = activeItemView.getTranslationY()
                        + touchEventData.getDeltaY();
                // 在可滑动范围内
                if (tmpX > xMax) {
                    tmpX = xMax;
                }
                if (tmpX < xMin) {
                    tmpX = xMin;
                }
                if (tmpY > yMax) {
                    tmpY = yMax;
                }
                if (tmpY < yMin) {
                    tmpY = yMin;
                }
                // The position is only requested here; the tag moves only when a listener is set
                // and a matching OP_Location comes back through updateOperation.
                if (listener!=null){
                    CommentOperation operation = new CommentOperation();
                    operation.setOp(CommentOperation.OP_Location);
                    operation.setltPoint(new PointF(tmpX, tmpY));
                    operation.setItem1(activeItemView.getItem());
                    listener.requireUpdate(operation);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                touchEventData.up(event.getX(), event.getY());
                // A gesture counts as a tap when both summed offsets are below Click_Threshold
                // (20); for example, sums of 5 and 12 make a tap, while 5 and 25 make a drag.
                if (touchEventData.getDetaXSum() < Click_Threshold && touchEventData.getDetaYSum() < Click_Threshold) {
                    // 点击屏幕
                    if (activeItemView.isEditTextEnable()) {
                        activeItemView.setEditTextEnable(false);
                    } else {
                         tmpX = event.getX();
                         tmpY = event.getY();
                        if (tmpX > xMax) {
                            tmpX = xMax;
                        }
                        if (tmpX < xMin) {
                            tmpX = xMin;
                        }
                        if (tmpY > yMax) {
                            tmpY = yMax;
                        }
                        if (tmpY < yMin) {
                            tmpY = yMin;
                        }
                        if (listener!=null){
                            CommentOperation operation = new CommentOperation();
                            operation.setOp(CommentOperation.OP_Location);
                            operation.setltPoint(new PointF(tmpX, tmpY));
                            operation.setItem1(activeItemView.getItem());
                            listener.requireUpdate(operation);
                        }
                    }
                } else {// 移动
                    // When a drag is released, one final clamped location is requested, computed
                    // the same way as during a move.
                    tmpX = activeItemView.getTranslationX()
                            + touchEventData.getDeltaX();
                    tmpY = activeItemView.getTranslationY()
                            + touchEventData.getDeltaY();
                    if (tmpX > xMax) {
                        tmpX = xMax;
                    }
                    if (tmpX < xMin) {
                        tmpX = xMin;
                    }
                    if (tmpY > yMax) {
                        tmpY = yMax;
                    }
                    if (tmpY < yMin) {
                        tmpY = yMin;
                    }
                    if (listener!=null){
                        CommentOperation operation = new CommentOperation();
                        operation.setOp(CommentOperation.OP_Location);
                        operation.setltPoint(new PointF(tmpX, tmpY));
                        operation.setItem1(activeItemView.getItem());
                        listener.requireUpdate(operation);
                    }
                }
                touchEventData.setDisable();
                break;
        }
        return super.onTouchEvent(event);
    }
}
