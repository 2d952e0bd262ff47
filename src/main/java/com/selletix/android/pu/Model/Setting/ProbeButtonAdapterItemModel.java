/*
 * Pairs a selection flag with a boxed, nullable button function code.
 */
package com.selletix.android.pu.Model.Setting;

public class ProbeButtonAdapterItemModel {
    public boolean selected;
    public Integer buttonFunction;
}
