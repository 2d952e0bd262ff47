package com.engine.nzmrd.mnn;

/**
 * Stand-in for the MNN image-to-tensor-and-run calls nzmrd uses, written from this project's
 * calls; not the engine's code. An engine, so a plain stand-in: nothing is run, and the output
 * arrays are left as the caller gave them (empty).
 */
public class MNNImageProcess {

    /** Would run the image through the net and write the result image into dst. */
    public static void convertBuffer2(byte[] img, int width, int height, MNNNetInstance.Session.Tensor input,
                                      long netInstance, long sessionInstance, byte[] dst) {
    }

    /** Would run the image through the net and write the class scores into results. */
    public static void convertBuffer3(byte[] img, int width, int height, MNNNetInstance.Session.Tensor input,
                                      long netInstance, long sessionInstance, float[] results) {
    }
}
