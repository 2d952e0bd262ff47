package com.usimage.pixelanalysislib;

/**
 * Stand-in for PixelAnalysisLib (com.usimage.pixelanalysislib), the PW Doppler envelope tracer,
 * written from this project's calls; not the library's code. It traces nothing: the settings are
 * taken and dropped, and PWAutoTraceEx leaves the contour arrays as the caller filled them and
 * reports "no range found" by writing -1 and -2 into pos, which the callers test for and then keep
 * their own cursor positions.
 */
public class PixelAnalysisLib {

    public static void SetAutoTracePara(int para) {
    }

    public static void SetAutoTraceBaseLine(int baseLine) {
    }

    public static void SetMeanMethod(int method) {
    }

    public static void SetMeanPercent(float percent) {
    }

    public static void PWAutoTraceEx(byte[] rgb, int width, int height, int bytesPerPixel,
                                     int roiLeft, int roiTop, int roiWidth, int roiHeight,
                                     int[] upContour, int[] downContour, int[] avgContour,
                                     int[] pos, int config, byte[] scanTime) {
        pos[0] = -1;
        pos[1] = -2;
    }
}
