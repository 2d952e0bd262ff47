/*
 * Swaps the two halves of the source table whenever its boolean parameter is anything other than
 * false.
 */
package com.selletix.android.pu.Utils.ColorMap;

public class InvertAlgorithm extends IColorMapAlgorithm {
    public InvertAlgorithm() {
        this.m_Colored = true;
        this.m_Type = ColorMapTypeDef.Algorithm.Invert;
        setParameter(defaultParameter());
    }

    @Override
    protected void doHandle(byte[] src, int srclen, byte[] dst, int dstlen) {
        if (!isDefaultParameter()) {
            // For srclen 1024, bytes 512-1023 land in 0-511 and bytes 0-511 in 512-1023; entry
            // order inside each half is kept.
            System.arraycopy(src, srclen/2, dst, 0, srclen/2);
            System.arraycopy(src, 0, dst, srclen/2, srclen/2);
        }
    }

    @Override
    protected  Object defaultParameter() {
        return false;
    }
}
