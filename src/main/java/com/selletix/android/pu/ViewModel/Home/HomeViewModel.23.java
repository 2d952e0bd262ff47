package com.selletix.android.pu.ViewModel.Home;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyStorageManager;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeParameterOB;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.HomeProbeInfo;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.HomeViewModelSerialization;
import com.selletix.android.pu.Model.Home.PUSuperNeedleAngle;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Home.blines.BlinesSerialization;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;
import com.selletix.android.pu.Model.Patient.PUPatientArchives;
import com.selletix.android.pu.Model.Privacy.PrivacyRectOB;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAV;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.dd.plist.NSDictionary;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    private static final String TAG;

    private DeviceManager deviceManager;
    private StorageManager storageManager;
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();
    private MutableLiveData<HomeParameterOB> mParamterOB = new MutableLiveData<>();
    private MutableLiveData<HomeProbe> mProbe = new MutableLiveData<>();
    private MutableLiveData<SonoAVDrawData> mArteryVeinData = new MutableLiveData<>();
    private MutableLiveData<List<HomeThumbItem>> mHomeThumbItemData = new MutableLiveData<>();
    private LinkedList<HomeThumbItem> mThumbItemLinkedList = new LinkedList<>();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private MutableLiveData<ImageDataCallbackInfo> mBLinesXMXData = new MutableLiveData<>();
    private MutableLiveData<BlinesOperation> mBlinesOperation = new MutableLiveData<>();
    private MutableLiveData<PointF> mMeasureResultLocation = new MutableLiveData<>();

    private HShowControl homeShowControl = new HShowControl();
    private HomeParameterOB parameterOB = new HomeParameterOB();
    private PrivacyRectOB privacyRectOB = new PrivacyRectOB();
    private HomePlayback playback = new HomePlayback();
    private float text_size_save_picture = 0.0f;
    private int m_Orientation = Configuration.ORIENTATION_PORTRAIT;
    private StatusStorage statusStorage = null;
    private int loadMode = 0;
    private boolean loadIsChinaUI = false;
    private HomeProbeInfo homeProbeInfo = new HomeProbeInfo();
    private boolean isFreezed;
    private MutableLiveData<BodyOperation> mBodyCommand = new MutableLiveData<>();

    /**
     * Uses postValue, so it can be called from any thread; the body command, unit refresh and
     * show-control update reach observers later on the main thread. Unlike bodyCmdWidthSet, this
     * also refreshes the ultrasound units and the gesture-view flag.
     */
    public void bodyCmd(BodyOperation bodyOperation) {
        ViewModel_Mark().bodyOperation(bodyOperation);
        mBodyCommand.postValue(bodyOperation);

        postUltraParaUnits();
        homeShowControl.showUltraGestureView = checkShowUltraGestureView();
        mHShowControl.postValue(homeShowControl);
    }

    public void bodyCmdWidthSet(BodyOperation bodyOperation) {
        ViewModel_Mark().bodyOperation(bodyOperation);
        // setValue delivers synchronously and must run on the main thread. It skips the unit and
        // show-control refresh that bodyCmd does.
        mBodyCommand.setValue(bodyOperation);
    }

    public void startArteryVeinAnalysis() {
        SonoAV.getInstance().startWork();
        // The listener is set after startWork; results go out with postValue, so callbacks may
        // come from any thread.
        SonoAV.getInstance().setFeedbackListener(new SonoAV.IFeedbackListener() {
            @Override
            public void onResult(SonoAVDrawData sonoAVDrawData) {
                mArteryVeinData.postValue(sonoAVDrawData);
            }
        });
    }

    private void clearSonoAVView() {
        // Observers receive null to mean "nothing to draw".
        mArteryVeinData.postValue(null);
    }

    private void checkAndStopAVAnalysis() {
        // Stops only when analysis is marked running, then clears the flag so a repeat call does
        // nothing.
        if (homeShowControl.showDoingArteryVein) {
            stopArteryVeinAnalysis();
            clearSonoAVView();
            homeShowControl.showDoingArteryVein = false;
        }
    }

    public void stopArteryVeinAnalysis() {
        SonoAV.getInstance().stopWork();
        // Removing the listener after stopWork drops any later results.
        SonoAV.getInstance().setFeedbackListener(null);
    }

    private void refreshThumbData(String patientUUID, boolean laborHasSmpId) {
        Log.d(TAG, "refreshThumbData: ");
        if (PresetManager.getInstance().getActivePreset() != null) {
            Log.d(TAG, "refreshThumbData: while active preset" + PresetManager.getInstance().getActivePreset().getPresetShowName());
        }
        // Computed on the calling thread before the worker starts. The labor path is used when
        // either laborHasSmpId is true or the active preset's show name is exactly
        // "OBIntrapartum".
        final boolean audLabBeforeTag = laborHasSmpId || (PresetManager.getInstance().getActivePreset() != null && PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum"));
        // Storage is read on a worker thread; results reach observers only through postValue.
        new Thread(()->{
            List<HomeThumbItem> newItems = new LinkedList<>();
            if(audLabBeforeTag){
                Log.d(TAG, "run: refreshThumbData while doctor_id: "+currentMultiBExtraInfo().getDoctorIdOfPatient()+
                        " patient_id: "+patientUUID+
                        " record_id: "+ currentMultiBExtraInfo().getLaborRecordID()+
                        " round_id: "+ currentMultiBExtraInfo().getLaborRoundID());
                List<PUPatientArchive> puPatientArchiveList = storageManager.getArchiveListInLaborPath(currentMultiBExtraInfo().getDoctorIdOfPatient(),
                        patientUUID,
                        currentMultiBExtraInfo().getLaborRecordID(),
                        currentMultiBExtraInfo().getLaborRoundID());
                for(PUPatientArchive puPatientArchive: puPatientArchiveList){
                    newItems.add(new HomeThumbItem(puPatientArchive));
                }
            }else {
                //current doctor.
                List<PUPatientArchives> archives = storageManager.archivesForDoctor(currentMultiBExtraInfo().getDoctorIdOfPatient());
                //Find patient iD
                for (PUPatientArchives archive : archives) {
                    // patientUUID must be non-null, since contentEquals(null) throws. Every
                    // archive group matching the UUID is added, so duplicate groups give duplicate
                    // thumbnails.
                    if (archive.patientUUID.contentEquals(patientUUID)) {
                        //add patient info to thumbitem.
                        for (PUPatientArchive paArchive : archive.patientArchives) {
                            newItems.add(new HomeThumbItem(paArchive));
                        }
                    }
                }
            }
            // Orders thumbnails by archive_id in descending order.
            if (newItems.size() > 1) {
                Collections.sort(newItems, (item1, item2) ->
                        item2.archive_id.compareTo(item1.archive_id)
                );
            }
            // The cast holds because newItems is always created as a LinkedList. The field is
            // replaced as a whole from the worker thread, never changed in place.
            mThumbItemLinkedList = (LinkedList<HomeThumbItem>) newItems;
            mHomeThumbItemData.postValue(newItems);
        }).start();
    }

    /**
     * Builds the display snapshot saved next to picturePath. For a screenshot, willSavePicture
     * adds the header band data.
     */
    private void serialization(final String picturePath , final Context context, final boolean willSavePicture){
        HomeViewModelSerialization homeViewModel = new HomeViewModelSerialization();
        homeViewModel.showCenterLine = homeUltraParaUnitLT.ultraShowControl.showCenterLine;

        if(homeUltraParaUnitLT.ultraShowControl.showBiopsyView){
            homeViewModel.showBiopsyView = true;
            homeViewModel.biopsyModel = BiopsyStorageManager.getInstance().getCurrentModel();
        }

        homeViewModel.showSupperNeedle = homeUltraParaUnitLT.ultraShowControl.showSuperNeedle;

        if(homeUltraParaUnitLT.ultraShowControl.showAutoEFGroup && ViewModel_AutoEF().getAutoEFState().showAutoEFView){
            homeViewModel.showAutoEFGroup = true;
        }

        if(homeShowControl.showMeasureResultsView) {
            homeViewModel.measureResultLocation = mMeasureResultLocation.getValue();
        }

        // Zoom position is stored only when zoomed; at scale 1.0 the snapshot keeps its defaults.
        if( homeUltraParaUnitLT.homeDeep.scale != 1.0f) {
            homeViewModel.scale = homeUltraParaUnitLT.homeDeep.scale;
            homeViewModel.left_percent = homeUltraParaUnitLT.homeDeep.left_percent;
            homeViewModel.top_percent = homeUltraParaUnitLT.homeDeep.top_percent;
        }

        String presetName = getPresetNameOrigin();
        // The privacy rectangle and OB parameters are saved only for OB presets that have an LMP
        // set.
        if((presetName.contentEquals("OB") || presetName.contentEquals("OBIntrapartum"))
                && parameterOB.lmp != BirthUtil.DateBirthNotSet()){
            homeViewModel.ob_left = privacyRectOB.ob_left;
            homeViewModel.ob_top = privacyRectOB.ob_top;
            homeViewModel.ob_rigth = privacyRectOB.ob_right;
            homeViewModel.ob_bottom = privacyRectOB.ob_bottom;
            homeViewModel.homeParameterOB = mParamterOB.getValue();
        }
        // While raw data is loading, the mode and UI flag come from the loaded file rather than
        // current settings, so re-saving keeps the loaded state.
        if(playback.is_raw_cinema_data_loading || playback.is_raw_image_data_loading){
            homeViewModel.mode = loadMode;
            homeViewModel.isChinaUI = loadIsChinaUI;
        }else{
            homeViewModel.mode = SPUtil.getInt("kSP_KEY_CURRENT_MODE", 0);
            homeViewModel.isChinaUI = FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
        }

        // These are references to the live units. The support2DSteer, isGrayCurveChromaMode and
        // frame_average writes below therefore also change this view model's own units.
        homeViewModel.homeUltraParaUnitLT = homeUltraParaUnitLT;
        homeViewModel.homeUltraParaUnitRT = homeUltraParaUnitRT;
        homeViewModel.homeMultiBShowControl = homeMultiBShowControl;
        homeViewModel.supportDynamicRangeChange = true;
        homeViewModel.supportShowFPS = true;
        homeViewModel.currentFPS = currentHomeParameterB().fps;

        //Get curent line density
        homeViewModel.lineDensity = deviceManager.getLineDensity(homeMultiBShowControl.currentShowUnit);

        homeViewModel.homeUltraParaUnitLT.support2DSteer = deviceManager.isSupport2DSteer(0);
        homeViewModel.homeUltraParaUnitRT.support2DSteer = deviceManager.isSupport2DSteer(1);
        homeViewModel.homeUltraParaUnitLT.isGrayCurveChromaMode = true;
        homeViewModel.homeUltraParaUnitRT.isGrayCurveChromaMode = true;
        ControlStub.ControlStubInterface().getCInterface();
        // ResetElementsID is called before the DICOM element is read; keep this order.
        CInterface.ResetElementsID();
        homeViewModel.DICOM_SOPInstanceID = deviceManager.getDicomFileElements(32);

        homeViewModel.showRTIMT = currentUltraShowControl().showRTIMT;
        homeViewModel.showSonoCpi = currentUltraShowControl().showSonoCpiView;
        homeViewModel.showSonoMSK = currentUltraShowControl().showSonoMSKView;

        {
            //surpper Trace
            homeViewModel.showSNeedle = currentUltrasonicMode().haveModeSNeedle();

        }

        if(willSavePicture && CommonSettings.isScreenshotAreaContainOtherAreas()){
            homeViewModel.screenshotAreas = CommonSettings.getScreenshotAreas();
            homeViewModel.savedPictureTextSize = text_size_save_picture;
            int height = (int)BaseActivity.getContext().getResources().getDimension(R.dimen.screenshot_information_height);
            boolean contain_probe = CommonSettings.isScreenshotAreaContainProbeInformation();
            boolean contain_patient = CommonSettings.isScreenshotAreaContainPatientInformation();
            // Hospital counts only when a hospital name is actually set.
            boolean contain_hospital = CommonSettings.isScreenshotAreaContainHospitalInformation() && !TextUtils.isEmpty(PatientManager.getHospital());
            // The header band is two rows when patient info is shown, or when both probe and
            // hospital are. It is one row for hospital or probe alone, and otherwise unchanged.
            // Example: a 40px row with patient info gives 80px.
            if(contain_patient || (contain_probe && contain_hospital)){
                homeViewModel.savedPicturesAddTop = height * 2;
            }else if(contain_hospital || contain_probe){
                homeViewModel.savedPicturesAddTop = height;
            }
            if(contain_hospital){
                homeViewModel.savedHospital =  PatientManager.getHospital();
            }

            if(contain_probe){
                homeViewModel.homeProbe = mProbe.getValue();
                homeViewModel.homeProbeInfo = homeProbeInfo;
                homeViewModel.savedPictureContainProbeInfo = true;
            }
        }else if(willSavePicture && CommonSettings.isScreenshotAreaContainOther()){
            homeViewModel.savedPicturesAddTop = (int)BaseActivity.getContext().getResources().getDimension(R.dimen.home_probe_info_height);
            if(CommonSettings.isScreenshotAreaContainPatientInformation()){
                homeViewModel.savedPictureTextSize = text_size_save_picture;
                homeViewModel.homeProbe = mProbe.getValue();
                homeViewModel.homeProbeInfo = homeProbeInfo;
                homeViewModel.savedPictureContainProbeInfo = CommonSettings.isScreenshotAreaContainProbeInformation();
            }
        }
        // Overrides the value set above: RTIMT is saved only for a frozen image.
        if(isFreezed) {
            homeViewModel.showRTIMT = currentUltraShowControl().showRTIMT;
        }else{
            homeViewModel.showRTIMT = false;
        }

        // Runs after the units are assigned, so the frame average from the config overwrites the
        // unit values.
        updateFrameAvaForSave(homeViewModel);

        StorageManager.saveHomeViewModelSerialization(picturePath ,homeViewModel);

    }

    private void updateFrameAvaForSave(HomeViewModelSerialization homeViewModel) {
        // Config 2 feeds the LT unit and config 3 the RT unit; a missing config leaves that unit's
        // frame_average as it was.
        NSDictionary lt = ControlStub.ControlStubInterface().getConfigServ().getConfigInv(2);
        if(null != lt){
            BFParameter item = new BFParameter((NSDictionary) lt.objectForKey("FrameAvg"));
            homeViewModel.homeUltraParaUnitLT.homeParameterB.frame_average = item.getIntValue();
        }
        NSDictionary rt = ControlStub.ControlStubInterface().getConfigServ().getConfigInv(3);
        if(null != rt){
            BFParameter item = new BFParameter((NSDictionary) rt.objectForKey("FrameAvg"));
            homeViewModel.homeUltraParaUnitRT.homeParameterB.frame_average = item.getIntValue();
        }
    }

    private void loadBlinesData(String path) {
        // An empty or null path clears the B-lines overlay.
        if(TextUtils.isEmpty(path)){
            mBlinesOperation.postValue(null);
            return;
        }
        BlinesSerialization loadBlinesSrz = BlinesSerialization.loadFromPath(path, m_Orientation == Configuration.ORIENTATION_LANDSCAPE , currentHomeDeep());
        if(loadBlinesSrz != null){
            // The view is switched on, with the unit post and collision check, only on the
            // transition from hidden to shown.
            if(!currentUltraShowControl().showBLineseView){
                currentUltraShowControl().showBLineseView = true;
                postUltraParaUnits();
                checkNeedCollisionDetection();
            }

            BlinesOperation operation = new BlinesOperation();
            // Operation 2 carries the loaded serialization in obj.
            operation.op = 2;
            operation.obj = loadBlinesSrz;
            mBlinesOperation.postValue(operation);
            // Clears live B-lines data so it does not mix with the loaded result.
            mBLinesXMXData.postValue(null);
        }else{
            // A failed load hides the B-lines view, if shown, and clears the operation.
            if(currentUltraShowControl().showBLineseView){
                currentUltraShowControl().showBLineseView = false;
                postUltraParaUnits();
            }
            mBlinesOperation.postValue(null);
        }
    }

    private void storeStatus() {
        // While statusStorage is non-null, later calls keep the first snapshot unchanged.
        if(statusStorage == null) {
            statusStorage = new StatusStorage();
            statusStorage.measureResultLocation = mMeasureResultLocation.getValue();
            // Unit 0 selects LT; any other value selects RT.
            statusStorage.mActiveHomeUltraParaUnit.set(
                    homeMultiBShowControl.currentShowUnit == 0 ?
                            homeUltraParaUnitLT : homeUltraParaUnitRT
            );
            statusStorage.showTeaching = homeShowControl.showTeaching;
        }
    }

    private PUSuperNeedleAngle getCurrentPUSuperNeedleAngle() {
        // Copies every supported needle angle index and the current index into a new object on
        // each call.
        int[] angleList = deviceManager.getSetNeedleAngleIndexList();
        PUSuperNeedleAngle puSuperNeedleAngle = new PUSuperNeedleAngle();
        for(int angleTag : angleList){
            puSuperNeedleAngle.supported_supper_needle_angles.add(angleTag);
        }
        puSuperNeedleAngle.current_supper_needle_angle_index = deviceManager.getSetNeedleAngleIndex();
        return puSuperNeedleAngle;
    }

}
