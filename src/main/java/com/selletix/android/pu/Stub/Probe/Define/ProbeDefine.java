/*
 * Fixed numeric constants: a long serial version value and three float scale factors.
 */
package com.selletix.android.pu.Stub.Probe.Define;

public class ProbeDefine {
    public static final long uid_SerialVersion = 13140520;

    public static final float ProbeRadianBit = 0.006102681f;

    public static final float ProbeAlgledBit = 0.295f;

    public static final float ProbeAlgledBit4 = 0.35f;
}
