/*
 * Two codes that rank a region's priority, with high as zero.
 */
package com.selletix.android.pu.Stub.Dicom.Define;

public class RegionPriority {
	public static final int HighPriority = 0x0000;
	public static final int LowPriority = 0x0001;
}
