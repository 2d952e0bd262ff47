/*
 * Static helpers for views. They measure a view's natural size, place views either by margins or
 * by translation, and convert between dp and px. They also hit-test a point against a view,
 * convert between pixel and fractional coordinates, and measure how far two on-screen views
 * overlap. Each method stands alone except isViewClicked, which falls back to getWidthHeight when
 * the view has no laid-out size yet.
 */
package com.selletix.android.pu.Utils.Helper;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selletix.android.pu.Base.BaseApplication;

/**
 * 视图操作帮助类
 *
 * @ClassName ViewUtil
 * @Description View帮助类（layout管理、获取宽高等）
 */
public class ViewUtil {
    /**
     * 获取组件原始宽度
     *
     * @param myView 组件
     * @return 原始宽度
     */
    public static int getWidth(View myView) {
        // Measuring with UNSPECIFIED specs gives the size the view asks for, not its laid-out
        // size, and replaces the view's stored measured size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        myView.measure(widthSpec, heightSpec);

        return myView.getMeasuredWidth();
    }

    /**
     * 获取组件原始高度
     *
     * @param myView 组件
     * @return 原始高度
     */
    public static int getHeight(View myView) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        myView.measure(widthSpec, heightSpec);

        return myView.getMeasuredHeight();
    }

    /**
     * 获取组件宽高：优先使用当前宽度，如果为0，再使用原始的
     *
     * @param myView 组件
     */
    public static Point getWidthHeight(View myView) {
        // Keeps the laid-out size unless either side is 0; in that case both sides come from a
        // fresh UNSPECIFIED measure.
        int W = myView.getWidth();
        int H = myView.getHeight();
        if (W == 0 || H == 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            myView.measure(widthSpec, heightSpec);

            W = myView.getMeasuredWidth();
            H = myView.getMeasuredHeight();
        }

        return new Point(W, H);
    }

    /**
     * 设置组件X方向的偏移量
     *
     * @param myView  组件
     * @param leftPos 左偏移量
     */
    public static void setLayoutX(View myView, int leftPos) {
        // Sets the left margin to leftPos and the right margin to width + leftPos. Example: width
        // 200 and leftPos 50 give a right margin of 250. A MATCH_PARENT or WRAP_CONTENT width is
        // negative and feeds into that sum unchanged. The new params are
        // RelativeLayout.LayoutParams built from plain margins, so any earlier RelativeLayout
        // rules are dropped.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                myView.getLayoutParams());
        margin.setMargins(leftPos, margin.topMargin, margin.width + leftPos,
                margin.bottomMargin);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                margin);
        myView.setLayoutParams(layoutParams);
    }

    /**
     * 设置组件Y方向的偏移量
     *
     * @param myView 组件
     * @param topPos 上偏移量
     */
    public static void setLayoutY(View myView, int topPos) {
        // Vertical version of setLayoutX: the bottom margin becomes height + topPos.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                myView.getLayoutParams());
        margin.setMargins(margin.leftMargin, topPos, margin.rightMargin,
                margin.height + topPos);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                margin);
        myView.setLayoutParams(layoutParams);
    }

    /**
     * 设置组件对父级的偏移量
     *
     * @param myView  组件
     * @param leftPos 左偏移量
     * @param topPos  上偏移量
     */
    public static void setLayout1(View myView, int leftPos, int topPos) {
        // Applies both the setLayoutX and setLayoutY rules in a single new params object.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                myView.getLayoutParams());
        margin.setMargins(leftPos, topPos, margin.width + leftPos,
                margin.height + topPos);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                margin);
        myView.setLayoutParams(layoutParams);
    }

    /**
     * 设置组件偏移量
     */
    public static void setLayout(View myView, float leftPos, float topPos) {
        // Moves the view by translation from its laid-out position, leaving its layout params
        // untouched.
        myView.setTranslationX(leftPos);
        myView.setTranslationY(topPos);
    }

    /**
     * 设置组件偏移量
     */
    public static void setLayout(View myView, PointF pos) {
        myView.setTranslationX(pos.x);
        myView.setTranslationY(pos.y);
    }

    /**
     * 根据手机的分辨率从 dp（独立像素） 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results: 10 dp at density 2.75 gives 27.5 +
        // 0.5, which truncates to 28. A negative input truncates toward zero, so -10 dp gives -27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 100 px at density 2.75 gives 36.36 + 0.5, which truncates
        // to 36.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * @param myView 控件
     * @param x      触摸点x
     * @param y      触摸点y
     * @return true：触摸在组件上
     * @Title isViewClicked
     * @Description 判断是否触摸在组件上（假定为正常显示状态）
     */
    public static boolean isViewClicked(View myView, int x, int y) {
        if (myView == null)
            return false;

        int width = 0;
        int height = 0;
        // Only the width is checked to decide whether layout has happened.
        if (myView.getWidth() != 0) {
            // View初始化后使用
            width = myView.getWidth();
            height = myView.getHeight();
        } else {
            // View未初始化前使用
            Point p = getWidthHeight(myView);
            width = p.x;
            height = p.y;
        }

        // getX and getY include translation and are in the parent's coordinates, so x and y must
        // be in that space too. The right and bottom edges are excluded.
        if (x >= myView.getX() && x < (myView.getX() + width) && y >= myView.getY()
                && y < (myView.getY() + height))
            return true;
        else
            return false;
    }

    public static PointF getPercentPointByPixel(float x, float y, int w, int h) {
        PointF pt = new PointF();
        // A side below 1 returns (0, 0) instead of dividing. Otherwise, for example, x = 150 with
        // w = 600 gives 0.25.
        if (w < 1 || h < 1)
            return pt;

        pt.x = x / w;
        pt.y = y / h;

        return pt;
    }

    public static PointF getPercentPointByPixel(PointF old, int w, int h) {
        PointF pt = new PointF();
        // Same as the float version, and a null point also returns (0, 0).
        if (w < 1 || h < 1 || old == null)
            return pt;

        pt.x = old.x / w;
        pt.y = old.y / h;

        return pt;
    }

    /**
     * Inverse of getPercentPointByPixel with no size check: 0.25 with w = 600 gives 150, and w = 0
     * gives 0.
     */
    public static PointF getRealPointByPercent(PointF per, int w, int h) {
        PointF pt = new PointF();
        if (per == null)
            return pt;

        pt.x = per.x * w;
        pt.y = per.y * h;

        return pt;
    }

    /**
     * 判断Views是否重叠
     *
     * @param view1 组件1
     * @param view2 组件2
     * @return 重叠部分宽度
     */
    public static int doViewsOverlap(View view1, View view2) {
        // Compares the global visible rectangles and returns 0 when they do not intersect.
        // Otherwise the sign depends on which half of the screen view1's centre falls in. Example
        // on a 1080 px wide screen, with view1 spanning 800–1000 and view2 spanning 700–900: the
        // centre 900 is past 540, so the result is 800 − 900 = −100. On the left half it is
        // rect1.right − rect2.left, which is positive.
        Rect rect1 = new Rect();
        Rect rect2 = new Rect();
        view1.getGlobalVisibleRect(rect1);
        view2.getGlobalVisibleRect(rect2);

        int ret = 0;
        if (Rect.intersects(rect1, rect2)) {
            int widthPixels = BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
            if ((rect1.left + rect1.right) / 2f > widthPixels / 2f)
                ret = rect1.left - rect2.right;
            else
                ret = rect1.right - rect2.left;
        }

        return ret;
    }

    /**
     * 判断Views屏幕垂直方向是否重叠
     *
     * @param view1 组件1
     * @param view2 组件2
     * @return 重叠部分高度
     */
    public static int doViewsOverlapVertical(View view1, View view2) {
        // Vertical counterpart of doViewsOverlap, using the screen height. Example on a 2000 px
        // tall screen, with view1 spanning 1500–1700 and view2 spanning 1400–1600: the centre 1600
        // is past 1000, so the result is 1500 − 1600 = −100.
        Rect rect1 = new Rect();
        Rect rect2 = new Rect();
        view1.getGlobalVisibleRect(rect1);
        view2.getGlobalVisibleRect(rect2);

        int ret = 0;
        if (Rect.intersects(rect1, rect2)) {
            int heightPixels = BaseApplication.getContext().getResources().getDisplayMetrics().heightPixels;
            if ((rect1.top + rect1.bottom) / 2f > heightPixels / 2f)
                ret = rect1.top - rect2.bottom;
            else
                ret = rect1.bottom - rect2.top;
        }

        return ret;
    }
}
