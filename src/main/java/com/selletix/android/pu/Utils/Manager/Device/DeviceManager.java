package com.selletix.android.pu.Utils.Manager.Device;

import android.graphics.Bitmap;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Common.ColorVelocity;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Model.Home.HomeBufferInfo;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.PUBSteeringScan;
import com.selletix.android.pu.Model.Home.PUDeep;
import com.selletix.android.pu.Model.Home.PUDynamic;
import com.selletix.android.pu.Model.Home.PUFrequence;
import com.selletix.android.pu.Model.Home.PUGain;
import com.selletix.android.pu.Model.Home.PUPRFValue;
import com.selletix.android.pu.Model.Home.PUSNeedleAlphaB;
import com.selletix.android.pu.Model.Home.PUSNeedleSensitivity;
import com.selletix.android.pu.Model.Home.PUScanMode;
import com.selletix.android.pu.Model.Home.PUSuperNeedleAngle;
import com.selletix.android.pu.Model.Home.PUTgc;
import com.selletix.android.pu.Model.Probe.ProbeDeltaCPA;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoPrfCallBackInfo;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.ColorMap.ColorMapAssembly;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Helper.ProbeWorkState;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.selletix.android.pu.Utils.Helper.drm.simulateData;
import com.selletix.android.pu.Utils.Service.DataBuffer.WaveProgram;
import com.selletix.android.pu.Utils.Service.Rendering.AudioRender;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class holds one observable per device parameter, plus plain model objects created in the
 * constructor. The observable fields are declared but not created in the constructor.
 */
public class DeviceManager extends IInterfaceProc {

    private final static String TAG = "DeviceManager";

    /**
     * The constructor is private, so this class itself is the only place an instance can be
     * created.
     */
    private static DeviceManager sInstance;

    private ColorMapAssembly colorMapAssembly;

    private PUObservable<AutoDopplerCallbackInfo> mAutoDopplerData;
    private PUObservable<AutoPrfCallBackInfo> mAutoPrfData;
    private PUObservable<ImageDataCallbackInfo> mBLinesXMXData;
    private PUObservable<PUBSteeringScan> mBSteeringScan;
    private PUObservable<Boolean> mCWDScanLineVisible;
    private PUObservable<Integer> mColorMapIndexB;
    private PUObservable<Integer> mColorMapIndexCWD;
    private PUObservable<Integer> mColorMapIndexD;
    private PUObservable<Integer> mColorMapIndexM;
    private PUObservable<Integer> mColorMapIndexSNeedle;
    private PUObservable<ColorVelocity> mColorVelocity;
    private PUObservable<Integer> mCurrentAcousticPower;
    private PUObservable<Integer> mCurrentAnglePW;
    private PUObservable<Integer> mCurrentBaseLine;
    private PUObservable<Boolean> mCurrentColorLineDensity;
    private PUObservable<Boolean> mCurrentCompound;
    private PUObservable<Integer> mCurrentDVelocityIndex;
    private PUObservable<PUDynamic> mCurrentDynamic;
    private PUObservable<String> mCurrentFPS;
    private PUObservable<Integer> mCurrentFrameAverage;
    private PUObservable<Boolean> mCurrentISPWUpDownFlipMode;
    private PUObservable<Integer> mCurrentImageMode;
    private PUObservable<Boolean> mCurrentInspectionMode;
    private PUObservable<Boolean> mCurrentIsBLeftRightFlipMode;
    private PUObservable<Boolean> mCurrentIsBUpDownInvertMode;
    private PUObservable<Boolean> mCurrentIsColorInvertState;
    private PUObservable<Boolean> mCurrentIsDPDMode;
    private PUObservable<Boolean> mCurrentIsGrayCurveChromaMode;
    private PUObservable<Boolean> mCurrentIsPDMode;
    private PUObservable<Boolean> mCurrentIsProbeExtendLinkMode;
    private PUObservable<Boolean> mCurrentIsSupperNeedleMode;
    private PUObservable<Boolean> mCurrentLineDensity;
    private PUObservable<Integer> mCurrentMScanLine;
    private PUObservable<Integer> mCurrentMVelocityIndex;
    private PUObservable<PUPRFValue> mCurrentPRFValueColor;
    private PUObservable<PUPRFValue> mCurrentPRFValuePW;
    private PUObservable<PUPRFValue> mCurrentPRFValueSNeedle;
    private PUObservable<PUDeep> mCurrentPUDeep;
    private PUObservable<PUFrequence> mCurrentPUFreqence;
    private PUObservable<Integer> mCurrentPixelRatio;
    private PUObservable<Float> mCurrentProbeFocus;
    private PUObservable<PUGain> mCurrentProbeGain;
    private PUObservable<Boolean> mCurrentProbeIsFreezed;
    private PUObservable<String> mCurrentProbePresetName;
    private PUObservable<List<String>> mCurrentProbeSupportedPresetNames;
    private PUObservable<PUTgc> mCurrentProbeTGC;
    private PUObservable<ROIData> mCurrentROIData;
    private PUObservable<Integer> mCurrentROIDegreeIndex;
    private PUObservable<Boolean> mCurrentSRA;
    private PUObservable<Integer> mCurrentSampleVolumeIndex;
    private PUObservable<Integer> mCurrentScanLine;
    private PUObservable<PUScanMode> mCurrentScanMode;
    private PUObservable<PUSuperNeedleAngle> mCurrentSupperNeedleAngle;
    private PUObservable<Integer> mCurrentSupperNeedleGain;
    private PUObservable<List<Integer>> mCurrentSupportedROIDegrees;
    private PUObservable<Boolean> mCurrentTrapezoidMode;
    private PUObservable<Integer> mCurrentWallFilter;
    private PUObservable<Boolean> mDScanLineVisable;
    private PUObservable<String> mDebugMessage;
    private PUObservable<Bitmap> mDiffuseBitmap;
    private PUObservable<String> mECVersion;
    private PUObservable<String> mFPGAVersion;
    private PUObservable<Float> mGateStartMMPW;
    private PUObservable<Integer> mGrayCurveIndexB;
    private PUObservable<Integer> mGrayCurveIndexBTHI;
    private PUObservable<Integer> mGrayCurveIndexCWD;
    private PUObservable<Integer> mGrayCurveIndexD;
    private PUObservable<Integer> mGrayCurveIndexM;
    private PUObservable<Integer> mHWcode;
    private PUObservable<HomeBufferInfo> mHomeBufferInfo;
    private PUObservable<HomeProbe> mHomeProbe;
    private PUObservable<Boolean> mMScanLineVisable;
    private PUObservable<Float> mMaxVelCMSPW;
    private PUObservable<Boolean> mNowNeedHandleProbeButtonAddClick;
    private PUObservable<Boolean> mNowNeedHandleProbeButtonFreezeClick;
    private PUObservable<Boolean> mNowNeedHandleProbeButtonMinusClick;
    private PUObservable<Boolean> mNowNeedHandleProbeButtonPClick;
    private PUObservable<Double> mPixelSizeSec;
    private PUObservable<String> mProbeId;
    private PUObservable<PUSNeedleAlphaB> mSNeedleAlphaB;
    private PUObservable<PUSNeedleSensitivity> mSNeedleSensitivity;
    private PUObservable<List<Integer>> mSupportedMVelocities;
    private PUObservable<List<Float>> mSupportedSampleVolumes;
    private PUObservable<List<Float>> mSuppotedDVelocities;
    private PUObservable<Float> mTemperature;
    private PUObservable<Float> mTemperatureTestShow;

    private PUScanMode puScanMode;

    private PUTgc puTgc;

    private PUGain puGain;

    private PUSuperNeedleAngle mSupperNeedleAngle;

    private PUPRFValue mPRFValueColor;

    private PUPRFValue mPRFValueSNeedle;

    private PUPRFValue mPRFValuePW;

    private PUDeep puDeep;

    private PUFrequence puFrequence;

    private PUDynamic mPUDynamic;

    private HomeProbe homeProbe;

    private PUSNeedleAlphaB pusNeedleAlphaB;

    private PUSNeedleSensitivity pusNeedleSensitivity;

    private PUBSteeringScan pubSteeringScan;

    private ProbePhysicalButtonSetting probePhysicalButtonSetting;

    private ROIData m_RoiData;

    private ArrayList<String> m_FreezeStatusList;

    private ProbeDeviceInfo mProbeDeviceInfo;

    private AudioRender m_AudioRender;

    // 当前工作的wave曲线参数，供全局使用
    private WaveProgram m_WaveProgram;
    // 预设值下载当前的wave曲线参数
    private WaveProgram m_LoadWaveProgram;
    // 用户调节的wave曲线参数
    private WaveProgram m_CurWaveProgram;


    // 探头型号
    private String probeId;
    private String probeIdNospace;

    // 当前CPA
    private List<ProbeDeltaCPA> probeDeltaCPAList;

    // 设备状态
    private boolean m_IsUsbConnected = false;

    private boolean m_IsWifiConnected = false;

    private List<String> checkParameters = null;

    private Mutex m_Mutex = null;

    private boolean m_VideoPlayStatus = false;


    private ProbeStruct m_ProbeStruct = null;
    private ProbeStruct m_ProbeStructExtendLink = null;

    /**
     * Performance mode starts enabled, unlike the other device flags, which start false.
     */
    private boolean m_PerformanceMode = true;


    private boolean ImagesSharing = false;
    private boolean manualStopImagesSharing = false;


    private boolean isSupportDynamicRangeChange = false;

    /**
     * Both arrays have two entries and start with both entries false.
     */
    private boolean[] isSupport2DSteer = new boolean[2];

    private boolean[] mIsGrayCurveChromaMode = new boolean[2];


    private boolean isSupportShowFPS = false;

    /**
     * This starts true, and only a getter for it appears here.
     */
    private boolean isFreezedQuick = true;

    private ProbeWorkState probeWorkInfo = new ProbeWorkState();

    private String fpgaVersion = "";
    private String ecVersionStr = "";

    private boolean probeWithLicence = false;
    private boolean mLicenceCheckSuccess = false;
    private boolean idle = false;
    private int mDefaultCheckTime = 5;
    /**
     * mDefaultCheckTime must stay declared above this line, because a field initializer cannot
     * read a field declared later in the class, so moving it down breaks the build. Both counters
     * start at 5.
     */
    private int mCheckTimes = mDefaultCheckTime;
    private long mStartCheckTime = 0;
    private long mStartCheckBackTime = 0;
    private int mCheckTimesBack = mDefaultCheckTime;
    private int HWcode = 0x00;

    private boolean m_IsReceiveInfo = false;
    private boolean mReceviceLicence = true;
    private boolean mReceviceLicenceBack = true;
    /**
     * Both results start at -1 until a value is stored.
     */
    private int mCheck03Result = -1;
    private int mCheck05Result = -1;
    /**
     * These two 256-byte buffers are allocated once with the object and start zero-filled.
     */
    private byte mLicenceBuffer03Back[] = new byte[256];
    private byte mLicenceBuffer05Back[] = new byte[256];
    private boolean mIsLicenceBack = false;
    private String mLicenceCheckMessage = "";


    private int mFPGAPWType = 0;

    /**
     * This is static, so it is shared by the class rather than stored per instance.
     */
    private static long m_SetModeTime;


    private DeviceManager.OnTemperatureDialogListener temperatureDialogListener = null;

    private final float MAGIC_WARNING_TEMPERATURE;
    private final float MAGIC_TEMPERATURE_MAX;
    private final float MAGIC_TEMPERATURE_MIN;
    private int mTimerBatteryTemperatureCount;
    private final int MAGIC_WARNING_TEMPERATURE_TIMER_COUNT;
    private boolean temperatureTimerFlag;
    private float tem;
    private boolean mButtonToTurnOffProbe;
    private simulateData s;
    public boolean powerSuppliedFlag;
    private int probElemNum;
    private int probPitch;
    private SimpleDateFormat mSimpleDateFormat;

    /**
     * The listener receives the temperature value in both callbacks. The field that holds it
     * starts as null.
     */
    public interface OnTemperatureDialogListener {
        public void onDialog(float tem);

        public void onDialog2(float tem);
    }
    /**
     * Every model object is created before resetProbeState runs, and no observable field is
     * created here.
     */
    private DeviceManager() {

        puScanMode = new PUScanMode();

        puTgc = new PUTgc();

        puGain = new PUGain();

        mSupperNeedleAngle = new PUSuperNeedleAngle();

        mPRFValueColor = new PUPRFValue();

        mPRFValueSNeedle = new PUPRFValue();

        mPRFValuePW = new PUPRFValue();

        puDeep = new PUDeep();

        puFrequence = new PUFrequence();

        mPUDynamic = new PUDynamic();

        homeProbe = new HomeProbe();

        pusNeedleAlphaB = new PUSNeedleAlphaB();

        pusNeedleSensitivity = new PUSNeedleSensitivity();

        pubSteeringScan = new PUBSteeringScan();

        probePhysicalButtonSetting = new ProbePhysicalButtonSetting();

        m_RoiData = new ROIData();

        // These blank finals must be assigned exactly once on every constructor path, and this is
        // the only place they are set. The warning threshold of 59.5 lies inside the accepted span
        // of -20.0 to 99.0.
        MAGIC_WARNING_TEMPERATURE = 59.5F;
        MAGIC_TEMPERATURE_MAX = 99.0F;
        MAGIC_TEMPERATURE_MIN = -20.0F;
        mTimerBatteryTemperatureCount = 0;
        // This count of 2 stays fixed, while mTimerBatteryTemperatureCount starts at 0.
        MAGIC_WARNING_TEMPERATURE_TIMER_COUNT = 2;
        temperatureTimerFlag = false;
        tem = 0.0F;
        mButtonToTurnOffProbe = false;
        s = new simulateData();
        powerSuppliedFlag = false;
        probElemNum = 0;
        probPitch = 0;
        // The pattern yields a 17-digit stamp: 4 digits of year, then 2 each for month, day, hour,
        // minute and second, then 3 for milliseconds.
        mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        mProbeDeviceInfo = new ProbeDeviceInfo();

        // This is called after every model, the temperature settings and mProbeDeviceInfo are
        // assigned, so any of those fields it reads are already non-null.
        resetProbeState();


        // Fields without an initializer are still null here unless resetProbeState assigned them.
        // The check keeps any list created there and only builds one when none exists.
        if (m_FreezeStatusList == null) {
            m_FreezeStatusList = new ArrayList<String>();
        }
    }

    public boolean isFreezedQuick() {
        return isFreezedQuick;
    }

    public boolean isImagesSharing() {
        return ImagesSharing;
    }

    /**
     * This only stores the flag and does not notify any observer.
     */
    public void setImagesSharing(boolean imagesSharing) {
        this.ImagesSharing = imagesSharing;
    }

    public boolean isManualStopImagesSharing() {
        return manualStopImagesSharing;
    }

    /**
     * This only stores the flag and does not notify any observer.
     */
    public void setManualStopImagesSharing(boolean manualStopImagesSharing) {
        this.manualStopImagesSharing = manualStopImagesSharing;
    }

    private void setProbeStruct(ProbeStruct _ProbeStruct) {
        // This compares references, not contents, so an equal but distinct object still replaces
        // the current one. Null is accepted and clears the field.
        if (m_ProbeStruct != _ProbeStruct) {
            this.m_ProbeStruct = _ProbeStruct;
        }
    }

    // Parameter names whose change affects the displayed image geometry
    private List<String> getGraphChangeParameters() {
        // The list is built on the first call and cached, so every later call returns the same
        // list object. Anything a caller adds or removes stays visible to all later callers.
        if (checkParameters == null) {
            checkParameters = new ArrayList<>();
            checkParameters.add("FreqIndexB");
            checkParameters.add("CQYZ");
            checkParameters.add("NeedleAngleIndex");
            checkParameters.add("ImageViewIndex");
            checkParameters.add("ColorLineDensity");
            checkParameters.add("Compound");
            checkParameters.add("TrapezoidalMode");
        }
        return checkParameters;
    }
}
