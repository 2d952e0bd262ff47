/*
 * Manages one UDP socket bound to port 9000 for talking to the probe. A ReceiverThread owns the
 * socket, receives into a single 1400-byte packet and hands each packet to registered listeners,
 * and every send goes through that same socket via getClient. Message and data sends run in call
 * order on a single-thread executor, while heartbeat and blocked sends run on the caller's thread.
 * startUdpSocket loads the heart data and creates the receiver; before it runs, and after
 * stopUdpSocket, sends find no socket and send nothing. The first received packet sets the shared
 * wifiInfoReceived flag, and stopping clears it and broadcasts a Wi-Fi disconnect.
 */
package com.selletix.android.pu.Utils.Service.DataTrans;

import android.content.Context;
import android.content.Intent;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.CallbackInterface.SocketReceivedDateInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Network.DataTransInterface;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Helper.TypeCastUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UdpSocket {
    private static final String TAG = "UdpSocket";
    private boolean isSocketPause = false;
    private boolean isSocketSleep = false;

    private boolean isAllowBgData = true;

    /**
     * The parameter, image and connect ports are all 9000, so the socket bound to
     * SOCKET_PARAS_PORT also sends to the connect port; only the develop channel uses 9005.
     */
    public static final int SOCKET_PARAS_PORT = 9000;
    public static final int SOCKET_IMAGE_PORT = 9000;
    public static final int SOCKET_CONNECT_PORT = 9000;
    public static final int SOCKET_DEVELOP_PORT = 9005;

    private static final int DATA_MESSAGE_SEND = 3;
    public static final String SOCKET_CONNECT_MESSAGE = "a";
    public static final String SOCKET_PRESET_MSG_MESSAGE = "c";
    /**
     * Size of the single receive buffer; DatagramSocket.receive discards any bytes of a datagram
     * beyond it.
     */
    public static final int BUFFER_LENGTH = 1400;
    public static final byte SOCKET_BACK_MESSAGE = 0x62;
    public static final byte SOCKET_PRESET_MESSAGE = 0x63;
    private static final int POOL_SIZE = 1;

    private ReceiverThread clientThread = null;// receives packets and also owns the socket used for sending

    private ExecutorService mThreadPool;

    private Context mContext;

    /**
     * Listener list guarded by m_Mutex. The receiver copies it under the lock before calling out,
     * so listeners can be added while a delivery is running.
     */
    private ArrayList<SocketReceivedDateInterface> m_SocketReceivedDateInterface = null;

    private Mutex m_Mutex = null;

    public UdpSocket(Context context) {
        this.mContext = context;
        Runtime.getRuntime().availableProcessors();
        // A single-thread executor keeps queued sends in submission order.
        mThreadPool = Executors.newSingleThreadExecutor();
        if (null == m_Mutex) {
            m_Mutex = new Mutex();
        }

        if (null == m_SocketReceivedDateInterface) {
            m_SocketReceivedDateInterface = new ArrayList<SocketReceivedDateInterface>();
        }
    }

    public void setSocketReceivedDatecallback(SocketReceivedDateInterface receiver) {

        m_Mutex.lock();
        m_SocketReceivedDateInterface.add(receiver);
        m_Mutex.unlock();
    }

    public void setAllowBgData(boolean isAllowBgData ) {
        this.isAllowBgData = isAllowBgData;
    }

    /**
     * Synchronized together with stopUdpSocket and getClient, so the receiver field is not swapped
     * while another thread reads it. The heart data is fetched again from the control stub on each
     * start.
     */
    public synchronized void startUdpSocket() {
        heartData = ControlStub.ControlStubInterface().
                getDataTransInterface().getmDataTransService().getmHeartData();
        startSocketThread();
    }

    /**
     * Does nothing while a receiver exists. When binding fails, the receiver is discarded, so a
     * later start can try again.
     */
    private void startSocketThread() {
        if (clientThread == null) {
            clientThread = new ReceiverThread();
            if (clientThread.getLocalClient() == null) {
                clientThread = null;
            } else {
                clientThread.start();
            }
        }
    }

    public void setPause(boolean isPause) {
        synchronized (this) {
            isSocketPause = isPause;
        }
    }

    public boolean isSocketPause() {
        synchronized (this) {
            return isSocketPause;
        }
    }

    byte[] heartData = null;

    /**
     * Cancelling closes the socket, which makes a blocked receive throw and lets the receiver loop
     * end. The disconnect cleanup and broadcast run only if a packet arrived since the flag was
     * last cleared.
     */
    public synchronized void stopUdpSocket() {
        if (clientThread != null) {
            clientThread.cancel();
            clientThread = null;
        }
        if ( DataTransInterface.wifiInfoReceived ) {
            DataTransInterface.wifiInfoReceived = false;
            UsbService.setWifiConnected(false);
            DeviceManager.getInstance().getmProbeDeviceInfo().resetInfo();
            DeviceManager.getInstance().resetProbeState();
            ControlStub.ControlStubInterface().getDataTransInterface().setWiFiProbeConnected(false);
            DeviceManager.getInstance().setWifiConnectStatus(false);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.pu.wifidisconnected");
            LogUtils.f(TAG, "send kPUWifiDisconnectBroadcast in stopUdpSocket:  ");
            BaseApplication.getContext().sendBroadcast(intent);
        }
    }

    /**
     * Returns null before start, after stop, or when the receiver's socket has been closed.
     */
    private synchronized DatagramSocket getClient() {
        if (clientThread == null) {
            return null;
        }
        return clientThread.getLocalClient();
    }

    /**
     * Sends on the caller's thread and returns data.length on success. It returns -100 when there
     * is no socket, background data is disallowed, or the host lookup or send throws.
     */
    public int sendDataBlocked(byte[] data) {
        try {
            InetAddress host = InetAddress.getByName(StorageManager.probeIP());
            DatagramPacket dp = new DatagramPacket(data, data.length, host, SOCKET_CONNECT_PORT);
            DatagramSocket lSocket = getClient();
            if (lSocket != null && isAllowBgData) {
                lSocket.send(dp);
                return data.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -100;
    }

    /**
     * The heartbeat packet is a 13-byte header plus 1024 bytes of heart data (13 + 1024 = 1037).
     * useSecondHalf selects heart bytes 1024–2047 instead of 0–1023, and the one-byte "a" is sent first.
     */
    public void sendHeartConnect(boolean isSend, boolean useSecondHalf) {
        if (isSend) {
            final byte DATA_HEAD = 1;
            byte[] heartPacket = new byte[1037];
            Arrays.fill(heartPacket, (byte) 0);
            heartPacket[0] = DATA_HEAD;
            heartPacket[1] = (byte) 0x55;
            heartPacket[2] = (byte) 0xAA;
            heartPacket[3] = (byte) 0x12;
            heartPacket[4] = (byte) 0x34;
            heartPacket[5] = (byte) 0x56;
            heartPacket[6] = (byte) 0x78;
            heartPacket[7] = (byte) 0x9A;
            heartPacket[8] = (byte) -1;
            heartPacket[9] = (byte) 0xc2;
            heartPacket[10] = (byte) 0xff;
            heartPacket[11] = (byte) 3;
            heartPacket[12] = (byte) 0x00;
            // With useSecondHalf the heart data must hold at least 2048 bytes; DataTransService
            // allocates exactly that.
            System.arraycopy(heartData, useSecondHalf ? 1024 : 0, heartPacket, 13, 1024);

            try {
                InetAddress host = InetAddress.getByName(StorageManager.probeIP());
                DatagramPacket keepAliveDatagram = new DatagramPacket(SOCKET_CONNECT_MESSAGE.getBytes(), 1, host, SOCKET_CONNECT_PORT);
                DatagramPacket heartDatagram = new DatagramPacket(heartPacket, 1037, host, SOCKET_CONNECT_PORT);
                // The socket is read after both packets are built; if it is null or background
                // data is off, neither packet is sent.
                DatagramSocket lSocket = getClient();
                if (lSocket != null && isAllowBgData) {
                    lSocket.send(keepAliveDatagram); //send heart bit a to keep alive
                    lSocket.send(heartDatagram);
                }
            } catch (Exception e) {

            }
        }
        // Runs whatever isSend is: when the debug flag is set, a single "c" byte goes to the
        // remote control IP on port 9005.
        if ( ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug()) { // send c (send data to probe when debug)
            try {
                InetAddress host = InetAddress.getByName(StorageManager.getInstance().remoteControlIP().getValue());
                DatagramPacket dp = new DatagramPacket(SOCKET_PRESET_MSG_MESSAGE.getBytes(), 1, host, SOCKET_DEVELOP_PORT);
                DatagramSocket lSocket = getClient();
                if (lSocket != null && isAllowBgData) {
                    lSocket.send(dp);
                }
            } catch (Exception e) {

            }
        }
    }

    public void sendMessage(final String msg, final int port) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress host = InetAddress.getByName(StorageManager.probeIP());
                    DatagramPacket dp = new DatagramPacket(msg.getBytes(),
                            msg.length(), host, port);
                    DatagramSocket lSocket = getClient();
                    if (lSocket != null && isAllowBgData) {
                        lSocket.send(dp);
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendData(byte[] data, int len, int port) {
        TypeCastUtil.byte2HexStr(data, 16);
        // SDRunnable copies the array, so the caller may reuse its buffer after this returns.
        mThreadPool.execute(new SDRunnable(data, len, port));
    }

    public void setSocketSleep(boolean isSleep) {
        isSocketSleep = isSleep;
    }

    private class ReceiverThread extends Thread {
        private boolean isRunning = false;
        private DatagramPacket receivePacket;
        private DatagramSocket localClient;

        public ReceiverThread() {
            try {
                // The socket is created unbound so that address reuse can be set before bind,
                // where it takes effect. On failure localClient stays null, which
                // startSocketThread treats as a failed start.
                localClient = new DatagramSocket(null);
                localClient.setReuseAddress(true);
                localClient.bind(new InetSocketAddress(SOCKET_PARAS_PORT));
            } catch (SocketException e) {
                e.printStackTrace();
                if (localClient != null) {
                    localClient.close();
                    localClient = null;
                }
                return;
            }
            byte[] receiveByte = new byte[BUFFER_LENGTH];
            receivePacket = new DatagramPacket(receiveByte, BUFFER_LENGTH);
        }

        /**
         * Interrupting alone does not wake a blocked DatagramSocket.receive. Closing the socket
         * makes it throw an IOException, the catch continues, and the loop sees isRunning false
         * and exits.
         */
        public void cancel() {
            isRunning = false;
            interrupt();
            if (localClient != null) {
                localClient.close();
                localClient = null;
            }
        }

        public DatagramSocket getLocalClient() {
            return localClient;
        }

        @Override
        public void run() {
            isRunning = true;
            while (isRunning) {
                try {
                    if (localClient != null) {
                        // Every receive fills the same packet object, so listeners are handed an
                        // object that the next receive overwrites.
                        localClient.receive(receivePacket);
                        if (!isRunning) {
                            return;
                        }
                    }
                    // Locking on the class makes the flag check and set atomic, so the sono
                    // buffers are restored once until stopUdpSocket clears the flag.
                    synchronized (UdpSocket.class) {
                        if( !DataTransInterface.wifiInfoReceived ) {
                            DataTransInterface.wifiInfoReceived = true;
                            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restore();
                        }
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, "UDP\u6570\u636e\u5305\u63a5\u6536\u5931\u8d25\uff01\u7ebf\u7a0b\u505c\u6b62");
                    e.printStackTrace();
                    continue;
                } catch (final Exception ex) {
                    LogUtils.f(TAG, "find exception in ReceiverThread: " + ex.getMessage());
                    return;
                }

                // Packets reach listeners only when UsbService reports stable or the debug flag is
                // set; otherwise they are received and discarded.
                if (UsbService.getStable() || ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug()) {
                    if (null != m_SocketReceivedDateInterface) {
                        m_Mutex.lock();
                        ArrayList<SocketReceivedDateInterface> listeners = new ArrayList<SocketReceivedDateInterface>(m_SocketReceivedDateInterface);
                        m_Mutex.unlock();
                        Iterator<SocketReceivedDateInterface> iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            SocketReceivedDateInterface listener = iterator.next();
                            if (null != listener) {
                                // Checked before each listener, so a cancel stops delivery partway
                                // through the list.
                                if (!isRunning) {
                                    return;
                                }
                                listener.updateReveicedData(receivePacket);
                            }
                        }
                    }
                }
            }
        }
    }

    class SDRunnable implements Runnable {
        int length;
        byte[] data;
        int port;

        public SDRunnable(byte[] data, int length, int port) {
            super();
            // The whole array is copied, but only the first length bytes go into the datagram.
            this.data = new byte[data.length];
            System.arraycopy(data, 0, this.data, 0, data.length);
            this.length = length;
            this.port = port;
        }

        private SDRunnable() {
        }

        @Override
        public void run() {
            TypeCastUtil.byte2HexStr(data, 16);
            try {
                InetAddress host = InetAddress.getByName(StorageManager.probeIP());
                DatagramPacket dp = new DatagramPacket(data, this.length, host, this.port);
                DatagramSocket lSocket = getClient();
                if (lSocket != null && isAllowBgData) {
                    lSocket.send(dp);
                }
            } catch (Exception e) {

            }
        }

    }


}
