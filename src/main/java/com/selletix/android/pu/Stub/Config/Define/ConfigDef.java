/*
 * Holds shared constants: the file names for saved data streams, one for each beamformer parameter
 * set, and the integer codes that number those sets. Freeze is 0, the current set is 1, and the
 * second to fifth sets are 2 to 5.
 */
package com.selletix.android.pu.Stub.Config.Define;

public class ConfigDef {
    public static final String strFileOutputStreamDataForB = "fileStreamForB.data";

    public static final String strFileOutputStreamDataFor2thB = "fileStreamFor2thB.data";
    public static final String strFileOutputStreamDataFor3thB = "fileStreamFor3thB.data";
    public static final String strFileOutputStreamDataFor4thB = "fileStreamFor4thB.data";
    public static final String strFileOutputStreamDataFor5thB = "fileStreamFor5thB.data";
    public static final String strFileOutputStreamDataForFreezeBF = "fileStreamForFreezeBF.data";

    public static final int BeamFormerParameterTypeFreeze = 0;
    public static final int BeamFormerParameterTypeCurrent = 1;
    public static final int BeamFormerParameterType2Th = 2;
    public static final int BeamFormerParameterType3Th = 3;
    public static final int BeamFormerParameterType4Th = 4;
    public static final int BeamFormerParameterType5Th = 5;
}
