package com.selletix.android.pu.ViewModel.Home;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.blines.BLinesManagerNewLib;
import com.selletix.android.pu.Model.Home.blines.BLinesResultDataManager;
import com.selletix.android.pu.Model.Home.blines.BlinesSerialization;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAV;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Storage.OnSaveFileCompleteListener;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Dicom.InstanceNumberService;
import com.selletix.android.pu.ViewModel.Home.realtime.RTSaveCinemaRunnable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Home screen view model. It saves images and cinemas, keeps the thumbnail list, and publishes
 * show-control state through LiveData. The save callbacks publish with postValue, which may be
 * called from any thread.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    private static final String TAG = HomeViewModel.class.getSimpleName();

    private boolean isFreezed;

    private StorageManager storageManager;

    private VMAutoEF vmAutoEF;

    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    private MutableLiveData<Boolean> mEnableSaveCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveImage = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNeedSaveImageNow = new MutableLiveData<>();
    private MutableLiveData<String> mNeedTakePictureNow = new MutableLiveData<>();

    /**
     * 图片缩略图列表数据。
     */
    private MutableLiveData<List<HomeThumbItem>> mHomeThumbItemData = new MutableLiveData<>();
    /**
     * 图片缩略图列表、同时用于记录最新图片的链表。
     */
    private LinkedList<HomeThumbItem> mThumbItemLinkedList = new LinkedList<>();

    /**
     * 主屏上除波谱外，各部分视图的显示控制对象原始数据。
     */
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();

    private HShowControl homeShowControl = new HShowControl();

    private MutableLiveData<SonoCpiDrawData> mSonoCpiDrawData = new MutableLiveData<>();

    private MutableLiveData<SonoMSKDrawData> mSonoMSKDrawData = new MutableLiveData<>();

    private MutableLiveData<Boolean> mEnableSaveRTCinema = new MutableLiveData<>();

    /**
     * Holds a Configuration orientation value; the initial 1 is ORIENTATION_PORTRAIT.
     */
    private int m_Orientation = 1;

    /**
     * Saves a real-time cinema archive with the patient and labor identifiers. On completion it
     * starts RTSaveCinemaRunnable on its own thread, unless saving was cancelled in the meantime.
     */
    public void saveRealTimeCinemaCommand(Bitmap bithreadBitmap, Bitmap firstBitmap) {
        boolean withIntrapartumExtraArchiveInfo = false;
        // Exact, case-sensitive match on the preset's display name.
        if (PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum")){
            withIntrapartumExtraArchiveInfo = true;
        }
        StorageManager.getInstance().innerSaveRawCinema(currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(), bithreadBitmap, firstBitmap,
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID(), withIntrapartumExtraArchiveInfo,
                new OnSaveFileCompleteListener() {
                    @Override
                    public void onComplete(String archiveFilePathName) {
                        // If the saving flag was cleared before the cinema finished writing, the
                        // path is reported through onError and no RTSaveCinemaRunnable is started.
                        if (!homeShowControl.showSavingRTCinema){
                            mRTSaveCinemaInterface.onError(archiveFilePathName,"");
                            return;
                        }
                        new Thread(new RTSaveCinemaRunnable(archiveFilePathName,mRTSaveCinemaInterface)).start();
                        // Saving is enabled again as soon as the thread starts, not when the
                        // runnable finishes.
                        mEnableSaveRTCinema.postValue(true);
                    }

                    @Override
                    public void onError() {
                        resetRTSaveButtonsState();
                        Log.d("Lielle", "saveRealTimeCinemaCommand onError ");
                    }
                });

    }

    /**
     * 主界面保存实时图片命令。
     * <p>
     * 影像保存是异步。
     */
    public void saveRealTimeImageCommand(Bitmap thumbnailImage, final Context context) {
        // The intrapartum extra archive info is added only for the "OBIntrapartum" preset. This
        // path does not catch a failure in the preset lookup.
        boolean withIntrapartumExtraArchiveInfo = false;
        if (PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum")){
            withIntrapartumExtraArchiveInfo = true;
        }
        storageManager.innerSaveRawImage(currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(), thumbnailImage,
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID(), withIntrapartumExtraArchiveInfo,

                new OnSaveFileCompleteListener() {
                    @Override
                    public void onComplete(String archiveFilePathName) {
                        int errorID = 1;
                        int indexSuffix = archiveFilePathName.lastIndexOf(".");
                        try {
                            // resetRealTimeImageSaveIndex runs only when checkAndSaveRealTimeImage
                            // returns without throwing.
                            errorID = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().
                                    checkAndSaveRealTimeImage(archiveFilePathName.substring(0, indexSuffix) + "/");
                            //重置存储index
                            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().resetRealTimeImageSaveIndex();
                        } catch (Exception e) {
                            Log.d("Lielle", "ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()" +
                                    ".checkAndSaveCinema:" + e.toString());
                        }
                        // 1 means the raw data was saved. The archive is kept, and its attachments
                        // are written into the directory derived from its path.
                        if (errorID == 1) {             //存图成功
                            //for DICOM uid
                            new InstanceNumberService().innerSaveInstanceNumber(archiveFilePathName);

                            PUPatientArchive puPatientArchiveItem = new PUPatientArchive();
                            puPatientArchiveItem.archiveFilePathName = archiveFilePathName;

                            HomeThumbItem thumbItem = new HomeThumbItem(puPatientArchiveItem);

                            // The newest real-time image goes to the front of the list, the same
                            // order saveImageCommand uses.
                            mThumbItemLinkedList.addFirst(thumbItem);
                            mHomeThumbItemData.postValue(mThumbItemLinkedList);

                            // Overlay results are written only for the views that are shown at
                            // completion time, not at the time the save was requested.
                            if (currentUltraShowControl().showAutoBladderGroup) {
                                ViewModel_AutoBladder().serializeToPath(archiveFilePathName.substring(0, indexSuffix));
                            }

                            if (currentUltraShowControl().showSonoCpiView) {
                                // getValue returns only a value already set on the main thread. A
                                // value that was posted but not yet dispatched is not seen, and
                                // the result is null if nothing was ever set.
                                SonoCpi.getInstance().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true, mSonoCpiDrawData.getValue());
                            }

                            if (currentUltraShowControl().showSonoMSKView) {
                                SonoMSK.getInstance().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true, mSonoMSKDrawData.getValue());
                            }

                            ViewModel_Mark().saveToFile(archiveFilePathName.substring(0, indexSuffix));
                            serialization(archiveFilePathName.substring(0, indexSuffix), context, true);

                            // A twin-camera picture is requested only while live. This branch does
                            // not call resetRTSaveButtonsState; only the else branch does.
                            if (homeShowControl.showTwinCameraView && !isFreezed) {
                                String wholePathString = archiveFilePathName.substring(0, indexSuffix) + "/" + "TwinCameraPicture";
                                mNeedTakePictureNow.postValue(wholePathString);
                            } else {
                                resetRTSaveButtonsState();
                            }
                        } else {                                   //存图失败
                            List<String> pathList = new ArrayList<String>();
                            pathList.add(archiveFilePathName);
                            // Removes the archive whose raw data could not be saved; no completion
                            // listener is passed.
                            storageManager.deleteArchives(pathList, null);
                            BLinesResultDataManager mBLinesResultDataManager = BLinesResultDataManager.getInstance();
                            if (mBLinesResultDataManager.isNeedSave()) {
                                mBLinesResultDataManager.setNeedSave(false);
                            }
                            if (errorID == -1) {
                                Toast.makeText(BaseActivity.getContext(), R.string.save_raw_fail_with_spare_limit, Toast.LENGTH_SHORT).show();
                            }
                            resetRTSaveButtonsState();
                        }

                    }

                    @Override
                    public void onError() {
                        resetRTSaveButtonsState();
                        Log.d("Lielle", "saveImageCommand onError ");
                    }
                });
    }



    /**
     * Saves the current image with its raw frame data and every overlay result that is currently
     * shown: B-lines, measurements, AutoEF, IMT, Cpi, MSK, artery/vein, bladder, marks and the
     * rest of the state. The save buttons are re-enabled afterwards on every outcome.
     */
    public void saveImageCommand(Bitmap thumbnailImage, final Context context) {
        LogUtils.f(TAG, "saveImageCommand");
        // Runs before any patient fields are read for the archive below.
        checkMultiBPatientInfoIsEmpty();

        boolean withIntrapartumExtraArchiveInfo = false;
        try {
            // If reading the active preset fails, the intrapartum flag stays false and the save
            // goes on. The real-time save paths make the same check without this guard.
            withIntrapartumExtraArchiveInfo =
                    PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum");
        } catch (Exception e) {
            LogUtils.f(TAG, e);
        }

        storageManager.innerSaveRawImage(currentMultiBExtraInfo().getPatientId(),
                currentMultiBExtraInfo().getDoctorIdOfPatient(), thumbnailImage,
                currentMultiBExtraInfo().getLaborRecordID(),
                currentMultiBExtraInfo().getLaborRoundID(), withIntrapartumExtraArchiveInfo,

                new OnSaveFileCompleteListener() {
                    @Override
                    public void onComplete(String archiveFilePathName) {
                        int errorID = 1;
                        // The attachment directory is the archive path cut at its last dot, e.g.
                        // "p/img.ext" gives "p/img". A path without a dot gives -1 here, and every
                        // substring below would throw.
                        int indexSuffix = archiveFilePathName.lastIndexOf(".");
                        // errorID starts at 1, so when the system is not frozen the raw-frame
                        // check is skipped and the save still counts as successful; the archive is
                        // then kept without raw frame data.
                        try {
                            // raw frame data is only written while frozen
                            if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze")
                                    .getBoobleValue()) {
                                errorID = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().
                                        checkAndSaveImage(archiveFilePathName.substring(0, indexSuffix) + "/");
                            }
                        } catch (Exception e) {
                            LogUtils.f("HomeViewModel","ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()" +
                                    ".checkAndSaveCinema:" + e.toString());
                        }
                        if (errorID == 1) {             //存图成功
                            //for DICOM uid
                            new InstanceNumberService().innerSaveInstanceNumber(archiveFilePathName);

                            BLinesResultDataManager mBLinesResultDataManager = BLinesResultDataManager.getInstance();
                            if (mBLinesResultDataManager.isNeedSave()) {
                                // The flag is cleared before writing so the B-lines record is
                                // attached to this archive only and is not repeated on later
                                // saves.
                                mBLinesResultDataManager.setNeedSave(false);
                                // The B-lines record is keyed by the current time in milliseconds
                                // and stored with the archive path and the patient's IDs.
                                mBLinesResultDataManager.saveCurrentRecord(String.valueOf(System.currentTimeMillis()),
                                        archiveFilePathName,
                                        currentMultiBExtraInfo().getPatientId(), currentMultiBExtraInfo().getDoctorIdOfPatient());
                                BLinesManagerNewLib mBLinesManagerNewLib = BLinesManagerNewLib.getInstance();
                                BlinesSerialization blinesSerialization = new BlinesSerialization();
                                // The line lists come from BLinesManagerNewLib and the reports
                                // from BLinesResultDataManager. The container size and orientation
                                // are stored with them, so the lines can be placed again at the
                                // same scale.
                                blinesSerialization.setBlineList(mBLinesManagerNewLib.blineList);
                                blinesSerialization.setDownLine(mBLinesManagerNewLib.downLine);
                                blinesSerialization.setUpLine(mBLinesManagerNewLib.upLine);
                                blinesSerialization.setBlineNumReport(mBLinesResultDataManager.blineNumReport);
                                blinesSerialization.setXmxReport(mBLinesResultDataManager.xmxReport);
                                blinesSerialization.setNmxReport(mBLinesResultDataManager.nmxReport);
                                blinesSerialization.setContainerWidth(current_HomeDeep().container_width);
                                blinesSerialization.setContainerHeight(current_HomeDeep().container_height);
                                // m_Orientation starts at 1, which is
                                // Configuration.ORIENTATION_PORTRAIT, so B-lines are stored as
                                // portrait until the orientation is set to landscape.
                                if (m_Orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    blinesSerialization.setLand(true);
                                } else {
                                    blinesSerialization.setLand(false);
                                }
                                BlinesSerialization.saveToFile(archiveFilePathName.substring(0, indexSuffix),
                                        blinesSerialization);
                            }

                            PUPatientArchive puPatientArchiveItem = new PUPatientArchive();
                            puPatientArchiveItem.archiveFilePathName = archiveFilePathName;

                            HomeThumbItem thumbItem = new HomeThumbItem(puPatientArchiveItem);

                            // The LinkedList itself is posted, so observers hold the same object
                            // that later saves keep changing; index 0 is always the newest saved
                            // image.
                            mThumbItemLinkedList.addFirst(thumbItem);//新的保存图片在最前面
                            mHomeThumbItemData.postValue(mThumbItemLinkedList);

                            // Measurements are saved when either parameter unit shows the measure
                            // view.
                            if (homeUltraParaUnitLT.ultraShowControl.showMeasureView || homeUltraParaUnitRT.ultraShowControl.showMeasureView) {
                                saveCurrentMeasuresForPatientReport();
                                ViewModel_Measurement().serializeToPath(archiveFilePathName.substring(0, indexSuffix));
                            }

                            // vmAutoEF is null-checked before its state is read;
                            // ViewModel_AutoEF() is called only after that check passes.
                            if (vmAutoEF != null && vmAutoEF.getAutoEFState().showAutoEFView) {
                                ViewModel_AutoEF().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true);
                            }

                            if (currentUltraShowControl().showRTIMT) {
                                RTImt.getInstance().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true);
                                RTImt.getInstance().saveResultForReport(current_Patient_ID(), doctor_ID_For_Current_Patient_ID(),
                                        currentParaUnit().showIMTDirection);
                            }

                            if (currentUltraShowControl().showSonoCpiView) {
                                // Uses the same getValue snapshot for the file and the report; it
                                // is null if no draw data was ever set.
                                SonoCpi.getInstance().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true, mSonoCpiDrawData.getValue());
                                SonoCpi.getInstance().saveResultForReport(current_Patient_ID(), doctor_ID_For_Current_Patient_ID(),
                                        mSonoCpiDrawData.getValue(), currentParaUnit().showSonoMeasureDirection);
                            }

                            if (currentUltraShowControl().showSonoMSKView) {
                                SonoMSK.getInstance().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true, mSonoMSKDrawData.getValue());
                            }

                            if (currentUltraShowControl().showArteryVein) {
                                SonoAV.getInstance().serializeToPath(archiveFilePathName.substring(0, indexSuffix), true);
                            }

                            if (currentUltraShowControl().showAutoBladderGroup) {
                                ViewModel_AutoBladder().serializeToPath(archiveFilePathName.substring(0, indexSuffix));
                            }

                            ViewModel_Mark().saveToFile(archiveFilePathName.substring(0, indexSuffix));
                            serialization(archiveFilePathName.substring(0, indexSuffix), context, true);

                        } else {                                   //存图失败
                            List<String> pathList = new ArrayList<String>();
                            pathList.add(archiveFilePathName);
                            storageManager.deleteArchives(pathList, null);
                            // Clearing the pending B-lines flag on failure keeps a stale result
                            // from being written into the next successful save.
                            BLinesResultDataManager mBLinesResultDataManager = BLinesResultDataManager.getInstance();
                            if (mBLinesResultDataManager.isNeedSave()) {
                                mBLinesResultDataManager.setNeedSave(false);
                            }
                            // Only -1 gets a message for the user. Any other value besides 1
                            // deletes the archive without telling the user.
                            if (errorID == -1) {
                                Toast.makeText(BaseActivity.getContext(), R.string.save_raw_fail_with_spare_limit, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // This reset runs after both the success and failure branches and is
                        // repeated in onError. Keep the three in step, or the save buttons can
                        // stay disabled.
                        homeShowControl.showSavingImage = false;
                        mHShowControl.postValue(homeShowControl);
                        mNeedSaveImageNow.postValue(false);
                        mEnableSaveImage.postValue(true);
                        mEnableSaveCinema.postValue(checkSaveCinemaEnable());
                    }

                    @Override
                    public void onError() {
                        LogUtils.f(TAG,"saveImageCommand onError ", true);
                        homeShowControl.showSavingImage = false;
                        mHShowControl.postValue(homeShowControl);
                        mNeedSaveImageNow.postValue(false);
                        mEnableSaveImage.postValue(true);
                        mEnableSaveCinema.postValue(checkSaveCinemaEnable());
                        BLinesResultDataManager mBLinesResultDataManager = BLinesResultDataManager.getInstance();
                        if (mBLinesResultDataManager.isNeedSave()) {
                            mBLinesResultDataManager.setNeedSave(false);
                        }
                    }
                });
    }
}
