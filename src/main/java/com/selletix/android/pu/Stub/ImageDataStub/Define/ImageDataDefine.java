package com.selletix.android.pu.Stub.ImageDataStub.Define;

/**
 * Default colour tables, 256 entries of {R, G, B}. The B table is a grey ramp. The C table follows
 * the colour-velocity layout: entries 0 to 127 are forward flow from slow to fast (dark red to
 * yellow), entries 128 to 255 are reverse flow from slow to fast (dark blue to cyan).
 */
public class ImageDataDefine {

    public static final int[][] DataColorMapB = new int[256][3];
    public static final int[][] DataColorMapC = new int[256][3];

    static {
        for (int i = 0; i < 256; i++) {
            DataColorMapB[i][0] = i;
            DataColorMapB[i][1] = i;
            DataColorMapB[i][2] = i;
        }
        for (int i = 0; i < 128; i++) {
            // Brightness rises over the first half of each direction, then the second colour
            // channel lightens it towards yellow or cyan.
            int rise = Math.min(255, 64 + i * 3);
            int tint = Math.max(0, (i - 64) * 4);
            DataColorMapC[i][0] = rise;
            DataColorMapC[i][1] = Math.min(255, tint);
            DataColorMapC[i][2] = 0;
            DataColorMapC[128 + i][0] = 0;
            DataColorMapC[128 + i][1] = Math.min(255, tint);
            DataColorMapC[128 + i][2] = rise;
        }
    }
}
