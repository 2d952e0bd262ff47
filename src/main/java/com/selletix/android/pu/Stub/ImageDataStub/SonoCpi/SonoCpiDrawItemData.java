/*
 * Serializable holder for one detected box: its two corner points as fractions of the view size,
 * the box size, two pairs of measure cells, and flags, with isConfirmed starting true.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoCpi;

import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.PercentPoint;

import java.io.Serializable;

public class SonoCpiDrawItemData implements Serializable {

    /**
     * SonoCpiDrawer multiplies x by the view width and y by the view height, so a value of 0.5
     * lands in the middle of the view.
     */
    public PercentPoint pointLT = new PercentPoint();
    public PercentPoint pointRD = new PercentPoint();
    public float height;
    public float width;

    public MeasureCell pointLong0 = new MeasureCell();
    public MeasureCell pointLong1 = new MeasureCell();
    public MeasureCell pointShort0 = new MeasureCell();
    public MeasureCell pointShort1 = new MeasureCell();


    public boolean widthLong;

    public boolean isConfirmed = true;
}
