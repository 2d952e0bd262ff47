/*
 * Draws the localized report notice string onto a canvas at the given x and baseline, in
 * orange-red, using leftMargin as the text size; the caller's paint keeps that size and color
 * afterwards.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.selletix.android.pu.R;

public class NoticeDrawer {
    public static void drawNotice(Paint paint, Canvas canvas, float leftMargin, float conteHeight, Context context,float x) {
        paint.setTextSize(leftMargin);
        paint.setColor(Color.rgb(255, 69, 0));
        String notice = context.getString(R.string.report_notice);
        canvas.drawText(notice, x, conteHeight, paint);
    }
}
