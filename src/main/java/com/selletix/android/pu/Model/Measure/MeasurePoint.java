/*
 * Single-point measurement record. It reports itself to IMeasure callers as Measurement_Point,
 * with a unit and sub-index of 0, and takes its identity from its one MeasureCell.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.UUID;

public class MeasurePoint implements IMeasure, Serializable {

    //---UUID & Index----
    private int index;

    // cell -------
    private MeasureCell measureCell1 = new MeasureCell();

    //------------OVERRIDE->IMEASURE-START-------
    public int index(){
        return index;
    }

    public UUID uuid(){
        // The id is read from the cell on each call, so replacing the cell through setMeasureCell1
        // changes the uuid this measurement reports.
        return measureCell1.getUUID();
    }

    public int current_showUnit() {
        return 0;
    }

    public int sub_index() {
        return 0;
    }

    public Measures.MeasurementType measure_form(){
        return Measures.MeasurementType.Measurement_Point;
    }

    //------------OVERRIDE->IMEASURE-END-------

    public void setIndex(int index) {
        this.index = index;
    }

    public MeasureCell getMeasureCell1() {
        return measureCell1;
    }

    public void setMeasureCell1(MeasureCell measureCell) {
        this.measureCell1 = measureCell;
    }

    public static final long serialVersionUID = 19820011L;
}
