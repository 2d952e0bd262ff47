/*
 * Names one measurement point for MeasMeasurement; getResult returns 0.0 unless a subclass
 * overrides it.
 */
package com.selletix.android.pu.Model.Measure.Measurement;

public class MeasMeasurementItem {

    private String m_Name;

    public MeasMeasurementItem(String name) {
        m_Name = name;
    }

    public String name() {
        return m_Name;
    }

    public double getResult() {//获取测量点的结果
        return 0.0;
    }
}
