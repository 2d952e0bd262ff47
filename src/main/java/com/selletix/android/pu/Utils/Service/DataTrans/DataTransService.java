/*
 * Sits in front of two transports, a UDP socket and a USB service, and routes messages, heartbeats
 * and data through them. The constructor reads up to 2048 bytes of probe heart data from an app
 * asset and then creates both transports. UdpSocket later fetches that buffer through the control
 * stub when it starts. init starts USB first and opens the UDP socket only when no USB device is
 * attached. Most send methods go to both transports, while sendDataBlocked picks one: USB when the
 * device manager reports a USB probe, otherwise Wi-Fi.
 */
package com.selletix.android.pu.Utils.Service.DataTrans;

import android.content.Context;
import android.content.res.AssetManager;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Stub.CallbackInterface.SocketReceivedDateInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.Upgrade.OnUpgradeDataReceivedListener;

import java.io.IOException;
import java.io.InputStream;

public class DataTransService {

    private final String TAG = "DataTransService";
    private Context mContext;
    private UsbService mUsbService;
    private UdpSocket mUdpSocket;
    private byte[] mHeartData = null;

    public DataTransService(Context context) {
        super();
        mContext = context;

        // The buffer is fixed at 2048 bytes because UdpSocket.sendHeartConnect copies 1024 bytes
        // from offset 0 or 1024. A shorter asset, or an IOException while reading, leaves the
        // remaining bytes at zero.
        mHeartData = new byte[2048];
        try {
            String fileName = Resource.getProbeHeartFileName();
            AssetManager assetManager = BaseApplication.getContext().getResources().getAssets();
            InputStream open = assetManager.open(fileName);
            int off = 0;
            int n;
            // A single InputStream.read may return fewer bytes than asked, so the loop keeps
            // reading until the buffer is full or read returns 0 or -1.
            while (off < mHeartData.length
                    && (n = open.read(mHeartData, off, mHeartData.length - off)) > 0) {
                off += n;
            }
            open.close();
        } catch (IOException e) {

        }

        mUsbService = new UsbService(mContext);
        mUdpSocket = new UdpSocket(mContext);
    }

    public byte[] getmHeartData() {
        return mHeartData;
    }

    public void init() {
        mUsbService.startUsbService();
        // With a USB device already attached, UDP receive is switched off through the control stub
        // and the UDP socket is not started.
        if (mUsbService.getmUSBAttachState()) {
            ControlStub.ControlStubInterface().getDataTransInterface()
                    .enableRecvUDPData(false);
        } else {
            mUdpSocket.startUdpSocket();
        }
    }

    /**
     * Goes to both transports; UdpSocket skips the send when it has no bound socket or background
     * data is disallowed.
     */
    public void sendMessage(String msg) {
        mUdpSocket.sendMessage(msg, UdpSocket.SOCKET_CONNECT_PORT);
        mUsbService.sendMessage(msg);
    }

    /**
     * isSend gates only the UDP heartbeat, and false selects heart bytes 0–1023 there; USB is
     * always called, with false.
     */
    public void sendHeartConnect(boolean isSend) {
        mUdpSocket.sendHeartConnect(isSend, false);
        mUsbService.sendHeartConnect(false);
    }

    /**
     * Same as sendHeartConnect but passes true, which on UDP selects heart bytes 1024–2047.
     */
    public void unableSendHeartConnect(boolean isSend) {
        mUdpSocket.sendHeartConnect(isSend, true);
        mUsbService.sendHeartConnect(true);
    }

    public void sendData(byte[] data, int len) {
        if (mUdpSocket != null) {
            mUdpSocket.sendData(data, len, UdpSocket.SOCKET_CONNECT_PORT);
        }

        if (mUsbService != null) {
            mUsbService.sendData(data, len);
        }

    }

    public void getfps() {
        mUsbService.getfps();
    }

    /**
     * Freeze pauses only the UDP side; USB is not touched.
     */
    public void setFreeze(boolean freeze) {
        if (mUdpSocket != null) {
            mUdpSocket.setPause(freeze);
        }
    }

    public void setSleep(boolean Sleep) {
        if (mUdpSocket != null) {
            mUdpSocket.setSocketSleep(Sleep);
        }
    }

    public void destory() {
        if (mUdpSocket != null) {
            mUdpSocket.stopUdpSocket();
        }

        if (mUsbService != null) {
            mUsbService.stopUsbService();
        }
    }

    public void setReceivedDateCallback(SocketReceivedDateInterface receiver) {
        mUdpSocket.setSocketReceivedDatecallback(receiver);
    }

    public void startRecvUDPData() {
        if (mUdpSocket != null) {
            mUdpSocket.startUdpSocket();
        }
    }

    public void stopRecvUDPData() {
        if (mUdpSocket != null) {
            mUdpSocket.stopUdpSocket();
        }
    }

    public PUObservable<Boolean> usbProbeConnected() {
        return mUsbService.usbProbeConnected();
    }

    public void openUSBDevices() {
        mUsbService.openDevices();
    }

    /**
     * Returns the count from the chosen transport, or -1 when neither exists; the UDP path itself
     * returns -100 on failure.
     */
    public int sendDataBlocked(byte[] data) {
        if (mUsbService != null && DeviceManager.getInstance().isUsbProbeConnected()) {
            return sendUsbDataBlocked(data);
        }
        if (mUdpSocket != null) {
            return sendWifiDataBlocked(data);
        }
        return -1;
    }

    private int sendUsbDataBlocked(byte[] data) {
        return mUsbService.sendDataBlocked(data);
    }

    private int sendWifiDataBlocked(byte[] data) {
        return mUdpSocket.sendDataBlocked(data);
    }

    public void setOnUpgradeDataReceivedListener(OnUpgradeDataReceivedListener listener) {
        onUpgradeDataReceivedListener = listener;
    }

    private OnUpgradeDataReceivedListener onUpgradeDataReceivedListener;

    /**
     * Data is passed on only when a listener has been set, otherwise it is dropped without notice.
     */
    public void OnUpgradeDataReceived(byte[] buffer, final int offset, final int length){
        if(onUpgradeDataReceivedListener != null){
            onUpgradeDataReceivedListener.onDataReceived(buffer, offset, length);
        }
    }

    public void setUSBAllowBgData(boolean isAllowBgData) {
        mUsbService.setAllowBgData(isAllowBgData);
    }

}
