package com.selletix.android.pu.ViewModel.Home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.AutoEF.AutoEFValues;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Measure.AutoEFState;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAV;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import java.util.List;
import java.util.UUID;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    private boolean isFreezed;

    private DeviceManager deviceManager;
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();

    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    private MutableLiveData<HomePlayback> mPlayback = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveImage = new MutableLiveData<>();
    private MutableLiveData<AutoEFState> mAutoEFState = new MutableLiveData<>();
    private MutableLiveData<AutoEFValues> mCurrentFrameAutoEFValues = new MutableLiveData<>();
    private MutableLiveData<Boolean> mMResultsMoveMode = new MutableLiveData<>();
    private MutableLiveData<SonoAVDrawData> mArteryVeinData = new MutableLiveData<>();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private MutableLiveData<RTImtDrawData> mRTImtDrawData = new MutableLiveData<>();
    private MutableLiveData<SonoCpiDrawData> mSonoCpiDrawData = new MutableLiveData<>();
    private MutableLiveData<SonoMSKDrawData> mSonoMSKDrawData = new MutableLiveData<>();

    private HomePlayback playback = new HomePlayback();
    private boolean need_load_frame_for_autoef = false;

    private HShowControl homeShowControl = new HShowControl();

    private VMAutoBladder vmAutoBladder;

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

}
