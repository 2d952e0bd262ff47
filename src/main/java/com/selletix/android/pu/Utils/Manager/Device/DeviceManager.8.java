package com.selletix.android.pu.Utils.Manager.Device;
import android.text.TextUtils;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.PUGain;
import com.selletix.android.pu.Model.Home.PUSNeedleAlphaB;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.Modulelet.MainProcInstance;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.ProbePresetInfoGroups;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.ColorMap.ColorMapTypeDef;
import com.selletix.android.pu.Utils.Helper.AngleSize;
import com.selletix.android.pu.Utils.Helper.DefReturnValue;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Service.Rendering.AudioRender;
import com.selletix.android.pu.Utils.Service.Rendering.MyGLRender;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import java.nio.ByteBuffer;

public class DeviceManager extends IInterfaceProc {

    /**
     * 探头信息
     */
    private ProbeStruct m_ProbeStruct = null;
    /**
     * 音频数据
     */
    private AudioRender m_AudioRender;
    /**
     * When null, the probe name getters fall back to m_ProbeStruct.
     */
    private PUObservable<Integer> mHWcode;
    private PUGain puGain = new PUGain();
    private HomeProbe homeProbe = new HomeProbe();
    private PUSNeedleAlphaB pusNeedleAlphaB = new PUSNeedleAlphaB();


    /**
     * call the interface of the backend directly;
     *
     * @return false if the backend call failed, otherwise true.
     */
    public boolean getProbeExamModeBySelectName() {
        // DPD mode is checked before PD mode, so DPD wins when both are set. If neither is set,
        // nothing is sent and the method returns true.
        if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("DPDMode").getBoobleValue()) {
            String presetName = PresetManager.getInstance().getActivePreset().getPresetName();
            int probeID = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ProbeId").getIntValue();
            NSDictionary params = new NSDictionary();
            params.put("target", "getProbeExamModeBySelectName");
            params.put("Name", presetName);
            params.put("Value", Integer.valueOf(probeID));
            params.put("List", "DPDCET;DPDCVRT;DPDCVLT");
            // Only the success of the call is used. No value is read back from params.
            if (!MainProcInstance.CallModuleProc(params)) {
                MyGLRender.setDrawingControl(true);
                debug("set current probe exam mode failed!", InfoType.ERROR);
                return false;
            }
        } else if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("PDMode").getBoobleValue()) {
            String presetName = PresetManager.getInstance().getActivePreset().getPresetName();
            int probeID = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ProbeId").getIntValue();
            NSDictionary params = new NSDictionary();
            params.put("target", "getProbeExamModeBySelectName");
            params.put("Name", presetName);
            params.put("Value", Integer.valueOf(probeID));
            params.put("List", "PDCET;PDCVRT;PDCVLT");
            if (!MainProcInstance.CallModuleProc(params)) {
                MyGLRender.setDrawingControl(true);
                debug("set current probe exam mode failed!", InfoType.ERROR);
                return false;
            }
        }

        return true;
    }

    /**
     * To set the current probe exam mode.
     *
     * @param probeExamMode preset show name to load.
     * @return true if successful, otherwise false.
     */
    public boolean setCurProbeExamMode(String probeExamMode) {
        // 重置之前的状态
        LoadUtils.clearLoadPath();
        // The load path, preset info, steering backup and loaded presets are cleared before the
        // backend call. If that call fails, this state stays cleared.
        LoadUtils.setPresetInfo(null);
        // 重置转向角度数据
        LoadUtils.restoreSteeringAngleBak();
        // 重置已预置
        PresetManager.getInstance().clearLoadPresetArray();

        // 根据预置名称获取原始预置名称.
        String probeName = m_ProbeStruct.name();
        String originalPresetName = PresetManager.getInstance().getPresetName(probeName, probeExamMode);
        // 设置预置名称.
        NSDictionary params = new NSDictionary();
        params.put("target", "setCurProbeExamMode");
        params.put("Value", originalPresetName);
        // On failure, drawing is re-enabled so the display does not stay blocked, and none of the
        // later mode or parameter resets run.
        if (!MainProcInstance.CallModuleProc(params)) {
            MyGLRender.setDrawingControl(true);
            debug("set current probe exam mode failed!", InfoType.ERROR);
            return false;
        }

        PresetManager.getInstance().preparePresetParas(probeExamMode, originalPresetName);

        // 判断当前预置是否为用户自定义预置.
        UserDefinePresetInfo userDefinePresetInfo = PresetManager.getInstance().getUserDefinePresetInfo(probeName, probeExamMode);
        boolean isUserDefine = userDefinePresetInfo == null ? false : userDefinePresetInfo.isUserDefine();

        {
            // Forces B mode, image mode 1 and view 0, and notifies SyncMode before the preset
            // parameters are loaded.
            setSystemScanMode(0, 1);
            setBeamformParameter("setImageMode", 1);
            setParameterValue("setImageViewIndex", 0);
            ControlStub.ControlStubInterface().getBeamFormerParameters().notifyOutSideKeyChanged("SyncMode");
        }

        {
            // 重新更新预置名称
            currentProbePresetName().setValue(probeExamMode);
            // 重置预置
            params.put("target", "resetUserPreset");
            // Reuses the same dictionary. Both keys it holds, target and Value, are overwritten,
            // so nothing from the previous call is sent. The result of this call is not checked.
            params.put("Value", String.valueOf(isUserDefine));
            MainProcInstance.CallModuleProc(params);
            // With no user-defined info, the active preset is cleared, so later name lookups fall
            // back to the backend name.
            if(userDefinePresetInfo == null) {
                PresetManager.getInstance().setActivePreset(null);
            }
            else{
                PresetManager.getInstance().setActivePreset(userDefinePresetInfo);
            }

            // 加载参数
            loadParameters(true);

            // 处理彩色映射表
            getColorMapAssembly().resetColorMapIndex(ControlStub.ControlStubInterface().getBeamFormerParameters());

            // Both image views, 0 and 1, are refreshed from the newly loaded beamformer
            // parameters.
            ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(0, ControlStub.ControlStubInterface().getBeamFormerParameters(), ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters());
            ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(1, ControlStub.ControlStubInterface().getBeamFormerParameters(), ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters());

            // 根据CQYZ取MDF增益和移位系数
            int[] mdfcoef = ControlStub.ControlStubInterface().getBeamFormerParameters().getMdfcoef();
            int cqyz = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CQYZ").getIntValue();
            // CQYZ values up to 64 map to themselves. Above 64 they are compressed to half steps,
            // so 100 becomes (100 - 64) / 2 + 64 = 82.
            if (cqyz > 64) {
                cqyz -= 64;
                cqyz = cqyz / 2 + 64;
            }
            // mdfcoef holds one (gain, shift) pair per CQYZ value, starting at 1. CQYZ 10 reads
            // indices 18 and 19, and CQYZ 82 reads 162 and 163. CQYZ must be at least 1 and the
            // array must cover the highest mapped value, or the reads go out of bounds.
            int coefIndex = cqyz * 2;
            setParameterValue("MDFGain", Integer.valueOf(mdfcoef[coefIndex - 2]));
            setParameterValue("MDFShift", Integer.valueOf(mdfcoef[coefIndex - 1]));
        }

        {
            setTrapezoidMode(false);
            setInspectionMode(false);
            setIsDopplerScanLineVisible(false);
            setIsCWDScanLineVisible(false);
            setIsMLineVisible(false);
            setPDMode(false);
            setDPDMode(false);
            setSupportDynamicRangeChange(true);
            setSupport2DSteer(true);
            setIsGrayCurveChromaMode(0, true);
            setIsGrayCurveChromaMode(1, true);
            setSupportShowFPS(true);

            // Drawing is re-enabled before the unfreeze so the restarted real data is shown.
            MyGLRender.setDrawingControl(true);
            // 设置为非冻结状态.
            {
                // Uses a fresh dictionary so the earlier Value string is not sent with setFreeze.
                params = new NSDictionary();
                params.put("target", "setFreeze");
                params.put("Value", Boolean.valueOf(false));
                params.put("RealData", Boolean.valueOf(true));
                MainProcInstance.CallModuleProc(params);
            }
            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().activeLayoutSonoBuffer().changeNeedleMode(false);
        }


        return true;
    }

    private boolean resetCurProbeExamMode(String probeExamMode) {

        boolean isSuc = setCurProbeExamMode(probeExamMode);

        return isSuc;
    }

    /**
     * To get the probe exam mode loaded for the given layout.
     *
     * @return preset show name.
     */
    public String getCurLoadProbeExamModeForType(int layout) {
        UserDefinePresetInfo userDefinePresetInfo = PresetManager.getInstance().getLoadPresetArray(layout);
        String presetShowName = "";
        // A user-defined preset always uses its original show name, even if empty. Other presets
        // fall back to the plain show name. Any empty result ends in getCurProbeExamMode.
        if(userDefinePresetInfo != null) {
            if(userDefinePresetInfo.isUserDefine()) {
                presetShowName = userDefinePresetInfo.getPresetShowNameOri();
            }
            else {
                presetShowName = userDefinePresetInfo.getPresetShowNameOri();
                if(TextUtils.isEmpty(presetShowName))  presetShowName = userDefinePresetInfo.getPresetShowName();
            }
        }
        else {
            presetShowName = getCurProbeExamModeForType();
        }

        if(!TextUtils.isEmpty(presetShowName))
            return presetShowName;
        else
            return getCurProbeExamMode();
    }

    /**
     * 是否为血管预置(AV_Fistula)
     */
    public boolean isPresetForSonoVF(){
        String curProbeExamMode = getCurProbeExamModeForType();
        // Exact, case-sensitive match on the show name.
        if(curProbeExamMode.contentEquals("AV_Fistula"))
            return true;

        return false;
    }

    /**
     * To get the current probe exam mode.
     *
     * @return preset show name.
     */
    public String getCurProbeExamModeForType() {
        UserDefinePresetInfo userDefinePresetInfo = PresetManager.getInstance().getActivePreset();
        String presetShowName = "";
        if(userDefinePresetInfo != null) {
            if(userDefinePresetInfo.isUserDefine()) {
                presetShowName = userDefinePresetInfo.getPresetShowNameOri();
            }
            else {
                presetShowName = userDefinePresetInfo.getPresetShowNameOri();
            }
        }

        if(!TextUtils.isEmpty(presetShowName))
            return presetShowName;
        else
            return getCurProbeExamMode();
    }

    /**
     * To get the current probe exam mode.
     *
     * @return preset show name.
     */
    public String getCurProbeExamMode() {
        // 如果当前预置数组有数据, 就从预置中获取当前显示的预置名称；
        String probeExamMode = PresetManager.getInstance().getActivePresetShowName();
        // A name from the active preset wins over asking the backend.
        if(!TextUtils.isEmpty(probeExamMode))   return probeExamMode;

        NSDictionary params = new NSDictionary();
        params.put("target", "getCurProbeExamModeName");
        if (!MainProcInstance.CallModuleProc(params)) {
            return "";
        }
        // Both a failed call and a missing Value give an empty string rather than null.
        if (!params.containsKey("Value")) {
            return "";
        }
        String probeName = m_ProbeStruct.name();
        String presetName = params.objectForKey("Value").toString();
        return ProbePresetInfoGroups.getInstance().getShowPresetName(probeName, presetName);
    }

    public String getProbeName() {
        return homeProbe.probe_name;
    }

    public String getProbeRealName(){
        // When a hardware code is observed, the probe is looked up by that code, and an unknown
        // code gives an empty string. Otherwise m_ProbeStruct is used.
        if(mHWcode != null) {
            ProbeStruct probeStruct = ControlStub.ControlStubInterface().getProbeParas().getProbe(mHWcode.getValue());
            if(probeStruct == null) return "";
            return probeStruct.name();
        }
        return m_ProbeStruct.name();
    }

    public String getProbeShowName(){
        // Same lookup rule as getProbeRealName, but returns the show name.
        if(mHWcode != null) {
            ProbeStruct probeStruct = ControlStub.ControlStubInterface().getProbeParas().getProbe(mHWcode.getValue());
            if(probeStruct == null) return "";
            return probeStruct.showName();
        }
        return m_ProbeStruct.showName();
    }

    // Returns -1 on failure.
    public int getCurProbeType() {
        NSDictionary params = new NSDictionary();
        params.put("target", "getCurProbeType");
        if (!MainProcInstance.CallModuleProc(params)) {
            return -1;
        }
        if (!params.containsKey("Value")) {
            return -1;
        }
        // Assumes the backend stores Value as an NSNumber. Any other type throws
        // ClassCastException.
        NSNumber num = (NSNumber) params.objectForKey("Value");
        if (num == null) {
            return -1;
        }

        return num.intValue();
    }

    private boolean setDefaultProbe() {
        NSDictionary params = new NSDictionary();
        params.put("target", "setDefaultProbe");
        if (!MainProcInstance.CallModuleProc(params)) {
            return false;
        }

        return true;
    }

    /**
     * To get the ColorMap data used for drawing B-Mode Image.
     *
     * @return ColorMap data.
     */
    public ByteBuffer getColorMapBufferB(int layout) {
        return getColorMapAssembly().destColorMap(isModeTHI(layout) ? ColorMapTypeDef.ColorMapType.BTHI : ColorMapTypeDef.ColorMapType.B, layout);
    }

    /**
     * To get the ColorMap data used for drawing M-Mode Image.
     *
     * @return ColorMap data.
     */
    public ByteBuffer getColorMapBufferM() {
        return getColorMapAssembly().destColorMap(ColorMapTypeDef.ColorMapType.M, 0);
    }

    /**
     * To get the ColorMap data used for drawing PW-Mode Image.
     *
     * @return ColorMap data.
     */
    public ByteBuffer getColorMapBufferPW() {
        return getColorMapAssembly().destColorMap(ColorMapTypeDef.ColorMapType.PW, 0);
    }

    /**
     * To get the ColorMap data used for drawing B-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapB(int layout) {
        // array() returns the buffer's backing array, so writes to the result change the buffer.
        // It throws if the buffer has no accessible array.
        return getColorMapBufferB(layout).array();
    }

    /**
     * To get the ColorMap data used for drawing PW-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapPW() {
        return getColorMapBufferPW().array();
    }

    /**
     * To get the ColorMap data used for drawing CWD-Mode Image.
     *
     * @return ColorMap data.
     */
    public ByteBuffer getColorMapBufferCWD() {
        return getColorMapAssembly().destColorMap(ColorMapTypeDef.ColorMapType.CWD, 0);
    }

    /**
     * To get the ColorMap data used for drawing CWD-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapCWD() {
        return getColorMapBufferCWD().array();
    }

    /**
     * To get the ColorMap data used for drawing Color-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapC() {
        return getColorMapC(ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout());
    }

    /**
     * To get the ColorMap data used for drawing Color-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapC(int layout) {
        return ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork().getCColorMapBytes(layout);
    }

    /**
     * To get the CPA ColorMap data.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapCPA(int layout) {
        return ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork().getColorMapCPA(layout);
    }

    /**
     * To get the ColorMap data used for drawing DPD-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapDPD(int layout) {

        byte[] result = getColorMapAssembly().destColorMap(ColorMapTypeDef.ColorMapType.DPD, layout).array();

        // PD/DPD颜色反转处理；
        if (getIsColorInvertState(layout)) {
            // The inversion builds a new array, so the map returned by the colour map assembly is
            // not changed.
            result = invertedColorMapDPD(result);
        }

        return result;
    }

    /**
     * To get the ColorMap data used for drawing SonoNeedle Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapSNeedle(int layout) {
        return getColorMapAssembly().destColorMap(ColorMapTypeDef.ColorMapType.SonoNeedle, layout).array();
    }

    /**
     * 获取反转后的颜色表（256项，每项4字节）；
     *
     * @return ColorMap data.
     */
    private byte[] invertedColorMapDPD(byte[] result) {
        byte[] resultCol = new byte[result.length];
        // Reverses the order of 256 four-byte entries, so entry 0 takes entry 255 and so on,
        // keeping each entry's byte order. The input needs at least 1024 bytes, and bytes past
        // 1024 stay zero in the result.
        for (int i = 0; i < 256; i++) {
            resultCol[i * 4] = result[4 * (255 - i)];
            resultCol[i * 4 + 1] = result[4 * (255 - i) + 1];
            resultCol[i * 4 + 2] = result[4 * (255 - i) + 2];
            resultCol[i * 4 + 3] = result[4 * (255 - i) + 3];
        }
        return resultCol;
    }

    /**
     * To get the ColorMap data used for drawing M-Mode Image.
     *
     * @return ColorMap data.
     */
    public byte[] getColorMapM() {
        return getColorMapBufferM().array();
    }

    /**
     * To get the current system scan mode.
     *
     * @return mode value.
     */
    public int getSystemScanMode() {
        return getParameterIntValue("getSystemScanMode");
    }

    /**
     * Set the scan mode of the system.
     *
     * @param mode scan mode, 0x11 for Sono mode.
     * @param subMode sub type of the scan mode.
     * @return true if successful, otherwise false.
     */
    public boolean setSystemScanMode(int mode, int subMode) {

        // Sub-modes 2 and 3 switch the audio renderer to its other sleep time. Without an audio
        // renderer this step is skipped.
        if (m_AudioRender != null) {
            if ((subMode == 2) || (subMode == 3)) {
                m_AudioRender.changeSleepTime(true);
            } else {
                m_AudioRender.changeSleepTime(false);
            }
        }

        // CW is always turned off first and turned on again only for sub-mode 14 in mode 2 or
        // sub-mode 15 in mode 3.
        setCWEn(false);

        NSDictionary params = new NSDictionary();
        params.put("target", "setSystemScanMode");
        params.put("Value", Integer.valueOf(mode));
        // Translates mode and sub-mode to the backend Type. Mode 0 with a sub-mode other than 1 to
        // 3, or a mode not listed, sends no Type.
        switch (mode) {
            case 0:
                switch (subMode) {
                    case 1:
                        params.put("Type", Integer.valueOf(1));
                        break;
                    case 2:
                        params.put("Type", Integer.valueOf(2));
                        break;
                    case 3:
                        params.put("Type", Integer.valueOf(3));
                        break;
                }

                break;
            case 1:
                params.put("Type", Integer.valueOf(7));
                break;
            case 2:
                if (subMode == 14) {
                    params.put("Type", Integer.valueOf(14));
                    setCWEn(true);
                } else {
                    params.put("Type", Integer.valueOf(10));
                }
                // 血管预置设置DTX孔径限制模式；
                setDTXApetLimitMode(isPresetForSonoVF());
                break;
            case 3:
                if (subMode == 15) {
                    params.put("Type", Integer.valueOf(15));
                    setCWEn(true);
                } else {
                    params.put("Type", Integer.valueOf(9));
                }
                // 血管预置设置DTX孔径限制模式；
                setDTXApetLimitMode(isPresetForSonoVF());
                break;
            case 4:
                params.put("Type", Integer.valueOf(5));
                break;
            case 0x11:   // set to Sono mode
                params.put("Type", Integer.valueOf(0x24));    // set to Sono mode
                break;

        }

        boolean bRet = MainProcInstance.CallModuleProc(params);
        // The UI frequency is only updated when the backend accepted the mode. Mode 4 has no
        // frequency key.
        if (bRet) {
            switch (mode) {
                case 0:
                    setFreqForUI("FreqIndexB");
                    break;
                case 2:
                case 3:
                    setFreqForUI("FreqIndexDop");
                    break;
                case 1:
                    setFreqForUI("FreqIndexColor");
                    break;
                case 0x11:   // set to Sono mode
                    setFreqForUI("FreqIndexSNeedle");
                    break;
            }
        }
        // Runs even when the mode change failed, so the B frequency is always re-sent.
        setParameterValue("setFreqOfB", Integer.valueOf(getFreqIndexB()));

        return bRet;
    }

    private void debug(String msg, InfoType type) {
        // Only ERROR and DEBUG exist, and each goes to its own log level under the DeviceManager
        // tag.
        switch (type) {
            case ERROR:
                LogUtils.e("DeviceManager", msg);
                break;
            case DEBUG:
                LogUtils.i("DeviceManager", msg);
                break;
        }
    }

    private void debug(String msg) {
        debug(msg, InfoType.DEBUG);
    }

    /**
     * 增益刷新
     */
    public void setDefaultForCMode() {
        // 设置默认彩色ROI
        setDefaultColorROI();

        // 刷新增益值
        puGain.setCurrentGain(getParameterIntValue("getGain"));
        // The same PUGain instance is set again, so observers receive the same object.
        currentProbeGain().setValue(puGain);
    }

    public void steeringAngleBackup() {
        int steeringAngle = getParameterIntValue("getSteeringAngle");
        // A negative backup means none is held. Only the first angle is kept until
        // steeringAngleRestore clears it, so repeated backups do not overwrite the original.
        if (LoadUtils.getSteeringAngleBak() < 0) {
            LoadUtils.setSteeringAngleBak(steeringAngle);
        }
    }

    public void steeringAngleRestore() {
        final int steeringAngle = LoadUtils.getSteeringAngleBak();
        // Restores only when a backup exists, then clears it so a second restore does nothing.
        if (steeringAngle >= 0) {
            setParameterValue("setSteeringAngle", steeringAngle);
            LoadUtils.restoreSteeringAngleBak();
        }
    }

    /**
     * To set defaut color ROI from backend.
     */
    public void setDefaultForSonoMode() {
        // 设置默认彩色ROI
        setDefaultColorROI();
        // 线阵探头转向角度置0
        if(isLinearProbe()) setParameterValue("setSteeringAngle", 0);

        // 刷新增益值
        puGain.setCurrentGain(getParameterIntValue("getGainSNeedle"));
        // Both observables receive the shared field instances, not copies.
        currentProbeGain().setValue(puGain);

        // 刷新NeedleB值
        currentSNeedleAlphaB().setValue(pusNeedleAlphaB);
    }

    /**
     * 刷新B模式增益值
     */
    public void setDefaultForBMode() {
        // 刷新增益值
        puGain.setCurrentGain(getParameterIntValue("getGain"));
        currentProbeGain().setValue(puGain);
    }

    /**
     * 获得探头的角度和弧度值
     */
    public AngleSize getAngleValue() {
        AngleSize newangleSize = new AngleSize();
        NSDictionary params = new NSDictionary();
        params.put("target", "getAngleValue");
        if (MainProcInstance.CallModuleProc(params)) {
            // Assumes all four keys are present as NSNumber after a successful call. A missing key
            // throws instead of being skipped. On failure, a default AngleSize is returned.
            float fProbeAngledBit = ((NSNumber) params.get("ProbeAngledBit")).floatValue();
            float fProbeAngle = ((NSNumber) params.get("ProbeAngle")).floatValue();
            float fProbeRadianBit = ((NSNumber) params.get("ProbeRadianBit")).floatValue();
            float fProbeRadian = ((NSNumber) params.get("ProbeRadian")).floatValue();

            newangleSize.setM_fProbeAngleBit(fProbeAngledBit);
            newangleSize.setM_fProbeAngle(fProbeAngle);
            newangleSize.setM_fProbeRadianBit(fProbeRadianBit);
            newangleSize.setM_fProbeRadian(fProbeRadian);
        }
        return newangleSize;
    }

    /**
     * 拍照
     */
    public void setCatchImage() {
        NSDictionary params = new NSDictionary();
        params.put("target", "setCatchImage");
        MainProcInstance.CallModuleProc(params);
    }


    /**
     * 激活USB设备的探头
     */
    public void activeProbeForUSBDevice(){
        NSDictionary params = new NSDictionary();
        params.put("target", "activeProbeForUSBDevice");
        params.put("Value", Boolean.valueOf(true));
        MainProcInstance.CallModuleProc(params);
    }

    private boolean isDeepProbe() {
        boolean bDeep = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Deep").getBoobleValue();

        return !bDeep;
    }

    /**
     * 获取声功率0~100
     *
     * @return 声功率百分比
     */
    public int getAcousticPower() {
        DefReturnValue value = getParameterValue("getAcousticPower");
        int curValue = 0;
        if (value != null) {
            curValue = value.getIntValue();
            int max = value.getMax();
            int min = value.getMin();

            // Maps the raw value from [min, max] to a 0..100 percentage, rounded to nearest. For
            // example, 7 in 0..15 gives 46.67 + 0.5, which becomes 47. Expects max greater than
            // min.
            curValue = (int) ((float) (curValue - min) * 100f / (max - min) + 0.5f);
        }
        return curValue;
    }

    /**
     * 设置声功率，输入为0~100
     *
     * @return true if successful, otherwise false.
     */
    public boolean setAcousticPower(int outputValue) {
        DefReturnValue value = getParameterValue("getAcousticPower");
        if (value != null) {
            int max = value.getMax();
            int min = value.getMin();
            NSDictionary params = new NSDictionary();
            params.put("target", "setAcousticPower");
            // Inverse of getAcousticPower, but it truncates instead of rounding. For example, 47%
            // of 0..15 gives 7.05, which becomes 7, so a read-then-write round trip keeps the raw
            // value.
            params.put("Value", Integer.valueOf((int) (outputValue * (max - min) / 100f + min)));
            boolean bRet = MainProcInstance.CallModuleProc(params);
            return bRet;
        }
        return false;
    }

    /**
     * 初始化control stub.
     *
     * @return true if successful, otherwise false.
     */
    public boolean initControlStub() {
        NSDictionary params = new NSDictionary();
        params.put("target", "initModule");
        boolean bRet = MainProcInstance.CallModuleProc(params);
        return bRet;
    }

    /**
     * To get the image mode.
     *
     * @return image mode, 0 if the call failed.
     */
    public int GetImageMode() {
        NSDictionary params = new NSDictionary();
        params.put("target", "getImageMode");
        boolean bRet = MainProcInstance.CallModuleProc(params);
        if (bRet) {
            // Assumes Value is an NSNumber when the call succeeds. Failure returns 0, which cannot
            // be told apart from a real mode 0.
            return ((NSNumber)params.get("Value")).intValue();
        }
        return 0;
    }

    public boolean SetImageMode(int mode) {
        NSDictionary params = new NSDictionary();
        params.put("target", "setImageMode");
        params.put("Value", Integer.valueOf(mode));
        boolean bRet = MainProcInstance.CallModuleProc(params);
        return bRet;
    }

    public int GetImageViewIndex() {
        NSDictionary params = new NSDictionary();
        params.put("target", "getImageViewIndex");
        boolean bRet = MainProcInstance.CallModuleProc(params);
        if (bRet) {
            // Same as GetImageMode: a failure returns 0, the same as view 0.
            return ((NSNumber)params.get("Value")).intValue();
        }
        return 0;
    }

    public boolean SetImageViewIndex(int index) {
        NSDictionary params = new NSDictionary();
        params.put("target", "setImageViewIndex");
        params.put("Value", Integer.valueOf(index));
        boolean bRet = MainProcInstance.CallModuleProc(params);
        return bRet;
    }

    public boolean createNetworkAndUSBDevice() {
        // 首先初始化UDP Socket
        {
            // The UDP socket is set up before the backend creates the devices.
            ControlStub.ControlStubInterface().getDataTransInterface().initUDPSocketInterface();
            ControlStub.ControlStubInterface().getDataTransInterface().createUDPSocket();
        }

        NSDictionary params = new NSDictionary();
        params.put("target", "createNetworkAndUSBDevice");
        boolean bRet = MainProcInstance.CallModuleProc(params);

        return bRet;

    }


    public enum InfoType {
        DEBUG,
        ERROR
    }
    
}
