package com.selletix.android.pu.ViewModel.Home;

import android.text.TextUtils;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeBufferInfo;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffer;
import java.util.ArrayList;

/**
 * Holds one mutable instance each of HShowControl and HomePlayback and posts those same objects
 * again on every change. Observers therefore read the fields as they are when the post is
 * delivered, not as they were when it was queued.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private MutableLiveData<HomePlayback> mPlayback = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveCinema = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSaveImage = new MutableLiveData<>();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private HShowControl homeShowControl = new HShowControl();
    private HomePlayback playback = new HomePlayback();
    private HomeBufferInfo homeBufferInfo = new HomeBufferInfo();
    /**
     * Most button checks below require this to be non-empty, so while it is empty those buttons
     * stay hidden.
     */
    private String currentPresetName = "";
    private boolean isFreezed;
    private DeviceManager deviceManager;

    /**
     * Image loading sets the image-loading flag; both cinema variants set the cinema-loading flag,
     * whatever their autoplay setting.
     */
    enum RawLoadType{
        RAW_LOAD_TYPE_Image,
        RAW_LOAD_TYPE_Cinema_Autoplay,
        RAW_LOAD_TYPE_Cineme_NotAutoplay
    }

    private boolean checkShow2DSteerSetButton(){
        return deviceManager.getCurProbeType() == 1
                && FunctionControlManager.getInstance().isUIFunction2DSteer_Enabled()
                && !isFreezed
                && CommonSettings.get2DSteerSettingShowing()
                && !homeMultiBShowControl.showUnitRT
                && currentUltrasonicMode().isOnlyModeB()
                && !deviceManager.getTrapezoidMode()
                && !ControlStub.ControlStubInterface().getProbeParas().getProbePara().name().contentEquals("D7L50L")
                && !currentUltraShowControl().showBiopsyView
                && !currentUltraShowControl().showSuperNeedle
                && !currentUltraShowControl().showRTIMT
                && !currentUltraShowControl().showSonoCpiView
                && !currentUltraShowControl().showSonoMSKView
                && !homeShowControl.showDoingArteryVein;
    }

    private boolean checkShowProbeExtendLinkButton() {
        UserDefinePresetInfo activePreset = PresetManager.getInstance().getActivePreset();
        // No active preset counts the same as a preset that is not user-defined.
        boolean noCustomize = activePreset == null || !activePreset.isUserDefine();
        // only shown when the active preset is not a user-defined one
        return !isFreezed && !homeMultiBShowControl.showUnitRT
                && currentUltrasonicMode().isOnlyModeB()
                && deviceManager.isCurrentProbeSupportExtendLinkMode()
                && FunctionControlManager.getInstance()
                .isUIFunction_ConvexToPhasedArrayMode_Enabled()
                && CommonSettings.getDualProbeIconDisplayOn()
                && noCustomize;
    }

    private boolean checkShowLaborRoundButton(){
        return PresetManager.getInstance().getActivePreset()!=null &&
                PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum") &&
                DeviceManager.getInstance().isProbeConnected() &&
                DeviceManager.getInstance().getmProbeDeviceInfo().getmHWcode() == 10;
    }

    private boolean checkShowButtonSonoCalc() {
        return isFreezed && currentUltrasonicMode().isOnlyModeB() && !TextUtils.isEmpty(currentPresetName) &&
                !currentUltraShowControl().showRTIMT &&
                !currentUltraShowControl().showSonoCpiView &&
                !currentUltraShowControl().showSonoMSKView &&
                FunctionControlManager.getInstance().isUIFunction_SonoCalc_Enalbed();
    }

    private boolean checkShowButton2B() {
        // This function flag combined with probe type 1 hides the button in every state, frozen or
        // live.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() && Licence.getInstance().getProbeType() == 1)
            return false;
        if (isFreezed) {//冻结下
            if (TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(homeMultiBShowControl.currentShowUnit))) {
                // With no preset name the line-density test is skipped and treated as passed.
                boolean b = !TextUtils.isEmpty(currentPresetName) ? deviceManager.getLineDensity(homeMultiBShowControl.currentShowUnit) : true;
                return ((!isZoomGragMode() && currentUltrasonicMode().isOnlyModeB()) || currentUltrasonicMode().isModeBC())
                        && FunctionControlManager.getInstance().isUIFunction_2B_Enabled()
                        && CommonSettings.getDualModeIconDisplayOn()
                        && !currentUltraShowControl().showBLineseView
                        && !currentUltraShowControl().showAutoEFGroup && !currentUltraShowControl().showBiopsyView
                        && !currentUltraShowControl().showSuperNeedle
                        && !currentUltraShowControl().showRTIMT
                        && !currentUltraShowControl().showSonoCpiView
                        && !currentUltraShowControl().showSonoMSKView
                        && b;
            } else {
                // A frozen loaded file allows any mode except M, PW, colour PW, CW and needle
                // modes. Frozen data that was not loaded from a file only allows pure B, or B with
                // colour.
                return !isZoomGragMode() && !currentUltrasonicMode().isModeBM()
                        && !currentUltrasonicMode().isModeBD() && !currentUltrasonicMode().isModeBCD()
                        && !currentUltrasonicMode().haveModeCWD() && !currentUltrasonicMode().haveModeSNeedle()
                        && FunctionControlManager.getInstance().isUIFunction_2B_Enabled()
                        && CommonSettings.getDualModeIconDisplayOn()
                        && !currentUltraShowControl().showBLineseView
                        && !currentUltraShowControl().showAutoEFGroup && !currentUltraShowControl().showBiopsyView
                        && !currentUltraShowControl().showSuperNeedle && !currentUltraShowControl().showRTIMT
                        && !currentUltraShowControl().showSonoCpiView
                        && !currentUltraShowControl().showSonoMSKView
                        && deviceManager.getLineDensity(homeMultiBShowControl.currentShowUnit);
            }
        } else {//非冻结下
            return !isZoomGragMode()
                    && FunctionControlManager.getInstance().isUIFunction_2B_Enabled()
                    && CommonSettings.getDualModeIconDisplayOn()
                    && !currentUltraShowControl().showRTIMT
                    && !currentUltraShowControl().showSonoCpiView
                    && !currentUltraShowControl().showSonoMSKView
                    && !homeShowControl.showBLinesWorking
                    && !currentUltraShowControl().showAutoEFGroup
                    && !currentUltraShowControl().showBiopsyView
                    && !currentUltraShowControl().showSuperNeedle
                    && !homeShowControl.showDoingArteryVein
                    && (currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().isModeBC())
                    && deviceManager.getLineDensity()
                    && !homeShowControl.showSavingRTCinema;
        }
    }

    private boolean checkShow2DMapButton() {
        boolean show2DMapButton = false;
        // The D and M prepare states use the B-mode display setting.
        if (currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().isModeBDPrepare() || currentUltrasonicMode().isModeBMPrepare()) {
            show2DMapButton = CommonSettings.getBMode2DMapButtonDisplayOn();
        } else if (currentUltrasonicMode().isModeBD() || currentUltrasonicMode().isModeBCD()) {
            show2DMapButton = CommonSettings.getPWMode2DMapButtonDisplayOn();
        } else if (currentUltrasonicMode().isModeBM()) {
            show2DMapButton = CommonSettings.getMMode2DMapButtonDisplayOn();
        } else {
            // In any other mode the map shows unless a needle mode is active. The chroma button in
            // the same case always shows.
            show2DMapButton = !currentUltrasonicMode().haveModeSNeedle();
        }
        // Both the map and the chroma buttons are also gated by the gray-curve chroma conditions.
        return checkShowGrayCurveChromaButton() && show2DMapButton;
    }

    private boolean checkShowChromaButton() {
        boolean show = false;
        if (currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().isModeBDPrepare() || currentUltrasonicMode().isModeBMPrepare()) {
            show = CommonSettings.getBModeChromaButtonDisplayOn();
        } else if (currentUltrasonicMode().isModeBD() || currentUltrasonicMode().isModeBCD()) {
            show = CommonSettings.getPWModeChromaButtonDisplayOn();
        } else if (currentUltrasonicMode().isModeBM()) {
            show = CommonSettings.getMModeChromaButtonDisplayOn();
        } else {
            show = true;
        }
        return checkShowGrayCurveChromaButton() && show;
    }

    private boolean checkShowGrayCurveChromaButton() {
        return !TextUtils.isEmpty(currentPresetName) &&
                !currentUltrasonicMode().isModeBC() &&
                !currentUltrasonicMode().isModeBCDPrepare() &&
                !currentUltrasonicMode().isModeBCCWDPrepare() &&
                !currentUltraShowControl().showAutoEFGroup &&
                !isNoImageState()
                && deviceManager.getIsGrayCurveChromaMode(homeMultiBShowControl.currentShowUnit);
    }

    private boolean checkShowPersistenceButton() {
        return !TextUtils.isEmpty(currentPresetName) &&
                ((currentUltrasonicMode().isModeBC() && !isFreezed)
                        || currentUltrasonicMode().isOnlyModeB()) &&
                !isNoImageState()
                && CommonSettings.getBModePersistenceButtonDisplayOn()
                && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
    }

    private boolean checkShowDynamicRangeButton() {
        return !TextUtils.isEmpty(currentPresetName)
                && currentUltrasonicMode().isOnlyModeB()
                && DeviceManager.getInstance().isProbeConnected()
                && CommonSettings.getBModeDynamicRangeButtonDisplayOn()
                && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
    }

    private boolean checkShowCModePRFButton() {
        return !TextUtils.isEmpty(currentPresetName) &&
                DeviceManager.getInstance().isUsbProbeConnected() &&
                currentUltrasonicMode().isModeBC()
                && CommonSettings.getCModePRFButtonDisplayOn();
    }

    private boolean checkShowPWModePRFButton() {
        return !TextUtils.isEmpty(currentPresetName) &&
                (
                        currentUltrasonicMode().isModeBD()
                                ||
                                currentUltrasonicMode().isModeBCD()
                                ||
                                currentUltrasonicMode().haveModeCWD()
                )
                && CommonSettings.getPWModePRFButtonDisplayOn();
    }

    private boolean isNoImageState() {
        // Relies on fetchPlaybackInfo setting -1 when there are no frames and no loaded type.
        return isFreezed && playback.data_showing_type == -1;
    }

    private boolean checkShowLineDensityButton() {
        return !isFreezed &&
                !TextUtils.isEmpty(currentPresetName) &&
                currentUltrasonicMode().isOnlyModeB() &&
                !deviceManager.getTrapezoidMode() &&
                !homeMultiBShowControl.showUnitRT
                && CommonSettings.getBModeDensityButtonDisplayOn()
                && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
    }

    private boolean checkShowColorLineDensityButton() {
        return !isFreezed &&
                !TextUtils.isEmpty(currentPresetName) &&
                currentUltrasonicMode().isModeBC() &&
                !homeMultiBShowControl.showUnitRT
                && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye()
                && CommonSettings.getCModeDensityButtonDisplayOn();
    }

    private boolean checkShowSRAButton() {
        return !isFreezed &&
                !TextUtils.isEmpty(currentPresetName) &&
                currentUltrasonicMode().isOnlyModeB() &&
                !deviceManager.getCompound() &&
                deviceManager.getCurProbeType() != 3
                && CommonSettings.getBModeSRAButtonDisplayOn()
                && !FunctionControlManager.getInstance().isUIFunction_FDA_SonoEye()
                && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
    }

    private boolean checkShowCompoundButton() {
        return !isFreezed &&
                !TextUtils.isEmpty(currentPresetName) &&
                currentUltrasonicMode().isOnlyModeB() &&
                deviceManager.getCurProbeType() != 3
                && CommonSettings.getBModeCompoundButtonDisplayOn()
                && !deviceManager.getTrapezoidMode()
                && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
    }

    private boolean checkShowTrapezoidButton() {
        String presetName = getPresetNameOrigin();

        return
                !isFreezed &&
                        !TextUtils.isEmpty(currentPresetName) &&
                        currentUltrasonicMode().isOnlyModeB() &&
                        !deviceManager.getNeedleMode() &&
                        !presetName.contentEquals("Phantom") &&
                        !presetName.contentEquals("Lung")
                        && CommonSettings.getBModeTrapezoidButtonDisplayOn()
                        && currentPUBSteeringScan().showValue() == 0
                        && deviceManager.getCompound()
                        && deviceManager.getLineDensity(homeMultiBShowControl.currentShowUnit)
                        && FunctionControlManager.getInstance().isUIFunction_Trapezoid_Enabled()
                        && !currentUltraShowControl().showRTIMT
                        && !currentUltraShowControl().showSonoCpiView
                        && !currentUltraShowControl().showSonoMSKView
                        && currentHomeDeep().scale == 1
                        && depthSupportTrapezoidalCPDSteer()
                        && deviceManager.getCurProbeType() == 1
                        && !homeShowControl.showDoingArteryVein;
    }

    private boolean checkShowTeachingButton() {
        return !TextUtils.isEmpty(currentPresetName) &&
                currentUltrasonicMode().isOnlyModeB() &&
                FunctionControlManager.getInstance().isUIFunction_SonoCoach_Enabled() &&
                !currentUltraShowControl().showSuperNeedle &&
                !currentUltraShowControl().showBiopsyView && !currentUltraShowControl().showAutoEFGroup &&
                !currentUltraShowControl().showRTIMT && !currentUltraShowControl().showSonoCpiView
                && CommonSettings.getBModeTeachingButtonDisplayOn()
                && Constants.teachingPresetMap.containsKey(getPresetNameOrigin())
                && !homeMultiBShowControl.showUnitRT;
    }

    /**
     * Passes the current unit's depth and the probe width, both in cm, to the device manager for
     * the decision.
     */
    private boolean depthSupportTrapezoidalCPDSteer() {
        float depth = deviceManager.getDepthShowCM(homeMultiBShowControl.currentShowUnit);
        float width = deviceManager.getCurrentProbeWidthCM();
        return deviceManager.depthSupportTrapezoidalCPDSteer(depth, width);
    }

    private boolean checkShowSNeedleButton() {
        // When this debug flag is set and the function is enabled, every other condition is
        // bypassed.
        if (ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug() &&
                FunctionControlManager.getInstance().isUIFunction_SonoNeedle_Enabled()) {
            return true;
        }
        return !isFreezed &&
                FunctionControlManager.getInstance().isUIFunction_SonoNeedle_Enabled() &&
                (currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().haveModeSNeedle())
                && CommonSettings.getBModeSNeedleButtonDisplayOn()
                && !deviceManager.isCurrentFPGA_WIFI()
                && !homeMultiBShowControl.showUnitRT
                // linear probes only when steering is off
                && !(deviceManager.isLinearProbe() && !(deviceManager.isLinearProbe() && currentPUBSteeringScan().showValue() == 0))
                && !getPresetNameOrigin().contentEquals("AV_Fistula")
                && !currentUltraShowControl().showRTIMT
                && !currentUltraShowControl().showSonoCpiView
                && !currentUltraShowControl().showSonoMSKView
                && !homeShowControl.showDoingArteryVein;
    }

    private boolean checkShowSNeedleSensitivityButton() {
        // Shown only while live and a needle mode is active.
        return !isFreezed &&
                currentUltrasonicMode().haveModeSNeedle();
    }

    private void fetchPlaybackInfo(int frameIndex) {
        // The marks always span the whole buffer: the start is 0 ms and the end is the total.
        playback.totalMilliseconds = homeBufferInfo.bufferMilliseconds;
        playback.endMarkMilliseconds = playback.totalMilliseconds;
        playback.startMarkMilliseconds = 0;

        playback.totalFrames = homeBufferInfo.bufferFrames;
        // With an empty buffer everything is zeroed before any division by totalMilliseconds
        // happens.
        if (playback.totalFrames == 0) {
            playback.endMarkFrame = 0;
            playback.currentMarkFrame = 0;
            playback.startMarkFrame = 0;
            playback.totalMilliseconds = 0;
            playback.currentMarkMilliseconds = 0;
        } else {
            // -1 means jump to the end. The ratio is 1, so for 100 frames currentMarkFrame = 99 *
            // 1 + 1 = 100, the same as endMarkFrame.
            if (frameIndex == -1) {
                playback.endMarkFrame = (int) (playback.totalFrames * ((float) playback.endMarkMilliseconds / playback.totalMilliseconds));
                playback.startMarkFrame = (int) (playback.totalFrames * ((float) playback.startMarkMilliseconds / playback.totalMilliseconds));
                playback.currentMarkMilliseconds = playback.endMarkMilliseconds;
                playback.currentMarkFrame = (int) ((playback.totalFrames - 1) * ((float) playback.currentMarkMilliseconds / playback.totalMilliseconds)) + 1;
            } else {
                playback.endMarkFrame = (int) (playback.totalFrames * ((float) playback.endMarkMilliseconds / playback.totalMilliseconds));
                playback.startMarkFrame = (int) (playback.totalFrames * ((float) playback.startMarkMilliseconds / playback.totalMilliseconds));
                // Past the end, the position is recomputed from the currentMarkMilliseconds left
                // by an earlier call, because this branch has not set it yet.
                if (frameIndex > playback.endMarkFrame)
                    playback.currentMarkFrame = (int) ((playback.totalFrames - 1) * ((float) playback.currentMarkMilliseconds / playback.totalMilliseconds)) + 1;
                else if (frameIndex < playback.startMarkFrame)
                    playback.currentMarkFrame = 0;
                else
                    playback.currentMarkFrame = frameIndex;
                // The time is derived from the frame and capped at the total. For example, frame
                // 50 of 100 in a 4000 ms buffer gives 2000 ms.
                playback.currentMarkMilliseconds = (int) (Math.min((playback.currentMarkFrame * 1.0f / playback.totalFrames), 1) * playback.totalMilliseconds);
            }
        }

        // In the real-time dual view the type comes from the current unit; otherwise it comes from
        // unit 0. A loaded file's type wins over the frame count.
        if (homeMultiBShowControl.showUnitRT) {
            if (LoadUtils.getCurrentLoadType(homeMultiBShowControl.currentShowUnit) != -1) {
                playback.data_showing_type = LoadUtils.getCurrentLoadType(homeMultiBShowControl.currentShowUnit);
            } else {
                // More than 3 frames counts as cinema (1), 1 to 3 frames as a single image (0),
                // and none as no image (-1). These match the values fetchPlaybackLoadingType uses.
                if (playback.totalFrames > 3) {
                    playback.data_showing_type = 1;
                } else if (playback.totalFrames > 0) {
                    playback.data_showing_type = 0;
                } else {
                    playback.data_showing_type = -1;
                }
            }
        } else {
            if (LoadUtils.getCurrentLoadType(0) != -1) {
                playback.data_showing_type = LoadUtils.getCurrentLoadType(0);
            } else {
                if (playback.totalFrames > 3) {
                    playback.data_showing_type = 1;
                } else if (playback.totalFrames > 0) {
                    playback.data_showing_type = 0;
                } else {
                    playback.data_showing_type = -1;
                }
            }
        }

        mPlayback.postValue(playback);
        // Must run after data_showing_type is set, because the button checks read it through
        // isNoImageState().
        updateSaveImageAndSaveCinemaButtonStatus();
    }

    private void fetchPlaybackLoadingType(RawLoadType rawLoadType) {
        // Both flags are cleared first, so exactly one of them ends up true.
        playback.is_raw_cinema_data_loading = false;
        playback.is_raw_image_data_loading = false;

        if (rawLoadType == RawLoadType.RAW_LOAD_TYPE_Image) {
            playback.is_raw_image_data_loading = true;
        } else {
            playback.is_raw_cinema_data_loading = true;
        }
        playback.data_showing_type = playback.is_raw_cinema_data_loading ? 1 : 0;
        mPlayback.postValue(playback);
        updateSaveImageAndSaveCinemaButtonStatus();
    }

    private void updateSaveImageAndSaveCinemaButtonStatus() {
        // LiveData.postValue hands the value to the main thread. If several posts arrive before
        // delivery, only the last one reaches observers.
        mEnableSaveCinema.postValue(checkSaveCinemaEnable());
        mEnableSaveImage.postValue(checkSaveImageEnable());

        //更新按钮状态
        homeShowControl.show2DMapButton = checkShow2DMapButton();
        homeShowControl.showChromaButton = checkShowChromaButton();
        homeShowControl.showPersistenceButton = checkShowPersistenceButton();
        homeShowControl.showAutoBladderButton = checkShowAutoBladderButton();
        mHShowControl.postValue(homeShowControl);
    }

    private boolean checkSaveImageEnable() {
        if (homeMultiBShowControl.showUnitRT) {
            // In real-time dual view both buffers, index 0 and index 1, must hold data. This
            // assumes the list has at least two entries.
            ArrayList<SonoBuffer> sonoBuffers = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().getSonoBuffers();
            if (sonoBuffers.get(0).getmImageBufferGroup().getBufferLen() <= 0 || sonoBuffers.get(1).getmImageBufferGroup().getBufferLen() <= 0) {
                return false;
            }
        } else {
            // A loaded file only needs a non-negative frame count, so zero frames is accepted.
            // Live data needs at least one frame.
            if (!TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(0))) {
                if (playback.totalFrames < 0) {
                    return false;
                }
            } else {
                if (playback.totalFrames <= 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
