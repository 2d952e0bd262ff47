/*
 * Keeps the supported frequency strings and the current index into them.
 */
package com.selletix.android.pu.Model.Home;

import java.util.ArrayList;
import java.util.List;

public class PUFrequence {
    public int current_frequence_index;
    public List<String> supported_frequences = new ArrayList<>();

    /**
     * A new list is made from o's strings, so adding to or removing from either list later does
     * not affect the other.
     */
    public void set(PUFrequence o){
        this.current_frequence_index = o.current_frequence_index;
        List<String> fs = new ArrayList<>();
        for (String f:o.supported_frequences) {
            fs.add(f);
        }
        this.supported_frequences = fs;
    }
}
