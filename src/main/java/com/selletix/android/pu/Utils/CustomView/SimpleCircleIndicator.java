package com.selletix.android.pu.Utils.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selletix.android.pu.R;

/**
 * A row of page dots: one dot per page, the current page's dot in the accent colour, the others
 * grey. The pages are the probe cards of ProbeActivity's list.
 */
public class SimpleCircleIndicator extends View {

    private int mPageNum = 0;
    private int mCurrentPage = 0;

    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Dot radius and the gap between dots, in pixels.
     */
    private float mRadius;
    private float mSpacing;

    public SimpleCircleIndicator(Context context) {
        this(context, null);
    }

    public SimpleCircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mSpacing = 8 * density;
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.colorMainFill));
        mNormalPaint.setColor(ContextCompat.getColor(context, R.color.colorGray));
    }

    /**
     * Sets the number of dots; the current page is kept inside the new range.
     */
    public void setPageNum(int pageNum) {
        mPageNum = Math.max(pageNum, 0);
        if (mCurrentPage >= mPageNum) {
            mCurrentPage = Math.max(mPageNum - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Same arguments as ViewPager.OnPageChangeListener.onPageScrolled: the first visible page, how
     * far it is scrolled out (0..1) and that offset in pixels. The dot of the page that covers most
     * of the view is highlighted.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int page = positionOffset > 0.5f ? position + 1 : position;
        if (page < 0 || page >= mPageNum || page == mCurrentPage) {
            return;
        }
        mCurrentPage = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(mPageNum * 2 * mRadius + Math.max(mPageNum - 1, 0) * mSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageNum <= 0) {
            return;
        }
        // The row is centred in the view.
        float rowWidth = mPageNum * 2 * mRadius + (mPageNum - 1) * mSpacing;
        float x = (getWidth() - rowWidth) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mPageNum; i++) {
            canvas.drawCircle(x, y, mRadius, i == mCurrentPage ? mSelectedPaint : mNormalPaint);
            x += 2 * mRadius + mSpacing;
        }
    }
}
