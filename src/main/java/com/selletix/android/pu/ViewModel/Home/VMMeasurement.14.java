package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureSonoCalc;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This view model holds the measure objects drawn on the image, grouped by kind, and the package,
 * item and cell currently selected. It builds a PUMeasureResult for each package measurement.
 */
public class VMMeasurement {

    private List<MeasurePoint> measurePoints = new ArrayList<MeasurePoint>();
    private List<MeasureLine> measureLines = new ArrayList<MeasureLine>();
    private List<MeasureEllipse> measureEllipses = new ArrayList<MeasureEllipse>();
    private List<MeasureHLike> measureHLikes = new ArrayList<MeasureHLike>();
    private List<MeasureSonoCalc> measureSonoCalcs = new ArrayList<MeasureSonoCalc>();
    private List<MeasureVLine> measureVLines = new ArrayList<MeasureVLine>();
    /**
     * These lists hold the same MeasureHLike type as measureHLikes. The list an object is stored
     * in is what separates M time, M heart rate and M velocity.
     */
    private List<MeasureHLike> measureMTimes = new ArrayList<MeasureHLike>();
    private List<MeasureHLike> measureMHeartRates = new ArrayList<MeasureHLike>();
    private List<MeasureHLike> measureMVelocities = new ArrayList<MeasureHLike>();
    private List<MeasureLine> measureAccelerations = new ArrayList<MeasureLine>();
    private List<MeasureCurve> measureCurves = new ArrayList<MeasureCurve>();

    /**
     * measure_index is shared by a result, its cells and its measure objects. It is public and
     * written directly by generatePackageMeasure.
     */
    public int measure_index = 0;
    /**
     * A value of -1 means nothing has been selected yet. generatePackageMeasure overwrites these
     * three indexes before it reads any list.
     */
    private int current_package_index = -1;
    private int current_measure_item_index = -1;
    private int current_measure_cell_index = -1;
    public Measures.MeasurementLeftRight current_measurement_left_right = Measures.MeasurementLeftRight.Measurement_No_LeftRight;
    /**
     * This starts as a random UUID and is replaced by the UUID of each new measure object. The
     * result cell linked last carries the same value.
     */
    private UUID currentUUID = UUID.randomUUID();
    /**
     * A CopyOnWriteArrayList allows reads while another thread writes, without
     * ConcurrentModificationException. Each write copies the backing array.
     */
    public CopyOnWriteArrayList<PUMeasuresPackage> currentMeasuresPackageList = new CopyOnWriteArrayList<PUMeasuresPackage>();

    /**
     * listener must be set before the quick-measure or out-of-window paths run, because both call
     * it directly.
     */
    IHVMListener listener;

    /**
     * These are boxed and start null. The NaN checks that gate EFW unbox them, so they must hold a
     * value first.
     */
    private Double ob_AC;
    private Double ob_BPD;

    private LaborMeasureManager laborMeasureManager;


    // Builds the result cells for the selected package measure item, creates the matching
    // measure object and calculates the current result.
    private void generatePackageMeasure(int mPackageIndex, int mItemIndex, int cellIndex) {
        // The field is incremented before the call, then replaced by what generateMeasureIndex
        // returns. Every result cell and measure object built below carries this one value, and
        // calculateCurrentResult is called with it at the end.
        measure_index = generateMeasureIndex(++measure_index);
        current_package_index = mPackageIndex;
        current_measure_item_index = mItemIndex;
        current_measure_cell_index = cellIndex;

        // currentMeasuresPackageList is read by index. An index outside the list throws
        // IndexOutOfBoundsException before any state beyond the indexes above is touched.
        PUMeasuresPackage pu_package = currentMeasuresPackageList.get(mPackageIndex);

        PUMeasureItem pu_item;

        // The right-side items are used only for a left/right package while the right side is
        // selected. Left, no side, or a package without sides all use getMeasureItems. mItemIndex
        // must be valid for whichever list is chosen.
        if (pu_package.isLeftRight() && (current_measurement_left_right == Measures.MeasurementLeftRight.Measurement_Right)) {
            pu_item = pu_package.getRightMeasureItems().get(mItemIndex);
        }	else {
            pu_item = pu_package.getMeasureItems().get(mItemIndex);
        }

        // cellIndex must be within the item's own measure_cells. The result cells built below are
        // a separate list.
        PUMeasureItemCell pu_item_cell = pu_item.measure_cells.get(cellIndex);

        PUMeasureResult result = new PUMeasureResult();
        // The package, item and cell indexes are stored on the result, matching the current
        // indexes set at the top.
        result.setPacakgeMeasureInfo(mPackageIndex, mItemIndex, cellIndex);
        result.setMeasureID(pu_item.measure_id);
        // Every cell built below repeats this same index.
        result.setIndex(measure_index);
        result.setMeasureNameResourceID(pu_item.measure_name_res_id);
        result.setMeasureNameResourceKey(pu_item.measure_name_res_key);
        // The side is recorded only for packages that have sides. Otherwise the result keeps
        // whatever default PUMeasureResult holds.
        if (pu_package.isLeftRight()) {
            result.setLeftRight(current_measurement_left_right);
        }

        List<PUMeasureResultCell> resultCells = new ArrayList<PUMeasureResultCell>();

        if (pu_item.measure_id < 101000) {
            // Ids below 101000 take the quick-measure path. That path returns before any result is
            // added, so measure_index is stepped back by one here. The decrement comes before
            // onQuickMeasure, so that call sees the stepped-back value.
            measure_index --;

            // Only ids 100010 and 100011 turn on the volume flow selector. Every other quick
            // measure turns it off, so the selector state always follows the last quick measure
            // chosen.
            if (result.getMeasureID() == 100010 || result.getMeasureID() == 100011) {

                this.listener.updateVolumeFlowSelectView(true);

            } else {

                this.listener.updateVolumeFlowSelectView(false);

            }

            // The quick measure runs with the stepped-back index and returns, so no result or cell
            // list is made.
            onQuickMeasure(pu_item.measure_id);

            return;
        }

        // Items owned by the labor manager are built entirely there, with this view model passed
        // in. This check sits after the quick-measure check, so ids below 101000 never reach the
        // manager. laborMeasureManager must be non-null by this point.
        if ( laborMeasureManager.containsPUMeasureItem(pu_item) ) {

            // The manager gets the same indexes and the already chosen left or right item, so the
            // side rule above still applies.
            laborMeasureManager.generatePackageMeasure(
                    pu_package,
                    pu_item,
                    mPackageIndex,
                    mItemIndex,
                    cellIndex,
                    this);

            return;

        }

        // This switch builds the result cells. The cell order is a contract with the second
        // switch, which reaches cells by position. In every case the measured cells come first and
        // the calculated cells after them, so the drawn cells keep the low indexes. Inserting or
        // reordering cells shifts which cell a new measure object is attached to.
        switch (pu_item.measure_id) {

            case 114001: {	// Distance

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_common_Distance);
                resultCell.setResultKeyStringKey("measure_result_common_Distance");
                resultCell.setMeasureResultUnit("cm");

                resultCells.add(resultCell);

            }
            break;

            case 114002: {	// Area

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_common_Area);
                resultCell.setResultKeyStringKey("measure_result_common_Area");
                resultCell.setMeasureResultUnit("cm²");

                resultCells.add(resultCell);

            }
            break;

            case 114003: {	// Ratio Distance

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_ratio_distance1);
                resultCell.setResultKeyStringKey("measures_ratio_distance1");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_ratio_distance2);
                resultCell.setResultKeyStringKey("measures_ratio_distance2");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_ratio_distance);
                resultCell.setResultKeyStringKey("measures_ratio_distance");
                // The ratio cell is calculated and has an empty unit, because it is a quotient of
                // the two distances above.
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("");

                resultCells.add(resultCell);

            }
            break;

            case 114004: {	// Ratio Area

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_ratio_area1);
                resultCell.setResultKeyStringKey("measures_ratio_area1");
                resultCell.setMeasureResultUnit("cm²");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_ratio_area2);
                resultCell.setResultKeyStringKey("measures_ratio_area2");
                resultCell.setMeasureResultUnit("cm²");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_ratio_area);
                resultCell.setResultKeyStringKey("measures_ratio_area");
                // This ratio of two areas also has an empty unit, since the cm² units cancel.
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("");

                resultCells.add(resultCell);

            }
            break;

            case 114005: {	// Volume from three distances

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_common_Distance1);
                resultCell.setResultKeyStringKey("measure_result_common_Distance1");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_common_Distance2);
                resultCell.setResultKeyStringKey("measure_result_common_Distance2");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_common_Distance3);
                resultCell.setResultKeyStringKey("measure_result_common_Distance3");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_common_Volume);
                resultCell.setResultKeyStringKey("measure_result_common_Volume");
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("ml");

                resultCells.add(resultCell);

            }
            break;

            case 114006: {	// Volume from length, width, height

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_length);
                resultCell.setResultKeyStringKey("measure_length");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_width);
                resultCell.setResultKeyStringKey("measure_width");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_height);
                resultCell.setResultKeyStringKey("measure_height");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_common_Volume);
                resultCell.setResultKeyStringKey("measure_result_common_Volume");
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("ml");

                resultCells.add(resultCell);

            }
            break;

            case 114007: {	// Speed

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setMeasureResultUnit("cm/s");
                resultCell.setResultKeyStringID(R.string.measures_pw_speed);
                resultCell.setResultKeyStringKey("measures_pw_speed");

                resultCells.add(resultCell);

            }
            break;

            case 114009: {	// PW heart rate

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setMeasureResultUnit("s");
                resultCell.setResultKeyStringID(R.string.measures_pw_time);
                resultCell.setResultKeyStringKey("measures_pw_time");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setMeasureResultUnit("bpm");
                resultCell.setResultKeyStringID(R.string.measures_m_heart_rate);
                resultCell.setResultKeyStringKey("measures_m_heart_rate");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 114010: {	// M Distance

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setMeasureResultUnit("cm");
                resultCell.setResultKeyStringID(R.string.measures_m_distance);
                resultCell.setResultKeyStringKey("measures_m_distance");

                resultCells.add(resultCell);

            }
            break;

            case 114011: {	// M Time

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setMeasureResultUnit("s");
                resultCell.setResultKeyStringID(R.string.measures_m_time);
                resultCell.setResultKeyStringKey("measures_m_time");

                resultCells.add(resultCell);

            }
            break;

            case 114012: {	// M Velocity

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setMeasureResultUnit("cm/s");
                resultCell.setResultKeyStringID(R.string.measures_m_velocity);
                resultCell.setResultKeyStringKey("measures_m_velocity");

                resultCells.add(resultCell);

            }
            break;

            case 114013: {	// M Heart Rate

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setMeasureResultUnit("s");
                resultCell.setResultKeyStringID(R.string.measures_m_heart_rate_time);
                resultCell.setResultKeyStringKey("measures_m_heart_rate_time");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setMeasureResultUnit("bpm");
                resultCell.setResultKeyStringID(R.string.measures_m_heart_rate);
                resultCell.setResultKeyStringKey("measures_m_heart_rate");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;



            // Both ids share these cells. They differ only in the measure object made in the
            // second switch: 101001 gets the default line and 101008 gets the out-of-window line.
            case 101001:
            case 101008: {	// OB BPD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_BPD);
                resultCell.setResultKeyStringKey("measures_OB_BPD");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                // ob_AC is a boxed Double, so Double.isNaN unboxes it. It must be non-null here or
                // this line throws NullPointerException. The EFW cell is added only when ob_AC
                // holds a number, so a BPD result has three or four cells depending on the AC
                // value at this moment.
                if (!Double.isNaN(ob_AC)) {

                    resultCell = new PUMeasureResultCell();
                    resultCell.setIndex(measure_index);
                    resultCell.setResultKeyStringID(R.string.measure_result_OB_EFW);
                    resultCell.setResultKeyStringKey("measure_result_OB_EFW");
                    resultCell.setIsCalculatedItem(true);

                    resultCells.add(resultCell);
                }
            }
            break;

            // The FL cells are shared. 101002 gets the default line, and 101009 gets the
            // out-of-window line with the loading dialog.
            case 101002:
            case 101009: {	// OB FL

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_FL);
                resultCell.setResultKeyStringKey("measures_OB_FL");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);
            }
            break;

            // The AC cells are shared. 101003 draws an in-window ellipse and 101010 an
            // out-of-window one.
            case 101003:
            case 101010: {	// OB AC

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_AC);
                resultCell.setResultKeyStringKey("measures_OB_AC");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                // This mirrors the BPD case with the roles swapped. ob_BPD must be non-null,
                // because unboxing null throws. EFW is appended only when a BPD value is already
                // known, so an AC result has three or four cells.
                if (!Double.isNaN(ob_BPD)) {

                    resultCell = new PUMeasureResultCell();
                    resultCell.setIndex(measure_index);
                    resultCell.setResultKeyStringID(R.string.measure_result_OB_EFW);
                    resultCell.setResultKeyStringKey("measure_result_OB_EFW");
                    resultCell.setIsCalculatedItem(true);

                    resultCells.add(resultCell);
                }

            }
            break;

            // The HC cells are shared in the same way as AC: 101004 in window, 101011 out of
            // window.
            case 101004:
            case 101011: {	// OB HC

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_HC);
                resultCell.setResultKeyStringKey("measures_OB_HC");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 101005: {	// OB CRL

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_CRL);
                resultCell.setResultKeyStringKey("measures_OB_CRL");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 101006: {	// OB GS

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_GS);
                resultCell.setResultKeyStringKey("measures_OB_GS");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 101007: {	// OB AFI

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_AFI1);
                resultCell.setResultKeyStringKey("measures_OB_AFI1");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_AFI2);
                resultCell.setResultKeyStringKey("measures_OB_AFI2");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_AFI3);
                resultCell.setResultKeyStringKey("measures_OB_AFI3");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_AFI4);
                resultCell.setResultKeyStringKey("measures_OB_AFI4");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_AFI);
                resultCell.setResultKeyStringKey("measures_OB_AFI");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 102001: {	// Distance

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_common_Distance);
                resultCell.setResultKeyStringKey("measure_result_common_Distance");

                resultCells.add(resultCell);

            }
            break;

            case 102002: {	// IMT

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_Vessel_IMT);
                resultCell.setResultKeyStringKey("measures_Vessel_IMT");

                resultCells.add(resultCell);

            }
            break;

            case 102004: {	// StenoseA

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_StA_percent_A_Out);
                resultCell.setResultKeyStringKey("measures_StA_percent_A_Out");
                resultCell.setMeasureResultUnit("cm²");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_StA_percent_A_In);
                resultCell.setResultKeyStringKey("measures_StA_percent_A_In");
                resultCell.setMeasureResultUnit("cm²");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_StA_percent);
                resultCell.setResultKeyStringKey("measures_StA_percent");
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("");

                resultCells.add(resultCell);

            }
            break;

            case 102005: {	// StenoseD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_StD_percent_D_Out);
                resultCell.setResultKeyStringKey("measures_StD_percent_D_Out");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_StD_percent_D_In);
                resultCell.setResultKeyStringKey("measures_StD_percent_D_In");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_StD_percent);
                resultCell.setResultKeyStringKey("measures_StD_percent");
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("");

                resultCells.add(resultCell);

            }
            break;

            case 102006: {	// Acceleration

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_Vessel_Acceleration);
                resultCell.setResultKeyStringKey("measures_Vessel_Acceleration");
                resultCell.setMeasureResultUnit("cm/s²");

                resultCells.add(resultCell);

            }
            break;

            // There are six input distances, three before and three after, then three calculated
            // volumes in ml.
            case 104001: {	// Residual Urine

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_uro_residual_pre_length);
                resultCell.setResultKeyStringKey("measure_uro_residual_pre_length");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_uro_residual_pre_height);
                resultCell.setResultKeyStringKey("measure_uro_residual_pre_height");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_uro_residual_pre_width);
                resultCell.setResultKeyStringKey("measure_uro_residual_pre_width");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_uro_residual_post_length);
                resultCell.setResultKeyStringKey("measure_uro_residual_post_length");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_uro_residual_post_height);
                resultCell.setResultKeyStringKey("measure_uro_residual_post_height");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_uro_residual_post_width);
                resultCell.setResultKeyStringKey("measure_uro_residual_post_width");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_uro_residual_pre_vol);
                resultCell.setResultKeyStringKey("measure_uro_residual_pre_vol");
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("ml");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_uro_residual_post_vol);
                resultCell.setResultKeyStringKey("measure_uro_residual_post_vol");
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("ml");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_uro_residual_void_vol);
                resultCell.setResultKeyStringKey("measure_uro_residual_void_vol");
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("ml");

                resultCells.add(resultCell);

            }
            break;

            // This is like the three-distance volume, plus a second calculated cell in ng/ml after
            // the volume.
            case 104002: {	// Prostate

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_length);
                resultCell.setResultKeyStringKey("measure_length");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_width);
                resultCell.setResultKeyStringKey("measure_width");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_height);
                resultCell.setResultKeyStringKey("measure_height");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_common_Volume);
                resultCell.setResultKeyStringKey("measure_result_common_Volume");
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("ml");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_uro_prostate_PPSA);
                resultCell.setResultKeyStringKey("measure_uro_prostate_PPSA");
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("ng/ml");

                resultCells.add(resultCell);

            }
            break;

            // These ids share the same four cells: three inputs and one calculated volume in ml.
            case 104003:
            case 106001:
            case 106002:
            case 107004:
            case 107005:
            case 107006: {	// Length, width, height and volume

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_length);
                resultCell.setResultKeyStringKey("measure_length");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_width);
                resultCell.setResultKeyStringKey("measure_width");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_height);
                resultCell.setResultKeyStringKey("measure_height");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_common_Volume);
                resultCell.setResultKeyStringKey("measure_result_common_Volume");
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("ml");

                resultCells.add(resultCell);

            }
            break;

            case 105001:
            case 105002:
            case 105003:
            case 105004:
            case 105005:
            case 105006:
            case 105007:
            case 105008:

            case 105101:
            case 105102:
            case 105103:
            case 105104:
            case 105105:
            case 105106:
            case 105107:
            case 105108:
            {	// Follicle
                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_length);
                resultCell.setResultKeyStringKey("measure_length");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_width);
                resultCell.setResultKeyStringKey("measure_width");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_height);
                resultCell.setResultKeyStringKey("measure_height");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setIsCalculatedItem(true);
                // The diameter is a calculated cell placed between the inputs and the volume. The
                // three drawn cells stay at indexes 0 to 2.
                resultCell.setResultKeyStringID(R.string.measure_gyn_follicle_diam);
                resultCell.setResultKeyStringKey("measure_gyn_follicle_diam");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_gyn_follicle_vol);
                resultCell.setResultKeyStringKey("measure_gyn_follicle_vol");
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("ml");

                resultCells.add(resultCell);

            }
            break;

            // The SonoCalc cells come from a helper. The second switch expects at least four of
            // them.
            case 106003:
            case 106004: {

                resultCells.addAll(sonocalcResultCells());

            }
            break;

            case 108001: {	// IVC

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_IVC_Ins);
                resultCell.setResultKeyStringKey("measures_IVC_Ins");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_IVC_Exp);
                resultCell.setResultKeyStringKey("measures_IVC_Exp");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_IVC_Ins_Exp);
                resultCell.setResultKeyStringKey("measures_IVC_Ins_Exp");
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("");

                resultCells.add(resultCell);

            }
            break;

            case 108002: {		// LVOT

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_LVOT_Diam);
                resultCell.setResultKeyStringKey("measures_LVOT_Diam");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_LVOT_Area);
                resultCell.setResultKeyStringKey("measures_LVOT_Area");
                resultCell.setMeasureResultUnit("cm²");

                resultCells.add(resultCell);

            }
            break;

            case 108003: {	// Mitral

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_Mitral_Diam);
                resultCell.setResultKeyStringKey("measures_Mitral_Diam");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_Mitral_Area);
                resultCell.setResultKeyStringKey("measures_Mitral_Area");
                resultCell.setMeasureResultUnit("cm²");

                resultCells.add(resultCell);

                // LA_AO

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_Mitral_LA);
                resultCell.setResultKeyStringKey("measures_Mitral_LA");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_Mitral_AO);
                resultCell.setResultKeyStringKey("measures_Mitral_AO");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_Mitral_LA_AO);
                resultCell.setResultKeyStringKey("measures_Mitral_LA_AO");
                // This is the calculated LA/AO cell and it sits last. The LA and AO inputs above
                // it keep indexes 2 and 3.
                resultCell.setIsCalculatedItem(true);
                resultCell.setMeasureResultUnit("");

                resultCells.add(resultCell);

            }
            break;

            // These are three time inputs and one calculated index, all in seconds except the
            // index, which has no unit.
            case 108049: { // Tei index: IVRT, IVCT, ET

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_d_teiindex_ivrt);
                resultCell.setResultKeyStringKey("measures_d_teiindex_ivrt");
                resultCell.setMeasureResultUnit("s");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_d_teiindex_ivct);
                resultCell.setResultKeyStringKey("measures_d_teiindex_ivct");
                resultCell.setMeasureResultUnit("s");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_d_teiindex_et);
                resultCell.setResultKeyStringKey("measures_d_teiindex_et");
                resultCell.setMeasureResultUnit("s");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_d_teiindex);
                resultCell.setResultKeyStringKey("measures_d_teiindex");
                resultCell.setMeasureResultUnit("");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            // EDV and ESV are inputs in ml. SV, CO, EF, SI and CI are calculated and follow them.
            case 108050: { // B Simpson's

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_b_simpsonsp_edv);
                resultCell.setResultKeyStringKey("measures_b_simpsonsp_edv");
                resultCell.setMeasureResultUnit("ml");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_b_simpsonsp_esv);
                resultCell.setResultKeyStringKey("measures_b_simpsonsp_esv");
                resultCell.setMeasureResultUnit("ml");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_b_simpsonsp_sv);
                resultCell.setResultKeyStringKey("measures_b_simpsonsp_sv");
                resultCell.setMeasureResultUnit("ml");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_b_simpsonsp_co);
                resultCell.setResultKeyStringKey("measures_b_simpsonsp_co");
                resultCell.setMeasureResultUnit("L/min");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_b_simpsonsp_ef);
                resultCell.setResultKeyStringKey("measures_b_simpsonsp_ef");
                resultCell.setMeasureResultUnit("%");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_b_simpsonsp_si);
                resultCell.setResultKeyStringKey("measures_b_simpsonsp_si");
                resultCell.setMeasureResultUnit("");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_b_simpsonsp_ci);
                resultCell.setResultKeyStringKey("measures_b_simpsonsp_ci");
                resultCell.setMeasureResultUnit("");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;






            case 109001: {	// GSD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_GSD);
                resultCell.setResultKeyStringKey("measures_OB_GSD");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_GSD_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_GSD_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_GSD_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_GSD_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 109002: {	// CRL

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_CRL);
                resultCell.setResultKeyStringKey("measures_OB_CRL");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_CRL_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_CRL_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_CRL_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_CRL_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 109003: {	// HD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_HD);
                resultCell.setResultKeyStringKey("measures_OB_HD");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_HD_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_HD_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_HD_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_HD_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 109004: {	// BD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                // The string key, not the id, is what distinguishes BD from HD here.
                resultCell.setResultKeyStringID(R.string.measures_OB_HD);
                resultCell.setResultKeyStringKey("measures_OB_BD");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_BD_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_BD_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_BD_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_BD_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;


            case 110001: {	// HD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_HD);
                resultCell.setResultKeyStringKey("measures_OB_HD");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_HD_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_HD_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_HD_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_HD_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 110002: {	// BD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_HD);
                resultCell.setResultKeyStringKey("measures_OB_BD");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_BD_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_BD_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_BD_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_BD_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;


            case 111001: {	// GSD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_GSD);
                resultCell.setResultKeyStringKey("measures_OB_GSD");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_GSD_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_GSD_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_GSD_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_GSD_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 112002: {	// BPD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_BPD);
                resultCell.setResultKeyStringKey("measures_OB_BPD");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_BD_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_BPD_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_BPD_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 112003: {	// CRL

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_CRL);
                resultCell.setResultKeyStringKey("measures_OB_CRL");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_CRL_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_CRL_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_CRL_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_CRL_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 112004: {	// TD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_TD);
                resultCell.setResultKeyStringKey("measures_OB_TD");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_TD_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_TD_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_TD_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_TD_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 113001: {	// BPD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_BPD);
                resultCell.setResultKeyStringKey("measures_OB_BPD");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_BPD_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_BPD_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_BPD_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_BPD_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 113002: {	// CRL

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_CRL);
                resultCell.setResultKeyStringKey("measures_OB_CRL");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_CRL_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_CRL_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_CRL_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_CRL_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 113003: {	// TD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_TD);
                resultCell.setResultKeyStringKey("measures_OB_TD");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_TD_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_TD_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_TD_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_TD_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;

            case 113004: {	// GSD

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measures_OB_GSD);
                resultCell.setResultKeyStringKey("measures_OB_GSD");

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_GSD_GA);
                resultCell.setResultKeyStringKey("measure_result_OB_GSD_GA");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

                resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(R.string.measure_result_OB_GSD_EDD);
                resultCell.setResultKeyStringKey("measure_result_OB_GSD_EDD");
                resultCell.setIsCalculatedItem(true);

                resultCells.add(resultCell);

            }
            break;



            // An id with no case of its own gets a single cell named after the item itself. It
            // pairs with the default line in the second switch, so cellIndex must be 0.
            default: {

                PUMeasureResultCell resultCell = new PUMeasureResultCell();
                resultCell.setIndex(measure_index);
                resultCell.setResultKeyStringID(pu_item.measure_name_res_id);
                resultCell.setResultKeyStringKey(pu_item.measure_name_res_key);

                resultCells.add(resultCell);

            }
            break;
        }

        // Once set, the cell list already has its final order, and nothing below adds or removes
        // cells.
        result.setMeasureResultCells(resultCells);

        // The result is registered before any measure object exists. The switch below then writes
        // values and UUIDs into the cells of resultCells, which is the same list passed to
        // setMeasureResultCells above.
        addMeasureResult(result);

        // The second switch creates the drawable measure object for the selected cell, stores it
        // in the list for its kind, and links it to the cell through currentUUID. Most branches
        // index resultCells with current_measure_cell_index. That index must be below the number
        // of cells the first switch built for this id, or get throws.
        switch (pu_item.measure_id) {

            case 108002: {

                // Only cells 0 (diameter, a line) and 1 (area, an ellipse) get a measure object.
                // Any other cell index adds the result but draws nothing, and
                // calculateCurrentResult still runs.
                if (current_measure_cell_index == 0) {

                    MeasureLine mLine = newMeasureLine(measure_index);
                    currentUUID = mLine.uuid();
                    measureLines.add(mLine);
                    // This is the LVOT diameter line. Its cm value goes into cell 0, which is also
                    // its sub index.
                    PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                    resultCell.setResultValue(distanceCM(mLine));
                    resultCell.setMeasureUUID(currentUUID);
                    mLine.setSubIndex(current_measure_cell_index);

                } else if (current_measure_cell_index == 1) {

                    // Ellipse
                    MeasureEllipse measureEllipse = newMeasureEllipse(measure_index);
                    currentUUID = measureEllipse.uuid();
                    measureEllipses.add(measureEllipse);
                    // This is the LVOT area ellipse. The area in cm² goes into cell 1.
                    PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                    resultCell.setResultValue(areaCMsquare(measureEllipse));
                    resultCell.setMeasureUUID(currentUUID);
                    measureEllipse.setSubIndex(current_measure_cell_index);

                }

            } break;

            case 108003: {

                // Cell 1 is the only ellipse (mitral area). Every other index gets a line,
                // including cell 0 (diameter) and the LA and AO cells 2 and 3.
                if (current_measure_cell_index == 1) {

                    // Ellipse
                    MeasureEllipse measureEllipse = newMeasureEllipse(measure_index);
                    currentUUID = measureEllipse.uuid();
                    measureEllipses.add(measureEllipse);
                    PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                    resultCell.setResultValue(areaCMsquare(measureEllipse));
                    resultCell.setMeasureUUID(currentUUID);
                    measureEllipse.setSubIndex(current_measure_cell_index);

                } else {

                    // This line's distance fills whichever of cells 0, 2 or 3 is selected.
                    MeasureLine mLine = newMeasureLine(measure_index);
                    currentUUID = mLine.uuid();
                    measureLines.add(mLine);
                    PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                    resultCell.setResultValue(distanceCM(mLine));
                    resultCell.setMeasureUUID(currentUUID);
                    mLine.setSubIndex(current_measure_cell_index);

                }

            } break;

            case 108049: {

                // The three time cells (IVRT, IVCT, ET) each get their own H-like object. Cell 3
                // is the calculated Tei index, so it gets no object.
                if (current_measure_cell_index == 0 || current_measure_cell_index == 1 || current_measure_cell_index == 2) {

                    MeasureHLike measureHLike = newMeasureHLike(measure_index);
                    currentUUID = measureHLike.uuid();
                    measureHLikes.add(measureHLike);
                    PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                    resultCell.setResultValue(timeSecondsPW(measureHLike));
                    resultCell.setMeasureUUID(currentUUID);
                    measureHLike.setSubIndex(current_measure_cell_index);

                }

            } break;

            case 108050: {

                // EDV (cell 0) and ESV (cell 1) each get a curve, and no result value is set at
                // creation. The calculated cells 2 to 6 get no object.
                if (current_measure_cell_index == 0) {

                    // Curve
                    MeasureCurve measureCurve = newMeasureCurve(measure_index);
                    currentUUID = measureCurve.uuid();
                    measureCurves.add(measureCurve);
                    PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                    resultCell.setMeasureUUID(currentUUID);
                    measureCurve.setSubIndex(current_measure_cell_index);

                } else if (current_measure_cell_index == 1) {

                    // Curve
                    MeasureCurve measureCurve = newMeasureCurve(measure_index);
                    currentUUID = measureCurve.uuid();
                    measureCurves.add(measureCurve);
                    PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                    resultCell.setMeasureUUID(currentUUID);
                    measureCurve.setSubIndex(current_measure_cell_index);

                }

            } break;

            // These ids draw an ellipse and store its perimeter in the selected cell. Unlike the
            // StenoseA ellipse, no sub index is set here.
            case 101003:
            case 101004:
            case 114002:
            case 114004: {
                // Ellipse
                MeasureEllipse measureEllipse = newMeasureEllipse(measure_index);
                currentUUID = measureEllipse.uuid();
                measureEllipses.add(measureEllipse);
                PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                resultCell.setResultValue(perimeterCM(measureEllipse));
                resultCell.setMeasureUUID(currentUUID);
            }
            break;

            case 101008:
            // The out-of-window variants draw the line outside the image window and show the
            // loading dialog through listener. No result value is set at creation. The in-window
            // twins 101001 and 101002 fall to the default line instead.
            case 101009: { // Line drawn outside the image window
                MeasureLine measureLine = newMeasureLineOutWindow(measure_index);
                currentUUID = measureLine.uuid();
                measureLines.add(measureLine);
                PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                resultCell.setMeasureUUID(currentUUID);
                measureLine.setSubIndex(current_measure_cell_index);
                // The loading dialog is shown only after the line is in measureLines and its cell
                // is linked.
                listener.showLoadingDialog(true);
            }
            break;

            case 101010:
            // This is the out-of-window ellipse for AC and HC. It shows the loading dialog and
            // sets no value, while 101003 and 101004 take the in-window ellipse path above.
            case 101011: { // Ellipse drawn outside the image window
                MeasureEllipse measureEllipse = newMeasureEllipseOutWindow(measure_index);
                currentUUID = measureEllipse.uuid();
                measureEllipses.add(measureEllipse);
                PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                resultCell.setMeasureUUID(currentUUID);
                // The ellipse and its cell are linked before the dialog opens.
                listener.showLoadingDialog(true);
            }
            break;

            case 106003:
            case 106004: { // SonoCalc

                MeasureSonoCalc measureSonoCalc = newMeasureSonoCalc(measure_index);
                currentUUID = measureSonoCalc.uuid();
                measureSonoCalcs.add(measureSonoCalc);
                // The SonoCalc path links one shared object to the first four cells, whatever cell
                // index was selected. It needs sonocalcResultCells to return at least four cells,
                // or get throws IndexOutOfBoundsException. current_measure_cell_index plays no
                // part here, and no result value is set at creation.
                PUMeasureResultCell resultCell = resultCells.get(0);
                resultCell.setMeasureUUID(currentUUID);
                resultCell = resultCells.get(1);
                resultCell.setMeasureUUID(currentUUID);
                resultCell = resultCells.get(2);
                resultCell.setMeasureUUID(currentUUID);
                resultCell = resultCells.get(3);
                resultCell.setMeasureUUID(currentUUID);
            }
            break;

            case 102004: { // StenoseA

                // Ellipse
                MeasureEllipse measureEllipse = newMeasureEllipse(measure_index);
                // The StenoseA ellipse stores its area in the selected cell and records that cell
                // as its sub index. The calculated percentage cell gets no object.
                currentUUID = measureEllipse.uuid();
                measureEllipses.add(measureEllipse);
                PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                resultCell.setResultValue(areaCMsquare(measureEllipse));
                resultCell.setMeasureUUID(currentUUID);
                measureEllipse.setSubIndex(current_measure_cell_index);

            }
            break;

            case 102006: { // Acceleration

                // Line
                MeasureLine measureLine = newMeasureAcceleration(measure_index);
                currentUUID = measureLine.uuid();
                // The acceleration line is kept in measureAccelerations, apart from measureLines,
                // and stores its value from acceleration.
                measureAccelerations.add(measureLine);
                PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                resultCell.setResultValue(acceleration(measureLine));
                resultCell.setMeasureUUID(currentUUID);
                measureLine.setSubIndex(current_measure_cell_index);
            }
            break;

            case 114007: { // Speed

                // Speed is a single point, and its cm/s value is read from that point.
                MeasurePoint measurePoint = newMeasurePoint(measure_index);
                currentUUID = measurePoint.uuid();
                measurePoints.add(measurePoint);
                PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                resultCell.setResultValue(speedCMperSecond(measurePoint));
                // The point's UUID links it to the single speed cell.
                resultCell.setMeasureUUID(currentUUID);
            }
            break;

            case 114009: {

                MeasureHLike measureHLike = newMeasureHLike(measure_index);
                currentUUID = measureHLike.uuid();
                measureHLikes.add(measureHLike);
                double pw_time = timeSecondsPW(measureHLike);
                // Cell 0 is addressed directly, not through current_measure_cell_index, because
                // the time and the bpm cell both hang off this one object. pw_time is read once
                // and reused for the rate.
                PUMeasureResultCell resultCell = resultCells.get(0);
                resultCell.setResultValue(pw_time);
                resultCell.setMeasureUUID(currentUUID);

                resultCell = resultCells.get(1);
                // Heart rate is 60 divided by the time in seconds, truncated by the int cast. For
                // example, 0.75 s gives 80 bpm and 0.7 s gives 85.7, shown as 85. A time of 0
                // gives Infinity, which the cast turns into Integer.MAX_VALUE, and NaN becomes 0.
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                resultCell.setCalculatedValue(
                        String.format(Locale.ENGLISH, "%d %s",
                                (int)(60.0 / pw_time), "bpm"));
                // The calculated bpm cell shares the UUID of the time object, so both cells follow
                // that one object.
                resultCell.setMeasureUUID(currentUUID);

            }
            break;

            case 114010: { // M Distance

                // Line
                MeasureVLine measureVLine = newMeasureVLine(measure_index);
                // The M distance is a vertical line kept in its own list, with its distance in cm.
                currentUUID = measureVLine.uuid();
                measureVLines.add(measureVLine);
                PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                resultCell.setResultValue(distanceCM(measureVLine));
                resultCell.setMeasureUUID(currentUUID);
            }
            break;

            case 114011: { // M Time

                MeasureHLike mMTime = newMeasureHLike(measure_index);
                currentUUID = mMTime.uuid();
                // This H-like object goes into measureMTimes, not measureHLikes, although
                // newMeasureHLike builds both. Here the list is the only difference between M time
                // and the PW time objects.
                measureMTimes.add(mMTime);
                PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                resultCell.setResultValue(timeSecondsM(mMTime));
                resultCell.setMeasureUUID(currentUUID);

            }
            break;

            case 114012: { // M Velocity

                MeasureHLike mMV = newMeasureHLike(measure_index);
                currentUUID = mMV.uuid();
                // This case uses the same H-like type again, kept in its own list. The single
                // velocity cell is always index 0.
                measureMVelocities.add(mMV);
                PUMeasureResultCell resultCell = resultCells.get(0);
                resultCell.setResultValue(speedCMperSecondM(mMV));
                resultCell.setMeasureUUID(currentUUID);

            }
            break;

            case 114013: { // M Heart Rate

                MeasureHLike measureHLike = newMeasureHLike(measure_index);
                currentUUID = measureHLike.uuid();
                // The M heart rate object goes to measureMHeartRates. Cell 0 takes the time in
                // seconds and cell 1 takes the derived rate.
                measureMHeartRates.add(measureHLike);
                PUMeasureResultCell resultCell = resultCells.get(0);
                resultCell.setResultValue(timeSecondsM(measureHLike));
                resultCell.setMeasureUUID(currentUUID);

                resultCell = resultCells.get(1);
                // The bpm text comes from heartRateM and is truncated toward zero by the int cast,
                // so 71.9 shows as 71. Locale.ENGLISH keeps the digits ASCII.
                resultCell.setCalculatedValue(
                        String.format(Locale.ENGLISH, "%d %s",
                                (int)(heartRateM(measureHLike)), "bpm"));
                // The rate cell is linked to the same object as the time in cell 0.
                resultCell.setMeasureUUID(currentUUID);

            }
            break;

            // This is the fallback for every id not listed above, including plain distances, FL,
            // BPD and the three-distance volumes. It draws a line and stores its distance in cm in
            // the selected cell.
            default: {
                // Line
                MeasureLine measureLine = newMeasureLine(measure_index);
                currentUUID = measureLine.uuid();
                measureLines.add(measureLine);
                PUMeasureResultCell resultCell = resultCells.get(current_measure_cell_index);
                resultCell.setResultValue(distanceCM(measureLine));
                resultCell.setMeasureUUID(currentUUID);
                measureLine.setSubIndex(current_measure_cell_index);
            }
            break;

        }

        // This runs last, after the new object is in its list and its cell holds the UUID. All of
        // them share this measure_index.
        calculateCurrentResult(measure_index);
    }

}
