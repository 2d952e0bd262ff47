/*
 * Lays out one key/value entry of a two-column text table. It measures both strings with the
 * parent's Paint, sets the column widths, flags entries too wide for half a row, and places the
 * entry beside or below the last cell in the parent's list. The cell does not add itself: addCell
 * appends it after construction, so the list's last element is the previous cell.
 */
package com.selletix.android.pu.Utils.Service.Print;

public class TwoColumnPatientInfoCell {
    private String key;
    private String value;
    private float x;
    private float y;
    private float valueWidth;
    private float keyWidth;
    private boolean isLeft;
    private boolean moreThanHalf;

    public TwoColumnPatientInfoCell(String key, String value, TwoColumnPatientInfoTable parent) {
        this.key = key;
        this.value = value;
        keyWidth = parent.getPaint().measureText(key);
        if (keyWidth < parent.getPageWidth()*0.1f) {
            keyWidth = parent.getPageWidth()*0.1f;
        }
        valueWidth = parent.getPaint().measureText(value);
        // With pageWidth 1000 and leftMargin 50, a pair wider than 450 takes the whole row, and
        // its value is cut to fit 900 minus keyWidth.
        if (keyWidth+valueWidth > (parent.getPageWidth()*0.5f-parent.leftMargin)) {
            moreThanHalf = true;
            if (keyWidth+valueWidth > (parent.getPageWidth()- parent.leftMargin*2)) {
                valueWidth = (parent.getPageWidth() - parent.leftMargin*2) - keyWidth;
            }
        } else {
            moreThanHalf = false;
            // Narrow pairs are padded to 40% of the page, so key 100 plus value 200 gives a value
            // width of 300.
            if (keyWidth+valueWidth < parent.getPageWidth()*0.4f) {
                valueWidth = parent.getPageWidth()*0.4f-keyWidth;
            }
        }
        if (parent.getTableData().size() == 0) {
            x = parent.leftMargin;
            y = parent.getY();
            isLeft = true;
        } else {
            TwoColumnPatientInfoCell lastCell = parent.getTableData().get(parent.getTableData().size()-1);
            // The cell goes beside a narrow left cell, at 54% of the page on the same row;
            // otherwise it starts a new row one cellHeight lower.
            if (lastCell.isLeft() && !lastCell.isMoreThanHalf()) {
                x = (parent.getPageWidth()*0.54f);
                y = lastCell.getY();
                isLeft = false;
            } else {
                x = parent.leftMargin;
                y = lastCell.getY()+parent.getCellHeight();
                isLeft = true;
            }
            // A wide cell is never left in the right column.
            if (!isLeft && moreThanHalf) {
                x = parent.leftMargin;
                y = lastCell.getY()+parent.getCellHeight();
                isLeft = true;
            }
        }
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

    public float getValueWidth() {
        return valueWidth;
    }

    public float getKeyWidth() {
        return keyWidth;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public boolean isMoreThanHalf() {
        return moreThanHalf;
    }
}
