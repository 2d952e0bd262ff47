/*
 * Draws a measurement node marker on a canvas. drawMeasureNote picks one of four icon families by
 * node index and a state image (pressed, active or non-active), and drawNode decodes that drawable
 * and draws it centred on the point, smaller when the measured distance is short. Nothing is drawn
 * when isVisible is false, and no state is kept between calls.
 */
package com.selletix.android.pu.Utils.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.selletix.android.pu.R;

/**
 * 测量控制节点工具
 */
public final class MeasureNodeUtils {

    /**
     * 画测量标注
     */
    public static void drawMeasureNote(Context context, Canvas canvas, Paint paint,
                                       PointF pointF,
                                       boolean isPressed, boolean isEnable,
                                       int nodeIndex, float distance, float scale, boolean isVisible) {
        int resId = R.drawable.meanode_1_nonactive;
        // The index remainder picks the family: 0 uses set 4, and 1, 2 and 3 use their own sets.
        // In Java a negative index gives a negative remainder (-2 % 4 = -2), which lands in
        // default. Within a family, a disabled node ignores the pressed flag.
        switch (nodeIndex % 4) {
            case 0:
                if (isEnable) {
                    if (isPressed) {
                        resId = R.drawable.meanode_4_pressed;
                    } else {
                        resId = R.drawable.meanode_4_active;
                    }
                } else {
                    resId = R.drawable.meanode_4_nonactive;
                }
                break;
            case 1:
            default:
                // 负数索引也使用1号节点的图标
                if (isEnable) {
                    if (isPressed) {
                        resId = R.drawable.meanode_1_pressed;
                    } else {
                        resId = R.drawable.meanode_1_active;
                    }
                } else {
                    resId = R.drawable.meanode_1_nonactive;
                }
                break;
            case 2:
                if (isEnable) {
                    if (isPressed) {
                        resId = R.drawable.meanode_2_pressed;
                    } else {
                        resId = R.drawable.meanode_2_active;
                    }
                } else {
                    resId = R.drawable.meanode_2_nonactive;
                }
                break;
            case 3:
                if (isEnable) {
                    if (isPressed) {
                        resId = R.drawable.meanode_3_pressed;
                    } else {
                        resId = R.drawable.meanode_3_active;
                    }
                } else {
                    resId = R.drawable.meanode_3_nonactive;
                }
                break;
        }
        drawNode(context, canvas, paint, pointF, resId, distance, scale, isVisible);
    }

    private static void drawNode(Context context, Canvas canvas, Paint paint,
                                  PointF pointF,
                                  int resId,
                                  float distance,
                                  float scale, boolean isVisible) {
        if (!isVisible) {
            return;
        }
        // The drawn half-size is the bitmap size divided by divider; the default 5 draws the icon
        // at 2/5 of its natural size.
        int divider = 5;
        float diviValue = 28 * scale;
        // Below 28·scale the divider grows as the distance shrinks, capped at 10. Example: scale
        // 1, distance 20 gives 5/(20/28) = 7; distance 10 gives 14, capped to 10. A zero or
        // negative distance keeps 5.
        if (distance < diviValue && distance > 0) {
            divider = (int) (5 / (distance / diviValue));
        }
        if (divider > 10) {
            divider = 10;
        }

        // The resource is decoded again on every draw. Integer division below means a
        // 100-pixel-wide icon with divider 7 spans 14 pixels on each side, 28 in all.
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        Rect srcBounds = new Rect(0, 0, src.getWidth(), src.getHeight());
        Rect dstBounds = new Rect((int) pointF.x - src.getWidth() / divider, (int) pointF.y - src.getHeight() / divider, (int) pointF.x + src.getWidth() / divider, (int) pointF.y + src.getHeight() / divider);
        canvas.drawBitmap(src, srcBounds, dstBounds, paint);
    }
}
