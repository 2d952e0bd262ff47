package com.selletix.android.pu.Utils.Manager.Device;

import android.content.Intent;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Framework.Define.baseDefine;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Probe.ProbeBatteryManager;
import com.selletix.android.pu.Modulelet.MainProcInstance;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ProbeWorkState;
import com.selletix.android.pu.Utils.Helper.TypeCastUtil;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Licence.LicenceKeyResultMessage;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffers;
import com.selletix.android.pu.Utils.Service.DataTrans.DataTransService;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import java.util.Locale;

public class DeviceManager extends IInterfaceProc {

    private String probeId, probeIdNospace; // 探头dna号
    private HomeProbe homeProbe = new HomeProbe(); // 最新的探头信息
    private boolean m_IsUsbConnected = false;
    private boolean m_IsWifiConnected = false;
    private ProbeWorkState probeWorkInfo = new ProbeWorkState();
    private String fpgaVersion = "";
    private String ecVersionStr = "";

    private ProbeDeviceInfo mProbeDeviceInfo = null;
    private boolean probeWithLicence = false;
    private boolean mLicenceCheckSuccess = false;
    private boolean idle = false;

    private int mDefaultCheckTime = 5;
    private int mCheckTimes = mDefaultCheckTime;
    private long mStartCheckTime = 0;
    private long mStartCheckBackTime = 0;
    private int mCheckTimesBack = mDefaultCheckTime;

    private int HWcode = 0;

    private boolean m_IsReceiveInfo = false; //是否已接收info信息
    private boolean mReceviceLicence = true;
    private boolean mReceviceLicenceBack = true;

    private int mCheck03Result = -1;
    private int mCheck05Result = -1;

    private byte[] mLicenceBuffer03Back = new byte[256];
    private byte[] mLicenceBuffer05Back = new byte[256];

    private boolean mIsLicenceBack = false;

    private String mLicenceCheckMessage = "";

    private int mFPGAPWType = 0;

    private OnTemperatureDialogListener temperatureDialogListener = null;

    private int mTimerBatteryTemperatureCount; //温度连续2次超过59.5度，就判定温度超过阈值
    private boolean temperatureTimerFlag;

    // 发送给ui的探头温度，仅用于显示
    private float tem;

    /**
     * 按键是否要关机
     */
    private boolean mButtonToTurnOffProbe;

    // 公开函数 ========================================================================================

    public interface OnTemperatureDialogListener {
        void onDialog(float tem);

        void onDialog2(float tem);
    }

    public String getProbeWorkStateMessage() {
        return String.format(Locale.ENGLISH, "ecVision:%s fpgaTemperature:%.1f batteryPower:%d batteryTemperature:%.1f batteryVoltage:%d batteryCurrent:%d boardTemperature:%.1f", probeWorkInfo.ecVision, probeWorkInfo.fpgaTemperature, probeWorkInfo.batteryPower, probeWorkInfo.batteryTemperature, probeWorkInfo.batteryVoltage, probeWorkInfo.batteryCurrent, probeWorkInfo.boardTemperature);
    }

    /**
     * 探头下发的信息处理工作
     *
     * @param buff   探头数据
     * @param offset 偏移量
     * @param length 长度
     * @param isWifi 是否wifi
     */
    public void infoPacketHandler(byte[] buff, int offset, int length, boolean isWifi) {

        // FPGA版本的处理 =====================================
        int startIndex = offset + 16;

        int str3 = buff[startIndex];
        int str2 = buff[startIndex + 1];
        int str1 = buff[startIndex + 2];

        boolean twinProbe = (str1 & 0x80) == 0x80;
        int fpgaVersionType = (buff[startIndex + 3] & 0xF0) >> 4;
        // 清掉最高位的1转成数字
        int i = str1 & 0x7f;
        String version = String.format(Locale.ENGLISH, "%s" + "%d.%d.%d", twinProbe ? "T" : "", i, str2, str3);
        if (!version.equals(mProbeDeviceInfo.getmFPGAVersion())) {
            mProbeDeviceInfo.setmFPGAVersion(version);
            fpgaVersion().setValue(mProbeDeviceInfo.getmFPGAVersion());
        }

        // 按键响应处理 =======================================
        if (buff[startIndex + 41] == 5) {
            nowNeedHandleProbeButtonFreezeClick().setValue(true);
        } else if (buff[startIndex + 42] == 5) {
            nowNeedHandleProbeButtonPClick().setValue(true);
        } else if (buff[startIndex + 43] == 5) {
            nowNeedHandleProbeButtonMinusClick().setValue(true);
        } else if (buff[startIndex + 44] == 5) {
            nowNeedHandleProbeButtonAddClick().setValue(true);
        }

        // 温度的代码 ==========================
        int temp = ((buff[startIndex + 7] & 0xff) << 8) + (buff[offset + 16 + 6] & 0xff);
        // EC 版本
        probeWorkInfo.ecVision = (buff[startIndex + 5] & 0xff) + "." + (buff[startIndex + 4] & 0xff);
        // 更新给UI的值
        if (!this.ecVersionStr.contentEquals(probeWorkInfo.ecVision)) {
            this.ecVersionStr = probeWorkInfo.ecVision;
            ecVersion().setValue(probeWorkInfo.ecVision);
        }
        probeWorkInfo.fpgaTemperature = ((float) 503.975 * temp) / 4096 - 273.15f;
        // 电池电量百分比
        probeWorkInfo.batteryPower = buff[startIndex + 8] & 0xff;
        //电池温度
        short s1 = (short) (buff[startIndex + 11] & 0xff);
        short s2 = (short) (buff[startIndex + 10] & 0xff);
        s1 <<= 8;
        short s3 = (short) (s1 | s2);
        probeWorkInfo.batteryTemperature = s3 / 10.0f;
        // 电池电压
        probeWorkInfo.batteryVoltage = ((buff[startIndex + 13] & 0xff) << 8) + (buff[startIndex + 12] & 0xff);
        // 电池电流
        probeWorkInfo.batteryCurrent = (short) (((buff[startIndex + 15] & 0xff) << 8) + (buff[startIndex + 14] & 0xff));
        // 主板温度
        probeWorkInfo.boardTemperature = ((buff[startIndex + 17] & 0xff) << 8) + (buff[startIndex + 16] & 0xff);

        // 充电状态（电流大于0为充电）
        homeProbe.probe_charging = probeWorkInfo.batteryCurrent > 0;
        // 电池检测
        probeBatteryCheck(probeWorkInfo);

        // 硬件版本号 ====================================================================================================
        if (mProbeDeviceInfo.getmHWcode() == 0) {
            int i1 = 15 & buff[startIndex + 3];
            mProbeDeviceInfo.setmHWcode(i1);
            HWcode().setValue(mProbeDeviceInfo.getmHWcode());
            String s = "HW code:" + (15 & buff[startIndex + 3]);
            LogUtils.f("DeviceManager", s);
        }

        // 探头是否息屏 ===================================================================================================
        idle = buff[startIndex + 45] == 0;
        // 还没有读到探头DNA ==========================================================================================
        if (mProbeDeviceInfo.getmProbeId().isEmpty()) {
            if (buff[startIndex + 18] == 1) {
                mProbeDeviceInfo.setmFPGAVersionType(fpgaVersionType);
                if (isFPGAWIFIType()) {
                    ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().setM_linePointCount(SonoBuffers.m_wifiLinePointCount);
                } else {
                    ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().setM_linePointCount(SonoBuffers.m_defaultLinePointCount);
                }
                if ((buff[startIndex + 31] & 0xFF) == 0x81) {
                    mFPGAPWType = 1;
                }
                byte[] bufferTemp = new byte[12];
                System.arraycopy(buff, startIndex + 19, bufferTemp, 0, 12);
                mProbeDeviceInfo.setmProbeId(TypeCastUtil.byte2HexStr(bufferTemp, 12));
                probeIdNospace = TypeCastUtil.byte2HexStrNospace(bufferTemp, 12);
                probeId().setValue(mProbeDeviceInfo.getmProbeId());
                LogUtils.f("infoPacketHandler", "DNA 数据: " + mProbeDeviceInfo.getmProbeId());
                ControlStub.ControlStubInterface().getBeamFormerParameters().notifyOutSideKeyChanged("ActiveUSBConnectSuccess");
            }
        }

        // licance 验证 =======================================================================================
        if (!mProbeDeviceInfo.getmProbeId().isEmpty()) {
            if (mReceviceLicenceBack && mCheck03Result == -1) {
                if (mCheckTimes > 0) { // 验证条件
                    LogUtils.d("test11", "check 192");
                    Licence.getInstance().sendCheckingCommand(0x55);
                    mCheckTimes--;
                    mReceviceLicence = false;
                    mReceviceLicenceBack = false;
                    mStartCheckTime = System.currentTimeMillis();
                }
            }
            if (mReceviceLicence && mCheck05Result == -1 && mCheckTimesBack > 0) {
                LogUtils.d("test11", "check 193");
                Licence.getInstance().sendCheckingCommand(0x33);
                mCheckTimesBack--;
                mReceviceLicence = false;
                mReceviceLicenceBack = false;
                mStartCheckBackTime = System.currentTimeMillis();
            }

            // 主区licence ============================================================
            if (buff[startIndex + 39] == 0x03) {
                mReceviceLicence = true;
                probeWithLicence = true;
                LogUtils.d("test11", " 192  ");
                int ret = Licence.getInstance().checkValidLicenceInfo(buff, startIndex + 64);
                mCheck03Result = ret;
                if (ret == 1) {
                    LogUtils.d("test11", " 192 ok " + mCheck03Result);
                    mCheckTimes = 0;
                    System.arraycopy(buff, startIndex + 64, mLicenceBuffer03Back, 0, 256);
                    mIsLicenceBack = true;
                } else if (mCheck05Result == 1) {
                    mCheckTimes = 0;
                    mLicenceCheckMessage = "192 backuping";
                    LogUtils.d("test11", "192 backuping");
                    Licence.getInstance().sendUpdatedDataForBack(mLicenceBuffer05Back, 0xC0);
                }
            } else if (!probeWithLicence) {
                if (mCheckTimes == 0) {
                    Licence.getInstance().getProbeValid().setValue(LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_MainError);
                    LogUtils.f("infoPacketHandler", "licence 主区未应答 ");
                }
            }
            if (mCheck03Result == 1 && mCheck05Result != 1) {
                mLicenceCheckMessage = "193 backuping";
                mCheck05Result = 1;
                LogUtils.d("test11", "193 backuping");
                Licence.getInstance().sendUpdatedDataForBack(mLicenceBuffer03Back, 0xC1);
            }
            // 备区licence ============================================================
            if (buff[startIndex + 39] == 0x05) {
                mReceviceLicenceBack = true;
                probeWithLicence = true;
                LogUtils.d("test11", " 193  ");
                int ret = Licence.getInstance().checkValidLicenceInfo(buff, startIndex + 64);
                mCheck05Result = ret;
                if (ret == 1) {
                    LogUtils.d("test11", " 193 ok " + mCheck05Result);
                    mCheckTimesBack = 0;
                    System.arraycopy(buff, startIndex + 64, mLicenceBuffer05Back, 0, 256);
                    mIsLicenceBack = true;
                }
            } else if (System.currentTimeMillis() > (mStartCheckBackTime + 50) && mCheckTimesBack < mDefaultCheckTime && mCheckTimes > 0) {
                mReceviceLicenceBack = true;
                mStartCheckBackTime = System.currentTimeMillis();
            } else if (!probeWithLicence) {
                if (mCheckTimesBack == 0) {
                    Licence.getInstance().getProbeValid().setValue(LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_BackupError);
                    LogUtils.f("infoPacketHandler", "licence 备份区未应答 ");
                }
            }
        } else if (!m_IsReceiveInfo) {
            byte[] bufferTemp = new byte[12];
            System.arraycopy(buff, startIndex + 19, bufferTemp, 0, 12);
            String s = "error DNA 数据: " + TypeCastUtil.byte2HexStr(bufferTemp, 12);
            LogUtils.f("infoPacketHandler", s);
            sendConnectBroadcast(isWifi);
        }

        // 几种情况 ============================================================
        if (mCheckTimes == 0) {
            boolean checkValidTime = false;
            if (mCheck03Result == 1) {
                if (!mLicenceCheckSuccess) {
                    LogUtils.d("test11", " mLicenceCheckSuccess ");
                    mLicenceCheckSuccess = true;
                    checkValidTime = Licence.getInstance().checkProbeValidTime(mLicenceBuffer03Back, 0);
                }
            } else if (mCheck05Result == 1) {
                if (!mLicenceCheckSuccess) {
                    LogUtils.d("test11", " mLicenceCheckSuccess ");
                    mLicenceCheckSuccess = true;
                    checkValidTime = Licence.getInstance().checkProbeValidTime(mLicenceBuffer05Back, 0);
                }
            }
            if (!m_IsReceiveInfo) {
                if (mLicenceCheckSuccess && !checkValidTime) {
                    LogUtils.f("infoPacketHandler", "release版本，插入符合licence规则 但 当前app的licence列表中不支持该型号的探头 ");
                    sendUnsupportBroadcast();
                } else {
                    LogUtils.f("infoPacketHandler", "licence 认证通过 ");
                    sendConnectBroadcast(isWifi);
                }
            }
        }
        // 超时 ============================================================
        if (mCheckTimes == 0 && (System.currentTimeMillis() > (mStartCheckTime + 1000)) && !probeWithLicence && !m_IsReceiveInfo) {
            LogUtils.f("infoPacketHandler", "error licence 认证超时 ");
            sendConnectBroadcast(isWifi);
        }

        // OTA数据 ===========================================
        getmDataTransService().OnUpgradeDataReceived(buff, offset, length);
    }


    private void sendUnsupportBroadcast() {
        if (!m_IsReceiveInfo) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.pu.probe.unsupport");
            BaseApplication.getContext().sendBroadcast(intent);
            m_IsReceiveInfo = true;
        }
    }

    private void sendConnectBroadcast(boolean isWifi) {
        Intent intent = new Intent();
        if (isWifi) {
            intent.setAction("android.intent.action.pu.wificonnected");
        } else {
            intent.setAction("android.intent.action.pu.usbconnected");
        }
        BaseApplication.getContext().sendBroadcast(intent);

        if (isWifi) {
            ControlStub.ControlStubInterface().getDataTransInterface().setWiFiProbeConnected(true);
            m_IsWifiConnected = true;
        } else {
            ControlStub.ControlStubInterface().getDataTransInterface().getmDataTransService().usbProbeConnected().setValue(true);
            m_IsUsbConnected = true;
        }

        int probeVersionID = Licence.getInstance().getProbeVersionID();
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("ProbeVersionID", probeVersionID);
        m_IsReceiveInfo = true;
    }

    public void onDisconnect() {
        setCWEn(false);
    }

    public DataTransService getmDataTransService() {
        return ControlStub.ControlStubInterface().getDataTransInterface().getmDataTransService();
    }

    public boolean setBeamformParameter(String strPrcName, Object objValue) {
        NSDictionary objNSDictionary = new NSDictionary();
        objNSDictionary.put("target", strPrcName);
        objNSDictionary.put("Value", objValue);
        return MainProcInstance.CallModuleProc(objNSDictionary);
    }

    public void setOnTemperatureDialogListener(OnTemperatureDialogListener listener) {
        temperatureDialogListener = listener;
    }

    public boolean isButtonToTurnOffProbe() {
        return mButtonToTurnOffProbe;
    }

    public void setButtonToTurnOffProbe(boolean buttonToTurnOffProbe) {
        mButtonToTurnOffProbe = buttonToTurnOffProbe;
    }

    // 先调用 private void checkTemperatureCycle() ---> checkTemperatureFunc ---> checkTemperature
    private void checkTemperatureCycle() {
        // 如果温度和探头温度不一致，则通知温度变化
        if (temperature().getValue() != getProbeWorkState().batteryTemperature) {
            temperature().setValue(getProbeWorkState().batteryTemperature);
        }

        if (isNeedCheckTemperature() || isTestTemperature()) {
            checkTemperatureFunc(getProbeWorkState().batteryTemperature);
        }
        if (!isNeedCheckTemperature() && temperature().getValue() != 0) {
            getProbeWorkState().batteryTemperature = 0;
            temperature().setValue(getProbeWorkState().batteryTemperature);

        }
        if (!isTestTemperature() && temperatureTestShow().getValue() != 0) {
            tem = 0;
            temperatureTestShow().setValue(tem);
        }
        //判断按键是否关机
        if (isButtonToTurnOffProbe()) {
            setButtonToTurnOffProbe(false);
            turnOffProbe();
        }
    }

    private boolean isTestTemperature() {
        return StorageManager.getInstance().testTemperatureSwitch().getValue();
    }

    private void testTemperature(float tem) {
        this.tem = tem + 30;
        temperatureTestShow().setValue(this.tem);
    }

    private void checkTemperatureFunc(float temperature) {
        tem = temperature;
        if (isTestTemperature()) {
            testTemperature(tem);
        }
        if (checkTemperature(tem) && checkTemperatureWarning(tem)) {
            turnOffProbe();
            temperatureDialogListener.onDialog(tem);
        }
    }

    /**
     * 是否需要检查温度
     *
     * @return 结果
     */
    private boolean isNeedCheckTemperature() {
        return (m_IsWifiConnected || m_IsUsbConnected) && homeProbe.have_battery;
    }

    /**
     * 检查温度是否过高
     *
     * @param temp 温度
     * @return 结果
     */
    private boolean checkTemperatureWarning(float temp) {
        boolean ret = false;
        if (temp > 59.5) {
            mTimerBatteryTemperatureCount++;
        } else {
            mTimerBatteryTemperatureCount = 0;
        }
        if (mTimerBatteryTemperatureCount >= 2) {
            mTimerBatteryTemperatureCount = 0;
            temperatureTimerFlag = true;
        } else {
            temperatureTimerFlag = false;
        }
        if (temperatureTimerFlag) {
            temperatureTimerFlag = false;
            ret = true;
        }
        return ret;
    }

    /**
     * 检查电池
     *
     * @param phbi 电池类
     */
    private void probeBatteryCheck(ProbeWorkState phbi) {
        // 动作电池供电
        ProbeBatteryManager.getInstance().batterySupply();
        homeProbe.probe_battery = phbi.batteryPower;
        // 维护探头当前电源状态
        if (phbi.haveBattery()) {
            // 有电池
            homeProbe.have_battery = true;
            ProbeBatteryManager.getInstance().updateBattery(homeProbe.probe_battery, homeProbe.probe_charging, phbi.batteryTemperature);
        } else {
            // 无电池
            homeProbe.have_battery = false;
        }
        // 通知UI
        currentHomeProbe().setValue(homeProbe);
    }

    private int getParameterIntValue(String strPrcName) {
        int result = -65535;
        if (strPrcName.substring(0, 3).contentEquals("get")) {

            NSDictionary objNSDictionary = new NSDictionary();
            objNSDictionary.put("target", strPrcName);
            if (MainProcInstance.CallModuleProc(objNSDictionary)) {
                result = Integer.parseInt(objNSDictionary.objectForKey("Value").toString());
            } else {
                LogUtils.e("ERRORParameterValue", "MainProcInstance.CallModuleProc(objNSDictionary)");
            }
        } else {
            LogUtils.e("ERRORParameterValue", "!strPrcName.contentEquals(get)" + strPrcName);
        }
        return result;
    }

    private double getParameterDoubleValue(String strPrcName) {
        double doubleResult = -65535;
        if (strPrcName.substring(0, 3).contentEquals("get")) {
            NSDictionary objNSDictionary = new NSDictionary();
            objNSDictionary.put("target", strPrcName);
            if (MainProcInstance.CallModuleProc(objNSDictionary)) {
                doubleResult = Double.parseDouble(objNSDictionary.objectForKey("Value").toString());
            } else {
                LogUtils.e("ERRORParameterValue", "getParameterDoubleValue MainProcInstance.CallModuleProc(objNSDictionary)" + strPrcName);
            }
        } else {
            LogUtils.e("ERRORParameterValue", "!strPrcName.contentEquals(get)" + strPrcName);
        }
        return doubleResult;
    }

    private boolean getParameterBoolValue(String strPrcName) {
        boolean boolResult = false;
        String str = strPrcName.substring(0, 3);
        if (str.contentEquals("get")) {
            NSDictionary objNSDictionary = new NSDictionary();
            objNSDictionary.put("target", strPrcName);
            if (MainProcInstance.CallModuleProc(objNSDictionary)) {
                String strValue = objNSDictionary.get("Value").toString();
                if (baseDefine.PatternNumber.matcher(strValue).matches()) {
                    boolResult = Integer.parseInt(strValue) == 1;
                } else if (strValue.contentEquals("false") || strValue.contentEquals("true")) {
                    boolResult = Boolean.parseBoolean(strValue);
                } else if (objNSDictionary.containsKey("Value")) {
                    NSNumber objNumeric = (NSNumber) objNSDictionary.get("Value");
                    boolResult = objNumeric.boolValue();
                }
            } else {
                LogUtils.e("ERRORParameterValue", "getParameterBoolValue MainProcInstance.CallModuleProc(objNSDictionary)" + strPrcName);
            }
        } else {
            LogUtils.e("ERRORParameterValue", "!strPrcName.contentEquals(get)" + strPrcName + " " + str);
        }
        return boolResult;
    }

    private NSArray getParameterListValue(String strPrcName) {
        NSArray objResultNSArray = null;
        String str = strPrcName.substring(0, 3);
        boolean getResult = str.contentEquals("get");
        if (getResult) {
            NSDictionary objNSDictionary = new NSDictionary();
            objNSDictionary.put("target", strPrcName);
            if (MainProcInstance.CallModuleProc(objNSDictionary)) {
                objResultNSArray = (NSArray) objNSDictionary.get("List");
            } else {
                LogUtils.e("ERRORParameterValue", "MainProcInstance.CallModuleProc(objNSDictionary)" + strPrcName);
            }
        } else {
            LogUtils.e("ERRORParameterValue", "!strPrcName.contentEquals(get)" + strPrcName + " " + str);
        }
        return objResultNSArray;
    }

}
