/*
 * Shows marker item views over a layout area, tracks one active item in activeItemView, and turns
 * both touch gestures and item-view callbacks into BodyOperation requests sent to a single
 * listener. Changes come in through updateOperation, which dispatches on the operation code to
 * add, delete, activate, move, rotate or clear items. Touch handling never moves an item itself;
 * it only reports the clamped position it wants. Each item gets a cell chosen by its bType and id
 * (the whole area, a left or right half, or a quadrant), and both its starting place and its drag
 * range come from that cell. Size and center are read after the first layout following each
 * attach, and add reposts itself until then.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.selletix.android.pu.Model.Common.TouchEventData;
import com.selletix.android.pu.Model.Mark.BodyItem;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ViewUtil;
import com.selletix.android.pu.ViewModel.Home.BodyOperation;
import com.selletix.android.pu.ViewModel.Home.OnMarkUpdateRequireListener;
import com.selletix.android.pu.ViewModel.Home.ViewBoundary;

import java.util.ArrayList;
import java.util.List;

/**
 * Each child is a BodyItemView kept both as a layout child and in itemViews; lookups by id search
 * the list, so add, deleteActive and removeAll update both together.
 */
public class BodyView extends RelativeLayout {
    private static final String TAG = BodyView.class.getSimpleName();
    private static final boolean DEBUG = true;

    private Context mContext;
    /**
     * Receives every BodyOperation this view produces; while it is null, callbacks and gestures
     * send nothing and the touch branches that would send fall through to the superclass.
     */
    private OnMarkUpdateRequireListener<BodyOperation> listener;



    /**
     * Size of one BodyItemView, measured from the first item view created and then reused to place
     * every later item; zero means not measured yet.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Cached by initView, since getWidth and getHeight are only valid after layout.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Order matters for hit testing: ACTION_DOWN picks the first matching view in this list, which
     * is the earliest added.
     */
    private List<BodyItemView> itemViews = new ArrayList<>();
    private BodyItemView activeItemView = null;

    /**
     * False from attach until the first onLayout; add uses it to decide whether the size and
     * center can be read yet.
     */
    private boolean initFlag = false;

    /**
     * Center of this view; the lines x = xc and y = yc split it into the quadrants the scale
     * methods test against.
     */
    private int xc = 0;
    private int yc = 0;

    /**
     * Gesture tracker: reset at ACTION_DOWN, fed on each move and disabled at ACTION_UP; its
     * per-event deltas drive dragging and its X and Y sums tell taps and long presses from drags.
     */
    private TouchEventData touchEventData = new TouchEventData();


    /**
     * Time of the last ACTION_DOWN in milliseconds, compared with Long_Click_Time during moves.
     */
    private long downTime = 0;
    /**
     * MOVE events are handled only while this is true, from an ACTION_DOWN until the ACTION_UP
     * reset.
     */
    private boolean isFromDown = false;
    /**
     * Set once a long press has sent OP_Active, so the rest of that press neither drags nor sends
     * it again; cleared at an ACTION_DOWN made while no item is active.
     */
    private boolean isSendActive = false;
    /**
     * Item hit by an ACTION_DOWN made while none was active; it is the candidate for dragging or
     * long-press activation and is cleared at ACTION_UP.
     */
    private BodyItemView dragItemView = null;
    /**
     * In the same units as MotionEvent coordinates and compared with each of the X and Y sums
     * separately.
     */
    private static final int Click_Threshold = 30;
    /**
     * Milliseconds a press must last, without reaching Click_Threshold, before it counts as a long
     * press.
     */
    private static final long Long_Click_Time = 1000;
    /**
     * True only when the last ACTION_DOWN landed on the active item; only then do moves drag it.
     */
    private boolean isActiveMovealbe = false;

    /**
     * add = 1;
     * delete = 2;
     * setActive = 3;
     * setInactive = 4;
     * arrowActive = 5;
     * arrowInactive = 6;
     * rotation = 7;
     * arrowLocation = 8;
     * location = 9;
     * removeAll = 10
     * inactiveAll = 11
     */


    public void init() {

    }

    /**
     * The one- and two-argument constructors both end here.
     */
    public BodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }


    public BodyView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public BodyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    /**
     * Clearing the flag makes the next onLayout read size and center again after a re-attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        initFlag = false;

    }

    /**
     * initView runs once per attach; later layouts with a different size keep the values read
     * first.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!initFlag) {
            initFlag = true;

            initView();
        }
    }

    //初始化界面，非常重要
    private void initView() {

        mWidth = getWidth();
        mHeight = getHeight();


        xc = mWidth / 2;
        yc = mHeight / 2;

    }


    /**
     * Forwards arrow activation, arrow deactivation, rotation, arrow location and delete callbacks
     * from one item view to the listener, each as an operation carrying the item; nothing changes
     * here until an operation reaches updateOperation.
     */
    private void setListener(BodyItemView itemView) {
        itemView.setOnArrowActiveListener(new BodyItemView.OnArrowActiveListener() {
            @Override
            public void onActive(BodyItem item) {
                if (listener != null) {
                    BodyOperation operation = new BodyOperation(BodyOperation.OP_Arrow_Active);
                    operation.setItem1(item);

                    listener.requireUpdate(operation);
                }
            }
        });
        itemView.setOnArrowInactiveListener(new BodyItemView.OnArrowInactiveListener() {
            @Override
            public void onInactive(BodyItem item) {
                if (listener != null) {
                    BodyOperation operation = new BodyOperation(BodyOperation.OP_Arrow_Inactive);
                    operation.setItem1(item);

                    listener.requireUpdate(operation);
                }
            }
        });
        itemView.setOnRotateActionListener(new BodyItemView.OnRotateActionListener() {
            @Override
            public void onRotateAction(BodyItem item, float angle) {
                if (listener != null) {
                    BodyOperation operation = new BodyOperation(BodyOperation.OP_Arrow_Rotate);
                    operation.setAngle(angle);
                    operation.setItem1(item);
                    listener.requireUpdate(operation);
                }
            }
        });
        itemView.setOnArrowLocationListener(new BodyItemView.OnArrowLocationListener() {
            @Override
            public void onLocation(BodyItem item, PointF location) {
                if (listener != null) {
                    BodyOperation operation = new BodyOperation(BodyOperation.OP_Arrow_Location);
                    operation.setArrowCenter(location);
                    operation.setItem1(item);
                    listener.requireUpdate(operation);
                }
            }
        });
        // These two callbacks have empty bodies, so activation changes reported by the item view
        // send nothing.
        itemView.setOnActiveActionListener(new BodyItemView.OnActiveActionListener() {
            @Override
            public void onActive(BodyItemView itemView) {

            }
        });
        itemView.setOnInactiveActionListener(new BodyItemView.OnInactiveActionListener() {
            @Override
            public void onInactive(BodyItemView itemView) {

            }
        });
        // The item view is removed only when OP_Delete later reaches deleteActive with the same id
        // as the active item.
        itemView.setOnDeleteActionListener(new BodyItemView.OnDeleteActionListener() {
            @Override
            public void onDelete(BodyItemView itemView) {
                if (listener != null) {
                    BodyOperation operation = new BodyOperation();
                    operation.setOp(BodyOperation.OP_Delete);
                    operation.setItem1(itemView.getItem());
                    listener.requireUpdate(operation);
                }
            }
        });
    }


    /**
     * Adds an item or reuses the view with the same id, then makes it the active item at full
     * scale.
     */
    public void add(final BodyItem item) {

        LogUtils.d(TAG, "add " );
        // Before the first layout the center and size are unknown, so the call is posted again and
        // retried until onLayout has set the flag.
        if (!initFlag) {
            post(new Runnable() {
                @Override
                public void run() {
                    add(item);
                }
            });
            return;
        }

        BodyItemView itemView = null;
        // Same id as the active item: only the picture is refreshed. A different id: the old
        // active item is shrunk before the new one is activated.
        if (activeItemView != null) {

            if (item.getId() == activeItemView.getItemId()) {
                activeItemView.setPic(item.getType(), item.getPicIndex());
                activeItemView.setAllActive();
                setActiveScale(activeItemView);
                return;
            } else {
                activeItemView.setAllInactive();
                setInactiveScale(activeItemView);
                activeItemView = null;
            }
        }


        for (BodyItemView i : itemViews) {
            if (i.getItemId() == item.getId()) {
                itemView = i;
                break;
            }
        }

        // No view has this id yet: create, measure, place it in its cell and wire its callbacks.
        if (itemView == null) {
            itemView = new BodyItemView(mContext);

            if (itemWidth == 0 || itemHeight == 0) {
                itemWidth = ViewUtil.getWidth(itemView);
                itemHeight = ViewUtil.getHeight(itemView);
            }

            // The item id is passed as the cell index, so for example id 2 with bType 4 lands in
            // the bottom-left quadrant.
            PointF pt = getOriginLocation(item.getbType(), item.getId(), itemHeight);
            item.setLocation(pt);
            itemView.setItem(item);


            itemViews.add(itemView);
            addView(itemView);
            ViewUtil.setLayout(itemView, pt.x, pt.y);
            setListener(itemView);
        }
        itemView.setPic(item.getType(), item.getPicIndex());
        itemView.setAllActive();
        activeItemView = itemView;
        setActiveScale((View) activeItemView);
    }

    /**
     * item2 is not used. A null item only clears the current active item.
     */
    private void setActive(BodyItem item, BodyItem item2) {
        if (activeItemView != null) {
            activeItemView.setAllInactive();
            setInactiveScale(activeItemView);
            activeItemView = null;
        }

        if (item == null)
            return;

        for (BodyItemView i : itemViews) {
            if (i.getItemId() == item.getId()) {
                i.setAllActive();
                activeItemView = i;
                setActiveScale(i);
                return;
            }
        }
    }

    /**
     * Reverses setInactiveScale: the same quadrant test moves the view back by 0.29 of its size,
     * which is 1 minus 0.71, and restores scale 1. For a 200 by 120 view in the lower-right
     * quadrant the shift is 58 and 34.8 back toward the upper left.
     */
    private void setActiveScale(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        int xC = (int)(view.getX() + view.getWidth()/2);
        int yC = (int)(view.getY() + view.getHeight()/2);
        // Only strict comparisons pick a quadrant; a center exactly on xc or yc falls to the last
        // branch, which moves by half the amount on both axes.
        if (xC < xc && yC < yc) {
            // top-left quadrant keeps its position
        } else if (xC > xc && yC < yc) {
            view.setTranslationX(view.getTranslationX()  -w*0.29f);
        } else if (xC < xc && yC > yc) {
            view.setTranslationY(view.getTranslationY() -h*0.29f);
        } else if (xC > xc && yC > yc) {
            view.setTranslationX(view.getTranslationX()  -w*0.29f);
            view.setTranslationY(view.getTranslationY() -h*0.29f);
        } else {
            view.setTranslationX(view.getTranslationX()  -w*0.29f /2);
            view.setTranslationY(view.getTranslationY() -h*0.29f /2);
        }
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    /**
     * Shrinks a view to 0.71 and shifts it by 0.29 of its unscaled width or height, depending on
     * the quadrant its center is in; the top-left quadrant gets no shift.
     */
    private void setInactiveScale(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        int xC = (int)(view.getX() + view.getWidth()/2);
        int yC = (int)(view.getY() + view.getHeight()/2);
        // getX includes translation but not scale, so setting scale first does not change the
        // quadrant test below.
        view.setScaleX(0.71f);
        view.setScaleY(0.71f);
        if (xC < xc && yC < yc) {
            // top-left quadrant keeps its position
        } else if (xC > xc && yC < yc) {
            view.setTranslationX(view.getTranslationX()  + w*0.29f);
        } else if (xC < xc && yC > yc) {
            view.setTranslationY(view.getTranslationY() +h*0.29f);
        } else if (xC > xc && yC > yc) {
            view.setTranslationX(view.getTranslationX()  + w*0.29f);
            view.setTranslationY(view.getTranslationY() +h*0.29f);
        } else {
            view.setTranslationX(view.getTranslationX()  + w*0.29f /2);
            view.setTranslationY(view.getTranslationY() +h*0.29f /2);
        }
    }

    /**
     * The item argument is not read; whatever item is active is cleared.
     */
    private void setInactive(BodyItem item) {

        if (activeItemView != null) {
            activeItemView.setAllInactive();
            setInactiveScale(activeItemView);
            activeItemView = null;
        }
    }

    /**
     * Only removes the view if the id matches the active item; any other id, or no active item,
     * leaves everything as it is.
     */
    private void deleteActive(int itemId) {
        if (activeItemView != null && itemId == activeItemView.getItemId()) {
            itemViews.remove(activeItemView);
            removeView(activeItemView);
            activeItemView = null;

            invalidate();

        }
    }


    /**
     * Places the item's view at the location stored in the item; ids with no view are ignored.
     */
    private void location(BodyItem item) {
        BodyItemView itemView = getItemView(item);
        if (itemView != null)
            ViewUtil.setLayout(itemView, item.getLocation());
    }

    /**
     * Applies the arrow angle only when the item is the active one.
     */
    private void rotation(BodyItem item) {
        if (checkNotActive(item))
            return;
        activeItemView.setArrowRotation(item.getArrowAngle());
    }

    /**
     * Turns the arrow on and makes the item active. Same id as the current active item: only the
     * arrow changes.
     */
    private void arrowActive(BodyItem item) {

        if (activeItemView != null) {
            if (activeItemView.getItemId() == item.getId()) {
                activeItemView.setArrowActive(true);
                return;
            } else {
                // Only the active state is cleared here; scale and translation stay as they are,
                // and the new item is not scaled either.
                activeItemView.setAllInactive();
                activeItemView = null;

            }
        }
        for (BodyItemView i : itemViews) {
            if (i.getItemId() ==item.getId()) {
                i.setArrowActive(true);
                activeItemView = i;
                break;
            }
        }
    }

    /**
     * The item argument is not read. The active reference is dropped only if the view reports
     * itself no longer active once its arrow is off.
     */
    private void arrowInactive(BodyItem item) {
        if (activeItemView != null) {
            activeItemView.setArrowActive(false);
            if(!activeItemView.isActive()) {
                activeItemView = null;
            }
        }
    }


    /**
     * Uses the active view regardless of the item's id.
     */
    private void arrowLocation(BodyItem item) {
        if (activeItemView != null && item != null) {
            activeItemView.setArrowLocation(item.getArrowCenter());
        }
    }

    /**
     * Same effect as setInactive: the active item is cleared and shrunk, and the argument is not
     * read.
     */
    private void inactiveAll(BodyItem item) {
        if (activeItemView != null) {
            activeItemView.setAllInactive();

            setInactiveScale(activeItemView);
            activeItemView = null;
        }
    }


    /**
     * Entry point for state changes. Delete takes the operation's item id rather than item1, and
     * unknown codes are ignored.
     */
    public void updateOperation(BodyOperation operation) {
        switch (operation.getOp()) {
            case BodyOperation.OP_Add:
                add(operation.getItem1());
                return;
            case BodyOperation.OP_Delete:
                deleteActive(operation.getItemId());
                return;
            case BodyOperation.OP_Active:
                setActive(operation.getItem1(), operation.getItem2());
                return;
            case BodyOperation.OP_Inactive:
                setInactive(operation.getItem1());
                return;
            case BodyOperation.OP_Arrow_Active:
                arrowActive(operation.getItem1());
                return;
            case BodyOperation.OP_Arrow_Inactive:
                arrowInactive(operation.getItem1());
                return;
            case BodyOperation.OP_Arrow_Rotate:
                rotation(operation.getItem1());
                return;
            case BodyOperation.OP_Arrow_Location:
                arrowLocation(operation.getItem1());
                return;
            case BodyOperation.OP_Location:
                location(operation.getItem1());
                return;
            case BodyOperation.OP_Remove_All:
                LogUtils.d(TAG, "removeAll id");
                removeAll();
                return;
            case BodyOperation.OP_Inactive_All:
                inactiveAll(operation.getItem1());
                return;

        }

    }


    /**
     * Matches by the id of each view's item; returns null for a null item or when no view has that
     * id.
     */
    private BodyItemView getItemView(BodyItem item) {
        if (item == null || itemViews.size() == 0)
            return null;

        for (BodyItemView i : itemViews) {
            if (i.getItem().getId() == item.getId()) {
                return i;
            }
        }
        return null;
    }

    /**
     * True when there is no active item, the item is null, or its id differs from the active item.
     */
    private boolean checkNotActive(BodyItem item) {
        if (activeItemView == null || item == null  || item.getId() != activeItemView.getItemId()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Drops every item view and hides this view with GONE; nothing in this class sets it visible
     * again.
     */
    public void removeAll() {
        LogUtils.d(TAG, "removeAll");
        activeItemView = null;
        itemViews.clear();
        removeAllViews();
        setVisibility(View.GONE);
        invalidate();

    }

    /**
     * May be null when no item is active.
     */
    public BodyItemView getActive() {
        return activeItemView;
    }







    /**
     * Gestures are reported, not applied. A press on the active item drags it. With no active
     * item, a press on an item drags it if it moves early or far, or activates it after a still
     * hold. A short tap outside the active item asks to deactivate everything.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d(TAG, "ACTION_DOWN  ");
                // Each press starts a fresh gesture, so the sums below count only movement since
                // this down.
                touchEventData.setEnable(0);
                touchEventData.down(event.getX(), event.getY());

                isFromDown = true;
                downTime = System.currentTimeMillis();
                if (activeItemView != null) {
                    // The drag bounds are taken once here from the item's cell and reused for
                    // every move of this gesture.
                    if (ViewUtil.isViewClicked(activeItemView, (int) event.getX(), (int) event.getY())){
                        isActiveMovealbe = true;

                        LogUtils.d(TAG, "ACTION_DOWN id: " + activeItemView.getItemId());

                        ViewBoundary boundary = getBoundary(activeItemView, activeItemView.getItem().getbType(), activeItemView.getItemId());
                        xMax = boundary.xMax;
                        xMin = boundary.xMin;
                        yMax = boundary.yMax;
                        yMin = boundary.yMin;
                        return true;
                    }
                    // A press outside the active item is not consumed here and goes to the
                    // superclass.
                    isActiveMovealbe = false;

                } else {
                    isSendActive = false;
                    if (itemViews.size() > 0) {
                        int x = (int)event.getX();
                        int y = (int)event.getY();
                        // Only the first item under the finger is taken, in itemViews order.
                        for (BodyItemView i : itemViews) {
                            if (ViewUtil.isViewClicked(i, x, y)) {
                                dragItemView = i;
                                ViewBoundary boundary = getBoundary(dragItemView, dragItemView.getItem().getbType(), dragItemView.getItemId());
                                xMax = boundary.xMax;
                                xMin = boundary.xMin;
                                yMax = boundary.yMax;
                                yMin = boundary.yMin;
                                LogUtils.d(TAG, "ACTION_DOWN id: " + dragItemView.getItemId());
                                return true;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchEventData.move(event.getX(), event.getY());
                if (isFromDown) {
                    LogUtils.d(TAG, "ACTION_MOVE ");

                    if (activeItemView != null) {
                        if (isActiveMovealbe) {
                            // The candidate position is the current translation plus this event's
                            // delta, clamped to the bounds read at ACTION_DOWN.
                            tmpX = activeItemView.getTranslationX() + touchEventData.getDeltaX();
                            tmpY = activeItemView.getTranslationY() + touchEventData.getDeltaY();
                            if (tmpX > xMax)
                                tmpX = xMax;

                            if (tmpX < xMin)
                                tmpX = xMin;

                            if (tmpY > yMax)
                                tmpY = yMax;

                            if (tmpY < yMin)
                                tmpY = yMin;

                            // The event is consumed only if the operation could be sent.
                            if (listener != null) {

                                BodyOperation operation = new BodyOperation(BodyOperation.OP_Location);
                                operation.setLocation(new PointF(tmpX, tmpY));
                                operation.setItem1(activeItemView.getItem());

                                listener.requireUpdate(operation);
                                return true;
                            }
                        }
                    } else if (dragItemView != null && isFromDown && !isSendActive) {
                        // Drags if less than Long_Click_Time has passed or either sum has reached
                        // Click_Threshold. Held 400 ms: drag. Held 1500 ms after moving 40 on X:
                        // drag. Held 1200 ms with sums of 10 and 5: long press.
                        long timeDiff = System.currentTimeMillis() - downTime;
                        if (isSendActive ||  timeDiff < Long_Click_Time || touchEventData.getDetaXSum() >= Click_Threshold || touchEventData.getDetaYSum() >= Click_Threshold) {
                            LogUtils.d(TAG, "ACTION_MOVE location ");
                            tmpX = dragItemView.getTranslationX() + touchEventData.getDeltaX();
                            tmpY = dragItemView.getTranslationY() + touchEventData.getDeltaY();
                            if (tmpX > xMax)
                                tmpX = xMax;

                            if (tmpX < xMin)
                                tmpX = xMin;

                            if (tmpY > yMax)
                                tmpY = yMax;

                            if (tmpY < yMin)
                                tmpY = yMin;

                            if (listener != null) {

                                BodyOperation operation = new BodyOperation(BodyOperation.OP_Location);
                                operation.setLocation(new PointF(tmpX, tmpY));
                                operation.setItem1(dragItemView.getItem());

                                listener.requireUpdate(operation);
                                return true;
                            }
                        } else if (!isSendActive && timeDiff >= Long_Click_Time && touchEventData.getDetaXSum() <  Click_Threshold && touchEventData.getDetaYSum() < Click_Threshold) {
                            if (listener != null) {
                                BodyOperation operation = new BodyOperation(BodyOperation.OP_Active);
                                operation.setItem1(dragItemView.getItem());
                                listener.requireUpdate(operation);
                                isSendActive = true;
                                LogUtils.d(TAG, "ACTION_MOVE active timeDiff:" + timeDiff + " touchEventData.getDetaXSum():" + touchEventData.getDetaXSum());
                                return true;
                            }
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.d(TAG, "ACTION_UP");
                touchEventData.up(event.getX(), event.getY());

                // A tap means both sums stayed under Click_Threshold. A tap outside the active
                // item sends inactiveAll, and returning here skips the reset below.
                if (touchEventData.getDetaXSum() < Click_Threshold && touchEventData.getDetaYSum() < Click_Threshold) {
                    if (activeItemView != null && !ViewUtil.isViewClicked(activeItemView, (int) event.getX(), (int) event.getY())) {
                        if (listener != null) {
                            listener.requireUpdate(BodyOperation.inactiveAll(activeItemView.getItem()));
                            return true;
                        }
                    }
                }

                // End of gesture: forget the drag candidate and stop tracking until the next
                // ACTION_DOWN.
                dragItemView = null;
                isFromDown = false;
                touchEventData.setDisable();
                break;
        }

        return super.onTouchEvent(event);
    }



    /**
     * Start position for an item's cell, placed along the bottom of the cell and offset up by the
     * item height. With width 800, height 1000 and item height 100: bType 1 gives (0, 898); bType
     * 4 index 1 gives (400, 400) and index 3 gives (400, 900). Unknown bType gives (0, 0).
     */
    private PointF getOriginLocation(int bType, int index, int height) {
        PointF pt0 = new PointF(0,  getHeight() - 2 - height);

        if (bType == 1) {
            return pt0;
        }

        PointF pt1 = new PointF(getWidth()/2,  getHeight() - height);


        if (bType == 2) {
            if (index == 0) {
                return pt0;
            }
            return pt1;
        }

        PointF pt2 = new PointF(0,  getHeight()/2 - height);
        PointF pt3 = new PointF(getWidth()/2,  getHeight()/2 - height);


        if (bType == 4) {
            if (index == 0) {
                return pt2;
            } else if (index == 1) {
                return pt3;
            }  else if (index == 2) {
                return pt0;
            }

            return pt1;
        }
        return new PointF(0,0);
    }


    /**
     * Drag range for an item's cell: the whole area for bType 1, left or right half for bType 2,
     * and quadrants for bType 4 with index 0 to 3 as top-left, top-right, bottom-left,
     * bottom-right. With width 800, height 1000 and a 100 by 100 item, index 3 allows x 400 to 700
     * and y 500 to 900.
     */
    private ViewBoundary getBoundary(BodyItemView mark, int bType, int index) {

        if (bType == 1) {
            return new ViewBoundary(getWidth() - mark.getWidth(), 0, getHeight() - mark.getHeight(), 0);
        }

        if (bType == 2) {
            ViewBoundary boundary1 = new ViewBoundary(getWidth()/2 - mark.getWidth(), 0, getHeight() - mark.getHeight(), 0);
            ViewBoundary boundary2 = new ViewBoundary(getWidth() - mark.getWidth(), getWidth()/2, getHeight() - mark.getHeight(), 0);

            if (index == 0) {
                return boundary1;
            }
            return boundary2;
        }

        if (bType == 4) {
            ViewBoundary boundary1 = new ViewBoundary(getWidth()/2 - mark.getWidth(), 0, getHeight()/2 - mark.getHeight(), 0);
            ViewBoundary boundary2 = new ViewBoundary(getWidth() - mark.getWidth(), getWidth()/2, getHeight()/2 - mark.getHeight(), 0);
            ViewBoundary boundary3 = new ViewBoundary(getWidth()/2 - mark.getWidth(), 0, getHeight() - mark.getHeight(), getHeight()/2);
            ViewBoundary boundary4 = new ViewBoundary(getWidth() - mark.getWidth(), getWidth()/2, getHeight() - mark.getHeight(), getHeight()/2);

            if (index == 0) {
                return  boundary1;
            } else if (index == 1) {
                return boundary2;
            } else if (index == 2) {
                return  boundary3;
            }
            return boundary4;
        }
        return new ViewBoundary();
    }

    /**
     * Scratch values for the clamped position while a move is handled.
     */
    float tmpX;
    float tmpY;
    /**
     * Bounds of the current drag, loaded at ACTION_DOWN from getBoundary.
     */
    private float xMax;
    private float xMin;
    private float yMax;
    private float yMin;
    /**
     * Replaces the single listener; passing null stops all outgoing operations.
     */
    public void setOnBodyUpdateRequireListener(OnMarkUpdateRequireListener<BodyOperation> listener) {
       this.listener = listener;
    }
}
