package com.selletix.android.pu.ViewModel.Home;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.HGrayColorBar;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeColorROI;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeSampleGatePW;
import com.selletix.android.pu.Model.Home.HomeScanLineM;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.HomeZoomIndicator;
import com.selletix.android.pu.Model.Home.PUDVelocity;
import com.selletix.android.pu.Model.Home.PUMVelocity;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Utils.GuideView.Home.HomeGuideManager;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.MMapUtils;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.Rendering.MyGLRender;
import com.selletix.android.pu.ViewModel.Home.realtime.RecordVideoPath;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinVideoPlaySate;
import com.dd.plist.NSDictionary;

/**
 * Screen state for the home view. Values are published through LiveData with postValue, which may
 * be called from any thread; observers get them later on the main thread, and only the last of
 * several quick posts.
 */
public class HomeViewModel extends ViewModel

        implements IHVMListener,DeviceAlarmCallBack {

    private static final String TAG;
    private DeviceManager deviceManager;
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    private Bitmap bitmap_ultrasonic;

    private MutableLiveData<Boolean> mNeedCollisionDetection = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNeedCollisionForTeachingView = new MutableLiveData<>();
    private MutableLiveData<RecordVideoPath> mNeedRecordVideoNow = new MutableLiveData<>();
    private MutableLiveData<TwinVideoPlaySate> mNeedPlayTwinVideoNow = new MutableLiveData<>();
    private MutableLiveData<TwinMultiViewData> mTwinMultiviewData = new MutableLiveData<>();
    private MutableLiveData<Integer> mTwinCameraZoomStep = new MutableLiveData<>();

    private MutableLiveData<Integer> mProbeButtonAddFunction = new MutableLiveData<>();
    private MutableLiveData<Integer> mProbeButtonMinusFunction = new MutableLiveData<>();
    private MutableLiveData<Integer> mProbeButtonPFunction = new MutableLiveData<>();
    private MutableLiveData<Integer> mProbeButtonFreezeFunction = new MutableLiveData<>();
    private MutableLiveData<Boolean> mProbeButtonAddClicked = new MutableLiveData<>();
    private MutableLiveData<Boolean> mProbeButtonMinusClicked = new MutableLiveData<>();
    private MutableLiveData<Boolean> mProbeButtonPClicked = new MutableLiveData<>();
    private MutableLiveData<Boolean> mProbeButtonFreezeClicked = new MutableLiveData<>();

    private MutableLiveData<Boolean> mNeedHandleActionWhenFreezed = new MutableLiveData<>();

    private MutableLiveData<HGrayColorBar> mGrayColorBar = new MutableLiveData<>();

    private MutableLiveData<HomeZoomIndicator> mHomeZoomIndicator = new MutableLiveData<>();

    private MutableLiveData<Boolean> mCurrentIsProbeExtendLinkMode = new MutableLiveData<>();

    private MutableLiveData<String> mDebugMessage = new MutableLiveData<>();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();

    private MutableLiveData<ImageDataCallbackInfo> mBLinesXMXData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mBLinesDiffuseUpdate = new MutableLiveData<>();
    private MutableLiveData<BlinesOperation> mBlinesOperation = new MutableLiveData<>();
    private MutableLiveData<BiopsyOperation> mBiopsyOperation = new MutableLiveData<>();
    private MutableLiveData<Boolean> mBiopsyShowGearChoices = new MutableLiveData<>();

    private MutableLiveData<Boolean> mProbeWillExpireNoticeShowed = new MutableLiveData<>();

    private MutableLiveData<PointF> mMeasureResultLocation = new MutableLiveData<>();

    private MutableLiveData<Boolean> mShowMeasureContentInputView = new MutableLiveData<>();

    private MutableLiveData<Boolean> mShowMeasureFHPPicView = new MutableLiveData<>();

    private MutableLiveData<Boolean> mShowMeasureFHDOriPicView = new MutableLiveData<>();

    private HShowControl homeShowControl = new HShowControl();
    private HomePlayback playback = new HomePlayback();


    public LiveData<Boolean> getNeedCollisionDetection() {
        return mNeedCollisionDetection;
    }


    public LiveData<Boolean> getNeedCollisionForTeaching() {
        return mNeedCollisionForTeachingView;
    }

    public LiveData<RecordVideoPath> getNeedRecordVideoNow() {
        return mNeedRecordVideoNow;
    }

    public LiveData<TwinVideoPlaySate> getNeedPlayTwinVideoNow() {
        return mNeedPlayTwinVideoNow;
    }

    public LiveData<TwinMultiViewData> getTwinMultiviewData() {
        return mTwinMultiviewData;
    }

    public LiveData<Integer> getTwinCameraZoomStep() {
        return mTwinCameraZoomStep;
    }


    public LiveData<Integer> getProbeButtonAddFunction() {
        return mProbeButtonAddFunction;
    }

    public LiveData<Integer> getProbeButtonMinusFunction() {
        return mProbeButtonMinusFunction;
    }

    public LiveData<Integer> getProbeButtonPFunction() {
        return mProbeButtonPFunction;
    }

    public LiveData<Integer> getProbeButtonFreezeFunction() {
        return mProbeButtonFreezeFunction;
    }


    public LiveData<Boolean> getProbeButtonAddClicked() {
        return mProbeButtonAddClicked;
    }

    public LiveData<Boolean> getProbeButtonMinusClicked() {
        return mProbeButtonMinusClicked;
    }

    public LiveData<Boolean> getProbeButtonPClicked() {
        return mProbeButtonPClicked;
    }

    public LiveData<Boolean> getProbeButtonFreezeClicked() {
        return mProbeButtonFreezeClicked;
    }

    public LiveData<Boolean> getNeedHandleActionWhenFreezed() {
        return mNeedHandleActionWhenFreezed;
    }

    public void handledActionWhenFreezed(){
        mNeedHandleActionWhenFreezed.postValue(false);
    }

    public LiveData<String> getDebugMessage() {
        return mDebugMessage;
    }

    public LiveData<Boolean> getIsCurrentProbeExtendLinkMode() {
        return mCurrentIsProbeExtendLinkMode;
    }

    public LiveData<HGrayColorBar> getGrayColorBar() {
        return mGrayColorBar;
    }


    public LiveData<HomeZoomIndicator> getHomeZoomIndicator() {
        return mHomeZoomIndicator;
    }

    public LiveData<ImageDataCallbackInfo> getBLinesXMXData() {
        return mBLinesXMXData;
    }

    public LiveData<Boolean> getBLinesDiffuseUpdate() {

        return mBLinesDiffuseUpdate;
    }

    public LiveData<BlinesOperation> getBlinesOperation() {
        return mBlinesOperation;
    }

    public LiveData<BiopsyOperation> getBiopsyOperation() {
        return mBiopsyOperation;
    }

    public LiveData<Boolean> getBiopsyShowChoices() {
        return mBiopsyShowGearChoices;
    }

    public LiveData<PointF> getMeasureResultLocation() {
        return mMeasureResultLocation;
    }

    public LiveData<Boolean> getProbeWillExpireNoticeShowed() {
        // Defaults to false on first access. postValue is deferred, so getValue() can still be
        // null right after this call; observers get false when the post is delivered.
        if(mProbeWillExpireNoticeShowed.getValue() == null)
            mProbeWillExpireNoticeShowed.postValue(false);
        return mProbeWillExpireNoticeShowed;
    }

    public void onProbeWillExpireNoticeShowed(boolean showed) {
        mProbeWillExpireNoticeShowed.postValue(showed);
    }

    public boolean getNeedShot() {
        return ViewModel_Measurement().getNeedScreenshot();
    }

    public void setNeedShot(boolean need) {
        ViewModel_Measurement().setNeedScreenshot(need);
    }

    @Override
    public Bitmap current_UltrasonicBitmap() {
        return bitmap_ultrasonic;
    }

    @Override
    public HomeDeep current_HomeDeep() {
        return currentHomeDeep();
    }

    @Override
    public HomeSampleGatePW current_HomeSampleGatePW() {
        return currentHomeSampleGatePW();
    }

    @Override
    public HomeColorROI current_HomeColorROI() {
        return currentHomeColorROI();
    }

    @Override
    public PUDVelocity current_PUDVelocity() {
        return currentPUDVelocity();
    }

    @Override
    public boolean current_PW_UpDown_FlipMode() {
        // In the two-unit layout the mapping is crossed: showing unit 0 reads the RT unit's flag
        // and unit 1 reads the LT unit's. Any other unit value, and the single layout, read LT.
        if (homeMultiBShowControl.showUnitRT) {
            if (homeMultiBShowControl.currentShowUnit == 0) {
                return homeUltraParaUnitRT.pwUpDownInvertMode;
            } else if (homeMultiBShowControl.currentShowUnit == 1) {
                return homeUltraParaUnitLT.pwUpDownInvertMode;
            }
        }
        return homeUltraParaUnitLT.pwUpDownInvertMode;
    }

    @Override
    public boolean showUnitRT() {
        return homeMultiBShowControl.showUnitRT;
    }

    @Override
    public boolean current_B_LeftRight_FlipMode() {
        // Same crossed mapping as the PW flip: unit 0 reads RT, unit 1 reads LT, anything else
        // reads LT.
        if (homeMultiBShowControl.showUnitRT) {
            if (homeMultiBShowControl.currentShowUnit == 0) {
                return homeUltraParaUnitRT.bLeftRightFlipMode;
            } else if (homeMultiBShowControl.currentShowUnit == 1) {
                return homeUltraParaUnitLT.bLeftRightFlipMode;
            }
        }
        return homeUltraParaUnitLT.bLeftRightFlipMode;
    }

    @Override
    public boolean current_B_UpDown_FlipMode() {
        // Same crossed mapping: unit 0 reads RT, unit 1 reads LT, anything else reads LT.
        if (homeMultiBShowControl.showUnitRT) {
            if (homeMultiBShowControl.currentShowUnit == 0) {
                return homeUltraParaUnitRT.bUpDownInvertMode;
            } else if (homeMultiBShowControl.currentShowUnit == 1) {
                return homeUltraParaUnitLT.bUpDownInvertMode;
            }
        }
        return homeUltraParaUnitLT.bUpDownInvertMode;
    }

    @Override
    public boolean current_ColorBar_Invert() {
        return getCurrentColorBarInvertState();
    }

    @Override
    public int current_TotalFrames() {
        return deviceManager.getmSonoBuffer().getmImageBufferGroup().getBufferLen();
    }

    @Override
    public PUMVelocity current_PUMVelocity() {
        return currentPUMVelocity();
    }

    @Override
    public void updateVolumeFlowSelectView(boolean isShoweVolumeFlowAreaSelectView) {
        currentUltraShowControl().isShoweVolumeFlowAreaSelectView = isShoweVolumeFlowAreaSelectView;
        postUltraParaUnits();
    }

    @Override
    public void showHipExchangeButton(boolean showHipExchangeButton) {
        homeShowControl.showHipExchangeButton = showHipExchangeButton;
        mHShowControl.postValue(homeShowControl);
    }

    @Override
    public int current_frame() {
        // Reports frame 0 while raw image data is still loading, so callers never read a mark
        // frame that has not been loaded yet.
        if (playback.is_raw_image_data_loading) {
            return 0;
        }
        return playback.currentMarkFrame;
    }

    @Override
    public void showMeasureContentInputView(boolean show) {
        mShowMeasureContentInputView.postValue(show);
    }

    @Override
    public void showMeasureFHPPICView(boolean show) {
        mShowMeasureFHPPicView.postValue(true);
    }

    @Override
    public void showMeasureFHDOriPicView(boolean show) {
        mShowMeasureFHDOriPicView.postValue(true);
    }

    public void onROICenterChangedCommand(float x, float y) {
        ViewModel_Measurement().onROICenterChanged(x,y);
    }

    public void OnROI_ChangedCommand(HomeColorROI roi) {
        // ROI edits are ignored unless the current mode includes color.
        if (!currentUltrasonicMode().haveModeC()) {
            return;
        }
        int roi_center_line = roi.roi_center_line;
        int roi_lines_2 = roi.roi_lines_2;

        //对齐到4的整数倍
        if (roi_center_line % 4 != 0) {
            roi_center_line -= roi_center_line % 4;
        }
        if (roi_lines_2 % 4 != 0) {
            roi_lines_2 -= roi_lines_2 % 4;
        }

        if (roi_center_line - roi_lines_2 < current_HomeDeep().scan_start_line) {
            roi_center_line += 4;
        }
        ROIData colorROI = new ROIData();
        colorROI.setRoiHalfLines(roi_lines_2);
        colorROI.setRoiMidLine(roi_center_line);

        colorROI.setRoiHalfDepthMM(roi.roi_depth_mm_2);
        colorROI.setRoiMidDepthMM(roi.roi_focus_depth_mm);
        deviceManager.setColorROI(colorROI);
        deviceManager.resetDScanAndDopTop(colorROI);
        changeROI_Degree(roi.roi_inclination);
    }


    /**
     * Snaps the requested angle to the nearest supported degree. With the strict < a tie keeps the
     * lower index. For example, supported [0, 10, 20] and request 14 gives index 1. An empty list
     * leaves the index at 0.
     */
    private void changeROI_Degree(int current_ROI_degree) {

        int n = currentPUROIDegree().sorted_degrees_supported.size();
        int current_ROI_degree_index = currentPUROIDegree().current_ROI_degree_index;

        int temp = Integer.MAX_VALUE;
        int temp_index = 0;

        for (int i = 0; i < n; ++i) {
            int abs = Math.abs(current_ROI_degree - currentPUROIDegree().sorted_degrees_supported.get(i));
            if (abs < temp) {
                temp = abs;
                temp_index = i;
            }
        }

        // The device is told only when the index changes. Otherwise onROIDegreeChange is called
        // directly so listeners still refresh.
        if (current_ROI_degree_index != temp_index) {
            deviceManager.changeROIDegreeIndex(temp_index);
        } else {
            onROIDegreeChange();
        }
    }


    public void OnSampleGatePW_ChangedCommand(HomeSampleGatePW pw) {

        // Autoplay is stopped before any gate parameter is sent to the device.
        stopAutoplay();

        int scan_line = pw.scan_line;
        deviceManager.setDScanLine(scan_line);

        float gate_start_depth_mm = pw.gate_start_depth_mm;
        deviceManager.setDopplerStartDepthMM(gate_start_depth_mm);

        // Steer reuses the ROI angle snapping.
        changeROI_Degree(pw.steer);


        // Picks the supported sample volume nearest to the current gate height. Ties keep the
        // lower index.
        int current_sample_volume_index = currentPUSampleVolume().current_sample_volume_index;
        int n = currentPUSampleVolume().supported_sample_volumes.size();
        float temp = Integer.MAX_VALUE;
        int temp_index = 0;
        for (int i = 0; i < n; ++i) {
            float sv = currentPUSampleVolume().supported_sample_volumes.get(i);
            float abs = Math.abs(currentHomeSampleGatePW().gate_height_mm - sv);
            if (abs < temp) {
                temp = abs;
                temp_index = i;
            }
        }
        // When the index is unchanged, the change callback and the unit post run here, because the
        // device is not asked to change anything.
        if (current_sample_volume_index != temp_index) {
            deviceManager.setCurrentSampleVolumeIndex(temp_index);
        } else {
            onSampleVolumeChange();
            postUltraParaUnits();
        }

        if (currentUltrasonicMode().haveModeD() || currentUltrasonicMode().haveModeCWD()) {
            // The focus is placed at the middle of the gate and passed in centimetres (mm / 10).
            // For example, start 30 mm and volume 4 mm give 32 mm, so 3.2 is passed. This needs a
            // non-empty sample volume list, or get(temp_index) throws.
            float focus_depth = gate_start_depth_mm + (currentPUSampleVolume().supported_sample_volumes.get(temp_index) / 2.0f);
            deviceManager.changeFocusTo(focus_depth / 10.0f);
        }
    }


    public void OnPW_BaseLine_ChangedCommand(int baseline_index) {
        // Auto Doppler is stopped, and the baseline sent, only when the index actually differs.
        if (baseline_index != currentHomeSampleGatePW().baseline_index) {
            stopAutoDoppler();
            deviceManager.setBaseLine(baseline_index);
        }
    }

    public void OnPW_Speed_ChangeCommand(int speed_index) {
        stopAutoDoppler();
        deviceManager.setDVelocity(speed_index);
    }


    public void OnPW_AngleChangedCommand(int angle) {
        // The device theta is the negated UI angle.
        deviceManager.setDopplerTheta(-angle);
    }

    /**
     * Fixed thetas by current angle: 60 gives theta 60, -60 gives theta 0, and 0 or any other
     * value gives theta -60.
     */
    public void onClickQuickAngleButtonCommand() {
        if (currentHomeSampleGatePW().angle == 60) {
            deviceManager.setDopplerTheta(60);
        } else if (currentHomeSampleGatePW().angle == -60) {
            deviceManager.setDopplerTheta(0);
        } else if (currentHomeSampleGatePW().angle == 0) {
            deviceManager.setDopplerTheta(-60);
        } else {
            deviceManager.setDopplerTheta(-60);
        }
    }

    public void OnM_ScanLine_ChangedCommand(HomeScanLineM m) {
        // The scan line is set before entering M mode, so the mode starts on the new line.
        deviceManager.setMScanLine(m.scan_line);
        if (!currentUltrasonicMode().haveModeM()) {
            onClickModeMUpdateButtonCommand();
        }
    }

    public void OnM_Velocity_ChangedCommand(int m_velocity_index) {
        if (m_velocity_index != currentPUMVelocity().current_m_velocity_index) {
            deviceManager.setMVelocity(m_velocity_index);
        }
    }

    public void OnClickBAreaCommand() {
        if (currentUltrasonicMode().haveModeM()) {
            onClickModeBButtonCommand();
            onClickModeMButtonCommand();
        }

    }

    public boolean enableScale() {
        //B模式，非MB双联
        return currentUltrasonicMode().isOnlyModeB() && !homeMultiBShowControl.showUnitRT
                && !currentUltraShowControl().showBLineseView
                && !currentUltraShowControl().showAutoEFGroup
                && !currentUltraShowControl().showAutoBladderGroup
                && !deviceManager.getTrapezoidMode();
    }

    /**
     * false means unfreeze; the whole first block runs only on unfreeze.
     */
    public void freezeCommand(Boolean freeze) {
        if (!freeze) {

            String curCode = Licence.getInstance().getCurrentKey();

            // Without a connected probe, or with neither the licence nor this probe's key valid,
            // unfreeze does nothing at all, including the freeze-status change at the end.
            if (!deviceManager.isProbeConnected() || (!Licence.getInstance().isValid() && !Licence.getInstance().isValidProbe(curCode))) {
                return;
            }

            // Drops any pending runnableSonoVF so it cannot run after imaging resumes.
            if (runnableSonoVF != null) {
                handler().removeCallbacks(runnableSonoVF);
                runnableSonoVF = null;
            }

            boolean needLockClearedImaging = false;

            if (MMapUtils.getInstance().isLoaded()) {
                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
                needLockClearedImaging = true;
            }
            LoadUtils.clearCurrentLoadPath(homeMultiBShowControl.currentShowUnit);
            // Leaving a raw image or cinema load: drawing is paused, the sono buffers are restored
            // and autoplay stops. Drawing is turned back on at the end of this method.
            if (playback.is_raw_cinema_data_loading || playback.is_raw_image_data_loading) {
                playback.is_raw_image_data_loading = false;
                playback.is_raw_cinema_data_loading = false;
                MyGLRender.setDrawingControl(false);//休眠绘制线程
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restore();
                stopAutoplay();
            }
            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().checkExitLoadState();

            // When a map was loaded, the clear-imaging flag is set again after the buffer restore
            // and the exit-load check, so it is true when this block ends.
            if (needLockClearedImaging) {
                ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
            }
            deviceManager.setSupport2DSteer(homeMultiBShowControl.currentShowUnit, true);
            deviceManager.setSupportDynamicRangeChange(true);

            deviceManager.setSupportShowFPS(true);

            deviceManager.setIsGrayCurveChromaMode(homeMultiBShowControl.currentShowUnit, true);//回到颜色模式

            NSDictionary config = ControlStub.ControlStubInterface().getConfigServ().getConfigInv(1);
            if (config != null && config.containsKey("ImageMode")) {
                BFParameter lo = new BFParameter((NSDictionary) config.objectForKey("ImageMode"));
                int imageMode = lo.getIntValue();

                // If the stored ImageMode is not above the current layout count, ImageMode and
                // ImageViewIndex are rewritten to the live layout and used from here on. A larger
                // stored value is kept as is.
                if (lo.getIntValue() <= ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber()) {
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageMode", ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber());
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "ImageViewIndex", ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout());
                    imageMode = ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber();
                }

                if (imageMode == 2) {//1X2布局时保持高线密度
                    Log.d(TAG, "freezeCommand: never get low line density when Layout_1X2");
                    // Config sets 1 to 3 all get HighDensity 1.
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(1, "HighDensity", 1);
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(2, "HighDensity", 1);
                    ControlStub.ControlStubInterface().getConfigServ().ConfigServUpdated(3, "HighDensity", 1);
                }
            }

            PresetManager.getInstance().setLoadPresetArray(null, homeMultiBShowControl.currentShowUnit);
            // The default buffers are swapped back only in the single layout.
            if (!freeze && ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber() == 1) {
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().checkSwapBack();//解冻回到默认AB加载缓冲.
                DeviceManager.getInstance().getColorMapAssembly().checkSwapBack();//double buffer clear
            }

        }


        //仅在非保存视频或图像时允许其他的冰冻解冻动作
        if (!homeShowControl.showSavingCinema && !homeShowControl.showSavingImage) {
            // Parameter info is fetched only when no raw data is loading.
            if (!playback.is_raw_image_data_loading && !playback.is_raw_cinema_data_loading) {
                fetchOBParamterInfo();
            }
            // Reached on freeze, and on an unfreeze that passed the checks above. Skipped entirely
            // while an image or cinema is being saved.
            deviceManager.changeCurrentProbeFreezeStatus(freeze);
            MyGLRender.setDrawingControl(true);
        }
    }


    public void freezeButotnCommand() {
        // This button only freezes, never unfreezes.
        freezeCommand(true);
        if (!HomeGuideManager.getInstance().isInGuide()) {
            //引导模式下不回调
            mNeedHandleActionWhenFreezed.postValue(true);
        }

        // With the CPI view shown, freezing jumps to the CPI maximum frame.
        if (currentUltraShowControl().showSonoCpiView) {
            gotoCpiMaxFrame();
        }
    }

    private RunnableSonoVF runnableSonoVF = null;
}
