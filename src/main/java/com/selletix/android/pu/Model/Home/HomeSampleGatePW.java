/*
 * Mutable holder for a sample gate's steer, angle, scan line, start depth and height in
 * millimetres, max value, baseline index, prf, wallfilter and CW flag.
 */
package com.selletix.android.pu.Model.Home;

public class HomeSampleGatePW {
    public int steer;
    public int angle;
    public int scan_line;
    public float gate_start_depth_mm;
    public float gate_height_mm;
    public float max_value_cms;
    public int baseline_index;
    public int prf;
    public int wallfilter;
    public boolean isCW = false;

    /**
     * Copies each field of o into this object in place, so holders of this reference see the new
     * values; o must be non-null.
     */
    public void set(HomeSampleGatePW o){
        this.steer = o.steer;
        this.angle = o.angle;
        this.scan_line = o.scan_line;
        this.gate_start_depth_mm = o.gate_start_depth_mm;
        this.gate_height_mm = o.gate_height_mm;
        this.max_value_cms = o.max_value_cms;
        this.baseline_index = o.baseline_index;
        this.prf = o.prf;
        this.wallfilter = o.wallfilter;
        this.isCW = o.isCW;
    }
}
