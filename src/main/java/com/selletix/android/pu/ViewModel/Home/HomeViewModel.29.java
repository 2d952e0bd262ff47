package com.selletix.android.pu.ViewModel.Home;

import android.graphics.PointF;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.AutoEF.AutoEFValues;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Measure.AutoEFState;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAV;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinVideoPlaySate;
import java.util.TimerTask;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    enum RawLoadType {
        RAW_LOAD_TYPE_Image,
        RAW_LOAD_TYPE_Cinema_Autoplay,
        RAW_LOAD_TYPE_Cineme_NotAutoplay,
    }

    private DeviceManager deviceManager;
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private MutableLiveData<HomePlayback> mPlayback = new MutableLiveData<>();
    private MutableLiveData<AutoEFState> mAutoEFState = new MutableLiveData<>();
    private MutableLiveData<AutoEFValues> mCurrentFrameAutoEFValues = new MutableLiveData<>();

    private MutableLiveData<Boolean> mMResultsMoveMode = new MutableLiveData<>();
    private MutableLiveData<TwinVideoPlaySate> mNeedPlayTwinVideoNow = new MutableLiveData<>();
    private MutableLiveData<TwinMultiViewData> mTwinMultiviewData = new MutableLiveData<>();


    private MutableLiveData<SonoAVDrawData> mArteryVeinData = new MutableLiveData<>();

    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private HShowControl homeShowControl = new HShowControl();

    private MutableLiveData<RTImtDrawData> mRTImtDrawData = new MutableLiveData<>();

    private MutableLiveData<PointF> mSonoCpiResultLocation = new MutableLiveData<>();
    private MutableLiveData<SonoCpiDrawData> mSonoCpiDrawData = new MutableLiveData<>();

    private MutableLiveData<SonoMSKDrawData> mSonoMSKDrawData = new MutableLiveData<>();
    private MutableLiveData<SonoMSKState> mSonoMSKState = new MutableLiveData<>();

    private MutableLiveData<Boolean> mEnable2BButton = new MutableLiveData<>();

    private HomePlayback playback = new HomePlayback();

    private String loadRawImagePathBlines = "";

    private volatile int videoFreq = 20;

    /**
     * Timer-driven cine playback tick. It runs off the main thread, so every UI update goes
     * through postValue, never setValue.
     */
    class AutoplayTimerTask extends TimerTask {
        private boolean isPlayAudio;
        public AutoplayTimerTask(boolean audio) {
            isPlayAudio = audio;
        }

        @Override
        public void run() {
            // Ticks while playback is paused do nothing, and the mark does not advance.
            if (!deviceManager.getVideoPlayStatus()) {
                return;
            }
            // Each tick advances the mark by videoFreq ms. videoFreq is volatile because this
            // timer thread reads it.
            playback.currentMarkMilliseconds += videoFreq;

            // loop back to the start mark after the end mark
            if (playback.currentMarkMilliseconds >= playback.endMarkMilliseconds + videoFreq) {

                // With videoFreq 20 and an end mark of 1000, the tick that reaches 1000 still
                // shows the end frame. Only the next tick (1020) wraps to the start mark.
                playback.currentMarkMilliseconds = playback.startMarkMilliseconds;
            }

            int playFrameIdx = 0;
            // A zero total duration leaves playFrameIdx at 0. That skips the audio, buffer and
            // frame-index updates.
            if (playback.totalMilliseconds != 0) {

                // Clamped to 1 so that overshooting the total duration never points past the last
                // frame.
                float frameRatio = Math.min(playback.currentMarkMilliseconds * 1.0f / playback.totalMilliseconds, 1.0f);

                // Frame index is 1-based. With 100 frames, ratio 0 gives 1, ratio 0.5 gives
                // (int)49.5+1 = 50, and ratio 1.0 gives 100.
                playFrameIdx = (int) (frameRatio * (playback.totalFrames - 1)) + 1;

                if (isPlayAudio) {

                    // Audio takes a 0-based index, hence the -1.
                    DeviceManager.getInstance().getM_WaveProgram().playAudio(playFrameIdx - 1);
                }


                deviceManager.setBufferIndex(frameRatio);

                LoadUtils.setCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit, playFrameIdx);
            }

            // Checked before the frame-change test, so this posts on every tick that lands on
            // frame 1, not once per loop. It posts only while twin multiview data is present.
            if (playFrameIdx == 1) {
                if (mTwinMultiviewData.getValue() != null) {
                    mNeedPlayTwinVideoNow.postValue(new TwinVideoPlaySate(true, true));
                }
            }

            // Several ticks can map to one frame, so the work below runs only when the frame
            // changes. The same HomePlayback instance is posted each time.
            if (playFrameIdx != playback.currentMarkFrame) {
                playback.currentMarkFrame = playFrameIdx;
                // Only the first matching view below receives the new frame, checked in order:
                // AutoEF, RT-IMT, SonoMSK, SonoCpi, AutoBladder, then restored measurements.
                // Artery/vein is handled separately afterwards.
                mPlayback.postValue(playback);

                // AutoEF
                if (currentUltraShowControl().showAutoEFGroup && ViewModel_AutoEF().getAutoEFState().showAutoEFView) {
                    // Playing a new frame leaves AutoEF edit mode. Otherwise the values for the
                    // frame are fetched with the 0-based index.
                    if (ViewModel_AutoEF().isEditingMode()) {
                        ViewModel_AutoEF().ClickEditCommand(false);
                        mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());
                        changeSavesButtonForAutoEF();
                    } else {
                        mCurrentFrameAutoEFValues.postValue(ViewModel_AutoEF().autoEFValuesForFrameIndex(playback.currentMarkFrame - 1, true));
                    }
                } else if (currentUltraShowControl().showRTIMT) {
                    RTImtDrawData rtimtDrawData = RTImt.getInstance().getRTImtDrawDataForPlayback();
                    if (rtimtDrawData != null) {
                        mRTImtDrawData.postValue(rtimtDrawData);
                    }
                } else if (currentUltraShowControl().showSonoMSKView) {
                    // In freeze detection, playback drives one detection per new frame. It stops
                    // on the last frame and hides the pause button.
                    if (SonoMSK.getInstance().isInFreezeDetection()) {
                        if (playFrameIdx >= playback.totalFrames) {
                            stopAutoplay();
                            homeShowControl.showPauseButton = false;
                            mHShowControl.postValue(homeShowControl);
                        } else {
                            SonoMSK.getInstance().setOneTimeDetection();
                        }
                    } else {
                        SonoMSKDrawData drawData = SonoMSK.getInstance().getDrawDataForPlayback();
                        if (drawData != null) {
                            mSonoMSKDrawData.postValue(drawData);
                        }
                    }
                } else if (currentUltraShowControl().showSonoCpiView) {
                    if (SonoCpi.getInstance().isInFreezeDetection()) {
                        if (playFrameIdx >= playback.totalFrames) {
                            stopAutoplay();
                            homeShowControl.showPauseButton = false;
                            mHShowControl.postValue(homeShowControl);
                            // SonoCpi also jumps to its max frame once the last frame has been
                            // detected.
                            gotoCpiMaxFrame();
                        } else {
                            SonoCpi.getInstance().setOneTimeDetection(false);
                        }
                    } else {
                        SonoCpiDrawData drawData = SonoCpi.getInstance().getDrawDataForPlayback(false);
                        if (drawData != null) {
                            mSonoCpiDrawData.postValue(drawData);
                        }
                    }
                } else if (currentUltraShowControl().showAutoBladderGroup) {
                    ViewModel_AutoBladder().onPlaybackIndex(playFrameIdx);
                    refresh_AutoBladder();
                } else if (!homeMultiBShowControl.showUnitRT && ViewModel_Measurement().onRestoreMeasure(playback.currentMarkFrame)) {

                    // Restoring measurements applies only when the current unit is not real-time
                    // and onRestoreMeasure reports a restore for this frame.
                    postMeasures();
                    showMeasuresView();
                } else {

                    // A frame with nothing to restore clears any leftover results and hides the
                    // results view.
                    if (ViewModel_Measurement().getMeasureResultItems().size() > 0) {
                        ViewModel_Measurement().onMeasureClearCommand(true,false);
                        mMResultsMoveMode.postValue(false);
                        homeShowControl.showMeasureResultsView = false;
                        homeShowControl.showUltraGestureView = checkShowUltraGestureView();
                        mHShowControl.postValue(homeShowControl);
                        postMeasures();
                    }
                }

                // artery / vein
                if (checkShowAVView()) {
                    // Posts the para units only on the transition that turns the AV overlay on.
                    if (!currentUltraShowControl().showArteryVein) {
                        currentUltraShowControl().showArteryVein = true;
                        postUltraParaUnits();
                    }

                    SonoAVDrawData avData = SonoAV.getInstance().getSonoAVDrawDataForPlayback(false);
                    mArteryVeinData.postValue(avData);
                }
            }
        }
    }


    /**
     * Loads a saved image or cinema from m_Path and rebuilds the home UI state. Flag changes on
     * homeShowControl are posted once, at the end.
     */
    class autoRestRunnable implements Runnable {
        String m_Path = "";
        RawLoadType m_Type = RawLoadType.RAW_LOAD_TYPE_Image;

        autoRestRunnable(String path, RawLoadType type) {
            m_Path = path;
            m_Type = type;
        }

        @Override
        public void run() {
            // twin first
            loadTwinMultiViewData(m_Path, 0);
            // Loaders receive the directory with a trailing "/". The second argument of
            // setCurrentLoadPath is 0 here and 1 for a cinema.
            if (RawLoadType.RAW_LOAD_TYPE_Image == m_Type) {
                // load the image
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadImage(m_Path + "/");
                LoadUtils.setCurrentLoadPath(m_Path, 0, 0, 0);

                // clear the ui
                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);

                // A still image sits at buffer position 1.0, the end. Autoplay below starts at
                // 0.0.
                deviceManager.setBufferIndex(1.0f);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);
                // showPlayback
                homeShowControl.showPlayback = true;

                loadBlinesData(loadRawImagePathBlines);
                // fetch info
                int index = -1;
                fetchPlaybackInfo(index);
            } else {
                // load the cinema
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadCinema(m_Path + "/");


                // Read before setCurrentLoadPath and written back in the non-autoplay branch. That
                // way a paused cinema reopens at the frame index it held before the load.
                int LastIndex = LoadUtils.getCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit);
                LoadUtils.setCurrentLoadPath(m_Path, 1, 0, 0);
                // clear the ui
                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForUI(false);
                ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);

                // first play autoplay...
                if (m_Type == RawLoadType.RAW_LOAD_TYPE_Cinema_Autoplay) {
                    deviceManager.setBufferIndex(0.0f);

                    // showPause
                    homeShowControl.showPauseButton = true;

                    // B-Lines
                    if (homeShowControl.showBLinesButton) {
                        // The B-lines button is hidden while autoplaying.
                        homeShowControl.showBLinesButton = false;
                    }

                    // fetch info
                    int index = -1;
                    fetchPlaybackInfo(index);

                    startAutoplay();
                } else {
                    LoadUtils.setCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit, LastIndex);
                    playFrameIndex(LoadUtils.getCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit));
                }

                homeShowControl.showMeasureResultsView = false;
                homeShowControl.showPlayback = true;
            }

            deviceManager.getProbeExamModeBySelectName();// for gray map and color map range
            deviceManager.updateGrayCurveIndexMaxValueAndColorMapIndexMaxValue();

            // deserialization
            loadSerialization(m_Path);
            // measure
            checkShowMeasureView();

            loadMarkCollection(m_Path);
            // Sets -1 on the other show unit (0 and 1 swap), so only the current unit keeps a
            // playback frame index.
            LoadUtils.setCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit == 0 ? 1 : 0, -1);
            // The AutoEF and AutoBladder loads below take opposite flags: AutoEF gets true for an
            // image, AutoBladder gets true for a cinema.
            fetchPlaybackLoadingType(m_Type);

            // For AutoEF
            ViewModel_AutoEF().deserializeFromFile(m_Path, (m_Type == RawLoadType.RAW_LOAD_TYPE_Image));
            // For AutoBladder
            ViewModel_AutoBladder().deserializeFromFile(m_Path, (m_Type != RawLoadType.RAW_LOAD_TYPE_Image));
            // For AutoBladder
            if (currentUltraShowControl().showAutoBladderGroup) {
                refresh_AutoBladder();
            }
            // For AutoEF
            if (currentUltraShowControl().showAutoEFGroup && ViewModel_AutoEF().getAutoEFState().showAutoEFView) {
                mAutoEFState.postValue(ViewModel_AutoEF().getAutoEFState());
                if (m_Type == RawLoadType.RAW_LOAD_TYPE_Image) {
                    playAutoEF_Frame(ViewModel_AutoEF().currentFrameIndex(), false);
                }
            }
            // For RT-IMT
            if (currentUltraShowControl().showRTIMT) {
                // For an image, deserialized results are posted at once. For a cinema they are
                // only loaded, and the playback tick posts the per-frame data.
                if (m_Type == RawLoadType.RAW_LOAD_TYPE_Image) {
                    mRTImtDrawData.postValue(RTImt.getInstance().deserializeFromFile(m_Path));
                } else {
                    RTImt.getInstance().deserializeFromFile(m_Path);
                }
            }
            // For SonoCpi
            if (currentUltraShowControl().showSonoCpiView) {
                if (m_Type == RawLoadType.RAW_LOAD_TYPE_Image) {
                    SonoCpiDrawData drawData = SonoCpi.getInstance().deserializeFromFile(m_Path);
                    mSonoCpiDrawData.postValue(drawData);
                    if (drawData != null) {
                        PointF PointF = new PointF(drawData.offsetX, drawData.offsetY);
                        mSonoCpiResultLocation.postValue(PointF);
                    }
                } else {
                    SonoCpi.getInstance().deserializeFromFile(m_Path);
                    // A cinema resets the CPI result location to (0,0).
                    mSonoCpiResultLocation.postValue(new PointF());
                }
            }
            // For SonoMSK
            if (currentUltraShowControl().showSonoMSKView) {
                if (m_Type == RawLoadType.RAW_LOAD_TYPE_Image) {
                    SonoMSKDrawData drawData = SonoMSK.getInstance().deserializeFromFile(m_Path);
                    mSonoMSKDrawData.postValue(drawData);
                } else {
                    SonoMSK.getInstance().deserializeFromFile(m_Path);
                }
                SonoMSKState st = SonoMSK.getInstance().getSonoMSKState();
                // Marks the shared MSK state as a recall before it is posted.
                st.isRecall = true;
                mSonoMSKState.postValue(SonoMSK.getInstance().getSonoMSKState());
                homeShowControl.showTeaching = true;
            } else {
                homeShowControl.showTeaching = false;
            }

            // recall AV
            if (checkShowAVView() && SonoAV.getInstance().isSonoAVFileExists(m_Path)) {
                if (!currentUltraShowControl().showArteryVein) {
                    currentUltraShowControl().showArteryVein = true;
                    postUltraParaUnits();
                }

                if (m_Type == RawLoadType.RAW_LOAD_TYPE_Image) {
                    mArteryVeinData.postValue(SonoAV.getInstance().deserializeFromFile(m_Path));
                } else {
                    SonoAV.getInstance().deserializeFromFile(m_Path);
                }
            } else {
                // When the AV view is not shown or no saved AV file exists, stale AV data is
                // cleared and the overlay is turned off.
                SonoAV.getInstance().clearData();
                if (currentUltraShowControl().showArteryVein) {
                    clearSonoAVView();
                    currentUltraShowControl().showArteryVein = false;
                    postUltraParaUnits();
                }
            }
            mEnable2BButton.postValue(true);
            // post
            mHShowControl.postValue(homeShowControl);
        }

    }

    /** 回看INDEX **/
    class RecallWithIndexRunnable implements Runnable {
        /**
         * Works like autoRestRunnable but loads the mIndex-th entry of mPath. The index goes to
         * both the loader and the third argument of setCurrentLoadPath. Show flags are posted
         * inside each branch, and no earlier frame index is written back before playFrameIndex.
         */
        private String mPath;
        private RawLoadType mType;
        private int mIndex;

        RecallWithIndexRunnable(String path, RawLoadType type,int index) {
            mPath = path;
            mType = type;
            mIndex = index;
        }

        @Override
        public void run() {

            // 1. fetch the image
            if (mType == RawLoadType.RAW_LOAD_TYPE_Image) {

                // load the image
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadFreeImage(mPath + "/", mIndex, false);
                LoadUtils.setCurrentLoadPath(mPath, 0, mIndex, 0);

                deviceManager.setBufferIndex(1.0f);
                // showPlayback
                homeShowControl.showPlayback = true;

                mHShowControl.postValue(homeShowControl);

                loadBlinesData(loadRawImagePathBlines);

                // fetch info
                fetchPlaybackInfo(-1);

            } else {
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadFreeCinema(mPath + "/", mIndex, false);
                LoadUtils.setCurrentLoadPath(mPath, 1, mIndex, 0);

                // first play autoplay...
                if (mType == RawLoadType.RAW_LOAD_TYPE_Cinema_Autoplay) {
                    deviceManager.setBufferIndex(0.0f);

                    // showPause
                    homeShowControl.showPauseButton = true;

                    // B-Lines
                    if (homeShowControl.showBLinesButton) {
                        homeShowControl.showBLinesButton = false;
                    }

                    // fetch info
                    fetchPlaybackInfo(-1);

                    startAutoplay();
                } else {
                    // Resumes at whatever index LoadUtils holds for the current unit.
                    playFrameIndex(LoadUtils.getCurrentPlaybackFrameIndex(homeMultiBShowControl.currentShowUnit));
                }

                homeShowControl.showPlayback = true;
                mHShowControl.postValue(homeShowControl);
            }

            // deserialization
            loadSerializationWithIndex(mPath, mIndex);

            // for gray map and color map range
            refreshGrayBarColorBar();
            refreshActivePreset();
            deviceManager.getMitiParas(homeMultiBShowControl.currentShowUnit);
            fetchPlaybackLoadingType(mType);

            onModifyMeasurePackages(homeMultiBShowControl.currentShowUnit);
            mEnable2BButton.postValue(true);
        }
        }
}
