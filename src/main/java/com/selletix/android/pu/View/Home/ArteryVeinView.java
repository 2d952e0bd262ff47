/*
 * Renders SonoAVDrawData through a SonoAVDrawer into an off-screen bitmap the size of the view,
 * and copies that bitmap to the screen in onDraw. setData draws into the bitmap at once when the
 * view is initialized. Otherwise it sets delayLoadData, and onDraw renders the stored data later.
 * Each layout rebuilds the bitmap and marks any stored data for a redraw. clear() wipes the bitmap
 * to transparent.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAV;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawer;

public class ArteryVeinView extends BaseView {
    private static final String TAG = ArteryVeinView.class.getSimpleName();
    private Canvas cacheCanvas;
    private SonoAVDrawData drawData = null;
    private Bitmap cacheBitmap;
    private boolean initFlag = false;
    private boolean delayLoadData = false;
    private int mWidth, mHeight;
    SonoAVDrawer drawer;

    public ArteryVeinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The drawer starts at 0x0; its real size is passed in each onLayout.
        drawer = SonoAV.newDrawer(0, 0);        // 最后的宽高在 onLayout 事件时指定
    }


    public ArteryVeinView(Context context) {
        this(context, null);
    }

    public ArteryVeinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, setData defers drawing until the view is initialized again.
        initFlag = false;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout recreates the bitmap, which starts blank, so data that is already present
        // has to be drawn again on the next onDraw.
        initFlag = true;
        initView();
        drawer.setWidthHeight(getWidth(), getHeight());
        if(drawData != null) {
            delayLoadData = true;
        }
    }

    private void initView() {
        mWidth = getWidth();
        mHeight = getHeight();

        // With a zero size no bitmap is made and initFlag stays false, so setData keeps deferring.
        if (mWidth <= 0 || mHeight <= 0) {
            initFlag = false;
            return;
        }

        // The previous bitmap is recycled before the replacement for the new size is allocated.
        if(cacheBitmap != null){
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        cacheBitmap = Bitmap.createBitmap(mWidth, mHeight,
                Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas();        // 用来作画
        cacheCanvas.setBitmap(cacheBitmap);
        drawer.setCanvas(cacheCanvas);
    }




    public void setData(SonoAVDrawData drawData) {
        boolean cleared = false;
        // Old content is wiped only when the previous data actually had points (count > 0).
        if(this.drawData != null && this.drawData.count > 0) {
            clear();
            cleared = true;
        }

        this.drawData = drawData;

        // 保存最新的绘制数据
        SonoAV.getInstance().setLatestDrawData(drawData);

        if (initFlag) {
            // 这里是渲染
            // 清除上一次数据
            if(!cleared && (this.drawData == null || this.drawData.count == 0)) {
                clear();
            }

            drawer.draw(cacheCanvas, this.drawData);

        } else {
            // When the view is visible and attached it can be initialized right away;
            // delayLoadData is set in every case so onDraw renders the data once a bitmap exists.
            if (drawData != null){
                if(getVisibility() == VISIBLE && this.isAttachedToWindow()) {
                    initFlag = true;
                    initView();
                }
            }
            delayLoadData = true;
        }
        invalidate();
    }

    public void setBLeftRightFlipMode(boolean bLeftRightFlipMode)
    {
        drawer.setBLeftRightFlipMode(bLeftRightFlipMode);
    }

    public void setBUpDownInvertMode(boolean bUpDownInvertMode)
    {
        drawer.setBUpDownInvertMode(bUpDownInvertMode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Deferred data is drawn at most once, then the flag is reset.
        if(delayLoadData) {
            delayLoadData = false;
            drawer.draw(cacheCanvas, drawData);
        }

        canvas.drawBitmap(cacheBitmap, 0, 0, null);

    }

    public void clear() {
        if (cacheCanvas != null) {
            Paint paint = new Paint();
            // CLEAR mode sets every pixel of the cache bitmap to transparent, regardless of the
            // paint color.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            cacheCanvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            invalidate();
        }
    }


}
