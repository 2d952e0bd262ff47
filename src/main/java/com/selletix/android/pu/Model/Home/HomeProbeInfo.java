/*
 * Keeps a probe's names and mode name, and joins the mode name and show name with one space, so
 * "A" and "X" give "A X".
 */
package com.selletix.android.pu.Model.Home;

import java.util.Locale;

public class HomeProbeInfo {
    public String probe_show_name = "";//探头显示名
    public String probe_name = "";//探头名
    public String probe_mode_name = "";

    public String getProbeDisplayName(){
        return String.format(Locale.ENGLISH,"%s %s",probe_mode_name,probe_show_name);
    }
}
