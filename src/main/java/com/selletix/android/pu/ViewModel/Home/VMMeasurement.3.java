package com.selletix.android.pu.ViewModel.Home;

import android.util.Log;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * View-model for image measurements: keeps the drawn graphics, their results and the selection
 * state that each confirm moves forward.
 */
public class VMMeasurement {

    private List<MeasureLine> measureLines = new ArrayList<>();
    private List<MeasureEllipse> measureEllipses = new ArrayList<>();
    private List<MeasureHLike> measureHLikes = new ArrayList<>();
    private List<MeasureVLine> measureVLines = new ArrayList<>();
    private List<MeasureMVLine> measureMVLines = new ArrayList<>();
    private List<MeasureTrace> measureTraces = new ArrayList<>();
    private List<PUMeasureResult> measureResults = new ArrayList<>();

    /**
     * -1 means no measure is active; every path that finishes a measure sets it to -1.
     */
    private int current_measure_index;
    /**
     * Starts at -1 so that a first pre-increment gives cell 0.
     */
    private int current_measure_cell_index = -1;
    public int measure_index;
    public Measures.MeasurementLeftRight current_measurement_left_right = Measures.MeasurementLeftRight.Measurement_No_LeftRight;

    /**
     * Links result cells to the graphic being edited. A fresh random value matches no graphic,
     * which is how a finished measure is detached from further input.
     */
    private UUID currentUUID = UUID.randomUUID();
    private PUMeasuresPackage quickMeasuresPackage;
    /**
     * Copy-on-write, so iteration never throws ConcurrentModificationException. The size check and
     * get() below are still two separate reads.
     */
    public CopyOnWriteArrayList<PUMeasuresPackage> currentMeasuresPackageList = new CopyOnWriteArrayList<>();

    private boolean generated_measure_calculated = false;

    private LaborMeasureManager laborMeasureManager;

    IHVMListener listener;

    // Confirms the current measure step: advances to the next measure cell of the
    // selected measure item or finishes the current measure and updates its results.
    public void onConfirmCurrentMeasureAction(){

        // Nothing is confirmed until the generated measure has been calculated.
        if(!generated_measure_calculated){
            return;
        }else {
            PUMeasureResult current_result = null;

            boolean current_left_right = false;

            // No break, so if several results share the index, the last one in the list wins.
            for(PUMeasureResult result : measureResults){
                if(result.getIndex() == current_measure_index){
                    current_result = result;
                }
            }

            // Without a result for the active index, nothing is changed, not even the selection.
            if(current_result == null){ return; }

            // Selection and the volume-flow picker are cleared on every confirm that finds a
            // result, before any branch runs.
            unselectedAllMeasureResult();

            listener.updateVolumeFlowSelectView(false);

            int package_index = current_result.getPackageIndex();

            int current_measure_item_index = current_result.getPackageMeasureItemIndex();

            // An index past the package list ends the measure. -1 passes this check and selects
            // the quick package below.
            if(package_index > currentMeasuresPackageList.size() - 1){
                current_measure_index = -1;
                currentUUID = UUID.randomUUID();
                return;
            }

            PUMeasuresPackage package_result = package_index == -1 ? getQuickMeasuresPackage() : currentMeasuresPackageList.get(package_index);

            // Right-side items are used only when the package is left/right and the right side is
            // selected.
            if(package_result.isLeftRight() && current_measurement_left_right == Measures.MeasurementLeftRight.Measurement_Right){
                current_left_right = true;
            }

            if(current_measure_item_index > package_result.getMeasureItems().size() - 1){
                current_measure_index = -1;
                currentUUID = UUID.randomUUID();
                return;
            }

            PUMeasureItem current_measure_item = current_left_right ? package_result.getRightMeasureItems().get(current_measure_item_index) : package_result.getMeasureItems().get(current_measure_item_index);

            int measure_event_id = current_result.getMeasureID();

            // Only the quick package (index -1) is dispatched on the result's measure ID. Cases
            // that return end the confirm here. Cases that break (100017 and default) go on to the
            // HSD check and the item-level switch below.
            if(package_index == -1){

                switch (measure_event_id){

                    case 100009:
                    {
                        // Finishes the automatic trace and ends the measure in the same confirm.
                        onPWAutoTrace(getPWAutoTrace(),true,false);

                        currentUUID = UUID.randomUUID();
                        current_measure_index = -1;
                        return;
                    }

                    case 100010:
                    {
                        MeasureHLike hLike = getPWVolumeFlowTrace();

                        if(hLike != null){

                            // Two-step volume flow. The first confirm with no trace creates one
                            // and sets its click count to 1; the next confirm finalizes it and
                            // resets the count to 0.
                            if(hLike.gethLikeClickNum() == 1){

                                // The pre-increment changes current_measure_cell_index itself, not
                                // just the argument.
                                onPWVolumeFlow(++current_measure_cell_index,true,true,false);

                                currentUUID = UUID.randomUUID();
                                current_measure_index = -1;

                                hLike.sethLikeClickNum(0);

                                listener.updateVolumeFlowSelectView(false);

                            }else {
                                currentUUID = UUID.randomUUID();
                                current_measure_index = -1;
                                listener.updateVolumeFlowSelectView(false);
                            }

                        }else {
                            // If no trace exists after this call, the measure is ended instead of
                            // waiting for a second confirm.
                            onPWVolumeFlow(++current_measure_cell_index,true,true,true);

                            MeasureHLike hLikeNext = getPWVolumeFlowTrace();

                            if(hLikeNext != null){
                                hLikeNext.sethLikeClickNum(1);
                            }else {
                                currentUUID = UUID.randomUUID();
                                current_measure_index = -1;
                                listener.updateVolumeFlowSelectView(false);
                            }
                        }

                        return;
                    }

                    case 100011:
                    {
                        // Same two-step flow as 100010, passing false as the second argument.
                        MeasureHLike hLike = getPWVolumeFlowTrace();

                        if(hLike != null){

                            if(hLike.gethLikeClickNum() == 1){
                                onPWVolumeFlow(++current_measure_cell_index,false,true,false);

                                currentUUID = UUID.randomUUID();
                                current_measure_index = -1;

                                hLike.sethLikeClickNum(0);

                                listener.updateVolumeFlowSelectView(false);
                            }else {
                                currentUUID = UUID.randomUUID();
                                current_measure_index = -1;
                                listener.updateVolumeFlowSelectView(false);
                            }

                        }else {
                            onPWVolumeFlow(++current_measure_cell_index,false,true,true);

                            MeasureHLike hLikeNext = getPWVolumeFlowTrace();

                            if(hLikeNext != null){
                                hLikeNext.sethLikeClickNum(1);
                            }else {
                                currentUUID = UUID.randomUUID();
                                current_measure_index = -1;
                                listener.updateVolumeFlowSelectView(false);
                            }
                        }

                        return;
                    }

                    case 100016:
                    {
                        MeasureDrawPath measureDrawPath = getMeasureDrawPath();
                        // A drawn path goes 0 (start) to 1 (drawing) to 2 (closed). Girth and area
                        // are computed only on the 1-to-2 confirm and need at least two result
                        // cells.
                        if(measureDrawPath.getMeasureState() == 0){
                            Log.d("LielleMeasure", "onConfirmCurrentMeasureAction: start");
                            measureDrawPath.setMeasureState(1);
                        }else if (measureDrawPath.getMeasureState() == 1){
                            Log.d("LielleMeasure", "onConfirmCurrentMeasureAction: path");
                            measureDrawPath.setMeasureState(2);
                            double girth = getGirthFromDrawPath(measureDrawPath);
                            current_result.getMeasureResultCells().get(0).setResultValue(girth);
                            double area = getAreaFromDrawPath(measureDrawPath);
                            current_result.getMeasureResultCells().get(1).setResultValue(area);
                            currentUUID = UUID.randomUUID();
                            current_measure_index = -1;
                        }else if (measureDrawPath.getMeasureState() == 2){
                            Log.d("LielleMeasure", "onConfirmCurrentMeasureAction: End");
                            currentUUID = UUID.randomUUID();
                            current_measure_index = -1;
                        }
                        return;
                    }

                    case 100017:
                        onSonoCalcConfirmActoin(current_result);
                        break;

                    case 108004:
                    {
                        // Walks newest first, so the most recently added line with the current
                        // UUID is handled.
                        for(int i = measureMVLines.size() - 1; i >= 0; i--){
                            MeasureMVLine mvLine = measureMVLines.get(i);
                            // Matching is by reference (==), not equals(): only the UUID object
                            // taken from a line's own uuid() matches, and any freshly generated
                            // currentUUID matches no line.
                            if(currentUUID == mvLine.uuid()){
                                if(mvLine.getCurrentCell() < mvLine.getTotalShowCells()){
                                    mvLine.setCurrentCell(mvLine.getCurrentCell() + 1);
                                }
                                // When the first line has all its marks, a second line with two
                                // marks is started for the remaining cells, unless every cell of
                                // the measure is already measured.
                                if(mvLine.sub_index() == 0 && mvLine.getCurrentCell() >= mvLine.getTotalShowCells()){
                                    PUMeasureResultCell cell = current_result.getMeasureResultCells().get(2);
                                    if(mcellAllMeasured(current_measure_index)){
                                        currentUUID = UUID.randomUUID();
                                        current_measure_index = -1;
                                        return;
                                    }
                                    MeasureMVLine line = newMeasureMVLine(measure_index);
                                    line.setTotalShowCells(2);
                                    // currentUUID now points at the new line. The loop only walks
                                    // indices below i and this line was appended at the end, so it
                                    // is not revisited on this confirm.
                                    currentUUID = line.uuid();
                                    measureMVLines.add(line);
                                    cell.setMeasureUUID(currentUUID);
                                    try {
                                        // Links result cells 2 through 10 to the second line. If
                                        // the result has fewer cells, linking stops at the first
                                        // missing index and the confirm returns, with the line
                                        // already added and set as current.
                                        for(int cellIndex = 2; cellIndex <= 10; cellIndex++){
                                            current_result.getMeasureResultCells().get(cellIndex).setMeasureUUID(currentUUID);
                                        }
                                    }catch (IndexOutOfBoundsException e){
                                        // The early return leaves the new line's sub index at its
                                        // default, so the sub_index == 1 branch never runs for it
                                        // on this confirm.
                                        return;
                                    }
                                    line.setSubIndex(1);
                                }
                                if(mvLine.sub_index() == 1){
                                    double hr = current_patient_hr();
                                    double bsa = current_patient_bsa();
                                    double lvids = 0.0;
                                    double sv = 0.0;
                                    double edv = 0.0;
                                    double lvidd = 0.0;
                                    double co = 0.0;
                                    List<PUMeasureResultCell> cells = current_result.getMeasureResultCells();
                                    // All derived values come from one pass in cell order, so a
                                    // key that reads lvids, sv, edv or co must come after the key
                                    // that sets it. Otherwise it reads the 0.0 initial value.
                                    for(int cellIndex = 0; cellIndex < cells.size(); cellIndex++){
                                        PUMeasureResultCell resultCell = cells.get(cellIndex);
                                        String key = resultCell.getResultKeyStringKey();
                                        if(key.equals("measures_m_gibson_LVIDs")){
                                            lvidd = cells.get(0).getResultValue();
                                            // Double.MIN_VALUE marks an unset diastolic value
                                            // here. The break skips every remaining key in the
                                            // pass, so nothing derived from it is written.
                                            if(lvidd == Double.MIN_VALUE){
                                                break;
                                            }
                                            // Systolic dimension from the second line's two marks,
                                            // written into the LVIDs cell and reused below for ESV
                                            // and FS.
                                            lvids = distanceCM(mvLine, mvLine.getMeasureCell1(), mvLine.getMeasureCell2());
                                            resultCell.setResultValue(lvids);
                                        }
                                        // With lvids = 3.0, (1.14 * 3 + 4.18) = 7.6 and PI / 6 * 9
                                        // ≈ 4.712, so ESV ≈ 35.8.
                                        if(key.equals("measures_m_gibson_ESV")){
                                            // 0.5235987755982988 is PI / 6
                                            resultCell.setResultValue((1.14 * lvids + 4.18) * 0.5235987755982988 * lvids * lvids);
                                        }
                                        if(key.equals("measures_m_gibson_SV")){
                                            // EDV and the value subtracted from it are read by
                                            // position (cells 1 and 3), not by key, whatever those
                                            // cells hold at this point in the pass.
                                            edv = cells.get(1).getResultValue();
                                            sv = edv - cells.get(3).getResultValue();
                                            resultCell.setResultValue(sv);
                                        }
                                        if(key.equals("measures_m_gibson_CO")){
                                            // co is computed before the hr check, so with hr 0.0
                                            // it is 0.0, and CI below is marked invalid by its own
                                            // hr check. Example: sv 60, hr 75 gives 60 * 75 / 1000
                                            // = 4.5.
                                            co = sv * hr / 1000.0;
                                            if(hr == 0.0){
                                                resultCell.setIsInvalideCalculated(true);
                                                resultCell.setInvalidCalculatedStringKey("measure_result_need_hr");
                                            }else {
                                                resultCell.setIsInvalideCalculated(false);
                                                resultCell.setResultValue(co);
                                            }
                                        }
                                        if(key.equals("measures_m_gibson_EF")){
                                            // Example: sv 60, edv 120 gives 50.
                                            resultCell.setResultValue(sv / edv * 100.0);
                                        }
                                        if(key.equals("measures_m_gibson_FS")){
                                            // Example: lvidd 5.0, lvids 3.0 gives (5 - 3) / 5 *
                                            // 100 = 40.
                                            resultCell.setResultValue((lvidd - lvids) / lvidd * 100.0);
                                        }
                                        if(key.equals("measures_m_gibson_SI")){
                                            if(bsa == 0.0){
                                                resultCell.setIsInvalideCalculated(true);
                                                resultCell.setInvalidCalculatedStringKey("measure_result_need_bsa");
                                            }else {
                                                resultCell.setIsInvalideCalculated(false);
                                                resultCell.setResultValue(sv / bsa);
                                            }
                                        }
                                        if(key.equals("measures_m_gibson_CI")){
                                            if(hr == 0.0){
                                                resultCell.setIsInvalideCalculated(true);
                                                resultCell.setInvalidCalculatedStringKey("measure_result_need_hr");
                                            }else if(bsa == 0.0){
                                                resultCell.setIsInvalideCalculated(true);
                                                resultCell.setInvalidCalculatedStringKey("measure_result_need_bsa");
                                            }else {
                                                resultCell.setIsInvalideCalculated(false);
                                                resultCell.setResultValue(co / bsa);
                                            }
                                        }
                                        if(key.equals("measures_m_gibson_ET")){
                                            resultCell.setResultValue(timeSecondsM(mvLine));
                                        }
                                    }
                                }
                                // Ends the measure only after the second line has all its marks.
                                if(mvLine.sub_index() == 1 && mvLine.getCurrentCell() >= mvLine.getTotalShowCells()){
                                    currentUUID = UUID.randomUUID();
                                    current_measure_index = -1;
                                }
                            }
                        }
                        return;
                    }

                    case 108005:
                    {
                        for(int i = measureMVLines.size() - 1; i >= 0; i--){
                            MeasureMVLine mvLine = measureMVLines.get(i);
                            if(currentUUID == mvLine.uuid()){
                                if(mvLine.getCurrentCell() < mvLine.getTotalShowCells()){
                                    mvLine.setCurrentCell(mvLine.getCurrentCell() + 1);
                                }
                                if(mvLine.sub_index() == 0 && mvLine.getCurrentCell() >= mvLine.getTotalShowCells()){
                                    PUMeasureResultCell cell = current_result.getMeasureResultCells().get(2);
                                    if(mcellAllMeasured(current_measure_index)){
                                        currentUUID = UUID.randomUUID();
                                        current_measure_index = -1;
                                        return;
                                    }
                                    MeasureMVLine line = newMeasureMVLine(measure_index);
                                    line.setTotalShowCells(4);
                                    currentUUID = line.uuid();
                                    measureMVLines.add(line);
                                    try {
                                        // The second line has four marks and owns result cells 8
                                        // through 18. A shorter cell list stops linking and
                                        // returns, as above.
                                        for(int cellIndex = 8; cellIndex <= 18; cellIndex++){
                                            current_result.getMeasureResultCells().get(cellIndex).setMeasureUUID(currentUUID);
                                        }
                                    }catch (IndexOutOfBoundsException e){
                                        return;
                                    }
                                    line.setSubIndex(1);
                                }
                                if(mvLine.sub_index() == 1 && mvLine.getCurrentCell() >= mvLine.getTotalShowCells()){
                                    currentUUID = UUID.randomUUID();
                                    current_measure_index = -1;
                                }
                            }
                        }
                        return;
                    }

                    case 108006:
                    {
                        for(int i = measureMVLines.size() - 1; i >= 0; i--){
                            MeasureMVLine mvLine = measureMVLines.get(i);
                            if(currentUUID == mvLine.uuid()){
                                if(mvLine.getCurrentCell() < mvLine.getTotalShowCells()){
                                    mvLine.setCurrentCell(mvLine.getCurrentCell() + 1);
                                }
                                if(mvLine.sub_index() == 0 && mvLine.getCurrentCell() >= mvLine.getTotalShowCells()){
                                    PUMeasureResultCell cell = current_result.getMeasureResultCells().get(2);
                                    if(mcellAllMeasured(current_measure_index)){
                                        currentUUID = UUID.randomUUID();
                                        current_measure_index = -1;
                                        return;
                                    }
                                    MeasureMVLine line = newMeasureMVLine(measure_index);
                                    line.setTotalShowCells(4);
                                    currentUUID = line.uuid();
                                    measureMVLines.add(line);
                                    try {
                                        // Same as 108005, but the second line owns result cells 4
                                        // through 14.
                                        for(int cellIndex = 4; cellIndex <= 14; cellIndex++){
                                            current_result.getMeasureResultCells().get(cellIndex).setMeasureUUID(currentUUID);
                                        }
                                    }catch (IndexOutOfBoundsException e){
                                        return;
                                    }
                                    line.setSubIndex(1);
                                }
                                if(mvLine.sub_index() == 1 && mvLine.getCurrentCell() >= mvLine.getTotalShowCells()){
                                    currentUUID = UUID.randomUUID();
                                    current_measure_index = -1;
                                }
                            }
                        }
                        return;
                    }

                    case 108012:
                    {
                        if(autoGenerateNextMeasureItem(current_result,
                                getCardiacMeasureMAorticValveLADDivisionAO().measure_cells.size(),
                                current_measure_cell_index + 1)){
                            MeasureVLine line = newMeasureVLine(measure_index);
                            currentUUID = line.uuid();
                            measureVLines.add(line);
                            PUMeasureResultCell cell = current_result.getMeasureResultCells().get(1);
                            line.setSubIndex(++current_measure_cell_index);
                            cell.setMeasureUUID(currentUUID);
                            current_result.getMeasureResultCells().get(2).setMeasureUUID(currentUUID);
                            getCardiacMeasureMAorticValveLADDivisionAO().measure_cells.get(1).measured = true;
                        }else {
                            // The cell index goes back to 0 only when the whole measure is
                            // complete. Otherwise it keeps its position.
                            if(mcellAllMeasured(current_measure_index)){
                                current_measure_index = -1;
                                current_measure_cell_index = 0;
                            }
                            // A new UUID is set even when the measure stays active, so the next
                            // input starts a new graphic instead of editing the last one.
                            currentUUID = UUID.randomUUID();
                        }
                        return;
                    }

                    case 108028:
                    case 108034:
                    case 108035:
                    case 108047:
                    case 108048:
                    case 108062:
                    case 108065:
                    {
                        // These IDs take two confirms on trace 0: the first sets its click count
                        // to 1, the second ends the measure. Trace 0 must exist.
                        MeasureTrace trace = getMeasureTrace(0);
                        if(trace.getClickNum() == 0){
                            trace.setClickNum(1);
                        }else {
                            currentUUID = UUID.randomUUID();
                            current_measure_index = -1;
                            current_measure_cell_index = 0;
                        }
                        return;
                    }

                    case 108029:
                        // A second PHT click is only armed while this result is the active measure
                        // and still has unmeasured cells.
                        if(current_measure_index == measure_index){
                            if(!mcellAllMeasured(current_measure_index)){
                                MeasureHLike measureHLike = getMeasurePHT();
                                measureHLike.sethLikeClickNum(1);
                            }else {
                                currentUUID = UUID.randomUUID();
                                current_measure_index = -1;
                                current_measure_cell_index = 0;
                            }
                        }else {
                            currentUUID = UUID.randomUUID();
                            current_measure_index = -1;
                            current_measure_cell_index = 0;
                        }
                        return;

                    case 108030:
                    {
                        getCardiacMeasureDMitralValveMVAVTI().measure_cells.size();
                        // Cell 0 is never traced here; a confirm at 0 starts on cell 1.
                        if(current_measure_cell_index == 0){
                            current_measure_cell_index++;
                        }
                        MeasureTrace measureTrace = getMeasureTrace(current_measure_cell_index);
                        int cellIndex = current_measure_cell_index;
                        // Each of cells 1 and 2 takes two confirms. The first creates the trace if
                        // none exists, and the next, while its click count is 0, sets it to 1 and
                        // moves to the next cell.
                        if(cellIndex == 1 && measureTrace == null){
                            if(current_measure_index == measure_index && !mcellAllMeasured(current_measure_index)){
                                MeasureTrace trace = newMeasureTrace(measure_index);
                                currentUUID = trace.uuid();
                                trace.setSubIndex(current_measure_cell_index);
                                measureTraces.add(trace);
                                // The cell-1 trace fills result cell 1 only; the cell-2 trace
                                // fills result cells 2 and 3.
                                current_result.getMeasureResultCells().get(1).setMeasureUUID(currentUUID);
                                getCardiacMeasureDMitralValveMVAVTI().measure_cells.get(1).measured = true;
                            }else {
                                currentUUID = UUID.randomUUID();
                                current_measure_index = -1;
                                current_measure_cell_index = 0;
                            }
                        }else if(cellIndex == 1 && measureTrace != null){
                            if(!mcellAllMeasured(current_measure_index) && measureTrace.getClickNum() == 0){
                                measureTrace.setClickNum(1);
                                current_measure_cell_index++;
                            }else {
                                currentUUID = UUID.randomUUID();
                                current_measure_index = -1;
                                current_measure_cell_index = 0;
                            }
                        }else if(cellIndex == 2 && measureTrace == null){
                            if(current_measure_index == measure_index && !mcellAllMeasured(current_measure_index)){
                                MeasureTrace trace = newMeasureTrace(measure_index);
                                currentUUID = trace.uuid();
                                trace.setSubIndex(current_measure_cell_index);
                                measureTraces.add(trace);
                                current_result.getMeasureResultCells().get(2).setMeasureUUID(currentUUID);
                                current_result.getMeasureResultCells().get(3).setMeasureUUID(currentUUID);
                                getCardiacMeasureDMitralValveMVAVTI().measure_cells.get(2).measured = true;
                            }else {
                                currentUUID = UUID.randomUUID();
                                current_measure_index = -1;
                                current_measure_cell_index = 0;
                            }
                        }else if(cellIndex == 2 && measureTrace != null){
                            if(!mcellAllMeasured(current_measure_index) && measureTrace.getClickNum() == 0){
                                measureTrace.setClickNum(1);
                                current_measure_cell_index++;
                            }else {
                                currentUUID = UUID.randomUUID();
                                current_measure_index = -1;
                                current_measure_cell_index = 0;
                            }
                        }else {
                            currentUUID = UUID.randomUUID();
                            current_measure_index = -1;
                            current_measure_cell_index = 0;
                        }
                        return;
                    }

                    case 108049:
                    {
                        if(current_measure_index == measure_index && !mcellAllMeasured(current_measure_index)){
                            // The cell index advances even past 2. At that point no graphic is
                            // created and the confirm only returns.
                            int nextCellIndex = current_measure_cell_index + 1;
                            current_measure_cell_index = nextCellIndex;
                            if(nextCellIndex == 1){
                                MeasureHLike like = newMeasureHLike(measure_index);
                                currentUUID = like.uuid();
                                current_result.getMeasureResultCells().get(1).setMeasureUUID(currentUUID);
                                measureHLikes.add(like);
                                like.setSubIndex(current_measure_cell_index);
                                getCardiacMeasureDTeiIndex().measure_cells.get(1).measured = true;
                            }else if(nextCellIndex == 2){
                                MeasureHLike like = newMeasureHLike(measure_index);
                                currentUUID = like.uuid();
                                // The second Tei graphic fills result cells 2 and 3.
                                PUMeasureResultCell cell = current_result.getMeasureResultCells().get(2);
                                PUMeasureResultCell cell1 = current_result.getMeasureResultCells().get(3);
                                cell.setMeasureUUID(currentUUID);
                                cell1.setMeasureUUID(currentUUID);
                                measureHLikes.add(like);
                                like.setSubIndex(current_measure_cell_index);
                                getCardiacMeasureDTeiIndex().measure_cells.get(2).measured = true;
                            }
                        }else {
                            currentUUID = UUID.randomUUID();
                            current_measure_index = -1;
                        }
                        return;
                    }

                    case 108050:
                    {
                        MeasureCurve measureCurve = getMeasureCurve(current_measure_cell_index);
                        // A curve takes two confirms. After the second, an unfinished measure
                        // keeps its index and only gets a new UUID.
                        if(measureCurve != null && measureCurve.getClickNum() == 0){
                            measureCurve.setClickNum(1);
                        }else if(current_measure_index == measure_index && !mcellAllMeasured(current_measure_index)){
                            currentUUID = UUID.randomUUID();
                        }else {
                            currentUUID = UUID.randomUUID();
                            current_measure_index = -1;
                        }
                        return;
                    }

                    case 108051:
                    {
                        int size = getCardiacMeasureBTeichholz().measure_cells.size();
                        int cellIndex = current_measure_cell_index;
                        if(autoGenerateNextMeasureItem(current_result, size,
                                cellIndex < 2 ? cellIndex + 1 : cellIndex + 2)){
                            MeasureLine line = newMeasureLine(measure_index);
                            currentUUID = line.uuid();
                            measureLines.add(line);
                            // Step to result-cell map: 0→1, 1→2 and 3, 2→4, 3→5, 4→6 and 7.
                            int lineCellIndex = current_measure_cell_index;
                            if(lineCellIndex == 0){
                                PUMeasureResultCell cell = current_result.getMeasureResultCells().get(1);
                                line.setSubIndex(++current_measure_cell_index);
                                cell.setMeasureUUID(currentUUID);
                            }else if(lineCellIndex == 1){
                                PUMeasureResultCell cell = current_result.getMeasureResultCells().get(2);
                                line.setSubIndex(++current_measure_cell_index);
                                cell.setMeasureUUID(currentUUID);
                                current_result.getMeasureResultCells().get(3).setMeasureUUID(currentUUID);
                            }else if(lineCellIndex == 2){
                                PUMeasureResultCell cell = current_result.getMeasureResultCells().get(4);
                                line.setSubIndex(++current_measure_cell_index);
                                cell.setMeasureUUID(currentUUID);
                            }else if(lineCellIndex == 3){
                                PUMeasureResultCell cell = current_result.getMeasureResultCells().get(5);
                                line.setSubIndex(++current_measure_cell_index);
                                cell.setMeasureUUID(currentUUID);
                            }else if(lineCellIndex == 4){
                                PUMeasureResultCell cell = current_result.getMeasureResultCells().get(6);
                                line.setSubIndex(++current_measure_cell_index);
                                cell.setMeasureUUID(currentUUID);
                                current_result.getMeasureResultCells().get(7).setMeasureUUID(currentUUID);
                            }
                            // Marks the measure cell by the incremented step (1 to 5). Result
                            // cells run 1 to 7 because steps 1 and 4 each fill two cells.
                            getCardiacMeasureBTeichholz().measure_cells.get(current_measure_cell_index).measured = true;
                        }else {
                            if(mcellAllMeasured(current_measure_index)){
                                current_measure_index = -1;
                                current_measure_cell_index = 0;
                            }
                            currentUUID = UUID.randomUUID();
                        }
                        return;
                    }

                    case 108054:
                    {
                        if(autoGenerateNextMeasureItem(current_result,
                                getCardiacMeasureBMitralValveLADDivisionAO().measure_cells.size(),
                                current_measure_cell_index + 1)){
                            MeasureLine line = newMeasureLine(measure_index);
                            currentUUID = line.uuid();
                            measureLines.add(line);
                            line.setSubIndex(++current_measure_cell_index);
                            current_result.getMeasureResultCells().get(1).setMeasureUUID(currentUUID);
                            current_result.getMeasureResultCells().get(2).setMeasureUUID(currentUUID);
                            getCardiacMeasureBMitralValveLADDivisionAO().measure_cells.get(1).measured = true;
                        }else {
                            if(mcellAllMeasured(current_measure_index)){
                                current_measure_index = -1;
                                current_measure_cell_index = 0;
                            }
                            currentUUID = UUID.randomUUID();
                        }
                        return;
                    }

                    case 108059:
                    {
                        if(autoGenerateNextMeasureItem(current_result,
                                getCardiacMeasureBLVMsCube().measure_cells.size(),
                                current_measure_cell_index + 1)){
                            int nextCellIndex = current_measure_cell_index + 1;
                            current_measure_cell_index = nextCellIndex;
                            if(nextCellIndex == 1){
                                MeasureLine line = newMeasureLine(measure_index);
                                currentUUID = line.uuid();
                                // Step 1 fills result cell 1; step 2's single line fills cells 2
                                // through 5.
                                current_result.getMeasureResultCells().get(1).setMeasureUUID(currentUUID);
                                measureLines.add(line);
                                line.setSubIndex(current_measure_cell_index);
                                getCardiacMeasureBLVMsCube().measure_cells.get(1).measured = true;
                            }else if(nextCellIndex == 2){
                                MeasureLine line = newMeasureLine(measure_index);
                                currentUUID = line.uuid();
                                PUMeasureResultCell cell = current_result.getMeasureResultCells().get(2);
                                PUMeasureResultCell cell1 = current_result.getMeasureResultCells().get(3);
                                PUMeasureResultCell cell2 = current_result.getMeasureResultCells().get(4);
                                PUMeasureResultCell cell3 = current_result.getMeasureResultCells().get(5);
                                cell.setMeasureUUID(currentUUID);
                                cell1.setMeasureUUID(currentUUID);
                                cell2.setMeasureUUID(currentUUID);
                                cell3.setMeasureUUID(currentUUID);
                                measureLines.add(line);
                                line.setSubIndex(current_measure_cell_index);
                                getCardiacMeasureBLVMsCube().measure_cells.get(2).measured = true;
                            }
                        }else {
                            if(mcellAllMeasured(current_measure_index)){
                                current_measure_index = -1;
                                current_measure_cell_index = 0;
                            }
                            currentUUID = UUID.randomUUID();
                        }
                        return;
                    }

                    case 108060:
                    {
                        if(autoGenerateNextMeasureItem(current_result,
                                getCardiacMeasureBLVMsAL().measure_cells.size(),
                                current_measure_cell_index + 1)){
                            int nextCellIndex = current_measure_cell_index + 1;
                            current_measure_cell_index = nextCellIndex;
                            if(nextCellIndex == 1){
                                // Step 1 is an ellipse for result cell 1; step 2 is a line filling
                                // cells 2 through 4.
                                MeasureEllipse ellipse = newMeasureEllipse(measure_index);
                                currentUUID = ellipse.uuid();
                                current_result.getMeasureResultCells().get(1).setMeasureUUID(currentUUID);
                                measureEllipses.add(ellipse);
                                ellipse.setSubIndex(current_measure_cell_index);
                                getCardiacMeasureBLVMsAL().measure_cells.get(1).measured = true;
                            }else if(nextCellIndex == 2){
                                MeasureLine line = newMeasureLine(measure_index);
                                currentUUID = line.uuid();
                                PUMeasureResultCell cell = current_result.getMeasureResultCells().get(2);
                                PUMeasureResultCell cell1 = current_result.getMeasureResultCells().get(3);
                                PUMeasureResultCell cell2 = current_result.getMeasureResultCells().get(4);
                                cell.setMeasureUUID(currentUUID);
                                cell1.setMeasureUUID(currentUUID);
                                cell2.setMeasureUUID(currentUUID);
                                measureLines.add(line);
                                line.setSubIndex(current_measure_cell_index);
                                getCardiacMeasureBLVMsAL().measure_cells.get(2).measured = true;
                            }
                        }else {
                            if(mcellAllMeasured(current_measure_index)){
                                current_measure_index = -1;
                                current_measure_cell_index = 0;
                            }
                            currentUUID = UUID.randomUUID();
                        }
                        return;
                    }

                    case 108061:
                    {
                        if(autoGenerateNextMeasureItem(current_result,
                                getCardiacMeasureBLVMsTE().measure_cells.size(),
                                current_measure_cell_index + 1)){
                            int nextCellIndex = current_measure_cell_index + 1;
                            current_measure_cell_index = nextCellIndex;
                            if(nextCellIndex == 1){
                                MeasureEllipse ellipse = newMeasureEllipse(measure_index);
                                currentUUID = ellipse.uuid();
                                current_result.getMeasureResultCells().get(1).setMeasureUUID(currentUUID);
                                measureEllipses.add(ellipse);
                                ellipse.setSubIndex(current_measure_cell_index);
                                getCardiacMeasureBLVMsTE().measure_cells.get(1).measured = true;
                            }else if(nextCellIndex == 2){
                                MeasureLine line = newMeasureLine(measure_index);
                                currentUUID = line.uuid();
                                current_result.getMeasureResultCells().get(2).setMeasureUUID(currentUUID);
                                measureLines.add(line);
                                line.setSubIndex(current_measure_cell_index);
                                getCardiacMeasureBLVMsTE().measure_cells.get(2).measured = true;
                            }else if(nextCellIndex == 3){
                                MeasureLine line = newMeasureLine(measure_index);
                                currentUUID = line.uuid();
                                PUMeasureResultCell cell = current_result.getMeasureResultCells().get(3);
                                PUMeasureResultCell cell1 = current_result.getMeasureResultCells().get(4);
                                // Cell 2 was linked to the step-2 line and is relinked here, so
                                // after step 3 it follows the newest line.
                                PUMeasureResultCell cell2 = current_result.getMeasureResultCells().get(2);
                                cell.setMeasureUUID(currentUUID);
                                cell1.setMeasureUUID(currentUUID);
                                cell2.setMeasureUUID(currentUUID);
                                measureLines.add(line);
                                line.setSubIndex(current_measure_cell_index);
                                getCardiacMeasureBLVMsTE().measure_cells.get(3).measured = true;
                            }
                        }else {
                            if(mcellAllMeasured(current_measure_index)){
                                current_measure_index = -1;
                                current_measure_cell_index = 0;
                            }
                            currentUUID = UUID.randomUUID();
                        }
                        return;
                    }

                    case 108102:{
                        MeasureSimpsonTrace measureSimpsonTrace = getMeasureSimpsonTrace();
                        if (measureSimpsonTrace != null){
                            // State 0 to 1 to 2 to 3, one step per confirm. Results are
                            // recalculated on entering 2 and 3 and on every later confirm in state
                            // 3.
                            if (measureSimpsonTrace.getMeasureState() == 0){
                                measureSimpsonTrace.setMeasureState(1);
                            }else if (measureSimpsonTrace.getMeasureState() == 1){
                                measureSimpsonTrace.setMeasureState(2);
                                // Must run before the result calculation, which then uses the
                                // updated middle index.
                                measureSimpsonTrace.updatePathMiddleIndex();
                                if (current_result != null){
                                    calculateResult_BSimpsonSPTrace(current_result);
                                }
                            }else if(measureSimpsonTrace.getMeasureState() == 2){
                                measureSimpsonTrace.setMeasureState(3);
                                measureSimpsonTrace.updateDashLineNodePoints();
                                if (current_result != null){
                                    calculateResult_BSimpsonSPTrace(current_result);
                                }

                                // An unfinished measure only gets a new UUID and stays active; a
                                // finished one, or a result that is not the current measure, is
                                // ended.
                                if(current_measure_index == measure_index) {
                                    if (!mcellAllMeasured(current_measure_index)) {
                                        currentUUID = UUID.randomUUID();
                                    }else {
                                        currentUUID = UUID.randomUUID();
                                        current_measure_index = -1;
                                    }
                                }else {
                                    currentUUID = UUID.randomUUID();
                                    current_measure_index = -1;
                                }
                            }else if (measureSimpsonTrace.getMeasureState() == 3){
                                if (current_result != null){
                                    calculateResult_BSimpsonSPTrace(current_result);
                                }
                                if(current_measure_index == measure_index) {
                                    if (!mcellAllMeasured(current_measure_index)) {
                                        currentUUID = UUID.randomUUID();
                                    }else {
                                        currentUUID = UUID.randomUUID();
                                        current_measure_index = -1;
                                    }
                                }else {
                                    currentUUID = UUID.randomUUID();
                                    current_measure_index = -1;
                                }

                            }
                        }
                        return;
                    }

                    default:
                    {
                        // Generic quick-package step: if another cell remains, start it through
                        // onMeasurePackage; otherwise end the measure.
                        if(autoGenerateNextMeasureItem(current_result,
                                current_measure_item.measure_cells.size(),
                                current_measure_cell_index + 1)){

                            onMeasurePackage(package_index,
                                    current_measure_item_index,
                                    current_measure_cell_index + 1,
                                    current_left_right);

                        }else {
                            currentUUID = UUID.randomUUID();
                            current_measure_index = -1;
                        }
                    }
                    break;

                }
            }

            // HSD items are finished by the labor manager and skip the item-level switch.
            boolean hsd_result = laborMeasureManager.isLaborHSDMeasureItem(current_measure_item.measure_id);

            if(hsd_result){
                laborMeasureManager.updateMeasureHSDWhileConfirmAction(VMMeasurement.this,current_result);
                return;
            }

            switch (current_measure_item.measure_id){

                // The UUID is replaced before onIMTAuto runs, so the auto step sees a current UUID
                // that matches no graphic.
                case 102003:
                    currentUUID = UUID.randomUUID();
                    onIMTAuto();
                    current_measure_index = -1;
                    break;

                case 102007:
                case 114008:
                {
                    onPWAutoTrace(getPWAutoTrace(),true,false);
                    currentUUID = UUID.randomUUID();
                    current_measure_index = -1;
                }
                break;

                case 103001:
                    currentUUID = UUID.randomUUID();
                    current_measure_index = -1;
                    // Confirming this item also hides the hip exchange button.
                    listener.showHipExchangeButton(false);
                    break;

                case 106003:
                case 106004:
                    onSonoCalcConfirmActoin(current_result);
                    break;

                case 108050:
                {
                    MeasureCurve measureCurve = getMeasureCurve(current_measure_cell_index);
                    if(measureCurve != null && measureCurve.getClickNum() == 0){
                        measureCurve.setClickNum(1);
                    }else if(current_measure_index == measure_index){
                        // Moves on only while a later cell exists and some cell is still
                        // unmeasured; otherwise the measure ends.
                        if(current_measure_cell_index < current_measure_item.measure_cells.size() - 1
                                && !mcellAllMeasured(current_measure_index)){
                            onMeasurePackage(package_index,
                                    current_measure_item_index,
                                    current_measure_cell_index + 1,
                                    current_left_right);
                        }else {
                            currentUUID = UUID.randomUUID();
                            current_measure_index = -1;
                        }

                    }else {
                        currentUUID = UUID.randomUUID();
                        current_measure_index = -1;
                    }
                }
                break;

                default:
                {
                    // Same generic step as the quick-package default: start the next cell or end
                    // the measure.
                    if(autoGenerateNextMeasureItem(current_result,
                            current_measure_item.measure_cells.size(),
                            current_measure_cell_index + 1)){

                        onMeasurePackage(package_index,
                                current_measure_item_index,
                                current_measure_cell_index + 1,
                                current_left_right);

                    }else {
                        currentUUID = UUID.randomUUID();
                        current_measure_index = -1;
                    }
                }
                break;
            }

        }


    }
}
