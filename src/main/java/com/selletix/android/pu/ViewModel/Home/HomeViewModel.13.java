package com.selletix.android.pu.ViewModel.Home;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Mark.MarksCollection;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;
import com.selletix.android.pu.Stub.ImageDataStub.SuperNeedleAutoAngle.SuperNeedleAutoAngle;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen view model. It keeps one mutable instance of each show-control and parameter-unit
 * object and publishes them through LiveData with postValue, so updates reach observers
 * asynchronously.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {
    private static final String TAG;

    public static boolean isLoadMeasure;

    private DeviceManager deviceManager;
    private boolean isFreezed;

    private MutableLiveData<Integer> mLaborRoundNumber = new MutableLiveData<>();
    private MutableLiveData<String> mPatientID = new MutableLiveData<>();

    private MutableLiveData<HomeMultiBShowControl> mHomeMultiBShowControl = new MutableLiveData<>();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private MutableLiveData<HomePlayback> mPlayback = new MutableLiveData<>();

    private MutableLiveData<Boolean> mEnableSavePreset = new MutableLiveData<>();

    private MutableLiveData<Boolean> mNeedSaveRTImageNow = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNeedSaveRTCinemaNow = new MutableLiveData<>();


    private MutableLiveData<List<HomeThumbItem>> mHomeThumbItemData = new MutableLiveData<>();
    private LinkedList<HomeThumbItem> mThumbItemLinkedList = new LinkedList<>();

    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private MutableLiveData<BlinesOperation> mBlinesOperation = new MutableLiveData<>();
    private MutableLiveData<SonoCpiDrawData> mSonoCpiDrawData = new MutableLiveData<>();
    private MutableLiveData<SonoMSKDrawData> mSonoMSKDrawData = new MutableLiveData<>();
    private MutableLiveData<SonoMSKState> mSonoMSKState = new MutableLiveData<>();

    private HShowControl homeShowControl = new HShowControl();

    private MutableLiveData<Boolean> mEnableSaveRTCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveRTImage = new MutableLiveData<>();

    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();
    private HomePlayback playback = new HomePlayback();

    private VMAutoEF vmAutoEF;
    private VMAutoBladder vmAutoBladder;

    private String loadRawImagePathBlines = "";

    private MultiBExtraInfo multiBExtraInfoLeft = new MultiBExtraInfo();
    private MultiBExtraInfo multiBExtraInfoRight = new MultiBExtraInfo();

    private CountDownTimer mSaveRTCineTimer;

    private boolean remote_control_mode;

    enum RawLoadType {
        RAW_LOAD_TYPE_Image,
        RAW_LOAD_TYPE_Cinema_Autoplay,
        RAW_LOAD_TYPE_Cineme_NotAutoplay
    }


///////////////////////////////////////////////////////////////save & load & recall

    private Object lockObject = new Object();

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
            mBlinesOperation.postValue(new BlinesOperation(1));
            homeShowControl.showBLinesButton = !homeShowControl.showPauseButton && checkShowBlinesButton();
            homeShowControl.showBLinesWorking = false;
            mHShowControl.postValue(homeShowControl);
        }
    }

    private boolean mInFreeLoadMode = false;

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

        arrowCmdWidthSet(new ArrowOperation(7));
        commentCmdWidthSet(new CommentOperation(7));
        bodyCmdWidthSet(new BodyOperation(10));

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

    private static boolean mSelectedLoadedFile = false;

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
            homeMultiBShowControl.showUnitRT = false;
            homeMultiBShowControl.isInUsingUnitRT = false;
            homeMultiBShowControl.currentShowUnit = 0;
            mHomeMultiBShowControl.postValue(homeMultiBShowControl);

            if (homeMultiBShowControl.currentShowUnit == 1) {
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
                    deviceManager.setCurrentProbeToExtenLinkMode(!(Boolean) deviceManager.currentIsProbeExtendLinkMode().getValue());
                }
            }, 800);


        } else {

            hideUltraEdditional(homeUltraParaUnitLT);
            mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);

            freezeCommand(true);
            deviceManager.setCurrentProbeToExtenLinkMode(!(Boolean) deviceManager.currentIsProbeExtendLinkMode().getValue());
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


}
