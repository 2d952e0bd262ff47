/*
 * String keys for looking up probe attributes by name, plus the default probe name. Each
 * constant's value, not its Java name, is the key text matched, so changing a value changes the
 * key looked up while renaming a constant does not. The constants are public, static and final, so
 * nothing here holds state.
 */
package com.selletix.android.pu.Stub.Probe.Define;

public class PROBENames {
    /**
     * The default probe name is "Probe1".
     */
    public static final String PUDEFAULT_PROBE = "Probe1";
    public static final String AppTypeStr = "AppType";
    public static final String NameStr = "Name";
    public static final String IdStr = "Id";
    public static final String IsLinearStr = "IsLinear";
    public static final String IsPhasedArrayStr = "IsPhasedArray";
    public static final String IsDeepStr = "IsDeep";
    public static final String IsSupportECGStr = "IsSupportECG";
    public static final String IsSupportSuperNeedleStr = "IsSupportSuperNeedle";
    public static final String IsMEProbeStr = "IsMEProbe";
    public static final String IsNonPhasedProbeCWStr = "IsNonPhasedProbeCW";
    public static final String IsHighFreqPhasedProbeStr = "IsHighFreqPhasedProbe";
    public static final String ExtendLinkStr = "ExtendLink";
    public static final String ShowNameStr = "ShowName";
    public static final String MinDepthCMStr = "MinDepthCM";
    public static final String MaxDepthCMStr = "MaxDepthCM";
    public static final String FreqsStr = "Freqs";
    public static final String FreqsOnThiStr = "FreqsOnThi";
    public static final String PitchStr = "Pitch";
    public static final String WaferNumStr = "WaferNum";
    public static final String WaferStartIndexStr = "WaferStartIndex";
    public static final String WaferStopIndexStr = "WaferStopIndex";
    public static final String WaferLengthStr = "WaferLength";
    public static final String WaferRadiusStr = "WaferRadius";
    public static final String UUIDStr = "UUID";
    public static final String CodeStr = "Code";
    public static final String HwCodeStr = "HwCode";
    public static final String ProbeTypeStr = "ProbeType";
    /**
     * Unlike most keys, this value starts lowercase ("dynData"), so the value cannot be rebuilt
     * from the constant name.
     */
    public static final String DynDataStr = "dynData";
    public static final String FreqsIndexStr = "FreqsIndex";
    public static final String MinCQYZStr = "MinCQYZ";
    public static final String MaxCQYZStr = "MaxCQYZ";
    public static final String ClampStr = "Clamp";
    public static final String WaferNumDiffStr = "WaferNumDiff";
    public static final String NoUseLineStr = "NoUseLine";
    /**
     * The constant name says "Deeps" but the key text is "depthArray"; use the constant rather
     * than typing either spelling.
     */
    public static final String DeepsArrayStr = "depthArray";
    public static final String BiopsyAngleStr = "BiopsyAngle";
    public static final String BiopsyAngleOffsetStr = "BiopsyAngleOffset";
    public static final String BiopsyXPosMMStr = "BiopsyXPosMM";
    public static final String BiopsyXPosMMOffsetStr = "BiopsyXPosMMOffset";
    public static final String BiopsyYPosMMStr = "BiopsyYPosMM";
    public static final String BiopsyYPosMMOffsetStr = "BiopsyYPosMMOffset";

    /**
     * These two have no Str suffix, and each value equals its constant name.
     */
    public static final String CFM_Freq = "CFM_Freq";
    public static final String PW_Freq = "PW_Freq";

}
