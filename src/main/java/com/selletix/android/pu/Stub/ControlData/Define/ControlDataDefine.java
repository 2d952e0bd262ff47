/*
 * Holds shared constants for control data: key strings for a stored control table, a file name,
 * two numeric lookup tables, the ordered list of control names, and integer ids for control list
 * kinds. There is no state or behaviour; every member is a public static final value for other
 * classes to read.
 */
package com.selletix.android.pu.Stub.ControlData.Define;

public class ControlDataDefine {
    public static final int len_ControlValue = 1024;
    /**
     * Other code sees the string value, not the field name, so change a key's text only together
     * with every place that writes or reads data under it.
     */
    public static final String strPathName = "PathName";

    public static final String strNormal = "Normal";

    /**
     * Starts with a slash, so it can be appended straight to a directory path with no separator
     * added.
     */
    public static final String strFileOutputStreamData = "/fileOutputStream.data";
    public static final String strIndexCount = "indexCount";
    public static final String strDataList = "DataList";
    /**
     * Keys for one control table entry: its name, and the start byte, start bit and bit count that
     * give its position.
     */
    public static final String str_ControlTable = "ControlTable";
    public static final String str_StartByte = "StartByte";
    public static final String str_BitCount = "BitCount";
    public static final String str_Name = "Name";
    public static final String str_StartBit = "StartBit";
    /**
     * Second and third sets of the same three position keys. Their key text is prefixed High or
     * Third, while the field names carry an H or T suffix, such as HighStartByte for
     * str_StartByteH.
     */
    public static final String str_StartByteH = "HighStartByte";
    public static final String str_StartBitH = "HighStartBit";
    public static final String str_BitCountH = "HighBitCount";
    public static final String str_StartByteT = "ThirdStartByte";
    public static final String str_StartBitT = "ThirdStartBit";
    public static final String str_BitCountT = "ThirdBitCount";

    /**
     * Eight rows of nine ints, so a lookup must keep the row in 0..7 and the column in 0..8 or it
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[][] m_ByteTable = {{-1, -2, -4, -8, -16, -32, -64, -128, 0},
            {-1, -3, -7, -15, -31, -63, -127, -255, 0},
            {-1, -5, -13, -29, -61, -125, -253, 0, 0},
            {-1, -9, -25, -57, -121, -249, 0, 0, 0},
            {-1, -17, -49, -113, -241, 0, 0, 0, 0},
            {-1, -33, -97, -225, 0, 0, 0, 0, 0},
            {-1, -65, -193, 0, 0, 0, 0, 0, 0},
            {-1, -129, 0, 0, 0, 0, 0, 0, 0}};

    /**
     * Nine entries, so valid indices are 0 to 8. The last literal needs the (byte) cast because
     * 0xFF is above 127 and Java bytes are signed, so it is stored as -1.
     */
    public static final byte[] m_FValue = {0x00, 0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, (byte) 0xFF};

    /**
     * A name's position here is its index, so inserting or removing one shifts every later index;
     * keep the existing order even where it looks odd, such as DebugPara0, 3, 2, 1. Many names
     * repeat with suffixes such as PD, TDI, CWD or SNeedle. The comma after the last entry is
     * legal Java and adds no element.
     */
    public static final String[] strControlTableListD = {"Freeze", "FrequencyCompoundingOther",
            "Socket",
            "FreqIndexColorBin",
            "ColorLineDensity", "TDILineDensity", "ElastoColorLineDensity",
            "SteeringAngle", "Linear", "FocusNumB", "FocusNumM", "FocusPosM", "Deep",
            "HighDensityInC", "HighDensityInTDI","ColorImageMode", "FreqSpectrum", "DummyEnSample", "DummyEnSampleSNeedle", "LowVelocityBlood",
            "BaseLine", "BaseLineDTDI", "BaseLineCWD",
            "GainPD", "GainTDI", "CET", "TDICET", "CETSNeedle", "TNR", "TNFtr",
            "ConfigDone",
            "FourD",
            "AccCountColor", "AccCountDop", "AccCountPD", "AccCountTDI", "SampleRateDopTDI", "SampleRateDopTM", "SampleRateDopElasto",
             "DSampleRateDopTDI", "DSampleRateDopTM", "WallFilterDop","WallFilterDopTDI", "WallFilterCWD", "WallFilterColor", "WallFilterPD", "WallFilterSNeedle",
            "WallThreshold", "WallThresholdPD", "WallThresholdTDI",
            "TriplexMode", "TriplexModeTDI", "FrameAvgColor", "FrameAvgPD", "FrameAvgTDI", "CVRT", "TDICVRT", "CVRTSNeedle",
            "ScpdTrape", "ScpdOther", "AcousticPowerTestCode",
            "StartLine", "StopLine", "StartLineColor", "StopLineColor", "TopBorderColor", "BottomBorderColor", "AngleSpacing", "LineSpacing", "SlopeDis", "PerpendicularDis",
            "ZoomDepth", "TransferSignal", "SpectralInvert", "Smooth", "FocusNumC" ,"FocusPosC", "Deep2", "GainDop", "GainDopTM", "GainDopTDI", "Volume", "VolumeTDI", "VolumeCWD",
            "MB", "ElastoMB", "BStearingAngle", "FreqIndexFrequencyCompounding", "CRCOpenFlag",
            "FocusPosFrequencyCompounding", "HalfHeight",
            "MPEn", "BFEn", "DscEn", "DspEn", "DbfEn", "PwrEn", "UsbEn",
            "Prog", "CFGStart", "BEStart", "WRClr", "LCDLight",
            "CVLT", "TDICVLT", "ExceedLowBlood", "DSC", "CFVelocityThreshold", "PDVelocityThreshold", "TDIVelocityThreshold",
            "StateClearFlag", "ColorRegionThreshold", "PDRegionThreshold", "TDIRegionThreshold",
            "WrReset", "CHET", "PDCHET", "DPDCHET", "TDICHET", "CHETSNeedle", "WT", "CTGC", "PDCTGC", "DPDCTGC", "TDICTGC", "BCosAngle", "BTgAngle",
            "DSPReset", "DBFReset",
            "DBFInfo",
            "TestSignal", "TestParameter",
            "BPulseNum", "CPulseNum", "TDIPulseNum", "DPulseNum", "DPulseNumTDI", "CWDPluseNum",
            "BloodEffection", "BloodEffectionPD", "BloodEffectionTDI",
            "LogCompression",
            "HighFreqPhasedProbe", "PhaseProbeId",
            "ImageZoomCoefBin", "UniformityTgc00", "UniformityTgc01", "UniformityTgc02", "UniformityTgc03",
            "UniformityTgc04", "UniformityTgc05", "UniformityTgc06", "UniformityTgc07", "UniformityTgc08",
            "UniformityTgc09", "UniformityTgc10", "UniformityTgc11", "UniformityTgc12", "UniformityTgc13",
            "UniformityTgc14", "UniformityTgc15", "DebugPara0", "DebugPara3", "DebugPara2", "DebugPara1",
            "AnalogTgc0", "AnalogTgc1", "AnalogTgc2", "AnalogTgc3", "AnalogTgc4", "AnalogTgc5", "AnalogTgc6",
            "AnalogTgc7", "AnalogTgc8", "AnalogTgc9", "AnalogTgc10", "AnalogTgc11", "AnalogTgc12", "AnalogTgc13",
            "AnalogTgc14", "AnalogTgc15", "FrequencyOfTransmit1", "HighFreqOfTransmit1",
            "PulseNumOfTransmit1", "FocusNumOfTransmit1", "FilterCoefOfTransmit1", "VHSi",
            "MBColor", "ElastoMBColor", "MBPD", "MBTDI", "ShutDown", "NotReduceGain",
            "FrequencyOfTransmit2", "HighFreqOfTransmit2",
            "PulseNumOfTransmit2", "FocusNumOfTransmit2", "Rotation", "FilterCoefOfTransmit2", "Alpha", "Beta",
            "FrequencyOfTransmit3", "HighFreqOfTransmit3",
            "PulseNumOfTransmit3", "FocusNumOfTransmit3", "FilterCoefOfTransmit3", "Gamma", "WtStartPoint",
            "FrequencyOfTransmit4", "HighFreqOfTransmit4",
            "PulseNumOfTransmit4", "FocusNumOfTransmit4", "FilterCoefOfTransmit4",
            "LeeMCoef", "LeeSCoef", "MFC", "ECGEn", "TDIEn",
            "PWEnhance", "PWEnhanceTM", "PWEnhanceTDI", "PWEnhanceCWD", "LeeEn",
            "HF_Alpha", "IIR_ON", "HF", "ECGVelocity",
            "PixelRatio", "PixelRatioTM", "PixelRatioTDI", "PixelRatioCWD",
            "GateSegment", "GateSegmentTDI", "GateSegmentCWD",
            "Bi_CPA", "WtCoefficience", "TransmitPowerPositiveVol",
            "CPriority", "CfmSlope", "TDFilterLength", "TDTimeFilter",
            "PrtOfB",
            "NeedleMode", "NeedleGain", "CPDSteer",
            "RvFNo",
            "ChanIndepdtDutyOn", "ColorAlphaB",
            "PersistDiffOn_ct", "AComeBackSNeedle", "LComeBackSNeedle", "CVLTSNeedle",
            "WFGainControlSNeedle", "BloodEffectionSNeedle", "SNeedleIIRe",
            "WallThresholdSNeedle", "FrameAvgSNeedle", "MBSNeedle", "SNeedleRegionThreshold",
            "SNeedleVelocityThreshold", "HPrfTopGateDelta", "CWDSampleRate", "ThiMode",
    };

    /**
     * List kind ids run from 0 through 7. CWD is 5 and CCWD is 6 although they are declared in the
     * other order, so go by value, not by position in the file, when adding a kind.
     */
    public static final int Control_List_B = 0;
    public static final int Control_List_C = 1;
    public static final int Control_List_D = 2;
    public static final int Control_List_CD = 3;
    public static final int Control_List_M = 4;
    public static final int Control_List_CCWD = 6;
    public static final int Control_List_CWD = 5;
    public static final int Control_List_Sono = 7;
    /**
     * One more than the largest id, 7, so it can size an array indexed by these ids or bound a
     * loop over them. A new kind needs a value below it, with this raised to match.
     */
    public static final int Control_List_MAX = 8;

    public static final int len_ControlHard = 13;
}
