/*
 * Keeps the app's view of a connected ultrasound probe and its beamformer settings in one lazily
 * created instance. Reads and writes go through MainProcInstance.CallModuleProc with an
 * NSDictionary: "target" names a get, set, act or upd procedure, and keys such as "Value", "List",
 * "Min" and "Max" carry the data, which the typed wrappers near the end convert. When the backend
 * reports a changed parameter, updateBeamFormParametersValue reads it again and pushes the result
 * into one of many PUObservable fields the UI watches. Several of those fields share mutable model
 * objects such as puGain or homeProbe. infoPacketHandler decodes each status packet from the probe
 * (version, buttons, battery, temperature, identity) and runs a retrying licence check over two
 * areas that ends in a connect or unsupported broadcast. initManager must run once before the
 * mutex-guarded methods are used, and it starts a thread that refreshes signal strength,
 * temperature and debug text every second.
 */
package com.selletix.android.pu.Utils.Manager.Device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.BeamFormer.BaseBFStaticParameters;
import com.selletix.android.pu.Common.ColorVelocity;
import com.selletix.android.pu.Common.MiTiParameters;
import com.selletix.android.pu.Framework.Define.baseDefine;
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
import com.selletix.android.pu.Model.Probe.ProbeBatteryManager;
import com.selletix.android.pu.Model.Probe.ProbeDeltaCPA;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.Modulelet.MainProcInstance;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoPrfCallBackInfo;
import com.selletix.android.pu.Stub.Parameters.BFFpsParameter;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Stub.Parameters.Define.ParameterDefine;
import com.selletix.android.pu.Stub.Probe.ProbeParas;
import com.selletix.android.pu.Stub.Probe.ProbePresetInfo;
import com.selletix.android.pu.Stub.Probe.ProbePresetInfoGroups;
import com.selletix.android.pu.Stub.Probe.ProbeSelectionInfo;
import com.selletix.android.pu.Stub.Probe.ProbeSelectionInfos;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utility.Formula;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.ColorMap.ColorMapAssembly;
import com.selletix.android.pu.Utils.ColorMap.ColorMapCalculatorSet;
import com.selletix.android.pu.Utils.ColorMap.ColorMapManager;
import com.selletix.android.pu.Utils.ColorMap.ColorMapTypeDef;
import com.selletix.android.pu.Utils.ColorMap.NewtonIinterpolationAlgorithm;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.AngleSize;
import com.selletix.android.pu.Utils.Helper.DefReturnValue;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MMapUtils;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Helper.ProbeWorkState;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.selletix.android.pu.Utils.Helper.TypeCastUtil;
import com.selletix.android.pu.Utils.Helper.drm.simulateData;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Licence.LicenceKeyResultMessage;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffer;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffers;
import com.selletix.android.pu.Utils.Service.DataBuffer.WaveProgram;
import com.selletix.android.pu.Utils.Service.DataTrans.DataTransService;
import com.selletix.android.pu.Utils.Service.DataTrans.UsbService;
import com.selletix.android.pu.Utils.Service.Rendering.AudioRender;
import com.selletix.android.pu.Utils.Service.Rendering.MyGLRender;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.google.gson.Gson;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceManager extends IInterfaceProc {

    private final static String TAG = "DeviceManager";

    /**
     * The single shared instance, created on the first getInstance call. The constructor is
     * private, so every caller goes through getInstance and sees the same observables and model
     * objects.
     */
    private static DeviceManager sInstance;

    /**
     * Created lazily by getColorMapAssembly. updateBeamFormParametersValue uses this field
     * directly at its end, so getColorMapAssembly must have run before the first notification
     * arrives; initManager does that through prepareGrayCurveAndColorMap before it registers this
     * object as the ControlStub callback.
     */
    private ColorMapAssembly colorMapAssembly;

    /**
     * Each PUObservable below stays null until its accessor (currentXxx, fpgaVersion, probeId,
     * HWcode and so on) is first called. That call creates it and seeds a default, so other code
     * reaches these fields through their accessors; a few TGC branches in
     * updateBeamFormParametersValue use mCurrentProbeTGC directly and rely on loadParameters
     * having created it.
     */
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

    /**
     * The model objects below are created once in the constructor and then changed in place. After
     * each change the same object is passed to setValue on the matching observable, so observers
     * always receive the same instance with new field values, never a copy.
     */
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

    /**
     * Holds the functions assigned to the probe's four physical buttons; the getKey, storeKey and
     * keyFunctionName methods below only delegate to it.
     */
    private ProbePhysicalButtonSetting probePhysicalButtonSetting;

    /**
     * The last colour ROI read back through getColorROI. It is refreshed when the ROI changes,
     * when the Doppler start depth changes in scan mode 1, on unfreeze, and after setColorROI with
     * isCurrent set.
     */
    private ROIData m_RoiData;

    /**
     * Time-stamped freeze and unfreeze entries appended by setCurrentProbeStatus. Every access
     * holds m_Mutex, and getCurrentProbeStatus hands out a clone so callers can read it while new
     * entries arrive.
     */
    private ArrayList<String> m_FreezeStatusList;

    /**
     * Holds the FPGA version, version type, hardware code and probe id decoded from status
     * packets. infoPacketHandler fills the hardware code only while it is 0 and the id only while
     * it is empty, and resetProbeState publishes both values again.
     */
    private ProbeDeviceInfo mProbeDeviceInfo;

    /**
     * 音频数据
     */
    private AudioRender m_AudioRender;

    // 当前工作的wave曲线参数，供全局使用
    private WaveProgram m_WaveProgram;
    // 预设值下载当前的wave曲线参数
    private WaveProgram m_LoadWaveProgram;
    // 用户调节的wave曲线参数
    private WaveProgram m_CurWaveProgram;


    // 探头型号
    private String probeId;
    /**
     * The probe id as hex text from TypeCastUtil.byte2HexStrNospace, set at the same moment as the
     * spaced form in infoPacketHandler and cleared to "" by resetProbeState.
     */
    private String probeIdNospace;

    // 当前CPA
    private List<ProbeDeltaCPA> probeDeltaCPAList;

    // 设备状态
    private boolean m_IsUsbConnected = false;

    /**
     * isProbeConnected is true when this flag or m_IsUsbConnected is set. sendConnectBroadcast
     * sets one of them, and setUsbConnectStatus and setWifiConnectStatus let outside code change
     * them.
     */
    private boolean m_IsWifiConnected = false;

    /**
     * Cached by getGraphChangeParameters on first use and never rebuilt.
     */
    private List<String> checkParameters = null;

    /**
     * Created only in initManager, which also uses its null value as a run-once guard.
     * getVideoPlayStatus, setVideoPlayStatus and the freeze status list methods lock it, so they
     * need initManager to have run first.
     */
    private Mutex m_Mutex = null;

    private boolean m_VideoPlayStatus = false;


    /**
     * The current probe description. It stays null until setProbeStruct first runs (from
     * loadParameters, selectProbe, getProbePresetInfo or updateProbeParameter), and getters such
     * as getProbeID, isLinearProbe and getDepthStartCM read it directly.
     */
    private ProbeStruct m_ProbeStruct = null;
    /**
     * A copy of the probe struct taken when extend-link mode is switched on, so
     * setCurrentProbeToExtenLinkMode can select the original probe again by its UUID. A non-null
     * value means extend-link mode is active.
     */
    private ProbeStruct m_ProbeStructExtendLink = null;

    /**
     * The wanted performance mode, loaded from CommonSettings in initManager and changed with
     * setMPerformanceMode. On each unfreeze it is sent again through setFrameFrequencyWorkMode
     * when the backend reports a different value.
     */
    private boolean m_PerformanceMode = true;


    private boolean ImagesSharing = false;
    private boolean manualStopImagesSharing = false;


    private boolean isSupportDynamicRangeChange = false;

    /**
     * Two slots indexed by mode index. setSupport2DSteer(boolean) writes both slots,
     * setSupport2DSteer(int, boolean) writes one, and an index other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private boolean[] isSupport2DSteer = new boolean[2];

    /**
     * Two slots indexed like isSupport2DSteer. setIsGrayCurveChromaMode also publishes the value
     * it last wrote, so the observable holds the last write, not a per-slot value.
     */
    private boolean[] mIsGrayCurveChromaMode = new boolean[2];


    private boolean isSupportShowFPS = false;

    /**
     * Mirrors the last Freeze value seen by updateBeamFormParametersValue, so isFreezedQuick
     * answers without a backend call. It starts as true, matching the freeze that initManager
     * requests.
     */
    private boolean isFreezedQuick = true;

    /**
     * Filled field by field from each status packet in infoPacketHandler and read by the
     * temperature loop, probeBatteryCheck and getProbeWorkStateMessage.
     */
    private ProbeWorkState probeWorkInfo = new ProbeWorkState();

    /**
     * ecVersionStr holds the last EC version text published, so ecVersion() is notified only when
     * the decoded text differs from the previous packet.
     */
    private String fpgaVersion = "";
    private String ecVersionStr = "";

    /**
     * probeWithLicence becomes true once either licence area replies. mLicenceCheckSuccess latches
     * the first valid block so checkProbeValidTime runs only once per session. idle mirrors byte
     * 45 of the last packet.
     */
    private boolean probeWithLicence = false;
    private boolean mLicenceCheckSuccess = false;
    private boolean idle = false;
    /**
     * The retry budget for each licence area. mCheckTimes counts main-area requests (command 0x55)
     * and mCheckTimesBack backup-area requests (0x33), and resetProbeState sets both back to this
     * value. mCheckTimes reaching 0, by running out or by a valid main reply, lets the final
     * connect decision run.
     */
    private int mDefaultCheckTime = 5;
    private int mCheckTimes = mDefaultCheckTime;
    private long mStartCheckTime = 0;
    private long mStartCheckBackTime = 0;
    private int mCheckTimesBack = mDefaultCheckTime;
    private int HWcode = 0x00;

    /**
     * Latch that makes the connect or unsupported broadcast happen once per probe session;
     * sendConnectBroadcast and sendUnsupportBroadcast set it and resetProbeState clears it.
     */
    private boolean m_IsReceiveInfo = false;
    /**
     * Handshake flags for the licence requests. A main request is sent only after the backup reply
     * flag is set, and a backup request only after the main reply flag is set. Sending either
     * request clears both flags, so requests alternate between the two areas.
     */
    private boolean mReceviceLicence = true;
    private boolean mReceviceLicenceBack = true;
    /**
     * -1 means the area has not replied yet. Otherwise each holds the checkValidLicenceInfo result
     * for the main (0x03) or backup (0x05) area, and only 1 is treated as valid.
     */
    private int mCheck03Result = -1;
    private int mCheck05Result = -1;
    /**
     * 256-byte copies of the last valid licence block of each area, taken from the packet at
     * startIndex + 64. A copy is sent to the other area when that area is invalid and is also
     * passed to checkProbeValidTime.
     */
    private byte mLicenceBuffer03Back[] = new byte[256];
    private byte mLicenceBuffer05Back[] = new byte[256];
    private boolean mIsLicenceBack = false;
    private String mLicenceCheckMessage = "";


    /**
     * Set to 1 when byte 31 of the identity packet is 0x81, otherwise left at 0; resetProbeState
     * sets it back to 0.
     */
    private int mFPGAPWType = 0;

    private static long m_SetModeTime;


    private DeviceManager.OnTemperatureDialogListener temperatureDialogListener = null;

    private final float MAGIC_WARNING_TEMPERATURE;
    private final float MAGIC_TEMPERATURE_MAX;
    private final float MAGIC_TEMPERATURE_MIN;
    /**
     * The number of consecutive checks above 59.5. checkTemperatureWarning resets it on any lower
     * reading and again once it reaches 2.
     */
    private int mTimerBatteryTemperatureCount;
    private final int MAGIC_WARNING_TEMPERATURE_TIMER_COUNT;
    private boolean temperatureTimerFlag;
    /**
     * The last temperature passed through checkTemperatureFunc, raised by 30 when the test switch
     * is on; temperatureTestShow publishes it in test mode.
     */
    private float tem;
    /**
     * 按键是否要关机
     */
    private boolean mButtonToTurnOffProbe;
    private simulateData simData;
    public boolean powerSuppliedFlag;
    /**
     * The element count and scaled wafer pitch of the selected probe, both computed in selectProbe
     * and read through getProbElemNum and getProbPitch.
     */
    private int probElemNum;
    private int probPitch;
    private SimpleDateFormat mSimpleDateFormat;

    /**
     * Callback for temperature events. onDialog is called from the background loop thread right
     * after turnOffProbe, so an implementation that touches Android views must move to the main
     * thread.
     */
    public interface OnTemperatureDialogListener {
        public void onDialog(float tem);

        public void onTemperatureExceptionDialog(float tem);
    }
    /**
     * Builds every model object first, then mProbeDeviceInfo just before resetProbeState, because
     * resetProbeState reads it to seed the HWcode and probeId observables. No MainProcInstance
     * call is made here; the backend is reached only from initManager on.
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

        MAGIC_WARNING_TEMPERATURE = 59.5F;
        MAGIC_TEMPERATURE_MAX = 99.0F;
        MAGIC_TEMPERATURE_MIN = -20.0F;
        mTimerBatteryTemperatureCount = 0;
        MAGIC_WARNING_TEMPERATURE_TIMER_COUNT = 2;
        temperatureTimerFlag = false;
        tem = 0.0F;
        mButtonToTurnOffProbe = false;
        simData = new simulateData();
        powerSuppliedFlag = false;
        probElemNum = 0;
        probPitch = 0;
        mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        mProbeDeviceInfo = new ProbeDeviceInfo();

        resetProbeState();


        // m_FreezeStatusList has no initializer, so this branch always runs during construction
        // and creates the list.
        if (m_FreezeStatusList == null) {
            m_FreezeStatusList = new ArrayList<String>();
        }
    }

    /**
     * Answers from the cached field, so unlike getIsFreezed it does not reach the backend; it can
     * lag until the Freeze notification arrives.
     */
    public boolean isFreezedQuick() {
        return isFreezedQuick;
    }

    public boolean isImagesSharing() {
        return ImagesSharing;
    }

    public void setImagesSharing(boolean imagesSharing) {
        this.ImagesSharing = imagesSharing;
    }

    public boolean isManualStopImagesSharing() {
        return manualStopImagesSharing;
    }

    public void setManualStopImagesSharing(boolean manualStopImagesSharing) {
        this.manualStopImagesSharing = manualStopImagesSharing;
    }

    /**
     * Compares references only. Passing the same object again changes nothing, while a different
     * object with equal content still replaces the field.
     */
    private void setProbeStruct(ProbeStruct _ProbeStruct) {
        if (m_ProbeStruct != _ProbeStruct) {
            this.m_ProbeStruct = _ProbeStruct;
        }
    }

    // Parameter names whose change affects the displayed image geometry
    private List<String> getGraphChangeParameters() {
        // Built once and cached. When a changed parameter is in this list and MMapUtils is not
        // loaded, updateBeamFormParametersValue starts the stability check in UsbService.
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

    // Dispatches on the name of the beamform parameter that changed and refreshes the matching UI state.
    @Override
    public void updateBeamFormParametersValue(String parameterName) {
        // The active layout is read once here and reused by the gray-curve and colour-map
        // branches; several other branches read it again when they need it.
        int activateLayout = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        // While MMapUtils reports loaded, every notification resets the stability state and sets
        // the update value to 2. Otherwise only the names from getGraphChangeParameters start a
        // stability check.
        if (MMapUtils.getInstance().isLoaded()) {
            UsbService.defaultStable();
            UsbService.setUpdateParameters(2);
        } else {
            if (getGraphChangeParameters().contains(parameterName)) {
                UsbService.startCheckingStable();
            }
        }

        // The branches are tested in order by exact match, except SyncMode and
        // ActiveUSBConnectSuccess, which use contains. The first match wins, and only the
        // colour-map call after the chain runs for every name, matched or not.
        if (parameterName.contentEquals("CQYZ")){
            int cqyzIndex = getParameterIntValue("getCQYZ");
            // The backend returns the CQYZ value itself, and its position in the probe's depth
            // array becomes the depth index. indexOfObject gives -1 when the value is not in the
            // array. Depth also changes the B-line parameters, the focus display and the frame
            // rate, so all three are refreshed.
            int index = ((NSArray) m_ProbeStruct.getDeepsArray()).indexOfObject(cqyzIndex);
            puDeep.current_deep_index = index;
            currentPUDeep().setValue(puDeep);
            setBlineImageParams();
            updateFocuses("FocusPosB");
            refreshFPS();
        } else if (parameterName.contentEquals("Gain")) {
            // All five gain parameters write into the one shared puGain object. The gain shown is
            // therefore that of whichever mode reported last, and MI/TI are read again after each
            // change because they depend on gain.
            puGain.setCurrentGain(getParameterIntValue("getGain"));
            currentProbeGain().setValue(puGain);
            getMitiParas();

        } else if (parameterName.contentEquals("GainColor")) {
            puGain.setCurrentGain(getParameterIntValue("getGainColor"));
            currentProbeGain().setValue(puGain);
            getMitiParas();
        } else if (parameterName.contentEquals("GainSNeedle")) {
            puGain.setCurrentGain(getParameterIntValue("getGainSNeedle"));
            currentProbeGain().setValue(puGain);
            getMitiParas();
        }else if (parameterName.contentEquals("GainDop")) {
            puGain.setCurrentGain(getParameterIntValue("getGainDop"));
            currentProbeGain().setValue(puGain);
            getMitiParas();
        } else if (parameterName.contentEquals("MGain")) {
            puGain.setCurrentGain(getParameterIntValue("getMGain"));
            currentProbeGain().setValue(puGain);
            getMitiParas();
        } else if (parameterName.contentEquals("DynamicRange")) {
            // Dynamic range is published and then passed on to B-line detection.
            mPUDynamic.dynamic_current = getDynamic();
            currentDynamic().setValue(mPUDynamic);
            ControlStub.ControlStubInterface().getBLineDetection().setImageParams();
        } else if (parameterName.contentEquals("FrameAvg")) {
            int currentFrameAvg = getFrameAverage();
            currentFrameAverage().setValue(currentFrameAvg);
        }else if (parameterName.contentEquals("HighDensity")) {
                // Takes the per-layout HighDensity flag from the image parameters of the active
                // layout, while loadParameters publishes the backend getHighDensity value.
                boolean currentHighDensity = getLineDensity(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout());
                currentLineDensity().setValue(currentHighDensity);
                refreshFPS();
        } else if (parameterName.contentEquals("ColorLineDensity")) {
            currentColorLineDensity().setValue(getColorLineDensity());
            refreshFPS();
        }else if (parameterName.contentEquals("Compound")) {
            currentCompound().setValue(getCompound());
            refreshFPS();
        } else if (parameterName.contentEquals("FrequencyCompounding")) {
            boolean sraIndex = getSRA();
            currentSRA().setValue(sraIndex);
            refreshFPS();
        } else if (parameterName.contentEquals("InspectionMode")) {
            boolean inspectionMode = getInspectionMode();
            currentInspectionMode().setValue(inspectionMode);
        } else if (parameterName.contentEquals("InspectionNum")) {
            // nothing to refresh for the inspection number

        } else if (parameterName.contentEquals("TrapezoidalMode")) {
            currentTrapezoidMode().setValue(getTrapezoidMode());
        } else if (parameterName.contentEquals("SystemScanMode")) {
            updateScanMode();
        } else if (parameterName.contentEquals("BGrayCurveIndex")) {
            // Each gray-curve index is applied to the colour-map assembly for the active layout
            // before it is published, so observers see the index only after the map has changed.
            int grayCurveIndex = getGrayCurveIndexB();
            getColorMapAssembly().changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B,grayCurveIndex,activateLayout);
            currentGrayCurveIndexB().setValue(grayCurveIndex);
        } else if (parameterName.contentEquals("BTHIGrayCurveIndex")) {
            int grayCurveIndex = getGrayCurveIndexBTHI();
            getColorMapAssembly().changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI,grayCurveIndex,activateLayout);
            currentGrayCurveIndexBTHI().setValue(grayCurveIndex);
        }  else if (parameterName.contentEquals("PwGrayCurveIndex")) {
            int grayCurveIndex = getGrayCurveIndexD();
            getColorMapAssembly().changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW,grayCurveIndex,activateLayout);
            currentGrayCurveIndexD().setValue(grayCurveIndex);
        } else if (parameterName.contentEquals("MGrayCurveIndex")) {
            int grayCurveIndex = getGrayCurveIndexM();
            getColorMapAssembly().changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M,grayCurveIndex,activateLayout);
            currentGrayCurveIndexM().setValue(grayCurveIndex);
        } else if (parameterName.contentEquals("CwdGrayCurveIndex")) {
            int grayCurveIndex = getGrayCurveIndexCWD();
            getColorMapAssembly().changeGrayMapIndex(ColorMapTypeDef.ColorMapType.CWD,grayCurveIndex,activateLayout);
            currentGrayCurveIndexCWD().setValue(grayCurveIndex);
        } else if (parameterName.contentEquals("BColorMapIndex")) {
            int BColorMapIndexStr = getColorMapIndexB();
            ColorMapTypeDef.ColorMapType mapType = ColorMapTypeDef.ColorMapType.B;
            Log.d("DeviceManager", "updateBeamFormParametersValue BColorMapIndexStr "+ BColorMapIndexStr);

            // When the active layout is in THI, the B colour-map index is applied to the BTHI map
            // type instead of B.
            if (isModeTHI(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout())) {
                mapType = ColorMapTypeDef.ColorMapType.BTHI;
            }
            getColorMapAssembly().changeColorMapIndex(mapType,BColorMapIndexStr,activateLayout);
            currentColorMapIndexB().setValue(BColorMapIndexStr);
        }else if (parameterName.contentEquals("PwColorMapIndex")) {
            int PwColorMapIndexStr = getColorMapIndexD();
            getColorMapAssembly().changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW,PwColorMapIndexStr,activateLayout);
            currentColorMapIndexD().setValue(PwColorMapIndexStr);
        }else if (parameterName.contentEquals("MColorMapIndex")) {
            int MColorMapIndexStr = getColorMapIndexM();
            getColorMapAssembly().changeColorMapIndex(ColorMapTypeDef.ColorMapType.M,MColorMapIndexStr,activateLayout);
            currentColorMapIndexM().setValue(MColorMapIndexStr);
        }else if (parameterName.contentEquals("CwdColorMapIndex")) {
            int CwdColorMapIndexStr = getColorMapIndexCWD();
            getColorMapAssembly().changeColorMapIndex(ColorMapTypeDef.ColorMapType.CWD,CwdColorMapIndexStr,activateLayout);
            currentColorMapIndexCWD().setValue(CwdColorMapIndexStr);
        }else if (parameterName.contentEquals("SNeedleColorMapIndex")) {
            int CwdColorMapIndexStr = getColorMapIndexSNeedle();
            getColorMapAssembly().changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle,CwdColorMapIndexStr,activateLayout);
            currentColorMapIndexSNeedle().setValue(CwdColorMapIndexStr);
        } else if (parameterName.contentEquals("TGC1")) {
            // Each of the eight TGC notifications updates one slot of the shared puTgc object,
            // republishes the whole object and refreshes the B-line parameters.
            puTgc.tgc1 = getParameterIntValue("getTGC1");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC2")) {
            puTgc.tgc2 = getParameterIntValue("getTGC2");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC3")) {
            puTgc.tgc3 = getParameterIntValue("getTGC3");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC4")) {
            puTgc.tgc4 = getParameterIntValue("getTGC4");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC5")) {
            puTgc.tgc5 = getParameterIntValue("getTGC5");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC6")) {
            puTgc.tgc6 = getParameterIntValue("getTGC6");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC7")) {
            puTgc.tgc7 = getParameterIntValue("getTGC7");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC8")) {
            puTgc.tgc8 = getParameterIntValue("getTGC8");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        } else if (parameterName.contentEquals("FreqIndex")) {
            // FreqIndex refreshes the B frequency display in any scan mode. The mode-specific
            // names below refresh it only in their own mode: 0 for FreqIndexB, 1 for
            // FreqIndexColor, 17 for FreqIndexSNeedle and 2 for FreqIndexDop.
            setFreqForUI("FreqIndex");

        } else if (parameterName.contentEquals("FreqIndexB")) {
            if (getSystemScanMode() == 0) {
                setFreqForUI("FreqIndexB");
            }
        } else if (parameterName.contentEquals("FreqIndexColor")) {
            if (getSystemScanMode() == 1) {
                setFreqForUI("FreqIndexColor");
            }
        } else if (parameterName.contentEquals("FreqIndexSNeedle")) {
            if (getSystemScanMode() == 17) {
                setFreqForUI("FreqIndexSNeedle");
            }
        } else if (parameterName.contentEquals("FreqIndexDop")) {
            if (getSystemScanMode() == 2) {
                setFreqForUI("FreqIndexDop");
            }
        } else if (parameterName.contentEquals("Freeze")) {
            // Freezing stops the data transport. Unfreezing also refreshes FPS, sends the wanted
            // performance mode again if the backend differs, rebuilds the custom gray curves of
            // the active layout and reads MI/TI. Each change is logged into the freeze status
            // list, but only while a probe is connected.
            boolean isFreezed = getParameterBoolValue("getFreeze");

            isFreezedQuick = isFreezed;
            currentProbeIsFreezed().setValue(isFreezed);
            getmDataTransService().setFreeze(isFreezed);

            if (!isFreezed) {
                refreshFPS();

                if (m_PerformanceMode != getPerformanceMode()) {
                    setFrameFrequencyWorkMode(m_PerformanceMode);
                }
                updateSamplePointsForGrayCurveIndex0ForUnfreeze(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout());
                getMitiParas();
            }

            if (isProbeConnected())
                setCurrentProbeStatus(isFreezed);

        } else if (parameterName.contentEquals("FocusPosB") ||
                parameterName.contentEquals("FocusPosM")) {
            // The focus display is refreshed only in scan modes 0 and 4 here; scan modes 1, 2 and
            // 3 use the FocusPosC branch below.
            int scanMode = getSystemScanMode();
            if (scanMode == 0 || scanMode == 4) {
                getMitiParas();
                updateFocuses("FocusPosB");
            }
        } else if (parameterName.contentEquals("FocusPosC")) {
            int systemScanMode = getSystemScanMode();
            if (systemScanMode == 1 || systemScanMode == 3 || systemScanMode == 2) {
                updateFocuses(parameterName);
                getMitiParas();
            }
        } else if (parameterName.contentEquals("FocusNumB") || parameterName.contentEquals("FocusNumC")) {
            getMitiParas();
        } else if (parameterName.contentEquals("ROISteerAngles")) {
            int systemScanMode = getSystemScanMode();
            // In scan mode 0 while live, a change of the steer angle list is ignored; it is
            // applied when frozen or in any other mode.
            if (0 == systemScanMode && !getParameterBoolValue("getFreeze")) {
                return;
            }
            updateROIDegree();
        } else if (parameterName.contentEquals("SteeringAngle")) {
            updateROIDegree();
        } else if (parameterName.contentEquals("ROIChanged")) {
            m_RoiData = getColorROI();
            currentROIData().setValue(m_RoiData);
        } else if (parameterName.contains("SyncMode")) {
            // After a sync mode change, the gain of the new mode is read and published. In mode 0
            // the focus is first pulled back to the shown depth when it lay deeper, and modes 1,
            // 2/3 and 17 also refresh their PRF ranges. Mode values with no branch publish a gain
            // of 0.
            int scanMode = getSystemScanMode();
            double curGain = 0;
            if (scanMode == 0) {
                double gateStartDepth = getFocusPosdeepCM();
                double depthShow = getDepthShowCM();
                if (gateStartDepth > depthShow) {
                    setSetFocusPos((float) depthShow);
                }
                curGain = getParameterIntValue("getGain");
            } else if (scanMode == 1) {
                setSampleRateDop();
                curGain = getParameterIntValue("getGainColor");
            } else if (scanMode == 2 || scanMode == 3) {
                setDSampleRateDop();
                curGain = getParameterIntValue("getGainDop");
            } else if (scanMode == 4) {
                curGain = getParameterIntValue("getMGain");
            }
            else if (scanMode == 17) {
                setSampleRateDopSNeedle();
                curGain = getParameterIntValue("getGainSNeedle");
            }
            puGain.setCurrentGain((int) curGain);
            currentProbeGain().setValue(puGain);
            getMitiParas();
            refreshFPS();
        } else if (parameterName.contentEquals("StopLineColor")) {
            refreshFPS();
        } else if (parameterName.contentEquals("StartLineColor")) {
            refreshFPS();
        } else if (parameterName.contains("ActiveUSBConnectSuccess")) {
            activeProbeForUSBDevice();
        } else if (parameterName.contentEquals("DScanLine")) {
            // getDScanLine returns a DefReturnValue whose int value is published as the Doppler
            // scan line.
            int dScanLineDelta = getDScanLine().getIntValue();
            currentScanLine().setValue(dScanLineDelta);
        } else if (parameterName.contentEquals("CWScanLineDelta")) {
            getCWEn();
        } else if (parameterName.contentEquals("CWMidDepthMMDelta")) {
            getCWEn();
        } else if (parameterName.contentEquals("BaseLine")) {
            int baseValue = getBaseLine().getIntValue();
            // The UI base line mirrors the backend value around 3: raw 2 is shown as 4.
            // setBaseLine sends 6 - value back, so both directions use the same mirror.
            currentBaseLine().setValue(6 - baseValue);
        } else if (parameterName.contentEquals("DopplerStartDepthMM")) {
            float depthDelta = getDopplerStartDepthMM().getFloatValue();
            currentGateStartDepthMMPW().setValue(depthDelta);
            int systemScanMode = getSystemScanMode();
            // In scan mode 1 the colour ROI depends on the Doppler start depth, so the ROI is read
            // again and published.
            if (systemScanMode == 1) {
                m_RoiData = getColorROI();
                currentROIData().setValue(m_RoiData);
            }
        } else if (parameterName.contentEquals("DopplerTheta")) {
            int angle = getDopplerTheta().getIntValue();
            currentAnglePW().setValue(angle);
        } else if (parameterName.contentEquals("DMaxVelCMS")) {
            float velocity = getDMaxVelCMS().getFloatValue();
            currentMaxVelCMSPW().setValue(velocity);
        } else if (parameterName.contentEquals("SampleVolume")) {
            // A new sample volume can move the gate, so the start depth is published again
            // together with the volume list and index.
            currentSupportedSampleVolumes().setValue(getSupportedSampleVolumes());
            currentSampleVolumeIndex().setValue(getCurrentSampleVolumeValueIndex());
            float depthInMM = getDopplerStartDepthMM().getFloatValue();
            currentGateStartDepthMMPW().setValue(depthInMM);
        } else if (parameterName.contentEquals("DVelocity")) {
            currentSupportedDVelocities().setValue(getCurrentDVelocitys());
            currentDVelocityIndex().setValue(getDVelocityIndex());
        } else if (parameterName.contentEquals("MVelocity")) {
            currentSupportedMVelocities().setValue(getMVelocityList());
            currentMVelocityIndex().setValue(getMVelocity());
            refreshFPS();
        } else if (parameterName.contentEquals("WallFilterDop")) {
            int wallFilterValue = getWallFilterDop();
            currentWallFilter().setValue(wallFilterValue);
        } else if (parameterName.contentEquals("PixelRatio")) {
            currentPixelRatio().setValue(getPixelRatio());
        } else if (parameterName.contentEquals("MScanLine")) {
            int MScanLine = getMScanLine();
            currentMScanLine().setValue(MScanLine);
        } else if (parameterName.contentEquals("FreqIndexColorBin")) {
            // nothing to refresh for the color bin frequency
        } else if (parameterName.contentEquals("AcousticPowerB")) {
            // Each of the seven acoustic power parameters reads MI/TI again and publishes the 0 to
            // 100 percentage from getAcousticPower.
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("AcousticPowerBThi")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("AcousticPowerColor")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("AcousticPowerDop")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("AcousticPowerM")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("AcousticPowerMThi")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("AcousticPowerSNeedle")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("IsDopplerScanLineVisible")) {
            boolean bvalue = getIsDopplerScanLineVisibleValue();
            dScanLineVisable().setValue(bvalue);
        } else if (parameterName.contentEquals("IsCWDScanLineVisible")) {
            boolean bvalue = getIsCWDScanLineVisibleValue();
            cwdScanLineVisible().setValue(bvalue);
        } else if (parameterName.contentEquals("IsMLineVisible")) {
            boolean bvalue = getIsMLineVisible();
            mScanLineVisable().setValue(bvalue);
        } else if (parameterName.contentEquals("BSteeringScan")) {
            pubSteeringScan.current = getBSteeringScan();
            currentBSteeringScan().setValue(pubSteeringScan);
        } else if (parameterName.contentEquals("ColorAlphaB")) {
            pusNeedleAlphaB.current = getSNeedleAlphaB();
            currentSNeedleAlphaB().setValue(pusNeedleAlphaB);
        } else if (parameterName.contentEquals("CVLTSNeedle")) {
            pusNeedleSensitivity.current = getSNeedleSensitivity();
            currentSNeedleSensitivity().setValue(pusNeedleSensitivity);
        } else if (parameterName.contentEquals("PRFColor")) {
            setSampleRateDop();
            getMitiParas();
        } else if (parameterName.contentEquals("CFMVelLevel")) {
            setSampleRateDop();
            getMitiParas();
        }  else if (parameterName.contentEquals("PRFSNeedle")) {
            setSampleRateDopSNeedle();
            getMitiParas();
        }  else if (parameterName.contentEquals("DynamicRange")) {
            ControlStub.ControlStubInterface().getBLineDetection().setImageParams();
        } else if (parameterName.contentEquals("THI")) {
            ControlStub.ControlStubInterface().getBLineDetection().setImageParams();
        } else if (parameterName.contentEquals("ProbeId")) {
            updateParaFromProbeID();
        } else if (parameterName.contentEquals("FreqOfB") ||
                parameterName.contentEquals("ContrastOfB")) {

        } else if (parameterName.contentEquals("SampleRateDop")) {
            setSampleRateDop();
            refreshFPS();
        } else if (parameterName.contentEquals("SampleRateDopSNeedle")) {
            setSampleRateDopSNeedle();
            refreshFPS();
        }  else if (parameterName.contentEquals("DSampleRateDop")) {
            setDSampleRateDop();

        }  else if (parameterName.contentEquals("CMaxVelCMS")) {
            // The colour velocity scale is published, marked visible, only in scan modes 1 and 3;
            // in other modes the value is read and not published.
            ColorVelocity colorVelocity = getCurColorVelocity();
            int mode = getSystemScanMode();
            if(mode == 1||mode == 3)
            {
                colorVelocity.setVisible(true);
                colorVelocityInfo().setValue(colorVelocity);
            }

        }  else if (parameterName.contentEquals("PRFDop")) {
            setDSampleRateDop();
            getMitiParas();
        } else if (parameterName.contentEquals("SpectralInvert")) {
            boolean isUpDownFlip = getIsPWUpDownFlipMode();
            currentIsPWUpDownFlipMode().setValue(isUpDownFlip);
        } else if (parameterName.contentEquals("ColorInvertState")) {
            // Colour invert state is read for layout 0 here, not for the active layout.
            this.currentIsColorInvertState().setValue(getIsColorInvertState(0));
        } else if (parameterName.contentEquals("PDMode")) {
            this.currentIsPDMode().setValue(getPDMode(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout()));
        } else if (parameterName.contentEquals("DPDMode")) {
            this.currentIsDPDMode().setValue(getDPDMode(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout()));
        }
        else if (parameterName.contentEquals("Left")) {
            // The published left-right flip is the inverse of the backend Left flag; see
            // getIsBLeftRighFlipMode.
            this.currentIsBLeftRightFlipMode().setValue(getIsBLeftRighFlipMode());
        } else if (parameterName.contentEquals("Up")) {
            this.currentIsBUpDownInvertMode().setValue(getIsBUpDownInvertMode());
        }
        else if (parameterName.contentEquals("MPixelSizeSec")) {
            // pDV gives -1 when the backend value is not a real number, and that -1 is published
            // unchanged.
            double value = pDV("MPixelSizeSec");
            currentMPixelSizeSec().setValue(value);
        } else if (parameterName.contentEquals("NeedleMode")) {
            Log.i("Needle","notify call back NeedleMode = " + getNeedleMode());
            currentIsSupperNeedleMode().setValue(getNeedleMode());

        } else if (parameterName.contentEquals("NeedleAngleIndex")) {
            setSupperNeedleAngleForUI();

        }  else if (parameterName.contentEquals("NeedleGain")) {
            Log.i("Needle","notify call back NeedleGain = " + getNeedleGain());
            currentSupperNeedleGain().setValue(getNeedleGain());

        }
        else if (parameterName.contentEquals("ImageViewIndex")) {
            // While live, a view index change asks the backend for activeLoadFromRaw with value 0;
            // while frozen nothing is sent.
            if (!getIsFreezed())
            {
                Log.d("DeviceManager", "updateBeamFormParametersValue: ImageViewIndexStr ");
                setParameterValue("activeLoadFromRaw",0);
            }
        } else if (parameterName.contentEquals("ImageMode")) {
            // Image-mode observers receive the layout count from the data transport, not the
            // backend ImageMode value.
            currentImageMode().setValue(ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber());
        }
        colorMapAssembly.updateBeamFormParametersValue(parameterName);
    }

    /**
     * Synchronized, so two threads calling it at first use still share one instance. initManager
     * still has to be called separately before the backend-backed methods work.
     */
    public static synchronized DeviceManager getInstance(){

        if(sInstance == null){
            sInstance = new DeviceManager();
        }

        return sInstance;
    }
    /**
     * On first creation the observable is seeded true and changeCurrentProbeFreezeStatus(true)
     * sends setFreeze true to the backend, so the first caller of this accessor also freezes the
     * probe once.
     */
    public PUObservable<Boolean> currentProbeIsFreezed() {
        if(mCurrentProbeIsFreezed == null) {
            mCurrentProbeIsFreezed = new PUObservable<>();
            mCurrentProbeIsFreezed.setValue(true);
            changeCurrentProbeFreezeStatus(true);
        }
        return mCurrentProbeIsFreezed;
    }
    /**
     * Unfreezing does nothing without a connected probe. An unfreeze clears the active layout's
     * load path, asks GL to reset, sends setFreeze through CallModuleProcUnLock, drops the loaded
     * preset info and then refreshes scan mode, ROI angles and ROI. A freeze is a plain setFreeze
     * through setParameterValue.
     */
    public void changeCurrentProbeFreezeStatus(boolean isFreezed) {

        if(!isFreezed && !isProbeConnected())return;
        if(!isFreezed) {

            LoadUtils.clearCurrentLoadPath(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout());

            ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);
            NSDictionary freezeParams = new NSDictionary();
            freezeParams.put("target","setFreeze");
            freezeParams.put("Value",isFreezed);
            MainProcInstance.CallModuleProcUnLock(freezeParams);

            LoadUtils.setPresetInfo(null);
            updateScanMode();
            updateROIDegree();
            m_RoiData = getColorROI();
            currentROIData().setValue(m_RoiData);

        } else
        setParameterValue("setFreeze",isFreezed);
    }
    public PUObservable<PUScanMode> currentScanMode() {
        if(mCurrentScanMode == null) {
            mCurrentScanMode = new PUObservable<>();
            mCurrentScanMode.setValue(puScanMode);
        }
        return mCurrentScanMode;
    }

    /**
     * A null exam mode is treated as an empty name, which matches neither "Phantom" nor
     * "Phantom2".
     */
    public boolean isCurrentPresetPhantom() {

        String Phantom = getCurProbeExamModeForType();
        if(null == Phantom) Phantom = "";

        return Phantom.contentEquals("Phantom") || Phantom.contentEquals("Phantom2");
    }

    // True only for the China SonoEye UI with a phantom preset whose current
    // B frequency name is not empty and does not contain "FHI".
    public boolean isShowBOnBParaTitleChina() {

        boolean b_special = FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
        if(!b_special)return false;

        boolean phantom = isCurrentPresetPhantom();
        if(!phantom)return false;

        List<String> imex_freq_list = getFreqIndexBList();
        if(imex_freq_list == null)return false;

        int f_index = getFreqIndexB();
        // An index at or past the list size returns false before get is called, so a short list
        // does not throw here.
        if(f_index >= imex_freq_list.size()) return false;
        String s = imex_freq_list.get(f_index);

        return !TextUtils.isEmpty(s) && !s.contains("FHI");
    }
    public PUObservable<String> currentProbePresetName() {
        if(mCurrentProbePresetName == null) {
            mCurrentProbePresetName = new PUObservable<>();
            mCurrentProbePresetName.setValue("");
        }
        return mCurrentProbePresetName;
    }
    public PUObservable<List<String>> currentProbeSupportedPresetNames() {
        if(mCurrentProbeSupportedPresetNames == null) {
            mCurrentProbeSupportedPresetNames = new PUObservable<>();
            mCurrentProbeSupportedPresetNames.setValue(new ArrayList<>());
        }
        return mCurrentProbeSupportedPresetNames;
    }


    //ProbeDetail
    @Override
    public void updateProbeParameter(String probeList) {

        // Refreshes homeProbe from the current probe struct. probe_show_name comes from
        // getCurProbeShowName, which prefers the licence model name while live, and probe_name
        // from the struct's showName.
        ProbeStruct curProbe = getCurProbeStruct();
        setProbeStruct(curProbe);

        String  name = getCurProbeShowName();
        String compatitie_type = m_ProbeStruct.showName();
        homeProbe.probe_show_name = name;
        homeProbe.probe_name = compatitie_type;

        currentHomeProbe().setValue(homeProbe);

    }
    /**
     * Unlike the other accessors, this one republishes homeProbe on every call, so reaching the
     * observable through it also notifies its observers.
     */
    public PUObservable<HomeProbe> currentHomeProbe() {
        if(mHomeProbe == null)mHomeProbe = new PUObservable<>();
        mHomeProbe.setValue(homeProbe);
        return mHomeProbe;
    }
    public PUObservable<HomeBufferInfo> currentBufferInfo() {
        if(mHomeBufferInfo == null) {
            mHomeBufferInfo = new PUObservable<>();

            HomeBufferInfo bufferInfo = new HomeBufferInfo();
            mHomeBufferInfo.setValue(bufferInfo);
        }
        return mHomeBufferInfo;
    }
    public PUObservable<PUFrequence> currentPUFrequnce() {
        if(mCurrentPUFreqence == null) {
            mCurrentPUFreqence = new PUObservable<>();
            mCurrentPUFreqence.setValue(puFrequence);
        }
        return mCurrentPUFreqence;
    }

    /**
     * Converts a UI frequency index into the preset's own index with ProbePresetInfo.getFreqIndex;
     * without preset info the index is sent unchanged.
     */
    public void changeFrequenceToIndex(int freq_index) {
        int index = freq_index;

        ProbePresetInfo info = getProbePresetInfo();
        if(info != null) index = info.getFreqIndex(freq_index);

        setParameterValue("setFreqIndex",index);
    }

    /**
     * Never returns null: when the probe parameters hold no probe, a new empty ProbeStruct is
     * returned instead.
     */
    private ProbeStruct getCurProbeStruct() {

        ProbeStruct curProbe = getmProbeParas().getProbePara();
        if(curProbe == null)return new ProbeStruct();

        return curProbe;
    }

    /**
     * Also replaces m_ProbeStruct as a side effect. The lookup uses the probe name and the current
     * exam mode; a missing entry is logged and null is returned, and callers then fall back
     * (getFreqIndexB returns 0, getFreqIndexBList three placeholder names).
     */
    private ProbePresetInfo getProbePresetInfo() {
        ProbeStruct curProbe = getCurProbeStruct();
        setProbeStruct(curProbe);
        String probeName = m_ProbeStruct.name();
        String presetName = getCurProbeExamMode();
        ProbePresetInfo info = PresetManager.getInstance().getProbePresetInfo(probeName, presetName);
        if(info == null) {
            String msg = "getProbePresetInfo() probeName = %s, presetName = %s";
            msg = String.format(Locale.ENGLISH, msg, probeName, presetName);
            LogUtils.i("DeviceManager", msg);
            msg = "getProbePresetInfo() probePresetInfo is null!!!";
            msg = String.format(Locale.ENGLISH, msg);
            LogUtils.e("DeviceManager", msg);
        }
        return info;
    }

    /**
     * Needs m_ProbeStruct to have been set by one of the probe-loading paths.
     */
    public int getProbeID() {
        return m_ProbeStruct.probeId();
    }

    /**
     * Wi-Fi is assumed either when a Wi-Fi probe is connected or when the FPGA version type
     * decoded from the identity packet is 3.
     */
    public boolean isCurrentFPGA_WIFI() {
        if(m_IsWifiConnected) return true;
        return mProbeDeviceInfo.getmFPGAVersionType() == 3;
    }

    public boolean isFPGAWIFIType() {
        return mProbeDeviceInfo.getmFPGAVersionType() == 3;
    }

    /**
     * True only when connected and the type part of the published FPGA version is "7". For example
     * "T7.1.3" gives type "7" and true, while "5.0.2" or an empty version gives false.
     */
    public boolean isMultiArrayProbe() {

        if(!isProbeConnected())return false;
        String version = fpgaVersion().getValue();
        if(TextUtils.isEmpty(version))return false;

        String type = extractTypeFromProbeVersion(version);
        if("7".equals(type))return true;
        return false;
    }

    // A version has three dot-separated parts, e.g. "7.0.7"; a leading "t" or "T"
    // on the first part is stripped to get the type. Any other form gives "".
    private String extractTypeFromProbeVersion(String version) {

        String[] parts = version.split("\\.");
        if(parts.length == 3) {
            String result = parts[0];
            // replace removes every T in the first part, so "T7" and "7T" both give "7"; an
            // upper-case T is looked for before a lower-case t.
            if(result.contains("T")) {
                return result.replace("T","");
            } else if(result.contains("t")) {
                return result.replace("t","");
            }
            return result;
        }

        return "";

    }
    public PUObservable<PUDeep> currentPUDeep() {
        if(mCurrentPUDeep == null ) {
            mCurrentPUDeep = new PUObservable<>();
            mCurrentPUDeep.setValue(puDeep);
        }
        return mCurrentPUDeep;
    }
    /**
     * Negative and unchanged indexes are ignored. Going deeper in trapezoid mode is refused when
     * the steer-angle test fails. After CQYZ is set, the current focus depth is sent again so the
     * backend places the focus against the new depth.
     */
    public void changeDeepToIndex(int index) {
        if(index < 0)return;
        if(puDeep.current_deep_index == index)return;

        // The depth array entry is parsed from its text form, so it must be a whole number, and
        // the index must lie within the array.
        int deep_value = Integer.parseInt(
                ((NSArray)m_ProbeStruct.getDeepsArray()).objectAtIndex(index).toString());

        if(getTrapezoidMode() && index > puDeep.current_deep_index) {

            // Width estimate used for the trapezoid test: deep_value × 0.0048125 × image width,
            // divided by 10 when passed on. Deep value 100 and width 400 give 192.5, passed as
            // depth 19.25 with the probe width in cm as width.
            double width_cm = deep_value * 0.0048125 *
                    ControlStub.ControlStubInterface().getImageParameters().getImageWidth();
            if(!depthSupportTrapezoidalCPDSteer(width_cm/10, getCurrentProbeWidthCM())) {

                return;
            }
        }

        setParameterValue("setCQYZ",deep_value);
        setSetFocusPos(getFocusPosdeepCM());
    }
    /**
     * Half-angle subtended by the width at the given depth, atan(0.5 × width / depth) in degrees,
     * compared with the TrapezoidalCPDSteer parameter. Width 4 and depth 3 give atan(0.667) ≈
     * 33.7°, so a limit of 30 passes and 35 fails.
     */
    public boolean depthSupportTrapezoidalCPDSteer(double depth, float width) {
        double alpha = Math.atan(0.5 * width / depth);
        double angleDegrees = Math.toDegrees(alpha);
        double cmp = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("TrapezoidalCPDSteer").getIntValue();
        return angleDegrees > cmp;
    }
    public void setDepthValue(int depth) {
        setParameterValue("setCQYZ", depth);
    }
    public PUObservable<Float> currentProbeFocus() {
        if(mCurrentProbeFocus == null) {
            mCurrentProbeFocus = new PUObservable<>();
            mCurrentProbeFocus.setValue((float)0.0);
        }
        return mCurrentProbeFocus;
    }
    public void changeFocusTo(float focus) {
        setSetFocusPos(focus);
    }
    /**
     * isDeepProbe halves the value before sending. Scan modes 1 and 3 write FocusPosC; every other
     * mode writes FocusPosB.
     */
    public void setSetFocusPos(float value) {

        float actual_value = value;
        if(isDeepProbe()) actual_value = value / 2;

        int system_scan_mode = getSystemScanMode();
        if(system_scan_mode == 1 || system_scan_mode == 3)
            setParameterValue("setFocusPosC",actual_value);
        else
            setParameterValue("setFocusPosB",actual_value);
    }
    /**
     * Reads the B focus index and writes one step deeper in the units setFocusPosB takes. A normal
     * probe with index 3 sends 0.5 × 4 + 0.5 = 2.5; a deep probe sends (3 + 2) / 2 = 2.5. Unlike
     * setSetFocusPos, this always targets FocusPosB.
     */
    public boolean focusPotisionB_Add() {
        if(isDeepProbe()) {

            float value = (float)(getParameterIntValue("getFocusPosB") + 1 + 1)/2;
            return setParameterValue("setFocusPosB", value);
        } else {

            float value = 0.5f * (float)(getParameterIntValue("getFocusPosB") + 1) + 0.5f;
            return setParameterValue("setFocusPosB", value);
        }
    }
    /**
     * One step shallower: a normal probe with index 3 sends 0.5 × 4 − 0.5 = 1.5, and a deep probe
     * sends (3 + 1 − 1) / 2 = 1.5.
     */
    public boolean focusPositionB_Minus() {

        if(isDeepProbe()) {

            float value = (float)(getParameterIntValue("getFocusPosB") + 1- 1)/2;
            return setParameterValue("setFocusPosB", value);
        } else {

            float value = 0.5f * (float)(getParameterIntValue("getFocusPosB") + 1) - 0.5f;
            return setParameterValue("setFocusPosB", value);
        }
    }
    /**
     * Scan modes 1, 2 and 3 read FocusPosC, the others FocusPosB. A deep probe returns index + 1,
     * other probes half of it: index 3 gives 4 or 2.0. A failed read returns -65535, so the depth
     * becomes -65534 or -32767.
     */
    public float getFocusPosdeepCM() {

        String focus_key;

        int system_scan_mode = getSystemScanMode();
        if(system_scan_mode == 1 || system_scan_mode == 2 || system_scan_mode == 3)
            focus_key = "getFocusPosC";
        else
            focus_key = "getFocusPosB";

        if(isDeepProbe())
            return getParameterIntValue(focus_key) + 1;
        else
            return 0.5f * (float)(getParameterIntValue(focus_key) + 1);
    }

    public float getCurrentProbeWidthCM() {

        return (float)getParameterDoubleValue("getmProbeWidthCM");
    }

    public float getCurrentProbeDepthCM() {

        return (float)getParameterDoubleValue("getmProbeDepthCM");
    }

    /**
     * Scales the maximum wafer angle by the part of the 256-line span in use. Start 0, stop 128
     * and a maximum of 60 give 128 × 60 / 256 = 30; linear probes give 0.
     */
    public double getCurrentProbeRadius() {

        double radius_max = getRadiusMaxRadius();
        double size = (double)(getParameterIntValue("getImageStopLine") - getParameterIntValue("getImageStartLine"));

        return size * radius_max / 256;
    }

    public double getRadiusMaxRadius() {

        if(m_ProbeStruct.isLinear()) {

            return 0.0;
        } else {

             return m_ProbeStruct.getWaferMaxAngle();
        }
    }

    public float getWaferRadius() {

        return m_ProbeStruct.waferRadius();
    }

    /**
     * For curved probes this is the depth of the arc's chord: angle = 128 × waferLength / 2 /
     * radius, then radius × (1 − cos angle). Radius 6 and wafer length 0.03 give angle 0.32 and
     * about 0.30. Linear probes and radii of 0.001 or less give 0.
     */
    public float getDepthStartCM() {

        if(m_ProbeStruct.isLinear())
            return 0.0f;

        double value = m_ProbeStruct.waferRadius();
        double wafer_length = m_ProbeStruct.waferLength();
        if(value > 0.001) {
            double angle = 128f * wafer_length / 2 / value;
            return (float) (value * (1 - Math.cos(angle)));
        }

        return 0.0f;
    }

    /**
     * Only layouts 0 and 1 are looked up; any value above 1 reads layout 0.
     */
    public float getDepthShowCM(int depth) {

        if(depth > 1)
            return ControlStub.ControlStubInterface().getImageParameters().getProbeDepthCM(0);
        else
            return ControlStub.ControlStubInterface().getImageParameters().getProbeDepthCM(depth);
    }

    /**
     * The shown depth is the probe depth minus the curved-probe start offset from getDepthStartCM;
     * linear probes show the full depth.
     */
    public float getDepthShowCM() {
        return (float)getParameterDoubleValue("getmProbeDepthCM") - getDepthStartCM();
    }

    /**
     * A failed read on either line gives -65535, so the width can be far off rather than 0.
     */
    public int getCurrentScanWidth() {
        return getParameterIntValue("getImageStopLine") - getParameterIntValue("getImageStartLine");
    }
    public int getImageScanLineStart() {
        return getParameterIntValue("getImageStartLine");
    }
    public int getImageScanLineStop() {
        return getParameterIntValue("getImageStopLine");
    }
    public PUObservable<PUGain> currentProbeGain() {
        if(mCurrentProbeGain == null) {
            mCurrentProbeGain = new PUObservable<>();
            mCurrentProbeGain.setValue(puGain);
        }
        return mCurrentProbeGain;
    }
    public PUObservable<Boolean> currentIsSupperNeedleMode() {
        if(mCurrentIsSupperNeedleMode == null) {
            mCurrentIsSupperNeedleMode = new PUObservable<>();
            mCurrentIsSupperNeedleMode.setValue(false);
        }
        return mCurrentIsSupperNeedleMode;
    }
    public PUObservable<Integer> currentSupperNeedleGain() {
        if(mCurrentSupperNeedleGain == null) {
            mCurrentSupperNeedleGain = new PUObservable<>();
            mCurrentSupperNeedleGain.setValue(0);
        }
        return mCurrentSupperNeedleGain;
    }
    public PUObservable<PUSuperNeedleAngle> currentSupperNeedleAngle() {
        if(mCurrentSupperNeedleAngle == null) {
            mCurrentSupperNeedleAngle = new PUObservable<>();
            mCurrentSupperNeedleAngle.setValue(mSupperNeedleAngle);
        }
        return mCurrentSupperNeedleAngle;
    }


    public void changeFrameAverageTo(int value) {
        setFrameAverage(value);
    }

    /**
     * Skips the backend call when the value equals the cached gain; the cached value only changes
     * when the Gain notification comes back. It always writes the B-mode Gain parameter, whatever
     * the scan mode.
     */
    public void changeGainToGain(int gain) {
        if(gain == puGain.getCurrentGain())return;

        setParameterValue("setGain", gain);
    }
    public PUObservable<PUTgc> currentProbeTGC() {
        if(mCurrentProbeTGC == null) {
            mCurrentProbeTGC = new PUObservable<>();
            mCurrentProbeTGC.setValue(puTgc);
        }
        return mCurrentProbeTGC;
    }
    /**
     * Refreshes the shared colour PRF model with the SampleRateDop index and its min and max, then
     * republishes it; a failed read of any of them shows as -1.
     */
    private void setSampleRateDop() {
        mPRFValueColor.current = getColorPrfIndex();
        mPRFValueColor.max = getColorPrfIndexMaxValue();
        mPRFValueColor.min = getColorPrfIndexMinValue();
        currentPRFValueColor().setValue(mPRFValueColor);
    }
    private void setSampleRateDopSNeedle() {
        mPRFValueSNeedle.current = getSNeedlePrfIndex();
        mPRFValueSNeedle.max = getSNeedlePrfIndexMaxValue();
        mPRFValueSNeedle.min = getSNeedlePrfIndexMinValue();
        currentPRFValueSNeedle().setValue(mPRFValueSNeedle);
    }
    /**
     * In CW the PW index and limits come from CWDSampleRate instead of DSampleRateDop, as chosen
     * inside the getters.
     */
    private void setDSampleRateDop() {
        mPRFValuePW.current = getPWPrfIndex();
        mPRFValuePW.max = getPWPrfIndexMaxValue();
        mPRFValuePW.min = getPWPrfIndexMinValue();
        currentPRFValuePW().setValue(mPRFValuePW);
    }

    /**
     * On first creation only max and min are filled; current keeps its initial value until
     * setSampleRateDop runs.
     */
    public PUObservable<PUPRFValue> currentPRFValueColor() {
        if(mCurrentPRFValueColor == null) {
            mCurrentPRFValueColor = new PUObservable<>();
            mPRFValueColor.max = getColorPrfIndexMaxValue();
            mPRFValueColor.min = getColorPrfIndexMinValue();

            mCurrentPRFValueColor.setValue(mPRFValueColor);
        }

        return mCurrentPRFValueColor;
    }
    public PUObservable<PUPRFValue> currentPRFValuePW() {
        if(mCurrentPRFValuePW == null) {
            mCurrentPRFValuePW = new PUObservable<>();
            mPRFValuePW.max = getPWPrfIndexMaxValue();
            mPRFValuePW.min = getPWPrfIndexMinValue();
            mCurrentPRFValuePW.setValue(mPRFValuePW);
        }
        return mCurrentPRFValuePW;
    }
    public PUObservable<PUPRFValue> currentPRFValueSNeedle() {
        if(mCurrentPRFValueSNeedle == null) {
            mCurrentPRFValueSNeedle = new PUObservable<>();
            mPRFValueSNeedle.max = getSNeedlePrfIndexMaxValue();
            mPRFValueSNeedle.min = getSNeedlePrfIndexMinValue();

            mCurrentPRFValueSNeedle.setValue(mPRFValueSNeedle);
        }
        return mCurrentPRFValueSNeedle;
    }

    //BlinesData
    @Override
    public void updateImageBLineList(List<Point> list) {
        LogUtils.i("updateImageBLineList", "List " + list.size());
    }

    /**
     * When frozen, B-line detection is stopped, but the info is still published.
     */
    @Override
    public void updateImageDataCallbackInfo(ImageDataCallbackInfo info) {
        if(getParameterBoolValue("getFreeze")) {
            ControlStub.ControlStubInterface().getBLineDetection().setRunStatus(false);
        }
        List<?> pleuralLineUpList = info.getPleuralLineUpList();
        List<?> pleuralLineDownList = info.getPleuralLinedownlist();
        LogUtils.i("updateImageDataCallbackInfo", "getBLine size = " + info.getBLine().size());
        LogUtils.i("updateImageDataCallbackInfo", "lPointListUp size = " + pleuralLineUpList.size());
        LogUtils.i("updateImageDataCallbackInfo", "lPointListDown size = " + pleuralLineDownList.size());
        currentBlinesXMXData().setValue(info);
    }

    //AutoDopplerData
    @Override
    public void updateDopplerCallbackInfo(AutoDopplerCallbackInfo info) {
        // When frozen, auto Doppler detection is stopped and this info is dropped, unlike
        // updateImageDataCallbackInfo, which publishes anyway.
        if(getParameterBoolValue("getFreeze")) {
            ControlStub.ControlStubInterface().getAutoDopplerDetection().setRunStatus(false);
            return;
        }
        currentAutoDopplerData().setValue(info);
    }

    //AutoPrfData
    @Override
    public void updatePrfDetectCallbackInfo(AutoPrfCallBackInfo info) {
        if(getParameterBoolValue("getFreeze")) {
            ControlStub.ControlStubInterface().getAutoDopplerDetection().setRunStatus(false);
            return;
        }
        currentAutoPrfData().setValue(info);
    }
    public PUObservable<String> currentFPS() {
        if(mCurrentFPS == null){ 
            mCurrentFPS = new PUObservable<>();
            mCurrentFPS.setValue("");
        }
        return mCurrentFPS;
    }

    /**
     * The FPS is published as plain decimal text, so 27 becomes "27".
     */
    private void formatCurrentFPS_andSend(int fps) {
        String fps_fmt = String.format(Locale.ENGLISH, "%d", fps);
        currentFPS().setValue(fps_fmt);
    }

    public void updateImage(Bitmap bitmap) {
        LogUtils.i("updateImage", "ByteCount = " + bitmap.getByteCount());
        currentDiffuseBitmap().setValue(bitmap);
    }


    public PUObservable<Integer> currentAcousticPower() {
        if (mCurrentAcousticPower == null)
        {
            mCurrentAcousticPower = new PUObservable<>();
            mCurrentAcousticPower.setValue(0);
        }
        return mCurrentAcousticPower;
    }

    public PUObservable<Integer> currentWallFilter() {
        if (mCurrentWallFilter == null)
        {
            mCurrentWallFilter = new PUObservable<>();
            mCurrentWallFilter.setValue(0);
        }
        return mCurrentWallFilter;
    }

    public PUObservable<Integer> currentPixelRatio()
    {
        if (mCurrentPixelRatio == null)
        {
            mCurrentPixelRatio = new PUObservable<>();
            mCurrentPixelRatio.setValue(0);
        }
        return mCurrentPixelRatio;
    }

    public PUObservable<PUDynamic> currentDynamic() {
        if (mCurrentDynamic == null)
        {
            mCurrentDynamic = new PUObservable<>();
            mCurrentDynamic.setValue(mPUDynamic);
        }
        return mCurrentDynamic;
    }

    /**
     * Sends setDefaultTGC through setParameterValue; initTGC sends the same target but adds
     * isSendControlTable false.
     */
    public void resetTGC(int posIndex)
    {
        String targetStr = "setDefaultTGC";
        setParameterValue(targetStr, posIndex);
    }

    public void initTGC(int posIndex)
    {
        NSDictionary dic = new NSDictionary();
        String targetStr = "setDefaultTGC";
        dic.put("target", targetStr);
        dic.put("Value", posIndex);
        dic.put("isSendControlTable", false);
        MainProcInstance.CallModuleProc(dic);
    }

    /**
     * Positions 1 to 8 map to setTGC1 to setTGC8; any other position sends nothing.
     */
    public void changeTGC(int posIndex, int value)
    {
        switch (posIndex)
        {
            case 1:
                setParameterValue("setTGC1", value);
                break;
            case 2:
                setParameterValue("setTGC2", value);
                break;
            case 3:
                setParameterValue("setTGC3", value);
                break;
            case 4:
                setParameterValue("setTGC4", value);
                break;
            case 5:
                setParameterValue("setTGC5", value);
                break;
            case 6:
                setParameterValue("setTGC6", value);
                break;
            case 7:
                setParameterValue("setTGC7", value);
                break;
            case 8:
                setParameterValue("setTGC8", value);
                break;
        }
    }
    /**
     * Needs m_Mutex, which only initManager creates.
     */
    public boolean getVideoPlayStatus(){
        boolean playStatus = false;
        m_Mutex.lock();
        playStatus = m_VideoPlayStatus;
        m_Mutex.unlock();
        return  playStatus;
    }

    public void setVideoPlayStatus(boolean playStatus){
        m_Mutex.lock();
        m_VideoPlayStatus = playStatus;
        m_Mutex.unlock();
    }

    public void setBufferIndex(float value)
    {

        ControlStub.ControlStubInterface().getImageDataInterface().setCurrentIndex(value);
    }

    /**
     * infoPacketHandler sets this to true when the probe reports the add button. The UI acts on it
     * and calls onHandleProbeButtonAddClickFinished to set it back to false; the minus, P and
     * freeze buttons below work the same way.
     */
    public PUObservable<Boolean> nowNeedHandleProbeButtonAddClick()
    {
        if (mNowNeedHandleProbeButtonAddClick == null)
        {
            mNowNeedHandleProbeButtonAddClick = new PUObservable<>();
            mNowNeedHandleProbeButtonAddClick.setValue(false);
        }
        return mNowNeedHandleProbeButtonAddClick;
    }

    public void onHandleProbeButtonAddClickFinished()
    {
        nowNeedHandleProbeButtonAddClick().setValue(false);
    }

    public PUObservable<Boolean> nowNeedHandleProbeButtonMinusClick()
    {
        if (mNowNeedHandleProbeButtonMinusClick == null)
        {
            mNowNeedHandleProbeButtonMinusClick = new PUObservable<>();
            mNowNeedHandleProbeButtonMinusClick.setValue(false);
        }
        return mNowNeedHandleProbeButtonMinusClick;
    }

    public void onHandleProbeButtonMinusClickFinished()
    {
        nowNeedHandleProbeButtonMinusClick().setValue(false);
    }

    public PUObservable<Boolean> nowNeedHandleProbeButtonPClick()
    {
        if (mNowNeedHandleProbeButtonPClick == null)
        {
            mNowNeedHandleProbeButtonPClick = new PUObservable<>();
            mNowNeedHandleProbeButtonPClick.setValue(false);
        }
        return mNowNeedHandleProbeButtonPClick;
    }

    public void onHandleProbeButtonPClickFinished()
    {
        nowNeedHandleProbeButtonPClick().setValue(false);
    }

    public PUObservable<Boolean> nowNeedHandleProbeButtonFreezeClick()
    {
        if (mNowNeedHandleProbeButtonFreezeClick == null)
        {
            mNowNeedHandleProbeButtonFreezeClick = new PUObservable<>();
            mNowNeedHandleProbeButtonFreezeClick.setValue(false);
        }
        return mNowNeedHandleProbeButtonFreezeClick;
    }

    public void onHandleProbeButtonFreezeClickFinished()
    {
        nowNeedHandleProbeButtonFreezeClick().setValue(false);
    }

    public PUObservable<List<Integer>> currentSupportedROIDegrees()
    {
        if (mCurrentSupportedROIDegrees == null)
        {
            mCurrentSupportedROIDegrees = new PUObservable<>();
            List<Integer> linearRoiList = new ArrayList<>();
            mCurrentSupportedROIDegrees.setValue(linearRoiList);
        }
        return mCurrentSupportedROIDegrees;
    }

    public PUObservable<Integer> currentROIDegreeIndex()
    {
        if (mCurrentROIDegreeIndex == null)
        {
            mCurrentROIDegreeIndex = new PUObservable<>();
            mCurrentROIDegreeIndex.setValue(0);
        }
        return mCurrentROIDegreeIndex;
    }

    public PUObservable<ROIData> currentROIData()
    {
        if (mCurrentROIData == null)
        {
            mCurrentROIData = new PUObservable<>();
            mCurrentROIData.setValue(new ROIData());
        }
        return mCurrentROIData;

    }

    public PUObservable<Integer> currentScanLine()
    {
        if (mCurrentScanLine == null)
        {
            mCurrentScanLine = new PUObservable<>();
            mCurrentScanLine.setValue(0);
        }
        return mCurrentScanLine;
    }

    public PUObservable<Integer> currentBaseLine()
    {
        if (mCurrentBaseLine == null)
        {
            mCurrentBaseLine = new PUObservable<>();
            mCurrentBaseLine.setValue(0);
        }
        return mCurrentBaseLine;
    }

    public PUObservable<Float> currentGateStartDepthMMPW()
    {
        if (mGateStartMMPW == null)
        {
            mGateStartMMPW = new PUObservable<>();
            mGateStartMMPW.setValue(0f);
        }
        return mGateStartMMPW;
    }

    public PUObservable<Integer> currentAnglePW()
    {
        if (mCurrentAnglePW == null)
        {
            mCurrentAnglePW = new PUObservable<>();
            mCurrentAnglePW.setValue(0);
        }
        return mCurrentAnglePW;
    }


    public PUObservable<Boolean> dScanLineVisable()
    {
        if (mDScanLineVisable == null)
        {
            mDScanLineVisable = new PUObservable<>();
            mDScanLineVisable.setValue(false);
        }
        return mDScanLineVisable;
    }

    public PUObservable<Boolean> cwdScanLineVisible()
    {
        if (mCWDScanLineVisible == null)
        {
            mCWDScanLineVisible = new PUObservable<>();
            mCWDScanLineVisible.setValue(false);
        }
        return mCWDScanLineVisible;
    }

    public PUObservable<Boolean> mScanLineVisable()
    {
        if (mMScanLineVisable == null)
        {
            mMScanLineVisable = new PUObservable<>();
            mMScanLineVisable.setValue(false);
        }
        return mMScanLineVisable;
    }

    public PUObservable<PUBSteeringScan> currentBSteeringScan()
    {
        if (mBSteeringScan == null)
        {
            mBSteeringScan = new PUObservable<>();
            mBSteeringScan.setValue(pubSteeringScan);
        }
        return mBSteeringScan;
    }

    public PUObservable<PUSNeedleAlphaB> currentSNeedleAlphaB()
    {
        if (mSNeedleAlphaB == null)
        {
            mSNeedleAlphaB = new PUObservable<>();
            mSNeedleAlphaB.setValue(pusNeedleAlphaB);
        }
        return mSNeedleAlphaB;
    }

    public PUObservable<PUSNeedleSensitivity> currentSNeedleSensitivity()
    {
        if (mSNeedleSensitivity == null)
        {
            mSNeedleSensitivity = new PUObservable<>();
            mSNeedleSensitivity.setValue(pusNeedleSensitivity);
        }
        return mSNeedleSensitivity;
    }
	
    public PUObservable<Float> currentMaxVelCMSPW()
    {
        if (mMaxVelCMSPW == null)
        {
            mMaxVelCMSPW = new PUObservable<>();
            mMaxVelCMSPW.setValue(0f);
        }
        return mMaxVelCMSPW;
    }

    public PUObservable<List<Float>> currentSupportedSampleVolumes()
    {
        if (mSupportedSampleVolumes == null)
        {
            mSupportedSampleVolumes = new PUObservable<>();
            List<Float> linearRoiList = new ArrayList<>();
            mSupportedSampleVolumes.setValue(linearRoiList);
        }
        return mSupportedSampleVolumes;
    }

    public PUObservable<Integer> currentSampleVolumeIndex()
    {
        if (mCurrentSampleVolumeIndex == null)
        {
            mCurrentSampleVolumeIndex = new PUObservable<>();
            mCurrentSampleVolumeIndex.setValue(0);
        }
        return mCurrentSampleVolumeIndex;
    }

    public PUObservable<List<Float>> currentSupportedDVelocities()
    {
        if (mSuppotedDVelocities == null)
        {
            mSuppotedDVelocities = new PUObservable<>();
            List<Float> linearRoiList = new ArrayList<>();
            mSuppotedDVelocities.setValue(linearRoiList);
        }
        return mSuppotedDVelocities;
    }

    public PUObservable<Integer> currentDVelocityIndex()
    {
        if (mCurrentDVelocityIndex == null)
        {
            mCurrentDVelocityIndex = new PUObservable<>();
            mCurrentDVelocityIndex.setValue(0);
        }
        return mCurrentDVelocityIndex;
    }

    public PUObservable<List<Integer>> currentSupportedMVelocities()
    {
        if (mSupportedMVelocities == null)
        {
            mSupportedMVelocities = new PUObservable<>();
            List<Integer> linearRoiList = new ArrayList<>();
            mSupportedMVelocities.setValue(linearRoiList);
        }
        return mSupportedMVelocities;
    }

    public PUObservable<Double> currentMPixelSizeSec()
    {
        if (mPixelSizeSec == null)
        {
            mPixelSizeSec = new PUObservable<>();
            mPixelSizeSec.setValue(1.0);
        }
        return mPixelSizeSec;
    }

    public PUObservable<Integer> currentMVelocityIndex()
    {
        if (mCurrentMVelocityIndex == null)
        {
            mCurrentMVelocityIndex = new PUObservable<>();
            mCurrentMVelocityIndex.setValue(0);
        }
        return mCurrentMVelocityIndex;
    }

    public PUObservable<Integer> currentMScanLine()
    {
        if (mCurrentMScanLine == null)
        {
            mCurrentMScanLine = new PUObservable<>();
            mCurrentMScanLine.setValue(128);
        }
        return mCurrentMScanLine;
    }
	
    /**
     * Seeded from the backend on first creation rather than from a constant, so this first call
     * reaches the backend.
     */
    public PUObservable<Boolean> currentIsBLeftRightFlipMode()
    {
        if (mCurrentIsBLeftRightFlipMode == null)
        {
            mCurrentIsBLeftRightFlipMode = new PUObservable<>();
            mCurrentIsBLeftRightFlipMode.setValue(getIsBLeftRighFlipMode());
        }
        return mCurrentIsBLeftRightFlipMode;
    }
    public PUObservable<Boolean> currentIsBUpDownInvertMode()
    {
        if (mCurrentIsBUpDownInvertMode == null)
        {
            mCurrentIsBUpDownInvertMode = new PUObservable<>();
            mCurrentIsBUpDownInvertMode.setValue(getIsBUpDownInvertMode());
        }
        return mCurrentIsBUpDownInvertMode;
    }

    public PUObservable<Boolean> currentIsPWUpDownFlipMode()
    {
        if (mCurrentISPWUpDownFlipMode == null)
        {
            mCurrentISPWUpDownFlipMode = new PUObservable<>();
            mCurrentISPWUpDownFlipMode.setValue(getIsPWUpDownFlipMode());
        }
        return mCurrentISPWUpDownFlipMode;
    }

    /**
     * Seeded from layout 0, the same layout the ColorInvertState notification uses.
     */
    public PUObservable<Boolean> currentIsColorInvertState()
    {
        if (mCurrentIsColorInvertState == null)
        {
            mCurrentIsColorInvertState = new PUObservable<>();
            mCurrentIsColorInvertState.setValue(getIsColorInvertState(0));
        }
        return mCurrentIsColorInvertState;
    }

    /**
     * Seeded from layout 0, while the PDMode notification later publishes the active layout's
     * value.
     */
    public PUObservable<Boolean> currentIsPDMode()
    {
        if (mCurrentIsPDMode == null)
        {
            mCurrentIsPDMode = new PUObservable<>();
            mCurrentIsPDMode.setValue(getPDMode(0));
        }
        return mCurrentIsPDMode;
    }

    public PUObservable<Boolean> currentIsDPDMode()
    {
        if (mCurrentIsDPDMode == null)
        {
            mCurrentIsDPDMode = new PUObservable<>();
            mCurrentIsDPDMode.setValue(getDPDMode(0));
        }
        return mCurrentIsDPDMode;
    }

    public PUObservable<Integer> currentFrameAverage()
    {
        if (mCurrentFrameAverage == null)
        {
            mCurrentFrameAverage = new PUObservable<>();
            mCurrentFrameAverage.setValue(getFrameAverage());
        }
        return mCurrentFrameAverage;
    }

    public PUObservable<Boolean> currentLineDensity()
    {
        if (mCurrentLineDensity == null)
        {
            mCurrentLineDensity = new PUObservable<>();
            mCurrentLineDensity.setValue(getLineDensity());
        }
        return mCurrentLineDensity;
    }

    public PUObservable<Boolean> currentColorLineDensity()
    {
        if (mCurrentColorLineDensity == null)
        {
            mCurrentColorLineDensity = new PUObservable<>();
            mCurrentColorLineDensity.setValue(getColorLineDensity());
        }
        return mCurrentColorLineDensity;
    }

    public PUObservable<Boolean> currentCompound()
    {
        if (mCurrentCompound == null)
        {
            mCurrentCompound = new PUObservable<>();
            mCurrentCompound.setValue(getCompound());
        }
        return mCurrentCompound;
    }

    public PUObservable<Boolean> currentSRA()
    {
        if (mCurrentSRA == null)
        {
            mCurrentSRA = new PUObservable<>();
            mCurrentSRA.setValue(getSRA());
        }
        return mCurrentSRA;
    }

    public PUObservable<Boolean> currentTrapezoidMode()
    {
        if (mCurrentTrapezoidMode == null)
        {
            mCurrentTrapezoidMode = new PUObservable<>();
            mCurrentTrapezoidMode.setValue(getTrapezoidMode());
        }
        return mCurrentTrapezoidMode;
    }

    public PUObservable<Boolean> currentInspectionMode()
    {
        if (mCurrentInspectionMode == null)
        {
            mCurrentInspectionMode = new PUObservable<>();
            mCurrentInspectionMode.setValue(getInspectionMode());
        }
        return mCurrentInspectionMode;
    }

    public PUObservable<Boolean> currentIsGrayCurveChromaMode()
    {
        if (mCurrentIsGrayCurveChromaMode == null)
        {
            mCurrentIsGrayCurveChromaMode = new PUObservable<>();
            mCurrentIsGrayCurveChromaMode.setValue(false);
        }
        return mCurrentIsGrayCurveChromaMode;
    }

    public PUObservable<Integer> currentColorMapIndexB() {
        if (mColorMapIndexB == null) {
            mColorMapIndexB = new PUObservable<>();
            mColorMapIndexB.setValue(0);
        }
        return mColorMapIndexB;
    }

    public PUObservable<Integer> currentColorMapIndexD() {
        if (mColorMapIndexD == null) {
            mColorMapIndexD = new PUObservable<>();
            mColorMapIndexD.setValue(0);
        }
        return mColorMapIndexD;
    }

    public PUObservable<Integer> currentColorMapIndexM() {
        if (mColorMapIndexM == null) {
            mColorMapIndexM = new PUObservable<>();
            mColorMapIndexM.setValue(0);
        }
        return mColorMapIndexM;
    }

    public PUObservable<Integer> currentColorMapIndexCWD() {
        if (mColorMapIndexCWD == null) {
            mColorMapIndexCWD = new PUObservable<>();
            mColorMapIndexCWD.setValue(0);
        }
        return mColorMapIndexCWD;
    }

    public PUObservable<Integer> currentColorMapIndexSNeedle() {
        if (mColorMapIndexSNeedle == null) {
            mColorMapIndexSNeedle = new PUObservable<>();
            mColorMapIndexSNeedle.setValue(0);
        }
        return mColorMapIndexSNeedle;
    }

    public PUObservable<Integer> currentGrayCurveIndexB() {
        if (mGrayCurveIndexB == null) {
            mGrayCurveIndexB = new PUObservable<>();
            mGrayCurveIndexB.setValue(0);
        }
        return mGrayCurveIndexB;
    }

    public PUObservable<Integer> currentGrayCurveIndexBTHI() {
        if (mGrayCurveIndexBTHI == null) {
            mGrayCurveIndexBTHI = new PUObservable<>();
            mGrayCurveIndexBTHI.setValue(0);
        }
        return mGrayCurveIndexBTHI;
    }

    public PUObservable<Integer> currentGrayCurveIndexD() {
        if (mGrayCurveIndexD == null) {
            mGrayCurveIndexD = new PUObservable<>();
            mGrayCurveIndexD.setValue(0);
        }
        return mGrayCurveIndexD;
    }

    public PUObservable<Integer> currentGrayCurveIndexM() {
        if (mGrayCurveIndexM == null) {
            mGrayCurveIndexM = new PUObservable<>();
            mGrayCurveIndexM.setValue(0);
        }
        return mGrayCurveIndexM;
    }

    public PUObservable<Integer> currentGrayCurveIndexCWD() {
        if (mGrayCurveIndexCWD == null) {
            mGrayCurveIndexCWD = new PUObservable<>();
            mGrayCurveIndexCWD.setValue(0);
        }
        return mGrayCurveIndexCWD;
    }

    /**
     * Created without a value, so observers get nothing until the first callback info arrives.
     */
    public PUObservable<ImageDataCallbackInfo> currentBlinesXMXData()
    {
        if (mBLinesXMXData == null)
        {
            mBLinesXMXData = new PUObservable<>();
        }
        return mBLinesXMXData;
    }

    public PUObservable<AutoDopplerCallbackInfo> currentAutoDopplerData()
    {
        if (mAutoDopplerData == null)
        {
            mAutoDopplerData = new PUObservable<>();
        }
        return mAutoDopplerData;
    }

    public PUObservable<AutoPrfCallBackInfo> currentAutoPrfData() {
        if (mAutoPrfData == null) {
            mAutoPrfData = new PUObservable<>();
        }
        return mAutoPrfData;
    }

    public PUObservable<Bitmap> currentDiffuseBitmap() {
        if (mDiffuseBitmap == null) {
            mDiffuseBitmap = new PUObservable<>();
        }
        return mDiffuseBitmap;
    }

    /**
     * UI index 0 becomes steering index 3, 1 becomes 2, 2 becomes 1 and 3 becomes 0; other values
     * are sent unchanged. Nothing is sent when the index equals the published one.
     */
    public void changeROIDegreeIndex(int index) {
        final int cur_index = currentROIDegreeIndex().getValue();
        if (index != cur_index) {
            // UI index and steering angle index run in reverse order
            int zigzagIndex = index;
            switch (index) {
                case 0:
                    zigzagIndex = 3;
                    break;
                case 1:
                    zigzagIndex = 2;
                    break;
                case 2:
                    zigzagIndex = 1;
                    break;
                case 3:
                    zigzagIndex = 0;
                    break;
            }
            setParameterValue("setSteeringAngle", zigzagIndex);
        }
    }

    /**
     * Seeded from mProbeDeviceInfo. Because resetProbeState calls this during construction,
     * mHWcode is never null after the constructor.
     */
    public PUObservable<Integer> HWcode() {
        if (mHWcode == null) {
            mHWcode = new PUObservable<>();
            mHWcode.setValue(mProbeDeviceInfo.getmHWcode());
        }
        return mHWcode;
    }

    /**
     * Clears the licence state, the FPGA version text and the id without spaces, republishes the
     * hardware code and probe id from mProbeDeviceInfo, and releases the live wave program.
     * mProbeDeviceInfo itself is left as it is.
     */
    public void resetProbeState() {
        fpgaVersion().setValue("");
        HWcode().setValue(mProbeDeviceInfo.getmHWcode());
        probeId().setValue(mProbeDeviceInfo.getmProbeId());
        probeIdNospace = "";
        probeWithLicence = false;
        mLicenceCheckSuccess = false;
        m_IsReceiveInfo = false;
        mReceviceLicence = true;
        mReceviceLicenceBack = true;
        mCheckTimes = mDefaultCheckTime;
        mCheckTimesBack = mCheckTimes;
        mCheck03Result = -1;
        mCheck05Result = -1;
        mFPGAPWType = 0;
        if (m_WaveProgram != null)
            m_WaveProgram.release();
        Licence.getInstance().resetProbeName();
    }

    public PUObservable<Boolean> currentIsProbeExtendLinkMode() {
        if (mCurrentIsProbeExtendLinkMode == null) {
            mCurrentIsProbeExtendLinkMode = new PUObservable<>();
            mCurrentIsProbeExtendLinkMode.setValue(false);
        }
        return mCurrentIsProbeExtendLinkMode;
    }

    public PUObservable<String> probeId() {
        if (mProbeId == null) {
            mProbeId = new PUObservable<>();
            mProbeId.setValue("");
        }
        return mProbeId;
    }

    /**
     * Seeded with a non-zero value, so the first checkTemperatureCycle sees a difference and
     * publishes the real battery reading.
     */
    public PUObservable<Float> temperature() {
        if (mTemperature == null) {
            mTemperature = new PUObservable<>();
            mTemperature.setValue(666.666f);
        }
        return mTemperature;
    }

    public PUObservable<Float> temperatureTestShow() {
        if (mTemperatureTestShow == null) {
            mTemperatureTestShow = new PUObservable<>();
            mTemperatureTestShow.setValue(666.666f);
        }
        return mTemperatureTestShow;
    }

    public PUObservable<String> fpgaVersion() {
        if (mFPGAVersion == null) {
            mFPGAVersion = new PUObservable<>();
            mFPGAVersion.setValue("");
        }
        return mFPGAVersion;
    }

    public PUObservable<String> ecVersion() {
        if (mECVersion == null) {
            mECVersion = new PUObservable<>();
            mECVersion.setValue("");
        }
        return mECVersion;
    }

    public PUObservable<String> debugMessage() {
        if (mDebugMessage == null) {
            mDebugMessage = new PUObservable<String>();
            mDebugMessage.setValue("");
        }
        return mDebugMessage;
    }

    /**
     * 速度
     */
    public PUObservable<ColorVelocity> colorVelocityInfo() {
        if (mColorVelocity == null) {
            mColorVelocity = new PUObservable<ColorVelocity>();
            mColorVelocity.setValue(new ColorVelocity());
        }
        return mColorVelocity;
    }

    /**
     * 是否显示 远程调试信息，false 为不显示
     */
    public void switchRemoteControl(boolean open) {
        NSDictionary dictionary = new NSDictionary();
        dictionary.put("target", "setSendToProbeForDebug");
        dictionary.put("Value", open);
        MainProcInstance.CallModuleProc(dictionary);
    }

    /**
     * Returns false both when the call fails and when the backend reports off; the Value must come
     * back as an NSNumber.
     */
    public boolean getRemoteControlStatus() {
        NSDictionary dictionary = new NSDictionary();
        dictionary.put("target", "getSendToProbeForDebug");
        if (MainProcInstance.CallModuleProc(dictionary)) {
            return ((NSNumber) dictionary.objectForKey("Value")).boolValue();
        } else {
            return false;
        }
    }

    public void changeImageIdlerSeconds(int index) {
        NSDictionary dictionary = new NSDictionary();
        dictionary.put("target", "setSleepTimeForAutoFreeze");
        dictionary.put("Value", index);
        MainProcInstance.CallModuleProc(dictionary);
    }

    public boolean isModeTHI(int modeEX) {
        return ControlStub.ControlStubInterface().getImageParameters().getM_ModeTHI(modeEX);
    }

    /**
     * 探头成像之前需要设定的新图就是灰阶和伪彩索引值
     */
    private void prepareGrayCurveAndColorMap() {
        getColorMapAssembly().onSetSonoParameters();
    }

    public int getGrayCurveIndexB() {
        return getParameterIntValue("getGrayCurveIndexB");
    }

    public int getGrayCurveIndexBTHI() {
        return getParameterIntValue("getGrayCurveIndexBTHI");
    }

    public int getGrayCurveIndexD() {
        return getParameterIntValue("getGrayCurveIndexD");
    }

    public int getGrayCurveIndexM() {
        return getParameterIntValue("getGrayCurveIndexM");
    }

    public int getColorMapIndexB() {
        return getParameterIntValue("getColorMapIndexB");
    }

    public int getColorMapIndexD() {
        return getParameterIntValue("getColorMapIndexD");
    }

    public int getColorMapIndexM() {
        return getParameterIntValue("getColorMapIndexM");
    }

    public int getColorMapIndexSNeedle() {
        return getParameterIntValue("getSNeedleColorMapIndex");
    }

    public void setGrayCurveIndexB(int index) {
        setParameterValue("setGrayCurveIndexB", index);
    }

    public void setGrayCurveIndexBTHI(int index) {
        setParameterValue("setGrayCurveIndexBTHI", index);
    }

    public void setGrayCurveIndexD(int index) {
        setParameterValue("setGrayCurveIndexD", index);
    }

    public void setGrayCurveIndexM(int index) {
        setParameterValue("setGrayCurveIndexM", index);
    }

    public void setColorMapIndexB(int index) {
        setParameterValue("setColorMapIndexB", index);
    }

    public void setColorMapIndexD(int index) {
        setParameterValue("setColorMapIndexD", index);
    }

    public void setColorMapIndexM(int index) {
        setParameterValue("setColorMapIndexM", index);
    }

    public void setColorMapIndexCWD(int index) {
        setParameterValue("setCwdColorMapIndex", index);
    }

    public int getColorMapIndexCWD() {
        return getParameterIntValue("getCwdColorMapIndex");
    }

    public int getGrayCurveIndexCWD() {
        return getParameterIntValue("getCwdGrayCurveIndex");
    }

    public void setGrayCurveIndexCWD(int index) {
        setParameterValue("setCwdGrayCurveIndex", index);
    }

    public void setColorMapIndexSNeedle(int index) {
        setParameterValue("setSNeedleColorMapIndex", index);
    }

    /**
     * Mode 4 uses the M curve, modes 2 and 3 use the CWD curve when CW is on and otherwise the PW
     * curve, and every other mode uses B, or BTHI when the active layout is in THI.
     */
    public int get2DMapIndex() {
        int mode = getSystemScanMode();
        if (mode == 4) {
            return getGrayCurveIndexM();
        } else if (mode == 3 || mode == 2) {
            if (getCWEn()) {
                return getGrayCurveIndexCWD();
            } else {
                return getGrayCurveIndexD();
            }
        } else {
            int layout = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
            if (isModeTHI(layout)) {
                return getGrayCurveIndexBTHI();
            }
            return getGrayCurveIndexB();
        }
    }

    /**
     * Picks colour maps the way get2DMapIndex picks gray curves, with mode 17 using the needle map
     * and no THI variant for B.
     */
    public int getChromaIndex() {
        int mode = getSystemScanMode();
        if (mode == 4) {
            return getColorMapIndexM();
        } else if (mode == 3 || mode == 2) {
            if (getCWEn()) {
                return getColorMapIndexCWD();
            } else {
                return getColorMapIndexD();
            }
        } else if (mode == 17) {
            return getColorMapIndexSNeedle();
        } else {
            return getColorMapIndexB();
        }
    }

    public ColorMapAssembly getColorMapAssembly() {
        if (colorMapAssembly == null) {
            colorMapAssembly = new ColorMapAssembly();
        }
        return colorMapAssembly;
    }

    public ColorMapCalculatorSet getColorMapCalculatorSet() {
        return getColorMapAssembly().getColorMapCalculatorSet();
    }

    /**
     * Runs once per process, guarded by m_Mutex. Order: backend module init, network and USB
     * devices, freeze, remote-control state, parameters without resending TGC, map limits and
     * maps, performance mode, the one-second thread, and last the callback registration, so
     * notifications only arrive once this state exists.
     */
    public void initManager() {
        LogUtils.f("DeviceManager", "initManager begin");
        if (m_Mutex == null) {
            m_Mutex = new Mutex();

            initControlStub();
            LogUtils.f("DeviceManager", "initControlStub");

            createNetworkAndUSBDevice();

            currentProbeIsFreezed().setValue(true);
            boolean remoteState = StorageManager.getInstance().remoteControlMode().getValue();
            switchRemoteControl(remoteState);
            loadParameters(false);
            updateGrayCurveIndexMaxValueAndColorMapIndexMaxValue();
            prepareGrayCurveAndColorMap();
            m_PerformanceMode = CommonSettings.getPerformanceMode();
            setPerformanceMode(m_PerformanceMode);
            new Thread(new listensignalFrames(this)).start();
            ControlStub.ControlStubInterface().setcallback(this);
        }
        LogUtils.f("DeviceManager", "initManager end");
    }

    /**
     * The same as loadParameters(true): TGC defaults are applied through setParameterValue instead
     * of the initTGC path.
     */
    private void loadParameters() {
        loadParameters(true);
    }

    /**
     * Pulls the parameters of the current probe and preset from the backend into the shared models
     * and publishes each. The TGC display is forced to eight values of 128 in 0 to 255 before the
     * backend is told to apply the defaults, so the UI and the backend agree without reading TGC
     * back.
     */
    private void loadParameters(boolean resetTGC) {
        setProbeStruct(getCurProbeStruct());
        setParameterValue("activeLoadFromRaw", 0);
        String curExamMode = getCurProbeExamMode();
        currentProbePresetName().setValue(curExamMode);
        homeProbe.probe_show_name = getCurProbeShowName();
        homeProbe.probe_name = m_ProbeStruct.showName();
        currentHomeProbe().setValue(homeProbe);
        NSArray deepsArray = (NSArray) m_ProbeStruct.getDeepsArray();
        java.util.ArrayList<Float> deeps_supported = new java.util.ArrayList<>();
        for (int i = 0; i < deepsArray.count(); i++) {
            float deep = ((NSNumber) deepsArray.objectAtIndex(i)).floatValue();
            // For that one probe name outside the Phantom preset, the loop stops at the first
            // depth above maxCQYZ, so every later entry is dropped, even a smaller one.
            if (m_ProbeStruct.name().contentEquals("D3C60L-T2") && !(curExamMode.contentEquals("Phantom"))) {
                if (deep > m_ProbeStruct.maxCQYZ()) {
                    break;
                }
            }
            deeps_supported.add(deep);
        }
        puDeep.sorted_deeps_supported = deeps_supported;
        int stepDeep = getParameterIntValue("getCQYZ");
        // -1 when the current CQYZ value is not in the full depth array; the index refers to the
        // full array, not the possibly shortened list.
        puDeep.current_deep_index = deepsArray.indexOfObject(stepDeep);
        currentPUDeep().setValue(puDeep);

        int stepDynamic = getDynamic();
        mPUDynamic.dynamic_current = stepDynamic;
        currentDynamic().setValue(mPUDynamic);

        int stepAverage = getFrameAverage();
        currentFrameAverage().setValue(stepAverage);

        boolean stepLineDensity = getLineDensity();
        currentLineDensity().setValue(stepLineDensity);

        boolean stepColorLineDensity = getColorLineDensity();
        currentColorLineDensity().setValue(stepColorLineDensity);

        boolean stepCompound = getCompound();
        currentCompound().setValue(stepCompound);

        boolean stepTransthoraci = getSRA();
        currentSRA().setValue(stepTransthoraci);

        boolean stepTrapezoid = getTrapezoidMode();
        currentTrapezoidMode().setValue(stepTrapezoid);

        // The gain range is fixed at 0 to 255 here rather than read from the backend.
        puGain.gain_max = 255;
        puGain.gain_min = 0;
        Integer gain = getParameterIntValue("getGain");
        puGain.setCurrentGain(Integer.parseInt(gain.toString()));

        currentProbeGain().setValue(puGain);

        pubSteeringScan.current = getParameterIntValue("getBSteeringScan");
        pubSteeringScan.max = getParameterMaxValue("BSteeringScan");
        currentBSteeringScan().setValue(pubSteeringScan);

        pusNeedleAlphaB.current = getParameterIntValue("getColorAlphaB");
        pusNeedleAlphaB.max = getParameterMaxValue("ColorAlphaB");
        currentSNeedleAlphaB().setValue(pusNeedleAlphaB);

        pusNeedleSensitivity.current = getParameterIntValue("getCVLTSNeedle");
        pusNeedleSensitivity.max = getParameterMaxValue("CVLTSNeedle");
        currentSNeedleSensitivity().setValue(pusNeedleSensitivity);

        puTgc.max = 255;
        puTgc.min = 0;
        puTgc.tgc1 = 128;
        puTgc.tgc2 = 128;
        puTgc.tgc3 = 128;
        puTgc.tgc4 = 128;
        puTgc.tgc5 = 128;
        puTgc.tgc6 = 128;
        puTgc.tgc7 = 128;
        puTgc.tgc8 = 128;
        currentProbeTGC().setValue(puTgc);

        if (resetTGC) {
            resetTGC(128);
        } else {
            initTGC(128);
        }

        updateROIDegree();

        updateFocuses("loadParameters");

        setSupperNeedleAngleForUI();

        Integer supperNeedleGain = getNeedleGain();
        currentSupperNeedleGain().setValue(supperNeedleGain);

        Boolean supperNeedleMode = getNeedleMode();
        currentIsSupperNeedleMode().setValue(supperNeedleMode);
    }

    /**
     * The reply carries the sync mode in Value and the system scan mode in Type, both parsed from
     * text; nothing is published when the call fails.
     */
    private void updateScanMode() {
        NSDictionary dict = new NSDictionary();
        dict.put("target", "getSystemScanMode");
        if (MainProcInstance.CallModuleProc(dict)) {
            puScanMode.syncMode = Integer.parseInt(dict.objectForKey("Value").toString());
            puScanMode.systemScanMode = Integer.parseInt(dict.get("Type").toString());

            currentScanMode().setValue(puScanMode);
        }
    }

    private void updateFocuses(String debugStr) {
        double focusCm = getFocusPosdeepCM();
        ControlStub.ControlStubInterface().sendToDebug(debugStr + " updateFocuses = " + focusCm);
        currentProbeFocus().setValue((float) focusCm);
    }

    /**
     * Publishes the supported steer angles, then the UI index mirrored from the backend steering
     * index.
     */
    private void updateROIDegree() {

        NSArray result = getParameterListValue("getROISteerAngles");
        List<Integer> newSupportedDegree = new ArrayList<Integer>();
        for (int i = 0, length = result.count(); i < length; i++) {
            newSupportedDegree.add(Integer.parseInt(result.objectAtIndex(i).toString()));
        }
        currentSupportedROIDegrees().setValue(newSupportedDegree);

        // steering angle index and UI index run in reverse order
        int zigzagIndex = getParameterIntValue("getSteeringAngle");
        // Mirror of changeROIDegreeIndex: steering 0 shows as 3, 1 as 2, 2 as 1 and 3 as 0; any
        // other value passes through unchanged.
        int index = zigzagIndex;
        switch (index) {
            case 1:
                index = 2;
                break;
            case 0:
                index = 3;
                break;
            case 3:
                index = 0;
                break;
            case 2:
                index = 1;
        }
        currentROIDegreeIndex().setValue(index);
    }

    public int getKeyAddFunction() {
        return probePhysicalButtonSetting.getKeyAddFunction();
    }

    public int getKeyMinusFunction() {
        return probePhysicalButtonSetting.getKeyMinusFunction();
    }

    public int getKeyPFunction() {
        return probePhysicalButtonSetting.getKeyPFunction();
    }

    public int getKeyFreezeFunction() {
        return probePhysicalButtonSetting.getKeyFreezeFunction();
    }

    public void storeKeyAddFunction(int key) {
        probePhysicalButtonSetting.storeKeyAddFunction(key);
    }

    public void storeKeyMinusFunction(int key) {
        probePhysicalButtonSetting.storeKeyMinusFunction(key);
    }

    public void storeKeyPFunction(int key) {
        probePhysicalButtonSetting.storeKeyPFunction(key);
    }

    public void storeKeyFreezeFunction(int key) {
        probePhysicalButtonSetting.storeKeyFreezeFunction(key);
    }

    public String keyFunctionName(Context context, int key) {
        return probePhysicalButtonSetting.keyFunctionName(context, key);
    }

    public List<Integer> getPKFunctions(ProbePhysicalButtonSetting.ButtonType btType) {
        return probePhysicalButtonSetting.getPKFunctions(btType);
    }


    public int getmFPGAPWType() {
        return mFPGAPWType;
    }

    public ProbeDeviceInfo getmProbeDeviceInfo() {
        return mProbeDeviceInfo;
    }

    public String getmLicenceCheckMessage() {
        return mLicenceCheckMessage;
    }

    public boolean IsProbeWithLicence() {
        return probeWithLicence;
    }

    public boolean getIdle() {
        return idle;
    }

    public String getProbeIdNospace() {
        return probeIdNospace;
    }

    public void setUsbConnectStatus(boolean is_connect) {
        m_IsUsbConnected = is_connect;
    }

    public void setWifiConnectStatus(boolean is_connect) {
        m_IsWifiConnected = is_connect;
    }

    public boolean isProbeConnected() {
        return m_IsUsbConnected || m_IsWifiConnected;
    }

    /**
     * 默认 usb 连接方式
     */
    public PUObservable<Boolean> getUSBConnectStateObserver() {
        return getmDataTransService().usbProbeConnected();
    }

    public boolean isUsbProbeConnected() {
        return m_IsUsbConnected;
    }

    public boolean isWifiConnected() {
        return m_IsWifiConnected;
    }

    public void destory() {
        CInterface.Exit();
        LogUtils.d("DeviceManager", "destory: ");
    }

    public ProbeParas getmProbeParas() {
        return ControlStub.ControlStubInterface().getProbeParas();
    }

    public SonoBuffer getmSonoBuffer() {
        return ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer();
    }

    public ProbeWorkState getProbeWorkState() {
        return probeWorkInfo;
    }

    // 公开函数 ========================================================================================


    public String getProbeWorkStateMessage() {
        // One-line English summary, temperatures to one decimal, for example "ecVision:1.2
        // fpgaTemperature:22.1 batteryPower:80 ...".
        return String.format(Locale.ENGLISH, "ecVision:%s fpgaTemperature:%.1f batteryPower:%d batteryTemperature:%.1f batteryVoltage:%d batteryCurrent:%d boardTemperature:%.1f", probeWorkInfo.ecVision, probeWorkInfo.fpgaTemperature, probeWorkInfo.batteryPower, probeWorkInfo.batteryTemperature, probeWorkInfo.batteryVoltage, probeWorkInfo.batteryCurrent, probeWorkInfo.boardTemperature);
    }

    /**
     * 探头下发的信息处理工作
     *
     * @param buff   探头数据
     * @param offset 偏移量
     * @param length 长度
     * @param isWifi 是否wifi
     */
    public void infoPacketHandler(byte[] buff, int offset, int length, boolean isWifi) {

        // FPGA版本的处理 =====================================
        int startIndex = offset + 16;

        // All fields are read relative to startIndex, 16 bytes past offset. Bytes 0, 1 and 2 hold
        // patch, minor and major; the major byte's top bit marks a twin probe and becomes a "T"
        // prefix, so bytes 0x03, 0x01 and 0x87 give "T7.1.3".
        int fpgaPatch = buff[startIndex];
        int fpgaMinor = buff[startIndex + 1];
        int fpgaMajorByte = buff[startIndex + 2];

        boolean twinProbe = (fpgaMajorByte & 0x80) == 0x80;
        // The high nibble of byte 3 is the FPGA version type (3 is treated as Wi-Fi); the low
        // nibble is the hardware code read further down.
        int fpgaVersionType = (buff[startIndex + 3] & 0xF0) >> 4;
        // 清掉最高位的1转成数字
        int i = fpgaMajorByte & 0x7f;
        String version = String.format(Locale.ENGLISH, "%s" + "%d.%d.%d", twinProbe ? "T" : "", i, fpgaMinor, fpgaPatch);
        // Published only when the text changes, so observers are not notified on every packet.
        if (!version.equals(mProbeDeviceInfo.getmFPGAVersion())) {
            mProbeDeviceInfo.setmFPGAVersion(version);
            fpgaVersion().setValue(mProbeDeviceInfo.getmFPGAVersion());
        }

        // 按键响应处理 =======================================
        if (buff[startIndex + 41] == 5) {
            // A value of 5 in byte 41, 42, 43 or 44 raises the freeze, P, minus or add flag. The
            // else-chain reports only the first of them in a packet.
            nowNeedHandleProbeButtonFreezeClick().setValue(true);
        } else if (buff[startIndex + 42] == 5) {
            nowNeedHandleProbeButtonPClick().setValue(true);
        } else if (buff[startIndex + 43] == 5) {
            nowNeedHandleProbeButtonMinusClick().setValue(true);
        } else if (buff[startIndex + 44] == 5) {
            nowNeedHandleProbeButtonAddClick().setValue(true);
        }

        // 温度的代码 ==========================
        int temp = ((buff[startIndex + 7] & 0xff) << 8) + (buff[offset + 16 + 6] & 0xff);
        // EC 版本
        probeWorkInfo.ecVision = (buff[startIndex + 5] & 0xff) + "." + (buff[startIndex + 4] & 0xff);
        // 更新给UI的值
        if (!this.ecVersionStr.contentEquals(probeWorkInfo.ecVision)) {
            this.ecVersionStr = probeWorkInfo.ecVision;
            ecVersion().setValue(probeWorkInfo.ecVision);
        }
        // Bytes 6 (low) and 7 (high) form a raw reading converted as raw × 503.975 / 4096 −
        // 273.15. Raw 2400 gives 295.30 − 273.15 ≈ 22.15.
        probeWorkInfo.fpgaTemperature = ((float) 503.975 * temp) / 4096 - 273.15f;
        // 电池电量百分比
        probeWorkInfo.batteryPower = buff[startIndex + 8] & 0xff;
        //电池温度
        short batteryTempHigh = (short) (buff[startIndex + 11] & 0xff);
        // Bytes 10 (low) and 11 (high) form a signed 16-bit value in tenths: 0x01 0x2C is 300,
        // giving 30.0, and 0xFF 0x9C is −100, giving −10.0.
        short batteryTempLow = (short) (buff[startIndex + 10] & 0xff);
        batteryTempHigh <<= 8;
        short batteryTempRaw = (short) (batteryTempHigh | batteryTempLow);
        // The next fields are also low-byte-first pairs: voltage in 12 and 13 unsigned, current in
        // 14 and 15 cast to a signed short, board temperature in 16 and 17 unsigned. Only a
        // positive current marks the probe as charging.
        probeWorkInfo.batteryTemperature = batteryTempRaw / 10.0f;
        // 电池电压
        probeWorkInfo.batteryVoltage = ((buff[startIndex + 13] & 0xff) << 8) + (buff[startIndex + 12] & 0xff);
        // 电池电流
        probeWorkInfo.batteryCurrent = (short) (((buff[startIndex + 15] & 0xff) << 8) + (buff[startIndex + 14] & 0xff));
        // 主板温度
        probeWorkInfo.boardTemperature = ((buff[startIndex + 17] & 0xff) << 8) + (buff[startIndex + 16] & 0xff);

        // 充电状态（电流大于0为充电）
        homeProbe.probe_charging = probeWorkInfo.batteryCurrent > 0;
        // 电池检测
        probeBatteryCheck(probeWorkInfo);

        // 硬件版本号 ====================================================================================================
        if (mProbeDeviceInfo.getmHWcode() == 0) {
            // The hardware code is taken from the low nibble of byte 3 only while the stored code
            // is 0, so the first packet with a non-zero code fixes it for the session.
            int i1 = 15 & buff[startIndex + 3];
            mProbeDeviceInfo.setmHWcode(i1);
            HWcode().setValue(mProbeDeviceInfo.getmHWcode());
            String s = "HW code:" + (15 & buff[startIndex + 3]);
            LogUtils.f("DeviceManager", s);
        }

        // 探头是否息屏 ===================================================================================================
        idle = buff[startIndex + 45] == 0;
        // 还没有读到探头DNA ==========================================================================================
        if (mProbeDeviceInfo.getmProbeId().isEmpty()) {
            // Identity is read once, when no id is stored and byte 18 is 1. The version type picks
            // the Wi-Fi or default line point count, byte 31 of 0x81 sets mFPGAPWType, and the 12
            // bytes from 19 become the id. The ActiveUSBConnectSuccess notification then makes
            // updateBeamFormParametersValue activate the USB probe.
            if (buff[startIndex + 18] == 1) {
                mProbeDeviceInfo.setmFPGAVersionType(fpgaVersionType);
                if (isFPGAWIFIType()) {
                    ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().setM_linePointCount(SonoBuffers.m_wifiLinePointCount);
                } else {
                    ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().setM_linePointCount(SonoBuffers.m_defaultLinePointCount);
                }
                if ((buff[startIndex + 31] & 0xFF) == 0x81) {
                    mFPGAPWType = 1;
                }
                byte[] bufferTemp = new byte[12];
                System.arraycopy(buff, startIndex + 19, bufferTemp, 0, 12);
                mProbeDeviceInfo.setmProbeId(TypeCastUtil.byte2HexStr(bufferTemp, 12));
                probeIdNospace = TypeCastUtil.byte2HexStrNospace(bufferTemp, 12);
                probeId().setValue(mProbeDeviceInfo.getmProbeId());
                LogUtils.f("infoPacketHandler", "DNA 数据: " + mProbeDeviceInfo.getmProbeId());
                ControlStub.ControlStubInterface().getBeamFormerParameters().notifyOutSideKeyChanged("ActiveUSBConnectSuccess");
            }
        }

        // licance 验证 =======================================================================================
        if (!mProbeDeviceInfo.getmProbeId().isEmpty()) {
            // A main-area request (0x55) goes out while main retries remain, the main area has no
            // result and the last backup request was answered. A backup request (0x33) needs the
            // last main request answered and backup retries left. Each request clears both reply
            // flags and records its send time.
            if (mReceviceLicenceBack && mCheck03Result == -1) {
                if (mCheckTimes > 0) { // 验证条件
                    LogUtils.d("test11", "check 192");
                    Licence.getInstance().sendCheckingCommand(0x55);
                    mCheckTimes--;
                    mReceviceLicence = false;
                    mReceviceLicenceBack = false;
                    mStartCheckTime = System.currentTimeMillis();
                }
            }
            if (mReceviceLicence && mCheck05Result == -1 && mCheckTimesBack > 0) {
                LogUtils.d("test11", "check 193");
                Licence.getInstance().sendCheckingCommand(0x33);
                mCheckTimesBack--;
                mReceviceLicence = false;
                mReceviceLicenceBack = false;
                mStartCheckBackTime = System.currentTimeMillis();
            }

            // 主区licence ============================================================
            if (buff[startIndex + 39] == 0x03) {
                // Byte 39 of 0x03 is the main area's reply, with its block at startIndex + 64. A
                // valid block (result 1) stops main retries and is kept. An invalid block, when
                // the backup area is already valid, is overwritten by sending the backup block
                // with 0xC0.
                mReceviceLicence = true;
                probeWithLicence = true;
                LogUtils.d("test11", " 192  ");
                int ret = Licence.getInstance().checkValidLicenceInfo(buff, startIndex + 64);
                mCheck03Result = ret;
                if (ret == 1) {
                    LogUtils.d("test11", " 192 ok " + mCheck03Result);
                    mCheckTimes = 0;
                    System.arraycopy(buff, startIndex + 64, mLicenceBuffer03Back, 0, 256);
                    mIsLicenceBack = true;
                } else if (mCheck05Result == 1) {
                    mCheckTimes = 0;
                    mLicenceCheckMessage = "192 backuping";
                    LogUtils.d("test11", "192 backuping");
                    Licence.getInstance().sendUpdatedDataForBack(mLicenceBuffer05Back, 0xC0);
                }
            } else if (!probeWithLicence) {
                // When no reply has come from either area and main retries are used up, the
                // main-area error is published.
                if (mCheckTimes == 0) {
                    Licence.getInstance().getProbeValid().setValue(LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_MainError);
                    LogUtils.f("infoPacketHandler", "licence 主区未应答 ");
                }
            }
            // Once the main block is valid, it is copied to the backup area with 0xC1. Setting
            // mCheck05Result to 1 first means this copy is sent once and no further backup
            // requests follow.
            if (mCheck03Result == 1 && mCheck05Result != 1) {
                mLicenceCheckMessage = "193 backuping";
                mCheck05Result = 1;
                LogUtils.d("test11", "193 backuping");
                Licence.getInstance().sendUpdatedDataForBack(mLicenceBuffer03Back, 0xC1);
            }
            // 备区licence ============================================================
            if (buff[startIndex + 39] == 0x05) {
                // Byte 39 of 0x05 is the backup area's reply; a valid block ends backup retries
                // and is kept in mLicenceBuffer05Back.
                mReceviceLicenceBack = true;
                probeWithLicence = true;
                LogUtils.d("test11", " 193  ");
                int ret = Licence.getInstance().checkValidLicenceInfo(buff, startIndex + 64);
                mCheck05Result = ret;
                if (ret == 1) {
                    LogUtils.d("test11", " 193 ok " + mCheck05Result);
                    mCheckTimesBack = 0;
                    System.arraycopy(buff, startIndex + 64, mLicenceBuffer05Back, 0, 256);
                    mIsLicenceBack = true;
                }
            } else if (System.currentTimeMillis() > (mStartCheckBackTime + 50) && mCheckTimes < mDefaultCheckTime && mCheckTimes > 0) {
                // With no backup reply, once more than 50 ms have passed since the last backup
                // request and main retries are partly used, the backup reply flag is set anyway.
                // The next packet can then send another main request, so retries continue without
                // replies.
                mReceviceLicenceBack = true;
                mStartCheckBackTime = System.currentTimeMillis();
            } else if (!probeWithLicence) {
                // Otherwise, with no licence reply at all and the backup budget spent, the
                // backup-area error is published.
                if (mCheckTimesBack == 0) {
                    Licence.getInstance().getProbeValid().setValue(LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_BackupError);
                    LogUtils.f("infoPacketHandler", "licence 备份区未应答 ");
                }
            }
        } else if (!m_IsReceiveInfo) {
            // With no probe id yet and no broadcast sent, the raw id bytes are logged and the
            // probe is reported connected straight away, skipping the licence steps above.
            byte[] bufferTemp = new byte[12];
            System.arraycopy(buff, startIndex + 19, bufferTemp, 0, 12);
            String s = "error DNA 数据: " + TypeCastUtil.byte2HexStr(bufferTemp, 12);
            LogUtils.f("infoPacketHandler", s);
            sendConnectBroadcast(isWifi);
        }

        // 几种情况 ============================================================
        if (mCheckTimes == 0) {
            // Final decision once main retries are over. The first valid block, main before
            // backup, has its time validity checked once. A valid licence that fails the time
            // check sends the unsupported broadcast; any other case, including no valid block,
            // sends the connect broadcast, once per session.
            boolean checkValidTime = false;
            if (mCheck03Result == 1) {
                if (!mLicenceCheckSuccess) {
                    LogUtils.d("test11", " mLicenceCheckSuccess ");
                    mLicenceCheckSuccess = true;
                    checkValidTime = Licence.getInstance().checkProbeValidTime(mLicenceBuffer03Back, 0);
                }
            } else if (mCheck05Result == 1) {
                if (!mLicenceCheckSuccess) {
                    LogUtils.d("test11", " mLicenceCheckSuccess ");
                    mLicenceCheckSuccess = true;
                    checkValidTime = Licence.getInstance().checkProbeValidTime(mLicenceBuffer05Back, 0);
                }
            }
            if (!m_IsReceiveInfo) {
                if (mLicenceCheckSuccess && !checkValidTime) {
                    LogUtils.f("infoPacketHandler", "release版本，插入符合licence规则 但 当前app的licence列表中不支持该型号的探头 ");
                    sendUnsupportBroadcast();
                } else {
                    LogUtils.f("infoPacketHandler", "licence 认证通过 ");
                    sendConnectBroadcast(isWifi);
                }
            }
        }
        // 超时 ============================================================
        if (mCheckTimes == 0 && (System.currentTimeMillis() > (mStartCheckTime + 1000)) && !probeWithLicence && !m_IsReceiveInfo) {
            // Timeout path: main retries spent, more than 1000 ms since the last main request, no
            // reply from either area and no broadcast yet, so the probe is reported connected.
            LogUtils.f("infoPacketHandler", "error licence 认证超时 ");
            sendConnectBroadcast(isWifi);
        }

        // OTA数据 ===========================================
        getmDataTransService().OnUpgradeDataReceived(buff, offset, length);
    }


    /**
     * Sends the unsupported broadcast at most once per session and sets the same latch the connect
     * broadcast uses, so no connect broadcast follows from infoPacketHandler.
     */
    private void sendUnsupportBroadcast() {
        if (!m_IsReceiveInfo) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.pu.probe.unsupport");
            BaseApplication.getContext().sendBroadcast(intent);
            m_IsReceiveInfo = true;
        }
    }

    /**
     * Announces the link type, marks the transport and the matching USB or Wi-Fi flag as
     * connected, and passes the licence probe version id to the beamformer parameters. It sets
     * m_IsReceiveInfo but does not check it, so each caller checks it first.
     */
    private void sendConnectBroadcast(boolean isWifi) {
        Intent intent = new Intent();
        if (isWifi) {
            intent.setAction("android.intent.action.pu.wificonnected");
        } else {
            intent.setAction("android.intent.action.pu.usbconnected");
        }
        BaseApplication.getContext().sendBroadcast(intent);

        if (isWifi) {
            ControlStub.ControlStubInterface().getDataTransInterface().setWiFiProbeConnected(true);
            m_IsWifiConnected = true;
        } else {
            ControlStub.ControlStubInterface().getDataTransInterface().getmDataTransService().usbProbeConnected().setValue(true);
            m_IsUsbConnected = true;
        }

        int probeVersionID = Licence.getInstance().getProbeVersionID();
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("ProbeVersionID", probeVersionID);
        m_IsReceiveInfo = true;
    }

    /**
     * Only switches CW off; the connection flags are changed elsewhere.
     */
    public void onDisconnect() {
        setCWEn(false);
    }

    public DataTransService getmDataTransService() {
        return ControlStub.ControlStubInterface().getDataTransInterface().getmDataTransService();
    }

    /**
     * Sends any procedure name directly, without the set, act or upd prefix check that
     * setParameterValue applies.
     */
    public boolean setBeamformParameter(String strPrcName, Object objValue) {
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", strPrcName);
        objNSDictionary.put("Value", objValue);
        return MainProcInstance.CallModuleProc(objNSDictionary);
    }

    public void setOnTemperatureDialogListener(OnTemperatureDialogListener listener) {
        temperatureDialogListener = listener;
    }

    public boolean isButtonToTurnOffProbe() {
        return mButtonToTurnOffProbe;
    }

    public void setButtonToTurnOffProbe(boolean buttonToTurnOffProbe) {
        mButtonToTurnOffProbe = buttonToTurnOffProbe;
    }

    // 先调用 private void checkTemperatureCycle() ---> checkTemperatureFunc ---> checkTemperature
    private void checkTemperatureCycle() {
        // 如果温度和探头温度不一致，则通知温度变化
        if (temperature().getValue() != getProbeWorkState().batteryTemperature) {
            // Called once a second from the background thread. The battery temperature is
            // published when it changes and checked while a battery probe is connected or testing
            // is on. It is forced to 0 once no battery probe is connected, and the test display is
            // reset when testing is off. A pending button power-off request is served last.
            temperature().setValue(getProbeWorkState().batteryTemperature);
        }

        if (isNeedCheckTemperature() || isTestTemperature()) {
            checkTemperatureFunc(getProbeWorkState().batteryTemperature);
        }
        if (!isNeedCheckTemperature() && temperature().getValue() != 0) {
            getProbeWorkState().batteryTemperature = 0;
            temperature().setValue(getProbeWorkState().batteryTemperature);

        }
        if (!isTestTemperature() && temperatureTestShow().getValue() != 0) {
            tem = 0;
            temperatureTestShow().setValue(tem);
        }
        //判断按键是否关机
        if (isButtonToTurnOffProbe()) {
            setButtonToTurnOffProbe(false);
            turnOffProbe();
        }
    }

    private boolean isTestTemperature() {
        return StorageManager.getInstance().testTemperatureSwitch().getValue();
    }

    /**
     * Test mode shows the reading 30 higher. Because it writes the field that checkTemperatureFunc
     * tests next, the warning also fires 30 lower: a real 30 becomes 60, which is above the 59.5
     * limit.
     */
    private void testTemperature(float tem) {
        this.tem = tem + 30;
        temperatureTestShow().setValue(this.tem);
    }

    /**
     * Turns the probe off and calls onDialog only when the reading passes the range check of
     * checkTemperature and checkTemperatureWarning has counted two checks over 59.5 in a row.
     */
    private void checkTemperatureFunc(float temperature) {
        tem = temperature;
        if (isTestTemperature()) {
            testTemperature(tem);
        }
        if (checkTemperature(tem) && checkTemperatureWarning(tem)) {
            turnOffProbe();
            if (temperatureDialogListener != null)
                temperatureDialogListener.onDialog(tem);
        }
    }

    /**
     * 是否需要检查温度
     *
     * @return 结果
     */
    private boolean isNeedCheckTemperature() {
        return (m_IsWifiConnected || m_IsUsbConnected) && homeProbe.have_battery;
    }

    /**
     * 检查温度是否过高
     *
     * @param temp 温度
     * @return 结果
     */
    private boolean checkTemperatureWarning(float temp) {
        // At one call a second, readings 60 and 61 return true on the second call and reset the
        // count; 60, 50, 60 never trigger, because the 50 resets it. temperatureTimerFlag only
        // carries the result within this call.
        boolean ret = false;
        if (temp > 59.5) {
            mTimerBatteryTemperatureCount++;
        } else {
            mTimerBatteryTemperatureCount = 0;
        }
        if (mTimerBatteryTemperatureCount >= 2) {
            mTimerBatteryTemperatureCount = 0;
            temperatureTimerFlag = true;
        } else {
            temperatureTimerFlag = false;
        }
        if (temperatureTimerFlag) {
            temperatureTimerFlag = false;
            ret = true;
        }
        return ret;
    }

    /**
     * 检查电池
     *
     * @param workState 电池类
     */
    private void probeBatteryCheck(ProbeWorkState workState) {
        // 动作电池供电
        ProbeBatteryManager.getInstance().batterySupply();
        // batterySupply runs for every packet. The level, charging state and temperature reach
        // ProbeBatteryManager only when the work state reports a battery, and homeProbe is
        // republished in both cases.
        homeProbe.probe_battery = workState.batteryPower;
        // 维护探头当前电源状态
        if (workState.haveBattery()) {
            // 有电池
            homeProbe.have_battery = true;
            ProbeBatteryManager.getInstance().updateBattery(homeProbe.probe_battery, homeProbe.probe_charging, workState.batteryTemperature);
        } else {
            // 无电池
            homeProbe.have_battery = false;
        }
        // 通知UI
        currentHomeProbe().setValue(homeProbe);
    }

    /**
     * Only names starting with "get" are sent; a wrong prefix or a failed call returns -65535,
     * which callers then use as a value. The reply is parsed from its text, so a non-integer Value
     * throws NumberFormatException, and a name shorter than three characters makes substring
     * throw.
     */
    private int getParameterIntValue(String strPrcName) {
        int result = -65535;
        if (strPrcName.substring(0, 3).contentEquals("get")) {

            NSDictionary objNSDictionary = new NSDictionary();
            objNSDictionary.put("target", strPrcName);
            if (MainProcInstance.CallModuleProc(objNSDictionary)) {
                result = Integer.parseInt(objNSDictionary.objectForKey("Value").toString());
            } else {
                LogUtils.e("ERRORParameterValue", "MainProcInstance.CallModuleProc(objNSDictionary)");
            }
        } else {
            LogUtils.e("ERRORParameterValue", "!strPrcName.contentEquals(get)" + strPrcName);
        }
        return result;
    }

    /**
     * Same rules as getParameterIntValue, with -65535.0 on failure and the reply parsed as a
     * double.
     */
    private double getParameterDoubleValue(String strPrcName) {
        double doubleResult = -65535;
        if (strPrcName.substring(0, 3).contentEquals("get")) {
            NSDictionary objNSDictionary = new NSDictionary();
            objNSDictionary.put("target", strPrcName);
            if (MainProcInstance.CallModuleProc(objNSDictionary)) {
                doubleResult = Double.parseDouble(objNSDictionary.objectForKey("Value").toString());
            } else {
                LogUtils.e("ERRORParameterValue", "getParameterDoubleValue MainProcInstance.CallModuleProc(objNSDictionary)" + strPrcName);
            }
        } else {
            LogUtils.e("ERRORParameterValue", "!strPrcName.contentEquals(get)" + strPrcName);
        }
        return doubleResult;
    }

    /**
     * Reads Value three ways: text matching baseDefine.PatternNumber is true only for 1, the text
     * true or false is parsed, and anything else is cast to NSNumber. Every failure gives false,
     * so false cannot be told apart from an error.
     */
    private boolean getParameterBoolValue(String strPrcName) {
        boolean boolResult = false;
        String str = strPrcName.substring(0, 3);
        if (str.contentEquals("get")) {
            NSDictionary objNSDictionary = new NSDictionary();
            objNSDictionary.put("target", strPrcName);
            if (MainProcInstance.CallModuleProc(objNSDictionary)) {
                String strValue = objNSDictionary.get("Value").toString();
                if (baseDefine.PatternNumber.matcher(strValue).matches()) {
                    boolResult = Integer.parseInt(strValue) == 1;
                } else if (strValue.contentEquals("false") || strValue.contentEquals("true")) {
                    boolResult = Boolean.parseBoolean(strValue);
                } else if (objNSDictionary.containsKey("Value")) {
                    NSNumber objNumeric = (NSNumber) objNSDictionary.get("Value");
                    boolResult = objNumeric.boolValue();
                }
            } else {
                LogUtils.e("ERRORParameterValue", "getParameterBoolValue MainProcInstance.CallModuleProc(objNSDictionary)" + strPrcName);
            }
        } else {
            LogUtils.e("ERRORParameterValue", "!strPrcName.contentEquals(get)" + strPrcName + " " + str);
        }
        return boolResult;
    }

    /**
     * Returns the reply's List entry, or null on a wrong prefix or a failed call.
     */
    private NSArray getParameterListValue(String strPrcName) {
        NSArray objResultNSArray = null;
        String str = strPrcName.substring(0, 3);
        boolean getResult = str.contentEquals("get");
        if (getResult) {
            NSDictionary objNSDictionary = new NSDictionary();
            objNSDictionary.put("target", strPrcName);
            if (MainProcInstance.CallModuleProc(objNSDictionary)) {
                objResultNSArray = (NSArray) objNSDictionary.get("List");
            } else {
                LogUtils.e("ERRORParameterValue", "MainProcInstance.CallModuleProc(objNSDictionary)" + strPrcName);
            }
        } else {
            LogUtils.e("ERRORParameterValue", "!strPrcName.contentEquals(get)" + strPrcName + " " + str);
        }
        return objResultNSArray;
    }


    public enum InfoType {
        DEBUG,
        ERROR
    }


    /**
     * Copies whichever reply keys are present into a new DefReturnValue. No prefix check is made,
     * and a failed call returns an empty object, so this method never returns null.
     */
    public DefReturnValue getParameterValue(String strPrcName)
    {
        DefReturnValue objParameterValue = new DefReturnValue();
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", strPrcName);
        if (MainProcInstance.CallModuleProc(objNSDictionary) )
        {
            if(objNSDictionary.containsKey("Value")){
                objParameterValue.setValue(objNSDictionary.get("Value"));
            }
            if(objNSDictionary.containsKey("result")){
                objParameterValue.setResult(objNSDictionary.get("result").toString());
            }
            if(objNSDictionary.containsKey("Min")){
                objParameterValue.setMin(((NSNumber)objNSDictionary.get("Min")).intValue());
            }
            if(objNSDictionary.containsKey("Max")){
                objParameterValue.setMax(((NSNumber)objNSDictionary.get("Max")).intValue());
            }
            if(objNSDictionary.containsKey("Step")){
                objParameterValue.setStep(((NSNumber)objNSDictionary.get("Step")).intValue());
            }
            if(objNSDictionary.containsKey("List")){
                objParameterValue.setList(((NSArray) objNSDictionary.get("List")).getArray());
            }
            if(objNSDictionary.containsKey("CalculatorValue")){
                objParameterValue.setCalculatorValue(objNSDictionary.get("CalculatorValue"));
            }
            if(objNSDictionary.containsKey("RealData")){
                objParameterValue.setRealData(objNSDictionary.get("RealData"));
            }
        }
        return objParameterValue;
    }

    private boolean setParameterValue(String strPrcName, Object Value)
    {
        return setParameterValue(strPrcName, Value, true);
    }

    /**
     * Accepts names starting with set, act or upd and returns true only when the backend call
     * succeeds; other names are logged and return false.
     */
    private boolean setParameterValue(String   strPrcName, Object Value, boolean bResult)
    {
        boolean bRet = false;
        String sub = strPrcName.substring(0,3);
        if (sub.contentEquals("set") || sub.contentEquals("act")||sub.contentEquals("upd")) {
            NSDictionary objNSDictionary = new NSDictionary();
            objNSDictionary.put("target", strPrcName);
            objNSDictionary.put("Value", Value);
            if (MainProcInstance.CallModuleProc(objNSDictionary) ) {
                bRet = true;
            }
            else
            {
                LogUtils.e("ERRORParameterValue","setParameterValue MainProcInstance.CallModuleProc(objNSDictionary)" +strPrcName);
            }

        }
        else
        {
            LogUtils.e("ERRORParameterValue","!strPrcName.contentEquals(get)" +strPrcName);
        }
        return bRet;
    }



    public void updateTheProbeControltable(){
        setParameterValue("updateTheProbeControltable", 0);

    }


    public void setAIOControl(){

        setParameterValue("setAIOControl", 0);
        getColorMapAssembly().updateActiveColorMapIndex();
    }

    public void resetDScanAndDopTop(ROIData roiData){
        int nRoiTopLine = roiData.getRoiMidLine() - roiData.getRoiHalfLines();
        int nRoiBottomLine = roiData.getRoiHalfLines() + roiData.getRoiMidLine();
        int nDScanCenterValue = getDScanLine().getIntValue();
        if(nRoiTopLine > nDScanCenterValue){
            setDScanLine(nRoiTopLine);
        }
        if(nRoiBottomLine < nDScanCenterValue){
            setDScanLine(nRoiBottomLine);
        }
        double dRoiTopDepth = roiData.getRoiMidDepthMM() - roiData.getRoiHalfDepthMM();
        double dRoiBottomDepth = roiData.getRoiMidDepthMM() + roiData.getRoiHalfDepthMM();
        double dTopValue = getDopplerStartDepthMM().getFloatValue();
        int currentSampleVolumeValueIndex = getCurrentSampleVolumeValueIndex();
        double dSVSpanValue = (currentSampleVolumeValueIndex+1)*1.0f;
        if(dRoiTopDepth > dTopValue){
            setDopplerStartDepthMM(dRoiTopDepth);
        }
        if(dRoiBottomDepth < dTopValue + dSVSpanValue){
            setDopplerStartDepthMM(dRoiBottomDepth - 6);
        }

    }

    /**
     * Sends the four ROI fields. When isCurrent is set, the ROI is read back and published whether
     * or not the send succeeded, so observers see the backend's own values.
     */
    public boolean setColorROI(ROIData roiData,boolean isCurrent){
        boolean bResult = true;
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", "setColorROI");
        objNSDictionary.put("RoiMidLine", roiData.getRoiMidLine());
        objNSDictionary.put("RoiHalfLines", roiData.getRoiHalfLines());
        objNSDictionary.put("RoiMidDepthMM", roiData.getRoiMidDepthMM());
        objNSDictionary.put("RoiHalfDepthMM", roiData.getRoiHalfDepthMM());
        if (MainProcInstance.CallModuleProc(objNSDictionary) ) {
            bResult = true;
        }
        else
        {
            LogUtils.e("ERRORParameterValue","MainProcInstance.CallModuleProc(objNSDictionary)" +"setColorROI");
            bResult = false;
        }
        if(isCurrent){
            m_RoiData = getColorROI();
            currentROIData().setValue(m_RoiData);
        }
        return bResult;
    }
    /**
     * Publishes the backend's current ROI without sending anything to the backend.
     */
    public boolean setDefaultColorROI(){
        {
            ROIData roiData = getColorROI();
            currentROIData().setValue(roiData);
        }
        return false;
    }
    public boolean setColorROI(ROIData roiData) {

        return setColorROI(roiData,true);
    }

    /**
     * Starts from a default at half and a quarter of the shown depth (8 gives 4 and 2) and
     * overwrites each field present in the reply. A failed call returns the default unchanged.
     */
    public ROIData getColorROI() {
        ROIData roiData = new ROIData();
        roiData.setRoiMidDepthMM(getDepthShowCM()/2.0f);
        roiData.setRoiHalfDepthMM(getDepthShowCM()/4.0f);
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", "getColorROI");
        if (!MainProcInstance.CallModuleProc(objNSDictionary) )
        {
            LogUtils.e("ERRORParameterValue","MainProcInstance.CallModuleProc(nsd)" +"getColorROI");
            return roiData;
        }
        if(objNSDictionary.containsKey("RoiMidLine")){
            NSNumber number = ((NSNumber) objNSDictionary.objectForKey("RoiMidLine"));
            if(number!= null){
                roiData.setRoiMidLine(number.intValue());
            }
        }
        if(objNSDictionary.containsKey("RoiHalfLines")){
            NSNumber number = ((NSNumber) objNSDictionary.objectForKey("RoiHalfLines"));
            if(number!= null) {
                roiData.setRoiHalfLines(number.intValue());
            }
        }

        if(objNSDictionary.containsKey("RoiMidDepthMM")){
            NSNumber number = ((NSNumber) objNSDictionary.objectForKey("RoiMidDepthMM"));
            if(number!= null) {
                roiData.setRoiMidDepthMM(number.doubleValue());
            }
        }

        if(objNSDictionary.containsKey("RoiHalfDepthMM")){
            NSNumber number = ((NSNumber) objNSDictionary.objectForKey("RoiHalfDepthMM"));
            if(number!= null) {
                roiData.setRoiHalfDepthMM(number.doubleValue());
            }
        }


        return roiData;
    }


    /**
     * With a matching entry for the hardware code, extend-link mode lists only the linked probe
     * (matched by UUID) and normal mode only the matching probe; otherwise all probes are listed.
     * While connected, the first entry whose show name equals the licence preset name gets the
     * licence model name as its real show name.
     */
    public ArrayList<ProbeSelectionInfo> getProbeSelectionInfos(){
        ProbeSelectionInfos probeSelectionInfos = null;
        if(mHWcode!=null){
            ProbeSelectionInfo probeInfos = getProbeSelectionInfo(mHWcode.getValue());
            if(probeInfos!=null){
                probeSelectionInfos = new ProbeSelectionInfos();
                if(m_ProbeStructExtendLink != null){
                    ArrayList<ProbeSelectionInfo> allInfos = getAllProbeSelectionInfos().getAllProbeSelectionInfo();
                    int count = allInfos.size();
                    for (int i=0;i<count;i++){
                        ProbeSelectionInfo probeSelectionInfo = allInfos.get(i);
                        if(probeSelectionInfo.probeUUID().contentEquals(probeInfos.probeExtendLink())){
                            probeSelectionInfos.add(probeSelectionInfo);
                            break;
                        }
                    }

                }else{
                    probeSelectionInfos.add(probeInfos);
                }
            }
            else{
                probeSelectionInfos = getAllProbeSelectionInfos();
            }
        }else{
            probeSelectionInfos = getAllProbeSelectionInfos();
        }

        if(isProbeConnected()){
            int nVersion = Licence.getInstance().getProbeVersionID();
            String strPname = Licence.getInstance().getProbeModelName(nVersion);
            String strPShowName = Licence.getInstance().getPresetProbeName(nVersion);
            for (ProbeSelectionInfo psi : probeSelectionInfos.getAllProbeSelectionInfo()) {
                ControlStub.ControlStubInterface().sendToDebug("psi.probeShowName() = " + psi.probeShowName() + "   strPname = " + strPname);
                if(TextUtils.isEmpty(strPShowName)){
                    break;
                }
                else if(psi.probeShowName().contentEquals(strPShowName) && !TextUtils.isEmpty(strPname)){
                    psi.setProbeRealShowName(strPname);
                    break;
                }

            }
        }

        return probeSelectionInfos.getAllProbeSelectionInfo();
    }

    /**
     * Returns an empty set when the call fails, the List key is missing or loading fails; each
     * loaded entry gets its user exam modes from PresetManager.
     */
    private ProbeSelectionInfos getAllProbeSelectionInfos(){
        ProbeSelectionInfos probeSelectionInfos = new ProbeSelectionInfos();
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", "getProbeSelectionInfos");
        if (!MainProcInstance.CallModuleProc(objNSDictionary) ) {
            return probeSelectionInfos;
        }

        if(!objNSDictionary.containsKey("List")){
            return probeSelectionInfos;
        }
        if(!probeSelectionInfos.loadData((NSDictionary)objNSDictionary.objectForKey("List"))){
            return probeSelectionInfos;
        }
        ArrayList<ProbeSelectionInfo> probeSelectionInfoList = probeSelectionInfos.getAllProbeSelectionInfo();
        for (ProbeSelectionInfo psi:
                probeSelectionInfoList) {
            psi.setProbeExamModes(PresetManager.getInstance().getUserDefineExamMode(psi.probeName()));
        }
        return probeSelectionInfos;

    }

    /**
     * Returns null when the call fails or the reply does not load.
     */
    public ProbeSelectionInfo getProbeSelectionInfo(int nHWCode){
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", "getProbeSelectionInfoForHWCode");
        objNSDictionary.put("Value", nHWCode);
        if (!MainProcInstance.CallModuleProc(objNSDictionary) ) {
            return null;
        }
        ProbeSelectionInfo probeInfo = new ProbeSelectionInfo();
        if(!probeInfo.loadData((NSDictionary) objNSDictionary.objectForKey("Value"))){
            return null;
        }
        probeInfo.setProbeExamModes(PresetManager.getInstance().getUserDefineExamMode(probeInfo.probeName()));
        return probeInfo;

    }

    /**
     * Switching on copies the current struct and selects its link; switching off selects the
     * copied probe again and clears the copy. The previous exam mode is applied again only when
     * the newly selected probe's UUID is in the selection list.
     */
    public void setCurrentProbeToExtenLinkMode(boolean bIsExtendLinkMode){

        String strPreviousCurrentExamMode = getCurProbeExamMode();

        if(bIsExtendLinkMode){
            m_ProbeStructExtendLink = new ProbeStruct(m_ProbeStruct);
            selectProbe(m_ProbeStruct.extendLink());
        }else{
            if(m_ProbeStructExtendLink!=null){
                selectProbe(m_ProbeStructExtendLink.probeUUID());
                m_ProbeStructExtendLink = null;
            }
        }

        currentIsProbeExtendLinkMode().setValue(bIsExtendLinkMode);
        ArrayList<ProbeSelectionInfo> probeSelectionInfoList = getAllProbeSelectionInfos().getAllProbeSelectionInfo();
        int count = probeSelectionInfoList.size();
        for (int i = 0; i < count; i++) {
            if(probeSelectionInfoList.get(i).probeUUID().contentEquals(m_ProbeStruct.probeUUID())){
                setCurProbeExamMode(strPreviousCurrentExamMode);
                break;
            }
        }

    }

    /**
     * True when the current probe names a link or extend-link mode is already active.
     */
    public boolean isCurrentProbeSupportExtendLinkMode(){
        return !getCurProbeStruct().extendLink().isEmpty() || m_ProbeStructExtendLink!=null;
    }

    /**
     * On success refreshes the probe struct and derives the element count as stop − start + 1 (0
     * to 127 gives 128) and the pitch as waferLength × 10 × 2^20, truncated: 0.03 gives 314572.
     */
    public boolean selectProbe(String nIndex) {
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", "setCurProbe");
        objNSDictionary.put("Value", nIndex);
        if (!MainProcInstance.CallModuleProc(objNSDictionary) ) {
            debug("select probe failed!", InfoType.ERROR);
            return false;
        }
        ProbeStruct probeStruct = getCurProbeStruct();
        setProbeStruct(probeStruct);
        setProbElemNum(m_ProbeStruct.waferStopIndex() - m_ProbeStruct.waferStartIndex() + 1);
        setProbePitch((int)(((NSNumber)m_ProbeStruct.getWaferLength()).floatValue() * 10 * Math.pow(2, 20)));
        return true;
    }
    /**
     * Starts from the backend show name; while live, a non-empty licence model name replaces it.
     * Returns "" when the call fails or gives no Value.
     */
    public String getCurProbeShowName(){
        String strName = "";
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", "getCurProbeShowName");
        if (!MainProcInstance.CallModuleProc(objNSDictionary) ) {
            debug("get current probe show name failed!", InfoType.ERROR);
            return "";
        }
        if(!objNSDictionary.containsKey("Value")){
            return "";
        }
        strName = objNSDictionary.objectForKey("Value").toString();
        boolean isFreeeze = getParameterBoolValue("getFreeze");
        if(!isFreeeze)
        {
            int nIndex = Licence.getInstance().getProbeVersionID();
            String strShowName = Licence.getInstance().getProbeModelName(nIndex);
            if(!TextUtils.isEmpty(strShowName))
            {
                strName = strShowName;
            }
        }
        return strName;
    }

    /**
     * Prefers the licence model name for the layout's probe version, then the show name of the
     * struct for the layout's probe code, and otherwise returns "".
     */
    public String getCurProbeShowName(int layout_index){
        int nIndex = ControlStub.ControlStubInterface().getImageParameters().getM_ProbeVersion(layout_index);
        String strShowName = Licence.getInstance().getProbeModelName(nIndex);
        if(!TextUtils.isEmpty(strShowName))
        {
            return strShowName;
        }
        else
        {
            strShowName = "";
            int m_ProbeCode = ControlStub.ControlStubInterface().getImageParameters().getM_ProbeCode(layout_index);
            ProbeStruct probeStruct = ControlStub.ControlStubInterface().getProbeParas().getProbe(m_ProbeCode);
            if(probeStruct!=null)
            {
                if(TextUtils.isEmpty(probeStruct.showName())){
                    strShowName ="";
                }
                else
                {
                    strShowName = probeStruct.showName();
                }
            }
        }
        return strShowName;
    }
    
    /**
     * Returns the show name of the struct for the layout's probe code, or "" when there is none.
     */
    public String getCurProbeName(int layout_index){
        String strShowName = "";
        int m_ProbeCode = ControlStub.ControlStubInterface().getImageParameters().getM_ProbeCode(layout_index);
        ProbeStruct probeStruct = ControlStub.ControlStubInterface().getProbeParas().getProbe(m_ProbeCode);
        if(probeStruct!=null)
        {
            if(TextUtils.isEmpty(probeStruct.showName())){
                strShowName ="";
            }
            else
            {
                strShowName = probeStruct.showName();
            }
        }
        return strShowName;
    }
    
    
    /**
     * Uses the live beamformer parameters; the load variant below uses the parameters stored with
     * the layout's loaded buffer.
     */
    public void updateSamplePointsForGrayCurveIndex0ForUnfreeze(int layout_index){
        NSDictionary dictionary = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters();
        updateSamplePointsForGrayCurveIndex0FromParameters(dictionary,layout_index);
    }

    public void updateSamplePointsForGrayCurveIndex0ForLoad(int layout_index){
        NSDictionary dictionary = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffers().get(layout_index).getM_LoadNy();
        updateSamplePointsForGrayCurveIndex0FromParameters(dictionary,layout_index);
    }
    /**
     * Rebuilds custom gray curve 0 for B, BTHI, PW and M from the sample points stored in the
     * given parameters; CWD is not included. Each of those map types ends switched to index 0 for
     * the layout.
     */
    public void updateSamplePointsForGrayCurveIndex0FromParameters(NSDictionary parameters , int layout_index){
        LogUtils.d("CustomGrayMap","updateSamplePointsForGrayCurveIndex0FromParameters layout_index:"+layout_index);
        BeamFormerParameters beamFormerParameters = ControlStub.ControlStubInterface().getBeamFormerParameters();
        Object samplePoints = beamFormerParameters.getParameter(parameters,"BSamplePoints").getValue();
        int type = ColorMapTypeDef.ColorMapType.B.toInt();


        setCustomGrayMap(type,ColorMapTypeDef.toPointList(samplePoints),layout_index);

        samplePoints = beamFormerParameters.getParameter(parameters,"BTHISamplePoints").getValue();
        type = ColorMapTypeDef.ColorMapType.BTHI.toInt();

        setCustomGrayMap(type,ColorMapTypeDef.toPointList(samplePoints),layout_index);

        samplePoints = beamFormerParameters.getParameter(parameters,"PwSamplePoints").getValue();
        type = ColorMapTypeDef.ColorMapType.PW.toInt();

        setCustomGrayMap(type,ColorMapTypeDef.toPointList(samplePoints),layout_index);

        samplePoints = beamFormerParameters.getParameter(parameters,"MSamplePoints").getValue();
        type = ColorMapTypeDef.ColorMapType.M.toInt();

        setCustomGrayMap(type,ColorMapTypeDef.toPointList(samplePoints),layout_index);
    }

    /**
     * Applies the same curve to layouts 0 and 1.
     */
    public void setCustomGrayMapInit(Integer type,List<Point> samplePoints){
        LogUtils.d("CustomGrayMap","setCustomGrayMapInit layout_index:");
        setCustomGrayMap(type,samplePoints,0);
        setCustomGrayMap(type,samplePoints,1);
    }

    /**
     * With points, the curve is interpolated into 256 bytes, with the same array passed as input
     * and output, and stored together with its points. With null the map reloads its stored data.
     * Either way the type's map switches to index 0 for the layout.
     */
    public void setCustomGrayMap(Integer type,List<Point> samplePoints,int layout_index){
        LogUtils.d("CustomGrayMap","setCustomGrayMap2222 layout_index:"+layout_index);
        if(samplePoints!=null){

            NewtonIinterpolationAlgorithm interpolationAlgorithm = new NewtonIinterpolationAlgorithm();
            interpolationAlgorithm.setParameter(samplePoints);
            byte[] out = new byte[256];
            interpolationAlgorithm.handle(out, 256,out,256);

            ColorMapManager.getInstance().grayMapData(type, 0,layout_index).setCurveData(out,samplePoints);
        }else{
            ColorMapManager.getInstance().grayMapData(type, 0, layout_index).reLoad();
        }
        getInstance().getColorMapAssembly().changeGrayMapIndex(ColorMapTypeDef.ColorMapType.parse(type), 0,layout_index);
    }

    /**
     * Sets each gray-curve and colour-map index parameter's maximum to the number of maps of its
     * type; SonoNeedle has a colour-map limit but no gray-curve one.
     */
    public void updateGrayCurveIndexMaxValueAndColorMapIndexMaxValue(){
        int count = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.B.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("BGrayCurveIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.BTHI.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("BTHIGrayCurveIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.PW.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("PwGrayCurveIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.M.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("MGrayCurveIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.CWD.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CwdGrayCurveIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.B.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("BColorMapIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.PW.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("PwColorMapIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.M.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("MColorMapIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.CWD.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CwdColorMapIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.SonoNeedle.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SNeedleColorMapIndex").setMaxValue(count);

    }


    /**
     * call the interface of the backend directly;
     *
     * @return false if the backend call failed, otherwise true.
     */
    public boolean getProbeExamModeBySelectName() {
        // DPD mode is checked before PD. With neither mode on, nothing is sent and true is
        // returned; on failure drawing is turned back on before false is returned.
        if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("DPDMode").getBoobleValue()) {
            String presetName = PresetManager.getInstance().getActivePreset().getPresetName();
            int probeID = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ProbeId").getIntValue();
            NSDictionary params = new NSDictionary();
            params.put("target", "getProbeExamModeBySelectName");
            params.put("Name", presetName);
            params.put("Value", Integer.valueOf(probeID));
            params.put("List", "DPDCET;DPDCVRT;DPDCVLT");
            if (!MainProcInstance.CallModuleProc(params)) {
                MyGLRender.setDrawingControl(true);
                debug("set current probe exam mode failed!", InfoType.ERROR);
                return false;
            }
        } else if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("PDMode").getBoobleValue()) {
            String presetName = PresetManager.getInstance().getActivePreset().getPresetName();
            int probeID = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ProbeId").getIntValue();
            NSDictionary params = new NSDictionary();
            params.put("target", "getProbeExamModeBySelectName");
            params.put("Name", presetName);
            params.put("Value", Integer.valueOf(probeID));
            params.put("List", "PDCET;PDCVRT;PDCVLT");
            if (!MainProcInstance.CallModuleProc(params)) {
                MyGLRender.setDrawingControl(true);
                debug("set current probe exam mode failed!", InfoType.ERROR);
                return false;
            }
        }

        return true;
    }

    /**
     * To set the current probe exam mode.
     *
     * @param probeExamMode preset show name to load.
     * @return true if successful, otherwise false.
     */
    public boolean setCurProbeExamMode(String probeExamMode) {
        // 重置之前的状态
        LoadUtils.clearLoadPath();
        // Load path, loaded preset info, the steering backup and the loaded presets are all
        // cleared first, so the new preset starts from live state.
        LoadUtils.setPresetInfo(null);
        // 重置转向角度数据
        LoadUtils.restoreSteeringAngleBak();
        // 重置已预置
        PresetManager.getInstance().clearLoadPresetArray();

        // 根据预置名称获取原始预置名称.
        String probeName = m_ProbeStruct.name();
        // The shown name is mapped back to the backend preset name for this probe; if the backend
        // call fails, drawing is turned back on and false is returned before any scan mode
        // changes.
        String originalPresetName = PresetManager.getInstance().getPresetName(probeName, probeExamMode);
        // 设置预置名称.
        NSDictionary params = new NSDictionary();
        params.put("target", "setCurProbeExamMode");
        params.put("Value", originalPresetName);
        if (!MainProcInstance.CallModuleProc(params)) {
            MyGLRender.setDrawingControl(true);
            debug("set current probe exam mode failed!", InfoType.ERROR);
            return false;
        }

        PresetManager.getInstance().preparePresetParas(probeExamMode, originalPresetName);

        // 判断当前预置是否为用户自定义预置.
        UserDefinePresetInfo userDefinePresetInfo = PresetManager.getInstance().getUserDefinePresetInfo(probeName, probeExamMode);
        boolean isUserDefine = userDefinePresetInfo == null ? false : userDefinePresetInfo.isUserDefine();

        {
            // Forces scan mode 0 sub mode 1, image mode 1 and view 0, then notifies SyncMode so
            // updateBeamFormParametersValue refreshes gain, focus and FPS.
            setSystemScanMode(0, 1);
            setBeamformParameter("setImageMode", 1);
            setParameterValue("setImageViewIndex", 0);
            ControlStub.ControlStubInterface().getBeamFormerParameters().notifyOutSideKeyChanged("SyncMode");
        }

        {
            // 重新更新预置名称
            currentProbePresetName().setValue(probeExamMode);
            // 重置预置
            params.put("target", "resetUserPreset");
            // The same dictionary is reused with a new target, and Value is the user-define flag
            // as text, "true" or "false".
            params.put("Value", String.valueOf(isUserDefine));
            MainProcInstance.CallModuleProc(params);
            if(userDefinePresetInfo == null) {
                PresetManager.getInstance().setActivePreset(null);
            }
            else{
                PresetManager.getInstance().setActivePreset(userDefinePresetInfo);
            }

            // 加载参数
            loadParameters(true);

            // 处理彩色映射表
            getColorMapAssembly().resetColorMapIndex(ControlStub.ControlStubInterface().getBeamFormerParameters());

            ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(0, ControlStub.ControlStubInterface().getBeamFormerParameters(), ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters());
            ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(1, ControlStub.ControlStubInterface().getBeamFormerParameters(), ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters());

            // 根据CQYZ取MDF增益和移位系数
            int[] mdfcoef = ControlStub.ControlStubInterface().getBeamFormerParameters().getMdfcoef();
            // MDF coefficients come in gain and shift pairs, with CQYZ above 64 compressed. CQYZ
            // 80 gives 64 + 16 / 2 = 72, index 144, entries 142 and 143; CQYZ 20 gives entries 38
            // and 39.
            int cqyz = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CQYZ").getIntValue();
            if (cqyz > 64) {
                cqyz -= 64;
                cqyz = cqyz / 2 + 64;
            }
            int coefIndex = cqyz * 2;
            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("MDFGain", Integer.valueOf(mdfcoef[coefIndex - 2]));
            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("MDFShift", Integer.valueOf(mdfcoef[coefIndex - 1]));
        }

        {
            // Every optional mode is switched off and the capability flags are set to their
            // defaults before the closing unfreeze, which also carries RealData true.
            setTrapezoidMode(false);
            setInspectionMode(false);
            setIsDopplerScanLineVisible(false);
            setIsCWDScanLineVisible(false);
            setIsMLineVisible(false);
            setPDMode(false);
            setDPDMode(false);
            setSupportDynamicRangeChange(true);
            setSupport2DSteer(true);
            setIsGrayCurveChromaMode(0, true);
            setIsGrayCurveChromaMode(1, true);
            setSupportShowFPS(true);

            MyGLRender.setDrawingControl(true);
            // 设置为非冻结状态.
            {
                params = new NSDictionary();
                params.put("target", "setFreeze");
                params.put("Value", Boolean.valueOf(false));
                params.put("RealData", Boolean.valueOf(true));
                MainProcInstance.CallModuleProc(params);
            }
            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().activeLayoutSonoBuffer().changeNeedleMode(false);
        }


        return true;
    }

    private boolean resetCurProbeExamMode(String probeExamMode) {

        return setCurProbeExamMode(probeExamMode);
    }

    /**
     * To get the probe exam mode loaded for the given layout.
     *
     * @return preset show name.
     */
    public String getCurLoadProbeExamModeForType(int layout) {
        // Uses the preset loaded for the layout: user presets give their original show name, and
        // built-in ones fall back to the show name when that is empty. With no loaded preset the
        // active preset is used, and an empty result falls back to the backend exam mode.
        UserDefinePresetInfo userDefinePresetInfo = PresetManager.getInstance().getLoadPresetArray(layout);
        String presetShowName = "";
        if(userDefinePresetInfo != null) {
            if(userDefinePresetInfo.isUserDefine()) {
                presetShowName = userDefinePresetInfo.getPresetShowNameOri();
            }
            else {
                presetShowName = userDefinePresetInfo.getPresetShowNameOri();
                if(TextUtils.isEmpty(presetShowName))  presetShowName = userDefinePresetInfo.getPresetShowName();
            }
        }
        else {
            presetShowName = getCurProbeExamModeForType();
        }

        if(!TextUtils.isEmpty(presetShowName))
            return presetShowName;
        else
            return getCurProbeExamMode();
    }

    /**
     * 是否为血管预置(AV_Fistula)
     */
    public boolean isPresetForSonoVF(){
        // Only the exact name "AV_Fistula" counts; setSystemScanMode uses this to set DTXApetLimit
        // in modes 2 and 3.
        String curProbeExamMode = getCurProbeExamModeForType();
        if(curProbeExamMode.contentEquals("AV_Fistula"))
            return true;

        return false;
    }

    /**
     * To get the current probe exam mode.
     *
     * @return preset show name.
     */
    public String getCurProbeExamModeForType() {
        // Both branches read getPresetShowNameOri. An empty result, or no active preset, falls
        // back to getCurProbeExamMode.
        UserDefinePresetInfo userDefinePresetInfo = PresetManager.getInstance().getActivePreset();
        String presetShowName = "";
        if(userDefinePresetInfo != null) {
            if(userDefinePresetInfo.isUserDefine()) {
                presetShowName = userDefinePresetInfo.getPresetShowNameOri();
            }
            else {
                presetShowName = userDefinePresetInfo.getPresetShowNameOri();
            }
        }

        if(!TextUtils.isEmpty(presetShowName))
            return presetShowName;
        else
            return getCurProbeExamMode();
    }

    /**
     * To get the current probe exam mode.
     *
     * @return preset show name.
     */
    public String getCurProbeExamMode() {
        // 如果当前预置数组有数据, 就从预置中获取当前显示的预置名称；
        String probeExamMode = PresetManager.getInstance().getActivePresetShowName();
        // Without an active preset, the backend preset name is mapped to its show name for the
        // current probe; a failed call or missing Value gives "".
        if(!TextUtils.isEmpty(probeExamMode))   return probeExamMode;

        NSDictionary params = new NSDictionary();
        params.put("target", "getCurProbeExamModeName");
        if (!MainProcInstance.CallModuleProc(params)) {
            return "";
        }
        if (!params.containsKey("Value")) {
            return "";
        }
        String probeName = m_ProbeStruct.name();
        String presetName = params.objectForKey("Value").toString();
        return ProbePresetInfoGroups.getInstance().getShowPresetName(probeName, presetName);
    }

    public String getProbeName() {
        return homeProbe.probe_name;
    }

    /**
     * mHWcode exists from construction on, so the name comes from the struct for the published
     * hardware code, or "" when none matches.
     */
    public String getProbeRealName(){
        if(mHWcode != null) {
            ProbeStruct probeStruct = ControlStub.ControlStubInterface().getProbeParas().getProbe(mHWcode.getValue());
            if(probeStruct == null) return "";
            return probeStruct.name();
        }
        return m_ProbeStruct.name();
    }

    public String getProbeShowName(){
        if(mHWcode != null) {
            ProbeStruct probeStruct = ControlStub.ControlStubInterface().getProbeParas().getProbe(mHWcode.getValue());
            if(probeStruct == null) return "";
            return probeStruct.showName();
        }
        return m_ProbeStruct.showName();
    }

    // Returns -1 on failure.
    public int getCurProbeType() {
        NSDictionary params = new NSDictionary();
        params.put("target", "getCurProbeType");
        if (!MainProcInstance.CallModuleProc(params)) {
            return -1;
        }
        if (!params.containsKey("Value")) {
            return -1;
        }
        NSNumber num = (NSNumber) params.objectForKey("Value");
        if (num == null) {
            return -1;
        }

        return num.intValue();
    }

    private boolean setDefaultProbe() {
        NSDictionary params = new NSDictionary();
        params.put("target", "setDefaultProbe");
        if (!MainProcInstance.CallModuleProc(params)) {
            return false;
        }

        return true;
    }

    /**
     * To get the ColorMap data used for drawing B-Mode Image.
     *
     * @return ColorMap data.
     */
    public ByteBuffer getColorMapBufferB(int layout) {
        // THI layouts use the BTHI map, the others the B map.
        return getColorMapAssembly().destColorMap(isModeTHI(layout) ? ColorMapTypeDef.ColorMapType.BTHI : ColorMapTypeDef.ColorMapType.B, layout);
    }

    /**
     * To get the ColorMap data used for drawing M-Mode Image.
     *
     * @return ColorMap data.
     */
    public ByteBuffer getColorMapBufferM() {
        return getColorMapAssembly().destColorMap(ColorMapTypeDef.ColorMapType.M, 0);
    }

    /**
     * To get the ColorMap data used for drawing PW-Mode Image.
     *
     * @return ColorMap data.
     */
    public ByteBuffer getColorMapBufferPW() {
        return getColorMapAssembly().destColorMap(ColorMapTypeDef.ColorMapType.PW, 0);
    }

    /**
     * To get the ColorMap data used for drawing B-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapB(int layout) {
        return getColorMapBufferB(layout).array();
    }

    /**
     * To get the ColorMap data used for drawing PW-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapPW() {
        return getColorMapBufferPW().array();
    }

    /**
     * To get the ColorMap data used for drawing CWD-Mode Image.
     *
     * @return ColorMap data.
     */
    public ByteBuffer getColorMapBufferCWD() {
        return getColorMapAssembly().destColorMap(ColorMapTypeDef.ColorMapType.CWD, 0);
    }

    /**
     * To get the ColorMap data used for drawing CWD-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapCWD() {
        return getColorMapBufferCWD().array();
    }

    /**
     * To get the ColorMap data used for drawing Color-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapC() {
        return getColorMapC(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout());
    }

    /**
     * To get the ColorMap data used for drawing Color-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapC(int layout) {
        return ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork().getCColorMapBytes(layout);
    }

    /**
     * To get the CPA ColorMap data.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapCPA(int layout) {
        return ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork().getColorMapCPA(layout);
    }

    /**
     * To get the ColorMap data used for drawing DPD-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapDPD(int layout) {

        // The DPD map is reversed when the layout's colour invert state is on.
        byte[] result = getColorMapAssembly().destColorMap(ColorMapTypeDef.ColorMapType.DPD, layout).array();

        // PD/DPD颜色反转处理；
        if (getIsColorInvertState(layout)) {
            result = invertedColorMapDPD(result);
        }

        return result;
    }

    /**
     * To get the ColorMap data used for drawing SonoNeedle Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapSNeedle(int layout) {
        return getColorMapAssembly().destColorMap(ColorMapTypeDef.ColorMapType.SonoNeedle, layout).array();
    }

    /**
     * 获取反转后的颜色表（256项，每项4字节）；
     *
     * @return ColorMap data.
     */
    private byte[] invertedColorMapDPD(byte[] result) {
        // Entry i takes entry 255 − i, four bytes each, so entry 0 gets the bytes of entry 255.
        // The input must hold at least 1024 bytes.
        byte[] resultCol = new byte[result.length];
        for (int i = 0; i < 256; i++) {
            resultCol[i * 4] = result[4 * (255 - i)];
            resultCol[i * 4 + 1] = result[4 * (255 - i) + 1];
            resultCol[i * 4 + 2] = result[4 * (255 - i) + 2];
            resultCol[i * 4 + 3] = result[4 * (255 - i) + 3];
        }
        return resultCol;
    }

    /**
     * To get the ColorMap data used for drawing M-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapM() {
        return getColorMapBufferM().array();
    }

    /**
     * To get the current system scan mode.
     *
     * @return mode value.
     */
    public int getSystemScanMode() {
        return getParameterIntValue("getSystemScanMode");
    }

    /**
     * Set the scan mode of the system.
     *
     * @param mode scan mode, 0x11 for Sono mode.
     * @param subMode sub type of the scan mode.
     * @return true if successful, otherwise false.
     */
    public boolean setSystemScanMode(int mode, int subMode) {

        // Sub modes 2 and 3 switch the audio renderer to its other sleep time; this only happens
        // once getM_AudioRender has created it.
        if (m_AudioRender != null) {
            if ((subMode == 2) || (subMode == 3)) {
                m_AudioRender.changeSleepTime(true);
            } else {
                m_AudioRender.changeSleepTime(false);
            }
        }

        // CW is always switched off first and only switched back on for mode 2 sub mode 14 or mode
        // 3 sub mode 15.
        setCWEn(false);

        NSDictionary params = new NSDictionary();
        params.put("target", "setSystemScanMode");
        params.put("Value", Integer.valueOf(mode));
        // Type mapping: mode 0 passes sub modes 1 to 3 through and sends no Type for others, 1
        // gives 7, 2 gives 14 or 10, 3 gives 15 or 9, 4 gives 5, and 0x11 gives 0x24. Modes 2 and
        // 3 also set DTXApetLimit on only for the AV_Fistula preset.
        switch (mode) {
            case 0:
                switch (subMode) {
                    case 1:
                        params.put("Type", Integer.valueOf(1));
                        break;
                    case 2:
                        params.put("Type", Integer.valueOf(2));
                        break;
                    case 3:
                        params.put("Type", Integer.valueOf(3));
                        break;
                }

                break;
            case 1:
                params.put("Type", Integer.valueOf(7));
                break;
            case 2:
                if (subMode == 14) {
                    params.put("Type", Integer.valueOf(14));
                    setCWEn(true);
                } else {
                    params.put("Type", Integer.valueOf(10));
                }
                // 血管预置设置DTX孔径限制模式；
                setDTXApetLimitMode(isPresetForSonoVF());
                break;
            case 3:
                if (subMode == 15) {
                    params.put("Type", Integer.valueOf(15));
                    setCWEn(true);
                } else {
                    params.put("Type", Integer.valueOf(9));
                }
                // 血管预置设置DTX孔径限制模式；
                setDTXApetLimitMode(isPresetForSonoVF());
                break;
            case 4:
                params.put("Type", Integer.valueOf(5));
                break;
            case 0x11:   // set to Sono mode
                params.put("Type", Integer.valueOf(0x24));    // set to Sono mode
                break;

        }

        // The frequency UI is refreshed only on success, and mode 4 has no frequency refresh.
        // setFreqOfB is sent either way with the B frequency show index.
        boolean bRet = MainProcInstance.CallModuleProc(params);
        if (bRet) {
            switch (mode) {
                case 0:
                    setFreqForUI("FreqIndexB");
                    break;
                case 2:
                case 3:
                    setFreqForUI("FreqIndexDop");
                    break;
                case 1:
                    setFreqForUI("FreqIndexColor");
                    break;
                case 0x11:   // set to Sono mode
                    setFreqForUI("FreqIndexSNeedle");
                    break;
            }
        }
        setParameterValue("setFreqOfB", Integer.valueOf(getFreqIndexB()));

        return bRet;
    }

    private void debug(String msg, InfoType type) {
        switch (type) {
            case ERROR:
                LogUtils.e("DeviceManager", msg);
                break;
            case DEBUG:
                LogUtils.i("DeviceManager", msg);
                break;
        }
    }

    private void debug(String msg) {
        debug(msg, InfoType.DEBUG);
    }

    /**
     * 增益刷新
     */
    public void setDefaultForCMode() {
        // 设置默认彩色ROI
        setDefaultColorROI();

        // 刷新增益值
        puGain.setCurrentGain(getParameterIntValue("getGain"));
        currentProbeGain().setValue(puGain);
    }

    /**
     * Keeps the first backup only: while LoadUtils holds a value of 0 or more it is not replaced.
     * steeringAngleRestore writes a held value back and then calls restoreSteeringAngleBak.
     */
    public void steeringAngleBackup() {
        int steeringAngle = getParameterIntValue("getSteeringAngle");
        if (LoadUtils.getSteeringAngleBak() < 0) {
            LoadUtils.setSteeringAngleBak(steeringAngle);
        }
    }

    public void steeringAngleRestore() {
        final int steeringAngle = LoadUtils.getSteeringAngleBak();
        if (steeringAngle >= 0) {
            setParameterValue("setSteeringAngle", steeringAngle);
            LoadUtils.restoreSteeringAngleBak();
        }
    }

    /**
     * To set defaut color ROI from backend.
     */
    public void setDefaultForSonoMode() {
        // 设置默认彩色ROI
        setDefaultColorROI();
        // 线阵探头转向角度置0
        if(isLinearProbe()) setParameterValue("setSteeringAngle", 0);

        // 刷新增益值
        puGain.setCurrentGain(getParameterIntValue("getGainSNeedle"));
        currentProbeGain().setValue(puGain);

        // 刷新NeedleB值
        currentSNeedleAlphaB().setValue(pusNeedleAlphaB);
    }

    /**
     * 刷新B模式增益值
     */
    public void setDefaultForBMode() {
        // 刷新增益值
        puGain.setCurrentGain(getParameterIntValue("getGain"));
        currentProbeGain().setValue(puGain);
    }

    /**
     * 获得探头的角度和弧度值
     */
    public AngleSize getAngleValue() {
        // On success all four keys must be present as NSNumber; on failure the AngleSize keeps its
        // initial values.
        AngleSize newangleSize = new AngleSize();
        NSDictionary params = new NSDictionary();
        params.put("target", "getAngleValue");
        if (MainProcInstance.CallModuleProc(params)) {
            float fProbeAngledBit = ((NSNumber) params.get("ProbeAngledBit")).floatValue();
            float fProbeAngle = ((NSNumber) params.get("ProbeAngle")).floatValue();
            float fProbeRadianBit = ((NSNumber) params.get("ProbeRadianBit")).floatValue();
            float fProbeRadian = ((NSNumber) params.get("ProbeRadian")).floatValue();

            newangleSize.setM_fProbeAngleBit(fProbeAngledBit);
            newangleSize.setM_fProbeAngle(fProbeAngle);
            newangleSize.setM_fProbeRadianBit(fProbeRadianBit);
            newangleSize.setM_fProbeRadian(fProbeRadian);
        }
        return newangleSize;
    }

    /**
     * 拍照
     */
    public void setCatchImage() {
        NSDictionary params = new NSDictionary();
        params.put("target", "setCatchImage");
        MainProcInstance.CallModuleProc(params);
    }


    /**
     * 激活USB设备的探头
     */
    public void activeProbeForUSBDevice(){
        NSDictionary params = new NSDictionary();
        params.put("target", "activeProbeForUSBDevice");
        params.put("Value", Boolean.valueOf(true));
        MainProcInstance.CallModuleProc(params);
    }

    /**
     * True when the backend Deep flag is false; focus values for these probes are halved when
     * sent.
     */
    private boolean isDeepProbe() {
        boolean bDeep = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Deep").getBoobleValue();

        return !bDeep;
    }

    /**
     * 获取声功率0~100
     *
     * @return 声功率百分比
     */
    public int getAcousticPower() {
        // Maps the backend value onto 0 to 100 with rounding. Min 0, max 7 and value 3 give 300 /
        // 7 + 0.5 = 43.36, so 43.
        DefReturnValue value = getParameterValue("getAcousticPower");
        int curValue = 0;
        if (value != null) {
            curValue = value.getIntValue();
            int max = value.getMax();
            int min = value.getMin();

            curValue = (int) ((float) (curValue - min) * 100f / (max - min) + 0.5f);
        }
        return curValue;
    }

    /**
     * 设置声功率，输入为0~100
     *
     * @return true if successful, otherwise false.
     */
    public boolean setAcousticPower(int outputValue) {
        // Inverse of getAcousticPower, truncated: 43 with min 0 and max 7 gives 43 × 7 / 100 =
        // 3.01, so 3.
        DefReturnValue value = getParameterValue("getAcousticPower");
        if (value != null) {
            int max = value.getMax();
            int min = value.getMin();
            NSDictionary params = new NSDictionary();
            params.put("target", "setAcousticPower");
            params.put("Value", Integer.valueOf((int) (outputValue * (max - min) / 100f + min)));
            return MainProcInstance.CallModuleProc(params);
        }
        return false;
    }

    /**
     * 初始化control stub.
     *
     * @return true if successful, otherwise false.
     */
    public boolean initControlStub() {
        NSDictionary params = new NSDictionary();
        params.put("target", "initModule");
        return MainProcInstance.CallModuleProc(params);
    }

    /**
     * To get the image mode.
     *
     * @return image mode, 0 if the call failed.
     */
    public int GetImageMode() {
        NSDictionary params = new NSDictionary();
        params.put("target", "getImageMode");
        boolean bRet = MainProcInstance.CallModuleProc(params);
        if (bRet) {
            return ((NSNumber)params.get("Value")).intValue();
        }
        return 0;
    }

    public boolean SetImageMode(int mode) {
        NSDictionary params = new NSDictionary();
        params.put("target", "setImageMode");
        params.put("Value", Integer.valueOf(mode));
        return MainProcInstance.CallModuleProc(params);
    }

    public int GetImageViewIndex() {
        NSDictionary params = new NSDictionary();
        params.put("target", "getImageViewIndex");
        boolean bRet = MainProcInstance.CallModuleProc(params);
        if (bRet) {
            return ((NSNumber)params.get("Value")).intValue();
        }
        return 0;
    }

    public boolean SetImageViewIndex(int index) {
        NSDictionary params = new NSDictionary();
        params.put("target", "setImageViewIndex");
        params.put("Value", Integer.valueOf(index));
        return MainProcInstance.CallModuleProc(params);
    }

    /**
     * The UDP socket interface is created and opened before the backend creates its network and
     * USB devices.
     */
    public boolean createNetworkAndUSBDevice() {
        // 首先初始化UDP Socket
        {
            ControlStub.ControlStubInterface().getDataTransInterface().initUDPSocketInterface();
            ControlStub.ControlStubInterface().getDataTransInterface().createUDPSocket();
        }

        NSDictionary params = new NSDictionary();
        params.put("target", "createNetworkAndUSBDevice");
        boolean bRet = MainProcInstance.CallModuleProc(params);

        return bRet;

    }
    /**
     * Needle mode shows the colour frequency list with the needle index. The shared puFrequence is
     * republished, and the method always returns true.
     */
    private boolean setFreqForUI(String target) {
        int showIndex = 0;
        ArrayList<String> freqs = new ArrayList<>();
        if (target.contentEquals("FreqIndexDop")) {
            freqs.addAll(getFreqIndexDList());
            showIndex = getFreqIndexD();
        } else if (target.contentEquals("FreqIndexColor")) {
            freqs.addAll(getFreqIndexCList());
            showIndex = getFreqIndexC();
        }else if (target.contentEquals("FreqIndexSNeedle")) {
            freqs.addAll(getFreqIndexCList());
            showIndex = getFreqIndexSNeedle();
        } else {
            freqs.addAll(getFreqIndexBList());
            showIndex = getFreqIndexB();
        }
        puFrequence.supported_frequences = freqs;
        puFrequence.current_frequence_index = showIndex;
        currentPUFrequnce().setValue(puFrequence);
        return true;
    }
    /**
     * Fills the angle list for the current probe name (four zeros for names without a table) and
     * the mapped current index from getSetNeedleAngleIndex.
     */
    private void setSupperNeedleAngleForUI() {
        int[] indexlist = getSetNeedleAngleIndexList();
        mSupperNeedleAngle.supported_supper_needle_angles.clear();
        for(int item : indexlist) {
            mSupperNeedleAngle.supported_supper_needle_angles.add(item);
        }
        mSupperNeedleAngle.current_supper_needle_angle_index = getSetNeedleAngleIndex();
        currentSupperNeedleAngle().setValue(mSupperNeedleAngle);
    }
    public boolean setCurrentSampleRateDopIndex(int index) {
        return setParameterValue("setSampleRateDop", index);
    }
    /**
     * The Value is parsed from its text; a failed call leaves no Value and toString fails.
     */
    public int getCurrentSampleRateDopIndex() {
        DefReturnValue temp = getParameterValue("getSampleRateDop");

        return Integer.parseInt(temp.getValue().toString());
    }
    public boolean setColorPrfIndex(int index) {
        return setParameterValue("setSampleRateDop", index);
    }
    public boolean setPWPrfIndex(int index) {
        if (getCWEn()) {
            return setParameterValue("setCWDSampleRate", index);
        } else {
            return setParameterValue("setDSampleRateDop", index);
        }
    }
    public int getColorPrfIndex(){
        return pIV("SampleRateDop");
    }
    public int getSNeedlePrfIndex(){
        return pIV("SampleRateDopSNeedle");
    }
    public boolean setSNeedlePrfIndex(int index){
        return setParameterValue("setSampleRateDopSNeedle", index);
    }
    /**
     * In CW the PRF index comes from CWDSampleRate, otherwise from DSampleRateDop; -1 when the
     * backend value is not an integer.
     */
    public int getPWPrfIndex(){
        if (getCWEn()) {
            return pIV("CWDSampleRate");
        } else {
            return pIV("DSampleRateDop");
        }
    }
    /**
     * Rounded to the nearest integer: 2604.6 gives 2605. A non-real backend value gives -1.
     */
    public int getPRFColor() {
        return (int)Math.round(pDV("PRFColor"));
    }
    public int getPRFSNeedle() {
        return (int)Math.round(pDV("PRFSNeedle"));
    }
    public int getPRFDop() {
        return (int)Math.round(pDV("PRFDop"));
    }
    public int getCurrentSampleRateDopRealValue() {
        if (getCWEn()) {
            DefReturnValue temp = getParameterValue("getCWDSampleRate");
            return Integer.parseInt(temp.getRealValue());
        } else {
            DefReturnValue temp = getParameterValue("getDSampleRateDop");
            return Integer.parseInt(temp.getRealValue());
        }
    }
    /**
     * Items are parsed as integers and kept in reply order; a missing list gives an empty result.
     */
    public List<Integer> getColorPrfList() {
        DefReturnValue temp = getParameterValue("getSampleRateDop");
        Object[] list = temp.getList();
        List<Integer> result = new ArrayList<>();
        if (null != list) {
            int i = 0;
            for (Object item : list) {
                if (null != item.toString()) {
                    result.add(i++, Integer.parseInt(item.toString()));
                }
            }
        }
        return result;
    }
    public List<Integer> getPWPrfList() {
        DefReturnValue temp = getParameterValue("getDSampleRateDop");
        Object[] list = temp.getList();
        List<Integer> result = new ArrayList<>();
        if (null != list) {
            int i = 0;
            for (Object item : list) {
                if (null != item.toString()) {
                    result.add(i++, Integer.parseInt(item.toString()));
                }
            }
        }
        return result;
    }
    public List<Integer> getSupportedSampleRateDops() {
        DefReturnValue temp = getParameterValue("getSampleRateDop");
        Object[] list = temp.getList();
        List<Integer> result = new ArrayList<>();
        if (null != list) {
            int i = 0;
            for (Object item : list) {
                if (null != item.toString()) {
                    result.add(i++, Integer.parseInt(item.toString()));
                }
            }
        }
        return result;
    }
    public DefReturnValue getDMaxVelCMS() {
        return getParameterValue("getDMaxVelCMS");
    }
    public double getDMaxVelCMSValue() {
        DefReturnValue temp = getParameterValue("getDMaxVelCMS");
        return ((NSNumber)temp.getValue()).doubleValue();
    }
    /**
     * Returns the PRF index for the wanted velocity and sends nothing. The frequency comes from
     * the DopFrequency table, with 5 when the index is out of range, and cos θ is held at 0.1 or
     * more. 50 with frequency 5 at 0° gives 50 × 2 × 5 / 154000 × 10^6 ≈ 3247 before calPrfIndex.
     */
    public int setDMaxVelCMS(float value) {
        int index = pIV("DopFrequency");
        float freqd = 5.0f;
        if ((index >=0) && (index < BaseBFStaticParameters.realFreqs().length)) {
            freqd = BaseBFStaticParameters.realFreqs()[index];
        }
        int angle = pIV("DopplerTheta");
        double cosValue = Math.abs(Math.cos(Formula.degree2Rad(angle)));
        // Doppler shift for the given maximum velocity (sound speed 154000 cm/s, frequency in MHz)
        double velocity = (float) (value * 2.0f * freqd * ((cosValue < 0.1)? 0.1: cosValue) / 154000.0f);
        velocity *= 1000 * 1000;
        return ControlStub.ControlStubInterface().getImageParameters().calPrfIndex(velocity);
    }
    public boolean setBaseLine(int value) {
        return setParameterValue("setBaseLine", 6 - value);
    }
    public DefReturnValue getBaseLine() {
        return getParameterValue("getBaseLine");
    }
    public int getBaseLineValue() {
        DefReturnValue temp = getParameterValue("getBaseLine");
        return ((NSNumber)temp.getValue()).intValue();
    }
    public boolean setDopplerStartDepthMM(double depthmm) {
        return setParameterValue("setDopplerStartDepthMM", depthmm);
    }
    public DefReturnValue getDopplerStartDepthMM() {
        return getParameterValue("getDopplerStartDepthMM");
    }
    public double getDopplerStartDepthMMValue() {
        DefReturnValue temp = getParameterValue("getDopplerStartDepthMM");
        return ((NSNumber)temp.getValue()).doubleValue();
    }
    public boolean setDScanLine(int index) {
        return setParameterValue("setDScanLine", index);
    }
    public DefReturnValue getDScanLine() {
        return getParameterValue("getDScanLine");
    }
    public int getDScanLineValue() {
        DefReturnValue temp = getParameterValue("getDScanLine");
        return ((NSNumber)temp.getValue()).intValue();
    }
    public boolean setSampleVolume(int value) {
        return setParameterValue("setSampleVolume", value);
    }
    public DefReturnValue getSampleVolume() {
        return getParameterValue("getSampleVolume");
    }
    public boolean setCurrentSampleVolumeIndex(int index) {
        return setParameterValue("setSampleVolume", index);
    }
    public int getCurrentSampleVolumeValueIndex() {
        DefReturnValue temp = getParameterValue("getSampleVolume");
        return ((NSNumber)temp.getValue()).intValue();
    }
    /**
     * Copied from ParameterDefine.SampleVolumeVol, so the list does not depend on the backend.
     */
    public List<Float> getSupportedSampleVolumes() {
        List<Float> volums = new ArrayList<>();
        int i = 0;
        while (i < ParameterDefine.SampleVolumeVol.length) {
            volums.add(i, ParameterDefine.SampleVolumeVol[i]);
            i++;
        }
        return volums;
    }
    public boolean setDopplerTheta(int value) {
        return setParameterValue("setDopplerTheta", value);
    }
    public DefReturnValue getDopplerTheta() {
        return getParameterValue("getDopplerTheta");
    }
    public int getDopplerThetaValue() {
        DefReturnValue temp = getParameterValue("getDopplerTheta");
        return ((NSNumber)temp.getValue()).intValue();
    }
    public boolean setDVelocity(int value) {
        return setParameterValue("setDVelocity", value);
    }
    public DefReturnValue getDVelocity() {
        return getParameterValue("getDVelocity");
    }
    public int getDVelocityIndex() {
        DefReturnValue temp = getParameterValue("getDVelocity");
        return ((NSNumber)temp.getValue()).intValue();
    }
    /**
     * Copied from ParameterDefine.AccCountCoef, so the list does not depend on the backend.
     */
    public List<Float> getCurrentDVelocitys() {
        List<Float> dvelocity = new ArrayList<>();
        int i = 0;
        while (i < ParameterDefine.AccCountCoef.length) {
            dvelocity.add(i, ParameterDefine.AccCountCoef[i]);
            i++;
        }
        return dvelocity;
    }
    /**
     * Reads the RealData part of the DVelocity reply, not its Value.
     */
    public double getPixelSizeSec() {
        DefReturnValue temp = getParameterValue("getDVelocity");
        return ((NSNumber)temp.getRealData()).doubleValue();
    }
    public boolean setSteeringAngle(int index) {
        return setParameterValue("setSteeringAngle", index);
    }
    /**
     * A steering index of 3 is written back as 2 and 7 as 6, both to the backend and to the
     * returned value, so reading this changes the setting. The returned range is then fixed to −10
     * to 10.
     */
    public DefReturnValue getSteeringAngleForD() {
        DefReturnValue temp = getParameterValue("getSteeringAngle");
        switch (temp.getIntValue()) {
            case 3:
                setParameterValue("setSteeringAngle",2);
                temp.setValue(2);
                break;
            case 7:
                setParameterValue("setSteeringAngle",6);
                temp.setValue(6);
                break;
            default:
                break;
        }
        temp.setMin(-10);
        temp.setMax(10);
        return temp;
    }
    public boolean setCurrentSteeringAngleForDIndex(int index) {
        return setParameterValue("setSteeringAngle", index);
    }
    public int getCurrentSteeringAngleForDIndex() {
        DefReturnValue temp = getSteeringAngleForD();
        return ((NSNumber)temp.getValue()).intValue();
    }
    public List<Double> getSupportedSteeringAngleForDs() {
        DefReturnValue temp = getSteeringAngleForD();
        Object[] list = temp.getList();
        List<Double> result = new ArrayList<>();
        if (null != list) {
            int i = 0;
            for(Object item : list) {
                if (null != item.toString()) {
                    result.add(i++, Double.parseDouble(item.toString()));
                }
            }
        }
        return result;
    }
    public boolean setIsDopplerScanLineVisible(boolean visible) {
        return setParameterValue("setIsDopplerScanLineVisible", visible);
    }
    public boolean setIsCWDScanLineVisible(boolean visible) {
        return setParameterValue("setIsCWDScanLineVisible", visible);
    }
    public boolean getIsCWDScanLineVisibleValue() {
        return  getParameterValue("getIsCWDScanLineVisible").getBoolValue();
    }
    public boolean setCWEn(boolean value){
        return setParameterValue("setCWEn", value);
    }
    public boolean getCWEn() {
        return getParameterValue("getCWEn").getBoolValue();
    }
    public DefReturnValue getIsDopplerScanLineVisible() {
        return getParameterValue("getIsDopplerScanLineVisible");
    }
    public boolean getIsDopplerScanLineVisibleValue() {
        return getParameterValue("getIsDopplerScanLineVisible").getBoolValue();
    }
    public boolean getIsFreezed() {
        return getParameterBoolValue("getFreeze");
    }
    public boolean getIsPWUpDownFlipMode() {
        return getParameterBoolValue("getSpectralInvert");
    }
    public boolean setIsPWUpDownFlipMode(boolean value) {
        return setParameterValue("setSpectralInvert", value);
    }
    public boolean getIsColorInvertState(int color) {
        return ControlStub.ControlStubInterface().getImageParameters().isColorInvertState(color);
    }
    public boolean setIsColorInvertState(boolean value) {
        return setParameterValue("setColorInvertState", value);
    }
    /**
     * Inverted: a backend Left of true means no flip. setIsBLeftRightFlipMode inverts again before
     * sending.
     */
    public boolean getIsBLeftRighFlipMode() {
        return !getParameterBoolValue("getLeft");
    }
    public boolean setIsBLeftRightFlipMode(boolean value) {
        return setParameterValue("setLeft", !value);
    }
    public boolean getIsBUpDownInvertMode() {
        return getParameterBoolValue("getUp");
    }
    public boolean setIsBUpDonwInvertMode(boolean value) {
        return setParameterValue("setUp", value);
    }
    public boolean setIsMLineVisible(boolean value) {
        return setParameterValue("setIsMLineVisible", value);
    }
    public boolean getIsMLineVisible() {
        return getParameterValue("getIsMLineVisible").getBoolValue();
    }
    /**
     * Centres the index on zero: with a maximum of 8, index 2 shows −2 and index 4 shows 0.
     */
    public int showValueForBSteeringScan(int index) {
        return index - getParameterMaxValue("BSteeringScan") / 2;
    }
    public int getBSteeringScan() {
        return getParameterIntValue("getBSteeringScan");
    }
    public boolean setBSteeringScan(int value) {
        return setParameterValue("setBSteeringScan", value);
    }
    public boolean setSNeedleAlphaB(int value){
        return setParameterValue("setColorAlphaB", value);
    }
    public int getSNeedleAlphaB() {
        return getParameterIntValue("getColorAlphaB");
    }
    public boolean setSNeedleSensitivity(int value) {
        return setParameterValue("setCVLTSNeedle", value);
    }
    public int getSNeedleSensitivity() {
        return getParameterIntValue("getCVLTSNeedle");
    }

    public boolean isSupportDynamicRangeChange() {
        return isSupportDynamicRangeChange;
    }

    public void setSupportDynamicRangeChange(boolean supportDynamicRangeChange) {
        isSupportDynamicRangeChange = supportDynamicRangeChange;
    }
    public boolean isSupport2DSteer(int modeIndex){
        return isSupport2DSteer[modeIndex];
    }
    public void setSupport2DSteer(boolean isSupport2DSteer) {
        // Writes both slots, since the last slot of the two-element array is slot 1.
        this.isSupport2DSteer[this.isSupport2DSteer.length - 1] = isSupport2DSteer;
        this.isSupport2DSteer[0] = isSupport2DSteer;
    }
    public void setSupport2DSteer(int modeIndex, boolean isSupport2DSteer) {
        this.isSupport2DSteer[modeIndex] = isSupport2DSteer;
    }
    public boolean getIsGrayCurveChromaMode(int modeIndex) {
        return mIsGrayCurveChromaMode[modeIndex];
    }
    public void setIsGrayCurveChromaMode(int modeIndex, boolean isMode) {
        mIsGrayCurveChromaMode[modeIndex] = isMode;
        currentIsGrayCurveChromaMode().setValue(isMode);
    }

    public boolean isSupportShowFPS() {
        return isSupportShowFPS;
    }

    public void setSupportShowFPS(boolean supportShowFPS) {
        isSupportShowFPS = supportShowFPS;
    }

    public void refreshFPS() {
        formatCurrentFPS_andSend(BFFpsParameter.calculateFps());
    }

    /**
     * Creates the live program on first use and returns whichever program is current: the live
     * one, or the loaded one after changeLoadedWaveBuffer.
     */
    public WaveProgram getM_WaveProgram() {
        if (null == m_WaveProgram) {
            m_WaveProgram = new WaveProgram();
        }
        if (null == m_CurWaveProgram) {
            m_CurWaveProgram = m_WaveProgram;
        }
        return m_CurWaveProgram;
    }

    /**
     * Switches the current program to the loaded-file program, created on first use, and empties
     * its sound buffer.
     */
    public void changeLoadedWaveBuffer() {
        if (null == m_LoadWaveProgram) {
            m_LoadWaveProgram = new WaveProgram();
        }
        m_CurWaveProgram = m_LoadWaveProgram;
        m_CurWaveProgram.clearSoundBuffer();
    }

    /**
     * Switches back to the live program and drops the loaded one, so the next
     * changeLoadedWaveBuffer starts with a new program.
     */
    public void restoreWaveBuffer() {
        if (null == m_WaveProgram) {
            m_WaveProgram = new WaveProgram();
        }
        m_CurWaveProgram = m_WaveProgram;
        m_LoadWaveProgram = null;
    }

    public AudioRender getM_AudioRender() {
        if (null == m_AudioRender) {
            m_AudioRender = new AudioRender();
        }
        return m_AudioRender;
    }

    /**
     * Returns a default ColorVelocity when the call fails, the Value is missing or loading fails.
     */
    public ColorVelocity getCurColorVelocity() {
        ColorVelocity velocity = new ColorVelocity();
        NSDictionary dict = new NSDictionary();
        dict.put("target", "getColorVelocity");
        if (MainProcInstance.CallModuleProc(dict) && dict.containsKey("Value")
                && velocity.load((NSDictionary) dict.objectForKey("Value"))) {
            debug("top = " + velocity.top() + ", bottom = " + velocity.bottom());
        }
        return velocity;
    }

    public int getGainB() {
        return getParameterIntValue("getGain");
    }
    public int getGainC() {
        return getParameterIntValue("getGainColor");
    }
    public int getGainSNeedle() {
        return getParameterIntValue("getGainSNeedle");
    }
    public int getGainPW() {
        return getParameterIntValue("getGainDop");
    }
    public int getGainM() {
        return getParameterIntValue("getMGain");
    }

    /**
     * Works like getMitiParas() but asks getMiTiWhileFreeMode for the given mode. It returns false
     * on a failed call, a missing Value or a reply that does not load, and homeProbe is then left
     * unchanged.
     */
    public boolean getMitiParas(int mode) {
        NSDictionary dict = new NSDictionary();
        dict.put("target", "getMiTiWhileFreeMode");
        dict.put("Value", mode);
        if (!MainProcInstance.CallModuleProcUnLock(dict)) {
            return false;
        }
        MiTiParameters parameters = new MiTiParameters();
        if (!dict.containsKey("Value")) {
            return false;
        }
        if (!parameters.load((NSDictionary) dict.objectForKey("Value"))) {
            return false;
        }
        homeProbe.probe_mi = getMitiShowStr(parameters.getMi());
        homeProbe.probe_tis = getMitiShowStr(parameters.getTis());
        homeProbe.probe_tib = getMitiShowStr(parameters.getTib());
        currentHomeProbe().setValue(homeProbe);
        return true;
    }

    public boolean getMitiParas() {
        NSDictionary dict = new NSDictionary();
        dict.put("target", "getMiTi");
        if (!MainProcInstance.CallModuleProcUnLock(dict)) {
            return false;
        }
        MiTiParameters parameters = new MiTiParameters();
        if (!dict.containsKey("Value")) {
            return false;
        }
        if (!parameters.load((NSDictionary) dict.objectForKey("Value"))) {
            return false;
        }
        homeProbe.probe_mi = getMitiShowStr(parameters.getMi());
        homeProbe.probe_tis = getMitiShowStr(parameters.getTis());
        homeProbe.probe_tib = getMitiShowStr(parameters.getTib());
        currentHomeProbe().setValue(homeProbe);
        return true;
    }

    // Values of -1 or less are shown as an empty string
    private String getMitiShowStr(float value) {
        // Two decimals: 0.456 gives "0.46" and 0.0 gives "0.00".
        String format = String.format(Locale.ENGLISH, "%%.%df", 2);
        if (value > -1.0f) {
            return String.format(Locale.ENGLISH, format, value);
        }
        return "";
    }

    /**
     * Converts the backend B index into the preset's show index; without preset info the result is
     * 0.
     */
    public int getFreqIndexB() {
        DefReturnValue temp = getParameterValue("getFreqIndexB");
        int value = Integer.parseInt(temp.getValue().toString());
        ProbePresetInfo info = getProbePresetInfo();
        if (null != info) {
            return info.getShowFreqIndex(value);
        }
        return 0;
    }
    /**
     * Without preset info, three "5.0M" placeholder names are returned so the list is never empty.
     */
    public List<String> getFreqIndexBList() {
        ProbePresetInfo info = getProbePresetInfo();
        if (null != info) {
            return info.getFreqShowNames();
        }
        List<String> freqDistribute = new ArrayList<>();
        freqDistribute.add("5.0M");
        freqDistribute.add("5.0M");
        freqDistribute.add("5.0M");
        return freqDistribute;
    }
    /**
     * Folds the backend index in pairs: 0 and 1 give 0, 2 and 3 give 1, anything else gives 2.
     * getFreqIndexSNeedle and getFreqIndexD use the same folding.
     */
    public int getFreqIndexC(){
        DefReturnValue temp = getParameterValue("getFreqIndexColor");
        int value = Integer.parseInt(temp.getValue().toString());
        switch (value) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
                return 1;
        }
        return 2;
    }
    public int getFreqIndexSNeedle(){
        DefReturnValue temp = getParameterValue("getFreqIndexSNeedle");
        int value = Integer.parseInt(temp.getValue().toString());
        switch (value) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
                return 1;
        }
        return 2;
    }
    public List<String> getFreqIndexCList() {
        DefReturnValue temp = getParameterValue("getFreqIndexColor");
        Object[] list = temp.getList();
        List<String> result = new ArrayList<>();
        if (null != list) {
            int i = 0;
            for (Object item : list) {
                if (null != item.toString()) {
                    result.add(i++, item.toString());
                }
            }
        }
        return result;
    }
    public int getFreqIndexD(){
        DefReturnValue temp = getParameterValue("getFreqIndexDop");
        int value = Integer.parseInt(temp.getValue().toString());
        switch (value) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
                return 1;
        }
        return 2;
    }


    public List<String> getFreqIndexDList() {
        Object[] freqArr = getParameterValue("getFreqIndexDop").getList();
        List<String> freqData = new ArrayList<>();
        if(freqArr != null) {
            int fi = 0;
            for (Object freq : freqArr) {
                if (freq.toString() != null) {
                    freqData.add(fi, freq.toString());
                    fi++;
                }
            }
        }
        return freqData;
    }

    public String getCFreqName() {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getCFreqName");
        if(MainProcInstance.CallModuleProc(modeletData)){
            return modeletData.get("Value").toString();
        }
        return "";
    }
    public  String  getPWFreqName(){
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getPWFreqName");
        if(MainProcInstance.CallModuleProc(modeletData)){
            return modeletData.get("Value").toString();
        }
        return "";
    }

    public void setDicomFileElements(String flog,String value)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setDicomFileElements");
        modeletData.put("Flog",flog);
        modeletData.put("Value",value);
        MainProcInstance.CallModuleProc(modeletData);
    }
    /**
     * Value is read whenever the key exists, even if the call reported failure.
     */
    public String getDicomFileElements(int flog)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getDicomFileElements");
        modeletData.put("Flog",flog);
        MainProcInstance.CallModuleProc(modeletData);
        if(modeletData.containsKey("Value"))
        {
            return modeletData.get("Value").toString();
        }
        return "";
    }

    public void setDicomFileElements(int Starge,int Endge, String value)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setDicomFileElements");
        modeletData.put("Flog","DicomParameters");
        modeletData.put("StartTarge",Starge);
        modeletData.put("EndTarge",Endge);
        modeletData.put("Value",value);
        MainProcInstance.CallModuleProc(modeletData);
    }

    public void addImageDataForCreateDicom(int SF, int EF)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","addImageDataForCreateDicom");
        modeletData.put("StartF",SF);
        modeletData.put("EndF",EF);
        MainProcInstance.CallModuleProc(modeletData);
    }
    /**
     * Sets the SaveTOStronge element to "" before queueing the file.
     */
    public void sendPictureToDicomServer(String FileName,int type,String Before)
    {
        setDicomFileElements("SaveTOStronge","");
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","addDicomFileList");
        modeletData.put("Type",type);
        modeletData.put("Value",FileName);
        modeletData.put("RawPath",Before);
        MainProcInstance.CallModuleProc(modeletData);
    }
    public void createDcmFromPicture(String OUTFileName,int type,String FileName,String Before)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","addDicomFileList");
        modeletData.put("Type",type);
        modeletData.put("Value",OUTFileName);
        modeletData.put("SaveTOStronge",FileName);
        modeletData.put("RawPath",Before);
        MainProcInstance.CallModuleProc(modeletData);
    }
    public void sendVideoToDicomServer(String FileName,String Before,String After)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","sendVideoToDicomServer");
        modeletData.put("Value",FileName);
        modeletData.put("Type",Before);
        modeletData.put("SaveTOStronge",After);
        MainProcInstance.CallModuleProc(modeletData);
    }
    public void sendDicomFile()
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","sendDicomFile");
        MainProcInstance.CallModuleProc(modeletData);
    }

    public void setAutoDopplerStatus(boolean status)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setAutoDopplerStatus");
        modeletData.put("Value",status);
        MainProcInstance.CallModuleProc(modeletData);
    }


    public void setBLineRunningStatus(boolean status) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setBLineStatus");
        modeletData.put("Value",status);
        MainProcInstance.CallModuleProc(modeletData);
    }

    public boolean getBLineRunningStatus() {
        boolean ret = false;
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getBLineStatus");
        if(MainProcInstance.CallModuleProc(modeletData)){
            ret = Boolean.parseBoolean(modeletData.get("Value").toString());
        }
        return ret;
    }

    /**
     * Always returns true, whatever the backend call returns.
     */
    public boolean  pleuralLineThicknessFromFile(String m_fileName,float m_MaxDepth)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","pleuralLineThicknessFromFile");
        modeletData.put("Value",m_fileName);
        modeletData.put("degrees",m_MaxDepth);
        MainProcInstance.CallModuleProc(modeletData);
        return true;
    }

    public boolean  pleuralLineThicknessFromImage()
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","pleuralLineThicknessFromImage");
        MainProcInstance.CallModuleProc(modeletData);
        return true;
    }

    public boolean setAutoFocusPos(int status) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setAutoFocusPos");
        modeletData.put("Value",status);
        MainProcInstance.CallModuleProc(modeletData);
        return true;
    }

    public int getAutoFocusPosStatus() {
        int ret = -65535;
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getAutoFocusPosStatus");
        if(MainProcInstance.CallModuleProc(modeletData) && modeletData.containsKey("Value")){
            ret = Integer.parseInt(modeletData.get("Value").toString());
        }
        return ret;
    }

    public void setBlineImageParams() {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setBlineImageParams");
        MainProcInstance.CallModuleProc(modeletData);
    }


    /**
     * Returns -65535 when the call fails or the reply has no Value.
     */
    public int getMScanLine() {
        int ret = -65535;
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getMScanLine");
        if(MainProcInstance.CallModuleProc(modeletData) && modeletData.containsKey("Value")){
            ret = Integer.parseInt(modeletData.get("Value").toString());
        }
        return ret;
    }


    public boolean setMScanLine(int value) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setMScanLine");
        modeletData.put("Value",value);
        MainProcInstance.CallModuleProc(modeletData);
        return true;
    }


    public List<Integer> getMVelocityList() {
        List<Integer> velocityList = new ArrayList<>();
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getMVelocityList");
        if(MainProcInstance.CallModuleProc(modeletData)
           && modeletData.containsKey("List")){
            NSArray array = (NSArray) modeletData.get("List");
            if(array!=null) {
                for (int i=0;i<array.count();i++) {
                    NSNumber velocityObject = (NSNumber) array.objectAtIndex(i);
                    if(velocityObject!=null) {
                        velocityList.add(velocityObject.intValue());
                    }
                }
            }
        }
        return velocityList;
    }

    public int getMVelocity() {
        int ret = -65535;
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getMVelocity");
        if(MainProcInstance.CallModuleProc(modeletData)
           && modeletData.containsKey("Value")){
            ret = Integer.parseInt(modeletData.get("Value").toString());
        }
        return ret;
    }


    public boolean setMVelocity(int value) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setMVelocity");
        modeletData.put("Value",value);
        MainProcInstance.CallModuleProc(modeletData);
        return true;
    }

    public float getMPixelSizeSec() {
        float ret = 0.000000f;
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getMPixelSizeSec");
        if(MainProcInstance.CallModuleProc(modeletData)
                && modeletData.containsKey("Value")){
            ret = Float.parseFloat(modeletData.get("Value").toString());
        }
        return ret;
    }

    public boolean setIsUDBM(boolean value) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setIsUDBM");
        modeletData.put("Value",value);
        return MainProcInstance.CallModuleProc(modeletData);
    }

    public boolean getIsUDBM() {
        boolean ret = false;
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getIsUDBM");
        if(MainProcInstance.CallModuleProc(modeletData)
                && modeletData.containsKey("Value")){
            ret = Boolean.parseBoolean(modeletData.get("Value").toString());
        }
        return ret;
    }


    public void setFreezeSteupExamMode() {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setFreezeSteupExamMode");
        MainProcInstance.CallModuleProc(modeletData);
    }

    /**
     * A lighter loadParameters: refreshes the struct, requests activeLoadFromRaw, republishes
     * preset and probe names and refreshes the needle angles.
     */
    private void updateParaFromProbeID()
    {
        setProbeStruct(getCurProbeStruct());
        setParameterValue("activeLoadFromRaw",0);
        String probePresetName = getCurProbeExamMode();
        String probeShowName = getCurProbeShowName();
        currentProbePresetName().setValue(probePresetName);
        homeProbe.probe_show_name = probeShowName;
        homeProbe.probe_name = m_ProbeStruct.showName();
        currentHomeProbe().setValue(homeProbe);
        setSupperNeedleAngleForUI();
    }

    public boolean getPowerSuppliedFlag()
    {
        return powerSuppliedFlag;
    }


    public void setPowerSuppliedFlag(boolean supplied)
    {
        powerSuppliedFlag = supplied;
    }


    public void turnOffProbe() {
        NSDictionary cmdData = new NSDictionary();
        cmdData.put("target","turnOffProbe");
        MainProcInstance.CallModuleProc(cmdData);
    }


    public void setDeliverMode() {
        NSDictionary cmdData = new NSDictionary();
        cmdData.put("target","setDeliverMode");
        MainProcInstance.CallModuleProc(cmdData);
    }

    public void setPDMode(boolean flag){
        setParameterValue("setPDMode", flag);
    }
    public boolean getPDMode(int Layout) {
        return ControlStub.ControlStubInterface().getImageParameters().getM_PDMode(Layout);
    }

    public boolean getPDMode(){
        int ActiveLayout;

        ActiveLayout =  ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        return getPDMode(ActiveLayout);
    }

    public void setDPDMode(boolean flag){
        setParameterValue("setDPDMode", flag);
    }
    public boolean getDPDMode(int Layout) {
        return ControlStub.ControlStubInterface().getImageParameters().getM_DPDMode(Layout);
    }

    public boolean getDPDMode(){
        int ActiveLayout;

        ActiveLayout =  ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        return getDPDMode(ActiveLayout);
    }

    public boolean setWallFilterDop(int filterLevel) {
        return setParameterValue("setWallFilterDop", filterLevel);
    }

    public int getWallFilterDop(){
        return getParameterIntValue("getWallFilterDop");
    }

    public boolean setPixelRatio(int ratio) {
        return setParameterValue("setPixelRatio", ratio);
    }

    public int getPixelRatio() {
        return getParameterIntValue("getPixelRatio");
    }

    public boolean setContrastOfB(int value) {
        return setParameterValue("setContrastOfB", value);
    }

    public int getContrastOfB() {
        return getParameterIntValue("getContrastOfB");
    }

    public List<String> getContrastValuesOfB(){
        Object[] arrayOfB =
                getParameterValue("getContrastOfB").getList();
        List<String> ContrastOfB = new ArrayList<>();
        if(arrayOfB != null) {
            int fi = 0;
            for (Object contrast_use : arrayOfB) {
                if (contrast_use.toString() != null) {
                    ContrastOfB.add(fi, contrast_use.toString());
                    fi++;
                }
            }
        }
        return ContrastOfB;
    }

    public boolean setFreqOfB(int index) {
        changeFrequenceToIndex(index);
        return setParameterValue("setFreqOfB", index);
    }

    public int getFreqOfB(){
        return getFreqIndexB();
    }

    public List<String> getFreqValuesOfB(){
        Object[] arrayOfB =
                getParameterValue("getFreqOfB").getList();
        List<String> freqOfB = new ArrayList<>();
        if(arrayOfB != null) {
            int fi = 0;
            for (Object freq_use : arrayOfB) {
                if (freq_use.toString() != null) {
                    freqOfB.add(fi, freq_use.toString());
                    fi++;
                }
            }
        }
        return freqOfB;
    }


    public int getPRFOfC(){
        return changePRFIndexToPRFShowIndex(getCurrentSampleRateDopIndex());
    }
    public boolean setPRFOfC(int index){

        index = changePRFShowIndexToPRFIndex(index);
        if (-1 == index){
            return false;
        }
        return setCurrentSampleRateDopIndex(index);
    }
    public List<String> getPRFListListOfC(){

        List<String> PRFOfC = new ArrayList<String>();
        int fi = 0;
        for (String prf_use : ParameterDefine.SampleRateDopListOfC) {
            PRFOfC.add(fi, prf_use);
            fi ++;
        }
        return PRFOfC;
    }


    public void resetSleepTimeForAutoFreeze(){
        ControlStub.ControlStubInterface().resetSleepTimeForAutoFreeze();
    }
    /**
     * Returns a clone taken under the lock, so the caller can iterate while new entries arrive;
     * needs initManager to have created m_Mutex.
     */
    public ArrayList<String> getCurrentProbeStatus()
    {
        ArrayList<String> ret = null;
        m_Mutex.lock();
        if(m_FreezeStatusList!=null) {
            ret = (ArrayList<String>)m_FreezeStatusList.clone();
        }
        m_Mutex.unlock();
        return ret;
    }
    /**
     * Each entry is milliseconds, then HH_mm_ss_SSS time, then FreezeStatus:1 or FreezeStatus:0,
     * for example "… 10_15_30_123 FreezeStatus:1".
     */
    public void setCurrentProbeStatus(boolean freezeStatus)
    {
        String dateStr = new SimpleDateFormat("HH_mm_ss_SSS").format(new Date());
        long now = System.currentTimeMillis();
        String status = now + " " + dateStr + (freezeStatus?" FreezeStatus:1":" FreezeStatus:0");
        m_Mutex.lock();
        if(m_FreezeStatusList!=null) {
            m_FreezeStatusList.add(status);
        }
        m_Mutex.unlock();
    }
    /**
     * Empties the log, then seeds it with the current freeze state when a probe is connected.
     */
    public void clearProbeStatus()
    {
        m_Mutex.lock();
        if(m_FreezeStatusList!=null) {
            m_FreezeStatusList.clear();
        }
        m_Mutex.unlock();

        boolean buttonStatus = getParameterBoolValue("getFreeze");
        if(isProbeConnected()) {
            setCurrentProbeStatus(buttonStatus);
        }
    }
    public void setMPerformanceMode(boolean m_PerformanceMode) {
        this.m_PerformanceMode = m_PerformanceMode;
    }

    private void setFrameFrequencyWorkMode(boolean flag) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target", "setFrameFrequencyWorkMode");
        modeletData.put("Value", flag);
        if (!MainProcInstance.CallModuleProc(modeletData)) {
            debug("setFrameFrequencyWorkMode() failed!!!", InfoType.ERROR);
        }
    }

    private void setPerformanceMode(boolean flag) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target", "setPerformanceMode");
        modeletData.put("Value", flag);
        if (!MainProcInstance.CallModuleProc(modeletData)) {
            debug("setPerformanceMode() failed!!!", InfoType.ERROR);
        }
    }

    /**
     * A missing Value returns true; a failed call is logged, and the key check still decides the
     * result.
     */
    private boolean getPerformanceMode() {
        NSDictionary _Return = new NSDictionary();
        _Return.put("target", "getPerformanceMode");
        if (!MainProcInstance.CallModuleProc(_Return)) {
            debug("getPerformanceMode() failed!!!", InfoType.ERROR);
        }
        if (!_Return.containsKey("Value")) {
            return true;
        }
        return ((NSNumber)_Return.objectForKey("Value")).boolValue();
    }

    public void autoControlFrame(int value) {
        setFrameScapeTime(value);
    }

    private boolean setFrameScapeTime(int value) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setBFrameScapeTime");
        modeletData.put("Value", value);
        if (!MainProcInstance.CallModuleProcUnLock(modeletData)) {
            debug("setFrameScapeTime() failed!!!", InfoType.ERROR);
        }
        return true;
    }

    public int getColorPrfIndexMaxValue() {
        return getParameterMaxValue("SampleRateDop");
    }

    public int getColorPrfIndexMinValue() {
        return getParameterMinValue("SampleRateDop");
    }

    public int getSNeedlePrfIndexMaxValue() {
        return getParameterMaxValue("SampleRateDopSNeedle");
    }

    public int getSNeedlePrfIndexMinValue() {
        return getParameterMinValue("SampleRateDopSNeedle");
    }

    public int getPWPrfIndexMaxValue() {
        String key = getCWEn() ? "CWDSampleRate" : "DSampleRateDop";
        return getParameterMaxValue(key);
    }

    public int getPWPrfIndexMinValue() {
        String key = getCWEn() ? "CWDSampleRate" : "DSampleRateDop";
        return getParameterMinValue(key);
    }

    /**
     * getBFParameterMaxValue接口的封装
     *
     * @param name 参数名
     * @return 与参数对应的最大值
     */
    private int getParameterMaxValue(String name) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target", "getBFParameterMaxValue");
        modeletData.put("Name", name);
        if (!MainProcInstance.CallModuleProc(modeletData)) {
            debug("getParameterMaxValue() failed!!!", InfoType.ERROR);
            return -1;
        }
        if (!modeletData.containsKey("Value")) {
            debug("getParameterMaxValue() it don't contain Value key!!!", InfoType.ERROR);
            return -1;
        }
        // NSNumber可转换成isBoolean、isInteger、isReal、isNumber等
        NSNumber obj = (NSNumber)modeletData.objectForKey("Value");
        return obj.isInteger() ? obj.intValue() : -1;
    }

    /**
     * getBFParameterMinValue接口的封装
     *
     * @param name 参数名
     * @return 与参数对应的最小值
     */
    private int getParameterMinValue(String name) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target", "getBFParameterMinValue");
        modeletData.put("Name", name);
        if (!MainProcInstance.CallModuleProc(modeletData)) {
            debug("getParameterMinValue() failed!!!", InfoType.ERROR);
            return -1;
        }
        if (!modeletData.containsKey("Value")) {
            debug("getParameterMinValue() it don't contain Value key!!!", InfoType.ERROR);
            return -1;
        }
        // NSNumber可转换成isBoolean、isInteger、isReal、isNumber等
        NSNumber obj = (NSNumber)modeletData.objectForKey("Value");
        return obj.isInteger() ? obj.intValue() : -1;
    }

    /**
     * getBFParameterValue接口的封装
     *
     * @param name 参数名
     * @return 与参数对应的整型值
     */
    private int pIV(String name) {
        // Returns -1 unless the backend value is an integer; pBV gives false unless it is a
        // boolean, and pDV -1 unless it is real.
        NSNumber obj = getBFParameterValue(name);
        return (obj != null && obj.isInteger()) ? obj.intValue() : -1;
    }

    /**
     * getBFParameterValue接口的封装
     *
     * @param name 参数名
     * @return 与参数对应的布尔型值
     */
    private boolean pBV(String name) {
        NSNumber obj = getBFParameterValue(name);
        return (obj != null && obj.isBoolean()) ? obj.boolValue() : false;
    }

    /**
     * getBFParameterValue接口的封装
     *
     * @param name 参数名
     * @return 与参数对应的双精度值
     */
    private double pDV(String name) {
        NSNumber obj = getBFParameterValue(name);
        return (obj != null && obj.isReal()) ? obj.doubleValue() : -1;
    }

    /**
     * 调用getBFParameterValue接口的封装
     *
     * @param name 参数名
     * @return 与参数对应的Value内的数
     */
    private NSNumber getBFParameterValue(String name) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target", "getBFParameterValue");
        modeletData.put("Name", name);
        if (!MainProcInstance.CallModuleProc(modeletData)) {
            debug("getBFParameterValue() failed!!!", InfoType.ERROR);
            return null;
        }
        if (!modeletData.containsKey("Value")) {
            debug("getBFParameterValue() it don't contain Value key!!!", InfoType.ERROR);
            return null;
        }
        // NSNumber可转换成isBoolean、isInteger、isReal、isNumber等
        NSNumber obj = (NSNumber)modeletData.objectForKey("Value");
        return obj;
    }

    /**
     * The user-define flag is sent as text, "true" or "false".
     */
    public boolean saveUserPreset() {
        String  probe_name = m_ProbeStruct.name();
        String  presetName = getCurProbeExamMode();
        UserDefinePresetInfo preset = PresetManager.getInstance().getUserDefinePresetInfo(probe_name, presetName);
        boolean isUserDefine = (preset == null ? false : preset.isUserDefine());

        NSDictionary para = new NSDictionary();
        para.put("target", "savePresetParameters");
        para.put("Value",isUserDefine + "");
        if (MainProcInstance.CallModuleProc(para) == false) {
            debug("SavePresetParameters() failed!!!", InfoType.ERROR);
            return false;
        }
        return true;
    }

    /**
     * Needs a connected probe. The base preset is the loaded preset's name or, without one, the
     * backend exam mode, and its ProbePresetInfo seeds the new preset. The preset is added to
     * PresetManager only after the backend creates its parameters.
     */
    public boolean createUserPreset(String userPreseName, int measureType, int reportType, int bodyMarkType, String comment) {
        LogUtils.f("DeviceManager", "createUserPreset begin: "+userPreseName);
        if(!isProbeConnected()){
            LogUtils.f("DeviceManager", "createUserPreset failed by probe disconnected ");
            return false;
        }
        String  probeName = getProbeRealName();
        UserDefinePresetInfo userDefinePresetInfo = LoadUtils.getPresetInfo();
        String presetName;
        if(userDefinePresetInfo != null){
            presetName = userDefinePresetInfo.getPresetName();
        } else {
            NSDictionary para = new NSDictionary();
            para.put("target", "getCurProbeExamModeName");
            if (MainProcInstance.CallModuleProc(para) == false)
                return false;
            if (para.containsKey("Value") == false)
                return false;
            presetName = para.objectForKey("Value").toString();
        }
        LogUtils.f("DeviceManager", "createUserPreset get ori  probeName: "+probeName+"  presetName: "+presetName);
        ProbePresetInfo probePresetInfo = ProbePresetInfoGroups.getInstance().getProbePresetInfoByPresetName(probeName, presetName);
        if(probePresetInfo == null){
            LogUtils.f("DeviceManager", "createUserPreset failed by get ProbePresetInfo failed ");
            return false;
        }
        Gson gson = new Gson();
        LogUtils.f("DeviceManager", "createUserPreset ProbePresetInfo: "+gson.toJson(probePresetInfo));
        UserDefinePresetInfo preset = new UserDefinePresetInfo(userPreseName, probePresetInfo);
        //新预设增加 测量类型
        preset.setMeasureType(measureType);
        preset.setReportType(reportType);
        preset.setBodyMarkType(bodyMarkType);
        preset.setCommentType(comment);
        PresetManager.getInstance().preparePresetParas(userPreseName, presetName);
        NSDictionary para = new NSDictionary();
        para.put("target", "createPresetParameters");

        if (MainProcInstance.CallModuleProc(para) == false) {
            debug("createUserPreset() failed!!!", InfoType.ERROR);
            LogUtils.f("DeviceManager", "createUserPreset failed by CreatePresetParametersStr failed ");
            return false;
        } else {
            PresetManager.getInstance().addPreset(probeName, preset);
        }
        LogUtils.f("DeviceManager", "createUserPreset finish ");
        return true;
    }

    public void changePreset(String preset){

    }

    public boolean resetUserPreset() {
        NSDictionary para = new NSDictionary();
        para.put("target", "resetPresetParameters");
        if (MainProcInstance.CallModuleProc(para) == false) {
            debug("resetUserPreset() ResetPresetParameters() failed!!!", InfoType.ERROR);
            return false;
        }
        return true;
    }

    public boolean resetAllUserPreset() {
        NSDictionary para = new NSDictionary();
        para.put("target", "resetAllPresetParameters");
        if (MainProcInstance.CallModuleProc(para) == false) {
            debug("resetAllUserPreset() ResetAllPresetParameters() failed!!!", InfoType.ERROR);
            return false;
        }
        return true;
    }

    /**
     * A phased array counts only outside extend-link mode.
     */
    public boolean isTruePhasedArray() {
        int nProbeType = getCurProbeType();
        return (nProbeType == Constants.ProbeType.PhasedArray && ! currentIsProbeExtendLinkMode().getValue());
    }

    private void setProbElemNum(int probElemNum) {
        this.probElemNum = probElemNum;
    }

    public int getProbElemNum() {
        return probElemNum;
    }

    private void setProbePitch(int probePitch) {
        this.probPitch = probePitch;
    }

    public int getProbPitch() {
        return probPitch;
    }

    /**
     * Server address, port and charset are set as DICOM elements first; the call writes its reply
     * into the same dictionary, which is returned as is.
     */
    public NSDictionary findDicomWorkList(String serverIp, String serverPort, List<String> array, String startTarget, String endTarget, String mrn, String patientID, String patientName, String modality, String requestID, String charset) {
        setDicomFileElements("DicomServerIP", serverIp);
        setDicomFileElements("DicomServerPort", serverPort);
        setDicomFileElements("OptCharSet", charset);

        NSDictionary para = new NSDictionary();
        para.put("target", "findDicomWorkList");
        para.put("List", array);
        para.put("StartTarge", startTarget);
        para.put("EndTarge", endTarget);
        para.put("MRN", mrn);
        para.put("PatientID", patientID);
        para.put("PatientName", patientName);
        para.put("Modality", modality);
        para.put("RequestID", requestID);
        MainProcInstance.CallModuleProc(para);
        return (NSDictionary) para;
    }

    public PUObservable<Integer> currentImageMode() {
        if (mCurrentImageMode == null) {
            mCurrentImageMode = new PUObservable<>();
            mCurrentImageMode.setValue(1);
        }
        return mCurrentImageMode;
    }

    /**
     * A field with a value is sent as a match, for example "-k###PatientName=X", and an empty one
     * as the bare key, which asks for that field in the results. The date range is "start-end",
     * and the AE titles are added only when not empty.
     */
    public NSDictionary findDicomWorkList(String serverIp, String serverPort, String mrn, String patientID, String patientName, String startTime, String modality, String requestID, String callingAeTitle, String calledAeTitle, String endTime, String charset) {
        ArrayList<String> arrays = new ArrayList<>();
        if (!TextUtils.isEmpty(patientName)) {
            arrays.add("-k###PatientName=" + patientName);
        } else {
            arrays.add("-k###PatientName");
        }
        if (!TextUtils.isEmpty(patientID)) {
            arrays.add("-k###PatientID=" + patientID);
        } else {
            arrays.add("-k###PatientID");
        }
        if (!TextUtils.isEmpty(requestID)) {
            arrays.add("-k###RequestedProcedureID=" + requestID);
        } else {
            arrays.add("-k###RequestedProcedureID");
        }
        if (!TextUtils.isEmpty(modality)) {
            arrays.add("-k###Modality=" + modality);
        } else {
            arrays.add("-k###Modality");
        }
        arrays.add("-k###ScheduledProcedureStepStartDate=" + startTime + "-" + endTime);
        arrays.add("-k###ScheduledProcedureStepEndDate");
        arrays.add("-k###PatientAge");
        arrays.add("-k###PatientBirthDate");
        arrays.add("-k###PatientSex");
        arrays.add("-k###PatientSize");
        arrays.add("-k###PatientWeight");
        arrays.add("-k###PatientAddress");
        arrays.add("-k###PatientTelephoneNumbers");
        arrays.add("-k###AccessionNumber");
        arrays.add("-k###StudyInstanceUID");
        arrays.add("-k###StudyID");
        if (callingAeTitle != null && !callingAeTitle.isEmpty()) {
            arrays.add("-aet###" + callingAeTitle);
        }
        if (calledAeTitle != null && !calledAeTitle.isEmpty()) {
            arrays.add("-aec###" + calledAeTitle);
        }
        return findDicomWorkList(serverIp, serverPort, arrays, startTime, endTime, mrn, patientID, patientName, modality, requestID, charset);
    }

    /**
     * Appends * to the value so the query matches by prefix; an empty value sends only the key.
     */
    private void setArraysKey(ArrayList<String> arrays, String key, String value) {
        if (value != null && !value.isEmpty()) {
            arrays.add("-k###" + key + "=" + value + "*");
        } else {
            arrays.add("-k###" + key);
        }
    }

    public int getDynamic() {
        return getParameterIntValue("getDynamicRange");
    }

    public boolean setDynamic(int value) {
        return setParameterValue("setDynamicRange", value);
    }

    public int getFrameAverage() {
        return getParameterIntValue("getFrameAvg");
    }

    public void setFrameAverage(int avg) {
        setParameterValue("setFrameAvg", avg);
    }

    public boolean getLineDensity(int MODE) {
        return ControlStub.ControlStubInterface().getImageParameters().isM_HighDensity(MODE);

    }

    public boolean getLineDensity() {
        return getParameterBoolValue("getHighDensity");
    }

    public void setLineDensity(boolean on_off) {
        setParameterValue("setHighDensity", on_off);

    }

    public boolean getColorLineDensity() {
        return getParameterBoolValue("getColorLineDensity");
    }

    public void setColorLineDensity(boolean on_off) {
        setParameterValue("setColorLineDensity", on_off);
    }

    public boolean getSRA() {
        return getParameterBoolValue("getFrequencyCompounding");
    }

    public void setSRA(boolean on_off) {
        setParameterValue("setFrequencyCompounding", on_off);
    }

    /**
     * Compound counts as on for any value above 0, and setCompound sends 2 or 0.
     */
    public boolean getCompound() {
        return getParameterIntValue("getCompound") > 0;
    }

    public void setCompound(boolean on_off) {
        setParameterValue("setCompound", on_off ? 2 : 0);
    }

    public boolean isHPrfCW() {
        return true;
    }

    public void setTrapezoidMode(boolean isOn) {
        setParameterValue("setTrapezoidalMode", isOn);
    }

    public boolean getTrapezoidMode() {
        int activeLayout = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        return getTrapezoidMode(activeLayout);
    }

    public boolean getTrapezoidMode(int Position) {
        return ControlStub.ControlStubInterface().getImageParameters().isM_TrapezoidalMode(Position);

    }

    public void setDTXApetLimitMode(boolean isOn) {
        setParameterValue("setDTXApetLimit", isOn);
    }

    public boolean getDTXApetLimitMode() {
        return getParameterBoolValue("getDTXApetLimit");
    }

    /**
     * Inspection mode counts as on only for value 2, and setInspectionMode sends 2 or 0.
     */
    public boolean getInspectionMode() {
        int nPerfStage = getParameterIntValue("getInspectionMode");
        return nPerfStage == 2;
    }

    public void setInspectionMode(boolean isOn) {
        setParameterValue("setInspectionMode", isOn ? 2 : 0);
    }

    /**
     * The UI element number is offset by the wafer start index, so UI numbers start at 0 just as
     * getWaferStartIndex reports.
     */
    public void setInspectionNum(int num) {
        setParameterValue("setInspectionNum", num + m_ProbeStruct.waferStartIndex());
    }

    public int getWaferStartIndex() {
        return 0;
    }

    public int getWaferStopIndex() {
        return (m_ProbeStruct.waferStopIndex() - m_ProbeStruct.waferStartIndex());
    }

    public boolean setNeedleMode(boolean isOn) {
        return setParameterValue("setNeedleMode", isOn);
    }

    public boolean getNeedleMode() {
        return getParameterBoolValue("getNeedleMode");
    }

    /**
     * P1 and P1-G map 0 to 3 onto 1, 3, 9, 11; P2 and V2 map them onto 0, 2, 10, 12. Other probe
     * names or indexes send 0.
     */
    public boolean setSetNeedleAngleIndex(int index) {
        int nAngleIndex = 0;
        if (homeProbe.probe_name.contentEquals("P1") || homeProbe.probe_name.contentEquals("P1-G")) {
            switch (index) {
                case 0:
                    nAngleIndex = 1;
                    break;
                case 1:
                    nAngleIndex = 3;
                    break;
                case 2:
                    nAngleIndex = 9;
                    break;
                case 3:
                    nAngleIndex = 11;
                    break;
                default:
                    break;
            }
        } else if (homeProbe.probe_name.contentEquals("P2") || homeProbe.probe_name.contentEquals("V2")) {
            switch (index) {
                case 0:
                    nAngleIndex = 0;
                    break;
                case 1:
                    nAngleIndex = 2;
                    break;
                case 2:
                    nAngleIndex = 10;
                    break;
                case 3:
                    nAngleIndex = 12;
                    break;
                default:
                    break;
            }
        }

        return setParameterValue("setNeedleAngleIndex", nAngleIndex);
    }

    /**
     * Inverse of setSetNeedleAngleIndex; values with no table entry give 0.
     */
    public int getSetNeedleAngleIndex() {
        int nAngleIndex = getParameterIntValue("getNeedleAngleIndex");
        int index = 0;
        if (homeProbe.probe_name.contentEquals("P1") || homeProbe.probe_name.contentEquals("P1-G")) {
            switch (nAngleIndex) {
                case 1:
                    index = 0;
                    break;
                case 3:
                    index = 1;
                    break;
                case 9:
                    index = 2;
                    break;
                case 11:
                    index = 3;
                    break;
                default:
                    break;
            }
        } else if (homeProbe.probe_name.contentEquals("P2") || homeProbe.probe_name.contentEquals("V2")) {
            switch (nAngleIndex) {
                case 0:
                    index = 0;
                    break;
                case 2:
                    index = 1;
                    break;
                case 10:
                    index = 2;
                    break;
                case 12:
                    index = 3;
                    break;
                default:
                    break;
            }
        }
        return index;
    }

    public int[] getSetNeedleAngleIndexList() {
        if (homeProbe.probe_name.contentEquals("P1")) {
            return ParameterDefine.NeedleAnglesValuesForP1;
        } else if (homeProbe.probe_name.contentEquals("P1-G")) {
            return ParameterDefine.NeedleAnglesValuesForP1;
        } else if (homeProbe.probe_name.contentEquals("P2") || homeProbe.probe_name.contentEquals("V2")) {
            return ParameterDefine.NeedleAnglesValuesForP2;
        }
        return new int[4];
    }

    public boolean setNeedleAngle(int angle) {
        int index = 0;
        for (int nAngle : ParameterDefine.NeedleAnglesValues) {
            if (nAngle == angle)
                break;
            index++;
        }
        // an angle that is not in the table falls back to the last entry
        if (index >= ParameterDefine.NeedleAnglesValues.length)
            index = ParameterDefine.NeedleAnglesValues.length - 1;
        // The position of the first matching angle in NeedleAnglesValues is sent as the index.
        return setParameterValue("setNeedleAngleIndex", index);
    }

    /**
     * The backend index is used directly as a position in NeedleAnglesValues.
     */
    public int getNeedleAngle() {
        int index = getParameterIntValue("getNeedleAngleIndex");
        return ParameterDefine.NeedleAnglesValues[index];
    }

    public boolean setNeedleGain(int gain) {
        return setParameterValue("setNeedleGain", gain);
    }

    public int getNeedleGain() {
        return getParameterIntValue("getNeedleGain");
    }

    //活检
    public boolean isSupportSuperNeedle() {
        return (m_ProbeStruct.isSupportSuperNeedle());
    }

    public boolean isLinearProbe() {

        return m_ProbeStruct.isLinear();
    }


    public boolean isP5Probe() {

        return m_ProbeStruct.hwCode() == 10;
    }


    public int  getAutoImt(Bitmap bitmap, int left, int top, int right, int bottom,int[] xPoints,int[] yPoints,float[] imtPoints){
        return ControlStub.ControlStubInterface().getBLineDetection().getAutoImt(bitmap,left,top,right,bottom,xPoints,yPoints,imtPoints);
    }

    public void getTheBanKuai(String banKuai, float[] placeBanKuai ){
        ControlStub.ControlStubInterface().getBLineDetection().getTheBanKuai(banKuai, placeBanKuai);
    }



    //是否支持 30k CW 条件 探头连接 electricity 不为0
    public boolean isAllowPRF30K() {
        // Only a USB probe with a battery qualifies; a Wi-Fi probe gives false.
        boolean isHave = false;
        if (m_IsUsbConnected) {
            isHave = homeProbe.have_battery;
        }
        return isHave;
    }

    /**
     * Indexes above 6 show as 1 and the rest as 0; changePRFShowIndexToPRFIndex maps 0 back to 2
     * and 1 to 9.
     */
    public int changePRFIndexToPRFShowIndex(int prfIndex) {
        int nPrfIndex = 0;
        if (prfIndex > 6) {
            nPrfIndex = 1;
        }
        return nPrfIndex;
    }

    public int changePRFShowIndexToPRFIndex(int showIndex) {

        // Show indexes other than 0 and 1 give -1, which setPRFOfC turns into false without
        // sending.
        int prfIndex = -1;
        switch (showIndex) {
            case 0:
                prfIndex = 2;
                break;
            case 1:
                prfIndex = 9;
                break;
        }
        return prfIndex;
    }

    /**
     * The first entry matching both name and vet flag wins; with no match the delta is 0.
     */
    public int getProbeColorGainDeltaForCPA(String probeName, boolean isVetProbe) {
        for (ProbeDeltaCPA pdc : getProbeDeltaCPAList()) {
            if (pdc.probe_sonobook6_name.contentEquals(probeName) && (isVetProbe == pdc.probe_is_vet)) {
                return pdc.probe_c_gain_add_for_cpa;
            }
        }
        return 0;
    }

    /**
     * Loaded once from the asset's "items" array. A read or parse failure leaves the list empty or
     * partly filled, and since the list then exists it is not read again. Missing fields get
     * false, "" or 0.
     */
    private List<ProbeDeltaCPA> getProbeDeltaCPAList() {

        String fileJsonStr = null;
        if (probeDeltaCPAList == null) {
            probeDeltaCPAList = new ArrayList<>();
            Context context = BaseApplication.getContext();
            try {
                AssetManager assetManager = context.getResources().getAssets();
                InputStream is = assetManager.open(Resource.probeDeltaCPAFileName());
                try {
                    // Takes available() as the full asset size. The bytes are decoded with the
                    // platform default charset.
                    int size = is.available();
                    // available() is taken as the whole asset size, and the bytes are decoded with
                    // the platform default charset.
                    byte[] buffer = new byte[size];
                    new DataInputStream(is).readFully(buffer);
                    fileJsonStr = new String(buffer);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
            }
            if (fileJsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(fileJsonStr);
                    JSONArray jsonArray = jsonObject.getJSONArray("items");

                    for (int m = 0; m < jsonArray.length(); m++) {
                        JSONObject jsonDatas = jsonArray.getJSONObject(m);

                        ProbeDeltaCPA pdc = new ProbeDeltaCPA();
                        pdc.probe_is_vet = jsonDatas.optBoolean("probe_is_vet", false);
                        pdc.probe_plist_name = jsonDatas.optString("probe_plist_name", "");
                        pdc.probe_sonobook6_name = jsonDatas.optString("probe_sonobook6_name", "");
                        pdc.probe_c_gain_add_for_cpa = jsonDatas.optInt("probe_c_gain_add_for_cpa", 0);
                        probeDeltaCPAList.add(pdc);
                    }
                } catch (Exception e) {
                }
            }
        }
        return probeDeltaCPAList;
    }

    /**
     * Accepts readings strictly between −20 and 99; 99 and −20 themselves are rejected.
     */
    private boolean checkTemperature(float temp) {
        if (temp >= 99 || temp <= -20)
            return false;
        return true;
    }



    public void activeScanROI(boolean active) {

    }

    /**
     * Started once by initManager and runs until the process ends, one pass per second. An
     * interrupt is printed and the loop carries on.
     */
    private class listensignalFrames implements Runnable {
        DeviceManager m_DeviceManager = null;
        WifiManager wifiManager = null;

        public listensignalFrames(DeviceManager manager) {
            this.m_DeviceManager = manager;
            wifiManager = (WifiManager) BaseApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        }

        @Override
        public void run() {
            NSDictionary para = new NSDictionary();
            para.put("target", "getConnectStatus");
            ActivityManager activityManager = (ActivityManager)
                    BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

            while (true) {
                // The receive worker's package text is published as the debug message on every
                // pass.
                String debugMessage = ControlStub.ControlStubInterface().getDataTransInterface().getReceiveWork().getPackage();
                // Signal bars: Wi-Fi uses the RSSI levels from getSignal, USB is fixed at 3, and
                // no connection gives 0. homeProbe is then republished together with the
                // temperature state.
                if (m_IsWifiConnected == true)
                    homeProbe.probe_signal = getSignal();
                else {
                    if (m_IsUsbConnected == true)
                        homeProbe.probe_signal = 3;
                    else
                        homeProbe.probe_signal = 0;
                }

                checkTemperatureCycle();
                this.m_DeviceManager.currentHomeProbe().setValue(homeProbe);
                this.m_DeviceManager.debugMessage().setValue(debugMessage);

                // While the debug server runs, the available memory in kB is sent to it on each
                // pass.
                if(ControlStub.ControlStubInterface().getStartDebugServerStatus() && activityManager!=null){
                    activityManager.getMemoryInfo(memoryInfo);
                    long mem = memoryInfo.availMem / 1024;
                    ControlStub.ControlStubInterface().sendToDebug("memoryInfo availMem = "+mem + "kb");
                }


                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * An RSSI of −55 or better gives 3, down to −66 gives 2, down to −80 gives 1, and weaker
         * gives 0; −70 gives 1.
         */
        private int getSignal() {
            int signal = wifiManager.getConnectionInfo().getRssi();
            if (signal >= -55) {
                return 3;
            } else if (signal >= -66) {
                return 2;
            } else if (signal >= -80) {
                return 1;
            }
            return 0;
        }
    }
}
