/*
 * Gain value kept inside a min..max range, 0..255 by default.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

public class PUGain extends BaseModel {
    private int current_gain;
    public int gain_max = 255;
    public int gain_min = 0;

    /**
     * Out-of-range values are dropped without notice: with limits 0..255, 300 and -1 leave the
     * gain unchanged while 255 is stored. The check uses the current limits, so set new limits
     * before the value when both change.
     */
    public void setCurrentGain(int v) {
        if(v >= gain_min && v <= gain_max){
            this.current_gain = v;
        }
    }

    public int getCurrentGain() {
        return this.current_gain;
    }

    /**
     * current_gain is copied directly and skips the range check, so o's value is kept even when it
     * lies outside o's limits.
     */
    public void set(PUGain o){
        this.current_gain = o.current_gain;
        this.gain_max = o.gain_max;
        this.gain_min = o.gain_min;
    }
}
