package com.selletix.android.pu.Base;

/**
 * An int that can be changed in place (frame counters handed between threads).
 */
public class MutableInteger {
    private int mValue;

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }
}
