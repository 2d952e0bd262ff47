/*
 * Immutable comment entry with an id, a full name and an abbreviation. The constructor's name
 * argument becomes the full name and its showName argument becomes the abbreviation.
 */
package com.selletix.android.pu.Model.Mark.comment;

import com.selletix.android.pu.Base.BaseModel;

public class Comment extends BaseModel {
    private String id;
    private String fullName;
    private String abbr;

    public Comment(String id, String name, String showName) {
        this.id = id;
        this.fullName = name;
        this.abbr = showName;
    }

    public String getFullName() {
        return fullName;
    }


    public String getId() {
        return id;
    }

    public String getAbbr() {
        return abbr;
    }
}
