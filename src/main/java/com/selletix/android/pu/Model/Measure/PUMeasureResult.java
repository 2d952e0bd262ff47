/*
 * Models the outcome of one measurement: a list of PUMeasureResultCell values, the package, item
 * and cell indices it came from, a custom measure id, a left/right side, and selected and recalled
 * flags. haveBeenMeasured inspects the cells to tell whether every directly measured value is
 * filled in, and getResultShowValue turns a name key or resource id into display text. set
 * deep-copies another result's cells into this one. The class is Serializable with a fixed
 * serialVersionUID so that stored instances keep matching the class.
 */
package com.selletix.android.pu.Model.Measure;

import android.content.Context;

import com.selletix.android.pu.Utils.Helper.ResourceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PUMeasureResult implements Serializable{

    /*
	 * 序列化ID
	 */
    public static final long serialVersionUID = 19820001;

    private int index;

    private int measure_name_res_id;
    private String measure_name_res_key = "";

    /**
     * 测量结果项
     */
    private List<PUMeasureResultCell> measure_result_cells = new ArrayList<PUMeasureResultCell>();

    /**
     * 所属的测量包和测量条目
     */
    private int package_index;
    /**
     * Together with package_index these locate the owning package, item and cell;
     * setPacakgeMeasureInfo assigns all three at once.
     */
    private int package_measure_item_cell_index;
    private int package_measure_item_index;

    /**
     * 自定义的measure id
     */
    private int  measure_id;

    /**
     * 当前结果 是左 还是 右
     */
    private Measures.MeasurementLeftRight leftRight = Measures.MeasurementLeftRight.Measurement_No_LeftRight;

    /**
     * 当前result是否已经被选择
     */
    private boolean selected;
    // 是否被复测
    private boolean recalled;

    /**
     * 当前的measure item的result 是否已经测量完成
     */
    public boolean haveBeenMeasured(){
        // Cells flagged as calculated are skipped, so only directly measured cells decide
        // completion: with cells [measured 2.1, calculated and unset] the result is true, and an
        // empty list also returns true.
        for(PUMeasureResultCell c : measure_result_cells){
            if(!c.isCalculatedItem()){
                if(c.resultValueNotSet()) {
                    return false;
                }
            }
        }
        return true;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMeasureNameResourceID() {
        return measure_name_res_id;
    }

    public void setMeasureNameResourceID(int measure_name_res_id) {
        this.measure_name_res_id = measure_name_res_id;
    }

    public String getMeasureNameResourceKey() {
        return measure_name_res_key;
    }

    public void setMeasureNameResourceKey(String measure_name_res_key) {
        this.measure_name_res_key = measure_name_res_key;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to that
     * list show up here.
     */
    public void setMeasureResultCells(List<PUMeasureResultCell> measure_result_cells_values) {
        this.measure_result_cells = measure_result_cells_values;
    }

    /**
     * Reads the name from the resultCell argument, not from this object; a non-empty key wins and
     * is resolved through ResourceUtil, otherwise the integer resource id goes to
     * Context.getString, which needs a valid id.
     */
    public String getResultShowValue(Context context, PUMeasureResult resultCell){
        String result = "";
        if(resultCell.getMeasureNameResourceKey() != null && !resultCell.getMeasureNameResourceKey().isEmpty()){
            result = ResourceUtil.getResourceString(context, resultCell.getMeasureNameResourceKey() );
        }else{
            result = context.getString(resultCell.getMeasureNameResourceID());
        }
        return result;
    }

    public List<PUMeasureResultCell> getMeasureResultCells() {
        return measure_result_cells;
    }

    public int getPackageIndex(){
        return this.package_index;
    }
    public int getPackageMeasureItemIndex(){
        return this.package_measure_item_index;
    }
    public int getPackageMeasureItemCellIndex(){
        return this.package_measure_item_cell_index;
    }
    public void setPacakgeMeasureInfo(int package_index, int package_measure_item_index, int package_measure_item_cell_index){
        this.package_index = package_index;
        this.package_measure_item_index = package_measure_item_index;
        this.package_measure_item_cell_index = package_measure_item_cell_index;
    }

    public void setMeasureID(int id){
        this.measure_id = id;
    }
    public int getMeasureID(){ return this.measure_id;}

    public void setLeftRight(Measures.MeasurementLeftRight leftright){
        this.leftRight = leftright;
    }
    public Measures.MeasurementLeftRight getLeftRight(){return this.leftRight;}


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isRecalled() {
        return recalled;
    }

    public void setRecalled(boolean recalled) {
        this.recalled = recalled;
    }

    public PUMeasureResult(){

    }

    /**
     * Copies every field of other; cells are cloned through the PUMeasureResultCell copy
     * constructor and appended, so any cells already held here are kept and the two results don't
     * share cell objects.
     */
    public void set(PUMeasureResult other) {
        this.index = other.index;

        this.measure_name_res_key = other.measure_name_res_key;
        this.measure_name_res_id = other.measure_name_res_id;
        this.package_index = other.package_index;
        this.package_measure_item_index = other.package_measure_item_index;
        this.package_measure_item_cell_index = other.package_measure_item_cell_index;

        for(PUMeasureResultCell item : other.measure_result_cells){
            this.measure_result_cells.add(new PUMeasureResultCell(item));
        }

        this.measure_id = other.measure_id;
        this.leftRight =other.leftRight;
        this.selected = other.selected;
        this.recalled = other.recalled;
    }

}
