/*
 * Pairs a rectangle with a flag for artery versus vein; the constructor keeps the given RectF
 * reference rather than a copy.
 */
package com.selletix.android.pu.Model.Home;

import android.graphics.RectF;

import com.selletix.android.pu.Base.BaseModel;

public class ArteryVeinInfo extends BaseModel {
    public boolean isArtery;
    public RectF rect;

    public ArteryVeinInfo(boolean isArtery, RectF rect) {
        this.rect = null;
        this.isArtery = isArtery;
        this.rect = rect;
    }
}
