/*
 * Serializable measurement record of type Measurement_VLine2 holding four MeasureCells plus an
 * index, a sub-index and a display unit, each with a getter and a setter. Identity comes from the
 * first cell: uuid reads measureCell1 on every call, so cells two to four do not affect it.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.UUID;

public class MeasureVLine2 implements IMeasure, Serializable {

    //---UUID & Index----
    private int index;
    private int sub_index;

    //偏移单位（如BUI则是cm，BUI-1则是cm-1）
    private int current_showUnit;

    // cell -------
    private MeasureCell measureCell1 = new MeasureCell();
    private MeasureCell measureCell2 = new MeasureCell();
    private MeasureCell measureCell3 = new MeasureCell();
    /**
     * All four cells are created with the object, so each getter returns a cell before any setter
     * runs; the setters replace the reference with whatever is passed.
     */
    private MeasureCell measureCell4 = new MeasureCell();
    //------------OVERRIDE->IMEASURE-START-------
    public int index() {
        return index;
    }

    public UUID uuid() {
        // After setMeasureCell1 the reported uuid is the new cell's, not the old one's.
        return measureCell1.getUUID();
    }

    public int sub_index() {
        return sub_index;
    }

    public int current_showUnit(){return current_showUnit;}

    public Measures.MeasurementType measure_form() {
        return Measures.MeasurementType.Measurement_VLine2;
    }

    //------------OVERRIDE->IMEASURE-END-------

    public void setCurrent_showUnit(int current_showUnit) {
        this.current_showUnit = current_showUnit;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubIndex(int sub_index) {
        this.sub_index = sub_index;
    }

    public MeasureCell getMeasureCell1() {
        return measureCell1;
    }

    public void setMeasureCell1(MeasureCell measureCell) {
        this.measureCell1 = measureCell;
    }

    public MeasureCell getMeasureCell2() {
        return measureCell2;
    }

    public void setMeasureCell2(MeasureCell measureCell) {
        this.measureCell2 = measureCell;
    }

    public MeasureCell getMeasureCell3() {
        return measureCell3;
    }

    public void setMeasureCell3(MeasureCell measureCell) {
        this.measureCell3 = measureCell;
    }

    public MeasureCell getMeasureCell4() {
        return measureCell4;
    }

    public void setMeasureCell4(MeasureCell measureCell) {
        this.measureCell4 = measureCell;
    }


    /**
     * Stream id for Java serialization; changing it makes earlier serialized VLine2 data
     * unreadable.
     */
    public static final long serialVersionUID = 19820022L;

}
