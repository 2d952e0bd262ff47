package com.selletix.android.pu.Model.UserDefinePreset;

/**
 * One comment-set choice in the preset editor: its position in the list, the comment-set key
 * stored on the preset and the string resource shown for it.
 */
public class PresetCommentMapItem {
    private int index;
    private String id;
    private int strId;

    public PresetCommentMapItem(int index, String id, int strId) {
        this.index = index;
        this.id = id;
        this.strId = strId;
    }

    public String getId() {
        return id;
    }

    public int getStrId() {
        return strId;
    }
}
