package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's MPPointD, written from this project's calls; not the library's
 * code. A point in view pixels, as a chart's getPixelForValues returns it.
 */
public class MPPointD {

    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
