/*
 * Holds the supported velocity list, the current index into it and a per-pixel time value.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PUMVelocity extends BaseModel {
    public int current_m_velocity_index;
    public float m_pixel_size_sec;
    public List<Integer> supported_m_velocity_list = new ArrayList<>();

    /**
     * The elements are copied into a new list so the two objects never share one, while the index
     * and m_pixel_size_sec are copied as plain values. The order of the steps does not matter.
     */
    public void set(PUMVelocity o){
        this.current_m_velocity_index = o.current_m_velocity_index;
        List<Integer> vs = new ArrayList<>();
        for (Integer i:o.supported_m_velocity_list) {
            vs.add(i);
        }
        this.supported_m_velocity_list = vs;
        this.m_pixel_size_sec = o.m_pixel_size_sec;
    }
}
