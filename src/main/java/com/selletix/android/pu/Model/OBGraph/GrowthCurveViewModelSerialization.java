/*
 * Holds a list of graph item names, created empty by the constructor so callers can add to it
 * without a null check.
 */
package com.selletix.android.pu.Model.OBGraph;

import java.util.ArrayList;

/**
 * <p>
 * model 序列化的类
 *
 */
public class GrowthCurveViewModelSerialization {

    /**
     *
     *  graph item array
     */
    public ArrayList<String> items;

    public GrowthCurveViewModelSerialization() {
        items = new ArrayList<>();
    }
}
