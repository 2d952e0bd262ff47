/*
 * Disabled and selected flags for the B, C, D, M and CW mode buttons; a new instance has only B
 * selected and only CW disabled.
 */
package com.selletix.android.pu.Model.Home;

public class HomeModeButtonStatus {
    public boolean ModeB_Disabled = false;
    public boolean ModeB_Selected = true;
    public boolean ModeC_Disabled = false;
    public boolean ModeC_Selected = false;
    public boolean ModeD_Disabled = false;
    public boolean ModeD_Selected = false;
    public boolean ModeM_Disabled = false;
    public boolean ModeM_Selected = false;
    public boolean ModeCW_Disabled = true;
    public boolean ModeCW_Selected = false;
}
