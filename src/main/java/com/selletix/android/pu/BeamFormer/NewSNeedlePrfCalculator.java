/*
 * Converts realPrt and the depth PRT into a divisor clamped to the CFMVelLevel range plus one. It
 * stores the divisor minus one as CFMVelLevel and sends realPrt split by the divisor, in AD
 * cycles, as PrtOfSNeedle. A zero depth PRT changes nothing.
 */
package com.selletix.android.pu.BeamFormer;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Utility.Util;

public class NewSNeedlePrfCalculator extends BasePRFCalculator{
    private static final String TAG = "NewSNeedlePrfCalculator";

    /**
     * Bounds come from CFMVelLevel in the global parameter set, read at construction.
     */
    private int m_Min = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CFMVelLevel")
            .getMinValue();
    private int m_Max = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CFMVelLevel")
            .getMaxValue();

    public NewSNeedlePrfCalculator(BeamFormerParameters beamFormerParameters, int prfType) {
        super(beamFormerParameters, prfType);
    }

    @Override
    public void sendDepthPrt() {

        //AD采样周期（纳秒）
        double unitPrt = BFADFreqParameter.cycleTimeNs(pIV("ADFreqMHz"));
        if (!Util.isEqual(m_DepthPrt, 0.0)) {
            int div;
            // E.g. realPrt 300000 over depth 100000 gives 3 if within range; level 2, and at 25 ns
            // PrtOfSNeedle is 4000.
            div = Math.max(m_Min + 1, Math.min((int) (realPrt() / m_DepthPrt), m_Max + 1));
            BeamFormerParameters beamFormerParameters = ControlStub.ControlStubInterface().getBeamFormerParameters();
            beamFormerParameters.setParameterValue("CFMVelLevel", div - 1);
            setControlTableValue("CFMVelLevel", div - 1);
            sendPrt((int) (realPrt() / div / unitPrt));
        }
    }

    private void sendPrt(int prt) {
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("PrtOfSNeedle", prt);
        setControlTableValue("PrtOfSNeedle", prt);
    }
}
