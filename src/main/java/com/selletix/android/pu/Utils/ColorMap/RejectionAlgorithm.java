/*
 * Copies the first dstlen bytes of src into dst unchanged, so src must hold at least dstlen bytes.
 * The parameter, defaulting to 0, has no effect on the result.
 */
package com.selletix.android.pu.Utils.ColorMap;

public class RejectionAlgorithm extends IColorMapAlgorithm {
    public RejectionAlgorithm () {
        this.m_Colored = false;
        this.m_Type = ColorMapTypeDef.Algorithm.Rejection;
        setParameter(defaultParameter());
    }

    protected void doHandle(byte[] src, int srclen, byte[] dst, int dstlen) {
        System.arraycopy(src, 0, dst, 0, dstlen);
    }

    @Override
    protected Object defaultParameter() {
        return 0;
    }
}
