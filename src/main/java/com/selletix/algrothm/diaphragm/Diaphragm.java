package com.selletix.algrothm.diaphragm;

public class Diaphragm {

    private static final String TAG = Diaphragm.class.getSimpleName();

    static {
        // The native methods below fail with UnsatisfiedLinkError unless this library has loaded
        // first.
        System.loadLibrary("diaphragm");
    }

    public static native int diaphragmAnalysis(DiaphragmInputData inputData, DiaphragmOutputData outputData);
    public static native int createDiapher();
    public static native int releaseDiapher();

}
