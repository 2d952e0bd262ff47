package com.selletix.android.pu.ViewModel.Home;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.HGrayColorBar;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeProbeInfo;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.labor.LaborExtraData;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.AutoVolumeFlow.AutoVolumeFlowResult;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Rendering.MyGLRender;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack
{
    private final static String TAG;
    private VMAutoBladder vmAutoBladder;
    private boolean isFreezed;
    private MutableLiveData<Integer> mLaborRoundNumber = new MutableLiveData<>();
    private MutableLiveData<String> mPatientID = new MutableLiveData<>();
    private MutableLiveData<HomeMultiBShowControl> mHomeMultiBShowControl = new MutableLiveData<>();
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();
    private MutableLiveData<Boolean> mNeedShowAlarm = new MutableLiveData<>();
    private MutableLiveData<String> mPresetName = new MutableLiveData<>();
    private MutableLiveData<TwinMultiViewData> mTwinMultiviewData = new MutableLiveData<>();
    private MutableLiveData<HGrayColorBar> mGrayColorBar = new MutableLiveData<>();
    private MutableLiveData<List<HomeThumbItem>> mHomeThumbItemData = new MutableLiveData<>();
    private LinkedList<HomeThumbItem> mThumbItemLinkedList = new LinkedList<>();
    private MutableLiveData<Boolean> mShowMeasureFHPPicView = new MutableLiveData<>();
    private MutableLiveData<Boolean> mShowMeasureFHDOriPicView = new MutableLiveData<>();
    private HShowControl homeShowControl = new HShowControl();
    private HGrayColorBar hGrayColorBar = new HGrayColorBar();
    private DeviceManager deviceManager;
    private String currentPresetName = "";
    private StatusStorage statusStorage = null;
    private HomeProbeInfo homeProbeInfo = new HomeProbeInfo();
    private MutableLiveData<Boolean> requestPermission = new MutableLiveData<>();
    private MutableLiveData<Integer> curPermissionWhich = new MutableLiveData<>();
    private MutableLiveData<Boolean> requestOverlay = new MutableLiveData<>();
    private RunnableSonoVF runnableSonoVF = null;
    private MultiBExtraInfo multiBExtraInfoLeft = new MultiBExtraInfo();
    private MultiBExtraInfo multiBExtraInfoRight = new MultiBExtraInfo();
    private VMMeasurement vmMeasurement = null;
    private boolean inLoading2B = false;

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
}
