/*
 * One preset name with a selection flag, listed under ProbeItemModel.
 */
package com.selletix.android.pu.Model.Probe;

import com.selletix.android.pu.Base.BaseModel;

public class ProbeRVIItemModel extends BaseModel{

    public String preset_name;

    public boolean selected;

}
