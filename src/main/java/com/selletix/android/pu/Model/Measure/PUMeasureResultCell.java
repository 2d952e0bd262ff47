/*
 * Holds one labelled value inside a PUMeasureResult: a label given by string key or resource id, a
 * numeric value, an optional calculated text, a unit that starts as cm, and an invalid-calculation
 * flag with its own label. A value of Double.MIN_VALUE marks the cell as not yet measured, and
 * PUMeasureResult.haveBeenMeasured relies on this for non-calculated cells. Display text comes
 * from getResultShowValue and getInvalidResultShowValue, each preferring a non-empty key over the
 * integer id. Each new cell draws a random UUID, while the copy constructor carries the source's
 * UUID over.
 */
package com.selletix.android.pu.Model.Measure;

import android.content.Context;

import com.selletix.android.pu.Utils.Helper.ResourceUtil;

import java.io.Serializable;
import java.util.UUID;

public class PUMeasureResultCell implements Serializable {

    /*
	 * 序列化ID
	 */
    public static final long serialVersionUID = 19820002;


    private String result_key_string_key = "";
    private int result_key_string_id;

    /**
     * Double.MIN_VALUE is the smallest positive double and serves as the unset marker tested by
     * resultValueNotSet; storing exactly that number through setResultValue makes the cell read as
     * unset again.
     */
    private Double result_value = Double.MIN_VALUE;


    private String calculated_value = "";

    private int index;
    private boolean is_calculated_item;

    /**
     * A fresh random UUID for each constructed cell; copies made with the copy constructor keep
     * the same UUID, so the id follows a value across copies.
     */
    private UUID measure_uuid = UUID.randomUUID();

    private String measure_result_unit = "cm";// 单位

    private boolean is_invalid_calculated;
    private int invalid_calculated_string_id;
    /**
     * Starts as null, unlike result_key_string_key, so getInvalidResultShowValue uses
     * invalid_calculated_string_id until a key is set.
     */
    private String invalid_calculated_string_key;

    public void setResultKeyStringKey(String result_key_string_key) {
        this.result_key_string_key = result_key_string_key;
    }

    public String getResultKeyStringKey() {
        return result_key_string_key;
    }

    public void setResultKeyStringID(int result_key_string_id) {
        this.result_key_string_id = result_key_string_id;
    }

    public void setResultValue(double result_value) {
        this.result_value = result_value;
    }

    public int getResultKeyStringId() {
        return result_key_string_id;
    }

    /**
     * Like PUMeasureResult.getResultShowValue, reads from the argument rather than this; a
     * non-empty key is looked up via ResourceUtil, otherwise result_key_string_id goes to
     * Context.getString.
     */
    public String getResultShowValue(Context context, PUMeasureResultCell resultCell) {
        String result = "";
        if (resultCell.getResultKeyStringKey() != null && !resultCell.getResultKeyStringKey().isEmpty()) {
            result = ResourceUtil.getResourceString(context, resultCell.getResultKeyStringKey());
        } else {
            result = context.getString(resultCell.getResultKeyStringId());
        }
        return result;
    }

    public double getResultValue() {
        return result_value;
    }

    public boolean resultValueNotSet() {
        return this.result_value == Double.MIN_VALUE;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIsCalculatedItem(boolean isCalculatedItem) {
        this.is_calculated_item = isCalculatedItem;
    }

    public boolean isCalculatedItem() {
        return this.is_calculated_item;
    }


    public void setCalculatedValue(String calc_value) {
        this.calculated_value = calc_value;
    }

    public String getCalculatedValue() {
        return this.calculated_value;
    }


    public void setMeasureUUID(UUID measureUUID) {
        this.measure_uuid = measureUUID;
    }

    public UUID getMeasureUUID() {
        return this.measure_uuid;
    }

    public void setMeasureResultUnit(String result_unit) {
        this.measure_result_unit = result_unit;
    }

    public String getMeasureResultUnit() {
        return this.measure_result_unit;
    }

    public boolean isInvalideCalculated() {
        return this.is_invalid_calculated;
    }

    public void setIsInvalideCalculated(boolean invalid) {
        this.is_invalid_calculated = invalid;
    }

    public void setInvalidCalculatedStringID(int invalid_calculated_string_id) {
        this.invalid_calculated_string_id = invalid_calculated_string_id;
    }

    public int getInvalideCalculatedStringID() {
        return invalid_calculated_string_id;
    }

    public void setInvalidCalculatedStringKey(String invalid_calculated_string_key) {
        this.invalid_calculated_string_key = invalid_calculated_string_key;
    }

    public String getInvalideCalculatedStringKey() {
        return invalid_calculated_string_key;
    }

    public String getInvalidResultShowValue(Context context, PUMeasureResultCell resultCell) {
        String result = "";
        if (resultCell.getInvalideCalculatedStringKey() != null && !resultCell.getInvalideCalculatedStringKey().isEmpty()) {
            result = ResourceUtil.getResourceString(context, resultCell.getInvalideCalculatedStringKey());
        } else {
            result = context.getString(resultCell.getInvalideCalculatedStringID());
        }
        return result;
    }

    public PUMeasureResultCell(){

    }

    /**
     * Field-by-field copy of all eleven fields; the strings and the UUID are immutable, so sharing
     * them with other still lets the copy change independently.
     */
    public PUMeasureResultCell(PUMeasureResultCell other){
        this.result_key_string_key  =other.result_key_string_key;
        this.result_key_string_id = other.result_key_string_id;
        this.result_value = other.result_value;
        this.calculated_value = other.calculated_value;
        this.index = other.index;
        this.is_calculated_item = other.is_calculated_item;
        this.measure_uuid = other.measure_uuid;
        this.measure_result_unit = other.measure_result_unit;
        this.is_invalid_calculated = other.is_invalid_calculated;
        this.invalid_calculated_string_id = other.invalid_calculated_string_id;
        this.invalid_calculated_string_key = other.invalid_calculated_string_key;
    }


}
