package com.selletix.android.pu.Utils.Helper;

/**
 * Patient height and weight are stored as 0 when they were never entered.
 */
public class HeightWeightUtil {

    /**
     * True for a value that was never entered: 0 (the stored default) or anything below it.
     */
    public static boolean isNotSetValue(float value) {
        return value <= 0;
    }
}
