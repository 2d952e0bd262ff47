/*
 * Produces the local wall-clock time as milliseconds counted as if the local zone were UTC, and
 * from it the start of the local day in seconds.
 */
package com.selletix.android.pu.Utils.Helper;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {

    static public long getCurrentTimeWithoutZone() {
        // 本地时间
        Calendar cld= Calendar.getInstance();
        TimeZone tz= cld.getTimeZone();
        // The raw offset leaves out daylight saving; UTC+8, for example, adds 28800000 ms.
        int offset = tz.getRawOffset(); //本地时间，避免时区误区
        long currentTmp=(cld.getTimeInMillis() + offset);//相对1970年的毫秒数
        return currentTmp;
    }

    /**
     * Returns seconds, not milliseconds, rounding local seconds down to a multiple of 86400, so
     * 100000 s becomes 86400.
     */
    static public long getCurrentDateTimeWithoutZone() {
        //本地日期
        final long currentTime = getCurrentTimeWithoutZone();
        //秒数
        long dayStartTimePoint = currentTime/1000;
        //天数
        dayStartTimePoint = dayStartTimePoint/3600/24;
        //天的起始秒数
        dayStartTimePoint *= 24*3600;
        return dayStartTimePoint;
    }
}
