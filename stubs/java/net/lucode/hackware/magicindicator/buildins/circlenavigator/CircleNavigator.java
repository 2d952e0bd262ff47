/*
 * Draws a row of page dots as a plain View. The library's CircleNavigator also implements its
 * IPagerNavigator interface, but this stub does not, so MagicIndicator here holds this class
 * directly rather than that interface.
 */
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for MagicIndicator's CircleNavigator, written from this project's calls; not the
 * library's code. A row of page dots: every page is a ring, and a filled dot marks the current
 * page, sliding between rings as the pager scrolls. A tap on a ring reports its index to the click
 * listener.
 */
public class CircleNavigator extends View {

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private final float mStrokeWidth;
    private int mCircleColor = Color.WHITE;
    private int mCircleCount;
    private int mCurrentIndex;
    private float mIndicatorX;
    private OnCircleClickListener mCircleClickListener;

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 8 * density;
        mStrokeWidth = density;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
        invalidate();
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        mCurrentIndex = Math.max(0, Math.min(mCurrentIndex, count - 1));
        mIndicatorX = centerX(mCurrentIndex);
        requestLayout();
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        mCircleClickListener = listener;
    }

    /** Moves the filled dot offset of the way from page position to the next. */
    public void onPageScrolled(int position, float positionOffset) {
        if (mCircleCount == 0) {
            return;
        }
        int next = Math.min(position + 1, mCircleCount - 1);
        float from = centerX(Math.min(position, mCircleCount - 1));
        mIndicatorX = from + (centerX(next) - from) * positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        mCurrentIndex = position;
        mIndicatorX = centerX(position);
        invalidate();
    }

    private float centerX(int index) {
        return getPaddingLeft() + mStrokeWidth / 2 + mRadius + index * (2 * mRadius + mSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + mStrokeWidth
                + mCircleCount * 2 * mRadius + Math.max(0, mCircleCount - 1) * mSpacing);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + mStrokeWidth + 2 * mRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        mPaint.setColor(mCircleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        for (int i = 0; i < mCircleCount; i++) {
            canvas.drawCircle(centerX(i), centerY, mRadius, mPaint);
        }
        if (mCircleCount > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mIndicatorX, centerY, mRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCircleClickListener == null || mCircleCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float step = 2 * mRadius + mSpacing;
            int index = Math.round((event.getX() - centerX(0)) / step);
            if (index >= 0 && index < mCircleCount) {
                mCircleClickListener.onClick(index);
            }
        }
        return true;
    }
}
