/*
 * Dispatches requests to stubs by StubID. Each stub is created on first use from StubInfo's
 * class-name map and cached in a per-instance list, so separate StubProc objects hold separate
 * stubs. The call runs synchronously on the caller's thread, and the list has no synchronization
 * or queue.
 */
package com.selletix.android.pu.Framework;

import com.selletix.android.pu.Framework.ID.StubID;
import com.selletix.android.pu.Framework.ID.StubInfo;

import java.util.ArrayList;

public class StubProc {
    private ArrayList<IStub> m_StubList = new ArrayList<>();

    private boolean bIsStubActive(StubID iStubID) {
        boolean bIsStubActive = false;
        for (IStub temp : m_StubList) {
            if (temp.getStubID() == iStubID) {
                bIsStubActive = true;
                break;
            }
        }
        return bIsStubActive;
    }

    private IStub getStub(StubID iStubID) {
        for (IStub temp : m_StubList) {
            if (temp.getStubID() == iStubID)
                return temp;
        }
        return null;
    }

    /**
     * Returns true when a stub for the ID is already cached or was just created and cached, and
     * false when StubFactory yields null.
     */
    private boolean loadStub(StubID iStubID) {
        if (bIsStubActive(iStubID)) {
            return true;
        }
        final String className = StubInfo.StubClassNames.get(iStubID);
        IStub st = StubFactory.getInstance(className);
        if (st != null) {
            st.setStubID(iStubID);
            m_StubList.add(st);
        } else {
            return false;
        }
        return true;
    }
    /**
     * Returns false if the stub can't be loaded. Otherwise senderID and the request go unchanged
     * to the stub, and its boolean result is returned.
     */
    public boolean selletixCallStubProc(StubID iStubID, int senderID, Object pRequest) {
        if (!loadStub(iStubID)) {
            return false;
        }
        IStub st = getStub(iStubID);
        if (st == null) {
            return false;
        }
        return st.sendRequestToStubAPI(senderID, pRequest);
    }

}
