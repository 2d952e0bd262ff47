/*
 * Serializable record of one measurement for drawing: a 4096-float coordinate buffer, 8 indices, a
 * four-value ROI rectangle, and upper and lower mean, max, standard deviation, frame and six-value
 * results. curImtIndex starts at -1 and isManual starts false.
 */
package com.selletix.android.pu.Stub.ImageDataStub.RTImt;

import java.io.Serializable;

public class RTImtDrawData implements Serializable {
    public float[] coord_list = new float[4096];
    public int[] index_list = new int[8];
    public float[] roiRect = new float[4];
    public float upMeanImt;
    public float downMeanImt;
    public float downMaxImt;
    public float upMaxImt;
    public float upSdImt;
    public float downSdImt;
    public long time;
    public float upFrameImt;
    public float downFrameImt;
    public boolean isManual = false;
    public int curImtIndex = -1;
    public float[] upSixImt = new float[6];
    public float[] downSixImt = new float[6];
}
