package com.selletix.android.pu.ViewModel.Home;

import android.graphics.Bitmap;
import android.graphics.PointF;
import com.selletix.android.pu.Model.Home.PUDVelocity;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureIMTAuto;
import com.selletix.android.pu.Model.Measure.MeasurePWAutoTraceResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.usimage.pixelanalysislib.PixelAnalysisLib;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds the measurements of each kind and their result sets, keyed by measure index. It builds the
 * result cells for new measurements and fills the values for a PW volume-flow trace.
 */
public class VMMeasurement {
    IHVMListener listener;
    // 测量索引
    public int measure_index;
    // 当前测量成员索引
    private int current_measure_index;
    // 测量HIP测量成员
    private List<MeasureHIP> measureHIPs = new ArrayList<MeasureHIP>();
    // IMT全自动测量成员
    private List<MeasureIMTAuto> measureIMTAutos = new ArrayList<MeasureIMTAuto>();
    // PW自动描迹测量成员
    private List<MeasureHLike> measurePWAutoTraces = new ArrayList<MeasureHLike>();
    // PW量流速成员
    private List<MeasureHLike> measurePWVolumeFlows = new ArrayList<MeasureHLike>();
    private List<MeasurePWAutoTraceResult> measurePWAutoTraceResults = new ArrayList<MeasurePWAutoTraceResult>();
    // 计算结果集合
    private List<PUMeasureResult> measureResults = new ArrayList<PUMeasureResult>();
    private boolean need_screenshot;
    private UUID currentUUID = UUID.randomUUID();
    private PointF pointF1 = new PointF();
    private PointF pointF2 = new PointF();
    private int[] upContourVolumeFlow;
    private int[] meanContourVolumeFlow;
    private int[] posVolumeFlow;

    /**
     * 计算血流的值
     *
     * @param isUp 是否是上轮廓
     * @param isTrace 是否计算线谱
     * @param isPosLine 是否调整偏差
     */
    private synchronized void generateVolumeFlownValue(boolean isUp, boolean isTrace, boolean isPosLine) {
        // If several volume-flow entries share current_measure_index, the last one wins. With
        // none, nothing is computed.
        int size = measurePWVolumeFlows.size();
        MeasureHLike measureHLike = null;
        for (int i = 0; i < size; i++) {
            if (measurePWVolumeFlows.get(i) instanceof MeasureHLike) {
                if (measurePWVolumeFlows.get(i).index() == current_measure_index) {
                    measureHLike = measurePWVolumeFlows.get(i);
                }
            }
        }
        if (measureHLike == null) {// 没有当前测量
            return;
        }

        // 基准线
        boolean isUp_Down_Mode = listener.current_PW_UpDown_FlipMode();
        float max_value_cms = listener.current_HomeSampleGatePW().max_value_cms;
        // The velocity scale has 8 equal steps, so max 80 cm/s gives a 10 cm/s step.
        float step_cm = max_value_cms / 8;
        int baseline_index = listener.current_HomeSampleGatePW().baseline_index;

        Bitmap ultrasonicBitmap = listener.current_UltrasonicBitmap();
        if (ultrasonicBitmap == null) {// 没有有效的bitmap数据
            return;
        }

        int ultrasonicWidth = ultrasonicBitmap.getWidth();
        int ultrasonicHeight = ultrasonicBitmap.getHeight();

        float container_width = listener.current_HomeDeep().container_width;
        float container_height = listener.current_HomeDeep().container_height;

        PercentPoint percentPoint1 = measureHLike.getMeasureCell1().getPercentPoint();
        PercentPoint percentPoint2 = measureHLike.getMeasureCell2().getPercentPoint();
        pointF1.set(percentPoint1.x * container_width, percentPoint1.y * container_height);
        pointF2.set(percentPoint2.x * container_width, percentPoint2.y * container_height);

        // 裁剪图像大小
        int crop_step = 4;
        // Crop height is half the bitmap, rounded down to a multiple of 4, and width is rounded
        // the same way. For example, height 1030 gives 515 and then 512, and width 1023 gives
        // 1020.
        int crop_ultrasonic_bitmap_height = ultrasonicHeight / 2;
        crop_ultrasonic_bitmap_height -= crop_ultrasonic_bitmap_height % crop_step;
        int crop_ultrasonic_bitmap_width = ultrasonicWidth;
        crop_ultrasonic_bitmap_width -= crop_ultrasonic_bitmap_width % crop_step;

        // 裁剪下半区
        Bitmap cropUltrasonicBitmap = Bitmap.createBitmap(ultrasonicBitmap, 0//
                , ultrasonicHeight / 2//roi.top
                , crop_ultrasonic_bitmap_width//roi.width()
                , crop_ultrasonic_bitmap_height, null, false);

        // Baseline row in container pixels, with the height split into 8 divisions counted from
        // the bottom. For example, height 800 and baseline_index 1 give (8-1-1)*100 = 600, and
        // flip mode mirrors this to 800-600 = 200.
        int baseline = (int) ((8 - 1 - baseline_index) * (container_height / 8));
        baseline = isUp_Down_Mode ? (int) (container_height - baseline) : baseline;
        // The baseline is sent to the library on every call, including calls that skip tracing.
        PixelAnalysisLib.SetAutoTraceBaseLine(baseline);// plot zero baseline

        // The pair is ordered so the loops run left to right whichever cell is on the left.
        int x1l = (int) Math.min(pointF1.x, pointF2.x);
        int x1r = (int) Math.max(pointF1.x, pointF2.x);

        // When isTrace is false, the contours and posVolumeFlow kept from the last traced call are
        // used again.
        if (isTrace) {
            upContourVolumeFlow = new int[ultrasonicWidth];// zeros
            meanContourVolumeFlow = new int[ultrasonicWidth];
            int[] energyContourVolumeFlow = new int[ultrasonicWidth];
            posVolumeFlow = new int[2];

            byte[] argbBitmapData = BitmapUtils.bmpToRGB(cropUltrasonicBitmap);
            byte[] traceBitmapBytes = new byte[ultrasonicWidth];

            // Classic correction selects mean method 0. Otherwise method 1 is used with the
            // configured percent.
            if (CommonSettings.getMeasureVolumeFlowTAMeanClassicCorrection()) {
                PixelAnalysisLib.SetMeanMethod(0);
            } else {
                PixelAnalysisLib.SetMeanMethod(1);
                float FairAndReduceCorrectionValue = CommonSettings.getMeasureVolumeFlowTAMeanCorrectionFactor();
                PixelAnalysisLib.SetMeanPercent(FairAndReduceCorrectionValue);
            }

            PixelAnalysisLib.PWAutoTraceEx(argbBitmapData//
                    , crop_ultrasonic_bitmap_width, crop_ultrasonic_bitmap_height, 3//
                    , 0, 0, crop_ultrasonic_bitmap_width, crop_ultrasonic_bitmap_height//roi
                    , upContourVolumeFlow, meanContourVolumeFlow, energyContourVolumeFlow//
                    , posVolumeFlow//pos
                    , CommonSettings.getAutoTraceConfig()//
                    , traceBitmapBytes);

        }
        if (isPosLine) {// 调整位置
            // The pair -1/-2 means no positions were detected. Only real positions replace the
            // caliper's x range.
            if (posVolumeFlow[0] != -1 && posVolumeFlow[1] != -2) {//-1 -2
                x1l = posVolumeFlow[0];
                x1r = posVolumeFlow[1];
            }
        }
        boolean upDown = false;

        // The extremum direction depends on whether the chosen contour lies above the baseline and
        // on flip mode. The same condition picks the max or min branch in the loops below.
        upDown = isUp ? IsAboveOrNot(upContourVolumeFlow, baseline) : IsAboveOrNot(meanContourVolumeFlow, baseline);
        // Searching for a maximum starts at -MAX_VALUE, and searching for a minimum starts at
        // MAX_VALUE.
        float vs = upDown && !isUp_Down_Mode || !upDown && isUp_Down_Mode ? -Float.MAX_VALUE : Float.MAX_VALUE;// 最小的上轮廓，最大的下轮廓
        PercentPoint vsp = new PercentPoint();
        PercentPoint vep = new PercentPoint();
        float val = 0, vdp = Float.MAX_VALUE;
        // calculate Vmax,Vmin
        List<PercentPoint> upContourVolumeFlowPoints = new ArrayList<PercentPoint>();
        List<PercentPoint> meanContourVolumeFlowPointss = new ArrayList<PercentPoint>();

        // A range ending exactly at the bitmap's right edge is pulled back 5 pixels.
        if (x1r == ultrasonicWidth) {
            x1r -= 5;
        }

        float sum = 0;
        float upper_sum = 0;
        if (!isUp) {
            if (meanContourVolumeFlow == null) {
                return;
            }
            for (int i = x1l; i < x1r; i++) {
                if (i <= meanContourVolumeFlow.length - 1) {
                    // 平均血流量
                    float x_ = (float) i / container_width;
                    float y_ = (float) meanContourVolumeFlow[i] / container_height;
                    PercentPoint point = new PercentPoint(x_, y_);
                    meanContourVolumeFlowPointss.add(point);

                    float real_value = isUp_Down_Mode ? meanContourVolumeFlow[i] : container_height - meanContourVolumeFlow[i];
                    // Converts a contour row to velocity. For example, height 800, max 80 cm/s,
                    // baseline_index 3 (step 10) and no flip: row 200 gives 600*80/800 - 4*10 = 20
                    // cm/s.
                    val = real_value * max_value_cms / container_height - (baseline_index + 1) * step_cm;
                    sum += val;// 求和
                    if ((upDown && !isUp_Down_Mode) || (!upDown && isUp_Down_Mode)) {
                        if (val > vs) {
                            vs = val;
                            vsp = new PercentPoint(x_//
                                    , (float) meanContourVolumeFlow[i] / container_height);
                        }
                    } else {
                        if (val < vs) {
                            vs = val;
                            vsp = new PercentPoint(x_, (float) meanContourVolumeFlow[i] / container_height);
                        }
                    }
                    // 舒张末
                    if (i == x1r - 1) {
                        vep = new PercentPoint(x_//
                                , (float) meanContourVolumeFlow[i] / container_height);
                        // vdp takes the last column's velocity. It stays at Float.MAX_VALUE when
                        // the loop never reaches x1r - 1, and the method then returns without
                        // writing results.
                        vdp = val;
                    }
                    // 上轮廓求和
                    if (upContourVolumeFlow != null && i <= upContourVolumeFlow.length - 1) {
                        // The upper contour is summed over the same columns even in mean mode, so
                        // PI always divides by the upper-contour mean.
                        val = (isUp_Down_Mode ? upContourVolumeFlow[i] : container_height - upContourVolumeFlow[i])
                                * max_value_cms / container_height - (baseline_index + 1) * step_cm;
                        upper_sum += val;
                    }
                } else {
                    // Columns past the end of the contour stop the mean loop.
                    break;
                }
            }
            if (vdp == Float.MAX_VALUE) {
                return;
            }
            if (x1l == x1r) {
                return;
            }
        } else {
            if (upContourVolumeFlow == null) {
                return;
            }

            for (int i = x1l; i < x1r; i++) {
                if (i <= upContourVolumeFlow.length - 1) {
                    // 上轮廓
                    float x_ = (float) i / container_width;
                    float y_ = (float) upContourVolumeFlow[i] / container_height;
                    PercentPoint point = new PercentPoint(x_, y_);
                    upContourVolumeFlowPoints.add(point);

                    val = (isUp_Down_Mode ? upContourVolumeFlow[i] * max_value_cms / container_height
                            : (container_height - upContourVolumeFlow[i]) * max_value_cms / container_height) - (baseline_index + 1) * step_cm;

                    sum += val;// 求和
                    upper_sum += val;
                    if ((upDown && !isUp_Down_Mode) || (!upDown && isUp_Down_Mode)) {
                        if (val > vs) {
                            vs = val;
                            vsp = new PercentPoint(x_, (float) upContourVolumeFlow[i] / container_height);
                        }
                    } else {
                        if (val < vs) {
                            vs = val;
                            vsp = new PercentPoint(x_, (float) upContourVolumeFlow[i] / container_height);
                        }
                    }
                    // 舒张末
                    if (i == x1r - 1) {
                        vep = new PercentPoint(x_//
                                , (float) upContourVolumeFlow[i] / container_height);
                        vdp = val;
                    }
                }
            }
            if (vdp == Float.MAX_VALUE) {
                return;
            }
            if (x1l == x1r) {
                return;
            }
        }


        // Mean==========
        float mean_value = sum / (x1r - x1l + 1);
        // Both means divide by x1r - x1l + 1, while the loops sum x1r - x1l columns. For example,
        // x1l 100 and x1r 200 give 100 samples divided by 101.
        float upper_mean_value = upper_sum / (x1r - x1l + 1);
        ///////////////////////////////////////////////////////
        // 血流量数据
        MeasurePWAutoTraceResult autoTraceResult = null;
        // The last stored trace result with this index is reused, or a new one is made. The loop
        // below replaces every entry with that index, or appends when none exists.
        for (MeasurePWAutoTraceResult autoTraceResult0 : measurePWAutoTraceResults) {
            if (autoTraceResult0.index() == measureHLike.index()) {
                autoTraceResult = autoTraceResult0;
            }
        }
        if (autoTraceResult == null) {
            autoTraceResult = new MeasurePWAutoTraceResult();
        }
        autoTraceResult.setIndex(measureHLike.index());
        autoTraceResult.setUuid(currentUUID);
        autoTraceResult.setUpContours(upContourVolumeFlowPoints);
        autoTraceResult.setMeanContours(meanContourVolumeFlowPointss);
        autoTraceResult.setVsPoint(vsp);
        autoTraceResult.setVdPoint(vep);

        boolean has_autoTraceResult = false;
        for (int i = 0; i < measurePWAutoTraceResults.size(); i++) {
            MeasurePWAutoTraceResult autoTraceResult0 = measurePWAutoTraceResults.get(i);
            if (autoTraceResult0.index() == autoTraceResult.index()) {
                measurePWAutoTraceResults.set(i, autoTraceResult);
                has_autoTraceResult = true;
            }
        }
        if (!has_autoTraceResult) {
            measurePWAutoTraceResults.add(autoTraceResult);
        }

        if (isPosLine) {// 调整位置
            if (posVolumeFlow[0] != -1 && posVolumeFlow[1] != -2) {//-1 -2
                // Caliper cells move to the detected x positions and keep their y values.
                measureHLike.getMeasureCell1().setPercentPoint((float) posVolumeFlow[0] / container_width
                        , percentPoint1.y);
                measureHLike.getMeasureCell2().setPercentPoint((float) posVolumeFlow[1] / container_width, percentPoint2.y);
            }
        }

        // 计算标尺
        int prf = listener.current_HomeSampleGatePW().prf;
        PUDVelocity pudVelocity = listener.current_PUDVelocity();
        int scaled_prf;
        // With no supported velocities, the scaled prf falls back to 1.
        if (pudVelocity.supported_d_velocities.isEmpty()) {
            scaled_prf = 1;
        } else {
            scaled_prf = (int) (pudVelocity.supported_d_velocities.get(pudVelocity.current_d_velocity_index).floatValue() * prf);
        }

        double thd = 1.0 / prf;
        double time_cell = container_width * 2.0F / 1600.0F;
        // Velocity multiplier × prf below 1 is clamped to 1. For example, width 800 gives
        // time_cell 1.0; prf 4000 with multiplier 1.0 gives 4000 × (1/4000) = 1, so cycle_num is
        // 1.0.
        double cycle_num = time_cell / ((scaled_prf < 1 ? 1 : scaled_prf) * thd);

        // 心率
        double dynamic_line_len = Math.abs(measureHLike.getMeasureCell1().getPercentPoint().x - measureHLike.getMeasureCell2().getPercentPoint().x) * container_width;
        // With detected positions, their span replaces the caliper width. It becomes -1 when the
        // caliper is narrower than the detected span and positions are not being applied.
        if (posVolumeFlow[0] != -1 && posVolumeFlow[1] != -2) {//-1 -2
            int distance = (int) (Math.abs(measureHLike.getMeasureCell1().getPercentPoint().x - measureHLike.getMeasureCell2().getPercentPoint().x) * container_width) + 1;
            if (distance < Math.abs(posVolumeFlow[0] - posVolumeFlow[1])// 少于一个周期时置为-1
                    && !isPosLine) {
                dynamic_line_len = -1;
            } else
                dynamic_line_len = Math.abs(posVolumeFlow[0] - posVolumeFlow[1]);
        }

        // Line length in pixels divided by cycle_num gives the span time, and heart rate is 60
        // over that time. A -1 length is marked invalid below rather than shown.
        double at_line_time = dynamic_line_len / cycle_num;
        double heart_rate = 60.0 / at_line_time;

        // 按索引查找测量结果
        PUMeasureResult measureResult = null;
        for (PUMeasureResult result : measureResults) {
            if (result.getIndex() == measureHLike.index()) {
                measureResult = result;
            }
        }
        if (measureResult != null) {
            float dick = 0;
            if (measureResult.getMeasureResultCells().size() > 0) {
                // Cell 0 is read and written as the diameter. A NaN reading keeps the stored value
                // instead of overwriting it.
                Double vessel_diam = getVesselDiam();// 实时更新管腔直径
                if (vessel_diam.isNaN()) {// 存储并使用上次的
                    dick = (float) measureResult.getMeasureResultCells().get(0).getResultValue();// 首项是管腔直径
                } else {// 实时更新数据
                    dick = vessel_diam.floatValue();
                    measureResult.getMeasureResultCells().get(0).setResultValue(vessel_diam);// 首项是管腔直径
                }
            }
            // 搜索成员
            for (int i = 0; i < measureResult.getMeasureResultCells().size(); i++) {
                String resultKeyStringKey = measureResult.getMeasureResultCells().get(i).getResultKeyStringKey();

                // 设定成员值
                if (resultKeyStringKey.equals("measures_AutoTrace_Vs")) {
                    measureResult.getMeasureResultCells().get(i).setResultValue(vs);
                } else if (resultKeyStringKey.equals("measures_AutoTrace_Vd")) {
                    measureResult.getMeasureResultCells().get(i).setResultValue(vdp);
                } else if (resultKeyStringKey.equals("measures_AutoTrace_RI")) {
                    // For example, vs 40 and vd 10 give RI 0.75 and SD 4. With float arithmetic,
                    // vd 0 makes SD infinite.
                    measureResult.getMeasureResultCells().get(i).setResultValue(Math.abs((vs - vdp) / vs));//RI值=(vs-vd)/vs
                } else if (resultKeyStringKey.equals("measures_AutoTrace_PI")) {
                    // PI值=(vs-vd)/上轮廓平均值
                    measureResult.getMeasureResultCells().get(i).setResultValue(Math.abs((vs - vdp) / upper_mean_value));
                } else if (resultKeyStringKey.equals("measure_result_TAMAX") || resultKeyStringKey.equals("measure_result_TAMEAN")) {
                    measureResult.getMeasureResultCells().get(i).setResultValue(mean_value);
                } else if (resultKeyStringKey.equals("measure_result_SD")) {
                    measureResult.getMeasureResultCells().get(i).setResultValue(vs / vdp);//SD值=vs/vd
                } else if (resultKeyStringKey.equals("measure_result_VolumeFlow")) {
                    // This is π/4·d²·mean·60. For example, d 0.5 and mean 20 give about 235.6.
                    measureResult.getMeasureResultCells().get(i).setResultValue(
                            Math.abs(0.7853981633974483 * dick * dick * mean_value * 60));//PI/4*dick*dick*mean_value*60
                } else if (resultKeyStringKey.equals("measures_m_heart_rate")) {
                    if (dynamic_line_len == -1) {//心率
                        measureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                        measureResult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_tip_measure_exception_Less_than_one_cycle");
                    } else {
                        measureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                        // Heart rate is truncated to an int. Locale.ENGLISH keeps the digits ASCII
                        // on every device locale.
                        measureResult.getMeasureResultCells().get(i).setCalculatedValue(String.format(Locale.ENGLISH, "%d %s", (int) heart_rate, "bpm"));
                    }
                }
            }
        }
    }

    /**
     * Returns true when the average row is at or above the baseline row, since smaller rows are
     * higher on screen. A null or empty array gives false. The sum is divided as an int, so {100,
     * 301} averages to 200; with baseline 250 the result is true.
     */
    public static boolean IsAboveOrNot(int[] data, int baseline)
    {
        boolean bIsUp = false;
        if (data == null || data.length == 0)
            return bIsUp;
        int sum = 0;
        for (int i : data)
            sum = sum + i;

        float aver = sum / data.length * 1.0f;

        int delta = (int) aver - baseline;
        return delta <= 0;
    }

    /**
     * 处理IMT测量
     */
    private void onMeasurePackageVesselIMTAuto(int measure_id, int measure_x, int measure_y) {
        // 新附加的测量
        measure_index += 1;
        // The index is incremented first and then passed through generateMeasureIndex.
        measure_index = generateMeasureIndex(measure_index);
        MeasureIMTAuto measureIMTAuto = newMeasureIMTAuto(measure_index);

        // currentUUID switches to the new measurement, and every cell below is tagged with it.
        currentUUID = measureIMTAuto.uuid();

        // 测量结果
        PUMeasureResult measureResult = new PUMeasureResult();
        measureResult.setPacakgeMeasureInfo(measure_id, measure_x, measure_y);
        // The result ID is fixed at 102003. The incoming measure_id is kept only as package info.
        measureResult.setMeasureID(102003);
        measureResult.setMeasureNameResourceID(R.string.measures_Vessel_IMT_Auto);
        measureResult.setMeasureNameResourceKey("measures_Vessel_IMT_Auto");
        measureResult.setIndex(measure_index);

        List<PUMeasureResultCell> cells = new ArrayList<PUMeasureResultCell>();
        // 存放IMT的值
        PUMeasureResultCell max = new PUMeasureResultCell();
        max.setIndex(measure_index);
        max.setMeasureUUID(currentUUID);
        max.setResultKeyStringID(R.string.measure_result_max);
        max.setResultKeyStringKey("measure_result_max");
        cells.add(max);
        // 存放IMT的值
        PUMeasureResultCell min = new PUMeasureResultCell();
        min.setIndex(measure_index);
        min.setMeasureUUID(currentUUID);
        min.setResultKeyStringID(R.string.measure_result_min);
        min.setResultKeyStringKey("measure_result_min");
        cells.add(min);
        // 存放IMT的值
        PUMeasureResultCell mean = new PUMeasureResultCell();
        mean.setIndex(measure_index);
        mean.setMeasureUUID(currentUUID);
        mean.setResultKeyStringID(R.string.measure_result_mean);
        mean.setResultKeyStringKey("measure_result_mean");
        cells.add(mean);
        // 存放IMT的值
        PUMeasureResultCell std = new PUMeasureResultCell();
        std.setIndex(measure_index);
        std.setMeasureUUID(currentUUID);
        std.setResultKeyStringID(R.string.measure_result_std);
        std.setResultKeyStringKey("measure_result_std");
        cells.add(std);
        measureResult.setMeasureResultCells(cells);

        // The result is registered before the measurement itself is added to its list.
        addMeasureResult(measureResult);

        measureIMTAutos.add(measureIMTAuto);

        // Only IMT measurements request a screenshot.
        need_screenshot = true;
    }

    /**
     * 血管自动描迹
     */
    private void onMeasurePackageVesselAutoTrace(int measure_id, int package_measure_id, int measure_x, int measure_y) {
        // 新附加的测量，100009 沿用当前索引
        if (measure_id != 100009) {
            // Every ID except 100009 gets a new index, so a 100009 measurement shares the index of
            // the current one.
            measure_index += 1;
            measure_index = generateMeasureIndex(measure_index);
        }
        // The shape is created with whatever index is current after the branch above.
        MeasureHLike measureHLike = newMeasureHLike(measure_index);
        currentUUID = measureHLike.uuid();
        // 测量结果
        PUMeasureResult measureResult = new PUMeasureResult();
        measureResult.setPacakgeMeasureInfo(package_measure_id, measure_x, measure_y);
        measureResult.setMeasureID(measure_id);
        measureResult.setMeasureNameResourceID(R.string.measures_Vessel_AutoTrace);
        measureResult.setMeasureNameResourceKey("measures_Vessel_AutoTrace");
        measureResult.setIndex(measure_index);
        List<PUMeasureResultCell> cells = new ArrayList<PUMeasureResultCell>();
        PUMeasureResultCell cell_vs = new PUMeasureResultCell();
        cell_vs.setIndex(measure_index);
        cell_vs.setResultKeyStringID(R.string.measures_AutoTrace_Vs);
        cell_vs.setResultKeyStringKey("measures_AutoTrace_Vs");
        cell_vs.setMeasureResultUnit("cm/s");
        cell_vs.setMeasureUUID(currentUUID);
        cells.add(cell_vs);
        PUMeasureResultCell cell_vd = new PUMeasureResultCell();
        cell_vd.setIndex(measure_index);
        cell_vd.setResultKeyStringID(R.string.measures_AutoTrace_Vd);
        cell_vd.setResultKeyStringKey("measures_AutoTrace_Vd");
        cell_vd.setMeasureResultUnit("cm/s");
        cell_vd.setMeasureUUID(currentUUID);
        cells.add(cell_vd);
        PUMeasureResultCell cell_ri = new PUMeasureResultCell();
        cell_ri.setIndex(measure_index);
        cell_ri.setResultKeyStringID(R.string.measures_AutoTrace_RI);
        cell_ri.setResultKeyStringKey("measures_AutoTrace_RI");
        // RI, PI, SD and heart rate are marked as calculated items, while Vs and Vd carry cm/s
        // units.
        cell_ri.setIsCalculatedItem(true);
        cell_ri.setMeasureResultUnit("");
        cell_ri.setMeasureUUID(currentUUID);
        cells.add(cell_ri);
        PUMeasureResultCell cell_pi = new PUMeasureResultCell();
        cell_pi.setIndex(measure_index);
        cell_pi.setResultKeyStringID(R.string.measures_AutoTrace_PI);
        cell_pi.setResultKeyStringKey("measures_AutoTrace_PI");
        cell_pi.setIsCalculatedItem(true);
        cell_pi.setMeasureResultUnit("");
        cell_pi.setMeasureUUID(currentUUID);
        cells.add(cell_pi);
        PUMeasureResultCell cell_sd = new PUMeasureResultCell();
        cell_sd.setIndex(measure_index);
        cell_sd.setResultKeyStringID(R.string.measure_result_SD);
        cell_sd.setResultKeyStringKey("measure_result_SD");
        cell_sd.setIsCalculatedItem(true);
        cell_sd.setMeasureResultUnit("");
        cell_sd.setMeasureUUID(currentUUID);
        cells.add(cell_sd);
        PUMeasureResultCell cell_heart_rate = new PUMeasureResultCell();
        cell_heart_rate.setIndex(measure_index);
        cell_heart_rate.setResultKeyStringID(R.string.measures_m_heart_rate);
        cell_heart_rate.setResultKeyStringKey("measures_m_heart_rate");
        cell_heart_rate.setIsCalculatedItem(true);
        cell_heart_rate.setMeasureResultUnit("bpm");
        cell_heart_rate.setMeasureUUID(currentUUID);
        cells.add(cell_heart_rate);
        measureResult.setMeasureResultCells(cells);
        addMeasureResult(measureResult);
        measurePWAutoTraces.add(measureHLike);
    }

    /**
     * 儿科HIP测量
     */
    private void onMeasurePackagePedHIP(int measure_id, int measure_x, int measure_y) {
        // 新附加的测量
        measure_index += 1;
        measure_index = generateMeasureIndex(measure_index);

        MeasureHIP measureHIP = newMeasureHIP(measure_index);
        currentUUID = measureHIP.uuid();

        // 测量结果
        PUMeasureResult measureResult = new PUMeasureResult();
        measureResult.setPacakgeMeasureInfo(measure_id, measure_x, measure_y);
        // The HIP result ID is fixed at 103001 whatever measure_id is passed.
        measureResult.setMeasureID(103001);
        measureResult.setIndex(measure_index);
        measureResult.setMeasureNameResourceID(R.string.measures_Pediatrics_HIP);
        measureResult.setMeasureNameResourceKey("measures_Pediatrics_HIP");
        List<PUMeasureResultCell> cells = new ArrayList<PUMeasureResultCell>();
        // α角
        PUMeasureResultCell hip_alphe = new PUMeasureResultCell();
        hip_alphe.setIndex(measure_index);
        hip_alphe.setMeasureUUID(currentUUID);
        hip_alphe.setResultKeyStringID(R.string.measure_HIP_angle_alpha);
        hip_alphe.setResultKeyStringKey("measure_HIP_angle_alpha");
        // The angles are taken once, from the newly created HIP shape.
        hip_alphe.setResultValue(angle_alpha(measureHIP));
        hip_alphe.setMeasureResultUnit("deg");
        cells.add(hip_alphe);
        // β角
        PUMeasureResultCell hip_beta = new PUMeasureResultCell();
        hip_beta.setIndex(measure_index);
        hip_beta.setMeasureUUID(currentUUID);
        hip_beta.setResultKeyStringID(R.string.measure_HIP_angle_beta);
        hip_beta.setResultKeyStringKey("measure_HIP_angle_beta");
        hip_beta.setResultValue(angle_beta(measureHIP));
        hip_beta.setMeasureResultUnit("deg");
        cells.add(hip_beta);
        measureResult.setMeasureResultCells(cells);

        addMeasureResult(measureResult);

        measureHIPs.add(measureHIP);
    }

}
