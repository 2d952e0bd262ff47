/*
 * Carries one image's settings, eight TGC values, gain, CQYZ, probe type, frequency, scan width
 * and start and stop lines, fixed at construction, together with a ByteBuffer array attached later
 * through setData. The field initializers are always overwritten, because the only constructor
 * assigns every setting.
 */
package com.selletix.android.pu.Stub.Parameters;

import java.nio.ByteBuffer;

public class ImageBufferData {
    private int m_TGC1 = 127;
    private int m_TGC2 = 127;
    private int m_TGC3 = 127;
    private int m_TGC4 = 127;
    private int m_TGC5 = 127;
    private int m_TGC6 = 127;
    private int m_TGC7 = 127;
    private int m_TGC8 = 127;
    private int m_Gain = 6;
    private int m_CQYZ = 0;
    private int m_ProbeType = 0;
    private int m_Freq = 2;
    private int m_ScanWidth = 2;
    private int m_StartLine = 2;
    private int m_StopLine = 252;

    ByteBuffer[] m_Data = null;

    /**
     * Does nothing before setData, and expects at least three buffers. ByteBuffer.clear resets
     * position and limit but leaves the bytes in place.
     */
    public void cleanImageBufferData() {
        if (m_Data != null) {
            m_Data[0].clear();
            m_Data[1].clear();
            m_Data[2].clear();
        }
    }

    /**
     * The last three arguments come as startLine, stopLine, scanWidth, an order that differs from
     * the field declarations, so callers must pass them in this order.
     */
    public ImageBufferData(int T1, int T2, int T3, int T4, int T5, int T6, int T7, int T8,
                           int midgain, int cqyz, int probeType, int freq,
                           int startLine, int stopLine, int scanWidth) {
        m_TGC1 = T1;
        m_TGC2 = T2;
        m_TGC3 = T3;
        m_TGC4 = T4;
        m_TGC5 = T5;
        m_TGC6 = T6;
        m_TGC7 = T7;
        m_TGC8 = T8;
        m_Gain = midgain;
        m_ProbeType = probeType;
        m_Freq = freq;
        m_CQYZ = cqyz;
        m_ScanWidth = scanWidth;
        m_StartLine = startLine;
        m_StopLine = stopLine;
    }

    /**
     * Stores the caller's array itself, so later changes to it by the caller show up through
     * getByteBuffer.
     */
    public void setData(ByteBuffer[] data) {
        m_Data = data;
    }

    public ByteBuffer[] getByteBuffer() {
        return m_Data;
    }

    public int getTGC1() {
        return m_TGC1;
    }

    public int getTGC2() {
        return m_TGC2;
    }

    public int getTGC3() {
        return m_TGC3;
    }

    public int getTGC4() {
        return m_TGC4;
    }

    public int getTGC5() {
        return m_TGC5;
    }

    public int getTGC6() {
        return m_TGC6;
    }

    public int getTGC7() {
        return m_TGC7;
    }

    public int getTGC8() {
        return m_TGC8;
    }

    public int getGain() {
        return m_Gain;
    }

    public int getCQYZ() {
        return m_CQYZ;
    }

    public int getProbeType() {
        return m_ProbeType;
    }

    public int getFreq() {
        return m_Freq;
    }

    public int getScanWidth() {
        return m_ScanWidth;
    }

    public int getStartLine() {
        return m_StartLine;
    }

    public int getStopLine() {
        return m_StopLine;
    }

}
