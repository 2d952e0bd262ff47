/*
 * Holds compile-time String constants, each a lower-camel-case call name such as "getGain" or
 * "setTGC3", mostly in get/set pairs for one setting. The class has no state and no methods, so
 * other code reads the fields directly. Each field is public static final with a literal value, so
 * javac copies the text into every class that uses it, and a changed value reaches those classes
 * only after they are recompiled. Field names and values do not always agree, and any string
 * comparison sees only the value.
 */
package com.selletix.android.pu.Framework.Define;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance adds
 * nothing because every member is static.
 */
public class FunctionNames {
    /**
     * Unlike most fields here, this one begins lowercase, as do getProbeExamModeBySelectName and
     * createNetworkAndUSBDeviceStr. The value keeps the same lowercase start as all the others.
     */
    public static final String initModuleStr = "initModule";

    /**
     * The three reset names have no get or set partner. Their values differ only in the middle
     * words, as in "resetPresetParameters" versus "resetAllPresetParameters", so the whole string
     * must be compared, not a prefix.
     */
    public static final String ResetPresetParametersStr = "resetPresetParameters";
    public static final String ResetAllPresetParametersStr = "resetAllPresetParameters";
    public static final String ResetUserPresetStr = "resetUserPreset";

    /**
     * The value is "turnOffProbe", without the "With" that the field name has.
     */
    public static final String TurnOffWithProbeStr = "turnOffProbe";
    /**
     * From here on, fields mix names with and without the Str suffix. The suffix never appears in
     * a value: GetRoiMidDepthMM holds "getRoiMidDepthMM".
     */
    public static final String GetConnectStatus = "getConnectStatus";
    /**
     * None of the five ROI names has a set counterpart in this class.
     */
    public static final String GetRoiMidDepthMM = "getRoiMidDepthMM";
    public static final String GetRoiHalfDepthMM = "getRoiHalfDepthMM";
    public static final String GetRoiMidLine = "getRoiMidLine";
    public static final String GetRoiHalfLines = "getRoiHalfLines";
    public static final String GetROISteerAngles = "getROISteerAngles";

    /**
     * Both debug names begin with "get" although the word after it is an action.
     * SetSendToProbeForDebugStr at the end of the class is the third name in this family.
     */
    public static final String GetSendToProbeForDebugStr = "getSendToProbeForDebug";
    public static final String GetStopSendToProbeForDebugStr = "getStopSendToProbeForDebug";

    public static final String SetDefaultProbeStr = "setDefaultProbe";

    /**
     * This name stands apart from the eight per-band TGC names (getTGC1 to setTGC8) further down.
     */
    public static final String SetDefaultTGCStr = "setDefaultTGC";

    /**
     * The value keeps the lowercase "table" in "Controltable", and a case-sensitive match must use
     * exactly that casing.
     */
    public static final String UpdateTheProbeControltableStr = "updateTheProbeControltable";
    /**
     * This value and GetIsCenterLineVisibleStr below form one pair, split by blank lines, and both
     * keep "Is" after the verb.
     */
    public static final String SetIsCenterLineVisibleStr = "setIsCenterLineVisible";


    public static final String GetIsCenterLineVisibleStr = "getIsCenterLineVisible";
    public static final String FindDicomWorkListStr = "findDicomWorkList";
    /**
     * The field is spelled exactly like its value, lowercase first letter included, unlike the
     * Get...Str fields around it.
     */
    public static final String getProbeExamModeBySelectName = "getProbeExamModeBySelectName";
    public static final String GetProbeSelectionInfosStr = "getProbeSelectionInfos";
    public static final String GetProbeSelectionInfoForHWCodeStr = "getProbeSelectionInfoForHWCode";

    public static final String GetCVLTSNeedleStr = "getCVLTSNeedle";
    public static final String SetCVLTSNeedleStr = "setCVLTSNeedle";

    public static final String GetSpectralInvertStr = "getSpectralInvert";
    public static final String SetSpectralInvertStr = "setSpectralInvert";
    public static final String GetColorInvertStateStr = "getColorInvertState";
    public static final String SetColorInvertStateStr = "setColorInvertState";
    /**
     * Down to SetTrapezoidalCPDSteerStr, most names sit in adjacent get/set pairs with the same
     * suffix, e.g. GetDopplerTheta is "getDopplerTheta" and SetDopplerTheta is "setDopplerTheta".
     * GetAngleValue, GetPWFreqNameStr and GetCFreqNameStr have no set partner in this class.
     */
    public static final String GetDopplerTheta = "getDopplerTheta";
    public static final String SetDopplerTheta = "setDopplerTheta";
    public static final String GetSampleVolume = "getSampleVolume";
    public static final String SetSampleVolume = "setSampleVolume";
    public static final String GetSampleRateDopSNeedle = "getSampleRateDopSNeedle";
    public static final String SetSampleRateDopSNeedle = "setSampleRateDopSNeedle";
    public static final String GetWallFilterDop = "getWallFilterDop";
    public static final String SetWallFilterDop = "setWallFilterDop";
    /**
     * GetSampleRateDop and GetDSampleRateDop differ by one letter in both field and value
     * ("getSampleRateDop" versus "getDSampleRateDop"). They are separate names, as are their
     * setters.
     */
    public static final String GetSampleRateDop = "getSampleRateDop";
    public static final String SetSampleRateDop = "setSampleRateDop";
    public static final String GetDSampleRateDop = "getDSampleRateDop";
    public static final String SetDSampleRateDop = "setDSampleRateDop";
    public static final String GetDopplerStartDepthMM = "getDopplerStartDepthMM";
    public static final String SetDopplerStartDepthMM = "setDopplerStartDepthMM";
    public static final String GetDScanLine = "getDScanLine";
    public static final String SetDScanLine = "setDScanLine";
    public static final String GetMScanLine = "getMScanLine";
    public static final String SetMScanLine = "setMScanLine";
    public static final String GetCWDSampleRate = "getCWDSampleRate";
    public static final String SetCWDSampleRate = "setCWDSampleRate";
    public static final String GetCWEnStr = "getCWEn";
    public static final String SetCWEnStr = "setCWEn";
    public static final String GetAngleValue = "getAngleValue";
    /**
     * The Cwd gray-curve and color-map names are listed as two getters and then two setters, not
     * as pairs. The values keep "Cwd" in mixed case.
     */
    public static final String GetCwdGrayCurveIndex = "getCwdGrayCurveIndex";
    public static final String GetCwdColorMapIndex = "getCwdColorMapIndex";
    public static final String SetCwdGrayCurveIndex = "setCwdGrayCurveIndex";
    public static final String SetCwdColorMapIndex = "setCwdColorMapIndex";
    public static final String GetSmooth = "getSmooth";
    public static final String SetSmooth = "setSmooth";
    public static final String GetSteeringAngle = "getSteeringAngle";
    public static final String SetSteeringAngle = "setSteeringAngle";
    public static final String GetPWFreqNameStr = "getPWFreqName";
    public static final String GetCFreqNameStr = "getCFreqName";
    public static final String GetBaseLine = "getBaseLine";
    public static final String SetBaseLine = "setBaseLine";
    public static final String GetIsDopplerScanLineVisible = "getIsDopplerScanLineVisible";
    public static final String SetIsDopplerScanLineVisible = "setIsDopplerScanLineVisible";
    public static final String GetTrapezoidalModeStr = "getTrapezoidalMode";
    public static final String SetTrapezoidalModeStr = "setTrapezoidalMode";
    public static final String GetTrapezoidalCPDSteerStr = "getTrapezoidalCPDSteer";
    public static final String SetTrapezoidalCPDSteerStr = "setTrapezoidalCPDSteer";



    /**
     * These four values do not echo their fields. GetPwGrayCurveIndexStr holds
     * "getGrayCurveIndexD": "Pw" is absent and the letter D comes at the end. The B, BTHI and M
     * gray-curve and color-map names further down use the same layout.
     */
    public static final String GetPwGrayCurveIndexStr = "getGrayCurveIndexD";
    public static final String GetPwColorMapIndexStr = "getColorMapIndexD";
    public static final String SetPwGrayCurveIndexStr = "setGrayCurveIndexD";
    public static final String SetPwColorMapIndexStr = "setColorMapIndexD";

    public static final String GetImageViewIndex = "getImageViewIndex";
    public static final String SetImageViewIndex = "setImageViewIndex";
    /**
     * This field and SetImageViewIndex above hold the same literal "setImageViewIndex". Equal
     * string literals are interned, so both fields refer to one String object, and == as well as
     * equals holds between them.
     */
    public static final String SetImageViewIndexStr = "setImageViewIndex";
    public static final String GetImageMode = "getImageMode";
    public static final String SetImageMode = "setImageMode";


    public static final String GetCompoundStr = "getCompound";
    public static final String SetCompoundStr = "setCompound";
    public static final String SetPerformanceModeStr = "setPerformanceMode";
    public static final String GetPerformanceModeStr = "getPerformanceMode";
    public static final String SetNeedleModeStr = "setNeedleMode";
    public static final String GetNeedleModeStr = "getNeedleMode";
    public static final String SetNeedleAngleIndexStr = "setNeedleAngleIndex";
    public static final String GetNeedleAngleIndexStr = "getNeedleAngleIndex";
    public static final String GetNeedleGainStr = "getNeedleGain";
    public static final String SetNeedleGainStr = "setNeedleGain";

    /**
     * GetLineDensityStr has no set partner here, while the color line density has both a getter
     * and a setter.
     */
    public static final String GetLineDensityStr = "getLineDensity";
    public static final String GetColorLineDensityStr = "getColorLineDensity";
    public static final String SetColorLineDensityStr = "setColorLineDensity";
    /**
     * The Up, Left, Freeze and frequency-compounding pairs list set before get, the reverse of the
     * pairs above. Order in the class has no effect on any value.
     */
    public static final String SetUpStr = "setUp";
    public static final String GetUpStr = "getUp";
    public static final String SetLeftStr = "setLeft";
    public static final String GetLeftStr = "getLeft";
    public static final String SetFreezeStr = "setFreeze";
    public static final String GetFreezeStr = "getFreeze";
    public static final String SetFrequencyCompoundingStr = "setFrequencyCompounding";
    public static final String GetFrequencyCompoundingStr = "getFrequencyCompounding";
    public static final String GetDPDModeStr = "getDPDMode";
    public static final String SetDPDModeStr = "setDPDMode";
    public static final String GetPDModeStr = "getPDMode";
    public static final String SetPDModeStr = "setPDMode";
    public static final String GetDynamicRangeStr = "getDynamicRange";
    public static final String SetDynamicRangeStr = "setDynamicRange";
    /**
     * Gain has five read names (color, Doppler, SNeedle, plain and THI) but only one writer,
     * SetGainStr.
     */
    public static final String GetGainColorStr = "getGainColor";
    public static final String GetGainDopStr = "getGainDop";
    public static final String GetGainSNeedleStr = "getGainSNeedle";
    public static final String GetGainStr = "getGain";
    public static final String SetGainStr = "setGain";
    public static final String GetGainThiStr = "getGainThi";
    public static final String GetXContrastValueStr = "getXContrastValue";
    public static final String SetXContrastValueStr = "setXContrastValue";

    public static final String GetBGammaStr = "getBGamma";
    public static final String SetBGammaStr = "setBGamma";
    /**
     * There are eight numbered TGC bands, listed as getters 1 to 8 and then setters 1 to 8. The
     * band digit is the last character of each value, e.g. SetTGC5Str is "setTGC5".
     */
    public static final String GetTGC1Str = "getTGC1";
    public static final String GetTGC2Str = "getTGC2";
    public static final String GetTGC3Str = "getTGC3";
    public static final String GetTGC4Str = "getTGC4";
    public static final String GetTGC5Str = "getTGC5";
    public static final String GetTGC6Str = "getTGC6";
    public static final String GetTGC7Str = "getTGC7";
    public static final String GetTGC8Str = "getTGC8";
    public static final String SetTGC1Str = "setTGC1";
    public static final String SetTGC2Str = "setTGC2";
    public static final String SetTGC3Str = "setTGC3";
    public static final String SetTGC4Str = "setTGC4";
    public static final String SetTGC5Str = "setTGC5";
    public static final String SetTGC6Str = "setTGC6";
    public static final String SetTGC7Str = "setTGC7";
    public static final String SetTGC8Str = "setTGC8";
    public static final String GetFrameAvgStr = "getFrameAvg";
    public static final String SetFrameAvgStr = "setFrameAvg";
    public static final String GetScanWidthStr = "getScanWidth";
    public static final String SetScanWidthStr = "setScanWidth";

    /**
     * "getScanWidthOther" begins with "getScanWidth", so a startsWith test on the shorter name
     * would also match this one. Only an exact comparison tells the two apart.
     */
    public static final String GetScanWidthOtherStr = "getScanWidthOther";
    public static final String SetScanWidthOtherStr = "setScanWidthOther";

    public static final String GetBRejectionStr = "getBRejection";
    public static final String SetBRejectionStr = "setBRejection";
    public static final String GetColorVelocityStr = "getColorVelocity";
    /**
     * The fields drop "Is" but the values keep it, as in "getIsBiopsyVisible".
     */
    public static final String GetBiopsyVisibleStr = "getIsBiopsyVisible";
    public static final String SetBiopsyVisibleStr = "setIsBiopsyVisible";
    public static final String GetDTXApetLimitStr = "getDTXApetLimit";
    public static final String SetDTXApetLimitStr = "setDTXApetLimit";
    public static final String GetPixelSizeMMStr = "getPixelSizeMM";

    public static final String GetReceiveBeamDevEleNumStr = "getReceiveBeamDevEleNum";
    public static final String SetReceiveBeamDevEleNumStr = "setReceiveBeamDevEleNum";


    public static final String GetEdgeStr = "getEdge";
    public static final String SetEdgeStr = "setEdge";

    /**
     * The value keeps a lowercase i after the verb: "getiImage".
     */
    public static final String GetiImageStr = "getiImage";
    public static final String SetiImageStr = "setiImage";
    public static final String GetFilterCpdStr = "getFilterCpd";
    public static final String SetFilterCpdStr = "setFilterCpd";


    /**
     * This is the general frequency-index pair. The per-mode readers such as GetFreqIndexDStr
     * ("getFreqIndexDop") come further down and are distinct strings.
     */
    public static final String GetFreqIndexStr = "getFreqIndex";
    public static final String SetFreqIndexStr = "setFreqIndex";

    /**
     * Create and save have no matching get name. Together with the three reset names near the top,
     * they make up the preset-parameter family.
     */
    public static final String CreatePresetParametersStr = "createPresetParameters";
    public static final String SavePresetParametersStr = "savePresetParameters";

    public static final String GetEdgeThiStr = "getEdgeThi";
    public static final String SetEdgeThiStr = "setEdgeThi";
    public static final String GetPixelRatio = "getPixelRatio";
    public static final String SetPixelRatio = "setPixelRatio";
    /**
     * The field ends in "Seces", but the value is "getMPixelSizeSec".
     */
    public static final String GetMPixelSizeSeces = "getMPixelSizeSec";
    public static final String GetTHIStr = "getTHI";
    public static final String GetMiTiStr = "getMiTi";
    /**
     * This value extends "getMiTi" from the line above, so the two names share that prefix and
     * differ only by the "WhileFreeMode" tail.
     */
    public static final String GetMiTiWhileFreeModeStr = "getMiTiWhileFreeMode";
    public static final String SetInspectionModeStr = "setInspectionMode";
    public static final String GetInspectionModeStr = "getInspectionMode";
    public static final String SetInspectionNumStr = "setInspectionNum";
    public static final String GetInspectionNumStr = "getInspectionNum";
    public static final String SetSleepTimeForAutoFreeze = "setSleepTimeForAutoFreeze";

    public static final String SetBFrameScapeTimeStr = "setBFrameScapeTime";

    public static final String GetSystemScanModeStr = "getSystemScanMode";
    public static final String SetSystemScanModeStr = "setSystemScanMode";
    public static final String SetBlineImageParams = "setBlineImageParams";
    public static final String SetFrameFrequencyWorkModeStr = "setFrameFrequencyWorkMode";
    /**
     * The value spells "Steup" just as the field does, and a comparison must use that same
     * spelling.
     */
    public static final String SetFreezeSteupExamMode = "setFreezeSteupExamMode";

    public static final String GetAcousticPowerStr = "getAcousticPower";
    public static final String SetAcousticPowerStr = "setAcousticPower";
    /**
     * This is a third acoustic-power name beside the get/set pair, with its own distinct value.
     */
    public static final String UpdateAcousticPowerStr = "updateAcousticPower";
    public static final String AddImageDataForCreateDicom = "addImageDataForCreateDicom";
    public static final String SetCatchImage = "setCatchImage";
    public static final String GetHighDensityStr = "getHighDensity";
    public static final String SetHighDensityStr = "setHighDensity";
    public static final String GetDicomFileElements = "getDicomFileElements";
    public static final String SetDicomFileElements = "setDicomFileElements";

    /**
     * Focus position and focus number each have separate C and B names with distinct values.
     * Position lists set before get; number lists get before set.
     */
    public static final String SetFocusPosCStr = "setFocusPosC";
    public static final String GetFocusPosCStr = "getFocusPosC";
    public static final String SetFocusPosBStr = "setFocusPosB";
    public static final String GetFocusPosBStr = "getFocusPosB";

    public static final String GetFocusNumBStr = "getFocusNumB";
    public static final String SetFocusNumBStr = "setFocusNumB";
    /**
     * The start-line and stop-line names are read-only here, with no set partner.
     */
    public static final String GetImageStartLineStr = "getImageStartLine";
    public static final String GetImageStopLineStr = "getImageStopLine";

    public static final String GetBSteeringScanStr = "getBSteeringScan";
    public static final String SetBSteeringScanStr = "setBSteeringScan";

    public static final String GetBLineStatus = "getBLineStatus";
    public static final String SetBLineStatus = "setBLineStatus";

    /**
     * In these gray-curve and color-map values, the mode letters follow the property
     * ("getGrayCurveIndexB"), while the fields put them first (GetBGrayCurveIndexStr). The SNeedle
     * pair is the exception: its value keeps the field order, "getSNeedleColorMapIndex".
     */
    public static final String GetBTHIGrayCurveIndexStr = "getGrayCurveIndexBTHI";
    public static final String SetBTHIGrayCurveIndexStr = "setGrayCurveIndexBTHI";
    public static final String GetBGrayCurveIndexStr = "getGrayCurveIndexB";
    public static final String SetBGrayCurveIndexStr = "setGrayCurveIndexB";
    public static final String GetSNeedleColorMapIndexStr = "getSNeedleColorMapIndex";
    public static final String SetSNeedleColorMapIndexStr = "setSNeedleColorMapIndex";
    public static final String GetBColorMapIndexStr = "getColorMapIndexB";
    public static final String SetBColorMapIndexStr = "setColorMapIndexB";
    public static final String GetMGrayCurveIndexStr = "getGrayCurveIndexM";
    public static final String SetMGrayCurveIndexStr = "setGrayCurveIndexM";
    public static final String GetMColorMapIndexStr = "getColorMapIndexM";
    public static final String SetMColorMapIndexStr = "setColorMapIndexM";

    public static final String GetMGainStr = "getMGain";
    public static final String SetIsMLineVisible = "setIsMLineVisible";
    public static final String GetIsMLineVisible = "getIsMLineVisible";

    /**
     * The field has a lowercase v, but the value is "getMVelocity". SetMvelocity near the end
     * follows the same rule with "setMVelocity".
     */
    public static final String GetMvelocity = "getMVelocity";
    public static final String GetMVelocityList = "getMVelocityList";

    public static final String GetImageZoomCoefStr = "getImageZoomCoef";
    public static final String SetImageZoomCoefStr = "setImageZoomCoef";
    public static final String GetContrastOfB = "getContrastOfB";
    public static final String SetContrastOfB = "setContrastOfB";

    /**
     * These values keep a lowercase m right after "get", as in "getmProbeDepthCM", unlike
     * GetMGainStr's "getMGain".
     */
    public static final String GetmLineDistanceStr = "getmLineDistance";
    public static final String GetmProbeDepthCMStr = "getmProbeDepthCM";
    public static final String GetmProbeWidthCMStr = "getmProbeWidthCM";
    public static final String GetmSampleDistanceStr = "getmSampleDistance";

    /**
     * The value spells out "activeLoadFromRaw" rather than the "Act" of the field.
     */
    public static final String ActLoadFromRawStr = "activeLoadFromRaw";
    public static final String ActiveProbeForUSBDevice = "activeProbeForUSBDevice";
    /**
     * The two pleural-line names start with neither get nor set. They differ only in their last
     * word, Image or File.
     */
    public static final String PleuralLineThicknessFromImage = "pleuralLineThicknessFromImage";
    public static final String PleuralLineThicknessFromFile = "pleuralLineThicknessFromFile";

    public static final String GetCQYZStr = "getCQYZ";
    public static final String SetCQYZStr = "setCQYZ";

    public static final String GetCurProbeTypeStr = "getCurProbeType";
    /**
     * In the values, the field letters D and C become "Dop" and "Color" ("getFreqIndexDop",
     * "getFreqIndexColor"), while SNeedle and B stay as they are.
     */
    public static final String GetFreqIndexDStr = "getFreqIndexDop";
    public static final String GetFreqIndexCStr = "getFreqIndexColor";
    public static final String GetFreqIndexSNeedleStr = "getFreqIndexSNeedle";
    public static final String GetFreqIndexBStr = "getFreqIndexB";
    public static final String GetColorMapBValue = "getColorMapBValue";
    public static final String GetColorMapCValue = "getColorMapCValue";

    /**
     * The max, min and current-value readers share the prefix "getBFParameter". They have no set
     * counterpart here.
     */
    public static final String GetBFParameterMaxValueStr = "getBFParameterMaxValue";
    public static final String GetBFParameterMinValueStr = "getBFParameterMinValue";
    public static final String GetBFParameterValueStr = "getBFParameterValue";
    public static final String AddDicomFileList = "addDicomFileList";
    /**
     * GetIsUDBM and SetIsUDBM are a plain pair that keeps "Is" in both values.
     */
    public static final String GetIsUDBM = "getIsUDBM";
    public static final String SetIsUDBM = "setIsUDBM";
    /**
     * The three send names start with "send" and share no get/set pair.
     */
    public static final String SendDicomFile = "sendDicomFile";
    public static final String SendImageToDicomServer = "sendImageToDicomServer";
    public static final String SendVideoToDicomServer = "sendVideoToDicomServer";
    public static final String SetDicomParams = "setDicomParams";
    public static final String SetAutoFocusPos = "setAutoFocusPos";
    public static final String GetAutoFocusPosStatus = "getAutoFocusPosStatus";
    /**
     * The probe and exam-mode names mix readers and writers. SetDefaultColorROI sits between them,
     * apart from the SetColorROI/GetColorROI pair below.
     */
    public static final String GetProbesInfoStr = "getProbesInfo";
    public static final String GetCurProbeShowNameStr = "getCurProbeShowName";
    public static final String SetCurProbe = "setCurProbe";
    public static final String SetCurProbeExamMode = "setCurProbeExamMode";
    public static final String SetDefaultColorROI = "setDefaultColorROI";
    public static final String GetCurProbeExamModeNameStr = "getCurProbeExamModeName";
    public static final String GetProbeExamMode = "getProbeExamMode";
    public static final String SetColorROI = "setColorROI";
    public static final String GetColorROI = "getColorROI";

    public static final String createNetworkAndUSBDeviceStr = "createNetworkAndUSBDevice";

    public static final String SetAIOControl = "setAIOControl";

    /**
     * This is a CWD scan-line visibility pair, distinct from the Doppler scan-line pair
     * GetIsDopplerScanLineVisible/SetIsDopplerScanLineVisible above.
     */
    public static final String GetIsCWDScanLineVisible = "getIsCWDScanLineVisible";
    public static final String SetIsCWDScanLineVisible = "setIsCWDScanLineVisible";

    public static final String SetMvelocity = "setMVelocity";

    /**
     * GetDMaxVelCMS is read-only, while GetDVelocity and SetDVelocity form a pair.
     */
    public static final String GetDMaxVelCMS = "getDMaxVelCMS";
    public static final String GetDVelocity = "getDVelocity";
    public static final String SetDVelocity = "setDVelocity";

    /**
     * "getFreqOfB" and "getFreqIndexB" (GetFreqIndexBStr) are different strings, so these names
     * are not interchangeable with the frequency-index readers.
     */
    public static final String SetFreqOfB = "setFreqOfB";
    public static final String GetFreqOfB = "getFreqOfB";
    public static final String SetAutoDopplerStatus = "setAutoDopplerStatus";

    /**
     * Set comes before get here, and both values keep the capital B at the end.
     */
    public static final String SetColorAlphaBStr = "setColorAlphaB";
    public static final String GetColorAlphaBStr = "getColorAlphaB";

    public static final String SetDeliverModeStr = "setDeliverMode";

    /**
     * This setter completes the debug family started by the two get names near the top.
     */
    public static final String SetSendToProbeForDebugStr = "setSendToProbeForDebug";
}
