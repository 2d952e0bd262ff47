/*
 * Holds the color region of interest as five values; set overwrites all five from another
 * instance, which must not be null.
 */
package com.selletix.android.pu.Model.Home;

public class HomeColorROI {
    public int roi_center_line;
    public int roi_lines_2;
    public float roi_focus_depth_mm;
    public float roi_depth_mm_2;
    public int roi_inclination;

    public void set(HomeColorROI color) {
        roi_center_line = color.roi_center_line;
        roi_lines_2 = color.roi_lines_2;
        roi_focus_depth_mm = color.roi_focus_depth_mm;
        roi_depth_mm_2 = color.roi_depth_mm_2;
        roi_inclination = color.roi_inclination;
    }
}
