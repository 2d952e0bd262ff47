/*
 * Integer setting in a 0..127 range that starts at 9; showValue returns current as it is, and set
 * copies all three ints in place.
 */
package com.selletix.android.pu.Model.Home;

public class PUSNeedleSensitivity {
    public int current = 9;
    public int min = 0;
    public int max = 127;


    public int showValue(){
        return current;
    }

    public void set(PUSNeedleSensitivity o){
        this.current = o.current;
        this.min = o.min;
        this.max = o.max;
    }
}
