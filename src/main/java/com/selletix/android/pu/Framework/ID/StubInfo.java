/*
 * Maps each of the eight StubID constants to the fully qualified name of a class in the Stub
 * package, as a static table filled once when the class is initialized.
 */
package com.selletix.android.pu.Framework.ID;

import java.util.HashMap;

public class StubInfo {

    /**
     * Uses the same double-brace pattern as ModuleletInfo; a StubID added to the enum gets null
     * from get until a matching put is added here.
     */
    public static final HashMap<StubID, String> StubClassNames = new HashMap<StubID, String>(){{
        put(StubID.StubID_BFParameters, "com.selletix.android.pu.Stub.BFParametersStub");
        put(StubID.StubID_ControlTable, "com.selletix.android.pu.Stub.ControlTableStub");
        put(StubID.StubID_DynData, "com.selletix.android.pu.Stub.DynDataStub");
        put(StubID.StubID_ProbeParametersStub, "com.selletix.android.pu.Stub.ProbeParametersStub");
        put(StubID.StubID_PeripheralDeviceStub, "com.selletix.android.pu.Stub.PeripheralDeviceStub");
        put(StubID.StubID_CalcStub, "com.selletix.android.pu.Stub.CalcStub");
        put(StubID.StubID_ConfigureStub, "com.selletix.android.pu.Stub.ConfigureStub");
        put(StubID.StubID_DicomStub, "com.selletix.android.pu.Stub.DicomStub");
    }};

}
