/*
 * Pairs a left and a right report item behind getters and setters; either side stays null until
 * its setter runs, so readers must check both.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoCpi;

public class SonoCpiReportData {
    private SonoCpiReportItemData leftCpiData;
    private SonoCpiReportItemData rightCpiData;

    public SonoCpiReportItemData getLeftCpiData() {
        return leftCpiData;
    }

    public void setLeftCpiData(SonoCpiReportItemData leftCpiData) {
        this.leftCpiData = leftCpiData;
    }

    public SonoCpiReportItemData getRightCpiData() {
        return rightCpiData;
    }

    public void setRightCpiData(SonoCpiReportItemData rightCpiData) {
        this.rightCpiData = rightCpiData;
    }
}
