/*
 * Draws a vertical battery icon at the right edge of the view, centered vertically, with a fill
 * level set by setPercent. onDraw computes corner points scaled by density. It fills an outline
 * path with the background color, then fills a second path from the level line down to the bottom,
 * then strokes the outline on top.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.R;

public class BatteryView extends BaseView {
    private float density;
    private Paint paint;
    private Context context;

    Path path = new Path();
    Path rpath = new Path();
    PointF dpt_rt = new PointF();
    PointF dpt_rb = new PointF();
    PointF dpt_lb = new PointF();
    PointF dpt_lt = new PointF();
    PointF rpt_tl = new PointF();
    PointF rpt_tr = new PointF();
    PointF upt_rt = new PointF();
    PointF upt_rb = new PointF();
    PointF upt_lt = new PointF();
    PointF upt_lb = new PointF();


    private float percent;

    public void setPercent(float percent) {
        // Values above 1 are capped to a full battery; values below 0 are stored unchanged.
        this.percent = percent > 1 ? 1 : percent;
        invalidate();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Drawing units are pixels per density unit derived from the horizontal physical dpi.
        density = displayMetrics.xdpi / 160;
        paint = new Paint();
        // A new view shows the battery half full until setPercent is called.
        percent = 0.5f;

    }

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = 9 * density;
        float height = 28 * density;
        float topStrokeWidth = 1 * density;

        // 电池位于View右侧，竖直居中
        float _y = getHeight() / 2f;
        // The battery body is 9 units wide, with its right side 8 units in from the view's right
        // edge.
        float right = getWidth() - 8 * density;
        float left = right - width;

        // 开始画
        dpt_rt.set(right, _y + height / 2 - 3 * density);
        dpt_rb.set(right - 2 * density, _y + height / 2);
        dpt_lb.set(left + 2 * density, _y + height / 2);
        dpt_lt.set(left, _y + height / 2 - 3 * density);

        // The level is measured up from the bottom line over the height minus the top stroke. With
        // density 2 the height is 56 and the stroke 2, so y_b is 54, and at percent 0.5 the fill
        // top sits 27 px above the bottom.
        float y_b = height - topStrokeWidth;
        float y_r = dpt_lb.y - y_b * percent;
        rpt_tl.set(left, y_r);
        rpt_tr.set(right, y_r);

        // The top corners are cut by only 1 unit each way.
        upt_rt.set(right - 1 * density, _y - height / 2);
        upt_rb.set(right, _y - height / 2 + 1 * density);
        upt_lt.set(left + 1 * density, _y - height / 2);
        upt_lb.set(left, _y - height / 2 + 1 * density);


        // Outline, traced clockwise from the top-right corner and back to it, so it is closed for
        // both the fill and the stroke.
        path.reset();
        path.moveTo(upt_rt.x, upt_rt.y);
        path.lineTo(upt_rb.x, upt_rb.y);
        path.lineTo(dpt_rt.x, dpt_rt.y);
        path.lineTo(dpt_rb.x, dpt_rb.y);
        path.lineTo(dpt_lb.x, dpt_lb.y);

        path.lineTo(dpt_lt.x, dpt_lt.y);
        path.lineTo(upt_lb.x, upt_lb.y);
        path.lineTo(upt_lt.x, upt_lt.y);
        path.lineTo(upt_rt.x, upt_rt.y);    // 闭合

        // 实心底色
        paint.setColor(context.getColor(R.color.colorMainBackground));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        // 当前电量
        rpath.reset();
        rpath.moveTo(rpt_tr.x, rpt_tr.y);
        rpath.lineTo(dpt_rt.x, dpt_rt.y);
        rpath.lineTo(dpt_rb.x, dpt_rb.y);
        rpath.lineTo(dpt_lb.x, dpt_lb.y);

        rpath.lineTo(dpt_lt.x, dpt_lt.y);
        rpath.lineTo(rpt_tl.x, rpt_tl.y);
        rpath.lineTo(rpt_tr.x, rpt_tr.y);    // 闭合
        // 电量颜色
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(rpath, paint);

        // 电池轮廓颜色
        paint.setStrokeWidth(topStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getColor(R.color.colorMainTone));
        canvas.drawPath(path, paint);
    }
}
