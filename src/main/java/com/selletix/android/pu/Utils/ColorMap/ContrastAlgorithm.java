/*
 * Adjusts the contrast of a colour table of 256 four-byte entries, rewriting the first three bytes
 * of each entry and never writing the fourth. The signed integer parameter picks the mode: at zero
 * or above, the range [con, 255-con] is stretched to full scale, and below zero, full scale is
 * squeezed into [-con, 255+con]. onParameterChanged caches the bounds and slope that doHandle then
 * reuses for every byte. The base class calls it only from the two-argument setParameter.
 */
package com.selletix.android.pu.Utils.ColorMap;

public class ContrastAlgorithm extends IColorMapAlgorithm {
    private byte m_Low;
    private byte m_High;
    private float m_Grade;

    public ContrastAlgorithm() {
        this.m_Colored = true;
        this.m_Type = ColorMapTypeDef.Algorithm.Contrast;
        setParameter(defaultParameter());
    }

    @Override
    protected void doHandle(byte[] src, int srclen, byte[] dst, int dstlen) {
        int con = (int) parameter();

        // At the default of 0 nothing is written, so dst keeps whatever it already held.
        if (!isDefaultParameter()) {
            for (int i = 0; i < 256; ++i) {
                if (con >= 0) {
                    dst[i*4+0] = increase(src[i*4+0], m_Low & 0xFF, m_High & 0xFF, m_Grade);
                    dst[i*4+1] = increase(src[i*4+1], m_Low & 0xFF, m_High & 0xFF, m_Grade);
                    dst[i*4+2] = increase(src[i*4+2], m_Low & 0xFF, m_High & 0xFF, m_Grade);
                } else {
                    dst[i*4+0] = decrease(src[i*4+0], con, m_Grade);
                    dst[i*4+1] = decrease(src[i*4+1], con, m_Grade);
                    dst[i*4+2] = decrease(src[i*4+2], con, m_Grade);
                }
            }
        }
    }

    @Override
    protected void onParameterChanged(String name, Object parameter) {
        int con = (int)parameter;

        // Example con=50 gives low 50, high 205 and grade 155/255≈0.608. Example con=-50 gives
        // grade 255/155≈1.645.
        if (con >= 0) {
            m_Low = (byte)(0+con);
            m_High = (byte)(255-con);
            m_Grade = ((m_High & 0xFF) - (m_Low & 0xFF)) / 255.0f;
        } else {
            m_Grade = 255f / ( 255 + con + con);
        }
    }

    @Override
    protected Object defaultParameter() {
        return 0;
    }

    /**
     * Bytes at or below low become 0 and bytes at or above high become 255. Bytes in between are
     * stretched by (s-low)/grade, so with con=50 the value 100 gives 50/0.608≈82.
     */
    private byte increase(byte src, int low, int high, float grade) {
        int s = src & 0xFF;
        if (s <= low) {
            return 0;
        } else if (low < s && s < high) {
            if (grade == 0) {
                return src;
            }

            return (byte) ColorMapTypeDef.bound(0, (int) ((s-low) / grade), 255);
        } else {
            return (byte) 255;
        }
    }

    /**
     * Divides by grade and then shifts up by -con. With con=-50 (grade≈1.645), 0 maps to 50, 100
     * to about 110 and 255 to 205.
     */
    private byte decrease(byte src, int con, float grade) {
        if (grade == 0) {
            return src;
        }
        return (byte) ColorMapTypeDef.bound(0, (int)((src & 0xFF) / grade - con), 255);
    }

}
