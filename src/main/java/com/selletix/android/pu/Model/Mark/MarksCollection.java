/*
 * Bundles one set of marks: an arrow list, a comment list and a body item array. Getters and
 * setters hand over the stored references without copying, so a caller editing a returned list or
 * array changes this collection.
 */
package com.selletix.android.pu.Model.Mark;

import java.util.ArrayList;

public class MarksCollection {
    private ArrayList<ArrowItem> arrowList;
    private ArrayList<CommentItem> commentList;
    private BodyItem[] bodyItems;

    public MarksCollection() {
        arrowList = null;
        commentList = null;
        // The default form has four body slots, all null, while both lists stay null until set, so
        // readers must null-check each.
        bodyItems = new BodyItem[4];
        for (int i = 0; i < 4; i++)
            bodyItems[i] = null;
    }

    public MarksCollection(ArrayList<ArrowItem> arrowList, ArrayList<CommentItem> commentList, BodyItem[] bodyItems) {
        this.arrowList = arrowList;
        this.commentList = commentList;
        this.bodyItems = bodyItems;
    }

    public ArrayList<ArrowItem> getArrowList() {
        return arrowList;
    }

    public void setArrowList(ArrayList<ArrowItem> arrowList) {
        this.arrowList = arrowList;
    }

    public ArrayList<CommentItem> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<CommentItem> commentList) {
        this.commentList = commentList;
    }

    public BodyItem[] getBodyItems() {
        return bodyItems;
    }

    public void setBodyItems(BodyItem[] bodyItems) {
        this.bodyItems = bodyItems;
    }
}
