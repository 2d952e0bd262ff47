/*
 * Works out the colour-mode PRT from the shared beamformer parameters. The ROI bottom depth and
 * the preset colour bottom depth are each turned into pixels, scaled by CQYZ/4, and the larger is
 * rounded up. Parameter preset time and the C adjustment are then added. Both setters must be
 * called before calculate(), since it reads their fields, and getPrtOfC() returns only the last
 * computed value.
 */
package com.selletix.android.pu.BeamFormer;

import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class BFPRTOfCParameterCaculator extends BaseBFParameterCalculator {
	private static final String TAG = "BFPRTOfCParameterCaculator";
	/**
	 * Logging in debug() stays off unless this flag is changed.
	 */
	private boolean hasLog = false;
	public BFPRTOfCParameterCaculator(BeamFormerParameters paras) {
		super(paras);
	}
	
	private double pixelSizeMMWithoutZoomCoef;
	
	public void setPixelSizeMMWithoutZoomCoef(double pixelSizeMMWithoutZoomCoef) {
		this.pixelSizeMMWithoutZoomCoef = pixelSizeMMWithoutZoomCoef;
	}
	
	private double m_PresetColorBottomBorder;
	private int m_PrtOfC;
	
	@Override
	public void calculate() {
		int currentMode = pIV("SyncMode");
		
		debug("S-----------------------------------------------------------");
		
		debug("current mode = " + currentMode);
		int ctCQYZ = pIV("CQYZ");
		debug("ctCQYZ = " + ctCQYZ);
		// Control value over four: CQYZ 8 gives a factor of 2.0.
		float cqyz = (float) (ctCQYZ*1.0/4.0);
		debug("cqyz = " + cqyz);
		// The pixel count is cut off by the int cast; a zero pixel size gives Infinity, which
		// casts to Integer.MAX_VALUE.
		int bottomBorderColor = (int) ((pDV("RoiMidDepthMM")+ 
				pDV("RoiHalfDepthMM"))/pixelSizeMMWithoutZoomCoef);
		debug("RoiMidDepthMM = " + pDV("RoiMidDepthMM"));
		debug("RoiHalfDepthMM = " + pDV("RoiHalfDepthMM"));
		debug("pixelSizeMMWithoutZoomCoef = " + pixelSizeMMWithoutZoomCoef);
		
		debug("bottomBorderColor = " + bottomBorderColor);
		
		float rvtx = bottomBorderColor*cqyz;
		debug("rvtx = " + rvtx);
		// The preset depth uses the zoomed PixelSizeMM, not the unzoomed size used for the ROI.
		float endDepthPixel = (float) (m_PresetColorBottomBorder/pDV("PixelSizeMM"));
		debug("m_PresetColorBottomBorder = " + m_PresetColorBottomBorder);
		debug("PixelSizeMM = " + pDV("PixelSizeMM"));
		debug("endDepthPixel = " + endDepthPixel);
		
		float rvtxPreset = endDepthPixel*cqyz;
		debug("rvtxPreset = " + rvtxPreset);
		// Example: ROI 30+10 mm at 0.2 mm is 200 px, times 2 is 400; preset 50 mm at 0.25 mm is
		// also 400; ceil gives 400.
		int rvtxC = (int) Math.ceil(Math.max(rvtx, rvtxPreset));
		debug("rvtxC = " + rvtxC);
		this.m_PrtOfC = rvtxC + pIV("ParaPresetTime") + pIV("AdjustmentOfC");
		debug("ParaPresetTime = " + pIV("ParaPresetTime"));
		debug("AdjustmentOfC = " + pIV("AdjustmentOfC"));
		debug("m_PrtOfC = " + m_PrtOfC);
		debug("E-----------------------------------------------------------");
	}
	
	public void setPresetColorBottomBorder(double bottom) {
		this.m_PresetColorBottomBorder = bottom;
	}
	
	public int getPrtOfC() {
		return this.m_PrtOfC;
	}
	protected void debug(String sMsg) {
		if(hasLog) {
			LogUtils.i(TAG, sMsg);
		}
	}
}
