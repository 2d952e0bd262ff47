/*
 * Loads a table of CRL values with ages and -2SD and +2SD bounds from a JSON asset. calcTLAndSD
 * then turns one measured CRL into an age in days and an SD in days by linear interpolation
 * between neighbouring rows. load() must run first. Each result is kept in a field until the next
 * calculation and read back through getTLDays and getSDDays.
 */
package com.selletix.android.pu.Model.Measure;

import com.selletix.android.pu.Utility.Formula;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRLGATableDataSet extends BaseJSON {
    private static final String TAG = "CRLGATableDataSet";
    /**
     * Rows in file order, which is the order calcTLAndSD scans them.
     */
    private ArrayList<GATableData> tableDatas = new ArrayList<>();

    private static final String KEY_GATABLEDATA = "GATableDatas";
    private static final String KEY_CRL = "CRL";
    private static final String KEY_GA = "GA";
    private static final String KEY_R2SD = "+2SD";
    private static final String KEY_L2SD = "-2SD";

    /**
     * Results of the last calcTLAndSD call; both are 0 before any call.
     */
    private int tlDays;
    private int sdDays;

    public int getTLDays() {
        return tlDays;
    }

    public int getSDDays() {
        return sdDays;
    }

    /**
     * Linear interpolation between two neighbouring rows. load() must have filled at least two
     * rows, or get(currentIndex + 1) throws. A value past the last row (the accepted maximum can lie
     * just above the last row's float value) finds no match and is taken from the last two rows.
     */
    public void calcTLAndSD(double crl) {
        int currentIndex = tableDatas.size() - 2;//区间起点的下标; with no match (above the last row) the last two rows
        // Starts at row 1 so that i - 1 is always a valid start row. The first i that passes
        // either test below ends the search.
        for (int i = 1; i < tableDatas.size(); i++) {
            //找到和本次CRL测量匹配的下标为(i-1)和下标为i的两个元素
            if (Util.isBig(tableDatas.get(i).getMeasCM(), crl) ||
                    (Util.isEqual(tableDatas.get(i).getMeasCM(), crl) && Util.isSmall(tableDatas.get(i).getMeasCM(), crl))) {
                currentIndex = i - 1;
                break;
            } else if (Util.isEqual(tableDatas.get(i).getMeasCM(), crl)) { //刚好匹配到某个点
                currentIndex = i - 1;
                break;
            }
        }

        float cur_CM, next_CM;
        int cur_Days, next_Days, days1, days2;
        cur_CM = tableDatas.get(currentIndex).getMeasCM();
        next_CM = tableDatas.get(currentIndex + 1).getMeasCM();
        cur_Days = (tableDatas.get(currentIndex).getDays());
        next_Days = (tableDatas.get(currentIndex + 1).getDays());
        // Example: rows at 1.0 cm/50 days and 2.0 cm/60 days with crl 1.5 give 50 + 10 × 0.5 / 1.0
        // = 55. The int difference is widened to double by crl, so no integer division happens
        // before rounding.
        days1 = (int) Math.round((cur_Days) + (next_Days - cur_Days) * (crl - cur_CM) / (next_CM - cur_CM));
        tlDays = days1;

        int curSD, nextSD;
        // Each row's SD is half the span between its +2SD and -2SD limits, using integer division:
        // limits of 64 and 51 days give 13 / 2 = 6.
        curSD = (tableDatas.get(currentIndex).getDaysHighLimit() - tableDatas.get(currentIndex).getDaysLowLimit()) / 2;
        nextSD = (tableDatas.get(currentIndex + 1).getDaysHighLimit() - tableDatas.get(currentIndex + 1).getDaysLowLimit()) / 2;
        // Uses the same weight as the age: SDs of 6 and 8 at the half-way point give 7.
        sdDays = (int) Math.round(curSD + ((crl - cur_CM) * (nextSD - curSD)) / (next_CM - cur_CM));
    }
    @Override
    public void load() {
        // If the asset cannot be read, the empty string makes JSONObject throw, and no rows are
        // added.
        String jsonFile = Resource.getCRLHadlockAgeName();
        String jsonStr = readJsonFile(jsonFile);
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONArray jsonArray = obj.getJSONArray(KEY_GATABLEDATA);
            // Rows are appended without clearing the list, so a second load adds every row again.
            // A missing key throws, which stops the loop but keeps the rows read before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.getJSONObject(i);
                GATableData gaTableData = new GATableData();
                gaTableData.setMeasCM((float) itemObj.getDouble(KEY_CRL));
                gaTableData.setDays(wtod(itemObj.getString(KEY_GA)));
                gaTableData.setDaysLowLimit(wtod(itemObj.getString(KEY_L2SD)));
                gaTableData.setDaysHighLimit(wtod(itemObj.getString(KEY_R2SD)));
                tableDatas.add(gaTableData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Age strings containing w or d go to Formula.wd2d; any other string counts as 0 days.
     */
    private int wtod(String ageStr) {
        if (ageStr.contains("w") || ageStr.contains("d")) {
            return Formula.wd2d(ageStr);
        } else {
            return 0;
        }
    }
}
