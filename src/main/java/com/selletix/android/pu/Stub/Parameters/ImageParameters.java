/*
 * Holds the imaging parameters for two display regions and recomputes the derived beamformer
 * values whenever a parameter changes. Per-region values live in a pair of ImageParameter objects
 * read through the regionValue helpers. The active scan geometry (image width, lines, CQYZ, sample
 * distance, probe depth, gain, TGC) sits in static fields that every instance shares.
 * initParameters must run first: it builds the PRF and PRT calculators, takes a snapshot of the
 * beamformer settings through getParameters, and then loads both regions. After that,
 * updateBeamFormParametersValue is the central entry point: for each changed key it mirrors the
 * value into the current region and runs the dependent PRT, PRF, velocity-scale, pixel-size and
 * focus updates, writing the results back to the beamformer parameters and the control data.
 */
package com.selletix.android.pu.Stub.Parameters;

import android.graphics.Rect;

import com.selletix.android.pu.BeamFormer.BFPRTOfCParameterCaculator;
import com.selletix.android.pu.BeamFormer.BFPRTOfDParameterCaculator;
import com.selletix.android.pu.BeamFormer.BFPRTOfSNeedleParameterCaculator;
import com.selletix.android.pu.BeamFormer.BaseBFStaticParameters;
import com.selletix.android.pu.BeamFormer.NewCfmPrfCalculator;
import com.selletix.android.pu.BeamFormer.NewDopPrfCalculator;
import com.selletix.android.pu.BeamFormer.NewSNeedlePrfCalculator;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.NzMRD.NzMRDParam;
import com.selletix.android.pu.Stub.Parameters.Define.ImageBufferDataList;
import com.selletix.android.pu.Stub.Parameters.Define.ParameterDefine;
import com.selletix.android.pu.Stub.Parameters.Define.UserPresetValueDef;
import com.selletix.android.pu.Stub.Parameters.Define.probesettings;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utility.Formula;
import com.selletix.android.pu.Utils.Helper.ChangedUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBuffer;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Per-region state is indexed 0 or 1 throughout. Every two-slot array (regions, color rects,
 * needle flags, ratios, probe names) must stay in step, which is why swapParameters and
 * updateImageParametersForChangeRegion touch all of them together.
 */
public class ImageParameters {
    /**
     * log标志
     */
    private final static String TAG = "ImageParameters";
    /**
     * 模数转化频率
     */
    private final static double PUAD_FREQ = 40;
    /**
     * 超声在组织介质中的传播速度 m/s
     */
    private final static double PUUTRALSOUND_VEL_MS = 1540.0;
    /**
     * 相邻两个采样点在轴向代表的距离
     */
    private static double m_PixelSizeMM = PUUTRALSOUND_VEL_MS
            / PUAD_FREQ / 2 / 1000 / 4;
    /**
     * Pixel size before ImageZoomCoef is applied. setPixelSizeMM derives it from
     * m_RealPixelSizeMMWithoutZoom, doubles it in sync modes 2 and 3, and hands it to the color
     * and S-needle PRT calculators.
     */
    private static double m_PixelSizeMMWithoutZoomCoef = 0.0;
    /**
     * Axial pixel size before zoom, set by setPixelSizeMM as m_RealPixelLenMM times the image
     * CQYZ. resetDepthMMValue multiplies it by the image width to get DepthMM.
     */
    private static double m_RealPixelSizeMMWithoutZoom = 0.0;
    /**
     * Length of one sample at the ADFreqMHz clock, computed by pixelLenMM in getParameters.
     * cqyzOnChanged divides depths by it to get the rvtx value used for PrtOfB.
     */
    private static double m_RealPixelLenMM = 0.0;

    /**
     * Width-to-depth ratio per region, filled by updateRatio1(int) and copied or swapped together
     * with the region data.
     */
    private float[] m_RegionRatio = new float[2];
    private int[] m_Dfcoef = null;
    private ProbeStruct m_ProbeStruct = null;

    private int m_ImageMode = 0;
    private int m_ImageViewIndex = 0;
    private ImageBufferDataList[] m_ImageBufferDataList = null;

    private boolean m_IsLoaded = false;

    /**
     * Focus positions keyed by the string form of each entry in the probe depth array.
     * resetFocusPosR rebuilds it, and getCurrentFocusPos looks it up with the current CQYZ as the
     * key.
     */
    private HashMap<String, Double> m_FocusPosR = new HashMap<String, Double>();

    /**
     * Starts at 1 and is only read or written through getAutoFocusPosStatus and
     * setAutoFocusPosStatus.
     */
    private int m_iIsAutoRunFocusPos = 1;
    private RegionControlInvoke m_RegionControlInvoke = null;

    /**
     * These static fields are shared by every instance. The image map, latest ROI index, reset
     * flags and processing time are only touched while the mutex returned by getM_MutexB is held.
     */
    private static Mutex m_MutexB = new Mutex();
    private static HashMap<Integer, byte[]> m_CurrentImageDatab = null;
    private static int m_iIndexB = 0;
    private static long m_IsNeedToResetTimeForUI = 0;
    private static boolean m_IsNeedToResetForUI = false;
    private static boolean m_IsNeedToResetForGL = false;

    /**
     * When set, m_IsClearShowedImaging overrides the per-region flags in getIsClearIndexImaging.
     */
    private boolean       m_IsClearShowedImaging = false;
    private boolean[]     m_IsClearIndexImaging = new boolean[2];

    private static long   m_ImageProTime = 0;
    private UserPresetValueDef m_UserPresetValueDef = null;

    /**
     * Scan snapshot shared by all instances. getParameters fills these from the beamformer, the
     * key handlers in updateBeamFormParametersValue refresh them one at a time, and
     * setImageBufferDataList copies them into each queued frame.
     */
    private static int m_Gain = 0;
    private static int m_DopplerTheta = 0;
    private static int m_DSampleRateDop = 0;
    private static int m_StartLine = 0;
    private static int m_StopLine = 0;
    private static int m_ImageWidth = 0;
    private static int m_ImageHeight = 0;
    private static boolean m_Compound = true;
    private static boolean m_LineDensity = false;
    private static int m_ImageCQYZ = 0;
    private static double m_ProbeWidthCM = 0;
    private static double m_ProbeDepthCM = 0;
    private static double m_SampleDistance = 0;
    private static double m_LineDistance = 0;
    private static double m_Ratio1 = 0;
    private static int m_TGC1 = 0;
    private static int m_TGC2 = 0;
    private static int m_TGC3 = 0;
    private static int m_TGC4 = 0;
    private static int m_TGC5 = 0;
    private static int m_TGC6 = 0;
    private static int m_TGC7 = 0;
    private static int m_TGC8 = 0;

    /**
     * Base value for PrtOfB. cqyzOnChanged recomputes it as a multiple of 512, and updatePrtOfB
     * adds the two adjustment parameters to it.
     */
    private int m_RvtxB = 0;

    /**
     * The PRT calculators turn the current depth settings into a PRT count. The PRF calculators
     * turn that count, or a chosen PRF index, into the real PRF. All are built in initParameters
     * and must exist before any update method runs.
     */
    private BFPRTOfCParameterCaculator m_PRTOfCParameterCaculator = null;
    private BFPRTOfDParameterCaculator m_PRTOfDParameterCaculator = null;
    private BFPRTOfSNeedleParameterCaculator m_PRTOfSNeedleParameterCaculator = null;
    private double m_PresetColorBottomBorder = 0.0;
    private NewCfmPrfCalculator m_CfmPrfCalculator = null;
    private NewDopPrfCalculator m_PwDopPrfCalculator = null;
    private NewDopPrfCalculator m_CWDPRFCalculator = null;
    private NewSNeedlePrfCalculator m_SNeedlePrfCalculator = null;

    /**
     * Color box per region, held in the beamformer's line and sample values. initColorRect gives
     * both regions a default, and updateImageParameter overwrites them from the border and line
     * parameters.
     */
    private Rect[] m_colorRects = null;

    /**
     * Written by getParameters from sample distance and width, or by updateDrawingDepthCM from the
     * device manager, whichever ran last.
     */
    private float m_DrawingDepthCM = 0.0f;
    private int m_CurrentRegionIndex;
    private int m_ActiveRegionIndex = 0;

    private int m_MinCQYZ = 0;
    private int m_MaxCQYZ = 0;

    private void debug(String s) {
    }

    /**
     * Divisor in pixelLenMM.
     */
    private final static double PUBEAMFORMER_INTERPOLATION_RATIO = 4;

    /**
     * Every region getter below reads one key from m_RegionImageParameters[region] through
     * regionValueInt, regionValueBoolean or regionValueFloat. region must be 0 or 1, and the
     * stored value must have the boxed type the helper casts to, or a ClassCastException is
     * thrown.
     */
    public int getM_ColorAlphaB(int region) {
        return regionValueInt("ColorAlphaB", region);
    }

    public int getM_SteeringAngle(int region) {
        return regionValueInt("SteeringAngle", region);
    }

    public boolean isM_HalfHeight(int region) {
        return regionValueBoolean("HalfHeight", region);
    }

    public int getM_CfmSlope(int region) {
        return regionValueInt("CfmSlope", region);
    }

    public int getM_CPriority(int region) {
        return regionValueInt("CPriority", region);
    }

    public int getM_Left(int region) {
        return regionValueInt("Left", region);
    }

    public int getM_Up(int region) {
        return regionValueInt("Up", region);
    }

    public int getM_CPDSteer(int region) {
        return regionValueInt("CPDSteer", region);
    }

    public int getM_TrapezoidalCPDSteer(int region) {
        return regionValueInt("TrapezoidalCPDSteer", region);
    }

    public int getM_BSteeringScan(int region) {
        return regionValueInt("BSteeringScan", region);
    }

    public int getM_QImage(int region) {
        return regionValueInt("Q_IMAGE", region);
    }

    /**
     * 获取frameAvg参数值
     */
    public int getM_FrameAvg(int region) {
        // The stored FrameAvg is not returned as is. frameAvgWithOffset subtracts the persistence
        // deltas for the current THI, compound and color state and clamps the result to the
        // FrameAvg parameter limits.
        return frameAvgWithOffset(regionValueInt("FrameAvg", region));
    }

    public boolean isM_ColorLineDensity(int region) {
        return regionValueBoolean("ColorLineDensity", region);
    }

    public boolean isM_HighDensity(int region) {
        return regionValueBoolean("HighDensity", region);
    }

    public boolean isM_TrapezoidalMode(int region) {
        return regionValueBoolean("TrapezoidalMode", region);
    }

    public int getM_CET(int region) {
        return regionValueInt("CET", region);
    }

    public int getM_WallFilter(int region) {
        return regionValueInt("WallFilter", region);
    }

    public int getM_WallFilterSNeedle(int region) {
        return regionValueInt("WallFilterSNeedle", region);
    }

    public int getM_WallThresholdS(int region) {
        return regionValueInt("WallThresholdS", region);
    }

    public int getM_WallThresholdSSNeedleStr(int region) {
        return regionValueInt("WallThresholdSSNeedle", region);
    }

    public int getM_WFGainControl(int region) {
        return regionValueInt("WFGainControl", region);
    }

    public int getM_WFGainControlSNeedleStr(int region) {
        return regionValueInt("WFGainControlSNeedle", region);
    }

    public int getM_CVRT(int region) {
        return regionValueInt("CVRT", region);
    }

    public int getM_CVLT(int region) {
        return regionValueInt("CVLT", region);
    }

    public int getM_CHET(int region) {
        return regionValueInt("CHET", region);
    }

    public int getM_CHETSNeedle(int region) {
        return regionValueInt("CHETSNeedle", region);
    }

    public int getM_CAFEn(int region) {
        return regionValueInt("CAFEn", region);
    }

    public int getM_CAFCoef0(int region) {
        return regionValueInt("CAFCoef0", region);
    }

    public int getM_CAFCoef1(int region) {
        return regionValueInt("CAFCoef1", region);
    }

    public int getM_CAFCoef2(int region) {
        return regionValueInt("CAFCoef2", region);
    }

    public int getM_CAFCoef3(int region) {
        return regionValueInt("CAFCoef3", region);
    }

    public int getM_CAFGain(int region) {
        return regionValueInt("CAFGain", region);
    }

    public int getM_CAFShift(int region) {
        return regionValueInt("CAFShift", region);
    }

    public int getM_AComBack(int region) {
        return regionValueInt("AComBack", region);
    }

    public int getM_CLFCoef0(int region) {
        return regionValueInt("CLFCoef0", region);
    }

    public int getM_CLFCoef1(int region) {
        return regionValueInt("CLFCoef1", region);
    }

    public int getM_CLFCoef2(int region) {
        return regionValueInt("CLFCoef2", region);
    }

    public int getM_CLFGain(int region) {
        return regionValueInt("CLFGain", region);
    }

    public int getM_CLFShift(int region) {
        return regionValueInt("CLFShift", region);
    }

    public int getM_LComBack(int region) {
        return regionValueInt("LComBack", region);
    }

    public int getM_FrameAvgColor(int region) {
        return regionValueInt("FrameAvgColor", region);
    }

    public int getM_FrameAvgSNeedle(int region) {
        return regionValueInt("FrameAvgSNeedle", region);
    }

    public int getM_BloodEffection(int region) {
        return regionValueInt("BloodEffection", region);
    }

    public int getM_BloodEffectionSNeedle(int region) {
        return regionValueInt("BloodEffectionSNeedle", region);
    }

    public int getM_StartLine(int region) {
        return regionValueInt("StartLine", region);
    }

    public int getM_SampleDepthDop(int region) {
        return regionValueInt("SampleDepthDop", region);
    }

    public int getM_DScanLine(int region) {
        return regionValueInt("DScanLine", region);
    }

    public int getM_WtCoefficience(int region) {
        return regionValueInt("WtCoefficience", region);
    }

    public int getM_WtStartPoint(int region) {
        return regionValueInt("WtStartPoint", region);
    }

    public int getM_CLFEn(int region) {
        return regionValueInt("CLFEn", region);
    }

    public int getM_CFMIIRe(int region) {
        return regionValueInt("CFMIIRe", region);
    }

    public int getM_SNeedleIIRe(int region) {
        return regionValueInt("SNeedleIIRe", region);
    }

    public int getM_SyncMode(int region) {
        return regionValueInt("SyncMode", region);
    }

    public boolean getM_PDMode(int region) {
        return regionValueBoolean("PDMode", region);
    }

    public boolean isM_Freeze(int region) {
        return regionValueBoolean("Freeze", region);
    }

    /**
     * Returns the IsLinear number that updateImageParameter copied from the probe table.
     * getCurrentProbeDepth treats 0 as a curved probe and applies its curvature correction.
     */
    public int getM_Linear(int region) {
        return regionValueInt("IsLinear", region);
    }

    public float getM_WaferRadius(int region) {
        return regionValueFloat("WaferRadius", region);
    }

    public float getM_WaferLength(int region) {
        return regionValueFloat("WaferLength", region);
    }

    /**
     * Half-angle from the probe geometry: wafer length times 128, halved, divided by the radius.
     * For length 0.03 and radius 4 this gives 0.03*128/2/4 = 0.48. A radius under 0.0001 is not
     * divided by; half of 91.8 degrees, about 0.801 rad, is returned instead.
     */
    public double getM_WaferMaxAngle(int region) {
        double rd = getM_WaferRadius(region);
        float waferLength = getM_WaferLength(region);
        if (rd < 0.0001) {
            return Math.toRadians(91.8) / 2;
        } else {
            return (waferLength * 128 / 2 / rd);
        }
    }

    /**
     * Probe names are filled by updateImageParameter only when the probe lookup succeeds, so an
     * entry can still be null before that.
     */
    public String getM_Name(int region) {
        return m_ProbeName[region];
    }

    public boolean isColorInvertState() {
        return isColorInvertState(m_CurrentRegionIndex);
    }

    /**
     * ColorInvertState is stored as a number, and any nonzero value counts as inverted.
     */
    public boolean isColorInvertState(int region) {
        return regionValueInt("ColorInvertState", region) != 0;
    }

    public float getSampleDistance(int region) {
        return regionValueFloat("SampleDistance", region);
    }

    public float getDrawingDepthCM(int region) {
        return regionValueFloat("DrawingDepthCM", region);
    }

    public float getProbeDepthCM(int region) {
        return regionValueFloat("ProbeDepthCM", region);
    }

    /**
     * Compound is stored as an index. Any positive value means on, and getM_CompoundIndex returns
     * the raw index.
     */
    public boolean getM_Compound(int region) {
        return regionValueInt("Compound", region) > 0;
    }

    public int getM_CompoundIndex(int region) {
        return regionValueInt("Compound", region);
    }

    public int getM_ImageWidth(int region) {
        return regionValueInt("ScanWidth", region);
    }

    /**
     * Rows come from the line range, (StopLine + 2 - StartLine), halved unless HighDensity is on.
     * For StartLine 0 and StopLine 254 that is 256 rows with high density and 128 without. The
     * same formula drives the static m_ImageHeight.
     */
    public int getM_ImageHeight(int region) {
        final int half = isM_HighDensity(region) ? 1 : 2;
        return (regionValueInt("StopLine", region) + 2 - regionValueInt("StartLine", region)) / half;
    }

    /**
     * Numeric region values arrive as Double and are narrowed here. regionValueFloatReal is for
     * keys stored as Float, such as the MRDV2 tuning values; unboxing the wrong type throws
     * ClassCastException.
     */
    private float regionValueFloat(final String key, final int region) {
        return ((Double) regionValue(key, region)).floatValue();
    }

    private float regionValueFloatReal(final String key, final int region) {
        return ((Float) regionValue(key, region)).floatValue();
    }

    private int regionValueInt(final String key, final int region) {
        return ((Integer) regionValue(key, region)).intValue();
    }

    private boolean regionValueBoolean(final String key, final int region) {
        return ((Boolean) regionValue(key, region)).booleanValue();
    }

    /**
     * Single access point for region data; each typed helper unboxes the result of variable(key).
     */
    private Object regionValue(final String key, final int region) {
        return m_RegionImageParameters[region].variable(key);
    }

    /**
     * Only allocates: both regions get an empty ImageParameter and default color rects. No
     * beamformer value is read until initParameters runs.
     */
    public ImageParameters() {
        initColorRect();
        m_CurrentRegionIndex = 0;
        m_RegionImageParameters = new ImageParameter[2];
        m_RegionImageParameters[0] = new ImageParameter();
        m_RegionImageParameters[1] = new ImageParameter();

        m_bIsNeedleMode[0] = false;
        m_bIsNeedleMode[1] = false;
    }

    /**
     * Order matters here. The calculators are built first because getParameters calls
     * setPixelSizeMM, which pushes values into the color and S-needle PRT calculators.
     * getParameters then fills the static snapshot and creates m_RegionControlInvoke, which
     * cqyzOnChanged needs. Finally both regions load from the same beamformer dictionary. The
     * integer passed to each PRF calculator matches the CONSTANTS mode values: 0 for color, 2 for
     * pulsed, 4 for continuous.
     */
    public void initParameters() {
        BeamFormerParameters beamformerParameters = this.getBeamformerParameters();
        m_CfmPrfCalculator = new NewCfmPrfCalculator(beamformerParameters, 0);
        m_PRTOfCParameterCaculator = new BFPRTOfCParameterCaculator(beamformerParameters);
        m_PwDopPrfCalculator = new NewDopPrfCalculator(beamformerParameters, 2);
        m_PRTOfDParameterCaculator = new BFPRTOfDParameterCaculator(beamformerParameters);
        m_CWDPRFCalculator = new NewDopPrfCalculator(beamformerParameters, 4);
        m_SNeedlePrfCalculator = new NewSNeedlePrfCalculator(beamformerParameters, 0);
        m_PRTOfSNeedleParameterCaculator = new BFPRTOfSNeedleParameterCaculator(beamformerParameters);

        getParameters();
        updateImageParameter(0, beamformerParameters, beamformerParameters.getParameters());
        updateImageParameter(1, beamformerParameters, beamformerParameters.getParameters());
    }

    /**
     * Both regions start with the same rectangle, rows 0 to 511 and columns 0 to 32, until
     * updateImageParameter supplies the real borders.
     */
    private void initColorRect() {
        m_colorRects = new Rect[2];

        m_colorRects[0] = new Rect();

        m_colorRects[0].top = 0;
        m_colorRects[0].bottom = 511;
        m_colorRects[0].left = 0;
        m_colorRects[0].right = 32;

        m_colorRects[1] = new Rect();
        m_colorRects[1].top = 0;
        m_colorRects[1].bottom = 511;
        m_colorRects[1].left = 0;
        m_colorRects[1].right = 32;

    }

    /**
     * An index of 2 or more gets a fresh empty Rect that is not stored, so changes to it never
     * reach the region state.
     */
    public Rect getM_colorRect(int iIndex) {
        if (iIndex < m_colorRects.length)
            return m_colorRects[iIndex];

        return new Rect();
    }

    public NewDopPrfCalculator getCWDPRFCalculator() {
        return m_CWDPRFCalculator;
    }

    public boolean getIsNeedleMode(int index) {
        return m_bIsNeedleMode[index];
    }

    /**
     * Read-and-clear: a true value is returned once and then reset. A second call returns false
     * until setM_UnfreezeToFreeze(true) runs again.
     */
    public boolean isM_UnfreezeToFreeze() {
        boolean rtn = m_UnfreezeToFreeze;
        if (rtn == true)
            m_UnfreezeToFreeze = false;
        return rtn;
    }

    public void setM_UnfreezeToFreeze(boolean value) {
        m_UnfreezeToFreeze = value;
    }

    /**
     * Static axial sample size at the fixed 40 MHz conversion rate: 1540 / 40 / 2 / 1000 / 4 =
     * 0.0048125 mm. Unlike m_RealPixelLenMM it ignores the ADFreqMHz parameter. SampleDistance is
     * this value times CQYZ.
     */
    public double PixelSizeMM() {
        return m_PixelSizeMM;
    }

    public double getRealPixelSizeMMWithoutZoom() {
        return m_RealPixelSizeMMWithoutZoom;
    }

    public int getImageWidth() {
        return m_ImageWidth;
    }

    public int getImageHeight() {
        return m_ImageHeight;
    }

    public boolean getLineDensity() {
        return m_LineDensity;
    }


    public boolean getCompound() {
        return m_Compound;
    }

    public int getImageStartLine() {
        return m_StartLine;
    }

    public int getImageStopLine() {
        return m_StopLine;
    }


    public int getImageCQYZ() {
        return m_ImageCQYZ;
    }

    public float getmProbeWidthCM() {
        return (float) m_ProbeWidthCM;
    }

    public float getmProbeDepthCM() {
        return (float) m_ProbeDepthCM;
    }

    public float getSampleDistance() {
        return (float) m_SampleDistance;
    }

    public float getLineDistance() {
        return (float) m_LineDistance;
    }

    public float getRatio1() {
        return (float) m_Ratio1;
    }

    public int getM_CurrentRegionIndex() {
        return m_CurrentRegionIndex;
    }

    public float getRatio1(int index) {
        return m_RegionRatio[index];
    }

    /**
     * Per-region ratio computed from stored region values. updateRatio1() below uses the static
     * snapshot instead, and the two results are kept apart.
     */
    public void updateRatio1(int index) {
        m_RegionRatio[index] = (regionValueFloat("ProbeWidthCM", index)
                / regionValueFloat("ProbeDepthCM", index));
    }

    public void updateRatio1() {
        m_Ratio1 = m_ProbeWidthCM / m_ProbeDepthCM;
    }

    public float getDrawingDepthCM() {
        return m_DrawingDepthCM;
    }

    /**
     * Takes the device manager's current probe depth, replacing the value getParameters computed.
     */
    public void updateDrawingDepthCM() {
        m_DrawingDepthCM = (DeviceManager.getInstance().getCurrentProbeDepthCM());
    }

    /**
     * Depth in cm is pixel size times sample count over 10. For a curved probe (IsLinear 0) with a
     * radius of at least 0.001, the term rd*(1-cos(angle)) is subtracted, where angle is
     * wLength*128/2/rd. Example: 0.048125 * 512 / 10 = 2.464. With rd 4 and wLength 0.03 the angle
     * is 0.48 and cos is about 0.887, so about 0.452 is removed, leaving about 2.012.
     */
    private double getCurrentProbeDepth(double pixelLenMM, int imagewidth, ProbeStruct probe) {

        double depth = pixelLenMM * imagewidth / 10;

        if (((NSNumber) probe.getIsLinear()).intValue() == 0) {
            NSNumber num = (NSNumber) probe.getWaferRadius();
            NSNumber wLength = (NSNumber) probe.getWaferLength();
            double rd = num.floatValue();
            if (rd < 0.001) {
                return depth;
            }

            double angle = wLength.floatValue() * 128.0 / 2.0 / rd;

            double point = rd * (1 - Math.cos(angle));
            depth -= point;

        }
        return depth;
    }

    /**
     * Recomputes everything that follows from CQYZ. Sync modes 2, 3 and 4 use half the CQYZ with
     * integer division, so 9 becomes 4. Then come sample distance and probe depth, the PrtOfB base
     * for sync modes 0, 1, 4 (and 17 for linear probes), the region copies, pixel size, line
     * detection, DepthMM and the region controls. initParameters must have run first, since
     * m_RegionControlInvoke is created in getParameters.
     */
    public void cqyzOnChanged() {
        int syncMode = getParametersValue("SyncMode");
        m_ImageCQYZ = getParametersValue("CQYZ");

        if ((2 == syncMode) || (3 == syncMode) || (4 == syncMode)) {
            m_ImageCQYZ = m_ImageCQYZ / 2;
        }

        // drawingDepthCM is captured before the curvature correction below. Drawing depth
        // therefore keeps the uncorrected value, while ProbeDepthCM has the curvature term taken
        // off.
        m_SampleDistance = m_PixelSizeMM * m_ImageCQYZ;
        m_ProbeDepthCM = m_SampleDistance * m_ImageWidth / 10.0;
        double drawingDepthCM = m_ProbeDepthCM;

        ProbeStruct probeStruct = getCurProbeStruct();

        if (!probeStruct.isLinear()) {
            float rd = probeStruct.waferRadius();
            float wLength = probeStruct.waferLength();

            if (rd >= 0.001) {
                double angle = (double) wLength * 128.0 / 2.0 / (double) rd;

                double point = (double) rd * (1 - Math.cos(angle));
                m_ProbeDepthCM -= point;
            }

            // For non-linear probes, PrtOfB is only refreshed in sync modes 0, 1 and 4. Mode 17 is
            // handled only in the linear branch below.
            if ((syncMode == 0) || (1 == syncMode) || (4 == syncMode)) {

                // phased array probes use a unit radius here
                if (probeStruct.isPhasedArray())
                    rd = 1.0f;

                // rvtx counts 512-sample blocks covering the preset depth for this sync mode plus
                // the face curvature term. The angle alsX*wLength/rd/2 is built like
                // getWaferMaxAngle but from the wafer count. The larger of rvtx and CQYZ is
                // divided by 4 and scaled back by 512, so CQYZ 10 and rvtx 6 give 10/4 = 2 and
                // m_RvtxB = 1024.
                int alsX = probeStruct.waferNum();

                double curWs = rd;
                double curDetpthMM = (float) probesettings.getDethMM(syncMode);
                int rvtx = (int) ((curDetpthMM + (curWs - Math.cos(alsX * wLength / rd / 2.0f) * curWs)) / (m_RealPixelLenMM * 512));
                int index = (rvtx > m_ImageCQYZ ? rvtx : m_ImageCQYZ) / (4);
                m_RvtxB = (int) Math.ceil(index * 512);

                updatePrtOfB();
            }
        } else {
            if ((syncMode == 0) || (1 == syncMode) || (17 == syncMode) || (4 == syncMode)) {
                // Linear probes have no curvature term: rvtx is the preset depth divided by the
                // sample length and by 512. Mode 17 borrows mode 1's preset depth. The index and
                // m_RvtxB then follow as in the curved case.
                int rvtx = (int) (probesettings.getDethMM(syncMode == 17 ? 1 : syncMode) / m_RealPixelLenMM / 512);

                int index = (rvtx > m_ImageCQYZ ? rvtx : m_ImageCQYZ) / (4);
                m_RvtxB = (int) Math.ceil(index * 512);
                updatePrtOfB();
            }
        }

        // While m_isFreezed is set, the region copies keep their earlier values. The flag starts
        // true, so nothing is written here until a Freeze change clears it.
        if (!m_isFreezed) {
            m_RegionImageParameters[m_CurrentRegionIndex].update("SampleDistance", m_SampleDistance);
            m_RegionImageParameters[m_CurrentRegionIndex].update("ProbeDepthCM", m_ProbeDepthCM);
            m_RegionImageParameters[m_CurrentRegionIndex].update("DrawingDepthCM", drawingDepthCM);
        }

        // Must run before resetDepthMMValue, which reads the m_RealPixelSizeMMWithoutZoom set
        // here. The pixel size uses m_RealPixelLenMM from ADFreqMHz, not the fixed-rate
        // m_PixelSizeMM used for SampleDistance.
        setPixelSizeMM(m_RealPixelLenMM * m_ImageCQYZ);

        ControlStub.ControlStubInterface().getBLineDetection().setImageParams();

        resetDepthMMValue();

        m_RegionControlInvoke.ControlInvokeFromCqyz();
    }

    /**
     * The new PrtOfB is m_RvtxB plus ParaPresetTime plus AdjustmentOfB, clamped between PrtOfBMin
     * and the parameter's maximum. Example: 1024 + 20 + 5 = 1049 stays 1049 within limits 300 and
     * 4095, while a sum of 5000 becomes 4095. It is written only when it differs from the control
     * value, and then to both the beamformer parameter and the control data, so the two stay
     * equal.
     */
    private void updatePrtOfB() {
        int adjustmentOfB = getIntParameterValue("ParaPresetTime");
        int otherAdjustmentOfB = getIntParameterValue("AdjustmentOfB");
        int newPrtB = calcPrtOfB(m_RvtxB, adjustmentOfB, otherAdjustmentOfB);

        int min = getIntParameterValue("PrtOfBMin");
        int max = getParameterMaxValue("PrtOfB");

        int bounded = Math.min(Math.max(min, newPrtB), max);
        if (getCtPV("PrtOfB") != bounded) {
            setParameterValue("PrtOfB", bounded);
            setCtPV("PrtOfB", bounded);
        }
    }

    /**
     * setCtPV and getCtPV go through the control data interface, a store kept separately from the
     * beamformer parameters.
     */
    private void setCtPV(String key, int value) {
        ControlStub.ControlStubInterface().getControlDataInterface().setControlKey(key, value);
    }

    private int getCtPV(String key) {
        return ControlStub.ControlStubInterface().getControlDataInterface().getControlValue(key);
    }

    /**
     * DepthMM is the unzoomed pixel size times the image width, so it must be refreshed after
     * either the pixel size or ScanWidth changes.
     */
    public void resetDepthMMValue() {
        setParameterValue("DepthMM", m_RealPixelSizeMMWithoutZoom * m_ImageWidth);
    }

    /**
     * Arms a one-shot skip: the next updateImageParameter call for the current region returns
     * early and clears the flag.
     */
    public void setUpdatedUnfreezed(boolean isUpdatedUnfreezed) {
        m_isUpdatedUnfreezed = isUpdatedUnfreezed;
        m_isControlUpdate = false;
    }

    public boolean isM_isControlUpdate() {
        return m_isControlUpdate;
    }

    /**
     * Synchronized, so calls on the same instance run one at a time. Loads a region's
     * ImageParameter from the dictionary, then derives probe geometry, sample distance, depths and
     * width from the probe table and the region's own CQYZ, SyncMode and ScanWidth. Last come the
     * color rectangle, needle flag and MRDV2. A region index past the array is ignored.
     */
    public synchronized void updateImageParameter(int region, BeamFormerParameters bpf, NSDictionary parameters) {
        if (m_isUpdatedUnfreezed && region == m_CurrentRegionIndex) {
            m_isUpdatedUnfreezed = false;
            return;
        }
        if (region < m_RegionImageParameters.length) {
            m_RegionImageParameters[region].update(bpf, parameters);

            int probeCode = bpf.getParameter(parameters, "ProbeCode").getIntValue();
            final ProbeStruct probe = ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode);

            // An unknown probe code leaves the probe-derived values and the name from the previous
            // load in place. The color rectangle and flags below are still updated.
            if (probe != null) {
                m_RegionImageParameters[region].update("IsLinear", ((NSNumber) probe.getIsLinear()).intValue());
                m_RegionImageParameters[region].update("WaferRadius", ((NSNumber) probe.getWaferRadius()).doubleValue());
                m_RegionImageParameters[region].update("WaferLength", ((NSNumber) probe.getWaferLength()).doubleValue());

                m_ProbeName[region] = probe.getName().toString();

                int cqyz = bpf.getParameter(parameters, "CQYZ").getIntValue();
                int syncMode = bpf.getParameter(parameters, "SyncMode").getIntValue();
                if ((2 == syncMode) || (3 == syncMode) || (4 == syncMode)) {
                    cqyz = cqyz / 2;
                }

                // Region sample distance uses the fixed-rate m_PixelSizeMM, as cqyzOnChanged does.
                // ProbeWidthCM is the wafer length times 128, and DrawingDepthCM is the
                // uncorrected width times sample distance. Only ProbeDepthCM gets the curvature
                // correction.
                final double pixelSizeMM = m_PixelSizeMM * cqyz;
                int imageWidth = bpf.getParameter(parameters, "ScanWidth").getIntValue();

                final double probeDepth = getCurrentProbeDepth(pixelSizeMM, imageWidth, probe);
                final double probeWidth = ((NSNumber) probe.getWaferLength()).floatValue() * 128.0;

                m_RegionImageParameters[region].update("SampleDistance", pixelSizeMM);
                m_RegionImageParameters[region].update("ProbeDepthCM", probeDepth);
                m_RegionImageParameters[region].update("ProbeWidthCM", probeWidth);
                m_RegionImageParameters[region].update("DrawingDepthCM", (imageWidth * pixelSizeMM / 10.0));

            }
            m_colorRects[region].top = bpf.getParameter(parameters, "TopBorderColor").getIntValue();
            m_colorRects[region].bottom = bpf.getParameter(parameters, "BottomBorderColor").getIntValue();
            m_colorRects[region].left = bpf.getParameter(parameters, "StartLineColor").getIntValue();
            m_colorRects[region].right = bpf.getParameter(parameters, "StopLineColor").getIntValue();
            m_bIsNeedleMode[region] = bpf.getParameter(parameters, "NeedleMode").getBoobleValue();

            m_RegionImageParameters[region].update("MRDV2", bpf.getParameter(parameters, "MRDV2").getIntValue());
        }
    }

    public void setM_CurrentRegionIndex(int curRegion) {
        m_CurrentRegionIndex = curRegion;
    }

    /**
     * Copies the active region's values, color box, needle flag and probe name into the current
     * region. The ratio is the exception: it comes from the static snapshot, not from the active
     * region's ratio.
     */
    private void updateImageParametersForChangeRegion() {
        m_RegionImageParameters[m_CurrentRegionIndex].update(m_RegionImageParameters[m_ActiveRegionIndex]);
        m_RegionRatio[m_CurrentRegionIndex] = (float) (m_ProbeWidthCM / m_ProbeDepthCM);

        m_colorRects[m_CurrentRegionIndex].top = m_colorRects[m_ActiveRegionIndex].top;
        m_colorRects[m_CurrentRegionIndex].bottom = m_colorRects[m_ActiveRegionIndex].bottom;
        m_colorRects[m_CurrentRegionIndex].left = m_colorRects[m_ActiveRegionIndex].left;
        m_colorRects[m_CurrentRegionIndex].right = m_colorRects[m_ActiveRegionIndex].right;

        m_bIsNeedleMode[m_CurrentRegionIndex] = m_bIsNeedleMode[m_ActiveRegionIndex];
        m_ProbeName[m_CurrentRegionIndex] = m_ProbeName[m_ActiveRegionIndex];
    }

    /**
     * Central key handler. First the current region's copy is refreshed, but only for keys it
     * already holds as Integer or Boolean; absent keys and other types, such as doubles, are not
     * mirrored. Then the separate Freeze block runs, and after it the else-if chain picks the
     * derived updates for the key. A Freeze change therefore goes through both the block and its
     * own chain branch.
     */
    public void updateBeamFormParametersValue(String key) {
        Object value = m_RegionImageParameters[m_CurrentRegionIndex].variable(key);
        if ((value != null) && (value.getClass().getSimpleName().contentEquals(Integer.class.getSimpleName()))) {
            m_RegionImageParameters[m_CurrentRegionIndex].update(key, getParametersValue(key));
        } else if ((value != null) && (value.getClass().getSimpleName().contentEquals(Boolean.class.getSimpleName()))) {
            m_RegionImageParameters[m_CurrentRegionIndex].update(key, getParametersBValue(key));
        }

        // Freezing passes ids 2 and 3 to the configuration service in a one-image layout, or the
        // current region plus 2 otherwise. Unfreezing makes the current region the active one.
        if (key.contentEquals("Freeze")) {
            m_isFreezed = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue();
            if (m_isFreezed) // 冻结
            {
                if (ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber() == 1) {
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(2);
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(3);
                } else {
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(m_CurrentRegionIndex + 2);
                }

            } else {
                m_ActiveRegionIndex = m_CurrentRegionIndex;

            }
        }
        // Region switch. When live, the previous region's values are copied into the newly
        // selected one before it becomes active, so the new view starts from the live settings.
        // When frozen, only the index changes.
        if (key.contentEquals("ImageViewIndex")) {
            LogUtils.d(TAG, "updateBeamFormParametersValue: ImageViewIndexStr " + ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ImageViewIndex").getIntValue());
            int prvIndex = m_CurrentRegionIndex;
            m_CurrentRegionIndex = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ImageViewIndex").getIntValue();
            if (!m_isFreezed) {
                m_ActiveRegionIndex = prvIndex;
                updateImageParametersForChangeRegion();
                m_ActiveRegionIndex = m_CurrentRegionIndex;
            }
        } else if (key.equals("TopBorderColor")) {
            if (!m_isFreezed)
                m_colorRects[m_CurrentRegionIndex].top = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("TopBorderColor").getIntValue();
        } else if (key.equals("BottomBorderColor")) {
            updatePRTOfC();
            updatePRTOfSNeedle();

            if (!m_isFreezed)
                m_colorRects[m_CurrentRegionIndex].bottom = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("BottomBorderColor").getIntValue();
        } else if (key.equals("StartLineColor")) {
            if (!m_isFreezed)
                m_colorRects[m_CurrentRegionIndex].left = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("StartLineColor").getIntValue();
        } else if (key.equals("StopLineColor")) {
            if (!m_isFreezed)
                m_colorRects[m_CurrentRegionIndex].right = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("StopLineColor").getIntValue();
        } else if (key.equals("CQYZ")) {
            cqyzOnChanged();
            updatePRTOfC();
            updatePRTOfD();
            updatePRTOfSNeedle();
        } else if (key.equals("HighDensity")) {
            // Needs m_ProbeStruct, which getParameters or updateProbeParameter sets. Line spacing
            // is the wafer length, halved with high density. The image height uses the same
            // line-range formula as getM_ImageHeight.
            if (m_ProbeStruct != null) {
                m_LineDensity = getParametersBValue("HighDensity");
                final float wLength = ((NSNumber) m_ProbeStruct.getWaferLength()).floatValue();
                m_LineDistance = wLength / (m_LineDensity ? 2 : 1);
                m_ImageHeight = (m_StopLine + 2 - m_StartLine) / (!m_LineDensity ? 2 : 1);
                updateMPixelSizeSec();
            }
        } else if (key.equals("ScanWidth")) {
            // Probe depth reuses the current m_SampleDistance with the new width, and DepthMM is
            // refreshed; SampleDistance itself is unchanged.
            m_ImageWidth = getParametersValue("ScanWidth");
            m_ProbeDepthCM = getCurrentProbeDepth(m_SampleDistance, m_ImageWidth, getCurProbeStruct());
            resetDepthMMValue();
        } else if (key.equals("StartLine")) {
            m_StartLine = getParametersValue("StartLine");
            m_ImageHeight = (m_StopLine + 2 - m_StartLine) / (!m_LineDensity ? 2 : 1);
            updateMPixelSizeSec();
        } else if (key.equals("StopLine")) {
            m_StopLine = getParametersValue("StopLine");
            m_ImageHeight = (m_StopLine + 2 - m_StartLine) / (!m_LineDensity ? 2 : 1);
            updateMPixelSizeSec();
        } else if (key.equals("Compound")) {
            m_Compound = getParametersValue("Compound") > 0;
        } else if (key.equals("FreqIndexDop")) {
            resetDMaxVelCMSGroup();
        } else if (key.equals("DopplerTheta")) {
            m_DopplerTheta = getParametersValue("DopplerTheta");
            resetDMaxVelCMSGroup();
        } else if (key.equals("Gain")) {
            // m_Gain holds whichever gain key changed last, whereas getParameters picks the gain
            // by sync mode.
            m_Gain = getParametersValue("Gain");
        } else if (key.equals("GainColor")) {
            m_Gain = getParametersValue("GainColor");
        } else if (key.equals("GainSNeedle")) {
            m_Gain = getParametersValue("GainSNeedle");
        } else if (key.equals("SyncMode")) {
            // Sync mode change. The steps run in this order: zoom coefficient, a forced CQYZ
            // recompute in the debug stop-send case, accumulation count, then mode-specific PRF
            // work. Modes 2 and 3 refresh the Doppler PRF and clamp the rate index range, CW or
            // pulsed depending on CWEn; modes 0, 1 and 4 refresh PrtOfB. Mode 1 also refreshes the
            // color PRF, and mode 17 the S-needle PRF. The upper index is the smaller of the
            // calculator's list maximum and the probe table limit: 12 and 9 give 9.
            controlImageZoomCoef();

            if (ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug()) {
                cqyzOnChanged();
            }

            updateDopAccumulateNum();

            int syncMode = getIntParameterValue("SyncMode");
            if (syncMode == 3 || syncMode == 2) {
                if (getBooleanParameterValue("CWEn")) {
                    resetDMaxVelCMSGroup();
                    updatePRFDopCWD();
                    setParameterMaxValue("CWDSampleRate", getCWDSampleRateDopMaxIndex(CONSTANTS.BFPRF_CW_MODE));
                    setParameterMinValue("CWDSampleRate", getSampleRateDopMinIndex(CONSTANTS.BFPRF_CW_MODE));
                } else {
                    resetDMaxVelCMSGroup();
                    updatePRFDop();
                    int dSampleRateDopMaxIndex = getDSampleRateDopMaxValue();
                    int prfListMaxIndex = m_PwDopPrfCalculator.prfListMaxIndex();
                    setParameterMaxValue("DSampleRateDop", prfListMaxIndex > dSampleRateDopMaxIndex ? dSampleRateDopMaxIndex : prfListMaxIndex);
                    setParameterMinValue("DSampleRateDop", getDSampleRateDopMinValue());
                }
            } else if (syncMode == 0 || syncMode == 1 || syncMode == 4) {
                updatePrtOfB();

            }
            if (syncMode == 1) {
                updatePRFColor();
                int prfListMaxIndex = m_CfmPrfCalculator.prfListMaxIndex();
                int sampleRateDopMaxIndex = getSampleRateDopMaxValue();
                setParameterMaxValue("SampleRateDop", prfListMaxIndex > sampleRateDopMaxIndex ? sampleRateDopMaxIndex : prfListMaxIndex);
                setParameterMinValue("SampleRateDop", getSampleRateDopMinValue());

            } else if (syncMode == 17) {
                updatePRFSNeedle();
                int sampleRateDopMaxIndex = getSampleRateDopMaxIndex(CONSTANTS.BFPRF_COLOR_MODE);
                int prfListMaxIndex = m_SNeedlePrfCalculator.prfListMaxIndex();
                setParameterMaxValue("SampleRateDopSNeedle", prfListMaxIndex > sampleRateDopMaxIndex ? sampleRateDopMaxIndex : prfListMaxIndex);
                setParameterMinValue("SampleRateDopSNeedle", getSampleRateDopMinValue());

                m_RegionControlInvoke.ControlInvokeForSNeedle();
                updatePRTOfSNeedle();
            }

            updateMPixelSizeSec();

        } else if (key.equals("Freeze")) {
            // In the 4B debug case, the current view's queue end index is set to the tail id of
            // the first buffer with frame mode 1, before the zoom coefficient is refreshed.
            if (ControlStub.ControlStubInterface().getDebugFor4B()) {
                for (ImageBuffer buffer : ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getImageBuffers(1)) {
                    if (buffer.getmFrameInfo().getM_Mode() == 1) {
                        m_ImageBufferDataList[m_ImageViewIndex].setEndIndex(buffer.gettailID());
                        break;
                    }
                }
            }

            controlImageZoomCoef();
        } else if (key.equals("AdjustmentOfB")) {
            updatePrtOfB();
        } else if (key.equals("AdjustmentOfC")) {
            updatePRTOfC();
            updatePRTOfSNeedle();
        } else if (key.equals("AdjustmentOfSNeedle")) {
            updatePRTOfSNeedle();
        } else if (key.equals("AdjustmentOfD")) {
            updatePRTOfD();
        } else if (key.equals("ParaPresetTime")) {
            updatePrtOfB();
            updatePRTOfC();
            updatePRTOfD();
            updatePRTOfSNeedle();
        } else if (key.equals("HalfHeight")) {
            // HalfHeight switches which zoom key applies. So MPixelSizeMM is set from the unzoomed
            // size, the zoom coefficient is reselected, and the whole CQYZ chain runs again.
            setParameterValue("MPixelSizeMM", getRealPixelSizeMMWithoutZoom());

            controlImageZoomCoef();
            cqyzOnChanged();
        } else if (key.equals("DSampleRateDop")) {
            // The new rate goes to the PRF first and the allowed index range is clamped again.
            // Only then are the accumulation count and velocity scale updated, since both read the
            // new PRFDop.
            m_DSampleRateDop = getParametersValue("DSampleRateDop");
            updatePRFDop();

            int dSampleRateDopMaxIndex = getSampleRateDopMaxIndex(CONSTANTS.BFPRF_PW_MODE);
            int prfListMaxIndex = m_PwDopPrfCalculator.prfListMaxIndex();
            setParameterMaxValue("DSampleRateDop", prfListMaxIndex > dSampleRateDopMaxIndex ? dSampleRateDopMaxIndex : prfListMaxIndex);

            int minIndex = getDSampleRateDopMinValue();
            setParameterMinValue("DSampleRateDop", minIndex);
            updateDopAccumulateNum();
            resetDMaxVelCMSGroup();
        } else if (key.equals("DSampleRate")) {
            updatePRFDop();
        } else if (key.equals("CWDSampleRate")) {
            // When the change came from an adjustment, the value is kept in CWDSampleRateBak
            // before the CW PRF chain runs. updatePRFCWD stores it again through
            // updateCWDSampleRateBak.
            if (getBooleanParameterValue("ChangedByAdjustment")) {
                int cwdValue = getIntParameterValue("CWDSampleRate");
                setParameterValue("CWDSampleRateBak", cwdValue);
            }
            updatePRFCWD();
        } else if (key.equals("SampleRateDop")) {
            updatePRFColor();
            int sampleRateDopMaxIndex = getSampleRateDopMaxValue();
            int prfListMaxIndex = m_CfmPrfCalculator.prfListMaxIndex();
            setParameterMaxValue("SampleRateDop", prfListMaxIndex > sampleRateDopMaxIndex ? sampleRateDopMaxIndex : prfListMaxIndex);
            setParameterMinValue("SampleRateDop", getSampleRateDopMinValue());
        } else if (key.equals("SampleRateDopSNeedle")) {
            updatePRFSNeedle();
            int sampleRateDopMaxIndex = getSampleRateDopMaxIndex(CONSTANTS.BFPRF_COLOR_MODE);
            int prfListMaxIndex = m_SNeedlePrfCalculator.prfListMaxIndex();
            setParameterMaxValue("SampleRateDopSNeedle", prfListMaxIndex > sampleRateDopMaxIndex ? sampleRateDopMaxIndex : prfListMaxIndex);
            setParameterMinValue("SampleRateDopSNeedle", getSampleRateDopMinValue());
        } else if (key.equals("DVelocity")) {
            updateDopAccumulateNum();
        } else if (key.equals("PRFColor")) {
            updateCMaxVel();
        } else if (key.equals("PRFSNeedle")) {
            // nothing to update
        } else if (key.equals("FreqIndexColorBin")) {
            updateCMaxVel();
        } else if (key.equals("SampleVolume")) {
            updatePRTOfD();
        } else if (key.equals("PixelSizeMM")) {
            updatePRTOfC();
            updatePRTOfD();
            updatePRTOfSNeedle();
        } else if (key.equals("DopplerStartDepthMM")) {
            updatePRTOfD();
        } else if (key.equals("CWEn")) {
            if (getBooleanParameterValue("CWEn")) {
                updatePRTOfD();
            }
        } else if (key.equals("PRFDop")) {
            // PRFDop feeds the velocity scale, then the accumulation count, and then
            // DPixelSizeSec, which reads the new DopAccumulateNum; that is why this order is
            // needed.
            resetDMaxVelCMSGroup();
            updateDopAccumulateNum();
            newBFDPixelSizeSecParameterCalculator();
        } else if (key.equals("ImageZoomCoef")) {

            updatePixelSizeMM();

        } else if (key.equals("DopAccumulateNum")) {
            newBFDPixelSizeSecParameterCalculator();
        } else if (key.contentEquals("WallFilterDop")) {
            ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork().resetPWWallfilter();
        } else if (key.equals("NeedleMode")) {
            // Entering needle mode lets the needle parameters set themselves. Leaving it pushes
            // the eight beamformer TGC values back into the control data.
            m_bIsNeedleMode[m_CurrentRegionIndex] = getBParametersValue(key);
            if (m_bIsNeedleMode[m_CurrentRegionIndex]) {
                ControlStub.ControlStubInterface().getNeedleParameters().setNeedleParameters();
            } else {
                ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("TGC1", getParametersValue("TGC1"));
                ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("TGC2", getParametersValue("TGC2"));
                ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("TGC3", getParametersValue("TGC3"));
                ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("TGC4", getParametersValue("TGC4"));
                ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("TGC5", getParametersValue("TGC5"));
                ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("TGC6", getParametersValue("TGC6"));
                ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("TGC7", getParametersValue("TGC7"));
                ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("TGC8", getParametersValue("TGC8"));
            }
        } else if (key.equals("ColorAlphaB")) {
            LogUtils.d(TAG, "");
        }
    }

    /**
     * Seconds per Doppler column: accumulation count divided by the PRF, with a count below 1
     * treated as 1. For PRFDop 5000 and a count of 10, 10 / 5000 = 0.002 is written to
     * DPixelSizeSec and returned.
     */
    public double newBFDPixelSizeSecParameterCalculator() {
        double prf = getDoubleParameterValue("PRFDop");
        int accumulateNum = getIntParameterValue("DopAccumulateNum");

        accumulateNum = accumulateNum < 1 ? 1 : accumulateNum;

        double result = (1.0 / prf) * accumulateNum;
        setPV("DPixelSizeSec", result);
        return result;
    }

    private int getSampleRateDopMaxValue() {
        return getSampleRateDopMaxIndex(CONSTANTS.BFPRF_COLOR_MODE);
    }

    private int getDSampleRateDopMaxValue() {
        return getSampleRateDopMaxIndex(CONSTANTS.BFPRF_PW_MODE);
    }

    /**
     * Upper PRF index for the probe's table in the given mode. The default is 15, or the last
     * index for shorter tables. It is then lowered to the first entry that reaches the threshold,
     * which is 6000 by default. When isAllowPRF30K is true, the probe is one of two named types
     * and the exam mode name matches, the threshold rises to 30000 for pulsed and 20000 for color.
     * Example: a table of 1000, 2000, 4000, 6000, 8000 gives index 3; a table where no entry
     * reaches the threshold keeps the default.
     */
    private int getSampleRateDopMaxIndex(int mode) {
        ProbeStruct probe = getCurProbeStruct();
        String name = probe.name();
        int[] prfs = ParameterDefine.getPrfHz(name, mode);
        int maxIndex = 15;
        if (prfs.length - 1 < 15) {
            maxIndex = prfs.length - 1;
        }

        //选择 D7L40L-V3
        int prf = 6000;
        if (DeviceManager.getInstance().isAllowPRF30K() && (name.contentEquals("D7L40LV3") || name.contentEquals("D7L40L"))) {
            String examModeName = ControlStub.ControlStubInterface().getBeamFormerParameters().getCurProbeExamModeName();

            if (examModeName.contentEquals("AV-Fistula")) {
                if (mode == CONSTANTS.BFPRF_PW_MODE) {
                    prf = 30000;
                } else if (mode == CONSTANTS.BFPRF_COLOR_MODE) {
                    prf = 20000;
                } else {
                    prf = 6000;
                }
            }
        }

        for (int i = 0; i < prfs.length; i++) {
            int value = prfs[i];
            if (value >= prf) {
                maxIndex = i;
                break;
            }
        }

        return maxIndex;
    }

    /**
     * For CW the limit is just the table's last index, or 0 when the probe has no table for that
     * mode.
     */
    private int getCWDSampleRateDopMaxIndex(int mode) {
        ProbeStruct probe = getCurProbeStruct();
        String name = probe.name();
        int[] prfs = ParameterDefine.getPrfHz(name, mode);


        int idxMax = 0;
        if (prfs != null) {
            idxMax = prfs.length - 1;
        }


        return idxMax;
    }

    private int getSampleRateDopMinValue() {
        return getSampleRateDopMinIndex(CONSTANTS.BFPRF_COLOR_MODE);
    }

    private int getDSampleRateDopMinValue() {
        return getSampleRateDopMinIndex(CONSTANTS.BFPRF_PW_MODE);
    }

    /**
     * The lowest allowed index is the first entry of at least 700, or 0 if no entry reaches it. A
     * table of 500, 700, 1000 gives 1.
     */
    private int getSampleRateDopMinIndex(int mode) {
        ProbeStruct probe = getCurProbeStruct();
        String name = probe.name();
        int[] prfs = ParameterDefine.getPrfHz(name, mode);

        int minIndex = 0;
        int prf = 700;
        for (int i = 0; i < prfs.length; i++) {
            int value = prfs[i];
            if (value >= prf) {
                minIndex = i;
                break;
            }
        }
        return minIndex;
    }

    /**
     * Only acts in sync modes 2 and 3. The PRF is the CW calculator's real PRF when CWEn is on,
     * otherwise PRFDop. The count is round(AccCountCoef[DVelocity] * PRF), so a coefficient of
     * 0.002 and a PRF of 5000 give 10. It is written to the beamformer and the control data alike.
     * DVelocity must be a valid index into the coefficient table.
     */
    private void updateDopAccumulateNum() {
        if ((getIntParameterValue("SyncMode") == 2) || (getIntParameterValue("SyncMode") == 3)) {
            double Prf = 0;
            if (getBooleanParameterValue("CWEn")) {
                Prf = m_CWDPRFCalculator.realPrf();
            } else {
                Prf = getDoubleParameterValue("PRFDop");
            }
            int dVelocity = getIntParameterValue("DVelocity");
            double accumulateNum = ParameterDefine.AccCountCoef[dVelocity];
            int number = (int) Math.round(accumulateNum * Prf);

            setParameterValue("DopAccumulateNum", number);
            setCtPV("DopAccumulateNum", number);
        }
    }


    /**
     * Looks up the CWD line count by accumulation row and sample-rate column. Either index out of
     * range returns 9.
     */
    int getCWDLines(int dopaccout, int sampleRateIndex) {
        if (dopaccout < 0 || dopaccout >= BaseBFStaticParameters.m_CWDLines.length) {
            return 9;
        }


        int interCnt[] = BaseBFStaticParameters.m_CWDLines[dopaccout];
        int subSize = interCnt.length;
        if (sampleRateIndex < 0 || sampleRateIndex >= subSize) {
            return 9;
        }

        return interCnt[sampleRateIndex];
    }

    /**
     * 1000 divided by the integer parameter; for 40 this gives 25.
     */
    private double cycleTimeNs(String key) {
        return 1000.0 / getIntParameterValue(key);
    }

    /**
     * Reloads probe geometry from the current probe, keeping the existing sample distance and
     * image width for the depth. It then sets the lung machine value from the probe type name and
     * refreshes the color, pulsed and CW Doppler PRFs. The S-needle PRF is refreshed only in sync
     * mode 17, and updatePRFDopCWD does nothing unless CWEn is on.
     */
    public void updateProbeParameter(String key) {
        m_ProbeStruct = getCurProbeStruct();

        NSNumber nsMinCyqz = (NSNumber) m_ProbeStruct.getMinCQYZ();
        NSNumber nsMaxCyqz = (NSNumber) m_ProbeStruct.getMaxCQYZ();

        NSNumber nsNum = (NSNumber) m_ProbeStruct.getWaferNum();
        NSNumber nsLength = (NSNumber) m_ProbeStruct.getWaferLength();

        m_MinCQYZ = nsMinCyqz.intValue();
        m_MaxCQYZ = nsMaxCyqz.intValue();

        m_ProbeWidthCM = (nsLength.floatValue() * 128.0);
        m_LineDistance = (nsLength.floatValue() / (m_LineDensity ? 2 : 1));
        double pixelSizeMM0 = m_SampleDistance;
        m_ProbeDepthCM = getCurrentProbeDepth(pixelSizeMM0, m_ImageWidth, m_ProbeStruct);

        String probetype = ControlStub.ControlStubInterface().getProbeParas().getProbePara().name();
        // Only three probe type names set a lung machine value (1, 2 or 0); any other probe leaves
        // the previous setting.
        if (probetype.contentEquals("D3C60L-T2")) {
            ControlStub.ControlStubInterface().getCInterface().setLungMachine(1);
        } else if (probetype.contentEquals("D3P64L-S")) {
            ControlStub.ControlStubInterface().getCInterface().setLungMachine(2);
        } else if (probetype.contentEquals("D7L40LV3") || probetype.contentEquals("D7L40L")) {
            ControlStub.ControlStubInterface().getCInterface().setLungMachine(0);
        }


        updatePRFColor();
        updatePRFDop();
        updatePRFDopCWD();
        if (getIntParameterValue("SyncMode") == 17) {
            updatePRFSNeedle();
        }

    }

    /**
     * These accessors read and write the beamformer parameter set held by ControlStub.
     * getIntParameterValue and the other wrappers below forward here.
     */
    private int getParametersValue(String key) {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(key).getIntValue();
    }

    private double getDParametersValue(String key) {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(key).getDoubleValue();
    }

    private boolean getBParametersValue(String key) {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(key).getBoobleValue();
    }

    private void setParameterValue(String key, Object value) {
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue(key, value);
    }

    private boolean getParametersBValue(String key) {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(key).getBoobleValue();
    }

    private int getParameterMaxValue(String key) {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(key).getMaxValue();
    }

    /**
     * Snapshot of the current beamformer parameters into the static fields. CQYZ is halved for
     * sync modes 2, 3 and 4 before SampleDistance is derived from it. m_RealPixelLenMM must be
     * computed from ADFreqMHz before setPixelSizeMM uses it. Gain comes from GainColor in mode 1,
     * GainSNeedle in mode 17, and Gain otherwise.
     */
    private void getParameters() {
        m_LineDensity = getParametersBValue("HighDensity");

        m_ImageWidth = getParametersValue("ScanWidth");
        m_StartLine = getParametersValue("StartLine");
        m_StopLine = getParametersValue("StopLine");

        int syncMode = getParametersValue("SyncMode");
        if ((2 == syncMode) || (3 == syncMode) || (4 == syncMode)) {
            m_ImageCQYZ = getParametersValue("CQYZ") / 2;
        } else {
            m_ImageCQYZ = getParametersValue("CQYZ");
        }

        m_Compound = getParametersValue("Compound") > 0;

        m_SampleDistance = m_PixelSizeMM * m_ImageCQYZ;
        m_ImageHeight = (m_StopLine + 2 - m_StartLine) / (!m_LineDensity ? 2 : 1);

        m_RealPixelLenMM = pixelLenMM(getIntParameterValue("ADFreqMHz"));
        setPixelSizeMM(m_RealPixelLenMM * m_ImageCQYZ);

        m_ProbeStruct = ControlStub.ControlStubInterface().getProbeParas().getProbePara();
        NSNumber nsMinCyqz = (NSNumber) m_ProbeStruct.getMinCQYZ();
        NSNumber nsMaxCyqz = (NSNumber) m_ProbeStruct.getMaxCQYZ();

        NSNumber nsNum = (NSNumber) m_ProbeStruct.getWaferNum();
        NSNumber nsLength = (NSNumber) m_ProbeStruct.getWaferLength();

        m_MinCQYZ = nsMinCyqz.intValue();
        m_MaxCQYZ = nsMaxCyqz.intValue();

        m_ProbeWidthCM = (nsLength.floatValue() * 128.0);
        m_LineDistance = (nsLength.floatValue() / (m_LineDensity ? 2 : 1));

        m_ProbeDepthCM = getCurrentProbeDepth(m_SampleDistance, m_ImageWidth, m_ProbeStruct);
        m_DrawingDepthCM = (float) m_SampleDistance * m_ImageWidth / 10.0f;
        m_Dfcoef = ControlStub.ControlStubInterface().getBeamFormerParameters().getMdfcoef();

        // The four frame queues are created once and survive later reloads.
        if (m_ImageBufferDataList == null) {
            m_ImageBufferDataList = new ImageBufferDataList[4];
            m_ImageBufferDataList[0] = new ImageBufferDataList();
            m_ImageBufferDataList[1] = new ImageBufferDataList();
            m_ImageBufferDataList[2] = new ImageBufferDataList();
            m_ImageBufferDataList[3] = new ImageBufferDataList();
        }

        m_TGC1 = getParametersValue("TGC1");
        m_TGC2 = getParametersValue("TGC2");
        m_TGC3 = getParametersValue("TGC3");
        m_TGC4 = getParametersValue("TGC4");
        m_TGC5 = getParametersValue("TGC5");
        m_TGC6 = getParametersValue("TGC6");
        m_TGC7 = getParametersValue("TGC7");
        m_TGC8 = getParametersValue("TGC8");
        m_DSampleRateDop = getParametersValue("DSampleRateDop");
        int syncModeForGain = getParametersValue("SyncMode");
        m_DopplerTheta = getParametersValue("DopplerTheta");
        switch (syncModeForGain) {
            case 1:
                m_Gain = getParametersValue("GainColor");
                break;
            case 17:
                m_Gain = getParametersValue("GainSNeedle");
                break;
            default:
                m_Gain = getParametersValue("Gain");
                break;
        }


        // The velocity scale and the focus map are rebuilt here because both depend on values just
        // read. resetFocusPosR divides by the m_ImageCQYZ set above.
        resetDMaxVelCMSGroup();
        resetFocusPosR();

        if (m_RegionControlInvoke == null)
            m_RegionControlInvoke = new RegionControlInvoke();

        m_RegionImageParameters[m_CurrentRegionIndex].update("SampleDistance", m_SampleDistance);
        m_RegionImageParameters[m_CurrentRegionIndex].update("DrawingDepthCM", m_DrawingDepthCM);
    }


    public void resetDMaxVelCMSGroup() {
        updateDMaxVelCMS();
    }

    /**
     * Collects a copy of width*height bytes from each non-null mapped buffer of the image-type-1
     * buffers, and only while compound is on; otherwise the list is empty. get() is relative and
     * advances each buffer's position. A buffer with fewer than width*height bytes remaining
     * throws BufferUnderflowException.
     */
    public ArrayList<byte[]> getImagesBuffer(int bufferindex) {
        ArrayList<byte[]> returnArrayList = new ArrayList<byte[]>();
        int contentSize = getImageWidth() * getImageHeight();

        for (ImageBuffer imageBuffer : ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getImageBuffers(1)) {


            if (imageBuffer.getmFrameInfo().getM_ImageType() == 1) {
                if (ControlStub.ControlStubInterface().getImageParameters().getCompound()) {
                    int i = 0;
                    for (ByteBuffer bb : imageBuffer.getMappedByteBuffer(bufferindex)) {
                        if (bb != null) {
                            byte[] pixels = new byte[contentSize];
                            for (i = 0; i < contentSize; i++) {
                                pixels[i] = bb.get();
                            }

                            returnArrayList.add(pixels);
                        }

                    }
                }
            }
        }

        return returnArrayList;
    }

    public void setImageMode(int mode) {
        m_ImageMode = mode;
    }

    public int getImageMode() {
        return m_ImageMode;
    }

    public void setImageViewIndex(int index) {
        m_ImageViewIndex = index;
    }

    public int getImageViewIndex() {
        return m_ImageViewIndex;
    }

    public void setImageBufferDataList(ByteBuffer[] bufferData) {
        // Each queued frame carries the static gain, TGC, CQYZ and line settings in force at the
        // time of the call. Once the current view's queue holds more than 64 entries, entry 0 is
        // cleared before the new one is added.
        ImageBufferData listData = new ImageBufferData(m_TGC1, m_TGC2, m_TGC3, m_TGC4, m_TGC5, m_TGC6, m_TGC7, m_TGC8, m_Gain, m_ImageCQYZ, 0, 2, m_StartLine, m_StopLine, m_ImageWidth);
        listData.setData(bufferData);

        ImageBufferDataList dataList = m_ImageBufferDataList[m_ImageViewIndex];
        if (dataList.getQueueCount() > 64) {
            dataList.clearIndex(0);
        }
        dataList.AddQueue(listData);

    }

    public ByteBuffer[] getImageBufferDataList(int value) {
        // These three read the queue for the current image view index, so setImageViewIndex must
        // point at the queue wanted.
        return m_ImageBufferDataList[m_ImageViewIndex].getQueue(value).getByteBuffer();
    }

    public int getEndIndex() {
        return m_ImageBufferDataList[m_ImageViewIndex].getEndIndex();
    }

    public int getImageCount() {
        return m_ImageBufferDataList[m_ImageViewIndex].getQueueCount();
    }

    private double pixelLenMM(int freqMHz) {
        // Sample length in mm at the given clock: 1 / freq * 1540 / 2 / 1000 / 4. At 40 this
        // equals m_PixelSizeMM, 0.0048125; at 50 it is 0.00385.
        double pixelSizeMM = 1.0 / (freqMHz) * PUUTRALSOUND_VEL_MS / 2 / 1000 / PUBEAMFORMER_INTERPOLATION_RATIO;
        return pixelSizeMM;
    }

    private void calcDMaxVelCMS(float freqMHz, double PRFHz, int steeringAngle) {
        // Maximum Doppler velocity scale: 1540*100 times the PRF converted by Formula.hz2MHz,
        // divided by 4 times the frequency times |cos(angle)|, then doubled. The cosine is floored
        // at 0.1, so angles near 90 degrees give at most ten times the zero-angle scale instead of
        // a division by nearly zero.
        float freqHz = Formula.hz2MHz(PRFHz);
        double cosAngle = Math.cos(Formula.degree2Rad(steeringAngle));
        cosAngle = Math.abs(cosAngle);

        if (cosAngle < 0.1) cosAngle = 0.1;
        float value = (float) ((float) (PUUTRALSOUND_VEL_MS * 100) * freqHz / (4 * freqMHz * cosAngle));

        setParameterValue("DMaxVelCMS", value * 2);
    }

    private int getModeIndex() {

        // Maps sync modes 0 and 1 to 0, modes 2 and 3 to 2, and all others to 0.
        int syncMode = getParametersValue("SyncMode");
        switch (syncMode) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    public void resetFocusPosR() {
        // For each entry of the probe's depth array, temp = entry / m_ImageCQYZ * (FocusPosB + 1),
        // halved when Deep is on. With Deep the fraction rounds to a half step: 0.75 and above
        // goes to the next integer, 0.25 and above to .5. Without Deep it rounds to the nearest
        // integer, with .5 going up. Example: entry 25, CQYZ 10 and FocusPosB 2 give 7.5, stored
        // as 8.0; with Deep it is 3.75, stored as 4.0.
        m_FocusPosR.clear();
        int CurrentFocusPos = getParametersValue("FocusPosB");
        NSNumber nsLinear = (NSNumber) ControlStub.ControlStubInterface().getProbeParas().getProbePara().getIsLinear();

        double numb = (CurrentFocusPos + 1) * 1.0;
        if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Deep").getBoobleValue()) {
            numb *= 0.5;
        }

        NSArray array = (NSArray) ControlStub.ControlStubInterface().getProbeParas().getProbePara().getDeepsArray();
        for (int index = 0; index < array.count(); index++) {
            double temp = (Float.parseFloat(array.objectAtIndex(index).toJavaObject().toString()) / m_ImageCQYZ) * numb;
            int intPart = (int) temp;
            double floatNum = temp - intPart;
            double ret;

            if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Deep").getBoobleValue()) {
                ret = temp - floatNum;
                if (floatNum >= 0.75) {
                    ret += 1;
                } else if (floatNum >= 0.25) {
                    ret += 0.5;
                }
            } else {
                ret = temp - floatNum;

                if (floatNum >= 0.5) {
                    ret += 1;
                }
            }
            m_FocusPosR.put(array.objectAtIndex(index).toJavaObject().toString(), ret);
        }


    }

    public int getCurrentFocusPos() {
        // Returns FocusPosB unless the focus map has a key that exactly equals CQYZ as an integer
        // string; an array entry printed as 10.0 would not match 10. A stored position is turned
        // back into an index: 2*(pos - 0.5) with Deep, pos - 1 otherwise, capped at 15. Example:
        // 8.0 gives 7, and 4.0 with Deep also gives 7.
        String pitch = String.valueOf(m_ImageCQYZ);
        if (pitch == null || m_FocusPosR.size() == 0 || !m_FocusPosR.containsKey(pitch)) {
            return getParametersValue("FocusPosB");
        }

        double dblPos = m_FocusPosR.get(pitch);
        NSNumber nsLinear = (NSNumber) ControlStub.ControlStubInterface().getProbeParas().getProbePara().getIsLinear();
        int iPos = (int) (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Deep").getBoobleValue() ? (dblPos - 0.5) * 2 : dblPos - 1);

        if (iPos > 15)
            iPos = 15;

        return iPos;
    }

    public int getAutoFocusPosStatus() {
        return m_iIsAutoRunFocusPos;
    }

    public void setAutoFocusPosStatus(int value) {
        m_iIsAutoRunFocusPos = value;
    }

    public int getFrameScapeTimeShow() {
        int value = 0;

        value = getIntParameterValue("BFrameScapeTime");

        return value;
    }

    private void updateMPixelSizeSec() {
        // MPixelSizeSec is only maintained in sync mode 4.
        int SyncMode = getIntParameterValue("SyncMode");
        if (SyncMode == 4) {
            getMPixelSizeSeces();
        }
    }

    public double getMPixelSizeSeces() {
        // Duration of one M line in seconds: scanTimeBW divided by 1e9. The value is also written
        // to MPixelSizeSec.
        int mVelocity = getIntParameterValue("MVelocity");
        double value = getOneMLineTimeSec(mVelocity);

        setParameterValue("MPixelSizeSec", value);
        return value;
    }

    private double getOneMLineTimeSec(int mVelocity) {
        double ns = scanTimeBW(mVelocity);
        double times = Math.pow(10, 9);
        return ns / times;
    }

    private double scanTimeBW(int mVelocity) {
        // MVelocity is clamped into the MPixelSizeSeces table, and the scan time is (entry + 1)
        // times the B PRT. Example: PrtOfB 1023 at ADFreqMHz 40 gives 1024 * 25 = 25600, and an
        // entry of 3 makes 4 * 25600 = 102400, which getOneMLineTimeSec turns into 0.0001024.
        double prtB = calPrtB();

        int idx = Math.max(0, Math.min(mVelocity, ParameterDefine.MPixelSizeSeces.length - 1));

        return (ParameterDefine.MPixelSizeSeces[idx] + 1) * prtB;
    }

    private double getFrameScapeTime(int FrameAvg) {
        // Returns 0 unless FrameScapeEnable is on. The base is (StopLine - StartLine + 4) / 2 in
        // integer arithmetic, divided by 2 without high density and doubled when both THI and
        // ThiMode are on. That base is scaled by (FrameAvg + 3) / FrameAvg, and (FrameScapeTime -
        // 1) * 0.8192e6 is divided by the result.
        boolean bl = getBooleanParameterValue("FrameScapeEnable");
        double value = 0.0f;
        if (bl) {
            bl = getBooleanParameterValue("HighDensity");
            double density = 2.0f;
            if (bl) {
                density = 1.0f;
            }

            int thiFactor = 1;
            bl = getBooleanParameterValue("THI");
            if (bl) {
                bl = getBooleanParameterValue("ThiMode");
                if (bl) {
                    thiFactor = 2;
                }
            }
            value = ((getIntParameterValue("StopLine") - getIntParameterValue("StartLine") + 4) / 2) / density;
            value *= thiFactor;
            value *= (FrameAvg + 3);
            value = value / FrameAvg;
            value = (getIntParameterValue("FrameScapeTime") - 1) * 0.8192 * Math.pow(10, 6) / value;
        }
        return value;
    }

    private double calPrtB() {
        // (PrtOfB + 1) clock periods of 1000 / ADFreqMHz each.
        return (getIntParameterValue("PrtOfB") + 1) * (1000.0 / getIntParameterValue("ADFreqMHz"));
    }

    private int getIntParameterValue(String key) {
        return getParametersValue(key);
    }

    private double getDoubleParameterValue(String key) {
        return getDParametersValue(key);
    }

    private boolean getBooleanParameterValue(String key) {
        return getBParametersValue(key);
    }

    private void setPV(String key, Object value) {
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue(key, value);
    }

    private boolean setParameterMaxValue(final String key, int maxValue) {
        // A parameter with an empty name is treated as absent: nothing changes and false is
        // returned. setParameterMinValue below follows the same rule.
        BFParameter parameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(key);

        if (parameter.getName().isEmpty()) {
            return false;
        }

        parameter.setMaxValue(maxValue);

        return true;
    }

    private boolean setParameterMinValue(final String key, int minValue) {
        BFParameter parameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(key);

        if (parameter.getName().isEmpty()) {
            return false;
        }

        parameter.setMinValue(minValue);

        return true;
    }

    public RegionControlInvoke getRegionControlInvoke() {
        return m_RegionControlInvoke;
    }

    private ProbeStruct getCurProbeStruct() {
        return ControlStub.ControlStubInterface().getProbeParas().getProbePara();
    }

    private BeamFormerParameters getBeamformerParameters() {
        return ControlStub.ControlStubInterface().getBeamFormerParameters();
    }

    private void updatePRTOfC() {
        // The color PRT becomes a time as PRT / ADFreqMHz * 1000, so 2000 at 40 gives 50000. That
        // time is set as the calculator's depth limit, and PRFColor then takes the calculator's
        // real PRF.
        m_PRTOfCParameterCaculator.calculate();

        int prtOfC = m_PRTOfCParameterCaculator.getPrtOfC();
        double depthPrtSeconds = ((double) prtOfC / getIntParameterValue("ADFreqMHz")) * Math.pow(10, 3);

        m_CfmPrfCalculator.setDepthPrt(depthPrtSeconds);
        setPRFColor(m_CfmPrfCalculator.realPrf());
    }

    private void updatePRFColor() {
        // Index-driven path: the chosen SampleRateDop index sets the color PRF, whereas
        // updatePRTOfC sets the depth limit.
        int colorPRFIndex = getIntParameterValue("SampleRateDop");
        m_CfmPrfCalculator.setPrfIndex(colorPRFIndex);
        setPRFColor(m_CfmPrfCalculator.realPrf());
    }

    void updateCWDSampleRateBak() {
        if (getBooleanParameterValue("ChangedByAdjustment")) {
            int value = getIntParameterValue("CWDSampleRate");
            setPV("CWDSampleRateBak", value);
        }
    }

    private void updatePRTOfSNeedle() {
        // Does nothing outside sync mode 17; otherwise it follows the same steps as updatePRTOfC
        // with the S-needle calculators.
        int SyncMode = getIntParameterValue("SyncMode");
        if (SyncMode != 17) {
            return;
        }

        m_PRTOfSNeedleParameterCaculator.calculate();

        int prtOfSNeedle = m_PRTOfSNeedleParameterCaculator.getPrtOfSNeedle();
        double depthPrtSeconds = ((double) prtOfSNeedle / getIntParameterValue("ADFreqMHz")) * Math.pow(10, 3);

        m_SNeedlePrfCalculator.setDepthPrt(depthPrtSeconds);
        setPV("PRFSNeedle", m_SNeedlePrfCalculator.realPrf());
    }

    private void updatePRFSNeedle() {
        int colorPRFIndex = getIntParameterValue("SampleRateDopSNeedle");
        m_SNeedlePrfCalculator.setPrfIndex(colorPRFIndex);
        setPV("PRFSNeedle", m_SNeedlePrfCalculator.realPrf());
    }

    public void setPresetColorBottomBorder(double presetColorBottomBorder) {
        // The border value goes to both the color and S-needle PRT calculators, so this must be
        // called after initParameters has built them.
        this.m_PresetColorBottomBorder = presetColorBottomBorder;
        m_PRTOfCParameterCaculator.setPresetColorBottomBorder(presetColorBottomBorder);
        m_PRTOfSNeedleParameterCaculator.setPresetColorBottomBorder(m_PresetColorBottomBorder);
    }

    private void setPRFColor(double value) {
        setPV("PRFColor", value);
    }

    private void setPixelSizeMM(double pixelSizeMM) {
        // Stores the unzoomed size, doubles it for the calculators in sync modes 2 and 3, and
        // writes PixelSizeMM as that size divided by ImageZoomCoef / 100. Example: 0.05 in mode 2
        // becomes 0.1, and with zoom 125 PixelSizeMM is 0.08.
        m_RealPixelSizeMMWithoutZoom = pixelSizeMM;
        m_PixelSizeMMWithoutZoomCoef = m_RealPixelSizeMMWithoutZoom;
        if(getIntParameterValue("SyncMode") == 3|| getIntParameterValue("SyncMode") ==2){
            m_PixelSizeMMWithoutZoomCoef *= 2;
        }
        m_PRTOfSNeedleParameterCaculator.setPixelSizeMMWithoutZoomCoef(m_PixelSizeMMWithoutZoomCoef);
        m_PRTOfCParameterCaculator.setPixelSizeMMWithoutZoomCoef(m_PixelSizeMMWithoutZoomCoef);
        int imagezoomcoef = getIntParameterValue("ImageZoomCoef");
        double value = m_PixelSizeMMWithoutZoomCoef / (imagezoomcoef / 100.0f);
        setPV("PixelSizeMM", value);
    }

    private void updatePRTOfD() {
        // With CWEn on, the accumulation count is refreshed first. The Doppler PRT time then goes
        // to the CW or the pulsed calculator, and PRFDop takes that calculator's real PRF.
        if (getBooleanParameterValue("CWEn")) {
            updateDopAccumulateNum();
        }
        m_PRTOfDParameterCaculator.calculate();

        int rawPrtOfD = m_PRTOfDParameterCaculator.getPrtOfD();
        double depthPrtSeconds = ((double) rawPrtOfD / getIntParameterValue("ADFreqMHz")) * Math.pow(10, 3);

        if (getBooleanParameterValue("CWEn")) {
            m_CWDPRFCalculator.setDepthPrt(depthPrtSeconds);
            setPRFDop(m_CWDPRFCalculator.realPrf());
        } else {
            m_PwDopPrfCalculator.setDepthPrt(depthPrtSeconds);
            setPRFDop(m_PwDopPrfCalculator.realPrf());
        }

    }

    private void updatePRFDop() {
        int dopPRFIndex = getIntParameterValue("DSampleRateDop");
        m_PwDopPrfCalculator.setPrfIndex(dopPRFIndex);
        setPRFDop(m_PwDopPrfCalculator.realPrf());
    }

    private void updatePRFDopCWD() {
        // No effect unless CWEn is on; otherwise the CWDSampleRate index drives the CW calculator
        // and PRFDop.
        if (getBooleanParameterValue("CWEn")) {
            int cwdPRFIndex = getIntParameterValue("CWDSampleRate");
            m_CWDPRFCalculator.setPrfIndex(cwdPRFIndex);
            setPRFDop(m_CWDPRFCalculator.realPrf());
        }
    }

    public int calPrfIndex(double PRF) {
        return m_PwDopPrfCalculator.getPrfIndex(PRF);
    }

    private void setPRFDop(double PRFDop) {
        setPV("PRFDop", PRFDop);
    }

    private void updatePRFCWD() {
        // CW chain, in order: accumulation count, index limits from the CW calculator, PRF,
        // velocity scale, then the backup of the rate.
        updateDopAccumulateNum();
        setParameterMaxValue("CWDSampleRate", m_CWDPRFCalculator.hPfrListMaxIndex());
        setParameterMinValue("CWDSampleRate", getSampleRateDopMinIndex(CONSTANTS.BFPRF_CW_MODE));
        updatePRFDopCWD();
        resetDMaxVelCMSGroup();
        updateCWDSampleRateBak();
    }

    private void controlImageZoomCoef() {
        // Skipped while frozen. ImageZoomCoefB is used unless HalfHeight is on, in which case
        // ImageZoomCoefOther is used.
        if (!isFrozen()) {
            int imagezoomcoef = getIntParameterValue(isZoomCoefEnabled() ? "ImageZoomCoefB" : "ImageZoomCoefOther");

            setPV("ImageZoomCoef", imagezoomcoef);
        }
    }

    private void updatePixelSizeMM() {
        // Same division as setPixelSizeMM but keeps the stored unzoomed size; used when only
        // ImageZoomCoef changes.
        int imagezoomcoef = getIntParameterValue("ImageZoomCoef");
        double value = m_PixelSizeMMWithoutZoomCoef / (imagezoomcoef / 100.0f);
        setPV("PixelSizeMM", value);
    }

    private boolean isZoomCoefEnabled() {
        return !getBooleanParameterValue("HalfHeight");
    }

    private boolean isFrozen() {
        return getBooleanParameterValue("Freeze");
    }


    private void updateDMaxVelCMS() {
        // Frequency comes from the realFreqs table at DopFrequency, or 5.0 when the index is out
        // of range. Together with DopplerTheta and PRFDop it feeds calcDMaxVelCMS.
        int dopFrequencyIDX = getIntParameterValue("DopFrequency");
        float realFreq = 5.0f;
        if (dopFrequencyIDX >= 0 && dopFrequencyIDX < BaseBFStaticParameters.realFreqs().length) {
            realFreq = BaseBFStaticParameters.realFreqs()[dopFrequencyIDX];
        }

        int value = getIntParameterValue("DopplerTheta");
        double PRFDop = getDoubleParameterValue("PRFDop");

        calcDMaxVelCMS(realFreq, PRFDop, value);
    }

    private void updateCMaxVel() {
        // Color velocity scale. It works like the Doppler one but with a fixed zero angle (cos 1)
        // and FreqIndexColorBin for the frequency, default 5.0. The value is doubled before it is
        // stored.
        int freqIndexColorBin = getIntParameterValue("FreqIndexColorBin");
        float freq = 5.0f;
        if (freqIndexColorBin >= 0 && freqIndexColorBin < BaseBFStaticParameters.realFreqs().length) {
            freq = BaseBFStaticParameters.realFreqs()[freqIndexColorBin];
        }

        double colorPrf = getDoubleParameterValue("PRFColor");
        float PRFHz = Formula.hz2MHz(colorPrf);

        double valuenum = PRFHz * (float) (PUUTRALSOUND_VEL_MS * 100) / (4 * freq * Math.cos(0.0));
        float value = (float) valuenum * 2;

        setPV("CMaxVelCMS", value);
    }

    public void setCurrentImageDatab(int RoiId, byte[] imgdata) {
        // Stores a copy of the bytes, so later changes by the caller do not reach the cache, and
        // marks RoiId as the latest ROI.
        getM_MutexB().lock();
        m_iIndexB = RoiId;
        byte[] arrayB = Arrays.copyOf(imgdata, imgdata.length);
        getM_CurrentImageDatab().put(RoiId, arrayB);
        getM_MutexB().unlock();
    }

    public boolean isHaveCurrentImageDatab(int RoiId) {
        // Frozen: any cached ROI counts. Live: only the ROI written last counts, so older entries
        // stay hidden until freeze. getCurrentImageDatab applies the same rule and returns null
        // when it fails.
        boolean result = false;
        boolean freeze = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue();

        getM_MutexB().lock();
        if (freeze) {
            if (getM_CurrentImageDatab().containsKey(RoiId)) {
                result = true;
            }
        } else {
            if ((RoiId == m_iIndexB) && (getM_CurrentImageDatab().containsKey(RoiId))) {
                result = true;
            }
        }

        getM_MutexB().unlock();

        return result;
    }

    public byte[] getCurrentImageDatab(int RoiId) {
        boolean freeze = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue();
        byte[] bytes = null;
        getM_MutexB().lock();
        if (freeze) {
            if (getM_CurrentImageDatab().containsKey(RoiId)) {
                bytes = getM_CurrentImageDatab().get(RoiId);
            }
        } else {
            if ((RoiId == m_iIndexB) && (getM_CurrentImageDatab().containsKey(RoiId))) {
                bytes = getM_CurrentImageDatab().get(RoiId);
            }

        }
        getM_MutexB().unlock();
        return bytes;
    }

    public void delCurrentImageDatab() {
        // Sets entries for keys 0 up to the old size minus one to null, then clears the map and
        // resets the latest ROI to 0.
        getM_MutexB().lock();

        int size = getM_CurrentImageDatab().size();
        for (int i = 0; i < size; i++) {
            getM_CurrentImageDatab().put(i, null);
        }

        getM_CurrentImageDatab().clear();
        m_iIndexB = 0;

        getM_MutexB().unlock();
    }

    public void setIsNeedToResetForGL(boolean flag) {
        getM_MutexB().lock();
        m_IsNeedToResetForGL = flag;
        getM_MutexB().unlock();
    }

    public boolean getIsNeedToResetForGL() {
        boolean flag = false;
        getM_MutexB().lock();
        flag = m_IsNeedToResetForGL;
        getM_MutexB().unlock();
        return flag;
    }

    public void setIsNeedToResetForUI(boolean flag) {
        getM_MutexB().lock();
        m_IsNeedToResetForUI = flag;
        m_IsNeedToResetTimeForUI = System.currentTimeMillis();
        getM_MutexB().unlock();
    }

    public boolean getIsNeedToResetForUI() {
        // A set flag expires: once more than 5000 ms have passed since it was set, this call
        // clears it and returns false.
        boolean flag = false;
        getM_MutexB().lock();
        if (m_IsNeedToResetForUI && ((System.currentTimeMillis() - m_IsNeedToResetTimeForUI) > 5 * 1000)) {
            m_IsNeedToResetForUI = false;
            m_IsNeedToResetTimeForUI = System.currentTimeMillis();
        }

        flag = m_IsNeedToResetForUI;
        getM_MutexB().unlock();
        return flag;
    }


    public boolean getIsClearShowedImaging() {
        return m_IsClearShowedImaging;
    }

    public void setIsClearShowedImaging(boolean flag) {
        m_IsClearShowedImaging = flag;
    }

    public boolean getIsClearIndexImaging(int index) {
        // The global flag wins. Otherwise only indexes 0 and 1 are checked, and any other index
        // gives false.
        boolean result = ((index >= 0) && (index <= 1) && m_IsClearIndexImaging[index]);

        return (m_IsClearShowedImaging || result);
    }

    public void setM_IsClearIndexImaging(boolean flag, int index) {
        if (index >= 0 && index < 2) {
            m_IsClearIndexImaging[index] = flag;
        }
    }

    public void setCurrentImageProTime(long time) {
        getM_MutexB().lock();
        m_ImageProTime = time;
        getM_MutexB().unlock();
    }

    public long getCurrentImageProTime() {
        long ptime = 0;
        getM_MutexB().lock();
        ptime = m_ImageProTime;
        getM_MutexB().unlock();
        return ptime;
    }

    public void resetDefaultUserPreset() {
        m_UserPresetValueDef = null;
    }

    public void saveDefaultUserPreset(NSDictionary value) {
        // Builds a fresh preset from the dictionary, replacing any earlier one. Each key goes
        // through getUserPresetand, where a null dictionary or an absent key yields a
        // default-constructed BFParameter, so that field gets whatever that object returns.
        m_UserPresetValueDef = new UserPresetValueDef();
        BFParameter bf = getUserPresetand(value, "CQYZ");
        int intvalue = bf.getIntValue();
        m_UserPresetValueDef.setCQYZ(intvalue);

        double doublevalue = getUserPresetand(value, "DopplerStartDepthMM").getDoubleValue();
        m_UserPresetValueDef.setDopplerStartDepthMM(doublevalue);

        intvalue = getUserPresetand(value, "BaseLine").getIntValue();
        m_UserPresetValueDef.setBaseLine(intvalue);

        intvalue = getUserPresetand(value, "SteeringAngle").getIntValue();
        m_UserPresetValueDef.setSteeringAngles(intvalue);

        intvalue = getUserPresetand(value, "SampleRateDop").getIntValue();
        m_UserPresetValueDef.setSampleRateDop(intvalue);

        intvalue = getUserPresetand(value, "SampleRateDopSNeedle").getIntValue();
        m_UserPresetValueDef.setSampleRateDopSNeedle(intvalue);

        intvalue = getUserPresetand(value, "Gain").getIntValue();
        m_UserPresetValueDef.setBGain(intvalue);

        intvalue = getUserPresetand(value, "GainDop").getIntValue();
        m_UserPresetValueDef.setDGain(intvalue);

        intvalue = getUserPresetand(value, "FocusPosB").getIntValue();
        m_UserPresetValueDef.setBFocus(intvalue);

        intvalue = getUserPresetand(value, "FreqIndex").getIntValue();
        m_UserPresetValueDef.setFreqIndex(intvalue);

        intvalue = getUserPresetand(value, "FreqIndexB").getIntValue();
        m_UserPresetValueDef.setFreqIndexB(intvalue);

        intvalue = getUserPresetand(value, "FreqOfB").getIntValue();
        m_UserPresetValueDef.setFreqOfB(intvalue);

        intvalue = getUserPresetand(value, "ContrastOfB").getIntValue();
        m_UserPresetValueDef.setContrastOfB(intvalue);

        intvalue = getUserPresetand(value, "GainColor").getIntValue();
        m_UserPresetValueDef.setCGain(intvalue);

        intvalue = getUserPresetand(value, "GainSNeedle").getIntValue();
        m_UserPresetValueDef.setSNeedleGain(intvalue);

        intvalue = getUserPresetand(value, "FocusPosC").getIntValue();
        m_UserPresetValueDef.setCFocus(intvalue);

        intvalue = getUserPresetand(value, "FreqIndexColor").getIntValue();
        m_UserPresetValueDef.setFreqIndexC(intvalue);

        intvalue = getUserPresetand(value, "RoiMidLine").getIntValue();
        m_UserPresetValueDef.setRoiMidLine(intvalue);

        intvalue = getUserPresetand(value, "RoiHalfLines").getIntValue();
        m_UserPresetValueDef.setRoiHalfLines(intvalue);

        doublevalue = getUserPresetand(value, "RoiMidDepthMM").getDoubleValue();
        m_UserPresetValueDef.setRoiMidDepthMM(doublevalue);

        doublevalue = getUserPresetand(value, "RoiHalfDepthMM").getDoubleValue();
        m_UserPresetValueDef.setRoiHalfDepthMM(doublevalue);

        intvalue = getUserPresetand(value, "DScanLine").getIntValue();
        m_UserPresetValueDef.setDScanLine(intvalue);

        intvalue = getUserPresetand(value, "SampleVolume").getIntValue();
        m_UserPresetValueDef.setSampleVolume(intvalue);

        intvalue = getUserPresetand(value, "DSampleRateDop").getIntValue();
        m_UserPresetValueDef.setDSampleRateDop(intvalue);

        intvalue = getUserPresetand(value, "DopplerTheta").getIntValue();
        m_UserPresetValueDef.setDopplerTheta(intvalue);

        intvalue = getUserPresetand(value, "MGain").getIntValue();
        m_UserPresetValueDef.setMGain(intvalue);

        intvalue = getUserPresetand(value, "MScanLine").getIntValue();
        m_UserPresetValueDef.setMScanLine(intvalue);

        intvalue = getUserPresetand(value, "DVelocity").getIntValue();
        m_UserPresetValueDef.setDVelocity(intvalue);

        intvalue = getUserPresetand(value, "MVelocity").getIntValue();
        m_UserPresetValueDef.setMVelocity(intvalue);

        boolean boobleValue = getUserPresetand(value, "NeedleMode").getBoobleValue();
        m_UserPresetValueDef.setNeedleMode(boobleValue);

        boobleValue = getUserPresetand(value, "SpectralInvert").getBoobleValue();
        m_UserPresetValueDef.setPWUpDownFlip(boobleValue);

        boobleValue = getUserPresetand(value, "ColorInvertState").getBoobleValue();
        m_UserPresetValueDef.setColorInvertState(boobleValue);

        boobleValue = getUserPresetand(value, "Left").getBoobleValue();
        m_UserPresetValueDef.setLeft(boobleValue);

        boobleValue = getUserPresetand(value, "Up").getBoobleValue();
        m_UserPresetValueDef.setUp(boobleValue);

        intvalue = getUserPresetand(value, "NeedleAngleIndex").getIntValue();
        m_UserPresetValueDef.setNeedleAngleIndex(intvalue);

        intvalue = getUserPresetand(value, "NeedleGain").getIntValue();
        m_UserPresetValueDef.setNeedleGain(intvalue);

        intvalue = getUserPresetand(value, "PixelRatio").getIntValue();
        m_UserPresetValueDef.setPixelRatio(intvalue);

        intvalue = getUserPresetand(value, "WallFilterDop").getIntValue();
        m_UserPresetValueDef.setWallFilterDop(intvalue);

        intvalue = getUserPresetand(value, "AcousticPowerDop").getIntValue();
        m_UserPresetValueDef.setAcousticPowerDop(intvalue);

        intvalue = getUserPresetand(value, "AcousticPowerB").getIntValue();
        m_UserPresetValueDef.setAcousticPowerB(intvalue);

        intvalue = getUserPresetand(value, "AcousticPowerColor").getIntValue();
        m_UserPresetValueDef.setAcousticPowerColor(intvalue);

        intvalue = getUserPresetand(value, "AcousticPowerSNeedle").getIntValue();
        m_UserPresetValueDef.setAcousticPowerSNeedle(intvalue);

        intvalue = getUserPresetand(value, "AcousticPowerM").getIntValue();
        m_UserPresetValueDef.setAcousticPowerM(intvalue);

        intvalue = getUserPresetand(value, "AcousticPowerBThi").getIntValue();
        m_UserPresetValueDef.setAcousticPowerBThi(intvalue);

        intvalue = getUserPresetand(value, "AcousticPowerMThi").getIntValue();
        m_UserPresetValueDef.setAcousticPowerMThi(intvalue);

        intvalue = getUserPresetand(value, "DynamicRange").getIntValue();
        m_UserPresetValueDef.setDynamicRange(intvalue);

        intvalue = getUserPresetand(value, "FrameAvg").getIntValue();
        m_UserPresetValueDef.setFrameAverage(intvalue);

        boobleValue = getUserPresetand(value, "HighDensity").getBoobleValue();
        m_UserPresetValueDef.setHighDensity(boobleValue);

        boobleValue = getUserPresetand(value, "ColorLineDensity").getBoobleValue();
        m_UserPresetValueDef.setColorLineDensity(boobleValue);

        boobleValue = getUserPresetand(value, "FrequencyCompounding").getBoobleValue();
        m_UserPresetValueDef.setSRA(boobleValue);


        intvalue = getUserPresetand(value, "Compound").getIntValue();
        m_UserPresetValueDef.setCompound(intvalue);

        intvalue = getUserPresetand(value, "BGrayCurveIndex").getIntValue();
        m_UserPresetValueDef.setGrayCurveIndexB(intvalue);

        intvalue = getUserPresetand(value, "BTHIGrayCurveIndex").getIntValue();
        m_UserPresetValueDef.setGrayCurveIndexBTHI(intvalue);

        intvalue = getUserPresetand(value, "PwGrayCurveIndex").getIntValue();
        m_UserPresetValueDef.setGrayCurveIndexD(intvalue);

        intvalue = getUserPresetand(value, "MGrayCurveIndex").getIntValue();
        m_UserPresetValueDef.setGrayCurveIndexM(intvalue);

        intvalue = getUserPresetand(value, "BColorMapIndex").getIntValue();
        m_UserPresetValueDef.setColorMapIndexB(intvalue);

        intvalue = getUserPresetand(value, "PwColorMapIndex").getIntValue();
        m_UserPresetValueDef.setColorMapIndexD(intvalue);

        intvalue = getUserPresetand(value, "MColorMapIndex").getIntValue();
        m_UserPresetValueDef.setColorMapIndexM(intvalue);
    }

    public UserPresetValueDef getUserPresetValue() {
        return m_UserPresetValueDef;
    }

    private BFParameter getUserPresetand(NSDictionary value, String key) {
        if ((value != null) && (value.containsKey(key))) {
            return new BFParameter((NSDictionary) value.objectForKey(key));
        }

        return new BFParameter();
    }

    public int getPrfListMaxIndex() {
        return m_PwDopPrfCalculator.prfListMaxIndex();
    }

    /**
     * Records which original region sits in each slot; swapParameters exchanges its two entries.
     */
    private int[] swapArray = new int[]{0, 1};

    public int getM_ProbeCode(int iIndex) {
        return regionValueInt("ProbeCode", iIndex);
    }

    public void swapParameters() {
        // Exchanges every per-region item between regions 0 and 1 through a temporary copy.
        // Afterwards HighDensity is forced on in both regions, so the high-density state is not
        // swapped.
        ImageParameter mImageParameter = new ImageParameter();
        mImageParameter.update(m_RegionImageParameters[0]);
        m_RegionImageParameters[0].update(m_RegionImageParameters[1]);
        m_RegionImageParameters[1].update(mImageParameter);

        Rect colorRect = new Rect();
        colorRect.top = m_colorRects[0].top;
        colorRect.bottom = m_colorRects[0].bottom;
        colorRect.left = m_colorRects[0].left;
        colorRect.right = m_colorRects[0].right;

        m_colorRects[0].top = m_colorRects[1].top;
        m_colorRects[0].bottom = m_colorRects[1].bottom;
        m_colorRects[0].left = m_colorRects[1].left;
        m_colorRects[0].right = m_colorRects[1].right;

        m_colorRects[1].top = colorRect.top;
        m_colorRects[1].bottom = colorRect.bottom;
        m_colorRects[1].left = colorRect.left;
        m_colorRects[1].right = colorRect.right;

        boolean isneedleMode = m_bIsNeedleMode[0];
        m_bIsNeedleMode[0] = m_bIsNeedleMode[1];
        m_bIsNeedleMode[1] = isneedleMode;

        float ratio1 = m_RegionRatio[0];
        m_RegionRatio[0] = m_RegionRatio[1];
        m_RegionRatio[1] = ratio1;

        String pname = m_ProbeName[0];
        m_ProbeName[0] = m_ProbeName[1];
        m_ProbeName[1] = pname;

        int temIndex = swapArray[0];
        swapArray[0] = swapArray[1];
        swapArray[1] = temIndex;

        LogUtils.d(TAG, "swapParameters: swap[0] " + swapArray[0] + " swap[1] " + swapArray[1]);

        m_RegionImageParameters[0].update("HighDensity", true);
        m_RegionImageParameters[1].update("HighDensity", true);
    }

    public boolean getM_DPDMode(int region) {
        return regionValueBoolean("DPDMode", region);
    }

    public int getM_DPDCET(int region) {
        return regionValueInt("DPDCET", region);
    }

    public int getM_CETSNeedle(int region) {
        return regionValueInt("CETSNeedle", region);
    }

    public int getM_DPDCVRT(int region) {
        return regionValueInt("DPDCVRT", region);
    }

    public int getM_CVRTSNeedle(int region) {
        return regionValueInt("CVRTSNeedle", region);
    }

    public int getM_DPDCVLT(int region) {
        return regionValueInt("DPDCVLT", region);
    }

    public int getM_CVLTSNeedle(int region) {
        return regionValueInt("CVLTSNeedle", region);
    }

    public int getM_PDCET(int region) {
        return regionValueInt("PDCET", region);
    }

    public int getM_PDCVRT(int region) {
        return regionValueInt("PDCVRT", region);
    }

    public int getM_PDCVLT(int region) {
        return regionValueInt("PDCVLT", region);
    }

    public boolean getM_ModeTHI(int region) {
        return regionValueBoolean("THI", region);
    }

    public int getM_ProbeVersion(int region) {
        return regionValueInt("ProbeVersionID", region);
    }

    public boolean isSupportMRDV2(int region) {
        // Any positive MRDV2 value counts as supported.
        final int value = regionValueInt("MRDV2", region);
        return value > 0;
    }

    public int getMRDV2Level(int region) {
        return regionValueInt("MRDV2_Level", region);
    }

    public NzMRDParam getMRDV2Paras(int region) {
        // The MRDV2 values are stored as Float, so the Float-unboxing helper is used.
        NzMRDParam mrdv2 = new NzMRDParam();
        mrdv2.strength = regionValueFloatReal("MRDV2_Strength", region);
        mrdv2.smooth = regionValueFloatReal("MRDV2_Smooth", region);

        mrdv2.tempT1 = regionValueFloatReal("MRDV2_Temp_T1", region);
        mrdv2.tempW1 = regionValueFloatReal("MRDV2_Temp_W1", region);

        mrdv2.contrastS1 = regionValueFloatReal("MRDV2_Contrast_S1", region);
        mrdv2.contrastK1 = regionValueFloatReal("MRDV2_Contrast_K1", region);
        mrdv2.contrastS2 = regionValueFloatReal("MRDV2_Contrast_S2", region);

        mrdv2.edgeS1 = regionValueFloatReal("MRDV2_Edge_S1", region);
        mrdv2.edgeS2 = regionValueFloatReal("MRDV2_Edge_S2", region);
        mrdv2.edgeS3 = regionValueFloatReal("MRDV2_Edge_S3", region);
        mrdv2.edgeS4 = regionValueFloatReal("MRDV2_Edge_S4", region);

        return mrdv2;
    }

    //region other defines
    private static class CONSTANTS {
        /**
         * These mode numbers match the integers passed to the PRF calculators in initParameters.
         */
        public final static int BFPRF_PW_MODE = 2; // beamformer prf mode
        public final static int BFPRF_CW_MODE = BFPRF_PW_MODE + 2; // beamformer prf mode
        public final static int BFPRF_COLOR_MODE = 0; // beamformer prf mode
    }
    //endregion

    /*
     * 设置两个选中区域都是高密度
     * */
    public void setLineDensityHigh() {
        m_RegionImageParameters[0].update("HighDensity", true);
        m_RegionImageParameters[1].update("HighDensity", true);
    }

    /**
     * Field initializers run before the constructor body, so this null does not overwrite the two
     * regions the constructor assigns.
     */
    private ImageParameter[] m_RegionImageParameters = null;
    private String[] m_ProbeName = new String[2];

    /**
     * Starts true, so cqyzOnChanged leaves region values alone and region switches only change the
     * index until a Freeze change reads the real state.
     */
    private boolean       m_isFreezed = true;
    private boolean m_UnfreezeToFreeze = false;
    private boolean[]     m_bIsNeedleMode = new boolean[2];
    private boolean       m_isControlUpdate = false;
    private boolean       m_isUpdatedUnfreezed = false;

    private int frameAvgWithOffset(final int iFrameAvg) {
        // The delta adds PersistentDeltaTHI with THI, PersistDiffWithCpdOn with ScpdOn and
        // PersistDiffWithSraOn with FcpdOn. For odd sync modes or ColorM it also adds the TDI
        // delta when TDIEn is on, otherwise the CFM delta, or the PD delta when ColorImageMode is
        // 1. The stored value minus the delta is clamped to the FrameAvg limits: 5 with a THI
        // delta of 1 and a compound delta of 1 gives 3.
        final boolean cpdState = getBooleanParameterValue("ScpdOn");
        final boolean fcpdState = getBooleanParameterValue("FcpdOn");
        final boolean thi = getBooleanParameterValue("THI");

        int delta = 0;

        if (thi) {
            delta += getIntParameterValue("PersistentDeltaTHI");
        }

        if (cpdState) {
            delta = delta + getIntParameterValue("PersistDiffWithCpdOn");
        }
        if (fcpdState) {
            delta = delta + getIntParameterValue("PersistDiffWithSraOn");
        }

        int syncMode = getIntParameterValue("SyncMode");
        if ((syncMode & 1) == 1 || getBooleanParameterValue("ColorM")) {
            delta += getBooleanParameterValue("TDIEn") ? getIntParameterValue("PersistentDeltaTDI")
                    : (getIntParameterValue("ColorImageMode") != 1 ? getIntParameterValue("PersistentDeltaCFM") : getIntParameterValue("PersistentDeltaPD"));
        }

        BFParameter p = getBFParameter("FrameAvg");
        final int max = p.getMaxValue();
        return ChangedUtils.qBound(p.getMinValue(), iFrameAvg - delta, max);
    }

    private BFParameter getBFParameter(final String key) {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(key);
    }

    /**
     * The mutex and image map are static, and the map is created lazily, so all instances share
     * one lock and one cache.
     */
    private Mutex getM_MutexB() {
        if (m_MutexB == null) {
            m_MutexB = new Mutex();
        }
        return m_MutexB;
    }

    private HashMap<Integer, byte[]> getM_CurrentImageDatab() {
        // Created on first use and shared by all instances; callers hold the mutex while using it.
        if (m_CurrentImageDatab == null) {
            m_CurrentImageDatab = new HashMap<Integer, byte[]>();
        }

        return m_CurrentImageDatab;
    }

    public int getM_FocusNumB(int region) {
        return regionValueInt("FocusNumB", region);
    }

    public int getM_FocusPosB(int region) {
        return regionValueInt("FocusPosB", region);
    }

    public int getM_MAX_AcousticPowerBThi(int region) {
        return regionValueInt("MaxAcousticPowerBThiStr", region);
    }

    public int getM_AcousticPowerBThi(int region) {
        return regionValueInt("AcousticPowerBThi", region);
    }

    public int getM_MAX_AcousticPowerB(int region) {
        return regionValueInt("MaxAcousticPowerBStr", region);
    }

    public int getM_AcousticPowerB(int region) {
        return regionValueInt("AcousticPowerB", region);
    }

    public float getM_PRFColor(int region) {
        return regionValueFloat("PRFColor", region);
    }

    public int getM_CFMVelLevel(int region) {
        return regionValueInt("CFMVelLevel", region);
    }

    public int getM_FocusNumC(int region) {
        return regionValueInt("FocusNumC", region);
    }

    public int getM_FocusPosC(int region) {
        return regionValueInt("FocusPosC", region);
    }

    public int getM_MAX_AcousticPowerColor(int region) {
        return regionValueInt("MaxAcousticPowerColorStr", region);
    }

    public int getM_AcousticPowerColor(int region) {
        return regionValueInt("AcousticPowerColor", region);
    }

    public float getM_PRFSNeedle(int region) {
        return regionValueFloat("PRFSNeedle", region);
    }

    public int getM_MAX_AcousticPowerSNeedle(int region) {
        return regionValueInt("MaxAcousticPowerSNeedleStr", region);
    }

    public int getM_AcousticPowerSNeedle(int region) {
        return regionValueInt("AcousticPowerSNeedle", region);
    }

    private int calcPrtOfB(int rvtxB, int adjustmentOfB, int otherAdjustmentOfB) {
        // Plain sum; updatePrtOfB does the clamping.
        return rvtxB + adjustmentOfB + otherAdjustmentOfB;
    }
}
