/*
 * Integer codes for the physical unit of a region axis. MCalibrationRegion writes the literals 3
 * (CMUnit) and 4 (SecondsUnit) as axis units.
 */
package com.selletix.android.pu.Stub.Dicom.Define;

public class PhysicalUnit {
	public static final int NoneUnit = 0x0000;
	public static final int PercentUnit = 0x0001;
	public static final int DBUnit = 0x0002;
	public static final int CMUnit = 0x0003;
	public static final int SecondsUnit = 0x0004;
	public static final int HertzUnit = 0x0005;
	public static final int DBPerSecondUnit = 0x0006;
	public static final int CMPerSecondUnit = 0x0007;
	public static final int CM2Unit = 0x0008;
	public static final int CM2PerSecondUnit = 0x0009;
	public static final int CM3Unit = 0x000a;
	public static final int CM3PerSecondUnit = 0x000b;
	public static final int DegreesUnit = 0x000c;
}
