package com.selletix.android.pu.Modulelet.Define;

import com.selletix.android.pu.Stub.ControlStub;

public class CalcROIValues {
    /**
     * These two bounds are used only to decide whether the region width fits. The two-argument
     * constructor keeps the defaults 2 and 254.
     */
    private int m_StartLine = 0x2;
    private int m_StopLine = 0xfe;
    private int m_StartColorLine = 0;
    private int m_StopLColorine = 0;
    private int m_LineWidth = 0;
    private int m_LineMiddle = 0;
    private int m_HalfLine = 0;

    public CalcROIValues(int startLine, int stopLine) {
        m_StartColorLine = startLine;
        m_StopLColorine = stopLine;
        m_HalfLine = (m_StopLColorine - m_StartColorLine) / 2;
        m_LineMiddle = m_StartColorLine + m_HalfLine;
    }

    CalcROIValues(int scStartLine, int scStopLine, int startLine, int stopLine) {
        m_StartColorLine = scStartLine;
        m_StopLColorine = scStopLine;
        m_HalfLine = (m_StopLColorine - m_StartColorLine) / 2;
        m_LineMiddle = m_StartColorLine + m_HalfLine;
        m_StartLine = startLine;
        m_StopLine = stopLine;
    }

    /**
     * Reads the current probe name from ControlStub, so probe parameters must already be set up
     * before this call. Two specific probe names change the factor from 18.0, and the width is the
     * factor times the bit size, truncated: 18.0 times 4 gives 72.
     */
    public void setBitSize(int bitSize) {
        double mmw = 18.0;
        String curPropbe = ControlStub.ControlStubInterface().getProbeParas().getProbePara().name();
        if (curPropbe.contentEquals("D7L40LV3")) mmw = 24.0;
        else if (curPropbe.contentEquals("D7L40L")) mmw = 15.5;
        m_LineWidth = (int) (mmw * bitSize);
        calcROI();
    }

    private void calcROI() {
        int fOffset = m_StopLine - m_StartLine;
        int mLineWidth = m_LineWidth;
        if (mLineWidth <= fOffset) {
            int StartROILine = 127 - mLineWidth / 2;
            int StopROILine = 127 + mLineWidth / 2;
            for (int i = 0; i < fOffset; i++) {
                if (m_LineMiddle < 127) {
                    if (m_StartColorLine >= StartROILine) break;
                    m_LineMiddle += 1;
                    m_StartColorLine += 1;
                    m_StopLColorine += 1;
                    if (m_LineMiddle == 127 && m_StartColorLine < StartROILine) {
                        m_StartColorLine = StartROILine;
                        m_StopLColorine = StopROILine;
                        m_HalfLine = m_LineWidth/2;
                        break;
                    }
                } else {
                    if (m_StopLColorine <= StopROILine) break;
                    m_LineMiddle -= 1;
                    m_StartColorLine -= 1;
                    m_StopLColorine -= 1;
                    if (m_LineMiddle == 127 && m_StopLColorine > StopROILine) {
                        m_StartColorLine = StartROILine;
                        m_StopLColorine = StopROILine;
                        m_HalfLine = m_LineWidth/2;
                        break;
                    }
                }
            }
        }
    }

    public int getStartColorLine() {
        return m_StartColorLine;
    }

    public int getStopLColorine() {
        return m_StopLColorine;
    }

    public int getLineWidth() {
        return m_LineWidth;
    }

    public int getMiddleLine() {
        return m_LineMiddle;
    }

    public int getHalfLine() {
        return m_HalfLine;
    }
}
