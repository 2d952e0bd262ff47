package com.selletix.android.pu.ViewModel.Home;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Rendering.Render2D;
import com.selletix.android.pu.ViewModel.Home.realtime.RTSaveCineProgressData;
import com.selletix.android.pu.ViewModel.Home.realtime.RecordVideoPath;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinVideoPlaySate;
import java.util.List;
import java.util.UUID;

public class HomeViewModel extends ViewModel
        implements IHVMListener, DeviceAlarmCallBack {

    private static final String TAG;
    private DeviceManager deviceManager;
    private CountDownTimer mSaveRTCineTimer;
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();
    private MutableLiveData<Boolean> mEnableSaveCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveImage = new MutableLiveData<>();
    private MutableLiveData<List<MeasureLine>> mMeasureLines = new MutableLiveData<>();
    private MutableLiveData<List<PUMeasureResult>> mMeasureResults = new MutableLiveData<>();
    private MutableLiveData<UUID> mCurrentMeasureItemCellUUID = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNeedSaveRTImageNow = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNeedSaveRTCinemaNow = new MutableLiveData<>();
    private MutableLiveData<String> mNeedTakePictureNow = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNeedCollisionDetection = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNeedCollisionForTeachingView = new MutableLiveData<>();
    private MutableLiveData<RecordVideoPath> mNeedRecordVideoNow = new MutableLiveData<>();
    private MutableLiveData<TwinVideoPlaySate> mNeedPlayTwinVideoNow = new MutableLiveData<>();
    private MutableLiveData<Integer> mTwinCameraZoomStep = new MutableLiveData<>();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private HShowControl homeShowControl = new HShowControl();
    private boolean isFreezed;
    private MutableLiveData<RTSaveCineProgressData> mSaveRTCinemaProgress = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveRTCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveRTImage = new MutableLiveData<>();
    private boolean remote_control_mode;
    private Object lockObject = new Object();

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
        bodyCmd(new BodyOperation(10));
        arrowCmd(new ArrowOperation(7));
        commentCmd(new CommentOperation(7));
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
            deviceManager.resetTGC(128);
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
                RTSaveCineProgressData data = new RTSaveCineProgressData((int)(maxTime - millisUntilFinished),maxTime);
                mSaveRTCinemaProgress.postValue(data);
            }
            @Override
            public void onFinish() {
                RTSaveCineProgressData data = new RTSaveCineProgressData(maxTime,maxTime);
                mSaveRTCinemaProgress.postValue(data);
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

    private Bitmap bitmap_ultrasonic;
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

}
