package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the urology and gynecology measurement definitions on first use. Each getter caches its
 * object in a field, so every later call on the same instance returns that same object, and
 * callers share any changes made to it.
 */
public class VMMeasurement {
    /**
     * Residual item, ID 104001. It has six line measurements: three taken before and three taken
     * after. Each call after the first returns the cached item.
     */
    private PUMeasureItem getUroMeasureResidual(){
        if(uroMeasureResidual == null){
            uroMeasureResidual = new PUMeasureItem();
            // The ID follows the package-base-plus-index pattern used for the gynecology items. It
            // sits in the 104000 range with prostate at 104002 and bladder at 104003.
            uroMeasureResidual.measure_id = 104001;
            uroMeasureResidual.measure_name_res_id = R.string.measures_Urology_Residual;
            // The key string has the same text as the resource name in the line above. If either
            // one is renamed, the other has to be changed to match.
            uroMeasureResidual.measure_name_res_key = "measures_Urology_Residual";
            // Cells go into the list in the order they are added: pre length, pre height, pre
            // width, then the same three for post. Note that height comes before width here, while
            // the prostate, bladder and follicle items put width before height.
            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell_pre_length = new PUMeasureItemCell();
            cell_pre_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_pre_length.measurement_name_res_id = R.string.measure_uro_residual_pre_length;
            cell_pre_length.measurement_name_res_key = "measure_uro_residual_pre_length";
            cells.add(cell_pre_length);

            PUMeasureItemCell cell_pre_height = new PUMeasureItemCell();
            cell_pre_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_pre_height.measurement_name_res_id = R.string.measure_uro_residual_pre_height;
            cell_pre_height.measurement_name_res_key = "measure_uro_residual_pre_height";
            cells.add(cell_pre_height);

            PUMeasureItemCell cell_pre_width = new PUMeasureItemCell();
            cell_pre_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_pre_width.measurement_name_res_id = R.string.measure_uro_residual_pre_width;
            cell_pre_width.measurement_name_res_key = "measure_uro_residual_pre_width";
            cells.add(cell_pre_width);

            PUMeasureItemCell cell_post_length = new PUMeasureItemCell();
            cell_post_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_post_length.measurement_name_res_id = R.string.measure_uro_residual_post_length;
            cell_post_length.measurement_name_res_key = "measure_uro_residual_post_length";
            cells.add(cell_post_length);

            PUMeasureItemCell cell_post_height = new PUMeasureItemCell();
            cell_post_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_post_height.measurement_name_res_id = R.string.measure_uro_residual_post_height;
            cell_post_height.measurement_name_res_key = "measure_uro_residual_post_height";
            cells.add(cell_post_height);

            PUMeasureItemCell cell_post_width = new PUMeasureItemCell();
            cell_post_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_post_width.measurement_name_res_id = R.string.measure_uro_residual_post_width;
            cell_post_width.measurement_name_res_key = "measure_uro_residual_post_width";
            cells.add(cell_post_width);
            // The list is attached only once all six cells are in it, so the cached item never
            // holds a partly built list.
            uroMeasureResidual.measure_cells = cells;
        }
        return uroMeasureResidual;
    }

    private PUMeasureItem uroMeasureResidual;
    /**
     * Prostate item, ID 104002. It has three line measurements in the order length, width, height.
     * It shares the generic length/width/height labels instead of having labels of its own.
     */
    private PUMeasureItem getUroMeasureProstate(){
        if(uroMeasureProstate == null){
            uroMeasureProstate = new PUMeasureItem();
            uroMeasureProstate.measure_id = 104002;
            uroMeasureProstate.measure_name_res_id = R.string.measures_Urology_Prostate;
            uroMeasureProstate.measure_name_res_key = "measures_Urology_Prostate";
            List<PUMeasureItemCell> cells = new ArrayList<>();

            // Every item creates its own cell objects even when the labels match another item.
            // Because of this, a value stored in one item's cell does not show up in another item.
            PUMeasureItemCell cell_uro_length = new PUMeasureItemCell();
            cell_uro_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_length.measurement_name_res_id = R.string.measure_length;
            cell_uro_length.measurement_name_res_key = "measure_length";
            cells.add(cell_uro_length);

            PUMeasureItemCell cell_uro_width = new PUMeasureItemCell();
            cell_uro_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_width.measurement_name_res_id = R.string.measure_width;
            cell_uro_width.measurement_name_res_key = "measure_width";
            cells.add(cell_uro_width);

            PUMeasureItemCell cell_uro_height = new PUMeasureItemCell();
            cell_uro_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_height.measurement_name_res_id = R.string.measure_height;
            cell_uro_height.measurement_name_res_key = "measure_height";
            cells.add(cell_uro_height);
            uroMeasureProstate.measure_cells = cells;
        }
        return uroMeasureProstate;
    }

    private PUMeasureItem uroMeasureProstate;
    /**
     * Bladder item, ID 104003. It has the same three generic line cells, in the same order, as the
     * prostate item, but on separate objects.
     */
    private PUMeasureItem getUroMeasureBladder(){
        if(uroMeasureBladder == null){
            uroMeasureBladder = new PUMeasureItem();
            uroMeasureBladder.measure_id = 104003;
            uroMeasureBladder.measure_name_res_id = R.string.measures_Urology_Bladder;
            uroMeasureBladder.measure_name_res_key = "measures_Urology_Bladder";
            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell_uro_length = new PUMeasureItemCell();
            cell_uro_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_length.measurement_name_res_id = R.string.measure_length;
            cell_uro_length.measurement_name_res_key = "measure_length";
            cells.add(cell_uro_length);

            PUMeasureItemCell cell_uro_width = new PUMeasureItemCell();
            cell_uro_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_width.measurement_name_res_id = R.string.measure_width;
            cell_uro_width.measurement_name_res_key = "measure_width";
            cells.add(cell_uro_width);

            PUMeasureItemCell cell_uro_height = new PUMeasureItemCell();
            cell_uro_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_height.measurement_name_res_id = R.string.measure_height;
            cell_uro_height.measurement_name_res_key = "measure_height";
            cells.add(cell_uro_height);
            uroMeasureBladder.measure_cells = cells;
        }
        return uroMeasureBladder;
    }

    private PUMeasureItem uroMeasureBladder;

    private PUMeasuresPackage gynMeasuresPackage;
    /**
     * Gynecology package, ID 105000. It is built once with its left and right follicle lists; only
     * the UI enabled flag is updated on each call.
     */
    private PUMeasuresPackage getGynMeasuresPackage(){
        if (gynMeasuresPackage == null){
            gynMeasuresPackage = new PUMeasuresPackage();
            // Package IDs and item IDs share a numbering scheme. The package is 105000, its left
            // items are 105001 to 105008, and its right items are 105101 onward. Urology items use
            // the 104000 range in the same way.
            gynMeasuresPackage.setPakcageID(105000);
            gynMeasuresPackage.setPackageNameResourceID(R.string.measures_package_Gynecology);
            // Marks the package as having both a left and a right list. Both lists below are
            // filled so that each side has its own eight follicle items.
            gynMeasuresPackage.setIsLeftRight(true);
            // Items are added in follicle order 1 to 8, and that is the order the list holds them
            // in.
            List<PUMeasureItem> measureItems = new ArrayList<>();
            measureItems.add(getGynMeasureFollicle1());
            measureItems.add(getGynMeasureFollicle2());
            measureItems.add(getGynMeasureFollicle3());
            measureItems.add(getGynMeasureFollicle4());
            measureItems.add(getGynMeasureFollicle5());
            measureItems.add(getGynMeasureFollicle6());
            measureItems.add(getGynMeasureFollicle7());
            measureItems.add(getGynMeasureFollicle8());
            gynMeasuresPackage.setMeasureItems(measureItems);

            // The right-side list is built from separate item objects rather than from the
            // left-side ones. That way a value recorded on the left never lands on the same object
            // as the matching right-side item.
            List<PUMeasureItem> measureItems_R = new ArrayList<>();
            measureItems_R.add(getGynMeasureFollicle1_R());
            measureItems_R.add(getGynMeasureFollicle2_R());
            measureItems_R.add(getGynMeasureFollicle3_R());
            measureItems_R.add(getGynMeasureFollicle4_R());
            measureItems_R.add(getGynMeasureFollicle5_R());
            measureItems_R.add(getGynMeasureFollicle6_R());
            measureItems_R.add(getGynMeasureFollicle7_R());
            measureItems_R.add(getGynMeasureFollicle8_R());
            gynMeasuresPackage.setRightMeasureItems(measureItems_R);
        }
        // This runs outside the null check, so the enabled flag is read again from
        // FunctionControlManager on every call. The package itself is built only once, but its UI
        // flag follows the current setting.
        gynMeasuresPackage.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_GYN_Enabled());
        return gynMeasuresPackage;
    }

    private PUMeasureItem gynMeasureFollicle1;
    /**
     * Left follicle 1. It has three line cells (length, width, height) that use the generic
     * labels. The cell variables carry "uro" names, but these cells belong to this follicle item
     * only.
     */
    private PUMeasureItem getGynMeasureFollicle1(){
        if(gynMeasureFollicle1 == null){
            gynMeasureFollicle1 = new PUMeasureItem();
            // The last digits match the follicle number, so follicle N on the left has ID 105000 +
            // N. Keep this in step with the name resource when adding or reordering follicles.
            gynMeasureFollicle1.measure_id = 105001;
            gynMeasureFollicle1.measure_name_res_id = R.string.measures_Gynecology_Follicle1;
            gynMeasureFollicle1.measure_name_res_key = "measures_Gynecology_Follicle1";
            List<PUMeasureItemCell> cells = new ArrayList<>();

            // Cell order length, width, height is the same across all follicle items, so the cells
            // at a given index measure the same thing for every follicle.
            PUMeasureItemCell cell_uro_length = new PUMeasureItemCell();
            cell_uro_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_length.measurement_name_res_id = R.string.measure_length;
            cell_uro_length.measurement_name_res_key = "measure_length";
            cells.add(cell_uro_length);

            PUMeasureItemCell cell_uro_width = new PUMeasureItemCell();
            cell_uro_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_width.measurement_name_res_id = R.string.measure_width;
            cell_uro_width.measurement_name_res_key = "measure_width";
            cells.add(cell_uro_width);

            PUMeasureItemCell cell_uro_height = new PUMeasureItemCell();
            cell_uro_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_height.measurement_name_res_id = R.string.measure_height;
            cell_uro_height.measurement_name_res_key = "measure_height";
            cells.add(cell_uro_height);
            gynMeasureFollicle1.measure_cells = cells;
        }
        return gynMeasureFollicle1;
    }

    private PUMeasureItem gynMeasureFollicle2;
    private PUMeasureItem getGynMeasureFollicle2(){
        if(gynMeasureFollicle2 == null){
            gynMeasureFollicle2 = new PUMeasureItem();
            gynMeasureFollicle2.measure_id = 105002;
            gynMeasureFollicle2.measure_name_res_id = R.string.measures_Gynecology_Follicle2;
            gynMeasureFollicle2.measure_name_res_key = "measures_Gynecology_Follicle2";
            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell_uro_length = new PUMeasureItemCell();
            cell_uro_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_length.measurement_name_res_id = R.string.measure_length;
            cell_uro_length.measurement_name_res_key = "measure_length";
            cells.add(cell_uro_length);

            PUMeasureItemCell cell_uro_width = new PUMeasureItemCell();
            cell_uro_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_width.measurement_name_res_id = R.string.measure_width;
            cell_uro_width.measurement_name_res_key = "measure_width";
            cells.add(cell_uro_width);

            PUMeasureItemCell cell_uro_height = new PUMeasureItemCell();
            cell_uro_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_height.measurement_name_res_id = R.string.measure_height;
            cell_uro_height.measurement_name_res_key = "measure_height";
            cells.add(cell_uro_height);
            gynMeasureFollicle2.measure_cells = cells;
        }
        return gynMeasureFollicle2;
    }

    private PUMeasureItem gynMeasureFollicle3;
    private PUMeasureItem getGynMeasureFollicle3(){
        if(gynMeasureFollicle3 == null){
            gynMeasureFollicle3 = new PUMeasureItem();
            gynMeasureFollicle3.measure_id = 105003;
            gynMeasureFollicle3.measure_name_res_id = R.string.measures_Gynecology_Follicle3;
            gynMeasureFollicle3.measure_name_res_key = "measures_Gynecology_Follicle3";
            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell_uro_length = new PUMeasureItemCell();
            cell_uro_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_length.measurement_name_res_id = R.string.measure_length;
            cell_uro_length.measurement_name_res_key = "measure_length";
            cells.add(cell_uro_length);

            PUMeasureItemCell cell_uro_width = new PUMeasureItemCell();
            cell_uro_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_width.measurement_name_res_id = R.string.measure_width;
            cell_uro_width.measurement_name_res_key = "measure_width";
            cells.add(cell_uro_width);

            PUMeasureItemCell cell_uro_height = new PUMeasureItemCell();
            cell_uro_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_height.measurement_name_res_id = R.string.measure_height;
            cell_uro_height.measurement_name_res_key = "measure_height";
            cells.add(cell_uro_height);
            gynMeasureFollicle3.measure_cells = cells;
        }
        return gynMeasureFollicle3;
    }

    private PUMeasureItem gynMeasureFollicle4;
    private PUMeasureItem getGynMeasureFollicle4(){
        if(gynMeasureFollicle4 == null){
            gynMeasureFollicle4 = new PUMeasureItem();
            gynMeasureFollicle4.measure_id = 105004;
            gynMeasureFollicle4.measure_name_res_id = R.string.measures_Gynecology_Follicle4;
            gynMeasureFollicle4.measure_name_res_key = "measures_Gynecology_Follicle4";
            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell_uro_length = new PUMeasureItemCell();
            cell_uro_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_length.measurement_name_res_id = R.string.measure_length;
            cell_uro_length.measurement_name_res_key = "measure_length";
            cells.add(cell_uro_length);

            PUMeasureItemCell cell_uro_width = new PUMeasureItemCell();
            cell_uro_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_width.measurement_name_res_id = R.string.measure_width;
            cell_uro_width.measurement_name_res_key = "measure_width";
            cells.add(cell_uro_width);

            PUMeasureItemCell cell_uro_height = new PUMeasureItemCell();
            cell_uro_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_height.measurement_name_res_id = R.string.measure_height;
            cell_uro_height.measurement_name_res_key = "measure_height";
            cells.add(cell_uro_height);
            gynMeasureFollicle4.measure_cells = cells;
        }
        return gynMeasureFollicle4;
    }

    private PUMeasureItem gynMeasureFollicle5;
    private PUMeasureItem getGynMeasureFollicle5(){
        if(gynMeasureFollicle5 == null){
            gynMeasureFollicle5 = new PUMeasureItem();
            gynMeasureFollicle5.measure_id = 105005;
            gynMeasureFollicle5.measure_name_res_id = R.string.measures_Gynecology_Follicle5;
            gynMeasureFollicle5.measure_name_res_key = "measures_Gynecology_Follicle5";
            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell_uro_length = new PUMeasureItemCell();
            cell_uro_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_length.measurement_name_res_id = R.string.measure_length;
            cell_uro_length.measurement_name_res_key = "measure_length";
            cells.add(cell_uro_length);

            PUMeasureItemCell cell_uro_width = new PUMeasureItemCell();
            cell_uro_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_width.measurement_name_res_id = R.string.measure_width;
            cell_uro_width.measurement_name_res_key = "measure_width";
            cells.add(cell_uro_width);

            PUMeasureItemCell cell_uro_height = new PUMeasureItemCell();
            cell_uro_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_height.measurement_name_res_id = R.string.measure_height;
            cell_uro_height.measurement_name_res_key = "measure_height";
            cells.add(cell_uro_height);
            gynMeasureFollicle5.measure_cells = cells;
        }
        return gynMeasureFollicle5;
    }

    private PUMeasureItem gynMeasureFollicle6;
    private PUMeasureItem getGynMeasureFollicle6(){
        if(gynMeasureFollicle6 == null){
            gynMeasureFollicle6 = new PUMeasureItem();
            gynMeasureFollicle6.measure_id = 105006;
            gynMeasureFollicle6.measure_name_res_id = R.string.measures_Gynecology_Follicle6;
            gynMeasureFollicle6.measure_name_res_key = "measures_Gynecology_Follicle6";
            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell_uro_length = new PUMeasureItemCell();
            cell_uro_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_length.measurement_name_res_id = R.string.measure_length;
            cell_uro_length.measurement_name_res_key = "measure_length";
            cells.add(cell_uro_length);

            PUMeasureItemCell cell_uro_width = new PUMeasureItemCell();
            cell_uro_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_width.measurement_name_res_id = R.string.measure_width;
            cell_uro_width.measurement_name_res_key = "measure_width";
            cells.add(cell_uro_width);

            PUMeasureItemCell cell_uro_height = new PUMeasureItemCell();
            cell_uro_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_height.measurement_name_res_id = R.string.measure_height;
            cell_uro_height.measurement_name_res_key = "measure_height";
            cells.add(cell_uro_height);
            gynMeasureFollicle6.measure_cells = cells;
        }
        return gynMeasureFollicle6;
    }

    private PUMeasureItem gynMeasureFollicle7;
    private PUMeasureItem getGynMeasureFollicle7(){
        if(gynMeasureFollicle7 == null){
            gynMeasureFollicle7 = new PUMeasureItem();
            gynMeasureFollicle7.measure_id = 105007;
            gynMeasureFollicle7.measure_name_res_id = R.string.measures_Gynecology_Follicle7;
            gynMeasureFollicle7.measure_name_res_key = "measures_Gynecology_Follicle7";
            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell_uro_length = new PUMeasureItemCell();
            cell_uro_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_length.measurement_name_res_id = R.string.measure_length;
            cell_uro_length.measurement_name_res_key = "measure_length";
            cells.add(cell_uro_length);

            PUMeasureItemCell cell_uro_width = new PUMeasureItemCell();
            cell_uro_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_width.measurement_name_res_id = R.string.measure_width;
            cell_uro_width.measurement_name_res_key = "measure_width";
            cells.add(cell_uro_width);

            PUMeasureItemCell cell_uro_height = new PUMeasureItemCell();
            cell_uro_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_height.measurement_name_res_id = R.string.measure_height;
            cell_uro_height.measurement_name_res_key = "measure_height";
            cells.add(cell_uro_height);
            gynMeasureFollicle7.measure_cells = cells;
        }
        return gynMeasureFollicle7;
    }

    private PUMeasureItem gynMeasureFollicle8;
    private PUMeasureItem getGynMeasureFollicle8(){
        if(gynMeasureFollicle8 == null){
            gynMeasureFollicle8 = new PUMeasureItem();
            gynMeasureFollicle8.measure_id = 105008;
            gynMeasureFollicle8.measure_name_res_id = R.string.measures_Gynecology_Follicle8;
            gynMeasureFollicle8.measure_name_res_key = "measures_Gynecology_Follicle8";
            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell_uro_length = new PUMeasureItemCell();
            cell_uro_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_length.measurement_name_res_id = R.string.measure_length;
            cell_uro_length.measurement_name_res_key = "measure_length";
            cells.add(cell_uro_length);

            PUMeasureItemCell cell_uro_width = new PUMeasureItemCell();
            cell_uro_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_width.measurement_name_res_id = R.string.measure_width;
            cell_uro_width.measurement_name_res_key = "measure_width";
            cells.add(cell_uro_width);

            PUMeasureItemCell cell_uro_height = new PUMeasureItemCell();
            cell_uro_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_height.measurement_name_res_id = R.string.measure_height;
            cell_uro_height.measurement_name_res_key = "measure_height";
            cells.add(cell_uro_height);
            gynMeasureFollicle8.measure_cells = cells;
        }
        return gynMeasureFollicle8;
    }

    private PUMeasureItem gynMeasureFollicle1_R;
    /**
     * Right-side counterpart of follicle 1. It is a separate cached object with the same cell
     * layout and label, but its own ID.
     */
    private PUMeasureItem getGynMeasureFollicle1_R(){
        if(gynMeasureFollicle1_R == null){
            gynMeasureFollicle1_R = new PUMeasureItem();
            // Right-side IDs are the left-side ID plus 100. For example, follicle 1 is 105001 on
            // the left and 105101 on the right. The display name is the same on both sides, so the
            // ID is the only thing that tells the two apart.
            gynMeasureFollicle1_R.measure_id = 105101;
            // This reuses the left follicle's name resource and key on purpose. The side comes
            // from the list the item sits in, not from its label.
            gynMeasureFollicle1_R.measure_name_res_id = R.string.measures_Gynecology_Follicle1;
            gynMeasureFollicle1_R.measure_name_res_key = "measures_Gynecology_Follicle1";
            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell_uro_length = new PUMeasureItemCell();
            cell_uro_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_length.measurement_name_res_id = R.string.measure_length;
            cell_uro_length.measurement_name_res_key = "measure_length";
            cells.add(cell_uro_length);

            PUMeasureItemCell cell_uro_width = new PUMeasureItemCell();
            cell_uro_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_width.measurement_name_res_id = R.string.measure_width;
            cell_uro_width.measurement_name_res_key = "measure_width";
            cells.add(cell_uro_width);

            PUMeasureItemCell cell_uro_height = new PUMeasureItemCell();
            cell_uro_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_height.measurement_name_res_id = R.string.measure_height;
            cell_uro_height.measurement_name_res_key = "measure_height";
            cells.add(cell_uro_height);
            gynMeasureFollicle1_R.measure_cells = cells;
        }
        return gynMeasureFollicle1_R;
    }

    private PUMeasureItem gynMeasureFollicle2_R;
    /**
     * Right-side counterpart of follicle 2, built the same way as the right-side follicle 1.
     */
    private PUMeasureItem getGynMeasureFollicle2_R(){
        if(gynMeasureFollicle2_R == null){
            gynMeasureFollicle2_R = new PUMeasureItem();
            // Follows the same +100 rule as follicle 1: left 105002 becomes right 105102.
            gynMeasureFollicle2_R.measure_id = 105102;
            gynMeasureFollicle2_R.measure_name_res_id = R.string.measures_Gynecology_Follicle2;
            gynMeasureFollicle2_R.measure_name_res_key = "measures_Gynecology_Follicle2";
            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell_uro_length = new PUMeasureItemCell();
            cell_uro_length.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_length.measurement_name_res_id = R.string.measure_length;
            cell_uro_length.measurement_name_res_key = "measure_length";
            cells.add(cell_uro_length);

            PUMeasureItemCell cell_uro_width = new PUMeasureItemCell();
            cell_uro_width.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_width.measurement_name_res_id = R.string.measure_width;
            cell_uro_width.measurement_name_res_key = "measure_width";
            cells.add(cell_uro_width);

            PUMeasureItemCell cell_uro_height = new PUMeasureItemCell();
            cell_uro_height.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_uro_height.measurement_name_res_id = R.string.measure_height;
            cell_uro_height.measurement_name_res_key = "measure_height";
            cells.add(cell_uro_height);
            gynMeasureFollicle2_R.measure_cells = cells;
        }
        return gynMeasureFollicle2_R;
    }
}
