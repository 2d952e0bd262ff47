/*
 * Builds simulated data packets from bundled asset files and passes each one to the receive worker
 * reached through ControlStub. A single buffer, mSimData, holds a 16-byte header followed by the
 * payload; each method overwrites the payload and chosen header bytes, then passes the buffer on.
 * readBData and readCData replay recorded 1024-byte packets in frames, with 1 ms between packets
 * and 10 ms between frames. readPwData, which work starts on its own thread, loops with no exit
 * condition and builds 1040-byte packets from pairs of numbered text sample files. Every method
 * writes the same buffer.
 */
package com.selletix.android.pu.Utils.Helper.drm;

import android.content.Context;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 *      模拟数据
 *
 */
public class simulateData {

    private static final String TAG = "simulateData";

    /* 模拟数据 */
    private static final boolean SUMULATE_ENABLE = true;

    /**
     * The application context, used to open the asset files.
     */
    private Context mContext;

    /**
     * One packet buffer, reused for every packet sent; bytes 0 to 15 are the header. It holds
     * the 1040-byte PW packet; B and C packets use the first 1024 bytes.
     */
    private byte[] mSimData = new byte[256 * 2 * 2 + 16];  //模拟数据

    /**
     * Set only by work.
     */
    private Thread blockdataThread;

    /**
     * Number of the sample file pair for the next PW packet. It starts at 0, and readPwData wraps
     * it to stay within 0 to 5999.
     */
    private int pwIndex;

    /**
     * Header bytes 2 to 15 start as 0xFF; the send methods overwrite some of them.
     */
    public simulateData() {
        mContext = BaseApplication.getContext();
        // 包头：0x55 0xAA，其余头字节填充0xFF
        mSimData[0] = (byte)0x55;
        mSimData[1] = (byte)0xAA;
        for (int i = 2; i < 16; i++) {
            mSimData[i] = (byte)0xFF;
        }
        pwIndex = 0;
    }

    /* B型测试数据 */
    public void readBData(){
        byte[] value = null;
        try {
            InputStream inp = mContext.getAssets().open("test/testB1_fpga.data");
            // available() is taken as the full size of the asset.
            int length = inp.available();
            value = new byte[length];
            LogUtils.d(TAG, "readBData: length: " + length);
            new DataInputStream(inp).readFully(value);
            inp.close();
            int packets = length / 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }

        int packet_index = 0;
        int axial_num = 0;
        // Sends 6 frames of 125 packets, 750 in all, replaying the same first 125 packets each
        // time, so the asset must hold at least 125 × 1024 = 128000 bytes.
        for (int k = 0; k < 6; ++k) {        // 进行6次
            for (int i =0; i < 125; ++i) {     // 一整帧为125块
                // Packet i copies asset bytes i×1024 to i×1024+1023, which also replaces the 16
                // header bytes with the file's own, before bytes 13 and 15 are stamped.
                System.arraycopy(value, i * 1024, mSimData, 0, 1024);
                // Byte 15 carries the frame number and byte 13 the value cycled below.
                mSimData[15] = (byte) packet_index;
                mSimData[13] = (byte) axial_num;
                /* 交给fpga接口 */
                ControlStub.ControlStubInterface().getDataTransInterface().getReceiveWork().dataReceiveThread(mSimData, 1024, 0);
                try {
                    // 模拟包间隔
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //断帧
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The byte cast wraps at 128 to -128; with 6 frames the value only runs 0 to 5.
            packet_index++;
            packet_index = (byte) packet_index;

            axial_num++;
            // Cycles 0, 1, 2, 0, 1, 2 across the six frames.
            axial_num = (byte)(axial_num % 3);
        }
    }
    /* C型测试数据 */
    public void readCData(){
        byte stream_index = 10;
        byte packet_index_CD = 10;
        byte[] value = null;
        int packets = 0;
        try {
            InputStream inp = mContext.getAssets().open("test/testC1_fpga.data");
            int length = inp.available();
            value = new byte[length];
            LogUtils.d(TAG, "readBData: length: " + length);
            new DataInputStream(inp).readFully(value);
            inp.close();
            // Counts whole 1024-byte blocks, dropping any remainder; if the read fails it stays 0
            // and no packets are sent.
            packets = length/1024;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sends the whole file twice, as two frames.
        for(int k=0; k<2; ++k) {                //连续两次CDFI彩色数据
            for (int i = 0; i < packets; i++) {
                System.arraycopy(value, i * 1024, mSimData, 0, 1024);
                // Byte 3 is k×10+11, so 11 in the first frame and 21 in the second.
                mSimData[3] = (byte) (k*stream_index+stream_index+1);
                // Byte 15 is 10 in the first frame and 11 in the second.
                mSimData[15] = packet_index_CD;
                mSimData[13] = 0;
                /* data transfer*/
                ControlStub.ControlStubInterface().getDataTransInterface().getReceiveWork().dataReceiveThread(mSimData, 1024, 0);

                try {
                    // 模拟包间隔
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                //断帧
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            packet_index_CD++;
            packet_index_CD = (byte)packet_index_CD;
        }
    }

    // ---------------------------- clt receive  pw数据 ---------------------------------------------
    private void work(){
        // Runs readPwData on a new thread.
        blockdataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "clientThread is running...");
                readPwData();

                LogUtils.i(TAG, "");
            }
        });
        blockdataThread.start();
    }

    private void readPwData() {
        try {
            // Waits 2 seconds before the first packet.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        int packet_index = 0;
        while(true) {
            // Header bytes 2 to 13 are set to fixed values on every loop.
            this.mSimData[2] = 0;
            this.mSimData[3] = (byte)0x2;

            this.mSimData[4] = (byte)0x55;
            this.mSimData[5] = (byte)0xff;
            this.mSimData[6] = (byte)0xff;
            this.mSimData[7] = 2;

            this.mSimData[8] = -1;
            this.mSimData[9] = -1;

            this.mSimData[10] = (byte)0xff;
            this.mSimData[11] = -1;
            this.mSimData[12] = -1;
            this.mSimData[13] = (byte)0xff;
            try {
                // pwIndex picks the file pair, e.g. 7 opens D_MDFP_Samp7.txt and D_MDFQ_Samp7.txt.
                InputStream inp = mContext.getAssets().open("data/D_MDFP_Samp"+pwIndex+".txt");
                byte[] temp = new byte[inp.available()];
                new DataInputStream(inp).readFully(temp);
                String str = new String(temp);
                inp.close();

                // Each line holds one decimal integer; at most the first 256 are used.
                String[] str_array = str.split("\n");
                int index = 0;
                int num = 0;
                // 前256个点，低字节在前
                for (String string : str_array) {
                    if (num == 256) break;
                    // Stores each value as two bytes, low byte first, e.g. 300 (0x012C) becomes
                    // 0x2C at byte 16 and 0x01 at byte 17. If a file has fewer than 256 lines, the
                    // remaining bytes keep the previous packet's values.
                    this.mSimData[16 + index] = (byte) (Integer.parseInt(string) & 0xFF);
                    this.mSimData[16 + index + 1] = (byte) ((Integer.parseInt(string) >> 8) & 0xFF);
                    index += 2;
                    num++;
                }
                this.mSimData[5] = (byte) 0x00;
                // Splits the packet counter into bytes 14 (high) and 15 (low), e.g. 300 gives 1
                // and 44.
                this.mSimData[14] = (byte) (packet_index / 256);
                this.mSimData[15] = (byte) (packet_index % 256);

                inp = mContext.getAssets().open("data/D_MDFQ_Samp"+pwIndex+".txt");
                temp = new byte[inp.available()];
                new DataInputStream(inp).readFully(temp);
                str = new String(temp);
                inp.close();

                str_array = str.split("\n");
                index = 0;
                num = 0;

                // 后256个点，紧接在前256个点之后
                for (String string : str_array) {
                    if (num == 256) break;
                    // The second file fills bytes 528 to 1039, right after the first file's 512
                    // bytes, ending at the last byte of the 1040-byte buffer.
                    this.mSimData[16 + index + 512] = (byte) (Integer.parseInt(string) & 0xFF);
                    this.mSimData[16 + index + 1 + 512] = (byte) ((Integer.parseInt(string) >> 8) & 0xFF);
                    index += 2;
                    num++;
                }
                this.mSimData[5] = (byte) 0x00;
                // The counter advances, and the 1040-byte packet is sent, only when both files
                // were read; after an IOException nothing is sent for that file pair.
                packet_index++;
                /* data transfer*/
                ControlStub.ControlStubInterface().getDataTransInterface().getReceiveWork().dataReceiveThread(mSimData, 256*2*2+16, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Advances even when reading failed, and returns to 0 after 5999.
            pwIndex++;
            if(pwIndex >= 6000){
                pwIndex = 0;
            }

            try {
                // 模拟包间隔
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


}
