package com.selletix.android.pu.Model.Mark.comment;

/**
 * One row of the comment preset table: its own id, the preset name and the id of a comment that
 * the preset offers.
 */
public class CommentPresetModel {
    private String id;
    private String preset;
    private String commentID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPreset() {
        return preset;
    }

    public void setPreset(String preset) {
        this.preset = preset;
    }

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }
}
