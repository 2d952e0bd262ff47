/*
 * Reverses the order of a table of 256 four-byte entries, so output entry i is source entry 255-i.
 * This happens whenever the parameter differs from the inherited default 0.
 */
package com.selletix.android.pu.Utils.ColorMap;

public class NoBaseLineInvertAlgorithm extends IColorMapAlgorithm {
    public NoBaseLineInvertAlgorithm() {
        this.m_Colored = true;
        this.m_Type = ColorMapTypeDef.Algorithm.NoBaseLineInvert;
        setParameter(defaultParameter());
    }

    @Override
    protected void doHandle(byte[] src, int srclen, byte[] dst, int dstlen) {
        if (!isDefaultParameter()) {
            for (int i = 0; i < 256; ++i) {
                System.arraycopy(src, (255-i) * 4, dst, i * 4, 4);
            }
        }
    }
}
