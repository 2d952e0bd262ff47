/*
 * One arrow mark with a center point, angle and active flag. New arrows take ids from a static
 * counter shared by all ArrowItem instances, so ids start at 1 and rise by one per construction,
 * leaving 0 as the invalid id.
 */
package com.selletix.android.pu.Model.Mark;

import android.graphics.PointF;

public class ArrowItem {
    public static final int Invalid_Id = 0;
    private static int idCount = 1;

    private PointF centerPoint;//中点坐标
    private float angle;//角度
    private boolean isActive;//是否被选中
    private int id = Invalid_Id;

    public ArrowItem() {
        centerPoint = new PointF(0.5f, 0.5f);
        angle = 0;
        isActive = true;
        id = idCount++;
    }

    public ArrowItem(PointF centerPoint, float angle, boolean isActive) {
        this.centerPoint = centerPoint;
        this.angle = angle;
        this.isActive = isActive;
        id = idCount++;
    }

    /**
     * The copy keeps the source's id and holds the same PointF object, so moving the point through
     * either item moves both.
     */
    public ArrowItem(ArrowItem item) {
        centerPoint = item.getCenterPoint();
        angle = item.getAngle();
        isActive = item.isActive();
        id = item.getId();
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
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
