/*
 * Converts realPrt and the depth PRT into a colour-flow velocity level and a PRT clock count.
 * sendDepthPrt divides realPrt by the depth PRT and clamps the quotient to the CFMVelLevel range
 * plus one. It stores the quotient minus one as CFMVelLevel and sends realPrt split by that
 * divisor, in AD cycles, as PrtOfC.
 */
package com.selletix.android.pu.BeamFormer;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Utility.Util;

public class NewCfmPrfCalculator extends BasePRFCalculator{
    private static final String TAG = "NewCfmPrfCalculator";

    /**
     * Range is read from the global parameter set at construction, not from the constructor
     * argument.
     */
    private int m_Min = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CFMVelLevel")
            .getMinValue();
    private int m_Max = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CFMVelLevel")
            .getMaxValue();

    public NewCfmPrfCalculator(BeamFormerParameters beamFormerParameters, int prfType) {
        super(beamFormerParameters, prfType);
    }

    @Override
    public void sendDepthPrt() {

        //AD采样周期（纳秒）
        double unitPrt = BFADFreqParameter.cycleTimeNs(pIV("ADFreqMHz"));
        // A zero depth PRT skips all updates and the division.
        if (!Util.isEqual(m_DepthPrt, 0.0)) {
            int div;
            int tmp = (int) (realPrt() / m_DepthPrt);
            // E.g. realPrt 400000, depth 90000 gives tmp 4; with range 0..7 the level is 3 and
            // PrtOfC at 25 ns is 4000.
            div = Math.max(m_Min + 1, Math.min(tmp, m_Max + 1));
            BeamFormerParameters beamFormerParameters = ControlStub.ControlStubInterface().getBeamFormerParameters();
            beamFormerParameters.setParameterValue("CFMVelLevel", div - 1);
            setControlTableValue("CFMVelLevel", div - 1);
            sendPrt((int) (realPrt() / div / unitPrt));
        }
    }

    private void sendPrt(int prt) {
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("PrtOfC", prt);
        setControlTableValue("PrtOfC", prt);
    }
}
