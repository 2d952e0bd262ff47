/*
 * Plain holder for four region values: a mid line and half lines as ints, and a mid depth and half
 * depth in millimetres. No method checks ranges or relations between them.
 */
package com.selletix.android.pu.Utils.Helper;

public class ROIData {
    private int m_RoiMidLine = 128;
    private int m_RoiHalfLines = 72;
    private double m_RoiMidDepthMM = 1.0;
    private double m_RoiHalfDepthMM = 1.0;

    public ROIData() {
    }

    /**
     * Stores all four values exactly as given; negative or zero half values are accepted.
     */
    public ROIData(int m_RoiMidLine, int m_RoiHalfLines, double m_RoiMidDepthMM, double m_RoiHalfDepthMM) {
        this.m_RoiMidLine = m_RoiMidLine;
        this.m_RoiHalfLines = m_RoiHalfLines;
        this.m_RoiMidDepthMM = m_RoiMidDepthMM;
        this.m_RoiHalfDepthMM = m_RoiHalfDepthMM;
    }

    public int getRoiMidLine() {
        return m_RoiMidLine;
    }

    public void setRoiMidLine(int m_RoiMidLine) {
        this.m_RoiMidLine = m_RoiMidLine;
    }

    public int getRoiHalfLines() {
        return m_RoiHalfLines;
    }

    public void setRoiHalfLines(int m_RoiHalfLines) {
        this.m_RoiHalfLines = m_RoiHalfLines;
    }

    public double getRoiMidDepthMM() {
        return m_RoiMidDepthMM;
    }

    public void setRoiMidDepthMM(double m_RoiMidDepthMM) {
        this.m_RoiMidDepthMM = m_RoiMidDepthMM;
    }

    public double getRoiHalfDepthMM() {
        return m_RoiHalfDepthMM;
    }

    public void setRoiHalfDepthMM(double m_RoiHalfDepthMM) {
        this.m_RoiHalfDepthMM = m_RoiHalfDepthMM;
    }

    /**
     * Debug text that lists the raw field names with their current values.
     */
    @Override
    public String toString() {
        return "ROIData{" +
                "m_RoiMidLine=" + m_RoiMidLine +
                ", m_RoiHalfLines=" + m_RoiHalfLines +
                ", m_RoiMidDepthMM=" + m_RoiMidDepthMM +
                ", m_RoiHalfDepthMM=" + m_RoiHalfDepthMM +
                '}';
    }
}
