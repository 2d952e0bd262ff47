/*
 * Builds and edits the intrapartum measurement package for a measurement view model, and ties each
 * result cell to the on-screen shape or input view that fills it. getIntrapartumMeasurePackage
 * builds and caches eleven item definitions. generatePackageMeasure turns a selected item into a
 * PUMeasureResult. It appends that result to VMMeasurement and then either creates an angle, line
 * or HSD path bound to a cell by UUID, or opens a picture or text input view. Later callbacks find
 * the result again by comparing its index with a shape's index or the current measure index, and
 * then rewrite cell values. AF results are summed into a fifth cell on every recalculation, and
 * HSD paths move through a start-point state and an end-point state.
 */
package com.selletix.android.pu.ViewModel.Home;

import android.graphics.PointF;

import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds no reference to the view model: every public operation receives the VMMeasurement it works
 * on, so one manager can serve whichever view model calls it, while the package, the item
 * definitions and the input text are cached here.
 */
public class LaborMeasureManager {

    /**
     * Text shared with the content input view: cleared to "" when a CAN or RMK result is created,
     * and prefilled with cell 0's calculated value when such a result is clicked again.
     */
    private String inputText;

    //---------------- 产程测量 ----------------
    private PUMeasuresPackage intrapartumPackage;
    /**
     * Each item field starts null and is filled once by its private getter, so the package list
     * and later callers share the same PUMeasureItem instances.
     */
    private PUMeasureItem intrapartumMeasureFHP; //116002 FHP
    private PUMeasureItem intrapartumMeasureAOP;  //116003 AOP
    private PUMeasureItem intrapartumMeasureHSD;  //116004 HSD
    private PUMeasureItem intrapartumMeasureHPD;  //116005 HPD
    private PUMeasureItem intrapartumMeasureOSA;  //116006 OSA
    private PUMeasureItem intrapartumMeasureFHD;  //116007 FHD
    private PUMeasureItem intrapartumMeasureMLA;  //116008 MLA
    private PUMeasureItem intrapartumMeasureCD;  //116009 CD
    private PUMeasureItem intrapartumMeasureAF;  //116010 AF
    private PUMeasureItem intrapartumMeasureCAN;  //116011 CAN
    private PUMeasureItem intrapartumMeasureRMK;  //116012 RMK

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public PUMeasuresPackage getIntrapartumMeasurePackage() {
        // The package and its item list are built only on the first call; later calls return the
        // same object, so item positions in the list stay stable for results that store a package
        // item index.
        if (intrapartumPackage == null) {
            intrapartumPackage = new PUMeasuresPackage();
            intrapartumPackage.setIsConvexSupported(true);
            intrapartumPackage.setPakcageID(Measures.Packages.Package_Intrapartum);
            intrapartumPackage.setPackageNameResourceID(R.string.measures_package_intrapartum);

            // The insertion order here fixes each item's position in the package, FHP first and
            // RMK last; executeMeasureContentCommand checks a stored item index against this
            // list's size.
            List<PUMeasureItem> measureItems = new ArrayList<>();
            measureItems.add(getIntrapartumMeasureFHP());
            measureItems.add(getIntrapartumMeasureAOP());
            measureItems.add(getIntrapartumMeasureHSD());
            measureItems.add(getIntrapartumMeasureHPD());
            measureItems.add(getIntrapartumMeasureOSA());
            measureItems.add(getIntrapartumMeasureFHD());
            measureItems.add(getIntrapartumMeasureMLA());
            measureItems.add(getIntrapartumMeasureCD());
            measureItems.add(getIntrapartumMeasureAF());
            measureItems.add(getIntrapartumMeasureCAN());
            measureItems.add(getIntrapartumMeasureRMK());
            intrapartumPackage.setMeasureItems(measureItems);
        }
        // Runs on every call, not only on first creation, so the enabled flag follows the current
        // FunctionControlManager setting each time the package is fetched.
        intrapartumPackage.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_Intrapartum_Enabled());
        return intrapartumPackage;
    }

    /*产程测量条目，即116002~116012*/
    public boolean containsPUMeasureItem(PUMeasureItem item) {
        // Both bounds are exclusive, so 116001 and 116013 return false while every id from 116002
        // through 116012 returns true; only the id is checked, not whether the item came from this
        // package, and a null item would throw.
        if (item.measure_id > 116001 && item.measure_id < 116013){
            return true;
        }
        return false;
    }

    /**
     * Creates a new result for the selected item, registers it with the view model, and then
     * starts the interactive step for the cell at currentMeasureItemCellIndex; that index must be
     * a valid position in the cell list built by the first switch, for example 0 to 4 for AF and 0
     * or 1 for FHD.
     */
    public void generatePackageMeasure(PUMeasuresPackage currentMeasuresPackage,
                                       PUMeasureItem selectedMeasureItem,
                                       int currentMeasurePackageIndex,
                                       int currentMeasureItemIndex,
                                       int currentMeasureItemCellIndex,
                                       VMMeasurement vmMeasurement) {
        // The package, item and cell positions are stored on the result so the content commands
        // can later check them against currentMeasuresPackageList.
        PUMeasureResult newMeasureResult = new PUMeasureResult();
        newMeasureResult.setPacakgeMeasureInfo(currentMeasurePackageIndex,
                currentMeasureItemIndex,
                currentMeasureItemCellIndex);
        newMeasureResult.setMeasureID(selectedMeasureItem.measure_id);
        newMeasureResult.setIndex(vmMeasurement.measure_index);
        newMeasureResult.setMeasureNameResourceID(selectedMeasureItem.measure_name_res_id);
        newMeasureResult.setMeasureNameResourceKey(selectedMeasureItem.measure_name_res_key);
        // A side is copied only for packages that report left/right support; otherwise the result
        // keeps whatever default PUMeasureResult has.
        if (currentMeasuresPackage.isLeftRight()){
            newMeasureResult.setLeftRight(vmMeasurement.current_measurement_left_right);
        }

        List<PUMeasureResultCell> selectedMeasureResultCells = new ArrayList<>();
        // Builds the result cells for each id: one cell for most items, two for FHD (angle, then a
        // second cell), and five for AF (four parts, then a calculated total). An unknown id
        // leaves the list empty, and the second switch then does nothing with it.
        switch (selectedMeasureItem.measure_id){
            case Measures.PackageMeasures.Package_Intrapartum_FHP: //FHP
            {
                PUMeasureResultCell FHPMeasureResultCell = new PUMeasureResultCell();
                FHPMeasureResultCell.setIndex(vmMeasurement.measure_index);
                FHPMeasureResultCell.setIsCalculatedItem(true);
                FHPMeasureResultCell.setResultKeyStringID(R.string.measures_intrapartum_fhp);
                FHPMeasureResultCell.setResultKeyStringKey("measures_intrapartum_fhp");
                selectedMeasureResultCells.add(FHPMeasureResultCell);
                break;
            }
            case Measures.PackageMeasures.Package_Intrapartum_AOP: //AOP
            {
                PUMeasureResultCell AOPMeasureResultCell = new PUMeasureResultCell();
                AOPMeasureResultCell.setIndex(vmMeasurement.measure_index);
                AOPMeasureResultCell.setResultKeyStringID(R.string.measures_intrapartum_aop);
                AOPMeasureResultCell.setResultKeyStringKey("measures_intrapartum_aop");
                selectedMeasureResultCells.add(AOPMeasureResultCell);
                break;
            }
            case Measures.PackageMeasures.Package_Intrapartum_HSD: //HSD
            {
                PUMeasureResultCell HSDMeasureResultCell = new PUMeasureResultCell();
                HSDMeasureResultCell.setIndex(vmMeasurement.measure_index);
                HSDMeasureResultCell.setResultKeyStringID(R.string.measures_intrapartum_hsd_dis);
                HSDMeasureResultCell.setResultKeyStringKey("measures_intrapartum_hsd_dis");
                selectedMeasureResultCells.add(HSDMeasureResultCell);
                break;
            }
            case Measures.PackageMeasures.Package_Intrapartum_HPD: //HPD
            {
                PUMeasureResultCell HPDMeasureResultCell = new PUMeasureResultCell();
                HPDMeasureResultCell.setIndex(vmMeasurement.measure_index);
                HPDMeasureResultCell.setResultKeyStringID(R.string.measures_intrapartum_hpd);
                HPDMeasureResultCell.setResultKeyStringKey("measures_intrapartum_hpd");
                selectedMeasureResultCells.add(HPDMeasureResultCell);
                break;
            }
            case Measures.PackageMeasures.Package_Intrapartum_OSA: //OSA
            {
                PUMeasureResultCell OSAMeasureResultCell = new PUMeasureResultCell();
                OSAMeasureResultCell.setIndex(vmMeasurement.measure_index);
                OSAMeasureResultCell.setResultKeyStringID(R.string.measures_intrapartum_osa);
                OSAMeasureResultCell.setResultKeyStringKey("measures_intrapartum_osa");
                selectedMeasureResultCells.add(OSAMeasureResultCell);
                break;
            }
            case Measures.PackageMeasures.Package_Intrapartum_FHD: //FHD
            {
                PUMeasureResultCell FHDMeasureResultCell0 = new PUMeasureResultCell();
                FHDMeasureResultCell0.setIndex(vmMeasurement.measure_index);
                FHDMeasureResultCell0.setResultKeyStringID(R.string.measures_intrapartum_fhd_degree);
                FHDMeasureResultCell0.setResultKeyStringKey("measures_intrapartum_fhd_degree");
                selectedMeasureResultCells.add(FHDMeasureResultCell0);

                // The second FHD cell is filled later through executeMeasureFHDOriCommand, which
                // writes to cell index 1, so the order of these two cells matters.
                PUMeasureResultCell FHDMeasureResultCell1 = new PUMeasureResultCell();
                FHDMeasureResultCell1.setIndex(vmMeasurement.measure_index);
                FHDMeasureResultCell1.setResultKeyStringID(R.string.measures_intrapartum_fhd_ori);
                FHDMeasureResultCell1.setResultKeyStringKey("measures_intrapartum_fhd_ori");
                FHDMeasureResultCell1.setResultValue(Double.MIN_VALUE);
                selectedMeasureResultCells.add(FHDMeasureResultCell1);
                break;
            }
            case Measures.PackageMeasures.Package_Intrapartum_MLA: { //MLA
                PUMeasureResultCell MLAMeasureResultCell = new PUMeasureResultCell();
                MLAMeasureResultCell.setIndex(vmMeasurement.measure_index);
                MLAMeasureResultCell.setResultKeyStringID(R.string.measures_intrapartum_mla);
                MLAMeasureResultCell.setResultKeyStringKey("measures_intrapartum_mla");
                selectedMeasureResultCells.add(MLAMeasureResultCell);
                break;
            }
            case Measures.PackageMeasures.Package_Intrapartum_CD: { //CD
                PUMeasureResultCell CDMeasureResultCell = new PUMeasureResultCell();
                CDMeasureResultCell.setIndex(vmMeasurement.measure_index);
                CDMeasureResultCell.setResultKeyStringID(R.string.measures_intrapartum_cd);
                CDMeasureResultCell.setResultKeyStringKey("measures_intrapartum_cd");
                selectedMeasureResultCells.add(CDMeasureResultCell);
                break;
            }
            case Measures.PackageMeasures.Package_Intrapartum_AF: { // AF
                //羊水指数
                PUMeasureResultCell AFMeasureResultCell1 = new PUMeasureResultCell();
                AFMeasureResultCell1.setIndex(vmMeasurement.measure_index);
                AFMeasureResultCell1.setResultKeyStringID(R.string.measures_OB_AFI1);
                AFMeasureResultCell1.setResultKeyStringKey("measures_OB_AFI1");
                selectedMeasureResultCells.add(AFMeasureResultCell1);

                PUMeasureResultCell AFMeasureResultCell2 = new PUMeasureResultCell();
                AFMeasureResultCell2.setIndex(vmMeasurement.measure_index);
                AFMeasureResultCell2.setResultKeyStringID(R.string.measures_OB_AFI2);
                AFMeasureResultCell2.setResultKeyStringKey("measures_OB_AFI2");
                selectedMeasureResultCells.add(AFMeasureResultCell2);

                PUMeasureResultCell AFMeasureResultCell3 = new PUMeasureResultCell();
                AFMeasureResultCell3.setIndex(vmMeasurement.measure_index);
                AFMeasureResultCell3.setResultKeyStringID(R.string.measures_OB_AFI3);
                AFMeasureResultCell3.setResultKeyStringKey("measures_OB_AFI3");
                selectedMeasureResultCells.add(AFMeasureResultCell3);

                PUMeasureResultCell AFMeasureResultCell4 = new PUMeasureResultCell();
                AFMeasureResultCell4.setIndex(vmMeasurement.measure_index);
                AFMeasureResultCell4.setResultKeyStringID(R.string.measures_OB_AFI4);
                AFMeasureResultCell4.setResultKeyStringKey("measures_OB_AFI4");
                selectedMeasureResultCells.add(AFMeasureResultCell4);

                // The fifth AF cell must stay at index 4, because calculateCurrentResult reads
                // cells 0 to 3 and writes their sum there.
                PUMeasureResultCell AFMeasureResultCell = new PUMeasureResultCell();
                AFMeasureResultCell.setIndex(vmMeasurement.measure_index);
                AFMeasureResultCell.setResultKeyStringID(R.string.measures_OB_AFI);
                AFMeasureResultCell.setResultKeyStringKey("measures_OB_AFI");
                AFMeasureResultCell.setIsCalculatedItem(true);
                selectedMeasureResultCells.add(AFMeasureResultCell);
                break;
            }
            case Measures.PackageMeasures.Package_Intrapartum_CAN: //CAN
            {
                PUMeasureResultCell CANMeasureResultCell = new PUMeasureResultCell();
                CANMeasureResultCell.setIndex(vmMeasurement.measure_index);
                CANMeasureResultCell.setIsCalculatedItem(true);
                CANMeasureResultCell.setResultKeyStringID(R.string.measures_intrapartum_can);
                CANMeasureResultCell.setResultKeyStringKey("measures_intrapartum_can");
                selectedMeasureResultCells.add(CANMeasureResultCell);
                break;
            }
            case Measures.PackageMeasures.Package_Intrapartum_RMK: //RMK
            {
                //备注
                PUMeasureResultCell RMKMeasureResultCell = new PUMeasureResultCell();
                RMKMeasureResultCell.setIndex(vmMeasurement.measure_index);
                RMKMeasureResultCell.setIsCalculatedItem(true);
                RMKMeasureResultCell.setResultKeyStringID(R.string.measures_intrapartum_rmk);
                RMKMeasureResultCell.setResultKeyStringKey("measures_intrapartum_rmk");
                selectedMeasureResultCells.add(RMKMeasureResultCell);
                break;
            }
            default:
                break;
        }
        newMeasureResult.setMeasureResultCells(selectedMeasureResultCells);

        // The result is added before the second switch, so any view opened below can already find
        // it among the view model's result items.
        vmMeasurement.addMeasureResult(newMeasureResult);

        // Starts the interactive part for the chosen cell: angle items create a MeasureAngle, HSD
        // creates a MeasureHSDPath, line items create a MeasureLine, and FHP, CAN, RMK and FHD
        // cell 1 open a view instead of drawing a shape.
        switch (selectedMeasureItem.measure_id){
            case Measures.PackageMeasures.Package_Intrapartum_FHP: { //FHP
                // No shape is created for FHP, so the cell is linked to whatever UUID is already
                // current on the view model rather than to a new one.
                vmMeasurement.showFHPPicView();

                PUMeasureResultCell targetCell = selectedMeasureResultCells.get(currentMeasureItemCellIndex);
                targetCell.setCalculatedValue("");
                targetCell.setMeasureUUID(vmMeasurement.getCurrentMeasureItemCellUUID());
                break;
            }

            case Measures.PackageMeasures.Package_Intrapartum_AOP: //AOP 角度
            case Measures.PackageMeasures.Package_Intrapartum_OSA: //OSA 角度
            case Measures.PackageMeasures.Package_Intrapartum_MLA: { //MLA 角度
                // The new angle's UUID becomes the current cell UUID and is also stored on the
                // result cell, which links the drawn shape to this cell; the initial value comes
                // from the angle's starting geometry.
                MeasureAngle newAngle = vmMeasurement.newMeasureAngle(vmMeasurement.measure_index);
                vmMeasurement.setCurrentMeasureItemCellUUID(newAngle.uuid());
                vmMeasurement.getMeasureAngles().add(newAngle);

                PUMeasureResultCell targetCell = selectedMeasureResultCells.get(currentMeasureItemCellIndex);
                targetCell.setMeasureUUID(vmMeasurement.getCurrentMeasureItemCellUUID());
                targetCell.setResultValue(vmMeasurement.angle(newAngle));
                targetCell.setMeasureResultUnit("deg");
                break;
            }

            case Measures.PackageMeasures.Package_Intrapartum_HSD: { //HSD
                // The path starts at fixed default percent points (see newMeasureHSDPath), and its
                // value is only computed once the end point is adjusted or the first confirm
                // arrives.
                MeasureHSDPath newPath = newMeasureHSDPath(vmMeasurement);
                vmMeasurement.setCurrentMeasureItemCellUUID(newPath.uuid());
                vmMeasurement.getMeasureHSDPaths().add(newPath);

                PUMeasureResultCell targetCell = selectedMeasureResultCells.get(currentMeasureItemCellIndex);
                targetCell.setMeasureUUID(vmMeasurement.getCurrentMeasureItemCellUUID());
                targetCell.setResultValue(Double.MIN_VALUE);
                break;
            }

            case Measures.PackageMeasures.Package_Intrapartum_HPD: //HPD 直线
            case Measures.PackageMeasures.Package_Intrapartum_CD: //CD 直线
            case Measures.PackageMeasures.Package_Intrapartum_AF: { //AF 多配置直线
                // Storing the cell index as the line's sub-index lets onMeasureUnitPercentChange
                // write a moved line back into the same cell; for AF, drawing the third part gives
                // the line sub-index 2.
                MeasureLine newMeasureLine = vmMeasurement.newMeasureLine(vmMeasurement.measure_index);
                vmMeasurement.setCurrentMeasureItemCellUUID(newMeasureLine.uuid());
                vmMeasurement.getMeasureLines().add(newMeasureLine);

                PUMeasureResultCell targetCell = selectedMeasureResultCells.get(currentMeasureItemCellIndex);
                targetCell.setResultValue(vmMeasurement.distanceCM(newMeasureLine));
                targetCell.setMeasureUUID(vmMeasurement.getCurrentMeasureItemCellUUID());
                newMeasureLine.setSubIndex(currentMeasureItemCellIndex);
                break;
            }
            case Measures.PackageMeasures.Package_Intrapartum_FHD: //FHD
            {
                // FHD cell 0 is an angle drawn on the image, and cell 1 is filled from the picture
                // view; any other cell index leaves both untouched.
                if(currentMeasureItemCellIndex == 0){
                    //夹角
                    MeasureAngle newAngle = vmMeasurement.newMeasureAngle(vmMeasurement.measure_index);
                    vmMeasurement.setCurrentMeasureItemCellUUID(newAngle.uuid());
                    vmMeasurement.getMeasureAngles().add(newAngle);

                    PUMeasureResultCell targetCell = selectedMeasureResultCells.get(currentMeasureItemCellIndex);
                    targetCell.setMeasureUUID(vmMeasurement.getCurrentMeasureItemCellUUID());
                    targetCell.setResultValue(vmMeasurement.angle(newAngle));
                    targetCell.setMeasureResultUnit("deg");
                }else if (currentMeasureItemCellIndex == 1){
                    vmMeasurement.showFHDOriPicView();

                    PUMeasureResultCell targetCell = selectedMeasureResultCells.get(currentMeasureItemCellIndex);
                    targetCell.setIsCalculatedItem(true);
                    targetCell.setCalculatedValue("");
                    targetCell.setMeasureUUID(vmMeasurement.getCurrentMeasureItemCellUUID());

                }
                break;
            }
            case Measures.PackageMeasures.Package_Intrapartum_CAN: //CAN
            case Measures.PackageMeasures.Package_Intrapartum_RMK: { //RMK 备注
                // The input text is cleared before the view opens, so a new CAN or RMK entry never
                // shows text left over from an earlier one.
                setInputText("");
                vmMeasurement.showMeasureContentInputView();

                PUMeasureResultCell targetCell = selectedMeasureResultCells.get(currentMeasureItemCellIndex);
                targetCell.setCalculatedValue("");
                targetCell.setMeasureUUID(vmMeasurement.getCurrentMeasureItemCellUUID());
                break;
            }
            default:
                break;
        }

        // Only AF results are changed here; for AF the total in cell 4 is recomputed from the four
        // part cells.
        calculateCurrentResult(newMeasureResult);
    }

    /**
     * Adds a shape to a cell of a result that already exists, such as another AF part or the FHD
     * angle; only AF and FHD are handled, and any other id only triggers a recalculation.
     */
    public void insertPackageMeasure(PUMeasureItem selectedMeasureItem,
                                     int currentMeasureItemIndex,
                                     int currentMeasureItemCellIndex,
                                     VMMeasurement vmMeasurement) {
        PUMeasureResult selectedMeasureResult = null;
        // The loop does not break, so if several results share currentMeasureItemIndex the last
        // one in the list is used.
        for (PUMeasureResult tempMeasureResult : vmMeasurement.getMeasureResultItems()) {
            if (tempMeasureResult.getIndex() == currentMeasureItemIndex){
                selectedMeasureResult = tempMeasureResult;
            }
        }

        if (selectedMeasureResult == null){
            return;
        }

        // The cell is fetched before the id checks, so the cell index must be valid for the found
        // result even for ids that are not handled below.
        PUMeasureResultCell targetResultCell = selectedMeasureResult.getMeasureResultCells().get(currentMeasureItemCellIndex);
        if (selectedMeasureItem.measure_id == Measures.PackageMeasures.Package_Intrapartum_AF) { // AF
            // The line takes the result's index rather than measure_index, so line.index() later
            // matches this result in onMeasureUnitPercentChange.
            MeasureLine newMeasureLine = vmMeasurement.newMeasureLine(currentMeasureItemIndex);
            vmMeasurement.setCurrentMeasureItemCellUUID(newMeasureLine.uuid());
            vmMeasurement.getMeasureLines().add(newMeasureLine);

            targetResultCell.setResultValue(vmMeasurement.distanceCM(newMeasureLine));
            targetResultCell.setMeasureUUID(vmMeasurement.getCurrentMeasureItemCellUUID());
            newMeasureLine.setSubIndex(currentMeasureItemCellIndex);
        } else if (selectedMeasureItem.measure_id == Measures.PackageMeasures.Package_Intrapartum_FHD) { //FHD
            if(currentMeasureItemCellIndex == 0){
                //夹角
                MeasureAngle newAngle = vmMeasurement.newMeasureAngle(currentMeasureItemIndex);
                vmMeasurement.setCurrentMeasureItemCellUUID(newAngle.uuid());
                vmMeasurement.getMeasureAngles().add(newAngle);

                targetResultCell.setMeasureUUID(vmMeasurement.getCurrentMeasureItemCellUUID());
                targetResultCell.setResultValue(vmMeasurement.angle(newAngle));
                targetResultCell.setMeasureResultUnit("deg");
            }else if (currentMeasureItemCellIndex == 1){
                vmMeasurement.showFHDOriPicView();

                targetResultCell.setIsCalculatedItem(true);
                targetResultCell.setCalculatedValue("");
                // Unlike generatePackageMeasure, the current UUID is restored from the cell's
                // stored UUID, so the picture view works on the UUID the cell already had.
                vmMeasurement.setCurrentMeasureItemCellUUID(targetResultCell.getMeasureUUID());
            }
        }

        calculateCurrentResult(selectedMeasureResult);
    }

    /**
     * Called when a line's position or scale changes: it finds the first result whose index equals
     * the line's index, rewrites the cell at the line's sub-index with its new distance, and
     * re-sums AF totals.
     */
    public void onMeasureUnitPercentChange(MeasureLine measureLine, PUMeasureItem selectedMeasureItem, VMMeasurement vmMeasurement) {
        PUMeasureResult selectedMeasureResult = null;
        for (PUMeasureResult tempMeasureResult : vmMeasurement.getMeasureResultItems()) {
            if (tempMeasureResult.getIndex() == measureLine.index()) {
                selectedMeasureResult = tempMeasureResult;
                break;
            }
        }

        if (selectedMeasureResult == null){
            return;
        }

        // Depends on setSubIndex having been called when the line was created; for an AF line with
        // sub-index 2, cell 2 is updated and then cell 4 becomes cells 0 + 1 + 2 + 3.
        PUMeasureResultCell targetResultCell = selectedMeasureResult.getMeasureResultCells().get(measureLine.sub_index());
        targetResultCell.setResultValue(vmMeasurement.distanceCM(measureLine));
        // The cell receives the view model's current UUID, not the line's own UUID.
        targetResultCell.setMeasureUUID(vmMeasurement.getCurrentMeasureItemCellUUID());
        calculateCurrentResult(selectedMeasureResult);
    }

    /**
     * Stores text from the input view into cell 0 of the current result, but only for CAN, RMK and
     * FHP results; no result or any other id returns without changes.
     */
    public void executeMeasureContentCommand(String content, VMMeasurement vmMeasurement) {
        PUMeasureResult selectedMeasureResult = null;
        for (PUMeasureResult tempMeasureResult : vmMeasurement.getMeasureResultItems()) {
            if (tempMeasureResult.getIndex() == vmMeasurement.getCurrentMeasureIndex()){
                selectedMeasureResult = tempMeasureResult;
                break;
            }
        }
        if (selectedMeasureResult == null){
            return;
        }

        if (isLaborContentMeasureItem(selectedMeasureResult.getMeasureID())){
            //判断测量条目是否正确，正确后，设置结果内容
            int packageIndex = selectedMeasureResult.getPackageIndex();
            int packageMeasureItemIndex = selectedMeasureResult.getPackageMeasureItemIndex();

            // Only the upper bounds are compared: a package index of 3 with two packages returns
            // early, and so does an item index past the package's item list.
            if (packageIndex > vmMeasurement.currentMeasuresPackageList.size() - 1) {
                return;
            }

            if (packageMeasureItemIndex > vmMeasurement.currentMeasuresPackageList.get(packageIndex).getMeasureItems().size() - 1) {
                return;
            }

            // Clears the recalled and selected flags before writing, so the result is left
            // unselected once the text is saved.
            selectedMeasureResult.setRecalled(false);
            selectedMeasureResult.setSelected(false);
            PUMeasureResultCell targetResultCell = selectedMeasureResult.getMeasureResultCells().get(0);
            targetResultCell.setCalculatedValue(content);

            // Replacing the current UUID with a fresh random one and setting the item index to -1
            // means the UUID stored in the cell no longer matches the current one.
            vmMeasurement.setCurrentMeasureItemCellUUID(UUID.randomUUID());
            vmMeasurement.setCurrentMeasureItemIndex(-1);
        }
    }

    /**
     * Same flow as executeMeasureContentCommand, but it accepts only FHD results and writes the
     * text into cell 1 instead of cell 0.
     */
    public void executeMeasureFHDOriCommand(String content, VMMeasurement vmMeasurement) {
        PUMeasureResult selectedMeasureResult = null;
        for (PUMeasureResult tempMeasureResult : vmMeasurement.getMeasureResultItems()) {
            if (tempMeasureResult.getIndex() == vmMeasurement.getCurrentMeasureIndex()){
                selectedMeasureResult = tempMeasureResult;
                break;
            }
        }
        if (selectedMeasureResult == null){
            return;
        }

        if (isLaborContentMeasureOriItem(selectedMeasureResult.getMeasureID())){
            //判断测量条目是否正确，正确后，设置结果内容
            int packageIndex = selectedMeasureResult.getPackageIndex();
            int packageMeasureItemIndex = selectedMeasureResult.getPackageMeasureItemIndex();

            if (packageIndex > vmMeasurement.currentMeasuresPackageList.size() - 1) {
                return;
            }

            if (packageMeasureItemIndex > vmMeasurement.currentMeasuresPackageList.get(packageIndex).getMeasureItems().size() - 1) {
                return;
            }

            selectedMeasureResult.setRecalled(false);
            selectedMeasureResult.setSelected(false);
            // Index 1 is the second FHD cell created in generatePackageMeasure; it is marked as
            // calculated again before the text is stored.
            PUMeasureResultCell targetResultCell = selectedMeasureResult.getMeasureResultCells().get(1);
            targetResultCell.setIsCalculatedItem(true);
            targetResultCell.setCalculatedValue(content);

            vmMeasurement.setCurrentMeasureItemCellUUID(UUID.randomUUID());
            vmMeasurement.setCurrentMeasureItemIndex(-1);
        }
    }

    /**
     * Moves one end of an HSD path depending on its state: in the start-point state only the start
     * moves and no value is recomputed, while in the end-point state the end moves and cell 0 gets
     * a new vertical distance.
     */
    public void updateMeasureHSDWhilePercentChange(VMMeasurement vmMeasurement, MeasureHSDPath measureHSDPath, PercentPoint percentPoint){
        if (measureHSDPath.getMeasureState() == MeasureHSDPath.ADJUSTING_START_P){
            measureHSDPath.setStartPoint(percentPoint);
        }else if (measureHSDPath.getMeasureState() == MeasureHSDPath.ADJUSTING_END_P){
            measureHSDPath.setEndPoint(percentPoint);

            // The first result whose index equals the path's index receives the value; if none
            // matches, the path still moves but no cell changes.
            int hsdIndex = measureHSDPath.index();
            PUMeasureResult selectedMeasureResult = null;
            for (PUMeasureResult tempMeasureResult : vmMeasurement.getMeasureResultItems()) {
                if (tempMeasureResult.getIndex() == hsdIndex){
                    selectedMeasureResult = tempMeasureResult;
                    break;
                }
            }
            if (selectedMeasureResult != null){
                PUMeasureResultCell tempMeasureResultCell = selectedMeasureResult.getMeasureResultCells().get(0);
                tempMeasureResultCell.setResultValue(calVerticalDis(measureHSDPath, vmMeasurement));
            }
        }
    }

    /**
     * A two-step confirm for the current HSD path: the first confirm moves the path from the
     * start-point state to the end-point state and refreshes cell 0, and the second ends the
     * measurement with a fresh UUID and item index -1.
     */
    public void updateMeasureHSDWhileConfirmAction(VMMeasurement vmMeasurement, PUMeasureResult selectedMeasureResult){
        // The path is looked up by the current measure index; without a matching path nothing
        // happens, and a null selectedMeasureResult only skips the value refresh.
        MeasureHSDPath measureHSDPath = getMeasureHSD(vmMeasurement);
        if (measureHSDPath == null) {
            return;
        }

        if (measureHSDPath.getMeasureState() == MeasureHSDPath.ADJUSTING_START_P){
            measureHSDPath.setMeasureState(MeasureHSDPath.ADJUSTING_END_P);
            if (selectedMeasureResult != null){
                PUMeasureResultCell targetMeasureResultCell = selectedMeasureResult.getMeasureResultCells().get(0);
                targetMeasureResultCell.setResultValue(calVerticalDis(measureHSDPath, vmMeasurement));
            }
        }else if (measureHSDPath.getMeasureState() == MeasureHSDPath.ADJUSTING_END_P){
            vmMeasurement.setCurrentMeasureItemCellUUID(UUID.randomUUID());
            vmMeasurement.setCurrentMeasureItemIndex(-1);
        }
    }

    //---------------- 产程测量 ----------------

    private PUMeasureItem getIntrapartumMeasureRMK() {
        // Creates the RMK item once with a single cell of type Measurement_null, because its
        // content comes from the text input view and not from a drawn shape.
        if (intrapartumMeasureRMK == null) {
            intrapartumMeasureRMK = new PUMeasureItem();
            intrapartumMeasureRMK.measure_id = Measures.PackageMeasures.Package_Intrapartum_RMK;
            intrapartumMeasureRMK.measure_name_res_id = R.string.measures_intrapartum_rmk;
            intrapartumMeasureRMK.measure_name_res_key = "measures_intrapartum_rmk";
            List<PUMeasureItemCell> measureItemCellsIntrapartumMeasureRMK = new ArrayList<>();
            PUMeasureItemCell itemIntrapartumMeasureRMK = new PUMeasureItemCell();
            itemIntrapartumMeasureRMK.measurementType = Measures.MeasurementType.Measurement_null;
            itemIntrapartumMeasureRMK.measurement_name_res_id = R.string.measures_intrapartum_rmk;
            itemIntrapartumMeasureRMK.measurement_name_res_key = "measures_intrapartum_rmk";
            measureItemCellsIntrapartumMeasureRMK.add(itemIntrapartumMeasureRMK);
            intrapartumMeasureRMK.measure_cells = measureItemCellsIntrapartumMeasureRMK;
        }
        return intrapartumMeasureRMK;
    }

    private PUMeasureItem getIntrapartumMeasureCAN() {
        // Like RMK, CAN has one Measurement_null cell and is filled through the content input
        // view.
        if (intrapartumMeasureCAN == null) {
            intrapartumMeasureCAN = new PUMeasureItem();
            intrapartumMeasureCAN.measure_id = Measures.PackageMeasures.Package_Intrapartum_CAN;
            intrapartumMeasureCAN.measure_name_res_id = R.string.measures_intrapartum_can;
            intrapartumMeasureCAN.measure_name_res_key = "measures_intrapartum_can";
            List<PUMeasureItemCell> measureItemCellsIntrapartumMeasureCAN = new ArrayList<>();
            PUMeasureItemCell itemIntrapartumMeasureCAN = new PUMeasureItemCell();
            itemIntrapartumMeasureCAN.measurementType = Measures.MeasurementType.Measurement_null;
            itemIntrapartumMeasureCAN.measurement_name_res_id = R.string.measures_intrapartum_can;
            itemIntrapartumMeasureCAN.measurement_name_res_key = "measures_intrapartum_can";
            measureItemCellsIntrapartumMeasureCAN.add(itemIntrapartumMeasureCAN);
            intrapartumMeasureCAN.measure_cells = measureItemCellsIntrapartumMeasureCAN;
        }
        return intrapartumMeasureCAN;
    }

    /*羊水指数*/
    private PUMeasureItem getIntrapartumMeasureAF() {
        // Defines four line cells only; the fifth total cell exists only in results built by
        // generatePackageMeasure, so the item has four cells while its results have five.
        if (intrapartumMeasureAF == null) {
            intrapartumMeasureAF = new PUMeasureItem();
            intrapartumMeasureAF.measure_id = Measures.PackageMeasures.Package_Intrapartum_AF;
            intrapartumMeasureAF.measure_name_res_id = R.string.measures_OB_AFI;
            intrapartumMeasureAF.measure_name_res_key = "measures_OB_AFI";
            List<PUMeasureItemCell> measureItemCellsIntrapartumMeasureAF = new ArrayList<>();
            PUMeasureItemCell itemIntrapartumMeasureAF1 = new PUMeasureItemCell();
            itemIntrapartumMeasureAF1.measurementType = Measures.MeasurementType.Measurement_Line;
            itemIntrapartumMeasureAF1.measurement_name_res_id = R.string.measures_OB_AFI1;
            itemIntrapartumMeasureAF1.measurement_name_res_key = "measures_OB_AFI1";
            measureItemCellsIntrapartumMeasureAF.add(itemIntrapartumMeasureAF1);

            PUMeasureItemCell itemIntrapartumMeasureAF2 = new PUMeasureItemCell();
            itemIntrapartumMeasureAF2.measurementType = Measures.MeasurementType.Measurement_Line;
            itemIntrapartumMeasureAF2.measurement_name_res_id = R.string.measures_OB_AFI2;
            itemIntrapartumMeasureAF2.measurement_name_res_key = "measures_OB_AFI2";
            measureItemCellsIntrapartumMeasureAF.add(itemIntrapartumMeasureAF2);

            PUMeasureItemCell itemIntrapartumMeasureAF3 = new PUMeasureItemCell();
            itemIntrapartumMeasureAF3.measurementType = Measures.MeasurementType.Measurement_Line;
            itemIntrapartumMeasureAF3.measurement_name_res_id = R.string.measures_OB_AFI3;
            itemIntrapartumMeasureAF3.measurement_name_res_key = "measures_OB_AFI3";
            measureItemCellsIntrapartumMeasureAF.add(itemIntrapartumMeasureAF3);

            PUMeasureItemCell itemIntrapartumMeasureAF4 = new PUMeasureItemCell();
            itemIntrapartumMeasureAF4.measurementType = Measures.MeasurementType.Measurement_Line;
            itemIntrapartumMeasureAF4.measurement_name_res_id = R.string.measures_OB_AFI4;
            itemIntrapartumMeasureAF4.measurement_name_res_key = "measures_OB_AFI4";
            measureItemCellsIntrapartumMeasureAF.add(itemIntrapartumMeasureAF4);

            intrapartumMeasureAF.measure_cells = measureItemCellsIntrapartumMeasureAF;
        }
        return intrapartumMeasureAF;
    }

    private PUMeasureItem getIntrapartumMeasureCD() {
        if (intrapartumMeasureCD == null) {
            intrapartumMeasureCD = new PUMeasureItem();
            intrapartumMeasureCD.measure_id = Measures.PackageMeasures.Package_Intrapartum_CD;
            intrapartumMeasureCD.measure_name_res_id = R.string.measures_intrapartum_cd;
            intrapartumMeasureCD.measure_name_res_key = "measures_intrapartum_cd";
            List<PUMeasureItemCell> measureItemCellsIntrapartumMeasureCD = new ArrayList<>();
            PUMeasureItemCell itemIntrapartumMeasureCD = new PUMeasureItemCell();
            itemIntrapartumMeasureCD.measurementType = Measures.MeasurementType.Measurement_Line;
            itemIntrapartumMeasureCD.measurement_name_res_id = R.string.measures_intrapartum_cd;
            itemIntrapartumMeasureCD.measurement_name_res_key = "measures_intrapartum_cd";
            measureItemCellsIntrapartumMeasureCD.add(itemIntrapartumMeasureCD);
            intrapartumMeasureCD.measure_cells = measureItemCellsIntrapartumMeasureCD;
        }
        return intrapartumMeasureCD;
    }

    private PUMeasureItem getIntrapartumMeasureMLA() {
        if (intrapartumMeasureMLA == null) {
            intrapartumMeasureMLA = new PUMeasureItem();
            intrapartumMeasureMLA.measure_id = Measures.PackageMeasures.Package_Intrapartum_MLA;
            intrapartumMeasureMLA.measure_name_res_id = R.string.measures_intrapartum_mla;
            intrapartumMeasureMLA.measure_name_res_key = "measures_intrapartum_mla";
            List<PUMeasureItemCell> measureItemCellsIntrapartumMeasureMLA = new ArrayList<>();
            PUMeasureItemCell itemIntrapartumMeasureMLA = new PUMeasureItemCell();
            itemIntrapartumMeasureMLA.measurementType = Measures.MeasurementType.Measurement_Angle;
            itemIntrapartumMeasureMLA.measurement_name_res_id = R.string.measures_intrapartum_mla;
            itemIntrapartumMeasureMLA.measurement_name_res_key = "measures_intrapartum_mla";
            measureItemCellsIntrapartumMeasureMLA.add(itemIntrapartumMeasureMLA);
            intrapartumMeasureMLA.measure_cells = measureItemCellsIntrapartumMeasureMLA;
        }
        return intrapartumMeasureMLA;
    }

    /**
     * FHD pairs an angle cell with a Measurement_null cell; the result cells follow the same
     * order, so the angle is index 0 and the second value is index 1.
     */
    private PUMeasureItem getIntrapartumMeasureFHD() {
        if (intrapartumMeasureFHD == null) {
            intrapartumMeasureFHD = new PUMeasureItem();
            intrapartumMeasureFHD.measure_id = Measures.PackageMeasures.Package_Intrapartum_FHD;
            intrapartumMeasureFHD.measure_name_res_id = R.string.measures_intrapartum_fhd;
            intrapartumMeasureFHD.measure_name_res_key = "measures_intrapartum_fhd";
            List<PUMeasureItemCell> measureItemCellsIntrapartumMeasureFHD = new ArrayList<>();
            PUMeasureItemCell itemIntrapartumMeasureFHD = new PUMeasureItemCell();
            itemIntrapartumMeasureFHD.measurementType = Measures.MeasurementType.Measurement_Angle;
            itemIntrapartumMeasureFHD.measurement_name_res_id = R.string.measures_intrapartum_fhd_degree;
            itemIntrapartumMeasureFHD.measurement_name_res_key = "measures_intrapartum_fhd_degree";
            measureItemCellsIntrapartumMeasureFHD.add(itemIntrapartumMeasureFHD);

            PUMeasureItemCell itemIntrapartumMeasureFHD2 = new PUMeasureItemCell();
            itemIntrapartumMeasureFHD2.measurementType = Measures.MeasurementType.Measurement_null;
            itemIntrapartumMeasureFHD2.measurement_name_res_id = R.string.measures_intrapartum_fhd_ori;
            itemIntrapartumMeasureFHD2.measurement_name_res_key = "measures_intrapartum_fhd_ori";
            measureItemCellsIntrapartumMeasureFHD.add(itemIntrapartumMeasureFHD2);
            intrapartumMeasureFHD.measure_cells = measureItemCellsIntrapartumMeasureFHD;
        }
        return intrapartumMeasureFHD;
    }

    private PUMeasureItem getIntrapartumMeasureOSA() {
        if (intrapartumMeasureOSA == null) {
            intrapartumMeasureOSA = new PUMeasureItem();
            intrapartumMeasureOSA.measure_id = Measures.PackageMeasures.Package_Intrapartum_OSA;
            intrapartumMeasureOSA.measure_name_res_id = R.string.measures_intrapartum_osa;
            intrapartumMeasureOSA.measure_name_res_key = "measures_intrapartum_osa";
            List<PUMeasureItemCell> measureItemCellsIntrapartumMeasureOSA = new ArrayList<>();
            PUMeasureItemCell itemIntrapartumMeasureOSA = new PUMeasureItemCell();
            itemIntrapartumMeasureOSA.measurementType = Measures.MeasurementType.Measurement_Angle;
            itemIntrapartumMeasureOSA.measurement_name_res_id = R.string.measures_intrapartum_osa;
            itemIntrapartumMeasureOSA.measurement_name_res_key = "measures_intrapartum_osa";
            measureItemCellsIntrapartumMeasureOSA.add(itemIntrapartumMeasureOSA);
            intrapartumMeasureOSA.measure_cells = measureItemCellsIntrapartumMeasureOSA;
        }
        return intrapartumMeasureOSA;
    }

    /**
     * HSD uses Measurement_null, since its shape is a MeasureHSDPath built by this class rather
     * than a standard line or angle.
     */
    private PUMeasureItem getIntrapartumMeasureHSD() {
        if (intrapartumMeasureHSD == null) {
            intrapartumMeasureHSD = new PUMeasureItem();
            intrapartumMeasureHSD.measure_id = Measures.PackageMeasures.Package_Intrapartum_HSD;
            intrapartumMeasureHSD.measure_name_res_id = R.string.measures_intrapartum_hsd;
            intrapartumMeasureHSD.measure_name_res_key = "measures_intrapartum_hsd";
            List<PUMeasureItemCell> measureItemCellsIntrapartumMeasureHSD = new ArrayList<>();
            PUMeasureItemCell itemIntrapartumMeasureHSD = new PUMeasureItemCell();
            itemIntrapartumMeasureHSD.measurementType = Measures.MeasurementType.Measurement_null;
            itemIntrapartumMeasureHSD.measurement_name_res_id = R.string.measures_intrapartum_hsd;
            itemIntrapartumMeasureHSD.measurement_name_res_key = "measures_intrapartum_hsd";
            measureItemCellsIntrapartumMeasureHSD.add(itemIntrapartumMeasureHSD);
            intrapartumMeasureHSD.measure_cells = measureItemCellsIntrapartumMeasureHSD;
        }
        return intrapartumMeasureHSD;
    }

    private PUMeasureItem getIntrapartumMeasureHPD() {
        if (intrapartumMeasureHPD == null) {
            intrapartumMeasureHPD = new PUMeasureItem();
            intrapartumMeasureHPD.measure_id = Measures.PackageMeasures.Package_Intrapartum_HPD;
            intrapartumMeasureHPD.measure_name_res_id = R.string.measures_intrapartum_hpd;
            intrapartumMeasureHPD.measure_name_res_key = "measures_intrapartum_hpd";
            List<PUMeasureItemCell> measureItemCellsIntrapartumMeasureHPD = new ArrayList<>();
            PUMeasureItemCell itemIntrapartumMeasureHPD = new PUMeasureItemCell();
            itemIntrapartumMeasureHPD.measurementType = Measures.MeasurementType.Measurement_Line;
            itemIntrapartumMeasureHPD.measurement_name_res_id = R.string.measures_intrapartum_hpd;
            itemIntrapartumMeasureHPD.measurement_name_res_key = "measures_intrapartum_hpd";
            measureItemCellsIntrapartumMeasureHPD.add(itemIntrapartumMeasureHPD);
            intrapartumMeasureHPD.measure_cells = measureItemCellsIntrapartumMeasureHPD;
        }
        return intrapartumMeasureHPD;
    }

    /**
     * FHP has a single Measurement_null cell; its value is written through the picture view and
     * executeMeasureContentCommand.
     */
    private PUMeasureItem getIntrapartumMeasureFHP() {
        if (intrapartumMeasureFHP == null) {
            intrapartumMeasureFHP = new PUMeasureItem();
            intrapartumMeasureFHP.measure_id = Measures.PackageMeasures.Package_Intrapartum_FHP;
            intrapartumMeasureFHP.measure_name_res_id = R.string.measures_intrapartum_fhp;
            intrapartumMeasureFHP.measure_name_res_key = "measures_intrapartum_fhp";
            List<PUMeasureItemCell> measureItemCellsIntrapartumMeasureFHP = new ArrayList<>();
            PUMeasureItemCell itemIntrapartumMeasureFHP = new PUMeasureItemCell();
            itemIntrapartumMeasureFHP.measurementType = Measures.MeasurementType.Measurement_null;
            itemIntrapartumMeasureFHP.measurement_name_res_id = R.string.measures_intrapartum_fhp;
            itemIntrapartumMeasureFHP.measurement_name_res_key = "measures_intrapartum_fhp";
            measureItemCellsIntrapartumMeasureFHP.add(itemIntrapartumMeasureFHP);
            intrapartumMeasureFHP.measure_cells = measureItemCellsIntrapartumMeasureFHP;
        }
        return intrapartumMeasureFHP;
    }

    private PUMeasureItem getIntrapartumMeasureAOP() {
        if (intrapartumMeasureAOP == null) {
            intrapartumMeasureAOP = new PUMeasureItem();
            intrapartumMeasureAOP.measure_id = Measures.PackageMeasures.Package_Intrapartum_AOP;
            intrapartumMeasureAOP.measure_name_res_id = R.string.measures_intrapartum_aop;
            intrapartumMeasureAOP.measure_name_res_key = "measures_intrapartum_aop";
            List<PUMeasureItemCell> measureItemCellsIntrapartumMeasureAOP = new ArrayList<>();
            PUMeasureItemCell itemIntrapartumMeasureAOP = new PUMeasureItemCell();
            itemIntrapartumMeasureAOP.measurementType = Measures.MeasurementType.Measurement_Angle;
            itemIntrapartumMeasureAOP.measurement_name_res_id = R.string.measures_intrapartum_aop;
            itemIntrapartumMeasureAOP.measurement_name_res_key = "measures_intrapartum_aop";
            measureItemCellsIntrapartumMeasureAOP.add(itemIntrapartumMeasureAOP);
            intrapartumMeasureAOP.measure_cells = measureItemCellsIntrapartumMeasureAOP;
        }
        return intrapartumMeasureAOP;
    }

    /**
     * Only AF results are changed here, and they must have at least five cells; for parts 1.2,
     * 0.8, 2.0 and 1.5 the total cell becomes 5.5.
     */
    private void calculateCurrentResult(PUMeasureResult currentResult){
        //羊水AF 4个象限相加
        if (currentResult.getMeasureID() == Measures.PackageMeasures.Package_Intrapartum_AF) {
            PUMeasureResultCell c0 = currentResult.getMeasureResultCells().get(0);
            PUMeasureResultCell c1 = currentResult.getMeasureResultCells().get(1);
            PUMeasureResultCell c2 = currentResult.getMeasureResultCells().get(2);
            PUMeasureResultCell c3 = currentResult.getMeasureResultCells().get(3);

            // All four part values are added whether or not each part has been drawn yet, so the
            // total covers whatever values the cells hold at the time.
            double c4v = c0.getResultValue() + c1.getResultValue() + c2.getResultValue() + c3.getResultValue();
            PUMeasureResultCell c4 = currentResult.getMeasureResultCells().get(4);
            c4.setResultValue(c4v);
        }
    }

    /**
     * Returns the signed vertical gap between an HSD path's start and end points, in depth units:
     * percent points are scaled to the container's pixel size, and the pixel gap is then
     * multiplied by a pixels-to-depth factor.
     */
    private double calVerticalDis(MeasureHSDPath measureHSDPath, VMMeasurement vmMeasurement) {
        //HSD 垂直距离
        float image_height = vmMeasurement.listener.current_HomeDeep().container_height;
        // The factor used below is current_deep / image_height / scale; for example current_deep
        // 12, image_height 600 and scale 2 give 0.01 per pixel.
        float image_width= vmMeasurement.listener.current_HomeDeep().container_width;

        //屏幕像素换算成深度尺寸的比例
        float scaleCode = vmMeasurement.listener.current_HomeDeep().current_deep / vmMeasurement.listener.current_HomeDeep().image_height / vmMeasurement.listener.current_HomeDeep().scale;

        PercentPoint end_point = measureHSDPath.getEndPoint();
        PercentPoint start_point = measureHSDPath.getStartPoint();
        PointF end = new PointF();
        end.set(end_point.x * image_width, end_point.y * image_height);
        PointF start = new PointF();
        start.set(start_point.x * image_width, start_point.y * image_height);
        // Measures from the end point to the point with the end's x and the start's y, which keeps
        // only the vertical part; with the default points (0.5, 0.5) and (0.5, 0.3) in a
        // 1000-pixel-high container, the gap is 200 pixels.
        double short_side = MathUtil.distance4PointF(end, new PointF(end.x, start.y));
        // 终点在起点上方时为负
        if (end.y < start.y) {
            // Screen y grows downward, so an end above the start gives a negative value; with the
            // numbers above the result is -200 × 0.01 = -2.
            return - short_side * scaleCode;
        }
        return short_side * scaleCode;
    }

    /**
     * A new path takes measure_index and the listener's current display unit, and starts with its
     * start at the image centre and its end 20 percent higher, so its first computed distance is
     * negative.
     */
    private MeasureHSDPath newMeasureHSDPath(VMMeasurement vmMeasurement) {
        MeasureHSDPath aPath = new MeasureHSDPath();
        aPath.setIndex(vmMeasurement.measure_index);
        aPath.setCurrent_showUnit(vmMeasurement.listener.current_showUnit());
        MeasureCell startCell = new MeasureCell();
        startCell.setPercentPoint(0.5f, 0.5f);
        MeasureCell endCell = new MeasureCell();
        endCell.setPercentPoint(0.5f, 0.3f);
        aPath.setMeasureCellStart(startCell);
        aPath.setMeasureCellEnd(endCell);
        return aPath;
    }

    /**
     * Scans every HSD path without breaking, so if several share the current measure index the
     * last one is returned; null means no path matches.
     */
    private MeasureHSDPath getMeasureHSD(VMMeasurement vmMeasurement){
        MeasureHSDPath measureHSDPath = null;
        int measureCount = vmMeasurement.getMeasureHSDPaths().size();
        for (int i = 0; i < measureCount; i++) {
            if (vmMeasurement.getMeasureHSDPaths().get(i).index() == vmMeasurement.getCurrentMeasureIndex()) {
                measureHSDPath = vmMeasurement.getMeasureHSDPaths().get(i);
            }
        }
        return measureHSDPath;
    }

    /**
     * Reopens the input for a clicked result: FHP shows its picture view, RMK and CAN prefill the
     * input text from cell 0 before showing the content view, and FHD shows its picture view only
     * when row 1 was tapped.
     */
    public void onClickMeasureResultCommand(PUMeasureResult puMeasureResult, int table_cell_position, VMMeasurement puMeasurement) {
        if (puMeasureResult.getMeasureID() == Measures.PackageMeasures.Package_Intrapartum_FHP){
            puMeasurement.showFHPPicView();
        }else if (puMeasureResult.getMeasureID() == Measures.PackageMeasures.Package_Intrapartum_RMK || puMeasureResult.getMeasureID() == Measures.PackageMeasures.Package_Intrapartum_CAN){
            /*RMK&CAN input CONTENT*/
            setInputText(puMeasureResult.getMeasureResultCells().get(0).getCalculatedValue());
            // Because inputText was set just before, the content view can show the saved text for
            // editing; cell 0 must exist for these ids.
            puMeasurement.showMeasureContentInputView();
        }else if (puMeasureResult.getMeasureID() == Measures.PackageMeasures.Package_Intrapartum_FHD){
            if(table_cell_position == 1){
                puMeasurement.showFHDOriPicView();
            }
        }
    }

    /**
     * Only FHD has a second, text-filled cell, so only FHD passes executeMeasureFHDOriCommand.
     */
    private boolean isLaborContentMeasureOriItem(int measure_id){
        return measure_id == Measures.PackageMeasures.Package_Intrapartum_FHD;
    }

    /**
     * These three ids take their result text through executeMeasureContentCommand rather than from
     * a drawn shape.
     */
    public boolean isLaborContentMeasureItem(int measure_id){
        return measure_id == Measures.PackageMeasures.Package_Intrapartum_CAN || measure_id == Measures.PackageMeasures.Package_Intrapartum_RMK || measure_id == Measures.PackageMeasures.Package_Intrapartum_FHP;
    }

    /**
     * Lets callers route HSD results to the start and end point update methods instead of the line
     * and angle updates.
     */
    public boolean isLaborHSDMeasureItem(int measure_id){
        return measure_id == Measures.PackageMeasures.Package_Intrapartum_HSD;
    }
}
