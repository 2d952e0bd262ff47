package com.selletix.android.pu.ViewModel.Home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MathUtil;

public class VMMeasurement {

    IHVMListener listener;
    private Paint mDrawPathPaint;
    private Path mDrawPathPath;

    private double getAreaFromDrawPath(MeasureDrawPath marker) {
        // Fewer than two points returns Double.MIN_VALUE, the smallest positive double, not zero.
        if (marker.getPathPoints().size() < 2) return Double.MIN_VALUE;

        if (mDrawPathPaint == null) {
            mDrawPathPaint = new Paint();
            // opaque red (0xFFFF0000)
            mDrawPathPaint.setColor(-65536);
            mDrawPathPaint.setStyle(Paint.Style.FILL);
            mDrawPathPaint.setAntiAlias(true);
        }

        if (mDrawPathPath == null) {
            mDrawPathPath = new Path();
        }

        // The path is reused between calls, so earlier outlines must be cleared first.
        mDrawPathPath.reset();

        float h = listener.current_HomeDeep().container_height;
        float w = listener.current_HomeDeep().container_width;
        float scale = listener.current_HomeDeep().scale;
        // Converts screen pixels to cm. For example, depth 16 over image height 800 at scale 2
        // gives 0.01 cm per pixel.
        float pixel_cm = listener.current_HomeDeep().current_deep / listener.current_HomeDeep().image_height / scale;

        float surfaceHeight = Math.abs(marker.getM_right() - marker.getM_left()) * w;
        float surfaceWidth = Math.abs(marker.getM_down() - marker.getM_up()) * h;

        /**
         * Draw a bitmap with red polygon filled
         */
        PointF startPoint = new PointF((marker.getStartPoint().x - marker.getM_left()) * w, (marker.getStartPoint().y - marker.getM_up()) * h);
        mDrawPathPath.moveTo(startPoint.x, startPoint.y);

        for (int i = 1; i < marker.getPathPoints().size(); i++) {
            PointF pt = new PointF((marker.getPathPoints().get(i).x - marker.getM_left()) * w, (marker.getPathPoints().get(i).y - marker.getM_up()) * h);
            mDrawPathPath.lineTo(pt.x, pt.y);
        }
        mDrawPathPath.lineTo(startPoint.x, startPoint.y);

        // surfaceHeight is the horizontal extent and becomes the bitmap width. A box under one
        // pixel on either axis truncates to 0, and createBitmap throws.
        Bitmap bm = Bitmap.createBitmap((int) surfaceHeight, (int) surfaceWidth, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawPath(mDrawPathPath, mDrawPathPaint);

        /**
         * Read off a pixels array and count the red pixels
         */
        int pixel_cnt = 0;
        int width = (int) surfaceHeight;
        int height = (int) surfaceWidth;
        int[][] pixel = new int[width][height];
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                pixel[i][j] = bm.getPixel(i, j);
                // Only pixels exactly equal to the opaque fill colour count. Anti-aliased edge
                // pixels blend to other values and are left out.
                if (-65536 == pixel[i][j]) {
                    pixel_cnt++;
                }
            }
        }

        LogUtils.d("MeasureDebug", "getAreaFromDrawPath: area pixel " + pixel_cnt +" pixel_cm "+pixel_cm);

        // Area scales by pixel_cm squared, so 5000 pixels at 0.01 gives 0.5.
        return pixel_cnt * pixel_cm * pixel_cm;

    }

    private double getGirthFromDrawPath(MeasureDrawPath marker) {
        if (marker.getPathPoints().size() < 2) return 0;
        int point_size = marker.getPathPoints().size();

        double length = 0;

        float h = listener.current_HomeDeep().container_height;
        float w = listener.current_HomeDeep().container_width;
        float pixel_cm = listener.current_HomeDeep().current_deep / listener.current_HomeDeep().image_height / listener.current_HomeDeep().scale;

        /**
         * Accumulate the distance between next point to previous
         */
        for (int i = 0; i < point_size - 2; i++) {
            PercentPoint nextPointF = marker.getPathPoints().get(i + 1);
            PercentPoint prevPointF = marker.getPathPoints().get(i);

            PointF nextPx = new PointF(nextPointF.x * w, nextPointF.y * h);
            PointF prevPx = new PointF(prevPointF.x * w, prevPointF.y * h);
            // Each segment is measured in container pixels, then converted to cm.
            length += (double) MathUtil.distance4PointF(nextPx, prevPx) * pixel_cm;
        }

        return length;
    }
}
