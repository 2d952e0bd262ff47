/*
 * One range record of max, min, step and a scan-mode integer, filled from a JSON object by load.
 * Each field stays -1 until it is loaded, and isNull reports true while any of the four is still
 * -1, including a field whose loaded value is -1.
 */
package com.selletix.android.pu.Stub.aprange;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class APRange {
    private static final String MAX_STR = "Max";
    private static final String MIN_STR = "Min";
    private static final String STEP_STR = "Step";
    private static final String SCAN_MODE_INT_STR = "ScanModeInt";
    /**
     * Equals the number of keys a record needs; APRangeSettings uses it to decide when a parsed
     * record is complete.
     */
    private static final int NUMBER_MAX = 4;

    private int max = -1;
    private int min = -1;
    private int step = -1;
    private int scanModeInt = -1;

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getStep() {
        return step;
    }

    public int getScanModeInt() {
        return scanModeInt;
    }

    public void load(JSONObject jsonObject) {
        try {
            // A missing key is only logged here; the getInt that reads it then throws and is
            // caught below. Fields read before it keep their new values, e.g. with Step missing,
            // max and min are set while step and scanModeInt stay -1.
            if (!jsonObject.has(MAX_STR) || !jsonObject.has(MIN_STR) || !jsonObject.has(STEP_STR) || !jsonObject.has(SCAN_MODE_INT_STR)) {
                LogUtils.e("bossen", "APRange load() failed!!!");
            }

            max = jsonObject.getInt(MAX_STR);
            min = jsonObject.getInt(MIN_STR);
            step = jsonObject.getInt(STEP_STR);
            scanModeInt = jsonObject.getInt(SCAN_MODE_INT_STR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isNull() {
        return max == -1 || min == -1 || step == -1 || scanModeInt == -1;
    }

    public static int getNumberMax() {
        return NUMBER_MAX;
    }
}
