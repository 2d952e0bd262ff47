/*
 * Holds an ellipse measurement as four MeasureCell points, together with the display unit and the
 * ordering indexes that IMeasure exposes. It has no UUID field of its own: uuid() reads
 * measureCell1's UUID on each call, so passing a different cell to setMeasureCell1 changes the
 * measure's identity. The form is always Measurement_Ellipse.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.UUID;

/*
椭圆
 */
public class MeasureEllipse implements IMeasure, Serializable
{
    public static final long serialVersionUID = 19820013;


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
        return measureCell1.getUUID();
    }

    private int sub_index; //拥有相同序列号的子测量工具的次序
    @Override
    public int sub_index() {
        return sub_index;
    }

    @Override
    public Measures.MeasurementType measure_form() {
        return Measures.MeasurementType.Measurement_Ellipse;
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
     * All four cells are created with the object, so the getters return non-null cells unless a
     * setter has been given null.
     */
    private MeasureCell measureCell1 = new MeasureCell();
    private MeasureCell measureCell2 = new MeasureCell();
    private MeasureCell measureCell3 = new MeasureCell();
    private MeasureCell measureCell4 = new MeasureCell();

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

    public MeasureCell getMeasureCell3() {
        return measureCell3;
    }

    public void setMeasureCell3(MeasureCell measureCell3) {
        this.measureCell3 = measureCell3;
    }

    public MeasureCell getMeasureCell4() {
        return measureCell4;
    }

    public void setMeasureCell4(MeasureCell measureCell4) {
        this.measureCell4 = measureCell4;
    }
}
