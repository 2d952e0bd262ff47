/*
 * Collects ThreeColumnPatientInfoCell entries in add order for one grid. It holds the page width,
 * paint, top y and row height that each new cell reads to place itself after the last one. Cells
 * are measured with the paint as it stands when added. getBottom reports half a row below the last
 * cell's y, or 0 when the table is empty.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.graphics.Paint;

import java.util.ArrayList;

public class ThreeColumnPatientInfoTable {
    private ArrayList<ThreeColumnPatientInfoCell> tableData = new ArrayList<>();

    private float y;
    private float cellHeight;

    public float getPageWidth() {
        return pageWidth;
    }

    private float pageWidth;

    public Paint getPaint() {
        return paint;
    }

    private Paint paint ;
    /**
     * Public, static and not final, so one value is shared by every table and cell.
     */
    public static float MARGIN_LEFT = 0.02f;

    public ArrayList<ThreeColumnPatientInfoCell> getTableData() {
        return tableData;
    }

    public float getY() {
        return y;
    }

    public float getCellHeight() {
        return cellHeight;
    }


    public ThreeColumnPatientInfoTable(float pwidth,Paint paint,float y, float cellheight){
       this.y = y;
       this.cellHeight = cellheight;
       this.pageWidth = pwidth;
       this.paint = paint;
    }

    public void addCell(String key,String value){
        // A null key or value becomes an empty string so the cell can measure it with the paint.
        if(key==null){
            key = "";
        }
        if(value==null){
            value = "";
        }

        ThreeColumnPatientInfoCell cell = new ThreeColumnPatientInfoCell(key,value,this);
        tableData.add(cell);
    }

    public float getBottom() {
        if(tableData.size()!=0) {
            ThreeColumnPatientInfoCell lastCell = tableData.get(tableData.size() - 1);
            return  lastCell.getY() + cellHeight / 2;
        }else{
            return 0;
        }
    }
}
