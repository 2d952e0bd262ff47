package com.selletix.android.pu.ViewModel.Home;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.PUFrequence;
import com.selletix.android.pu.Model.Home.PUGain;
import com.selletix.android.pu.Model.Home.UltraShowControl;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Mark.MarksCollection;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    private static final String TAG;
    public static boolean isLoadMeasure;
    private DeviceManager deviceManager;
    private boolean isFreezed;
    private MutableLiveData<Boolean> mEnableSavePreset = new MutableLiveData<>();
    private MutableLiveData<List<PUMeasuresPackage>> mPackageMeasures = new MutableLiveData<>();
    private MutableLiveData<PUMeasuresPackage> mOtherMeasuresPackage = new MutableLiveData<>();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private MutableLiveData<BlinesOperation> mBlinesOperation = new MutableLiveData<>();
    private HShowControl homeShowControl = new HShowControl();
    private HomePlayback playback = new HomePlayback();
    private String loadRawImagePathBlines = "";
    private boolean mInFreeLoadMode = false;
    private MutableLiveData<ArrowOperation> mArrowCommand = new MutableLiveData<>();
    private MutableLiveData<CommentOperation> mCommentCommand = new MutableLiveData<>();
    private MutableLiveData<BodyOperation> mBodyCommand = new MutableLiveData<>();

    /**
     * Tells the recall thread what was loaded: one image, or a cinema with or without autoplay.
     */
    enum RawLoadType{
        RAW_LOAD_TYPE_Image, //raw load for g2B image
        RAW_LOAD_TYPE_Cinema_Autoplay,
        RAW_LOAD_TYPE_Cineme_NotAutoplay
    }

    /**
     * Rebuilds one parameter unit from the stored image parameters at indexInList. The mode is set
     * first, because most later choices depend on it.
     */
    private void updateHomeUltraParaUnitWithLoad(HomeUltraParaUnit unit, int indexInList) {
        // While images are shared the unit is left unchanged.
        if(DeviceManager.getInstance().isImagesSharing()){return;}
        ModeGateParameters p = new ModeGateParameters(indexInList);
        // Resetting to B first keeps modes from an earlier load from piling up, because the switch
        // below only adds modes.
        unit.ultrasonicMode.setOnlyModeB(); // set mode B update first modes
        // Sync mode picks the extra mode: 1 adds C, 2 adds D (or CWD if its line is visible), 3
        // adds C plus D or CWD, 4 adds M. Any other value leaves B only.
        switch (p.getM_SyncMode(indexInList)) {//set mode based on sync mode
            case 1:
                unit.ultrasonicMode.addModeC();
                break;
            case 2:
                if (p.getM_IsCWDScanLineVisible(indexInList)) {
                    unit.ultrasonicMode.addModeCWD();
                } else {
                    unit.ultrasonicMode.addModeD();
                }
                break;
            case 3:
                unit.ultrasonicMode.addModeC();
                if (p.getM_IsCWDScanLineVisible(indexInList)) {
                    unit.ultrasonicMode.addModeCWD();
                } else {
                    unit.ultrasonicMode.addModeD();
                }
                break;
            case 4:
                unit.ultrasonicMode.addModeM();
                break;
        }
        if (p.getM_IsDopplerScanLineVisible(indexInList)) {
            unit.ultrasonicMode.addModeDPrepare();
        }
        if (p.getM_IsCWDScanLineVisible(indexInList)) {
            unit.ultrasonicMode.addModeCWDPrepare();
        }
        if (p.getM_IsMLineVisible(indexInList)) {
            unit.ultrasonicMode.addModeMPrepare();
        }
        if (p.getM_PDMode(indexInList)) {
            unit.ultrasonicMode.addModeCPA();
        }

        // Zoom and pan reset to no zoom, no offset.
        unit.homeDeep.scale = 1.0f;
        unit.homeDeep.left_percent = 0;
        unit.homeDeep.top_percent = 0;

        // A fresh UltraShowControl drops every overlay from the earlier state; the lines below
        // switch all overlays off, then enable only what the loaded modes need.
        unit.ultraShowControl = new UltraShowControl();
        unit.ultraShowControl.showBiopsyView = false;
        unit.ultraShowControl.showSuperNeedle = false;
        unit.ultraShowControl.showBLineseView = false;
        unit.ultraShowControl.showCenterLine = false;
        unit.ultraShowControl.showAutoEFGroup = false;
        unit.ultraShowControl.showAutoBladderGroup = false;
        unit.ultraShowControl.showSonoCpiView = false;
        unit.ultraShowControl.showSonoMSKView = false;
        unit.ultraShowControl.showMeasureView = false;
        unit.ultraShowControl.isShoweVolumeFlowAreaSelectView = false;

        // These flags are read from the mode built above, so this block must stay after the mode
        // switch and the Prepare additions.
        unit.ultraShowControl.showColorROI = unit.ultrasonicMode.haveModeC();
        unit.ultraShowControl.showPWSamplingGate = unit.ultrasonicMode.haveModeDPrepare() || unit.ultrasonicMode.haveModeCWDPrepare();
        unit.ultraShowControl.showPWAdjustAngleView = (unit.ultrasonicMode.haveModeDPrepare() || unit.ultrasonicMode.haveModeCWDPrepare());
        unit.ultraShowControl.showModeDView = (unit.ultrasonicMode.haveModeD() || unit.ultrasonicMode.haveModeCWD());
        unit.ultraShowControl.showModeMView = unit.ultrasonicMode.haveModeM();
        unit.ultraShowControl.showMScanLine = unit.ultrasonicMode.haveModeMPrepare();
        unit.puSuperNeedleAngle.current_supper_needle_angle_index = 0;
        unit.puSuperNeedleAngle.supported_supper_needle_angles = new ArrayList<Integer>();
        unit.puSampleVolume.set(p.getM_PuSampleVolume(indexInList));
        unit.pumVelocity.set(p.getM_PuMVelocity(indexInList));
        unit.pudVelocity.set(p.getM_PuDVelocity(indexInList));
        unit.wallFilter = p.getM_WallFilter(indexInList);
        unit.pixelRatio = p.getM_PixelRatio(indexInList);
        unit.acousticPower = p.getM_AcousticPower(indexInList);
        if (unit.ultrasonicMode.haveModeC()) {
            unit.puprfValueColor.set(p.getM_PRFValueColor(indexInList));
        }
        if (unit.ultrasonicMode.haveModeD()) {
            unit.puprfValuePW.set(p.getM_PUPRFValuePW(indexInList));
        } else if (unit.ultrasonicMode.haveModeCWD()) {
            unit.puprfValuePW.set(p.getM_PUPRFValueCWD(indexInList));
        }
        if (unit.ultrasonicMode.isOnlyModeB()) {
            unit.puFrequence.set(p.getM_PuFrequenceB(indexInList));
        } else if (currentUltrasonicMode().isModeBD() || currentUltrasonicMode().isModeBCD()) {
            unit.puFrequence.set(p.getM_PuFrequenceD(indexInList));
        } else if (currentUltrasonicMode().isModeBC()) {
            unit.puFrequence.set(p.getM_PuFrequenceC(indexInList));
        } else if (currentUltrasonicMode().isModeBCWD() || currentUltrasonicMode().isModeBCCWD()) {
            unit.puFrequence.set(p.getM_PuFrequenceD(indexInList));
        }

        unit.focusPercent = p.getM_FocusPercent(indexInList);

        unit.puTgc.set(p.getM_PuTgc(indexInList));
        PUGain gain = new PUGain();
        // Order sets priority: M beats D, D beats C, C beats the plain B states, and CWD comes
        // last. A unit with both C and D gets PW gain.
        if (unit.ultrasonicMode.haveModeM()) {
            gain.setCurrentGain(p.getM_GainM(indexInList));
        } else if (unit.ultrasonicMode.haveModeD()) {
            gain.setCurrentGain(p.getM_GainPW(indexInList));
        } else if (unit.ultrasonicMode.haveModeC()) {
            gain.setCurrentGain(p.getM_GainC(indexInList));
        } else if (unit.ultrasonicMode.isOnlyModeB() || unit.ultrasonicMode.isModeBMPrepare() || unit.ultrasonicMode.isModeBDPrepare()) {
            gain.setCurrentGain(p.getM_GainB(indexInList));
        } else if (unit.ultrasonicMode.haveModeCWD()) {
            gain.setCurrentGain(p.getM_GainPW(indexInList));
        }
        unit.puGain.set(gain);
        unit.pubSteeringScan.set(p.getM_PUBSteeringScan(indexInList));
        unit.puDeep.set(p.getM_PUDeep(indexInList));
        unit.puroiDegree.set(p.getM_PUROIDegree(indexInList));
        ROIData rd = p.getM_ColorROI(indexInList);
        unit.homeColorROI.roi_center_line = rd.getRoiMidLine();
        unit.homeColorROI.roi_lines_2 = rd.getRoiHalfLines();
        unit.homeColorROI.roi_focus_depth_mm = (float) rd.getRoiMidDepthMM();
        unit.homeColorROI.roi_depth_mm_2 = (float) rd.getRoiHalfDepthMM();
        // Guard: if the degree index is out of range, roi_inclination keeps its previous value.
        // Gate steer and C/D steer below copy it, so they must come after this block.
        if (unit.puroiDegree.sorted_degrees_supported.size() > unit.puroiDegree.current_ROI_degree_index) {
            unit.homeColorROI.roi_inclination = unit.puroiDegree.sorted_degrees_supported.get(unit.puroiDegree.current_ROI_degree_index);
            LogUtils.d(TAG, "updateHomeUltraParaUnit: " + unit.homeColorROI.roi_inclination);
        }

        unit.homeSampleGatePW.steer = unit.homeColorROI.roi_inclination;
        // Example: a stored baseline of 2 gives index 4, and 6 gives 0.
        unit.homeSampleGatePW.baseline_index = 6 - p.getM_BaseLine(indexInList); // 零位线需要减去，反过来
        unit.homeSampleGatePW.max_value_cms = p.getM_DMaxVelCMS(indexInList);
        // homeParameterD.angle and homeParameterCWD.angle below take the value without the minus
        // sign; only the gate is negated.
        unit.homeSampleGatePW.angle = -p.getM_DopplerTheta(indexInList); //负数不能漏
        unit.homeSampleGatePW.scan_line = p.getM_DScanLine(indexInList);
        unit.homeSampleGatePW.gate_start_depth_mm = p.getM_DopplerStartDepthMM(indexInList);
        // Same guard; on a bad index gate_height_mm keeps its old value, which also feeds the "sv"
        // text for mode D.
        if (unit.puSampleVolume.supported_sample_volumes.size() > unit.puSampleVolume.current_sample_volume_index) {
            unit.homeSampleGatePW.gate_height_mm = unit.puSampleVolume.supported_sample_volumes.get(unit.puSampleVolume.current_sample_volume_index);
        }
        unit.homeSampleGatePW.prf = p.getM_DSampleRateDopRealValue(indexInList);
        unit.homeSampleGatePW.wallfilter = p.getM_WallFilterDop(indexInList);
        unit.homeScanLineM.scan_line = p.getM_MScanLine(indexInList);

        float deep = p.getM_ProbeDepthCM(indexInList);
        float probe_width = p.getM_ProbeWidthCM(indexInList);
        float probe_startDeep = p.getM_ProbeDepthStartCM(indexInList);

        PUFrequence pf = p.getM_PuFrequenceB(indexInList);
        unit.homeParameterB.freq = pf.supported_frequences.get(pf.current_frequence_index);
        unit.homeParameterB.deep = deep;
        unit.homeParameterB.gain = p.getM_GainB(indexInList);
        unit.homeParameterB.acoustic_power = p.getM_AcousticPower(indexInList);
        unit.homeParameterB.frame_average = p.getM_FrameAverage(indexInList);
        if (unit.ultrasonicMode.haveModeSNeedle()) {
            currentHomeParameterSNeedle().gain = deviceManager.getGainSNeedle(); //super gain
            currentHomeParameterSNeedle().freq = deviceManager.getCFreqName();
            currentHomeParameterSNeedle().prf = p.getM_PRFSNeedle(indexInList);
        }

        if (unit.ultrasonicMode.haveModeC()) {
            unit.homeParameterC.gain = p.getM_GainC(indexInList);
            unit.homeParameterC.freq = p.getM_CFrepName(indexInList);
            unit.homeParameterC.prf = p.getM_PRFColor(indexInList);
            unit.homeParameterC.steer = unit.homeColorROI.roi_inclination;
        }
        if (unit.ultrasonicMode.haveModeDPrepare()) {
            unit.homeParameterD.gain = p.getM_GainPW(indexInList);
            unit.homeParameterD.freq = p.getM_PWFreqName(indexInList);
            unit.homeParameterD.angle = p.getM_DopplerTheta(indexInList);
            unit.homeParameterD.steer = unit.homeColorROI.roi_inclination;
        }
        if (unit.ultrasonicMode.haveModeD()) {
            unit.homeParameterD.gain = p.getM_GainPW(indexInList);
            int deg = p.getM_DopplerTheta(indexInList);

            unit.homeParameterD.freq = p.getM_PWFreqName(indexInList);
            unit.homeParameterD.angle = deg;
            // Above 60 degrees either way is flagged: -61 is red, 60 is not.
            unit.homeParameterD.angle_red = Math.abs(deg) > 60;
            unit.homeParameterD.prf = p.getM_DSampleRateDopRealValue(indexInList);
            unit.homeParameterD.wallfilter = p.getM_WallFilterDop(indexInList);
            unit.homeParameterD.steer = unit.homeColorROI.roi_inclination;
            // Locale.ENGLISH keeps a dot as the decimal mark, e.g. 2.5 becomes "2.5mm" on any
            // device locale.
            unit.homeParameterD.sv = String.format(Locale.ENGLISH, "%.1fmm", unit.homeSampleGatePW.gate_height_mm);
        }

        if (unit.ultrasonicMode.haveModeCWDPrepare()) {
            unit.homeParameterCWD.angle = p.getM_DopplerTheta(indexInList);
        }
        if (unit.ultrasonicMode.haveModeCWD()) {
            int deg = p.getM_DopplerTheta(indexInList);
            unit.homeParameterCWD.angle = deg;
            unit.homeParameterCWD.angle_red = Math.abs(deg) > 60;
            unit.homeParameterCWD.gain = p.getM_GainPW(indexInList);
            unit.homeParameterCWD.wallfilter = p.getM_WallFilterDop(indexInList);
            unit.homeParameterCWD.prf = p.getM_DSampleRateDopRealValue(indexInList);

        }
        if (unit.ultrasonicMode.haveModeM()) {
            unit.homeParameterM.velocity = p.getM_MVelocity(indexInList);
            unit.homeParameterM.gain = p.getM_GainM(indexInList);
        }

        unit.homeDeep.depth_start_cm = probe_startDeep;
        unit.homeDeep.depth_cm = deep;
        unit.homeDeep.probe_width_cm = probe_width; //for all probes
        // Scaled by 10: a radius of 4.0 gives 40.
        unit.homeDeep.convex_curvature_radius = p.getM_WaferRadius(indexInList) * 10;
        // The value is read as a half-angle in radians and doubled; 0.5 gives about 28.6 then 57.3
        // degrees.
        unit.homeDeep.convex_inner_angle = (float) Math.toDegrees(p.getM_CurrentProbeRadius(indexInList)) * 2;
        unit.homeDeep.convex_out_angle = (float) Math.toDegrees(p.getM_RadiusMaxRadius(indexInList)) * 2;
        unit.homeDeep.scan_start_line_real = p.getM_StartLine(indexInList);
        unit.homeDeep.scan_stop_line_real = p.getM_StopLine(indexInList);
        unit.homeDeep.scan_start_line = p.getM_StartLine(indexInList);
        unit.homeDeep.scan_stop_line = p.getM_StopLine(indexInList);
        unit.homeDeep.current_deep = deep;
        unit.superNeedleGain = 0;
        unit.isFHIMode = false;
        unit.bUpDownInvertMode = p.isBUpDownInvert(indexInList);
        unit.bLeftRightFlipMode = p.isBLeftRightFlip(indexInList);
        unit.colorInvertState = p.isColorInvertState(indexInList);
        unit.pwUpDownInvertMode = p.isPWUpDownFlip(indexInList);
        // True only when the ROI tilts positive, the outer angle is about zero (below 0.001) and
        // PD mode is off.
        unit.colorBarInvertState = unit.homeColorROI.roi_inclination > 0 && unit.homeDeep.convex_out_angle < 0.001 && !p.getM_PDMode(indexInList);
    }

    /**
     * When the probe code is unknown, probe type and name fall back to the live device.
     */
    private void onModifyMeasurePackages(int raw_data_index){
        int code = ControlStub.ControlStubInterface().getImageParameters().getM_ProbeCode(raw_data_index);
        ProbeStruct probe = ControlStub.ControlStubInterface().getProbeParas().getProbe(code);

        int probe_type;
        String probe_name;
        if (probe != null) {
            probe_type = probe.probeType();
            probe_name = probe.showName();
        }else {
            probe_type = deviceManager.getCurProbeType();
            probe_name = deviceManager.getProbeName();
        }

        List<PUMeasuresPackage> packageList ;
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            packageList = ViewModel_Measurement().getMeasuresPackageListByProbe(probe_type, currentUltrasonicMode(), raw_data_index);
        }else {
            packageList = ViewModel_Measurement().getMeasuresPackageList(probe_name, currentUltrasonicMode(), raw_data_index);
        }
        // postValue is asynchronous; if several posts happen before the main thread runs,
        // observers see only the last one.
        mPackageMeasures.postValue(packageList);
        // Only the first package picks the "other" set. An empty list posts nothing, so observers
        // keep the previous other package.
        if(packageList.size() > 0){
            mOtherMeasuresPackage.postValue(ViewModel_Measurement().getOtherMeasuresPackage(packageList.get(0).getPackageID(),
                    currentUltrasonicMode()));
        }
    }

    // raw file will recall image data, and then update ui ParameterUnit
    private void onLoadGlobal2BLayoutImage(String rawImageFilePath, boolean isLoadMeasures){
        // Order matters: the preset is saved and buffers cleared before the freeze and the
        // background recall, so old frames and new data do not overlap.
        mInFreeLoadMode = true;
        LogUtils.d(TAG, "onLoadGlobal2BLayoutImage: 2B file");
        saveCurrentPreset();
        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(true);
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();
        stopAutoplay();
        ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
        playback.is_raw_image_data_loading = true;
        playback.is_raw_cinema_data_loading = false;
        // Both services are created only when neither exists; if just one of them exists, nothing
        // is created.
        if (!ControlStub.ControlStubInterface().getConfigServ().checkExist(2) && !ControlStub.ControlStubInterface().getConfigServ().checkExist(3)) {
            ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(2);
            ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(3);
        }
        // Live scanning is stopped only when not already frozen, with B-lines stopped before the
        // freeze.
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

        // "rawi" marks an image file, and "rawv" marks a cinema file in the cinema loader.
        patientID_From_Path(rawImageFilePath, "rawi");
        hideAllMeasureMarkViews();
        hideAllItemButtons();
        // Measures are cleared before the file's measures are read, so they replace rather than
        // add. The static flag is set here but never cleared in this class.
        if (isLoadMeasures) {
            onMeasureClearCommand(true);

            ViewModel_Measurement().deserializeFromFile(rawImageFilePath);

            isLoadMeasure = true;
        }

        // replace runs even when nothing was loaded; the load operations fire only for a non-null
        // collection.
        MarksCollection collection = ViewModel_Mark().loadFromFile(rawImageFilePath);
        ViewModel_Mark().replace(collection);
        if (collection != null) {
            arrowCmd(ArrowOperation.loadOperation());
            commentCmd(CommentOperation.loadOperation());
            bodyCmd(BodyOperation.loadOperation());
            homeShowControl.showUltraGestureView = false;
            mHShowControl.postValue(homeShowControl);
        }
        // Only an image keeps its path for B-lines; the cinema load clears it to "".
        loadRawImagePathBlines = rawImageFilePath;
        mEnableSavePreset.postValue(false);
        // Recall runs on a new thread after all state above is set, which is why the LiveData here
        // uses postValue.
        new Thread(new RecallGlobalRunnable(rawImageFilePath, RawLoadType.RAW_LOAD_TYPE_Image)).start();
    }
    private void onLoadGlobal2BLayoutCinema(String rawCinemaLoadPath, boolean isAutoPlay){
        mInFreeLoadMode = true;
        saveCurrentPreset();
        // Unlike the image load, preset saving is disabled before the buffers are reset.
        mEnableSavePreset.postValue(false);

        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(true);
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();
        stopAutoplay();
        ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
        if (!ControlStub.ControlStubInterface().getConfigServ().checkExist(2) && !ControlStub.ControlStubInterface().getConfigServ().checkExist(3)) {
            ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(2);
            ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(3);
        }
        playback.is_raw_image_data_loading = false;
        playback.is_raw_cinema_data_loading = true;
        if (!isFreezed) {
            stopBlineWhenLoadNotFreeze();
            freezeCommand(true);
        }
        arrowCmdWidthSet(new ArrowOperation(7));
        commentCmdWidthSet(new CommentOperation(7));
        bodyCmdWidthSet(new BodyOperation(10));
        // reset arrow, body and comment live data
        mArrowCommand.setValue(null);
        mBodyCommand.setValue(null);
        mCommentCommand.setValue(null);

        MarksCollection collection = ViewModel_Mark().loadFromFile(rawCinemaLoadPath);
        ViewModel_Mark().replace(collection);
        if (collection != null) {
            arrowCmd(ArrowOperation.loadOperation());
            commentCmd(CommentOperation.loadOperation());
            bodyCmd(BodyOperation.loadOperation());
        }
        // Cinema never offers B-lines, so the button and its running state are both switched off.
        if (homeShowControl.showBLinesButton){ // cinema close B-lines
            homeShowControl.showBLinesButton = false;
            homeShowControl.showBLinesWorking = false;
            mHShowControl.postValue(homeShowControl);
        }

        patientID_From_Path(rawCinemaLoadPath, "rawv");
        loadRawImagePathBlines = "";
        mBlinesOperation.postValue(null);
        // The B-lines view is hidden only if it was showing, avoiding an extra post of the units.
        if (currentUltraShowControl().showBLineseView){
            currentUltraShowControl().showBLineseView = false;
            postUltraParaUnits();  // hide the B-lines view
        }
        // Without autoplay, existing measures stay on screen.
        if (isAutoPlay){ // if cinema autoplay, clear all measures
            onMeasureClearCommand(true);
        }
        hideAllItemButtons();

        // The autoplay flag alone picks the cinema load type.
        new Thread(
                new RecallGlobalRunnable(rawCinemaLoadPath,
                        isAutoPlay ?
                                RawLoadType.RAW_LOAD_TYPE_Cinema_Autoplay :
                                RawLoadType.RAW_LOAD_TYPE_Cineme_NotAutoplay
                )).start();
    }
}
