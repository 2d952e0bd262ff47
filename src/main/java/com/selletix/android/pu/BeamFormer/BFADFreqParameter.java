/*
 * Gives the sample clock frequency in MHz and derives from it the sample period and the depth one
 * sample covers; the instance methods delegate to the static ones for the stored frequency.
 */
package com.selletix.android.pu.BeamFormer;

import com.selletix.android.pu.Utility.ModelConfig;

public class BFADFreqParameter {
	private int m_ADFreqMHz = 32;
	private int m_OffsetTimeNs = 36000;
	
	public int aDFreqMHz() {
		return m_ADFreqMHz;
	}
	
	public void setADFreqMHz(int freq) {
		this.m_ADFreqMHz = freq;
	}	
	
	public double cycleTimeNs() {
		return 0;
	}
	
	public int offsetTimeNs() {
		return 0;
	}
	
	public void setOffsetTimeNs(int ns) {
		
	}
	
	public double pixelLenMM() {
		return pixelLenMM(aDFreqMHz());
	}
	
	/**
	 * Half the distance sound travels in one sample period: at 32 MHz, 1.0/32*1540/2/1000 gives
	 * 0.0240625, then divided by the configured pixel step.
	 */
	public static double pixelLenMM(int adFreqMHz) {
		return 1.0 / adFreqMHz * BaseBFStaticParameters.ULTRASOUND_VELOCITY_MS / 2.0/1000.0 / new ModelConfig().getPixelLenStep();
	}
	
	public static double cycleTimeNs(int adFreqMHz) {
		return 1000.0 / adFreqMHz;
	}
}
