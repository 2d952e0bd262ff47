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
 * Builds the measurement packages and items for the home screen. Each package and item is created
 * once, on first request, and cached in a field. Every later call returns that same instance, so
 * any change a caller makes to it persists.
 */
public class VMMeasurement {

    /**
     * Cached items, null until their getter first runs. Item ids sit inside their package's block:
     * the OB items use 1010xx, vessel items 1020xx and pediatric items 1030xx.
     */
    private PUMeasureItem obMeasureFL;
    private PUMeasureItem obMeasureAC;
    private PUMeasureItem obMeasureHC;
    private PUMeasureItem obMeasureCRL;
    private PUMeasureItem obMeasureGS;
    private PUMeasureItem obMeasureAFI;
    private PUMeasureItem obMeasureAutoBPD;
    private PUMeasureItem obMeasureAutoFL;
    private PUMeasureItem obMeasureAutoAC;
    private PUMeasureItem obMeasureAutoHC;

    private PUMeasureItem vesselMeasureVD;
    private PUMeasureItem vesselMeasureIMT;

    private PUMeasureItem pedMeasureHIP;
    /**
     * Cached packages. Package ids are 100000, 102000, 103000 and 104000, one block of a thousand
     * each.
     */
    private PUMeasuresPackage quickMeasuresPackage;
    private PUMeasuresPackage vesselMeasuresPackage;
    private PUMeasuresPackage pedMeasuresPackage;
    private PUMeasuresPackage uroMeasuresPackage;
    private PUMeasureItem vesselMeasureIMTAuto;
    private PUMeasureItem vesselMeasureStDPercent;
    private PUMeasureItem vesselMeasureStAPercent;
    private PUMeasureItem vesselMeasureAcceleration;
    private PUMeasureItem vesselMeasureAutoTrace;

    /**
     * Every item here has the same shape: an id, a string resource id with the matching resource
     * key name, and a list of cells. The res_id and res_key fields always name the same string, so
     * renaming a string means updating both.
     */
    private PUMeasureItem getObMeasureAutoBPD() {
        if (obMeasureAutoBPD == null) {
            obMeasureAutoBPD = new PUMeasureItem();
            obMeasureAutoBPD.measure_id = 101008;
            obMeasureAutoBPD.measure_name_res_id = R.string.measures_OB_AUTO_BPD;
            obMeasureAutoBPD.measure_name_res_key = "measures_OB_AUTO_BPD";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_OB_AUTO_BPD;
            cell1.measurement_name_res_key = "measures_OB_AUTO_BPD";
            lst.add(cell1);
            obMeasureAutoBPD.measure_cells = lst;
        }
        // This line runs on every call, outside the null check. The enabled state therefore
        // follows the current function control setting, while the item itself is built only once.
        // All four auto OB items read the same switch.
        obMeasureAutoBPD.setUIFunctionEnabled(FunctionControlManager.getInstance().isUIFunction_SonoOB_Enabled());
        return obMeasureAutoBPD;
    }

    private PUMeasureItem getObMeasureAutoFL() {
        if (obMeasureAutoFL == null) {
            obMeasureAutoFL = new PUMeasureItem();
            obMeasureAutoFL.measure_id = 101009;
            obMeasureAutoFL.measure_name_res_id = R.string.measures_OB_AUTO_FL;
            obMeasureAutoFL.measure_name_res_key = "measures_OB_AUTO_FL";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_OB_AUTO_FL;
            cell1.measurement_name_res_key = "measures_OB_AUTO_FL";
            lst.add(cell1);
            obMeasureAutoFL.measure_cells = lst;
        }
        obMeasureAutoFL.setUIFunctionEnabled(FunctionControlManager.getInstance().isUIFunction_SonoOB_Enabled());
        return obMeasureAutoFL;
    }

    private PUMeasureItem getObMeasureAutoAC() {
        if (obMeasureAutoAC == null) {
            obMeasureAutoAC = new PUMeasureItem();
            obMeasureAutoAC.measure_id = 101010;
            obMeasureAutoAC.measure_name_res_id = R.string.measures_OB_AUTO_AC;
            obMeasureAutoAC.measure_name_res_key = "measures_OB_AUTO_AC";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell1.measurement_name_res_id = R.string.measures_OB_AUTO_AC;
            cell1.measurement_name_res_key = "measures_OB_AUTO_AC";
            lst.add(cell1);
            obMeasureAutoAC.measure_cells = lst;
        }
        obMeasureAutoAC.setUIFunctionEnabled(FunctionControlManager.getInstance().isUIFunction_SonoOB_Enabled());
        return obMeasureAutoAC;
    }

    private PUMeasureItem getObMeasureAutoHC() {
        if (obMeasureAutoHC == null) {
            obMeasureAutoHC = new PUMeasureItem();
            obMeasureAutoHC.measure_id = 101011;
            obMeasureAutoHC.measure_name_res_id = R.string.measures_OB_AUTO_HC;
            obMeasureAutoHC.measure_name_res_key = "measures_OB_AUTO_HC";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell1.measurement_name_res_id = R.string.measures_OB_AUTO_HC;
            cell1.measurement_name_res_key = "measures_OB_AUTO_HC";
            lst.add(cell1);
            obMeasureAutoHC.measure_cells = lst;
        }
        obMeasureAutoHC.setUIFunctionEnabled(FunctionControlManager.getInstance().isUIFunction_SonoOB_Enabled());
        return obMeasureAutoHC;
    }

    /**
     * The manual OB items never touch the enabled state in their getters, unlike the auto OB items
     * above.
     */
    private PUMeasureItem getObMeasureFL() {
        if (obMeasureFL == null) {
            obMeasureFL = new PUMeasureItem();
            obMeasureFL.measure_id = 101002;
            obMeasureFL.measure_name_res_id = R.string.measures_OB_FL;
            obMeasureFL.measure_name_res_key = "measures_OB_FL";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_OB_FL;
            cell1.measurement_name_res_key = "measures_OB_FL";
            lst.add(cell1);
            obMeasureFL.measure_cells = lst;
        }
        return obMeasureFL;
    }

    private PUMeasureItem getObMeasureAC() {
        if (obMeasureAC == null) {
            obMeasureAC = new PUMeasureItem();
            obMeasureAC.measure_id = 101003;
            obMeasureAC.measure_name_res_id = R.string.measures_OB_AC;
            obMeasureAC.measure_name_res_key = "measures_OB_AC";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell1.measurement_name_res_id = R.string.measures_OB_AC;
            cell1.measurement_name_res_key = "measures_OB_AC";
            lst.add(cell1);
            obMeasureAC.measure_cells = lst;
        }
        return obMeasureAC;
    }
    private PUMeasureItem getObMeasureHC() {
        if (obMeasureHC == null) {
            obMeasureHC = new PUMeasureItem();
            obMeasureHC.measure_id = 101004;
            obMeasureHC.measure_name_res_id = R.string.measures_OB_HC;
            obMeasureHC.measure_name_res_key = "measures_OB_HC";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell1.measurement_name_res_id = R.string.measures_OB_HC;
            cell1.measurement_name_res_key = "measures_OB_HC";
            lst.add(cell1);
            obMeasureHC.measure_cells = lst;
        }
        return obMeasureHC;
    }
    private PUMeasureItem getObMeasureCRL() {
        if (obMeasureCRL == null) {
            obMeasureCRL = new PUMeasureItem();
            obMeasureCRL.measure_id = 101005;
            obMeasureCRL.measure_name_res_id = R.string.measures_OB_CRL;
            obMeasureCRL.measure_name_res_key = "measures_OB_CRL";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_OB_CRL;
            cell1.measurement_name_res_key = "measures_OB_CRL";
            lst.add(cell1);
            obMeasureCRL.measure_cells = lst;
        }
        return obMeasureCRL;
    }
    private PUMeasureItem getObMeasureGS() {
        if (obMeasureGS == null) {
            obMeasureGS = new PUMeasureItem();
            obMeasureGS.measure_id = 101006;
            obMeasureGS.measure_name_res_id = R.string.measures_OB_GS;
            obMeasureGS.measure_name_res_key = "measures_OB_GS";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_OB_GS;
            cell1.measurement_name_res_key = "measures_OB_GS";
            lst.add(cell1);
            obMeasureGS.measure_cells = lst;
        }
        return obMeasureGS;
    }
    /**
     * This is the only OB item with several cells. It has four line cells named AFI1 to AFI4,
     * while the item keeps the plain AFI name. The cells stay in the order they are added.
     */
    private PUMeasureItem getObMeasureAFI() {
        if (obMeasureAFI == null) {
            obMeasureAFI = new PUMeasureItem();
            obMeasureAFI.measure_id = 101007;
            obMeasureAFI.measure_name_res_id = R.string.measures_OB_AFI;
            obMeasureAFI.measure_name_res_key = "measures_OB_AFI";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_OB_AFI1;
            cell1.measurement_name_res_key = "measures_OB_AFI1";
            lst.add(cell1);

            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_Line;
            cell2.measurement_name_res_id = R.string.measures_OB_AFI2;
            cell2.measurement_name_res_key = "measures_OB_AFI2";
            lst.add(cell2);

            PUMeasureItemCell cell3 = new PUMeasureItemCell();
            cell3.measurementType = Measures.MeasurementType.Measurement_Line;
            cell3.measurement_name_res_id = R.string.measures_OB_AFI3;
            cell3.measurement_name_res_key = "measures_OB_AFI3";
            lst.add(cell3);

            PUMeasureItemCell cell4 = new PUMeasureItemCell();
            cell4.measurementType = Measures.MeasurementType.Measurement_Line;
            cell4.measurement_name_res_id = R.string.measures_OB_AFI4;
            cell4.measurement_name_res_key = "measures_OB_AFI4";
            lst.add(cell4);

            obMeasureAFI.measure_cells = lst;
        }
        return obMeasureAFI;
    }

    /**
     * General package, cached in quickMeasuresPackage. Only the linear support flag is set here.
     */
    private PUMeasuresPackage getGeneralMeasuresPackage() {
        if (quickMeasuresPackage == null) {
            quickMeasuresPackage = new PUMeasuresPackage();
            quickMeasuresPackage.setPakcageID(100000);
            quickMeasuresPackage.setPackageNameResourceID(R.string.measures_package_General);
            quickMeasuresPackage.setIsLinearSupported(true);
            // Items are added once, in this order, on the first build. Later calls reuse this list
            // and do not call the item getters again.
            List<PUMeasureItem> lst = new ArrayList<>();
            lst.add(getQuickMeasureDistance());
            lst.add(getQuickMeasureAreaEllipse());
            lst.add(getQuickMeasureVolume());
            lst.add(getQuickMeasurePWSpeed());
            lst.add(getQuickMeasurePWTime());
            lst.add(getQuickMeasurePWTAMAXVolumeFlow());
            lst.add(getQuickMeasurePWTAMEANVolumeFlow());
            lst.add(getQuickMeasureMDistance());
            lst.add(getQuickMeasureMTime());
            lst.add(getQuickMeasureMHeartRate());
            quickMeasuresPackage.setMeasureItems(lst);
        }
        // The enabled state is re-read on every call, like the auto item flags. Toggling general
        // measurement therefore takes effect without rebuilding the package.
        quickMeasuresPackage.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_General_Enabled());
        return quickMeasuresPackage;
    }

    /**
     * This package sets all four probe support flags and sets no package-level enabled state.
     */
    private PUMeasuresPackage getVesselMeasuresPackage() {
        if (vesselMeasuresPackage == null) {
            vesselMeasuresPackage = new PUMeasuresPackage();
            vesselMeasuresPackage.setIsLinearSupported(true);
            vesselMeasuresPackage.setIsPhasedArraySupported(true);
            vesselMeasuresPackage.setIsConvexSupported(true);
            vesselMeasuresPackage.setIsSmallConvexSupported(true);
            vesselMeasuresPackage.setPakcageID(102000);
            vesselMeasuresPackage.setPackageNameResourceID(R.string.measures_package_Vessel);
            // The item getters run from here only on the first build. Each item's enabled flag is
            // re-read only when its own getter runs, and this method does not call them again once
            // the package exists.
            List<PUMeasureItem> lst = new ArrayList<>();
            lst.add(getVesselMeasureIMTAuto());
            lst.add(getVesselMeasureStDPercent());
            lst.add(getVesselMeasureStAPercent());
            lst.add(getVesselMeasureAcceleration());
            lst.add(getVesselMeasureAutoTrace());
            vesselMeasuresPackage.setMeasureItems(lst);
        }
        return vesselMeasuresPackage;
    }

    /**
     * Uses the common distance string for both the item and its single line cell, not a
     * vessel-specific name.
     */
    private PUMeasureItem getVesselMeasureVD() {
        if (vesselMeasureVD == null) {
            vesselMeasureVD = new PUMeasureItem();
            vesselMeasureVD.measure_id = 102001;
            vesselMeasureVD.measure_name_res_id = R.string.measure_result_common_Distance;
            vesselMeasureVD.measure_name_res_key = "measure_result_common_Distance";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measure_result_common_Distance;
            cell1.measurement_name_res_key = "measure_result_common_Distance";
            lst.add(cell1);
            vesselMeasureVD.measure_cells = lst;
        }
        return vesselMeasureVD;
    }

    private PUMeasureItem getVesselMeasureIMT() {
        if (vesselMeasureIMT == null) {
            vesselMeasureIMT = new PUMeasureItem();
            vesselMeasureIMT.measure_id = 102002;
            vesselMeasureIMT.measure_name_res_id = R.string.measures_Vessel_IMT;
            vesselMeasureIMT.measure_name_res_key = "measures_Vessel_IMT";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_Vessel_IMT;
            cell1.measurement_name_res_key = "measures_Vessel_IMT";
            lst.add(cell1);
            vesselMeasureIMT.measure_cells = lst;
        }
        return vesselMeasureIMT;
    }
    //region  血管测量自动IMT
    private PUMeasureItem getVesselMeasureIMTAuto() {
        // Automatic IMT uses one cell of type Measurement_null instead of a line or ellipse. Its
        // enabled flag is re-read on every call.
        if (vesselMeasureIMTAuto == null) {
            vesselMeasureIMTAuto = new PUMeasureItem();
            vesselMeasureIMTAuto.measure_id = 102003;
            vesselMeasureIMTAuto.measure_name_res_id = R.string.measures_Vessel_IMT_Auto;
            vesselMeasureIMTAuto.measure_name_res_key = "measures_Vessel_IMT_Auto";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_null;
            cell1.measurement_name_res_id = R.string.measures_Vessel_IMT_Auto;
            cell1.measurement_name_res_key = "measures_Vessel_IMT_Auto";
            lst.add(cell1);
            vesselMeasureIMTAuto.measure_cells = lst;
        }
        vesselMeasureIMTAuto.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_Vessel_IMTAuto_Enabled());
        return vesselMeasureIMTAuto;
    }
    //endregion

    //region 狭窄:d-outd-in
    private PUMeasureItem getVesselMeasureStDPercent() {
        // Diameter stenosis: two line cells, outer then inner. Both are built before either is
        // added, so the add calls fix the list order. Its id is 102005, above area stenosis at
        // 102004, even though the package lists it first. Ids do not follow list position.
        if (vesselMeasureStDPercent == null) {
            vesselMeasureStDPercent = new PUMeasureItem();
            vesselMeasureStDPercent.measure_id = 102005;
            vesselMeasureStDPercent.measure_name_res_id = R.string.measures_StD_percent;
            vesselMeasureStDPercent.measure_name_res_key = "measures_StD_percent";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_StD_percent_D_Out;
            cell1.measurement_name_res_key = "measures_StD_percent_D_Out";
            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_Line;
            cell2.measurement_name_res_id = R.string.measures_StD_percent_D_In;
            cell2.measurement_name_res_key = "measures_StD_percent_D_In";
            lst.add(cell1);
            lst.add(cell2);
            vesselMeasureStDPercent.measure_cells = lst;
        }
        return vesselMeasureStDPercent;
    }
    //endregion

    //region 狭窄:a-outa-in
    private PUMeasureItem getVesselMeasureStAPercent() {
        // Area stenosis mirrors diameter stenosis, but with ellipse cells. The outer cell is added
        // before the inner one.
        if (vesselMeasureStAPercent == null) {
            vesselMeasureStAPercent = new PUMeasureItem();
            vesselMeasureStAPercent.measure_id = 102004;
            vesselMeasureStAPercent.measure_name_res_id = R.string.measures_StA_percent;
            vesselMeasureStAPercent.measure_name_res_key = "measures_StA_percent";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell1.measurement_name_res_id = R.string.measures_StA_percent_A_Out;
            cell1.measurement_name_res_key = "measures_StA_percent_A_Out";
            PUMeasureItemCell cell2 = new PUMeasureItemCell();
            cell2.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell2.measurement_name_res_id = R.string.measures_StA_percent_A_In;
            cell2.measurement_name_res_key = "measures_StA_percent_A_In";
            lst.add(cell1);
            lst.add(cell2);
            vesselMeasureStAPercent.measure_cells = lst;
        }
        return vesselMeasureStAPercent;
    }
    //endregion

    //region  加速
    private PUMeasureItem getVesselMeasureAcceleration() {
        // This is one of the two PW items. It clears isBMeasure and sets isPWMeasure; no other
        // item in this file sets either field. The enabled flag comes from the PW acceleration
        // switch and is re-read on every call.
        if (vesselMeasureAcceleration == null) {
            vesselMeasureAcceleration = new PUMeasureItem();
            vesselMeasureAcceleration.isBMeasure = false;
            vesselMeasureAcceleration.isPWMeasure = true;
            vesselMeasureAcceleration.measure_id = 102006;
            vesselMeasureAcceleration.measure_name_res_id = R.string.measures_Vessel_Acceleration;
            vesselMeasureAcceleration.measure_name_res_key = "measures_Vessel_Acceleration";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_Vessel_Acceleration;
            cell1.measurement_name_res_key = "measures_Vessel_Acceleration";
            lst.add(cell1);
            vesselMeasureAcceleration.measure_cells = lst;
        }
        vesselMeasureAcceleration.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_Vessel_PWAccelerate_Enabled());
        return vesselMeasureAcceleration;
    }
    //endregion

    //region  PW自动描迹
    private PUMeasureItem getVesselMeasureAutoTrace() {
        // PW auto trace uses a single Measurement_HLike cell, also marked as PW only, not B. Its
        // own switch is re-read on every call.
        if (vesselMeasureAutoTrace == null) {
            vesselMeasureAutoTrace = new PUMeasureItem();
            vesselMeasureAutoTrace.isBMeasure = false;
            vesselMeasureAutoTrace.isPWMeasure = true;
            vesselMeasureAutoTrace.measure_id = 102007;
            vesselMeasureAutoTrace.measure_name_res_id = R.string.measures_Vessel_AutoTrace;
            vesselMeasureAutoTrace.measure_name_res_key = "measures_Vessel_AutoTrace";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_HLike;
            cell1.measurement_name_res_id = R.string.measures_Vessel_AutoTrace;
            cell1.measurement_name_res_key = "measures_Vessel_AutoTrace";
            lst.add(cell1);
            vesselMeasureAutoTrace.measure_cells = lst;
        }
        vesselMeasureAutoTrace.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_Vessel_PWAutoTrace_Enabled());
        return vesselMeasureAutoTrace;
    }
    //endregion


    private PUMeasuresPackage getPedMeasuresPackage() {
        // The pediatric package holds a single hip item and sets no probe support flags.
        if (pedMeasuresPackage == null) {
            pedMeasuresPackage = new PUMeasuresPackage();
            pedMeasuresPackage.setPakcageID(103000);
            pedMeasuresPackage.setPackageNameResourceID(R.string.measures_package_Pediatrics);
            List<PUMeasureItem> lst = new ArrayList<>();
            lst.add(getPedMeasureHIP());
            pedMeasuresPackage.setMeasureItems(lst);
        }
        // The enabled state is re-read per call, as in the general package, while the item list is
        // built once.
        pedMeasuresPackage.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_PED_Enabled());
        return pedMeasuresPackage;
    }

    /**
     * The hip item has one line cell and sets no enabled state of its own.
     */
    private PUMeasureItem getPedMeasureHIP() {
        if (pedMeasureHIP == null) {
            pedMeasureHIP = new PUMeasureItem();
            pedMeasureHIP.measure_id = 103001;
            pedMeasureHIP.measure_name_res_id = R.string.measures_Pediatrics_HIP;
            pedMeasureHIP.measure_name_res_key = "measures_Pediatrics_HIP";
            List<PUMeasureItemCell> lst = new ArrayList<>();
            PUMeasureItemCell cell1 = new PUMeasureItemCell();
            cell1.measurementType = Measures.MeasurementType.Measurement_Line;
            cell1.measurement_name_res_id = R.string.measures_Pediatrics_HIP;
            cell1.measurement_name_res_key = "measures_Pediatrics_HIP";
            lst.add(cell1);
            pedMeasureHIP.measure_cells = lst;
        }
        return pedMeasureHIP;
    }

    /**
     * The urology package has three items, added once in this order. Its enabled state is re-read
     * on every call.
     */
    private PUMeasuresPackage getUroMeasuresPackage() {
        if (uroMeasuresPackage == null) {
            uroMeasuresPackage = new PUMeasuresPackage();
            uroMeasuresPackage.setPakcageID(104000);
            uroMeasuresPackage.setPackageNameResourceID(R.string.measures_package_Urology);
            List<PUMeasureItem> lst = new ArrayList<>();
            lst.add(getUroMeasureResidual());
            lst.add(getUroMeasureProstate());
            lst.add(getUroMeasureBladder());
            uroMeasuresPackage.setMeasureItems(lst);
        }
        uroMeasuresPackage.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_URO_Enabled());
        return uroMeasuresPackage;
    }
}
