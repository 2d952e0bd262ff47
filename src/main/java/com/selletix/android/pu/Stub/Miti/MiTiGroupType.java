/*
 * Names the table kinds that ProbeMiTiDataGroups keys its groups by.
 */
package com.selletix.android.pu.Stub.Miti;

public enum MiTiGroupType {
    BHasTHI,
    BNoTHI,
    MHasTHI,
    MNoTHI,

    CHasTHI,
    CNoTHI,

    PW,

    TDI,
    PWOfTdi,

    CWD
}
