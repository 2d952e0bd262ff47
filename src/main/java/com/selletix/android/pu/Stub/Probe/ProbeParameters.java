/*
 * Derives line counts and sector geometry from a ProbeStruct. The angle chain runs from
 * probeAngleInterval to the spacing, then to the full angle, then to the perpendicular and arc
 * floor distances, and ends in bottomDepthMM. Linear probes short-circuit each angle term to 0.
 */
package com.selletix.android.pu.Stub.Probe;

import com.selletix.android.pu.BeamFormer.BaseBFStaticParameters;
import com.selletix.android.pu.Utility.Formula;
import com.selletix.android.pu.Utility.Util;

public class ProbeParameters {
    private static final String TAG = "ProbeParameters";
    private ProbeStruct probe;
    /**
     * Assigned only here and private, so every depth formula in this class adds 0 for it.
     */
    private double startDepthMM = 0;

    public ProbeParameters() {
    }

    public ProbeParameters(ProbeStruct probe) {
        setProbe(probe);
    }

    public void setProbe(ProbeStruct probeStruct) {
        probe = probeStruct;
    }

    /**
     * Example for a curved probe: radius 40 and full angle 60° give perpendicular 40·cos30°≈34.64,
     * so the arc floor is ≈5.36 and depth 100 yields ≈94.64.
     */
    public double bottomDepthMM(double depthMM) {
        return startDepthMM + depthMM - arcFloorDisMM();
    }

    private double arcFloorDisMM() {
        return probe.isLinear() ? 0 : radiusMM() - perpendicularDisMM();
    }

    private double radiusMM() {
        return startDepthMM + probe.waferRadius() * 10;
    }

    private double perpendicularDisMM() {
        return probe.isLinear() ? 0 : radiusMM() * Math.cos(probeAngleRadEx() / 2.0);
    }

    private double probeAngleRadEx() {
        return probeAngleRad();
    }

    private double probeAngleRad() {
        return probe.isLinear() ? 0 : probe.waferNum() * probeAngleSpacingRad();
    }

    private double probeAngleSpacingRad() {
        int interval = Math.round(probeAngleInterval());
        return BaseBFStaticParameters.anglePrecision() * Math.PI / 180.0 * 32768.0 / interval;
    }

    private int probeAngleInterval() {
        // Falls back to 1 when waferRadius is 0 so the following division has a nonzero divisor.
        float radius = Util.isEqual(probe.waferRadius(), 0) ? 1 : probe.waferRadius() * 10;
        return Formula.real2Even(highDensityFactor(false, true) * 16384.0F / (probe.waferLength() * 10.0F / radius
                / (BaseBFStaticParameters.anglePrecision() * Math.PI / 180.0)));
    }

    /**
     * Twice the used wafers: 64 wafers with 0 unused give 128.
     */
    public int validLines() {
        return (probe.waferNum() - probe.noUseLine()) * 2;
    }

    public int middleLineNo() {
        return probe.waferNum();
    }

    public int middleLineNo(int firstLine, int lastLine) {
        return (firstLine + lastLine + 1) / 2;
    }

    private void debug(String message) {
    }

    private int highDensityFactor(boolean highDensity, boolean isColor) {
        // Returns 1 only for high density without color; the single call here passes (false, true)
        // and gets 2.
        return (!highDensity || isColor) ? 2 : 1;
    }
}
