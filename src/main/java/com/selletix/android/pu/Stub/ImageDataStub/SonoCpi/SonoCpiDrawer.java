/*
 * Draws each detected box as a stroked rectangle, turning fraction coordinates into pixels with
 * the stored width and height. The paint is built once in the constructor, and setWidthHeight must
 * follow any view size change or boxes keep scaling to the old size.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoCpi;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.ViewUtil;

public class SonoCpiDrawer {
    private int mWidth, mHeight;
    private Canvas cacheCanvas;
    private Paint mRectPaint;

    public SonoCpiDrawer(int width, int height) {
        init();
        mWidth = width;
        mHeight = height;
    }

    public void setWidthHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    private void init() {
        // One density-independent pixel converted to pixels, so the stroke looks equally thick on
        // any screen density.
        int lineWidth = ViewUtil.dip2px(BaseApplication.getContext(), 1);
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(BaseApplication.getContext().getColor(R.color.colorMainFill));
        mRectPaint.setStrokeWidth(lineWidth);
        mRectPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCanvas(Canvas canvas) {
        cacheCanvas = canvas;
    }

    public void draw(Canvas canvas, SonoCpiDrawData cpiDrawData) {

        // Returns without drawing on null data or a count of zero or less; the loop expects
        // detectedNum to stay within dataList's length.
        if (cpiDrawData == null || cpiDrawData.detectedNum <= 0) return;

        // 按百分比坐标画出每个检测框
        for (int i = 0; i < cpiDrawData.detectedNum; i++) {
            SonoCpiDrawItemData data_i = cpiDrawData.dataList[i];
            // Example: pointLT (0.25, 0.1) with width 800 and height 600 puts the left-top corner
            // at pixel (200, 60).
            canvas.drawRect(data_i.pointLT.x * mWidth, data_i.pointLT.y * mHeight,
                    data_i.pointRD.x * mWidth, data_i.pointRD.y * mHeight, mRectPaint);
        }
    }


}
