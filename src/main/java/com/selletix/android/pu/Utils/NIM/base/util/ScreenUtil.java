package com.selletix.android.pu.Utils.NIM.base.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversions, from the display's metrics as read when the class is first
 * used.
 */
public class ScreenUtil {

    /**
     * Screen width in pixels.
     */
    public static int screenWidth;

    private static float density;
    private static float scaleDensity;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        density = dm.density;
        scaleDensity = dm.scaledDensity;
    }

    public static int dip2px(float dipValue) {
        return (int) (dipValue * density + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * scaleDensity + 0.5f);
    }
}
