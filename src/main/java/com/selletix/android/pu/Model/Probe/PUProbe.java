/*
 * Describes a probe by its name, a type string and a list of preset names.
 */
package com.selletix.android.pu.Model.Probe;

import java.util.List;

public class PUProbe {

    public String probe_name;

    public String probe_type;

    public List<String> probe_presets;

    public PUProbe() {

    }
}
