/*
 * Holds one byte array per bar (gray, cwd_gray, pw_gray, m_gray, color, cpa, dpdColor,
 * sneedleColor) with a show flag for each, plus color_top and color_bottom with their own
 * showColorTopBottom flag; it has no behaviour.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

public class HGrayColorBar extends BaseModel {
    public byte[] cpaData;
    public byte[] dpdColorData;
    public byte[] grayData;
    public byte[] cwd_grayData;
    public byte[] pw_grayData;
    public byte[] m_grayData;
    public byte[] colorData;
    public byte[] sneedleColorData;

    public float color_top;
    public float color_bottom;

    public boolean showMGrayBar;
    public boolean showCpaBar;
    public boolean showDpdColorBar;
    public boolean showColorBar;
    public boolean showGrayBar;
    public boolean showCWDGrayBar;
    public boolean showPWGrayBar;
    public boolean showSNeedleColorBar;
    public boolean showColorTopBottom;
}
