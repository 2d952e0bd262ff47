/*
 * Declares one native routine that turns a float mask of the given count into int pixels.
 */
package com.engine.nzmrd.mnn;

public class MNNPortraitNative {
    public static native int[] nativeConvertMaskToPixelsMultiChannels(float[] mask, int count);
}
