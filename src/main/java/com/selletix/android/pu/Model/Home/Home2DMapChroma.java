/*
 * One selectable entry with display text, a color map type, a chroma flag and an index.
 */
package com.selletix.android.pu.Model.Home;

public class Home2DMapChroma {
    public boolean selected;
    public String text;
    public int colorMapType;
    public boolean chroma;
    public int index;
}
