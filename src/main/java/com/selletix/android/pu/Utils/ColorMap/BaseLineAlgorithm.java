/*
 * Remaps a colour table of four-byte entries around a split set by the integer parameter (default
 * 128). The lower half of the source is stretched, with linear interpolation, over inputs below
 * the split, and the upper half over inputs from the split to 255. Each result is written to a
 * mirrored output position. At the default parameter dest is left untouched.
 */
package com.selletix.android.pu.Utils.ColorMap;

public class BaseLineAlgorithm extends IColorMapAlgorithm {
    public BaseLineAlgorithm() {
        m_Colored = true;
        m_Type = ColorMapTypeDef.Algorithm.BaseLine;
        setParameter(defaultParameter());
    }

    @Override
    protected void doHandle(byte[] src, int srcSize, byte[] dest, int destSize) {
        int parameter = (int)parameter() ;
        if(!isDefaultParameter()){
            int grayHalf = srcSize / 4 / 2;
            int iLow;
            int iUpper;
            float fIdx;
            for(int i = 0; i < 256; i++){
                if (i < parameter) {
                    iLow = grayHalf;
                    iUpper = grayHalf;
                    fIdx = ((float) i) / parameter * iUpper;
                } else {
                    iLow = grayHalf;
                    iUpper = grayHalf * 2;
                    fIdx = ((float) (i - parameter)) / (256 - parameter) + 1.0f;
                    fIdx *= iLow;
                }
                // iIdx2 is the next source entry, clamped to the last entry of the current half.
                // When fIdx is a whole number both indices match and linearInterpolation returns
                // the source value unchanged.
                int iIdx1 = (int)fIdx;
                int iIdx2 = (int)(fIdx + 1.0f);
                iIdx2 = (iIdx2 < iUpper) ? iIdx2 : (iUpper - 1);
                if((float) iIdx1 == fIdx)
                    iIdx2 = iIdx1;
                // With parameter 64 and grayHalf 128, i = 0 gives fIdx 0 and index 63, which the
                // next line flips to 64, so dest entry 64 takes source entry 0.
                int index = (i < parameter) ? (parameter - 1 - i) : i;
                index = (index < grayHalf) ? (grayHalf - 1 - index) : index;
                dest[4 * index + 0] = ColorMapTypeDef.bound(0, Math.round(linearInterpolation(
                        (float) iIdx1, src[4 * iIdx1 + 0] & 0xFF,
                        (float) iIdx2, src[4 * iIdx2 + 0] & 0xFF, fIdx)), 255);
                dest[4 * index + 1] = ColorMapTypeDef.bound(0, Math.round(linearInterpolation(
                        (float) iIdx1, src[4 * iIdx1 + 1] & 0xFF,
                        (float) iIdx2, src[4 * iIdx2 + 1] & 0xFF, fIdx)), 255);
                dest[4 * index + 2] = ColorMapTypeDef.bound(0, Math.round(linearInterpolation(
                        (float) iIdx1, src[4 * iIdx1 + 2] & 0xFF,
                        (float) iIdx2, src[4 * iIdx2 + 2] & 0xFF, fIdx)), 255);
            }
        }
    }

    @Override
    protected Object defaultParameter(){
        return 128;
    }

    /**
     * 线性插值
     *
     * @param x1 x1
     * @param y1 f(x1)
     * @param x2 x2
     * @param y2 f(x2)
     * @param x x轴上的某个值，并且x位于x1, x2之间
     * @return f(x)
     */
    private float linearInterpolation(float x1, float y1, float x2, float y2, float x) {
        // Covers the case where both points coincide and x lies on them, returning y1 instead of
        // dividing by zero.
        if(x1 == x2 &&x1 ==x) {
            return y1;
        }
        return ((y2 - y1) * (x - x1)) / (x2 - x1) + y1;
    }
}
