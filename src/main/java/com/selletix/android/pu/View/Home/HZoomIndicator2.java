/*
 * Draws a small indicator in the bottom-right corner of the view: a container outline, the
 * fan-shaped (annular sector) outline of a convex image, and a narrower sector that marks the
 * zoomed part of that image. The geometry comes from a HomeDeep snapshot. calculatePoints turns
 * its millimetre sizes, angles, depth, scale and offsets into pixel rectangles, radii, start
 * angles and corner points held in fields, and onDraw only reads those fields. calculatePoints
 * runs on every depth change, invert-mode change and size change. While the view has no width or
 * height, it stops before any pixel geometry is computed.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.R;

public class HZoomIndicator2 extends BaseView {
    /**
     * Defaults to true, so until setBUpDownInvertMode is called the arc centre sits below the
     * container and the sector opens upward.
     */
    private boolean bUpDownInvertMode = true; /** 是否上下颠倒模式 */
    /**
     * Starts as a default HomeDeep so calculatePoints can run from onSizeChanged before
     * onHomeDeepChanged supplies values; the reference itself is kept and read again on each
     * recalculation.
     */
    private HomeDeep homeDeep = new HomeDeep();

    private float convex_curvature_radius; /** 凸弧曲率半径 mm */
    private float convex_out_angle; /** 凸弧外角度 */
    private float convex_inner_angle; /** 凸弧内角度 */

    private float container_widht; /** 控件宽度 mm */
    private float container_height; /** 控件高度 mm */
    private float image_width; /** 图片宽度 mm */
    private float image_height; /** 图片高度 mm */

    /**
     * Filled from current_deep multiplied by 10; it is the divisor that turns millimetres of depth
     * into pixels in calculatePoints.
     */
    private float current_deep_mm; /** 当前扫描深度 mm */
    private float scale = 1; /** 缩放倍数 */
    private float left = 0; /** 缩放框左边界 */
    private float top = 0; /** 缩放框上边界 */

    private Context mContext;
    private float mDensity;
    private Paint mPaint;
    private float mLineWidth;

    /** 当前图像显示块参数 */
    private PointF arc_center_image; /** 凸弧中心点 */
    private PointF center_container; /** 容器中心点 */
    private RectF rectF_container; /** 容器区域 */
    private RectF rectF_image; /** 图像区域 */
    private RectF rectF_c_image_arc_up; /** 当前图像区域绘制曲线上圆弧幅 */
    private RectF rectF_c_image_arc_down; /** 当前图像区域绘制曲线下圆弧幅 */
    private ConvexPoints points_image; /** 当前图像区域四个角落点 */
    private float r_image_up; /** 当前图像区域上圆弧半径 */
    private float r_image_down; /** 当前图像区域下圆弧半径 */
    /**
     * Degrees in Canvas.drawArc terms, measured clockwise from the positive x axis, so 90 points
     * straight down and 270 straight up.
     */
    private float arc_start_angle; /** 圆弧起始点角度 */

    /** 缩放区域参数 */
    private PointF arc_center_zoom; /** 凸弧中心点 */
    private RectF rectF_zoom; /** 缩放区域 */
    private RectF rectF_c_zoom_arc_up; /** 当前缩放区域绘制曲线上圆弧幅 */
    private RectF rectF_c_zoom_arc_down; /** 当前缩放区域绘制曲线下圆弧幅 */
    private ConvexPoints points_zoom; /** 当前缩放区域四个角落点 */
    private float r_zoom_up; /** 当前缩放区域上圆弧半径 */
    private float r_zoom_down; /** 当前缩放区域下圆弧半径 */
    private float inner_angle_zoom; /** 内角度 */
    private float out_angle_zoom; /** 外角度 */
    private float arc_start_angle_zoom; /** 圆弧起始点角度 */

    /** 当前图像显示块参数 */
    private RectF rectF_c_zoom; /** 当前图像对于的缩放区域参数 */

    /**
     * Recomputes at once because the flag decides which side of the container the arc centre is
     * on, the start angles and the sign of every corner-point y offset.
     */
    public void setBUpDownInvertMode(boolean bUpDownInvertMode) {
        this.bUpDownInvertMode = bUpDownInvertMode;
        calculatePoints();
        invalidate();
    }

    /** 当扫描深度变化 */
    public void onHomeDeepChanged(HomeDeep homeDeep) {
        this.homeDeep = homeDeep;
        calculatePoints();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculatePoints();
    }

    /**
     * Copies the HomeDeep values, fits the container into the view, derives the image sector and
     * then the zoom sector from it; results are written with set() into objects allocated in the
     * constructor.
     */
    private void calculatePoints() {
        // -1 in invert mode flips every cos-based y offset, so corner points land above the arc
        // centre instead of below it.
        int direction = (bUpDownInvertMode ? -1 : 1);
        convex_curvature_radius = homeDeep.convex_curvature_radius;
        convex_out_angle = homeDeep.convex_out_angle;
        convex_inner_angle = homeDeep.convex_inner_angle;
        container_widht = homeDeep.container_width;
        container_height = homeDeep.container_height;
        image_width = homeDeep.image_width;
        image_height = homeDeep.image_height;
        current_deep_mm = homeDeep.current_deep * 10;
        scale = homeDeep.scale;
        // Zoom offsets in millimetres: container size times its percentage, times the scale.
        left = homeDeep.container_width * homeDeep.left_percent * homeDeep.scale;
        top = homeDeep.container_height * homeDeep.top_percent * homeDeep.scale;
        float deep_start = homeDeep.deep_start;

        // Caps the image width at the image height, e.g. 80 by 60 becomes 60 by 60.
        if (image_width > image_height) {
            image_width = image_height;
        }

        int view_width = getWidth();
        int view_height = getHeight();
        // Before layout the size is 0; the scalar fields above are already updated, but the pixel
        // geometry keeps its previous values (zero on the first run).
        if (view_width == 0 || view_height == 0) {
            return;
        }

        float rate_x_y_r = container_widht/view_width;
        float rate_x_y_g = container_height/view_height;

        float container_width_px;
        float container_height_px;
        float image_width_px;
        float image_height_px;
        float left_px;
        float top_px;
        // Fits the container by its more constraining side: a 100 by 50 container in a 200 by 200
        // view gives ratios 0.5 and 0.25, so the width fills 200 px and the height becomes 100 px;
        // the other millimetre values use the same factor.
        if (rate_x_y_r> rate_x_y_g) {
            /** 如果长宽比大的，以长为准 */
            container_width_px = view_width;
            container_height_px = container_height*1f*view_width/container_widht;

            image_width_px = image_width*1f*view_width/container_widht;
            image_height_px = image_height*1f*view_width/container_widht;

            left_px = left*view_width/container_widht;
            top_px = top*view_width/container_widht;
        } else {
            container_width_px = container_widht*1f*view_height/container_height;
            container_height_px = view_height;

            image_width_px = image_width*1f*view_height/container_height;
            image_height_px = image_height*1f*view_height/container_height;

            left_px = left*view_height/container_height;
            top_px = top*view_height/container_height;
        }

        /** 计算缩放后的图片宽高和left top */
        float image_width_px_s = image_width_px / scale;
        float image_height_px_s = image_height_px / scale;
        float left_px_s = left_px*image_width/container_widht/scale;
        float top_px_s = top_px*image_height/container_height/scale;

        // The container is aligned to the right and bottom, so its centre is half its size in from
        // the view's right and bottom edges.
        float container_center_x = view_width - container_width_px/2;
        float container_center_y = view_height - container_height_px/2;

        // The sweep is centred on straight up (270) or straight down (90): an inner angle of 60
        // gives a start of 240 or 60.
        if (bUpDownInvertMode) {
            arc_start_angle = 270f - convex_inner_angle/2;
        } else {
            arc_start_angle = 90f - convex_inner_angle/2;
        }
        rectF_container.set(
                view_width - container_width_px,
                view_height - container_height_px,
                view_width,
                view_height);

        // Centres the image rectangle inside the container rectangle.
        rectF_image.set(
                rectF_container.left + container_width_px/2 - image_width_px/2,
                rectF_container.top + container_height_px/2 - image_height_px/2,
                rectF_container.right - container_width_px/2 + image_width_px/2,
                rectF_container.bottom - container_height_px/2 + image_height_px/2);

        rectF_zoom.set(
                rectF_image.left - left_px_s,
                rectF_image.top - top_px_s,
                rectF_image.left - left_px_s + image_width_px_s,
                rectF_image.top - top_px_s + image_height_px_s
        );

        center_container.set(container_center_x, container_center_y);

        // Pixels per millimetre of depth: a 200 px container height over 100 mm gives 2.
        double deep_radio = container_height_px/current_deep_mm;
        // Vertical distance from the arc centre to the near container edge: with an outer angle of
        // 80, a radius of 50 mm and 2 px/mm, cos 40° × 50 × 2 ≈ 76.6 px.
        float y_offset = (float)(Math.cos(convex_out_angle/2f*Math.PI/180)*convex_curvature_radius*deep_radio);

        float arc_center_image_x = container_center_x;
        // The centre lies outside the container, below its bottom in invert mode and above its top
        // otherwise, so the sector spans the container height.
        float arc_center_image_y = bUpDownInvertMode? rectF_container.bottom + y_offset: rectF_container.top - y_offset;
        arc_center_image.set(arc_center_image_x, arc_center_image_y);

        // The near arc is the curvature radius in pixels; the far arc reaches the opposite
        // container edge at y_offset plus the container height.
        r_image_up = (float)(convex_curvature_radius* deep_radio);
        r_image_down = y_offset + container_height_px;

        // In invert mode the sector grows upward, so the small radius is the lower arc and the
        // large radius the upper arc; the up/down rectangles swap accordingly.
        if (bUpDownInvertMode) {
            rectF_c_image_arc_down.set(
                    arc_center_image.x - r_image_up,
                    arc_center_image.y - r_image_up,
                    arc_center_image.x + r_image_up,
                    arc_center_image.y + r_image_up
            );
            rectF_c_image_arc_up.set(
                    arc_center_image.x - r_image_down,
                    arc_center_image.y - r_image_down,
                    arc_center_image.x + r_image_down,
                    arc_center_image.y + r_image_down
            );
        } else {
            rectF_c_image_arc_up.set(
                    arc_center_image.x - r_image_up,
                    arc_center_image.y - r_image_up,
                    arc_center_image.x + r_image_up,
                    arc_center_image.y + r_image_up
            );
            rectF_c_image_arc_down.set(
                    arc_center_image.x - r_image_down,
                    arc_center_image.y - r_image_down,
                    arc_center_image.x + r_image_down,
                    arc_center_image.y + r_image_down
            );
        }

        double i_angle_sin, i_angle_cos;
        // Both arcs share centre, start and sweep, so their ends lie at ± half the inner angle
        // from the vertical axis; sin gives the x spread and cos the y reach of those ends.
        i_angle_sin = Math.sin((convex_inner_angle/2f) * Math.PI/180);
        i_angle_cos = Math.cos((convex_inner_angle/2f) * Math.PI/180);
        // lt and rt sit on the near circle and lb and rb on the far circle; drawImageArea joins
        // each left or right pair with a straight edge.
        points_image.lt.set(
                (float) (arc_center_image.x - r_image_up*i_angle_sin),
                (float) (arc_center_image.y + r_image_up*i_angle_cos*direction));
        points_image.lb.set((float)(arc_center_image.x - r_image_down*i_angle_sin), (float)(arc_center_image.y + r_image_down*i_angle_cos*direction));
        points_image.rt.set((float)(arc_center_image.x + r_image_up*i_angle_sin), (float)(arc_center_image.y + r_image_up*i_angle_cos*direction));
        points_image.rb.set((float)(arc_center_image.x + r_image_down*i_angle_sin), (float)(arc_center_image.y + r_image_down*i_angle_cos*direction));

        /** 缩放区域初始绘制参数 */
        arc_center_zoom.set(arc_center_image.x, arc_center_image.y);
        // The zoom box in container pixels is offset by left_px and top_px and sized container ×
        // scale.
        rectF_c_zoom.set(
                rectF_container.left + left_px,
                rectF_container.top + top_px,
                rectF_container.left + left_px + container_width_px*scale,
                rectF_container.top + top_px + container_height_px*scale
        );
        // The sweep shrinks with the zoom: scale 2 turns 60° into 30°.
        inner_angle_zoom = convex_inner_angle/scale;
        out_angle_zoom = convex_out_angle/scale;

        float zoom_center_y = center_container.y;
        float zoom_f_center_y = rectF_c_zoom.centerY();

        // The vertical gap between the container centre and the zoom box centre, divided by the
        // scale, moves the zoom band along the radius.
        float zoom_y_offset = (zoom_center_y - zoom_f_center_y)/scale;

        float r_gap = r_image_down - r_image_up;
        // Shrinks the band evenly around its middle, then shifts it by the offset: near 100 px,
        // far 300 px, scale 2 and no offset give gap 200 and shrink 50, so 150 to 250; scale 1
        // keeps the full band.
        r_zoom_up = r_image_up + (r_gap/2 - r_gap/scale/2) + zoom_y_offset*direction;
        // This clamp and the one below keep the zoom band inside the image band's radii.
        if (r_zoom_up < r_image_up) r_zoom_up = r_image_up;
        r_zoom_down = r_image_down - (r_gap/2 - r_gap/scale/2) + zoom_y_offset*direction;
        if (r_zoom_down > r_image_down) r_zoom_down = r_image_down;

        /** 缩放区域内圆弧 */
        if (bUpDownInvertMode) {
            rectF_c_zoom_arc_down.set(
                    arc_center_zoom.x - r_zoom_up,
                    arc_center_zoom.y - r_zoom_up,
                    arc_center_zoom.x + r_zoom_up,
                    arc_center_zoom.y + r_zoom_up
            );
            rectF_c_zoom_arc_up.set(
                    arc_center_zoom.x - r_zoom_down,
                    arc_center_zoom.y - r_zoom_down,
                    arc_center_zoom.x + r_zoom_down,
                    arc_center_zoom.y + r_zoom_down
            );
        } else {
            rectF_c_zoom_arc_up.set(
                    arc_center_zoom.x - r_zoom_up,
                    arc_center_zoom.y - r_zoom_up,
                    arc_center_zoom.x + r_zoom_up,
                    arc_center_zoom.y + r_zoom_up
            );
            rectF_c_zoom_arc_down.set(
                    arc_center_zoom.x - r_zoom_down,
                    arc_center_zoom.y - r_zoom_down,
                    arc_center_zoom.x + r_zoom_down,
                    arc_center_zoom.y + r_zoom_down
            );
        }

        /** 计算缩放区域的中心点X和原图中心点X的偏移量占文件宽度的比例 */
        float zoom_center_x = center_container.x;
        float zoom_f_center_x = rectF_c_zoom.centerX();
        // The horizontal gap between the centres, divided by the scale.
        float zoom_x_offset = (zoom_center_x - zoom_f_center_x)/scale;

        // Converts that gap to degrees by treating the container width as the full inner angle: 20
        // px, 60° and 200 px give 6°.
        float zoom_rate_x = zoom_x_offset*convex_inner_angle/container_width_px;
        // Adding in invert mode and subtracting otherwise both turn the sector toward the screen's
        // right for a positive zoom_rate_x, because clockwise from 270 heads right but clockwise
        // from 90 heads left.
        arc_start_angle_zoom = bUpDownInvertMode ?
                270f - inner_angle_zoom/2 + zoom_rate_x :
                90f - inner_angle_zoom/2 - zoom_rate_x;

        double l_i_angle_sin, l_i_angle_cos;
        double r_i_angle_sin, r_i_angle_cos;
        // The left edge is half the sweep minus the rotation from vertical, and the right edge
        // half plus it: a 30° sweep rotated 6° puts the edges at 9° and 21°, matching the arc
        // ends.
        float i_angle_diff = inner_angle_zoom/2 - zoom_rate_x;
        l_i_angle_sin = Math.sin(i_angle_diff * Math.PI/180);
        l_i_angle_cos = Math.cos(i_angle_diff * Math.PI/180);
        float i_angle_sum = inner_angle_zoom/2 + zoom_rate_x;
        r_i_angle_sin = Math.sin(i_angle_sum * Math.PI/180);
        r_i_angle_cos = Math.cos(i_angle_sum * Math.PI/180);
        points_zoom.lt.set(
                (float) (arc_center_zoom.x - r_zoom_up*l_i_angle_sin),
                (float) (arc_center_zoom.y + r_zoom_up*l_i_angle_cos*direction));
        points_zoom.lb.set(
                (float) (arc_center_zoom.x - r_zoom_down*l_i_angle_sin),
                (float) (arc_center_zoom.y + r_zoom_down*l_i_angle_cos*direction));
        points_zoom.rt.set(
                (float) (arc_center_zoom.x + r_zoom_up*r_i_angle_sin),
                (float) (arc_center_zoom.y + r_zoom_up*r_i_angle_cos*direction));
        points_zoom.rb.set(
                (float) (arc_center_zoom.x + r_zoom_down*r_i_angle_sin),
                (float) (arc_center_zoom.y + r_zoom_down*r_i_angle_cos*direction));
        invalidate();
    }

    public HZoomIndicator2(Context context) {
        this(context, null);
    }

    public HZoomIndicator2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HZoomIndicator2(Context mContext, AttributeSet attrs, int x) {
        super(mContext, attrs, x);
        this.mContext = mContext;
        // Density is horizontal dpi over the 160 dpi baseline; the line width is one such unit.
        this.mDensity = getResources().getDisplayMetrics().xdpi / 160;
        this.mPaint = new Paint();

        /** 初始化参数 */
        convex_curvature_radius = 50;
        convex_out_angle = 80;
        convex_inner_angle = 60;
        mLineWidth = mDensity*1;

        // Geometry holders are created once here; calculatePoints and the draw methods only change
        // and read them, so they must exist before onSizeChanged.
        arc_center_image = new PointF();
        center_container = new PointF();
        rectF_container = new RectF();
        rectF_image = new RectF();
        rectF_c_image_arc_up = new RectF();
        rectF_c_image_arc_down = new RectF();
        points_image = new ConvexPoints();

        arc_center_zoom = new PointF();
        rectF_zoom = new RectF();
        rectF_c_zoom_arc_up = new RectF();
        rectF_c_zoom_arc_down = new RectF();
        points_zoom = new ConvexPoints();

        rectF_c_zoom = new RectF();
        
        mPaint.setAntiAlias(true);
        mPaint.setColor(mContext.getColor(R.color.colorMainTone));
        // The stroke style makes every shape an outline.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawContainerArea(canvas);
        drawImageArea(canvas);
        // The zoom area is drawn last, so its fill-colour outline lies over the image outline.
        drawZoomArea(canvas);
    }

    /** 绘制容器背景 */
    private void drawContainerArea(Canvas canvas) {
        // Each draw method sets the colour again because drawZoomArea leaves the shared paint in
        // another colour.
        mPaint.setColor(mContext.getColor(R.color.colorMainTone));
        canvas.drawRect(
                rectF_container.left,
                rectF_container.top,
                rectF_container.right,
                rectF_container.bottom,
                mPaint
        );
    }

    /** 绘制图像显示区域 */
    private void drawImageArea(Canvas canvas) {
        mPaint.setColor(mContext.getColor(R.color.colorMainTone));
        canvas.drawArc(rectF_c_image_arc_up, arc_start_angle, convex_inner_angle, false, mPaint);
        canvas.drawArc(rectF_c_image_arc_down, arc_start_angle, convex_inner_angle, false, mPaint);

        canvas.drawLine(points_image.lt.x, points_image.lt.y, points_image.lb.x, points_image.lb.y, mPaint);
        canvas.drawLine(points_image.rt.x, points_image.rt.y, points_image.rb.x, points_image.rb.y, mPaint);
    }

    /** 绘制图像缩放区域 */
    private void drawZoomArea(Canvas canvas) {
        mPaint.setColor(mContext.getColor(R.color.colorMainFill));
        // Uses the rotated start angle and the reduced sweep from calculatePoints.
        canvas.drawArc(rectF_c_zoom_arc_up, arc_start_angle_zoom, inner_angle_zoom, false, mPaint);
        canvas.drawArc(rectF_c_zoom_arc_down, arc_start_angle_zoom, inner_angle_zoom, false, mPaint);

        canvas.drawLine(points_zoom.lt.x, points_zoom.lt.y, points_zoom.lb.x, points_zoom.lb.y, mPaint);
        canvas.drawLine(points_zoom.rt.x, points_zoom.rt.y, points_zoom.rb.x, points_zoom.rb.y, mPaint);
    }

    /**
     * Corners of a sector outline: t points on the near-radius circle, b points on the far one, l
     * and r the two sides.
     */
    class ConvexPoints {
        public PointF lt;
        public PointF lb;
        public PointF rt;
        public PointF rb;
        public ConvexPoints() {
            lt = new PointF();
            lb = new PointF();
            rt = new PointF();
            rb = new PointF();
        }
    }
}
