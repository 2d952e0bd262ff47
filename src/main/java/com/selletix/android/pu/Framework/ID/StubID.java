/*
 * Enumerates eight stub kinds; StubInfo.StubClassNames gives one class-name string for each
 * constant.
 */
package com.selletix.android.pu.Framework.ID;

public enum StubID {

    StubID_BFParameters,
    StubID_ControlTable,
    StubID_DynData,
    StubID_ProbeParametersStub,// 探头参数
    StubID_PeripheralDeviceStub,
    StubID_CalcStub,
    StubID_ConfigureStub,
    StubID_DicomStub,
}
