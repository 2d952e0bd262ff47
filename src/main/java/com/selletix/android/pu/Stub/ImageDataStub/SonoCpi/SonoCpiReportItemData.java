package com.selletix.android.pu.Stub.ImageDataStub.SonoCpi;

/**
 * Width and height of the largest plaque found on one side. Stored with Gson inside
 * SonoCpiReportData, so the field names are part of the saved report file.
 */
public class SonoCpiReportItemData {
    private float width;
    private float height;

    public float getWidth() {
        return width;
    }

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
