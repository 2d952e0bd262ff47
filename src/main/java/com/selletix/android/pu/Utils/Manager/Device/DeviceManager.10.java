package com.selletix.android.pu.Utils.Manager.Device;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Modulelet.MainProcInstance;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.Define.ParameterDefine;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Helper.drm.simulateData;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceManager extends IInterfaceProc {

    public enum InfoType{
        DEBUG,
        ERROR
    }

    private HomeProbe homeProbe = new HomeProbe();
    private ProbeStruct m_ProbeStruct = null;


    public List<String> getFreqIndexDList() {
        Object[] freqArr = getParameterValue("getFreqIndexDop").getList();
        List<String> freqData = new ArrayList<>();
        if(freqArr != null) {
            int fi = 0;
            for (Object freq : freqArr) {
                if (freq.toString() != null) {
                    // fi always equals the current size, so add(fi, ...) appends in array order. A
                    // null list from getList() gives an empty result.
                    freqData.add(fi, freq.toString());
                    fi++;
                }
            }
        }
        return freqData;
    }

    public String getCFreqName() {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getCFreqName");
        if(MainProcInstance.CallModuleProc(modeletData)){
            // "Value" is read only when the call reports success. Otherwise the result is an empty
            // string.
            return modeletData.get("Value").toString();
        }
        return "";
    }
    public  String  getPWFreqName(){
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getPWFreqName");
        if(MainProcInstance.CallModuleProc(modeletData)){
            return modeletData.get("Value").toString();
        }
        return "";
    }

    public void setDicomFileElements(String flog,String value)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setDicomFileElements");
        modeletData.put("Flog",flog);
        modeletData.put("Value",value);
        MainProcInstance.CallModuleProc(modeletData);
    }
    public String getDicomFileElements(int flog)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getDicomFileElements");
        modeletData.put("Flog",flog);
        MainProcInstance.CallModuleProc(modeletData);
        // "Value" is checked whatever the call returned. An empty string means no value came back.
        if(modeletData.containsKey("Value"))
        {
            return modeletData.get("Value").toString();
        }
        return "";
    }

    public void setDicomFileElements(int Starge,int Endge, String value)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setDicomFileElements");
        modeletData.put("Flog","DicomParameters");
        modeletData.put("StartTarge",Starge);
        modeletData.put("EndTarge",Endge);
        modeletData.put("Value",value);
        MainProcInstance.CallModuleProc(modeletData);
    }

    public void addImageDataForCreateDicom(int SF, int EF)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","addImageDataForCreateDicom");
        modeletData.put("StartF",SF);
        modeletData.put("EndF",EF);
        MainProcInstance.CallModuleProc(modeletData);
    }
    public void sendPictureToDicomServer(String FileName,int type,String Before)
    {
        // For this path the storage element is set as a separate request with an empty value
        // before the file is queued. createDcmFromPicture passes it as a key inside the same
        // request instead.
        setDicomFileElements("SaveTOStronge","");
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","addDicomFileList");
        modeletData.put("Type",type);
        modeletData.put("Value",FileName);
        modeletData.put("RawPath",Before);
        MainProcInstance.CallModuleProc(modeletData);
    }
    public void createDcmFromPicture(String OUTFileName,int type,String FileName,String Before)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","addDicomFileList");
        modeletData.put("Type",type);
        modeletData.put("Value",OUTFileName);
        modeletData.put("SaveTOStronge",FileName);
        modeletData.put("RawPath",Before);
        MainProcInstance.CallModuleProc(modeletData);
    }
    public void sendVideoToDicomServer(String FileName,String Before,String After)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","sendVideoToDicomServer");
        modeletData.put("Value",FileName);
        modeletData.put("Type",Before);
        modeletData.put("SaveTOStronge",After);
        MainProcInstance.CallModuleProc(modeletData);
    }
    public void sendDicomFile()
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","sendDicomFile");
        MainProcInstance.CallModuleProc(modeletData);
    }

    public void setAutoDopplerStatus(boolean status)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setAutoDopplerStatus");
        modeletData.put("Value",status);
        MainProcInstance.CallModuleProc(modeletData);
    }


    public void setBLineRunningStatus(boolean status) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setBLineStatus");
        modeletData.put("Value",status);
        MainProcInstance.CallModuleProc(modeletData);
    }

    public boolean getBLineRunningStatus() {
        boolean ret = false;
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getBLineStatus");
        if(MainProcInstance.CallModuleProc(modeletData)){
            // Stays false when the call fails. Only text equal to "true", ignoring case, gives
            // true.
            ret = Boolean.parseBoolean(modeletData.get("Value").toString());
        }
        return ret;
    }

    public boolean  pleuralLineThicknessFromFile(String m_fileName,float m_MaxDepth)
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","pleuralLineThicknessFromFile");
        modeletData.put("Value",m_fileName);
        modeletData.put("degrees",m_MaxDepth);
        MainProcInstance.CallModuleProc(modeletData);
        // Always returns true, whatever the module call reports.
        return true;
    }

    public boolean  pleuralLineThicknessFromImage()
    {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","pleuralLineThicknessFromImage");
        MainProcInstance.CallModuleProc(modeletData);
        return true;
    }

    public boolean setAutoFocusPos(int status) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setAutoFocusPos");
        modeletData.put("Value",status);
        MainProcInstance.CallModuleProc(modeletData);
        // Always returns true, whatever the module call reports.
        return true;
    }

    public int getAutoFocusPosStatus() {
        // -65535 is returned when the call fails or "Value" is absent. A non-numeric "Value"
        // throws NumberFormatException from parseInt.
        int ret = -65535;
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getAutoFocusPosStatus");
        if(MainProcInstance.CallModuleProc(modeletData) && modeletData.containsKey("Value")){
            ret = Integer.parseInt(modeletData.get("Value").toString());
        }
        return ret;
    }

    public void setBlineImageParams() {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setBlineImageParams");
        MainProcInstance.CallModuleProc(modeletData);
    }


    public int getMScanLine() {
        // Same -65535 fallback as getAutoFocusPosStatus.
        int ret = -65535;
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getMScanLine");
        if(MainProcInstance.CallModuleProc(modeletData) && modeletData.containsKey("Value")){
            ret = Integer.parseInt(modeletData.get("Value").toString());
        }
        return ret;
    }


    public boolean setMScanLine(int value) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setMScanLine");
        modeletData.put("Value",value);
        MainProcInstance.CallModuleProc(modeletData);
        // Always returns true, whatever the module call reports.
        return true;
    }


    public List<Integer> getMVelocityList() {
        List<Integer> velocityList = new ArrayList<>();
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getMVelocityList");
        if(MainProcInstance.CallModuleProc(modeletData)
           && modeletData.containsKey("List")){
            // Entries are cast to NSNumber. Null entries are skipped, so the list may be shorter
            // than the array. Any failure returns an empty list.
            NSArray array = (NSArray) modeletData.get("List");
            if(array!=null) {
                for (int i=0;i<array.count();i++) {
                    NSNumber velocityObject = (NSNumber) array.objectAtIndex(i);
                    if(velocityObject!=null) {
                        velocityList.add(velocityObject.intValue());
                    }
                }
            }
        }
        return velocityList;
    }

    public int getMVelocity() {
        // Same -65535 fallback as getAutoFocusPosStatus.
        int ret = -65535;
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getMVelocity");
        if(MainProcInstance.CallModuleProc(modeletData)
           && modeletData.containsKey("Value")){
            ret = Integer.parseInt(modeletData.get("Value").toString());
        }
        return ret;
    }


    public boolean setMVelocity(int value) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setMVelocity");
        modeletData.put("Value",value);
        MainProcInstance.CallModuleProc(modeletData);
        // Always returns true, whatever the module call reports.
        return true;
    }

    public float getMPixelSizeSec() {
        // Returns 0 when the call fails or "Value" is absent. Non-numeric text throws
        // NumberFormatException.
        float ret = 0.000000f;
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getMPixelSizeSec");
        if(MainProcInstance.CallModuleProc(modeletData)
                && modeletData.containsKey("Value")){
            ret = Float.parseFloat(modeletData.get("Value").toString());
        }
        return ret;
    }

    public boolean setIsUDBM(boolean value) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setIsUDBM");
        modeletData.put("Value",value);
        // Unlike the other setters here, this one returns the module call's own result.
        return MainProcInstance.CallModuleProc(modeletData);
    }

    public boolean getIsUDBM() {
        boolean ret = false;
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","getIsUDBM");
        if(MainProcInstance.CallModuleProc(modeletData)
                && modeletData.containsKey("Value")){
            // False when the call fails or "Value" is absent.
            ret = Boolean.parseBoolean(modeletData.get("Value").toString());
        }
        return ret;
    }


    public void setFreezeSteupExamMode() {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setFreezeSteupExamMode");
        MainProcInstance.CallModuleProc(modeletData);
    }

    private void updateParaFromProbeID()
    {
        // The probe struct must be stored first, because m_ProbeStruct.showName() is read a few
        // lines below.
        setProbeStruct(getCurProbeStruct());
        setParameterValue("activeLoadFromRaw",0);
        String probePresetName = getCurProbeExamMode();
        String probeShowName = getCurProbeShowName();
        currentProbePresetName().setValue(probePresetName);
        homeProbe.probe_show_name = probeShowName;
        homeProbe.probe_name = m_ProbeStruct.showName();
        // The same HomeProbe instance is filled in and republished on each update, so observers
        // receive an object whose fields change in place.
        currentHomeProbe().setValue(homeProbe);
        setSupperNeedleAngleForUI();
    }

    public boolean powerSuppliedFlag;

    public boolean getPowerSuppliedFlag()
    {
        return powerSuppliedFlag;
    }


    public void setPowerSuppliedFlag(boolean p)
    {
        powerSuppliedFlag = p;
    }


    public void turnOffProbe() {
        NSDictionary cmdData = new NSDictionary();
        cmdData.put("target","turnOffProbe");
        MainProcInstance.CallModuleProc(cmdData);
    }


    public void setDeliverMode() {
        NSDictionary cmdData = new NSDictionary();
        cmdData.put("target","setDeliverMode");
        MainProcInstance.CallModuleProc(cmdData);
    }

    public void setPDMode(boolean flag){
        setParameterValue("setPDMode", flag);
    }
    public boolean getPDMode(int Layout) {
        return ControlStub.ControlStubInterface().getImageParameters().getM_PDMode(Layout);
    }

    public boolean getPDMode(){
        int ActiveLayout;

        // The active layout is read on every call, so the result follows whichever layout is
        // active at that moment.
        ActiveLayout =  ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        return getPDMode(ActiveLayout);
    }

    public void setDPDMode(boolean flag){
        setParameterValue("setDPDMode", flag);
    }
    public boolean getDPDMode(int Layout) {
        return ControlStub.ControlStubInterface().getImageParameters().getM_DPDMode(Layout);
    }

    public boolean getDPDMode(){
        int ActiveLayout;

        // The active layout is read on every call, so the result follows whichever layout is
        // active at that moment.
        ActiveLayout =  ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        return getDPDMode(ActiveLayout);
    }

    public boolean setWallFilterDop(int filterLevel) {
        return setParameterValue("setWallFilterDop", filterLevel);
    }

    public int getWallFilterDop(){
        return getParameterIntValue("getWallFilterDop");
    }

    public boolean setPixelRatio(int ratio) {
        return setParameterValue("setPixelRatio", ratio);
    }

    public int getPixelRatio() {
        return getParameterIntValue("getPixelRatio");
    }

    public boolean setContrastOfB(int value) {
        return setParameterValue("setContrastOfB", value);
    }

    public int getContrastOfB() {
        return getParameterIntValue("getContrastOfB");
    }

    public List<String> getContrastValuesOfB(){
        Object[] arrayOfB =
                getParameterValue("getContrastOfB").getList();
        List<String> ContrastOfB = new ArrayList<>();
        if(arrayOfB != null) {
            int fi = 0;
            for (Object contrast_use : arrayOfB) {
                if (contrast_use.toString() != null) {
                    // fi always equals the current size, so this appends. A null array gives an
                    // empty list.
                    ContrastOfB.add(fi, contrast_use.toString());
                    fi++;
                }
            }
        }
        return ContrastOfB;
    }

    public boolean setFreqOfB(int index) {
        // The frequency change runs before the parameter write. The getter reads back through
        // getFreqIndexB, not through the "getFreqOfB" parameter.
        changeFrequenceToIndex(index);
        return setParameterValue("setFreqOfB", index);
    }

    public int getFreqOfB(){
        return getFreqIndexB();
    }

    public List<String> getFreqValuesOfB(){
        Object[] arrayOfB =
                getParameterValue("getFreqOfB").getList();
        List<String> freqOfB = new ArrayList<>();
        if(arrayOfB != null) {
            int fi = 0;
            for (Object freq_use : arrayOfB) {
                if (freq_use.toString() != null) {
                    // fi always equals the current size, so this appends. A null array gives an
                    // empty list.
                    freqOfB.add(fi, freq_use.toString());
                    fi++;
                }
            }
        }
        return freqOfB;
    }


    public int getPRFOfC(){
        // Converts the internal sample-rate index back into the index used by the displayed PRF
        // list.
        return changePRFIndexToPRFShowIndex(getCurrentSampleRateDopIndex());
    }
    public boolean setPRFOfC(int index){

        index = changePRFShowIndexToPRFIndex(index);
        // -1 means the shown index has no internal PRF index. Nothing is written in that case.
        if (-1 == index){
            return false;
        }
        return setCurrentSampleRateDopIndex(index);
    }
    public List<String> getPRFListListOfC(){

        List<String> PRFOfC = new ArrayList<String>();
        int fi = 0;
        for (String prf_use : ParameterDefine.SampleRateDopListOfC) {
            // Builds a new list on each call, so callers may modify it without touching
            // ParameterDefine.SampleRateDopListOfC.
            PRFOfC.add(fi, prf_use);
            fi ++;
        }
        return PRFOfC;
    }


    public void resetSleepTimeForAutoFreeze(){
        ControlStub.ControlStubInterface().resetSleepTimeForAutoFreeze();
    }


    private Mutex m_Mutex = null;
    public ArrayList<String> getCurrentProbeStatus()
    {
        ArrayList<String> ret = null;
        m_Mutex.lock();
        if(m_FreezeStatusList!=null) {
            // Hands out a clone taken under the lock, so callers can iterate while other threads
            // keep appending. Returns null when the list was never created.
            ret = (ArrayList<String>)m_FreezeStatusList.clone();
        }
        m_Mutex.unlock();
        return ret;
    }
    public void setCurrentProbeStatus(boolean freezeStatus)
    {
        String dateStr = new SimpleDateFormat("HH_mm_ss_SSS").format(new Date());
        long now = System.currentTimeMillis();
        // Each entry is epoch milliseconds, then local time, then the flag, e.g. "<millis>
        // 14_05_09_123 FreezeStatus:1". The lock covers only the list append, not the formatting.
        String status = now + " " + dateStr + (freezeStatus?" FreezeStatus:1":" FreezeStatus:0");
        m_Mutex.lock();
        if(m_FreezeStatusList!=null) {
            m_FreezeStatusList.add(status);
        }
        m_Mutex.unlock();
    }
    public void clearProbeStatus()
    {
        m_Mutex.lock();
        if(m_FreezeStatusList!=null) {
            m_FreezeStatusList.clear();
        }
        // The lock is released here because setCurrentProbeStatus below takes it again itself.
        m_Mutex.unlock();

        boolean buttonStatus = getParameterBoolValue("getFreeze");
        // After clearing, the log is seeded with the current freeze state, but only while a probe
        // is connected. Otherwise it stays empty.
        if(isProbeConnected()) {
            setCurrentProbeStatus(buttonStatus);
        }
    }

    private boolean m_PerformanceMode = true;
    public void setMPerformanceMode(boolean m_PerformanceMode) {
        this.m_PerformanceMode = m_PerformanceMode;
    }

    private ArrayList<String> m_FreezeStatusList = null;
    private simulateData s;

    private void setFrameFrequencyWorkMode(boolean flag) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target", "setFrameFrequencyWorkMode");
        modeletData.put("Value", flag);
        if (!MainProcInstance.CallModuleProc(modeletData)) {
            debug("setFrameFrequencyWorkMode() failed!!!", InfoType.ERROR);
        }
    }

    private void setPerformanceMode(boolean flag) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target", "setPerformanceMode");
        modeletData.put("Value", flag);
        if (!MainProcInstance.CallModuleProc(modeletData)) {
            debug("setPerformanceMode() failed!!!", InfoType.ERROR);
        }
    }

    private boolean getPerformanceMode() {
        NSDictionary _Return = new NSDictionary();
        _Return.put("target", "getPerformanceMode");
        if (!MainProcInstance.CallModuleProc(_Return)) {
            debug("getPerformanceMode() failed!!!", InfoType.ERROR);
        }
        if (!_Return.containsKey("Value")) {
            return true;
        }
        // A failed call is only logged. If the reply still lacks "Value", the mode is reported as
        // true, matching the field's initial value.
        return ((NSNumber)_Return.objectForKey("Value")).boolValue();
    }

    public void autoControlFrame(int value) {
        // The setter's boolean result is discarded; it is always true anyway.
        setFrameScapeTime(value);
    }

    private boolean setFrameScapeTime(int value) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target","setBFrameScapeTime");
        modeletData.put("Value", value);
        // Failure is only logged; setFrameScapeTime returns true either way.
        if (!MainProcInstance.CallModuleProcUnLock(modeletData)) {
            debug("setFrameScapeTime() failed!!!", InfoType.ERROR);
        }
        return true;
    }

    public int getColorPrfIndexMaxValue() {
        return getParameterMaxValue("SampleRateDop");
    }

    public int getColorPrfIndexMinValue() {
        return getParameterMinValue("SampleRateDop");
    }

    public int getSNeedlePrfIndexMaxValue() {
        return getParameterMaxValue("SampleRateDopSNeedle");
    }

    public int getSNeedlePrfIndexMinValue() {
        return getParameterMinValue("SampleRateDopSNeedle");
    }

    public int getPWPrfIndexMaxValue() {
        // CW and PW use different sample-rate parameters. The min and max getters must choose the
        // same key, or the range mixes two tables.
        String key = getCWEn() ? "CWDSampleRate" : "DSampleRateDop";
        return getParameterMaxValue(key);
    }

    public int getPWPrfIndexMinValue() {
        String key = getCWEn() ? "CWDSampleRate" : "DSampleRateDop";
        return getParameterMinValue(key);
    }

    /**
     * getBFParameterMaxValue接口的封装
     *
     * @param name 参数名
     * @return 与参数对应的最大值
     */
    private int getParameterMaxValue(String name) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target", "getBFParameterMaxValue");
        modeletData.put("Name", name);
        if (!MainProcInstance.CallModuleProc(modeletData)) {
            debug("getParameterMaxValue() failed!!!", InfoType.ERROR);
            return -1;
        }
        if (!modeletData.containsKey("Value")) {
            debug("getParameterMaxValue() it don't contain Value key!!!", InfoType.ERROR);
            return -1;
        }
        // NSNumber可转换成isBoolean、isInteger、isReal、isNumber等
        NSNumber obj = (NSNumber)modeletData.objectForKey("Value");
        // Returns -1 in three cases: the module call fails, "Value" is absent, or the value is not
        // an integer. Callers cannot tell these apart from a real -1 bound. A "Value" that is not
        // an NSNumber throws ClassCastException at the cast above.
        return obj.isInteger() ? obj.intValue() : -1;
    }

    /**
     * getBFParameterMinValue接口的封装
     *
     * @param name 参数名
     * @return 与参数对应的最小值
     */
    private int getParameterMinValue(String name) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target", "getBFParameterMinValue");
        modeletData.put("Name", name);
        if (!MainProcInstance.CallModuleProc(modeletData)) {
            debug("getParameterMinValue() failed!!!", InfoType.ERROR);
            return -1;
        }
        if (!modeletData.containsKey("Value")) {
            debug("getParameterMinValue() it don't contain Value key!!!", InfoType.ERROR);
            return -1;
        }
        // NSNumber可转换成isBoolean、isInteger、isReal、isNumber等
        NSNumber obj = (NSNumber)modeletData.objectForKey("Value");
        // Same fallback rule as getParameterMaxValue: -1 on call failure, missing key or
        // non-integer value.
        return obj.isInteger() ? obj.intValue() : -1;
    }

    /**
     * getBFParameterValue接口的封装
     *
     * @param name 参数名
     * @return 与参数对应的整型值
     */
    private int pIV(String name) {
        NSNumber obj = getBFParameterValue(name);
        // Returns -1 when the lookup gives null or a non-integer number. A real value reported as
        // a float also becomes -1.
        return (obj != null && obj.isInteger()) ? obj.intValue() : -1;
    }

    /**
     * getBFParameterValue接口的封装
     *
     * @param name 参数名
     * @return 与参数对应的布尔型值
     */
    private boolean pBV(String name) {
        NSNumber obj = getBFParameterValue(name);
        // Only a value stored as an NSNumber boolean counts. An integer 1 yields false because
        // isBoolean() is checked, not the numeric value.
        return (obj != null && obj.isBoolean()) ? obj.boolValue() : false;
    }

    /**
     * getBFParameterValue接口的封装
     *
     * @param name 参数名
     * @return 与参数对应的双精度值
     */
    private double pDV(String name) {
        NSNumber obj = getBFParameterValue(name);
        // Returns -1.0 for null or for a non-real number, so an integer-typed reply such as 3 also
        // yields -1.0.
        return (obj != null && obj.isReal()) ? obj.doubleValue() : -1;
    }

    /**
     * 调用getBFParameterValue接口的封装
     *
     * @param name 参数名
     * @return 与参数对应的Value内的数
     */
    private NSNumber getBFParameterValue(String name) {
        NSDictionary modeletData = new NSDictionary();
        modeletData.put("target", "getBFParameterValue");
        modeletData.put("Name", name);
        if (!MainProcInstance.CallModuleProc(modeletData)) {
            debug("getBFParameterValue() failed!!!", InfoType.ERROR);
            return null;
        }
        if (!modeletData.containsKey("Value")) {
            debug("getBFParameterValue() it don't contain Value key!!!", InfoType.ERROR);
            return null;
        }
        // NSNumber可转换成isBoolean、isInteger、isReal、isNumber等
        NSNumber obj = (NSNumber)modeletData.objectForKey("Value");
        // Null here means the call failed or "Value" was missing. The pIV/pBV/pDV wrappers map
        // that to their own fallbacks.
        return obj;
    }
}
