/*
 * Doppler scale axis codes: Velocity is zero and Frequency is 0x0004.
 */
package com.selletix.android.pu.Stub.Dicom.Define;

public class DopplerScaleType {
	public static final int Velocity = 0x0000;
	public static final int Frequency = 0x0004;
}
