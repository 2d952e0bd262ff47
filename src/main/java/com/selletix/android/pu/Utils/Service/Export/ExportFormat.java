/*
 * Two export modes with codes 0 and 1, compared against destinations' stored exportFormat.
 */
package com.selletix.android.pu.Utils.Service.Export;

// 文件导出类型
public enum ExportFormat {
    PNG_OR_MP4_OR_PDF(0),
    DCM(1);

    private int type;

    ExportFormat(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
