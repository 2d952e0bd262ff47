/*
 * gain, freq and prf start at 0 or empty, but steer has no initializer and starts null; set copies
 * all six fields, steer included.
 */
package com.selletix.android.pu.Model.Home;

public class HomeParameterC extends HomeParameter {
    public Integer gain = 0;
    public String freq = "";
    public Integer prf = 0;
    public Integer steer;

    public float color_top;
    public float color_bottom;

    public void set(HomeParameterC param) {
        gain = param.gain;
        freq = param.freq;
        prf = param.prf;
        steer = param.steer;

        color_top = param.color_top;
        color_bottom = param.color_bottom;
    }
}
