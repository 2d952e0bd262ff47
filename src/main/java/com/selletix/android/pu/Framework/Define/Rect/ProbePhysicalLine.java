/*
 * Wraps a single scan line index, which the region and geometry contains overloads test against
 * their horizontal extent.
 */
package com.selletix.android.pu.Framework.Define.Rect;

/**
 * 操作偏转线的类
 */
class ProbePhysicalLine {
	public ProbePhysicalLine() {
		m_Line = 0;
	}

	public ProbePhysicalLine(int l) {
		m_Line = l;
	}

	public final int line() {
		return m_Line;
	}

	public void setLine(int l) {
		m_Line = l;
	}

	private int m_Line;
}
