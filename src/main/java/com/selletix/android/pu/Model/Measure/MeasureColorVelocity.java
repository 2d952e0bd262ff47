/*
 * Color velocity measurement built on a single cell plus an angle in whole units. It reports
 * through IMeasure with a fixed form and a sub-index of 0, and its UUID is that cell's.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.UUID;

/**
 * 彩色测速
 */

public class MeasureColorVelocity  implements IMeasure,Serializable {
    public static final long serialVersionUID = 19820030L;

    private int index;//测量下标
    private int current_showUnit;//当前显示单位
    /**
     * Stored as an int, so a fractional angle cannot be kept.
     */
    private int angle;//角度

    private MeasureCell measureCell1 = new MeasureCell();


    @Override
    public int index() {
        return index;
    }

    @Override
    public UUID uuid() {
        // The UUID is borrowed from measureCell1 rather than stored in this object.
        return measureCell1.getUUID();
    }

    @Override
    public Measures.MeasurementType measure_form() {
        return Measures.MeasurementType.Measurement_ColorVelocity;
    }

    @Override
    public int current_showUnit() {
        return current_showUnit;
    }

    public void setCurrent_showUnit(int current_showUnit) {
        this.current_showUnit = current_showUnit;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public MeasureCell getMeasureCell1() {
        return measureCell1;
    }

    /**
     * Replacing the cell changes the UUID that uuid() reports; a null cell makes uuid() throw.
     */
    public void setMeasureCell1(MeasureCell measureCell1) {
        this.measureCell1 = measureCell1;
    }

    @Override
    public int sub_index() {
        return 0;
    }
}
