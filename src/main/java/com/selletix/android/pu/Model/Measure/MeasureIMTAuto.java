/*
 * Holds the two MeasureCell points of an automatic IMT measurement, with the display unit, order
 * index and sub-index that IMeasure exposes. uuid() returns measureCell1's UUID, so the measure's
 * identity follows whichever cell is currently stored there. The form is always
 * Measurement_IMTAuto.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.UUID;

/*
自动测量IMT
 */
public class MeasureIMTAuto implements IMeasure, Serializable
{
    public static final long serialVersionUID = 19820016;


    private int current_showUnit;
    @Override
    public int current_showUnit() {
        return current_showUnit;
    }

    private int index;
    @Override
    public int index() {
        return index;
    }

    private   int sub_index;
    @Override
    public int sub_index() {
        return sub_index;
    }

    @Override
    public UUID uuid() {
        return measureCell1.getUUID();
    }

    @Override
    public Measures.MeasurementType measure_form() {
        return Measures.MeasurementType.Measurement_IMTAuto;
    }

    public void setCurrent_showUnit(int current_showUnit) {
        this.current_showUnit = current_showUnit;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubIndex(int sub_index) {
        this.sub_index = sub_index;
    }


    /**
     * Both cells exist from construction, so getMeasureCell1 and uuid() work right away. A null
     * passed to setMeasureCell1 would make uuid() throw NullPointerException.
     */
    private MeasureCell measureCell1 = new MeasureCell();
    private MeasureCell measureCell2 = new MeasureCell();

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

}
