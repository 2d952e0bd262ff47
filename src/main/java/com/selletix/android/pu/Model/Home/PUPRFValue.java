/*
 * Plain current, min and max ints, all 0 until assigned, which set copies in place from another
 * instance.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

public class PUPRFValue extends BaseModel {
    public int max;
    public int min;
    public int current;

    public void set(PUPRFValue o){
        this.max = o.max;
        this.min = o.min;
        this.current = o.current;
    }
}
