/*
 * Button model with three bitmaps: it picks one from its disabled and selected flags and carries a
 * random UUID string that tells instances apart.
 */
package com.selletix.android.pu.Model.Home;

import android.graphics.Bitmap;

import java.util.UUID;

public class PanButton {
    private Bitmap mBitmap_normal;
    private Bitmap mBitmap_selected;
    private Bitmap mBitmap_disabled;
    public boolean selected;
    public boolean disabled;
    private String mUUID;
    /**
     * The private no-argument constructor blocks creating a button without bitmaps, so each
     * instance gets its id from the public constructor.
     */
    private PanButton(){};

    /**
     * disabled wins over selected: a button that is both shows the disabled bitmap. Otherwise
     * selected picks the selected bitmap, and neither flag gives the normal one.
     */
    public Bitmap currentImage(){
        Bitmap result = null;
        if(disabled){
            result = mBitmap_disabled;
        }else if (selected){
            result = mBitmap_selected;
        }else{
            result = mBitmap_normal;
        }
        return result;
    }

    public String uuid(){
        return mUUID;
    }

    public PanButton(Bitmap normal, Bitmap selected, Bitmap disabled) {
        super();
        // Each instance draws a new random UUID, so two buttons with the same bitmaps still get
        // different ids.
        mUUID = UUID.randomUUID().toString();
        mBitmap_normal = normal;
        mBitmap_selected = selected;
        mBitmap_disabled = disabled;
    }
}
