package com.selletix.android.pu.ViewModel.Home;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureIMTAuto;
import com.selletix.android.pu.Model.Measure.MeasureIMTAutoResult;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasurePWAutoTraceResult;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureSonoCalc;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.MeasureVLine2;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Patient.PUVet;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.GuideView.Home.HomeGuideManager;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Home-screen view model. It mirrors measurement, probe-key and display state into LiveData for
 * the views, and switches the imaging mode (B, C, CPA, DPD) through deviceManager and the
 * beam-former parameters.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    private DeviceManager deviceManager;

    /**
     * Each LiveData here has a backing object that is changed in place and posted again, so
     * observers always get the same instance.
     */
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();

    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    //////////////////////////////////////////////////////////////////////////////////////////
    /// measure items
    ///////////////////////////////////
    private MutableLiveData<List<MeasureLine>> mMeasureLines = new MutableLiveData<>();

    private MutableLiveData<List<MeasureEllipse>> mMeasureEllipses = new MutableLiveData<>();

    private MutableLiveData<List<MeasureEllipse>> mMeasureVolumes = new MutableLiveData<>();

    private MutableLiveData<List<MeasureColorVelocity>> mMeasureColorVelocities = new MutableLiveData<>();

    private MutableLiveData<List<MeasurePoint>> mMeasurePoints = new MutableLiveData<>();

    private MutableLiveData<List<MeasureHLike>> mMeasureHLikes = new MutableLiveData<>();

    private MutableLiveData<List<MeasureHIP>> mMeasureHIPs = new MutableLiveData<>();

    private MutableLiveData<List<MeasureAngle>> mMeasureAngles = new MutableLiveData<>();

    private MutableLiveData<List<MeasureVLine>> mMeasureVLines = new MutableLiveData<>();

    private MutableLiveData<List<MeasureVLine2>> mMeasureMIVCs = new MutableLiveData<>();

    private MutableLiveData<List<MeasureMVLine>> mMeasureMVLines = new MutableLiveData<>();

    private MutableLiveData<List<MeasureHLike>> mMeasureMTimes = new MutableLiveData<>();

    private MutableLiveData<List<MeasureHLike>> mMeasureMHeartRates = new MutableLiveData<>();

    private MutableLiveData<List<MeasureHLike>> mMeasureMVelocities = new MutableLiveData<>();

    private MutableLiveData<List<MeasureIMTAuto>> mMeasureIMTAutos = new MutableLiveData<>();

    private MutableLiveData<List<MeasureIMTAutoResult>> mMeasureIMTAutoResults = new MutableLiveData<>();

    private MutableLiveData<List<MeasureLine>> mMeasureAccelerations = new MutableLiveData<>();

    private MutableLiveData<List<MeasureHLike>> mMeasurePWHeartRates = new MutableLiveData<>();

    private MutableLiveData<List<MeasureHLike>> mMeasurePWAutoTraces = new MutableLiveData<>();

    private MutableLiveData<List<MeasureHLike>> mMeasurePWVolumeFlows = new MutableLiveData<>();

    private MutableLiveData<List<MeasurePWAutoTraceResult>> mMeasurePWAutoTraceResults = new MutableLiveData<>();

    private MutableLiveData<List<MeasureHLike>> mMeasureMSlopes = new MutableLiveData<>();

    private MutableLiveData<List<MeasureHLike>> mMeasureDPHTs = new MutableLiveData<>();

    private MutableLiveData<List<MeasureTrace>> mMeasureTraces = new MutableLiveData<>();

    private MutableLiveData<List<MeasureCurve>> mMeasureCurves = new MutableLiveData<>();

    private MutableLiveData<List<PUMeasureResult>> mMeasureResults = new MutableLiveData<>();

    private MutableLiveData<List<MeasureDrawPath>> mMeasureDrawPaths = new MutableLiveData<>();

    private MutableLiveData<List<MeasureSimpsonTrace>> mMeasureSimpsonTraces = new MutableLiveData<>();

    private MutableLiveData<List<MeasureDiaphragmRange>> mMeasureDiaphragmRanges = new MutableLiveData<>();

    private MutableLiveData<List<MeasureHSDPath>> mMeasureHSDPaths = new MutableLiveData<>();

    private MutableLiveData<List<MeasureSonoCalc>> mMeasureSonoCalcs = new MutableLiveData<>();


    private MutableLiveData<Integer> mCurrentMeasureIndex = new MutableLiveData<>();

    private MutableLiveData<UUID> mCurrentMeasureItemCellUUID = new MutableLiveData<>();


    /**
     * Copies the measurement view model's current state into LiveData. postValue hands values to
     * the main thread, so several calls before delivery reach observers as only the last value. It
     * also saves results for the report, at most once per change of the current measure cell UUID.
     */
    @Override
    public void postMeasures(){
        mCurrentMeasureItemCellUUID.postValue(ViewModel_Measurement().getCurrentMeasureItemCellUUID());
        mCurrentMeasureIndex.postValue(ViewModel_Measurement().getCurrentMeasureIndex());
        mMeasureLines.postValue(ViewModel_Measurement().getMeasureLines());
        mMeasureEllipses.postValue(ViewModel_Measurement().getMeasureEllipses());
        mMeasureVolumes.postValue(ViewModel_Measurement().getMeasureVolumes());
        mMeasureColorVelocities.postValue(ViewModel_Measurement().getMeasureColorVelocities());
        mMeasurePoints.postValue(ViewModel_Measurement().getMeasurePoints());
        mMeasureHLikes.postValue(ViewModel_Measurement().getMeasureHLikes());
        mMeasureHIPs.postValue(ViewModel_Measurement().getMeasureHIPs());
        mMeasureAngles.postValue(ViewModel_Measurement().getMeasureAngles());
        mMeasureVLines.postValue(ViewModel_Measurement().getMeasureVLines());
        mMeasureMIVCs.postValue(ViewModel_Measurement().getMeasureMIVCs());
        mMeasureMVLines.postValue(ViewModel_Measurement().getMeasureMVLines());
        mMeasureMTimes.postValue(ViewModel_Measurement().getMeasureMTimes());
        mMeasureMHeartRates.postValue(ViewModel_Measurement().getMeasureMHeartRates());
        mMeasureMVelocities.postValue(ViewModel_Measurement().getMeasureMVelocities());
        mMeasureIMTAutos.postValue(ViewModel_Measurement().getMeasureIMTAutos());
        mMeasureIMTAutoResults.postValue(ViewModel_Measurement().getMeasureIMTAutoResults());
        mMeasureDrawPaths.postValue(ViewModel_Measurement().getMeasureDrawPaths());
        mMeasureSimpsonTraces.postValue(ViewModel_Measurement().getMeasureSimpsonTraces());
        mMeasureHSDPaths.postValue(ViewModel_Measurement().getMeasureHSDPaths());
        mMeasureSonoCalcs.postValue(ViewModel_Measurement().getMeasureSonoCalcs());

        mMeasureAccelerations.postValue(ViewModel_Measurement().getMeasureAccelerations());
        mMeasurePWHeartRates.postValue(ViewModel_Measurement().getMeasurePWHeartRates());
        mMeasurePWAutoTraces.postValue(ViewModel_Measurement().getMeasurePWAutoTraces());
        mMeasurePWVolumeFlows.postValue(ViewModel_Measurement().getMeasurePWVolumeFlows());
        mMeasurePWAutoTraceResults.postValue(ViewModel_Measurement().getMeasurePWAutoTraceResults());
        mMeasureMSlopes.postValue(ViewModel_Measurement().getMeasureMSlopes());
        mMeasureDPHTs.postValue(ViewModel_Measurement().getMeasureDPHTs());
        mMeasureTraces.postValue(ViewModel_Measurement().getMeasureTraces());
        mMeasureCurves.postValue(ViewModel_Measurement().getMeasureCurves());
        mMeasureResults.postValue(ViewModel_Measurement().getMeasureResultItems());

        mMeasureDiaphragmRanges.postValue(ViewModel_Measurement().getMeasureDiaphragmRanges());

        UUID uuid = ViewModel_Measurement().getCurrentMeasureItemCellUUID();
        // Saves only when results exist and the current cell UUID differs from the last one saved.
        // Posting the same cell again does not save again.
        if (ViewModel_Measurement().getMeasureResultItems().size() > 0 && lastUUID.compareTo(uuid) != 0) {
            lastUUID = uuid;
            saveCurrentMeasuresForPatientReport();
        }
    }

    /**
     * Nothing is saved while the home guide runs. Otherwise each result that is not recalled and
     * has been measured is stored under its measure ID, then the whole set is serialized.
     */
    private void saveCurrentMeasuresForPatientReport() {
        if (HomeGuideManager.getInstance().isInGuide()) return;

        for (PUMeasureResult result : ViewModel_Measurement().getMeasureResultItems()) {
            if (!result.isRecalled()) {
                if (result.haveBeenMeasured()) {
                    HumanVetManager.getInstance().savePatientReport(currentMultiBExtraInfo().getPatientId(), result.getMeasureID(), result, currentMultiBExtraInfo().getLaborRoundID());
                }
            }
        }
        // Runs even when the loop stored nothing, for example when all results were recalled.
        HumanVetManager.getInstance().serializeMeasureResultsForReport(currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(),
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID());
    }


    /**
     * Starts as a random UUID so it practically never matches a real cell UUID. The first
     * postMeasures that has results therefore saves.
     */
    private UUID lastUUID = UUID.randomUUID();


    private MutableLiveData<Boolean> mNeedCollisionDetection = new MutableLiveData<>();

    private MutableLiveData<Boolean> mNeedCollisionForTeachingView = new MutableLiveData<>();

    private MutableLiveData<TwinMultiViewData> mTwinMultiviewData = new MutableLiveData<>();

    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private HShowControl homeShowControl = new HShowControl();


    /**
     * Shows the measure results view and hides the gesture view. Turns on the measure view in both
     * LT and RT units, then asks for collision detection.
     */
    private void showMeasuresView() {
        homeShowControl.showMeasureResultsView = true;
        homeShowControl.showUltraGestureView = false;
        mHShowControl.postValue(homeShowControl);
        homeUltraParaUnitLT.ultraShowControl.showMeasureView = true;
        homeUltraParaUnitRT.ultraShowControl.showMeasureView = true;
        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
        checkNeedCollisionDetection();
    }

    /**
     * Acts only while the measure results view is shown and one of the RT-IMT, B-line, Sono CPI or
     * Sono MSK views is on. The flag is posted 300 ms later, not at once.
     */
    private void checkNeedCollisionDetection() {
        if (!homeShowControl.showMeasureResultsView) {
            return;
        }

        if (currentUltraShowControl().showRTIMT || currentUltraShowControl().showBLineseView || currentUltraShowControl().showSonoCpiView || currentUltraShowControl().showSonoMSKView) {
            handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNeedCollisionDetection.postValue(true);
                }
            }, 300);
        }

    }

    /**
     * Acts only in teaching mode. Twin multiview data counts as a visible view even when the twin
     * camera view flag is off. The flag is posted 300 ms later.
     */
    private void checkNeedCollisionDetectionForTeachingView() {
        if (!homeShowControl.showTeaching) {
            return;
        }
        boolean showView = homeShowControl.showTwinCameraView;
        if (mTwinMultiviewData.getValue() != null) {
            showView = true;
        }

        if (showView) {
            handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNeedCollisionForTeachingView.postValue(true);
                }
            }, 300);
        }

    }


/////////////////////////////////////////////////////////////////////////////////
    /// probe buttons
    ///////////////////////////////////////////////////////////////////

    private MutableLiveData<Boolean> mProbeButtonAddClicked = new MutableLiveData<>();
    private MutableLiveData<Boolean> mProbeButtonMinusClicked = new MutableLiveData<>();


    /**
     * Each probe key runs whatever function deviceManager has assigned to it. The return value is
     * passed back from onProbeKeyFunction.
     */
    public boolean onClickProbeButtonAddCommand() {
        return onProbeKeyFunction(deviceManager.getKeyAddFunction());
    }

    public boolean onClickProbeButtonMinusCommand() {
        return onProbeKeyFunction(deviceManager.getKeyMinusFunction());
    }

    public boolean onClickProbeButtonPCommand() {
        return onProbeKeyFunction(deviceManager.getKeyPFunction());
    }

    public boolean onClickProbeButtonFreezeCommand() {
        return onProbeKeyFunction(deviceManager.getKeyFreezeFunction());
    }


    /**
     * Clears all four probe-button click flags together after the button feedback ends.
     */
    public void onProbeButtonShowEnd() {
        mProbeButtonPClicked.postValue(false);
        mProbeButtonMinusClicked.postValue(false);
        mProbeButtonAddClicked.postValue(false);
        mProbeButtonFreezeClicked.postValue(false);
    }

    /**
     * Returns an empty string when no birth date is set. The English locale keeps the digits and
     * separators the same whatever the device locale. Human mode reads PatientManager; any other
     * mode reads VetManager.
     */
    public String patientBirthDate() {
        String showBirth = "";
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            PUPatient patient = PatientManager.getInstance().getPatient(current_Patient_ID());
            if (!BirthUtil.isBirthNotSet(patient.birth)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                showBirth = dateFormat.format(patient.birth);
            }
        } else {
            PUVet puVet = VetManager.getInstance().getVet(current_Patient_ID());

            if (!BirthUtil.isBirthNotSet(puVet.birth)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                showBirth = dateFormat.format(puVet.birth);
            }
        }

        return showBirth;
    }

    public String patientShowName() {
        String showName;
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            PUPatient patient = PatientManager.getInstance().getPatient(current_Patient_ID());
            showName = new NameComponent(patient).formattedName();
        } else {
            PUVet puVet = VetManager.getInstance().getVet(current_Patient_ID());
            showName = puVet.showName();
        }
        return showName;
    }

    /**
     * Vet records have no sonographer here, so the result is always empty outside human mode.
     */
    public String patientGrapher() {
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            PUPatient patient = PatientManager.getInstance().getPatient(current_Patient_ID());
            return patient.sono_grapher;
        } else {
            return "";
        }
    }

    public String patientSex() {
        String sex_text = "";
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            PUPatient patient = PatientManager.getInstance().getPatient(current_Patient_ID());
            sex_text = HumanVetManager.getInstance().showTextForSex(BaseActivity.getContext(), patient.sex);
        } else {
            PUVet puVet = VetManager.getInstance().getVet(current_Patient_ID());
            sex_text = HumanVetManager.getInstance().showTextForVetSex(BaseActivity.getContext(), puVet.sex);
        }
        return sex_text;
    }

    /**
     * Formats the record date with an English locale for the current human or vet record.
     */
    public String patientDate() {
        String showDate;
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            PUPatient patient = PatientManager.getInstance().getPatient(current_Patient_ID());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
            showDate = simpleDateFormat.format(patient.date);
        } else {
            PUVet puVet = VetManager.getInstance().getVet(current_Patient_ID());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
            showDate = simpleDateFormat.format(puVet.date);
        }
        return showDate;
    }


    private float text_size_save_picture = 0.0f;

    public void onSavePictureTextSize(float textSize) {
        text_size_save_picture = textSize;
    }

    /**
     * A disconnected probe is put into the frozen state.
     */
    public void onProbeDisconnectedCommand() {
        deviceManager.changeCurrentProbeFreezeStatus(true);
    }

    public boolean isSonoEyeConnected() {
        return deviceManager.isProbeConnected();
    }

    /**
     * On reconnect, restarts device alarms, reruns the transducer tests and stops any Sono
     * measure.
     */
    public void onProbeConnectedCommand() {
        DeviceAlarmManager.getInstance().restart();
        initTransducerTests();
        stopSonoMeasure(true);
    }

    /**
     * Ends Doppler, cinema saving and the teaching assistant first, then resets every mode flag to
     * plain B.
     */
    public void onClickModeBButtonCommand() {
        stopAutoDoppler();
        stopRealTimeSaveCinema();
        hideTeachingAssistant();

        // Both loading flags are cleared together if either one is set.
        if (playback.is_raw_cinema_data_loading || playback.is_raw_image_data_loading) {
            playback.is_raw_image_data_loading = false;
            playback.is_raw_cinema_data_loading = false;
        }

        // This check must run before setPDMode(false) below. Otherwise the branch never sees CPA
        // and GainColor keeps the CPA delta. Example: with getGainC() at 40 and a delta of 6,
        // entering CPA writes 46; leaving with getGainC() at 46 writes 40.
        if (deviceManager.getPDMode(homeMultiBShowControl.currentShowUnit)) {
            /// leaving CPA: take the probe's CPA color gain delta off again
            int currentGainDeltaForCPA = deviceManager.getProbeColorGainDeltaForCPA(deviceManager.getProbeRealName(), !HumanVetManager.getInstance().isCurrentHumanMode());
            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("GainColor", deviceManager.getGainC() - currentGainDeltaForCPA);
        }

        deviceManager.steeringAngleRestore();

        // Steering and SRA go back to the stored defaults before the scan mode is reset.
        deviceManager.setSRA(LoadUtils.sra);
        deviceManager.setIsDopplerScanLineVisible(false);
        deviceManager.setIsCWDScanLineVisible(false);
        deviceManager.setIsMLineVisible(false);
        deviceManager.setPDMode(false);
        deviceManager.setDPDMode(false);
        currentHomeSampleGatePW().isCW = false;
        currentUltrasonicMode().setOnlyModeB();
        deviceManager.setSystemScanMode(0, 1);
        deviceManager.setDefaultForBMode();
        onUltrasonicModeChanged();
    }


    /**
     * Image slots 0 and 1 both get the same current beam-former parameters.
     */
    public void initLayout() {
        deviceManager.SetImageMode(1);
        deviceManager.SetImageViewIndex(0);

        ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(0, ControlStub.ControlStubInterface().getBeamFormerParameters(), ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters());
        ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(1, ControlStub.ControlStubInterface().getBeamFormerParameters(), ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters());
    }

    /**
     * Clears PD and DPD before onModeC so the plain color mode is entered. GainColor is not
     * changed here.
     */
    public void onClickModeCButtonCommand() {
        deviceManager.setPDMode(false);
        deviceManager.setDPDMode(false);
        onModeC();
    }

    /**
     * If DPD is on for the current show unit, the button only turns DPD off; PD and gain stay as
     * they are.
     */
    public void onClickModeCPAButtonCommand() {
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        if (deviceManager.getDPDMode(homeMultiBShowControl.currentShowUnit)) {
            deviceManager.setDPDMode(false);
        } else {
            // Otherwise PD is toggled and color mode is re-entered. The gain delta is applied
            // after onModeC, so it is based on getGainC() at that point.
            boolean newPDMode = !deviceManager.getPDMode(homeMultiBShowControl.currentShowUnit);
            deviceManager.setPDMode(newPDMode);
            onModeC();


            // The delta depends on the probe name and on whether vet mode is active. Entering and
            // leaving use the same lookup, so the two changes cancel out.
            int currentGainDeltaForCPA = deviceManager.getProbeColorGainDeltaForCPA(deviceManager.getProbeRealName(), !HumanVetManager.getInstance().isCurrentHumanMode());

            if (newPDMode) {
                /// entering CPA adds the probe's color gain delta, leaving it takes it off
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("GainColor", deviceManager.getGainC() + currentGainDeltaForCPA);
            } else {
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("GainColor", deviceManager.getGainC() - currentGainDeltaForCPA);
            }
        }
    }

    /**
     * Toggles DPD for the current show unit only. Unlike CPA, it does not touch GainColor.
     */
    public void onClickModeDPDButtonCommand() {
        stopRealTimeSaveCinema();
        hideTeachingAssistant();
        boolean newStatus = !deviceManager.getDPDMode(homeMultiBShowControl.currentShowUnit);
        deviceManager.setDPDMode(newStatus);
    }


}
