package com.selletix.android.pu.ViewModel.Home;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.AutoEF.AutoEFValues;
import com.selletix.android.pu.Model.Home.HGrayColorBar;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.Home2DMapChroma;
import com.selletix.android.pu.Model.Home.HomeBufferInfo;
import com.selletix.android.pu.Model.Home.HomeModeButtonStatus;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeParameterOB;
import com.selletix.android.pu.Model.Home.HomeParameterSNeedle;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.HomeProbeInfo;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.Model.Home.HomeTransducerTests;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.HomeZoomIndicator;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Measure.AutoBladderState;
import com.selletix.android.pu.Model.Measure.AutoEFState;
import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureIMTAuto;
import com.selletix.android.pu.Model.Measure.MeasureIMTAutoResult;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasurePWAutoTraceResult;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureSonoCalc;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.MeasureVLine2;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.Model.Privacy.PrivacyRectOB;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.ViewModel.Home.realtime.RTSaveCineProgressData;
import com.selletix.android.pu.ViewModel.Home.realtime.RecordVideoPath;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinVideoPlaySate;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {
    private final static String TAG;
    /**
     * Plain static, so it is shared by all instances and outlives the ViewModel. It is not
     * volatile, so writes from one thread are not guaranteed visible on another.
     */
    public static boolean isLoadMeasure = false;
    /**
     * These timers and tasks are static, so they are shared by every HomeViewModel and are not
     * released when one is cleared. A cancelled java.util.Timer can't schedule again, and a
     * TimerTask can be scheduled only once, so restarting needs a fresh Timer and a fresh task.
     * Volatile makes a replaced reference visible to other threads, but a check-then-create
     * sequence on it is still not atomic.
     */
    private static volatile Timer autoplayTimer;
    private static volatile Timer autoplayAudioTimer;
    private static volatile TimerTask autoplayTimerTask;
    private static volatile TimerTask autoplayAudioTimerTask;
    /**
     * Static like the timers above, so its value carries over to the next HomeViewModel instance.
     */
    private static boolean mSelectedLoadedFile = false;

    /**
     * A fixed count in seconds, as the name states. It is compile-time constant, so changing it
     * needs a rebuild of every user.
     */
    private static final int kPUCinemaSecondsForAutoEF = 3;

    /**
     * Every MutableLiveData here starts with no value, so getValue() returns null until the first
     * setValue or postValue. Observers are not called on registration until a value exists.
     * setValue must run on the main thread; other threads have to use postValue, which delivers
     * only the last of several quick posts.
     */
    private MutableLiveData<Integer> mLaborRoundNumber = new MutableLiveData<>();
    private MutableLiveData<String> mPatientID = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsFreezed = new MutableLiveData<>();
    private MutableLiveData<HomeMultiBShowControl> mHomeMultiBShowControl = new MutableLiveData<>();
    /**
     * Working instance kept next to its LiveData. LiveData stores the reference it is given, so if
     * this same object is posted, later field changes are visible to observers before any new
     * post. The same holds for the other plain model fields declared next to a LiveData.
     */
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    
    /**
     * Left and right panes each have their own LiveData and backing object. Updating one side must
     * not touch the other's instance.
     */
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();

    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    private MutableLiveData<Boolean> mNeedShowAlarm = new MutableLiveData<>();

    private MutableLiveData<HomeParameterOB> mParamterOB = new MutableLiveData<>();

    private MutableLiveData<HomeParameterSNeedle> mParameterSNeedle = new MutableLiveData<>();

    private MutableLiveData<Boolean> mFullscreen = new MutableLiveData<>();
    private MutableLiveData<HomePlayback> mPlayback = new MutableLiveData<>();

    private MutableLiveData<String> mDoctorName = new MutableLiveData<>();
    private MutableLiveData<String> mDoctorProfile = new MutableLiveData<>();

    private MutableLiveData<Boolean> mShowAccount = new MutableLiveData<>();

    private MutableLiveData<HomeProbe> mProbe = new MutableLiveData<>();

    private MutableLiveData<Boolean> mNeedLogin = new MutableLiveData<>();

    private MutableLiveData<String> mPresetName = new MutableLiveData<>();

    private MutableLiveData<Boolean> mEnableSaveCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveImage = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSavePreset = new MutableLiveData<>();

    private MutableLiveData<AutoEFState> mAutoEFState = new MutableLiveData<>();

    private MutableLiveData<AutoEFValues> mCurrentFrameAutoEFValues = new MutableLiveData<>();
    /**
     * Android's CountDownTimer delivers onTick and onFinish through a Handler, so it needs a
     * Looper on the creating thread. It keeps running until cancel() is called, which is why the
     * reference is held here.
     */
    private CountDownTimer mSaveRTCineTimer;

    private MutableLiveData<AutoBladderState> mAutoBladderState = new MutableLiveData<>();
    private VMAutoEF vmAutoEF;
    private VMAutoBladder vmAutoBladder;
    private VMMark vmMark;

    private MutableLiveData<List<PUMeasuresPackage>> mPackageMeasures = new MutableLiveData<>();

    private MutableLiveData<PUMeasuresPackage> mOtherMeasuresPackage = new MutableLiveData<>();
    private MutableLiveData<PUMeasuresPackage> mMLeftVentricleMeasuresPackage = new MutableLiveData<>();

    private MutableLiveData<List<MeasureLine>> mMeasureLines = new MutableLiveData<>();
    private MutableLiveData<List<MeasureEllipse>> mMeasureEllipses = new MutableLiveData<>();
    private MutableLiveData<List<MeasureEllipse>> mMeasureVolumes = new MutableLiveData<>();
    private MutableLiveData<List<MeasureColorVelocity>> mMeasureColorVelocities = new MutableLiveData<>();
    private MutableLiveData<List<MeasurePoint>> mMeasurePoints = new MutableLiveData<>();
    private MutableLiveData<List<MeasureHLike>> mMeasureHLikes = new MutableLiveData<>();
    private MutableLiveData<List<MeasureHIP>> mMeasureHIPs = new MutableLiveData<>();
    private MutableLiveData<List<MeasureAngle>> mMeasureAngles = new MutableLiveData<>();
    private MutableLiveData<List<MeasureVLine>> mMeasureVLines = new MutableLiveData<>();
    private MutableLiveData<List<MeasureVLine2>> mMeasureMIVCs = new MutableLiveData<>();
    private MutableLiveData<List<MeasureMVLine>> mMeasureMVLines = new MutableLiveData<>();
    private MutableLiveData<List<MeasureHLike>> mMeasureMTimes = new MutableLiveData<>();
    private MutableLiveData<List<MeasureHLike>> mMeasureMHeartRates = new MutableLiveData<>();
    private MutableLiveData<List<MeasureHLike>> mMeasureMVelocities = new MutableLiveData<>();
    private MutableLiveData<List<MeasureIMTAuto>> mMeasureIMTAutos = new MutableLiveData<>();
    private MutableLiveData<List<MeasureIMTAutoResult>> mMeasureIMTAutoResults = new MutableLiveData<>();
    private MutableLiveData<List<MeasureLine>> mMeasureAccelerations = new MutableLiveData<>();
    private MutableLiveData<List<MeasureHLike>> mMeasurePWHeartRates = new MutableLiveData<>();
    private MutableLiveData<List<MeasureHLike>> mMeasurePWAutoTraces = new MutableLiveData<>();
    private MutableLiveData<List<MeasureHLike>> mMeasurePWVolumeFlows = new MutableLiveData<>();
    private MutableLiveData<List<MeasurePWAutoTraceResult>> mMeasurePWAutoTraceResults = new MutableLiveData<>();
    private MutableLiveData<List<MeasureHLike>> mMeasureMSlopes = new MutableLiveData<>();
    private MutableLiveData<List<MeasureHLike>> mMeasureDPHTs = new MutableLiveData<>();
    private MutableLiveData<List<MeasureTrace>> mMeasureTraces = new MutableLiveData<>();
    private MutableLiveData<List<MeasureCurve>> mMeasureCurves = new MutableLiveData<>();
    private MutableLiveData<List<PUMeasureResult>> mMeasureResults = new MutableLiveData<>();
    private MutableLiveData<List<MeasureDrawPath>> mMeasureDrawPaths = new MutableLiveData<>();
    private MutableLiveData<List<MeasureSimpsonTrace>> mMeasureSimpsonTraces = new MutableLiveData<>();
    private MutableLiveData<List<MeasureDiaphragmRange>> mMeasureDiaphragmRanges = new MutableLiveData<>();
    private MutableLiveData<List<MeasureHSDPath>> mMeasureHSDPaths = new MutableLiveData<>();
    private MutableLiveData<List<MeasureSonoCalc>> mMeasureSonoCalcs = new MutableLiveData<>();
    private MutableLiveData<Integer> mCurrentMeasureIndex = new MutableLiveData<>();
    private MutableLiveData<UUID> mCurrentMeasureItemCellUUID = new MutableLiveData<>();
    private MutableLiveData<Boolean> mMResultsMoveMode = new MutableLiveData<>();

    private MutableLiveData<Boolean> mNeedSaveImageNow = new MutableLiveData<>();

    private MutableLiveData<Boolean> mNeedSaveCinemaNow = new MutableLiveData<>();

    private MutableLiveData<Boolean> mNeedSaveRTImageNow = new MutableLiveData<>();

    private MutableLiveData<Boolean> mNeedSaveRTCinemaNow = new MutableLiveData<>();

    private MutableLiveData<String> mNeedTakePictureNow = new MutableLiveData<>();

    private MutableLiveData<Boolean> mNeedCollisionDetection = new MutableLiveData<>();

    private MutableLiveData<Boolean> mNeedCollisionForTeachingView = new MutableLiveData<>();

    private MutableLiveData<RecordVideoPath> mNeedRecordVideoNow = new MutableLiveData<>();

    private MutableLiveData<TwinVideoPlaySate> mNeedPlayTwinVideoNow = new MutableLiveData<>();

    private MutableLiveData<TwinMultiViewData> mTwinMultiviewData = new MutableLiveData<>();

    private MutableLiveData<Integer> mTwinCameraZoomStep = new MutableLiveData<>();

    private MutableLiveData<Integer> mProbeButtonAddFunction = new MutableLiveData<>();

    private MutableLiveData<Integer> mProbeButtonMinusFunction = new MutableLiveData<>();

    private MutableLiveData<Integer> mProbeButtonPFunction = new MutableLiveData<>();

    private MutableLiveData<Integer> mProbeButtonFreezeFunction = new MutableLiveData<>();

    private MutableLiveData<Boolean> mProbeButtonAddClicked = new MutableLiveData<>();

    private MutableLiveData<Boolean> mProbeButtonMinusClicked = new MutableLiveData<>();

    private MutableLiveData<Boolean> mProbeButtonPClicked = new MutableLiveData<>();

    private MutableLiveData<Boolean> mProbeButtonFreezeClicked = new MutableLiveData<>();

    private MutableLiveData<Boolean> mNeedHandleActionWhenFreezed = new MutableLiveData<>();

    private MutableLiveData<HGrayColorBar> mGrayColorBar = new MutableLiveData<>();

    private MutableLiveData<HomeZoomIndicator> mHomeZoomIndicator = new MutableLiveData<>();

    private MutableLiveData<Boolean> mCurrentIsProbeExtendLinkMode = new MutableLiveData<>();

    private MutableLiveData<String> mDebugMessage = new MutableLiveData<>();

    private MutableLiveData<SonoAVDrawData> mArteryVeinData = new MutableLiveData<>();

    private MutableLiveData<List<HomeThumbItem>> mHomeThumbItemData = new MutableLiveData<>();

    /**
     * Plain LinkedList with no synchronization. If this list itself is posted to
     * mHomeThumbItemData, observers share it and see later adds and removes. Concurrent use from
     * several threads needs outside locking.
     */
    private LinkedList<HomeThumbItem> mThumbItemLinkedList = new LinkedList<>();

    private MutableLiveData<HomeTransducerTests> mHomeTransducerTests = new MutableLiveData<>();

    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();

    private MutableLiveData<HomeModeButtonStatus> mHomeModeButtonStatus = new MutableLiveData<>();

    private MutableLiveData<ImageDataCallbackInfo> mBLinesXMXData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mBLinesDiffuseUpdate = new MutableLiveData<>();
    private MutableLiveData<BlinesOperation> mBlinesOperation = new MutableLiveData<>();
    private MutableLiveData<BiopsyOperation> mBiopsyOperation = new MutableLiveData<>();
    private MutableLiveData<Boolean> mBiopsyShowGearChoices = new MutableLiveData<>();

    private MutableLiveData<Boolean> mProbeWillExpireNoticeShowed = new MutableLiveData<>();

    private MutableLiveData<PointF> mMeasureResultLocation = new MutableLiveData<>();

    private MutableLiveData<Boolean> mIsShowLMPNotice = new MutableLiveData<>();

    private MutableLiveData<Boolean> mIsHipReverse = new MutableLiveData<>();

    private MutableLiveData<Boolean> mShowLoadingDialog = new MutableLiveData<>();

    private MutableLiveData<Boolean> mShowMeasureContentInputView = new MutableLiveData<>();

    private MutableLiveData<Boolean> mShowMeasureFHPPicView = new MutableLiveData<>();

    private MutableLiveData<Boolean> mShowMeasureFHDOriPicView = new MutableLiveData<>();

    /**
     * Working objects for mHomeTransducerTests, mHShowControl and mHomeModeButtonStatus. They
     * exist from construction, so they are never null even before the first post.
     */
    private HomeTransducerTests homeTransducerTests = new HomeTransducerTests();
    private HShowControl homeShowControl = new HShowControl();
    private HomeModeButtonStatus homeModeButtonStatus = new HomeModeButtonStatus();

    private MutableLiveData<RTImtDrawData> mRTImtDrawData = new MutableLiveData<>();

    private MutableLiveData<PointF> mSonoCpiResultLocation = new MutableLiveData<>();

    private MutableLiveData<SonoCpiDrawData> mSonoCpiDrawData = new MutableLiveData<>();

    private MutableLiveData<SonoMSKDrawData> mSonoMSKDrawData = new MutableLiveData<>();

    private MutableLiveData<SonoMSKState> mSonoMSKState = new MutableLiveData<>();

    private MutableLiveData<RTSaveCineProgressData> mSaveRTCinemaProgress = new MutableLiveData<>();

    private MutableLiveData<Boolean> mEnableSaveRTCinema = new MutableLiveData<>();

    private MutableLiveData<Boolean> mEnableSaveRTImage = new MutableLiveData<>();

    private MutableLiveData<Boolean> mEnable2BButton = new MutableLiveData<>();

    private HomeParameterOB parameterOB = new HomeParameterOB();

    private PrivacyRectOB privacyRectOB = new PrivacyRectOB();

    private HomeParameterSNeedle parameterSNeedle = new HomeParameterSNeedle();

    /**
     * These lists have no initializer and are null until assigned, unlike the LiveData fields
     * above. Readers must handle null before the first assignment.
     */
    private List<Home2DMapChroma> listChromaB;
    private List<Home2DMapChroma> listChromaM;
    private List<Home2DMapChroma> listChromaCWD;
    private List<Home2DMapChroma> listChromaD;
    private List<Home2DMapChroma> listChromaBTHI;
    private List<Home2DMapChroma> listChromaSNeedle;
    private List<Home2DMapChroma> list2DMapB;
    private List<Home2DMapChroma> list2DMapM;
    private List<Home2DMapChroma> list2DMapCWD;
    private List<Home2DMapChroma> list2DMapD;
    private List<Home2DMapChroma> list2DMapBTHI;
    private HomePlayback playback = new HomePlayback();
    private HomeProbe probe = new HomeProbe();
    private HomeBufferInfo homeBufferInfo = new HomeBufferInfo();
    private HGrayColorBar hGrayColorBar = new HGrayColorBar();
    private HomeZoomIndicator homeZoomIndicator = new HomeZoomIndicator();


    /**
     * Defaults to enabled until changed.
     */
    private boolean sp_enable_av_button = true;
    private Bitmap bitmap_ultrasonic;

    /**
     * Plain boolean beside mIsFreezed. It holds no reference to that LiveData, so each is updated
     * separately.
     */
    private boolean isFreezed;
    private boolean isDrawerOpened;
    /**
     * Null until assigned; nothing posts through it before then.
     */
    private Handler mHandler;
    private String currentProbeName = "";
    private String currentPresetName = "";
    private float text_size_save_picture = 0.f;
    private String doctor_id_logged_in = "";
    /**
     * Starts true, so the view model assumes an active screen until told otherwise.
     */
    private boolean isActivityActive = true;

    private boolean need_load_frame_for_autoef = false;
    private int m_Orientation = 1;

    private String loadRawImagePathBlines = "";
    /**
     * Null until assigned, as are runnableTransducerTests and runnableSonoVF below.
     */
    private StatusStorage statusStorage = null;
    private boolean checkingImageIdler = false;
    private int secondsImageIdlerAutoFreeze = 0;
    private boolean remote_control_mode = false;
    private boolean mInFreeLoadMode = false;
    private int loadMode = 0;
    private boolean loadIsChinaUI = false;

    private MutableLiveData<HomeProbeInfo> mHomeProbeInfo = new MutableLiveData<>();
    private DeviceManager deviceManager;
    private HomeProbeInfo homeProbeInfo = new HomeProbeInfo();

    private DoctorManager doctorManager;

    private StorageManager storageManager;

    private boolean isShowV2HNotice = false;

    /**
     * Private monitor for synchronized blocks. It is not final, so assigning a new object while a
     * thread holds the old one would let two threads into the same guarded section.
     */
    private Object lockObject = new Object();

    private Runnable runnableTransducerTests;

    /**
     * Volatile gives cross-thread visibility of each write, but a read-modify-write such as an
     * increment is not atomic. It starts at 20 until changed.
     */
    private volatile int videoFreq=20;

    /**
     * Starts as a random UUID rather than null, so equals() on it needs no null check. A real id
     * will not match it by chance.
     */
    private UUID lastUUID = UUID.randomUUID();

    private MutableLiveData<Boolean> requestPermission = new MutableLiveData<>();
    private MutableLiveData<Integer> curPermissionWhich = new MutableLiveData<>();

    private MutableLiveData<Boolean> requestOverlay = new MutableLiveData<>();

    private RunnableSonoVF runnableSonoVF = null;

    /**
     * Separate left and right instances, matching the LT/RT split of the parameter units above.
     */
    private MultiBExtraInfo multiBExtraInfoLeft = new MultiBExtraInfo();
    private MultiBExtraInfo multiBExtraInfoRight = new MultiBExtraInfo();

    private boolean inProbeSetting = false;

}
