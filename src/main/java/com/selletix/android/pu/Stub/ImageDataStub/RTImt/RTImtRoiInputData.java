/*
 * History buffers for the ROI step. The ten-slot difference arrays have the same size as
 * duration_determine (10). The thirty-slot center and begin/end arrays have the same size as
 * duration_roi_calculate and interval (30).
 */
package com.selletix.android.pu.Stub.ImageDataStub.RTImt;

public class RTImtRoiInputData {
    public static final int interval = 30;
    public int duration_determine = 10;
    public int duration_roi_calculate = 30;
    public int[] p_middle_ys_diff = new int[10];
    public float[] angles_diff = new float[10];
    public int[] x_centers = new int[30];
    public int[] y_begins = new int[30];
    public int[] y_ends = new int[30];


    public void setValues(RTImtRoiInputData that) {
    }
}
