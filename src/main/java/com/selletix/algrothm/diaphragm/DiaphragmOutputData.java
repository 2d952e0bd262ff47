package com.selletix.algrothm.diaphragm;

public class DiaphragmOutputData {

    public int length;
    public int Idx_v;
    public int Idx_p;
    /**
     * Fixed capacity of 6000 ints, allocated when the object is constructed.
     */
    public int Points[] = new int[6000];

    @Override
    public String toString() {
        return "DiaphragmOutputData{" + "length=" + length + ", Idx_v=" + Idx_v + ", Idx_p=" + Idx_p + "}";
    }
}
