/*
 * Steering value in a 0..40 range that starts at 20; set copies all three ints in place.
 */
package com.selletix.android.pu.Model.Home;

public class PUBSteeringScan{
    public int current = 20;
    public int min = 0;
    public int max = 40;


    /**
     * Centers the value on half of max with integer division: current 20 and max 40 give 0, and
     * current 5 gives -15.
     */
    public int showValue(){
        return current-max/2;
    }

    public void set(PUBSteeringScan o){
        this.current = o.current;
        this.min = o.min;
        this.max = o.max;
    }
}
