package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.MeasureVLine2;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Builds measurement results for a chosen measure id. An execution creates the shape to draw and
 * wraps it in a PUMeasureResult whose cells point back at the shape through its UUID. The shape
 * goes into the list for its type, and the matching item is flagged as measured. Multi-cell items
 * keep one result and add one shape per cell, telling the shapes apart by sub index.
 */
public class VMMeasurement {

    /**
     * current_measure_index and measure_index are set together whenever a new result starts. A 0
     * in either forces the next execution to open a new result. measure_index is public and can be
     * changed from outside this class. The next new result is numbered from whatever value it
     * holds at that moment.
     */
    private int current_measure_index;
    public int measure_index;
    /**
     * One list per shape type. Every shape added below carries the measure index it was created
     * with, and multi-cell shapes also carry a sub index. A shape can therefore be matched to its
     * result and cell by those two numbers, as the Simpson trace search relies on. MeasureHLike
     * shapes are split across several lists by case, so the list a case uses must stay consistent
     * with how it is read back.
     */
    private List<MeasurePoint> measurePoints = new ArrayList<>();
    private List<MeasureLine> measureLines = new ArrayList<>();
    private List<MeasureEllipse> measureEllipses = new ArrayList<>();
    private List<MeasureHLike> measureHLikes = new ArrayList<>();
    private List<MeasureVLine> measureVLines = new ArrayList<>();
    private List<MeasureVLine2> measureMIVCs = new ArrayList<>();
    private List<MeasureMVLine> measureMVLines = new ArrayList<>();
    private List<MeasureHLike> measureMTimes = new ArrayList<>();
    private List<MeasureSimpsonTrace> measureSimpsonTraces = new ArrayList<>();
    private List<MeasureHLike> measurePWHeartRates = new ArrayList<>();
    private List<MeasureHLike> measureMSlopes = new ArrayList<>();
    private List<MeasureHLike> measureDPHTs = new ArrayList<>();
    private List<MeasureTrace> measureTraces = new ArrayList<>();
    private List<MeasureCurve> measureCurves = new ArrayList<>();
    private List<MeasureDiaphragmRange> measureDiaphragmRanges = new ArrayList<>();
    /**
     * Receives the Simpson curve and Simpson trace shapes, each paired with the frame the listener
     * reports as current when it was added. The first shape of a result also brings the result
     * itself.
     */
    private TriaxialMeasureBackupData triaxialMeasureBackupData = new TriaxialMeasureBackupData();
    /**
     * -1 marks "none". current_package_index is reset to -1 on every execution, so every result
     * built in onExecuteMeasure records package -1.
     */
    private int current_package_index = -1;
    private int current_measure_item_index = -1;
    /**
     * Cell index of the multi-cell measurement in progress. Single-cell cases never write it, so
     * the cell stamped into their results is whatever the last multi-cell case left there, or -1
     * if none has run.
     */
    private int current_measure_cell_index = -1;
    /**
     * Id of the measurement the open result belongs to. Compared with the incoming id to decide
     * whether an execution continues that result or opens a new one. It is updated only when a new
     * result starts.
     */
    private int current_measureid = -1;
    /**
     * Starts as a random UUID, so it is never null, even before the first shape exists. Each case
     * overwrites it with the UUID of the shape it has just created before building the cells, and
     * each cell copies the value current at the moment it is built.
     */
    private UUID currentUUID = UUID.randomUUID();
    private boolean generated_measure_calculated = false;
    /**
     * lad and aod are read only by the cases with ids 108014 and 108013 to decide whether to
     * append the ratio cell. Double.isNaN unboxes them, so they must be non-null before either
     * case runs.
     */
    private Double lad;
    private Double aod;
    /**
     * listener must be set before onExecuteMeasure is called. It is used unconditionally at the
     * start of every execution, and the Simpson cases also ask it for the current frame.
     */
    IHVMListener listener;

    /**
     * Entry point for one execution of a measurement item. current_measureid selects the case
     * below, and current_measure_cell_index is the 0-based cell within a multi-cell item. Each
     * execution either opens a new result or attaches another cell's shape to the result already
     * open. Ids without a case still run the cleanup calls and may advance the indexes, then leave
     * through default.
     */
    public void onExecuteMeasure(int current_measureid, int current_measure_cell_index) {
        // These four calls run before any field below is reset. Anything they read from this
        // object therefore still describes the previous measurement: its id, index and cell. The
        // incoming id and cell are passed only to the first call.
        deleteUnfinishedTriaxialMeasurement(current_measureid, current_measure_cell_index);
        deleteInitialStateNotChangedSonoCalc();
        onIMTAuto();
        completeUnfinishedMeasure();
        // Every execution hides the volume flow selector and the hip exchange button, whatever the
        // id. No case below shows them again.
        listener.updateVolumeFlowSelectView(false);
        listener.showHipExchangeButton(false);
        // Cleared on every execution, before any case runs.
        generated_measure_calculated = false;

        // Every result created below is stamped with package index -1 and item index 0, whichever
        // case builds it.
        current_package_index = -1;
        current_measure_item_index = 0;
        boolean new_measure = false;
        if (current_measure_index == 0 || measure_index == 0 || this.current_measureid != current_measureid ||
            mcellAllMeasured(measure_index) ||
            (
                // These measurements always start a new result
                this.current_measureid == 108065 || this.current_measureid == 108062 ||
                this.current_measureid == 108028 || this.current_measureid == 108035 ||
                this.current_measureid == 108034 ||
                this.current_measureid == 108004 ||
                this.current_measureid == 108005 ||
                this.current_measureid == 108006 ||
                this.current_measureid == 107008
            )) {
            // measure_index is incremented first, and the incremented value is passed to
            // generateMeasureIndex. The return value then overwrites both counters, so the two are
            // equal whenever a new result has just started. Example: with measure_index at 3, the
            // call is generateMeasureIndex(4) and both fields take whatever it returns. A counter
            // at 0 forces this branch on the next execution.
            current_measure_index = measure_index = generateMeasureIndex(++measure_index);
            this.current_measureid = current_measureid;
            // Multi-cell cases branch on this flag. When it is true they build the whole result
            // with every cell. When it is false they add only the shape for the newly executed
            // cell and, where the case does so, rebind that cell to the open result.
            new_measure = true;
        }

        switch (current_measureid) {
            case 100001: {
                // Pattern shared by the single-shape cases. Create the shape at measure_index and
                // take its UUID. Build a PUMeasureResult whose cells carry the same index and
                // UUID, and add it. Then store the shape in its type list and flag the item.
                // currentUUID must be assigned before the cells are built, because each cell
                // copies it when setMeasureUUID is called.
                MeasureLine ml = newMeasureLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(100001);
                mr.setMeasureNameResourceID(R.string.measure_result_common_Distance);
                mr.setMeasureNameResourceKey("measure_result_common_Distance");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setResultKeyStringID(R.string.measure_result_common_Distance);
                c.setResultKeyStringKey("measure_result_common_Distance");
                // The value is read from the shape just created. distanceCM returns centimetres,
                // which matches the "cm" unit on this cell.
                c.setResultValue(distanceCM(ml));
                c.setMeasureResultUnit("cm");
                cs.add(c);
                mr.setMeasureResultCells(cs);
                // The result is added only after its cell list is complete. Cells appended to cs
                // later would not be reflected unless the result keeps the same list.
                addMeasureResult(mr);
                measureLines.add(ml);
                // The distance item is flagged at both cell and item level, so it must have at
                // least one cell.
                getQuickMeasureDistance().measure_cells.get(0).measured = true;
                getQuickMeasureDistance().measured = true;
                break;
            }
            case 108008: {
                // The vertical-line cases from here through 108019 differ only in id, string key
                // and flagged item. Each one produces a single distance cell in cm from distanceCM
                // and stores the line in measureVLines.
                MeasureVLine ml = newMeasureVLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108008);
                mr.setMeasureNameResourceID(R.string.measures_m_epss);
                mr.setMeasureNameResourceKey("measures_m_epss");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_m_epss);
                c.setResultKeyStringKey("measures_m_epss");
                c.setResultValue(distanceCM(ml));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureVLines.add(ml);
                // Only the item flag is set; these single-line items have no cell flag to update.
                getCardiacMeasureMMitralValveEPSS().measured = true;
                break;
            }
            case 108009: {
                MeasureVLine ml = newMeasureVLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108009);
                mr.setMeasureNameResourceID(R.string.measures_m_mv_de_amp);
                mr.setMeasureNameResourceKey("measures_m_mv_de_amp");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_m_mv_de_amp);
                c.setResultKeyStringKey("measures_m_mv_de_amp");
                c.setResultValue(distanceCM(ml));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureVLines.add(ml);
                getCardiacMeasureMMitralValveMVDEAmp().measured = true;
                break;
            }
            case 108010: {
                MeasureVLine ml = newMeasureVLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108010);
                mr.setMeasureNameResourceID(R.string.measures_m_mv_ce_amp);
                mr.setMeasureNameResourceKey("measures_m_mv_ce_amp");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_m_mv_ce_amp);
                c.setResultKeyStringKey("measures_m_mv_ce_amp");
                c.setResultValue(distanceCM(ml));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureVLines.add(ml);
                getCardiacMeasureMMitralValveMVCEAmp().measured = true;
                break;
            }
            case 108011: {
                MeasureVLine ml = newMeasureVLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108011);
                mr.setMeasureNameResourceID(R.string.measures_m_mv_ca_amp);
                mr.setMeasureNameResourceKey("measures_m_mv_ca_amp");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_m_mv_ca_amp);
                c.setResultKeyStringKey("measures_m_mv_ca_amp");
                c.setResultValue(distanceCM(ml));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureVLines.add(ml);
                getCardiacMeasureMMitralValveMVCAAmp().measured = true;
                break;
            }
            case 108014: {
                // AOD adds the LA/AO ratio cell only when an LAD value is known, so the ratio
                // appears on whichever of the two results is executed second.
                MeasureVLine ml = newMeasureVLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108014);
                mr.setMeasureNameResourceID(R.string.measures_m_aod);
                mr.setMeasureNameResourceKey("measures_m_aod");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_m_aod);
                c.setResultKeyStringKey("measures_m_aod");
                c.setResultValue(distanceCM(ml));
                cs.add(c);
                // The ratio cell is appended only when lad is a number. It is a calculated item
                // with an empty unit and no UUID, so it is tied to no single shape and is left
                // without a value here.
                if (!Double.isNaN(lad)) {
                    PUMeasureResultCell c1 = new PUMeasureResultCell();
                    c1.setIndex(measure_index);
                    c1.setResultKeyStringID(R.string.measures_m_lad_Division_aod);
                    c1.setResultKeyStringKey("measures_m_lad_Division_aod");
                    c1.setIsCalculatedItem(true);
                    c1.setMeasureResultUnit("");
                    cs.add(c1);
                }
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureVLines.add(ml);
                getCardiacMeasureMMitralValveAOD().measured = true;
                break;
            }
            case 108013: {
                // LAD mirrors the AOD case with the roles swapped.
                MeasureVLine ml = newMeasureVLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108013);
                mr.setMeasureNameResourceID(R.string.measures_m_lad);
                mr.setMeasureNameResourceKey("measures_m_lad");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_m_lad);
                c.setResultKeyStringKey("measures_m_lad");
                c.setResultValue(distanceCM(ml));
                cs.add(c);
                // Here the ratio cell depends on aod.
                if (!Double.isNaN(aod)) {
                    PUMeasureResultCell c1 = new PUMeasureResultCell();
                    c1.setIndex(measure_index);
                    c1.setResultKeyStringID(R.string.measures_m_lad_Division_aod);
                    c1.setResultKeyStringKey("measures_m_lad_Division_aod");
                    c1.setIsCalculatedItem(true);
                    c1.setMeasureResultUnit("");
                    cs.add(c1);
                }
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureVLines.add(ml);
                getCardiacMeasureMMitralValveLAD().measured = true;
                break;
            }
            case 108012: {
                MeasureVLine ml = newMeasureVLine(measure_index);
                currentUUID = ml.uuid();
                // M-mode LA/AO in one item. Cell 0 is LAD and cell 1 is AOD, both lines in cm; the
                // third cell is the calculated ratio with no UUID. Only the first execution builds
                // the result, and the measured value is filled only when that first execution is
                // cell 0. Both drawn cells start with the UUID of that first line.
                if (new_measure) {
                    this.current_measure_cell_index = current_measure_cell_index;
                    ml.setSubIndex(current_measure_cell_index);
                    PUMeasureResult mr = new PUMeasureResult();
                    mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                    mr.setMeasureID(108012);
                    mr.setMeasureNameResourceID(R.string.measures_m_lad_Division_aod);
                    mr.setMeasureNameResourceKey("measures_m_lad_Division_aod");
                    mr.setIndex(measure_index);
                    List<PUMeasureResultCell> cs = new ArrayList<>();
                    PUMeasureResultCell c = new PUMeasureResultCell();
                    c.setIndex(measure_index);
                    c.setMeasureUUID(currentUUID);
                    c.setMeasureResultUnit("cm");
                    c.setResultKeyStringID(R.string.measures_m_lad);
                    c.setResultKeyStringKey("measures_m_lad");
                    if (this.current_measure_cell_index == 0) {
                        c.setResultValue(distanceCM(ml));
                    }
                    cs.add(c);
                    PUMeasureResultCell c1 = new PUMeasureResultCell();
                    c1.setIndex(measure_index);
                    c1.setMeasureUUID(currentUUID);
                    c1.setMeasureResultUnit("cm");
                    c1.setResultKeyStringID(R.string.measures_m_aod);
                    c1.setResultKeyStringKey("measures_m_aod");
                    cs.add(c1);
                    PUMeasureResultCell c3 = new PUMeasureResultCell();
                    c3.setIndex(measure_index);
                    c3.setResultKeyStringID(R.string.measures_m_lad_Division_aod);
                    c3.setResultKeyStringKey("measures_m_lad_Division_aod");
                    c3.setIsCalculatedItem(true);
                    c3.setMeasureResultUnit("");
                    cs.add(c3);
                    mr.setMeasureResultCells(cs);
                    addMeasureResult(mr);
                    measureVLines.add(ml);
                } else if ( // Another cell of the same measurement
                            current_measure_cell_index != this.current_measure_cell_index)
                {
                    this.current_measure_cell_index = current_measure_cell_index;
                    ml.setSubIndex(current_measure_cell_index);
                    measureVLines.add(ml);
                }
                // The item flag is set on every path, including a repeat that stored nothing.
                getCardiacMeasureMAorticValveLADDivisionAO().measured = true;
                // Cell 0 flags measure_cells[0], and every other cell index flags
                // measure_cells[1]. This item therefore needs at least two cells.
                if (current_measure_cell_index == 0) {
                    getCardiacMeasureMAorticValveLADDivisionAO().measure_cells.get(0).measured = true;
                } else {
                    getCardiacMeasureMAorticValveLADDivisionAO().measure_cells.get(1).measured = true;
                }
                break;
            }
            case 108015: {
                // Aortic AOD and LAD are separate single-line items, independent of the LA/AO pair
                // above; they never add a ratio cell.
                MeasureVLine ml = newMeasureVLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108015);
                mr.setMeasureNameResourceID(R.string.measures_m_aortic_aod);
                mr.setMeasureNameResourceKey("measures_m_aortic_aod");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_m_aortic_aod);
                c.setResultKeyStringKey("measures_m_aortic_aod");
                c.setResultValue(distanceCM(ml));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureVLines.add(ml);
                getCardiacMeasureMAorticValveAOD().measured = true;
                break;
            }
            case 108016: {
                MeasureVLine ml = newMeasureVLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108016);
                mr.setMeasureNameResourceID(R.string.measures_m_aortic_lad);
                mr.setMeasureNameResourceKey("measures_m_aortic_lad");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_m_aortic_lad);
                c.setResultKeyStringKey("measures_m_aortic_lad");
                c.setResultValue(distanceCM(ml));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureVLines.add(ml);
                getCardiacMeasureMAorticValveLAD().measured = true;
                break;
            }
            case 108017: {
                // The M-mode slope cases store an HLike shape in measureMSlopes with three cells,
                // all bound to that shape: slope in cm/s, time in s and distance in cm. No value
                // is set here.
                MeasureHLike ms = newMeasureHLike(measure_index);
                currentUUID = ms.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108017);
                mr.setMeasureNameResourceID(R.string.measures_m_mitralvalve_efslope);
                mr.setMeasureNameResourceKey("measures_m_mitralvalve_efslope");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm/s");
                c.setResultKeyStringID(R.string.measures_m_mitralvalve_efslope);
                c.setResultKeyStringKey("measures_m_mitralvalve_efslope");
                cs.add(c);
                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("s");
                c1.setResultKeyStringID(R.string.measures_m_mitralvalve_eftime);
                c1.setResultKeyStringKey("measures_m_mitralvalve_eftime");
                cs.add(c1);
                PUMeasureResultCell c2 = new PUMeasureResultCell();
                c2.setIndex(measure_index);
                c2.setMeasureUUID(currentUUID);
                c2.setMeasureResultUnit("cm");
                c2.setResultKeyStringID(R.string.measures_m_mitralvalve_efdis);
                c2.setResultKeyStringKey("measures_m_mitralvalve_efdis");
                cs.add(c2);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureMSlopes.add(ms);
                getCardiacMeasureMMitralValveEFSlope().measured = true;
                break;
            }
            case 108018: {
                // Same three-cell layout as the EF slope, for the DE segment.
                MeasureHLike ms = newMeasureHLike(measure_index);
                currentUUID = ms.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108018);
                mr.setMeasureNameResourceID(R.string.measures_m_mitralvalve_deslope);
                mr.setMeasureNameResourceKey("measures_m_mitralvalve_deslope");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm/s");
                c.setResultKeyStringID(R.string.measures_m_mitralvalve_deslope);
                c.setResultKeyStringKey("measures_m_mitralvalve_deslope");
                cs.add(c);
                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("s");
                c1.setResultKeyStringID(R.string.measures_m_mitralvalve_detime);
                c1.setResultKeyStringKey("measures_m_mitralvalve_detime");
                cs.add(c1);
                PUMeasureResultCell c2 = new PUMeasureResultCell();
                c2.setIndex(measure_index);
                c2.setMeasureUUID(currentUUID);
                c2.setMeasureResultUnit("cm");
                c2.setResultKeyStringID(R.string.measures_m_mitralvalve_dedis);
                c2.setResultKeyStringKey("measures_m_mitralvalve_dedis");
                cs.add(c2);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureMSlopes.add(ms);
                getCardiacMeasureMMitralValveDESlope().measured = true;
                break;
            }
            case 108019: {
                MeasureVLine ml = newMeasureVLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108019);
                mr.setMeasureNameResourceID(R.string.measures_m_aortic_avd);
                mr.setMeasureNameResourceKey("measures_m_aortic_avd");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_m_aortic_avd);
                c.setResultKeyStringKey("measures_m_aortic_avd");
                c.setResultValue(distanceCM(ml));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureVLines.add(ml);
                getCardiacMeasureMAorticValveAVD().measured = true;
                break;
            }
            case 108020: {
                // Aortic ET is a single time cell. The shape goes to measureMTimes, not
                // measureHLikes.
                MeasureHLike ms = newMeasureHLike(measure_index);
                currentUUID = ms.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108020);
                mr.setMeasureNameResourceID(R.string.measures_m_aortic_et);
                mr.setMeasureNameResourceKey("measures_m_aortic_et");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_m_aortic_et);
                c.setResultKeyStringKey("measures_m_aortic_et");
                // Uses timeSecondsM, while the Doppler time cases below use timeSecondsPW. The
                // unit is seconds in both.
                c.setResultValue(timeSecondsM(ms));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureMTimes.add(ms);
                getCardiacMeasureMAorticValveET().measured = true;
                break;
            }
            case 108021: {
                // The velocity point cases convert with speedCMperSecond and store the point in
                // measurePoints. Each has one cell in cm/s.
                MeasurePoint mp = newMeasurePoint(measure_index);
                currentUUID = mp.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108021);
                mr.setMeasureNameResourceID(R.string.measures_d_mvevel);
                mr.setMeasureNameResourceKey("measures_d_mvevel");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm/s");
                c.setResultKeyStringID(R.string.measures_d_mvevel);
                c.setResultKeyStringKey("measures_d_mvevel");
                c.setResultValue(speedCMperSecond(mp));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measurePoints.add(mp);
                getCardiacMeasureDMitralValveMVEVel().measured = true;
                break;
            }
            case 108022: {
                MeasurePoint mp = newMeasurePoint(measure_index);
                currentUUID = mp.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108022);
                mr.setMeasureNameResourceID(R.string.measures_d_mvavel);
                mr.setMeasureNameResourceKey("measures_d_mvavel");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm/s");
                c.setResultKeyStringID(R.string.measures_d_mvavel);
                c.setResultKeyStringKey("measures_d_mvavel");
                c.setResultValue(speedCMperSecond(mp));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measurePoints.add(mp);
                getCardiacMeasureDMitralValveMVAVel().measured = true;
                break;
            }
            case 108023: {
                // The PW time cases from here on store the shape in measureHLikes and take their
                // value from timeSecondsPW, in seconds.
                MeasureHLike ms = newMeasureHLike(measure_index);
                currentUUID = ms.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108023);
                mr.setMeasureNameResourceID(R.string.measures_d_mvdct);
                mr.setMeasureNameResourceKey("measures_d_mvdct");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_mvdct);
                c.setResultKeyStringKey("measures_d_mvdct");
                c.setResultValue(timeSecondsPW(ms));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureHLikes.add(ms);
                getCardiacMeasureDMitralValveMVDcT().measured = true;
                break;
            }
            case 108024: {
                MeasureHLike ms = newMeasureHLike(measure_index);
                currentUUID = ms.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108024);
                mr.setMeasureNameResourceID(R.string.measures_d_mvedur);
                mr.setMeasureNameResourceKey("measures_d_mvedur");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_mvedur);
                c.setResultKeyStringKey("measures_d_mvedur");
                c.setResultValue(timeSecondsPW(ms));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureHLikes.add(ms);
                getCardiacMeasureDMitralValveMVEDur().measured = true;
                break;
            }
            case 108025: {
                MeasureHLike ms = newMeasureHLike(measure_index);
                currentUUID = ms.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108025);
                mr.setMeasureNameResourceID(R.string.measures_d_mvadur);
                mr.setMeasureNameResourceKey("measures_d_mvadur");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_mvadur);
                c.setResultKeyStringKey("measures_d_mvadur");
                c.setResultValue(timeSecondsPW(ms));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureHLikes.add(ms);
                getCardiacMeasureDMitralValveMVADur().measured = true;
                break;
            }
            case 108026: {
                MeasureHLike ms = newMeasureHLike(measure_index);
                currentUUID = ms.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108026);
                mr.setMeasureNameResourceID(R.string.measures_d_mvivrt);
                mr.setMeasureNameResourceKey("measures_d_mvivrt");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_mvivrt);
                c.setResultKeyStringKey("measures_d_mvivrt");
                c.setResultValue(timeSecondsPW(ms));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureHLikes.add(ms);
                getCardiacMeasureDMitralValveMVIVRT().measured = true;
                break;
            }
            case 108029: {
                // PHT has its own constructor and starts with a click count of 0. Its shape goes
                // to measureDPHTs, separate from measureHLikes. The PHT time cell has no value
                // yet. The MVA cell is a calculated item in cm², written with U+00B2.
                MeasureHLike ms = newMeasureHLikePHT(measure_index);
                ms.sethLikeClickNum(0);
                currentUUID = ms.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108029);
                mr.setMeasureNameResourceID(R.string.measures_d_mvapht);
                mr.setMeasureNameResourceKey("measures_d_mvapht");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_mv_pht);
                c.setResultKeyStringKey("measures_d_mv_pht");
                cs.add(c);
                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("cm\u00B2");
                c1.setResultKeyStringID(R.string.measures_d_mva_pht);
                c1.setResultKeyStringKey("measures_d_mva_pht");
                c1.setIsCalculatedItem(true);
                cs.add(c1);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureDPHTs.add(ms);
                getCardiacMeasureDMitralValveMVAPHT().measured = true;
                break;
            }
            case 108027: {
                // The heart rate shapes go to measurePWHeartRates, not measureHLikes.
                MeasureHLike mh = newMeasureHLike(measure_index);
                currentUUID = mh.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108027);
                mr.setMeasureNameResourceID(R.string.measures_m_heart_rate);
                mr.setMeasureNameResourceKey("measures_m_heart_rate");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                // The time cell carries no UUID; only the bpm cell is bound to the shape. The
                // period is computed once for this cell and again for the rate below.
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_pw_time);
                c.setResultKeyStringKey("measures_pw_time");
                c.setResultValue(timeSecondsPW(mh));
                cs.add(c);
                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("bpm");
                c1.setResultKeyStringID(R.string.measures_m_heart_rate);
                c1.setResultKeyStringKey("measures_m_heart_rate");
                c1.setIsCalculatedItem(true);
                // Heart rate is 60 divided by the period in seconds, truncated by the int cast
                // rather than rounded. Examples: 0.8 s gives 75 bpm, and 0.7 s gives 85.71, which
                // becomes 85 bpm. Locale.ENGLISH keeps the digits ASCII whatever the device locale
                // is. In double arithmetic a period of 0 gives Infinity, and the cast turns that
                // into Integer.MAX_VALUE.
                c1.setCalculatedValue(String.format(
                        Locale.ENGLISH,"%d %s", (int)(60.0/timeSecondsPW(mh)), "bpm"));
                cs.add(c1);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measurePWHeartRates.add(mh);
                getCardiacMeasureDMitralValveHR().measured = true;
                break;
            }
            case 108028: {
                // The VTI trace cases build eight cells. The first is the duration, which has no
                // UUID. After it come acceleration time, PHT, Vmax, PGmax, Vmean, PGmean and VTI,
                // all calculated and bound to the trace. No values are set here. These ids are in
                // the always-new list, so each execution opens a new result.
                MeasureTrace mt = newMeasureTrace(measure_index);
                currentUUID = mt.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108028);
                mr.setMeasureNameResourceID(R.string.measures_d_mvvti);
                mr.setMeasureNameResourceKey("measures_d_mvvti");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_mvvti_time);
                c.setResultKeyStringKey("measures_d_mvvti_time");
                cs.add(c);
                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("s");
                c1.setResultKeyStringID(R.string.measures_d_mvvti_acct);
                c1.setResultKeyStringKey("measures_d_mvvti_acct");
                c1.setIsCalculatedItem(true);
                cs.add(c1);
                PUMeasureResultCell c2 = new PUMeasureResultCell();
                c2.setIndex(measure_index);
                c2.setMeasureUUID(currentUUID);
                c2.setMeasureResultUnit("s");
                c2.setResultKeyStringID(R.string.measures_d_mvvti_pht);
                c2.setResultKeyStringKey("measures_d_mvvti_pht");
                c2.setIsCalculatedItem(true);
                cs.add(c2);
                PUMeasureResultCell c3 = new PUMeasureResultCell();
                c3.setIndex(measure_index);
                c3.setMeasureUUID(currentUUID);
                c3.setMeasureResultUnit("cm/s");
                c3.setResultKeyStringID(R.string.measures_d_mvvti_mvvmax);
                c3.setResultKeyStringKey("measures_d_mvvti_mvvmax");
                c3.setIsCalculatedItem(true);
                cs.add(c3);
                PUMeasureResultCell c4 = new PUMeasureResultCell();
                c4.setIndex(measure_index);
                c4.setMeasureUUID(currentUUID);
                c4.setMeasureResultUnit("mmHg");
                c4.setResultKeyStringID(R.string.measures_d_mvvti_mvpgmax);
                c4.setResultKeyStringKey("measures_d_mvvti_mvpgmax");
                c4.setIsCalculatedItem(true);
                cs.add(c4);
                PUMeasureResultCell c5 = new PUMeasureResultCell();
                c5.setIndex(measure_index);
                c5.setMeasureUUID(currentUUID);
                c5.setMeasureResultUnit("cm/s");
                c5.setResultKeyStringID(R.string.measures_d_mvvti_mvvmean);
                c5.setResultKeyStringKey("measures_d_mvvti_mvvmean");
                c5.setIsCalculatedItem(true);
                cs.add(c5);
                PUMeasureResultCell c6 = new PUMeasureResultCell();
                c6.setIndex(measure_index);
                c6.setMeasureUUID(currentUUID);
                c6.setMeasureResultUnit("mmHg");
                c6.setResultKeyStringID(R.string.measures_d_mvvti_mvpgmean);
                c6.setResultKeyStringKey("measures_d_mvvti_mvpgmean");
                c6.setIsCalculatedItem(true);
                cs.add(c6);
                PUMeasureResultCell c7 = new PUMeasureResultCell();
                c7.setIndex(measure_index);
                c7.setMeasureUUID(currentUUID);
                c7.setMeasureResultUnit("cm");
                c7.setResultKeyStringID(R.string.measures_d_mvvti_mvvti);
                c7.setResultKeyStringKey("measures_d_mvvti_mvvti");
                c7.setIsCalculatedItem(true);
                cs.add(c7);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureTraces.add(mt);
                getCardiacMeasureDMitralValveMVVTI().measured = true;
                break;
            }
            case 108030: {
                // The cell index is assigned before the branch, unlike the other multi-cell cases.
                // The branches below, and the -1 check at the end, all read the incoming cell.
                this.current_measure_cell_index = current_measure_cell_index;
                // MVA by VTI layout: cell 0 is a diameter line, cells 1 and 2 are traces, and the
                // area cell in cm² is calculated. On a new result only the shape for the executed
                // cell is created, and only its result cell is pointed at the new UUID.
                if (new_measure) {
                    PUMeasureResult mr = new PUMeasureResult();
                    mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                    mr.setMeasureID(108030);
                    mr.setMeasureNameResourceID(R.string.measures_d_mvavti);
                    mr.setMeasureNameResourceKey("measures_d_mvavti");
                    mr.setIndex(measure_index);
                    List<PUMeasureResultCell> cs = new ArrayList<>();
                    PUMeasureResultCell c = new PUMeasureResultCell();
                    c.setIndex(measure_index);
                    c.setMeasureResultUnit("cm");
                    c.setResultKeyStringID(R.string.measures_d_mvlvotdiam);
                    c.setResultKeyStringKey("measures_d_mvlvotdiam");
                    cs.add(c);
                    PUMeasureResultCell c1 = new PUMeasureResultCell();
                    c1.setIndex(measure_index);
                    c1.setMeasureUUID(currentUUID);
                    c1.setMeasureResultUnit("cm");
                    c1.setResultKeyStringID(R.string.measures_d_mvlvotvti);
                    c1.setResultKeyStringKey("measures_d_mvlvotvti");
                    cs.add(c1);
                    PUMeasureResultCell c2 = new PUMeasureResultCell();
                    c2.setIndex(measure_index);
                    c2.setMeasureUUID(currentUUID);
                    c2.setMeasureResultUnit("cm");
                    c2.setResultKeyStringID(R.string.measures_d_mvvti_mvvti);
                    c2.setResultKeyStringKey("measures_d_mvvti_mvvti");
                    cs.add(c2);
                    PUMeasureResultCell c3 = new PUMeasureResultCell();
                    c3.setIndex(measure_index);
                    c3.setMeasureUUID(currentUUID);
                    c3.setMeasureResultUnit("cm\u00B2");
                    c3.setResultKeyStringID(R.string.measures_d_mvavti);
                    c3.setResultKeyStringKey("measures_d_mvavti");
                    c3.setIsCalculatedItem(true);
                    cs.add(c3);
                    mr.setMeasureResultCells(cs);
                    // Cell 0 draws a MeasureLine into measureLines. Cell 1, and any index other
                    // than 0 on a new result, draws a trace into measureTraces, carrying the cell
                    // as its sub index. Cell 1 binds to the second result cell and the remaining
                    // index to the third.
                    if (this.current_measure_cell_index == 0) {
                        MeasureLine ml = newMeasureLine(measure_index);
                        currentUUID = ml.uuid();
                        c.setMeasureUUID(currentUUID);
                        measureLines.add(ml);
                    } else if (current_measure_cell_index == 1) {
                        MeasureTrace mt = newMeasureTrace(measure_index);
                        currentUUID = mt.uuid();
                        mt.setSubIndex(current_measure_cell_index);
                        c1.setMeasureUUID(currentUUID);
                        measureTraces.add(mt);
                    } else {
                        MeasureTrace mt = newMeasureTrace(measure_index);
                        currentUUID = mt.uuid();
                        mt.setSubIndex(current_measure_cell_index);
                        c2.setMeasureUUID(currentUUID);
                        measureTraces.add(mt);
                    }
                    // The result is added after the shape, so the bound cell already holds the new
                    // UUID when it is stored.
                    addMeasureResult(mr);
                } else if (current_measure_cell_index == 0) {
                    MeasureLine ml = newMeasureLine(measure_index);
                    currentUUID = ml.uuid();
                    PUMeasureResult mr = getCurrentPUMeasureResult();
                    if (mr != null) {
                        mr.getMeasureResultCells().get(0).setMeasureUUID(currentUUID);
                    }
                    measureLines.add(ml);
                } else if (current_measure_cell_index == 1) {
                    MeasureTrace mt = newMeasureTrace(measure_index);
                    currentUUID = mt.uuid();
                    mt.setSubIndex(this.current_measure_cell_index);
                    PUMeasureResult mr = getCurrentPUMeasureResult();
                    if (mr != null) {
                        mr.getMeasureResultCells().get(1).setMeasureUUID(currentUUID);
                    }
                    measureTraces.add(mt);
                } else if (current_measure_cell_index == 2) {
                    MeasureTrace mt = newMeasureTrace(measure_index);
                    currentUUID = mt.uuid();
                    mt.setSubIndex(this.current_measure_cell_index);
                    PUMeasureResult mr = getCurrentPUMeasureResult();
                    if (mr != null) {
                        mr.getMeasureResultCells().get(2).setMeasureUUID(currentUUID);
                    }
                    measureTraces.add(mt);
                }
                // -1 would make measure_cells.get throw IndexOutOfBoundsException. An unset cell
                // index is therefore treated as cell 0 before it is used as a list position on the
                // next line.
                if (this.current_measure_cell_index == -1) {
                    this.current_measure_cell_index = 0;
                }
                getCardiacMeasureDMitralValveMVAVTI().measure_cells.get(this.current_measure_cell_index).measured = true;
                // The item flag is set on every path, including continued executions that created
                // no shape.
                getCardiacMeasureDMitralValveMVAVTI().measured = true;
                break;
            }
            case 108041: {
                // PV Vmax adds a second cell with the pressure gradient derived from the same
                // point.
                MeasurePoint mp = newMeasurePoint(measure_index);
                currentUUID = mp.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108041);
                mr.setMeasureNameResourceID(R.string.measures_d_pvvmax);
                mr.setMeasureNameResourceKey("measures_d_pvvmax");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm/s");
                c.setResultKeyStringID(R.string.measures_d_pvvmax);
                c.setResultKeyStringKey("measures_d_pvvmax");
                c.setResultValue(speedCMperSecond(mp));
                cs.add(c);
                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("mmHg");
                c1.setResultKeyStringID(R.string.measures_d_pvpgmax);
                c1.setResultKeyStringKey("measures_d_pvpgmax");
                // Simplified Bernoulli relation: gradient in mmHg = 4 × v², with v in m/s.
                // speedCMperSecond returns cm/s, so the square is divided by 10000 (100² for the
                // cm-to-m step). Example: 200 cm/s gives 4 × 40000 / 10000 = 16 mmHg, and 150 cm/s
                // gives 9 mmHg. The velocity is computed twice from the same point, so both
                // factors are equal.
                c1.setResultValue(4*speedCMperSecond(mp)*speedCMperSecond(mp)/(10000));
                cs.add(c1);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measurePoints.add(mp);
                getCardiacMeasureDPulmonaryValvePVVmax().measured = true;
                break;
            }
            case 108045: {
                MeasurePoint mp = newMeasurePoint(measure_index);
                currentUUID = mp.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108045);
                mr.setMeasureNameResourceID(R.string.measures_d_pvavel);
                mr.setMeasureNameResourceKey("measures_d_pvavel");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm/s");
                c.setResultKeyStringID(R.string.measures_d_pvavel);
                c.setResultKeyStringKey("measures_d_pvavel");
                c.setResultValue(speedCMperSecond(mp));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measurePoints.add(mp);
                getCardiacMeasureDPulmonaryVeinPVeinAVel().measured = true;
                break;
            }
            case 108042: {
                MeasurePoint mp = newMeasurePoint(measure_index);
                currentUUID = mp.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108042);
                mr.setMeasureNameResourceID(R.string.measures_d_pvsvel);
                mr.setMeasureNameResourceKey("measures_d_pvsvel");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm/s");
                c.setResultKeyStringID(R.string.measures_d_pvsvel);
                c.setResultKeyStringKey("measures_d_pvsvel");
                c.setResultValue(speedCMperSecond(mp));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measurePoints.add(mp);
                getCardiacMeasureDPulmonaryVeinPVeinSVel().measured = true;
                break;
            }
            case 108043: {
                MeasurePoint mp = newMeasurePoint(measure_index);
                currentUUID = mp.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108043);
                mr.setMeasureNameResourceID(R.string.measures_d_pvdvel);
                mr.setMeasureNameResourceKey("measures_d_pvdvel");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm/s");
                c.setResultKeyStringID(R.string.measures_d_pvdvel);
                c.setResultKeyStringKey("measures_d_pvdvel");
                c.setResultValue(speedCMperSecond(mp));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measurePoints.add(mp);
                getCardiacMeasureDPulmonaryVeinPVeinDVel().measured = true;
                break;
            }
            case 108046: {
                MeasureHLike ms = newMeasureHLike(measure_index);
                currentUUID = ms.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108046);
                mr.setMeasureNameResourceID(R.string.measures_d_pvadur);
                mr.setMeasureNameResourceKey("measures_d_pvadur");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_pvadur);
                c.setResultKeyStringKey("measures_d_pvadur");
                c.setResultValue(timeSecondsPW(ms));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureHLikes.add(ms);
                getCardiacMeasureDPulmonaryVeinPVeinADur().measured = true;
                break;
            }
            case 108044: {
                MeasureHLike ms = newMeasureHLike(measure_index);
                currentUUID = ms.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108044);
                mr.setMeasureNameResourceID(R.string.measures_d_pvddct);
                mr.setMeasureNameResourceKey("measures_d_pvddct");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_pvddct);
                c.setResultKeyStringKey("measures_d_pvddct");
                c.setResultValue(timeSecondsPW(ms));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureHLikes.add(ms);
                getCardiacMeasureDPulmonaryVeinPVeinDcT().measured = true;
                break;
            }
            case 108047: {
                // PV S VTI and D VTI each store a trace with a single calculated VTI cell in cm.
                // No value is set here.
                MeasureTrace mt = newMeasureTrace(measure_index);
                currentUUID = mt.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108047);
                mr.setMeasureNameResourceID(R.string.measures_d_pvsvti);
                mr.setMeasureNameResourceKey("measures_d_pvsvti");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_d_pvsvti);
                c.setResultKeyStringKey("measures_d_pvsvti");
                c.setIsCalculatedItem(true);
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureTraces.add(mt);
                getCardiacMeasureDPulmonaryVeinPVeinSVTI().measured = true;
                break;
            }
            case 108048: {
                MeasureTrace mt = newMeasureTrace(measure_index);
                currentUUID = mt.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108048);
                mr.setMeasureNameResourceID(R.string.measures_d_pvdvti);
                mr.setMeasureNameResourceKey("measures_d_pvdvti");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_d_pvdvti);
                c.setResultKeyStringKey("measures_d_pvdvti");
                c.setIsCalculatedItem(true);
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureTraces.add(mt);
                getCardiacMeasureDPulmonaryVeinPVeinDVTI().measured = true;
                break;
            }
            case 108040: {
                MeasureHLike ml = newMeasureHLike(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108040);
                mr.setMeasureNameResourceID(R.string.measures_d_rvpep);
                mr.setMeasureNameResourceKey("measures_d_rvpep");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_rvpep);
                c.setResultKeyStringKey("measures_d_rvpep");
                c.setResultValue(timeSecondsPW(ml));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureHLikes.add(ml);
                getCardiacMeasureDPulmonaryValveRVPEP().measured = true;
                break;
            }
            case 108039: {
                MeasureHLike ml = newMeasureHLike(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108039);
                mr.setMeasureNameResourceID(R.string.measures_d_rvact);
                mr.setMeasureNameResourceKey("measures_d_rvact");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_rvact);
                c.setResultKeyStringKey("measures_d_rvact");
                c.setResultValue(timeSecondsPW(ml));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureHLikes.add(ml);
                getCardiacMeasureDPulmonaryValveRVAcT().measured = true;
                break;
            }
            case 108038: {
                MeasureHLike ml = newMeasureHLike(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108038);
                mr.setMeasureNameResourceID(R.string.measures_d_rvet);
                mr.setMeasureNameResourceKey("measures_d_rvet");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_rvet);
                c.setResultKeyStringKey("measures_d_rvet");
                c.setResultValue(timeSecondsPW(ml));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureHLikes.add(ml);
                getCardiacMeasureDPulmonaryValveRVET().measured = true;
                break;
            }
            case 108037: {
                MeasureHLike mh = newMeasureHLike(measure_index);
                currentUUID = mh.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108037);
                mr.setMeasureNameResourceID(R.string.measures_m_heart_rate);
                mr.setMeasureNameResourceKey("measures_m_heart_rate");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_pw_time);
                c.setResultKeyStringKey("measures_pw_time");
                c.setResultValue(timeSecondsPW(mh));
                cs.add(c);
                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("bpm");
                c1.setResultKeyStringID(R.string.measures_m_heart_rate);
                c1.setResultKeyStringKey("measures_m_heart_rate");
                c1.setIsCalculatedItem(true);
                // Same formula and formatting as the mitral heart rate: 60 / seconds, truncated,
                // formatted in English digits. Example: 0.75 s gives 80 bpm. The time cell above
                // has no UUID; only this calculated cell is bound to the shape.
                c1.setCalculatedValue(String.format(
                        Locale.ENGLISH,"%d %s", (int)(60.0/timeSecondsPW(mh)), "bpm"));
                cs.add(c1);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measurePWHeartRates.add(mh);
                getCardiacMeasureDPulmonaryValveHR().measured = true;
                break;
            }
            // PV diameter is a line measurement in cm stored in measureLines.
            case 108036: {
                MeasureLine ml = newMeasureLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108036);
                mr.setMeasureNameResourceID(R.string.measures_d_pvdiam);
                mr.setMeasureNameResourceKey("measures_d_pvdiam");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setResultKeyStringID(R.string.measures_d_pvdiam);
                c.setResultKeyStringKey("measures_d_pvdiam");
                c.setResultValue(distanceCM(ml));
                c.setMeasureResultUnit("cm");
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureLines.add(ml);
                getCardiacMeasureDPulmonaryValvePVDiam().measured = true;
                break;
            }
            case 108062: {
                // The AV VTI trace uses the same eight-cell layout as the mitral VTI.
                MeasureTrace mt = newMeasureTrace(measure_index);
                currentUUID = mt.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108062);
                mr.setMeasureNameResourceID(R.string.measures_d_avvti);
                mr.setMeasureNameResourceKey("measures_d_avvti");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_avvti_time);
                c.setResultKeyStringKey("measures_d_avvti_time");
                cs.add(c);
                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("s");
                c1.setResultKeyStringID(R.string.measures_d_avvti_acct);
                c1.setResultKeyStringKey("measures_d_avvti_acct");
                c1.setIsCalculatedItem(true);
                cs.add(c1);
                PUMeasureResultCell c2 = new PUMeasureResultCell();
                c2.setIndex(measure_index);
                c2.setMeasureUUID(currentUUID);
                c2.setMeasureResultUnit("s");
                c2.setResultKeyStringID(R.string.measures_d_avvti_pht);
                c2.setResultKeyStringKey("measures_d_avvti_pht");
                c2.setIsCalculatedItem(true);
                cs.add(c2);
                PUMeasureResultCell c3 = new PUMeasureResultCell();
                c3.setIndex(measure_index);
                c3.setMeasureUUID(currentUUID);
                c3.setMeasureResultUnit("cm/s");
                c3.setResultKeyStringID(R.string.measures_d_avvti_avvmax);
                c3.setResultKeyStringKey("measures_d_avvti_avvmax");
                c3.setIsCalculatedItem(true);
                cs.add(c3);
                PUMeasureResultCell c4 = new PUMeasureResultCell();
                c4.setIndex(measure_index);
                c4.setMeasureUUID(currentUUID);
                c4.setMeasureResultUnit("mmHg");
                c4.setResultKeyStringID(R.string.measures_d_avvti_avpgmax);
                c4.setResultKeyStringKey("measures_d_avvti_avpgmax");
                c4.setIsCalculatedItem(true);
                cs.add(c4);
                PUMeasureResultCell c5 = new PUMeasureResultCell();
                c5.setIndex(measure_index);
                c5.setMeasureUUID(currentUUID);
                c5.setMeasureResultUnit("cm/s");
                c5.setResultKeyStringID(R.string.measures_d_avvti_avvmean);
                c5.setResultKeyStringKey("measures_d_avvti_avvmean");
                c5.setIsCalculatedItem(true);
                cs.add(c5);
                PUMeasureResultCell c6 = new PUMeasureResultCell();
                c6.setIndex(measure_index);
                c6.setMeasureUUID(currentUUID);
                c6.setMeasureResultUnit("mmHg");
                c6.setResultKeyStringID(R.string.measures_d_avvti_avpgmean);
                c6.setResultKeyStringKey("measures_d_avvti_avpgmean");
                c6.setIsCalculatedItem(true);
                cs.add(c6);
                PUMeasureResultCell c7 = new PUMeasureResultCell();
                c7.setIndex(measure_index);
                c7.setMeasureUUID(currentUUID);
                c7.setMeasureResultUnit("cm");
                c7.setResultKeyStringID(R.string.measures_d_avvti_avvti);
                c7.setResultKeyStringKey("measures_d_avvti_avvti");
                c7.setIsCalculatedItem(true);
                cs.add(c7);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureTraces.add(mt);
                getCardiacMeasureDAorticValveAVVTI().measured = true;
                break;
            }
            case 108049: {
                MeasureHLike ms = newMeasureHLike(measure_index);
                currentUUID = ms.uuid();
                // Tei index layout: three time cells (IVRT, IVCT, ET) and a calculated index with
                // an empty unit. No cell here is given a UUID.
                if (new_measure) {
                    PUMeasureResult mr = new PUMeasureResult();
                    mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                    mr.setMeasureID(108049);
                    mr.setMeasureNameResourceID(R.string.measures_d_teiindex);
                    mr.setMeasureNameResourceKey("measures_d_teiindex");
                    mr.setIndex(measure_index);
                    List<PUMeasureResultCell> cs = new ArrayList<>();
                    PUMeasureResultCell c = new PUMeasureResultCell();
                    c.setIndex(measure_index);
                    c.setResultKeyStringID(R.string.measures_d_teiindex_ivrt);
                    c.setResultKeyStringKey("measures_d_teiindex_ivrt");
                    c.setMeasureResultUnit("s");
                    cs.add(c);
                    PUMeasureResultCell c1 = new PUMeasureResultCell();
                    c1.setIndex(measure_index);
                    c1.setResultKeyStringID(R.string.measures_d_teiindex_ivct);
                    c1.setResultKeyStringKey("measures_d_teiindex_ivct");
                    c1.setMeasureResultUnit("s");
                    cs.add(c1);
                    PUMeasureResultCell c2 = new PUMeasureResultCell();
                    c2.setIndex(measure_index);
                    c2.setResultKeyStringID(R.string.measures_d_teiindex_et);
                    c2.setResultKeyStringKey("measures_d_teiindex_et");
                    c2.setMeasureResultUnit("s");
                    cs.add(c2);
                    PUMeasureResultCell c3 = new PUMeasureResultCell();
                    c3.setIndex(measure_index);
                    c3.setResultKeyStringID(R.string.measures_d_teiindex);
                    c3.setResultKeyStringKey("measures_d_teiindex");
                    c3.setMeasureResultUnit("");
                    c3.setIsCalculatedItem(true);
                    cs.add(c3);
                    mr.setMeasureResultCells(cs);
                    addMeasureResult(mr);
                    // The first shape gets no sub index, and the first execution flags cell 0
                    // whatever cell index was passed.
                    measureHLikes.add(ms);
                    getCardiacMeasureDTeiIndex().measure_cells.get(0).measured = true;
                } else if (
                        // Another cell of the same measurement
                            current_measure_cell_index == 1)
                {
                    this.current_measure_cell_index = current_measure_cell_index;
                    // A fresh shape replaces the one created at the top of the case. Only the
                    // fresh one is stored and becomes currentUUID. It is given the cell as its sub
                    // index after being added to the list.
                    ms = newMeasureHLike(measure_index);
                    currentUUID = ms.uuid();
                    measureHLikes.add(ms);
                    ms.setSubIndex(current_measure_cell_index);
                    getCardiacMeasureDTeiIndex().measure_cells.get(1).measured = true;
                } else
                    // Another cell of the same measurement
                    {
                        this.current_measure_cell_index = current_measure_cell_index;
                        ms = newMeasureHLike(measure_index);
                        currentUUID = ms.uuid();
                        measureHLikes.add(ms);
                        ms.setSubIndex(current_measure_cell_index);
                        getCardiacMeasureDTeiIndex().measure_cells.get(2).measured = true;
                }
                // The Tei item flag is set on every path.
                getCardiacMeasureDTeiIndex().measured = true;
                break;
            }
            case 108035: {
                // PV VTI and TV VTI use the same eight-cell trace layout as the mitral VTI, under
                // their own keys.
                MeasureTrace mt = newMeasureTrace(measure_index);
                currentUUID = mt.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108035);
                mr.setMeasureNameResourceID(R.string.measures_d_mvvti);
                mr.setMeasureNameResourceKey("measures_d_pvvti");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_pvvti_time);
                c.setResultKeyStringKey("measures_d_pvvti_time");
                cs.add(c);
                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("s");
                c1.setResultKeyStringID(R.string.measures_d_pvvti_acct);
                c1.setResultKeyStringKey("measures_d_pvvti_acct");
                c1.setIsCalculatedItem(true);
                cs.add(c1);
                PUMeasureResultCell c2 = new PUMeasureResultCell();
                c2.setIndex(measure_index);
                c2.setMeasureUUID(currentUUID);
                c2.setMeasureResultUnit("s");
                c2.setResultKeyStringID(R.string.measures_d_pvvti_pht);
                c2.setResultKeyStringKey("measures_d_pvvti_pht");
                c2.setIsCalculatedItem(true);
                cs.add(c2);
                PUMeasureResultCell c3 = new PUMeasureResultCell();
                c3.setIndex(measure_index);
                c3.setMeasureUUID(currentUUID);
                c3.setMeasureResultUnit("cm/s");
                c3.setResultKeyStringID(R.string.measures_d_pvvti_mvvmax);
                c3.setResultKeyStringKey("measures_d_pvvti_mvvmax");
                c3.setIsCalculatedItem(true);
                cs.add(c3);
                PUMeasureResultCell c4 = new PUMeasureResultCell();
                c4.setIndex(measure_index);
                c4.setMeasureUUID(currentUUID);
                c4.setMeasureResultUnit("mmHg");
                c4.setResultKeyStringID(R.string.measures_d_pvvti_mvpgmax);
                c4.setResultKeyStringKey("measures_d_pvvti_mvpgmax");
                c4.setIsCalculatedItem(true);
                cs.add(c4);
                PUMeasureResultCell c5 = new PUMeasureResultCell();
                c5.setIndex(measure_index);
                c5.setMeasureUUID(currentUUID);
                c5.setMeasureResultUnit("cm/s");
                c5.setResultKeyStringID(R.string.measures_d_pvvti_mvvmean);
                c5.setResultKeyStringKey("measures_d_pvvti_mvvmean");
                c5.setIsCalculatedItem(true);
                cs.add(c5);
                PUMeasureResultCell c6 = new PUMeasureResultCell();
                c6.setIndex(measure_index);
                c6.setMeasureUUID(currentUUID);
                c6.setMeasureResultUnit("mmHg");
                c6.setResultKeyStringID(R.string.measures_d_pvvti_mvpgmean);
                c6.setResultKeyStringKey("measures_d_pvvti_mvpgmean");
                c6.setIsCalculatedItem(true);
                cs.add(c6);
                PUMeasureResultCell c7 = new PUMeasureResultCell();
                c7.setIndex(measure_index);
                c7.setMeasureUUID(currentUUID);
                c7.setMeasureResultUnit("cm");
                c7.setResultKeyStringID(R.string.measures_d_pvvti_mvvti);
                c7.setResultKeyStringKey("measures_d_pvvti_mvvti");
                c7.setIsCalculatedItem(true);
                cs.add(c7);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureTraces.add(mt);
                getCardiacMeasureDPulmonaryValvePVVTI().measured = true;
                break;
            }
            case 108034: {
                MeasureTrace mt = newMeasureTrace(measure_index);
                currentUUID = mt.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108034);
                mr.setMeasureNameResourceID(R.string.measures_d_mvvti);
                mr.setMeasureNameResourceKey("measures_d_tvvti");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_tvvti_time);
                c.setResultKeyStringKey("measures_d_tvvti_time");
                cs.add(c);
                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("s");
                c1.setResultKeyStringID(R.string.measures_d_tvvti_acct);
                c1.setResultKeyStringKey("measures_d_tvvti_acct");
                c1.setIsCalculatedItem(true);
                cs.add(c1);
                PUMeasureResultCell c2 = new PUMeasureResultCell();
                c2.setIndex(measure_index);
                c2.setMeasureUUID(currentUUID);
                c2.setMeasureResultUnit("s");
                c2.setResultKeyStringID(R.string.measures_d_tvvti_pht);
                c2.setResultKeyStringKey("measures_d_tvvti_pht");
                c2.setIsCalculatedItem(true);
                cs.add(c2);
                PUMeasureResultCell c3 = new PUMeasureResultCell();
                c3.setIndex(measure_index);
                c3.setMeasureUUID(currentUUID);
                c3.setMeasureResultUnit("cm/s");
                c3.setResultKeyStringID(R.string.measures_d_tvvti_mvvmax);
                c3.setResultKeyStringKey("measures_d_tvvti_mvvmax");
                c3.setIsCalculatedItem(true);
                cs.add(c3);
                PUMeasureResultCell c4 = new PUMeasureResultCell();
                c4.setIndex(measure_index);
                c4.setMeasureUUID(currentUUID);
                c4.setMeasureResultUnit("mmHg");
                c4.setResultKeyStringID(R.string.measures_d_tvvti_mvpgmax);
                c4.setResultKeyStringKey("measures_d_tvvti_mvpgmax");
                c4.setIsCalculatedItem(true);
                cs.add(c4);
                PUMeasureResultCell c5 = new PUMeasureResultCell();
                c5.setIndex(measure_index);
                c5.setMeasureUUID(currentUUID);
                c5.setMeasureResultUnit("cm/s");
                c5.setResultKeyStringID(R.string.measures_d_tvvti_mvvmean);
                c5.setResultKeyStringKey("measures_d_tvvti_mvvmean");
                c5.setIsCalculatedItem(true);
                cs.add(c5);
                PUMeasureResultCell c6 = new PUMeasureResultCell();
                c6.setIndex(measure_index);
                c6.setMeasureUUID(currentUUID);
                c6.setMeasureResultUnit("mmHg");
                c6.setResultKeyStringID(R.string.measures_d_tvvti_mvpgmean);
                c6.setResultKeyStringKey("measures_d_tvvti_mvpgmean");
                c6.setIsCalculatedItem(true);
                cs.add(c6);
                PUMeasureResultCell c7 = new PUMeasureResultCell();
                c7.setIndex(measure_index);
                c7.setMeasureUUID(currentUUID);
                c7.setMeasureResultUnit("cm");
                c7.setResultKeyStringID(R.string.measures_d_tvvti_mvvti);
                c7.setResultKeyStringKey("measures_d_tvvti_mvvti");
                c7.setIsCalculatedItem(true);
                cs.add(c7);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureTraces.add(mt);
                getCardiacMeasureDTricuspidValveTVVTI().measured = true;
                break;
            }
            case 108033: {
                // TV DcT is a single PW time cell stored in measureHLikes.
                MeasureHLike ms = newMeasureHLike(measure_index);
                currentUUID = ms.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108033);
                mr.setMeasureNameResourceID(R.string.measures_d_mvdct);
                mr.setMeasureNameResourceKey("measures_d_tvdct");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_mvdct);
                c.setResultKeyStringKey("measures_d_tvdct");
                c.setResultValue(timeSecondsPW(ms));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureHLikes.add(ms);
                getCardiacMeasureDTricuspidValveTVDcT().measured = true;
                break;
            }
            case 108031: {
                MeasurePoint mp = newMeasurePoint(measure_index);
                currentUUID = mp.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108031);
                mr.setMeasureNameResourceID(R.string.measures_d_tvevel);
                mr.setMeasureNameResourceKey("measures_d_tvevel");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm/s");
                c.setResultKeyStringID(R.string.measures_d_tvevel);
                c.setResultKeyStringKey("measures_d_tvevel");
                c.setResultValue(speedCMperSecond(mp));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measurePoints.add(mp);
                getCardiacMeasureDTricuspidValveTVEVel().measured = true;
                break;
            }
            case 108032: {
                MeasurePoint mp = newMeasurePoint(measure_index);
                currentUUID = mp.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108032);
                mr.setMeasureNameResourceID(R.string.measures_d_tvavel);
                mr.setMeasureNameResourceKey("measures_d_tvavel");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm/s");
                c.setResultKeyStringID(R.string.measures_d_tvavel);
                c.setResultKeyStringKey("measures_d_tvavel");
                c.setResultValue(speedCMperSecond(mp));
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measurePoints.add(mp);
                getCardiacMeasureDTricuspidValveTVAVel().measured = true;
                break;
            }
            case 108065: {
                // LVOT VTI uses the eight-cell trace layout. It is in the always-new list, so
                // repeats open new results.
                MeasureTrace mt = newMeasureTrace(measure_index);
                currentUUID = mt.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index,
                        this.current_measure_cell_index);
                mr.setMeasureID(108065);
                mr.setMeasureNameResourceID(R.string.measures_d_lvotvti);
                mr.setMeasureNameResourceKey("measures_d_lvotvti");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureResultUnit("s");
                c.setResultKeyStringID(R.string.measures_d_lvotvti_time);
                c.setResultKeyStringKey("measures_d_lvotvti_time");
                cs.add(c);
                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("s");
                c1.setResultKeyStringID(R.string.measures_d_lvotvti_acct);
                c1.setResultKeyStringKey("measures_d_lvotvti_acct");
                c1.setIsCalculatedItem(true);
                cs.add(c1);
                PUMeasureResultCell c2 = new PUMeasureResultCell();
                c2.setIndex(measure_index);
                c2.setMeasureUUID(currentUUID);
                c2.setMeasureResultUnit("s");
                c2.setResultKeyStringID(R.string.measures_d_lvotvti_pht);
                c2.setResultKeyStringKey("measures_d_lvotvti_pht");
                c2.setIsCalculatedItem(true);
                cs.add(c2);
                PUMeasureResultCell c3 = new PUMeasureResultCell();
                c3.setIndex(measure_index);
                c3.setMeasureUUID(currentUUID);
                c3.setMeasureResultUnit("cm/s");
                c3.setResultKeyStringID(R.string.measures_d_lvotvti_lvotvmax);
                c3.setResultKeyStringKey("measures_d_lvotvti_lvotvmax");
                c3.setIsCalculatedItem(true);
                cs.add(c3);
                PUMeasureResultCell c4 = new PUMeasureResultCell();
                c4.setIndex(measure_index);
                c4.setMeasureUUID(currentUUID);
                c4.setMeasureResultUnit("mmHg");
                c4.setResultKeyStringID(R.string.measures_d_lvotvti_lvotpgmax);
                c4.setResultKeyStringKey("measures_d_lvotvti_lvotpgmax");
                c4.setIsCalculatedItem(true);
                cs.add(c4);
                PUMeasureResultCell c5 = new PUMeasureResultCell();
                c5.setIndex(measure_index);
                c5.setMeasureUUID(currentUUID);
                c5.setMeasureResultUnit("cm/s");
                c5.setResultKeyStringID(R.string.measures_d_lvotvti_lvotvmean);
                c5.setResultKeyStringKey("measures_d_lvotvti_lvotvmean");
                c5.setIsCalculatedItem(true);
                cs.add(c5);
                PUMeasureResultCell c6 = new PUMeasureResultCell();
                c6.setIndex(measure_index);
                c6.setMeasureUUID(currentUUID);
                c6.setMeasureResultUnit("mmHg");
                c6.setResultKeyStringID(R.string.measures_d_lvotvti_lvotpgmean);
                c6.setResultKeyStringKey("measures_d_lvotvti_lvotpgmean");
                c6.setIsCalculatedItem(true);
                cs.add(c6);
                PUMeasureResultCell c7 = new PUMeasureResultCell();
                c7.setIndex(measure_index);
                c7.setMeasureUUID(currentUUID);
                c7.setMeasureResultUnit("cm");
                c7.setResultKeyStringID(R.string.measures_d_lvotvti_lvotvti);
                c7.setResultKeyStringKey("measures_d_lvotvti_lvotvti");
                c7.setIsCalculatedItem(true);
                cs.add(c7);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureTraces.add(mt);
                getCardiacMeasureDLVOTVTI().measured = true;
                // LVOT VTI flags both the VTI item and the LVOT item.
                getCardiacMeasureDLVOT().measured = true;
                break;
            }
            case 108053: {
                // The ellipse area cases use areaCMsquare, and the unit is cm² written with
                // U+00B2. The ellipse is stored in measureEllipses.
                MeasureEllipse me = newMeasureEllipse(measure_index);
                currentUUID = me.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108053);
                mr.setMeasureNameResourceID(R.string.measures_b_mv_area);
                mr.setMeasureNameResourceKey("measures_b_mv_area");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setResultKeyStringID(R.string.measures_b_mv_area);
                c.setResultKeyStringKey("measures_b_mv_area");
                c.setResultValue(areaCMsquare(me));
                c.setMeasureResultUnit("cm\u00B2");
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureEllipses.add(me);
                getCardiacMeasureBMitralValveMVArea().measured = true;
                break;
            }
            case 108052: {
                // The B-mode diameter cases are single lines in cm stored in measureLines.
                MeasureLine ml = newMeasureLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108052);
                mr.setMeasureNameResourceID(R.string.measures_b_mv_diam);
                mr.setMeasureNameResourceKey("measures_b_mv_diam");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setResultKeyStringID(R.string.measures_b_mv_diam);
                c.setResultKeyStringKey("measures_b_mv_diam");
                c.setResultValue(distanceCM(ml));
                c.setMeasureResultUnit("cm");
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureLines.add(ml);
                getCardiacMeasureBMitralValveMVDiam().measured = true;
                break;
            }
            case 108054: {
                MeasureLine ml = newMeasureLine(measure_index);
                currentUUID = ml.uuid();
                // B-mode LA/AO follows the M-mode pattern: cell 0 LAD, cell 1 AOD, plus a
                // calculated ratio without a UUID. The value is filled only when the first
                // execution is cell 0.
                if (new_measure) {
                    this.current_measure_cell_index = current_measure_cell_index;
                    PUMeasureResult mr = new PUMeasureResult();
                    mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                    mr.setMeasureID(108054);
                    mr.setMeasureNameResourceID(R.string.measures_b_mv_LA_Division_AO);
                    mr.setMeasureNameResourceKey("measures_m_LA_Division_AO");
                    mr.setIndex(measure_index);
                    List<PUMeasureResultCell> cs = new ArrayList<>();
                    PUMeasureResultCell c = new PUMeasureResultCell();
                    c.setIndex(measure_index);
                    c.setMeasureUUID(currentUUID);
                    c.setMeasureResultUnit("cm");
                    c.setResultKeyStringID(R.string.measures_b_mv_lad);
                    c.setResultKeyStringKey("measures_b_mv_lad");
                    if (this.current_measure_cell_index == 0)
                        c.setResultValue(distanceCM(ml));
                    cs.add(c);
                    PUMeasureResultCell c1 = new PUMeasureResultCell();
                    c1.setIndex(measure_index);
                    c1.setMeasureUUID(currentUUID);
                    c1.setMeasureResultUnit("cm");
                    c1.setResultKeyStringID(R.string.measures_b_mv_aod);
                    c1.setResultKeyStringKey("measures_b_mv_aod");
                    cs.add(c1);
                    PUMeasureResultCell c3 = new PUMeasureResultCell();
                    c3.setIndex(measure_index);
                    c3.setResultKeyStringID(R.string.measures_b_mv_laao);
                    c3.setResultKeyStringKey("measures_b_mv_laao");
                    c3.setIsCalculatedItem(true);
                    c3.setMeasureResultUnit("");
                    cs.add(c3);
                    mr.setMeasureResultCells(cs);
                    addMeasureResult(mr);
                    measureLines.add(ml);
                } else if ( // Another cell of the same measurement
                        current_measure_cell_index != this.current_measure_cell_index) {
                    this.current_measure_cell_index = current_measure_cell_index;
                    measureLines.add(ml);
                }
                // The sub index is set after the branch, so the line gets it on every path,
                // although a repeat of the active cell leaves it unstored.
                ml.setSubIndex(this.current_measure_cell_index);
                getCardiacMeasureBMitralValveLADDivisionAO().measured = true;
                // As with the M-mode item, cell 0 flags [0] and every other cell flags [1].
                if (current_measure_cell_index == 0)
                    getCardiacMeasureBMitralValveLADDivisionAO().measure_cells.get(0).measured = true;
                else
                    getCardiacMeasureBMitralValveLADDivisionAO().measure_cells.get(1).measured = true;
                break;
            }
            case 108055: {
                MeasureLine ml = newMeasureLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108055);
                mr.setMeasureNameResourceID(R.string.measures_b_av_diam);
                mr.setMeasureNameResourceKey("measures_b_av_diam");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setResultKeyStringID(R.string.measures_b_av_diam);
                c.setResultKeyStringKey("measures_b_av_diam");
                c.setResultValue(distanceCM(ml));
                c.setMeasureResultUnit("cm");
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureLines.add(ml);
                getCardiacMeasureBAorticValveAVDiam().measured = true;
                break;
            }
            case 108056: {
                MeasureEllipse me = newMeasureEllipse(measure_index);
                currentUUID = me.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108056);
                mr.setMeasureNameResourceID(R.string.measures_b_av_area);
                mr.setMeasureNameResourceKey("measures_b_av_area");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setResultKeyStringID(R.string.measures_b_av_area);
                c.setResultKeyStringKey("measures_b_av_area");
                c.setResultValue(areaCMsquare(me));
                c.setMeasureResultUnit("cm\u00B2");
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureEllipses.add(me);
                getCardiacMeasureBAorticValveAVArea().measured = true;
                break;
            }
            case 108057: {
                MeasureLine ml = newMeasureLine(measure_index);
                currentUUID = ml.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108057);
                mr.setMeasureNameResourceID(R.string.measures_b_lvot_diam);
                mr.setMeasureNameResourceKey("measures_b_lvot_diam");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setResultKeyStringID(R.string.measures_b_lvot_diam);
                c.setResultKeyStringKey("measures_b_lvot_diam");
                c.setResultValue(distanceCM(ml));
                c.setMeasureResultUnit("cm");
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureLines.add(ml);
                getCardiacMeasureBLVOTDiam().measured = true;
                break;
            }
            case 108058: {
                MeasureEllipse me = newMeasureEllipse(measure_index);
                currentUUID = me.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108058);
                mr.setMeasureNameResourceID(R.string.measures_b_lvot_area);
                mr.setMeasureNameResourceKey("measures_b_lvot_area");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> cs = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setResultKeyStringID(R.string.measures_b_lvot_area);
                c.setResultKeyStringKey("measures_b_lvot_area");
                c.setResultValue(areaCMsquare(me));
                c.setMeasureResultUnit("cm\u00B2");
                cs.add(c);
                mr.setMeasureResultCells(cs);
                addMeasureResult(mr);
                measureEllipses.add(me);
                getCardiacMeasureBLVOTArea().measured = true;
                break;
            }
            case 108050: {
                // Simpson single plane. The first execution creates the result, and all seven of
                // its cells point at the first curve. Each later cell adds one curve with its cell
                // as the sub index.
                if (new_measure) {
                    MeasureCurve mc = newMeasureCurve(measure_index);
                    currentUUID = mc.uuid();
                    this.current_measure_cell_index = current_measure_cell_index;
                    mc.setSubIndex(current_measure_cell_index);
                    {
                        PUMeasureResult mr = new PUMeasureResult();
                        mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                        mr.setMeasureID(108050);
                        mr.setMeasureNameResourceID(R.string.measures_b_simpsonsp);
                        mr.setMeasureNameResourceKey("measures_b_simpsonsp");
                        mr.setIndex(measure_index);
                        List<PUMeasureResultCell> cs = new ArrayList<>();
                        PUMeasureResultCell c = new PUMeasureResultCell();
                        c.setIndex(measure_index);
                        c.setResultKeyStringID(R.string.measures_b_simpsonsp_edv);
                        c.setResultKeyStringKey("measures_b_simpsonsp_edv");
                        c.setMeasureResultUnit("ml");
                        c.setMeasureUUID(currentUUID);
                        cs.add(c);
                        PUMeasureResultCell c1 = new PUMeasureResultCell();
                        c1.setIndex(measure_index);
                        c1.setResultKeyStringID(R.string.measures_b_simpsonsp_esv);
                        c1.setResultKeyStringKey("measures_b_simpsonsp_esv");
                        c1.setMeasureResultUnit("ml");
                        c1.setMeasureUUID(currentUUID);
                        cs.add(c1);
                        PUMeasureResultCell c2 = new PUMeasureResultCell();
                        c2.setIndex(measure_index);
                        c2.setResultKeyStringID(R.string.measures_b_simpsonsp_sv);
                        c2.setResultKeyStringKey("measures_b_simpsonsp_sv");
                        c2.setMeasureResultUnit("ml");
                        c2.setIsCalculatedItem(true);
                        c2.setMeasureUUID(currentUUID);
                        cs.add(c2);
                        PUMeasureResultCell c3 = new PUMeasureResultCell();
                        c3.setIndex(measure_index);
                        c3.setResultKeyStringID(R.string.measures_b_simpsonsp_co);
                        c3.setResultKeyStringKey("measures_b_simpsonsp_co");
                        c3.setMeasureResultUnit("L/min");
                        c3.setIsCalculatedItem(true);
                        c3.setMeasureUUID(currentUUID);
                        cs.add(c3);
                        PUMeasureResultCell c4 = new PUMeasureResultCell();
                        c4.setIndex(measure_index);
                        c4.setResultKeyStringID(R.string.measures_b_simpsonsp_ef);
                        c4.setResultKeyStringKey("measures_b_simpsonsp_ef");
                        c4.setMeasureResultUnit("%");
                        c4.setIsCalculatedItem(true);
                        c4.setMeasureUUID(currentUUID);
                        cs.add(c4);
                        PUMeasureResultCell c5 = new PUMeasureResultCell();
                        c5.setIndex(measure_index);
                        c5.setResultKeyStringID(R.string.measures_b_simpsonsp_si);
                        c5.setResultKeyStringKey("measures_b_simpsonsp_si");
                        c5.setMeasureResultUnit("");
                        c5.setIsCalculatedItem(true);
                        c5.setMeasureUUID(currentUUID);
                        cs.add(c5);
                        PUMeasureResultCell c6 = new PUMeasureResultCell();
                        c6.setIndex(measure_index);
                        c6.setResultKeyStringID(R.string.measures_b_simpsonsp_ci);
                        c6.setResultKeyStringKey("measures_b_simpsonsp_ci");
                        c6.setMeasureResultUnit("");
                        c6.setIsCalculatedItem(true);
                        c6.setMeasureUUID(currentUUID);
                        cs.add(c6);
                        mr.setMeasureResultCells(cs);
                        addMeasureResult(mr);
                        measureCurves.add(mc);
                        // The backup receives the result only once, together with the first curve
                        // and the frame the listener reports as current. Curves for later cells
                        // are added with a null result.
                        triaxialMeasureBackupData.addMeasure(mr, mc, listener.current_frame());
                    }
                    // The first execution flags the cell it was called for. A negative cell index
                    // here would make the get call fail.
                    getCardiacMeasureBSimpsonSP().measure_cells.get(this.current_measure_cell_index).measured = true;
                } else
                    // Another cell of the same measurement
                    if (this.current_measure_cell_index != current_measure_cell_index) {
                        MeasureCurve mc = newMeasureCurve(measure_index);
                        currentUUID = mc.uuid();
                        this.current_measure_cell_index = current_measure_cell_index;
                        mc.setSubIndex(current_measure_cell_index);
                        PUMeasureResult mr = getCurrentPUMeasureResult();
                        if (mr != null) {
                            // Rebinding after a new curve. Cell 0 points only the EDV cell at this
                            // curve. Any other cell points every remaining cell at it: ESV and the
                            // calculated SV, CO, EF, SI and CI. This relies on EDV staying first
                            // in the cell list built above.
                            if (this.current_measure_cell_index == 0) {
                                mr.getMeasureResultCells().get(0).setMeasureUUID(currentUUID);
                            } else {
                                for (int k = 1; k < mr.getMeasureResultCells().size(); k++)
                                    mr.getMeasureResultCells().get(k).setMeasureUUID(currentUUID);
                            }
                        }
                        measureCurves.add(mc);
                        // Later curves are added to the backup with a null result, and with the
                        // frame current at the time of that execution.
                        triaxialMeasureBackupData.addMeasure(null, mc, listener.current_frame());
                        getCardiacMeasureBSimpsonSP().measure_cells.get(this.current_measure_cell_index).measured = true;
                    }
                getCardiacMeasureBSimpsonSP().measured = true;
                break;
            }
            case 108102: {
                MeasureSimpsonTrace ms = newMeasureSimpsonTrace(measure_index);
                currentUUID = ms.uuid();
                // Simpson trace: the same result layout and backup handling as the Simpson curve,
                // with MeasureSimpsonTrace shapes stored in measureSimpsonTraces.
                if (new_measure) {
                    this.current_measure_cell_index = current_measure_cell_index;
                    ms.setSubIndex(current_measure_cell_index);
                    {
                        PUMeasureResult mr = new PUMeasureResult();
                        mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                        mr.setMeasureID(108102);
                        mr.setMeasureNameResourceID(R.string.measures_b_simpsonsp_trace);
                        mr.setMeasureNameResourceKey("measures_b_simpsonsp_trace");
                        mr.setIndex(measure_index);
                        List<PUMeasureResultCell> cs = new ArrayList<>();
                        PUMeasureResultCell c = new PUMeasureResultCell();
                        c.setIndex(measure_index);
                        c.setResultKeyStringID(R.string.measures_b_simpsonsp_edv);
                        c.setResultKeyStringKey("measures_b_simpsonsp_edv");
                        c.setMeasureResultUnit("ml");
                        c.setMeasureUUID(currentUUID);
                        cs.add(c);
                        PUMeasureResultCell c1 = new PUMeasureResultCell();
                        c1.setIndex(measure_index);
                        c1.setResultKeyStringID(R.string.measures_b_simpsonsp_esv);
                        c1.setResultKeyStringKey("measures_b_simpsonsp_esv");
                        c1.setMeasureResultUnit("ml");
                        c1.setMeasureUUID(currentUUID);
                        cs.add(c1);
                        PUMeasureResultCell c2 = new PUMeasureResultCell();
                        c2.setIndex(measure_index);
                        c2.setResultKeyStringID(R.string.measures_b_simpsonsp_sv);
                        c2.setResultKeyStringKey("measures_b_simpsonsp_sv");
                        c2.setMeasureResultUnit("ml");
                        c2.setIsCalculatedItem(true);
                        c2.setMeasureUUID(currentUUID);
                        cs.add(c2);
                        PUMeasureResultCell c3 = new PUMeasureResultCell();
                        c3.setIndex(measure_index);
                        c3.setResultKeyStringID(R.string.measures_b_simpsonsp_co);
                        c3.setResultKeyStringKey("measures_b_simpsonsp_co");
                        c3.setMeasureResultUnit("L/min");
                        c3.setIsCalculatedItem(true);
                        c3.setMeasureUUID(currentUUID);
                        cs.add(c3);
                        PUMeasureResultCell c4 = new PUMeasureResultCell();
                        c4.setIndex(measure_index);
                        c4.setResultKeyStringID(R.string.measures_b_simpsonsp_ef);
                        c4.setResultKeyStringKey("measures_b_simpsonsp_ef");
                        c4.setMeasureResultUnit("%");
                        c4.setIsCalculatedItem(true);
                        c4.setMeasureUUID(currentUUID);
                        cs.add(c4);
                        PUMeasureResultCell c5 = new PUMeasureResultCell();
                        c5.setIndex(measure_index);
                        c5.setResultKeyStringID(R.string.measures_b_simpsonsp_si);
                        c5.setResultKeyStringKey("measures_b_simpsonsp_si");
                        c5.setMeasureResultUnit("");
                        c5.setIsCalculatedItem(true);
                        c5.setMeasureUUID(currentUUID);
                        cs.add(c5);
                        PUMeasureResultCell c6 = new PUMeasureResultCell();
                        c6.setIndex(measure_index);
                        c6.setResultKeyStringID(R.string.measures_b_simpsonsp_ci);
                        c6.setResultKeyStringKey("measures_b_simpsonsp_ci");
                        c6.setMeasureResultUnit("");
                        c6.setIsCalculatedItem(true);
                        c6.setMeasureUUID(currentUUID);
                        cs.add(c6);
                        mr.setMeasureResultCells(cs);
                        addMeasureResult(mr);
                        measureSimpsonTraces.add(ms);
                        // The first trace and the result go to the backup together.
                        triaxialMeasureBackupData.addMeasure(mr, ms, listener.current_frame());
                    }
                    getCardiacMeasureBSimpsonSPTrace().measure_cells.get(this.current_measure_cell_index).measured = true;
                } else
                    // Another cell of the same measurement
                    if (this.current_measure_cell_index != current_measure_cell_index) {
                        // This loop looks for a trace already stored for this result and this
                        // cell, matched by index() and sub_index(). Finding one means the user has
                        // returned to a cell drawn earlier. The search runs before
                        // this.current_measure_cell_index is updated but compares against the
                        // incoming cell, so the update order does not affect it.
                        int idx = -1;
                        for (int k = 0; k < measureSimpsonTraces.size(); k++) {
                            if (measureSimpsonTraces.get(k).index() == measure_index &&
                                    measureSimpsonTraces.get(k).sub_index() == current_measure_cell_index) {
                                idx = k;
                                break;
                            }
                        }
                        this.current_measure_cell_index = current_measure_cell_index;
                        // current_measure_index is brought back in line with measure_index before
                        // the replacement trace is created from it. The trace and the result then
                        // carry the same index.
                        current_measure_index = measure_index;
                        // The trace created at the top of the case is replaced by this one, built
                        // from the resynced index. Only this one is stored.
                        ms = newMeasureSimpsonTrace(current_measure_index);
                        currentUUID = ms.uuid();
                        ms.setSubIndex(current_measure_cell_index);
                        PUMeasureResult mr = getCurrentPUMeasureResult();
                        if (mr != null) {
                            if (this.current_measure_cell_index == 0) {
                                // Same rebinding as the Simpson curve case. Cell 0 owns EDV, and
                                // every other cell takes ESV and all the calculated cells after
                                // it.
                                mr.getMeasureResultCells().get(0).setMeasureUUID(currentUUID);
                            } else {
                                for (int k = 1; k < mr.getMeasureResultCells().size(); k++)
                                    mr.getMeasureResultCells().get(k).setMeasureUUID(currentUUID);
                            }
                        }
                        // A trace for a cell that already had one takes the old trace's list slot
                        // through set. That keeps measureSimpsonTraces at one trace per cell. In
                        // that path the backup and the cell flag are left as they were. Only the
                        // first trace for a cell is appended, passed to the backup and flagged.
                        if (idx != -1)
                            measureSimpsonTraces.set(idx, ms);
                        else {
                            measureSimpsonTraces.add(ms);
                            triaxialMeasureBackupData.addMeasure(null, ms, listener.current_frame());
                            getCardiacMeasureBSimpsonSPTrace().measure_cells.get(this.current_measure_cell_index).measured = true;
                        }
                    }
                getCardiacMeasureBSimpsonSPTrace().measured = true;
                break;
            }
            case 108051: {
                MeasureLine ml = newMeasureLine(measure_index);
                currentUUID = ml.uuid();
                if (new_measure) {
                    this.current_measure_cell_index = current_measure_cell_index;
                    ml.setSubIndex(current_measure_cell_index);
                    PUMeasureResult mr = new PUMeasureResult();
                    mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                    mr.setMeasureID(108051);
                    mr.setMeasureNameResourceID(R.string.measures_b_teichholz);
                    mr.setMeasureNameResourceKey("measures_b_teichholz");
                    mr.setIndex(measure_index);
                    List<PUMeasureResultCell> cs = new ArrayList<>();
                    // B-mode Teichholz cell order: 0 IVSd, 1 LVIDd, 2 LVPWd, 3 EDV (calculated), 4
                    // IVSs, 5 LVIDs, 6 LVPWs, then the calculated ESV, SV, CO, EF, FS, SI and CI.
                    // Drawn cells 0 to 5 land on list positions 0, 1, 2, 4, 5 and 6. The value
                    // assignment below and the later rebinding both depend on this order, so
                    // inserting or moving a cell shifts every mapping after it.
                    PUMeasureResultCell c = new PUMeasureResultCell();
                    c.setIndex(measure_index);
                    c.setResultKeyStringID(R.string.measures_b_teichholz_ivsd);
                    c.setResultKeyStringKey("measures_b_teichholz_ivsd");
                    c.setMeasureResultUnit("cm");
                    // At creation, IVSd always gets the UUID of the first line, whichever cell was
                    // executed. LVIDd and LVPWd get it only when they are the executed cell. IVSs,
                    // LVIDs, LVPWs and every calculated cell get none until a later execution
                    // rebinds them.
                    c.setMeasureUUID(currentUUID);
                    if (this.current_measure_cell_index == 0) {
                        c.setResultValue(distanceCM(ml));
                    }
                    cs.add(c);
                    PUMeasureResultCell c1 = new PUMeasureResultCell();
                    c1.setIndex(measure_index);
                    c1.setResultKeyStringID(R.string.measures_b_teichholz_lvidd);
                    c1.setResultKeyStringKey("measures_b_teichholz_lvidd");
                    c1.setMeasureResultUnit("cm");
                    if (this.current_measure_cell_index == 1) {
                        c1.setMeasureUUID(currentUUID);
                        c1.setResultValue(distanceCM(ml));
                    }
                    cs.add(c1);
                    PUMeasureResultCell c2 = new PUMeasureResultCell();
                    c2.setIndex(measure_index);
                    c2.setResultKeyStringID(R.string.measures_b_teichholz_lvpwd);
                    c2.setResultKeyStringKey("measures_b_teichholz_lvpwd");
                    c2.setMeasureResultUnit("cm");
                    if (this.current_measure_cell_index == 2) {
                        c2.setMeasureUUID(currentUUID);
                        c2.setResultValue(distanceCM(ml));
                    }
                    cs.add(c2);
                    PUMeasureResultCell c3 = new PUMeasureResultCell();
                    c3.setIndex(measure_index);
                    c3.setResultKeyStringID(R.string.measures_b_teichholz_edv);
                    c3.setResultKeyStringKey("measures_b_teichholz_edv");
                    c3.setMeasureResultUnit("ml");
                    c3.setIsCalculatedItem(true);
                    cs.add(c3);
                    PUMeasureResultCell c4 = new PUMeasureResultCell();
                    c4.setIndex(measure_index);
                    c4.setResultKeyStringID(R.string.measures_b_teichholz_ivss);
                    c4.setResultKeyStringKey("measures_b_teichholz_ivss");
                    c4.setMeasureResultUnit("cm");
                    if (this.current_measure_cell_index == 3) {
                        c4.setResultValue(distanceCM(ml));
                    }
                    cs.add(c4);
                    PUMeasureResultCell c5 = new PUMeasureResultCell();
                    c5.setIndex(measure_index);
                    c5.setResultKeyStringID(R.string.measures_b_teichholz_lvids);
                    c5.setResultKeyStringKey("measures_b_teichholz_lvids");
                    c5.setMeasureResultUnit("cm");
                    if (this.current_measure_cell_index == 4) {
                        c5.setResultValue(distanceCM(ml));
                    }
                    cs.add(c5);
                    PUMeasureResultCell c6 = new PUMeasureResultCell();
                    c6.setIndex(measure_index);
                    c6.setResultKeyStringID(R.string.measures_b_teichholz_lvpws);
                    c6.setResultKeyStringKey("measures_b_teichholz_lvpws");
                    c6.setMeasureResultUnit("cm");
                    if (this.current_measure_cell_index == 5) {
                        c6.setResultValue(distanceCM(ml));
                    }
                    cs.add(c6);
                    PUMeasureResultCell c7 = new PUMeasureResultCell();
                    c7.setIndex(measure_index);
                    c7.setResultKeyStringID(R.string.measures_b_teichholz_esv);
                    c7.setResultKeyStringKey("measures_b_teichholz_esv");
                    c7.setMeasureResultUnit("ml");
                    c7.setIsCalculatedItem(true);
                    cs.add(c7);
                    PUMeasureResultCell c8 = new PUMeasureResultCell();
                    c8.setIndex(measure_index);
                    c8.setResultKeyStringID(R.string.measures_b_teichholz_sv);
                    c8.setResultKeyStringKey("measures_b_teichholz_sv");
                    c8.setMeasureResultUnit("ml");
                    c8.setIsCalculatedItem(true);
                    cs.add(c8);
                    PUMeasureResultCell c9 = new PUMeasureResultCell();
                    c9.setIndex(measure_index);
                    c9.setResultKeyStringID(R.string.measures_b_teichholz_co);
                    c9.setResultKeyStringKey("measures_b_teichholz_co");
                    c9.setMeasureResultUnit("L/min");
                    c9.setIsCalculatedItem(true);
                    cs.add(c9);
                    PUMeasureResultCell c10 = new PUMeasureResultCell();
                    c10.setIndex(measure_index);
                    c10.setResultKeyStringID(R.string.measures_b_teichholz_ef);
                    c10.setResultKeyStringKey("measures_b_teichholz_ef");
                    c10.setMeasureResultUnit("%");
                    c10.setIsCalculatedItem(true);
                    cs.add(c10);
                    PUMeasureResultCell c11 = new PUMeasureResultCell();
                    c11.setIndex(measure_index);
                    c11.setResultKeyStringID(R.string.measures_b_teichholz_fs);
                    c11.setResultKeyStringKey("measures_b_teichholz_fs");
                    c11.setMeasureResultUnit("%");
                    c11.setIsCalculatedItem(true);
                    cs.add(c11);
                    PUMeasureResultCell c12 = new PUMeasureResultCell();
                    c12.setIndex(measure_index);
                    c12.setResultKeyStringID(R.string.measures_b_teichholz_si);
                    c12.setResultKeyStringKey("measures_b_teichholz_si");
                    c12.setMeasureResultUnit("");
                    c12.setIsCalculatedItem(true);
                    cs.add(c12);
                    PUMeasureResultCell c13 = new PUMeasureResultCell();
                    c13.setIndex(measure_index);
                    c13.setResultKeyStringID(R.string.measures_b_teichholz_ci);
                    c13.setResultKeyStringKey("measures_b_teichholz_ci");
                    c13.setMeasureResultUnit("");
                    c13.setIsCalculatedItem(true);
                    cs.add(c13);
                    mr.setMeasureResultCells(cs);
                    addMeasureResult(mr);
                    measureLines.add(ml);
                    getCardiacMeasureBTeichholz().measure_cells.get(this.current_measure_cell_index).measured = true;
                } else
                    // Another cell of the same measurement
                    if (this.current_measure_cell_index != current_measure_cell_index) {
                        this.current_measure_cell_index = current_measure_cell_index;
                        // The sub index is set before the line is stored, so the stored line
                        // always carries its cell.
                        ml.setSubIndex(current_measure_cell_index);
                        currentUUID = ml.uuid();
                        measureLines.add(ml);
                        PUMeasureResult mr = getCurrentPUMeasureResult();
                        if (mr != null) {
                            // Drawn cells map onto result cells like this: 0 to [0], 1 to [1], and
                            // 2 to both [2] and the calculated EDV cell [3]. Cell 3 maps to [4], 4
                            // to [5], and 5 or higher to every cell from [6] to the end. So the
                            // last drawn cell owns LVPWs and all the calculated systolic cells
                            // after it. Example: executing cell 2 binds LVPWd and EDV to the same
                            // line. Executing cell 5 binds LVPWs, ESV, SV, CO, EF, FS, SI and CI
                            // to one line.
                            int cell_index = this.current_measure_cell_index;
                            if (cell_index == 0) {
                                mr.getMeasureResultCells().get(0).setMeasureUUID(currentUUID);
                            } else if (cell_index == 1) {
                                mr.getMeasureResultCells().get(1).setMeasureUUID(currentUUID);
                            } else if (cell_index == 2) {
                                mr.getMeasureResultCells().get(2).setMeasureUUID(currentUUID);
                                mr.getMeasureResultCells().get(3).setMeasureUUID(currentUUID);
                            } else if (cell_index == 3) {
                                mr.getMeasureResultCells().get(4).setMeasureUUID(currentUUID);
                            } else if (cell_index == 4) {
                                mr.getMeasureResultCells().get(5).setMeasureUUID(currentUUID);
                            } else {
                                for (int k = 6; k < mr.getMeasureResultCells().size(); k++)
                                    mr.getMeasureResultCells().get(k).setMeasureUUID(currentUUID);
                            }
                        }
                        // A cell index outside the item's cells would make this get call fail. The
                        // first-execution path above has the same requirement.
                        getCardiacMeasureBTeichholz().measure_cells.get(this.current_measure_cell_index).measured = true;
                    }
                getCardiacMeasureBTeichholz().measured = true;
                break;
            }
            case 108059: {
                MeasureLine ml = newMeasureLine(measure_index);
                currentUUID = ml.uuid();
                if (new_measure) {
                    this.current_measure_cell_index = current_measure_cell_index;
                    PUMeasureResult mr = new PUMeasureResult();
                    mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                    mr.setMeasureID(108059);
                    mr.setMeasureNameResourceID(R.string.measures_b_lvms_cube);
                    mr.setMeasureNameResourceKey("measures_b_lvms_cube");
                    mr.setIndex(measure_index);
                    List<PUMeasureResultCell> cs = new ArrayList<>();
                    // LV mass cube layout: cells 0 to 2 are IVSd, LVIDd and LVPWd lines in cm,
                    // followed by calculated mass (g), mass index and RWT. Cells 0 and 1 take the
                    // UUID of the first line whatever cell it was. The value goes only into the
                    // cell that was executed.
                    PUMeasureResultCell c = new PUMeasureResultCell();
                    c.setIndex(measure_index);
                    c.setMeasureUUID(currentUUID);
                    c.setMeasureResultUnit("cm");
                    c.setResultKeyStringID(R.string.measures_b_lvms_cube_ivsd);
                    c.setResultKeyStringKey("measures_b_lvms_cube_ivsd");
                    if (this.current_measure_cell_index == 0) {
                        c.setResultValue(distanceCM(ml));
                    }
                    cs.add(c);
                    PUMeasureResultCell c1 = new PUMeasureResultCell();
                    c1.setIndex(measure_index);
                    c1.setMeasureUUID(currentUUID);
                    c1.setMeasureResultUnit("cm");
                    c1.setResultKeyStringID(R.string.measures_b_lvms_cube_lvidd);
                    c1.setResultKeyStringKey("measures_b_lvms_cube_lvidd");
                    if (this.current_measure_cell_index == 1) {
                        c1.setResultValue(distanceCM(ml));
                    }
                    cs.add(c1);
                    PUMeasureResultCell c2 = new PUMeasureResultCell();
                    c2.setIndex(measure_index);
                    c2.setResultKeyStringID(R.string.measures_b_lvms_cube_lvpwd);
                    c2.setResultKeyStringKey("measures_b_lvms_cube_lvpwd");
                    c2.setMeasureResultUnit("cm");
                    if (this.current_measure_cell_index == 2) {
                        c2.setResultValue(distanceCM(ml));
                    }
                    cs.add(c2);
                    PUMeasureResultCell c3 = new PUMeasureResultCell();
                    c3.setIndex(measure_index);
                    c3.setResultKeyStringID(R.string.measures_b_lvms_cube_lvmass);
                    c3.setResultKeyStringKey("measures_b_lvms_cube_lvmass");
                    c3.setMeasureResultUnit("g");
                    c3.setIsCalculatedItem(true);
                    cs.add(c3);
                    PUMeasureResultCell c4 = new PUMeasureResultCell();
                    c4.setIndex(measure_index);
                    c4.setResultKeyStringID(R.string.measures_b_lvms_cube_lvmassindex);
                    c4.setResultKeyStringKey("measures_b_lvms_cube_lvmassindex");
                    c4.setMeasureResultUnit("");
                    c4.setIsCalculatedItem(true);
                    cs.add(c4);
                    PUMeasureResultCell c5 = new PUMeasureResultCell();
                    c5.setIndex(measure_index);
                    c5.setResultKeyStringID(R.string.measures_b_lvms_cube_rwt);
                    c5.setResultKeyStringKey("measures_b_lvms_cube_rwt");
                    c5.setMeasureResultUnit("");
                    c5.setIsCalculatedItem(true);
                    cs.add(c5);
                    mr.setMeasureResultCells(cs);
                    addMeasureResult(mr);
                } else
                    // Another cell of the same measurement
                    if (this.current_measure_cell_index != current_measure_cell_index) {
                        // A continued result stores no UUIDs or values in the result. It only
                        // moves the active cell.
                        this.current_measure_cell_index = current_measure_cell_index;
                    }
                // Unlike the other multi-cell cases, the line is stored on every execution,
                // including a repeat of the active cell. Repeats therefore add further lines with
                // the same sub index.
                ml.setSubIndex(this.current_measure_cell_index);
                measureLines.add(ml);
                getCardiacMeasureBLVMsCube().measured = true;
                // Only cells 0 to 2 have flags. Other indexes flag nothing but the item.
                if (current_measure_cell_index == 0) {
                    getCardiacMeasureBLVMsCube().measure_cells.get(0).measured = true;
                } else if (current_measure_cell_index == 1) {
                    getCardiacMeasureBLVMsCube().measure_cells.get(1).measured = true;
                } else if (current_measure_cell_index == 2) {
                    getCardiacMeasureBLVMsCube().measure_cells.get(2).measured = true;
                }
                break;
            }
            case 108060: {
                // Area-length mass: cells 0 and 1 are area ellipses in cm², cell 2 is a length
                // line in cm, and mass and mass index are calculated. Only the executed cell's
                // shape is created. An index outside 0 to 2 creates no shape and leaves
                // currentUUID unchanged.
                if (new_measure) {
                    this.current_measure_cell_index = current_measure_cell_index;
                    PUMeasureResult mr = new PUMeasureResult();
                    mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                    mr.setMeasureID(108060);
                    mr.setMeasureNameResourceID(R.string.measures_b_lvms_al);
                    mr.setMeasureNameResourceKey("measures_b_lvms_al");
                    mr.setIndex(measure_index);
                    List<PUMeasureResultCell> cs = new ArrayList<>();
                    PUMeasureResultCell c = new PUMeasureResultCell();
                    c.setIndex(measure_index);
                    c.setMeasureResultUnit("cm\u00B2");
                    c.setResultKeyStringID(R.string.measures_b_lvms_al_lvadsaxepi);
                    c.setResultKeyStringKey("measures_b_lvms_al_lvadsaxepi");
                    if (this.current_measure_cell_index == 0) {
                        MeasureEllipse me = newMeasureEllipse(measure_index);
                        currentUUID = me.uuid();
                        c.setResultValue(areaCMsquare(me));
                        c.setMeasureUUID(currentUUID);
                        me.setSubIndex(this.current_measure_cell_index);
                        measureEllipses.add(me);
                    }
                    cs.add(c);
                    PUMeasureResultCell c1 = new PUMeasureResultCell();
                    c1.setIndex(measure_index);
                    c1.setMeasureResultUnit("cm\u00B2");
                    c1.setResultKeyStringID(R.string.measures_b_lvms_al_lvadsaxendo);
                    c1.setResultKeyStringKey("measures_b_lvms_al_lvadsaxendo");
                    if (this.current_measure_cell_index == 1) {
                        MeasureEllipse me = newMeasureEllipse(measure_index);
                        currentUUID = me.uuid();
                        c1.setResultValue(areaCMsquare(me));
                        c1.setMeasureUUID(currentUUID);
                        me.setSubIndex(this.current_measure_cell_index);
                        measureEllipses.add(me);
                    }
                    cs.add(c1);
                    PUMeasureResultCell c2 = new PUMeasureResultCell();
                    c2.setIndex(measure_index);
                    c2.setResultKeyStringID(R.string.measures_b_lvms_al_lvLdapical);
                    c2.setResultKeyStringKey("measures_b_lvms_al_lvLdapical");
                    c2.setMeasureResultUnit("cm");
                    if (this.current_measure_cell_index == 2) {
                        MeasureLine ml = newMeasureLine(measure_index);
                        currentUUID = ml.uuid();
                        c2.setResultValue(distanceCM(ml));
                        c2.setMeasureUUID(currentUUID);
                        ml.setSubIndex(this.current_measure_cell_index);
                        measureLines.add(ml);
                    }
                    cs.add(c2);
                    PUMeasureResultCell c3 = new PUMeasureResultCell();
                    c3.setIndex(measure_index);
                    c3.setResultKeyStringID(R.string.measures_b_lvms_al_lvmass);
                    c3.setResultKeyStringKey("measures_b_lvms_al_lvmass");
                    c3.setMeasureResultUnit("g");
                    c3.setIsCalculatedItem(true);
                    cs.add(c3);
                    PUMeasureResultCell c4 = new PUMeasureResultCell();
                    c4.setIndex(measure_index);
                    c4.setResultKeyStringID(R.string.measures_b_lvms_al_lvmassindex);
                    c4.setResultKeyStringKey("measures_b_lvms_al_lvmassindex");
                    c4.setMeasureResultUnit("");
                    c4.setIsCalculatedItem(true);
                    cs.add(c4);
                    mr.setMeasureResultCells(cs);
                    addMeasureResult(mr);
                } else
                    // Another cell of the same measurement
                    if (this.current_measure_cell_index != current_measure_cell_index) {
                        this.current_measure_cell_index = current_measure_cell_index;
                        if (current_measure_cell_index == 0 || current_measure_cell_index == 1) {
                            MeasureEllipse me = newMeasureEllipse(measure_index);
                            currentUUID = me.uuid();
                            me.setSubIndex(this.current_measure_cell_index);
                            measureEllipses.add(me);
                        } else if (current_measure_cell_index == 2) {
                            MeasureLine ml = newMeasureLine(measure_index);
                            currentUUID = ml.uuid();
                            ml.setSubIndex(this.current_measure_cell_index);
                            measureLines.add(ml);
                        }
                    }
                getCardiacMeasureBLVMsAL().measured = true;
                if (current_measure_cell_index == 0) {
                    getCardiacMeasureBLVMsAL().measure_cells.get(0).measured = true;
                } else if (current_measure_cell_index == 1) {
                    getCardiacMeasureBLVMsAL().measure_cells.get(1).measured = true;
                } else if (current_measure_cell_index == 2) {
                    getCardiacMeasureBLVMsAL().measure_cells.get(2).measured = true;
                }
                break;
            }
            case 108061: {
                // The te mass item uses the same scheme with four drawn cells: 0 and 1 are
                // ellipses, 2 and 3 are lines. The mass and mass index cells are calculated.
                if (new_measure) {
                    this.current_measure_cell_index = current_measure_cell_index;
                    PUMeasureResult mr = new PUMeasureResult();
                    mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                    mr.setMeasureID(108061);
                    mr.setMeasureNameResourceID(R.string.measures_b_lvms_te);
                    mr.setMeasureNameResourceKey("measures_b_lvms_te");
                    mr.setIndex(measure_index);
                    List<PUMeasureResultCell> cs = new ArrayList<>();
                    PUMeasureResultCell c = new PUMeasureResultCell();
                    c.setIndex(measure_index);
                    c.setMeasureResultUnit("cm\u00B2");
                    c.setResultKeyStringID(R.string.measures_b_lvms_te_lvadsaxepi);
                    c.setResultKeyStringKey("measures_b_lvms_te_lvadsaxepi");
                    if (this.current_measure_cell_index == 0) {
                        MeasureEllipse me = newMeasureEllipse(measure_index);
                        currentUUID = me.uuid();
                        c.setResultValue(areaCMsquare(me));
                        c.setMeasureUUID(currentUUID);
                        me.setSubIndex(this.current_measure_cell_index);
                        measureEllipses.add(me);
                    }
                    cs.add(c);
                    PUMeasureResultCell c1 = new PUMeasureResultCell();
                    c1.setIndex(measure_index);
                    c1.setMeasureResultUnit("cm\u00B2");
                    c1.setResultKeyStringID(R.string.measures_b_lvms_te_lvadsaxendo);
                    c1.setResultKeyStringKey("measures_b_lvms_te_lvadsaxendo");
                    if (this.current_measure_cell_index == 1) {
                        MeasureEllipse me = newMeasureEllipse(measure_index);
                        currentUUID = me.uuid();
                        c1.setResultValue(areaCMsquare(me));
                        c1.setMeasureUUID(currentUUID);
                        me.setSubIndex(this.current_measure_cell_index);
                        measureEllipses.add(me);
                    }
                    cs.add(c1);
                    PUMeasureResultCell c2 = new PUMeasureResultCell();
                    c2.setIndex(measure_index);
                    c2.setResultKeyStringID(R.string.measures_b_lvms_te_a);
                    c2.setResultKeyStringKey("measures_b_lvms_te_a");
                    c2.setMeasureResultUnit("cm");
                    if (this.current_measure_cell_index == 2) {
                        MeasureLine ml = newMeasureLine(measure_index);
                        currentUUID = ml.uuid();
                        c2.setResultValue(distanceCM(ml));
                        c2.setMeasureUUID(currentUUID);
                        ml.setSubIndex(this.current_measure_cell_index);
                        measureLines.add(ml);
                    }
                    cs.add(c2);
                    PUMeasureResultCell c3 = new PUMeasureResultCell();
                    c3.setIndex(measure_index);
                    c3.setResultKeyStringID(R.string.measures_b_lvms_te_d);
                    c3.setResultKeyStringKey("measures_b_lvms_te_d");
                    c3.setMeasureResultUnit("cm");
                    if (this.current_measure_cell_index == 3) {
                        MeasureLine ml = newMeasureLine(measure_index);
                        currentUUID = ml.uuid();
                        c3.setResultValue(distanceCM(ml));
                        c3.setMeasureUUID(currentUUID);
                        ml.setSubIndex(this.current_measure_cell_index);
                        measureLines.add(ml);
                    }
                    cs.add(c3);
                    PUMeasureResultCell c4 = new PUMeasureResultCell();
                    c4.setIndex(measure_index);
                    c4.setResultKeyStringID(R.string.measures_b_lvms_te_lvmass);
                    c4.setResultKeyStringKey("measures_b_lvms_te_lvmass");
                    c4.setMeasureResultUnit("g");
                    c4.setIsCalculatedItem(true);
                    cs.add(c4);
                    PUMeasureResultCell c5 = new PUMeasureResultCell();
                    c5.setIndex(measure_index);
                    c5.setResultKeyStringID(R.string.measures_b_lvms_te_lvmassindex);
                    c5.setResultKeyStringKey("measures_b_lvms_te_lvmassindex");
                    c5.setMeasureResultUnit("");
                    c5.setIsCalculatedItem(true);
                    cs.add(c5);
                    mr.setMeasureResultCells(cs);
                    addMeasureResult(mr);
                } else
                    // Another cell of the same measurement
                    if (this.current_measure_cell_index != current_measure_cell_index) {
                        this.current_measure_cell_index = current_measure_cell_index;
                        if (current_measure_cell_index == 0 || current_measure_cell_index == 1) {
                            MeasureEllipse me = newMeasureEllipse(measure_index);
                            currentUUID = me.uuid();
                            me.setSubIndex(this.current_measure_cell_index);
                            measureEllipses.add(me);
                        } else if (current_measure_cell_index == 2 || current_measure_cell_index == 3) {
                            MeasureLine ml = newMeasureLine(measure_index);
                            currentUUID = ml.uuid();
                            ml.setSubIndex(this.current_measure_cell_index);
                            measureLines.add(ml);
                        }
                    }
                getCardiacMeasureBLVMsTE().measured = true;
                // Cells 0 to 3 have flags. Any other index flags only the item.
                if (current_measure_cell_index == 0) {
                    getCardiacMeasureBLVMsTE().measure_cells.get(0).measured = true;
                } else if (current_measure_cell_index == 1) {
                    getCardiacMeasureBLVMsTE().measure_cells.get(1).measured = true;
                } else if (current_measure_cell_index == 2) {
                    getCardiacMeasureBLVMsTE().measure_cells.get(2).measured = true;
                } else if (current_measure_cell_index == 3) {
                    getCardiacMeasureBLVMsTE().measure_cells.get(3).measured = true;
                }
                break;
            }

            case 107007: {
                MeasureVLine2 ivc = newMeasureVLine2(measure_index);
                // The four percent points are read in pairs. Cells 1 and 2 give the minimum
                // diameter, and cells 3 and 4 the maximum, both as vertical distances in cm. The
                // index is the ratio of the two. Example: 1.2 cm / 2.0 cm = 0.6. This is double
                // division, so a maximum of 0 gives Infinity, or NaN when the minimum is also 0;
                // no exception is thrown.
                double min = distanceCM_MVertical(ivc.getMeasureCell1().getPercentPoint(), ivc.getMeasureCell2().getPercentPoint());
                double max = distanceCM_MVertical(ivc.getMeasureCell3().getPercentPoint(), ivc.getMeasureCell4().getPercentPoint());
                double ci = min / max;
                currentUUID = ivc.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(107007);
                mr.setMeasureNameResourceID(R.string.measures_m_ivc);
                mr.setMeasureNameResourceKey("measures_m_ivc");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> css = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_m_ivc_min);
                c.setResultKeyStringKey("measures_m_ivc_min");
                c.setResultValue(min);
                css.add(c);

                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("cm");
                c1.setResultKeyStringID(R.string.measures_m_ivc_max);
                c1.setResultKeyStringKey("measures_m_ivc_max");
                c1.setResultValue(max);
                css.add(c1);

                PUMeasureResultCell c2 = new PUMeasureResultCell();
                c2.setIndex(measure_index);
                c2.setMeasureUUID(currentUUID);
                c2.setMeasureResultUnit("");
                c2.setResultKeyStringID(R.string.measures_m_ivc_ci);
                c2.setResultKeyStringKey("measures_m_ivc_ci");
                c2.setIsCalculatedItem(true);
                c2.setResultValue(ci);
                css.add(c2);

                mr.setMeasureResultCells(css);
                addMeasureResult(mr);
                measureMIVCs.add(ivc);
                // This id flags the abdominal IVC item.
                getAbdMeasureIVC_M().measured = true;
                break;
            }
            case 108063: {
                // Same computation and cells as the abdominal IVC case. Only the id and the
                // flagged item differ.
                MeasureVLine2 ivc = newMeasureVLine2(measure_index);
                double min = distanceCM_MVertical(ivc.getMeasureCell1().getPercentPoint(), ivc.getMeasureCell2().getPercentPoint());
                double max = distanceCM_MVertical(ivc.getMeasureCell3().getPercentPoint(), ivc.getMeasureCell4().getPercentPoint());
                double ci = min / max;
                currentUUID = ivc.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(108063);
                mr.setMeasureNameResourceID(R.string.measures_m_ivc);
                mr.setMeasureNameResourceKey("measures_m_ivc");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> css = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_m_ivc_min);
                c.setResultKeyStringKey("measures_m_ivc_min");
                c.setResultValue(min);
                css.add(c);

                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setMeasureResultUnit("cm");
                c1.setResultKeyStringID(R.string.measures_m_ivc_max);
                c1.setResultKeyStringKey("measures_m_ivc_max");
                c1.setResultValue(max);
                css.add(c1);

                PUMeasureResultCell c2 = new PUMeasureResultCell();
                c2.setIndex(measure_index);
                c2.setMeasureUUID(currentUUID);
                c2.setMeasureResultUnit("");
                c2.setResultKeyStringID(R.string.measures_m_ivc_ci);
                c2.setResultKeyStringKey("measures_m_ivc_ci");
                c2.setIsCalculatedItem(true);
                c2.setResultValue(ci);
                css.add(c2);

                mr.setMeasureResultCells(css);
                addMeasureResult(mr);
                measureMIVCs.add(ivc);
                // This id flags the cardiac IVC item.
                getCardiacMeasureIVC_M().measured = true;
                break;
            }
            case 107008: {
                // The diaphragm range is in the always-new list, so every execution opens a new
                // result with one cm cell.
                MeasureDiaphragmRange range = newMeasureDiaphragmRange(measure_index);
                currentUUID = range.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index, this.current_measure_cell_index);
                mr.setMeasureID(107008);
                mr.setMeasureNameResourceID(R.string.measure_m_diaphragm_range_auto);
                mr.setMeasureNameResourceKey("measure_m_diaphragm_range_auto");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> css = new ArrayList<>();
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setMeasureResultUnit("cm");
                c.setResultKeyStringID(R.string.measures_m_diaphragm_range);
                c.setResultKeyStringKey("measures_m_diaphragm_range");
                // Double.MIN_VALUE is the smallest positive double, about 4.9e-324. It is not the
                // most negative value. Anything reading this cell sees a tiny positive number, not
                // zero and not a negative sentinel.
                c.setResultValue(Double.MIN_VALUE);
                css.add(c);
                mr.setMeasureResultCells(css);
                addMeasureResult(mr);
                measureDiaphragmRanges.add(range);
                getAbdMeasureDiaphragmRange().measured = true;
                break;
            }
            case 108004: {
                MeasureMVLine mmVLine = newMeasureMVLine(measure_index);
                // Gibson shows two cells on its shape, while the Teichholz and Cube variants below
                // show four. One shape serves every cell of the result, and every cell shares its
                // UUID.
                mmVLine.setTotalShowCells(2);
                currentUUID = mmVLine.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index,
                        this.current_measure_cell_index);
                mr.setMeasureID(108004);
                mr.setMeasureNameResourceID(R.string.measures_m_gibson);
                mr.setMeasureNameResourceKey("measures_m_gibson");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> css = new ArrayList<>();
                // Gibson cell order: LVIDd, EDV, LVIDs, ESV, then the calculated SV, CO, EF, FS,
                // SI, CI and ET.
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setResultKeyStringID(R.string.measures_m_gibson_LVIDd);
                c.setResultKeyStringKey("measures_m_gibson_LVIDd");
                c.setMeasureResultUnit("cm");
                css.add(c);

                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setResultKeyStringID(R.string.measures_m_gibson_EDV);
                c1.setResultKeyStringKey("measures_m_gibson_EDV");
                c1.setMeasureResultUnit("ml");
                c1.setIsCalculatedItem(true);
                css.add(c1);

                PUMeasureResultCell c2 = new PUMeasureResultCell();
                c2.setIndex(measure_index);
                c2.setMeasureUUID(currentUUID);
                c2.setResultKeyStringID(R.string.measures_m_gibson_LVIDs);
                c2.setResultKeyStringKey("measures_m_gibson_LVIDs");
                c2.setMeasureResultUnit("cm");
                css.add(c2);

                PUMeasureResultCell c3 = new PUMeasureResultCell();
                c3.setIndex(measure_index);
                c3.setMeasureUUID(currentUUID);
                c3.setResultKeyStringID(R.string.measures_m_gibson_ESV);
                c3.setResultKeyStringKey("measures_m_gibson_ESV");
                c3.setMeasureResultUnit("ml");
                c3.setIsCalculatedItem(true);
                css.add(c3);

                PUMeasureResultCell c4 = new PUMeasureResultCell();
                c4.setIndex(measure_index);
                c4.setMeasureUUID(currentUUID);
                c4.setResultKeyStringID(R.string.measures_m_gibson_SV);
                c4.setResultKeyStringKey("measures_m_gibson_SV");
                c4.setMeasureResultUnit("ml");
                c4.setIsCalculatedItem(true);
                css.add(c4);

                PUMeasureResultCell c5 = new PUMeasureResultCell();
                c5.setIndex(measure_index);
                c5.setMeasureUUID(currentUUID);
                c5.setResultKeyStringID(R.string.measures_m_gibson_CO);
                c5.setResultKeyStringKey("measures_m_gibson_CO");
                c5.setMeasureResultUnit("L/min");
                c5.setIsCalculatedItem(true);
                css.add(c5);

                PUMeasureResultCell c6 = new PUMeasureResultCell();
                c6.setIndex(measure_index);
                c6.setMeasureUUID(currentUUID);
                c6.setResultKeyStringID(R.string.measures_m_gibson_EF);
                c6.setResultKeyStringKey("measures_m_gibson_EF");
                c6.setIsCalculatedItem(true);
                c6.setMeasureResultUnit("%");
                css.add(c6);

                PUMeasureResultCell c7 = new PUMeasureResultCell();
                c7.setIndex(measure_index);
                c7.setMeasureUUID(currentUUID);
                c7.setResultKeyStringID(R.string.measures_m_gibson_FS);
                c7.setResultKeyStringKey("measures_m_gibson_FS");
                c7.setIsCalculatedItem(true);
                c7.setMeasureResultUnit("%");
                css.add(c7);

                PUMeasureResultCell c8 = new PUMeasureResultCell();
                c8.setIndex(measure_index);
                c8.setMeasureUUID(currentUUID);
                c8.setResultKeyStringID(R.string.measures_m_gibson_SI);
                c8.setResultKeyStringKey("measures_m_gibson_SI");
                c8.setIsCalculatedItem(true);
                c8.setMeasureResultUnit("");
                css.add(c8);

                PUMeasureResultCell c9 = new PUMeasureResultCell();
                c9.setIndex(measure_index);
                c9.setMeasureUUID(currentUUID);
                c9.setResultKeyStringID(R.string.measures_m_gibson_CI);
                c9.setResultKeyStringKey("measures_m_gibson_CI");
                c9.setIsCalculatedItem(true);
                c9.setMeasureResultUnit("");
                css.add(c9);

                PUMeasureResultCell c10 = new PUMeasureResultCell();
                c10.setIndex(measure_index);
                c10.setMeasureUUID(currentUUID);
                c10.setResultKeyStringID(R.string.measures_m_gibson_ET);
                c10.setResultKeyStringKey("measures_m_gibson_ET");
                c10.setIsCalculatedItem(true);
                c10.setMeasureResultUnit("s");
                css.add(c10);

                mr.setMeasureResultCells(css);
                // Sub index 0 because a single shape covers the whole item.
                mmVLine.setSubIndex(0);
                addMeasureResult(mr);
                measureMVLines.add(mmVLine);
                getCardiacMeasureLeftVentricleGibson().measured = true;
                break;
            }
            case 108006: {
                MeasureMVLine mmVLine = newMeasureMVLine(measure_index);
                mmVLine.setTotalShowCells(4);
                currentUUID = mmVLine.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index,
                        this.current_measure_cell_index);
                mr.setMeasureID(108006);
                mr.setMeasureNameResourceID(R.string.measures_m_teichholz);
                mr.setMeasureNameResourceKey("measures_m_teichholz");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> css = new ArrayList<>();
                // M-mode Teichholz cell order: IVSd, LVIDd, LVPWd, EDV, IVSs, LVIDs, LVPWs, then
                // ESV, SV, CO, EF, FS, SI, CI and ET. Every cell shares the single shape's UUID.
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setResultKeyStringID(R.string.measures_m_teichholz_IVSd);
                c.setResultKeyStringKey("measures_m_teichholz_IVSd");
                c.setMeasureResultUnit("cm");
                css.add(c);

                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setResultKeyStringID(R.string.measures_m_teichholz_LVIDd);
                c1.setResultKeyStringKey("measures_m_teichholz_LVIDd");
                c1.setMeasureResultUnit("cm");
                css.add(c1);

                PUMeasureResultCell c2 = new PUMeasureResultCell();
                c2.setIndex(measure_index);
                c2.setMeasureUUID(currentUUID);
                c2.setResultKeyStringID(R.string.measures_m_teichholz_LVPWd);
                c2.setResultKeyStringKey("measures_m_teichholz_LVPWd");
                c2.setMeasureResultUnit("cm");
                css.add(c2);

                PUMeasureResultCell c3 = new PUMeasureResultCell();
                c3.setIndex(measure_index);
                c3.setMeasureUUID(currentUUID);
                c3.setResultKeyStringID(R.string.measures_m_teichholz_EDV);
                c3.setResultKeyStringKey("measures_m_teichholz_EDV");
                c3.setMeasureResultUnit("ml");
                c3.setIsCalculatedItem(true);
                css.add(c3);

                PUMeasureResultCell c4 = new PUMeasureResultCell();
                c4.setIndex(measure_index);
                c4.setMeasureUUID(currentUUID);
                c4.setResultKeyStringID(R.string.measures_m_teichholz_IVSs);
                c4.setResultKeyStringKey("measures_m_teichholz_IVSs");
                c4.setMeasureResultUnit("cm");
                css.add(c4);

                PUMeasureResultCell c5 = new PUMeasureResultCell();
                c5.setIndex(measure_index);
                c5.setMeasureUUID(currentUUID);
                c5.setResultKeyStringID(R.string.measures_m_teichholz_LVIDs);
                c5.setResultKeyStringKey("measures_m_teichholz_LVIDs");
                c5.setMeasureResultUnit("cm");
                css.add(c5);

                PUMeasureResultCell c6 = new PUMeasureResultCell();
                c6.setIndex(measure_index);
                c6.setMeasureUUID(currentUUID);
                c6.setResultKeyStringID(R.string.measures_m_teichholz_LVPWs);
                c6.setResultKeyStringKey("measures_m_teichholz_LVPWs");
                c6.setMeasureResultUnit("cm");
                css.add(c6);

                PUMeasureResultCell c7 = new PUMeasureResultCell();
                c7.setIndex(measure_index);
                c7.setMeasureUUID(currentUUID);
                c7.setResultKeyStringID(R.string.measures_m_teichholz_ESV);
                c7.setResultKeyStringKey("measures_m_teichholz_ESV");
                c7.setMeasureResultUnit("ml");
                c7.setIsCalculatedItem(true);
                css.add(c7);

                PUMeasureResultCell c8 = new PUMeasureResultCell();
                c8.setIndex(measure_index);
                c8.setMeasureUUID(currentUUID);
                c8.setResultKeyStringID(R.string.measures_m_teichholz_SV);
                c8.setResultKeyStringKey("measures_m_teichholz_SV");
                c8.setMeasureResultUnit("ml");
                c8.setIsCalculatedItem(true);
                css.add(c8);

                PUMeasureResultCell c9 = new PUMeasureResultCell();
                c9.setIndex(measure_index);
                c9.setMeasureUUID(currentUUID);
                c9.setResultKeyStringID(R.string.measures_m_teichholz_CO);
                c9.setResultKeyStringKey("measures_m_teichholz_CO");
                c9.setMeasureResultUnit("L/min");
                c9.setIsCalculatedItem(true);
                css.add(c9);

                PUMeasureResultCell c10 = new PUMeasureResultCell();
                c10.setIndex(measure_index);
                c10.setMeasureUUID(currentUUID);
                c10.setResultKeyStringID(R.string.measures_m_teichholz_EF);
                c10.setResultKeyStringKey("measures_m_teichholz_EF");
                c10.setIsCalculatedItem(true);
                c10.setMeasureResultUnit("%");
                css.add(c10);

                PUMeasureResultCell c11 = new PUMeasureResultCell();
                c11.setIndex(measure_index);
                c11.setMeasureUUID(currentUUID);
                c11.setResultKeyStringID(R.string.measures_m_teichholz_FS);
                c11.setResultKeyStringKey("measures_m_teichholz_FS");
                c11.setIsCalculatedItem(true);
                c11.setMeasureResultUnit("%");
                css.add(c11);

                PUMeasureResultCell c12 = new PUMeasureResultCell();
                c12.setIndex(measure_index);
                c12.setMeasureUUID(currentUUID);
                c12.setResultKeyStringID(R.string.measures_m_teichholz_SI);
                c12.setResultKeyStringKey("measures_m_teichholz_SI");
                c12.setIsCalculatedItem(true);
                c12.setMeasureResultUnit("");
                css.add(c12);

                PUMeasureResultCell c13 = new PUMeasureResultCell();
                c13.setIndex(measure_index);
                c13.setMeasureUUID(currentUUID);
                c13.setResultKeyStringID(R.string.measures_m_teichholz_CI);
                c13.setResultKeyStringKey("measures_m_teichholz_CI");
                c13.setIsCalculatedItem(true);
                c13.setMeasureResultUnit("");
                css.add(c13);

                PUMeasureResultCell c14 = new PUMeasureResultCell();
                c14.setIndex(measure_index);
                c14.setMeasureUUID(currentUUID);
                c14.setResultKeyStringID(R.string.measures_m_teichholz_ET);
                c14.setResultKeyStringKey("measures_m_teichholz_ET");
                c14.setIsCalculatedItem(true);
                c14.setMeasureResultUnit("s");
                css.add(c14);

                mr.setMeasureResultCells(css);
                mmVLine.setSubIndex(0);
                addMeasureResult(mr);
                measureMVLines.add(mmVLine);
                getCardiacMeasureLeftVentricleTeichholz().measured = true;
                break;
            }
            case 108005: {
                MeasureMVLine mmVLine = newMeasureMVLine(measure_index);
                mmVLine.setTotalShowCells(4);
                currentUUID = mmVLine.uuid();
                PUMeasureResult mr = new PUMeasureResult();
                mr.setPacakgeMeasureInfo(current_package_index, current_measure_item_index,
                        this.current_measure_cell_index);
                mr.setMeasureID(108005);
                mr.setMeasureNameResourceID(R.string.measures_m_cube);
                mr.setMeasureNameResourceKey("measures_m_cube");
                mr.setIndex(measure_index);
                List<PUMeasureResultCell> css = new ArrayList<>();
                // M-mode Cube cell order: IVSd, LVIDd, LVPWd, mass, mass index, RWT, IVSd/LVPWd,
                // EDV, IVSs, LVIDs, LVPWs, then ESV, SV, CO, EF, FS, SI, CI and ET. Every cell
                // shares the single shape's UUID.
                PUMeasureResultCell c = new PUMeasureResultCell();
                c.setIndex(measure_index);
                c.setMeasureUUID(currentUUID);
                c.setResultKeyStringID(R.string.measures_m_cube_IVSd);
                c.setResultKeyStringKey("measures_m_cube_IVSd");
                c.setMeasureResultUnit("cm");
                css.add(c);

                PUMeasureResultCell c1 = new PUMeasureResultCell();
                c1.setIndex(measure_index);
                c1.setMeasureUUID(currentUUID);
                c1.setResultKeyStringID(R.string.measures_m_cube_LVIDd);
                c1.setResultKeyStringKey("measures_m_cube_LVIDd");
                c1.setMeasureResultUnit("cm");
                css.add(c1);

                PUMeasureResultCell c2 = new PUMeasureResultCell();
                c2.setIndex(measure_index);
                c2.setMeasureUUID(currentUUID);
                c2.setResultKeyStringID(R.string.measures_m_cube_LVPWd);
                c2.setResultKeyStringKey("measures_m_cube_LVPWd");
                c2.setMeasureResultUnit("cm");
                css.add(c2);

                PUMeasureResultCell c3 = new PUMeasureResultCell();
                c3.setIndex(measure_index);
                c3.setMeasureUUID(currentUUID);
                c3.setResultKeyStringID(R.string.measures_m_cube_LVMASS);
                c3.setResultKeyStringKey("measures_m_cube_LVMASS");
                c3.setMeasureResultUnit("g");
                css.add(c3);

                PUMeasureResultCell c4 = new PUMeasureResultCell();
                c4.setIndex(measure_index);
                c4.setMeasureUUID(currentUUID);
                c4.setResultKeyStringID(R.string.measures_m_cube_LVMASSIndex);
                c4.setResultKeyStringKey("measures_m_cube_LVMASSIndex");
                c4.setMeasureResultUnit("");
                c4.setIsCalculatedItem(true);
                css.add(c4);

                PUMeasureResultCell c5 = new PUMeasureResultCell();
                c5.setIndex(measure_index);
                c5.setMeasureUUID(currentUUID);
                c5.setResultKeyStringID(R.string.measures_m_cube_RWT);
                c5.setResultKeyStringKey("measures_m_cube_RWT");
                c5.setMeasureResultUnit("");
                css.add(c5);

                PUMeasureResultCell c6 = new PUMeasureResultCell();
                c6.setIndex(measure_index);
                c6.setMeasureUUID(currentUUID);
                c6.setResultKeyStringID(R.string.measures_m_cube_IVSdDevLVPWD);
                c6.setResultKeyStringKey("measures_m_cube_IVSdDevLVPWD");
                c6.setMeasureResultUnit("");
                css.add(c6);

                PUMeasureResultCell c7 = new PUMeasureResultCell();
                c7.setIndex(measure_index);
                c7.setMeasureUUID(currentUUID);
                c7.setResultKeyStringID(R.string.measures_m_cube_EDV);
                c7.setResultKeyStringKey("measures_m_cube_EDV");
                c7.setMeasureResultUnit("ml");
                c7.setIsCalculatedItem(true);
                css.add(c7);

                PUMeasureResultCell c8 = new PUMeasureResultCell();
                c8.setIndex(measure_index);
                c8.setMeasureUUID(currentUUID);
                c8.setResultKeyStringID(R.string.measures_m_cube_IVSs);
                c8.setResultKeyStringKey("measures_m_cube_IVSs");
                c8.setMeasureResultUnit("cm");
                css.add(c8);

                PUMeasureResultCell c9 = new PUMeasureResultCell();
                c9.setIndex(measure_index);
                c9.setMeasureUUID(currentUUID);
                c9.setResultKeyStringID(R.string.measures_m_cube_LVIDs);
                c9.setResultKeyStringKey("measures_m_cube_LVIDs");
                c9.setMeasureResultUnit("cm");
                css.add(c9);

                PUMeasureResultCell c10 = new PUMeasureResultCell();
                c10.setIndex(measure_index);
                c10.setMeasureUUID(currentUUID);
                c10.setResultKeyStringID(R.string.measures_m_cube_LVPWs);
                c10.setResultKeyStringKey("measures_m_cube_LVPWs");
                c10.setMeasureResultUnit("cm");
                css.add(c10);

                PUMeasureResultCell c11 = new PUMeasureResultCell();
                c11.setIndex(measure_index);
                c11.setMeasureUUID(currentUUID);
                c11.setResultKeyStringID(R.string.measures_m_cube_ESV);
                c11.setResultKeyStringKey("measures_m_cube_ESV");
                c11.setMeasureResultUnit("ml");
                c11.setIsCalculatedItem(true);
                css.add(c11);

                PUMeasureResultCell c12 = new PUMeasureResultCell();
                c12.setIndex(measure_index);
                c12.setMeasureUUID(currentUUID);
                c12.setResultKeyStringID(R.string.measures_m_cube_SV);
                c12.setResultKeyStringKey("measures_m_cube_SV");
                c12.setMeasureResultUnit("ml");
                c12.setIsCalculatedItem(true);
                css.add(c12);

                PUMeasureResultCell c13 = new PUMeasureResultCell();
                c13.setIndex(measure_index);
                c13.setMeasureUUID(currentUUID);
                c13.setResultKeyStringID(R.string.measures_m_cube_CO);
                c13.setResultKeyStringKey("measures_m_cube_CO");
                c13.setMeasureResultUnit("L/min");
                c13.setIsCalculatedItem(true);
                css.add(c13);

                PUMeasureResultCell c14 = new PUMeasureResultCell();
                c14.setIndex(measure_index);
                c14.setMeasureUUID(currentUUID);
                c14.setResultKeyStringID(R.string.measures_m_cube_EF);
                c14.setResultKeyStringKey("measures_m_cube_EF");
                c14.setIsCalculatedItem(true);
                c14.setMeasureResultUnit("%");
                css.add(c14);

                PUMeasureResultCell c15 = new PUMeasureResultCell();
                c15.setIndex(measure_index);
                c15.setMeasureUUID(currentUUID);
                c15.setResultKeyStringID(R.string.measures_m_cube_FS);
                c15.setResultKeyStringKey("measures_m_cube_FS");
                c15.setIsCalculatedItem(true);
                c15.setMeasureResultUnit("%");
                css.add(c15);

                PUMeasureResultCell c16 = new PUMeasureResultCell();
                c16.setIndex(measure_index);
                c16.setMeasureUUID(currentUUID);
                c16.setResultKeyStringID(R.string.measures_m_cube_SI);
                c16.setResultKeyStringKey("measures_m_cube_SI");
                c16.setIsCalculatedItem(true);
                c16.setMeasureResultUnit("");
                css.add(c16);

                PUMeasureResultCell c17 = new PUMeasureResultCell();
                c17.setIndex(measure_index);
                c17.setMeasureUUID(currentUUID);
                c17.setResultKeyStringID(R.string.measures_m_cube_CI);
                c17.setResultKeyStringKey("measures_m_cube_CI");
                c17.setIsCalculatedItem(true);
                c17.setMeasureResultUnit("");
                css.add(c17);

                PUMeasureResultCell c18 = new PUMeasureResultCell();
                c18.setIndex(measure_index);
                c18.setMeasureUUID(currentUUID);
                c18.setResultKeyStringID(R.string.measures_m_cube_ET);
                c18.setResultKeyStringKey("measures_m_cube_ET");
                c18.setIsCalculatedItem(true);
                c18.setMeasureResultUnit("s");
                css.add(c18);

                mr.setMeasureResultCells(css);
                mmVLine.setSubIndex(0);
                addMeasureResult(mr);
                measureMVLines.add(mmVLine);
                getCardiacMeasureLeftVentricleCube().measured = true;
                break;
            }
            // Ids without a case create no shape and no result. Any index or id change made above
            // still stands.
            default:
                break;
        }
    }

}
