/*
 * Input for one measurement call: an image byte array with its width and height, plus a bounding
 * box given as upper, lower, left and right edges.
 */
package com.selletix.android.pu.Stub.ImageDataStub.RTImt;

public class RTImtMeasureInputData {
    public byte[] imgin;
    public int height;
    public int width;

    public int upper_bbox_y;
    public int lower_bbox_y;
    public int left_bbox_x;
    public int right_bbox_x;

    public void setValues(RTImtMeasureInputData that){
    }
}
