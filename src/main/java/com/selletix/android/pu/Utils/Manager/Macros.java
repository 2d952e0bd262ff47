/*
 * Holds a default probe address and video settings; the bit and rate values are fixed, while width
 * and height are mutable static fields shared across the process.
 */
package com.selletix.android.pu.Utils.Manager;

public class Macros {
    /**
     * Default address of the Wi-Fi probe; StorageManager.probeIP() reads the setting.
     */
    public static final String Device_IP                            = "192.168.0.188";

    public static final int VIDEO_BIT                               = 5;
    public static final int VIDEO_RATE                              = 10;
    public static int VIDEO_WIDTH                                   = 1600;
    public static int VIDEO_HEIGHT                                  = 1600;

}
