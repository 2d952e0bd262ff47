package com.selletix.android.pu.View.report.labor;

/**
 * One cell of the labor measurement table. ReportLaborTable sets its position and size; the
 * defaults are the table's minimum cell size.
 */
public class ReportLaborCell {
    private String text;
    private int row;
    private float x;
    private float y;
    private float width;
    private float height;

    public ReportLaborCell(String text, int column, int row, ReportLaborTable table) {
        this.text = text;
        this.row = row;
        this.width = table.getMinCellWidth();
        this.height = table.getMinCellHeight();
    }

    public String getText() {
        return text;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Only the title row (row 0) is centred.
     */
    public boolean isCenter() {
        return row == 0;
    }
}
