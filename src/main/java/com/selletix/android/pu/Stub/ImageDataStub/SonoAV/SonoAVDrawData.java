/*
 * Holds one frame's result count, boxes and buffer time for drawing and serialization.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoAV;

import java.io.Serializable;

public class SonoAVDrawData implements Serializable {
    public int count = 0;
    public SonoAVRawResult[] rawResults;
    // 数据所处时间
    public long time;
}
