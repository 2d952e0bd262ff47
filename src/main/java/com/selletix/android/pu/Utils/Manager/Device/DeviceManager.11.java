package com.selletix.android.pu.Utils.Manager.Device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Probe.ProbeDeltaCPA;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.Modulelet.MainProcInstance;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.Define.ParameterDefine;
import com.selletix.android.pu.Stub.Probe.ProbePresetInfo;
import com.selletix.android.pu.Stub.Probe.ProbePresetInfoGroups;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.drm.simulateData;
import com.dd.plist.NSDictionary;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceManager extends IInterfaceProc {

    private HomeProbe homeProbe = new HomeProbe();

    public enum InfoType {
        DEBUG,
        ERROR
    }

    private boolean m_IsWifiConnected = false;
    private boolean m_IsUsbConnected = false;

    private ProbeStruct m_ProbeStruct = null;
    private simulateData s;
    private PUObservable<Integer> mCurrentImageMode;
    private List<ProbeDeltaCPA> probeDeltaCPAList;

    /**
     * Needs m_ProbeStruct to be set. The module is told whether the current preset is
     * user-defined, as the text "true" or "false"; "false" when PresetManager has no entry for
     * this probe and exam mode.
     */
    public boolean saveUserPreset() {
        String  probe_name = m_ProbeStruct.name();
        String  presetName = getCurProbeExamMode();
        UserDefinePresetInfo preset = PresetManager.getInstance().getUserDefinePresetInfo(probe_name, presetName);
        boolean isUserDefine = (preset == null ? false : preset.isUserDefine());

        NSDictionary para = new NSDictionary();
        para.put("target", "savePresetParameters");
        para.put("Value",isUserDefine + "");
        if (MainProcInstance.CallModuleProc(para) == false) {
            debug("SavePresetParameters() failed!!!", InfoType.ERROR);
            return false;
        }
        return true;
    }

    /**
     * Steps run in a fixed order. Resolve the source preset name, look up its ProbePresetInfo,
     * stage parameters with preparePresetParas, then ask the module to create. The preset is added
     * to PresetManager only after the module call succeeds, so a failure leaves no local entry.
     */
    public boolean createUserPreset(String userPreseName, int measureType, int reportType, int bodyMarkType, String comment) {
        LogUtils.f("DeviceManager", "createUserPreset begin: "+userPreseName);
        if(!isProbeConnected()){
            LogUtils.f("DeviceManager", "createUserPreset failed by probe disconnected ");
            return false;
        }
        String  probeName = getProbeRealName();
        UserDefinePresetInfo userDefinePresetInfo = LoadUtils.getPresetInfo();
        String presetName;
        // A preset name held by LoadUtils takes priority. Otherwise the module is asked for the
        // current exam mode name, and a missing "Value" aborts the creation.
        if(userDefinePresetInfo != null){
            presetName = userDefinePresetInfo.getPresetName();
        } else {
            NSDictionary para = new NSDictionary();
            para.put("target", "getCurProbeExamModeName");
            if (MainProcInstance.CallModuleProc(para) == false)
                return false;
            if (para.containsKey("Value") == false)
                return false;
            presetName = (String) (para.objectForKey("Value")).toString();
        }
        LogUtils.f("DeviceManager", "createUserPreset get ori  probeName: "+probeName+"  presetName: "+presetName);
        ProbePresetInfo probePresetInfo = ProbePresetInfoGroups.getInstance().getProbePresetInfoByPresetName(probeName, presetName);
        if(probePresetInfo == null){
            LogUtils.f("DeviceManager", "createUserPreset failed by get ProbePresetInfo failed ");
            return false;
        }
        Gson gson = new Gson();
        LogUtils.f("DeviceManager", "createUserPreset ProbePresetInfo: "+gson.toJson(probePresetInfo));
        UserDefinePresetInfo preset = new UserDefinePresetInfo(userPreseName, probePresetInfo);
        //新预设增加 测量类型
        preset.setMeasureType(measureType);
        preset.setReportType(reportType);
        preset.setBodyMarkType(bodyMarkType);
        preset.setCommentType(comment);
        PresetManager.getInstance().preparePresetParas(userPreseName, presetName);
        NSDictionary para = new NSDictionary();
        para.put("target", "createPresetParameters");

        if (MainProcInstance.CallModuleProc(para) == false) {
            debug("createUserPreset() failed!!!", InfoType.ERROR);
            LogUtils.f("DeviceManager", "createUserPreset failed by CreatePresetParametersStr failed ");
            return false;
        } else {
            PresetManager.getInstance().addPreset(probeName, preset);
        }
        LogUtils.f("DeviceManager", "createUserPreset finish ");
        return true;
    }

    public void changePreset(String preset){

    }

    public boolean resetUserPreset() {
        NSDictionary para = new NSDictionary();
        para.put("target", "resetPresetParameters");
        if (MainProcInstance.CallModuleProc(para) == false) {
            debug("resetUserPreset() ResetPresetParameters() failed!!!", InfoType.ERROR);
            return false;
        }
        return true;
    }

    public boolean resetAllUserPreset() {
        NSDictionary para = new NSDictionary();
        para.put("target", "resetAllPresetParameters");
        if (MainProcInstance.CallModuleProc(para) == false) {
            debug("resetAllUserPreset() ResetAllPresetParameters() failed!!!", InfoType.ERROR);
            return false;
        }
        return true;
    }

    /**
     * Needs both probe type 3 and extend-link mode off; either alone returns false.
     */
    public boolean isTruePhasedArray() {
        int nProbeType = getCurProbeType();
        return (nProbeType == 3 && ! currentIsProbeExtendLinkMode().getValue());
    }

    private int probElemNum;
    private int probPitch;

    private void setProbElemNum(int probElemNum) {
        this.probElemNum = probElemNum;
    }

    public int getProbElemNum() {
        return probElemNum;
    }

    private void setProbePitch(int probePitch) {
        this.probPitch = probePitch;
    }

    public int getProbPitch() {
        return probPitch;
    }

    /**
     * DICOM server address, port and charset are written before the query is issued. The result
     * comes back in the same dictionary that was sent. The CallModuleProc result is not checked,
     * so this dictionary is returned either way.
     */
    public NSDictionary findDicomWorkList(String strKserver, String sport, List<String> array, String startTarget, String endTarget, String mrn, String patientID, String patientName, String modality, String requestID, String charset) {
        setDicomFileElements("DicomServerIP", strKserver);
        setDicomFileElements("DicomServerPort", sport);
        setDicomFileElements("OptCharSet", charset);

        NSDictionary para = new NSDictionary();
        para.put("target", "findDicomWorkList");
        para.put("List", array);
        para.put("StartTarge", startTarget);
        para.put("EndTarge", endTarget);
        para.put("MRN", mrn);
        para.put("PatientID", patientID);
        para.put("PatientName", patientName);
        para.put("Modality", modality);
        para.put("RequestID", requestID);
        MainProcInstance.CallModuleProc(para);
        return (NSDictionary) para;
    }

    public PUObservable<Integer> currentImageMode() {
        if (mCurrentImageMode == null) {
            mCurrentImageMode = new PUObservable<>();
            mCurrentImageMode.setValue(1);
        }
        return mCurrentImageMode;
    }

    /**
     * Each patient or request field becomes "-k###Key=value" when non-empty, or a bare "-k###Key"
     * when empty or null. The remaining bare keys only name attributes to return. AE titles are
     * appended only when non-empty.
     */
    public NSDictionary findDicomWorkList(String strKserver, String sport, String mrn, String patientID, String patientName, String startTime, String modality, String requestID, String callingAeTitle, String calledAeTitle, String endTime, String charset) {
        ArrayList<String> arrays = new ArrayList<>();
        if (!TextUtils.isEmpty(patientName)) {
            arrays.add("-k###PatientName=" + patientName);
        } else {
            arrays.add("-k###PatientName");
        }
        if (!TextUtils.isEmpty(patientID)) {
            arrays.add("-k###PatientID=" + patientID);
        } else {
            arrays.add("-k###PatientID");
        }
        if (!TextUtils.isEmpty(requestID)) {
            arrays.add("-k###RequestedProcedureID=" + requestID);
        } else {
            arrays.add("-k###RequestedProcedureID");
        }
        if (!TextUtils.isEmpty(modality)) {
            arrays.add("-k###Modality=" + modality);
        } else {
            arrays.add("-k###Modality");
        }
        // The date range is joined as "start-end". A null start or end is concatenated as the text
        // "null".
        arrays.add("-k###ScheduledProcedureStepStartDate=" + startTime + "-" + endTime);
        arrays.add("-k###ScheduledProcedureStepEndDate");
        arrays.add("-k###PatientAge");
        arrays.add("-k###PatientBirthDate");
        arrays.add("-k###PatientSex");
        arrays.add("-k###PatientSize");
        arrays.add("-k###PatientWeight");
        arrays.add("-k###PatientAddress");
        arrays.add("-k###PatientTelephoneNumbers");
        arrays.add("-k###AccessionNumber");
        arrays.add("-k###StudyInstanceUID");
        arrays.add("-k###StudyID");
        if (callingAeTitle != null && !callingAeTitle.isEmpty()) {
            arrays.add("-aet###" + callingAeTitle);
        }
        if (calledAeTitle != null && !calledAeTitle.isEmpty()) {
            arrays.add("-aec###" + calledAeTitle);
        }
        return findDicomWorkList(strKserver, sport, arrays, startTime, endTime, mrn, patientID, patientName, modality, requestID, charset);
    }

    /**
     * Non-empty values get a trailing "*", so under DICOM wildcard matching they match as a
     * prefix.
     */
    private void setArraysKey(ArrayList<String> arrays, String key, String value) {
        if (value != null && !value.isEmpty()) {
            arrays.add("-k###" + key + "=" + value + "*");
        } else {
            arrays.add("-k###" + key);
        }
    }

    public int getDynamic() {
        return getParameterIntValue("getDynamicRange");
    }

    public boolean setDynamic(int value) {
        return setParameterValue("setDynamicRange", value);
    }

    public int getFrameAverage() {
        int value = getParameterIntValue("getFrameAvg");
        return value;
    }

    public void setFrameAverage(int avg) {
        setParameterValue("setFrameAvg", avg);
    }

    public boolean getLineDensity(int MODE) {
        return ControlStub.ControlStubInterface().getImageParameters().isM_HighDensity(MODE);

    }

    public boolean getLineDensity() {
        return getParameterBoolValue("getHighDensity");
    }

    public void setLineDensity(boolean on_off) {
        setParameterValue("setHighDensity", on_off);

    }

    public boolean getColorLineDensity() {
        return getParameterBoolValue("getColorLineDensity");
    }

    public void setColorLineDensity(boolean on_off) {
        setParameterValue("setColorLineDensity", on_off);
    }

    public boolean getSRA() {
        return getParameterBoolValue("getFrequencyCompounding");
    }

    public void setSRA(boolean on_off) {
        setParameterValue("setFrequencyCompounding", on_off);
    }

    /**
     * Any positive level reads as on, so a stored 1 also reports true. Turning on always writes 2.
     */
    public boolean getCompound() {
        return getParameterIntValue("getCompound") > 0;
    }

    public void setCompound(boolean on_off) {
        setParameterValue("setCompound", on_off ? 2 : 0);
    }

    public boolean isHPrfCW() {
        return true;
    }

    public void setTrapezoidMode(boolean isOn) {
        setParameterValue("setTrapezoidalMode", isOn);
    }

    public boolean getTrapezoidMode() {
        int activeLayout = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        return getTrapezoidMode(activeLayout);
    }

    public boolean getTrapezoidMode(int Position) {
        return ControlStub.ControlStubInterface().getImageParameters().isM_TrapezoidalMode(Position);

    }

    public void setDTXApetLimitMode(boolean isOn) {
        setParameterValue("setDTXApetLimit", isOn);
    }

    public boolean getDTXApetLimitMode() {
        return getParameterBoolValue("getDTXApetLimit");
    }

    /**
     * Only the exact value 2 counts as on, matching what setInspectionMode writes.
     */
    public boolean getInspectionMode() {
        int nPerfStage = getParameterIntValue("getInspectionMode");
        return nPerfStage == 2;
    }

    public void setInspectionMode(boolean isOn) {
        setParameterValue("setInspectionMode", isOn ? 2 : 0);
    }

    /**
     * Callers number elements from 0 relative to the wafer start. For example, with wafer start 16
     * a num of 5 sends 21. Needs m_ProbeStruct.
     */
    public void setInspectionNum(int num) {
        setParameterValue("setInspectionNum", num + m_ProbeStruct.waferStartIndex());
    }

    public int getWaferStartIndex() {
        return 0;
    }

    /**
     * Span relative to start. With start 16 and stop 47 the range offered is 0..31.
     */
    public int getWaferStopIndex() {
        return (m_ProbeStruct.waferStopIndex() - m_ProbeStruct.waferStartIndex());
    }

    public boolean setNeedleMode(boolean isOn) {
        return setParameterValue("setNeedleMode", isOn);
    }

    public boolean getNeedleMode() {
        return getParameterBoolValue("getNeedleMode");
    }

    /**
     * Maps the UI slot 0..3 to a probe-specific module index. P1/P1-G use 1, 3, 9, 11; P2/V2 use
     * 0, 2, 10, 12. Any other probe, or an index outside 0..3, sends 0.
     */
    public boolean setSetNeedleAngleIndex(int index) {
        int nAngleIndex = 0;
        if (homeProbe.probe_name.contentEquals("P1") || homeProbe.probe_name.contentEquals("P1-G")) {
            switch (index) {
                case 0:
                    nAngleIndex = 1;
                    break;
                case 1:
                    nAngleIndex = 3;
                    break;
                case 2:
                    nAngleIndex = 9;
                    break;
                case 3:
                    nAngleIndex = 11;
                    break;
                default:
                    break;
            }
        } else if (homeProbe.probe_name.contentEquals("P2") || homeProbe.probe_name.contentEquals("V2")) {
            switch (index) {
                case 0:
                    nAngleIndex = 0;
                    break;
                case 1:
                    nAngleIndex = 2;
                    break;
                case 2:
                    nAngleIndex = 10;
                    break;
                case 3:
                    nAngleIndex = 12;
                    break;
                default:
                    break;
            }
        }

        return setParameterValue("setNeedleAngleIndex", nAngleIndex);
    }

    /**
     * Inverse of setSetNeedleAngleIndex. For example, P1 reading 9 gives slot 2. An index not in
     * the probe's table, or an unlisted probe, yields 0.
     */
    public int getSetNeedleAngleIndex() {
        int nAngleIndex = getParameterIntValue("getNeedleAngleIndex");
        int index = 0;
        if (homeProbe.probe_name.contentEquals("P1") || homeProbe.probe_name.contentEquals("P1-G")) {
            switch (nAngleIndex) {
                case 1:
                    index = 0;
                    break;
                case 3:
                    index = 1;
                    break;
                case 9:
                    index = 2;
                    break;
                case 11:
                    index = 3;
                    break;
                default:
                    break;
            }
        } else if (homeProbe.probe_name.contentEquals("P2") || homeProbe.probe_name.contentEquals("V2")) {
            switch (nAngleIndex) {
                case 0:
                    index = 0;
                    break;
                case 2:
                    index = 1;
                    break;
                case 10:
                    index = 2;
                    break;
                case 12:
                    index = 3;
                    break;
                default:
                    break;
            }
        }
        return index;
    }

    /**
     * Returns the ParameterDefine array itself rather than a copy. Unlisted probes get a new
     * zero-filled array of length 4.
     */
    public int[] getSetNeedleAngleIndexList() {
        if (homeProbe.probe_name.contentEquals("P1")) {
            return ParameterDefine.NeedleAnglesValuesForP1;
        } else if (homeProbe.probe_name.contentEquals("P1-G")) {
            return ParameterDefine.NeedleAnglesValuesForP1;
        } else if (homeProbe.probe_name.contentEquals("P2") || homeProbe.probe_name.contentEquals("V2")) {
            return ParameterDefine.NeedleAnglesValuesForP2;
        }
        return new int[4];
    }

    public boolean setNeedleAngle(int angle) {
        int index = 0;
        // Linear search; index ends at the first matching entry, or at length when none matches.
        for (int nAngle : ParameterDefine.NeedleAnglesValues) {
            if (nAngle == angle)
                break;
            index++;
        }
        // an angle that is not in the table falls back to the last entry
        if (index >= ParameterDefine.NeedleAnglesValues.length)
            index = ParameterDefine.NeedleAnglesValues.length - 1;
        return setParameterValue("setNeedleAngleIndex", index);
    }

    /**
     * Expects the stored index to lie within NeedleAnglesValues; anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getNeedleAngle() {
        int index = getParameterIntValue("getNeedleAngleIndex");
        return ParameterDefine.NeedleAnglesValues[index];
    }

    public boolean setNeedleGain(int gain) {
        return setParameterValue("setNeedleGain", gain);
    }

    public int getNeedleGain() {
        return getParameterIntValue("getNeedleGain");
    }

    //活检
    public boolean isSupportSuperNeedle() {
        return (m_ProbeStruct.isSupportSuperNeedle());
    }

    public boolean isLinearProbe() {

        return m_ProbeStruct.isLinear();
    }


    public boolean isP5Probe() {

        return m_ProbeStruct.hwCode() == 10;
    }


    public int  getAutoImt(Bitmap bitmap, int left, int top, int right, int bottom,int[] xPoints,int[] yPoints,float[] imtPoints){
        return ControlStub.ControlStubInterface().getBLineDetection().getAutoImt(bitmap,left,top,right,bottom,xPoints,yPoints,imtPoints);
    }

    public void getTheBanKuai(String banKuai, float[] placeBanKuai ){
        ControlStub.ControlStubInterface().getBLineDetection().getTheBanKuai(banKuai, placeBanKuai);
    }



    //是否支持 30k CW 条件 探头连接 electricity 不为0
    public boolean isAllowPRF30K() {
        // Only a USB link is considered. Over WiFi, or with no link, this is false whatever the
        // battery flag says.
        boolean isHave = false;
        if (m_IsUsbConnected) {
            isHave = homeProbe.have_battery;
        }
        return isHave;
    }

    /**
     * Indexes 0..6 map to show index 0, anything above 6 to 1. Round trip: 9 -> 1 -> 9 and 2 -> 0
     * -> 2, but other indexes do not come back unchanged.
     */
    public int changePRFIndexToPRFShowIndex(int prfIndex) {
        int nPrfIndex = 0;
        if (prfIndex > 6) {
            nPrfIndex = 1;
        }
        return nPrfIndex;
    }

    public int changePRFShowIndexToPRFIndex(int showIndex) {

        // Show indexes other than 0 and 1 give -1.
        int prfIndex = -1;
        switch (showIndex) {
            case 0:
                prfIndex = 2;
                break;
            case 1:
                prfIndex = 9;
                break;
        }
        return prfIndex;
    }

    /**
     * First entry matching both name and vet flag wins. Returns 0 when nothing matches or the
     * asset could not be loaded.
     */
    public int getProbeColorGainDeltaForCPA(String probeName, boolean isVetProbe) {
        for (ProbeDeltaCPA pdc : getProbeDeltaCPAList()) {
            if (pdc.probe_sonobook6_name.contentEquals(probeName) && (isVetProbe == pdc.probe_is_vet)) {
                return pdc.probe_c_gain_add_for_cpa;
            }
        }
        return 0;
    }

    /**
     * Loaded once. The list is created before reading, so a failed read or parse leaves an empty
     * or partial list cached and never retried.
     */
    private List<ProbeDeltaCPA> getProbeDeltaCPAList() {

        String fileJsonStr = null;
        if (probeDeltaCPAList == null) {
            probeDeltaCPAList = new ArrayList<>();
            Context context = BaseApplication.getContext();
            try {
                AssetManager assetManager = context.getResources().getAssets();
                InputStream is = assetManager.open(Resource.probeDeltaCPAFileName());
                // Assumes available() reports the full asset size and a single read fills the
                // buffer. The bytes are decoded with the platform default charset.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                fileJsonStr = new String(buffer);
            } catch (IOException e) {
            }
            if (fileJsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(fileJsonStr);
                    JSONArray jsonArray = jsonObject.getJSONArray("items");

                    for (int m = 0; m < jsonArray.length(); m++) {
                        JSONObject jsonDatas = jsonArray.getJSONObject(m);

                        ProbeDeltaCPA pdc = new ProbeDeltaCPA();
                        // Missing fields fall back to defaults, so an entry without a name can
                        // never match a lookup.
                        pdc.probe_is_vet = (boolean) jsonDatas.optBoolean("probe_is_vet", false);
                        pdc.probe_plist_name = jsonDatas.optString("probe_plist_name", "");
                        pdc.probe_sonobook6_name = jsonDatas.optString("probe_sonobook6_name", "");
                        pdc.probe_c_gain_add_for_cpa = jsonDatas.optInt("probe_c_gain_add_for_cpa", 0);
                        probeDeltaCPAList.add(pdc);
                    }
                } catch (Exception e) {
                }
            }
        }
        return probeDeltaCPAList;
    }

    /**
     * Accepted range is strictly between -20 and 99; both bounds themselves are rejected.
     */
    private boolean checkTemperature(float temp) {
        if (temp >= 99 || temp <= -20)
            return false;
        return true;
    }



    public void activeScanROI(boolean active) {

    }

    /**
     * Background poller. Once a second it updates signal level, temperature and the debug package,
     * and publishes the shared homeProbe. The loop never exits; an interrupt is printed and
     * polling continues.
     */
    private class listensignalFrames implements Runnable {
        DeviceManager m_DeviceManager = null;
        WifiManager wifiManager = null;

        public listensignalFrames(DeviceManager manager) {
            this.m_DeviceManager = manager;
            wifiManager = (WifiManager) BaseApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        }

        @Override
        public void run() {
            NSDictionary para = new NSDictionary();
            para.put("target", "getConnectStatus");
            ActivityManager activityManager = (ActivityManager)
                    BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

            while (true) {
                String debugMessage = ControlStub.ControlStubInterface().getDataTransInterface().getReceiveWork().getPackage();
                // WiFi takes precedence over USB. USB reports a fixed level 3, no link reports 0.
                if (m_IsWifiConnected == true)
                    homeProbe.probe_signal = getSignal();
                else {
                    if (m_IsUsbConnected == true)
                        homeProbe.probe_signal = 3;
                    else
                        homeProbe.probe_signal = 0;
                }

                checkTemperatureCycle();
                this.m_DeviceManager.currentHomeProbe().setValue(homeProbe);
                this.m_DeviceManager.debugMessage().setValue(debugMessage);

                // Memory is sampled only while the debug server is running. availMem is in bytes,
                // so 2,097,152 bytes is sent as "2048kb".
                if(ControlStub.ControlStubInterface().getStartDebugServerStatus() && activityManager!=null){
                    activityManager.getMemoryInfo(memoryInfo);
                    long mem = memoryInfo.availMem / 1024;
                    ControlStub.ControlStubInterface().sendToDebug("memoryInfo availMem = "+mem + "kb");
                }


                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Buckets RSSI in dBm, checked from strongest down, so the order of tests matters. For
         * example, -50 gives 3, -60 gives 2, -70 gives 1 and -85 gives 0.
         */
        private int getSignal() {
            int signal = wifiManager.getConnectionInfo().getRssi();
            if (signal >= -55) {
                return 3;
            } else if (signal >= -66) {
                return 2;
            } else if (signal >= -80) {
                return 1;
            }
            return 0;
        }
    }


    public interface OnTemperatureDialogListener {
        void onDialog(float value);
        void onDialog2(float value);
    }
}
