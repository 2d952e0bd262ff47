package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description, written from this project's calls; not the library's
 * code. The callers give it no text, so there is nothing to draw and the switch changes nothing.
 */
public class Description {

    public void setEnabled(boolean enabled) {
    }
}
