package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis, written from this project's calls; not the library's code.
 * A vertical axis on the left or right side of the plot. Data sets are drawn against the left one;
 * the right one labels its own range at the same heights (it takes the left range when it has
 * none set).
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mSide;
    private boolean mDrawTopYLabelEntry = true;

    public YAxis(AxisDependency side) {
        mSide = side;
    }

    public AxisDependency getAxisDependency() {
        return mSide;
    }

    /** false leaves the label at the top of the range unwritten. */
    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }
}
