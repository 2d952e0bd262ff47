/*
 * Holds a HIP measurement as three pairs of MeasureCell points, H1/H2, A1/A2 and B1/B2, plus the
 * display unit and order index. Its identity comes from measureCellH1: uuid() returns that cell's
 * UUID, so replacing H1 through setMeasureCellH1 changes the measure's UUID. There is no sub-index
 * state: sub_index() is fixed at 0 and there is no setSubIndex. The form is always
 * Measurement_HIP.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.UUID;

/*
测量HIP
 */
public class MeasureHIP implements IMeasure, Serializable
{
    public static final long serialVersionUID = 19820015;


    /**
     * 当前显示的参数单位
     */
    private int current_showUnit;
    @Override
    public int current_showUnit() {
        return current_showUnit;
    }

    private int index; //顺序index，在其拥有的所有测量工具中的次序;
    @Override
    public int index() {
        return index;
    }

    @Override
    public UUID uuid() {
        return measureCellH1.getUUID();
    }

    /**
     * The result is always 0 because this class stores no sub-index. A caller that needs ordering
     * within a shared index has only index() to go on.
     */
    public int sub_index() {
        return 0;
    }

    @Override
    public Measures.MeasurementType measure_form() {
        return Measures.MeasurementType.Measurement_HIP;
    }



    public void setCurrent_showUnit(int current_showUnit) {
        this.current_showUnit = current_showUnit;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    /**
     * Each pair is created with the object, so none of the six getters returns null unless its
     * setter has been given null.
     */
    private MeasureCell measureCellH1 = new MeasureCell();
    private MeasureCell measureCellH2 = new MeasureCell();

    private MeasureCell measureCellA1 = new MeasureCell();
    private MeasureCell measureCellA2 = new MeasureCell();

    private MeasureCell measureCellB1 = new MeasureCell();
    private MeasureCell measureCellB2 = new MeasureCell();

    public MeasureCell getMeasureCellH1() {
        return measureCellH1;
    }

    public void setMeasureCellH1(MeasureCell measureCellH1) {
        this.measureCellH1 = measureCellH1;
    }

    public MeasureCell getMeasureCellH2() {
        return measureCellH2;
    }

    public void setMeasureCellH2(MeasureCell measureCellH2) {
        this.measureCellH2 = measureCellH2;
    }

    public MeasureCell getMeasureCellA1() {
        return measureCellA1;
    }

    public void setMeasureCellA1(MeasureCell measureCellA1) {
        this.measureCellA1 = measureCellA1;
    }

    public MeasureCell getMeasureCellA2() {
        return measureCellA2;
    }

    public void setMeasureCellA2(MeasureCell measureCellA2) {
        this.measureCellA2 = measureCellA2;
    }

    public MeasureCell getMeasureCellB1() {
        return measureCellB1;
    }

    public void setMeasureCellB1(MeasureCell measureCellB1) {
        this.measureCellB1 = measureCellB1;
    }

    public MeasureCell getMeasureCellB2() {
        return measureCellB2;
    }

    public void setMeasureCellB2(MeasureCell measureCellB2) {
        this.measureCellB2 = measureCellB2;
    }
}
