/*
 * Holds the scan width, focus position and PRF limits and the power ratio for one acoustic-power
 * setting. They are read from a JSON object whose four keys must all be present, and each field
 * starts at -1, which isNull treats as unset.
 */
package com.selletix.android.pu.Stub.AcousticPowerPress;

import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class APPara {
    private static final String SCANWIDTH_STR = "ScanWidth";
    private static final String APRATIO_STR = "ApRatio";
    private static final String FOCUSPOS_STR = "FocusPos";
    private static final String PRF_STR = "PRF";

    /**
     * -1 means "not loaded". The lookups in APConfig compare against it as well, so an unset width
     * never matches a width of -1 or more.
     */
    private int scanWidth = -1;
    private double apRatio = -1;
    private int focusPos = -1;
    private int prf = -1;

    public int getScanWidth() {
        return scanWidth;
    }

    public void setScanWidth(int scanWidth) {
        this.scanWidth = scanWidth;
    }

    public double getApRatio() {
        return apRatio;
    }

    public void setApRatio(double apRatio) {
        this.apRatio = apRatio;
    }

    public int getFocusPos() {
        return focusPos;
    }

    public void setFocusPos(int focusPos) {
        this.focusPos = focusPos;
    }

    public int getPrf() {
        return prf;
    }

    public void setPrf(int prf) {
        this.prf = prf;
    }

    /**
     * True if any field still holds -1, so a loaded value that really is -1 also makes the entry
     * count as unset.
     */
    public boolean isNull() {
        return scanWidth == -1 || prf == -1 || focusPos == -1
                || Util.isEqual(apRatio, -1.0);
    }

    public void load(JSONObject json) {
        try {
            // A missing key leaves every field at -1. A badly typed value throws partway through,
            // and the field that failed stays at -1, so isNull still flags the entry.
            if (json.has(APRATIO_STR) && json.has(FOCUSPOS_STR)
                    && json.has(PRF_STR) && json.has(SCANWIDTH_STR)) {
                apRatio = json.getDouble(APRATIO_STR);
                focusPos = json.getInt(FOCUSPOS_STR);
                prf = json.getInt(PRF_STR);
                scanWidth = json.getInt(SCANWIDTH_STR);
            } else {
                LogUtils.e("devlog", "APPara load failed!!!");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
