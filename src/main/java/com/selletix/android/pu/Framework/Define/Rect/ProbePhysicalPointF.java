/*
 * Mirrors ProbePhysicalPoint field for field, with the line still held as an int. toPointF returns
 * a new copy, so a caller can change the copy without touching this point.
 */
package com.selletix.android.pu.Framework.Define.Rect;

class ProbePhysicalPointF {

	public ProbePhysicalPointF() {
		m_Line = 0;
		m_DepthMM = 0.0;
	}

	public ProbePhysicalPointF(int l, double d) {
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
