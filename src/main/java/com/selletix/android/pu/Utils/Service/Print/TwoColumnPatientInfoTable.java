/*
 * Collects laid-out cells for a two-column table. addCell builds each cell from the table's Paint,
 * page width, start y and row height, and each new cell reads this list to position itself after
 * the previous one, so cells must be added in display order.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.graphics.Paint;

import java.util.ArrayList;

public class TwoColumnPatientInfoTable {
    private ArrayList<TwoColumnPatientInfoCell> tableData = new ArrayList<TwoColumnPatientInfoCell>();
    public int leftMargin;
    private float y;
    private Paint paint;
    private float cellHeight;
    private float pageWidth;

    public TwoColumnPatientInfoTable(int leftMargin, float pageWidth, Paint paint, float y, float cellHeight) {
        this.y = y;
        this.cellHeight = cellHeight;
        this.pageWidth = pageWidth;
        this.paint = paint;
        this.leftMargin = leftMargin;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public ArrayList<TwoColumnPatientInfoCell> getTableData() {
        return tableData;
    }

    public float getY() {
        return y;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    public void addCell(String key, String value) {
        // A null key or value becomes an empty string, so the cell always measures a non-null
        // string.
        if (key == null) {
            key = "";
        }
        if (value == null) {
            value = "";
        }
        TwoColumnPatientInfoCell cell = new TwoColumnPatientInfoCell(key, value, this);
        tableData.add(cell);
    }

    public float getBottom() {
        // This is the bottom edge of the last row; an empty table returns 0, not the start y.
        if (tableData.size() != 0) {
            return (tableData.get(tableData.size()-1).getY()+cellHeight);
        } else {
            return 0;
        }
    }
}
