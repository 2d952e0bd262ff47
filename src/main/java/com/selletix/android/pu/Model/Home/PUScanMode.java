/*
 * Two boxed mode codes: syncMode starts at 0 and systemScanMode at 1.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

public class PUScanMode extends BaseModel {
    public Integer syncMode = 0;
    public Integer systemScanMode = 1;
}
