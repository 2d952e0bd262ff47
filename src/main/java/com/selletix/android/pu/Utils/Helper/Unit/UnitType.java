/*
 * Kinds of quantity, each keyed to its own unit setting and formatter.
 */
package com.selletix.android.pu.Utils.Helper.Unit;

public enum  UnitType {
    Distance,
    EFW,
    Weight,
    Area,
    Height,
    PatientInformationHeight,
    PatientInformationWeight,
}
