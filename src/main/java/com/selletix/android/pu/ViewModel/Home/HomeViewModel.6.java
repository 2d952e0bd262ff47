package com.selletix.android.pu.ViewModel.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeBufferInfo;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Measure.AutoBladderState;
import com.selletix.android.pu.Model.Measure.AutoEFState;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAV;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.OnSaveFileCompleteListener;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Dicom.InstanceNumberService;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomeViewModel extends ViewModel
        implements IHVMListener, DeviceAlarmCallBack {
    private static final String TAG;
    /**
     * Static, so the value is shared across view-model instances and outlives a recreated
     * activity.
     */
    private static boolean mSelectedLoadedFile = false;
    /**
     * Static flag, also set in onOrientationCommand, asking for existing measure results to be
     * reloaded.
     */
    public static boolean isLoadMeasure = false;
    private boolean inProbeSetting = false;
    private DeviceManager deviceManager;
    private DoctorManager doctorManager;
    private boolean isFreezed;
    private StorageManager storageManager;
    private VMAutoEF vmAutoEF;
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();
    private MutableLiveData<Boolean> mFullscreen = new MutableLiveData<>();
    private MutableLiveData<HomePlayback> mPlayback = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveImage = new MutableLiveData<>();
    private MutableLiveData<AutoEFState> mAutoEFState = new MutableLiveData<>();
    private MutableLiveData<AutoBladderState> mAutoBladderState = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNeedSaveCinemaNow = new MutableLiveData<>();
    private MutableLiveData<List<HomeThumbItem>> mHomeThumbItemData = new MutableLiveData<>();
    private LinkedList<HomeThumbItem> mThumbItemLinkedList = new LinkedList<>();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private MutableLiveData<ImageDataCallbackInfo> mBLinesXMXData = new MutableLiveData<>();
    private MutableLiveData<BlinesOperation> mBlinesOperation = new MutableLiveData<>();
    private HShowControl homeShowControl = new HShowControl();
    private MutableLiveData<SonoCpiDrawData> mSonoCpiDrawData = new MutableLiveData<>();
    private MutableLiveData<SonoMSKDrawData> mSonoMSKDrawData = new MutableLiveData<>();
    private MutableLiveData<SonoMSKState> mSonoMSKState = new MutableLiveData<>();
    private HomePlayback playback = new HomePlayback();
    private HomeBufferInfo homeBufferInfo = new HomeBufferInfo();
    private boolean isActivityActive = true;
    private boolean mInFreeLoadMode = false;

    public void saveCinemaCommand(final Bitmap srcBmp,
                                  final Bitmap screenShot,
                                  Context context) {
        checkMultiBPatientInfoIsEmpty();

        boolean isObstetricsCase = false;
        // A missing preset or name is logged and treated as a non-obstetric case instead of
        // aborting the save.
        try {
            isObstetricsCase = PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum");
        } catch (Exception ex) {
            LogUtils.f(TAG, ex);
        }

        storageManager.innerSaveRawCinema(
                currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(),
                srcBmp,
                screenShot,
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID(),
                isObstetricsCase,
                new OnSaveFileCompleteListener() {
                    @Override
                    public void onComplete(String archiveFilePathName) {
                        // The archive path must contain a dot. The part before the last dot
                        // becomes the folder for the cinema frames and the sidecar files written
                        // below. For example, "a/b/img.avi" gives "a/b/img". With no dot,
                        // substring(0, -1) throws.
                        int endIndex = archiveFilePathName.lastIndexOf(".");
                        // This defaults to success, so an archive saved while not frozen, or when
                        // the buffer check throws, is kept as a plain archive.
                        int partialSaved = 1;
                        try {
                            if (ControlStub.ControlStubInterface()
                                    .getBeamFormerParameters()
                                    .getParameter("Freeze")
                                    .getBoobleValue()) {
                                partialSaved = ControlStub.ControlStubInterface()
                                        .getDataTransInterface()
                                        .getSonoBuffers()
                                        .checkAndSaveCinema(archiveFilePathName.substring(0, endIndex) + "/");
                            }
                        } catch (Exception ex) {
                            LogUtils.f(TAG, "saveCinemaCommand checkAndSaveCinema Ex:" + ex.toString(), true);
                        }

                        // Only a result of 1 keeps the archive. Any other value deletes it, and
                        // only -1 also shows the spare-space toast.
                        if (partialSaved == 1) {
                            new InstanceNumberService().innerSaveInstanceNumber(archiveFilePathName);

                            PUPatientArchive acrhive = new PUPatientArchive();
                            acrhive.archiveFilePathName = archiveFilePathName;
                            HomeThumbItem item = new HomeThumbItem(acrhive);
                            // The newest item goes first. The same LinkedList instance is posted
                            // each time, so observers receive the live list.
                            mThumbItemLinkedList.addFirst(item);
                            mHomeThumbItemData.postValue(mThumbItemLinkedList);

                            //save measure results
                            if (homeUltraParaUnitLT.ultraShowControl.showMeasureView ||
                                    homeUltraParaUnitRT.ultraShowControl.showMeasureView) {
                                // Current measures are saved for the report before the measurement
                                // state is written next to the archive.
                                saveCurrentMeasuresForPatientReport();
                                ViewModel_Measurement().serializeToPath(archiveFilePathName.substring(0, endIndex));
                            }

                            if (vmAutoEF != null && vmAutoEF.getAutoEFState().showAutoEFView) {
                                vmAutoEF.serializeToPath(archiveFilePathName.substring(0, endIndex), false);
                            }

                            // Each analysis overlay is serialized only while its view is shown, so
                            // a saved archive holds only the overlays visible at save time.
                            if( currentUltraShowControl().showRTIMT ){
                                RTImt.getInstance().serializeToPath(archiveFilePathName.substring(0, endIndex), false);
                                RTImt.getInstance().saveResultForReport(
                                                current_Patient_ID(),
                                                doctor_ID_For_Current_Patient_ID(),
                                                currentParaUnit().showIMTDirection
                                        );
                            }

                            if( currentUltraShowControl().showSonoCpiView ) {
                                SonoCpi.getInstance().serializeToPath(archiveFilePathName.substring(0, endIndex),
                                        false,null);
                                SonoCpi.getInstance().saveResultForReport(
                                                current_Patient_ID(),
                                                doctor_ID_For_Current_Patient_ID(),
                                                mSonoCpiDrawData.getValue(),
                                                currentParaUnit().showSonoMeasureDirection
                                        );
                            }

                            if (currentUltraShowControl().showSonoMSKView) {
                                SonoMSK.getInstance().serializeToPath(archiveFilePathName.substring(0, endIndex), false,null);
                            }

                            if( currentUltraShowControl().showArteryVein )
                                SonoAV.getInstance().serializeToPath(archiveFilePathName.substring(0,endIndex),false);

                            if (currentUltraShowControl().showAutoBladderGroup) {
                                ViewModel_AutoBladder().serializeToPath(archiveFilePathName.substring(0, endIndex));
                            }

                            // Marks and the view-model state are written last, after all overlay
                            // files exist in the folder.
                            ViewModel_Mark().saveToFile(archiveFilePathName.substring(0,endIndex));
                            serialization(archiveFilePathName.substring(0,endIndex),context,false);
                        } else {
                            List<String> delPathArr = new ArrayList<>();
                            delPathArr.add(archiveFilePathName);
                            storageManager.deleteArchives(delPathArr, null);
                            if( partialSaved == -1)
                                Toast.makeText(BaseActivity.getContext(),R.string.save_raw_fail_with_spare_limit,Toast.LENGTH_SHORT).show();
                        }

                        // This reset runs on both success and failure. postValue is used because
                        // the listener may be called off the main thread.
                        homeShowControl.showSavingCinema = false;
                        mHShowControl.postValue(homeShowControl);

                        mNeedSaveCinemaNow.postValue(false);

                        mEnableSaveCinema.postValue(true);
                        mEnableSaveImage.postValue(checkSaveImageEnable());
                    }

                    @Override
                    public void onError() {
                        homeShowControl.showSavingCinema = false;
                        mHShowControl.postValue(homeShowControl);

                        mNeedSaveCinemaNow.postValue(false);

                        mEnableSaveCinema.postValue(true);
                        mEnableSaveImage.postValue(checkSaveImageEnable());
                    }
                }
        );

    }

    public void onSingleTapCommand() {
        hideAllItemButtons();
        if (homeUltraParaUnitLT.ultraShowControl.showMeasureView ||
                homeUltraParaUnitRT.ultraShowControl.showMeasureView) {
            ViewModel_Measurement().onConfirmCurrentMeasureAction();
            postMeasures();
        }
    }

    private int m_Orientation = 1;
    public void onOrientationCommand(int skinOrientation) {
        // This runs only when the orientation actually changes, so repeated notifications with the
        // same value are ignored.
        if( this.m_Orientation != skinOrientation ) {
            this.m_Orientation = skinOrientation;
            // This static flag asks for existing measure results to be reloaded after the layout
            // change.
            if(ViewModel_Measurement().getMeasureResultItems().size()>0)
                isLoadMeasure = true;
            // The B-lines view and its data are cleared because they are not carried across a
            // re-layout.
            if( currentUltraShowControl().showBLineseView ) {
                currentUltraShowControl().showBLineseView = false;
                postUltraParaUnits();
                mBLinesXMXData.postValue(null);
            }

            if( homeShowControl.showBLinesWorking ) {
                homeShowControl.showBLinesWorking = false;
                mHShowControl.postValue(homeShowControl);
            }

            // Marks are redrawn by replaying the load operations for arrows, body marks and
            // comments.
            if( !ViewModel_Mark().isEmpty() ) {
                arrowCmd(ArrowOperation.loadOperation());
                bodyCmd(BodyOperation.loadOperation());
                commentCmd(CommentOperation.loadOperation());
            }
        }
    }

    public void onActivityPauseCommand() {
        isActivityActive = false;
        // The playback snapshot is taken only when frozen. onActivityResumeCommand reposts it only
        // when no file load is pending.
        if (isFreezed) {
            if (playback != null) {
                LoadUtils.currentPlayBack = playback.clone();
                LoadUtils.PlaybackFrameIndex = playback.currentMarkFrame;
                LoadUtils.setCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit,playback.currentMarkFrame);
            }
        }
        // This pairs with the deserialize call in onActivityResumeCommand, keyed by the same
        // patient, doctor and labor IDs.
        HumanVetManager.getInstance().serializeMeasureResultsForReport(
                currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(),
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID());
        // Alarms are suspended here and resumed in onActivityResumeCommand.
        DeviceAlarmManager.getInstance().suspend();
        if (vmAutoEF != null) {
            ViewModel_AutoEF().onActivityPauseCommand();
        }
        deleteInitialStateNotChangedDistance();
        show2DMapChroma(false, false);
    }

    public void onActivityStopCommand() {
        if (homeShowControl.showBLinesWorking) {
            stopBLinesAnalysis();
        }
    }

    /**
     * The draw data is parked in SonoMSK on destroy so recoverTempSaveSonoMeasure can repost it
     * later.
     */
    private void tempSaveSonoMeasure() {
        if (currentUltraShowControl().showSonoMSKView) {
            SonoMSK.getInstance().setTempSaveDrawData(mSonoMSKDrawData.getValue());
        }
    }

    private void recoverTempSaveSonoMeasure() {
        // Both state and draw data are reposted, and only while the MSK view is shown.
        if (currentUltraShowControl().showSonoMSKView) {
            mSonoMSKState.postValue(
                    SonoMSK.getInstance().getSonoMSKState());
            mSonoMSKDrawData.postValue(
                    SonoMSK.getInstance().getTempSaveDrawData());
        }
    }

    /**
     * The layout state is copied into new holders and a reload is flagged, so the next activity
     * instance can restore it. Measures and marks go to the temporary load path.
     */
    public void onActivityDestroyCommand() {
        LoadUtils.homeMultiBShowControl = new HomeMultiBShowControl();
        LoadUtils.homeMultiBShowControl.set(homeMultiBShowControl);
        LoadUtils.homeUltraParaUnitLT = new HomeUltraParaUnit();
        LoadUtils.homeUltraParaUnitLT.set(homeUltraParaUnitLT);
        LoadUtils.homeUltraParaUnitRT = new HomeUltraParaUnit();
        LoadUtils.homeUltraParaUnitRT.set(homeUltraParaUnitRT);
        LoadUtils.home_activity_destroy_need_load = true;
        LoadUtils.mInFreeLoadMode = mInFreeLoadMode;
        ViewModel_Measurement().serializeToPath(storageManager.getFilePathTempSaveLoad());
        ViewModel_Mark().saveToFile(storageManager.getFilePathTempSaveLoad());
        tempSaveSonoMeasure();
    }

    public void onActivityResumeCommand() {
        LogUtils.d(TAG, "onActivityResumeCommand: isLoaded "+LoadUtils.loaded
                                            +" SelectedLoadedFile "+mSelectedLoadedFile
                                            +" isFreezed "+isFreezed);
        isActivityActive = true;
        // The saved playback is restored only when frozen and not coming back from a file load.
        if (isFreezed && !LoadUtils.loaded && null != LoadUtils.currentPlayBack)
            mPlayback.postValue(LoadUtils.currentPlayBack);
        // The load is applied only when a doctor is logged in. Otherwise LoadUtils.loaded stays
        // true and the load is attempted on a later resume.
        if (LoadUtils.loaded && !mSelectedLoadedFile) {
            if (doctorManager.hasLoggedIn()) {
                if( mInFreeLoadMode ) {
                    // The layout count is 2 when the right unit is shown, otherwise 1.
                    ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().changeLayout(
                            homeMultiBShowControl.showUnitRT ? 2 : 1);
                    ControlStub.ControlStubInterface().getImageParameters().setM_CurrentRegionIndex(homeMultiBShowControl.currentShowUnit);
                    deviceManager.getColorMapAssembly().setActiveLayoutIndex(homeMultiBShowControl.currentShowUnit);
                    onLoadResume2BLayout();
                    postUltraParaUnits();
                } else {
                    String selectedPath = LoadUtils.getCurrentLoadPath(0);
                    int selectedType = LoadUtils.getCurrentLoadType(0);
                    // Type 0 loads a raw image and type 1 a raw cinema. Any other type is skipped
                    // but still clears the loaded flag.
                    if( selectedType == 0 )
                        onLoadRawImageCommand(selectedPath, false);
                    else if( selectedType == 1 )
                        loadRawCinema(selectedPath, false);
                }
                LoadUtils.loaded = false;
            }
        } else if (isFreezed) {
            // Returning from probe settings skips this rebuild once and only clears the flag.
            if((!inProbeSetting )) {
                LogUtils.d(TAG, "onActivityResumeCommand: updataImageParametersWithConfig");
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().updataImageParametersWithConfig();
                DeviceManager.getInstance().getColorMapAssembly().updateColorMapWithConfig(homeMultiBShowControl.currentShowUnit);
                DeviceManager.getInstance().getM_WaveProgram().startPlay();
                // The playback totals are refreshed from the current buffer before seeking back to
                // the frame saved for this unit.
                homeBufferInfo = deviceManager.currentBufferInfo().getValue();
                playback.totalMilliseconds = homeBufferInfo.bufferMilliseconds;
                playback.totalFrames = homeBufferInfo.bufferFrames;
                playFrameIndex(LoadUtils.getCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit));
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);
                // The ultrasound parameter unit is rebuilt from live state only when no file is
                // loaded into the current unit.
                if (TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(homeMultiBShowControl.currentShowUnit)))
                    updateHomeUltraParaUnit();
                if( !homeShowControl.showBLinesWorking )
                    mBlinesOperation.postValue(new BlinesOperation(1));
            } else {
                inProbeSetting = false;
            }
        } else {
            inProbeSetting = false;
        }

        MultiBExtraInfo extraInfo = currentMultiBExtraInfo();
        HumanVetManager.getInstance().deserializeMeasureResultsForReport(
                extraInfo.getPatientId(),
                extraInfo.getDoctorIdOfPatient(),
                extraInfo.getLaborRecordID(),
                extraInfo.getLaborRoundID());
        DeviceAlarmManager.getInstance().resume();

        // Mode-change handling is re-run only in live imaging with a single layout.
        if( !isFreezed && !homeMultiBShowControl.showUnitRT )
        onUltrasonicModeChanged();
        if (vmAutoEF != null) {
            ViewModel_AutoEF().onActivityResumeCommand();
        }

        if( currentUltraShowControl().showSonoCpiView ) {
            // Reposting the same value makes observers redraw the CPI overlay after resume.
            mSonoCpiDrawData.postValue( mSonoCpiDrawData.getValue() );
        }
        checkNeedCollisionDetection();

        // The button visibility is recomputed on every resume before the control state is posted.
        homeShowControl.showBLinesButton = checkShowBlinesButton();
        homeShowControl.showButton2B = checkShowButton2B();

        mHShowControl.postValue(homeShowControl);
    }

    public void onDrawerOpened(boolean flag){
        isDrawerOpened = flag;
    }

    public void fullscreenCommand() {
        // A null value counts as not fullscreen, so the first call switches fullscreen on.
        boolean next = mFullscreen.getValue() != null && mFullscreen.getValue();
        mFullscreen.postValue(!next);
        hideAllItemButtons();
    }

    private boolean isDrawerOpened;

    public void centerLineCommand() {
        boolean next = currentUltraShowControl().showCenterLine;
        currentUltraShowControl().showCenterLine = !next;
        postUltraParaUnits();
    }

    /** waveform flipping */
    public void pwFlipCommand() {
        // Auto Doppler is stopped before flipping so the baseline set below is not overridden.
        stopAutoDoppler();
        boolean result = !deviceManager.getIsPWUpDownFlipMode();
        deviceManager.setIsPWUpDownFlipMode(result);
        // The baseline index is mirrored for the new flip state. For example, index 2 becomes 4
        // and 0 becomes 6.
        deviceManager.setBaseLine(6 - currentHomeSampleGatePW().baseline_index);
    }

    /** color flipping */
    public void colorInvertCommand() {
        // The state is read for the current unit, but the setter takes no unit argument.
        boolean v = deviceManager.getIsColorInvertState(homeMultiBShowControl.currentShowUnit);
        deviceManager.setIsColorInvertState(!v);
    }

    /** left-right flipping */
    public void bLeftRightFlipCommond() {
        boolean v = deviceManager.getIsBLeftRighFlipMode();
        deviceManager.setIsBLeftRightFlipMode(!v);
    }

    /** up-down flipping on B */
    public void bUpDownInvertCommand() {
        boolean v = deviceManager.getIsBUpDownInvertMode();
        deviceManager.setIsBUpDonwInvertMode(!v);
    }

    @Override
    public String doctor_ID_For_Current_Patient_ID() {
        return currentMultiBExtraInfo().getDoctorIdOfPatient();
    }

    @Override
    public String current_Patient_ID() {
        return currentMultiBExtraInfo().getPatientId();
    }

    @Override
    public void refresh_AutoEF() {
        mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());
    }

    @Override
    public void refresh_AutoBladder(){
        mAutoBladderState.postValue(ViewModel_AutoBladder().getAutoBladderState());
    }

    @Override
    public int current_showUnit() {
        // In a single layout this always reports unit 0, whatever currentShowUnit holds.
        if( homeMultiBShowControl.showUnitRT )
            return homeMultiBShowControl.currentShowUnit;
        else
            return 0;
    }

}
