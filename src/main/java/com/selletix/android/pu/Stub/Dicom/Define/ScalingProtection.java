/*
 * Flag values for scaling protection; Protected uses bit 0x0002.
 */
package com.selletix.android.pu.Stub.Dicom.Define;

public class ScalingProtection {
	public static final int NotProtected = 0x0000;
	public static final int Protected = 0x0002;
}
