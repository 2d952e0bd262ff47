/*
 * Describes a body mark: a background picture chosen by type and picIndex, placed at location,
 * plus an arrow with its own center, angle and selection flag. clone gives an independent copy:
 * super.clone copies the primitive fields, and the two PointF fields are replaced with new points,
 * so moving the copy's location or arrow leaves the original untouched.
 */
package com.selletix.android.pu.Model.Mark;

import android.graphics.PointF;

public class BodyItem implements Cloneable {
    /**
     * The animal codes 0 to 4 and the codes from TYPE_Cardiac on share one value range, so a
     * stored type alone does not tell which list it came from; for example 4 is both TYPE_Ovine
     * and TYPE_Normal.
     */
    public static final int TYPE_Equine = 0;  //马
    public static final int TYPE_Feline = 1;  //猫
    public static final int TYPE_Bovine = 2;  //牛
    public static final int TYPE_Canine = 3;  //犬
    public static final int TYPE_Ovine = 4;  //羊
    public static final int TYPE_Cardiac = 0;
    public static final int TYPE_EM = 1;
    public static final int TYPE_GYN = 2;
    public static final int TYPE_Nerve = 3;
    public static final int TYPE_Normal = 4;
    public static final int TYPE_OB = 5;
    public static final int TYPE_SmallParts = 6;
    public static final int TYPE_URO = 7;
    public static final int TYPE_Vessel = 8;
    /**
     * Values 1, 2 and 4 for bType; nothing here checks that bType holds one of them.
     */
    public static final int B_TYPE_1 = 1;
    public static final int B_TYPE_2 = 2;
    public static final int B_TYPE_4 = 4;
    /**
     * Unlike ArrowItem and CommentItem, ids here are not assigned on construction; an item keeps
     * -1 until setId is called.
     */
    public static final int Invalid_Id = -1;
    /**
     * Equals 4, so a new item's type also matches TYPE_Ovine.
     */
    public static final int Type_Default = TYPE_Normal;

    private PointF location;//当前位置
    private float arrowAngle = 0;
    private int type = Type_Default;
    private int picIndex = 0;
    private int bType = B_TYPE_1;
    private int id = Invalid_Id;
    private PointF arrowCenter;//中点坐标
    private boolean isArrowActive;//箭头是否被选中
    private boolean isBgActive;//背景是否被选中

    public BodyItem() {
        arrowCenter = new PointF(0.5f, 0.5f);
        location = new PointF(0, 0);
        isArrowActive = true;
        isBgActive = true;
    }

    public boolean isBgActive() {
        return isBgActive;
    }

    public void setBgActive(boolean bgActive) {
        isBgActive = bgActive;
    }

    public boolean isArrowActive() {
        return isArrowActive;
    }

    public void setArrowActive(boolean arrowActive) {
        isArrowActive = arrowActive;
    }

    public float getArrowAngle() {
        return arrowAngle;
    }

    public void setArrowAngle(float arrowAngle) {
        this.arrowAngle = arrowAngle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPicIndex() {
        return picIndex;
    }

    public void setPicIndex(int picIndex) {
        this.picIndex = picIndex;
    }

    public int getbType() {
        return bType;
    }

    public void setbType(int bType) {
        this.bType = bType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PointF getArrowCenter() {
        return arrowCenter;
    }

    public void setArrowCenter(PointF arrowCenter) {
        this.arrowCenter = arrowCenter;
    }

    public PointF getLocation() {
        return location;
    }

    public void setLocation(PointF location) {
        this.location = location;
    }

    @Override
    public Object clone() {
        try {
            BodyItem item = (BodyItem) super.clone();
            item.setLocation(new PointF(location.x, location.y));
            item.setArrowCenter(new PointF(arrowCenter.x, arrowCenter.y));
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Leaves the arrow and background flags equal after the call.
     */
    public void setAllActive(boolean active) {
        isArrowActive = active;
        isBgActive = active;
    }
}
