/*
 * Maps method names to module IDs and module IDs to class-name strings, using two static lookup
 * tables and no methods. FunctionModuleIDs says which ModuleletID a given name belongs to, and
 * ModuleClassNames gives the fully qualified class name for that ID. Chaining the two goes from a
 * name to a class name: setFocusPosB gives ModuleID_View, which gives
 * com.selletix.android.pu.Modulelet.ViewModulelet. Both tables are filled once, when the class is
 * initialized, and every reader shares the same map instances.
 */
package com.selletix.android.pu.Framework.ID;

import java.util.HashMap;

/**
 * Has no instance state; both maps are static and are read through the class name, so no instance
 * is needed to reach them.
 */
public class ModuleletInfo {
    /**
     * Built with double-brace initialization: the outer braces declare an anonymous HashMap
     * subclass, and the inner braces are its instance initializer, which runs the put calls right
     * after construction. Keys are ModuleletID constants, six entries in all; a ModuleletID with
     * no entry here makes get return null. The values are plain strings, so the compiler does not
     * check that a renamed or moved class still matches its string.
     */
    public static final HashMap<ModuleletID, String> ModuleClassNames = new HashMap<ModuleletID, String>(){{
        put(ModuleletID.ModuleID_Probe, "com.selletix.android.pu.Modulelet.ProbeModulelet");
        put(ModuleletID.ModuleID_Calc, "com.selletix.android.pu.Modulelet.CalcModulelet");
        put(ModuleletID.ModuleID_Report, "com.selletix.android.pu.Modulelet.ReportModulelet");
        put(ModuleletID.ModuleID_DICOM, "com.selletix.android.pu.Modulelet.DICOMModulelet");
        // The key constant is spelled ModuleID_Cofig, while the class it maps to is
        // ConfigModulelet. Every config entry in FunctionModuleIDs below uses this same constant.
        put(ModuleletID.ModuleID_Cofig, "com.selletix.android.pu.Modulelet.ConfigModulelet");
        put(ModuleletID.ModuleID_View, "com.selletix.android.pu.Modulelet.ViewModulelet");
    }};

    /**
     * Keys are method-name strings, and values name the module that owns each name. Lookups are
     * exact and case-sensitive, so a name that differs only in case, or one not listed, gets null
     * from get. Most entries go to ModuleID_View, with Probe, Cofig, Calc and DICOM entries
     * interleaved among them. If the same name were put twice, the later put would silently
     * replace the earlier module, so check for an existing key before adding one.
     */
    public static final HashMap<String, ModuleletID> FunctionModuleIDs = new HashMap<String, ModuleletID>(){{
        // View function begin
        put("getIsBiopsyVisible", ModuleletID.ModuleID_View);
        // Get and set names are separate keys, so a property reachable both ways needs both
        // entries; listing only the getter leaves the setter name unmapped.
        put("setIsBiopsyVisible", ModuleletID.ModuleID_View);
        put("getNeedleMode", ModuleletID.ModuleID_View);
        put("setNeedleMode", ModuleletID.ModuleID_View);
        put("getNeedleAngleIndex", ModuleletID.ModuleID_View);
        put("setNeedleAngleIndex", ModuleletID.ModuleID_View);
        put("getNeedleGain", ModuleletID.ModuleID_View);
        put("setNeedleGain", ModuleletID.ModuleID_View);
        put("getReceiveBeamDevEleNum", ModuleletID.ModuleID_View);
        put("setReceiveBeamDevEleNum", ModuleletID.ModuleID_View);
        put("getTrapezoidalCPDSteer", ModuleletID.ModuleID_View);
        put("setTrapezoidalCPDSteer", ModuleletID.ModuleID_View);
        put("getScanWidthOther", ModuleletID.ModuleID_View);
        put("setScanWidthOther", ModuleletID.ModuleID_View);
        put("getBGamma", ModuleletID.ModuleID_View);
        put("setBGamma", ModuleletID.ModuleID_View);
        put("getSmooth", ModuleletID.ModuleID_View);
        put("setSmooth", ModuleletID.ModuleID_View);
        put("getEdge", ModuleletID.ModuleID_View);
        put("setEdge", ModuleletID.ModuleID_View);
        put("getEdgeThi", ModuleletID.ModuleID_View);
        put("setEdgeThi", ModuleletID.ModuleID_View);
        put("getImageZoomCoef", ModuleletID.ModuleID_View);
        put("setImageZoomCoef", ModuleletID.ModuleID_View);
        put("getTrapezoidalMode", ModuleletID.ModuleID_View);
        put("setTrapezoidalMode", ModuleletID.ModuleID_View);
        put("getBSteeringScan", ModuleletID.ModuleID_View);
        put("setBSteeringScan", ModuleletID.ModuleID_View);
        put("getIsCenterLineVisible", ModuleletID.ModuleID_View);
        put("setIsCenterLineVisible", ModuleletID.ModuleID_View);
        put("getAcousticPower", ModuleletID.ModuleID_View);
        put("setAcousticPower", ModuleletID.ModuleID_View);
        put("getSpectralInvert", ModuleletID.ModuleID_View);
        put("setSpectralInvert", ModuleletID.ModuleID_View);
        put("getColorInvertState", ModuleletID.ModuleID_View);
        put("setColorInvertState", ModuleletID.ModuleID_View);
        put("getPDMode", ModuleletID.ModuleID_View);
        put("setPDMode", ModuleletID.ModuleID_View);
        put("getDPDMode", ModuleletID.ModuleID_View);
        put("setDPDMode", ModuleletID.ModuleID_View);
        put("getLeft", ModuleletID.ModuleID_View);
        put("setLeft", ModuleletID.ModuleID_View);
        put("getUp", ModuleletID.ModuleID_View);
        put("setUp", ModuleletID.ModuleID_View);
        // The TGC entries run from 1 to 8, with one getter and one setter each, sixteen keys in
        // all; a ninth would need its own pair added here.
        put("getTGC1", ModuleletID.ModuleID_View);
        put("setTGC1", ModuleletID.ModuleID_View);
        put("getTGC2", ModuleletID.ModuleID_View);
        put("setTGC2", ModuleletID.ModuleID_View);
        put("getTGC3", ModuleletID.ModuleID_View);
        put("setTGC3", ModuleletID.ModuleID_View);
        put("getTGC4", ModuleletID.ModuleID_View);
        put("setTGC4", ModuleletID.ModuleID_View);
        put("getTGC5", ModuleletID.ModuleID_View);
        put("setTGC5", ModuleletID.ModuleID_View);
        put("getTGC6", ModuleletID.ModuleID_View);
        put("setTGC6", ModuleletID.ModuleID_View);
        put("getTGC7", ModuleletID.ModuleID_View);
        put("setTGC7", ModuleletID.ModuleID_View);
        put("getTGC8", ModuleletID.ModuleID_View);
        put("setTGC8", ModuleletID.ModuleID_View);
        put("getXContrastValue", ModuleletID.ModuleID_View);
        put("setXContrastValue", ModuleletID.ModuleID_View);
        put("getSystemScanMode", ModuleletID.ModuleID_View);
        put("setSystemScanMode", ModuleletID.ModuleID_View);
        put("getFreeze", ModuleletID.ModuleID_View);
        put("setFreeze", ModuleletID.ModuleID_View);
        // Six gain getters (getGain, getGainColor, getGainSNeedle, getGainDop, getGainThi,
        // getMGain) share the single setter key setGain, so the set side has one name where the
        // get side has several.
        put("getGain", ModuleletID.ModuleID_View);
        put("getGainColor", ModuleletID.ModuleID_View);
        put("getGainSNeedle", ModuleletID.ModuleID_View);
        put("getGainDop", ModuleletID.ModuleID_View);
        put("getGainThi", ModuleletID.ModuleID_View);
        put("getMGain", ModuleletID.ModuleID_View);
        put("setGain", ModuleletID.ModuleID_View);
        // The gray-curve and color-map getters come first, and their setters are listed apart
        // after the blank line. The order of puts in this initializer has no effect on lookups,
        // only on where a maintainer finds an entry.
        put("getGrayCurveIndexB", ModuleletID.ModuleID_View);
        put("getGrayCurveIndexBTHI", ModuleletID.ModuleID_View);
        put("getGrayCurveIndexD", ModuleletID.ModuleID_View);
        put("getGrayCurveIndexM", ModuleletID.ModuleID_View);
        put("getColorMapIndexB", ModuleletID.ModuleID_View);
        put("getColorMapIndexD", ModuleletID.ModuleID_View);
        put("getColorMapIndexM", ModuleletID.ModuleID_View);
        put("getSNeedleColorMapIndex", ModuleletID.ModuleID_View);
        put("setSNeedleColorMapIndex", ModuleletID.ModuleID_View);

        put("setGrayCurveIndexB", ModuleletID.ModuleID_View);
        put("setGrayCurveIndexBTHI", ModuleletID.ModuleID_View);
        put("setGrayCurveIndexD", ModuleletID.ModuleID_View);
        put("setGrayCurveIndexM", ModuleletID.ModuleID_View);
        put("setColorMapIndexB", ModuleletID.ModuleID_View);
        put("setColorMapIndexD", ModuleletID.ModuleID_View);
        put("setColorMapIndexM", ModuleletID.ModuleID_View);

        put("setCwdColorMapIndex", ModuleletID.ModuleID_View);
        put("getCwdColorMapIndex", ModuleletID.ModuleID_View);

        put("setCwdGrayCurveIndex", ModuleletID.ModuleID_View);
        put("getCwdGrayCurveIndex", ModuleletID.ModuleID_View);

        // Config function
        put("initModule", ModuleletID.ModuleID_Cofig);
        // Only these three names under this heading go to ModuleID_Cofig; the heading comment
        // marks where the group starts but does not end it.
        put("createNetworkAndUSBDevice", ModuleletID.ModuleID_Cofig);
        put("getStopSendToProbeForDebug", ModuleletID.ModuleID_Cofig);

        // Mapped to ModuleID_View even though it sits under the Config heading: the second
        // argument of each put, not the nearest comment, decides the module.
        put("getCQYZ", ModuleletID.ModuleID_View);
        put("setCQYZ", ModuleletID.ModuleID_View);

        put("getPixelSizeMM", ModuleletID.ModuleID_View);
        put("getImageStopLine", ModuleletID.ModuleID_View);
        put("getImageStartLine", ModuleletID.ModuleID_View);
        // Keys are matched exactly, so the lowercase m in getmLineDistance and the three getm
        // names around it is part of the key; getMLineDistance would not be found.
        put("getmLineDistance", ModuleletID.ModuleID_View);
        put("getmSampleDistance", ModuleletID.ModuleID_View);
        put("getmProbeWidthCM", ModuleletID.ModuleID_View);
        put("getmProbeDepthCM", ModuleletID.ModuleID_View);
        put("getScanWidth", ModuleletID.ModuleID_View);
        put("setScanWidth", ModuleletID.ModuleID_View);
        put("setDefaultTGC", ModuleletID.ModuleID_View);
        // A Probe entry placed among View entries; its module comes from the constant, not from
        // its neighbours.
        put("activeLoadFromRaw", ModuleletID.ModuleID_Probe);
        put("getFilterCpd", ModuleletID.ModuleID_View);
        put("setFilterCpd", ModuleletID.ModuleID_View);
        put("setDefaultColorROI", ModuleletID.ModuleID_View);
        put("setColorROI", ModuleletID.ModuleID_View);
        put("getColorROI", ModuleletID.ModuleID_View);

        put("setSleepTimeForAutoFreeze", ModuleletID.ModuleID_Cofig);
        put("setAIOControl", ModuleletID.ModuleID_View);
        // These three names are the only ones in the table that map to ModuleID_Calc.
        put("getColorMapBValue", ModuleletID.ModuleID_Calc);
        put("getColorMapCValue", ModuleletID.ModuleID_Calc);
        put("getAngleValue", ModuleletID.ModuleID_Calc);
        // From here to setDicomParams, every name goes to ModuleID_Cofig, including
        // setDicomParams, which is not a DICOM-module entry despite its name.
        put("setCatchImage", ModuleletID.ModuleID_Cofig);
        put("getBLineStatus", ModuleletID.ModuleID_Cofig);
        put("setBLineStatus", ModuleletID.ModuleID_Cofig);
        put("setAutoDopplerStatus", ModuleletID.ModuleID_Cofig);
        put("pleuralLineThicknessFromFile", ModuleletID.ModuleID_Cofig);
        put("pleuralLineThicknessFromImage", ModuleletID.ModuleID_Cofig);
        put("setBlineImageParams", ModuleletID.ModuleID_Cofig);
        put("setDicomParams", ModuleletID.ModuleID_Cofig);

        // Five frequency-index getters share one setter, setFreqIndex, in the same way the gain
        // getters share setGain.
        put("getFreqIndex", ModuleletID.ModuleID_View);
        put("getFreqIndexB", ModuleletID.ModuleID_View);
        put("getFreqIndexColor", ModuleletID.ModuleID_View);
        put("getFreqIndexSNeedle", ModuleletID.ModuleID_View);
        put("getFreqIndexDop", ModuleletID.ModuleID_View);
        put("setFreqIndex", ModuleletID.ModuleID_View);

        put("getDynamicRange", ModuleletID.ModuleID_View);
        put("setDynamicRange", ModuleletID.ModuleID_View);
        put("getFocusNumB", ModuleletID.ModuleID_View);
        put("setFocusNumB", ModuleletID.ModuleID_View);
        put("getFocusPosB", ModuleletID.ModuleID_View);
        put("setFocusPosB", ModuleletID.ModuleID_View);
        put("getFocusPosC", ModuleletID.ModuleID_View);
        put("setFocusPosC", ModuleletID.ModuleID_View);
        put("getFrequencyCompounding", ModuleletID.ModuleID_View);
        put("setFrequencyCompounding", ModuleletID.ModuleID_View);
        put("getCompound", ModuleletID.ModuleID_View);
        put("setCompound", ModuleletID.ModuleID_View);
        put("getDTXApetLimit", ModuleletID.ModuleID_View);
        put("setDTXApetLimit", ModuleletID.ModuleID_View);
        put("getInspectionMode", ModuleletID.ModuleID_View);
        put("setInspectionMode", ModuleletID.ModuleID_View);
        put("getInspectionNum", ModuleletID.ModuleID_View);
        put("setInspectionNum", ModuleletID.ModuleID_View);
        put("getiImage", ModuleletID.ModuleID_View);
        put("setiImage", ModuleletID.ModuleID_View);
        put("getFrameAvg", ModuleletID.ModuleID_View);
        put("setFrameAvg", ModuleletID.ModuleID_View);
        put("getHighDensity", ModuleletID.ModuleID_View);
        put("setHighDensity", ModuleletID.ModuleID_View);
        put("getColorLineDensity", ModuleletID.ModuleID_View);
        put("setColorLineDensity", ModuleletID.ModuleID_View);
        put("getBRejection", ModuleletID.ModuleID_View);
        put("setBRejection", ModuleletID.ModuleID_View);
        put("getLineDensity", ModuleletID.ModuleID_View);

        // Probe entries start here, but the debug, control-table and connect-status names after
        // getCurProbeType switch to ModuleID_Cofig.
        put("getProbesInfo", ModuleletID.ModuleID_Probe);
        put("getProbeSelectionInfos", ModuleletID.ModuleID_Probe);
        put("getProbeSelectionInfoForHWCode", ModuleletID.ModuleID_Probe);
        put("getProbeExamMode", ModuleletID.ModuleID_Probe);
        put("setCurProbe", ModuleletID.ModuleID_Probe);
        put("setCurProbeExamMode", ModuleletID.ModuleID_Probe);
        put("getProbeExamModeBySelectName", ModuleletID.ModuleID_Probe);
        put("setFreezeSteupExamMode", ModuleletID.ModuleID_Probe);
        put("setDefaultProbe", ModuleletID.ModuleID_Probe);
        put("getCurProbeShowName", ModuleletID.ModuleID_Probe);
        put("getCurProbeExamModeName", ModuleletID.ModuleID_Probe);
        put("getCurProbeType", ModuleletID.ModuleID_Probe);
        put("setSendToProbeForDebug", ModuleletID.ModuleID_Cofig);
        put("getSendToProbeForDebug", ModuleletID.ModuleID_Cofig);
        put("updateTheProbeControltable", ModuleletID.ModuleID_Cofig);
        put("getConnectStatus", ModuleletID.ModuleID_Cofig);

        // ROI, steering and image-mode names go back to ModuleID_View, except
        // activeProbeForUSBDevice, which maps to Probe.
        put("getROISteerAngles", ModuleletID.ModuleID_View);
        put("getSteeringAngle", ModuleletID.ModuleID_View);
        put("setSteeringAngle", ModuleletID.ModuleID_View);
        put("getRoiMidLine", ModuleletID.ModuleID_View);
        put("getRoiHalfLines", ModuleletID.ModuleID_View);
        put("getRoiMidDepthMM", ModuleletID.ModuleID_View);
        put("getRoiHalfDepthMM", ModuleletID.ModuleID_View);
        
        put("activeProbeForUSBDevice", ModuleletID.ModuleID_Probe);
        put("setImageMode", ModuleletID.ModuleID_View);
        put("getImageMode", ModuleletID.ModuleID_View);
        put("setImageViewIndex", ModuleletID.ModuleID_View);
        put("getImageViewIndex", ModuleletID.ModuleID_View);

        put("getDScanLine", ModuleletID.ModuleID_View);
        put("setDScanLine", ModuleletID.ModuleID_View);
        put("getDopplerStartDepthMM", ModuleletID.ModuleID_View);
        put("setDopplerStartDepthMM", ModuleletID.ModuleID_View);
        put("getSampleVolume", ModuleletID.ModuleID_View);
        put("setSampleVolume", ModuleletID.ModuleID_View);
        put("getBaseLine", ModuleletID.ModuleID_View);
        put("setBaseLine", ModuleletID.ModuleID_View);
        put("getSampleRateDop", ModuleletID.ModuleID_View);
        put("getDSampleRateDop", ModuleletID.ModuleID_View);
        put("setSampleRateDop", ModuleletID.ModuleID_View);
        put("setDSampleRateDop", ModuleletID.ModuleID_View);
        put("setSampleRateDopSNeedle", ModuleletID.ModuleID_View);
        put("getDopplerTheta", ModuleletID.ModuleID_View);
        put("setDopplerTheta", ModuleletID.ModuleID_View);
        put("getCWDSampleRate", ModuleletID.ModuleID_View);
        put("setCWDSampleRate", ModuleletID.ModuleID_View);
        put("getDMaxVelCMS", ModuleletID.ModuleID_View);
        put("getTHI", ModuleletID.ModuleID_View);
        put("getDVelocity", ModuleletID.ModuleID_View);
        put("setDVelocity", ModuleletID.ModuleID_View);
        put("getIsDopplerScanLineVisible", ModuleletID.ModuleID_View);
        put("setIsDopplerScanLineVisible", ModuleletID.ModuleID_View);
        put("getIsCWDScanLineVisible", ModuleletID.ModuleID_View);
        put("setIsCWDScanLineVisible", ModuleletID.ModuleID_View);
        put("getIsMLineVisible", ModuleletID.ModuleID_View);
        put("setIsMLineVisible", ModuleletID.ModuleID_View);

        // These names go to ModuleID_Probe, not View, even though the Doppler and M-line names
        // around them are View entries.
        put("getColorVelocity", ModuleletID.ModuleID_Probe);
        put("getMiTi", ModuleletID.ModuleID_Probe);
        put("getCFreqName", ModuleletID.ModuleID_Probe);
        put("getPWFreqName", ModuleletID.ModuleID_Probe);
        put("updateAcousticPower", ModuleletID.ModuleID_Probe);

        // Seven of the eight DICOM-module names are grouped here; the eighth, findDicomWorkList,
        // sits among the preset entries further down.
        put("setDicomFileElements", ModuleletID.ModuleID_DICOM);
        put("getDicomFileElements", ModuleletID.ModuleID_DICOM);
        put("addImageDataForCreateDicom", ModuleletID.ModuleID_DICOM);
        put("addDicomFileList", ModuleletID.ModuleID_DICOM);
        put("sendVideoToDicomServer", ModuleletID.ModuleID_DICOM);
        put("sendImageToDicomServer", ModuleletID.ModuleID_DICOM);
        put("sendDicomFile", ModuleletID.ModuleID_DICOM);

        put("setAutoFocusPos", ModuleletID.ModuleID_View);
        put("getAutoFocusPosStatus", ModuleletID.ModuleID_View);

        put("getMScanLine", ModuleletID.ModuleID_View);
        put("setMScanLine", ModuleletID.ModuleID_View);
        put("getMVelocityList", ModuleletID.ModuleID_View);
        put("getMVelocity", ModuleletID.ModuleID_View);
        put("setMVelocity", ModuleletID.ModuleID_View);
        put("getMPixelSizeSec", ModuleletID.ModuleID_View);
        put("setIsUDBM", ModuleletID.ModuleID_View);
        put("getIsUDBM", ModuleletID.ModuleID_View);
        // turnOffProbe and the three mode setters after it go to Probe, mixed in with View entries
        // for the M scan line, wall filter and pixel ratio.
        put("turnOffProbe", ModuleletID.ModuleID_Probe);
        put("setDeliverMode", ModuleletID.ModuleID_Probe);
        put("setFrameFrequencyWorkMode", ModuleletID.ModuleID_Probe);
        put("setPerformanceMode", ModuleletID.ModuleID_Probe);
        put("getPerformanceMode", ModuleletID.ModuleID_Probe);
        put("setWallFilterDop", ModuleletID.ModuleID_View);
        put("getWallFilterDop", ModuleletID.ModuleID_View);
        put("setPixelRatio", ModuleletID.ModuleID_View);
        put("getPixelRatio", ModuleletID.ModuleID_View);
        put("setContrastOfB", ModuleletID.ModuleID_View);
        put("getContrastOfB", ModuleletID.ModuleID_View);
        put("setFreqOfB", ModuleletID.ModuleID_View);
        put("getFreqOfB", ModuleletID.ModuleID_View);
        // Preset and BF-parameter names mostly map to ModuleID_Probe, but resetUserPreset maps to
        // View and findDicomWorkList to DICOM. A group's neighbours are therefore no guide to a
        // new entry's module.
        put("setBFrameScapeTime", ModuleletID.ModuleID_Probe);
        put("getBFParameterMaxValue", ModuleletID.ModuleID_Probe);
        put("getBFParameterValue", ModuleletID.ModuleID_Probe);
        put("savePresetParameters", ModuleletID.ModuleID_Probe);
        put("resetPresetParameters", ModuleletID.ModuleID_Probe);
        put("resetAllPresetParameters", ModuleletID.ModuleID_Probe);
        put("resetUserPreset", ModuleletID.ModuleID_View);
        put("findDicomWorkList", ModuleletID.ModuleID_DICOM);
        put("getBFParameterMinValue", ModuleletID.ModuleID_Probe);
        put("createPresetParameters", ModuleletID.ModuleID_Probe);

        put("setCWEn", ModuleletID.ModuleID_View);
        put("getCWEn", ModuleletID.ModuleID_View);
        put("getColorAlphaB", ModuleletID.ModuleID_View);
        put("setColorAlphaB", ModuleletID.ModuleID_View);
        put("getCVLTSNeedle", ModuleletID.ModuleID_View);
        put("setCVLTSNeedle", ModuleletID.ModuleID_View);

        // Maps to ModuleID_Probe like getMiTi, so the two names resolve to the same module. The
        // closing braces below end the initializer that the map's anonymous subclass runs on
        // construction.
        put("getMiTiWhileFreeMode", ModuleletID.ModuleID_Probe);
    }};
}
