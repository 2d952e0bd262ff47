/*
 * Output of one measurement. Scalar results start at -1, or 10000 for angle, until filled, and
 * coordinates and indices have fixed sizes of 4096 and 8. The two thickness fields are
 * package-private.
 */
package com.selletix.android.pu.Stub.ImageDataStub.RTImt;

public class RTImtMeasureOutputData {
    public int p_middle_y = -1;
    public float angle = 10000;
    public int x_center_latest = -1;
    public int y_begin_latest = -1;
    public int y_end_latest = -1;
    double thickness_max_up = -1;
    double thickness_max_down = -1;
    public double upper_lower_diffs_mean = -1;
    public int[] coord_list = new int[4096];
    public int[] index_list = new int[8];
}
