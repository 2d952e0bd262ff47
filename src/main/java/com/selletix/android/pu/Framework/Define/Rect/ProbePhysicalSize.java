/*
 * Stores an integer width in lines and a double height, plus two helpers that apply
 * ChangedUtils.qBound to each dimension of a value size, with a min and a max size.
 */
package com.selletix.android.pu.Framework.Define.Rect;

import com.selletix.android.pu.Utils.Helper.ChangedUtils;

/**
 * 尺寸类
 */
public class ProbePhysicalSize {

	public ProbePhysicalSize() {
		m_Width = 0;
		m_Height = 0;
	}

	public ProbePhysicalSize(int w, double h) {
		m_Width = w;
		m_Height = h;
	}

	public final int width() {
		return m_Width;
	}

	public void setWidth(int width) {
		m_Width = width;
	}

	public final double height() {
		return m_Height;
	}

	public void setHeight(double height) {
		m_Height = height;
	}

	/**
	 * Reads only its arguments, not this instance, and leaves value unchanged by building a new
	 * size from the bounded width and height.
	 */
	public ProbePhysicalSize newBound(ProbePhysicalSize min,
			ProbePhysicalSize value, ProbePhysicalSize max) {
		int w = value.width();
		double h = value.height();

		w = ChangedUtils.qBound(min.width(), w, max.width());
		h = ChangedUtils.qBound(min.height(), h, max.height());
		return new ProbePhysicalSize(w, h);
	}

	/**
	 * Writes the bounded width and height back into value itself, so the caller's object changes
	 * and this instance is not involved.
	 */
	public void setBound(ProbePhysicalSize min, ProbePhysicalSize value,
			ProbePhysicalSize max) {
		value.setWidth(ChangedUtils.qBound(min.width(), value.width(),
				max.width()));
		value.setHeight(ChangedUtils.qBound(min.height(), value.height(),
				max.height()));
	}

	private int m_Width;
	private double m_Height;
}
