/*
 * Public float x and y limits of a rectangle; the four-argument constructor takes max before min
 * for each axis.
 */
package com.selletix.android.pu.ViewModel.Home;

public class ViewBoundary {
    public float xMax;
    public float xMin;
    public float yMax;
    public float yMin;


    public ViewBoundary(float xMax, float xMin, float yMax, float yMin) {
        this.xMax = xMax;
        this.xMin = xMin;
        this.yMax = yMax;
        this.yMin = yMin;
    }

    public ViewBoundary() {
    }
}
