/*
 * Estimates the frame rate by dividing the beamformer's AD clock rate by the number of samples one
 * frame takes, rounded to the nearest integer. The sample count starts from the B-mode line range
 * and grows for color mode (odd SyncMode), M mode (SyncMode 4) and the frame-scape option. All
 * inputs are read by name from the shared BeamFormerParameters.
 */
package com.selletix.android.pu.Stub.Parameters;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.Define.ParameterDefine;

public class BFFpsParameter {
    public static int calculateFps() {
        int Fps;
        int DHindex = 1;
        int CFI1, CFI2, CFI3, CFI5;
        int MPixelSize;
        int DensityFactor, Sample, ColorLineDensity, Depth;
        int BFrameScapeTime, CFrameScapeTime;
        int RegionPcktSize, EnSample, MPrf;
        int Source;
        BeamFormerParameters beamFormerParameters = ControlStub.ControlStubInterface().getBeamFormerParameters();
        int StartLine = beamFormerParameters.getParameter("StartLine").getIntValue();
        int StopLine = beamFormerParameters.getParameter("StopLine").getIntValue();
        int Freq = beamFormerParameters.getParameter("ADFreqMHz").getIntValue();
        int BPrt = beamFormerParameters.getParameter("BFrameScapeTime").getIntValue();
        int CPrt = beamFormerParameters.getParameter("PrtOfB").getIntValue();
        boolean bTHIDetect = beamFormerParameters.getParameter("THI").getBoobleValue();
        if (bTHIDetect) {
            // THI with ThiMode 1 doubles the B line cost through DHindex and changes which CFI
            // term is 5; the CFI values are only summed in the M-mode branch.
            MPixelSize = beamFormerParameters.getParameter("ThiMode").getIntValue() == 1 ? 1 : 0;
            DHindex = MPixelSize == 1 ? 2 : 1;
            if (MPixelSize == 0) {
                CFI1 = 0;
                CFI2 = 0;
                CFI3 = 0;
                CFI5 = 5;
            } else {
                CFI1 = 0;
                CFI2 = 5;
                CFI3 = 0;
                CFI5 = CFI1;
            }
        } else {
            CFI1 = 0;
            CFI2 = 0;
            CFI3 = 0;
            CFI5 = 3;
        }

        boolean HD = beamFormerParameters.getParameter("HighDensity").getBoobleValue();
        DensityFactor = HD ? 1 : 2;

        ColorLineDensity = beamFormerParameters.getParameter("ColorLineDensity").getBoobleValue() ? 2 : 1;
        // Integer division throughout: with StartLine 0, StopLine 126, DHindex 1, DensityFactor 2
        // and PrtOfB 100, 63+1+1 gives 65, 65/2 gives 32, and times 100 gives 3200.
        Sample = DHindex * ((StopLine - StartLine) / 2 + 1 + 1) / DensityFactor * CPrt;
        Source = beamFormerParameters.getParameter("SyncMode").getIntValue();
        if ((Source & 1) == 1) {
            EnSample = beamFormerParameters.getParameter("StopLineColor").getIntValue();
            int EnSampleStart = beamFormerParameters.getParameter("StartLineColor").getIntValue();
            RegionPcktSize = beamFormerParameters.getParameter("PacketSize").getIntValue();
            if (Source == 17) {
                RegionPcktSize = beamFormerParameters.getParameter("PacketSizeSNeedle").getIntValue();
            }
            int DummyEnSample = beamFormerParameters.getParameter("DummyEnSample").getIntValue();

            EnSample = EnSample - EnSampleStart;
            // PrtOfC replaces CPrt only after the B part has been computed with PrtOfB.
            CPrt = beamFormerParameters.getParameter("PrtOfC").getIntValue();
            Sample = Sample + ((EnSample / 2 + 1) + 1) / ColorLineDensity * (RegionPcktSize + DummyEnSample) * CPrt;
            CFrameScapeTime = beamFormerParameters.getParameter("CFrameScapeTime").getIntValue();
            BPrt = CFrameScapeTime * 2;
        } else if (Source == 4) {
            MPrf = beamFormerParameters.getParameter("MVelocity").getIntValue();
            MPixelSize = CFI5 + CFI1 + CFI2 + CFI3;
            // MVelocity indexes MPixelSizeSeces, so it must be a valid index of that array.
            Sample = Sample + MPixelSize * Sample / ((ParameterDefine.MPixelSizeSeces[MPrf] + 1) * CPrt) * CPrt;
            // M mode sets BPrt to 0, so the frame-scape term below adds nothing.
            BPrt = 0;
        }
        Depth = beamFormerParameters.getParameter("FrameScapeEnable").getBoobleValue() ? 32768 : 0;
        Sample = Sample + Depth * BPrt;
        // Rounds to the nearest integer: Freq 40 and Sample 3200 give (40000000+1600)/3200 =
        // 12500. Sample must be nonzero, and Freq*1000000 stays within int only for Freq up to
        // 2147.
        Fps = (Freq * 1000000 + Sample / 2) / Sample;
        // Frequency compounding halves the rate, but only outside color mode and only when
        // Compound is 0.
        if ((Source & 1) == 0 && beamFormerParameters.getParameter("Compound").getIntValue() == 0) {
            if (beamFormerParameters.getParameter("FrequencyCompounding").getIntValue() != 0) {
                Fps = Fps / 2;
            }
        }
        return Fps;
    }
}
