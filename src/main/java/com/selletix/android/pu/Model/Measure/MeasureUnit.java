/*
 * Pairs a PercentPoint with a random UUID string created at construction; the id has no setter, so
 * it stays fixed for the object's life.
 */
package com.selletix.android.pu.Model.Measure;

import java.util.UUID;

public class MeasureUnit {
    private String mUUID;
    private PercentPoint mPercentPoint;

    public MeasureUnit(){
        mUUID = UUID.randomUUID().toString();
        mPercentPoint = new PercentPoint();
    }

    public String uuid(){
        return mUUID;
    }

    public void setPercentPoint(PercentPoint point) {
        this.mPercentPoint = point;
    }

    public PercentPoint percentPoint() {
        return mPercentPoint;
    }
}
