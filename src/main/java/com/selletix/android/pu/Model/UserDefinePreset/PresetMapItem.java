package com.selletix.android.pu.Model.UserDefinePreset;

/**
 * One spinner choice in the preset editor: its position in the list, the value stored on the
 * preset and the string resource shown for it.
 */
public class PresetMapItem {
    private int index;
    private int id;
    private int strId;

    public PresetMapItem(int index, int id, int strId) {
        this.index = index;
        this.id = id;
        this.strId = strId;
    }

    public int getId() {
        return id;
    }

    public int getStrId() {
        return strId;
    }
}
