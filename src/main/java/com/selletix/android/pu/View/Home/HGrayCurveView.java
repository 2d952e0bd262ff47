/*
 * Draws a gray-level mapping curve as straight segments between sample points. Each point uses a 0
 * to 256 scale on both axes, mapped onto the view's width and height, with the y axis flipped so
 * higher values are drawn nearer the top. A default five-point curve is set at construction, and
 * setPointsSample replaces it and redraws. The paint and the two gradients are created lazily on
 * first request.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 灰阶曲线
 */

public class HGrayCurveView extends BaseView {

    private Paint paint;
    private LinearGradient linearGradientHorizontal;
    private LinearGradient linearGradientVertical;
    /**
     * Full scale for both axes; a coordinate of 256 maps to the right or top edge.
     */
    private static final int grays = 256;
    private int gradient_width = 10;
    private float density = 1.0f;
    private Context context;

    private List<Point> pointsSample;

    /**
     * The list is kept by reference; null draws nothing.
     */
    public void setPointsSample(List<Point> pointsSample) {
        this.pointsSample = pointsSample;

        invalidate();
    }

    public HGrayCurveView(Context context) {
        this(context, null);
    }

    public HGrayCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HGrayCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        DisplayMetrics metric = getResources().getDisplayMetrics();
        density = metric.xdpi / 160;

        // Makes the offset 0, so the curve spans the whole view and the gradient_width terms in
        // onDraw add nothing.
        gradient_width = 10 * 0;

        initDefaultSamplePoints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reset each frame, so the paint keeps only the color set here and otherwise uses default
        // settings.
        getPaint().reset();
        getPaint().setColor(context.getColor(R.color.colorMainFill));

        if (pointsSample != null) {

            int w = getWidth() - gradient_width;
            int h = getHeight() - gradient_width;

            int size = pointsSample.size();
            // Draws size - 1 segments; a list with fewer than two points draws nothing.
            for (int i = 0; i < size - 1; i++) {
                float startX = gradient_width + pointsSample.get(i).x * w * 1.0f / grays;
                // Example: on a 512x256 view, sample (128,150) maps to x = 128*512/256 = 256 and y
                // = 256 - 150*256/256 = 106.
                float startY = h - pointsSample.get(i).y * h * 1.0f / grays;
                float stopX = gradient_width + pointsSample.get(i+1).x * w * 1.0f / grays;
                float stopY = h - pointsSample.get(i+1).y * h * 1.0f / grays;
                canvas.drawLine(startX, startY, stopX, stopY, getPaint());
            }
        }
    }

    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
        }
        return paint;
    }

    private LinearGradient getLinearGradientHorizontal() {
        if (linearGradientHorizontal == null) {
            // Built once from the view size at the first call; a later size change does not
            // rebuild it.
            linearGradientHorizontal = new LinearGradient(0, getHeight(),
                    getWidth(), getHeight(),
                    new int[]{Color.BLACK, Color.WHITE},
                    new float[]{0, 1},
                    Shader.TileMode.CLAMP);
        }
        return linearGradientHorizontal;
    }

    private LinearGradient getLinearGradientVertical() {
        if (linearGradientVertical == null) {
            linearGradientVertical = new LinearGradient(0, getHeight(),
                    0, 0,
                    new int[]{Color.BLACK, Color.WHITE},
                    new float[]{0, 1},
                    Shader.TileMode.CLAMP);
        }
        return linearGradientVertical;
    }

    /**
     * Default curve, rising from (0,0) to (256,256) through three points above the diagonal, which
     * gives four segments.
     */
    private void initDefaultSamplePoints() {
        pointsSample = new ArrayList<>();
        pointsSample.add(new Point(0, 0));
        pointsSample.add(new Point(64, 80));
        pointsSample.add(new Point(128, 150));
        pointsSample.add(new Point(192, 210));
        pointsSample.add(new Point(256, 256));
    }
}
