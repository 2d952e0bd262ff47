package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's ILineDataSet, written from this project's calls; not the library's
 * code. What a LineChart reads from a line data set to draw it.
 */
public interface ILineDataSet {

    List<Entry> getValues();

    String getLabel();

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    boolean isDrawValuesEnabled();
}
