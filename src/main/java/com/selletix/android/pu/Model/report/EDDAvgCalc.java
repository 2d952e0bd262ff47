/*
 * Averages yyyy-MM-dd dates by summing each date's whole-day offset from the first date added,
 * then adding the mean offset back onto that first date. Strings that fail to parse are logged and
 * not counted.
 */
package com.selletix.android.pu.Model.report;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EDDAvgCalc {

    private final static String TAG = "EDDAvgCalc";

    private int count = 0;
    private int day = 0;
    private Date baseDate;

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public void add(String dateString){
        //解析日期
        Date date;
        try{
            date = sdf.parse(dateString);
        }catch (Exception e){
            LogUtils.f(TAG,"get an Error date String: " + dateString);
            return;
        }

        //首次更新，则记录为基准
        if(count == 0){
            baseDate = date;
            day = 0;
        }
        else{
            // Day counts are truncated toward zero. Example: offsets of 0, 10 and 21 days sum to
            // 31, and getAvgString adds 31/3 = 10 days to the base date.
            int diff = (int) ((date.getTime() - baseDate.getTime())/(1000*60*60*24));
            day += (diff);
        }

        ++count;
    }

    /**
     * Clears the counters, so the next add sets a new base date.
     */
    public void reset(){
        count = 0;
        day = 0;
    }

    public String getAvgString(){

        if(count == 0) return "";

        int averDay = day/count;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(baseDate);
        calendar.add(Calendar.DAY_OF_MONTH,averDay);
        Date outDate = calendar.getTime();

        return sdf.format(outDate);
    }

}
