/*
 * Holds one acoustic-power configuration: a depth limit, a scan-mode number and an ordered list of
 * APPara entries, filled from a JSON object by load. Both lookup methods walk that list in order
 * and return the first entry whose limits fit the request, or null when none does. When several
 * entries fit, the list order decides which one wins.
 */
package com.selletix.android.pu.Stub.AcousticPowerPress;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APConfig {
    private static final String DEPTHMM_STR = "DepthMM";
    private static final String SCANMODEINT_STR = "ScanModeInt";
    private static final String APPARAS_STR = "APParas";

    private double depthMM;
    private int scanModeInt; //0 = B, 1 = C, 2 = spectral
    /**
     * Order comes from the JSON array in load, or from the order of addAPPara calls, and both
     * lookups depend on it.
     */
    private List<APPara> apParaList = new ArrayList<>();

    public int getScanModeInt() {
        return scanModeInt;
    }

    public void setScanModeInt(int scanModeInt) {
        this.scanModeInt = scanModeInt;
    }

    public double getDepthMM() {
        return depthMM;
    }

    public void setDepthMM(double depthMM) {
        this.depthMM = depthMM;
    }

    public void addAPPara(APPara apPara) {
        apParaList.add(apPara);
    }

    /**
     * The comparison is strict. With entries of width 64 and 128, a width of 64 skips the first
     * entry and returns the 128 one, and a width of 128 or more returns null.
     */
    public APPara getAPParaOfBCMode(int scanWidth) {
        APPara tempAP = null;
        for (APPara apPara : apParaList) {
            if (scanWidth < apPara.getScanWidth()) {
                tempAP = apPara;
                debug(String.format(Locale.ENGLISH, "getAPParaOfBCMode() scanWidth = %d", scanWidth));
                break;
            }
        }
        return tempAP;
    }

    /**
     * One entry must meet both limits at once, so an entry with a high enough PRF but a smaller
     * focus position is skipped.
     */
    public APPara getAPParaOfDMode(int focusPos, int prf) {
        APPara tempAP = null;
        for (APPara apPara : apParaList) {
            if (focusPos <= apPara.getFocusPos() && prf <= apPara.getPrf()) {
                tempAP = apPara;
                debug(String.format(Locale.ENGLISH, "getAPParaOfBCMode() focusPos = %d, prf = %d", focusPos, prf));
                break;
            }
        }

        return tempAP;
    }

    public void load(JSONObject json) {
        try {
            // All three keys must be present. Otherwise nothing is read and the list keeps
            // whatever it already held.
            if (json.has(DEPTHMM_STR)
                    && json.has(SCANMODEINT_STR)
                    && json.has(APPARAS_STR)) {
                depthMM = json.getDouble(DEPTHMM_STR);
                scanModeInt = json.getInt(SCANMODEINT_STR);

                JSONArray jsonArray = json.getJSONArray(APPARAS_STR);
                // APPara.load catches its own errors, so only a non-object element throws here.
                // That ends the loop, keeping depth, mode and the entries added so far.
                for (int i = 0; i < jsonArray.length(); i++) {
                    APPara apPara = new APPara();
                    apPara.load(jsonArray.getJSONObject(i));
                    apParaList.add(apPara);
                }
            } else {
                LogUtils.e("devlog", "APConfig load failed!!!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only APPara entries count, so a config with depth and mode but an empty list is invalid.
     */
    public boolean isValid() {
        return !apParaList.isEmpty();
    }

    private void debug(String log) {
        LogUtils.i("devlog", log);
    }

    public void printData() {
        LogUtils.e("zzzzzz", "    DepthMM = " + getDepthMM() + ", ScanModeInt = " + getScanModeInt() + ", ");
        for (APPara para : apParaList) {
            LogUtils.e("zzzzzz", "        APParas : { FocusPos = " + para.getFocusPos() + ", Prf = " + para.getPrf() + ", ScanWidth = " + para.getScanWidth() + ", ApRatio = " + para.getApRatio() + " }");
        }

    }

}
