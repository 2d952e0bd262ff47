/*
 * Holds shared lookup tables: sound speed, Doppler sample volume sizes, frequencies, CW Doppler
 * sample rates with matching line counts, and transmit values. The static getters hand out the
 * arrays themselves, so a write through one changes it for every user.
 */
package com.selletix.android.pu.BeamFormer;

public class BaseBFStaticParameters {
	public static final int ULTRASOUND_VELOCITY_MS = 1540;	
	/**
	 * The Doppler PRT calculator indexes this by the SampleVolume parameter, from 0 to 7.
	 */
	protected static  float[] m_DopplerVolMMs = {1, 2, 3, 4, 5, 6, 7, 8};
	protected static float[] m_DopplerVolMMsCWD = {0.5f, 1, 2, 3, 5, 10, 15, 20};
    private static final float[] m_RealFreqs = {2.5f, 3.08f, 3.64f, 4, 5, 6.67f, 8, 10,
        1.67f, 2f, 2.22f, 2.67f, 2.85f, 3.33f, 4.44f, 5.71f};	
	public final float[] txValues() {
		return m_TxValues;
	}
	
	public static float[] realFreqs() {
		return m_RealFreqs;
	}
	
	public static final float[] dopplerVolMMs() {
		return m_DopplerVolMMs;
	}
	
	public static float[] dopplerVolMMsCWD() {
		return m_DopplerVolMMsCWD;
	}
	
	private static final double ANGLE_PRECISION = 0.00175;

	public static double anglePrecision() {
		return ANGLE_PRECISION;
	}
    public static final double[] m_CWDSampleRateValues = { 6250, 8330, 10000,
																12500, 14280, 16670, 18520, 20000, 22220,
																25000, 27780, 33330, 41670 };

	/**
	 * Three rows of 13, one column for each of the 13 entries in m_CWDSampleRateValues.
	 */
	public static final int[][] m_CWDLines = { { 38, 50, 60, 75, 86, 100, 111, 120, 133, 150,
			167, 200, 250}, { 31, 42, 50, 63, 71, 83, 93, 100, 111, 125,
				139, 167, 208 }, { 25, 33, 40, 50, 57, 67, 74, 80, 89, 100,
			111, 133, 167 } };
	
	/**
	 * Instance field, so txValues() needs an object, unlike the static tables.
	 */
	protected float[] m_TxValues = {1, 1.5f, 2,  2.5f, 3, 3.5f, 4, 4.5f};
}
