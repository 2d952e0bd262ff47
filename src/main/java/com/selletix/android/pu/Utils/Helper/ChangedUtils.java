/*
 * Static numeric helpers: rounding and clamping, an epsilon equality test, and a routine that
 * turns a double into a fixed-width bit pattern packed into an int. AreEqual and IsGreater are
 * private and serve only floatToBinary, which logs its inputs and its result through LogUtils.
 */
package com.selletix.android.pu.Utils.Helper;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class ChangedUtils {
    private static final long M_PI = 3;
    private static final long RM_PI = 180 * M_PI;
    public static long degree2Rad(long degree){
        return degree / RM_PI;
    }

    /**
     * Rounds half toward positive infinity. For negatives it first steps one below, because the
     * int cast truncates toward zero, then adds back the rounded remainder: x = -2.5 gives i = -3,
     * then -2.5 + 3 + 0.5 = 1.0 adds 1, so the result is -2.
     */
    public static int qRound(double x){
        int i;

        if (x >= 0.0) {
            i = (int) (x + 0.5);
        } else {
            i = (int) (x - 1.0);
            i += (int) (x - i + 0.5);
        }

        return i;
    }

    /**
     * Clamps value into [min, max]; if min exceeds max, the result is min.
     */
    public static double qBound(double min, double value, double max){
        return qMax(min, qMin(max, value));
    }

    public static int qBound(int min, int value, int max){
        return qMax(min, qMin(max, value));
    }

    public static int qMax(int first, int second){
        return first < second ? second : first;
    }

    public static double qMax(double first, double second){
        return first < second ? second : first;
    }

    public static int qMin(int first, int second){
        return first >= second ? second : first;
    }

    public static double qMin(double first, double second) {
        return first < second ? first : second;
    }

    /**
     * Values within 1e-12 of each other count as equal, so a doubling step in floatToBinary that
     * lands a hair below 1.0 still sets its bit.
     */
    private static boolean AreEqual(double value1, double value2) {
        double epsilon = 0.000000000001; // Our comparison epsilon

        if (value1 > value2) {
            return ((value1 - value2) <= epsilon);
        }
        else {
            return ((value2 - value1) <= epsilon);
        }
    }

    private static boolean IsGreater(double value1, double value2) {
        return (value1 > value2);
    }

    /**
     * Fills v from the top bit down by repeatedly doubling the fraction, then moves each v[i] into
     * bit i+1 of the result, leaving bit 0 clear. Example: value 0.75, bitcount 4, no flag:
     * doubling gives 1.5 so v[2] is set, then 1.0 so v[1] is set, and packing yields 8 | 4 = 12.
     */
    public static int floatToBinary(double value, int bitcount, boolean settheone) {
        boolean v[];
        int vInt = 0;

        v = new boolean[bitcount];

        for(int i = 0; i < bitcount; ++i) {
            v[i] = false;
        }

        boolean isnegative = value < 0.000000000000000;
        LogUtils.i("test", "Value = " + value + " bitcount = " + bitcount + " checkWithOne = " + settheone);
        // highest bit position used for the value; the "one" flag takes one bit when settheone is set
        int topBit = bitcount - 1;
        if (settheone) {
            topBit--;

            // With the flag, a value of at least 1.0 sets bit bitcount-2 and keeps only the part
            // above 1; a value at or below 1e-12 is negated instead.
            if (AreEqual(value, 1.0) || IsGreater(value, 1.0)) {
                v[bitcount - 2] = true;
                value -= 1.0;
            }
            else {
                v[bitcount - 2] = false;
                if (value <= 0.000000000001) {
                    value = 0.0 - value;
                }
            }
        }


        for(int i = topBit - 1; i >= 0; --i) {
            value *= 2.0;
            v[i] = (AreEqual(value, 1.0) || IsGreater(value, 1.0)) ? true : false;
            if (AreEqual(value, 1.0) || IsGreater(value, 1.0))
                value -=1.0;
        }

        // For negative input every bit up to topBit is inverted here, and one is added after
        // packing.
        if (isnegative) {
            for(int i = topBit; i >= 0; --i) {
                v[i] = !v[i];
            }
        }

        for(int i = topBit; i >= 0; --i) {
            if (v[i]) {
                vInt |= 1 << (i + 1);
            }
        }

        if (isnegative) {
            vInt++;
        }

        LogUtils.i("test", "v = "+vInt);
        return vInt;
    }
}
