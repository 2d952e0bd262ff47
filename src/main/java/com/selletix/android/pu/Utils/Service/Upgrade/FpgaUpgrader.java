/*
 * Runs a probe firmware upgrade over USB as a state machine on a worker thread. start() checks the
 * probe connection and battery, registers this object as the upgrade data listener on the
 * DataTransService, and launches UpgradeRunnable. The runnable builds a 1037-byte control table
 * and loads the binary into a buffer padded to 1 KB, then goes through idle check, handshake,
 * erase, start-update, block transfer and CRC check. Each phase waits on the shared lock until
 * onDataReceived parses a probe reply for the current state, sets a flag and notifies. The input
 * stream must be set before start().
 */
package com.selletix.android.pu.Utils.Service.Upgrade;

import android.content.Context;
import android.os.BatteryManager;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.DataTrans.DataTransService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A lazily created singleton; it is also its own receive callback, so one instance holds both the
 * worker's progress and the parsed reply values.
 */
public class FpgaUpgrader implements OnUpgradeDataReceivedListener {

    /**
     * 升级错误码
     */
    public static final int Code_Success = 0;  //成功
    /**
     * Negative codes are passed to OnUpgradeListener.onError, and isReady returns the first two.
     * The third onError argument is a separate number that identifies the failing call site.
     */
    public static final int Error_Battery_Low = -2;  //电池电量低
    public static final int Error_Disconnect = -1;  //探头未连接
    public static final int Error_File_Unavailable = -3;  //固件升级文件不可用
    public static final int Error_Fpga_Sate_error = -4;  //收到错误的固件状态
    public static final int Error_Get_Response_Failed = -8;  //接收固件响应失败, 或者固件进入到错误状态, 如无法进入idle/ready状态, 无法进行数据传输
    public static final int Error_Send_Data_Failed = -7;  //发送固件升级指令失败
    public static final int Error_Crc_Not_Equal = -10;  //CRC校验不一致
    public static final int Error_Local_Crc_Invalid = -9;  //本地CRC校验计算失败
    /**
     * readBinFile rejects a stream whose available() count exceeds 8 MiB (8,388,608 bytes).
     */
    private static final int Bin_file_Len = 1024 * 1024 * 8;      //升级文件最大 8M
    /**
     * The firmware buffer is rounded up to a multiple of this size; getDataSlice and
     * getSendFileLoopTimes use the literal 1024, which matches it.
     */
    private static final int Packet_Len = 1024;  //升级数据包大小
    private static final int Fpga_Head_Len = 16;      //探头固件头长度
    /**
     * This index already includes Fpga_Head_Len, and onDataReceived adds Fpga_Head_Len again, so
     * the state byte is read at messageIndex + 16 + 16 + 29 = messageIndex + 61.
     */
    private static final int Fpga_Upgrade_State_Index = Fpga_Head_Len + 29; //升级状态位的index
    /**
     * Read at messageIndex + 63 after the second header offset is added; bit 7 of this byte is the
     * write-enable flag and bits 0-6 are the high part of the block index.
     */
    private static final int Fpga_Data_Index_Big = Fpga_Head_Len + 31;    //数据块索引大端地址
    private static final int Fpga_Data_Index_Little = Fpga_Head_Len + 30;    //数据块索引小端地址
    /**
     * Phase values passed to onStateChanged; currState holds one of them and selects how
     * onDataReceived parses each reply.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_PREPARE = 1;
     public static final int STATE_CHECK_IDLE = 2;
    public static final int STATE_HANDSHAKE = 3;
    public static final int STATE_ERASE_FLASH = 4;
    public static final int STATE_START_UPDATE = 5;
    public static final int STATE_UPDATE = 6;
    public static final int STATE_CRC = 7;
    public static final int STATE_SUCCESS = 8;
    public static final int STATE_ERROR = -1;
    /**
     * Battery capacity in percent; isReady fails when the reported level is below this value.
     */
    public static final int LOWEST_BATTERY_LEVEL = 30;
    /**
     * Values compared against the state byte in a probe reply; each phase waits for one of them.
     */
    private static final int Fpga_State_Idle = 0;  //探头固件状态idle
    private static final int Fpga_State_Ready = 1;  //探头固件状态ready
    private static final int Fpga_State_Erase_Done = 2;   //探头擦除完成状态
    private static final int Fpga_State_Start_Update = 3;   //探头准备完毕(升级), 可以发送数据
    private static final int Fpga_State_Crc = 4;   //探头固件状态CRC
    /**
     * Transport attempts per packet in sendData and sendCmd.
     */
    private static final int RETRY_MAX = 10; //发送指令的重试次数
    /**
     * With a value of 1, each phase loop in UpgradeRunnable sends its command once and waits once
     * before it fails.
     */
    private static final int FPGA_RETRY_MAX = 1;
    private static final String TAG = FpgaUpgrader.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Static monitor shared by the worker thread, which waits on it, and the receive callback,
     * which notifies it through notifyLock.
     */
    private final static Object lock = new Object();
    private static FpgaUpgrader instance;
    /**
     * Written by the worker in changeState and read in onDataReceived, so the state must change
     * before a phase's command goes out, or replies to it are parsed under the old state.
     */
    private int currState = STATE_INIT;  //当前状态
    private DataTransService dataTransService;
    /**
     * Each phase flag is cleared by the worker before it waits and set only by onDataReceived.
     */
    private volatile boolean isFgpaIdle = false;  //探头固件状态, 是否处于idle状态
    private boolean isProbeReady = false;  //探头固件状态, 是否处于ready状态
    private boolean isEraseDone = false; //擦除是否完成
    private boolean isUpdateReady = false;   //探头开始升级, 可以发送数据
    private boolean isCrcReady = false;   //固件是否已经处于校验状态, 可以向固件读取校验算法返回的校验值
    private boolean isSendDataSuccess = false;   //发送数据是否成功
    private Context mContext;
    private OnUpgradeListener onUpgradeListener;
    private InputStream inputStream;
    private byte[] dataBuffer; //存放升级数据
    private byte[] defaultControlTable; //存放默认的升级固定变量数据
    private int bigIndex;  //升级数据块索引大端字节
    private int littleIndex;  //升级数据块索引小端字节
    /**
     * Base wait of 10 s; the erase phase waits 15 times this (150 s) and the CRC phase twice this
     * (20 s).
     */
    private int WAIT_TIMEOUT = 1000 * 10;   //等待线程时间 10s
    /**
     * Block index requested by the probe; -1 until the first reply in STATE_UPDATE has the
     * write-enable bit set.
     */
    private volatile int dataIndex = -1;   //固件返回的本次发送的文件索引
    /**
     * Number of 1 KB blocks in dataBuffer; getDataSlice rejects indexes at or above it.
     */
    private int maxIndex ;     //文件总共的index
    /**
     * Incremented for every reply in STATE_UPDATE; the transfer loop compares it with
     * currPacketCount to tell whether a new reply arrived since its last pass.
     */
    private volatile int packetCount = -1;  //数据包计数器
    private int currPacketCount = -1;  //当前数据包计数器
    private boolean dataEnalbe;  //DSP数据写使能,0为禁用, 1为使能
    /**
     * The mask tests bit 7 of the big index byte; the 0x7F mask strips that bit so only the 7
     * index bits remain.
     */
    private byte dataEnalbeMask = (byte) 0x80; //~1000 0000
    private byte disalbeDataEnalbeMask = (byte) 0x7F; //0111 1111
    /**
     * Both values come from the same CRC-state reply, and the upgrade succeeds only if they match
     * each other and the local CRC.
     */
    private byte crcIn;   //探头返回的CRC值
    private byte crcOut;   //应该等于crcIn
    private int eraseCount = 0;
    /**
     * The worker and CRC threads are kept so destroy can interrupt them.
     */
    private Thread mUpgradeThread;
    private Thread mReadThread;
    private CRC mCrc = new CRC();

    private FpgaUpgrader() {
    }

    /**
     * get Instance
     * @return the instance of FpgaUpgrader
     */
    public static synchronized FpgaUpgrader getInstance() {
        if (instance == null) {
            instance = new FpgaUpgrader();
        }
        return instance;
    }

    public static void main(String[] args) {
    }

    /**
     * 计算指定的 8 字节序列的 CRC
     *
     * @param b byte: 待校验的用户数据
     * @param d byte: 前一个 CRC 的结果
     * @return byte: 当前的 CRC 值
     */
    private static byte nextCRC(byte b, byte d) {
        // Called once per byte in readBinFile, folding the whole padded buffer into one byte,
        // starting from 0.
        byte crc = 0;

        // Each output bit is an XOR of chosen bits of the data byte b and the previous CRC d. (x
        // >>> k) & 0x01 picks bit k; the sign extension from byte-to-int promotion fills only bits
        // above 7, so negative bytes still give correct bits 0-7.
        crc |= (((((b >>> 7) ^ (b >>> 6)) ^ (b >>> 5) ^ (d >>> 5) ^ (d >>> 6) ^ (d >>> 7))) & 0x01) << 7;
        crc |= (((((b >>> 6) ^ (b >>> 5) ^ (b >>> 4)) ^ (d >>> 4) ^ (d >>> 5) ^ (d >>> 6))) & 0x01) << 6;
        crc |= (((((b >>> 5) ^ (b >>> 4)) ^ (b >>> 3)) ^ (d >>> 3) ^ (d >>> 4) ^ (d >>> 5)) & 0x01) << 5;
        crc |= (((((b >>> 4) ^ (b >>> 3)) ^ (b >>> 2)) ^ (d >>> 2) ^ (d >>> 3) ^ (d >>> 4)) & 0x01) << 4;
        crc |= (((((b >>> 7) ^ (b >>> 3)) ^ (b >>> 2)) ^ (b >>> 1) ^ (d >>> 1) ^ (d >>> 2) ^ (d >>> 3) ^ (d >>> 7)) & 0x01) << 3;
        crc |= (((((b >>> 6) ^ (b >>> 2)) ^ (b >>> 1)) ^ b ^ d ^ (d >>> 1) ^ (d >>> 2) ^ (d >>> 6)) & 0x01) << 2;
        crc |= (((((b >>> 6) ^ (b >>> 1)) ^ b ^ d ^ (d >>> 1) ^ (d >>> 6))) & 0x01) << 1;
        crc |= ((((b >>> 7) ^ (b >>> 6)) ^ b ^ d ^ (d >>> 6) ^ (d >>> 7)) & 0x01);

        return crc;
    }

    public void destroy(){
        try {
            // isExit is set before the threads are interrupted, so their InterruptedException
            // handlers see it and return instead of waiting again.
            isExit = true;
            onUpgradeListener = null;
            if(mUpgradeThread != null && mUpgradeThread.isAlive()){
                mUpgradeThread.interrupt();
            }
            if(mReadThread != null && mReadThread.isAlive()){
                mReadThread.interrupt();
            }
            if (dataTransService != null) {
                // Detaching the listener stops reply parsing, and background USB data is allowed
                // again, as on the success and error paths.
                dataTransService.setOnUpgradeDataReceivedListener(null);
                dataTransService.setUSBAllowBgData(true);
            }
            instance = null;
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Connection is checked first, so a disconnected probe reports Error_Disconnect whatever the
     * battery level. For example, a capacity of 25 gives Error_Battery_Low, and 30 or more gives
     * Code_Success.
     */
    public static int isReady() {
        // 确保当前连接了探头，确保探头上电了
        if (!DeviceManager.getInstance().isProbeConnected()) {
            return Error_Disconnect;
        }
        // 确认平板的电量大于 LOWEST_BATTERY_LEVEL
        BatteryManager mBatteryManager = (BatteryManager) BaseApplication
                .getInstance()
                .getSystemService(Context.BATTERY_SERVICE);
        int currentLevel = mBatteryManager
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (currentLevel < LOWEST_BATTERY_LEVEL) {
            return Error_Battery_Low;
        }
        return Code_Success;
    }

    /**
     * @param inputStream input stream
     * @return FpgaUpgrader instance
     */
    public FpgaUpgrader setInputStream(InputStream inputStream) {
        // readBinFile consumes and closes this stream, so each run needs a new one.
        this.inputStream = inputStream;
        return this;
    }

    /**
     * set upgrade listener
     * @param onUpgradeListener the Listener of probe upgrade ,you can receive message that include call back progress and error information
     * @return the FpgaUpgrader instance
     */
    public FpgaUpgrader setUpgradeListener(OnUpgradeListener onUpgradeListener) {
        this.onUpgradeListener = onUpgradeListener;
        return this;
    }

    /**
     * Runs on mUpgradeThread. Each failure calls handleError, except where readBinFile or sendData
     * has already reported, and then returns, which ends the upgrade.
     */
    private class UpgradeRunnable implements Runnable {
        public void run() {
            changeState(STATE_PREPARE);
            // readBinFile
            if (!readControlTable()) {
                // readControlTable must succeed first, because every command and data packet is
                // built by copying defaultControlTable.
                handleError(Error_File_Unavailable, "read control table error", 5);
                return;
            }

            if (!readBinFile()) {
                return;
            }

            // 使能usb, 不接收扫描数据;
            dataTransService.setUSBAllowBgData(false);

            if (DEBUG) LogUtils.d(TAG, "STATE_CHECK_IDLE");
            changeState(STATE_CHECK_IDLE);
            //检查固件状态, 检查是否处于idle状态
            isFgpaIdle = false;
            synchronized (lock) {
                // The break after wait means one wait of up to WAIT_TIMEOUT, ended early by
                // notifyLock; the flag is checked again afterwards. The callback sets the flag
                // outside the lock but must take the lock to notify, so a reply that arrives
                // between the check and the wait still wakes this thread.
                while (!isFgpaIdle) {
                    try {
                        lock.wait(WAIT_TIMEOUT);
                        break;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt without isExit does not end the phase; the loop waits again
                        // for the full timeout.
                        if(isExit){
                            return;
                        }
                    }
                }
            }

            if (!isFgpaIdle) {
                handleError(Error_Get_Response_Failed, "Enter idle state error", 6);
                return;
            }

            if (DEBUG) LogUtils.d(TAG, "STATE_HANDSHAKE");
            changeState(STATE_HANDSHAKE);
            isProbeReady = false;
            for (int i = 0; i < FPGA_RETRY_MAX; i++) {
                LogUtils.d(TAG, "send getHandShakeCommand index: " + i);
                // sendCmd retries transport failures up to RETRY_MAX times, so a failure here
                // means all attempts returned a negative result.
                if (!sendCmd(getHandShakeCommand())) {
                    handleError(Error_Send_Data_Failed, "Send hand shake cmd failed", 7);
                    return;
                }
                synchronized (lock) {
                    while (!isProbeReady) {
                        try {
                            lock.wait(WAIT_TIMEOUT);
                            break;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            if(isExit){
                                return;
                            }
                        }
                    }
                }
                if (isProbeReady) {
                    break;
                }
            }

            if (!isProbeReady) {
                handleError(Error_Get_Response_Failed, "Fpga can not enter ready state", 8);
                return;
            }

            if (DEBUG) LogUtils.d(TAG, "STATE_ERASE_FLASH");
            changeState(STATE_ERASE_FLASH);
            isEraseDone = false;
            for (int i = 0; i < FPGA_RETRY_MAX; i++) {
                LogUtils.d(TAG, "send getEraseCommand index: " + i);
                if (!sendCmd(getEraseCommand())) {
                    handleError(Error_Send_Data_Failed, "Send erase cmd failed", 9);
                    return;
                }
                synchronized (lock) {
                    while (!isEraseDone) {
                        try {
                            // Erasing flash gets a 150 s wait, 15 times the base timeout.
                            lock.wait(WAIT_TIMEOUT * 15);
                            break;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            if(isExit){
                                return;
                            }
                        }
                    }
                }

                if (isEraseDone) {
                    break;
                }
            }

            if (!isEraseDone) {
                handleError(Error_Get_Response_Failed, "Fpga erase flash error", 10);
                return;
            }

            if (DEBUG) LogUtils.d(TAG, "STATE_START_UPDATE");
            changeState(STATE_START_UPDATE);
            isUpdateReady = false;
            for (int i = 0; i < FPGA_RETRY_MAX; i++) {
                LogUtils.d(TAG, "send getDoUpdateCommand index: " + i);
                if (!sendCmd(getDoUpdateCommand())) {
                    handleError(Error_Send_Data_Failed, "Send do update cmd failed", 11);
                    return;
                }

                synchronized (lock) {
                    while (!isUpdateReady) {
                        try {
                            lock.wait(WAIT_TIMEOUT);
                            break;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            if(isExit){
                                return;
                            }
                        }
                    }
                }

                if (isUpdateReady) {
                    break;
                }
            }

            if (!isUpdateReady) {
                handleError(Error_Get_Response_Failed, "Fpga do update start error", 12);
                return;
            }

            if (DEBUG) LogUtils.d(TAG, "STATE_UPDATE");
            changeState(STATE_UPDATE);
            // Equals maxIndex. For a 2500-byte file this is 3 blocks, the buffer holds 3072 bytes,
            // and the last 572 are 0xFF padding.
            int sendTimes = getSendFileLoopTimes();
            // currState is already STATE_UPDATE, so the callback starts incrementing packetCount
            // from -1 right after these resets.
            packetCount = -1;
            currPacketCount = packetCount;
            dataIndex = -1;

            /* 发送数据包 */
            long startTime = System.currentTimeMillis();
            int count = 0;
            // Polls every 2 ms for up to about 2001 passes (at least 4 s) until the probe reports
            // its first requested block index.
            while (dataIndex == -1) {
                count++;
                try {
                    Thread.sleep(2);
                    if (count > 2001) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if(isExit){
                        return;
                    }
                }
            }

            if (dataIndex == -1) {
                handleError(Error_Get_Response_Failed, "get index error", 13);
                return;
            }

            int waitPacketCount = 0;
            int sendDataIndex = -1;
            int dataIndexCheckTimes = 0;


            // The probe drives the transfer: each reply names the block it wants, and the loop
            // ends when the requested index reaches sendTimes, one past the last block.
            while (dataIndex < sendTimes) {// 直到固件请求的索引超出最后一个数据块
                // A new reply with a new index sends that block and reports progress. A new reply
                // with the same index resends it, up to 2000 times in a row. No new reply also
                // resends, for up to 2000 passes of about 2 ms each.
                if (packetCount > currPacketCount) { //下位机有返回传输的命令 currPacketCount是上一次值
                    currPacketCount = packetCount;
                    if (dataIndex != sendDataIndex) { //是最新需要继续传走的值
                        sendDataIndex = dataIndex;
                        dataIndexCheckTimes = 0;
                        //  发送 sendDataIndex 对应的数据分割
                        byte[] temp = getDataSlice(sendDataIndex);
                        if (!sendData(temp)) {
                            return;
                        }

                        if (onUpgradeListener != null) {
                            onUpgradeListener.onProgressChanged(dataIndex, sendTimes - 1);
                        }
                    } else {   //该值已经传过了  重复传
                        // A reply whose write-enable bit is clear still raises packetCount but
                        // leaves dataIndex unchanged, so it is counted here as a repeat request.
                        dataIndexCheckTimes++;
                        if (dataIndexCheckTimes < 2001) {
                            byte[] temp = getDataSlice(sendDataIndex);
                            if (!sendData(temp)) {
                                return;
                            }
                        } else {
                            dataIndexCheckTimes = 0;
                            handleError(Error_Get_Response_Failed, "send data index:" + sendDataIndex + " more than 2001 times", 14);
                            return;
                        }
                    }

                    // Any new reply resets the no-response counter, so the 2001 limit applies only
                    // to consecutive silent passes.
                    waitPacketCount = 0;
                } else {     // 没有收到新的响应, 需要重发, 最多等待 2001 次
                    waitPacketCount++;
                    if (waitPacketCount < 2001) {
                        byte[] temp = getDataSlice(sendDataIndex);
                        if (!sendData(temp)) {
                            return;
                        }
                    } else {
                        handleError(Error_Get_Response_Failed, "Get index update response timeout", 15);
                        return;
                    }

                }

                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if(isExit){
                        return;
                    }
                }
            }

            // The loop may end without reporting the last block, so full progress is reported
            // here.
            if (onUpgradeListener != null) {
                onUpgradeListener.onProgressChanged(sendTimes - 1, sendTimes - 1);
            }

            if (DEBUG) LogUtils.d(TAG, "STATE_CRC");
            changeState(STATE_CRC);
            // The flag is set by the CRC thread started in readBinFile; this check does not wait,
            // and if that thread has not finished the run fails with call-site 16.
            if (!mCrc.isValid) {
                handleError(Error_Send_Data_Failed, "Send do update cmd failed", 16);
                return;
            }

            isCrcReady = false;
            // The CRC command (0x31 with the local CRC at byte 597) and the DSP enable command
            // (0x30) are both sent before waiting up to 20 s for a reply in probe state 4.
            for (int i = 0; i < FPGA_RETRY_MAX; i++) {
                LogUtils.d(TAG, "send getCrcCommand index: " + i);
                if (!sendCmd(getCrcCommand())) {
                    handleError(Error_Send_Data_Failed, "Send do update cmd failed", 17);
                    return;
                }
                LogUtils.d(TAG, "send getDspEnalbeCommand index: " + i);
                if (!sendCmd(getDspEnalbeCommand())) {
                    handleError(Error_Send_Data_Failed, "Send do update cmd failed", 18);
                    return;
                }
                synchronized (lock) {
                    while (!isCrcReady) {
                        try {
                            lock.wait(WAIT_TIMEOUT * 2);
                            break;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            if(isExit){
                                return;
                            }
                        }
                    }
                }
                if (isCrcReady) {
                    break;
                }
            }

            if (!isCrcReady) {
                handleError(Error_Get_Response_Failed, "Fpga do update start error", 19);
                return;
            }

            // The two probe values are compared first, then the probe value against the local CRC;
            // either mismatch reports Error_Crc_Not_Equal with a different call-site number.
            if (crcIn != crcOut) {
                handleError(Error_Crc_Not_Equal, "Fpga crc not equal", 20);
                return;
            }

            if (crcIn != mCrc.crc) {
                handleError(Error_Crc_Not_Equal, "fpga crc and local crc not equal", 21);
                return;
            }

            changeState(STATE_SUCCESS);
            LogUtils.f(TAG, "upgrade successful");

            // handleError is not reached on success, so the listener and background data are
            // restored here.
            if (dataTransService != null) {
                dataTransService.setOnUpgradeDataReceivedListener(null);
                dataTransService.setUSBAllowBgData(true);
            }
        }
    }

    /**
     * start upgrading
     */
    public void start() {
        // isValid is cleared before the new CRC thread starts, so a CRC left over from an earlier
        // run cannot pass the check.
        mCrc.isValid = false;
        DeviceManager.getInstance().changeCurrentProbeFreezeStatus(true);
        changeState(0);
        int ret = isReady();
        if (ret != Code_Success) {
            // On the first run dataTransService is still null here, so handleError only reports
            // through the listener.
            handleError(ret, "", 1);
            return;
        }

        dataTransService = DeviceManager.getInstance().getmDataTransService();
        // The listener is attached before the worker starts, so replies that arrive during the
        // idle check are parsed.
        dataTransService.setOnUpgradeDataReceivedListener(this);
        mUpgradeThread = new Thread(new UpgradeRunnable());
        mUpgradeThread.start();
    }

    /**
     * read control table from the default control data file in assets
     *
     * @return true:success   false:fail
     */
    private boolean readControlTable() {
        // The table is a 13-byte fixed header followed by 1024 bytes from the asset file, which
        // gives 1037 bytes, the same length as every command and data packet.
        int controlTableSize = 1037;
        defaultControlTable = new byte[controlTableSize];

        int HEADER_LENGTH = 13;
        defaultControlTable[0] = (byte) 0x01;
        defaultControlTable[1] = (byte) 0x55;
        defaultControlTable[2] = (byte) 0xAA;
        defaultControlTable[3] = (byte) 0x12;
        defaultControlTable[4] = (byte) 0x34;
        defaultControlTable[5] = (byte) 0x56;
        defaultControlTable[6] = (byte) 0x78;
        defaultControlTable[7] = (byte) 0x9A;
        defaultControlTable[8] = (byte) 0x00;
        defaultControlTable[9] = (byte) 0x08;
        defaultControlTable[10] = (byte) 0xFF;
        defaultControlTable[11] = (byte) 0x03;
        defaultControlTable[12] = (byte) 0x00;

        String fileName = Resource.defaultControlDataFileName();
        try {
            //open file as InputStream
            InputStream inputStream = BaseApplication.getInstance().getResources().getAssets().open(fileName);
            // A single read fills the data part; only an IOException makes this method return
            // false.
            inputStream.read(defaultControlTable, HEADER_LENGTH, 1024);

            // Index 14 is the second byte after the header; bit 0 of it is forced to 1 whatever
            // the asset holds.
            defaultControlTable[HEADER_LENGTH + 1] |= 1;

            //close file
            inputStream.close();
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "Open -> read file error " + fileName);
            e.printStackTrace();
            LogUtils.f(TAG + " readControlTable", e);
            return false;
        }
    }

    /**
     * read BinFile stream to DataBuffer
     *
     * @return true:Success false:Fail
     */
    private boolean readBinFile() {
        try {
            // available() is taken as the whole file length, and the single read below must return
            // exactly that many bytes, or the run fails with call-site 3.
            int fileLen = inputStream.available();
            if (fileLen > Bin_file_Len) {
                handleError(Error_File_Unavailable, "Bin file length:" + fileLen, 2);
                return false;
            }

            // Rounds up to whole blocks: 2049 bytes gives 2 full blocks plus a remainder, so len
            // is 3.
            int len = fileLen / Packet_Len;
            if (fileLen % Packet_Len != 0) {
                len += 1;
            }
            maxIndex = len;
            dataBuffer = new byte[len * Packet_Len];
            LogUtils.d(TAG, "start reading file len:" + fileLen);
            int readedLen = inputStream.read(dataBuffer, 0, fileLen);
            LogUtils.d(TAG, "end reading read:" + readedLen);
            inputStream.close();
            if (fileLen != readedLen) {
                handleError(Error_File_Unavailable, "Bin file length: " + fileLen + " Read bytes: " + readedLen, 3);
                return false;
            } else {
                // Padding with 0xFF fills the tail of the last block, and these bytes are sent and
                // included in the local CRC.
                if (fileLen < dataBuffer.length) {
                    Arrays.fill(dataBuffer, fileLen, dataBuffer.length, (byte) 0xFF);
                }

                // 在后台线程计算整个数据缓冲区的本地 CRC
                mReadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int len = dataBuffer.length;
                        byte crc = 0;
                        for (int i=0 ; i<len; i++){
                            byte b = dataBuffer[i];
                            crc = nextCRC(b, crc);
                        }
                        mCrc.crc = crc;
                        mCrc.isValid = true;
                    }
                });
                mReadThread.start();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.f(TAG, e);
            handleError(Error_File_Unavailable, "Catch ex:" + e.toString(), 4);
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        return false;
    }

    /**
     * get handshake command including control table
     *
     * @return handshake command
     */
    private byte[] getHandShakeCommand() {
        // Each builder copies the control table, so setting the command byte at index 59 (46 bytes
        // into the data part) never changes defaultControlTable. The codes used are 0x91
        // handshake, 0x51 erase, 0x31 start-update and CRC, and 0x30 DSP enable.
        byte[] controlTable = new byte[1037];
        System.arraycopy(defaultControlTable, 0, controlTable, 0, defaultControlTable.length);
        controlTable[59] = (byte) 0x91;

        return controlTable;
    }

    /**
     * get erase command including control table
     *
     * @return erase command
     */
    private byte[] getEraseCommand() {
        byte[] controlTable = new byte[1037];
        System.arraycopy(defaultControlTable, 0, controlTable, 0, defaultControlTable.length);
        controlTable[59] = (byte) 0x51;

        return controlTable;
    }

    /**
     * get doupdate command including control table
     * @return  doupdate command
     */
    private byte[] getDoUpdateCommand() {
        byte[] controlTable = new byte[1037];
        System.arraycopy(defaultControlTable, 0, controlTable, 0, defaultControlTable.length);
        controlTable[59] = 0x31;
        return controlTable;
    }

    /**
     * get crc command including control table
     * @return  crc command
     */
    private byte[] getCrcCommand() {
        byte[] controlTable = new byte[1037];
        System.arraycopy(defaultControlTable, 0, controlTable, 0, defaultControlTable.length);
        controlTable[59] = (byte) 0x31;
        // mCrc.crc is read when the command is built, so the CRC thread must have finished, which
        // run checks through isValid just before.
        controlTable[597] = (byte) mCrc.crc;
        return controlTable;
    }

    /**
     * get dspenalbe command including control table
     * @return  dspenalbe command
     */
    private byte[] getDspEnalbeCommand() {
        byte[] controlTable = new byte[1037];
        System.arraycopy(defaultControlTable, 0, controlTable, 0, defaultControlTable.length);
        controlTable[59] = (byte) 0x30;
        controlTable[597] = (byte) mCrc.crc;
        return controlTable;
    }

    /**
     * Get data fragment.The data fragment size is 1KB.
     *
     * @param index data fragment index
     * @return one data fragment
     */
    private byte[] getDataSlice(int index) {
        // Returns null for an index outside 0..maxIndex-1; sendData reports that as call-site 23.
        if (index < 0 || index >= maxIndex) {
            LogUtils.e(TAG, "getDataSlice index invalid: " + index + "  max index: " + maxIndex);
            return null;
        }

        int commandLen = 1037;   //1024+13 前13个字节为命令内容 后面1024字节为数据内容
        byte[] datamessage = new byte[commandLen];
        System.arraycopy(defaultControlTable, 0, datamessage, 0, 13);
        // Header bytes 5 to 7 are overwritten: byte 5 marks a data packet and bytes 6 to 7 hold
        // the index low byte first. Index 300 gives 0x2C and 0x01, and data is copied from buffer
        // offset 307200.
        datamessage[5] = (byte) 0x5A;
        datamessage[6] = (byte) (index & 0xFF);
        datamessage[7] = (byte) (index >> 8 & 0xFF);

        /* Fill the second part of array with packet data. */
        System.arraycopy(dataBuffer, index * 1024, datamessage, 1024 / 1024 * 13, 1024);

        return datamessage;
    }

    /**
     * notify lock for sync
     */
    private void notifyLock(){
        // notifyAll wakes the worker whichever phase it waits in; the worker then checks its own
        // flag.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void onDataReceived(byte[] buffer, int messageIndex, int len) {
        switch (currState) {
            case STATE_PREPARE:
                break;
            case STATE_CHECK_IDLE: {  //等待idle状态响应
                int fpgaState = buffer[messageIndex + Fpga_Head_Len + Fpga_Upgrade_State_Index] & 0xFF;
                if (fpgaState == Fpga_State_Idle) {
                    isFgpaIdle = true;
                    notifyLock();
                }
            }
            break;
            case STATE_HANDSHAKE: {
                int fpgaStatus = buffer[messageIndex + Fpga_Head_Len + Fpga_Upgrade_State_Index] & 0xFF;
                if (fpgaStatus == Fpga_State_Ready) {
                    isProbeReady = true;
                    notifyLock();
                }
            }
            break;
            case STATE_ERASE_FLASH: {  // 探头响应正在擦除
                // 检查探头是否处于擦除完成的状态
                if ((buffer[messageIndex + Fpga_Head_Len + Fpga_Upgrade_State_Index] & 0xFF) == Fpga_State_Erase_Done) {
                    isEraseDone = true;
                    notifyLock();
                }
            }
            break;
            case STATE_START_UPDATE: {  // 探头响应正在更新数据
                // 检查探头是否处于待发送数据的状态
                if ((buffer[messageIndex + Fpga_Head_Len + Fpga_Upgrade_State_Index] & 0xFF) == Fpga_State_Start_Update) {
                    isUpdateReady = true;
                    notifyLock();
                }
            }
            break;
            case STATE_UPDATE://探头响应正在更新数据
                // Counted before the enable check, so every reply marks activity for the transfer
                // loop even when it carries no usable index.
                packetCount++;
                dataEnalbe = true;
                //检查DSP是否允许写入数据 0为禁止写 1为使能写
                if ((buffer[messageIndex + Fpga_Head_Len + Fpga_Data_Index_Big] & dataEnalbeMask) == 0) {
                    dataEnalbe = false;
                }

                if (!dataEnalbe) {
                    break;
                }
                // Clearing bit 7 leaves the 7-bit high part; with a big byte of 0x81 and a little
                // byte of 0x05, bigIndex is 1 and dataIndex is 261.
                bigIndex = buffer[messageIndex + Fpga_Head_Len + Fpga_Data_Index_Big] & disalbeDataEnalbeMask & 0xFF; //置零第7位
                littleIndex = buffer[messageIndex + Fpga_Head_Len + Fpga_Data_Index_Little] & 0xFF;
                dataIndex = bigIndex * 256 + littleIndex;
                break;
            case STATE_CRC:
                int fpgaStatus = buffer[messageIndex + Fpga_Head_Len + Fpga_Upgrade_State_Index] & 0xFF;
                if (fpgaStatus == Fpga_State_Crc) {
                    // The two CRC bytes sit at messageIndex + 52 and messageIndex + 53, after the
                    // same 16-byte header offset.
                    crcIn = (byte) (buffer[messageIndex + Fpga_Head_Len + 21 + 15] & 0xFF);
                    crcOut = (byte) (buffer[messageIndex + Fpga_Head_Len + 21 + 16] & 0xFF);

                    isCrcReady = true;
                    notifyLock();
                }
                break;
        }
    }

    /**
     * Get the times of loop sending.
     *
     * @return loop times
     */
    private int getSendFileLoopTimes() {
        // dataBuffer length is always a whole multiple of 1024, so the division is exact and
        // equals maxIndex.
        return dataBuffer.length / 1024;
    }


    /**
     * Set only by destroy; wait loops, sendData and sendCmd check it and stop.
     */
    private boolean isExit = false;

    /**
     * Change current state and update progress.
     */
    private void changeState(int state) {
        // currState is updated before the listener hears of the change, so replies are already
        // parsed for the new phase when the callback runs.
        currState = state;
        if (onUpgradeListener != null) {
            onUpgradeListener.onStateChanged(state);
        }
    }

    /**
     * Set the USB endpoints will allow get the background data.
     */
    private void handleError(int code , String message, int errCode) {
        // The listener is detached first so that no further replies are parsed after a failure.
        // Without an OnUpgradeListener nothing is reported. A disconnected probe gets an extra
        // Error_Disconnect before the specific code.
        if (dataTransService != null) {
            dataTransService.setOnUpgradeDataReceivedListener(null);
            dataTransService.setUSBAllowBgData(true);
        }

        if (onUpgradeListener == null) {
            return;
        }

        changeState(STATE_ERROR);

        if(!DeviceManager.getInstance().isProbeConnected()){
            onUpgradeListener.onError(Error_Disconnect, "", errCode);
        }

        onUpgradeListener.onError(code, message, errCode);
    }

    /**
     * Send a data slice, retrying up to RETRY_MAX times.
     */
    private boolean sendData(byte[] data) {

        // A null slice comes from getDataSlice given an out-of-range index.
        if (data == null) {
            handleError(Error_Send_Data_Failed, "Send data error, data is null, data index:" + dataIndex, 23);
            return false;
        }

        int ret = -1;
        // Retries without delay; isExit is checked before each attempt so destroy can stop a long
        // retry run.
        for (int i = 0; i < RETRY_MAX; i++) {
            if(isExit){
                return false;
            }
            ret = dataTransService.sendDataBlocked(data);
            if(ret >= 0){
                break;
            }
        }

        if(ret < 0){
            handleError(Error_Send_Data_Failed, "Send data error, data index:" + dataIndex, 22);
            return false;
        }

        return true;
    }

    private int sendCmdAct(byte[] data) {
        // A negative return from sendDataBlocked is treated as failure by both callers.
        return dataTransService.sendDataBlocked(data);
    }


    /**
     * Retry up to RETRY_MAX times to send a command.
     */
    private boolean sendCmd(byte[] data) {

        // Retries sleep 2 ms between failed attempts. Unlike sendData, this method does not call
        // handleError, so callers report failure with their own call-site number.
        if (data == null || data.length < 1) {
            return false;
        }

        int ret = -1;
        for (int i = 0; i < RETRY_MAX; i++) {
            if(isExit){
                return false;
            }
            ret = sendCmdAct(data);
            if (ret < 0) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                break;
            }
        }

        return ret >= 0;
    }

    /**
     * isValid is volatile because the CRC thread writes it and the worker reads it; crc is always
     * written before isValid is set to true.
     */
    private class CRC {
        public volatile boolean isValid = false;
        public byte crc = 0;
    }
}
