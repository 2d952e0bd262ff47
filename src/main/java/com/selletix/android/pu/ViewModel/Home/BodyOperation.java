/*
 * Record of one edit to body marks, created by callers and read back through getters. op selects
 * an OP_ code, and the other fields hold what that operation needs: up to four target items, an
 * angle, a location, an arrow center, item id, type, type index, picture index and bType. Static
 * helpers build the common load, add and inactive-all records with their fields filled in.
 */
package com.selletix.android.pu.ViewModel.Home;

import android.graphics.PointF;

import com.selletix.android.pu.Model.Mark.BodyItem;

/*
body标注的操作记录。
 */
public class BodyOperation {
    public static final int OP_Invalid = 0;
    public static final int OP_Add = 1;
    public static final int OP_Delete = 2;
    public static final int OP_Active = 3;

    public static final int OP_Inactive = 4;
    public static final int OP_Arrow_Active = 5;
    public static final int OP_Arrow_Inactive = 6;
    public static final int OP_Arrow_Rotate = 7;

    public static final int OP_Arrow_Location = 8;
    public static final int OP_Location = 9;
    public static final int OP_Remove_All = 10;

    public static final int OP_Inactive_All = 11;
    public static final int OP_Load = 12;

    public static final int OP_Update_Location = 13;


    public BodyOperation() {

    }

    /**
     * Sets only op; every other field keeps its default.
     */
    public BodyOperation(int op) {
        this.op = op;
    }

    public static BodyOperation loadOperation() {
        return new BodyOperation(OP_Load);
    }

    /**
     * Builds an add record with bType B_TYPE_1 and item id 0 instead of the Invalid_Id default.
     * For example, add1B(t, 3) gives op OP_Add, type t and picIndex 3, with typeIndex staying 0.
     */
    public static BodyOperation add1B(int type, int index) {
        BodyOperation oper = new BodyOperation();
        oper.setOp(BodyOperation.OP_Add);
        oper.setbType(BodyItem.B_TYPE_1);
        oper.setItemId(0);
        oper.setType(type);
        oper.setPicIndex(index);

        return oper;
    }


    /**
     * Only item1 is set, to the given body; the other item slots stay null.
     */
    public static BodyOperation inactiveAll(BodyItem body) {
        BodyOperation oper = new BodyOperation();
        oper.setOp(BodyOperation.OP_Inactive_All);
        oper.setItem1(body);

        return oper;
    }


    /*
    操作类型，取值为OP_*常量。
     */
    private int op = 0;

    /*
    旋转角度。
     */
    private float angle = 0.0f;

    /**
     * Both points stay null until set, and the setters store the passed PointF reference, so later
     * changes to that object show here.
     */
    private PointF location;
    private PointF arrowCenter;

    public PointF getLocation() {
        return location;
    }

    public void setLocation(PointF location) {
        this.location = location;
    }

    public PointF getArrowCenter() {
        return arrowCenter;
    }

    public void setArrowCenter(PointF arrowCenter) {
        this.arrowCenter = arrowCenter;
    }

    /**
     * Defaults come from BodyItem, so a record built without add1B carries Invalid_Id and
     * Type_Default until they are set.
     */
    private int itemId = BodyItem.Invalid_Id;
    private int type = BodyItem.Type_Default;
    private int typeIndex = 0;
    private int picIndex = 0;
    private int bType = BodyItem.B_TYPE_1;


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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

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

    /**
     * Four item slots, each null unless the caller or a helper fills it.
     */
    private BodyItem item1;
    private BodyItem item2;
    private BodyItem item3;
    private BodyItem item4;


    public BodyItem getItem1() {
        return item1;
    }

    public void setItem1(BodyItem item) {
        this.item1 = item;
    }

    public BodyItem getItem2() {
        return item2;
    }

    public void setItem2(BodyItem item2) {
        this.item2 = item2;
    }

    public BodyItem getItem3() {
        return item3;
    }

    public void setItem3(BodyItem item3) {
        this.item3 = item3;
    }

    public BodyItem getItem4() {
        return item4;
    }

    public void setItem4(BodyItem item4) {
        this.item4 = item4;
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
     * Public flag, true by default, read and written directly without accessors.
     */
    public boolean enable = true;

}
