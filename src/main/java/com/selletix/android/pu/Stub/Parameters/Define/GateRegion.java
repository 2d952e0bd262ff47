/*
 * Plain mutable holder for a gate scan line and two millimetre depths.
 */
package com.selletix.android.pu.Stub.Parameters.Define;

public class GateRegion {
    public int iGateDScanLine = 0;
    public double dGateDethMM = 0;
    public double dGateOpenDethMM = 0;
}
