/*
 * Constants for handling line data packets: segment flags, probe codes, line type codes, packet
 * type codes, sync bytes, the packet length and header field positions. It has no state and no
 * methods.
 */
package com.selletix.android.pu.Utils.Service.DataBuffer;

public class LineDataHead {


    /*分段包类型 标识对一帧数据分包处理，如果一帧图在一次传输就能完成则为 0 ；
   超过 2K 就将数据分包进行传输，则首包为 0 ，尾包为 2 ,
   中间包标志为 1
   */
    public static final int FrameFlag_Count = 3;
    public static final int Frame_Begin = 0;
    public static final int Frame_Middle = 1;
    public static final int Frame_End = 2;
    public static final int Frame_Invalid = -1;

    public static final int PROBE_ID_O =12;
    public static final int PROBE_ID_1 = 14;
    public static final int PROBE_ID_2 =16;
    public static final int PROBE_ID_3 = 18;

    public static final int PROBE_A = 10;
    public static final int PROBE_B = 20;
    public static final int PROBE_C = 30;

    public static final int Line_B = 0;     //B 图 最普通的图像采集，Byte
    public static final int Line_CPQ = 1;   // 彩色Q值，Byte
    public static final int Line_D = 2;     // 多普勒或者彩色，Short
    public static final int Line_CST = 3;   // 彩色TDC, Short
    public static final int Line_M = 4;     // M模式，Byte
    public static final int Line_TDI = 5;   //TDI, Short
    public static final int Line_4D = 6;    //BPrf, Byte

    /**
     * Codes from 128 up carry this bit. Masking 130 to 133 with 127 leaves 2 to 5, the values of
     * Line_D to Line_TDI, and masking 128 leaves 0, the value of Line_B. The low bits alone
     * therefore do not identify a line type. Line_Power (7) has no wave bit.
     */
    public static final int LINE_TYPE_WAVE_BIT = 128; // 线类型与连续波标志位（线类型用低7位）
    public static final int Line_Direct_Power = 128;// 方向性能量，range[130 255]，Byte
    public static final int Line_Power = 7; // 能量数据，range[130 255]，Byte
    public static final int Line_CWD = 130; // 连续波，Short
    public static final int Line_CM = 131; //彩色M， Byte
    public static final int Line_ECG = 132; //ECG, Short
    public static final int Line_Needle = 133; //穿刺线Byte

    public static final int PacketTypeIndex = 2;
    public static final int PackageType_Image = 0;  // 图像类
    public static final int PackageType_Info = 1;   // 参数类
    public static final int PackageType_Licence = 2;    //License

    public static final int PacketLength = 1024;
    /**
     * 21930 is 85*256+170: SYN2 in the high byte and SYN1 in the low byte.
     */
    public static final int SyncHead_Flag = 21930; // 数据帧同步标志
    public static final int SYN1 = 170;
    public static final int SYN2 = 85;
    public static final int LINE_UNIT_COUNT_PER_PACK = 2;

    /**
     * MultiWorkingProbe is 12, the same value as PROBE_ID_O.
     */
    public static final int MultiWorkingProbe = 12;

    public static final int LineTypeIndex = 3;
    public static final int FrameIndex1 = 14;
    public static final int FrameIndex2 = 15;

    public static final int ImageIndex = 4;
    public static final int ImageIndexHigh = 5;

    public static final int ImageCompoundIndex = 13;
}
