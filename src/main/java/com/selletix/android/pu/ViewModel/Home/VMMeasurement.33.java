package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the cardiac B-mode measurement tree one node at a time. Each getter creates its node on
 * first call and caches it in the matching field, so later calls return the same object. A folder
 * and its children are therefore shared with every caller of these getters.
 */
public class VMMeasurement{

    /**
     * Cached nodes. Each one stays null until its getter first runs, and is never reset in this
     * class.
     */
    private PUMeasureItem cardiacMeasureBLVMs;
    private PUMeasureItem cardiacMeasureBLVMs_Cube;
    private PUMeasureItem cardiacMeasureBSimpsonSP;
    private PUMeasureItem cardiacMeasureBTeichholz;
    private PUMeasureItem cardiacMeasureBMitralValve;
    private PUMeasureItem cardiacMeasureBMitralValve_MVDiam;
    private PUMeasureItem cardiacMeasureBMitralValve_MVArea;
    private PUMeasureItem cardiacMeasureBMitralValve_LADivisionAO;
    private PUMeasureItem cardiacMeasureBAorticValve;
    private PUMeasureItem cardiacMeasureBAorticValve_AVDiam;
    private PUMeasureItem cardiacMeasureBAorticValve_AVArea;
    private PUMeasureItem cardiacMeasureBLVOT;
    private PUMeasureItem cardiacMeasureBLVOT_Diam;
    private PUMeasureItem cardiacMeasureBLVOT_Area;

    //声像 Simpson法：EDV/ESV
    private PUMeasureItem getCardiacMeasureBSimpsonSP(){
        if (cardiacMeasureBSimpsonSP == null){
            cardiacMeasureBSimpsonSP = new PUMeasureItem();
            // The ids in this class run from 108050 to 108059. Each leaf item uses a different
            // one, and its cells share it.
            cardiacMeasureBSimpsonSP.measure_id = 108050;
            cardiacMeasureBSimpsonSP.measure_name_res_id = R.string.measures_b_simpsonsp;
            cardiacMeasureBSimpsonSP.measure_name_res_key = "measures_b_simpsonsp";
            // Every node in this class is a B-mode measure. isBMeasure is true, and the PW and M
            // flags are set false explicitly on each one.
            cardiacMeasureBSimpsonSP.isBMeasure = true;
            cardiacMeasureBSimpsonSP.isPWMeasure = false;
            cardiacMeasureBSimpsonSP.isMMeasure = false;
            cardiacMeasureBSimpsonSP.is_in_other_folder = true;
            // Simpson and Teichholz are composed items placed in the other folder rather than in a
            // group of their own. Both set is_composed_measures and is_in_other_folder, and leave
            // cell_index unset on their cells.
            cardiacMeasureBSimpsonSP.is_composed_measures = true;
            List<PUMeasureItemCell> measure_cells = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            // Both Simpson cells are drawn as curves, one for EDV and one for ESV. Line cells are
            // used for distances and ellipse cells for areas.
            cell1.measurementType = Measures.MeasurementType.Measurement_Curve;
            cell1.measurement_name_res_id = R.string.measures_b_simpsonsp_edv;
            cell1.measurement_name_res_key = "measures_b_edv";
            // Each cell repeats its parent item's measure_id. Keep the two in step if either id
            // changes. The same holds for every cell in this class.
            cell1.measure_id = 108050;
            cell1.isFoldLeaf = true;
            measure_cells.add(cell1);

            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_Curve;
            cell2.measurement_name_res_id = R.string.measures_b_simpsonsp_esv;
            cell2.measurement_name_res_key = "measures_b_esv";
            cell2.isFoldLeaf = true;
            cell2.measure_id = 108050;
            measure_cells.add(cell2);

            cardiacMeasureBSimpsonSP.measure_cells = measure_cells;
        }
        return cardiacMeasureBSimpsonSP;
    }

    //声像 Teichholz法：从二维测值算容量
    private PUMeasureItem getCardiacMeasureBTeichholz(){
        if (cardiacMeasureBTeichholz == null){
            cardiacMeasureBTeichholz = new PUMeasureItem();
            cardiacMeasureBTeichholz.measure_id = 108051;
            cardiacMeasureBTeichholz.measure_name_res_id = R.string.measures_b_teichholz;
            cardiacMeasureBTeichholz.measure_name_res_key = "measures_b_teichholz";
            cardiacMeasureBTeichholz.isBMeasure = true;
            cardiacMeasureBTeichholz.isPWMeasure = false;
            cardiacMeasureBTeichholz.isMMeasure = false;
            cardiacMeasureBTeichholz.is_in_other_folder = true;
            cardiacMeasureBTeichholz.is_composed_measures = true;
            List<PUMeasureItemCell> measure_cells = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            // The six Teichholz cells are in a fixed order. The three diastolic lines come first
            // (IVSd, LVIDd, LVPWd), then the three systolic ones (IVSs, LVIDs, LVPWs). Reordering
            // these adds changes the order the cells appear in.
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_b_teichholz_ivsd;
            cell1.measurement_name_res_key = "measures_b_teichholz_ivsd";
            cell1.measure_id = 108051;
            cell1.isFoldLeaf = true;
            measure_cells.add(cell1);

            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_Line;
            cell2.measurement_name_res_id = R.string.measures_b_teichholz_lvidd;
            cell2.measurement_name_res_key = "measures_b_teichholz_lvidd";
            cell2.isFoldLeaf = true;
            cell2.measure_id = 108051;
            measure_cells.add(cell2);

            PUMeasureItemCell cell3 = new PUMeasureItemCell();
            cell3.measurementType = Measures.MeasurementType.Measurement_Line;
            cell3.measurement_name_res_id = R.string.measures_b_teichholz_lvpwd;
            cell3.measurement_name_res_key = "measures_b_teichholz_lvpwd";
            cell3.isFoldLeaf = true;
            cell3.measure_id = 108051;
            measure_cells.add(cell3);

            PUMeasureItemCell cell4 = new PUMeasureItemCell();
            cell4.measurementType = Measures.MeasurementType.Measurement_Line;
            cell4.measurement_name_res_id = R.string.measures_b_teichholz_ivss;
            cell4.measurement_name_res_key = "measures_b_teichholz_ivss";
            cell4.isFoldLeaf = true;
            cell4.measure_id = 108051;
            measure_cells.add(cell4);

            PUMeasureItemCell cell5 = new PUMeasureItemCell();
            cell5.measurementType = Measures.MeasurementType.Measurement_Line;
            cell5.measurement_name_res_id = R.string.measures_b_teichholz_lvids;
            cell5.measurement_name_res_key = "measures_b_teichholz_lvids";
            cell5.isFoldLeaf = true;
            cell5.measure_id = 108051;
            measure_cells.add(cell5);

            PUMeasureItemCell cell6 = new PUMeasureItemCell();
            cell6.measurementType = Measures.MeasurementType.Measurement_Line;
            cell6.measurement_name_res_id = R.string.measures_b_teichholz_lvpws;
            cell6.measurement_name_res_key = "measures_b_teichholz_lvpws";
            cell6.isFoldLeaf = true;
            cell6.measure_id = 108051;
            measure_cells.add(cell6);

            cardiacMeasureBTeichholz.measure_cells = measure_cells;
        }
        return cardiacMeasureBTeichholz;
    }

    //声像 二尖瓣分组测值
    private PUMeasureItem getCardiacMeasureBMitralValve(){
        if (cardiacMeasureBMitralValve == null){
            // Group nodes get no measure_id, only a name and folder flags. The measure ids live on
            // the level-1 children and on their cells.
            cardiacMeasureBMitralValve = new PUMeasureItem();
            cardiacMeasureBMitralValve.measure_name_res_id = R.string.measures_b_mitralvalve;
            cardiacMeasureBMitralValve.measure_name_res_key = "measures_b_mitralvalve";
            cardiacMeasureBMitralValve.isBMeasure = true;
            cardiacMeasureBMitralValve.isPWMeasure = false;
            cardiacMeasureBMitralValve.isMMeasure = false;
            cardiacMeasureBMitralValve.isFolder = true;
            // Folders are built collapsed (unfolded is false). Only the flag set here is shown,
            // not where it changes.
            cardiacMeasureBMitralValve.unfolded = false;
            // The children are added only inside the null check, so they are added once. Calling
            // this getter again never duplicates them. The order of these adds is the order the
            // three children sit in the folder.
            cardiacMeasureBMitralValve.getMeasureItems().add(getCardiacMeasureBMitralValveMVDiam());
            cardiacMeasureBMitralValve.getMeasureItems().add(getCardiacMeasureBMitralValveMVArea());
            cardiacMeasureBMitralValve.getMeasureItems().add(getCardiacMeasureBMitralValveLADDivisionAO());
        }
        return cardiacMeasureBMitralValve;
    }

    private PUMeasureItem getCardiacMeasureBMitralValveMVDiam(){
        if (cardiacMeasureBMitralValve_MVDiam == null){
            cardiacMeasureBMitralValve_MVDiam = new PUMeasureItem();
            cardiacMeasureBMitralValve_MVDiam.measure_id = 108052;
            cardiacMeasureBMitralValve_MVDiam.measure_name_res_id = R.string.measures_b_mv_diam;
            cardiacMeasureBMitralValve_MVDiam.measure_name_res_key = "measures_b_mv_diam";
            cardiacMeasureBMitralValve_MVDiam.isBMeasure = true;
            cardiacMeasureBMitralValve_MVDiam.isPWMeasure = false;
            cardiacMeasureBMitralValve_MVDiam.isMMeasure = false;
            List<PUMeasureItemCell> measure_cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            // A single-cell item reuses its own name resource and key for the cell, so the item
            // and the cell show the same label.
            cell.measurement_name_res_id = R.string.measures_b_mv_diam;
            cell.measurement_name_res_key = "measures_b_mv_diam";
            cell.cell_index = 0;
            cell.isFoldLeaf = true;
            cell.measure_id = 108052;
            measure_cells.add(cell);
            cardiacMeasureBMitralValve_MVDiam.measure_cells = measure_cells;
            // Level 1 marks this item as a child of a folder. The folder itself and the standalone
            // Simpson and Teichholz items leave level unset.
            cardiacMeasureBMitralValve_MVDiam.level = 1;
        }
        return cardiacMeasureBMitralValve_MVDiam;
    }

    private PUMeasureItem getCardiacMeasureBMitralValveMVArea(){
        if (cardiacMeasureBMitralValve_MVArea == null){
            cardiacMeasureBMitralValve_MVArea = new PUMeasureItem();
            cardiacMeasureBMitralValve_MVArea.measure_id = 108053;
            cardiacMeasureBMitralValve_MVArea.measure_name_res_id = R.string.measures_b_mv_area;
            cardiacMeasureBMitralValve_MVArea.measure_name_res_key = "measures_b_mv_area";
            cardiacMeasureBMitralValve_MVArea.isBMeasure = true;
            cardiacMeasureBMitralValve_MVArea.isPWMeasure = false;
            cardiacMeasureBMitralValve_MVArea.isMMeasure = false;
            List<PUMeasureItemCell> measure_cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            // The mitral area is taken with an ellipse. The AV and LVOT area items use the same
            // cell type.
            cell.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell.measurement_name_res_id = R.string.measures_b_mv_area;
            cell.measurement_name_res_key = "measures_b_mv_area";
            cell.cell_index = 0;
            cell.isFoldLeaf = true;
            cell.measure_id = 108053;
            measure_cells.add(cell);
            cardiacMeasureBMitralValve_MVArea.measure_cells = measure_cells;
            cardiacMeasureBMitralValve_MVArea.level = 1;
        }
        return cardiacMeasureBMitralValve_MVArea;
    }

    private PUMeasureItem getCardiacMeasureBMitralValveLADDivisionAO(){
        if (cardiacMeasureBMitralValve_LADivisionAO == null){
            cardiacMeasureBMitralValve_LADivisionAO = new PUMeasureItem();
            cardiacMeasureBMitralValve_LADivisionAO.measure_id = 108054;
            cardiacMeasureBMitralValve_LADivisionAO.measure_name_res_id = R.string.measures_b_mv_LA_Division_AO;
            cardiacMeasureBMitralValve_LADivisionAO.measure_name_res_key = "measures_m_LA_Division_AO";
            cardiacMeasureBMitralValve_LADivisionAO.isBMeasure = true;
            cardiacMeasureBMitralValve_LADivisionAO.isPWMeasure = false;
            cardiacMeasureBMitralValve_LADivisionAO.isMMeasure = false;
            List<PUMeasureItemCell> measure_cells = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_b_mv_lad;
            cell1.measurement_name_res_key = "measures_b_mv_lad";
            // cell_index runs from 0 in the order the cells are added. Here the LA line is index 0
            // and the AO line is index 1.
            cell1.cell_index = 0;
            cell1.isFoldLeaf = true;
            cell1.measure_id = 108054;
            measure_cells.add(cell1);
            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_Line;
            cell2.measurement_name_res_id = R.string.measures_b_mv_aod;
            cell2.measurement_name_res_key = "measures_b_mv_aod";
            cell2.cell_index = 1;
            cell2.isFoldLeaf = true;
            cell2.measure_id = 108054;
            measure_cells.add(cell2);
            cardiacMeasureBMitralValve_LADivisionAO.measure_cells = measure_cells;
            // This item and the Cube item carry more than one cell and set isNeedShowMeasureCells.
            // The single-cell items leave it unset.
            cardiacMeasureBMitralValve_LADivisionAO.isNeedShowMeasureCells = true;
            cardiacMeasureBMitralValve_LADivisionAO.level = 1;
        }
        return cardiacMeasureBMitralValve_LADivisionAO;
    }

    //声像 主动脉瓣分组测值
    private PUMeasureItem getCardiacMeasureBAorticValve(){
        if (cardiacMeasureBAorticValve == null){
            cardiacMeasureBAorticValve = new PUMeasureItem();
            cardiacMeasureBAorticValve.measure_name_res_id = R.string.measures_b_aorticvalve;
            cardiacMeasureBAorticValve.measure_name_res_key = "measures_b_aorticvalve";
            cardiacMeasureBAorticValve.isBMeasure = true;
            cardiacMeasureBAorticValve.isPWMeasure = false;
            cardiacMeasureBAorticValve.isMMeasure = false;
            cardiacMeasureBAorticValve.isFolder = true;
            cardiacMeasureBAorticValve.unfolded = false;
            // The aortic valve folder holds a diameter line and an area ellipse, in that order.
            // The LVOT folder below follows the same pattern.
            cardiacMeasureBAorticValve.getMeasureItems().add(getCardiacMeasureBAorticValveAVDiam());
            cardiacMeasureBAorticValve.getMeasureItems().add(getCardiacMeasureBAorticValveAVArea());
        }
        return cardiacMeasureBAorticValve;
    }

    private PUMeasureItem getCardiacMeasureBAorticValveAVDiam(){
        if (cardiacMeasureBAorticValve_AVDiam == null){
            cardiacMeasureBAorticValve_AVDiam = new PUMeasureItem();
            cardiacMeasureBAorticValve_AVDiam.measure_id = 108055;
            cardiacMeasureBAorticValve_AVDiam.measure_name_res_id = R.string.measures_b_av_diam;
            cardiacMeasureBAorticValve_AVDiam.measure_name_res_key = "measures_b_av_diam";
            cardiacMeasureBAorticValve_AVDiam.isBMeasure = true;
            cardiacMeasureBAorticValve_AVDiam.isPWMeasure = false;
            cardiacMeasureBAorticValve_AVDiam.isMMeasure = false;
            List<PUMeasureItemCell> measure_cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_b_av_diam;
            cell.measurement_name_res_key = "measures_b_av_diam";
            cell.cell_index = 0;
            cell.isFoldLeaf = true;
            cell.measure_id = 108055;
            measure_cells.add(cell);
            cardiacMeasureBAorticValve_AVDiam.measure_cells = measure_cells;
            cardiacMeasureBAorticValve_AVDiam.level = 1;
        }
        return cardiacMeasureBAorticValve_AVDiam;
    }

    private PUMeasureItem getCardiacMeasureBAorticValveAVArea(){
        if (cardiacMeasureBAorticValve_AVArea == null){
            cardiacMeasureBAorticValve_AVArea = new PUMeasureItem();
            cardiacMeasureBAorticValve_AVArea.measure_id = 108056;
            cardiacMeasureBAorticValve_AVArea.measure_name_res_id = R.string.measures_b_av_area;
            cardiacMeasureBAorticValve_AVArea.measure_name_res_key = "measures_b_av_area";
            cardiacMeasureBAorticValve_AVArea.isBMeasure = true;
            cardiacMeasureBAorticValve_AVArea.isPWMeasure = false;
            cardiacMeasureBAorticValve_AVArea.isMMeasure = false;
            List<PUMeasureItemCell> measure_cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell.measurement_name_res_id = R.string.measures_b_av_area;
            cell.measurement_name_res_key = "measures_b_av_area";
            cell.cell_index = 0;
            cell.isFoldLeaf = true;
            cell.measure_id = 108056;
            measure_cells.add(cell);
            cardiacMeasureBAorticValve_AVArea.measure_cells = measure_cells;
            cardiacMeasureBAorticValve_AVArea.level = 1;
        }
        return cardiacMeasureBAorticValve_AVArea;
    }

    //声像 左室流出道分组测值
    private PUMeasureItem getCardiacMeasureBLVOT(){
        if (cardiacMeasureBLVOT == null){
            cardiacMeasureBLVOT = new PUMeasureItem();
            cardiacMeasureBLVOT.measure_name_res_id = R.string.measures_b_lvot;
            cardiacMeasureBLVOT.measure_name_res_key = "measures_b_lvot";
            cardiacMeasureBLVOT.isBMeasure = true;
            cardiacMeasureBLVOT.isPWMeasure = false;
            cardiacMeasureBLVOT.isMMeasure = false;
            cardiacMeasureBLVOT.isFolder = true;
            cardiacMeasureBLVOT.unfolded = false;
            cardiacMeasureBLVOT.getMeasureItems().add(getCardiacMeasureBLVOTDiam());
            cardiacMeasureBLVOT.getMeasureItems().add(getCardiacMeasureBLVOTArea());
        }
        return cardiacMeasureBLVOT;
    }

    private PUMeasureItem getCardiacMeasureBLVOTDiam(){
        if (cardiacMeasureBLVOT_Diam == null){
            cardiacMeasureBLVOT_Diam = new PUMeasureItem();
            cardiacMeasureBLVOT_Diam.measure_id = 108057;
            cardiacMeasureBLVOT_Diam.measure_name_res_id = R.string.measures_b_lvot_diam;
            cardiacMeasureBLVOT_Diam.measure_name_res_key = "measures_b_lvot_diam";
            cardiacMeasureBLVOT_Diam.isBMeasure = true;
            cardiacMeasureBLVOT_Diam.isPWMeasure = false;
            cardiacMeasureBLVOT_Diam.isMMeasure = false;
            List<PUMeasureItemCell> measure_cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_b_lvot_diam;
            cell.measurement_name_res_key = "measures_b_lvot_diam";
            cell.cell_index = 0;
            cell.isFoldLeaf = true;
            cell.measure_id = 108057;
            measure_cells.add(cell);
            cardiacMeasureBLVOT_Diam.measure_cells = measure_cells;
            cardiacMeasureBLVOT_Diam.level = 1;
        }
        return cardiacMeasureBLVOT_Diam;
    }

    private PUMeasureItem getCardiacMeasureBLVOTArea(){
        if (cardiacMeasureBLVOT_Area == null){
            cardiacMeasureBLVOT_Area = new PUMeasureItem();
            cardiacMeasureBLVOT_Area.measure_id = 108058;
            cardiacMeasureBLVOT_Area.measure_name_res_id = R.string.measures_b_lvot_area;
            cardiacMeasureBLVOT_Area.measure_name_res_key = "measures_b_lvot_area";
            cardiacMeasureBLVOT_Area.isBMeasure = true;
            cardiacMeasureBLVOT_Area.isPWMeasure = false;
            cardiacMeasureBLVOT_Area.isMMeasure = false;
            List<PUMeasureItemCell> measure_cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell.measurement_name_res_id = R.string.measures_b_lvot_area;
            cell.measurement_name_res_key = "measures_b_lvot_area";
            cell.cell_index = 0;
            cell.isFoldLeaf = true;
            cell.measure_id = 108058;
            measure_cells.add(cell);
            cardiacMeasureBLVOT_Area.measure_cells = measure_cells;
            cardiacMeasureBLVOT_Area.level = 1;
        }
        return cardiacMeasureBLVOT_Area;
    }

    //声像 LV-mass分组测值
    private PUMeasureItem getCardiacMeasureBLVMs(){
        if (cardiacMeasureBLVMs == null){
            cardiacMeasureBLVMs = new PUMeasureItem();
            cardiacMeasureBLVMs.measure_name_res_id = R.string.measures_b_lvms;
            cardiacMeasureBLVMs.measure_name_res_key = "measures_b_lvms";
            cardiacMeasureBLVMs.isBMeasure = true;
            cardiacMeasureBLVMs.isPWMeasure = false;
            cardiacMeasureBLVMs.isMMeasure = false;
            cardiacMeasureBLVMs.isFolder = true;
            cardiacMeasureBLVMs.unfolded = false;
            // The folder fills its child list from the cached child getters. The Cube child
            // returned here is the same instance that getCardiacMeasureBLVMsCube hands out.
            cardiacMeasureBLVMs.getMeasureItems().add(getCardiacMeasureBLVMsCube());
            cardiacMeasureBLVMs.getMeasureItems().add(getCardiacMeasureBLVMsAL());
            cardiacMeasureBLVMs.getMeasureItems().add(getCardiacMeasureBLVMsTE());
        }
        return cardiacMeasureBLVMs;
    }

    //LV-mass Cube法
    private PUMeasureItem getCardiacMeasureBLVMsCube(){
        if (cardiacMeasureBLVMs_Cube == null){
            cardiacMeasureBLVMs_Cube = new PUMeasureItem();
            cardiacMeasureBLVMs_Cube.measure_id = 108059;
            cardiacMeasureBLVMs_Cube.measure_name_res_id = R.string.measures_b_lvms_cube;
            cardiacMeasureBLVMs_Cube.measure_name_res_key = "measures_b_lvms_cube";
            cardiacMeasureBLVMs_Cube.isBMeasure = true;
            cardiacMeasureBLVMs_Cube.isPWMeasure = false;
            cardiacMeasureBLVMs_Cube.isMMeasure = false;
            List<PUMeasureItemCell> measure_cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_b_lvms_cube_ivsd;
            cell.measurement_name_res_key = "measures_b_lvms_cube_ivsd";
            // The Cube cells take the same three diastolic lines as the first three Teichholz
            // cells: IVSd, LVIDd, LVPWd. They are indexed 0 to 2 in that order.
            cell.cell_index = 0;
            cell.isFoldLeaf = true;
            cell.measure_id = 108059;
            measure_cells.add(cell);
            PUMeasureItemCell cell_1 = new PUMeasureItemCell();
            cell_1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_1.measurement_name_res_id = R.string.measures_b_lvms_cube_lvidd;
            cell_1.measurement_name_res_key = "measures_b_lvms_cube_lvidd";
            cell_1.cell_index = 1;
            cell_1.isFoldLeaf = true;
            cell_1.measure_id = 108059;
            measure_cells.add(cell_1);
            PUMeasureItemCell cell_2 = new PUMeasureItemCell();
            cell_2.measurementType = Measures.MeasurementType.Measurement_Line;
            cell_2.measurement_name_res_id = R.string.measures_b_lvms_cube_lvpwd;
            cell_2.measurement_name_res_key = "measures_b_lvms_cube_lvpwd";
            cell_2.cell_index = 2;
            cell_2.isFoldLeaf = true;
            cell_2.measure_id = 108059;
            measure_cells.add(cell_2);
            cardiacMeasureBLVMs_Cube.measure_cells = measure_cells;
            cardiacMeasureBLVMs_Cube.isNeedShowMeasureCells = true;
            cardiacMeasureBLVMs_Cube.level = 1;
        }
        return cardiacMeasureBLVMs_Cube;
    }
}
