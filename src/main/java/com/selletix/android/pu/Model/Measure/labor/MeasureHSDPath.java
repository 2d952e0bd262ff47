/*
 * Holds a two-endpoint line measurement whose start and end positions live in two MeasureCell
 * objects supplied from outside. The point getters and setters pass straight through to those
 * cells, so setMeasureCellStart and setMeasureCellEnd must be called before any of them, or they
 * dereference null. An int state records which endpoint is being adjusted, using the ADJUSTING_*
 * constants, and a fresh UUID identifies each instance.
 */
package com.selletix.android.pu.Model.Measure.labor;

import com.selletix.android.pu.Model.Measure.IMeasure;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PercentPoint;

import java.io.Serializable;
import java.util.UUID;

/**
 * <p>
 * 胎头下降压线
 *
 */
public class MeasureHSDPath implements IMeasure, Serializable {

    public static final long serialVersionUID = 19820103L;
    public static final int ADJUSTING_START_P = 0;
    public static final int ADJUSTING_END_P = 1;

    /**
     * 管理的id ，方便管理
     */
    private int index;
    /**
     * Generated once per instance at construction, so every new measurement gets a distinct id.
     */
    private UUID uuid = UUID.randomUUID();
    private int sub_index;

    /**
     * 当前显示的单位
     */
    private int current_showUnit;
    private MeasureCell measureCellStart;
    private MeasureCell measureCellEnd;
    /**
     * Package-private and starts at ADJUSTING_START_P; callers move it with setMeasureState.
     */
    int state = ADJUSTING_START_P;

    @Override
    public Measures.MeasurementType measure_form() {
        // No measurement type is reported here; callers get null.
        return null;
    }

    @Override
    public int index() {
        return index;
    }

    @Override
    public UUID uuid() {
        return uuid;
    }

    @Override
    public int sub_index() {
        return sub_index;
    }

    @Override
    public int current_showUnit() {
        return current_showUnit;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCurrent_showUnit(int current_showUnit) {
        this.current_showUnit = current_showUnit;
    }

    public void setMeasureCellStart(MeasureCell measureCellStart) {
        this.measureCellStart = measureCellStart;
    }

    public void setMeasureCellEnd(MeasureCell measureCellEnd) {
        this.measureCellEnd = measureCellEnd;
    }

    public int getMeasureState() {
        return this.state;
    }

    public void setStartPoint(PercentPoint s) {
        // Only the coordinates are copied into the existing start cell; the PercentPoint passed in
        // is not kept.
        measureCellStart.setPercentPoint(s.x, s.y);
    }

    public void setEndPoint(PercentPoint s) {
        measureCellEnd.setPercentPoint(s.x, s.y);
    }

    public void setMeasureState(int s) {
        this.state = s;
    }

    public PercentPoint getStartPoint() {
        return measureCellStart.getPercentPoint();
    }

    public PercentPoint getEndPoint() {
        // Whatever the end cell returns is passed on unchanged.
        return measureCellEnd.getPercentPoint();
    }

}
