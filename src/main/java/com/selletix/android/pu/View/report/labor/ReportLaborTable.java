/*
 * Holds the cells of the labor measurement table and works out their size and position. The
 * constructor fixes the column width, the text size and a starting height for each row.
 * setTableData then gives each cell its width, height and coordinates, stacking rows down the page
 * and marking a page break by setting a row's Y to 0. The drawing code offsets these
 * table-relative coordinates onto the page and uses getRowHeights to track the space used.
 */
package com.selletix.android.pu.View.report.labor;

import com.selletix.android.pu.Utils.Service.Export.pdf.PdfAssistant;

import java.util.ArrayList;
import java.util.List;

/**
 * 产程测量表格
 */
public class ReportLaborTable {

    private float x;  // 表格左上角的坐标，相对于pdf大小
    private float y;
    private List<List<ReportLaborCell>> tableData;  // 表格数据
    private float minCellWidth;  // 表格单元的默认宽度
    private float minCellHeight;  // 表格单元的默认高度
    private float textSize;  // 表格字体的大小
    private ArrayList<Float> rowHeights = new ArrayList<>();  // 表格每行的高度


    /**
     * 用于构造表格
     *
     * @param cellWidth  表格单元的默认宽度
     * @param cellHeight 表格单元的默认高度
     * @param textSize   表格字体的大小
     * @param rowNumber  表格的行数
     */
    public ReportLaborTable(float cellWidth, float cellHeight, float textSize, int rowNumber) {
        this.minCellWidth = cellWidth;
        this.minCellHeight = cellHeight;
        this.textSize = textSize;
        // rowNumber must cover every row later passed to setTableData, because each row's height
        // is read from this list by index.
        for (int j = 0; j < rowNumber; j++) {
            rowHeights.add(cellHeight);
        }
        // The origin is set to 0 here and not changed in this class, so cell coordinates are
        // relative to the table's top-left corner.
        this.x = 0;
        this.y = 0;
    }

    /**
     * Returns the list itself, so callers share these heights rather than a copy.
     */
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

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public List<List<ReportLaborCell>> getTableData() {
        return tableData;
    }

    /**
     * 传入表格数据
     */
    public void setTableData(List<List<ReportLaborCell>> tableData, PdfAssistant pdfAssistant) {
        this.tableData = tableData;
        int cell_currentPage = 1;
        for (int i = 0; i < tableData.size(); i++) {

            boolean rowCheck = false; // 标记本行的位置是当前页还是下一页
            //R:遍历每行
            for (int j = 0; j < tableData.get(i).size(); j++) {

                //C: 遍历每行的10个格子

                ReportLaborCell laborReportCell = tableData.get(i).get(j);
                laborReportCell.setWidth(minCellWidth);
                laborReportCell.setHeight(rowHeights.get(i));

                // Columns sit side by side at equal width; for example, column 3 starts at x + 3 *
                // width.
                laborReportCell.setX(x + minCellWidth * j);

                if (i == 0) {
                    //表头（标题）设置到第一行
                    laborReportCell.setY(y);
                } else {

                    if (cell_currentPage == 1) {
                        //当前的 表格目前处于 当前页，判断是否下一行会排到下一页
                        if (tableData.get(i - 1).get(j).getY() + tableData.get(i - 1).get(j).getHeight() * 2 > (pdfAssistant.getRemainHeight() - pdfAssistant.topMargin)) {
                            //跨页
                            rowCheck = true;
                            laborReportCell.setY(0);  //初始化
                        } else {
                            laborReportCell.setY(tableData.get(i - 1).get(j).getY() + tableData.get(i - 1).get(j).getHeight());
                        }
                    } else {
                        //当前的 表格目前处于 下一页，判断是否下一行会排到下下页
                        if (tableData.get(i - 1).get(j).getY() + tableData.get(i - 1).get(j).getHeight() * 2 > (pdfAssistant.height - pdfAssistant.topMargin * 2)) {
                            //跨页
                            rowCheck = true;
                            laborReportCell.setY(0);  //初始化
                        } else {
                            laborReportCell.setY(tableData.get(i - 1).get(j).getY() + tableData.get(i - 1).get(j).getHeight());
                        }
                    }
                }
            }

            //增加页码计数
            if (rowCheck) {
                cell_currentPage += 1;
            }

        }
    }

    /**
     * Sum of the row heights, with no space added for page breaks.
     */
    public float getTableHeight() {
        float tableHeight = 0;
        for (int i = 0; i < rowHeights.size(); i++) {
            tableHeight += rowHeights.get(i);
        }
        return tableHeight;
    }
}
