package com.selletix.android.pu.ViewModel.Home;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.AutoEF.AutoEFValues;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeModeButtonStatus;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeParameterOB;
import com.selletix.android.pu.Model.Home.HomeParameterSNeedle;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.HomeProbeInfo;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.Model.Home.HomeTransducerTests;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.blines.BLinesResultDataManager;
import com.selletix.android.pu.Model.Measure.AutoBladderState;
import com.selletix.android.pu.Model.Measure.AutoEFState;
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
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Dicom.InstanceNumberService;
import com.selletix.android.pu.ViewModel.Home.realtime.RTSaveCineProgressData;
import com.selletix.android.pu.ViewModel.Home.realtime.RTSaveCinemaRunnable;
import com.selletix.android.pu.ViewModel.Home.realtime.RecordVideoPath;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Home-screen state holder. Each piece of state sits in a private MutableLiveData and is handed
 * out through a LiveData getter, so views can observe it but not write it. The few getters typed
 * as MutableLiveData are the exception.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {
    private static final String TAG = HomeViewModel.class.getSimpleName();

    private StorageManager storageManager;

    // views
    private MutableLiveData<HomeMultiBShowControl> mHomeMultiBShowControl = new MutableLiveData<>();

    public LiveData<HomeMultiBShowControl> getHomeMultiBShowControl() {
        return mHomeMultiBShowControl;
    }

    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();

    public LiveData<HomeUltraParaUnit> getHomeUltraParaUnitLT() {
        return mHomeUltraParaUnitLT;
    }

    public LiveData<HomeUltraParaUnit> getHomeUltraParaUnitRT() {
        return mHomeUltraParaUnitRT;
    }

    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();

    public LiveData<HShowControl> getHomeShowControl() {
        return mHShowControl;
    }

    private MutableLiveData<HomeTransducerTests> mHomeTransducerTests = new MutableLiveData<>();

    public LiveData<HomeTransducerTests> getHomeTransducerTests() {
        return mHomeTransducerTests;
    }

    private MutableLiveData<HomeModeButtonStatus> mHomeModeButtonStatus = new MutableLiveData<HomeModeButtonStatus>();

    public LiveData<HomeModeButtonStatus> getHomeModeButtonStatus() {
        return mHomeModeButtonStatus;
    }

    private MutableLiveData<Boolean> mShowAccount = new MutableLiveData<>();

    public LiveData<Boolean> getShowAccount() {
        return mShowAccount;
    }

    private MutableLiveData<Boolean> mNeedLogin = new MutableLiveData<>();

    public LiveData<Boolean> getNeedLogin() {
        return mNeedLogin;
    }

    private MutableLiveData<String> mDoctorName = new MutableLiveData<>();

    public LiveData<String> getDoctorName() {
        return mDoctorName;
    }

    private MutableLiveData<String> mDoctorProfile = new MutableLiveData<>();

    public LiveData<String> getDoctorProfile() {
        return mDoctorProfile;
    }

    private MutableLiveData<String> mPatientID = new MutableLiveData<>();

    public LiveData<String> getPatientID() {
        return mPatientID;
    }

    private MutableLiveData<Integer> mLaborRoundNumber = new MutableLiveData<>();

    /**
     * Returned as MutableLiveData, unlike the other getters, so callers can set the labor round
     * number directly.
     */
    public MutableLiveData<Integer> getLaborRoundNumber() {
        return mLaborRoundNumber;
    }

    /**
     * The doctor id is looked up lazily. It is fetched from storage only when the cached value is
     * null or empty, and then cached on the current extra info. If storage returns empty, the
     * lookup repeats on every call.
     */
    public String getDoctorIdOfCurrentPatientID() {
        // currentMultiBExtraInfo() is called again for each access rather than held in a local, so
        // every step reads whatever it returns at that moment.
        if (TextUtils.isEmpty(currentMultiBExtraInfo().getDoctorIdOfPatient()))
            currentMultiBExtraInfo().setDoctorIdOfPatient(storageManager.getDoctorIDfor(currentMultiBExtraInfo().getPatientId()));
        return currentMultiBExtraInfo().getDoctorIdOfPatient();
    }

    public String getCurLaborRecordOfCurPatientID() {
        return currentMultiBExtraInfo().getLaborRecordID();
    }

    public String getCurLaborRoundOfCurPatientID() {
        return currentMultiBExtraInfo().getLaborRoundID();
    }

    private MutableLiveData<Boolean> mIsFreezed = new MutableLiveData<>();

    public LiveData<Boolean> getIsFreezed() {
        return mIsFreezed;
    }

    private MutableLiveData<Boolean> mNeedShowAlarm = new MutableLiveData<>();

    public LiveData<Boolean> getNeedShowAlarm() {
        return mNeedShowAlarm;
    }

    private MutableLiveData<HomeParameterOB> mParamterOB = new MutableLiveData<>();

    public LiveData<HomeParameterOB> getParameterOB() {
        return mParamterOB;
    }

    private MutableLiveData<HomeParameterSNeedle> mParameterSNeedle = new MutableLiveData<>();

    public LiveData<HomeParameterSNeedle> getParameterSNeedle() {
        return mParameterSNeedle;
    }

    private MutableLiveData<Boolean> mFullscreen = new MutableLiveData<>();

    public LiveData<Boolean> getFullscreen() {
        return mFullscreen;
    }

    private MutableLiveData<HomePlayback> mPlayback = new MutableLiveData<>();

    public LiveData<HomePlayback> getPlayback() {
        return mPlayback;
    }

    private MutableLiveData<HomeProbe> mProbe = new MutableLiveData<>();

    public LiveData<HomeProbe> getProbe() {
        return mProbe;
    }


    private MutableLiveData<HomeProbeInfo> mHomeProbeInfo = new MutableLiveData<>();

    public LiveData<HomeProbeInfo> getHomeProbeInfo() {
        return mHomeProbeInfo;
    }

    /**
     * Plain copy of the freeze state that can be read synchronously without observing mIsFreezed.
     * Nothing here keeps the two in step.
     */
    private boolean isFreezed;

    public boolean isFreezed() {
        return isFreezed;
    }

    private MutableLiveData<String> mPresetName = new MutableLiveData<>();

    public LiveData<String> getPresetName() {
        return mPresetName;
    }


    /**
     * These flags gate the save-cine, save-image and save-preset actions. They start unset, so
     * observers get nothing until a value is posted.
     */
    private MutableLiveData<Boolean> mEnableSaveCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveImage = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSavePreset = new MutableLiveData<>();

    public LiveData<Boolean> getEnableSaveCimema() {
        return mEnableSaveCinema;
    }

    public LiveData<Boolean> getEnableSaveImage() {
        return mEnableSaveImage;
    }

    public LiveData<Boolean> getEnalbeSavePreset() {
        return mEnableSavePreset;
    }

    //auto
    private MutableLiveData<AutoBladderState> mAutoBladderState = new MutableLiveData<>();

    public LiveData<AutoBladderState> getAutoBladderState() {
        return mAutoBladderState;
    }

    private MutableLiveData<AutoEFState> mAutoEFState = new MutableLiveData<>();

    public LiveData<AutoEFState> getAutoEFState() {
        return mAutoEFState;
    }

    private MutableLiveData<AutoEFValues> mCurrentFrameAutoEFValues = new MutableLiveData<>();

    public LiveData<AutoEFValues> getCurrentFrameAutoEFValues() {
        return mCurrentFrameAutoEFValues;
    }

    // package measures
    private MutableLiveData<List<PUMeasuresPackage>> mPackageMeasures = new MutableLiveData<>();

    public LiveData<List<PUMeasuresPackage>> getPackageMeasures() {
        return mPackageMeasures;
    }

    private MutableLiveData<PUMeasuresPackage> mOtherMeasuresPackage = new MutableLiveData<>();

    public LiveData<PUMeasuresPackage> getOtherMeasurePackage() {
        return mOtherMeasuresPackage;
    }

    // measure lines
    private MutableLiveData<List<MeasureLine>> mMeasureLines = new MutableLiveData<>();

    public LiveData<List<MeasureLine>> getMeasureLines() {
        return mMeasureLines;
    }

    // measure ellipse
    private MutableLiveData<List<MeasureEllipse>> mMeasureEllipses = new MutableLiveData<>();

    public LiveData<List<MeasureEllipse>> getMeasureEllipses() {
        return mMeasureEllipses;
    }

    private MutableLiveData<List<MeasureEllipse>> mMeasureVolumes = new MutableLiveData<>();

    public LiveData<List<MeasureEllipse>> getMeasureVolumes() {
        return mMeasureVolumes;
    }

    // measure color velocity
    private MutableLiveData<List<MeasureColorVelocity>> mMeasureColorVelocities = new MutableLiveData<>();

    public LiveData<List<MeasureColorVelocity>> getMeasureColorVelocities() {
        return mMeasureColorVelocities;
    }

    // measure points
    private MutableLiveData<List<MeasurePoint>> mMeasurePoints = new MutableLiveData<>();

    public LiveData<List<MeasurePoint>> getMeasurePoints() {
        return mMeasurePoints;
    }

    //measure h*like
    private MutableLiveData<List<MeasureHLike>> mMeasureHLikes = new MutableLiveData<>();

    public LiveData<List<MeasureHLike>> getMeasureHLikes() {
        return mMeasureHLikes;
    }

    //measure HIP
    private MutableLiveData<List<MeasureHIP>> mMeasureHIPs = new MutableLiveData<>();

    public LiveData<List<MeasureHIP>> getMeasureHIPs() {
        return mMeasureHIPs;
    }

    //measure angle
    private MutableLiveData<List<MeasureAngle>> mMeasureAngles = new MutableLiveData<>();

    public LiveData<List<MeasureAngle>> getMeasureAngles() {
        return mMeasureAngles;
    }

    //measure VLine
    private MutableLiveData<List<MeasureVLine>> mMeasureVLines = new MutableLiveData<>();

    public LiveData<List<MeasureVLine>> getMeasureVLines() {
        return mMeasureVLines;
    }

    //measure VLine2
    private MutableLiveData<List<MeasureVLine2>> mMeasureMIVCs = new MutableLiveData<>();

    public LiveData<List<MeasureVLine2>> getMeasureMIVCs() {
        return mMeasureMIVCs;
    }

    //measure MVLine
    private MutableLiveData<List<MeasureMVLine>> mMeasureMVLines = new MutableLiveData<>();

    public LiveData<List<MeasureMVLine>> getMeasureMVLines() {
        return mMeasureMVLines;
    }

    private MutableLiveData<RecordVideoPath> mNeedRecordVideoNow = new MutableLiveData<>();


    //untrasound artery vein
    private MutableLiveData<SonoAVDrawData> mArteryVeinData = new MutableLiveData<>();

    public LiveData<SonoAVDrawData> getArteryVeinDatas() {
        return mArteryVeinData;
    }

    //thumb
    private MutableLiveData<List<HomeThumbItem>> mHomeThumbItemData = new MutableLiveData<>();

    public LiveData<List<HomeThumbItem>> getHomeThumbItemData() {
        return mHomeThumbItemData;
    }

    /**
     * Backing list for mHomeThumbItemData. Thumbnails are added here and the whole list is
     * re-posted.
     */
    private LinkedList<HomeThumbItem> mThumbItemLinkedList = new LinkedList<>();

    //save rt cinema progress
    private MutableLiveData<RTSaveCineProgressData> mSaveRTCinemaProgress = new MutableLiveData<>();

    public LiveData<RTSaveCineProgressData> getSaveRTCinemaProgress() {
        return mSaveRTCinemaProgress;
    }

    //rt button enable
    private MutableLiveData<Boolean> mEnableSaveRTCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveRTImage = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnable2BButton = new MutableLiveData<>();

    public LiveData<Boolean> getEnableSaveRTCimema() {
        return mEnableSaveRTCinema;
    }

    public LiveData<Boolean> getEnableSaveRTImage() {
        return mEnableSaveRTImage;
    }

    public LiveData<Boolean> getEnable2BButton() {
        return mEnable2BButton;
    }

    /**
     * Receives the result of a real-time cine save. On success it registers the archive, adds a
     * thumbnail, writes the sidecar data and stops video recording. On error it deletes the
     * partial archive and stops recording with no target.
     */
    private RTSaveCinemaRunnable.RTSaveCinemaInterface mRTSaveCinemaInterface = new RTSaveCinemaRunnable.RTSaveCinemaInterface() {
        @Override
        public void onProgress(float totalProcessCount) {
            // Progress is only logged here. mSaveRTCinemaProgress is not posted from this
            // callback.
            Log.d("Dev ", "onProgress: " + totalProcessCount);
        }

        @Override
        public void onComplete(int totalCount, String archiveFilePath) {
            // Everything saved next to the archive goes under the path with its last extension cut
            // off. For example, "dir/a.b.ext" gives "dir/a.b", and the video target becomes
            // "dir/a.b/TwinCameraVideo". The path must contain a '.'; otherwise endIndex is -1 and
            // every substring(0, endIndex) below throws.
            int endIndex = archiveFilePath.lastIndexOf(".");

            InstanceNumberService instanceNumberService = new InstanceNumberService();
            // The instance number is written before the thumbnail or any sidecar data, so the
            // archive file is registered first.
            instanceNumberService.innerSaveInstanceNumber(archiveFilePath);

            PUPatientArchive archive = new PUPatientArchive();
            archive.archiveFilePathName = archiveFilePath;
            HomeThumbItem item = new HomeThumbItem(archive);
            // New archives go to the head of the list, so the thumbnail strip shows the newest
            // first.
            mThumbItemLinkedList.addFirst(item);
            // The live list itself is posted, not a copy. Observers hold the same object that
            // later addFirst calls change. postValue can be called from any thread, and if it is
            // called twice before the main thread runs, only the last value is delivered.
            mHomeThumbItemData.postValue(mThumbItemLinkedList);

            //数据序列化
            if (currentUltraShowControl().showSonoCpiView)
                SonoCpi.getInstance().serializeToPath(
                        archiveFilePath.substring(0, endIndex), false, null);

            if (currentUltraShowControl().showSonoMSKView)
                SonoMSK.getInstance().serializeToPath(
                        archiveFilePath.substring(0, endIndex), false, null);

            // Marks, overlays and the general serialization all share the same extension-less base
            // path as the archive.
            ViewModel_Mark().saveToFile(archiveFilePath.substring(0, endIndex));//mark save

            serialization(archiveFilePath.substring(0, endIndex), null, false);


            // Recording stops with a target folder inside the archive's base path. onError stops
            // it with a null target instead.
            RecordVideoPath recordVideoPath = new RecordVideoPath();
            recordVideoPath.setStart(false);
            recordVideoPath.setTargetPath(archiveFilePath.substring(0, endIndex) + "/TwinCameraVideo");
            mNeedRecordVideoNow.postValue(recordVideoPath);

            // The save buttons are reset only after all writes for this archive have been issued,
            // so a new save cannot start halfway through them.
            resetRTSaveButtonsState();

        }

        @Override
        public void onError(String archivePath, String errorShow) {
            // A failed save removes its own partial archive, wrapped in a one-element list because
            // deleteArchives takes a list.
            List<String> filePaths = new ArrayList<>();
            filePaths.add(archivePath);
            storageManager.deleteArchives(filePaths, null);

            BLinesResultDataManager manager = BLinesResultDataManager.getInstance();
            // The pending B-lines save flag is cleared so it does not stay set after the save it
            // belonged to has failed.
            if (manager.isNeedSave())
                manager.setNeedSave(false);

            RecordVideoPath recordVideoPath = new RecordVideoPath();
            recordVideoPath.setStart(false);
            recordVideoPath.setTargetPath(null);
            mNeedRecordVideoNow.postValue(recordVideoPath);

            // Button reset is done on both the success and the error path, so the save controls
            // come back in either case.
            resetRTSaveButtonsState();
        }
    };

    public LiveData<Integer> getCurrentMeasureIndex() {
        return mCurrentMeasureIndex;
    }

    public LiveData<UUID> getCurrentMeasureItemCellUUID() {
        return mCurrentMeasureItemCellUUID;
    }

    public LiveData<Boolean> getIsShowLMPNotice() {
        return mIsShowLMPNotice;
    }

    public LiveData<Boolean> getIsHipReverse() {
        return mIsHipReverse;
    }

    /**
     * Stays null until it is assigned elsewhere in this class, so code using it must not run
     * before that.
     */
    private VMMeasurement vmMeasurement = null;

    private MutableLiveData<ArrowOperation> mArrowCommand = new MutableLiveData<>();
    private MutableLiveData<CommentOperation> mCommentCommand = new MutableLiveData<>();
    private MutableLiveData<BodyOperation> mBodyCommand = new MutableLiveData<>();

    /**
     * Starts false, so the model is not treated as loading a 2B layout when it is first built.
     */
    private boolean inLoading2B = false;

    public HomeViewModel() {
        setups();
        setObservers();
    }

    public LiveData<List<MeasureHLike>> getMeasureMTimes() {
        return mMeasureMTimes;
    }

    public LiveData<List<MeasureHLike>> getMeasureMHeartRates() {
        return mMeasureMHeartRates;
    }

    public LiveData<List<MeasureHLike>> getMeasureMVelocities() {
        return mMeasureMVelocities;
    }

    public LiveData<List<MeasureIMTAuto>> getMeasureIMTAutos() {
        return mMeasureIMTAutos;
    }

    public LiveData<List<MeasureIMTAutoResult>> getMeasureIMTAutoResults() {
        return mMeasureIMTAutoResults;
    }

    public LiveData<List<MeasureLine>> getMeasureAccelerations() {
        return mMeasureAccelerations;
    }

    public LiveData<List<MeasureHLike>> getMeasurePWHeartRates() {
        return mMeasurePWHeartRates;
    }

    public LiveData<List<MeasureHLike>> getMeasurePWAutoTraces() {
        return mMeasurePWAutoTraces;
    }

    public LiveData<List<MeasureHLike>> getMeasurePWVolumeFlows() {
        return mMeasurePWVolumeFlows;
    }

    public LiveData<List<MeasurePWAutoTraceResult>> getMeasurePWAutoTraceResults() {
        return mMeasurePWAutoTraceResults;
    }

    public LiveData<List<MeasureHLike>> getMeasureMSlopes() {
        return mMeasureMSlopes;
    }

    public LiveData<List<MeasureHLike>> getMeasureDPHTs() {
        return mMeasureDPHTs;
    }

    public LiveData<List<MeasureTrace>> getMeasureTraces() {
        return mMeasureTraces;
    }

    public LiveData<List<MeasureCurve>> getMeasureCurves() {
        return mMeasureCurves;
    }

    public LiveData<List<PUMeasureResult>> getMeasureResults() {
        return mMeasureResults;
    }

    public LiveData<Boolean> getShowLoadingDialog() {
        return mShowLoadingDialog;
    }

    public LiveData<RTImtDrawData> getRTImtDrawData() {
        return mRTImtDrawData;
    }

    public LiveData<PointF> getSonoCpiResultLocation() {
        return mSonoCpiResultLocation;
    }

    public LiveData<SonoCpiDrawData> getSonoCpiDrawData() {
        return mSonoCpiDrawData;
    }

    public LiveData<SonoMSKDrawData> getSonoMSKDrawData() {
        return mSonoMSKDrawData;
    }

    public LiveData<SonoMSKState> getSonoMSKState() {
        return mSonoMSKState;
    }

    public LiveData<List<MeasureDrawPath>> getMeasureDrawPaths() {
        return mMeasureDrawPaths;
    }

    public LiveData<List<MeasureSimpsonTrace>> getMeasureSimpsonTraces() {
        return mMeasureSimpsonTraces;
    }

    public LiveData<List<MeasureDiaphragmRange>> getMeasureDiaphragmRanges() {
        return mMeasureDiaphragmRanges;
    }

    public LiveData<List<MeasureHSDPath>> getMeasureHSDPaths() {
        return mMeasureHSDPaths;
    }

    public LiveData<List<MeasureSonoCalc>> getMeasureSonoCalcs() {
        return mMeasureSonoCalcs;
    }

    /**
     * Uses postValue, so it can be called off the main thread. Observers see the value on the next
     * main-loop pass, not on return.
     */
    public void setIsShowLMPNotice(boolean isShow) {
        mIsShowLMPNotice.postValue(isShow);
    }

    public LiveData<Boolean> getMeasureResultsMoveMode() {
        return mMResultsMoveMode;
    }

    public LiveData<Boolean> getShowMeasureContentInputView() {
        return mShowMeasureContentInputView;
    }

    public LiveData<Boolean> getShowMeasureFHPPicView() {
        return mShowMeasureFHPPicView;
    }

    public LiveData<Boolean> getShowMeasureFHDOriPicView() {
        return mShowMeasureFHDOriPicView;
    }

    public LiveData<Boolean> getNeedSaveImageNow() {
        return mNeedSaveImageNow;
    }

    public LiveData<Boolean> getNeedSaveCinemaNow() {
        return mNeedSaveCinemaNow;
    }

    public LiveData<Boolean> getNeedSaveRTImageNow() {
        return mNeedSaveRTImageNow;
    }

    public LiveData<Boolean> getNeedSaveRTCinemaNow() {
        return mNeedSaveRTCinemaNow;
    }

    public LiveData<String> getNeedTakePictureNow() {
        return mNeedTakePictureNow;
    }
}
