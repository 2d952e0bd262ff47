/*
 * Holds the result of an automatic IMT measurement as two lists of PercentPoint, intimas and
 * adventitia, plus IMeasure bookkeeping. It owns a random UUID created at construction that
 * setUuid can replace, and it always reports Measurement_null as its form. The setters store the
 * list reference they are given, and the getters return the stored list itself.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/*
自动测量IMT的结果
 */
public class MeasureIMTAutoResult implements IMeasure, Serializable
{
    public static final long serialVersionUID = 19820017;


    private int current_showUnit;
    @Override
    public int current_showUnit() {
        return current_showUnit;
    }

    private int index;
    @Override
    public int index() {
        return index;
    }

    private UUID uuid = UUID.randomUUID();
    @Override
    public UUID uuid() {
        return uuid;
    }

    private   int sub_index;
    @Override
    public int sub_index() {
        return sub_index;
    }

    @Override
    public Measures.MeasurementType measure_form() {
        return Measures.MeasurementType.Measurement_null;
    }

    public void setCurrent_showUnit(int current_showUnit) {
        this.current_showUnit = current_showUnit;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubIndex(int sub_index) {
        this.sub_index = sub_index;
    }


    /**
     * Both lists start empty rather than null. Since the list itself is shared, a caller's later
     * edits to a list it passed in, or to one it got back, change this result's contents.
     */
    private List<PercentPoint> intimas = new ArrayList<>();
    private List<PercentPoint> adventitia = new ArrayList<>();

    public void setAdventitia(List<PercentPoint> list) {
        this.adventitia = list;
    }
    public List<PercentPoint> getAdventitia() {
        return adventitia;
    }


    public List<PercentPoint> getIntimas() {
        return intimas;
    }

    public void setIntimas(List<PercentPoint> list) {
        this.intimas = list;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }


}
