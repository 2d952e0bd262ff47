/*
 * Collects shared String constants and two precompiled regular expressions: key names such as
 * "Name", "Value", "Min" and "Max", the literals "true"/"false" and "0"/"1", "Key=" prefixes,
 * status and patient field names, and DICOM tag strings in the standard's (group,element) form.
 * Nothing here holds mutable state. Like other static final literals, the strings are copied into
 * calling classes at compile time, so callers must be recompiled after a value is edited.
 */
package com.selletix.android.pu.Framework.Define;

import java.util.regex.Pattern;

public class baseDefine {
    public static final String str_AEC = "-aec###";
    public static final String str_AET = "-aet###";
    public static final String str_EKEYS = "-k###";

    public static final String str_Package = "Package";
    public static final String str_Name = "Name";
    public static final String str_Type = "Type";
    public static final String str_Value = "Value";
    public static final String str_ValueType = "ValueType";
    public static final String str_DefaultValue = "DefaultValue";
    public static final String str_pValue = "pValue";
    public static final String str_Step = "Step";
    public static final String str_Min = "Min";
    public static final String str_Max = "Max";
    public static final String str_List = "List";
    public static final String str_Width = "Width";
    public static final String str_Height = "Height";
    public static final String str_Frames = "Frames";
    public static final String str_Target = "target";

    public static final String str_Number_0 = "0";
    public static final String str_Number_1 = "1";

    /**
     * These match the output of Boolean.toString, and Boolean.parseBoolean reads them back as true
     * and false.
     */
    public static final String str_True = "true";
    public static final String str_False = "false";
    public static final String str_ItemsCount = "ItemsCount";
    public static final String str_IsDirect = "IsDirect";
    public static final String str_IsSendControlTable = "isSendControlTable";
    public static final String str_IsSaveControlTable = "isSaveControlTable";
    public static final String str_isEnabled = "isEnabled";
    public static final String str_Result = "result";
    public static final String str_Normal = "Normal";
    public static final String str_EndTarge = "EndTarge";
    public static final String str_StartTarge = "StartTarge";
    public static final String str_ClearTable = "ClearTable";
    public static final String str_Modality = "Modality";


    public static final String str_DynaName = "DynaName";
    public static final String str_DynaIndex = "DynaIndex";
    public static final String str_NeedleDynaIndexs = "NeedleDynaIndexs";//针
    public static final String str_NeedleDynaDataIndexs = "NeedleDynaDataIndexs";//针
    public static final String str_CalculatorValue = "CalculatorValue";


    public static final String str_Steer = "Steer";//针角度
    public static final String str_NeedleSteer60 = "NeedleSteer60";//针角度
    public static final String str_NeedleSteer56 = "NeedleSteer56";//针角度


    public static final String str_CPDSteer = "CPDSteer";
    public static final String str_UserControlName = "UserControlName";
    public static final String str_Parent = "Parent";
    public static final String str_ControlName = "ControlName";
    public static final String str_ParaName = "ParaName";


    /**
     * Each "Is" value is the base word with "=" appended, e.g. str_ParentIs equals str_Parent +
     * "=". str_Target is lowercase "target", though, so str_Target + "=" does not equal
     * str_TargetIs ("Target=").
     */
    public static final String str_VRIs = "VR=";
    public static final String str_VR = "VR";

    public static final String str_ParentIs = "Parent=";
    public static final String str_TargetIs = "Target=";
    public static final String str_ValueIs = "Value=";

    public static final String str_ProbeAngle = "ProbeAngle";
    /**
     * The value reads "ProbeAngledBit", with a d that the field name lacks.
     */
    public static final String str_ProbeAngleBit = "ProbeAngledBit";
    public static final String str_ProbeRadian = "ProbeRadian";
    public static final String str_ProbeRadianBit = "ProbeRadianBit";

    /**
     * This holds the same regex text as PatternNumber. String.matches with this text compiles the
     * pattern on every call, whereas PatternNumber is compiled once when the class loads. The *
     * quantifier also accepts zero digits: "042" matches, but "-1" and "1.5" do not.
     */
    public static final String str_MatchesNumber = "^[0-9]*$";
    public static final Pattern PatternNumber = Pattern.compile("^[0-9]*$");

    /**
     * The pattern accepts an optional minus sign, one or more digits, then optionally a dot
     * followed by digits. "-12.5" and "7" match; "+3", ".5", "12." and "1e3" do not.
     */
    public static final String str_MatchesDouble = "^(-?\\d+)(\\.\\d+)?$";
    public static final Pattern PatternDouble = Pattern.compile("^(-?\\d+)(\\.\\d+)?$");

    public static final String str_MDFFilter = "MDFFilter";


    /**
     * Both values start with a space, so appending one directly to other text leaves a space
     * before "FreezeStatus".
     */
    public static final String str_FreezeStatusFalse = " FreezeStatus:0";
    public static final String str_FreezeStatusTrue = " FreezeStatus:1";

    /**
     * Read as a SimpleDateFormat pattern, this gives 24-hour time with milliseconds, joined by
     * underscores. A time of 14:05:09.007 becomes "14_05_09_007", with no colons.
     */
    public static final String str_FreezeStatusTimeFam = "HH_mm_ss_SSS";


    public static final String str_UserPresetPath = "UserPresetPath";
    public static final String str_UserPresetName = "UserPresetName";
    public static final String str_IsPresetParameter = "IsPresetParameter";

    public static final String str_WorklistItem = ",#,###,#,";
    public static final String str_WorklistItemValue = "#,,#,,,#,,#";


    public static final String str_PatientID = "PatientID";
    public static final String str_PatientName = "PatientName";
    public static final String str_PatientAge = "PatientAge";
    public static final String str_PatientAddress = "PatientAddress";
    /**
     * The key value is "PatientTelephoneNumbers", longer than the field name suggests.
     */
    public static final String str_PatientPhone = "PatientTelephoneNumbers";

    public static final String str_PatientSex = "PatientSex";
    public static final String str_PatientBirthDate = "PatientBirthDate";
    public static final String str_PatientSize = "PatientSize";
    public static final String str_PatientWeight = "PatientWeight";
    public static final String str_RequestID = "RequestID";
    public static final String str_StudyInstanceUID = "StudyInstanceUID";

    public static final String str_StudyID = "StudyID";
    public static final String str_WaferNum = "WaferNum";

    public static final String str_RvFNo = "RvFNo";

    public static final String str_RawPath = "RawPath";

    public static final String str_SaveTOStronge = "SaveTOStronge";

    public static final String str_USBProbeConnectStatus = "USBProbeConnectStatus";
    /**
     * The value repeats "Connect" ("NetworkConnectConnectStatus"), so matching must use this
     * constant, not a string built from the field name.
     */
    public static final String str_NetworkConnectStatus = "NetworkConnectConnectStatus";


    public static final String str_RealData = "RealData";

    public static final String str_OtherPatientIDsSequence = "OtherPatientIDsSequence";

    public static final String str_MRN = "MRN";
    public static final String str_ScheduledProcedureStepStartDate = "ScheduledProcedureStepStartDate";
    /**
     * Each ...Is string is the DICOM tag of the attribute named on the line above, written as
     * hexadecimal group and element. (0040,0002) is the Scheduled Procedure Step Start Date.
     */
    public static final String str_ScheduledProcedureStepStartDateIs = "(0040,0002)";

    public static final String str_ScheduledProcedureStepEndDate = "ScheduledProcedureStepEndDate";
    public static final String str_ScheduledProcedureStepEndDateIs = "(0040,0004)";

    public static final String str_RequestedProcedureID = "RequestedProcedureID";
    public static final String str_RequestedProcedureIDIs = "(0040,1001)";

    public static final String str_AccessionNumber = "AccessionNumber";
    /**
     * (0010,0020) is the DICOM Patient ID tag. It pairs with str_PatientID above, not with
     * str_AccessionNumber on the line before it.
     */
    public static final String str_PatientIDIs = "(0010,0020)";

    /**
     * (0010,0010) is Patient's Name, pairing with str_PatientName. (0008,0060) is Modality,
     * pairing with str_Modality.
     */
    public static final String str_PatientNameIs = "(0010,0010)";
    public static final String str_ModalityIs = "(0008,0060)";


}
