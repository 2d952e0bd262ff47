/*
 * A serializable IMeasure record with a random UUID, a display index and unit, three MeasureCell
 * slots, and two lists of valley and peak PercentPoints. addVallyPeakPairPoint appends to both
 * lists in one call, so position i in each list forms one valley–peak pair. The sub_index field
 * has no setter and stays 0, and measure_form returns null.
 */
package com.selletix.android.pu.Model.Measure.diaphragm;

import com.selletix.android.pu.Model.Measure.IMeasure;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PercentPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MeasureDiaphragmRange implements IMeasure, Serializable {

    /**
     * A fixed value stops Java serialization from deriving the version from the class shape.
     */
    public static final long serialVersionUID = 19820103L;

    /**
     * A new random UUID is drawn at construction; deserialization restores the stored one instead.
     */
    private UUID uuid = UUID.randomUUID();
    private int index;
    private int sub_index;
    private int current_showUnit;

    /**
     * Parallel to mPeakPoints: the same index in both lists is one pair.
     */
    private List<PercentPoint> mVallyPoints = new ArrayList<>();
    private List<PercentPoint> mPeakPoints = new ArrayList<>();

    private MeasureCell measureCell1 = new MeasureCell();
    private MeasureCell measureCell2 = new MeasureCell();
    private MeasureCell measureCell3 = new MeasureCell();

    @Override
    public int index() {
        return index;
    }

    @Override
    public UUID uuid() {
        return uuid;
    }

    @Override
    public int sub_index() {
        return sub_index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int current_showUnit() {
        return current_showUnit;
    }

    public void setCurrent_showUnit(int unit) {
        this.current_showUnit = unit;
    }

    /**
     * Adding both points together keeps the two lists the same length.
     */
    public void addVallyPeakPairPoint(PercentPoint vallyPoint, PercentPoint peakPoint) {
        this.mVallyPoints.add(vallyPoint);
        this.mPeakPoints.add(peakPoint);
    }

    /**
     * The getters return the held cells themselves, so changes made through them affect this
     * object.
     */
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

    @Override
    public Measures.MeasurementType measure_form() {
        return null ;
    }


    @Override
    public String toString() {
        // Each cell's getPercentPoint() is dereferenced, so this throws if any cell was set to
        // null through its setter.
        return "MeasureDiaphragmRange{" +
                "uuid=" + uuid +
                ", index=" + index +
                ", sub_index=" + sub_index +
                ", current_showUnit=" + current_showUnit +
                ", mVallyPoints=" + mVallyPoints +
                ", mPeakPoints=" + mPeakPoints +
                ", measureCell1=" + measureCell1.getPercentPoint().toString() +
                ", measureCell2=" + measureCell2.getPercentPoint().toString() +
                ", measureCell3=" + measureCell3.getPercentPoint().toString() +
                '}';
    }

    /**
     * Both list getters return the live lists; adding to only one of them breaks the pairing by
     * index.
     */
    public List<PercentPoint> getVallyPoints() {
        return mVallyPoints;
    }

    public List<PercentPoint> getPeakPoints() {
        return mPeakPoints;
    }
}
