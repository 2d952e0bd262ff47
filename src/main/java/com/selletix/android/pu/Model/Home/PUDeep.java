/*
 * Keeps the supported depth list and the current index into it, starting at index 0 with an empty
 * list.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PUDeep extends BaseModel {
    public int current_deep_index = 0;
    public List<Float> sorted_deeps_supported = new ArrayList<>();

    /**
     * Nothing is sorted here, so the new list keeps o's order, and o's list must be non-null or
     * the loop throws.
     */
    public void set(PUDeep o){
        this.current_deep_index = o.current_deep_index;
        List<Float> deeps = new ArrayList<>();
        for (Float f:o.sorted_deeps_supported) {
            deeps.add(f);
        }
        this.sorted_deeps_supported = deeps;
    }
}
