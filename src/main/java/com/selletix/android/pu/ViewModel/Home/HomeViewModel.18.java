package com.selletix.android.pu.ViewModel.Home;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyStorageManager;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeTransducerTests;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Measure.AutoEFState;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffer;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;
import java.util.Timer;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {
    /**
     * Static, so it is shared by every instance of this view model. The freeze path treats null as
     * no autoplay running.
     */
    private static volatile Timer autoplayTimer;

    private DeviceManager deviceManager;

    //---------------------------------------------
    //region Labor Round
    //---------------------------------------------
    private MutableLiveData<Integer> mLaborRoundNumber = new MutableLiveData<>();
    //---------------------------------------------
    //endregion
    //---------------------------------------------


    private boolean isFreezed;
    /**
     * isFreezed is read synchronously by the check methods. This LiveData only reaches observers
     * later, through postValue.
     */
    private MutableLiveData<Boolean> mIsFreezed = new MutableLiveData<>();

    private VMAutoBladder vmAutoBladder;
    private VMAutoEF vmAutoEF;

    //---------------------------------------------
    //region Multi-B
    //---------------------------------------------
    private MutableLiveData<HomeMultiBShowControl> mHomeMultiBShowControl = new MutableLiveData<>();
    /**
     * The same instance is changed in place and re-posted, so observers always receive this one
     * object.
     */
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();

    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();
    //---------------------------------------------
    //endregion
    //---------------------------------------------

    //---------------------------------------------
    //region Freeze
    //---------------------------------------------
    private MutableLiveData<Boolean> mEnableSaveCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveImage = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSavePreset = new MutableLiveData<>();
    //---------------------------------------------
    //endregion
    //---------------------------------------------

    //---------------------------------------------
    //region AutoEF
    private MutableLiveData<AutoEFState> mAutoEFState = new MutableLiveData<>();
    //---------------------------------------------
    //endregion
    //---------------------------------------------


    //---------------------------------------------
    //region Twin Mutiview
    //---------------------------------------------
    private MutableLiveData<Boolean> mMResultsMoveMode = new MutableLiveData<>();

    private MutableLiveData<TwinMultiViewData> mTwinMultiviewData = new MutableLiveData<>();
    //---------------------------------------------
    //endregion
    //---------------------------------------------

    //---------------------------------------------
    //region ValueSonoAV
    //---------------------------------------------
    private MutableLiveData<SonoAVDrawData> mArteryVeinData = new MutableLiveData<>();
    //---------------------------------------------
    //endregion
    //---------------------------------------------

    //---------------------------------------------
    //region 换能器检测
    private MutableLiveData<HomeTransducerTests> mHomeTransducerTests = new MutableLiveData<>();
    private HomeTransducerTests homeTransducerTests = new HomeTransducerTests();
    // endregion
    //---------------------------------------------


    //---------------------------------------------
    //region SubViews show/hide control
    //---------------------------------------------
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    /**
     * Changed in place and re-posted through mHShowControl. Set every flag first, then post.
     */
    private HShowControl homeShowControl = new HShowControl();
    //---------------------------------------------
    //endregion
    //---------------------------------------------

    //---------------------------------------------
    //region b-lines analysys
    //---------------------------------------------
    private MutableLiveData<BlinesOperation> mBlinesOperation = new MutableLiveData<>();
    //---------------------------------------------
    //endregion

    //---------------------------------------------
    //region Playback
    //---------------------------------------------
    private HomePlayback playback = new HomePlayback();
    //---------------------------------------------
    //endregion
    //---------------------------------------------

    //---------------------------------------------
    //region Biopsy
    //---------------------------------------------
    private MutableLiveData<BiopsyOperation> mBiopsyOperation = new MutableLiveData<>();
    private MutableLiveData<Boolean> mBiopsyShowGearChoices = new MutableLiveData<>();
    //---------------------------------------------
    //endregion
    //---------------------------------------------

    //---------------------------------------------
    //region Measure Package
    //---------------------------------------------
    private MutableLiveData<PointF> mMeasureResultLocation = new MutableLiveData<>();
    //---------------------------------------------
    //endregion
    //---------------------------------------------

    private String currentPresetName = "";

    private String loadRawImagePathBlines = "";

    /**
     * Holds the state saved before freezing. It is consumed by the next unfreeze and set to null,
     * so it applies only once.
     */
    private StatusStorage statusStorage = null;

    /**
     * Set true after the first dual-B unfreeze that restores from statusStorage.
     */
    private boolean mInFreeLoadMode = false;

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
                        ((SonoBuffer) ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().getSonoBuffers().get(1)).checkUnfreezeFromPWBMInFreeMode();
                        // When the left unit (index 0) is active, buffer 1 and the right unit are
                        // the ones reset. The else branch mirrors this with buffer 0 and the left
                        // unit.
                        homeUltraParaUnitRT = new HomeUltraParaUnit();
                        homeUltraParaUnitLT = statusStorage.mActiveHomeUltraParaUnit;
                    } else {
                        ((SonoBuffer) ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().getSonoBuffers().get(0)).checkUnfreezeFromPWBMInFreeMode();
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
            mBlinesOperation.postValue(new BlinesOperation(1));

            if (deviceManager.getBLineRunningStatus()) {
                deviceManager.setBLineRunningStatus(false);
            }

            //穿刺
            if (currentUltraShowControl().showBiopsyView) {
                BiopsyOperation operation = new BiopsyOperation();
                operation.what = 2;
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
                && !isFreezed && !deviceManager.getTrapezoidMode() && deviceManager.getCurProbeType() == 1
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
}
