/*
 * Connects to one USB device, identified by a fixed product and vendor ID pair, over bulk
 * endpoints, and also tracks whether Wi-Fi is connected. startUsbService registers the broadcast
 * receivers and calls openDevices. It also starts a send thread that drains the mSDUsbData queue
 * onto the OUT endpoint. openDevices leads through initAccessory to initDevice, whose thread polls
 * once a second until it opens the device, sets mConnected and starts the receive thread. The
 * receive thread forwards aligned frames to InnerTransBuffer. Static timers clear and later
 * restore the stable and colorStable flags, with a delay that depends on wifiConnected; the
 * receive loop discards reads while stable is false.
 */
package com.selletix.android.pu.Utils.Service.DataTrans;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.SystemClock;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Network.DataTransInterface;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UsbService implements UsbDetachedReceiver.UsbDetachedListener, UsbDevicesReceiver.UsbDevicesListener, WiFiDeviceReceiver.IWiFiDeviceListener {

    public static long produceCount;   // usb接收数据统计
    public static long consumerCount;  // 数据解析数据统计
    public static int CountMax = 1000;

    private static final String TAG = "usbService";

    /**
     * Replaced, not reused, on each startCheckingStable call, because a cancelled java.util.Timer
     * can no longer schedule tasks.
     */
    private static  Timer timer = new Timer();
    private static Timer colorTimer = new Timer();
    private static boolean colorStable = true;
    /**
     * Cleared by startCheckingStable and set back by its timer task or by defaultStable. While
     * false, loopReceiverMessage throws away every read.
     */
    private static boolean stable = true;
    /**
     * Set to 1 by the stable timer task when it fires; other code reads and resets it through the
     * static accessors.
     */
    private static int updateParameters = 0;
    /**
     * Held around the cancel-and-replace of timer so that two concurrent startCheckingStable calls
     * do not each swap in a Timer.
     */
    private static Mutex mutex = new Mutex();
    /**
     * Picks the stable and color-stable delays. It is refreshed from
     * DataTransInterface.wifiConnectState every 2 s and cleared in onLost.
     */
    private static boolean wifiConnected = false;

    private Context mContext;

    private static final String USB_ACTION = "usbService";
    private static final String DATA_CONTENT_KEY = "bytes";
    private static final String DATA_CONTENT_LEN = "len";
    private static final int TransTimeOut = 1000;
    private UsbManager mUsbManager;
    private UsbDeviceConnection mUsbDeviceConnection;
    private UsbEndpoint mUsbEndpointIn;
    private UsbEndpoint mUsbEndpointOut;
    private UsbInterface mUsbInterface;
    private UsbDetachedReceiver mUsbDetachedReceiver;
    private UsbDevicesReceiver mOpenDevicesReceiver;
    private WiFiDeviceReceiver mWiFiDeviceReceiver;

    private Thread mSendThread;
    private Thread clientThread;
    private Thread mDeviceThread;
    private Thread dataThread;
    /**
     * Raw queue whose elements are byte[] copies made by sendData; sendBlockdData on the send
     * thread removes them.
     */
    private ConcurrentLinkedQueue mSDUsbData;

    private PUObservable<Boolean> mUsbProbeConnected;
    private boolean mSendThreadBreak = false;
    /**
     * Set true by the initDevice thread once both endpoints are open, and false in usbDetached. It
     * gates sending, and it ends the receive loop and the device-polling loop.
     */
    private boolean mConnected = false;
    private boolean mIsUsbReceiverStart = false;

    private static final int CONNECTED_SUCCESS = 0x00;
    private static final int RECEIVER_MESSAGE_SUCCESS = 0x01;
    private static final int SEND_MESSAGE_SUCCESS = 0x02;
    private static final int DATA_MESSAGE_SUCCESS = 0x03;
    private static final int DATA_MESSAGE_ERROR = 0x04;
    private static final int DATA_MESSAGE_EMPTY = 0x05;

    /**
     * Timestamps in milliseconds used to debounce usbAttached (500 ms) and openAccessoryModel
     * (1500 ms).
     */
    private long lastAttachUsbTime = 0;
    private long lastOpenAccessoryModelTime = 0;
    private boolean sendThreadStarted = false;

    /**
     * True from an attach or a successful initAccessory until usbDetached. While true, network
     * callbacks leave UDP receive and Wi-Fi state alone.
     */
    private boolean mUSBAttachState = false;

    /**
     * Running total of bytes accepted by the receive loop; getfps sets it back to 0.
     */
    private int dataindex;
    private int frameindex;

    /**
     * Lazily creates the observable with an initial value of false, so callers get a non-null
     * instance even before any connection.
     */
    public PUObservable<Boolean> usbProbeConnected() {
        if (mUsbProbeConnected == null) {
            mUsbProbeConnected = new PUObservable<>();
            mUsbProbeConnected.setValue(false);
        }
        return mUsbProbeConnected;
    }

    Timer connectedTimer;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    /**
     * Starts the 2 s Wi-Fi polling chain and registers the network callback at construction time.
     * startUsbService registers the callback again only if stopUsbService has cleared it.
     */
    public UsbService(Context context) {
        mContext = context;
        startCheckingWifiConnected();
        setConnectivityCallBack();
    }

    public static boolean getColorStable() {
        return UsbService.colorStable;
    }
    public static boolean getStable() {
        return UsbService.stable;
    }

    public static void setUpdateParameters(int updateParameters) {
        UsbService.updateParameters = updateParameters;
    }

    public static int getUpdateParameters() {
        return UsbService.updateParameters;
    }


    public static void setWifiConnected(boolean wifiConnected) {
        UsbService.wifiConnected = wifiConnected;
    }

    /**
     * With Wi-Fi, stable returns 400 ms after the latest call, otherwise 260 ms. A second call 100
     * ms into a USB wait cancels the pending task, so stable comes back 260 ms after that second
     * call.
     */
    public static void startCheckingStable() {
        stable = false;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                stable = true;
                UsbService.updateParameters = 1;
            }
        };
        mutex.lock();
        timer.cancel();
        timer = new Timer();
        timer.schedule(task, wifiConnected ? WiFiStableTime : USBStableTime);
        mutex.unlock();
    }

    // 更新比例与绘制深度后恢复稳定状态
    public static void defaultStable() {
        ControlStub.ControlStubInterface().getImageParameters().updateRatio1();
        ControlStub.ControlStubInterface().getImageParameters().updateDrawingDepthCM();
        stable = true;
    }

    private static final int USBStableTime = 260;
    private static final int WiFiStableTime = 400;

    private static final int WiFiColorStableTime = 400;
    private static final int USBColorStableTime = 200;
    /**
     * Same cancel-and-replace pattern as startCheckingStable, without the mutex: 400 ms with
     * Wi-Fi, 200 ms over USB.
     */
    public static void startCheckingColorStable() {
        colorStable = false;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                colorStable = true;
            }
        };
        colorTimer.cancel();
        colorTimer = new Timer();
        colorTimer.schedule(task, wifiConnected ? WiFiColorStableTime : USBColorStableTime);
    }
    /**
     * Called from the network callback's onLost when USB is not attached. It clears the shared
     * device state and turns UDP receive off.
     */
    public static void onWiFiSonoEyeDisconnected() {
        DeviceManager.getInstance().setWifiConnectStatus(false);
        //重置当前设备信息
        DeviceManager.getInstance().getmProbeDeviceInfo().resetInfo();
        DeviceManager.getInstance().resetProbeState();

        ControlStub.ControlStubInterface().getDataTransInterface().setWiFiProbeConnected(false);
        DataTransInterface.wifiConnectState = false;
        //WIFI断开后，停止接收UDP数据
        ControlStub.ControlStubInterface().getDataTransInterface().enableRecvUDPData(false);
    }

    /**
     * Each run copies DataTransInterface.wifiConnectState into wifiConnected and then schedules
     * itself again. The chain therefore polls every 2 s until onLost cancels connectedTimer.
     * Entering also sets wifiConnectState to false, so the first check after a restart reads false
     * unless other code sets it within 2 s.
     */
    private synchronized void startCheckingWifiConnected() {
        DataTransInterface.wifiConnectState = false;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (wifiConnected != DataTransInterface.wifiConnectState) {
                    wifiConnected = DataTransInterface.wifiConnectState;
                }
                startCheckingWifiConnected();
            }
        };
        // Cancelling the previous timer keeps a single polling chain alive when onAvailable
        // restarts it. The task that is running at that moment still finishes.
        if (connectedTimer != null) {
            connectedTimer.cancel();
        }
        connectedTimer = new Timer();
        connectedTimer.schedule(task, 2000);
    }

    private void setConnectivityCallBack() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        // A request built with no added transport or capability, so the callback hears about
        // networks generally and not Wi-Fi alone.
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                LogUtils.f(TAG, "onAvailable: " + network);
                // While USB is attached, a new network does not switch data intake to UDP.
                if (!mUSBAttachState) {
                    ControlStub.ControlStubInterface().getDataTransInterface().enableRecvUDPData(true);
                    startCheckingWifiConnected();
                }
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                LogUtils.f(TAG,"onLosing: " + network);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                LogUtils.f(TAG,"onLost: " + network);
                // While USB is attached, a lost network is ignored. Otherwise polling stops,
                // wifiConnected is cleared and the probe state is reset.
                if (!mUSBAttachState) {
                    if (connectedTimer != null) {
                        try {
                            connectedTimer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    wifiConnected = false;
                    // The disconnect broadcast is sent only if DeviceManager still records Wi-Fi
                    // as connected, so losing an unrelated network does not announce a disconnect.
                    if (DeviceManager.getInstance().isWifiConnected()) {
                        Intent disconenctIntent = new Intent();
                        disconenctIntent.setAction("android.intent.action.pu.wifidisconnected");
                        String tempString = "send kPUWifiDisconnectBroadcast :  " + network;
                        LogUtils.f(TAG, tempString);
                        BaseApplication.getContext().sendBroadcast(disconenctIntent);
                    }
                    UsbService.onWiFiSonoEyeDisconnected();
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                LogUtils.f(TAG,"onUnavailable: ");
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                LogUtils.f(TAG,"onCapabilitiesChanged: " + network);
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
                LogUtils.f(TAG,"onLinkPropertiesChanged: " + network);
            }
        };
        cm.registerNetworkCallback(request, networkCallback);
        mNetworkCallback = networkCallback;
    }

    /**
     * True until the receive loop first sees two reads in a row with the same tail length. Until
     * then, each mismatched read resets probe info; usbDetached sets it back to true.
     */
    private boolean reCheckProbeInfo = true;
    public void getfps(){
        dataindex = 0;
    }

    public boolean getmUSBAttachState() {
        return mUSBAttachState;
    }

    /**
     * 16 KiB, the size of each bulk read and of the reassembly buffer.
     */
    private static final int DEFAULT_MSG_SIZE = 1024*16;



    /**
     * The order matters. heartData must be fetched before sendHeartConnect can run, mUsbManager
     * must be set before openDevices or it returns early, and mSDUsbData must exist before the
     * send thread polls it.
     */
    public void startUsbService() {
        heartData = ControlStub.ControlStubInterface().getDataTransInterface().getmDataTransService().getmHeartData();

        mUsbDetachedReceiver = new UsbDetachedReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        mContext.registerReceiver(mUsbDetachedReceiver, filter);
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

        mOpenDevicesReceiver = new UsbDevicesReceiver(this);
        mContext.registerReceiver(mOpenDevicesReceiver, new IntentFilter(USB_ACTION));

        mWiFiDeviceReceiver = new WiFiDeviceReceiver(this);
        mContext.registerReceiver(mWiFiDeviceReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));

        mSDUsbData = new ConcurrentLinkedQueue();

        if (mNetworkCallback == null) {
            setConnectivityCallBack();
        }

        openDevices();
        // Loops sendBlockdData until stopUsbService sets mSendThreadBreak. Its interrupt cuts
        // short the 1 ms idle sleep.
        mSendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mSendThreadBreak = false;
                while (!mSendThreadBreak) {
                    sendBlockdData();
                }
            }
        }, "usbservice_SendThread");
        sendThreadStarted = true;
        mSendThread.start();
    }

    /**
     * Requires an earlier startUsbService, since mSendThread and mSDUsbData are used without null
     * checks. Packets still queued are discarded by the final clear.
     */
    public void stopUsbService() {
        if(mUsbDetachedReceiver != null){
            mContext.unregisterReceiver(mUsbDetachedReceiver);
        }
        if(mOpenDevicesReceiver != null){
            mContext.unregisterReceiver(mOpenDevicesReceiver);
        }
        if(mWiFiDeviceReceiver != null){
            mContext.unregisterReceiver(mWiFiDeviceReceiver);
        }

        mSendThreadBreak = true;
        mSendThread.interrupt();

        if (mNetworkCallback != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                cm.unregisterNetworkCallback(mNetworkCallback);
            }
            mNetworkCallback = null;
        }

        mSDUsbData.clear();
    }

    /**
     * Copies the first data_len bytes so the caller may reuse its array. A call with data_len 12
     * and a 10-byte array, or made while disconnected or while background data is disabled, queues
     * nothing.
     */
    public void sendData(byte[] data, int data_len) {
        if (data_len == 0 || data == null || data.length < data_len) {
            return;
        }
        if (!mConnected || !isAllowBgData) {
            return;
        }
        byte [] copy_data = new byte[data_len];
        System.arraycopy(data,0, copy_data, 0, data_len);
        mSDUsbData.offer(copy_data);
    }

    /**
     * When there is nothing to send it sleeps 1 ms, so the send loop does not spin. The boolean
     * result is not read by the send thread.
     */
    private boolean sendBlockdData() {
        if (!mConnected || !isAllowBgData || mSDUsbData.isEmpty()) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return false;
        }
        byte[] data = (byte[]) mSDUsbData.poll();
        if (data != null) {
            mUsbDeviceConnection.bulkTransfer(mUsbEndpointOut, data, data.length, TransTimeOut);
        }
        return true;
    }

    private void startLoopReceiver () {
        clientThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "clientThread is running...");
                loopReceiverMessage();
            }}, "usbservice_clientThread");
        clientThread.start();
    }

    /**
     * For each matching device, it initialises at once if permission is held. Otherwise it
     * requests permission with a broadcast to USB_ACTION, which mOpenDevicesReceiver listens for.
     * The intent is FLAG_MUTABLE so the system can add the device and result extras.
     */
    public void openDevices() {
        if(mUsbManager == null){
            return;
        }
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

        if (deviceList == null) {
            LogUtils.f(TAG, "openDevices: no USB device");
            return;
        }
        LogUtils.f(TAG, "openDevices: deviceList:" + deviceList.values());

        for (UsbDevice usbDevice : deviceList.values()) {
            LogUtils.f(TAG, "productId:" + usbDevice.getProductId());
            if (isSonoEyeUSBDevice(usbDevice)) {
                if(mUsbManager.hasPermission(usbDevice)) {
                    initAccessory(usbDevice);
                }else{
                    mUsbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(mContext, 0, new Intent(USB_ACTION).setPackage(mContext.getPackageName()), PendingIntent.FLAG_MUTABLE));
                }
            }
        }
    }

    /**
     * Opens the device only to confirm it can be opened, then closes it. The connection that is
     * kept is opened later on the initDevice thread.
     */
    private void initAccessory(UsbDevice device) {
        DeviceManager.getInstance().getmProbeDeviceInfo().resetInfo();
        DeviceManager.getInstance().resetProbeState();

        UsbDeviceConnection usbDeviceConnection = mUsbManager.openDevice(device);
        if (usbDeviceConnection == null) {
            LogUtils.d(TAG, "usbDeviceConnection: null:");
            return;
        }
        usbDeviceConnection.close();
        LogUtils.d(TAG, "initAccessory success!");
        mUSBAttachState = true;
        initDevice();
    }

    /**
     * Taken from the data-transfer service in startUsbService; sendHeartConnect copies 1024 bytes
     * out of it.
     */
    byte[] heartData = null;
    /**
     * The packet is a 13-byte header plus 1024 bytes of heartData: 13 + 1024 = 1037. useSecondHalf picks
     * bytes 0..1023 or 1024..2047, so heartData needs at least 2048 bytes when useSecondHalf is true. The
     * packet is queued through sendData and is dropped while not connected.
     */
    public void sendHeartConnect(boolean useSecondHalf) {
        byte[] portHeart = new byte[1037];
        Arrays.fill(portHeart, (byte) 0);
        portHeart[0] = 1;
        portHeart[1] = 0x55;
        portHeart[2] = (byte) 0xaa;
        portHeart[3] = (byte) 0x12;
        portHeart[4] = 0X34;
        portHeart[5] = 0X56;
        portHeart[6] = 0X78;
        portHeart[7] = (byte) 0x9a;
        portHeart[8] = (byte) 0xff;
        portHeart[9] = (byte) 0xc2;
        portHeart[10] = (byte) 0xff;
        portHeart[11] = (byte) 0x3;
        portHeart[12] = 0x00;
        int srcpos = 0;
        if (useSecondHalf) {
            srcpos = 1024;
        }
        System.arraycopy(heartData,srcpos,portHeart, 13, 1024);
        sendData(portHeart, 1037);
    }

    /**
     * 0x40 is a host-to-device vendor request to the device. The string is sent as the data stage
     * with request 52, the given index and a 100 ms timeout. The length is the character count,
     * which equals the byte count only for single-byte characters.
     */
    private void initStringControlTransfer(UsbDeviceConnection usbDeviceConnection,
                                           int requestType, String errorMessage) {
        usbDeviceConnection.controlTransfer(0x40, 52, 0, requestType, errorMessage.getBytes(),
                errorMessage.length(), 100);
    }

    /**
     * Both IDs must match exactly; no other device is opened.
     */
    private boolean isSonoEyeUSBDevice(UsbDevice usbDevice) {
        int productId = usbDevice.getProductId();
        int vendorID = usbDevice.getVendorId();

        return productId == 0xf1 && vendorID==0x04b4;
    }

    /**
     * Starts a thread that retries every second until mConnected. On each pass it scans every
     * interface of a permitted matching device and keeps bulk endpoints whose address has bit 0
     * set, sorted by direction. mUsbInterface ends as the last interface scanned. Exceptions are
     * printed and the next pass retries.
     */
    private void initDevice() {

        mDeviceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mConnected) {
                    Collection<UsbDevice> usbDevices = mUsbManager.getDeviceList().values();
                    if (!usbDevices.isEmpty()) {
                        for (UsbDevice usbDevice : usbDevices) {
                            if (isSonoEyeUSBDevice(usbDevice)) {
                                if (mUsbManager.hasPermission(usbDevice)) {
                                    try {
                                        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                                            mUsbInterface = usbDevice.getInterface(i);
                                            int count = mUsbInterface.getEndpointCount();
                                            for (int j = 0; j < count; j++) {
                                                UsbEndpoint usbEndpoint = mUsbInterface.getEndpoint(j);
                                                if ((usbEndpoint.getAddress() & 1) == 1 && usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                                                    LogUtils.d(TAG, "address:" + usbEndpoint.getAddress());
                                                    if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                                                        mUsbEndpointOut = usbEndpoint;
                                                    } else if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                                                        mUsbEndpointIn = usbEndpoint;
                                                    }
                                                }
                                            }
                                        }
                                        // Both directions are needed, since the send and receive
                                        // paths use the two endpoints without null checks.
                                        if (mUsbEndpointOut != null && mUsbEndpointIn != null) {
                                            mUsbDeviceConnection = mUsbManager.openDevice(usbDevice);
                                            mUsbDeviceConnection.setInterface(mUsbInterface);

                                            LogUtils.f(TAG, "initDevice success!");
                                            mConnected = true;
                                            startLoopReceiver();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    mUsbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(mContext, 0, new Intent(USB_ACTION).setPackage(mContext.getPackageName()), PendingIntent.FLAG_MUTABLE));
                                }
                            }
                        }
                    } else {
                        LogUtils.f(TAG, "initDevice fail!");
                    }
                    SystemClock.sleep(1000);
                }
            }
        });
        mDeviceThread.start();

    }
    /**
     * bytes holds each raw read and rebytes the realigned data. remainbytes keeps the tail of the
     * previous read, remainlen its length, and laseRemainlen the tail length from the read before.
     */
    byte bytes[] = new byte[DEFAULT_MSG_SIZE];
    byte rebytes[] = new byte[DEFAULT_MSG_SIZE];
    byte remainbytes[] = new byte[1024];
    int remainlen = 0;
    int laseRemainlen = 0;

    /**
     * Reads up to 16384 bytes with a 1 s timeout. Reads under 1024 bytes, including negative error
     * results, are dropped. A read that starts with the marker 170, 85 is forwarded as it is.
     * Otherwise the saved tail is put in front of this read. For example, with a full read and the
     * marker at offset 1000, remainlen becomes 24 and bytes 16360..16383 are saved. The rebuilt
     * buffer is forwarded only when the tail length matches the previous read's.
     */
    private void loopReceiverMessage() {
        // Guards against a second receive thread running this loop at the same time.
        if (mIsUsbReceiverStart) {
            return;
        }
        mIsUsbReceiverStart = true;
        if (mUsbDeviceConnection == null || mUsbEndpointIn == null) {
            mIsUsbReceiverStart = false;
            return;
        }
        LogUtils.d(TAG, "loopReceiverMessage: start");
        while (mConnected) {

            int readLength = mUsbDeviceConnection.bulkTransfer(mUsbEndpointIn, bytes, DEFAULT_MSG_SIZE, TransTimeOut);
            if (!UsbService.getStable()) {
                continue;
            }

            if (readLength < 1024) {
                continue;
            }

            dataindex+=readLength;
            if ((bytes[0] & 0xff)== 170 && (bytes[1] & 0xff) == 85) {
                produceCount++;
                InnerTransBuffer.getInstance().sendTransBuffer(bytes, readLength);
            } else {
                int datapos = 0;
                // The scan covers offsets 0..1023 and reads bytes[1024] at most, well inside the
                // 16 KiB buffer. If no marker is found, datapos stays 0 and the read is discarded.
                for (int i = 0; i < 1024; i++) {
                    if ((bytes[i]& 0xff) == 170 && (bytes[i + 1]& 0xff) == 85) {
                        datapos = i;
                        break;
                    }
                }
                if (datapos != 0) {

                    System.arraycopy(remainbytes, 0, rebytes, 0, remainlen);
                    System.arraycopy(bytes, 0, rebytes, remainlen, readLength - remainlen);
                    remainlen = 1024 - datapos;
                    System.arraycopy(bytes, readLength - remainlen, remainbytes, 0, remainlen);
                    if (remainlen > 0 && remainlen == laseRemainlen) {
                        reCheckProbeInfo = false;
                        InnerTransBuffer.getInstance().sendTransBuffer(rebytes, readLength);
                        produceCount++;
                    } else if (reCheckProbeInfo) {
                        DeviceManager.getInstance().getmProbeDeviceInfo().resetInfo();
                        DeviceManager.getInstance().resetProbeState();
                    }
                    laseRemainlen = remainlen;
                }
            }
        }
        // Cleared on exit so that a later connection can start a new receive loop.
        mIsUsbReceiverStart = false;
    }

    //UsbDetachedReceiver.UsbDetachedListener
    @Override
    public void usbDetached() {
        mUSBAttachState = false;
        if(mConnected) {
            mConnected = false;
            if (mUsbDeviceConnection != null) {
                mUsbDeviceConnection.close();
            }
            remainlen = 0;
            laseRemainlen = 0;
            reCheckProbeInfo = true;
            usbProbeConnected().setValue(mConnected);
            Intent disConnectSilentIntent = new Intent();
            disConnectSilentIntent.setAction("android.intent.action.pu.usbdisconnected");
            BaseApplication.getContext().sendBroadcast(disConnectSilentIntent);
            DeviceManager.getInstance().getmProbeDeviceInfo().resetInfo();
            DeviceManager.getInstance().resetProbeState();
            ControlStub.ControlStubInterface().getDataTransInterface().getmDataTransService().usbProbeConnected().setValue(false);
            ControlStub.ControlStubInterface().getDataTransInterface().enableRecvUDPData(true);  //Set UDP Receive
            LogUtils.f(TAG,  "usbDetached");
        }
    }

    @Override
    public void usbAttached() {
        mUSBAttachState = true;
        ControlStub.ControlStubInterface().getDataTransInterface().enableRecvUDPData(false);
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restore();

        long nowTime = System.currentTimeMillis();
        if (nowTime - lastAttachUsbTime > 500) {
            lastAttachUsbTime = nowTime;
            if (!mConnected) {
                openDevices();
                LogUtils.f(TAG,  "usbAttached");
            }
        }
    }

    @Override
    public void openAccessoryModel(UsbDevice usbDevice) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastOpenAccessoryModelTime > 1500) {
            lastOpenAccessoryModelTime = nowTime;
            LogUtils.d(TAG, "openAccessoryModel：");
            openDevices();
        }
    }

    @Override
    public void openDevicesError() {

        LogUtils.f(TAG, "USB connect failed");
    }

    /**
     * Transfers on the caller's thread and returns bulkTransfer's byte count or negative error. It
     * returns -100 when not connected, and it bypasses the queue and isAllowBgData.
     */
    public int sendDataBlocked(byte[] data) {
        if (mConnected) {
            return mUsbDeviceConnection.bulkTransfer(mUsbEndpointOut, data, data.length, TransTimeOut);
        }
        return -100;
    }

    //WiFiDeviceReceiver.IWiFiDeviceListener
    @Override
    public void onWiFiDisabled() {

    }

    @Override
    public void onWiFiEnabled() {
    }

    public void sendMessage(String message) {
    }

    /**
     * Checked both when queueing and when draining. Packets queued before it is set to false stay
     * in the queue until it is set to true again.
     */
    private boolean isAllowBgData = true;
    public void setAllowBgData(boolean enable) {
        isAllowBgData = enable;
    }

    /**
     * Ring of 25 preallocated 16 KiB buffers. getBuffer hands them out in turn and does not clear
     * them. When count is 24 it returns buffers[24] and wraps count to 0, so a buffer is handed
     * out again after 25 more calls.
     */
    class DataBufferPool {
        public static final int Max_Size = 25;
        private Buffer[] buffers;
        private int count;
        public DataBufferPool() {
            count = 0;
            buffers = new Buffer[Max_Size];
            for(int i = 0; i < Max_Size; i ++) {
                buffers[i] = new Buffer();
            }
        }
        public byte[] getBuffer() {
            byte[] ret = buffers[count].buf;
            count = (count + 1) % Max_Size;
            return ret;
        }
        /**
         * Restarts the rotation at buffers[0]; the contents of the buffers are left as they are.
         */
        public void reset() {
            count = 0;
        }
        class Buffer {
            public byte[] buf = new byte[DEFAULT_MSG_SIZE];
        }
    }
}
