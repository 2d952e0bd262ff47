/*
 * Builds three chart series for one growth curve — central values, lower band and upper band —
 * into static lists that each call replaces. It loads every equation record and scans them in
 * order. The first record with a non-empty formula that matches both species and formulaName is
 * evaluated through a script engine at each integer x in its range, with the band set to the value
 * minus and plus sd. A record with an empty formula, whatever its species or name, switches to
 * table data loaded under formulaName. Either branch ends the scan.
 */
package com.selletix.android.pu.Model.OBGraph;

import com.selletix.android.pu.Utils.Helper.JSEngine;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class GAGraphHelper {

//    数据集合
    public static ArrayList<Entry> datas;

    public static ArrayList<Entry> minDatas;

    public static ArrayList<Entry> maxDatas;

    public static void getGrowthCurveData(String species, String formulaName) {

        GrowthCurveEquationDataSet ds = new GrowthCurveEquationDataSet();
        ds.load();

        ArrayList<GrowthCurveEquation> list = ds.getEquationInfo();

        // New lists are created on each call, so references taken from an earlier call keep their
        // old data.
        datas = new ArrayList<Entry>();

        minDatas =  new ArrayList<Entry>();
        maxDatas = new ArrayList<Entry>();

        for ( GrowthCurveEquation e : list)
        {
            if (!e.getFormula().isEmpty())
            {
                if (e.getSpecies().contentEquals(species) && e.getFormulaName().contentEquals(formulaName))
                {
                    // The range is inclusive: minRange 10 and maxRange 12 evaluate x = 10, 11 and
                    // 12.
                    for (int i = e.getMinRange(); i<e.getMaxRange()+1;i++)
                    {
                        float time = i;

                        // calGrwData returns "" when the script fails; that point is skipped.
                        String value = calGrwData(Integer.toString(i),e.getFormula());

                        if (value == null || value.isEmpty())
                        {
                            continue;
                        }

                        // A non-numeric script result is not caught here and propagates as a
                        // NumberFormatException.
                        float v = Float.parseFloat(value);

                        datas.add(new Entry(
                                time,
                                v));

                        // The band is the value minus and plus the record's sd; for example v = 20
                        // and sd = 2 give 18 and 22.
                        minDatas.add(new Entry(
                                time,
                                (float)(v- e.getSd())));

                        maxDatas.add(new Entry(
                                time,
                                (float)(v+ e.getSd())));
                    }
                    // Stops after the first matching formula, so later duplicates are ignored.
                    break;
                }

            }
            else
            {
                // 表格型
                GrowthCurveTableDataSet table = new GrowthCurveTableDataSet(formulaName);

                // Reads the table resource selected by formulaName, not by species.
                table.load();

                List<GAGraphData> tabledata = table.getTableDatas();

                datas.clear();
                minDatas.clear();
                maxDatas.clear();

                for ( GAGraphData t : tabledata)
                {
                    datas.add(new Entry(
                            t.getGa(),
                            t.getValue()));

                    // In table mode the band comes straight from the table's Min and Max rather
                    // than from an sd offset.
                    minDatas.add(new Entry(
                            t.getGa(),
                            (float)(t.getMinValue())));

                    maxDatas.add(new Entry(
                            t.getGa(),
                            (float)(t.getMaxValue())));


                }

                // Table mode also ends the scan, at the first empty-formula record reached.
                break;
            }
        }

    }

    /**
     * Every occurrence of "MA" in the formula is replaced textually by the argument; for example
     * "MA*2" with "10" runs "10*2". Any exception is printed and leaves the result as "", which
     * the caller skips.
     */
    private static String calGrwData(String formulaArg, String formula) {
        String ret = "";
        JSEngine engine = new JSEngine();
        try {
            ret = engine.runScript(formula.replace("MA", formulaArg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
