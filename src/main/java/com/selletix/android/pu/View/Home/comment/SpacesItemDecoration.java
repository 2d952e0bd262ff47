/*
 * Insets each RecyclerView row on both sides and draws a horizontal divider in the gap reserved
 * under it. The one-argument constructor takes the divider drawable from the theme's listDivider
 * attribute. The four-argument one adds a side inset, a divider height and a fill colour, and when
 * both exist the colour is painted over the drawable.
 */
package com.selletix.android.pu.View.Home.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Left and right inset in pixels; it stays 0 with the one-argument constructor.
     */
    private int space;

    /**
     * 分割线的高度，默认为2px
     */
    private int mDividerHeight = 2;

    private Paint mPaint;

    public SpacesItemDecoration(Context context) {

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * 通过Canvas来绘制Item(分割线)
     *
     * @param dividerHeight 分割线高度
     * @param dividerColor  分割线颜色
     * @param space         左右间距
     */
    public SpacesItemDecoration(Context context, int dividerHeight, int dividerColor, int space) {
        this(context);

        this.space = space;

        mDividerHeight = dividerHeight;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The sides are inset and the bottom reserves room for the divider. The top offset stays 0.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = mDividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        super.onDraw(c, parent, state);

        drawHorizontal(c, parent);
    }

    /**
     * 绘制横向 item 分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // The divider spans the parent's padded width, not the inset item width, and sits right
        // under each child's bottom margin. For example, a child whose bottom is 300 with no
        // margin and a height of 2 gets a divider from 300 to 302, the gap getItemOffsets
        // reserved. Only children currently attached are visited.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
            if (mPaint != null) {
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
