/*
 * Applies a piecewise power curve to each byte of a single-channel table, pivoting at the Pos
 * parameter so that entry maps to itself. The exponent is Start/100 + value*Step/100. With the
 * constructor values 60, 10 and 4 this is exactly 1.0, and then doHandle writes nothing.
 */
package com.selletix.android.pu.Utils.ColorMap;

public class GammaCorrectionAlgorithm extends IColorMapAlgorithm {
    public static final String StepStr = "Step";
    public static final String StartStr = "Start";
    public static final String PosStr = "Pos";

    public GammaCorrectionAlgorithm() {
        m_Colored = false;
        m_Type = ColorMapTypeDef.Algorithm.Gamma;
        setParameter(defaultParameter());
        setParameter(PosStr, 16);
        setParameter(StartStr, 60);
        setParameter(StepStr, 10);
    }

    @Override
    protected void doHandle(byte[] src, int srclen, byte[] dst, int dstlen) {
        int value = (int) parameter();
        int pos = (int) parameter(PosStr);
        float gamma = (int) parameter(StartStr) / 100.0f + value * ((int) parameter(StepStr) / 100.0f);

        if (gamma != 1) {
            for (int i=0; i<dstlen; ++i) {
                dst[i] = gammaCorrection(src[i], gamma, pos);
            }
        }
    }

    @Override
    protected Object defaultParameter() {
        return 4;
    }

    /**
     * Below the pivot the curve is mirrored so both halves meet at pos. For example, gamma 2 and
     * pos 16 send 8 to 12 and 100 to about 45.
     */
    private byte gammaCorrection(byte in, float gamma, int pos) {
        int v = in & 0xff;
        double out;

        if (v <= pos) {
            out = pos * (1 - Math.pow((pos - v) * 1.0 / pos, gamma));
        } else {
            out = pos + (255 - pos) * Math.pow((v - pos) * 1.0 / (255 - pos), gamma);
        }

        out = ColorMapTypeDef.bound(0, (int)out, 255);
        return (byte) out;
    }

}
