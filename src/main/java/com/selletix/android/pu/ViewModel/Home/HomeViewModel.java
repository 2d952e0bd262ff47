package com.selletix.android.pu.ViewModel.Home;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Common.ColorVelocity;
import com.selletix.android.pu.Model.AutoEF.AutoEFValues;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyModel;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyStorageManager;
import com.selletix.android.pu.Model.Home.HGrayColorBar;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.Home2DMapChroma;
import com.selletix.android.pu.Model.Home.HomeBufferInfo;
import com.selletix.android.pu.Model.Home.HomeColorROI;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeModeButtonStatus;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeParameterB;
import com.selletix.android.pu.Model.Home.HomeParameterC;
import com.selletix.android.pu.Model.Home.HomeParameterCWD;
import com.selletix.android.pu.Model.Home.HomeParameterD;
import com.selletix.android.pu.Model.Home.HomeParameterM;
import com.selletix.android.pu.Model.Home.HomeParameterOB;
import com.selletix.android.pu.Model.Home.HomeParameterSNeedle;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.HomeProbeInfo;
import com.selletix.android.pu.Model.Home.HomeSampleGatePW;
import com.selletix.android.pu.Model.Home.HomeScanLineM;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.Model.Home.HomeTransducerTests;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.HomeViewModelSerialization;
import com.selletix.android.pu.Model.Home.HomeZoomIndicator;
import com.selletix.android.pu.Model.Home.PUBSteeringScan;
import com.selletix.android.pu.Model.Home.PUDVelocity;
import com.selletix.android.pu.Model.Home.PUDeep;
import com.selletix.android.pu.Model.Home.PUDynamic;
import com.selletix.android.pu.Model.Home.PUFrequence;
import com.selletix.android.pu.Model.Home.PUGain;
import com.selletix.android.pu.Model.Home.PUMVelocity;
import com.selletix.android.pu.Model.Home.PUPRFValue;
import com.selletix.android.pu.Model.Home.PUROIDegree;
import com.selletix.android.pu.Model.Home.PUSNeedleAlphaB;
import com.selletix.android.pu.Model.Home.PUSNeedleSensitivity;
import com.selletix.android.pu.Model.Home.PUSampleVolume;
import com.selletix.android.pu.Model.Home.PUScanMode;
import com.selletix.android.pu.Model.Home.PUSuperNeedleAngle;
import com.selletix.android.pu.Model.Home.PUTgc;
import com.selletix.android.pu.Model.Home.UltraShowControl;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Home.blines.BLinesManagerNewLib;
import com.selletix.android.pu.Model.Home.blines.BLinesResultDataManager;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Home.blines.BlinesSerialization;
import com.selletix.android.pu.Model.Home.blines.PointsComparator;
import com.selletix.android.pu.Model.Mark.MarksCollection;
import com.selletix.android.pu.Model.Measure.AutoBladderState;
import com.selletix.android.pu.Model.Measure.AutoEFState;
import com.selletix.android.pu.Model.Measure.IMeasure;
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
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;
import com.selletix.android.pu.Model.Patient.PUPatientArchives;
import com.selletix.android.pu.Model.Patient.PUVet;
import com.selletix.android.pu.Model.Privacy.PrivacyRectOB;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.Model.labor.LaborExtraData;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.AutoVolumeFlow.AutoVolumeFlowResult;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAV;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;
import com.selletix.android.pu.Stub.ImageDataStub.SuperNeedleAutoAngle.SuperNeedleAutoAngle;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoPrfCallBackInfo;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.ColorMap.ColorMapManager;
import com.selletix.android.pu.Utils.ColorMap.ColorMapTypeDef;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.GuideView.Home.HomeGuideManager;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MMapUtils;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Device.ProbePhysicalButtonSetting;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Doctor.HIPPAManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import com.selletix.android.pu.Utils.Manager.Storage.OnSaveFileCompleteListener;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffer;
import com.selletix.android.pu.Utils.Service.Dicom.InstanceNumberService;
import com.selletix.android.pu.Utils.Service.Rendering.MyGLRender;
import com.selletix.android.pu.Utils.Service.Rendering.Render2D;
import com.selletix.android.pu.ViewModel.Home.realtime.RTSaveCineProgressData;
import com.selletix.android.pu.ViewModel.Home.realtime.RTSaveCinemaRunnable;
import com.selletix.android.pu.ViewModel.Home.realtime.RecordVideoPath;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinVideoPlaySate;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;
import com.dd.plist.NSDictionary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Home-screen state holder. Each piece of state sits in a private MutableLiveData and is handed
 * out through a LiveData getter, so views can observe it but not write it. The few getters typed
 * as MutableLiveData are the exception.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {
    private static final String TAG = HomeViewModel.class.getSimpleName();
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
    /**
     * isFreezed is read synchronously by the check methods. This LiveData only reaches observers
     * later, through postValue.
     */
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
    /**
     * 点击各个按钮或拖动及调节旋钮时，需要与当前控制对象关联上，包括左、右、单模式
     */
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();

    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    /**
     * This unit is used whenever currentShowUnit is not 0.
     */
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

    /**
     * These flags gate the save-cine, save-image and save-preset actions. They start unset, so
     * observers get nothing until a value is posted.
     */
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

    /**
     * 图片缩略图列表数据。
     */
    private MutableLiveData<List<HomeThumbItem>> mHomeThumbItemData = new MutableLiveData<>();

    /**
     * Plain LinkedList with no synchronization. If this list itself is posted to
     * mHomeThumbItemData, observers share it and see later adds and removes. Concurrent use from
     * several threads needs outside locking.
     */
    private LinkedList<HomeThumbItem> mThumbItemLinkedList = new LinkedList<>();

    private MutableLiveData<HomeTransducerTests> mHomeTransducerTests = new MutableLiveData<>();

    /**
     * 主屏上除波谱外，各部分视图的显示控制对象原始数据。
     */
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
    /**
     * Changed in place and re-posted through mHShowControl. Set every flag first, then post.
     */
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
    /**
     * 记录缩放指示器的值
     */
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
    /**
     * Empty until set, and passed to every BiopsyModel built here.
     */
    private String currentProbeName = "";
    /**
     * Most button checks below require this to be non-empty, so while it is empty those buttons
     * stay hidden.
     */
    private String currentPresetName = "";
    private float text_size_save_picture = 0.f;
    private String doctor_id_logged_in = "";
    /**
     * Starts true, so the view model assumes an active screen until told otherwise.
     */
    private boolean isActivityActive = true;

    private boolean need_load_frame_for_autoef = false;
    /**
     * Holds a Configuration orientation value; the initial 1 is ORIENTATION_PORTRAIT.
     */
    private int m_Orientation = Configuration.ORIENTATION_PORTRAIT;

    private String loadRawImagePathBlines = "";
    /**
     * Null until assigned, as are runnableTransducerTests and runnableSonoVF below.
     */
    private StatusStorage statusStorage = null;
    private boolean checkingImageIdler = false;
    private int secondsImageIdlerAutoFreeze = 0;
    private boolean remote_control_mode = false;
    /**
     * Always set together with homeMultiBShowControl.showUnitRT in onClick2BButtonCommand: true
     * when the right unit opens, false when it closes.
     */
    private boolean mInFreeLoadMode = false;
    /**
     * Mode and UI flavour stored with the preset; they replace the live settings while playback
     * loads a file.
     */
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

    /**
     * Receives the result of a real-time cine save. On success it registers the archive, adds a
     * thumbnail, writes the sidecar data and stops video recording. On error it deletes the
     * partial archive and stops recording with no target.
     */
    private RTSaveCinemaRunnable.RTSaveCinemaInterface mRTSaveCinemaInterface = new RTSaveCinemaRunnable.RTSaveCinemaInterface() {
        @Override
        public void onProgress(float totalProcessCount) {
            // Progress is only logged here. mSaveRTCinemaProgress is not posted from this
            // callback.
            Log.d("Dev ", "onProgress: " + totalProcessCount);
        }

        @Override
        public void onComplete(int totalCount, String archiveFilePath) {
            // Everything saved next to the archive goes under the path with its last extension cut
            // off. For example, "dir/a.b.ext" gives "dir/a.b", and the video target becomes
            // "dir/a.b/TwinCameraVideo". The path must contain a '.'; otherwise endIndex is -1 and
            // every substring(0, endIndex) below throws.
            int endIndex = archiveFilePath.lastIndexOf(".");

            InstanceNumberService instanceNumberService = new InstanceNumberService();
            // The instance number is written before the thumbnail or any sidecar data, so the
            // archive file is registered first.
            instanceNumberService.innerSaveInstanceNumber(archiveFilePath);

            PUPatientArchive archive = new PUPatientArchive();
            archive.archiveFilePathName = archiveFilePath;
            HomeThumbItem item = new HomeThumbItem(archive);
            // New archives go to the head of the list, so the thumbnail strip shows the newest
            // first.
            mThumbItemLinkedList.addFirst(item);
            // The live list itself is posted, not a copy. Observers hold the same object that
            // later addFirst calls change. postValue can be called from any thread, and if it is
            // called twice before the main thread runs, only the last value is delivered.
            mHomeThumbItemData.postValue(mThumbItemLinkedList);

            //数据序列化
            if (currentUltraShowControl().showSonoCpiView)
                SonoCpi.getInstance().serializeToPath(
                        archiveFilePath.substring(0, endIndex), false, null);

            if (currentUltraShowControl().showSonoMSKView)
                SonoMSK.getInstance().serializeToPath(
                        archiveFilePath.substring(0, endIndex), false, null);

            // Marks, overlays and the general serialization all share the same extension-less base
            // path as the archive.
            ViewModel_Mark().saveToFile(archiveFilePath.substring(0, endIndex));//mark save

            serialization(archiveFilePath.substring(0, endIndex), null, false);


            // Recording stops with a target folder inside the archive's base path. onError stops
            // it with a null target instead.
            RecordVideoPath recordVideoPath = new RecordVideoPath();
            recordVideoPath.setStart(false);
            recordVideoPath.setTargetPath(archiveFilePath.substring(0, endIndex) + "/TwinCameraVideo");
            mNeedRecordVideoNow.postValue(recordVideoPath);

            // The save buttons are reset only after all writes for this archive have been issued,
            // so a new save cannot start halfway through them.
            resetRTSaveButtonsState();

        }

        @Override
        public void onError(String archivePath, String errorShow) {
            // A failed save removes its own partial archive, wrapped in a one-element list because
            // deleteArchives takes a list.
            List<String> filePaths = new ArrayList<>();
            filePaths.add(archivePath);
            storageManager.deleteArchives(filePaths, null);

            BLinesResultDataManager manager = BLinesResultDataManager.getInstance();
            // The pending B-lines save flag is cleared so it does not stay set after the save it
            // belonged to has failed.
            if (manager.isNeedSave())
                manager.setNeedSave(false);

            RecordVideoPath recordVideoPath = new RecordVideoPath();
            recordVideoPath.setStart(false);
            recordVideoPath.setTargetPath(null);
            mNeedRecordVideoNow.postValue(recordVideoPath);

            // Button reset is done on both the success and the error path, so the save controls
            // come back in either case.
            resetRTSaveButtonsState();
        }
    };

    /**
     * Stays null until it is assigned elsewhere in this class, so code using it must not run
     * before that.
     */
    private VMMeasurement vmMeasurement = null;

    private MutableLiveData<ArrowOperation> mArrowCommand = new MutableLiveData<>();
    private MutableLiveData<CommentOperation> mCommentCommand = new MutableLiveData<>();
    private MutableLiveData<BodyOperation> mBodyCommand = new MutableLiveData<>();

    /**
     * Starts false, so the model is not treated as loading a 2B layout when it is first built.
     */
    private boolean inLoading2B = false;

    public LiveData<HomeMultiBShowControl> getHomeMultiBShowControl() {
        return mHomeMultiBShowControl;
    }

    public LiveData<HomeUltraParaUnit> getHomeUltraParaUnitLT() {
        return mHomeUltraParaUnitLT;
    }

    public LiveData<HomeUltraParaUnit> getHomeUltraParaUnitRT() {
        return mHomeUltraParaUnitRT;
    }

    public LiveData<HShowControl> getHomeShowControl() {
        return mHShowControl;
    }

    public LiveData<HomeTransducerTests> getHomeTransducerTests() {
        return mHomeTransducerTests;
    }

    public LiveData<HomeModeButtonStatus> getHomeModeButtonStatus() {
        return mHomeModeButtonStatus;
    }

    public LiveData<Boolean> getShowAccount() {
        return mShowAccount;
    }

    public LiveData<Boolean> getNeedLogin() {
        return mNeedLogin;
    }

    public LiveData<String> getDoctorName() {
        return mDoctorName;
    }

    public LiveData<String> getDoctorProfile() {
        return mDoctorProfile;
    }

    public LiveData<String> getPatientID() {
        return mPatientID;
    }

    /**
     * Returned as MutableLiveData, unlike the other getters, so callers can set the labor round
     * number directly.
     */
    public MutableLiveData<Integer> getLaborRoundNumber() {
        return mLaborRoundNumber;
    }

    /**
     * The doctor id is looked up lazily. It is fetched from storage only when the cached value is
     * null or empty, and then cached on the current extra info. If storage returns empty, the
     * lookup repeats on every call.
     */
    public String getDoctorIdOfCurrentPatientID() {
        // currentMultiBExtraInfo() is called again for each access rather than held in a local, so
        // every step reads whatever it returns at that moment.
        if (TextUtils.isEmpty(currentMultiBExtraInfo().getDoctorIdOfPatient()))
            currentMultiBExtraInfo().setDoctorIdOfPatient(storageManager.getDoctorIDfor(currentMultiBExtraInfo().getPatientId()));
        return currentMultiBExtraInfo().getDoctorIdOfPatient();
    }

    public String getCurLaborRecordOfCurPatientID() {
        return currentMultiBExtraInfo().getLaborRecordID();
    }

    public String getCurLaborRoundOfCurPatientID() {
        return currentMultiBExtraInfo().getLaborRoundID();
    }

    public LiveData<Boolean> getIsFreezed() {
        return mIsFreezed;
    }

    public LiveData<Boolean> getNeedShowAlarm() {
        return mNeedShowAlarm;
    }

    public LiveData<HomeParameterOB> getParameterOB() {
        return mParamterOB;
    }

    public LiveData<HomeParameterSNeedle> getParameterSNeedle() {
        return mParameterSNeedle;
    }

    public LiveData<Boolean> getFullscreen() {
        return mFullscreen;
    }

    public LiveData<HomePlayback> getPlayback() {
        return mPlayback;
    }

    public LiveData<HomeProbe> getProbe() {
        return mProbe;
    }

    public LiveData<HomeProbeInfo> getHomeProbeInfo() {
        return mHomeProbeInfo;
    }

    public boolean isFreezed() {
        return isFreezed;
    }

    public LiveData<String> getPresetName() {
        return mPresetName;
    }

    public LiveData<Boolean> getEnableSaveCimema() {
        return mEnableSaveCinema;
    }

    public LiveData<Boolean> getEnableSaveImage() {
        return mEnableSaveImage;
    }

    public LiveData<Boolean> getEnalbeSavePreset() {
        return mEnableSavePreset;
    }

    public LiveData<AutoBladderState> getAutoBladderState() {
        return mAutoBladderState;
    }

    public LiveData<AutoEFState> getAutoEFState() {
        return mAutoEFState;
    }

    public LiveData<AutoEFValues> getCurrentFrameAutoEFValues() {
        return mCurrentFrameAutoEFValues;
    }

    public LiveData<List<PUMeasuresPackage>> getPackageMeasures() {
        return mPackageMeasures;
    }

    public LiveData<PUMeasuresPackage> getOtherMeasurePackage() {
        return mOtherMeasuresPackage;
    }

    public LiveData<List<MeasureLine>> getMeasureLines() {
        return mMeasureLines;
    }

    public LiveData<List<MeasureEllipse>> getMeasureEllipses() {
        return mMeasureEllipses;
    }

    public LiveData<List<MeasureEllipse>> getMeasureVolumes() {
        return mMeasureVolumes;
    }

    public LiveData<List<MeasureColorVelocity>> getMeasureColorVelocities() {
        return mMeasureColorVelocities;
    }

    public LiveData<List<MeasurePoint>> getMeasurePoints() {
        return mMeasurePoints;
    }

    public LiveData<List<MeasureHLike>> getMeasureHLikes() {
        return mMeasureHLikes;
    }

    public LiveData<List<MeasureHIP>> getMeasureHIPs() {
        return mMeasureHIPs;
    }

    public LiveData<List<MeasureAngle>> getMeasureAngles() {
        return mMeasureAngles;
    }

    public LiveData<List<MeasureVLine>> getMeasureVLines() {
        return mMeasureVLines;
    }

    public LiveData<List<MeasureVLine2>> getMeasureMIVCs() {
        return mMeasureMIVCs;
    }

    public LiveData<List<MeasureMVLine>> getMeasureMVLines() {
        return mMeasureMVLines;
    }

    public LiveData<SonoAVDrawData> getArteryVeinDatas() {
        return mArteryVeinData;
    }

    public LiveData<List<HomeThumbItem>> getHomeThumbItemData() {
        return mHomeThumbItemData;
    }

    public LiveData<RTSaveCineProgressData> getSaveRTCinemaProgress() {
        return mSaveRTCinemaProgress;
    }

    public LiveData<Boolean> getEnableSaveRTCimema() {
        return mEnableSaveRTCinema;
    }

    public LiveData<Boolean> getEnableSaveRTImage() {
        return mEnableSaveRTImage;
    }

    public LiveData<Boolean> getEnable2BButton() {
        return mEnable2BButton;
    }

    public LiveData<Integer> getCurrentMeasureIndex() {
        return mCurrentMeasureIndex;
    }

    public LiveData<UUID> getCurrentMeasureItemCellUUID() {
        return mCurrentMeasureItemCellUUID;
    }

    public LiveData<Boolean> getIsShowLMPNotice() {
        return mIsShowLMPNotice;
    }

    public LiveData<Boolean> getIsHipReverse() {
        return mIsHipReverse;
    }

    public HomeViewModel() {
        setups();
        setObservers();
    }

    public LiveData<List<MeasureHLike>> getMeasureMTimes() {
        return mMeasureMTimes;
    }

    public LiveData<List<MeasureHLike>> getMeasureMHeartRates() {
        return mMeasureMHeartRates;
    }

    public LiveData<List<MeasureHLike>> getMeasureMVelocities() {
        return mMeasureMVelocities;
    }

    public LiveData<List<MeasureIMTAuto>> getMeasureIMTAutos() {
        return mMeasureIMTAutos;
    }

    public LiveData<List<MeasureIMTAutoResult>> getMeasureIMTAutoResults() {
        return mMeasureIMTAutoResults;
    }

    public LiveData<List<MeasureLine>> getMeasureAccelerations() {
        return mMeasureAccelerations;
    }

    public LiveData<List<MeasureHLike>> getMeasurePWHeartRates() {
        return mMeasurePWHeartRates;
    }

    public LiveData<List<MeasureHLike>> getMeasurePWAutoTraces() {
        return mMeasurePWAutoTraces;
    }

    public LiveData<List<MeasureHLike>> getMeasurePWVolumeFlows() {
        return mMeasurePWVolumeFlows;
    }

    public LiveData<List<MeasurePWAutoTraceResult>> getMeasurePWAutoTraceResults() {
        return mMeasurePWAutoTraceResults;
    }

    public LiveData<List<MeasureHLike>> getMeasureMSlopes() {
        return mMeasureMSlopes;
    }

    public LiveData<List<MeasureHLike>> getMeasureDPHTs() {
        return mMeasureDPHTs;
    }

    public LiveData<List<MeasureTrace>> getMeasureTraces() {
        return mMeasureTraces;
    }

    public LiveData<List<MeasureCurve>> getMeasureCurves() {
        return mMeasureCurves;
    }

    public LiveData<List<PUMeasureResult>> getMeasureResults() {
        return mMeasureResults;
    }

    public LiveData<Boolean> getShowLoadingDialog() {
        return mShowLoadingDialog;
    }

    public LiveData<RTImtDrawData> getRTImtDrawData() {
        return mRTImtDrawData;
    }

    public LiveData<PointF> getSonoCpiResultLocation() {
        return mSonoCpiResultLocation;
    }

    public LiveData<SonoCpiDrawData> getSonoCpiDrawData() {
        return mSonoCpiDrawData;
    }

    public LiveData<SonoMSKDrawData> getSonoMSKDrawData() {
        return mSonoMSKDrawData;
    }

    public LiveData<SonoMSKState> getSonoMSKState() {
        return mSonoMSKState;
    }

    public LiveData<List<MeasureDrawPath>> getMeasureDrawPaths() {
        return mMeasureDrawPaths;
    }

    public LiveData<List<MeasureSimpsonTrace>> getMeasureSimpsonTraces() {
        return mMeasureSimpsonTraces;
    }

    public LiveData<List<MeasureDiaphragmRange>> getMeasureDiaphragmRanges() {
        return mMeasureDiaphragmRanges;
    }

    public LiveData<List<MeasureHSDPath>> getMeasureHSDPaths() {
        return mMeasureHSDPaths;
    }

    public LiveData<List<MeasureSonoCalc>> getMeasureSonoCalcs() {
        return mMeasureSonoCalcs;
    }

    /**
     * Uses postValue, so it can be called off the main thread. Observers see the value on the next
     * main-loop pass, not on return.
     */
    public void setIsShowLMPNotice(boolean isShow) {
        mIsShowLMPNotice.postValue(isShow);
    }

    public LiveData<Boolean> getMeasureResultsMoveMode() {
        return mMResultsMoveMode;
    }

    public LiveData<Boolean> getShowMeasureContentInputView() {
        return mShowMeasureContentInputView;
    }

    public LiveData<Boolean> getShowMeasureFHPPicView() {
        return mShowMeasureFHPPicView;
    }

    public LiveData<Boolean> getShowMeasureFHDOriPicView() {
        return mShowMeasureFHDOriPicView;
    }

    public LiveData<Boolean> getNeedSaveImageNow() {
        return mNeedSaveImageNow;
    }

    public LiveData<Boolean> getNeedSaveCinemaNow() {
        return mNeedSaveCinemaNow;
    }

    public LiveData<Boolean> getNeedSaveRTImageNow() {
        return mNeedSaveRTImageNow;
    }

    public LiveData<Boolean> getNeedSaveRTCinemaNow() {
        return mNeedSaveRTCinemaNow;
    }

    public LiveData<String> getNeedTakePictureNow() {
        return mNeedTakePictureNow;
    }


    public LiveData<Boolean> getNeedCollisionDetection() {
        return mNeedCollisionDetection;
    }


    public LiveData<Boolean> getNeedCollisionForTeaching() {
        return mNeedCollisionForTeachingView;
    }

    public LiveData<RecordVideoPath> getNeedRecordVideoNow() {
        return mNeedRecordVideoNow;
    }

    public LiveData<TwinVideoPlaySate> getNeedPlayTwinVideoNow() {
        return mNeedPlayTwinVideoNow;
    }

    public LiveData<TwinMultiViewData> getTwinMultiviewData() {
        return mTwinMultiviewData;
    }

    public LiveData<Integer> getTwinCameraZoomStep() {
        return mTwinCameraZoomStep;
    }


    public LiveData<Integer> getProbeButtonAddFunction() {
        return mProbeButtonAddFunction;
    }

    public LiveData<Integer> getProbeButtonMinusFunction() {
        return mProbeButtonMinusFunction;
    }

    public LiveData<Integer> getProbeButtonPFunction() {
        return mProbeButtonPFunction;
    }

    public LiveData<Integer> getProbeButtonFreezeFunction() {
        return mProbeButtonFreezeFunction;
    }


    public LiveData<Boolean> getProbeButtonAddClicked() {
        return mProbeButtonAddClicked;
    }

    public LiveData<Boolean> getProbeButtonMinusClicked() {
        return mProbeButtonMinusClicked;
    }

    public LiveData<Boolean> getProbeButtonPClicked() {
        return mProbeButtonPClicked;
    }

    public LiveData<Boolean> getProbeButtonFreezeClicked() {
        return mProbeButtonFreezeClicked;
    }

    public LiveData<Boolean> getNeedHandleActionWhenFreezed() {
        return mNeedHandleActionWhenFreezed;
    }

    public void handledActionWhenFreezed(){
        mNeedHandleActionWhenFreezed.postValue(false);
    }

    public LiveData<String> getDebugMessage() {
        return mDebugMessage;
    }

    public LiveData<Boolean> getIsCurrentProbeExtendLinkMode() {
        return mCurrentIsProbeExtendLinkMode;
    }

    public LiveData<HGrayColorBar> getGrayColorBar() {
        return mGrayColorBar;
    }


    public LiveData<HomeZoomIndicator> getHomeZoomIndicator() {
        return mHomeZoomIndicator;
    }

    public LiveData<ImageDataCallbackInfo> getBLinesXMXData() {
        return mBLinesXMXData;
    }

    public LiveData<Boolean> getBLinesDiffuseUpdate() {

        return mBLinesDiffuseUpdate;
    }

    public LiveData<BlinesOperation> getBlinesOperation() {
        return mBlinesOperation;
    }

    public LiveData<BiopsyOperation> getBiopsyOperation() {
        return mBiopsyOperation;
    }

    public LiveData<Boolean> getBiopsyShowChoices() {
        return mBiopsyShowGearChoices;
    }

    public LiveData<PointF> getMeasureResultLocation() {
        return mMeasureResultLocation;
    }

    public LiveData<Boolean> getProbeWillExpireNoticeShowed() {
        // Defaults to false on first access. postValue is deferred, so getValue() can still be
        // null right after this call; observers get false when the post is delivered.
        if(mProbeWillExpireNoticeShowed.getValue() == null)
            mProbeWillExpireNoticeShowed.postValue(false);
        return mProbeWillExpireNoticeShowed;
    }

    public void onProbeWillExpireNoticeShowed(boolean showed) {
        mProbeWillExpireNoticeShowed.postValue(showed);
    }

    public boolean getNeedShot() {
        return ViewModel_Measurement().getNeedScreenshot();
    }

    public void setNeedShot(boolean need) {
        ViewModel_Measurement().setNeedScreenshot(need);
    }

    @Override
    public Bitmap current_UltrasonicBitmap() {
        return bitmap_ultrasonic;
    }

    @Override
    public HomeDeep current_HomeDeep() {
        return currentHomeDeep();
    }

    @Override
    public HomeSampleGatePW current_HomeSampleGatePW() {
        return currentHomeSampleGatePW();
    }

    @Override
    public HomeColorROI current_HomeColorROI() {
        return currentHomeColorROI();
    }

    @Override
    public PUDVelocity current_PUDVelocity() {
        return currentPUDVelocity();
    }

    @Override
    public boolean current_PW_UpDown_FlipMode() {
        // In the two-unit layout the mapping is crossed: showing unit 0 reads the RT unit's flag
        // and unit 1 reads the LT unit's. Any other unit value, and the single layout, read LT.
        if (homeMultiBShowControl.showUnitRT) {
            if (homeMultiBShowControl.currentShowUnit == 0) {
                return homeUltraParaUnitRT.pwUpDownInvertMode;
            } else if (homeMultiBShowControl.currentShowUnit == 1) {
                return homeUltraParaUnitLT.pwUpDownInvertMode;
            }
        }
        return homeUltraParaUnitLT.pwUpDownInvertMode;
    }

    @Override
    public boolean showUnitRT() {
        return homeMultiBShowControl.showUnitRT;
    }

    @Override
    public boolean current_B_LeftRight_FlipMode() {
        // Same crossed mapping as the PW flip: unit 0 reads RT, unit 1 reads LT, anything else
        // reads LT.
        if (homeMultiBShowControl.showUnitRT) {
            if (homeMultiBShowControl.currentShowUnit == 0) {
                return homeUltraParaUnitRT.bLeftRightFlipMode;
            } else if (homeMultiBShowControl.currentShowUnit == 1) {
                return homeUltraParaUnitLT.bLeftRightFlipMode;
            }
        }
        return homeUltraParaUnitLT.bLeftRightFlipMode;
    }

    @Override
    public boolean current_B_UpDown_FlipMode() {
        // Same crossed mapping: unit 0 reads RT, unit 1 reads LT, anything else reads LT.
        if (homeMultiBShowControl.showUnitRT) {
            if (homeMultiBShowControl.currentShowUnit == 0) {
                return homeUltraParaUnitRT.bUpDownInvertMode;
            } else if (homeMultiBShowControl.currentShowUnit == 1) {
                return homeUltraParaUnitLT.bUpDownInvertMode;
            }
        }
        return homeUltraParaUnitLT.bUpDownInvertMode;
    }

    @Override
    public boolean current_ColorBar_Invert() {
        return getCurrentColorBarInvertState();
    }

    @Override
    public int current_TotalFrames() {
        return deviceManager.getmSonoBuffer().getmImageBufferGroup().getBufferLen();
    }

    @Override
    public PUMVelocity current_PUMVelocity() {
        return currentPUMVelocity();
    }

    @Override
    public void updateVolumeFlowSelectView(boolean isShoweVolumeFlowAreaSelectView) {
        currentUltraShowControl().isShoweVolumeFlowAreaSelectView = isShoweVolumeFlowAreaSelectView;
        postUltraParaUnits();
    }

    @Override
    public void showHipExchangeButton(boolean showHipExchangeButton) {
        homeShowControl.showHipExchangeButton = showHipExchangeButton;
        mHShowControl.postValue(homeShowControl);
    }

    @Override
    public int current_frame() {
        // Reports frame 0 while raw image data is still loading, so callers never read a mark
        // frame that has not been loaded yet.
        if (playback.is_raw_image_data_loading) {
            return 0;
        }
        return playback.currentMarkFrame;
    }

    @Override
    public void showMeasureContentInputView(boolean show) {
        mShowMeasureContentInputView.postValue(show);
    }

    @Override
    public void showMeasureFHPPICView(boolean show) {
        mShowMeasureFHPPicView.postValue(true);
    }

    @Override
    public void showMeasureFHDOriPicView(boolean show) {
        mShowMeasureFHDOriPicView.postValue(true);
    }

    public void onROICenterChangedCommand(float x, float y) {
        ViewModel_Measurement().onROICenterChanged(x,y);
    }

    public void OnROI_ChangedCommand(HomeColorROI roi) {
        // ROI edits are ignored unless the current mode includes color.
        if (!currentUltrasonicMode().haveModeC()) {
            return;
        }
        int roi_center_line = roi.roi_center_line;
        int roi_lines_2 = roi.roi_lines_2;

        //对齐到4的整数倍
        if (roi_center_line % 4 != 0) {
            roi_center_line -= roi_center_line % 4;
        }
        if (roi_lines_2 % 4 != 0) {
            roi_lines_2 -= roi_lines_2 % 4;
        }

        if (roi_center_line - roi_lines_2 < current_HomeDeep().scan_start_line) {
            roi_center_line += 4;
        }
        ROIData colorROI = new ROIData();
        colorROI.setRoiHalfLines(roi_lines_2);
        colorROI.setRoiMidLine(roi_center_line);

        colorROI.setRoiHalfDepthMM(roi.roi_depth_mm_2);
        colorROI.setRoiMidDepthMM(roi.roi_focus_depth_mm);
        deviceManager.setColorROI(colorROI);
        deviceManager.resetDScanAndDopTop(colorROI);
        changeROI_Degree(roi.roi_inclination);
    }


    /**
     * Snaps the requested angle to the nearest supported degree. With the strict < a tie keeps the
     * lower index. For example, supported [0, 10, 20] and request 14 gives index 1. An empty list
     * leaves the index at 0.
     */
    private void changeROI_Degree(int current_ROI_degree) {

        int n = currentPUROIDegree().sorted_degrees_supported.size();
        int current_ROI_degree_index = currentPUROIDegree().current_ROI_degree_index;

        int minDiff = Integer.MAX_VALUE;
        int nearestIndex = 0;

        for (int i = 0; i < n; ++i) {
            int abs = Math.abs(current_ROI_degree - currentPUROIDegree().sorted_degrees_supported.get(i));
            if (abs < minDiff) {
                minDiff = abs;
                nearestIndex = i;
            }
        }

        // The device is told only when the index changes. Otherwise onROIDegreeChange is called
        // directly so listeners still refresh.
        if (current_ROI_degree_index != nearestIndex) {
            deviceManager.changeROIDegreeIndex(nearestIndex);
        } else {
            onROIDegreeChange();
        }
    }


    public void OnSampleGatePW_ChangedCommand(HomeSampleGatePW pw) {

        // Autoplay is stopped before any gate parameter is sent to the device.
        stopAutoplay();

        int scan_line = pw.scan_line;
        deviceManager.setDScanLine(scan_line);

        float gate_start_depth_mm = pw.gate_start_depth_mm;
        deviceManager.setDopplerStartDepthMM(gate_start_depth_mm);

        // Steer reuses the ROI angle snapping.
        changeROI_Degree(pw.steer);


        // Picks the supported sample volume nearest to the current gate height. Ties keep the
        // lower index.
        int current_sample_volume_index = currentPUSampleVolume().current_sample_volume_index;
        int n = currentPUSampleVolume().supported_sample_volumes.size();
        float minDiff = Integer.MAX_VALUE;
        int nearestIndex = 0;
        for (int i = 0; i < n; ++i) {
            float sv = currentPUSampleVolume().supported_sample_volumes.get(i);
            float abs = Math.abs(currentHomeSampleGatePW().gate_height_mm - sv);
            if (abs < minDiff) {
                minDiff = abs;
                nearestIndex = i;
            }
        }
        // When the index is unchanged, the change callback and the unit post run here, because the
        // device is not asked to change anything.
        if (current_sample_volume_index != nearestIndex) {
            deviceManager.setCurrentSampleVolumeIndex(nearestIndex);
        } else {
            onSampleVolumeChange();
            postUltraParaUnits();
        }

        if (currentUltrasonicMode().haveModeD() || currentUltrasonicMode().haveModeCWD()) {
            // The focus is placed at the middle of the gate and passed in centimetres (mm / 10).
            // For example, start 30 mm and volume 4 mm give 32 mm, so 3.2 is passed. This needs a
            // non-empty sample volume list, or get(nearestIndex) throws.
            float focus_depth = gate_start_depth_mm + (currentPUSampleVolume().supported_sample_volumes.get(nearestIndex) / 2.0f);
            deviceManager.changeFocusTo(focus_depth / 10.0f);
        }
    }


    public void OnPW_BaseLine_ChangedCommand(int baseline_index) {
        // Auto Doppler is stopped, and the baseline sent, only when the index actually differs.
        if (baseline_index != currentHomeSampleGatePW().baseline_index) {
            stopAutoDoppler();
            deviceManager.setBaseLine(baseline_index);
        }
    }

    public void OnPW_Speed_ChangeCommand(int speed_index) {
        stopAutoDoppler();
        deviceManager.setDVelocity(speed_index);
    }


    public void OnPW_AngleChangedCommand(int angle) {
        // The device theta is the negated UI angle.
        deviceManager.setDopplerTheta(-angle);
    }

    /**
     * Fixed thetas by current angle: 60 gives theta 60, -60 gives theta 0, and 0 or any other
     * value gives theta -60.
     */
    public void onClickQuickAngleButtonCommand() {
        if (currentHomeSampleGatePW().angle == 60) {
            deviceManager.setDopplerTheta(60);
        } else if (currentHomeSampleGatePW().angle == -60) {
            deviceManager.setDopplerTheta(0);
        } else if (currentHomeSampleGatePW().angle == 0) {
            deviceManager.setDopplerTheta(-60);
        } else {
            deviceManager.setDopplerTheta(-60);
        }
    }

    public void OnM_ScanLine_ChangedCommand(HomeScanLineM m) {
        // The scan line is set before entering M mode, so the mode starts on the new line.
        deviceManager.setMScanLine(m.scan_line);
        if (!currentUltrasonicMode().haveModeM()) {
            onClickModeMUpdateButtonCommand();
        }
    }

    public void OnM_Velocity_ChangedCommand(int m_velocity_index) {
        if (m_velocity_index != currentPUMVelocity().current_m_velocity_index) {
            deviceManager.setMVelocity(m_velocity_index);
        }
    }

    public void OnClickBAreaCommand() {
        if (currentUltrasonicMode().haveModeM()) {
            onClickModeBButtonCommand();
            onClickModeMButtonCommand();
        }

    }

    public boolean enableScale() {
        //B模式，非MB双联
        return currentUltrasonicMode().isOnlyModeB() && !homeMultiBShowControl.showUnitRT
                && !currentUltraShowControl().showBLineseView
                && !currentUltraShowControl().showAutoEFGroup
                && !currentUltraShowControl().showAutoBladderGroup
                && !deviceManager.getTrapezoidMode();
    }

    /**
     * false means unfreeze; the whole first block runs only on unfreeze.
     */
    public void freezeCommand(Boolean freeze) {
        if (!freeze) {

            String curCode = Licence.getInstance().getCurrentKey();

            // Without a connected probe, or with neither the licence nor this probe's key valid,
            // unfreeze does nothing at all, including the freeze-status change at the end.
            if (!deviceManager.isProbeConnected() || (!Licence.getInstance().isValid() && !Licence.getInstance().isValidProbe(curCode))) {
                return;
            }

            // Drops any pending runnableSonoVF so it cannot run after imaging resumes.
            if (runnableSonoVF != null) {
                handler().removeCallbacks(runnableSonoVF);
                runnableSonoVF = null;
            }

            boolean needLockClearedImaging = false;

            if (MMapUtils.getInstance().isLoaded()) {
                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
                needLockClearedImaging = true;
            }
            LoadUtils.clearCurrentLoadPath(homeMultiBShowControl.currentShowUnit);
            // Leaving a raw image or cinema load: drawing is paused, the sono buffers are restored
            // and autoplay stops. Drawing is turned back on at the end of this method.
            if (playback.is_raw_cinema_data_loading || playback.is_raw_image_data_loading) {
                playback.is_raw_image_data_loading = false;
                playback.is_raw_cinema_data_loading = false;
                MyGLRender.setDrawingControl(false);//休眠绘制线程
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restore();
                stopAutoplay();
            }
            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().checkExitLoadState();

            // When a map was loaded, the clear-imaging flag is set again after the buffer restore
            // and the exit-load check, so it is true when this block ends.
            if (needLockClearedImaging) {
                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
            }
            deviceManager.setSupport2DSteer(homeMultiBShowControl.currentShowUnit, true);
            deviceManager.setSupportDynamicRangeChange(true);

            deviceManager.setSupportShowFPS(true);

            deviceManager.setIsGrayCurveChromaMode(homeMultiBShowControl.currentShowUnit, true);//回到颜色模式

            NSDictionary config = ControlStub.ControlStubInterface().getConfigServ().getConfigInv(1);
            if (config != null && config.containsKey("ImageMode")) {
                BFParameter imageModeParameter = new BFParameter((NSDictionary) config.objectForKey("ImageMode"));
                int imageMode = imageModeParameter.getIntValue();

                // If the stored ImageMode is not above the current layout count, ImageMode and
                // ImageViewIndex are rewritten to the live layout and used from here on. A larger
                // stored value is kept as is.
                if (imageModeParameter.getIntValue() <= ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber()) {
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageMode", ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber());
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageViewIndex", ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout());
                    imageMode = ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber();
                }

                if (imageMode == 2) {//1X2布局时保持高线密度
                    Log.d(TAG, "freezeCommand: never get low line density when Layout_1X2");
                    // Config sets 1 to 3 all get HighDensity 1.
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "HighDensity", 1);
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(2, "HighDensity", 1);
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(3, "HighDensity", 1);
                }
            }

            PresetManager.getInstance().setLoadPresetArray(null, homeMultiBShowControl.currentShowUnit);
            // The default buffers are swapped back only in the single layout.
            if (!freeze && ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber() == 1) {
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().checkSwapBack();//解冻回到默认AB加载缓冲.
                DeviceManager.getInstance().getColorMapAssembly().checkSwapBack();//double buffer clear
            }

        }


        //仅在非保存视频或图像时允许其他的冰冻解冻动作
        if (!homeShowControl.showSavingCinema && !homeShowControl.showSavingImage) {
            // Parameter info is fetched only when no raw data is loading.
            if (!playback.is_raw_image_data_loading && !playback.is_raw_cinema_data_loading) {
                fetchOBParamterInfo();
            }
            // Reached on freeze, and on an unfreeze that passed the checks above. Skipped entirely
            // while an image or cinema is being saved.
            deviceManager.changeCurrentProbeFreezeStatus(freeze);
            MyGLRender.setDrawingControl(true);
        }
    }


    public void freezeButotnCommand() {
        // This button only freezes, never unfreezes.
        freezeCommand(true);
        if (!HomeGuideManager.getInstance().isInGuide()) {
            //引导模式下不回调
            mNeedHandleActionWhenFreezed.postValue(true);
        }

        // With the CPI view shown, freezing jumps to the CPI maximum frame.
        if (currentUltraShowControl().showSonoCpiView) {
            gotoCpiMaxFrame();
        }
    }

    public void unfreezeButtonCommand() {
        freezeCommand(false);
    }

    public void frequencesButtonCommand() {
        homeShowControl.showMarkItemButtons = false;
        homeShowControl.showMeasureItemButtons = false;
        homeShowControl.showModeItemButtons = false;
        boolean showFrequenceItemButtons = homeShowControl.showFrequenceItemButtons;
        homeShowControl.showFrequenceItemButtons = !showFrequenceItemButtons;
        mHShowControl.postValue(homeShowControl);
    }

    public void measureButtonCommand() {
        homeShowControl.showModeItemButtons = false;
        homeShowControl.showMarkItemButtons = false;
        homeShowControl.showFrequenceItemButtons = false;
        homeShowControl.showMeasurePackagesView = false;
        boolean showMeasureItemButtons = homeShowControl.showMeasureItemButtons;
        homeShowControl.showMeasureItemButtons = !showMeasureItemButtons;
        // Pure color data is only captured in BC mode with PD off and SonoColor enabled. It points
        // the renderer at the current unit and flags an unfreeze-to-freeze change.
        if(homeShowControl.showMeasureItemButtons) {
            if (currentUltrasonicMode().isModeBC()
                    && !DeviceManager.getInstance().getPDMode()
                    && FunctionControlManager.getInstance().isUIFunction_SonoColor_Enabled()){
                catchPureColorData();
            }
            // The double negation means the flag is on when the mode is BC, has D, has CWD or is B
            // only, and the volume-flow setting is on as well.
            homeShowControl.showPWVolumeFlowButtons =
                    !(!currentUltrasonicMode().isModeBC()
                            && !currentUltrasonicMode().haveModeD()
                            && !currentUltrasonicMode().haveModeCWD()
                            && !currentUltrasonicMode().isOnlyModeB())
                            && CommonSettings.getMeasureVolumeFlowOnOff();

            // In M, D and CWD modes no measure line is started automatically.
            if(!currentUltrasonicMode().haveModeM()
                    && !currentUltrasonicMode().haveModeD()
                    && !currentUltrasonicMode().haveModeCWD()){
                onMeasureLineCommand();
            }
        }else{
            homeShowControl.showPWVolumeFlowButtons = false;
            deleteInitialStateNotChangedDistance();
        }
        // Opening the measure panel stops autoplay and restores the B-lines button in place of
        // pause.
        if (homeShowControl.showPauseButton) {
            stopAutoplay();
            homeShowControl.showBLinesButton = checkShowBlinesButton();
            homeShowControl.showPauseButton = false;
        }
        mHShowControl.postValue(homeShowControl);
    }

    private void deleteInitialStateNotChangedDistance() {
        // M, D and CWD modes are skipped, matching the modes where no measure line is started
        // automatically.
        if(currentUltrasonicMode().haveModeM()
                || currentUltrasonicMode().haveModeD()
                || currentUltrasonicMode().haveModeCWD())
            return;
        boolean deleted = ViewModel_Measurement().deleteInitialStateNotChangedDistance();
        if(deleted){
            mMeasureResults.postValue(ViewModel_Measurement().getMeasureResultItems());
            mMeasureLines.postValue(ViewModel_Measurement().getMeasureLines());
            homeShowControl.showUltraGestureView = checkShowUltraGestureView();
            // When the last result is gone, the measure view is hidden on both the left and right
            // units.
            if(ViewModel_Measurement().getMeasureResultItems().size() == 0){
                homeUltraParaUnitLT.ultraShowControl.showMeasureView = false;
                homeUltraParaUnitRT.ultraShowControl.showMeasureView = false;
                mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
                mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
            }
        }
    }

    private void catchPureColorData(){
        Render2D.indexNeedShowCDataRGBA = homeMultiBShowControl.currentShowUnit;
        ControlStub.ControlStubInterface().getImageParameters().setM_UnfreezeToFreeze(true);
    }

    public void markButtonCommand() {
        homeShowControl.showModeItemButtons = false;
        homeShowControl.showFrequenceItemButtons = false;
        homeShowControl.showMeasureItemButtons = false;
        boolean showMarkItemButtons = homeShowControl.showMarkItemButtons;
        homeShowControl.showMarkItemButtons = !showMarkItemButtons;
        if (homeShowControl.showPauseButton) {
            stopAutoplay();
            homeShowControl.showBLinesButton = checkShowBlinesButton();
            homeShowControl.showPauseButton = false;
        }
        mHShowControl.postValue(homeShowControl);
        // Order matters: untouched distances are dropped before auto-confirm, then the action is
        // ended, then the lists are posted.
        deleteInitialStateNotChangedDistance();
        sonoMeasureAutoConfirm();
        ViewModel_Measurement().setMeasureActionEnd();
        postMeasures();
    }

    public void onClickClearMarkButtonCommand() {
        bodyCmd(new BodyOperation(BodyOperation.OP_Remove_All));
        arrowCmd(new ArrowOperation(ArrowOperation.OP_Remove_All));
        commentCmd(new CommentOperation(CommentOperation.OP_Remove_All));
        homeShowControl.showMarkItemButtons = false;
        homeShowControl.showUltraGestureView = checkShowUltraGestureView();
        mHShowControl.postValue(homeShowControl);
    }

    public void onClickSwitchModeCommand() {
        homeShowControl.showMeasureItemButtons = false;
        homeShowControl.showMarkItemButtons = false;
        homeShowControl.showFrequenceItemButtons = false;
        boolean showModeItemButtons = homeShowControl.showModeItemButtons;
        homeShowControl.showModeItemButtons = !showModeItemButtons;
        mHShowControl.postValue(homeShowControl);
    }

    public void frequencesCommand(int index) {
        stopRealTimeSaveCinema();
        // Any real-time cine save is stopped before the frequency changes, even in remote control
        // mode, where the frequency itself is left unchanged.
        if (!remote_control_mode)
            deviceManager.changeFrequenceToIndex(index);
    }

    public void gainCommand(int gain) {
        if (!remote_control_mode) {
            deviceManager.changeGainToGain(gain);
        }
    }

    public void acousticPowerCommand(int to_acoustic) {
        if (!remote_control_mode) {
            deviceManager.setAcousticPower(to_acoustic);
        }
    }

    public void wallFilterCommand(int to_filter) {
        if (!remote_control_mode) {
            deviceManager.setWallFilterDop(to_filter);
        }
    }

    public void pixelRatioCommand(int to_rdup) {
        if (!remote_control_mode) {
            deviceManager.setPixelRatio(to_rdup);
        }
    }

    public void dynamicCommand(int to_dynamic) {
        if (!remote_control_mode) {
            deviceManager.setDynamic(to_dynamic);
        }
    }

    /**
     * This call and the two Super Needle setters below are not gated by remote control mode.
     */
    public void planarSteerChangeCommand(int valueForSiuToSet) {
        deviceManager.setBSteeringScan(valueForSiuToSet);
    }

    public void sneedleAlphaChangeCommand(int valueForSiuToSet) {
        deviceManager.setSNeedleAlphaB(valueForSiuToSet);
    }

    public void sneedleSensitivityChangeCommand(int valueForSiuToSet) {
        deviceManager.setSNeedleSensitivity(valueForSiuToSet);
    }

    public int getC_PRF_Index_Max() {
        return deviceManager.getColorPrfIndexMaxValue();
    }

    public int getD_PRF_Index_Max() {
        return deviceManager.getPWPrfIndexMaxValue();
    }

    public void changeIndexPRFColorCommand(int index) {
        if (!remote_control_mode) {
            // In Super Needle mode the color PRF index goes to the Super Needle PRF instead.
            if(currentUltrasonicMode().haveModeSNeedle())
                deviceManager.setSNeedlePrfIndex(index);
            else
                deviceManager.setColorPrfIndex(index);
        }
    }

    public void changeIndexPRFDropCommand(int index) {
        if (!remote_control_mode) {
            // Auto Doppler is stopped before the PW PRF changes.
            stopAutoDoppler();
            deviceManager.setPWPrfIndex(index);
        }
    }

    public void persistenceCommand(int index) {
        if (!remote_control_mode) {
            deviceManager.changeFrameAverageTo(index);
        }
    }

    public void lineDensityCommand(int index) {
        if (!remote_control_mode) {
            deviceManager.setLineDensity(index > 0);
        }
    }

    public void colorLineDensityCommand(int index) {
        if (!remote_control_mode) {
            // Index 0 maps to true here, while lineDensityCommand maps any index above 0 to true.
            deviceManager.setColorLineDensity(index == 0);
        }
    }

    public void deepCommand(int to_deep){
        // Depth only changes when not in remote control, not frozen and in B-only mode. Focus uses
        // the same gate.
        if (!remote_control_mode
                && !isFreezed
                && currentUltrasonicMode().isOnlyModeB()) {
            deviceManager.changeDeepToIndex(to_deep);
        }
    }

    public void tgcCommand(int index, int to_tgc) {
        LogUtils.d(TAG, "tgcCommand index " + index + " to_tgc " + to_tgc);
        // TGC is ignored while frozen. The reset below is not.
        if (!remote_control_mode && !isFreezed) {
            deviceManager.changeTGC(index, to_tgc);
        }
    }

    public void tgcResetCommand() {
        if (!remote_control_mode) {
            deviceManager.resetTGC(Constants.kPUTGC_Default);
        }
    }

    public void onFocusCommand(float to){
        if (!remote_control_mode
                && !isFreezed
                && currentUltrasonicMode().isOnlyModeB()) {
            // to is a fraction of the current depth, so 0.5 at depth 10 requests focus 5 in the
            // same units as current_deep.
            float focusValueMapToCmMultiValue = to * current_HomeDeep().current_deep;
            deviceManager.changeFocusTo(focusValueMapToCmMultiValue);
        }
    }

    public void onSavePresetCommand() {
        deviceManager.saveUserPreset();
    }


    /**
     * Returns the new twin camera visibility after the toggle.
     */
    public boolean onClickMultiViewButton() {
        homeShowControl.showTwinCameraView = !homeShowControl.showTwinCameraView;
        homeShowControl.showAVButton = checkShowAVButton();
        mHShowControl.postValue(homeShowControl);
        checkNeedCollisionDetectionForTeachingView();
        return homeShowControl.showTwinCameraView;
    }

    public void onCameraZoomCommand(boolean isZoomIn) {
        // An unset step counts as 0. The step is not clamped, so repeated zoom-outs go negative.
        int currentCameraZoomStep = 0;
        if (mTwinCameraZoomStep.getValue() != null) {
            currentCameraZoomStep = mTwinCameraZoomStep.getValue();
        }
        if (isZoomIn) {
            mTwinCameraZoomStep.postValue(++currentCameraZoomStep);
        } else {
            mTwinCameraZoomStep.postValue(--currentCameraZoomStep);
        }
    }

    public boolean checkFramesEnough() {
        return ControlStub.ControlStubInterface()
                .getDataTransInterface()
                .getSonoBuffers()
                .checkFramesEnoughSave();
    }

    public boolean checkFramesEnoughSaveFreeze() {
        return ControlStub.ControlStubInterface()
                .getDataTransInterface()
                .getSonoBuffers()
                .checkFramesEnoughSaveFreeze();
    }

    /**
     * Only acts while the image-idler check is enabled. true sets the idle seconds to 0 for the
     * length of a recording. false restores the seconds currently held in StorageManager, not a
     * value saved earlier.
     */
    private void tempCloseAutoFreeze(boolean tempClose) {
        boolean checkImageIdler = StorageManager.getInstance().checkingImageIdler().getValue();
        int imageIdlerTime = StorageManager.getInstance().secondsForCheckImageIdler().getValue();
        if (checkImageIdler) {
            if (tempClose) {
                DeviceManager.getInstance().changeImageIdlerSeconds(0);
            } else {
                DeviceManager.getInstance().changeImageIdlerSeconds(imageIdlerTime);
            }
        }
    }

    public void onClickRealTimeSaveImageCommand(boolean isWaitingToSave) {
        // Records the buffer index for the image save only when the save is waiting. The buttons
        // are disabled either way.
        if(isWaitingToSave) {
            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().recordRealTimeImageSaveIndex(true);
        }
        homeShowControl.showSavingRTImage = true;
        mHShowControl.postValue(homeShowControl);
        mEnableSaveRTCinema.postValue(false);
        mEnableSaveRTImage.postValue(false);
    }


    /**
     * Works as a toggle: true stops a running save, false starts one. Both real-time save buttons
     * are disabled first.
     */
    public void onClickRealTimeSaveCinemaCommand(boolean isWaitingToSave) {
        if (isWaitingToSave) {
            stopRealTimeSaveCinema();
            homeShowControl.showSavingRTCinema = false;
        } else {
            homeShowControl.showSavingRTCinema = true;
            mEnableSaveRTImage.postValue(false);
            mEnableSaveRTCinema.postValue(false);
            mHShowControl.postValue(homeShowControl);
            // Keeps auto-freeze from interrupting the recording. resetRTSaveButtonsState restores
            // it.
            tempCloseAutoFreeze(true);
            int maxTimeSaveRealTimeCinema = getMaxTimeSaveRealTimeCinema();
            RTSaveCineProgressData data = new RTSaveCineProgressData(0, maxTimeSaveRealTimeCinema);
            mSaveRTCinemaProgress.postValue(data);
            // With the twin camera shown, video recording is requested through LiveData instead of
            // starting the cine timer here.
            if (homeShowControl.showTwinCameraView) {
                RecordVideoPath path = new RecordVideoPath();
                path.setStart(true);
                mNeedRecordVideoNow.postValue(path);
            } else {
                startRecordRTCineAndTimer();
            }
        }
    }

    public void startRecordRTCineAndTimer(){
        // Returns when cinema saving was cancelled or never started, so a late call cannot start a
        // timer or move the buffer's start index.
        if (!homeShowControl.showSavingRTCinema) {
            return;
        }
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().recordRealTimeStartPlayIndex();
        final int maxTime = getMaxTimeSaveRealTimeCinema();
        // Ticks every 50 ms. Progress is elapsed milliseconds, so with maxTime 3000 and 2950 ms
        // left, a tick posts 50 of 3000. onFinish posts the full value and then stops the save, so
        // the bar always ends at 100%.
        mSaveRTCineTimer = new CountDownTimer(maxTime, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSaveRTCinemaProgress.postValue(new RTSaveCineProgressData((int)(maxTime - millisUntilFinished),maxTime));
            }
            @Override
            public void onFinish() {
                mSaveRTCinemaProgress.postValue(new RTSaveCineProgressData(maxTime,maxTime));
                stopRealTimeSaveCinema();
            }
        };
        mSaveRTCineTimer.start();
    }

    /** --------------------- Freeze Save Image/Cinema 事件开始 --------------------- */
    public void onClickSaveImageCommand() {
        hideMeasureResultsCloseButton();
        homeShowControl.showSavingImage = true;
        mHShowControl.postValue(homeShowControl);
        mEnableSaveImage.postValue(false);
        mEnableSaveCinema.postValue(false);
        deleteInitialStateNotChangedDistance();
        ViewModel_Measurement().setMeasureActionEnd();
        sonoMeasureAutoConfirm();
        mCurrentMeasureItemCellUUID.postValue(ViewModel_Measurement().getCurrentMeasureItemCellUUID());
    }

    /**
     * Unlike saving an image, saving a cinema also closes every item panel.
     */
    public void onClickSaveCinemaCommand() {
        hideMeasureResultsCloseButton();
        homeShowControl.showMarkItemButtons = false;
        homeShowControl.showFrequenceItemButtons = false;
        homeShowControl.showMeasureItemButtons = false;
        homeShowControl.showModeItemButtons = false;
        homeShowControl.showSavingCinema = true;
        mHShowControl.postValue(homeShowControl);
        mEnableSaveCinema.postValue(false);
        mEnableSaveImage.postValue(false);
        deleteInitialStateNotChangedDistance();
        ViewModel_Measurement().setMeasureActionEnd();
        sonoMeasureAutoConfirm();
        mCurrentMeasureItemCellUUID.postValue(ViewModel_Measurement().getCurrentMeasureItemCellUUID());
    }

    public void onClickSaveRawButtonCommand() {
        Render2D.needSaveRawImagesBeforeMRD = true;
    }
    /**
     * The bitmap is kept for OB auto measure. Auto bladder takes the capture instead of the three
     * recalculations.
     */
    public void onSaveUltrasonicBitmapCommand(Bitmap bitmap_ultrasonic) {
        this.bitmap_ultrasonic = bitmap_ultrasonic;
        if(currentUltraShowControl().showAutoBladderGroup){
            ViewModel_AutoBladder().onBitmapCapture();
        }else{
            RecalculatePWAutoTrace();
            RecalculateDiaphragmRange();
            RecalculateOBAutoMeasure();
        }
    }

    private void RecalculateDiaphragmRange(){
        if(!ViewModel_Measurement().isDoingDiaphragmRangeMeasure())
            return;
        // The loading dialog wraps the calculation. Results are posted even on failure, before the
        // toast.
        showLoadingDialog(true);
        LogUtils.f(TAG,"RecalculateDiaphragmRange: need to do diaphragm range calculate");
        boolean ret = ViewModel_Measurement().ExecuteDiaphragmRange();
        postMeasures();
        if(!ret) {
            BaseApplication.getInstance().showToast(R.string.diaphragm_range_detec_fail);
        }
        showLoadingDialog(false);
    }

    public void RecalculatePWAutoTrace(){
        if(!ViewModel_Measurement().isDoingMeasurement())
            return;
        updatePWAutoTrace();
    }

    /**
     * The loading dialog is closed even when no measurement is running.
     */
    private synchronized void RecalculateOBAutoMeasure(){
        if(ViewModel_Measurement().isDoingMeasurement()) {
        // D, M and CWD modes pass true for a trace-only calculation.
        boolean isBigOnlyTrace = currentUltrasonicMode().haveModeD()
                || currentUltrasonicMode().haveModeM()
                || currentUltrasonicMode().haveModeCWD();
        ViewModel_Measurement().executeOBAutoMeasure(bitmap_ultrasonic,isBigOnlyTrace);
        postMeasures();
        }
        showLoadingDialog(false);
    }

    public void resetRTSaveButtonsState() {
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().resetRealTimeImageSaveIndex();
        // Wakes every thread waiting on lockObject, so none stays blocked once the real-time save
        // state is cleared.
        synchronized (lockObject){
            lockObject.notifyAll();
        }
        // Cancelling here stops a pending onFinish from running stopRealTimeSaveCinema again after
        // the state has been reset.
        if (mSaveRTCineTimer != null) {
            mSaveRTCineTimer.cancel();
            mSaveRTCineTimer = null;
        }
        tempCloseAutoFreeze(false);
        homeShowControl.showSavingRTImage = false;
        homeShowControl.showSavingRTCinema = false;
        mHShowControl.postValue(homeShowControl);
        mEnableSaveRTImage.postValue(true);
        mEnableSaveRTCinema.postValue(true);
        mNeedSaveRTImageNow.postValue(false);
        mNeedSaveRTCinemaNow.postValue(false);
    }

    public void resetNeedTakePictureNow() {
        // Posting null marks the request as handled so observers do not act on it again. The
        // resets below follow the same rule.
        mNeedTakePictureNow.postValue(null);
    }

    public void resetNeedRecordVideoNow() {
        mNeedRecordVideoNow.postValue(null);
    }

    public void resetNeedPlayTwinVideoNow() {
        mNeedPlayTwinVideoNow.postValue(null);
    }

    public void resetNeedCollisionDetection() {
        mNeedCollisionDetection.postValue(null);
    }

    public void resetNeedCollisionForTeaching() {
        mNeedCollisionForTeachingView.postValue(null);
    }

    private int getMaxTimeSaveRealTimeCinema() {
        int syncMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SyncMode").getIntValue();
        // sync modes 1 and 17 use a fixed 3-second real-time cine
        boolean isSpecialSyncMode = syncMode == 1 || syncMode == 17;
        boolean isSuperNeedle = currentUltraShowControl().showSuperNeedle;
        // Sync modes 1 and 17, or Super Needle, give 3000 ms. Otherwise the setting is in seconds,
        // so a setting of 5 gives 5000 ms. The same value is used for the first progress post and
        // for the timer, so both must come from here.
        int realtimeCineTime =
                (isSpecialSyncMode ||  isSuperNeedle) ? 3000
                :CommonSettings.getRealtimeCineSecond() * 1000;
        return realtimeCineTime;
    }

    public boolean needDelayForSaveRealTimeImage() {
        // Same sync modes that fix the real-time cine length at 3000 ms.
        int syncMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SyncMode").getIntValue();
        boolean isSpecialSyncMode = syncMode == 1 || syncMode == 17;
        return isSpecialSyncMode;
    }

    /**
     * Saves a real-time cinema archive with the patient and labor identifiers. On completion it
     * starts RTSaveCinemaRunnable on its own thread, unless saving was cancelled in the meantime.
     */
    public void saveRealTimeCinemaCommand(Bitmap bithreadBitmap, Bitmap firstBitmap) {
        boolean withIntrapartumExtraArchiveInfo = false;
        // Exact, case-sensitive match on the preset's display name.
        if (PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum")){
            withIntrapartumExtraArchiveInfo = true;
        }
        StorageManager.getInstance().innerSaveRawCinema(currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(), bithreadBitmap, firstBitmap,
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID(), withIntrapartumExtraArchiveInfo,
                new OnSaveFileCompleteListener() {
                    @Override
                    public void onComplete(String archiveFilePathName) {
                        // If the saving flag was cleared before the cinema finished writing, the
                        // path is reported through onError and no RTSaveCinemaRunnable is started.
                        if (!homeShowControl.showSavingRTCinema){
                            mRTSaveCinemaInterface.onError(archiveFilePathName,"");
                            return;
                        }
                        new Thread(new RTSaveCinemaRunnable(archiveFilePathName,mRTSaveCinemaInterface)).start();
                        // Saving is enabled again as soon as the thread starts, not when the
                        // runnable finishes.
                        mEnableSaveRTCinema.postValue(true);
                    }

                    @Override
                    public void onError() {
                        resetRTSaveButtonsState();
                        Log.d("Lielle", "saveRealTimeCinemaCommand onError ");
                    }
                });

    }

    /**
     * 主界面保存实时图片命令。
     * <p>
     * 影像保存是异步。
     */
    public void saveRealTimeImageCommand(Bitmap thumbnailImage, final Context context) {
        // The intrapartum extra archive info is added only for the "OBIntrapartum" preset. This
        // path does not catch a failure in the preset lookup.
        boolean withIntrapartumExtraArchiveInfo = false;
        if (PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum")){
            withIntrapartumExtraArchiveInfo = true;
        }
        storageManager.innerSaveRawImage(currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(), thumbnailImage,
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID(), withIntrapartumExtraArchiveInfo,

                new OnSaveFileCompleteListener() {
                    @Override
                    public void onComplete(String archiveFilePathName) {
                        int errorID = 1;
                        int indexSuffix = archiveFilePathName.lastIndexOf(".");
                        try {
                            // resetRealTimeImageSaveIndex runs only when checkAndSaveRealTimeImage
                            // returns without throwing.
                            errorID = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().
                                    checkAndSaveRealTimeImage(archiveFilePathName.substring(0, indexSuffix) + "/");
                            //重置存储index
                            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().resetRealTimeImageSaveIndex();
                        } catch (Exception e) {
                            Log.d("Lielle", "ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()" +
                                    ".checkAndSaveCinema:" + e.toString());
                        }
                        // 1 means the raw data was saved. The archive is kept, and its attachments
                        // are written into the directory derived from its path.
                        if (errorID == 1) {             //存图成功
                            //for DICOM uid
                            new InstanceNumberService().innerSaveInstanceNumber(archiveFilePathName);

                            PUPatientArchive puPatientArchiveItem = new PUPatientArchive();
                            puPatientArchiveItem.archiveFilePathName = archiveFilePathName;

                            HomeThumbItem thumbItem = new HomeThumbItem(puPatientArchiveItem);

                            // The newest real-time image goes to the front of the list, the same
                            // order saveImageCommand uses.
                            mThumbItemLinkedList.addFirst(thumbItem);
                            mHomeThumbItemData.postValue(mThumbItemLinkedList);

                            // Overlay results are written only for the views that are shown at
                            // completion time, not at the time the save was requested.
                            if (currentUltraShowControl().showAutoBladderGroup) {
                                ViewModel_AutoBladder().serializeToPath(archiveFilePathName.substring(0, indexSuffix));
                            }

                            if (currentUltraShowControl().showSonoCpiView) {
                                // getValue returns only a value already set on the main thread. A
                                // value that was posted but not yet dispatched is not seen, and
                                // the result is null if nothing was ever set.
                                SonoCpi.getInstance().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true, mSonoCpiDrawData.getValue());
                            }

                            if (currentUltraShowControl().showSonoMSKView) {
                                SonoMSK.getInstance().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true, mSonoMSKDrawData.getValue());
                            }

                            ViewModel_Mark().saveToFile(archiveFilePathName.substring(0, indexSuffix));
                            serialization(archiveFilePathName.substring(0, indexSuffix), context, true);

                            // A twin-camera picture is requested only while live. This branch does
                            // not call resetRTSaveButtonsState; only the else branch does.
                            if (homeShowControl.showTwinCameraView && !isFreezed) {
                                String wholePathString = archiveFilePathName.substring(0, indexSuffix) + "/" + "TwinCameraPicture";
                                mNeedTakePictureNow.postValue(wholePathString);
                            } else {
                                resetRTSaveButtonsState();
                            }
                        } else {                                   //存图失败
                            List<String> pathList = new ArrayList<String>();
                            pathList.add(archiveFilePathName);
                            // Removes the archive whose raw data could not be saved; no completion
                            // listener is passed.
                            storageManager.deleteArchives(pathList, null);
                            BLinesResultDataManager mBLinesResultDataManager = BLinesResultDataManager.getInstance();
                            if (mBLinesResultDataManager.isNeedSave()) {
                                mBLinesResultDataManager.setNeedSave(false);
                            }
                            if (errorID == -1) {
                                Toast.makeText(BaseActivity.getContext(), R.string.save_raw_fail_with_spare_limit, Toast.LENGTH_SHORT).show();
                            }
                            resetRTSaveButtonsState();
                        }

                    }

                    @Override
                    public void onError() {
                        resetRTSaveButtonsState();
                        Log.d("Lielle", "saveImageCommand onError ");
                    }
                });
    }



    /**
     * Saves the current image with its raw frame data and every overlay result that is currently
     * shown: B-lines, measurements, AutoEF, IMT, Cpi, MSK, artery/vein, bladder, marks and the
     * rest of the state. The save buttons are re-enabled afterwards on every outcome.
     */
    public void saveImageCommand(Bitmap thumbnailImage, final Context context) {
        LogUtils.f(TAG, "saveImageCommand");
        // Runs before any patient fields are read for the archive below.
        checkMultiBPatientInfoIsEmpty();

        boolean withIntrapartumExtraArchiveInfo = false;
        try {
            // If reading the active preset fails, the intrapartum flag stays false and the save
            // goes on. The real-time save paths make the same check without this guard.
            withIntrapartumExtraArchiveInfo =
                    PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum");
        } catch (Exception e) {
            LogUtils.f(TAG, e);
        }

        storageManager.innerSaveRawImage(currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(), thumbnailImage,
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID(), withIntrapartumExtraArchiveInfo,

                new OnSaveFileCompleteListener() {
                    @Override
                    public void onComplete(String archiveFilePathName) {
                        int errorID = 1;
                        // The attachment directory is the archive path cut at its last dot, e.g.
                        // "p/img.ext" gives "p/img". A path without a dot gives -1 here, and every
                        // substring below would throw.
                        int indexSuffix = archiveFilePathName.lastIndexOf(".");
                        // errorID starts at 1, so when the system is not frozen the raw-frame
                        // check is skipped and the save still counts as successful; the archive is
                        // then kept without raw frame data.
                        try {
                            // raw frame data is only written while frozen
                            if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze")
                                    .getBoobleValue()) {
                                errorID = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().
                                        checkAndSaveImage(archiveFilePathName.substring(0, indexSuffix) + "/");
                            }
                        } catch (Exception e) {
                            LogUtils.f("HomeViewModel","ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()" +
                                    ".checkAndSaveCinema:" + e.toString());
                        }
                        if (errorID == 1) {             //存图成功
                            //for DICOM uid
                            new InstanceNumberService().innerSaveInstanceNumber(archiveFilePathName);

                            BLinesResultDataManager mBLinesResultDataManager = BLinesResultDataManager.getInstance();
                            if (mBLinesResultDataManager.isNeedSave()) {
                                // The flag is cleared before writing so the B-lines record is
                                // attached to this archive only and is not repeated on later
                                // saves.
                                mBLinesResultDataManager.setNeedSave(false);
                                // The B-lines record is keyed by the current time in milliseconds
                                // and stored with the archive path and the patient's IDs.
                                mBLinesResultDataManager.saveCurrentRecord(String.valueOf(System.currentTimeMillis()),
                                        archiveFilePathName,
                                        currentMultiBExtraInfo().getPatientId(), currentMultiBExtraInfo().getDoctorIdOfPatient());
                                BLinesManagerNewLib mBLinesManagerNewLib = BLinesManagerNewLib.getInstance();
                                BlinesSerialization blinesSerialization = new BlinesSerialization();
                                // The line lists come from BLinesManagerNewLib and the reports
                                // from BLinesResultDataManager. The container size and orientation
                                // are stored with them, so the lines can be placed again at the
                                // same scale.
                                blinesSerialization.setBlineList(mBLinesManagerNewLib.blineList);
                                blinesSerialization.setDownLine(mBLinesManagerNewLib.downLine);
                                blinesSerialization.setUpLine(mBLinesManagerNewLib.upLine);
                                blinesSerialization.setBlineNumReport(mBLinesResultDataManager.blineNumReport);
                                blinesSerialization.setXmxReport(mBLinesResultDataManager.xmxReport);
                                blinesSerialization.setNmxReport(mBLinesResultDataManager.nmxReport);
                                blinesSerialization.setContainerWidth(current_HomeDeep().container_width);
                                blinesSerialization.setContainerHeight(current_HomeDeep().container_height);
                                // m_Orientation starts at 1, which is
                                // Configuration.ORIENTATION_PORTRAIT, so B-lines are stored as
                                // portrait until the orientation is set to landscape.
                                if (m_Orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    blinesSerialization.setLand(true);
                                } else {
                                    blinesSerialization.setLand(false);
                                }
                                BlinesSerialization.saveToFile(archiveFilePathName.substring(0, indexSuffix),
                                        blinesSerialization);
                            }

                            PUPatientArchive puPatientArchiveItem = new PUPatientArchive();
                            puPatientArchiveItem.archiveFilePathName = archiveFilePathName;

                            HomeThumbItem thumbItem = new HomeThumbItem(puPatientArchiveItem);

                            // The LinkedList itself is posted, so observers hold the same object
                            // that later saves keep changing; index 0 is always the newest saved
                            // image.
                            mThumbItemLinkedList.addFirst(thumbItem);//新的保存图片在最前面
                            mHomeThumbItemData.postValue(mThumbItemLinkedList);

                            // Measurements are saved when either parameter unit shows the measure
                            // view.
                            if (homeUltraParaUnitLT.ultraShowControl.showMeasureView || homeUltraParaUnitRT.ultraShowControl.showMeasureView) {
                                saveCurrentMeasuresForPatientReport();
                                ViewModel_Measurement().serializeToPath(archiveFilePathName.substring(0, indexSuffix));
                            }

                            // vmAutoEF is null-checked before its state is read;
                            // ViewModel_AutoEF() is called only after that check passes.
                            if (vmAutoEF != null && vmAutoEF.getAutoEFState().showAutoEFView) {
                                ViewModel_AutoEF().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true);
                            }

                            if (currentUltraShowControl().showRTIMT) {
                                RTImt.getInstance().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true);
                                RTImt.getInstance().saveResultForReport(current_Patient_ID(), doctor_ID_For_Current_Patient_ID(),
                                        currentParaUnit().showIMTDirection);
                            }

                            if (currentUltraShowControl().showSonoCpiView) {
                                // Uses the same getValue snapshot for the file and the report; it
                                // is null if no draw data was ever set.
                                SonoCpi.getInstance().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true, mSonoCpiDrawData.getValue());
                                SonoCpi.getInstance().saveResultForReport(current_Patient_ID(), doctor_ID_For_Current_Patient_ID(),
                                        mSonoCpiDrawData.getValue(), currentParaUnit().showSonoMeasureDirection);
                            }

                            if (currentUltraShowControl().showSonoMSKView) {
                                SonoMSK.getInstance().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true, mSonoMSKDrawData.getValue());
                            }

                            if (currentUltraShowControl().showArteryVein) {
                                SonoAV.getInstance().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true);
                            }

                            if (currentUltraShowControl().showAutoBladderGroup) {
                                ViewModel_AutoBladder().serializeToPath(archiveFilePathName.substring(0, indexSuffix));
                            }

                            ViewModel_Mark().saveToFile(archiveFilePathName.substring(0, indexSuffix));
                            serialization(archiveFilePathName.substring(0, indexSuffix), context, true);

                        } else {                                   //存图失败
                            List<String> pathList = new ArrayList<String>();
                            pathList.add(archiveFilePathName);
                            storageManager.deleteArchives(pathList, null);
                            // Clearing the pending B-lines flag on failure keeps a stale result
                            // from being written into the next successful save.
                            BLinesResultDataManager mBLinesResultDataManager = BLinesResultDataManager.getInstance();
                            if (mBLinesResultDataManager.isNeedSave()) {
                                mBLinesResultDataManager.setNeedSave(false);
                            }
                            // Only -1 gets a message for the user. Any other value besides 1
                            // deletes the archive without telling the user.
                            if (errorID == -1) {
                                Toast.makeText(BaseActivity.getContext(), R.string.save_raw_fail_with_spare_limit, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // This reset runs after both the success and failure branches and is
                        // repeated in onError. Keep the three in step, or the save buttons can
                        // stay disabled.
                        homeShowControl.showSavingImage = false;
                        mHShowControl.postValue(homeShowControl);
                        mNeedSaveImageNow.postValue(false);
                        mEnableSaveImage.postValue(true);
                        mEnableSaveCinema.postValue(checkSaveCinemaEnable());
                    }

                    @Override
                    public void onError() {
                        LogUtils.f(TAG,"saveImageCommand onError ", true);
                        homeShowControl.showSavingImage = false;
                        mHShowControl.postValue(homeShowControl);
                        mNeedSaveImageNow.postValue(false);
                        mEnableSaveImage.postValue(true);
                        mEnableSaveCinema.postValue(checkSaveCinemaEnable());
                        BLinesResultDataManager mBLinesResultDataManager = BLinesResultDataManager.getInstance();
                        if (mBLinesResultDataManager.isNeedSave()) {
                            mBLinesResultDataManager.setNeedSave(false);
                        }
                    }
                });
    }

    public void saveCinemaCommand(final Bitmap srcBmp,
                                  final Bitmap screenShot,
                                  Context context) {
        checkMultiBPatientInfoIsEmpty();

        boolean isObstetricsCase = false;
        // A missing preset or name is logged and treated as a non-obstetric case instead of
        // aborting the save.
        try {
            isObstetricsCase = PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum");
        } catch (Exception ex) {
            LogUtils.f(TAG, ex);
        }

        storageManager.innerSaveRawCinema(
                currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(),
                srcBmp,
                screenShot,
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID(),
                isObstetricsCase,
                new OnSaveFileCompleteListener() {
                    @Override
                    public void onComplete(String archiveFilePathName) {
                        // The archive path must contain a dot. The part before the last dot
                        // becomes the folder for the cinema frames and the sidecar files written
                        // below. For example, "a/b/img.avi" gives "a/b/img". With no dot,
                        // substring(0, -1) throws.
                        int endIndex = archiveFilePathName.lastIndexOf(".");
                        // This defaults to success, so an archive saved while not frozen, or when
                        // the buffer check throws, is kept as a plain archive.
                        int partialSaved = 1;
                        try {
                            if (ControlStub.ControlStubInterface()
                                    .getBeamFormerParameters()
                                    .getParameter("Freeze")
                                    .getBoobleValue()) {
                                partialSaved = ControlStub.ControlStubInterface()
                                        .getDataTransInterface()
                                        .getSonoBuffers()
                                        .checkAndSaveCinema(archiveFilePathName.substring(0, endIndex) + "/");
                            }
                        } catch (Exception ex) {
                            LogUtils.f(TAG, "saveCinemaCommand checkAndSaveCinema Ex:" + ex.toString(), true);
                        }

                        // Only a result of 1 keeps the archive. Any other value deletes it, and
                        // only -1 also shows the spare-space toast.
                        if (partialSaved == 1) {
                            new InstanceNumberService().innerSaveInstanceNumber(archiveFilePathName);

                            PUPatientArchive acrhive = new PUPatientArchive();
                            acrhive.archiveFilePathName = archiveFilePathName;
                            HomeThumbItem item = new HomeThumbItem(acrhive);
                            // The newest item goes first. The same LinkedList instance is posted
                            // each time, so observers receive the live list.
                            mThumbItemLinkedList.addFirst(item);
                            mHomeThumbItemData.postValue(mThumbItemLinkedList);

                            //save measure results
                            if (homeUltraParaUnitLT.ultraShowControl.showMeasureView ||
                                    homeUltraParaUnitRT.ultraShowControl.showMeasureView) {
                                // Current measures are saved for the report before the measurement
                                // state is written next to the archive.
                                saveCurrentMeasuresForPatientReport();
                                ViewModel_Measurement().serializeToPath(archiveFilePathName.substring(0, endIndex));
                            }

                            if (vmAutoEF != null && vmAutoEF.getAutoEFState().showAutoEFView) {
                                vmAutoEF.serializeToPath(archiveFilePathName.substring(0, endIndex), false);
                            }

                            // Each analysis overlay is serialized only while its view is shown, so
                            // a saved archive holds only the overlays visible at save time.
                            if( currentUltraShowControl().showRTIMT ){
                                RTImt.getInstance().serializeToPath(archiveFilePathName.substring(0, endIndex), false);
                                RTImt.getInstance().saveResultForReport(
                                                current_Patient_ID(),
                                                doctor_ID_For_Current_Patient_ID(),
                                                currentParaUnit().showIMTDirection
                                        );
                            }

                            if( currentUltraShowControl().showSonoCpiView ) {
                                SonoCpi.getInstance().serializeToPath(archiveFilePathName.substring(0, endIndex),
                                        false,null);
                                SonoCpi.getInstance().saveResultForReport(
                                                current_Patient_ID(),
                                                doctor_ID_For_Current_Patient_ID(),
                                                mSonoCpiDrawData.getValue(),
                                                currentParaUnit().showSonoMeasureDirection
                                        );
                            }

                            if (currentUltraShowControl().showSonoMSKView) {
                                SonoMSK.getInstance().serializeToPath(archiveFilePathName.substring(0, endIndex), false,null);
                            }

                            if( currentUltraShowControl().showArteryVein )
                                SonoAV.getInstance().serializeToPath(archiveFilePathName.substring(0,endIndex),false);

                            if (currentUltraShowControl().showAutoBladderGroup) {
                                ViewModel_AutoBladder().serializeToPath(archiveFilePathName.substring(0, endIndex));
                            }

                            // Marks and the view-model state are written last, after all overlay
                            // files exist in the folder.
                            ViewModel_Mark().saveToFile(archiveFilePathName.substring(0,endIndex));
                            serialization(archiveFilePathName.substring(0,endIndex),context,false);
                        } else {
                            List<String> delPathArr = new ArrayList<>();
                            delPathArr.add(archiveFilePathName);
                            storageManager.deleteArchives(delPathArr, null);
                            if( partialSaved == -1)
                                Toast.makeText(BaseActivity.getContext(),R.string.save_raw_fail_with_spare_limit,Toast.LENGTH_SHORT).show();
                        }

                        // This reset runs on both success and failure. postValue is used because
                        // the listener may be called off the main thread.
                        homeShowControl.showSavingCinema = false;
                        mHShowControl.postValue(homeShowControl);

                        mNeedSaveCinemaNow.postValue(false);

                        mEnableSaveCinema.postValue(true);
                        mEnableSaveImage.postValue(checkSaveImageEnable());
                    }

                    @Override
                    public void onError() {
                        homeShowControl.showSavingCinema = false;
                        mHShowControl.postValue(homeShowControl);

                        mNeedSaveCinemaNow.postValue(false);

                        mEnableSaveCinema.postValue(true);
                        mEnableSaveImage.postValue(checkSaveImageEnable());
                    }
                }
        );

    }

    public void onSingleTapCommand() {
        hideAllItemButtons();
        if (homeUltraParaUnitLT.ultraShowControl.showMeasureView ||
                homeUltraParaUnitRT.ultraShowControl.showMeasureView) {
            ViewModel_Measurement().onConfirmCurrentMeasureAction();
            postMeasures();
        }
    }
    public void onOrientationCommand(int skinOrientation) {
        // This runs only when the orientation actually changes, so repeated notifications with the
        // same value are ignored.
        if( this.m_Orientation != skinOrientation ) {
            this.m_Orientation = skinOrientation;
            // This static flag asks for existing measure results to be reloaded after the layout
            // change.
            if(ViewModel_Measurement().getMeasureResultItems().size()>0)
                isLoadMeasure = true;
            // The B-lines view and its data are cleared because they are not carried across a
            // re-layout.
            if( currentUltraShowControl().showBLineseView ) {
                currentUltraShowControl().showBLineseView = false;
                postUltraParaUnits();
                mBLinesXMXData.postValue(null);
            }

            if( homeShowControl.showBLinesWorking ) {
                homeShowControl.showBLinesWorking = false;
                mHShowControl.postValue(homeShowControl);
            }

            // Marks are redrawn by replaying the load operations for arrows, body marks and
            // comments.
            if( !ViewModel_Mark().isEmpty() ) {
                arrowCmd(ArrowOperation.loadOperation());
                bodyCmd(BodyOperation.loadOperation());
                commentCmd(CommentOperation.loadOperation());
            }
        }
    }

    public void onActivityPauseCommand() {
        isActivityActive = false;
        // The playback snapshot is taken only when frozen. onActivityResumeCommand reposts it only
        // when no file load is pending.
        if (isFreezed) {
            if (playback != null) {
                LoadUtils.currentPlayBack = playback.clone();
                LoadUtils.PlaybackFrameIndex = playback.currentMarkFrame;
                LoadUtils.setCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit,playback.currentMarkFrame);
            }
        }
        // This pairs with the deserialize call in onActivityResumeCommand, keyed by the same
        // patient, doctor and labor IDs.
        HumanVetManager.getInstance().serializeMeasureResultsForReport(
                currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(),
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID());
        // Alarms are suspended here and resumed in onActivityResumeCommand.
        DeviceAlarmManager.getInstance().suspend();
        if (vmAutoEF != null) {
            ViewModel_AutoEF().onActivityPauseCommand();
        }
        deleteInitialStateNotChangedDistance();
        show2DMapChroma(false, false);
    }

    public void onActivityStopCommand() {
        if (homeShowControl.showBLinesWorking) {
            stopBLinesAnalysis();
        }
    }

    /**
     * The draw data is parked in SonoMSK on destroy so recoverTempSaveSonoMeasure can repost it
     * later.
     */
    private void tempSaveSonoMeasure() {
        if (currentUltraShowControl().showSonoMSKView) {
            SonoMSK.getInstance().setTempSaveDrawData(mSonoMSKDrawData.getValue());
        }
    }

    private void recoverTempSaveSonoMeasure() {
        // Both state and draw data are reposted, and only while the MSK view is shown.
        if (currentUltraShowControl().showSonoMSKView) {
            mSonoMSKState.postValue(
                    SonoMSK.getInstance().getSonoMSKState());
            mSonoMSKDrawData.postValue(
                    SonoMSK.getInstance().getTempSaveDrawData());
        }
    }

    /**
     * The layout state is copied into new holders and a reload is flagged, so the next activity
     * instance can restore it. Measures and marks go to the temporary load path.
     */
    public void onActivityDestroyCommand() {
        LoadUtils.homeMultiBShowControl = new HomeMultiBShowControl();
        LoadUtils.homeMultiBShowControl.set(homeMultiBShowControl);
        LoadUtils.homeUltraParaUnitLT = new HomeUltraParaUnit();
        LoadUtils.homeUltraParaUnitLT.set(homeUltraParaUnitLT);
        LoadUtils.homeUltraParaUnitRT = new HomeUltraParaUnit();
        LoadUtils.homeUltraParaUnitRT.set(homeUltraParaUnitRT);
        LoadUtils.home_activity_destroy_need_load = true;
        LoadUtils.mInFreeLoadMode = mInFreeLoadMode;
        ViewModel_Measurement().serializeToPath(storageManager.getFilePathTempSaveLoad());
        ViewModel_Mark().saveToFile(storageManager.getFilePathTempSaveLoad());
        tempSaveSonoMeasure();
    }

    public void onActivityResumeCommand() {
        LogUtils.d(TAG, "onActivityResumeCommand: isLoaded "+LoadUtils.loaded
                                            +" SelectedLoadedFile "+mSelectedLoadedFile
                                            +" isFreezed "+isFreezed);
        isActivityActive = true;
        // The saved playback is restored only when frozen and not coming back from a file load.
        if (isFreezed && !LoadUtils.loaded && null != LoadUtils.currentPlayBack)
            mPlayback.postValue(LoadUtils.currentPlayBack);
        // The load is applied only when a doctor is logged in. Otherwise LoadUtils.loaded stays
        // true and the load is attempted on a later resume.
        if (LoadUtils.loaded && !mSelectedLoadedFile) {
            if (doctorManager.hasLoggedIn()) {
                if( mInFreeLoadMode ) {
                    // The layout count is 2 when the right unit is shown, otherwise 1.
                    ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().changeLayout(
                            homeMultiBShowControl.showUnitRT ? 2 : 1);
                    ControlStub.ControlStubInterface().getImageParameters().setM_CurrentRegionIndex(homeMultiBShowControl.currentShowUnit);
                    deviceManager.getColorMapAssembly().setActiveLayoutIndex(homeMultiBShowControl.currentShowUnit);
                    onLoadResume2BLayout();
                    postUltraParaUnits();
                } else {
                    String selectedPath = LoadUtils.getCurrentLoadPath(0);
                    int selectedType = LoadUtils.getCurrentLoadType(0);
                    // Type 0 loads a raw image and type 1 a raw cinema. Any other type is skipped
                    // but still clears the loaded flag.
                    if( selectedType == 0 )
                        onLoadRawImageCommand(selectedPath, false);
                    else if( selectedType == 1 )
                        loadRawCinema(selectedPath, false);
                }
                LoadUtils.loaded = false;
            }
        } else if (isFreezed) {
            // Returning from probe settings skips this rebuild once and only clears the flag.
            if((!inProbeSetting )) {
                LogUtils.d(TAG, "onActivityResumeCommand: updataImageParametersWithConfig");
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().updataImageParametersWithConfig();
                DeviceManager.getInstance().getColorMapAssembly().updateColorMapWithConfig(homeMultiBShowControl.currentShowUnit);
                DeviceManager.getInstance().getM_WaveProgram().startPlay();
                // The playback totals are refreshed from the current buffer before seeking back to
                // the frame saved for this unit.
                homeBufferInfo = deviceManager.currentBufferInfo().getValue();
                playback.totalMilliseconds = homeBufferInfo.bufferMilliseconds;
                playback.totalFrames = homeBufferInfo.bufferFrames;
                playFrameIndex(LoadUtils.getCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit));
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);
                // The ultrasound parameter unit is rebuilt from live state only when no file is
                // loaded into the current unit.
                if (TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(homeMultiBShowControl.currentShowUnit)))
                    updateHomeUltraParaUnit();
                if( !homeShowControl.showBLinesWorking )
                    mBlinesOperation.postValue(new BlinesOperation(BlinesOperation.Clear));
            } else {
                inProbeSetting = false;
            }
        } else {
            inProbeSetting = false;
        }

        MultiBExtraInfo extraInfo = currentMultiBExtraInfo();
        HumanVetManager.getInstance().deserializeMeasureResultsForReport(
                extraInfo.getPatientId(),
                extraInfo.getDoctorIdOfPatient(),
                extraInfo.getLaborRecordID(),
                extraInfo.getLaborRoundID());
        DeviceAlarmManager.getInstance().resume();

        // Mode-change handling is re-run only in live imaging with a single layout.
        if( !isFreezed && !homeMultiBShowControl.showUnitRT )
        onUltrasonicModeChanged();
        if (vmAutoEF != null) {
            ViewModel_AutoEF().onActivityResumeCommand();
        }
        ViewModel_Measurement().onActivityResumeCommand(extraInfo.getPatientId(), extraInfo.getLaborRoundID());

        if( currentUltraShowControl().showSonoCpiView ) {
            // Reposting the same value makes observers redraw the CPI overlay after resume.
            mSonoCpiDrawData.postValue( mSonoCpiDrawData.getValue() );
        }
        checkNeedCollisionDetection();

        // The button visibility is recomputed on every resume before the control state is posted.
        homeShowControl.showBLinesButton = checkShowBlinesButton();
        homeShowControl.showButton2B = checkShowButton2B();

        mHShowControl.postValue(homeShowControl);
    }

    public void onDrawerOpened(boolean opened){
        isDrawerOpened = opened;
    }

    public void fullscreenCommand() {
        // A null value counts as not fullscreen, so the first call switches fullscreen on.
        boolean isFullscreen = mFullscreen.getValue() != null && mFullscreen.getValue();
        mFullscreen.postValue(!isFullscreen);
        hideAllItemButtons();
    }

    public void centerLineCommand() {
        boolean isShown = currentUltraShowControl().showCenterLine;
        currentUltraShowControl().showCenterLine = !isShown;
        postUltraParaUnits();
    }

    /** waveform flipping */
    public void pwFlipCommand() {
        // Auto Doppler is stopped before flipping so the baseline set below is not overridden.
        stopAutoDoppler();
        deviceManager.setIsPWUpDownFlipMode(!deviceManager.getIsPWUpDownFlipMode());
        // The baseline index is mirrored for the new flip state. For example, index 2 becomes 4
        // and 0 becomes 6.
        deviceManager.setBaseLine(6 - currentHomeSampleGatePW().baseline_index);
    }

    /** color flipping */
    public void colorInvertCommand() {
        // The state is read for the current unit, but the setter takes no unit argument.
        deviceManager.setIsColorInvertState(!deviceManager.getIsColorInvertState(homeMultiBShowControl.currentShowUnit));
    }

    /** left-right flipping */
    public void bLeftRightFlipCommond() {
        deviceManager.setIsBLeftRightFlipMode(!deviceManager.getIsBLeftRighFlipMode());
    }

    /** up-down flipping on B */
    public void bUpDownInvertCommand() {
        deviceManager.setIsBUpDonwInvertMode(!deviceManager.getIsBUpDownInvertMode());
    }

    @Override
    public String doctor_ID_For_Current_Patient_ID() {
        return currentMultiBExtraInfo().getDoctorIdOfPatient();
    }

    @Override
    public String current_Patient_ID() {
        return currentMultiBExtraInfo().getPatientId();
    }

    @Override
    public void refresh_AutoEF() {
        mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());
    }

    @Override
    public void refresh_AutoBladder(){
        mAutoBladderState.postValue(ViewModel_AutoBladder().getAutoBladderState());
    }

    @Override
    public int current_showUnit() {
        // In a single layout this always reports unit 0, whatever currentShowUnit holds.
        if( homeMultiBShowControl.showUnitRT )
            return homeMultiBShowControl.currentShowUnit;
        else
            return 0;
    }

    /**
     * 实时IMT
     */
    public boolean onRealTimeIMTCommand() {

        // Toggles real-time IMT for the current unit. Returns the new state.
        boolean showRealTimeIMT = !currentUltraShowControl().showRTIMT;

        if (showRealTimeIMT) {
            RTImt.getInstance().startWork();
            // The listener posts with postValue, so results may arrive on any thread.
            RTImt.getInstance().setFeedbackListener(new RTImt.IFeedbackListener() {
                @Override
                public void onResult(RTImtDrawData data) {
                    mRTImtDrawData.postValue(data);
                }
            });
        } else {
            stopSonoMeasure(true);
        }

        // Stored before the button checks below, so they see the new IMT state.
        currentUltraShowControl().showRTIMT = showRealTimeIMT;

        homeShowControl.showButton2B = checkShowButton2B();
        homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
        homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
        homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
        homeShowControl.showTeachingButton = checkShowTeachingButton();
        homeShowControl.showTeaching = false;
        homeShowControl.showAVButton = checkShowAVButton();
        homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
        homeShowControl.showSNeedleButton = checkShowSNeedleButton();

        postUltraParaUnits();

        return showRealTimeIMT;
    }

    /**
     * 变更实时IMT测量方向
     */
    public void changeIMTDirCommand(int direction) {

        // Only acts on an actual change. RTImt is told after the new direction has been posted.
        if (currentParaUnit().showIMTDirection != direction) {
            currentParaUnit().showIMTDirection = direction;
            postUltraParaUnits();
            RTImt.getInstance().onIMTDirectionChange();
        }
    }

    /**
     * 变更超声测量方向
     */
    public void changeSonoMeasureDirCommand(int direction) {

        if (currentParaUnit().showSonoMeasureDirection != direction) {
            currentParaUnit().showSonoMeasureDirection = direction;
            postUltraParaUnits();
        }
    }


    /**
     * 关闭CPI测量
     */
    public void onClickSonoCpiCloseCommand() {

        mSonoCpiDrawData.postValue(null);
    }

    /**
     * 清除所有超声测量结果
     */
    public void clearAllSonoMeasureCommand() {

        mRTImtDrawData.postValue(null);
        mSonoCpiDrawData.postValue(null);
        mSonoMSKDrawData.postValue(null);
    }

    /**
     * Unlike clearAllSonoMeasureCommand, this leaves the MSK result in place.
     */
    public void clearPartSonoMeasureCommand() {

        mRTImtDrawData.postValue(null);
        mSonoCpiDrawData.postValue(null);
    }

    /**
     * 清除超声测量缓存cine数据
     */
    public void clearSonoMeasureCineDataCommand() {

        RTImt.getInstance().clearCineData();
        SonoCpi.getInstance().clearCineData();
        SonoMSK.getInstance().clearCineData();
    }

    /**
     * cpi 自动确认
     */
    public void sonoMeasureAutoConfirm() {

        SonoCpiDrawData sonoCpiDrawData = mSonoCpiDrawData.getValue();
        // Confirms at most once. It is skipped when there is no result, nothing was detected, the
        // axes are hidden, or the result is already confirmed.
        if (sonoCpiDrawData != null && sonoCpiDrawData.detectedNum > 0 && sonoCpiDrawData.showAxes && !sonoCpiDrawData.isConfirmed()) {
            sonoCpiDrawData.confirm();
            mSonoCpiDrawData.postValue(sonoCpiDrawData);

            // postValue is applied later, so getValue() here still returns the same instance
            // confirmed just above.
            SonoCpi.getInstance().saveResultForReport(current_Patient_ID(),
                    doctor_ID_For_Current_Patient_ID(),
                    mSonoCpiDrawData.getValue(),
                    currentParaUnit().showSonoMeasureDirection);
        }
    }

    /**
     * 启用自动膀胱
     */
    public void onClickAutoBladderCommand() {

        homeUltraParaUnitLT.ultraShowControl.showMeasureView = false;
        homeUltraParaUnitRT.ultraShowControl.showMeasureView = false;

        // The toggle is read from the LT unit and written to both units, so LT and RT always
        // agree. AutoEF, by contrast, toggles only the current unit.
        boolean showAutoBladder = homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup;
        homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup = !showAutoBladder;
        homeUltraParaUnitRT.ultraShowControl.showAutoBladderGroup = !showAutoBladder;

        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);

        homeShowControl.showUltraGestureView = checkShowUltraGestureView();
        homeShowControl.showButton2B = checkShowButton2B();
        homeShowControl.showMeasureResultsView = false;
        mHShowControl.postValue(homeShowControl);

        // Closing resets the bladder state. Opening starts a session with both the crossing and
        // splitting buttons enabled.
        if (!homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup) {

            ViewModel_AutoBladder().resetStates();
        } else {
            ViewModel_AutoBladder().setOnDoingAutoBladder(true);
            ViewModel_AutoBladder().getAutoBladderState().showCrossingButton = true;
            ViewModel_AutoBladder().getAutoBladderState().showSlittingButton = true;
            ViewModel_AutoBladder().refreshResult();
        }

        refresh_AutoBladder();
        updateSaveImageAndSaveCinemaButtonStatus();
    }

    /**
     * 结束自动膀胱
     */
    private void finishDoingAutoBladder() {

        // Uses the field directly, so nothing is done to a bladder model that was never set. The
        // group flags are cleared either way.
        if (vmAutoBladder != null) {
            vmAutoBladder.setOnDoingAutoBladder(false);
        }
        homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup = false;
        homeUltraParaUnitRT.ultraShowControl.showAutoBladderGroup = false;
    }

    /**
     * 自动膀胱：Splitting模式点击
     */
    public void onClickAutoBladderSlittingButtonCommand() {

        // Playback is stopped before measuring so the measured frame does not change underneath.
        terminatePlayCommand();
        ViewModel_AutoBladder().getAutoBladderState().showMeasuring = true;
        refresh_AutoBladder();

        ViewModel_AutoBladder().onClickSplittingButton();
    }

    /**
     * 自动膀胱：Crossing模式点击
     */
    public void onClickAutoBladderCrossingButtonCommand() {

        terminatePlayCommand();
        ViewModel_AutoBladder().getAutoBladderState().showMeasuring = true;
        refresh_AutoBladder();
        ViewModel_AutoBladder().onClickCrossingButton();
    }

    /**
     * 自动膀胱：点移动
     */
    public void onAutoBladderMeasureUnitPercentChange(UUID unitId, PercentPoint percentPoint) {

        ViewModel_AutoBladder().onAutoBladderMeasureUnitPercentChange(unitId, percentPoint);

        refresh_AutoBladder();
    }

    /**
     * 自动膀胱：点击测量结果
     */
    public void onClickAutoBladderResultCommand(int index) {

        int frameIndex = ViewModel_AutoBladder().frameOfResult(index);
        // A result whose frame is out of range is ignored. Nothing is played or refreshed.
        if (ViewModel_AutoBladder().isValidFrame(frameIndex)) {
            playFrameIndex(frameIndex);
            ViewModel_AutoBladder().onPlaybackIndex(frameIndex);
            refresh_AutoBladder();
        }
    }

    /**
     * 自动膀胱：长按测量结果
     */
    public void onAutoBladderResultLongPressCommand() {

        // Ignored when no bladder model exists yet.
        if (vmAutoBladder != null) {
            vmAutoBladder.onResultLongPress();
            refresh_AutoBladder();
        }
    }

    /**
     * 自动膀胱：点关闭
     */
    public void onClickAutoBladderResultCloseButton(int index) {

        if (vmAutoBladder != null) {
            vmAutoBladder.onResultClose(index);
            refresh_AutoBladder();
        }
    }

    /**
     * 自动射血分数
     */
    public void onClickAutoEFCommand() {

        homeUltraParaUnitLT.ultraShowControl.showMeasureView = false;
        homeUltraParaUnitRT.ultraShowControl.showMeasureView = false;

        boolean showAutoEF = currentUltraShowControl().showAutoEFGroup;
        currentUltraShowControl().showAutoEFGroup = !showAutoEF;

        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);

        homeShowControl.showUltraGestureView = checkShowUltraGestureView();
        homeShowControl.showButton2B = checkShowButton2B();
        homeShowControl.showMeasureResultsView = false;
        homeShowControl.show2DMapButton = checkShow2DMapButton();
        homeShowControl.showChromaButton = checkShowChromaButton();
        homeShowControl.showTeachingButton = checkShowTeachingButton();
        homeShowControl.showTeaching = false;
        mHShowControl.postValue(homeShowControl);

        mCurrentFrameAutoEFValues.postValue(null);

        ViewModel_AutoEF().onClickAutoEFCommand();
        mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());

        changeSavesButtonForAutoEF();

        if (currentUltraShowControl().showAutoEFGroup && ViewModel_AutoEF().getAutoEFState().showAutoEFView) {

            mCurrentFrameAutoEFValues.postValue(ViewModel_AutoEF().autoEFValuesForFrameIndex(playback.currentMarkFrame - 1, true));
        }
    }

    /**
     * auto ef 计算
     */
    public void onAutoEF_ClickCalculateCommand() {

        int delay = 0;

        // Autoplay is stopped first so the cine does not keep moving frames during calculation.
        if (homeShowControl.showPauseButton) {
            stopAutoplay();
            homeShowControl.showPauseButton = false;
            mHShowControl.postValue(homeShowControl);
        }

        ViewModel_AutoEF().onClickCalculateCommand();

        // When live, the image buffer is emptied and the freeze waits 3000 ms, so the frozen cine
        // holds only frames captured after the click. When already frozen, the delay is 300 ms
        // while raw cine data is still loading, otherwise 0.
        if (!isFreezed) {
            delay = 3000;
            ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();
        } else if (playback.is_raw_cinema_data_loading) {
            ViewModel_AutoEF().onCalculateStart();
            delay = 300;
        }

        // The freeze always runs through the handler, even with a delay of 0, so it happens after
        // this method has returned.
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                freezeCommand(true);
                ViewModel_AutoEF().onCalculateStart();
                mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());

                // The calculation end runs off the handler thread. That is why every result below
                // uses postValue rather than setValue.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ViewModel_AutoEF().onCalculateEnd();
                        mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());

                        // Set before fetchPlaybackInfo so the fetch knows a frame must be loaded
                        // for AutoEF. The ED frame is then shown with patient values.
                        need_load_frame_for_autoef = true;
                        fetchPlaybackInfo(-1);
                        playAutoEF_Frame(ViewModel_AutoEF().getFrameED(), true);
                    }
                });
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.start();

            }
        }, delay);

        // This posts the state straight away, before the delayed freeze and calculation have run.
        mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());
    }

    /**
     * auto ef 选择/切换
     */
    public void onAutoEF_Select(int index) {
        ViewModel_AutoEF().onSelect(index);
    }

    /**
     * auto ef 进入编辑模式
     */
    public void onAutoEF_ClickEditCommand() {

        if (homeShowControl.showPauseButton) {
            stopAutoplay();
            homeShowControl.showPauseButton = false;
            mHShowControl.postValue(homeShowControl);
        }

        boolean isEditingMode = ViewModel_AutoEF().isEditingMode();

        // When entering edit mode, the ED frame is loaded before the mode switches. After the
        // toggle, the model's current frame is shown.
        if (!isEditingMode) {
            playAutoEF_Frame(ViewModel_AutoEF().getFrameED(), false);
        }

        ViewModel_AutoEF().ClickEditCommand(!isEditingMode);
        mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());

        changeSavesButtonForAutoEF();
        playAutoEF_Frame(ViewModel_AutoEF().currentFrameIndex(), false);
    }

    /**
     * auto ef 更新 ED
     */
    public void onAutoEF_ClickUpdateEDCommand() {

        ViewModel_AutoEF().ClickUpdateEDCommand();
        mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());
        playAutoEF_Frame(ViewModel_AutoEF().getFrameES(), false);
    }

    private void changeSavesButtonForAutoEF() {

        boolean isEditingMode = ViewModel_AutoEF().isEditingMode();
        boolean isCaculateMode = ViewModel_AutoEF().isCaculateMode();

        // Saving is blocked while the AutoEF group is open and editing or calculating. Otherwise
        // the normal save rules apply.
        if (currentUltraShowControl().showAutoEFGroup && (isEditingMode || isCaculateMode)) {
            mEnableSaveCinema.postValue(false);
            mEnableSaveImage.postValue(false);
        } else {
            updateSaveImageAndSaveCinemaButtonStatus();
        }

        // The 2B button is only re-checked while hidden. Once shown, this method never hides it.
        if (!homeShowControl.showButton2B) {
            homeShowControl.showButton2B = checkShowButton2B();
            mHShowControl.postValue(homeShowControl);
        }
    }

    /**
     * auto ef 更新 ES
     */
    public void onAutoEF_ClickUpdateESCommand() {

        ViewModel_AutoEF().ClickUpdateESCommand();
        mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());
        changeSavesButtonForAutoEF();
        playAutoEF_Frame(ViewModel_AutoEF().currentFrameIndex(), false);
    }

    /**
     * auto ef 点移动
     */
    public void onAutoEF_FrameOutlinePointChangedCommand(List<PercentPoint> outline, Integer index, PercentPoint percentPoint, Integer frameIndex) {

        ViewModel_AutoEF().updateFrameOutlinePoint(outline, index, percentPoint, frameIndex);
        playAutoEF_Frame(frameIndex, false);
    }

    /**
     * auto ef 点击对话框确认
     */
    public void onAutoEF_ClickAlertDialogOK() {

        ViewModel_AutoEF().ClickAlertDialogOK();
        mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());

        changeSavesButtonForAutoEF();
    }

    /**
     * auto ef 点击删除
     */
    public void onAutoEF_ClickDeleteButton() {

        ViewModel_AutoEF().onClickDeleteButton();
        mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());
        playAutoEF_Frame(ViewModel_AutoEF().currentFrameIndex(), false);
    }

    private void playAutoEF_Frame(Integer frameIndex, boolean playPatient) {

        // AutoEF frame indices are 0-based and playback frames are 1-based, so AutoEF frame 0 is
        // shown as playback frame 1. Callers pass currentMarkFrame - 1 for the same reason.
        playFrameIndex(frameIndex + 1);
        mCurrentFrameAutoEFValues.postValue(ViewModel_AutoEF().autoEFValuesForFrameIndex(frameIndex, playPatient));
    }

    /**
     * 穿刺针
     */
    public void supperNeedleCommand(boolean showSuperNeedle) {

        // Trapezoid mode is always switched off before needle mode is set, whether the needle is
        // turned on or off.
        deviceManager.setTrapezoidMode(false);
        deviceManager.setNeedleMode(showSuperNeedle);

        currentUltraShowControl().showSuperNeedle = showSuperNeedle;

        homeShowControl.showButton2B = checkShowButton2B();
        homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
        homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
        homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
        homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();
        homeShowControl.showAVButton = checkShowAVButton();
        homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
        homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();

        if (showSuperNeedle) {

            // The needle angle is read only when turning the needle on. Teaching is hidden then.
            currentParaUnit().puSuperNeedleAngle = getCurrentPUSuperNeedleAngle();

            homeShowControl.showTeaching = false;

        }

        // Any running sono measurement is stopped on every needle toggle.
        stopSonoMeasure(true);

        postUltraParaUnits();
    }

    /**
     * 穿刺针 Gain
     */
    public void supperNeedleGainCommand(int gain) {

        deviceManager.setNeedleGain(gain);
    }

    /**
     * 穿刺针 角度
     */
    public void supperNeedleAngleIndexCommand(int index) {

        deviceManager.setSetNeedleAngleIndex(index);
    }

    /**
     * 判断是否处于测量状态
     */
    public boolean isDoingMeasurement() {

        return ViewModel_Measurement().isDoingMeasurement();
    }

    /**
     * 回播
     */
    public void playbackCommand(int playMilliseconds) {

        // Seeking is ignored while raw image data is still loading.
        if (playback.is_raw_image_data_loading) {
            return;
        }

        stopAutoplay();

        homeShowControl.show2DMap = false;
        homeShowControl.showChroma = false;
        homeShowControl.showBLinesButton = checkShowBlinesButton();
        homeShowControl.showPauseButton = false;
        mHShowControl.postValue(homeShowControl);

        playback.currentMarkMilliseconds = playMilliseconds;

        // An empty cine (0 ms) is never divided by. The mark frame becomes 0 instead.
        if (playback.totalMilliseconds != 0) {

            // Clamped so a mark past the end maps to the last frame. Frames are 1-based. Example:
            // 100 frames, 5000 ms total, mark 2500 ms gives percent 0.5, (99 * 0.5) truncates to
            // 49, plus 1 gives frame 50.
            float percent = Math.min(playback.currentMarkMilliseconds * 1.0f / playback.totalMilliseconds, 1.0f);

            int frameIndex = (int) ((playback.totalFrames - 1) * percent) + 1;
            if (frameIndex == playback.currentMarkFrame) {
                // Returning here skips everything below, including posting mPlayback and
                // refreshing the AutoEF, IMT, CPI, MSK, measurement and bladder overlays, when the
                // mark stays on the same frame.
                return;
            }

            playback.currentMarkFrame = frameIndex;
            // The wave program takes the 1-based frame and the buffer takes the fraction. Both are
            // set so they point at the same frame.
            deviceManager.getM_WaveProgram().setPos(frameIndex);
            deviceManager.setBufferIndex(percent);
            LoadUtils.setCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit, frameIndex);


            // B-lines results are hidden whenever the frame changes.
            homeShowControl.showBLinesWorking = false;
            mHShowControl.postValue(homeShowControl);

            currentUltraShowControl().showBLineseView = false;
            postUltraParaUnits();

        } else {
            // Frame 0 here means no frame. The AutoEF lookup below then receives -1.
            playback.currentMarkFrame = 0;
        }
        mPlayback.postValue(playback);

        if (currentUltraShowControl().showAutoEFGroup && ViewModel_AutoEF().getAutoEFState().showAutoEFView) {

            playAutoEF_Frame(playback.currentMarkFrame - 1, true);
        }

        if (currentUltraShowControl().showRTIMT) {

            RTImtDrawData rtImtDrawData = RTImt.getInstance().getRTImtDrawDataForPlayback();
            mRTImtDrawData.postValue(rtImtDrawData);
        }

        if (currentUltraShowControl().showSonoCpiView) {

            SonoCpiDrawData sonoCpiDrawData = SonoCpi.getInstance().getDrawDataForPlayback(true);
            mSonoCpiDrawData.postValue(sonoCpiDrawData);
        }

        if (currentUltraShowControl().showSonoMSKView) {

            SonoMSKDrawData sonoMSKDrawData = SonoMSK.getInstance().getDrawDataForPlayback();
            mSonoMSKDrawData.postValue(sonoMSKDrawData);
        }

        // Existing measurement results are cleared on every frame change. Measurements saved for
        // the new frame are restored below.
        if (ViewModel_Measurement().getMeasureResultItems().size() > 0) {

            ViewModel_Measurement().onMeasureClearCommand(true, false);
            mMResultsMoveMode.postValue(false);

            homeShowControl.showMeasureResultsView = false;
            homeShowControl.showMeasureItemButtons = false;
            homeShowControl.showMeasurePackagesView = false;
            homeShowControl.showUltraGestureView = checkShowUltraGestureView();
            mHShowControl.postValue(homeShowControl);

            postMeasures();
        }

        // Restoring is done only while showUnitRT is false.
        if (!homeMultiBShowControl.showUnitRT) {

            if (ViewModel_Measurement().onRestoreMeasure(playback.currentMarkFrame)) {
                postMeasures();
                showMeasuresView();
            }
        }

        if (currentUltraShowControl().showAutoBladderGroup) {
            ViewModel_AutoBladder().onPlaybackIndex(playback.currentMarkFrame);
            refresh_AutoBladder();
        }

        if (checkShowAVView()) {
            // The artery/vein flag is switched on once. The units are posted only when it actually
            // changes.
            if (!currentUltraShowControl().showArteryVein) {
                currentUltraShowControl().showArteryVein = true;
                postUltraParaUnits();
            }
            SonoAVDrawData sonoAVDrawData = SonoAV.getInstance().getSonoAVDrawDataForPlayback(true);
            mArteryVeinData.postValue(sonoAVDrawData);
        }
    }

    private void playFrameIndex(int frameIndex) {

        // Frame 0 means the last frame of the cine
        if (frameIndex == 0 && playback.totalFrames != 0) {
            frameIndex = playback.totalFrames;
        }

        LoadUtils.setCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit, frameIndex);

        // Example: frame 25 of 100 with 5000 ms total gives percent 0.25 and a mark of 1250 ms. A
        // frame past totalFrames is clamped to the end.
        float percent = Math.min(frameIndex * 1.0f / playback.totalFrames, 1.0f);
        deviceManager.setBufferIndex(percent);
        playback.currentMarkFrame = frameIndex;
        playback.currentMarkMilliseconds = (int) (percent * playback.totalMilliseconds);

        mPlayback.postValue(playback);
    }


    /**
     * Stop-only form of playCommand: it never starts autoplay, and it posts only when the B-lines
     * button had been hidden.
     */
    public void playCommand4Comment() {
        if (this.homeShowControl.showPauseButton) {
            this.homeShowControl.showPauseButton = false;
            stopAutoplay();
            if (!this.homeShowControl.showBLinesButton) {
                this.homeShowControl.showBLinesButton = checkShowBlinesButton();
                this.homeShowControl.showBLinesWorking = false;
                this.mHShowControl.postValue(this.homeShowControl);
            }
        }
    }

    /**
     * Toggles cine playback. While playing it stops and restores the B-lines button. While paused
     * it starts only if the cine has both a nonzero duration and a nonzero frame count.
     */
    public void playCommand() {
        if (this.homeShowControl.showPauseButton) {
            this.homeShowControl.showPauseButton = false;
            stopAutoplay();
            if (!this.homeShowControl.showBLinesButton) {
                this.homeShowControl.showBLinesButton = checkShowBlinesButton();
                this.homeShowControl.showBLinesWorking = false;
                this.mHShowControl.postValue(this.homeShowControl);
            }
        } else if (this.playback.totalMilliseconds != 0 && this.playback.totalFrames != 0) {
            startAutoplay();
            this.homeShowControl.showPauseButton = true;
            // The B-lines button is hidden during autoplay and recomputed by checkShowBlinesButton
            // when playback stops.
            if (this.homeShowControl.showBLinesButton) {
                this.homeShowControl.showBLinesButton = false;
                this.homeShowControl.showBLinesWorking = false;
            }

            if (currentUltraShowControl().showBLineseView) {
                currentUltraShowControl().showBLineseView = false;
                postUltraParaUnits();
            }
            // Measurements are cleared when playback starts, because they belong to the paused
            // frame.
            onMeasureClearCommand(false);

            if (currentUltraShowControl().showAutoBladderGroup) {
                // Auto bladder is synced to the marked frame before its view is refreshed.
                ViewModel_AutoBladder().onPlaybackIndex(this.playback.currentMarkFrame);
                refresh_AutoBladder();
            }
        }
        // Posted on every call, even when an empty cine (0 ms or 0 frames) changed nothing.
        this.mHShowControl.postValue(this.homeShowControl);
    }


    /**
     * Does nothing unless autoplay is running. It never starts playback.
     */
    public void terminatePlayCommand() {
        if (this.homeShowControl.showPauseButton) {
            stopAutoplay();
            this.homeShowControl.showPauseButton = false;
            if (!this.homeShowControl.showBLinesButton) {
                this.homeShowControl.showBLinesButton = checkShowBlinesButton();
                this.homeShowControl.showBLinesWorking = false;
            }
            this.mHShowControl.postValue(this.homeShowControl);
        }
    }


    /**
     * Ends the current exam. Order matters: measurements are serialized under the ids of the
     * current extra info before endCheckCommand runs on the left info. Moving serialization later
     * would store results under whatever ids endCheckCommand leaves.
     */
    public void endCurrentCheckingCommand() {
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restoreByProbeSet();
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().checkSwapBack();
        DeviceManager.getInstance().getColorMapAssembly().checkSwapBack();

        // serialize current measurements
        HumanVetManager.getInstance().serializeMeasureResultsForReport(
                currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(),
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID()
        );
        LogUtils.f(TAG,"end current check: serialize Measure Results");
        multiBExtraInfoLeft.endCheckCommand(currentPresetName);
        // The right pane copies the left one, so both panes carry the same patient, doctor and
        // labor ids.
        multiBExtraInfoRight.set(multiBExtraInfoLeft);

        mPatientID.postValue(multiBExtraInfoLeft.getPatientId());
        mLaborRoundNumber.postValue(multiBExtraInfoLeft.getLaborRoundIndex());

        if (statusStorage != null) statusStorage = null;

        stopSonoMeasure(true);
        clearAllSonoMeasureCommand();
        hideUltraEdditional(homeUltraParaUnitLT);
        hideUltraEdditional(homeUltraParaUnitRT);
        ViewModel_Measurement().onEndPatient();
        postMeasures();

        mThumbItemLinkedList.clear();
        mHomeThumbItemData.postValue(this.mThumbItemLinkedList);
        mTwinMultiviewData.postValue(null);
        homeShowControl.showTwinCameraView = false;
        SonoMSK.getInstance().getSonoMSKState().isRecall = false;
        onModifyMeasurePackages();
        clearMark();
        if (null != vmAutoEF){
            ViewModel_AutoEF().initAutoEFState();
        }
        if (vmAutoBladder != null) vmAutoBladder.resetStates();
        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);
        LoadUtils.clearLoadPath();

        // Only when the load path left no preset name does it fall back to the probe's current
        // preset. The name is read after clearLoadPath.
        if (LoadUtils.currentPresetName.isEmpty()){
            LoadUtils.setCurrentPresetName(DeviceManager.getInstance().currentProbePresetName().getValue());
        }
        resetToBMode();
    }

    public void shutdownProbeCommand() {
        this.deviceManager.turnOffProbe();
    }

    public void onCloseTransducerTests() {
        stopTransducerTests();
        CommonSettings.setTransducerTestsButtonDisplayOn(false);
        this.homeShowControl.showTransducerTests = false;
        mHShowControl.postValue(this.homeShowControl);
        deviceManager.setInspectionMode(false);
    }

    public void onClickTransducerTestsManual(boolean manualMode) {
        this.homeTransducerTests.manualMode = manualMode;
        mHomeTransducerTests.postValue(this.homeTransducerTests);
    }

    public void onTransducerTestsSeekBarManual(int seekBarValue) {
        this.homeTransducerTests.unitCurrent = seekBarValue;
        mHomeTransducerTests.postValue(this.homeTransducerTests);
        deviceManager.setInspectionNum(seekBarValue);
    }

    /**
     * Without a connected probe it only shows a toast. Otherwise imaging is unfrozen first, in
     * both branches.
     */
    public void onClickStartStopTransducerTestsButton() {
        if (!this.deviceManager.isProbeConnected()) {
            Toast.makeText(BaseActivity.getContext(), R.string.info_connect_probe, Toast.LENGTH_SHORT).show();
            return;
        }

        // Read before freezeCommand so the toggle uses the mode as it was when clicked.
        boolean inInspection = this.deviceManager.getInspectionMode();
        freezeCommand(false);
        if (inInspection) {
            stopTransducerTests();
        } else {
            handler().post(getRunnableTransducerTests());
            this.onClickModeBButtonCommand();
            deviceManager.setInspectionMode(true);
        }
    }

    private void stopTransducerTests() {
        // Handler.removeCallbacks cancels only posts made with the same Runnable object that was
        // passed to post.
        handler().removeCallbacks(getRunnableTransducerTests());
        deviceManager.setInspectionMode(false);
    }

    /**
     * Reloads screen state from settings and devices. OB parameters are skipped while raw image or
     * cine data is loading.
     */
    public void refreshCommand() {
        if (!playback.is_raw_image_data_loading && !playback.is_raw_cinema_data_loading) {
            fetchOBParamterInfo();
        }

        this.homeShowControl.showTransducerTests = CommonSettings.getTransducerTestsButtonDisplayOn();
        if (homeShowControl.showTransducerTests) {
            homeTransducerTests.unitStart = deviceManager.getWaferStartIndex();
            homeTransducerTests.unitEnd = deviceManager.getWaferStopIndex();
            this.mHomeTransducerTests.postValue(this.homeTransducerTests);
        }

        // Defaults to true when the key has never been stored.
        sp_enable_av_button = SPUtil.getBoolean("kSP_KEY_AV_ENABLE", true);
        this.homeShowControl.showAVButton = checkShowAVButton();
        this.homeShowControl.showAIOButton = checkShowAIOButton();

        this.homeShowControl.showBiopsyButton = checkShowBiopsyButton();
        this.homeShowControl.showBLinesButton = checkShowBlinesButton();
        this.homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
        this.homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();
        this.homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
        this.homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
        this.homeShowControl.showAutoDopplerButton = checkShowAutoDopplerButton();

        this.mHShowControl.postValue(this.homeShowControl);
        this.mProbeButtonAddFunction.postValue(deviceManager.getKeyAddFunction());
        this.mProbeButtonMinusFunction.postValue(deviceManager.getKeyMinusFunction());
        this.mProbeButtonPFunction.postValue(deviceManager.getKeyPFunction());
        this.mProbeButtonFreezeFunction.postValue(deviceManager.getKeyFreezeFunction());

        // Idle auto-freeze: the stored seconds are passed on only when checking is enabled,
        // otherwise 0. For example, enabled with 30 gives 30, and disabled gives 0 whatever is
        // stored.
        checkingImageIdler = storageManager.checkingImageIdler().getValue();
        secondsImageIdlerAutoFreeze = storageManager.secondsForCheckImageIdler().getValue();
        if (checkingImageIdler) {
            deviceManager.changeImageIdlerSeconds(secondsImageIdlerAutoFreeze);
        } else {
            deviceManager.changeImageIdlerSeconds(0);
        }

        onFreeze(deviceManager.currentProbeIsFreezed().getValue());
       // Live imaging refreshes the frame rate. When frozen in color velocity editing, pure color
       // data is captured 600 ms later instead.
       if (!isFreezed) {
            deviceManager.refreshFPS();
        } else if (ViewModel_Measurement().isColorVelocityEditingMode()) {
            handler().postDelayed(()->{
                catchPureColorData();
            }, 600);
        }

        if (currentUltraShowControl().showAutoBladderGroup) {
            ViewModel_AutoBladder().refreshResult();
            refresh_AutoBladder();
        }
    }

    public void refreshThumbData() {
        if (!TextUtils.isEmpty(currentMultiBExtraInfo().getPatientId())) {
            refreshThumbData(currentMultiBExtraInfo().getPatientId(), false);
        }
    }

    /**
     * Three cases: already logged in, so the doctor info is refreshed; account control on, so the
     * UI is asked to show login; otherwise an automatic login followed by the normal login steps.
     */
    public void checkLogin() {
        boolean enableAccount = HIPPAManager.getInstance().accountControlEnabled();
        if (HIPPAManager.getInstance().hasLoggedIn()) {
            onDoctorLoggedIn();
        } else if (enableAccount) {
            mNeedLogin.postValue(true);
        } else {
            HIPPAManager.getInstance().autoLogin();
            this.onDoctorLoginCommand();
        }
    }

    public void fetchDoctorInfo() {
        mShowAccount.postValue(HIPPAManager.getInstance().showCurrentAccount());
        mDoctorName.postValue(HIPPAManager.getInstance().currentDoctorShowName());
        mDoctorProfile.postValue(HIPPAManager.getInstance().currentDoctorProfilePathFileName());
    }

    private void onDoctorLoggedIn() {
        mNeedLogin.postValue(false);
        HIPPAManager.getInstance().onDoctorLogin();
        this.fetchDoctorInfo();
    }

    /**
     * A new doctor id resets the screen: thumbnails, extras, measurements, marks and auto
     * EF/bladder state are cleared and the patient's stored results are reloaded. If the same id
     * logs in again, only the patient and its measurement results are reloaded.
     */
    public void onDoctorLoginCommand() {
        onDoctorLoggedIn();
        String doctorID = doctorManager.currentDoctor().uuid;

        // doctor_id_logged_in is only updated here, so the reset branch runs once per change of
        // doctor.
        if (!doctor_id_logged_in.contentEquals(doctorID)) {
            doctor_id_logged_in = doctorID;

            multiBExtraInfoLeft.onDoctorLoginCommand(doctorID, this.currentPresetName);
            multiBExtraInfoRight.set(multiBExtraInfoLeft);

            this.mThumbItemLinkedList.clear();
            mHomeThumbItemData.postValue(this.mThumbItemLinkedList);

            if (this.currentUltraShowControl().showSuperNeedle) {
                this.supperNeedleCommand(false);
                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
                this.playback.clear();
                this.mPlayback.postValue(this.playback);
                this.mEnableSaveCinema.postValue(false);
                this.mEnableSaveImage.postValue(false);
            }
            hideUltraEdditional(homeUltraParaUnitLT);
            this.mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
            hideUltraEdditional(homeUltraParaUnitRT);
            this.mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
            ViewModel_Measurement().onEndPatient();
            // This runs after onDoctorLoginCommand has updated the extra info, so results are read
            // for the patient ids that apply to the new doctor.
            HumanVetManager.getInstance().deserializeMeasureResultsForReport(
                    currentMultiBExtraInfo().getPatientId(),
                    currentMultiBExtraInfo().getDoctorIdOfPatient(),
                    currentMultiBExtraInfo().getLaborRecordID(),
                    currentMultiBExtraInfo().getLaborRoundID()
            );
            postMeasures();
            onModifyMeasurePackages();
            clearMark();

            if (null != vmAutoEF){
                ViewModel_AutoEF().initAutoEFState();
            }
            if (vmAutoBladder != null) vmAutoBladder.resetStates();
            ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);
            mPatientID.postValue(currentMultiBExtraInfo().getPatientId());
            // An interrupted load is dropped. Live imaging resumes only with a connected probe and
            // either a valid licence or a valid licence for the current probe key. Otherwise the
            // screen stays in B mode with the image, playback and save buttons cleared.
            if(LoadUtils.isLoading()){
                LoadUtils.clearLoadPath();

                String currentKey = Licence.getInstance().getCurrentKey();
                if (deviceManager.isProbeConnected() && (Licence.getInstance().isValid() || Licence.getInstance().isValidProbe(currentKey))) {
                    freezeCommand(false);
                } else {
                    resetToBMode();
                    ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
                    this.playback.clear();
                    this.mPlayback.postValue(this.playback);
                    this.mEnableSaveCinema.postValue(false);
                    this.mEnableSaveImage.postValue(false);
                    updateHomeUltraParaUnit();
                }
            }
        } else {
            HumanVetManager.getInstance().onLoadPatient(currentMultiBExtraInfo().getPatientId());
            HumanVetManager.getInstance().deserializeMeasureResultsForReport(
                    currentMultiBExtraInfo().getPatientId(),
                    currentMultiBExtraInfo().getDoctorIdOfPatient(),
                    currentMultiBExtraInfo().getLaborRecordID(),
                    currentMultiBExtraInfo().getLaborRoundID()
            );
        }

        refreshThumbData();
        LogUtils.f(TAG," onDoctorLogin id: " + doctorID + "  name: " + doctorManager.currentDoctor().loginName);
    }

    /**
     * Switching preset marks probe setting as in progress and drops stored status. For the OB and
     * OBIntrapartum presets, a failed LMP check against the patient's date asks the UI to show the
     * LMP notice.
     */
    public void onSetPresetCommand() {
        inProbeSetting = true;
        if (statusStorage != null) statusStorage = null;

        String presetName = DeviceManager.getInstance().currentProbePresetName().getValue();
        LoadUtils.setCurrentPresetName(presetName);
        fetchOBParamterInfo();
        PUPatient patient = PatientManager.getInstance().getPatient(currentMultiBExtraInfo().getPatientId());
        if ((presetName.contentEquals("OB") || presetName.contentEquals("OBIntrapartum")) && !BirthUtil.CheckLmp(patient.lmp, patient.date)) {
            mIsShowLMPNotice.postValue(true);
        }

        ViewModel_Measurement().onMeasureClearCommand(false,true);
        resetToBMode();
        this.mBlinesOperation.postValue(null);
        stopSonoMeasure(true);
        this.homeShowControl.showTwinCameraView = false;
        hideUltraEdditional(homeUltraParaUnitLT);
        this.mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        this.mEnableSavePreset.postValue(true);

        if (vmAutoBladder != null) vmAutoBladder.resetStates();
        if (homeShowControl.showTransducerTests)
            initTransducerTests();
    }

    /**
     * Deep values are recalculated only when the container size actually changed. The right unit
     * is handled only while shown, the left one always.
     */
    public void onContainerSizeChangedCommand(int width, int height) {
        if (homeMultiBShowControl.showUnitRT) {
            if ((homeUltraParaUnitRT.homeDeep.container_width != width) || (homeUltraParaUnitRT.homeDeep.container_height != height)) {
                homeUltraParaUnitRT.homeDeep.container_width = width;
                homeUltraParaUnitRT.homeDeep.container_height = height;
                calculateHomeDeep(homeUltraParaUnitRT);
                this.mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
            }
        }
        if ((homeUltraParaUnitLT.homeDeep.container_width != width) || (homeUltraParaUnitLT.homeDeep.container_height != height)) {
            homeUltraParaUnitLT.homeDeep.container_width = width;
            homeUltraParaUnitLT.homeDeep.container_height = height;
            calculateHomeDeep(homeUltraParaUnitLT);
            this.mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
            // A raw image being shown has its B-lines data reloaded for the new size.
            if (this.playback.is_raw_image_data_loading) {
                loadBlinesData(this.loadRawImagePathBlines);
                this.homeShowControl.showButton2B = checkShowButton2B();
                this.mHShowControl.postValue(this.homeShowControl);
            }
            if(currentUltraShowControl().showAutoEFGroup ){
                if (ViewModel_AutoEF().getAutoEFState().showAutoEFView) {
                    playAutoEF_Frame(ViewModel_AutoEF().lastFrameIndex(), false);
                }
            }
        }
        // Posted on every call, even if neither size changed.
        this.postUltraParaUnits();
    }

    /**
     * A scale of 1.0 means unzoomed. Any other scale stops AV analysis and auto bladder.
     */
    public void onZoomDragCommand(float scale, float left_sonoImagePercent, float top_sonoImagePercent) {
        current_HomeDeep().scale = scale;
        current_HomeDeep().left_percent = left_sonoImagePercent;
        current_HomeDeep().top_percent = top_sonoImagePercent;
        this.postUltraParaUnits();
        checkShowZoomIndicator(scale);
        if (scale != 1.0f)
            checkAndStopAVAnalysis();
        //為了要在拖曳時沒有退出zoom時能更新按鈕
        this.homeShowControl.showBLinesButton = checkShowBlinesButton();
        this.homeShowControl.showAutoEFButton = checkShowAutoEFButton();
        this.homeShowControl.showAutoBladderButton = checkShowAutoBladderButton();
        this.homeShowControl.showButton2B = checkShowButton2B();
        this.homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
        this.homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
        this.homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
        this.homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
        this.homeShowControl.showAVButton = checkShowAVButton();
        this.mHShowControl.postValue(this.homeShowControl);

        if (scale != 1.0f) {
            finishDoingAutoBladder();
        }

    }

    /**
     * Exact float comparison, so only a scale set to exactly 1.0f counts as unzoomed.
     */
    public boolean isZoomGragMode() {
        return current_HomeDeep().scale != 1.0f;
    }


    //清除测量图像
    public void onMeasureClearCommand(boolean all) {
        //清除实时画面测量标志
        homeUltraParaUnitLT.ultraShowControl.showMeasureView = false;
        homeUltraParaUnitRT.ultraShowControl.showMeasureView = false;
        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);

        //清除测量结果
        ViewModel_Measurement().onMeasureClearCommand(false,all);

        //重置修改标志
        mMResultsMoveMode.postValue(false);

        //清除左右item
        homeShowControl.showMeasureItemButtons = false;
        //清除测量菜单
        homeShowControl.showMeasurePackagesView = false;
        //更新是否UI图显示标志
        homeShowControl.showUltraGestureView = checkShowUltraGestureView();

        //更新显示
        mHShowControl.postValue(homeShowControl);

        postMeasures();

        //清除未完成的部分测量
        clearPartSonoMeasureCommand();

    }

    /**
     * Each quick-measure command only passes a fixed item code to onQuickMeasure; the code has to
     * match what ViewModel_Measurement().onQuickMeasure expects.
     */
    public void onMeasurePathDrawCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_PathDraw);
    }

    public void onMeasureLineCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_Distance);
    }

    public void onMeasureEllipseCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_AreaEllipse);
    }

    public void onMeasureVolumeCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_Volume);
    }

    public void onMeasureAngleCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_Angle);
    }

    public void onMeasureColorVelocityCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_ColorVelocity);
    }

    //清除测量结果
    public void clearMeasureResultCommand(int index) {
        showMeasureContentInputView(false);
        ViewModel_Measurement().clearMeasureResultCommand(index);

        //清除与该索引匹配的备份测量数据
        ViewModel_Measurement().clearMeasureBackupDataIfMarchIndex(index);
        postMeasures();

        //更新是否UI图显示标志
        homeShowControl.showUltraGestureView = checkShowUltraGestureView();
        mHShowControl.postValue(homeShowControl);

        //所有结果清除之后自动回复实时界面
        if (ViewModel_Measurement().getMeasureResultItems().size() == 0) {
            //隐藏测量视图
            homeUltraParaUnitLT.ultraShowControl.showMeasureView = false;
            homeUltraParaUnitRT.ultraShowControl.showMeasureView = false;
            mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
            mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
        }
    }

    //选择测量结果
    public void onClickMeasureResultCommand(int checkedItemIndex, int checkedCellIndex) {
        ViewModel_Measurement().onClickMeasureResultCommand(checkedItemIndex, checkedCellIndex);

        //测量所在声区与当前显示声区不同时, 切换声区
        {
            IMeasure measure = (IMeasure) ViewModel_Measurement().getCurrentMeasureObject();
            if (measure != null) {
                // Clicking a result measured on the other unit switches the displayed unit to that
                // one; the false argument is passed through to onClickMultiBUnit unchanged.
                if (measure.current_showUnit() != homeMultiBShowControl.currentShowUnit) {
                    //进行多声区控制
                    {
                        // The selected cell's UUID is captured before switching units and written
                        // back afterwards, so the cell the user tapped stays selected whatever
                        // onClickMultiBUnit does to the current selection.
                        UUID currentMeasureItemCellUUID = ViewModel_Measurement().getCurrentMeasureItemCellUUID();
                        onClickMultiBUnit(measure.current_showUnit(), false);
                        ViewModel_Measurement().setCurrentMeasureItemCellUUID(currentMeasureItemCellUUID);
                    }

                }
            }
            //无当前测量时, 关闭体积流量选择视图
            if (measure == null) {
                updateVolumeFlowSelectView(false);
            }
        }

        postMeasures();

        //彩色速度编辑模式下获取纯彩色数据
        if (ViewModel_Measurement().isColorVelocityEditingMode()) {
            catchPureColorData();
        }

        //自动确认测量
        sonoMeasureAutoConfirm();
    }

    /**
     * 测量结果长按
     */
    public void onMeasureResultLongPressCommand(int checkedItemIndex) {
        //切换移动模式
        boolean isMoveMode = false;
        // The value is null until something has been posted, and null counts as not in move mode.
        // getValue does not yet see a postValue that is still pending, so two presses in quick
        // succession can read the same old state.
        if (mMResultsMoveMode.getValue() != null) {
            isMoveMode = mMResultsMoveMode.getValue();
        }
        mMResultsMoveMode.postValue(!isMoveMode);

        //长按时不显示手势按钮
        homeShowControl.showUltraGestureView = false;
        mHShowControl.postValue(homeShowControl);

        //进入移动模式时, 隐藏关闭按钮
        if (isMoveMode == false) {
            hideMeasureResultsCloseButton();
        }
    }

    //进入多普勒测量
    public void onMeasurePWSpeedCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_PWSpeed);
    }

    public void onMeasurePWTimeCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_PWTime);
    }

    public void onMeasurePWVolumeFlowTAMAXCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_PWTAMAXVolumeFlow);
    }

    public void onMeasurePWVolumeFlowTAMEANCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_PWTAMEANVolumeFlow);

    }

    public void onMeasurePWVolumeFlowVesselDiamCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_Vessel_Diam);

    }

    //是否处于自动追踪编辑模式
    public boolean isAutoTraceEditingMode() {
        return ViewModel_Measurement().isAutoTraceEditingMode();
    }

    public void onMeasurePWAutoTraceCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_AutoTrace);
    }

    public void onMeasurePWHeartRateCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_PWHeartRate);
    }

    //进入M测量
    public void onMeasureMDistanceCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_MDistance);
    }

    public void onMeasureMTimeCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_MTime);
    }

    public void onMeasureMHeartRateCommand() {
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_MHeartRate);
    }

    //显示测量菜单
    public void onMeasurePackagesButtonCommand() {
        // Unchanged distances are removed and pending measurements confirmed before the menu
        // toggles, so opening the menu does not leave half-made measurements on screen.
        deleteInitialStateNotChangedDistance();

        //自动确认测量
        sonoMeasureAutoConfirm();

        //停止自动播放
        stopAutoplay();

        homeShowControl.showBLinesButton = checkShowBlinesButton();

        //关闭暂停按钮
        homeShowControl.showPauseButton = false;
        //隐藏item
        hideAllItemButtons();
        //切换测量菜单显示状态
        homeShowControl.showMeasurePackagesView = !homeShowControl.showMeasurePackagesView;

        mHShowControl.postValue(homeShowControl);
    }

    //点击了测量包中的按钮
    public void onMeasurePackagesItemClickCommand(int groupIndex, int groupItemIndex, int childItemIndex, boolean isPressed) {
        //阻断处于运算状态
        if (mShowLoadingDialog.getValue() != null &&
                mShowLoadingDialog.getValue() == true) {
            return;
        }

        // Only the currently shown unit has its auto-EF group hidden; the other unit keeps its
        // flag.
        currentUltraShowControl().showAutoEFGroup = false;
        finishDoingAutoBladder();
        //刷新item
        postUltraParaUnits();

        //更新自动EF相关的保存按钮显示
        changeSavesButtonForAutoEF();

        //重置修改标志
        mMResultsMoveMode.postValue(false);

        ViewModel_Measurement().onMeasurePackage(groupIndex, groupItemIndex, childItemIndex, isPressed);

        //刷新item
        postMeasures();

        //显示测量结果
        showMeasuresView();
    }

    public void onMeasurePackagesItemClickCommand(int groupIndex, int groupItemIndex) {
        //取消自动评估
        currentUltraShowControl().showAutoEFGroup = false;
        finishDoingAutoBladder();
        //刷新item
        postUltraParaUnits();

        //更新自动EF相关的保存按钮显示
        changeSavesButtonForAutoEF();

        //重置修改标志
        mMResultsMoveMode.postValue(false);

        ViewModel_Measurement().onExecuteMeasure(groupIndex, groupItemIndex);

        //刷新item
        postMeasures();

        //显示测量结果
        showMeasuresView();
    }

    //选择其它测量包
    public void onMeasuresPackageSelectedCommand(int index) {
        // The package returned depends on the current ultrasonic mode, so the same index can give
        // different packages in different modes.
        PUMeasuresPackage otherMeasuresPackage = ViewModel_Measurement().getOtherMeasuresPackage(index, currentUltrasonicMode());
        mOtherMeasuresPackage.postValue(otherMeasuresPackage);

    }

    public void onOtherMeasuresPackageItemClickCommand(int groupIndex, int groupItemIndex) {
        //取消自动评估
        currentUltraShowControl().showAutoEFGroup = false;
        finishDoingAutoBladder();
        //刷新item
        postUltraParaUnits();
        //更新自动EF相关的保存按钮显示
        changeSavesButtonForAutoEF();

        //重置修改标志
        mMResultsMoveMode.postValue(false);

        ViewModel_Measurement().onOtherMeasuresPackageItemClickCommand(groupIndex, groupItemIndex);

        //刷新item
        postMeasures();

        //显示测量结果
        showMeasuresView();

    }

    public void onMeasureUnitPercentChange(UUID cellUUID, PercentPoint point) {
        //清除菜单
        homeShowControl.showMeasurePackagesView = false;
        // Dragging a measurement point also closes the 2D map and chroma pickers; an angle change
        // only closes the measurement menu.
        homeShowControl.showChroma = false;
        homeShowControl.show2DMap = false;

        mHShowControl.postValue(homeShowControl);

        ViewModel_Measurement().onMeasureUnitPercentChange(cellUUID, point);

        //更新其它项目
        postMeasures();
    }

    public void onMeasureUnitAngleChange(UUID cellUUID, int angle, boolean single) {
        //清除菜单
        homeShowControl.showMeasurePackagesView = false;

        mHShowControl.postValue(homeShowControl);


        ViewModel_Measurement().onMeasureUnitAngleChange(cellUUID, angle, single);

        //更新其它项目
        postMeasures();
    }

    public void onHipUpdateCommand() {
        //清除菜单
        homeShowControl.showMeasurePackagesView = false;

        mHShowControl.postValue(homeShowControl);


        ViewModel_Measurement().onHipUpdateCommand();

        //更新其它项目
        postMeasures();

        // Each hip update flips the stored reverse flag and persists it, so an even number of
        // calls leaves it where it started. The default is false when the key has never been
        // saved.
        boolean isReverse = SPUtil.getBoolean("kSP_KEY_HIP_REVERSE", false);
        SPUtil.saveBoolean("kSP_KEY_HIP_REVERSE", !isReverse);
        mIsHipReverse.postValue(!isReverse);

    }

    //显示2D图选择
    public void show2DMapChroma(boolean show2DMap, boolean showChroma) {
        homeShowControl.show2DMap = show2DMap;
        homeShowControl.showChroma = showChroma;

        mHShowControl.postValue(homeShowControl);

        //关闭Item按钮显示
        if (show2DMap || showChroma) {
            hideAllItemButtons();
        }
    }

    public List<Home2DMapChroma> getList2DMap() {
        // The first mode that matches wins, so the order of checks decides which list is returned.
        // BM is tested first, and the Doppler modes before the continuous-wave ones.
        if (currentUltrasonicMode().isModeBM()) {
            return getList2DMapM();
        } else if (currentUltrasonicMode().isModeBCD() ||
                currentUltrasonicMode().isModeBD()) {
            //如果当前是多普勒模式, 只取多普勒的2D图
            return getList2DMapD();

        } else if (currentUltrasonicMode().isModeBCCWD() ||
                currentUltrasonicMode().isModeBCWD()) {
            return getList2DMapCWD();

        } else {
            // THI is looked up for the unit currently shown, so the two units can get different
            // lists.
            if (deviceManager.isModeTHI(homeMultiBShowControl.currentShowUnit)) {
                return getList2DMapBTHI();
            }
            return getList2DMapB();
        }
    }

    public List<Home2DMapChroma> getListChroma() {
        if (currentUltrasonicMode().isModeBM()) {
            return getListChromaM();
        } else if (currentUltrasonicMode().isModeBCD() ||
                currentUltrasonicMode().isModeBD()) {
            //如果当前是多普勒模式, 只取多普勒的彩图
            return getListChromaD();
        } else if (currentUltrasonicMode().haveModeSNeedle()) {
            return getListChromaSNeedle();
        } else if (currentUltrasonicMode().isModeBCCWD() ||
                currentUltrasonicMode().isModeBCWD()) {
            return getListChromaCWD();
        } else {
            if (deviceManager.isModeTHI(homeMultiBShowControl.currentShowUnit)) {
                return getListChromaBTHI();
            }
            return getListChromaB();
        }
    }

    /**
     * Each list is built once on first use and cached for the life of the view model. The same
     * instance is returned every time, and a later change in the map count is not picked up. A
     * count of zero yields an empty list.
     */
    private List<Home2DMapChroma> getList2DMapB() {
        if (list2DMapB == null) {
            list2DMapB = new ArrayList<>();
            int mapCount = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.B.toInt(), 0);
            for (int i = 0; i < mapCount; i++) {
                Home2DMapChroma info = new Home2DMapChroma();
                info.colorMapType = ColorMapTypeDef.ColorMapType.B.toInt();
                info.index = i;
                // Locale.ENGLISH keeps the appended index in ASCII digits whatever the device
                // language. 2D map labels count from 0: a count of 3 gives name0, name1 and name2.
                info.text = String.format(Locale.ENGLISH, "%s%d", BaseActivity.getContext().getText(R.string.name_2d_map), i);
                list2DMapB.add(info);
            }
        }
        return list2DMapB;
    }

    private List<Home2DMapChroma> getList2DMapBTHI() {
        if (list2DMapBTHI == null) {
            list2DMapBTHI = new ArrayList<>();
            int mapCount = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.BTHI.toInt(), 0);
            for (int i = 0; i < mapCount; i++) {
                Home2DMapChroma info = new Home2DMapChroma();
                info.colorMapType = ColorMapTypeDef.ColorMapType.BTHI.toInt();
                info.index = i;
                info.text = String.format(Locale.ENGLISH, "%s%d", BaseActivity.getContext().getText(R.string.name_2d_map), i);
                list2DMapBTHI.add(info);
            }
        }
        return list2DMapBTHI;
    }

    private List<Home2DMapChroma> getList2DMapD() {
        if (list2DMapD == null) {
            list2DMapD = new ArrayList<>();
            int mapCount = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.PW.toInt(), 0);
            for (int i = 0; i < mapCount; i++) {
                Home2DMapChroma info = new Home2DMapChroma();
                info.colorMapType = ColorMapTypeDef.ColorMapType.PW.toInt();
                info.index = i;
                info.text = String.format(Locale.ENGLISH, "%s%d", BaseActivity.getContext().getText(R.string.name_2d_map), i);
                list2DMapD.add(info);
            }
        }
        return list2DMapD;
    }

    private List<Home2DMapChroma> getList2DMapCWD() {
        if (list2DMapCWD == null) {
            list2DMapCWD = new ArrayList<>();
            int mapCount = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.CWD.toInt(), 0);
            for (int i = 0; i < mapCount; i++) {
                Home2DMapChroma info = new Home2DMapChroma();
                info.colorMapType = ColorMapTypeDef.ColorMapType.CWD.toInt();
                info.index = i;
                info.text = String.format(Locale.ENGLISH, "%s%d", BaseActivity.getContext().getText(R.string.name_2d_map), i);
                list2DMapCWD.add(info);
            }
        }
        return list2DMapCWD;
    }

    private List<Home2DMapChroma> getList2DMapM() {
        if (list2DMapM == null) {
            list2DMapM = new ArrayList<>();
            int mapCount = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.M.toInt(), 0);
            for (int i = 0; i < mapCount; i++) {
                Home2DMapChroma info = new Home2DMapChroma();
                info.colorMapType = ColorMapTypeDef.ColorMapType.M.toInt();
                info.index = i;
                info.text = String.format(Locale.ENGLISH, "%s%d", BaseActivity.getContext().getText(R.string.name_2d_map), i);
                list2DMapM.add(info);
            }
        }
        return list2DMapM;
    }

    public List<Home2DMapChroma> getListChromaB() {
        if (listChromaB == null) {
            listChromaB = new ArrayList<>();
            int mapCount = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.B.toInt(), 0);
            for (int i = 0; i < mapCount; i++) {
                Home2DMapChroma info = new Home2DMapChroma();
                info.colorMapType = ColorMapTypeDef.ColorMapType.B.toInt();
                info.index = i;
                info.chroma = true;
                // Chroma labels count from 1 while info.index stays 0-based: a count of 3 gives
                // name1 to name3 for indexes 0 to 2.
                info.text = String.format(Locale.ENGLISH, "%s%d", BaseActivity.getContext().getText(R.string.name_chroma), i + 1);
                listChromaB.add(info);
            }
        }
        return listChromaB;
    }

    public List<Home2DMapChroma> getListChromaBTHI() {
        if (listChromaBTHI == null) {
            listChromaBTHI = new ArrayList<>();
            int mapCount = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.BTHI.toInt(), 0);
            for (int i = 0; i < mapCount; i++) {
                Home2DMapChroma info = new Home2DMapChroma();
                info.colorMapType = ColorMapTypeDef.ColorMapType.BTHI.toInt();
                info.index = i;
                info.chroma = true;
                info.text = String.format(Locale.ENGLISH, "%s%d", BaseActivity.getContext().getText(R.string.name_chroma), i + 1);
                listChromaBTHI.add(info);
            }
        }
        return listChromaBTHI;
    }

    public List<Home2DMapChroma> getListChromaD() {
        if (listChromaD == null) {
            listChromaD = new ArrayList<>();
            int mapCount = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.PW.toInt(), 0);
            for (int i = 0; i < mapCount; i++) {
                Home2DMapChroma info = new Home2DMapChroma();
                info.colorMapType = ColorMapTypeDef.ColorMapType.PW.toInt();
                info.index = i;
                info.chroma = true;
                info.text = String.format(Locale.ENGLISH, "%s%d", BaseActivity.getContext().getText(R.string.name_chroma), i + 1);
                listChromaD.add(info);
            }
        }
        return listChromaD;
    }

    public List<Home2DMapChroma> getListChromaCWD() {
        if (listChromaCWD == null) {
            listChromaCWD = new ArrayList<>();
            int mapCount = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.CWD.toInt(), 0);
            for (int i = 0; i < mapCount; i++) {
                Home2DMapChroma info = new Home2DMapChroma();
                info.colorMapType = ColorMapTypeDef.ColorMapType.CWD.toInt();
                info.index = i;
                info.chroma = true;
                info.text = String.format(Locale.ENGLISH, "%s%d", BaseActivity.getContext().getText(R.string.name_chroma), i + 1);
                listChromaCWD.add(info);
            }
        }
        return listChromaCWD;
    }


    public List<Home2DMapChroma> getListChromaM() {
        if (listChromaM == null) {
            listChromaM = new ArrayList<>();
            int mapCount = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.M.toInt(), 0);
            for (int i = 0; i < mapCount; i++) {
                Home2DMapChroma info = new Home2DMapChroma();
                info.colorMapType = ColorMapTypeDef.ColorMapType.M.toInt();
                info.index = i;
                info.chroma = true;
                info.text = String.format(Locale.ENGLISH, "%s%d", BaseActivity.getContext().getText(R.string.name_chroma), i + 1);
                listChromaM.add(info);
            }
        }
        return listChromaM;
    }

    public List<Home2DMapChroma> getListChromaSNeedle() {
        if (listChromaSNeedle == null) {
            listChromaSNeedle = new ArrayList<>();
            int mapCount = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.SonoNeedle.toInt(), 0);
            for (int i = 0; i < mapCount; i++) {
                Home2DMapChroma info = new Home2DMapChroma();
                info.colorMapType = ColorMapTypeDef.ColorMapType.SonoNeedle.toInt();
                info.index = i;
                info.chroma = true;
                info.text = String.format(Locale.ENGLISH, "%s%d", BaseActivity.getContext().getText(R.string.name_chroma), i + 1);
                listChromaSNeedle.add(info);
            }
        }
        return listChromaSNeedle;
    }


    /**
     * 测量之前清除几项数据
     */
    private void onQuickMeasure(int quickMeasureItemCmd) {


        //删除初始状态未改变的测量
        deleteInitialStateNotChangedDistance();
        // The incoming command is passed along so the triaxial cleanup can take the measurement
        // about to start into account.
        ViewModel_Measurement().deleteUnfinishedTriaxialMeasurement(quickMeasureItemCmd, 0);
        ViewModel_Measurement().deleteInitialStateNotChangedSonoCalc();

        //取消自动评估
        currentUltraShowControl().showAutoEFGroup = false;
        finishDoingAutoBladder();
        sonoMeasureAutoConfirm();
        //刷新item
        postUltraParaUnits();

        //更新自动EF相关的保存按钮显示
        changeSavesButtonForAutoEF();

        //重置修改标志
        mMResultsMoveMode.postValue(false);

        //完成未完成的测量操作
        ViewModel_Measurement().completeUnfinishedMeasure();

        ViewModel_Measurement().onQuickMeasure(quickMeasureItemCmd);

        //刷新item

        postMeasures();

        //显示测量结果
        showMeasuresView();


    }


    /**
     * Copies the measurement view model's current state into LiveData. postValue hands values to
     * the main thread, so several calls before delivery reach observers as only the last value. It
     * also saves results for the report, at most once per change of the current measure cell UUID.
     */
    @Override
    public void postMeasures(){
        mCurrentMeasureItemCellUUID.postValue(ViewModel_Measurement().getCurrentMeasureItemCellUUID());
        mCurrentMeasureIndex.postValue(ViewModel_Measurement().getCurrentMeasureIndex());
        mMeasureLines.postValue(ViewModel_Measurement().getMeasureLines());
        mMeasureEllipses.postValue(ViewModel_Measurement().getMeasureEllipses());
        mMeasureVolumes.postValue(ViewModel_Measurement().getMeasureVolumes());
        mMeasureColorVelocities.postValue(ViewModel_Measurement().getMeasureColorVelocities());
        mMeasurePoints.postValue(ViewModel_Measurement().getMeasurePoints());
        mMeasureHLikes.postValue(ViewModel_Measurement().getMeasureHLikes());
        mMeasureHIPs.postValue(ViewModel_Measurement().getMeasureHIPs());
        mMeasureAngles.postValue(ViewModel_Measurement().getMeasureAngles());
        mMeasureVLines.postValue(ViewModel_Measurement().getMeasureVLines());
        mMeasureMIVCs.postValue(ViewModel_Measurement().getMeasureMIVCs());
        mMeasureMVLines.postValue(ViewModel_Measurement().getMeasureMVLines());
        mMeasureMTimes.postValue(ViewModel_Measurement().getMeasureMTimes());
        mMeasureMHeartRates.postValue(ViewModel_Measurement().getMeasureMHeartRates());
        mMeasureMVelocities.postValue(ViewModel_Measurement().getMeasureMVelocities());
        mMeasureIMTAutos.postValue(ViewModel_Measurement().getMeasureIMTAutos());
        mMeasureIMTAutoResults.postValue(ViewModel_Measurement().getMeasureIMTAutoResults());
        mMeasureDrawPaths.postValue(ViewModel_Measurement().getMeasureDrawPaths());
        mMeasureSimpsonTraces.postValue(ViewModel_Measurement().getMeasureSimpsonTraces());
        mMeasureHSDPaths.postValue(ViewModel_Measurement().getMeasureHSDPaths());
        mMeasureSonoCalcs.postValue(ViewModel_Measurement().getMeasureSonoCalcs());

        mMeasureAccelerations.postValue(ViewModel_Measurement().getMeasureAccelerations());
        mMeasurePWHeartRates.postValue(ViewModel_Measurement().getMeasurePWHeartRates());
        mMeasurePWAutoTraces.postValue(ViewModel_Measurement().getMeasurePWAutoTraces());
        mMeasurePWVolumeFlows.postValue(ViewModel_Measurement().getMeasurePWVolumeFlows());
        mMeasurePWAutoTraceResults.postValue(ViewModel_Measurement().getMeasurePWAutoTraceResults());
        mMeasureMSlopes.postValue(ViewModel_Measurement().getMeasureMSlopes());
        mMeasureDPHTs.postValue(ViewModel_Measurement().getMeasureDPHTs());
        mMeasureTraces.postValue(ViewModel_Measurement().getMeasureTraces());
        mMeasureCurves.postValue(ViewModel_Measurement().getMeasureCurves());
        mMeasureResults.postValue(ViewModel_Measurement().getMeasureResultItems());

        mMeasureDiaphragmRanges.postValue(ViewModel_Measurement().getMeasureDiaphragmRanges());

        UUID uuid = ViewModel_Measurement().getCurrentMeasureItemCellUUID();
        // Saves only when results exist and the current cell UUID differs from the last one saved.
        // Posting the same cell again does not save again.
        if (ViewModel_Measurement().getMeasureResultItems().size() > 0 && lastUUID.compareTo(uuid) != 0) {
            lastUUID = uuid;
            saveCurrentMeasuresForPatientReport();
        }
    }

    /**
     * Nothing is saved while the home guide runs. Otherwise each result that is not recalled and
     * has been measured is stored under its measure ID, then the whole set is serialized.
     */
    private void saveCurrentMeasuresForPatientReport() {
        if (HomeGuideManager.getInstance().isInGuide()) return;

        for (PUMeasureResult result : ViewModel_Measurement().getMeasureResultItems()) {
            if (!result.isRecalled()) {
                if (result.haveBeenMeasured()) {
                    HumanVetManager.getInstance().savePatientReport(currentMultiBExtraInfo().getPatientId(), result.getMeasureID(), result, currentMultiBExtraInfo().getLaborRoundID());
                }
            }
        }
        // Runs even when the loop stored nothing, for example when all results were recalled.
        HumanVetManager.getInstance().serializeMeasureResultsForReport(currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(),
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID());
    }


    /**
     * Shows the measure results view and hides the gesture view. Turns on the measure view in both
     * LT and RT units, then asks for collision detection.
     */
    private void showMeasuresView() {
        homeShowControl.showMeasureResultsView = true;
        homeShowControl.showUltraGestureView = false;
        mHShowControl.postValue(homeShowControl);
        homeUltraParaUnitLT.ultraShowControl.showMeasureView = true;
        homeUltraParaUnitRT.ultraShowControl.showMeasureView = true;
        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
        checkNeedCollisionDetection();
    }

    /**
     * Acts only while the measure results view is shown and one of the RT-IMT, B-line, Sono CPI or
     * Sono MSK views is on. The flag is posted 300 ms later, not at once.
     */
    private void checkNeedCollisionDetection() {
        if (!homeShowControl.showMeasureResultsView) {
            return;
        }

        if (currentUltraShowControl().showRTIMT || currentUltraShowControl().showBLineseView || currentUltraShowControl().showSonoCpiView || currentUltraShowControl().showSonoMSKView) {
            handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNeedCollisionDetection.postValue(true);
                }
            }, 300);
        }

    }

    /**
     * Acts only in teaching mode. Twin multiview data counts as a visible view even when the twin
     * camera view flag is off. The flag is posted 300 ms later.
     */
    private void checkNeedCollisionDetectionForTeachingView() {
        if (!homeShowControl.showTeaching) {
            return;
        }
        boolean showView = homeShowControl.showTwinCameraView;
        if (mTwinMultiviewData.getValue() != null) {
            showView = true;
        }

        if (showView) {
            handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNeedCollisionForTeachingView.postValue(true);
                }
            }, 300);
        }

    }


    /**
     * Each probe key runs whatever function deviceManager has assigned to it. The return value is
     * passed back from onProbeKeyFunction.
     */
    public boolean onClickProbeButtonAddCommand() {
        return onProbeKeyFunction(deviceManager.getKeyAddFunction());
    }

    public boolean onClickProbeButtonMinusCommand() {
        return onProbeKeyFunction(deviceManager.getKeyMinusFunction());
    }

    public boolean onClickProbeButtonPCommand() {
        return onProbeKeyFunction(deviceManager.getKeyPFunction());
    }

    public boolean onClickProbeButtonFreezeCommand() {
        return onProbeKeyFunction(deviceManager.getKeyFreezeFunction());
    }


    /**
     * Clears all four probe-button click flags together after the button feedback ends.
     */
    public void onProbeButtonShowEnd() {
        mProbeButtonPClicked.postValue(false);
        mProbeButtonMinusClicked.postValue(false);
        mProbeButtonAddClicked.postValue(false);
        mProbeButtonFreezeClicked.postValue(false);
    }

    /**
     * Returns an empty string when no birth date is set. The English locale keeps the digits and
     * separators the same whatever the device locale. Human mode reads PatientManager; any other
     * mode reads VetManager.
     */
    public String patientBirthDate() {
        String showBirth = "";
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            PUPatient patient = PatientManager.getInstance().getPatient(current_Patient_ID());
            if (!BirthUtil.isBirthNotSet(patient.birth)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                showBirth = dateFormat.format(patient.birth);
            }
        } else {
            PUVet puVet = VetManager.getInstance().getVet(current_Patient_ID());

            if (!BirthUtil.isBirthNotSet(puVet.birth)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                showBirth = dateFormat.format(puVet.birth);
            }
        }

        return showBirth;
    }

    public String patientShowName() {
        String showName;
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            PUPatient patient = PatientManager.getInstance().getPatient(current_Patient_ID());
            showName = new NameComponent(patient).formattedName();
        } else {
            PUVet puVet = VetManager.getInstance().getVet(current_Patient_ID());
            showName = puVet.showName();
        }
        return showName;
    }

    /**
     * Vet records have no sonographer here, so the result is always empty outside human mode.
     */
    public String patientGrapher() {
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            PUPatient patient = PatientManager.getInstance().getPatient(current_Patient_ID());
            return patient.sono_grapher;
        } else {
            return "";
        }
    }

    public String patientSex() {
        String sex_text = "";
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            PUPatient patient = PatientManager.getInstance().getPatient(current_Patient_ID());
            sex_text = HumanVetManager.getInstance().showTextForSex(BaseActivity.getContext(), patient.sex);
        } else {
            PUVet puVet = VetManager.getInstance().getVet(current_Patient_ID());
            sex_text = HumanVetManager.getInstance().showTextForVetSex(BaseActivity.getContext(), puVet.sex);
        }
        return sex_text;
    }

    /**
     * Formats the record date with an English locale for the current human or vet record.
     */
    public String patientDate() {
        String showDate;
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            PUPatient patient = PatientManager.getInstance().getPatient(current_Patient_ID());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
            showDate = simpleDateFormat.format(patient.date);
        } else {
            PUVet puVet = VetManager.getInstance().getVet(current_Patient_ID());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
            showDate = simpleDateFormat.format(puVet.date);
        }
        return showDate;
    }

    public void onSavePictureTextSize(float textSize) {
        text_size_save_picture = textSize;
    }

    /**
     * A disconnected probe is put into the frozen state.
     */
    public void onProbeDisconnectedCommand() {
        deviceManager.changeCurrentProbeFreezeStatus(true);
    }

    public boolean isSonoEyeConnected() {
        return deviceManager.isProbeConnected();
    }

    /**
     * On reconnect, restarts device alarms, reruns the transducer tests and stops any Sono
     * measure.
     */
    public void onProbeConnectedCommand() {
        DeviceAlarmManager.getInstance().restart();
        initTransducerTests();
        stopSonoMeasure(true);
    }

    /**
     * Ends Doppler, cinema saving and the teaching assistant first, then resets every mode flag to
     * plain B.
     */
    public void onClickModeBButtonCommand() {
        stopAutoDoppler();
        stopRealTimeSaveCinema();
        hideTeachingAssistant();

        // Both loading flags are cleared together if either one is set.
        if (playback.is_raw_cinema_data_loading || playback.is_raw_image_data_loading) {
            playback.is_raw_image_data_loading = false;
            playback.is_raw_cinema_data_loading = false;
        }

        // This check must run before setPDMode(false) below. Otherwise the branch never sees CPA
        // and GainColor keeps the CPA delta. Example: with getGainC() at 40 and a delta of 6,
        // entering CPA writes 46; leaving with getGainC() at 46 writes 40.
        if (deviceManager.getPDMode(homeMultiBShowControl.currentShowUnit)) {
            /// leaving CPA: take the probe's CPA color gain delta off again
            int currentGainDeltaForCPA = deviceManager.getProbeColorGainDeltaForCPA(deviceManager.getProbeRealName(), !HumanVetManager.getInstance().isCurrentHumanMode());
            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("GainColor", deviceManager.getGainC() - currentGainDeltaForCPA);
        }

        deviceManager.steeringAngleRestore();

        // Steering and SRA go back to the stored defaults before the scan mode is reset.
        deviceManager.setSRA(LoadUtils.sra);
        deviceManager.setIsDopplerScanLineVisible(false);
        deviceManager.setIsCWDScanLineVisible(false);
        deviceManager.setIsMLineVisible(false);
        deviceManager.setPDMode(false);
        deviceManager.setDPDMode(false);
        currentHomeSampleGatePW().isCW = false;
        currentUltrasonicMode().setOnlyModeB();
        deviceManager.setSystemScanMode(0, 1);
        deviceManager.setDefaultForBMode();
        onUltrasonicModeChanged();
    }


    /**
     * Image slots 0 and 1 both get the same current beam-former parameters.
     */
    public void initLayout() {
        deviceManager.SetImageMode(1);
        deviceManager.SetImageViewIndex(0);

        ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(0, ControlStub.ControlStubInterface().getBeamFormerParameters(), ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters());
        ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(1, ControlStub.ControlStubInterface().getBeamFormerParameters(), ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters());
    }

    /**
     * Clears PD and DPD before onModeC so the plain color mode is entered. GainColor is not
     * changed here.
     */
    public void onClickModeCButtonCommand() {
        deviceManager.setPDMode(false);
        deviceManager.setDPDMode(false);
        onModeC();
    }

    /**
     * If DPD is on for the current show unit, the button only turns DPD off; PD and gain stay as
     * they are.
     */
    public void onClickModeCPAButtonCommand() {
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        if (deviceManager.getDPDMode(homeMultiBShowControl.currentShowUnit)) {
            deviceManager.setDPDMode(false);
        } else {
            // Otherwise PD is toggled and color mode is re-entered. The gain delta is applied
            // after onModeC, so it is based on getGainC() at that point.
            boolean newPDMode = !deviceManager.getPDMode(homeMultiBShowControl.currentShowUnit);
            deviceManager.setPDMode(newPDMode);
            onModeC();


            // The delta depends on the probe name and on whether vet mode is active. Entering and
            // leaving use the same lookup, so the two changes cancel out.
            int currentGainDeltaForCPA = deviceManager.getProbeColorGainDeltaForCPA(deviceManager.getProbeRealName(), !HumanVetManager.getInstance().isCurrentHumanMode());

            if (newPDMode) {
                /// entering CPA adds the probe's color gain delta, leaving it takes it off
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("GainColor", deviceManager.getGainC() + currentGainDeltaForCPA);
            } else {
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("GainColor", deviceManager.getGainC() - currentGainDeltaForCPA);
            }
        }
    }

    /**
     * Toggles DPD for the current show unit only. Unlike CPA, it does not touch GainColor.
     */
    public void onClickModeDPDButtonCommand() {
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        boolean newStatus = !deviceManager.getDPDMode(homeMultiBShowControl.currentShowUnit);
        deviceManager.setDPDMode(newStatus);
    }
    
    

    
    private void onModeC() {
        // The C state is read before the toggle because the branch below depends on the state
        // before the change.
        boolean had = currentUltrasonicMode().haveModeC();
        currentUltraShowControl().showBiopsyView = false;   
        currentUltraShowControl().showAutoEFGroup = false;
        
        stopSonoMeasure(true);
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        
        if (had) {
            currentUltrasonicMode().removeModeC();
            
            if (currentUltrasonicMode().isModeBD()) {
                deviceManager.setSystemScanMode(2, 10);
            }
            else if (currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().isModeBDPrepare()) {
                // The second argument is 2 only when the right unit is shown and selected,
                // otherwise 1. The same choice appears in both update commands.
                deviceManager.setSystemScanMode(0, (homeMultiBShowControl.showUnitRT && homeMultiBShowControl.currentShowUnit == 1) ? 2 : 1);
                deviceManager.setDefaultForBMode();
            }
            
        }
        else {
            currentUltrasonicMode().addModeC();
            
            if (currentUltrasonicMode().isModeBC()) {
                deviceManager.setSystemScanMode(1, 7);
                deviceManager.setDefaultForCMode();
            }
            else if (currentUltrasonicMode().isModeBCD()) {
                deviceManager.setSystemScanMode(3, 9);
            }
            

            // The ROI is pushed before the degree list and the depth are read, so both reflect the
            // new color box.
            onROIDataChange(deviceManager.getColorROI());
            
            currentPUROIDegree().sorted_degrees_supported = deviceManager.currentSupportedROIDegrees().getValue();
            currentPUROIDegree().current_ROI_degree_index = deviceManager.currentROIDegreeIndex().getValue();
            calculateHomeDeep(homeUltraParaUnitLT);
            
            ColorVelocity velocity = deviceManager.getCurColorVelocity();
            currentHomeParameterC().color_top = velocity.top();
            currentHomeParameterC().color_bottom = velocity.bottom();
            onROIDegreeChange();
        }
    }

    

    public void onClickModeDButtonCommand() {
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        
        // This is read before addModeDPrepare changes the mode. The gate is moved to the color ROI
        // only if color was already on.
        boolean had_C = currentUltrasonicMode().haveModeC();
        
        
        // This only enters the prepare state and sets which scan lines are visible. The scan mode
        // is sent later by onClickModePWUpdateButtonCommand.
        currentUltrasonicMode().addModeDPrepare();
        deviceManager.setIsMLineVisible(false);
        deviceManager.setIsDopplerScanLineVisible(true);
        deviceManager.setIsCWDScanLineVisible(false);
        deviceManager.setNeedleMode(false);
        
        currentUltraShowControl().showBiopsyView = false;   
        currentUltraShowControl().showAutoEFGroup = false;
        
        // The same sample gate model serves PW and CW. This flag decides which one it describes.
        currentHomeSampleGatePW().isCW = false;
        
        stopSonoMeasure(true);
        
        onUltrasonicModeChanged();
        

        if (had_C) {
            centerPWSampleGateToColorROI();
        }
    }

    public void onClickModeCWDButtonCommand() {
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        
        boolean had_C = currentUltrasonicMode().haveModeC();
        
        
        currentUltrasonicMode().addModeCWDPrepare();
        deviceManager.setIsMLineVisible(false);
        deviceManager.setIsDopplerScanLineVisible(false);
        deviceManager.setIsCWDScanLineVisible(true);
        deviceManager.setNeedleMode(false);
        
        currentUltraShowControl().showBiopsyView = false;  
        currentUltraShowControl().showAutoEFGroup = false;  
        
        currentHomeSampleGatePW().isCW = true;
        
        onUltrasonicModeChanged();
        
        if (had_C) {
            centerCWDSampleGateToColorROI();
        }
    }
    
    /**
     * Places the CW gate so that it is centred on the middle line and middle depth of the color
     * ROI.
     */
    private void centerCWDSampleGateToColorROI() {
        ROIData data = deviceManager.getColorROI();
        int line = data.getRoiMidLine();
        deviceManager.setDScanLine(line);
        double depthMM = data.getRoiMidDepthMM();

        PUSampleVolume psv = currentPUSampleVolume();
        int index = psv.current_sample_volume_index;
        // If the index has no matching entry in the supported list, the gate starts at the ROI mid
        // depth with no half-volume shift.
        if (index < psv.supported_sample_volumes.size()) {
            double sv = psv.supported_sample_volumes.get(index).floatValue();
            // The start depth is moved up by half the sample volume so the gate is centred on the
            // ROI. Example: mid depth 30 mm with a 2 mm volume gives a start of 29 mm.
            depthMM = depthMM - sv / 2.0;
        }

        deviceManager.setDopplerStartDepthMM(depthMM);
    }
    
    /**
     * Same placement as the CW version, used for the PW gate.
     */
    private void centerPWSampleGateToColorROI() {
        ROIData data = deviceManager.getColorROI();
        int line = data.getRoiMidLine();
        deviceManager.setDScanLine(line);
        double depthMM = data.getRoiMidDepthMM();

        PUSampleVolume psv = currentPUSampleVolume();
        int index = psv.current_sample_volume_index;
        if (index < psv.supported_sample_volumes.size()) {
            double sv = psv.supported_sample_volumes.get(index).floatValue();
            depthMM = depthMM - sv / 2.0;
        }
        
        deviceManager.setDopplerStartDepthMM(depthMM);
    }

    /**
     * Toggles D on or off. Removing D falls back to the prepare state with or without C, and the
     * scan mode is sent to match.
     */
    public void onClickModePWUpdateButtonCommand() {
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        
        boolean had_D = currentUltrasonicMode().haveModeD();
        
        if (had_D) {
            currentUltrasonicMode().removeModeD();
            
            
            if (currentUltrasonicMode().isModeBCDPrepare()) {
                deviceManager.setSystemScanMode(1, 7);
            }
            else if (currentUltrasonicMode().isModeBDPrepare()) {
                deviceManager.setSystemScanMode(0, (homeMultiBShowControl.showUnitRT && homeMultiBShowControl.currentShowUnit == 1) ? 2 : 1);
            }
        }
        else {
            currentUltrasonicMode().addModeD();
            

            if (currentUltrasonicMode().isModeBCD()) {
                deviceManager.setSystemScanMode(3, 9);
            }
            else if (currentUltrasonicMode().isModeBD()) {
                deviceManager.setSystemScanMode(2, 10);
            }
        }
    }
    
    /**
     * Toggles CW on or off, following the same pattern as the PW toggle.
     */
    public void onClickModeCWDUpdateButtonCommand() {
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        
        boolean had_CWD = currentUltrasonicMode().haveModeCWD();
        
        if (had_CWD) {
            currentUltrasonicMode().removeModeCWD();
            

            if (currentUltrasonicMode().isModeBCCWDPrepare()) {
                deviceManager.setSystemScanMode(1, 7);
            }
            else if (currentUltrasonicMode().isModeBCWDPrepare()) {
                deviceManager.setSystemScanMode(0, (homeMultiBShowControl.showUnitRT && homeMultiBShowControl.currentShowUnit == 1) ? 2 : 1);
            }
            
        }
        else {
            currentUltrasonicMode().addModeCWD();
            

            if (currentUltrasonicMode().isModeBCCWD()) {
                deviceManager.setSystemScanMode(3, 15);
            }
            else if (currentUltrasonicMode().isModeBCWD()) {
                deviceManager.setSystemScanMode(2, 14);
            }
        }
    }
    
    public void onClickModeMButtonCommand() {
        // B-lines analysis is stopped before the mode reset below.
        if (homeShowControl.showBLinesWorking) {
            stopBLinesAnalysis();
        }

        // M always starts from the B-only reset, and M prepare is added on top of it.
        onClickModeBButtonCommand();

        currentUltrasonicMode().addModeMPrepare();
        deviceManager.setIsDopplerScanLineVisible(false);
        deviceManager.setIsCWDScanLineVisible(false);
        deviceManager.setIsMLineVisible(true);
        deviceManager.setNeedleMode(false);
        
        currentUltraShowControl().showBiopsyView = false;   
        currentUltraShowControl().showAutoEFGroup = false;
        
        stopSonoMeasure(true);
        
        stopAutoDoppler();
        
        onUltrasonicModeChanged();

        adjustMLineToVisibleArea();
    }
    
    private void adjustMLineToVisibleArea() {
        HomeDeep homeDeep = currentHomeDeep();
        
        int mLine = deviceManager.getMScanLine();
        // A convex out angle near zero marks a linear probe. Other probes keep their M line
        // unchanged.
        boolean is_linear_probe = (homeDeep.convex_out_angle < 0.001);
        if (is_linear_probe) {
            // Keep the M line at least one line away from either edge of the image
            float centerLocal = (homeDeep.container_width / 2.0f) - ((128 - mLine) * homeDeep.pixel_line);
            boolean out_region = false;
            if (centerLocal < homeDeep.pixel_line) {
                centerLocal = homeDeep.pixel_line;
                out_region = true;
            }
            else if (centerLocal > (homeDeep.container_width - homeDeep.pixel_line)) {
                centerLocal = homeDeep.container_width - homeDeep.pixel_line;
                out_region = true;
            }
            
            if (out_region) {
                // This inverts the formula above. From the example, 128 - (200 - 2) / 2 = 29. The
                // int cast truncates.
                mLine = (int) (128 - ((homeDeep.container_width / 2.0f) - centerLocal) / homeDeep.pixel_line);
                deviceManager.setMScanLine(mLine);
            }
        }
    }

    public void onClickModeMUpdateButtonCommand() {
        if (currentUltrasonicMode().haveModeM()) {
            // When M is already active, running the B reset and then M entry drops back to the M
            // prepare state.
            onClickModeBButtonCommand();
            onClickModeMButtonCommand();
            
        }
        else {
            stopRealTimeSaveCinema();
            hideTeachingAssistant();

            // The current SRA setting is stored in LoadUtils.sra before SRA is turned off for M.
            LoadUtils.sra = deviceManager.getSRA();
            deviceManager.setSRA(false);
            
            currentUltrasonicMode().addModeM();
            deviceManager.setSystemScanMode(4, 5);
            
            
        }
    }
    
    public void onClick2BButtonCommand() {
        if (!homeShowControl.showButton2B) return;
        
        if (isFreezed) {
            // When frozen with a single unit, the right unit opens for free loading while the left
            // unit stays selected.
            if (!homeMultiBShowControl.showUnitRT) { // Not display Unit RT, display unit RT, run into free load mode
                mInFreeLoadMode = true;

                homeMultiBShowControl.showUnitRT = true;
                homeMultiBShowControl.isInUsingUnitRT = false;
                homeMultiBShowControl.currentShowUnit = 0;
                
                
                // postValue runs on the main thread later. If several posts happen before then,
                // only the last value is delivered.
                mHomeMultiBShowControl.postValue(homeMultiBShowControl);
                
                onClickClearMarkButtonCommand();
                onMeasureClearCommand(true);
                
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().initFreeLayout();
                
                // Image mode 2 goes to the beamformer and to each config service id. Live split
                // mode uses SetImageMode instead.
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("ImageMode", Integer.valueOf(2));
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("ImageViewIndex", Integer.valueOf(0));
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageMode", 2);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageViewIndex", 0);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(2, "ImageMode", 2);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(3, "ImageMode", 2);

                currentUltraShowControl().showRTIMT = false;
                currentUltraShowControl().showSonoCpiView = false;
                currentUltraShowControl().showSonoMSKView = false;
                if (currentUltraShowControl().showArteryVein) {
                    clearSonoAVView();
                }

                mTwinMultiviewData.postValue(null);
            }
            else {
                mInFreeLoadMode = false;
                
                // The right unit's data, load paths, presets and buffer layouts are moved to the
                // left first. Unit 1 is cleared right after this, so the order matters.
                if (homeMultiBShowControl.currentShowUnit == 1) { // Right unit selected: move its data to the left unit
                    homeUltraParaUnitLT.set(homeUltraParaUnitRT);
                    LoadUtils.swapLoadPathArray();

                    multiBExtraInfoLeft.set(multiBExtraInfoRight);

                    PresetManager.getInstance().swapLoadPresetArray();

                    ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().swapLayout();
                    DeviceManager.getInstance().getColorMapAssembly().swapLayout();
                }
                LoadUtils.clearCurrentLoadPath(1);
                
                
                multiBExtraInfoRight.clear();
                PresetManager.getInstance().setLoadPresetArray(null, 1);
                
                // The right unit gets a new instance instead of a cleared one, and that instance
                // is posted.
                homeUltraParaUnitRT = new HomeUltraParaUnit();
                onClickClearMarkButtonCommand();
                onMeasureClearCommand(true);

                
                mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);

                homeMultiBShowControl.showUnitRT = false;
                homeMultiBShowControl.isInUsingUnitRT = false;
                homeMultiBShowControl.currentShowUnit = 0;
                
                mHomeMultiBShowControl.postValue(homeMultiBShowControl);
                
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().destroyFreeLayout();
                
                deviceManager.SetImageMode(1);
                deviceManager.SetImageViewIndex(0);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageMode", 1);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageViewIndex", 0);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(2, "ImageMode", 1);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(3, "ImageMode", 1);
                
                // The playback position is converted to milliseconds. Example: frame 50 of 200
                // over 4000 ms gives 1000. If totalFrames is 0, the float division yields NaN,
                // which casts to 0, or Infinity, which casts to Integer.MAX_VALUE.
                loadTwinMultiViewData(LoadUtils.getCurrentLoadPath(0), (int) (((float) playback.currentMarkFrame / (float) playback.totalFrames) * playback.totalMilliseconds));
            }
                
            
            // Button visibility depends on the unit layout, so it is recomputed after the layout
            // changes and posted once.
            currentUltraShowControl().showArteryVein = checkShowAVView();
            
            postUltraParaUnits();
            
            homeShowControl.showBLinesButton = checkShowBlinesButton();
            homeShowControl.showAutoEFButton = checkShowAutoEFButton();
            homeShowControl.showAutoBladderButton = checkShowAutoBladderButton();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
            homeShowControl.showLineDensityButton = checkShowLineDensityButton();
            homeShowControl.showColorLineDensityButton = checkShowColorLineDensityButton();
            homeShowControl.showUltraGestureView = checkShowUltraGestureView();
            homeShowControl.showTeachingButton = checkShowTeachingButton();
            
            mHShowControl.postValue(homeShowControl);
        }
        else {
            // When live, load paths and preset arrays are cleared whether the layout is opening or
            // closing.
            LoadUtils.clearLoadPath();
            PresetManager.getInstance().clearLoadPresetArray();
            stopAutoDoppler();
            
            if (homeMultiBShowControl.showUnitRT) {
                mInFreeLoadMode = false;
            
                // Only the parameter unit is copied from right to left here. The right extra info
                // is cleared only in this case.
                if (homeMultiBShowControl.currentShowUnit == 1) {
                    homeUltraParaUnitLT.set(homeUltraParaUnitRT);
                    mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
                    multiBExtraInfoRight.clear();
                }
                
                homeUltraParaUnitRT = new HomeUltraParaUnit();
                mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
                
                homeMultiBShowControl.showUnitRT = false;
                homeMultiBShowControl.isInUsingUnitRT = false;
                homeMultiBShowControl.currentShowUnit = 0;
                mHomeMultiBShowControl.postValue(homeMultiBShowControl);
                
                deviceManager.SetImageMode(1);
                deviceManager.SetImageViewIndex(0);
                deviceManager.updateSamplePointsForGrayCurveIndex0ForUnfreeze(0);
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().clearBuffer();
                
                
            }
            else {
                // Artery/vein analysis is stopped before the image splits into two units.
                checkAndStopAVAnalysis();
                
                mInFreeLoadMode = true;
                
                homeMultiBShowControl.showUnitRT = true;
                homeMultiBShowControl.currentShowUnit = 0;
                mHomeMultiBShowControl.postValue(homeMultiBShowControl);
                
                deviceManager.SetImageMode(2);
                deviceManager.SetImageViewIndex(0);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(2);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(3);
            }
            
            postUltraParaUnits();
            
            homeShowControl.showBLinesButton = checkShowBlinesButton();
            homeShowControl.showAutoEFButton = checkShowAutoEFButton();
            homeShowControl.showAutoBladderButton = checkShowAutoBladderButton();
            homeShowControl.showBiopsyButton = checkShowBiopsyButton();
            homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
            homeShowControl.showProbeExtendLinkButton = checkShowProbeExtendLinkButton();
            homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
            homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
            homeShowControl.showTwinCameraButton = checkShowTwinCameraButton();
            homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            homeShowControl.showLineDensityButton = checkShowLineDensityButton();
            homeShowControl.showColorLineDensityButton = checkShowColorLineDensityButton();
            homeShowControl.showAutoDopplerButton = checkShowAutoDopplerButton();
            homeShowControl.showSNeedleButton = checkShowSNeedleButton();
            homeShowControl.showAVButton = checkShowAVButton();
            homeShowControl.showTeachingButton = checkShowTeachingButton();
            mHShowControl.postValue(homeShowControl);
            // currentShowUnit is always 0 at this point, so 2D steer support is enabled on the
            // left unit.
            deviceManager.setSupport2DSteer(homeMultiBShowControl.currentShowUnit, true);
        }

        // vmAutoBladder may be null. When it exists, its crossing and slitting buttons follow the
        // auto-bladder visibility computed above.
        if (vmAutoBladder != null) {
            vmAutoBladder.resetStates();
            vmAutoBladder.getAutoBladderState().showCrossingButton = homeShowControl.showAutoBladderButton;
            vmAutoBladder.getAutoBladderState().showSlittingButton = homeShowControl.showAutoBladderButton;
            refresh_AutoBladder();
        }
    }

    /*****************************************************************
     * method description:  点击多视图按钮的响应
     * @param:
     * @return:
     ***************************************************************/
    public void onClickMultiBUnit(Integer btnIndex, boolean needEndMeasure)
    {
        // Clicking the unit that is already shown does nothing, so nothing is reposted and the
        // device is not reconfigured.
        if (homeMultiBShowControl.currentShowUnit == btnIndex)
        {
            return;
        }
        if (btnIndex == 1)
        {
            // The right unit stays marked in use after switching back to the left. Only
            // resetToBMode and endCurrentLaborCheck clear it.
            homeMultiBShowControl.isInUsingUnitRT = true;
        }
        homeMultiBShowControl.currentShowUnit = btnIndex;
        mHomeMultiBShowControl.postValue(homeMultiBShowControl);
        //RT_MULTI_UNIT:1  LT_MULTI_UNIT:0
        if (!isFreezed)
        {
            PresetManager.getInstance().setLoadPresetArray(null, btnIndex);
            LoadUtils.clearCurrentLoadPath(btnIndex);
            //设置参数
            if (btnIndex == 0)
            {
                // When live, the unit switched to takes over the parameters of the unit being
                // left, so imaging carries on with the same settings.
                homeUltraParaUnitLT.set(homeUltraParaUnitRT);
                mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
                multiBExtraInfoLeft.set(multiBExtraInfoRight);
                // Config index 3 is the right unit's slot (btnIndex + 2, as with ImageViewIndex
                // below). Switching to the left unit therefore invalidates the right unit and
                // flags it frozen.
                ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(3);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(3, "Freeze", true);
                onChangeDeep(homeUltraParaUnitLT);

            }
            else if (btnIndex == 1)
            {
                homeUltraParaUnitRT.set(homeUltraParaUnitLT);
                mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
                multiBExtraInfoRight.set(multiBExtraInfoLeft);
                // Mirror of the left case: index 2 is the left unit's slot, so the unit being left
                // is the one flagged frozen.
                ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(2);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(2, "Freeze", true);
                onChangeDeep(homeUltraParaUnitRT);
            }
            deviceManager.setSupport2DSteer(homeMultiBShowControl.currentShowUnit, true);
        }
        else
        {
            stopAutoplay();
            homeShowControl.showPauseButton = false;
            homeShowControl.show2DMapButton = checkShow2DMapButton();
            homeShowControl.showChromaButton = checkShowChromaButton();
            homeShowControl.showPersistenceButton = checkShowPersistenceButton();
            currentParaUnit().isGrayCurveChromaMode = homeShowControl.show2DMapButton || homeShowControl.showChromaButton;
            // Measurements still in their untouched initial state are dropped before the switch,
            // so they do not carry over to the other unit.
            deleteInitialStateNotChangedDistance();
            ViewModel_Measurement().deleteInitialStateNotChangedSonoCalc();
            //如果当前有测量显示，切换通道时先确认当前测量
            if (needEndMeasure && (homeUltraParaUnitLT.ultraShowControl.showMeasureView
                    || homeUltraParaUnitRT.ultraShowControl.showMeasureView)
                    && ViewModel_Measurement().isDoingMeasurement())
            {
                ViewModel_Measurement().onConfirmCurrentMeasureAction();
            }
            // The config index is btnIndex + 2, so the left unit (0) writes to 2 and the right
            // unit (1) writes to 3.
            ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(
                    btnIndex + 2, "ImageViewIndex", btnIndex);
            onModifyMeasurePackages(btnIndex);
            //切换到的通道属于另一患者时，重新加载该患者
            if (mPatientID.getValue() != null
                    && !TextUtils.isEmpty(currentMultiBExtraInfo().getPatientId())
                    && !currentMultiBExtraInfo().getPatientId().contentEquals(mPatientID.getValue()))
            {
                mPatientID.postValue(currentMultiBExtraInfo().getPatientId());
                HumanVetManager.getInstance().onLoadPatient(currentMultiBExtraInfo().getPatientId());
                //读取测量和评价的报告结果
                HumanVetManager.getInstance().deserializeMeasureResultsForReport(
                        currentMultiBExtraInfo().getPatientId(), currentMultiBExtraInfo().getDoctorIdOfPatient(),
                        currentMultiBExtraInfo().getLaborRecordID(), currentMultiBExtraInfo().getLaborRoundID());

                //显示缩略图
                refreshThumbData();
            }
            Log.d(TAG, "onClickMultiBUnit: " + currentPUGain().getCurrentGain());
            //不为0 就需要update
            if (currentPUGain().getCurrentGain() != 0)
            {
                deviceManager.getMitiParas(homeMultiBShowControl.currentShowUnit);
            }
            //更新当前的preset以及灰阶条、色阶条
            refreshActivePreset();
            refreshGrayBarColorBar();
        }
        // Runs in both the live and frozen cases, so the device always follows the shown unit.
        deviceManager.SetImageViewIndex(btnIndex);

        // Posted last, after both units and the show control have been changed.
        postUltraParaUnits();
    }
    public void resetToBMode()
    {
        // The right unit gets a new instance rather than being cleared, so observers receive a
        // different object.
        homeUltraParaUnitRT = new HomeUltraParaUnit();
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
        homeMultiBShowControl.showUnitRT = false;
        homeMultiBShowControl.currentShowUnit = 0;
        homeMultiBShowControl.isInUsingUnitRT = false;
        mHomeMultiBShowControl.postValue(homeMultiBShowControl);
        deviceManager.SetImageMode(1);
        deviceManager.SetImageViewIndex(0);
        // The sono buffers are cleared before the B mode command runs, so B mode starts without
        // data from the second unit.
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().clearBuffer();
        onClickModeBButtonCommand();
    }
    /*****************************************************************
     * method description:  超声模式变化后更新显示状态
     * @param:
     * @return:
     ***************************************************************/
    private void onUltrasonicModeChanged()
    {
        // Mode changes are ignored while images are being shared or while loading into two units.
        if (DeviceManager.getInstance().isImagesSharing() || inLoading2B)
        {
            return;
        }
        hideAllItemButtons();
        // While frozen with the right unit shown, buttons are still hidden but the mode and
        // parameters are left as they are.
        if (!isFreezed || !homeMultiBShowControl.showUnitRT)
        {
            updateUltrasonicMode();
            updateHomeUltraParaUnit();

            // The auto bladder state is reset only once the mode is more than plain B.
            if (vmAutoBladder != null && !currentUltrasonicMode().isOnlyModeB())
            {
                vmAutoBladder.resetStates();
                refresh_AutoBladder();
            }
        }
    }

    private void refreshActivePreset()
    {
        // If there is no active preset, the previously shown preset name is kept.
        if (PresetManager.getInstance().getActivePreset(homeMultiBShowControl.currentShowUnit) != null)
        {
            currentPresetName = PresetManager.getInstance().getActivePreset(homeMultiBShowControl.currentShowUnit).getPresetShowName();
            mPresetName.postValue(currentPresetName);
        }

        homeProbeInfo.probe_name = deviceManager.getCurProbeName(homeMultiBShowControl.currentShowUnit);
        handleProbeShowName(deviceManager.getCurProbeShowName(homeMultiBShowControl.currentShowUnit));
    }

    private void refreshGrayBarColorBar()
    {
        // hGrayColorBar is reused, so data of a hidden bar keeps its last value. Only the show
        // flags tell the view what to draw.
        hGrayColorBar.showGrayBar = true;
        hGrayColorBar.grayData = deviceManager.getColorMapB(homeMultiBShowControl.currentShowUnit);

        // The PW gray bar shows for BD and BCD modes. The CWD gray bar shows for BCWD and BCCWD
        // modes.
        hGrayColorBar.showPWGrayBar = currentUltrasonicMode().isModeBD() || currentUltrasonicMode().isModeBCD();
        hGrayColorBar.showCWDGrayBar = currentUltrasonicMode().isModeBCWD() || currentUltrasonicMode().isModeBCCWD();
        if (hGrayColorBar.showPWGrayBar)
        {
            hGrayColorBar.pw_grayData = deviceManager.getColorMapPW();
        }
        if (hGrayColorBar.showCWDGrayBar)
        {
            hGrayColorBar.cwd_grayData = deviceManager.getColorMapCWD();
        }

        hGrayColorBar.showMGrayBar = currentUltrasonicMode().isModeBM();
        if (hGrayColorBar.showMGrayBar)
        {
            hGrayColorBar.m_grayData = deviceManager.getColorMapM();
        }

        // The color, CPA and DPD bars are mutually exclusive: DPD wins over CPA, and CPA wins over
        // plain color. All three require color mode.
        hGrayColorBar.showColorBar = currentUltrasonicMode().haveModeC()
                && !currentUltrasonicMode().haveModeCPA()
                && !currentUltrasonicMode().haveModeDPD();
        if (hGrayColorBar.showColorBar)
        {
            hGrayColorBar.colorData = deviceManager.getColorMapC(homeMultiBShowControl.currentShowUnit);
            hGrayColorBar.color_top = currentHomeParameterC().color_top;
            hGrayColorBar.color_bottom = currentHomeParameterC().color_bottom;
        }
        hGrayColorBar.showColorTopBottom = hGrayColorBar.showColorBar;
        hGrayColorBar.showCpaBar = currentUltrasonicMode().haveModeC()
                && currentUltrasonicMode().haveModeCPA()
                && !currentUltrasonicMode().haveModeDPD();
        if (hGrayColorBar.showCpaBar)
        {
            hGrayColorBar.cpaData = deviceManager.getColorMapCPA(homeMultiBShowControl.currentShowUnit);
        }

        //显示DPD的色阶条
        hGrayColorBar.showDpdColorBar = currentUltrasonicMode().haveModeC() && currentUltrasonicMode().haveModeDPD();
        if (hGrayColorBar.showDpdColorBar)
        {
            hGrayColorBar.dpdColorData = deviceManager.getColorMapDPD(homeMultiBShowControl.currentShowUnit);
        }

        //显示针穿刺 SNeedle 的色阶条
        hGrayColorBar.showSNeedleColorBar = false;
        if (hGrayColorBar.showSNeedleColorBar)
        {
            hGrayColorBar.sneedleColorData = deviceManager.getColorMapSNeedle(homeMultiBShowControl.currentShowUnit);
        }

        mGrayColorBar.postValue(hGrayColorBar);
    }

    @Override
    public void alarm()
    {
        // Alarms raised while frozen are not shown.
        if (isFreezed)
        {
            LogUtils.v("alarm", "处于冻结状态，不需要提示");
            return;
        }
        mNeedShowAlarm.postValue(true);
    }

    //请求网络音视频权限
    public void requestNeteaseAVPermission(boolean request, int which)
    {
        // The index is posted before the request flag.
        curPermissionWhich.postValue(which);
        requestPermission.postValue(request);
    }

    public MutableLiveData<Boolean> getRequestPermission()
    {
        return requestPermission;
    }

    public MutableLiveData<Integer> getPermissionWhich()
    {
        return curPermissionWhich;
    }

    public void requestOverlayPermission(boolean request)
    {
        requestOverlay.postValue(request);
    }

    public MutableLiveData<Boolean> getRequestOverlay()
    {
        return requestOverlay;
    }

    public void onAutoMeasureVolumeFlowVesselDiam(AutoVolumeFlowResult autoVolumeFlowResult)
    {
        HomeDeep homeDeep = currentHomeDeep();
        // This is the horizontal offset that centers the result image in the container. For a
        // container width of 1000 and a result width of 800, the offset is 100.
        float distance = (homeDeep.container_width - autoVolumeFlowResult.getWidth()) * 1.0f / 2;
        LogUtils.d("Tovin", "onAutoMeasureVolumeFlowVesselDiam: container width " + homeDeep.container_width
                + " container height " + homeDeep.container_height + " result width " + autoVolumeFlowResult.getWidth() + " distance " + distance);

        float wall_d1_x = autoVolumeFlowResult.getWallNearX() + distance;
        float wall_d1_y = autoVolumeFlowResult.getWallNearY();
        float wall_d2_x = autoVolumeFlowResult.getWallFarX() + distance;
        float wall_d2_y = autoVolumeFlowResult.getWallFarY();
        //根据图像的翻转状态转换坐标
        if (DeviceManager.getInstance().getIsBLeftRighFlipMode() && DeviceManager.getInstance().getIsBUpDownInvertMode())
        {
            wall_d1_x = homeDeep.container_width - wall_d1_x;
            wall_d1_y = homeDeep.container_height - wall_d1_y;
            wall_d2_x = homeDeep.container_width - wall_d2_x;
            wall_d2_y = homeDeep.container_height - wall_d2_y;
        }
        else if (DeviceManager.getInstance().getIsBLeftRighFlipMode())
        {
            wall_d1_x = homeDeep.container_width - wall_d1_x;
            wall_d2_x = homeDeep.container_width - wall_d2_x;
        }
        else if (DeviceManager.getInstance().getIsBUpDownInvertMode())
        {
            wall_d1_y = homeDeep.container_height - wall_d1_y;
            wall_d2_y = homeDeep.container_height - wall_d2_y;
        }

        LogUtils.d("Tovin", "onAutoMeasureVolumeFlowVesselDiam： after trans vessel near " + wall_d1_x + " - " + wall_d1_y + " vessel far " + wall_d2_x + " - " + wall_d2_y);
        // These are fractions of the container. A near X of 300 plus the 100 offset gives 400 /
        // 1000 = 0.4. A zero container size gives Infinity or NaN (float division, no exception).
        float distanceNearX2Total = 1.0f * wall_d1_x / homeDeep.container_width;
        float distanceNearY2Total = 1.0f * wall_d1_y / homeDeep.container_height;
        float distanceFarX2Total = 1.0f * wall_d2_x / homeDeep.container_width;
        float distanceFarY2Total = 1.0f * wall_d2_y / homeDeep.container_height;
        LogUtils.d("Tovin", "onAutoMeasureVolumeFlowVesselDiam： vessel near percentage " + distanceNearX2Total + " - " + distanceNearY2Total
                + " vessel far percentage " + distanceFarX2Total + " - " + distanceFarY2Total);
        runnableSonoVF = new RunnableSonoVF(distanceNearX2Total, distanceNearY2Total, distanceFarX2Total, distanceFarY2Total);
        // Applied one second later. The field holds only the most recent runnable.
        handler().postDelayed(runnableSonoVF, 1000);
    }
    public void onClickModeSNeedleButtonCommand()
    {
        LogUtils.d(TAG, "hello neddle");
        show2DMapChroma(false, false);
        stopSonoMeasure(true);
        // Acts as a toggle: pressing again while in SNeedle returns to B mode.
        if (currentUltrasonicMode().haveModeSNeedle())
        {
            onClickModeBButtonCommand();
        }
        else
        {
            deviceManager.setTrapezoidMode(false);
            currentUltrasonicMode().addModeSNeedle();
            // The steering angle is backed up before the scan mode changes.
            deviceManager.steeringAngleBackup();
            deviceManager.setSystemScanMode(17, 36);
            deviceManager.setDefaultForSonoMode();

        }
    }
    public void onUpdateLaborInfoAbout(String docIdForThisPatient, String patient, String laborRecordId, String examTime, int index, int laborRecodeCount)
    {
        // Nothing happens unless a probe is connected and it is the P5 probe.
        if (DeviceManager.getInstance().isProbeConnected())
        {
            if (DeviceManager.getInstance().getProbeName().equals("P5"))
            {
                multiBExtraInfoLeft.setPatient(patient);
                multiBExtraInfoLeft.setDoctorIdOfPatient(docIdForThisPatient);
                multiBExtraInfoLeft.setLaborAbout(new LaborExtraData(laborRecordId, examTime, index, laborRecodeCount));

                // Both units get the same patient and labor data.
                multiBExtraInfoRight.set(multiBExtraInfoLeft);

                mPatientID.postValue(currentMultiBExtraInfo().getPatientId());
                mLaborRoundNumber.postValue(currentMultiBExtraInfo().getLaborRoundIndex());
                HumanVetManager.getInstance().onLoadPatient(currentMultiBExtraInfo().getPatientId());
                //重置成初始状态
                endCurrentLaborCheck();
            }
        }
    }
    public void onCreateNewLaborRound()
    {
        //创建新的檢查數據記錄，先创建，然后重置成初始状态
        LaborExtraData newLaborRound = StorageManager.getInstance().createRoundInSpecifiedRecord(
                currentMultiBExtraInfo().getDoctorIdOfPatient(),
                currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getLaborRecordID()
        );
        //进行赋值
        multiBExtraInfoLeft.setPatient(currentMultiBExtraInfo().getPatientId());
        multiBExtraInfoLeft.setDoctorIdOfPatient(currentMultiBExtraInfo().getDoctorIdOfPatient());
        multiBExtraInfoLeft.setLaborAbout(newLaborRound);

        multiBExtraInfoRight.set(multiBExtraInfoLeft);

        mPatientID.postValue(currentMultiBExtraInfo().getPatientId());
        mLaborRoundNumber.postValue(currentMultiBExtraInfo().getLaborRoundIndex());
        HumanVetManager.getInstance().onLoadPatient(currentMultiBExtraInfo().getPatientId());
        //重置成初始状态
        endCurrentLaborCheck();
    }
    private void endCurrentLaborCheck()
    {
        // The right unit is torn down, and its buffers cleared, only if it is shown.
        if (homeMultiBShowControl.showUnitRT)
        {
            homeUltraParaUnitRT = new HomeUltraParaUnit();
            mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
            homeMultiBShowControl.showUnitRT = false;
            homeMultiBShowControl.isInUsingUnitRT = false;
            homeMultiBShowControl.currentShowUnit = 0;
            mHomeMultiBShowControl.postValue(homeMultiBShowControl);
            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().clearBuffer();
        }
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restoreByProbeSet();
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().checkSwapBack();
        DeviceManager.getInstance().getColorMapAssembly().checkSwapBack();
        statusStorage = null;
        stopSonoMeasure(true);
        //隐藏对应的二级界面
        hideUltraEdditional(homeUltraParaUnitLT);
        hideUltraEdditional(homeUltraParaUnitRT);
        //清空对应的测量结果
        ViewModel_Measurement().onEndPatient();
        postMeasures();
        mThumbItemLinkedList.clear();
        mHomeThumbItemData.postValue(mThumbItemLinkedList);
        clearMark();
        ViewModel_AutoEF().initAutoEFState();
        if (vmAutoBladder != null)
        {
            vmAutoBladder.resetStates();
        }
        // Drawing is paused while the image mode, view index and exam mode change, then resumed.
        MyGLRender.setDrawingControl(false);
        deviceManager.SetImageMode(1);
        deviceManager.SetImageViewIndex(0);
        deviceManager.setCurProbeExamMode("OBIntrapartum");
        MyGLRender.setDrawingControl(true);
    }
    public void onCompleteMeasureTextCommand(String text)
    {
        showMeasureContentInputView(false);
        // setValue requires the main thread. vmMeasurement must already be assigned.
        mShowMeasureFHPPicView.setValue(false);
        vmMeasurement.executeMeasureContentCommand(text);
        postMeasures();
    }
    public void onCompleteMeasureFHDOriCommand(String text)
    {
        mShowMeasureFHDOriPicView.setValue(false);
        vmMeasurement.executeMeasureFHDOriCommand(text);
        postMeasures();
    }
    public void resetLaborShowFlag()
    {
        showMeasureContentInputView(false);
        mShowMeasureFHPPicView.setValue(false);
        mShowMeasureFHDOriPicView.setValue(false);
    }
    /**
     * @Description 加载双摄像头的图片或视频数据
     * @Param [filePath, startPos]
     * @return void
     */
    private void loadTwinMultiViewData(String filePath, int startPos)
    {
        // A null or empty path posts nothing, so the previous data stays shown.
        if (TextUtils.isEmpty(filePath))
        {
            return;
        }
        String pictureFilePath = filePath + "/TwinCameraPicture";
        String videoFilePath = filePath + "/TwinCameraVideo";
        // A picture takes precedence over a video. startPos applies only to the video.
        if (new File(pictureFilePath).exists())
        {
            Bitmap bitmap = BitmapUtils.loadImageAndRotateByExif(pictureFilePath);
            TwinMultiViewData twinMultiViewData = new TwinMultiViewData();
            twinMultiViewData.setBitmap(bitmap);
            mTwinMultiviewData.postValue(twinMultiViewData);
        }
        else
        {
            if (new File(videoFilePath).exists())
            {
                TwinMultiViewData twinMultiViewData = new TwinMultiViewData();
                twinMultiViewData.setVideoPath(videoFilePath);
                twinMultiViewData.setStartPos(startPos);
                mTwinMultiviewData.postValue(twinMultiViewData);
            }
            else
            {
                // Posting null when neither file exists clears what observers show.
                mTwinMultiviewData.postValue(null);
            }
        }
    }

    /**
     * Ends a real-time cinema save. It does nothing unless a cinema save is in progress, so a
     * second call returns at once without waiting.
     */
    public void stopRealTimeSaveCinema() {
        if (homeShowControl.showSavingRTCinema) {
            homeShowControl.showSavingRTCinema = false;

            ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().stopRecordRealTimePlayIndex();


            if (mSaveRTCineTimer != null) {
                mSaveRTCineTimer.cancel();
                mSaveRTCineTimer = null;
            }

            //600毫秒后由定时器线程唤醒下面的等待
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (lockObject) {
                        lockObject.notifyAll();
                    }
                }
            }, 600);




            // Blocks the calling thread until the timer above fires about 600 ms later. An
            // interrupt is only printed, and the method then returns normally, so callers must
            // expect this delay before the save is treated as stopped.
            synchronized (lockObject) {
                try {
                    lockObject.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


        }

    }

    /**
     * 结束实时保存图像，并恢复保存按钮的可用状态
     */
    public void stopRealTimeSaveImage() {
        // Does nothing unless an image save is running. It clears both saving flags, re-enables
        // both save buttons and drops both pending save-now requests.
        if (homeShowControl.showSavingRTImage) {
            homeShowControl.showSavingRTImage = false;
            homeShowControl.showSavingRTCinema = false;
            mHShowControl.postValue(homeShowControl);
            mEnableSaveRTImage.postValue(true);
            mEnableSaveRTCinema.postValue(true);

            mNeedSaveRTImageNow.postValue(false);
            mNeedSaveRTCinemaNow.postValue(false);

        }
    }


    public void resetShowControl() {
        postUltraParaUnits();
    }

    //从指定目录加载标记（箭头、注释、体标）
    private void loadMarkCollection(String parentPath) {
        // The mark collection is replaced even when loading returns null. The mark operations and
        // the gesture view change run only for a non-null result.
        MarksCollection markCollection = ViewModel_Mark().loadFromFile(parentPath);
        ViewModel_Mark().replace(markCollection);

        if (markCollection != null) {
            arrowCmd(ArrowOperation.loadOperation());
            commentCmd(CommentOperation.loadOperation());
            bodyCmd(BodyOperation.loadOperation());
            homeShowControl.showUltraGestureView = false;
            mHShowControl.postValue(homeShowControl);
        }

    }

    /**
     * Acts only when B-line detection is open. The B-lines button is shown only while the pause
     * button is hidden and the B-line check allows it.
     */
    private void stopBlineWhenLoadNotFreeze() {
        if (ControlStub.ControlStubInterface().getBLineDetection().isOpen()) {
            LogUtils.f("devtest", "stopBlineWhenLoadNotFreeze works");
            ControlStub.ControlStubInterface().getBLineDetection().setRunStatus(false);
            mBlinesOperation.postValue(new BlinesOperation(BlinesOperation.Clear));
            homeShowControl.showBLinesButton = !homeShowControl.showPauseButton && checkShowBlinesButton();
            homeShowControl.showBLinesWorking = false;
            mHShowControl.postValue(homeShowControl);
        }
    }

    /**
     * 加载单帧原始图像
     *
     * @param parentPath
     */
    public void onLoadRawImageCommand(String parentPath, boolean isFreeLoad) {
        // Both load paths leave free-load mode, even when isFreeLoad is true.
        mInFreeLoadMode = false;

        LogUtils.d(TAG, "onLoadRawImageCommand: single file");
        // The current preset is saved before buffers are cleared and the preset load array is
        // reset below.
        saveCurrentPreset();

        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(true);
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();
        stopAutoplay();

        // The image and cinema loading flags are kept mutually exclusive.
        playback.is_raw_image_data_loading = true;
        playback.is_raw_cinema_data_loading = false;

        // When live, B-line detection is stopped before freezing. An already frozen image skips
        // both steps.
        if (!isFreezed) {
            stopBlineWhenLoadNotFreeze();
            freezeCommand(true);
        }

        arrowCmdWidthSet(new ArrowOperation(ArrowOperation.OP_Remove_All));
        commentCmdWidthSet(new CommentOperation(CommentOperation.OP_Remove_All));
        bodyCmdWidthSet(new BodyOperation(BodyOperation.OP_Remove_All));

        homeShowControl.showPauseButton = false;
        homeShowControl.showBLinesButton = checkShowBlinesButton();
        homeShowControl.showBLinesWorking = false;
        mHShowControl.postValue(homeShowControl);

        patientID_From_Path(parentPath, "rawi");
        hideAllMeasureMarkViews();
        hideAllItemButtons();
        //清除当前测量，并从文件读取保存的测量
        if (isFreeLoad) {
            onMeasureClearCommand(true);
            this.mSonoMSKDrawData.postValue(null);
            ViewModel_Measurement().deserializeFromFile(parentPath);

            isLoadMeasure = true;


        }

        loadRawImagePathBlines = parentPath;
        mEnableSavePreset.postValue(false);

        LoadUtils.clearCurrentLoadPath(1);
        PresetManager.getInstance().setLoadPresetArray(null, 1);

        //开一个线程，以防阻塞该线程
        new Thread(new autoRestRunnable(parentPath, RawLoadType.RAW_LOAD_TYPE_Image)).start();

    }


    /**
     * Static, so the selection is shared by all instances.
     */
    public static void setmSelectedLoadedFile(boolean mSelectedLoadedFile) {
        HomeViewModel.mSelectedLoadedFile = mSelectedLoadedFile;
    }

    /*raw_cinema*/

    public void onLoadRawCinemaCommand(String parentPath) {
        mInFreeLoadMode = false;

        saveCurrentPreset();
        mEnableSavePreset.postValue(false);

        LoadUtils.clearCurrentLoadPath(1);
        PresetManager.getInstance().setLoadPresetArray(null, 1);

        loadRawCinema(parentPath, true);


    }

    /////////////////////////////////////////

    public void onRecallWithEmptyCommand(String selectReletivePath, String relevantUltraRemark, String appendProp, String pesentPath, boolean isFreeLoad) {
        // The UI-reset flag stays set for the whole recall and is cleared only as the last step.
        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(true);
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();

        this.stopAutoplay();

        ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
        //空白图层清除电影的播放命令
        playback.is_raw_cinema_data_loading = false;
        playback.is_raw_image_data_loading = false;
        playback.totalFrames = 0;
        mPlayback.postValue(playback);
        // With SonoEye connected the image stays live after an empty recall. Otherwise it is
        // frozen.
        if (isSonoEyeConnected()) {
            freezeCommand(false);
        } else {
            freezeCommand(true);
        }


        currentMultiBExtraInfo().onRecallWithEmptyCommand(selectReletivePath, relevantUltraRemark, appendProp, pesentPath, isFreeLoad);
        // This must run after the extra info has taken the recalled patient. The old ID from
        // mPatientID is compared with the new one, and measurements end only when there was no ID
        // or it differs.
        if (mPatientID.getValue() == null || !mPatientID.getValue().contentEquals(currentMultiBExtraInfo().getPatientId()))
            ViewModel_Measurement().onEndPatient();

        mPatientID.postValue(currentMultiBExtraInfo().getPatientId());
        mLaborRoundNumber.postValue(currentMultiBExtraInfo().getLaborRoundIndex());
        // The same list instance is cleared and then posted, so observers receive this shared
        // object, now empty.
        mThumbItemLinkedList.clear();
        mHomeThumbItemData.postValue(mThumbItemLinkedList);

        fetchOBParamterInfo();
        //清除已有的marks
        this.clearMark();

        // AutoEF and auto-bladder state are reset only if those objects already exist.
        if (vmAutoEF != null) ViewModel_AutoEF().initAutoEFState();
        if (vmAutoBladder != null) vmAutoBladder.resetStates();
        onMeasureClearCommand(true);

        hideUltraEdditional(homeUltraParaUnitLT);
        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        hideUltraEdditional(homeUltraParaUnitRT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
        //同样的，进行清除gesture的图标
        homeShowControl.showUltraGestureView = false;
        mHShowControl.postValue(homeShowControl);

        deviceManager.setNeedleMode(false);
        onClickModeBButtonCommand();
        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);

    }

    /**
     * lic功能状态改变时，刷新测量功能和测量包
     */
    public void onLicenceFunctionStateChanged(){
        ViewModel_Measurement().onLicenceFunctionStateChanged();

        onModifyMeasurePackages();
    }

    public void onClickAIOButtonCommand() {
        //对界面进行处理，将map颜色去掉
        show2DMapChroma(false, false);
        deviceManager.setAIOControl();
        refreshGrayBarColorBar();


    }

    public void onClickProbeExtendLinkButtonCommand() {


        if (homeMultiBShowControl.showUnitRT) {
            boolean rightUnitShown = homeMultiBShowControl.currentShowUnit == 1;
            homeMultiBShowControl.showUnitRT = false;
            homeMultiBShowControl.isInUsingUnitRT = false;
            homeMultiBShowControl.currentShowUnit = 0;
            mHomeMultiBShowControl.postValue(homeMultiBShowControl);

            if (rightUnitShown) {
                //将其右边的参数设置到左边来。
                homeUltraParaUnitLT.set(homeUltraParaUnitRT);
                multiBExtraInfoLeft.set(multiBExtraInfoRight);
                hideUltraEdditional(homeUltraParaUnitLT);
            }


            multiBExtraInfoRight.clear();

            homeUltraParaUnitRT = new HomeUltraParaUnit();

            postUltraParaUnits();


            this.deviceManager.SetImageMode(1);
            this.deviceManager.SetImageViewIndex(0);

            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().clearBuffer();

            // The freeze and the extend-link toggle run 800 ms later, after the image mode, view
            // index and buffers have been reset above. The other branch does the same two steps at
            // once.
            handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    freezeCommand(true);
                    // The extend-link LiveData must already hold a value here, because the cast
                    // result is unboxed and negated.
                    deviceManager.setCurrentProbeToExtenLinkMode(!deviceManager.currentIsProbeExtendLinkMode().getValue());
                }
            }, 800);


        } else {

            hideUltraEdditional(homeUltraParaUnitLT);
            mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);

            freezeCommand(true);
            deviceManager.setCurrentProbeToExtenLinkMode(!deviceManager.currentIsProbeExtendLinkMode().getValue());
        }

    }

    public void onClickSRAButtonCommand() {
        // In remote control mode, the SRA, compound and trapezoid toggles are ignored.
        if (!remote_control_mode) {
            boolean sra = currentParaUnit().SRA;
            deviceManager.setSRA(!sra);
            // LoadUtils keeps the value read back from the device after the set, not the requested
            // one.
            LoadUtils.sra = deviceManager.getSRA();
        }
    }

    public void onClickCompoundButtonCommand() {
        if (!remote_control_mode) {
            boolean compo = currentParaUnit().compound;
            deviceManager.setCompound(!compo);
        }
    }

    public void onClickTrapezoidButtonCommand() {
        if (!remote_control_mode) {
            boolean trapezoid_test = deviceManager.getTrapezoidMode();
            deviceManager.setTrapezoidMode(!trapezoid_test);
        }

    }



    public void onClickTeachingButtonCommand() {
        homeShowControl.showTeaching = !homeShowControl.showTeaching;

        // The MSK state is initialised only when teaching is switched on while the MSK view is
        // off.
        if (homeShowControl.showTeaching && !currentUltraShowControl().showSonoMSKView) {
            SonoMSK.getInstance().initSonoMSKState();
        }
        SonoMSK.getInstance().setShowTeaching(homeShowControl.showTeaching);
        mHShowControl.postValue(homeShowControl);
        checkNeedCollisionDetectionForTeachingView();
    }

    public void hideTeachingCommand() {
        homeShowControl.showTeaching = false;
        mHShowControl.postValue(homeShowControl);
    }



    public void refreshSonoMeasure() {
        if (currentUltraShowControl().showSonoCpiView) {
            SonoCpiDrawData sonoCpiDrawData = SonoCpi.getInstance().getDrawDataForPlayback(true);
            mSonoCpiDrawData.postValue(sonoCpiDrawData);
        }
    }




    /**
     * Restarts only the detectors whose view flag is still set. Super-needle auto angle needs both
     * its view and its working flag.
     */
    private void resumeSonoMeasure() {
        SonoMSK.getInstance().getSonoMSKState().isRecall = false;

        if (homeShowControl.showTeaching && !currentUltraShowControl().showSonoMSKView) {
            mSonoMSKState.postValue(SonoMSK.getInstance().getSonoMSKState());

        }

        if (currentUltraShowControl().showSonoCpiView) {

            SonoCpi.getInstance().startWork();
        }

        if (currentUltraShowControl().showSonoMSKView) {
            SonoMSK.getInstance().startWork(true);
            homeShowControl.showTeaching = SonoMSK.getInstance().isShowTeaching();
        }

        if (currentUltraShowControl().showSuperNeedle && homeShowControl.autoSuperNeedleAngleWorking) {
            SuperNeedleAutoAngle.getInstance().startWork();
        }
    }



    /**
     * All four detectors are stopped whatever clearStates is. With false, the show flags are kept
     * so that resumeSonoMeasure can restart the same detectors.
     */
    public void stopSonoMeasure(boolean clearStates) {
        if (clearStates) {
            currentUltraShowControl().showRTIMT = false;
            currentUltraShowControl().showSonoCpiView = false;
            currentUltraShowControl().showSonoMSKView = false;
            homeShowControl.autoSuperNeedleAngleWorking = false;
        }

        RTImt.getInstance().stopWork();
        SonoCpi.getInstance().stopWork();
        SonoMSK.getInstance().stopWork();
        SuperNeedleAutoAngle.getInstance().stopWork();
    }

    public void onReceiveSonoCpiDrawData(SonoCpiDrawData sonoCpiDrawData) {
        mSonoCpiDrawData.postValue(sonoCpiDrawData);
    }

    public void onReceiveSonoMSKDrawData(SonoMSKDrawData sonoMSKDrawData) {
        mSonoMSKDrawData.postValue(sonoMSKDrawData);

    }

    public void refreshSonoMSKState(SonoMSKState sonoMSKState) {
        mSonoMSKState.postValue(sonoMSKState);
    }


    /**
     * Runs on the main looper 400 ms later. A negative max index means no frame is chosen, and
     * playback is left as is.
     */
    private void gotoCpiMaxFrame() {
        new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> {
            int maxFrameIdx = SonoCpi.getInstance().getMaxFrameIndex();

            if (maxFrameIdx >= 0) {
                playbackCommand(maxFrameIdx);
            }
        }, 400);
    }

    /**
     * Detection starts from frame 1. Play is issued only when the pause button is hidden.
     */
    private void startCpiFreezeDetection() {
        playFrameIndex(1);
        if (!homeShowControl.showPauseButton)
            playCommand();

        SonoCpi.getInstance().setInFreezeDetection(true);
    }

    private void startSonoMSKFreezeDetection() {
        // The previous MSK drawing is cleared before the detection pass starts.
        this.mSonoMSKDrawData.postValue(null);

        playFrameIndex(1);
        if (!homeShowControl.showPauseButton)
            playCommand();

        SonoMSK.getInstance().setInFreezeDetection(true);
    }

    //切换CPI检测的开关
    public void onClickSonoCpiCommand() {
        // The toggle is inverted first, so the branch below reads the new state. Live imaging
        // starts continuous work. When frozen with data_showing_type 1, a detection pass over
        // playback runs only if there are no results yet. Otherwise a one-time detection with a
        // no-result notice is requested only when the last draw data is null or detected nothing.
        currentUltraShowControl().showSonoCpiView = !currentUltraShowControl().showSonoCpiView;

        if (currentUltraShowControl().showSonoCpiView) {
            if (!isFreezed) {
                SonoCpi.getInstance().startWork();
            } else {
                if (playback.data_showing_type == 1) {
                    if (SonoCpi.getInstance().isEmpty()) startCpiFreezeDetection();
                } else {

                    SonoCpiDrawData value = mSonoCpiDrawData.getValue();
                    if (value == null || value.detectedNum == 0) {
                        SonoCpi.getInstance().setNeedNoticeNoResult(true);
                        SonoCpi.getInstance().setOneTimeDetection(true);

                        checkNeedCollisionDetection();
                    }

                }
            }

        } else
            stopSonoMeasure(true);


        //刷新图标
        homeShowControl.showUltraGestureView = checkShowUltraGestureView();
        homeShowControl.showButton2B = checkShowButton2B();
        homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
        homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
        homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
        homeShowControl.showSNeedleButton = checkShowSNeedleButton();
        homeShowControl.showBUpDownInvertButton = checkShowBUpDownInvertButton();
        homeShowControl.showBLeftRightFlipButton = checkShowBLeftRightFlipButton();
        homeShowControl.showTeachingButton = checkShowTeachingButton();
        homeShowControl.showRTIMTButton = checkSHowRTIMTButton();

        homeShowControl.showAVButton = checkShowAVButton();
        homeShowControl.showBiopsyButton = checkShowBiopsyButton();
        homeShowControl.showButtonSonoCalc = checkShowButtonSonoCalc();
        // Toggling CPI always hides teaching, whereas the MSK toggle ties teaching to the MSK view
        // state.
        homeShowControl.showTeaching = false;
        mHShowControl.postValue(homeShowControl);
        postUltraParaUnits();

    }

    //冻结且MSK未开启时，若没有检测结果，则需要选择切面
    public boolean needSelectPlane() {
        // True only when frozen with MSK off and no MSK result. For data_showing_type 1 that means
        // the detector is empty, otherwise the last draw data is null or has zero labels. The
        // labels array is read without a null check.
        if (!currentUltraShowControl().showSonoMSKView && isFreezed) {
            if (playback.data_showing_type == 1) {
                if (SonoMSK.getInstance().isEmpty())
                    return true;
            } else {
                SonoMSKDrawData value = mSonoMSKDrawData.getValue();
                if (value == null || value.labels.length == 0)
                    return true;

            }
        }
        return false;
    }


    //切换MSK检测的开关
    public void onClickSonoMSKCommand() {

        // Mirrors the CPI toggle. When frozen outside data_showing_type 1, detection is requested
        // only if the last MSK draw data is null or has no labels.
        currentUltraShowControl().showSonoMSKView = !currentUltraShowControl().showSonoMSKView;

        if (currentUltraShowControl().showSonoMSKView) {
            if (!isFreezed) {
                SonoMSK.getInstance().startWork(false);
            } else {
                if (playback.data_showing_type == 1) {
                    if (SonoMSK.getInstance().isEmpty()) startSonoMSKFreezeDetection();
                } else {
                    SonoMSKDrawData value = mSonoMSKDrawData.getValue();
                    if (value == null || value.labels.length == 0) {
                        SonoMSK.getInstance().setNeedNoticeNoResult(true);
                        SonoMSK.getInstance().setOneTimeDetection();

                        checkNeedCollisionDetection();
                    }
                }
            }

        } else {
            stopSonoMeasure(true);
        }

        homeShowControl.showUltraGestureView = checkShowUltraGestureView();
        homeShowControl.showButton2B = checkShowButton2B();
        homeShowControl.showButtonSonoCalc = checkShowButtonSonoCalc();


        homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
        homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
        homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
        homeShowControl.showSNeedleButton = checkShowSNeedleButton();
        homeShowControl.showBUpDownInvertButton = checkShowBUpDownInvertButton();
        homeShowControl.showBLeftRightFlipButton = checkShowBLeftRightFlipButton();
        homeShowControl.showTeachingButton = checkShowTeachingButton();

        homeShowControl.showBiopsyButton = checkShowBiopsyButton();

        homeShowControl.showTeaching = currentUltraShowControl().showSonoMSKView;
        mHShowControl.postValue(homeShowControl);

        checkNeedCollisionDetectionForTeachingView();

        postUltraParaUnits();

    }

    /**
     * On close, the buttons whose checks read showBiopsyView (SonoCpi, SonoMSK) are recomputed
     * only after the flag is cleared. The biopsy storage is destroyed last.
     */
    public void onClickBiopsyButtonCommand() {
        if (currentUltraShowControl().showBiopsyView) {
            mBiopsyShowGearChoices.postValue(false);
            currentUltraShowControl().showBiopsyView = false;
            homeShowControl.showButton2B = checkShowButton2B();
            homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
            homeShowControl.showTeachingButton = checkShowTeachingButton();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();

            postUltraParaUnits();
            BiopsyStorageManager.getInstance().destroy();
        } else {

            // getValue is null before the first post, and null counts as hidden. postValue is
            // applied later on the main thread, so getValue may not yet show a toggle posted just
            // before.
            boolean currentShow = false;
            if (mBiopsyShowGearChoices.getValue() != null) {
                currentShow = mBiopsyShowGearChoices.getValue();
            }

            mBiopsyShowGearChoices.postValue(!currentShow);
        }
    }

    public void onDismissBiopsyChoicesDialog() {
        mBiopsyShowGearChoices.postValue(false);
    }

    /**
     * Uses an empty gear name, whereas clickBiopsyGearCommand passes the chosen one.
     */
    public BiopsyModel initBiopsy() {
        return BiopsyStorageManager.getInstance().getBiopsyModel(getBiopsyModel(DeviceManager.getInstance().getProbeID()),
                DeviceManager.getInstance().getProbeID(), "");
    }

    /**
     * Ignored while frozen. showBiopsyView is set before the SonoCpi and SonoMSK checks because
     * both read it.
     */
    public void clickBiopsyGearCommand(String strName) {
        if (!isFreezed) {
            currentUltraShowControl().showBiopsyView = true;
            postUltraParaUnits();

            homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
            homeShowControl.showButton2B = checkShowButton2B();
            homeShowControl.showTeachingButton = checkShowTeachingButton();

            homeShowControl.showTeaching = false;
            homeShowControl.showUltraGestureView = false;

            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            mHShowControl.postValue(homeShowControl);

            BiopsyOperation biopsyOperation = new BiopsyOperation();
            biopsyOperation.what = BiopsyOperation.OP_Set;
            biopsyOperation.obj = BiopsyStorageManager.getInstance().getBiopsyModel(getBiopsyModel(DeviceManager.getInstance().getProbeID()),
                    DeviceManager.getInstance().getProbeID(), strName);
            mBiopsyOperation.postValue(biopsyOperation);
        }
    }

    private BiopsyModel getBiopsyModel(int probeID) {
        return new BiopsyModel(probeID, currentProbeName);
    }

    /**
     * Ignored while frozen. The device is set to the opposite of the stored flag before the flag
     * flips, so the two stay in step.
     */
    public void onClickAutoDoplerCommand() {
        if (isFreezed) {
            return;
        }

        boolean autoDopplerWorking = homeShowControl.autoDopplerWorking;
        if (autoDopplerWorking) {
            deviceManager.setAutoDopplerStatus(false);
        } else {
            deviceManager.setAutoDopplerStatus(true);
        }
        homeShowControl.autoDopplerWorking = !autoDopplerWorking;
        mHShowControl.postValue(homeShowControl);
    }

    /**
     * The flag flips first, and its new value decides the action. Unlike Auto Doppler, this runs
     * even while frozen.
     */
    public void onClickAutoSuperNeedleAngleCommand() {
        homeShowControl.autoSuperNeedleAngleWorking = !homeShowControl.autoSuperNeedleAngleWorking;
        if (homeShowControl.autoSuperNeedleAngleWorking) {
            SuperNeedleAutoAngle.getInstance().startWork();
        } else {
            stopSonoMeasure(true);
        }
        mHShowControl.postValue(homeShowControl);
    }

    public void onClickBLinesButtonCommand() {
        // Stopping while frozen only resets the view flags. The device's B-line running status is
        // left as is, and clearSonoAVView is not called.
        if (homeShowControl.showBLinesWorking) {
            if (!isFreezed) {
                stopBLinesAnalysis();
                clearSonoAVView();

            } else {
                homeShowControl.showBLinesWorking = false;
                currentUltraShowControl().showBLineseView = false;
                homeShowControl.showUltraGestureView = checkShowUltraGestureView();
                mHShowControl.postValue(homeShowControl);
                postUltraParaUnits();
            }
        } else {
            startBLinesAnalysis();
        }
        // Runs on every path, so observers may receive the same object twice.
        homeShowControl.showButton2B = checkShowButton2B();
        mHShowControl.postValue(homeShowControl);
    }

    /**
     * When frozen, pleural line thickness is computed from the image instead of setting the live
     * running status.
     */
    public void startBLinesAnalysis() {
        if (isFreezed) {
            // A pending raw image or cinema load for B-lines is dropped, and observers receive
            // null.
            if (playback.is_raw_image_data_loading || playback.is_raw_cinema_data_loading) {
                loadRawImagePathBlines = "";
                mBlinesOperation.postValue(null);
            }
            // An active autoplay timer returns here. The raw-load path is already cleared at this
            // point, but no view flag has changed yet.
            if (autoplayTimer != null) {
                return;
            }

            deviceManager.pleuralLineThicknessFromImage();
            homeShowControl.showBLinesWorking = true;
            mHShowControl.postValue(homeShowControl);
        } else {
            deviceManager.setBLineRunningStatus(true);
            homeShowControl.showBLinesWorking = true;
            mHShowControl.postValue(homeShowControl);
        }
        currentUltraShowControl().showBLineseView = true;
        postUltraParaUnits();
        homeShowControl.showUltraGestureView = false;
        mHShowControl.postValue(homeShowControl);

        // Called last, once every B-lines view flag is set.
        checkNeedCollisionDetection();
    }

    public void stopBLinesAnalysis() {
        deviceManager.setBLineRunningStatus(false);
        homeShowControl.showBLinesWorking = false;
        mHShowControl.postValue(homeShowControl);

        currentUltraShowControl().showBLineseView = false;
        postUltraParaUnits();
    }

    /**
     * A stored dictionary is read only when the display is both frozen and multi-unit. Live
     * scanning, or a single unit even when frozen, uses the device value directly.
     */
    public int getIndex2DMap() {
        if (homeMultiBShowControl.showUnitRT) {
            if (!isFreezed) {
                return deviceManager.get2DMapIndex();
            } else {
                String loadPath = LoadUtils.getCurrentLoadPath(homeMultiBShowControl.currentShowUnit);
                // A non-empty load path means the shown unit holds a loaded image, so that unit's
                // SonoBuffer dictionary is read. Otherwise the stored config is read at the shown
                // unit index plus 2, e.g. unit 1 reads config 3.
                if (!TextUtils.isEmpty(loadPath)) {
                    SonoBuffer buffer = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffers().get(homeMultiBShowControl.currentShowUnit);
                    NSDictionary nsDictionary = buffer.getM_LoadNy();
                    return get2DMapIndexFromNSD(ControlStub.ControlStubInterface().getBeamFormerParameters(), nsDictionary);
                } else {
                    NSDictionary nsDictionary = ControlStub.ControlStubInterface().getConfigServ().getConfigInv(homeMultiBShowControl.currentShowUnit + 2);
                    return get2DMapIndexFromNSD(ControlStub.ControlStubInterface().getBeamFormerParameters(), nsDictionary);
                }
            }
        } else {
            return deviceManager.get2DMapIndex();
        }
    }

    /**
     * Reads the gray-curve index stored in a frame's parameter dictionary. A null dictionary
     * returns the live device index unchanged. SyncMode 4 reads MGrayCurveIndex, 2 or 3 reads
     * PwGrayCurveIndex, and any other value picks BTHIGrayCurveIndex or BGrayCurveIndex by the THI
     * flag.
     */
    private int get2DMapIndexFromNSD(BeamFormerParameters beamFormerParameters, NSDictionary nsd) {
        int value = deviceManager.get2DMapIndex();
        if (nsd != null) {
            int syncMode = beamFormerParameters.getParameter(nsd, "SyncMode").getIntValue();
            boolean isTHI = beamFormerParameters.getParameter(nsd, "THI").getBoobleValue();
            LogUtils.d(TAG, "get2DMapIndexFromNSD: syncMode " + syncMode + " isTHI " + isTHI);
            if (syncMode == 4) {
                value = beamFormerParameters.getParameter(nsd, "MGrayCurveIndex").getIntValue();
            } else if (syncMode == 3 || syncMode == 2) {
                value = beamFormerParameters.getParameter(nsd, "PwGrayCurveIndex").getIntValue();
            } else {
                if (isTHI) {
                    value = beamFormerParameters.getParameter(nsd, "BTHIGrayCurveIndex").getIntValue();
                } else {
                    value = beamFormerParameters.getParameter(nsd, "BGrayCurveIndex").getIntValue();
                }
            }
        }
        LogUtils.d(TAG, "get2DMapIndexFromNSD: " + value);
        return value;
    }

    public int getIndexChroma() {
        if (homeMultiBShowControl.showUnitRT) {
            if (!isFreezed) {
                return deviceManager.getChromaIndex();
            } else {
                String loadPath = LoadUtils.getCurrentLoadPath(homeMultiBShowControl.currentShowUnit);
                if (!TextUtils.isEmpty(loadPath)) {
                    SonoBuffer buffer = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffers().get(homeMultiBShowControl.currentShowUnit);
                    NSDictionary nsDictionary = buffer.getM_LoadNy();
                    return getChromaIndexFromNSD(ControlStub.ControlStubInterface().getBeamFormerParameters(), nsDictionary);
                } else {
                    NSDictionary nsDictionary = ControlStub.ControlStubInterface().getConfigServ().getConfigInv(homeMultiBShowControl.currentShowUnit + 2);
                    return getChromaIndexFromNSD(ControlStub.ControlStubInterface().getBeamFormerParameters(), nsDictionary);
                }
            }
        } else {
            return deviceManager.getChromaIndex();
        }
    }

    /**
     * Same lookup for the color map index. SyncMode 2 or 3 also splits on CWEn, so it yields
     * CwdColorMapIndex or PwColorMapIndex. SyncMode 17 reads SNeedleColorMapIndex, and any other
     * value falls to BColorMapIndex. A null dictionary keeps the live device value.
     */
    private int getChromaIndexFromNSD(BeamFormerParameters beamFormerParameters, NSDictionary nsd) {
        int value = deviceManager.getChromaIndex();
        if (nsd != null) {
            int syncMode = beamFormerParameters.getParameter(nsd, "SyncMode").getIntValue();
            boolean isTHI = beamFormerParameters.getParameter(nsd, "THI").getBoobleValue();
            LogUtils.d(TAG, "getChromaIndexFromNSD: syncMode " + syncMode + " isTHI " + isTHI);
            if (syncMode == 4) {
                value = beamFormerParameters.getParameter(nsd, "MColorMapIndex").getIntValue();
            } else if (syncMode == 3 || syncMode == 2) {
                boolean isCwEn = beamFormerParameters.getParameter(nsd, "CWEn").getBoobleValue();
                if (isCwEn) {
                    value = beamFormerParameters.getParameter(nsd, "CwdColorMapIndex").getIntValue();
                } else {
                    value = beamFormerParameters.getParameter(nsd, "PwColorMapIndex").getIntValue();
                }
            } else if (syncMode == 17) {
                value = beamFormerParameters.getParameter(nsd, "SNeedleColorMapIndex").getIntValue();
            } else {
                value = beamFormerParameters.getParameter(nsd, "BColorMapIndex").getIntValue();
            }
        }
        LogUtils.d(TAG, "get2DMapIndexFromNSD: " + value);
        return value;
    }

    /**
     * The mode tests run in this order and the first match wins, so a mode that passes an earlier
     * and a later test takes the earlier branch. parameterName must match the key the NSD readers
     * look up.
     */
    public void setIndexChroma(int v) {
        String parameterName = "";
        if (currentUltrasonicMode().isModeBM()) {
            deviceManager.setColorMapIndexM(v);
            parameterName = "MColorMapIndex";
        } else if (currentUltrasonicMode().isModeBCD() || currentUltrasonicMode().isModeBD()) {
            deviceManager.setColorMapIndexD(v);
            parameterName = "PwColorMapIndex";
        } else if (currentUltrasonicMode().isModeBCCWD() || currentUltrasonicMode().isModeBCWD()) {
            deviceManager.setColorMapIndexCWD(v);
            parameterName = "CwdColorMapIndex";
        } else if (currentUltrasonicMode().haveModeSNeedle()) {
            deviceManager.setColorMapIndexSNeedle(v);
            parameterName = "SNeedleColorMapIndex";
        } else {
            deviceManager.setColorMapIndexB(v);
            parameterName = "BColorMapIndex";
        }
        // While frozen, the new index is also written into the current SonoBuffer under
        // parameterName. In multi-unit display the color map of the shown unit is then updated as
        // well.
        if (isFreezed) {
            ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().updateChromaOr2DMapParameter(parameterName, v);
            if (homeMultiBShowControl.showUnitRT) {
                deviceManager.getColorMapAssembly().updateColorMapIndex(homeMultiBShowControl.currentShowUnit);
            }
        }
        refreshGrayBarColorBar();
    }

    /**
     * Same ordering rule as setIndexChroma, but with no SNeedle branch. In plain B mode the THI
     * test uses the shown unit.
     */
    public void setIndex2DMap(int v) {
        String parameterName = "";
        if (currentUltrasonicMode().isModeBM()) {
            deviceManager.setGrayCurveIndexM(v);
            parameterName = "MGrayCurveIndex";
        } else if (currentUltrasonicMode().isModeBCD() || currentUltrasonicMode().isModeBD()) {
            deviceManager.setGrayCurveIndexD(v);
            parameterName = "PwGrayCurveIndex";
        } else if (currentUltrasonicMode().isModeBCCWD() || currentUltrasonicMode().isModeBCWD()) {
            deviceManager.setGrayCurveIndexCWD(v);
            parameterName = "CwdGrayCurveIndex";
        } else {
            if (deviceManager.isModeTHI(homeMultiBShowControl.currentShowUnit)) {//THI
                deviceManager.setGrayCurveIndexBTHI(v);
                parameterName = "BTHIGrayCurveIndex";
            } else {
                deviceManager.setGrayCurveIndexB(v);
                parameterName = "BGrayCurveIndex";
            }
        }
        if (isFreezed) {
            ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().updateChromaOr2DMapParameter(parameterName, v);
            if (homeMultiBShowControl.showUnitRT) {
                deviceManager.getColorMapAssembly().updateColorMapIndex(homeMultiBShowControl.currentShowUnit);
            }
        }
        refreshGrayBarColorBar();
    }

    /**
     * Needs a biopsy asset for the current probe and a steering value of 0.
     */
    private boolean checkShowBiopsyButton() {
        return FunctionControlManager.getInstance().isUIFunction_Biospy_Enabled()
                && !isFreezed
                && currentUltrasonicMode().isOnlyModeB()
                && CommonSettings.getBiopsyIcon_Display_OnOff()
                && null != StorageManager.getInstance().getAssetsBiopsy(DeviceManager.getInstance().getProbeID())
                && currentPUBSteeringScan().showValue() == 0
                && !currentUltraShowControl().showSonoCpiView
                && !currentUltraShowControl().showSonoMSKView
                && !homeMultiBShowControl.showUnitRT;
    }

    private boolean checkShowCenterLineButton() {
        return !isFreezed
                && deviceManager.isProbeConnected()
                && CommonSettings.getCenterLineIcon_Display_OnOff();
    }

    /**
     * The exam for the shown unit must be exactly "Lung", and the depth scale exactly 1.0f.
     */
    private boolean checkShowBlinesButton() {
        String exam = deviceManager.getCurLoadProbeExamModeForType(homeMultiBShowControl.currentShowUnit);
        return FunctionControlManager.getInstance().isUIFunction_Lung_Enabled()
                && CommonSettings.getLungAnalysisIconDisplayOn()
                && currentUltrasonicMode().isOnlyModeB()
                && !homeMultiBShowControl.showUnitRT
                && "Lung".equals(exam)
                && currentHomeDeep().scale == 1.0f
                && !deviceManager.getTrapezoidMode()
                && autoplayTimer == null;//自动播放时，不能操作
    }

    private boolean checkShowPWUpDownFlipButton() {
        return !isFreezed
                && (currentUltrasonicMode().haveModeD()
                || currentUltrasonicMode().haveModeCWD())
                && CommonSettings.getPWModeInvertIconDisplayOn();
    }

    private boolean checkShowColorInvertButton() {
        return !isFreezed
                && currentUltrasonicMode().haveModeC()
                && !deviceManager.getPDMode(homeMultiBShowControl.currentShowUnit)
                && CommonSettings.getColorInvertIconDisplayOn();
    }

    private boolean checkShowBLeftRightFlipButton() {
        return !isFreezed
                && !currentUltrasonicMode().haveModeD()
                && !currentUltrasonicMode().haveModeCWD()
                && CommonSettings.getLeftRightFlipIconDisplayOn()
                && !currentUltraShowControl().showSonoCpiView
                && !currentUltraShowControl().showSonoMSKView;
    }

    private boolean checkShowBUpDownInvertButton() {
        return !isFreezed
                && !currentUltrasonicMode().haveModeD()
                && !currentUltrasonicMode().haveModeCWD()
                && CommonSettings.getUpDownFlipIconDisplayOn()
                && !currentUltraShowControl().showSonoCpiView
                && !currentUltraShowControl().showSonoMSKView;
    }

    private boolean checkShowTwinCameraButton() {
        return !isFreezed
                && !homeMultiBShowControl.showUnitRT
                && FunctionControlManager.getInstance().isUIFunction_SonoCam_Enabled()
                && !NeteaseRemoteConnectManager.getInstance().isVideoServiceAlive();
    }

    /**
     * The feature gate passes if SuperNeedle is enabled, or if SonoEye, biopsy and human mode all
     * hold. The preset must not be exactly "Phantom".
     */
    private boolean checkShowSupperNeedleButton() {
        boolean need = FunctionControlManager.getInstance().isUIFunction_SupperNeedle_Enabled()
                || (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()
                && FunctionControlManager.getInstance().isUIFunction_Biospy_Enabled()
                && HumanVetManager.getInstance().isCurrentHumanMode());
        return need && CommonSettings.getSuperNeedleIconDisplayOn()
                && deviceManager.getCompound()
                && deviceManager.getCurProbeType() == Constants.ProbeType.Linear
                && deviceManager.isProbeConnected()
                && !getPresetNameOrigin().contentEquals("Phantom")
                && !isFreezed
                && currentUltrasonicMode().isOnlyModeB()
                && !homeMultiBShowControl.showUnitRT
                && !homeShowControl.showDoingArteryVein
                && !currentUltraShowControl().showSonoCpiView
                && !currentUltraShowControl().showSonoMSKView
                && !currentUltraShowControl().showRTIMT;
    }

    /**
     * The preset only has to contain "MSK", while SonoCpi needs an exact "Carotid".
     */
    private boolean checkShowSonoMSKButton() {
        return getPresetNameOrigin().contains("MSK")
                && FunctionControlManager.getInstance().isUIFunction_SonoMSK_Enabled()
                && currentUltrasonicMode().isOnlyModeB()
                && !homeMultiBShowControl.showUnitRT
                && currentPUBSteeringScan().showValue() == 0
                && !deviceManager.getTrapezoidMode()
                && currentHomeDeep().scale == 1.0f
                && !currentUltraShowControl().showSuperNeedle
                && !currentUltraShowControl().showSNeedleView
                && !currentUltraShowControl().showBiopsyView;
    }

    private boolean checkShowSonoCpiButton() {
        return deviceManager.getCurProbeType() == Constants.ProbeType.Linear
                && getPresetNameOrigin().contentEquals("Carotid")
                && FunctionControlManager.getInstance().isUIFunction_SonoCPI_Enabled()
                && currentUltrasonicMode().isOnlyModeB()
                && !homeMultiBShowControl.showUnitRT
                && currentPUBSteeringScan().showValue() == 0
                && !deviceManager.getTrapezoidMode()
                && currentHomeDeep().scale == 1.0f
                && !currentUltraShowControl().showSuperNeedle
                && !currentUltraShowControl().showRTIMT
                && !currentUltraShowControl().showBiopsyView
                && !homeShowControl.showDoingArteryVein;
    }

    /**
     * next is captured before start or stop. showDoingArteryVein is updated only afterwards, so
     * startArteryVeinAnalysis runs while it is still false. The checks below that read it
     * (SuperNeedle, SonoCpi) then see the new value.
     */
    public void onClickAVButtonCommand() {
        boolean cur = homeShowControl.showDoingArteryVein;
        boolean next = !cur;
        if (cur) {
            stopArteryVeinAnalysis();
            clearSonoAVView();
        } else {
            // The view flag is posted only when it changes.
            if (!currentUltraShowControl().showArteryVein) {
                currentUltraShowControl().showArteryVein = true;
                postUltraParaUnits();
            }
            startArteryVeinAnalysis();
        }

        homeShowControl.showDoingArteryVein = next;
        homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
        homeShowControl.showButton2B = checkShowButton2B();
        homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
        homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
        homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
        homeShowControl.showSNeedleButton = checkShowSNeedleButton();
        homeShowControl.showBiopsyButton = checkShowBiopsyButton();
        homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
        mHShowControl.postValue(homeShowControl);
    }

    /**
     * Stop and clear always run, but the UI is posted only if a flag actually changes. This also
     * hides the AV button, which onClickAVButtonCommand never does.
     */
    public void onCloseSonoAV() {
        stopArteryVeinAnalysis();
        clearSonoAVView();
        if (currentUltraShowControl().showArteryVein) {
            currentUltraShowControl().showArteryVein = false;
            postUltraParaUnits();
        }
        if (homeShowControl.showDoingArteryVein || homeShowControl.showAVButton) {
            homeShowControl.showDoingArteryVein = false;
            homeShowControl.showAVButton = false;

            mHShowControl.postValue(homeShowControl);
        }
    }

    /**
     * Writes the status only when B-lines are running.
     */
    private void hideBLinesView() {
        if (deviceManager.getBLineRunningStatus()) {
            deviceManager.setBLineRunningStatus(false);
        }
    }


    /**
     * Runs the whole screen setup in one pass. It calls setValue directly, so it must run on the
     * main thread.
     */
    private void setups() {
        storageManager = StorageManager.getInstance();
        doctorManager = DoctorManager.getInstance();
        deviceManager = DeviceManager.getInstance();


        //image board将数据从单例转过来
        if (LoadUtils.homeMultiBShowControl != null) {
            // Hand-over from LoadUtils: each static value is copied into a new local object, then
            // the static is set to null. That way a later setup cannot pick up the same hand-over
            // again.
            homeMultiBShowControl = new HomeMultiBShowControl();
            homeMultiBShowControl.set(LoadUtils.homeMultiBShowControl);
            LoadUtils.homeMultiBShowControl = null;
            mHomeMultiBShowControl.postValue(homeMultiBShowControl);
        }
        if (LoadUtils.homeUltraParaUnitLT != null) {
            homeUltraParaUnitLT = new HomeUltraParaUnit();
            homeUltraParaUnitLT.set(LoadUtils.homeUltraParaUnitLT);
            LoadUtils.homeUltraParaUnitLT = null;
        }
        if (LoadUtils.homeUltraParaUnitRT != null) {
            homeUltraParaUnitRT = new HomeUltraParaUnit();
            homeUltraParaUnitRT.set(LoadUtils.homeUltraParaUnitRT);
            LoadUtils.homeUltraParaUnitRT = null;
            // The free-load flag is taken over only together with the right-hand unit. Without a
            // right-hand unit it keeps its current value.
            mInFreeLoadMode = LoadUtils.mInFreeLoadMode;
        }


        String presetName = deviceManager.currentProbePresetName().getValue();
        if (presetName == null) presetName = "";
        String probeName = deviceManager.getCurProbeShowName();
        if (probeName == null) probeName = "";

        isFreezed = deviceManager.currentProbeIsFreezed().getValue();
        this.currentPresetName = presetName;
        mPresetName.postValue(presetName);
        this.currentProbeName = probeName;

        //HomeProbeInfo
        homeProbeInfo.probe_name = deviceManager.getProbeName();

        handleProbeShowName(probeName);

        mProbe.postValue(deviceManager.currentHomeProbe().getValue());

        currentPUDeep().set(deviceManager.currentPUDeep().getValue());

        //patient info
        multiBExtraInfoLeft.setupPatientAbout(presetName);
        // Both units start with the same patient data. The right side is copied from the left, so
        // the left must be filled first.
        multiBExtraInfoRight.set(multiBExtraInfoLeft);
        // Unlike the posts around it, this is a synchronous setValue, so observers see the patient
        // ID at once.
        mPatientID.setValue(currentMultiBExtraInfo().getPatientId());
        mLaborRoundNumber.postValue(currentMultiBExtraInfo().getLaborRoundIndex());

        //PUGain
        currentPUGain().set(deviceManager.currentProbeGain().getValue());
        onGainChanged();

        //PUDynamic
        currentPUDynamic().set(deviceManager.currentDynamic().getValue());
        //homeParameterB
        currentHomeParameterB().frame_average = deviceManager.getFrameAverage();

        //super needle
        setCurrentSuperNeedleGain(deviceManager.currentSupperNeedleGain().getValue());
        currentPUSupperNeedleAngle().set(deviceManager.currentSupperNeedleAngle().getValue());
        currentUltraShowControl().showSuperNeedle = deviceManager.getNeedleMode();

        currentPUFrequence().set(deviceManager.currentPUFrequnce().getValue());
       onFrequenceChanged();

        setCurrentAcousticPower(deviceManager.getAcousticPower());

        setCurrentPixelRatio(deviceManager.getPixelRatio());

        setCurrentWallFilter(deviceManager.getWallFilterDop());

        currentPUPRFValueColor().set(deviceManager.currentPRFValueColor().getValue());
        currentPUPRFValuePW().set(deviceManager.currentPRFValuePW().getValue());
        currentPUPRFValueSNeedle().set(deviceManager.currentPRFValueSNeedle().getValue());

        currentPUTgc().set(deviceManager.currentProbeTGC().getValue());




        mEnableSaveCinema.postValue(false);
        mEnableSaveImage.postValue(false);

        mMResultsMoveMode.postValue(false);

        //HomeZoomIndicator
        mHomeZoomIndicator.postValue(homeZoomIndicator);

        mIsShowLMPNotice.postValue(false);
        Boolean isHipReverse = SPUtil.getBoolean("kSP_KEY_HIP_REVERSE", false);
        mIsHipReverse.postValue(isHipReverse);

        //homeShowControl
        homeShowControl.showPlayback = deviceManager.currentProbeIsFreezed().getValue();
        homeShowControl.showUltraGestureView = false;

        Boolean showDebug=storageManager.showDebugMessage().getValue();
        homeShowControl.showDebugMessage = showDebug;
        homeShowControl.showLaborRoundButton = checkShowLaborRoundButton();
        mDebugMessage.postValue(deviceManager.debugMessage().getValue());

        remote_control_mode=storageManager.remoteControlMode().getValue();
        deviceManager.switchRemoteControl(remote_control_mode);

        checkingImageIdler = storageManager.checkingImageIdler().getValue();
        secondsImageIdlerAutoFreeze = storageManager.secondsForCheckImageIdler().getValue();
        // When idle checking is off, 0 is sent instead of the stored seconds. The stored seconds
        // stay in storage and are not applied.
        if (checkingImageIdler) {
            deviceManager.changeImageIdlerSeconds(secondsImageIdlerAutoFreeze);
        } else {
            deviceManager.changeImageIdlerSeconds(0);
        }

        // Depth, and colour invert below, are read for the unit currently shown.
        currentHomeDeep().current_deep = deviceManager.getDepthShowCM(homeMultiBShowControl.currentShowUnit);

        changeFocusFromCM_ToPercent(deviceManager.currentProbeFocus().getValue());


        currentPUROIDegree().sorted_degrees_supported = deviceManager.currentSupportedROIDegrees().getValue();
        currentPUROIDegree().current_ROI_degree_index = deviceManager.currentROIDegreeIndex().getValue();
        onROIDegreeChange();

        currentPUSampleVolume().supported_sample_volumes = deviceManager.getSupportedSampleVolumes();
        currentPUSampleVolume().current_sample_volume_index = deviceManager.getCurrentSampleVolumeValueIndex() ;
        onSampleVolumeChange();

        //d velocity
        currentPUDVelocity().current_d_velocity_index = deviceManager.getDVelocityIndex();
        currentPUDVelocity().supported_d_velocities = deviceManager.getCurrentDVelocitys();
        onDVelocityChange();
        //m velocity
        currentPUMVelocity().current_m_velocity_index = deviceManager.getMVelocity();
        currentPUMVelocity().supported_m_velocity_list = deviceManager.getMVelocityList();
        onMVelocityChanged();


        // The buffer info is replaced by the device's current object before the playback info is
        // fetched.
        homeBufferInfo = deviceManager.currentBufferInfo().getValue();
        fetchPlaybackInfo(-1);

        deviceManager.setBufferIndex((float) 1);
        mFullscreen.postValue(false);

        setCurrentBUpDownInvertMode(deviceManager.getIsBUpDownInvertMode());
        setCurrentBLeftRightFlipMode(deviceManager.getIsBLeftRighFlipMode());
        setCurrentColorInvertState(deviceManager.getIsColorInvertState(homeMultiBShowControl.currentShowUnit));
        setCurrentPWUpDownInvertMode(deviceManager.getIsPWUpDownFlipMode());

        // FHI mode is cleared on the left unit before onModeChanged, so the mode update starts
        // from FHI off.
        homeUltraParaUnitLT.isFHIMode = false;
        onModeChanged(deviceManager.currentScanMode().getValue());

        // Presets can be saved only while live. Real-time image and cine saving are enabled only
        // when the image mode equals 1.
        mEnableSavePreset.postValue(!deviceManager.currentProbeIsFreezed().getValue());
        mEnableSaveRTImage.postValue(1==deviceManager.currentImageMode().getValue().intValue());
        mEnableSaveRTCinema.postValue(1==deviceManager.currentImageMode().getValue().intValue());
        // Temp-save restore runs once: the flag is cleared first. Measures, marks and sono
        // measures all load from the same temp path. The directory is deleted only after all three
        // have read it.
        if (LoadUtils.home_activity_destroy_need_load) {
            LoadUtils.home_activity_destroy_need_load = false;

            ViewModel_Measurement().deserializeFromFile(storageManager.getFilePathTempSaveLoad());
            // The measure views are switched on only when at least one measure result was
            // restored.
            if (ViewModel_Measurement().getMeasureResultItems().size()>0) {
                postMeasures();
                homeShowControl.showMeasureResultsView = true;
                homeShowControl.showUltraGestureView = false;
                homeUltraParaUnitLT.ultraShowControl.showMeasureView = true;
                homeUltraParaUnitRT.ultraShowControl.showMeasureView = true;
            }

            MarksCollection marksCollection = ViewModel_Mark().loadFromFile(storageManager.getFilePathTempSaveLoad());
            // replace is called even when loadFromFile returned null. The arrow, comment and body
            // load commands are sent only for a non-null collection.
            ViewModel_Mark().replace(marksCollection);
            if (marksCollection != null) {
                arrowCmd(ArrowOperation.loadOperation());

                commentCmd(CommentOperation.loadOperation());

                bodyCmd(BodyOperation.loadOperation());

                homeShowControl.showUltraGestureView = false;
            }

            recoverTempSaveSonoMeasure();
            storageManager.deleteFilesInDir(new File(storageManager.getFilePathTempSaveLoad()));
        }
        // Posted after every field above is set, so observers get one full state.
        postUltraParaUnits();
        refreshCommand();
        onModifyMeasurePackages();

        // This view model becomes the alarm callback before the alarm manager restarts. It is also
        // the feedback listener for SonoCpi and SonoMSK.
        DeviceAlarmManager.getInstance().setCallBack(this);
        DeviceAlarmManager.getInstance().restart();

        SonoCpi.getInstance().setFeedbackListener(this);
        SonoMSK.getInstance().setFeedbackListener(this);

        initTransducerTests();
    }

    /**
     * Posts null and resets parameterOB when the LMP is missing, unset or fails CheckLmp against
     * the patient date. Observers must handle a null value. Otherwise EDD and GA (week and day)
     * come from the LMP and the patient date.
     */
    public void fetchOBParamterInfo() {
        PUPatient patient = PatientManager.getInstance().getPatient(currentMultiBExtraInfo().getPatientId());
        Date lmpDate = patient.lmp;
        if (lmpDate==null || BirthUtil.isBirthNotSet(lmpDate) || !BirthUtil.CheckLmp(lmpDate, patient.date) ) {
            parameterOB = new HomeParameterOB();
            mParamterOB.postValue(null);
            return;
        }
        parameterOB = new HomeParameterOB();
        parameterOB.lmp = lmpDate;
        parameterOB.edd = BirthUtil.Edd(lmpDate);
        BirthUtil.GaWeekDay d = BirthUtil.Ga(lmpDate, patient.date);
        parameterOB.gaWeek = d.week;
        parameterOB.gaDay = d.day;
        mParamterOB.postValue(parameterOB);
    }

    /**
     * Only stores the rectangle. Nothing is posted, so observers are not told.
     */
    public void modifyPrivacyRectOB(int left,int top,int right,int bottom) {
        privacyRectOB.ob_left=left;
        privacyRectOB.ob_top=top;
        privacyRectOB.ob_right=right;
        privacyRectOB.ob_bottom=bottom;
    }

    /**
     * A looser version of checkShowAVButton. It checks only probe type 1, the exact "Carotid"
     * preset, B-only mode and no right-hand unit.
     */
    private boolean checkShowAVView() {
        return  (deviceManager.getCurProbeType() == Constants.ProbeType.Linear &&
                getPresetNameOrigin().contentEquals("Carotid") &&
                this.currentUltrasonicMode().isOnlyModeB() && !this.homeMultiBShowControl.showUnitRT
        );
    }

    /**
     * Every term must hold: live imaging, feature and setting on, Carotid on probe type 1, B-only,
     * single unit, no trapezoid, zoom scale exactly 1.0, no super needle, RT-IMT or SonoCpi view,
     * and steering 0.
     */
    private boolean checkShowAVButton() {
        return !isFreezed
                && FunctionControlManager.getInstance().isUIFunction_SonoAV_Enabled()
                && CommonSettings.getBModeAvButtonDisplayOn()
                && deviceManager.getCurProbeType() == Constants.ProbeType.Linear
                && getPresetNameOrigin().contentEquals("Carotid")
                && currentUltrasonicMode().isOnlyModeB()
                && !homeMultiBShowControl.showUnitRT
                && !deviceManager.getTrapezoidMode()
                && currentHomeDeep().scale == 1.0f
                && !currentUltraShowControl().showSuperNeedle
                && !currentUltraShowControl().showRTIMT
                && !currentUltraShowControl().showSonoCpiView
                && currentPUBSteeringScan().showValue() == 0
                ;
    }

    /**
     * Hidden while frozen and while raw cine or image data is loading, even in a D or CWD prepare
     * mode.
     */
    private boolean getShowPWAdjustAngleView() {
        return !isFreezed
                && (currentUltrasonicMode().haveModeDPrepare() || currentUltrasonicMode().haveModeCWDPrepare())
                && !playback.is_raw_cinema_data_loading && !playback.is_raw_image_data_loading;
    }

    //预设判断前缀 业务逻辑
    private boolean isProbeAndPresetAutoBladder()
    {
        String presetName = getPresetNameOrigin();

        // Outside human mode, any preset whose name contains "Abdomen" counts. In human mode, each
        // probe needs one exact, case-sensitive preset name. Any other probe never qualifies.
        if (!HumanVetManager.getInstance().isCurrentHumanMode())
        {
            return presetName.contains("Abdomen");
        }

        String probeName = deviceManager.getCurProbeName(homeMultiBShowControl.currentShowUnit);
        if (probeName.contentEquals("P3")){
            return presetName.contentEquals("ABD");
        }
        else if (probeName.contentEquals("P5")){
            return presetName.contentEquals("Bladder");
        }
        else if (probeName.contentEquals("P6")){
            return presetName.contentEquals("PEDABD")
                    || presetName.contentEquals("PEDABDifficult");
        }
        return false;
    }

    /**
     * Shown only for the three cardiac presets, in B-only mode with a single unit, zoom scale 1.0
     * and no raw image loading.
     */
    private boolean checkShowAutoEFButton()
    {
        String presetName = getPresetNameOrigin();
        return currentUltrasonicMode().isOnlyModeB() && !homeMultiBShowControl.showUnitRT
                && !playback.is_raw_image_data_loading
                && FunctionControlManager.getInstance().isUIFunction_AutoEF_Enabled()
                && CommonSettings.getAutoEFIconDisplayOn()
                && currentHomeDeep().scale == 1.0f
                &&
                (
                        presetName.contentEquals("Cardiac") || presetName.contentEquals("Cardiac_Middle")
                                || presetName.contentEquals("CardiacDifficult")
                );
    }

    private boolean checkShowAutoBloodMeasureButton()
    {
        boolean showButton = FunctionControlManager.getInstance().isUIFunction_AutoBlood_Enabled() && HumanVetManager.getInstance().isCurrentHumanMode();
        showButton = showButton && deviceManager.getCurProbeType() == Constants.ProbeType.Linear;
        // The probe value is checked for null before have_battery is read.
        showButton = showButton && deviceManager.isProbeConnected() && mProbe.getValue() != null && mProbe.getValue().have_battery;
        showButton = showButton && deviceManager.isPresetForSonoVF();
        showButton = showButton && !isFreezed;
        showButton = showButton && (currentUltrasonicMode().haveModeD() || currentUltrasonicMode().haveModeCWD());

        return showButton;
    }

    /**
     * Unlike most buttons here, this one needs the image frozen and a probe type other than 1. It
     * also needs at least one playback frame.
     */
    private boolean checkShowAutoBladderButton() {
        boolean showButton = isFreezed;
        showButton = showButton && currentUltrasonicMode().isOnlyModeB() && deviceManager.getCurProbeType() != Constants.ProbeType.Linear;
        // Raw image loading hides it only when the right-hand unit is not shown.
        showButton = showButton && (!playback.is_raw_image_data_loading || homeMultiBShowControl.showUnitRT);
        showButton = showButton && currentHomeDeep().scale == 1.0f;
        showButton = showButton && isProbeAndPresetAutoBladder();
        showButton = showButton && FunctionControlManager.getInstance().isUIFunction_AutoBladder_Enabled();
        showButton = showButton && playback.totalFrames > 0;
        return showButton;
    }

    private boolean checkShowAIOButton() {return FunctionControlManager.getInstance().isUIFunction_AIO_Enabled() && !currentUltrasonicMode().haveModeSNeedle();}

    /**
     * Prepares the UI on the calling thread, then loads the file on a new thread.
     */
    private void
    loadRawCinema(String path,boolean autoplay) {
        LogUtils.d(TAG, "loadRawCinema: ");

        // Loading a cine leaves free-load mode and empties the image buffer before anything else
        // is reset.
        this.mInFreeLoadMode = false;

        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(true);
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();
        this.stopAutoplay();
        playback.is_raw_image_data_loading = false;
        // The cine and image loading flags are set together, so only one raw load is marked
        // active.
        playback.is_raw_cinema_data_loading = true;
        // A live probe is frozen before loading. B-lines are stopped first, before the freeze.
        if (!isFreezed) {
            stopBlineWhenLoadNotFreeze();
            freezeCommand(true);
        }
        clearSonoMeasureCineDataCommand();
        arrowCmdWidthSet(new ArrowOperation(ArrowOperation.OP_Remove_All));
        commentCmdWidthSet(new CommentOperation(CommentOperation.OP_Remove_All));
        bodyCmdWidthSet(new BodyOperation(BodyOperation.OP_Remove_All));
        // LiveData keeps its last value. Setting these to null stops a new observer from replaying
        // an old arrow, body or comment command on the loaded cine.
        mArrowCommand.setValue(null);
        mBodyCommand.setValue(null);
        mCommentCommand.setValue(null);
        if (this.homeShowControl.showBLinesButton) {
            this.homeShowControl.showBLinesButton = false;
            this.homeShowControl.showBLinesWorking = false;
            mHShowControl.postValue(this.homeShowControl);
        }

        patientID_From_Path(path,"rawv");
        // Clears the B-lines path and operation so results from an earlier image are not shown on
        // this cine.
        this.loadRawImagePathBlines="";
        mBlinesOperation.postValue(null);
        if (this.currentUltraShowControl().showBLineseView)  {
            this.currentUltraShowControl().showBLineseView = false;
            postUltraParaUnits();
        }

        // Measures are cleared only for autoplay. A cine loaded without autoplay keeps the current
        // measures.
        if (autoplay) {
            onMeasureClearCommand(true);
        }

        hideAllItemButtons();
        new Thread(new autoRestRunnable(path, autoplay? RawLoadType.RAW_LOAD_TYPE_Cinema_Autoplay:RawLoadType.RAW_LOAD_TYPE_Cineme_NotAutoplay)).start();
    }

    /**
     * Same carotid rules as the AV button, plus a connected probe. Hidden while artery and vein
     * detection is running.
     */
    private boolean checkSHowRTIMTButton() {
        return deviceManager.isProbeConnected() && deviceManager.getCurProbeType() == Constants.ProbeType.Linear
                && getPresetNameOrigin().contentEquals("Carotid")
                && !isFreezed && currentUltrasonicMode().isOnlyModeB()
                && !homeMultiBShowControl.showUnitRT
                && FunctionControlManager.getInstance().isUIFunction_RTIMT_Enabled()
                && CommonSettings.getRTIMTIconDisplayOn()
                && currentPUBSteeringScan().showValue() == 0
                && !deviceManager.getTrapezoidMode()
                && currentHomeDeep().scale == 1.0f
                && !currentUltraShowControl().showSuperNeedle
                && !currentUltraShowControl().showSonoCpiView
                && !homeShowControl.showDoingArteryVein
                ;
    }

    /**
     * Image loading sets the image-loading flag; both cinema variants set the cinema-loading flag,
     * whatever their autoplay setting.
     */
    enum RawLoadType{
        RAW_LOAD_TYPE_Image,
        RAW_LOAD_TYPE_Cinema_Autoplay,
        RAW_LOAD_TYPE_Cineme_NotAutoplay
    }

    private boolean checkShow2DSteerSetButton(){
        return deviceManager.getCurProbeType() == Constants.ProbeType.Linear
                && FunctionControlManager.getInstance().isUIFunction2DSteer_Enabled()
                && !isFreezed
                && CommonSettings.get2DSteerSettingShowing()
                && !homeMultiBShowControl.showUnitRT
                && currentUltrasonicMode().isOnlyModeB()
                && !deviceManager.getTrapezoidMode()
                && !ControlStub.ControlStubInterface().getProbeParas().getProbePara().name().contentEquals("D7L50L")
                && !currentUltraShowControl().showBiopsyView
                && !currentUltraShowControl().showSuperNeedle
                && !currentUltraShowControl().showRTIMT
                && !currentUltraShowControl().showSonoCpiView
                && !currentUltraShowControl().showSonoMSKView
                && !homeShowControl.showDoingArteryVein;
    }

    private boolean checkShowProbeExtendLinkButton() {
        UserDefinePresetInfo activePreset = PresetManager.getInstance().getActivePreset();
        // No active preset counts the same as a preset that is not user-defined.
        boolean noCustomize = activePreset == null || !activePreset.isUserDefine();
        // only shown when the active preset is not a user-defined one
        return !isFreezed && !homeMultiBShowControl.showUnitRT
                && currentUltrasonicMode().isOnlyModeB()
                && deviceManager.isCurrentProbeSupportExtendLinkMode()
                && FunctionControlManager.getInstance()
                .isUIFunction_ConvexToPhasedArrayMode_Enabled()
                && CommonSettings.getDualProbeIconDisplayOn()
                && noCustomize;
    }

    private boolean checkShowLaborRoundButton(){
        return PresetManager.getInstance().getActivePreset()!=null &&
                PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum") &&
                DeviceManager.getInstance().isProbeConnected() &&
                DeviceManager.getInstance().getmProbeDeviceInfo().getmHWcode() == 10;
    }

    private boolean checkShowButtonSonoCalc() {
        return isFreezed && currentUltrasonicMode().isOnlyModeB() && !TextUtils.isEmpty(currentPresetName) &&
                !currentUltraShowControl().showRTIMT &&
                !currentUltraShowControl().showSonoCpiView &&
                !currentUltraShowControl().showSonoMSKView &&
                FunctionControlManager.getInstance().isUIFunction_SonoCalc_Enalbed();
    }

    private boolean checkShowButton2B() {
        // This function flag combined with probe type 1 hides the button in every state, frozen or
        // live.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() && Licence.getInstance().getProbeType() == 1)
            return false;
        if (isFreezed) {//冻结下
            if (TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(homeMultiBShowControl.currentShowUnit))) {
                // With no preset name the line-density test is skipped and treated as passed.
                boolean b = !TextUtils.isEmpty(currentPresetName) ? deviceManager.getLineDensity(homeMultiBShowControl.currentShowUnit) : true;
                return ((!isZoomGragMode() && currentUltrasonicMode().isOnlyModeB()) || currentUltrasonicMode().isModeBC())
                        && FunctionControlManager.getInstance().isUIFunction_2B_Enabled()
                        && CommonSettings.getDualModeIconDisplayOn()
                        && !currentUltraShowControl().showBLineseView
                        && !currentUltraShowControl().showAutoEFGroup && !currentUltraShowControl().showBiopsyView
                        && !currentUltraShowControl().showSuperNeedle
                        && !currentUltraShowControl().showRTIMT
                        && !currentUltraShowControl().showSonoCpiView
                        && !currentUltraShowControl().showSonoMSKView
                        && b;
            } else {
                // A frozen loaded file allows any mode except M, PW, colour PW, CW and needle
                // modes. Frozen data that was not loaded from a file only allows pure B, or B with
                // colour.
                return !isZoomGragMode() && !currentUltrasonicMode().isModeBM()
                        && !currentUltrasonicMode().isModeBD() && !currentUltrasonicMode().isModeBCD()
                        && !currentUltrasonicMode().haveModeCWD() && !currentUltrasonicMode().haveModeSNeedle()
                        && FunctionControlManager.getInstance().isUIFunction_2B_Enabled()
                        && CommonSettings.getDualModeIconDisplayOn()
                        && !currentUltraShowControl().showBLineseView
                        && !currentUltraShowControl().showAutoEFGroup && !currentUltraShowControl().showBiopsyView
                        && !currentUltraShowControl().showSuperNeedle && !currentUltraShowControl().showRTIMT
                        && !currentUltraShowControl().showSonoCpiView
                        && !currentUltraShowControl().showSonoMSKView
                        && deviceManager.getLineDensity(homeMultiBShowControl.currentShowUnit);
            }
        } else {//非冻结下
            return !isZoomGragMode()
                    && FunctionControlManager.getInstance().isUIFunction_2B_Enabled()
                    && CommonSettings.getDualModeIconDisplayOn()
                    && !currentUltraShowControl().showRTIMT
                    && !currentUltraShowControl().showSonoCpiView
                    && !currentUltraShowControl().showSonoMSKView
                    && !homeShowControl.showBLinesWorking
                    && !currentUltraShowControl().showAutoEFGroup
                    && !currentUltraShowControl().showBiopsyView
                    && !currentUltraShowControl().showSuperNeedle
                    && !homeShowControl.showDoingArteryVein
                    && (currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().isModeBC())
                    && deviceManager.getLineDensity()
                    && !homeShowControl.showSavingRTCinema;
        }
    }

    private boolean checkShow2DMapButton() {
        boolean show2DMapButton = false;
        // The D and M prepare states use the B-mode display setting.
        if (currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().isModeBDPrepare() || currentUltrasonicMode().isModeBMPrepare()) {
            show2DMapButton = CommonSettings.getBMode2DMapButtonDisplayOn();
        } else if (currentUltrasonicMode().isModeBD() || currentUltrasonicMode().isModeBCD()) {
            show2DMapButton = CommonSettings.getPWMode2DMapButtonDisplayOn();
        } else if (currentUltrasonicMode().isModeBM()) {
            show2DMapButton = CommonSettings.getMMode2DMapButtonDisplayOn();
        } else {
            // In any other mode the map shows unless a needle mode is active. The chroma button in
            // the same case always shows.
            show2DMapButton = !currentUltrasonicMode().haveModeSNeedle();
        }
        // Both the map and the chroma buttons are also gated by the gray-curve chroma conditions.
        return checkShowGrayCurveChromaButton() && show2DMapButton;
    }

    private boolean checkShowChromaButton() {
        boolean show = false;
        if (currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().isModeBDPrepare() || currentUltrasonicMode().isModeBMPrepare()) {
            show = CommonSettings.getBModeChromaButtonDisplayOn();
        } else if (currentUltrasonicMode().isModeBD() || currentUltrasonicMode().isModeBCD()) {
            show = CommonSettings.getPWModeChromaButtonDisplayOn();
        } else if (currentUltrasonicMode().isModeBM()) {
            show = CommonSettings.getMModeChromaButtonDisplayOn();
        } else {
            show = true;
        }
        return checkShowGrayCurveChromaButton() && show;
    }

    private boolean checkShowGrayCurveChromaButton() {
        return !TextUtils.isEmpty(currentPresetName) &&
                !currentUltrasonicMode().isModeBC() &&
                !currentUltrasonicMode().isModeBCDPrepare() &&
                !currentUltrasonicMode().isModeBCCWDPrepare() &&
                !currentUltraShowControl().showAutoEFGroup &&
                !isNoImageState()
                && deviceManager.getIsGrayCurveChromaMode(homeMultiBShowControl.currentShowUnit);
    }

    private boolean checkShowPersistenceButton() {
        return !TextUtils.isEmpty(currentPresetName) &&
                ((currentUltrasonicMode().isModeBC() && !isFreezed)
                        || currentUltrasonicMode().isOnlyModeB()) &&
                !isNoImageState()
                && CommonSettings.getBModePersistenceButtonDisplayOn()
                && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
    }

    private boolean checkShowDynamicRangeButton() {
        return !TextUtils.isEmpty(currentPresetName)
                && currentUltrasonicMode().isOnlyModeB()
                && DeviceManager.getInstance().isProbeConnected()
                && CommonSettings.getBModeDynamicRangeButtonDisplayOn()
                && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
    }

    private boolean checkShowCModePRFButton() {
        return !TextUtils.isEmpty(currentPresetName) &&
                DeviceManager.getInstance().isUsbProbeConnected() &&
                currentUltrasonicMode().isModeBC()
                && CommonSettings.getCModePRFButtonDisplayOn();
    }

    private boolean checkShowPWModePRFButton() {
        return !TextUtils.isEmpty(currentPresetName) &&
                (
                        currentUltrasonicMode().isModeBD()
                                ||
                                currentUltrasonicMode().isModeBCD()
                                ||
                                currentUltrasonicMode().haveModeCWD()
                )
                && CommonSettings.getPWModePRFButtonDisplayOn();
    }

    private boolean isNoImageState() {
        // Relies on fetchPlaybackInfo setting -1 when there are no frames and no loaded type.
        return isFreezed && playback.data_showing_type == -1;
    }

    private boolean checkShowLineDensityButton() {
        return !isFreezed &&
                !TextUtils.isEmpty(currentPresetName) &&
                currentUltrasonicMode().isOnlyModeB() &&
                !deviceManager.getTrapezoidMode() &&
                !homeMultiBShowControl.showUnitRT
                && CommonSettings.getBModeDensityButtonDisplayOn()
                && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
    }

    private boolean checkShowColorLineDensityButton() {
        return !isFreezed &&
                !TextUtils.isEmpty(currentPresetName) &&
                currentUltrasonicMode().isModeBC() &&
                !homeMultiBShowControl.showUnitRT
                && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye()
                && CommonSettings.getCModeDensityButtonDisplayOn();
    }

    private boolean checkShowSRAButton() {
        return !isFreezed &&
                !TextUtils.isEmpty(currentPresetName) &&
                currentUltrasonicMode().isOnlyModeB() &&
                !deviceManager.getCompound() &&
                deviceManager.getCurProbeType() != Constants.ProbeType.PhasedArray
                && CommonSettings.getBModeSRAButtonDisplayOn()
                && !FunctionControlManager.getInstance().isUIFunction_FDA_SonoEye()
                && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
    }

    private boolean checkShowCompoundButton() {
        return !isFreezed &&
                !TextUtils.isEmpty(currentPresetName) &&
                currentUltrasonicMode().isOnlyModeB() &&
                deviceManager.getCurProbeType() != Constants.ProbeType.PhasedArray
                && CommonSettings.getBModeCompoundButtonDisplayOn()
                && !deviceManager.getTrapezoidMode()
                && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
    }

    private boolean checkShowTrapezoidButton() {
        String presetName = getPresetNameOrigin();

        return
                !isFreezed &&
                        !TextUtils.isEmpty(currentPresetName) &&
                        currentUltrasonicMode().isOnlyModeB() &&
                        !deviceManager.getNeedleMode() &&
                        !presetName.contentEquals("Phantom") &&
                        !presetName.contentEquals("Lung")
                        && CommonSettings.getBModeTrapezoidButtonDisplayOn()
                        && currentPUBSteeringScan().showValue() == 0
                        && deviceManager.getCompound()
                        && deviceManager.getLineDensity(homeMultiBShowControl.currentShowUnit)
                        && FunctionControlManager.getInstance().isUIFunction_Trapezoid_Enabled()
                        && !currentUltraShowControl().showRTIMT
                        && !currentUltraShowControl().showSonoCpiView
                        && !currentUltraShowControl().showSonoMSKView
                        && currentHomeDeep().scale == 1
                        && depthSupportTrapezoidalCPDSteer()
                        && deviceManager.getCurProbeType() == Constants.ProbeType.Linear
                        && !homeShowControl.showDoingArteryVein;
    }

    private boolean checkShowTeachingButton() {
        return !TextUtils.isEmpty(currentPresetName) &&
                currentUltrasonicMode().isOnlyModeB() &&
                FunctionControlManager.getInstance().isUIFunction_SonoCoach_Enabled() &&
                !currentUltraShowControl().showSuperNeedle &&
                !currentUltraShowControl().showBiopsyView && !currentUltraShowControl().showAutoEFGroup &&
                !currentUltraShowControl().showRTIMT && !currentUltraShowControl().showSonoCpiView
                && CommonSettings.getBModeTeachingButtonDisplayOn()
                && Constants.teachingPresetMap.containsKey(getPresetNameOrigin())
                && !homeMultiBShowControl.showUnitRT;
    }

    /**
     * Passes the current unit's depth and the probe width, both in cm, to the device manager for
     * the decision.
     */
    private boolean depthSupportTrapezoidalCPDSteer() {
        float depth = deviceManager.getDepthShowCM(homeMultiBShowControl.currentShowUnit);
        float width = deviceManager.getCurrentProbeWidthCM();
        return deviceManager.depthSupportTrapezoidalCPDSteer(depth, width);
    }

    private boolean checkShowSNeedleButton() {
        // When this debug flag is set and the function is enabled, every other condition is
        // bypassed.
        if (ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug() &&
                FunctionControlManager.getInstance().isUIFunction_SonoNeedle_Enabled()) {
            return true;
        }
        return !isFreezed &&
                FunctionControlManager.getInstance().isUIFunction_SonoNeedle_Enabled() &&
                (currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().haveModeSNeedle())
                && CommonSettings.getBModeSNeedleButtonDisplayOn()
                && !deviceManager.isCurrentFPGA_WIFI()
                && !homeMultiBShowControl.showUnitRT
                // linear probes only when steering is off
                && !(deviceManager.isLinearProbe() && !(deviceManager.isLinearProbe() && currentPUBSteeringScan().showValue() == 0))
                && !getPresetNameOrigin().contentEquals("AV_Fistula")
                && !currentUltraShowControl().showRTIMT
                && !currentUltraShowControl().showSonoCpiView
                && !currentUltraShowControl().showSonoMSKView
                && !homeShowControl.showDoingArteryVein;
    }

    private boolean checkShowSNeedleSensitivityButton() {
        // Shown only while live and a needle mode is active.
        return !isFreezed &&
                currentUltrasonicMode().haveModeSNeedle();
    }

    private void fetchPlaybackInfo(int frameIndex) {
        // The marks always span the whole buffer: the start is 0 ms and the end is the total.
        playback.totalMilliseconds = homeBufferInfo.bufferMilliseconds;
        playback.endMarkMilliseconds = playback.totalMilliseconds;
        playback.startMarkMilliseconds = 0;

        playback.totalFrames = homeBufferInfo.bufferFrames;
        // With an empty buffer everything is zeroed before any division by totalMilliseconds
        // happens.
        if (playback.totalFrames == 0) {
            playback.endMarkFrame = 0;
            playback.currentMarkFrame = 0;
            playback.startMarkFrame = 0;
            playback.totalMilliseconds = 0;
            playback.currentMarkMilliseconds = 0;
        } else {
            // -1 means jump to the end. The ratio is 1, so for 100 frames currentMarkFrame = 99 *
            // 1 + 1 = 100, the same as endMarkFrame.
            if (frameIndex == -1) {
                playback.endMarkFrame = (int) (playback.totalFrames * ((float) playback.endMarkMilliseconds / playback.totalMilliseconds));
                playback.startMarkFrame = (int) (playback.totalFrames * ((float) playback.startMarkMilliseconds / playback.totalMilliseconds));
                playback.currentMarkMilliseconds = playback.endMarkMilliseconds;
                playback.currentMarkFrame = (int) ((playback.totalFrames - 1) * ((float) playback.currentMarkMilliseconds / playback.totalMilliseconds)) + 1;
            } else {
                playback.endMarkFrame = (int) (playback.totalFrames * ((float) playback.endMarkMilliseconds / playback.totalMilliseconds));
                playback.startMarkFrame = (int) (playback.totalFrames * ((float) playback.startMarkMilliseconds / playback.totalMilliseconds));
                // Past the end, the position is recomputed from the currentMarkMilliseconds left
                // by an earlier call, because this branch has not set it yet.
                if (frameIndex > playback.endMarkFrame)
                    playback.currentMarkFrame = (int) ((playback.totalFrames - 1) * ((float) playback.currentMarkMilliseconds / playback.totalMilliseconds)) + 1;
                else if (frameIndex < playback.startMarkFrame)
                    playback.currentMarkFrame = 0;
                else
                    playback.currentMarkFrame = frameIndex;
                // The time is derived from the frame and capped at the total. For example, frame
                // 50 of 100 in a 4000 ms buffer gives 2000 ms.
                playback.currentMarkMilliseconds = (int) (Math.min((playback.currentMarkFrame * 1.0f / playback.totalFrames), 1) * playback.totalMilliseconds);
            }
        }

        // In the real-time dual view the type comes from the current unit; otherwise it comes from
        // unit 0. A loaded file's type wins over the frame count.
        if (homeMultiBShowControl.showUnitRT) {
            if (LoadUtils.getCurrentLoadType(homeMultiBShowControl.currentShowUnit) != -1) {
                playback.data_showing_type = LoadUtils.getCurrentLoadType(homeMultiBShowControl.currentShowUnit);
            } else {
                // More than 3 frames counts as cinema (1), 1 to 3 frames as a single image (0),
                // and none as no image (-1). These match the values fetchPlaybackLoadingType uses.
                if (playback.totalFrames > 3) {
                    playback.data_showing_type = 1;
                } else if (playback.totalFrames > 0) {
                    playback.data_showing_type = 0;
                } else {
                    playback.data_showing_type = -1;
                }
            }
        } else {
            if (LoadUtils.getCurrentLoadType(0) != -1) {
                playback.data_showing_type = LoadUtils.getCurrentLoadType(0);
            } else {
                if (playback.totalFrames > 3) {
                    playback.data_showing_type = 1;
                } else if (playback.totalFrames > 0) {
                    playback.data_showing_type = 0;
                } else {
                    playback.data_showing_type = -1;
                }
            }
        }

        mPlayback.postValue(playback);
        // Must run after data_showing_type is set, because the button checks read it through
        // isNoImageState().
        updateSaveImageAndSaveCinemaButtonStatus();
    }

    private void fetchPlaybackLoadingType(RawLoadType rawLoadType) {
        // Both flags are cleared first, so exactly one of them ends up true.
        playback.is_raw_cinema_data_loading = false;
        playback.is_raw_image_data_loading = false;

        if (rawLoadType == RawLoadType.RAW_LOAD_TYPE_Image) {
            playback.is_raw_image_data_loading = true;
        } else {
            playback.is_raw_cinema_data_loading = true;
        }
        playback.data_showing_type = playback.is_raw_cinema_data_loading ? 1 : 0;
        mPlayback.postValue(playback);
        updateSaveImageAndSaveCinemaButtonStatus();
    }

    private void updateSaveImageAndSaveCinemaButtonStatus() {
        // LiveData.postValue hands the value to the main thread. If several posts arrive before
        // delivery, only the last one reaches observers.
        mEnableSaveCinema.postValue(checkSaveCinemaEnable());
        mEnableSaveImage.postValue(checkSaveImageEnable());

        //更新按钮状态
        homeShowControl.show2DMapButton = checkShow2DMapButton();
        homeShowControl.showChromaButton = checkShowChromaButton();
        homeShowControl.showPersistenceButton = checkShowPersistenceButton();
        homeShowControl.showAutoBladderButton = checkShowAutoBladderButton();
        mHShowControl.postValue(homeShowControl);
    }

    private boolean checkSaveImageEnable() {
        if (homeMultiBShowControl.showUnitRT) {
            // In real-time dual view both buffers, index 0 and index 1, must hold data. This
            // assumes the list has at least two entries.
            ArrayList<SonoBuffer> sonoBuffers = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().getSonoBuffers();
            if (sonoBuffers.get(0).getmImageBufferGroup().getBufferLen() <= 0 || sonoBuffers.get(1).getmImageBufferGroup().getBufferLen() <= 0) {
                return false;
            }
        } else {
            // A loaded file only needs a non-negative frame count, so zero frames is accepted.
            // Live data needs at least one frame.
            if (!TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(0))) {
                if (playback.totalFrames < 0) {
                    return false;
                }
            } else {
                if (playback.totalFrames <= 0) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 是否允许保存CINE
     *
     * @return
     */
    private boolean checkSaveCinemaEnable() {
        if (homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup) {
            //*** 自动膀胱显示时不允许
            return false;
        }

        // Twin display needs both buffers at index 0 and 1, each holding more than 4 frames.
        if (homeMultiBShowControl.showUnitRT) {
            ArrayList<SonoBuffer> sonoBuffers = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().getSonoBuffers();
            //两个缓冲区都需超过4帧
            return sonoBuffers.get(0).getmImageBufferGroup().getBufferLen() > 4 &&
                    sonoBuffers.get(1).getmImageBufferGroup().getBufferLen() > 4;
        } else {
            // With a file loaded, saving follows the loading flag instead of the frame count.
            if (!TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(0))) {
                //已加载文件时，取决于原始电影数据是否正在加载
                return playback.is_raw_cinema_data_loading;
            }

            //帧数需超过3帧
            return playback.totalFrames > 3;
        }
    }

    private void checkMultiBPatientInfoIsEmpty() {
        String newPatient = currentMultiBExtraInfo().getPatientId();
        String doctorIdOfPatient = currentMultiBExtraInfo().getDoctorIdOfPatient();

        // Patient falls back from extra info to the selected UUID, then to mPatientID. The doctor
        // falls back to the resolved patient's doctor, then to mPatientID's doctor.
        if (TextUtils.isEmpty(newPatient)) {
            //首选：当前选择的 患者id
            newPatient = HumanVetManager.getInstance().currentPatientUUID();
        }

        if (TextUtils.isEmpty(newPatient)) {
            //次选：常规模式下的当前患者id
            newPatient = mPatientID.getValue();
        }
        if (TextUtils.isEmpty(doctorIdOfPatient)) {
            doctorIdOfPatient = storageManager.getDoctorIDfor(newPatient);
        }

        if (TextUtils.isEmpty(doctorIdOfPatient)) {
            //还是doctor为空的话 用当前患者id对应的医生
            doctorIdOfPatient = storageManager.getDoctorIDfor(mPatientID.getValue());
        }

        // Both values are written back even when unchanged.
        currentMultiBExtraInfo().setPatient(newPatient);
        currentMultiBExtraInfo().setDoctorIdOfPatient(doctorIdOfPatient);
    }

    //************************************
    //动图播放 自动跟随
    private void startAutoplay() {
        // This clears any running timers first so the null check below passes. It also sets play
        // status to false, which is why true is set only afterwards.
        stopAutoplay();
        deviceManager.setVideoPlayStatus(true);
        if (autoplayTimer == null && autoplayTimerTask == null) {
            long bufferTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferTime();
            int bufferLen = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferLen();
            // Milliseconds per frame for the timer period, e.g. a bufferTime of 2000 over 100
            // frames gives 20. It falls back to 100 when either value is zero, so the division
            // never sees a zero length.
            videoFreq = (bufferTime == 0 || bufferLen == 0 ? 100 : (int) (bufferTime / bufferLen));
            autoplayTimer = new Timer();
            int cMode = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().systemScanMode();
            //是否支持声音播放
            boolean soundCanPlay = cMode == 10 || cMode == 11 || cMode == 9 ||
                    cMode == 14 || cMode == 15;
            // Sound plays only in the listed scan modes, and only if the M wave holds both sound
            // length and total time above zero.
            if (soundCanPlay) {
                //查看M波中 是否有声音数据
                int mSoundLength = DeviceManager.getInstance().getM_WaveProgram().getSoundLenth();
                int M_allTime = DeviceManager.getInstance().getM_WaveProgram().getAllTime();
                soundCanPlay = mSoundLength > 0 && M_allTime > 0;
            }
            //开启声音的播放
            DeviceManager.getInstance().getM_WaveProgram().startPlay();
            DeviceManager.getInstance().getM_WaveProgram().unitSoundBuffer();

            autoplayTimerTask = new AutoplayTimerTask(soundCanPlay);
            autoplayTimer.schedule(autoplayTimerTask, 0, this.videoFreq);

            mNeedPlayTwinVideoNow.postValue(new TwinVideoPlaySate(true, false));
        }
    }

    private void stopAutoplay() {
        deviceManager.setVideoPlayStatus(false);
        if (autoplayTimer != null) {
            autoplayTimer.cancel();
            autoplayTimer = null;
        }
        if (autoplayTimerTask != null) {
            autoplayTimerTask.cancel();
            autoplayTimerTask = null;
            // Measurements refresh only when a task was actually running.
            refreshSonoMeasure();
        }
        if (autoplayAudioTimer != null) {
            autoplayAudioTimer.cancel();
            autoplayAudioTimer = null;
        }
        if (autoplayAudioTimerTask != null) {
            autoplayAudioTimerTask.cancel();
            autoplayAudioTimerTask = null;
        }
        // The stopped state is posted even when nothing was playing.
        mNeedPlayTwinVideoNow.postValue(new TwinVideoPlaySate(false, false));

        //暂停的时候，停止声音的播放
        DeviceManager.getInstance().getM_WaveProgram().unitPos();
        //取消定格检测状态
        SonoCpi.getInstance().setInFreezeDetection(false);
        SonoMSK.getInstance().setInFreezeDetection(false);
    }

    /**
     * Applies one freeze (true) or unfreeze (false) request to all home UI state. It may be called
     * with the state it already has, so freezeStateChanged gates the steps that must run only on a
     * transition. All flag changes are made on shared objects, which are then posted. postValue
     * delivers on the main thread, and several posts before delivery collapse into the last one.
     */
    private void onFreeze(boolean isFreezed) {
        boolean showUltraParaShow = false;

        //1. 判断是否发生了冻结状态切换
        boolean freezeStateChanged = this.isFreezed != isFreezed;
        // freezeStateChanged on the line above must be computed before this assignment, or it
        // would always be false. The check methods called below read this field rather than the
        // LiveData, so the field has to hold the new state before any button visibility is
        // recomputed.
        this.isFreezed = isFreezed;
        mIsFreezed.postValue(this.isFreezed);

        if (this.isFreezed) {
            //1.1 停止实时存储
            stopRealTimeSaveCinema();
            stopRealTimeSaveImage();

            //1.2 停止自动多普勒
            stopAutoDoppler();

            //1.3 测量工作项刷新
            stopSonoMeasure(false);

            //1.4 冻结状态切换时停止b-lines
            if (deviceManager.getBLineRunningStatus() && freezeStateChanged) {
                deviceManager.setBLineRunningStatus(false);
            }

            //------------------------------------------
            //region Freeze状态相关的按钮刷新
            //------------------------------------------
            homeShowControl.showModeItemButtons = false;//影像模式
            homeShowControl.showFrequenceItemButtons = false;//频率,聚焦
            homeShowControl.showMarkItemButtons = false;//标记


            homeShowControl.showAVButton = false;//动静脉

            homeShowControl.showBiopsyButton = false;//穿刺
            homeShowControl.showCenterLineButton = false;
            homeShowControl.showSupperNeedleButton = false;//超级穿刺针
            homeShowControl.showAutoBloodMeasure = false;
            homeShowControl.showRTIMTButton = false;
            homeShowControl.showAutoDopplerButton = false;

            homeShowControl.showTwinCameraButton = checkShowTwinCameraButton();
            homeShowControl.showProbeExtendLinkButton = checkShowProbeExtendLinkButton();
            homeShowControl.showPWUpDownFlipButton = checkShowPWUpDownFlipButton();
            homeShowControl.showColorInvertButton = checkShowColorInvertButton();
            homeShowControl.showBLeftRightFlipButton = checkShowBLeftRightFlipButton();
            homeShowControl.showBUpDownInvertButton = checkShowBUpDownInvertButton();
            homeShowControl.showButton2B = checkShowButton2B();
            homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
            homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();

            homeShowControl.showCModePRFButton = checkShowCModePRFButton();
            homeShowControl.showPWModePRFButton = checkShowPWModePRFButton();
            homeShowControl.showDynamicRangeButton = checkShowDynamicRangeButton();
            homeShowControl.showPersistenceButton = checkShowPersistenceButton();
            homeShowControl.showLineDensityButton = checkShowLineDensityButton();
            homeShowControl.showColorLineDensityButton = checkShowColorLineDensityButton();
            homeShowControl.showSRAButton = checkShowSRAButton();
            homeShowControl.showCompoundButton = checkShowCompoundButton();
            homeShowControl.showAutoBladderButton = checkShowAutoBladderButton();
            homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
            homeShowControl.showSNeedleAlphaButton = checkShowSNeedleSensitivityButton();
            homeShowControl.showSNeedleSensitivityButton = checkShowSNeedleSensitivityButton();
            homeShowControl.showSNeedleButton = checkShowSNeedleButton();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showButtonSonoCalc = checkShowButtonSonoCalc();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            //------------------------------------------
            //endregion------
            //------------------------------------------

            //显示播放控制面板
            if (ControlStub.ControlStubInterface().getImageParameters().getIsNeedToResetForUI()) {
                // When the image parameters need a UI reset, the playback panel stays hidden and
                // no playback info is fetched.
                homeShowControl.showPlayback = false;
            } else {
                fetchPlaybackInfo(-1);
                homeShowControl.showPlayback = true;
            }

            //1.5 动脉静脉停止
            if (homeShowControl.showDoingArteryVein) {
                stopArteryVeinAnalysis();
                homeShowControl.showDoingArteryVein = false;
            }

            // Hiding the PW angle view sets showUltraParaShow, so the units are posted once after
            // the show-control post below.
            if (currentUltraShowControl().showPWAdjustAngleView) {
                showUltraParaShow = true;
                currentUltraShowControl().showPWAdjustAngleView = false;
            }

            if (vmAutoBladder != null && vmAutoBladder.isOnDoingAutoBladder()) {
                //进行中的Autobladder, 需要为Freeze单独显示出来
                homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup = true;
                homeUltraParaUnitRT.ultraShowControl.showAutoBladderGroup = true;

                postUltraParaUnits();

                refresh_AutoBladder();
            }

            // autoplayTimer is null when no autoplay is running. Pleural line thickness is taken
            // from the image only while B-lines is working on a still frame. Otherwise B-lines is
            // stopped and its button is hidden while the pause button is showing.
            if (homeShowControl.showBLinesWorking && autoplayTimer == null) {
                //B-lines 工作中且未自动播放时，从图像测量胸膜线厚度
                deviceManager.pleuralLineThicknessFromImage();

            } else {
                homeShowControl.showBLinesButton = !homeShowControl.showPauseButton && checkShowBlinesButton();
                homeShowControl.showBLinesWorking = false;
                homeShowControl.showUltraGestureView = checkShowUltraGestureView();

                // The B-lines view is hidden only on a real live-to-frozen transition. A repeated
                // freeze call with the same state keeps it.
                if (freezeStateChanged && currentUltraShowControl().showBLineseView) {
                    currentUltraShowControl().showBLineseView = false;
                    showUltraParaShow = true;
                }

            }

            // Posted after every flag above is set, so observers see one consistent HShowControl.
            mHShowControl.postValue(homeShowControl);
            if (showUltraParaShow) {
                postUltraParaUnits();
            }

            mBiopsyShowGearChoices.postValue(false);

            //AutoEF: 载入的原始数据尚未做过AutoEF时执行
            if (currentUltraShowControl().showAutoEFGroup) {
                // AutoEF runs automatically only on loaded raw image or cine data that has not
                // been through AutoEF yet.
                if ((playback.is_raw_image_data_loading || playback.is_raw_cinema_data_loading) && !ViewModel_AutoEF().isCurrentHaveBeenAutoEF()) {
                    onClickAutoEFCommand();
                }
            }

            // LoadUtils.PlaybackFrameIndex is a one-shot request and -1 means none. It is reset
            // right after use, so a later freeze does not jump to the same frame again.
            if (LoadUtils.PlaybackFrameIndex != -1) {
                playFrameIndex(LoadUtils.PlaybackFrameIndex);
                LoadUtils.PlaybackFrameIndex = -1;
            }
            if (homeMultiBShowControl.showUnitRT) {
                mHomeMultiBShowControl.postValue(homeMultiBShowControl);
            }

            //RTIMT: 跳到最大IMT帧
            if (currentUltraShowControl().showRTIMT) {
                // Runs 300 ms later on the main thread. A negative index means no IMT frame was
                // recorded, and then nothing is played.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    int lastRecordIndex = RTImt.getInstance().getMaxImtFrameIndex();
                    if (lastRecordIndex >= 0) {
                        playbackCommand(lastRecordIndex);
                    }
                }, 300L);
            }

            //AutoEF 保存按钮刷新
            if (currentUltraShowControl().showAutoEFGroup) {
                // Runs 100 ms later on the main thread, after the freeze posts above have been
                // queued.
                new Handler(Looper.getMainLooper()).postDelayed(this::changeSavesButtonForAutoEF, 100L);
            }

        } else {
            //-----------------------------
            //region Unfreeze状态刷新
            //-----------------------------

            //取消测量任务
            ViewModel_Measurement().onMeasureClearCommand(true, true);
            postMeasures();

            // showUnitRT is true when ImageMode is above 1. currentShowUnit 0 selects the left
            // unit and any other value the right one, as the branches below use it.
            homeMultiBShowControl.showUnitRT = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ImageMode").getIntValue() > 1;
            homeMultiBShowControl.currentShowUnit = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ImageViewIndex").getIntValue();
            homeMultiBShowControl.isInUsingUnitRT = homeMultiBShowControl.showUnitRT;
            homeMultiBShowControl.showUnitsLBRB = false;
            mHomeMultiBShowControl.postValue(homeMultiBShowControl);

            deviceManager.setBufferIndex(1.0f);

            //重置播放帧索引
            LoadUtils.PlaybackFrameIndex = -1;
            // Both the global frame request and the active unit's current frame go back to -1, so
            // live imaging starts with no playback position.
            LoadUtils.setCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit, -1);

            //退出播放动作
            if (homeShowControl.showPauseButton) {
                // Autoplay is stopped only if it was visibly running, which the pause button
                // tracks.
                homeShowControl.showPauseButton = false;
                stopAutoplay();
            }

            //存储按钮刷新
            mEnableSaveCinema.postValue(false);
            mEnableSaveImage.postValue(false);

            //Twin Multiview 数据清空
            mTwinMultiviewData.postValue(null);

            //测量相关的标记彻底删除
            clearAllSonoMeasureCommand();

            //清除cine的测量结果
            clearSonoMeasureCineDataCommand();

            //重置实时存图索引
            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().resetRealTimeImageSaveIndex();

            //-----------------------------------
            //region 界面布局参数重置
            //-----------------------------------
            homeShowControl.showMeasurePackagesView = false;//测量结果面板(测量项最初始)
            homeShowControl.showMeasureItemButtons = false;//测量项按钮布局(测量项按钮)
            homeShowControl.showModeItemButtons = false;//影像模式
            homeShowControl.showFrequenceItemButtons = false;//频率,聚焦
            homeShowControl.showMarkItemButtons = false;//标记
            homeShowControl.showBLinesWorking = false;
            homeShowControl.showMeasureResultsView = false;//测量结果显示
            homeShowControl.showUltraGestureView = false;//手势引导图片

            homeShowControl.showCenterLineButton = checkShowCenterLineButton();
            homeShowControl.showPWUpDownFlipButton = checkShowPWUpDownFlipButton();
            homeShowControl.showColorInvertButton = checkShowColorInvertButton();
            homeShowControl.showBLeftRightFlipButton = checkShowBLeftRightFlipButton();
            homeShowControl.showBUpDownInvertButton = checkShowBUpDownInvertButton();
            homeShowControl.showProbeExtendLinkButton = checkShowProbeExtendLinkButton();
            homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
            homeShowControl.showCModePRFButton = checkShowCModePRFButton();
            homeShowControl.showPWModePRFButton = checkShowPWModePRFButton();
            homeShowControl.showDynamicRangeButton = checkShowDynamicRangeButton();
            homeShowControl.showPersistenceButton = checkShowPersistenceButton();
            homeShowControl.showLineDensityButton = checkShowLineDensityButton();
            homeShowControl.showColorLineDensityButton = checkShowColorLineDensityButton();
            homeShowControl.showSRAButton = checkShowSRAButton();
            homeShowControl.showCompoundButton = checkShowCompoundButton();
            homeShowControl.showAutoBladderButton = checkShowAutoBladderButton();
            homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
            homeShowControl.showSNeedleAlphaButton = checkShowSNeedleSensitivityButton();
            homeShowControl.showSNeedleSensitivityButton = checkShowSNeedleSensitivityButton();
            homeShowControl.showSNeedleButton = checkShowSNeedleButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            homeShowControl.showTeachingButton = checkShowTeachingButton();
            homeShowControl.showPlayback = false;//冻结后才可播放

            mEnableSavePreset.postValue(true);
            //-----------------------------------
            //endregion
            //-----------------------------------

            //PW角度调整
            currentUltraShowControl().showPWAdjustAngleView = getShowPWAdjustAngleView();
            //b-lines
            currentUltraShowControl().showBLineseView = false;
            //AutoEF
            currentUltraShowControl().showAutoEFGroup = false;
            //RTIMT
            currentUltraShowControl().showRTIMT = false;
            currentParaUnit().trapezoidMode = deviceManager.getTrapezoidMode();//梯形扫描
            currentParaUnit().showIMTDirection = 1;//IMT方向
            currentParaUnit().showSonoMeasureDirection = 1;//自动测量方向

            //autobladder
            homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup = false;
            homeUltraParaUnitRT.ultraShowControl.showAutoBladderGroup = false;

            //Multi-B 附加信息刷新
            currentMultiBExtraInfo().updateWhileUnfreeze(currentPresetName);
            mLaborRoundNumber.postValue(currentMultiBExtraInfo().getLaborRoundIndex());

            //恢复冻结前保存的状态
            if (statusStorage != null) {
                // RTIMT is never carried back into live imaging. The flag is cleared in the stored
                // unit before it is applied to either side.
                statusStorage.mActiveHomeUltraParaUnit.ultraShowControl.showRTIMT = false;

                mMeasureResultLocation.postValue(statusStorage.measureResultLocation);

                //教学
                homeShowControl.showTeaching = statusStorage.showTeaching;

                // This is the first dual-B unfreeze outside free-load mode. The other unit's
                // SonoBuffer is checked, and the other unit gets a fresh HomeUltraParaUnit. The
                // active unit takes the stored object itself rather than a copy. The fields are
                // reassigned, so observers only see the new objects after postUltraParaUnits()
                // below.
                if (!mInFreeLoadMode && homeMultiBShowControl.showUnitRT) {
                    if (homeMultiBShowControl.currentShowUnit == 0) {
                        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().getSonoBuffers().get(1).checkUnfreezeFromPWBMInFreeMode();
                        // When the left unit (index 0) is active, buffer 1 and the right unit are
                        // the ones reset. The else branch mirrors this with buffer 0 and the left
                        // unit.
                        homeUltraParaUnitRT = new HomeUltraParaUnit();
                        homeUltraParaUnitLT = statusStorage.mActiveHomeUltraParaUnit;
                    } else {
                        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().getSonoBuffers().get(0).checkUnfreezeFromPWBMInFreeMode();
                        homeUltraParaUnitLT = new HomeUltraParaUnit();
                        homeUltraParaUnitRT = statusStorage.mActiveHomeUltraParaUnit;
                    }
                    // From here on, unfreezes with statusStorage take the else branch. That branch
                    // passes the stored unit to set() on the existing objects instead of replacing
                    // them.
                    mInFreeLoadMode = true;

                } else {
                    if (homeMultiBShowControl.currentShowUnit == 0) {
                        homeUltraParaUnitLT.set(statusStorage.mActiveHomeUltraParaUnit);
                    } else {
                        homeUltraParaUnitRT.set(statusStorage.mActiveHomeUltraParaUnit);
                    }
                }

                //双B 模式下隐藏不支持的功能
                if (homeMultiBShowControl.showUnitRT) {
                    // Applied after the restore, so stored flags cannot re-enable functions that
                    // dual-B does not support.
                    hideFunctionAgainst2BState(homeUltraParaUnitLT);
                    hideFunctionAgainst2BState(homeUltraParaUnitRT);
                }

                postUltraParaUnits();

                //避免statusStorage多次起作用
                statusStorage = null;

                //换能器测试
                if (homeShowControl.showTransducerTests) {
                    // The wafer range is read again after the restore, so the tests show the
                    // probe's current start and stop elements.
                    homeTransducerTests.unitStart = deviceManager.getWaferStartIndex() + 0;
                    homeTransducerTests.unitEnd = deviceManager.getWaferStopIndex() + 0;
                    mHomeTransducerTests.postValue(homeTransducerTests);
                }
            } else {
                // With no stored status, the measure result location falls back to the origin.
                mMeasureResultLocation.postValue(new PointF(0, 0));
            }

            //--------------------------------------------
            //region 界面控制参数刷新
            //--------------------------------------------
            homeShowControl.showButton2B = checkShowButton2B();
            // These are recomputed now that isFreezed is false, so checks that require live
            // imaging can pass.
            homeShowControl.showAutoEFButton = checkShowAutoEFButton();//AutoEF
            homeShowControl.showBLinesButton = checkShowBlinesButton();//b-lines

            homeShowControl.showBiopsyButton = checkShowBiopsyButton();//穿刺
            homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();//超级穿刺针
            homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
            homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();
            homeShowControl.showAutoBloodMeasure = checkShowAutoBloodMeasureButton();
            homeShowControl.show2DMapButton = checkShow2DMapButton();
            homeShowControl.showChromaButton = checkShowChromaButton();

            homeShowControl.showAutoDopplerButton = checkShowAutoDopplerButton();
            homeShowControl.showSNeedleButton = checkShowSNeedleButton();//超级穿刺针
            homeShowControl.showLaborRoundButton = checkShowLaborRoundButton();

            homeShowControl.showAVButton = checkShowAVButton();//动静脉
            homeShowControl.showButtonSonoCalc = checkShowButtonSonoCalc();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showTwinCameraButton = checkShowTwinCameraButton();
            mHShowControl.postValue(homeShowControl);
            //------------------------------------------
            //endregion
            //------------------------------------------

            //-----------------------------------
            //region DataBinding 刷新
            //-----------------------------------
            //隐藏测量视图
            homeUltraParaUnitLT.ultraShowControl.showMeasureView = false;
            // The measure view is hidden on both units, whichever one is active, and both are
            // posted directly.
            homeUltraParaUnitRT.ultraShowControl.showMeasureView = false;
            mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
            mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
            //-----------------------------------
            //endregion
            //-----------------------------------

            //-----------------------------------------
            //region Measure 重置
            //-----------------------------------------
            //Measure重置
            ViewModel_Measurement().onMeasureClearCommand(true, true);
            postMeasures();
            mMResultsMoveMode.postValue(false);
            //清除标记
            clearMark();
            //AutoEF 状态重置
            if (vmAutoEF != null) {
                // Reset only when the AutoEF view model already exists. It is not created just to
                // be reset.
                ViewModel_AutoEF().initAutoEFState();
                mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());
            }

            //b-lines相关重置
            if (!TextUtils.isEmpty(loadRawImagePathBlines)) {
                // The B-lines raw image path lasts only until the next unfreeze.
                loadRawImagePathBlines = "";
            }
            mBlinesOperation.postValue(new BlinesOperation(BlinesOperation.Clear));

            if (deviceManager.getBLineRunningStatus()) {
                deviceManager.setBLineRunningStatus(false);
            }

            //穿刺
            if (currentUltraShowControl().showBiopsyView) {
                BiopsyOperation operation = new BiopsyOperation();
                operation.what = BiopsyOperation.OP_Set;
                operation.obj = BiopsyStorageManager.getInstance().getBiopsyModel(getBiopsyModel(DeviceManager.getInstance().getProbeID()), DeviceManager.getInstance().getProbeID(), Constants.currentBiopsyGearValue);
                mBiopsyOperation.postValue(operation);
            }

            //-----------------------------------
            //region Autobladder自动膀胱
            //-----------------------------------
            if (vmAutoBladder != null) {
                vmAutoBladder.onUnfreeze();
                refresh_AutoBladder();

                // The AutoBladder group is hidden again after onUnfreeze and the refresh, then
                // posted.
                homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup = false;
                homeUltraParaUnitRT.ultraShowControl.showAutoBladderGroup = false;

                postUltraParaUnits();
            }
            //-----------------------------------
            //endregion
            //-----------------------------------

            //-----------------------------------
            //region 动静脉
            //-----------------------------------
            if (currentUltraShowControl().showArteryVein) {
                // A null value clears the artery-vein drawing from the frozen frame.
                mArteryVeinData.postValue(null);
            }

            resumeSonoMeasure();

            //-----------------------------------
            //endregion
            //-----------------------------------

            //-----------------------------------
            //endregion
            //-----------------------------------
        }
    }

    /**
     * Only the twin camera flag is recomputed, but the whole HShowControl object is posted.
     */
    public void refreshTwinCameraButton() {
        homeShowControl.showTwinCameraButton = checkShowTwinCameraButton();
        mHShowControl.postValue(homeShowControl);
    }

    /**
     * Shown only when the RTIMT debug setting is on, the image is frozen and RTIMT is shown on the
     * active unit. Call it after isFreezed has been updated.
     */
    private boolean checkShowRTIMTRemoveButton() {
        boolean isShowRemoveButton = CommonSettings.getRTIMTDebugRemovable();

        isShowRemoveButton = isShowRemoveButton && isFreezed && currentUltraShowControl().showRTIMT;

        return isShowRemoveButton;
    }

    // AutoDoppler 按钮是否显示
    private boolean checkShowAutoDopplerButton() {
        // equals is called on presetName, so getPresetNameOrigin() must not return null here.
        // Matching is exact and case-sensitive.
        String presetName = getPresetNameOrigin();
        // All of these must hold: the feature is enabled, imaging is live, the scan is not
        // trapezoid, the probe type is 1 and the preset is one of those listed. A color or Doppler
        // mode must also be present, with a single unit shown and steering at 0.
        boolean isShowHeartRate = FunctionControlManager.getInstance().isUIFunction_Intelligent_Doppler_Enabled()
                && !isFreezed && !deviceManager.getTrapezoidMode() && deviceManager.getCurProbeType() == Constants.ProbeType.Linear
                && (presetName.equals("Carotid")
                || presetName.equals("MSK")
                || presetName.equals("MSK1")
                || presetName.equals("UpperExtNerve")
                || presetName.equals("LEV")
                || presetName.equals("Deep_MSK"))
                && (currentUltrasonicMode().haveModeC() || currentUltrasonicMode().haveModeDPrepare() || currentUltrasonicMode().haveModeD())
                && !homeMultiBShowControl.showUnitRT
                && currentPUBSteeringScan().showValue() == 0;
        boolean showAutoDoppler;
        // BC mode follows the C-mode display setting and every other mode follows the PW setting.
        // The button shows only if both this setting and the conditions above are true.
        if (currentUltrasonicMode().isModeBC()) {
            showAutoDoppler = CommonSettings.getCModeAutoDopplerDisplay();
        } else {
            showAutoDoppler = CommonSettings.getPWModeAutoDopplerDisplay();
        }
        return isShowHeartRate && showAutoDoppler;
    }

    /**
     * Subscribes to deviceManager and storageManager, so both must be set before this is called.
     * Callbacks run on whichever thread notifies, which is why values go out through postValue.
     * Each callback casts its argument, and casts to primitives throw on null.
     */
    private void setObservers() {
        deviceManager.currentProbeIsFreezed().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                onFreeze((Boolean) arg);
            }
        });

        deviceManager.currentIsBLeftRightFlipMode().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                boolean frozen = (boolean) arg;
                setCurrentBLeftRightFlipMode(frozen);
                postUltraParaUnits();
            }
        });

        deviceManager.currentIsBUpDownInvertMode().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                boolean frozen = (boolean) arg;
                setCurrentBUpDownInvertMode(frozen);
                postUltraParaUnits();
            }
        });

        deviceManager.currentIsColorInvertState().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // The argument is ignored. The invert state is read from deviceManager for the
                // unit currently shown.
                setCurrentColorInvertState(deviceManager.getIsColorInvertState(homeMultiBShowControl.currentShowUnit));
                postUltraParaUnits();

                // The gray and color bar refresh runs only when the mode includes DPD, C or
                // SNeedle.
                if (currentUltrasonicMode().haveModeDPD()) {
                    refreshGrayBarColorBar();
                } else if (currentUltrasonicMode().haveModeC() || currentUltrasonicMode().haveModeSNeedle()) {
                    refreshGrayBarColorBar();
                }
            }
        });

        deviceManager.currentIsPWUpDownFlipMode().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                boolean frozen = (boolean) arg;
                setCurrentPWUpDownInvertMode(frozen);
                postUltraParaUnits();
            }
        });

        deviceManager.currentIsPDMode().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                onUltrasonicModeChanged();
            }
        });

        deviceManager.currentIsDPDMode().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                onUltrasonicModeChanged();
            }
        });

        // The argument is unboxed directly, so a null value throws.
        deviceManager.currentFrameAverage().addObserver((o, arg) -> {
            currentHomeParameterB().frame_average = (int) arg;
            postUltraParaUnits();
        });

        deviceManager.currentLineDensity().addObserver((o, arg) -> {
            setCurrentLineDensity((Boolean) arg);
            // Button visibility that depends on line density is recomputed here. mHShowControl is
            // not posted in this observer.
            homeShowControl.showButton2B = checkShowButton2B();
            homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
            postUltraParaUnits();
        });

        deviceManager.currentColorLineDensity().addObserver((o, arg) -> {
            setCurrentColorLineDensity((Boolean) arg);
            homeShowControl.showButton2B = checkShowButton2B();
            postUltraParaUnits();
        });

        deviceManager.currentCompound().addObserver((o, arg) -> {
            setCurrentCompound((Boolean) arg);
            homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
            homeShowControl.showSRAButton = checkShowSRAButton();
            homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
            postUltraParaUnits();
        });

        deviceManager.currentSRA().addObserver((o, arg) -> {
            setCurrentSRA((Boolean) arg);
            postUltraParaUnits();
        });

        deviceManager.currentTrapezoidMode().addObserver((o, arg) -> {
            setCurrentTrapezoidMode((Boolean) arg);
            // Trapezoid mode changes which steer, compound, RTIMT, Sono, line density and AV
            // buttons are available.
            homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
            homeShowControl.showCompoundButton = checkShowCompoundButton();
            homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            homeShowControl.showLineDensityButton = checkShowLineDensityButton();
            homeShowControl.showAVButton = checkShowAVButton();
            postUltraParaUnits();
        });

        deviceManager.currentInspectionMode().addObserver((o, arg) -> {
            homeTransducerTests.onDoingTests = (Boolean) arg;
            mHomeTransducerTests.postValue(homeTransducerTests);
        });

        deviceManager.currentScanMode().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Scan mode changes that arrive while the activity is inactive are dropped and not
                // replayed in this class.
                if (isActivityActive)
                    onModeChanged((PUScanMode) arg);
            }
        });

        deviceManager.dScanLineVisable().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                boolean dScanLineVisable = (Boolean) arg;
                // The prepare flag is changed before onUltrasonicModeChanged so that call sees the
                // updated mode. The other scan line observers follow the same order.
                if (dScanLineVisable)
                    currentUltrasonicMode().addModeDPrepare();
                else
                    currentUltrasonicMode().removeModeDPrepare();

                onUltrasonicModeChanged();
            }
        });

        deviceManager.cwdScanLineVisible().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                boolean cwScanLineVisable = (Boolean) arg;
                if (cwScanLineVisable)
                    currentUltrasonicMode().addModeCWDPrepare();
                else
                    currentUltrasonicMode().removeModeCWDPrepare();

                onUltrasonicModeChanged();
            }
        });

        deviceManager.mScanLineVisable().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                boolean mScanLineVisable = (Boolean) arg;
                if (mScanLineVisable)
                    currentUltrasonicMode().addModeMPrepare();
                else
                    currentUltrasonicMode().removeModeMPrepare();

                onUltrasonicModeChanged();
            }
        });

        deviceManager.currentBSteeringScan().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUBSteeringScan().set((PUBSteeringScan) arg);

                // The parameters are posted before the button flags are recomputed, and the flags
                // are posted separately after that.
                postUltraParaUnits();

                homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
                homeShowControl.showBiopsyButton = checkShowBiopsyButton();
                homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
                homeShowControl.showSNeedleButton = checkShowSNeedleButton();
                homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
                homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
                homeShowControl.showAVButton = checkShowAVButton();
                mHShowControl.postValue(homeShowControl);
            }
        });

        deviceManager.currentSNeedleAlphaB().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUSNeedleAlphaB().set((PUSNeedleAlphaB) arg);

                postUltraParaUnits();
            }
        });

        deviceManager.currentSNeedleSensitivity().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUSNeedleSensitivity().set((PUSNeedleSensitivity) arg);

                postUltraParaUnits();
            }
        });

        deviceManager.currentProbePresetName().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // While images are shared, preset and probe changes are dropped entirely. No
                // LiveData is posted and currentPresetName is left unchanged.
                if (DeviceManager.getInstance().isImagesSharing()) return;

                String name = (String) arg;
                // Null names become "" so that the equals and contentEquals checks below cannot
                // throw.
                if (name == null)
                    name = "";

                String probeShowName = deviceManager.getCurProbeShowName();
                if (probeShowName == null)
                    probeShowName = "";

                // Compared before currentProbeName is overwritten further down, so the check sees
                // the previous probe name. postValue applies on the main thread later, so getValue
                // can still return an older preset name if several updates arrive before dispatch.
                if (!name.equals(mPresetName.getValue()) || !currentProbeName.contentEquals(probeShowName)) {
                    // An open biopsy view survives a probe or preset change only when the mode is
                    // B alone. This line never opens it.
                    if (currentUltraShowControl().showBiopsyView) {
                        currentUltraShowControl().showBiopsyView = currentUltrasonicMode().isOnlyModeB();
                    }
                    checkAndStopAVAnalysis();
                    currentUltraShowControl().showAutoEFGroup = false;
                }

                currentUltraShowControl().showArteryVein = checkShowAVView();

                currentPresetName = name;
                mPresetName.postValue(name);

                currentProbeName = probeShowName;
                // Keeps the device probe name next to the show name that is handled below.
                homeProbeInfo.probe_name = deviceManager.getProbeName();
                handleProbeShowName(probeShowName);
                probe.probe_type = deviceManager.getCurProbeType();
                mProbe.postValue(probe);

                postUltraParaUnits();

                homeShowControl.showLaborRoundButton = checkShowLaborRoundButton();
                homeShowControl.showAutoBladderButton = checkShowAutoBladderButton();
                homeShowControl.showBiopsyButton = checkShowBiopsyButton();
                homeShowControl.showAutoEFButton = checkShowAutoEFButton();

                homeShowControl.showButton2B = checkShowButton2B();

                homeShowControl.showProbeExtendLinkButton = checkShowProbeExtendLinkButton();

                // The B-lines button stays hidden while the pause button is shown. The working
                // indicator is reset on every preset notification.
                homeShowControl.showBLinesButton = !homeShowControl.showPauseButton && checkShowBlinesButton();
                homeShowControl.showBLinesWorking = false;

                homeShowControl.showTeachingButton = checkShowTeachingButton();

                // The center line button is kept hidden while raw image or cinema data is loading.
                if (playback.is_raw_image_data_loading || playback.is_raw_cinema_data_loading) {
                    homeShowControl.showCenterLineButton = false;
                } else {
                    homeShowControl.showCenterLineButton = checkShowCenterLineButton();
                }

                // Posted once after all flags are recomputed, so observers receive the full set
                // together.
                mHShowControl.postValue(homeShowControl);

                modifyHomeModeButtonStatus();
                onModifyMeasurePackages();
            }
        });

        deviceManager.currentHomeProbe().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                mProbe.postValue((HomeProbe) arg);
            }
        });

        deviceManager.currentBufferInfo().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Assigned first so that the code after it in this callback runs against the new
                // buffer info.
                homeBufferInfo = (HomeBufferInfo) arg;

                fetchPlaybackInfo(LoadUtils.getCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit));

                // LoadUtils receives a clone of playback, not the playback instance itself.
                LoadUtils.currentPlayBack = playback.clone();

                // The flag is cleared before playAutoEF_Frame, so it fires once per request even
                // if that call leads to another buffer notification. A mark of 5 plays frame index
                // 4, and a mark of 0 passes -1.
                if (need_load_frame_for_autoef) {
                    need_load_frame_for_autoef = false;

                    playAutoEF_Frame(playback.currentMarkFrame - 1, true);
                }
            }
        });

        deviceManager.currentIsProbeExtendLinkMode().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                mCurrentIsProbeExtendLinkMode.postValue((Boolean) arg);
            }
        });

        deviceManager.currentPUFrequnce().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUFrequence().set((PUFrequence) arg);
                onFrequenceChanged();
                postUltraParaUnits();
            }
        });
        deviceManager.currentPUDeep().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUDeep().set((PUDeep) arg);

                // A currentShowUnit of 0 selects the LT unit. Any other value selects RT.
                onChangeDeep(homeMultiBShowControl.currentShowUnit == 0 ? homeUltraParaUnitLT : homeUltraParaUnitRT);

                homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
                mHShowControl.postValue(homeShowControl);
            }
        });

        deviceManager.currentProbeFocus().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                Float focus = (Float) arg;
                changeFocusFromCM_ToPercent(focus);

                postUltraParaUnits();
            }
        });

        deviceManager.currentDynamic().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                PUDynamic dynamic = (PUDynamic) arg;
                currentPUDynamic().set(dynamic);

                // The dynamic show value is copied into the B parameters for display.
                currentHomeParameterB().dynamic = dynamic.getDynamic_ShowValue();

                postUltraParaUnits();
            }
        });

        deviceManager.currentProbeGain().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUGain().set((PUGain) arg);
                onGainChanged();
                postUltraParaUnits();
            }
        });

        deviceManager.currentIsSupperNeedleMode().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Super needle toggles are ignored while raw data is loading, and showSuperNeedle
                // keeps its previous value.
                if (playback.is_raw_image_data_loading || playback.is_raw_cinema_data_loading)
                    return;

                currentUltraShowControl().showSuperNeedle = (Boolean) arg;
                homeShowControl.showButton2B = checkShowButton2B();
                homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
                homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();
                homeShowControl.showTeachingButton = checkShowTeachingButton();
                homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
                homeShowControl.showAVButton = checkShowAVButton();

                postUltraParaUnits();
            }
        });

        deviceManager.currentSupperNeedleGain().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                setCurrentSuperNeedleGain((Integer) arg);
                postUltraParaUnits();
            }
        });

        deviceManager.currentSupperNeedleAngle().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUSupperNeedleAngle().set((PUSuperNeedleAngle) arg);
                postUltraParaUnits();
            }
        });

        deviceManager.currentProbeTGC().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // TGC is stored without calling postUltraParaUnits, so it reaches the view only
                // with the next post.
                currentPUTgc().set((PUTgc) arg);
            }
        });

        deviceManager.currentPRFValueColor().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUPRFValueColor().set((PUPRFValue) arg);

                currentHomeParameterC().prf = deviceManager.getPRFColor();

                postUltraParaUnits();
            }
        });

        deviceManager.currentPRFValuePW().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUPRFValuePW().set((PUPRFValue) arg);

                int prf = deviceManager.getPRFDop();

                // The same Doppler PRF is copied into the PW gate and both the D and CWD
                // parameters.
                currentHomeSampleGatePW().prf = prf;
                currentHomeParameterD().prf = prf;
                currentHomeParameterCWD().prf = prf;

                currentHomeParameterD().freq = deviceManager.getPWFreqName();

                postUltraParaUnits();
            }
        });

        deviceManager.currentFPS().addObserver((o, arg) -> {
            // FPS is copied only while live and when the device supports showing it. The post
            // still happens, so a frozen image keeps the last FPS.
            if (!isFreezed && deviceManager.isSupportShowFPS()) {
                currentHomeParameterB().fps = (String) arg;
            }
            postUltraParaUnits();
        });

        deviceManager.currentPRFValueSNeedle().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUPRFValueSNeedle().set((PUPRFValue) arg);

                currentHomeParameterSNeedle().prf = deviceManager.getPRFSNeedle();

                postUltraParaUnits();
            }
        });

        deviceManager.currentAcousticPower().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // The argument is ignored. The power is read back from deviceManager.
                int acousticPower = deviceManager.getAcousticPower();

                setCurrentAcousticPower(acousticPower);
                currentHomeParameterB().acoustic_power = acousticPower;

                postUltraParaUnits();
            }
        });

        deviceManager.currentWallFilter().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                Integer filter = (Integer) arg;
                currentHomeSampleGatePW().wallfilter = filter;
                currentHomeParameterD().wallfilter = filter;
                setCurrentWallFilter(filter);

                postUltraParaUnits();
            }
        });

        deviceManager.currentPixelRatio().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                setCurrentPixelRatio((Integer) arg);
                postUltraParaUnits();
            }
        });

        deviceManager.nowNeedHandleProbeButtonFreezeClick().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Only a true value triggers the command. The command's result is what gets
                // posted.
                if ((boolean) arg) {
                    mProbeButtonFreezeClicked.postValue(onClickProbeButtonFreezeCommand());
                }
            }
        });

        deviceManager.nowNeedHandleProbeButtonPClick().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if ((boolean) arg)
                    mProbeButtonPClicked.postValue(onClickProbeButtonPCommand());
            }
        });

        deviceManager.nowNeedHandleProbeButtonAddClick().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if ((boolean) arg)
                    mProbeButtonAddClicked.postValue(onClickProbeButtonAddCommand());
            }
        });

        deviceManager.nowNeedHandleProbeButtonMinusClick().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if ((boolean) arg)
                    mProbeButtonMinusClicked.postValue(onClickProbeButtonMinusCommand());
            }
        });

        deviceManager.currentROIData().addObserver((o, arg) -> {
            // When an ROI fails the check below, onROIDataChange is not called and nothing reports
            // the rejection.
            ROIData roiData = (ROIData) arg;
            // Only accept an ROI of usable size and position
            if (roiData.getRoiHalfDepthMM() >= 2.0 &&
                    roiData.getRoiHalfLines() >= 12 &&
                    roiData.getRoiMidLine() > 0 &&
                    roiData.getRoiMidDepthMM() > 0) {
                onROIDataChange(roiData);
            }
        });

        deviceManager.currentSupportedROIDegrees().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // This is an unchecked cast from a raw List. The list is kept by reference, not
                // copied.
                currentPUROIDegree().sorted_degrees_supported = (List) arg;
                // Clamps a stale index to the last supported degree. With 3 degrees, an index of 4
                // becomes 2. An empty list gives -1. Indexes that arrive through
                // currentROIDegreeIndex are stored without this clamp.
                if (currentPUROIDegree().current_ROI_degree_index > currentPUROIDegree().sorted_degrees_supported.size() - 1) {
                    currentPUROIDegree().current_ROI_degree_index = currentPUROIDegree().sorted_degrees_supported.size() - 1;
                }
                onROIDegreeChange();
            }
        });

        deviceManager.currentROIDegreeIndex().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUROIDegree().current_ROI_degree_index = (Integer) arg;
                onROIDegreeChange();
            }
        });

        deviceManager.currentScanLine().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentHomeSampleGatePW().scan_line = (Integer) arg;
                postUltraParaUnits();
            }
        });

        deviceManager.currentBaseLine().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentHomeSampleGatePW().baseline_index = (Integer) arg;
                postUltraParaUnits();
            }
        });

        deviceManager.currentGateStartDepthMMPW().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentHomeSampleGatePW().gate_start_depth_mm = (Float) arg;
                postUltraParaUnits();
            }
        });

        deviceManager.currentAnglePW().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                int angle = (Integer) arg;

                // The sample gate stores the angle negated while the D and CWD parameters keep its
                // sign. For example, 30 gives a gate angle of -30 and a parameter angle of 30.
                currentHomeSampleGatePW().angle = -angle;

                currentHomeParameterD().angle = angle;

                currentHomeParameterCWD().angle = angle;

                // The angle is flagged red only past 60 degrees either way, so 60 and -60 stay
                // normal while 61 and -61 turn red.
                currentHomeParameterCWD().angle_red = Math.abs(angle) > 60;

                currentHomeParameterD().angle_red = Math.abs(angle) > 60;

                currentHomeParameterD().freq = deviceManager.getPWFreqName();

                postUltraParaUnits();
            }
        });

        deviceManager.currentMaxVelCMSPW().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentHomeSampleGatePW().max_value_cms = (Float) arg;
                postUltraParaUnits();
            }
        });

        deviceManager.currentSupportedSampleVolumes().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUSampleVolume().supported_sample_volumes = (List) arg;
                onSampleVolumeChange();
                postUltraParaUnits();
            }
        });

        deviceManager.currentSampleVolumeIndex().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUSampleVolume().current_sample_volume_index = (Integer) arg;
                onSampleVolumeChange();
                postUltraParaUnits();
            }
        });

        deviceManager.currentSupportedDVelocities().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUDVelocity().supported_d_velocities = (List) arg;
                // The velocity observers here call no postUltraParaUnits of their own.
                onDVelocityChange();
            }
        });

        deviceManager.currentDVelocityIndex().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUDVelocity().current_d_velocity_index = (Integer) arg;
                onDVelocityChange();
            }
        });

        deviceManager.currentSupportedMVelocities().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUMVelocity().supported_m_velocity_list = (List) arg;
                onMVelocityChanged();
            }
        });

        deviceManager.currentMVelocityIndex().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUMVelocity().current_m_velocity_index = (Integer) arg;
                onMVelocityChanged();
            }
        });

        deviceManager.currentMScanLine().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentHomeScanLineM().scan_line = (Integer) arg;
                postUltraParaUnits();
            }
        });

        deviceManager.currentGrayCurveIndexB().addObserver((o, arg) -> refreshGrayBarColorBar());

        deviceManager.currentGrayCurveIndexBTHI().addObserver((o, arg) -> refreshGrayBarColorBar());

        deviceManager.currentGrayCurveIndexD().addObserver((o, arg) -> refreshGrayBarColorBar());
        deviceManager.currentGrayCurveIndexM().addObserver((o, arg) -> refreshGrayBarColorBar());
        deviceManager.currentGrayCurveIndexCWD().addObserver((o, arg) -> refreshGrayBarColorBar());
        deviceManager.currentColorMapIndexB().addObserver((o, arg) -> refreshGrayBarColorBar());
        deviceManager.currentColorMapIndexD().addObserver((o, arg) -> refreshGrayBarColorBar());
        deviceManager.currentColorMapIndexM().addObserver((o, arg) -> refreshGrayBarColorBar());
        deviceManager.currentColorMapIndexCWD().addObserver((o, arg) -> refreshGrayBarColorBar());
        deviceManager.currentColorMapIndexSNeedle().addObserver((o, arg) -> refreshGrayBarColorBar());

        deviceManager.currentIsGrayCurveChromaMode().addObserver((o, arg) -> {
            homeShowControl.show2DMapButton = checkShow2DMapButton();
            homeShowControl.showChromaButton = checkShowChromaButton();
            // Chroma mode is on when either of the two buttons is shown, so both checks must run
            // before this line.
            currentParaUnit().isGrayCurveChromaMode = homeShowControl.show2DMapButton || homeShowControl.showChromaButton;
            postUltraParaUnits();
        });

        storageManager.showDebugMessage().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                homeShowControl.showDebugMessage = (Boolean) arg;
                mHShowControl.postValue(homeShowControl);
            }
        });

        deviceManager.debugMessage().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                mDebugMessage.postValue((String) arg);
            }
        });

        storageManager.remoteControlMode().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                remote_control_mode = (boolean) arg;
            }
        });

        storageManager.checkingImageIdler().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                checkingImageIdler = (Boolean) arg;
                // Sending 0 seconds turns the idle auto-freeze off. Otherwise the last stored
                // seconds value is applied.
                if (checkingImageIdler) {
                    deviceManager.changeImageIdlerSeconds(secondsImageIdlerAutoFreeze);
                } else {
                    deviceManager.changeImageIdlerSeconds(0);
                }
            }
        });

        storageManager.secondsForCheckImageIdler().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                secondsImageIdlerAutoFreeze = (Integer) arg;
                deviceManager.changeImageIdlerSeconds(secondsImageIdlerAutoFreeze);
            }
        });

        deviceManager.currentBlinesXMXData().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // A null info is still posted, so the UI receives the empty value.
                ImageDataCallbackInfo info = (ImageDataCallbackInfo) arg;
                if (null != info) {
                    PointsComparator comparator = new PointsComparator();
                    if (null != info.getBLine()) {
                        // Collections.sort reorders the lists inside info in place. Both pleural
                        // lists are sorted before removeDuplicateX runs on them, while the B-line
                        // list is only sorted.
                        Collections.sort(info.getBLine(), comparator);
                    }
                    if (null != info.getPleuralLinedownlist()) {
                        Collections.sort(info.getPleuralLinedownlist(), comparator);
                        removeDuplicateX(info.getPleuralLinedownlist());
                    }
                    if (null != info.getPleuralLineUpList()) {
                        Collections.sort(info.getPleuralLineUpList(), comparator);
                        removeDuplicateX(info.getPleuralLineUpList());
                    }
                }

                mBLinesXMXData.postValue(info);
            }
        });

        deviceManager.colorVelocityInfo().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ColorVelocity colorVelocity = (ColorVelocity) arg;

                LogUtils.d(TAG, "update: colorVelocityInfo changed");

                // A null velocity is ignored, and the previous top, bottom and bar stay as they
                // were.
                if (null != colorVelocity) {
                    currentHomeParameterC().color_top = colorVelocity.top();
                    currentHomeParameterC().color_bottom = colorVelocity.bottom();

                    refreshGrayBarColorBar();
                }
            }
        });

        deviceManager.currentMPixelSizeSec().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                currentPUMVelocity().m_pixel_size_sec = deviceManager.getMPixelSizeSec();
                postUltraParaUnits();
            }
        });

        deviceManager.currentAutoDopplerData().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Auto Doppler data is applied only when D mode is not active.
                if (!currentUltrasonicMode().haveModeD()) {
                    onAutoAdjustPWFocus((AutoDopplerCallbackInfo) arg);
                }
            }
        });

        deviceManager.currentAutoPrfData().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                onAutoAdjustPrf((AutoPrfCallBackInfo) arg);
            }
        });

        deviceManager.currentImageMode().addObserver((o, arg) -> {
            // Saving real-time images and cinemas is enabled only when the image mode is 1.
            mEnableSaveRTImage.postValue(1 == (Integer) arg);
            mEnableSaveRTCinema.postValue(1 == (Integer) arg);
        });
    }

    /**
     * Result 0 steps the PW PRF index up by one. Any other result steps it down by one, but only
     * if the larger Doppler extent uses less than 0.66 of the room on its side of the baseline.
     * The index only moves inside [min, max] inclusive, and nothing is sent in remote control
     * mode.
     */
    private void onAutoAdjustPrf(AutoPrfCallBackInfo info) {
        if (info.getResult() == 0) {
            int index = currentPUPRFValuePW().current + 1;
            if (index >= currentPUPRFValuePW().min && index <= currentPUPRFValuePW().max) {
                LogUtils.d(TAG, "onAutoAdjustPrf: increase to " + index);
                if (!remote_control_mode) {
                    deviceManager.setPWPrfIndex(index);
                }
            }
        } else {
            if (info.getPwpixels1() > info.getPwpixels2()) {
                if (info.getPwpixels1() < info.getBaseLineY() * 0.66F) {
                    int index = currentPUPRFValuePW().current - 1;
                    if (index >= currentPUPRFValuePW().min && index <= currentPUPRFValuePW().max) {
                        LogUtils.d(TAG, "onAutoAdjustPrf: decrease to " + index);
                        if (!remote_control_mode) {
                            deviceManager.setPWPrfIndex(index);
                        }
                    }
                }
            } else {
                // pwpixels1 is measured against baseLineY and pwpixels2 against image_height -
                // baseLineY. Example: with baseline 200 and height 500, the limits are 132 and 198
                // pixels.
                if (info.getPwpixels2() < (info.getImage_height() - info.getBaseLineY()) * 0.66F) {
                    int index = currentPUPRFValuePW().current - 1;
                    if (index >= currentPUPRFValuePW().min && index <= currentPUPRFValuePW().max) {
                        LogUtils.d(TAG, "onAutoAdjustPrf: decrease to " + index);
                        if (!remote_control_mode) {
                            deviceManager.setPWPrfIndex(index);
                        }
                    }
                }
            }
        }
    }

    /**
     * The steps must run in this order. The ROI degree is applied first because the later maths
     * reads the angle at degree_index_to. Half lines and half depth keep their current values;
     * only the mid line and mid depth move.
     */
    private void onAutoAdjustPWFocus(AutoDopplerCallbackInfo info) {
        int degree_index_to = calculateDegreeIndexByVesselAngle(info.getAngle());
        int degree_index_from = currentPUROIDegree().current_ROI_degree_index;
        //1.设置ROI的角度
        LogUtils.d(TAG, "onAutoAdjustPWFocus: degree_index_to " + degree_index_to);
        if (degree_index_from != degree_index_to) {
            deviceManager.changeROIDegreeIndex(degree_index_to);
        }

        //2. 在这个角度下，设置ROI的线数和深度
        ROIData roiData = new ROIData();
        roiData.setRoiHalfLines(currentHomeColorROI().roi_lines_2);
        roiData.setRoiHalfDepthMM(currentHomeColorROI().roi_depth_mm_2);


        //--------------------------------------------- 计算方式 --------------------------------------
        //roi中心线的角度
        int angle = currentPUROIDegree().sorted_degrees_supported.get(degree_index_to);
        float k = (float) Math.tan(-Math.toRadians(angle));

        //根据算法回调的点计算所选定血管的中心点
        float vesselMidPointX = info.getX();
        float vesseMidPointY = info.getY();

        double centerPointXOnCenterLine = vesselMidPointX - vesseMidPointY * k;

        // Pixels per mm is container_height / (current_deep * 10), with current_deep in cm.
        // Example: 800 px at 8 cm is 10 px/mm, so y 200 becomes 20 mm.
        float realDepthFocusMM = vesseMidPointY / (currentHomeDeep().container_height / (currentHomeDeep().current_deep * 10.0f));

        // 128 is the middle of the 256 lines set in calculateHomeDeep. The int cast truncates
        // toward zero. Example: width 1000, pixel_line 2, x 335.3 gives 128 - 82 = 46.
        int lineFocus = 128 - (int) ((currentHomeDeep().container_width / 2.0f - centerPointXOnCenterLine) / currentHomeDeep().pixel_line);

        roiData.setRoiMidLine(lineFocus);
        roiData.setRoiMidDepthMM(realDepthFocusMM);
        LogUtils.d(TAG, "onAutoAdjustPWFocus: roi data " + roiData.toString());

        deviceManager.setColorROI(roiData);

        //3. 在这个角度下，设置取样门的深度，门高

        if (currentUltrasonicMode().haveModeDPrepare()) {
            HomeDeep _homeDeep = currentHomeDeep();
            LogUtils.d(TAG, "onAutoAdjustPWFocus: container_height-->" + _homeDeep.image_height +
                    " container_width--->" + _homeDeep.image_width);
            int currentSampleVolumeIndex = currentPUSampleVolume().current_sample_volume_index;

            // The negated angle turns the degree back to the sign used for k.
            int _d_sample_index = calculateGateHeight(info, _homeDeep, -angle);
            if (currentSampleVolumeIndex != _d_sample_index) {
                deviceManager.setCurrentSampleVolumeIndex(_d_sample_index);
            }
            float topFromDeepCM = info.getY();
            // This scale uses image_height, while the ROI depth above used container_height.
            float topFromDeepRealMM = topFromDeepCM / (_homeDeep.image_height / (_homeDeep.current_deep * 10.0f));
            float sample_volume = currentPUSampleVolume().supported_sample_volumes.get(_d_sample_index);

            // The gate is centred on the vessel. Example: a 20 mm centre with a 4 mm volume starts
            // at 18 mm.
            float startDeepRealMM = topFromDeepRealMM - sample_volume / 2;
            deviceManager.setDopplerStartDepthMM(startDeepRealMM);

            int scanLine = 128 - (int) ((_homeDeep.container_width / 2.0f - (vesselMidPointX - vesseMidPointY * k)) / _homeDeep.pixel_line);
            LogUtils.d(TAG, "onAutoAdjustPWFocus: after calculate scanLine " + scanLine + " start Depth MM " + startDeepRealMM);
            deviceManager.setDScanLine(scanLine);

            //4. 在这个角度下，设置取样门的角度
            int _d_stree_index = calculateAngleIndexByVesselAngle(info.getAngle(), angle);
            LogUtils.d(TAG, "onAutoAdjustPWFocus: DopplerTheta " + _d_stree_index);
            // Theta is only sent when it differs from the device's current value.
            if (_d_stree_index != deviceManager.getDopplerThetaValue()) {
                deviceManager.setDopplerTheta(_d_stree_index);
            }
        }
    }

    /**
     * Returns an index into supported_sample_volumes, which must not be empty. distanceMM holds
     * twice the centre-to-edge distance in pixels. If the edge point equals the centre, 0/0 gives
     * NaN, every comparison fails and index 0 is returned.
     */
    private int calculateGateHeight(AutoDopplerCallbackInfo info, HomeDeep _parame, int angle) {
        float x = info.getX();
        float y = info.getY();
        float x_edge = info.getX_edge();
        float y_edge = info.getY_edge();

//---------------------------------- 计算门高 ------------------------------
        //中心点到边界点距离的两倍
        Double distanceMM = Math.sqrt(Math.pow(Math.abs(x - x_edge), 2.0) + Math.pow(Math.abs(y - y_edge), 2.0)) * 2.0d;
        //计算边界点和中心点在y轴方向的距离
        double vessel_height_mm = Math.abs(y - y_edge);
        double vessel_height_angle_current = Math.asin(vessel_height_mm / distanceMM);
        double _d_stree_angle_radius = Math.toRadians(angle);
        if (x_edge > x) {
            _d_stree_angle_radius += vessel_height_angle_current;
        } else {
            _d_stree_angle_radius = vessel_height_angle_current - _d_stree_angle_radius;
        }
        // Example: a doubled distance of 100 px with sine 0.5 gives 33.3 px, which is 3.33 mm at
        // 10 px/mm.
        double gateHeightMM = Math.sin(_d_stree_angle_radius) * distanceMM * 2d / 3d / (currentHomeDeep().container_height / (currentHomeDeep().current_deep * 10.0f));
        double minVolume = Math.abs(gateHeightMM - currentPUSampleVolume().supported_sample_volumes.get(0).floatValue());
        int ainIndex = 0;
        for (int i = 0; i < currentPUSampleVolume().supported_sample_volumes.size(); i++) {
            if (Math.abs(gateHeightMM - currentPUSampleVolume().supported_sample_volumes.get(i).floatValue())
                    < minVolume) {
                minVolume = gateHeightMM - currentPUSampleVolume().supported_sample_volumes.get(i).floatValue();
                ainIndex = i;
            }
        }
        LogUtils.d(TAG, "calculateGateHeight: gateHeightMM " + gateHeightMM + " ainIndex " + ainIndex);

        return ainIndex;
    }

    /**
     * The cast truncates toward zero, so 12.7 becomes 12 and -12.7 becomes -12. Index 0 is
     * compared with the truncated value. From index 1 on, a value of 0 is compared as -10. The
     * strict < keeps the earlier index on a tie. The list must not be empty.
     */
    private int calculateDegreeIndexByVesselAngle(float vessel_angle) {
        int intValue = (int) vessel_angle;
        int minDegreeSubValue = Math.abs(intValue - currentPUROIDegree()
                .sorted_degrees_supported.get(0));
        int degree_index_to = 0;
        for (int j = 1; j < currentPUROIDegree()
                .sorted_degrees_supported.size(); j++) {
            if (intValue == 0) intValue = -10;
            int degreeSubValue = Math.abs(intValue - currentPUROIDegree()
                    .sorted_degrees_supported.get(j));
            if (degreeSubValue < minDegreeSubValue) {
                minDegreeSubValue = degreeSubValue;
                degree_index_to = j;
            }
        }
        return degree_index_to;
    }

    /**
     * Computes |round(vessel)| - (90 - degree), clamps it to [-60, 60], and flips the sign for a
     * positive vessel angle. Example: vessel 30 with degree 10 gives -50, flipped to 50; vessel
     * -30 gives -50.
     */
    private int calculateAngleIndexByVesselAngle(float angle_vessel, int angle_degree) {

        int deltaEF_Line = Math.abs(Math.round(angle_vessel)) - (-angle_degree + 90);
        if (deltaEF_Line > 60) {
            deltaEF_Line = 60;
        } else if (deltaEF_Line < -60) {
            deltaEF_Line = -60;
        }
        LogUtils.d(TAG, "calculateAngleIndexByVesselAngle: " + deltaEF_Line);
        int ret = deltaEF_Line;
        if (angle_vessel > 0) {
            ret = -ret;
        }

        return ret;
    }

    /**
     * Works in place, so the list must support Iterator.remove. Null, empty and single-element
     * lists are left alone. A point is dropped only when its x equals the last kept point, so only
     * runs of equal x collapse: x 1,1,2,1 becomes 1,2,1.
     */
    public void removeDuplicateX(List<Point> list) {
        if (list == null || list.size() == 0 || list.size() == 1) {
            return;
        }
        // 第一次循环留下一个
        Point remain = null;
        // 因为等会要用到iterator.remove()方法, 所以这里必须用迭代器
        Iterator<Point> iterator = list.iterator();
        Point next = iterator.next();
        remain = next;
        while (iterator.hasNext()) {
            Point next2 = iterator.next();
            if (next2.x == remain.x) {
                iterator.remove();
            } else {
                remain = next2;
            }
        }
    }

    /**
     * The stored mode is refreshed before the listeners that read it.
     */
    private void onModeChanged(PUScanMode mode) {
        updateUltrasonicMode();
        onUltrasonicModeChanged();
        onModifyMeasurePackages();
    }

    private void onChangeDeep(HomeUltraParaUnit _paraUnit) {
        // While images are shared, this returns before any field is touched, so homeDeep keeps its
        // earlier values.
        if (DeviceManager.getInstance().isImagesSharing()) {
            //如果是远程共享模式，就不修改深度相关的参数了
            return;
        }
        //设置深度
        float depth_cm = deviceManager.getDepthShowCM();

        //设置探头宽度cm
        float _probe_width_cm = deviceManager.getCurrentProbeWidthCM();

        float depth_start_cm = deviceManager.getDepthStartCM();

        _paraUnit.homeDeep.depth_start_cm = depth_start_cm;
        _paraUnit.homeDeep.depth_cm = depth_cm;
        _paraUnit.homeDeep.probe_width_cm = _probe_width_cm;
        _paraUnit.homeDeep.convex_curvature_radius = deviceManager.getWaferRadius() * 10;
        // Both angles come from radians and are doubled into full degrees.
        _paraUnit.homeDeep.convex_inner_angle = (float) Math.toDegrees(deviceManager.getCurrentProbeRadius()) * 2;
        _paraUnit.homeDeep.convex_out_angle = (float) Math.toDegrees(deviceManager.getRadiusMaxRadius()) * 2;
        // The _real fields keep the device values. scan_start_line and scan_stop_line may be
        // narrowed later by calculateHomeDeep.
        _paraUnit.homeDeep.scan_start_line_real = deviceManager.getImageScanLineStart();
        _paraUnit.homeDeep.scan_stop_line_real = deviceManager.getImageScanLineStop();
        _paraUnit.homeDeep.scan_start_line = deviceManager.getImageScanLineStart();
        _paraUnit.homeDeep.scan_stop_line = deviceManager.getImageScanLineStop();
        _paraUnit.homeDeep.current_deep = depth_cm;
        currentHomeParameterB().deep = depth_cm;

        checkShowZoomIndicator(_paraUnit.homeDeep.scale);
        //取样门的内容
        // 所选ROI的角度
        ROIData colorROI = deviceManager.getColorROI();
        _paraUnit.homeColorROI.roi_center_line = colorROI.getRoiMidLine();
        _paraUnit.homeColorROI.roi_lines_2 = colorROI.getRoiHalfLines();
        _paraUnit.homeColorROI.roi_focus_depth_mm = (float) colorROI.getRoiMidDepthMM();
        _paraUnit.homeColorROI.roi_depth_mm_2 = (float) colorROI.getRoiHalfDepthMM();
        // If an index is out of range, roi_inclination and gate_height_mm keep their previous
        // values.
        if (_paraUnit.puroiDegree.sorted_degrees_supported.size() > _paraUnit.puroiDegree.current_ROI_degree_index) {
            _paraUnit.homeColorROI.roi_inclination = _paraUnit.puroiDegree.sorted_degrees_supported
                    .get(_paraUnit.puroiDegree.current_ROI_degree_index);
        }
        _paraUnit.homeSampleGatePW.steer = _paraUnit.homeColorROI.roi_inclination;

        _paraUnit.homeSampleGatePW.baseline_index = 6 - deviceManager.getBaseLine().getIntValue();
        _paraUnit.homeSampleGatePW.max_value_cms = deviceManager.getDMaxVelCMS().getFloatValue();
        _paraUnit.homeSampleGatePW.angle = -deviceManager.getDopplerTheta().getIntValue();
        _paraUnit.homeSampleGatePW.scan_line = deviceManager.getDScanLine().getIntValue();
        _paraUnit.homeSampleGatePW.gate_start_depth_mm = deviceManager.getDopplerStartDepthMM().getFloatValue();
        if (_paraUnit.puSampleVolume.supported_sample_volumes.size() > _paraUnit.puSampleVolume.current_sample_volume_index) {
            _paraUnit.homeSampleGatePW.gate_height_mm = _paraUnit.puSampleVolume.supported_sample_volumes
                    .get(_paraUnit.puSampleVolume.current_sample_volume_index);
        }
        _paraUnit.homeSampleGatePW.prf = deviceManager.getCurrentSampleRateDopRealValue();
        _paraUnit.homeSampleGatePW.wallfilter = deviceManager.getWallFilterDop();
        currentHomeScanLineM().scan_line = deviceManager.getMScanLine();
        // home_deep计算开始
        calculateHomeDeep(_paraUnit);

    }

    /**
     * depth_cm and depth_cm + depth_start_cm must be non-zero. isConvex is true when
     * convex_out_angle is below 0.001.
     */
    private void calculateHomeDeep(HomeUltraParaUnit _paraUnit) {
        boolean isConvex = _paraUnit.homeDeep.convex_out_angle < 0.001;
        _paraUnit.homeDeep.lines = 256;
        float width_to_deep = _paraUnit.homeDeep.probe_width_cm / _paraUnit.homeDeep.depth_cm;
        if (!_paraUnit.ultrasonicMode.haveModeD() && !_paraUnit.ultrasonicMode.haveModeM() &&
                !_paraUnit.ultrasonicMode.haveModeCWD()) {
            // Container height is split between the skipped start depth and the shown depth.
            // Example: 800 px, depth 8, start 2 gives image height 640 and deep_start 160. A probe
            // width of 4 then gives width 320 and pixel_line 1.25.
            float image_height = _paraUnit.homeDeep.container_height * _paraUnit.homeDeep.depth_cm / (_paraUnit.homeDeep.depth_cm + _paraUnit.homeDeep.depth_start_cm);
            _paraUnit.homeDeep.deep_start = _paraUnit.homeDeep.container_height * _paraUnit.homeDeep.depth_start_cm / (_paraUnit.homeDeep.depth_cm + _paraUnit.homeDeep.depth_start_cm);
            _paraUnit.homeDeep.image_width = image_height * width_to_deep;
            _paraUnit.homeDeep.image_height = image_height;

            _paraUnit.homeDeep.pixel_line = _paraUnit.homeDeep.image_width / _paraUnit.homeDeep.lines;

            if (isConvex && width_to_deep > 1.0f) {

                // The count is made even so start and stop sit symmetric about 128. Example: a
                // ratio of 1.5 gives 170 lines, spanning 85 to 213.
                int show_lines = (int) (_paraUnit.homeDeep.lines / width_to_deep);
                //必须是 2 的倍数
                if (show_lines % 2 != 0) {
                    show_lines -= 1;
                }
                _paraUnit.homeDeep.scan_start_line = 128 - show_lines / 2;
                _paraUnit.homeDeep.scan_stop_line = 128 + show_lines / 2;
            }
        } else {
            // For modes with D, M or CW-D, the image height becomes half the container width.
            float image_width = _paraUnit.homeDeep.container_width / 2;
            float image_height = image_width - image_width * _paraUnit.homeDeep.depth_start_cm / (_paraUnit.homeDeep.depth_cm + _paraUnit.homeDeep.depth_start_cm);
            image_width = image_height * width_to_deep;
            _paraUnit.homeDeep.container_height = _paraUnit.homeDeep.container_width / 2;
            _paraUnit.homeDeep.deep_start = _paraUnit.homeDeep.container_height * _paraUnit.homeDeep.depth_start_cm / (_paraUnit.homeDeep.depth_cm + _paraUnit.homeDeep.depth_start_cm);
            _paraUnit.homeDeep.image_width = image_width;
            _paraUnit.homeDeep.image_height = image_height;

            _paraUnit.homeDeep.pixel_line = _paraUnit.homeDeep.image_width / _paraUnit.homeDeep.lines;
            if (isConvex && width_to_deep > 2.0f) {
                int show_lines = (int) (_paraUnit.homeDeep.lines * _paraUnit.homeDeep.container_width / image_width);
                //必须是 2 的倍数
                if (show_lines % 2 != 0) {
                    show_lines -= 1;
                }
                _paraUnit.homeDeep.scan_start_line = 128 - show_lines / 2;
                _paraUnit.homeDeep.scan_stop_line = 128 + show_lines / 2;
            }
        }

        postUltraParaUnits();
    }

    private void checkShowZoomIndicator(float _scale) {
        // Any scale other than exactly 1 shows an indicator: linear for probe type 1, convex for
        // every other type. The gesture view is only switched on here, never off. The indicator is
        // posted on every call.
        if (_scale != 1) {
            if (deviceManager.getCurProbeType() == Constants.ProbeType.Linear) {
                homeZoomIndicator.showLinearZoomIndicator = true;
                homeZoomIndicator.showConvexZoomIndicator = false;
            } else {
                homeZoomIndicator.showLinearZoomIndicator = false;
                homeZoomIndicator.showConvexZoomIndicator = true;
            }

            //缩放
            if (checkShowUltraGestureView()) {
                homeShowControl.showUltraGestureView = true;
                mHShowControl.postValue(homeShowControl);
            }
        } else {
            homeZoomIndicator.showLinearZoomIndicator = false;
            homeZoomIndicator.showConvexZoomIndicator = false;
        }
        mHomeZoomIndicator.postValue(homeZoomIndicator);
    }

    /**
     * The gesture view appears only when frozen and no blocking tool or result is shown. The first
     * rule that matches returns false.
     */
    private boolean checkShowUltraGestureView() {
        //只有冻结的时候才显示
        if (!isFreezed) {
            return false;
        }

        //处于测量且已有测量结果的时候，不显示
        if ((homeUltraParaUnitLT.ultraShowControl.showMeasureView
                || homeUltraParaUnitRT.ultraShowControl.showMeasureView) &&
                ViewModel_Measurement().getMeasureResultItems().size() > 0) {
            return false;
        }

        if (currentUltraShowControl().showAutoEFGroup) {
            return false;
        }

        if (currentUltraShowControl().showAutoBladderGroup) {
            return false;
        }

        if (currentUltraShowControl().showBLineseView) {
            return false;
        }

        if (currentUltraShowControl().showBiopsyView) {
            return false;
        }

        if (!ViewModel_Mark().isEmpty()) {
            return false;
        }

        if (currentUltraShowControl().showRTIMT) {
            return false;
        }

        if (currentUltraShowControl().showSonoCpiView) {
            return false;
        }

        if (currentUltraShowControl().showSonoMSKView) {
            return false;
        }

        return true;
    }

    /**
     * The parameter texts are refreshed first. The selector list then follows the mode: the B list
     * for B only, the D list for any mode with D or CW-D, and the C list for BC. Other modes leave
     * the selector untouched.
     */
    private void onFrequenceChanged() {
        currentHomeParameterD().freq = deviceManager.getPWFreqName();
        currentHomeParameterC().freq = deviceManager.getCFreqName();
        List<String> freqIndexBList = deviceManager.getFreqIndexBList();
        int freqIndexB = deviceManager.getFreqIndexB();
        if (freqIndexBList != null) {
            if (freqIndexB < freqIndexBList.size()) {
                currentHomeParameterB().freq = freqIndexBList.get(freqIndexB);
            }
        }

        if (currentUltrasonicMode().isOnlyModeB()) {
            List<String> freqIndexBList1 = deviceManager.getFreqIndexBList();
            int freqIndexB1 = deviceManager.getFreqIndexB();
            currentHomeParameterB().freq = freqIndexBList1.get(freqIndexB1);
            currentPUFrequence().supported_frequences = freqIndexBList1;
            currentPUFrequence().current_frequence_index = freqIndexB1;

        } else if (currentUltrasonicMode().isModeBD() || currentUltrasonicMode().isModeBCD()
                || currentUltrasonicMode().isModeBCWD() || currentUltrasonicMode().isModeBCCWD()) {
            List<String> freqIndexDList = deviceManager.getFreqIndexDList();
            int freqIndexD = deviceManager.getFreqIndexD();
            currentPUFrequence().supported_frequences = freqIndexDList;
            currentPUFrequence().current_frequence_index = freqIndexD;

        } else if (currentUltrasonicMode().isModeBC()) {
            List<String> freqIndexCList = deviceManager.getFreqIndexCList();
            int freqIndexC = deviceManager.getFreqIndexC();
            currentPUFrequence().supported_frequences = freqIndexCList;
            currentPUFrequence().current_frequence_index = freqIndexC;

        }
    }

    /**
     * Every mode's gain text is refreshed, and CW-D shares the PW gain. The displayed gain takes
     * the first match in the order M, D, CW-D, C, SNeedle, then the B-type modes. A mode matching
     * none keeps the old value.
     */
    private void onGainChanged() {
        currentHomeParameterM().gain = deviceManager.getGainM();
        currentHomeParameterD().gain = deviceManager.getGainPW();
        currentHomeParameterC().gain = deviceManager.getGainC();
        currentHomeParameterB().gain = deviceManager.getGainB();
        currentHomeParameterCWD().gain = deviceManager.getGainPW();
        currentHomeParameterSNeedle().gain = deviceManager.getGainSNeedle();
        if (currentUltrasonicMode().haveModeM()) {//当前m模式显示增益
            currentPUGain().setCurrentGain(deviceManager.getGainM());
        } else if (currentUltrasonicMode().haveModeD()) {//当前d模式显示增益
            currentPUGain().setCurrentGain(deviceManager.getGainPW());
        } else if (currentUltrasonicMode().haveModeCWD()) {
            currentPUGain().setCurrentGain(deviceManager.getGainPW());
        } else if (currentUltrasonicMode().haveModeC()) {//当前c模式显示增益
            currentPUGain().setCurrentGain(deviceManager.getGainC());
        } else if (currentUltrasonicMode().haveModeSNeedle()) {
            currentPUGain().setCurrentGain(deviceManager.getGainSNeedle());
        } else if (currentUltrasonicMode().isOnlyModeB()
                || currentUltrasonicMode().isModeBMPrepare()
                || currentUltrasonicMode().isModeBDPrepare()
                || currentUltrasonicMode().isModeBCWDPrepare()) {//其他的都是b模式显示增益
            currentPUGain().setCurrentGain(deviceManager.getGainB());
        }
    }

    /**
     * 将聚焦深度(cm)换算为相对当前深度的比例
     */
    private void changeFocusFromCM_ToPercent(Float value_cm) {
        // Depth is rounded to one decimal, and Locale.ENGLISH keeps the '.' that parseFloat needs.
        // Example: 7.96 becomes 8.0, so a 4 cm focus becomes 0.5.
        float deep = Float.parseFloat(String.format(Locale.ENGLISH,
                "%.1f", currentHomeDeep().current_deep));

        Float focus_percent = (value_cm / deep);
        // In dual view only units 0 and 1 are updated; other values change nothing. In single view
        // the value always goes to the LT unit.
        if (homeMultiBShowControl.showUnitRT) {
            switch (homeMultiBShowControl.currentShowUnit) {
                case 0:
                    homeUltraParaUnitLT.focusPercent = focus_percent;
                    break;
                case 1:
                    homeUltraParaUnitRT.focusPercent = focus_percent;
                    break;
            }
        } else {
            homeUltraParaUnitLT.focusPercent = focus_percent;
        }
    }

    /**
     * Mode B is always marked selected. Each other mode's selection mirrors the current ultrasonic
     * mode unless that mode is disabled, in which case it keeps its previous value. C is
     * re-enabled first, so C selection is always refreshed.
     */
    private void modifyHomeModeButtonStatus(){
        homeModeButtonStatus.ModeB_Selected = true;

        String newPresetName = deviceManager.getCurProbeExamMode();

        mPresetName.postValue(newPresetName);

        homeModeButtonStatus.ModeC_Disabled = false;
        if (!homeModeButtonStatus.ModeC_Disabled)
            homeModeButtonStatus.ModeC_Selected = currentUltrasonicMode().haveModeC();
        if (!homeModeButtonStatus.ModeD_Disabled)
            homeModeButtonStatus.ModeD_Selected = currentUltrasonicMode().haveModeD();
        if (!homeModeButtonStatus.ModeM_Disabled)
            homeModeButtonStatus.ModeM_Selected = currentUltrasonicMode().haveModeM();
        if (!homeModeButtonStatus.ModeCW_Disabled)
            homeModeButtonStatus.ModeCW_Selected = currentUltrasonicMode().haveModeCWD();

        mHomeModeButtonStatus.postValue(homeModeButtonStatus);

    }
    /**
     * With the SonoEye UI flag, packages are looked up by probe type, otherwise by probe name. The
     * "other" package is keyed to the first package's ID, so an empty list posts the list but
     * leaves mOtherMeasuresPackage unchanged.
     */
    private void onModifyMeasurePackages(){
        List<PUMeasuresPackage> list;
        if(FunctionControlManager.getInstance().isUIFunction_China_SonoEye()){
            list = ViewModel_Measurement().getMeasuresPackageListByProbe(deviceManager.getCurProbeType(), currentUltrasonicMode(), homeMultiBShowControl.currentShowUnit );
        }else{
            list = ViewModel_Measurement().getMeasuresPackageList(deviceManager.getProbeName(), currentUltrasonicMode(), homeMultiBShowControl.currentShowUnit);
        }
        mPackageMeasures.postValue(list);

        if(list.size() > 0){
            mOtherMeasuresPackage.postValue(ViewModel_Measurement().getOtherMeasuresPackage(list.get(0).getPackageID(), currentUltrasonicMode()));
        }
    }



    /**
     * Returns whether the probe key was consumed. Keys are ignored while the activity is inactive,
     * the drawer is open or transducer tests are shown. Past those checks, every key ends in the
     * four finish notifications and show2DMapChroma(false, false), even when unhandled.
     */
    private boolean onProbeKeyFunction(Integer key) {

        if (!isActivityActive) return false;

        if (isDrawerOpened) return false;
        if (homeShowControl.showTransducerTests) return false;
        boolean handled = true;
        // key codes of the probe's hardware buttons
        switch (key) {
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionFreeze:
                // Unfreeze is refused while the AutoEF fullscreen dialog is up or a cinema or
                // image save is running. Those early returns skip the finish notifications below.
                if (isFreezed) {
                    if (vmAutoEF != null && vmAutoEF.getAutoEFState().showFullscreenDialog) return false;
                    if (homeShowControl.showSavingCinema || homeShowControl.showSavingImage) return false;
                    unfreezeButtonCommand();
                } else {
                    freezeButotnCommand();
                }
                break;
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionGainAdd: {
                // Gain steps by one and is clamped to gain_max, e.g. current 99 with max 100 gives
                // 100, and at 100 it stays 100. Nothing changes while frozen or under remote
                // control.
                int newPos = currentPUGain().getCurrentGain() + 1;
                if (newPos > currentPUGain().gain_max) newPos = currentPUGain().gain_max;
                if (!isFreezed && !remote_control_mode) {
                    deviceManager.changeGainToGain(newPos);
                } else {
                    handled = false;
                }
                break;
            }
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionGainMinus: {
                // Same clamp at gain_min, e.g. min 0 and current 0 stays 0.
                int newPos = currentPUGain().getCurrentGain() - 1;
                if (newPos < currentPUGain().gain_min) newPos = currentPUGain().gain_min;
                if (!isFreezed && !remote_control_mode) {
                    deviceManager.changeGainToGain(newPos);
                } else {
                    handled = false;
                }
                break;
            }

            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionDepthAdd: {
                // The depth index steps by one and is clamped to the last supported index, e.g. 5
                // depths cap it at 4. Depth changes only in pure B mode.
                int deepCount = currentPUDeep().sorted_deeps_supported.size();
                int newPos = currentPUDeep().current_deep_index + 1;
                if (newPos > deepCount - 1) newPos = deepCount - 1;
                if (!isFreezed && !remote_control_mode && currentUltrasonicMode().isOnlyModeB()) {
                    deviceManager.changeDeepToIndex(newPos);
                } else {
                    handled = false;
                }
                break;
            }
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionDepthMinus: {
                int newPos = currentPUDeep().current_deep_index - 1;
                if (newPos < 0) newPos = 0;
                if (!isFreezed && !remote_control_mode && currentUltrasonicMode().isOnlyModeB()) {
                    deviceManager.changeDeepToIndex(newPos);
                } else {
                    handled = false;
                }
                break;
            }
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionSaveImage:
                // When a frozen image save is unavailable or already running, this falls back to a
                // real-time image save. That needs a live image, no real-time save running and the
                // RT save enabled. A null LiveData value counts as disabled.
                if (homeShowControl.showSavingImage || mEnableSaveImage.getValue() == null || !mEnableSaveImage.getValue().booleanValue()) {
                    if (!isFreezed && !homeShowControl.showSavingRTImage && mEnableSaveRTImage.getValue() != null && mEnableSaveRTImage.getValue().booleanValue()) {
                        mNeedSaveRTImageNow.postValue(true);
                    } else {
                        handled = false;
                    }
                } else {
                    // Playback is stopped before the frozen image save is requested.
                    terminatePlayCommand();
                    mNeedSaveImageNow.postValue(true);
                }
                break;

            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionFocusPositionAdd:
                if (!isFreezed && !remote_control_mode && currentUltrasonicMode().isOnlyModeB()) {
                    // The device manager's result becomes the return value, so a focus step it
                    // refuses reports the key as not handled.
                    handled = deviceManager.focusPotisionB_Add();
                } else {
                    handled = false;
                }
                break;
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionFocusPositionMinus:
                if (!isFreezed && !remote_control_mode && currentUltrasonicMode().isOnlyModeB()) {
                    handled = deviceManager.focusPositionB_Minus();
                } else {
                    handled = false;
                }
                break;
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionCenterLine:
                if (!isFreezed && !remote_control_mode && checkShowCenterLineButton()) {
                    centerLineCommand();
                } else {
                    handled = false;
                }
                break;
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionSupperNeedle:
                if (!isFreezed && !remote_control_mode && checkShowSupperNeedleButton()) {
                    supperNeedleCommand(!currentUltraShowControl().showSuperNeedle);
                } else {
                    handled = false;
                }
                break;
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionBiopsy:
                if (!isFreezed && !remote_control_mode && checkShowBiopsyButton()) {
                    onClickBiopsyButtonCommand();
                }else {
                    handled = false;
                }

                break;
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionModeCFM:
                // Only acts when colour is not already on; the B command is sent before the C
                // command.
                if(!isFreezed && !remote_control_mode && !currentUltrasonicMode().haveModeC()) {
                    onClickModeBButtonCommand();
                    onClickModeCButtonCommand();
                } else {
                    handled = false;
                }
                break;
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionModePW:
                // Cycles D per current mode: from B or BC it starts D; from a D prepare state it
                // sends the PW update; from BD it returns to B; from BCD it rebuilds B plus the
                // matching colour variant (DPD, CPA or plain C). Not available while showUnitRT is
                // set.
                if(!isFreezed && !remote_control_mode && !homeMultiBShowControl.showUnitRT){
                    if(currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().isModeBC()){
                        onClickModeDButtonCommand();
                    }else if(currentUltrasonicMode().isModeBDPrepare() || currentUltrasonicMode().isModeBCDPrepare()){
                        onClickModePWUpdateButtonCommand();
                    }else if(currentUltrasonicMode().isModeBD()){
                        onClickModeBButtonCommand();
                    }else if(currentUltrasonicMode().isModeBCD()){
                        if(currentUltrasonicMode().haveModeDPD()){
                            onClickModeBButtonCommand();
                            onClickModeCPAButtonCommand();
                            onClickModeDPDButtonCommand();
                        }else  if(currentUltrasonicMode().haveModeCPA()){
                            onClickModeBButtonCommand();
                            onClickModeCPAButtonCommand();
                        }else{
                            onClickModeBButtonCommand();
                            onClickModeCButtonCommand();
                        }
                    }else{
                        handled = false;
                    }
                }else {
                    handled = false;
                }
                break;
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionModeM:
                // Same cycle for M: start from pure B, update from the M prepare state, back to B
                // from BM.
                if(!isFreezed && !remote_control_mode && !homeMultiBShowControl.showUnitRT){
                    if(currentUltrasonicMode().isOnlyModeB() ){
                        onClickModeMButtonCommand();
                    }else if(currentUltrasonicMode().isModeBMPrepare()){
                        onClickModeMUpdateButtonCommand();
                    }else if(currentUltrasonicMode().isModeBM()){
                        onClickModeBButtonCommand();
                    }else{
                        handled = false;
                    }
                } else {
                    handled = false;
                }
                break;
            case ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionSaveCinema:
                // Mirrors the image case for cinema: a real-time cinema save is the fallback when
                // a frozen cinema save is unavailable or running.
                if (homeShowControl.showSavingCinema || mEnableSaveCinema.getValue() == null || !mEnableSaveCinema.getValue().booleanValue()) {
                    if (!isFreezed && mEnableSaveRTCinema.getValue() != null && mEnableSaveRTCinema.getValue().booleanValue()) {
                        mNeedSaveRTCinemaNow.postValue(true);
                    } else {
                        handled = false;
                    }
                } else {
                    terminatePlayCommand();
                    mNeedSaveCinemaNow.postValue(true);
                }
                break;
            default:
                handled = false;
                break;
        }
        // All four probe button finish notifications are sent whatever key was pressed.
        deviceManager.onHandleProbeButtonPClickFinished();
        deviceManager.onHandleProbeButtonAddClickFinished();
        deviceManager.onHandleProbeButtonMinusClickFinished();
        deviceManager.onHandleProbeButtonFreezeClickFinished();

        show2DMapChroma(false, false);
        return handled;
    }
    /**
     * Hides every item button group and the measure packages view, then posts the shared show
     * control.
     */
    private void hideAllItemButtons(){
        homeShowControl.showFrequenceItemButtons = false;
        homeShowControl.showModeItemButtons = false;
        homeShowControl.showMeasureItemButtons = false;
        homeShowControl.showMarkItemButtons = false;
        homeShowControl.showMeasurePackagesView = false;
        mHShowControl.postValue(homeShowControl);

    }
    /**
     * Hides the measure view on both units, not only the current one.
     */
    private void hideAllMeasureMarkViews(){
        homeUltraParaUnitLT.ultraShowControl.showMeasureView = false;
        homeUltraParaUnitRT.ultraShowControl.showMeasureView = false;
        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
    }
    /**
     * Results are unselected before the refreshed list is posted.
     */
    private void hideMeasureResultsCloseButton(){
        ViewModel_Measurement().unselectedAllMeasureResult();
        mMeasureResults.postValue(ViewModel_Measurement().getMeasureResultItems());
    }
    private void onROIDataChange(ROIData roiData){
        LogUtils.d("HomeViewModel", "c_x:" + roiData.getRoiMidLine() + ",c_y:" + roiData.getRoiMidDepthMM() + ",x_r:" + roiData.getRoiHalfLines() + ",y_r:" + roiData.getRoiHalfDepthMM());
        // ROI data is copied into the current unit's colour ROI; mid and half depths are narrowed
        // from double to float.
        currentHomeColorROI().roi_center_line = roiData.getRoiMidLine();
        currentHomeColorROI().roi_lines_2 = roiData.getRoiHalfLines();
        currentHomeColorROI().roi_focus_depth_mm = (float)roiData.getRoiMidDepthMM();
        currentHomeColorROI().roi_depth_mm_2 = (float)roiData.getRoiHalfDepthMM();
        postUltraParaUnits();
    }
    private void onROIDegreeChange(){
        PUROIDegree roiDegree = currentPUROIDegree();
        // A null list or out-of-range index leaves the inclination and all steers unchanged.
        if (roiDegree.sorted_degrees_supported != null && roiDegree.current_ROI_degree_index < roiDegree.sorted_degrees_supported.size()) {
            // One inclination drives the ROI, the PW sample gate and the C and D steer, so they
            // stay aligned.
            int inclination = roiDegree.sorted_degrees_supported.get(roiDegree.current_ROI_degree_index);
            currentHomeColorROI().roi_inclination = inclination;
            currentHomeSampleGatePW().steer = inclination;
            currentHomeParameterC().steer = inclination;
            currentHomeParameterD().steer = inclination;
        }
    }
    private void checkColorBarInvert(){
        // The colour bar is inverted only for a positive ROI inclination, a convex_out_angle below
        // 0.001 (effectively zero) and no PD mode on the current unit.
        boolean invert = currentHomeColorROI().roi_inclination > 0 && currentHomeDeep().convex_out_angle < 0.001 && !deviceManager.getPDMode(homeMultiBShowControl.currentShowUnit);
        setCurrentColorBarInvertState( invert );
        postUltraParaUnits();
    }
    private void onSampleVolumeChange(){

        if (currentPUSampleVolume().supported_sample_volumes != null) {
            int count = currentPUSampleVolume().supported_sample_volumes.size();
            // A null or empty list, or an index past its end, leaves the gate and D parameters
            // untouched.
            if (count > 0 && currentPUSampleVolume().current_sample_volume_index < count) {
                float newSampleVolumeHeight = currentPUSampleVolume().supported_sample_volumes.get(currentPUSampleVolume().current_sample_volume_index);
                currentHomeSampleGatePW().gate_height_mm = newSampleVolumeHeight;
                // Locale.ENGLISH keeps a dot as decimal separator, e.g. 2.0f gives "2.0mm" on any
                // device locale.
                currentHomeParameterD().sv = String.format(Locale.ENGLISH, "%.1fmm", newSampleVolumeHeight);
                currentHomeParameterD().freq = deviceManager.getPWFreqName();
                // D and CWD show the same Doppler PRF value.
                currentHomeParameterD().prf = deviceManager.getCurrentSampleRateDopRealValue();
                currentHomeParameterCWD().prf = deviceManager.getCurrentSampleRateDopRealValue();
            }
        }
    }

    private void onDVelocityChange(){
        postUltraParaUnits();
    }
    private void onMVelocityChanged(){
        // The M pixel size is refreshed before the velocity is posted.
        currentPUMVelocity().m_pixel_size_sec = deviceManager.getMPixelSizeSec();

        currentHomeParameterM().velocity = deviceManager.getMVelocity();
        postUltraParaUnits();
    }

    /**
     * Updates only the current unit's extra info. A path containing StorageManager.intrapartum is
     * treated as a labor patient. The measurement session ends when the patient ID differs or none
     * was set yet. getValue() does not see a value posted but not yet dispatched.
     */
    private void patientID_From_Path_WithMode(String path, String fromwherestring){

        boolean fromLabor;
        if(path.contains(StorageManager.intrapartum)){
            fromLabor = true;
            currentMultiBExtraInfo().patientFromLaborPath(path);
        }else{
            fromLabor = false;
            currentMultiBExtraInfo().patientFromNormalPath(path);
        }
        if(mPatientID.getValue() == null || !mPatientID.getValue().contentEquals(currentMultiBExtraInfo().getPatientId())){
            ViewModel_Measurement().onEndPatient();
        }
        mPatientID.postValue(currentMultiBExtraInfo().getPatientId());
        mLaborRoundNumber.postValue(currentMultiBExtraInfo().getLaborRoundIndex());


        HumanVetManager.getInstance().onLoadPatient(currentMultiBExtraInfo().getPatientId());
        HumanVetManager.getInstance().deserializeMeasureResultsForReport(currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(),
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID());
        refreshThumbData(currentMultiBExtraInfo().getPatientId(), fromLabor);
    }
    /**
     * Parses into the left unit, then copies left to right so both units share one patient.
     */
    private void patientID_From_Path(String path, String fromwherestring){
        boolean fromLabor;
        if(path.contains(StorageManager.intrapartum)){
            fromLabor = true;
            multiBExtraInfoLeft.patientFromLaborPath(path);
        }else{
            fromLabor = false;
            multiBExtraInfoLeft.patientFromNormalPath(path);
        }
        if(mPatientID.getValue() == null || !mPatientID.getValue().contentEquals(currentMultiBExtraInfo().getPatientId())){
            ViewModel_Measurement().onEndPatient();
        }
        // The copy happens after the patient comparison, so the comparison sees the right unit's
        // previous data when it is current.
        multiBExtraInfoRight.set(multiBExtraInfoLeft);
        mPatientID.postValue(currentMultiBExtraInfo().getPatientId());
        mLaborRoundNumber.postValue(currentMultiBExtraInfo().getLaborRoundIndex());

        HumanVetManager.getInstance().onLoadPatient(currentMultiBExtraInfo().getPatientId());
        HumanVetManager.getInstance().deserializeMeasureResultsForReport(currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(),
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID());
        refreshThumbData(currentMultiBExtraInfo().getPatientId(), fromLabor);
    }
    /**
     * In dual mode only the current unit is posted, and a currentShowUnit other than 0 or 1 posts
     * neither unit. In single mode only LT is posted. Show control is posted only when not frozen.
     * The same mutable instances are posted each time, so observers receive the shared objects.
     */
    private void postUltraParaUnits(){

        if(inLoading2B) return;


        if(homeMultiBShowControl.showUnitRT){
            switch (homeMultiBShowControl.currentShowUnit){
                case 0:
                    mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
                    break;
                case 1:
                    mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
                    break;
                default:
                    break;
            }

        }else{
            mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        }
        if(!isFreezed){
            mHShowControl.postValue(homeShowControl);
        }

    }

    /**
     * LT unless dual mode is on with unit 1 current; any other unit value falls back to LT. The
     * accessors below follow the same rule.
     */
    private HomeUltraParaUnit currentParaUnit(){
        HomeUltraParaUnit ret = homeUltraParaUnitLT;
        if(homeMultiBShowControl.showUnitRT){
            switch (homeMultiBShowControl.currentShowUnit){
                case 0:
                    ret = homeUltraParaUnitLT;
                    break;
                case 1:
                    ret = homeUltraParaUnitRT;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }
    private PUDeep currentPUDeep(){

        if(homeMultiBShowControl.showUnitRT){
            switch (homeMultiBShowControl.currentShowUnit){
                case 0:
                    return homeUltraParaUnitLT.puDeep;
                case 1:
                    return homeUltraParaUnitRT.puDeep;
                default:
                    return homeUltraParaUnitLT.puDeep;
            }
        }else {
            return homeUltraParaUnitLT.puDeep;
        }
    }
    private HomeDeep currentHomeDeep(){
        if(homeMultiBShowControl.showUnitRT){
            switch (homeMultiBShowControl.currentShowUnit){
                case 0:
                    return homeUltraParaUnitLT.homeDeep;
                case 1:
                    return homeUltraParaUnitRT.homeDeep;
                default:
                    return homeUltraParaUnitLT.homeDeep;
            }
        }else {
            return homeUltraParaUnitLT.homeDeep;
        }
    }
    private HomeParameterB currentHomeParameterB(){
        if(homeMultiBShowControl.showUnitRT){
            switch (homeMultiBShowControl.currentShowUnit){
                case 0:
                    return homeUltraParaUnitLT.homeParameterB;
                case 1:
                    return homeUltraParaUnitRT.homeParameterB;
                default:
                    return homeUltraParaUnitLT.homeParameterB;
            }
        }else {
            return homeUltraParaUnitLT.homeParameterB;
        }
    }
    private HomeParameterC currentHomeParameterC(){
        if(homeMultiBShowControl.showUnitRT){
            switch (homeMultiBShowControl.currentShowUnit){
                case 0:
                    return homeUltraParaUnitLT.homeParameterC;
                case 1:
                    return homeUltraParaUnitRT.homeParameterC;
                default:
                    return homeUltraParaUnitLT.homeParameterC;
            }
        }else {
            return homeUltraParaUnitLT.homeParameterC;
        }
    }

    /**
     * Resolves which unit's object is in use. homeUltraParaUnitRT is returned only when showUnitRT
     * is true and currentShowUnit is 1. showUnitRT false, currentShowUnit 0, or any other value
     * all give homeUltraParaUnitLT. The result is the unit's own field, so changes made through it
     * write straight into that unit. Every current* getter below follows this same rule.
     */
    private HomeParameterSNeedle currentHomeParameterSNeedle() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.parameterSNeedle;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.parameterSNeedle;
            }
        }
        return this.homeUltraParaUnitLT.parameterSNeedle;
    }

    private HomeParameterD currentHomeParameterD() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.homeParameterD;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.homeParameterD;
            }
        }
        return this.homeUltraParaUnitLT.homeParameterD;
    }

    private HomeParameterCWD currentHomeParameterCWD() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.homeParameterCWD;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.homeParameterCWD;
            }
        }
        return this.homeUltraParaUnitLT.homeParameterCWD;
    }

    private HomeParameterM currentHomeParameterM() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.homeParameterM;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.homeParameterM;
            }
        }
        return this.homeUltraParaUnitLT.homeParameterM;
    }
    private HomeColorROI currentHomeColorROI() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.homeColorROI;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.homeColorROI;
            }
        }
        return this.homeUltraParaUnitLT.homeColorROI;
    }


    public HomeSampleGatePW currentHomeSampleGatePW() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.homeSampleGatePW;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.homeSampleGatePW;
            }
        }
        return this.homeUltraParaUnitLT.homeSampleGatePW;
    }

    public HomeScanLineM currentHomeScanLineM() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.homeScanLineM;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.homeScanLineM;
            }
        }
        return this.homeUltraParaUnitLT.homeScanLineM;
    }

    private PUTgc currentPUTgc() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puTgc;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puTgc;
            }
        }
        return this.homeUltraParaUnitLT.puTgc;
    }

    private PUGain currentPUGain() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puGain;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puGain;
            }
        }
        return this.homeUltraParaUnitLT.puGain;
    }

    private PUBSteeringScan currentPUBSteeringScan() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.pubSteeringScan;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.pubSteeringScan;
            }
        }
        return this.homeUltraParaUnitLT.pubSteeringScan;
    }

    private PUSNeedleAlphaB currentPUSNeedleAlphaB() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.pusNeedleAlphaB;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.pusNeedleAlphaB;
            }
        }
        return this.homeUltraParaUnitLT.pusNeedleAlphaB;
    }

    private PUSNeedleSensitivity currentPUSNeedleSensitivity() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.pusNeedleSensitivity;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.pusNeedleSensitivity;
            }
        }
        return this.homeUltraParaUnitLT.pusNeedleSensitivity;
    }

    private PUFrequence currentPUFrequence() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puFrequence;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puFrequence;
            }
        }
        return this.homeUltraParaUnitLT.puFrequence;
    }

    /**
     * Each unit keeps three separate PRF value objects, one each for color, SNeedle and PW.
     * Changing the one returned here leaves the other two untouched.
     */
    public PUPRFValue currentPUPRFValueColor() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puprfValueColor;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puprfValueColor;
            }
        }
        return this.homeUltraParaUnitLT.puprfValueColor;
    }
    public PUPRFValue currentPUPRFValueSNeedle() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puprfValueSNeedle;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puprfValueSNeedle;
            }
        }
        return this.homeUltraParaUnitLT.puprfValueSNeedle;
    }

    public PUPRFValue currentPUPRFValuePW() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puprfValuePW;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puprfValuePW;
            }
        }
        return this.homeUltraParaUnitLT.puprfValuePW;
    }

    /**
     * Unlike the current* getters, the setCurrent* setters ignore showUnitRT and pick the unit
     * from currentShowUnit alone. A value of 1 writes to homeUltraParaUnitRT even while showUnitRT
     * is false, and in that state every getter still reads homeUltraParaUnitLT. Any value other
     * than 0 or 1 writes to neither unit, so the call has no effect.
     */
    public void setCurrentBLeftRightFlipMode(boolean bLeftRightFlipMode) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.bLeftRightFlipMode = bLeftRightFlipMode;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.bLeftRightFlipMode = bLeftRightFlipMode;
        }
    }

    public void setCurrentBUpDownInvertMode(boolean bUpDownInvertMode) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.bUpDownInvertMode = bUpDownInvertMode;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.bUpDownInvertMode = bUpDownInvertMode;
        }
    }

    public void setCurrentColorInvertState(boolean colorInvertState) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.colorInvertState = colorInvertState;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.colorInvertState = colorInvertState;
        }
    }

    public void setCurrentColorBarInvertState(boolean colorBarInvertState) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.colorBarInvertState = colorBarInvertState;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.colorBarInvertState = colorBarInvertState;
        }
    }

    /**
     * Like the setters, this reads by currentShowUnit alone and does not check showUnitRT. A value
     * of 1 returns the RT flag, and every other value, including out-of-range ones, falls back to
     * the LT flag.
     */
    public boolean getCurrentColorBarInvertState() {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 1) {
            return this.homeUltraParaUnitRT.colorBarInvertState;
        }
        return this.homeUltraParaUnitLT.colorBarInvertState;
    }

    public void setCurrentPWUpDownInvertMode(boolean pwUpDownInvertMode) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.pwUpDownInvertMode = pwUpDownInvertMode;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.pwUpDownInvertMode = pwUpDownInvertMode;
        }
    }

    public void setCurrentAcousticPower(Integer acousticPower) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.acousticPower = acousticPower;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.acousticPower = acousticPower;
        }
    }

    public void setCurrentPixelRatio(Integer pixelRatio) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.pixelRatio = pixelRatio;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.pixelRatio = pixelRatio;
        }
    }

    public void setCurrentWallFilter(Integer wallFilter) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.wallFilter = wallFilter;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.wallFilter = wallFilter;
        }
    }

    public void setCurrentLineDensity(boolean highDensity) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.highDensity = highDensity;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.highDensity = highDensity;
        }
    }

    /**
     * 设置当前显示单元的彩色扫描线密度
     */
    public void setCurrentColorLineDensity(boolean colorLineDensity) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.colorLineDensity = colorLineDensity;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.colorLineDensity = colorLineDensity;
        }
    }

    public void setCurrentCompound(boolean compound) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.compound = compound;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.compound = compound;
        }
    }

    public void setCurrentSRA(boolean SRA) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.SRA = SRA;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.SRA = SRA;
        }
    }

    public void setCurrentTrapezoidMode(boolean trapezoidMode) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.trapezoidMode = trapezoidMode;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.trapezoidMode = trapezoidMode;
        }
    }

    public void setCurrentSuperNeedleGain(Integer superNeedleGain) {
        int currentShowUnit = homeMultiBShowControl.currentShowUnit;
        if (currentShowUnit == 0) {
            this.homeUltraParaUnitLT.superNeedleGain = superNeedleGain;
        } else if (currentShowUnit == 1) {
            this.homeUltraParaUnitRT.superNeedleGain = superNeedleGain;
        }
    }

    public PUROIDegree currentPUROIDegree() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puroiDegree;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puroiDegree;
            }
        }
        return this.homeUltraParaUnitLT.puroiDegree;
    }

    public PUDVelocity currentPUDVelocity() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.pudVelocity;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.pudVelocity;
            }
        }
        return this.homeUltraParaUnitLT.pudVelocity;
    }

    public PUMVelocity currentPUMVelocity() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.pumVelocity;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.pumVelocity;
            }
        }
        return this.homeUltraParaUnitLT.pumVelocity;
    }

    public PUSampleVolume currentPUSampleVolume() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puSampleVolume;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puSampleVolume;
            }
        }
        return this.homeUltraParaUnitLT.puSampleVolume;
    }

    public PUSuperNeedleAngle currentPUSupperNeedleAngle() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puSuperNeedleAngle;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puSuperNeedleAngle;
            }
        }
        return this.homeUltraParaUnitLT.puSuperNeedleAngle;
    }

    /**
     * The mode comes from the unit chosen by the getter rule. While showUnitRT is false, the RT
     * unit's mode is never returned, whatever currentShowUnit holds.
     */
    public UltrasonicMode currentUltrasonicMode() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.ultrasonicMode;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.ultrasonicMode;
            }
        }
        return this.homeUltraParaUnitLT.ultrasonicMode;
    }

    public UltraShowControl currentUltraShowControl() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.ultraShowControl;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.ultraShowControl;
            }
        }
        return this.homeUltraParaUnitLT.ultraShowControl;
    }

    private PUDynamic currentPUDynamic() {
        if (this.homeMultiBShowControl.showUnitRT) {
            int currentShowUnit = homeMultiBShowControl.currentShowUnit;
            if (currentShowUnit == 0) {
                return this.homeUltraParaUnitLT.puDynamic;
            } else if (currentShowUnit == 1) {
                return this.homeUltraParaUnitRT.puDynamic;
            }
        }
        return this.homeUltraParaUnitLT.puDynamic;
    }

    /**
     * new Handler() with no argument binds to the Looper of the thread that first calls this
     * method, and it throws if that thread has no Looper. That first call therefore decides where
     * every later post runs, so make it from the main thread.
     */
    private Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * Created on first use and given this ViewModel. Later calls reuse the same instance for the
     * life of the ViewModel.
     */
    private VMAutoEF ViewModel_AutoEF() {
        if (vmAutoEF == null)
            vmAutoEF = new VMAutoEF(this);
        return vmAutoEF;
    }

    /**
     * Lazily created and reused in the same way as the AutoEF helper, and it also receives this
     * ViewModel.
     */
    private VMAutoBladder ViewModel_AutoBladder() {
        if (vmAutoBladder == null) {
            vmAutoBladder = new VMAutoBladder(this);
        }
        return vmAutoBladder;
    }

    /**
     * Lazily created and reused. Unlike the other helpers, it is built without a reference to this
     * ViewModel.
     */
    private VMMark ViewModel_Mark() {
        if (vmMark == null) {
            vmMark = new VMMark();
        }
        return vmMark;
    }

    /**
     * Public accessor with the same lazy creation. The field starts as null, so the first call
     * builds the instance and later calls reuse it.
     */
    public VMMeasurement ViewModel_Measurement() {
        if (vmMeasurement == null) {
            vmMeasurement = new VMMeasurement(this);
        }
        return vmMeasurement;
    }

    // 清除箭头、注释和体标
    private void clearMark() {
        // arrowCmd and commentCmd each repost the parameter units and the Home show control, so
        // one clear triggers those posts more than once. Because postValue keeps only the latest
        // pending value, observers may see just a single update. Arrows and comments are cleared
        // before the body mark.
        arrowCmd(new ArrowOperation(ArrowOperation.OP_Remove_All));
        commentCmd(new CommentOperation(CommentOperation.OP_Remove_All));
        bodyCmd(new BodyOperation(BodyOperation.OP_Remove_All));
    }
    public LiveData<ArrowOperation> getArrowCommand() { return mArrowCommand; }
    public void arrowCmd(ArrowOperation operation) {
        this.ViewModel_Mark().arrowOperation(operation);
        // postValue may be called from any thread. The value reaches observers later on the main
        // thread, and if several values are posted before then, only the last is delivered.
        this.mArrowCommand.postValue(operation);
        // 控参更新
        this.postUltraParaUnits();
        // 控显示更新
        this.homeShowControl.showUltraGestureView = this.checkShowUltraGestureView();
        // The same homeShowControl instance is posted every time. Observers hold the live object
        // rather than a snapshot, so fields changed after this call are also seen by them.
        this.mHShowControl.postValue(this.homeShowControl);
    }
    /**
     * Synchronous counterpart of arrowCmd. setValue must run on the main thread and notifies
     * observers before it returns. It updates only the mark state and the arrow LiveData; the
     * parameter units and the Home show control are not reposted.
     */
    public void arrowCmdWidthSet(ArrowOperation operation) {
        this.ViewModel_Mark().arrowOperation(operation);
        this.mArrowCommand.setValue(operation);
    }
    public LiveData<CommentOperation> getCommentCommand() { return mCommentCommand; }
    /**
     * Same sequence as arrowCmd. The mark state is updated first, then the command, the parameter
     * units and the show control are posted.
     */
    public void commentCmd(CommentOperation operation) {
        this.ViewModel_Mark().commentOperation(operation);
        this.mCommentCommand.postValue(operation);
        // 控参更新
        this.postUltraParaUnits();
        // 控显示更新
        this.homeShowControl.showUltraGestureView = this.checkShowUltraGestureView();
        this.mHShowControl.postValue(this.homeShowControl);
    }
    /**
     * Synchronous counterpart of commentCmd, with the same rules as arrowCmdWidthSet: main thread
     * only, and no repost of the parameter units or the show control.
     */
    public void commentCmdWidthSet(CommentOperation operation) {
        this.ViewModel_Mark().commentOperation(operation);
        this.mCommentCommand.setValue(operation);
    }
    public LiveData<BodyOperation> getBodyCommand() { return mBodyCommand; }

    /**
     * Uses postValue, so it can be called from any thread; the body command, unit refresh and
     * show-control update reach observers later on the main thread. Unlike bodyCmdWidthSet, this
     * also refreshes the ultrasound units and the gesture-view flag.
     */
    public void bodyCmd(BodyOperation bodyOperation) {
        ViewModel_Mark().bodyOperation(bodyOperation);
        mBodyCommand.postValue(bodyOperation);

        postUltraParaUnits();
        homeShowControl.showUltraGestureView = checkShowUltraGestureView();
        mHShowControl.postValue(homeShowControl);
    }

    public void bodyCmdWidthSet(BodyOperation bodyOperation) {
        ViewModel_Mark().bodyOperation(bodyOperation);
        // setValue delivers synchronously and must run on the main thread. It skips the unit and
        // show-control refresh that bodyCmd does.
        mBodyCommand.setValue(bodyOperation);
    }

    public void startArteryVeinAnalysis() {
        SonoAV.getInstance().startWork();
        // The listener is set after startWork; results go out with postValue, so callbacks may
        // come from any thread.
        SonoAV.getInstance().setFeedbackListener(new SonoAV.IFeedbackListener() {
            @Override
            public void onResult(SonoAVDrawData sonoAVDrawData) {
                mArteryVeinData.postValue(sonoAVDrawData);
            }
        });
    }

    private void clearSonoAVView() {
        // Observers receive null to mean "nothing to draw".
        mArteryVeinData.postValue(null);
    }

    private void checkAndStopAVAnalysis() {
        // Stops only when analysis is marked running, then clears the flag so a repeat call does
        // nothing.
        if (homeShowControl.showDoingArteryVein) {
            stopArteryVeinAnalysis();
            clearSonoAVView();
            homeShowControl.showDoingArteryVein = false;
        }
    }

    public void stopArteryVeinAnalysis() {
        SonoAV.getInstance().stopWork();
        // Removing the listener after stopWork drops any later results.
        SonoAV.getInstance().setFeedbackListener(null);
    }

    private void refreshThumbData(String patientUUID, boolean laborHasSmpId) {
        Log.d(TAG, "refreshThumbData: ");
        if (PresetManager.getInstance().getActivePreset() != null) {
            Log.d(TAG, "refreshThumbData: while active preset" + PresetManager.getInstance().getActivePreset().getPresetShowName());
        }
        // Computed on the calling thread before the worker starts. The labor path is used when
        // either laborHasSmpId is true or the active preset's show name is exactly
        // "OBIntrapartum".
        final boolean audLabBeforeTag = laborHasSmpId || (PresetManager.getInstance().getActivePreset() != null && PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum"));
        // Storage is read on a worker thread; results reach observers only through postValue.
        new Thread(()->{
            List<HomeThumbItem> newItems = new LinkedList<>();
            if(audLabBeforeTag){
                Log.d(TAG, "run: refreshThumbData while doctor_id: "+currentMultiBExtraInfo().getDoctorIdOfPatient()+
                        " patient_id: "+patientUUID+
                        " record_id: "+ currentMultiBExtraInfo().getLaborRecordID()+
                        " round_id: "+ currentMultiBExtraInfo().getLaborRoundID());
                List<PUPatientArchive> puPatientArchiveList = storageManager.getArchiveListInLaborPath(currentMultiBExtraInfo().getDoctorIdOfPatient(),
                        patientUUID,
                        currentMultiBExtraInfo().getLaborRecordID(),
                        currentMultiBExtraInfo().getLaborRoundID());
                for(PUPatientArchive puPatientArchive: puPatientArchiveList){
                    newItems.add(new HomeThumbItem(puPatientArchive));
                }
            }else {
                //current doctor.
                List<PUPatientArchives> archives = storageManager.archivesForDoctor(currentMultiBExtraInfo().getDoctorIdOfPatient());
                //Find patient iD
                for (PUPatientArchives archive : archives) {
                    // patientUUID must be non-null, since contentEquals(null) throws. Every
                    // archive group matching the UUID is added, so duplicate groups give duplicate
                    // thumbnails.
                    if (archive.patientUUID.contentEquals(patientUUID)) {
                        //add patient info to thumbitem.
                        for (PUPatientArchive paArchive : archive.patientArchives) {
                            newItems.add(new HomeThumbItem(paArchive));
                        }
                    }
                }
            }
            // Orders thumbnails by archive_id in descending order.
            if (newItems.size() > 1) {
                Collections.sort(newItems, (item1, item2) ->
                        item2.archive_id.compareTo(item1.archive_id)
                );
            }
            // The cast holds because newItems is always created as a LinkedList. The field is
            // replaced as a whole from the worker thread, never changed in place.
            mThumbItemLinkedList = (LinkedList<HomeThumbItem>) newItems;
            mHomeThumbItemData.postValue(newItems);
        }).start();
    }

    /**
     * Builds the display snapshot saved next to picturePath. For a screenshot, willSavePicture
     * adds the header band data.
     */
    private void serialization(final String picturePath , final Context context, final boolean willSavePicture){
        HomeViewModelSerialization homeViewModel = new HomeViewModelSerialization();
        homeViewModel.showCenterLine = homeUltraParaUnitLT.ultraShowControl.showCenterLine;

        if(homeUltraParaUnitLT.ultraShowControl.showBiopsyView){
            homeViewModel.showBiopsyView = true;
            homeViewModel.biopsyModel = BiopsyStorageManager.getInstance().getCurrentModel();
        }

        homeViewModel.showSupperNeedle = homeUltraParaUnitLT.ultraShowControl.showSuperNeedle;

        if(homeUltraParaUnitLT.ultraShowControl.showAutoEFGroup && ViewModel_AutoEF().getAutoEFState().showAutoEFView){
            homeViewModel.showAutoEFGroup = true;
        }

        if(homeShowControl.showMeasureResultsView) {
            homeViewModel.measureResultLocation = mMeasureResultLocation.getValue();
        }

        // Zoom position is stored only when zoomed; at scale 1.0 the snapshot keeps its defaults.
        if( homeUltraParaUnitLT.homeDeep.scale != 1.0f) {
            homeViewModel.scale = homeUltraParaUnitLT.homeDeep.scale;
            homeViewModel.left_percent = homeUltraParaUnitLT.homeDeep.left_percent;
            homeViewModel.top_percent = homeUltraParaUnitLT.homeDeep.top_percent;
        }

        String presetName = getPresetNameOrigin();
        // The privacy rectangle and OB parameters are saved only for OB presets that have an LMP
        // set; a load from a state without OB parameters leaves parameterOB null.
        if((presetName.contentEquals("OB") || presetName.contentEquals("OBIntrapartum"))
                && parameterOB != null && !BirthUtil.isBirthNotSet(parameterOB.lmp)){
            homeViewModel.ob_left = privacyRectOB.ob_left;
            homeViewModel.ob_top = privacyRectOB.ob_top;
            homeViewModel.ob_rigth = privacyRectOB.ob_right;
            homeViewModel.ob_bottom = privacyRectOB.ob_bottom;
            homeViewModel.homeParameterOB = mParamterOB.getValue();
        }
        // While raw data is loading, the mode and UI flag come from the loaded file rather than
        // current settings, so re-saving keeps the loaded state.
        if(playback.is_raw_cinema_data_loading || playback.is_raw_image_data_loading){
            homeViewModel.mode = loadMode;
            homeViewModel.isChinaUI = loadIsChinaUI;
        }else{
            homeViewModel.mode = SPUtil.getInt("kSP_KEY_CURRENT_MODE", 0);
            homeViewModel.isChinaUI = FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
        }

        // These are references to the live units. The support2DSteer, isGrayCurveChromaMode and
        // frame_average writes below therefore also change this view model's own units.
        homeViewModel.homeUltraParaUnitLT = homeUltraParaUnitLT;
        homeViewModel.homeUltraParaUnitRT = homeUltraParaUnitRT;
        homeViewModel.homeMultiBShowControl = homeMultiBShowControl;
        homeViewModel.supportDynamicRangeChange = true;
        homeViewModel.supportShowFPS = true;
        homeViewModel.currentFPS = currentHomeParameterB().fps;

        //Get curent line density
        homeViewModel.lineDensity = deviceManager.getLineDensity(homeMultiBShowControl.currentShowUnit);

        homeViewModel.homeUltraParaUnitLT.support2DSteer = deviceManager.isSupport2DSteer(0);
        homeViewModel.homeUltraParaUnitRT.support2DSteer = deviceManager.isSupport2DSteer(1);
        homeViewModel.homeUltraParaUnitLT.isGrayCurveChromaMode = true;
        homeViewModel.homeUltraParaUnitRT.isGrayCurveChromaMode = true;
        ControlStub.ControlStubInterface().getCInterface();
        // ResetElementsID is called before the DICOM element is read; keep this order.
        CInterface.ResetElementsID();
        homeViewModel.DICOM_SOPInstanceID = deviceManager.getDicomFileElements(32);

        homeViewModel.showRTIMT = currentUltraShowControl().showRTIMT;
        homeViewModel.showSonoCpi = currentUltraShowControl().showSonoCpiView;
        homeViewModel.showSonoMSK = currentUltraShowControl().showSonoMSKView;

        {
            //surpper Trace
            homeViewModel.showSNeedle = currentUltrasonicMode().haveModeSNeedle();

        }

        if(willSavePicture && CommonSettings.isScreenshotAreaContainOtherAreas()){
            homeViewModel.screenshotAreas = CommonSettings.getScreenshotAreas();
            homeViewModel.savedPictureTextSize = text_size_save_picture;
            int height = (int)BaseActivity.getContext().getResources().getDimension(R.dimen.screenshot_information_height);
            boolean contain_probe = CommonSettings.isScreenshotAreaContainProbeInformation();
            boolean contain_patient = CommonSettings.isScreenshotAreaContainPatientInformation();
            // Hospital counts only when a hospital name is actually set.
            boolean contain_hospital = CommonSettings.isScreenshotAreaContainHospitalInformation() && !TextUtils.isEmpty(PatientManager.getHospital());
            // The header band is two rows when patient info is shown, or when both probe and
            // hospital are. It is one row for hospital or probe alone, and otherwise unchanged.
            // Example: a 40px row with patient info gives 80px.
            if(contain_patient || (contain_probe && contain_hospital)){
                homeViewModel.savedPicturesAddTop = height * 2;
            }else if(contain_hospital || contain_probe){
                homeViewModel.savedPicturesAddTop = height;
            }
            if(contain_hospital){
                homeViewModel.savedHospital =  PatientManager.getHospital();
            }

            if(contain_probe){
                homeViewModel.homeProbe = mProbe.getValue();
                homeViewModel.homeProbeInfo = homeProbeInfo;
                homeViewModel.savedPictureContainProbeInfo = true;
            }
        }else if(willSavePicture && CommonSettings.isScreenshotAreaContainOther()){
            homeViewModel.savedPicturesAddTop = (int)BaseActivity.getContext().getResources().getDimension(R.dimen.home_probe_info_height);
            if(CommonSettings.isScreenshotAreaContainPatientInformation()){
                homeViewModel.savedPictureTextSize = text_size_save_picture;
                homeViewModel.homeProbe = mProbe.getValue();
                homeViewModel.homeProbeInfo = homeProbeInfo;
                homeViewModel.savedPictureContainProbeInfo = CommonSettings.isScreenshotAreaContainProbeInformation();
            }
        }
        // Overrides the value set above: RTIMT is saved only for a frozen image.
        if(isFreezed) {
            homeViewModel.showRTIMT = currentUltraShowControl().showRTIMT;
        }else{
            homeViewModel.showRTIMT = false;
        }

        // Runs after the units are assigned, so the frame average from the config overwrites the
        // unit values.
        updateFrameAvaForSave(homeViewModel);

        StorageManager.saveHomeViewModelSerialization(picturePath ,homeViewModel);

    }

    private void updateFrameAvaForSave(HomeViewModelSerialization homeViewModel) {
        // Config 2 feeds the LT unit and config 3 the RT unit; a missing config leaves that unit's
        // frame_average as it was.
        NSDictionary lt = ControlStub.ControlStubInterface().getConfigServ().getConfigInv(2);
        if(null != lt){
            BFParameter item = new BFParameter((NSDictionary) lt.objectForKey("FrameAvg"));
            homeViewModel.homeUltraParaUnitLT.homeParameterB.frame_average = item.getIntValue();
        }
        NSDictionary rt = ControlStub.ControlStubInterface().getConfigServ().getConfigInv(3);
        if(null != rt){
            BFParameter item = new BFParameter((NSDictionary) rt.objectForKey("FrameAvg"));
            homeViewModel.homeUltraParaUnitRT.homeParameterB.frame_average = item.getIntValue();
        }
    }

    private void loadBlinesData(String path) {
        // An empty or null path clears the B-lines overlay.
        if(TextUtils.isEmpty(path)){
            mBlinesOperation.postValue(null);
            return;
        }
        BlinesSerialization loadBlinesSrz = BlinesSerialization.loadFromPath(path, m_Orientation == Configuration.ORIENTATION_LANDSCAPE , currentHomeDeep());
        if(loadBlinesSrz != null){
            // The view is switched on, with the unit post and collision check, only on the
            // transition from hidden to shown.
            if(!currentUltraShowControl().showBLineseView){
                currentUltraShowControl().showBLineseView = true;
                postUltraParaUnits();
                checkNeedCollisionDetection();
            }

            BlinesOperation operation = new BlinesOperation();
            // Operation 2 carries the loaded serialization in obj.
            operation.op = BlinesOperation.Load_Serializtion_Data;
            operation.obj = loadBlinesSrz;
            mBlinesOperation.postValue(operation);
            // Clears live B-lines data so it does not mix with the loaded result.
            mBLinesXMXData.postValue(null);
        }else{
            // A failed load hides the B-lines view, if shown, and clears the operation.
            if(currentUltraShowControl().showBLineseView){
                currentUltraShowControl().showBLineseView = false;
                postUltraParaUnits();
            }
            mBlinesOperation.postValue(null);
        }
    }

    private void storeStatus() {
        // While statusStorage is non-null, later calls keep the first snapshot unchanged.
        if(statusStorage == null) {
            statusStorage = new StatusStorage();
            statusStorage.measureResultLocation = mMeasureResultLocation.getValue();
            // Unit 0 selects LT; any other value selects RT.
            statusStorage.mActiveHomeUltraParaUnit.set(
                    homeMultiBShowControl.currentShowUnit == 0 ?
                            homeUltraParaUnitLT : homeUltraParaUnitRT
            );
            statusStorage.showTeaching = homeShowControl.showTeaching;
        }
    }

    private PUSuperNeedleAngle getCurrentPUSuperNeedleAngle() {
        // Copies every supported needle angle index and the current index into a new object on
        // each call.
        int[] angleList = deviceManager.getSetNeedleAngleIndexList();
        PUSuperNeedleAngle puSuperNeedleAngle = new PUSuperNeedleAngle();
        for(int angleTag : angleList){
            puSuperNeedleAngle.supported_supper_needle_angles.add(angleTag);
        }
        puSuperNeedleAngle.current_supper_needle_angle_index = deviceManager.getSetNeedleAngleIndex();
        return puSuperNeedleAngle;
    }



    private void loadSerialization(String PresetName) {
        HomeViewModelSerialization viewModelSerialization = StorageManager.getHomeViewModelSerialization(PresetName);
        // Defaults of false mean that when the preset or a unit was not saved, 2D steer and
        // gray-curve chroma are switched off for that unit at the end.
        boolean temp_isGrayCurveChromaMode_LT = false;
        boolean temp_isGrayCurveChromaMode_RT = false;
        boolean temp_support2DSteer_0=false;
        boolean temp_support2DSteer_1=false;
        if (viewModelSerialization != null) {

            if(viewModelSerialization.homeUltraParaUnitLT!=null) {
                temp_isGrayCurveChromaMode_LT = viewModelSerialization.homeUltraParaUnitLT.isGrayCurveChromaMode;
                temp_support2DSteer_0 = viewModelSerialization.homeUltraParaUnitLT.support2DSteer;
            }
            if(viewModelSerialization.homeUltraParaUnitRT!=null){
                temp_isGrayCurveChromaMode_RT = viewModelSerialization.homeUltraParaUnitRT.isGrayCurveChromaMode;
                temp_support2DSteer_1 = viewModelSerialization.homeUltraParaUnitRT.support2DSteer;
            }

            // Starts from a fresh default, so a layout from an earlier preset never survives this
            // load.
            homeMultiBShowControl = new HomeMultiBShowControl();

            // When the saved layout exists, the unit objects are updated in place with set.
            // Without it, only the left unit's depth, overlays and biopsy state are restored.
            if (viewModelSerialization.homeMultiBShowControl!=null) {
                // 如果有值，用值代替话用新值覆盖老值
                homeUltraParaUnitLT.set(viewModelSerialization.homeUltraParaUnitLT);
                homeUltraParaUnitRT.set(viewModelSerialization.homeUltraParaUnitRT);
                homeMultiBShowControl.set(viewModelSerialization.homeMultiBShowControl);

                // 如果显示两个unit，需要隐藏功能,避免重叠的情况。
                if (homeMultiBShowControl.showUnitRT) {
                    hideFunctionAgainst2BState(homeUltraParaUnitLT);
                    hideFunctionAgainst2BState(homeUltraParaUnitRT);
                } else  {
                    // 如果不显示两个Unit，检查穿刺的状态
                    // 穿刺引导的情况
                    if (viewModelSerialization.showBiopsyView) {
                        if (viewModelSerialization.biopsyModel!=null) {
                            BiopsyOperation biopsyOperation = new BiopsyOperation();
                            // The biopsy operation is posted only when a model was saved; in
                            // two-unit layout biopsy is not restored at all.
                            biopsyOperation.what = BiopsyOperation.OP_Load;
                            biopsyOperation.obj = viewModelSerialization.biopsyModel;
                            mBiopsyOperation.postValue(biopsyOperation);
                        }
                    }
                }
            }
            else {
                // 加载值,如果读不到用默认值
                homeUltraParaUnitLT.homeDeep.scale = viewModelSerialization.scale;
                homeUltraParaUnitLT.homeDeep.left_percent = viewModelSerialization.left_percent;
                homeUltraParaUnitLT.homeDeep.top_percent = viewModelSerialization.top_percent;

                // Zoom below 1 is not allowed; a stored 0.5 loads as 1.
                if (homeUltraParaUnitLT.homeDeep.scale < 1) {
                    homeUltraParaUnitLT.homeDeep.scale = 1;
                }

                homeUltraParaUnitLT.ultraShowControl.showCenterLine = viewModelSerialization.showCenterLine;
                homeUltraParaUnitLT.ultraShowControl.showSuperNeedle = viewModelSerialization.showSupperNeedle;
                homeUltraParaUnitLT.ultraShowControl.showAutoEFGroup = viewModelSerialization.showAutoEFGroup;

                if (homeUltraParaUnitLT.ultraShowControl.showSuperNeedle) {
                    // The needle angle is refreshed only when the overlay is shown.
                    homeUltraParaUnitLT.puSuperNeedleAngle.set(getCurrentPUSuperNeedleAngle());
                }

                // 穿刺的状态
                if (viewModelSerialization.showBiopsyView) {
                    if (viewModelSerialization.biopsyModel!=null) {
                        homeUltraParaUnitLT.ultraShowControl.showBiopsyView = true;
                        BiopsyOperation biopsyOperation = new BiopsyOperation();
                        biopsyOperation.what = BiopsyOperation.OP_Load;
                        biopsyOperation.obj = viewModelSerialization.biopsyModel;
                        mBiopsyOperation.postValue(biopsyOperation);
                    } else {
                        homeUltraParaUnitLT.ultraShowControl.showBiopsyView = false;
                    }
                } else {
                    homeUltraParaUnitLT.ultraShowControl.showBiopsyView = false;
                }

            }

            // Placed after the layout is rebuilt, so the current unit is chosen from the loaded
            // layout.
            currentUltraShowControl().showRTIMT = viewModelSerialization.showRTIMT;

            //读取measurement view的位置信息
            if (viewModelSerialization.measureResultLocation!=null) {
                // Offsets are kept in the range -1..0: an x outside it becomes 0 and a y outside
                // it becomes -1, so a stored point of (0.3, -1.5) loads as (0, -1).
                if (viewModelSerialization.measureResultLocation.x < -1 || viewModelSerialization.measureResultLocation.x > 0) {
                    viewModelSerialization.measureResultLocation.x = 0;
                }
                if (viewModelSerialization.measureResultLocation.y < -1 || viewModelSerialization.measureResultLocation.y > 0) {
                    viewModelSerialization.measureResultLocation.y = -1;
                }
                if (viewModelSerialization.measureResultLocation.y > 0) {
                    viewModelSerialization.measureResultLocation.y = 0;
                }
                mMeasureResultLocation.postValue(viewModelSerialization.measureResultLocation);
            } else {
                mMeasureResultLocation.postValue(new PointF(0, 0));
            }

            /* 读取之前保存的停留在view中的参数 */
            parameterOB = viewModelSerialization.homeParameterOB;
            //读取OB的坐标
            privacyRectOB.ob_left = viewModelSerialization.ob_left;
            privacyRectOB.ob_top = viewModelSerialization.ob_top;
            privacyRectOB.ob_right = viewModelSerialization.ob_rigth;
            privacyRectOB.ob_bottom = viewModelSerialization.ob_bottom;
            mParamterOB.postValue(viewModelSerialization.homeParameterOB); //读取Viewmodel中保存的OB

            //回放时读取文件所用的模式
            loadMode = viewModelSerialization.mode;
            loadIsChinaUI = viewModelSerialization.isChinaUI;

            //需要检查更新的部分内容
            homeShowControl.showUltraGestureView = checkShowUltraGestureView();
            homeShowControl.showBLinesButton = checkShowBlinesButton();
            homeShowControl.showAutoEFButton = checkShowAutoEFButton();
            homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
            homeShowControl.showButton2B = checkShowButton2B();
            homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
            homeShowControl.showRTIMTRemoveButton =checkShowRTIMTRemoveButton();
            homeShowControl.showPersistenceButton = checkShowPersistenceButton();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            homeShowControl.showAVButton = checkShowAVButton();
            homeShowControl.showButtonSonoCalc = checkShowButtonSonoCalc();
            mHShowControl.postValue(homeShowControl);

            //需要设置的值，比如动态范围
            deviceManager.setSupportDynamicRangeChange(viewModelSerialization.supportDynamicRangeChange);
            deviceManager.setSupportShowFPS(viewModelSerialization.supportShowFPS);

            //加载frame rate的值
            currentHomeParameterB().fps = viewModelSerialization.currentFPS;

        } else {
            // 如果没有读到数据，初始化一下
            mMeasureResultLocation.postValue(new PointF(0, 0));
            mParamterOB.postValue(null);

            loadMode = 0;
            loadIsChinaUI = false;

            // New unit objects replace the old ones here, whereas the saved branch updates them in
            // place.
            homeUltraParaUnitLT = new HomeUltraParaUnit();
            homeUltraParaUnitRT = new HomeUltraParaUnit();
            homeMultiBShowControl = new HomeMultiBShowControl();

            // 传入默认的值，轮廓，framrate， 显示探头信息也要有的，显示测量
            homeShowControl.showUltraGestureView = checkShowUltraGestureView();
            homeShowControl.showBLinesButton = checkShowBlinesButton();
            homeShowControl.showAutoEFButton = checkShowAutoEFButton();
            homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
            homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
            homeShowControl.showAVButton = checkShowAVButton();
            homeShowControl.showButtonSonoCalc = checkShowButtonSonoCalc();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();
            homeShowControl.showButton2B = checkShowButton2B();
            homeShowControl.showPersistenceButton = checkShowPersistenceButton();
        }
        deviceManager.setSupport2DSteer(0, temp_support2DSteer_0);
        deviceManager.setSupport2DSteer(1, temp_support2DSteer_1);

        deviceManager.setIsGrayCurveChromaMode(0,temp_isGrayCurveChromaMode_LT);
        deviceManager.setIsGrayCurveChromaMode(1,temp_isGrayCurveChromaMode_RT);

        //根据内容修改界面
        mHomeMultiBShowControl.postValue(homeMultiBShowControl);
        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);

        //根据内容修改界面
        onUltrasonicModeChanged();
    }

    private void updatePWAutoTrace() {
        // 更新一下pw自动测量
        ViewModel_Measurement().ExecutePWAutoTrace();
        postMeasures();
    }

    /**
     * Pixel offsets are stored as fractions of the view size, e.g. offsetx -120 with w 480 gives
     * -0.25. Nothing is stored when w is 0 or less, and y is stored as 0 when h is exactly 0.
     * setValue means this must run on the main thread.
     */
    public void moveMeasureResultCMD(int offsetx, int offsety, float w, float h) {
        if (w>0 && h>0) {
            mMeasureResultLocation.setValue(new PointF(offsetx / w, offsety / h));
        }
        if(w>0&&h==0){
            mMeasureResultLocation.setValue(new PointF(offsetx / w,0));
        }
    }

    public void endCurrentCheckingCommandForWorklist(String patientID) {

        if(MMapUtils.getInstance().isLoaded()){
            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restore();
            ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();
        }

        //需要序列化HL7报告内容
        HumanVetManager.getInstance().serializeMeasureResultsForReport(currentMultiBExtraInfo().getPatientId(),currentMultiBExtraInfo().getDoctorIdOfPatient(),currentMultiBExtraInfo().getLaborRecordID(),currentMultiBExtraInfo().getLaborRoundID());

        // 清空closeimage
        if (statusStorage != null) {
            statusStorage = null;
        }

        //把之前的重置
        hideUltraEdditional(homeUltraParaUnitLT);
        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        hideUltraEdditional(homeUltraParaUnitRT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);

        ViewModel_Measurement().onEndPatient();
        postMeasures();

        // 清空LinkedList中缓存的图像
        mThumbItemLinkedList.clear();
        // The same list instance that was just cleared is posted, so observers hold a reference to
        // the live list.
        mHomeThumbItemData.postValue(mThumbItemLinkedList);

        // 处理没有保存的图片
        onModifyMeasurePackages();

        // ViewModel 清空mark
        clearMark();

        //清除AutoEF的状态
        if (vmAutoEF != null) {
            ViewModel_AutoEF().initAutoEFState();
        }

        //清除AutoBladder的状态
        if(vmAutoBladder!=null){
            vmAutoBladder.resetStates();
        }
        // 不需要为UI重置
        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);

        //需要保存旧的病人的名字
        multiBExtraInfoLeft.endCheckCommandFromWorkList(patientID,currentPresetName);
        mPatientID.postValue(patientID);

        // 清空读取路径
        LoadUtils.clearLoadPath();
        //需要序列化HL7报告内容
        HumanVetManager.getInstance().serializeMeasureResultsForReport(multiBExtraInfoLeft.getPatientId(),multiBExtraInfoLeft.getDoctorIdOfPatient(),multiBExtraInfoLeft.getLaborRecordID(),multiBExtraInfoLeft.getLaborRoundID());

        /** 为了适配双屏显示，读取工作列表数据，加到右侧unit */
        multiBExtraInfoRight.set(multiBExtraInfoLeft);

        Log.d(TAG, "endCurrentCheckingCommandForWorklist: ");
        // 调整为两个unit下显示，调用resetToBMode重置当前为B模式显示
        resetToBMode();


        // Sent last, after the local state has been reset.
        ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageMode", 1);
        ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageViewIndex", 0);

    }

    // 对于unit中的内容也做hide操作，穿刺，自动EF，D线之类的
    private void hideUltraEdditional(HomeUltraParaUnit unit) {
        // 设置为false
        unit.ultraShowControl.showBiopsyView = false;
        unit.ultraShowControl.showCenterLine = false;
        unit.ultraShowControl.showSuperNeedle = false;
        unit.ultraShowControl.showAutoEFGroup = false;
        unit.ultraShowControl.showAutoBladderGroup = false;
        unit.ultraShowControl.showBLineseView = false;
        unit.ultraShowControl.showRTIMT = false;
        unit.ultraShowControl.showSonoCpiView = false;
        unit.ultraShowControl.showSonoMSKView = false;
    }


    /**
     * Nothing is saved while cinema or image data is loading, so settings from a file never
     * overwrite the preset.
     */
    private void saveCurrentPreset() {
        // 电影回放和读取二维图像的时候， 不需要保存
        if(!playback.is_raw_cinema_data_loading && !playback.is_raw_image_data_loading){
            LoadUtils.setCurrentPresetName(DeviceManager.getInstance().currentProbePresetName().getValue());
            LoadUtils.savePresetInfo(PresetManager.getInstance().getActivePreset());
        }
    }

    public void handleProbeShowName(String name) {
        //探头显示
        homeProbeInfo.probe_show_name = name;
        homeProbeInfo.probe_mode_name = "SonoEye";

        Log.d(TAG,"handleProbeShowName: name " + name);

        //需要检查是否显示V2H界面
        isShowV2HNotice = false;

        int modeIndex;
        boolean isVitsChina;
        // During playback the mode and UI flavour come from the loaded file, not from the current
        // settings, so the name matches the recording.
        if (playback.is_raw_cinema_data_loading || playback.is_raw_image_data_loading) {
            // 如果是回访状态下读取文件模式
            modeIndex = loadMode;
            isVitsChina = loadIsChinaUI;
        } else {
            modeIndex = SPUtil.getInt("kSP_KEY_CURRENT_MODE",0);
            isVitsChina = FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
        }

        // Human mode: a "100" name is converted first, and "VET" is then stripped from the result,
        // so both steps can apply to one name. Only this mode raises the V2H notice.
        if (modeIndex == 1) {
            //在人类模式，恢复探头的名字
            homeProbeInfo.probe_mode_name = "SonoEye";
            if (homeProbeInfo.probe_show_name.contains("100")) {
                homeProbeInfo.probe_show_name = FunctionControlManager.getInstance().probeShowNameHumanMode(homeProbeInfo.probe_show_name);
                isShowV2HNotice = true;
            }

            if (homeProbeInfo.probe_show_name.contains("VET")) {
                homeProbeInfo.probe_show_name = homeProbeInfo.probe_show_name.replace("VET", "");
                isShowV2HNotice = true;
            }
        }

        // Vet mode: a "100" name keeps its text and shows "SonoVet". A name without "VET" is
        // either converted (China UI) or gets " VET" appended, e.g. "L10" becomes "L10 VET".
        if (modeIndex == 2) {
            // 如果在VET模式，需要在最后加上VET的名字。
            // 对于老的探头，最后是VET的不需要显示，非VET的需要加上VET
            if (homeProbeInfo.probe_show_name.contains("100")) {
                homeProbeInfo.probe_mode_name = "SonoVet";
            } else {
                // 在中国VET版本中， 所有的探头都要改成VETXXX的格式
                // 在国外版本中，所有的探头，就只有一行加上VET
                if (homeProbeInfo.probe_show_name.contains("VET")) {
                    homeProbeInfo.probe_mode_name = "SonoEye";
                }
                if (!homeProbeInfo.probe_show_name.contains("VET")) {
                    if (isVitsChina) {
                        homeProbeInfo.probe_mode_name = "SonoVet";
                        //国内的情况下，探头名变成WET上面的样子
                        homeProbeInfo.probe_show_name = FunctionControlManager.getInstance().probeShowNameVetMode(homeProbeInfo.probe_show_name);
                    } else {
                        homeProbeInfo.probe_mode_name = "SonoEye";
                        homeProbeInfo.probe_show_name = homeProbeInfo.probe_show_name + " VET";
                    }
                }
            }
        }

        // Mode 0 changes only the mode name, never the probe name. Any other mode value keeps
        // "SonoEye" and the name as given.
        if (modeIndex == 0) {
            if (homeProbeInfo.probe_show_name.contains("100")) {
                homeProbeInfo.probe_mode_name = "SonoVet";
            } else {
                homeProbeInfo.probe_mode_name = "SonoEye";
            }
        }
        mHomeProbeInfo.postValue(homeProbeInfo);
    }

    public boolean getIsShowV2HNotive() {
        return isShowV2HNotice;
    }

    /**
     * Same playback test as in saveCurrentPreset and handleProbeShowName.
     */
    public boolean isPlayback() {
        return playback.is_raw_cinema_data_loading || playback.is_raw_image_data_loading;
    }

    @Override
    public void showLoadingDialog(boolean isShowLoadingDialog) {
        mShowLoadingDialog.postValue(isShowLoadingDialog);
    }

    public void onClickButtonSonoCalcCommand() {
        // Autoplay is stopped and the item buttons are hidden before the quick measure starts.
        stopAutoplay();
        homeShowControl.showPauseButton = false;
        hideAllItemButtons();
        onQuickMeasure(Measures.PackageMeasures.Package_Quick_Measure_SonoCalc);
    }

    /**
     * Returns the right unit's info only in two-unit layout with unit 1 selected; every other
     * case, including unknown unit indexes, falls back to the left.
     */
    private MultiBExtraInfo currentMultiBExtraInfo() {
        if (homeMultiBShowControl.showUnitRT) {
            if (homeMultiBShowControl.currentShowUnit == 0) {
                return multiBExtraInfoLeft;
            }
            if (homeMultiBShowControl.currentShowUnit == 1) {
                return multiBExtraInfoRight;
            }
        }
        // 都不符合的情况下
        return multiBExtraInfoLeft;
    }

    /*
     * 回放功能发出的指令
     *
     * */
    public void onLoadRawImageWithMode(String loadRawImagePath, boolean onlyImage) {
        // 如果允许录像，就停止录像
        stopRealTimeSaveCinema();

        /* 回放之前需要屏蔽2B按钮 */
        mEnable2BButton.postValue(false); // 关闭2B
        stopTransducerTests();

        // 停止AutoBladder的测量工作.
        // 停止autoBladder
        if (vmAutoBladder != null) {
            vmAutoBladder.resetStates();
            homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup = false;
            homeUltraParaUnitRT.ultraShowControl.showAutoBladderGroup = false;
        }

        // 把sono MSK的状态信息重置一下
        SonoMSK.getInstance().getSonoMSKState().isRecall = false;


        // 记录之前的参数信息
        storeStatus();

        // 根据资源检测是单幅图还是双幅图
        int layoutInfo[] = getResourceLayoutInfo(loadRawImagePath);

        // A file with more than one image always loads in the global 2B layout, whatever the
        // current layout is.
        if (homeMultiBShowControl.showUnitRT) {
            if (layoutInfo[0] > 1) {
                onLoadGlobal2BLayoutImage(loadRawImagePath, onlyImage);
            } else {

                // 检查一下是否能在自由模式下直接读图
                boolean supportFree = checkResourceAgainstFreeMode(loadRawImagePath);
                if (supportFree) {
                    // 读自由模式
                    onLoadRawImageCommand(loadRawImagePath, onlyImage);
                } else {
                    onLoad2BLayoutImage(loadRawImagePath, homeMultiBShowControl.currentShowUnit);
                }
            }
        } else {
            if (layoutInfo[0] > 1) {
                onLoadGlobal2BLayoutImage(loadRawImagePath, onlyImage);
            } else {
                onLoadRawImageCommand(loadRawImagePath, onlyImage);
            }
        }
    }

    public void onLoadRawCinemaWithMode(String path,boolean autoplay)
    {
        stopRealTimeSaveCinema();
        mEnable2BButton.postValue(false);
        stopTransducerTests();
        if(vmAutoBladder != null)
        {
            vmAutoBladder.resetStates();
            homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup = false;
            homeUltraParaUnitRT.ultraShowControl.showAutoBladderGroup = false;
        }
        // The recall flag is cleared before every raw load.
        SonoMSK.getInstance().getSonoMSKState().isRecall = false;
        storeStatus();
        // Only the layout count is used here; any count above 1 means the resource was saved in a
        // multi-image layout.
        int[] resourceLayoutInfo = getResourceLayoutInfo(path);
        if(!homeMultiBShowControl.showUnitRT)
        {
            //载入多布局资源点+当前在单图像模式
            if(resourceLayoutInfo[0] > 1)
            {
                onLoadGlobal2BLayoutCinema(path,autoplay);
            }
            //载入单布局资源点+当前在单图像模式
            else{
                onLoadRawCinemaCommand(path);
            }
        }
        else{
            //载入多布局资源点+当前在多图像模式
            if(resourceLayoutInfo[0] > 1)
            {
                onLoadGlobal2BLayoutCinema(path,autoplay);
            }
            //载入单布局资源点+当前在多图像模式
            else{
                //自由模式下载入单布局资源点
                if(checkResourceAgainstFreeMode(path))
                {
                    onLoadRawCinemaCommand(path);
                }
                else{
                    onLoad2BLayoutCinema(path,homeMultiBShowControl.currentShowUnit,autoplay);
                }
            }
        }
    }

    private void onLoad2BLayoutImage(String path,int showUnit){
        // Both 2B loads set this flag; nothing in this class clears it.
        mInFreeLoadMode = true;
        LogUtils.d(TAG, "onLoad2BLayoutImage: single file");
        saveCurrentPreset();
        // Only live imaging is stopped here: B-lines end first, then the system freezes. An
        // already frozen session is left as it is.
        if(!isFreezed)
        {
            stopBlineWhenLoadNotFreeze();
            freezeCommand(true);
        }

        // The shared image buffer is emptied and the target unit flagged before the recall thread
        // is started below.
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();
        stopAutoplay();
        ControlStub.ControlStubInterface().getImageParameters().setM_IsClearIndexImaging(true,showUnit);
        // Exactly one of the two loading flags is set: image here, cinema in onLoad2BLayoutCinema.
        playback.is_raw_image_data_loading = true;
        playback.is_raw_cinema_data_loading = false;
        onMeasureClearCommand(true);
        onClickClearMarkButtonCommand();
        homeShowControl.showPauseButton = false;
        homeShowControl.showBLinesButton = checkShowBlinesButton();
        homeShowControl.showBLinesWorking = false;
        patientID_From_Path_WithMode(path, "rawi");

        hideAllMeasureMarkViews();
        hideAllItemButtons();
        loadRawImagePathBlines = "";
        mEnableSavePreset.postValue(false);
        // The recall thread is started last, after all show and item state above has been reset.
        new Thread(new RecallWithIndexRunnable(path,RawLoadType.RAW_LOAD_TYPE_Image,showUnit)).start();
    }

    private void onLoad2BLayoutCinema(String path,int showUnit,boolean autoplay){
        mInFreeLoadMode = true;

        saveCurrentPreset();
        if(!isFreezed)
        {
            stopBlineWhenLoadNotFreeze();
            freezeCommand(true);
        }
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();
        stopAutoplay();
        ControlStub.ControlStubInterface().getImageParameters().setM_IsClearIndexImaging(true,showUnit);
        playback.is_raw_image_data_loading = false;
        playback.is_raw_cinema_data_loading = true;
        onClickClearMarkButtonCommand();
        onMeasureClearCommand(true);
        homeShowControl.showBLinesButton = false;
        homeShowControl.showBLinesWorking = false;
        patientID_From_Path_WithMode(path,"rawv");
        loadRawImagePathBlines = "";

        mBlinesOperation.postValue(null);
        currentUltraShowControl().showBLineseView = false;
        mEnableSavePreset.postValue(false);
        postUltraParaUnits();
        //维护Item状态
        hideAllItemButtons();
        // autoplay only chooses between the two cinema load types.
        new Thread(new RecallWithIndexRunnable(path,autoplay ? RawLoadType.RAW_LOAD_TYPE_Cinema_Autoplay : RawLoadType.RAW_LOAD_TYPE_Cineme_NotAutoplay,showUnit)).start();
    }


    /**
     * Reads "key:value" lines from the resource's info file and returns {layoutNumber,
     * activeLayout}. A missing or unreadable file leaves the defaults {1, 0}, so the resource is
     * treated as a single layout.
     */
    private int[] getResourceLayoutInfo(String path){
        int[] layoutInfo = {1,0};
        String infoPath = path+"/info";
        FileReader fileReader;
        try {
            fileReader = new FileReader(infoPath);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Keys are matched by prefix, and a later line overwrites an earlier one. For
                // example, "layoutNumber:2" gives layoutInfo[0] = 2, which sends the load down the
                // global 2B path.
                if(line.startsWith("layoutNumber")){
                    layoutInfo[0] = Integer.parseInt(line.split(":")[1]);
                }
                if(line.startsWith("activeLayout")){
                    layoutInfo[1] = Integer.parseInt(line.split(":")[1]);
                }

            }
            bufferedReader.close();
            fileReader.close();
            return layoutInfo;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return layoutInfo;
    }

    // Returns true when a single-layout resource cannot be shown in the free 2B layout
    private boolean checkResourceAgainstFreeMode(String path){
        String layoutPath = path + "/0/";
        File info4File = new File(layoutPath + "info_4");
        File info8File = new File(layoutPath + "info_8");
        // Any info_4 or info_8 file under layout 0 forces a single-image load without reading the
        // saved state.
        if(!info4File.exists() && !info8File.exists())
        {
            HomeViewModelSerialization homeViewModelSerialization = StorageManager.getHomeViewModelSerialization(path);
            // A missing saved state, or needle, biopsy or a zoom above 1.0 in it, also forces a
            // single-image load. Only a plain resource with high line density and no saved B-lines
            // returns false and goes into the current 2B unit.
            if(homeViewModelSerialization != null && !homeViewModelSerialization.showSupperNeedle && !homeViewModelSerialization.showBiopsyView
                    && !(homeViewModelSerialization.scale > 1.0F) && !homeViewModelSerialization.showSNeedle)
            {
                // Low line density shows a warning toast as well as returning true.
                if(!homeViewModelSerialization.lineDensity)
                {
                    Toast.makeText(BaseActivity.getContext(), R.string.low_line_density_warning, Toast.LENGTH_SHORT).show();
                    return true;
                }
                // A non-null result means B-lines were saved with the resource. The orientation
                // check is passed as the boolean flag for the lookup.
                if(BlinesSerialization.loadFromPath(path, m_Orientation == Configuration.ORIENTATION_LANDSCAPE, currentHomeDeep()) != null)
                {
                    Log.d(TAG, "checkResourceAgainstFreeMode: BLines Contain");
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    private void loadSerializationWithIndex(String path,int showUnit){
        HomeViewModelSerialization homeViewModelSerialization = StorageManager.getHomeViewModelSerialization(path);
        // These preset flags stay false unless the saved state carries a multi-B control, so any
        // other load resets them on the device.
        boolean isGrayCurveChromaMode = false;
        boolean support2DSteer = false;
        boolean supportDynamicRangeChange = false;
        if(homeViewModelSerialization != null)
        {
            if(homeViewModelSerialization.homeMultiBShowControl != null)
            {
                homeMultiBShowControl = new HomeMultiBShowControl();
                homeMultiBShowControl.showUnitRT = true;
                homeMultiBShowControl.isInUsingUnitRT = true;
                homeMultiBShowControl.currentShowUnit = showUnit;
                // The saved single-layout state is always read from its LT unit and copied into
                // whichever side showUnit selects. Functions the 2B layout cannot keep are then
                // switched off.
                if(showUnit == 0)
                {
                    homeUltraParaUnitLT.set(homeViewModelSerialization.homeUltraParaUnitLT);
                    //纠错
                    hideFunctionAgainst2BState(homeUltraParaUnitLT);
                }
                else{
                    homeUltraParaUnitRT.set(homeViewModelSerialization.homeUltraParaUnitLT);
                    //纠错
                    hideFunctionAgainst2BState(homeUltraParaUnitRT);
                }
                //设置LT中的参数到多布局图像预设底层
                isGrayCurveChromaMode = homeViewModelSerialization.homeUltraParaUnitLT.isGrayCurveChromaMode;
                support2DSteer = homeViewModelSerialization.homeUltraParaUnitLT.support2DSteer;
                supportDynamicRangeChange = homeViewModelSerialization.supportDynamicRangeChange;
            }
            else{
                // Without a multi-B control the current layout is kept, and only the active side
                // is refreshed from the load.
                if(homeMultiBShowControl.currentShowUnit == 0)
                {
                    updateHomeUltraParaUnitWithLoad(homeUltraParaUnitLT,0);
                }
                else{
                    updateHomeUltraParaUnitWithLoad(homeUltraParaUnitRT,1);
                }
            }
            // Both coordinates are kept within [-1, 0]. An out-of-range x falls back to 0 and an
            // out-of-range y falls back to -1, so (0.5, -2) becomes (0, -1).
            if(homeViewModelSerialization.measureResultLocation != null)
            {
                if(homeViewModelSerialization.measureResultLocation.x < -1 || homeViewModelSerialization.measureResultLocation.x > 0)
                {
                    homeViewModelSerialization.measureResultLocation.x = 0;
                }
                if(homeViewModelSerialization.measureResultLocation.y < -1 || homeViewModelSerialization.measureResultLocation.y > 0)
                {
                    homeViewModelSerialization.measureResultLocation.y = -1;
                }
                if(homeViewModelSerialization.measureResultLocation.y > 0)
                {
                    homeViewModelSerialization.measureResultLocation.y = 0;
                }
                mMeasureResultLocation.postValue(homeViewModelSerialization.measureResultLocation);
            }
            else{
                mMeasureResultLocation.postValue(new PointF(0,0));
            }
            parameterOB = homeViewModelSerialization.homeParameterOB;
            privacyRectOB.ob_left = homeViewModelSerialization.ob_left;
            privacyRectOB.ob_top = homeViewModelSerialization.ob_top;
            privacyRectOB.ob_right = homeViewModelSerialization.ob_rigth;
            privacyRectOB.ob_bottom = homeViewModelSerialization.ob_bottom;
            mParamterOB.postValue(homeViewModelSerialization.homeParameterOB);
            loadMode = homeViewModelSerialization.mode;
            loadIsChinaUI = homeViewModelSerialization.isChinaUI;
        }
        else{
            // With no saved state, all units and layout state are replaced by fresh defaults and
            // the overlays are posted as empty.
            mMeasureResultLocation.postValue(new PointF(0,0));
            mParamterOB.postValue(null);
            loadMode = 0;
            loadIsChinaUI = false;
            homeUltraParaUnitLT  = new HomeUltraParaUnit();
            homeUltraParaUnitRT  = new HomeUltraParaUnit();
            homeMultiBShowControl  = new HomeMultiBShowControl();
        }
        //设置图像预设参数
        deviceManager.setIsGrayCurveChromaMode(showUnit,isGrayCurveChromaMode);
        // This uses currentShowUnit rather than showUnit; the two are equal after the multi-B
        // branch above.
        deviceManager.setSupport2DSteer(homeMultiBShowControl.currentShowUnit,support2DSteer);
        deviceManager.setSupportDynamicRangeChange(supportDynamicRangeChange);
        mHomeMultiBShowControl.postValue(homeMultiBShowControl);
        // The auto bladder group is hidden on both sides after every load, whatever the saved
        // state held.
        homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup = false;
        homeUltraParaUnitRT.ultraShowControl.showAutoBladderGroup = false;
        // postValue lets this be called off the main thread; observers receive the values later on
        // the main thread.
        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
    }


    /**
     * Used for a unit loaded into one side of the 2B layout. It switches off functions the layout
     * does not show and resets zoom and directions.
     */
    private void hideFunctionAgainst2BState(HomeUltraParaUnit ultraParaUnit){
        ultraParaUnit.ultraShowControl.showBiopsyView = false;
        ultraParaUnit.ultraShowControl.showBLineseView = false;
        ultraParaUnit.ultraShowControl.showAutoEFGroup = false;
        ultraParaUnit.ultraShowControl.showSuperNeedle = false;
        // Zoom goes back to scale 1 with zero offsets, in line with the rule that only unzoomed
        // resources are loaded into 2B.
        ultraParaUnit.homeDeep.scale = 1;
        ultraParaUnit.homeDeep.left_percent = 0;
        ultraParaUnit.homeDeep.top_percent = 0;
        ultraParaUnit.ultraShowControl.showRTIMT = false;
        ultraParaUnit.ultraShowControl.showSonoCpiView = false;
        ultraParaUnit.ultraShowControl.showSonoMSKView = false;
        ultraParaUnit.showIMTDirection = 1;
        ultraParaUnit.showSonoMeasureDirection = 1;
        // Needle mode is turned off on the device as well, not only in the show state.
        deviceManager.setNeedleMode(false);
        ultraParaUnit.ultraShowControl.showArteryVein = false;
    }

    /**
     * Rebuilds one parameter unit from the stored image parameters at indexInList. The mode is set
     * first, because most later choices depend on it.
     */
    private void updateHomeUltraParaUnitWithLoad(HomeUltraParaUnit unit, int indexInList) {
        // While images are shared the unit is left unchanged.
        if(DeviceManager.getInstance().isImagesSharing()){return;}
        ModeGateParameters p = new ModeGateParameters(indexInList);
        // Resetting to B first keeps modes from an earlier load from piling up, because the switch
        // below only adds modes.
        unit.ultrasonicMode.setOnlyModeB(); // set mode B update first modes
        // Sync mode picks the extra mode: 1 adds C, 2 adds D (or CWD if its line is visible), 3
        // adds C plus D or CWD, 4 adds M. Any other value leaves B only.
        switch (p.getM_SyncMode(indexInList)) {//set mode based on sync mode
            case 1:
                unit.ultrasonicMode.addModeC();
                break;
            case 2:
                if (p.getM_IsCWDScanLineVisible(indexInList)) {
                    unit.ultrasonicMode.addModeCWD();
                } else {
                    unit.ultrasonicMode.addModeD();
                }
                break;
            case 3:
                unit.ultrasonicMode.addModeC();
                if (p.getM_IsCWDScanLineVisible(indexInList)) {
                    unit.ultrasonicMode.addModeCWD();
                } else {
                    unit.ultrasonicMode.addModeD();
                }
                break;
            case 4:
                unit.ultrasonicMode.addModeM();
                break;
        }
        if (p.getM_IsDopplerScanLineVisible(indexInList)) {
            unit.ultrasonicMode.addModeDPrepare();
        }
        if (p.getM_IsCWDScanLineVisible(indexInList)) {
            unit.ultrasonicMode.addModeCWDPrepare();
        }
        if (p.getM_IsMLineVisible(indexInList)) {
            unit.ultrasonicMode.addModeMPrepare();
        }
        if (p.getM_PDMode(indexInList)) {
            unit.ultrasonicMode.addModeCPA();
        }

        // Zoom and pan reset to no zoom, no offset.
        unit.homeDeep.scale = 1.0f;
        unit.homeDeep.left_percent = 0;
        unit.homeDeep.top_percent = 0;

        // A fresh UltraShowControl drops every overlay from the earlier state; the lines below
        // switch all overlays off, then enable only what the loaded modes need.
        unit.ultraShowControl = new UltraShowControl();
        unit.ultraShowControl.showBiopsyView = false;
        unit.ultraShowControl.showSuperNeedle = false;
        unit.ultraShowControl.showBLineseView = false;
        unit.ultraShowControl.showCenterLine = false;
        unit.ultraShowControl.showAutoEFGroup = false;
        unit.ultraShowControl.showAutoBladderGroup = false;
        unit.ultraShowControl.showSonoCpiView = false;
        unit.ultraShowControl.showSonoMSKView = false;
        unit.ultraShowControl.showMeasureView = false;
        unit.ultraShowControl.isShoweVolumeFlowAreaSelectView = false;

        // These flags are read from the mode built above, so this block must stay after the mode
        // switch and the Prepare additions.
        unit.ultraShowControl.showColorROI = unit.ultrasonicMode.haveModeC();
        unit.ultraShowControl.showPWSamplingGate = unit.ultrasonicMode.haveModeDPrepare() || unit.ultrasonicMode.haveModeCWDPrepare();
        unit.ultraShowControl.showPWAdjustAngleView = (unit.ultrasonicMode.haveModeDPrepare() || unit.ultrasonicMode.haveModeCWDPrepare());
        unit.ultraShowControl.showModeDView = (unit.ultrasonicMode.haveModeD() || unit.ultrasonicMode.haveModeCWD());
        unit.ultraShowControl.showModeMView = unit.ultrasonicMode.haveModeM();
        unit.ultraShowControl.showMScanLine = unit.ultrasonicMode.haveModeMPrepare();
        unit.puSuperNeedleAngle.current_supper_needle_angle_index = 0;
        unit.puSuperNeedleAngle.supported_supper_needle_angles = new ArrayList<Integer>();
        unit.puSampleVolume.set(p.getM_PuSampleVolume(indexInList));
        unit.pumVelocity.set(p.getM_PuMVelocity(indexInList));
        unit.pudVelocity.set(p.getM_PuDVelocity(indexInList));
        unit.wallFilter = p.getM_WallFilter(indexInList);
        unit.pixelRatio = p.getM_PixelRatio(indexInList);
        unit.acousticPower = p.getM_AcousticPower(indexInList);
        if (unit.ultrasonicMode.haveModeC()) {
            unit.puprfValueColor.set(p.getM_PRFValueColor(indexInList));
        }
        if (unit.ultrasonicMode.haveModeD()) {
            unit.puprfValuePW.set(p.getM_PUPRFValuePW(indexInList));
        } else if (unit.ultrasonicMode.haveModeCWD()) {
            unit.puprfValuePW.set(p.getM_PUPRFValueCWD(indexInList));
        }
        if (unit.ultrasonicMode.isOnlyModeB()) {
            unit.puFrequence.set(p.getM_PuFrequenceB(indexInList));
        } else if (currentUltrasonicMode().isModeBD() || currentUltrasonicMode().isModeBCD()) {
            unit.puFrequence.set(p.getM_PuFrequenceD(indexInList));
        } else if (currentUltrasonicMode().isModeBC()) {
            unit.puFrequence.set(p.getM_PuFrequenceC(indexInList));
        } else if (currentUltrasonicMode().isModeBCWD() || currentUltrasonicMode().isModeBCCWD()) {
            unit.puFrequence.set(p.getM_PuFrequenceD(indexInList));
        }

        unit.focusPercent = p.getM_FocusPercent(indexInList);

        unit.puTgc.set(p.getM_PuTgc(indexInList));
        PUGain gain = new PUGain();
        // Order sets priority: M beats D, D beats C, C beats the plain B states, and CWD comes
        // last. A unit with both C and D gets PW gain.
        if (unit.ultrasonicMode.haveModeM()) {
            gain.setCurrentGain(p.getM_GainM(indexInList));
        } else if (unit.ultrasonicMode.haveModeD()) {
            gain.setCurrentGain(p.getM_GainPW(indexInList));
        } else if (unit.ultrasonicMode.haveModeC()) {
            gain.setCurrentGain(p.getM_GainC(indexInList));
        } else if (unit.ultrasonicMode.isOnlyModeB() || unit.ultrasonicMode.isModeBMPrepare() || unit.ultrasonicMode.isModeBDPrepare()) {
            gain.setCurrentGain(p.getM_GainB(indexInList));
        } else if (unit.ultrasonicMode.haveModeCWD()) {
            gain.setCurrentGain(p.getM_GainPW(indexInList));
        }
        unit.puGain.set(gain);
        unit.pubSteeringScan.set(p.getM_PUBSteeringScan(indexInList));
        unit.puDeep.set(p.getM_PUDeep(indexInList));
        unit.puroiDegree.set(p.getM_PUROIDegree(indexInList));
        ROIData rd = p.getM_ColorROI(indexInList);
        unit.homeColorROI.roi_center_line = rd.getRoiMidLine();
        unit.homeColorROI.roi_lines_2 = rd.getRoiHalfLines();
        unit.homeColorROI.roi_focus_depth_mm = (float) rd.getRoiMidDepthMM();
        unit.homeColorROI.roi_depth_mm_2 = (float) rd.getRoiHalfDepthMM();
        // Guard: if the degree index is out of range, roi_inclination keeps its previous value.
        // Gate steer and C/D steer below copy it, so they must come after this block.
        if (unit.puroiDegree.sorted_degrees_supported.size() > unit.puroiDegree.current_ROI_degree_index) {
            unit.homeColorROI.roi_inclination = unit.puroiDegree.sorted_degrees_supported.get(unit.puroiDegree.current_ROI_degree_index);
            LogUtils.d(TAG, "updateHomeUltraParaUnit: " + unit.homeColorROI.roi_inclination);
        }

        unit.homeSampleGatePW.steer = unit.homeColorROI.roi_inclination;
        // Example: a stored baseline of 2 gives index 4, and 6 gives 0.
        unit.homeSampleGatePW.baseline_index = 6 - p.getM_BaseLine(indexInList); // 零位线需要减去，反过来
        unit.homeSampleGatePW.max_value_cms = p.getM_DMaxVelCMS(indexInList);
        // homeParameterD.angle and homeParameterCWD.angle below take the value without the minus
        // sign; only the gate is negated.
        unit.homeSampleGatePW.angle = -p.getM_DopplerTheta(indexInList); //负数不能漏
        unit.homeSampleGatePW.scan_line = p.getM_DScanLine(indexInList);
        unit.homeSampleGatePW.gate_start_depth_mm = p.getM_DopplerStartDepthMM(indexInList);
        // Same guard; on a bad index gate_height_mm keeps its old value, which also feeds the "sv"
        // text for mode D.
        if (unit.puSampleVolume.supported_sample_volumes.size() > unit.puSampleVolume.current_sample_volume_index) {
            unit.homeSampleGatePW.gate_height_mm = unit.puSampleVolume.supported_sample_volumes.get(unit.puSampleVolume.current_sample_volume_index);
        }
        unit.homeSampleGatePW.prf = p.getM_DSampleRateDopRealValue(indexInList);
        unit.homeSampleGatePW.wallfilter = p.getM_WallFilterDop(indexInList);
        unit.homeScanLineM.scan_line = p.getM_MScanLine(indexInList);

        float deep = p.getM_ProbeDepthCM(indexInList);
        float probe_width = p.getM_ProbeWidthCM(indexInList);
        float probe_startDeep = p.getM_ProbeDepthStartCM(indexInList);

        PUFrequence pf = p.getM_PuFrequenceB(indexInList);
        unit.homeParameterB.freq = pf.supported_frequences.get(pf.current_frequence_index);
        unit.homeParameterB.deep = deep;
        unit.homeParameterB.gain = p.getM_GainB(indexInList);
        unit.homeParameterB.acoustic_power = p.getM_AcousticPower(indexInList);
        unit.homeParameterB.frame_average = p.getM_FrameAverage(indexInList);
        if (unit.ultrasonicMode.haveModeSNeedle()) {
            currentHomeParameterSNeedle().gain = deviceManager.getGainSNeedle(); //super gain
            currentHomeParameterSNeedle().freq = deviceManager.getCFreqName();
            currentHomeParameterSNeedle().prf = p.getM_PRFSNeedle(indexInList);
        }

        if (unit.ultrasonicMode.haveModeC()) {
            unit.homeParameterC.gain = p.getM_GainC(indexInList);
            unit.homeParameterC.freq = p.getM_CFrepName(indexInList);
            unit.homeParameterC.prf = p.getM_PRFColor(indexInList);
            unit.homeParameterC.steer = unit.homeColorROI.roi_inclination;
        }
        if (unit.ultrasonicMode.haveModeDPrepare()) {
            unit.homeParameterD.gain = p.getM_GainPW(indexInList);
            unit.homeParameterD.freq = p.getM_PWFreqName(indexInList);
            unit.homeParameterD.angle = p.getM_DopplerTheta(indexInList);
            unit.homeParameterD.steer = unit.homeColorROI.roi_inclination;
        }
        if (unit.ultrasonicMode.haveModeD()) {
            unit.homeParameterD.gain = p.getM_GainPW(indexInList);
            int deg = p.getM_DopplerTheta(indexInList);

            unit.homeParameterD.freq = p.getM_PWFreqName(indexInList);
            unit.homeParameterD.angle = deg;
            // Above 60 degrees either way is flagged: -61 is red, 60 is not.
            unit.homeParameterD.angle_red = Math.abs(deg) > 60;
            unit.homeParameterD.prf = p.getM_DSampleRateDopRealValue(indexInList);
            unit.homeParameterD.wallfilter = p.getM_WallFilterDop(indexInList);
            unit.homeParameterD.steer = unit.homeColorROI.roi_inclination;
            // Locale.ENGLISH keeps a dot as the decimal mark, e.g. 2.5 becomes "2.5mm" on any
            // device locale.
            unit.homeParameterD.sv = String.format(Locale.ENGLISH, "%.1fmm", unit.homeSampleGatePW.gate_height_mm);
        }

        if (unit.ultrasonicMode.haveModeCWDPrepare()) {
            unit.homeParameterCWD.angle = p.getM_DopplerTheta(indexInList);
        }
        if (unit.ultrasonicMode.haveModeCWD()) {
            int deg = p.getM_DopplerTheta(indexInList);
            unit.homeParameterCWD.angle = deg;
            unit.homeParameterCWD.angle_red = Math.abs(deg) > 60;
            unit.homeParameterCWD.gain = p.getM_GainPW(indexInList);
            unit.homeParameterCWD.wallfilter = p.getM_WallFilterDop(indexInList);
            unit.homeParameterCWD.prf = p.getM_DSampleRateDopRealValue(indexInList);

        }
        if (unit.ultrasonicMode.haveModeM()) {
            unit.homeParameterM.velocity = p.getM_MVelocity(indexInList);
            unit.homeParameterM.gain = p.getM_GainM(indexInList);
        }

        unit.homeDeep.depth_start_cm = probe_startDeep;
        unit.homeDeep.depth_cm = deep;
        unit.homeDeep.probe_width_cm = probe_width; //for all probes
        // Scaled by 10: a radius of 4.0 gives 40.
        unit.homeDeep.convex_curvature_radius = p.getM_WaferRadius(indexInList) * 10;
        // The value is read as a half-angle in radians and doubled; 0.5 gives about 28.6 then 57.3
        // degrees.
        unit.homeDeep.convex_inner_angle = (float) Math.toDegrees(p.getM_CurrentProbeRadius(indexInList)) * 2;
        unit.homeDeep.convex_out_angle = (float) Math.toDegrees(p.getM_RadiusMaxRadius(indexInList)) * 2;
        unit.homeDeep.scan_start_line_real = p.getM_StartLine(indexInList);
        unit.homeDeep.scan_stop_line_real = p.getM_StopLine(indexInList);
        unit.homeDeep.scan_start_line = p.getM_StartLine(indexInList);
        unit.homeDeep.scan_stop_line = p.getM_StopLine(indexInList);
        unit.homeDeep.current_deep = deep;
        unit.superNeedleGain = 0;
        unit.isFHIMode = false;
        unit.bUpDownInvertMode = p.isBUpDownInvert(indexInList);
        unit.bLeftRightFlipMode = p.isBLeftRightFlip(indexInList);
        unit.colorInvertState = p.isColorInvertState(indexInList);
        unit.pwUpDownInvertMode = p.isPWUpDownFlip(indexInList);
        // True only when the ROI tilts positive, the outer angle is about zero (below 0.001) and
        // PD mode is off.
        unit.colorBarInvertState = unit.homeColorROI.roi_inclination > 0 && unit.homeDeep.convex_out_angle < 0.001 && !p.getM_PDMode(indexInList);
    }

    /**
     * When the probe code is unknown, probe type and name fall back to the live device.
     */
    private void onModifyMeasurePackages(int raw_data_index){
        int code = ControlStub.ControlStubInterface().getImageParameters().getM_ProbeCode(raw_data_index);
        ProbeStruct probe = ControlStub.ControlStubInterface().getProbeParas().getProbe(code);

        int probe_type;
        String probe_name;
        if (probe != null) {
            probe_type = probe.probeType();
            probe_name = probe.showName();
        }else {
            probe_type = deviceManager.getCurProbeType();
            probe_name = deviceManager.getProbeName();
        }

        List<PUMeasuresPackage> packageList ;
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            packageList = ViewModel_Measurement().getMeasuresPackageListByProbe(probe_type, currentUltrasonicMode(), raw_data_index);
        }else {
            packageList = ViewModel_Measurement().getMeasuresPackageList(probe_name, currentUltrasonicMode(), raw_data_index);
        }
        // postValue is asynchronous; if several posts happen before the main thread runs,
        // observers see only the last one.
        mPackageMeasures.postValue(packageList);
        // Only the first package picks the "other" set. An empty list posts nothing, so observers
        // keep the previous other package.
        if(packageList.size() > 0){
            mOtherMeasuresPackage.postValue(ViewModel_Measurement().getOtherMeasuresPackage(packageList.get(0).getPackageID(),
                    currentUltrasonicMode()));
        }
    }

    // raw file will recall image data, and then update ui ParameterUnit
    private void onLoadGlobal2BLayoutImage(String rawImageFilePath, boolean isLoadMeasures){
        // Order matters: the preset is saved and buffers cleared before the freeze and the
        // background recall, so old frames and new data do not overlap.
        mInFreeLoadMode = true;
        LogUtils.d(TAG, "onLoadGlobal2BLayoutImage: 2B file");
        saveCurrentPreset();
        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(true);
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();
        stopAutoplay();
        ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
        playback.is_raw_image_data_loading = true;
        playback.is_raw_cinema_data_loading = false;
        // Both services are created only when neither exists; if just one of them exists, nothing
        // is created.
        if (!ControlStub.ControlStubInterface().getConfigServ().checkExist(2) && !ControlStub.ControlStubInterface().getConfigServ().checkExist(3)) {
            ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(2);
            ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(3);
        }
        // Live scanning is stopped only when not already frozen, with B-lines stopped before the
        // freeze.
        if (!isFreezed) {
            stopBlineWhenLoadNotFreeze();
            freezeCommand(true);
        }
        arrowCmdWidthSet(new ArrowOperation(ArrowOperation.OP_Remove_All));
        commentCmdWidthSet(new CommentOperation(CommentOperation.OP_Remove_All));
        bodyCmdWidthSet(new BodyOperation(BodyOperation.OP_Remove_All));

        homeShowControl.showPauseButton = false;
        homeShowControl.showBLinesButton = checkShowBlinesButton();
        homeShowControl.showBLinesWorking = false;
        mHShowControl.postValue(homeShowControl);

        // "rawi" marks an image file, and "rawv" marks a cinema file in the cinema loader.
        patientID_From_Path(rawImageFilePath, "rawi");
        hideAllMeasureMarkViews();
        hideAllItemButtons();
        // Measures are cleared before the file's measures are read, so they replace rather than
        // add. The static flag is set here but never cleared in this class.
        if (isLoadMeasures) {
            onMeasureClearCommand(true);

            ViewModel_Measurement().deserializeFromFile(rawImageFilePath);

            isLoadMeasure = true;
        }

        // replace runs even when nothing was loaded; the load operations fire only for a non-null
        // collection.
        MarksCollection collection = ViewModel_Mark().loadFromFile(rawImageFilePath);
        ViewModel_Mark().replace(collection);
        if (collection != null) {
            arrowCmd(ArrowOperation.loadOperation());
            commentCmd(CommentOperation.loadOperation());
            bodyCmd(BodyOperation.loadOperation());
            homeShowControl.showUltraGestureView = false;
            mHShowControl.postValue(homeShowControl);
        }
        // Only an image keeps its path for B-lines; the cinema load clears it to "".
        loadRawImagePathBlines = rawImageFilePath;
        mEnableSavePreset.postValue(false);
        // Recall runs on a new thread after all state above is set, which is why the LiveData here
        // uses postValue.
        new Thread(new RecallGlobalRunnable(rawImageFilePath, RawLoadType.RAW_LOAD_TYPE_Image)).start();
    }
    private void onLoadGlobal2BLayoutCinema(String rawCinemaLoadPath, boolean isAutoPlay){
        mInFreeLoadMode = true;
        saveCurrentPreset();
        // Unlike the image load, preset saving is disabled before the buffers are reset.
        mEnableSavePreset.postValue(false);

        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(true);
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();
        stopAutoplay();
        ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
        if (!ControlStub.ControlStubInterface().getConfigServ().checkExist(2) && !ControlStub.ControlStubInterface().getConfigServ().checkExist(3)) {
            ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(2);
            ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(3);
        }
        playback.is_raw_image_data_loading = false;
        playback.is_raw_cinema_data_loading = true;
        if (!isFreezed) {
            stopBlineWhenLoadNotFreeze();
            freezeCommand(true);
        }
        arrowCmdWidthSet(new ArrowOperation(ArrowOperation.OP_Remove_All));
        commentCmdWidthSet(new CommentOperation(CommentOperation.OP_Remove_All));
        bodyCmdWidthSet(new BodyOperation(BodyOperation.OP_Remove_All));
        // reset arrow, body and comment live data
        mArrowCommand.setValue(null);
        mBodyCommand.setValue(null);
        mCommentCommand.setValue(null);

        MarksCollection collection = ViewModel_Mark().loadFromFile(rawCinemaLoadPath);
        ViewModel_Mark().replace(collection);
        if (collection != null) {
            arrowCmd(ArrowOperation.loadOperation());
            commentCmd(CommentOperation.loadOperation());
            bodyCmd(BodyOperation.loadOperation());
        }
        // Cinema never offers B-lines, so the button and its running state are both switched off.
        if (homeShowControl.showBLinesButton){ // cinema close B-lines
            homeShowControl.showBLinesButton = false;
            homeShowControl.showBLinesWorking = false;
            mHShowControl.postValue(homeShowControl);
        }

        patientID_From_Path(rawCinemaLoadPath, "rawv");
        loadRawImagePathBlines = "";
        mBlinesOperation.postValue(null);
        // The B-lines view is hidden only if it was showing, avoiding an extra post of the units.
        if (currentUltraShowControl().showBLineseView){
            currentUltraShowControl().showBLineseView = false;
            postUltraParaUnits();  // hide the B-lines view
        }
        // Without autoplay, existing measures stay on screen.
        if (isAutoPlay){ // if cinema autoplay, clear all measures
            onMeasureClearCommand(true);
        }
        hideAllItemButtons();

        // The autoplay flag alone picks the cinema load type.
        new Thread(
                new RecallGlobalRunnable(rawCinemaLoadPath,
                        isAutoPlay ?
                                RawLoadType.RAW_LOAD_TYPE_Cinema_Autoplay :
                                RawLoadType.RAW_LOAD_TYPE_Cineme_NotAutoplay
                )).start();
    }

    private void loadSerializationGlobal(String path) {
        HomeViewModelSerialization serialization = StorageManager.getHomeViewModelSerialization(path);
        boolean LT_grayCureChromaMode = false;
        boolean RT_grayCureChromaMode = false;
        if(serialization != null) {
            // The multi-B control always starts as a fresh instance, so old multi-B state is
            // dropped even if the file holds none.
            homeMultiBShowControl = new HomeMultiBShowControl();
            if(serialization.homeMultiBShowControl !=null) {
                homeUltraParaUnitLT.set(serialization.homeUltraParaUnitLT);
                homeUltraParaUnitRT.set(serialization.homeUltraParaUnitRT);
                homeMultiBShowControl.set(serialization.homeMultiBShowControl);

                // Applied after set so it works on the loaded values and is not overwritten by
                // them.
                hideFunctionAgainst2BState(homeUltraParaUnitLT);
                hideFunctionAgainst2BState(homeUltraParaUnitRT);

                LT_grayCureChromaMode = serialization.homeUltraParaUnitLT.isGrayCurveChromaMode;
                RT_grayCureChromaMode = serialization.homeUltraParaUnitRT.isGrayCurveChromaMode;
            }

            if(serialization.measureResultLocation != null) {
                // The saved measure-result offset is kept within -1..0 on each axis. An x outside
                // that range becomes 0 and a y outside it becomes -1, so x=0.5 turns into 0, y=2
                // turns into -1, and y=-0.3 is kept.
                if(serialization.measureResultLocation.x < -1 || serialization.measureResultLocation.x > 0) {
                    serialization.measureResultLocation.x = 0;
                }
                if(serialization.measureResultLocation.y < -1 || serialization.measureResultLocation.y > 0) {
                    serialization.measureResultLocation.y = -1;
                }
                if(serialization.measureResultLocation.y > 0) {
                    serialization.measureResultLocation.y = 0;
                }
                mMeasureResultLocation.postValue(serialization.measureResultLocation);
            } else {
                mMeasureResultLocation.postValue(new PointF(0, 0));
            }
            parameterOB = serialization.homeParameterOB;

            privacyRectOB.ob_left = serialization.ob_left;
            privacyRectOB.ob_top = serialization.ob_top;
            privacyRectOB.ob_right = serialization.ob_rigth;
            privacyRectOB.ob_bottom = serialization.ob_bottom;

            mParamterOB.postValue(serialization.homeParameterOB);

            loadMode = serialization.mode;
            loadIsChinaUI = serialization.isChinaUI;


            // Button visibility is recomputed after loadMode and loadIsChinaUI have been updated
            // from the file.
            homeShowControl.showUltraGestureView = checkShowUltraGestureView();

            homeShowControl.showBLinesButton = checkShowBlinesButton();

            homeShowControl.showAutoEFButton = checkShowAutoEFButton();

            homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();

            homeShowControl.showButton2B = checkShowButton2B();

            homeShowControl.showRTIMTButton = checkSHowRTIMTButton();

            homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();

            homeShowControl.showPersistenceButton = checkShowPersistenceButton();

            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();

            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();

            homeShowControl.showAVButton = checkShowAVButton();

            homeShowControl.showTeachingButton = checkShowTeachingButton();

            // The teaching view is always closed after a load, even when its button is shown.
            homeShowControl.showTeaching = false;

            mHShowControl.postValue(homeShowControl);


            // Steer support goes to channel 0 from the saved LT unit and to channel 1 from the
            // saved RT unit.
            deviceManager.setSupport2DSteer(0, serialization.homeUltraParaUnitLT.support2DSteer);
            deviceManager.setSupport2DSteer(1, serialization.homeUltraParaUnitRT.support2DSteer);
            deviceManager.setSupportDynamicRangeChange(serialization.supportDynamicRangeChange);
        } else {
            mMeasureResultLocation.postValue(new PointF(0, 0));
            mParamterOB.postValue(null);
            loadMode = 0;
            loadIsChinaUI = false;
            homeUltraParaUnitLT = new HomeUltraParaUnit();
            homeUltraParaUnitRT = new HomeUltraParaUnit();
            homeMultiBShowControl = new HomeMultiBShowControl();

            homeShowControl.showUltraGestureView = checkShowUltraGestureView();
            homeShowControl.showBLinesButton = checkShowBlinesButton();
            homeShowControl.showAutoEFButton = checkShowAutoEFButton();
            homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
            homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
            homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            homeShowControl.showButton2B = checkShowButton2B();
            homeShowControl.showAVButton = checkShowAVButton();
            homeShowControl.showTeachingButton = checkShowTeachingButton();
            homeShowControl.showTeaching = false;
        }

        // Both gray-curve chroma flags are always pushed (channel 0 is LT, 1 is RT). They stay
        // false when no file was read or it had no multi-B block, so earlier device state does not
        // carry over.
        deviceManager.setIsGrayCurveChromaMode(0, LT_grayCureChromaMode);
        deviceManager.setIsGrayCurveChromaMode(1, RT_grayCureChromaMode);

        mHomeMultiBShowControl.postValue(homeMultiBShowControl);
        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
        // Twin multiview data is reset after every global load.
        mTwinMultiviewData.postValue(null);
        // Cleared on every path through this method, whether or not a file was read.
        inLoading2B = false;
    }

    private void onLoadResume2BLayout() {
        LogUtils.d(TAG,"onLoadResume2BLayout: ");
        mInFreeLoadMode = true;
        // The current preset is saved before any of the state below is changed for load mode.
        saveCurrentPreset();

        // Only a live image is frozen, and B-lines are stopped before the freeze. An image that is
        // already frozen is left as it is.
        if(isFreezed == false) {
            stopBlineWhenLoadNotFreeze();
            freezeCommand(true);
        }

        stopAutoplay();
        onClickClearMarkButtonCommand();

        homeShowControl.showBLinesButton = false;
        homeShowControl.showBLinesWorking = false;
        // Clears the B-lines raw path and operation so an earlier B-lines result does not show
        // over the loaded image.
        loadRawImagePathBlines = "";
        mBlinesOperation.postValue(null);

        this.currentUltraShowControl().showBLineseView = false;

        mEnableSavePreset.postValue(false);

        hideAllItemButtons();

        playback.is_raw_image_data_loading = false;
        playback.is_raw_cinema_data_loading = false;
        // Checks the two load slots. An empty path is skipped, type 0 is handled as a raw image
        // and any other type as a raw cine, so both loading flags can end up true.
        for(int i = 0; i < 2; i++) {
            String imgPath = LoadUtils.getCurrentLoadPath(i);
            int fileType = LoadUtils.getCurrentLoadType(i);
            if(!TextUtils.isEmpty(imgPath)) {

                if(fileType == 0) {
                    playback.is_raw_image_data_loading = true;
                    patientID_From_Path_WithMode(imgPath, "rawi");
                } else {
                    playback.is_raw_cinema_data_loading = true;
                    patientID_From_Path_WithMode(imgPath, "rawv");
                }
            }
        }
        // The resume load runs on its own thread. Values are therefore sent with postValue, and
        // observers see only the last value posted before the main thread runs.
        Thread thread = new Thread(new ResumeLoadRunnable());
        thread.start();
    }

    /**
     * Acts only when measure results exist; with none, the show flags are left unchanged.
     */
    private void checkShowMeasureView() {
        if(ViewModel_Measurement().getMeasureResultItems().size() > 0) {
            postMeasures();
            homeShowControl.showMeasureResultsView = true;
            homeShowControl.showUltraGestureView = false;
            mHShowControl.postValue(homeShowControl);

            homeUltraParaUnitLT.ultraShowControl.showMeasureView = true;
            homeUltraParaUnitRT.ultraShowControl.showMeasureView = true;
            mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
            mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
        }
    }

    /**
     * Here ltrt picks the side that is written (0 is LT, anything else is RT), and loadLtrt picks
     * which side of the saved file is read. For example, ltrt=1 with loadLtrt=0 copies the saved
     * LT parameters into the current RT.
     */
    public void loadSerializationResume(final int ltrt, String path, int loadLtrt) {
        HomeViewModelSerialization serialization = StorageManager.getHomeViewModelSerialization(path);
        boolean RT_EnableSteer = false;
        boolean withMultiB = false;
        boolean supportDynamicRangeChange = false;
        if(serialization != null) {
            if(serialization.homeMultiBShowControl !=null) {
                if(ltrt == 0) {
                    homeUltraParaUnitLT.set(loadLtrt == 0 ? serialization.homeUltraParaUnitLT : serialization.homeUltraParaUnitRT);
                    hideFunctionAgainst2BState(homeUltraParaUnitLT);
                } else {
                    homeUltraParaUnitRT.set(loadLtrt == 0 ? serialization.homeUltraParaUnitLT : serialization.homeUltraParaUnitRT);
                    hideFunctionAgainst2BState(homeUltraParaUnitRT);
                }

                // The saved side that was copied above also supplies the gray-curve, dynamic-range
                // and steer settings.
                HomeUltraParaUnit resumePara = loadLtrt == 0 ? serialization.homeUltraParaUnitLT : serialization.homeUltraParaUnitRT;
                withMultiB = resumePara.isGrayCurveChromaMode;
                supportDynamicRangeChange = serialization.supportDynamicRangeChange;
                RT_EnableSteer = resumePara.support2DSteer;
            } else {
                // With no multi-B block in the file, only the side opposite ltrt is refreshed from
                // load data.
                if(ltrt == 0) {
                    updateHomeUltraParaUnitWithLoad(homeUltraParaUnitRT, 1);
                } else {
                    updateHomeUltraParaUnitWithLoad(homeUltraParaUnitLT, 0);
                }
            }
            if(serialization.measureResultLocation != null) {
                // Uses the same -1..0 limits as the global load: an out-of-range x becomes 0 and
                // an out-of-range y becomes -1.
                if(serialization.measureResultLocation.x < -1 || serialization.measureResultLocation.x > 0) {
                    serialization.measureResultLocation.x = 0;
                }
                if(serialization.measureResultLocation.y < -1 || serialization.measureResultLocation.y > 0) {
                    serialization.measureResultLocation.y = -1;
                }
                if(serialization.measureResultLocation.y > 0) {
                    serialization.measureResultLocation.y = 0;
                }
                mMeasureResultLocation.postValue(serialization.measureResultLocation);
            } else {
                mMeasureResultLocation.postValue(new PointF(0, 0));
            }
            parameterOB = serialization.homeParameterOB;
            privacyRectOB.ob_left = serialization.ob_left;
            privacyRectOB.ob_top = serialization.ob_top;
            privacyRectOB.ob_right = serialization.ob_rigth;
            privacyRectOB.ob_bottom = serialization.ob_bottom;

            mParamterOB.postValue(serialization.homeParameterOB);

            loadMode = serialization.mode;
            loadIsChinaUI = serialization.isChinaUI;
        } else {
            // With no file, both sides and the multi-B control are replaced with new defaults,
            // even though only one side is being resumed.
            mMeasureResultLocation.postValue(new PointF(0, 0));
            mParamterOB.postValue(null);
            loadMode = 0;
            loadIsChinaUI = false;
            homeUltraParaUnitLT = new HomeUltraParaUnit();
            homeUltraParaUnitRT = new HomeUltraParaUnit();
            homeMultiBShowControl = new HomeMultiBShowControl();
        }

        // Device flags change only for the ltrt side. When the file or its multi-B block is
        // missing, they fall back to false.
        deviceManager.setIsGrayCurveChromaMode(ltrt, withMultiB);
        deviceManager.setSupport2DSteer(ltrt, RT_EnableSteer);
        deviceManager.setSupportDynamicRangeChange(supportDynamicRangeChange);
    }

    /**
     * Rebuilds button visibility and every displayed parameter from the device for the current
     * ultrasonic mode. The mode flags are read once at the top and reflect whatever
     * updateUltrasonicMode last set.
     */
    private void updateHomeUltraParaUnit() {
        boolean onlyModeB = currentUltrasonicMode().isOnlyModeB();
        boolean haveModeC = currentUltrasonicMode().haveModeC();
        boolean haveModeDPrepare = currentUltrasonicMode().haveModeDPrepare();
        boolean haveModeMPrepare = currentUltrasonicMode().haveModeMPrepare();
        boolean haveModeD = currentUltrasonicMode().haveModeD();
        boolean haveModeM = currentUltrasonicMode().haveModeM();
        boolean haveModeCWDPrepare = currentUltrasonicMode().haveModeCWDPrepare();
        boolean haveModeCWD = currentUltrasonicMode().haveModeCWD();
        boolean haveModeSNeedle = currentUltrasonicMode().haveModeSNeedle();
        LogUtils.d("onUltrasonicModeChanged", currentUltrasonicMode().toString());

        // This test must run before showBLinesWorking is cleared below, or a running B-lines
        // analysis would never be stopped on a mode change. In pure B mode only the flag is
        // cleared.
        if ( onlyModeB ) {
            homeShowControl.showModeItemButtons = false;
        } else if ( homeShowControl.showBLinesWorking ) {
            stopBLinesAnalysis();
        }

        homeShowControl.showAVButton = checkShowAVButton();
        checkAndStopAVAnalysis();
        homeShowControl.showBLinesButton = checkShowBlinesButton();
        homeShowControl.showBLinesWorking = false;
        homeShowControl.showBiopsyButton = checkShowBiopsyButton();
        homeShowControl.showButton2B = checkShowButton2B();
        homeShowControl.showCenterLineButton = checkShowCenterLineButton();
        homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
        homeShowControl.showAIOButton = checkShowAIOButton();
        homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
        homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();
        homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
        homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
        homeShowControl.showPWUpDownFlipButton = checkShowPWUpDownFlipButton();
        homeShowControl.showColorInvertButton = checkShowColorInvertButton();
        homeShowControl.showBLeftRightFlipButton = checkShowBLeftRightFlipButton();
        homeShowControl.showBUpDownInvertButton = checkShowBUpDownInvertButton();
        homeShowControl.showAutoEFButton = checkShowAutoEFButton();
        homeShowControl.showProbeExtendLinkButton = checkShowProbeExtendLinkButton();
        homeShowControl.show2DMapButton = checkShow2DMapButton();
        homeShowControl.showChromaButton = checkShowChromaButton();
        homeShowControl.showAutoBloodMeasure = checkShowAutoBloodMeasureButton();
        homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
        homeShowControl.showCModePRFButton = checkShowCModePRFButton();
        homeShowControl.showPWModePRFButton = checkShowPWModePRFButton();
        homeShowControl.showDynamicRangeButton = checkShowDynamicRangeButton();
        homeShowControl.showPersistenceButton = checkShowPersistenceButton();
        homeShowControl.showLineDensityButton = checkShowLineDensityButton();
        homeShowControl.showColorLineDensityButton = checkShowColorLineDensityButton();
        homeShowControl.showSRAButton = checkShowSRAButton();
        homeShowControl.showCompoundButton = checkShowCompoundButton();
        homeShowControl.showAutoBladderButton = checkShowAutoBladderButton();
        homeShowControl.showAutoDopplerButton = checkShowAutoDopplerButton();
        homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
        homeShowControl.showSNeedleAlphaButton = checkShowSNeedleSensitivityButton();
        homeShowControl.showSNeedleSensitivityButton = checkShowSNeedleSensitivityButton();
        homeShowControl.showSNeedleButton = checkShowSNeedleButton();
        homeShowControl.showTeachingButton = checkShowTeachingButton();
        // postValue only queues delivery to the main thread, and several calls before it runs
        // deliver once. Because the same object is posted each time, later field writes are
        // visible to observers as well.
        mHShowControl.postValue(homeShowControl);

        currentUltraShowControl().showColorROI = haveModeC;
        currentUltraShowControl().showPWSamplingGate = haveModeDPrepare || haveModeCWDPrepare;
        currentUltraShowControl().showPWAdjustAngleView = getShowPWAdjustAngleView();
        currentUltraShowControl().showModeDView = haveModeD || haveModeCWD;
        currentUltraShowControl().showModeMView = haveModeM;
        currentUltraShowControl().showMScanLine = currentUltrasonicMode().haveModeMPrepare();
        modifyHomeModeButtonStatus();

        // B gain is refreshed only in pure B or the BM/BD prepare states. In other modes it keeps
        // its last value.
        if ( currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().isModeBMPrepare()
                || currentUltrasonicMode().isModeBDPrepare() ) {
            currentHomeParameterB().gain = deviceManager.getGainB();
        }
        if ( haveModeSNeedle ) {
            currentHomeParameterSNeedle().gain = deviceManager.getGainSNeedle();
            currentHomeParameterSNeedle().freq = deviceManager.getCFreqName();
            currentHomeParameterSNeedle().prf = deviceManager.getPRFSNeedle();
        }
        if ( haveModeC ) {
            currentHomeParameterC().gain = deviceManager.getGainC();
            currentHomeParameterC().freq = deviceManager.getCFreqName();
            currentHomeParameterC().prf = deviceManager.getPRFColor();
            ColorVelocity curColorVelocity = deviceManager.getCurColorVelocity();
            currentHomeParameterC().color_top = curColorVelocity.top();
            currentHomeParameterC().color_bottom = curColorVelocity.bottom();
        }
        // The Doppler prepare state fills the velocity scale and the PW gain, frequency and angle,
        // but not PRF or wall filter. Those come only with haveModeD.
        if ( haveModeDPrepare ) {
            currentPUDVelocity().current_d_velocity_index = deviceManager.getDVelocityIndex();
            currentPUDVelocity().supported_d_velocities = deviceManager.getCurrentDVelocitys();
            currentHomeParameterD().gain = deviceManager.getGainPW();
            currentHomeParameterD().freq = deviceManager.getPWFreqName();
            currentHomeParameterD().angle = deviceManager.getDopplerTheta().getIntValue();
        }
        if ( haveModeMPrepare ) {
            currentPUMVelocity().current_m_velocity_index = deviceManager.getMVelocity();
            currentPUMVelocity().supported_m_velocity_list = deviceManager.getMVelocityList();
            currentPUMVelocity().m_pixel_size_sec = deviceManager.getMPixelSizeSec();
            currentHomeParameterM().velocity = deviceManager.getMVelocity();
        }
        if ( haveModeD ) {
            currentHomeParameterD().gain = deviceManager.getGainPW();
            int angle = deviceManager.getDopplerTheta().getIntValue();
            currentHomeParameterD().angle = angle;
            //角度超过60度时标红
            currentHomeParameterD().angle_red = Math.abs(angle) > 60;
            currentHomeParameterD().prf = deviceManager.getCurrentSampleRateDopRealValue();
            currentHomeParameterD().wallfilter = deviceManager.getWallFilterDop();
        }
        if ( haveModeCWDPrepare ) {
            currentPUDVelocity().current_d_velocity_index = deviceManager.getDVelocityIndex();
            currentPUDVelocity().supported_d_velocities = deviceManager.getCurrentDVelocitys();
            currentHomeParameterCWD().angle = deviceManager.getDopplerTheta().getIntValue();
        }
        if ( haveModeCWD ) {
            currentHomeParameterCWD().gain = deviceManager.getGainPW();
            currentHomeParameterCWD().prf = deviceManager.getCurrentSampleRateDopRealValue();
            currentHomeParameterCWD().wallfilter = deviceManager.getWallFilterDop();
            currentHomeParameterCWD().angle = deviceManager.getDopplerTheta().getIntValue();
            // This uses the same rule as PW: a magnitude above 60 turns red. For example, -61 is
            // red and 60 is not.
            currentHomeParameterCWD().angle_red = Math.abs(currentHomeParameterCWD().angle) > 60;
        }
        if ( haveModeM ) {
            currentHomeParameterM().velocity = deviceManager.getMVelocity();
            currentHomeParameterM().gain = deviceManager.getGainM();
        }

        // The sample volume list and index are refreshed in every mode, before the SV text below
        // indexes into the list.
        currentPUSampleVolume().supported_sample_volumes = deviceManager.getSupportedSampleVolumes();
        currentPUSampleVolume().current_sample_volume_index = deviceManager.getCurrentSampleVolumeValueIndex();
        onSampleVolumeChange();
        onGainChanged();
        onFrequenceChanged();
        currentPUTgc().set(deviceManager.currentProbeTGC().getValue());
        changeFocusFromCM_ToPercent(deviceManager.getFocusPosdeepCM());
        currentHomeParameterB().acoustic_power = deviceManager.getAcousticPower();
        // currentDynamic() must already hold a value, because a null getValue() throws
        // NullPointerException here. The Integer unboxing on the next line has the same
        // requirement.
        currentHomeParameterB().dynamic = deviceManager.currentDynamic().getValue().getDynamic_ShowValue();
        currentHomeParameterB().frame_average = deviceManager.currentFrameAverage().getValue();
        setCurrentLineDensity(deviceManager.getLineDensity(homeMultiBShowControl.currentShowUnit));
        setCurrentColorLineDensity(deviceManager.getColorLineDensity());
        setCurrentCompound(deviceManager.getCompound());
        setCurrentSRA(deviceManager.getSRA());
        setCurrentAcousticPower(deviceManager.getAcousticPower());
        setCurrentWallFilter(deviceManager.getWallFilterDop());
        setCurrentPixelRatio(deviceManager.getPixelRatio());
        currentParaUnit().trapezoidMode = deviceManager.getTrapezoidMode(homeMultiBShowControl.currentShowUnit);
        currentPUDynamic().dynamic_current = deviceManager.getDynamic();
        currentPUBSteeringScan().current = deviceManager.getBSteeringScan();

        if ( haveModeC ) {
            currentPUPRFValueColor().set(deviceManager.currentPRFValueColor().getValue());
        }
        if ( haveModeSNeedle ) {
            currentPUPRFValueSNeedle().set(deviceManager.currentPRFValueSNeedle().getValue());
        }
        if ( haveModeD ) {
            currentPUPRFValuePW().set(deviceManager.currentPRFValuePW().getValue());
            // An empty list yields 0.0 instead of indexing. A non-empty list needs
            // current_sample_volume_index within its bounds. Locale.ENGLISH keeps a dot as decimal
            // separator on any device locale, e.g. 2.5 gives "2.5mm" and an empty list gives
            // "0.0mm".
            float sampleVolume = currentPUSampleVolume().supported_sample_volumes.isEmpty() ? 0.0f
                    : currentPUSampleVolume().supported_sample_volumes
                    .get(currentPUSampleVolume().current_sample_volume_index).floatValue();
            currentHomeParameterD().sv = String.format(Locale.ENGLISH, "%.1fmm", sampleVolume);
        } else if ( haveModeCWD ) {
            currentPUPRFValuePW().set(deviceManager.currentPRFValuePW().getValue());
        }

        setCurrentBUpDownInvertMode(deviceManager.getIsBUpDownInvertMode());
        setCurrentBLeftRightFlipMode(deviceManager.getIsBLeftRighFlipMode());
        setCurrentColorInvertState(deviceManager.getIsColorInvertState(homeMultiBShowControl.currentShowUnit));
        setCurrentPWUpDownInvertMode(deviceManager.getIsPWUpDownFlipMode());
        // 0 selects the left unit and any other value selects the right one. Both calls receive
        // the same unit.
        onChangeDeep(homeMultiBShowControl.currentShowUnit == 0 ? homeUltraParaUnitLT : homeUltraParaUnitRT);
        calculateHomeDeep(homeMultiBShowControl.currentShowUnit == 0 ? homeUltraParaUnitLT : homeUltraParaUnitRT);
        refreshGrayBarColorBar();
    }

    /**
     * Rebuilds the mode set from scratch. It resets to B only, adds at most one scan-mode
     * combination and at most one prepare state, then sets CPA and DPD explicitly.
     */
    private void updateUltrasonicMode() {
        currentUltrasonicMode().setOnlyModeB();

        //根据设备扫描模式设置当前超声模式
        switch ( deviceManager.getSystemScanMode() ) {
            case 1:
                currentUltrasonicMode().addModeC();
                break;
            case 2:
                if ( deviceManager.getIsCWDScanLineVisibleValue() )
                    currentUltrasonicMode().addModeCWD();
                else
                    currentUltrasonicMode().addModeD();
                break;
            case 3:
                currentUltrasonicMode().addModeC();
                if ( deviceManager.getIsCWDScanLineVisibleValue() )
                    currentUltrasonicMode().addModeCWD();
                else
                    currentUltrasonicMode().addModeD();
                break;
            case 4:
                currentUltrasonicMode().addModeM();
                break;
            case 17:
                currentUltrasonicMode().addModeSNeedle();
                break;
            default:
                break;
        }

        // The prepare states are exclusive and checked in priority order: Doppler line first, then
        // M line, then CWD line.
        if ( deviceManager.getIsDopplerScanLineVisibleValue() ) {
            currentUltrasonicMode().addModeDPrepare();
        } else if ( deviceManager.getIsMLineVisible() ) {
            currentUltrasonicMode().addModeMPrepare();
        } else if ( deviceManager.getIsCWDScanLineVisibleValue() ) {
            currentUltrasonicMode().addModeCWDPrepare();
        }

        // CPA and DPD are set in both directions, so the result depends only on the device state
        // for the current display unit.
        if ( deviceManager.getPDMode(homeMultiBShowControl.currentShowUnit) )
            currentUltrasonicMode().addModeCPA();
        else
            currentUltrasonicMode().removeModeCPA();

        if ( deviceManager.getDPDMode(homeMultiBShowControl.currentShowUnit) )
            currentUltrasonicMode().addModeDPD();
        else
            currentUltrasonicMode().removeModeDPD();
    }


    public void stopAutoDoppler() {
        homeShowControl.autoDopplerWorking = false;
        deviceManager.setAutoDopplerStatus(false);
    }

    private void initTransducerTests() {
        homeTransducerTests.onDoingTests = false;
        homeTransducerTests.manualMode = false;
        homeTransducerTests.unitStart = deviceManager.getWaferStartIndex();
        homeTransducerTests.unitEnd = deviceManager.getWaferStopIndex();
        // Tests begin at the first wafer in automatic mode and are not yet running.
        homeTransducerTests.unitCurrent = homeTransducerTests.unitStart;
        mHomeTransducerTests.postValue(homeTransducerTests);
    }

    /**
     * Runs an automatic vessel-diameter measurement from two percent points. PW volume-flow TAMAX
     * and TAMEAN follow the diameter, and the measure action is ended before the current cell UUID
     * is read.
     */
    class RunnableSonoVF implements Runnable {
        float vesselsTopXP;
        float vesselsTopYP;
        float vesselsBottomXP;
        float vesselsBottomYP;

        public RunnableSonoVF(float vesselsTopXP, float vesselsTopYP, float vesselsBottomXP, float vesselsBottomYP) {
            this.vesselsTopXP = vesselsTopXP;
            this.vesselsTopYP = vesselsTopYP;
            this.vesselsBottomXP = vesselsBottomXP;
            this.vesselsBottomYP = vesselsBottomYP;
        }

        /**
         * Leaves all four coordinates at 0.
         */
        private RunnableSonoVF() {}

        @Override
        public void run() {
            PercentPoint vesselCenter = new PercentPoint(vesselsTopXP, vesselsTopYP);
            PercentPoint vesselBounds = new PercentPoint(vesselsBottomXP, vesselsBottomYP);
            currentUltraShowControl().showAutoEFGroup = false;
            changeSavesButtonForAutoEF();

            mMResultsMoveMode.postValue(false);
            CommonSettings.setAutoTraceConfig(1);
            ViewModel_Measurement().onAutoMeasureBloodVesselsDiam(vesselCenter, vesselBounds);

            postMeasures();
            showMeasuresView();
            onMeasurePWVolumeFlowTAMAXCommand();
            onMeasurePWVolumeFlowTAMEANCommand();
            ViewModel_Measurement().setMeasureActionEnd();
            // This is read after setMeasureActionEnd, so the posted UUID is the cell as it stands
            // once the action has ended.
            mCurrentMeasureItemCellUUID.postValue( ViewModel_Measurement().getCurrentMeasureItemCellUUID() );
            showLoadingDialog(false);

            // Clears the outer reference once the work has run.
            runnableSonoVF = null;
        }
    }

    /**
     * Created once and reused, so the delayed repost below schedules this same instance again.
     */
    private Runnable getRunnableTransducerTests() {
        if ( runnableTransducerTests == null ) {
            runnableTransducerTests = new Runnable() {
                @Override
                public void run() {
                    // Without a probe, inspection mode is switched off and the loop stops without
                    // reposting.
                    if ( !deviceManager.isProbeConnected() ) {
                        deviceManager.setInspectionMode(false);
                        Toast.makeText(BaseActivity.getContext(), R.string.info_connect_probe, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Leaving the test view ends the loop. Inspection mode is left unchanged here.
                    if( !homeShowControl.showTransducerTests ) //当前已退出晶片测试
                        return;

                    deviceManager.setInspectionMode(true);
                    deviceManager.setInspectionNum(homeTransducerTests.unitCurrent);
                    // This posts the same object that is incremented just below. Because postValue
                    // delivers later, observers may see the next unit rather than the one just
                    // applied.
                    mHomeTransducerTests.postValue(homeTransducerTests);

                    // Manual mode applies the current unit once and does not repost.
                    if( !homeTransducerTests.manualMode ) //全自动测试
                    {
                        // Wraps to unitStart after unitEnd. For example, start 0 and end 3 test 0,
                        // 1, 2, 3, 0 and so on, one unit per second.
                        homeTransducerTests.unitCurrent++;
                        if( homeTransducerTests.unitCurrent > homeTransducerTests.unitEnd )
                            homeTransducerTests.unitCurrent = homeTransducerTests.unitStart;

                        handler().postDelayed(this, 1000);
                    }
                }
            };
        }

        return runnableTransducerTests;
    }

    public String getPresetNameOrigin() {
        return deviceManager.getCurProbeExamModeForType();
    }

    public void hideTeachingAssistant() {
        homeShowControl.showTeaching = false;
    }

    /**
     * Always true.
     */
    public boolean enableChangeFocusPosition() {
        return true;
    }

    public void onDoubleTapCommand() {
    }

    public void onFHIButtonClickCommand() {
    }

    public void onClickModeCWButtonCommand() {
    }

    /**
     * Timer-driven cine playback tick. It runs off the main thread, so every UI update goes
     * through postValue, never setValue.
     */
    class AutoplayTimerTask extends TimerTask {
        private boolean isPlayAudio;
        public AutoplayTimerTask(boolean audio) {
            isPlayAudio = audio;
        }

        @Override
        public void run() {
            // Ticks while playback is paused do nothing, and the mark does not advance.
            if (!deviceManager.getVideoPlayStatus()) {
                return;
            }
            // Each tick advances the mark by videoFreq ms. videoFreq is volatile because this
            // timer thread reads it.
            playback.currentMarkMilliseconds += videoFreq;

            // loop back to the start mark after the end mark
            if (playback.currentMarkMilliseconds >= playback.endMarkMilliseconds + videoFreq) {

                // With videoFreq 20 and an end mark of 1000, the tick that reaches 1000 still
                // shows the end frame. Only the next tick (1020) wraps to the start mark.
                playback.currentMarkMilliseconds = playback.startMarkMilliseconds;
            }

            int playFrameIdx = 0;
            // A zero total duration leaves playFrameIdx at 0. That skips the audio, buffer and
            // frame-index updates.
            if (playback.totalMilliseconds != 0) {

                // Clamped to 1 so that overshooting the total duration never points past the last
                // frame.
                float frameRatio = Math.min(playback.currentMarkMilliseconds * 1.0f / playback.totalMilliseconds, 1.0f);

                // Frame index is 1-based. With 100 frames, ratio 0 gives 1, ratio 0.5 gives
                // (int)49.5+1 = 50, and ratio 1.0 gives 100.
                playFrameIdx = (int) (frameRatio * (playback.totalFrames - 1)) + 1;

                if (isPlayAudio) {

                    // Audio takes a 0-based index, hence the -1.
                    DeviceManager.getInstance().getM_WaveProgram().playAudio(playFrameIdx - 1);
                }


                deviceManager.setBufferIndex(frameRatio);

                LoadUtils.setCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit, playFrameIdx);
            }

            // Checked before the frame-change test, so this posts on every tick that lands on
            // frame 1, not once per loop. It posts only while twin multiview data is present.
            if (playFrameIdx == 1) {
                if (mTwinMultiviewData.getValue() != null) {
                    mNeedPlayTwinVideoNow.postValue(new TwinVideoPlaySate(true, true));
                }
            }

            // Several ticks can map to one frame, so the work below runs only when the frame
            // changes. The same HomePlayback instance is posted each time.
            if (playFrameIdx != playback.currentMarkFrame) {
                playback.currentMarkFrame = playFrameIdx;
                // Only the first matching view below receives the new frame, checked in order:
                // AutoEF, RT-IMT, SonoMSK, SonoCpi, AutoBladder, then restored measurements.
                // Artery/vein is handled separately afterwards.
                mPlayback.postValue(playback);

                // AutoEF
                if (currentUltraShowControl().showAutoEFGroup && ViewModel_AutoEF().getAutoEFState().showAutoEFView) {
                    // Playing a new frame leaves AutoEF edit mode. Otherwise the values for the
                    // frame are fetched with the 0-based index.
                    if (ViewModel_AutoEF().isEditingMode()) {
                        ViewModel_AutoEF().ClickEditCommand(false);
                        mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());
                        changeSavesButtonForAutoEF();
                    } else {
                        mCurrentFrameAutoEFValues.postValue(ViewModel_AutoEF().autoEFValuesForFrameIndex(playback.currentMarkFrame - 1, true));
                    }
                } else if (currentUltraShowControl().showRTIMT) {
                    RTImtDrawData rtimtDrawData = RTImt.getInstance().getRTImtDrawDataForPlayback();
                    if (rtimtDrawData != null) {
                        mRTImtDrawData.postValue(rtimtDrawData);
                    }
                } else if (currentUltraShowControl().showSonoMSKView) {
                    // In freeze detection, playback drives one detection per new frame. It stops
                    // on the last frame and hides the pause button.
                    if (SonoMSK.getInstance().isInFreezeDetection()) {
                        if (playFrameIdx >= playback.totalFrames) {
                            stopAutoplay();
                            homeShowControl.showPauseButton = false;
                            mHShowControl.postValue(homeShowControl);
                        } else {
                            SonoMSK.getInstance().setOneTimeDetection();
                        }
                    } else {
                        SonoMSKDrawData drawData = SonoMSK.getInstance().getDrawDataForPlayback();
                        if (drawData != null) {
                            mSonoMSKDrawData.postValue(drawData);
                        }
                    }
                } else if (currentUltraShowControl().showSonoCpiView) {
                    if (SonoCpi.getInstance().isInFreezeDetection()) {
                        if (playFrameIdx >= playback.totalFrames) {
                            stopAutoplay();
                            homeShowControl.showPauseButton = false;
                            mHShowControl.postValue(homeShowControl);
                            // SonoCpi also jumps to its max frame once the last frame has been
                            // detected.
                            gotoCpiMaxFrame();
                        } else {
                            SonoCpi.getInstance().setOneTimeDetection(false);
                        }
                    } else {
                        SonoCpiDrawData drawData = SonoCpi.getInstance().getDrawDataForPlayback(false);
                        if (drawData != null) {
                            mSonoCpiDrawData.postValue(drawData);
                        }
                    }
                } else if (currentUltraShowControl().showAutoBladderGroup) {
                    ViewModel_AutoBladder().onPlaybackIndex(playFrameIdx);
                    refresh_AutoBladder();
                } else if (!homeMultiBShowControl.showUnitRT && ViewModel_Measurement().onRestoreMeasure(playback.currentMarkFrame)) {

                    // Restoring measurements applies only when the current unit is not real-time
                    // and onRestoreMeasure reports a restore for this frame.
                    postMeasures();
                    showMeasuresView();
                } else {

                    // A frame with nothing to restore clears any leftover results and hides the
                    // results view.
                    if (ViewModel_Measurement().getMeasureResultItems().size() > 0) {
                        ViewModel_Measurement().onMeasureClearCommand(true,false);
                        mMResultsMoveMode.postValue(false);
                        homeShowControl.showMeasureResultsView = false;
                        homeShowControl.showUltraGestureView = checkShowUltraGestureView();
                        mHShowControl.postValue(homeShowControl);
                        postMeasures();
                    }
                }

                // artery / vein
                if (checkShowAVView()) {
                    // Posts the para units only on the transition that turns the AV overlay on.
                    if (!currentUltraShowControl().showArteryVein) {
                        currentUltraShowControl().showArteryVein = true;
                        postUltraParaUnits();
                    }

                    SonoAVDrawData avData = SonoAV.getInstance().getSonoAVDrawDataForPlayback(false);
                    mArteryVeinData.postValue(avData);
                }
            }
        }
    }


    /**
     * Loads a saved image or cinema from m_Path and rebuilds the home UI state. Flag changes on
     * homeShowControl are posted once, at the end.
     */
    class autoRestRunnable implements Runnable {
        String m_Path = "";
        RawLoadType m_Type = RawLoadType.RAW_LOAD_TYPE_Image;

        autoRestRunnable(String path, RawLoadType type) {
            m_Path = path;
            m_Type = type;
        }

        @Override
        public void run() {
            // twin first
            loadTwinMultiViewData(m_Path, 0);
            // Loaders receive the directory with a trailing "/". The second argument of
            // setCurrentLoadPath is 0 here and 1 for a cinema.
            if (RawLoadType.RAW_LOAD_TYPE_Image == m_Type) {
                // load the image
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadImage(m_Path + "/");
                LoadUtils.setCurrentLoadPath(m_Path, 0, 0, 0);

                // clear the ui
                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);

                // A still image sits at buffer position 1.0, the end. Autoplay below starts at
                // 0.0.
                deviceManager.setBufferIndex(1.0f);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);
                // showPlayback
                homeShowControl.showPlayback = true;

                loadBlinesData(loadRawImagePathBlines);
                // fetch info
                int index = -1;
                fetchPlaybackInfo(index);
            } else {
                // load the cinema
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadCinema(m_Path + "/");


                // Read before setCurrentLoadPath and written back in the non-autoplay branch. That
                // way a paused cinema reopens at the frame index it held before the load.
                int LastIndex = LoadUtils.getCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit);
                LoadUtils.setCurrentLoadPath(m_Path, 1, 0, 0);
                // clear the ui
                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);

                // first play autoplay...
                if (m_Type == RawLoadType.RAW_LOAD_TYPE_Cinema_Autoplay) {
                    deviceManager.setBufferIndex(0.0f);

                    // showPause
                    homeShowControl.showPauseButton = true;

                    // B-Lines
                    if (homeShowControl.showBLinesButton) {
                        // The B-lines button is hidden while autoplaying.
                        homeShowControl.showBLinesButton = false;
                    }

                    // fetch info
                    int index = -1;
                    fetchPlaybackInfo(index);

                    startAutoplay();
                } else {
                    LoadUtils.setCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit, LastIndex);
                    playFrameIndex(LoadUtils.getCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit));
                }

                homeShowControl.showMeasureResultsView = false;
                homeShowControl.showPlayback = true;
            }

            deviceManager.getProbeExamModeBySelectName();// for gray map and color map range
            deviceManager.updateGrayCurveIndexMaxValueAndColorMapIndexMaxValue();

            // deserialization
            loadSerialization(m_Path);
            // measure
            checkShowMeasureView();

            loadMarkCollection(m_Path);
            // Sets -1 on the other show unit (0 and 1 swap), so only the current unit keeps a
            // playback frame index.
            LoadUtils.setCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit == 0 ? 1 : 0, -1);
            // The AutoEF and AutoBladder loads below take opposite flags: AutoEF gets true for an
            // image, AutoBladder gets true for a cinema.
            fetchPlaybackLoadingType(m_Type);

            // For AutoEF
            ViewModel_AutoEF().deserializeFromFile(m_Path, (m_Type == RawLoadType.RAW_LOAD_TYPE_Image));
            // For AutoBladder
            ViewModel_AutoBladder().deserializeFromFile(m_Path, (m_Type != RawLoadType.RAW_LOAD_TYPE_Image));
            // For AutoBladder
            if (currentUltraShowControl().showAutoBladderGroup) {
                refresh_AutoBladder();
            }
            // For AutoEF
            if (currentUltraShowControl().showAutoEFGroup && ViewModel_AutoEF().getAutoEFState().showAutoEFView) {
                mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());
                if (m_Type == RawLoadType.RAW_LOAD_TYPE_Image) {
                    playAutoEF_Frame(ViewModel_AutoEF().currentFrameIndex(), false);
                }
            }
            // For RT-IMT
            if (currentUltraShowControl().showRTIMT) {
                // For an image, deserialized results are posted at once. For a cinema they are
                // only loaded, and the playback tick posts the per-frame data.
                if (m_Type == RawLoadType.RAW_LOAD_TYPE_Image) {
                    mRTImtDrawData.postValue(RTImt.getInstance().deserializeFromFile(m_Path));
                } else {
                    RTImt.getInstance().deserializeFromFile(m_Path);
                }
            }
            // For SonoCpi
            if (currentUltraShowControl().showSonoCpiView) {
                if (m_Type == RawLoadType.RAW_LOAD_TYPE_Image) {
                    SonoCpiDrawData drawData = SonoCpi.getInstance().deserializeFromFile(m_Path);
                    mSonoCpiDrawData.postValue(drawData);
                    if (drawData != null) {
                        PointF PointF = new PointF(drawData.offsetX, drawData.offsetY);
                        mSonoCpiResultLocation.postValue(PointF);
                    }
                } else {
                    SonoCpi.getInstance().deserializeFromFile(m_Path);
                    // A cinema resets the CPI result location to (0,0).
                    mSonoCpiResultLocation.postValue(new PointF());
                }
            }
            // For SonoMSK
            if (currentUltraShowControl().showSonoMSKView) {
                if (m_Type == RawLoadType.RAW_LOAD_TYPE_Image) {
                    SonoMSKDrawData drawData = SonoMSK.getInstance().deserializeFromFile(m_Path);
                    mSonoMSKDrawData.postValue(drawData);
                } else {
                    SonoMSK.getInstance().deserializeFromFile(m_Path);
                }
                SonoMSKState st = SonoMSK.getInstance().getSonoMSKState();
                // Marks the shared MSK state as a recall before it is posted.
                st.isRecall = true;
                mSonoMSKState.postValue(SonoMSK.getInstance().getSonoMSKState());
                homeShowControl.showTeaching = true;
            } else {
                homeShowControl.showTeaching = false;
            }

            // recall AV
            if (checkShowAVView() && SonoAV.getInstance().isSonoAVFileExists(m_Path)) {
                if (!currentUltraShowControl().showArteryVein) {
                    currentUltraShowControl().showArteryVein = true;
                    postUltraParaUnits();
                }

                if (m_Type == RawLoadType.RAW_LOAD_TYPE_Image) {
                    mArteryVeinData.postValue(SonoAV.getInstance().deserializeFromFile(m_Path));
                } else {
                    SonoAV.getInstance().deserializeFromFile(m_Path);
                }
            } else {
                // When the AV view is not shown or no saved AV file exists, stale AV data is
                // cleared and the overlay is turned off.
                SonoAV.getInstance().clearData();
                if (currentUltraShowControl().showArteryVein) {
                    clearSonoAVView();
                    currentUltraShowControl().showArteryVein = false;
                    postUltraParaUnits();
                }
            }
            mEnable2BButton.postValue(true);
            // post
            mHShowControl.postValue(homeShowControl);
        }

    }

    /** 回看INDEX **/
    class RecallWithIndexRunnable implements Runnable {
        /**
         * Works like autoRestRunnable but loads the mIndex-th entry of mPath. The index goes to
         * both the loader and the third argument of setCurrentLoadPath. Show flags are posted
         * inside each branch, and no earlier frame index is written back before playFrameIndex.
         */
        private String mPath;
        private RawLoadType mType;
        private int mIndex;

        RecallWithIndexRunnable(String path, RawLoadType type,int index) {
            mPath = path;
            mType = type;
            mIndex = index;
        }

        @Override
        public void run() {

            // 1. fetch the image
            if (mType == RawLoadType.RAW_LOAD_TYPE_Image) {

                // load the image
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadFreeImage(mPath + "/", mIndex, false);
                LoadUtils.setCurrentLoadPath(mPath, 0, mIndex, 0);

                deviceManager.setBufferIndex(1.0f);
                // showPlayback
                homeShowControl.showPlayback = true;

                mHShowControl.postValue(homeShowControl);

                loadBlinesData(loadRawImagePathBlines);

                // fetch info
                fetchPlaybackInfo(-1);

            } else {
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadFreeCinema(mPath + "/", mIndex, false);
                LoadUtils.setCurrentLoadPath(mPath, 1, mIndex, 0);

                // first play autoplay...
                if (mType == RawLoadType.RAW_LOAD_TYPE_Cinema_Autoplay) {
                    deviceManager.setBufferIndex(0.0f);

                    // showPause
                    homeShowControl.showPauseButton = true;

                    // B-Lines
                    if (homeShowControl.showBLinesButton) {
                        homeShowControl.showBLinesButton = false;
                    }

                    // fetch info
                    fetchPlaybackInfo(-1);

                    startAutoplay();
                } else {
                    // Resumes at whatever index LoadUtils holds for the current unit.
                    playFrameIndex(LoadUtils.getCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit));
                }

                homeShowControl.showPlayback = true;
                mHShowControl.postValue(homeShowControl);
            }

            // deserialization
            loadSerializationWithIndex(mPath, mIndex);

            // for gray map and color map range
            refreshGrayBarColorBar();
            refreshActivePreset();
            deviceManager.getMitiParas(homeMultiBShowControl.currentShowUnit);
            fetchPlaybackLoadingType(mType);

            onModifyMeasurePackages(homeMultiBShowControl.currentShowUnit);
            mEnable2BButton.postValue(true);
        }
        }

    // Loads a saved image or cine from the given path into the first layout and restores its state.
    class RecallGlobalRunnable implements Runnable {
        private String mPath;
        private RawLoadType mType;

        RecallGlobalRunnable(String path, RawLoadType type) {
            mPath = path;
            mType = type;
        }

        @Override
        public void run() {
            inLoading2B = true;
            if (RawLoadType.RAW_LOAD_TYPE_Image == mType) {
                ControlStub.ControlStubInterface().getDataTransInterface()
                        .getSonoBuffers()
                        .loadFreeImage(mPath + "/", 0, true);

                // Both layouts record the same path. Load type 0 is what ResumeLoadRunnable reads
                // back as an image, and 1 as a cine.
                LoadUtils.setCurrentLoadPath(mPath, 0, 0, 0);
                LoadUtils.setCurrentLoadPath(mPath, 0, 1, 1);

                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);

                deviceManager.setBufferIndex(1.0f);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);

                homeShowControl.showPlayback = true;
                // The same HShowControl object is changed and posted again each time. postValue
                // may merge posts made before the main thread runs, so observers see the latest
                // fields.
                mHShowControl.postValue(homeShowControl);
            } else {
                ControlStub.ControlStubInterface().getDataTransInterface()
                        .getSonoBuffers()
                        .loadFreeCinema(mPath + "/", 0, true);

                LoadUtils.setCurrentLoadPath(mPath, 1, 0, 0);
                LoadUtils.setCurrentLoadPath(mPath, 1, 1, 1);

                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);

                // Autoplay starts from buffer index 0 and hides the B-lines button. A cine that
                // does not autoplay opens at the frame stored for the shown layout.
                if (RawLoadType.RAW_LOAD_TYPE_Cinema_Autoplay == mType) {
                    deviceManager.setBufferIndex(0f);
                    homeShowControl.showPauseButton = true;
                    if (homeShowControl.showBLinesButton) {
                        homeShowControl.showBLinesButton = false;
                    }
                    fetchPlaybackInfo(-1);
                    startAutoplay();
                } else {
                    playFrameIndex(LoadUtils.getCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit));
                }
                homeShowControl.showPlayback = true;
                mHShowControl.postValue(homeShowControl);
            }

            // Measurement results are only restored for still images, and only when there is at
            // least one result.
            if (RawLoadType.RAW_LOAD_TYPE_Image == mType && ViewModel_Measurement().getMeasureResultItems().size() > 0) {
                postMeasures();

                homeShowControl.showMeasureResultsView = true;
                homeShowControl.showUltraGestureView = false;
                mHShowControl.postValue(homeShowControl);

                homeUltraParaUnitLT.ultraShowControl.showMeasureView = true;
                homeUltraParaUnitRT.ultraShowControl.showMeasureView = true;
                mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
                mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
            }

            loadSerializationGlobal(mPath);

            refreshGrayBarColorBar();

            // Reset the playback frame of the layout that is not shown
            LoadUtils.setCurrentPlaybackFrameIndex((homeMultiBShowControl.currentShowUnit == 0) ? 1 : 0, -1);
            fetchPlaybackLoadingType(mType);

            // The second argument is true for both cine types and false for images.
            ViewModel_AutoBladder().deserializeFromFile(mPath, !(RawLoadType.RAW_LOAD_TYPE_Image == mType));
            if (currentUltraShowControl().showAutoBladderGroup) {
                refresh_AutoBladder();
            }

            // Posted last, so the button is enabled only after every step above has run.
            mEnable2BButton.postValue(true);
        }
    }

    // Reloads the saved data of both layouts, or resets a layout to its config when nothing was loaded.
    class ResumeLoadRunnable implements Runnable {
        @Override
        public void run() {
            // Both layouts are reloaded; each pass first makes its layout the active one in the
            // buffers.
            int size = 2;
            for (int iLayout = 0; iLayout < size; iLayout++) {
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().changeActiveLayout(iLayout);

                String currentPath = LoadUtils.getCurrentLoadPath(iLayout);
                int currentLoadType = LoadUtils.getCurrentLoadType(iLayout);
                int retainFrameId = LoadUtils.getCurrentLoadResourceIndex(iLayout);

                // A null or empty path means nothing was loaded, so the layout falls back to its
                // config parameters and color map.
                if (!TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(iLayout))) {
                    if (currentLoadType == 0) { // image
                        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()
                                .loadFreeImage(currentPath + "/", iLayout, retainFrameId, true);
                        deviceManager.setBufferIndex(1.0f);
                        homeShowControl.showPlayback = true;
                        mHShowControl.postValue(homeShowControl);
                    } else {
                        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()
                                .loadFreeCinema(currentPath + "/", iLayout, retainFrameId, true);

                        // Only the shown layout seeks to its stored frame; the hidden one gets -1,
                        // as in RecallGlobalRunnable.
                        if (iLayout == homeMultiBShowControl.currentShowUnit) {
                            playFrameIndex(LoadUtils.getCurrentPlaybackFrameIndex(iLayout));
                        } else {
                            LoadUtils.setCurrentPlaybackFrameIndex(iLayout, -1);
                        }
                        homeShowControl.showPlayback = true;
                        mHShowControl.postValue(homeShowControl);
                    }

                    loadSerializationResume(iLayout, currentPath, retainFrameId);

                    checkShowMeasureView();
                } else {
                    ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()
                            .updataImageParametersWithConfig(iLayout);
                    DeviceManager.getInstance().getColorMapAssembly().updateColorMapWithConfig(iLayout);
                }
                refreshGrayBarColorBar();
                if (!isFreezed) {
                    homeShowControl.showPlayback = false;
                }
                mEnable2BButton.postValue(true);
            }
            // Without this, the loop would leave the last layout (index 1) active whatever layout
            // is shown.
            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()
                    .changeActiveLayout(homeMultiBShowControl.currentShowUnit);
        }
    }
}
