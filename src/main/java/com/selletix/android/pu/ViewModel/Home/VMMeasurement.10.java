package com.selletix.android.pu.ViewModel.Home;
import android.graphics.PointF;
import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureIMTAuto;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureSonoCalc;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.MeasureVLine2;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds every on-screen measurement, one list per shape type, and the results they feed. A result
 * is tied to its measurement by a matching index, and each result cell is stamped with the UUID of
 * the measurement that last wrote it.
 */
public class VMMeasurement {
    /**
     * The _trace values are written by calcDVTI and copied into trace results. They hold the last
     * computed trace only.
     */
    private double _traceVTI;
    private double _traceTime;
    private double _traceAccT;
    private double _tracePHT;
    private double _traceMVVmax;
    private double _traceMVPGmax;
    private double _traceMVVmean;
    private double _traceMVPGmean;
    /**
     * Index of the measurement last edited, which the final recalculation uses.
     */
    private int current_measure_index;
    private PUMeasuresPackage quickMeasuresPackage;
    /**
     * The last accepted draw-path point, used as the base for the minimum-step check. One instance
     * is shared by all draw paths.
     */
    private PercentPoint mLastDrawPathPoint = new PercentPoint();
    private PercentPoint mLastSimpsonTracePoint = new PercentPoint();
    private List<MeasurePoint> measurePoints = new ArrayList<>();
    private List<MeasureLine> measureLines = new ArrayList<>();
    private List<MeasureEllipse> measureEllipses = new ArrayList<>();
    private List<MeasureEllipse> measureVolumes = new ArrayList<>();
    private List<MeasureColorVelocity> measureColorVelocities = new ArrayList<>();
    private List<MeasureHLike> measureHLikes = new ArrayList<>();
    private List<MeasureHIP> measureHIPs = new ArrayList<>();
    private List<MeasureAngle> measureAngles = new ArrayList<>();
    private List<MeasureSonoCalc> measureSonoCalcs = new ArrayList<>();
    private List<MeasureHSDPath> measureHSDPaths = new ArrayList<>();
    private List<MeasureVLine> measureVLines = new ArrayList<>();
    private List<MeasureVLine2> measureMIVCs = new ArrayList<>();
    private List<MeasureMVLine> measureMVLines = new ArrayList<>();
    private List<MeasureHLike> measureMTimes = new ArrayList<>();
    private List<MeasureHLike> measureMHeartRates = new ArrayList<>();
    private List<MeasureHLike> measureMVelocities = new ArrayList<>();
    private List<MeasureIMTAuto> measureIMTAutos = new ArrayList<>();
    private List<MeasureDrawPath> measureDrawPaths = new ArrayList<>();
    private List<MeasureSimpsonTrace> measureSimpsonTraces = new ArrayList<>();
    private List<MeasureLine> measureAccelerations = new ArrayList<>();
    private List<MeasureHLike> measurePWAutoTraces = new ArrayList<>();
    private List<MeasureHLike> measurePWVolumeFlows = new ArrayList<>();
    private List<MeasureHLike> measurePWHeartRates = new ArrayList<>();
    private List<MeasureHLike> measureMSlopes = new ArrayList<>();
    private List<MeasureHLike> measureDPHTs = new ArrayList<>();
    private List<MeasureTrace> measureTraces = new ArrayList<>();
    private List<MeasureCurve> measureCurves = new ArrayList<>();
    private List<MeasureDiaphragmRange> measureDiaphragmRanges = new ArrayList<>();
    private List<PUMeasureResult> measureResults = new ArrayList<>();
    /**
     * -1 selects the quick-measure package. Other values index currentMeasuresPackageList.
     */
    private int current_package_index = -1;
    private int current_measure_item_index = -1;
    public Measures.MeasurementLeftRight current_measurement_left_right = Measures.MeasurementLeftRight.Measurement_No_LeftRight;
    /**
     * The UUID of the measurement last edited, stamped onto the result cells it writes.
     */
    private UUID currentUUID = UUID.randomUUID();
    private PointF pointF1 = new PointF();
    private PointF pointF2 = new PointF();
    private PointF pointF3 = new PointF();
    private PointF pointF4 = new PointF();
    /**
     * Set to true after any handled edit that reaches a recalculation.
     */
    private boolean generated_measure_calculated = false;
    /**
     * A copy-on-write list: iteration sees a snapshot, while get by index reads the current
     * contents.
     */
    public CopyOnWriteArrayList<PUMeasuresPackage> currentMeasuresPackageList = new CopyOnWriteArrayList<>();
    private Double volumeFlow_vesselDiam;
    private LaborMeasureManager laborMeasureManager;

    IHVMListener listener;

    /**
     * Called while a measurement handle is dragged. pIn is a fractional position, x and y scaled
     * by the container width and height, and uuidIn names either a whole measurement or one of its
     * cells. The lists are searched in a fixed order and only the first type that claims the uuid
     * is updated. After that, the result cells of that measurement are rewritten and
     * calculateCurrentResult runs for current_measure_index. If nothing matches, nothing is
     * recalculated.
     */
    public void onMeasureUnitPercentChange(UUID uuidIn, PercentPoint pIn) {
        float base_width = listener.current_HomeDeep().container_width;
        float base_height = listener.current_HomeDeep().container_height;
        float current_depth = listener.current_HomeDeep().current_deep;
        float imageHeight = listener.current_HomeDeep().image_height;
        float scale_all = listener.current_HomeDeep().scale;

        boolean find = false;
        // HSD paths are matched by the measurement uuid, not a cell uuid. This loop does not
        // break, so every path with that uuid is handed to laborMeasureManager.
        for (MeasureHSDPath item : measureHSDPaths) {
            if (item.uuid().compareTo(uuidIn) == 0) {
                find = true;
                laborMeasureManager.updateMeasureHSDWhilePercentChange(this, item, pIn);
            }
        }
        // Every later block runs only if no earlier block claimed the uuid. Moving a block changes
        // which type wins if a measurement uuid ever equals a cell uuid of another type.
        if (!find) {
            for (MeasureSonoCalc item : measureSonoCalcs) {
                if (item.uuid().compareTo(uuidIn) == 0) {
                    // Only the millimetre centre offset of pIn is applied here. pIn.x and pIn.y
                    // are not written to the cell.
                    item.getMeasureCell1().setPercentPointMMCenterOffsetXY(pIn.mmCenterOffsetX, pIn.mmCenterOffsetY);
                    find = true;
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureDrawPath item : measureDrawPaths) {
                if (item.uuid().compareTo(uuidIn) == 0) {
                    // State 0 places the start point and state 1 extends the path. In any other
                    // state the path is left as is, but its girth is still rewritten.
                    if (item.getMeasureState() == 0) {
                        item.setStartPoint(pIn);
                        mLastDrawPathPoint.set(pIn.x, pIn.y);
                    } else if (item.getMeasureState() == 1) {
                        // A point that fails checkDistanceLegal is dropped and the last point is
                        // not advanced. Slow drags therefore add distance until a point passes.
                        // mLastDrawPathPoint is shared by all draw paths.
                        if (checkDistanceLegal(mLastDrawPathPoint, pIn)) {
                            item.addPathPoints(pIn);
                            mLastDrawPathPoint.set(pIn.x, pIn.y);
                        }
                    }

                    // The result is found by the path's index. If no result has that index, the
                    // girth is not stored. This loop also does not break, and the branch leaves
                    // current_measure_index unchanged, so the final recalculation uses the index
                    // from the previous edit.
                    int index = item.index();
                    PUMeasureResult result = null;
                    for (PUMeasureResult resultItem : measureResults) {
                        if (resultItem.getIndex() == index) {
                            result = resultItem;
                            break;
                        }
                    }
                    if (result != null) {
                        result.getMeasureResultCells().get(0).setResultValue(getGirthFromDrawPath(item));
                    }
                    find = true;
                }
            }
        }
        if (!find) {
            for (MeasureLine item : measureLines) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    PUMeasureItem pu_item;
                    PUMeasuresPackage pu_package;
                    // A package index of -1 selects the quick-measure package, otherwise the
                    // current one from currentMeasuresPackageList. current_measure_item_index must
                    // be a valid index into the chosen item list before a line is dragged.
                    if (current_package_index == -1) {
                        pu_package = getQuickMeasuresPackage();
                    } else {
                        pu_package = currentMeasuresPackageList.get(current_package_index);
                    }
                    // The right-side item list is used only for a left/right package while the
                    // right side is current. Otherwise the plain item list is used.
                    if (pu_package.isLeftRight() && current_measurement_left_right == Measures.MeasurementLeftRight.Measurement_Right) {
                        pu_item = pu_package.getRightMeasureItems().get(current_measure_item_index);
                    } else {
                        pu_item = pu_package.getMeasureItems().get(current_measure_item_index);
                    }
                    PUMeasureResult result = null;
                    // Items owned by laborMeasureManager are updated entirely there, and neither
                    // ID switch below runs for them.
                    if (laborMeasureManager.containsPUMeasureItem(pu_item)) {
                        laborMeasureManager.onMeasureUnitPercentChange(item, pu_item, this);
                    } else {
                        // The ID switch below only applies to the quick-measure package. Results
                        // in a loaded package are written only by the generic switch further down.
                        if (current_package_index == -1) {
                            // There is no break here, so if several results share the index, the
                            // last one wins.
                            for (PUMeasureResult resultItem : measureResults) {
                                if (resultItem.getIndex() == current_measure_index) {
                                    result = resultItem;
                                }
                            }
                            if (result == null) {
                                // Returning here skips the final calculateCurrentResult and leaves
                                // generated_measure_calculated unchanged. The line's handle has
                                // still moved.
                                return;
                            }
                            // Marks the result as edited again, so it no longer counts as
                            // recalled.
                            result.setRecalled(false);

                            switch (result.getMeasureID()) {
                                case 100010:
                                case 100011:
                                case 100012: {
                                    for (PUMeasureResult resultItem : measureResults) {
                                        if (resultItem.getIndex() == item.index()) {
                                            PUMeasureResultCell resultCell = resultItem.getMeasureResultCells().get(item.sub_index());
                                            // The diameter is kept in volumeFlow_vesselDiam as
                                            // well as in the result cell.
                                            volumeFlow_vesselDiam = distanceCM(item);
                                            resultCell.setResultValue(volumeFlow_vesselDiam);
                                            resultCell.setMeasureUUID(currentUUID);

                                            // Double.MIN_VALUE is the smallest positive double and
                                            // serves as "not found". The TA value is narrowed
                                            // through float before use.
                                            double TAValue = Double.MIN_VALUE;
                                            for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                                PUMeasureResultCell tmpResultCell = result.getMeasureResultCells().get(i);
                                                String tmpKey = tmpResultCell.getResultKeyStringKey();
                                                if (tmpKey.equals("measure_result_TAMAX") || tmpKey.equals("measure_result_TAMEAN")) {
                                                    // The first cell keyed TAMAX or TAMEAN supplies TA,
                                                    // whichever comes first in the cell list.
                                                    TAValue = (float) result.getMeasureResultCells().get(i).getResultValue();
                                                    break;
                                                }
                                            }

                                            // With no TA or a zero TA, the volume flow cell keeps
                                            // its previous value.
                                            if (TAValue != Double.MIN_VALUE && TAValue != 0) {
                                                // The diameter is always read from cell 0, whichever
                                                // sub_index was just written.
                                                float diam = (float) resultItem.getMeasureResultCells().get(0).getResultValue();
                                                for (int i = 0; i < resultItem.getMeasureResultCells().size(); i++) {
                                                    PUMeasureResultCell tmpResultCell = resultItem.getMeasureResultCells().get(i);
                                                    String tmpKey = tmpResultCell.getResultKeyStringKey();
                                                    if (tmpKey.equals("measure_result_VolumeFlow")) {
                                                        tmpResultCell = resultItem.getMeasureResultCells().get(i);
                                                        // Volume flow = |π/4 × d² × TA × 60|, with d in cm.
                                                        // Example: d 0.5 and TA 20 per second give 0.19635 ×
                                                        // 20 × 60 ≈ 235.6, a per-second rate scaled to per
                                                        // minute.
                                                        tmpResultCell.setResultValue(Math.abs(Math.PI / 4 * diam * diam * TAValue * 60));
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                                // Each line writes only the cell whose key matches its own
                                // sub_index, from 0 to 5. A key and sub_index that disagree leave
                                // every cell untouched.
                                case 108051: {
                                    for (PUMeasureResult resultItem : measureResults) {
                                        if (resultItem.getIndex() == item.index()) {
                                            for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                                String tmpKey = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                                if (tmpKey.equals("measures_b_teichholz_ivsd") && item.sub_index() == 0) {
                                                    result.getMeasureResultCells().get(i).setResultValue(distanceCM(item));
                                                } else if (tmpKey.equals("measures_b_teichholz_lvidd") && item.sub_index() == 1) {
                                                    result.getMeasureResultCells().get(i).setResultValue(distanceCM(item));
                                                } else if (tmpKey.equals("measures_b_teichholz_lvpwd") && item.sub_index() == 2) {
                                                    result.getMeasureResultCells().get(i).setResultValue(distanceCM(item));
                                                } else if (tmpKey.equals("measures_b_teichholz_ivss") && item.sub_index() == 3) {
                                                    result.getMeasureResultCells().get(i).setResultValue(distanceCM(item));
                                                } else if (tmpKey.equals("measures_b_teichholz_lvids") && item.sub_index() == 4) {
                                                    result.getMeasureResultCells().get(i).setResultValue(distanceCM(item));
                                                } else if (tmpKey.equals("measures_b_teichholz_lvpws") && item.sub_index() == 5) {
                                                    result.getMeasureResultCells().get(i).setResultValue(distanceCM(item));
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    // Recalculates and returns at once, so the generic switch
                                    // below never writes cell[sub_index] of this result, and the
                                    // final recalculation does not run a second time.
                                    calculateCurrentResult(current_measure_index);
                                    generated_measure_calculated = true;
                                    return;
                                }

                                case 108054: {
                                    // The cell at sub_index must exist. The generic switch below
                                    // then writes the same distance into cell[sub_index] of the
                                    // result with the line's index.
                                    PUMeasureResultCell resultCell = result.getMeasureResultCells().get(item.sub_index());
                                    resultCell.setResultValue(distanceCM(item));
                                    resultCell.setMeasureUUID(currentUUID);
                                    generated_measure_calculated = true;
                                    break;
                                }
                                case 108059:
                                case 108060: {
                                    PUMeasureResultCell resultCell = result.getMeasureResultCells().get(item.sub_index());
                                    resultCell.setResultValue(distanceCM(item));
                                    resultCell.setMeasureUUID(currentUUID);
                                    generated_measure_calculated = true;
                                    break;
                                }
                                case 108061: {
                                    PUMeasureResultCell resultCell = result.getMeasureResultCells().get(item.sub_index());
                                    resultCell.setResultValue(distanceCM(item));
                                    resultCell.setMeasureUUID(currentUUID);
                                    generated_measure_calculated = true;
                                    break;
                                }
                            }
                        }

                        // listed and all other items update the line's own result cell the same way
                        switch (pu_item.measure_id) {
                            case 101007:
                            case 102005:
                            case 108001:
                            case 108003:
                            case 114001:
                            case 114003:
                            case 104001:
                            case 104002:
                            case 104003:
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
                            case 106001:
                            case 106002:
                            case 107004:
                            case 107005:
                            case 107006:
                            // Writes the distance into cell[sub_index] of the result with the
                            // line's index. If no such result exists, nothing is written, though
                            // the handle has moved.
                            default: {
                                boolean found = false;
                                for (PUMeasureResult resultItem : measureResults) {
                                    if (resultItem.getIndex() == item.index()) {
                                        found = true;
                                        result = resultItem;
                                        break;
                                    }
                                }
                                if (found) {
                                    PUMeasureResultCell resultCell = result.getMeasureResultCells().get(item.sub_index());
                                    resultCell.setResultValue(distanceCM(item));
                                    resultCell.setMeasureUUID(currentUUID);
                                }
                                break;
                            }
                        }
                    }
                    // Stops at the first line owning the uuid.
                    find = true;
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureEllipse item : measureEllipses) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    // Dragging cell1 keeps cell3 as the fixed opposite end of the major axis. The
                    // new half-axis a comes from cell1 to cell3, the minor half-axis b is kept
                    // from the current cell2 to cell4 distance, and the centre moves to the
                    // midpoint of cell1 and cell3. Work is done in pixels and converted back to
                    // fractions of the container.
                    PercentPoint p1 = item.getMeasureCell3().getPercentPoint();
                    PercentPoint p2 = item.getMeasureCell2().getPercentPoint();
                    PercentPoint p3 = item.getMeasureCell4().getPercentPoint();
                    // pointF1 to pointF4 are scratch fields reused by every branch. They hold
                    // pixel coordinates, the fraction times the container size, and only have
                    // meaning during this call.
                    pointF3.set(p1.x * base_width, p1.y * base_height);
                    pointF1.set(pIn.x * base_width, pIn.y * base_height);
                    pointF2.set(p2.x * base_width, p2.y * base_height);
                    pointF4.set(p3.x * base_width, p3.y * base_height);

                    // If the dragged point lands on cell3, a is 0 and the divisions below give NaN
                    // or infinity for cell2 and cell4.
                    double a = MathUtil.distance4PointF(pointF1, pointF3) / 2;
                    double b = MathUtil.distance4PointF(pointF2, pointF4) / 2;

                    float center_x = (pointF1.x + pointF3.x) / 2;
                    float center_y = (pointF1.y + pointF3.y) / 2;

                    // keep the cell2-cell4 axis perpendicular to the moved cell1-cell3 axis
                    double cell4_x = center_x + (pointF1.y - center_y) * b / a;
                    double cell4_y = center_y - b * (pointF1.x - center_x) / a;
                    double cell2_x = center_x - (pointF1.y - center_y) * b / a;
                    double cell2_y = (pointF1.x - center_x) * b / a + center_y;

                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                    // Division by the container size turns pixels back into fractions. A zero
                    // width or height here gives NaN or infinity.
                    item.getMeasureCell4().setPercentPoint((float) cell4_x / base_width, (float) cell4_y / base_height);
                    item.getMeasureCell2().setPercentPoint((float) cell2_x / base_width, (float) cell2_y / base_height);
                    find = true;
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    PercentPoint p1 = item.getMeasureCell1().getPercentPoint();
                    PercentPoint p2 = item.getMeasureCell3().getPercentPoint();
                    PercentPoint p3 = item.getMeasureCell4().getPercentPoint();
                    pointF3.set(p2.x * base_width, p2.y * base_height);
                    pointF1.set(p1.x * base_width, p1.y * base_height);
                    pointF2.set(pIn.x * base_width, pIn.y * base_height);
                    pointF4.set(p3.x * base_width, p3.y * base_height);

                    // Dragging cell2 keeps a from the cell1 to cell3 distance and re-centres on
                    // the midpoint of cell2 and cell4. A b of 0 (cell2 dropped on cell4) makes the
                    // divisions below NaN or infinity.
                    double a = MathUtil.distance4PointF(pointF1, pointF3) / 2;
                    double b = MathUtil.distance4PointF(pointF2, pointF4) / 2;

                    float center_x = (pointF2.x + pointF4.x) / 2;
                    float center_y = (pointF2.y + pointF4.y) / 2;

                    // keep the cell1-cell3 axis perpendicular to the moved cell2-cell4 axis
                    double cell1_x = center_x + (pointF2.y - center_y) * a / b;
                    double cell1_y = center_y - a * (pointF2.x - center_x) / b;
                    double cell3_x = center_x - (pointF2.y - center_y) * a / b;
                    double cell3_y = (pointF2.x - center_x) * a / b + center_y;

                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                    item.getMeasureCell1().setPercentPoint((float) cell1_x / base_width, (float) cell1_y / base_height);
                    item.getMeasureCell3().setPercentPoint((float) cell3_x / base_width, (float) cell3_y / base_height);

                    find = true;
                } else if (item.getMeasureCell3().getUUID().compareTo(uuidIn) == 0) {
                    PercentPoint p1 = item.getMeasureCell1().getPercentPoint();
                    PercentPoint p2 = item.getMeasureCell2().getPercentPoint();
                    PercentPoint p3 = item.getMeasureCell4().getPercentPoint();
                    pointF3.set(pIn.x * base_width, pIn.y * base_height);
                    pointF1.set(p1.x * base_width, p1.y * base_height);
                    pointF2.set(p2.x * base_width, p2.y * base_height);
                    pointF4.set(p3.x * base_width, p3.y * base_height);

                    double a = MathUtil.distance4PointF(pointF1, pointF3) / 2;
                    double b = MathUtil.distance4PointF(pointF2, pointF4) / 2;

                    float center_x = (pointF1.x + pointF3.x) / 2;
                    float center_y = (pointF1.y + pointF3.y) / 2;

                    // The mirror of the cell1 case. Because cell3 is opposite cell1, the "+" term
                    // here goes to cell2 and the "-" term to cell4, so the minor-axis cells stay
                    // on the same sides as when cell1 is dragged.
                    double cell2_x = center_x + (pointF3.y - center_y) * b / a;
                    double cell2_y = center_y - b * (pointF3.x - center_x) / a;
                    double cell4_x = center_x - (pointF3.y - center_y) * b / a;
                    double cell4_y = (pointF3.x - center_x) * b / a + center_y;

                    item.getMeasureCell3().setPercentPoint(pIn.x, pIn.y);
                    item.getMeasureCell2().setPercentPoint((float) cell2_x / base_width, (float) cell2_y / base_height);
                    item.getMeasureCell4().setPercentPoint((float) cell4_x / base_width, (float) cell4_y / base_height);
                    find = true;
                } else if (item.getMeasureCell4().getUUID().compareTo(uuidIn) == 0) {
                    PercentPoint p1 = item.getMeasureCell1().getPercentPoint();
                    PercentPoint p2 = item.getMeasureCell3().getPercentPoint();
                    PercentPoint p3 = item.getMeasureCell2().getPercentPoint();
                    pointF3.set(p2.x * base_width, p2.y * base_height);
                    pointF1.set(p1.x * base_width, p1.y * base_height);
                    pointF2.set(p3.x * base_width, p3.y * base_height);
                    pointF4.set(pIn.x * base_width, pIn.y * base_height);

                    double a = MathUtil.distance4PointF(pointF1, pointF3) / 2;
                    double b = MathUtil.distance4PointF(pointF2, pointF4) / 2;

                    // Cell4 is opposite cell2, so cell3 takes the "+" term here, matching the
                    // orientation of the cell2 case.
                    float center_x = (pointF2.x + pointF4.x) / 2;
                    float center_y = (pointF2.y + pointF4.y) / 2;

                    double cell3_x = center_x + (pointF4.y - center_y) * a / b;
                    double cell3_y = center_y - a * (pointF4.x - center_x) / b;
                    double cell1_x = center_x - (pointF4.y - center_y) * a / b;
                    double cell1_y = (pointF4.x - center_x) * a / b + center_y;

                    item.getMeasureCell4().setPercentPoint(pIn.x, pIn.y);
                    item.getMeasureCell3().setPercentPoint((float) cell3_x / base_width, (float) cell3_y / base_height);
                    item.getMeasureCell1().setPercentPoint((float) cell1_x / base_width, (float) cell1_y / base_height);
                    find = true;
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    // The measure ID decides the cells. Perimeter goes to cell 0 for the first
                    // group; area goes to cell[sub_index], cell 1 or cell 0 for the others. Only
                    // the first result with the ellipse's index is updated.
                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            switch (result.getMeasureID()) {
                                case 101003:
                                case 101004:
                                case 101010:
                                case 101011: {
                                    PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                                    cell.setResultValue(perimeterCM(item));
                                    cell.setMeasureUUID(currentUUID);
                                    break;
                                }
                                case 102004:
                                case 114002:
                                case 114004: {
                                    PUMeasureResultCell cell = result.getMeasureResultCells().get(item.sub_index());
                                    cell.setResultValue(areaCMsquare(item));
                                    cell.setMeasureUUID(currentUUID);
                                    break;
                                }
                                case 108002:
                                case 108003: {
                                    // Cell 1 must exist for these IDs.
                                    PUMeasureResultCell cell = result.getMeasureResultCells().get(1);
                                    cell.setResultValue(areaCMsquare(item));
                                    cell.setMeasureUUID(currentUUID);
                                    break;
                                }
                                case 108053:
                                case 108056:
                                case 108058: {
                                    PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                                    cell.setResultValue(areaCMsquare(item));
                                    cell.setMeasureUUID(currentUUID);
                                    break;
                                }
                                case 108060:
                                case 108061: {
                                    PUMeasureResultCell cell = result.getMeasureResultCells().get(item.sub_index());
                                    cell.setResultValue(areaCMsquare(item));
                                    cell.setMeasureUUID(currentUUID);
                                    break;
                                }
                                // Any other ID gets perimeter in cell 0, and area in cell 1 only
                                // when a second cell exists.
                                default: {
                                    PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                                    cell.setResultValue(perimeterCM(item));
                                    cell.setMeasureUUID(currentUUID);

                                    if (result.getMeasureResultCells().size() > 1) {
                                        cell = result.getMeasureResultCells().get(1);
                                        cell.setResultValue(areaCMsquare(item));
                                        cell.setMeasureUUID(currentUUID);
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }

        if (!find) {
            // Volume ellipses use the same four-handle geometry as plain ellipses. Only cell 0 is
            // written, with the volume.
            for (MeasureEllipse item : measureVolumes) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    PercentPoint p1 = item.getMeasureCell3().getPercentPoint();
                    PercentPoint p2 = item.getMeasureCell2().getPercentPoint();
                    PercentPoint p3 = item.getMeasureCell4().getPercentPoint();
                    pointF3.set(p1.x * base_width, p1.y * base_height);
                    pointF1.set(pIn.x * base_width, pIn.y * base_height);
                    pointF2.set(p2.x * base_width, p2.y * base_height);
                    pointF4.set(p3.x * base_width, p3.y * base_height);

                    double a = MathUtil.distance4PointF(pointF1, pointF3) / 2;
                    double b = MathUtil.distance4PointF(pointF2, pointF4) / 2;

                    float center_x = (pointF1.x + pointF3.x) / 2;
                    float center_y = (pointF1.y + pointF3.y) / 2;

                    double cell4_x = center_x + (pointF1.y - center_y) * b / a;
                    double cell4_y = center_y - b * (pointF1.x - center_x) / a;
                    double cell2_x = center_x - (pointF1.y - center_y) * b / a;
                    double cell2_y = (pointF1.x - center_x) * b / a + center_y;

                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                    item.getMeasureCell4().setPercentPoint((float) cell4_x / base_width, (float) cell4_y / base_height);
                    item.getMeasureCell2().setPercentPoint((float) cell2_x / base_width, (float) cell2_y / base_height);
                    find = true;
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    PercentPoint p1 = item.getMeasureCell1().getPercentPoint();
                    PercentPoint p2 = item.getMeasureCell3().getPercentPoint();
                    PercentPoint p3 = item.getMeasureCell4().getPercentPoint();
                    pointF3.set(p2.x * base_width, p2.y * base_height);
                    pointF1.set(p1.x * base_width, p1.y * base_height);
                    pointF2.set(pIn.x * base_width, pIn.y * base_height);
                    pointF4.set(p3.x * base_width, p3.y * base_height);

                    double a = MathUtil.distance4PointF(pointF1, pointF3) / 2;
                    double b = MathUtil.distance4PointF(pointF2, pointF4) / 2;

                    float center_x = (pointF2.x + pointF4.x) / 2;
                    float center_y = (pointF2.y + pointF4.y) / 2;

                    double cell1_x = center_x + (pointF2.y - center_y) * a / b;
                    double cell1_y = center_y - a * (pointF2.x - center_x) / b;
                    double cell3_x = center_x - (pointF2.y - center_y) * a / b;
                    double cell3_y = (pointF2.x - center_x) * a / b + center_y;

                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                    item.getMeasureCell1().setPercentPoint((float) cell1_x / base_width, (float) cell1_y / base_height);
                    item.getMeasureCell3().setPercentPoint((float) cell3_x / base_width, (float) cell3_y / base_height);
                    find = true;
                } else if (item.getMeasureCell3().getUUID().compareTo(uuidIn) == 0) {
                    PercentPoint p1 = item.getMeasureCell1().getPercentPoint();
                    PercentPoint p2 = item.getMeasureCell2().getPercentPoint();
                    PercentPoint p3 = item.getMeasureCell4().getPercentPoint();
                    pointF3.set(pIn.x * base_width, pIn.y * base_height);
                    pointF1.set(p1.x * base_width, p1.y * base_height);
                    pointF2.set(p2.x * base_width, p2.y * base_height);
                    pointF4.set(p3.x * base_width, p3.y * base_height);

                    double a = MathUtil.distance4PointF(pointF1, pointF3) / 2;
                    double b = MathUtil.distance4PointF(pointF2, pointF4) / 2;

                    float center_x = (pointF1.x + pointF3.x) / 2;
                    float center_y = (pointF1.y + pointF3.y) / 2;

                    double cell2_x = center_x + (pointF3.y - center_y) * b / a;
                    double cell2_y = center_y - b * (pointF3.x - center_x) / a;
                    double cell4_x = center_x - (pointF3.y - center_y) * b / a;
                    double cell4_y = (pointF3.x - center_x) * b / a + center_y;

                    item.getMeasureCell3().setPercentPoint(pIn.x, pIn.y);
                    item.getMeasureCell2().setPercentPoint((float) cell2_x / base_width, (float) cell2_y / base_height);
                    item.getMeasureCell4().setPercentPoint((float) cell4_x / base_width, (float) cell4_y / base_height);
                    find = true;
                } else if (item.getMeasureCell4().getUUID().compareTo(uuidIn) == 0) {
                    PercentPoint p1 = item.getMeasureCell1().getPercentPoint();
                    PercentPoint p2 = item.getMeasureCell3().getPercentPoint();
                    PercentPoint p3 = item.getMeasureCell2().getPercentPoint();
                    pointF3.set(p2.x * base_width, p2.y * base_height);
                    pointF1.set(p1.x * base_width, p1.y * base_height);
                    pointF2.set(p3.x * base_width, p3.y * base_height);
                    pointF4.set(pIn.x * base_width, pIn.y * base_height);

                    double a = MathUtil.distance4PointF(pointF1, pointF3) / 2;
                    double b = MathUtil.distance4PointF(pointF2, pointF4) / 2;

                    float center_x = (pointF2.x + pointF4.x) / 2;
                    float center_y = (pointF2.y + pointF4.y) / 2;

                    double cell3_x = center_x + (pointF4.y - center_y) * a / b;
                    double cell3_y = center_y - a * (pointF4.x - center_x) / b;
                    double cell1_x = center_x - (pointF4.y - center_y) * a / b;
                    double cell1_y = (pointF4.x - center_x) * a / b + center_y;

                    item.getMeasureCell4().setPercentPoint(pIn.x, pIn.y);
                    item.getMeasureCell3().setPercentPoint((float) cell3_x / base_width, (float) cell3_y / base_height);
                    item.getMeasureCell1().setPercentPoint((float) cell1_x / base_width, (float) cell1_y / base_height);
                    find = true;
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                            // Only the first result with this index gets the volume.
                            cell.setResultValue(volumeML(item));
                            cell.setMeasureUUID(currentUUID);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            for (MeasurePoint item : measurePoints) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                            // A point yields a speed from its position, stored in cell 0.
                            cell.setResultValue(speedCMperSecond(item));
                            cell.setMeasureUUID(currentUUID);
                            break;
                        }
                    }
                    break;
                }
            }
        }

        if (!find) {
            for (MeasureDiaphragmRange item : measureDiaphragmRanges) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    // Cell1 and cell2 only move horizontally. Cell3 takes the y of whichever
                    // handle was dragged, so it carries the shared vertical level.
                    item.getMeasureCell1().setPercentPointX(pIn.x);
                    item.getMeasureCell3().setPercentPointY(pIn.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPointX(pIn.x);
                    item.getMeasureCell3().setPercentPointY(pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                            // Only the value is written here. The cell's measure UUID is not
                            // restamped, unlike most other types.
                            cell.setResultValue(updateMeasureDiaphragmRange(item));
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureHLike item : measureHLikes) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    // Both cells always share the dragged y. The undragged cell keeps its own x.
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell2().getPercentPoint();
                    item.getMeasureCell2().setPercentPoint(p.x, pIn.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell1().getPercentPoint();
                    item.getMeasureCell1().setPercentPoint(p.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            // Every ID except 108049 writes only cell 0. For 108049, sub_index 0
                            // to 2 selects the cell, and any other sub_index writes nothing.
                            if (result.getMeasureID() != 108049) {
                                PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                                cell.setResultValue(timeSecondsPW(item));
                                cell.setMeasureUUID(currentUUID);
                            } else {
                                if (item.getSubIndex() == 0) {
                                    PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                                    cell.setResultValue(timeSecondsPW(item));
                                    cell.setMeasureUUID(currentUUID);
                                } else if (item.getSubIndex() == 1) {
                                    PUMeasureResultCell cell = result.getMeasureResultCells().get(1);
                                    cell.setResultValue(timeSecondsPW(item));
                                    cell.setMeasureUUID(currentUUID);
                                } else if (item.getSubIndex() == 2) {
                                    PUMeasureResultCell cell = result.getMeasureResultCells().get(2);
                                    cell.setResultValue(timeSecondsPW(item));
                                    cell.setMeasureUUID(currentUUID);
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureTrace item : measureTraces) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    // Dragging cell1 puts both cells on the same point, which restarts the trace
                    // at that spot.
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                    // If isContainPoint reports an index for this x, that point is removed before
                    // the new one is added, so dragging back over an x does not leave two samples
                    // there.
                    int index = isContainPoint(item.getTracePoints(), pIn.x);
                    if (index != -1) {
                        removeListPoint(item.getTracePoints(), index);
                    }
                    // Only points right of cell1 extend the trace. Dragging to or left of cell1
                    // resets the trace to cell1's point alone.
                    if (pIn.x > item.getMeasureCell1().getPercentPoint().x) {
                        item.getTracePoints().add(new PercentPoint(pIn.x, pIn.y));
                    } else {
                        item.getTracePoints().clear();
                        item.getTracePoints().add(item.getMeasureCell1().getPercentPoint());
                    }
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            if (item.getClickNum() != 1) {// results are only filled in for a finished trace
                                break;
                            }
                            // calcDVTI fills the _trace fields that the cases below copy, so it
                            // must run before the switch.
                            calcDVTI(item);
                            // Each ID matches its own key prefix, but all of them copy the same
                            // eight _trace values. 108030 writes only VTI, to a key chosen by
                            // sub_index 1 or 2, and 108047 and 108048 write only VTI.
                            switch (result.getMeasureID()) {
                                case 108028: {
                                    for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                        String tmpKey = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                        if (tmpKey.equals("measures_d_mvvti_time")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceTime);
                                        } else if (tmpKey.equals("measures_d_mvvti_acct")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceAccT);
                                        } else if (tmpKey.equals("measures_d_mvvti_pht")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_tracePHT);
                                        } else if (tmpKey.equals("measures_d_mvvti_mvvmax")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVVmax);
                                        } else if (tmpKey.equals("measures_d_mvvti_mvpgmax")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVPGmax);
                                        } else if (tmpKey.equals("measures_d_mvvti_mvvmean")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVVmean);
                                        } else if (tmpKey.equals("measures_d_mvvti_mvpgmean")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVPGmean);
                                        } else if (tmpKey.equals("measures_d_mvvti_mvvti")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceVTI);
                                        }
                                    }
                                    break;
                                }
                                case 108034: {
                                    for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                        String tmpKey = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                        if (tmpKey.equals("measures_d_tvvti_time")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceTime);
                                        } else if (tmpKey.equals("measures_d_tvvti_acct")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceAccT);
                                        } else if (tmpKey.equals("measures_d_tvvti_pht")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_tracePHT);
                                        } else if (tmpKey.equals("measures_d_tvvti_mvvmax")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVVmax);
                                        } else if (tmpKey.equals("measures_d_tvvti_mvpgmax")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVPGmax);
                                        } else if (tmpKey.equals("measures_d_tvvti_mvvmean")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVVmean);
                                        } else if (tmpKey.equals("measures_d_tvvti_mvpgmean")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVPGmean);
                                        } else if (tmpKey.equals("measures_d_tvvti_mvvti")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceVTI);
                                        }
                                    }
                                    break;
                                }
                                case 108035: {
                                    for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                        String tmpKey = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                        if (tmpKey.equals("measures_d_pvvti_time")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceTime);
                                        } else if (tmpKey.equals("measures_d_pvvti_acct")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceAccT);
                                        } else if (tmpKey.equals("measures_d_pvvti_pht")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_tracePHT);
                                        } else if (tmpKey.equals("measures_d_pvvti_mvvmax")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVVmax);
                                        } else if (tmpKey.equals("measures_d_pvvti_mvpgmax")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVPGmax);
                                        } else if (tmpKey.equals("measures_d_pvvti_mvvmean")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVVmean);
                                        } else if (tmpKey.equals("measures_d_pvvti_mvpgmean")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVPGmean);
                                        } else if (tmpKey.equals("measures_d_pvvti_mvvti")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceVTI);
                                        }
                                    }
                                    break;
                                }
                                case 108062: {
                                    for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                        String tmpKey = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                        if (tmpKey.equals("measures_d_avvti_time")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceTime);
                                        } else if (tmpKey.equals("measures_d_avvti_acct")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceAccT);
                                        } else if (tmpKey.equals("measures_d_avvti_pht")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_tracePHT);
                                        } else if (tmpKey.equals("measures_d_avvti_avvmax")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVVmax);
                                        } else if (tmpKey.equals("measures_d_avvti_avpgmax")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVPGmax);
                                        } else if (tmpKey.equals("measures_d_avvti_avvmean")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVVmean);
                                        } else if (tmpKey.equals("measures_d_avvti_avpgmean")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceMVPGmean);
                                        } else if (tmpKey.equals("measures_d_avvti_avvti")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceVTI);
                                        }
                                    }
                                    break;
                                }
                                case 108065: {
                                    for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                        String tmpKey = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                        switch (tmpKey) {
                                            case "measures_d_lvotvti_lvotvmax":
                                                result.getMeasureResultCells().get(i).setResultValue(_traceMVVmax);
                                                break;
                                            case "measures_d_lvotvti_lvotvmean":
                                                result.getMeasureResultCells().get(i).setResultValue(_traceMVVmean);
                                                break;
                                            case "measures_d_lvotvti_lvotpgmax":
                                                result.getMeasureResultCells().get(i).setResultValue(_traceMVPGmax);
                                                break;
                                            case "measures_d_lvotvti_lvotpgmean":
                                                result.getMeasureResultCells().get(i).setResultValue(_traceMVPGmean);
                                                break;
                                            case "measures_d_lvotvti_pht":
                                                result.getMeasureResultCells().get(i).setResultValue(_tracePHT);
                                                break;
                                            case "measures_d_lvotvti_time":
                                                result.getMeasureResultCells().get(i).setResultValue(_traceTime);
                                                break;
                                            case "measures_d_lvotvti_acct":
                                                result.getMeasureResultCells().get(i).setResultValue(_traceAccT);
                                                break;
                                            case "measures_d_lvotvti_lvotvti":
                                                result.getMeasureResultCells().get(i).setResultValue(_traceVTI);
                                                break;
                                        }
                                    }
                                    break;
                                }
                                case 108030: {
                                    for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                        String tmpKey = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                        if (tmpKey.equals("measures_d_mvlvotvti") && item.sub_index() == 1) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceVTI);
                                        }
                                        if (tmpKey.equals("measures_d_mvvti_mvvti") && item.sub_index() == 2) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceVTI);
                                        }
                                    }
                                    break;
                                }
                                case 108047: {
                                    for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                        String tmpKey = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                        if (tmpKey.equals("measures_d_pvsvti")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceVTI);
                                        }
                                    }
                                    break;
                                }
                                case 108048: {
                                    for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                        String tmpKey = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                        if (tmpKey.equals("measures_d_pvdvti")) {
                                            result.getMeasureResultCells().get(i).setResultValue(_traceVTI);
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    break;
                }
            }
        }
        if (!find) {
            for (MeasureHLike item : measureMSlopes) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                            cell.setResultValue(speedM(item));
                            cell.setMeasureUUID(currentUUID);
                            cell = result.getMeasureResultCells().get(1);
                            cell.setResultValue(timeSecondsM(item));
                            cell.setMeasureUUID(currentUUID);
                            cell = result.getMeasureResultCells().get(2);
                            cell.setResultValue(distanceMCM(item));
                            cell.setMeasureUUID(currentUUID);
                            break;
                        }
                    }
                    break;
                }
            }
        }

        if (!find) {
            for (MeasureHLike item : measureDPHTs) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    // Cell1 only follows the touch while no click has been made, and it drags
                    // cell2 along to the same point. Once clicked, dragging cell1 is claimed but
                    // changes nothing.
                    if (item.gethLikeClickNum() == 0) {
                        item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                        item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                    }
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    // Cell2 is only movable after exactly one click. Its x follows the touch, but
                    // its y is computed from cell1 and the PW baseline.
                    if (item.gethLikeClickNum() == 1) {
                        // The dragged cell2 y is derived, not taken from the touch. With temp = (8
                        // - (baseline_index + 1)) / 8, the result is temp + (cell1.y - temp) / √2,
                        // so cell2 sits 1/√2 as far from level temp as cell1 does. Example:
                        // baseline_index 3 gives temp 0.5, and cell1.y 0.2 gives y1 = (0.2 + 0.5 ×
                        // 0.4142) / 1.4142 ≈ 0.2879.
                        float len = 8 - (listener.current_HomeSampleGatePW().baseline_index + 1);
                        float temp = len / 8;
                        float y1 = (float) ((item.getMeasureCell1().getPercentPoint().y + (temp * (Math.sqrt(2) - 1))) / Math.sqrt(2));
                        item.getMeasureCell2().setPercentPoint(pIn.x, y1);
                    }
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();
                    // This loop does not break, so every result sharing the item's index is
                    // rewritten, and nothing is written until the first click has placed cell1.
                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            if (item.gethLikeClickNum() > 0) {
                                for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                    String tmpKey = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                    double v1 = speedCMperSecond(item.getMeasureCell1().getPercentPoint().y);
                                    double t = timeSecondsPW(item);
                                    double k1 = -0.3;
                                    // pg = v1 × (-0.3) / ((v2 - v1) / t). Example: v1 100, v2
                                    // 70.7, t 0.2 gives a slope of -146.5, pg ≈ 0.2048 and mvpht2
                                    // = 220 / pg / 1000 ≈ 1.074. Equal velocities or t of 0 divide
                                    // by zero and give infinity or NaN. The values do not depend
                                    // on i, so they are recomputed for every cell with the same
                                    // result.
                                    double pg = v1 * k1 / (((speedCMperSecond(item.getMeasureCell2().getPercentPoint().y) - speedCMperSecond(item.getMeasureCell1().getPercentPoint().y)) / t));
                                    double mvpht2 = 220 / pg / 1000;
                                    if (tmpKey.equals("measures_d_mv_pht")) {
                                        result.getMeasureResultCells().get(i).setResultValue(pg);
                                    }
                                    if (tmpKey.equals("measures_d_mva_pht")) {
                                        result.getMeasureResultCells().get(i).setResultValue(mvpht2);
                                    }
                                }
                            }
                        }

                    }

                    break;
                }
            }
        }

        if (!find) {
            for (MeasureCurve item : measureCurves) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                    // The fixed end is rewritten with its own current coordinates. Only the
                    // dragged end really moves before calcOtherPoints rebuilds the remaining
                    // points.
                    item.getMeasureCell2().setPercentPoint(item.getMeasureCell2().getPercentPoint().x, item.getMeasureCell2().getPercentPoint().y);
                    item.setAllCellPoints(calcOtherPoints(item.getAllCellPoints()));
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(item.getMeasureCell1().getPercentPoint().x, item.getMeasureCell1().getPercentPoint().y);
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                    item.setAllCellPoints(calcOtherPoints(item.getAllCellPoints()));
                } else if (item.getMeasureCellTop().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    // If Skew yields an invalid set, the method returns at once. The curve keeps
                    // its old points and nothing is recalculated.
                    PercentPoint[] pts = Skew(pIn, item.getAllCellPoints());
                    if (isInvalid(pts)) {
                        return;
                    }
                    item.setAllCellPoints(pts);
                } else if (item.getMeasureCell11().getUUID().compareTo(uuidIn) == 0) {
                    // The numbered inner cells move on their own. The other points are not
                    // rebuilt.
                    find = true;
                    item.getMeasureCell11().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell12().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell12().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell13().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell13().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell14().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell14().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell15().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell15().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell16().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell16().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell17().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell17().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell18().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell18().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell21().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell21().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell22().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell22().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell23().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell23().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell24().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell24().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell25().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell25().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell26().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell26().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell27().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell27().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell28().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell28().setPercentPoint(pIn.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();
                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                // Only 108050 results are written. sub_index 0 sets the EDV key
                                // and sub_index 1 the ESV key, both with the volume from every
                                // point of the curve. This loop does not break.
                                if (result.getMeasureID() == 108050) {
                                    String tmpKey = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                    float vol = getVolumeForPercentPoints(item.getAllCellPoints());
                                    if (tmpKey.equals("measures_b_simpsonsp_edv") && item.sub_index() == 0) {
                                        result.getMeasureResultCells().get(i).setResultValue(vol);
                                    }
                                    if (item.sub_index() == 1 && tmpKey.equals("measures_b_simpsonsp_esv")) {
                                        result.getMeasureResultCells().get(i).setResultValue(vol);
                                    }
                                }
                            }
                        }
                    }

                    break;
                }
            }
        }

        if (!find) {
            for (MeasureHIP item : measureHIPs) {
                if (item.getMeasureCellH1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCellH1().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCellH2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCellH2().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCellA1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCellA1().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCellA2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCellA2().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCellB1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCellB1().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCellB2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCellB2().setPercentPoint(pIn.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                            cell.setResultValue(angle_alpha(item));
                            cell.setMeasureUUID(currentUUID);
                            // Beta goes into cell 1 only when the result has a second cell.
                            if (result.getMeasureResultCells().size() > 1) {
                                cell = result.getMeasureResultCells().get(1);
                                cell.setResultValue(angle_beta(item));
                                cell.setMeasureUUID(currentUUID);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }

        if (!find) {
            for (MeasureColorVelocity item : measureColorVelocities) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            // Speed goes to cell 1, not cell 0, so these results need at least two
                            // cells.
                            PUMeasureResultCell cell = result.getMeasureResultCells().get(1);
                            cell.setMeasureUUID(currentUUID);
                            cell.setResultValue(speed(item));
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureAngle item : measureAngles) {
                if (item.getMeasureCellH1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCellH1().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCellH2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCellH2().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCellV1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCellV1().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCellV2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCellV2().setPercentPoint(pIn.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                            cell.setResultValue(angle(item));
                            cell.setMeasureUUID(currentUUID);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureVLine item : measureVLines) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    // Both cells always share the dragged x, which keeps the line vertical. The
                    // other cell keeps its own y.
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell2().getPercentPoint();
                    item.getMeasureCell2().setPercentPoint(pIn.x, p.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell1().getPercentPoint();
                    item.getMeasureCell1().setPercentPoint(pIn.x, p.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            // 108012 writes cell[sub_index]; every other ID writes cell 0.
                            if (result.getMeasureID() != 108012) {
                                PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                                cell.setResultValue(distanceCM(item));
                                cell.setMeasureUUID(currentUUID);
                                break;
                            } else {
                                PUMeasureResultCell cell = result.getMeasureResultCells().get(item.sub_index());
                                cell.setResultValue(distanceCM(item));
                                cell.setMeasureUUID(currentUUID);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureVLine2 item : measureMIVCs) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    // Cells 1 and 2 form one vertical pair and cells 3 and 4 another, each pair
                    // sharing an x.
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell2().getPercentPoint();
                    item.getMeasureCell2().setPercentPoint(pIn.x, p.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell1().getPercentPoint();
                    item.getMeasureCell1().setPercentPoint(pIn.x, p.y);
                } else if (item.getMeasureCell3().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell3().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell4().getPercentPoint();
                    item.getMeasureCell4().setPercentPoint(pIn.x, p.y);
                } else if (item.getMeasureCell4().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell4().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell3().getPercentPoint();
                    item.getMeasureCell3().setPercentPoint(pIn.x, p.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            // Only these two IDs are updated. Cell 2 holds the ratio of the two
                            // vertical distances, and a zero second distance gives infinity or
                            // NaN.
                            if (result.getMeasureID() == 107007 || result.getMeasureID() == 108063) {
                                double mivc_diam = distanceCM_MVertical(item.getMeasureCell1().getPercentPoint(), item.getMeasureCell2().getPercentPoint());
                                double mivc_diam2 = distanceCM_MVertical(item.getMeasureCell3().getPercentPoint(), item.getMeasureCell4().getPercentPoint());
                                result.getMeasureResultCells().get(0).setResultValue(mivc_diam);
                                result.getMeasureResultCells().get(1).setResultValue(mivc_diam2);
                                result.getMeasureResultCells().get(2).setResultValue(mivc_diam / mivc_diam2);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureMVLine item : measureMVLines) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell2().getPercentPoint();
                    item.getMeasureCell2().setPercentPoint(pIn.x, p.y);
                    item.getMeasureCell3().setPercentPoint(pIn.x, p.y);
                    item.getMeasureCell4().setPercentPoint(pIn.x, p.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    // Cells 2 to 4 only move vertically and keep their current x.
                    item.getMeasureCell2().setPercentPoint(item.getMeasureCell2().getPercentPoint().x, pIn.y);
                } else if (item.getMeasureCell3().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell3().setPercentPoint(item.getMeasureCell3().getPercentPoint().x, pIn.y);
                } else if (item.getMeasureCell4().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell4().setPercentPoint(item.getMeasureCell4().getPercentPoint().x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    // This loop visits every result and filters by index inside each case. Nothing
                    // is written while getCurrentCell() is 0.
                    for (PUMeasureResult result : measureResults) {
                        switch (result.getMeasureID()) {
                            case 108004: {
                                if (item.sub_index() == 0) {
                                    if (item.getCurrentCell() != 0 && result.getIndex() == item.index()) {
                                        for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                            String name = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                            if (name.equals("measures_m_gibson_LVIDd")) {
                                                double len = distanceCM(item, item.getMeasureCell1(), item.getMeasureCell2());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            }
                                        }
                                    }
                                } else {
                                    if (item.getCurrentCell() != 0 && result.getIndex() == item.index()) {
                                        for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                            String name = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                            if (name.equals("measures_m_gibson_LVIDs")) {
                                                double len = distanceCM(item, item.getMeasureCell1(), item.getMeasureCell2());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            }
                                            if (name.equals("measures_m_gibson_ET")) {
                                                result.getMeasureResultCells().get(i).setResultValue(timeSecondsM(item));
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 108005: {
                                if (item.sub_index() == 0) {
                                    if (item.getCurrentCell() != 0 && result.getIndex() == item.index()) {
                                        for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                            String name = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                            // getCurrentCell() picks the span: 1 is cells 1–2, 2
                                            // is cells 2–3, and 3 is cells 3–4. sub_index 0 fills
                                            // the keys ending in d. Otherwise the keys ending in s
                                            // are filled, plus ET, from the M-mode time.
                                            if (name.equals("measures_m_cube_IVSd") && item.getCurrentCell() == 1) {
                                                double len = distanceCM(item, item.getMeasureCell1(), item.getMeasureCell2());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            } else if (name.equals("measures_m_cube_LVIDd") && item.getCurrentCell() == 2) {
                                                double len = distanceCM(item, item.getMeasureCell2(), item.getMeasureCell3());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            } else if (name.equals("measures_m_cube_LVPWd") && item.getCurrentCell() == 3) {
                                                double len = distanceCM(item, item.getMeasureCell3(), item.getMeasureCell4());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            }
                                        }
                                    }
                                } else {
                                    if (item.getCurrentCell() != 0 && result.getIndex() == item.index()) {
                                        for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                            String name = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                            if (name.equals("measures_m_cube_IVSs") && item.getCurrentCell() == 1) {
                                                double len = distanceCM(item, item.getMeasureCell1(), item.getMeasureCell2());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            }
                                            if (name.equals("measures_m_cube_LVIDs") && item.getCurrentCell() == 2) {
                                                double len = distanceCM(item, item.getMeasureCell2(), item.getMeasureCell3());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            }
                                            if (name.equals("measures_m_cube_LVPWs") && item.getCurrentCell() == 3) {
                                                double len = distanceCM(item, item.getMeasureCell3(), item.getMeasureCell4());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            }
                                            if (name.equals("measures_m_cube_ET")) {
                                                double len = timeSecondsM(item);
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 108006: {
                                if (item.sub_index() == 0) {//diastole
                                    if (item.getCurrentCell() != 0 && result.getIndex() == item.index()) {
                                        for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                            String name = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                            if (name.equals("measures_m_teichholz_IVSd") && item.getCurrentCell() == 1) {
                                                double len = distanceCM(item, item.getMeasureCell1(), item.getMeasureCell2());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            } else if (name.equals("measures_m_teichholz_LVIDd") && item.getCurrentCell() == 2) {
                                                double len = distanceCM(item, item.getMeasureCell2(), item.getMeasureCell3());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            } else if (name.equals("measures_m_teichholz_LVPWd") && item.getCurrentCell() == 3) {
                                                double len = distanceCM(item, item.getMeasureCell3(), item.getMeasureCell4());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            }
                                        }
                                    }
                                } else {
                                    if (item.getCurrentCell() != 0 && result.getIndex() == item.index()) {
                                        for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
                                            String name = result.getMeasureResultCells().get(i).getResultKeyStringKey();
                                            if (name.equals("measures_m_teichholz_IVSs") && item.getCurrentCell() == 1) {
                                                Double len = distanceCM(item, item.getMeasureCell1(), item.getMeasureCell2());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            }
                                            if (name.equals("measures_m_teichholz_LVIDs") && item.getCurrentCell() == 2) {
                                                Double len = distanceCM(item, item.getMeasureCell2(), item.getMeasureCell3());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            }
                                            if (name.equals("measures_m_teichholz_LVPWs") && item.getCurrentCell() == 3) {
                                                Double len = distanceCM(item, item.getMeasureCell3(), item.getMeasureCell4());
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            }
                                            if (name.equals("measures_m_teichholz_ET")) {
                                                Double len = timeSecondsM(item);
                                                result.getMeasureResultCells().get(i).setResultValue(len);
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureHLike item : measureMTimes) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell2().getPercentPoint();
                    item.getMeasureCell2().setPercentPoint(p.x, pIn.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell1().getPercentPoint();
                    item.getMeasureCell1().setPercentPoint(p.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                            cell.setResultValue(timeSecondsM(item));
                            cell.setMeasureUUID(currentUUID);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureHLike item : measureMHeartRates) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell2().getPercentPoint();
                    item.getMeasureCell2().setPercentPoint(p.x, pIn.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell1().getPercentPoint();
                    item.getMeasureCell1().setPercentPoint(p.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                            cell.setResultValue(timeSecondsM(item));
                            cell.setMeasureUUID(currentUUID);
                            cell = result.getMeasureResultCells().get(1);
                            // The heart rate is stored as text. The int cast truncates, so 72.9 is
                            // shown as "72 bpm".
                            cell.setCalculatedValue(String.format(Locale.ENGLISH, "%d %s", (int) heartRateM(item), "bpm"));
                            cell.setMeasureUUID(currentUUID);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureHLike item : measureMVelocities) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                            cell.setResultValue(speedCMperSecondM(item));
                            cell.setMeasureUUID(currentUUID);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureIMTAuto item : measureIMTAutos) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            // Only the UUID is restamped here, and no value is computed in this
                            // loop.
                            for (PUMeasureResultCell c : result.getMeasureResultCells()) {
                                c.setMeasureUUID(currentUUID);
                            }
                            break;
                        }
                    }

                    break;
                }
            }
        }
        if (!find) {
            for (MeasureLine item : measureAccelerations) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                            cell.setResultValue(acceleration(item));
                            cell.setMeasureUUID(currentUUID);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            for (MeasureHLike item : measurePWAutoTraces) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell2().getPercentPoint();
                    item.getMeasureCell2().setPercentPoint(p.x, pIn.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell1().getPercentPoint();
                    item.getMeasureCell1().setPercentPoint(p.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    // onPWAutoTrace runs before currentUUID is updated, so during that call
                    // currentUUID still names the previously edited measurement.
                    onPWAutoTrace(item, false, false);
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            for (PUMeasureResultCell c : result.getMeasureResultCells()) {
                                c.setMeasureUUID(currentUUID);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            // The size is read once before the loop. instanceof is only false for a null entry, so
            // null entries are skipped.
            for (int i = 0, len = measurePWVolumeFlows.size(); i < len; i++) {
                if (measurePWVolumeFlows.get(i) instanceof MeasureHLike) {
                    if (measurePWVolumeFlows.get(i).getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                        find = true;
                        measurePWVolumeFlows.get(i).getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                        PercentPoint p = measurePWVolumeFlows.get(i).getMeasureCell2().getPercentPoint();
                        measurePWVolumeFlows.get(i).getMeasureCell2().setPercentPoint(p.x, pIn.y);
                    } else if (measurePWVolumeFlows.get(i).getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                        find = true;
                        measurePWVolumeFlows.get(i).getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                        PercentPoint p = measurePWVolumeFlows.get(i).getMeasureCell1().getPercentPoint();
                        measurePWVolumeFlows.get(i).getMeasureCell1().setPercentPoint(p.x, pIn.y);
                    }
                    if (find) {
                        current_measure_index = measurePWVolumeFlows.get(i).index();
                        // The TAMAX flag tells generateVolumeFlownValue which TA kind to use. No
                        // result cell UUID is restamped in this branch.
                        if (measurePWVolumeFlows.get(i).gethLikeType() == MeasureHLike.HLikeType.TAMAX) {
                            generateVolumeFlownValue(true, false, false);
                        } else {
                            generateVolumeFlownValue(false, false, false);
                        }
                        currentUUID = measurePWVolumeFlows.get(i).uuid();
                        break;
                    }
                }
            }
        }
        if (!find) {
            for (MeasureHLike item : measurePWHeartRates) {
                if (item.getMeasureCell1().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell1().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell2().getPercentPoint();
                    item.getMeasureCell2().setPercentPoint(p.x, pIn.y);
                } else if (item.getMeasureCell2().getUUID().compareTo(uuidIn) == 0) {
                    find = true;
                    item.getMeasureCell2().setPercentPoint(pIn.x, pIn.y);
                    PercentPoint p = item.getMeasureCell1().getPercentPoint();
                    item.getMeasureCell1().setPercentPoint(p.x, pIn.y);
                }
                if (find) {
                    current_measure_index = item.index();
                    currentUUID = item.uuid();

                    for (PUMeasureResult result : measureResults) {
                        if (result.getIndex() == item.index()) {
                            double t = timeSecondsPW(item);
                            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
                            cell.setResultValue(t);
                            cell.setMeasureUUID(currentUUID);
                            cell = result.getMeasureResultCells().get(1);
                            // bpm = 60 / t, truncated. Example: t 0.8 s gives 75 bpm. A t of 0
                            // gives infinity, which the int cast turns into Integer.MAX_VALUE.
                            cell.setCalculatedValue(String.format(Locale.ENGLISH, "%d %s", (int) (60 / t), "bpm"));
                            cell.setMeasureUUID(currentUUID);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (!find) {
            boolean hasFoundTrace = false;
            for (MeasureSimpsonTrace item : measureSimpsonTraces) {
                if (item.uuid().compareTo(uuidIn) == 0) {
                    hasFoundTrace = true;

                    // State 0 starts the trace and state 1 extends it, keeping only points that
                    // pass checkDistanceLegal relative to mLastSimpsonTracePoint.
                    if (item.getMeasureState() == 0) {
                        item.setStartPoint(pIn);
                        mLastSimpsonTracePoint.set(pIn.x, pIn.y);
                    } else if (item.getMeasureState() == 1) {
                        if (checkDistanceLegal(mLastSimpsonTracePoint, pIn)) {
                            item.addPathPoints(pIn);
                            mLastSimpsonTracePoint.set(pIn.x, pIn.y);
                        }
                    } else if (item.getMeasureState() == 2) {
                        // pick the path point closest to the touch as the middle point
                        float min_val = Math.abs(MathUtil.distance4PercentPoint(item.getPathPoints().get(0), pIn));
                        int min_index = 0;
                        for (int i = 0; i < item.getPathPoints().size(); i++) {
                            float tmp_min_val = Math.abs(MathUtil.distance4PercentPoint(item.getPathPoints().get(i), pIn));
                            if (tmp_min_val < min_val) {
                                min_val = tmp_min_val;
                                min_index = i;
                            }
                        }
                        item.setPathMiddleIndex(min_index);
                    }
                }
            }
            // Every trace with a matching uuid is updated. current_measure_index is not changed
            // here, so the recalculation below uses the index of the previous edit.
            find |= hasFoundTrace;
        }

        // Runs only when some branch claimed the uuid and did not return early. It recalculates
        // derived values for current_measure_index.
        if (find) {
            calculateCurrentResult(current_measure_index);
            generated_measure_calculated = true;
        }
    }
}
