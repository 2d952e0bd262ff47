/*
 * Works out the Doppler PRT from the sample gate depth. The depth is the Doppler start depth plus
 * the sample volume size picked by index from the static table. It is converted to pixels and
 * scaled by CQYZ/4, then rounded up. The inner holder adds preset time and the D adjustment to
 * that result.
 */
package com.selletix.android.pu.BeamFormer;

import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class BFPRTOfDParameterCaculator extends BaseBFParameterCalculator {
	private static final String TAG = "BFPRTOfDParameterCaculator";
	private boolean hasLog = false;
	private int prtOfD;
	
	public BFPRTOfDParameterCaculator(BeamFormerParameters paras) {
		super(paras);
	}

	@Override
	public void calculate() {
		debug("calculate() start **********************************");
		int sampleVolIdx = pIV("SampleVolume");
		debug(String.format("SampleVolume = %d", pIV("SampleVolume")));
		double sampleVolMM = 0;
		// An index outside the table leaves the volume at 0 mm instead of throwing.
		if(sampleVolIdx >= 0 && sampleVolIdx < BaseBFStaticParameters.dopplerVolMMs().length) {
			sampleVolMM = BaseBFStaticParameters.dopplerVolMMs()[sampleVolIdx];
		}
		debug(String.format("volumeDepth = %f", sampleVolMM));
		double startLineMM = pDV("DopplerStartDepthMM");
		debug(String.format("dopplerStartDepthMM = %f", startLineMM));
		double pixelSizeMM = pDV("PixelSizeMM");
		// Truncated to whole pixels: start 20 mm plus volume index 2 (3 mm) at 0.1 mm per pixel
		// gives 230.
		int sampleLine = (int) ( ( startLineMM + sampleVolMM ) / pixelSizeMM);
		debug(String.format("pixelSizeMM = %f, sampleDepth = %d", pixelSizeMM, sampleLine));
		
		int currentMode = pIV("SyncMode");
		int ctCQYZ = pIV("CQYZ");
		debug(String.format("current mode = %d, CQYZ = %d, controltable CQYZ = %d", 
				currentMode, pIV("CQYZ"), ctCQYZ));
		
		float cqyz = (float) (ctCQYZ*1.0/4.0);
		debug(String.format("cqyz = %f", cqyz));
		// Rounded up after scaling, so 230 pixels with CQYZ 8 gives ceil(460.0) = 460.
		int rvtxD = (int) Math.ceil(sampleLine*cqyz);
		
		debug(String.format("rvtxD = %d, ParaPresetTime = %d, AdjustmentOfD = %d",
				rvtxD, pIV("ParaPresetTime"), pIV("AdjustmentOfD")));
		this.prtOfD = new BFPRTOfDParameter(rvtxD,
				pIV("ParaPresetTime"), pIV("AdjustmentOfD")).prtOfD();
		debug(String.format("prtOfD = %d", this.prtOfD));
		
		debug("calculate() stop **********************************");
	}
	
	public int getPrtOfD() {
		return this.prtOfD;
	}

	protected void debug(String sMsg) {
		if(hasLog) {
			LogUtils.i(TAG, sMsg);
		}
	}
	
	/**
	 * Inner, non-static holder that sums its three inputs once in the constructor.
	 */
	class BFPRTOfDParameter {
		private int m_PrtOfD;
		public BFPRTOfDParameter(int rvtxD, int parameterPresetTime, int adjustmentOfD) {
			m_PrtOfD = rvtxD + parameterPresetTime + adjustmentOfD;
		}
		
		public int prtOfD() {
			return this.m_PrtOfD;
		}
	}

}
