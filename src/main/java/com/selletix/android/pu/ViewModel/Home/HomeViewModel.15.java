package com.selletix.android.pu.ViewModel.Home;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeBufferInfo;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeParameterOB;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.HomeProbeInfo;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.HomeZoomIndicator;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Mark.MarksCollection;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Privacy.PrivacyRectOB;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import java.io.File;
import java.util.Date;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {
    private final static String TAG = HomeViewModel.class.getSimpleName();

    enum RawLoadType {
        RAW_LOAD_TYPE_Image,
        RAW_LOAD_TYPE_Cinema_Autoplay,
        RAW_LOAD_TYPE_Cineme_NotAutoplay
    }

    private int secondsImageIdlerAutoFreeze;
    private boolean checkingImageIdler;

    private boolean remote_control_mode;
    private DeviceManager deviceManager;
    private DoctorManager doctorManager;
    private StorageManager storageManager;
    private boolean isFreezed;

    private HomeMultiBShowControl homeMultiBShowControl=new HomeMultiBShowControl();
    private HomeUltraParaUnit homeUltraParaUnitLT=new HomeUltraParaUnit();
    private HomeUltraParaUnit homeUltraParaUnitRT=new HomeUltraParaUnit();


    private MutableLiveData<Integer> mLaborRoundNumber = new MutableLiveData<Integer>();
    private MutableLiveData<String> mPatientID = new MutableLiveData<String>();

    private MutableLiveData<HomeMultiBShowControl> mHomeMultiBShowControl = new MutableLiveData<HomeMultiBShowControl>();
    private MutableLiveData<HomeParameterOB> mParamterOB = new MutableLiveData<HomeParameterOB>();
    private MutableLiveData<Boolean> mFullscreen = new MutableLiveData<Boolean>();
    private MutableLiveData<HomeProbe> mProbe = new MutableLiveData<HomeProbe>();
    private MutableLiveData<String> mPresetName = new MutableLiveData<String>();
    private MutableLiveData<Boolean> mEnableSaveCinema = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> mEnableSaveImage = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> mEnableSavePreset = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> mMResultsMoveMode = new MutableLiveData<Boolean>();
    private MutableLiveData<HomeZoomIndicator> mHomeZoomIndicator = new MutableLiveData<HomeZoomIndicator>();
    private MutableLiveData<String> mDebugMessage = new MutableLiveData<String>();
    private MutableLiveData<HShowControl> mHShowControl=new MutableLiveData<HShowControl>();
    private MutableLiveData<BlinesOperation> mBlinesOperation= new MutableLiveData<BlinesOperation>();
    private MutableLiveData<Boolean> mIsShowLMPNotice = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsHipReverse = new MutableLiveData<>();
    private HShowControl homeShowControl =new HShowControl();
    private MutableLiveData<Boolean> mEnableSaveRTCinema = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> mEnableSaveRTImage = new MutableLiveData<Boolean>();
    private HomeParameterOB parameterOB =new HomeParameterOB();
    private PrivacyRectOB privacyRectOB = new PrivacyRectOB();
    private HomePlayback playback = new HomePlayback();
    private HomeBufferInfo homeBufferInfo = new HomeBufferInfo();
    private HomeZoomIndicator homeZoomIndicator = new HomeZoomIndicator();
    private String currentProbeName = "";
    private String currentPresetName = "";
    private String loadRawImagePathBlines= "";

    private boolean mInFreeLoadMode = false;

    private HomeProbeInfo homeProbeInfo = new HomeProbeInfo();

    private MultiBExtraInfo multiBExtraInfoLeft = new MultiBExtraInfo();
    private MultiBExtraInfo multiBExtraInfoRight = new MultiBExtraInfo();


    private MutableLiveData<ArrowOperation> mArrowCommand = new MutableLiveData<ArrowOperation>();
    private MutableLiveData<CommentOperation> mCommentCommand = new MutableLiveData<CommentOperation>();
    private MutableLiveData<BodyOperation> mBodyCommand = new MutableLiveData<BodyOperation>();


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
        fetchPlaybackInfo((int) -1);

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
        return  (deviceManager.getCurProbeType() == 1 &&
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
                && deviceManager.getCurProbeType() == 1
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
        showButton = showButton && deviceManager.getCurProbeType() == 1;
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
        showButton = showButton && currentUltrasonicMode().isOnlyModeB() && deviceManager.getCurProbeType() != 1;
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
        arrowCmdWidthSet(new ArrowOperation(7));
        commentCmdWidthSet(new CommentOperation(7));
        bodyCmdWidthSet(new BodyOperation(10));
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
        return deviceManager.isProbeConnected() && deviceManager.getCurProbeType() == 1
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
}
