/*
 * Maps scan-mode integers to APRange records loaded from a JSON array, one record per element.
 * Each record is keyed by its own ScanModeInt, and lookups report presence or return the record,
 * or null when it is absent.
 */
package com.selletix.android.pu.Stub.aprange;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APRangeGroup {
    private HashMap<Integer, APRange> group;

    public APRangeGroup() {
        group = new HashMap<>();
    }

    public boolean contains(int which) {
        if (group.containsKey(which)) {
            return true;
        }

        return false;
    }

    public APRange getAPRange(int which) {
        if (group.containsKey(which)) {
            return group.get(which);
        }

        return null;
    }

    public void load(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                APRange apRange = new APRange();
                apRange.load(jsonObject);

                // A repeated scan mode replaces the earlier record, and a record whose ScanModeInt
                // failed to load is stored under key -1.
                group.put(apRange.getScanModeInt(), apRange);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void printData() {
        Iterator iterator = group.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int scanModeIntTmp = (int) entry.getKey();
            LogUtils.e("zzzzzz", "scanModeIntTmp = " + scanModeIntTmp);
            APRange apRange = (APRange) entry.getValue();
            LogUtils.e("zzzzzz", "Max = " + apRange.getMax() + ", Min = " + apRange.getMin() + ", Step = " + apRange.getStep() + ", ScanModeInt = " + apRange.getScanModeInt());
        }
    }
}
