/*
 * Plain state for a test run: whether one is in progress, the current, start and end unit numbers,
 * and a manual mode flag.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

public class HomeTransducerTests extends BaseModel {
    public boolean onDoingTests;
    public int unitCurrent;
    public int unitStart;
    public int unitEnd;
    public boolean manualMode;
}
