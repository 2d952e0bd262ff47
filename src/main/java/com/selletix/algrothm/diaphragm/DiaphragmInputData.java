package com.selletix.algrothm.diaphragm;

import java.util.Arrays;

public class DiaphragmInputData {

    public byte[] imgIn;
    public int width;
    public int height;
    public int bbox_x;
    public int bbox_y;
    public int bbox_width;
    public int bbox_height;

    public void setImgIn(byte[] imgIn) {
        // Keeps a copy, so later changes to the caller's array do not reach the analysis; a null
        // argument throws.
        this.imgIn = Arrays.copyOf(imgIn, imgIn.length);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBbox_width(int bbox_width) {
        this.bbox_width = bbox_width;
    }

    public void setBbox_height(int bbox_height) {
        this.bbox_height = bbox_height;
    }

    public void setBbox_x(int bbox_x) {
        this.bbox_x = bbox_x;
    }

    public void setBbox_y(int bbox_y) {
        this.bbox_y = bbox_y;
    }

    @Override
    public String toString() {
        // imgIn is left out of the string.
        return "DiaphragmInputData{" + "width=" + width + ", height=" + height + ", bbox_x=" + bbox_x +
                ", bbox_y=" + bbox_y + ", bbox_width=" + bbox_width + ", bbox_height=" + bbox_height + "}";
    }
}
