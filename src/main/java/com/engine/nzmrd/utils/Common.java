package com.engine.nzmrd.utils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asset helper of the nzmrd wrapper: copies an asset to a file.
 */
public class Common {

    /** Copies the asset at assetPath to the file at targetPath, replacing it. */
    public static void copyAssetResource2File(Context context, String assetPath, String targetPath) throws IOException {
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(targetPath)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
