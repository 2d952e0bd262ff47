/*
 * Base contract for loading and saving a map's bytes and control points. Every method here does
 * nothing or returns null or 0, and GrayMapDataLoader overrides them.
 */
package com.selletix.android.pu.Utils.ColorMap;

import android.graphics.Point;

import java.util.List;

public class IColorMapDataFile {
    public List<Point> samplePoints(){return null;}

    public void setSamplePoints(List<Point> points){}

    public int size(){return 0;}

    public void loadColorMapData(byte[] data, String filePath){}

    public void saveColorMapData(byte[] data, String filePath){}
}
