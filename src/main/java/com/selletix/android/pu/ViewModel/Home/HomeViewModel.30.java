package com.selletix.android.pu.ViewModel.Home;

import android.text.TextUtils;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

/**
 * Holds the home screen state for two layouts and publishes it to the UI through LiveData.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {
    private DeviceManager deviceManager;

    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();

    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private HShowControl homeShowControl = new HShowControl();
    private MutableLiveData<Boolean> mEnable2BButton = new MutableLiveData<>();
    private boolean isFreezed = false;

    /**
     * Chooses how a saved file is reopened: as a still image, or as a cine that either starts
     * playing or stops at its stored frame.
     */
    enum RawLoadType {
        RAW_LOAD_TYPE_Image, RAW_LOAD_TYPE_Cinema_Autoplay, RAW_LOAD_TYPE_Cineme_NotAutoplay
    }

    private boolean inLoading2B = false;

    // Loads a saved image or cine from the given path into the first layout and restores its state.
    class RecallGlobalRunnable implements Runnable {
        private String mPath;
        private RawLoadType mType;

        RecallGlobalRunnable(String path, RawLoadType type) {
            mPath = path;
            mType = type;
        }

        @Override
        public void run() {
            inLoading2B = true;
            if (RawLoadType.RAW_LOAD_TYPE_Image == mType) {
                ControlStub.ControlStubInterface().getDataTransInterface()
                        .getSonoBuffers()
                        .loadFreeImage(mPath + "/", 0, true);

                // Both layouts record the same path. Load type 0 is what ResumeLoadRunnable reads
                // back as an image, and 1 as a cine.
                LoadUtils.setCurrentLoadPath(mPath, 0, 0, 0);
                LoadUtils.setCurrentLoadPath(mPath, 0, 1, 1);

                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);

                deviceManager.setBufferIndex(1.0f);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);

                homeShowControl.showPlayback = true;
                // The same HShowControl object is changed and posted again each time. postValue
                // may merge posts made before the main thread runs, so observers see the latest
                // fields.
                mHShowControl.postValue(homeShowControl);
            } else {
                ControlStub.ControlStubInterface().getDataTransInterface()
                        .getSonoBuffers()
                        .loadFreeCinema(mPath + "/", 0, true);

                LoadUtils.setCurrentLoadPath(mPath, 1, 0, 0);
                LoadUtils.setCurrentLoadPath(mPath, 1, 1, 1);

                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);

                // Autoplay starts from buffer index 0 and hides the B-lines button. A cine that
                // does not autoplay opens at the frame stored for the shown layout.
                if (RawLoadType.RAW_LOAD_TYPE_Cinema_Autoplay == mType) {
                    deviceManager.setBufferIndex(0f);
                    homeShowControl.showPauseButton = true;
                    if (homeShowControl.showBLinesButton) {
                        homeShowControl.showBLinesButton = false;
                    }
                    fetchPlaybackInfo(-1);
                    startAutoplay();
                } else {
                    playFrameIndex(LoadUtils.getCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit));
                }
                homeShowControl.showPlayback = true;
                mHShowControl.postValue(homeShowControl);
            }

            // Measurement results are only restored for still images, and only when there is at
            // least one result.
            if (RawLoadType.RAW_LOAD_TYPE_Image == mType && ViewModel_Measurement().getMeasureResultItems().size() > 0) {
                postMeasures();

                homeShowControl.showMeasureResultsView = true;
                homeShowControl.showUltraGestureView = false;
                mHShowControl.postValue(homeShowControl);

                homeUltraParaUnitLT.ultraShowControl.showMeasureView = true;
                homeUltraParaUnitRT.ultraShowControl.showMeasureView = true;
                mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
                mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
            }

            loadSerializationGlobal(mPath);

            refreshGrayBarColorBar();

            // Reset the playback frame of the layout that is not shown
            LoadUtils.setCurrentPlaybackFrameIndex((homeMultiBShowControl.currentShowUnit == 0) ? 1 : 0, -1);
            fetchPlaybackLoadingType(mType);

            // The second argument is true for both cine types and false for images.
            ViewModel_AutoBladder().deserializeFromFile(mPath, !(RawLoadType.RAW_LOAD_TYPE_Image == mType));
            if (currentUltraShowControl().showAutoBladderGroup) {
                refresh_AutoBladder();
            }

            // Posted last, so the button is enabled only after every step above has run.
            mEnable2BButton.postValue(true);
        }
    }

    // Reloads the saved data of both layouts, or resets a layout to its config when nothing was loaded.
    class ResumeLoadRunnable implements Runnable {
        @Override
        public void run() {
            // Both layouts are reloaded; each pass first makes its layout the active one in the
            // buffers.
            int size = 2;
            for (int iLayout = 0; iLayout < size; iLayout++) {
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().changeActiveLayout(iLayout);

                String currentPath = LoadUtils.getCurrentLoadPath(iLayout);
                int currentLoadType = LoadUtils.getCurrentLoadType(iLayout);
                int retainFrameId = LoadUtils.getCurrentLoadResourceIndex(iLayout);

                // A null or empty path means nothing was loaded, so the layout falls back to its
                // config parameters and color map.
                if (!TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(iLayout))) {
                    if (currentLoadType == 0) { // image
                        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()
                                .loadFreeImage(currentPath + "/", iLayout, retainFrameId, true);
                        deviceManager.setBufferIndex(1.0f);
                        homeShowControl.showPlayback = true;
                        mHShowControl.postValue(homeShowControl);
                    } else {
                        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()
                                .loadFreeCinema(currentPath + "/", iLayout, retainFrameId, true);

                        // Only the shown layout seeks to its stored frame; the hidden one gets -1,
                        // as in RecallGlobalRunnable.
                        if (iLayout == homeMultiBShowControl.currentShowUnit) {
                            playFrameIndex(LoadUtils.getCurrentPlaybackFrameIndex(iLayout));
                        } else {
                            LoadUtils.setCurrentPlaybackFrameIndex(iLayout, -1);
                        }
                        homeShowControl.showPlayback = true;
                        mHShowControl.postValue(homeShowControl);
                    }

                    loadSerializationResume(iLayout, currentPath, retainFrameId);

                    checkShowMeasureView();
                } else {
                    ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()
                            .updataImageParametersWithConfig(iLayout);
                    DeviceManager.getInstance().getColorMapAssembly().updateColorMapWithConfig(iLayout);
                }
                refreshGrayBarColorBar();
                if (!isFreezed) {
                    homeShowControl.showPlayback = false;
                }
                mEnable2BButton.postValue(true);
            }
            // Without this, the loop would leave the last layout (index 1) active whatever layout
            // is shown.
            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()
                    .changeActiveLayout(homeMultiBShowControl.currentShowUnit);
        }
    }

}
