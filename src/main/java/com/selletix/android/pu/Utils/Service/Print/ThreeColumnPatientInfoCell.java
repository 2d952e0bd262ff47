/*
 * Places one key–value entry of a three-column patient-info grid. At construction it works out how
 * many columns and rows the entry spans and where it sits, based on the previous cell in its
 * table. Usable width is the page width minus a MARGIN_LEFT fraction on each side, split into
 * three equal columns. A cell takes the next column on the current row if its span fits; otherwise
 * it starts a new row at the left. Positions are fixed once built.
 */
package com.selletix.android.pu.Utils.Service.Print;

public class ThreeColumnPatientInfoCell {
    private String key;
    private String value;


    private ThreeColumnPatientInfoTable mTable;

    private int location = LOCATION_LEFT;
    private static final int LOCATION_LEFT = 0;
    private static final int LOCATION_MIDDLE = 1;
    private static final int LOCATION_RIGHT = 2;
    /**
     * Keys narrower than 6% of the page width are widened to that minimum, so a page 1000 wide
     * gives every key at least 60.
     */
    private static final float key_min_width = 0.06f;

    public int getHeightRange() {
        return heightRange;
    }

    private int heightRange;
    private int widthRange;

    public float getValueWidth() {
        return valueWidth;
    }

    private float valueWidth;
    private float keyWidth;
    public float getKeyWidth() {
        return keyWidth;
    }
    private float x;
    private float y;

    public float getValueWidthRemain(){
       // Full usable row width minus the key width: with pageWidth 1000 and keyWidth 60, 960 − 60
       // = 900.
       return (1 - ThreeColumnPatientInfoTable.MARGIN_LEFT * 2) * mTable.getPageWidth() - keyWidth;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }


    public ThreeColumnPatientInfoCell(String key, String value, ThreeColumnPatientInfoTable table) {
        this.key = key;
        this.value = value;
        this.mTable = table;
        // With pageWidth 1000, each column is 320 wide, and the columns start at x 20, 340 and
        // 660.
        float columnWidth = (1 - ThreeColumnPatientInfoTable.MARGIN_LEFT * 2) / 3 * table.getPageWidth();
        float x_left = table.getPageWidth() * ThreeColumnPatientInfoTable.MARGIN_LEFT;
        float x_middle = x_left + columnWidth;
        float x_right = x_middle + columnWidth;

        // Half the text size is added as a gap between key and value.
        keyWidth = table.getPaint().measureText(key) + table.getPaint().getTextSize() * 1 / 2;
        if(keyWidth< table.getPageWidth() *key_min_width){
            keyWidth = table.getPageWidth() *key_min_width;
        }
        valueWidth = table.getPaint().measureText(value);
        float totalWidth = keyWidth + valueWidth;
        // A total of 700 against columns of 320 spans three columns on one row; anything wider
        // than 960 spans the row and takes two rows.
        if (totalWidth > 3 * columnWidth) {
            this.widthRange = 3;
            this.heightRange = 2;
        } else if (totalWidth > 2 * columnWidth) {
            this.widthRange = 3;
            this.heightRange = 1;
        } else if (totalWidth > 1 * columnWidth) {
            this.widthRange = 2;
            this.heightRange = 1;
        } else {
            this.widthRange = 1;
            this.heightRange = 1;
        }
        if (table.getTableData().size() == 0) {
            this.x = x_left;
            // The first cell also allows for its height, so a two-row first cell sits one
            // cellHeight below the table's y.
            this.y = table.getY() + table.getCellHeight() * (this.heightRange-1);
            this.location = LOCATION_LEFT;
        } else {
            ThreeColumnPatientInfoCell lastCell = table.getTableData().get(table.getTableData().size() - 1);
            if (lastCell.location == LOCATION_LEFT) {
                // After a left cell spanning 1, a cell spanning 1 or 2 goes to the middle; after
                // one spanning 2, only a span-1 cell fits on the right. Anything that would pass
                // three columns wraps to a new row.
                if (lastCell.widthRange + this.widthRange > 3) {
                    this.location = LOCATION_LEFT;
                } else if (lastCell.widthRange == 1) {
                    this.location = LOCATION_MIDDLE;
                } else if (lastCell.widthRange == 2) {
                    this.location = LOCATION_RIGHT;
                }
            } else if (lastCell.location == LOCATION_MIDDLE) {
                if (lastCell.widthRange + this.widthRange <= 2) {
                    this.location = LOCATION_RIGHT;
                } else {
                    this.location = LOCATION_LEFT;
                }
            } else if (lastCell.location == LOCATION_RIGHT) {
                this.location = LOCATION_LEFT;
            }

            if (this.location == LOCATION_LEFT) {
                this.x = x_left;
                // A new row moves down by this cell's own heightRange, so a two-row cell's y lands
                // two cellHeights below the previous row's.
                this.y = lastCell.getY() + table.getCellHeight() * (heightRange);
            } else if (this.location == LOCATION_MIDDLE) {
                this.x = x_middle;
                this.y = lastCell.getY();
            } else if (this.location == LOCATION_RIGHT) {
                this.x = x_right;
                this.y = lastCell.getY();
            }

        }
    }


}
