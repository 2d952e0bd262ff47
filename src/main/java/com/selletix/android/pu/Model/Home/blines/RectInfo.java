/*
 * Pairs a Rect with two flags: whether it is selected and whether a B line drew it. Constructors
 * that omit a flag set it to false, and the no-argument one leaves rect null.
 */
package com.selletix.android.pu.Model.Home.blines;

import android.graphics.Rect;

public class RectInfo {
    public boolean isSelect;//选中状态
    public Rect rect;
    public boolean isBLine;//是否 B 线 画的区域
    public RectInfo(){
        isSelect = false;
        rect = null;
        isBLine = false;
    }

    public RectInfo(Rect rect, boolean isSelect) {
        this.isSelect = isSelect;
        this.rect = rect;
        isBLine = false;
    }

    public RectInfo(Rect rect, boolean isSelect, boolean isBLine) {
        this.isSelect = isSelect;
        this.rect = rect;
        this.isBLine = isBLine;
    }
}
