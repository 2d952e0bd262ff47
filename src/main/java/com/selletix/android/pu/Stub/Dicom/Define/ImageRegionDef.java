/*
 * Collects rectangles in insertion order; they accumulate until clearImageRegions empties the
 * list.
 */
package com.selletix.android.pu.Stub.Dicom.Define;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class ImageRegionDef {
	private List<Rect> m_RectList = null;

	public ImageRegionDef() {
		m_RectList = new ArrayList<Rect>();
	}

	public void addImageRegion(int nLeft, int nRight, int nTop, int nBottom) {
		Rect rect = new Rect(nLeft, nRight, nTop, nBottom);
		m_RectList.add(rect);
	}

	/**
	 * Returns the live list itself, so later adds and clears show through it.
	 */
	public List<Rect> getImageRegions() {
		return m_RectList;
	}

	public void clearImageRegions() {
		m_RectList.clear();
	}
}
