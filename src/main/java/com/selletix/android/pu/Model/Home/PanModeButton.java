/*
 * Pan button with a title string; the bitmap choice and the id come from PanButton.
 */
package com.selletix.android.pu.Model.Home;

import android.graphics.Bitmap;

public class PanModeButton extends PanButton {
    public PanModeButton(Bitmap normal, Bitmap selected, Bitmap disabled) {
        super(normal, selected, disabled);
    }
    public String title;
}
