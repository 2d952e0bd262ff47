package com.selletix.android.pu.Stub.ImageDataStub;

/**
 * Result of the OB auto measurements (BPD/HC, FHL, AC), filled by the native measure calls. The
 * four points are pixel positions in the analysed image: a line uses points 3 and 4, an ellipse
 * all four.
 */
public class SonoOBResult {
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public float x3;
    public float y3;
    public float x4;
    public float y4;
}
