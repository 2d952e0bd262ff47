/*
 * Four distinct int codes, 1 through 4, one per named corner.
 */
package com.selletix.android.pu.Model.Home.imt;

public class IMTConstants {
    public static final int ltCorner = 1;
    public static final int rtCorner = 2;
    public static final int lbCorner = 3;
    public static final int rbCorner = 4;
}
