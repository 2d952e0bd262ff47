/*
 * Decides from a Doppler PRT and a depth PRT (both in ns) whether high-PRF mode is needed, and
 * writes the result to the shared parameter set and the control table. setPrt and setDepthPrt
 * store their value and then run controlHprf. When the depth PRT is longer than the PRT,
 * controlHprf finds the pulse period that holds the target echo. calcAndSendTopGateDepth then
 * either turns HprfEn on with a SampleDepthDop, or moves the CWDSampleRate index. Otherwise Hprf
 * is switched off or a fitting PRF index is searched for. setSonoParameters and setPrfType must
 * come before either setter.
 */
package com.selletix.android.pu.BeamFormer;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Stub.Parameters.Define.ParameterDefine;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;

/**
 * 根据深度PRT和PRF对应的PRT控制Hprf：开关HprfEn、设置多普勒采样深度，或调整PRF索引。
 */
public class HprfController {
    /**
     * Read and written by every decision below, so it must be set before setPrt or setDepthPrt is
     * called.
     */
    BeamFormerParameters m_SonoParameters;
    /**
     * Selects the PRF table in getPrtFromPrfIndex; only 0 to 4 give a nonzero PRT.
     */
    private int m_PrfType = 2;
    private double m_Prt;
    private double m_DepthPrt;
    protected int[] m_PrfList;

    //依次尝试的PRF索引偏移
    private static final int[] m_PrfIndexDeltas = {0, 1, -1, 2, -2, 3, -3, 4, -4, 5, -5, 6, -6, 7, -7, 8, -8, 9, -9, 10, -10};

    public void setSonoParameters(BeamFormerParameters parameters) {
        this.m_SonoParameters = parameters;
    }

    /**
     * isDrcrease is true when the new PRT is not longer than the last one, e.g. 200000 then
     * 150000; case b of calcAndSendTopGateDepth then raises CWDSampleRate by one.
     */
    public void setPrt(double prt) {
        boolean isDrcrease = prt <= m_Prt;
        m_Prt = prt;
        controlHprf(true, isDrcrease);
    }

    /**
     * 外部控制DPrt面板 更新外部置PRF所须的深度PRT
     */
    public void setDepthPrt(double prt) {
        // Passes isFromCalcPRT false, so case b searches for a valid index instead of stepping
        // one.
        m_DepthPrt = prt;
        controlHprf(false, true);
    }

    public void setPrfType(int prfType) {
        m_PrfType = prfType;
    }

    /**
     * An index is valid when its PRT covers the depth PRT, or when the depth falls in a later
     * pulse period with more than HPrfTopGateDelta left past that period's start; an out-of-range
     * index or zero table entry gives PRT 0 and false.
     */
    public boolean checkIsVaildPrfIndex(int index) {

        double prt = getPrtFromPrfIndex(index);
        if (prt <= 0) {
            return false;
        }

        //不开Hprf 不会有texture
        if (m_DepthPrt > prt) {

            //多次发射后才接受到目标点数据
            int bounce = calcDopMaxDepthPrt() / calcDopMinPrt();
            for (int i = 1; i < bounce + 1; ++i) {
                double lPrpTime = prt * i;
                // Picks the period containing the depth: with prt 100000 and depth 250000, i=1
                // fails and i=2 holds, so lPrpTime is 200000.
                if (m_DepthPrt < (prt * (i + 1))) {
                    //此Prpt会出texture
                    int pixelLength = (int) (0.5 + (m_DepthPrt - (m_SonoParameters.getParameter("ParaPresetTime").getIntValue() + m_SonoParameters.getParameter("AdjustmentOfD").getIntValue()) / (double) m_SonoParameters.getParameter("ADFreqMHz").getIntValue() * Math.pow(10, 3) - lPrpTime) / 1000);
                    if (pixelLength > m_SonoParameters.getParameter("HPrfTopGateDelta").getIntValue()) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }

        return false;
    }

    private void controlHprf(boolean isFromCalcPRT, boolean isDrcrease) {

        //不开Hprf 不会有texture
        if (m_DepthPrt > m_Prt) {

            //多次发射后才接受到目标点数据
            int bounce = calcDopMaxDepthPrt() / calcDopMinPrt();
            for (int i = 1; i < bounce + 1; ++i) {
                if (m_DepthPrt < (m_Prt * (i + 1))) {
                    calcAndSendTopGateDepth(m_Prt * i, isFromCalcPRT, isDrcrease);
                    break;
                }
            }
        } else {
            boolean isDopehrHprfEnable = m_SonoParameters.getParameter("HprfEn").getBoobleValue();
            if (!isDopehrHprfEnable) {   //未开Hprf模式, 脉冲多普勒
                // Searches outward from CWDSampleRateBak in the order 0, +1, -1, … ±10, and takes
                // the first index whose PRT covers the depth; if none fits, CWDSampleRate is
                // unchanged.
                for (int i = 0; i < m_PrfIndexDeltas.length; ++i) {
                    int prfIndex = m_SonoParameters.getParameter("CWDSampleRateBak").getIntValue() + m_PrfIndexDeltas[i];
                    double prt = getPrtFromPrfIndex(prfIndex);
                    if (m_DepthPrt <= prt) {
                        m_SonoParameters.setParameterValue("CWDSampleRate", prfIndex);
                        break;
                    }
                }
            } else {
                // Hprf is cleared both in the parameter set and the control table before
                // SampleDepthDop is reset.
                m_SonoParameters.setParameterValue("HprfEn", false);
                ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("HprfEn", 0);

                // Sample count is the depth gap over the zoomed pixel size, e.g.
                // (40-10)/(0.2*150/100)=100.
                int depthSample = (int) ((m_SonoParameters.getParameter("DopplerStartDepthMM").getDoubleValue() - m_SonoParameters.getParameter("StartDepthMM").getDoubleValue()) / pixelSizeMMWithoutZoomCoef(m_SonoParameters.getParameter("PixelSizeMM").getDoubleValue(), m_SonoParameters.getParameter("ImageZoomCoef").getIntValue()));
                m_SonoParameters.setParameterValue("SampleDepthDop", depthSample);
                ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("SampleDepthDop", depthSample);
            }
        }
    }

    /**
     * Converts a time in ns to a sample count: time / CQYZ / PixelLenStep / AD cycle, e.g.
     * 100000/2/4/25=500.
     */
    private int getDopplerDepth(double depthPRT) {
        double mHAdFreqCycleTime = cycleTimeNs(m_SonoParameters.getParameter("ADFreqMHz").getIntValue());

        return (int) (depthPRT / ControlStub.ControlStubInterface().getControlDataInterface().getControlValue("CQYZ") / PixelLenStep / mHAdFreqCycleTime);
    }

    private void calcAndSendTopGateDepth(double lPrpTime, boolean isFromCalcPRT, boolean isDrcrease) {

        //剩余距离
        double lRestTime = m_DepthPrt - (m_SonoParameters.getParameter("ParaPresetTime").getIntValue() + m_SonoParameters.getParameter("AdjustmentOfD").getIntValue()) / (double) m_SonoParameters.getParameter("ADFreqMHz").getIntValue() * Math.pow(10, 3);

        //a 剩余的Top gate 都在一个Prpt 内
        int pixelLength = (int) Math.round((lRestTime - lPrpTime) / 1000);
        if (pixelLength > m_SonoParameters.getParameter("HPrfTopGateDelta").getIntValue()) {

            // Samples from the start of the receiving pulse to the target, as a difference of two
            // truncated counts.
            int leftSample = getDopplerDepth(lRestTime) - getDopplerDepth(lPrpTime);
            boolean hprfOpened = m_SonoParameters.getParameter("HprfEn").getBoobleValue();
            if (!hprfOpened) {
                m_SonoParameters.setParameterValue("HprfEn", true);
                ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("HprfEn", 1);
            }

            m_SonoParameters.setParameterValue("SampleDepthDop", leftSample);
            ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("SampleDepthDop", leftSample);
        } else {
            //b 剩余Top Gate会超出一PRT

            //不是从计算PRT 调用过来的，尝试找到一个有效的PRF索引
            if (!isFromCalcPRT) {
                for (int i = 0; i < m_PrfIndexDeltas.length; ++i) {
                    int prfIndex = m_SonoParameters.getParameter("CWDSampleRateBak").getIntValue() + m_PrfIndexDeltas[i];
                    if (checkIsVaildPrfIndex(prfIndex)) {
                        m_SonoParameters.setParameterValue("CWDSampleRate", prfIndex);
                        break;
                    }
                }
                return;
            }

            //每次调整一个索引
            int curIndex = m_SonoParameters.getParameter("CWDSampleRate").getIntValue();
            int maxIndex = m_SonoParameters.getParameter("CWDSampleRate").getMaxValue();
            int minIndex = m_SonoParameters.getParameter("CWDSampleRate").getMinValue();
            if (isDrcrease) {
                if (curIndex < maxIndex) {
                    m_SonoParameters.setParameterValue("CWDSampleRate", curIndex + 1);
                }
            } else {
                if (curIndex > minIndex) {
                    m_SonoParameters.setParameterValue("CWDSampleRate", curIndex - 1);
                }
            }
        }
    }

    protected ProbeStruct probeDataInfo() {
        return ControlStub.ControlStubInterface().getProbeParas().getProbePara();
    }

    /**
     * 深度最长像素所须的时间点
     */
    private int calcDopMaxDepthPrt() {
        ProbeStruct probeDataInfo = probeDataInfo();
        // Probe maximum depth in mm divided by pixel size gives the longest pixel count.
        int pixelLen = (int) (probeDataInfo.getMaxDepthCMInt() * 10.0F / m_SonoParameters.getParameter("PixelSizeMM").getDoubleValue());
        int bitCount = 2;
        // Pixels times maxCQYZ times bitCount plus the preset offset, in clocks, converted to ns.
        return (int) (((pixelLen * probeDataInfo.maxCQYZ() * bitCount + m_SonoParameters.getParameter("ParaPresetTime").getIntValue() + m_SonoParameters.getParameter("AdjustmentOfD").getIntValue()) / (double) m_SonoParameters.getParameter("ADFreqMHz").getIntValue()) * Math.pow(10, 3));
    }

    /**
     * Uses table type 4 whenever m_PrfType is 0 to 4, and takes the last entry, e.g. 20000 Hz
     * gives 50000 ns; returns 1 otherwise or when that entry is 0.
     */
    private int calcDopMinPrt() {
        int minDopPrt = 1;
        //计算当前探头最高PRF对应的最小PRT
        if (m_PrfType >= 0 && m_PrfType <= 4) {
            int[] prfList = ParameterDefine.getPrfHz(probeDataInfo().name(), 4);
            int maxPrf = prfList[prfList.length - 1];
            if (maxPrf != 0) {
                minDopPrt = (int) (Math.pow(10, 9) / maxPrf);
            }
        }
        return minDopPrt;
    }

    /**
     * 根据PrfIndex获取PRF Prt
     */
    private double getPrtFromPrfIndex(int prfIndex) {
        // PRF in Hz becomes PRT in ns, e.g. 5000 gives 200000; callers treat 0 as invalid.
        if (m_PrfType >= 0 && m_PrfType <= 4) {
            int[] prfList = ParameterDefine.getPrfHz(probeDataInfo().name(), m_PrfType);
            if (prfIndex < 0 || prfIndex >= prfList.length) {
                return 0;
            }
            int prf = prfList[prfIndex];
            if (prf == 0) {
                return 0;
            }
            return Math.pow(10, 9) / prf;
        }

        return 0;
    }

    /**
     * Nanoseconds per AD clock, e.g. 40 MHz gives 25.
     */
    private double cycleTimeNs(int iADFreqMHz) {
        return (1000 / (double) iADFreqMHz);
    }

    /**
     * ImageZoomCoef is a percentage, so 0.2 mm at 150 gives 0.3 mm.
     */
    private double pixelSizeMMWithoutZoomCoef(double nPixelSize_mm, int imageZoomCoef) {
        return (nPixelSize_mm * (imageZoomCoef / 100f));
    }

    /**
     * Divisor in getDopplerDepth.
     */
    private int PixelLenStep = 4;  //默认DopplerSampleRate对应4个像素
}
