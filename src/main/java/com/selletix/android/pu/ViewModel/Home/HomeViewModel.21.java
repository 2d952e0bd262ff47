package com.selletix.android.pu.ViewModel.Home;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeModeButtonStatus;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeParameterB;
import com.selletix.android.pu.Model.Home.HomeParameterC;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.PUDeep;
import com.selletix.android.pu.Model.Home.PUROIDegree;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import java.util.List;
import java.util.Locale;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    private DeviceManager deviceManager;
    private boolean remote_control_mode;
    private boolean isFreezed;
    private boolean isDrawerOpened;

    private MutableLiveData<Integer> mLaborRoundNumber = new MutableLiveData<>();
    private MutableLiveData<String> mPatientID = new MutableLiveData<>();

    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();

    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();

    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    private MutableLiveData<String> mPresetName = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveImage = new MutableLiveData<>();
    private VMAutoEF vmAutoEF;


    private MutableLiveData<List<PUMeasuresPackage>> mPackageMeasures = new MutableLiveData<>();
    private MutableLiveData<PUMeasuresPackage> mOtherMeasuresPackage = new MutableLiveData<>();

    private MutableLiveData<List<PUMeasureResult>> mMeasureResults = new MutableLiveData<>();





    private MutableLiveData<Boolean> mNeedSaveImageNow = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNeedSaveCinemaNow = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNeedSaveRTImageNow = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNeedSaveRTCinemaNow = new MutableLiveData<>();

    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private MutableLiveData<HomeModeButtonStatus> mHomeModeButtonStatus = new MutableLiveData<>();

    private HShowControl homeShowControl = new HShowControl();
    private HomeModeButtonStatus homeModeButtonStatus = new HomeModeButtonStatus();

    private MutableLiveData<Boolean> mEnableSaveRTCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveRTImage = new MutableLiveData<>();

    private boolean isActivityActive = true;

    private MultiBExtraInfo multiBExtraInfoLeft = new MultiBExtraInfo();
    private MultiBExtraInfo multiBExtraInfoRight = new MultiBExtraInfo();

    /**
     * Mode B is always marked selected. Each other mode's selection mirrors the current ultrasonic
     * mode unless that mode is disabled, in which case it keeps its previous value. C is
     * re-enabled first, so C selection is always refreshed.
     */
    private void modifyHomeModeButtonStatus(){
        homeModeButtonStatus.ModeB_Selected = true;

        String newPresetName = deviceManager.getCurProbeExamMode();

        mPresetName.postValue(newPresetName);

        homeModeButtonStatus.ModeC_Disabled = false;
        if (!homeModeButtonStatus.ModeC_Disabled)
            homeModeButtonStatus.ModeC_Selected = currentUltrasonicMode().haveModeC();
        if (!homeModeButtonStatus.ModeD_Disabled)
            homeModeButtonStatus.ModeD_Selected = currentUltrasonicMode().haveModeD();
        if (!homeModeButtonStatus.ModeM_Disabled)
            homeModeButtonStatus.ModeM_Selected = currentUltrasonicMode().haveModeM();
        if (!homeModeButtonStatus.ModeCW_Disabled)
            homeModeButtonStatus.ModeCW_Selected = currentUltrasonicMode().haveModeCWD();

        mHomeModeButtonStatus.postValue(homeModeButtonStatus);

    }
    /**
     * With the SonoEye UI flag, packages are looked up by probe type, otherwise by probe name. The
     * "other" package is keyed to the first package's ID, so an empty list posts the list but
     * leaves mOtherMeasuresPackage unchanged.
     */
    private void onModifyMeasurePackages(){
        List<PUMeasuresPackage> list;
        if(FunctionControlManager.getInstance().isUIFunction_China_SonoEye()){
            list = ViewModel_Measurement().getMeasuresPackageListByProbe(deviceManager.getCurProbeType(), currentUltrasonicMode(), homeMultiBShowControl.currentShowUnit );
        }else{
            list = ViewModel_Measurement().getMeasuresPackageList(deviceManager.getProbeName(), currentUltrasonicMode(), homeMultiBShowControl.currentShowUnit);
        }
        mPackageMeasures.postValue(list);

        if(list.size() > 0){
            mOtherMeasuresPackage.postValue(ViewModel_Measurement().getOtherMeasuresPackage(list.get(0).getPackageID(), currentUltrasonicMode()));
        }
    }



    /**
     * Returns whether the probe key was consumed. Keys are ignored while the activity is inactive,
     * the drawer is open or transducer tests are shown. Past those checks, every key ends in the
     * four finish notifications and show2DMapChroma(false, false), even when unhandled.
     */
    private boolean onProbeKeyFunction(Integer key) {

        if (!isActivityActive) return false;

        if (isDrawerOpened) return false;
        if (homeShowControl.showTransducerTests) return false;
        boolean handled = true;
        // key codes of the probe's hardware buttons
        switch (key) {
            case 101:
                // Unfreeze is refused while the AutoEF fullscreen dialog is up or a cinema or
                // image save is running. Those early returns skip the finish notifications below.
                if (isFreezed) {
                    if (vmAutoEF != null && vmAutoEF.getAutoEFState().showFullscreenDialog) return false;
                    if (homeShowControl.showSavingCinema || homeShowControl.showSavingImage) return false;
                    unfreezeButtonCommand();
                } else {
                    freezeButotnCommand();
                }
                break;
            case 102: {
                // Gain steps by one and is clamped to gain_max, e.g. current 99 with max 100 gives
                // 100, and at 100 it stays 100. Nothing changes while frozen or under remote
                // control.
                int newPos = currentPUGain().getCurrentGain() + 1;
                if (newPos > currentPUGain().gain_max) newPos = currentPUGain().gain_max;
                if (!isFreezed && !remote_control_mode) {
                    deviceManager.changeGainToGain(newPos);
                } else {
                    handled = false;
                }
                break;
            }
            case 103: {
                // Same clamp at gain_min, e.g. min 0 and current 0 stays 0.
                int newPos = currentPUGain().getCurrentGain() - 1;
                if (newPos < currentPUGain().gain_min) newPos = currentPUGain().gain_min;
                if (!isFreezed && !remote_control_mode) {
                    deviceManager.changeGainToGain(newPos);
                } else {
                    handled = false;
                }
                break;
            }

            case 104: {
                // The depth index steps by one and is clamped to the last supported index, e.g. 5
                // depths cap it at 4. Depth changes only in pure B mode.
                int vc = currentPUDeep().sorted_deeps_supported.size();
                int newPos = currentPUDeep().current_deep_index + 1;
                if (newPos > vc - 1) newPos = vc - 1;
                if (!isFreezed && !remote_control_mode && currentUltrasonicMode().isOnlyModeB()) {
                    deviceManager.changeDeepToIndex(newPos);
                } else {
                    handled = false;
                }
                break;
            }
            case 105: {
                int newPos = currentPUDeep().current_deep_index - 1;
                if (newPos < 0) newPos = 0;
                if (!isFreezed && !remote_control_mode && currentUltrasonicMode().isOnlyModeB()) {
                    deviceManager.changeDeepToIndex(newPos);
                } else {
                    handled = false;
                }
                break;
            }
            case 106:
                // When a frozen image save is unavailable or already running, this falls back to a
                // real-time image save. That needs a live image, no real-time save running and the
                // RT save enabled. A null LiveData value counts as disabled.
                if (homeShowControl.showSavingImage || mEnableSaveImage.getValue() == null || !mEnableSaveImage.getValue().booleanValue()) {
                    if (!isFreezed && !homeShowControl.showSavingRTImage && mEnableSaveRTImage.getValue() != null && mEnableSaveRTImage.getValue().booleanValue()) {
                        mNeedSaveRTImageNow.postValue(true);
                    } else {
                        handled = false;
                    }
                } else {
                    // Playback is stopped before the frozen image save is requested.
                    terminatePlayCommand();
                    mNeedSaveImageNow.postValue(true);
                }
                break;

            case 107:
                if (!isFreezed && !remote_control_mode && currentUltrasonicMode().isOnlyModeB()) {
                    // The device manager's result becomes the return value, so a focus step it
                    // refuses reports the key as not handled.
                    handled = deviceManager.focusPotisionB_Add();
                } else {
                    handled = false;
                }
                break;
            case 108:
                if (!isFreezed && !remote_control_mode && currentUltrasonicMode().isOnlyModeB()) {
                    handled = deviceManager.focusPositionB_Minus();
                } else {
                    handled = false;
                }
                break;
            case 109:
                if (!isFreezed && !remote_control_mode && checkShowCenterLineButton()) {
                    centerLineCommand();
                } else {
                    handled = false;
                }
                break;
            case 110:
                if (!isFreezed && !remote_control_mode && checkShowSupperNeedleButton()) {
                    supperNeedleCommand(!currentUltraShowControl().showSuperNeedle);
                } else {
                    handled = false;
                }
                break;
            case 111:
                if (!isFreezed && !remote_control_mode && checkShowBiopsyButton()) {
                    onClickBiopsyButtonCommand();
                }else {
                    handled = false;
                }

                break;
            case 112:
                // Only acts when colour is not already on; the B command is sent before the C
                // command.
                if(!isFreezed && !remote_control_mode && !currentUltrasonicMode().haveModeC()) {
                    onClickModeBButtonCommand();
                    onClickModeCButtonCommand();
                } else {
                    handled = false;
                }
                break;
            case 113:
                // Cycles D per current mode: from B or BC it starts D; from a D prepare state it
                // sends the PW update; from BD it returns to B; from BCD it rebuilds B plus the
                // matching colour variant (DPD, CPA or plain C). Not available while showUnitRT is
                // set.
                if(!isFreezed && !remote_control_mode && !homeMultiBShowControl.showUnitRT){
                    if(currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().isModeBC()){
                        onClickModeDButtonCommand();
                    }else if(currentUltrasonicMode().isModeBDPrepare() || currentUltrasonicMode().isModeBCDPrepare()){
                        onClickModePWUpdateButtonCommand();
                    }else if(currentUltrasonicMode().isModeBD()){
                        onClickModeBButtonCommand();
                    }else if(currentUltrasonicMode().isModeBCD()){
                        if(currentUltrasonicMode().haveModeDPD()){
                            onClickModeBButtonCommand();
                            onClickModeCPAButtonCommand();
                            onClickModeDPDButtonCommand();
                        }else  if(currentUltrasonicMode().haveModeCPA()){
                            onClickModeBButtonCommand();
                            onClickModeCPAButtonCommand();
                        }else{
                            onClickModeBButtonCommand();
                            onClickModeCButtonCommand();
                        }
                    }else{
                        handled = false;
                    }
                }else {
                    handled = false;
                }
                break;
            case 114:
                // Same cycle for M: start from pure B, update from the M prepare state, back to B
                // from BM.
                if(!isFreezed && !remote_control_mode && !homeMultiBShowControl.showUnitRT){
                    if(currentUltrasonicMode().isOnlyModeB() ){
                        onClickModeMButtonCommand();
                    }else if(currentUltrasonicMode().isModeBMPrepare()){
                        onClickModeMUpdateButtonCommand();
                    }else if(currentUltrasonicMode().isModeBM()){
                        onClickModeBButtonCommand();
                    }else{
                        handled = false;
                    }
                } else {
                    handled = false;
                }
                break;
            case 115:
                // Mirrors the image case for cinema: a real-time cinema save is the fallback when
                // a frozen cinema save is unavailable or running.
                if (homeShowControl.showSavingCinema || mEnableSaveCinema.getValue() == null || !mEnableSaveCinema.getValue().booleanValue()) {
                    if (!isFreezed && mEnableSaveRTCinema.getValue() != null && mEnableSaveRTCinema.getValue().booleanValue()) {
                        mNeedSaveRTCinemaNow.postValue(true);
                    } else {
                        handled = false;
                    }
                } else {
                    terminatePlayCommand();
                    mNeedSaveCinemaNow.postValue(true);
                }
                break;
            default:
                handled = false;
                break;
        }
        // All four probe button finish notifications are sent whatever key was pressed.
        deviceManager.onHandleProbeButtonPClickFinished();
        deviceManager.onHandleProbeButtonAddClickFinished();
        deviceManager.onHandleProbeButtonMinusClickFinished();
        deviceManager.onHandleProbeButtonFreezeClickFinished();

        show2DMapChroma(false, false);
        return handled;
    }
    /**
     * Hides every item button group and the measure packages view, then posts the shared show
     * control.
     */
    private void hideAllItemButtons(){
        homeShowControl.showFrequenceItemButtons = false;
        homeShowControl.showModeItemButtons = false;
        homeShowControl.showMeasureItemButtons = false;
        homeShowControl.showMarkItemButtons = false;
        homeShowControl.showMeasurePackagesView = false;
        mHShowControl.postValue(homeShowControl);

    }
    /**
     * Hides the measure view on both units, not only the current one.
     */
    private void hideAllMeasureMarkViews(){
        homeUltraParaUnitLT.ultraShowControl.showMeasureView = false;
        homeUltraParaUnitRT.ultraShowControl.showMeasureView = false;
        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
    }
    /**
     * Results are unselected before the refreshed list is posted.
     */
    private void hideMeasureResultsCloseButton(){
        ViewModel_Measurement().unselectedAllMeasureResult();
        mMeasureResults.postValue(ViewModel_Measurement().getMeasureResultItems());
    }
    private void onROIDataChange(ROIData roiData){
        LogUtils.d("HomeViewModel", "c_x:" + roiData.getRoiMidLine() + ",c_y:" + roiData.getRoiMidDepthMM() + ",x_r:" + roiData.getRoiHalfLines() + ",y_r:" + roiData.getRoiHalfDepthMM());
        // ROI data is copied into the current unit's colour ROI; mid and half depths are narrowed
        // from double to float.
        currentHomeColorROI().roi_center_line = roiData.getRoiMidLine();
        currentHomeColorROI().roi_lines_2 = roiData.getRoiHalfLines();
        currentHomeColorROI().roi_focus_depth_mm = (float)roiData.getRoiMidDepthMM();
        currentHomeColorROI().roi_depth_mm_2 = (float)roiData.getRoiHalfDepthMM();
        postUltraParaUnits();
    }
    private void onROIDegreeChange(){
        PUROIDegree roiDegree = currentPUROIDegree();
        // A null list or out-of-range index leaves the inclination and all steers unchanged.
        if (roiDegree.sorted_degrees_supported != null && roiDegree.current_ROI_degree_index < roiDegree.sorted_degrees_supported.size()) {
            // One inclination drives the ROI, the PW sample gate and the C and D steer, so they
            // stay aligned.
            int inclination = roiDegree.sorted_degrees_supported.get(roiDegree.current_ROI_degree_index);
            currentHomeColorROI().roi_inclination = inclination;
            currentHomeSampleGatePW().steer = inclination;
            currentHomeParameterC().steer = inclination;
            currentHomeParameterD().steer = inclination;
        }
    }
    private void checkColorBarInvert(){
        // The colour bar is inverted only for a positive ROI inclination, a convex_out_angle below
        // 0.001 (effectively zero) and no PD mode on the current unit.
        boolean b1 = currentHomeColorROI().roi_inclination > 0 && currentHomeDeep().convex_out_angle < 0.001 && !deviceManager.getPDMode(homeMultiBShowControl.currentShowUnit);
        setCurrentColorBarInvertState( b1 );
        postUltraParaUnits();
    }
    private void onSampleVolumeChange(){

        if (currentPUSampleVolume().supported_sample_volumes != null) {
            int count = currentPUSampleVolume().supported_sample_volumes.size();
            // A null or empty list, or an index past its end, leaves the gate and D parameters
            // untouched.
            if (count > 0 && currentPUSampleVolume().current_sample_volume_index < count) {
                float newSampleVolumeHeight = currentPUSampleVolume().supported_sample_volumes.get(currentPUSampleVolume().current_sample_volume_index);
                currentHomeSampleGatePW().gate_height_mm = newSampleVolumeHeight;
                // Locale.ENGLISH keeps a dot as decimal separator, e.g. 2.0f gives "2.0mm" on any
                // device locale.
                currentHomeParameterD().sv = String.format(Locale.ENGLISH, "%.1fmm", newSampleVolumeHeight);
                currentHomeParameterD().freq = deviceManager.getPWFreqName();
                // D and CWD show the same Doppler PRF value.
                currentHomeParameterD().prf = deviceManager.getCurrentSampleRateDopRealValue();
                currentHomeParameterCWD().prf = deviceManager.getCurrentSampleRateDopRealValue();
            }
        }
    }

    private void onDVelocityChange(){
        postUltraParaUnits();
    }
    private void onMVelocityChanged(){
        // The M pixel size is refreshed before the velocity is posted.
        currentPUMVelocity().m_pixel_size_sec = deviceManager.getMPixelSizeSec();

        currentHomeParameterM().velocity = deviceManager.getMVelocity();
        postUltraParaUnits();
    }

    /**
     * Updates only the current unit's extra info. A path containing StorageManager.intrapartum is
     * treated as a labor patient. The measurement session ends when the patient ID differs or none
     * was set yet. getValue() does not see a value posted but not yet dispatched.
     */
    private void patientID_From_Path_WithMode(String path, String fromwherestring){

        boolean fromLabor;
        if(path.contains(StorageManager.intrapartum)){
            fromLabor = true;
            currentMultiBExtraInfo().patientFromLaborPath(path);
        }else{
            fromLabor = false;
            currentMultiBExtraInfo().patientFromNormalPath(path);
        }
        if(mPatientID.getValue() == null || !mPatientID.getValue().contentEquals(currentMultiBExtraInfo().getPatientId())){
            ViewModel_Measurement().onEndPatient();
        }
        mPatientID.postValue(currentMultiBExtraInfo().getPatientId());
        mLaborRoundNumber.postValue(currentMultiBExtraInfo().getLaborRoundIndex());


        HumanVetManager.getInstance().onLoadPatient(currentMultiBExtraInfo().getPatientId());
        HumanVetManager.getInstance().deserializeMeasureResultsForReport(currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(),
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID());
        refreshThumbData(currentMultiBExtraInfo().getPatientId(), fromLabor);
    }
    /**
     * Parses into the left unit, then copies left to right so both units share one patient.
     */
    private void patientID_From_Path(String path, String fromwherestring){
        boolean fromLabor;
        if(path.contains(StorageManager.intrapartum)){
            fromLabor = true;
            multiBExtraInfoLeft.patientFromLaborPath(path);
        }else{
            fromLabor = false;
            multiBExtraInfoLeft.patientFromNormalPath(path);
        }
        if(mPatientID.getValue() == null || !mPatientID.getValue().contentEquals(currentMultiBExtraInfo().getPatientId())){
            ViewModel_Measurement().onEndPatient();
        }
        // The copy happens after the patient comparison, so the comparison sees the right unit's
        // previous data when it is current.
        multiBExtraInfoRight.set(multiBExtraInfoLeft);
        mPatientID.postValue(currentMultiBExtraInfo().getPatientId());
        mLaborRoundNumber.postValue(currentMultiBExtraInfo().getLaborRoundIndex());

        HumanVetManager.getInstance().onLoadPatient(currentMultiBExtraInfo().getPatientId());
        HumanVetManager.getInstance().deserializeMeasureResultsForReport(currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(),
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID());
        refreshThumbData(currentMultiBExtraInfo().getPatientId(), fromLabor);
    }
    /**
     * While set, postUltraParaUnits posts nothing.
     */
    private boolean inLoading2B = false;
    /**
     * In dual mode only the current unit is posted, and a currentShowUnit other than 0 or 1 posts
     * neither unit. In single mode only LT is posted. Show control is posted only when not frozen.
     * The same mutable instances are posted each time, so observers receive the shared objects.
     */
    private void postUltraParaUnits(){

        if(inLoading2B) return;


        if(homeMultiBShowControl.showUnitRT){
            switch (homeMultiBShowControl.currentShowUnit){
                case 0:
                    mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
                    break;
                case 1:
                    mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
                    break;
                default:
                    break;
            }

        }else{
            mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        }
        if(!isFreezed){
            mHShowControl.postValue(homeShowControl);
        }

    }

    /**
     * LT unless dual mode is on with unit 1 current; any other unit value falls back to LT. The
     * accessors below follow the same rule.
     */
    private HomeUltraParaUnit currentParaUnit(){
        HomeUltraParaUnit ret = homeUltraParaUnitLT;
        if(homeMultiBShowControl.showUnitRT){
            switch (homeMultiBShowControl.currentShowUnit){
                case 0:
                    ret = homeUltraParaUnitLT;
                    break;
                case 1:
                    ret = homeUltraParaUnitRT;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }
    private PUDeep currentPUDeep(){

        if(homeMultiBShowControl.showUnitRT){
            switch (homeMultiBShowControl.currentShowUnit){
                case 0:
                    return homeUltraParaUnitLT.puDeep;
                case 1:
                    return homeUltraParaUnitRT.puDeep;
                default:
                    return homeUltraParaUnitLT.puDeep;
            }
        }else {
            return homeUltraParaUnitLT.puDeep;
        }
    }
    private HomeDeep currentHomeDeep(){
        if(homeMultiBShowControl.showUnitRT){
            switch (homeMultiBShowControl.currentShowUnit){
                case 0:
                    return homeUltraParaUnitLT.homeDeep;
                case 1:
                    return homeUltraParaUnitRT.homeDeep;
                default:
                    return homeUltraParaUnitLT.homeDeep;
            }
        }else {
            return homeUltraParaUnitLT.homeDeep;
        }
    }
    private HomeParameterB currentHomeParameterB(){
        if(homeMultiBShowControl.showUnitRT){
            switch (homeMultiBShowControl.currentShowUnit){
                case 0:
                    return homeUltraParaUnitLT.homeParameterB;
                case 1:
                    return homeUltraParaUnitRT.homeParameterB;
                default:
                    return homeUltraParaUnitLT.homeParameterB;
            }
        }else {
            return homeUltraParaUnitLT.homeParameterB;
        }
    }
    private HomeParameterC currentHomeParameterC(){
        if(homeMultiBShowControl.showUnitRT){
            switch (homeMultiBShowControl.currentShowUnit){
                case 0:
                    return homeUltraParaUnitLT.homeParameterC;
                case 1:
                    return homeUltraParaUnitRT.homeParameterC;
                default:
                    return homeUltraParaUnitLT.homeParameterC;
            }
        }else {
            return homeUltraParaUnitLT.homeParameterC;
        }
    }

}
