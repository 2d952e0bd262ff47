/*
 * Eight gain values in a 0..255 range, each starting at 128.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

public class PUTgc extends BaseModel {
    public int max = 255;
    public int min = 0;
    public int tgc1 = 128;
    public int tgc2 = 128;
    public int tgc3 = 128;
    public int tgc4 = 128;
    public int tgc5 = 128;
    public int tgc6 = 128;
    public int tgc7 = 128;
    public int tgc8 = 128;

    /**
     * Copies the range and all eight values field by field without clamping, so values outside o's
     * range are carried over as they are.
     */
    public void set(PUTgc o){
        this.max = o.max;
        this.min = o.min;
        this.tgc1 = o.tgc1;
        this.tgc2 = o.tgc2;
        this.tgc3 = o.tgc3;
        this.tgc4 = o.tgc4;
        this.tgc5 = o.tgc5;
        this.tgc6 = o.tgc6;
        this.tgc7 = o.tgc7;
        this.tgc8 = o.tgc8;
    }
}
