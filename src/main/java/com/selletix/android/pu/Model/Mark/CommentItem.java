/*
 * One text annotation anchored by its ltPoint, with an active flag. Ids come from a static counter
 * separate from ArrowItem's, so an arrow and a comment can hold the same id, and 0 is reserved as
 * invalid. New comments start active with empty text at (0.5, 0.5).
 */
package com.selletix.android.pu.Model.Mark;

import android.graphics.PointF;

public class CommentItem {
    public static final String STR_DEFAULT = "";
    public static final int Invalid_Id = 0;

    private static int idCount = 1;
    private PointF ltPoint;//左上角坐标
    private String text;
    private boolean isActive;
    private int id = Invalid_Id;

    public CommentItem() {
        ltPoint = new PointF(0.5f, 0.5f);
        text = STR_DEFAULT;
        isActive = true;
        id = idCount++;
    }

    public CommentItem(PointF ltPoint, String text, boolean isActive) {
        this.ltPoint = ltPoint;
        this.text = text;
        this.isActive = isActive;
        id = idCount++;
    }

    /**
     * The copy keeps the source id and shares its PointF, so moving the point through either
     * object moves both.
     */
    public CommentItem(CommentItem item) {
        ltPoint = item.getltPoint();
        text = item.getText();
        isActive = item.isActive();
        id = item.getId();
    }

    public PointF getltPoint() {
        return ltPoint;
    }

    public void setltPoint(PointF ltPoint) {
        this.ltPoint = ltPoint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public int getId() {
        return id;
    }
}
