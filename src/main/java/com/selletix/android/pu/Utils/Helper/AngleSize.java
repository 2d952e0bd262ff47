/*
 * Plain mutable holder of four float values, a probe angle and a probe radian value, each paired
 * with its own bit value; all start at 0 and change only through the setters or the four-argument
 * constructor.
 */
package com.selletix.android.pu.Utils.Helper;

public class AngleSize {
	// 扫描角位数
	float m_fProbeAngleBit = 0;
	// 扫描角
	float m_fProbeAngle = 0;
	// 扫描半径位数
	float m_fProbeRadianBit = 0;
	// 扫描半径
	float m_fProbeRadian = 0;

	public float getM_fProbeAngleBit() {
		return m_fProbeAngleBit;
	}

	public void setM_fProbeAngleBit(float m_fProbeAngleBit) {
		this.m_fProbeAngleBit = m_fProbeAngleBit;
	}

	public float getM_fProbeAngle() {
		return m_fProbeAngle;
	}

	public void setM_fProbeAngle(float m_fProbeAngle) {
		this.m_fProbeAngle = m_fProbeAngle;
	}

	public float getM_fProbeRadianBit() {
		return m_fProbeRadianBit;
	}

	public void setM_fProbeRadianBit(float m_fProbeRadianBit) {
		this.m_fProbeRadianBit = m_fProbeRadianBit;
	}

	public float getM_fProbeRadian() {
		return m_fProbeRadian;
	}

	public void setM_fProbeRadian(float m_fProbeRadian) {
		this.m_fProbeRadian = m_fProbeRadian;
	}

	public AngleSize() {

	}

	/**
	 * Arguments follow field order: angle bit, angle, radian bit, radian. All four are floats, so
	 * passing them in the wrong order swaps values without any error.
	 */
	public AngleSize(float m_fProbeAngleBit, float m_fProbeAngle, float m_fProbeRadianBit, float m_fProbeRadian) {
		this.m_fProbeAngleBit = m_fProbeAngleBit;
		this.m_fProbeAngle = m_fProbeAngle;
		this.m_fProbeRadianBit = m_fProbeRadianBit;
		this.m_fProbeRadian = m_fProbeRadian;
	}

}
