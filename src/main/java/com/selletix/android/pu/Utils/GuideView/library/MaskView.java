package com.selletix.android.pu.Utils.GuideView.library;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-size guide layer: paints the mask colour everywhere except the highlighted target, and
 * places each component view next to the target as its LayoutParams ask.
 */
class MaskView extends ViewGroup {

    private final RectF mTargetRect = new RectF();
    private final RectF mHighRect = new RectF();
    private final Path mMaskPath = new Path();
    private final Paint mFullingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mFullingColor = Color.BLACK;
    private int mFullingAlpha = 255;
    private int mCorner = 0;
    private int mStyle = Component.ROUNDRECT;
    private boolean mOverlayTarget = false;

    private int mPadding = 0;
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    private int mPaddingRight = 0;
    private int mPaddingBottom = 0;

    MaskView(Activity activity) {
        super(activity);
        // A ViewGroup skips onDraw unless told otherwise; the mask itself is drawn there.
        setWillNotDraw(false);
        mFullingPaint.setStyle(Paint.Style.FILL);
    }

    void setTargetRect(Rect rect) {
        mTargetRect.set(rect);
        requestLayout();
        invalidate();
    }

    void setFullingColor(int color) {
        mFullingColor = color;
        invalidate();
    }

    void setFullingAlpha(int alpha) {
        mFullingAlpha = alpha;
        invalidate();
    }

    void setHighTargetCorner(int corner) {
        mCorner = corner;
        invalidate();
    }

    void setHighTargetGraphStyle(int style) {
        mStyle = style;
        invalidate();
    }

    void setOverlayTarget(boolean overlayTarget) {
        mOverlayTarget = overlayTarget;
        invalidate();
    }

    /**
     * Space added around the target on every side that has no padding of its own.
     */
    void setPadding(int padding) {
        mPadding = padding;
    }

    void setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
    }

    void setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
    }

    void setPaddingRight(int paddingRight) {
        mPaddingRight = paddingRight;
    }

    void setPaddingBottom(int paddingBottom) {
        mPaddingBottom = paddingBottom;
    }

    /**
     * The target rect grown by the paddings; the components are placed around this rect.
     */
    private RectF highRect() {
        mHighRect.set(mTargetRect.left - (mPaddingLeft != 0 ? mPaddingLeft : mPadding),
                mTargetRect.top - (mPaddingTop != 0 ? mPaddingTop : mPadding),
                mTargetRect.right + (mPaddingRight != 0 ? mPaddingRight : mPadding),
                mTargetRect.bottom + (mPaddingBottom != 0 ? mPaddingBottom : mPadding));
        return mHighRect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, childWidthSpec, childHeightSpec);
            }
        }
    }

    /**
     * ANCHOR_LEFT/RIGHT put the component beside the target and the fit value aligns it top,
     * centre or bottom; ANCHOR_TOP/BOTTOM put it above or below and the fit value aligns it left,
     * centre or right; ANCHOR_OVER centres it vertically on the target. Offsets are in dp.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        RectF target = highRect();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            float left;
            float top;
            switch (lp.targetAnchor) {
                case Component.ANCHOR_LEFT:
                    left = target.left - w;
                    top = alignVertical(target, h, lp.targetParentPosition);
                    break;
                case Component.ANCHOR_RIGHT:
                    left = target.right;
                    top = alignVertical(target, h, lp.targetParentPosition);
                    break;
                case Component.ANCHOR_TOP:
                    left = alignHorizontal(target, w, lp.targetParentPosition);
                    top = target.top - h;
                    break;
                case Component.ANCHOR_BOTTOM:
                    left = alignHorizontal(target, w, lp.targetParentPosition);
                    top = target.bottom;
                    break;
                case Component.ANCHOR_OVER:
                default:
                    left = alignHorizontal(target, w, lp.targetParentPosition);
                    top = target.centerY() - h / 2f;
                    break;
            }
            left += lp.offsetX * density;
            top += lp.offsetY * density;
            child.layout((int) left, (int) top, (int) left + w, (int) top + h);
        }
    }

    private float alignHorizontal(RectF target, int w, int fit) {
        if (fit == Component.FIT_START) {
            return target.left;
        } else if (fit == Component.FIT_END) {
            return target.right - w;
        }
        return target.centerX() - w / 2f;
    }

    private float alignVertical(RectF target, int h, int fit) {
        if (fit == Component.FIT_START) {
            return target.top;
        } else if (fit == Component.FIT_END) {
            return target.bottom - h;
        }
        return target.centerY() - h / 2f;
    }

    /**
     * The mask is one path: the whole view plus the highlighted shape, filled even-odd so the
     * shape stays clear unless the target is to be overlaid.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        mFullingPaint.setColor(mFullingColor);
        mFullingPaint.setAlpha(mFullingAlpha);

        mMaskPath.reset();
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
        mMaskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!mOverlayTarget && !mTargetRect.isEmpty()) {
            RectF high = highRect();
            if (mStyle == Component.CIRCLE) {
                float radius = Math.max(high.width(), high.height()) / 2f;
                mMaskPath.addCircle(high.centerX(), high.centerY(), radius, Path.Direction.CW);
            } else {
                mMaskPath.addRoundRect(high, mCorner, mCorner, Path.Direction.CW);
            }
        }
        canvas.drawPath(mMaskPath, mFullingPaint);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Layout parameters of one component: its offset and where it sits against the target.
     */
    static class LayoutParams extends ViewGroup.LayoutParams {
        public int targetAnchor = Component.ANCHOR_BOTTOM;
        public int targetParentPosition = Component.FIT_CENTER;
        public int offsetX = 0;
        public int offsetY = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
