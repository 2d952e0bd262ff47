/*
 * Keeps the app's user and debug preferences as static getters and setters over SPUtil, a
 * key-value store addressed by the string keys declared here. Most getters pass their own default,
 * which applies while a key is unset. Several setters check the input and store a default or
 * catch-all code for unknown values, and some skip the write when the value already matches.
 * Screenshot-area choices are kept in two forms: separate probe and patient keys, and one packed
 * decimal-digit integer that the three-argument save writes before it updates the separate keys.
 * Button orders for the realtime and frozen screens are stored as comma-joined names and merged
 * with built-in defaults on every read, while the GPU selection and render type live only in
 * static fields.
 */
package com.selletix.android.pu.Model.Setting;

import android.text.TextUtils;

import com.selletix.android.pu.Utils.GuideView.Home.HomeGuideManager;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CommonSettings {
    /**
     * Key of the probe-information flag; saveScreenshotArea(boolean, boolean) writes 0 or 1 here,
     * and the checks below treat any non-zero value as probe information on.
     */
    private static final String ScreenshotErea = "CommonSettings_ScreenshotErea";
    /**
     * Screenshot Area Flag
     */
    public static final int ScreenshotArea_0_ImageArea = 0x0;
    public static final int ScreenshotArea_1_ProbeInformation = 0x1;

    /**
     * Codes for the patient identifier shown; getMrnIdDisplay falls back to Display_MRN while
     * nothing is stored.
     */
    public static final int Display_MRN = 0x0;
    public static final int Display_ID = 0x1;
    public static final int Display_Name = 0x2;

    public static final int All = 0;
    public static final int Above = 1;
    public static final int Below = 2;

    /**
     * Screenshot Area Add
     */
    private static final String ScreenshotAreaAdd = "ScreenshotAreaAdd";
    /**
     * ScreenshotAreaAdd holds only 0 or 10, written by the two-argument saveScreenshotArea; the 10
     * sits in the tens digit so it lines up with the patient digit of the packed ScreenshotAreas
     * value. The default 0 is also the "digit is off" value in every digit test below.
     */
    public static final int ScreenshotAreaAdd_default = 0x0;
    public static final int ScreenshotAreaAdd_10_PatientInformation = 10;

    /**
     * Key of the packed screenshot-area value: ones digit is probe, tens digit is patient,
     * hundreds digit is hospital, each 0 or 1. For example, probe plus hospital is stored as 1 +
     * 100 = 101.
     */
    private static final String ScreenshotAreas = "ScreenshotAreas";
    public static final int ScreenshotAreaAdd_100_HospitalInformation = 100;

    /**
     * Colour map choice; setMap stores Map1 to Map3 as given and folds any other id into
     * MapUserDefine.
     */
    private static final String ImageMap = "CommonSettings_Map";
    public static final int Map1 = 0x00;
    public static final int Map2 = 0x01;
    public static final int Map3 = 0x02;
    public static final int MapUserDefine = 0x03;
    private static final int Map_Default = Map1;

    /**
     * Show parameters change prompt or not(User Prefer Settings)
     */
    private static final String Param_Prompt = "CommonSettings_Param_Prompt";
    private static final boolean Param_Prompt_Default = true;
    private static final String Measure_Zoom = "CommonSettings_Measure_Zoom";
    private static final int AutoTraceConfig_Default = 0x0;
    private static final String AutoTraceConfig = "CommonSettings_AutoTraceConfig";
    private static final String Measure_VolumeFlow = "CommonSettings_Measure_VolumeFlow";

    /**
     * Classic correction flag for the time-averaged mean in volume flow;
     * resetVolumeFlowTAMeanConfig restores it to false together with the factor below.
     */
    private static final String Measure_VolumeFlowTAMeanConfig = "CommonSettings_Measure_VolumeFlowTAMeanConfig";
    private static final boolean Measure_VolumeFlowTAMeanConfig_Default = false;

    /**
     * The factor is kept and returned as a String, and this class does no parsing or range check
     * on it.
     */
    private static final String Measure_VolumeFlowTAMeanCorrectionFactor = "Measure_VolumeFlowTAMeanCorrectionFactor";
    private static final String Measure_VolumeFlowTAMeanCorrectionFactor_Default = "0.75";

    /**
     * Keys holding comma-joined button names; getButtonSequenceSettings merges what is stored here
     * with the defaults on each read.
     */
    public static final String SP_REALTIME_BUTTON_SEQUENCE_SETTINGS = "SP_REALTIME_BUTTON_SEQUENCE_SETTINGS";
    public static final String SP_FREEZE_BUTTON_SEQUENCE_SETTINGS = "SP_FREEZE_BUTTON_SEQUENCE_SETTINGS";
    /**
     * Default frame count for the storage and BM freeze-frame settings; the PW setting uses its
     * own default in getPWFreezeFrame.
     */
    public static final int DEFAULT_FREEZE_FRAME = 128;
    private static final String TGC_Display = "CommonSettings_TGC_Display";
    /**
     * Qualified with the class name because TGC_Display_Part_On is declared below; a simple-name
     * forward reference in a field initializer would not compile. As a compile-time constant, its
     * value 1 is already set here.
     */
    private static final int TGC_Display_Default = CommonSettings.TGC_Display_Part_On;
    public static final int TGC_Display_Off = 0x0;
    public static final int TGC_Display_Part_On = 0x1;
    public static final int TGC_Display_On = 0x2;

    /**
     * Selectors passed as fromWhere to the button-sequence methods; any other value matches
     * neither branch in them.
     */
    public static final int FROM_REALTIME_BUTTON_SETTING = 0;
    public static final int FROM_FREEZE_BUTTON_SETTINGS = 1;
    public static final String BUTTON_SEQUENCE_SETTINGS_FROM = "BUTTON_SEQUENCE_SETTINGS_FROM";

    /**
     * Keys of the icon and button visibility flags in this block; every accessor pair for them
     * below reads with a default of true, so all of them show until a false is saved.
     */
    private static final String AutoEFIconDisplay = "AutoEFIconDisplay";
    private static final String DualProbeIconDisplay = "DualProbeIconDisplay";
    private static final String LungAnalysisIconDisplay = "LungAnalysisIconDisplay";
    private static final String DualModeIconDisplay = "DualModeIconDisplay";
    private static final String RTIMTIconDisplay = "RTIMTIconDisplay";
    private static final String SuperNeedleIconDisplay = "SuperNeedleIconDisplay";
    private static final String LeftRightFlipIconDisplay = "LeftRightFlipIconDisplay";
    private static final String UpDownFlipIconDisplay = "UpDownFlipIconDisplay";
    private static final String BModeAvButtonDisplay = "BModeAvButtonDisplay";
    private static final String BModeSNeedleButtonDisplay = "BModeSNeedleButtonDisplay";
    private static final String BModeTeachingButtonDisplay = "BModeTeachingButtonDisplay";
    private static final String BModeChromaButtonDisplay = "BModeChromaButtonDisplay";
    private static final String BMode2DMapButtonDisplay = "BMode2DMapButtonDisplay";
    private static final String PWModeChromaButtonDisplay = "PWModeChromaButtonDisplay";
    private static final String PWMode2DMapButtonDisplay = "PWMode2DMapButtonDisplay";
    private static final String MModeChromaButtonDisplay = "MModeChromaButtonDisplay";
    private static final String MMode2DMapButtonDisplay = "MMode2DMapButtonDisplay";
    private static final String BModeSRAButtonDisplay = "BModeSRAButtonDisplay";
    private static final String BModeCompoundButtonDisplay = "BModeCompoundButtonDisplay";
    private static final String BModeDensityButtonDisplay = "BModeDensityButtonDisplay";
    private static final String BModePersistenceButtonDisplay = "BModePersistenceButtonDisplay";
    private static final String BModeDynamicRangeButtonDisplay = "BModeDynamicRangeButtonDisplay";
    private static final String BModeTrapezoidButtonDisplay = "BModeTrapezoidButtonDisplay";
    private static final String ColorInvertIconDisplay = "ColorInvertIconDisplay";
    private static final String PWModeInvertIconDisplay = "PWModeInvertIconDisplay";
    private static final String CModePRFButtonDisplay = "CModePRFButtonDisplay";
    private static final String PWModePRFButtonDisplay = "PWModePRFButtonDisplay";
    private static final String CModeDensityButtonDisplay = "CModeDensityButtonDisplay";
    /**
     * Measurement unit text, saved as given with no check on the value.
     */
    private static final String MeasureUnit = "MeasureUnit";
    private static final String MeasureUnit_Default = "";
    private static final String CModeAutoDopplerDisplay = "CModeAutoDopplerDisplay";
    private static final String PWModeAutoDopplerDisplay = "PWModeAutoDopplerDisplay";

    private static final String MRN_as_ID_when_trans_DICOM = "CommonSettings_MRNasID_whenTransDICOM";

    private static final String AutoEFThresh_Debug = "AutoEFThresh_Debug";

    /**
     * Multi_Dim_MAX equals Multi_Dim_V3, so saveMultiDimType accepts every code from Multi_Dim_M
     * (0) through Multi_Dim_V3 (6) and replaces anything outside that range with Multi_Dim_V3.
     */
    public static final int Multi_Dim_MAX=6;
    public static final int Multi_Dim_M = 0;
    public static final int Multi_Dim_L = 1;
    public static final int Multi_Dim_R = 2;
    public static final int Multi_Dim_LM = 3;
    public static final int Multi_Dim_MR = 4;
    public static final int Multi_Dim_LMR = 5;
    public static final int Multi_Dim_V3 = 6;

    private static final String Multi_Dim_Setting = "Multi_Dim_Setting";

    public static final String MEASURES_PACKAGES_BUTTON = "MEASURES_PACKAGES_BUTTON";
    public static final String SAVE_CINEMA_BUTTON = "SAVE_CINEMA_BUTTON";
    public static final String SAVE_IMAGE_BUTTON = "SAVE_IMAGE_BUTTON";
    public static final String QUICK_MEASURE_BUTTON = "QUICK_MEASURE_BUTTON";
    public static final String MARK_BUTTON = "MARK_BUTTON";

    public static final String MODE_M_BUTTON = "MODE_M_BUTTON";
    public static final String MODE_CW_BUTTON = "MODE_CW_BUTTON";
    public static final String MODE_PW_BUTTON = "MODE_PW_BUTTON";
    public static final String MODE_C_BUTTON = "MODE_C_BUTTON";
    public static final String MODE_CPA_BUTTON = "MODE_CPA_BUTTON";
    public static final String SAVE_RT_IMAGE_BUTTON = "SAVE_RT_IMAGE_BUTTON";
    public static final String SAVE_RT_CINEMA_BUTTON = "SAVE_RT_CINEMA_BUTTON";
    public static final String SWITCH_FREQ_BUTTON = "SWITCH_FREQ_BUTTON";

    /**
     * Values meant for setAutoDopplerSpeed; getAutoDopplerSpeed returns AUTO_DOPPLER_SLOW while
     * nothing is stored.
     */
    public static final int AUTO_DOPPLER_FAST = 1000;
    public static final int AUTO_DOPPLER_SLOW = 5000;
    private static final String Id_Mrn = "CommonSettings_Id_Mrn";
    private static final int Id_Mrn_Default = Display_MRN;

    /**
     * Defaults for the auto-frame tuning getters; their keys are string literals written
     * separately in each getter and setter, so both members of a pair must keep the same literal.
     */
    private static final int Id_minMAC_Default = 10;//10%
    private static final int Id_maxMAC_Default = 30;//30%
    private static final int Id_maxTimes_Default = 4;//4 times
    private static final float Id_depthCoef_Default = 0.3f;
    private static final float Id_timeInterval_Default = 1.5f;//Seconds
    private static final String Report_Show_Model_Brand = "CommonSettings_Report_Show_Model_Brand";
    private static final boolean Report_Show_Model_Brand_Default = true;
    private static final String Report_patient_info = "CommonSettings_Report_patient_info";
    private static final String Id_performance_mode = "CommonSettings_Id_performance_mode";
    private static final boolean Id_performance_mode_Default = true;

    private static final String Id_scan_time_limit = "CommonSettings_Id_scan_time_limit";
    private static final boolean Id_scan_time_limit_Default = true;
    private static final String STEER_2D_SETTING_KEY = "Steer2DSettingShow";
    private static final String real_time_imt_show_cycles = "Realtime_IMT_Show_Cycles";
    private static final String real_time_imt_debug_removable = "Realtime_IMT_Debug_Removable";
    private static final String auto_doppler_speed="Auto__Refresh_Speed";
    private static final String ExportToLocalImageType="ExportToLocalImageType";
    /**
     * Auto-frame on/off key; the tuning values for this feature are stored under the separate
     * Debug_Id_* literals further down.
     */
    private static final String Id_auto_frame = "Debug_Id_auto_frame";
    private static final boolean Id_auto_frame_Default = true;
    private static final String BiopsyIcon_Display = "CommonSettings_BiopsyIcon_Display";
    private static final boolean BiopsyIcon_Display_Default = true;
    private static final String CenterLineIcon_Display = "CommonSettings_CenterLineIcon_Display";
    private static final boolean CenterLineIcon_Display_Default = true;
    private static final String Export_Video_To_Origin_Jpg = "Export_Video_To_Origin_Jpg";

    // Parameters Lists
    private static final String[] factorsVolumeAutoBladder = new String[]{"0.52", "0.7"};

    /**
     * The stored factor is free text; getAutoBladderVolumeFactor falls back to the first entry of
     * factorsVolumeAutoBladder.
     */
    private static final String Factor_Volume_Auto_Bladder = "Factor_Volume_Auto_Bladder";
    private static final String TransducerTestsButtonDisplay = "TransducerTestsButtonDisplay";
    /**
     * Public keys that this class reads and writes through the storage, BM and PW freeze-frame
     * accessors and the realtime cine-second accessors.
     */
    public static final String STORAGE_FREEZE_FRAME_KEY = "StorageFreezeFrame";
    public static final String STORAGE_BM_FREEZE_FRAME_KEY = "BMFreezeFrame";
    public static final String STORAGE_PW_FREEZE_FRAME_KEY = "PWFreezeFrame";
    public static final String STORAGE_REALTIME_CINE_SECOND_KEY = "STORAGE_REALTIME_CINE_SECOND_KEY";
    private static final String kSaveRawImagesBeforeMRD = "SaveRawImagesBeforeMRD";
    /**
     * Process-wide copy of the multi-dimension type; this class assigns it only in
     * saveMultiDimType, so until that runs it stays Multi_Dim_V3 even when another type is stored.
     */
    public static int multiDimValue = CommonSettings.Multi_Dim_V3;

    /**
     * saveExportToLocalImageType stores JPEG only for this exact code and stores PNG for any other
     * input.
     */
    public static final int ExportToLocalImageType_PNG = 0x0;
    public static final int ExportToLocalImageType_JPEG = 0x1;

    //GPU type selection
    private static int kGPUTypeSelection = 4;
    /**
     * Render type that setGPURender derives from the GL renderer string; it is -1 until that
     * method runs with a non-empty string. Like the GPU selection above, it lives only in memory
     * and is never written to SPUtil.
     */
    private static int gpuRender = -1;
    /**
     * SonoMSK transparency value; the setter stores any float without a range check, and the
     * getter falls back to 0.5.
     */
    private static final String SP_SONOMSK_TRANSPARENT_VALUE = "SP_SONOMSK_TRANSPARENT";

    private static final float SONOMSK_TRANSPARENT_VALUE_DEFAULT = 0.5f;

    /**
     * Defaults to true, so the parameter-change prompt shows until it is turned off.
     */
    public static boolean getParamPrompt() {
        return SPUtil.getBoolean(Param_Prompt, Param_Prompt_Default);
    }

    public static void setParamPrompt(boolean b) {
        SPUtil.saveBoolean(Param_Prompt, b);
    }

    public static int getTGCDisplay() {
        return SPUtil.getInt(TGC_Display, TGC_Display_Default);
    }

    /**
     * Stores only the three known TGC codes; any other value, such as 5, is saved as
     * TGC_Display_Part_On rather than rejected.
     */
    public static void setTGCDisplay(int v) {
        if (v == TGC_Display_On || v == TGC_Display_Off || v == TGC_Display_Part_On)
            SPUtil.saveInt(TGC_Display, v);
        else
            SPUtil.saveInt(TGC_Display, TGC_Display_Default);
    }

    /**
     * Action on freeze; codes 0 to 4 are the only values setActionWhenFreezed will store.
     */
    private static final String Action_When_Freezed = "CommonSettings_Action_When_Freezed";
    public static final int Action_When_Freezed_0_Defaut = 0x0;
    public static final int Action_When_Freezed_1_QuickMeasureDistance = 0x1;
    public static final int Action_When_Freezed_2_BodyMark = 0x2;
    public static final int Action_When_Freezed_3_PackageMeasure = 0x3;
    public static final int Action_When_Freezed_4_Comment = 0x4;

    public static int getActionWhenFreezed() {
        return SPUtil.getInt(Action_When_Freezed, Action_When_Freezed_0_Defaut);
    }

    public static void setActionWhenFreezed(int action) {
        // Returns early when the value equals the current one, default included, so choosing the
        // default on a fresh install leaves the key unset.
        if (action == getActionWhenFreezed()) {
            return;
        }

        // Unknown codes reset the choice to Action_When_Freezed_0_Defaut instead of being stored.
        if (action == Action_When_Freezed_0_Defaut
                || action == Action_When_Freezed_1_QuickMeasureDistance
                || action == Action_When_Freezed_2_BodyMark
                || action == Action_When_Freezed_3_PackageMeasure
                || action == Action_When_Freezed_4_Comment)
            SPUtil.saveInt(Action_When_Freezed, action);
        else
            SPUtil.saveInt(Action_When_Freezed, Action_When_Freezed_0_Defaut);
    }

    public static int getMrnIdDisplay() {
        // The SonoEye UI function check forces the ID display whatever was stored, so
        // setMrnIdDisplay has no visible effect while that check is true.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            return Display_ID;
        }
        return SPUtil.getInt(Id_Mrn, Id_Mrn_Default);
    }

    public static void setMrnIdDisplay(int v) {
        // Display_ID is not tested here, but it still ends up stored through the else branch,
        // along with every unrecognised code.
        if (v == Display_MRN || v == Display_Name) {
            SPUtil.saveInt(Id_Mrn, v);
        } else {
            SPUtil.saveInt(Id_Mrn, Display_ID);
        }
    }

    public static float getSonoMSKTransparentValue(){
        return SPUtil.getFloat(SP_SONOMSK_TRANSPARENT_VALUE, SONOMSK_TRANSPARENT_VALUE_DEFAULT);
    }

    public static void setSonoMSKTransparentValue(float value){
        SPUtil.saveFloat(SP_SONOMSK_TRANSPARENT_VALUE, value);
    }

    public static boolean getPerformanceMode() {
        return SPUtil.getBoolean(Id_performance_mode, Id_performance_mode_Default);
    }

    public static void setPerformanceMode(boolean b) {
        SPUtil.saveBoolean(Id_performance_mode, b);
    }

    public static boolean getScanTimeLimit() {
        return SPUtil.getBoolean(Id_scan_time_limit, Id_scan_time_limit_Default);
    }

    public static void setScanTimeLimit(boolean b) {
        SPUtil.saveBoolean(Id_scan_time_limit, b);
    }

    /**
     * Only toggles the auto-frame feature; its tuning parameters below are separate keys with
     * their own defaults.
     */
    public static boolean getAutoFrame() {
        return SPUtil.getBoolean(Id_auto_frame, Id_auto_frame_Default);
    }

    public static void setAutoFrame(boolean b) {
        SPUtil.saveBoolean(Id_auto_frame, b);
    }

    /**
     * Get the filter coef
     */

    public static float getAutoFrameDepthCoef() {
        // The Debug_Id_depthCoef literal must match the one in setAutoFrameDepthCoef; the value
        // read while unset is 0.3.
        return SPUtil.getFloat("Debug_Id_depthCoef",Id_depthCoef_Default);
    }

    /**
     * Set the filter coef.
     */
    public static void setAutoFrameDepthCoef(float depthCoef) {
        SPUtil.saveFloat("Debug_Id_depthCoef",depthCoef);
    }

    /**
     * The three The images of the frames interval time.
     */

    public static float getAutoFrameTimeInterval() {
        // Falls back to 1.5, given in seconds by the default constant's own note.
        return SPUtil.getFloat("Debug_Id_timeInterval",Id_timeInterval_Default);
    }

    /**
     * Set the images of three frames interval time.
     */
    public static void setAutoFrameTimeInterval(float timeInterval) {
        SPUtil.saveFloat("Debug_Id_timeInterval",timeInterval);
    }

    /**
     * Set maximum MAD.
     */
    public static void setAutoFrameMaxMAD(int maxMAD) {
        // No ordering against the minimum is enforced; the maximum reads 30 while unset.
        SPUtil.saveInt("Debug_Id_maxMAC", maxMAD);
    }

    /**
     * Get maximum MAD
     */
    public static int getAutoFrameMaxMAD() {
        return SPUtil.getInt("Debug_Id_maxMAC", Id_maxMAC_Default);
    }

    /**
     * Set minimum MAD.
     */
    public static void setAutoFrameMinMAD(int minMAD) {
        SPUtil.saveInt("Debug_Id_minMAC", minMAD);
    }

    /**
     * Get minimum MAD
     */
    public static int getAutoFrameMinMAD() {
        // Reads 10 while unset; stored under a different literal from the maximum.
        return SPUtil.getInt("Debug_Id_minMAC", Id_minMAC_Default);
    }

    /**
     * Set maximum MAD times.
     */
    public static void setAutoFrameMaxTimes(int maxTimes) {
        SPUtil.saveInt("Debug_Id_maxTimes", maxTimes);
    }

    /**
     * Get maximum MAD times.
     */
    public static int getAutoFrameMaxTimes() {
        // Reads 4 while unset.
        return SPUtil.getInt("Debug_Id_maxTimes", Id_maxTimes_Default);
    }

    public static int getMap() {
        return SPUtil.getInt(ImageMap, Map_Default);
    }

    public static void setMap(final int id) {
        // Map1, Map2 and Map3 are stored as given; any other id, for example 9, is saved as
        // MapUserDefine (3), and MapUserDefine itself also takes the else branch.
        if (id == CommonSettings.Map1) {
            SPUtil.saveInt(ImageMap, id);
        } else if (id == CommonSettings.Map2) {
            SPUtil.saveInt(ImageMap, id);
        } else if (id == CommonSettings.Map3) {
            SPUtil.saveInt(ImageMap, id);
        } else {
            SPUtil.saveInt(ImageMap, CommonSettings.MapUserDefine);
        }
    }

    //Show CenterLine icon.
    public static boolean getCenterLineIcon_Display_OnOff() {
        // Defaults to true, as does the biopsy icon flag below.
        return SPUtil.getBoolean(CenterLineIcon_Display, CenterLineIcon_Display_Default);
    }

    public static void setCenterLineIcon_Display_OnOff(boolean b) {
        SPUtil.saveBoolean(CenterLineIcon_Display, b);
    }

    //Show Biopsy icon.
    public static boolean getBiopsyIcon_Display_OnOff() {
        return SPUtil.getBoolean(BiopsyIcon_Display, BiopsyIcon_Display_Default);
    }

    public static void setBiopsyIcon_Display_OnOff(boolean b) {
        SPUtil.saveBoolean(BiopsyIcon_Display, b);
    }

    //Show Super Needle icon.
    public static boolean getSuperNeedleIconDisplayOn() {
        // Like every visibility getter in this run, a missing key reads as true.
        return SPUtil.getBoolean(SuperNeedleIconDisplay, true);
    }

    public static void setSuperNeedleIconDisplayOn(boolean b) {
        SPUtil.saveBoolean(SuperNeedleIconDisplay, b);
    }

    //Show Left Right Flip icon.
    public static boolean getLeftRightFlipIconDisplayOn() {
        return SPUtil.getBoolean(LeftRightFlipIconDisplay, true);
    }

    public static void setLeftRightFlipIconDisplayOn(boolean b) {
        SPUtil.saveBoolean(LeftRightFlipIconDisplay, b);
    }

    //Show Up Down Flip icon.
    public static boolean getUpDownFlipIconDisplayOn() {
        return SPUtil.getBoolean(UpDownFlipIconDisplay, true);
    }

    public static void setUpDownFlipIconDisplayOn(boolean b) {
        SPUtil.saveBoolean(UpDownFlipIconDisplay, b);
    }

    //Show Dual Mode icon.
    public static boolean getDualModeIconDisplayOn() {
        return SPUtil.getBoolean(DualModeIconDisplay, true);
    }

    public static void setDualModeIconDisplayOn(boolean b) {
        SPUtil.saveBoolean(DualModeIconDisplay, b);
    }

    //Show RTIMT icon.
    public static boolean getRTIMTIconDisplayOn() {
        return SPUtil.getBoolean(RTIMTIconDisplay, true);
    }

    public static void setRTIMTIconDisplayOn(boolean b) {
        SPUtil.saveBoolean(RTIMTIconDisplay, b);
    }

    //Show Auto EF icon.
    public static boolean getAutoEFIconDisplayOn() {
        return SPUtil.getBoolean(AutoEFIconDisplay, true);
    }

    public static void setAutoEFIconDisplayOn(boolean b) {
        SPUtil.saveBoolean(AutoEFIconDisplay, b);
    }

    //Show Lung Analysis icon.
    public static boolean getLungAnalysisIconDisplayOn() {
        return SPUtil.getBoolean(LungAnalysisIconDisplay, true);
    }

    public static void setLungAnalysisIconDisplayOn(boolean b) {
        SPUtil.saveBoolean(LungAnalysisIconDisplay, b);
    }

    //Show Dual Probe icon.
    public static boolean getDualProbeIconDisplayOn() {
        return SPUtil.getBoolean(DualProbeIconDisplay, true);
    }

    public static void setDualProbeIconDisplayOn(boolean b) {
        SPUtil.saveBoolean(DualProbeIconDisplay, b);
    }

    //Show BMode Dynamic Range button.
    public static boolean getBModeDynamicRangeButtonDisplayOn() {
        // Defaults to true; each button flag in this run has its own key, so hiding one leaves the
        // others unchanged.
        return SPUtil.getBoolean(BModeDynamicRangeButtonDisplay, true);
    }

    public static void setBModeDynamicRangeButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(BModeDynamicRangeButtonDisplay, b);
    }

    //Show BMode Persistence button.
    public static boolean getBModePersistenceButtonDisplayOn() {
        return SPUtil.getBoolean(BModePersistenceButtonDisplay, true);
    }

    public static void setBModePersistenceButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(BModePersistenceButtonDisplay, b);
    }

    //Show BMode Density button.
    public static boolean getBModeDensityButtonDisplayOn() {
        return SPUtil.getBoolean(BModeDensityButtonDisplay, true);
    }

    public static void setBModeDensityButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(BModeDensityButtonDisplay, b);
    }

    //Show BMode Compound button.
    public static boolean getBModeCompoundButtonDisplayOn() {
        return SPUtil.getBoolean(BModeCompoundButtonDisplay, true);
    }

    public static void setBModeCompoundButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(BModeCompoundButtonDisplay, b);
    }

    //Show BMode SRA button.
    public static boolean getBModeSRAButtonDisplayOn() {
        return SPUtil.getBoolean(BModeSRAButtonDisplay, true);
    }

    public static void setBModeSRAButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(BModeSRAButtonDisplay, b);
    }

    //Show BMode Trapezoid button.
    public static boolean getBModeTrapezoidButtonDisplayOn() {
        return SPUtil.getBoolean(BModeTrapezoidButtonDisplay, true);
    }

    public static void setBModeTrapezoidButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(BModeTrapezoidButtonDisplay, b);
    }

    //Show Color Invert icon.
    public static boolean getColorInvertIconDisplayOn() {
        return SPUtil.getBoolean(ColorInvertIconDisplay, true);
    }

    public static void setColorInvertIconDisplayOn(boolean b) {
        SPUtil.saveBoolean(ColorInvertIconDisplay, b);
    }

    //Show CMode PRF button.
    public static boolean getCModePRFButtonDisplayOn() {
        return SPUtil.getBoolean(CModePRFButtonDisplay, true);
    }

    public static void setCModePRFButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(CModePRFButtonDisplay, b);
    }

    //Show CMode Density button.
    public static boolean getCModeDensityButtonDisplayOn() {
        return SPUtil.getBoolean(CModeDensityButtonDisplay, true);
    }

    public static void setCModeDensityButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(CModeDensityButtonDisplay, b);
    }

    //Show PWMode Invert icon.
    public static boolean getPWModeInvertIconDisplayOn() {
        return SPUtil.getBoolean(PWModeInvertIconDisplay, true);
    }

    public static void setPWModeInvertIconDisplayOn(boolean b) {
        SPUtil.saveBoolean(PWModeInvertIconDisplay, b);
    }

    //Show PWMode PRF button.
    public static boolean getPWModePRFButtonDisplayOn() {
        return SPUtil.getBoolean(PWModePRFButtonDisplay, true);
    }

    public static void setPWModePRFButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(PWModePRFButtonDisplay, b);
    }

    //Show BMode 2D Map and Chroma buttons.
    public static boolean getBMode2DMapButtonDisplayOn() {
        return SPUtil.getBoolean(BMode2DMapButtonDisplay, true);
    }

    public static void setBMode2DMapButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(BMode2DMapButtonDisplay, b);
    }

    public static boolean getBModeChromaButtonDisplayOn() {
        return SPUtil.getBoolean(BModeChromaButtonDisplay, true);
    }

    public static void setBModeChromaButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(BModeChromaButtonDisplay, b);
    }

    public static boolean getBModeTeachingButtonDisplayOn() {
        return SPUtil.getBoolean(BModeTeachingButtonDisplay, true);
    }

    public static void setBModeTeachingButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(BModeTeachingButtonDisplay, b);
    }

    public static boolean getBModeSNeedleButtonDisplayOn() {
        return SPUtil.getBoolean(BModeSNeedleButtonDisplay, true);
    }

    public static void setBModeSNeedleButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(BModeSNeedleButtonDisplay, b);
    }

    public static boolean getBModeAvButtonDisplayOn() {
        return SPUtil.getBoolean(BModeAvButtonDisplay, true);
    }

    public static void setBModeAvButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(BModeAvButtonDisplay, b);
    }

    //Show PWMode 2D Map and Chroma buttons.
    public static boolean getPWMode2DMapButtonDisplayOn() {
        return SPUtil.getBoolean(PWMode2DMapButtonDisplay, true);
    }

    public static void setPWMode2DMapButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(PWMode2DMapButtonDisplay, b);
    }

    public static boolean getPWModeChromaButtonDisplayOn() {
        return SPUtil.getBoolean(PWModeChromaButtonDisplay, true);
    }

    public static void setPWModeChromaButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(PWModeChromaButtonDisplay, b);
    }

    //Show MMode 2D Map button.
    public static boolean getMMode2DMapButtonDisplayOn() {
        return SPUtil.getBoolean(MMode2DMapButtonDisplay, true);
    }

    public static void setMMode2DMapButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(MMode2DMapButtonDisplay, b);
    }

    //Show MMode Chroma button.
    public static boolean getMModeChromaButtonDisplayOn() {
        return SPUtil.getBoolean(MModeChromaButtonDisplay, true);
    }

    public static void setMModeChromaButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(MModeChromaButtonDisplay, b);
    }

    /**
     * Show CMode Auto Doppler button.
     * @param b
     */
    public static void setCModeAutoDopplerDisplay(boolean b) {
        SPUtil.saveBoolean(CModeAutoDopplerDisplay, b);
    }
    /**
     * Defaults to true, matching the other visibility flags.
     */
    public static boolean getCModeAutoDopplerDisplay() {
        return SPUtil.getBoolean(CModeAutoDopplerDisplay, true);
    }

    /**
     * Show PWMode Auto Doppler button.
     * @param b
     */
    public static void setPWModeAutoDopplerDisplay(boolean b) {
        SPUtil.saveBoolean(PWModeAutoDopplerDisplay, b);
    }

    public static boolean getPWModeAutoDopplerDisplay() {
        return SPUtil.getBoolean(PWModeAutoDopplerDisplay, true);
    }

    /**
     * Screenshot Area Flag include
     * ProbeInformation,PatientInformation
     *
     * @return true if there is a item selected
     */
    public static boolean isScreenshotAreaContainOther() {
        // True when either separate key is non-zero, meaning probe flag 1 or patient value 10. It
        // does not read the packed ScreenshotAreas key, so hospital information alone leaves it
        // false.
        int erea = SPUtil.getInt(ScreenshotErea, ScreenshotArea_0_ImageArea);
        int addErea = SPUtil.getInt(ScreenshotAreaAdd, ScreenshotAreaAdd_default);

        return (erea != ScreenshotArea_0_ImageArea || addErea != ScreenshotAreaAdd_default);
    }

    public static boolean isScreenshotAreaContainProbeInformation() {
        int erea = SPUtil.getInt(ScreenshotErea, ScreenshotArea_0_ImageArea);
        return erea != ScreenshotArea_0_ImageArea;
    }

    public static boolean isScreenshotAreaContainPatientInformation() {
        int addErea = SPUtil.getInt(ScreenshotAreaAdd, ScreenshotAreaAdd_default);

        // Takes the tens digit of the separate value: 10 gives (10 % 100) / 10 = 1, reported as
        // present, and 0 gives 0.
        return (addErea % 100) / 10 != ScreenshotAreaAdd_default;
    }

    /**
     * Save ScreenshotArea flag & ScreenshotAreaAdd flag,
     * ProbeInformation,PatientInformation is optional
     *
     * @param probeInfo
     * @param patientInfo
     */
    public static void saveScreenshotArea(boolean probeInfo, boolean patientInfo) {
        // Writes both separate keys on every call, so choices not passed as true are cleared; the
        // packed ScreenshotAreas key is not touched here.
        if (probeInfo) {
            SPUtil.saveInt(ScreenshotErea, ScreenshotArea_1_ProbeInformation);
        } else {
            SPUtil.saveInt(ScreenshotErea, ScreenshotArea_0_ImageArea);
        }

        int addValue = 0;

        if (patientInfo) {
            addValue += ScreenshotAreaAdd_10_PatientInformation;
        }

        SPUtil.saveInt(ScreenshotAreaAdd, addValue);
    }

    /**
     * Screenshot Area Flag include
     * HospitalInformation
     *
     * @return true if Hospital Information selected
     */
    public static boolean isScreenshotAreaContainHospitalInformation() {
        int addErea = SPUtil.getInt(ScreenshotAreas, ScreenshotAreaAdd_default);
        // Values below 100 cannot carry a hospital digit, so they return false early; otherwise
        // the hundreds digit decides, for example 111 / 100 % 10 = 1 gives true.
        if (addErea < ScreenshotAreaAdd_100_HospitalInformation) {
            return false;
        } else {
            return (addErea / 100) % 10 != ScreenshotAreaAdd_default;
        }
    }

    /**
     * Save ScreenshotArea flag & ScreenshotAreaAdd flag,
     * ProbeInformation,PatientInformation,HospitalInformation is optional
     *
     * @param probeInfo
     * @param patientInfo
     * @param hospitalInfo
     */
    public static void saveScreenshotArea(boolean probeInfo, boolean patientInfo, boolean hospitalInfo) {
        // Builds the packed digits: patient adds 10 and probe adds 1, and both branches reach the
        // same sums. For example, probe and patient give 11, probe alone gives 1, and patient
        // alone gives 10.
        int addValue = 0;
        if (patientInfo) {
            addValue += ScreenshotAreaAdd_10_PatientInformation;
            if (probeInfo) {
                addValue += ScreenshotArea_1_ProbeInformation;
            }
        } else {
            if (probeInfo) {
                addValue = ScreenshotArea_1_ProbeInformation;
            }
        }

        // Hospital adds 100, so all three choices give 111.
        if (hospitalInfo) {
            addValue += ScreenshotAreaAdd_100_HospitalInformation;
        }
        SPUtil.saveInt(ScreenshotAreas, addValue);

        // The separate keys are written afterwards through the two-argument overload, so readers
        // of either form see the same probe and patient choice; the hospital choice exists only in
        // the packed key.
        saveScreenshotArea(probeInfo, patientInfo);
    }

    public static boolean isScreenshotAreaContainOtherAreas() {
        // Any non-zero packed value counts, so hospital information alone returns true here,
        // unlike isScreenshotAreaContainOther.
        return SPUtil.getInt(ScreenshotAreas, ScreenshotAreaAdd_default) != ScreenshotAreaAdd_default;
    }

    public static int getScreenshotAreas() {
        return SPUtil.getInt(ScreenshotAreas, ScreenshotAreaAdd_default);
    }

    public static boolean screenshotAreasContainProbeInformation(int areaContain) {
        // These decoders take a packed value such as getScreenshotAreas returns, and each picks
        // one decimal digit; 101 gives probe on, patient off and hospital on. Dividing by 1 keeps
        // the ones-digit test in the same form as the others.
        return (areaContain / 1) % 10 != ScreenshotAreaAdd_default;
    }

    public static boolean screenshotAreasContainPatientInformation(int areaContain) {
        return (areaContain / 10) % 10 != ScreenshotAreaAdd_default;
    }

    public static boolean screenshotAreasContainHospitalInformation(int areaContain) {
        return (areaContain / 100) % 10 != ScreenshotAreaAdd_default;
    }

    public static boolean getDebugAutoEFThresh() {
        return SPUtil.getBoolean(AutoEFThresh_Debug, false);
    }

    public static void setDebugAutoEFThreas(boolean onOff) {
        // Skips the write when unchanged; because the default is false, passing false on a fresh
        // install stores nothing.
        if (onOff == CommonSettings.getDebugAutoEFThresh()) {
            return;
        } else {
            SPUtil.saveBoolean(AutoEFThresh_Debug, onOff);
        }
    }


    public static boolean getMeasureVolumeFlowOnOff() {
        // The default depends on the device function check: off when the SonoEye UI function is
        // active and on otherwise, evaluated on each read while the key is unset.
        return SPUtil.getBoolean(Measure_VolumeFlow, !FunctionControlManager.getInstance().isUIFunction_China_SonoEye());
    }

    public static void setMeasureVolumeFlowOnOff(boolean onOff) {
        // Compares against the effective value, default included, so choosing the default leaves
        // the key unset, and the result keeps following the function check.
        if (onOff != CommonSettings.getMeasureVolumeFlowOnOff()) {
            SPUtil.saveBoolean(Measure_VolumeFlow, onOff);
        }
    }
    static public void resetVolumeFlowTAMeanConfig() {
        // Goes through both setters rather than clearing keys: the classic flag goes to false and
        // the factor to the string 0.75, and the flag setter skips its write if it already reads
        // false.
        CommonSettings.setMeasureVolumeFlowTAMeanClassicCorrection(Measure_VolumeFlowTAMeanConfig_Default);
        CommonSettings.setMeasureVolumeFlowTAMeanCorrectionFactor(Measure_VolumeFlowTAMeanCorrectionFactor_Default);
    }
    //if Measure_VolumeFlowTAMean is on
    public static boolean getMeasureVolumeFlowTAMeanClassicCorrection() {
        return SPUtil.getBoolean(Measure_VolumeFlowTAMeanConfig, Measure_VolumeFlowTAMeanConfig_Default);
    }

    public static void setMeasureVolumeFlowTAMeanClassicCorrection(boolean isOn) {
        if (isOn != getMeasureVolumeFlowTAMeanClassicCorrection()) {
            SPUtil.saveBoolean(Measure_VolumeFlowTAMeanConfig, isOn);
        }
    }

    public static String getMeasureVolumeFlowTAMeanCorrectionFactor() {
        return SPUtil.getString(Measure_VolumeFlowTAMeanCorrectionFactor, Measure_VolumeFlowTAMeanCorrectionFactor_Default);
    }

    public static void setMeasureVolumeFlowTAMeanCorrectionFactor(String factor) {
        // Any string is stored as is, with no numeric check.
        SPUtil.saveString(Measure_VolumeFlowTAMeanCorrectionFactor, factor);
    }

    public static boolean getMeasureZoom() {
        // Defaults to true while unset.
        return SPUtil.getBoolean(Measure_Zoom, true);
    }
    public static void setMeasureZoom(boolean b) {
         SPUtil.saveBoolean(Measure_Zoom, b);
    }

    public static int getAutoTraceConfig() {
        return SPUtil.getInt(AutoTraceConfig, AutoTraceConfig_Default);
    }

    // Only 0, 1 and 2 are stored; anything else falls back to the default
    public static void setAutoTraceConfig(int config) {
        if (config == 0) {
            SPUtil.saveInt(AutoTraceConfig, config);
        } else if (config == 1) {
            SPUtil.saveInt(AutoTraceConfig, config);
        } else if (config == 2) {
            SPUtil.saveInt(AutoTraceConfig, config);
        } else {
            SPUtil.saveInt(AutoTraceConfig, AutoTraceConfig_Default);
        }
    }

    public static String getMeasureUnit() {
        return SPUtil.getString(MeasureUnit, MeasureUnit_Default);
    }

    public static void setMeasureUnit(String measureUnit) {
        SPUtil.saveString(MeasureUnit, measureUnit);
    }

    public static int getExportToLocalImageType() {
        return SPUtil.getInt(ExportToLocalImageType, ExportToLocalImageType_PNG);
    }

    public static void saveExportToLocalImageType(int type) {
        // Only the exact JPEG code is kept; 2, -1 and all other values are saved as PNG.
        if (type == ExportToLocalImageType_JPEG) {
            SPUtil.saveInt(ExportToLocalImageType, ExportToLocalImageType_JPEG);
        } else {
            SPUtil.saveInt(ExportToLocalImageType, ExportToLocalImageType_PNG);
        }
    }

    public static int getStorageFreezeFrame() {
        // Reads DEFAULT_FREEZE_FRAME (128) while unset; the setter stores any int.
        return SPUtil.getInt(STORAGE_FREEZE_FRAME_KEY, DEFAULT_FREEZE_FRAME);
    }

    public static void setStorageFreezeFrame(int frames) {
        SPUtil.saveInt(STORAGE_FREEZE_FRAME_KEY, frames);
    }

    public static int getBMFreezeFrame() {
        return SPUtil.getInt(STORAGE_BM_FREEZE_FRAME_KEY, DEFAULT_FREEZE_FRAME);
    }

    public static void setBMFreezeFrame(int frames) {
        SPUtil.saveInt(STORAGE_BM_FREEZE_FRAME_KEY, frames);
    }

    public static int getPWFreezeFrame() {
        // PW frames default to 1600 rather than DEFAULT_FREEZE_FRAME.
        return SPUtil.getInt(STORAGE_PW_FREEZE_FRAME_KEY, 1600);
    }

    public static void setPWFreezeFrame(int frames) {
        SPUtil.saveInt(STORAGE_PW_FREEZE_FRAME_KEY, frames);
    }

    public static int getRealtimeCineSecond() {
        // Cine length reads 5 while unset and is stored without bounds.
        return SPUtil.getInt(STORAGE_REALTIME_CINE_SECOND_KEY, 5);
    }

    public static void setRealtimeCineSecond(int second) {
        SPUtil.saveInt(STORAGE_REALTIME_CINE_SECOND_KEY, second);
    }


    public static boolean getReport_Show_Model_Brand() {
        return false;
    }

    public static void setReport_Show_Model_Brand(boolean show) {
         SPUtil.saveBoolean(Report_Show_Model_Brand, show);
    }

    public static boolean get2DSteerSettingShowing() {
        // Defaults to true, while the RT-IMT debug flag below defaults to false.
        return SPUtil.getBoolean(STEER_2D_SETTING_KEY, true);
    }

    public static void set2DSteerSettingShowing(boolean flag) {
        SPUtil.saveBoolean(STEER_2D_SETTING_KEY, flag);
    }

    public static boolean getRTIMTShowCycles() {
        return SPUtil.getBoolean(real_time_imt_show_cycles, true);
    }

    public static void setRTIMTShowCycles(boolean flag) {
        SPUtil.saveBoolean(real_time_imt_show_cycles, flag);
    }

    public static boolean getRTIMTDebugRemovable() {
        return SPUtil.getBoolean(real_time_imt_debug_removable, false);
    }

    public static void setRTIMTDebugRemovable(boolean removable) {
        SPUtil.saveBoolean(real_time_imt_debug_removable, removable);
    }

    private static final String App_Upgrade_Uses_Test_IP = "App_Upgrade_Uses_Test_IP";
    public static boolean getAppUpgradeUsesTestIP() {
        return SPUtil.getBoolean(App_Upgrade_Uses_Test_IP, false);
    }
    public static void setAppUpgradeUsesTestIP(boolean b) {
        SPUtil.saveBoolean(App_Upgrade_Uses_Test_IP, b);
    }

    //Export video to origin Jpg images.
    public static boolean getExportVideoToJpg() {
        return SPUtil.getBoolean(Export_Video_To_Origin_Jpg, false);
    }

    public static void setExportVideoToJpg(boolean b) {
        SPUtil.saveBoolean(Export_Video_To_Origin_Jpg, b);
    }

    public static String[] getFactorsVolumeAutoBladder() {
        // Returns the shared array itself, not a copy, so writing into it also changes the default
        // that getAutoBladderVolumeFactor uses.
        return factorsVolumeAutoBladder;
    }

    public static String getAutoBladderVolumeFactor() {
        // Falls back to the first listed factor while nothing is stored.
        return SPUtil.getString(Factor_Volume_Auto_Bladder, factorsVolumeAutoBladder[0]);
    }

    public static void setAutoBladderVolumeFactor(String factor) {
        SPUtil.saveString(Factor_Volume_Auto_Bladder, factor);
    }

    public static String getSuffixFormulaVolumeAutoBladder() {
        // Returns fixed text and reads no setting.
        return "(Length*Width*Height)";
    }

    public static boolean getTransducerTestsButtonDisplayOn() {
        // Unlike the other button-visibility flags, this one defaults to false.
        return SPUtil.getBoolean(TransducerTestsButtonDisplay, false);
    }

    public static void setTransducerTestsButtonDisplayOn(boolean b) {
        SPUtil.saveBoolean(TransducerTestsButtonDisplay, b);
    }

    //auto-Doppler refresh speed:fast->1000/slow->5000
    @Retention(RetentionPolicy.SOURCE)
    public @interface AutoDopplerSpeed {
    }
    //get the auto-doppler refresh speed
    public static int getAutoDopplerSpeed() {
        // Falls back to AUTO_DOPPLER_SLOW while unset.
        return SPUtil.getInt(auto_doppler_speed, AUTO_DOPPLER_SLOW);
    }
    //put the auto-doppler refresh speed
    public static void setAutoDopplerSpeed(@AutoDopplerSpeed int speedValue) {
        // AutoDopplerSpeed has source retention and carries no value list, so no check limits
        // speedValue to the two constants, and any int is saved.
        SPUtil.saveInt(auto_doppler_speed, speedValue);
    }

    public static List<String> getButtonSequenceSettings(final int fromWhere) {
        // The defaults are built first and are returned unchanged in three cases: the SonoEye UI
        // function check is true, nothing is stored for this screen, or the home guide is running.
        ArrayList<String> defaultButtonSequence = getDefaultButtonSequenceSettings(fromWhere);

        String buttonSequence = "";
        // fromWhere selects which stored string is read; an unknown selector leaves it empty.
        if (fromWhere == FROM_REALTIME_BUTTON_SETTING) {
            buttonSequence = SPUtil.getString(SP_REALTIME_BUTTON_SEQUENCE_SETTINGS, "");
        } else if (fromWhere == FROM_FREEZE_BUTTON_SETTINGS) {
            buttonSequence = SPUtil.getString(SP_FREEZE_BUTTON_SEQUENCE_SETTINGS, "");
        }

        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            return defaultButtonSequence;
        }

        if (TextUtils.isEmpty(buttonSequence)) {
            return defaultButtonSequence;
        }

        if (HomeGuideManager.getInstance().isInGuide()) {
            return defaultButtonSequence;
        }

        // Splits on commas; the merge matches names exactly, so a stored name that differs only in
        // case counts as unknown and is dropped.
        List<String> buttonSequenceStringList = Arrays.asList(buttonSequence.split(","));
        // Example for the realtime screen: stored MODE_PW_BUTTON,MODE_M_BUTTON,OLD_BUTTON merges
        // to MODE_PW_BUTTON and MODE_M_BUTTON, then the six unstored defaults from MODE_C_BUTTON
        // to SAVE_RT_IMAGE_BUTTON in default order, and OLD_BUTTON is dropped.
        ArrayList<String> mDefaultButtonSequenceList = compareButtonSequence(buttonSequenceStringList, defaultButtonSequence);

        // When the merged list differs from the stored one in length or in any position, it is
        // written back, so the next read starts from the merged order.
        if (!compareList(mDefaultButtonSequenceList, buttonSequenceStringList)) {
            setButtonSequenceSettings(fromWhere, mDefaultButtonSequenceList);
        }

        return mDefaultButtonSequenceList;
    }

    public static void setButtonSequenceSettings(final int fromWhere, List<String> buttonSequenceStringList) {
        // The list must hold at least one name because the join starts from element 0; a single
        // name is stored without commas.
        String buttonSequence = buttonSequenceStringList.get(0);
        for (int i = 1; i < buttonSequenceStringList.size(); i++) {
            buttonSequence = buttonSequence + "," +buttonSequenceStringList.get(i);
        }

        // An unknown fromWhere builds the string but stores nothing.
        if (fromWhere == FROM_REALTIME_BUTTON_SETTING) {
            SPUtil.saveString(SP_REALTIME_BUTTON_SEQUENCE_SETTINGS, buttonSequence);
        } else if (fromWhere == FROM_FREEZE_BUTTON_SETTINGS) {
            SPUtil.saveString(SP_FREEZE_BUTTON_SEQUENCE_SETTINGS, buttonSequence);
        }
    }

    /**
     * 依據壓結或即時畫面決定排序預設值
     * @param fromWhere
     * @return
     */
    public static ArrayList<String> getDefaultButtonSequenceSettings(final int fromWhere) {
        // A new list is built on every call, so callers may change the result without affecting
        // later defaults; any other fromWhere returns null.
        if (fromWhere == FROM_REALTIME_BUTTON_SETTING) {
            ArrayList<String> defaultButtonSequence = new ArrayList<>();
            defaultButtonSequence.add(MODE_M_BUTTON);
            defaultButtonSequence.add(MODE_PW_BUTTON);
            defaultButtonSequence.add(MODE_C_BUTTON);
            defaultButtonSequence.add(MODE_CPA_BUTTON);
            defaultButtonSequence.add(SWITCH_FREQ_BUTTON);
            defaultButtonSequence.add(MODE_CW_BUTTON);
            defaultButtonSequence.add(SAVE_RT_CINEMA_BUTTON);
            defaultButtonSequence.add(SAVE_RT_IMAGE_BUTTON);

            return defaultButtonSequence;
        } else if (fromWhere == FROM_FREEZE_BUTTON_SETTINGS) {
            ArrayList<String> defaultButtonSequence = new ArrayList<>();
            defaultButtonSequence.add(SAVE_CINEMA_BUTTON);
            defaultButtonSequence.add(SAVE_IMAGE_BUTTON);
            defaultButtonSequence.add(QUICK_MEASURE_BUTTON);
            defaultButtonSequence.add(MARK_BUTTON);
            defaultButtonSequence.add(MEASURES_PACKAGES_BUTTON);

            return defaultButtonSequence;
        }

        return null;
    }

    /**
     * buttonSequence = 寫在SP的自訂排序
     * defaultButtonSequence = 當前建立完功能塊資料的大組
     * ---- bss 排序後的資料
     * @param buttonSequence
     * @param defaultButtonSequence
     * @return
     */
    private static ArrayList compareButtonSequence(final List<String> buttonSequence, final List<String> defaultButtonSequence) {
        // Raw ArrayList of names: first the stored names that are still defaults, in stored order,
        // then the defaults missing from the stored list, in default order. A stored name that
        // appears twice is kept twice.
        ArrayList bss = new ArrayList();

        for (String buttonSequenceString : buttonSequence) {
            if (defaultButtonSequence.contains(buttonSequenceString)) {
                bss.add(buttonSequenceString);
            }
        }

        for (String defaultButtonSequenceString : defaultButtonSequence) {
            if (!buttonSequence.contains(defaultButtonSequenceString)) {
                bss.add(defaultButtonSequenceString);
            }
        }

        return bss;
    }

    private static boolean compareList(List<String> list1, List<String> list2) {
        // Lists of different length never match; otherwise each position must match, ignoring
        // case.
        if (list1.size() != list2.size()) {
            return false;
        }

        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equalsIgnoreCase(list2.get(i))) {
                return false;
            }
        }

        return true;
    }

    public static int getMultiDimType() {
        // Reads the stored type, defaulting to Multi_Dim_V3; until saveMultiDimType runs in this
        // process, this can differ from multiDimValue.
        return SPUtil.getInt(Multi_Dim_Setting, CommonSettings.Multi_Dim_V3);
    }

    public static void saveMultiDimType(int type) {
        // Out-of-range codes, such as -1 or 7, become Multi_Dim_V3 before saving.
        if (type < Multi_Dim_M || type > Multi_Dim_MAX) {
            type = Multi_Dim_V3;
        }

        // Updates both the stored setting and the static multiDimValue, so code in this process
        // that reads the field sees the new type at once.
        SPUtil.saveInt(Multi_Dim_Setting, type);
        CommonSettings.multiDimValue = type;
    }

    public static boolean getSaveRawImagesBeforeMRD() {
        return SPUtil.getBoolean(kSaveRawImagesBeforeMRD, false);
    }

    public static void setSaveRawImagesBeforeMRD(boolean save) {
        SPUtil.saveBoolean(kSaveRawImagesBeforeMRD, save);
    }
    //GPU type selection
    public static int getGPUTypeSelection() {
        // Held only in memory: it starts at 4 in each process and is never read from or written to
        // SPUtil.
        return kGPUTypeSelection;
    }

    public static void setGPUTypeSelection(int selection) {
        kGPUTypeSelection = selection;
    }

    public static int getGPURender() {
        return gpuRender;
    }

    /**
     * setGPURender
     * @param strGl
     */
    public static void setGPURender(String strGl){
        // The raw renderer string is logged before the empty check, so null or empty input is
        // logged and then leaves gpuRender unchanged.
        LogUtils.f("GPURender", "GPURender: " + strGl);
        /*
        Mali-G710
        Mali-G612
        Mali-G610
        Mali-G510
        */
        if (TextUtils.isEmpty(strGl)) {
            return;
        }
        // Lower-cased with Locale.ENGLISH so matching does not depend on the device locale's case
        // rules. Checks run in order and the first match wins: Mali-G710 gives 0, Mali-G610 and
        // Mali-G510 both give 1, an Adreno string gives 3, and any other non-empty string gives 2.
        if (strGl.toLowerCase(Locale.ENGLISH).contains("mali-g7")) {
            gpuRender = 0;
        } else if (strGl.toLowerCase(Locale.ENGLISH).contains("mali-g6")) {
            gpuRender = 1;
        } else if (strGl.toLowerCase(Locale.ENGLISH).contains("mali-g5")) {
            gpuRender = 1;
        } else if (strGl.toLowerCase(Locale.ENGLISH).contains("adreno")) {
            gpuRender = 3;
        } else {
            gpuRender = 2;
        }
        LogUtils.f("GPURender", "set GPURender type: " + gpuRender);
    }

    public static int getReport_patient_info() {
        // Reads 31 while unset; the setter stores any int.
        return SPUtil.getInt(Report_patient_info, 31);
    }

    public static void setReport_patient_info(int info) {

        SPUtil.saveInt(Report_patient_info, info);
    }

    public static boolean getMRNasID_whenTransDICOM() {
        // Defaults to false.
        return SPUtil.getBoolean(MRN_as_ID_when_trans_DICOM, false);
    }

    public static void setMRNasID_whenTransDICOM(boolean mrnAsID) {
        SPUtil.saveBoolean(MRN_as_ID_when_trans_DICOM, mrnAsID);
    }

    public static boolean getAutoBatteryDischargeWhenProbeConnected() {
        // Uses a key declared at the end of the class; a method body may refer to a static field
        // declared later in the same class.
        return SPUtil.getBoolean(AUTO_BatteryDischarge_When_Probe_Connected,false);
    }

    public final static void setAutoBatteryDisChargeWhenProbeConnected(boolean set) {
        SPUtil.saveBoolean(AUTO_BatteryDischarge_When_Probe_Connected,set);
    }

    private static final String AUTO_BatteryDischarge_When_Probe_Connected = "AUTO_BatteryDischarge_When_Probe_Connected";

}
