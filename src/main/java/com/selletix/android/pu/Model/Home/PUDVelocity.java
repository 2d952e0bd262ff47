/*
 * Holds a list of supported float values and the index of the current one.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PUDVelocity extends BaseModel {
    public int current_d_velocity_index;
    public List<Float> supported_d_velocities = new ArrayList<>();

    /**
     * A new list is built from o's items, so later edits to either list stay separate, while the
     * Float elements are shared because they are immutable. The index is copied as it is and is
     * not checked against the list size.
     */
    public void set(PUDVelocity o){
        this.current_d_velocity_index = o.current_d_velocity_index;
        List<Float> vs = new ArrayList<>();
        for (Float f:o.supported_d_velocities) {
            vs.add(f);
        }
        this.supported_d_velocities = vs;
    }
}
