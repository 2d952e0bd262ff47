package com.selletix.android.pu.Utils.Manager.Device;
import android.util.Log;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Common.ColorVelocity;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Model.Home.PUBSteeringScan;
import com.selletix.android.pu.Model.Home.PUDeep;
import com.selletix.android.pu.Model.Home.PUDynamic;
import com.selletix.android.pu.Model.Home.PUGain;
import com.selletix.android.pu.Model.Home.PUSNeedleAlphaB;
import com.selletix.android.pu.Model.Home.PUSNeedleSensitivity;
import com.selletix.android.pu.Model.Home.PUTgc;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.ColorMap.ColorMapAssembly;
import com.selletix.android.pu.Utils.ColorMap.ColorMapTypeDef;
import com.selletix.android.pu.Utils.Helper.MMapUtils;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.selletix.android.pu.Utils.Service.DataTrans.UsbService;
import com.dd.plist.NSArray;

/**
 * Receives beamform parameter change notifications and republishes the matching values through
 * observables. The model objects below are created once and reused, so each update mutates them
 * and sets the same instance again.
 */
public class DeviceManager extends IInterfaceProc {
    private PUTgc puTgc = new PUTgc();
    private PUGain puGain = new PUGain();
    private PUDeep puDeep = new PUDeep();
    private PUDynamic mPUDynamic = new PUDynamic();
    private PUSNeedleAlphaB pusNeedleAlphaB = new PUSNeedleAlphaB();
    private PUSNeedleSensitivity pusNeedleSensitivity = new PUSNeedleSensitivity();
    private PUBSteeringScan pubSteeringScan = new PUBSteeringScan();
    private ROIData m_RoiData = new ROIData();
    private ProbeStruct m_ProbeStruct = null;
    /**
     * This is the performance mode to restore when unfreezing if the device reports a different
     * one.
     */
    private boolean m_PerformanceMode = true;
    private PUObservable<PUTgc> mCurrentProbeTGC;
    /**
     * The freeze state is assumed to be frozen until the first Freeze notification.
     */
    private boolean isFreezedQuick = true;

    private ColorMapAssembly colorMapAssembly;

    // Dispatches on the name of the beamform parameter that changed and refreshes the matching UI state.
    @Override
    public void updateBeamFormParametersValue(String parameterName) {
        // The active layout is read once here for the colour map branches, while a few other
        // branches read it again at their own point.
        int activateLayout = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        // When the M-map is loaded, stability is reset and the update-parameter mode is set to 2
        // for every parameter name. Otherwise a stability check starts only for names in the
        // graph-change set.
        if (MMapUtils.getInstance().isLoaded()) {
            UsbService.defaultStable();
            UsbService.setUpdateParameters(2);
        } else {
            if (getGraphChangeParameters().contains(parameterName)) {
                UsbService.startCheckingStable();
            }
        }

        if (parameterName.contentEquals("CQYZ")){
            int cqyzIndex = getParameterIntValue("getCQYZ");
            // This requires m_ProbeStruct to be assigned first, because the field starts as null.
            // The stored index is the position of the CQYZ value in the probe's depth array, not
            // the CQYZ value itself.
            int index = ((NSArray) m_ProbeStruct.getDeepsArray()).indexOfObject(cqyzIndex);
            puDeep.current_deep_index = index;
            currentPUDeep().setValue(puDeep);
            setBlineImageParams();
            updateFocuses("FocusPosB");
            refreshFPS();
        } else if (parameterName.contentEquals("Gain")) {
            // All gain kinds share one PUGain, so the last gain received, of any kind, is the one
            // observers see.
            puGain.setCurrentGain(getParameterIntValue("getGain"));
            currentProbeGain().setValue(puGain);
            getMitiParas();

        } else if (parameterName.contentEquals("GainColor")) {
            puGain.setCurrentGain(getParameterIntValue("getGainColor"));
            currentProbeGain().setValue(puGain);
            getMitiParas();
        } else if (parameterName.contentEquals("GainSNeedle")) {
            puGain.setCurrentGain(getParameterIntValue("getGainSNeedle"));
            currentProbeGain().setValue(puGain);
            getMitiParas();
        }else if (parameterName.contentEquals("GainDop")) {
            puGain.setCurrentGain(getParameterIntValue("getGainDop"));
            currentProbeGain().setValue(puGain);
            getMitiParas();
        } else if (parameterName.contentEquals("MGain")) {
            puGain.setCurrentGain(getParameterIntValue("getMGain"));
            currentProbeGain().setValue(puGain);
            getMitiParas();
        } else if (parameterName.contentEquals("DynamicRange")) {
            mPUDynamic.dynamic_current = getDynamic();
            currentDynamic().setValue(mPUDynamic);
        } else if (parameterName.contentEquals("FrameAvg")) {
            int currentFrameAvg = getFrameAverage();
            currentFrameAverage().setValue(currentFrameAvg);
        }else if (parameterName.contentEquals("HighDensity")) {
                // This reads the active layout again at this point instead of using
                // activateLayout.
                int currentHighDensity = getLineDensity(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout());
                currentLineDensity().setValue(currentHighDensity);
                refreshFPS();
        } else if (parameterName.contentEquals("ColorLineDensity")) {
            currentColorLineDensity().setValue(getColorLineDensity());
            refreshFPS();
        }else if (parameterName.contentEquals("Compound")) {
            currentCompound().setValue(getCompound());
            refreshFPS();
        } else if (parameterName.contentEquals("FrequencyCompounding")) {
            int sraIndex = getSRA();
            currentSRA().setValue(sraIndex);
            refreshFPS();
        } else if (parameterName.contentEquals("InspectionMode")) {
            int inspectionMode = getInspectionMode();
            currentInspectionMode().setValue(inspectionMode);
        } else if (parameterName.contentEquals("InspectionNum")) {
            // nothing to refresh for the inspection number

        } else if (parameterName.contentEquals("TrapezoidalMode")) {
            currentTrapezoidMode().setValue(getTrapezoidMode());
        } else if (parameterName.contentEquals("SystemScanMode")) {
            updateScanMode();
        } else if (parameterName.contentEquals("BGrayCurveIndex")) {
            int grayCurveIndex = getGrayCurveIndexB();
            // The gray curve is applied to the colour map assembly before observers are notified,
            // so they see the map already changed.
            getColorMapAssembly().changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B,grayCurveIndex,activateLayout);
            currentGrayCurveIndexB().setValue(grayCurveIndex);
        } else if (parameterName.contentEquals("BTHIGrayCurveIndex")) {
            int grayCurveIndex = getGrayCurveIndexBTHI();
            getColorMapAssembly().changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI,grayCurveIndex,activateLayout);
            currentGrayCurveIndexBTHI().setValue(grayCurveIndex);
        }  else if (parameterName.contentEquals("PwGrayCurveIndex")) {
            int grayCurveIndex = getGrayCurveIndexD();
            getColorMapAssembly().changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW,grayCurveIndex,activateLayout);
            currentGrayCurveIndexD().setValue(grayCurveIndex);
        } else if (parameterName.contentEquals("MGrayCurveIndex")) {
            int grayCurveIndex = getGrayCurveIndexM();
            getColorMapAssembly().changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M,grayCurveIndex,activateLayout);
            currentGrayCurveIndexM().setValue(grayCurveIndex);
        } else if (parameterName.contentEquals("CwdGrayCurveIndex")) {
            int grayCurveIndex = getGrayCurveIndexCWD();
            getColorMapAssembly().changeGrayMapIndex(ColorMapTypeDef.ColorMapType.CWD,grayCurveIndex,activateLayout);
            currentGrayCurveIndexCWD().setValue(grayCurveIndex);
        } else if (parameterName.contentEquals("BColorMapIndex")) {
            int BColorMapIndexStr = getColorMapIndexB();
            ColorMapTypeDef.ColorMapType mapType = ColorMapTypeDef.ColorMapType.B;
            Log.d("DeviceManager", "updateBeamFormParametersValue BColorMapIndexStr "+ BColorMapIndexStr);

            // With THI active, the B colour map index is applied to the BTHI map instead of the B
            // map. The published index is the same either way.
            if (isModeTHI(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout())) {
                mapType = ColorMapTypeDef.ColorMapType.BTHI;
            }
            getColorMapAssembly().changeColorMapIndex(mapType,BColorMapIndexStr,activateLayout);
            currentColorMapIndexB().setValue(BColorMapIndexStr);
        }else if (parameterName.contentEquals("PwColorMapIndex")) {
            int PwColorMapIndexStr = getColorMapIndexD();
            getColorMapAssembly().changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW,PwColorMapIndexStr,activateLayout);
            currentColorMapIndexD().setValue(PwColorMapIndexStr);
        }else if (parameterName.contentEquals("MColorMapIndex")) {
            int MColorMapIndexStr = getColorMapIndexM();
            getColorMapAssembly().changeColorMapIndex(ColorMapTypeDef.ColorMapType.M,MColorMapIndexStr,activateLayout);
            currentColorMapIndexM().setValue(MColorMapIndexStr);
        }else if (parameterName.contentEquals("CwdColorMapIndex")) {
            int CwdColorMapIndexStr = getColorMapIndexCWD();
            getColorMapAssembly().changeColorMapIndex(ColorMapTypeDef.ColorMapType.CWD,CwdColorMapIndexStr,activateLayout);
            currentColorMapIndexCWD().setValue(CwdColorMapIndexStr);
        }else if (parameterName.contentEquals("SNeedleColorMapIndex")) {
            int CwdColorMapIndexStr = getColorMapIndexSNeedle();
            getColorMapAssembly().changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle,CwdColorMapIndexStr,activateLayout);
            currentColorMapIndexSNeedle().setValue(CwdColorMapIndexStr);
        } else if (parameterName.contentEquals("TGC1")) {
            puTgc.tgc1 = getParameterIntValue("getTGC1");
            // puTgc keeps all eight bands, and each TGC update changes one band and republishes
            // the whole object. mCurrentProbeTGC must be assigned before the first TGC update
            // arrives.
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC2")) {
            puTgc.tgc2 = getParameterIntValue("getTGC2");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC3")) {
            puTgc.tgc3 = getParameterIntValue("getTGC3");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC4")) {
            puTgc.tgc4 = getParameterIntValue("getTGC4");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC5")) {
            puTgc.tgc5 = getParameterIntValue("getTGC5");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC6")) {
            puTgc.tgc6 = getParameterIntValue("getTGC6");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC7")) {
            puTgc.tgc7 = getParameterIntValue("getTGC7");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        }  else if (parameterName.contentEquals("TGC8")) {
            puTgc.tgc8 = getParameterIntValue("getTGC8");
            mCurrentProbeTGC.setValue(puTgc);
            setBlineImageParams();
        } else if (parameterName.contentEquals("FreqIndex")) {
            setFreqForUI("FreqIndex");

        } else if (parameterName.contentEquals("FreqIndexB")) {
            // A frequency change updates the UI only when it belongs to the active scan mode: B in
            // mode 0, Color in 1, Dop in 2 and SNeedle in 17. The generic FreqIndex above always
            // updates.
            if (getSystemScanMode() == 0) {
                setFreqForUI("FreqIndexB");
            }
        } else if (parameterName.contentEquals("FreqIndexColor")) {
            if (getSystemScanMode() == 1) {
                setFreqForUI("FreqIndexColor");
            }
        } else if (parameterName.contentEquals("FreqIndexSNeedle")) {
            if (getSystemScanMode() == 17) {
                setFreqForUI("FreqIndexSNeedle");
            }
        } else if (parameterName.contentEquals("FreqIndexDop")) {
            if (getSystemScanMode() == 2) {
                setFreqForUI("FreqIndexDop");
            }
        } else if (parameterName.contentEquals("Freeze")) {
            boolean isFreezed = getParameterBoolValue("getFreeze");

            // The cached freeze flag is written before observers and the data-transfer service are
            // notified, so anything reading isFreezedQuick during those calls sees the new state.
            isFreezedQuick = isFreezed;
            currentProbeIsFreezed().setValue(isFreezed);
            getmDataTransService().setFreeze(isFreezed);

            // On unfreeze, the frame rate is refreshed and the performance mode is re-applied only
            // if the device's value differs from m_PerformanceMode. Then the gray-curve sample
            // points and mitigation parameters are reloaded for the active layout.
            if (!isFreezed) {
                refreshFPS();

                if (m_PerformanceMode != getPerformanceMode()) {
                    setFrameFrequencyWorkMode(m_PerformanceMode);
                }
                updateSamplePointsForGrayCurveIndex0ForUnfreeze(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout());
                getMitiParas();
            }

            // The probe status follows the freeze state only while a probe is connected.
            if (isProbeConnected())
                setCurrentProbeStatus(isFreezed);

        } else if (parameterName.contentEquals("FocusPosB") ||
                parameterName.contentEquals("FocusPosM")) {
            int scanMode = getSystemScanMode();
            // FocusPosB and FocusPosM both act only in modes 0 and 4, and both refresh the B
            // focus. Here mitigation parameters are read before the focuses are updated; the
            // FocusPosC branch below uses the opposite order.
            if (scanMode == 0 || scanMode == 4) {
                getMitiParas();
                updateFocuses("FocusPosB");
            }
        } else if (parameterName.contentEquals("FocusPosC")) {
            int systemScanMode = getSystemScanMode();
            // Colour focus changes apply only in scan modes 1, 2 and 3, and updateFocuses receives
            // the actual parameter name.
            if (systemScanMode == 1 || systemScanMode == 3 || systemScanMode == 2) {
                updateFocuses(parameterName);
                getMitiParas();
            }
        } else if (parameterName.contentEquals("FocusNumB") || parameterName.contentEquals("FocusNumC")) {
            getMitiParas();
        } else if (parameterName.contentEquals("ROISteerAngles")) {
            int systemScanMode = getSystemScanMode();
            // In scan mode 0, steering-angle changes are ignored while the image is live and only
            // take effect when frozen. This early return also skips the colorMapAssembly
            // forwarding at the end of the method.
            if (0 == systemScanMode && !getParameterBoolValue("getFreeze")) {
                return;
            }
            updateROIDegree();
        } else if (parameterName.contentEquals("SteeringAngle")) {
            updateROIDegree();
        } else if (parameterName.contentEquals("ROIChanged")) {
            m_RoiData = getColorROI();
            currentROIData().setValue(m_RoiData);
        } else if (parameterName.contains("SyncMode")) {
            int scanMode = getSystemScanMode();
            double curGain = 0;
            // Each scan mode reads the gain getter that matches the Gain branches above: mode 0
            // reads Gain, 1 reads GainColor, 2 and 3 read GainDop, 4 reads MGain and 17 reads
            // GainSNeedle. Any other mode leaves curGain at 0, and a gain of 0 is then published.
            if (scanMode == 0) {
                double gateStartDepth = getFocusPosdeepCM();
                double depthShow = getDepthShowCM();
                // In mode 0 the focus is clamped to the displayed depth. For example, a focus at 8
                // cm with 6 cm shown is moved to 6 cm.
                if (gateStartDepth > depthShow) {
                    setSetFocusPos((float) depthShow);
                }
                curGain = getParameterIntValue("getGain");
            } else if (scanMode == 1) {
                setSampleRateDop();
                curGain = getParameterIntValue("getGainColor");
            } else if (scanMode == 2 || scanMode == 3) {
                setDSampleRateDop();
                curGain = getParameterIntValue("getGainDop");
            } else if (scanMode == 4) {
                curGain = getParameterIntValue("getMGain");
            }
            else if (scanMode == 17) {
                setSampleRateDopSNeedle();
                curGain = getParameterIntValue("getGainSNeedle");
            }
            puGain.setCurrentGain((int) curGain);
            currentProbeGain().setValue(puGain);
            getMitiParas();
            refreshFPS();
        } else if (parameterName.contentEquals("StopLineColor")) {
            refreshFPS();
        } else if (parameterName.contentEquals("StartLineColor")) {
            refreshFPS();
        } else if (parameterName.contains("ActiveUSBConnectSuccess")) {
            activeProbeForUSBDevice();
        } else if (parameterName.contentEquals("DScanLine")) {
            int dScanLineDelta = getDScanLine().getIntValue();
            currentScanLine().setValue(dScanLineDelta);
        } else if (parameterName.contentEquals("CWScanLineDelta")) {
            getCWEn();
        } else if (parameterName.contentEquals("CWMidDepthMMDelta")) {
            getCWEn();
        } else if (parameterName.contentEquals("BaseLine")) {
            int baseValue = getBaseLine().getIntValue();
            // The baseline is published mirrored around 6. For example, a device value of 2 is
            // shown as 4, and 6 is shown as 0.
            currentBaseLine().setValue(6 - baseValue);
        } else if (parameterName.contentEquals("DopplerStartDepthMM")) {
            // In mode 1 a change of Doppler start depth also re-reads the colour ROI, since the
            // two are published together there.
            float depthDelta = getDopplerStartDepthMM().getFloatValue();
            currentGateStartDepthMMPW().setValue(depthDelta);
            int systemScanMode = getSystemScanMode();
            if (systemScanMode == 1) {
                m_RoiData = getColorROI();
                currentROIData().setValue(m_RoiData);
            }
        } else if (parameterName.contentEquals("DopplerTheta")) {
            int angle = getDopplerTheta().getIntValue();
            currentAnglePW().setValue(angle);
        } else if (parameterName.contentEquals("DMaxVelCMS")) {
            float velocity = getDMaxVelCMS().getFloatValue();
            currentMaxVelCMSPW().setValue(velocity);
        } else if (parameterName.contentEquals("SampleVolume")) {
            currentSupportedSampleVolumes().setValue(getSupportedSampleVolumes());
            currentSampleVolumeIndex().setValue(getCurrentSampleVolumeValueIndex());
            // After a sample volume change, the gate start depth is republished along with the
            // volume list and index.
            float depthInMM = getDopplerStartDepthMM().getFloatValue();
            currentGateStartDepthMMPW().setValue(depthInMM);
        } else if (parameterName.contentEquals("DVelocity")) {
            currentSupportedDVelocities().setValue(getCurrentDVelocitys());
            currentDVelocityIndex().setValue(getDVelocityIndex());
        } else if (parameterName.contentEquals("MVelocity")) {
            currentSupportedMVelocities().setValue(getMVelocityList());
            currentMVelocityIndex().setValue(getMVelocity());
            refreshFPS();
        } else if (parameterName.contentEquals("WallFilterDop")) {
            int wallFilterValue = getWallFilterDop();
            currentWallFilter().setValue(wallFilterValue);
        } else if (parameterName.contentEquals("PixelRatio")) {
            currentPixelRatio().setValue(getPixelRatio());
        } else if (parameterName.contentEquals("MScanLine")) {
            int MScanLine = getMScanLine();
            currentMScanLine().setValue(MScanLine);
        } else if (parameterName.contentEquals("FreqIndexColorBin")) {
            // nothing to refresh for the color bin frequency
        } else if (parameterName.contentEquals("AcousticPowerB")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("AcousticPowerBThi")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("AcousticPowerColor")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("AcousticPowerDop")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("AcousticPowerM")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("AcousticPowerMThi")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("AcousticPowerSNeedle")) {
            getMitiParas();
            currentAcousticPower().setValue(getAcousticPower());
        } else if (parameterName.contentEquals("IsDopplerScanLineVisible")) {
            boolean bvalue = getIsDopplerScanLineVisibleValue();
            dScanLineVisable().setValue(bvalue);
        } else if (parameterName.contentEquals("IsCWDScanLineVisible")) {
            boolean bvalue = getIsCWDScanLineVisibleValue();
            cwdScanLineVisible().setValue(bvalue);
        } else if (parameterName.contentEquals("IsMLineVisible")) {
            boolean bvalue = getIsMLineVisible();
            mScanLineVisable().setValue(bvalue);
        } else if (parameterName.contentEquals("BSteeringScan")) {
            pubSteeringScan.current = getBSteeringScan();
            currentBSteeringScan().setValue(pubSteeringScan);
        } else if (parameterName.contentEquals("ColorAlphaB")) {
            pusNeedleAlphaB.current = getSNeedleAlphaB();
            currentSNeedleAlphaB().setValue(pusNeedleAlphaB);
        } else if (parameterName.contentEquals("CVLTSNeedle")) {
            pusNeedleSensitivity.current = getSNeedleSensitivity();
            currentSNeedleSensitivity().setValue(pusNeedleSensitivity);
        } else if (parameterName.contentEquals("PRFColor")) {
            setSampleRateDop();
            getMitiParas();
        } else if (parameterName.contentEquals("CFMVelLevel")) {
            setSampleRateDop();
            getMitiParas();
        }  else if (parameterName.contentEquals("PRFSNeedle")) {
            setSampleRateDopSNeedle();
            getMitiParas();
        }  else if (parameterName.contentEquals("DynamicRange")) {
            ControlStub.ControlStubInterface().getBLineDetection().setImageParams();
        } else if (parameterName.contentEquals("THI")) {
            ControlStub.ControlStubInterface().getBLineDetection().setImageParams();
        } else if (parameterName.contentEquals("ProbeId")) {
            updateParaFromProbeID();
        } else if (parameterName.contentEquals("FreqOfB") ||
                parameterName.contentEquals("ContrastOfB")) {

        } else if (parameterName.contentEquals("SampleRateDop")) {
            setSampleRateDop();
            refreshFPS();
        } else if (parameterName.contentEquals("SampleRateDopSNeedle")) {
            setSampleRateDopSNeedle();
            refreshFPS();
        }  else if (parameterName.contentEquals("DSampleRateDop")) {
            setDSampleRateDop();

        }  else if (parameterName.contentEquals("CMaxVelCMS")) {
            ColorVelocity colorVelocity = getCurColorVelocity();
            int mode = getSystemScanMode();
            // The colour velocity is marked visible and published only in modes 1 and 3. In other
            // modes this change is not sent to observers.
            if(mode == 1||mode == 3)
            {
                colorVelocity.setVisible(true);
                colorVelocityInfo().setValue(colorVelocity);
            }

        }  else if (parameterName.contentEquals("PRFDop")) {
            setDSampleRateDop();
            getMitiParas();
        } else if (parameterName.contentEquals("SpectralInvert")) {
            boolean isUpDownFlip = getIsPWUpDownFlipMode();
            currentIsPWUpDownFlipMode().setValue(isUpDownFlip);
        } else if (parameterName.contentEquals("ColorInvertState")) {
            this.currentIsColorInvertState().setValue(getIsColorInvertState(0));
        } else if (parameterName.contentEquals("PDMode")) {
            this.currentIsPDMode().setValue(getPDMode(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout()));
        } else if (parameterName.contentEquals("DPDMode")) {
            this.currentIsDPDMode().setValue(getDPDMode(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout()));
        }
        else if (parameterName.contentEquals("Left")) {
            this.currentIsBLeftRightFlipMode().setValue(getIsBLeftRighFlipMode());
        } else if (parameterName.contentEquals("Up")) {
            this.currentIsBUpDownInvertMode().setValue(getIsBUpDownInvertMode());
        }
        else if (parameterName.contentEquals("MPixelSizeSec")) {
            double value = pDV("MPixelSizeSec");
            currentMPixelSizeSec().setValue(value);
        } else if (parameterName.contentEquals("NeedleMode")) {
            Log.i("Needle","notify call back NeedleMode = " + getNeedleMode());
            currentIsSupperNeedleMode().setValue(getNeedleMode());

        } else if (parameterName.contentEquals("NeedleAngleIndex")) {
            setSupperNeedleAngleForUI();

        }  else if (parameterName.contentEquals("NeedleGain")) {
            Log.i("Needle","notify call back NeedleGain = " + getNeedleGain());
            currentSupperNeedleGain().setValue(getNeedleGain());

        }
        else if (parameterName.contentEquals("ImageViewIndex")) {
            // A raw reload is requested only while live; a view-index change while frozen does
            // nothing here.
            if (!getIsFreezed())
            {
                Log.d("DeviceManager", "updateBeamFormParametersValue: ImageViewIndexStr ");
                setParameterValue("activeLoadFromRaw",0);
            }
        } else if (parameterName.contentEquals("ImageMode")) {
            currentImageMode().setValue(ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber());
        }
        // Every parameter name reaches this call except the ROISteerAngles early return, including
        // names that match no branch above.
        colorMapAssembly.updateBeamFormParametersValue(parameterName);
    }
}
