/*
 * Lays children out left to right and wraps to a new row when the next child would pass the right
 * padding, with no gaps between children. onMeasure measures the children and runs compute, which
 * stores each child's bounds in its tag as a Rect. onLayout then places the children from those
 * tags, so it relies on a measure pass first and overwrites any tag a child had. Width and height
 * use the given size when EXACTLY and the computed content size otherwise.
 */
package com.selletix.android.pu.View.Setting.barcode;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        //计算子View的位置信息
        Map<String, Integer> info = compute(selfWidth - getPaddingRight());
        int width = 0;
        switch (selfWidthMode) {
            case MeasureSpec.EXACTLY:
                width = selfWidth;
                break;
            case MeasureSpec.AT_MOST:
                width = info.get("allChildWidth");
                break;
            case MeasureSpec.UNSPECIFIED:
                width = info.get("allChildWidth");
                break;
        }
        int height = 0;
        switch (selfHeightMode) {
            case MeasureSpec.EXACTLY:
                height = selfHeight;
                break;
            case MeasureSpec.AT_MOST:
                height = info.get("allChildHeight");
                break;
            case MeasureSpec.UNSPECIFIED:
                height = info.get("allChildHeight");
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            Rect tag = (Rect) getChildAt(i).getTag();
            childView.layout(tag.left, tag.top, tag.right, tag.bottom);
        }
    }

    /**
     * selfWidth is the right limit, already less the right padding. Example with no left or top
     * padding, a limit of 90 and children 60x20 then 50x30: the first gets (0,0,60,20). 60+50
     * passes 90, so the second starts a new row at top 20 with (0,20,50,50), and the height is
     * 20+30 plus the bottom padding.
     */
    private Map<String, Integer> compute(int selfWidth) {
        int lastChildLeft = getPaddingLeft();
        boolean isOnlyOneLine = true;
        int lastChildTop = getPaddingTop();
        int maxChildHeightInLine = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            //判断当前子View加上前面所有的子View的宽度，是否大于当前整个layout，
            //如果大于，则开启新的一行
            if (lastChildLeft + childWidth > selfWidth) {
                lastChildLeft = getPaddingLeft();
                lastChildTop += maxChildHeightInLine;
                maxChildHeightInLine = childHeight;
                isOnlyOneLine = false;
            }
            //计算出每一行的最大高度
            maxChildHeightInLine = Math.max(maxChildHeightInLine, childHeight);
            lastChildLeft += childWidth;
            //当前子View的位置信息存放在Tag中
            childView.setTag(new Rect(lastChildLeft - childWidth, lastChildTop, lastChildLeft, lastChildTop + childHeight));
        }
        Map<String, Integer> info = new HashMap<>();
        // Single-row width is lastChildLeft, which includes the left padding but not the right
        // padding.
        if (isOnlyOneLine) {
            //如果只有一行，宽度则是所有子View的宽度之和
            info.put("allChildWidth", lastChildLeft);
        } else {
            //如果多行，宽度则是当前layout的宽度
            info.put("allChildWidth", selfWidth);
        }
        // The last row's height never enters lastChildTop inside the loop, so it is added here.
        info.put("allChildHeight", lastChildTop + maxChildHeightInLine + getPaddingBottom());
        return info;
    }
}
