/*
 * Record of one edit to comment marks. op holds an OP_ code, and the text, up to two target items,
 * a top-left point, an item id and an item list carry the data it needs. loadOperation returns a
 * record with only OP_Load set.
 */
package com.selletix.android.pu.ViewModel.Home;

import android.graphics.PointF;

import com.selletix.android.pu.Model.Mark.CommentItem;

import java.util.ArrayList;

/*
注释标注的操作记录。
 */
public class CommentOperation {


    public static final int OP_Invalid = 0;

    public static final int OP_Add = 1;
    public static final int OP_Delete = 2;
    public static final int OP_Active = 3;
    public static final int OP_Inactive = 4;

    /**
     * The codes jump from 4 to 6, so compare with the constants, never with a count of them.
     */
    public static final int OP_Location = 6;
    public static final int OP_Remove_All = 7;
    public static final int OP_Load = 8;

    /*
    操作是否有效。
     */
    public boolean enable = true;

    public static CommentOperation loadOperation() {
        return new CommentOperation(OP_Load);
    }

    public CommentOperation() {

    }

    /**
     * Sets only op; everything else keeps its default.
     */
    public CommentOperation(int op) {
        this.op = op;
    }

    /*
    操作类型，取值为OP_*常量。
     */
    private int op = 0;

    /**
     * Starts as an empty string, not null, and setText stores whatever is passed, null included.
     */
    private String text = "";

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /*
            操作目标item。
         */
    private CommentItem item1;
    private CommentItem item2;

    public CommentItem getItem1() {
        return item1;
    }

    public void setItem1(CommentItem item) {
        this.item1 = item;
    }

    public CommentItem getItem2() {
        return item2;
    }

    public void setItem2(CommentItem item) {
        this.item2 = item;
    }


    private PointF ltPoint;

    /*
    左上角坐标。
     */
    public PointF getltPoint() {
        return ltPoint;
    }

    public void setltPoint(PointF pt) {
        this.ltPoint = pt;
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

    private boolean reply = false;
    /**
     * The item id starts at 0, and items stays null until setItems stores a list, which getItems
     * returns as the same reference.
     */
    private int itemId = 0;

    private ArrayList<CommentItem> items;

    public ArrayList<CommentItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CommentItem> items) {
        this.items = items;
    }
}
