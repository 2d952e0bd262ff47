/*
 * Draws labelled musculoskeletal overlay regions onto a canvas by handing each region to
 * SonoMSKPathView.drawOnePath. The drawer is built once with the view size, transparency and view
 * type, and then draw is called with each new data set. It sets up two anti-aliased paints: a fill
 * paint for the region layers and a centred white text paint for the labels. Both paints are
 * shared across every region drawn.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoMSK;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.ViewUtil;
import com.selletix.android.pu.View.Home.SonoMSK.SonoMSKPathView;

/**
 * 肌骨数据绘制
 */
public class SonoMSKDrawer {
    /**
     * Fill-style paint reused for every region's layer, so drawOnePath must set the colour it
     * needs on each call.
     */
    private Paint mLayerPaint; // paint
    private Paint mTextPaint;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mTransparent;
    private int mViewType;

    /**
     * init() runs first, so both paints exist before the size and mode fields are stored.
     */
    public SonoMSKDrawer(int width, int height, int transparent, int viewType) {
        init();

        this.mWidth = width;
        this.mHeight = height;
        this.mTransparent = transparent;
        this.mViewType = viewType;
    }

    private void init() {
        mLayerPaint = new Paint();
        mLayerPaint.setAntiAlias(true);
        mLayerPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);//去除锯齿
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStyle(Paint.Style.FILL);
        // The 18 dp text size is converted to pixels using the application context, so label size
        // follows screen density.
        mTextPaint.setTextSize(ViewUtil.dip2px(BaseApplication.getContext(), 18));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Label i reads its centre from the interleaved x,y pairs in centerPoints, for example i = 1
     * uses entries 2 and 3. The curves list and centerPoints must hold at least one entry and one
     * pair per label. Null data or zero labels draws nothing, and the final flag is true only when
     * the view type is 3.
     */
    public void draw(Canvas canvas, SonoMSKDrawData data) {
        if (data != null && data.labels.length > 0) {
            for (int i = 0; i < data.labels.length; i++) {
                PointF centerPoint = new PointF(data.centerPoints[2 * i], data.centerPoints[2 * i + 1]);
                SonoMSKPathView.drawOnePath(canvas, mWidth, mHeight, data.curves.get(i), centerPoint, data.labels[i], mLayerPaint, mTextPaint, mTransparent, mViewType == 3);
            }
        }
    }
}
