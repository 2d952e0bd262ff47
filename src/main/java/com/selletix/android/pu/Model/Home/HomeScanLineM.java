/*
 * Holds a single scan line index, which set copies in place from another instance.
 */
package com.selletix.android.pu.Model.Home;

public class HomeScanLineM {
    public int scan_line;
    public void set(HomeScanLineM o){
        this.scan_line = o.scan_line;
    }
}
