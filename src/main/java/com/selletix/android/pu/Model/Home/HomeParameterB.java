/*
 * Holds fps and freq as text plus five boxed numbers; the constructor sets empty strings and zeros
 * so no field starts null, and set copies all seven fields from another instance.
 */
package com.selletix.android.pu.Model.Home;

public class HomeParameterB extends HomeParameter {
    public String fps;
    public String freq;

    public Integer gain;
    public Integer frame_average;
    public Float deep;
    public Integer acoustic_power;
    public Integer dynamic;

    public HomeParameterB() {
        fps = "";
        freq = "";
        gain = 0;
        frame_average = 0;
        deep = 0.0f;
        acoustic_power = 0;
        dynamic = 0;
    }

    public void set(HomeParameterB param) {
        fps = param.fps;
        freq = param.freq;
        gain = param.gain;
        frame_average = param.frame_average;
        deep = param.deep;
        acoustic_power = param.acoustic_power;
        dynamic = param.dynamic;
    }
}
