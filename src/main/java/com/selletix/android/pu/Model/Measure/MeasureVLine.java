/*
 * Serializable measurement record of type Measurement_VLine with two MeasureCells, an index and a
 * settable sub-index. Its uuid is taken from the first cell on each call, so the second cell plays
 * no part in identity.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.UUID;

public class MeasureVLine implements IMeasure, Serializable {

    //---UUID & Index----
    private int index;
    private int sub_index;

    //偏移单位（如BUI则是cm，BUI-1则是cm-1）
    private int current_showUnit;

    // cell -------
    private MeasureCell measureCell1 = new MeasureCell();

    /**
     * Created eagerly so that getMeasureCell2 returns a usable cell before any setter runs.
     */
    private MeasureCell measureCell2 = new MeasureCell();

    //------------OVERRIDE->IMEASURE-START-------
    public int index(){
        return index;
    }

    public UUID uuid(){
        // Replacing the first cell through setMeasureCell1 therefore changes the uuid this line
        // reports.
        return measureCell1.getUUID();
    }

    public int current_showUnit(){return current_showUnit;}

    public int sub_index() { return sub_index; }

    public Measures.MeasurementType measure_form(){
        return Measures.MeasurementType.Measurement_VLine;
    }

    //------------OVERRIDE->IMEASURE-END-------

    public void setIndex(int index) {
        this.index = index;
    }
    public void setSubIndex(int sub_index) { this.sub_index = sub_index; }

    public MeasureCell getMeasureCell1() {
        return measureCell1;
    }

    public void setMeasureCell1(MeasureCell measureCell1) {
        this.measureCell1 = measureCell1;
    }

    public MeasureCell getMeasureCell2() {
        return measureCell2;
    }

    public void setMeasureCell2(MeasureCell measureCell2) {
        this.measureCell2 = measureCell2;
    }


    /**
     * Stream id for Java serialization; altering it breaks reading instances serialized earlier.
     */
    public static final long serialVersionUID = 19820018L;
}
