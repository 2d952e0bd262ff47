/*
 * Static settings for the B-lines feature: source image sizes, asset folder paths under "blines",
 * file name stems, the preset name and a test-mode flag.
 */
package com.selletix.android.pu.Model.Home.blines;

import java.io.File;

public class BLinesConfig {
    public static final boolean disableDiffusion = true;
    public static final int OffSet = 3;

    public static final float Origin_Width = 256;
    public static final float Origin_Width_Convex = 512;

    public static final float Origin_Height = 512;

    /**
     * The only mutable field. setIsTest changes it for every caller in the process.
     */
    public static boolean isTest = false;
    public static String getTestPicPath() {
        // On Android, where the separator is "/", this is "blines/t4.bmp".
        return AssertPathBase + File.separator + "t4.bmp";
    }
    public static boolean isIsTest() {
        return isTest;
    }

    public static void setIsTest(boolean isTest) {
        BLinesConfig.isTest = isTest;
    }

    public static final String AssertPathBase = "blines";

    /**
     * Joined with the platform separator, for example "blines/raw" and "blines/algo".
     */
    public static final String AssertPathRaw = AssertPathBase + File.separator + "raw";
    public static final String AssertPathAlgo = AssertPathBase + File.separator + "algo";

    // 用于读取文件/写入文件
    public static final String AssertPathJson = AssertPathBase + File.separator + "json";

    public static final String BlineFile = "bl";
    public static final String BlineFile_New = "cl"; // cross line file

    public static final boolean isRuntime = false;
    public static final boolean isStaticCallback = false;

    public static final int Hight_Color = -1;


    public static final String PresetName = "Lung";

}
