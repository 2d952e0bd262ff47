/*
 * Collects the app's shared fixed values: touch and pan thresholds, gain, TGC and angle ranges,
 * unit suffixes and format patterns for measurement results, custom broadcast actions, intent
 * extra keys, stored-setting keys, file extensions, date patterns and numeric codes. Nested final
 * classes group related codes under one name, such as scan modes, probe types, presets and probe
 * display names. A few fields are plain mutable statics, not constants: the measurement result
 * list, the cell sum, the time difference, the shared touch data and the biopsy gear state. Every
 * caller reads and changes the same copy of these. Two methods return fixed version strings, and
 * getParentPreset maps one preset name to its parent.
 */
package com.selletix.android.pu.Utils;

import com.selletix.android.pu.Model.Common.TouchEventData;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is final and every member is static, so callers reach each value through the class
 * name, for example Constants.ScanMode.ScanMode_B.
 */
public final class Constants {

    public static final int kPUMeasureMHeartRateCycles = 1; //M心率曲线的cycle值

    public static final int kPUMeasureSingleTapMove = 6;//单指点击时,可移动人机交互的最大距离
    /**
     * Time limit in milliseconds for the single-finger tap whose movement limit is set on the line
     * above.
     */
    public static final int kPUMeasureSingleTapTimeMillis = 300;
    /**
     * Touch hit radius around a measurement point; the radius on the next line is almost twice as
     * large, so those points are easier to grab.
     */
    public static final int kPUMeasurePointTouchRadius = 36;
    public static final int kPUUSPointTouchRadius = 64;
    /**
     * Declared as double while the press step below is int, so arithmetic that mixes the two is
     * promoted to double.
     */
    public static final double kPUPanButtonMove = 40;//每 点击X,Y轴上下左右,应移动的距离
    public static final int kPUPanButtonPress = 10;//按住 X,Y轴上下左右时移动的距离

    /*
     * 一些性能公式
     */
    public static final int kPULineNumberOfCenterLine = 128; //中心仔的线数
    public static final int kPUColorROI_Lines_2_Min = 12; //expand_rect_size_2_lines(12)
    public static final float kPUColorROI_Depth_mm_2_Min = 2.0f; //expand_rect_dep_2_mm (2.0f)

    public static final int kPU_FPGA_WIFI_VERSION = 3; //FPGA僅支持連WiFi情況下版本號，否則要求升級FPGA
    /**
     * Key strings whose values equal their own names, so a stored entry can be matched to its
     * field by eye.
     */
    public static final String kPUUseExternalDemo = "PUUseExternalDemo";
    public static final String kPUHasFinishTutorials = "PUHasFinishTutorials";
    public static final String kPUUseExternalTutorials = "PUUseExternalTutorials";
    public static final String kPUSonoEyeBeenConnected = "PUSonoEyeBeenConnected";

    /**
     * Message type codes 1 to 3; each code must stay distinct, or a receiver comparing them could
     * not tell the messages apart.
     */
    public static final int kPUMessageProbeBattery = 1;
    public static final int kPUMessagePKFunction = 2;
    public static final int kPUMessageBattery10Warning = 3;

    /**
     * Empty suffix for unitless results; with the two-value pattern below, String.format("%.2f
     * %s", 3.14159, "") gives "3.14 " with a trailing space.
     */
    public static final String kMeasureResult_NoUnit_Unit = "";
    public static final String kMeasureResult_Weight_kg_Unit = "kg";
    public static final String kMeasureResult_Weight_lb_Unit = "lb";
    public static final String kMeasureResult_Weight_g_Unit = "g";
    public static final String kMeasureResult_Weight_oz_Unit = "oz";

    public static final String kMeasureResult_Distance_cm_Unit = "cm";
    public static final String kMeasureResult_Distance_inch_Unit = "in";
    public static final String kMeasureResult_Distance_mm_Unit = "mm";
    public static final String kMeasureResult_Distance_m_Unit = "m";
    public static final String kMeasureResult_Distance_ft_Unit = "ft";
    public static final String kMeasureResult_Time_second_Unit = "s";
    public static final String kMeasureResult_Speed_cm_per_second_Unit = "cm/s";
    public static final String kMeasureResult_AreaCMSquare_Unit = "cm\u00B2";
    public static final String kMeasureResult_VolumeCMCube_Unit = "cm\u00B3";
    public static final String kMeasureResult_Volume_ml_Unit = "ml";
    /**
     * The suffix stored here is litres per minute, and formatted output shows that text whatever
     * the field is called.
     */
    public static final String kMeasureResult_Volume_cm_per_min_Unit = "L/min";
    public static final String kMeasureResult_VolumeFlow_Unit = "ml/min";
    /**
     * Angles and the HIP result share the same "deg" suffix.
     */
    public static final String kMeasureResult_Angle_Unit = "deg";
    public static final String kMeasureResult_HIP_Unit = "deg";
    public static final String kMeasureResult_Acceleration_Unit = "cm/s\u00B2";
    public static final String kMeasureResult_HeartRate_Unit = "bpm";
    public static final String kMeasureResult_BloodPressure_Unit = "mmHg";
    public static final String kMeasureResult_Percent_Unit = "%";
    /**
     * A value followed by its unit, with two decimals: String.format(kMeasureResult_Value_Format,
     * 12.3456, "cm") gives "12.35 cm".
     */
    public static final String kMeasureResult_Value_Format = "%.2f %s";
    /**
     * The same pattern with three decimals: 1.23456 with "ml" gives "1.235 ml".
     */
    public static final String kMeasureResult_Value_Format_3 = "%.3f %s";
    /**
     * Takes two integer and unit pairs: 5, "ft", 7, "in" gives "5 ft 7 in". A double passed to %d
     * makes String.format throw IllegalFormatConversionException.
     */
    public static final String kMeasureResult_Value_Format_ft = "%d %s %d %s";
    /**
     * Same shape as the feet pattern, used for a pound and ounce pair: 3, "lb", 4, "oz" gives "3
     * lb 4 oz".
     */
    public static final String kMeasureResult_Value_Format_lb = "%d %s %d %s";
    /**
     * No decimals, so the value is rounded to a whole number: 72.6 with "bpm" gives "73 bpm".
     */
    public static final String kMeasureResult_Value_Format_0 = "%.0f %s";
    public static final String kMeasureResult_ng_per_ml = "ng/ml";

    public static final String kPUInstanceNumberProperties = "instanceNumber.properties";
    public static final String kPUMaxInstanceNumberType = "maxInstanceNumber";

    /**
     * Custom intent action; the sender and any receiver must use this exact string for the intent
     * to match.
     */
    public static final String ACTION_SELLETIX_APP_RESTART = "android.intent.action.pu.ACTION_SELLETIX_APP_RESTART";

    public static final int kPUDEBUGLineENABLE = 1;

    /**
     * Scan mode tags held as strings. ScanMode_D carries the text "PW", so a comparison must use
     * the field's value and not its name.
     */
    public final class ScanMode {
        public static final String ScanMode_B = "B";
        public static final String ScanMode_M = "M";
        public static final String ScanMode_D = "PW";
        public static final String ScanMode_C = "C";
        public static final String ScanMode_CW = "CW";
    }

    /**
     * Probe type codes start at 1, so a default int of 0 matches no probe type.
     */
    public final class ProbeType {
        public static final int Linear = 1;
        public static final int Convex = 2;
        public static final int PhasedArray = 3;
        public static final int SmallConvex = 4;
        public static final int IntracavityConvex = 5;
    }

    public static final int P5ProbeHWCode = 10;
    /**
     * Layout codes 3 to 6 for phone and pad orientations, each kept distinct from the others.
     */
    public static final int Phone_Portrait = 3;
    public static final int Phone_Portrait_PW = 4; //手机竖屏 PW模式
    public static final int Pad_LandScape_PW = 5;
    public static final int Pad_Portrait_PW = 6;

    /**
     * Code 0 is the default device; each nonzero code names one particular device model.
     */
    public static final int kPUDevice_Normal = 0;
    public static final int kPUDevice_Huawei_MatePad5G = 1;
    public static final int kPUDevice_Samsung_S6 = 2;
    public static final int kPUDevice_Huawei_MatePad11 = 3;

    /**
     * Ways a licence can be entered, held as strings that are compared by value.
     */
    public final class LicenceInputMode {
        public static final String SCAN = "SCAN";
        public static final String PASSWORD = "PASSWORD";
        public static final String TemporaryPassword = "TemporaryPassword";
    }

    /**
     * Gain runs from 0 to 255 inclusive, the range of one unsigned byte. Needle gain tops out
     * lower, at 50.
     */
    public static final int kPUGain_Max = 255;
    public static final int kPUGain_Min = 0;
    public static final int kPUNeedleGain_Max = 50;
    /**
     * The TGC default of 128 sits near the middle of the 0 to 255 range set on the next two lines.
     */
    public static final int kPUTGC_Default = 128;
    public static final int kPUTGC_Max = 255;
    public static final int kPUTGC_Min = 0;

    public static final int kPUDeepRulerMeet = 80; //与画尺子:Deep值 大于这个 集中画

    /**
     * Color render mode codes 0 to 2, one for each color mode.
     */
    public static final int kImageRenderColorModeCF = 0;
    public static final int kImageRenderColorModeCPA = 1;
    public static final int kImageRenderColorModeDPD = 2;

    /**
     * Custom broadcast actions share one prefix, so a receiver must register the exact full
     * string.
     */
    public static final String kPUUSBConnectBroadcast = "android.intent.action.pu.usbconnected";
    public static final String kPUUSBDisconnectBroadcast = "android.intent.action.pu.usbdisconnected";
    public static final String kPUWifiConnectBroadcast = "android.intent.action.pu.wificonnected";
    public static final String kPUWifiDisconnectBroadcast = "android.intent.action.pu.wifidisconnected";
    public static final String kPUDoctorLoggedInBroardcast = "android.intent.action.pu.doctor.loggedin";
    public static final String kPUCarotid3DAnalyseRetryBroadcast = "android.intent.action.pu.carotid3DAnalyseRetry";
    public static final String kPUCarotid3DAnalyseRetryTaskId = "android.intent.action.pu.carotid3DAnalyseTaskId";
    public static final String kPUAddDestinationBroadcast = "android.intent.action.pu.adddestination";
    public static final String kPUPresetChangedBroardcast = "android.intent.action.pu.preset.changed";
    public static final String kPUHeartbeatSwitchBroadcast = "android.intent.action.pu.heartbeat.switch";
    public static final String kPUProbeTypeBroadcast = "android.intent.action.pu.probetype";
    /**
     * Short key that goes with the probe-type broadcast above it by name.
     */
    public static final String kPUProbeTypeName = "probetype";
    public static final String kPUProbeUnsupportBroadcast = "android.intent.action.pu.probe.unsupport";
    public static final String kPUCommentTagShowBroadcast="android.intent.action.pu.comment.tag.show";
    public static final String kPUCommentTagHiddenBroadcast="android.intent.action.pu.comment.tag.hidden";
    public static final String kPUCommentTagTextChangedBroadcast="android.intent.action.pu.comment.tag.text.changed";
    /**
     * Short key that goes with the tag-text-changed broadcast above it by name.
     */
    public static final String kPUCommentTagTextChanged="tagTextChanged";
    public static final String kPUIDCardReadBroadcast = "android.intent.action.pu.idCardRead";

    /**
     * Date pattern that yields eight digits: four for the year, two for the month and two for the
     * day.
     */
    public static final String kPUPatientBirthFormat = "yyyyMMdd";
    /**
     * Two-decimal pattern: 170.456 gives "170.46".
     */
    public static final String kPUPatientHeightWeightFormat = "%.2f";
    public static final String kPUPatientUUID_DateFormat = "yyyyMMdd";
    /**
     * Key string under which a patient UUID value is stored.
     */
    public static final String kPUPatientUUID_StoreKey = "StorePUUID";

    /* 结果文档名 */
    public static final String kPUFileSaveSonoCpiReport = "sonocpireport.result";
    /**
     * Result file names; each ends in ".result", so only the first part tells the result kinds
     * apart.
     */
    public static final String kPUFileSaveAutoEFResult = "autoef.result";
    public static final String kPUFileSaveRTImtResult = "rtimt.result";
    public static final String kPUFileSaveAutoBladderResult = "autobladder.result";

    /**
     * Note the order: 1 means no de-identification and 0 means de-identification is applied.
     */
    public static final int kPU_No_Deidentification = 1;
    public static final int kPU_Deidentification = 0;


    /**
     * A refresh interval of 0.02 seconds, which is 1 / 0.02 = 50 refreshes per second.
     */
    public static final float kPUUltrasoundGLKViewFrefreshS = 0.02f;
    /**
     * Durations in milliseconds: 2000 ms is two seconds, 1500 ms is one and a half seconds, and
     * 1000 ms is one second.
     */
    public static final int kPUMillisecondsShowProbeButtonClickedState = 2000;
    public static final int kPUMillisecondsHomeShowGuide = 1500;
    public static final int kPUMillisecondsShowFocusChange = 1000;


    /**
     * File extensions are stored without a leading dot, so a dot must be added when joining one to
     * a file name.
     */
    public static final String kPUExportImageTypeJPEG = "jpg";

    public static final String kPUPdfType = "pdf";
    public static final String kPUImageType = "png";
    /**
     * Raw image and raw video extensions; they pair with png and mp4 in the lines around them.
     */
    public static final String kPUImageRawType = "rawi";
    public static final String kPUCinemaType = "mp4";
    public static final String kPUCinemaType_AVI = "avi";
    public static final String kPUCinemaRawType = "rawv";

    /**
     * Extensions for the saved images of three kinds of curve.
     */
    public static final String kPUGrowthCurveImageType = "grw";
    public static final String kPURLaborCurveImageType = "lrw";
    public static final String kPURTIMTCurveImageType = "imtc";

    /**
     * Fixed name for a cinema cover image.
     */
    public static final String kPUCinemaCoverFileName = "cover.png";
    /**
     * Seventeen-digit timestamp down to the millisecond. Two stamps taken within the same
     * millisecond come out equal.
     */
    public static final String kPUPatientDateFormat = "yyyyMMddHHmmssSSS";
    public static final String kPUDestinationDateFormat = "yyyyMMddHHmmssSSS";
    /**
     * Fourteen-digit timestamp with precision only to the second.
     */
    public static final String kPULaborDateFormat = "yyyyMMddHHmmss";

    /**
     * Sort order codes 1 to 3 for the archive list.
     */
    public final class ArchiveSortingType {
        public static final int SortingByID = 1;
        public static final int SortingByMRN = 2;
        public static final int SortingByName = 3;
    }

    // 下面的 EXAM_STATUS OR STATUS 用于是否 删除之用
    public static final int STATUS_RECYCLE = -1;
    /**
     * Paired with STATUS_RECYCLE, which is -1; zero is neither status.
     */
    public static final int STATUS_NORMAL = 1;

    /**
     * Scale factors for the A4 and HAGAKI paper sizes.
     */
    public static final float A4Scale = 0.15f;
    public static final float HAGAKIScale = 0.3f;

    /**
     * Licence probe kind: 0 for veterinary and 1 for human.
     */
    public static final int kPUProbeLicense_ProbeType_Vet = 0;
    public static final int kPUProbeLicense_ProbeType_Human = 1;

    /**
     * Preset name strings. Most values match their field names, but CardiacMiddle holds
     * "Cardiac_Middle", so lookups must use the value.
     */
    public final class PresetName {
        public static final String Vascular = "Vascular";
        public static final String Carotid = "Carotid";
        public static final String Thyroid = "Thyroid";
        public static final String Breast = "Breast";
        public static final String Superficial_MSK = "Superficial_MSK";
        public static final String MSK = "MSK";
        public static final String MSK1 = "MSK1";
        public static final String Deep_MSK = "Deep_MSK";
        public static final String Lung = "Lung";
        public static final String ABD = "ABD";
        public static final String ABDDifficult = "ABDDifficult";
        public static final String CardiacMiddle = "Cardiac_Middle";
        public static final String Cardiac = "Cardiac";
        public static final String CardiacDifficult = "CardiacDifficult";
        public static final String PEDABD = "PEDABD";
        public static final String PEDABDifficult = "PEDABDifficult";
        public static final String GYN = "GYN";
        public static final String Prostate = "Prostate";
        public static final String Facial = "Facial";
        public static final String Nerve = "Nerve";
        public static final String UpperExtNerve = "UpperExtNerve";
        public static final String OB = "OB";
        public static final String EarlyPregnancy = "EarlyPregnancy";
        public static final String OBIntrapartum = "OBIntrapartum";
        public static final String SuperFacial = "SuperFacial";
        public static final String SmallParts = "SmallParts";
        public static final String AV_Fistula = "AV_Fistula";
        public static final String Basilic = "Basilic";
        public static final String IV = "IV";
        public static final String Subclavian = "Subclavian";
        public static final String Radial = "Radial";
        public static final String Femoral = "Femoral";
        public static final String Vertebral = "Vertebral";
        public static final String Jugular = "Jugular";
        public static final String Lumbar = "Lumbar";
        public static final String Popliteal = "Popliteal";
        public static final String LEV = "LEV";
        public static final String Phantom2 = "Phantom2";
        public static final String Phantom = "Phantom";
        public static final String Kidney = "Kidney";
        public static final String Bladder = "Bladder";
        public static final String Subcutaneous_Fat = "Subcutaneous_Fat";
        public static final String Pediatric_Heart = "Pediatric_Heart";
        public static final String UT_Ovary = "UT_Ovary";
        public static final String Equine_Tendon = "Equine_Tendon";
        public static final String Equine_Abdomen = "Equine_Abdomen";
        public static final String Equine_Repro = "Equine_Repro";
        public static final String Feline_Abdomen = "Feline_Abdomen";
        public static final String Canine_Cardiac_L = "Canine_Cardiac_L";
        public static final String Canine_Cardiac_S = "Canine_Cardiac_S";
        public static final String Canine_Abdomen_L = "Canine_Abdomen_L";
        public static final String Canine_Abdomen_S = "Canine_Abdomen_S";
    }

    /**
     * Maps detailed preset names to the base preset used for teaching. get("Deep_MSK") returns
     * "MSK", and a preset that is not a key, such as "Lung", returns null. The entries are filled
     * by an instance initializer inside an anonymous HashMap subclass.
     */
    public static Map<String, String> teachingPresetMap = new HashMap<String, String>() {
        {
            put(PresetName.Carotid, PresetName.Carotid);
            put(PresetName.Thyroid, PresetName.Thyroid);
            put(PresetName.Cardiac, PresetName.Cardiac);
            // All three cardiac variants collapse to "Cardiac".
            put(PresetName.CardiacDifficult, PresetName.Cardiac);
            put(PresetName.CardiacMiddle, PresetName.Cardiac);
            put(PresetName.Kidney, PresetName.Kidney);
            put(PresetName.MSK, PresetName.MSK);
            // All four MSK variants collapse to "MSK". getParentPreset below covers only "MSK1".
            put(PresetName.MSK1, PresetName.MSK);
            put(PresetName.Superficial_MSK, PresetName.MSK);
            put(PresetName.Deep_MSK, PresetName.MSK);
        }
    };

    /**
     * Probe display names; P1G holds "P1-G" with a hyphen that its field name lacks.
     */
    public final class PlistProbeShowName {
        public static final String P8 = "P8";
        public static final String P4 = "P4";
        public static final String P9 = "P9";
        public static final String P3 = "P3";
        public static final String P5 = "P5";
        public static final String P6 = "P6";
        public static final String P2 = "P2";
        public static final String P1 = "P1";
        public static final String P1G = "P1-G";
        public static final String V5 = "V5";
        public static final String V9 = "V9";
        public static final String V6 = "V6";
        public static final String V6P = "V6P";
        public static final String V2 = "V2";
        public static final String V3 = "V3";
        public static final String V7 = "V7";
    }

    /**
     * Mutable shared counters that start at zero; any class can change them.
     */
    public static int kPUCurrentMeasureResultCellSum = 0;
    public static long kPULatestTimeDiff = 0;

    /*
    * 存储测量结果用:
    */
    static public List<PUMeasureResult> kPUCurrentMeasureResultList;

    /**
     * Distances for a full scroll or pan gesture in each of several contexts.
     */
    public static final int kPUScrollDistancePWBaselineFull = 360;
    public static final int kPUScrollDistancePWSpeedFull = 180;
    public static final int kPUScrollDistanceMVelocityFull = 240;
    public static final int kPUMainViewPanDistancePlayFull = 360;  //移动Main中间视图时，放大时移动的距离。
    public static final int kPUMainViewPanDistanceFull = 180;  //移动Main中间视图时，小于1倍 或 armedRun时
    public static final int kPUMainViewPanDistanceGainFull = 480; //移动Main中间视图时，等于或大1倍，移动底图BGain时的距离
    public static final int kPUMainViewPanDistanceDeepFull = 540; //移动Main中间视图时，在大于1倍下，移动底图Deep时的距离

    /**
     * Key strings for intent extras and stored settings.
     */
    public static final String kPUIntentKey_FROM_LABOR_ARCHIVE = "home_view_from_labor_archive";
    public static final String kSP_KEY_PRESET_IN_SD="KSP_KEY_PRESET_IN_SD";
    public static final String kSP_KEY_BLOCK_DATA_LOG_IN_SD="KSP_KEY_BLOCK_DATA_LOG_IN_SD";
    public static final String kSP_KEY_CHECK_VERSION_NEVER_REMIND="kSP_KEY_CHECK_VERSION_NEVER_REMIND";

    public static final String kPUAutocheckStoreKey = "PUAutocheck";
    public static final String kPUIntentKey_Patient_ID = "patient_id";
    public static final String kPUIntentKey_Last_Patient_ID = "last_patient_id";
    public static final String kPuIntentKey_Patient_From_Worklist = "patient_from_worklist";
    public static final String kPUIntentKey_EASY_VIEW_WITH_LABOR = "easy_view_with_labor";
    public static final String kPuIntentKey_Carotid_Report_Path = "carotid_pdf_path";
    public static final String kPuIntentKey_Carotid_Report_Notice = "carotid_pdf_notice";

    /**
     * Intent extra keys that carry patient data and the end-exam result.
     */
    public final static String kPUIntentKeyCurrentPatientID = "endExamPatientId";//End Exam其关闭时发回
    public final static String kPUIntentKeyEndExam4Intent = "endExamIntent";

    /**
     * Extra keys whose values equal their own names.
     */
    public static final String kPUIntentKey_Report_Type = "kPUIntentKey_Report_Type";
    public static final String kPUIntentKey_Report_From = "kPUIntentKey_Report_From";
    public static final String kPUIntentKey_Probe_Name = "kPUIntentKey_Probe_Name";
    public static final String kPUIntentKey_LoadRawPath = "loadRawPath";
    public static final String kPUIntentKey_LicenceFunction_State = "kPUIntentKey_LicenceFunction_State";

    /**
     * Labor record and round keys, each in an ID form and an index form.
     */
    public static final String kPUIntentKey_Labor_Record_ID = "labor_record_id";
    public static final String kPUIntentKey_Labor_Record_INDEX = "labor_record_index";
    public static final String kPUIntentKey_Labor_Round_INDEX = "labor_round_index";
    public static final String kPUIntentKey_Labor_Round_ID = "labor_round_id";

    /**
     * Keys that hold the patient, doctor, licence and worklist data passed between screens.
     */
    public static final String kPUIntentKey_Doctor_ID = "doctor_id";
    public static final String kPUIntentKey_MRN = "mrn";
    public static final String kPUIntentKey_IDCard = "id_card";
    public static final String kPUIntentKey_Thumb_Index = "Thumb_Index";
    public static final String kPUIntentKey_List_Patient_Ultra_Images = "Ultra_Images";
    public static final String kPUIntentKey_Bool = "bool";
    public static final String kPUIntentKey_String = "string";
    public static final String kPUIntentKey_Worklist_Bool = "worklist_bool";
    public static final String kPUIntentKey_Licence_Back_Without_Licenced = "back_without_licenced";
    public static final String kPUIntentKey_Licence_Is_From_Function = "is_from_function";
    public static final String kPUIntentKey_Licence_Is_From_Scan = "is_from_scan";
    public static final String kPUIntentKey_Licence_Is_From_Setting_Menu = "is_from_setting_menu";
    public static final String kPUIntentKey_Licence_Function_ID = "function_id";
    public static final String kPUIntentKey_Worklist_Result_Bool = "worklist_result_bool";
    public static final String kPUIntentKey_Worklist_ID = "worklist_id";
    public static final String kPUIntentKey_APP_Already_Expired = "app_already_expired";

    /**
     * Default used when the AV setting has not been saved.
     */
    public static final boolean AV_ENABLE_DEFAULT = true;
    /**
     * Scale range from 1 to 4.
     */
    public static final int ScaleMin = 1;
    public static final int ScaleMax = 4;
    public static final int StorageLimit = 300;

    /**
     * Outcomes for saving raw data: 1 means success, 0 means an IO failure and -1 means the space
     * limit was hit. Callers compare against these values.
     */
    public static final int kPUSaveRawResultOK = 1;
    public static final int kPUSaveRawResultFailWithIOException = 0;
    public static final int kPUSaveRawResultFailWithSpareLimit = -1;

    /**
     * Idle check interval in seconds, with a default of 30 and a lowest allowed value of 1.
     */
    public static final int kPUSecondsCheckingImageIdlerDefult = 30;//秒
    public static final int kPUSecondsCheckingImageIdlerMin = 1;

    /**
     * Export format codes: 0 for uncompressed, 1 for RLE and 2 for JPEG.
     */
    public static final int kPU_Export_Format_Uncompressed = 0;
    public static final int kPU_Export_Format_RLE = 1;
    public static final int kPU_Export_Format_JPEG = 2;

    /**
     * Whether an image is deleted after it is sent: 0 keeps it and 1 deletes it.
     */
    public static final int KPU_NO_DELETE_IMAGE_AFTER_SEND = 0;
    public static final int KPU_DELETE_IMAGE_AFTER_SEND = 1;

    /**
     * Three preset compensation maps use codes 0 to 2, and the user-defined map uses 3.
     */
    public static final int kPU_Compensation_Map1 = 0;
    public static final int kPU_Compensation_Map2 = 1;
    public static final int kPU_Compensation_Map3 = 2;
    public static final int kPU_Compensation_Userdefine = 3;

    /**
     * Three underscores mark the split between parts of a callback string: "a___b".split("___")
     * gives "a" and "b". No part may itself contain three underscores.
     */
    public static final String kPUCallbackSeperator = "___";

    public static final int kPUPW_Baseline_Count = 8; //画7座标轴+1X轴
    /**
     * The PW angle range runs from -70 to 70, a span of 140.
     */
    public static final int kPUPWAngle_Max = 70;
    public final static int kPUPWAngle_Min = -70;
    public static final int kPUPWAngle_Red = 60; //60度开始画红色
    public static final int kPUPWCircle = 40000000;
    /**
     * Base width and density for drawing PW lines.
     */
    public static final int kPUPWDrawLinesBaseWidth = 1600;
    public static final int kPUPWDrawLinesDensity = 2;

    /**
     * Sex codes: 0 for not set, 1 for male, 2 for female and 3 for other.
     */
    public static final int kPUSexMale = 1;
    public static final int kPUSexFemale = 2;
    public static final int kPUSexNotset = 0;
    public static final int kPUSexUnknown = 3;//Others

    public static final int kPUProbeShutdownSecondsCountdown = 30;//探头关闭倒计时

    /**
     * Destination kinds use 0 to 2, and the "not set" code is 3, not 0, with worklist placed after
     * it at 4.
     */
    public static final int kPUDestinationTypeLocal = 0;//本地拷贝
    public static final int kPUDestinationTypeNetwork = 1;//网络拷贝
    public static final int kPUDestinationTypeDicom = 2;//DICOM
    public static final int kPUDestinationTypeNotSet = 3;
    public static final int kPUDestinationTypeWorklist = 4;

    /**
     * Mode codes, with 0 meaning no mode has been chosen.
     */
    public static final int kSP_KEY_NOT_SET_MODE = 0;
    public final static int kSP_KEY_HUMAN_MODE = 1;
    public static final int kSP_KEY_VET_MODE = 2;
    /**
     * Keys under which the current mode and several settings are stored.
     */
    public static final String kSP_KEY_CURRENT_MODE = "kSP_KEY_CURRENT_MODE";
    public static final String kSP_KEY_AV_ENABLE = "kSP_KEY_AV_ENABLE";
    public static final String kSP_KEY_FPGA_IN_SD = "kSP_KEY_FPGA_IN_SD";
    public static final String kSP_KEY_HIP_REVERSE = "kSP_KEY_HIP_REVERSE";


    public static final float kSavingRTCinemaPreProgress = 0.05f;//实时动图保存总进度中,raw垫了多少

    /**
     * Name of the SharedPreferences file.
     */
    public static final String kNameSharedPreferencesFile = "PU_SP";

    /**
     * The default timeout is held as a string, so it must be parsed, for example with
     * Integer.parseInt, before any arithmetic.
     */
    public static final String kPUDestination_TIMEOUT_DEFAULT = "300";
    /**
     * Destination result codes. There is no code 2.
     */
    public static final int kPUDestination_NETWORK_CONNECTED_SUCCESS = 0;
    public static final int kPUDestination_USERNAME_PASSWORD_ERROR = 1;
    public static final int kPUDestination_HOST_DIR_ERROR = 3;
    public static final int kPUDestination_DICOM_CONNECTED_SUCCESS = 4;
    public static final int kPUDestination_DICOM_CONNECTED_FAILD = 5;
    public static final int kPUDestination_Worklist_CONNECTED_SUCCESS = 6;

    /**
     * Animal sex codes; 0 means not set, which matches the human sex codes.
     */
    public static final int kPUVetSexNotSet = 0;
    public static final int kPUVetSexMale = 1;
    public static final int kPUVetSexFemale = 2;
    public static final int kPUVetSexCastratedMale = 3;
    public static final int kPUVetSexSpayedFemale = 4;
    public static final int kPUVetSexUnknown = 5;

    /**
     * Species codes; here "not set" is the last code, 5, not 0, so a default int of 0 reads as
     * canine.
     */
    public static final int kPUVetSepeciesCanine = 0;
    public static final int kPUVetSepeciesFeline = 1;
    public static final int kPUVetSepeciesEquine = 2;
    public static final int kPUVetSepeciesBovine = 3;
    public static final int kPUVetSepeciesOvine = 4;
    public static final int kPUVetSepeciesNotSet = 5;

    public static final String kPUWorklistResultLoadBroadcast = "android.intent.action.pu.WorklistResultLoad";
    /**
     * These values are the same strings as kPUIntentKey_Patient_ID and kPUIntentKey_MRN.
     */
    public static final String kPUWorklist_ID_APPLY_FOR_ID = "patient_id";
    public static final String kPUWorklist_ID_APPLY_FOR_MRN = "mrn";

    /**
     * Joins three string literals with a dot into one fixed value. Because every part is a
     * constant, Java folds the join at compile time.
     */
    public static String getSoftwareSPVersion() {
        return "V1.0.0" + "." + "4c82664a7e";
    }

    /**
     * Returns "MSK" only for exactly "MSK1"; any other input comes back unchanged. Calling equals
     * on the literal makes a null input return null with no exception. "Deep_MSK" returns itself
     * here, while teachingPresetMap maps it to "MSK".
     */
    public static String getParentPreset(String detailPrest)
    {
        String parent = detailPrest;

        if("MSK1".equals(detailPrest))
        {
            parent = "MSK";
        }
        return parent;
    }

    /**
     * Fixed literal; it has one more ".0" segment than the value from getSoftwareSPVersion.
     */
    public static String getAppAndGitVersion() {
        return "V1.0.0.0.4c82664a7e";
    }
    
    /**
     * One shared instance is created when the class loads, so every caller reads and writes the
     * same object.
     */
    public static TouchEventData touchEventData = new TouchEventData();

    /**
     * Starts at 0, which equals gear1. The six gear codes run from 0 to 5.
     */
    public static int currentBiopsyGear = 0;
    public static final int gear1 = 0;
    public static final int gear2 = 1;
    public static final int gear3 = 2;
    public static final int gear4 = 3;
    public static final int gear5 = 4;
    public static final int gear6 = 5;

    /**
     * Starts as the empty string until a gear value is assigned.
     */
    public static String currentBiopsyGearValue = "";

    /**
     * Name of a JSON config file for battery discharge checks.
     */
    public static final String kFileNameCheckBatteryDischargeConfig = "SonoEyeBatteryDisCharge.json";
    /**
     * Reminder timings; the three values are not in ascending order.
     */
    public static final int kHomeReminderTime1 = 1800;
    public static final int kHomeReminderTime2 = 300;
    public static final int kHomeReminderTime3 = 1200;
    public static final int kHomeReminderAutoFreezeTime = 6;

    /**
     * Key strings for account control, language and debug mode.
     */
    public static final String kPUAccountControl = "PUAccountCtr";

    public static final String kPUALanguage = "PULanguage";
    public static final String kPUDebugMode = "PUDebugMode";



    /**
     * The color velocity angle runs from -80 to 80, a wider range than the PW limit of ±70.
     */
    public static final int kColorVelocityAngleMin = -80;
    public static final int kColorVelocityAngleMax = 80;

    /**
     * Direction codes: 0 for left and 1 for right.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    /**
     * Key strings for gestational week, gestational age and picture display settings.
     */
    public static final String GW_GA_LMP_TYPE = "gw_ga_lmp_type";
    public static final String GW_GA_TYPE = "gw_ga_type";
    public static final String GW_PIC_DISPLAY = "gw_pic_display";

    public static final String FHI = "FHI";


}
