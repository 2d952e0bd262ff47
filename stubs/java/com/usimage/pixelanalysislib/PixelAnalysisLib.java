package com.usimage.pixelanalysislib;

/**
 * Stand-in for PixelAnalysisLib (com.usimage.pixelanalysislib), the PW Doppler envelope tracer,
 * written from this project's calls; not the library's code. PWAutoTraceEx traces the spectrum in
 * the given ROI of an image (bytesPerPixel bytes a pixel, the first three RGB, rows from the top),
 * column by column, against the baseline row SetAutoTraceBaseLine set (image rows):
 * - a pixel is bright when its brightest channel is above 16 x SetAutoTracePara's value;
 * - the flow lies on the side of the baseline that holds more bright pixels in the ROI;
 * - the first contour is, per column, the bright pixel farthest from the baseline on that side
 *   (the envelope); the second is the mean contour: SetMeanMethod 0 the brightness-weighted mean
 *   row of the column's bright pixels on that side, 1 the baseline plus SetMeanPercent of the
 *   envelope's distance from it; the third is the farthest bright pixel on the other side;
 *   a column without bright pixels holds the baseline in all three;
 * - pos gets the first column with spectrum and the one after the last (image columns), or -1 and
 *   -2 ("no range found") when the ROI holds no bright pixel.
 * Contour arrays are indexed by image column and hold image rows.
 */
public class PixelAnalysisLib {

    private static int threshold = 4 * 16;
    private static int baseLine = 0;
    private static int meanMethod = 0;
    private static float meanPercent = 0.5f;

    public static synchronized void SetAutoTracePara(int para) {
        threshold = para * 16;
    }

    public static synchronized void SetAutoTraceBaseLine(int baseLine) {
        PixelAnalysisLib.baseLine = baseLine;
    }

    public static synchronized void SetMeanMethod(int method) {
        meanMethod = method;
    }

    public static synchronized void SetMeanPercent(float percent) {
        meanPercent = percent;
    }

    public static synchronized void PWAutoTraceEx(byte[] rgb, int width, int height, int bytesPerPixel,
                                     int roiLeft, int roiTop, int roiWidth, int roiHeight,
                                     int[] upContour, int[] downContour, int[] avgContour,
                                     int[] pos, int config, byte[] scanTime) {
        int left = Math.max(0, roiLeft);
        int right = Math.min(width, roiLeft + roiWidth);
        int top = Math.max(0, roiTop);
        int bottom = Math.min(height, roiTop + roiHeight);
        int base = Math.max(top, Math.min(bottom - 1, baseLine));
        int above = 0;
        int below = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (level(rgb, width, bytesPerPixel, x, y) > threshold) {
                    if (y <= base) {
                        above++;
                    } else {
                        below++;
                    }
                }
            }
        }
        int first = -1;
        int last = -2;
        int side = above >= below ? -1 : 1;
        for (int x = left; x < right && x < upContour.length; x++) {
            int envelope = farthest(rgb, width, bytesPerPixel, x, base, side, side < 0 ? top : bottom - 1);
            int reverse = farthest(rgb, width, bytesPerPixel, x, base, -side, side < 0 ? bottom - 1 : top);
            upContour[x] = envelope;
            if (x < avgContour.length) {
                avgContour[x] = reverse;
            }
            if (x < downContour.length) {
                downContour[x] = mean(rgb, width, bytesPerPixel, x, base, envelope, side);
            }
            if (envelope != base) {
                if (first < 0) {
                    first = x;
                }
                last = x + 1;
            }
        }
        pos[0] = first;
        pos[1] = last;
    }

    /** The bright pixel farthest from the baseline between it and the end row; the baseline if none. */
    private static int farthest(byte[] rgb, int width, int bytesPerPixel, int x, int base, int side, int end) {
        for (int y = end; y != base; y -= side) {
            if (level(rgb, width, bytesPerPixel, x, y) > threshold) {
                return y;
            }
        }
        return base;
    }

    private static int mean(byte[] rgb, int width, int bytesPerPixel, int x, int base, int envelope, int side) {
        if (envelope == base) {
            return base;
        }
        if (meanMethod == 1) {
            return Math.round(base + meanPercent * (envelope - base));
        }
        long weight = 0;
        long sum = 0;
        for (int y = base + side; y != envelope + side; y += side) {
            int level = level(rgb, width, bytesPerPixel, x, y);
            if (level > threshold) {
                weight += level;
                sum += (long) level * y;
            }
        }
        return weight == 0 ? base : Math.round((float) sum / weight);
    }

    private static int level(byte[] rgb, int width, int bytesPerPixel, int x, int y) {
        int offset = (y * width + x) * bytesPerPixel;
        if (offset < 0 || offset + 2 >= rgb.length) {
            return 0;
        }
        return Math.max(rgb[offset] & 0xFF, Math.max(rgb[offset + 1] & 0xFF, rgb[offset + 2] & 0xFF));
    }
}
