/*
 * One row of an age lookup table: a measured value with its age in days, plus either an SD in days
 * or low and high limits in days. The CRL table fills the limits and the GS table fills sdDays.
 * The four-argument constructor leaves sdDays at 0.
 */
package com.selletix.android.pu.Model.Measure;

/**
 * 孕天数对照表里的结构体
 */

public class GATableData {

    /*1. 测量值*/
    private float measCM;

    /*2. 对应孕天数*/
    private int days;

    /*3. 本对应孕天数的标准差*/
    private int sdDays;

    /*4. 本对应孕天数的标准差下限*/
    private int daysLowLimit;

    /*5. 本对应孕天数的标准差上限*/
    private int daysHighLimit;

    public GATableData() {
    }

    /**
     * Parameter l2sd becomes the low limit and r2sd the high limit.
     */
    public GATableData(float cm, int days, int l2sd, int r2sd) {
        measCM = cm;
        this.days = days;
        this.daysLowLimit = l2sd;
        this.daysHighLimit = r2sd;
    }

    public float getMeasCM() {
        return measCM;
    }

    public void setMeasCM(float measCM) {
        this.measCM = measCM;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getSDDays() {
        return sdDays;
    }

    public void setSDDays(int sddays) { this.sdDays = sddays;}

    public int getDaysLowLimit() {
        return daysLowLimit;
    }

    public void setDaysLowLimit(int l2sd) {
        this.daysLowLimit = l2sd;
    }

    public int getDaysHighLimit() {
        return daysHighLimit;
    }

    public void setDaysHighLimit(int r2sd) {
        this.daysHighLimit = r2sd;
    }
}
