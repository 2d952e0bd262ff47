package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis, written from this project's calls; not the library's code.
 * The horizontal axis; its labels go below the plot, or below and above it.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM, BOTH_SIDED
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
