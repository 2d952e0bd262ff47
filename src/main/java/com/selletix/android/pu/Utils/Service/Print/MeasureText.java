/*
 * Measures a string's width and line height using a TextView's paint at a given size, treating
 * null as an empty string. Height is the font's bottom minus top, so it does not depend on the
 * string. setTextSize changes the passed view itself.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

public class MeasureText {

    public static TextMeasure measureText(TextView textView, float size, String currentString) {
        if (currentString == null) {
            currentString = "";
        }
        textView.setTextSize(size);
        TextPaint currentPaint = textView.getPaint();
        float width = currentPaint.measureText(currentString);
        Paint.FontMetrics fontMetrics = currentPaint.getFontMetrics();
        float height = fontMetrics.bottom - fontMetrics.top;
        TextMeasure tm = new TextMeasure();
        tm.setHeight(height);
        tm.setWidth(width);
        return tm;
    }
}
