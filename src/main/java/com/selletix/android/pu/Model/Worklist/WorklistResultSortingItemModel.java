/*
 * Holds one sorting option: the sort key code, the direction and whether it is selected.
 */
package com.selletix.android.pu.Model.Worklist;

public class WorklistResultSortingItemModel {

    public int sorting_by;
    public boolean ascending;
    public boolean selected;

}
