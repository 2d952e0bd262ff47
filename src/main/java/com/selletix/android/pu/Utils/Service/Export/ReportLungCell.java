package com.selletix.android.pu.Utils.Service.Export;

/**
 * One cell of the lung report table. ReportLungTable sets its position and height; the width
 * follows from the column: column 0 is one minimum width, every later column two.
 */
public class ReportLungCell {
    private String text;
    private int column;
    private int row;
    private float x;
    private float y;
    private float width;
    private float height;

    public ReportLungCell(String text, int column, int row, ReportLungTable table) {
        this.text = text;
        this.column = column;
        this.row = row;
        this.width = column == 0 ? table.getMinCellWidth() : table.getMinCellWidth() * 2;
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

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * The group headers of column 0 and the title row are centred; labels and values are not.
     */
    public boolean isCenter() {
        return column == 0 || row == 0;
    }
}
