/*
 * Record of one edit to arrow marks. op gives the OP_ code that applies, and the other fields
 * carry what that operation needs: target items, rotation angle and center, an item id or a list
 * of items. Instances are plain holders filled in by the caller, and loadOperation gives a record
 * with only OP_Load set.
 */
package com.selletix.android.pu.ViewModel.Home;

import android.graphics.PointF;

import com.selletix.android.pu.Model.Mark.ArrowItem;

import java.util.ArrayList;

/*
箭头标注的操作记录。
 */
public class ArrowOperation {


    /**
     * Value 0 matches the default of op, so a record made with the no-argument constructor stays
     * invalid until setOp is called.
     */
    public static final int OP_Invalid = 0;

    public static final int OP_Add = 1;
    public static final int OP_Delete = 2;
    public static final int OP_Active = 3;
    public static final int OP_Inactive = 4;
    /**
     * The location and rotate codes are declared out of numeric order, so compare against the
     * constants rather than their order.
     */
    public static final int OP_Location = 6;
    public static final int OP_Rotate = 5;
    public static final int OP_Remove_All = 7;

    public static final int OP_Load = 8;

    /*
    操作是否有效。
     */
    public boolean enable = true;

    public static ArrowOperation loadOperation() {
        return new ArrowOperation(OP_Load);
    }

    public ArrowOperation() {

    }

    public ArrowOperation(int op) {
        this.op = op;
    }

    /*
    操作类型，取值为OP_*常量。
     */
    private int op = 0;

    /*
    旋转角度。
     */
    private float angle = 0.0f;
    private PointF centerPoint;

    private int itemId = 0;
    private boolean reply = false;

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /*
            操作目标item。
         */
    private ArrowItem item1;
    private ArrowItem item2;

    public ArrowItem getItem1() {
        return item1;
    }

    public void setItem1(ArrowItem item) {
        this.item1 = item;
    }

    public ArrowItem getItem2() {
        return item2;
    }

    public void setItem2(ArrowItem item) {
        this.item2 = item;
    }


    /*
    旋转中心。
     */
    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(PointF pt) {
        this.centerPoint = pt;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    /**
     * Holds a list of arrow items and is null until setItems is called. The getter returns the
     * stored list itself, not a copy.
     */
    private ArrayList<ArrowItem> items;

    public ArrayList<ArrowItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ArrowItem> items) {
        this.items = items;
    }
}
