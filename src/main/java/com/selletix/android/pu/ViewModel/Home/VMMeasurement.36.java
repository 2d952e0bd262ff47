package com.selletix.android.pu.ViewModel.Home;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import com.selletix.algrothm.diaphragm.Diaphragm;
import com.selletix.algrothm.diaphragm.DiaphragmInputData;
import com.selletix.algrothm.diaphragm.DiaphragmOutputData;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VMMeasurement {
    private UUID currentUUID = UUID.randomUUID();

    private int current_measure_index;
    public int measure_index;
    private boolean generated_measure_calculated = false;
    private Double volumeFlow_vesselDiam;
    // M measure
    private PUMeasureItem vetGeneralMeasureMDistance ;
    private PUMeasureItem vetGeneralMeasureMTime ;
    private PUMeasureItem vetGeneralMeasureMVelocity ;
    private PUMeasureItem vetGeneralMeasureMHR ;
    /**
     * Each M getter builds its item on first use and returns the same cached object afterwards, so
     * changes made by a caller persist.
     */
    private PUMeasureItem getVetGeneralMeasureMDistance() {
        if(vetGeneralMeasureMDistance == null){
            vetGeneralMeasureMDistance = new PUMeasureItem();
            vetGeneralMeasureMDistance.measure_id = 114010;
            vetGeneralMeasureMDistance.measure_name_res_id = R.string.measures_m_distance;
            vetGeneralMeasureMDistance.measure_name_res_key = "measures_m_distance";
            vetGeneralMeasureMDistance.isBMeasure = false;
            vetGeneralMeasureMDistance.isPWMeasure = false;
            vetGeneralMeasureMDistance.isMMeasure = true;
            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_VLine;
            cell.measurement_name_res_id = R.string.measures_m_distance;
            cell.measurement_name_res_key = "measures_m_distance";
            cells.add(cell);
            vetGeneralMeasureMDistance.measure_cells = cells;
        }

        return vetGeneralMeasureMDistance;
    }
    private PUMeasureItem getVetGeneralMeasureMTime() {
        if(vetGeneralMeasureMTime == null){
            vetGeneralMeasureMTime = new PUMeasureItem();
            vetGeneralMeasureMTime.measure_id = 114011;
            vetGeneralMeasureMTime.measure_name_res_id = R.string.measures_m_time;
            vetGeneralMeasureMTime.measure_name_res_key = "measures_m_time";
            vetGeneralMeasureMTime.isBMeasure = false;
            vetGeneralMeasureMTime.isPWMeasure = false;
            vetGeneralMeasureMTime.isMMeasure = true;
            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_VLine;
            cell.measurement_name_res_id = R.string.measures_m_distance;
            cell.measurement_name_res_key = "measures_m_time";
            cells.add(cell);
            vetGeneralMeasureMTime.measure_cells = cells;
        }

        return vetGeneralMeasureMTime;
    }
    private PUMeasureItem getVetGeneralMeasureMVelocity() {
        if(vetGeneralMeasureMVelocity == null){
            vetGeneralMeasureMVelocity = new PUMeasureItem();
            vetGeneralMeasureMVelocity.measure_id = 114012;
            vetGeneralMeasureMVelocity.measure_name_res_id = R.string.measures_m_velocity;
            vetGeneralMeasureMVelocity.measure_name_res_key = "measures_m_velocity";
            vetGeneralMeasureMVelocity.isBMeasure = false;
            vetGeneralMeasureMVelocity.isPWMeasure = false;
            vetGeneralMeasureMVelocity.isMMeasure = true;
            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_VLine;
            cell.measurement_name_res_id = R.string.measures_m_velocity;
            cell.measurement_name_res_key = "measures_m_velocity";
            cells.add(cell);
            vetGeneralMeasureMVelocity.measure_cells = cells;
        }

        return vetGeneralMeasureMVelocity;
    }
    private PUMeasureItem getVetGeneralMeasureMHR() {
        if(vetGeneralMeasureMHR == null){
            vetGeneralMeasureMHR = new PUMeasureItem();
            vetGeneralMeasureMHR.measure_id = 114013;
            vetGeneralMeasureMHR.measure_name_res_id = R.string.measures_m_heart_rate;
            vetGeneralMeasureMHR.measure_name_res_key = "measures_m_heart_rate";
            vetGeneralMeasureMHR.isBMeasure = false;
            vetGeneralMeasureMHR.isPWMeasure = false;
            vetGeneralMeasureMHR.isMMeasure = true;
            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_VLine;
            cell.measurement_name_res_id = R.string.measures_m_heart_rate;
            cell.measurement_name_res_key = "measures_m_heart_rate";
            cells.add(cell);
            vetGeneralMeasureMHR.measure_cells = cells;
        }

        return vetGeneralMeasureMHR;
    }

    IHVMListener listener;

     /* measurement */
    private List<MeasureLine> measureLines = new ArrayList<>();
    private List<MeasureHIP> measureHIPs = new ArrayList<>();
    private List<MeasureHSDPath> measureHSDPaths = new ArrayList<>();
    private List<MeasureDrawPath> measureDrawPaths = new ArrayList<>();
    private List<MeasureSimpsonTrace> measureSimpsonTraces = new ArrayList<>();
    private List<MeasureDiaphragmRange> measureDiaphragmRanges = new ArrayList<>();


    /* measure results */
    private List<PUMeasureResult> measureResults = new ArrayList<>();
    /**
     * -1 marks no current selection.
     */
    private int current_package_index = -1;
    private int current_measure_item_index = -1;
    private int current_measure_cell_index = -1;
    private int current_measureid = -1;

    public void onHipUpdateCommand() {
        if(measureHIPs == null || measureHIPs.size() == 0) return;

        MeasureHIP measureHIP = null;
        for (int i=0;i<measureHIPs.size();i++){
            // The hip to swap is the one whose uuid matches currentUUID. If none matches, nothing
            // changes.
            if(measureHIPs.get(i).uuid() == currentUUID){
                measureHIP = measureHIPs.get(i);
                break;
            }
        }

        if(measureHIP == null) return;

        // swap the A and B point pairs
        MeasureCell a1 = measureHIP.getMeasureCellA1();
        MeasureCell a2 = measureHIP.getMeasureCellA2();
        MeasureCell b1 = measureHIP.getMeasureCellB1();
        MeasureCell b2 = measureHIP.getMeasureCellB2();

        // A's coordinates are copied into fresh points first, because a1 and a2 are overwritten
        // from B before B is set.
        PercentPoint p1 = new PercentPoint();
        PercentPoint p2 = new PercentPoint();
        p1.set(a1.getPercentPoint().x,a1.getPercentPoint().y);
        p2.set(a2.getPercentPoint().x,a2.getPercentPoint().y);

        a1.setPercentPoint(b1.getPercentPoint().x,b1.getPercentPoint().y);
        a2.setPercentPoint(b2.getPercentPoint().x,b2.getPercentPoint().y);

        b1.setPercentPoint(p1.x,p1.y);
        b2.setPercentPoint(p2.x,p2.y);

        // Only b2's uuid and point are passed on after the swap.
        onMeasureUnitPercentChange(b2.getUUID(),b2.getPercentPoint());
    }

    /**
     * Adds an automatic vessel-diameter line and result. The package index is -1 and the item and
     * cell indexes are 0.
     */
    public void onAutoMeasureBloodVesselsDiam(PercentPoint p1,PercentPoint p2) {
        onIMTAuto();
        listener.updateVolumeFlowSelectView(false);
        listener.showHipExchangeButton(false);
        generated_measure_calculated =false;
        current_package_index = -1;
        current_measure_item_index = 0;
        current_measure_cell_index = 0;
        // measure_index is incremented before it is passed in, and the returned value replaces it.
        int i = generateMeasureIndex(++measure_index);
        measure_index = i;
        current_measure_index = measure_index;
        current_measureid = -1;

        // clear old -----------------------------
        // 血管直径自动测 固定编号是 100012 固定结果位置是 measureResults.get(0)
        if(measureResults.size() == 1){
            PUMeasureResult curIndexResult = measureResults.get(0);
            if (curIndexResult.getMeasureID() == 100012) {
                measureResults.remove(0);
                for(int j=0;j< measureLines.size();j++){
                    if (measureLines.get(j).index() == curIndexResult.getIndex()) {
                        measureLines.remove(j);
                        break;
                    }
                }

                measure_index = 1;
            }
        }
        // end clear old -----------------------------

        MeasureLine measureLine = newMeasureLine(measure_index,p1,p2);
        // The result cell below records this uuid, so currentUUID must be set before the cell is
        // built.
        currentUUID = measureLine.uuid();

        // 血管直径
        PUMeasureResult volumeFlowMeasureResult = new PUMeasureResult();
        volumeFlowMeasureResult.setPacakgeMeasureInfo(current_package_index,current_measure_item_index,current_measure_cell_index);
        volumeFlowMeasureResult.setMeasureID(100012);
        volumeFlowMeasureResult.setMeasureNameResourceID(R.string.measure_result_vessel_Diam);
        volumeFlowMeasureResult.setMeasureNameResourceKey("measure_result_vessel_Diam");

        volumeFlowMeasureResult.setIndex(measure_index);

        List<PUMeasureResultCell> cells = new ArrayList<>();
        PUMeasureResultCell cell = null;

        cell = new PUMeasureResultCell();
        cell.setIndex(measure_index);
        cell.setMeasureUUID(currentUUID);
        cell.setResultKeyStringID(R.string.measure_result_vessel_Diam);
        cell.setResultKeyStringKey("measure_result_vessel_Diam");
        // The diameter is also kept in volumeFlow_vesselDiam, not only in the result cell.
        volumeFlow_vesselDiam = distanceCM(measureLine);
        cell.setResultValue(volumeFlow_vesselDiam);
        cell.setMeasureResultUnit("cm");
        cells.add(cell);

        volumeFlowMeasureResult.setMeasureResultCells(cells);
        addMeasureResult(volumeFlowMeasureResult); // add vm result

        // The line is appended only after its result has been added.
        measureLines.add(measureLine);
    }
    /**
     * The cells are given their own copies of the coordinates, and the line carries index i.
     */
    private MeasureLine newMeasureLine(int i, PercentPoint p1, PercentPoint p2) {
        MeasureLine measureLine = new MeasureLine();

        MeasureCell cell1 = new MeasureCell();
        cell1.setPercentPoint(p1.x,p1.y);
        MeasureCell cell2 = new MeasureCell();
        cell2.setPercentPoint(p2.x,p2.y);

        measureLine.setMeasureCell1(cell1);
        measureLine.setMeasureCell2(cell2);
        measureLine.setIndex(i);

        return measureLine;
    }

    /**
     * Forces every draw path, Simpson trace and HSD path into a fixed state. Each kind uses its
     * own state number, passed as it stands.
     */
    public void completeUnfinishedMeasure() {
        if(!measureDrawPaths.isEmpty()){
            for(int i=0;i<measureDrawPaths.size();i++){
                measureDrawPaths.get(i).setMeasureState(2);
            }
        }

        if(!measureSimpsonTraces.isEmpty()){
            for(int i=0;i<measureSimpsonTraces.size();i++){
                measureSimpsonTraces.get(i).setMeasureState(3);
            }
        }

        if(!measureHSDPaths.isEmpty()){
            for(int i=0;i<measureHSDPaths.size();i++){
                measureHSDPaths.get(i).setMeasureState(1);
            }
        }
    }

    public boolean isDoingDiaphragmRangeMeasure(){
        boolean isMeasureing = false;
        for(MeasureDiaphragmRange range : measureDiaphragmRanges){
            // A compareTo result of 0 means the uuids are equal.
            if (range.uuid().compareTo(currentUUID) == 0){
                 isMeasureing = true;
                 break;
            }
        }

       return  isMeasureing;
    }

    /**
     * Matches by index, not by object, and the first match wins. When no result has that index,
     * nothing is cleared.
     */
    public void clearMeasureResultCommand(PUMeasureResult result) {
        int curIndex = -1;
        for(int i = 0; i< measureResults.size(); i++){
            if (measureResults.get(i).getIndex() == result.getIndex()){
                curIndex = i;
                break;
            }
        }

        if(curIndex == -1) return;

        clearMeasureResultCommand(curIndex);
    }

    /**
     * Fills the current diaphragm range from the snapshot. Returns true only after the first
     * result cell has been updated.
     */
    public boolean ExecuteDiaphragmRange() {
        MeasureDiaphragmRange measureRangle = getCurMeasureDiaphragmRange();
        PUMeasureResult result = getCurrentPUMeasureResult();
        if(measureRangle == null || result == null)
            return false;

        Bitmap snapShotImg = null;

        snapShotImg = listener.current_UltrasonicBitmap();
        // Without a snapshot there is nothing to analyse, so the pending result is cleared rather
        // than left empty.
        if(snapShotImg == null){
            clearMeasureResultCommand(result);
            return false;
        }

        int imgWidth = snapShotImg.getWidth();
        int imgHeight = snapShotImg.getHeight();

        // Integer division puts the box start on the middle row. For a height of 601 it starts at
        // y 300 and is 300 rows tall, so the last row is outside the box.
        int defaultValleyHeight = imgHeight / 2;

        // The whole bitmap is passed with its full size, so the box below is given in full-image
        // pixel coordinates.
        byte[] rgbValue = BitmapUtils.bmpToRGB(snapShotImg);
        DiaphragmInputData inputData = new DiaphragmInputData();
        inputData.setImgIn(rgbValue);
        inputData.setWidth(imgWidth);
        inputData.setHeight(imgHeight);

        // analyse the lower half of the image
        inputData.setBbox_width(imgWidth);
        inputData.setBbox_height(defaultValleyHeight);
        inputData.setBbox_x(0);
        inputData.setBbox_y(defaultValleyHeight);

        DiaphragmOutputData ouputData = new DiaphragmOutputData();

        Log.d("Tobias", "ExecuteDiaphragmRange: " + inputData.toString());

        // Create and release bracket the single analysis call on every execution.
        Diaphragm.createDiapher();
        Diaphragm.diaphragmAnalysis(inputData,ouputData);
        Diaphragm.releaseDiapher();

        Log.d("Tobias", "ExecuteDiaphragmRange: " + ouputData.toString());
        // A length of 0 means there are no points to pair.
        if(ouputData.length == 0) {
            clearMeasureResultCommand(result);
            return false;
        }

        List<Point> peakPointList = new ArrayList<>();
        List<Point> vallyPointList = new ArrayList<>();

        int vlen = ouputData.length;

        boolean popFromVallyFlag = false;

        // Points holds (x, y, type) triples; pair each vally with the next peak
        for(int index = 0; index < vlen; ++index){
            // A vally is taken only when none is waiting, so of consecutive vallys only the first
            // is kept. A peak is taken only while a vally is waiting, so leading or repeated peaks
            // are dropped.
            if(ouputData.Points[index*3+2] == 2){   // vally
                if(!popFromVallyFlag) {
                    vallyPointList.add(new Point(ouputData.Points[index * 3 + 0],ouputData.Points[index*3+1]));
                    popFromVallyFlag = true;
                }
            }else if(ouputData.Points[index*3+2] == 1){ //peak
                if(popFromVallyFlag) {
                    peakPointList.add(new Point(ouputData.Points[index * 3 + 0],ouputData.Points[index*3+1]));
                    popFromVallyFlag = false;
                }
            }
        }

        // A trailing vally with no peak is dropped so the two lists pair up. For types 2,1,2 that
        // leaves one vally and one peak. A lone vally is kept, and the size check below then
        // rejects it.
        if(popFromVallyFlag) {
            if(vallyPointList.size() > 1)
                vallyPointList.remove(vallyPointList.size() -1);
        }

        // Any mismatch or empty list clears the current result, the same as every other failure
        // path here.
        if(peakPointList.size() != vallyPointList.size() || peakPointList.size() == 0|| vallyPointList.size() == 0){
            Log.e("Tobias", "ExecuteDiaphragmRange: vally and peak do not pair, need check");
            clearMeasureResultCommand(result);
            return false;
        }

        for(int pairIndex = 0;pairIndex < vallyPointList.size();pairIndex ++){
            // x becomes a fraction of the bitmap width. y is mapped as (y - container_height) /
            // container_height, so with a container height of 800, y 600 gives -0.25.
            PercentPoint valPP = new PercentPoint(vallyPointList.get(pairIndex).x*1.0f/imgWidth,(vallyPointList.get(pairIndex).y - listener.current_HomeDeep().container_height)/listener.current_HomeDeep().container_height);
            PercentPoint peakPP = new PercentPoint(peakPointList.get(pairIndex).x*1.0f/imgWidth,(peakPointList.get(pairIndex).y - listener.current_HomeDeep().container_height) /listener.current_HomeDeep().container_height);

            measureRangle.addVallyPeakPairPoint(valPP,peakPP);
        }

        // Idx_v and Idx_p index whole triples, so the x value sits at index*3 and the y value at
        // index*3+1.
        float valX = ouputData.Points[ouputData.Idx_v * 3];
        float peakX = ouputData.Points[ouputData.Idx_p * 3];

        // Cells 1 and 2 take the x of the chosen vally and peak with y fixed at 1.0. Cell 3 holds
        // only that vally's y, at x 0.
        measureRangle.getMeasureCell1().setPercentPoint(valX*1.0f/imgWidth,1.0f);
        measureRangle.getMeasureCell2().setPercentPoint(peakX*1.0f/imgWidth,1.0f);
        measureRangle.getMeasureCell3().setPercentPoint(0.0f ,(ouputData.Points[ouputData.Idx_v * 3 + 1] - listener.current_HomeDeep().container_height)/listener.current_HomeDeep().container_height);

        Log.d("Tobias", "ExecuteDiaphragmRange: cal after " + measureRangle.toString());

        // Only the first cell of the result receives the value, so the result must already hold at
        // least one cell.
        PUMeasureResultCell resultCell = result.getMeasureResultCells().get(0);
        resultCell.setResultValue(updateMeasureDiaphragmRange(measureRangle));

        return true;
    }

    private double updateMeasureDiaphragmRange(MeasureDiaphragmRange measureDiaphragmRange){
        // Double.MIN_VALUE is the smallest positive double, not a negative one. It is what the
        // caller stores when no pair falls inside the range.
        double res = Double.MIN_VALUE;
        double total = 0;
        List<Integer> validIndexs = new ArrayList<>();
        float containerHeight = listener.current_HomeDeep().container_height;

        PercentPoint left = measureDiaphragmRange.getMeasureCell1().getPercentPoint();
        PercentPoint right = measureDiaphragmRange.getMeasureCell2().getPercentPoint();

        // keep only the vally/peak pairs that lie between the two range cells
        for(int i=0;i<measureDiaphragmRange.getVallyPoints().size();i++){
            PercentPoint v = measureDiaphragmRange.getVallyPoints().get(i);
            PercentPoint p = measureDiaphragmRange.getPeakPoints().get(i);
            // Both points of a pair must lie within [left.x, right.x], bounds included. When
            // left.x is greater than right.x, no pair is kept.
            if(v.x >= left.x && v.x <= right.x && p.x>= left.x && p.x <= right.x ){
                validIndexs.add(i);
            }
        }

        if(validIndexs.isEmpty())
            return  res;

        for(int i: validIndexs){
            PercentPoint v = measureDiaphragmRange.getVallyPoints().get(i);
            PercentPoint p = measureDiaphragmRange.getPeakPoints().get(i);
            // The percent y values are scaled back by the container height before differencing.
            // Offsets of 0.1 and 0.2 in a 500 container give 50 and 100, which average to 75.
            total += Math.abs(v.y*listener.current_HomeDeep().container_height - p.y*listener.current_HomeDeep().container_height);
        }

        res = total / validIndexs.size();
        // With current_deep 10, deep_start 0 and scale 1, a mean of 75 in a 500 container becomes
        // 75 * 10 / 500 = 1.5.
        res = res * ((listener.current_HomeDeep().current_deep + listener.current_HomeDeep().current_deep * listener.current_HomeDeep().deep_start / listener.current_HomeDeep().image_height) / containerHeight / listener.current_HomeDeep().scale);

        return res;
    }

    private MeasureDiaphragmRange getCurMeasureDiaphragmRange()
    {
        int count = measureDiaphragmRanges.size();

        for(int i = 0; i< count;i++){
            if(measureDiaphragmRanges.get(i).uuid() == currentUUID){
                return measureDiaphragmRanges.get(i);
            }
        }

        return null;
    }

    /* region labor measure */
    private LaborMeasureManager laborMeasureManager;
    public void showMeasureContentInputView() {
            listener.showMeasureContentInputView(true);
    }
    public void showFHPPicView() {
        listener.showMeasureFHPPICView(true);
    }

    public void executeMeasureContentCommand(String measureContent) {
        Log.d("Tobias","ExecuteMeasureContentCommand: "+ current_measure_index + " resultSize: " + measureResults.size());
        laborMeasureManager.executeMeasureContentCommand(measureContent,this);
    }

    public void executeMeasureFHDOriCommand(String maternalContent) {
        Log.d("Tobias","ExecuteMeasureContentCommand: "+ current_measure_index + " resultSize: " + measureResults.size());
        laborMeasureManager.executeMeasureFHDOriCommand(maternalContent, this);
    }
    public void showFHDOriPicView() {
        listener.showMeasureFHDOriPicView(true);
    }

    public void setCurrentMeasureItemIndex(int i){
        current_measure_index = i;
    }
    /* endregion.  */


    public void onActivityResumeCommand(String patientId,String pUInfo) {
        if(measureResults.isEmpty()){ return; }
        else{
            for(int i=0;i<measureResults.size();i++) {
                int mID = measureResults.get(i).getMeasureID();
                PUMeasureResult curIndexResult = measureResults.get(i);
                if(mID == 108051/*Bteichholz*/){
                    calculateResult_BTeichholz(curIndexResult);
                    HumanVetManager.getInstance().savePatientReport(patientId,curIndexResult.getMeasureID(),curIndexResult,pUInfo);
                }else if(mID == 108050/*BSimpsonSP*/){
                    calculateResult_BSimpsonSP(curIndexResult);
                    HumanVetManager.getInstance().savePatientReport(patientId,curIndexResult.getMeasureID(),curIndexResult,pUInfo);
                }else if(mID == 108059/*BLVMsCube*/){
                    calculateResult_BLVMs_Cube(curIndexResult);
                    HumanVetManager.getInstance().savePatientReport(patientId,curIndexResult.getMeasureID(),curIndexResult,pUInfo);
                }else if(mID == 108060/*BLVMsAL*/) {
                    calculateResult_BLVMs_AL(curIndexResult);
                    HumanVetManager.getInstance().savePatientReport(patientId,curIndexResult.getMeasureID(),curIndexResult,pUInfo);
                }else if(mID == 108061/*BLVMsTE*/) {
                    calculateResult_BLVMs_TE(curIndexResult);
                    HumanVetManager.getInstance().savePatientReport(patientId,curIndexResult.getMeasureID(),curIndexResult,pUInfo);
                }else if(mID == 108004/*LVDDGibson*/){
                    calculateResult_LeftVentricle_Gibson(curIndexResult);
                    HumanVetManager.getInstance().savePatientReport(patientId,curIndexResult.getMeasureID(),curIndexResult,pUInfo);
                }else if(mID == 108006/*LVDDTeichholz*/){
                    calculateResult_LeftVentricle_Teichholz(curIndexResult);
                    HumanVetManager.getInstance().savePatientReport(patientId,curIndexResult.getMeasureID(),curIndexResult,pUInfo);
                }else if(mID == 108005/*LVDDCube*/){
                    calculateResult_LeftVentricle_Cube(curIndexResult);
                    HumanVetManager.getInstance().savePatientReport(patientId,curIndexResult.getMeasureID(),curIndexResult,pUInfo);
                }
            }
        }
    }

    public String getLaborInputText() {
        return laborMeasureManager.getInputText();
    }

    /**
     * Returns 4 * diam² / 10000, so a diam of 100 gives 4.
     */
    private double CalPressure(double diam) {
        double pressure = 4*diam*diam/10000;
        return pressure;
    }

    /**
     * Returns i - 1, never below 0. An input of 5 gives 4, and 0 or 1 gives 0.
     */
    private int generateMeasureIndexDegree(int i){
        int curIndex = i - 1;
        if (curIndex < 0)
        {
            curIndex = 0;
        }

        return curIndex;
    }
}
