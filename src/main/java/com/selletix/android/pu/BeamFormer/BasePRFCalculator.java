/*
 * Keeps the PRF list for the current probe and PRF type, a selected index and the PRT derived from
 * it. It also keeps a depth-limited PRT. Selecting an index reloads the list, clamps the index,
 * sets the PRF and recomputes the PRT in nanoseconds. Subclasses can override the empty
 * sendDepthPrt() hook, which runs after either PRT changes. The effective PRT is the larger of the
 * two.
 */
package com.selletix.android.pu.BeamFormer;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Stub.Parameters.Define.ParameterDefine;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utility.Util;

public class BasePRFCalculator extends BaseBFParameterCalculator {
	protected int m_PrfIndex;
	protected int[] m_PrfList;
	protected double m_Prt;
	protected double m_DepthPrt = 0;
	protected double m_Prf;

	protected int m_CurrentPrfType;
	
	public BasePRFCalculator(BeamFormerParameters paras, int prfType) {
		super(paras);
		this.m_CurrentPrfType = prfType;
	}

	@Override
	public void calculate() {

	}

	public double getPrfIndex() {
		return m_PrfIndex;
	}

	protected ProbeStruct probeDataInfo() {
		return ControlStub.ControlStubInterface().getProbeParas().getProbePara();
	}
	
	public void updatePrfList() {
		String probe = probeDataInfo().name();
		if(m_CurrentPrfType <= 0 || m_CurrentPrfType >= ParameterDefine.getPrfHz(probe, m_CurrentPrfType).length)
			return;
		
		m_PrfList = ParameterDefine.getPrfHz(probe, m_CurrentPrfType);
	}

	public void setPrfIndex(int index) {
		m_PrfList = ParameterDefine.getPrfHz(probeDataInfo().name(), m_CurrentPrfType);
		// Clamped to the list: index 10 on eight entries gives 7, and -3 gives 0.
		m_PrfIndex = Math.max(0, Math.min(index, m_PrfList.length - 1));
		m_Prf = m_PrfList[m_PrfIndex];
		calcPrt();
	}

	/**
	 * Returns the first index whose PRF exceeds prf, or the last index if none do; list
	 * {1000,2000,4000} gives 1 for 1500 and 2 for 5000.
	 */
	public int getPrfIndex(double prf) {
		m_PrfList = ParameterDefine.getPrfHz(probeDataInfo().name(), m_CurrentPrfType);
		int index = 0;
		for (int i = 0; i < m_PrfList.length; i++) {
			if (m_PrfList[i] > prf) {
				index = i;
				break;
			}

			index = i;
		}

		return index;
	}
	
	public void setDepthPrt(double depthPrt) {
		this.m_DepthPrt = depthPrt;		
		sendDepthPrt();
	}
	
	public void calcPrt() {
		if(!Util.isEqual(m_Prf, 0d)) {
			// Nanoseconds: 4000 Hz gives 1e9/4000 = 250000 ns. A zero PRF leaves the old PRT.
			m_Prt = Math.pow(10, 9) / m_Prf;
			sendDepthPrt();
		}
	}
	
	public double realPrt() {
		return m_Prt > m_DepthPrt? m_Prt: m_DepthPrt;
	}
	
	/**
	 * Inverse of realPrt(); 0 when both PRTs are zero.
	 */
	public double realPrf() {
		double real_prt = realPrt();
		if (Util.isEqual(real_prt, 0d)) {
			return 0;
		}
		return Math.pow(10, 9) / real_prt;
	}
	
	public void sendDepthPrt() {
	}

	/**
	 * Returns the first index whose PRT is shorter than the depth PRT, or the last index if every
	 * entry passes; 0 for an empty list.
	 */
	public int prfListMaxIndex() {
		int index = m_PrfList.length - 1;
		
		if (m_PrfList.length == 0) {
			return 0;
		}
		
		for (int i = 0; i < m_PrfList.length; i++) {
			if (!isPrfIndexAdjustable(i)) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	protected boolean isPrfIndexAdjustable(int index) {
		if (index >=0 && index < m_PrfList.length) {
			return isPrfAdjustable(m_PrfList[index]);
		}
		
		return false;
	}
	
	/**
	 * With a depth PRT of 300000 ns, 4000 Hz (250000 ns) fails and 2000 Hz (500000 ns) passes.
	 */
	protected boolean isPrfAdjustable(int prf) {
		double prt_ns = Math.pow(10, 9)/prf;
		
		if (prt_ns < m_DepthPrt) {
			return false;
		}
		
		return true;
	}
}
