/*
 * Holds display state for one measurement entry: fold flags, measurement type, name resource id or
 * key, cell index, measured flag and measure id.
 */
package com.selletix.android.pu.Model.Measure;

import com.selletix.android.pu.Base.BaseModel;

public class PUMeasureItemCell extends BaseModel{
    public boolean unfolded = true;
    public boolean isFoldLeaf = false;

    public Measures.MeasurementType measurementType;

    public int measurement_name_res_id;

    public String measurement_name_res_key;

    public int cell_index = 0;
    public boolean measured;
    public int measure_id;

    public PUMeasureItemCell(){
    }

    /**
     * Copies only type, name id, name key and measured; the fold flags, cell_index and measure_id
     * keep their initial values.
     */
    public PUMeasureItemCell(PUMeasureItemCell other){
        this.measurementType = other.measurementType;
        this.measurement_name_res_id = other.measurement_name_res_id;
        this.measurement_name_res_key = other.measurement_name_res_key;
        this.measured = other.measured;
    }
}
