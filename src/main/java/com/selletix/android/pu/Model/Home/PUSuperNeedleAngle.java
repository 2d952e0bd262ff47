/*
 * Keeps the supported angle list and the current index, which set copies in place.
 */
package com.selletix.android.pu.Model.Home;

import java.util.ArrayList;
import java.util.List;

public class PUSuperNeedleAngle {
    public int current_supper_needle_angle_index;
    public List<Integer> supported_supper_needle_angles = new ArrayList<>();

    /**
     * The list is rebuilt element by element instead of sharing o's list, so the two objects can
     * change independently afterwards.
     */
    public void set(PUSuperNeedleAngle o){
        this.current_supper_needle_angle_index = o.current_supper_needle_angle_index;
        List<Integer> vs = new ArrayList<>();
        for (Integer i:o.supported_supper_needle_angles) {
            vs.add(i);
        }
        this.supported_supper_needle_angles = vs;
    }
}
