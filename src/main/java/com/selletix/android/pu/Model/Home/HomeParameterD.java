/*
 * Holds eight values; the constructor gives each Integer 0 and each String an empty value so none
 * start null, and set copies all eight, so a null in the source would be copied as well.
 */
package com.selletix.android.pu.Model.Home;

public class HomeParameterD extends HomeParameter {
    public Integer gain;
    public Integer angle;
    public Integer prf;
    public Integer wallfilter;
    public String sv;
    public boolean angle_red;
    public String freq;
    public Integer steer;

    public HomeParameterD() {
        gain = 0;
        angle = 0;
        prf = 0;
        sv = "";
        angle_red = false;
        freq = "";
        wallfilter = 0;
        steer = 0;
    }

    public void set(HomeParameterD param) {
        gain = param.gain;
        angle = param.angle;
        prf = param.prf;
        wallfilter = param.wallfilter;
        sv = param.sv;
        angle_red = param.angle_red;
        freq = param.freq;
        steer = param.steer;
    }
}
