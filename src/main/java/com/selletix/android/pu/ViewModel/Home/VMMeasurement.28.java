package com.selletix.android.pu.ViewModel.Home;

import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import java.util.ArrayList;
import java.util.List;

/*
 * Lazy builders for the measurement packages and items of the small parts,
 * abdomen and gynecology groups.
 */
public class VMMeasurement {

    /**
     * Cached item, null until the first getter call; after that the getter always returns this
     * same instance, so any change a caller makes to it persists.
     */
    private PUMeasureItem gynMeasureFollicle3_R;

    /**
     * Builds the follicle 3 item once and caches it. Later calls return early, so fields set here
     * are never reapplied.
     */
    private PUMeasureItem getGynMeasureFollicle3_R() {
        if (gynMeasureFollicle3_R != null) {
            return gynMeasureFollicle3_R;
        }

        gynMeasureFollicle3_R = new PUMeasureItem();
        // The last digits follow the follicle number, for example Follicle3 is 105103 and
        // Follicle8 is 105108. Keep ids unique within this class.
        gynMeasureFollicle3_R.measure_id = 105103;
        gynMeasureFollicle3_R.measure_name_res_id = R.string.measures_Gynecology_Follicle3;
        // The key must be the resource name of measure_name_res_id, so that both refer to the same
        // string.
        gynMeasureFollicle3_R.measure_name_res_key = "measures_Gynecology_Follicle3";

        // Three line cells are added in the order length, width, height, and measure_cells keeps
        // that order. Each item gets new cell objects, so no cell is shared between items.
        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellLength = new PUMeasureItemCell();
        mlCellLength.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellLength.measurement_name_res_id = R.string.measure_length;
        mlCellLength.measurement_name_res_key = "measure_length";
        cells.add(mlCellLength);

        PUMeasureItemCell mlCellWidth = new PUMeasureItemCell();
        mlCellWidth.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellWidth.measurement_name_res_id = R.string.measure_width;
        mlCellWidth.measurement_name_res_key = "measure_width";
        cells.add(mlCellWidth);

        PUMeasureItemCell mlCellHeight = new PUMeasureItemCell();
        mlCellHeight.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellHeight.measurement_name_res_id = R.string.measure_height;
        mlCellHeight.measurement_name_res_key = "measure_height";
        cells.add(mlCellHeight);

        gynMeasureFollicle3_R.measure_cells = cells;

        return gynMeasureFollicle3_R;
    }

    private PUMeasureItem gynMeasureFollicle4_R;

    /**
     * Same layout as the follicle 3 item, with id 105104 and the follicle 4 title.
     */
    private PUMeasureItem getGynMeasureFollicle4_R() {
        if (gynMeasureFollicle4_R != null) {
            return gynMeasureFollicle4_R;
        }

        gynMeasureFollicle4_R = new PUMeasureItem();
        gynMeasureFollicle4_R.measure_id = 105104;
        gynMeasureFollicle4_R.measure_name_res_id = R.string.measures_Gynecology_Follicle4;
        gynMeasureFollicle4_R.measure_name_res_key = "measures_Gynecology_Follicle4";

        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellLength = new PUMeasureItemCell();
        mlCellLength.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellLength.measurement_name_res_id = R.string.measure_length;
        mlCellLength.measurement_name_res_key = "measure_length";
        cells.add(mlCellLength);

        PUMeasureItemCell mlCellWidth = new PUMeasureItemCell();
        mlCellWidth.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellWidth.measurement_name_res_id = R.string.measure_width;
        mlCellWidth.measurement_name_res_key = "measure_width";
        cells.add(mlCellWidth);

        PUMeasureItemCell mlCellHeight = new PUMeasureItemCell();
        mlCellHeight.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellHeight.measurement_name_res_id = R.string.measure_height;
        mlCellHeight.measurement_name_res_key = "measure_height";
        cells.add(mlCellHeight);

        gynMeasureFollicle4_R.measure_cells = cells;

        return gynMeasureFollicle4_R;
    }

    private PUMeasureItem gynMeasureFollicle5_R;

    /**
     * Same layout as the follicle 3 item, with id 105105 and the follicle 5 title.
     */
    private PUMeasureItem getGynMeasureFollicle5_R() {
        if (gynMeasureFollicle5_R != null) {
            return gynMeasureFollicle5_R;
        }

        gynMeasureFollicle5_R = new PUMeasureItem();
        gynMeasureFollicle5_R.measure_id = 105105;
        gynMeasureFollicle5_R.measure_name_res_id = R.string.measures_Gynecology_Follicle5;
        gynMeasureFollicle5_R.measure_name_res_key = "measures_Gynecology_Follicle5";

        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellLength = new PUMeasureItemCell();
        mlCellLength.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellLength.measurement_name_res_id = R.string.measure_length;
        mlCellLength.measurement_name_res_key = "measure_length";
        cells.add(mlCellLength);

        PUMeasureItemCell mlCellWidth = new PUMeasureItemCell();
        mlCellWidth.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellWidth.measurement_name_res_id = R.string.measure_width;
        mlCellWidth.measurement_name_res_key = "measure_width";
        cells.add(mlCellWidth);

        PUMeasureItemCell mlCellHeight = new PUMeasureItemCell();
        mlCellHeight.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellHeight.measurement_name_res_id = R.string.measure_height;
        mlCellHeight.measurement_name_res_key = "measure_height";
        cells.add(mlCellHeight);

        gynMeasureFollicle5_R.measure_cells = cells;

        return gynMeasureFollicle5_R;
    }

    private PUMeasureItem gynMeasureFollicle6_R;

    /**
     * Same layout as the follicle 3 item, with id 105106 and the follicle 6 title.
     */
    private PUMeasureItem getGynMeasureFollicle6_R() {
        if (gynMeasureFollicle6_R != null) {
            return gynMeasureFollicle6_R;
        }

        gynMeasureFollicle6_R = new PUMeasureItem();
        gynMeasureFollicle6_R.measure_id = 105106;
        gynMeasureFollicle6_R.measure_name_res_id = R.string.measures_Gynecology_Follicle6;
        gynMeasureFollicle6_R.measure_name_res_key = "measures_Gynecology_Follicle6";

        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellLength = new PUMeasureItemCell();
        mlCellLength.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellLength.measurement_name_res_id = R.string.measure_length;
        mlCellLength.measurement_name_res_key = "measure_length";
        cells.add(mlCellLength);

        PUMeasureItemCell mlCellWidth = new PUMeasureItemCell();
        mlCellWidth.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellWidth.measurement_name_res_id = R.string.measure_width;
        mlCellWidth.measurement_name_res_key = "measure_width";
        cells.add(mlCellWidth);

        PUMeasureItemCell mlCellHeight = new PUMeasureItemCell();
        mlCellHeight.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellHeight.measurement_name_res_id = R.string.measure_height;
        mlCellHeight.measurement_name_res_key = "measure_height";
        cells.add(mlCellHeight);

        gynMeasureFollicle6_R.measure_cells = cells;

        return gynMeasureFollicle6_R;
    }

    private PUMeasureItem gynMeasureFollicle7_R;

    /**
     * Same layout as the follicle 3 item, with id 105107 and the follicle 7 title.
     */
    private PUMeasureItem getGynMeasureFollicle7_R() {
        if (gynMeasureFollicle7_R != null) {
            return gynMeasureFollicle7_R;
        }

        gynMeasureFollicle7_R = new PUMeasureItem();
        gynMeasureFollicle7_R.measure_id = 105107;
        gynMeasureFollicle7_R.measure_name_res_id = R.string.measures_Gynecology_Follicle7;
        gynMeasureFollicle7_R.measure_name_res_key = "measures_Gynecology_Follicle7";

        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellLength = new PUMeasureItemCell();
        mlCellLength.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellLength.measurement_name_res_id = R.string.measure_length;
        mlCellLength.measurement_name_res_key = "measure_length";
        cells.add(mlCellLength);

        PUMeasureItemCell mlCellWidth = new PUMeasureItemCell();
        mlCellWidth.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellWidth.measurement_name_res_id = R.string.measure_width;
        mlCellWidth.measurement_name_res_key = "measure_width";
        cells.add(mlCellWidth);

        PUMeasureItemCell mlCellHeight = new PUMeasureItemCell();
        mlCellHeight.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellHeight.measurement_name_res_id = R.string.measure_height;
        mlCellHeight.measurement_name_res_key = "measure_height";
        cells.add(mlCellHeight);

        gynMeasureFollicle7_R.measure_cells = cells;

        return gynMeasureFollicle7_R;
    }

    private PUMeasureItem gynMeasureFollicle8_R;

    /**
     * Same layout as the follicle 3 item, with id 105108 and the follicle 8 title.
     */
    private PUMeasureItem getGynMeasureFollicle8_R() {
        if (gynMeasureFollicle8_R != null) {
            return gynMeasureFollicle8_R;
        }

        gynMeasureFollicle8_R = new PUMeasureItem();
        gynMeasureFollicle8_R.measure_id = 105108;
        gynMeasureFollicle8_R.measure_name_res_id = R.string.measures_Gynecology_Follicle8;
        gynMeasureFollicle8_R.measure_name_res_key = "measures_Gynecology_Follicle8";

        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellLength = new PUMeasureItemCell();
        mlCellLength.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellLength.measurement_name_res_id = R.string.measure_length;
        mlCellLength.measurement_name_res_key = "measure_length";
        cells.add(mlCellLength);

        PUMeasureItemCell mlCellWidth = new PUMeasureItemCell();
        mlCellWidth.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellWidth.measurement_name_res_id = R.string.measure_width;
        mlCellWidth.measurement_name_res_key = "measure_width";
        cells.add(mlCellWidth);

        PUMeasureItemCell mlCellHeight = new PUMeasureItemCell();
        mlCellHeight.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellHeight.measurement_name_res_id = R.string.measure_height;
        mlCellHeight.measurement_name_res_key = "measure_height";
        cells.add(mlCellHeight);

        gynMeasureFollicle8_R.measure_cells = cells;

        return gynMeasureFollicle8_R;
    }

    /**
     * Cached small parts package, built on the first call to getSPMeasuresPackage.
     */
    private PUMeasuresPackage spMeasuresPackage;

    /**
     * Returns the small parts package. Its contents are built once, but its enabled flag is read
     * again on every call.
     */
    private PUMeasuresPackage getSPMeasuresPackage() {
        // The item list is filled only here. Items added to the body later would not reach a
        // package that has already been built.
        if (spMeasuresPackage == null) {
            spMeasuresPackage = new PUMeasuresPackage();
            // Linear is the only support flag this package sets. Any flag not set here keeps
            // whatever default PUMeasuresPackage gives it.
            spMeasuresPackage.setIsLinearSupported(true);
            // Package id 106000. Its items use 106001 to 106004.
            spMeasuresPackage.setPakcageID(106000);
            spMeasuresPackage.setPackageNameResourceID(R.string.measures_pakcage_SmallParts);

            // The list order is Thyroid, AutoThyroid, Breast, AutoBreast, which is not id order
            // (106001, 106003, 106002, 106004). The position in the list comes from this order,
            // not from the ids.
            List<PUMeasureItem> itemList = new ArrayList<>();
            itemList.add(getSmallPartsMeasureThyroid());
            // The AutoThyroid and AutoBreast getters set their own enabled flags. Because they are
            // called only while the package is first built, later calls to getSPMeasuresPackage do
            // not refresh those item flags.
            itemList.add(getSmallPartsMeasureAutoThyroid());
            itemList.add(getSmallPartsMeasureBreast());
            itemList.add(getSmallPartsMeasureAutoBreast());
            spMeasuresPackage.setMeasureItems(itemList);
        }

        // This sits outside the null check, so a change in FunctionControlManager shows on the
        // next call without rebuilding the package.
        spMeasuresPackage.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_SmallParts_Enabled());
        return spMeasuresPackage;
    }

    private PUMeasureItem smallPartsMeasureThyroid;

    /**
     * Builds the thyroid item once, with three line cells for length, width and height, in that
     * order.
     */
    private PUMeasureItem getSmallPartsMeasureThyroid() {
        if (smallPartsMeasureThyroid != null) {
            return smallPartsMeasureThyroid;
        }

        smallPartsMeasureThyroid = new PUMeasureItem();
        // Id 106001, the first item under package 106000.
        smallPartsMeasureThyroid.measure_id = 106001;
        smallPartsMeasureThyroid.measure_name_res_id = R.string.measures_smallparts_Thyroid;
        smallPartsMeasureThyroid.measure_name_res_key = "measures_smallparts_Thyroid";

        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellLength = new PUMeasureItemCell();
        mlCellLength.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellLength.measurement_name_res_id = R.string.measure_length;
        mlCellLength.measurement_name_res_key = "measure_length";
        cells.add(mlCellLength);

        PUMeasureItemCell mlCellWidth = new PUMeasureItemCell();
        mlCellWidth.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellWidth.measurement_name_res_id = R.string.measure_width;
        mlCellWidth.measurement_name_res_key = "measure_width";
        cells.add(mlCellWidth);

        PUMeasureItemCell mlCellHeight = new PUMeasureItemCell();
        mlCellHeight.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellHeight.measurement_name_res_id = R.string.measure_height;
        mlCellHeight.measurement_name_res_key = "measure_height";
        cells.add(mlCellHeight);

        smallPartsMeasureThyroid.measure_cells = cells;
        return smallPartsMeasureThyroid;
    }

    private PUMeasureItem smallPartsMeasureBreast;

    /**
     * Builds the breast item once, with the same three line cells as the thyroid item.
     */
    private PUMeasureItem getSmallPartsMeasureBreast() {
        if (smallPartsMeasureBreast != null) {
            return smallPartsMeasureBreast;
        }

        smallPartsMeasureBreast = new PUMeasureItem();
        // Id 106002, although the package list places it third.
        smallPartsMeasureBreast.measure_id = 106002;
        smallPartsMeasureBreast.measure_name_res_id = R.string.measures_smallparts_Breast;
        smallPartsMeasureBreast.measure_name_res_key = "measures_smallparts_Breast";

        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellLength = new PUMeasureItemCell();
        mlCellLength.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellLength.measurement_name_res_id = R.string.measure_length;
        mlCellLength.measurement_name_res_key = "measure_length";
        cells.add(mlCellLength);

        PUMeasureItemCell mlCellWidth = new PUMeasureItemCell();
        mlCellWidth.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellWidth.measurement_name_res_id = R.string.measure_width;
        mlCellWidth.measurement_name_res_key = "measure_width";
        cells.add(mlCellWidth);

        PUMeasureItemCell mlCellHeight = new PUMeasureItemCell();
        mlCellHeight.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellHeight.measurement_name_res_id = R.string.measure_height;
        mlCellHeight.measurement_name_res_key = "measure_height";
        cells.add(mlCellHeight);

        smallPartsMeasureBreast.measure_cells = cells;
        return smallPartsMeasureBreast;
    }

    private PUMeasureItem smallPartsMeasureAutoThyroid;

    /**
     * Unlike the early-return getters, this one wraps only the build in the null check. The
     * enabled flag is then set on every call.
     */
    private PUMeasureItem getSmallPartsMeasureAutoThyroid() {
        if (smallPartsMeasureAutoThyroid == null) {
            smallPartsMeasureAutoThyroid = new PUMeasureItem();
            // Id 106003, placed second in the package list.
            smallPartsMeasureAutoThyroid.measure_id = 106003;
            smallPartsMeasureAutoThyroid.measure_name_res_id = R.string.measures_smallparts_AutoThyroid;
            smallPartsMeasureAutoThyroid.measure_name_res_key = "measures_smallparts_AutoThyroid";

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell mlCellAutoThyroid = new PUMeasureItemCell();
            // Auto items hold a single SonoCalc cell instead of line cells. The cell reuses the
            // item's own title resource and key.
            mlCellAutoThyroid.measurementType = Measures.MeasurementType.Measurement_SonoCalc;
            mlCellAutoThyroid.measurement_name_res_id = R.string.measures_smallparts_AutoThyroid;
            mlCellAutoThyroid.measurement_name_res_key = "measures_smallparts_AutoThyroid";
            cells.add(mlCellAutoThyroid);

            smallPartsMeasureAutoThyroid.measure_cells = cells;
        }

        // Read again on every call to this getter, but not when the cached package is returned,
        // because the package calls this getter only on its first build.
        smallPartsMeasureAutoThyroid.setUIFunctionEnabled(FunctionControlManager.getInstance().isUIFunction_AutoThyroid_Enabled());
        return smallPartsMeasureAutoThyroid;
    }

    private PUMeasureItem smallPartsMeasureAutoBreast;

    /**
     * Same shape as the AutoThyroid getter. It builds once and refreshes the enabled flag on every
     * call.
     */
    private PUMeasureItem getSmallPartsMeasureAutoBreast() {
        if (smallPartsMeasureAutoBreast == null) {
            smallPartsMeasureAutoBreast = new PUMeasureItem();
            // Id 106004, the last item in the package list.
            smallPartsMeasureAutoBreast.measure_id = 106004;
            smallPartsMeasureAutoBreast.measure_name_res_id = R.string.measures_smallparts_AutoBreast;
            smallPartsMeasureAutoBreast.measure_name_res_key = "measures_smallparts_AutoBreast";

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell mlCellAutoBreast = new PUMeasureItemCell();
            mlCellAutoBreast.measurementType = Measures.MeasurementType.Measurement_SonoCalc;
            mlCellAutoBreast.measurement_name_res_id = R.string.measures_smallparts_AutoBreast;
            mlCellAutoBreast.measurement_name_res_key = "measures_smallparts_AutoBreast";
            cells.add(mlCellAutoBreast);

            smallPartsMeasureAutoBreast.measure_cells = cells;
        }

        // The enabled flag is updated only when this getter runs.
        smallPartsMeasureAutoBreast.setUIFunctionEnabled(FunctionControlManager.getInstance().isUIFunction_AutoBreast_Enabled());
        return smallPartsMeasureAutoBreast;
    }

    /**
     * Cached abdomen package, built on the first call to getAbdomenMeasurePackage.
     */
    private PUMeasuresPackage abdomenMeasurePackage;

    /**
     * Returns the abdomen package. It is built once, and its enabled flag is read again on every
     * call.
     */
    private PUMeasuresPackage getAbdomenMeasurePackage() {
        if (abdomenMeasurePackage == null) {
            abdomenMeasurePackage = new PUMeasuresPackage();
            // Phased array, convex and small convex are set to true here. Linear is not set, which
            // is the reverse of the small parts package.
            abdomenMeasurePackage.setIsPhasedArraySupported(true);
            abdomenMeasurePackage.setIsConvexSupported(true);
            abdomenMeasurePackage.setIsSmallConvexSupported(true);
            // Package id 107000. Its items use ids starting at 107001.
            abdomenMeasurePackage.setPakcageID(107000);
            abdomenMeasurePackage.setPackageNameResourceID(R.string.measures_package_Abdomen);

            // The order of this list sets the position of each item. Each getter is called once
            // here, when the package is built.
            List<PUMeasureItem> itemList = new ArrayList<>();
            itemList.add(getAbdMeasureCBD());
            itemList.add(getAbdMeasureGBWall());
            itemList.add(getAbdMeasureLiverLength());
            itemList.add(getAbdMeasureSpleen());
            itemList.add(getAbdMeasureRenalVolume());
            itemList.add(getAbdMeasureGBVolume());
            itemList.add(getAbdMeasureIVC_M());
            itemList.add(getAbdMeasureDiaphragmRange());
            abdomenMeasurePackage.setMeasureItems(itemList);
        }

        // This sits outside the null check for the same reason as in the small parts package, so
        // the flag follows FunctionControlManager on each call.
        abdomenMeasurePackage.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_ABD_Enabled());
        return abdomenMeasurePackage;
    }

    private PUMeasureItem abdMeasureCBD;

    /**
     * Single-cell item. The one line cell reuses the item's own title, and the same pattern is
     * used for GB wall and liver length.
     */
    private PUMeasureItem getAbdMeasureCBD() {
        if (abdMeasureCBD != null) {
            return abdMeasureCBD;
        }

        abdMeasureCBD = new PUMeasureItem();
        // Id 107001, the first item under package 107000.
        abdMeasureCBD.measure_id = 107001;
        abdMeasureCBD.measure_name_res_id = R.string.measures_Abdomen_CBD;
        abdMeasureCBD.measure_name_res_key = "measures_Abdomen_CBD";

        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellCBD = new PUMeasureItemCell();
        mlCellCBD.measurementType = Measures.MeasurementType.Measurement_Line;
        // The cell name is the item title rather than measure_length, because this item has only
        // one measured line.
        mlCellCBD.measurement_name_res_id = R.string.measures_Abdomen_CBD;
        mlCellCBD.measurement_name_res_key = "measures_Abdomen_CBD";
        cells.add(mlCellCBD);

        abdMeasureCBD.measure_cells = cells;
        return abdMeasureCBD;
    }

    private PUMeasureItem abdMeasureGBWall;

    private PUMeasureItem getAbdMeasureGBWall() {
        if (abdMeasureGBWall != null) {
            return abdMeasureGBWall;
        }

        abdMeasureGBWall = new PUMeasureItem();
        // Id 107002.
        abdMeasureGBWall.measure_id = 107002;
        abdMeasureGBWall.measure_name_res_id = R.string.measures_Abdomen_GB_Wall;
        abdMeasureGBWall.measure_name_res_key = "measures_Abdomen_GB_Wall";

        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellGBWall = new PUMeasureItemCell();
        mlCellGBWall.measurementType = Measures.MeasurementType.Measurement_Line;
        // The cell shares the item's title resource and key, as in the CBD item.
        mlCellGBWall.measurement_name_res_id = R.string.measures_Abdomen_GB_Wall;
        mlCellGBWall.measurement_name_res_key = "measures_Abdomen_GB_Wall";
        cells.add(mlCellGBWall);

        abdMeasureGBWall.measure_cells = cells;
        return abdMeasureGBWall;
    }

    private PUMeasureItem abdMeasureLiverLength;

    private PUMeasureItem getAbdMeasureLiverLength() {
        if (abdMeasureLiverLength != null) {
            return abdMeasureLiverLength;
        }

        abdMeasureLiverLength = new PUMeasureItem();
        // Id 107003.
        abdMeasureLiverLength.measure_id = 107003;
        abdMeasureLiverLength.measure_name_res_id = R.string.measures_Abdomen_Liver_Length;
        abdMeasureLiverLength.measure_name_res_key = "measures_Abdomen_Liver_Length";

        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellLiverLength = new PUMeasureItemCell();
        mlCellLiverLength.measurementType = Measures.MeasurementType.Measurement_Line;
        // The cell shares the item's title resource and key, as in the CBD item.
        mlCellLiverLength.measurement_name_res_id = R.string.measures_Abdomen_Liver_Length;
        mlCellLiverLength.measurement_name_res_key = "measures_Abdomen_Liver_Length";
        cells.add(mlCellLiverLength);

        abdMeasureLiverLength.measure_cells = cells;
        return abdMeasureLiverLength;
    }

    private PUMeasureItem abdMeasureSpleen;

    /**
     * Builds the spleen item once, with three line cells for length, width and height, in that
     * order.
     */
    private PUMeasureItem getAbdMeasureSpleen() {
        if (abdMeasureSpleen != null) {
            return abdMeasureSpleen;
        }

        abdMeasureSpleen = new PUMeasureItem();
        // Id 107004.
        abdMeasureSpleen.measure_id = 107004;
        abdMeasureSpleen.measure_name_res_id = R.string.measures_Abdomen_Spleen;
        abdMeasureSpleen.measure_name_res_key = "measures_Abdomen_Spleen";

        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellLength = new PUMeasureItemCell();
        mlCellLength.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellLength.measurement_name_res_id = R.string.measure_length;
        mlCellLength.measurement_name_res_key = "measure_length";
        cells.add(mlCellLength);

        PUMeasureItemCell mlCellWidth = new PUMeasureItemCell();
        mlCellWidth.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellWidth.measurement_name_res_id = R.string.measure_width;
        mlCellWidth.measurement_name_res_key = "measure_width";
        cells.add(mlCellWidth);

        PUMeasureItemCell mlCellHeight = new PUMeasureItemCell();
        mlCellHeight.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellHeight.measurement_name_res_id = R.string.measure_height;
        mlCellHeight.measurement_name_res_key = "measure_height";
        cells.add(mlCellHeight);

        abdMeasureSpleen.measure_cells = cells;
        return abdMeasureSpleen;
    }

    private PUMeasureItem abdMeasureRenalVolume;

    /**
     * Builds the renal volume item once. It uses the same three line cells as the spleen item, and
     * the same order.
     */
    private PUMeasureItem getAbdMeasureRenalVolume() {
        if (abdMeasureRenalVolume != null) {
            return abdMeasureRenalVolume;
        }

        abdMeasureRenalVolume = new PUMeasureItem();
        // Id 107005.
        abdMeasureRenalVolume.measure_id = 107005;
        abdMeasureRenalVolume.measure_name_res_id = R.string.measures_Abdomen_Renal_Volume;
        abdMeasureRenalVolume.measure_name_res_key = "measures_Abdomen_Renal_Volume";

        List<PUMeasureItemCell> cells = new ArrayList<>();
        PUMeasureItemCell mlCellLength = new PUMeasureItemCell();
        mlCellLength.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellLength.measurement_name_res_id = R.string.measure_length;
        mlCellLength.measurement_name_res_key = "measure_length";
        cells.add(mlCellLength);

        PUMeasureItemCell mlCellWidth = new PUMeasureItemCell();
        mlCellWidth.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellWidth.measurement_name_res_id = R.string.measure_width;
        mlCellWidth.measurement_name_res_key = "measure_width";
        cells.add(mlCellWidth);

        PUMeasureItemCell mlCellHeight = new PUMeasureItemCell();
        mlCellHeight.measurementType = Measures.MeasurementType.Measurement_Line;
        mlCellHeight.measurement_name_res_id = R.string.measure_height;
        mlCellHeight.measurement_name_res_key = "measure_height";
        cells.add(mlCellHeight);

        abdMeasureRenalVolume.measure_cells = cells;
        return abdMeasureRenalVolume;
    }

}
