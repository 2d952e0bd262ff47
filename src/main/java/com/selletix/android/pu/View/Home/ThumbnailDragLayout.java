/*
 * Hosts a slide-out panel made of a handle view docked at the right edge and a RecyclerView of
 * thumbnails laid out directly to its right, off screen while closed. A ViewDragHelper drags or
 * animates the handle horizontally between getRightBound, where only the handle shows, and
 * getLeftBound, where all thumbnails fit. onViewPositionChanged moves the list along with it.
 * isExpand records the intended state, so onLayout can either redock the panel closed or slide it
 * open again after a relayout. The open/close button toggles the panel, and a press outside both
 * the handle and the list closes it at once.
 */
package com.selletix.android.pu.View.Home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

public class ThumbnailDragLayout extends LinearLayout {
    private final double AUTO_OPEN_CLOSE_SPEED_LIMIT = 300.0;
    private Context mContext;
    private ViewDragHelper dragHelper;
    /**
     * Handle background while closed; smoothToLeft swaps in dragViewBgB while open.
     */
    private int dragViewBgT = 0;
    private int dragViewBgB = Color.BLACK;
    /**
     * Measured width of the thumbnail list, taken in onMeasure. It is used as the drag range and
     * as the width the list keeps while sliding.
     */
    private int dragRange;
    /**
     * Set true by smoothToLeft and false by a close or a size change. onLayout reads it to decide
     * whether to redock closed or reopen.
     */
    private boolean isExpand = false;
    private boolean arrowButtonEnabled=true;
    private RecyclerView contentView;

    /**
     * Only grays the arrow image; the click handler set in onFinishInflate checks the flag and
     * ignores taps while it is false. It must be called after inflation, since imageViewArrow is
     * assigned in onFinishInflate.
     */
    public void setArrowButtonEnabled(boolean arrowButtonEnabled) {
        this.arrowButtonEnabled = arrowButtonEnabled;
        if(arrowButtonEnabled){
            imageViewArrow.setColorFilter(null);
        }else{
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            imageViewArrow.setColorFilter(filter);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both views taking up space, so layout and bounds do not
     * shift.
     */
    public void setArrowButtonVisable(boolean visable) {
        imageViewArrow.setVisibility(visable ? View.VISIBLE : View.INVISIBLE);
        ivOpenClose.setVisibility(visable ? View.VISIBLE : View.INVISIBLE);
    }

    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(@NonNull View view, int i) {
            // Only the handle can be grabbed; the list moves only through onViewPositionChanged.
            return view == mDragView;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            try {
                // Keeps the list's left edge on the handle's right edge, at the handle's top and
                // height, so both move as one piece on every drag or animation frame.
                contentView.layout(mDragView.getWidth() + left, top, mDragView.getWidth() + left + dragRange, mDragView.getHeight() + top);
                int leftBound = getLeftBound();
                int rightBound = getRightBound();
                // The icon turns 180 degrees when fully open and back to 0 when fully closed; in
                // between it keeps its last rotation.
                if (left == leftBound) {
                    ivOpenClose.setRotation(180);
                } else if (left == rightBound) {
                    ivOpenClose.setRotation(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int leftBound = getLeftBound();
            int rightBound = getRightBound();
            // Example: width 1000, handle 60 and left bound 616 give a range of 616 to 940, so a
            // drag to 500 stops at 616.
            int newLeft = Math.min(Math.max(leftBound, left), rightBound);
            return newLeft;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return dragRange;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // The base callback does nothing, so a released handle stays where it was dropped
            // without snapping open or closed.
            super.onViewReleased(releasedChild, xvel, yvel);
        }
    };

    public ThumbnailDragLayout(Context context) {
        super(context);
        init();
    }

    public ThumbnailDragLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThumbnailDragLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Created in every constructor; all drag, intercept and settle calls below go through this
        // helper.
        dragHelper = ViewDragHelper.create(this, callback);
    }

    private RelativeLayout mDragView;
    private RelativeLayout ivOpenClose;
    private ImageView imageViewArrow;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDragView = findViewById(R.id.drag_view);
        contentView = findViewById(R.id.content_view);
        ivOpenClose = findViewById(R.id.iv_open_close);
        imageViewArrow = findViewById(R.id.imageview_arrow);
        ivOpenClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!arrowButtonEnabled)
                    return;
                // At the right bound the panel is closed, so the tap opens it, but only when the
                // adapter has items. A missing adapter leaves itemCount at 0, so the tap does
                // nothing. Any other position, including mid-slide, closes the panel.
                if (mDragView.getLeft() == getRightBound()) {
                    int itemCount = 0;
                    try {
                        itemCount = contentView.getAdapter().getItemCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(itemCount>0) {
                         smoothToLeft();
                   }

                } else {
                    smoothToRight();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change makes the next layout redock the panel closed, since both bounds depend on
        // the width.
        isExpand = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        dragRange = contentView.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!isExpand) {
            // Closed placement: handle flush with the right edge, and the list starting just past
            // it so it is off screen.
            mDragView.layout(getWidth() - mDragView.getWidth(), 0, getWidth(), mDragView.getHeight());
            contentView.layout(getWidth(), 0, getWidth() + contentView.getWidth(), contentView.getHeight());
            ivOpenClose.setRotation(0);
        } else {
            // Re-slides to the current left bound, which may have moved if the item count or the
            // width changed.
            smoothToLeft();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take the gesture from child views once it detects a drag on the handle.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event goes to the drag helper, then the handle view, then the outside-press check.
        // Returning false means this view does not claim the gesture itself.
        dragHelper.processTouchEvent(event);
        mDragView.onTouchEvent(event);
        processTouchEvent(event);
        return false;
    }

    // Collapses the panel when a press lands outside both the drag handle and the content
    private void processTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                // A press on the handle or within the list's current horizontal span keeps the
                // panel as it is; only x is tested.
                if (x >= mDragView.getLeft() && x <= mDragView.getRight()) {
                    return;
                }
                if (x >= contentView.getLeft() && x <= contentView.getRight()) {
                    return;
                }
                fastToRight();
                break;
            }
        }
    }

    public void smoothToLeft() {
        isExpand = true;
        mDragView.setBackgroundColor(dragViewBgB);
        // smoothSlideViewTo returns true when movement is needed, and computeScroll then drives
        // the frames.
        if (dragHelper.smoothSlideViewTo(mDragView, getLeftBound(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void smoothToRight() {
        isExpand = false;
        mDragView.setBackgroundColor(dragViewBgT);
        // Already closed means nothing to animate, so the helper is left untouched.
        if (mDragView.getLeft() != getRightBound()) {
            if (dragHelper.smoothSlideViewTo(mDragView, getRightBound(), 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    public void fastToRight() {
        // A slide still settling is dropped first, so it neither moves the handle after this
        // snap nor has its next touch caught as a drag.
        dragHelper.abort();
        isExpand = false;
        mDragView.setBackgroundColor(dragViewBgT);
        // Same placement as the closed branch of onLayout, applied directly with no animation.
        mDragView.layout(getWidth() - mDragView.getWidth(), 0, getWidth(), mDragView.getHeight());
        contentView.layout(getWidth(), 0, getWidth() + contentView.getWidth(), contentView.getHeight());
        ivOpenClose.setRotation(0);
    }

    @Override
    public void computeScroll() {
        // Advances a running slide by one step per frame and asks for another frame until it has
        // settled.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // Leftmost position of the drag handle: just far enough to reveal all thumbnails
    private int getLeftBound() {
        int dragWidth = mDragView.getWidth();
        HomeThumbAdapter adapter = (HomeThumbAdapter) contentView.getAdapter();
        // With no adapter, no items or no first child to measure, the bound is 0, the far left
        // edge.
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getItemCount();
        if (count <= 0) {
            return 0;
        }

        int marge = 0;
        int height = 0;
        try {
            View view = contentView.getLayoutManager().getChildAt(0);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marge = params.leftMargin;
            height = view.getWidth();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        // Treats every item as wide as the first child plus its left margin on both sides; height
        // holds that width. Example: margin 4, width 100 and 3 items give 324, and with width 1000
        // and handle 60 the bound is 1000 - 60 - 324 = 616.
        int allHeight = (marge * 2 + height) * count;
        int left = 0;

        // When the thumbnails and the handle together do not fit in the width, the panel opens all
        // the way to x = 0.
        if (allHeight + dragWidth + left >= getWidth()) {
            return 0;
        }

        left = getWidth() - dragWidth - allHeight - left;
        return left;
    }

    private int getRightBound() {
        // Handle flush with the right edge, which is the closed position.
        return getWidth() - mDragView.getWidth();
    }

    /**
     * Reports the requested state, which turns true as soon as an opening slide starts, not when
     * it ends.
     */
    public boolean isExpand() {
        return isExpand;
    }
}
