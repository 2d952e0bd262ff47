package com.selletix.android.pu.ViewModel.Home;

import android.graphics.Bitmap;
import android.graphics.PointF;
import com.selletix.android.pu.Model.Home.PUDVelocity;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasurePWAutoTraceResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.usimage.pixelanalysislib.PixelAnalysisLib;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class VMMeasurement {
    public int measure_index;

    private List<MeasureHLike> measurePWVolumeFlows = new ArrayList<>();

    private List<MeasurePWAutoTraceResult> measurePWAutoTraceResults = new ArrayList<>();

    private List<PUMeasureResult> measureResults = new ArrayList<>();

    private int current_measure_cell_index = -1;

    private UUID currentUUID = UUID.randomUUID();

    IHVMListener listener;

    private PointF pointF1 = new PointF();
    private PointF pointF2 = new PointF();
    private int[] upContour;
    int[] pos;
    /**
     * Traces the PW spectrum between the two cursors of hLike and writes Vs, Vd, RI, PI, S/D and
     * heart rate into the matching result. pos and upContour come from the last call with
     * isInitial set, so such a call must come first.
     */
    private void onPWAutoTrace(MeasureHLike hLike, boolean isInitial, boolean bParentWin){
        if (hLike == null){
            return;
        }

        //目前为止，手势数据未翻转，翻转处理在计算时处理
        boolean gesture_flipMode = listener.current_PW_UpDown_FlipMode();
        float sample_max_value_cms = listener.current_HomeSampleGatePW().max_value_cms;
        float scale_step = sample_max_value_cms/8f;
        int baseline_index = listener.current_HomeSampleGatePW().baseline_index;

        Bitmap bmp = listener.current_UltrasonicBitmap();
        if (bmp == null){
            return;
        }
        int nBpp = 3;
        int nWidth = bmp.getWidth();
        int nHeight = bmp.getHeight();
        float contain_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;
        PercentPoint point1 = hLike.getMeasureCell1().getPercentPoint();
        PercentPoint point2 = hLike.getMeasureCell2().getPercentPoint();
        pointF1.set(point1.x * container_width, point1.y * contain_height);
        pointF2.set(point2.x * container_width, point2.y * contain_height);

        // crop the lower half of the image, width and height aligned to 4 pixels
        int nCrop_Top = nHeight/2;
        int nCrop_width = nWidth;
        // Width and height are rounded down to a multiple of 4, for example 1021 to 1020.
        nCrop_width -= nCrop_width%4;
        int nCrop_height = nHeight/2;
        nCrop_height -= nCrop_height%4;
        Bitmap bitmap2 = Bitmap.createBitmap(bmp, 0, nCrop_Top, nCrop_width, nCrop_height, null, false);

        int autotrace_width = nCrop_width;
        int autotrace_height = nCrop_height;

        // Baseline row from an eight-band grid. For example, height 800 and baseline_index 1 give
        // (7-1)*100 = 600, or 200 when flipped.
        int localBaseLine = (int)((7 - baseline_index)*(contain_height/8f));
        if (gesture_flipMode){
            localBaseLine =(int)(contain_height - localBaseLine);
        }
        PixelAnalysisLib.SetAutoTraceBaseLine(localBaseLine);
        int start_index = (int)Math.min(pointF1.x, pointF2.x);
        int end_index = (int)Math.max(pointF1.x, pointF2.x);

        // The native trace runs only here. Later calls reuse upContour and pos from the last
        // initial trace.
        if (isInitial) {
            upContour = new int[nWidth];
            int[] downContour = new int[nWidth];
            int[] avgContour = new int[nWidth];
            pos = new int[2];

            byte[] nBmpRGB = BitmapUtils.bmpToRGB(bitmap2);
            byte[] scanTime = new byte[nWidth];
            PixelAnalysisLib.PWAutoTraceEx(nBmpRGB, autotrace_width, autotrace_height, nBpp,
                    0, 0, autotrace_width, autotrace_height,
                    upContour, downContour, avgContour, pos, 0, scanTime);
        }

        // use the range found by the auto trace when it is valid
        if (bParentWin) {
            // The values -1 and -2 in pos mark that the trace found no range, so the cursor
            // positions are kept.
            if (pos[0] != -1 && pos[1] != -2){
                start_index = pos[0];
                end_index = pos[1];
            }
        }
        boolean isAboveBaseLine = IsAboveOrNot(upContour, localBaseLine);
        // Vs starts at the opposite extreme of the search. It is -MAX when the peak is sought
        // upward and +MAX when sought downward.
        float Vs = Float.MAX_VALUE;

        if ((isAboveBaseLine && !gesture_flipMode) || (!isAboveBaseLine && gesture_flipMode)){
            Vs = - Float.MAX_VALUE;
        }


        float Vd = Float.MAX_VALUE;
        float any_invalid_value = Float.MAX_VALUE;
        PercentPoint pointVs = new PercentPoint();
        PercentPoint pointVd = new PercentPoint();
        List<PercentPoint> contours = new ArrayList<>();
        // When the range reaches the bitmap's right edge, the last five columns are dropped from
        // the scan.
        if (end_index == nWidth){
            end_index = end_index - 5;
        }
        if (upContour != null && upContour.length > 0){
            float total = 0;
            for (int i = start_index; i < end_index; i ++) {
                if (i > upContour.length - 1){
                    break;
                }
                int y = upContour[i];
                PercentPoint item = new PercentPoint(i/(float)container_width, y/(float)contain_height);
                contours.add(item);

                float value;
                if (gesture_flipMode){
                    value = y * sample_max_value_cms / contain_height;
                }else{
                    value = (contain_height - y) * sample_max_value_cms / contain_height;
                }
                // Shifts the velocity so zero sits on the baseline. For example, max 80 cm/s gives
                // a step of 10, and baseline_index 1 subtracts 20.
                value = value - scale_step * (baseline_index + 1);
                total = total + value;

                if ((isAboveBaseLine && !gesture_flipMode) || (!isAboveBaseLine && gesture_flipMode)){
                    if (value > Vs){
                        Vs = value;
                        pointVs = new PercentPoint(i/(float)container_width, y/(float)contain_height);
                    }
                }
                else {
                    if (value < Vs){
                        Vs = value;
                        pointVs = new PercentPoint(i/(float)container_width, y/(float)contain_height);
                    }
                }
                if (i == end_index - 1){
                    Vd = value;
                    pointVd = new PercentPoint(i/(float)container_width, y/(float)contain_height);
                }

            }

            // Vd is only set on the last column. If the loop never reached it (empty range, or a
            // contour shorter than the range), nothing is stored.
            if (Vd == any_invalid_value){
                return;
            }
            if (start_index == end_index){
                return;
            }
            float Am = total/(end_index - start_index + 1);

            MeasurePWAutoTraceResult measurePWAutoTraceResult = null;
            // If several entries share an index, the last match wins.
            for (MeasurePWAutoTraceResult mresult : measurePWAutoTraceResults){
                if (mresult.index() == hLike.index()){
                    measurePWAutoTraceResult = mresult;
                }
            }
            if (measurePWAutoTraceResult == null){
                measurePWAutoTraceResult = new MeasurePWAutoTraceResult();
            }
            measurePWAutoTraceResult.setIndex(hLike.index());
            measurePWAutoTraceResult.setUuid(currentUUID);
            measurePWAutoTraceResult.setUpContours(contours);
            measurePWAutoTraceResult.setVsPoint(pointVs);
            measurePWAutoTraceResult.setVdPoint(pointVd);

            // Replacing in place keeps one auto-trace entry per measurement index.
            boolean hasReplaced = false;
            for (int i = 0; i < measurePWAutoTraceResults.size(); i ++){
                if (measurePWAutoTraceResults.get(i).index() == measurePWAutoTraceResult.index()){
                    measurePWAutoTraceResults.set(i, measurePWAutoTraceResult);
                    hasReplaced = true;
                }
            }
            if (!hasReplaced){
                measurePWAutoTraceResults.add(measurePWAutoTraceResult);
            }

            //设置结果点
            if (bParentWin){
                if (pos[0] != -1 && pos[1] != -2){
                    hLike.getMeasureCell1().setPercentPoint(pos[0]/(float)container_width, point1.y);
                    hLike.getMeasureCell2().setPercentPoint(pos[1]/(float)container_width, point2.y);
                }
            }
            //设置结果值
            int sample_count = listener.current_HomeSampleGatePW().prf;

            PUDVelocity pudVelocity = listener.current_PUDVelocity();
            // zoom is prf times the selected velocity, at least 1. For example, prf 1000 and 0.004
            // give zoom 4 and d_velocity 0.004.
            int zoom = 1;
            if (!pudVelocity.supported_d_velocities.isEmpty()){
                float velocity_value = pudVelocity.supported_d_velocities.get(pudVelocity.current_d_velocity_index);
                zoom = (int)(sample_count * velocity_value);
            }
            if (zoom < 1){
                zoom = 1;
            }
            double d_velocity = 1/(double)(sample_count);
            d_velocity = d_velocity * zoom;

            // Heart rate from the cursor gap. With width 800, d1 is 1 and real_distance_perPixel
            // is 250. A gap of 0.25 is 200 px, which gives t = 0.8 and 75 bpm.
            float real_half_width = container_width*2;
            float real_half_height = 1600;
            double d1 = real_half_width/real_half_height;

            double real_distance_perPixel = d1*1/d_velocity;

            float distance = Math.abs(hLike.getMeasureCell1().getPercentPoint().x - hLike.getMeasureCell2().getPercentPoint().x);

            distance = distance * container_width;
            double t = distance/real_distance_perPixel;
            double HBP = 60/t;

            PUMeasureResult measureResult = null;
            for (PUMeasureResult p : measureResults){
                if (p.getIndex() == hLike.index()){
                    measureResult = p;
                }
            }
            if (measureResult != null){
                for (int i = 0; i < measureResult.getMeasureResultCells().size(); i ++){
                    String key = measureResult.getMeasureResultCells().get(i).getResultKeyStringKey();
                    if (key.equals("measures_AutoTrace_Vs")){
                        measureResult.getMeasureResultCells().get(i).setResultValue(Vs);
                    }
                    else if (key.equals("measures_AutoTrace_Vd")){
                        measureResult.getMeasureResultCells().get(i).setResultValue(Vd);
                    }
                    else if (key.equals("measures_AutoTrace_RI")){
                        // If Vs is zero, the float division gives infinity or NaN rather than
                        // throwing.
                        measureResult.getMeasureResultCells().get(i).setResultValue(Math.abs((Vs - Vd)/Vs));
                    }
                    else if (key.equals("measures_AutoTrace_PI")){
                        measureResult.getMeasureResultCells().get(i).setResultValue(Math.abs((Vs - Vd)/Am));
                    }

                    // This is a separate check, not part of the else chain, so S/D is set in the
                    // same pass.
                    if (key.equals("measure_result_SD")){
                        measureResult.getMeasureResultCells().get(i).setResultValue(Vs/Vd);
                    }

                    if (key.equals("measures_m_heart_rate")){
                        measureResult.getMeasureResultCells().get(i).setCalculatedValue(String.format(Locale.ENGLISH, "%d %s", (int)HBP, "bpm"));
                    }
                }
            }
        }
    }

    /**
     * Creates or updates the volume-flow measurement for measure_index, depending on which cell is
     * being dragged.
     */
    private void onPWVolumeFlow(int dragging_cell_index, boolean isAverage, boolean bParent, boolean isWaveOut){

        PUMeasureResult current_measure_result = null;
        for (PUMeasureResult measureResult : measureResults){
            if (measureResult.getIndex() == measure_index){
                current_measure_result = measureResult;
            }
        }
        if (current_measure_result == null){
            return;
        }
        // No dragged cell is treated as cell 1, and an index past the last cell is treated as cell
        // 2.
        if  (dragging_cell_index == -1){
            dragging_cell_index = 1;
        }
        if (dragging_cell_index > current_measure_result.getMeasureResultCells().size() -1 ){
            dragging_cell_index = 2;
        }
        // A new measurement is created only while cell 1 has no value yet.
        if (dragging_cell_index == 1
                && current_measure_result.getMeasureResultCells().size() > 0
                && current_measure_result.getMeasureResultCells().get(1).resultValueNotSet()){
            //新建
            MeasureHLike hLike = newMeasureHLike(measure_index);
            if (isAverage){
                hLike.sethLikeType(MeasureHLike.HLikeType.TAMAX);
            }else {
                hLike.sethLikeType(MeasureHLike.HLikeType.TAMEAN);
            }
            // The new measurement's UUID becomes current, so the following result cells are tagged
            // with it.
            currentUUID = hLike.uuid();
            measurePWVolumeFlows.add(hLike);

            if (current_measure_result.getMeasureResultCells().size() > 1){
                // Cell 0 is skipped; only the cells from 1 on are bound to the new UUID.
                for (int i = 1; i < current_measure_result.getMeasureResultCells().size(); i ++){
                    PUMeasureResultCell measureResultCell = current_measure_result.getMeasureResultCells().get(i);
                    measureResultCell.setMeasureUUID(currentUUID);
                }
            }
            generateVolumeFlownValue(isAverage,bParent, isWaveOut);
        }else if (dragging_cell_index == 2){
            generateVolumeFlownValue(isAverage,bParent, isWaveOut);
        }
        else {
            generateVolumeFlownValue(isAverage,bParent, isWaveOut);


            //清除现场
            current_measure_cell_index = -1;
            currentUUID = UUID.randomUUID();
        }
    }


}
