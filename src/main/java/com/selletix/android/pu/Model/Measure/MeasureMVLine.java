/*
 * Holds an MV line measurement as four MeasureCell points, plus two counters: how many lines are
 * shown and which line is being worked on. It has no display-unit field, so current_showUnit() is
 * fixed at 0. uuid() returns measureCell1's UUID, and the form is always Measurement_MVLine.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.UUID;

public class MeasureMVLine implements IMeasure, Serializable
{
    public static final long serialVersionUID = 19820019;


    @Override
    public int current_showUnit() {
        return 0;
    }

    private int index;
    public int index() {
        return index;
    }

    private int sub_index;
    public int sub_index() {
        return sub_index;
    }

    @Override
    public UUID uuid() {
        return measureCell1.getUUID();
    }

    @Override
    public Measures.MeasurementType measure_form() {
        return Measures.MeasurementType.Measurement_MVLine;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubIndex(int sub_index) {
        this.sub_index = sub_index;
    }


    private MeasureCell measureCell1 = new MeasureCell();
    private MeasureCell measureCell2 = new MeasureCell();
    private MeasureCell measureCell3 = new MeasureCell();
    /**
     * Cells 3 and 4 have getters but no setters. They stay the instances created with the object
     * and can only be changed through the references their getters return.
     */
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

    public MeasureCell getMeasureCell4() {
        return measureCell4;
    }

    /**
     * Both counters start at 0 and are stored as given, with no range check against the four
     * cells.
     */
    private int totalShowCells = 0;// 当前线上显示测量的线个数
    private int currentCell = 0;// 当前应该操作哪条测量线

    public int getTotalShowCells() {
        return totalShowCells;
    }

    public void setTotalShowCells(int totalShowCells) {
        this.totalShowCells = totalShowCells;
    }

    public int getCurrentCell() {
        return currentCell;
    }

    public void setCurrentCell(int currentCell) {
        this.currentCell = currentCell;
    }
}
