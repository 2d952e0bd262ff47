package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureSonoCalc;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds the shapes and results of quick measurements, with one list per measurement kind plus
 * measureResults for the displayed results. It also tracks the index, UUID and package position of
 * the measurement in progress. Shapes and result cells are linked by the shared measure index and
 * UUID.
 */
public class VMMeasurement {
    private List<MeasurePoint> measurePoints = new ArrayList<>(); // 速度
    private List<MeasureLine> measureLines = new ArrayList<>(); // 测距
    private List<MeasureEllipse> measureEllipses = new ArrayList<>(); // 周长面积
    private List<MeasureEllipse> measureVolumes = new ArrayList<>(); // 体积
    private List<MeasureColorVelocity> measureColorVelocities = new ArrayList<>(); //彩色多普勒 速度,夹角
    /**
     * MeasureHLike backs five lists: PW time, M time, M heart rate, M velocity and PW heart rate.
     * The list an object sits in, not its type, tells which measurement it is.
     */
    private List<MeasureHLike> measureHLikes = new ArrayList<>(); // 测时间[PW]
    private List<MeasureAngle> measureAngles = new ArrayList<>(); // 测角
    private List<MeasureSonoCalc> measureSonoCalcs = new ArrayList<>(); // 计算汇总
    private List<MeasureVLine> measureVLines = new ArrayList<>(); // 测距[M]
    private List<MeasureHLike> measureMTimes = new ArrayList<>(); // 测时间[M]
    private List<MeasureHLike> measureMHeartRates = new ArrayList<>();// 心率[M]
    private List<MeasureHLike> measureMVelocities = new ArrayList<>(); // 测时间 速度(M) 组合
    private List<MeasureDrawPath> measureDrawPaths = new ArrayList<>();// 描绘
    private List<MeasureHLike> measurePWHeartRates = new ArrayList<>(); /// 测量脉冲波 心率
    private List<PUMeasureResult> measureResults = new ArrayList<>();

    /**
     * Holds the last diameter read from a line in the vessel-diameter and volume-flow cases. It is
     * written only when a line is measured, not when a stored diameter is reused.
     */
    private Double volumeFlow_vesselDiam;
    public int measure_index;
    private int current_measure_index;
    /**
     * These indexes and current_measureid all start at -1. onQuickMeasure sets the package index
     * and measure ID back to -1 and the item and cell indexes to 0.
     */
    private int current_package_index = -1;
    private int current_measure_item_index = -1;
    private int current_measure_cell_index = -1;
    private int current_measureid = -1;

    /**
     * Starts as a random UUID, so it is never null before the first measurement.
     */
    private UUID currentUUID = UUID.randomUUID();
    private boolean generated_measure_calculated = false;

    /**
     * Used without a null check at the start of onQuickMeasure, so it must be assigned before the
     * first call.
     */
    IHVMListener listener;

    /**
     * Starts one quick measurement of the kind given by measureid. It resets the current
     * measurement state and takes a new measure index. For a known ID it creates the shape, builds
     * its result with one cell per displayed value, and appends both.
     */
    public void onQuickMeasure(int measureid) {
        onIMTAuto();
        // The volume-flow selector and hip exchange button are hidden at the start of every quick
        // measure.
        listener.updateVolumeFlowSelectView(false);
        listener.showHipExchangeButton(false);

        generated_measure_calculated = false;

        // Every result built by this method carries package index -1 with item and cell index 0.
        current_package_index = -1;
        current_measure_item_index = 0;
        current_measure_cell_index = 0;
        measure_index++;
        measure_index = generateMeasureIndex(measure_index);
        // measure_index is incremented first and then passed through generateMeasureIndex. The
        // returned value is shared by the shape, the result and every cell, and
        // current_measure_index keeps a copy of it.
        current_measure_index = measure_index;
        current_measureid = -1;
        switch (measureid) {
            case 100001:
                // Each case follows the same order. It creates the shape with measure_index and
                // copies the shape's UUID to currentUUID so the cells can carry it. It then adds
                // the result and finally adds the shape to the list for its kind.
                MeasureLine line = newMeasureLine(measure_index);
                currentUUID = line.uuid();

                PUMeasureResult result000 = new PUMeasureResult();
                result000.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result000.setMeasureID(100001);
                result000.setMeasureNameResourceID(R.string.measure_result_common_Distance);
                result000.setMeasureNameResourceKey("measure_result_common_Distance");
                result000.setIndex(measure_index);
                List<PUMeasureResultCell> cells000 = new ArrayList<>();
                PUMeasureResultCell cell000 = new PUMeasureResultCell();
                cell000.setIndex(measure_index);
                cell000.setMeasureUUID(currentUUID);
                cell000.setResultKeyStringID(R.string.measure_result_common_Distance);
                cell000.setResultKeyStringKey("measure_result_common_Distance");
                cell000.setResultValue(distanceCM(line));
                cell000.setMeasureResultUnit("cm");
                cells000.add(cell000);
                result000.setMeasureResultCells(cells000);
                addMeasureResult(result000);
                measureLines.add(line);
                break;
            case 100002:
                MeasureEllipse ellipse = newMeasureEllipse(measure_index);
                currentUUID = ellipse.uuid();
                PUMeasureResult result001 = new PUMeasureResult();
                result001.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result001.setMeasureID(100002);
                result001.setMeasureNameResourceID(R.string.measure_result_common_Perimeter_Area);
                result001.setMeasureNameResourceKey("measure_result_common_Perimeter_Area");

                result001.setIndex(measure_index);
                List<PUMeasureResultCell> cells001 = new ArrayList<>();
                PUMeasureResultCell cell001 = new PUMeasureResultCell();
                cell001.setIndex(measure_index);
                cell001.setMeasureUUID(currentUUID);
                cell001.setResultKeyStringID(R.string.measure_result_common_Perimeter);
                cell001.setResultKeyStringKey("measure_result_common_Perimeter");
                cell001.setResultValue(perimeterCM(ellipse));
                cell001.setMeasureResultUnit("cm");
                cells001.add(cell001);

                PUMeasureResultCell cell002 = new PUMeasureResultCell();
                cell002.setIndex(measure_index);
                cell002.setMeasureUUID(currentUUID);
                cell002.setResultKeyStringID(R.string.measure_result_common_Area);
                cell002.setResultKeyStringKey("measure_result_common_Area");
                cell002.setResultValue(areaCMsquare(ellipse));
                cell002.setMeasureResultUnit("cm\u00b2");
                cells001.add(cell002);
                result001.setMeasureResultCells(cells001);
                addMeasureResult(result001);
                measureEllipses.add(ellipse);
                break;
            case 100003:
                MeasurePoint point = newMeasurePoint(measure_index);
                currentUUID = point.uuid();
                PUMeasureResult result002 = new PUMeasureResult();
                result002.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result002.setMeasureID(100003);
                result002.setMeasureNameResourceID(R.string.measures_pw_speed);
                result002.setMeasureNameResourceKey("measures_pw_speed");
                result002.setIndex(measure_index);
                List<PUMeasureResultCell> cells002 = new ArrayList<>();
                PUMeasureResultCell cell003 = new PUMeasureResultCell();
                cell003.setIndex(measure_index);
                cell003.setMeasureUUID(currentUUID);
                cell003.setMeasureResultUnit("cm/s");
                cell003.setResultKeyStringID(R.string.measures_pw_speed);
                cell003.setResultKeyStringKey("measures_pw_speed");
                cell003.setResultValue(speedCMperSecond(point));
                cells002.add(cell003);
                result002.setMeasureResultCells(cells002);
                addMeasureResult(result002);
                measurePoints.add(point);
                break;
            case 100004:
                MeasureHLike hLike = newMeasureHLike(measure_index);
                currentUUID = hLike.uuid();
                PUMeasureResult result003 = new PUMeasureResult();
                result003.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result003.setMeasureID(100004);
                result003.setMeasureNameResourceID(R.string.measures_pw_time);
                result003.setMeasureNameResourceKey("measures_pw_time");
                result003.setIndex(measure_index);
                List<PUMeasureResultCell> cells003 = new ArrayList<>();
                PUMeasureResultCell cell004 = new PUMeasureResultCell();
                cell004.setIndex(measure_index);
                cell004.setMeasureUUID(currentUUID);
                cell004.setMeasureResultUnit("s");
                cell004.setResultKeyStringID(R.string.measures_pw_time);
                cell004.setResultKeyStringKey("measures_pw_time");
                cell004.setResultValue(timeSecondsPW(hLike));
                cells003.add(cell004);
                result003.setMeasureResultCells(cells003);
                addMeasureResult(result003);
                measureHLikes.add(hLike);
                break;
            case 100005:
                MeasureEllipse ellipse2 = newMeasureEllipse(measure_index);
                currentUUID = ellipse2.uuid();
                PUMeasureResult result004 = new PUMeasureResult();
                result004.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result004.setMeasureID(100005);
                result004.setMeasureNameResourceID(R.string.measure_result_common_Volume);
                result004.setMeasureNameResourceKey("measure_result_common_Volume");
                result004.setIndex(measure_index);
                List<PUMeasureResultCell> cells004 = new ArrayList<>();
                PUMeasureResultCell cell005 = new PUMeasureResultCell();
                cell005.setIndex(measure_index);
                cell005.setMeasureUUID(currentUUID);
                cell005.setResultKeyStringID(R.string.measure_result_common_Volume);
                cell005.setResultKeyStringKey("measure_result_common_Volume");
                cell005.setResultValue(volumeML(ellipse2));
                cell005.setMeasureResultUnit("ml");
                cells004.add(cell005);
                result004.setMeasureResultCells(cells004);
                addMeasureResult(result004);
                // Volume ellipses go in measureVolumes, separate from the perimeter and area
                // ellipses in measureEllipses, though both lists hold MeasureEllipse.
                measureVolumes.add(ellipse2);
                break;
            case 100006:
                MeasureVLine vLine = newMeasureVLine(measure_index);
                currentUUID = vLine.uuid();
                PUMeasureResult result005 = new PUMeasureResult();
                result005.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result005.setMeasureID(100006);
                result005.setMeasureNameResourceID(R.string.measures_m_distance);
                result005.setMeasureNameResourceKey("measures_m_distance");
                result005.setIndex(measure_index);
                List<PUMeasureResultCell> cells005 = new ArrayList<>();
                PUMeasureResultCell cell006 = new PUMeasureResultCell();
                cell006.setIndex(measure_index);
                cell006.setMeasureUUID(currentUUID);
                cell006.setMeasureResultUnit("cm");
                cell006.setResultKeyStringID(R.string.measures_m_distance);
                cell006.setResultKeyStringKey("measures_m_distance");
                cell006.setResultValue(distanceCM(vLine));
                cells005.add(cell006);
                result005.setMeasureResultCells(cells005);
                addMeasureResult(result005);
                measureVLines.add(vLine);
                break;
            case 100007:
                MeasureHLike hLike2 = newMeasureHLike(measure_index);
                currentUUID = hLike2.uuid();
                PUMeasureResult result006 = new PUMeasureResult();
                result006.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result006.setMeasureID(100007);
                result006.setMeasureNameResourceID(R.string.measures_m_time);
                result006.setMeasureNameResourceKey("measures_m_time");
                result006.setIndex(measure_index);
                List<PUMeasureResultCell> cells006 = new ArrayList<>();
                PUMeasureResultCell cell007 = new PUMeasureResultCell();
                cell007.setIndex(measure_index);
                cell007.setMeasureUUID(currentUUID);
                cell007.setMeasureResultUnit("s");
                cell007.setResultKeyStringID(R.string.measures_m_time);
                cell007.setResultKeyStringKey("measures_m_time");
                cell007.setResultValue(timeSecondsM(hLike2));
                cells006.add(cell007);
                result006.setMeasureResultCells(cells006);
                addMeasureResult(result006);
                measureMTimes.add(hLike2);
                break;
            case 100008:
                MeasureHLike hLike3 = newMeasureHLike(measure_index);
                currentUUID = hLike3.uuid();
                PUMeasureResult result007 = new PUMeasureResult();
                result007.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result007.setMeasureID(100008);
                result007.setMeasureNameResourceID(R.string.measures_m_heart_rate);
                result007.setMeasureNameResourceKey("measures_m_heart_rate");
                result007.setIndex(measure_index);
                List<PUMeasureResultCell> cells007 = new ArrayList<>();
                PUMeasureResultCell cell008 = new PUMeasureResultCell();
                cell008.setIndex(measure_index);
                cell008.setMeasureUUID(currentUUID);
                // The M heart rate result shows the measured time first, under the M time key, and
                // the heart rate second.
                cell008.setMeasureResultUnit("s");
                cell008.setResultKeyStringID(R.string.measures_m_time);
                cell008.setResultKeyStringKey("measures_m_time");
                cell008.setResultValue(timeSecondsM(hLike3));
                cells007.add(cell008);
                PUMeasureResultCell cell008_1 = new PUMeasureResultCell();
                cell008_1.setIndex(measure_index);
                cell008_1.setMeasureUUID(currentUUID);
                cell008_1.setMeasureResultUnit("bpm");
                cell008_1.setResultKeyStringID(R.string.measures_m_heart_rate);
                cell008_1.setResultKeyStringKey("measures_m_heart_rate");
                cell008_1.setIsCalculatedItem(true);
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale. The int cast
                // truncates, so 71.9 bpm shows as "71 bpm".
                cell008_1.setCalculatedValue(String.format(Locale.ENGLISH,"%d %s", (int) heartRateM(hLike3), "bpm"));
                cells007.add(cell008_1);
                result007.setMeasureResultCells(cells007);
                addMeasureResult(result007);
                measureMHeartRates.add(hLike3);
                break;
            case 100009:
                // 血管自动描迹
                onMeasurePackageVesselAutoTrace(100009, current_package_index, current_measure_item_index, current_measure_cell_index);
                break;
            case 100010:
                // PW 血流量 TAMAX
                Double flowmax_vessel_diam = getVesselDiam();
                MeasureLine volumeFlow_line = newMeasureLine(measure_index);

                PUMeasureResult volumeFlow_result = new PUMeasureResult();
                volumeFlow_result.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                volumeFlow_result.setMeasureID(100010);
                volumeFlow_result.setMeasureNameResourceID(R.string.home_measure_button_volume_flow_tamax);
                volumeFlow_result.setMeasureNameResourceKey("home_measure_button_volume_flow_tamax");
                volumeFlow_result.setIndex(measure_index);
                List<PUMeasureResultCell> volumeFlow_cells = new ArrayList<>();

                PUMeasureResultCell volumeFlow_cell_0 = new PUMeasureResultCell();
                volumeFlow_cell_0.setIndex(measure_index);
                volumeFlow_cell_0.setMeasureResultUnit("cm");
                volumeFlow_cell_0.setResultKeyStringID(R.string.measure_result_vessel_Diam);
                volumeFlow_cell_0.setResultKeyStringKey("measure_result_vessel_Diam");
                // Double.isNaN decides the path. A real stored diameter is shown as is and the
                // flow goes straight to the trace, while NaN means the diameter is read from the
                // new line.
                if (!Double.isNaN(flowmax_vessel_diam)) {
                    volumeFlow_cell_0.setResultValue(flowmax_vessel_diam);
                } else {
                    // The assignment both stores the measured diameter in volumeFlow_vesselDiam
                    // and shows it in the cell.
                    volumeFlow_cell_0.setResultValue(volumeFlow_vesselDiam = distanceCM(volumeFlow_line));
                }
                volumeFlow_cells.add(volumeFlow_cell_0);

                PUMeasureResultCell volumeFlow_cell_01 = new PUMeasureResultCell();
                // Vs, Vd and TAMAX get only a key and a unit. No value or UUID is set on them
                // here.
                volumeFlow_cell_01.setIndex(measure_index);
                volumeFlow_cell_01.setResultKeyStringID(R.string.measures_AutoTrace_Vs);
                volumeFlow_cell_01.setResultKeyStringKey("measures_AutoTrace_Vs");
                volumeFlow_cell_01.setMeasureResultUnit("cm/s");
                volumeFlow_cells.add(volumeFlow_cell_01);

                PUMeasureResultCell volumeFlow_cell_02 = new PUMeasureResultCell();
                volumeFlow_cell_02.setIndex(measure_index);
                volumeFlow_cell_02.setResultKeyStringID(R.string.measures_AutoTrace_Vd);
                volumeFlow_cell_02.setResultKeyStringKey("measures_AutoTrace_Vd");
                volumeFlow_cell_02.setMeasureResultUnit("cm/s");
                volumeFlow_cells.add(volumeFlow_cell_02);

                PUMeasureResultCell volumeFlow_cell_03 = new PUMeasureResultCell();
                volumeFlow_cell_03.setIndex(measure_index);
                volumeFlow_cell_03.setMeasureResultUnit("cm/s");
                volumeFlow_cell_03.setResultKeyStringID(R.string.measure_result_TAMAX);
                volumeFlow_cell_03.setResultKeyStringKey("measure_result_TAMAX");
                volumeFlow_cells.add(volumeFlow_cell_03);

                PUMeasureResultCell volumeFlow_cell_1 = new PUMeasureResultCell();
                volumeFlow_cell_1.setIndex(measure_index);
                volumeFlow_cell_1.setResultKeyStringID(R.string.measures_AutoTrace_RI);
                volumeFlow_cell_1.setResultKeyStringKey("measures_AutoTrace_RI");
                // RI, PI, SD, heart rate and volume flow are marked as calculated items and get no
                // value here.
                volumeFlow_cell_1.setIsCalculatedItem(true);
                volumeFlow_cell_1.setMeasureResultUnit("");
                volumeFlow_cells.add(volumeFlow_cell_1);

                PUMeasureResultCell volumeFlow_cell_2 = new PUMeasureResultCell();
                volumeFlow_cell_2.setIndex(measure_index);
                volumeFlow_cell_2.setResultKeyStringID(R.string.measures_AutoTrace_PI);
                volumeFlow_cell_2.setResultKeyStringKey("measures_AutoTrace_PI");
                volumeFlow_cell_2.setIsCalculatedItem(true);
                volumeFlow_cell_2.setMeasureResultUnit("");
                volumeFlow_cells.add(volumeFlow_cell_2);

                PUMeasureResultCell volumeFlow_cell_3 = new PUMeasureResultCell();
                volumeFlow_cell_3.setIndex(measure_index);
                volumeFlow_cell_3.setMeasureResultUnit("");
                volumeFlow_cell_3.setResultKeyStringID(R.string.measure_result_SD);
                volumeFlow_cell_3.setResultKeyStringKey("measure_result_SD");
                volumeFlow_cell_3.setIsCalculatedItem(true);
                volumeFlow_cells.add(volumeFlow_cell_3);

                PUMeasureResultCell volumeFlow_cell_4 = new PUMeasureResultCell();
                volumeFlow_cell_4.setIndex(measure_index);
                volumeFlow_cell_4.setResultKeyStringID(R.string.measures_m_heart_rate);
                volumeFlow_cell_4.setResultKeyStringKey("measures_m_heart_rate");
                volumeFlow_cell_4.setIsCalculatedItem(true);
                volumeFlow_cell_4.setMeasureResultUnit("bpm");
                volumeFlow_cells.add(volumeFlow_cell_4);

                PUMeasureResultCell volumeFlow_cell_5 = new PUMeasureResultCell();
                volumeFlow_cell_5.setIndex(measure_index);
                volumeFlow_cell_5.setMeasureResultUnit("ml/min");
                volumeFlow_cell_5.setResultKeyStringID(R.string.measure_result_VolumeFlow);
                volumeFlow_cell_5.setResultKeyStringKey("measure_result_VolumeFlow");
                volumeFlow_cell_5.setIsCalculatedItem(true);
                volumeFlow_cells.add(volumeFlow_cell_5);
                volumeFlow_result.setMeasureResultCells(volumeFlow_cells);
                addMeasureResult(volumeFlow_result);
                // With a stored diameter, the line created above is never added to measureLines
                // and cell 0 gets no UUID. This case does not set currentUUID on that path.
                if (!Double.isNaN(flowmax_vessel_diam)) {
                    MeasureHLike trace = getPWVolumeFlowTrace();
                    // The diameter is already known, so cell 0 needs no input and the trace step
                    // starts at cell index 1.
                    current_measure_cell_index += 1;
                    // The second argument is true here and false in the TAMEAN case. The other
                    // three arguments are the same in both.
                    onPWVolumeFlow(current_measure_cell_index, true, true, true);
                    trace = getPWVolumeFlowTrace();
                    // The trace is fetched again after onPWVolumeFlow and may be null. Only a
                    // found trace gets its click count set to 1.
                    if (trace != null) {
                        trace.sethLikeClickNum(1);
                    }
                } else {
                    // Only when the diameter is measured here is the line kept. Its UUID is
                    // attached to the diameter cell after addMeasureResult has already been
                    // called.
                    measureLines.add(volumeFlow_line);
                    currentUUID = volumeFlow_line.uuid();
                    volumeFlow_cell_0.setMeasureUUID(currentUUID);
                }
                // Every quick measure starts with the volume-flow selector hidden, and only the
                // two volume-flow cases switch it back on.
                listener.updateVolumeFlowSelectView(true);
                break;
            case 100011:
                // PW 血流量 TAMEAN
                Double ta_mean_diam = getVesselDiam();
                MeasureLine ta_mean_line = newMeasureLine(measure_index);

                PUMeasureResult volume_ta_mean_result = new PUMeasureResult();
                volume_ta_mean_result.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                volume_ta_mean_result.setMeasureID(100011);
                volume_ta_mean_result.setMeasureNameResourceID(R.string.home_measure_button_volume_flow_tamean);
                volume_ta_mean_result.setMeasureNameResourceKey("home_measure_button_volume_flow_tamean");
                volume_ta_mean_result.setIndex(measure_index);
                List<PUMeasureResultCell> ta_mean_cells = new ArrayList<>();

                PUMeasureResultCell ta_mean_cell_0 = new PUMeasureResultCell();
                ta_mean_cell_0.setIndex(measure_index);
                ta_mean_cell_0.setMeasureResultUnit("cm");
                ta_mean_cell_0.setResultKeyStringID(R.string.measure_result_vessel_Diam);
                ta_mean_cell_0.setResultKeyStringKey("measure_result_vessel_Diam");
                if (!Double.isNaN(ta_mean_diam)) {
                    ta_mean_cell_0.setResultValue(ta_mean_diam);
                } else {
                    ta_mean_cell_0.setResultValue(volumeFlow_vesselDiam = distanceCM(ta_mean_line));
                }
                ta_mean_cells.add(ta_mean_cell_0);
                volume_ta_mean_result.setMeasureResultCells(ta_mean_cells);

                PUMeasureResultCell ta_mean_cell_1 = new PUMeasureResultCell();
                ta_mean_cell_1.setIndex(measure_index);
                ta_mean_cell_1.setMeasureResultUnit("cm/s");
                ta_mean_cell_1.setResultKeyStringID(R.string.measure_result_TAMEAN);
                ta_mean_cell_1.setResultKeyStringKey("measure_result_TAMEAN");
                ta_mean_cells.add(ta_mean_cell_1);

                PUMeasureResultCell ta_mean_cell_2 = new PUMeasureResultCell();
                ta_mean_cell_2.setIndex(measure_index);
                ta_mean_cell_2.setResultKeyStringID(R.string.measures_m_heart_rate);
                ta_mean_cell_2.setResultKeyStringKey("measures_m_heart_rate");
                ta_mean_cell_2.setIsCalculatedItem(true);
                ta_mean_cell_2.setMeasureResultUnit("bpm");
                ta_mean_cells.add(ta_mean_cell_2);

                PUMeasureResultCell ta_mean_cell_3 = new PUMeasureResultCell();
                ta_mean_cell_3.setIndex(measure_index);
                ta_mean_cell_3.setMeasureResultUnit("ml/min");
                ta_mean_cell_3.setResultKeyStringID(R.string.measure_result_VolumeFlow);
                ta_mean_cell_3.setResultKeyStringKey("measure_result_VolumeFlow");
                ta_mean_cell_3.setIsCalculatedItem(true);
                ta_mean_cells.add(ta_mean_cell_3);
                volume_ta_mean_result.setMeasureResultCells(ta_mean_cells);

                addMeasureResult(volume_ta_mean_result);
                // This follows the same flow as TAMAX, with false as the second argument to
                // onPWVolumeFlow. It has fewer cells: diameter, TAMEAN, heart rate and volume
                // flow.
                if (!Double.isNaN(ta_mean_diam)) {
                    MeasureHLike trace = getPWVolumeFlowTrace();
                    current_measure_cell_index += 1;
                    onPWVolumeFlow(current_measure_cell_index, false, true, true);
                    trace = getPWVolumeFlowTrace();
                    if (trace != null) {
                        trace.sethLikeClickNum(1);
                    }
                } else {
                    measureLines.add(ta_mean_line);
                    currentUUID = ta_mean_line.uuid();
                    ta_mean_cell_0.setMeasureUUID(currentUUID);
                }
                listener.updateVolumeFlowSelectView(true);
                break;
            case 100012:
                // 仅剩一条血管直径结果时，先移除它及其测量线，并重置编号
                List<PUMeasureResult> results = measureResults;
                // A lone vessel-diameter result is replaced rather than added to. When
                // measureResults holds exactly one entry and that entry is a 100012, the entry and
                // its line are dropped before a new diameter is taken. With two or more results,
                // or one result of another kind, nothing is removed.
                if (results.size() == 1) {
                    PUMeasureResult _result = results.get(0);
                    if (_result.getMeasureID() == 100012) {
                        measureResults.remove(0);
                        int indexs = 0;
                        int itemp = -1;
                        // Only the first line whose index equals the removed result's index is
                        // found. It is removed by position after the loop, because removing inside
                        // a for-each loop over an ArrayList throws
                        // ConcurrentModificationException. If no line matches, itemp stays -1 and
                        // no line is removed.
                        for (MeasureLine _line : measureLines) {
                            if (_line.index() == _result.getIndex()) {
                                itemp = indexs;
                                break;
                            }
                            indexs++;
                        }
                        if (itemp != -1) {
                            measureLines.remove(itemp);
                        }
                        // Whatever generateMeasureIndex returned earlier is overwritten, so the
                        // replacement diameter is numbered 1. current_measure_index was set before
                        // this reset and keeps the earlier value.
                        measure_index = 1;
                    }
                }

                MeasureLine volume_flow_line = newMeasureLine(measure_index);
                currentUUID = volume_flow_line.uuid();

                PUMeasureResult result008 = new PUMeasureResult();
                result008.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result008.setMeasureID(100012);
                result008.setMeasureNameResourceID(R.string.measure_result_vessel_Diam);
                result008.setMeasureNameResourceKey("measure_result_vessel_Diam");
                result008.setIndex(measure_index);
                List<PUMeasureResultCell> cells008 = new ArrayList<>();
                PUMeasureResultCell cell009 = new PUMeasureResultCell();
                cell009.setIndex(measure_index);
                cell009.setMeasureUUID(currentUUID);
                cell009.setResultKeyStringID(R.string.measure_result_vessel_Diam);
                cell009.setResultKeyStringKey("measure_result_vessel_Diam");
                volumeFlow_vesselDiam = distanceCM(volume_flow_line);
                cell009.setResultValue(volumeFlow_vesselDiam);
                cell009.setMeasureResultUnit("cm");
                cells008.add(cell009);
                result008.setMeasureResultCells(cells008);
                addMeasureResult(result008);
                measureLines.add(volume_flow_line);
                break;
            case 100015:
                MeasureColorVelocity c_v = newMeasureColorVelocity(measure_index);
                currentUUID = c_v.uuid();
                PUMeasureResult result009 = new PUMeasureResult();
                result009.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result009.setMeasureID(100015);
                result009.setMeasureNameResourceID(R.string.measure_result_common_ColorVelocity);
                result009.setMeasureNameResourceKey("measure_result_common_ColorVelocity");
                result009.setIndex(measure_index);
                List<PUMeasureResultCell> cells009 = new ArrayList<>();
                PUMeasureResultCell cell010 = new PUMeasureResultCell();
                cell010.setIndex(measure_index);
                cell010.setMeasureUUID(currentUUID);
                cell010.setResultKeyStringID(R.string.measure_result_common_Angle);
                cell010.setResultKeyStringKey("measure_result_common_Angle");
                // The angle is read straight from the shape, while the speed is computed by
                // speed(c_v).
                cell010.setResultValue(c_v.getAngle());
                cell010.setMeasureResultUnit("deg");
                cells009.add(cell010);

                PUMeasureResultCell cell011 = new PUMeasureResultCell();
                cell011.setIndex(measure_index);
                cell011.setMeasureUUID(currentUUID);
                cell011.setResultKeyStringID(R.string.measure_result_common_ColorVelocity);
                cell011.setResultKeyStringKey("measure_result_common_ColorVelocity");
                cell011.setResultValue(speed(c_v));
                cell011.setMeasureResultUnit("cm/s");
                cells009.add(cell011);
                result009.setMeasureResultCells(cells009);
                addMeasureResult(result009);
                measureColorVelocities.add(c_v);
                break;
            case 100016:
                MeasureDrawPath drawPath = newMeasureDrawPath(measure_index);
                currentUUID = drawPath.uuid();
                PUMeasureResult result010 = new PUMeasureResult();
                result010.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result010.setMeasureID(100016);
                result010.setMeasureNameResourceID(R.string.measure_result_path_draw);
                result010.setMeasureNameResourceKey("measure_result_path_draw");
                result010.setIndex(measure_index);
                List<PUMeasureResultCell> cells010 = new ArrayList<>();
                PUMeasureResultCell cell012 = new PUMeasureResultCell();
                cell012.setIndex(measure_index);
                cell012.setMeasureUUID(currentUUID);
                cell012.setResultKeyStringID(R.string.measure_result_path_draw_girth);
                cell012.setResultKeyStringKey("measure_result_path_draw_girth");
                cell012.setResultValue(getGirthFromDrawPath(drawPath));
                cell012.setMeasureResultUnit("cm");
                cells010.add(cell012);

                PUMeasureResultCell cell013 = new PUMeasureResultCell();
                cell013.setIndex(measure_index);
                cell013.setMeasureUUID(currentUUID);
                cell013.setResultKeyStringID(R.string.measure_result_path_draw_area);
                cell013.setResultKeyStringKey("measure_result_path_draw_area");
                cell013.setResultValue(getAreaFromDrawPath(drawPath));
                cell013.setMeasureResultUnit("cm\u00b2");
                cells010.add(cell013);
                result010.setMeasureResultCells(cells010);
                addMeasureResult(result010);
                measureDrawPaths.add(drawPath);
                break;

            case 114012:
                // 速度 M(组合)
                MeasureHLike new_v = newMeasureHLike(measure_index);
                currentUUID = new_v.uuid();
                PUMeasureResult result012 = new PUMeasureResult();
                result012.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result012.setMeasureID(114012);
                result012.setMeasureNameResourceID(R.string.measures_m_velocity);
                result012.setMeasureNameResourceKey("measures_m_velocity");
                result012.setIndex(measure_index);
                List<PUMeasureResultCell> cells011 = new ArrayList<>();
                PUMeasureResultCell v_cell = new PUMeasureResultCell();
                v_cell.setIndex(measure_index);
                v_cell.setMeasureUUID(currentUUID);
                v_cell.setMeasureResultUnit("cm/s");
                v_cell.setResultKeyStringID(R.string.measures_m_velocity);
                v_cell.setResultKeyStringKey("measures_m_velocity");
                v_cell.setResultValue(speedCMperSecondM(new_v));
                cells011.add(v_cell);
                result012.setMeasureResultCells(cells011);
                addMeasureResult(result012);
                measureMVelocities.add(new_v);
                break;

            case 100013:
                MeasureHLike pw_h_like = newMeasureHLike(measure_index);
                currentUUID = pw_h_like.uuid();
                PUMeasureResult result013 = new PUMeasureResult();
                result013.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result013.setMeasureID(100013);
                result013.setMeasureNameResourceID(R.string.measures_pw_heart_rate);
                result013.setMeasureNameResourceKey("measures_pw_heart_rate");
                result013.setIndex(measure_index);

                double time = timeSecondsPW(pw_h_like);
                // Heart rate is 60 divided by one cycle's time in seconds. A 0.8 s interval gives
                // 75 bpm; 0.7 s gives 85.71, shown as 85 because the int cast truncates. A time of
                // 0 gives Infinity, which the cast turns into Integer.MAX_VALUE, and NaN becomes
                // 0.
                double heart_rate = 60 / time;
                List<PUMeasureResultCell> cells013 = new ArrayList<>();
                PUMeasureResultCell time_0 = new PUMeasureResultCell();
                time_0.setIndex(measure_index);
                time_0.setMeasureUUID(currentUUID);
                time_0.setMeasureResultUnit("s");
                time_0.setResultKeyStringID(R.string.measures_pw_time);
                time_0.setResultKeyStringKey("measures_pw_time");
                time_0.setResultValue(time);
                cells013.add(time_0);

                PUMeasureResultCell heart_rate_1 = new PUMeasureResultCell();
                heart_rate_1.setIndex(measure_index);
                heart_rate_1.setMeasureUUID(currentUUID);
                heart_rate_1.setMeasureResultUnit("bpm");
                heart_rate_1.setResultKeyStringID(R.string.measures_pw_heart_rate);
                heart_rate_1.setResultKeyStringKey("measures_pw_heart_rate");
                heart_rate_1.setIsCalculatedItem(true);
                heart_rate_1.setCalculatedValue(String.format(Locale.ENGLISH, "%d %s", (int)heart_rate, "bpm"));
                cells013.add(heart_rate_1);
                result013.setMeasureResultCells(cells013);
                addMeasureResult(result013);
                measurePWHeartRates.add(pw_h_like);
                break;

            case 100014:
                MeasureAngle angle = newMeasureAngle(measure_index);
                currentUUID = angle.uuid();
                PUMeasureResult result014 = new PUMeasureResult();
                result014.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result014.setMeasureID(100014);
                result014.setMeasureNameResourceID(R.string.measure_result_common_Angle);
                result014.setMeasureNameResourceKey("measure_result_common_Angle");
                result014.setIndex(measure_index);
                List<PUMeasureResultCell> cells014 = new ArrayList<>();
                PUMeasureResultCell cell015 = new PUMeasureResultCell();
                cell015.setIndex(measure_index);
                cell015.setMeasureUUID(currentUUID);
                cell015.setResultKeyStringID(R.string.measure_result_common_Angle);
                cell015.setResultKeyStringKey("measure_result_common_Angle");
                cell015.setResultValue(angle(angle));
                cell015.setMeasureResultUnit("deg");
                cells014.add(cell015);
                result014.setMeasureResultCells(cells014);
                addMeasureResult(result014);
                measureAngles.add(angle);
                break;
            case 100017:
                MeasureSonoCalc sono = newMeasureSonoCalc(measure_index);
                currentUUID = sono.uuid();
                PUMeasureResult result015 = new PUMeasureResult();
                result015.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, current_measure_cell_index);
                result015.setMeasureID(100017);
                result015.setMeasureNameResourceID(R.string.measures_common_SonoCalc);
                result015.setMeasureNameResourceKey("measures_common_SonoCalc");
                result015.setIndex(measure_index);
                // The SonoCalc cells come from sonocalcResultCells(). Unlike the other cases, this
                // case sets no index or UUID on them.
                result015.setMeasureResultCells(sonocalcResultCells());
                addMeasureResult(result015);
                measureSonoCalcs.add(sono);
                break;
            // An unknown ID still runs every reset above and advances measure_index, but it adds
            // no shape or result.
            default:
                break;
        }
    }
}
