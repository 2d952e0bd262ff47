package com.selletix.android.pu.Utils.Manager.Device;
import com.selletix.android.pu.BeamFormer.BaseBFStaticParameters;
import com.selletix.android.pu.Common.ColorVelocity;
import com.selletix.android.pu.Common.MiTiParameters;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.PUFrequence;
import com.selletix.android.pu.Model.Home.PUSuperNeedleAngle;
import com.selletix.android.pu.Modulelet.MainProcInstance;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BFFpsParameter;
import com.selletix.android.pu.Stub.Parameters.Define.ParameterDefine;
import com.selletix.android.pu.Stub.Probe.ProbePresetInfo;
import com.selletix.android.pu.Utility.Formula;
import com.selletix.android.pu.Utils.Helper.DefReturnValue;
import com.selletix.android.pu.Utils.Service.DataBuffer.WaveProgram;
import com.selletix.android.pu.Utils.Service.Rendering.AudioRender;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Typed accessors over named device parameters. Most getters read a DefReturnValue by name and
 * unwrap it. Several also publish UI state through the inherited observable values.
 */
public class DeviceManager extends IInterfaceProc {
    private AudioRender m_AudioRender;
    private WaveProgram m_CurWaveProgram;
    private WaveProgram m_LoadWaveProgram;
    private WaveProgram m_WaveProgram;
    private PUSuperNeedleAngle mSupperNeedleAngle = new PUSuperNeedleAngle();
    private PUFrequence puFrequence = new PUFrequence();
    private HomeProbe homeProbe = new HomeProbe();
    /**
     * Publishes the frequency list and index for the given target. Unknown targets fall back to B
     * mode. Super-needle shows the color list with its own index. The same PUFrequence instance is
     * reused on every call, and the method always returns true.
     */
    private boolean setFreqForUI(String target) {
        int showIndex = 0;
        ArrayList<String> freqs = new ArrayList<>();
        if (target.contentEquals("FreqIndexDop")) {
            freqs.addAll(getFreqIndexDList());
            showIndex = getFreqIndexD();
        } else if (target.contentEquals("FreqIndexColor")) {
            freqs.addAll(getFreqIndexCList());
            showIndex = getFreqIndexC();
        }else if (target.contentEquals("FreqIndexSNeedle")) {
            freqs.addAll(getFreqIndexCList());
            showIndex = getFreqIndexSNeedle();
        } else {
            freqs.addAll(getFreqIndexBList());
            showIndex = getFreqIndexB();
        }
        puFrequence.supported_frequences = freqs;
        puFrequence.current_frequence_index = showIndex;
        currentPUFrequnce().setValue(puFrequence);
        return true;
    }
    /**
     * The shared angle list is cleared before refilling, so entries from the previous probe never
     * remain.
     */
    private void setSupperNeedleAngleForUI() {
        int[] indexlist = getSetNeedleAngleIndexList();
        mSupperNeedleAngle.supported_supper_needle_angles.clear();
        for(int item : indexlist) {
            mSupperNeedleAngle.supported_supper_needle_angles.add(item);
        }
        mSupperNeedleAngle.current_supper_needle_angle_index = getSetNeedleAngleIndex();
        currentSupperNeedleAngle().setValue(mSupperNeedleAngle);
    }
    public boolean setCurrentSampleRateDopIndex(int index) {
        return setParameterValue("setSampleRateDop", index);
    }
    public int getCurrentSampleRateDopIndex() {
        DefReturnValue temp = getParameterValue("getSampleRateDop");

        return Integer.parseInt(temp.getValue().toString());
    }
    public boolean setColorPrfIndex(int index) {
        return setParameterValue("setSampleRateDop", index);
    }
    /**
     * PW and CW keep separate PRF parameters, chosen by the current CW state on each call. CW must
     * therefore be switched before the PRF is set or read.
     */
    public boolean setPWPrfIndex(int index) {
        if (getCWEn()) {
            return setParameterValue("setCWDSampleRate", index);
        } else {
            return setParameterValue("setDSampleRateDop", index);
        }
    }
    public int getColorPrfIndex(){
        return pIV("SampleRateDop");
    }
    public int getSNeedlePrfIndex(){
        return pIV("SampleRateDopSNeedle");
    }
    public boolean setSNeedlePrfIndex(int index){
        return setParameterValue("SampleRateDopSNeedle", index);
    }
    public int getPWPrfIndex(){
        if (getCWEn()) {
            return pIV("CWDSampleRate");
        } else {
            return pIV("DSampleRateDop");
        }
    }
    /**
     * The PRF is held as a double and rounded to the nearest integer here.
     */
    public int getPRFColor() {
        return (int)Math.round(pDV("PRFColor"));
    }
    public int getPRFSNeedle() {
        return (int)Math.round(pDV("PRFSNeedle"));
    }
    public int getPRFDop() {
        return (int)Math.round(pDV("PRFDop"));
    }
    /**
     * Parses the real value string, so a non-numeric value throws NumberFormatException.
     */
    public int getCurrentSampleRateDopRealValue() {
        if (getCWEn()) {
            DefReturnValue temp = getParameterValue("getCWDSampleRate");
            return Integer.parseInt(temp.getRealValue());
        } else {
            DefReturnValue temp = getParameterValue("getDSampleRateDop");
            return Integer.parseInt(temp.getRealValue());
        }
    }
    /**
     * A null list gives an empty result. Every item must parse as an integer.
     */
    public List<Integer> getColorPrfList() {
        DefReturnValue temp = getParameterValue("getSampleRateDop");
        Object[] list = temp.getList();
        List<Integer> result = new ArrayList<>();
        if (null != list) {
            int i = 0;
            for (Object item : list) {
                if (null != item.toString()) {
                    result.add(i++, Integer.parseInt(item.toString()));
                }
            }
        }
        return result;
    }
    public List<Integer> getPWPrfList() {
        DefReturnValue temp = getParameterValue("getDSampleRateDop");
        Object[] list = temp.getList();
        List<Integer> result = new ArrayList<>();
        if (null != list) {
            int i = 0;
            for (Object item : list) {
                if (null != item.toString()) {
                    result.add(i++, Integer.parseInt(item.toString()));
                }
            }
        }
        return result;
    }
    public List<Integer> getSupportedSampleRateDops() {
        DefReturnValue temp = getParameterValue("getSampleRateDop");
        Object[] list = temp.getList();
        List<Integer> result = new ArrayList<>();
        if (null != list) {
            int i = 0;
            for (Object item : list) {
                if (null != item.toString()) {
                    result.add(i++, Integer.parseInt(item.toString()));
                }
            }
        }
        return result;
    }
    public DefReturnValue getDMaxVelCMS() {
        return getParameterValue("getDMaxVelCMS");
    }
    /**
     * The stored value must be an NSNumber, otherwise the cast throws ClassCastException.
     */
    public double getDMaxVelCMSValue() {
        DefReturnValue temp = getParameterValue("getDMaxVelCMS");
        return ((NSNumber)temp.getValue()).doubleValue();
    }
    /**
     * Converts a maximum velocity in cm/s into a Doppler shift and lets the image parameters pick
     * the matching PRF index. An out-of-range "DopFrequency" index falls back to 5.0 MHz. The
     * cosine is clamped to at least 0.1 so angles near 90° still give a usable shift. Example: 50
     * cm/s, 5 MHz, 0°: 50*2*5*1/154000 ≈ 0.0032468, which becomes ≈ 3246.75 after the scaling
     * below.
     */
    public int setDMaxVelCMS(float value) {
        int index = pIV("DopFrequency");
        float freqd = 5.0f;
        if ((index >=0) && (index < BaseBFStaticParameters.realFreqs().length)) {
            freqd = BaseBFStaticParameters.realFreqs()[index];
        }
        int angle = pIV("DopplerTheta");
        double cosValue = Math.abs(Math.cos(Formula.degree2Rad(angle)));
        // Doppler shift for the given maximum velocity (sound speed 154000 cm/s, frequency in MHz)
        double velocity = (float) (value * 2.0f * freqd * ((cosValue < 0.1)? 0.1: cosValue) / 154000.0f);
        // The frequency is in MHz, so multiplying by 10^6 gives the shift in Hz.
        velocity *= 1000 * 1000;
        return ControlStub.ControlStubInterface().getImageParameters().calPrfIndex(velocity);
    }
    public boolean setBaseLine(int value) {
        // The control stores the baseline mirrored as 6 - value, so 2 is stored as 4. getBaseLine
        // and getBaseLineValue return the stored value without undoing this mirroring.
        return setParameterValue("setBaseLine", 6 - value);
    }
    public DefReturnValue getBaseLine() {
        return getParameterValue("getBaseLine");
    }
    public int getBaseLineValue() {
        DefReturnValue temp = getParameterValue("getBaseLine");
        return ((NSNumber)temp.getValue()).intValue();
    }
    public boolean setDopplerStartDepthMM(double depthmm) {
        return setParameterValue("setDopplerStartDepthMM", depthmm);
    }
    public DefReturnValue getDopplerStartDepthMM() {
        return getParameterValue("getDopplerStartDepthMM");
    }
    public double getDopplerStartDepthMMValue() {
        DefReturnValue temp = getParameterValue("getDopplerStartDepthMM");
        return ((NSNumber)temp.getValue()).doubleValue();
    }
    public boolean setDScanLine(int index) {
        return setParameterValue("setDScanLine", index);
    }
    public DefReturnValue getDScanLine() {
        return getParameterValue("getDScanLine");
    }
    public int getDScanLineValue() {
        DefReturnValue temp = getParameterValue("getDScanLine");
        return ((NSNumber)temp.getValue()).intValue();
    }
    public boolean setSampleVolume(int value) {
        return setParameterValue("setSampleVolume", value);
    }
    public DefReturnValue getSampleVolume() {
        DefReturnValue temp = getParameterValue("getSampleVolume");
        return temp;
    }
    public boolean setCurrentSampleVolumeIndex(int index) {
        return setParameterValue("setSampleVolume", index);
    }
    public int getCurrentSampleVolumeValueIndex() {
        DefReturnValue temp = getParameterValue("getSampleVolume");
        return ((NSNumber)temp.getValue()).intValue();
    }
    /**
     * Copies the static table into a new list on each call, so callers may modify the result.
     */
    public List<Float> getSupportedSampleVolumes() {
        List<Float> volums = new ArrayList<>();
        int i = 0;
        while (i < ParameterDefine.SampleVolumeVol.length) {
            volums.add(i, ParameterDefine.SampleVolumeVol[i]);
            i++;
        }
        return volums;
    }
    public boolean setDopplerTheta(int value) {
        return setParameterValue("setDopplerTheta", value);
    }
    public DefReturnValue getDopplerTheta() {
        return getParameterValue("getDopplerTheta");
    }
    public int getDopplerThetaValue() {
        DefReturnValue temp = getParameterValue("getDopplerTheta");
        return ((NSNumber)temp.getValue()).intValue();
    }
    public boolean setDVelocity(int value) {
        return setParameterValue("setDVelocity", value);
    }
    public DefReturnValue getDVelocity() {
        DefReturnValue temp = getParameterValue("getDVelocity");
        return temp;
    }
    public int getDVelocityIndex() {
        DefReturnValue temp = getParameterValue("getDVelocity");
        return ((NSNumber)temp.getValue()).intValue();
    }
    public List<Float> getCurrentDVelocitys() {
        List<Float> dvelocity = new ArrayList<>();
        int i = 0;
        while (i < ParameterDefine.AccCountCoef.length) {
            dvelocity.add(i, ParameterDefine.AccCountCoef[i]);
            i++;
        }
        return dvelocity;
    }
    /**
     * Read from the real data of the "DVelocity" parameter, not from its index value.
     */
    public double getPixelSizeSec() {
        DefReturnValue temp = getParameterValue("getDVelocity");
        return ((NSNumber)temp.getRealData()).doubleValue();
    }
    public boolean setSteeringAngle(int index) {
        return setParameterValue("setSteeringAngle", index);
    }
    /**
     * This getter has a side effect. A stored steering index of 3 is rewritten to 2 and 7 to 6,
     * both in the control and in the returned value. The range is always reported as -10..10
     * whatever the control says.
     */
    public DefReturnValue getSteeringAngleForD() {
        DefReturnValue temp = getParameterValue("getSteeringAngle");
        switch (temp.getIntValue()) {
            case 3:
                setParameterValue("setSteeringAngle",2);
                temp.setValue(2);
                break;
            case 7:
                setParameterValue("setSteeringAngle",6);
                temp.setValue(6);
                break;
            default:
                break;
        }
        temp.setMin(-10);
        temp.setMax(10);
        return temp;
    }
    public boolean setCurrentSteeringAngleForDIndex(int index) {
        return setParameterValue("setSteeringAngle", index);
    }
    public int getCurrentSteeringAngleForDIndex() {
        DefReturnValue temp = getSteeringAngleForD();
        return ((NSNumber)temp.getValue()).intValue();
    }
    public List<Double> getSupportedSteeringAngleForDs() {
        DefReturnValue temp = getSteeringAngleForD();
        Object[] list = temp.getList();
        List<Double> result = new ArrayList<>();
        if (null != list) {
            int i = 0;
            for(Object item : list) {
                if (null != item.toString()) {
                    result.add(i++, Double.parseDouble(item.toString()));
                }
            }
        }
        return result;
    }
    public boolean setIsDopplerScanLineVisible(boolean visible) {
        return setParameterValue("setIsDopplerScanLineVisible", visible);
    }
    public boolean setIsCWDScanLineVisible(boolean visible) {
        return setParameterValue("setIsCWDScanLineVisible", visible);
    }
    public boolean getIsCWDScanLineVisibleValue() {
        return  getParameterValue("getIsCWDScanLineVisible").getBoolValue();
    }
    public boolean setCWEn(boolean value){
        return setParameterValue("setCWEn", value);
    }
    public boolean getCWEn() {
        return getParameterValue("getCWEn").getBoolValue();
    }
    public DefReturnValue getIsDopplerScanLineVisible() {
        return getParameterValue("getIsDopplerScanLineVisible");
    }
    public boolean getIsDopplerScanLineVisibleValue() {
        return getParameterValue("getIsDopplerScanLineVisible").getBoolValue();
    }
    public boolean getIsFreezed() {
        return getParameterBoolValue("getFreeze");
    }
    public boolean getIsPWUpDownFlipMode() {
        return getParameterBoolValue("getSpectralInvert");
    }
    public boolean setIsPWUpDownFlipMode(boolean value) {
        return setParameterValue("setSpectralInvert", value);
    }
    /**
     * Queried directly from the image parameters rather than through the parameter table.
     */
    public boolean getIsColorInvertState(int color) {
        return ControlStub.ControlStubInterface().getImageParameters().isColorInvertState(color);
    }
    public boolean setIsColorInvertState(boolean value) {
        return setParameterValue("setColorInvertState", value);
    }
    public boolean getIsBLeftRighFlipMode() {
        // Inverted for the same reason as the setter.
        return !getParameterBoolValue("getLeft");
    }
    /**
     * The stored "Left" flag is the inverse of the flip state, so true here stores false.
     */
    public boolean setIsBLeftRightFlipMode(boolean value) {
        return setParameterValue("setLeft", !value);
    }
    public boolean getIsBUpDownInvertMode() {
        return getParameterBoolValue("getUp");
    }
    public boolean setIsBUpDonwInvertMode(boolean value) {
        return setParameterValue("setUp", value);
    }
    public boolean setIsMLineVisible(boolean value) {
        return setParameterValue("setIsMLineVisible", value);
    }
    public boolean getIsMLineVisible() {
        return getParameterValue("getIsMLineVisible").getBoolValue();
    }
    /**
     * Centres the raw index on zero using integer division of the maximum. With a maximum of 8,
     * index 0 shows -4, 4 shows 0 and 8 shows 4.
     */
    public int showValueForBSteeringScan(int index) {
        return index - getParameterMaxValue("BSteeringScan") / 2;
    }
    public int getBSteeringScan() {
        return getParameterIntValue("getBSteeringScan");
    }
    public boolean setBSteeringScan(int value) {
        return setParameterValue("setBSteeringScan", value);
    }
    public boolean setSNeedleAlphaB(int value){
        return setParameterValue("setColorAlphaB", value);
    }
    public int getSNeedleAlphaB() {
        return getParameterIntValue("getColorAlphaB");
    }
    public boolean setSNeedleSensitivity(int value) {
        return setParameterValue("setCVLTSNeedle", value);
    }
    public int getSNeedleSensitivity() {
        return getParameterIntValue("getCVLTSNeedle");
    }
    private boolean isSupportDynamicRangeChange = false;

    public boolean isSupportDynamicRangeChange() {
        return isSupportDynamicRangeChange;
    }

    public void setSupportDynamicRangeChange(boolean supportDynamicRangeChange) {
        isSupportDynamicRangeChange = supportDynamicRangeChange;
    }

    private boolean[] isSupport2DSteer = new boolean[2];
    /**
     * modeIndex must be 0 or 1. Any other value throws ArrayIndexOutOfBoundsException, and the
     * same applies to the other per-mode arrays here.
     */
    public boolean isSupport2DSteer(int modeIndex){
        return isSupport2DSteer[modeIndex];
    }
    /**
     * Sets both the first and the last mode entry. With the two-entry array that covers every
     * mode.
     */
    public void setSupport2DSteer(boolean isSupport2DSteer) {
        this.isSupport2DSteer[this.isSupport2DSteer.length - 1] = isSupport2DSteer;
        this.isSupport2DSteer[0] = isSupport2DSteer;
    }
    public void setSupport2DSteer(int modeIndex, boolean isSupport2DSteer) {
        this.isSupport2DSteer[modeIndex] = isSupport2DSteer;
    }

    private boolean[] mIsGrayCurveChromaMode = new boolean[2];
    public boolean getIsGrayCurveChromaMode(int modeIndex) {
        return mIsGrayCurveChromaMode[modeIndex];
    }
    /**
     * Stores the flag per mode but publishes only the latest value, whichever mode it came from.
     */
    public void setIsGrayCurveChromaMode(int modeIndex, boolean isMode) {
        mIsGrayCurveChromaMode[modeIndex] = isMode;
        currentIsGrayCurveChromaMode().setValue(isMode);
    }

    private boolean isSupportShowFPS = false;

    public boolean isSupportShowFPS() {
        return isSupportShowFPS;
    }

    public void setSupportShowFPS(boolean supportShowFPS) {
        isSupportShowFPS = supportShowFPS;
    }

    /**
     * Recomputes FPS from the beamformer timing and pushes the formatted value out.
     */
    public void refreshFPS() {
        formatCurrentFPS_andSend(BFFpsParameter.calculateFps());
    }

    /**
     * Lazily creates the live buffer. It returns whichever buffer is current, which is the loaded
     * one after changeLoadedWaveBuffer.
     */
    public WaveProgram getM_WaveProgram() {
        if (null == m_WaveProgram) {
            m_WaveProgram = new WaveProgram();
        }
        if (null == m_CurWaveProgram) {
            m_CurWaveProgram = m_WaveProgram;
        }
        return m_CurWaveProgram;
    }

    /**
     * Switches playback to the loaded buffer and empties its sound data. The loaded buffer is kept
     * across calls until restoreWaveBuffer.
     */
    public void changeLoadedWaveBuffer() {
        if (null == m_LoadWaveProgram) {
            m_LoadWaveProgram = new WaveProgram();
        }
        m_CurWaveProgram = m_LoadWaveProgram;
        m_CurWaveProgram.clearSoundBuffer();
    }

    /**
     * Returns to the live buffer and drops the loaded one, so the next changeLoadedWaveBuffer
     * starts from a new WaveProgram.
     */
    public void restoreWaveBuffer() {
        if (null == m_WaveProgram) {
            m_WaveProgram = new WaveProgram();
        }
        m_CurWaveProgram = m_WaveProgram;
        m_LoadWaveProgram = null;
    }

    public AudioRender getM_AudioRender() {
        if (null == m_AudioRender) {
            m_AudioRender = new AudioRender();
        }
        return m_AudioRender;
    }

    /**
     * Never returns null. If the call fails or has no "Value", a default ColorVelocity is
     * returned.
     */
    public ColorVelocity getCurColorVelocity() {
        ColorVelocity velocity = new ColorVelocity();
        NSDictionary dict = new NSDictionary();
        dict.put("target", "getColorVelocity");
        if (MainProcInstance.CallModuleProc(dict) && dict.containsKey("Value")
                && velocity.load((NSDictionary) dict.objectForKey("Value"))) {
            debug("top = " + velocity.top() + ", bottom = " + velocity.bottom());
        }
        return velocity;
    }

    public int getGainB() {
        return getParameterIntValue("getGain");
    }
    public int getGainC() {
        return getParameterIntValue("getGainColor");
    }
    public int getGainSNeedle() {
        return getParameterIntValue("getGainSNeedle");
    }
    public int getGainPW() {
        return getParameterIntValue("getGainDop");
    }
    public int getGainM() {
        return getParameterIntValue("getMGain");
    }

    /**
     * Uses the unlocked module call. On any failure it returns false and leaves the shown
     * MI/TIS/TIB untouched. The HomeProbe instance is reused across calls.
     */
    public boolean getMitiParas(int mode) {
        NSDictionary dict = new NSDictionary();
        dict.put("target", "getMiTiWhileFreeMode");
        dict.put("Value", mode);
        if (!MainProcInstance.CallModuleProcUnLock(dict)) {
            return false;
        }
        MiTiParameters parameters = new MiTiParameters();
        if (!dict.containsKey("Value")) {
            return false;
        }
        if (!parameters.load((NSDictionary) dict.objectForKey("Value"))) {
            return false;
        }
        homeProbe.probe_mi = getMitiShowStr(parameters.getMi());
        homeProbe.probe_tis = getMitiShowStr(parameters.getTis());
        homeProbe.probe_tib = getMitiShowStr(parameters.getTib());
        currentHomeProbe().setValue(homeProbe);
        return true;
    }

    public boolean getMitiParas() {
        NSDictionary dict = new NSDictionary();
        dict.put("target", "getMiTi");
        if (!MainProcInstance.CallModuleProcUnLock(dict)) {
            return false;
        }
        MiTiParameters parameters = new MiTiParameters();
        if (!dict.containsKey("Value")) {
            return false;
        }
        if (!parameters.load((NSDictionary) dict.objectForKey("Value"))) {
            return false;
        }
        homeProbe.probe_mi = getMitiShowStr(parameters.getMi());
        homeProbe.probe_tis = getMitiShowStr(parameters.getTis());
        homeProbe.probe_tib = getMitiShowStr(parameters.getTib());
        currentHomeProbe().setValue(homeProbe);
        return true;
    }

    // Values of -1 or less are shown as an empty string
    private String getMitiShowStr(float value) {
        // Builds the pattern "%.2f". Locale.ENGLISH forces a '.' decimal point, so 0.456 shows as
        // "0.46".
        String format = String.format(Locale.ENGLISH, "%%.%df", 2);
        if (value > -1.0f) {
            return String.format(Locale.ENGLISH, format, value);
        }
        return "";
    }

    public int getFreqIndexB() {
        DefReturnValue temp = getParameterValue("getFreqIndexB");
        int value = Integer.parseInt(temp.getValue().toString());
        ProbePresetInfo info = getProbePresetInfo();
        if (null != info) {
            int retValue = info.getShowFreqIndex(value);
            return retValue;
        }
        // Without probe preset info the display index is always 0.
        return 0;
    }
    public List<String> getFreqIndexBList() {
        ProbePresetInfo info = getProbePresetInfo();
        if (null != info) {
            return info.getFreqShowNames();
        }
        // Without preset info, three identical entries keep the list in step with the three
        // display slots.
        List<String> freqDistribute = new ArrayList<>();
        freqDistribute.add("5.0M");
        freqDistribute.add("5.0M");
        freqDistribute.add("5.0M");
        return freqDistribute;
    }
    /**
     * Folds the raw index into three display slots: 0-1 becomes 0, 2-3 becomes 1, and every other
     * value, negative ones included, becomes 2.
     */
    public int getFreqIndexC(){
        DefReturnValue temp = getParameterValue("getFreqIndexColor");
        int value = Integer.parseInt(temp.getValue().toString());
        switch (value) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
                return 1;
        }
        return 2;
    }
    public int getFreqIndexSNeedle(){
        DefReturnValue temp = getParameterValue("getFreqIndexSNeedle");
        int value = Integer.parseInt(temp.getValue().toString());
        switch (value) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
                return 1;
        }
        return 2;
    }
    public List<String> getFreqIndexCList() {
        DefReturnValue temp = getParameterValue("getFreqIndexColor");
        Object[] list = temp.getList();
        List<String> result = new ArrayList<>();
        if (null != list) {
            int i = 0;
            for (Object item : list) {
                if (null != item.toString()) {
                    result.add(i++, item.toString());
                }
            }
        }
        return result;
    }
    public int getFreqIndexD(){
        DefReturnValue temp = getParameterValue("getFreqIndexDop");
        int value = Integer.parseInt(temp.getValue().toString());
        switch (value) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
                return 1;
        }
        return 2;
    }
}
