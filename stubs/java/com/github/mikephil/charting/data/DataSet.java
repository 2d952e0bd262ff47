package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Stand-in for the part LineDataSet and BarDataSet share in MPAndroidChart, written from this
 * project's calls; not the library's code. Holds the entries (by reference, not copied), the
 * legend label and the colour the chart draws them in.
 */
public abstract class DataSet<T extends Entry> {

    /** Colour of a data set the caller gives none. */
    private static final int DEFAULT_COLOR = Color.rgb(140, 234, 255);

    private final List<T> mValues;
    private final String mLabel;
    private int mColor = DEFAULT_COLOR;
    private boolean mDrawValues = true;

    protected DataSet(List<T> values, String label) {
        mValues = values;
        mLabel = label;
    }

    public List<T> getValues() {
        return mValues;
    }

    /** The legend text; null leaves the data set out of the legend. */
    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    /** Whether each entry's y value is written beside it. */
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    /** Entries here carry no icons, so there is nothing to switch. */
    public void setDrawIcons(boolean enabled) {
    }
}
