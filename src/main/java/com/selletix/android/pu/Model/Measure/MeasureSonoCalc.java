/*
 * Serializable measurement record of type Measurement_SonoCalc. It holds one MeasureCell, a
 * display unit, a selection flag and two lists of PercentPoint. Its uuid is read through the cell
 * on every call, and sub_index is fixed at 0.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class MeasureSonoCalc implements IMeasure, Serializable {

    //---UUID & Index----
    private int index;

    //偏移单位（如BUI则是cm，BUI-1则是cm-1）
    private int current_showUnit;

    // cell -------
    private MeasureCell measureCell1 = new MeasureCell();

    private boolean positionSelected;
    /**
     * Neither list has an initializer, so both stay null until setPointList or setPosxyList stores
     * one; check for null before iterating.
     */
    private List<PercentPoint> pointList;
    private List<PercentPoint> posxyList;

    //------------OVERRIDE->IMEASURE-START-------
    public int index() {
        return index;
    }

    public UUID uuid() {
        // Identity follows the current cell: after setMeasureCell1 the reported uuid is the new
        // cell's.
        return measureCell1.getUUID();
    }

    public int current_showUnit() {
        return current_showUnit;
    }

    public int sub_index() {
        return 0;
    }

    public Measures.MeasurementType measure_form() {
        return Measures.MeasurementType.Measurement_SonoCalc;
    }

    //------------OVERRIDE->IMEASURE-END-------

    public void setCurrent_showUnit(int current_showUnit) {
        this.current_showUnit = current_showUnit;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public MeasureCell getMeasureCell1() {
        return measureCell1;
    }

    public void setMeasureCell1(MeasureCell measureCell) {
        this.measureCell1 = measureCell;
    }

    /**
     * Fixed stream id for Java serialization; changing it stops previously serialized instances
     * from deserializing.
     */
    public static final long serialVersionUID = 19820061L;

    public boolean isPositionSelected() {
        return positionSelected;
    }

    public void setPositionSelected(boolean positionSelected) {
        this.positionSelected = positionSelected;
    }

    public List<PercentPoint> getPointList() {
        return pointList;
    }

    public void setPointList(List<PercentPoint> pointList) {
        this.pointList = pointList;
    }

    public List<PercentPoint> getPosxyList() {
        return posxyList;
    }

    public void setPosxyList(List<PercentPoint> posxyList) {
        this.posxyList = posxyList;
    }
}
