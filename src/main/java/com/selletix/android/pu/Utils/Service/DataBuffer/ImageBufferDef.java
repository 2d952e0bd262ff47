/*
 * Holds int codes for frame data content, image formats and extra channels, with no behaviour.
 * FrameInfo compares its mode against Whole_Data and NULL_Data. The content codes are built by
 * adding single-bit values to Whole_Data, which is 0, so each combination is a plain sum.
 */
package com.selletix.android.pu.Utils.Service.DataBuffer;

public class ImageBufferDef {
    /// ////////////////////////////////////////////////////////////
    ///
    ///
    ///                        Frame
    //
    /// ////////////////////////////////////////////////////////////
    public static final  int Whole_Data = 0; // "整帧图像、线数"据标识
    public static final  int B_Data = 1; // "B图像数据标识"
    public static final  int C_Data = Whole_Data + (1 << 1);   // "彩色图像数据标识"
    public static final  int CWD_Data  = Whole_Data + (1 << 4);   // "彩色多普勒数据标识"
    /**
     * The sums give CST_Data 3, BD_Data 5, BCD_Data 7, BM_Data 9, BCWD_Data 17 and BCCWD_Data 19.
     * B_Data is 1 and the other parts are powers of two, so each part stays a separate bit.
     */
    public static final  int CST_Data = Whole_Data + B_Data + C_Data;   // "彩色TDI图像数据标识"
    public static final  int D_Data  = Whole_Data + (1 << 2);   // "多普勒数据标识"
    public static final  int BD_Data = Whole_Data + B_Data + D_Data;   // "B和多普勒数据标识"
    public static final  int BCD_Data = Whole_Data + B_Data + C_Data + D_Data;   // "B + 彩色数据 + 频谱标识"
    public static final  int M_Data = Whole_Data + (1 << 3);   // "M数据标识"
    public static final  int BM_Data = Whole_Data + B_Data + (1 << 3);   // "B和M数据标识"
    public static final  int BCWD_Data = Whole_Data + B_Data + CWD_Data;
    public static final  int BCCWD_Data = Whole_Data + B_Data + C_Data + CWD_Data;
    /**
     * LineData has the same value as B_Data (1). In FrameInfo, any mode other than Whole_Data or
     * NULL_Data is sized as line data.
     */
    public static final  int LineData = 1;
    public static final  int ProbeA_B_Data = 0x1100;
    public static final  int ProbeB_C_Data = 0x1201;
    public static final  int ProbeC_B_Data = 0x1400;
    public static final  int ProbeA_C_Data = 0x1101;
    public static final  int ProbeC_C_Data = 0x1401;
    public static final  int NULL_Data = -1;


    public static final  int WholeImage = 0;
    /**
     * ImageCombine and WholeImage are both 0, so a value test cannot tell them apart.
     */
    public static final  int ImageCombine = 0;  // 实时融合图像（IR类型）
    public static final  int ImageWave = 2;             // 波形图像
    public static final  int Image2D = 1;               // 2D图像


    public static final  int Image2D_L = 3;             // 2D左图像
    public static final  int Image2D_R = 4;             // 2D右图像

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////         MT图像

    public static final int Needle_Data = 0x040;           // "穿刺数据标识"
    public static final int CM_Data = (1 << 5);
    ///////////////////////////////////////////////////////////////////////////////////
    public static final int ECG_Data = 0x0040;
}
