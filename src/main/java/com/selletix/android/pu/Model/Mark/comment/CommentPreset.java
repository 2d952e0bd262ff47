/*
 * Named, ordered list of CommentInternational entries. Callers edit the list in place through
 * addComment and removeComment, or replace it whole through the setter.
 */
package com.selletix.android.pu.Model.Mark.comment;

import java.util.ArrayList;
import java.util.List;

public class CommentPreset {
    private String presetName;
    private List<CommentInternational> commentInternationals = new ArrayList<>();

    public List<CommentInternational> getCommentInternationals() {
        return commentInternationals;
    }

    /**
     * Stores the caller's list itself, so later add and remove calls change that list. After
     * setting null they throw.
     */
    public void setCommentInternationals(List<CommentInternational> list) {
        this.commentInternationals = list;
    }

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }



    public void addComment(CommentInternational comment) {
        this.commentInternationals.add(comment);
    }

    /**
     * CommentInternational does not override equals, so only the same instance is removed, and
     * only its first occurrence.
     */
    public void removeComment(CommentInternational comment) {
        this.commentInternationals.remove(comment);
    }
}
