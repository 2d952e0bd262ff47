package com.selletix.android.pu.ViewModel.Home;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Measure.IMeasure;
import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureIMTAuto;
import com.selletix.android.pu.Model.Measure.MeasureIMTAutoResult;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasurePWAutoTraceResult;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureSonoCalc;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.MeasureVLine2;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCalcDetection;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class VMMeasurement {

    /**
     * Runs SonoCalc detection for the measurement tied to currentUUID on a background thread. It
     * writes the ellipse width, height, area and perimeter into cells 0 to 3 of mResult. It does
     * nothing if no SonoCalc's first cell matches currentUUID, or if a detection is already
     * running.
     */
    private void onSonoCalcConfirmActoin(PUMeasureResult mResult) {
        // find the SonoCalc whose first cell belongs to the current measurement
        MeasureSonoCalc found = null;
        for (MeasureSonoCalc calc : measureSonoCalcs) {
            if (calc.getMeasureCell1().getUUID().compareTo(currentUUID) == 0) {
                found = calc;
                break;
            }
        }
        final MeasureSonoCalc sonoCalc = found;
        if (sonoCalc == null) {
            return;
        }
        // Only one detection runs at a time. The flag is cleared as the last step of the worker
        // thread, including when the bitmap is null or detection finds nothing.
        if (onExecutingAI) {
            return;
        }

        onExecutingAI = true;
        sonoCalc.setPositionSelected(true);
        // Clears the old center points and posts once before the thread starts, so the stale
        // outline is not drawn while detection runs.
        sonoCalc.setPointList(null);
        listener.postMeasures();
        new Thread(() -> {
            listener.showLoadingDialog(true);

            Bitmap bitmap = listener.current_UltrasonicBitmap();
            if(bitmap != null){
                byte[] gray = BitmapUtils.bitmapToGray(bitmap);
                int srcWidth = bitmap.getWidth();
                int srcHeight = bitmap.getHeight();
                HomeDeep deep = listener.current_HomeDeep();
                // Derived from depth, image height and scale. For example, current_deep 10,
                // image_height 500 and scale 2 give (100 / 500) / 2 = 0.1. The same factor is used
                // both ways below, so points convert between center offsets and pixels
                // consistently.
                float mmPerPixel = ((deep.current_deep * 10) / deep.image_height) / deep.scale;
                int xx1, yy1;
                // generate x1,y1
                PercentPoint pp = sonoCalc.getMeasureCell1().getPercentPoint();
                // Converts an offset from the image center to a pixel. With offset 4, 0.1 per
                // pixel and a 640 wide image, x = 40 + 320 = 360. The value is truncated to int
                // before being passed to the detector.
                pointF1.set((pp.mmCenterOffsetX / mmPerPixel) + (srcWidth / 2.0f), (pp.mmCenterOffsetY / mmPerPixel) + (srcHeight / 2.0f));
                xx1 = (int) pointF1.x;
                yy1 = (int) pointF1.y;
                // init and release bracket a single measure call. release is reached only on the
                // non-null bitmap path.
                ControlStub.ControlStubInterface().getSonoCalcDetection().init();
                SonoCalcDetection.SonoCalcDetectionResult detectionResult = ControlStub.ControlStubInterface().getSonoCalcDetection().measure(gray, srcWidth, srcHeight, xx1, yy1);
                if (detectionResult != null) {
                    List<PercentPoint> centerPoints = new ArrayList<PercentPoint>();
                    // 1st : centers
                    {
                        Iterator<Point> iterator = detectionResult.pointList.iterator();
                        while (iterator.hasNext()) {
                            Point point = iterator.next();
                            PercentPoint pc = new PercentPoint();
                            // Inverse of the conversion above: the pixel minus half the image
                            // size, times mmPerPixel, gives the offset from the image center.
                            pc.setMMCenterOffsetXY((point.x - (srcWidth / 2.0f)) * mmPerPixel, (point.y - (srcHeight / 2.0f)) * mmPerPixel);
                            centerPoints.add(pc);
                        }
                        sonoCalc.setPointList(centerPoints);
                    }
                    // 2nd : trace points
                    {
                        List<PercentPoint> plist = new ArrayList<PercentPoint>();
                        // Trace points are converted the same way as the centers, but from float
                        // pixel positions.
                        Iterator<PointF> iterator = detectionResult.posxyList.iterator();
                        while (iterator.hasNext()) {
                            PointF point = iterator.next();
                            PercentPoint pc = new PercentPoint();
                            pc.setMMCenterOffsetXY((point.x - (srcWidth / 2.0f)) * mmPerPixel, (point.y - (srcHeight / 2.0f)) * mmPerPixel);
                            plist.add(pc);
                        }
                        sonoCalc.setPosxyList(plist);
                    }
                    // 3rd results
                    {
                        // Simplifies to current_deep / scale / srcHeight. With 10, 2 and 640 this
                        // is 10 / 2 / 640 ≈ 0.0078. Area uses the factor squared, perimeter uses
                        // it once.
                        float mm_perpixel = mmPerPixel * deep.image_height / srcHeight / 10.0f;
                        double d1 = detectionResult.ellipseWidth * mm_perpixel;
                        double d2 = detectionResult.ellipseHeight * mm_perpixel;
                        // mResult must already hold at least four cells, in the order width,
                        // height, area, perimeter; otherwise get throws.
                        PUMeasureResultCell cell1 = mResult.getMeasureResultCells().get(0);
                        cell1.setResultValue(d1);
                        PUMeasureResultCell cell2 = mResult.getMeasureResultCells().get(1);
                        cell2.setResultValue(d2);
                        double area = detectionResult.ellipseArea * mm_perpixel * mm_perpixel;
                        double Perimeter = detectionResult.ellipsePerimeter * mm_perpixel;
                        cell1 = mResult.getMeasureResultCells().get(2);
                        cell1.setResultValue(area);
                        cell2 = mResult.getMeasureResultCells().get(3);
                        cell2.setResultValue(Perimeter);
                    }
                } else {
                    // No ellipse was found. The last result is dropped and measure_index is
                    // recomputed from the SonoCalc index, so the unrecognized measurement leaves
                    // no result behind. The SonoCalc shape itself stays in measureSonoCalcs.
                    int lastIndex = measureResults.size() - 1;
                    measure_index = generateMeasureIndexDegree(sonoCalc.index());
                    measureResults.remove(lastIndex);

                    BaseApplication.getInstance().showToast(R.string.measures_common_SonoCalc_Unrecognizable);
                }
                ControlStub.ControlStubInterface().getSonoCalcDetection().release();
            } else {
                LogUtils.e("VMMeasurement", "bitmap is null");
            }
            // A fresh UUID and a current_measure_index of -1 make the next tap start a new
            // measurement instead of continuing this one.
            currentUUID = UUID.randomUUID();
            current_measure_index = -1;
            listener.postMeasures();
            listener.showLoadingDialog(false);

            onExecutingAI = false;
        }).start();
    }

    /**
     * 结束检查
     */
    public void onEndPatient() {
        // Ends the exam. Every shape list and the result list are emptied, indices are reset, and
        // stored values are set to NaN. The triaxial backup data is not touched here.
        measureLines.clear();
        measureEllipses.clear();
        measureVolumes.clear();
        measureColorVelocities.clear();
        measureHIPs.clear();
        measureAngles.clear();
        measureHLikes.clear();
        measurePoints.clear();

        measureVLines.clear();
        measureMVLines.clear();
        measureMTimes.clear();
        measureMHeartRates.clear();

        measureIMTAutos.clear();
        measureIMTAutoResults.clear();

        measureAccelerations.clear();
        measurePWHeartRates.clear();
        measurePWAutoTraces.clear();
        measurePWVolumeFlows.clear();
        measurePWAutoTraceResults.clear();

        measureMVelocities.clear();
        measureMSlopes.clear();
        measureDPHTs.clear();

        measureTraces.clear();
        measureCurves.clear();

        measureMIVCs.clear();

        measureResults.clear();

        measureDrawPaths.clear();

        measureSimpsonTraces.clear();

        measureDiaphragmRanges.clear();

        measureHSDPaths.clear();

        measureSonoCalcs.clear();

        measure_index = 0;
        current_package_index = -1;
        current_measure_item_index = 0;
        current_measure_cell_index = 0;
        generated_measure_calculated = false;

        // These are boxed Double fields and stay null until this method runs. After it, NaN marks
        // "no value".
        volumeFlow_vesselDiam = Double.NaN;
        ob_BPD = Double.NaN;
        ob_AC = Double.NaN;
        ob_BPD_changed = false;
        ob_AC_changed = false;

        eamp = Double.NaN;
        aamp = Double.NaN;
        lad = Double.NaN;
        aod = Double.NaN;

        // Both the left and right item lists of each package lose their measured and unfolded
        // flags, and every cell loses its measured flag.
        List<PUMeasuresPackage> measuresPackageList = getMeasuresPackageList();
        for (int i = 0; i < measuresPackageList.size(); i++) {
            PUMeasuresPackage pump = measuresPackageList.get(i);
            List<PUMeasureItem> measureItems = pump.getMeasureItems();
            Iterator<PUMeasureItem> iterator = measureItems.iterator();
            while (iterator.hasNext()) {

                PUMeasureItem item = iterator.next();
                item.measured = false;
                item.unfolded = false;

                Iterator<PUMeasureItemCell> iterator1 = item.measure_cells.iterator();
                while (iterator1.hasNext()) {
                    PUMeasureItemCell cell = iterator1.next();
                    cell.measured = false;
                }

            }
            List<PUMeasureItem> rightMeasureItems = pump.getRightMeasureItems();
            Iterator<PUMeasureItem> iterator2 = rightMeasureItems.iterator();
            while (iterator2.hasNext()) {

                PUMeasureItem item = iterator2.next();
                item.measured = false;
                item.unfolded = false;

                Iterator<PUMeasureItemCell> iterator1 = item.measure_cells.iterator();
                while (iterator1.hasNext()) {
                    PUMeasureItemCell cell = iterator1.next();
                    cell.measured = false;
                }
            }
        }

        listener.updateVolumeFlowSelectView(false);
        listener.showHipExchangeButton(false);

        /**
         * 设置测量结束所有测量的状态
         */
        ResetOtherMeasureState();


        /**
         * 将数组引用性传入结果List中
         */

        Constants.kPUCurrentMeasureResultList = measureResults;
    }

    /**
     * 设置测量结束所有测量的状态
     */
    private void ResetOtherMeasureState(){

        // Items reached through these getters are reset the same way as package items. Each getter
        // must return non-null, or the reset throws NullPointerException.
        ResetOtherMeasureCellStateIsMeasure(getQuickMeasureDistance());

        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureMMitralValveEPSS());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureMMitralValveEFSlope());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureMMitralValveDESlope());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureMMitralValveMVDEAmp());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureMMitralValveMVCAAmp());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureMMitralValveMVCEAmp());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureMMitralValveLAD());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureMMitralValveAOD());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureMAorticValveAVD());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureMAorticValveET());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureLeftVentricleGibson());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureLeftVentricleTeichholz());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureLeftVentricleCube());

        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDMitralValveMVEVel());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDMitralValveMVAVel());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDMitralValveMVDcT());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDMitralValveMVEDur());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDMitralValveMVADur());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDMitralValveMVIVRT());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDMitralValveHR());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDMitralValveMVVTI());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDMitralValveMVAVTI());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDMitralValveMVAPHT());

        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDTricuspidValveTVEVel());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDTricuspidValveTVAVel());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDTricuspidValveTVDcT());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDTricuspidValveTVVTI());

        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryValvePVVTI());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryValvePVDiam());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryValveHR());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryValveRVET());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryValveRVAcT());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryValveRVPEP());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryValvePVVmax());

        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryVeinPVeinSVel());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryVeinPVeinDVel());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryVeinPVeinDcT());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryVeinPVeinAVel());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryVeinPVeinADur());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryVeinPVeinSVTI());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureDPulmonaryVeinPVeinDVTI());

        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureBSimpsonSP());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureBSimpsonSPTrace());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureBTeichholz());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureBAorticValveAVArea());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureBAorticValveAVDiam());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureBMitralValveMVDiam());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureBMitralValveMVArea());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureBLVOTDiam());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureBLVOTArea());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureBLVMsCube());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureBLVMsAL());
        ResetOtherMeasureCellStateIsMeasure(getCardiacMeasureBLVMsTE());

        ResetOtherMeasureCellStateIsMeasure(getAbdMeasureDiaphragmRange());

    }

    /**
     * 设置测量结束每个测量的状态
     */
    private void ResetOtherMeasureCellStateIsMeasure(PUMeasureItem item){

        // item must be non-null. Clearing unfolded as well collapses the item in the list view.
        item.measured = false;
        item.unfolded = false;

        Iterator<PUMeasureItemCell> iterator1 = item.measure_cells.iterator();
        while (iterator1.hasNext()) {
            PUMeasureItemCell cell = iterator1.next();
            cell.measured = false;
        }
    }


    /**
     * 撤销/删除测量结果
     */
    public void onMeasureClearCommand(boolean undo, boolean remove_backup) {

        // size is read once. Both removal loops below run a fixed count based on it, passing
        // position 0 each time.
        int size = measureResults.size();

        /**
         * undo measure caused by draw point if current is doing
         */
        boolean index_match = false;
        // For the listed measurement IDs, the newest result counts as in progress when its index
        // equals current_measure_index and not all of its cells are measured. Only then can undo
        // keep it.
        if (size > 0) {
            PUMeasureResult pResult = measureResults.get(size - 1);
            switch (pResult.getMeasureID()) {

                case 101007:
                case 108001:
                case 108102:
                case 102004:
                case 102005:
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
                case 108050:
                case 108051:

                    index_match = pResult.getIndex() == current_measure_index;
                    if (index_match && !mcellAllMeasured(pResult.getIndex())) {

                    } else {
                        index_match = false;
                    }
                    break;
            }
        }

        // Undo with an in-progress match makes size - 1 removals from the head, which leaves the
        // newest result. Otherwise all indices are reset and every result is removed. With an
        // empty result list, index_match stays false and nothing is removed.
        if (undo && index_match) {
            for (int i = 0; i < size - 1; i++) {
                clearMeasureResultCommand(0);
            }
        } else {
            measure_index = 0;
            current_package_index = -1;
            current_measure_item_index = 0;
            current_measure_cell_index = 0;
            current_measure_index = 0;

            for (int i = 0; i < size; i++) {
                clearMeasureResultCommand(0);
            }
        }

        // Backup data survives unless remove_backup is set, so onRestoreMeasure can still bring it
        // back after a clear.
        if (remove_backup) {
            triaxialMeasureBackupData.clear();
        }

        // Shape lists are cleared in both paths, even when undo keeps the newest result.
        measureLines.clear();
        measureEllipses.clear();
        measureVolumes.clear();
        measureColorVelocities.clear();
        measureHIPs.clear();
        measureAngles.clear();
        measureHLikes.clear();
        measurePoints.clear();

        measureVLines.clear();
        measureMVLines.clear();
        measureMTimes.clear();
        measureMHeartRates.clear();

        measureIMTAutos.clear();
        measureIMTAutoResults.clear();

        measureAccelerations.clear();
        measurePWHeartRates.clear();
        measurePWAutoTraces.clear();
        measurePWVolumeFlows.clear();
        measurePWAutoTraceResults.clear();

        measureMVelocities.clear();
        measureMSlopes.clear();
        measureDPHTs.clear();

        measureTraces.clear();
        measureCurves.clear();

        measureDrawPaths.clear();

        measureMIVCs.clear();

        measureSimpsonTraces.clear();

        measureDiaphragmRanges.clear();

        measureHSDPaths.clear();

        measureSonoCalcs.clear();

        generated_measure_calculated = false;

        // 清空测量后更新按钮状态
        listener.updateVolumeFlowSelectView(false);
        listener.showHipExchangeButton(false);
    }

    /**
     * 恢复三轴测量备份数据
     */

    public boolean onRestoreMeasure(int index) {
        // Returns false when the backup lacks either the curve for index or the result.
        IMeasure measureCurve = triaxialMeasureBackupData.getMeasureCurve(index);
        PUMeasureResult measureResult = triaxialMeasureBackupData.getMeasureResult();

        if (measureCurve == null || measureResult == null) {
            return false;
        }

        // A new UUID makes the restored shape count as a separate measurement.
        currentUUID = UUID.randomUUID();

        // The backup result is added only into an empty result list, and measure_index then
        // follows it.
        if (measureResults.size() == 0) {
            measureResults.add(measureResult);
            measure_index = measureResult.getIndex();
        }

        // Restores only into an empty list of the matching type. Any other IMeasure type, or a
        // non-empty list, is skipped, and true is still returned.
        if ((measureCurve instanceof MeasureCurve) && measureCurves.size() == 0) {
            measureCurves.add((MeasureCurve) measureCurve);
        } else if ((measureCurve instanceof MeasureSimpsonTrace) && measureSimpsonTraces.size() == 0) {
            MeasureSimpsonTrace simtrace = (MeasureSimpsonTrace) measureCurve;
            // A Simpson trace in state 2 is moved to state 3 and its dash line nodes are rebuilt
            // before it is shown again.
            if (simtrace.getMeasureState() == 2) {
                simtrace.setMeasureState(3);
                simtrace.updateDashLineNodePoints();
            }
            measureSimpsonTraces.add(simtrace);
        }

        return true;
    }

    /**
     * 索引匹配时清除三轴测量备份数据
     */
    public void clearMeasureBackupDataIfMarchIndex(int index) {
        // Drops the backup only when index matches, so clearing an unrelated measurement keeps it.
        triaxialMeasureBackupData.clearIfMarchIndex(index);
    }

    private List<MeasurePoint> measurePoints = new ArrayList<>();    // 测量点
    private List<MeasureLine> measureLines = new ArrayList<>();      // 测量线
    private List<MeasureEllipse> measureEllipses = new ArrayList<>();    // 二维椭圆
    private List<MeasureEllipse> measureVolumes = new ArrayList<>();     // 二维容积
    private List<MeasureColorVelocity> measureColorVelocities = new ArrayList<MeasureColorVelocity>();     // 彩色速度
    private List<MeasureHLike> measureHLikes = new ArrayList<>();
    private List<MeasureHIP> measureHIPs = new ArrayList<>();
    private List<MeasureAngle> measureAngles = new ArrayList<>(); // 角度测量
    private List<MeasureSonoCalc> measureSonoCalcs = new ArrayList<>();
    private List<MeasureHSDPath> measureHSDPaths = new ArrayList<>();

    private List<MeasureVLine> measureVLines = new ArrayList<>();  // 垂直线
    private List<MeasureVLine2> measureMIVCs = new ArrayList<>();
    private List<MeasureMVLine> measureMVLines = new ArrayList<>();

    private List<MeasureHLike> measureMTimes = new ArrayList<>();
    private List<MeasureHLike> measureMHeartRates = new ArrayList<>(); // M型心率测量
    private List<MeasureHLike> measureMVelocities = new ArrayList<>(); // M型速度测量
    private List<MeasureIMTAuto> measureIMTAutos = new ArrayList<>();
    private List<MeasureIMTAutoResult> measureIMTAutoResults = new ArrayList<>();
    private List<MeasureDrawPath> measureDrawPaths = new ArrayList<>();
    private List<MeasureSimpsonTrace> measureSimpsonTraces = new ArrayList<>(); // 心脏辛普森 trace 数据
    private List<MeasureLine> measureAccelerations = new ArrayList<>();

    private List<MeasureHLike> measurePWAutoTraces = new ArrayList<>();
    private List<MeasureHLike> measurePWVolumeFlows = new ArrayList<>();
    private List<MeasureHLike> measurePWHeartRates = new ArrayList<>();

    private List<MeasureHLike> measureMSlopes = new ArrayList<>();
    private List<MeasureHLike> measureDPHTs = new ArrayList<>();

    private List<MeasureTrace> measureTraces = new ArrayList<>();
    private List<MeasureCurve> measureCurves = new ArrayList<>();

    private List<MeasurePWAutoTraceResult> measurePWAutoTraceResults = new ArrayList<>(); // PW 自动追踪结果

    private List<MeasureDiaphragmRange> measureDiaphragmRanges = new ArrayList<>(); // 膈肌范围数据

    private TriaxialMeasureBackupData triaxialMeasureBackupData = new TriaxialMeasureBackupData(); // 三轴测量备份数据

    /**
     * Results are kept in creation order. Clearing removes from the head, and a failed SonoCalc
     * removes from the tail.
     */
    private List<PUMeasureResult> measureResults = new ArrayList<>();

    /**
     * Starts at 0, unlike the package, item and cell indices, which start at -1.
     */
    private int current_measure_index; // 当前测量index
    public int measure_index;
    private int current_package_index = -1;
    private int current_measure_item_index = -1;
    private int current_measure_cell_index = -1;
    /**
     * Identifies the measurement in progress. SonoCalc confirm matches shapes by the UUID of their
     * first cell.
     */
    private UUID currentUUID = UUID.randomUUID();
    private List<PUMeasuresPackage> measuresPackageList;
    private boolean generated_measure_calculated = false;

    private Double volumeFlow_vesselDiam; // 容积流量 直径

    private Double ob_BPD; // 双顶径
    private Double ob_AC;
    private boolean ob_BPD_changed; // 双顶径 是否存在更改
    private boolean ob_AC_changed; // 腹围 是否存在更改

    private Double eamp;
    private Double aamp;
    private Double lad;
    private Double aod;

    IHVMListener listener;

    // AI 图像识别是否正在执行
    private boolean onExecutingAI = false;

    // SonoCalc 检测点（图像像素坐标）
    private PointF pointF1 = new PointF();
}
