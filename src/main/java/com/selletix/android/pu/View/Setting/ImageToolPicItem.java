/*
 * Mutable model for one image entry: its file path plus a committed selection flag and a pending
 * one, which ImageToolPicDialog reconciles on OK or Cancel.
 */
package com.selletix.android.pu.View.Setting;

public class ImageToolPicItem {
    public String path = "";
    // true:select current false:if on select
    public boolean isSelect = false;
    //当前的选择状态
    public boolean isOpSelect = false;

    public ImageToolPicItem() {
    }

    public ImageToolPicItem(String path) {
        this.path = path;
        this.isSelect = false;
        this.isOpSelect = false;
    }

    public ImageToolPicItem(String path, boolean isSelect, boolean isOpSelect) {
        this.path = path;
        this.isSelect = isSelect;
        this.isOpSelect = isOpSelect;
    }

}
