package com.selletix.android.pu.Utils.Helper;

import com.selletix.android.pu.Framework.ID.ModuleletID;

/**
 * One item of the module event queue (QueueList): the modulelet that handles it and the request
 * object handed to that modulelet.
 */
public class EventInfo {
    public ModuleletID iID;
    public Object oj;
}
