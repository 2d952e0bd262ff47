package com.selletix.android.pu.Utils;

import android.graphics.Bitmap;

import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

/**
 * Debug output for images handed to the detectors. The image helpers the rest of the app uses are
 * in Utils.Helper.BitmapUtils.
 */
public class BitmapUtils {

    /**
     * Saves the bitmap as "<title>.png" in the log folder (StorageManager.getLogPath()), which the
     * feedback export collects.
     */
    public static void saveBitmapForDebug(Bitmap bitmap, String title) {
        FileOptUtils.savePNG(bitmap, StorageManager.getLogPath() + title + ".png");
    }
}
