package com.selletix.android.pu.Stub.Dicom.Define;

/**
 * Codes are written in hex and do not run without gaps: 0x0009 is unused, and OtherType's 0x00012
 * equals 0x12 (18). MCalibrationRegion writes TissueType as the literal 1, so that value must stay
 * fixed.
 */
public class DataType {
	public static final int NoneType = 0x0000;               /* none type                   */
	public static final int TissueType = 0x0001;             /* Tissue image                */
	public static final int ColorFlowType = 0x0002;          /* ColorFlow image             */
	public static final int PWDopplerType = 0x0003;          /* PW Doppler                  */
	public static final int CWDopplerType = 0x0004;			/* CW Doppler                  */
	public static final int DopplerMeanTraceType	= 0x0005;         /* Doppler mean trace data     */
	public static final int DopplerModeTraceType  = 0x0006;         /* Doppler mode trace data     */
	public static final int DopplerMaxTraceType   = 0x0007;         /* Doppler max trace data      */
	public static final int VolumeTraceType       = 0x0008;         /* Volume data                 */
	public static final int ECGTraceType          = 0x000a;         /* ECG trace data              */
	public static final int PulseTraceType        = 0x000b;         /* Pulse trace data            */
	public static final int PhonocardiogramTraceType    = 0x000c;   /* Phonocardiogram trace data  */
	public static final int GraybarType         = 0x000d;           /* graybar                     */
	public static final int ColorbarType        = 0x000e;           /* colorbar                    */
	public static final int IntegratedBackscatterType   = 0x000f;   /* Integrated Backscatter data */
	public static final int AreaTraceType   = 0x0010;               /* Area trace data             */
	public static final int AreaDifferentialType = 0x0011;          /* Area differential trace data */
	public static final int OtherType = 0x00012;
}
