/*
 * Plain mutable holder pairing half and mid lines with millimetre depths.
 */
package com.selletix.android.pu.Stub.Parameters.Define;

public class RoiRegion {

    public int iHalfLine = 0;
    public int iMidLine = 0;

    public double dHalfDepthMM = 0;
    public double dMidDepthMM = 0;
}
