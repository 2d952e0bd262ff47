/*
 * Integer setting in a 0..100 range that starts at 80; set copies all three ints in place.
 */
package com.selletix.android.pu.Model.Home;

public class PUSNeedleAlphaB {
    public int current = 80;
    public int min = 0;
    public int max = 100;


    /**
     * Returns current unchanged, unlike PUBSteeringScan, which subtracts half of max.
     */
    public int showValue(){
        return current;
    }

    public void set(PUSNeedleAlphaB o){
        this.current = o.current;
        this.min = o.min;
        this.max = o.max;
    }
}
