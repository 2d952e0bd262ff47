/*
 * Per-probe entry that pairs a plist name with a vet flag, an integer gain addition and a second
 * name.
 */
package com.selletix.android.pu.Model.Probe;

public class ProbeDeltaCPA {

    public String probe_plist_name;

    public boolean probe_is_vet;

    public int probe_c_gain_add_for_cpa;

    public String probe_sonobook6_name;

    public ProbeDeltaCPA() {

    }
}
