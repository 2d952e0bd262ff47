/*
 * Holds one detected box in scaled-frame pixels, conf and nameid, plus the box as fractions set by
 * SonoAV; isArtery is true for nameid 0.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoAV;

import java.io.Serializable;

public class SonoAVRawResult implements Serializable {
    public int x;
    public int y;
    public int w;
    public int h;
    public float conf;
    public int nameid;

    public float xf;
    public float yf;
    public float wf;
    public float hf;

    public boolean isArtery(){
        return nameid==0;
    }
}
