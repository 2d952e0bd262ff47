/*
 * Pairs a Comment with the text shown for it. That text is chosen once, at construction, by
 * looking up the comment's full name in an optional translation map.
 */
package com.selletix.android.pu.Model.Mark.comment;

import java.util.Map;

public class CommentInternational {
    private Comment comment;
    private String showName;

    public CommentInternational(Comment comment, Map<String, String> translations){
        // A null map falls back to the untranslated full name; a null comment throws here.
        if(translations == null){
            showName = comment.getFullName();
        }else{
            // The lookup key is the full name, not the id, and a map that lacks that key leaves
            // showName null.
            showName = translations.get(comment.getFullName());
        }
        this.comment = comment;
    }

    public String getShowName() {
        return showName;
    }

    public Comment getComment() {
        return comment;
    }
}
