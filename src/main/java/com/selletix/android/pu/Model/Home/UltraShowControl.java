/*
 * Holds visibility flags for the image screen's overlays and views, and every flag starts false.
 * set copies each flag from another instance in place, so code holding a reference to this object
 * sees the change without swapping objects. HomeUltraParaUnit owns one of these and copies it
 * through this set.
 */
package com.selletix.android.pu.Model.Home;

public class UltraShowControl {
    public boolean showModeMView;
    public boolean showMScanLine;
    public boolean showModeDView;
    public boolean showCenterLine;
    public boolean showSuperNeedle;
    public boolean showAutoEFGroup;
    public boolean showArteryVein;
    public boolean showMeasureView;
    public boolean showColorROI;
    public boolean showPWSamplingGate;
    public boolean showPWAdjustAngleView;
    public boolean showAutoBladderGroup;
    public boolean showBLineseView;
    public boolean showBiopsyView = false;
    public boolean isShoweVolumeFlowAreaSelectView = false;
    public boolean showRTIMT = false;
    public boolean showSNeedleView = false;
    public boolean showSonoCpiView = false,showSonoMSKView = false;

    /**
     * Copies each declared flag one by one, so a flag added to the class must also be added here,
     * or copies will keep its old value.
     */
    public void set(UltraShowControl o){
        this.showModeMView = o.showModeMView;
        this.showMScanLine = o.showMScanLine;
        this.showModeDView = o.showModeDView;
        this.showCenterLine = o.showCenterLine;
        this.showSuperNeedle = o.showSuperNeedle;
        this.showAutoEFGroup = o.showAutoEFGroup;
        this.showArteryVein = o.showArteryVein;
        this.showMeasureView = o.showMeasureView;
        this.showColorROI = o.showColorROI;
        this.showPWSamplingGate = o.showPWSamplingGate;
        this.showPWAdjustAngleView = o.showPWAdjustAngleView;
        this.showAutoBladderGroup = o.showAutoBladderGroup;
        this.showBLineseView = o.showBLineseView;
        this.showBiopsyView = o.showBiopsyView;
        this.isShoweVolumeFlowAreaSelectView = o.isShoweVolumeFlowAreaSelectView;
        this.showRTIMT = o.showRTIMT;
        this.showSNeedleView = o.showSNeedleView;
        this.showSonoCpiView = o.showSonoCpiView;
        this.showSonoMSKView = o.showSonoMSKView;
    }
}
