package com.selletix.android.pu.Utils.Manager.Device;
import android.graphics.Point;
import android.text.TextUtils;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Modulelet.MainProcInstance;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Stub.Probe.ProbeSelectionInfo;
import com.selletix.android.pu.Stub.Probe.ProbeSelectionInfos;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.ColorMap.ColorMapManager;
import com.selletix.android.pu.Utils.ColorMap.ColorMapTypeDef;
import com.selletix.android.pu.Utils.ColorMap.NewtonIinterpolationAlgorithm;
import com.selletix.android.pu.Utils.Helper.DefReturnValue;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffer;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps calls to the module process as dictionaries keyed by "target". It holds the current probe,
 * the probe saved for extend-link mode, and the cached colour ROI.
 */
public class DeviceManager extends IInterfaceProc {
    private ROIData m_RoiData = new ROIData();

    private ProbeStruct m_ProbeStruct = null;
    private ProbeStruct m_ProbeStructExtendLink = null;

    private PUObservable<Integer> mHWcode;


    public enum InfoType {
        DEBUG,
        ERROR
    }


    public DefReturnValue getParameterValue(String strPrcName)
    {
        // Fields stay at the DefReturnValue defaults when the call fails or a key is absent.
        // "Min", "Max" and "Step" must be NSNumber and "List" must be NSArray, or the casts throw.
        DefReturnValue objParameterValue = new DefReturnValue();
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", strPrcName);
        if (MainProcInstance.CallModuleProc(objNSDictionary) )
        {
            if(objNSDictionary.containsKey("Value")){
                objParameterValue.setValue(objNSDictionary.get("Value"));
            }
            if(objNSDictionary.containsKey("result")){
                objParameterValue.setResult(objNSDictionary.get("result").toString());
            }
            if(objNSDictionary.containsKey("Min")){
                objParameterValue.setMin(((NSNumber)objNSDictionary.get("Min")).intValue());
            }
            if(objNSDictionary.containsKey("Max")){
                objParameterValue.setMax(((NSNumber)objNSDictionary.get("Max")).intValue());
            }
            if(objNSDictionary.containsKey("Step")){
                objParameterValue.setStep(((NSNumber)objNSDictionary.get("Step")).intValue());
            }
            if(objNSDictionary.containsKey("List")){
                objParameterValue.setList(((NSArray) objNSDictionary.get("List")).getArray());
            }
            if(objNSDictionary.containsKey("CalculatorValue")){
                objParameterValue.setCalculatorValue(objNSDictionary.get("CalculatorValue"));
            }
            if(objNSDictionary.containsKey("RealData")){
                objParameterValue.setRealData(objNSDictionary.get("RealData"));
            }
        }
        return objParameterValue;
    }

    private boolean setParameterValue(String strPrcName, Object Value)
    {
        return setParameterValue(strPrcName, Value, true);
    }

    private boolean setParameterValue(String   strPrcName, Object Value, boolean bResult)
    {
        boolean bRet = false;
        // A name shorter than three characters throws StringIndexOutOfBoundsException here. Only
        // names starting with "set", "act" or "upd" are sent to the module; any other name is
        // logged and returns false.
        String sub = strPrcName.substring(0,3);
        if (sub.contentEquals("set") || sub.contentEquals("act")||sub.contentEquals("upd")) {
            NSDictionary objNSDictionary = new NSDictionary();
            objNSDictionary.put("target", strPrcName);
            objNSDictionary.put("Value", Value);
            if (MainProcInstance.CallModuleProc(objNSDictionary) ) {
                bRet = true;
            }
            else
            {
                LogUtils.e("ERRORParameterValue","setParameterValue MainProcInstance.CallModuleProc(objNSDictionary)" +strPrcName);
            }

        }
        else
        {
            LogUtils.e("ERRORParameterValue","!strPrcName.contentEquals(get)" +strPrcName);
        }
        return bRet;
    }



    public void updateTheProbeControltable(){
        setParameterValue("updateTheProbeControltable", 0);

    }


    public void setAIOControl(){

        setParameterValue("setAIOControl", 0);
        // The active colour map index is refreshed after the control change so it follows the new
        // state.
        getColorMapAssembly().updateActiveColorMapIndex();
    }

    public void resetDScanAndDopTop(ROIData roiData){
        int nRoiTopLine = roiData.getRoiMidLine() - roiData.getRoiHalfLines();
        int nRoiBottomLine = roiData.getRoiHalfLines() + roiData.getRoiMidLine();
        int nDScanCenterValue = getDScanLine().getIntValue();
        if(nRoiTopLine > nDScanCenterValue){
            setDScanLine(nRoiTopLine);
        }
        if(nRoiBottomLine < nDScanCenterValue){
            setDScanLine(nRoiBottomLine);
        }
        double dRoiTopDepth = roiData.getRoiMidDepthMM() - roiData.getRoiHalfDepthMM();
        double dRoiBottomDepth = roiData.getRoiMidDepthMM() + roiData.getRoiHalfDepthMM();
        double dTopValue = getDopplerStartDepthMM().getFloatValue();
        int currentSampleVolumeValueIndex = getCurrentSampleVolumeValueIndex();
        // The span grows by one per index step. For example, index 2 gives a span of 3.
        double dSVSpanValue = (currentSampleVolumeValueIndex+1)*1.0f;
        if(dRoiTopDepth > dTopValue){
            setDopplerStartDepthMM(dRoiTopDepth);
        }
        if(dRoiBottomDepth < dTopValue + dSVSpanValue){
            // When the sample volume would pass the ROI bottom, the start is set to 6 above the
            // bottom depth, whatever the span. This check runs after the top check, so it wins if
            // both apply.
            setDopplerStartDepthMM(dRoiBottomDepth - 6);
        }

    }

    public boolean setColorROI(ROIData roiData,boolean isCurrent){
        boolean bResult = true;
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", "setColorROI");
        objNSDictionary.put("RoiMidLine", roiData.getRoiMidLine());
        objNSDictionary.put("RoiHalfLines", roiData.getRoiHalfLines());
        objNSDictionary.put("RoiMidDepthMM", roiData.getRoiMidDepthMM());
        objNSDictionary.put("RoiHalfDepthMM", roiData.getRoiHalfDepthMM());
        if (MainProcInstance.CallModuleProc(objNSDictionary) ) {
            bResult = true;
        }
        else
        {
            LogUtils.e("ERRORParameterValue","MainProcInstance.CallModuleProc(objNSDictionary)" +"setColorROI");
            bResult = false;
        }
        // The cached ROI is read back from the module rather than taken from roiData, so it holds
        // what was actually applied. This happens even when the set call failed.
        if(isCurrent){
            m_RoiData = getColorROI();
            currentROIData().setValue(m_RoiData);
        }
        return bResult;
    }
    public boolean setDefaultColorROI(){
        {
            ROIData roiData = getColorROI();
            currentROIData().setValue(roiData);
        }
        return false;
    }
    public boolean setColorROI(ROIData roiData) {

        return setColorROI(roiData,true);
    }

    public ROIData getColorROI() {
        ROIData roiData = new ROIData();
        // These defaults are returned if the module call fails, and kept for any key it does not
        // return. For example, a depth of 8 gives mid 4 and half 2, so the ROI covers 2..6. The
        // line fields keep ROIData's own defaults.
        roiData.setRoiMidDepthMM(getDepthShowCM()/2.0f);
        roiData.setRoiHalfDepthMM(getDepthShowCM()/4.0f);
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", "getColorROI");
        if (!MainProcInstance.CallModuleProc(objNSDictionary) )
        {
            LogUtils.e("ERRORParameterValue","MainProcInstance.CallModuleProc(nsd)" +"getColorROI");
            return roiData;
        }
        if(objNSDictionary.containsKey("RoiMidLine")){
            NSNumber number = ((NSNumber) objNSDictionary.objectForKey("RoiMidLine"));
            if(number!= null){
                roiData.setRoiMidLine(number.intValue());
            }
        }
        if(objNSDictionary.containsKey("RoiHalfLines")){
            NSNumber number = ((NSNumber) objNSDictionary.objectForKey("RoiHalfLines"));
            if(number!= null) {
                roiData.setRoiHalfLines(number.intValue());
            }
        }

        if(objNSDictionary.containsKey("RoiMidDepthMM")){
            NSNumber number = ((NSNumber) objNSDictionary.objectForKey("RoiMidDepthMM"));
            if(number!= null) {
                roiData.setRoiMidDepthMM(number.doubleValue());
            }
        }

        if(objNSDictionary.containsKey("RoiHalfDepthMM")){
            NSNumber number = ((NSNumber) objNSDictionary.objectForKey("RoiHalfDepthMM"));
            if(number!= null) {
                roiData.setRoiHalfDepthMM(number.doubleValue());
            }
        }


        return roiData;
    }


    public ArrayList<ProbeSelectionInfo> getProbeSelectionInfos(){
        ProbeSelectionInfos probeSelectionInfos = null;
        if(mHWcode!=null){
            ProbeSelectionInfo probeInfos = getProbeSelectionInfo(mHWcode.getValue());
            if(probeInfos!=null){
                probeSelectionInfos = new ProbeSelectionInfos();
                // In link mode only the probe whose UUID equals the hardware probe's extend link
                // is returned. If none matches, the result is empty.
                if(m_ProbeStructExtendLink != null){
                    ArrayList<ProbeSelectionInfo> allInfos = getAllProbeSelectionInfos().getAllProbeSelectionInfo();
                    int count = allInfos.size();
                    for (int i=0;i<count;i++){
                        ProbeSelectionInfo probeSelectionInfo = allInfos.get(i);
                        if(probeSelectionInfo.probeUUID().contentEquals(probeInfos.probeExtendLink())){
                            probeSelectionInfos.add(probeSelectionInfo);
                            break;
                        }
                    }

                }else{
                    probeSelectionInfos.add(probeInfos);
                }
            }
            else{
                // When the hardware code is unknown or unresolved, every selectable probe is
                // returned.
                probeSelectionInfos = getAllProbeSelectionInfos();
            }
        }else{
            probeSelectionInfos = getAllProbeSelectionInfos();
        }

        if(isProbeConnected()){
            int nVersion = Licence.getInstance().getProbeVersionID();
            String strPname = Licence.getInstance().getProbeModelName(nVersion);
            String strPShowName = Licence.getInstance().getPresetProbeName(nVersion);
            for (ProbeSelectionInfo psi : probeSelectionInfos.getAllProbeSelectionInfo()) {
                ControlStub.ControlStubInterface().sendToDebug("psi.probeShowName() = " + psi.probeShowName() + "   strPname = " + strPname);
                // Without a licence preset name nothing is renamed. Only the first probe with a
                // matching show name gets the licence model name.
                if(TextUtils.isEmpty(strPShowName)){
                    break;
                }
                else if(psi.probeShowName().contentEquals(strPShowName) && !TextUtils.isEmpty(strPname)){
                    psi.setProbeRealShowName(strPname);
                    break;
                }

            }
        }

        return probeSelectionInfos.getAllProbeSelectionInfo();
    }

    /**
     * Never returns null. Any failed call, missing "List" or failed load yields an empty
     * collection.
     */
    private ProbeSelectionInfos getAllProbeSelectionInfos(){
        ProbeSelectionInfos probeSelectionInfos = new ProbeSelectionInfos();
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", "getProbeSelectionInfos");
        if (!MainProcInstance.CallModuleProc(objNSDictionary) ) {
            return probeSelectionInfos;
        }

        if(!objNSDictionary.containsKey("List")){
            return probeSelectionInfos;
        }
        if(!probeSelectionInfos.loadData((NSDictionary)objNSDictionary.objectForKey("List"))){
            return probeSelectionInfos;
        }
        ArrayList<ProbeSelectionInfo> probeSelectionInfoList = probeSelectionInfos.getAllProbeSelectionInfo();
        for (ProbeSelectionInfo psi:
                probeSelectionInfoList) {
            // User-defined exam modes are attached per probe name so the selection list reflects
            // user presets.
            psi.setProbeExamModes(PresetManager.getInstance().getUserDefineExamMode(psi.probeName()));
        }
        return probeSelectionInfos;

    }

    /**
     * Returns null when the module call fails or the returned "Value" does not load.
     */
    public ProbeSelectionInfo getProbeSelectionInfo(int nHWCode){
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", "getProbeSelectionInfoForHWCode");
        objNSDictionary.put("Value", nHWCode);
        if (!MainProcInstance.CallModuleProc(objNSDictionary) ) {
            return null;
        }
        ProbeSelectionInfo probeInfo = new ProbeSelectionInfo();
        if(!probeInfo.loadData((NSDictionary) objNSDictionary.objectForKey("Value"))){
            return null;
        }
        probeInfo.setProbeExamModes(PresetManager.getInstance().getUserDefineExamMode(probeInfo.probeName()));
        return probeInfo;

    }

    public void setCurrentProbeToExtenLinkMode(boolean bIsExtendLinkMode){

        // The exam mode is captured before switching probes so it can be restored afterwards.
        String strPreviousCurrentExamMode = getCurProbeExamMode();

        if(bIsExtendLinkMode){
            // A copy of the current probe is kept so that leaving link mode can reselect it by its
            // UUID.
            m_ProbeStructExtendLink = new ProbeStruct(m_ProbeStruct);
            selectProbe(m_ProbeStruct.extendLink());
        }else{
            // If link mode is not active, no probe switch happens, but the flag below is still
            // cleared.
            if(m_ProbeStructExtendLink!=null){
                selectProbe(m_ProbeStructExtendLink.probeUUID());
                m_ProbeStructExtendLink = null;
            }
        }

        currentIsProbeExtendLinkMode().setValue(bIsExtendLinkMode);
        ArrayList<ProbeSelectionInfo> probeSelectionInfoList = getAllProbeSelectionInfos().getAllProbeSelectionInfo();
        int count = probeSelectionInfoList.size();
        // The exam mode is restored only if the new current probe appears in the selection list.
        for (int i = 0; i < count; i++) {
            if(probeSelectionInfoList.get(i).probeUUID().contentEquals(m_ProbeStruct.probeUUID())){
                setCurProbeExamMode(strPreviousCurrentExamMode);
                break;
            }
        }

    }

    public boolean isCurrentProbeSupportExtendLinkMode(){
        // This stays true while in link mode, even if the linked probe has no extendLink of its
        // own.
        return !getCurProbeStruct().extendLink().isEmpty() || m_ProbeStructExtendLink!=null;
    }

    public boolean selectProbe(String nIndex) {
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", "setCurProbe");
        objNSDictionary.put("Value", nIndex);
        if (!MainProcInstance.CallModuleProc(objNSDictionary) ) {
            debug("select probe failed!", InfoType.ERROR);
            return false;
        }
        ProbeStruct probeStruct = getCurProbeStruct();
        setProbeStruct(probeStruct);
        // The wafer indices are inclusive, so start 0 and stop 127 give 128 elements. Both this
        // value and the pitch are read from m_ProbeStruct, not from the local probeStruct.
        setProbElemNum(m_ProbeStruct.waferStopIndex() - m_ProbeStruct.waferStartIndex() + 1);
        // Pitch is passed as fixed point with 20 fractional bits after scaling by 10. For example,
        // a wafer length of 0.3 gives 0.3 * 10 * 1048576 = 3145728. getWaferLength() must hold an
        // NSNumber, or the cast throws.
        setProbePitch((int)(((NSNumber)m_ProbeStruct.getWaferLength()).floatValue() * 10 * Math.pow(2, 20)));
        return true;
    }
    public String getCurProbeShowName(){
        String strName = "";
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", "getCurProbeShowName");
        if (!MainProcInstance.CallModuleProc(objNSDictionary) ) {
            debug("get current probe show name failed!", InfoType.ERROR);
            return "";
        }
        if(!objNSDictionary.containsKey("Value")){
            return "";
        }
        strName = objNSDictionary.objectForKey("Value").toString();
        boolean isFreeeze = getParameterBoolValue("getFreeze");
        // The licence model name replaces the module's name only while live. When frozen, the
        // module's name is shown unchanged.
        if(!isFreeeze)
        {
            int nIndex = Licence.getInstance().getProbeVersionID();
            String strShowName = Licence.getInstance().getProbeModelName(nIndex);
            if(!TextUtils.isEmpty(strShowName))
            {
                strName = strShowName;
            }
        }
        return strName;
    }

    public String getCurProbeShowName(int layout_index){
        // The licence model name for this layout takes priority. Otherwise the probe's own show
        // name is used, or "" if there is none.
        int nIndex = ControlStub.ControlStubInterface().getImageParameters().getM_ProbeVersion(layout_index);
        String strShowName = Licence.getInstance().getProbeModelName(nIndex);
        if(!TextUtils.isEmpty(strShowName))
        {
            return strShowName;
        }
        else
        {
            strShowName = "";
            int m_ProbeCode = ControlStub.ControlStubInterface().getImageParameters().getM_ProbeCode(layout_index);
            ProbeStruct probeStruct = ControlStub.ControlStubInterface().getProbeParas().getProbe(m_ProbeCode);
            if(probeStruct!=null)
            {
                if(TextUtils.isEmpty(probeStruct.showName())){
                    strShowName ="";
                }
                else
                {
                    strShowName = probeStruct.showName();
                }
            }
        }
        return strShowName;
    }
    
    public String getCurProbeName(int layout_index){
        String strShowName = "";
        int m_ProbeCode = ControlStub.ControlStubInterface().getImageParameters().getM_ProbeCode(layout_index);
        ProbeStruct probeStruct = ControlStub.ControlStubInterface().getProbeParas().getProbe(m_ProbeCode);
        if(probeStruct!=null)
        {
            if(TextUtils.isEmpty(probeStruct.showName())){
                strShowName ="";
            }
            else
            {
                strShowName = probeStruct.showName();
            }
        }
        return strShowName;
    }
    
    
    public void updateSamplePointsForGrayCurveIndex0ForUnfreeze(int layout_index){
        NSDictionary dictionary = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters();
        updateSamplePointsForGrayCurveIndex0FromParameters(dictionary,layout_index);
    }

    public void updateSamplePointsForGrayCurveIndex0ForLoad(int layout_index){
        // Sample points come from the loaded buffer of this layout, so layout_index must be a
        // valid index into the buffer list.
        NSDictionary dictionary = ((SonoBuffer) ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffers().get(layout_index)).getM_LoadNy();
        updateSamplePointsForGrayCurveIndex0FromParameters(dictionary,layout_index);
    }
    public void updateSamplePointsForGrayCurveIndex0FromParameters(NSDictionary parameters , int layout_index){
        LogUtils.d("CustomGrayMap","updateSamplePointsForGrayCurveIndex0FromParameters layout_index:"+layout_index);
        BeamFormerParameters beamFormerParameters = ControlStub.ControlStubInterface().getBeamFormerParameters();
        // Only the B, BTHI, PW and M curves are refreshed here.
        Object samplePoints = beamFormerParameters.getParameter(parameters,"BSamplePoints").getValue();
        int type = ColorMapTypeDef.ColorMapType.B.toInt();


        setCustomGrayMap(type,ColorMapTypeDef.toPointList(samplePoints),layout_index);

        samplePoints = beamFormerParameters.getParameter(parameters,"BTHISamplePoints").getValue();
        type = ColorMapTypeDef.ColorMapType.BTHI.toInt();

        setCustomGrayMap(type,ColorMapTypeDef.toPointList(samplePoints),layout_index);

        samplePoints = beamFormerParameters.getParameter(parameters,"PwSamplePoints").getValue();
        type = ColorMapTypeDef.ColorMapType.PW.toInt();

        setCustomGrayMap(type,ColorMapTypeDef.toPointList(samplePoints),layout_index);

        samplePoints = beamFormerParameters.getParameter(parameters,"MSamplePoints").getValue();
        type = ColorMapTypeDef.ColorMapType.M.toInt();

        setCustomGrayMap(type,ColorMapTypeDef.toPointList(samplePoints),layout_index);
    }

    public void setCustomGrayMapInit(Integer type,List<Point> samplePoints){
        LogUtils.d("CustomGrayMap","setCustomGrayMapInit layout_index:");
        // The same curve is applied to layouts 0 and 1.
        setCustomGrayMap(type,samplePoints,0);
        setCustomGrayMap(type,samplePoints,1);
    }

    public void setCustomGrayMap(Integer type,List<Point> samplePoints,int layout_index){
        LogUtils.d("CustomGrayMap","setCustomGrayMap2222 layout_index:"+layout_index);
        if(samplePoints!=null){

            // A 256-entry curve is built from the sample points. The same array is passed as both
            // the input and output buffer.
            NewtonIinterpolationAlgorithm interpolationAlgorithm = new NewtonIinterpolationAlgorithm();
            interpolationAlgorithm.setParameter(samplePoints);
            byte[] out = new byte[256];
            interpolationAlgorithm.handle(out, 256,out,256);

            ColorMapManager.getInstance().grayMapData(type, 0,layout_index).setCurveData(out,samplePoints);
        }else{
            // Null sample points reload the stored map instead of applying a custom curve.
            ColorMapManager.getInstance().grayMapData(type, 0, layout_index).reLoad();
        }
        // Map index 0 is selected after the change so the new or reloaded curve is the active one.
        getInstance().getColorMapAssembly().changeGrayMapIndex(ColorMapTypeDef.ColorMapType.parse(type), 0,layout_index);
    }

    public void updateGrayCurveIndexMaxValueAndColorMapIndexMaxValue(){
        // Each index maximum is set to the current number of maps of that type, so it must be
        // called again after maps are added or removed. SonoNeedle has only a colour map maximum.
        int count = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.B.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("BGrayCurveIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.BTHI.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("BTHIGrayCurveIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.PW.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("PwGrayCurveIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.M.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("MGrayCurveIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().grayMapCount(ColorMapTypeDef.ColorMapType.CWD.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CwdGrayCurveIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.B.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("BColorMapIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.PW.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("PwColorMapIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.M.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("MColorMapIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.CWD.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CwdColorMapIndex").setMaxValue(count);
        count = ColorMapManager.getInstance().colorMapCount(ColorMapTypeDef.ColorMapType.SonoNeedle.toInt(),0);
        ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SNeedleColorMapIndex").setMaxValue(count);

    }
}
