/*
 * Mutable record for one picture in the lung report picker: fileName identifies it, path locates
 * the image file, isSelect holds the committed selection and isOpSelect the pending one, which the
 * dialog changes until OK or Cancel.
 */
package com.selletix.android.pu.View.report;

public class LungReportPicItem {
    public String path = "";
    public boolean isSelect = false;
    public boolean isOpSelect = false;
    public String fileName;

    public LungReportPicItem() {

    }

    public LungReportPicItem(String filename, String path) {
        this.path = path;
        this.isSelect = false;
        this.isOpSelect = false;
        this.fileName = filename;
    }

    public LungReportPicItem(String filename, String path, boolean isSelect, boolean isOpSelect) {
        this.path = path;
        this.isSelect = isSelect;
        this.isOpSelect = isOpSelect;
        this.fileName = filename;
    }
}
