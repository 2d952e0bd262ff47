/*
 * Result of the ROI step: two integer flags that default to 0, and a saved-ROI center, begin/end
 * rows and frame counter that default to -1.
 */
package com.selletix.android.pu.Stub.ImageDataStub.RTImt;

public class RTImtRoiOutputData {
    /**
     * 是否使用了保存的roi
     */
    public int use_still_roi = 0;
    public int change_still_roi = 0;
    public int x_center_still = -1;
    public int y_begin_still = -1;
    public int y_end_still = -1;
    public int num_frames_since_still = -1;
}
