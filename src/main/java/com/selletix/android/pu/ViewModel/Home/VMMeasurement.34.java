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
 * Catalogue of measurement packages and items. Every getter builds its object on the first call,
 * keeps it in a field and returns that same instance afterwards. Any change a caller makes to a
 * returned item or package is therefore seen by every later caller, and the settings inside each
 * null check apply only once.
 */
public class VMMeasurement {

    /*
    OB measure package-------------------------------------------------------------start
     */
    /******************** 猫犬GSD ********************/
    private PUMeasureItem canineOBMeasureGSD;
    private PUMeasureItem canineOBMeasureCRL;
    private PUMeasureItem canineOBMeasureHD;
    private PUMeasureItem canineOBMeasureBD;
    /**
     * Package IDs and item IDs share a numbering block. The canine package is 109000 and its items
     * are 109001 to 109004. Feline uses 110000 with items 110001 and 110002.
     */
    private PUMeasuresPackage canineOBMeasuresPackage;
    private PUMeasureItem felineOBMeasureHD;
    private PUMeasureItem felineOBMeasureBD;
    private PUMeasuresPackage felineOBMeasuresPackage;
    /******************** 馬GSD ********************/
    private PUMeasureItem equineOBMeasureGSD;
    /*
    OB measure package-------------------------------------------------------------end
     */
    private PUMeasureItem getCanineObMeasureGSD() {
        // Single-cell line item for canine GSD. The cell reuses the item's string resource and
        // key, so the item and its only cell show the same text.
        if (canineOBMeasureGSD == null) {
            canineOBMeasureGSD = new PUMeasureItem();
            canineOBMeasureGSD.measure_id = 109001;
            canineOBMeasureGSD.measure_name_res_id = R.string.measures_OB_GSD;
            canineOBMeasureGSD.measure_name_res_key = "measures_OB_GSD";

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_OB_GSD;
            cell.measurement_name_res_key = "measures_OB_GSD";
            cells.add(cell);

            canineOBMeasureGSD.measure_cells = cells;
        }
        return canineOBMeasureGSD;
    }
    private PUMeasureItem getCanineObMeasureCRL() {
        if (canineOBMeasureCRL == null) {
            canineOBMeasureCRL = new PUMeasureItem();
            canineOBMeasureCRL.measure_id = 109002;
            canineOBMeasureCRL.measure_name_res_id = R.string.measures_OB_CRL;
            canineOBMeasureCRL.measure_name_res_key = "measures_OB_CRL";

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_OB_CRL;
            cell.measurement_name_res_key = "measures_OB_CRL";
            cells.add(cell);

            canineOBMeasureCRL.measure_cells = cells;
        }
        return canineOBMeasureCRL;
    }
    private PUMeasureItem getCanineObMeasureHD() {
        if (canineOBMeasureHD == null) {
            canineOBMeasureHD = new PUMeasureItem();
            // Canine HD and feline HD (below) use the same string resource and key. Only
            // measure_id tells them apart (109003 and 110001), so the IDs must stay distinct
            // across species.
            canineOBMeasureHD.measure_id = 109003;
            canineOBMeasureHD.measure_name_res_id = R.string.measures_OB_HD;
            canineOBMeasureHD.measure_name_res_key = "measures_OB_HD";

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_OB_HD;
            cell.measurement_name_res_key = "measures_OB_HD";
            cells.add(cell);

            canineOBMeasureHD.measure_cells = cells;
        }
        return canineOBMeasureHD;
    }
    private PUMeasureItem getCanineObMeasureBD() {
        if (canineOBMeasureBD == null) {
            canineOBMeasureBD = new PUMeasureItem();
            canineOBMeasureBD.measure_id = 109004;
            canineOBMeasureBD.measure_name_res_id = R.string.measures_OB_BD;
            canineOBMeasureBD.measure_name_res_key = "measures_OB_BD";

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_OB_BD;
            cell.measurement_name_res_key = "measures_OB_BD";
            cells.add(cell);

            canineOBMeasureBD.measure_cells = cells;
        }
        return canineOBMeasureBD;
    }
    private PUMeasuresPackage getCanineObMeasuresPackage() {
        if (canineOBMeasuresPackage == null) {
            canineOBMeasuresPackage = new PUMeasuresPackage();
            // Convex is the only probe type enabled on the OB packages. The cardiac package also
            // enables phased-array and small-convex.
            canineOBMeasuresPackage.setIsConvexSupported(true);

            canineOBMeasuresPackage.setPakcageID(109000);
            canineOBMeasuresPackage.setPackageNameResourceID(R.string.vet_activity_Canine);

            // Items are added in the order GSD, CRL, HD, BD. This block runs only while the field
            // is null, so calling the package getter again never adds them a second time.
            List<PUMeasureItem> measureItems = new ArrayList<>();
            measureItems.add(getCanineObMeasureGSD());
            measureItems.add(getCanineObMeasureCRL());
            measureItems.add(getCanineObMeasureHD());
            measureItems.add(getCanineObMeasureBD());
            canineOBMeasuresPackage.setMeasureItems(measureItems);
        }
        return canineOBMeasuresPackage;
    }
    private PUMeasureItem getFelineObMeasureHD() {
        if (felineOBMeasureHD == null) {
            felineOBMeasureHD = new PUMeasureItem();
            felineOBMeasureHD.measure_id = 110001;
            felineOBMeasureHD.measure_name_res_id = R.string.measures_OB_HD;
            felineOBMeasureHD.measure_name_res_key = "measures_OB_HD";

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_OB_HD;
            cell.measurement_name_res_key = "measures_OB_HD";
            cells.add(cell);

            felineOBMeasureHD.measure_cells = cells;
        }
        return felineOBMeasureHD;
    }

    private PUMeasureItem getFelineObMeasureBD() {
        if (felineOBMeasureBD == null) {
            felineOBMeasureBD = new PUMeasureItem();
            felineOBMeasureBD.measure_id = 110002;
            felineOBMeasureBD.measure_name_res_id = R.string.measures_OB_BD;
            felineOBMeasureBD.measure_name_res_key = "measures_OB_BD";

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_OB_BD;
            cell.measurement_name_res_key = "measures_OB_BD";
            cells.add(cell);

            felineOBMeasureBD.measure_cells = cells;
        }
        return felineOBMeasureBD;
    }

    private PUMeasuresPackage getFelineObMeasuresPackage() {
        if (felineOBMeasuresPackage == null) {
            felineOBMeasuresPackage = new PUMeasuresPackage();
            felineOBMeasuresPackage.setIsConvexSupported(true);

            felineOBMeasuresPackage.setPakcageID(110000);
            felineOBMeasuresPackage.setPackageNameResourceID(R.string.vet_activity_Feline);
            // The feline package lists only HD and BD. No feline GSD or CRL item is built in this
            // file.
            List<PUMeasureItem> measureItems = new ArrayList<>();
            measureItems.add(getFelineObMeasureHD());
            measureItems.add(getFelineObMeasureBD());
            felineOBMeasuresPackage.setMeasureItems(measureItems);
        }
        return felineOBMeasuresPackage;
    }
    /**
     * Equine GSD uses ID 111001 in the 111xxx block. It shares its string resource with canine GSD
     * (109001).
     */
    private PUMeasureItem getEquineObMeasureGSD() {
        if (equineOBMeasureGSD == null) {
            equineOBMeasureGSD = new PUMeasureItem();
            equineOBMeasureGSD.measure_id = 111001;
            equineOBMeasureGSD.measure_name_res_id = R.string.measures_OB_GSD;
            equineOBMeasureGSD.measure_name_res_key = "measures_OB_GSD";

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_OB_GSD;
            cell.measurement_name_res_key = "measures_OB_GSD";
            cells.add(cell);

            equineOBMeasureGSD.measure_cells = cells;
        }
        return equineOBMeasureGSD;
    }

    /*
    cardiac measure package---------------------------------------------------------------------start
     */
    private PUMeasuresPackage otherCardiacMeasurePackage;
    private PUMeasureItem cardiacMeasureMAorticValve;
    private PUMeasureItem cardiacMeasureMAorticValve_AOD;
    private PUMeasureItem cardiacMeasureMAorticValve_LAD;
    private PUMeasureItem cardiacMeasureMAorticValveAVD;
    private PUMeasureItem cardiacMeasureMAorticValveET;
    private PUMeasureItem cardiacMeasureBLVMs_AL;
    private PUMeasureItem cardiacMeasureBLVMs_TE;
    private PUMeasureItem cardiacMeasureIVC_M;

    /**
     * Three-cell B-mode item: two ellipse cells, then one line. Each cell's cell_index equals its
     * position in the list (0, 1, 2). Each cell also repeats the item's measure_id 108060. Adding,
     * removing or reordering a cell means renumbering cell_index and keeping measure_id in step
     * with the item's ID.
     */
    private PUMeasureItem getCardiacMeasureBLVMsAL() {
        if (cardiacMeasureBLVMs_AL == null) {
            cardiacMeasureBLVMs_AL = new PUMeasureItem();
            cardiacMeasureBLVMs_AL.measure_id = 108060;
            cardiacMeasureBLVMs_AL.measure_name_res_id = R.string.measures_b_lvms_al;
            cardiacMeasureBLVMs_AL.measure_name_res_key = "measures_b_lvms_al";

            // On every item in this file, exactly one of the B, PW and M flags is true.
            cardiacMeasureBLVMs_AL.isBMeasure = true;
            cardiacMeasureBLVMs_AL.isPWMeasure = false;
            cardiacMeasureBLVMs_AL.isMMeasure = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = null;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell.measurement_name_res_id = R.string.measures_b_lvms_al_lvadsaxepi;
            cell.measurement_name_res_key = "measures_b_lvms_al_lvadsaxepi";
            cell.cell_index = 0;
            cell.isFoldLeaf = true;
            cell.measure_id = 108060;
            cells.add(cell);

            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell.measurement_name_res_id = R.string.measures_b_lvms_al_lvadsaxendo;
            cell.measurement_name_res_key = "measures_b_lvms_al_lvadsaxendo";
            cell.cell_index = 1;
            cell.isFoldLeaf = true;
            cell.measure_id = 108060;
            cells.add(cell);

            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_b_lvms_al_lvLdapical;
            cell.measurement_name_res_key = "measures_b_lvms_al_lvLdapical";
            cell.cell_index = 2;
            cell.isFoldLeaf = true;
            cell.measure_id = 108060;
            cells.add(cell);

            cardiacMeasureBLVMs_AL.measure_cells = cells;
            // Only the two multi-cell LVMs items set isNeedShowMeasureCells. The single-cell items
            // leave it at its default.
            cardiacMeasureBLVMs_AL.isNeedShowMeasureCells = true;
            cardiacMeasureBLVMs_AL.level = 1;
        }
        return cardiacMeasureBLVMs_AL;
    }

    /**
     * Same layout as the LVMs AL item with a fourth line cell. Indices run 0 to 3, and every cell
     * carries 108061.
     */
    private PUMeasureItem getCardiacMeasureBLVMsTE() {
        if (cardiacMeasureBLVMs_TE == null) {
            cardiacMeasureBLVMs_TE = new PUMeasureItem();
            cardiacMeasureBLVMs_TE.measure_id = 108061;
            cardiacMeasureBLVMs_TE.measure_name_res_id = R.string.measures_b_lvms_te;
            cardiacMeasureBLVMs_TE.measure_name_res_key = "measures_b_lvms_te";

            cardiacMeasureBLVMs_TE.isBMeasure = true;
            cardiacMeasureBLVMs_TE.isPWMeasure = false;
            cardiacMeasureBLVMs_TE.isMMeasure = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = null;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell.measurement_name_res_id = R.string.measures_b_lvms_te_lvadsaxepi;
            cell.measurement_name_res_key = "measures_b_lvms_te_lvadsaxepi";
            cell.cell_index = 0;
            cell.isFoldLeaf = true;
            cell.measure_id = 108061;
            cells.add(cell);

            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell.measurement_name_res_id = R.string.measures_b_lvms_te_lvadsaxendo;
            cell.measurement_name_res_key = "measures_b_lvms_te_lvadsaxendo";
            cell.cell_index = 1;
            cell.isFoldLeaf = true;
            cell.measure_id = 108061;
            cells.add(cell);

            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_b_lvms_te_a;
            cell.measurement_name_res_key = "measures_b_lvms_te_a";
            cell.cell_index = 2;
            cell.isFoldLeaf = true;
            cell.measure_id = 108061;
            cells.add(cell);

            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_b_lvms_te_d;
            cell.measurement_name_res_key = "measures_b_lvms_te_d";
            cell.cell_index = 3;
            cell.isFoldLeaf = true;
            cell.measure_id = 108061;
            cells.add(cell);

            cardiacMeasureBLVMs_TE.measure_cells = cells;
            cardiacMeasureBLVMs_TE.isNeedShowMeasureCells = true;
            cardiacMeasureBLVMs_TE.level = 1;
        }
        return cardiacMeasureBLVMs_TE;
    }

    /**
     * M-mode IVC item. It is the only item here that sets is_in_other_folder. Its single cell uses
     * Measurement_VLine2 rather than Measurement_VLine.
     */
    private PUMeasureItem getCardiacMeasureIVC_M() {
        if (cardiacMeasureIVC_M == null) {
            cardiacMeasureIVC_M = new PUMeasureItem();
            cardiacMeasureIVC_M.measure_id = 108063;
            cardiacMeasureIVC_M.measure_name_res_id = R.string.measures_m_ivc;
            cardiacMeasureIVC_M.measure_name_res_key = "measures_m_ivc";

            cardiacMeasureIVC_M.isBMeasure = false;
            cardiacMeasureIVC_M.isPWMeasure = false;
            cardiacMeasureIVC_M.isMMeasure = true;
            cardiacMeasureIVC_M.is_in_other_folder = true;
            cardiacMeasureIVC_M.is_composed_measures = false;
            cardiacMeasureIVC_M.isFolder = false;
            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = null;
            {
                cell = new PUMeasureItemCell();
                cell.measurementType = Measures.MeasurementType.Measurement_VLine2;
                cell.measurement_name_res_id = R.string.measures_m_ivc;
                cell.measurement_name_res_key = "measures_m_ivc";
                cells.add(cell);
            }
            cardiacMeasureIVC_M.measure_cells = cells;
        }

        return cardiacMeasureIVC_M;
    }

    /**
     * Cardiac package, ID 108000. It is enabled for phased-array, convex and small-convex probes.
     */
    private PUMeasuresPackage getOtherCardiacMeasurePackage() {
        if (otherCardiacMeasurePackage == null) {
            otherCardiacMeasurePackage = new PUMeasuresPackage();
            otherCardiacMeasurePackage.setIsPhasedArraySupported(true);
            otherCardiacMeasurePackage.setIsConvexSupported(true);
            otherCardiacMeasurePackage.setIsSmallConvexSupported(true);


            otherCardiacMeasurePackage.setPakcageID(108000);
            otherCardiacMeasurePackage.setPackageNameResourceID(R.string.measures_package_Cardiac);

            // The item list is fixed by the first call. If isUIFunction_China_SonoEye() is false
            // at that moment, the package holds only the quick distance item. A later change of
            // that flag has no effect, because this block does not run again.
            List<PUMeasureItem> measureItems = new ArrayList<>();

            if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye())
            {
                measureItems.add(getCardiacMeasureBSimpsonSP());
                measureItems.add(getCardiacMeasureBSimpsonSPTrace());
                measureItems.add(getCardiacMeasureBTeichholz());
                measureItems.add(getCardiacMeasureBAorticValve());
                measureItems.add(getCardiacMeasureBMitralValve());
                measureItems.add(getCardiacMeasureBLVOT());
                measureItems.add(getCardiacMeasureBLVMs());
                measureItems.add(getCardiacMeasureMLeftVentricle());
                measureItems.add(getCardiacMeasureMMitralValve());
                measureItems.add(getCardiacMeasureMAorticValve());
                measureItems.add(getCardiacMeasureDMitralValve());
                measureItems.add(getCardiacMeasureDTricuspidValve());
                measureItems.add(getCardiacMeasureDPulmonaryValve());
                measureItems.add(getCardiacMeasureDPulmonaryVein());
                measureItems.add(getCardiacMeasureDTeiIndex());
                measureItems.add(getCardiacMeasureDAorticValve());
                measureItems.add(getCardiacMeasureIVC_M());
                measureItems.add(getCardiacMeasureDLVOT());
            }

            // Quick distance is added whatever the flag says. The list therefore always has at
            // least one item, and quick distance is always last.
            measureItems.add(getQuickMeasureDistance());
            otherCardiacMeasurePackage.setMeasureItems(measureItems);
        }
        // Unlike the item list, the enabled state is read from FunctionControlManager on every
        // call. A change in isMeasurement_Cardiac_Enabled() shows up the next time the package is
        // fetched.
        otherCardiacMeasurePackage.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_Cardiac_Enabled());
        return otherCardiacMeasurePackage;
    }
    /**
     * Folder item grouping the M-mode aortic valve measurements. It sets no measure_id and no
     * cells, and it starts collapsed (unfolded false). Its children go into its own
     * getMeasureItems() list.
     */
    private PUMeasureItem getCardiacMeasureMAorticValve() {
        if (cardiacMeasureMAorticValve == null) {
            cardiacMeasureMAorticValve = new PUMeasureItem();
            cardiacMeasureMAorticValve.measure_name_res_id = R.string.measures_m_aorticvalve;
            cardiacMeasureMAorticValve.measure_name_res_key = "measures_m_aorticvalve";
            cardiacMeasureMAorticValve.isBMeasure = false;
            cardiacMeasureMAorticValve.isPWMeasure = false;
            cardiacMeasureMAorticValve.isMMeasure = true;
            cardiacMeasureMAorticValve.isFolder = true;
            cardiacMeasureMAorticValve.unfolded = false;

            // Children are appended only inside the null check, so repeated calls do not duplicate
            // them. The order is AVD, ET, then the LAD/AO item.
            cardiacMeasureMAorticValve.getMeasureItems().add(getCardiacMeasureMAorticValveAVD());
            cardiacMeasureMAorticValve.getMeasureItems().add(getCardiacMeasureMAorticValveET());
            cardiacMeasureMAorticValve.getMeasureItems().add(getCardiacMeasureMAorticValveLADDivisionAO());
        }

        return cardiacMeasureMAorticValve;
    }

    /**
     * Single vertical-line M-mode item, ID 108019. Its level of 1 matches the ET item and the two
     * LVMs items.
     */
    private PUMeasureItem getCardiacMeasureMAorticValveAVD() {
        if (cardiacMeasureMAorticValveAVD == null) {
            cardiacMeasureMAorticValveAVD = new PUMeasureItem();
            cardiacMeasureMAorticValveAVD.measure_id = 108019;
            cardiacMeasureMAorticValveAVD.measure_name_res_id = R.string.measures_m_aortic_avd;
            cardiacMeasureMAorticValveAVD.measure_name_res_key = "measures_m_aortic_avd";
            cardiacMeasureMAorticValveAVD.isBMeasure = false;
            cardiacMeasureMAorticValveAVD.isPWMeasure = false;
            cardiacMeasureMAorticValveAVD.isMMeasure = true;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = null;
            {
                cell = new PUMeasureItemCell();
                cell.measurementType = Measures.MeasurementType.Measurement_VLine;
                cell.measurement_name_res_id = R.string.measures_m_aortic_avd;
                cell.measurement_name_res_key = "measures_m_aortic_avd";
                cells.add(cell);
            }
            cardiacMeasureMAorticValveAVD.measure_cells = cells;
            cardiacMeasureMAorticValveAVD.level = 1;
        }

        return cardiacMeasureMAorticValveAVD;
    }

    /**
     * ET is the only item here whose cell uses Measurement_HLike instead of a line type.
     */
    private PUMeasureItem getCardiacMeasureMAorticValveET() {
        if (cardiacMeasureMAorticValveET == null) {
            cardiacMeasureMAorticValveET = new PUMeasureItem();
            cardiacMeasureMAorticValveET.measure_id = 108020;
            cardiacMeasureMAorticValveET.measure_name_res_id = R.string.measures_m_aortic_et;
            cardiacMeasureMAorticValveET.measure_name_res_key = "measures_m_aortic_et";
            cardiacMeasureMAorticValveET.isBMeasure = false;
            cardiacMeasureMAorticValveET.isPWMeasure = false;
            cardiacMeasureMAorticValveET.isMMeasure = true;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = null;
            {
                cell = new PUMeasureItemCell();
                cell.measurementType = Measures.MeasurementType.Measurement_HLike;
                cell.measurement_name_res_id = R.string.measures_m_aortic_et;
                cell.measurement_name_res_key = "measures_m_aortic_et";
                cells.add(cell);
            }
            cardiacMeasureMAorticValveET.measure_cells = cells;
            cardiacMeasureMAorticValveET.level = 1;
        }

        return cardiacMeasureMAorticValveET;
    }

    /**
     * AOD (108015) uses the same single Measurement_VLine layout and level 1 as AVD.
     */
    private PUMeasureItem getCardiacMeasureMAorticValveAOD() {
        if (cardiacMeasureMAorticValve_AOD == null) {
            cardiacMeasureMAorticValve_AOD = new PUMeasureItem();
            cardiacMeasureMAorticValve_AOD.measure_id = 108015;
            cardiacMeasureMAorticValve_AOD.measure_name_res_id = R.string.measures_m_aortic_aod;
            cardiacMeasureMAorticValve_AOD.measure_name_res_key = "measures_m_aortic_aod";
            cardiacMeasureMAorticValve_AOD.isBMeasure = false;
            cardiacMeasureMAorticValve_AOD.isPWMeasure = false;
            cardiacMeasureMAorticValve_AOD.isMMeasure = true;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = null;
            {
                cell = new PUMeasureItemCell();
                cell.measurementType = Measures.MeasurementType.Measurement_VLine;
                cell.measurement_name_res_id = R.string.measures_m_aortic_aod;
                cell.measurement_name_res_key = "measures_m_aortic_aod";
                cells.add(cell);
            }
            cardiacMeasureMAorticValve_AOD.measure_cells = cells;
            cardiacMeasureMAorticValve_AOD.level = 1;
        }

        return cardiacMeasureMAorticValve_AOD;
    }

    /**
     * LAD (108016) follows the same layout as AOD, differing only in ID and string resource.
     */
    private PUMeasureItem getCardiacMeasureMAorticValveLAD() {
        if (cardiacMeasureMAorticValve_LAD == null) {
            cardiacMeasureMAorticValve_LAD = new PUMeasureItem();
            cardiacMeasureMAorticValve_LAD.measure_id = 108016;
            cardiacMeasureMAorticValve_LAD.measure_name_res_id = R.string.measures_m_aortic_lad;
            cardiacMeasureMAorticValve_LAD.measure_name_res_key = "measures_m_aortic_lad";
            cardiacMeasureMAorticValve_LAD.isBMeasure = false;
            cardiacMeasureMAorticValve_LAD.isPWMeasure = false;
            cardiacMeasureMAorticValve_LAD.isMMeasure = true;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = null;
            {
                cell = new PUMeasureItemCell();
                cell.measurementType = Measures.MeasurementType.Measurement_VLine;
                cell.measurement_name_res_id = R.string.measures_m_aortic_lad;
                cell.measurement_name_res_key = "measures_m_aortic_lad";
                cells.add(cell);
            }
            cardiacMeasureMAorticValve_LAD.measure_cells = cells;
            cardiacMeasureMAorticValve_LAD.level = 1;
        }

        return cardiacMeasureMAorticValve_LAD;
    }

}
