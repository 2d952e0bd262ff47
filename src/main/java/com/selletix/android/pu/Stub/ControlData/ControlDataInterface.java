/*
 * Connects beamformer parameters to the probe. It reads named parameters through ControlStub,
 * sends some of them as dynamic-data commands through a shared ProbeDynData, and reads and writes
 * control-table values for each sync mode through a shared ControlTableValues. Both helpers are
 * static, so every instance uses the same objects, and loadData must run before any other call or
 * they are still null. Most table calls pick the table from the current SyncMode parameter. A
 * static debug switch suppresses dynamic-data sends, and several key writes are dropped while
 * Freeze is on.
 */
package com.selletix.android.pu.Stub.ControlData;

import android.content.Context;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.dd.plist.NSNumber;

public class ControlDataInterface {
    /**
     * Static, so the first loadData creates it and every instance then shares it; it is null until
     * that call.
     */
    private static ProbeDynData m_ProbeDynData;
    private static ControlTableValues m_ControlTableValues;
    /**
     * Static debug switch: while it is true, the sendProbe... methods return false without
     * reaching ProbeDynData. The turn-off, deliver and power-supply commands do not check it.
     */
    private static volatile boolean m_IsStopSendToProbeForDebug;

    /**
     * Set once from BaseApplication in loadData and used only for the mobile-device power-supply
     * command.
     */
    private Context m_context = null;

    /**
     * Changed only by setSaveImageForDebug, and passed on to sendControlTableValue by
     * sendControlTable(boolean).
     */
    private boolean m_IsSaveImageForDebug = false;

    /**
     * Can be called repeatedly: helpers are built only when still null, so initControlTable runs
     * once for the whole process, and a later call does not reload the table (updateTable does
     * that).
     */
    public void loadData(){
        if (m_context == null)
            m_context = BaseApplication.getContext();
        if (null == m_ProbeDynData) {
            m_ProbeDynData = new ProbeDynData();
        }

        if (null == m_ControlTableValues) {
            m_ControlTableValues = new ControlTableValues();
            m_ControlTableValues.initControlTable();
        }
    }

    /**
     * Switching the flag on also starts UDP receiving through the data-transfer service; switching
     * it off only clears the flag.
     */
    public void setStopSendToProbeForDebug(boolean isStopSend){
        m_IsStopSendToProbeForDebug = isStopSend;
        if (isStopSend) {
            ControlStub.ControlStubInterface().getDataTransInterface().getmDataTransService().startRecvUDPData();
        }
    }

    public boolean getStopSendToProbeForDebug(){
        return m_IsStopSendToProbeForDebug;
    }

    public void setSaveImageForDebug(boolean isSave) {
        m_IsSaveImageForDebug = isSave;
    }

    /**
     * Every parameter read in this class goes through this lookup, and callers use the result
     * without a null check.
     */
    private BFParameter getParameterValue(String strKey){
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(strKey);
    }

    /**
     * Sends the steering, receive-focus, THI and CPD steer data again. Unlike
     * sendCurrentDataToProbe, it honours trapezoidal mode and the BSteeringScan position, and it
     * does not resend the control table.
     */
    public void reSendDynDataForChangedMode(){
        BFParameter bfP = getParameterValue("SteeringAngle");
        int intSteeringAngle = bfP.getIntValue();
        int iSteer = 1;
        // The SteeringAngle index 0..7 picks a signed angle from this table; an index outside that
        // range throws. A non-negative angle is sent as 2*angle+1 and a negative one as
        // 62+2*|angle|+1, so index 2 (10) sends 21 and index 6 (-10) sends 83.
        int[] arrInt = new int[] { 0, 5, 10, 20, 0, -5, -10, -20 };
        int iangle = arrInt[intSteeringAngle];
        int vals = 0;
        if(iangle >=0){
            vals = iangle*2;

        }else{
            vals = 62+Math.abs(iangle)*2;
        }
        vals += 1;

        sendProbeDynData("SteeringAngle",vals);
        int[] valsA = new int[2];

        if(iangle < 0){
            iSteer = 3;
        }
        // AbsSteeringAngle is the magnitude times 8, plus 1 for a non-negative angle or 3 for a
        // negative one: 10 gives 81 and -10 gives 83.
        valsA[0] = Math.abs(iangle)*8 + iSteer;
        valsA[1] = valsA[0] + 4;
        sendProbeDynData("AbsSteeringAngle",valsA[0]);

        sendProbeDynData("DopRvFNum",getParameterValue("DopRvFNum").getIntValue());
        sendProbeDynData("RvFNo",getParameterValue("RvFNo").getIntValue());
        sendProbeDynData("THI",getParameterValue("THI").getIntValue());
        sendProbeDynData("ThiMode",getParameterValue("ThiMode").getIntValue());

        if (getParameterValue("TrapezoidalMode").getBoobleValue()) {
            //梯形扫查模式传staring值, 不再传steering值
            sendProbeDynData("CPDSteer", getParameterValue("TrapezoidalCPDSteer").getIntValue());
        }
        else {
            BFParameter bfPara = getParameterValue("BSteeringScan");
            int i = bfPara.getIntValue();
            // The steer sent is the distance of BSteeringScan from the middle of its range, so
            // both sides give the same magnitude. With a maximum of 10, the values 3 and 7 both
            // send 2, and only the exact middle falls back to the normal CPD steer data.
            int midValue = bfPara.getMaxValue() / 2;
            int delta = i - midValue;

            if (0 != delta) {
                int steerDelta = Math.abs(delta);
                sendProbeDynData("CPDSteer", steerDelta);
            } else {
                sendNormalCPDSteerDynData();
            }
        }

    }

    /**
     * A convex probe (IsLinear 0) gets CurvedCpd plus a two-command CurvedCpdTx pair, and a linear
     * probe gets plain CPDSteer. The IsLinear value is cast to NSNumber, so the probe parameters
     * must hold a number there.
     */
    public void sendNormalCPDSteerDynData() {
        if (((NSNumber)ControlStub.ControlStubInterface().getProbeParas().getProbePara().getIsLinear()).intValue() == 0){//凸阵探头
            int iSteer = getParameterValue("CPDSteer").getIntValue();
            sendProbeDynData("CurvedCpd",iSteer);
            int txNum = getParameterValue("TxFNo").getIntValue();
            int tCpd[] = new int[] {0x3A,0x3C};
            int[] tCpdTx = new int[2];
            // Each Tx value is the steer times 16 plus TxFNo, and the second one adds 8 more:
            // steer 2 with TxFNo 3 gives 35 and 43.
            tCpdTx[0] = iSteer*16 + txNum;
            tCpdTx[1] = iSteer*16 + 8+ txNum;
            sendProbeNeedleDynData("CurvedCpdTx",tCpd,tCpdTx);
        }
        else {
            sendProbeDynData("CPDSteer", getParameterValue("CPDSteer").getIntValue());
        }
    }

    /**
     * Applies the control-table values for the current sync mode to the beamformer through
     * setControlTableValuetoBeamFrom.
     */
    public void updateTableForFreqAndChangedMode(){
        setControlTableValuetoBeamFrom();
    }
    /**
     * Reloads the control-table list; loadData must have created the table first.
     */
    public void updateTable(){
        m_ControlTableValues.loadControlTableList();
    }

    public void updateDefaultControlGroup(){
        m_ControlTableValues.updateDefaultControlGroup();
    }

    public void resetDefalueControlValue(){}

    /**
     * Reads from the table of the sync mode currently held in the SyncMode parameter; the overload
     * below takes the mode explicitly.
     */
    public int getControlValue(String strKey){
        BFParameter bfP = getParameterValue("SyncMode");
        return m_ControlTableValues.getControlTableValue(strKey,bfP.getIntValue());
    }
    public int getControlValue(String strKey,int iSyncMode){
        return m_ControlTableValues.getControlTableValue(strKey,iSyncMode);
    }
    public String getControlTableDefaultValue(){
        BFParameter bfP = getParameterValue("SyncMode");

        return  m_ControlTableValues.getControlTableDefaultValue(bfP.getIntValue());
    }

    public int getDefalueControlValue(String strKey){
        BFParameter bfP = getParameterValue("SyncMode");
        return m_ControlTableValues.getControlTableDefaultValue(strKey,bfP.getIntValue());
    }

    /**
     * Writes sync modes 0 to 6 through setControlTableValueDirect and mode 7 through
     * setControlTableValue. There is no Freeze check, so the write applies even while frozen.
     */
    public void setControlTableValueForLicence(String strKey, int iVal){
        m_ControlTableValues.setControlTableValueDirect(0,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(1,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(3,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(2,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(4,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(5,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(6,strKey,iVal);

        m_ControlTableValues.setControlTableValue(7,strKey,iVal);
    }
    /**
     * Sends the current sync mode's table with both debug flags and the force flag passed as
     * false, whatever the fields hold.
     */
    public void sendControlTableForLicence(){
        BFParameter bfP = getParameterValue("SyncMode");
        m_ControlTableValues.sendControlTableValue(bfP.getIntValue(),false,false,false);
    }

    public void sendControlTable(){
        sendControlTable(false);
    }

    /**
     * Updates both the ConfigDone parameter and the table key. The table write goes through
     * setControlKey, so it is dropped while Freeze is on; openConfigDone behaves the same way.
     */
    public void closeConfigDone(){
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("ConfigDone",0);
        ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("ConfigDone",0);
    }
    public void openConfigDone(){
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("ConfigDone",1);
        ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("ConfigDone",1);
    }

    public char[] saveControlTable(){
        BFParameter bfP = getParameterValue("SyncMode");
        return  m_ControlTableValues.saveControlTable(bfP.getIntValue());
    }

    /**
     * Passes the stop-send and save-image debug fields through, so the table code sees the current
     * debug state.
     */
    public void sendControlTable(boolean iForce){
        BFParameter bfP = getParameterValue("SyncMode");
        m_ControlTableValues.sendControlTableValue(bfP.getIntValue(),m_IsStopSendToProbeForDebug, m_IsSaveImageForDebug,iForce);
    }

    /**
     * While the Freeze parameter is true, every key except Freeze is ignored; the Freeze key
     * itself can still be written, which lets freeze be switched off.
     */
    public void setControlKey(String strKey, int iVal){
        BFParameter bfP_Freeze = getParameterValue("Freeze");
        if(strKey.contentEquals("Freeze") == false && bfP_Freeze.getBoobleValue())
        {
            return ;
        }
        // The same value goes to modes 0 to 6 directly and to mode 7 through setControlTableValue,
        // in the same order as setControlRealKey.
        m_ControlTableValues.setControlTableValueDirect(0,strKey,iVal);

        m_ControlTableValues.setControlTableValueDirect(1,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(3,strKey,iVal);

        m_ControlTableValues.setControlTableValueDirect(2,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(4,strKey,iVal);

        m_ControlTableValues.setControlTableValueDirect(5,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(6,strKey,iVal);

        m_ControlTableValues.setControlTableValue(7,strKey,iVal);
    }

    /**
     * Writes only sync mode 0, through setControlTableValue, with the same Freeze guard.
     */
    public void setControlKeyForB(String strKey, int iVal){
        BFParameter bfP_Freeze = getParameterValue("Freeze");
        if(strKey.contentEquals("Freeze") == false && bfP_Freeze.getBoobleValue())
        {
            return ;
        }
        m_ControlTableValues.setControlTableValue(0,strKey,iVal);
    }

    /**
     * Does the same writes as setControlKey but without the Freeze guard, so the value is stored
     * even while frozen.
     */
    public void setControlRealKey(String strKey, int iVal){
        m_ControlTableValues.setControlTableValueDirect(0,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(1,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(3,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(2,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(4,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(5,strKey,iVal);
        m_ControlTableValues.setControlTableValueDirect(6,strKey,iVal);

        m_ControlTableValues.setControlTableValue(7,strKey,iVal);
    }
    /**
     * Writes one explicitly chosen sync mode; the Freeze guard still applies.
     */
    public void setControlValue(String strKey, int iVal,int iSyncMode){
        BFParameter bfP_Freeze = getParameterValue("Freeze");
        if(strKey.contentEquals("Freeze") == false && bfP_Freeze.getBoobleValue())
        {
            return ;
        }
        m_ControlTableValues.setControlTableValue(iSyncMode,strKey,iVal);
    }

    public boolean isControlKey(String strKey){
        return m_ControlTableValues.isControlKey(strKey);
    }

    /**
     * Returns false without sending while the debug stop flag is set; otherwise it returns
     * ProbeDynData's result.
     */
    public boolean sendProbeDynData(String strKey, int[] pIntVal){
        if (m_IsStopSendToProbeForDebug) {
            return false;
        }
        return m_ProbeDynData.DynDataForPara(strKey, pIntVal);
    }

    public boolean sendProbeDynData(String strKey, int iVal){
        if (m_IsStopSendToProbeForDebug) {
            return false;
        }
        return m_ProbeDynData.DynDataForPara(strKey,iVal);
    }

    public void sendCWFocusBlockDataGroup() {
        // The scan line is DScanLine plus CWScanLineDelta, and the depth is the Doppler start
        // depth plus CWMidDepthMMDelta.
        int scanLine = cwScanLine();
        double h = cWBlockDataDepthMM();
        double step = cWBlockDataDepthStep();
        int levelCount = cWFocusLevelCount();

        double depthMM = getParameterValue("DopplerStartDepthMM").getDoubleValue() + getParameterValue("CWMidDepthMMDelta").getIntValue();
        int index = (int)((depthMM - h) / step + 0.5);
        // Clamps to 0..79: a depth below 1.25 mm gives a level of 0 or less and becomes 0, and a
        // deep one becomes 79.
        index = Math.max(0, Math.min(index, levelCount-1));
        sendProbeDynData("CWFocus", scanLine * levelCount + index);
    }

    private int cwScanLine() {
        int scanLine = getParameterValue("DScanLine").getIntValue();
        int scanLineDelta = getParameterValue("CWScanLineDelta").getIntValue();
        scanLine += scanLineDelta;
        return scanLine;
    }

    /**
     * Sends a list of command codes with matching values, under the same debug guard.
     */
    public boolean sendProbeNeedleDynData(String strKey, int[] pIntCmd, int[] pIntVal){
        if (m_IsStopSendToProbeForDebug) {
            return false;
        }
        return m_ProbeDynData.DynDataForPara(strKey,pIntCmd,pIntVal);
    }


    /**
     * These three commands go out whatever the debug stop flag says.
     */
    public boolean sendProbeTurnOffCommand() {
        return m_ProbeDynData.sendDynaDataWithTurnOff();
    }

    public boolean sendDeliverModeCommand() {
        return m_ProbeDynData.sendDynaDataWithDeliver();
    }

    public boolean sendDynaDataWithMobileDevicePowerSupply() {
        return m_ProbeDynData.sendDynaDataWithMobileDevicePowerSupply(m_context);
    }

    /**
     * Hands received socket bytes and their length to the table of the current sync mode.
     */
    public void updateFromSocketData(byte[] data, int len){
        BFParameter bfP = getParameterValue("SyncMode");
        m_ControlTableValues.updateFromSocketData(bfP.getIntValue(),data,len);
    }

    /**
     * Full resend: the Normal command first, then the same steering, focus and THI data as
     * reSendDynDataForChangedMode, CPD data without the trapezoidal or BSteeringScan checks, and
     * finally the control table. It returns true even when the debug flag made the sends return
     * false.
     */
    public boolean sendCurrentDataToProbe() {
        sendProbeDynData("Normal",0);

        BFParameter bfP;
        bfP = getParameterValue("SteeringAngle");
        int intSteeringAngle = bfP.getIntValue();

        int[] arrInt = new int[] { 0, 5, 10, 20, 0, -5, -10, -20 };
        int iangle = arrInt[intSteeringAngle];
        int vals = 0;
        if(iangle >=0){
            vals = iangle*2;

        }else{
            vals = 62+Math.abs(iangle)*2;
        }
        vals += 1;

        sendProbeDynData("SteeringAngle",vals);
        int[] valsA = new int[2];

        int iSteer = 1;
        if(iangle < 0){
            iSteer = 3;
        }
        valsA[0] = Math.abs(iangle)*8 + iSteer;
        valsA[1] = valsA[0] + 4;
        sendProbeDynData("AbsSteeringAngle",valsA[0]);

        sendProbeDynData("DopRvFNum",getParameterValue("DopRvFNum").getIntValue());
        sendProbeDynData("RvFNo",getParameterValue("RvFNo").getIntValue());
        sendProbeDynData("THI",getParameterValue("THI").getIntValue());
        sendProbeDynData("ThiMode",getParameterValue("ThiMode").getIntValue());

        if (((NSNumber)ControlStub.ControlStubInterface().getProbeParas().getProbePara().getIsLinear()).intValue() == 0){//凸阵探头
            int iCpdSteer = getParameterValue("CPDSteer").getIntValue();
            sendProbeDynData("CurvedCpd",iCpdSteer);

            int txNum = getParameterValue("TxFNo").getIntValue();
            int tCpd[] = new int[] {0x3A,0x3C};
            int tCpdTx[] = new int[2];
            tCpdTx[0] = iCpdSteer*16 + txNum;
            tCpdTx[1] = iCpdSteer*16 + 8+ txNum;

            sendProbeNeedleDynData("CurvedCpdTx",tCpd,tCpdTx);

        }
        else{
            sendProbeDynData("CPDSteer",getParameterValue("CPDSteer").getIntValue());
        }

        sendControlTable();
        return  true;
    }

    /**
     * Used by updateTableForFreqAndChangedMode; the sync mode comes from the SyncMode parameter at
     * call time.
     */
    protected void setControlTableValuetoBeamFrom(){
        BFParameter bfP = getParameterValue("SyncMode");
        m_ControlTableValues.setControlTableValuetoBeamFrom(bfP.getIntValue());
    }
    public byte[] getCurrentControlValue(){
        return m_ControlTableValues.getCurrentControlTable();
    }
    public void saveCurrentControlValue(){
        m_ControlTableValues.saveCurrentControlValue();
    }
    /**
     * Returns the table's own result for loading the given bytes.
     */
    public boolean setCurrentControlValue(byte[] data){
        return m_ControlTableValues.setCurrentControlValue(data);
    }
    /**
     * Passes sync mode 8, which lies outside the 0 to 7 range written by setControlKey.
     */
    public void setCurrentControlValue(String strKey, int iVal){
        m_ControlTableValues.setCurrentControlValue(strKey,iVal,8);
    }
    public void setCurrentControlValue(String strKey, int iVal,int iSyncMode){
        m_ControlTableValues.setCurrentControlValue(strKey,iVal,iSyncMode);
    }

    private double cWBlockDataDepthMM() {
        // 连续波块数据单方向深度距离（毫米）
        return 2.5;
    }

    private double cWBlockDataDepthStep() {
        // 连续波块数据步长深度距离（毫米）
        return 2.5;
    }

    /**
     * These three values set the CWFocus encoding; the level count also multiplies the scan line,
     * so changing it changes every value sent.
     */
    private int cWFocusLevelCount() {
        // 连续波块数据焦点水平个数
        return 80;
    }
}
