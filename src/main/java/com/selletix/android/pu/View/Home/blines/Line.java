/*
 * Base state shared by drawn lines: a B-line flag, a selection flag, and an optional rectangle
 * with corner points.
 */
package com.selletix.android.pu.View.Home.blines;

import android.graphics.Point;
import android.graphics.Rect;

public abstract class Line {
    public static final int RectWidth = 50;

    public boolean isBLine = false;// 判断是否B线
    public boolean isSelect = false;// 判断是否被选中，取值为true/false
    public Rect rect = null;
    public Point[] rectPoints = null;
}
