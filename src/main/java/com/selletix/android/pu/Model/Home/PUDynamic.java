/*
 * Holds a dynamic step in a 0..15 range that starts at 7, and turns the step into a shown value.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

public class PUDynamic extends BaseModel {
    public int dynamic_max = 15;
    public int dynamic_min = 0;
    public int dynamic_current = 7;
    public static final int dynamic_BASE = 20;
    public static final int dynamic_STEP = 18;

    public void set(PUDynamic o){
        this.dynamic_max = o.dynamic_max;
        this.dynamic_min = o.dynamic_min;
        this.dynamic_current = o.dynamic_current;
    }

    /**
     * The shown value is step × 18 + 20: the default step 7 gives 146, step 0 gives 20 and step 15
     * gives 290.
     */
    public int getDynamic_ShowValue() {
        return this.dynamic_current*dynamic_STEP+dynamic_BASE;
    }
}
