/*
 * Loads a table of rows from a JSON file, each row holding a centimetre value, an age in days and
 * a standard deviation in days, then linearly interpolates a given centimetre value into rounded
 * day counts. load must run before calcTLAndSD, whose results are then read through getTLDays and
 * getSDDays.
 */
package com.selletix.android.pu.Model.Measure;

import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VetGATableDataSet extends BaseJSON{
    private static final String TAG = "GATableDataSet";

    private static final String KEY_GATABLEDATA = "GATableDatas";

    private static final String KEY_InputValue = "InputValue";
    private static final String KEY_GA = "GestationalAge";
    private static final String KEY_SD = "SD";


    private ArrayList<GATableData> tableDatas = new ArrayList<GATableData>();

    private int tlDays;

    private int sdDays;

    public int getTLDays(){return tlDays;}
    public int getSDDays(){return sdDays;}

    /**
     * 计算测量值的gestational age
     */
    public void calcTLAndSD(double val_cm)
    {
        int prvIndex = 0;
        int nxtIndex = 1;

        // Starts at row 1 and stops at the first row whose getMeasCM() passes the Util comparisons
        // with val_cm, taking that row and the one before it as the bracket. If no row passes,
        // rows 0 and 1 are kept, so values outside the table are extrapolated from the first
        // segment. The table must hold at least two rows.
        for(int i = nxtIndex; i < tableDatas.size(); i++)
        {
            if(Util.isBig(tableDatas.get(i).getMeasCM(), val_cm) ||
                    (Util.isEqual( tableDatas.get(i).getMeasCM(), val_cm) && Util.isSmall(tableDatas.get(i).getMeasCM(), val_cm)) ||
              Util.isEqual(tableDatas.get(i).getMeasCM(), val_cm))
            {

                prvIndex = i - 1;
                nxtIndex = i;

                break;
            }
        }

        float fl0 = tableDatas.get(prvIndex).getMeasCM();
        float fl1 = tableDatas.get(nxtIndex).getMeasCM();

        int day0 = tableDatas.get(prvIndex).getDays();
        int day1 = tableDatas.get(nxtIndex).getDays();

        // Linear interpolation between the two rows: with fl0=2.0 at 100 days and fl1=3.0 at 110
        // days, val_cm=2.5 gives 0.5*10/1.0+100 = 105.
        double daysVal = (val_cm - fl0) * (day1 - day0) / (fl1 - fl0) + day0;


        this.tlDays = (int)Math.round(daysVal);

        int sd0 = tableDatas.get(prvIndex).getSDDays();
        int sd1 = tableDatas.get(nxtIndex).getSDDays();

        double sdVal = (val_cm - fl0) * (sd1 - sd0) / (fl1 - fl0) + sd0;
        this.sdDays = (int) Math.round(sdVal);

    }

    public void load(String fileName)
    {
        String modelStringData = readJsonFile(Resource.getGAHadlockAgeName(fileName));

         try {
            JSONObject jsonObject = new JSONObject(modelStringData);
            JSONArray attayData = jsonObject.getJSONArray(KEY_GATABLEDATA);

            // Rows are appended to tableDatas, so calling load again adds to the rows already
            // held; on a JSONException, the rows parsed before it remain.
            for (int i = 0; i < attayData.length(); i++) {
                JSONObject jsonobject = attayData.getJSONObject(i);

                GATableData tableData = new GATableData();

                tableData.setMeasCM((float) jsonobject.getDouble(KEY_InputValue));
                tableData.setDays(Integer.parseInt(jsonobject.getString(KEY_GA)));
                try {
                    // A missing or non-integer SD field falls back to 0 days.
                    tableData.setSDDays(Integer.parseInt(jsonobject.getString(KEY_SD)));
                } catch (Exception ex) {
                    tableData.setSDDays(0);
                }

                tableDatas.add(tableData);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void load() {

    }


}
