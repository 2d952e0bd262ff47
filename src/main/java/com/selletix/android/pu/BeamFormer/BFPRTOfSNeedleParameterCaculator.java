/*
 * Works out the needle PRT the same way the colour calculator does, but adds the needle
 * adjustment. The ROI bottom is converted with the unzoomed pixel size and the preset bottom with
 * PixelSizeMM. Each is scaled by CQYZ/4, and the larger value is rounded up. Parameter preset time
 * and AdjustmentOfSNeedle are then added. Set the pixel size and preset bottom before calling
 * calculate().
 */
package com.selletix.android.pu.BeamFormer;

import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class BFPRTOfSNeedleParameterCaculator extends BaseBFParameterCalculator {
	private static final String TAG = "BFPRTOfSNeedleParameterCaculator";
	private boolean hasLog = false;
	public BFPRTOfSNeedleParameterCaculator(BeamFormerParameters paras) {
		super(paras);
	}
	
	private double pixelSizeMMWithoutZoomCoef;
	
	public void setPixelSizeMMWithoutZoomCoef(double pixelSizeMMWithoutZoomCoef) {
		this.pixelSizeMMWithoutZoomCoef = pixelSizeMMWithoutZoomCoef;
	}
	
	/**
	 * Depth in mm, converted to pixels against PixelSizeMM in calculate().
	 */
	private double m_PresetColorBottomBorder;
	private int m_PrtOfSNeedle;
	
	@Override
	public void calculate() {
		int currentMode = pIV("SyncMode");
		
		debug("S-----------------------------------------------------------");
		
		debug("current mode = " + currentMode);
		int ctCQYZ = pIV("CQYZ");
		debug("ctCQYZ = " + ctCQYZ);
		// CQYZ 6 gives a factor of 1.5.
		float cqyz = (float) (ctCQYZ*1.0/4.0);
		debug("cqyz = " + cqyz);
		// The int cast truncates: (25+5)/0.3 mm is 100 px, then 150.0 after scaling.
		int bottomBorderColor = (int) ((pDV("RoiMidDepthMM")+ 
				pDV("RoiHalfDepthMM"))/pixelSizeMMWithoutZoomCoef);
		debug("RoiMidDepthMM = " + pDV("RoiMidDepthMM"));
		debug("RoiHalfDepthMM = " + pDV("RoiHalfDepthMM"));
		debug("pixelSizeMMWithoutZoomCoef = " + pixelSizeMMWithoutZoomCoef);
		
		debug("bottomBorderColor = " + bottomBorderColor);
		
		float rvtx = bottomBorderColor*cqyz;
		debug("rvtx = " + rvtx);
		// With both pixel sizes at zero the divisions give Infinity or NaN, and the casts turn
		// them into extreme ints.
		float endDepthPixel = (float) (m_PresetColorBottomBorder/pDV("PixelSizeMM"));
		debug("m_PresetColorBottomBorder = " + m_PresetColorBottomBorder);
		debug("PixelSizeMM = " + pDV("PixelSizeMM"));
		debug("endDepthPixel = " + endDepthPixel);
		
		float rvtxPreset = endDepthPixel*cqyz;
		debug("rvtxPreset = " + rvtxPreset);
		// Whichever bottom border is deeper in scaled pixels sets the PRT base.
		int rvtxC = (int) Math.ceil(Math.max(rvtx, rvtxPreset));
		debug("rvtxC = " + rvtxC);
		// Only the last calculate() result is kept, and the getter returns it.
		this.m_PrtOfSNeedle = rvtxC + pIV("ParaPresetTime") + pIV("AdjustmentOfSNeedle");
		debug("ParaPresetTime = " + pIV("ParaPresetTime"));
		debug("AdjustmentOfC = " + pIV("AdjustmentOfSNeedle"));
		debug("m_PrtOfSNeedle = " + m_PrtOfSNeedle);
		debug("E-----------------------------------------------------------");
	}
	
	public void setPresetColorBottomBorder(double bottom) {
		this.m_PresetColorBottomBorder = bottom;
	}
	
	public int getPrtOfSNeedle() {
		return this.m_PrtOfSNeedle;
	}
	protected void debug(String sMsg) {
		if(hasLog) {
			LogUtils.i(TAG, sMsg);
		}
	}
}
