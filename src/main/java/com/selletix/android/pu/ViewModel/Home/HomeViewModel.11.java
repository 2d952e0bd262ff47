package com.selletix.android.pu.ViewModel.Home;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Common.ColorVelocity;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.PUSampleVolume;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;

/**
 * View model for the home imaging screen. Each MutableLiveData is paired with a backing object
 * that is changed in place and then posted again, so observers receive the same instance each
 * time.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {
    
    
    private DeviceManager deviceManager;
    
    
    private MutableLiveData<HomeMultiBShowControl> mHomeMultiBShowControl = new MutableLiveData<>();
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();
    
    private MutableLiveData<TwinMultiViewData> mTwinMultiviewData = new MutableLiveData<>();
    
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private HShowControl homeShowControl = new HShowControl();
    
    private HomePlayback playback = new HomePlayback();
    /**
     * Chooses the branch in onClick2BButtonCommand: when frozen, the second unit holds loaded
     * data; when live, the layout is only split.
     */
    private boolean isFreezed;

    /**
     * Always set together with homeMultiBShowControl.showUnitRT in onClick2BButtonCommand: true
     * when the right unit opens, false when it closes.
     */
    private boolean mInFreeLoadMode = false;

    private VMAutoBladder vmAutoBladder;

    private MultiBExtraInfo multiBExtraInfoLeft = new MultiBExtraInfo();
    private MultiBExtraInfo multiBExtraInfoRight = new MultiBExtraInfo();
    
    

    
    private void onModeC() {
        // The C state is read before the toggle because the branch below depends on the state
        // before the change.
        boolean had = currentUltrasonicMode().haveModeC();
        currentUltraShowControl().showBiopsyView = false;   
        currentUltraShowControl().showAutoEFGroup = false;
        
        stopSonoMeasure(true);
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        
        if (had) {
            currentUltrasonicMode().removeModeC();
            
            if (currentUltrasonicMode().isModeBD()) {
                deviceManager.setSystemScanMode(2, 10);
            }
            else if (currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().isModeBDPrepare()) {
                // The second argument is 2 only when the right unit is shown and selected,
                // otherwise 1. The same choice appears in both update commands.
                deviceManager.setSystemScanMode(0, (homeMultiBShowControl.showUnitRT && homeMultiBShowControl.currentShowUnit == 1) ? 2 : 1);
                deviceManager.setDefaultForBMode();
            }
            
        }
        else {
            currentUltrasonicMode().addModeC();
            
            if (currentUltrasonicMode().isModeBC()) {
                deviceManager.setSystemScanMode(1, 7);
                deviceManager.setDefaultForCMode();
            }
            else if (currentUltrasonicMode().isModeBCD()) {
                deviceManager.setSystemScanMode(3, 9);
            }
            

            // The ROI is pushed before the degree list and the depth are read, so both reflect the
            // new color box.
            onROIDataChange(deviceManager.getColorROI());
            
            currentPUROIDegree().sorted_degrees_supported = deviceManager.currentSupportedROIDegrees().getValue();
            currentPUROIDegree().current_ROI_degree_index = deviceManager.currentROIDegreeIndex().getValue();
            calculateHomeDeep(homeUltraParaUnitLT);
            
            ColorVelocity velocity = deviceManager.getCurColorVelocity();
            currentHomeParameterC().color_top = velocity.top();
            currentHomeParameterC().color_bottom = velocity.bottom();
            onROIDegreeChange();
        }
    }

    

    public void onClickModeDButtonCommand() {
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        
        // This is read before addModeDPrepare changes the mode. The gate is moved to the color ROI
        // only if color was already on.
        boolean had_C = currentUltrasonicMode().haveModeC();
        
        
        // This only enters the prepare state and sets which scan lines are visible. The scan mode
        // is sent later by onClickModePWUpdateButtonCommand.
        currentUltrasonicMode().addModeDPrepare();
        deviceManager.setIsMLineVisible(false);
        deviceManager.setIsDopplerScanLineVisible(true);
        deviceManager.setIsCWDScanLineVisible(false);
        deviceManager.setNeedleMode(false);
        
        currentUltraShowControl().showBiopsyView = false;   
        currentUltraShowControl().showAutoEFGroup = false;
        
        // The same sample gate model serves PW and CW. This flag decides which one it describes.
        currentHomeSampleGatePW().isCW = false;
        
        stopSonoMeasure(true);
        
        onUltrasonicModeChanged();
        

        if (had_C) {
            centerPWSampleGateToColorROI();
        }
    }

    public void onClickModeCWDButtonCommand() {
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        
        boolean had_C = currentUltrasonicMode().haveModeC();
        
        
        currentUltrasonicMode().addModeCWDPrepare();
        deviceManager.setIsMLineVisible(false);
        deviceManager.setIsDopplerScanLineVisible(false);
        deviceManager.setIsCWDScanLineVisible(true);
        deviceManager.setNeedleMode(false);
        
        currentUltraShowControl().showBiopsyView = false;  
        currentUltraShowControl().showAutoEFGroup = false;  
        
        currentHomeSampleGatePW().isCW = true;
        
        onUltrasonicModeChanged();
        
        if (had_C) {
            centerCWDSampleGateToColorROI();
        }
    }
    
    /**
     * Places the CW gate so that it is centred on the middle line and middle depth of the color
     * ROI.
     */
    private void centerCWDSampleGateToColorROI() {
        ROIData data = deviceManager.getColorROI();
        int line = data.getRoiMidLine();
        deviceManager.setDScanLine(line);
        double depthMM = data.getRoiMidDepthMM();

        PUSampleVolume psv = currentPUSampleVolume();
        int index = psv.current_sample_volume_index;
        // If the index has no matching entry in the supported list, the gate starts at the ROI mid
        // depth with no half-volume shift.
        if (index < psv.supported_sample_volumes.size()) {
            double sv = psv.supported_sample_volumes.get(index).floatValue();
            // The start depth is moved up by half the sample volume so the gate is centred on the
            // ROI. Example: mid depth 30 mm with a 2 mm volume gives a start of 29 mm.
            depthMM = depthMM - sv / 2.0;
        }

        deviceManager.setDopplerStartDepthMM(depthMM);
    }
    
    /**
     * Same placement as the CW version, used for the PW gate.
     */
    private void centerPWSampleGateToColorROI() {
        ROIData data = deviceManager.getColorROI();
        int line = data.getRoiMidLine();
        deviceManager.setDScanLine(line);
        double depthMM = data.getRoiMidDepthMM();

        PUSampleVolume psv = currentPUSampleVolume();
        int index = psv.current_sample_volume_index;
        if (index < psv.supported_sample_volumes.size()) {
            double sv = psv.supported_sample_volumes.get(index).floatValue();
            depthMM = depthMM - sv / 2.0;
        }
        
        deviceManager.setDopplerStartDepthMM(depthMM);
    }

    /**
     * Toggles D on or off. Removing D falls back to the prepare state with or without C, and the
     * scan mode is sent to match.
     */
    public void onClickModePWUpdateButtonCommand() {
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        
        boolean had_D = currentUltrasonicMode().haveModeD();
        
        if (had_D) {
            currentUltrasonicMode().removeModeD();
            
            
            if (currentUltrasonicMode().isModeBCDPrepare()) {
                deviceManager.setSystemScanMode(1, 7);
            }
            else if (currentUltrasonicMode().isModeBDPrepare()) {
                deviceManager.setSystemScanMode(0, (homeMultiBShowControl.showUnitRT && homeMultiBShowControl.currentShowUnit == 1) ? 2 : 1);
            }
        }
        else {
            currentUltrasonicMode().addModeD();
            

            if (currentUltrasonicMode().isModeBCD()) {
                deviceManager.setSystemScanMode(3, 9);
            }
            else if (currentUltrasonicMode().isModeBD()) {
                deviceManager.setSystemScanMode(2, 10);
            }
        }
    }
    
    /**
     * Toggles CW on or off, following the same pattern as the PW toggle.
     */
    public void onClickModeCWDUpdateButtonCommand() {
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        
        boolean had_CWD = currentUltrasonicMode().haveModeCWD();
        
        if (had_CWD) {
            currentUltrasonicMode().removeModeCWD();
            

            if (currentUltrasonicMode().isModeBCCWDPrepare()) {
                deviceManager.setSystemScanMode(1, 7);
            }
            else if (currentUltrasonicMode().isModeBCWDPrepare()) {
                deviceManager.setSystemScanMode(0, (homeMultiBShowControl.showUnitRT && homeMultiBShowControl.currentShowUnit == 1) ? 2 : 1);
            }
            
        }
        else {
            currentUltrasonicMode().addModeCWD();
            

            if (currentUltrasonicMode().isModeBCCWD()) {
                deviceManager.setSystemScanMode(3, 15);
            }
            else if (currentUltrasonicMode().isModeBCWD()) {
                deviceManager.setSystemScanMode(2, 14);
            }
        }
    }
    
    public void onClickModeMButtonCommand() {
        // B-lines analysis is stopped before the mode reset below.
        if (homeShowControl.showBLinesWorking) {
            stopBLinesAnalysis();
        }

        // M always starts from the B-only reset, and M prepare is added on top of it.
        onClickModeBButtonCommand();

        currentUltrasonicMode().addModeMPrepare();
        deviceManager.setIsDopplerScanLineVisible(false);
        deviceManager.setIsCWDScanLineVisible(false);
        deviceManager.setIsMLineVisible(true);
        deviceManager.setNeedleMode(false);
        
        currentUltraShowControl().showBiopsyView = false;   
        currentUltraShowControl().showAutoEFGroup = false;
        
        stopSonoMeasure(true);
        
        stopAutoDoppler();
        
        onUltrasonicModeChanged();

        adjustMLineToVisibleArea();
    }
    
    private void adjustMLineToVisibleArea() {
        HomeDeep homeDeep = currentHomeDeep();
        
        int mLine = deviceManager.getMScanLine();
        // A convex out angle near zero marks a linear probe. Other probes keep their M line
        // unchanged.
        boolean is_linear_probe = (homeDeep.convex_out_angle < 0.001);
        if (is_linear_probe) {
            // Keep the M line at least one line away from either edge of the image
            float centerLocal = (homeDeep.container_width / 2.0f) - ((128 - mLine) * homeDeep.pixel_line);
            boolean out_region = false;
            if (centerLocal < homeDeep.pixel_line) {
                centerLocal = homeDeep.pixel_line;
                out_region = true;
            }
            else if (centerLocal > (homeDeep.container_width - homeDeep.pixel_line)) {
                centerLocal = homeDeep.container_width - homeDeep.pixel_line;
                out_region = true;
            }
            
            if (out_region) {
                // This inverts the formula above. From the example, 128 - (200 - 2) / 2 = 29. The
                // int cast truncates.
                mLine = (int) (128 - ((homeDeep.container_width / 2.0f) - centerLocal) / homeDeep.pixel_line);
                deviceManager.setMScanLine(mLine);
            }
        }
    }

    public void onClickModeMUpdateButtonCommand() {
        if (currentUltrasonicMode().haveModeM()) {
            // When M is already active, running the B reset and then M entry drops back to the M
            // prepare state.
            onClickModeBButtonCommand();
            onClickModeMButtonCommand();
            
        }
        else {
            stopRealTimeSaveCinema();
            hideTeachingAssistant();

            // The current SRA setting is stored in LoadUtils.sra before SRA is turned off for M.
            LoadUtils.sra = deviceManager.getSRA();
            deviceManager.setSRA(false);
            
            currentUltrasonicMode().addModeM();
            deviceManager.setSystemScanMode(4, 5);
            
            
        }
    }
    
    public void onClick2BButtonCommand() {
        if (!homeShowControl.showButton2B) return;
        
        if (isFreezed) {
            // When frozen with a single unit, the right unit opens for free loading while the left
            // unit stays selected.
            if (!homeMultiBShowControl.showUnitRT) { // Not display Unit RT, display unit RT, run into free load mode
                mInFreeLoadMode = true;

                homeMultiBShowControl.showUnitRT = true;
                homeMultiBShowControl.isInUsingUnitRT = false;
                homeMultiBShowControl.currentShowUnit = 0;
                
                
                // postValue runs on the main thread later. If several posts happen before then,
                // only the last value is delivered.
                mHomeMultiBShowControl.postValue(homeMultiBShowControl);
                
                onClickClearMarkButtonCommand();
                onMeasureClearCommand(true);
                
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().initFreeLayout();
                
                // Image mode 2 goes to the beamformer and to each config service id. Live split
                // mode uses SetImageMode instead.
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("ImageMode", Integer.valueOf(2));
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("ImageViewIndex", Integer.valueOf(0));
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageMode", 2);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageViewIndex", 0);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(2, "ImageMode", 2);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(3, "ImageMode", 2);

                currentUltraShowControl().showRTIMT = false;
                currentUltraShowControl().showSonoCpiView = false;
                currentUltraShowControl().showSonoMSKView = false;
                if (currentUltraShowControl().showArteryVein) {
                    clearSonoAVView();
                }

                mTwinMultiviewData.postValue(null);
            }
            else {
                mInFreeLoadMode = false;
                
                // The right unit's data, load paths, presets and buffer layouts are moved to the
                // left first. Unit 1 is cleared right after this, so the order matters.
                if (homeMultiBShowControl.currentShowUnit == 1) { // Right unit selected: move its data to the left unit
                    homeUltraParaUnitLT.set(homeUltraParaUnitRT);
                    LoadUtils.swapLoadPathArray();

                    multiBExtraInfoLeft.set(multiBExtraInfoRight);

                    PresetManager.getInstance().swapLoadPresetArray();

                    ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().swapLayout();
                    DeviceManager.getInstance().getColorMapAssembly().swapLayout();
                }
                LoadUtils.clearCurrentLoadPath(1);
                
                
                multiBExtraInfoRight.clear();
                PresetManager.getInstance().setLoadPresetArray(null, 1);
                
                // The right unit gets a new instance instead of a cleared one, and that instance
                // is posted.
                homeUltraParaUnitRT = new HomeUltraParaUnit();
                onClickClearMarkButtonCommand();
                onMeasureClearCommand(true);

                
                mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);

                homeMultiBShowControl.showUnitRT = false;
                homeMultiBShowControl.isInUsingUnitRT = false;
                homeMultiBShowControl.currentShowUnit = 0;
                
                mHomeMultiBShowControl.postValue(homeMultiBShowControl);
                
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().destroyFreeLayout();
                
                deviceManager.SetImageMode(1);
                deviceManager.SetImageViewIndex(0);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageMode", 1);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageViewIndex", 0);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(2, "ImageMode", 1);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(3, "ImageMode", 1);
                
                // The playback position is converted to milliseconds. Example: frame 50 of 200
                // over 4000 ms gives 1000. If totalFrames is 0, the float division yields NaN,
                // which casts to 0, or Infinity, which casts to Integer.MAX_VALUE.
                loadTwinMultiViewData(LoadUtils.getCurrentLoadPath(0), (int) (((float) playback.currentMarkFrame / (float) playback.totalFrames) * playback.totalMilliseconds));
            }
                
            
            // Button visibility depends on the unit layout, so it is recomputed after the layout
            // changes and posted once.
            currentUltraShowControl().showArteryVein = checkShowAVView();
            
            postUltraParaUnits();
            
            homeShowControl.showBLinesButton = checkShowBlinesButton();
            homeShowControl.showAutoEFButton = checkShowAutoEFButton();
            homeShowControl.showAutoBladderButton = checkShowAutoBladderButton();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
            homeShowControl.showLineDensityButton = checkShowLineDensityButton();
            homeShowControl.showColorLineDensityButton = checkShowColorLineDensityButton();
            homeShowControl.showUltraGestureView = checkShowUltraGestureView();
            homeShowControl.showTeachingButton = checkShowTeachingButton();
            
            mHShowControl.postValue(homeShowControl);
        }
        else {
            // When live, load paths and preset arrays are cleared whether the layout is opening or
            // closing.
            LoadUtils.clearLoadPath();
            PresetManager.getInstance().clearLoadPresetArray();
            stopAutoDoppler();
            
            if (homeMultiBShowControl.showUnitRT) {
                mInFreeLoadMode = false;
            
                // Only the parameter unit is copied from right to left here. The right extra info
                // is cleared only in this case.
                if (homeMultiBShowControl.currentShowUnit == 1) {
                    homeUltraParaUnitLT.set(homeUltraParaUnitRT);
                    mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
                    multiBExtraInfoRight.clear();
                }
                
                homeUltraParaUnitRT = new HomeUltraParaUnit();
                mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
                
                homeMultiBShowControl.showUnitRT = false;
                homeMultiBShowControl.isInUsingUnitRT = false;
                homeMultiBShowControl.currentShowUnit = 0;
                mHomeMultiBShowControl.postValue(homeMultiBShowControl);
                
                deviceManager.SetImageMode(1);
                deviceManager.SetImageViewIndex(0);
                deviceManager.updateSamplePointsForGrayCurveIndex0ForUnfreeze(0);
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().clearBuffer();
                
                
            }
            else {
                // Artery/vein analysis is stopped before the image splits into two units.
                checkAndStopAVAnalysis();
                
                mInFreeLoadMode = true;
                
                homeMultiBShowControl.showUnitRT = true;
                homeMultiBShowControl.currentShowUnit = 0;
                mHomeMultiBShowControl.postValue(homeMultiBShowControl);
                
                deviceManager.SetImageMode(2);
                deviceManager.SetImageViewIndex(0);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(2);
                ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(3);
            }
            
            postUltraParaUnits();
            
            homeShowControl.showBLinesButton = checkShowBlinesButton();
            homeShowControl.showAutoEFButton = checkShowAutoEFButton();
            homeShowControl.showAutoBladderButton = checkShowAutoBladderButton();
            homeShowControl.showBiopsyButton = checkShowBiopsyButton();
            homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
            homeShowControl.showProbeExtendLinkButton = checkShowProbeExtendLinkButton();
            homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
            homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
            homeShowControl.showTwinCameraButton = checkShowTwinCameraButton();
            homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            homeShowControl.showLineDensityButton = checkShowLineDensityButton();
            homeShowControl.showColorLineDensityButton = checkShowColorLineDensityButton();
            homeShowControl.showAutoDopplerButton = checkShowAutoDopplerButton();
            homeShowControl.showSNeedleButton = checkShowSNeedleButton();
            homeShowControl.showAVButton = checkShowAVButton();
            homeShowControl.showTeachingButton = checkShowTeachingButton();
            mHShowControl.postValue(homeShowControl);
            // currentShowUnit is always 0 at this point, so 2D steer support is enabled on the
            // left unit.
            deviceManager.setSupport2DSteer(homeMultiBShowControl.currentShowUnit, true);
        }

        // vmAutoBladder may be null. When it exists, its crossing and slitting buttons follow the
        // auto-bladder visibility computed above.
        if (vmAutoBladder != null) {
            vmAutoBladder.resetStates();
            vmAutoBladder.getAutoBladderState().showCrossingButton = homeShowControl.showAutoBladderButton;
            vmAutoBladder.getAutoBladderState().showSlittingButton = homeShowControl.showAutoBladderButton;
            refresh_AutoBladder();
        }
    }
}
