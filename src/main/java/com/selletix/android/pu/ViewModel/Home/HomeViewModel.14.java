package com.selletix.android.pu.ViewModel.Home;
import android.text.TextUtils;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyModel;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyStorageManager;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.SuperNeedleAutoAngle.SuperNeedleAutoAngle;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffer;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;
import com.dd.plist.NSDictionary;
import java.util.Timer;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    /**
     * Static, so every instance shares it. Any non-null value stops B-lines from starting while
     * frozen and hides the B-lines button.
     */
    private static volatile Timer autoplayTimer;
    private DeviceManager deviceManager;
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private MutableLiveData<BlinesOperation> mBlinesOperation = new MutableLiveData<>();
    private MutableLiveData<BiopsyOperation> mBiopsyOperation = new MutableLiveData<>();
    private MutableLiveData<Boolean> mBiopsyShowGearChoices = new MutableLiveData<>();
    private HShowControl homeShowControl = new HShowControl();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();

    private HomePlayback playback = new HomePlayback();
    /**
     * While true, most button checks return false, and biopsy gear selection and Auto Doppler are
     * ignored.
     */
    private boolean isFreezed;

    /**
     * Empty until set, and passed to every BiopsyModel built here.
     */
    private String currentProbeName = "";
    private String loadRawImagePathBlines = "";

    /**
     * On close, the buttons whose checks read showBiopsyView (SonoCpi, SonoMSK) are recomputed
     * only after the flag is cleared. The biopsy storage is destroyed last.
     */
    public void onClickBiopsyButtonCommand() {
        if (currentUltraShowControl().showBiopsyView) {
            mBiopsyShowGearChoices.postValue(false);
            currentUltraShowControl().showBiopsyView = false;
            homeShowControl.showButton2B = checkShowButton2B();
            homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
            homeShowControl.showTeachingButton = checkShowTeachingButton();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();

            postUltraParaUnits();
            BiopsyStorageManager.getInstance().destroy();
        } else {

            // getValue is null before the first post, and null counts as hidden. postValue is
            // applied later on the main thread, so getValue may not yet show a toggle posted just
            // before.
            boolean currentShow = false;
            if (mBiopsyShowGearChoices.getValue() != null) {
                currentShow = mBiopsyShowGearChoices.getValue();
            }

            mBiopsyShowGearChoices.postValue(!currentShow);
        }
    }

    public void onDismissBiopsyChoicesDialog() {
        mBiopsyShowGearChoices.postValue(false);
    }

    /**
     * Uses an empty gear name, whereas clickBiopsyGearCommand passes the chosen one.
     */
    public BiopsyModel initBiopsy() {
        return BiopsyStorageManager.getInstance().getBiopsyModel(getBiopsyModel(DeviceManager.getInstance().getProbeID()),
                DeviceManager.getInstance().getProbeID(), "");
    }

    /**
     * Ignored while frozen. showBiopsyView is set before the SonoCpi and SonoMSK checks because
     * both read it.
     */
    public void clickBiopsyGearCommand(String strName) {
        if (!isFreezed) {
            currentUltraShowControl().showBiopsyView = true;
            postUltraParaUnits();

            homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
            homeShowControl.showButton2B = checkShowButton2B();
            homeShowControl.showTeachingButton = checkShowTeachingButton();

            homeShowControl.showTeaching = false;
            homeShowControl.showUltraGestureView = false;

            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            mHShowControl.postValue(homeShowControl);

            BiopsyOperation biopsyOperation = new BiopsyOperation();
            biopsyOperation.what = 2;
            biopsyOperation.obj = BiopsyStorageManager.getInstance().getBiopsyModel(getBiopsyModel(DeviceManager.getInstance().getProbeID()),
                    DeviceManager.getInstance().getProbeID(), strName);
            mBiopsyOperation.postValue(biopsyOperation);
        }
    }

    private BiopsyModel getBiopsyModel(int probeID) {
        return new BiopsyModel(probeID, currentProbeName);
    }

    /**
     * Ignored while frozen. The device is set to the opposite of the stored flag before the flag
     * flips, so the two stay in step.
     */
    public void onClickAutoDoplerCommand() {
        if (isFreezed) {
            return;
        }

        boolean autoDopplerWorking = homeShowControl.autoDopplerWorking;
        if (autoDopplerWorking) {
            deviceManager.setAutoDopplerStatus(false);
        } else {
            deviceManager.setAutoDopplerStatus(true);
        }
        homeShowControl.autoDopplerWorking = !autoDopplerWorking;
        mHShowControl.postValue(homeShowControl);
    }

    /**
     * The flag flips first, and its new value decides the action. Unlike Auto Doppler, this runs
     * even while frozen.
     */
    public void onClickAutoSuperNeedleAngleCommand() {
        homeShowControl.autoSuperNeedleAngleWorking = !homeShowControl.autoSuperNeedleAngleWorking;
        if (homeShowControl.autoSuperNeedleAngleWorking) {
            SuperNeedleAutoAngle.getInstance().startWork();
        } else {
            stopSonoMeasure(true);
        }
        mHShowControl.postValue(homeShowControl);
    }

    public void onClickBLinesButtonCommand() {
        // Stopping while frozen only resets the view flags. The device's B-line running status is
        // left as is, and clearSonoAVView is not called.
        if (homeShowControl.showBLinesWorking) {
            if (!isFreezed) {
                stopBLinesAnalysis();
                clearSonoAVView();

            } else {
                homeShowControl.showBLinesWorking = false;
                currentUltraShowControl().showBLineseView = false;
                homeShowControl.showUltraGestureView = checkShowUltraGestureView();
                mHShowControl.postValue(homeShowControl);
                postUltraParaUnits();
            }
        } else {
            startBLinesAnalysis();
        }
        // Runs on every path, so observers may receive the same object twice.
        homeShowControl.showButton2B = checkShowButton2B();
        mHShowControl.postValue(homeShowControl);
    }

    /**
     * When frozen, pleural line thickness is computed from the image instead of setting the live
     * running status.
     */
    public void startBLinesAnalysis() {
        if (isFreezed) {
            // A pending raw image or cinema load for B-lines is dropped, and observers receive
            // null.
            if (playback.is_raw_image_data_loading || playback.is_raw_cinema_data_loading) {
                loadRawImagePathBlines = "";
                mBlinesOperation.postValue(null);
            }
            // An active autoplay timer returns here. The raw-load path is already cleared at this
            // point, but no view flag has changed yet.
            if (autoplayTimer != null) {
                return;
            }

            deviceManager.pleuralLineThicknessFromImage();
            homeShowControl.showBLinesWorking = true;
            mHShowControl.postValue(homeShowControl);
        } else {
            deviceManager.setBLineRunningStatus(true);
            homeShowControl.showBLinesWorking = true;
            mHShowControl.postValue(homeShowControl);
        }
        currentUltraShowControl().showBLineseView = true;
        postUltraParaUnits();
        homeShowControl.showUltraGestureView = false;
        mHShowControl.postValue(homeShowControl);

        // Called last, once every B-lines view flag is set.
        checkNeedCollisionDetection();
    }

    public void stopBLinesAnalysis() {
        deviceManager.setBLineRunningStatus(false);
        homeShowControl.showBLinesWorking = false;
        mHShowControl.postValue(homeShowControl);

        currentUltraShowControl().showBLineseView = false;
        postUltraParaUnits();
    }

    private static final String TAG;

    /**
     * A stored dictionary is read only when the display is both frozen and multi-unit. Live
     * scanning, or a single unit even when frozen, uses the device value directly.
     */
    public int getIndex2DMap() {
        if (homeMultiBShowControl.showUnitRT) {
            if (!isFreezed) {
                return deviceManager.get2DMapIndex();
            } else {
                String loadPath = LoadUtils.getCurrentLoadPath(homeMultiBShowControl.currentShowUnit);
                // A non-empty load path means the shown unit holds a loaded image, so that unit's
                // SonoBuffer dictionary is read. Otherwise the stored config is read at the shown
                // unit index plus 2, e.g. unit 1 reads config 3.
                if (!TextUtils.isEmpty(loadPath)) {
                    SonoBuffer buffer = (SonoBuffer) ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffers().get(homeMultiBShowControl.currentShowUnit);
                    NSDictionary nsDictionary = buffer.getM_LoadNy();
                    return get2DMapIndexFromNSD(ControlStub.ControlStubInterface().getBeamFormerParameters(), nsDictionary);
                } else {
                    NSDictionary nsDictionary = ControlStub.ControlStubInterface().getConfigServ().getConfigInv(homeMultiBShowControl.currentShowUnit + 2);
                    return get2DMapIndexFromNSD(ControlStub.ControlStubInterface().getBeamFormerParameters(), nsDictionary);
                }
            }
        } else {
            return deviceManager.get2DMapIndex();
        }
    }

    /**
     * Reads the gray-curve index stored in a frame's parameter dictionary. A null dictionary
     * returns the live device index unchanged. SyncMode 4 reads MGrayCurveIndex, 2 or 3 reads
     * PwGrayCurveIndex, and any other value picks BTHIGrayCurveIndex or BGrayCurveIndex by the THI
     * flag.
     */
    private int get2DMapIndexFromNSD(BeamFormerParameters beamFormerParameters, NSDictionary nsd) {
        int value = deviceManager.get2DMapIndex();
        if (nsd != null) {
            int syncMode = beamFormerParameters.getParameter(nsd, "SyncMode").getIntValue();
            boolean isTHI = beamFormerParameters.getParameter(nsd, "THI").getBoobleValue();
            LogUtils.d(TAG, "get2DMapIndexFromNSD: syncMode " + syncMode + " isTHI " + isTHI);
            if (syncMode == 4) {
                value = beamFormerParameters.getParameter(nsd, "MGrayCurveIndex").getIntValue();
            } else if (syncMode == 3 || syncMode == 2) {
                value = beamFormerParameters.getParameter(nsd, "PwGrayCurveIndex").getIntValue();
            } else {
                if (isTHI) {
                    value = beamFormerParameters.getParameter(nsd, "BTHIGrayCurveIndex").getIntValue();
                } else {
                    value = beamFormerParameters.getParameter(nsd, "BGrayCurveIndex").getIntValue();
                }
            }
        }
        LogUtils.d(TAG, "get2DMapIndexFromNSD: " + value);
        return value;
    }

    public int getIndexChroma() {
        if (homeMultiBShowControl.showUnitRT) {
            if (!isFreezed) {
                return deviceManager.getChromaIndex();
            } else {
                String loadPath = LoadUtils.getCurrentLoadPath(homeMultiBShowControl.currentShowUnit);
                if (!TextUtils.isEmpty(loadPath)) {
                    SonoBuffer buffer = (SonoBuffer) ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffers().get(homeMultiBShowControl.currentShowUnit);
                    NSDictionary nsDictionary = buffer.getM_LoadNy();
                    return getChromaIndexFromNSD(ControlStub.ControlStubInterface().getBeamFormerParameters(), nsDictionary);
                } else {
                    NSDictionary nsDictionary = ControlStub.ControlStubInterface().getConfigServ().getConfigInv(homeMultiBShowControl.currentShowUnit + 2);
                    return getChromaIndexFromNSD(ControlStub.ControlStubInterface().getBeamFormerParameters(), nsDictionary);
                }
            }
        } else {
            return deviceManager.getChromaIndex();
        }
    }

    /**
     * Same lookup for the color map index. SyncMode 2 or 3 also splits on CWEn, so it yields
     * CwdColorMapIndex or PwColorMapIndex. SyncMode 17 reads SNeedleColorMapIndex, and any other
     * value falls to BColorMapIndex. A null dictionary keeps the live device value.
     */
    private int getChromaIndexFromNSD(BeamFormerParameters beamFormerParameters, NSDictionary nsd) {
        int value = deviceManager.getChromaIndex();
        if (nsd != null) {
            int syncMode = beamFormerParameters.getParameter(nsd, "SyncMode").getIntValue();
            boolean isTHI = beamFormerParameters.getParameter(nsd, "THI").getBoobleValue();
            LogUtils.d(TAG, "getChromaIndexFromNSD: syncMode " + syncMode + " isTHI " + isTHI);
            if (syncMode == 4) {
                value = beamFormerParameters.getParameter(nsd, "MColorMapIndex").getIntValue();
            } else if (syncMode == 3 || syncMode == 2) {
                boolean isCwEn = beamFormerParameters.getParameter(nsd, "CWEn").getBoobleValue();
                if (isCwEn) {
                    value = beamFormerParameters.getParameter(nsd, "CwdColorMapIndex").getIntValue();
                } else {
                    value = beamFormerParameters.getParameter(nsd, "PwColorMapIndex").getIntValue();
                }
            } else if (syncMode == 17) {
                value = beamFormerParameters.getParameter(nsd, "SNeedleColorMapIndex").getIntValue();
            } else {
                value = beamFormerParameters.getParameter(nsd, "BColorMapIndex").getIntValue();
            }
        }
        LogUtils.d(TAG, "get2DMapIndexFromNSD: " + value);
        return value;
    }

    /**
     * The mode tests run in this order and the first match wins, so a mode that passes an earlier
     * and a later test takes the earlier branch. parameterName must match the key the NSD readers
     * look up.
     */
    public void setIndexChroma(int v) {
        String parameterName = "";
        if (currentUltrasonicMode().isModeBM()) {
            deviceManager.setColorMapIndexM(v);
            parameterName = "MColorMapIndex";
        } else if (currentUltrasonicMode().isModeBCD() || currentUltrasonicMode().isModeBD()) {
            deviceManager.setColorMapIndexD(v);
            parameterName = "PwColorMapIndex";
        } else if (currentUltrasonicMode().isModeBCCWD() || currentUltrasonicMode().isModeBCWD()) {
            deviceManager.setColorMapIndexCWD(v);
            parameterName = "CwdColorMapIndex";
        } else if (currentUltrasonicMode().haveModeSNeedle()) {
            deviceManager.setColorMapIndexSNeedle(v);
            parameterName = "SNeedleColorMapIndex";
        } else {
            deviceManager.setColorMapIndexB(v);
            parameterName = "BColorMapIndex";
        }
        // While frozen, the new index is also written into the current SonoBuffer under
        // parameterName. In multi-unit display the color map of the shown unit is then updated as
        // well.
        if (isFreezed) {
            ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().updateChromaOr2DMapParameter(parameterName, v);
            if (homeMultiBShowControl.showUnitRT) {
                deviceManager.getColorMapAssembly().updateColorMapIndex(homeMultiBShowControl.currentShowUnit);
            }
        }
        refreshGrayBarColorBar();
    }

    /**
     * Same ordering rule as setIndexChroma, but with no SNeedle branch. In plain B mode the THI
     * test uses the shown unit.
     */
    public void setIndex2DMap(int v) {
        String parameterName = "";
        if (currentUltrasonicMode().isModeBM()) {
            deviceManager.setGrayCurveIndexM(v);
            parameterName = "MGrayCurveIndex";
        } else if (currentUltrasonicMode().isModeBCD() || currentUltrasonicMode().isModeBD()) {
            deviceManager.setGrayCurveIndexD(v);
            parameterName = "PwGrayCurveIndex";
        } else if (currentUltrasonicMode().isModeBCCWD() || currentUltrasonicMode().isModeBCWD()) {
            deviceManager.setGrayCurveIndexCWD(v);
            parameterName = "CwdGrayCurveIndex";
        } else {
            if (deviceManager.isModeTHI(homeMultiBShowControl.currentShowUnit)) {//THI
                deviceManager.setGrayCurveIndexBTHI(v);
                parameterName = "BTHIGrayCurveIndex";
            } else {
                deviceManager.setGrayCurveIndexB(v);
                parameterName = "BGrayCurveIndex";
            }
        }
        if (isFreezed) {
            ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().updateChromaOr2DMapParameter(parameterName, v);
            if (homeMultiBShowControl.showUnitRT) {
                deviceManager.getColorMapAssembly().updateColorMapIndex(homeMultiBShowControl.currentShowUnit);
            }
        }
        refreshGrayBarColorBar();
    }

    /**
     * Needs a biopsy asset for the current probe and a steering value of 0.
     */
    private boolean checkShowBiopsyButton() {
        return FunctionControlManager.getInstance().isUIFunction_Biospy_Enabled()
                && !isFreezed
                && currentUltrasonicMode().isOnlyModeB()
                && CommonSettings.getBiopsyIcon_Display_OnOff()
                && null != StorageManager.getInstance().getAssetsBiopsy(DeviceManager.getInstance().getProbeID())
                && currentPUBSteeringScan().showValue() == 0
                && !currentUltraShowControl().showSonoCpiView
                && !currentUltraShowControl().showSonoMSKView
                && !homeMultiBShowControl.showUnitRT;
    }

    private boolean checkShowCenterLineButton() {
        return !isFreezed
                && deviceManager.isProbeConnected()
                && CommonSettings.getCenterLineIcon_Display_OnOff();
    }

    /**
     * The exam for the shown unit must be exactly "Lung", and the depth scale exactly 1.0f.
     */
    private boolean checkShowBlinesButton() {
        String exam = deviceManager.getCurLoadProbeExamModeForType(homeMultiBShowControl.currentShowUnit);
        return FunctionControlManager.getInstance().isUIFunction_Lung_Enabled()
                && CommonSettings.getLungAnalysisIconDisplayOn()
                && currentUltrasonicMode().isOnlyModeB()
                && !homeMultiBShowControl.showUnitRT
                && "Lung".equals(exam)
                && currentHomeDeep().scale == 1.0f
                && !deviceManager.getTrapezoidMode()
                && autoplayTimer == null;//自动播放时，不能操作
    }

    private boolean checkShowPWUpDownFlipButton() {
        return !isFreezed
                && (currentUltrasonicMode().haveModeD()
                || currentUltrasonicMode().haveModeCWD())
                && CommonSettings.getPWModeInvertIconDisplayOn();
    }

    private boolean checkShowColorInvertButton() {
        return !isFreezed
                && currentUltrasonicMode().haveModeC()
                && !deviceManager.getPDMode(homeMultiBShowControl.currentShowUnit)
                && CommonSettings.getColorInvertIconDisplayOn();
    }

    private boolean checkShowBLeftRightFlipButton() {
        return !isFreezed
                && !currentUltrasonicMode().haveModeD()
                && !currentUltrasonicMode().haveModeCWD()
                && CommonSettings.getLeftRightFlipIconDisplayOn()
                && !currentUltraShowControl().showSonoCpiView
                && !currentUltraShowControl().showSonoMSKView;
    }

    private boolean checkShowBUpDownInvertButton() {
        return !isFreezed
                && !currentUltrasonicMode().haveModeD()
                && !currentUltrasonicMode().haveModeCWD()
                && CommonSettings.getUpDownFlipIconDisplayOn()
                && !currentUltraShowControl().showSonoCpiView
                && !currentUltraShowControl().showSonoMSKView;
    }

    private boolean checkShowTwinCameraButton() {
        return !isFreezed
                && !homeMultiBShowControl.showUnitRT
                && FunctionControlManager.getInstance().isUIFunction_SonoCam_Enabled()
                && !NeteaseRemoteConnectManager.getInstance().isVideoServiceAlive();
    }

    /**
     * The feature gate passes if SuperNeedle is enabled, or if SonoEye, biopsy and human mode all
     * hold. The preset must not be exactly "Phantom".
     */
    private boolean checkShowSupperNeedleButton() {
        boolean need = FunctionControlManager.getInstance().isUIFunction_SupperNeedle_Enabled()
                || (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()
                && FunctionControlManager.getInstance().isUIFunction_Biospy_Enabled()
                && HumanVetManager.getInstance().isCurrentHumanMode());
        return need && CommonSettings.getSuperNeedleIconDisplayOn()
                && deviceManager.getCompound()
                && deviceManager.getCurProbeType() == 1
                && deviceManager.isProbeConnected()
                && !getPresetNameOrigin().contentEquals("Phantom")
                && !isFreezed
                && currentUltrasonicMode().isOnlyModeB()
                && !homeMultiBShowControl.showUnitRT
                && !homeShowControl.showDoingArteryVein
                && !currentUltraShowControl().showSonoCpiView
                && !currentUltraShowControl().showSonoMSKView
                && !currentUltraShowControl().showRTIMT;
    }

    /**
     * The preset only has to contain "MSK", while SonoCpi needs an exact "Carotid".
     */
    private boolean checkShowSonoMSKButton() {
        return getPresetNameOrigin().contains("MSK")
                && FunctionControlManager.getInstance().isUIFunction_SonoMSK_Enabled()
                && currentUltrasonicMode().isOnlyModeB()
                && !homeMultiBShowControl.showUnitRT
                && currentPUBSteeringScan().showValue() == 0
                && !deviceManager.getTrapezoidMode()
                && currentHomeDeep().scale == 1.0f
                && !currentUltraShowControl().showSuperNeedle
                && !currentUltraShowControl().showSNeedleView
                && !currentUltraShowControl().showBiopsyView;
    }

    private boolean checkShowSonoCpiButton() {
        return deviceManager.getCurProbeType() == 1
                && getPresetNameOrigin().contentEquals("Carotid")
                && FunctionControlManager.getInstance().isUIFunction_SonoCPI_Enabled()
                && currentUltrasonicMode().isOnlyModeB()
                && !homeMultiBShowControl.showUnitRT
                && currentPUBSteeringScan().showValue() == 0
                && !deviceManager.getTrapezoidMode()
                && currentHomeDeep().scale == 1.0f
                && !currentUltraShowControl().showSuperNeedle
                && !currentUltraShowControl().showRTIMT
                && !currentUltraShowControl().showBiopsyView
                && !homeShowControl.showDoingArteryVein;
    }

    /**
     * next is captured before start or stop. showDoingArteryVein is updated only afterwards, so
     * startArteryVeinAnalysis runs while it is still false. The checks below that read it
     * (SuperNeedle, SonoCpi) then see the new value.
     */
    public void onClickAVButtonCommand() {
        boolean cur = homeShowControl.showDoingArteryVein;
        boolean next = !cur;
        if (cur) {
            stopArteryVeinAnalysis();
            clearSonoAVView();
        } else {
            // The view flag is posted only when it changes.
            if (!currentUltraShowControl().showArteryVein) {
                currentUltraShowControl().showArteryVein = true;
                postUltraParaUnits();
            }
            startArteryVeinAnalysis();
        }

        homeShowControl.showDoingArteryVein = next;
        homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
        homeShowControl.showButton2B = checkShowButton2B();
        homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
        homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
        homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
        homeShowControl.showSNeedleButton = checkShowSNeedleButton();
        homeShowControl.showBiopsyButton = checkShowBiopsyButton();
        homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
        mHShowControl.postValue(homeShowControl);
    }

    /**
     * Stop and clear always run, but the UI is posted only if a flag actually changes. This also
     * hides the AV button, which onClickAVButtonCommand never does.
     */
    public void onCloseSonoAV() {
        stopArteryVeinAnalysis();
        clearSonoAVView();
        if (currentUltraShowControl().showArteryVein) {
            currentUltraShowControl().showArteryVein = false;
            postUltraParaUnits();
        }
        if (homeShowControl.showDoingArteryVein || homeShowControl.showAVButton) {
            homeShowControl.showDoingArteryVein = false;
            homeShowControl.showAVButton = false;

            mHShowControl.postValue(homeShowControl);
        }
    }

    /**
     * Writes the status only when B-lines are running.
     */
    private void hideBLinesView() {
        if (deviceManager.getBLineRunningStatus()) {
            deviceManager.setBLineRunningStatus(false);
        }
    }

}
