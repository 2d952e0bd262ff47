/*
 * Colour settings mapped to JSON; the contrast fields default to 64 and all others to 0, and
 * ColorMapManager compares Version against its current version.
 */
package com.selletix.android.pu.Utils.Manager.Storage;

public class ColorMap {
     public int Brightness = 0;
     public int RedBrightness = 0;
     public int GreenBrightness = 0;
     public int BlueBrightness = 0;
     public int Contrast = 64;
     public int RedContrast = 64;
     public int GreenContrast = 64;
     public int BlueContrast = 64;
     public int Value = 0;
     public int RedValue = 0;
     public int GreenValue = 0;
     public int BlueValue = 0;

     public int Version = 1;
}
