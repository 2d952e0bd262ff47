/*
 * Line height span that copies ascent and descent from a reference font metrics and widens top and
 * bottom by 6 pixels each, giving every line it covers 12 pixels of extra room outside the glyph
 * box.
 */
package com.selletix.android.pu.Utils.Helper;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class CommonLineSpan implements LineHeightSpan {
    Paint.FontMetricsInt reffm;

    public CommonLineSpan(Paint.FontMetricsInt metrics) {
        reffm = metrics;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // Ascent and descent come from the reference, so lines in the span keep the same spacing
        // whatever their own text size.
        fm.descent = reffm.descent;
        fm.top = (reffm.top - 6);
        fm.ascent = (reffm.ascent);
        fm.bottom = (reffm.bottom + 6);
    }
}
