/*
 * Uses primitive fields only, so nothing can be null and everything starts at 0 or false; set
 * copies all five fields from another instance.
 */
package com.selletix.android.pu.Model.Home;

public class HomeParameterCWD extends HomeParameter {
    public int gain = 0;
    public int angle = 0;
    public int prf = 0;
    public int wallfilter = 0;
    public boolean angle_red = false;

    public void set(HomeParameterCWD param) {
        gain = param.gain;
        angle = param.angle;
        prf = param.prf;
        wallfilter = param.wallfilter;
        angle_red = param.angle_red;
    }
}
