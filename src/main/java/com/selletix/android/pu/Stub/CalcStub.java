/*
 * A stub whose request and event hooks return false for every id, so it acts on nothing.
 */
package com.selletix.android.pu.Stub;

import com.selletix.android.pu.Framework.IStub;

public class CalcStub  extends IStub {

    @Override
    protected boolean sendRequestToStubAPI(int i, Object o) {
        return false;
    }

    @Override
    protected boolean eventToStubAPI(int i) {
        return false;
    }
}
