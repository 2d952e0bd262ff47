/*
 * Represents one point of a gestational-age growth curve: ga on the x axis, the curve value, and
 * the lower and upper band values. It also keeps a static registry of chart axis settings keyed by
 * curve name. loadXYRange fills that registry with seven XYRange entries, and it must run before
 * any lookup because the map starts empty. Calling it again replaces each entry under the same key
 * with a new object.
 */
package com.selletix.android.pu.Model.OBGraph;

import java.util.HashMap;

//基础 期数 曲线 数据类
public class GAGraphData  {
    //期数
    private float ga;

    //具体的点的值的大小
    private float value;

    //最小值
    private float minValue;

    private float maxValue;

    /**
     * Each setter returns the argument it stored, so a call can be used inline as a value.
     */
    public float setGa(float s) {
        this.ga = s;
        return s;
    }

    public float setValue(float d) {
        this.value = d;
        return d;
    }

    public float setMinValue(float s){
        this.minValue=s;
        return s;
    }
    public float setMaxValue(float s){
        this.maxValue=s;
        return s;
    }

    public float getGa() {
        return ga;
    }

    public float getValue() {
        return value;
    }

    public float getMinValue(){
        return minValue;
    }

    public float getMaxValue(){
        return maxValue;
    }

    /**
     * A bag of public axis settings: x and y bounds, label counts, a unit and a title; nothing
     * here validates that the minimum is below the maximum.
     */
    public static class XYRange {
        public int xMaxnum;
        public int xMininum;
        public int xLabelCount;

        public int yMaxnum;
        public int yMininum;
        public int yLabelCount;

        public String unit;
        public String title;
    }

    /**
     * Static and shared by every caller, mutable, and empty until loadXYRange runs.
     */
    public static HashMap<String, XYRange> xyRangeHashMap = new HashMap<>();

    public static void loadXYRange() {
        // A new XYRange is created before each put; reusing one object would make every key point
        // to the same, last-written settings.
        XYRange range = new XYRange();
        range.xMaxnum = 45;
        range.xMininum = 5;
        range.xLabelCount = 8;

        range.yMaxnum = 50;
        range.yMininum = 0;
        range.yLabelCount = 5;

        range.unit = "cm";
        range.title = "AC_Hadlock(±2SD)";

        // Keys use a space, for example "AC Hadlock", while the titles use an underscore, so
        // lookups must use the key form.
        xyRangeHashMap.put("AC Hadlock",range);

        range = new XYRange();
        range.xMaxnum = 50;
        range.xMininum = 0;
        range.xLabelCount = 5;

        range.yMaxnum = 12;
        range.yMininum = 0;
        range.yLabelCount = 6;

        range.unit = "cm";
        range.title = "BPD_Hadlock(±2SD)";

        xyRangeHashMap.put("BPD Hadlock",range);

        range = new XYRange();
        range.xMaxnum = 20;
        range.xMininum = 5;
        range.xLabelCount = 6;

        range.yMaxnum = 10;
        range.yMininum = 0;
        range.yLabelCount = 5;

        range.unit = "cm";
        range.title = "CRL_Tokyo(±45%)";

        xyRangeHashMap.put("CRL Tokyo",range);

        range = new XYRange();
        range.xMaxnum = 45;
        range.xMininum = 5;
        range.xLabelCount = 8;

        range.yMaxnum = 10;
        range.yMininum = 0;
        range.yLabelCount = 5;

        range.unit = "cm";
        range.title = "FL_Hadlock(±2SD)";

        xyRangeHashMap.put("FL Hadlock",range);

        range = new XYRange();
        range.xMaxnum = 15;
        range.xMininum = 0;
        range.xLabelCount = 5;

        range.yMaxnum = 10;
        range.yMininum = 0;
        range.yLabelCount = 5;

        range.unit = "cm";
        range.title = "GS_Tokyo(±45%)";

        xyRangeHashMap.put("GS Tokyo",range);

        range = new XYRange();
        range.xMaxnum = 50;
        range.xMininum = 0;
        range.xLabelCount = 5;

        range.yMaxnum = 40;
        range.yMininum = 0;
        range.yLabelCount = 5;

        range.unit = "cm";
        range.title = "HC_Hadlock(±2SD)";

        xyRangeHashMap.put("HC Hadlock",range);

        range = new XYRange();
        range.xMaxnum = 50;
        range.xMininum = 0;
        range.xLabelCount = 4;

        // The EFW chart uses grams, so its y range is far wider than the centimetre charts.
        range.yMaxnum = 5000;
        range.yMininum = 0;
        range.yLabelCount = 10;

        range.unit = "g";
        range.title = "EFW_Hadlock(±40%)";

        xyRangeHashMap.put("EFW Hadlock",range);

    }

}
