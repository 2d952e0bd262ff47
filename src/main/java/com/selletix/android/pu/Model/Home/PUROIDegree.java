/*
 * Keeps the supported ROI degree list and the index of the current degree.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PUROIDegree extends BaseModel {
    public int current_ROI_degree_index;
    public List<Integer> sorted_degrees_supported = new ArrayList<>();

    /**
     * The new list is filled in o's order, so any sorting o had is kept. Nothing here sorts the
     * list or checks the index against it.
     */
    public void set(PUROIDegree o){
        this.current_ROI_degree_index = o.current_ROI_degree_index;
        List<Integer> angles = new ArrayList<>();
        for (Integer v:o.sorted_degrees_supported) {
            angles.add(v);
        }
        this.sorted_degrees_supported = angles;
    }
}
