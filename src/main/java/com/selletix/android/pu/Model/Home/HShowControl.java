/*
 * Flat set of visibility and state flags for the home screen's panels, indicators and buttons,
 * with no methods; callers read and write the fields directly, and unlike HomeColorROI or HomeDeep
 * there is no set() to copy one instance into another. Every flag starts false except
 * showUltraGestureView and showButtonSonoCalc, which start true; the flags from showSNeedleButton
 * on spell out their defaults, and the rest rely on Java's false default.
 */
package com.selletix.android.pu.Model.Home;

public class HShowControl {
    public boolean showMeasureResultsView;
    public boolean showMeasurePackagesView;

    public boolean showTrapezoidButton;
    public boolean showTwinCameraButton;
    public boolean showSavingCinema;
    public boolean showSavingRTCinema;
    public boolean showSavingImage;
    public boolean showSavingRTImage;
    public boolean showDebugMessage;
    public boolean showModeItemButtons;
    public boolean showMeasureItemButtons;
    public boolean showFrequenceItemButtons;
    public boolean showMarkItemButtons;
    public boolean showTeaching;
    public boolean showBLinesWorking;
    public boolean autoDopplerWorking;
    public boolean autoSuperNeedleAngleWorking;

    public boolean show2DMap;
    public boolean showDoingArteryVein;
    public boolean show2DMapButton;
    public boolean show2DSteerButton;
    public boolean showAVButton;
    public boolean showBLinesButton;
    public boolean showButton2B;
    public boolean showCompoundButton;
    public boolean showBiopsyButton;
    public boolean showAutoBloodMeasure;
    public boolean showAutoEFButton;
    public boolean showSRAButton;
    public boolean showAutoDopplerButton;
    public boolean showAutoBladderButton;
    public boolean showTeachingButton;
    public boolean showBLeftRightFlipButton;
    public boolean showBUpDownInvertButton;
    public boolean showPWUpDownFlipButton;
    public boolean showLineDensityButton;

    public boolean showTwinCameraView;
    public boolean showTransducerTests;
    public boolean showPlayback;

    public boolean showHipExchangeButton;
    public boolean showDynamicRangeButton;
    public boolean showCModePRFButton;
    public boolean showPauseButton;
    public boolean showPWModePRFButton;
    public boolean showColorLineDensityButton;
    /**
     * showChromaButton and showChroma are separate fields; changing one does not touch the other.
     */
    public boolean showChromaButton;
    public boolean showPWVolumeFlowButtons;
    public boolean showRTIMTRemoveButton;
    public boolean showRTIMTButton;
    public boolean showLaborRoundButton;
    public boolean showPersistenceButton;

    public boolean showAIOButton;
    public boolean showProbeExtendLinkButton;
    public boolean showChroma;
    public boolean showColorInvertButton;
    /**
     * showSupperNeedleButton is distinct from showSNeedleButton below; each must be set on its
     * own.
     */
    public boolean showSupperNeedleButton;

    public boolean showSNeedleButton = false;
    public boolean showSNeedleSensitivityButton = false;
    public boolean showSonoCpiButton = false;
    public boolean showSonoMSKButton = false;
    public boolean showUltraGestureView = true;
    public boolean showCenterLineButton = false;
    public boolean showSNeedleAlphaButton = false;
    public boolean showButtonSonoCalc = true;
}
