/*
 * Shared singleton that averages week-and-day strings such as 13w2d by summing each value in days;
 * callers reset it between uses.
 */
package com.selletix.android.pu.Model.report;

import android.text.TextUtils;

import java.util.Locale;

public class GAAvgCalc {

    private int count = 0;
    private int day = 0;

    private GAAvgCalc(){}
    private static GAAvgCalc instance;
    public static synchronized  GAAvgCalc getInstance(){
        if(instance == null){
            instance = new GAAvgCalc();
        }

        return instance;
    }

    public void reset(){
        count = 0;
        day = 0;
    }

    public void add(String GA){ //can be 13w0d, 13W0D, 13w0d
        if(TextUtils.isEmpty(GA)){
            return;
        }

        GA = GA.toLowerCase(Locale.getDefault());
        int indexweek = GA.indexOf('w');
        int indexDay = GA.indexOf('d');
        try {
            // "13w2d" adds 13*7+2 = 93 days. A string missing w or d, or with d before w, throws
            // here and is skipped without being counted.
            int weeks = Integer.parseInt(GA.substring(0,indexweek));
            int days = Integer.parseInt(GA.substring(indexweek+1,indexDay));
            ++count;
            day += (weeks*7+days);
        }catch (Exception e){
            return;
        }
    }

    public String getWDString(){
        if(count == 0 || day == 0) return "";

        // The integer mean in days is split into weeks and days: 93 and 100 days average 96, which
        // gives 13w5d.
        int aver = day/count;
        int week = aver/7;
        int d = aver%7;
        return (week+"w"+d+"d");
    }

    //返回x.xx 周
    public float getWeekAvg(){
        // Returns fractional weeks: 193 days over 2 entries gives 193/14, about 13.79.
        if(count == 0 || day == 0) return 0;
        return day / (7 * count*1.0f);
    }

}
