/*
 * Base class for stubs managed by StubProc. It stores the StubID that StubProc matches on and
 * offers the same "result" and value helpers for NSDictionary replies. Subclasses answer requests
 * together with the sender's ID.
 */
package com.selletix.android.pu.Framework;

import com.selletix.android.pu.Framework.ID.StubID;
import com.dd.plist.NSDictionary;

public abstract class  IStub {
    private StubID m_StubID;

    protected void setStubID(StubID iStubID)
    {
        m_StubID = iStubID;
    }
    protected StubID getStubID(){return m_StubID;}
    /**
     * Stores "OK" for true and "failed" for false under "result".
     */
    protected void setResult(NSDictionary ret, boolean value)
    {
        String result = "OK";
        if(!value)
            result = "failed";
        ret.put("result", result);
    }
    protected void setValue(NSDictionary ret,String name, Object value)
    {
        ret.put(name, value);
    }

    protected abstract boolean sendRequestToStubAPI(int senderID, Object pRequest);
    protected abstract boolean eventToStubAPI(int senderID);
}
