/*
 * Keeps the APConfig list for one probe and picks one entry by scan-mode number and image depth.
 * getApConfig returns the first entry of the mode whose depth limit is at least the requested
 * depth. If none matches, it falls back to the first entry of that mode, and then to a new empty
 * APConfig, so callers never get null.
 */
package com.selletix.android.pu.Stub.AcousticPowerPress;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class APConfigGroup {
    private List<APConfig> m_APConfigGroup = new ArrayList<>();

    public APConfigGroup() {
    }


    /**
     * 根据当前模式以及深度查找所对应的APConfig
     * @param scanMode 当前模式 0 -> B  1 -> C  2 ->D 3 ->CW 4 ->Elasto 5 ->M
     * @param depthMM 当前图像的全深度
     * @return APConfig
     */
    public APConfig getApConfig(int scanMode, double depthMM) {
        APConfig tempApConfig = null;

        //寻找当前模式所对应的APConfig
        for (APConfig apConfig : m_APConfigGroup) {

            // Entries are checked in list order. If a mode has entries with limits of 40 and 80
            // mm, a depth of 50 picks the 80 mm entry, and a depth of 90 matches neither and goes
            // to the default.
            if (scanMode == apConfig.getScanModeInt()) {
                //找到当前模式，找对应全深度的APConfig
                if (depthMM <= apConfig.getDepthMM()) {
                    tempApConfig = apConfig;
                    debug(String.format(Locale.ENGLISH,"getApConfig() scanMode = %d depthMM = %f", scanMode, depthMM));
                    break;
                }
            }
        }

        //depthMM不在有效范围内，使用该模式的第一个APConfig
        if (tempApConfig == null) {
            tempApConfig = getDefalutApConfig(scanMode);
        }

        return tempApConfig;
    }

    public APConfig getDefalutApConfig(int scanMode) {
        APConfig tempApConfig = null;

        for (APConfig apConfig : m_APConfigGroup) {

            if (scanMode == apConfig.getScanModeInt()) {

                tempApConfig = apConfig;
                break;
            }
        }


        // A new APConfig has no APPara entries, so its isValid is false and the calculator leaves
        // values unchanged.
        if (null == tempApConfig) {
            tempApConfig = new APConfig();
        }

        return tempApConfig;
    }

    public void addApConfig(APConfig apConfig) {
        m_APConfigGroup.add(apConfig);
    }

    public void load(JSONArray jsonArray) {

        // APConfig.load swallows its own JSON errors, so only a non-object element is skipped
        // here. An element missing keys is still added, with depth 0 and mode 0.
        for (int i = 0; i < jsonArray.length(); i++) {
            APConfig apConfig = new APConfig();
            try {
                apConfig.load(jsonArray.getJSONObject(i));
                m_APConfigGroup.add(apConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void debug(String log) {
        LogUtils.i("devlog", log);
    }

    public void printData() {
        for (APConfig apConfig : m_APConfigGroup) {
            apConfig.printData();
        }
    }
}
