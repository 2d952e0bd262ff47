/*
 * Loads a table of GS values with ages and SDs from a JSON asset. calcTLAndSD turns one measured
 * GS into an age in days and an SD in days by linear interpolation between neighbouring rows. It
 * follows the same search and formula as the CRL table, but reads the SD from each row instead of
 * deriving it from limits. load() must run first, and the results stay in tlDays and sdDays until
 * the next calculation.
 */
package com.selletix.android.pu.Model.Measure;

import com.selletix.android.pu.Utility.Formula;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSGATableDataSet extends BaseJSON {
    private ArrayList<GATableData> tableDatas = new ArrayList<>();

    private static final String KEY_GATABLEDATA = "GATableDatas";
    private static final String KEY_AGE = "Age";
    private static final String KEY_GS = "GS";
    /**
     * This column holds an age-style string, converted through wtod like the age column.
     */
    private static final String KEY_SD = "+-SD";

    /**
     * Both are 0 until calcTLAndSD runs.
     */
    private int tlDays;
    private int sdDays;

    public int getTLDays() {
        return tlDays;
    }

    public int getSDDays() {
        return sdDays;
    }

    @Override
    public void load() {
        // An unreadable asset yields an empty string, JSONObject rejects it, and the table stays
        // empty.
        String jsonFile = Resource.getGSTykyoAgeName();
        String jsonStr = readJsonFile(jsonFile);
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONArray jsonArray = obj.getJSONArray(KEY_GATABLEDATA);
            // Appends without clearing, so loading twice duplicates every row. A missing key stops
            // the loop and keeps the earlier rows.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.getJSONObject(i);
                GATableData gaTableData = new GATableData();
                gaTableData.setMeasCM((float) itemObj.getDouble(KEY_GS));
                gaTableData.setDays(wtod(itemObj.getString(KEY_AGE)));
                gaTableData.setSDDays(wtod(itemObj.getString(KEY_SD)));
                tableDatas.add(gaTableData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same interpolation as the CRL table, but the SD comes straight from each row. Needs at least
     * two loaded rows. A value beyond the last row is extrapolated from the last two.
     */
    public void calcTLAndSD(double gsCM) {
        int currentIndex = tableDatas.size() - 2;//区间起点的下标，未匹配时使用最后两个元素
        // The search starts at row 1 so that i - 1 stays valid. The first row passing either test
        // sets the start row, and an exact hit on row i also starts at i - 1.
        for (int i = 1; i < tableDatas.size(); i++) {
            //找到和本次GS测量匹配的下标为(i-1)和下标为i的两个元素
            if (Util.isBig(tableDatas.get(i).getMeasCM(), gsCM) ||
                    (Util.isEqual(tableDatas.get(i).getMeasCM(), gsCM) && Util.isSmall(tableDatas.get(i).getMeasCM(), gsCM))) {
                currentIndex = i - 1;
                break;
            } else if (Util.isEqual(tableDatas.get(i).getMeasCM(), gsCM)) { //刚好匹配到某个点
                currentIndex = i - 1;
                break;
            }
        }

        float cur_CM, next_CM;
        int cur_Days, next_Days, days1, curSD, nextSD;
        cur_CM = tableDatas.get(currentIndex).getMeasCM();
        next_CM = tableDatas.get(currentIndex + 1).getMeasCM();
        cur_Days = (tableDatas.get(currentIndex).getDays());
        next_Days = (tableDatas.get(currentIndex + 1).getDays());
        // Example: rows at 1.0 cm/35 days and 2.0 cm/42 days with gsCM 1.5 give 35 + 7 × 0.5 =
        // 38.5, which Math.round takes to 39.
        days1 = (int) Math.round(cur_Days + (next_Days - cur_Days) * (gsCM - cur_CM) / (next_CM - cur_CM));
        this.tlDays = days1;

        curSD = tableDatas.get(currentIndex).getSDDays();
        nextSD = tableDatas.get(currentIndex + 1).getSDDays();
        // The SD uses the same weight as the age: SDs of 3 and 5 at the half-way point give 4.
        this.sdDays = (int) Math.round(curSD + ((gsCM - cur_CM) * (nextSD - curSD)) / (next_CM - cur_CM));
    }

    /**
     * Only strings containing w or d are parsed by Formula.wd2d; anything else, such as a plain
     * number, counts as 0.
     */
    private int wtod(String ageStr) {
        if (ageStr.contains("w") || ageStr.contains("d")) {
            return Formula.wd2d(ageStr);
        } else {
            return 0;
        }
    }
}
