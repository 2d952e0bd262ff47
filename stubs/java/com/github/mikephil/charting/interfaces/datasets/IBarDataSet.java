package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's IBarDataSet, written from this project's calls; not the library's
 * code. What a BarChart reads from a bar data set to draw it.
 */
public interface IBarDataSet {

    List<BarEntry> getValues();

    String getLabel();

    int getColor();

    boolean isDrawValuesEnabled();
}
