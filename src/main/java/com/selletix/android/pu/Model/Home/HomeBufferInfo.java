/*
 * Buffer size held both as a frame count and as milliseconds; the two are set independently, not
 * derived from each other.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

public class HomeBufferInfo extends BaseModel {
    public int bufferFrames;
    public int bufferMilliseconds;
}
