package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarEntry, written from this project's calls; not the library's
 * code. A bar centred on x, reaching from zero to y.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
