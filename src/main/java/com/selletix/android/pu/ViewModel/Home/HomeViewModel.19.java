package com.selletix.android.pu.ViewModel.Home;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Common.ColorVelocity;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeBufferInfo;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.HomeProbeInfo;
import com.selletix.android.pu.Model.Home.HomeTransducerTests;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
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
import com.selletix.android.pu.Model.Home.blines.PointsComparator;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoPrfCallBackInfo;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Mirrors device and storage state into LiveData and into the two para units, LT and RT, that the
 * home screen shows.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {
    private static final String TAG;

    private DeviceManager deviceManager;
    private StorageManager storageManager;
    private boolean isFreezed;

    private int secondsImageIdlerAutoFreeze;
    private boolean checkingImageIdler;

    private boolean remote_control_mode;

    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    private MutableLiveData<HomeProbe> mProbe = new MutableLiveData<>();
    private MutableLiveData<String> mPresetName = new MutableLiveData<>();

    private MutableLiveData<Boolean> mProbeButtonAddClicked = new MutableLiveData<>();

    private MutableLiveData<Boolean> mProbeButtonMinusClicked = new MutableLiveData<>();

    private MutableLiveData<Boolean> mProbeButtonPClicked = new MutableLiveData<>();

    private MutableLiveData<Boolean> mProbeButtonFreezeClicked = new MutableLiveData<>();

    private MutableLiveData<Boolean> mCurrentIsProbeExtendLinkMode = new MutableLiveData<>();

    private MutableLiveData<String> mDebugMessage = new MutableLiveData<>();

    private MutableLiveData<HomeTransducerTests> mHomeTransducerTests = new MutableLiveData<>();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();

    private MutableLiveData<ImageDataCallbackInfo> mBLinesXMXData = new MutableLiveData<>();

    private HomeTransducerTests homeTransducerTests = new HomeTransducerTests();
    private HShowControl homeShowControl = new HShowControl();

    private MutableLiveData<Boolean> mEnableSaveRTCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveRTImage = new MutableLiveData<>();

    private HomePlayback playback = new HomePlayback();

    private HomeProbe probe = new HomeProbe();

    private HomeBufferInfo homeBufferInfo = new HomeBufferInfo();

    private String currentProbeName = "";
    private String currentPresetName = "";

    private boolean isActivityActive = true;

    private boolean need_load_frame_for_autoef = false;
    private HomeProbeInfo homeProbeInfo = new HomeProbeInfo();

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
}
