package com.selletix.android.pu.Utils.Manager.Device;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Model.Home.HomeBufferInfo;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.PUDeep;
import com.selletix.android.pu.Model.Home.PUFrequence;
import com.selletix.android.pu.Model.Home.PUGain;
import com.selletix.android.pu.Model.Home.PUPRFValue;
import com.selletix.android.pu.Model.Home.PUScanMode;
import com.selletix.android.pu.Model.Home.PUSuperNeedleAngle;
import com.selletix.android.pu.Model.Home.PUTgc;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Modulelet.MainProcInstance;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoPrfCallBackInfo;
import com.selletix.android.pu.Stub.Probe.ProbePresetInfo;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the current probe's state as lazily created observables and forwards changes as named
 * parameters. Reached through getInstance.
 */
public class DeviceManager extends IInterfaceProc {

    private static DeviceManager sInstance;

    /**
     * Lazy singleton; synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DeviceManager getInstance(){

        if(sInstance == null){
            sInstance = new DeviceManager();
        }

        return sInstance;
    }

    //Probe
    private ROIData m_RoiData = new ROIData();
    private boolean m_IsWifiConnected = false;
    /**
     * Starts null. getProbeID and the geometry getters dereference it, so a probe struct must be
     * set first.
     */
    private ProbeStruct m_ProbeStruct = null;
    private String fpgaVersion = "";
    private ProbeDeviceInfo mProbeDeviceInfo = null;

    //Freeze
    private PUObservable<Boolean> mCurrentProbeIsFreezed;
    /**
     * The first access creates the flag as frozen and also sends setFreeze true to the device.
     */
    public PUObservable<Boolean> currentProbeIsFreezed() {
        if(mCurrentProbeIsFreezed == null) {
            mCurrentProbeIsFreezed = new PUObservable<>();
            mCurrentProbeIsFreezed.setValue(true);
            changeCurrentProbeFreezeStatus(true);
        }
        return mCurrentProbeIsFreezed;
    }
    public void changeCurrentProbeFreezeStatus(boolean isFreezed) {

        // Unfreezing is ignored while no probe is connected; freezing is always sent.
        if(!isFreezed && !isProbeConnected())return;
        // On unfreeze, the load path is cleared and a GL reset is flagged before setFreeze false
        // is sent. Only after that are the scan mode, ROI degree and colour ROI refreshed and
        // republished.
        if(!isFreezed) {

            LoadUtils.clearCurrentLoadPath(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout());

            ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);
            NSDictionary proc3 = new NSDictionary();
            proc3.put("target","setFreeze");
            proc3.put("Value",isFreezed);
            MainProcInstance.CallModuleProcUnLock(proc3);

            LoadUtils.setPresetInfo(null);
            updateScanMode();
            updateROIDegree();
            m_RoiData = getColorROI();
            currentROIData().setValue(m_RoiData);

        } else
        setParameterValue("setFreeze",isFreezed);
    }

    //ScanMode
    private PUScanMode puScanMode = new PUScanMode();
    private PUObservable<PUScanMode> mCurrentScanMode;
    public PUObservable<PUScanMode> currentScanMode() {
        if(mCurrentScanMode == null) {
            mCurrentScanMode = new PUObservable<>();
            mCurrentScanMode.setValue(puScanMode);
        }
        return mCurrentScanMode;
    }

    public boolean isCurrentPresetPhantom() {

        // A missing exam mode is treated as empty, so it never matches.
        String Phantom = getCurProbeExamModeForType();
        if(null == Phantom) Phantom = "";

        return Phantom.contentEquals("Phantom") || Phantom.contentEquals("Phantom2");
    }

    // True only for the China SonoEye UI with a phantom preset whose current
    // B frequency name is not empty and does not contain "FHI".
    public boolean isShowBOnBParaTitleChina() {

        boolean b_special = FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
        if(!b_special)return false;

        boolean phantom = isCurrentPresetPhantom();
        if(!phantom)return false;

        List<String> imex_freq_list = getFreqIndexBList();
        if(imex_freq_list == null)return false;

        int f_index = getFreqIndexB();
        // An index past the end of the list gives false rather than throwing.
        if(f_index >= imex_freq_list.size()) return false;
        String s = imex_freq_list.get(f_index);

        return !TextUtils.isEmpty(s) && !s.contains("FHI");
    }


    //Preset
    private PUObservable<String> mCurrentProbePresetName;
    public PUObservable<String> currentProbePresetName() {
        if(mCurrentProbePresetName == null) {
            mCurrentProbePresetName = new PUObservable<>();
            mCurrentProbePresetName.setValue("");
        }
        return mCurrentProbePresetName;
    }

    private PUObservable<List<String>> mCurrentProbeSupportedPresetNames;
    public PUObservable<List<String>> currentProbeSupportedPresetNames() {
        if(mCurrentProbeSupportedPresetNames == null) {
            mCurrentProbeSupportedPresetNames = new PUObservable<>();
            mCurrentProbeSupportedPresetNames.setValue(new ArrayList<>());
        }
        return mCurrentProbeSupportedPresetNames;
    }


    //ProbeDetail
    @Override
    public void updateProbeParameter(String probeList) {

        // The probeList argument is not read. The probe comes from getCurProbeStruct, and its show
        // name and compatible type are copied into the shared homeProbe.
        ProbeStruct curProbe = getCurProbeStruct();
        setProbeStruct(curProbe);

        String  name = getCurProbeShowName();
        String compatitie_type = m_ProbeStruct.showName();
        homeProbe.probe_show_name = name;
        homeProbe.probe_name = compatitie_type;

        currentHomeProbe().setValue(homeProbe);

    }
    private HomeProbe homeProbe = new HomeProbe();
    private PUObservable<HomeProbe> mHomeProbe;
    /**
     * Unlike the other getters, every call sets homeProbe on the observable again, not just the
     * first one.
     */
    public PUObservable<HomeProbe> currentHomeProbe() {
        if(mHomeProbe == null)mHomeProbe = new PUObservable<>();
        mHomeProbe.setValue(homeProbe);
        return mHomeProbe;
    }

    private PUObservable<HomeBufferInfo> mHomeBufferInfo;
    public PUObservable<HomeBufferInfo> currentBufferInfo() {
        if(mHomeBufferInfo == null) {
            mHomeBufferInfo = new PUObservable<>();

            HomeBufferInfo bufferInfo = new HomeBufferInfo();
            mHomeBufferInfo.setValue(bufferInfo);
        }
        return mHomeBufferInfo;
    }

    //Frequence
    private PUFrequence puFrequence = new PUFrequence();
    private PUObservable<PUFrequence> mCurrentPUFreqence;
    public PUObservable<PUFrequence> currentPUFrequnce() {
        if(mCurrentPUFreqence == null) {
            mCurrentPUFreqence = new PUObservable<>();
            mCurrentPUFreqence.setValue(puFrequence);
        }
        return mCurrentPUFreqence;
    }

    /**
     * The index is mapped through the current preset's table when one exists; otherwise it is sent
     * unchanged.
     */
    public void changeFrequenceToIndex(int freq_index) {
        int index = freq_index;

        ProbePresetInfo info = getProbePresetInfo();
        if(info != null) index = info.getFreqIndex(freq_index);

        setParameterValue("setFreqIndex",index);
    }

    /**
     * Never returns null: a missing probe yields a fresh ProbeStruct.
     */
    private ProbeStruct getCurProbeStruct() {

        ProbeStruct curProbe = getmProbeParas().getProbePara();
        if(curProbe == null)return new ProbeStruct();

        return curProbe;
    }

    /**
     * Returns null when the preset manager has no entry for this probe and exam mode; both names
     * are logged first.
     */
    private ProbePresetInfo getProbePresetInfo() {
        ProbeStruct curProbe = getCurProbeStruct();
        setProbeStruct(curProbe);
        String probeName = m_ProbeStruct.name();
        String presetName = getCurProbeExamMode();
        ProbePresetInfo info = PresetManager.getInstance().getProbePresetInfo(probeName, presetName);
        if(info == null) {
            String msg = "getProbePresetInfo() probeName = %s, presetName = %s";
            msg = String.format(Locale.ENGLISH, msg, probeName, presetName);
            LogUtils.i("DeviceManager", msg);
            msg = "getProbePresetInfo() probePresetInfo is null!!!";
            msg = String.format(Locale.ENGLISH, msg);
            LogUtils.e("DeviceManager", msg);
        }
        return info;
    }

    public int getProbeID() {
        return m_ProbeStruct.probeId();
    }

    /**
     * The WiFi flag wins. Otherwise mProbeDeviceInfo must be set, and only FPGA version type 3
     * returns true.
     */
    public boolean isCurrentFPGA_WIFI() {
        if(m_IsWifiConnected) return true;
        return mProbeDeviceInfo.getmFPGAVersionType() == 3;
    }

    public boolean isFPGAWIFIType() {
        return mProbeDeviceInfo.getmFPGAVersionType() == 3;
    }

    /**
     * True only with a connected probe whose version type, as parsed below, is "7".
     */
    public boolean isMultiArrayProbe() {

        if(!isProbeConnected())return false;
        String version = fpgaVersion().getValue();
        if(TextUtils.isEmpty(version))return false;

        String type = extractTypeFromProbeVersion(version);
        if("7".equals(type))return true;
        return false;
    }

    // A version has three dot-separated parts, e.g. "7.0.7"; a leading "t" or "T"
    // on the first part is stripped to get the type. Any other form gives "".
    private String extractTypeFromProbeVersion(String version) {

        String[] s = version.split("\\.");
        if(s.length == 3) {
            String result = s[0];
            // "T" is checked first and every occurrence is removed, so "Tt7" gives "t7" and
            // "T7T.0.1" gives "7".
            if(result.contains("T")) {
                return result.replace("T","");
            } else if(result.contains("t")) {
                return result.replace("t","");
            }
            return result;
        }

        return "";

    }

    //Deep
    private PUDeep puDeep = new PUDeep();
    private PUObservable<PUDeep> mCurrentPUDeep;
    public PUObservable<PUDeep> currentPUDeep() {
        if(mCurrentPUDeep == null ) {
            mCurrentPUDeep = new PUObservable<>();
            mCurrentPUDeep.setValue(puDeep);
        }
        return mCurrentPUDeep;
    }
    public void changeDeepToIndex(int index) {
        // Negative indices and a repeat of the current index send nothing.
        if(index < 0)return;
        if(puDeep.current_deep_index == index)return;

        int deep_value = Integer.parseInt(
                ((NSArray)m_ProbeStruct.getDeepsArray()).objectAtIndex(index).toString());

        // In trapezoid mode only a deeper step is checked; shallower steps always pass. E.g. deep
        // value 100 and image width 512 give 100 × 0.0048125 × 512 = 246.4, passed on as 24.64
        // after the divide by 10. If the steer check fails, the depth is left unchanged and
        // nothing is sent.
        if(getTrapezoidMode() && index > puDeep.current_deep_index) {

            double width_cm = deep_value * 0.0048125 *
                    ControlStub.ControlStubInterface().getImageParameters().getImageWidth();
            if(!depthSupportTrapezoidalCPDSteer(width_cm/10, getCurrentProbeWidthCM())) {

                return;
            }
        }

        // Focus is sent again after the depth change so that it is set against the new depth.
        setParameterValue("setCQYZ",deep_value);
        setSetFocusPos(getFocusPosdeepCM());
    }
    /**
     * Returns whether the half-aperture angle, in degrees, exceeds the TrapezoidalCPDSteer
     * parameter; width 4 and depth 2 give atan(1) = 45 degrees.
     */
    public boolean depthSupportTrapezoidalCPDSteer(double depth, float width) {
        double alpha = Math.atan(0.5 * width / depth);
        double jiao = Math.toDegrees(alpha);
        double cmp = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("TrapezoidalCPDSteer").getIntValue();
        return jiao > cmp;
    }
    public void setDepthValue(int depth) {
        setParameterValue("setCQYZ", depth);
    }

    //Focus
    private PUObservable<Float> mCurrentProbeFocus;
    public PUObservable<Float> currentProbeFocus() {
        if(mCurrentProbeFocus == null) {
            mCurrentProbeFocus = new PUObservable<>();
            mCurrentProbeFocus.setValue((float)0.0);
        }
        return mCurrentProbeFocus;
    }
    public void changeFocusTo(float focus) {
        setSetFocusPos(focus);
    }
    /**
     * Deep probes get half the requested value. Scan modes 1 and 3 set the C focus; all other
     * modes set the B focus.
     */
    public void setSetFocusPos(float value) {

        float actual_value = value;
        if(isDeepProbe()) actual_value = value / 2;

        int system_scan_mode = getSystemScanMode();
        if(system_scan_mode == 1 || system_scan_mode == 3)
            setParameterValue("setFocusPosC",actual_value);
        else
            setParameterValue("setFocusPosB",actual_value);
    }
    /**
     * For both probe kinds this works out to half the B focus index plus one, e.g. index 3 gives
     * 2.5. The value goes straight to setFocusPosB, so the deep-probe halving in setSetFocusPos is
     * not applied here.
     */
    public boolean focusPotisionB_Add() {
        if(isDeepProbe()) {

            float value = (float)(getParameterIntValue("getFocusPosB") + 1 + 1)/2;
            return setParameterValue("setFocusPosB", value);
        } else {

            float value = 0.5f * (float)(getParameterIntValue("getFocusPosB") + 1) + 0.5f;
            return setParameterValue("setFocusPosB", value);
        }
    }
    /**
     * Both branches give half the B focus index, e.g. index 3 gives 1.5; like the add step, it
     * bypasses setSetFocusPos.
     */
    public boolean focusPositionB_Minus() {

        if(isDeepProbe()) {

            float value = (float)(getParameterIntValue("getFocusPosB") + 1- 1)/2;
            return setParameterValue("setFocusPosB", value);
        } else {

            float value = 0.5f * (float)(getParameterIntValue("getFocusPosB") + 1) - 0.5f;
            return setParameterValue("setFocusPosB", value);
        }
    }
    /**
     * Scan modes 1, 2 and 3 read the C focus, while setSetFocusPos writes C only for modes 1 and
     * 3. A deep probe reports the index plus one, e.g. index 3 gives 4.0; other probes report half
     * of that, 2.0.
     */
    public float getFocusPosdeepCM() {

        String focus_key;

        int system_scan_mode = getSystemScanMode();
        if(system_scan_mode == 1 || system_scan_mode == 2 || system_scan_mode == 3)
            focus_key = "getFocusPosC";
        else
            focus_key = "getFocusPosB";

        if(isDeepProbe())
            return getParameterIntValue(focus_key) + 1;
        else
            return (float)(0.5f * (float)(getParameterIntValue(focus_key) + 1));
    }

    public float getCurrentProbeWidthCM() {

        return (float)getParameterDoubleValue("getmProbeWidthCM");
    }

    public float getCurrentProbeDepthCM() {

        return (float)getParameterDoubleValue("getmProbeDepthCM");
    }

    /**
     * The scan width as a share of 256 lines scales the max angle; 128 lines at a max angle of 60
     * give 30. Linear probes give 0.
     */
    public double getCurrentProbeRadius() {

        double radius_max = getRadiusMaxRadius();
        double size = (double)(getParameterIntValue("getImageStopLine") - getParameterIntValue("getImageStartLine"));

        return size * radius_max / 256;
    }

    public double getRadiusMaxRadius() {

        if(m_ProbeStruct.isLinear()) {

            return 0.0;
        } else {

             return m_ProbeStruct.getWaferMaxAngle();
        }
    }

    public float getWaferRadius() {

        return m_ProbeStruct.waferRadius();
    }

    /**
     * Depth start is the sag of the curved face: radius × (1 − cos angle), with the angle in
     * radians. Radius 40 and wafer length 0.3 give an angle of 128 × 0.3 / 2 / 40 = 0.48 and a
     * start of about 4.52. Radii at or below 0.001 return 0 instead of dividing by nearly zero,
     * and linear probes always return 0.
     */
    public float getDepthStartCM() {

        if(m_ProbeStruct.isLinear())
            return 0.0f;

        double value = m_ProbeStruct.waferRadius();
        double wafer_length = m_ProbeStruct.waferLength();
        if(value > 0.001) {
            double angle = 128f * wafer_length / 2 / value;
            return (float) (value * (1 - Math.cos(angle)));
        }

        return 0.0f;
    }

    /**
     * Any depth index above 1 falls back to index 0.
     */
    public float getDepthShowCM(int depth) {

        if(depth > 1)
            return ControlStub.ControlStubInterface().getImageParameters().getProbeDepthCM(0);
        else
            return ControlStub.ControlStubInterface().getImageParameters().getProbeDepthCM(depth);
    }

    /**
     * The shown depth leaves out the curved-face offset from getDepthStartCM.
     */
    public float getDepthShowCM() {
        return (float)getParameterDoubleValue("getmProbeDepthCM") - getDepthStartCM();
    }

    public int getCurrentScanWidth() {
        return getParameterIntValue("getImageStopLine") - getParameterIntValue("getImageStartLine");
    }
    public int getImageScanLineStart() {
        return getParameterIntValue("getImageStartLine");
    }
    public int getImageScanLineStop() {
        return getParameterIntValue("getImageStopLine");
    }

    //Gain
    private PUObservable<PUGain> mCurrentProbeGain;
    private PUGain puGain = new PUGain();
    private PUObservable<PUSuperNeedleAngle> mCurrentSupperNeedleAngle;
    private PUSuperNeedleAngle mSupperNeedleAngle = new PUSuperNeedleAngle();
    public PUObservable<PUGain> currentProbeGain() {
        if(mCurrentProbeGain == null) {
            mCurrentProbeGain = new PUObservable<>();
            mCurrentProbeGain.setValue(puGain);
        }
        return mCurrentProbeGain;
    }
    //SupportNeedle
    private PUObservable<Boolean> mCurrentIsSupperNeedleMode;
    public PUObservable<Boolean> currentIsSupperNeedleMode() {
        if(mCurrentIsSupperNeedleMode == null) {
            mCurrentIsSupperNeedleMode = new PUObservable<>();
            mCurrentIsSupperNeedleMode.setValue(false);
        }
        return mCurrentIsSupperNeedleMode;
    }
    private PUObservable<Integer> mCurrentSupperNeedleGain;
    public PUObservable<Integer> currentSupperNeedleGain() {
        if(mCurrentSupperNeedleGain == null) {
            mCurrentSupperNeedleGain = new PUObservable<>();
            mCurrentSupperNeedleGain.setValue(0);
        }
        return mCurrentSupperNeedleGain;
    }
    public PUObservable<PUSuperNeedleAngle> currentSupperNeedleAngle() {
        if(mCurrentSupperNeedleAngle == null) {
            mCurrentSupperNeedleAngle = new PUObservable<>();
            mCurrentSupperNeedleAngle.setValue(mSupperNeedleAngle);
        }
        return mCurrentSupperNeedleAngle;
    }


    public void changeFrameAverageTo(int value) {
        setFrameAverage(value);
    }

    /**
     * A gain equal to the cached current value sends nothing.
     */
    public void changeGainToGain(int gain) {
        if(gain == puGain.getCurrentGain())return;

        setParameterValue("setGain", gain);
    }

    //TGC
    private PUTgc puTgc = new PUTgc();
    private PUObservable<PUTgc> mCurrentProbeTGC;
    public PUObservable<PUTgc> currentProbeTGC() {
        if(mCurrentProbeTGC == null) {
            mCurrentProbeTGC = new PUObservable<>();
            mCurrentProbeTGC.setValue(puTgc);
        }
        return mCurrentProbeTGC;
    }

    //PRF
    private PUPRFValue mPRFValueColor = new PUPRFValue();
    private PUPRFValue mPRFValueSNeedle = new PUPRFValue();
    private PUPRFValue mPRFValuePW = new PUPRFValue();
    private PUObservable<PUPRFValue> mCurrentPRFValueColor;
    private PUObservable<PUPRFValue> mCurrentPRFValuePW;
    private PUObservable<PUPRFValue> mCurrentPRFValueSNeedle;
    /**
     * Refreshes all three fields of the shared value and sets it on the observable again.
     */
    private void setSampleRateDop() {
        mPRFValueColor.current = getColorPrfIndex();
        mPRFValueColor.max = getColorPrfIndexMaxValue();
        mPRFValueColor.min = getColorPrfIndexMinValue();
        currentPRFValueColor().setValue(mPRFValueColor);
    }
    private void setSampleRateDopSNeedle() {
        mPRFValueSNeedle.current = getSNeedlePrfIndex();
        mPRFValueSNeedle.max = getSNeedlePrfIndexMaxValue();
        mPRFValueSNeedle.min = getSNeedlePrfIndexMinValue();
        currentPRFValueSNeedle().setValue(mPRFValueSNeedle);
    }
    private void setDSampleRateDop() {
        mPRFValuePW.current = getPWPrfIndex();
        mPRFValuePW.max = getPWPrfIndexMaxValue();
        mPRFValuePW.min = getPWPrfIndexMinValue();
        currentPRFValuePW().setValue(mPRFValuePW);
    }

    /**
     * On creation only max and min are filled; current keeps its old value until setSampleRateDop
     * runs.
     */
    public PUObservable<PUPRFValue> currentPRFValueColor() {
        if(mCurrentPRFValueColor == null) {
            mCurrentPRFValueColor = new PUObservable<>();
            mPRFValueColor.max = getColorPrfIndexMaxValue();
            mPRFValueColor.min = getColorPrfIndexMinValue();

            mCurrentPRFValueColor.setValue(mPRFValueColor);
        }

        return mCurrentPRFValueColor;
    }
    public PUObservable<PUPRFValue> currentPRFValuePW() {
        if(mCurrentPRFValuePW == null) {
            mCurrentPRFValuePW = new PUObservable<>();
            mPRFValuePW.max = getPWPrfIndexMaxValue();
            mPRFValuePW.min = getPWPrfIndexMinValue();
            mCurrentPRFValuePW.setValue(mPRFValuePW);
        }
        return mCurrentPRFValuePW;
    }
    public PUObservable<PUPRFValue> currentPRFValueSNeedle() {
        if(mCurrentPRFValueSNeedle == null) {
            mCurrentPRFValueSNeedle = new PUObservable<>();
            mPRFValueSNeedle.max = getSNeedlePrfIndexMaxValue();
            mPRFValueSNeedle.min = getSNeedlePrfIndexMinValue();

            mCurrentPRFValueSNeedle.setValue(mPRFValueSNeedle);
        }
        return mCurrentPRFValueSNeedle;
    }

    //BlinesData
    @Override
    public void updateImageBLineList(List<Point> list) {
        LogUtils.i("updateImageBLineList", "List " + list.size());
    }

    @Override
    public void updateImageDataCallbackInfo(ImageDataCallbackInfo info) {
        // Freeze stops B-line detection, but this callback still publishes the info. The doppler
        // and PRF callbacks below drop theirs instead.
        if(getParameterBoolValue("getFreeze")) {
            ControlStub.ControlStubInterface().getBLineDetection().setRunStatus(false);
        }
        List<?> pleuralLineUpList = info.getPleuralLineUpList();
        List<?> pleuralLineDownList = info.getPleuralLinedownlist();
        LogUtils.i("updateImageDataCallbackInfo", "getBLine size = " + info.getBLine().size());
        LogUtils.i("updateImageDataCallbackInfo", "lPointListUp size = " + pleuralLineUpList.size());
        LogUtils.i("updateImageDataCallbackInfo", "lPointListDown size = " + pleuralLineDownList.size());
        currentBlinesXMXData().setValue(info);
    }

    //AutoDopplerData
    @Override
    public void updateDopplerCallbackInfo(AutoDopplerCallbackInfo info) {
        // While frozen, auto doppler detection is stopped and the result is dropped.
        if(getParameterBoolValue("getFreeze")) {
            ControlStub.ControlStubInterface().getAutoDopplerDetection().setRunStatus(false);
            return;
        }
        currentAutoDopplerData().setValue(info);
    }

    //AutoPrfData
    @Override
    public void updatePrfDetectCallbackInfo(AutoPrfCallBackInfo info) {
        // PRF detection is stopped through the auto doppler detection switch.
        if(getParameterBoolValue("getFreeze")) {
            ControlStub.ControlStubInterface().getAutoDopplerDetection().setRunStatus(false);
            return;
        }
        currentAutoPrfData().setValue(info);
    }

    //FPS
    private PUObservable<String> mCurrentFPS;
    public PUObservable<String> currentFPS() {
        if(mCurrentFPS == null){ 
            mCurrentFPS = new PUObservable<>();
            mCurrentFPS.setValue("");
        }
        return mCurrentFPS;
    }

    /**
     * Locale.ENGLISH keeps ASCII digits whatever the device locale.
     */
    private void formatCurrentFPS_andSend(int fps) {
        String fps_fmt = String.format(Locale.ENGLISH, "%d", fps);
        currentFPS().setValue(fps_fmt);
    }

    //DiffuseBitmap
    private PUObservable<Bitmap> mDiffuseBitmap;

    public void updateImage(Bitmap bitmap) {
        LogUtils.i("updateImage", "ByteCount = " + bitmap.getByteCount());
        mDiffuseBitmap.setValue(bitmap);
    }


}
