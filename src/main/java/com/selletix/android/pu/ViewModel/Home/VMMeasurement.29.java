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
 * Builds the measurement items and the cardiac package lazily. Each getter creates its object on
 * the first call, caches it in a field and returns that same instance on later calls. Any change a
 * caller makes to a returned item, such as unfolding a folder, therefore persists.
 */
public class VMMeasurement {

    /**
     * Null until getCardiacMeasurePackage first runs. After that its item list is never rebuilt.
     */
    private PUMeasuresPackage cardiacMeasurePackage;

    private PUMeasureItem cardiacMeasureMitral;
    private PUMeasureItem cardiacMeasureLVOT;

    private PUMeasureItem cardiacMeasureIVC;

    private PUMeasureItem cardiacMeasureMLeftVentricleGibson;
    private PUMeasureItem cardiacMeasureMLeftVentricleCube;
    private PUMeasureItem cardiacMeasureMLeftVentricleTeichholz;
    //cardiac-M measure
    private PUMeasureItem cardiacMeasureMLeftVentricle;
    private PUMeasureItem cardiacMeasureMMitralValveEPSS;
    private PUMeasureItem cardiacMeasureMMitralValve;
    private PUMeasureItem cardiacMeasureMLADivisionAOFolder;

    private PUMeasureItem abdMeasureGBVolume;
    private PUMeasureItem abdMeasureIVC_M;

    private PUMeasureItem adbMeasureDiaphragmRange;

    /**
     * Three line cells, always in the order length, width, height. No B, PW or M flag is set here,
     * so those keep the PUMeasureItem starting values.
     */
    private PUMeasureItem getAbdMeasureGBVolume(){
        if (abdMeasureGBVolume == null)
        {
            abdMeasureGBVolume = new PUMeasureItem();
            // The three abd items use IDs 107006 to 107008. The cardiac items use 108001 onward,
            // under package ID 108000.
            abdMeasureGBVolume.measure_id = 107006;
            abdMeasureGBVolume.measure_name_res_id = R.string.measures_Abdomen_GB_Volume;
            abdMeasureGBVolume.measure_name_res_key = "measures_Abdomen_GB_Volume";

            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measure_length;
            cell1.measurement_name_res_key = "measure_length";
            cells.add(cell1);

            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_Line;
            cell2.measurement_name_res_id = R.string.measure_width;
            cell2.measurement_name_res_key = "measure_width";
            cells.add(cell2);

            PUMeasureItemCell cell3 = new PUMeasureItemCell();
            cell3.measurementType = Measures.MeasurementType.Measurement_Line;
            cell3.measurement_name_res_id = R.string.measure_height;
            cell3.measurement_name_res_key = "measure_height";
            cells.add(cell3);

            abdMeasureGBVolume.measure_cells = cells;
        }
        return abdMeasureGBVolume;
    }

    /**
     * Single-cell item flagged for M measurement only and placed in the other folder. Its one
     * VLine2 cell reuses the item's own name resource and key.
     */
    private PUMeasureItem getAbdMeasureIVC_M(){
        if (abdMeasureIVC_M == null)
        {
            abdMeasureIVC_M = new PUMeasureItem();
            abdMeasureIVC_M.measure_id = 107007;
            abdMeasureIVC_M.measure_name_res_key = "measures_m_ivc";
            abdMeasureIVC_M.measure_name_res_id = R.string.measures_m_ivc;
            abdMeasureIVC_M.isBMeasure = false;
            abdMeasureIVC_M.isPWMeasure = false;
            abdMeasureIVC_M.isMMeasure = true;
            abdMeasureIVC_M.is_in_other_folder = true;
            abdMeasureIVC_M.is_composed_measures = false;
            abdMeasureIVC_M.isFolder = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_VLine2;
            cell1.measurement_name_res_id = R.string.measures_m_ivc;
            cell1.measurement_name_res_key = "measures_m_ivc";
            cells.add(cell1);

            abdMeasureIVC_M.measure_cells = cells;
        }
        return abdMeasureIVC_M;
    }

    /**
     * Unlike the other item getters, this one refreshes the enabled state on every call, not only
     * when the item is first created.
     */
    private PUMeasureItem getAbdMeasureDiaphragmRange(){
        if (adbMeasureDiaphragmRange == null)
        {
            adbMeasureDiaphragmRange = new PUMeasureItem();
            adbMeasureDiaphragmRange.measure_id = 107008;
            adbMeasureDiaphragmRange.measure_name_res_id = R.string.measure_m_diaphragm_range_auto;
            adbMeasureDiaphragmRange.measure_name_res_key = "measure_m_diaphragm_range_auto";
            adbMeasureDiaphragmRange.isBMeasure = false;
            adbMeasureDiaphragmRange.isPWMeasure = false;
            adbMeasureDiaphragmRange.isMMeasure = true;
            adbMeasureDiaphragmRange.is_in_other_folder = true;
            adbMeasureDiaphragmRange.is_composed_measures = false;
            adbMeasureDiaphragmRange.isFolder = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_HLike;
            cell1.measurement_name_res_id = R.string.measure_m_diaphragm_range_auto;
            cell1.measurement_name_res_key = "measure_m_diaphragm_range_auto";
            cells.add(cell1);

            adbMeasureDiaphragmRange.measure_cells = cells;
        }

        // Kept outside the null check so the item follows the current FunctionControlManager
        // setting each time it is fetched. Moving it inside would freeze the state read on the
        // first call.
        adbMeasureDiaphragmRange.setUIFunctionEnabled(FunctionControlManager.getInstance().isUIFunction_SonoDiagh_Enabled());

        return adbMeasureDiaphragmRange;
    }

    /**
     * Cardiac package with ID 108000, flagged for phased-array, convex and small-convex support.
     * The item list is chosen once, from isUIFunction_China_SonoEye, at first build. Later changes
     * to that flag leave the list as it is, while the enabled state is re-read on every call.
     */
    private PUMeasuresPackage getCardiacMeasurePackage() {
        if (cardiacMeasurePackage == null)
        {
            cardiacMeasurePackage = new PUMeasuresPackage();
            cardiacMeasurePackage.setIsPhasedArraySupported(true);
            cardiacMeasurePackage.setIsConvexSupported(true);
            cardiacMeasurePackage.setIsSmallConvexSupported(true);
            cardiacMeasurePackage.setPakcageID(108000);
            cardiacMeasurePackage.setPackageNameResourceID(R.string.measures_package_Cardiac);

            List<PUMeasureItem> measureItems = new ArrayList<>();

            // List order follows the add order below. Both branches add the same cached IVC item:
            // here it comes last, in the other branch it comes first.
            if (!FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
                measureItems.add(getCardiacMeasureMLeftVentricle());
                measureItems.add(getCardiacMeasureMMitralValve());
                measureItems.add(getCardiacMeasureMAorticValve());
                measureItems.add(getCardiacMeasureIVC_M());

                measureItems.add(getCardiacMeasureDLVOT());
                measureItems.add(getCardiacMeasureDMitralValve());
                measureItems.add(getCardiacMeasureDTricuspidValve());
                measureItems.add(getCardiacMeasureDAorticValve());
                measureItems.add(getCardiacMeasureDPulmonaryValve());
                measureItems.add(getCardiacMeasureDPulmonaryVein());
                measureItems.add(getCardiacMeasureDTeiIndex());

                measureItems.add(getCardiacMeasureBSimpsonSP());
                measureItems.add(getCardiacMeasureBSimpsonSPTrace());
                measureItems.add(getCardiacMeasureBTeichholz());

                measureItems.add(getCardiacMeasureBAorticValve());
                measureItems.add(getCardiacMeasureBMitralValve());
                measureItems.add(getCardiacMeasureBLVOT());
                measureItems.add(getCardiacMeasureBLVMs());
                measureItems.add(getCardiacMeasureIVC());
            }
            else{
                measureItems.add(getCardiacMeasureIVC());
                measureItems.add(getCardiacMeasureLVOT());
                measureItems.add(getCardiacMeasureMitral());
            }

            // Assigned only inside the null check, so the branch taken on the first call decides
            // the list for the life of this object.
            cardiacMeasurePackage.setMeasureItems(measureItems);
        }
        // Re-evaluated on every call, unlike the item list above.
        cardiacMeasurePackage.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_Cardiac_Enabled());

        return cardiacMeasurePackage;
    }

    /**
     * Two line cells: measures_IVC_Ins at index 0 and measures_IVC_Exp at index 1.
     */
    private PUMeasureItem getCardiacMeasureIVC() {
        if (cardiacMeasureIVC == null)
        {
            cardiacMeasureIVC = new PUMeasureItem();
            cardiacMeasureIVC.measure_id = 108001;
            cardiacMeasureIVC.measure_name_res_id = R.string.measures_Cardiac_IVC;
            cardiacMeasureIVC.measure_name_res_key = "measures_Cardiac_IVC";

            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_IVC_Ins;
            cell1.measurement_name_res_key = "measures_IVC_Ins";
            cells.add(cell1);

            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_Line;
            cell2.measurement_name_res_id = R.string.measures_IVC_Exp;
            cell2.measurement_name_res_key = "measures_IVC_Exp";
            cells.add(cell2);

            cardiacMeasureIVC.measure_cells = cells;
        }
        return cardiacMeasureIVC;
    }

    /**
     * One line cell at index 0 and one ellipse cell at index 1.
     */
    private PUMeasureItem getCardiacMeasureLVOT() {
        if (cardiacMeasureLVOT == null)
        {
            cardiacMeasureLVOT = new PUMeasureItem();
            cardiacMeasureLVOT.measure_id = 108002;
            cardiacMeasureLVOT.measure_name_res_id = R.string.measures_Cardiac_LVOT;
            cardiacMeasureLVOT.measure_name_res_key = "measures_Cardiac_LVOT";

            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_LVOT_Diam;
            cell1.measurement_name_res_key = "measures_LVOT_Diam";
            cells.add(cell1);

            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell2.measurement_name_res_id = R.string.measures_LVOT_Area;
            cell2.measurement_name_res_key = "measures_LVOT_Area";
            cells.add(cell2);

            cardiacMeasureLVOT.measure_cells = cells;
        }
        return cardiacMeasureLVOT;
    }

    /**
     * Four cells in this order: a line, an ellipse, then two lines.
     */
    private PUMeasureItem getCardiacMeasureMitral() {
        if (cardiacMeasureMitral == null)
        {
            cardiacMeasureMitral = new PUMeasureItem();
            cardiacMeasureMitral.measure_id = 108003;
            cardiacMeasureMitral.measure_name_res_id = R.string.measures_Cardiac_Mitral;
            cardiacMeasureMitral.measure_name_res_key = "measures_Cardiac_Mitral";

            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_Mitral_Diam;
            cell1.measurement_name_res_key = "measures_Mitral_Diam";
            cells.add(cell1);

            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell2.measurement_name_res_id = R.string.measures_Mitral_Area;
            cell2.measurement_name_res_key = "measures_Mitral_Area";
            cells.add(cell2);

            PUMeasureItemCell cell3 = new PUMeasureItemCell();
            cell3.measurementType = Measures.MeasurementType.Measurement_Line;
            cell3.measurement_name_res_id = R.string.measures_Mitral_LA;
            cell3.measurement_name_res_key = "measures_Mitral_LA";
            cells.add(cell3);

            PUMeasureItemCell cell4 = new PUMeasureItemCell();
            cell4.measurementType = Measures.MeasurementType.Measurement_Line;
            cell4.measurement_name_res_id = R.string.measures_Mitral_AO;
            cell4.measurement_name_res_key = "measures_Mitral_AO";
            cells.add(cell4);

            cardiacMeasureMitral.measure_cells = cells;
        }
        return cardiacMeasureMitral;
    }

    /**
     * Child of the left-ventricle folder. Both cells are VLine, with measures_m_gibson_LVIDd at
     * index 0 and measures_m_gibson_LVIDs at index 1.
     */
    private PUMeasureItem getCardiacMeasureLeftVentricleGibson() {
        if (cardiacMeasureMLeftVentricleGibson == null)
        {
            cardiacMeasureMLeftVentricleGibson = new PUMeasureItem();
            cardiacMeasureMLeftVentricleGibson.measure_id = 108004;
            cardiacMeasureMLeftVentricleGibson.measure_name_res_id = R.string.measures_m_gibson;
            cardiacMeasureMLeftVentricleGibson.measure_name_res_key = "measures_m_gibson";
            cardiacMeasureMLeftVentricleGibson.isBMeasure = false;
            cardiacMeasureMLeftVentricleGibson.isPWMeasure = false;
            cardiacMeasureMLeftVentricleGibson.isMMeasure = true;

            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_VLine;
            cell1.measurement_name_res_id = R.string.measures_m_gibson_LVIDd;
            cell1.measurement_name_res_key = "measures_m_gibson_LVIDd";
            cells.add(cell1);

            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_VLine;
            cell2.measurement_name_res_id = R.string.measures_m_gibson_LVIDs;
            cell2.measurement_name_res_key = "measures_m_gibson_LVIDs";
            cells.add(cell2);


            // Level 1, as on the other items these folders hold as children. The two top folders
            // never set level.
            cardiacMeasureMLeftVentricleGibson.level = 1;
            cardiacMeasureMLeftVentricleGibson.measure_cells = cells;
        }
        return cardiacMeasureMLeftVentricleGibson;
    }

    /**
     * Child of the left-ventricle folder. Two VLine cells, diastole at index 0 and systole at
     * index 1.
     */
    private PUMeasureItem getCardiacMeasureLeftVentricleCube() {
        if (cardiacMeasureMLeftVentricleCube == null)
        {
            cardiacMeasureMLeftVentricleCube = new PUMeasureItem();
            cardiacMeasureMLeftVentricleCube.measure_id = 108005;
            cardiacMeasureMLeftVentricleCube.measure_name_res_id = R.string.measures_m_cube;
            cardiacMeasureMLeftVentricleCube.measure_name_res_key = "measures_m_cube";
            cardiacMeasureMLeftVentricleCube.isBMeasure = false;
            cardiacMeasureMLeftVentricleCube.isPWMeasure = false;
            cardiacMeasureMLeftVentricleCube.isMMeasure = true;

            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_VLine;
            cell1.measurement_name_res_id = R.string.measures_m_cube_Diastole;
            cell1.measurement_name_res_key = "measures_m_cube_Diastole";
            cells.add(cell1);

            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_VLine;
            cell2.measurement_name_res_id = R.string.measures_m_cube_Systole;
            cell2.measurement_name_res_key = "measures_m_cube_Systole";
            cells.add(cell2);


            cardiacMeasureMLeftVentricleCube.level = 1;
            cardiacMeasureMLeftVentricleCube.measure_cells = cells;
        }
        return cardiacMeasureMLeftVentricleCube;
    }

    /**
     * Child of the left-ventricle folder. Same shape as the cube item: two VLine cells, diastole
     * first and systole second.
     */
    private PUMeasureItem getCardiacMeasureLeftVentricleTeichholz() {
        if (cardiacMeasureMLeftVentricleTeichholz == null)
        {
            cardiacMeasureMLeftVentricleTeichholz = new PUMeasureItem();
            cardiacMeasureMLeftVentricleTeichholz.measure_id = 108006;
            cardiacMeasureMLeftVentricleTeichholz.measure_name_res_id = R.string.measures_m_teichholz;
            cardiacMeasureMLeftVentricleTeichholz.measure_name_res_key = "measures_m_teichholz";
            cardiacMeasureMLeftVentricleTeichholz.isBMeasure = false;
            cardiacMeasureMLeftVentricleTeichholz.isPWMeasure = false;
            cardiacMeasureMLeftVentricleTeichholz.isMMeasure = true;


            List<PUMeasureItemCell> cells = new ArrayList<>();

            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_VLine;
            cell1.measurement_name_res_id = R.string.measures_m_teichholz_Diastole;
            cell1.measurement_name_res_key = "measures_m_cube_Diastole";
            cells.add(cell1);

            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_VLine;
            cell2.measurement_name_res_id = R.string.measures_m_teichholz_Systole;
            cell2.measurement_name_res_key = "measures_m_cube_Systole";
            cells.add(cell2);


            cardiacMeasureMLeftVentricleTeichholz.level = 1;
            cardiacMeasureMLeftVentricleTeichholz.measure_cells = cells;
        }
        return cardiacMeasureMLeftVentricleTeichholz;
    }

    /**
     * Folder item with no measure_id assigned here. It holds its children through
     * getMeasureItems() rather than measure_cells, and it starts collapsed.
     */
    private PUMeasureItem getCardiacMeasureMLeftVentricle() {
        if (cardiacMeasureMLeftVentricle == null)
        {
            cardiacMeasureMLeftVentricle = new PUMeasureItem();
            cardiacMeasureMLeftVentricle.measure_name_res_id = R.string.measures_m_leftventricle;
            cardiacMeasureMLeftVentricle.measure_name_res_key = "measures_m_leftventricle";
            cardiacMeasureMLeftVentricle.isBMeasure = false;
            cardiacMeasureMLeftVentricle.isPWMeasure = false;
            cardiacMeasureMLeftVentricle.isMMeasure = true;
            cardiacMeasureMLeftVentricle.isFolder = true;
            cardiacMeasureMLeftVentricle.unfolded = false;
            // Children go in as Gibson, Teichholz, Cube, so that is their list order, not the
            // field declaration order. Each child getter returns its cached instance, so this
            // folder and any other caller share the same objects.
            cardiacMeasureMLeftVentricle.getMeasureItems().add(getCardiacMeasureLeftVentricleGibson());
            cardiacMeasureMLeftVentricle.getMeasureItems().add(getCardiacMeasureLeftVentricleTeichholz());
            cardiacMeasureMLeftVentricle.getMeasureItems().add(getCardiacMeasureLeftVentricleCube());
        }
        return cardiacMeasureMLeftVentricle;
    }

    /**
     * Folder that, unlike the left-ventricle folder, does carry an ID (108007). It starts
     * collapsed and holds six children in the add order below.
     */
    private PUMeasureItem getCardiacMeasureMMitralValve() {
        if (cardiacMeasureMMitralValve == null)
        {
            cardiacMeasureMMitralValve = new PUMeasureItem();
            cardiacMeasureMMitralValve.measure_id = 108007;
            cardiacMeasureMMitralValve.measure_name_res_id = R.string.measures_m_mitralvalve;
            cardiacMeasureMMitralValve.measure_name_res_key = "measures_m_mitralvalve";
            cardiacMeasureMMitralValve.isBMeasure = false;
            cardiacMeasureMMitralValve.isPWMeasure = false;
            cardiacMeasureMMitralValve.isMMeasure = true;
            cardiacMeasureMMitralValve.isFolder = true;
            cardiacMeasureMMitralValve.unfolded = false;

            // Each call returns that child's cached instance, so the folder keeps references to
            // the same objects any other caller receives.
            cardiacMeasureMMitralValve.getMeasureItems().add(getCardiacMeasureMMitralValveEPSS());
            cardiacMeasureMMitralValve.getMeasureItems().add(getCardiacMeasureMMitralValveMVDEAmp());
            cardiacMeasureMMitralValve.getMeasureItems().add(getCardiacMeasureMMitralValveEFSlope());
            cardiacMeasureMMitralValve.getMeasureItems().add(getCardiacMeasureMMitralValveDESlope());
            cardiacMeasureMMitralValve.getMeasureItems().add(getCardiacMeasureMMitralValveMVCEAmp());
            cardiacMeasureMMitralValve.getMeasureItems().add(getCardiacMeasureMMitralValveMVCAAmp());
        }
        return cardiacMeasureMMitralValve;
    }

    /**
     * Nested folder marked level 1, with no measure_id assigned. It holds two children in the
     * order LAD then AOD.
     */
    private PUMeasureItem getCardiacMeasureMMitralValveLADivisionAO() {
        if (cardiacMeasureMLADivisionAOFolder == null)
        {
            cardiacMeasureMLADivisionAOFolder = new PUMeasureItem();
            cardiacMeasureMLADivisionAOFolder.measure_name_res_id = R.string.measures_m_LA_Division_AO;
            cardiacMeasureMLADivisionAOFolder.measure_name_res_key = "measures_m_LA_Division_AO";
            cardiacMeasureMLADivisionAOFolder.isBMeasure = false;
            cardiacMeasureMLADivisionAOFolder.isPWMeasure = false;
            cardiacMeasureMLADivisionAOFolder.isMMeasure = true;
            cardiacMeasureMLADivisionAOFolder.isFolder = true;
            cardiacMeasureMLADivisionAOFolder.unfolded = false;
            cardiacMeasureMLADivisionAOFolder.level = 1;

            cardiacMeasureMLADivisionAOFolder.getMeasureItems().add(getCardiacMeasureMMitralValveLAD());
            cardiacMeasureMLADivisionAOFolder.getMeasureItems().add(getCardiacMeasureMMitralValveAOD());
        }
        return cardiacMeasureMLADivisionAOFolder;
    }

    /**
     * Level-1 child of the mitral-valve folder. Its single VLine cell reuses the item's own name
     * resource and key.
     */
    private PUMeasureItem getCardiacMeasureMMitralValveEPSS() {
        if (cardiacMeasureMMitralValveEPSS == null)
        {
            cardiacMeasureMMitralValveEPSS = new PUMeasureItem();
            cardiacMeasureMMitralValveEPSS.measure_id = 108008;
            cardiacMeasureMMitralValveEPSS.measure_name_res_id = R.string.measures_m_epss;
            cardiacMeasureMMitralValveEPSS.measure_name_res_key = "measures_m_epss";
            cardiacMeasureMMitralValveEPSS.isBMeasure = false;
            cardiacMeasureMMitralValveEPSS.isPWMeasure = false;
            cardiacMeasureMMitralValveEPSS.isMMeasure = true;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_VLine;
            cell1.measurement_name_res_id = R.string.measures_m_epss;
            cell1.measurement_name_res_key = "measures_m_epss";
            cells.add(cell1);
            cardiacMeasureMMitralValveEPSS.measure_cells = cells;
            cardiacMeasureMMitralValveEPSS.level = 1;
        }
        return cardiacMeasureMMitralValveEPSS;
    }

}
