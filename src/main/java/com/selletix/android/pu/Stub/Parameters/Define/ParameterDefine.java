package com.selletix.android.pu.Stub.Parameters.Define;

/**
 * Static tables of the imaging parameters whose settings are indexes: the beam-former parameters
 * hold the index, these tables hold what the index stands for.
 */
public class ParameterDefine {

    /** PW sample volume (gate length) in mm, indexed by SampleVolume; WaveProgram caps the index at 7. */
    public static final float[] SampleVolumeVol = {0.5f, 1.0f, 2.0f, 3.0f, 5.0f, 10.0f, 15.0f, 20.0f};

    /**
     * Spectrum sweep speed, indexed by DVelocity: seconds per spectral line, so DopAccumulateNum =
     * coefficient × PRF samples make one line (0.002 s at 5000 Hz gives 10 samples).
     */
    public static final float[] AccCountCoef = {0.002f, 0.0025f, 0.003f, 0.004f, 0.005f, 0.006f, 0.008f, 0.01f};

    /**
     * M sweep speed, indexed by MVelocity: one M line takes (entry + 1) B pulse periods, so larger
     * entries sweep slower.
     */
    public static final int[] MPixelSizeSeces = {7, 11, 15, 23, 31, 47, 63, 95};

    /**
     * Needle steering angles in degrees, indexed by NeedleAngleIndex; index 6 is no steering and the
     * table is symmetric about it.
     */
    public static final int[] NeedleAnglesValues = {-30, -25, -20, -15, -10, -5, 0, 5, 10, 15, 20, 25, 30};

    /** Angles of NeedleAnglesValues[1], [3], [9], [11]: the four P1 / P1-G slots. */
    public static final int[] NeedleAnglesValuesForP1 = {-25, -15, 15, 25};

    /** Angles of NeedleAnglesValues[0], [2], [10], [12]: the four P2 / V2 slots. */
    public static final int[] NeedleAnglesValuesForP2 = {-30, -20, 20, 30};

    /**
     * The two colour PRF choices shown to the user: show index 0 is colour PRF index 2 (800 Hz,
     * slow flow) and show index 1 is index 9 (3500 Hz, fast flow).
     */
    public static final String[] SampleRateDopListOfC = {"0.8K", "3.5K"};

    /** B frequency choices, indexed by FreqOfB: penetration, general, resolution. */
    public static final String[] FreqValuesOfB = {"Pen", "Gen", "Res"};

    /**
     * B contrast choices, indexed by ContrastOfB (0 to 7; 0 and 2 add their gain and dynamic range
     * deltas).
     */
    public static final String[] ContrastValuesOfB = {"1", "2", "3", "4", "5", "6", "7", "8"};

    /**
     * Colour PRFs in Hz. The first entry of at least 700 Hz (index 2) is the lowest selectable one,
     * 6000 Hz (index 12) the usual highest and 20000 Hz the highest for AV fistula work.
     */
    private static final int[] PrfHzColor = {300, 500, 800, 1000, 1300, 1500, 2000, 2500, 3000, 3500,
            4000, 5000, 6000, 7000, 8000, 10000, 12000, 15000, 20000};

    /**
     * PW PRFs in Hz: 700 Hz (index 1) is the lowest selectable, 6000 Hz (index 12) the usual highest
     * and 30000 Hz the highest for AV fistula work.
     */
    private static final int[] PrfHzPW = {500, 700, 1000, 1300, 1500, 2000, 2500, 3000, 3500, 4000,
            4500, 5000, 6000, 7000, 8000, 9000, 10000, 12000, 14000, 16000, 20000, 25000, 30000};

    /** CW PRFs in Hz; the whole list is selectable and its last entry sets the shortest Doppler PRT. */
    private static final int[] PrfHzCW = {1000, 2000, 3000, 4000, 5000, 6000, 8000, 10000, 12000,
            14000, 16000, 18000, 20000};

    /**
     * PRF list in Hz, ascending, for a PRF mode: 0 and 1 colour, 2 and 3 PW, 4 CW (the
     * ImageParameters.CONSTANTS modes). Every probe of the probe table uses the same lists; how
     * deep a probe images limits the PRF through the PRT calculators, not here. The arrays are
     * shared and must not be changed by callers.
     */
    public static int[] getPrfHz(String probeName, int mode) {
        switch (mode) {
            case 0:
            case 1:
                return PrfHzColor;
            case 4:
                return PrfHzCW;
            case 2:
            case 3:
            default:
                return PrfHzPW;
        }
    }
}
