/*
 * Static helpers for rounding to an even integer, converting week-and-day strings, and converting
 * angle and frequency units.
 */
package com.selletix.android.pu.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * desc:数学计算公式
 */

public class Formula {
    /**
     * Floors the value, then raises an odd result by one: 3.7 becomes 3 and then 4, and 4.9
     * becomes 4. For -2.5, floor gives -3, -3 % 2 is -1, so the result is -2.
     */
    public static int real2Even(double real) {
        int value = (int) Math.floor(real);
        return value % 2 == 0 ? value : value + 1;
    }

    /**
     * For example, "12w3d" gives 12*7+3 = 87 days; any string that does not match the format gives
     * -1.
     */
    public static int wd2d(String wdFormat) {
        if (!isWDFormat(wdFormat)) {
            return -1;
        }
        int indexOfW = wdFormat.indexOf('w');
        int indexOfD = wdFormat.indexOf('d');
        int w = Integer.parseInt(wdFormat.substring(0, indexOfW));
        int d = Integer.parseInt(wdFormat.substring(indexOfW + 1, indexOfD));
        return w * 7 + d;
    }

    public static float wd2w(String wdFormat) {
        if (!isWDFormat(wdFormat)) {
            return -1;
        }
        int indexOfW = wdFormat.indexOf('w');
        int indexOfD = wdFormat.indexOf('d');
        int w = Integer.parseInt(wdFormat.substring(0, indexOfW));
        int d = Integer.parseInt(wdFormat.substring(indexOfW + 1, indexOfD));
        // The day total is divided by 7, e.g. "12w3d" gives 87/7, about 12.43 weeks.
        return (w * 7 + d) / 7f;
    }

    private static boolean isWDFormat(String wdFormat) {
        // The whole string must match: one or two week digits, a lowercase w, a day from 0 to 6,
        // and a lowercase d.
        String pattern = "\\d{1,2}w[0-6]d";
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(wdFormat);
        if(!matcher.matches()){
            return false;
        }
        return true;
    }

    public static double degree2Rad(double degree) {
        return degree / 180 * Math.PI;
    }

    public static float hz2KHz(double hz){
        return (float)(hz/ 1000);
    }

    public static float hz2MHz(double hz){
        return (float)(hz/ 1000000);
    }
}
