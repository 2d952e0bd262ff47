/*
 * Gathers a long list of public String constants in one class, so that other code can name each
 * fixed text through a field instead of retyping the literal. The class has no methods and no
 * mutable state. Every field is static, final and set from a literal, which makes each one a
 * compile-time constant. Nearly every value is its field name with the trailing Str dropped; for
 * example, GainStr holds Gain. The exceptions are noted at their fields, and blank lines split the
 * fields into loose groups that share a prefix or a suffix.
 */
package com.selletix.android.pu.Framework.Define;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and an instance carries
 * no fields of its own. Each field is a constant expression, so javac copies its text into every
 * class that reads it. A changed value here reaches those classes only after they are recompiled.
 */
public class BeamFormerNames {

	/**
	 * String.equals and a switch on strings compare exact, case-sensitive text, so a caller has to
	 * match the spelling of the value, not the field name.
	 */
	public final static String ConfigDoneStr = "ConfigDone";
	public final static String ProbeCodeStr = "ProbeCode";
    /**
     * ProbeId and PhaseProbeId further down are different texts, so they never compare equal even
     * though one ends with the other.
     */
    public final static String ProbeIdStr = "ProbeId";
    /**
     * The value keeps the upper-case ID as written, so the text ProbeVersionId would not equal it.
     */
    public final static String ProbeVersionIDStr = "ProbeVersionID";
    public final static String ReadProbeLicenceStr = "ReadProbeLicence";
    /**
     * From here through ProbeNameD7L40LSNStr, the values drop the ProbeName prefix as well as Str,
     * so ProbeNameD6C15LStr holds D6C15L. This first one also departs from the rest of its
     * identifier: its text is D7L40LV3, and renaming the field would leave that string unchanged.
     */
    public final static String ProbeNameD12L40LV3Str = "D7L40LV3";
    /**
     * Holds D7L40L, which shares no text with the identifier after ProbeName. D7L40L is also the
     * prefix of D7L40LV3 and D7L40L-SN, so a startsWith test on D7L40L is true for all three
     * values, while equals tells them apart.
     */
    public final static String ProbeNameL12SVAVStr = "D7L40L";
    /**
     * The value contains a hyphen that the identifier lacks: D3C60L-T2. The P1, P, S and SN
     * variants below do the same, so text rebuilt from the field name, such as D3C60LT2, would not
     * equal the constant.
     */
    public final static String ProbeNameD3C60LT2Str = "D3C60L-T2";
    public final static String ProbeNameD6C15LStr = "D6C15L";
    public final static String ProbeNameD6C12LP1Str = "D6C12L-P1";
    /**
     * D6C15L-P and D6C15L differ only by the -P ending, the same kind of overlap as the D7L40L
     * values above.
     */
    public final static String ProbeNameD6C15LPStr = "D6C15L-P";
    public final static String ProbeNameD3P64LSStr = "D3P64L-S";
    public final static String ProbeNameD7L50LStr =  "D7L50L";
    public final static String ProbeNameD6P64LStr = "D6P64L";
    /**
     * Holds D7L40L-SN, with a hyphen before SN that the identifier does not show.
     */
    public final static String ProbeNameD7L40LSNStr = "D7L40L-SN";

    /**
     * Keeps its upper-case, underscored form in the value, unlike the camel-case texts around it.
     */
    public final static String PROB_ELEM_NUMStr = "PROB_ELEM_NUM";
    public final static String PB_PitchStr = "PB_Pitch";
    public final static String CPDSteerStr = "CPDSteer";
    public final static String TrapezoidalCPDSteerStr = "TrapezoidalCPDSteer";
    public final static String ImageModeStr = "ImageMode";
    public final static String SystemScanModeStr = "SystemScanMode";
    public final static String GainStr = "Gain";
    public final static String PointNumStr ="PointNum";
    /**
     * FNumInteger and FNumDecimal form the first of several Integer and Decimal pairs. The
     * Receive, CfmReceive, DopReceive, Cfm and Dop prefixes further down repeat the pattern, and
     * each pair has its own distinct text.
     */
    public final static String FNumIntegerStr = "FNumInteger";
    public final static String FNumDecimalStr = "FNumDecimal";
    public final static String ReceiveFocusDisStr = "ReceiveFocusDis";
    public final static String ReceiveUnitVariFocusNumStr = "ReceiveUnitVariFocusNum";
    public final static String TransmitStepDisStr = "TransmitStepDis";
    /**
     * These end in FNo or FNum rather than FNumInteger; every one is separate text, so a caller
     * must use the exact spelling.
     */
    public final static String TxFNoStr = "TxFNo";
    public final static String RvFNoStr = "RvFNo";
    public final static String RvPWFNoStr = "RvPWFNo";
    public final static String DopRvFNumStr = "DopRvFNum";

    /**
     * TGC1 to TGC8 differ only in the trailing digit. Building the text as TGC plus an index gives
     * these eight strings for indices 1 to 8, and a text none of them holds for 0 or 9.
     */
    public final static String TGC1Str = "TGC1";
    public final static String TGC2Str = "TGC2";
    public final static String TGC3Str = "TGC3";
    public final static String TGC4Str = "TGC4";
    public final static String TGC5Str = "TGC5";
    public final static String TGC6Str = "TGC6";
    public final static String TGC7Str = "TGC7";
    public final static String TGC8Str = "TGC8";
    /**
     * The six aperture constants combine a leading B, C or D with Rv or Tx; for example, C with Tx
     * gives CTxApertureCoef. The remaining letters are identical, so a swapped letter silently
     * names another constant.
     */
    public final static String BRvApertureCoefStr = "BRvApertureCoef";
    public final static String BTxApertureCoefStr = "BTxApertureCoef";
    public final static String CRvApertureCoefStr = "CRvApertureCoef";
    public final static String CTxApertureCoefStr = "CTxApertureCoef";
    public final static String DRvApertureCoefStr = "DRvApertureCoef";
    public final static String DTxApertureCoefStr = "DTxApertureCoef";
    public final static String BTgcGainStr = "BTgcGain";
    public final static String BTgAngleStr = "BTgAngle";
    public final static String BCosAngleStr = "BCosAngle";
    public final static String CTgAngleStr = "CTgAngle";
    public final static String CCosAngleStr = "CCosAngle";
    /**
     * These belong to a SamplePoints family that continues with BSamplePoints, BTHISamplePoints
     * and PwSamplePoints further down, all distinct texts.
     */
    public final static String MSamplePointsStr = "MSamplePoints";
    public final static String ESamplePointsStr = "ESamplePoints";
    public final static String DMaxVelCMSStr = "DMaxVelCMS";
    public final static String CMaxVelCMSStr = "CMaxVelCMS";
    public final static String DVelocityStr = "DVelocity";
    /**
     * FreqIndex is a prefix of its Color, ColorBin, B, SNeedle, Elasto and Dop variants, so only
     * an exact comparison tells them apart.
     */
    public final static String FreqIndexStr = "FreqIndex";
    public final static String FreqIndexColorStr = "FreqIndexColor";
    public final static String FreqIndexColorBinStr = "FreqIndexColorBin";
    public final static String FreqIndexBStr = "FreqIndexB";
    public final static String FreqIndexSNeedleStr = "FreqIndexSNeedle";
    public final static String ADFreqMHzStr = "ADFreqMHz";
    public final static String FrequencyCompoundingStr = "FrequencyCompounding";
    public final static String CompoundStr = "Compound";
    public final static String CompensationCoefStr = "CompensationCoef";
    public final static String MVelocityStr = "MVelocity";
    public final static String IsDopplerScanLineVisibleStr = "IsDopplerScanLineVisible";
    public final static String MGainStr = "MGain";
    public final static String MEProbStr = "MEProb";
    public final static String FcpdOnStr = "FcpdOn";
    public final static String ScpdOnStr = "ScpdOn";

    /**
     * Java interns string literals, so Up here and an Up literal in any other class are the same
     * String object. equals is still the comparison that also covers strings built at run time.
     */
    public final static String UpStr = "Up";
    public final static String LeftStr = "Left";
    public final static String FreezeStr = "Freeze";

    /**
     * DepthMM and StartDepthMM keep the MM text in the value, as DopplerStartDepthMM, ZoomDepthMM
     * and the Roi depth fields do later.
     */
    public final static String DepthMMStr = "DepthMM";
    public final static String StartDepthMMStr = "StartDepthMM";
    public final static String LinearStr = "Linear";
    public final static String ConvexRadiusStr = "ConvexRadius";
    public final static String PacketSizeStr = "PacketSize";
    public final static String ImageSizeStr = "ImageSize";
    public final static String FPSStr = "FPS";
    public final static String BGammaStr = "BGamma";
    public final static String BFrameScapeTimeStr = "BFrameScapeTime";
	/**
	 * The B and C forms do not start with FrameScapeTime, so a startsWith test on FrameScapeTime
	 * matches only that value and its Slow variant.
	 */
	public final static String CFrameScapeTimeStr = "CFrameScapeTime";
	public final static String FrameScapeTimeStr = "FrameScapeTime";
	public final static String FrameScapeTimeSlowStr = "FrameScapeTimeSlow";
	public final static String FrameScapeEnableStr = "FrameScapeEnable";
	public final static String BRejectionStr = "BRejection";
	public final static String BCImagesOnStr = "BCImagesOn";
	public final static String FocusNumBStr = "FocusNumB";
	public final static String FocusNumCStr = "FocusNumC";
	
	/**
	 * Deep is a prefix of Deep2, just as HalfHeight is of HalfHeight2 further down.
	 */
	public final static String DeepStr = "Deep";
	public final static String Deep2Str = "Deep2";

    public final static String ScanWidthStr = "ScanWidth";
    public final static String ScanWidthOtherStr = "ScanWidthOther";
    public final static String SteeringAngleStr = "SteeringAngle";
    public final static String FreqSpectrumStr = "FreqSpectrum";
    public final static String ZoomOnStr = "ZoomOn";
    public final static String ZoomSelectStr = "ZoomSelect";
    public final static String ImageRectsStr = "ImageRects";
    public final static String DynamicRangeStr = "DynamicRange";
    public final static String ContrastOfBStr = "ContrastOfB";
    	
    /**
     * ZoomedCQYZ in the zoom group ends with this text but does not start with it.
     */
    public final static String CQYZStr = "CQYZ";
    public final static String ScpdStr = "Scpd";
    public final static String ScpdTrapeStr = "ScpdTrape";
    public final static String LineCpdParaStr = "LineCpdPara";
    public final static String DopplerThetaStr = "DopplerTheta";
    public final static String TDIEnStr = "TDIEn";
    public final static String TDFilterLengthStr = "TDFilterLength";
    public final static String TDOutGainStr = "TDOutGain";
    public final static String TDTimeFilterStr = "TDTimeFilter";
    public final static String ImageZoomCoefStr = "ImageZoomCoef";
    public final static String ImageZoomCoefBStr = "ImageZoomCoefB";
    public final static String ImageViewIndexStr = "ImageViewIndex";

    public final static String ExamModeCaptionStr = "ExamModeCaption";
    /**
     * MDFShift and MDFGain differ from MDFCShift and MDFCGain by the single letter C. The two
     * pairs are separate texts and never compare equal.
     */
    public final static String MDFShiftStr ="MDFShift";
    public final static String MDFGainStr = "MDFGain";
    public final static String MDFCShiftStr ="MDFCShift";
    public final static String MDFCGainStr = "MDFCGain";
    public final static String MDFFilterStr = "MDFFilter";
    public final static String DopFrequencyStr = "DopFrequency";

    public final static String CPriorityStr = "CPriority";
    
    public final static String ImageLeftTopPointXStr = "ImageLeftTopPointX";
    public final static String ImageLeftTopPointYStr = "ImageLeftTopPointY";
    public final static String BRejectionShowStr = "BRejectionShow";
    
    public final static String IsMLineVisibleStr = "IsMLineVisible";
    public final static String IsCWDScanLineVisibleStr = "IsCWDScanLineVisible";
    public final static String IsCenterLineVisibleStr = "IsCenterLineVisible";
    public final static String IsUDBMStr = "IsUDBM";
    public final static String BColorMapIndexStr = "BColorMapIndex";
    public final static String ColorImageModeStr = "ColorImageMode";
    /**
     * Each of CET, CHET, CVLT and CVRT has an SNeedle twin, and the PD and DPD lines below build
     * further forms on CET, CVLT and CVRT.
     */
    public final static String CETStr = "CET";
    public final static String CETSNeedleStr = "CETSNeedle";
    public final static String CHETStr = "CHET";
    public final static String CHETSNeedleStr = "CHETSNeedle";
    public final static String CVLTStr = "CVLT";
    public final static String CVLTSNeedleStr = "CVLTSNeedle";
    public final static String CVRTStr = "CVRT";
    public final static String CVRTSNeedleStr = "CVRTSNeedle";
    public final static String CfColorMapIndexStr = "CfColorMapIndex";
    public final static String CfColorMapIndexShowStr = "CfColorMapIndexShow";
	public final static String DPDCETStr = "DPDCET";
	public final static String PDCETStr = "PDCET";
	public final static String PDCVLTStr = "PDCVLT";
	public final static String PDCVRTStr = "PDCVRT";
	public final static String DPDCVLTStr = "DPDCVLT";
	public final static String DPDCVRTStr = "DPDCVRT";
    public final static String BaseLineColorStr = "BaseLineColor";
    public final static String ColorInvertStateStr = "ColorInvertState";
    public final static String SpectralInvertStr = "SpectralInvert";
    public final static String DopFilterLengthStr = "DopFilterLength";
    public final static String DopMidGainStr = "DopMidGain";
    public final static String DopOutGainStr = "DopOutGain";
    public final static String DopSampleNumStr = "DopSampleNum";
    public final static String DopTimeFilterStr = "DopTimeFilter";
    /**
     * WallFilterDop, WallFilter a few lines down, and WallFilterSNeedle and WallFilterSetting
     * later all start with WallFilter, so a prefix test on that text accepts all four.
     */
    public final static String WallFilterDopStr = "WallFilterDop";
    public final static String GateSegmentStr = "GateSegment";
    /**
     * SampleRateDop and DSampleRateDop differ only by the leading D, and DSampleRate lacks the Dop
     * ending, giving three distinct texts from one stem.
     */
    public final static String SampleRateDopStr = "SampleRateDop";
    public final static String SampleRateDopSNeedleStr ="SampleRateDopSNeedle";
    public final static String DSampleRateStr = "DSampleRate";
    public final static String DSampleRateDopStr = "DSampleRateDop";
    public final static String SampleDepthDopStr = "SampleDepthDop";
    
    /**
     * Gain and PRF names for Dop and Color come in pairs, and GainSNeedle with PRFSNeedle later
     * follow the same pattern.
     */
    public final static String GainDopStr = "GainDop";
    public final static String PRFDopStr = "PRFDop";
    public final static String GainColorStr = "GainColor";
    public final static String PRFColorStr = "PRFColor";
    
    
    /**
     * GainDopCWD starts with GainDop, so it also passes a startsWith test for GainDop.
     */
    public final static String GainDopCWDStr = "GainDopCWD";
    public final static String WallThresholdStr = "WallThreshold";
    /**
     * Holds TopBorderColor, the same text as TopBorderColorStr further down; the MM in the
     * identifier is absent from the value. Both fields therefore denote one string: equals between
     * them returns true, and as interned literals so does ==.
     */
    public final static String TopBorderColorMMStr = "TopBorderColor";
    public final static String BottomBorderColorStr = "BottomBorderColor";
    public final static String ReceiveBeamDevEleNumStr = "ReceiveBeamDevEleNum";
    public final static String DopAudioPreGainStr = "DopAudioPreGain";
    public final static String DopAudioPostGainStr = "DopAudioPostGain";
    public final static String DopAudioSegmentStr = "DopAudioSegment";
    public final static String WallFilterStr = "WallFilter";
    public final static String RotationStr = "Rotation";
    public final static String DPixelSizeSecStr = "DPixelSizeSec";
    public final static String DPixelSizeCMSStr = "DPixelSizeCMS";
    public final static String DPulseNumStr = "DPulseNum";
	public final static String HarmonicStr = "Harmonic";
	/**
	 * MRDV2 is the bare stem of the MRDV2_ group near the end, whose values add an underscore and
	 * a suffix such as _Level.
	 */
	public final static String MRDV2Str = "MRDV2";

	public final static String ImageZoomCoefOtherStr = "ImageZoomCoefOther";
	public final static String BImageSizeStr = "BImageSize";
	public final static String FocusPosBStr = "FocusPosB";
	public final static String FocusPosCStr = "FocusPosC";

    public final static String FilterCpdStr = "FilterCpd";
	public final static String DebugPara2Str = "DebugPara2";
	public final static String WaferNumDiffStr = "WaferNumDiff";
	public final static String CfmRxFnumStr = "CfmRxFnum";
	public final static String AComBackStr = "AComBack";
	public final static String LComBackStr = "LComBack";
	/**
	 * FrameAvg is a prefix of both FrameAvgColor and FrameAvgSNeedle.
	 */
	public final static String FrameAvgStr = "FrameAvg";
	public final static String FrameAvgColorStr = "FrameAvgColor";
	public final static String FrameAvgSNeedleStr = "FrameAvgSNeedle";
	/**
	 * DynamicRangeDelta and GainDelta have twins with a trailing 1 further down, and each is a
	 * prefix of its twin.
	 */
	public final static String DynamicRangeDeltaStr = "DynamicRangeDelta";
	public final static String GainDeltaStr = "GainDelta";
	/**
	 * The PersistentDelta stem takes CFM here, then PD, THI and TDI endings further down, all
	 * upper case and each a separate text.
	 */
	public final static String PersistentDeltaCFMStr = "PersistentDeltaCFM";
	public final static String CfContrastStr = "CfContrast";
	public final static String DpdColorMapIndexStr = "DpdColorMapIndex";
	public final static String DpdContrastStr = "DpdContrast";
	public final static String PdColorMapIndexStr = "PdColorMapIndex";
	public final static String PdContrastStr = "PdContrast";
	/**
	 * Gray curve and color map names pair up by prefix: Cwd and Pw here, then M, E, PwTDI, BTHI
	 * and B variants elsewhere in the class.
	 */
	public final static String CwdGrayCurveIndexStr = "CwdGrayCurveIndex";
	public final static String CwdColorMapIndexStr = "CwdColorMapIndex";
	public final static String PwGrayCurveIndexStr = "PwGrayCurveIndex";
	public final static String PwColorMapIndexStr = "PwColorMapIndex";
	public final static String PerformanceModeStr = "PerformanceMode";
	public final static String PersistentDeltaPDStr = "PersistentDeltaPD";

	public final static String PalmLinkModeStr = "PalmLinkMode";
	public final static String LRInvertStr = "LRInvert";


    /**
     * Holds HV_On, with an underscore and an upper-case HV that the identifier does not show.
     * Under case-sensitive equals, Hvon or HvOn would not match it.
     */
    public final static String HvonStr = "HV_On";
    public final static String AbsSteeringAngleStr = "AbsSteeringAngle";
    public final static String SNeedleColorMapIndexStr = "SNeedleColorMapIndex";
    public final static String AdjustmentOfSNeedleStr = "AdjustmentOfSNeedle";
    public final static String AcousticPowerSNeedleStr = "AcousticPowerSNeedle";
    public final static String WallFilterSettingStr = "WallFilterSetting";
    /**
     * The AcousticPower stem takes M, Dop, B and Color here, and SNeedle, BThi, MThi and BShow
     * endings elsewhere.
     */
    public final static String AcousticPowerMStr = "AcousticPowerM";
    public final static String AcousticPowerDopStr = "AcousticPowerDop";
    public final static String AcousticPowerBStr = "AcousticPowerB";
    public final static String AcousticPowerColorStr = "AcousticPowerColor";
    public final static String CAFEnStr = "CAFEn";
    public final static String CLFEnStr = "CLFEn";
    public final static String HprfEnStr = "HprfEn";
    public final static String CWEnStr = "CWEn";
    public final static String BiopsyAngleStr = "BiopsyAngle";

    /**
     * PrtOfB is a prefix of PrtOfBMin, so only an exact comparison separates the two.
     */
    public final static String PrtOfSNeedleStr = "PrtOfSNeedle";
    public final static String PrtOfBStr = "PrtOfB";
    public final static String PrtOfBMinStr = "PrtOfBMin";
    public final static String PrtOfCStr = "PrtOfC";
    public final static String PrtOfDStr = "PrtOfD";
    public final static String AdjustmentOfBStr = "AdjustmentOfB";
    public final static String AdjustmentOfCStr = "AdjustmentOfC";
    public final static String AdjustmentOfDStr = "AdjustmentOfD";
    public  final static String MPixelSizeSecStr = "MPixelSizeSec";
    public final static String MPixelSizeMMStr = "MPixelSizeMM";
    public final static String DopplerStartDepthMMStr = "DopplerStartDepthMM";
    
    public final static String GainThiStr = "GainThi";
    public final static String DynamicRangeDelta1Str = "DynamicRangeDelta1";
    public final static String GainDelta1Str = "GainDelta1";
    public final static String AcousticPowerBThiStr = "AcousticPowerBThi";
    public final static String PersistentDeltaTHIStr = "PersistentDeltaTHI";
    public final static String PersistentDeltaTDIStr = "PersistentDeltaTDI";
    /**
     * PersistDiffOn_ct is the only value in this group with an underscore and a lower-case tail,
     * and it is spelled exactly as in the identifier.
     */
    public final static String PersistDiffWithSraOnStr = "PersistDiffWithSraOn";
    public final static String PersistDiffWithCpdOnStr = "PersistDiffWithCpdOn";
    public final static String PersistDiffOn_ctStr = "PersistDiffOn_ct";
    /**
     * THI is upper case, while EdgeThi, GainThi and ThiMode use Thi, so THI never equals the Thi
     * part of those texts.
     */
    public final static String THIStr = "THI";
    public final static String EdgeThiStr = "EdgeThi";
    public final static String EdgeShowStr = "EdgeShow";
    public final static String LineSpacingStr = "LineSpacing";
    public final static String PacketSizeSNeedleStr = "PacketSizeSNeedle";
    public final static String AcousticPowerBShowStr = "AcousticPowerBShow";
    public final static String AcousticPowerMThiStr = "AcousticPowerMThi";

    public final static String ReceiveFNumIntegerStr = "ReceiveFNumInteger";
    public final static String ReceiveFNumDecimalStr = "ReceiveFNumDecimal";

    public final static String CWTxFocusDisStr ="CWTxFocusDis";
    
    public final static String ThiModeStr = "ThiMode";
    public final static String CFMVelLevelStr = "CFMVelLevel";
    public final static String CFModeStr = "CFMode";

    /**
     * There are eight Dyn constants. DynStartDepth is a prefix of DynStartDepthBin, and DynDBRate
     * is a prefix of DynDBRateReciprocal.
     */
    public final static String DynEndDBStr = "DynEndDB";
	public final static String DynEndDepthStr = "DynEndDepth";
	public final static String DynStartDBStr = "DynStartDB";
	public final static String DynStartDepthStr = "DynStartDepth";
	public final static String DynStartDepthBinStr = "DynStartDepthBin";
	public final static String DynDBCountStr = "DynDBCount";
	public final static String DynDBRateStr = "DynDBRate";
	public final static String DynDBRateReciprocalStr = "DynDBRateReciprocal";

	public final static String DopAccumulateNumStr = "DopAccumulateNum";
	public final static String FreeMModeStr = "FreeMMode";

	/**
	 * SampleVolume and SampleVolumeMM a few lines down differ only by the MM ending.
	 */
	public final static String SampleVolumeStr = "SampleVolume";

	public final static String ColorLineDensityStr = "ColorLineDensity";
	public final static String SampleVolumeMMStr = "SampleVolumeMM";
	public final static String ColorMStr = "ColorM";
	public final static String FreqOfBStr = "FreqOfB";
	public final static String FocusPosStr = "FocusPos";
	public final static String MColorMapIndexStr = "MColorMapIndex";
	/**
	 * BaseLine is a prefix of BaseLineDPD, BaseLineTDI and the earlier BaseLineColor, but not of
	 * DBaseLineYPos.
	 */
	public final static String BaseLineDPDStr = "BaseLineDPD";
	public final static String BaseLineStr = "BaseLine";
	public final static String MGrayCurveIndexStr = "MGrayCurveIndex";
	public final static String EGrayCurveIndexStr = "EGrayCurveIndex";
	public final static String BaseLineTDIStr = "BaseLineTDI";
	public final static String DBaseLineYPosStr = "DBaseLineYPos";
	public final static String BTDIColorMapIndexStr = "BTDIColorMapIndex";

	public final static String FreqSettingIdsStr = "FreqSettingIds";
	public final static String FreqIndexElastoStr = "FreqIndexElasto";
	public final static String FreqIndexDopStr = "FreqIndexDop";
	/**
	 * ElastoFreqStrIds keeps an inner Str as part of its value; only the final Str of the
	 * identifier is left out.
	 */
	public final static String ElastoFreqStrIdsStr = "ElastoFreqStrIds";
	public final static String ElastoEnStr = "ElastoEn";
	public final static String ElastoMBStr = "ElastoMB";
	public final static String ElastoColorMapIndexStr = "ElastoColorMapIndex";
	public final static String ElastoInvertStateStr = "ElastoInvertState";
	public final static String ElastoFnumStr = "ElastoFnum";
	public final static String ElastoRxFnumStr = "ElastoRxFnum";

	public final static String GainSNeedleStr = "GainSNeedle";
	public final static String PRFSNeedleStr = "PRFSNeedle";
	public final static String WFGainControlSNeedleStr = "WFGainControlSNeedle";
	public final static String WFGainControlStr = "WFGainControl";
	public final static String WallThresholdSStr = "WallThresholdS";
	public final static String WallThresholdSSNeedleStr = "WallThresholdSSNeedle";
	public final static String WallFilterSNeedleStr = "WallFilterSNeedle";
	/**
	 * The digits 56 and 60 are part of the text, so NeedleSteer56 and NeedleSteer60 differ only in
	 * those two characters.
	 */
	public final static String NeedleSteer56Str = "NeedleSteer56";
	public final static String NeedleSteer60Str = "NeedleSteer60";
	public final static String NeedleAngleIndexStr = "NeedleAngleIndex";
	public final static String LeeEnStr = "LeeEn";
	public final static String HighFreqPhasedProbeStr = "HighFreqPhasedProbe";
	public final static String WrResetStr = "WrReset";

	public final static String CWMidDepthMMDeltaStr = "CWMidDepthMMDelta";
	public final static String CWScanLineDeltaStr = "CWScanLineDelta";
	public final static String CWRvFocusPosStr = "CWRvFocusPos";
	public final static String CWDSampleRateStr = "CWDSampleRate";
	/**
	 * CWDSampleRateBak has CWDSampleRate as its prefix.
	 */
	public final static String CWDSampleRateBakStr = "CWDSampleRateBak";
	/**
	 * The identifier ends in StrStr, and the value drops only the last Str:
	 * CWTransmitPowerPositiveVol. Removing one Str from the field name would give
	 * CWTransmitPowerPositiveVolStr, which does not equal it.
	 */
	public final static String CWTransmitPowerPositiveVolStrStr = "CWTransmitPowerPositiveVol";

	public final static String BSamplePointsStr = "BSamplePoints";
	public final static String CfmReceiveFNumIntegerStr = "CfmReceiveFNumInteger";
	public final static String CfmReceiveFNumDecimalStr = "CfmReceiveFNumDecimal";
	public final static String CfmReceiveFocusDisStr = "CfmReceiveFocusDis";
	public final static String CfmReceiveUnitVariFocusNumStr = "CfmReceiveUnitVariFocusNum";
	public final static String CfmTransmitStepDisStr = "CfmTransmitStepDis";
	public final static String ClampStr = "Clamp";
	/**
	 * CurvedCpd is a prefix of CurvedCpdTx on the next line.
	 */
	public final static String CurvedCpdStr = "CurvedCpd";
	public final static String CurvedCpdTxStr = "CurvedCpdTx";
	
	public final static String DopReceiveFNumIntegerStr = "DopReceiveFNumInteger";
	public final static String DopReceiveFNumDecimalStr = "DopReceiveFNumDecimal";
    public final static String DopReceiveFocusDisStr = "DopReceiveFocusDis";
    public final static String DopReceiveUnitVariFocusNumStr = "DopReceiveUnitVariFocusNum";
    public final static String DopTransmitStepDisStr = "DopTransmitStepDis";

	public final static String FocusPosMStr = "FocusPosM";
	public final static String HPrfTopGateDeltaStr = "HPrfTopGateDelta";
	public final static String HalfHeightStr = "HalfHeight";
	public final static String HalfHeight2Str = "HalfHeight2";
	public final static String HighDensityStr = "HighDensity";
	
	public final static String MaxGainStr = "MaxGain";

	/**
	 * The four Needle names all start with Needle, as do NeedleSteer56, NeedleSteer60 and
	 * NeedleAngleIndex above.
	 */
	public final static String NeedleIndexStr = "NeedleIndex";
	public final static String NeedleGainStr = "NeedleGain";
	public final static String NeedleModeStr = "NeedleMode";
	public final static String NeedleSteeringAngleCodingStr = "NeedleSteeringAngleCoding";
	
	public final static String ParaPresetTimeStr = "ParaPresetTime";
	public final static String PDModeStr = "PDMode";

	/**
	 * PWDynamicRange, PWEnhance and PWEnhanceCWD use an upper-case PW, while the Pw fields below
	 * use Pw. The values keep that case, so PW and Pw forms never compare equal.
	 */
	public final static String PWDynamicRangeStr = "PWDynamicRange";
	public final static String PWEnhanceStr = "PWEnhance";
	public final static String PWEnhanceCWDStr = "PWEnhanceCWD";
	public final static String PwTDIColorMapIndexStr = "PwTDIColorMapIndex";
	public final static String PwTDIGrayCurveIndexStr = "PwTDIGrayCurveIndex";
	public final static String PwSamplePointsStr = "PwSamplePoints";
	/**
	 * Holds Q_IMAGE, in upper case with an underscore, although the identifier reads QImage.
	 * iImage on the next line keeps its lower-case i.
	 */
	public final static String QImageStr = "Q_IMAGE";
	public final static String iImageStr = "iImage";

	public final static String SNeedleIIReStr = "SNeedleIIRe";
	public final static String CFMIIReStr = "CFMIIRe";

	/**
	 * StartLine and StopLine each have a Color twin that extends the base text.
	 */
	public final static String StartLineStr = "StartLine";
	public final static String StartLineColorStr = "StartLineColor";
	public final static String StopLineStr = "StopLine";
	public final static String StopLineColorStr = "StopLineColor";
	
	public final static String SyncModeStr = "SyncMode";
	
	public final static String TDIColorMapIndexStr = "TDIColorMapIndex";
	/**
	 * This is the same text as TopBorderColorMMStr, so code using either field gets an equal
	 * string.
	 */
	public final static String TopBorderColorStr = "TopBorderColor";

	public final static String TrapezoidalModeStr = "TrapezoidalMode";
	public final static String TriplexModeStr = "TriplexMode";
	
	public final static String VarColorMapIndexStr = "VarColorMapIndex";
	public final static String VolumeStr = "Volume";


	public final static String WtCoefficienceStr = "WtCoefficience";
	public final static String WtStartPointStr = "WtStartPoint";
	/**
	 * ZoomedCQYZ contains CQYZ only at its end, so a prefix test on CQYZ does not match it, while
	 * a suffix or contains test does.
	 */
	public final static String ZoomInTopOffsetStr = "ZoomInTopOffset";
	public final static String ZoomDepthMMStr = "ZoomDepthMM";
	public final static String ZoomedCQYZStr = "ZoomedCQYZ";

	/**
	 * The Offset fields append Offset to BiopsyAngle, BiopsyXPosMM and BiopsyYPosMM, so each base
	 * text is a prefix of its offset twin.
	 */
	public final static String BiopsyAngleOffsetStr = "BiopsyAngleOffset";
	public final static String BiopsyXPosMMOffsetStr = "BiopsyXPosMMOffset";
	public final static String BiopsyYPosMMOffsetStr = "BiopsyYPosMMOffset";
	public final static String BiopsyXPosMMStr = "BiopsyXPosMM";
	public final static String BiopsyYPosMMStr = "BiopsyYPosMM";
	public final static String PhaseProbeIdStr = "PhaseProbeId";
	public final static String BloodEffectionStr = "BloodEffection";
	public final static String BloodEffectionSNeedleStr = "BloodEffectionSNeedle";
	public final static String ROIChangedStr = "ROIChanged";
	public final static String ActiveUSBConnectSuccessStr = "ActiveUSBConnectSuccess";

	public final static String ROISteerAnglesStr = "ROISteerAngles";
	public final static String PhasedArrayModeStr = "PhasedArrayMode";

	/**
	 * The CAF coefficients are numbered from 0 to 3, four in all, unlike TGC, which starts at 1.
	 * CAFCoef plus index 3 yields CAFCoef3.
	 */
	public final static String CAFCoef0Str = "CAFCoef0";
	public final static String CAFCoef1Str = "CAFCoef1";
	public final static String CAFCoef2Str = "CAFCoef2";
	public final static String CAFCoef3Str = "CAFCoef3";
	public final static String CAFGainStr = "CAFGain";
	public final static String CAFShiftStr = "CAFShift";

	/**
	 * The CLF coefficients run from 0 to 2. CLFCoef plus index 3 gives a text that no constant
	 * here holds.
	 */
	public final static String CLFCoef0Str = "CLFCoef0";
	public final static String CLFCoef1Str = "CLFCoef1";
	public final static String CLFCoef2Str = "CLFCoef2";
	public final static String CLFGainStr = "CLFGain";
	public final static String CLFShiftStr = "CLFShift";

	/**
	 * The BTHI names extend the B-prefixed Rejection, SamplePoints, GrayCurveIndex and Gamma stems
	 * with THI, so BTHIGamma and BGamma are distinct texts.
	 */
	public final static String BTHIRejectionStr = "BTHIRejection";
	public final static String BTHISamplePointsStr = "BTHISamplePoints";
	public final static String BTHIGrayCurveIndexStr = "BTHIGrayCurveIndex";
	public final static String BTHIGammaStr = "BTHIGamma";
	public final static String MScanLineStr = "MScanLine";
	public final static String DScanLineStr = "DScanLine";
	public final static String DPDModeStr = "DPDMode";
	public final static String DopFNumStr = "DopFNum";
	public final static String CfmFnumStr = "CfmFnum";
	public final static String InspectionNumStr = "InspectionNum";
	public final static String InspectionModeStr = "InspectionMode";
	public final static String DopVelocityFilterStr = "DopVelocityFilter";
	/**
	 * Roi values use a capital R and lower-case oi, unlike the all-capital ROIChanged and
	 * ROISteerAngles above. The two spellings never compare equal.
	 */
	public final static String RoiHalfLinesStr = "RoiHalfLines";
	public final static String RoiMidLineStr = "RoiMidLine";
	public final static String RoiMidDepthMMStr = "RoiMidDepthMM";
	public final static String RoiHalfDepthMMStr = "RoiHalfDepthMM";
	public final static String AudioFilterCoefSelStr = "AudioFilterCoefSel";
	public final static String BSteeringScanStr = "BSteeringScan";
	public final static String BSteeringAngleCodingStr = "BSteeringAngleCoding";
	public final static String CfmSlopeStr = "CfmSlope";

	/**
	 * The MRDV2_ values keep the underscore after MRDV2. For Temp, Contrast and Edge, a second
	 * underscore comes before a short tail such as K1 or S4.
	 */
	public final static String MRDV2_LevelStr = "MRDV2_Level";
	public final static String MRDV2_Temp_W1Str = "MRDV2_Temp_W1";
	public final static String MRDV2_Temp_T1Str = "MRDV2_Temp_T1";
	public final static String MRDV2_Contrast_K1Str = "MRDV2_Contrast_K1";
	public final static String MRDV2_Contrast_S1Str = "MRDV2_Contrast_S1";
	public final static String MRDV2_Contrast_S2Str = "MRDV2_Contrast_S2";
	public final static String MRDV2_Edge_S1Str = "MRDV2_Edge_S1";
	public final static String MRDV2_Edge_S2Str = "MRDV2_Edge_S2";
	public final static String MRDV2_Edge_S3Str = "MRDV2_Edge_S3";
	public final static String MRDV2_Edge_S4Str = "MRDV2_Edge_S4";
	public final static String MRDV2_SmoothStr = "MRDV2_Smooth";
	public final static String MRDV2_StrengthStr = "MRDV2_Strength";

	/**
	 * BGamma, defined earlier, is a prefix of BGammaStep, BGammaStart, BGammaPos and BGammaShow.
	 */
	public final static String BGammaStepStr = "BGammaStep";
	public final static String BGammaStartStr = "BGammaStart";
	public final static String BGammaPosStr = "BGammaPos";
	public final static String BGammaShowStr = "BGammaShow";
	/**
	 * The Show forms extend BColorMapIndex and BGrayCurveIndex, so each base text is a prefix of
	 * its Show twin.
	 */
	public final static String BColorMapIndexShowStr = "BColorMapIndexShow";
	public final static String BGrayCurveIndexStr = "BGrayCurveIndex";
	public final static String BGrayCurveIndexShowStr = "BGrayCurveIndexShow";

	public final static String CfmFNumIntegerStr = "CfmFNumInteger";
	public final static String CfmFNumDecimalStr = "CfmFNumDecimal";

	public final static String DopFNumIntegerStr = "DopFNumInteger";
	public final static String DopFNumDecimalStr = "DopFNumDecimal";

	public final static String IsBiopsyVisibleStr = "IsBiopsyVisible";

	public final static String ColorAlphaBStr = "ColorAlphaB";

	public final static String DTXApetLimitStr = "DTXApetLimit";

	/**
	 * PixelSizeMM_0 to PixelSizeMM_3 are numbered from 0, so PixelSizeMM plus an underscore and an
	 * index from 0 to 3 rebuilds them. The bare PixelSizeMM is a separate text with no index.
	 */
	public final static String PixelRatioStr = "PixelRatio";
	public final static String PixelSizeMMStr = "PixelSizeMM";
	public final static String PixelSizeMM_0Str = "PixelSizeMM_0";
	public final static String PixelSizeMM_1Str = "PixelSizeMM_1";
	public final static String PixelSizeMM_2Str = "PixelSizeMM_2";
	public final static String PixelSizeMM_3Str = "PixelSizeMM_3";

	/**
	 * The last four values are their field names minus Str, including the mixed case in
	 * ChanIndepdtDutyOn and ECGEn.
	 */
	public final static String ChanIndepdtDutyOnStr = "ChanIndepdtDutyOn";
	public final static String ChangedByAdjustmentStr = "ChangedByAdjustment";
	public final static String DummyEnSampleStr = "DummyEnSample";
	public final static String ECGEnStr = "ECGEn";
}
