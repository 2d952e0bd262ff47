/*
 * Three booleans, all false at start, and currentShowUnit, starting at 0; set copies all four
 * fields from another instance.
 */
package com.selletix.android.pu.Model.Home;

public class HomeMultiBShowControl {
    public boolean showUnitRT = false;
    public boolean isInUsingUnitRT = false;

    public boolean showUnitsLBRB = false;
    public int currentShowUnit = 0;

    public void set(HomeMultiBShowControl control) {
        showUnitRT = control.showUnitRT;
        isInUsingUnitRT = control.isInUsingUnitRT;
        showUnitsLBRB = control.showUnitsLBRB;
        currentShowUnit = control.currentShowUnit;
    }
}
