package com.selletix.android.pu.ViewModel.Home;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.Home2DMapChroma;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Measure.IMeasure;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.ColorMap.ColorMapManager;
import com.selletix.android.pu.Utils.ColorMap.ColorMapTypeDef;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The model objects are mutated in place and the same instances are posted again, so observers
 * always receive the current object. postValue lets these commands run off the main thread;
 * observers see the update later.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    private MutableLiveData<Boolean> mShowLoadingDialog = new MutableLiveData<>();

    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();

    //双声区组UI
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    //其它组
    private MutableLiveData<PUMeasuresPackage> mOtherMeasuresPackage = new MutableLiveData<>();

    private MutableLiveData<Boolean> mMResultsMoveMode = new MutableLiveData<>();  //测量结果是否处于移动模式

    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private HShowControl homeShowControl = new HShowControl();

    private DeviceManager deviceManager;

    private MutableLiveData<Boolean> mIsHipReverse = new MutableLiveData<>();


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
        onQuickMeasure(100016);
    }

    public void onMeasureLineCommand() {
        onQuickMeasure(100001);
    }

    public void onMeasureEllipseCommand() {
        onQuickMeasure(100002);
    }

    public void onMeasureVolumeCommand() {
        onQuickMeasure(100005);
    }

    public void onMeasureAngleCommand() {
        onQuickMeasure(100014);
    }

    public void onMeasureColorVelocityCommand() {
        onQuickMeasure(100015);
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
        onQuickMeasure(100003);
    }

    public void onMeasurePWTimeCommand() {
        onQuickMeasure(100004);
    }

    public void onMeasurePWVolumeFlowTAMAXCommand() {
        onQuickMeasure(100010);
    }

    public void onMeasurePWVolumeFlowTAMEANCommand() {
        onQuickMeasure(100011);

    }

    public void onMeasurePWVolumeFlowVesselDiamCommand() {
        onQuickMeasure(100012);

    }

    //是否处于自动追踪编辑模式
    public boolean isAutoTraceEditingMode() {
        return ViewModel_Measurement().isAutoTraceEditingMode();
    }

    public void onMeasurePWAutoTraceCommand() {
        onQuickMeasure(100009);
    }

    public void onMeasurePWHeartRateCommand() {
        onQuickMeasure(100013);
    }

    //进入M测量
    public void onMeasureMDistanceCommand() {
        onQuickMeasure(100006);
    }

    public void onMeasureMTimeCommand() {
        onQuickMeasure(100007);
    }

    public void onMeasureMHeartRateCommand() {
        onQuickMeasure(100008);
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


    //------------------------------------------2D图和彩色图--------------------------------------------
    private List<Home2DMapChroma> list2DMapB;
    private List<Home2DMapChroma> list2DMapBTHI;
    private List<Home2DMapChroma> list2DMapD;
    private List<Home2DMapChroma> list2DMapCWD;

    private List<Home2DMapChroma> list2DMapM;
    private List<Home2DMapChroma> listChromaB;
    private List<Home2DMapChroma> listChromaBTHI;
    private List<Home2DMapChroma> listChromaD;
    private List<Home2DMapChroma> listChromaCWD;
    private List<Home2DMapChroma> listChromaM;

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

    private List<Home2DMapChroma> listChromaSNeedle;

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


}
