/*
 * Row of a standard-deviation table holding an integer lower bound, an integer upper bound and a
 * float SD. OBCalculateHelper multiplies both bounds and the SD by 7, compares the bounds
 * inclusively against days and rounds the SD to whole days.
 */
package com.selletix.android.pu.Model.Measure;

public class OBSDData {
    private int LowLimit;
    private int HighLimit;
    private float SDDays;
    public OBSDData(int lowLimit,int hightLimit,float sdDays){
        LowLimit = lowLimit;
        HighLimit = hightLimit;
        SDDays = sdDays;
    }
    public int getLowLimit() {
        return LowLimit;
    }

    public void setLowLimit(int lowLimit) {
        LowLimit = lowLimit;
    }

    public int getHighLimit() {
        return HighLimit;
    }

    public void setHighLimit(int highLimit) {
        HighLimit = highLimit;
    }

    public float getSDDays() {
        return SDDays;
    }

    public void setSDDays(float SDDays) {
        this.SDDays = SDDays;
    }
}
