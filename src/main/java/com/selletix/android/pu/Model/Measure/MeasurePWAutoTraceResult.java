/*
 * Holds an automatic PW trace result as three contour lists (up, mean and bottom) and two single
 * points, vsPoint and vdPoint. It owns a random UUID created at construction that setUuid can
 * replace. It reports Measurement_null as its form and 0 as its display unit. Every setter stores
 * the reference it is given, and every getter returns the stored object itself.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MeasurePWAutoTraceResult implements IMeasure, Serializable
{

    public static final long serialVersionUID = 19820017;

    @Override
    public int current_showUnit() {
        return 0;
    }

    private int index;
    @Override
    public int index() {
        return index;
    }

    private UUID uuid = UUID.randomUUID();
    @Override
    public UUID uuid() {
        return uuid;
    }

    private   int sub_index;
    @Override
    public int sub_index() {
        return sub_index;
    }

    @Override
    public Measures.MeasurementType measure_form() {
        return Measures.MeasurementType.Measurement_null;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubIndex(int sub_index) {
        this.sub_index = sub_index;
    }


    /**
     * The lists start empty rather than null. Because each list is shared by reference, a caller's
     * edits to a list it passed in or got back change this result.
     */
    private List<PercentPoint> upContours = new ArrayList<>();
    private List<PercentPoint> meanContours = new ArrayList<>();
    private List<PercentPoint> bottomContours = new ArrayList<>();

    /**
     * Both points start as new PercentPoint instances, so their getters return null only after a
     * setter has been given null.
     */
    private PercentPoint vsPoint = new PercentPoint();
    private PercentPoint vdPoint = new PercentPoint();

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
    public void setUpContours(List<PercentPoint> up) {
        this.upContours = up;
    }
    public List<PercentPoint> getUpContours() {
        return upContours;
    }

    public void setMeanContours(List<PercentPoint> mean) {
        this.meanContours = mean;
    }
    public List<PercentPoint> getMeanContours() {
        return meanContours;
    }

    public void setBottomContours(List<PercentPoint> bottom) {
        this.bottomContours = bottom;
    }
    public List<PercentPoint> getBottomContours() {
        return bottomContours;
    }

    public void  setVsPoint(PercentPoint v) {
        this.vsPoint = v;
    }
    public PercentPoint getVsPoint() {
        return vsPoint;
    }

    public void setVdPoint(PercentPoint v) {
        this.vdPoint = v;
    }
    public PercentPoint getVdPoint() {
        return vdPoint;
    }


}
