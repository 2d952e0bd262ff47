/*
 * Serializable result of one detection: the frame time used for playback matching, plus labels,
 * center points and curves, all empty by default.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoMSK;

import java.io.Serializable;
import java.util.ArrayList;

public class SonoMSKDrawData implements Serializable {

    public long time;

    public String[] labels = {};

    public float[] centerPoints = {};

    public ArrayList<float[]> curves = new ArrayList<>();
}
