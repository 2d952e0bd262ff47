/*
 * Caps beam-former parameter values by the acoustic-power ratio for the current probe and scan
 * state. setProbe and setBFParameters supply the inputs. reset then derives the scan mode from
 * beam-former flags, finds the probe's APConfig by mode and depth, and picks an APPara by scan
 * width, or by focus and PRF. getAPValue uses that entry's ratio to cap a parameter against its
 * maximum, and returns the value unchanged when no usable entry was found.
 */
package com.selletix.android.pu.Stub.AcousticPowerPress;

import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Stub.Probe.ProbeParameters;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.util.Locale;

public class AcousticPowerPressCalculator {
    private static final String TAG = "AcousticPowerPressCalculator";
    /**
     * Every parameter read goes through this. While it is null, or a key is absent, reads give -1
     * for ints, min and max, false for booleans and 0 for doubles.
     */
    private BeamFormerParameters beamFormerParameters = null;
    private static final AcousticPowerPressCalculator ourInstance = new AcousticPowerPressCalculator();
    private APPara apPara = null;
    private ProbeStruct probe = null;

    public static AcousticPowerPressCalculator getInstance() {
        return ourInstance;
    }

    private AcousticPowerPressCalculator() {
    }

    public void setBFParameters(BeamFormerParameters para) {
        beamFormerParameters = para;
    }


    public void setProbe(ProbeStruct probe) {
        this.probe = probe;
    }

    private int pIV(String key) {
        BFParameter p = getParameter(key);
        if (p == null)
            return -1;
        else
            return p.getIntValue();
    }

    private boolean pBV(String key) {
        BFParameter p = getParameter(key);
        if (p == null)
            return false;
        else
            return p.getBoobleValue();
    }

    private double pDV(String key) {
        BFParameter p = getParameter(key);
        if (p == null)
            return 0;
        else
            return p.getDoubleValue();
    }

    private int pMin(String key) {
        BFParameter p = getParameter(key);
        if (p == null)
            return -1;
        else
            return p.getMinValue();
    }

    private int pMax(String key) {
        BFParameter p = getParameter(key);
        if (p == null)
            return -1;
        else
            return p.getMaxValue();
    }


    private BFParameter getParameter(String key) {
        if (beamFormerParameters == null) {
            log("beamFormerParameters is null!!!");
            return null;
        } else {
            return beamFormerParameters.getParameter(key);
        }
    }

    private void log(String msg) {
        LogUtils.e(TAG, msg);
    }


    /**
     * Returns curValue unchanged unless reset found a complete APPara.
     */
    public int getAPValue(String paraName, int curValue) {

        int resultValue = curValue;

        if (apPara != null && !apPara.isNull()) {

            int maxValue = pMax(paraName);
            int minValue = pMin(paraName);
            double ratio = apPara.getApRatio();

            debug(String.format(Locale.ENGLISH,"%s min = %d max = %d, ratio = %f", paraName, minValue, maxValue, ratio));
            // When Util.isBig(1.0, ratio) holds, a cap applies. For example, with max 100, min 10
            // and ratio 0.6 the cap is 60: a current value of 80 becomes 60, and 50 is returned as
            // is.
            if (Util.isBig(1.0, ratio)) {
                //算出最大值
                int ratioMax = (int) (maxValue * ratio);
                if (curValue > ratioMax) {
                    // The cap never drops below the minimum. With min 70 and a cap of 60, a value
                    // of 80 becomes 70.
                    resultValue = Math.max(minValue, Math.min(ratioMax, maxValue));
                }
            }
        }


        return resultValue;
    }

    /**
     * setProbe must be called first. apPara is set only inside the branches below. Otherwise it
     * is null and getAPValue returns values unchanged; CW matches no branch.
     */
    public void reset() {

        apPara = null;
        String probeName = probe.name();
        if (APConfigGroupSet.getInstance().containsGroup(probeName)) {

            APPressScanMode mode = currentAPMode();

            APConfigGroup apConfigGroup = APConfigGroupSet.getInstance().getApConfigGroup(probeName);
            // Converts the beam-former DepthMM through ProbeParameters into the full depth that
            // picks the config.
            double totalDepthMM = pDV("DepthMM");
            ProbeParameters probePara = new ProbeParameters(probe);
            //当前模式下改变Depth值后的全深度
            double depthMM = probePara.bottomDepthMM(totalDepthMM);

            // The mode's ordinal is the number matched against ScanModeInt. For example, D is 2.
            APConfig apConfig = apConfigGroup.getApConfig(mode.ordinal(), depthMM);

            //根据mode关联查找APParas
            //如果当前apConfig无效，查找apPara仍走的无效的流程
            if (apConfig.isValid()) {
                if (mode == APPressScanMode.D) {
                    // The Doppler PRF is truncated to int. In triplex mode it is multiplied by
                    // DSampleRateDop + 2, so a PRF of 1000 with rate 1 is compared as 3000.
                    int prf = (int) pDV("PRFDop");

                    int modePRF;
                    if (pBV("TriplexMode")) {
                        modePRF = prf * (pIV("DSampleRateDop") + 2);
                    } else {
                        modePRF = prf;
                    }

                    // FocusPosC gives the focus position compared with each entry's FocusPos.
                    int focusPos = pIV("FocusPosC");

                    apPara = apConfig.getAPParaOfDMode(focusPos, modePRF);

                } else if (mode == APPressScanMode.B || mode == APPressScanMode.C || mode == APPressScanMode.Elasto || mode == APPressScanMode.M) {
                    // The width goes to the strict less-than search. A missing parameter gives -1,
                    // which matches the first entry with a width above -1.
                    int scanWidth = pIV("ScanWidthOther");

                    apPara = apConfig.getAPParaOfBCMode(scanWidth);
                }
            }


        }



    }

    /**
     * Maps SyncMode bits to a mode. Bit 2 with spectrum or triplex gives D, bit 1 with neither
     * gives C, and bit 4 without FreeMMode gives M. C is tested before D and M, so SyncMode 5 with
     * no flags gives C. CW and Elasto are never returned.
     */
    private APPressScanMode currentAPMode() {
        int trigMode = pIV("SyncMode");
        boolean isDopplerMode = ((trigMode & 2) == 2) && (pBV("FreqSpectrum") || pBV("TriplexMode"));
        boolean isColorMode = ((trigMode & 1) == 1) && !pBV("FreqSpectrum") && !pBV("TriplexMode");
        boolean isMMode = ((trigMode & 4) == 4) && !pBV("FreeMMode");
        boolean isBMode = !isColorMode && !isDopplerMode && !isMMode;
        APPressScanMode mode = APPressScanMode.B;
        if (isBMode) {
            mode = APPressScanMode.B;
        } else if (isColorMode) {
            mode = APPressScanMode.C;
        } else if (isDopplerMode) {
            mode = APPressScanMode.D;
        } else if (isMMode) {
            mode = APPressScanMode.M;
        } else {
            log("AcousticPowerPress bad mode");
        }


        return mode;
    }


    private void debug(String msg) {
        LogUtils.i(TAG, msg);
    }

}
