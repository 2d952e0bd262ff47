package com.selletix.android.pu.ViewModel.Home;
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
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VMMeasurement {
    //点
    private List<MeasurePoint> measurePoints = new ArrayList<MeasurePoint>();
    //线
    private List<MeasureLine> measureLines = new ArrayList<MeasureLine>();
    //椭圆（圆）
    private List<MeasureEllipse> measureEllipses = new ArrayList<MeasureEllipse>();
    //容积
    private List<MeasureEllipse> measureVolumes = new ArrayList<MeasureEllipse>();
    //类H的测量
    private List<MeasureHLike> measureHLikes = new ArrayList<MeasureHLike>();
    //HIP
    private List<MeasureHIP> measureHIPs = new ArrayList<MeasureHIP>();
    //角度
    private List<MeasureAngle> measureAngles = new ArrayList<MeasureAngle>();
    //产科计算
    private List<MeasureSonoCalc> measureSonoCalcs = new ArrayList<MeasureSonoCalc>();
    // 产程测量路径
    private List<MeasureHSDPath> measureHSDPaths = new ArrayList<MeasureHSDPath>();
    //V型线
    private List<MeasureVLine> measureVLines = new ArrayList<MeasureVLine>();
    //MIVC
    private List<MeasureVLine2> measureMIVCs = new ArrayList<MeasureVLine2>();
    //M型线
    private List<MeasureMVLine> measureMVLines = new ArrayList<MeasureMVLine>();
    //M型时间
    private List<MeasureHLike> measureMTimes = new ArrayList<MeasureHLike>();
    //M型心率
    private List<MeasureHLike> measureMHeartRates = new ArrayList<MeasureHLike>();
    //M型流速
    private List<MeasureHLike> measureMVelocities = new ArrayList<MeasureHLike>();
    //IMT自动测量（点、线、IMT）
    private List<MeasureIMTAuto> measureIMTAutos = new ArrayList<MeasureIMTAuto>();
    //IMT自动测量结果
    private List<MeasureIMTAutoResult> measureIMTAutoResults = new ArrayList<MeasureIMTAutoResult>();
    //手绘曲线
    private List<MeasureDrawPath> measureDrawPaths = new ArrayList<MeasureDrawPath>();
    //斜率
    private List<MeasureHLike> measureMSlopes = new ArrayList<MeasureHLike>();
    //DPHT
    private List<MeasureHLike> measureDPHTs = new ArrayList<MeasureHLike>();
    //跟踪
    private List<MeasureTrace> measureTraces = new ArrayList<MeasureTrace>();
    //曲线
    private List<MeasureCurve> measureCurves = new ArrayList<MeasureCurve>();
    //辛普森曲线
    private List<MeasureSimpsonTrace> measureSimpsonTraces = new ArrayList<MeasureSimpsonTrace>();
    // 加速度曲线和PSV
    private List<MeasureLine> measureAccelerations = new ArrayList<MeasureLine>();
    // PWA自动跟踪（点、线、IVC）
    private List<MeasureHLike> measurePWAutoTraces = new ArrayList<MeasureHLike>();
    // PWA自动跟踪结果
    private List<MeasurePWAutoTraceResult> measurePWAutoTraceResults = new ArrayList<MeasurePWAutoTraceResult>();


    // PWA自动跟踪容积流量（手动）
    private List<MeasureHLike> measurePWVolumeFlows = new ArrayList<MeasureHLike>();

    // PWA自动跟踪心率
    private List<MeasureHLike> measurePWHeartRates = new ArrayList<MeasureHLike>();
    //彩色速度线
    private List<MeasureColorVelocity> measureColorVelocities = new ArrayList<>();
    //膈肌范围
    private List<MeasureDiaphragmRange> measureDiaphragmRanges = new ArrayList<>();

    //产程测量管理
    private LaborMeasureManager laborMeasureManager;

    //三维三切面备份数据
    private TriaxialMeasureBackupData triaxialMeasureBackupData = new TriaxialMeasureBackupData();

    private List<PUMeasureResult> measureResults = new ArrayList<PUMeasureResult>();
    public int measure_index;
    private int current_package_index = -1;
    private int current_measure_item_index = -1;
    private int current_measure_cell_index = -1;
    private int current_measure_index;
    private UUID currentUUID = UUID.randomUUID();
    IHVMListener listener;
    //测量结果生成计算值
    private boolean generated_measure_calculated = false;
    private boolean need_screenshot;

    /**
     * Clears the single pending result only when it is the only one and no shape of any kind is on
     * screen. Results for measure IDs 116002, 116011 and 116012 are never cleared here, and
     * returning early for them also skips the triaxial backup clearing at the end.
     */
    public void deleteUnfinishedTriaxialMeasurement(int measureID, int cellIndex) {

        if (measureResults.size() == 1 && isMeasureViewCleared()) {

            // For measure 108051, a cellIndex above 2 is shifted up by one before the cell lookup,
            // so 3 checks cell 4 and 2 checks cell 2.
            if (measureID == 108051 && cellIndex > 2) {
                cellIndex++;
            }

            if (measureResults.get(0).getMeasureID() ==116002 || measureResults.get(0).getMeasureID() == 116011 ||  measureResults.get(0).getMeasureID() == 116012)
                return;

            // 仅当同一测量的该项未设值且并非全部未测量时保留
            boolean isDeleteApply = !((measureResults.get(0).getMeasureID() == measureID)
                    && (cellIndex < 0 || measureResults.get(0).getMeasureResultCells().size() <= cellIndex
                        || ((PUMeasureResultCell) measureResults.get(0).getMeasureResultCells().get(cellIndex)).resultValueNotSet())
                    && !cellAllNotMeasured(0));
            // The result is kept only when it belongs to the same measure ID, the requested cell
            // is out of range or has no value, and at least one cell has been measured. In every
            // other case it is deleted.
            if (isDeleteApply) {
                measure_index = 0;
                current_package_index = -1;
                current_measure_item_index = 0;
                current_measure_cell_index = 0;
                current_measure_index = 0;
                // The list holds exactly one result here, so this removes it once.
                // clearMeasureResultCommand shrinks the list, so the bound is re-read on each
                // pass.
                for (int i = 0; i < measureResults.size(); i++) {
                    clearMeasureResultCommand(0);
                }
            }
        }
        //点击更换三切的时候，只有在没有新建测量的时候才删除原因三切数据
        if (!(measureID == 108050 || measureID == 108102)|| measureResults.size() == 0) {
            triaxialMeasureBackupData.clear();
        }
    }


    /**
     * True only when every shape list is empty. A shape list added later but not checked here
     * would let shapes stay on screen while their result is deleted. The labor manager and the
     * triaxial backup are not part of this check.
     */
    private boolean isMeasureViewCleared() {
        return measurePoints.size() == 0 && measureLines.size() == 0
                && measureEllipses.size() == 0 && measureVolumes.size() == 0
                && measureHLikes.size() == 0 && measureHIPs.size() == 0
                && measureVLines.size() == 0 && measureMVLines.size() == 0
                && measureMTimes.size() == 0 && measureMHeartRates.size() == 0
                && measureMVelocities.size() == 0 && measureIMTAutos.size() == 0
                && measureIMTAutoResults.size() == 0 && measureDrawPaths.size() == 0
                && measureMIVCs.size() == 0 && measureSimpsonTraces.size() == 0
                && measureAccelerations.size() == 0 && measurePWAutoTraces.size() == 0
                && measurePWHeartRates.size() == 0 && measureAngles.size() == 0
                && measureColorVelocities.size() == 0 && measurePWAutoTraceResults.size() == 0
                && measurePWVolumeFlows.size() == 0 && measureMSlopes.size() == 0
                && measureDPHTs.size() == 0 && measureTraces.size() == 0
                && measureCurves.size() == 0 && measureDiaphragmRanges.size() ==0 && measureHSDPaths.size() == 0 && measureSonoCalcs.size() == 0;

    }
    /**
     * Removes the result at list position index, then every shape whose index() equals that
     * result's getIndex(). Shapes match on the measurement index, not the list position. An index
     * out of range does nothing. The listener must be non-null, because it is always called at the
     * end.
     */
    public void clearMeasureResultCommand(int index) {
        // This is the last valid position, or -1 when the list is empty, so no index passes the
        // check below.
        int total_number = measureResults.size() - 1;
        if (index >= 0 && index <= total_number) {
            PUMeasureResult result = measureResults.get(index);
            // The result is captured before removal because its getIndex() is the key for the
            // shape filters below.
            measureResults.remove(index);

            //删除测量结果的点
            List<MeasurePoint> _measurePoints = new ArrayList<>();
            for (MeasurePoint measurePoint : this.measurePoints) {
                if (measurePoint.index() != result.getIndex()) {
                    _measurePoints.add(measurePoint);
                }
            }
            // Each shape list is replaced by a new filtered list instead of being edited in place.
            // Any reference taken earlier to the old list keeps the old contents.
            this.measurePoints = _measurePoints;

            //删除测量结果的线
            List<MeasureLine> _measureLines = new ArrayList<>();
            for (MeasureLine measureLine : this.measureLines) {
                if (measureLine.index() != result.getIndex()) {
                    _measureLines.add(measureLine);
                }
            }
            this.measureLines = _measureLines;

            //删除测量结果的椭圆
            List<MeasureEllipse> _measureEllipses = new ArrayList<>();
            for (MeasureEllipse measureEllipse : this.measureEllipses) {
                if (measureEllipse.index() != result.getIndex()) {
                    _measureEllipses.add(measureEllipse);
                }
            }
            this.measureEllipses = _measureEllipses;

            //删除测量结果的容积
            List<MeasureEllipse> _measureVolumes = new ArrayList<>();
            for (MeasureEllipse measureVolume : this.measureVolumes) {
                if (measureVolume.index() != result.getIndex()) {
                    _measureVolumes.add(measureVolume);
                }
            }
            this.measureVolumes = _measureVolumes;

            //删除测量结果的类H测量
            List<MeasureHLike> _measureHLikes = new ArrayList<>();
            for (MeasureHLike measureHLike : this.measureHLikes) {
                if (measureHLike.index() != result.getIndex()) {
                    _measureHLikes.add(measureHLike);
                }
            }
            this.measureHLikes = _measureHLikes;

            //删除测量结果的斜率测量
            List<MeasureHLike> _measureMSlopes = new ArrayList<>();
            for (MeasureHLike measureMSlope : this.measureMSlopes) {
                if (measureMSlope.index() != result.getIndex()) {
                    _measureMSlopes.add(measureMSlope);
                }
            }
            this.measureMSlopes = _measureMSlopes;

            //删除结果的DPHT
            List<MeasureHLike> _measureDPHTs = new ArrayList<>();
            for (MeasureHLike measureDPHT : this.measureDPHTs) {
                if (measureDPHT.index() != result.getIndex()) {
                    _measureDPHTs.add(measureDPHT);
                }
            }
            this.measureDPHTs = _measureDPHTs;

            //删除结果的曲线
            List<MeasureCurve> _measureCurves = new ArrayList<>();
            for (MeasureCurve measureCurve : this.measureCurves) {
                if (measureCurve.index() != result.getIndex()) {
                    _measureCurves.add(measureCurve);
                }
            }
            this.measureCurves = _measureCurves;

            //删除结果的跟踪测量
            List<MeasureTrace> _measureTraces = new ArrayList<>();
            for (MeasureTrace measureTrace : this.measureTraces) {
                if (measureTrace.index() != result.getIndex()) {
                    _measureTraces.add(measureTrace);
                }
            }
            this.measureTraces = _measureTraces;

            //删除测量结果的HIP
            List<MeasureHIP> _measureHIPs = new ArrayList<>();
            for (MeasureHIP measureHIP : this.measureHIPs) {
                if (measureHIP.index() != result.getIndex()) {
                    _measureHIPs.add(measureHIP);
                } else {
                    // Runs once per matching HIP shape, so the hip exchange button is hidden only
                    // if the deleted result owned a HIP.
                    listener.showHipExchangeButton(false);
                }
            }
            this.measureHIPs = _measureHIPs;

            //删除测量结果的角度
            List<MeasureAngle> _measureAngles = new ArrayList<>();
            for (MeasureAngle measureAngle : this.measureAngles) {
                if (measureAngle.index() != result.getIndex()) {
                    _measureAngles.add(measureAngle);
                }
            }
            this.measureAngles = _measureAngles;

            //删除测量结果的彩色速度线
            List<MeasureColorVelocity> _measureColorVelocities = new ArrayList<>();
            for (MeasureColorVelocity measureColorVelocity : this.measureColorVelocities) {
                if (measureColorVelocity.index() != result.getIndex()) {
                    _measureColorVelocities.add(measureColorVelocity);
                }
            }
            this.measureColorVelocities = _measureColorVelocities;

            //删除测量结果的V型线
            List<MeasureVLine> _measureVLines = new ArrayList<>();
            for (MeasureVLine measureVLine : this.measureVLines) {
                if (measureVLine.index() != result.getIndex()) {
                    _measureVLines.add(measureVLine);
                }
            }
            this.measureVLines = _measureVLines;

            //删除测量结果的MIVC
            List<MeasureVLine2> _measureMIVCs = new ArrayList<>();
            for (MeasureVLine2 measureMIVC : this.measureMIVCs) {
                if (measureMIVC.index() != result.getIndex()) {
                    _measureMIVCs.add(measureMIVC);
                }
            }
            this.measureMIVCs = _measureMIVCs;

            //删除测量结果的M型线
            List<MeasureMVLine> _measureMVLines = new ArrayList<>();
            for (MeasureMVLine measureMVLine : this.measureMVLines) {
                if (measureMVLine.index() != result.getIndex()) {
                    _measureMVLines.add(measureMVLine);
                }
            }
            this.measureMVLines = _measureMVLines;

            //删除测量结果的M型时间
            List<MeasureHLike> _measureMTimes = new ArrayList<>();
            for (MeasureHLike measureMTime : this.measureMTimes) {
                if (measureMTime.index() != result.getIndex()) {
                    _measureMTimes.add(measureMTime);
                }
            }
            this.measureMTimes = _measureMTimes;

            //删除测量结果的M型心率
            List<MeasureHLike> _measureMHeartRates = new ArrayList<>();
            for (MeasureHLike measureMHeartRate : this.measureMHeartRates) {
                if (measureMHeartRate.index() != result.getIndex()) {
                    _measureMHeartRates.add(measureMHeartRate);
                }
            }
            this.measureMHeartRates = _measureMHeartRates;

            //删除测量结果的M型流速
            List<MeasureHLike> _measureMVelocities = new ArrayList<>();
            for (MeasureHLike measureMVelocity : this.measureMVelocities) {
                if (measureMVelocity.index() != result.getIndex()) {
                    _measureMVelocities.add(measureMVelocity);
                }
            }
            this.measureMVelocities = _measureMVelocities;

            //删除测量结果IMT自动测量（点、线、IMT）
            List<MeasureIMTAuto> _measureIMTAutos = new ArrayList<>();
            for (MeasureIMTAuto measureIMTAuto : this.measureIMTAutos) {
                if (measureIMTAuto.index() != result.getIndex()) {
                    _measureIMTAutos.add(measureIMTAuto);
                }
            }
            this.measureIMTAutos = _measureIMTAutos;

            //删除结果IMT自动测量结果
            List<MeasureIMTAutoResult> _measureIMTAutoResults = new ArrayList<>();
            for (MeasureIMTAutoResult measureIMTAutoResult : this.measureIMTAutoResults) {
                if (measureIMTAutoResult.index() != result.getIndex()) {
                    _measureIMTAutoResults.add(measureIMTAutoResult);
                }
            }
            this.measureIMTAutoResults = _measureIMTAutoResults;

            //删除结果加速度曲线与PSV
            List<MeasureLine> _measureAccelerations = new ArrayList<>();
            for (MeasureLine measureAcceleration : this.measureAccelerations) {
                if (measureAcceleration.index() != result.getIndex()) {
                    _measureAccelerations.add(measureAcceleration);
                }
            }
            this.measureAccelerations = _measureAccelerations;

            //删除测量结果PWA自动测量（点、线、IVC）
            List<MeasureHLike> _measurePWAutoTraces = new ArrayList<>();
            for (MeasureHLike measurePWAutoTrace : this.measurePWAutoTraces) {
                if (measurePWAutoTrace.index() != result.getIndex()) {
                    _measurePWAutoTraces.add(measurePWAutoTrace);
                }
            }
            this.measurePWAutoTraces = _measurePWAutoTraces;

            //删除测量结果PWA自动测量容积流量（手动）
            List<MeasureHLike> _measurePWVolumeFlows = new ArrayList<>();
            // The instanceof test is false for null, so null entries are dropped here. In the
            // other filters a null entry would throw when index() is called.
            for (int j = 0, len = this.measurePWVolumeFlows.size(); j < len; j++) {
                if (this.measurePWVolumeFlows.get(j) instanceof MeasureHLike
                        && this.measurePWVolumeFlows.get(j).index() != result.getIndex()) {
                    _measurePWVolumeFlows.add(this.measurePWVolumeFlows.get(j));
                }
            }
            this.measurePWVolumeFlows = _measurePWVolumeFlows;

            //删除测量结果PWA自动跟踪结果
            List<MeasurePWAutoTraceResult> _measurePWAutoTraceResults = new ArrayList<>();
            for (MeasurePWAutoTraceResult measurePWAutoTraceResult : this.measurePWAutoTraceResults) {
                if (measurePWAutoTraceResult.index() != result.getIndex()) {
                    _measurePWAutoTraceResults.add(measurePWAutoTraceResult);
                }
            }
            this.measurePWAutoTraceResults = _measurePWAutoTraceResults;

            //删除测量结果PWA自动跟踪心率
            List<MeasureHLike> _measurePWHeartRates = new ArrayList<>();
            for (MeasureHLike measurePWHeartRate : this.measurePWHeartRates) {
                if (measurePWHeartRate.index() != result.getIndex()) {
                    _measurePWHeartRates.add(measurePWHeartRate);
                }
            }
            this.measurePWHeartRates = _measurePWHeartRates;

            //删除测量结果手绘曲线
            List<MeasureDrawPath> _measureDrawPaths = new ArrayList<>();
            for (MeasureDrawPath measureDrawPath : this.measureDrawPaths) {
                if (measureDrawPath.index() != result.getIndex()) {
                    _measureDrawPaths.add(measureDrawPath);
                }
            }
            this.measureDrawPaths = _measureDrawPaths;

            //删除测量结果辛普森曲线
            List<MeasureSimpsonTrace> _measureSimpsonTraces = new ArrayList<>();
            for (MeasureSimpsonTrace measureSimpsonTrace : this.measureSimpsonTraces) {
                if (measureSimpsonTrace.index() != result.getIndex()) {
                    _measureSimpsonTraces.add(measureSimpsonTrace);
                }
            }
            this.measureSimpsonTraces = _measureSimpsonTraces;

            // 删除测量结果膈肌范围
            List<MeasureDiaphragmRange> _measureDiaphragmRanges = new ArrayList<>();
            for (MeasureDiaphragmRange measureDiaphragmRange : this.measureDiaphragmRanges) {
                if (measureDiaphragmRange.index() != result.getIndex()) {
                    _measureDiaphragmRanges.add(measureDiaphragmRange);
                }
            }
            this.measureDiaphragmRanges = _measureDiaphragmRanges;

            // 删除测量结果产程测量路径
            List<MeasureHSDPath> _measureHSDPaths = new ArrayList<>();
            for (MeasureHSDPath measureHSDPath : this.measureHSDPaths) {
                if (measureHSDPath.index() != result.getIndex()) {
                    _measureHSDPaths.add(measureHSDPath);
                }
            }
            this.measureHSDPaths = _measureHSDPaths;

            //产科计算
            // 删除测量结果
            List<MeasureSonoCalc> _measureSonoCalcs = new ArrayList<>();
            for (MeasureSonoCalc measureSonoCalc : this.measureSonoCalcs) {
                if(measureSonoCalc.index() != result.getIndex()) {
                    _measureSonoCalcs.add(measureSonoCalc);
                }
            }
            this.measureSonoCalcs = _measureSonoCalcs;


            // When the last result was removed, both indices move to the new last result's
            // measurement index. For example, with results indexed 3, 5 and 8, removing 8 sets
            // both to 5.
            if (index == total_number) {
                int results_total_number = this.measureResults.size();
                if (results_total_number > 0) {
                    current_measure_index = measure_index
                            = this.measureResults.get(results_total_number - 1).getIndex();
                }
            }

            // With no results left, numbering restarts at 0 and no package is selected.
            if (this.measureResults.size() == 0) {
                this.measure_index = 0;
                this.current_package_index = -1;
                this.current_measure_item_index = 0;
                this.current_measure_cell_index = 0;
            }
            // Derived values must be computed again after any removal.
            this.generated_measure_calculated = false;
            // The shared constant points at this same list object, so later changes to
            // measureResults are visible through it.
            Constants.kPUCurrentMeasureResultList = this.measureResults;

            this.listener.updateVolumeFlowSelectView(false);
        }
    }

    /**
     * Resets the current cell of the M-mode lines tied to the clicked cell, scanning from last to
     * first. The == test matches only the identical UUID instance, not an equal one.
     */
    private void editMVLinesMeasure() {
        for (int i = measureMVLines.size() - 1, len = 0; i >= len; i--) {
            if (this.currentUUID == measureMVLines.get(i).uuid()) {
                measureMVLines.get(i).setCurrentCell(0);
            }
        }
    }

    /**
     * Stores the cell one position lower, so clicked cell 2 becomes 1.
     */
    private void editTraceMeasure(int cellIndex) {
        measureTraces.size();
        current_measure_cell_index = cellIndex - 1;
    }

    //测量结果点击处理
    public void onClickMeasureResultCommand(int index, int cellIndex) {
        int total_number = measureResults.size() - 1;
        if (index < 0 || index > total_number) {
            return;
        }
        if (total_number == -1) {
            return;
        }

        PUMeasureResult result = measureResults.get(index);

        if (cellIndex < 0 || cellIndex > result.getMeasureResultCells().size() - 1) {
            return;
        }

        try{
            // The cell is cast to PUMeasureResultCell. Should the lookup still fail, no state has
            // been changed yet.
            currentUUID = ((PUMeasureResultCell) result.getMeasureResultCells().get(cellIndex)).getMeasureUUID();
        }catch(IndexOutOfBoundsException exception){

            return ;
        }

        // The current indices are set before the per-measure branches below, so those calls run
        // with them already in place.
        current_measure_index = result.getIndex();
        current_package_index = result.getPackageIndex();
        current_measure_item_index = result.getPackageMeasureItemIndex();
        current_measure_cell_index = cellIndex;

        if (result.getMeasureID() == 100009 || result.getMeasureID() == 102007 || result.getMeasureID() == 114008
                || result.getMeasureID() == 100010 || result.getMeasureID() == 100011 || result.getMeasureID() == 102003
                || result.getMeasureID() == 100017 || result.getMeasureID() == 106004 || result.getMeasureID() == 106003) {
            // These measure IDs mark the view for a screenshot and start the PW auto trace.
            need_screenshot = true;

            this.ExecutePWAutoTrace();
        }

        if (result.getMeasureID() == 100010 || result.getMeasureID() == 100011) {
            MeasureHLike measureHLike = this.getPWVolumeFlowTrace();
            if (measureHLike == null) {
                // The pre-increment changes the stored field as well. Clicked cell 1 passes 2 and
                // leaves current_measure_cell_index at 2. The second argument is true only for
                // 100010.
                this.onPWVolumeFlow(++current_measure_cell_index, result.getMeasureID() == 100010, true, true);
            }
            this.listener.updateVolumeFlowSelectView(true);
        } else {
            this.listener.updateVolumeFlowSelectView(false);
        }

        if (result.getMeasureID() == 108030) {
            editTraceMeasure(cellIndex);
        }

        if(result.getMeasureID()== 108004 || result.getMeasureID()== 108005||result.getMeasureID()== 108006){
            editMVLinesMeasure();
        }

        if (result.getMeasureID() == 103001) {
            this.listener.showHipExchangeButton(true);
        } else {
            this.listener.showHipExchangeButton(false);
        }

        // The labor manager is always called and must be non-null by the time a valid click
        // arrives.
        this.laborMeasureManager.onClickMeasureResultCommand(result, cellIndex, this);


        // Clicking a selected result only deselects it. Otherwise every result, the clicked one
        // included, is deselected and marked recalled, and only the clicked one is selected. Being
        // recalled keeps a distance result from the automatic deletion below.
        if (result.isSelected()) {
            result.setSelected(false);
        } else {
            int total_measures = measureResults.size();
            for (int i = 0; i < total_measures; i++) {
                PUMeasureResult _result = measureResults.get(i);
                _result.setSelected(false);
                _result.setRecalled(true);
            }
            result.setSelected(true);
        }
    }
    //取消所有扫所选择框的选择
    public void unselectedAllMeasureResult() {
        for (PUMeasureResult measureResult : measureResults) {
            measureResult.setSelected(false);
        }
    }

    /**
     * Removes the newest result when it is a 100001 distance created for currentUUID, has never
     * been recalled, and has its line still in the starting position. Returns true when something
     * was removed. It assumes the last line in measureLines belongs to that result. A result with
     * no cells, or an empty line list, would throw.
     */
    public boolean deleteInitialStateNotChangedDistance() {

        final int total_number = measureResults.size();

        if (total_number > 0) {
            final PUMeasureResult last_item = measureResults.get(total_number - 1);

            if (last_item.getMeasureID() == 100001) {
                // compareTo tests UUID value equality, unlike the reference test in
                // editMVLinesMeasure.
                boolean isUUIDEqual = (0 == ((PUMeasureResultCell) last_item.getMeasureResultCells().get(0)).getMeasureUUID().compareTo(currentUUID));
                if (isUUIDEqual && !last_item.isRecalled()) {

                    MeasureLine measureLine = measureLines.get(measureLines.size() - 1);

                    if (isInitialStateNotChangedDistance(measureLine)) {
                        measureResults.remove(total_number - 1);
                        measureLines.remove(measureLines.size() - 1);
                        // Numbering steps back by one so the next measurement reuses the removed
                        // index.
                        measure_index--;

                        return true;
                    }

                }
            }
        }

        return false;
    }

    /**
     * For measure IDs 100017, 106004 and 106003, removes the newest result and the newest sono
     * calc when its position was never selected. Returns true when something was removed. It
     * assumes the last sono calc belongs to the last result.
     */
    public boolean deleteInitialStateNotChangedSonoCalc() {

        final int total_number = measureResults.size();

        if (total_number > 0) {
            final PUMeasureResult last_item = measureResults.get(total_number - 1);
            if (last_item.getMeasureID() == 100017 ||
                    last_item.getMeasureID() == 106004 ||
                    last_item.getMeasureID() == 106003) {

                MeasureSonoCalc sonoCalc = measureSonoCalcs.size() > 0 ? measureSonoCalcs.get(measureSonoCalcs.size() - 1) : null;

                if (sonoCalc != null && !sonoCalc.isPositionSelected()) {

                    int index = measureSonoCalcs.get(measureSonoCalcs.size() - 1).index();

                    measureResults.remove(total_number - 1);
                    measureSonoCalcs.remove(measureSonoCalcs.size() - 1);

                    // Numbering is rebuilt from the removed shape's index through
                    // generateMeasureIndexDegree, not simply decremented.
                    measure_index = generateMeasureIndexDegree(index);
                    return true;
                }
            }


        }

        return false;
    }

    /**
     * The starting line runs from (0.5, 0.125) to (0.5, 0.375). All four values are exact in
     * binary floating point, so == holds only if neither end has moved.
     */
    private boolean isInitialStateNotChangedDistance(MeasureLine measureLine) {

        if (measureLine.getMeasureCell1().getPercentPoint().x == 0.5f
                && measureLine.getMeasureCell1().getPercentPoint().y == 0.125f) {

            if (measureLine.getMeasureCell2().getPercentPoint().x == 0.5f
                    && measureLine.getMeasureCell2().getPercentPoint().y == 0.375f) {
                return true;
            }

        }

        return false;
    }

    //产科计算
    private List<PUMeasureResultCell> sonocalcResultCells() {
        List<PUMeasureResultCell> list = new ArrayList<>();

        PUMeasureResultCell cell9 = new PUMeasureResultCell();
        cell9.setIndex(measure_index);
        cell9.setMeasureUUID(currentUUID);
        cell9.setResultKeyStringID(R.string.measure_result_common_Distance1);
        cell9.setResultKeyStringKey("measure_result_common_Distance1");
        list.add(cell9);

        PUMeasureResultCell cell10 = new PUMeasureResultCell();
        cell10.setIndex(measure_index);
        cell10.setMeasureUUID(currentUUID);
        cell10.setResultKeyStringID(R.string.measure_result_common_Distance2);
        cell10.setResultKeyStringKey("measure_result_common_Distance2");
        list.add(cell10);

        PUMeasureResultCell cell11 = new PUMeasureResultCell();
        cell11.setIndex(measure_index);
        cell11.setMeasureUUID(currentUUID);
        cell11.setResultKeyStringID(R.string.measure_result_common_Area);
        cell11.setResultKeyStringKey("measure_result_common_Area");
        cell11.setIsCalculatedItem(true);
        cell11.setMeasureResultUnit("cm\u00B2");
        list.add(cell11);

        PUMeasureResultCell cell12 = new PUMeasureResultCell();
        cell12.setIndex(measure_index);
        cell12.setMeasureUUID(currentUUID);
        cell12.setResultKeyStringID(R.string.measure_result_common_Perimeter);
        cell12.setResultKeyStringKey("measure_result_common_Perimeter");
        cell12.setIsCalculatedItem(true);
        cell12.setMeasureResultUnit("cm");
        list.add(cell12);

        return list;
    }
}
