/*
 * Extracts the segment after the hyphen from an ID string.
 */
package com.selletix.android.pu.Model.labor;

public class LaborUtils {
    //根据id string获取时间部分
    public static String getTimeFromID(String iDString){
        String[] splits = iDString.split("-");
        // There must be exactly two parts: "ab-cd" yields "cd", while "a-b-c", "abc" or "ab-"
        // yields an empty string.
        if(splits.length==2){
            return splits[1];
        }

        return "";
    }
}
