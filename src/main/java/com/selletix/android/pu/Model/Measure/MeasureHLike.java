/*
 * Holds an HLike measurement as two MeasureCell points, plus the order index, the sub-index, a
 * mode from HLikeType and a click counter, all stored for callers to read and set. uuid() returns
 * measureCell1's UUID, so replacing that cell changes the identity. No method here writes
 * current_showUnit, so on a newly constructed object it reads 0. The form is always
 * Measurement_HLike.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.UUID;

public class MeasureHLike implements IMeasure, Serializable{

    public static final long serialVersionUID = 19820014;

    /**
     * None is the default held by hLikeType until sethLikeType stores TAMAX or TAMEAN.
     */
    public enum HLikeType
    {
        TAMAX,
        TAMEAN,
        None
    }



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

    private int sub_index; //拥有相同序列号的子测量工具的次序，
    @Override
    public int sub_index() {
        // Returns the value stored by setSubIndex. The stored value can also be read through
        // getSubIndex.
        return sub_index;
    }

    @Override
    public UUID uuid() {
        return measureCell1.getUUID();
    }

    @Override
    public Measures.MeasurementType measure_form() {
        return Measures.MeasurementType.Measurement_HLike;
    }



    public void setIndex(int index) {
        this.index = index;
    }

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

    /**
     * Starts as None. sethLikeType stores any value, including null, which gethLikeType then
     * returns as is.
     */
    private HLikeType hLikeType = HLikeType.None;
    /**
     * Only sethLikeClickNum changes this; nothing here increments it, so callers do their own
     * counting.
     */
    private int clickNum = 0;// HLike按钮的点击次数

    public HLikeType gethLikeType() {
        return hLikeType;
    }

    public void sethLikeType(HLikeType hLikeType) {
        this.hLikeType = hLikeType;
    }

    public int gethLikeClickNum() {
        return clickNum;
    }
    public void sethLikeClickNum(int num) {
        this.clickNum = num;
    }
    public void setSubIndex(int sub_index) {
        this.sub_index = sub_index;
    }
    public int getSubIndex()  {
        return sub_index;
    }
}
