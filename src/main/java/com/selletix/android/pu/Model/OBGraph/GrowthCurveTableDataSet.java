/*
 * Reads the per-item growth table JSON named by the constructor argument and turns each element of
 * "GrowthTableDatas" into a GAGraphData point. GA is converted by Formula.wd2w, and Value, Min and
 * Max are narrowed to float. load must run before getTableDatas returns anything.
 */
package com.selletix.android.pu.Model.OBGraph;

import com.selletix.android.pu.Model.Measure.BaseJSON;
import com.selletix.android.pu.Utility.Formula;
import com.selletix.android.pu.Utility.Resource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthCurveTableDataSet extends BaseJSON {
    private static final String KEY_GRWTABLEDATA = "GrowthTableDatas";

    private ArrayList<GAGraphData> tableDatas;

    private String item;

    public GrowthCurveTableDataSet(String item)
    {
        tableDatas = new ArrayList<GAGraphData>();
        this.item = item;
    }

    @Override
    public void load() {
        // The resource is chosen by the item passed to the constructor.
        String json = readJsonFile(Resource.getGrwTableInfo(item));
        try {
            JSONObject rootObject = new JSONObject(json);
            JSONArray dataArray = rootObject.getJSONArray(KEY_GRWTABLEDATA);

            for (int i = 0; i < dataArray.length(); i ++) {
                JSONObject record = dataArray.getJSONObject(i);

                GAGraphData data = new GAGraphData();
                // GA is read as a string and converted by Formula.wd2w before use as the x value.
                data.setGa(Formula.wd2w(record.getString("GA")));
                data.setValue((float)record.getDouble("Value"));
                data.setMinValue((float)record.getDouble("Min"));
                data.setMaxValue((float)record.getDouble("Max"));

                tableDatas.add(data);
            }
        } catch (JSONException e) {
            // A parse error stops at the failing record and keeps the points already added,
            // without rethrowing.
            e.printStackTrace();
        }
    }


    public List<GAGraphData> getTableDatas()
    {
        // Returns the live list; each load appends to it.
        return tableDatas;
    }
}
