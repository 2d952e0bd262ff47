/*
 * Entry in a measurement list. It holds identifiers, a list of PUMeasureItemCell, mode flags for
 * B, M, PW and C measuring, folder display state and optional child items. The copy constructor
 * gives the copy its own cells, so they can be edited without touching the source's.
 */
package com.selletix.android.pu.Model.Measure;

import com.selletix.android.pu.Base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PUMeasureItem extends BaseModel {

    public int measure_id;
    public int measure_name_res_id;
    public String measure_name_res_key;
    public List<PUMeasureItemCell> measure_cells;
    public boolean is_composed_measures;
    public boolean is_in_other_folder;
    public boolean measured;
    public boolean isBMeasure;
    public boolean isMMeasure;
    public boolean isPWMeasure;
    public boolean isCMeasure;

    public boolean isFolder = false;
    public boolean unfolded;
    public int level = 0;
    public boolean isNeedShowMeasureCells = false;

    private List<PUMeasureItem> measureItems = new ArrayList<PUMeasureItem>();

    public PUMeasureItem(){
        super();
        this.measure_cells = new ArrayList<PUMeasureItemCell>();
        this.isBMeasure = true;
        // New items start enabled for B and C and disabled for M and PW, because boolean fields
        // default to false.
        this.isCMeasure = true;
    }

    /**
     * Copies each cell through PUMeasureItemCell's copy constructor. Folder state, level,
     * isNeedShowMeasureCells and child items keep their initial values, so a copy starts with no
     * children. The source's cell list must not be null.
     */
    public PUMeasureItem(PUMeasureItem sourceItem){
        this.measure_id = sourceItem.measure_id;
        this.measure_name_res_id = sourceItem.measure_name_res_id;
        this.measure_name_res_key = sourceItem.measure_name_res_key;
        List<PUMeasureItemCell> tmpCells = new ArrayList<PUMeasureItemCell>();
        for(PUMeasureItemCell tmpCell : sourceItem.measure_cells){
            tmpCells.add(new PUMeasureItemCell(tmpCell));
        }
        this.measure_cells = tmpCells;
        this.is_composed_measures = sourceItem.is_composed_measures;
        this.is_in_other_folder = sourceItem.is_in_other_folder;
        this.measured = sourceItem.measured;
        this.isBMeasure = sourceItem.isBMeasure;
        this.isMMeasure = sourceItem.isMMeasure;
        this.isPWMeasure = sourceItem.isPWMeasure;
        this.isCMeasure = sourceItem.isCMeasure;
        // Field initializers, including isUIFunctionEnabled = true, run before this body, so this
        // line replaces that default with the source's value.
        this.isUIFunctionEnabled = sourceItem.isUIFunctionEnabled;
    }

    public List<PUMeasureItem> getMeasureItems() {
        return measureItems;
    }

    public void setMeasureItems(List<PUMeasureItem> measureItems) {
        this.measureItems = measureItems;
    }

    private boolean isUIFunctionEnabled = true;

    public boolean isUIFunctionEnabled() {
        return isUIFunctionEnabled;
    }

    public void setUIFunctionEnabled(boolean UIFunctionEnabled) {
        isUIFunctionEnabled = UIFunctionEnabled;
    }
}
