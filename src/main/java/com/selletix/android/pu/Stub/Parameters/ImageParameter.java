/*
 * Keeps a set of named imaging parameters in a string-keyed map. The constructor fills the map
 * with one entry per key and then refreshes it as a whole. The private fields only supply the
 * starting values. After construction, every read and write goes through the map by way of
 * variable and the update overloads. Values are stored boxed as Integer, Boolean, Double or Float,
 * and the BeamFormerParameters overload keeps each key's type by picking a matching getter. The
 * key set is fixed by the constructor unless update(String, Object) adds a new name, after which
 * both bulk updates refresh that name as well.
 */
package com.selletix.android.pu.Stub.Parameters;

import android.util.ArrayMap;

import com.dd.plist.NSDictionary;

import java.util.Map;

/**
 * Each instance owns its own map, so update(ImageParameter) copies values from another instance
 * into this map rather than sharing it.
 */
public class ImageParameter
{
    /**
     * These four key names, plus "WaferRadius", "WaferLength", "PRFColor" and "PRFSNeedle", are
     * the keys that update(BeamFormerParameters, NSDictionary) reads as doubles.
     */
    public static final String SampleDistanceStr = "SampleDistance";
    public static final String DrawingDepthCMStr = "DrawingDepthCM";
    public static final String ProbeWidthCMStr = "ProbeWidthCM";
    public static final String ProbeDepthCMStr = "ProbeDepthCM";
    /**
     * The four Max keys have no beamformer parameter of their own. The bulk update fills each one
     * with the maximum value of the matching acoustic power parameter; for example,
     * "MaxAcousticPowerBStr" gets the max of "AcousticPowerB". The strings end in "Str" because
     * the constructor puts them under exactly these names.
     */
    public static final String MAXAcousticPowerBThiStr = "MaxAcousticPowerBThiStr";
    public static final String MAXAcousticPowerBStr = "MaxAcousticPowerBStr";
    public static final String MAXAcousticPowerColorStr = "MaxAcousticPowerColorStr";
    public static final String MAXAcousticPowerSNeedleStr = "MaxAcousticPowerSNeedleStr";

    /**
     * Maps each key name to its boxed value; this is the only state that methods read or write
     * after construction.
     */
    private Map<String, Object> parameters;

    /**
     * These fields are read only once, in the constructor, to seed the map. Fields the constructor
     * never assigns, such as m_Up, m_StartLine, m_StopLine, m_ImageWidth, the focus and acoustic
     * power fields and mColorAlphaB, seed it with Java's default of 0 (0.0 for the PRF doubles).
     */
    private int m_Up;
    private int m_Left;
    private int m_SteeringAngle;
    private int m_StartLine;
    private int m_StopLine;
    private int m_ImageWidth;
    private boolean m_HalfHeight;
    private int m_ColorInvertState;
	
	private int m_CPriority;
    private int m_CHET;
    private int m_CVLT;
    private int m_CVRT;
    private int m_CfmSlope;
    private boolean m_ColorLineDensity;
    private boolean m_HighDensity;
    private boolean m_Freeze;
    private int m_FrameAvg;
    private int m_QImage;

    private int m_WFGainControl;
    private int m_WallThresholdS;
    private int m_WallFilter;
    private int m_WallFilterSNeedle;
    private int m_CET;

    private int m_SampleDepthDop;
    private int m_DScanLine;
    private int m_WtCoefficience;
    private int m_WtStartPoint;
    private int m_CFMIIRe;
    private int m_SyncMode;

    private int m_CAFCoef2;
    private int m_CAFCoef1;
    private int m_CAFCoef0;
    private int m_CAFEn;
    private boolean m_TrapezoidalMode;

    private int m_CAFCoef3;
    private int m_CAFGain;
    private int m_CAFShift;
    private int m_AComBack;
    private int m_CLFCoef0;
    private int m_CLFCoef1;
    private int m_CLFCoef2;
    private int m_CLFGain;
    private int m_CLFShift;
    private int m_LComBack;
    private int m_FrameAvgColor;
    private int m_BloodEffection;
    private int m_CLFEn;
    private int m_CPDSteer;
    private boolean m_PDMode;
    private double m_SampleDistance;
    private double m_DrawingDepthCM;
    private double m_ProbeWidthCM;
    private double m_ProbeDepthCM;
    private int m_TrapezoidalCPDSteer;
    private int m_ProbeCode;
    private int m_Compound;

    private boolean mDPDMode;
    private int mDPDCET;
    private int mCETSNeedleStr;
    private int mDPDCVRT;
    private int mCVRTSNeedle;
    private int mDPDCVLT;
    private int mCVLTSNeedle;
    private int mCHETSNeedle;
    private int mPDCET;
    private int mPDCVRT;
    private int mPDCVLT;
    private boolean mTHI;
    private int mProbeVersionCode;

    private int mWFGainControlSNeedle;
    private int mWallThresholdSSNeedle;
    private int mBloodEffectionSNeedle;

    private int focus_num_b;
    private int focus_pos_b;
    private int acoustic_power_b_thi;
    private int max_acoustic_power_b_thi;
    private int acoustic_power_b;
    private int max_acoustic_power_b;
    private double prf_color;
    private int cfm_vel_level;
    private int focus_num_c;
    private int focus_pos_c;
    private int acoustic_power_color;
    private int max_acoustic_power_color;
    private double prf_sneedle;
    private int acoustic_power_sneedle;
    private int max_acoustic_power_sneedle;

    //MRDV2//
    private int mrdv2;
    private int mrdv2_level;
    private float mrdv2_Strength;
    private float mrdv2_Smooth;
    private float mrdv2_Temp_T1;
    private float mrdv2_Temp_W1;
    private float mrdv2_Contrast_S1;
    private float mrdv2_Contrast_K1;
    private float mrdv2_Contrast_S2;
    private float mrdv2_Edge_S1;
    private float mrdv2_Edge_S2;
    private float mrdv2_Edge_S3;
    private float mrdv2_Edge_S4;

    private int mColorAlphaB;

    /**
     * Assigns a default to each field and copies it into the map under its key, so every key
     * exists with a typed value before any update runs.
     */
    public ImageParameter()
    {
        m_HalfHeight = false;
        m_ColorInvertState = 0;
        m_Left = 0;
        m_CPriority = 0;
        m_CHET = 0;
        m_CVLT = 0;
        m_CVRT = 0;
        m_CfmSlope = 0;
        m_ColorLineDensity = false;
        // High density is the only boolean here that starts true; every other boolean starts
        // false.
        m_HighDensity = true;
        m_Freeze = false;

        m_FrameAvg = 0;
        m_QImage = 0;
        m_WFGainControl = 0;
        m_WallThresholdS = 0;
        m_WallFilter = 0;
        m_WallFilterSNeedle = 0;
        m_CET = 0;

        m_SampleDepthDop = 0;
        m_DScanLine = 0;
        m_WtCoefficience = 0;
        m_WtStartPoint = 0;
        m_CFMIIRe = 0;
        m_SyncMode = 0;

        m_CAFCoef2  = 0;
        m_CAFCoef1  = 0;
        m_CAFCoef0  = 0;
        m_CAFEn = 0;
        m_TrapezoidalMode = false;

        m_CAFCoef3  = 0;
        m_CAFGain  = 0;
        m_CAFShift  = 0;
        m_AComBack = 0;
        m_CLFCoef0  = 0;
        m_CLFCoef1  = 0;
        m_CLFCoef2  = 0;
        m_CLFGain  = 0;
        m_CLFShift  = 0;
        m_LComBack = 0;
        m_FrameAvgColor = 0;
        m_BloodEffection = 0;
        m_CLFEn = 0;

        m_PDMode = false;
        m_SampleDistance = 0;
        m_DrawingDepthCM = 0;
        m_ProbeWidthCM = 0;
        m_ProbeDepthCM = 0;
        m_CPDSteer = 0;

        m_TrapezoidalCPDSteer = 0;
        m_SteeringAngle = 0;

        m_ProbeCode = 0;

        m_Compound = 0;
        mTHI = false;

        mPDCET = 0;
        mPDCVRT = 0;
        mPDCVLT = 0;

        mDPDMode = false;
        mDPDCET = 0;
        mCETSNeedleStr = 0;
        mDPDCVRT = 0;
        mCVRTSNeedle = 0;
        mDPDCVLT = 0;
        mCVLTSNeedle = 0;
        mCHETSNeedle = 0;

        mWFGainControlSNeedle = 0;
        mWallThresholdSSNeedle = 0;
        mBloodEffectionSNeedle = 0;

        //MRDV2//
        mrdv2 = 0;
        mrdv2_level = 0;
        // Strength starts at 1.0f, while every other MRDV2 value starts at 0.
        mrdv2_Strength = 1.0f;
        mrdv2_Smooth = 0.0f;
        mrdv2_Temp_T1 = 0.0f;
        mrdv2_Temp_W1 = 0.0f;
        mrdv2_Contrast_S1 = 0.0f;
        mrdv2_Contrast_K1 = 0.0f;
        mrdv2_Contrast_S2 = 0.0f;
        mrdv2_Edge_S1 = 0.0f;
        mrdv2_Edge_S2 = 0.0f;
        mrdv2_Edge_S3 = 0.0f;
        mrdv2_Edge_S4 = 0.0f;

        // Several keys differ from their field names: m_QImage goes under "Q_IMAGE", m_ImageWidth
        // under "ScanWidth", mProbeVersionCode under "ProbeVersionID" and mCETSNeedleStr under
        // "CETSNeedle".
        parameters = new ArrayMap<String, Object>();
        parameters.put("SteeringAngle", m_SteeringAngle);

        parameters.put("HalfHeight", m_HalfHeight);
        parameters.put("ColorInvertState", m_ColorInvertState);
        parameters.put("Left", m_Left);

        parameters.put("CPriority", m_CPriority);
        parameters.put("CfmSlope", m_CfmSlope);
        parameters.put("ColorLineDensity", m_ColorLineDensity);
        parameters.put("HighDensity", m_HighDensity);
        parameters.put("TrapezoidalMode", m_TrapezoidalMode);
        parameters.put("FrameAvg", m_FrameAvg);
        parameters.put("Q_IMAGE", m_QImage);
        parameters.put("CPDSteer", m_CPDSteer);
        parameters.put("TrapezoidalCPDSteer", m_TrapezoidalCPDSteer);
        // This key has no backing field, so its default of 20 exists only in the map.
        parameters.put("BSteeringScan", 20);

        parameters.put("Up", m_Up);
        parameters.put("CAFCoef2", m_CAFCoef2);
        parameters.put("CAFCoef1", m_CAFCoef1);
        parameters.put("CAFCoef0", m_CAFCoef0);
        parameters.put("CAFEn", m_CAFEn);
        parameters.put("CHET", m_CHET);
        parameters.put("CVLT", m_CVLT);
        parameters.put("CVRT", m_CVRT);

        parameters.put("WFGainControl", m_WFGainControl);
        parameters.put("WallThresholdS", m_WallThresholdS);
        parameters.put("WallFilter", m_WallFilter);
        parameters.put("WallFilterSNeedle", m_WallFilterSNeedle);
        parameters.put("CET", m_CET);
        parameters.put("CAFCoef3", m_CAFCoef3);
        parameters.put("CAFGain", m_CAFGain);
        parameters.put("CAFShift", m_CAFShift);
        parameters.put("AComBack", m_AComBack);
        parameters.put("CLFCoef0", m_CLFCoef0);
        parameters.put("CLFCoef1", m_CLFCoef1);
        parameters.put("CLFCoef2", m_CLFCoef2);
        parameters.put("CLFGain", m_CLFGain);
        parameters.put("CLFShift", m_CLFShift);
        parameters.put("LComBack", m_LComBack);
        parameters.put("FrameAvgColor", m_FrameAvgColor);
        parameters.put("BloodEffection", m_BloodEffection);

        parameters.put("SampleDepthDop", m_SampleDepthDop);
        parameters.put("DScanLine", m_DScanLine);
        parameters.put("WtCoefficience", m_WtCoefficience);
        parameters.put("WtStartPoint", m_WtStartPoint);
        parameters.put("CLFEn", m_CLFEn);
        parameters.put("CFMIIRe", m_CFMIIRe);
        parameters.put("SyncMode", m_SyncMode);
        parameters.put("Freeze", m_Freeze);
        parameters.put("SampleDistance", m_SampleDistance);
        parameters.put("DrawingDepthCM", m_DrawingDepthCM);
        parameters.put("ProbeWidthCM", m_ProbeWidthCM);
        parameters.put("ProbeDepthCM", m_ProbeDepthCM);
        parameters.put("PDMode", m_PDMode);
        // IsLinear is stored as the Integer 1, not a Boolean, and the bulk update reads it through
        // getIntValue because it is not in the boolean list.
        parameters.put("IsLinear", 1);
        // Wafer values are literal Double defaults with no field behind them; the bulk update
        // reads them as doubles.
        parameters.put("WaferRadius", 0.0);
        parameters.put("WaferLength", 0.0);

        parameters.put("StartLine", m_StartLine);
        parameters.put("Compound", m_Compound);
        parameters.put("ScanWidth", m_ImageWidth);
        parameters.put("StopLine", m_StopLine);
        parameters.put("ProbeCode", m_ProbeCode);
        parameters.put("DPDMode", mDPDMode);

        parameters.put("DPDCET", mDPDCET);
        parameters.put("CETSNeedle", mCETSNeedleStr);
        parameters.put("DPDCVRT", mDPDCVRT);
        parameters.put("CVRTSNeedle", mCVRTSNeedle);
        parameters.put("DPDCVLT", mDPDCVLT);
        parameters.put("CVLTSNeedle", mCVLTSNeedle);
        parameters.put("CHETSNeedle", mCHETSNeedle);
        parameters.put("PDCET", mPDCET);
        parameters.put("PDCVRT", mPDCVRT);
        parameters.put("PDCVLT", mPDCVLT);
        parameters.put("THI", mTHI);
        parameters.put("ProbeVersionID", mProbeVersionCode);

        parameters.put("MRDV2", mrdv2);
        parameters.put("MRDV2_Level", mrdv2_level);
        // Float fields box to Float, and the bulk update keeps these keys as Float through
        // getFloatValue.
        parameters.put("MRDV2_Strength", mrdv2_Strength);
        parameters.put("MRDV2_Smooth", mrdv2_Smooth);
        parameters.put("MRDV2_Temp_T1", mrdv2_Temp_T1);
        parameters.put("MRDV2_Temp_W1", mrdv2_Temp_W1);
        parameters.put("MRDV2_Contrast_S1", mrdv2_Contrast_S1);
        parameters.put("MRDV2_Contrast_K1", mrdv2_Contrast_K1);
        parameters.put("MRDV2_Contrast_S2", mrdv2_Contrast_S2);
        parameters.put("MRDV2_Edge_S1", mrdv2_Edge_S1);
        parameters.put("MRDV2_Edge_S2", mrdv2_Edge_S2);
        parameters.put("MRDV2_Edge_S3", mrdv2_Edge_S3);
        parameters.put("MRDV2_Edge_S4", mrdv2_Edge_S4);

        parameters.put("ColorAlphaB", mColorAlphaB);

        parameters.put("WFGainControlSNeedle", mWFGainControlSNeedle);
        parameters.put("WallThresholdSSNeedle", mWallThresholdSSNeedle);
        parameters.put("BloodEffectionSNeedle", mBloodEffectionSNeedle);
        // Both needle keys are literal Integer 0 defaults with no backing field.
        parameters.put("FrameAvgSNeedle", 0);
        parameters.put("SNeedleIIRe", 0);

        parameters.put("FocusNumB", focus_num_b);
        parameters.put("FocusPosB", focus_pos_b);
        parameters.put("AcousticPowerBThi", acoustic_power_b_thi);
        // Each Max key starts at 0 and gets a real value only from update(BeamFormerParameters,
        // NSDictionary).
        parameters.put("MaxAcousticPowerBThiStr", max_acoustic_power_b_thi);
        parameters.put("AcousticPowerB", acoustic_power_b);
        parameters.put("MaxAcousticPowerBStr", max_acoustic_power_b);
        parameters.put("PRFColor", prf_color);
        parameters.put("CFMVelLevel", cfm_vel_level);
        parameters.put("FocusNumC", focus_num_c);
        parameters.put("FocusPosC", focus_pos_c);
        parameters.put("AcousticPowerColor", acoustic_power_color);
        parameters.put("MaxAcousticPowerColorStr", max_acoustic_power_color);
        parameters.put("PRFSNeedle", prf_sneedle);
        parameters.put("AcousticPowerSNeedle", acoustic_power_sneedle);
        parameters.put("MaxAcousticPowerSNeedleStr", max_acoustic_power_sneedle);
    }

    /**
     * Overwrites every key in this map with the other instance's value for the same key. Keys that
     * exist only in the other instance are ignored. A key missing from the other instance becomes
     * null here, because variable returns the map's get result.
     */
    public void update(ImageParameter param)
    {
        for (String key : parameters.keySet())
        {
            // Only keys already present are put, so the key set does not grow during the loop.
            parameters.put(key, param.variable(key));
        }
    }

    /**
     * Returns the boxed value stored under name, or null if there is no such key. Callers must
     * cast to the type the key was stored with, for example Boolean for "Freeze" or Integer for
     * "CHET".
     */
    public Object variable(String name)
    {
        return parameters.get(name);
    }

    /**
     * Sets or adds a key without checking its type, so a value of another type replaces the old
     * one as it is. A newly added key is then included by both bulk updates.
     */
    public void update(String name, Object value)
    {
        parameters.put(name, value);
    }

    /**
     * Refreshes every key from the beamformer parameter of the same name under root, except the
     * four Max keys. The branch chosen decides the stored type: "THI" becomes Boolean through
     * getBoobleValue, "MRDV2_Edge_S1" becomes Float, "SampleDistance" becomes Double, and any key
     * in none of the lists, such as "CHET", becomes Integer.
     */
    public void update(BeamFormerParameters params, NSDictionary root)
    {
        for (String key : parameters.keySet())
        {
            // The Max keys are tested first because they read a differently named parameter. To
            // give a key a non-int type, it must be added to one of the lists below; otherwise it
            // falls through to getIntValue.
            if (key.contentEquals(MAXAcousticPowerBThiStr))
            {
                BFParameter formerParam = params.getParameter(root,"AcousticPowerBThi");
                parameters.put(key, formerParam.getMaxValue());
            }
            else if (key.contentEquals(MAXAcousticPowerBStr))
            {
                BFParameter formerParam = params.getParameter(root,"AcousticPowerB");
                parameters.put(key, formerParam.getMaxValue());
            }
            else if (key.contentEquals(MAXAcousticPowerColorStr))
            {
                BFParameter formerParam = params.getParameter(root,"AcousticPowerColor");
                parameters.put(key, formerParam.getMaxValue());
            }
            else if (key.contentEquals(MAXAcousticPowerSNeedleStr))
            {
                BFParameter formerParam = params.getParameter(root,"AcousticPowerSNeedle");
                parameters.put(key, formerParam.getMaxValue());
            }
            else if (key.contentEquals(SampleDistanceStr) || key.contentEquals(DrawingDepthCMStr)
                    || key.contentEquals(ProbeDepthCMStr) || key.contentEquals(ProbeWidthCMStr)
                    || key.contentEquals("WaferRadius") || key.contentEquals("WaferLength")
                    || key.contentEquals("PRFColor") || key.contentEquals("PRFSNeedle"))
            {
                // The key is used unchanged as the beamformer parameter name, as in the boolean,
                // float and int branches.
                BFParameter formerParam = params.getParameter(root,key);
                parameters.put(key, formerParam.getDoubleValue());
            }
            else if (key.contentEquals("HalfHeight") || key.contentEquals("ColorLineDensity")
                    || key.contentEquals("HighDensity") || key.contentEquals("TrapezoidalMode")
                    || key.contentEquals("Freeze") || key.contentEquals("PDMode") || key.contentEquals("DPDMode")
                    || key.contentEquals("THI"))
            {
                BFParameter formerParam = params.getParameter(root,key);
                parameters.put(key, formerParam.getBoobleValue());
            }
            else if (key.contentEquals("MRDV2_Strength") || key.contentEquals("MRDV2_Smooth") || key.contentEquals("MRDV2_Temp_T1")
                    || key.contentEquals("MRDV2_Temp_W1") || key.contentEquals("MRDV2_Contrast_S1") || key.contentEquals("MRDV2_Contrast_K1")
                    || key.contentEquals("MRDV2_Contrast_S2") || key.contentEquals("MRDV2_Edge_S1") || key.contentEquals("MRDV2_Edge_S2")
                    || key.contentEquals("MRDV2_Edge_S3") || key.contentEquals("MRDV2_Edge_S4"))
            {
                BFParameter formerParam = params.getParameter(root,key);
                parameters.put(key, formerParam.getFloatValue());
            }
            else
            {
                // This default branch handles every key not named above, including literal-only
                // keys such as "BSteeringScan", and stores the result as an Integer.
                BFParameter formerParam = params.getParameter(root,key);
                parameters.put(key, formerParam.getIntValue());
            }
        }
    }
}
