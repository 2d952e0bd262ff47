/*
 * Computes the Doppler PRT and writes it as PrtOfD in AD clock cycles. In DCWD, meaning an HPrfCW
 * device with CWEn set, it also forwards PRT and depth PRT to an HprfController. That controller
 * manages HprfEn, SampleDepthDop and CWDSampleRate. calcPrt and setDepthPrt store their value,
 * notify the controller only in DCWD, then call sendDepthPrt. hPfrListMaxIndex limits the usable
 * PRF indices.
 */
package com.selletix.android.pu.BeamFormer;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

public class NewDopPrfCalculator extends BasePRFCalculator {

    private HprfController m_HPRFController;
    private BeamFormerParameters parameters;

    public NewDopPrfCalculator(BeamFormerParameters beamFormerParameters, int prfType) {
        super(beamFormerParameters, prfType);
        parameters = beamFormerParameters;
        // The controller shares this parameter set and PRF type, so it must be configured before
        // any PRT reaches it.
        m_HPRFController = new HprfController();

        m_HPRFController.setSonoParameters(beamFormerParameters);
        m_HPRFController.setPrfType(prfType);
    }

    @Override
    public void sendDepthPrt() {

        //AD采样周期（纳秒）
        double unitPrt = BFADFreqParameter.cycleTimeNs(pIV("ADFreqMHz"));
        // E.g. realPrt 200000 ns at 40 MHz (25 ns per cycle) gives PrtOfD 8000.
        int div = (int) (realPrt() / unitPrt);

        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("PrtOfD", div);
        setControlTableValue("PrtOfD", div);
    }

    private boolean isDCWD() {
        return DeviceManager.getInstance().isHPrfCW() && parameters.getParameter("CWEn").getBoobleValue();
    }

    //DCWD 时直接使用PRF对应的PRT，否则取PRT与深度PRT中较大者
    @Override
    public double realPrt() {
        if (!isDCWD()) {
            // Outside DCWD the period is never shorter than the depth's echo time; in DCWD overlap
            // is left to Hprf.
            return m_Prt > m_DepthPrt ? m_Prt : m_DepthPrt;
        } else {
            return m_Prt;
        }
    }

    /**
     * 设置配置探头深度PRT
     */
    @Override
    public void setDepthPrt(double m_DepthPrt) {
        this.m_DepthPrt = m_DepthPrt;
        if (isDCWD()) {
            // The controller sees the new depth before PrtOfD is sent.
            m_HPRFController.setDepthPrt(m_DepthPrt);
        }
        sendDepthPrt();
    }

    /**
     * 根据PRF计算PRT
     */
    @Override
    public void calcPrt() {
        if (Util.isEqual(m_Prf, 0.0)) {
            return;
        }
        // Hz to ns, e.g. 5000 gives 200000.
        m_Prt = Math.pow(10, 9) / m_Prf;
        if (isDCWD()) {
            m_HPRFController.setPrt(m_Prt);
        }
        sendDepthPrt();
    }

    /**
     * A still-empty list after updatePrfList gives 0; outside DCWD the last index is returned.
     */
    public int hPfrListMaxIndex() {
        int dopMaxIndex = 0;
        if (m_PrfList == null || m_PrfList.length == 0) {
            updatePrfList();
            if (m_PrfList == null || m_PrfList.length == 0) {
                return dopMaxIndex;
            }
        }

        if (isDCWD()) {
            dopMaxIndex = m_PrfList.length - 1;
            for (int i = 0; i < m_PrfList.length; ++i) {
                int prf = m_PrfList[i];
                if (!Util.isEqual(m_Prf, 0.0)) {
                    double unitPrt = cycleTimeNs(pIV("ADFreqMHz"));
                    int depthDepth = (int) (Math.pow(10, 9) / prf / unitPrt);
                    // When m_Prf is nonzero, the first PRF whose PRT in clocks is below the preset
                    // offset ends the range one index earlier, e.g. 50000 Hz at 25 ns is 800
                    // clocks.
                    if (depthDepth < pIV("ParaPresetTime") + pIV("AdjustmentOfD")) {
                        dopMaxIndex = i - 1;
                        break;
                    }
                }
            }

            int hprfDopMaxIndex = m_PrfList.length - 1;
            // Takes the highest index the controller accepts; the last index if none.
            for (int i = m_PrfList.length - 1; i >= 0; --i) {
                if (m_HPRFController.checkIsVaildPrfIndex(i)) {
                    hprfDopMaxIndex = i;
                    break;
                }
            }

            // Returns the smaller of the two limits.
            return (dopMaxIndex >= hprfDopMaxIndex) ? hprfDopMaxIndex : dopMaxIndex;
        } else {
            return m_PrfList.length - 1;
        }
    }

    private double cycleTimeNs(int iADFreqMHz) {
        return (1000 / (double) iADFreqMHz);
    }
}
