/*
 * Drag shadow that keeps the default size and touch point, and paints a translucent mask over the
 * whole canvas before drawing the dragged view onto it.
 */
package com.selletix.android.pu.View.Setting.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

public class ScanDragShadowBuilder extends View.DragShadowBuilder {

    public ScanDragShadowBuilder(View view) {
        super(view);
    }

    /**
     * @param outShadowSize 拖拽阴影的大小
     * @param outShadowTouchPoint 拖拽阴影的触摸点的位置
     */
    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
    }

    /**
     * @param canvas 拖拽的画布
     */
    @Override
    public void onDrawShadow(Canvas canvas) {
        //画一个遮罩颜色在跟随图片
        canvas.drawColor(Color.parseColor("#80242424"));
        // The view is drawn after the fill, so the mask shows only where the view leaves pixels
        // transparent.
        getView().draw(canvas);
    }
}
