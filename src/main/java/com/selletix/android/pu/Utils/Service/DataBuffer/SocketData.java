/*
 * Assembles device packets into one frame per instance and reports when a frame is complete. After
 * construction with geometry and a column range, initWithType (live) or initLoadedWithType
 * (loaded) records the line type and obtains the target ByteBuffer from MMapUtils. fillImageData
 * then reads each packet's 16-byte header: line at byte 4, data ID at byte 5, compound type at
 * byte 13. It copies the payload either straight into the buffer's backing array (USB probe) or
 * into static staging arrays shared by every instance, which are copied into the buffer when a
 * frame completes on Wi-Fi. dataCount counts stored rows; at the frame limit it becomes -1, the
 * caller's frameCount slot for that type is incremented and true is returned. A per-instance lock
 * serialises filling, freeing and cycleMem.
 */
package com.selletix.android.pu.Utils.Service.DataBuffer;

import com.selletix.android.pu.Base.MutableInteger;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.MMapUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One frame being filled from packets; its geometry fields are fixed at construction, while the
 * buffer, postion and counters change with each init call and packet.
 */
public class SocketData {
    private static final String TAG = "SocketData";
    // 常数定义
    private static final int MAX_COLORLINE_NUM=256;
    public static final int DATAHEADLEN=16;
    /**
     * Math.ceil(512f/512) is 1, so a PW or table frame completes on its first accepted packet, and
     * mMData is 1*512 bytes.
     */
    public static final int PWDATALEN=(int) Math.ceil(512f/512);     //PW波形校正数据包长度个数
    /**
     * A payload shorter than this after the header is the 1008-byte form (two 504-byte halves);
     * otherwise it is read as two 512-byte halves.
     */
    public static final int DATAIMAGELEN=1024;      //图像数据包长度
    //变量定义
    public static  int MDataCount=0;

    /**
     * Used as the byte stride per line: row n starts at postion + n*m_imageWidth.
     */
    private int m_imageWidth;                   //图像宽度像素
    private int m_imageHeight;                  //图像高度像素
    /**
     * Highest line index accepted for storage; -1 for PW and table types, where it is not checked.
     */
    private int m_LineNum;                      //图像行索引
    private byte [] mMData;
    private byte [] mPwData;
    private boolean m_ColorLineDensity;    //true=高密度,false=低密度
    private boolean m_HighDensity;
    /**
     * Number of counted color rows that completes a color frame; recomputed in both init methods
     * from the PacketSize parameter.
     */
    private int m_ColorMaxNum;  //彩色帧数据缓存最大行
    /**
     * Set to -1 once a frame completes; the color, PW and table paths refuse packets while it is
     * -1.
     */
    private int dataCount;          //当前接收行数
    private int frameIndex;         //帧显示索引
    private int m_compoundType;      //超声帧复合类型
    private Lock dataLock;
    /**
     * Target frame buffer from MMapUtils; null until an init method runs or after freeImageData.
     */
    private ByteBuffer mImageDataPtr=null;       //超声帧数据
    /**
     * Written over bytes 504-511 of each 512-byte slot so the unused tail of a half-row is zero.
     */
    private static byte[] zero=new byte[8];       //填充字节
    private int m_LineStart=0;  //绘制起始位置（向量）
    private int m_LineLenth=0;    //绘制长度（向量）
    private int m_LineType;//图像模式
    private int m_LeftIndex=0;
    private int m_RightIndex=0;

    /**
     * Grayscale staging used when no USB probe is connected: 256*512 = 131072 bytes, static and
     * shared by every instance.
     */
    private static byte bufferB[]=new byte[256*512];  //交错读取缓存
    /**
     * Color staging used when no USB probe is connected: 256*16384 = 4194304 bytes, static and
     * shared by every instance.
     */
    private static byte bufferC[]=new byte[256*16384];  //彩色读取缓存

    /**
     * Buffer position captured right after allocation; every write offset is relative to it, and
     * getImageData rewinds to it.
     */
    private int postion;
    /**
     * -1 until setId is called.
     */
    private long id=-1;

    public SocketData(){
        mImageDataPtr=null;
    };
    //初始化
    public SocketData(int width, int height,boolean density,int left,int right,boolean high){
        // The constructor stores geometry and the column range left..right. It sizes m_ColorMaxNum
        // with a provisional factor of 8 rows per column; the init methods replace that 8 with the
        // PacketSize parameter.
        m_imageWidth=width;
        m_imageHeight=height;

        m_ColorLineDensity=density;
        m_HighDensity=high;
        // Example with left=10, right=20: on FPGA-WIFI, high density gives len 11, rounded up to
        // 12, so 8*12 = 96; low density gives 8*(10/2+2) = 56. Otherwise high density gives 8*2*11
        // = 176 and low density gives 8*2*(12/2) = 96.
        if(DeviceManager.getInstance().isFPGAWIFIType())
        {
            //兼容FPGA-WIFI，彩色数据块为双行时需要有偶数位
            if (density)
            {
                int len=right-left+1;
                if(len%2!=0)  //兼容FPGA奇数时，图像右边多一行
                    len=len+1;
                m_ColorMaxNum=8*len;
            }
            else
                m_ColorMaxNum=8*((right-left)/2+2);
        }
        else
        {
            //彩色数据块为双行
            if (density)
                m_ColorMaxNum=8*2*(right-left + 1);
            else
                m_ColorMaxNum=8*2*((right-left+2)/2);
        }


        dataCount=0;
        // -1 means no display index has been assigned yet.
        frameIndex=-1;
        m_compoundType=-1;
        // Only this constructor and the copy constructor create the lock that fillImageData,
        // freeImageData and cycleMem rely on.
        dataLock=new ReentrantLock();

        mImageDataPtr=null;

        m_LeftIndex=left;
        m_RightIndex=right;

    }

    //根据另一个SocketData创建当前对象
    public SocketData(SocketData item){
        // Copies geometry, counters and line type, but not the buffer, mPwData, mMData, postion or
        // id. The copy gets its own lock, so it is not synchronised with the source and needs an
        // init call before it can hold data.
        this.m_imageWidth = item.m_imageWidth;
        this.m_imageHeight = item.m_imageHeight;
        this.m_ColorLineDensity = item.m_ColorLineDensity;
        this.m_HighDensity = item.m_HighDensity;
        this.m_LineStart = item.m_LineStart;
        this.m_LineLenth = item.m_LineLenth;
        this.m_ColorMaxNum = item.m_ColorMaxNum;
        this.dataCount = item.dataCount;
        this.frameIndex = item.frameIndex;
        this.m_compoundType=item.m_compoundType;
        this.dataLock = new ReentrantLock();
        mImageDataPtr = null;
        m_LineNum=item.m_LineNum;
        m_LineType=item.m_LineType;

        m_LeftIndex=item.m_LeftIndex;
        m_RightIndex=item.m_RightIndex;
    }
    void setImageDataPtr(ByteBuffer ptr){mImageDataPtr=ptr;}
    void setPostion(int position){this.postion=position;}
    int getImageWidth(){return m_imageWidth;}
    int getImageHeight(){return m_imageHeight;}
    int getLineType(){return m_LineType;}
    /**
     * Returns m_imageHeight for the row-stored types and also resets m_LineNum to it; any other
     * type returns 0. It compares the unreduced m_LineType, so type 10, which initWithType treats
     * as 0, returns 0 here.
     */
    int getImageStartLine(){//设置起始图像行数
        int returnLine=0;
        if((this.m_LineType==0)||(this.m_LineType==3)||
                (this.m_LineType==128)||(this.m_LineType==5)||
                (this.m_LineType==6)||(this.m_LineType==7))
        {
            returnLine=m_imageHeight;
            m_LineNum=returnLine;
        }
        else
            returnLine=0;

        return returnLine;
    };
    boolean getColorLineDensit(){return m_ColorLineDensity;}
    boolean getHighDensity(){return m_HighDensity;}
    int getLeftIndex(){return m_LeftIndex;}
    int getRightIndex(){return m_RightIndex;}
    //根据数据包类型初始化数据
    void initWithType(int type,int dynamicWidth)
    {
        // When the sono buffers are swapped, layout 0 becomes 1 and any other value becomes 0
        // before allocation.
        int ActiveLayout = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        if (ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().isSwap()) {
            if (ActiveLayout == 0)
                ActiveLayout = 1;
            else
                ActiveLayout = 0;
        }

        // m_LineType keeps the raw value, and fillImageData switches on it. Only the reduced copy
        // below selects the allocation.
        m_LineType=type;
        // Types below 128 are reduced modulo 10, so 11, 21 and 31 allocate as color type 1 and 13
        // allocates as type 3. Types 128 and above are kept as they are.
        if(type<128)
            type=type % 10;
        switch (type) {
            case 0:
            case 3:
            case 5:
            case 6:
            case 7:
            case 128:
                // Low density doubles the line limit. Example: height 128, low density,
                // dynamicWidth 0 gives m_LineNum 256.
                m_LineNum=m_imageHeight*(m_HighDensity?1:2)+dynamicWidth;
                mImageDataPtr= MMapUtils.getInstance().mallocMMapBuffer(32,0,ActiveLayout);
                // postion must be read right after allocation; all later offsets and rewinds are
                // taken from it.
                postion=mImageDataPtr.position();
                break;
            case 133:
                m_LineNum=m_imageHeight*(m_HighDensity?1:2)+dynamicWidth;
                mImageDataPtr= MMapUtils.getInstance().mallocMMapBuffer(32,2,ActiveLayout);
                postion=mImageDataPtr.position();
                break;
            case 2:
            case 130:
            case 131:
                // PW types keep their payload in mPwData (1024 bytes, room for two 512-byte
                // halves) until a PW buffer is allocated on completion.
                m_LineNum=-1;
                mPwData=new byte[DATAIMAGELEN];
                break;
            case 4:
                m_LineNum=-1;
                // Table type 4 stages one 512-byte block in mMData.
                mMData=new byte[PWDATALEN*512];
                break;
            case 1:
                // For color, the line limit is the right column index.
                m_LineNum=m_RightIndex;
                mImageDataPtr=MMapUtils.getInstance().mallocMMapBuffer(DATAIMAGELEN,1,ActiveLayout);
                postion=mImageDataPtr.position();
                if (DeviceManager.getInstance().isWifiConnected()) {
                    // On Wi-Fi the shared bufferC is first loaded from the new buffer, so rows
                    // this frame does not overwrite keep those bytes when bufferC is copied back
                    // at completion.
                    System.arraycopy(mImageDataPtr.array(), postion, bufferC, 0, bufferC.length);
                }
                // Color rows in the FPGA-WIFI path are written m_LineStart bytes into each row,
                // and m_LineLenth bytes long on Wi-Fi.
                m_LineStart=2*ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("TopBorderColor").getIntValue();
                m_LineLenth=256;
                break;
            default:
                break;
        }
        // Rows per color column: PacketSize, or PacketSizeSNeedle for raw types 11, 21 and 31. It
        // replaces the factor 8 used by the constructor in the same formulas.
        int m_imageColorStartLine=ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("PacketSize").getIntValue();
        if((m_LineType==21)||(m_LineType==11)||
                (m_LineType==31))
            m_imageColorStartLine=ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("PacketSizeSNeedle").getIntValue();
        if(DeviceManager.getInstance().isFPGAWIFIType())
        {
            //兼容FPGA-WIFI，彩色数据块为双行时需要有偶数位
            if (m_ColorLineDensity)
            {
                int len=m_RightIndex-m_LeftIndex+1;
                if(len%2!=0)  //兼容FPGA奇数时，图像右边多一行
                    len=len+1;
                m_ColorMaxNum=m_imageColorStartLine*len;
            }
            else
                m_ColorMaxNum=m_imageColorStartLine*((m_RightIndex-m_LeftIndex)/2+2);
        }
        else
        {
            //彩色数据块为双行
            if (m_ColorLineDensity)
                m_ColorMaxNum=m_imageColorStartLine*2*(m_RightIndex-m_LeftIndex + 1);
            else
                m_ColorMaxNum=m_imageColorStartLine*2*((m_RightIndex-m_LeftIndex+2)/2);
        }

    }
    //根据数据包类型初始化数据
    void initLoadedWithType(int type,int dynamicWidth, int compound)
    {
        // Unlike initWithType, the compound type comes from the caller and no layout swap is
        // applied.
        m_compoundType = compound;

        m_LineType = type;
        if (type < 128)
            type = type % 10;
        switch (type) {
            case 0:
            case 3:
            case 5:
            case 6:
            case 7:
            case 128:
            case 133:
                // Here the limit is height plus dynamicWidth whatever the density, unlike
                // initWithType.
                m_LineNum = m_imageHeight + dynamicWidth;
                // A null result is tolerated: postion then keeps its previous value and
                // fillImageData stores no rows.
                mImageDataPtr = MMapUtils.getInstance().loadMMapBuffer(32);
                if (mImageDataPtr != null)
                    postion = mImageDataPtr.position();
                break;
            case 2:
            case 4:
            case 130:
            case 131:
                // mPwData and mMData are not allocated here, so PW and table packets are stored
                // only if an earlier initWithType created them.
                m_LineNum = -1;
                mImageDataPtr = MMapUtils.getInstance().loadMMapBuffer(PWDATALEN);
                if (mImageDataPtr != null)
                    postion = mImageDataPtr.position();
                break;
            case 1:
                m_LineNum = m_RightIndex;
                mImageDataPtr = MMapUtils.getInstance().loadMMapBuffer(DATAIMAGELEN);
                if (mImageDataPtr != null)
                    postion = mImageDataPtr.position();
                break;
            default:
                break;
        }

        int m_imageColorStartLine=ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("PacketSize").getIntValue();
        if((m_LineType==21)||(m_LineType==11)||
                (m_LineType==31))
            m_imageColorStartLine=ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("PacketSizeSNeedle").getIntValue();

        if(DeviceManager.getInstance().isFPGAWIFIType())
        {
            //兼容FPGA-WIFI，彩色数据块为双行时需要有偶数位
            if (m_ColorLineDensity)
            {
                int len=m_RightIndex-m_LeftIndex+1;
                if(len%2!=0)  //兼容FPGA奇数时，图像右边多一行
                    len=len+1;
                m_ColorMaxNum=m_imageColorStartLine*len;
            }
            else
                m_ColorMaxNum=m_imageColorStartLine*((m_RightIndex-m_LeftIndex)/2+2);
        }
        else
        {
            //彩色数据块为双行
            if (m_ColorLineDensity)
                m_ColorMaxNum=m_imageColorStartLine*2*(m_RightIndex-m_LeftIndex + 1);
            else
                m_ColorMaxNum=m_imageColorStartLine*2*((m_RightIndex-m_LeftIndex+2)/2);
        }

    }
    //获取图像数据缓存行索引
    public int getDataCount(){ return dataCount;}

    //填充数据包
    public boolean fillImageData(byte[] pPayload,int len,int start,final ArrayList<MutableInteger> frameCount) {
        // Returns true only for the packet that completes a frame; every rejected or non-final
        // packet returns false.
        boolean ret=false;
        // The whole 16-byte header must lie inside pPayload before any header byte is read.
        if (!inRange(pPayload, start, DATAHEADLEN))
            return ret;

        // Payload length after the header; it selects the 504-byte or 512-byte half layout.
        int iLen = len - DATAHEADLEN;
        int line=pPayload[start+4]&0xFF;
        byte dataID=pPayload[start+5];
        int CFMdataID=dataID&0xFF;
        int compoundType= pPayload[start+13]&0xFF;

        switch (m_LineType) {
            case 0:   //按行存储的图像数据
            case 3:
            case 5:
            case 6:
            case 7:
            case 128:
            case 133:
                dataLock.lock();
                if(!m_HighDensity)
                    line = line - 2;
                try {
                if(mImageDataPtr != null)
                {
                    if (line <= m_LineNum && rowFits(pPayload, start, iLen, line)) //小于最大行时存储
                    {
                        // Sets the position to the row start for the relative put calls in the
                        // full-length USB branch.
                        mImageDataPtr.position(postion + line*m_imageWidth);
                        // Short form: 504-byte halves taken from payload offsets 0 and 504 go to
                        // row slots +0 and +512. Low density writes each half twice, filling 2048
                        // bytes.
                        if (iLen < DATAIMAGELEN) {
                            if (DeviceManager.getInstance().isUsbProbeConnected()) {
                                byte buffer[] = mImageDataPtr.array();
                                if (m_HighDensity) {
                                    System.arraycopy(pPayload, start + DATAHEADLEN, buffer, postion +line * m_imageWidth, 504);
                                    System.arraycopy(pPayload, start + DATAHEADLEN+504, buffer, postion + line * m_imageWidth+512, 504);
                                }
                                else
                                {
                                    System.arraycopy(pPayload, start + DATAHEADLEN, buffer, postion + line * m_imageWidth, 504);
                                    System.arraycopy(pPayload, start + DATAHEADLEN, buffer, postion + line * m_imageWidth+512, 504);
                                    System.arraycopy(pPayload, start + DATAHEADLEN+504, buffer, postion + line * m_imageWidth+1024, 504);
                                    System.arraycopy(pPayload, start + DATAHEADLEN+504, buffer, postion + line * m_imageWidth+1536, 504);
                                }

                            } else {   //使用缓存写入
                                if (m_HighDensity) {
                                    // Staged rows are zero-padded to full 512-byte slots with the
                                    // zero array.
                                    System.arraycopy(pPayload, start + DATAHEADLEN, bufferB, line * m_imageWidth, 504);
                                    System.arraycopy(zero, 0, bufferB, line * m_imageWidth+504, 8);
                                    System.arraycopy(pPayload, start + DATAHEADLEN+504, bufferB, line * m_imageWidth+512, 504);
                                    System.arraycopy(zero, 0, bufferB, line * m_imageWidth+512+504, 8);
                                }
                                else
                                {
                                    System.arraycopy(pPayload, start + DATAHEADLEN, bufferB, line * m_imageWidth, 504);
                                    System.arraycopy(zero, 0, bufferB, line * m_imageWidth+504, 8);
                                    System.arraycopy(pPayload, start + DATAHEADLEN, bufferB, line * m_imageWidth+512, 504);
                                    System.arraycopy(zero, 0, bufferB, line * m_imageWidth+512+504, 8);
                                    System.arraycopy(pPayload, start + DATAHEADLEN+504, bufferB, line * m_imageWidth+1024, 504);
                                    System.arraycopy(zero, 0, bufferB, line * m_imageWidth+1024+504, 8);
                                    System.arraycopy(pPayload, start + DATAHEADLEN+504, bufferB, line * m_imageWidth+1536, 504);
                                    System.arraycopy(zero, 0, bufferB, line * m_imageWidth+1536+504, 8);
                                }
                            }
                            // Each accepted packet counts as two rows. Example: height 128
                            // completes after 64 accepted packets.
                            dataCount += 2;
                        }
                        else { //数据符合当前电极数据长度，则直接存储
                            if (m_HighDensity) {
                                // The full form zeroes bytes 504-511 and 1016-1023 inside the
                                // caller's pPayload before copying.
                                System.arraycopy(zero, 0, pPayload, start + DATAHEADLEN + 504, 8);
                                System.arraycopy(zero, 0, pPayload, start + DATAHEADLEN + 512 + 504, 8);
                                if (DeviceManager.getInstance().isUsbProbeConnected()) {
                                    mImageDataPtr.put(pPayload, start + DATAHEADLEN, 1024);
                                }
                                else {            //使用缓存写入
                                    System.arraycopy(pPayload, start + DATAHEADLEN, bufferB, line * m_imageWidth, 1024);
                                }
                            }
                            else {
                                System.arraycopy(zero, 0, pPayload, start + DATAHEADLEN + 504, 8);
                                System.arraycopy(zero, 0, pPayload, start + DATAHEADLEN + 512 + 504, 8);
                                if (DeviceManager.getInstance().isUsbProbeConnected()) {
                                    // Low density writes each 512-byte half twice in a row, so one
                                    // packet fills 2048 bytes from the row start.
                                    mImageDataPtr.put(pPayload, start + DATAHEADLEN, 512);
                                    mImageDataPtr.put(pPayload, start + DATAHEADLEN, 512);
                                    mImageDataPtr.put(pPayload, start + DATAHEADLEN + 512, 512);
                                    mImageDataPtr.put(pPayload, start + DATAHEADLEN + 512, 512);
                                }
                                else {            //使用缓存写入
                                    System.arraycopy(pPayload, start + DATAHEADLEN, bufferB, line * m_imageWidth, 512);
                                    System.arraycopy(pPayload, start + DATAHEADLEN, bufferB, line * m_imageWidth + 512, 512);
                                    System.arraycopy(pPayload, start + DATAHEADLEN + 512, bufferB, line * m_imageWidth + 1024, 512);
                                    System.arraycopy(pPayload, start + DATAHEADLEN + 512, bufferB, line * m_imageWidth + 1536, 512);
                                }
                            }
                            dataCount += 2;
                        }
                    }
                    // Rewinds so readers see the buffer at its frame start.
                    mImageDataPtr.position(postion); //返回指针初始位置
                }
                // The completion check runs even when the packet was rejected, so it tests the
                // count left by earlier packets.
                if (dataCount >= m_imageHeight)  // 判断缓存区是否填满
                {
                    m_compoundType = compoundType;//更新超声帧类型
                    if (DeviceManager.getInstance().isWifiConnected() ) {
                        // On Wi-Fi all of bufferB is copied into the buffer at postion in one
                        // step.
                        System.arraycopy(bufferB, 0, mImageDataPtr.array(), postion, bufferB.length);
                    }
                    dataCount = -1;  //无足够行，不可再填充写入数据
                    int iType=m_LineType;
                    // Counter slots: type 3 uses index 3, type 133 index 5, and every other row
                    // type index 0. Index 0 is read even for 133, so frameCount needs at least six
                    // entries there.
                    int mIndex=iType==3?3:0;
                    int count=frameCount.get(mIndex).getValue();
                    if(iType==133){
                        int type133Count=frameCount.get(5).getValue();
                        frameCount.get(5).setValue(type133Count+1);
                    } else{

                        frameCount.get(mIndex).setValue(count+1);
                    }
                    ret = true;
                }
                else  ret = false;
                } finally {
                    dataLock.unlock();
                }
                break;
            case 1:   //彩色/多频点数据
            case 11:
            case 21:
            case 31:
                dataLock.lock();
                try {
                if ((mImageDataPtr!=null)&&(dataCount != -1)) //当前数据未填充
                {
                    // Data ID bits 2 and up give the frequency index. Only 0-7 and 32-39 are
                    // accepted, and 32-39 map to 8-15. Example: ID 132 gives 33, which becomes 9.
                    int freqIndex=CFMdataID>>2;   //频点索引
                    if((freqIndex<8) || ((freqIndex>31)&&(freqIndex<40)))
                    {
                        if(freqIndex > 15){
                            freqIndex = freqIndex - 32 + 8; //以32为周期
                        }
                        if(line <= m_LineNum) //小于帧图像最大行时存储
                        {
                            // colorLineFits halves the line itself for low density, so the bounds
                            // it checks match the row written below.
                            if(line >= m_LeftIndex && colorLineFits(pPayload, start, len, line, freqIndex))
                            {
                                byte  buffer[] = null;
                                if (!m_ColorLineDensity) //处理低密度彩色数据块
                                    line /= 2;

                                if(DeviceManager.getInstance().isFPGAWIFIType())
                                {
                                    //需要考虑一帧,多个频点的数据形式
                                    int pktLen=256;
                                    // USB segments are 252 bytes at payload offsets 0, 252, 504
                                    // and 756; Wi-Fi uses offsets 0, 256, 512 and 768 with
                                    // m_LineLenth bytes each.
                                    if (DeviceManager.getInstance().isUsbProbeConnected())
                                        pktLen=252;  //有线连接时为252

                                    buffer=mImageDataPtr.array();
                                    if (DeviceManager.getInstance().isUsbProbeConnected())
                                    {
                                        System.arraycopy(pPayload, start + DATAHEADLEN, buffer, postion + (line+freqIndex*256)*m_imageWidth+m_LineStart, pktLen);
                                        System.arraycopy(pPayload, start + DATAHEADLEN+pktLen*2, buffer, postion + (line+1+freqIndex*256)*m_imageWidth+m_LineStart, pktLen);
                                    }
                                    else
                                    {
                                        System.arraycopy(pPayload, start + DATAHEADLEN, bufferC, (line+freqIndex*256)*m_imageWidth+m_LineStart, m_LineLenth);
                                        System.arraycopy(pPayload, start + DATAHEADLEN+256*2, bufferC, (line+1+freqIndex*256)*m_imageWidth+m_LineStart, m_LineLenth);
                                    }

                                    //后8个频点
                                    if (DeviceManager.getInstance().isUsbProbeConnected())
                                    {
                                        System.arraycopy(pPayload, start + DATAHEADLEN+pktLen, buffer, postion + (line+(freqIndex+8)*256)*m_imageWidth+m_LineStart, pktLen);
                                        System.arraycopy(pPayload, start + DATAHEADLEN+pktLen+pktLen*2, buffer, postion + (line+1+(freqIndex+8)*256)*m_imageWidth+m_LineStart, pktLen);
                                        dataCount++;
                                    }
                                    else
                                    {
                                        System.arraycopy(pPayload, start + DATAHEADLEN+256, bufferC, (line+(freqIndex+8)*256)*m_imageWidth+m_LineStart, m_LineLenth);
                                        System.arraycopy(pPayload, start + DATAHEADLEN+768, bufferC, (line+1+(freqIndex+8)*256)*m_imageWidth+m_LineStart, m_LineLenth);
                                        dataCount++;
                                    }

                                    // Together with the increment above, each FPGA-WIFI packet
                                    // counts two rows; the other path counts one.
                                    dataCount++; //每次行号加2
                                }
                                else
                                {
                                    // In the non-FPGA layout each row occupies two widths, and the
                                    // whole payload is copied to that offset.
                                    int pos= 2*(line+freqIndex*256)*m_imageWidth;
                                    buffer=mImageDataPtr.array();
                                    if (DeviceManager.getInstance().isUsbProbeConnected())
                                        System.arraycopy(pPayload, start + DATAHEADLEN, buffer, postion + pos, len-DATAHEADLEN);
                                    else
                                        System.arraycopy(pPayload, start + DATAHEADLEN, bufferC, pos, len-DATAHEADLEN);
                                    dataCount++;
                                }
                            }
                        }
                    }
                }

                // Example: m_ColorMaxNum 96 with two rows per packet completes after 48 accepted
                // packets.
                if (dataCount >= m_ColorMaxNum) //缓存区填满
                {
                    if (DeviceManager.getInstance().isWifiConnected()) {
                        // On Wi-Fi the whole color staging array is copied into the buffer at
                        // postion.
                        System.arraycopy(bufferC, 0, mImageDataPtr.array(), postion, bufferC.length);
                    }
                    m_compoundType = -1;
                    dataCount = -1;   // 置处理中标志
                    // Color frames are counted in frameCount slot 1.
                    int count=frameCount.get(1).getValue();
                    frameCount.get(1).setValue(count+1);

                    ret = true;
                }
                else  ret = false;
                } finally {
                    dataLock.unlock();
                }
                break;
            case 2:   //PW校正数据
            case 130:
            case 131:
                // Nothing is stored unless initWithType allocated mPwData.
                if (mPwData != null) {
                dataLock.lock();
                try {
                if (dataCount != -1 && pwPacketFits(pPayload, start, len, iLen))
                {
                    int dataStart=0;
                    int clockStart=0;
                    int precentRPD=0;//K/Khz
                    int clockAre=0;//C/Mhz
                    // PW type 1 reads two little-endian 32-bit values, one at the data start and
                    // one 504 or 512 bytes later. Example: bytes 0x10, 0x27, 0, 0 give 10000.
                    if(DeviceManager.getInstance().getmFPGAPWType()==1){
                        dataStart=start+DATAHEADLEN;
                        if(iLen < DATAIMAGELEN)
                            clockStart=dataStart+504;
                        else
                            clockStart=dataStart+512;
                        precentRPD=(((pPayload[dataStart+3]&0xFF)*256+(pPayload[dataStart+2]&0xFF))*256+(pPayload[dataStart+1]&0xFF))*256+(pPayload[dataStart]&0xFF);
                        clockAre=(((pPayload[clockStart+3]&0xFF)*256+(pPayload[clockStart+2]&0xFF))*256+(pPayload[clockStart+1]&0xFF))*256+(pPayload[clockStart]&0xFF);
                    } else {
                        // PW type 0 stages the payload in mPwData, with short-form halves at
                        // offsets 0 and 512. Any other PW type stores nothing and only counts the
                        // packet.
                        if(DeviceManager.getInstance().getmFPGAPWType()==0)
                        {
                            if(iLen < DATAIMAGELEN)
                            {
                                System.arraycopy(pPayload,start+ DATAHEADLEN, mPwData, 0,504);
                                System.arraycopy(pPayload,start+ DATAHEADLEN+504, mPwData, 512,504);
                            }
                            else
                            {
                                System.arraycopy(pPayload,start+ DATAHEADLEN,mPwData,0,len - DATAHEADLEN);
                            }
                        }
                    }
                    dataCount++; //包号处理
                    // With PWDATALEN at 1, every accepted packet completes the frame.
                    if (dataCount >= PWDATALEN) //缓存区填满
                    {
                        m_compoundType=-1;
                        dataCount = -1;   // 置处理中标志
                        // Type 1 builds eight groups of 8 bytes: 4 from the data area and 4 from
                        // the clock area, each at offset 4+i*4. Every group with a result
                        // allocates a new buffer, stores 4096 bytes and adds 8 to slot 2, so only
                        // the last buffer stays referenced.
                        if(DeviceManager.getInstance().getmFPGAPWType()==1){
                            byte[] pwGroupData=new byte[8] ;
                            ret=false;
                            for(int i=0;i<8;i++){
                                System.arraycopy(pPayload,dataStart+4+i*4,pwGroupData,0,4);
                                System.arraycopy(pPayload,clockStart+4+i*4,pwGroupData,4,4);
                                byte[] data=DeviceManager.getInstance().getM_WaveProgram().makePWData(pwGroupData,1,precentRPD,clockAre);
                                if (data != null) {
                                    mImageDataPtr = MMapUtils.getInstance().mallocMMapBuffer(1, 3, 0);
                                    postion=mImageDataPtr.position();
                                    mImageDataPtr.position(postion);
                                    mImageDataPtr.put(data, 0, 512*8);  //查表方式存储完整的8组数据
                                    mImageDataPtr.position(postion);
                                    int count=frameCount.get(2).getValue();
                                    frameCount.get(2).setValue(count+8);
                                    ret=true;
                                }
                            }
                        } else {
                            // For any PW type other than 0 or 1, data stays null and the call
                            // returns false.
                            byte[] data=null;
                            if(DeviceManager.getInstance().getmFPGAPWType()==0)
                                data=DeviceManager.getInstance().getM_WaveProgram().makePWData(mPwData,0,precentRPD,clockAre);
                            if (data != null) {
                                mImageDataPtr = MMapUtils.getInstance().mallocMMapBuffer(1, 3, 0);
                                postion=mImageDataPtr.position();
                                mImageDataPtr.position(postion);
                                mImageDataPtr.put(data, 0, 512*8);  //查表方式存储完整的8组数据
                                mImageDataPtr.position(postion);
                                int count=frameCount.get(2).getValue();
                                frameCount.get(2).setValue(count+8);
                                ret=true;
                            }
                            else
                                ret=false;
                        }
                    }
                    else
                        ret = false;
                }
                else
                    ret = false;
                } finally {
                    dataLock.unlock();
                }
                }
                break;
            case 4:   //查表校正数据
                if (mMData != null) {
                dataLock.lock();
                try {
                // Only 504 bytes are checked and copied in both branches; bytes 504-511 of mMData
                // keep their earlier content.
                if (dataCount != -1 && inRange(pPayload, start + DATAHEADLEN, 504))
                {
                    if(iLen < DATAIMAGELEN)
                        System.arraycopy(pPayload,start+ DATAHEADLEN, mMData, 0,504);
                    else
                        System.arraycopy(pPayload,start+ DATAHEADLEN, mMData, 0,504);
                    dataCount++; //包号处理
                    if (dataCount >= PWDATALEN) //缓存区填满
                    {
                        m_compoundType=-1;
                        // dataCount is reset to 0 around makeMData, so this path ends ready for
                        // the next packet, including when makeMData returns null and false is
                        // returned.
                        dataCount = 0;
                        byte [] data=MMapUtils.getInstance().makeMData(mMData);
                        if (data != null) {
                            dataCount = -1;   // 置处理中标志
                            mImageDataPtr = MMapUtils.getInstance().mallocMMapBuffer(1, 3, 0);
                            postion=mImageDataPtr.position();
                            mImageDataPtr.position(postion);
                            mImageDataPtr.put(data, 0, 512*8);  //查表方式存储完整的8组数据
                            mImageDataPtr.position(postion);

                            // Table frames add 8 to frameCount slot 4, matching the eight 512-byte
                            // groups stored.
                            int count=frameCount.get(4).getValue();
                            frameCount.get(4).setValue(count+8);
                            dataCount = 0;
                            ret = true;
                        }
                        else
                            ret = false;
                    }
                    else
                        ret = false;
                }
                else
                    ret = false;
                } finally {
                    dataLock.unlock();
                }
                }
                break;
            default:
                ret = false;
                break;
        }
        return ret;

    }

    /**
     * Long arithmetic keeps offset+count from overflowing int. A count of 0 only checks that the
     * offset lies in 0..length.
     */
    private static boolean inRange(byte[] array, long offset, long count) {
        return array != null && offset >= 0 && count >= 0 && offset + count <= array.length;
    }

    private boolean rowFits(byte[] pPayload, int start, int iLen, int line) {
        if (line < 0)
            return false;
        int srcSpan = iLen < DATAIMAGELEN ? 1008 : 1024;
        int rowSpan = m_HighDensity ? 1024 : 2048;
        long rowOffset = (long) line * m_imageWidth;
        if (DeviceManager.getInstance().isUsbProbeConnected())
            return inRange(pPayload, start + DATAHEADLEN, srcSpan)
                    && inRange(mImageDataPtr.array(), postion + rowOffset, rowSpan);
        return inRange(pPayload, start + DATAHEADLEN, srcSpan) && inRange(bufferB, rowOffset, rowSpan);
    }

    /**
     * For FPGA-WIFI it checks the source span (4*252 = 1008 on USB, 768+m_LineLenth otherwise) and
     * the lowest and highest destination offsets. The rows written lie between them. Otherwise it
     * checks len-16 bytes at the doubled row offset.
     */
    private boolean colorLineFits(byte[] pPayload, int start, int len, int line, int freqIndex) {
        if (!m_ColorLineDensity)
            line /= 2;
        boolean usb = DeviceManager.getInstance().isUsbProbeConnected();
        byte[] dest = usb ? mImageDataPtr.array() : bufferC;
        long base = usb ? postion : 0;
        if (DeviceManager.getInstance().isFPGAWIFIType()) {
            int pktLen = usb ? 252 : m_LineLenth;
            int srcSpan = usb ? 4 * pktLen : 768 + m_LineLenth;
            long first = base + (long) (line + freqIndex * 256) * m_imageWidth + m_LineStart;
            long last = base + (long) (line + 1 + (freqIndex + 8) * 256) * m_imageWidth + m_LineStart;
            return inRange(pPayload, start + DATAHEADLEN, srcSpan)
                    && inRange(dest, first, 0) && inRange(dest, last, pktLen);
        }
        int count = len - DATAHEADLEN;
        return inRange(pPayload, start + DATAHEADLEN, count)
                && inRange(dest, base + 2L * (line + freqIndex * 256) * m_imageWidth, count);
    }

    /**
     * Type 1 needs the clock value plus the 32 group bytes after it, so 504 or 512 plus 36 bytes
     * from the data start. Type 0 needs 1008 bytes, or a full payload that fits mPwData. Other
     * types read no payload bytes.
     */
    private boolean pwPacketFits(byte[] pPayload, int start, int len, int iLen) {
        int pwType = DeviceManager.getInstance().getmFPGAPWType();
        if (pwType == 1)
            return inRange(pPayload, start + DATAHEADLEN, (iLen < DATAIMAGELEN ? 504 : 512) + 36);
        if (pwType == 0)
            return iLen < DATAIMAGELEN ? inRange(pPayload, start + DATAHEADLEN, 1008)
                    : inRange(pPayload, start + DATAHEADLEN, len - DATAHEADLEN) && len - DATAHEADLEN <= mPwData.length;
        return true;
    }

    /**
     * Acquiring and releasing the lock makes this return only after any fill or free in progress
     * on another thread has finished.
     */
    public void cycleMem(){
        dataLock.lock();
        dataLock.unlock();
    }

    /**
     * fillImageData overwrites this with header byte 13 when a row frame completes, and with -1
     * when a color, PW or table frame completes.
     */
    public void setM_compoundType(int m_compoundType) {
        this.m_compoundType = m_compoundType;
    }

    public int getM_compoundType() {
        return m_compoundType;
    }

    //获取超声帧数据
    public ByteBuffer getLockImageData(){
        return getImageData();
    }

    //获取图像帧数据
    public ByteBuffer getImageData(){
        // Rewinds to the frame start before returning the shared reference, which may be null.
        if(mImageDataPtr!=null)
            mImageDataPtr.position(postion);
        return mImageDataPtr;
    }

    //释放图像帧数据
    public void freeImageData(){
        // Clears only this object's reference, under the lock so it cannot change in the middle of
        // a fill.
        dataLock.lock();
        try{
        mImageDataPtr=null;
        }finally{
            dataLock.unlock();
        }
    }

    //获取帧显示索引
    public int getFrameIndex(){return frameIndex;}

    //设置帧显示索引
    public void setFrameIndex(int frameIndex){this.frameIndex=frameIndex;}

    /**
     * Identifier stored for callers; nothing in this class reads it.
     */
    public void setId(long id){
        this.id=id;
    }

    public long getId() {
        return id;
    }

    /**
     * The body is empty; getLockImageData holds no lock for this to release.
     */
    public void unlockImageData(){
    }

}
