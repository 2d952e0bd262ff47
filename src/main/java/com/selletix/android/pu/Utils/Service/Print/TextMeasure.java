package com.selletix.android.pu.Utils.Service.Print;

/**
 * Width and height of a measured text, in pixels.
 */
public class TextMeasure {
    private float width;
    private float height;

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
