package com.selletix.android.pu.View.Home.labor;

/**
 * One choice of fetal head position: its name and the picture shown for it.
 */
class FHPItem {
    private String name;
    private int res;

    public FHPItem(String name, int res) {
        this.name = name;
        this.res = res;
    }

    public String getName() {
        return name;
    }

    public int getRes() {
        return res;
    }
}
