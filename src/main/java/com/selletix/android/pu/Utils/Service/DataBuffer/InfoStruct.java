/*
 * Holds the int codes used for scan modes, colour methods, layouts, active image indices, sync
 * codes and display modes. It has no state and no methods. Each group is its own numbering, and
 * values repeat across groups and sometimes within one group. A value therefore only has a meaning
 * together with the field it came from.
 */
package com.selletix.android.pu.Utils.Service.DataBuffer;

/**
 *   结构描述：
 *   数据头包含两类信息：系统（基础）信息与图像信息，系统信息用于数据解析。
 *   它定义在1024字节长的数据包的开始位置；
 *   为了数据接收对齐,帧图像信息(FrameUnitInfo)数据头总在数据包的第一次传输(数据包长度为2048字节)
 */
public class InfoStruct {

    /**
     * The scan-mode constants below use every value from 1 to 36 exactly once, though not in
     * declared order. None is 33 and FourD is 32, so 0 is not a scan mode.
     */
    public static final int SystemScanModeNone = 33;
    public static final int SystemScanModeB = 1;  //  scanmode = 1,B模式 (ScanParam:ScanAngle)
    public static final int SystemScanModeUDBM = 5;   // 在B模式下+M模式 (ScanParam: ScanAngle,MLineRight,ScanAngle1,ScanAngle2,CurLineIndex)
    public static final int SystemScanModeLRBM = 4;   // 4B模式下 + M模式 (ScanParam: ScanAngle1,ScanAngle2, ScanOffset1,ScanOffset2,CurLineIndex,BTwoImageMode)
    public static final int SystemScanMode2B = 2;		// B模式下的双图模式 (ScanParam:ScanAngle1,ScanAngle2, ScanOffset1,ScanOffset2,CurLineIndex,BTwoImageMode)
    public static final int SystemScanMode4B = 3;		// 四图模式 (ScanParam:ScanAngle,ScanOffset1,ScanOffset2, BFImageMode, ROICurLineIndex)

    public static final int SystemScanModeM  = 6;    // M模式
    public static final int SystemScanModeDPowerDoppler = 9;  // scanmode = 9, 能量图模式(ScanParam:ScanAngle)
    public static final int SystemScanModePowerDoppler = 8; // scanmode = 8, 多普勒图模式(ScanParam:ScanAngle)
    public static final int SystemScanModeColorDoppler = 7;    // scanmode = 7,彩色模式 (ScanParam:ScanAngle)

    public static final int SystemScanModeBPW = 10;  // "VALUE=10,B+PW模式,强制ScanAngle=0"	SMODE_B_PW		智能频谱
    public static final int SystemScanModeColorPW = 11; // "VALUE=11,彩色模式 + PW(ScanParam:ScanAngle1)	SMODE_COLOR_PW  Sco彩PW PCD彩PW
    public static final int SystemScanModePowerPW = 12;// "VALUE=12,能量模式 + PW (ScanParam:ScanAngle1)	SMODE_POWER_PW
    public static final int SystemScanModeDPowerPW = 13; // "VALUE=13,能量图 + PW模式	SMODE_DPOWER_PW
    public static final int SystemScanModeCWD = 14;  	// "VALUE=14,连续波模式"	SMODE_CWD
    public static final int SystemScanModeCWDColorDoppler = 15; // "VALUE=15,连续波+彩色模式"	SMODE_CWD_CD
    public static final int SystemScanModeCWDDirectionalPowerDoppler = 16; // "VALUE=16,连续波+方向性能量图模式"
    public static final int SystemScanModeCWDPowerDoppler = 17; // "VALUE=17,连续波+能量图模式"	SMODE_CWD_PD
    public static final int SystemScanModeTissueDoppler = 18;	// "VALUE=18,组织多普勒模式(ScanParam:ScanAngle)"SMODE_TD_COLOR
    public static final int SystemScanModeTissuePW = 19;	// "VALUE=19,组织多普勒+PW模式"SMODE_TD_PW

    /**
     * Values 20 to 31 come in threes: a plain M variant followed by an LRBM and a UDBM variant.
     * The threes are for Color, PD, DPD and TDI in turn.
     */
    public static final int SystemScanModeColorM = 20;	// "VALUE=20,彩色M模式"	SMODE_CM
    public static final int SystemScanModeColorLRBM = 21;  // 4B彩色M(ScanParamForDIS: ScanAngle1,ScanAngle2,ScanOffset1,ScanOffset2,CurLineIndex,BTwoImageMode)
    public static final int SystemScanModeColorUDBM = 22;	// 彩色M(ScanParamForDIS: ScanAngle1,ScanAngle2, ScanOffset1,ScanOffset2,CurLineIndex,SCO_4B_BFImageMode)

    public static final int SystemScanModePDM = 23;  // 能量图图M(ScanParam: ScanAngle, MLineRight, CurLineIndex)
    public static final int SystemScanModePDLRBM = 24;  // 能量图图4B M模式
    public static final int SystemScanModePDUDBM = 25;  // 能量图图双M模式

    public static final int SystemScanModeDPDM = 26;  // 能量图模式(ParamForDIS)
    public static final int SystemScanModeDPDLRBM = 27;
    public static final int SystemScanModeDPDUDBM = 28;

    public static final int SystemScanModeTDIM = 29;
    public static final int SystemScanModeTDILRBM = 30;
    public static final int SystemScanModeTDIUDBM = 31;

    public static final  int SystemScanModeBCST = 34;		// "VALUE=34,B + CST模式,ScanParamForDIS: ScanAngle,BFImageMode"
    public static final  int SystemScanModeBNeedle = 35;	// B + 穿刺
    public static final int	SystemScanModeFourD = 32;//SMODE_3D
    public static final  int SystemScanModeSono = 36;
    //////////////////////////////////////////////////////////////////////////////////
    public static final int Color_None = 0;
    public static final int Color_PD = 1;		// "VALUE=1,彩色方式:多普勒能量"
    public static final int Color_CF = 2;		// "VALUE=2,彩色方式:彩色血流"
    public static final int Color_SD = 4;
    public static final int DPD = 4;			// "VALUE=4,彩色方式:方向性多普勒能量"
    public static final int PD = 5;			// "VALUE=5,彩色方式:多普勒能量"
    public static final int PWDColorDoppler = 6;
    public static final int PWDDirectionalPowerDoppler = 7;
    public static final int PWDPowerDoppler = 8;
    public static final int CWD = 9;
    public static final int CWDColorDoppler = 10;
    public static final int CWDDirectionalPowerDoppler = 11;
    public static final int CWDPowerDoppler = 12;
    public static final int TissuePWDDoppler = 13;
    public static final int TissueColorDoppler = 14;
    ///////////////////////////////////////////////////////////////////////////////////
    public static final int Layout_Min = 1;	// "VALUE=1,1x1图像样式"
    public static final int Layout_1x2 = 2;	// "VALUE=2,1x2图像样式"
    public static final int Layout_Max = 4;	// "VALUE=4,2x2图像样式"
    public static final int Layout_1x1 = 1;	// "VALUE=1,1x1图像样式"
    public static final int Layout_2x2 = 4;			// "VALUE=4,2x2图像样式"
    /**
     * Active indices count from zero: the first image is 0 and the fourth is 3, one less than the
     * four images of Layout_2x2.
     */
    public static final int Layout_active1 = 0;	///   "VALUE=0,激活图像索引=第一幅图像"		ACTIVE_IMAGEINDEX1
    public static final int Layout_active2 = 1;	 ///"VALUE=1,激活图像索引=第二幅图像"		ACTIVE_IMAGEINDEX2
    public static final int Layout_active3 = 2; // "VALUE=2,激活图像索引=第三幅图像"		ACTIVE_IMAGEINDEX3
    public static final int Layout_active4 = 3;  ///"VALUE=3,激活图像索引=第四幅图像"		ACTIVE_IMAGEINDEX4
    ////////////////////////////////////////////////////////////////////////////////////
    public static final int Sync_None = 0;
    /**
     * Sync_CD (3) is the sum of Sync_C (1) and Sync_D (2).
     */
    public static final int Sync_C = 1;
    public static final int Sync_D = 2;
    public static final int Sync_CD = 3;
    public static final int Sync_M = 4;
    public static final int Sync_FullM = 5;
    public static final int Sync_Sono = 17;

    /**
     * These decimal values equal the ImageBufferDef probe codes named beside them: 0x1100 is 4352,
     * 0x1400 is 5120, 0x1101 is 4353, 0x1201 is 4609 and 0x1401 is 5121. Either set of names
     * compares equal against the same field.
     */
    public static final int Sync_Sono_None_A = 4352;//ProbeA_B_Data
    public static final int Sync_Sono_None_C = 5120;//ProbeC_B_Data
    public static final int Sync_Sono_Color_A = 4353;//ProbeA_C_Data
    public static final int Sync_Sono_Color_B = 4609;//ProbeB_C_Data
    public static final int Sync_Sono_Color_C = 5121;//ProbeC_C_Data
//////////////////////////////////////////////////////////////////////////////////////
    public static final int MODE_B = 0;		// "VALUE=0,B图模式"	(SMODE_B)
    public static final int MODE_M = 1;		// "VALUE=1,M模式"	(SMODE_M)
    public static final int MODE_ZOOM = 2;	// "VALUE=2,Zoom模式"	(SMODE_ZOOM)
    public static final int MODE_BM = 3;		// "VALUE=3,B + M图模式"	(SMODE_B_M)
    public static final int MODE_2B_L = 4;		// "VALUE=4,2B模式左图"	(SMODE_2B_L)
    public static final int MODE_2B_R = 5;		// "VALUE:5, 2B模式右图	(SMODE_2B_R)
    public static final int MODE_LBRC = 6;		// "VALUE=6,左侧B右侧彩色模式"	(SMODE_LBRC)
    public static final int MODE_LCRB = 7;		// "VALUE=7,左侧彩色右侧B模式"	(SMODE_LCRB)
    public static final int MODE_4B_TL = 8;		// "VALUE=8,4B图模式-相位左上右上"	(SMODE_4B_TL)
    public static final int MODE_4B_TR = 9;		// "VALUE=9,4B图模式-相位右上左上"	(SMODE_4B_TR)
    public static final int MODE_4B_BL = 10;	// "VALUE=10,4B图模式-相位左下右下"	(SMODE_4B_BL)
    public static final int MODE_4B_BR = 11;	// "VALUE=11,4B图模式-相位右下左下"	(SMODE_4B_BR)
    public static final int MODE_UDBM = 12;	// "VALUE=12,B+2M图模式(上下)"	(SMODE_UD_B_M)
    public static final int MODE_BC = 13;		// "VALUE=13,B + 彩色模式"	(SMODE_B_C)
    public static final int B_Mode = 0;
    public static final int M_Mode  = 1;
    public static final int PW_Mode = 2;
    public static final int CF_Mode = 3;
    /**
     * From 15 on, the groups overlap. LRBM_Mode and MODE_BCD are both 16, UDBM_Mode and MODE_BD
     * are both 17, and MODE_BCST and FourD_Mode are both 18. A value test cannot tell these pairs
     * apart. ScanMode_None is 19.
     */
    public static final int BM_Mode = 15;
    public static final int LRBM_Mode = 16;   // "VALUE=16,4B + M图模式"
    public static final int UDBM_Mode  = 17; 	// B + 2M模式(上下两幅)
    public static final int MODE_BCD = 16;		// "VALUE=16,B + 彩色 + 频谱模式"(SMODE_B_C_D)
    public static final int MODE_BD = 17;		// "VALUE=17,B + 频谱模式"	(SMODE_B_D)
    public static final int MODE_BCST = 18;		// "VALUE=18,B + 彩色TDI"	(SMODE_B_CST)
    public static final int FourD_Mode = 18;
    public static final int ScanMode_None = 19;
    ////////////////////////////////////////////////////////////////////////////////////////
}
