/*
 * Translates exam mode names between the keys and the values of one fixed table, in both
 * directions. The forward lookup reads the map directly. The reverse lookups scan every entry and
 * compare values, and because no two values in the table are equal, each value maps back to at
 * most one key.
 */
package com.selletix.android.pu.Modulelet.Define;

import com.dd.plist.NSArray;
import com.dd.plist.NSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExamModeNameTable {
    private static HashMap<String, String> ExamModeList = new HashMap<String, String>() {
        {
            put("Carotid","Carotid");
            put("Thyroid","Thyroid");
            put("Breast","Breast");
            put("MSK","Musculoskeletal");//MSK-->Musculoskeletal Subcutaneous_Fat-->Superficial
            put("Subcutaneous_Fat","Superficial");
            put("Basilic","UpperExtArtery");//Basilic-->UpperExtArtery IV-->UpperExtVein
            put("IV","UpperExtVein");
            put("ABD","ABD");
            put("Phantom","Phantom");
            put("Cardiac","Cardiac");
            put("PEDABD","PEDABD");
            put("Lung","Lung");
            put("Chest","Chest");
            put("Phantom1","Phantom1");
        }
    };

    /**
     * Returns, in input order, the key for each value found in the table. Names that are not in
     * the table are dropped, so the array may be shorter than the input. Matching is exact and
     * case-sensitive: "Musculoskeletal" gives "MSK", but "musculoskeletal" gives nothing.
     */
    public static NSArray getShowExamModeNameList(NSArray values) {
        List<String> list = new ArrayList<String>();
        int nCount = 0;
        for (NSObject str : values.getArray()) {
            for (String key : ExamModeList.keySet()) {
                String value = ExamModeList.get(key);// 得到每个key多对用value的值
                if (value.contentEquals(str.toString())) {
                    list.add(nCount, key);
                    ++nCount;
                }
            }
        }
        NSArray array = new NSArray(list.size());
        for (int i = 0; i < list.size(); i++) {
            array.setValue(i, list.get(i));
        }
        return array;
    }

    /**
     * Does the same reverse lookup for a plain string array, and drops unknown names in the same
     * way.
     */
    public static String[] getShowExamModeNameList(String[] names) {
        List<String> list = new ArrayList<String>();
        for (String str : names) {
            for (String key : ExamModeList.keySet()) {
                String value = ExamModeList.get(key);// 得到每个key多对用value的值
                if (value.contentEquals(str)) {
                    list.add(key);
                }
            }
        }
        String[] array = new String[list.size()];
        list.toArray(array);
        return array;
    }

    /**
     * Key to value; an unknown key gives the empty string rather than null.
     */
    public static String getExamModeName(String ExamModeName) {
        if (ExamModeList.containsKey(ExamModeName)) {
            return ExamModeList.get(ExamModeName);
        } else return "";
    }

    /**
     * Value to key, so "UpperExtVein" gives "IV"; an unknown value gives the empty string.
     */
    public static String getShowExamModeName(String ExamModeName) {
        if (ExamModeList.containsValue(ExamModeName)) {
            for (String key : ExamModeList.keySet()) {
                String value = ExamModeList.get(key);// 得到每个key多对用value的值
                if (value.contentEquals(ExamModeName)) return key;
            }
        }
        return "";
    }
}
