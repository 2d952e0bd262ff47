/*
 * Holds the four corners of a region as separate points: top-left, bottom-left, top-right and
 * bottom-right.
 */
package com.selletix.android.pu.View.Home.imt;

import android.graphics.PointF;
import android.graphics.RectF;

/*
 * 四个点，左上、左下、右上、右下
 */
public class ROIPoints {
    public PointF lt = new PointF();
    public PointF lb = new PointF();
    public PointF rt = new PointF();
    public PointF rb = new PointF();

    /**
     * Copies coordinates into the existing point objects, so references to lt and the others stay
     * valid.
     */
    public void set(ROIPoints rect) {
        lt.set(rect.lt);
        lb.set(rect.lb);
        rt.set(rect.rt);
        rb.set(rect.rb);
    }

    /**
     * Replaces all four point objects with new ones, so points fetched earlier no longer follow
     * this region.
     */
    public void set(RectF rectF) {
        lt = new PointF(rectF.left, rectF.top);
        lb = new PointF(rectF.left, rectF.bottom);

        rt = new PointF(rectF.right, rectF.top);
        rb = new PointF(rectF.right, rectF.bottom);
    }

    @Override
    public String toString() {
        return "ROIPoints{" +
                "lt=" + lt +
                ", lb=" + lb +
                ", rt=" + rt +
                ", rb=" + rb +
                '}';
    }
}
