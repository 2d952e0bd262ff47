/*
 * Serializable holder for length, width, height and volume as doubles, each 0 until a caller sets
 * it.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;

public class ThreeAxialMeasureResult implements Serializable {
    /*
*序列化ID
*/
    public static final long serialVersionUID = 19820102;

    public double length;
    public double width;
    public double height;
    public double volume;
}
