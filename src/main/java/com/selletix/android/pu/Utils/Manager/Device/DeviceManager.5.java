package com.selletix.android.pu.Utils.Manager.Device;

import android.content.Context;
import android.graphics.Bitmap;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Common.ColorVelocity;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.PUBSteeringScan;
import com.selletix.android.pu.Model.Home.PUDeep;
import com.selletix.android.pu.Model.Home.PUDynamic;
import com.selletix.android.pu.Model.Home.PUGain;
import com.selletix.android.pu.Model.Home.PUSNeedleAlphaB;
import com.selletix.android.pu.Model.Home.PUSNeedleSensitivity;
import com.selletix.android.pu.Model.Home.PUScanMode;
import com.selletix.android.pu.Model.Home.PUTgc;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Modulelet.MainProcInstance;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoPrfCallBackInfo;
import com.selletix.android.pu.Stub.Probe.ProbeParas;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.ColorMap.ColorMapAssembly;
import com.selletix.android.pu.Utils.ColorMap.ColorMapCalculatorSet;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Helper.ProbeWorkState;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffer;
import com.selletix.android.pu.Utils.Service.DataBuffer.WaveProgram;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import java.util.ArrayList;
import java.util.List;

public class DeviceManager extends IInterfaceProc {
    private boolean m_IsUsbConnected = false;//是否usb连接
    private boolean m_IsWifiConnected = false;//是否wifi连接
    private Mutex m_Mutex = null;
    private ProbeStruct m_ProbeStruct = null;
    private WaveProgram m_WaveProgram;
    private String probeId;
    private String probeIdNospace;
    private boolean m_PerformanceMode = true;

    private ProbeWorkState probeWorkInfo = new ProbeWorkState();
    private String fpgaVersion = "";
    private ProbeDeviceInfo mProbeDeviceInfo = null;
    private boolean probeWithLicence = false; // 是否拿到过授权 ~ 判断是否对应授权
    private boolean mLicenceCheckSuccess = false;
    private boolean idle = false;
    private int mDefaultCheckTime = 5; // 默认给5次机会
    private int mCheckTimes = 5; // 5次机会检测
    private int mCheckTimesBack = 5;
    private int HWcode = 0;
    private boolean m_IsReceiveInfo = false;
    private boolean mReceviceLicence = true;// default be true
    private boolean mReceviceLicenceBack = true;
    private int mCheck03Result = -1;
    private int mCheck05Result = -1;
    private String mLicenceCheckMessage = "";
    private int mFPGAPWType = 0;

    private PUScanMode puScanMode = new PUScanMode();
    private PUTgc puTgc = new PUTgc();
    private PUGain puGain = new PUGain();
    private PUDeep puDeep = new PUDeep();
    private PUDynamic mPUDynamic = new PUDynamic();
    private HomeProbe homeProbe = new HomeProbe();
    private PUSNeedleAlphaB pusNeedleAlphaB = new PUSNeedleAlphaB();
    private PUSNeedleSensitivity pusNeedleSensitivity = new PUSNeedleSensitivity();
    private PUBSteeringScan pubSteeringScan = new PUBSteeringScan();
    private ColorMapAssembly colorMapAssembly;
    private ProbePhysicalButtonSetting probePhysicalButtonSetting = new ProbePhysicalButtonSetting();
    private PUObservable<Float> mTemperature;
    private PUObservable<Float> mTemperatureTestShow;
    private PUObservable<AutoPrfCallBackInfo> mAutoPrfData;
    private PUObservable<String> mProbeId;
    private PUObservable<Integer> mHWcode;
    private PUObservable<String> mFPGAVersion;
    private PUObservable<String> mECVersion;
    private PUObservable<String> mDebugMessage;
    private PUObservable<ColorVelocity> mColorVelocity;
    private PUObservable<Bitmap> mDiffuseBitmap;
    private PUObservable<Boolean> mCurrentIsProbeExtendLinkMode;

    public PUObservable<AutoPrfCallBackInfo> currentAutoPrfData() {
        if (mAutoPrfData == null) {
            mAutoPrfData = new PUObservable<>();
        }
        return mAutoPrfData;
    }

    public PUObservable<Bitmap> currentDiffuseBitmap() {
        if (mDiffuseBitmap == null) {
            mDiffuseBitmap = new PUObservable<>();
        }
        return mDiffuseBitmap;
    }

    /**
     * Maps the UI index to the steering-angle index by reversal (0↔3, 1↔2, so angle = 3 - UI for
     * 0..3). Values outside 0..3 are sent unchanged. Nothing is sent when the index equals the
     * current one.
     */
    public void changeROIDegreeIndex(int index) {
        final int cur_index = currentROIDegreeIndex().getValue();
        if (index != cur_index) {
            // UI index and steering angle index run in reverse order
            int zigzagIndex = index;
            switch (index) {
                case 0:
                    zigzagIndex = 3;
                    break;
                case 1:
                    zigzagIndex = 2;
                    break;
                case 2:
                    zigzagIndex = 1;
                    break;
                case 3:
                    zigzagIndex = 0;
                    break;
            }
            setParameterValue("setSteeringAngle", zigzagIndex);
        }
    }

    /**
     * Lazily created. The first call seeds it from mProbeDeviceInfo, so that object must already
     * be set by then.
     */
    public PUObservable<Integer> HWcode() {
        if (mHWcode == null) {
            mHWcode = new PUObservable<>();
            mHWcode.setValue(mProbeDeviceInfo.getmHWcode());
        }
        return mHWcode;
    }

    /**
     * Returns the licence-check state to its starting values before a probe is (re)checked.
     * HWcode() and probeId() are reseeded from mProbeDeviceInfo, so it must be non-null here.
     */
    public void resetProbeState() {
        fpgaVersion().setValue("");
        HWcode().setValue(mProbeDeviceInfo.getmHWcode());
        probeId().setValue(mProbeDeviceInfo.getmProbeId());
        probeIdNospace = "";
        probeWithLicence = false;
        mLicenceCheckSuccess = false;
        m_IsReceiveInfo = false;
        mReceviceLicence = true;
        mReceviceLicenceBack = true;
        // mCheckTimesBack copies mCheckTimes only after the reset, so both end up at
        // mDefaultCheckTime (5).
        mCheckTimes = mDefaultCheckTime;
        mCheckTimesBack = mCheckTimes;
        mCheck03Result = -1;
        mCheck05Result = -1;
        mFPGAPWType = 0;
        // The wave program may not exist yet. It is only released when present.
        if (m_WaveProgram != null)
            m_WaveProgram.release();
        Licence.getInstance().resetProbeName();
    }

    public PUObservable<Boolean> currentIsProbeExtendLinkMode() {
        if (mCurrentIsProbeExtendLinkMode == null) {
            mCurrentIsProbeExtendLinkMode = new PUObservable<>();
            mCurrentIsProbeExtendLinkMode.setValue(false);
        }
        return mCurrentIsProbeExtendLinkMode;
    }

    /**
     * These lazy getters create the observable on the first call and give it a default value.
     * Later calls return the same instance, so every observer shares it.
     */
    public PUObservable<String> probeId() {
        if (mProbeId == null) {
            mProbeId = new PUObservable<>();
            mProbeId.setValue("");
        }
        return mProbeId;
    }

    public PUObservable<Float> temperature() {
        if (mTemperature == null) {
            mTemperature = new PUObservable<>();
            mTemperature.setValue(666.666f);
        }
        return mTemperature;
    }

    public PUObservable<Float> temperatureTestShow() {
        if (mTemperatureTestShow == null) {
            mTemperatureTestShow = new PUObservable<>();
            mTemperatureTestShow.setValue(666.666f);
        }
        return mTemperatureTestShow;
    }

    public PUObservable<String> fpgaVersion() {
        if (mFPGAVersion == null) {
            mFPGAVersion = new PUObservable<>();
            mFPGAVersion.setValue("");
        }
        return mFPGAVersion;
    }

    public PUObservable<String> ecVersion() {
        if (mECVersion == null) {
            mECVersion = new PUObservable<>();
            mECVersion.setValue("");
        }
        return mECVersion;
    }

    public PUObservable<String> debugMessage() {
        if (mDebugMessage == null) {
            mDebugMessage = new PUObservable<String>();
            mDebugMessage.setValue("");
        }
        return mDebugMessage;
    }

    /**
     * 速度
     */
    public PUObservable<ColorVelocity> colorVelocityInfo() {
        if (mColorVelocity == null) {
            mColorVelocity = new PUObservable<ColorVelocity>();
            mColorVelocity.setValue(new ColorVelocity());
        }
        return mColorVelocity;
    }

    /**
     * 是否显示 远程调试信息，false 为不显示
     */
    public void switchRemoteControl(boolean open) {
        NSDictionary dictionary = new NSDictionary();
        dictionary.put("target", "setSendToProbeForDebug");
        dictionary.put("Value", open);
        MainProcInstance.CallModuleProc(dictionary);
    }

    /**
     * Returns false when the module call fails. On success, "Value" is read as an NSNumber.
     */
    public boolean getRemoteControlStatus() {
        NSDictionary dictionary = new NSDictionary();
        dictionary.put("target", "getSendToProbeForDebug");
        if (MainProcInstance.CallModuleProc(dictionary)) {
            return ((NSNumber) dictionary.objectForKey("Value")).boolValue();
        } else {
            return false;
        }
    }

    public void changeImageIdlerSeconds(int index) {
        NSDictionary dictionary = new NSDictionary();
        dictionary.put("target", "setSleepTimeForAutoFreeze");
        dictionary.put("Value", index);
        MainProcInstance.CallModuleProc(dictionary);
    }

    public boolean isModeTHI(int modeEX) {
        return ControlStub.ControlStubInterface().getImageParameters().getM_ModeTHI(modeEX);
    }

    /**
     * 探头成像之前需要设定的新图就是灰阶和伪彩索引值
     */
    private void prepareGrayCurveAndColorMap() {
        getColorMapAssembly().onSetSonoParameters();
    }

    public int getGrayCurveIndexB() {
        return getParameterIntValue("getGrayCurveIndexB");
    }

    public int getGrayCurveIndexBTHI() {
        return getParameterIntValue("getGrayCurveIndexBTHI");
    }

    public int getGrayCurveIndexD() {
        return getParameterIntValue("getGrayCurveIndexD");
    }

    public int getGrayCurveIndexM() {
        return getParameterIntValue("getGrayCurveIndexM");
    }

    public int getColorMapIndexB() {
        return getParameterIntValue("getColorMapIndexB");
    }

    public int getColorMapIndexD() {
        return getParameterIntValue("getColorMapIndexD");
    }

    public int getColorMapIndexM() {
        return getParameterIntValue("getColorMapIndexM");
    }

    public int getColorMapIndexSNeedle() {
        return getParameterIntValue("getSNeedleColorMapIndex");
    }

    public void setGrayCurveIndexB(int index) {
        setParameterValue("setGrayCurveIndexB", index);
    }

    public void setGrayCurveIndexBTHI(int index) {
        setParameterValue("setGrayCurveIndexBTHI", index);
    }

    public void setGrayCurveIndexD(int index) {
        setParameterValue("setGrayCurveIndexD", index);
    }

    public void setGrayCurveIndexM(int index) {
        setParameterValue("setGrayCurveIndexM", index);
    }

    public void setColorMapIndexB(int index) {
        setParameterValue("setColorMapIndexB", index);
    }

    public void setColorMapIndexD(int index) {
        setParameterValue("setColorMapIndexD", index);
    }

    public void setColorMapIndexM(int index) {
        setParameterValue("setColorMapIndexM", index);
    }

    public void setColorMapIndexCWD(int index) {
        setParameterValue("setCwdColorMapIndex", index);
    }

    public int getColorMapIndexCWD() {
        return getParameterIntValue("getCwdColorMapIndex");
    }

    public int getGrayCurveIndexCWD() {
        return getParameterIntValue("getCwdGrayCurveIndex");
    }

    public void setGrayCurveIndexCWD(int index) {
        setParameterValue("setCwdGrayCurveIndex", index);
    }

    public void setColorMapIndexSNeedle(int index) {
        setParameterValue("setSNeedleColorMapIndex", index);
    }

    /**
     * Picks the gray-curve index for the current scan mode: 4 uses M, 2 or 3 use CW or D depending
     * on getCWEn(), and everything else uses B. Mode 17 has no case of its own here, so it falls
     * through to B.
     */
    public int get2DMapIndex() {
        int mode = getSystemScanMode();
        if (mode == 4) {
            return getGrayCurveIndexM();
        } else if (mode == 3 || mode == 2) {
            if (getCWEn()) {
                return getGrayCurveIndexCWD();
            } else {
                return getGrayCurveIndexD();
            }
        } else {
            // In B mode the THI curve is chosen from the active layout, not from the scan mode.
            int layout = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
            if (isModeTHI(layout)) {
                return getGrayCurveIndexBTHI();
            }
            return getGrayCurveIndexB();
        }
    }

    /**
     * Same mode split as get2DMapIndex, except that mode 17 takes the S-needle color map. There is
     * no THI variant for color maps.
     */
    public int getChromaIndex() {
        int mode = getSystemScanMode();
        if (mode == 4) {
            return getColorMapIndexM();
        } else if (mode == 3 || mode == 2) {
            if (getCWEn()) {
                return getColorMapIndexCWD();
            } else {
                return getColorMapIndexD();
            }
        } else if (mode == 17) {
            return getColorMapIndexSNeedle();
        } else {
            return getColorMapIndexB();
        }
    }

    public ColorMapAssembly getColorMapAssembly() {
        if (colorMapAssembly == null) {
            colorMapAssembly = new ColorMapAssembly();
        }
        return colorMapAssembly;
    }

    public ColorMapCalculatorSet getColorMapCalculatorSet() {
        return getColorMapAssembly().getColorMapCalculatorSet();
    }

    /**
     * Runs its body only once. m_Mutex doubles as the "already initialised" flag.
     */
    public void initManager() {
        LogUtils.f("DeviceManager", "initManager begin");
        if (m_Mutex == null) {
            m_Mutex = new Mutex();

            // The control stub is set up before the devices and parameters, which all go through
            // it.
            initControlStub();
            LogUtils.f("DeviceManager", "initControlStub");

            createNetworkAndUSBDevice();

            // The probe starts frozen before any parameters are loaded.
            currentProbeIsFreezed().setValue(true);
            boolean remoteState = StorageManager.getInstance().remoteControlMode().getValue();
            switchRemoteControl(remoteState);
            // false means the first load calls initTGC instead of resetTGC.
            loadParameters(false);
            // The max indices are updated before the color map is prepared, so the prepared
            // indices fall within the new range.
            updateGrayCurveIndexMaxValueAndColorMapIndexMaxValue();
            prepareGrayCurveAndColorMap();
            m_PerformanceMode = CommonSettings.getPerformanceMode();
            setPerformanceMode(m_PerformanceMode);
            new Thread(new listensignalFrames(this)).start();
            // The callback is registered last, after the manager state is filled in and the frame
            // listener has started.
            ControlStub.ControlStubInterface().setcallback(this);
        }
        LogUtils.f("DeviceManager", "initManager end");
    }

    /**
     * The no-argument form always resets TGC.
     */
    private void loadParameters() {
        loadParameters(true);
    }

    private void loadParameters(boolean resetTGC) {
        // This must come first, because the rest of the method reads m_ProbeStruct.
        setProbeStruct(getCurProbeStruct());
        setParameterValue("activeLoadFromRaw", 0);
        String curExamMode = getCurProbeExamMode();
        currentProbePresetName().setValue(curExamMode);
        homeProbe.probe_show_name = getCurProbeShowName();
        homeProbe.probe_name = m_ProbeStruct.showName();
        currentHomeProbe().setValue(homeProbe);
        NSArray deepsArray = (NSArray) m_ProbeStruct.getDeepsArray();
        java.util.ArrayList<Float> deeps_supported = new java.util.ArrayList<>();
        for (int i = 0; i < deepsArray.count(); i++) {
            float deep = ((NSNumber) deepsArray.objectAtIndex(i)).floatValue();
            // For D3C60L-T2 outside the Phantom exam, the list stops at the first depth above
            // maxCQYZ. This relies on deepsArray being ascending. Example: depths [4, 6, 8, 10]
            // with max 8 give [4, 6, 8].
            if (m_ProbeStruct.name().contentEquals("D3C60L-T2") && !(curExamMode.contentEquals("Phantom"))) {
                if (deep > m_ProbeStruct.maxCQYZ()) {
                    break;
                }
            }
            deeps_supported.add(deep);
        }
        puDeep.sorted_deeps_supported = deeps_supported;
        int stepDeep = getParameterIntValue("getCQYZ");
        // The index is looked up in the unfiltered deepsArray. It still matches the filtered list,
        // because the filter only drops a tail.
        puDeep.current_deep_index = deepsArray.indexOfObject(stepDeep);
        currentPUDeep().setValue(puDeep);

        int stepDynamic = getDynamic();
        mPUDynamic.dynamic_current = stepDynamic;
        currentDynamic().setValue(mPUDynamic);

        int stepAverage = getFrameAverage();
        currentFrameAverage().setValue(stepAverage);

        boolean stepLineDensity = getLineDensity();
        currentLineDensity().setValue(stepLineDensity);

        boolean stepColorLineDensity = getColorLineDensity();
        currentColorLineDensity().setValue(stepColorLineDensity);

        boolean stepCompound = getCompound();
        currentCompound().setValue(stepCompound);

        boolean stepTransthoraci = getSRA();
        currentSRA().setValue(stepTransthoraci);

        boolean stepTrapezoid = getTrapezoidMode();
        currentTrapezoidMode().setValue(stepTrapezoid);

        // The gain range is fixed at 0..255 here rather than read from the device.
        puGain.gain_max = 255;
        puGain.gain_min = 0;
        Integer gain = getParameterIntValue("getGain");
        puGain.setCurrentGain(Integer.parseInt(gain.toString()));

        currentProbeGain().setValue(puGain);

        pubSteeringScan.current = getParameterIntValue("getBSteeringScan");
        pubSteeringScan.max = getParameterMaxValue("BSteeringScan");
        currentBSteeringScan().setValue(pubSteeringScan);

        pusNeedleAlphaB.current = getParameterIntValue("getColorAlphaB");
        pusNeedleAlphaB.max = getParameterMaxValue("ColorAlphaB");
        currentSNeedleAlphaB().setValue(pusNeedleAlphaB);

        pusNeedleSensitivity.current = getParameterIntValue("getCVLTSNeedle");
        pusNeedleSensitivity.max = getParameterMaxValue("CVLTSNeedle");
        currentSNeedleSensitivity().setValue(pusNeedleSensitivity);

        // All eight TGC sliders start at 128, the midpoint of 0..255, to match the 128 passed to
        // resetTGC/initTGC below.
        puTgc.max = 255;
        puTgc.min = 0;
        puTgc.tgc1 = 128;
        puTgc.tgc2 = 128;
        puTgc.tgc3 = 128;
        puTgc.tgc4 = 128;
        puTgc.tgc5 = 128;
        puTgc.tgc6 = 128;
        puTgc.tgc7 = 128;
        puTgc.tgc8 = 128;
        currentProbeTGC().setValue(puTgc);

        if (resetTGC) {
            resetTGC(128);
        } else {
            initTGC(128);
        }

        updateROIDegree();

        updateFocuses("loadParameters");

        setSupperNeedleAngleForUI();

        Integer supperNeedleGain = getNeedleGain();
        currentSupperNeedleGain().setValue(supperNeedleGain);

        Boolean supperNeedleMode = getNeedleMode();
        currentIsSupperNeedleMode().setValue(supperNeedleMode);
    }

    /**
     * "Value" carries the sync mode and "Type" carries the system scan mode. If the call fails,
     * puScanMode keeps its old values and observers are not notified.
     */
    private void updateScanMode() {
        NSDictionary dict = new NSDictionary();
        dict.put("target", "getSystemScanMode");
        if (MainProcInstance.CallModuleProc(dict)) {
            puScanMode.syncMode = Integer.parseInt(dict.objectForKey("Value").toString());
            puScanMode.systemScanMode = Integer.parseInt(dict.get("Type").toString());

            currentScanMode().setValue(puScanMode);
        }
    }

    /**
     * debugStr tags the debug message with the caller's name.
     */
    private void updateFocuses(String debugStr) {
        double focusCm = getFocusPosdeepCM();
        ControlStub.ControlStubInterface().sendToDebug(debugStr + " updateFocuses = " + focusCm);
        currentProbeFocus().setValue((float) focusCm);
    }

    private void updateROIDegree() {

        // Each entry is parsed from its string form into an Integer.
        NSArray result = getParameterListValue("getROISteerAngles");
        List<Integer> newSupportedDegree = new ArrayList<Integer>();
        for (int i = 0, length = result.count(); i < length; i++) {
            newSupportedDegree.add(Integer.parseInt(result.objectAtIndex(i).toString()));
        }
        currentSupportedROIDegrees().setValue(newSupportedDegree);

        // steering angle index and UI index run in reverse order
        int zigzagIndex = getParameterIntValue("getSteeringAngle");
        int index = zigzagIndex;
        switch (index) {
            case 1:
                index = 2;
                break;
            case 0:
                index = 3;
                break;
            case 3:
                index = 0;
                break;
            case 2:
                index = 1;
        }
        currentROIDegreeIndex().setValue(index);
    }

    public int getKeyAddFunction() {
        return probePhysicalButtonSetting.getKeyAddFunction();
    }

    public int getKeyMinusFunction() {
        return probePhysicalButtonSetting.getKeyMinusFunction();
    }

    public int getKeyPFunction() {
        return probePhysicalButtonSetting.getKeyPFunction();
    }

    public int getKeyFreezeFunction() {
        return probePhysicalButtonSetting.getKeyFreezeFunction();
    }

    public void storeKeyAddFunction(int key) {
        probePhysicalButtonSetting.storeKeyAddFunction(key);
    }

    public void storeKeyMinusFunction(int key) {
        probePhysicalButtonSetting.storeKeyMinusFunction(key);
    }

    public void storeKeyPFunction(int key) {
        probePhysicalButtonSetting.storeKeyPFunction(key);
    }

    public void storeKeyFreezeFunction(int key) {
        probePhysicalButtonSetting.storeKeyFreezeFunction(key);
    }

    public String keyFunctionName(Context context, int key) {
        return probePhysicalButtonSetting.keyFunctionName(context, key);
    }

    public List<Integer> getPKFunctions(ProbePhysicalButtonSetting.ButtonType btType) {
        return probePhysicalButtonSetting.getPKFunctions(btType);
    }


    public int getmFPGAPWType() {
        return mFPGAPWType;
    }

    public ProbeDeviceInfo getmProbeDeviceInfo() {
        return mProbeDeviceInfo;
    }

    public String getmLicenceCheckMessage() {
        return mLicenceCheckMessage;
    }

    public boolean IsProbeWithLicence() {
        return probeWithLicence;
    }

    public boolean getIdle() {
        return idle;
    }

    public String getProbeIdNospace() {
        return probeIdNospace;
    }

    public void setUsbConnectStatus(boolean is_connect) {
        m_IsUsbConnected = is_connect;
    }

    public void setWifiConnectStatus(boolean is_connect) {
        m_IsWifiConnected = is_connect;
    }

    /**
     * True when either transport is connected. The two flags are set independently.
     */
    public boolean isProbeConnected() {
        return m_IsUsbConnected || m_IsWifiConnected;
    }

    /**
     * 默认 usb 连接方式
     */
    public PUObservable<Boolean> getUSBConnectStateObserver() {
        return getmDataTransService().usbProbeConnected();
    }

    public boolean isUsbProbeConnected() {
        return m_IsUsbConnected;
    }

    public boolean isWifiConnected() {
        return m_IsWifiConnected;
    }

    /**
     * Shuts down the native interface. The log line is written only after CInterface.Exit()
     * returns.
     */
    public void destory() {
        CInterface.Exit();
        LogUtils.d("DeviceManager", "destory: ");
    }

    public ProbeParas getmProbeParas() {
        return ControlStub.ControlStubInterface().getProbeParas();
    }

    public SonoBuffer getmSonoBuffer() {
        return ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer();
    }

    public ProbeWorkState getProbeWorkState() {
        return probeWorkInfo;
    }

}
