/*
 * Stores a scan region whose horizontal extent is integer line indices and whose vertical extent
 * is a double depth, and tests lines, depths, points and ProbePhysicalLine objects against it.
 * ProbePhysicalGeometry.toRegion builds instances from its center-and-half-size form, and nothing
 * here requires left to be at most right or top at most bottom.
 */
package com.selletix.android.pu.Framework.Define.Rect;

import com.selletix.android.pu.Utils.Helper.ChangedUtils;

/**
 扫描范围边界类
 */
class ProbeImageRegion {

	public ProbeImageRegion() {
		m_Left = 0;
		m_Right = 0;
		m_Top = 0.0;
		m_Bottom = 0.0;
	}

	public ProbeImageRegion(int l, int r, double t, double b) {
		m_Left = l;
		m_Right = r;
		m_Top = t;
		m_Bottom = b;
	}

	public void setAll(int l, int r, double t, double b) {
		m_Left = l;
		m_Right = r;
		m_Top = t;
		m_Bottom = b;
	}

	public final int left() {
		return m_Left;
	}

	public void setLeft(int l) {
		m_Left = l;
	}

	public final int right() {
		return m_Right;
	}

	public void setRight(int r) {
		m_Right = r;
	}

	public final int width() {
		return m_Right - m_Left;
	}

	public final double top() {
		return m_Top;
	}

	public void setTop(double t) {
		m_Top = t;
	}

	public final double bottom() {
		return m_Bottom;
	}

	public final double height() {
		return m_Bottom - m_Top;
	}

	/**
	 * Width is halved with integer division and height with double division: left 0, right 5 gives
	 * x 2, while top 10.0, bottom 20.0 gives an exact y of 15.0.
	 */
	public ProbePhysicalPoint center() {
		return new ProbePhysicalPoint(m_Left + width() / 2, m_Top + height()
				/ 2);
	}

	public void setBottom(double b) {
		m_Bottom = b;
	}

	/**
	 * Both edges count as inside.
	 */
	public final boolean contains(int line) {
		return (line >= m_Left) && (line <= m_Right);
	}

	/**
	 * Java picks this overload over contains(int) only when the argument's static type is double,
	 * so an int depth passed here would be tested as a line.
	 */
	public final boolean contains(double depth) {
		return (depth >= m_Top) && (depth <= m_Bottom);
	}

	public final boolean contains(int line, double depth) {
		return contains(line) && contains(depth);
	}

	/**
	 * The point's x is read as a line and its y as a depth.
	 */
	public final boolean contains(ProbePhysicalPoint point) {
		return contains(point.x(), point.y());
	}

	public final boolean contains(ProbePhysicalLine line) {
		return contains(line.line());
	}

	public void setValidate(int line) {
		validated(line);
	}

	public final int validated(int line) {
		return ChangedUtils.qBound(left(), line, right());
	}

	public void setValidate(double depth) {
		validated(depth);
	}

	public final double validated(double depth) {
		return ChangedUtils.qBound(top(), depth, bottom());
	}

	public void validate(int line, double depth) {
		setValidate(line);
		setValidate(depth);
	}

	public void validate(ProbePhysicalLine line) {

	}

	public void validate(ProbePhysicalPoint point) {

	}

	private int m_Left;
	private int m_Right;
	private double m_Top;
	private double m_Bottom;

}
