/*
 * Scroll behaviour codes; SweepingThenScrolling (0x18) is the Scrolling and Sweeping bits OR-ed
 * together.
 */
package com.selletix.android.pu.Stub.Dicom.Define;

public class ScrollingRegion {
	public static final int Unspecified = 0x0000;
	public static final int Scrolling = 0x0008;
	public static final int Sweeping = 0x0010;
	public static final int SweepingThenScrolling = 0x0018;
}
