/*
 * Keeps a line-by-depth rectangle as a center plus half-extents rather than as edges, so that
 * moving the center or scaling leaves the middle fixed, and it derives the edges, width and height
 * on each read. setAll converts edges into this form, toRegion converts back into a
 * ProbeImageRegion, and the contains overloads test inclusively against the derived edges. scaled
 * changes this object and returns it, not a copy.
 */
package com.selletix.android.pu.Framework.Define.Rect;

public class ProbePhysicalGeometry {
	private int m_MidLine;
	private int m_HalfLines;
	private double m_MidDepthMM;
	private double m_HalfDepthMM;

	public ProbePhysicalGeometry() {
		m_MidLine = 0;
		m_HalfLines = 0;
		m_MidDepthMM = 0;
		m_HalfDepthMM = 0;
	}

	public void setAll(int left, int right, double top, double bottom) {
		// Adding 0.5 before the int cast rounds halves up: left 0, right 5 gives 2.5 + 0.5 = 3.
		m_MidLine = (int) ((left + right) / 2.0f + 0.5f);
		// Integer halving drops an odd remainder: for 0 to 5 the half is 2, so left() and right()
		// return 1 and 5 and width() returns 4, not the edges passed in.
		m_HalfLines = (right - left) / 2;
		m_MidDepthMM = (top + bottom) / 2.0f;
		m_HalfDepthMM = (bottom - top) / 2.0f;
	}

	public final int left() {
		return m_MidLine - m_HalfLines;
	}

	public final int right() {
		return m_MidLine + m_HalfLines;
	}

	public final double top() {
		return m_MidDepthMM - m_HalfDepthMM;
	}

	public final double bottom() {
		return m_MidDepthMM + m_HalfDepthMM;
	}

	public final int width() {
		return m_HalfLines * 2;
	}

	public final double height() {
		return m_HalfDepthMM * 2;
	}

	public ProbePhysicalSize size() {
		return new ProbePhysicalSize(width(), height());
	}

	public void setSize(ProbePhysicalSize size) {
		// An odd width loses one line here, since 7 / 2 = 3 makes width() return 6.
		setHalfWidth(size.width() / 2);
		setHalfHeight(size.height() / 2.0f);
	}

	public final int midX() {
		return m_MidLine;
	}

	public void setMidX(int x) {
		m_MidLine = x;
	}

	public final int halfWidth() {
		return m_HalfLines;
	}

	public void setHalfWidth(int w) {
		m_HalfLines = w;
	}

	public final double midY() {
		return m_MidDepthMM;
	}

	public void setMidY(double y) {
		m_MidDepthMM = y;
	}

	public final double halfHeight() {
		return m_HalfDepthMM;
	}

	public void setHalfHeight(double h) {
		m_HalfDepthMM = h;
	}

	public ProbePhysicalPoint center() {
		return new ProbePhysicalPoint(midX(), midY());
	}

	public void setCenter(ProbePhysicalPoint point) {
		setMidX(point.x());
		setMidY(point.y());
	}

	public void scale(double factor) {
		// The compound assignment casts the product back to int and truncates it, so a half width
		// of 3 scaled by 1.5 becomes 4.
		m_HalfLines *= factor;
		m_HalfDepthMM *= factor;
	}

	public ProbePhysicalGeometry scaled(double factor) {
		scale(factor);
		return this;
	}

	public ProbeImageRegion toRegion() {
		return new ProbeImageRegion(left(), right(), top(), bottom());
	}

	public final boolean contains(int l) {
		return (l >= left()) && (l <= right());
	}

	public final boolean contains(double depth) {
		return (depth >= top()) && (depth <= bottom());
	}

	public final boolean contains(int l, double depth) {
		return contains(l) && contains(depth);
	}

	public final boolean contains(ProbePhysicalPoint point) {
		return contains(point.x(), point.y());
	}

	public final boolean contains(ProbePhysicalLine line) {
		return contains(line.line());
	}

	/**
	 * True only when both the top-left and bottom-right corners of rc lie inside this rectangle,
	 * with edges counted as inside.
	 */
	public final boolean contains(ProbePhysicalGeometry rc) {
		return contains(new ProbePhysicalPoint(rc.left(), rc.top()))
				&& contains(new ProbePhysicalPoint(rc.right(), rc.bottom()));
	}
}
