/*
 * Serializable trace measurement: an ordered list of PercentPoint between a start and an end
 * point, a click count, two MeasureCells, and its own index, sub-index and uuid. The uuid is
 * generated once in the constructor and kept in a field, not taken from a cell, so swapping cells
 * does not change identity. measure_form reports Measurement_null.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MeasureTrace implements IMeasure, Serializable {

    private int index;
    private int sub_index;
    private UUID uuid;
    private List<PercentPoint> tracePoints;
    private PercentPoint startPoint;
    private PercentPoint endPoint;
    private int clickNum; // 2类有效取点， 1-手动取点， 2-手指移动取点

    //偏移单位（如BUI则是cm，BUI-1则是cm-1）
    private int current_showUnit;

    // ------- area
    private MeasureCell measureCell1 = new MeasureCell();
    /**
     * The constructor assigns both cells again, so each cell is created twice and the
     * constructor's instances are the ones kept.
     */
    private MeasureCell measureCell2 = new MeasureCell();

    //------------OVERRIDE->IMEASURE-START-------
    public int index() {
        return index;
    }

    public UUID uuid() {return uuid;}

    public int current_showUnit() {
        return current_showUnit;
    }

    public int sub_index() { return sub_index; }

    public Measures.MeasurementType measure_form() {
        return Measures.MeasurementType.Measurement_null;
    }

    //------------OVERRIDE->IMEASURE-END-------

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubIndex(int sub_index){this.sub_index = sub_index;}

    public void setUuid(UUID uuid){this.uuid = uuid;}

    /**
     * Starts with empty start and end points, an empty mutable trace list, a fresh random uuid and
     * clickNum 0, so no getter returns null before a setter stores one.
     */
    public MeasureTrace () {
        this.startPoint = new PercentPoint();
        this.endPoint = new PercentPoint();
        this.tracePoints = new ArrayList<PercentPoint>();
        this.uuid = UUID.randomUUID();
        this.clickNum = 0;
        this.measureCell1 = new MeasureCell();
        this.measureCell2 = new MeasureCell();
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * trace.
     */
    public void setTracePoints(List<PercentPoint> points) {this.tracePoints = points;}

    public List<PercentPoint> getTracePoints() { return this.tracePoints; }

    public void setStartPoint(PercentPoint startPoint) {this.startPoint = startPoint;}

    public PercentPoint getStartPoint() {return this.startPoint;}

    public void setEndPoint(PercentPoint endPoint) {this.endPoint = endPoint;}

    public PercentPoint getEndPoint() {return this.endPoint;}

    public static final long serialVersionUID = 19820020L;

    public MeasureCell getMeasureCell1() {
        return this.measureCell1;
    }
    public MeasureCell getMeasureCell2() { return this.measureCell2; }

    public void setMeasureCell1(MeasureCell measureCell1) {
        this.measureCell1 = measureCell1;
    }
    public void setMeasureCell2(MeasureCell measureCell2) {
        this.measureCell2 = measureCell2;
    }

    public int getClickNum() { return clickNum; }

    public void setClickNum(int clickNum) { this.clickNum = clickNum; }
}
