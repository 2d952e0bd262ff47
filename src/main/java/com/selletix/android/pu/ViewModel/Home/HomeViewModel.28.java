package com.selletix.android.pu.ViewModel.Home;
import android.widget.Toast;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Common.ColorVelocity;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeTransducerTests;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.PUDynamic;
import com.selletix.android.pu.Model.Home.PUPRFValue;
import com.selletix.android.pu.Model.Home.PUTgc;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import java.util.Locale;
import java.util.UUID;

/**
 * Home screen state. Per-unit parameters live in two HomeUltraParaUnit objects, and
 * homeMultiBShowControl.currentShowUnit picks between them: 0 selects the left one and any other
 * value selects the right one.
 */
public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {

    enum RawLoadType {
        RAW_LOAD_TYPE_Image,
        RAW_LOAD_TYPE_Cinema_Autoplay,
        RAW_LOAD_TYPE_Cineme_NotAutoplay
    }


    private MutableLiveData<UUID> mCurrentMeasureItemCellUUID = new MutableLiveData<>();

    private DeviceManager deviceManager;

    private MutableLiveData<Boolean> mMResultsMoveMode = new MutableLiveData<>();

    /**
     * 双组织显示控制信号
     */
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    /**
     * 点击各个按钮或拖动及调节旋钮时，需要与当前控制对象关联上，包括左、右、单模式
     */
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    /**
     * This unit is used whenever currentShowUnit is not 0.
     */
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    private MutableLiveData<HomeTransducerTests> mHomeTransducerTests = new MutableLiveData<>();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private HomeTransducerTests homeTransducerTests = new HomeTransducerTests();
    /**
     * These objects are posted by reference through the LiveData fields above and are still
     * changed afterwards, so observers hold the live instance, not a snapshot.
     */
    private HShowControl homeShowControl = new HShowControl();

    /**
     * Rebuilds button visibility and every displayed parameter from the device for the current
     * ultrasonic mode. The mode flags are read once at the top and reflect whatever
     * updateUltrasonicMode last set.
     */
    private void updateHomeUltraParaUnit() {
        boolean onlyModeB = currentUltrasonicMode().isOnlyModeB();
        boolean haveModeC = currentUltrasonicMode().haveModeC();
        boolean haveModeDPrepare = currentUltrasonicMode().haveModeDPrepare();
        boolean haveModeMPrepare = currentUltrasonicMode().haveModeMPrepare();
        boolean haveModeD = currentUltrasonicMode().haveModeD();
        boolean haveModeM = currentUltrasonicMode().haveModeM();
        boolean haveModeCWDPrepare = currentUltrasonicMode().haveModeCWDPrepare();
        boolean haveModeCWD = currentUltrasonicMode().haveModeCWD();
        boolean haveModeSNeedle = currentUltrasonicMode().haveModeSNeedle();
        LogUtils.d("onUltrasonicModeChanged", currentUltrasonicMode().toString());

        // This test must run before showBLinesWorking is cleared below, or a running B-lines
        // analysis would never be stopped on a mode change. In pure B mode only the flag is
        // cleared.
        if ( onlyModeB ) {
            homeShowControl.showModeItemButtons = false;
        } else if ( homeShowControl.showBLinesWorking ) {
            stopBLinesAnalysis();
        }

        homeShowControl.showAVButton = checkShowAVButton();
        checkAndStopAVAnalysis();
        homeShowControl.showBLinesButton = checkShowBlinesButton();
        homeShowControl.showBLinesWorking = false;
        homeShowControl.showBiopsyButton = checkShowBiopsyButton();
        homeShowControl.showButton2B = checkShowButton2B();
        homeShowControl.showCenterLineButton = checkShowCenterLineButton();
        homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
        homeShowControl.showAIOButton = checkShowAIOButton();
        homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
        homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();
        homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
        homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
        homeShowControl.showPWUpDownFlipButton = checkShowPWUpDownFlipButton();
        homeShowControl.showColorInvertButton = checkShowColorInvertButton();
        homeShowControl.showBLeftRightFlipButton = checkShowBLeftRightFlipButton();
        homeShowControl.showBUpDownInvertButton = checkShowBUpDownInvertButton();
        homeShowControl.showAutoEFButton = checkShowAutoEFButton();
        homeShowControl.showProbeExtendLinkButton = checkShowProbeExtendLinkButton();
        homeShowControl.show2DMapButton = checkShow2DMapButton();
        homeShowControl.showChromaButton = checkShowChromaButton();
        homeShowControl.showAutoBloodMeasure = checkShowAutoBloodMeasureButton();
        homeShowControl.show2DSteerButton = checkShow2DSteerSetButton();
        homeShowControl.showCModePRFButton = checkShowCModePRFButton();
        homeShowControl.showPWModePRFButton = checkShowPWModePRFButton();
        homeShowControl.showDynamicRangeButton = checkShowDynamicRangeButton();
        homeShowControl.showPersistenceButton = checkShowPersistenceButton();
        homeShowControl.showLineDensityButton = checkShowLineDensityButton();
        homeShowControl.showColorLineDensityButton = checkShowColorLineDensityButton();
        homeShowControl.showSRAButton = checkShowSRAButton();
        homeShowControl.showCompoundButton = checkShowCompoundButton();
        homeShowControl.showAutoBladderButton = checkShowAutoBladderButton();
        homeShowControl.showAutoDopplerButton = checkShowAutoDopplerButton();
        homeShowControl.showTrapezoidButton = checkShowTrapezoidButton();
        homeShowControl.showSNeedleAlphaButton = checkShowSNeedleSensitivityButton();
        homeShowControl.showSNeedleSensitivityButton = checkShowSNeedleSensitivityButton();
        homeShowControl.showSNeedleButton = checkShowSNeedleButton();
        homeShowControl.showTeachingButton = checkShowTeachingButton();
        // postValue only queues delivery to the main thread, and several calls before it runs
        // deliver once. Because the same object is posted each time, later field writes are
        // visible to observers as well.
        mHShowControl.postValue(homeShowControl);

        currentUltraShowControl().showColorROI = haveModeC;
        currentUltraShowControl().showPWSamplingGate = haveModeDPrepare || haveModeCWDPrepare;
        currentUltraShowControl().showPWAdjustAngleView = getShowPWAdjustAngleView();
        currentUltraShowControl().showModeDView = haveModeD || haveModeCWD;
        currentUltraShowControl().showModeMView = haveModeM;
        currentUltraShowControl().showMScanLine = currentUltrasonicMode().haveModeMPrepare();
        modifyHomeModeButtonStatus();

        // B gain is refreshed only in pure B or the BM/BD prepare states. In other modes it keeps
        // its last value.
        if ( currentUltrasonicMode().isOnlyModeB() || currentUltrasonicMode().isModeBMPrepare()
                || currentUltrasonicMode().isModeBDPrepare() ) {
            currentHomeParameterB().gain = deviceManager.getGainB();
        }
        if ( haveModeSNeedle ) {
            currentHomeParameterSNeedle().gain = deviceManager.getGainSNeedle();
            currentHomeParameterSNeedle().freq = deviceManager.getCFreqName();
            currentHomeParameterSNeedle().prf = deviceManager.getPRFSNeedle();
        }
        if ( haveModeC ) {
            currentHomeParameterC().gain = deviceManager.getGainC();
            currentHomeParameterC().freq = deviceManager.getCFreqName();
            currentHomeParameterC().prf = deviceManager.getPRFColor();
            ColorVelocity curColorVelocity = deviceManager.getCurColorVelocity();
            currentHomeParameterC().color_top = curColorVelocity.top();
            currentHomeParameterC().color_bottom = curColorVelocity.bottom();
        }
        // The Doppler prepare state fills the velocity scale and the PW gain, frequency and angle,
        // but not PRF or wall filter. Those come only with haveModeD.
        if ( haveModeDPrepare ) {
            currentPUDVelocity().current_d_velocity_index = deviceManager.getDVelocityIndex();
            currentPUDVelocity().supported_d_velocities = deviceManager.getCurrentDVelocitys();
            currentHomeParameterD().gain = deviceManager.getGainPW();
            currentHomeParameterD().freq = deviceManager.getPWFreqName();
            currentHomeParameterD().angle = deviceManager.getDopplerTheta().getIntValue();
        }
        if ( haveModeMPrepare ) {
            currentPUMVelocity().current_m_velocity_index = deviceManager.getMVelocity();
            currentPUMVelocity().supported_m_velocity_list = deviceManager.getMVelocityList();
            currentPUMVelocity().m_pixel_size_sec = deviceManager.getMPixelSizeSec();
            currentHomeParameterM().velocity = deviceManager.getMVelocity();
        }
        if ( haveModeD ) {
            currentHomeParameterD().gain = deviceManager.getGainPW();
            int angle = deviceManager.getDopplerTheta().getIntValue();
            currentHomeParameterD().angle = angle;
            //角度超过60度时标红
            currentHomeParameterD().angle_red = Math.abs(angle) > 60;
            currentHomeParameterD().prf = deviceManager.getCurrentSampleRateDopRealValue();
            currentHomeParameterD().wallfilter = deviceManager.getWallFilterDop();
        }
        if ( haveModeCWDPrepare ) {
            currentPUDVelocity().current_d_velocity_index = deviceManager.getDVelocityIndex();
            currentPUDVelocity().supported_d_velocities = deviceManager.getCurrentDVelocitys();
            currentHomeParameterCWD().angle = deviceManager.getDopplerTheta().getIntValue();
        }
        if ( haveModeCWD ) {
            currentHomeParameterCWD().gain = deviceManager.getGainPW();
            currentHomeParameterCWD().prf = deviceManager.getCurrentSampleRateDopRealValue();
            currentHomeParameterCWD().wallfilter = deviceManager.getWallFilterDop();
            currentHomeParameterCWD().angle = deviceManager.getDopplerTheta().getIntValue();
            // This uses the same rule as PW: a magnitude above 60 turns red. For example, -61 is
            // red and 60 is not.
            currentHomeParameterCWD().angle_red = Math.abs(currentHomeParameterCWD().angle) > 60;
        }
        if ( haveModeM ) {
            currentHomeParameterM().velocity = deviceManager.getMVelocity();
            currentHomeParameterM().gain = deviceManager.getGainM();
        }

        // The sample volume list and index are refreshed in every mode, before the SV text below
        // indexes into the list.
        currentPUSampleVolume().supported_sample_volumes = deviceManager.getSupportedSampleVolumes();
        currentPUSampleVolume().current_sample_volume_index = deviceManager.getCurrentSampleVolumeValueIndex();
        onSampleVolumeChange();
        onGainChanged();
        onFrequenceChanged();
        currentPUTgc().set((PUTgc) deviceManager.currentProbeTGC().getValue());
        changeFocusFromCM_ToPercent(deviceManager.getFocusPosdeepCM());
        currentHomeParameterB().acoustic_power = deviceManager.getAcousticPower();
        // currentDynamic() must already hold a value, because a null getValue() throws
        // NullPointerException here. The Integer unboxing on the next line has the same
        // requirement.
        currentHomeParameterB().dynamic = ((PUDynamic) deviceManager.currentDynamic().getValue()).getDynamic_ShowValue();
        currentHomeParameterB().frame_average = (Integer) deviceManager.currentFrameAverage().getValue();
        setCurrentLineDensity(deviceManager.getLineDensity(homeMultiBShowControl.currentShowUnit));
        setCurrentColorLineDensity(deviceManager.getColorLineDensity());
        setCurrentCompound(deviceManager.getCompound());
        setCurrentSRA(deviceManager.getSRA());
        setCurrentAcousticPower(deviceManager.getAcousticPower());
        setCurrentWallFilter(deviceManager.getWallFilterDop());
        setCurrentPixelRatio(deviceManager.getPixelRatio());
        currentParaUnit().trapezoidMode = deviceManager.getTrapezoidMode(homeMultiBShowControl.currentShowUnit);
        currentPUDynamic().dynamic_current = deviceManager.getDynamic();
        currentPUBSteeringScan().current = deviceManager.getBSteeringScan();

        if ( haveModeC ) {
            currentPUPRFValueColor().set((PUPRFValue) deviceManager.currentPRFValueColor().getValue());
        }
        if ( haveModeSNeedle ) {
            currentPUPRFValueSNeedle().set((PUPRFValue) deviceManager.currentPRFValueSNeedle().getValue());
        }
        if ( haveModeD ) {
            currentPUPRFValuePW().set((PUPRFValue) deviceManager.currentPRFValuePW().getValue());
            // An empty list yields 0.0 instead of indexing. A non-empty list needs
            // current_sample_volume_index within its bounds. Locale.ENGLISH keeps a dot as decimal
            // separator on any device locale, e.g. 2.5 gives "2.5mm" and an empty list gives
            // "0.0mm".
            float sampleVolume = currentPUSampleVolume().supported_sample_volumes.isEmpty() ? 0.0f
                    : currentPUSampleVolume().supported_sample_volumes
                    .get(currentPUSampleVolume().current_sample_volume_index).floatValue();
            currentHomeParameterD().sv = String.format(Locale.ENGLISH, "%.1fmm", sampleVolume);
        } else if ( haveModeCWD ) {
            currentPUPRFValuePW().set((PUPRFValue) deviceManager.currentPRFValuePW().getValue());
        }

        setCurrentBUpDownInvertMode(deviceManager.getIsBUpDownInvertMode());
        setCurrentBLeftRightFlipMode(deviceManager.getIsBLeftRighFlipMode());
        setCurrentColorInvertState(deviceManager.getIsColorInvertState(homeMultiBShowControl.currentShowUnit));
        setCurrentPWUpDownInvertMode(deviceManager.getIsPWUpDownFlipMode());
        // 0 selects the left unit and any other value selects the right one. Both calls receive
        // the same unit.
        onChangeDeep(homeMultiBShowControl.currentShowUnit == 0 ? homeUltraParaUnitLT : homeUltraParaUnitRT);
        calculateHomeDeep(homeMultiBShowControl.currentShowUnit == 0 ? homeUltraParaUnitLT : homeUltraParaUnitRT);
        refreshGrayBarColorBar();
    }

    /**
     * Rebuilds the mode set from scratch. It resets to B only, adds at most one scan-mode
     * combination and at most one prepare state, then sets CPA and DPD explicitly.
     */
    private void updateUltrasonicMode() {
        currentUltrasonicMode().setOnlyModeB();

        //根据设备扫描模式设置当前超声模式
        switch ( deviceManager.getSystemScanMode() ) {
            case 1:
                currentUltrasonicMode().addModeC();
                break;
            case 2:
                if ( deviceManager.getIsCWDScanLineVisibleValue() )
                    currentUltrasonicMode().addModeCWD();
                else
                    currentUltrasonicMode().addModeD();
                break;
            case 3:
                currentUltrasonicMode().addModeC();
                if ( deviceManager.getIsCWDScanLineVisibleValue() )
                    currentUltrasonicMode().addModeCWD();
                else
                    currentUltrasonicMode().addModeD();
                break;
            case 4:
                currentUltrasonicMode().addModeM();
                break;
            case 17:
                currentUltrasonicMode().addModeSNeedle();
                break;
            default:
                break;
        }

        // The prepare states are exclusive and checked in priority order: Doppler line first, then
        // M line, then CWD line.
        if ( deviceManager.getIsDopplerScanLineVisibleValue() ) {
            currentUltrasonicMode().addModeDPrepare();
        } else if ( deviceManager.getIsMLineVisible() ) {
            currentUltrasonicMode().addModeMPrepare();
        } else if ( deviceManager.getIsCWDScanLineVisibleValue() ) {
            currentUltrasonicMode().addModeCWDPrepare();
        }

        // CPA and DPD are set in both directions, so the result depends only on the device state
        // for the current display unit.
        if ( deviceManager.getPDMode(homeMultiBShowControl.currentShowUnit) )
            currentUltrasonicMode().addModeCPA();
        else
            currentUltrasonicMode().removeModeCPA();

        if ( deviceManager.getDPDMode(homeMultiBShowControl.currentShowUnit) )
            currentUltrasonicMode().addModeDPD();
        else
            currentUltrasonicMode().removeModeDPD();
    }


    public void stopAutoDoppler() {
        homeShowControl.autoDopplerWorking = false;
        deviceManager.setAutoDopplerStatus(false);
    }

    private void initTransducerTests() {
        homeTransducerTests.onDoingTests = false;
        homeTransducerTests.manualMode = false;
        homeTransducerTests.unitStart = deviceManager.getWaferStartIndex();
        homeTransducerTests.unitEnd = deviceManager.getWaferStopIndex();
        // Tests begin at the first wafer in automatic mode and are not yet running.
        homeTransducerTests.unitCurrent = homeTransducerTests.unitStart;
        mHomeTransducerTests.postValue(homeTransducerTests);
    }

    /**
     * Runs an automatic vessel-diameter measurement from two percent points. PW volume-flow TAMAX
     * and TAMEAN follow the diameter, and the measure action is ended before the current cell UUID
     * is read.
     */
    class RunnableSonoVF implements Runnable {
        float vesselsTopXP;
        float vesselsTopYP;
        float vesselsBottomXP;
        float vesselsBottomYP;

        public RunnableSonoVF(float vesselsTopXP, float vesselsTopYP, float vesselsBottomXP, float vesselsBottomYP) {
            this.vesselsTopXP = vesselsTopXP;
            this.vesselsTopYP = vesselsTopYP;
            this.vesselsBottomXP = vesselsBottomXP;
            this.vesselsBottomYP = vesselsBottomYP;
        }

        /**
         * Leaves all four coordinates at 0.
         */
        private RunnableSonoVF() {}

        @Override
        public void run() {
            PercentPoint vesselCenter = new PercentPoint(vesselsTopXP, vesselsTopYP);
            PercentPoint vesselBounds = new PercentPoint(vesselsBottomXP, vesselsBottomYP);
            currentUltraShowControl().showAutoEFGroup = false;
            changeSavesButtonForAutoEF();

            mMResultsMoveMode.postValue(false);
            CommonSettings.setAutoTraceConfig(1);
            ViewModel_Measurement().onAutoMeasureBloodVesselsDiam(vesselCenter, vesselBounds);

            postMeasures();
            showMeasuresView();
            onMeasurePWVolumeFlowTAMAXCommand();
            onMeasurePWVolumeFlowTAMEANCommand();
            ViewModel_Measurement().setMeasureActionEnd();
            // This is read after setMeasureActionEnd, so the posted UUID is the cell as it stands
            // once the action has ended.
            mCurrentMeasureItemCellUUID.postValue( ViewModel_Measurement().getCurrentMeasureItemCellUUID() );
            showLoadingDialog(false);

            // Clears the outer reference once the work has run.
            runnableSonoVF = null;
        }
    }

    private RunnableSonoVF runnableSonoVF = null;

    /**
     * Created once and reused, so the delayed repost below schedules this same instance again.
     */
    private Runnable getRunnableTransducerTests() {
        if ( runnableTransducerTests == null ) {
            runnableTransducerTests = new Runnable() {
                @Override
                public void run() {
                    // Without a probe, inspection mode is switched off and the loop stops without
                    // reposting.
                    if ( !deviceManager.isProbeConnected() ) {
                        deviceManager.setInspectionMode(false);
                        Toast.makeText(BaseActivity.getContext(), R.string.info_connect_probe, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Leaving the test view ends the loop. Inspection mode is left unchanged here.
                    if( !homeShowControl.showTransducerTests ) //当前已退出晶片测试
                        return;

                    deviceManager.setInspectionMode(true);
                    deviceManager.setInspectionNum(homeTransducerTests.unitCurrent);
                    // This posts the same object that is incremented just below. Because postValue
                    // delivers later, observers may see the next unit rather than the one just
                    // applied.
                    mHomeTransducerTests.postValue(homeTransducerTests);

                    // Manual mode applies the current unit once and does not repost.
                    if( !homeTransducerTests.manualMode ) //全自动测试
                    {
                        // Wraps to unitStart after unitEnd. For example, start 0 and end 3 test 0,
                        // 1, 2, 3, 0 and so on, one unit per second.
                        homeTransducerTests.unitCurrent++;
                        if( homeTransducerTests.unitCurrent > homeTransducerTests.unitEnd )
                            homeTransducerTests.unitCurrent = homeTransducerTests.unitStart;

                        handler().postDelayed(this, 1000);
                    }
                }
            };
        }

        return runnableTransducerTests;
    }
    private Runnable runnableTransducerTests;

    public String getPresetNameOrigin() {
        return deviceManager.getCurProbeExamModeForType();
    }

    public void hideTeachingAssistant() {
        homeShowControl.showTeaching = false;
    }

    /**
     * Always true.
     */
    public boolean enableChangeFocusPosition() {
        return true;
    }

    public void onDoubleTapCommand() {
    }

    public void onFHIButtonClickCommand() {
    }

    public void onClickModeCWButtonCommand() {
    }

}
