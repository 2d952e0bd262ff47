/*
 * Base class for modulelets, which ModuleProc creates, identifies and dispatches to. It stores the
 * module ID and offers helpers that write result entries into an NSDictionary reply. Subclasses
 * handle queued events through eventToStubAPI and direct requests through sendRequestToStubAPI.
 */
package com.selletix.android.pu.Framework;

import com.selletix.android.pu.Framework.ID.ModuleletID;
import com.dd.plist.NSDictionary;

public abstract class IModulelet {
    private ModuleletID m_ModuleId;

    /**
     * ModuleProc.loadModulelet calls this right after construction, and lookups compare against
     * this ID.
     */
    protected void setModuleId(ModuleletID iModuleId) {
        this.m_ModuleId = iModuleId;
    }

    protected ModuleletID getModuleId() {
        return this.m_ModuleId;
    }

    /**
     * Writes "OK" when flag is true and "failed" otherwise, under the key "result".
     */
    protected void setResult(NSDictionary ret, boolean flag) {
        String result = "OK";
        if (!flag) {
            result = "failed";
        }
        ret.put("result", result);
    }

    protected void setValue(NSDictionary ret, String name, Object val) {
        ret.put(name, val);
    }

    protected abstract boolean eventToStubAPI(Object obj);

    protected abstract boolean sendRequestToStubAPI(Object obj);
}
