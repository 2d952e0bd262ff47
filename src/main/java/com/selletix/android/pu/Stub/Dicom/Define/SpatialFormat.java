/*
 * Codes for a region's spatial layout; MCalibrationRegion passes 1 (TwoDFormat) or 2
 * (MModeFormat).
 */
package com.selletix.android.pu.Stub.Dicom.Define;

public class SpatialFormat {
	public static final int NoneFormat = 0x0000;
	public static final int TwoDFormat = 0x0001;
	public static final int MModeFormat = 0x0002;
	public static final int SpectralFormat = 0x0003;
	public static final int WaveFormFormat = 0x0004;
	public static final int GraphicsFormat = 0x0005;
}
