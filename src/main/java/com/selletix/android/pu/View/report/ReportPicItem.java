/*
 * Holds one picture path with two flags: isSelect is the committed choice and isOpSelect the
 * pending one, which ReportPicDialog commits on confirm and resets on cancel.
 */
package com.selletix.android.pu.View.report;

public class ReportPicItem {
    public String path = "";
    public boolean isSelect = false;
    public boolean isOpSelect = false;

    public ReportPicItem() {

    }


    public ReportPicItem(String path) {
        this.path = path;
        this.isSelect = false;
        this.isOpSelect = false;
    }

    public ReportPicItem(String path, boolean isSelect, boolean isOpSelect) {
        this.path = path;
        this.isSelect = isSelect;
        this.isOpSelect = isOpSelect;
    }
}
