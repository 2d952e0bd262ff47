/*
 * Maps constant names to method-name strings, mostly lowerCamel getters and setters, though the
 * value of IM_ControlInvokeFromGate begins with a capital.
 */
package com.selletix.android.pu.Framework.ID;

//存储图片相应的String名字定义符
public class ImageFunctionName {
	public final static String IM_Mdfcoef = "getMdfcoef";

	public final static String IM_SetAutoFocusPosStatus = "setAutoFocusPosStatus";
	public final static String IM_GetAutoFocusPosStatus = "getAutoFocusPosStatus";
	public final static String IM_GetCurrentFocusPos = "getCurrentFocusPos";
	public final static String IM_ResetDMaxVelCMSGroup = "resetDMaxVelCMSGroup";
	public final static String IM_ResetFocusPosR = "resetFocusPosR";
	/**
	 * The string repeats ROI twice exactly as written.
	 */
	public final static String IM_ResetROIROIRegion = "resetROIROIRegion";
	/**
	 * The constant is spelled GETRealPRF, while its value is getRealPrf.
	 */
	public final static String IM_GETRealPRF = "getRealPrf";
	public final static String IM_SetColorROIRegion = "setColorROIRegion";
	public final static String IM_SetSysModeRegion = "setSysModeRegion";
	public final static String IM_RealPixelSizeMMWithoutZoom = "getRealPixelSizeMMWithoutZoom";
	public final static String IM_GetMPixelSizeSeces = "getMPixelSizeSeces";
	public final static String IM_ControlInvokeFromGate = "ControlInvokeFromGate";
	/**
	 * The string keeps the lowercase m after get exactly as written.
	 */
	public final static String IM_GetmProbeDepthCM = "getmProbeDepthCM";
}
