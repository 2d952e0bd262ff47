/*
 * Holds one automatic-check entry in public mutable fields: an index, a state that starts as
 * CHECKING unless a constructor sets it, check-list text that defaults to empty, pad info and a
 * pass flag.
 */
package com.selletix.android.pu.View.AutoCheck;

public class AutoCheckItem
{
    public static enum State {CHECKING, PASS, FATAL};
    public int mIndex;
    public State mState = State.CHECKING;

    public String mCheckList = "";

    public String mDevicePadInfo;
    public boolean isPass;

    public AutoCheckItem()
    {

    }

    public AutoCheckItem(int index, State state)
    {
        mIndex = index;
        mState = state;
    }

    public AutoCheckItem(int index, String checklist, String padInfo, State state)
    {
        mIndex = index;
        mState = state;
        mCheckList = checklist;
        mDevicePadInfo = padInfo;
    }
}
