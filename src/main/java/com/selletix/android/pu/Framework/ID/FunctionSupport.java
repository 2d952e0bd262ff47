package com.selletix.android.pu.Framework.ID;

/**
 * Tells whether a function can be used in an imaging mode. Freeze stops the probe whatever it is
 * scanning, so it is supported in every mode.
 */
public class FunctionSupport {

    public enum FunctionID {
        FunctionID_Freeze
    }

    public enum MODEID {
        MODEID_B
    }

    public static boolean isFunctionSupport(FunctionID functionID, MODEID modeID) {
        switch (functionID) {
            case FunctionID_Freeze:
                return true;
            default:
                return false;
        }
    }
}
