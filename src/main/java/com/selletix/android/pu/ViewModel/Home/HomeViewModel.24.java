package com.selletix.android.pu.ViewModel.Home;

import android.graphics.PointF;
import android.util.Log;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeParameterOB;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeProbeInfo;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.HomeViewModelSerialization;
import com.selletix.android.pu.Model.Privacy.PrivacyRectOB;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.MMapUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the state of the home screen for one or two image units, restores it from a per-preset
 * serialization and publishes every change through LiveData.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    private static final String TAG;

    private MutableLiveData<String> mPatientID = new MutableLiveData<>();

    private VMAutoEF vmAutoEF;
    private VMAutoBladder vmAutoBladder;

    // 一幅图像的参数，用来操作
    private MutableLiveData<HomeMultiBShowControl> mHomeMultiBShowControl = new MutableLiveData<>();
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    //一些测量结果显示
    private MutableLiveData<HomeParameterOB> mParamterOB = new MutableLiveData<>();

    private MutableLiveData<List<HomeThumbItem>> mHomeThumbItemData = new MutableLiveData<>();
    private LinkedList<HomeThumbItem> mThumbItemLinkedList = new LinkedList<>();

    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();

    // 穿刺的时候运行的参数
    private MutableLiveData<BiopsyOperation> mBiopsyOperation = new MutableLiveData<>();

    // 测量结果的移动
    private MutableLiveData<PointF> mMeasureResultLocation = new MutableLiveData<>();

    // dialog
    private MutableLiveData<Boolean> mShowLoadingDialog = new MutableLiveData<>();

    private DeviceManager deviceManager;

    //需要更新button的数据
    private HShowControl homeShowControl = new HShowControl();
    //2B button
    private MutableLiveData<Boolean> mEnable2BButton = new MutableLiveData<>();

    private HomeParameterOB parameterOB = new HomeParameterOB();
    private PrivacyRectOB privacyRectOB = new PrivacyRectOB();

    private HomePlayback playback = new HomePlayback();

    //当前的预设的名字，用保存设置
    private String currentPresetName = "";
    // 临时保存超声参数
    private StatusStorage statusStorage = null;
    /**
     * Mode and UI flavour stored with the preset; they replace the live settings while playback
     * loads a file.
     */
    private int loadMode = 0;
    private boolean loadIsChinaUI = false;

    // 获取到探头信息的时候，更新这部分内容
    private MutableLiveData<HomeProbeInfo> mHomeProbeInfo = new MutableLiveData<>();

    private HomeProbeInfo  homeProbeInfo = new HomeProbeInfo();
    private boolean isShowV2HNotice = false;

    private MultiBExtraInfo multiBExtraInfoLeft = new MultiBExtraInfo();
    private MultiBExtraInfo multiBExtraInfoRight = new MultiBExtraInfo();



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
                            biopsyOperation.what = 3;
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
                        biopsyOperation.what = 3;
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
        onQuickMeasure(100017);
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

}
