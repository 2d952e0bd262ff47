/*
 * Draws a small map of the zoom state: the container outline, the image outline centred inside it,
 * and a box for the part of the image in view. All three are scaled to fit this view and pinned to
 * its bottom-right corner. onHomeDeepChanged copies the sizes, scale and pan offset from a
 * HomeDeep and requests a redraw. onDraw recomputes every point and path from those fields on each
 * pass, reusing the same Path and PointF objects.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.R;

//region 声明
public class ZoomIndicator extends BaseView {

    //region  容器、图片、放大、初始宽高
    private float cw = 1, ch = 1;
    /**
     * These size fields and scale start at 1, so onDraw's divisions by cw, ch and scale stay
     * finite before the first onHomeDeepChanged.
     */
    private float iw = 1, ih = 1;
    private float scale = 1;
    private float left, top ;

    public void onHomeDeepChanged(HomeDeep homeDeep) {
        this.cw = homeDeep.container_width;
        this.ch = homeDeep.container_height;
        this.iw = homeDeep.image_width;
        this.ih = homeDeep.image_height;
        this.scale = homeDeep.scale;
        // Pan offset in container pixels at the current scale, e.g. left_percent -0.25, container
        // width 200 and scale 2 give -100.
        this.left = homeDeep.left_percent * homeDeep.container_width * homeDeep.scale;
        this.top = homeDeep.top_percent * homeDeep.container_height * homeDeep.scale;
        invalidate();
    }
    //endregion

    //region UI线条
    Path pathC = new Path();//容器
    Path pathI = new Path();//图像
    Path pathZ = new Path();//缩放框

    PointF pointC_LT = new PointF();
    PointF pointC_RT = new PointF();
    PointF pointC_RB = new PointF();
    PointF pointC_LB = new PointF();

    PointF pointI_LT = new PointF();
    PointF pointI_RT = new PointF();
    PointF pointI_RB = new PointF();
    PointF pointI_LB = new PointF();

    PointF pointZ_LT = new PointF();
    PointF pointZ_RT = new PointF();
    PointF pointZ_RB = new PointF();
    PointF pointZ_LB = new PointF();

    PointF point_origin = new PointF();
    //endregion

    private Context context;
    private Paint paint;
    private float density;                               //像素单位密度因数
    //endregion

    //region 构造

    public ZoomIndicator(Context context) {
        this(context, null);
    }

    public ZoomIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        paint = new Paint();
        density = getResources().getDisplayMetrics().xdpi / 160.0f;
    }
    //endregion

    //region 绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One density-scaled pixel, used both as the line width and as the inset of every outline.
        float stroke = 1.0f*density;


        int w = getWidth();
        int h = getHeight();

        float img_scaled_width, img_scaled_height, img_left, img_top, container_scaled_width, container_scaled_height  ;
        // Picks the axis that limits the fit. A 200x100 container in a 100x100 view gives 2 > 1,
        // so its width fills the view at factor 0.5 and its height becomes 50; the image sizes and
        // offsets share that factor.
        if( (this.cw/w) > (this.ch/h)){
            container_scaled_width = w;
            container_scaled_height = (this.ch*1.0f* w)/ this.cw;
            img_scaled_width = (this.iw*1.0f*w)/this.cw;
            img_scaled_height = (this.ih*1.0f* w)/this.cw;
            img_left = (this.left * w)/this.cw;
            img_top = (this.top* w)/this.cw;
        }else{
            container_scaled_height = h;
            container_scaled_width = (this.cw*1.0f*h)/ this.ch;
            img_scaled_width = (this.iw*1.0f*h)/this.ch;
            img_scaled_height = (this.ih*1.0f*h)/this.ch;
            img_left = (this.left* h) / ch;
            img_top = (this.top* h) / ch;
        }
        // The visible part is the scaled image shrunk by the zoom scale, e.g. a 100x50 image at
        // scale 2 gives a 50x25 box.
        float zoom_scaled_width = img_scaled_width/ scale;
        float zoom_scaled_height = img_scaled_height/ scale;
        //缩放框相对图像左上角的偏移
        float zoom_left = img_left*iw/ cw/ scale;
        // Continuing the example with a 200x100 image, img_left of -50 gives zoom_left =
        // -50*200/200/2 = -25. point_origin then lands 25 px right of the image's left edge, so
        // the 50 px box spans 25 to 75 of the 100 px image.
        float zoom_top = img_top*ih/ ch/ scale;

        // The container box sits flush with the view's right and bottom edges, so any leftover
        // space from the fit is at the left or top.
        float c_l = pointC_LT.x = w-container_scaled_width;
        float c_t = pointC_LT.y = h-container_scaled_height;
        float c_r = pointC_RT.x = w;
        float c_b = pointC_LB.y = h;
        pointC_RT.y = c_t;
        pointC_RB.x = c_r;
        pointC_RB.y = c_b;
        pointC_LB.x = c_l;

        // Each image corner is the matching container corner moved inward by half the size
        // difference, which centres the image in the container.
        pointI_LT.set(pointC_LT.x + container_scaled_width/2-img_scaled_width/2, pointC_LT.y + container_scaled_height/2-img_scaled_height/2);
        pointI_RT.set(pointC_RT.x-container_scaled_width/2+img_scaled_width/2, pointC_RT.y + container_scaled_height/2-img_scaled_height/2);
        pointI_RB.set(pointC_RB.x-container_scaled_width/2+img_scaled_width/2, pointC_RB.y - container_scaled_height/2+img_scaled_height/2);
        pointI_LB.set(pointC_LB.x + container_scaled_width/2-img_scaled_width/2, pointC_LB.y - container_scaled_height/2+img_scaled_height/2);

        point_origin.set(pointI_LT.x-zoom_left,pointI_LT.y-zoom_top);
        pointZ_LT.set(point_origin.x,point_origin.y);
        pointZ_RT.set(point_origin.x+zoom_scaled_width,point_origin.y);
        pointZ_RB.set(point_origin.x+zoom_scaled_width,point_origin.y+zoom_scaled_height);
        pointZ_LB.set(point_origin.x,point_origin.y+zoom_scaled_height);

        pathC.reset();
        // Each outline is inset by one stroke width toward its centre, so lines along the view's
        // edges are drawn in full.
        pathC.moveTo(pointC_LT.x+stroke, pointC_LT.y+stroke);
        pathC.lineTo(pointC_RT.x-stroke, pointC_RT.y+stroke);
        pathC.lineTo(pointC_RB.x-stroke, pointC_RB.y-stroke);
        pathC.lineTo(pointC_LB.x+stroke, pointC_LB.y-stroke);
        pathC.lineTo(pointC_LT.x+stroke, pointC_LT.y+stroke);

        pathI.reset();
        pathI.moveTo(pointI_LT.x+stroke, pointI_LT.y+stroke);
        pathI.lineTo(pointI_RT.x-stroke, pointI_RT.y+stroke);
        pathI.lineTo(pointI_RB.x-stroke, pointI_RB.y-stroke);
        pathI.lineTo(pointI_LB.x+stroke, pointI_LB.y-stroke);
        pathI.lineTo(pointI_LT.x+stroke, pointI_LT.y+stroke);

        pathZ.reset();
        pathZ.moveTo(pointZ_LT.x+stroke, pointZ_LT.y+stroke);
        pathZ.lineTo(pointZ_RT.x-stroke, pointZ_RT.y+stroke);
        pathZ.lineTo(pointZ_RB.x-stroke, pointZ_RB.y-stroke);
        pathZ.lineTo(pointZ_LB.x+stroke, pointZ_LB.y-stroke);
        pathZ.lineTo(pointZ_LT.x+stroke, pointZ_LT.y+stroke);

        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        // Container and image share one colour, and the zoom box is drawn last in a second colour
        // so it shows over them.
        paint.setColor(context.getColor(R.color.colorMainTone));
        canvas.drawPath(pathC, paint);
        canvas.drawPath(pathI, paint);

        paint.setColor(context.getColor(R.color.colorMainFill));
        canvas.drawPath(pathZ, paint);
    }
    //endregion
}
