/*
 * Holds velocity, starting at 1, and gain, starting at 0; set copies both from another instance.
 */
package com.selletix.android.pu.Model.Home;

public class HomeParameterM extends HomeParameter {
    public Integer velocity;
    public Integer gain;

    public HomeParameterM() {
        velocity = 1;
        gain = 0;
    }

    public void set(HomeParameterM param) {
        velocity = param.velocity;
        gain = param.gain;
    }
}
