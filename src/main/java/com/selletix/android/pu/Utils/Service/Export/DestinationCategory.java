/*
 * Numeric codes of export destinations, compared with DestinationItemModel.type and ExportService
 * share types.
 */
package com.selletix.android.pu.Utils.Service.Export;

// 文件导出目的地的类型
public enum DestinationCategory {
    LOCAL(0),
    WEB_SHARING(1),
    DCM(2),
    ADD(3),
    BLUETOOTH(4),
    EMAIL(5);

    private int type;

    DestinationCategory(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
