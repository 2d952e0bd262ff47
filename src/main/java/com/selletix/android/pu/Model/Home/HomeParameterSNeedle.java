/*
 * Holds the same first four fields as HomeParameterC without the color range; steer starts null,
 * the others at 0 or empty, and set copies all four.
 */
package com.selletix.android.pu.Model.Home;

public class HomeParameterSNeedle extends HomeParameter {
    public Integer gain = 0;
    public String freq = "";
    public Integer prf = 0;
    public Integer steer;

    public void set(HomeParameterSNeedle param) {
        gain = param.gain;
        freq = param.freq;
        prf = param.prf;
        steer = param.steer;
    }
}
