/*
 * Angle measurement made of two H cells and two V cells, reported through IMeasure with a fixed
 * form and a sub-index of 0. Its identity is the UUID of cell H1, so that identity follows
 * whatever cell is set there.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.UUID;

/**
 * 角度测量
 */

public class MeasureAngle implements IMeasure, Serializable {
    public static final long serialVersionUID = 19820028L;

    private int index;//测量下标
    private int current_showUnit;//当前显示单位


    /**
     * Each new cell draws its own random UUID, so the four cells never share one unless a setter
     * puts the same cell in two places.
     */
    private MeasureCell measureCellH1 = new MeasureCell();
    private MeasureCell measureCellH2 = new MeasureCell();

    private MeasureCell measureCellV1 = new MeasureCell();
    private MeasureCell measureCellV2 = new MeasureCell();

    @Override
    public int index() {
        return index;
    }

    @Override
    public UUID uuid() {
        // The UUID is borrowed from measureCellH1, not stored here.
        return measureCellH1.getUUID();
    }

    @Override
    public Measures.MeasurementType measure_form() {
        return Measures.MeasurementType.Measurement_Angle;
    }

    @Override
    public int current_showUnit() {
        return current_showUnit;
    }

    public void setCurrent_showUnit(int current_showUnit) {
        this.current_showUnit = current_showUnit;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public MeasureCell getMeasureCellH1() {
        return measureCellH1;
    }

    /**
     * Replacing this cell also replaces the UUID that uuid() reports; a null cell makes uuid()
     * throw.
     */
    public void setMeasureCellH1(MeasureCell measureCellH1) {
        this.measureCellH1 = measureCellH1;
    }

    public MeasureCell getMeasureCellH2() {
        return measureCellH2;
    }

    public void setMeasureCellH2(MeasureCell measureCellH2) {
        this.measureCellH2 = measureCellH2;
    }

    public MeasureCell getMeasureCellV1() {
        return measureCellV1;
    }

    public void setMeasureCellV1(MeasureCell measureCellV1) {
        this.measureCellV1 = measureCellV1;
    }

    public MeasureCell getMeasureCellV2() {
        return measureCellV2;
    }

    public void setMeasureCellV2(MeasureCell measureCellV2) {
        this.measureCellV2 = measureCellV2;
    }

    @Override
    public int sub_index() {
        return 0;
    }
}
