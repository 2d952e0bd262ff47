/*
 * Holds the values from one B-lines result in public fields, together with the file, picture path
 * and user name it belongs to. The copy constructor builds an independent duplicate, giving the
 * copy its own arrays.
 */
package com.selletix.android.pu.Model.Home.blines;

public class BLinesResultData {

    public static final String Default_Name = "unknow";
    public static final String Suffix = ".blr";// blr (B-Lines Result)

    public String fileName = "";
    public String picPath = "";
    /**
     * Set to Default_Name until a user name is assigned.
     */
    public String userName = Default_Name;

    // B线分割线形数
    public int mBLinesNumber = 0;

    // 每条B线分割线形的距离
    public float[] mBLinesDistance = null;

    // 最小的那条分割线形距离
    public float mBLinesDistanceMin = 0;

    public float mXMXWidthMax = 0;
    public float mXMXWidthMin = 0;
    public float mXMXWidthAvg = 0;
    public float mXMXWidthStd = 0;

    /**
     * Set to -1 until a percentage is stored.
     */
    public int mMMXPercent = -1;
    public int[] mMMXData = null;

    public BLinesResultData() {

    }

    /**
     * Strings are shared, which is harmless because they are immutable, while both arrays are
     * copied element by element. A null or empty source array leaves this copy's field null, so an
     * empty array comes back as null.
     */
    public BLinesResultData(BLinesResultData result) {
        fileName = result.fileName;
        picPath = result.picPath;
        userName = result.userName;
        mBLinesNumber = result.mBLinesNumber;

        // Treating null as length 0 means a null array and an empty array both skip allocation.
        int distances_length = result.mBLinesDistance != null ? result.mBLinesDistance.length : 0;
        if (distances_length > 0) {
            mBLinesDistance = new float[distances_length];
            System.arraycopy(result.mBLinesDistance, 0, mBLinesDistance, 0, distances_length);
        }

        mBLinesDistanceMin = result.mBLinesDistanceMin;
        mXMXWidthMax = result.mXMXWidthMax;
        mXMXWidthMin = result.mXMXWidthMin;
        mXMXWidthAvg = result.mXMXWidthAvg;
        mXMXWidthStd = result.mXMXWidthStd;
        mMMXPercent = result.mMMXPercent;

        // Same rule as the distances: if the source has 4 values, a new 4-element array receives
        // them.
        int data_length = result.mMMXData != null ? result.mMMXData.length : 0;
        if (data_length > 0) {
            mMMXData = new int[data_length];
            System.arraycopy(result.mMMXData, 0, mMMXData, 0, data_length);
        }
    }

}
