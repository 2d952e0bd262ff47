/*
 * Groups a list of RTIMTResult entries with two floats, expectImt and riskFactor. Nothing fills
 * them on construction, so the list is null until setRTIMTResult runs and both floats read 0.0f.
 */
package com.selletix.android.pu.Model.Home.imt;

import java.util.List;

public class RTIMTResultSet {

    private List<RTIMTResult> RTIMTResult; // List<RTIMTResult>
    private float expectImt;
    private float riskFactor;

    /**
     * Stores the caller's list reference, so later edits to that list show here.
     */
    public void setRTIMTResult(List<RTIMTResult> RTIMTResult) {
        this.RTIMTResult = RTIMTResult;
    }

    public List<RTIMTResult> getRTIMTResult() {
        return RTIMTResult;
    }

    public float getExpectImt() {
        return expectImt;
    }

    public float getRiskFactor() {
        return riskFactor;
    }

    public void setExpectImt(float expectImt) {
        this.expectImt = expectImt;
    }

    public void setRiskFactor(float riskFactor) {
        this.riskFactor = riskFactor;
    }
}
