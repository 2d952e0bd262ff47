/*
 * Maps a CW Doppler sample rate index to its PRF from the static table; calculate() does no work.
 */
package com.selletix.android.pu.BeamFormer;

import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;

public class CWDPRFCalculator extends BaseBFParameterCalculator {
	private double m_PRF = 1000;
	
	public CWDPRFCalculator(BeamFormerParameters paras) {
		super(paras);	
	}
	
	/**
	 * Index 2 gives 10000; -1 or anything from 13 up resets to 1000.
	 */
	public void setCWDSampleRate(int i) {
		if(i >= 0 && i < BaseBFStaticParameters.m_CWDSampleRateValues.length) {
			m_PRF = BaseBFStaticParameters.m_CWDSampleRateValues[i];
		}else {
			m_PRF = 1000;
		}		
	}
	
	public double getM_PRF() {
		return m_PRF;
	}
	
	@Override
	public void calculate() {		

	}
}
