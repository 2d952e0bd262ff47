/*
 * Mutable width and height pair, where the no-argument constructor sets both to -1.
 */
package com.selletix.android.pu.Utils.Helper;

/**
 * 宽高尺寸
 */

public class SizeUtils {
    private int wd;
    private int ht;

    public SizeUtils(){
        wd = -1;
        ht = -1;
    }

    public SizeUtils(int w, int h){
        this.wd = w;
        this.ht = h;
    }

    /**
     * Only 0 by 0 counts as null; the default of -1 by -1 does not.
     */
    public boolean isNull(){
        return wd == 0 && ht == 0;
    }

    public int width(){
        return wd;
    }

    public int height(){
        return ht;
    }

    public void setWidth(int w) { this.wd = w; }

    public void setHeight(int h) { this.ht = h; }

}
