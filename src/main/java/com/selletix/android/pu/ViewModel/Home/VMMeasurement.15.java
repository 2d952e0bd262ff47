package com.selletix.android.pu.ViewModel.Home;
import android.graphics.PointF;
import com.selletix.android.pu.Model.Home.HomeColorROI;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureCell;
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
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds measurement shapes in percent coordinates of the image container and keeps their results,
 * at most 8 at a time. listener must be set before any factory method runs, because most of them
 * read the unit or container size from it.
 */
public class VMMeasurement {

    /**
     * This is the result index that newly inserted package shapes and the result lookup use.
     */
    public int measure_index;
    private List<MeasureLine> measureLines = new ArrayList<>();//danwei cm
    private List<MeasureEllipse> measureEllipses = new ArrayList<>();//danwei cm2
    private List<MeasureHLike> measureHLikes = new ArrayList<>();
    private List<MeasureCurve> measureCurves = new ArrayList<>();
    private List<PUMeasureResult> measureResults = new ArrayList<>();

    public Measures.MeasurementLeftRight current_measurement_left_right = Measures.MeasurementLeftRight.Measurement_No_LeftRight;
    private UUID currentUUID = UUID.randomUUID();
    private PointF pointF_ROICenter = new PointF();
    private PointF pointFCenter = new PointF();
    private Random random = new Random();

    private Double volumeFlow_vesselDiam;

    /**
     * A copy-on-write list, so iterators see a snapshot and the list can be changed while another
     * thread walks it. Every write copies the whole array.
     */
    public CopyOnWriteArrayList<PUMeasuresPackage> currentMeasuresPackageList = new CopyOnWriteArrayList<>();
    private LaborMeasureManager laborMeasureManager;
    IHVMListener listener;

    /**
     * Maps any index of 9 or more onto 1..8. For example, 9 becomes 1, 16 becomes 8 and 17 becomes
     * 1. Values below 9, including 0 and negatives, are returned unchanged.
     */
    private int generateMeasureIndex(int index) {
        // 超过8时循环回到1~8
        if (index >= 9) {
            index %= 8;
            if (index == 0) {
                index = 8;
            }
        }
        return index;
    }

    public void addMeasureResult(PUMeasureResult measureResult) {
        // 结果已满8组时先清除索引0的结果
        if (measureResults.size() == 8) {
            clearMeasureResultCommand(0);
        }
        measureResults.add(measureResult);
        // This hands over the list reference itself, so later adds and clears here are visible
        // through Constants.
        Constants.kPUCurrentMeasureResultList = measureResults;
    }

    /**
     *
     * @param measurePackageIndex 测量包索引
     * @param measureItemIndex 测量项索引
     * @param measureCellIndex 测量项中的第几个单元
     */
    private void insertPackageMeasure(int measurePackageIndex, int measureItemIndex, int measureCellIndex) {
        PUMeasuresPackage measuresPackage = currentMeasuresPackageList.get(measurePackageIndex);
        PUMeasureItem measureItem;
        // The right-side item list is used only when the package is two-sided and the right side
        // is selected. In every other case, including one-sided packages, the default list is
        // used.
        if (measuresPackage.isLeftRight() && current_measurement_left_right == Measures.MeasurementLeftRight.Measurement_Right) {
            measureItem = (PUMeasureItem) measuresPackage.getRightMeasureItems().get(measureItemIndex);
        } else {
            measureItem = (PUMeasureItem) measuresPackage.getMeasureItems().get(measureItemIndex);
        }
        // Items owned by the labor manager are handled entirely there, including the index and
        // cell. laborMeasureManager must be set before this runs, or this line throws.
        if (laborMeasureManager.containsPUMeasureItem(measureItem)) {
            laborMeasureManager.insertPackageMeasure(measureItem, measure_index, measureCellIndex, this);
            return;
        }
        PUMeasureItemCell itemCell = measureItem.measure_cells.get(measureCellIndex);
        PUMeasureResult currentMeasureResult = null;
        // There is no break, so if several results share measure_index, the last one in the list
        // wins.
        for (PUMeasureResult item : measureResults) {
            if (item.getIndex() == measure_index) {
                currentMeasureResult = item;
            }
        }
        // If no result carries measure_index, nothing is created and nothing is recalculated. The
        // labor branch above returns before this check, so it is not affected.
        if (currentMeasureResult == null) return;

        // measureCellIndex must be within the result's cell list. The same index selects the item
        // cell and the result cell, so both lists must line up.
        PUMeasureResultCell resultCell = (PUMeasureResultCell) currentMeasureResult.getMeasureResultCells().get(measureCellIndex);
        switch (measureItem.measure_id) {

            case 114004:
            case 102004:
                //圆
                MeasureEllipse measureEllipse = newMeasureEllipse(measure_index);
                // currentUUID is set before it is stored on the result cell, so the cell and the
                // drawn shape share one UUID. Later lookups by UUID depend on this link.
                currentUUID = measureEllipse.uuid();
                measureEllipses.add(measureEllipse);
                resultCell.setResultValue(areaCMsquare(measureEllipse));
                resultCell.setMeasureUUID(currentUUID);
                measureEllipse.setSubIndex(measureCellIndex);
                break;
            case 101003:
            case 101004:
                //周长
                MeasureEllipse ellipse1 = newMeasureEllipse(measure_index);
                currentUUID = ellipse1.uuid();
                measureEllipses.add(ellipse1);
                resultCell.setResultValue(perimeterCM(ellipse1));
                resultCell.setMeasureUUID(currentUUID);
                break;
            case 108002:
                // Cell indexes other than 0 and 1 create no shape, but the result is still
                // recalculated below.
                switch (measureCellIndex) {
                    case 0:
                        //直径 厚度
                        MeasureLine ml = newMeasureLine(measure_index);
                        currentUUID = ml.uuid();
                        measureLines.add(ml);
                        double val = distanceCM(ml);
                        resultCell.setResultValue(val);
                        resultCell.setMeasureUUID(currentUUID);
                        ml.setSubIndex(measureCellIndex);
                        break;
                    case 1:
                        //面积
                        MeasureEllipse ellipse2 = newMeasureEllipse(measure_index);
                        currentUUID = ellipse2.uuid();
                        measureEllipses.add(ellipse2);
                        resultCell.setResultValue(areaCMsquare(ellipse2));
                        resultCell.setMeasureUUID(currentUUID);
                        ellipse2.setSubIndex(measureCellIndex);
                        break;
                }
                break;
            case 108003:
                // For this id, any cell other than 1 gets a line, not just cell 0.
                if (measureCellIndex == 1) {
                    //面积
                    MeasureEllipse ellipse3 = newMeasureEllipse(measure_index);
                    currentUUID = ellipse3.uuid();
                    measureEllipses.add(ellipse3);
                    resultCell.setResultValue(areaCMsquare(ellipse3));
                    resultCell.setMeasureUUID(currentUUID);
                    ellipse3.setSubIndex(measureCellIndex);
                } else {
                    //直径 厚度
                    MeasureLine ml3 = newMeasureLine(measure_index);
                    currentUUID = ml3.uuid();
                    measureLines.add(ml3);
                    resultCell.setResultValue(distanceCM(ml3));
                    resultCell.setMeasureUUID(currentUUID);
                    ml3.setSubIndex(measureCellIndex);
                }
                break;
            case 108049: {
                // Only cells 0 to 2 create a time marker. Any other index falls through with
                // nothing added.
                switch (measureCellIndex) {
                    case 0: {
                        //TP 峰压时间
                        MeasureHLike measureHLike = newMeasureHLike(measure_index);
                        currentUUID = measureHLike.uuid();
                        measureHLikes.add(measureHLike);
                        resultCell.setResultValue(timeSecondsPW(measureHLike));
                        resultCell.setMeasureUUID(currentUUID);
                        measureHLike.setSubIndex(measureCellIndex);
                    }
                    break;
                    case 1: {
                        //TWave 反流时间
                        MeasureHLike measureHLike = newMeasureHLike(measure_index);
                        currentUUID = measureHLike.uuid();
                        measureHLikes.add(measureHLike);
                        resultCell.setResultValue(timeSecondsPW(measureHLike));
                        resultCell.setMeasureUUID(currentUUID);
                        measureHLike.setSubIndex(measureCellIndex);
                    }
                    break;
                    case 2: {
                        //TW2 A2 流出时间
                        MeasureHLike measureHLike = newMeasureHLike(measure_index);
                        currentUUID = measureHLike.uuid();
                        measureHLikes.add(measureHLike);
                        resultCell.setResultValue(timeSecondsPW(measureHLike));
                        resultCell.setMeasureUUID(currentUUID);
                        measureHLike.setSubIndex(measureCellIndex);
                    }
                    break;
                }
            }
            break;
            case 108050:

                MeasureCurve measureCurve = newMeasureCurve(measure_index);
                currentUUID = measureCurve.uuid();
                measureCurves.add(measureCurve);
                // The curve's UUID goes to every result cell from index 1 on, while cell 0 keeps
                // its previous UUID. No result value is written here, so the values come only from
                // the recalculation below.
                for (int i = 1; i < currentMeasureResult.getMeasureResultCells().size(); i++) {
                    ((PUMeasureResultCell) currentMeasureResult.getMeasureResultCells().get(i)).setMeasureUUID(currentUUID);
                }

                measureCurve.setSubIndex(measureCellIndex);
                break;

            default:
                //距离
                MeasureLine measureLine = newMeasureLine(measure_index);

                currentUUID = measureLine.uuid();
                measureLines.add(measureLine);
                resultCell.setResultValue(distanceCM(measureLine));
                resultCell.setMeasureUUID(currentUUID);
                measureLine.setSubIndex(measureCellIndex);

                break;
        }

        // This runs after every branch, including the ones that created no shape.
        calculateCurrentResult(measure_index);
    }

    private Double getVesselDiam() {
        // This can return null, because the field is a boxed Double with no initial value.
        // Unboxing it into a double would then throw.
        return volumeFlow_vesselDiam;
    }

    private MeasureDrawPath newMeasureDrawPath(int measureCellindex) {
        MeasureDrawPath measureTrace = new MeasureDrawPath();
        measureTrace.setStartPoint(new PercentPoint(1 / 2f, 1 / 8f)); // 50% point
        measureTrace.setIndex(measureCellindex);
        measureTrace.setCurrent_showUnit(listener.current_showUnit());
        return measureTrace;
    }

    public MeasureLine newMeasureLine(int measureCellindex) {
        MeasureLine measureLine = new MeasureLine();
        MeasureCell measureCell1 = new MeasureCell();
        measureCell1.setPercentPoint(1 / 2f, 1 / 8f); // 50% point
        MeasureCell measureCell2 = new MeasureCell();
        // This is a vertical segment at x = 0.5 from y = 0.125 to y = 0.375, a quarter of the
        // height long.
        measureCell2.setPercentPoint(1 / 2f, 1 / 2f - 1 / 8f); // 50% point
        measureLine.setMeasureCell1(measureCell1);
        measureLine.setMeasureCell2(measureCell2);
        measureLine.setIndex(measureCellindex);
        measureLine.setCurrent_showUnit(listener.current_showUnit());
        return measureLine;
    }

    /**
     * 在画布外创建测量标尺
     */
    public MeasureLine newMeasureLineOutWindow(int measureCellindex) {
        MeasureLine measureLine = new MeasureLine();
        MeasureCell measureCell1 = new MeasureCell();
        // This mirrors newMeasureLine with negative percents, from (-0.5, -0.125) to (-0.5,
        // -0.375), so both ends sit outside the visible canvas.
        measureCell1.setPercentPoint(-1 / 2f, (-1) / 8f); // 50% point
        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(-1 / 2f, (-1) * (1 / 2f - 1 / 8f)); // 50% point
        measureLine.setMeasureCell1(measureCell1);
        measureLine.setMeasureCell2(measureCell2);
        measureLine.setIndex(measureCellindex);
        measureLine.setCurrent_showUnit(listener.current_showUnit());
        return measureLine;
    }

    private MeasureEllipse newMeasureEllipse(int measureCellindex) {
        float containerWidth = listener.current_HomeDeep().container_width;
        float containerHeight = listener.current_HomeDeep().container_height;
        // The radius is 20% of the container width in pixels and is used on both axes, so the
        // shape is a circle on screen but not in percent terms. Example: width 1000 and height 800
        // give R = 200 and centre (500, 400), so the points are left (0.30, 0.50), top (0.50,
        // 0.25), right (0.70, 0.50) and bottom (0.50, 0.75). A zero width or height makes the
        // float divisions NaN or infinite instead of throwing.
        float ellipseR = 20 * containerWidth / 100f;//设置初始大小
        // pointFCenter is a shared field that every call overwrites, so it only holds the centre
        // of the most recently created ellipse.
        pointFCenter.set(containerWidth / 2f, containerHeight / 2f);
        MeasureEllipse measureEllipse = new MeasureEllipse();
        MeasureCell measureCell1 = new MeasureCell();
        measureCell1.setPercentPoint((pointFCenter.x - ellipseR) / containerWidth,
                pointFCenter.y / containerHeight);

        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(pointFCenter.x / containerWidth,
                (pointFCenter.y - ellipseR) / containerHeight);

        MeasureCell measureCell3 = new MeasureCell();
        measureCell3.setPercentPoint((pointFCenter.x + ellipseR) / containerWidth,
                pointFCenter.y / containerHeight);

        MeasureCell measureCell4 = new MeasureCell();
        measureCell4.setPercentPoint(pointFCenter.x / containerWidth,
                (pointFCenter.y + ellipseR) / containerHeight);

        measureEllipse.setMeasureCell1(measureCell1);
        measureEllipse.setMeasureCell2(measureCell2);
        measureEllipse.setMeasureCell3(measureCell3);
        measureEllipse.setMeasureCell4(measureCell4);
        measureEllipse.setIndex(measureCellindex);
        measureEllipse.setCurrent_showUnit(listener.current_showUnit());
        return measureEllipse;
    }

    /**
     * 在画布外创建椭圆，四个点都位于画布外
     */
    private MeasureEllipse newMeasureEllipseOutWindow(int measureCellindex) {
        float containerWidth = listener.current_HomeDeep().container_width;
        float containerHeight = listener.current_HomeDeep().container_height;
        MeasureEllipse measureEllipse = new MeasureEllipse();
        MeasureCell measureCell1 = new MeasureCell();
        // All four points share (-0.5, -0.5), so this ellipse is collapsed to a single point
        // outside the canvas.
        measureCell1.setPercentPoint(-1 / 2f, -1 / 2f);
        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(-1 / 2f, -1 / 2f);
        MeasureCell measureCell3 = new MeasureCell();
        measureCell3.setPercentPoint(-1 / 2f, -1 / 2f);
        MeasureCell measureCell4 = new MeasureCell();
        measureCell4.setPercentPoint(-1 / 2f, -1 / 2f);

        measureEllipse.setMeasureCell1(measureCell1);
        measureEllipse.setMeasureCell2(measureCell2);
        measureEllipse.setMeasureCell3(measureCell3);
        measureEllipse.setMeasureCell4(measureCell4);
        measureEllipse.setIndex(measureCellindex);
        measureEllipse.setCurrent_showUnit(listener.current_showUnit());
        return measureEllipse;
    }

    private MeasurePoint newMeasurePoint(int measureCellindex) {
        MeasurePoint measurePoint = new MeasurePoint();
        MeasureCell measureCell = new MeasureCell();
        // No display unit is set on a point, unlike most other shapes.
        measureCell.setPercentPoint(1 / 2f, 1 / 2f);
        measurePoint.setMeasureCell1(measureCell);
        measurePoint.setIndex(measureCellindex);
        return measurePoint;

    }

    private MeasureCurve newMeasureCurve(int measureCellindex) {
        MeasureCurve measureCurve = new MeasureCurve();
        MeasureCell measureCell1 = new MeasureCell();
        // The two ends sit at x = 0.375 and x = 0.625 on the middle row, half a quarter-width
        // either side of the centre.
        measureCell1.setPercentPoint(1 / 4f * 1.5f, 1 / 2f);
        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(1 / 4f * 2.5f, 1 / 2f);
        measureCurve.setMeasureCell1(measureCell1);
        measureCurve.setMeasureCell2(measureCell2);
        measureCurve.setIndex(measureCellindex);
        measureCurve.setCurrent_showUnit(listener.current_showUnit());
        return measureCurve;
    }

    private MeasureSimpsonTrace newMeasureSimpsonTrace(int measureCellindex) {
        MeasureSimpsonTrace measureTrace = new MeasureSimpsonTrace();
        measureTrace.setStartPoint(new PercentPoint(1 / 2f, 1 / 8f)); // 50% point
        measureTrace.setIndex(measureCellindex);
        measureTrace.setCurrent_showUnit(listener.current_showUnit());
        return measureTrace;

    }

    private MeasureTrace newMeasureTrace(int measureCellindex) {
        MeasureTrace measureTrace = new MeasureTrace();
        MeasureCell measureCell1 = new MeasureCell();
        measureCell1.setPercentPoint(1 / 2f, 1 / 2f);
        measureTrace.setMeasureCell1(measureCell1);

        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(1 / 2f, 1 / 2f);
        measureTrace.setMeasureCell2(measureCell2);
        measureTrace.setIndex(measureCellindex);
        return measureTrace;
    }

    private MeasureHLike newMeasureHLike(int measureCellindex) {
        MeasureHLike measureHLike = new MeasureHLike();
        measureHLike.setIndex(measureCellindex);

        // randomY is 1..8, which puts y at 0.1..0.8. randomX1 is 4..9, which puts x at 0.20..0.45.
        // randomX2 is 12..17, which puts x at 0.60..0.85. The first cell is therefore always left
        // of the second, both sit on one horizontal line, and successive markers usually land at
        // different heights.
        int randomY = random.nextInt(8) + 1;
        int randomX1 = random.nextInt(6) + 4;
        int randomX2 = random.nextInt(6) + 1 + 11;

        MeasureCell measureCell1 = new MeasureCell();
        measureCell1.setPercentPoint(randomX1 / 20f, randomY / 10f);
        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(randomX2 / 20f, randomY / 10f);

        measureHLike.setMeasureCell1(measureCell1);
        measureHLike.setMeasureCell2(measureCell2);
        return measureHLike;
    }

    private MeasureSonoCalc newMeasureSonoCalc(int measureCellindex) {
        MeasureSonoCalc measureSonoCalc = new MeasureSonoCalc();
        measureSonoCalc.setIndex(measureCellindex);
        MeasureCell measureCell1 = new MeasureCell();
        measureCell1.setPercentPoint(1 / 2f, 1 / 2f);
        measureSonoCalc.setMeasureCell1(measureCell1);
        measureSonoCalc.setCurrent_showUnit(listener.current_showUnit());
        return measureSonoCalc;
    }

    private MeasureHLike newMeasureHLikePHT(int measureCellindex) {
        MeasureHLike measureHLike = new MeasureHLike();
        measureHLike.setIndex(measureCellindex);

        MeasureCell measureCell1 = new MeasureCell();
        // Both cells start at the centre, so the marker has zero length until it is dragged.
        measureCell1.setPercentPoint(1 / 2f, 1 / 2f);
        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(1 / 2f, 1 / 2f);

        measureHLike.setMeasureCell1(measureCell1);
        measureHLike.setMeasureCell2(measureCell2);
        return measureHLike;
    }

    private MeasureColorVelocity newMeasureColorVelocity(int measureCellindex) {
        HomeColorROI homeColorROI = listener.current_HomeColorROI();
        HomeDeep current_homeDeep = listener.current_HomeDeep();
        MeasureColorVelocity measureColorVelocity = new MeasureColorVelocity();
        measureColorVelocity.setIndex(measureCellindex);
        measureColorVelocity.setCurrent_showUnit(listener.current_showUnit());
        // The angle is the negated ROI inclination, so the marker follows the colour box's tilt
        // with the opposite sign convention.
        measureColorVelocity.setAngle(-homeColorROI.roi_inclination);

        MeasureCell measureCell1 = new MeasureCell();
        // The pixel ROI centre is divided by the container size to give percent coordinates, in
        // the same way the ellipse points are.
        measureCell1.setPercentPoint(pointF_ROICenter.x / current_homeDeep.container_width, pointF_ROICenter.y / current_homeDeep.container_height);

        measureColorVelocity.setMeasureCell1(measureCell1);
        return measureColorVelocity;
    }

    public MeasureAngle newMeasureAngle(int measureCellindex) {
        MeasureAngle measureAngle = new MeasureAngle();
        measureAngle.setIndex(measureCellindex);
        measureAngle.setCurrent_showUnit(listener.current_showUnit());

        MeasureCell measureCellH1 = new MeasureCell();
        measureCellH1.setPercentPoint(0.3f, 0.5f);//横线
        MeasureCell measureCellH2 = new MeasureCell();
        measureCellH2.setPercentPoint(0.7f, 0.5f);

        measureAngle.setMeasureCellH1(measureCellH1);
        measureAngle.setMeasureCellH2(measureCellH2);

        // diff = tan(60°) × 0.1 ≈ 0.1732. The oblique line therefore runs from (0.4, 0.3268) to
        // (0.6, 0.6732) and crosses the horizontal line at (0.5, 0.5). Its slope is 60° in percent
        // space, which matches 60° on screen only when the container is square.
        float diff = (float) (Math.tan(Math.toRadians(60)) * (0.1f));

        MeasureCell measureCellV1 = new MeasureCell();
        MeasureCell measureCellV2 = new MeasureCell();

        measureCellV1.setPercentPoint(0.4f, 0.5f - diff);//斜线 端点

        measureCellV2.setPercentPoint(0.6f, 0.5f + diff);

        measureAngle.setMeasureCellV1(measureCellV1);
        measureAngle.setMeasureCellV2(measureCellV2);
        return measureAngle;
    }

    private MeasureHIP newMeasureHIP(int measureCellindex) {
        MeasureHIP measureHIP = new MeasureHIP();
        measureHIP.setIndex(measureCellindex);

        MeasureCell measureCellH1 = new MeasureCell();
        measureCellH1.setPercentPoint(0.3f, 0.5f);//横线
        MeasureCell measureCellH2 = new MeasureCell();
        measureCellH2.setPercentPoint(0.7f, 0.5f);
        measureHIP.setMeasureCellH1(measureCellH1);
        measureHIP.setMeasureCellH2(measureCellH2);
        measureHIP.setCurrent_showUnit(listener.current_showUnit());

        // diff ≈ 0.1732 and diff1 = tan(55°) × 0.1 ≈ 0.1428. Both oblique lines pass through (0.5,
        // 0.5) with opposite slopes. The reverse flag mirrors both lines about the horizontal
        // line, and it is read from preferences on every call, defaulting to false.
        float diff = (float) (Math.tan(Math.toRadians(60)) * (0.1f));
        float diff1 = (float) (Math.tan(Math.toRadians(55)) * (0.1f));
        MeasureCell measureCellA1 = new MeasureCell();
        MeasureCell measureCellA2 = new MeasureCell();
        MeasureCell measureCellB1 = new MeasureCell();
        MeasureCell measureCellB2 = new MeasureCell();
        boolean isReverse = SPUtil.getBoolean("kSP_KEY_HIP_REVERSE", false);
        if (isReverse) {
            //改变角度逆向
            measureCellA1.setPercentPoint(0.4f, 0.5f - diff);
            measureCellA2.setPercentPoint(0.6f, 0.5f + diff);
            measureCellB1.setPercentPoint(0.4f, 0.5f + diff1);
            measureCellB2.setPercentPoint(0.6f, 0.5f - diff1);
        } else {
            measureCellA1.setPercentPoint(0.4f, 0.5f + diff);
            measureCellA2.setPercentPoint(0.6f, 0.5f - diff);

            measureCellB1.setPercentPoint(0.4f, 0.5f - diff1);
            measureCellB2.setPercentPoint(0.6f, 0.5f + diff1);
        }


        measureHIP.setMeasureCellA1(measureCellA1);
        measureHIP.setMeasureCellA2(measureCellA2);
        measureHIP.setMeasureCellB1(measureCellB1);
        measureHIP.setMeasureCellB2(measureCellB2);


        return measureHIP;
    }

    /**
     * 纵向时间线
     */
    private MeasureVLine newMeasureVLine(int measureCellindex) {
        MeasureVLine measureVLine = new MeasureVLine();

        MeasureCell measureCell1 = new MeasureCell();
        measureCell1.setPercentPoint(1 / 2f, 1 / 8f);
        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(1 / 2f, 3 / 8f);
        measureVLine.setMeasureCell1(measureCell1);
        measureVLine.setMeasureCell2(measureCell2);
        measureVLine.setIndex(measureCellindex);
        return measureVLine;
    }

    private MeasureVLine2 newMeasureVLine2(int measureCellindex) {
        MeasureVLine2 measureVLine2 = new MeasureVLine2();

        MeasureCell measureCell1 = new MeasureCell();
        // There are two vertical segments: x = 0.375 from 0.125 to 0.625, and x = 0.625 from 0.25
        // to 0.5.
        measureCell1.setPercentPoint(3 / 8f, 1 / 8f);
        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(3 / 8f, 5 / 8f);
        measureVLine2.setMeasureCell1(measureCell1);
        measureVLine2.setMeasureCell2(measureCell2);

        MeasureCell measureCell3 = new MeasureCell();
        measureCell3.setPercentPoint(5 / 8f, 2 / 8f);
        MeasureCell measureCell4 = new MeasureCell();
        measureCell4.setPercentPoint(5 / 8f, 4 / 8f);
        measureVLine2.setMeasureCell3(measureCell3);
        measureVLine2.setMeasureCell4(measureCell4);

        measureVLine2.setIndex(measureCellindex);
        return measureVLine2;
    }

    private MeasureMVLine newMeasureMVLine(int measureCellindex) {
        MeasureMVLine measureTeichholz = new MeasureMVLine();
        MeasureCell measureCell1 = new MeasureCell();
        measureCell1.setPercentPoint(1 / 2f, 1 / 8f);
        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(1 / 2f, 3 / 8f);
        measureTeichholz.setMeasureCell1(measureCell1);
        measureTeichholz.setMeasureCell2(measureCell2);
        measureTeichholz.setIndex(measureCellindex);
        return measureTeichholz;
    }

    /**
     * This has the same random layout as newMeasureHLike: y at 0.1..0.8, the first x at 0.20..0.45
     * and the second x at 0.60..0.85.
     */
    private MeasureHLike newMeasureMTime(int measureCellindex) {
        MeasureHLike measureHLike = new MeasureHLike();
        measureHLike.setIndex(measureCellindex);

        int randomY = random.nextInt(8) + 1;
        int randomX1 = random.nextInt(6) + 4;
        int randomX2 = random.nextInt(6) + 1 + 11;

        MeasureCell measureCell1 = new MeasureCell();
        measureCell1.setPercentPoint(randomX1 / 20f, randomY / 10f);
        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(randomX2 / 20f, randomY / 10f);

        measureHLike.setMeasureCell1(measureCell1);
        measureHLike.setMeasureCell2(measureCell2);

        return measureHLike;
    }

    private MeasureIMTAuto newMeasureIMTAuto(int measureCellindex) {
        MeasureIMTAuto measureIMTAuto = new MeasureIMTAuto();
        measureIMTAuto.setCurrent_showUnit(listener.current_showUnit());
        measureIMTAuto.setIndex(measureCellindex);

        MeasureCell measureCell1 = new MeasureCell();
        // The segment runs from (0.32, 0.5) to (0.64, 0.6), slightly sloped rather than
        // horizontal.
        measureCell1.setPercentPoint(0.32f, 0.5f);
        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(0.64f, 0.6f);

        measureIMTAuto.setMeasureCell1(measureCell1);
        measureIMTAuto.setMeasureCell2(measureCell2);

        return measureIMTAuto;
    }

    private MeasureLine newMeasureAcceleration(int measureCellindex) {
        MeasureLine measureLine = new MeasureLine();

        // Each start coordinate is 4..9 / 20 (0.20..0.45) and each end coordinate is 12..17 / 20
        // (0.60..0.85), so the end is always right of and below the start in percent terms.
        int randomX1 = random.nextInt(6) + 4;
        int randomX2 = random.nextInt(6) + 1 + 11;
        int randomY1 = random.nextInt(6) + 4;
        int randomY2 = random.nextInt(6) + 1 + 11;

        MeasureCell measureCell1 = new MeasureCell();
        measureCell1.setPercentPoint(randomX1 / 20f, randomY1 / 20f);
        MeasureCell measureCell2 = new MeasureCell();
        measureCell2.setPercentPoint(randomX2 / 20f, randomY2 / 20f);
        measureLine.setMeasureCell1(measureCell1);
        measureLine.setMeasureCell2(measureCell2);
        measureLine.setIndex(measureCellindex);
        measureLine.setCurrent_showUnit(listener.current_showUnit());
        return measureLine;
    }

}
