/*
 * Lays out the cells of a lung result table by giving each cell its height and x/y position from a
 * shared list of nine row heights that all start at minCellHeight. The first inner list is a left
 * column of three tall cells spanning rows 0, 1–3 and 4–7; every later inner list is a column with
 * one cell per row, stacked downward from y. Row heights must be set before setTableData, since
 * positions are computed only there.
 */
package com.selletix.android.pu.Utils.Service.Export;

import java.util.ArrayList;
import java.util.List;

public class ReportLungTable {
    private List<List<ReportLungCell>> tableData;
    /**
     * Returned live by getRowHeights, so edits there change later layouts and getTableHeight.
     */
    private ArrayList<Float> rowHeights = new ArrayList<>();
    private float minCellWidth;
    private float minCellHeight;
    private float textSize;
    private float x, y;

    public ReportLungTable(float minCellWidth, float minCellHeight, float textSize) {
        this.minCellWidth = minCellWidth;
        this.minCellHeight = minCellHeight;
        this.textSize = textSize;
        for (int i = 0; i < 9; i++) {
            this.rowHeights.add(minCellHeight);
        }
        this.x = 0;
        this.y = 0;
    }

    public List<List<ReportLungCell>> getTableData() {
        return tableData;
    }

    public void setTableData(List<List<ReportLungCell>> tableData) {
        this.tableData = tableData;
        // Needs at least three cells in the first list; row 8 has no span in this column.
        ReportLungCell lineOneCellOne = tableData.get(0).get(0);
        lineOneCellOne.setHeight(this.rowHeights.get(0));
        lineOneCellOne.setX(this.x);
        lineOneCellOne.setY(this.y);

        ReportLungCell lineOneCellTwo = tableData.get(0).get(1);
        lineOneCellTwo.setHeight(this.rowHeights.get(0 + 1) + this.rowHeights.get(0 + 2) + this.rowHeights.get(0 + 3));
        lineOneCellTwo.setX(this.x);
        lineOneCellTwo.setY(lineOneCellOne.getY() + lineOneCellOne.getHeight());

        ReportLungCell lineOneCellThree = tableData.get(0).get(2);
        lineOneCellThree.setHeight(this.rowHeights.get(4) + this.rowHeights.get(5) + this.rowHeights.get(6) + this.rowHeights.get(7));
        lineOneCellThree.setX(this.x);
        lineOneCellThree.setY(lineOneCellTwo.getY() + lineOneCellTwo.getHeight());

        // Each later column may hold at most nine cells, one per row height.
        for (int i = 1; i < tableData.size(); i++) {
            List<ReportLungCell> rows = tableData.get(i);
            for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
                ReportLungCell cell = tableData.get(i).get(rowIndex);
                cell.setHeight(this.rowHeights.get(rowIndex));
                // With minCellWidth 40 and x 0, columns 1, 2 and 3 start at 40, 120 and 200, two
                // widths apart.
                cell.setX(this.x + this.minCellWidth * (2 * i - 1));
                if (rowIndex == 0) {
                    cell.setY(this.y);
                } else {
                    cell.setY(tableData.get(i).get(rowIndex - 1).getY() +
                            tableData.get(i).get(rowIndex - 1).getHeight());
                }
            }
        }
    }

    public ArrayList<Float> getRowHeights() {
        return rowHeights;
    }

    public float getMinCellWidth() {
        return minCellWidth;
    }

    public float getMinCellHeight() {
        return minCellHeight;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * With the default nine rows of height 20 this returns 180.
     */
    public float getTableHeight() {
        float sum = 0;
        for (int i = 0; i < rowHeights.size(); i++) {
            float gap = this.rowHeights.get(i);
            sum += gap;
        }

        return sum;
    }
}
