/*
 * Holds the supported sample volume floats and the index of the current one.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PUSampleVolume extends BaseModel {
    public int current_sample_volume_index;
    public List<Float> supported_sample_volumes = new ArrayList<>();

    /**
     * Copying into a new ArrayList keeps this object's list apart from o's, so edits made to o
     * after a snapshot do not change the copy.
     */
    public void set(PUSampleVolume o){
        this.current_sample_volume_index = o.current_sample_volume_index;
        List<Float> vs = new ArrayList<>();
        for (Float f:o.supported_sample_volumes) {
            vs.add(f);
        }
        this.supported_sample_volumes = vs;
    }
}
