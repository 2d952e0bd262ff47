/*
 * Holds a curve measurement as nineteen MeasureCell anchor points, plus the display unit, ordering
 * indexes and a click counter that callers read and set. Unlike MeasureLine or MeasureEllipse,
 * which return their first cell's UUID, it keeps its own random UUID and always reports
 * Measurement_null as its form. The cells can be read or replaced one at a time, or moved in bulk
 * as an ordered PercentPoint array. getAllCellPoints gathers each cell's point into allPoints, and
 * setAllCellPoints writes an array's coordinates back into the cells in the same order. That order
 * is cell1, cells 11 to 18, the top cell, cells 28 down to 21, then cell2.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.UUID;

public class MeasureCurve implements IMeasure, Serializable
{

    /**
     * A fixed value lets Java serialization read back stored curves across builds as long as the
     * field layout stays compatible; changing it makes earlier serialized objects fail with
     * InvalidClassException.
     */
    public static final long serialVersionUID = 19820021;


    /**
     * 当前显示的参数单位
     */
    private int current_showUnit;
    /**
     * Each new instance gets a fresh random identity at construction, and setUuid is the only way
     * to replace it.
     */
    private   UUID uuid = UUID.randomUUID();

    private int index; //顺序index，在其拥有的所有测量工具中的次序;
    private int sub_index; //拥有相同序列号的子测量工具的次序

    /**
     * In the bulk point order measureCell1 is index 0, measureCellTop is index 9 in the middle,
     * and measureCell2 is index 18 at the end.
     */
    private MeasureCell measureCell1 = new MeasureCell();
    private MeasureCell measureCell2 = new MeasureCell();
    private MeasureCell measureCellTop = new MeasureCell();

    /**
     * Cells 11 to 18 fill indices 1 to 8 in ascending order, so measureCell11 is index 1 and
     * measureCell18 is index 8.
     */
    private MeasureCell measureCell11 = new MeasureCell();
    private MeasureCell measureCell12 = new MeasureCell();
    private MeasureCell measureCell13 = new MeasureCell();
    private MeasureCell measureCell14 = new MeasureCell();
    private MeasureCell measureCell15 = new MeasureCell();
    private MeasureCell measureCell16 = new MeasureCell();
    private MeasureCell measureCell17 = new MeasureCell();
    private MeasureCell measureCell18 = new MeasureCell();
    /**
     * Cells 21 to 28 are walked in descending order, so measureCell28 is index 10 and
     * measureCell21 is index 17.
     */
    private MeasureCell measureCell21 = new MeasureCell();
    private MeasureCell measureCell22 = new MeasureCell();
    private MeasureCell measureCell23 = new MeasureCell();
    private MeasureCell measureCell24 = new MeasureCell();
    private MeasureCell measureCell25 = new MeasureCell();
    private MeasureCell measureCell26 = new MeasureCell();
    private MeasureCell measureCell27 = new MeasureCell();
    private MeasureCell measureCell28 = new MeasureCell();

    /**
     * Starts at zero and only changes through setClickNum; nothing in this class increments it.
     */
    private int clickNum = 0;
    /**
     * The length 19 must equal the number of cells that refillAllPoints and setAllPoint walk,
     * which is indices 0 to 18. Adding a cell means growing this array and both mappings.
     */
    private PercentPoint[] allPoints = new PercentPoint[19];

    public MeasureCurve() {
    }

    public int current_showUnit() {
        return current_showUnit;
    }

    @Override
    public int index() {
        return index;
    }

    @Override
    public UUID uuid() {
        return uuid;
    }

    public int sub_index() {
        return sub_index;
    }

    public Measures.MeasurementType measure_form() {
        // The form does not depend on any state, so this method returns Measurement_null for every
        // curve.
        return Measures.MeasurementType.Measurement_null;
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

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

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

    public MeasureCell getMeasureCellTop() {
        return measureCellTop;
    }

    public void setMeasureCellTop(MeasureCell measureCellTop) {
        this.measureCellTop = measureCellTop;
    }

    public MeasureCell getMeasureCell11() {
        return measureCell11;
    }

    public void setMeasureCell11(MeasureCell measureCell11) {
        this.measureCell11 = measureCell11;
    }

    public MeasureCell getMeasureCell12() {
        return measureCell12;
    }

    public void setMeasureCell12(MeasureCell measureCell12) {
        this.measureCell12 = measureCell12;
    }

    public MeasureCell getMeasureCell13() {
        return measureCell13;
    }

    public void setMeasureCell13(MeasureCell measureCell13) {
        this.measureCell13 = measureCell13;
    }

    public MeasureCell getMeasureCell14() {
        return measureCell14;
    }

    public void setMeasureCell14(MeasureCell measureCell14) {
        this.measureCell14 = measureCell14;
    }

    public MeasureCell getMeasureCell15() {
        return measureCell15;
    }

    public void setMeasureCell15(MeasureCell measureCell15) {
        this.measureCell15 = measureCell15;
    }

    public MeasureCell getMeasureCell16() {
        return measureCell16;
    }

    public void setMeasureCell16(MeasureCell measureCell16) {
        this.measureCell16 = measureCell16;
    }

    public MeasureCell getMeasureCell17() {
        return measureCell17;
    }

    public void setMeasureCell17(MeasureCell measureCell17) {
        this.measureCell17 = measureCell17;
    }

    public MeasureCell getMeasureCell18() {
        return measureCell18;
    }

    public void setMeasureCell18(MeasureCell measureCell18) {
        this.measureCell18 = measureCell18;
    }

    public MeasureCell getMeasureCell21() {
        return measureCell21;
    }

    public void setMeasureCell21(MeasureCell measureCell21) {
        this.measureCell21 = measureCell21;
    }

    public MeasureCell getMeasureCell22() {
        return measureCell22;
    }

    public void setMeasureCell22(MeasureCell measureCell22) {
        this.measureCell22 = measureCell22;
    }

    public MeasureCell getMeasureCell23() {
        return measureCell23;
    }

    public void setMeasureCell23(MeasureCell measureCell23) {
        this.measureCell23 = measureCell23;
    }

    public MeasureCell getMeasureCell24() {
        return measureCell24;
    }

    public void setMeasureCell24(MeasureCell measureCell24) {
        this.measureCell24 = measureCell24;
    }

    public MeasureCell getMeasureCell25() {
        return measureCell25;
    }

    public void setMeasureCell25(MeasureCell measureCell25) {
        this.measureCell25 = measureCell25;
    }

    public MeasureCell getMeasureCell26() {
        return measureCell26;
    }

    public void setMeasureCell26(MeasureCell measureCell26) {
        this.measureCell26 = measureCell26;
    }

    public MeasureCell getMeasureCell27() {
        return measureCell27;
    }

    public void setMeasureCell27(MeasureCell measureCell27) {
        this.measureCell27 = measureCell27;
    }

    public MeasureCell getMeasureCell28() {
        return measureCell28;
    }

    public void setMeasureCell28(MeasureCell measureCell28) {
        this.measureCell28 = measureCell28;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }



    /**
     * Rebuilds allPoints from the current cells on every call, so cells swapped in through the
     * setters since the last call are reflected. The same array instance is returned each time, so
     * a caller that still holds an earlier result sees it overwritten by the next call.
     */
    public PercentPoint[] getAllCellPoints() {

        refillAllPoints();
        return  allPoints;
    }
    /**
     * The array needs at least 19 non-null entries, in the order getAllCellPoints produces. A
     * shorter array throws ArrayIndexOutOfBoundsException and a null entry throws
     * NullPointerException, and entries past index 18 are ignored. The array itself is not stored,
     * and allPoints is not refreshed until the next getAllCellPoints.
     */
    public void setAllCellPoints(PercentPoint[] points) {

        setAllPoint(points);
    }


    /**
     * The index-to-cell mapping runs the same way as in refillAllPoints. For example, points[9]
     * goes to measureCellTop and points[10] goes to measureCell28. Only the x and y values are
     * passed on, through each existing cell's setPercentPoint.
     */
    private void setAllPoint(PercentPoint[] points) {

        measureCell1.setPercentPoint(points[0].x, points[0].y);
        measureCell11.setPercentPoint(points[1].x, points[1].y);
        measureCell12.setPercentPoint(points[2].x, points[2].y);
        measureCell13.setPercentPoint(points[3].x, points[3].y);
        measureCell14.setPercentPoint(points[4].x, points[4].y);
        measureCell15.setPercentPoint(points[5].x, points[5].y);
        measureCell16.setPercentPoint(points[6].x, points[6].y);
        measureCell17.setPercentPoint(points[7].x, points[7].y);
        measureCell18.setPercentPoint(points[8].x, points[8].y);
        measureCellTop.setPercentPoint(points[9].x, points[9].y);
        measureCell28.setPercentPoint(points[10].x, points[10].y);
        measureCell27.setPercentPoint(points[11].x, points[11].y);
        measureCell26.setPercentPoint(points[12].x, points[12].y);
        measureCell25.setPercentPoint(points[13].x, points[13].y);
        measureCell24.setPercentPoint(points[14].x, points[14].y);
        measureCell23.setPercentPoint(points[15].x, points[15].y);
        measureCell22.setPercentPoint(points[16].x, points[16].y);
        measureCell21.setPercentPoint(points[17].x, points[17].y);
        measureCell2.setPercentPoint(points[18].x, points[18].y);
    }

    /**
     * Must mirror setAllPoint index for index. A get followed by a set puts each point back on the
     * cell it came from only while both mappings agree.
     */
    private void refillAllPoints() {

        allPoints[0] = measureCell1.getPercentPoint();
        allPoints[1] = measureCell11.getPercentPoint();
        allPoints[2] = measureCell12.getPercentPoint();
        allPoints[3] = measureCell13.getPercentPoint();
        allPoints[4] = measureCell14.getPercentPoint();
        allPoints[5] = measureCell15.getPercentPoint();
        allPoints[6] = measureCell16.getPercentPoint();
        allPoints[7] = measureCell17.getPercentPoint();
        allPoints[8] = measureCell18.getPercentPoint();
        allPoints[9] = measureCellTop.getPercentPoint();
        allPoints[10] = measureCell28.getPercentPoint();
        allPoints[11] = measureCell27.getPercentPoint();
        allPoints[12] = measureCell26.getPercentPoint();
        allPoints[13] = measureCell25.getPercentPoint();
        allPoints[14] = measureCell24.getPercentPoint();
        allPoints[15] = measureCell23.getPercentPoint();
        allPoints[16] = measureCell22.getPercentPoint();
        allPoints[17] = measureCell21.getPercentPoint();
        allPoints[18] = measureCell2.getPercentPoint();
    }
}
