/*
 * Flat data holder for the home screen state: view scale and offsets as percentages, saved-picture
 * and screenshot settings, overlay flags, the left and right parameter units, probe data and a
 * rectangle. Every object field starts null and nothing here fills it, so readers must check for
 * null before use.
 */
package com.selletix.android.pu.Model.Home;

import android.graphics.PointF;

import com.selletix.android.pu.Model.Home.Biopsy.BiopsyModel;

public class HomeViewModelSerialization {
    /**
     * scale starts at 1 and both offsets at 0, which leaves the view unzoomed and unshifted.
     */
    public float scale = 1.f,left_percent = 0.f,top_percent = 0.f;
    public boolean savedPictureContainProbeInfo,supportShowFPS,supportDynamicRangeChange;
    public float savedPictureTextSize;
    public int savedPicturesAddTop;
    public int screenshotAreas;
    public String currentFPS,savedHospital,DICOM_SOPInstanceID;

    public boolean showCenterLine = false,showSupperNeedle = false,showAutoEFGroup = false,showBiopsyView = false,showRTIMT = false;
    public boolean showSonoCpi = false,showSonoMSK = false;

    public boolean showSNeedle = false;
    public BiopsyModel biopsyModel = null;

    public PointF measureResultLocation = null;

    public HomeParameterOB homeParameterOB = null;
    public HomeUltraParaUnit homeUltraParaUnitLT = null, homeUltraParaUnitRT = null;
    public HomeMultiBShowControl homeMultiBShowControl = null;
    /**
     * ob_left, ob_top, ob_rigth and ob_bottom are a rectangle's edges as ints, and all are 0 until
     * set.
     */
    public int ob_left = 0,ob_top = 0,ob_rigth = 0,ob_bottom = 0;
    public int mode = 0;
    public boolean isChinaUI = false;
    public boolean lineDensity = true;
    public HomeProbe homeProbe = null;
    public HomeProbeInfo homeProbeInfo = null;
}
