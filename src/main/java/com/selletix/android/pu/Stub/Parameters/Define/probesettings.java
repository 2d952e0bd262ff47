/*
 * Maps the name of the currently connected probe to a row index, then uses that row to look up a
 * depth in millimetres from a fixed table of 21 rows by 5 columns. getDethMM calls getProbeType on
 * every lookup, so the result follows whatever probe name ControlStub reports at that moment.
 * Names the chain does not recognise fall back to row 0.
 */
package com.selletix.android.pu.Stub.Parameters.Define;

import com.selletix.android.pu.Stub.ControlStub;

public class probesettings {
    /**
     * Each constant is a row index into m_ProbeDethMM, so the values must stay within 0 to 20 to
     * match the table's 21 rows. Index 0 also serves as the fallback for unknown names.
     */
    private static final int   probeType_D7L40L = 0;
    private static final int   probeType_D3C20L = 1;
    private static final int   probeType_D5C20L = 2;
    private static final int   probeType_D7L60L = 3;
    private static final int   probeType_D6C15L = 4;
    /**
     * This shares index 4 with probeType_D6C15L, so D6C15L and D6C15L-P read the same table row.
     */
    private static final int   probeType_D6C15L_P = 4;
    private static final int   probeType_D7L50L = 5;
    private static final int   probeType_D6P64L = 6;
    private static final int   probeType_D12L40L = 7;
    private static final int   probeType_D7L40L_REC = 8;
    private static final int   probeType_D3P64L_S = 9;
    private static final int   probeType_D3C60L_T2 = 10;
    private static final int   probeType_D6C12L_P1 = 11;
    private static final int   probeType_D7C10L_P1 = 12;
    private static final int   probeType_D7L60LV2 = 13;
    private static final int   probeType_D7L40LV3 = 14;
    private static final int   probeType_D7L40 = 15;
    private static final int   probeType_D12L40LV3 = 16;
    private static final int   probeType_D12L40LV4 = 17;
    private static final int   probeType_D8L50L = 18;
    private static final int   probeType_L7_V_S = 19;
    
    /**
     * Index 20 is the table's last row; adding constants beyond it needs matching rows in the
     * table.
     */
    private static final int    probeType_D7L40L_SN = 20; // Needle
                            
    // Depth in mm, one row per probe type
    private static final int[][] m_ProbeDethMM = {
            {50,       50,      50,       50,       50},   // D7L40L
            {1000,     1000,    1000,     1000,     1000}, // D3C20L
            {50,       50,      50,       50,       50},   // D5C20L
            {50,       50,      50,       50,       50},   // D7L60L 
            {50,       50,      50,       50,       50},   // D6C15L
            {50,       50,      50,       50,       50},   // D7L50L
            {50,       50,      90,       50,       50},   // D6P64L
            {50,       50,      50,       50,       50},   // D12L40L
            {1000,     1000,    1000,     1000,     1000}, // D7L40L-REC
            {90,       90,      90,       90,       90},   // D3P64L-S
            {70,       140,     70,       140,      140},  // D3C60L-T2
            {50,     50,    50,       50,       50},        // D6C12L-P1
            {50,     50,    50,       50,       50},        // D7C10L-P1
            {50,     50,    50,       50,       50},        // D7L60LV2
            {50,     50,    50,       50,       50},        // D7L40LV3
            {50,     50,    50,       50,       50},        // D7L40
            {50,     50,    50,       50,       50},        // D12L40LV3, also used for D7L40LV3
            {50,     50,    50,       50,       50},        // D12L40LV4
            {50,     50,    50,       50,       50},        // D8L50L
            {50,     50,    50,       50,       50},        // L7-V-S
            {50,     50,    50,       50,       50}         // D7L40L-SN needle
    };

    /**
     * The column comes straight from TypeDef with no check, so only 0 to 4 are valid and any other
     * value throws ArrayIndexOutOfBoundsException. For example, D3C60L-T2 resolves to row 10,
     * {70,140,70,140,140}, so TypeDef 1 gives 140 and TypeDef 0 gives 70. An unrecognised name
     * resolves to row 0 and gives 50 for every column.
     */
    public static int getDethMM(int TypeDef) {
        int probeType = getProbeType();
        return  m_ProbeDethMM[probeType][TypeDef];
    }

    public static int getProbeType(){
        int ret = probeType_D7L40L;

        // The name is read again on each call rather than cached, so a probe change is picked up
        // on the next lookup. The comparisons below use contentEquals, which matches exact,
        // case-sensitive text only.
        String probeName = ControlStub.ControlStubInterface().getProbeParas().getProbePara().name();
        if(probeName.contentEquals("D7L40L")){
            ret = probeType_D7L40L;
        }else

        if(probeName.contentEquals("D3P64L-S")){
            ret = probeType_D3P64L_S;
        }else

        if(probeName.contentEquals("D3C60L-T2")) {
            ret = probeType_D3C60L_T2;
        } else

        if(probeName.contentEquals("D7L40LV3")) {
            // The name D7L40LV3 resolves to index 16 (probeType_D12L40LV3), not 14, so editing row
            // 14 of the table would not change its depths. Rows 14 and 16 currently hold the same
            // values.
            ret = probeType_D12L40LV3;
        } else

        if(probeName.contentEquals("D6C15L")) {
            ret = probeType_D6C15L;
        } else

        if(probeName.contentEquals("D7L50L")) {
            ret = probeType_D7L50L;
        } else

        if(probeName.contentEquals("D6C12L-P1")) {
            ret = probeType_D6C12L_P1;
        } else

        if(probeName.contentEquals("D6P64L")) {
            ret = probeType_D6P64L;
        }else

        if(probeName.contentEquals("D6C15L-P")) {
            // This branch yields 4, the same row as plain D6C15L.
            ret = probeType_D6C15L_P;
        }else

        if(probeName.contentEquals("D7L40L-SN")) {
            ret = probeType_D7L40L_SN;
        }

        // If no branch matched, ret still holds its initial value probeType_D7L40L (0).
        return ret;
    }
}
