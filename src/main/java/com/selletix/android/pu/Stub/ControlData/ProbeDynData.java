/*
 * Builds dynamic parameter data for the current probe and streams it to the device through the
 * data-transfer service in 1024-byte framed blocks. Each DynDataForPara overload looks up a
 * parameter name in the probe's dynamic-data dictionary, turns each listed file number into a file
 * name through Resource, cuts index slices from that file with dynData, dynData41 or
 * dynDatacurvedCpdTx, and passes the bytes to sendDynDataTwice. sendDynData adds a 13-byte header
 * to every block, and it also copies the payload to external storage when a shared-preference flag
 * is on. Three fixed messages (turn-off, deliver and mobile power supply) skip the dictionary and
 * go straight to sendDynData.
 */
package com.selletix.android.pu.Stub.ControlData;

import android.content.Context;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataTrans.DataTransService;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

public class ProbeDynData {
    /**
     * The debug helper only logs while this is true.
     */
    private static boolean debugFlag = false;
    private Context m_Context = null;

    public ProbeDynData() {
        super();
        m_Context = BaseApplication.getContext();
    }

    /**
     * Bytes 0 to 13 hold their own index (0, 1, ..., 13), then 5 and 10, so the 16-byte payload
     * fits in one frame sent under file number 0xbf.
     */
    public boolean sendDynaDataWithTurnOff(){
        byte[] msgData = new byte[16];
        for (int i = 0; i <= 13; i++){
            writeByte(msgData, i, (byte) i);
        }
        writeByte(msgData, 14, (byte)5);
        writeByte(msgData, 15, (byte)10);
        sendDynData(msgData, msgData.length, 0xbf);
        return true;
    }

    /**
     * Same layout as the turn-off message except byte 14 is 3 and the file number is 0xbe.
     */
    public boolean sendDynaDataWithDeliver(){
        byte[] msgData = new byte[16];
        for (int i = 0; i <= 13; i++){
            writeByte(msgData, i, (byte) i);
        }
        writeByte(msgData, 14, (byte)3);
        writeByte(msgData, 15, (byte)10);
        sendDynData(msgData, msgData.length, 0xbe);
        return true;
    }

    /**
     * Sends the whole asset file as one payload under file number 0xc3. It returns false only when
     * opening or reading the asset throws IOException.
     */
    public boolean sendDynaDataWithMobileDevicePowerSupply(Context context) {
        try {
            InputStream is = context.getAssets().open("paras/mobileDevicePowerSupply/data195");
            byte[] buffer = inputStreamToByte(is);
            is.close();
            sendDynData(buffer, buffer.length, 0xc3);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads one byte at a time until read returns -1, so the result holds the entire remaining
     * stream.
     */
    private byte[] inputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    /**
     * Offsets outside the buffer are ignored silently rather than throwing.
     */
    private void writeByte(byte[] buff, int offset, byte value){
        if (offset < 0 || offset >= buff.length)
            return;
        buff[offset] = value;
    }

    private void debug(String message){
        if(debugFlag)
            LogUtils.i("ProbeDynData" , message);
    }

    /**
     * Single-index form: every file in the parameter's DataList is sliced at the same index and
     * sent. "Normal" always uses slice 0. It returns false only when the name or one of
     * indexCount, PathName or DataList is missing. A file that yields no data is logged and
     * skipped, and the method still returns true.
     */
    public boolean DynDataForPara(String paraName, int index) {
        LogUtils.d("DynDataForPara 111" , paraName + " "  + index);
        ProbeStruct probePara = DeviceManager.getInstance().getmProbeParas().getProbePara();
        if("Normal".equals(paraName))
            index = 0;
        // The probe's dynamic data must be an NSDictionary keyed by parameter name, otherwise this
        // cast throws.
        NSDictionary dataTableDic = (NSDictionary) probePara.getDynData();
        if(dataTableDic.containsKey(paraName) == false) {
            LogUtils.w("DynDataForPara" ,"!dataTableDic.containsKey(paraName)" + paraName);
            return false;
        }
        NSDictionary dataDic = (NSDictionary) dataTableDic.objectForKey(paraName);

        if (dataDic.containsKey("indexCount") == false ||
                dataDic.containsKey("PathName") == false ||
                dataDic.containsKey("DataList") == false) {
            LogUtils.e("DynDataForPara" ,  "!dataDic.containsKey(strIndexCount)");
            return false;
        }

        // indexCount is the number of equal slices each data file is divided into. The slicers
        // below divide the file size by it.
        NSNumber iIndexCount = (NSNumber) dataDic.objectForKey("indexCount");
        String strPath = dataDic.objectForKey("PathName").toString();
        NSDictionary dataList = (NSDictionary) dataDic.objectForKey("DataList");

        // 读取数据文件
        for(String strKey : dataList.keySet()) {
            // DataList maps a key to the numeric file id. That id picks the file, selects
            // dynData41 when it is 41, and is the file number in every frame header.
            NSNumber strValue = (NSNumber) dataList.objectForKey(strKey);
            String qtDataFile = Resource.probeDynDataFileName(probePara.name(), strPath , strValue.intValue());

            byte[] blCurrent;
            if (strValue.intValue() == 41) {
                blCurrent = dynData41(qtDataFile, index, iIndexCount.intValue());
            } else if (paraName.equals("CurvedCpdTx")) {
                blCurrent = dynDatacurvedCpdTx(qtDataFile, index, iIndexCount.intValue(), probePara.name());
            }else {
                blCurrent = dynData(qtDataFile, index, iIndexCount.intValue());
            }

            if (blCurrent != null && blCurrent.length > 0) {
                if (paraName.equals("Normal")) {
                    debug(String.format(Locale.ENGLISH, "send para: %-16s filename: %-8s data size: %-6d", paraName, strKey, blCurrent.length));
                } else {
                    debug(String.format(Locale.ENGLISH,
                            "send para: %-16s filename: %-8s data size: %-6d index : %-3d indexCount = %-3d",
                            paraName, strKey, blCurrent.length, index, iIndexCount.intValue()));
                }
                sendDynDataTwice(blCurrent, blCurrent.length, strValue.intValue());
                LogUtils.e("111111", "data" + strValue.intValue() + " , " + "index = " + index);
            }
            else {
                LogUtils.e("DynDataForPara" ,  "blCurrent == null || blCurrent.length = 0");
            }
        }
        return true;
    }

    /**
     * Array form: for each file, the slices for all given indices are joined in order and sent as
     * one payload. Unlike the single-index form, "Normal" does not force index 0 here.
     */
    public boolean DynDataForPara(String paraName, int[] index) {
        LogUtils.d("DynDataForPara 222" , paraName + "[] ");
        ProbeStruct probePara = DeviceManager.getInstance().getmProbeParas().getProbePara();
        NSDictionary dataTableDic = (NSDictionary) probePara.getDynData();
        if(dataTableDic.containsKey(paraName) == false) {
            LogUtils.w("DynDataForPara" ,"!dataTableDic.containsKey(paraName)" + paraName);
            return false;
        }
        NSDictionary dataDic = (NSDictionary) dataTableDic.objectForKey(paraName);

        if (dataDic.containsKey("indexCount") == false ||
                dataDic.containsKey("PathName") == false ||
                dataDic.containsKey("DataList") == false) {
            LogUtils.e("DynDataForPara" ,  "!dataDic.containsKey(strIndexCount)");
            return false;
        }

        NSNumber iIndexCount = (NSNumber) dataDic.objectForKey("indexCount");
        String strPath = dataDic.objectForKey("PathName").toString();
        NSDictionary dataList = (NSDictionary) dataDic.objectForKey("DataList");

        // 读取数据文件
        for(String strKey : dataList.keySet()) {
            NSNumber strValue = (NSNumber) dataList.objectForKey(strKey);
            String qtDataFile = Resource.probeDynDataFileName(probePara.name(), strPath , strValue.intValue());

            byte[] blCurrent;
            int targetLoc = 0;
            // A fresh 8192-byte buffer is allocated for each file. The joined slices must fit in
            // it, or arraycopy throws. For example, eight 1024-byte slices fill it exactly.
            byte[] blCurrentAll = new byte[8192];
            for(int ix = 0; ix < index.length; ix++) {
                if (strValue.intValue() == 41) {
                    blCurrent = dynData41(qtDataFile, index[ix], iIndexCount.intValue());
                } else if (paraName.equals("CurvedCpdTx")) {
                    blCurrent = dynDatacurvedCpdTx(qtDataFile, index[ix], iIndexCount.intValue(), probePara.name());
                }else {
                    blCurrent = dynData(qtDataFile, index[ix], iIndexCount.intValue());
                }
                // Null slices, such as those for out-of-range indices, are dropped, so the payload
                // contains only the slices that were read successfully.
                if (blCurrent == null)
                    continue;
                System.arraycopy(blCurrent, 0, blCurrentAll, targetLoc, blCurrent.length);
                targetLoc += blCurrent.length;
            }

            if (targetLoc > 0) {
                sendDynDataTwice(blCurrentAll, targetLoc, strValue.intValue());
                LogUtils.d("test", "colortest: offset:" + targetLoc
                        + " iNumber:" + strValue.intValue());
            }
            else {
                LogUtils.e("DynDataForPara" ,  "blCurrent == null || blCurrent.length = 0");
            }
        }
        return true;
    }

    /**
     * File-list form: only the given file ids are used, each sliced with plain dynData, so the
     * id-41 and CurvedCpdTx rules are not applied. It returns false straight away when index is
     * null or empty.
     */
    public boolean DynDataForPara(String paraName, int[] filenoList, int[] index) {
        if(index == null || index.length == 0)
            return false;
        LogUtils.d("DynDataForPara 333" , paraName + " " + "[][]");
        ProbeStruct probePara = DeviceManager.getInstance().getmProbeParas().getProbePara();
        NSDictionary dataTableDic = (NSDictionary) probePara.getDynData();
        if(dataTableDic.containsKey(paraName) == false) {
            LogUtils.w("DynDataForPara" ,"!dataTableDic.containsKey(paraName)" + paraName);
            return false;
        }
        NSDictionary dataDic = (NSDictionary) dataTableDic.objectForKey(paraName);

        if (dataDic.containsKey("indexCount") == false ||
                dataDic.containsKey("PathName") == false ||
                dataDic.containsKey("DataList") == false) {
            LogUtils.e("DynDataForPara" ,  "!dataDic.containsKey(strIndexCount)");
            return false;
        }

        NSNumber iIndexCount = (NSNumber) dataDic.objectForKey("indexCount");
        String strPath = dataDic.objectForKey("PathName").toString();
        NSDictionary dataList = (NSDictionary) dataDic.objectForKey("DataList");
        // no file list given: use every file number of the data list
        if (filenoList == null || filenoList.length == 0) {
            // The ids are gathered in the order of the DataList key set.
            filenoList = new int[dataList.size()];
            int ic = 0;
            for(String key : dataList.keySet()) {
                NSNumber strValue = (NSNumber) dataList.objectForKey(key);
                filenoList[ic]=strValue.intValue();
                ic++;
            }
        }
        // One 4096-byte buffer is shared by all files. targetLoc restarts at 0 for each file, so
        // each file overwrites it from the start. A file's joined slices must fit in 4096 bytes.
        byte[] blCurrentAll = new byte[4096];
        for(int ifile = 0; ifile < filenoList.length; ifile++) {
            String qtDataFile = Resource.probeDynDataFileName(probePara.name(), strPath , filenoList[ifile]);
            int targetLoc = 0;
            byte[] blCurrent;
            for(int ix = 0; ix < index.length; ix++) {
                int contentIndex =index[ix];
                blCurrent = dynData(qtDataFile, contentIndex, iIndexCount.intValue());
                if (blCurrent != null) {
                    System.arraycopy(blCurrent, 0, blCurrentAll,
                            targetLoc, blCurrent.length);
                    targetLoc += blCurrent.length;
                }
                if (blCurrent != null && blCurrent.length > 0) {
                    if (paraName.equals("Normal")) {
                        debug(String.format(Locale.ENGLISH,
                                "send para: %-16s filename: %-8d data size: %-6d",
                                paraName, filenoList[ifile], blCurrent.length));
                    } else {
                        debug(String.format(Locale.ENGLISH,
                                "send para: %-16s filename: %-8d data size: %-6d index : %-3d indexCount = %-3d",
                                paraName, filenoList[ifile], blCurrent.length, contentIndex, iIndexCount.intValue()));
                    }
                    // Each slice is sent on its own here, and then again inside the joined buffer
                    // below. A file therefore reaches sendDynDataTwice once per index and once
                    // more as a whole.
                    sendDynDataTwice(blCurrent, blCurrent.length, filenoList[ifile]);
                }
            }


            if (targetLoc > 0) {
                sendDynDataTwice(blCurrentAll, targetLoc, filenoList[ifile]);
            }
            else {
                LogUtils.e("DynDataForPara" ,  "blCurrent == null || blCurrent.length = 0");
            }
        }
        return true;
    }

    /**
     * Returns two slices back to back: the one at index and the one four slices later. Example: an
     * 8000-byte file with indexCount 8 gives iSize 1000, so index 1 returns bytes 1000-1999
     * followed by 5000-5999. The second copy needs index2 + 5 * iSize within the file, so with
     * that file index can be at most 3. Beyond that arraycopy throws, and the exception is not
     * caught here.
     */
    private byte[] dynData41(String qtDataFile, int index, int indexCount) {
        try {
            // Only positive indices are range-checked. A zero or negative index leaves index2 at 0
            // and reads the first slice.
            if (index > 0 && index >= indexCount) {
                LogUtils.e("" , "index > 0 && (index >= count)");
                return null;
            }

            InputStream dataFileInputStream = Resource.getPresetFromAssetOrSdcard(qtDataFile);
            // available() is taken as the file size, and the whole file must come back from a
            // single read. Otherwise the size check below fails and null is returned.
            int iAllSize = dataFileInputStream.available();
            int iSize = iAllSize;
            if(indexCount > 0)
                iSize = (iAllSize / indexCount);

            int index2 = 0;
            if (index > 0) index2 = index * iSize;

            byte[] blCurrent = new byte[iSize * 2];

            byte[] blAllData = new byte[iAllSize + 1];

            int iCurrentSize = dataFileInputStream.read(blAllData, 0, iAllSize);
            dataFileInputStream.close();

            if (iCurrentSize == iAllSize){
                // two blocks: the one at the index and the one four blocks further on
                System.arraycopy(blAllData, index2, blCurrent, 0, iSize);
                System.arraycopy(blAllData, index2 + iSize * 4, blCurrent, iSize, iSize);
                return blCurrent;
            } else {
                LogUtils.e("" , "iCurrentSize != iAllSize iCurrentSize = " + iCurrentSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Despite its name, paraName receives the probe name. The "D6C12L-P1" probe gets one slice;
     * every other probe gets two adjacent slices starting at index. Because copyOfRange pads with
     * zeros past the array end, the last index still returns two slices' worth of bytes. Example:
     * 4000 bytes with indexCount 4 gives iSize 1000, and index 3 copies bytes 3000-4000 of the
     * 4001-byte buffer, then zeros up to 2000 bytes.
     */
    private byte[] dynDatacurvedCpdTx(String qtDataFile, int index, int indexCount, String paraName) {
        try {
            if (index > 0 && index >= indexCount) {
                LogUtils.e("" , "index > 0 && (index >= count)");
                return null;
            }

            InputStream dataFileInputStream = Resource.getPresetFromAssetOrSdcard(qtDataFile);
            int iAllSize = dataFileInputStream.available();
            int iSize = iAllSize;
            if(indexCount > 0)
                iSize = (iAllSize / indexCount);

            int index2 = 0;
            if (index > 0) index2 = index * iSize;

            byte[] blCurrent;

            byte[] blAllData = new byte[iAllSize + 1];

            int iCurrentSize = dataFileInputStream.read(blAllData, 0, iAllSize);
            dataFileInputStream.close();

            if (iCurrentSize == iAllSize){
                if (paraName.contentEquals("D6C12L-P1")) {
                    blCurrent = Arrays.copyOfRange(blAllData, index2, iSize+index2);
                }else{
                    blCurrent = Arrays.copyOfRange(blAllData, index2, iSize*2+index2);
                }
                return blCurrent;
            } else {
                LogUtils.e("" , "iCurrentSize != iAllSize iCurrentSize = " + iCurrentSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns one slice of iSize bytes starting at index * iSize. Example: a 3000-byte file with
     * indexCount 3 gives iSize 1000, and index 2 returns bytes 2000-2999. With indexCount 0 the
     * whole file is returned. Any remainder of the division is never returned: a 3001-byte file
     * still yields 1000-byte slices.
     */
    private byte[] dynData(String qtDataFile, int index, int indexCount) {
        try {

            if (index > 0 && index >= indexCount) {
                LogUtils.e("" , "index > 0 && (index >= count)");
                return null;
            }

            InputStream dataFileInputStream = Resource.getPresetFromAssetOrSdcard(qtDataFile);

            int iAllSize = dataFileInputStream.available();
            int iSize = iAllSize;
            if(indexCount > 0)
                iSize = (iAllSize / indexCount);

            int index2 = 0;
            if (index > 0) index2 = index * iSize;

            byte[] blAllData = new byte[iAllSize + 1];

            int iCurrentSize = dataFileInputStream.read(blAllData, 0, iAllSize);
            dataFileInputStream.close();

            if (iCurrentSize == iAllSize){
                byte newbuffer[] = Arrays.copyOfRange(blAllData, index2, iSize + index2);
                return newbuffer;
            } else {
                LogUtils.e("", "iCurrentSize != iAllSize iCurrentSize = " + iCurrentSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends once, and when Wi-Fi is connected sends the same payload a second time after a 1 ms
     * pause. An interrupt during the pause is ignored, and the second send still happens.
     */
    private void sendDynDataTwice(byte[] blNext, int iSize, int iNumber){
        sendDynData(blNext, iSize, iNumber);
        if (DeviceManager.getInstance().isWifiConnected()) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
            sendDynData(blNext, iSize, iNumber);
        }
    }

    /**
     * Splits the payload into 1024-byte frames, each sent as a full 1037-byte array. The header
     * holds 8 fixed bytes, the task id 0xFF, the file number, the frame length and the frame id.
     * The file number and frame id keep only their low 8 bits, so a file id of 300 is sent as 44
     * and frame ids wrap after 255.
     */
    private void sendDynData(byte[] blNext, int iSize, int iNumber) {
        // blNext --> data for send
        // iSize  --> data size for send
        // iNumber--> data file No_id
        BlockDataLog(blNext, iSize, iNumber);

        final int BLOCK_SIZE = 1024;
        // 1037
        byte[] blSendData = new byte[13 + BLOCK_SIZE];
        // The array is cleared only once. A short last frame leaves bytes from the previous frame
        // after its data, so the length field is what marks where the data ends.
        Arrays.fill(blSendData, (byte) 0);
        int offset = 0;

        blSendData[0] = 0x01;
        blSendData[1] = 0x55;
        blSendData[2] = (byte) 0xAA;
        blSendData[3] = 0x12;

        blSendData[4] = (byte) 0x34;
        blSendData[5] = (byte) 0x56;
        blSendData[6] = (byte) 0x78;
        blSendData[7] = (byte) 0x9A;

        blSendData[8] = (byte) 0xFF; // INIT TaskID

        blSendData[9] = (byte) iNumber;
        blSendData[10] = 0;
        blSendData[11] = 0;
        blSendData[12] = 0;

        // Counts frames from 0 within this payload; it is written to byte 12.
        int iBlockId = 0;
        // frame length is sent as (bytes in frame - 1)
        int iFrameLength = BLOCK_SIZE - 1;

        // Example with iSize 2500: frames start at offsets 0, 1024 and 2048 with length fields
        // 1023, 1023 and 451 (452 bytes), and ids 0, 1 and 2. An iSize of 0 still sends one frame,
        // whose length bytes are both 0xFF.
        while (true) {
            if (offset + BLOCK_SIZE > iSize) {
                // LAST FRAME COMPUTE
                iFrameLength = iSize - offset - 1;
            }
            // FRAME_LENGTH_L
            blSendData[10] = (byte) (iFrameLength & 0xFF);
            // FRAME_LENGTH_H
            blSendData[11] = (byte) ((iFrameLength >> 8) & 0xFF);
            // FRAME_ID
            blSendData[12] = (byte) (iBlockId);
            // FRAME_DATA
            System.arraycopy(blNext, offset, blSendData, 13, iFrameLength + 1);
            // SEND DATA;
            getDataTransService().sendData(blSendData, 1037);
            iBlockId++;
            // Using >= stops right after a frame that reaches the end exactly. A 2048-byte payload
            // therefore sends two full frames and no empty third one.
            if (offset + BLOCK_SIZE >= iSize) {
                break;
            } else {
                offset += BLOCK_SIZE;
            }
        }

    }

    /**
     * The service is looked up again through ControlStub on every frame, not cached.
     */
    private DataTransService getDataTransService(){
        return ControlStub.ControlStubInterface().getDataTransInterface().getmDataTransService();
    }

    /**
     * When the preference flag is on, the first iSize bytes are written to "data" plus the file
     * number under the external block-log path. Each call replaces any earlier dump with the same
     * number. Write failures are only printed, and sending goes ahead either way.
     */
    private void BlockDataLog(byte[] blDataTemp, int iSize, int iNumber) {
        // 内部内存不足,便于测试,保存到外部内存
        boolean isLogBlockData = SPUtil.getBoolean("KSP_KEY_BLOCK_DATA_LOG_IN_SD", false);
        if (isLogBlockData) {
            try {
                String strNextDataFileName = "/data" + iNumber;
                FileOutputStream fio = new FileOutputStream(
                        StorageManager.getExternalBlockDataLogPath() + strNextDataFileName);
                byte[] blData = Arrays.copyOfRange(blDataTemp, 0, iSize);
                fio.write(blData);
                fio.flush();
                fio.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
