package com.selletix.android.pu.BeamFormer;

public class SystemScanMode {
    /**
     * Scan modes are plain ints numbered 0 to 36 in sequence, with None the highest. Renumbering
     * changes the meaning of any int already holding a value.
     */
    public final static int IB = 0;
    public final static int IIB = 1;
    public final static int IVB = 2;
    public final static int LRBM = 3; //L/R M
    public final static int UDBM = 4; //U/D M
    public final static int M = 5;
    public final static int ColorDoppler = 6; //Color
    public final static int PowerDoppler = 7; //Power
    public final static int DPowerDoppler = 8; //DPOWER
    public final static int BPW = 9; //B+PW
    public final static int ColorPW = 10; //Color PW
    public final static int PowerPW = 11; //Power PW
    public final static int DPowerPW = 12; //DPOWER PW
    /**
     * 13 to 16 are the CW variants of B, Color, DPow and Power.
     */
    public final static int CWD = 13; //B/CW
    public final static int CWDColorDoppler = 14; //B/CW Color
    public final static int CWDDirectionalPowerDoppler = 15; //B/CW DPow
    public final static int CWDPowerDoppler = 16; //B/CW Power
    public final static int TissueDoppler = 17; //B+TDI
    public final static int TissuePW = 18; //B+PW TDI
    /**
     * 19 to 30 come in threes per flow type: M, LR BM, then UD BM.
     */
    public final static int ColorM = 19; //B + M Color
    public final static int ColorLRBM = 20; //B + Color LR BM
    public final static int ColorUDBM = 21; //B + Color UD BM
    public final static int PDM = 22; //B + PD M
    public final static int PDLRBM = 23; //B + PD LR BM
    public final static int PDUDBM = 24; //B + PD UD BM
    public final static int DPDM = 25; //B + DPD M
    public final static int DPDLRBM = 26; //B + DPD LR BM
    public final static int DPDUDBM = 27; //B + DPD UD BM
    public final static int TDIM = 28; //B + TDI M
    public final static int TDILRBM = 29; //B + TDI LR BM
    public final static int TDIUDBM = 30; //B + TDI UD BM
    public final static int FourD = 31; //4D
    public final static int E = 32; //E超
    public final static int LRFreeM = 33; //Free M
    public final static int UDFreeM = 34;
    public final static int FreeHand3D = 35;
    public final static int None = 36; //None
}
