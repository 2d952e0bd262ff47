/*
 * A layout option: an integer count and whether it is the selected one.
 */
package com.selletix.android.pu.Model.EasyView;

@SuppressWarnings("unused")
public class EasyViewLayoutItemModel {
    public int count;
    public boolean selected;
}
