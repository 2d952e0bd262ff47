package com.selletix.android.pu.ViewModel.Home;

import android.text.TextUtils;
import android.widget.Toast;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.Model.Home.HomeTransducerTests;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Doctor.HIPPAManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;
import java.util.LinkedList;
import java.util.List;

/**
 * Home screen view model. It keeps single mutable instances (homeShowControl, playback,
 * homeUltraParaUnitLT/RT, homeTransducerTests) and posts the same object again after each change,
 * so observers always get one shared reference that keeps being mutated afterwards.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    private static final String TAG;
    private boolean checkingImageIdler;
    private DeviceManager deviceManager;
    private DoctorManager doctorManager;
    private boolean isFreezed;
    private int secondsImageIdlerAutoFreeze;
    private StorageManager storageManager;
    private VMAutoEF vmAutoEF;

    private MutableLiveData<Integer> mLaborRoundNumber = new MutableLiveData<>();
    private MutableLiveData<String> mPatientID = new MutableLiveData<>();
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();
    private MutableLiveData<HomePlayback> mPlayback = new MutableLiveData<>();
    private MutableLiveData<String> mDoctorName = new MutableLiveData<>();
    private MutableLiveData<String> mDoctorProfile = new MutableLiveData<>();
    private MutableLiveData<Boolean> mShowAccount = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNeedLogin = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveImage = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSavePreset = new MutableLiveData<>();
    private MutableLiveData<TwinMultiViewData> mTwinMultiviewData = new MutableLiveData<>();
    private MutableLiveData<Integer> mProbeButtonAddFunction = new MutableLiveData<>();
    private MutableLiveData<Integer> mProbeButtonMinusFunction = new MutableLiveData<>();
    private MutableLiveData<Integer> mProbeButtonPFunction = new MutableLiveData<>();
    private MutableLiveData<Integer> mProbeButtonFreezeFunction = new MutableLiveData<>();
    private MutableLiveData<List<HomeThumbItem>> mHomeThumbItemData = new MutableLiveData<>();
    private LinkedList<HomeThumbItem> mThumbItemLinkedList = new LinkedList<>();
    private MutableLiveData<HomeTransducerTests> mHomeTransducerTests = new MutableLiveData<>();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private MutableLiveData<BlinesOperation > mBlinesOperation = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsShowLMPNotice = new MutableLiveData<>();


    private HomeTransducerTests homeTransducerTests = new HomeTransducerTests();
    private HShowControl homeShowControl = new HShowControl();
    private HomePlayback playback = new HomePlayback();

    private boolean sp_enable_av_button = true;
    private VMAutoBladder vmAutoBladder;
    private String currentPresetName = "";
    private String doctor_id_logged_in = "";
    private String loadRawImagePathBlines = "";
    private StatusStorage statusStorage = null;
    private MultiBExtraInfo multiBExtraInfoLeft = new MultiBExtraInfo();
    private MultiBExtraInfo multiBExtraInfoRight = new MultiBExtraInfo();
    private boolean inProbeSetting = false;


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

    public void onClickTransducerTestsManual(boolean b) {
        this.homeTransducerTests.manualMode = b;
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
}
