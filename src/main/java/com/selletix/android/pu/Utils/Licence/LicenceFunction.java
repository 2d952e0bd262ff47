/*
 * Lists integer function IDs under Base and Other headings, and holds a mutable record of one
 * function's type, caption, state and valid info. The IDs are not contiguous and all fall below
 * 128, the range of the seven-bit function ID that LicenceKey.decodeKey extracts.
 * ProbeLicenceDescription and ProbeLicenceInfo hold these records in maps keyed by Integer. The
 * copy constructor copies all four fields, and the caption string is shared between the two
 * objects.
 */
package com.selletix.android.pu.Utils.Licence;

public class LicenceFunction {

    // Base //
    public static final int CPA_ID = 5;
    public static final int ID_2DSteer = 23;

    public static final int CFM_ID = 16;
    public static final int BM_ID = 70;
    public static final int ID_CW = 6;
    public static final int PW_ID = 32;
    public static final int ID_FDA = 13;
    public static final int FMode_ID = 76;
    public static final int AutoEF_ID = 74;
    public static final int Biopsy_ID = 68;

    public static final int ID_Trapezoid = 33;
    public static final int Language_ID = 69;
    public static final int ID_AutoThyroid = 40;
    public static final int ID_AutoBreast = 41;
    public static final int DICOM_ID = 2;
    public static final int CurvedToPhased_ID = 75;
    public static final int ChinaUI_ID = 72;

    //Other//
    public static final int IMT_ID = 18;
    public static final int SonoColor_ID = 78;
    public static final int Remote_ID = 73;
    public static final int RemoteService_ID = 79;
    public static final int RTIMT_ID = 80;
    public static final int AutoBladder_ID = 81;
    public static final int DPD_ID = 82;
    public static final int ID_2B = 83;
    public static final int DeviceBinding_ID = 77;
    public static final int ID_Intelligent_Doppler = 84;
    public static final int ID_SonoNeedle = 85;
    public static final int FHI_ID = 71;
    public static final int Lung_ID = 65;
    public static final int AV_ID = 66;
    public static final int AIO_ID = 67;
    public static final int SuperNeedle_ID = 64;
    public static final int ID_SonoCPI=88;
    public static final int ID_SonoCoach=87;
    public static final int ID_SonoDiagh=89;
    public static final int ID_SonoAV=105;
    public static final int ID_SonoCalc=113;
    public static final int ID_SonoCam=104;
    public static final int ID_SonoMSK=106;
    public static final int  ID_SonoOB=99;

    // Variable for Function //
    public int m_FunctionType;
    public String m_FunctionCaption;
    public boolean m_FunctionState;
    public int m_FunctionValidInfo;

    // Constructor //
    public LicenceFunction() {
        // Defaults are type 0, empty caption, state false and valid info 0.
        m_FunctionType = 0;
        m_FunctionCaption = "";
        m_FunctionState = false;
        m_FunctionValidInfo = 0;
    }

    // Copy Constructor //
    public LicenceFunction(LicenceFunction rLicenceFunction) {
        m_FunctionState = rLicenceFunction.m_FunctionState;
        m_FunctionType = rLicenceFunction.m_FunctionType;
        m_FunctionValidInfo = rLicenceFunction.m_FunctionValidInfo;
        m_FunctionCaption = rLicenceFunction.m_FunctionCaption;
    }
}
