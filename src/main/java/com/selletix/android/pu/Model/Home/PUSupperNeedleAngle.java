/*
 * Holds the same kind of angle list and index as PUSuperNeedleAngle, but copies are made through a
 * constructor and not an in-place set.
 */
package com.selletix.android.pu.Model.Home;

import java.util.ArrayList;
import java.util.List;

public class PUSupperNeedleAngle {
    public int current_supper_needle_angle_index;
    public List<Integer> supported_supper_needle_angles;

    /**
     * Starts at index 0 with an empty list sized for ten entries; the size hint does not limit how
     * many can be added.
     */
    public PUSupperNeedleAngle(){
        this.current_supper_needle_angle_index = 0;
        this.supported_supper_needle_angles = new ArrayList<>(10);
    }

    /**
     * ArrayList's copy constructor gives a new list with o's elements, and a null o or a null list
     * throws a NullPointerException.
     */
    public PUSupperNeedleAngle(PUSupperNeedleAngle o){
        this.current_supper_needle_angle_index = o.current_supper_needle_angle_index;
        this.supported_supper_needle_angles = new ArrayList<>(o.supported_supper_needle_angles);
    }
}
