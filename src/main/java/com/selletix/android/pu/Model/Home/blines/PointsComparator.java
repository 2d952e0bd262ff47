/*
 * Orders Points by ascending x through subtraction, ignoring y, so same-x points tie.
 */
package com.selletix.android.pu.Model.Home.blines;

import android.graphics.Point;

import java.util.Comparator;

/**
 * B线点排序实现
 */
public class PointsComparator implements Comparator<Point> {

    @Override
    public int compare(Point o1, Point o2) {
        return o1.x-o2.x;
    }
}
