/*
 * One sort option: the key to sort by, whether this option is chosen, and whether the order is
 * ascending.
 */
package com.selletix.android.pu.Model.Archive;

public class ArchiveSortingItemModel {
    public int sorting_by;
    public boolean selected;
    public boolean ascending;
}
