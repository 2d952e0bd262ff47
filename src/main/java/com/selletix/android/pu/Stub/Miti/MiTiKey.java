/*
 * Builds the string keys under which MiTiDataGroup stores rows and ProbeMiTiDataGroups looks them
 * up, joining the parts with underscores.
 */
package com.selletix.android.pu.Stub.Miti;

import java.util.ArrayList;
import java.util.Locale;

public class MiTiKey {

    private String m_Key;

    public void setKey(String key) {
        m_Key = key;
    }

    public String getKey() {
        return m_Key;
    }

    /**
     * Joins the items in order with _ between them and none at either end: [1, 2, 3.5] gives
     * 1_2_3.5, and an empty list gives an empty key.
     */
    public void combineMiTiKey(ArrayList<String> list) {
        int count = list.size();
        String key = "";
        for (int i = 0; i < count; i++) {
            key += list.get(i);
            if (i < count - 1) {
                key += "_";
            }
        }

        setKey(key);
    }

    public void combineMiTiKey(String... list) {
        int count = list.length;
        String key = "";
        for (int i = 0; i < count; i++) {
            key += list[i];
            if (i < count - 1) {
                key += "_";
            }
        }

        setKey(key);
    }

    /**
     * Integers print in decimal, so (4, 0) gives 4_0.
     */
    public void combineMiTiKey(int ... list) {
        int count = list.length;
        String key = "";
        for (int i = 0; i < count; i++) {
            key += list[i];
            if (i < count - 1) {
                key += "_";
            }
        }

        setKey(key);
    }

    /**
     * %f prints six decimals with a point under Locale.ENGLISH: (1, 2, 3.5f) gives 1_2_3.500000.
     */
    public void combineMiTiKey(int index, int deep, float freq) {
        setKey(String.format(Locale.ENGLISH, "%d_%d_%f", index, deep, freq));
    }

    public void combineMiTiKey(int index, float freq) {
        setKey(String.format(Locale.ENGLISH, "%d_%f", index, freq));
    }

    public void combineMiTiKey(int index, int deep) {
        setKey(String.format(Locale.ENGLISH, "%d_%d", index, deep));
    }
}
