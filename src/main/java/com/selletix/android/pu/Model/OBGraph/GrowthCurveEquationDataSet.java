/*
 * Reads the growth-equation JSON resource and turns each element of its "EquationInfo" array into
 * a GrowthCurveEquation appended to an internal list. load must run before getEquationInfo returns
 * anything.
 */
package com.selletix.android.pu.Model.OBGraph;

import com.selletix.android.pu.Model.Measure.BaseJSON;
import com.selletix.android.pu.Utility.Resource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthCurveEquationDataSet extends BaseJSON {
    private static final String KEY_GRWINFO = "EquationInfo";
    private ArrayList<GrowthCurveEquation> list;


    public GrowthCurveEquationDataSet() {
        // The list is empty until load runs, and each load appends, so loading twice duplicates
        // every record.
        list = new ArrayList<GrowthCurveEquation>();
    }

    @Override
    public void load() {
        String json = readJsonFile(Resource.getGrwEquationInfo());
        try {
            JSONObject root = new JSONObject(json);
            JSONArray results = root.getJSONArray(KEY_GRWINFO);
            for (int i = 0; i < results.length(); i++)
            {
                JSONObject record = results.getJSONObject(i);
                GrowthCurveEquation u = new GrowthCurveEquation();
                u.setFormulaName(record.getString("formulaName"));
                u.setSpecies(record.getString("species"));
                u.setFormula(record.getString("formula"));
                u.setMinRange(record.getInt("minRange"));
                u.setMaxRange(record.getInt("maxRange"));
                // The sd comes from the key "+-sd".
                u.setSd( record.getDouble("+-sd"));

                list.add(u);

            }
        } catch (JSONException e) {
            // A JSONException, such as a missing key or wrong type, stops parsing at that record;
            // records already added stay, and nothing is rethrown.
            e.printStackTrace();
        }
    }


    public ArrayList<GrowthCurveEquation> getEquationInfo() {
        // Returns the live list, not a copy.
        return list;
    }
}
