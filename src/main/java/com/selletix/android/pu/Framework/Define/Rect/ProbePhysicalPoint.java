/*
 * Holds one position as an integer line index (x) and a double depth (y). rx and ry return the
 * same values as x and y, and toPointF copies both into a new ProbePhysicalPointF.
 */
package com.selletix.android.pu.Framework.Define.Rect;

/**
 * 坐标点类
 */
public class ProbePhysicalPoint {

	public ProbePhysicalPoint() {
		m_Line = 0;
		m_DepthMM = 0.0;
	}

	public ProbePhysicalPoint(int l, double d) {
		m_Line = l;
		m_DepthMM = d;
	}

	public final int x() {
		return m_Line;
	}

	public void setX(int l) {
		m_Line = l;
	}

	public final double y() {
		return m_DepthMM;
	}

	public void setY(double d) {
		m_DepthMM = d;
	}

	public final int rx() {
		return m_Line;
	}

	public final double ry() {
		return m_DepthMM;
	}

	public ProbePhysicalPointF toPointF() {
		return new ProbePhysicalPointF(m_Line, m_DepthMM);
	}

	private int m_Line;
	private double m_DepthMM;
}
