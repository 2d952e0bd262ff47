/*
 * Draws the normalised boxes of a SonoAVDrawData onto a canvas, one rectangle and an A or V label
 * per result. Fractions are multiplied by the stored width and height, then mirrored according to
 * the flip flags. Those flags start from the same DeviceManager settings that SonoAV uses to flip
 * frames before detection.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoAV;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

public class SonoAVDrawer {
    private static final int ColorArtery = Color.parseColor("#FFFF0000");
    private static final int ColorVein  = Color.parseColor("#FF0000FF");
    private static final int TEXT_LEFT_MARGIN = 30;

    private Paint   paintA;
    private Paint   paintV;
    private Paint   paintText;

    private Canvas cacheCanvas;
    /**
     * Half the height of the sample text "AV", measured in init; it pushes each label's baseline
     * below the box's top edge.
     */
    private int textHalfHeight = 10;

    private int     mWidth      = 0;
    private int     mHeight     = 0;
    boolean isLeftRightFlipMode = false;
    boolean isUpDownInvertMode = false;


    /**
     * init runs first so the paints exist; the size and flip flags can be changed later through
     * the setters.
     */
    public SonoAVDrawer( int width, int height)
    {
        init();
        mWidth = width;
        mHeight = height;
        isLeftRightFlipMode = DeviceManager.getInstance().getIsBLeftRighFlipMode();
        isUpDownInvertMode = DeviceManager.getInstance().getIsBUpDownInvertMode();
    }

    public void setBLeftRightFlipMode(boolean invertMode) {
        isLeftRightFlipMode = invertMode;
    }

    public void setBUpDownInvertMode(boolean invertMode) {
        isUpDownInvertMode = invertMode;
    }

    public void setWidthHeight( int width, int height)
    {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Mirrors the rectangle within the drawing area. The copy is needed because left is
     * overwritten before right is computed. Example: with mWidth 1000, left 100 and right 300
     * become left 700 and right 900.
     */
    private void handInvertMode(RectF rectF) {
        RectF temp = new RectF(rectF);
        if (isLeftRightFlipMode) {
            rectF.left = mWidth - temp.right;
            rectF.right = mWidth - temp.left;
        }
        if (isUpDownInvertMode) {
            rectF.top = mHeight - temp.bottom;
            rectF.bottom = mHeight - temp.top;
        }

    }

    private void init()
    {
        paintA = new Paint(Paint.DITHER_FLAG );
        paintA.setColor( ColorArtery );
        paintA.setStyle( Paint.Style.STROKE );
        paintA.setStrokeWidth( 3 );

        paintV = new Paint(Paint.DITHER_FLAG );
        paintV.setColor( ColorVein );
        paintV.setStyle( Paint.Style.STROKE );
        paintV.setStrokeWidth( 3 );

        paintText = new Paint(Paint.DITHER_FLAG );
        paintText.setColor( Color.WHITE );
        paintText.setTextSize(30);
        Rect textBounds = new Rect();
        paintText.getTextBounds("AV",0,2,textBounds);
        textHalfHeight = textBounds.height() / 2;
    }

    public void setCanvas(Canvas canvas){
        cacheCanvas = canvas;
    }

    public void draw(Canvas canvas, SonoAVDrawData drawData)
    {
        // Draws nothing for null data or a zero count; otherwise rawResults must hold at least
        // count entries.
        if(drawData==null || drawData.count == 0){
            return;
        }
        for(int i=0;i<drawData.count; ++i){
            SonoAVRawResult result = drawData.rawResults[i];
            drawItem(canvas,result);
        }
    }

    private void drawItem(Canvas canvas, SonoAVRawResult result)
    {
        Paint paint = result.isArtery() ? paintA : paintV;
        RectF bounds = new RectF();
        // Example: xf 0.25 and wf 0.1 on a 1000-wide view give left 250 and right 350.
        bounds.left = result.xf * mWidth;
        bounds.top = result.yf * mHeight;
        bounds.right = (result.xf+result.wf) * mWidth;
        bounds.bottom = (result.yf+result.hf) * mHeight;
        handInvertMode(bounds);
        canvas.drawRect(bounds,paint);
        // The label is drawn after mirroring, so it stays readable and sits at the box's new
        // top-left corner, offset by TEXT_LEFT_MARGIN.
        canvas.drawText(result.isArtery() ? "A" : "V",
                bounds.left + TEXT_LEFT_MARGIN,
                bounds.top + textHalfHeight,
                paintText);
    }

}
