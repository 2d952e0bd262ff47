/*
 * Playback state: which data is shown, loading flags for raw image and raw cinema data, and the
 * total length plus the current, start and end marks, each in both milliseconds and frames. clone
 * returns a field-by-field copy and clear resets every field.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

@SuppressWarnings("unused")
public class HomePlayback extends BaseModel implements Cloneable {
    public int data_showing_type = 0;

    public boolean is_raw_image_data_loading;
    public boolean is_raw_cinema_data_loading;

    public int totalMilliseconds;
    public int totalFrames;
    public int currentMarkMilliseconds;
    public int currentMarkFrame;
    public int startMarkMilliseconds;
    public int startMarkFrame;
    public int endMarkMilliseconds;
    public int endMarkFrame;

    @Override
    public HomePlayback clone() {
        HomePlayback clone_value = null;
        try {
            // Object.clone copies each field; every field declared here is a primitive, so the
            // copy shares none of them with the original.
            clone_value = (HomePlayback) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils.e("HomePlayback", "clone HomePlayback object meet error: " + e.getMessage());
            clone_value = clone();
        }
        return clone_value;
    }

    public void clear() {
        // Set to -1 here while a new instance starts at 0, so a cleared object differs from a
        // fresh one in this field.
        data_showing_type = -1;

        is_raw_image_data_loading = false;
        is_raw_cinema_data_loading = false;

        totalMilliseconds = 0;
        totalFrames = 0;
        currentMarkMilliseconds = 0;
        currentMarkFrame = 0;
        startMarkMilliseconds = 0;
        startMarkFrame = 0;
        endMarkMilliseconds = 0;
        endMarkFrame = 0;
    }

}
