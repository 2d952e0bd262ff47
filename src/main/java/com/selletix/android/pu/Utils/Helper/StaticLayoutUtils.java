/*
 * Builds an anti-aliased, left-aligned StaticLayout that wraps text at a given width in pixels.
 */
package com.selletix.android.pu.Utils.Helper;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Purpose：将多行文本填充到 画布 上;
 */

public class StaticLayoutUtils {

    /** 按字号和宽度构建多行文本的 StaticLayout */
    public static StaticLayout getStaticLayout(float textSize,String text,float width){
        TextPaint textpaint = new TextPaint();
        textpaint.setTextSize(textSize);
        textpaint.setAntiAlias(true);
        // The width is truncated, so 120.9 becomes 120; a spacing multiplier of 1 and an extra of
        // 0 keep normal line height, with font padding included.
        return new StaticLayout(text,textpaint,(int)width, Layout.Alignment.ALIGN_NORMAL,1f,0f,true);
    }
}
