package com.selletix.android.pu.View.Home.blines;

import android.graphics.Point;

/**
 * One B line: its upper and lower end points and the scan line it lies on. Stored with Gson in
 * the B-lines serialization and result files, so the field names are part of those formats.
 */
public class BLine extends Line {
    private Point upPoint;
    private Point downPoint;
    private int lineNum;

    public BLine() {
        super();
        isBLine = true;
    }

    public Point getUpPoint() {
        return upPoint;
    }

    public void setUpPoint(Point upPoint) {
        this.upPoint = upPoint;
    }

    public Point getDownPoint() {
        return downPoint;
    }

    public void setDownPoint(Point downPoint) {
        this.downPoint = downPoint;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }
}
