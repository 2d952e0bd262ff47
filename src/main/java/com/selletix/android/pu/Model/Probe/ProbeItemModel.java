/*
 * Selectable probe entry with a UUID, internal and display names, an integer type and its
 * selectable preset items.
 */
package com.selletix.android.pu.Model.Probe;

import com.selletix.android.pu.Base.BaseModel;

import java.util.List;

public class ProbeItemModel extends BaseModel {

    public String probe_UUID;

    public String probe_name;

    public String probe_show_name;

    public boolean selected;

    public int probe_type;

    public List<ProbeRVIItemModel> probe_presets;
}
