/*
 * Receives probe data over UDP and USB and routes each packet by its length and type byte to image
 * reception, color-map filling, control-data updates or device info handling, while a background
 * thread keeps the link alive with heartbeats. initUDPSocketInterface must run before
 * createUDPSocket, which initializes the transfer service and starts that heartbeat thread; the
 * service then calls updateReveicedData for each datagram. A timestamp shared by
 * isWiFiProbeConnected and setWiFiProbeConnected makes the WiFi status lapse when no port-9000
 * packet arrives for five seconds. The layout and buffer accessors delegate to a SonoBuffers held
 * in a static field, so every instance shares it.
 */
package com.selletix.android.pu.Stub.Network;

import android.content.Context;

import com.selletix.android.pu.Base.AppLifecycleCallbacks;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.CallbackInterface.SocketReceivedDateInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ReceiveWork;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffer;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffers;
import com.selletix.android.pu.Utils.Service.DataTrans.DataTransService;
import com.selletix.android.pu.Utils.Service.DataTrans.UsbService;
import com.selletix.android.pu.Utils.Service.Rendering.ColorMapWork;

import java.net.DatagramPacket;
import java.util.ArrayList;

public class DataTransInterface implements SocketReceivedDateInterface {
    private static final String TAG = DataTransInterface.class.getSimpleName();

    private ReceiveWork m_ReceiveWork = null;
    private DataTransService m_DataTransService = null;
    private Context m_Context = null;
    private ColorMapWork m_ColorMapWork = null;
    private static SonoBuffers m_SonoBuffers  = null;

    private boolean m_ConnectStatus = false;
    private int m_ConnectType = -1;
    /**
     * Time of the last connected report or lapse check, compared against the clock in
     * isWiFiProbeConnected.
     */
    private long m_NowTime = 0;

    public static boolean wifiInfoReceived = false;
    public static boolean wifiConnectState = false; //收到WiFi信息包后置为true
    /**
     * Set by distroySocket and read by the heartbeat thread; volatile so that loop sees a change
     * made from another thread.
     */
    private volatile boolean m_IsStop = false;

    public static final boolean DEBUGDATAMODE = false;
    /**
     * Passed to every heartbeat call and toggled by enableRecvUDPData; starts true.
     */
    private volatile boolean m_enableWifiTrans = true;

    /**
     * Creates each collaborator only while it is still null, so repeated calls keep the existing
     * objects, but every call restarts the connection timer. Registers this object as the
     * service's datagram callback.
     */
    public void initUDPSocketInterface() {
        if (null == m_Context) {
            m_Context = BaseApplication.getContext();
        }
        if (null == m_ReceiveWork) {
            m_ReceiveWork = new ReceiveWork();
        }
        if (null == m_DataTransService) {
            m_DataTransService = new DataTransService(m_Context);
            m_DataTransService.setReceivedDateCallback(this);
        }
        if (null == m_ColorMapWork) {
            m_ColorMapWork = new ColorMapWork();
        }
        if (null == m_SonoBuffers) {
            m_SonoBuffers = new SonoBuffers();
        }
        m_NowTime = System.currentTimeMillis();
    }

    /**
     * Returns false without starting anything if initUDPSocketInterface has not created the
     * service; each successful call starts a further heartbeat thread.
     */
    public boolean createUDPSocket() {
        if (null != m_DataTransService) {
            m_DataTransService.init();
        } else {
            LogUtils.e("createUDPSocket", "null == m_DataTransService");
            return false;
        }

        new Thread(new listenApache(this)).start();

        return true;
    }

    /**
     * Acts only when the flag actually changes. Receiving is started when enabled or when
     * getStopSendToProbeForDebug is set, so disabling has no effect in that debug mode. Requires
     * initUDPSocketInterface to have run, since the service is used directly.
     */
    public void enableRecvUDPData(boolean enable){
        if (m_enableWifiTrans !=  enable) {
            m_enableWifiTrans = enable;
            if (m_enableWifiTrans ||  ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug()) {
                m_DataTransService.startRecvUDPData();
            } else {
                m_DataTransService.stopRecvUDPData();
            }
        } else {
            return;
        }
    }

    /**
     * Returns true once distroySocket has been called, which ends the heartbeat loop; it reports
     * the stop flag, not the state of a socket.
     */
    public boolean getSocketStatus() {
        return m_IsStop;
    }

    public void distroySocket() {
        m_IsStop = true;
    }


    @Override
    public void updateReveicedData(DatagramPacket recvDataPacket) {
        dataTrans(recvDataPacket);
    }

    /**
     * The status lapses after five seconds without a refresh: connected at t=0, a query at t=6000
     * finds 6000 > 5000, returns false and restarts the timer at 6000; a query at t=3000 would
     * still return true.
     */
    public boolean isWiFiProbeConnected() {
        long now = System.currentTimeMillis();

        if ((now - m_NowTime) > 5000) {
            m_NowTime = now;
            m_ConnectStatus = false;
        }
        return m_ConnectStatus;
    }

    public void setWiFiProbeConnected(boolean connected) {
        // Every call refreshes the timer, even when the status is unchanged.
        m_NowTime = System.currentTimeMillis();
        if (m_ConnectStatus != connected) {
            m_ConnectStatus = connected;
        }
    }

    /**
     * Only datagrams from ports 9000 and 9005 are dispatched, by payload length; lengths other
     * than the listed cases are dropped silently.
     */
    private void dataTrans(DatagramPacket recvDataPacket) {
        if (null == recvDataPacket) {
            LogUtils.e("dataTrans", "无法接收UDP数据");
        } else {
            int recvDataLen = recvDataPacket.getLength();
            if (0 == recvDataLen) {
                LogUtils.e("dataTrans", "接收到的UDP数据为空");
                return;
            }

            int probeport = recvDataPacket.getPort();
            if ((9000 == probeport) || (9005 == probeport)) {
                // Only port 9000 marks the WiFi probe as connected and clears the USB flag, so
                // WiFi and USB connection are reported exclusively.
                if (probeport == 9000) {
                    setWiFiProbeConnected(true);
                    Resource.setIsUSBConnected(false);
                }
                switch (recvDataLen) {
                    case 1026:
                        // Color-map packets are applied only in the getStopSendToProbeForDebug
                        // mode.
                        if (ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug()) {
                            m_ColorMapWork.fillColorMap(recvDataPacket.getData());
                        }
                        break;

                    case 1037:
                        if (ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug()) {
                            byte[] recvData = recvDataPacket.getData();
                            // When byte 9 equals 8, bytes 40 through 47 are overwritten with
                            // 0b10000000 in place; getData returns the packet's own buffer, so
                            // updateFromSocketData and sendData both see the altered bytes. Any
                            // other packet in this case is echoed through sendData unchanged.
                            if (recvData[9] == (byte) 8) {
                                for (int i = 0; i < 8; i++) {
                                    recvData[i + 40] = (byte) 0b10000000;
                                }
                                int nSyncMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SyncMode").getIntValue();

                                ControlStub.ControlStubInterface().getBeamFormerParameters();
                                ControlStub.ControlStubInterface().getControlDataInterface().updateFromSocketData(recvDataPacket.getData(), recvDataLen);
                                m_DataTransService.sendData(recvData, recvDataLen);
                            } else {
                                m_DataTransService.sendData(recvData, recvDataLen);
                            }
                        }
                        break;
                    case 1040://第3字节为包类型: 0-图像数据 1-信息包
                    {
                        byte[] recvData = recvDataPacket.getData();
                        // Image packets are dropped while the Freeze parameter is set; info
                        // packets go to DeviceManager with the WiFi flag true and set
                        // wifiConnectState.
                        if (recvData[2] ==  (byte)0x00) {
                            if (!ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue()){
                                m_ReceiveWork.dataReceiveThread(recvDataPacket.getData(), recvDataLen, 0);
                            }
                        } else if (recvData[2] == (byte)0x01) {
                            DeviceManager.getInstance().infoPacketHandler(recvDataPacket.getData(), 0, recvDataLen, true);
                            wifiConnectState = true;
                        }
                    }
                    break;
                    // One- and two-byte packets only produce a log line when the first byte is 98;
                    // nothing else changes.
                    case 1:
                    case 2:
                    {
                        byte[] recvData = recvDataPacket.getData();
                        if (98 == recvData[0]) {
                            LogUtils.d("dataTrans", "receiveMessage: connectstatus set true!");
                        }
                    }
                        break;
                }

            } else{
                // Datagrams from other ports are read as text and the packet length is set back to
                // 1400, the most a later receive into this packet would accept.
                String feedBack = new String(recvDataPacket.getData(), 0, recvDataLen);
                recvDataPacket.setLength(1400);
            }
        }
    }

    /**
     * Splits the USB buffer into whole 1024-byte packets and dispatches each by its byte 2:
     * recvLen 3100 gives 3 packets at offsets 0, 1024 and 2048, and the trailing 28 bytes are
     * ignored. Type 0 goes to ReceiveWork through ControlStub unless it is frozen, type 1 to
     * DeviceManager with the WiFi flag false, type 2 is skipped and any other type is logged. The
     * call counts once in UsbService.consumerCount however many packets it held.
     */
    public void dataTransUSB(byte[] recvData, int recvLen) {
        if (null == recvData || 0 == recvLen) {
            return;
        }

        Resource.setIsUSBConnected(true);
        int needLen = recvLen / 1024;
        for (int pos = 0; pos < needLen; pos ++) {
            if (recvData[pos * 1024 + 2] == 0) {
                if (!ControlStub.ControlStubInterface().getDataTransInterface().getReceiveWork().isFreezed()){
                    ControlStub.ControlStubInterface().getDataTransInterface().getReceiveWork().dataReceiveThread(recvData, 1024, pos * 1024);
                }
            } else if (recvData[pos * 1024 + 2] == 1) { //信息包
                DeviceManager.getInstance().infoPacketHandler(recvData, pos * 1024, recvLen, false);
            } else if (recvData[pos * 1024 + 2] == 2) {
                //类型2的包不处理
            } else {
                LogUtils.e(TAG, "WARNING: Get broken packet , the packet type is " + recvData[pos * 1024 + 2] +
                                " which not defined");
            }
        }
        UsbService.consumerCount ++;
    }

    /**
     * Silently ignored until initUDPSocketInterface has created ReceiveWork.
     */
    public void updateBeamFormParametersValue(String value) {
        if (null != m_ReceiveWork) {
            m_ReceiveWork.updateBeamFormParametersValue(value);
        }
    }

    /**
     * This and the following layout accessors require initUDPSocketInterface to have created the
     * shared SonoBuffers first.
     */
    public void addActiveLayout() {
        m_SonoBuffers.addActiveLayout();
    }

    public int getActiveLayout() {
        return m_SonoBuffers.getActiveLayout();
    }

    public int getLayoutNumber() {
        return m_SonoBuffers.getLayoutNumber();
    }

    public SonoBuffer getmSonoBuffer() {
        return m_SonoBuffers.activeLayoutSonoBuffer();
    }

    public void setSystemScanMode(int scanMode) {
        m_SonoBuffers.changeActiveLayoutSystemScanMode(scanMode);
    }

    public String getProbSNs() {
        return m_SonoBuffers.getProbeSNs();
    }

    public ArrayList<SonoBuffer> getmSonoBuffers() {
        return m_SonoBuffers.getSonoBuffers();
    }

    /*循环周期维持socket连接的链路*/
    private class listenApache implements Runnable{
        DataTransInterface m_DataTransInterface = null;
        public listenApache(DataTransInterface dataTransInterface) {
            if (null != dataTransInterface) {
                m_DataTransInterface = dataTransInterface;
            }
        }
        @Override
        public void run() {
            if (null == m_DataTransInterface) {
                return;
            }
            boolean bfirst = true;
            // Sends a heartbeat every two seconds until distroySocket sets the stop flag or the
            // thread is interrupted. While AppLifecycleCallbacks reports that heartbeats may not
            // be sent, unableSendHeartConnect is called once per such stretch; bfirst is re-armed
            // whenever sending resumes. getfps runs on every pass regardless.
            while (!m_DataTransInterface.getSocketStatus()) {
                if (AppLifecycleCallbacks.getInstance().getUnableSendHeartConnect()) {
                    if (bfirst) {
                        m_DataTransInterface.getmDataTransService().unableSendHeartConnect(m_enableWifiTrans);
                        bfirst =  false;
                    }
                } else {
                    m_DataTransInterface.getmDataTransService().sendHeartConnect(m_enableWifiTrans);
                    bfirst = true;
                }

                m_DataTransInterface.getmDataTransService().getfps();
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /*获取参数信息*/
    public ColorMapWork getmColorMapWork() {
        return m_ColorMapWork;
    }

    public DataTransService getmDataTransService() {
        return m_DataTransService;
    }

    public ReceiveWork getReceiveWork() {
        return m_ReceiveWork;
    }

    public SonoBuffers getSonoBuffers() {
        return m_SonoBuffers;
    }
}
