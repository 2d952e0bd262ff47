package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.R;
import java.util.ArrayList;
import java.util.List;

public class VMMeasurement {

    private PUMeasureItem cardiacMeasureDTeiIndex;
    private PUMeasureItem cardiacMeasureDPulmonaryValveRVET;
    private PUMeasureItem cardiacMeasureDPulmonaryValveRVAct;
    private PUMeasureItem cardiacMeasureDPulmonaryValveRVPEP;
    private PUMeasureItem cardiacMeasureDPulmonaryValvePVVmax;

    private PUMeasureItem cardiacMeasureDPulmonaryVein; // 肺静脉D文件夹
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinSVel;
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinDVel;
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinDcT;
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinAVel;
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinADur;
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinSVTI;
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinDVTI;

    private PUMeasureItem cardiacMeasureBSimpsonSPTrace;

    /**
     * Lazy getter: the item is built on the first call, kept in the field, and that same object is
     * returned from then on. Changes a caller makes to the returned item therefore persist. Every
     * single-measurement item in this class has exactly one cell, whose name id and key match the
     * item's own.
     */
    private PUMeasureItem getCardiacMeasureDPulmonaryValveRVET() {
        if (cardiacMeasureDPulmonaryValveRVET == null) {
            cardiacMeasureDPulmonaryValveRVET = new PUMeasureItem();
            // Ids in this class run from 108038 to 108049 in getter order, with the Simpson item
            // at 108102. Apart from the Simpson cells repeating their parent's id, each id is used
            // by a single item.
            cardiacMeasureDPulmonaryValveRVET.measure_id = 108038;
            cardiacMeasureDPulmonaryValveRVET.measure_name_res_id = R.string.measures_d_rvet;
            cardiacMeasureDPulmonaryValveRVET.measure_name_res_key = "measures_d_rvet";
            // In every item in this class exactly one of the three mode flags is true. This one is
            // PW only.
            cardiacMeasureDPulmonaryValveRVET.isBMeasure = false;
            cardiacMeasureDPulmonaryValveRVET.isPWMeasure = true;
            cardiacMeasureDPulmonaryValveRVET.isMMeasure = false;

            // Each item gets a fresh list, so no two items share a cell list or a cell.
            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            PUMeasureItemCell cardiacMeasureDPulmonaryValveRVETLike = new PUMeasureItemCell();
            cardiacMeasureDPulmonaryValveRVETLike.measurementType = Measures.MeasurementType.Measurement_HLike;
            cardiacMeasureDPulmonaryValveRVETLike.measurement_name_res_id = R.string.measures_d_rvet;
            cardiacMeasureDPulmonaryValveRVETLike.measurement_name_res_key = "measures_d_rvet";
            measuteItemCells.add(cardiacMeasureDPulmonaryValveRVETLike);
            cardiacMeasureDPulmonaryValveRVET.measure_cells = measuteItemCells;

            cardiacMeasureDPulmonaryValveRVET.level = 1;
        }
        return cardiacMeasureDPulmonaryValveRVET;
    }

    private PUMeasureItem getCardiacMeasureDPulmonaryValveRVAcT() {
        if (cardiacMeasureDPulmonaryValveRVAct == null) {
            cardiacMeasureDPulmonaryValveRVAct = new PUMeasureItem();
            cardiacMeasureDPulmonaryValveRVAct.measure_id = 108039;
            cardiacMeasureDPulmonaryValveRVAct.measure_name_res_id = R.string.measures_d_rvact;
            cardiacMeasureDPulmonaryValveRVAct.measure_name_res_key = "measures_d_rvact";
            cardiacMeasureDPulmonaryValveRVAct.isBMeasure = false;
            cardiacMeasureDPulmonaryValveRVAct.isPWMeasure = true;
            cardiacMeasureDPulmonaryValveRVAct.isMMeasure = false;

            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            PUMeasureItemCell cardiacMeasureDPulmonaryValveRVActLike = new PUMeasureItemCell();
            cardiacMeasureDPulmonaryValveRVActLike.measurementType = Measures.MeasurementType.Measurement_HLike;
            cardiacMeasureDPulmonaryValveRVActLike.measurement_name_res_id = R.string.measures_d_rvact;
            cardiacMeasureDPulmonaryValveRVActLike.measurement_name_res_key = "measures_d_rvact";
            measuteItemCells.add(cardiacMeasureDPulmonaryValveRVActLike);
            cardiacMeasureDPulmonaryValveRVAct.measure_cells = measuteItemCells;

            cardiacMeasureDPulmonaryValveRVAct.level = 1;
        }
        return cardiacMeasureDPulmonaryValveRVAct;
    }

    private PUMeasureItem getCardiacMeasureDPulmonaryValveRVPEP() {
        if (cardiacMeasureDPulmonaryValveRVPEP == null) {
            cardiacMeasureDPulmonaryValveRVPEP = new PUMeasureItem();
            cardiacMeasureDPulmonaryValveRVPEP.measure_id = 108040;
            cardiacMeasureDPulmonaryValveRVPEP.measure_name_res_id = R.string.measures_d_rvpep;
            cardiacMeasureDPulmonaryValveRVPEP.measure_name_res_key = "measures_d_rvpep";
            cardiacMeasureDPulmonaryValveRVPEP.isBMeasure = false;
            cardiacMeasureDPulmonaryValveRVPEP.isPWMeasure = true;
            cardiacMeasureDPulmonaryValveRVPEP.isMMeasure = false;

            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            PUMeasureItemCell cardiacMeasureDPulmonaryValveRVPEPLike = new PUMeasureItemCell();
            cardiacMeasureDPulmonaryValveRVPEPLike.measurementType = Measures.MeasurementType.Measurement_HLike;
            cardiacMeasureDPulmonaryValveRVPEPLike.measurement_name_res_id = R.string.measures_d_rvpep;
            cardiacMeasureDPulmonaryValveRVPEPLike.measurement_name_res_key = "measures_d_rvpep";
            measuteItemCells.add(cardiacMeasureDPulmonaryValveRVPEPLike);
            cardiacMeasureDPulmonaryValveRVPEP.measure_cells = measuteItemCells;

            cardiacMeasureDPulmonaryValveRVPEP.level = 1;
        }
        return cardiacMeasureDPulmonaryValveRVPEP;
    }

    /**
     * Unlike the three items above, which use HLike cells, this one takes a Point cell.
     */
    private PUMeasureItem getCardiacMeasureDPulmonaryValvePVVmax() {
        if (cardiacMeasureDPulmonaryValvePVVmax == null) {
            cardiacMeasureDPulmonaryValvePVVmax = new PUMeasureItem();
            cardiacMeasureDPulmonaryValvePVVmax.measure_id = 108041;
            cardiacMeasureDPulmonaryValvePVVmax.measure_name_res_id = R.string.measures_d_pvvmax;
            cardiacMeasureDPulmonaryValvePVVmax.measure_name_res_key = "measures_d_pvvmax";
            cardiacMeasureDPulmonaryValvePVVmax.isBMeasure = false;
            cardiacMeasureDPulmonaryValvePVVmax.isPWMeasure = true;
            cardiacMeasureDPulmonaryValvePVVmax.isMMeasure = false;

            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            PUMeasureItemCell cardiacMeasureDPulmonaryValvePVVmaxPoint = new PUMeasureItemCell();
            cardiacMeasureDPulmonaryValvePVVmaxPoint.measurementType = Measures.MeasurementType.Measurement_Point;
            cardiacMeasureDPulmonaryValvePVVmaxPoint.measurement_name_res_id = R.string.measures_d_pvvmax;
            cardiacMeasureDPulmonaryValvePVVmaxPoint.measurement_name_res_key = "measures_d_pvvmax";
            measuteItemCells.add(cardiacMeasureDPulmonaryValvePVVmaxPoint);
            cardiacMeasureDPulmonaryValvePVVmax.measure_cells = measuteItemCells;

            cardiacMeasureDPulmonaryValvePVVmax.level = 1;
        }
        return cardiacMeasureDPulmonaryValvePVVmax;
    }

    /**
     * Builds the folder once. Its seven children come from their own getters, so the folder holds
     * the very instances stored in those fields, and a later getter call returns the object
     * already in the folder. As a folder it gets no measure_id and no cells of its own, only
     * children.
     */
    private PUMeasureItem getCardiacMeasureDPulmonaryVein() {
        if (cardiacMeasureDPulmonaryVein == null) {
            cardiacMeasureDPulmonaryVein = new PUMeasureItem();
            cardiacMeasureDPulmonaryVein.measure_name_res_id = R.string.measures_m_pulmonaryvein;
            // The folder's resource key does not follow the string id set on the line above. Any
            // lookup by key sees the value written here.
            cardiacMeasureDPulmonaryVein.measure_name_res_key = "measures_m_pulmonaryvalve";
            cardiacMeasureDPulmonaryVein.isBMeasure = false;
            cardiacMeasureDPulmonaryVein.isPWMeasure = true;
            cardiacMeasureDPulmonaryVein.isMMeasure = false;
            cardiacMeasureDPulmonaryVein.isFolder = true;
            // The folder starts collapsed. The instance is cached, so any fold state a caller sets
            // later stays on this object for the life of the view model.
            cardiacMeasureDPulmonaryVein.unfolded = false;

            // Children are appended in this order, and the list keeps them in it. A second call
            // never adds them twice, because this block runs only while the field is still null.
            cardiacMeasureDPulmonaryVein.getMeasureItems().add(getCardiacMeasureDPulmonaryVeinPVeinSVel());
            cardiacMeasureDPulmonaryVein.getMeasureItems().add(getCardiacMeasureDPulmonaryVeinPVeinDVel());
            cardiacMeasureDPulmonaryVein.getMeasureItems().add(getCardiacMeasureDPulmonaryVeinPVeinDcT());
            cardiacMeasureDPulmonaryVein.getMeasureItems().add(getCardiacMeasureDPulmonaryVeinPVeinAVel());
            cardiacMeasureDPulmonaryVein.getMeasureItems().add(getCardiacMeasureDPulmonaryVeinPVeinADur());
            cardiacMeasureDPulmonaryVein.getMeasureItems().add(getCardiacMeasureDPulmonaryVeinPVeinSVTI());
            cardiacMeasureDPulmonaryVein.getMeasureItems().add(getCardiacMeasureDPulmonaryVeinPVeinDVTI());
        }
        return cardiacMeasureDPulmonaryVein;
    }

    /**
     * This is the first child of the pulmonary vein folder. Like its six siblings it has level 1
     * and a single Point, HLike or Trace cell.
     */
    private PUMeasureItem getCardiacMeasureDPulmonaryVeinPVeinSVel() {
        if (cardiacMeasureDPulmonaryVeinPVeinSVel == null) {
            cardiacMeasureDPulmonaryVeinPVeinSVel = new PUMeasureItem();
            cardiacMeasureDPulmonaryVeinPVeinSVel.measure_id = 108042;
            cardiacMeasureDPulmonaryVeinPVeinSVel.measure_name_res_id = R.string.measures_d_pvsvel;
            cardiacMeasureDPulmonaryVeinPVeinSVel.measure_name_res_key = "measures_d_pvsvel";
            cardiacMeasureDPulmonaryVeinPVeinSVel.isBMeasure = false;
            cardiacMeasureDPulmonaryVeinPVeinSVel.isPWMeasure = true;
            cardiacMeasureDPulmonaryVeinPVeinSVel.isMMeasure = false;

            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            PUMeasureItemCell cardiacMeasureDPulmonaryVeinPVeinSVelPoint = new PUMeasureItemCell();
            cardiacMeasureDPulmonaryVeinPVeinSVelPoint.measurementType = Measures.MeasurementType.Measurement_Point;
            cardiacMeasureDPulmonaryVeinPVeinSVelPoint.measurement_name_res_id = R.string.measures_d_pvsvel;
            cardiacMeasureDPulmonaryVeinPVeinSVelPoint.measurement_name_res_key = "measures_d_pvsvel";
            measuteItemCells.add(cardiacMeasureDPulmonaryVeinPVeinSVelPoint);
            cardiacMeasureDPulmonaryVeinPVeinSVel.measure_cells = measuteItemCells;

            cardiacMeasureDPulmonaryVeinPVeinSVel.level = 1;
        }
        return cardiacMeasureDPulmonaryVeinPVeinSVel;
    }

    private PUMeasureItem getCardiacMeasureDPulmonaryVeinPVeinDVel() {
        if (cardiacMeasureDPulmonaryVeinPVeinDVel == null) {
            cardiacMeasureDPulmonaryVeinPVeinDVel = new PUMeasureItem();
            cardiacMeasureDPulmonaryVeinPVeinDVel.measure_id = 108043;
            cardiacMeasureDPulmonaryVeinPVeinDVel.measure_name_res_id = R.string.measures_d_pvdvel;
            cardiacMeasureDPulmonaryVeinPVeinDVel.measure_name_res_key = "measures_d_pvdvel";
            cardiacMeasureDPulmonaryVeinPVeinDVel.isBMeasure = false;
            cardiacMeasureDPulmonaryVeinPVeinDVel.isPWMeasure = true;
            cardiacMeasureDPulmonaryVeinPVeinDVel.isMMeasure = false;

            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            PUMeasureItemCell cardiacMeasureDPulmonaryVeinPVeinDVelPoint = new PUMeasureItemCell();
            cardiacMeasureDPulmonaryVeinPVeinDVelPoint.measurementType = Measures.MeasurementType.Measurement_Point;
            cardiacMeasureDPulmonaryVeinPVeinDVelPoint.measurement_name_res_id = R.string.measures_d_pvdvel;
            cardiacMeasureDPulmonaryVeinPVeinDVelPoint.measurement_name_res_key = "measures_d_pvdvel";
            measuteItemCells.add(cardiacMeasureDPulmonaryVeinPVeinDVelPoint);
            cardiacMeasureDPulmonaryVeinPVeinDVel.measure_cells = measuteItemCells;

            cardiacMeasureDPulmonaryVeinPVeinDVel.level = 1;
        }
        return cardiacMeasureDPulmonaryVeinPVeinDVel;
    }

    private PUMeasureItem getCardiacMeasureDPulmonaryVeinPVeinDcT() {
        if (cardiacMeasureDPulmonaryVeinPVeinDcT == null) {
            cardiacMeasureDPulmonaryVeinPVeinDcT = new PUMeasureItem();
            cardiacMeasureDPulmonaryVeinPVeinDcT.measure_id = 108044;
            cardiacMeasureDPulmonaryVeinPVeinDcT.measure_name_res_id = R.string.measures_d_pvddct;
            cardiacMeasureDPulmonaryVeinPVeinDcT.measure_name_res_key = "measures_d_pvddct";
            cardiacMeasureDPulmonaryVeinPVeinDcT.isBMeasure = false;
            cardiacMeasureDPulmonaryVeinPVeinDcT.isPWMeasure = true;
            cardiacMeasureDPulmonaryVeinPVeinDcT.isMMeasure = false;

            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            PUMeasureItemCell cardiacMeasureDPulmonaryVeinPVeinDcTPoint = new PUMeasureItemCell();
            // The local is named Point, but the cell is HLike. The measurementType value decides
            // the kind, not the variable name.
            cardiacMeasureDPulmonaryVeinPVeinDcTPoint.measurementType = Measures.MeasurementType.Measurement_HLike;
            cardiacMeasureDPulmonaryVeinPVeinDcTPoint.measurement_name_res_id = R.string.measures_d_pvddct;
            cardiacMeasureDPulmonaryVeinPVeinDcTPoint.measurement_name_res_key = "measures_d_pvddct";
            measuteItemCells.add(cardiacMeasureDPulmonaryVeinPVeinDcTPoint);
            cardiacMeasureDPulmonaryVeinPVeinDcT.measure_cells = measuteItemCells;

            cardiacMeasureDPulmonaryVeinPVeinDcT.level = 1;
        }
        return cardiacMeasureDPulmonaryVeinPVeinDcT;
    }

    private PUMeasureItem getCardiacMeasureDPulmonaryVeinPVeinAVel() {
        if (cardiacMeasureDPulmonaryVeinPVeinAVel == null) {
            cardiacMeasureDPulmonaryVeinPVeinAVel = new PUMeasureItem();
            cardiacMeasureDPulmonaryVeinPVeinAVel.measure_id = 108045;
            cardiacMeasureDPulmonaryVeinPVeinAVel.measure_name_res_id = R.string.measures_d_pvavel;
            cardiacMeasureDPulmonaryVeinPVeinAVel.measure_name_res_key = "measures_d_pvavel";
            cardiacMeasureDPulmonaryVeinPVeinAVel.isBMeasure = false;
            cardiacMeasureDPulmonaryVeinPVeinAVel.isPWMeasure = true;
            cardiacMeasureDPulmonaryVeinPVeinAVel.isMMeasure = false;

            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            PUMeasureItemCell cardiacMeasureDPulmonaryVeinPVeinAVelPoint = new PUMeasureItemCell();
            cardiacMeasureDPulmonaryVeinPVeinAVelPoint.measurementType = Measures.MeasurementType.Measurement_Point;
            cardiacMeasureDPulmonaryVeinPVeinAVelPoint.measurement_name_res_id = R.string.measures_d_pvavel;
            cardiacMeasureDPulmonaryVeinPVeinAVelPoint.measurement_name_res_key = "measures_d_pvavel";
            measuteItemCells.add(cardiacMeasureDPulmonaryVeinPVeinAVelPoint);
            cardiacMeasureDPulmonaryVeinPVeinAVel.measure_cells = measuteItemCells;

            cardiacMeasureDPulmonaryVeinPVeinAVel.level = 1;
        }
        return cardiacMeasureDPulmonaryVeinPVeinAVel;
    }

    private PUMeasureItem getCardiacMeasureDPulmonaryVeinPVeinADur() {
        if (cardiacMeasureDPulmonaryVeinPVeinADur == null) {
            cardiacMeasureDPulmonaryVeinPVeinADur = new PUMeasureItem();
            cardiacMeasureDPulmonaryVeinPVeinADur.measure_id = 108046;
            cardiacMeasureDPulmonaryVeinPVeinADur.measure_name_res_id = R.string.measures_d_pvadur;
            cardiacMeasureDPulmonaryVeinPVeinADur.measure_name_res_key = "measures_d_pvadur";
            cardiacMeasureDPulmonaryVeinPVeinADur.isBMeasure = false;
            cardiacMeasureDPulmonaryVeinPVeinADur.isPWMeasure = true;
            cardiacMeasureDPulmonaryVeinPVeinADur.isMMeasure = false;

            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            PUMeasureItemCell cardiacMeasureDPulmonaryVeinPVeinADurPoint = new PUMeasureItemCell();
            // As with the DcT item, the local is named Point while the cell type is HLike.
            cardiacMeasureDPulmonaryVeinPVeinADurPoint.measurementType = Measures.MeasurementType.Measurement_HLike;
            cardiacMeasureDPulmonaryVeinPVeinADurPoint.measurement_name_res_id = R.string.measures_d_pvadur;
            cardiacMeasureDPulmonaryVeinPVeinADurPoint.measurement_name_res_key = "measures_d_pvadur";
            measuteItemCells.add(cardiacMeasureDPulmonaryVeinPVeinADurPoint);
            cardiacMeasureDPulmonaryVeinPVeinADur.measure_cells = measuteItemCells;

            cardiacMeasureDPulmonaryVeinPVeinADur.level = 1;
        }
        return cardiacMeasureDPulmonaryVeinPVeinADur;
    }

    /**
     * This item and the next are the only ones in this class that take a Trace cell.
     */
    private PUMeasureItem getCardiacMeasureDPulmonaryVeinPVeinSVTI() {
        if (cardiacMeasureDPulmonaryVeinPVeinSVTI == null) {
            cardiacMeasureDPulmonaryVeinPVeinSVTI = new PUMeasureItem();
            cardiacMeasureDPulmonaryVeinPVeinSVTI.measure_id = 108047;
            cardiacMeasureDPulmonaryVeinPVeinSVTI.measure_name_res_id = R.string.measures_d_pvsvti;
            cardiacMeasureDPulmonaryVeinPVeinSVTI.measure_name_res_key = "measures_d_pvsvti";
            cardiacMeasureDPulmonaryVeinPVeinSVTI.isBMeasure = false;
            cardiacMeasureDPulmonaryVeinPVeinSVTI.isPWMeasure = true;
            cardiacMeasureDPulmonaryVeinPVeinSVTI.isMMeasure = false;

            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            PUMeasureItemCell cardiacMeasureDPulmonaryVeinPVeinSVTITrace = new PUMeasureItemCell();
            cardiacMeasureDPulmonaryVeinPVeinSVTITrace.measurementType = Measures.MeasurementType.Measurement_Trace;
            cardiacMeasureDPulmonaryVeinPVeinSVTITrace.measurement_name_res_id = R.string.measures_d_pvsvti;
            cardiacMeasureDPulmonaryVeinPVeinSVTITrace.measurement_name_res_key = "measures_d_pvsvti";
            measuteItemCells.add(cardiacMeasureDPulmonaryVeinPVeinSVTITrace);
            cardiacMeasureDPulmonaryVeinPVeinSVTI.measure_cells = measuteItemCells;

            cardiacMeasureDPulmonaryVeinPVeinSVTI.level = 1;
        }
        return cardiacMeasureDPulmonaryVeinPVeinSVTI;
    }

    private PUMeasureItem getCardiacMeasureDPulmonaryVeinPVeinDVTI() {
        if (cardiacMeasureDPulmonaryVeinPVeinDVTI == null) {
            cardiacMeasureDPulmonaryVeinPVeinDVTI = new PUMeasureItem();
            cardiacMeasureDPulmonaryVeinPVeinDVTI.measure_id = 108048;
            cardiacMeasureDPulmonaryVeinPVeinDVTI.measure_name_res_id = R.string.measures_d_pvdvti;
            cardiacMeasureDPulmonaryVeinPVeinDVTI.measure_name_res_key = "measures_d_pvdvti";
            cardiacMeasureDPulmonaryVeinPVeinDVTI.isBMeasure = false;
            cardiacMeasureDPulmonaryVeinPVeinDVTI.isPWMeasure = true;
            cardiacMeasureDPulmonaryVeinPVeinDVTI.isMMeasure = false;

            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            PUMeasureItemCell cardiacMeasureDPulmonaryVeinPVeinDVTITrace = new PUMeasureItemCell();
            cardiacMeasureDPulmonaryVeinPVeinDVTITrace.measurementType = Measures.MeasurementType.Measurement_Trace;
            cardiacMeasureDPulmonaryVeinPVeinDVTITrace.measurement_name_res_id = R.string.measures_d_pvdvti;
            cardiacMeasureDPulmonaryVeinPVeinDVTITrace.measurement_name_res_key = "measures_d_pvdvti";
            measuteItemCells.add(cardiacMeasureDPulmonaryVeinPVeinDVTITrace);
            cardiacMeasureDPulmonaryVeinPVeinDVTI.measure_cells = measuteItemCells;

            cardiacMeasureDPulmonaryVeinPVeinDVTI.level = 1;
        }
        return cardiacMeasureDPulmonaryVeinPVeinDVTI;
    }


    /**
     * This item has three interval cells instead of one. The Tei index is (IVRT + IVCT) / ET, so
     * these three cover every term. For example, 80 ms, 40 ms and 240 ms give (80 + 40) / 240 =
     * 0.5.
     */
    private PUMeasureItem getCardiacMeasureDTeiIndex() {
        if (cardiacMeasureDTeiIndex == null) {
            cardiacMeasureDTeiIndex = new PUMeasureItem();
            cardiacMeasureDTeiIndex.measure_id = 108049;
            cardiacMeasureDTeiIndex.measure_name_res_id = R.string.measures_d_teiindex;
            cardiacMeasureDTeiIndex.measure_name_res_key = "measures_d_teiindex";
            cardiacMeasureDTeiIndex.isBMeasure = false;
            cardiacMeasureDTeiIndex.isPWMeasure = true;
            cardiacMeasureDTeiIndex.isMMeasure = false;
            // No level is set here, unlike the pulmonary items, which use level 1. This item is
            // filed in the other folder instead.
            cardiacMeasureDTeiIndex.is_in_other_folder = true;

            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            // Cells are added as ivrt, ivct, then et, which puts them at indexes 0, 1 and 2 of
            // measure_cells. Reordering these blocks changes that mapping.
            PUMeasureItemCell ivrtHLike = new PUMeasureItemCell();
            ivrtHLike.measurementType = Measures.MeasurementType.Measurement_HLike;
            ivrtHLike.measurement_name_res_id = R.string.measures_d_teiindex_ivrt;
            ivrtHLike.measurement_name_res_key = "measures_d_teiindex_ivrt";
            measuteItemCells.add(ivrtHLike);

            PUMeasureItemCell ivctHLike = new PUMeasureItemCell();
            ivctHLike.measurementType = Measures.MeasurementType.Measurement_HLike;
            ivctHLike.measurement_name_res_id = R.string.measures_d_teiindex_ivct;
            ivctHLike.measurement_name_res_key = "measures_d_teiindex_ivct";
            measuteItemCells.add(ivctHLike);

            PUMeasureItemCell etHLike = new PUMeasureItemCell();
            etHLike.measurementType = Measures.MeasurementType.Measurement_HLike;
            etHLike.measurement_name_res_id = R.string.measures_d_teiindex_et;
            etHLike.measurement_name_res_key = "measures_d_teiindex_et";
            measuteItemCells.add(etHLike);

            cardiacMeasureDTeiIndex.measure_cells = measuteItemCells;
        }
        return cardiacMeasureDTeiIndex;
    }

    /**
     * This is a composed item, with one measure id shared by the item and both of its cells. Each
     * cell is a curve marked as a fold leaf. Unlike the single-cell items it sets no level and is
     * flagged as belonging to the other folder.
     */
    private PUMeasureItem getCardiacMeasureBSimpsonSPTrace() {
        if (cardiacMeasureBSimpsonSPTrace == null) {
            cardiacMeasureBSimpsonSPTrace = new PUMeasureItem();
            cardiacMeasureBSimpsonSPTrace.measure_id = 108102;
            cardiacMeasureBSimpsonSPTrace.measure_name_res_id = R.string.measures_b_simpsonsp_trace;
            cardiacMeasureBSimpsonSPTrace.measure_name_res_key = "measures_b_simpsonsp_trace";
            cardiacMeasureBSimpsonSPTrace.isBMeasure = true;
            cardiacMeasureBSimpsonSPTrace.isPWMeasure = false;
            cardiacMeasureBSimpsonSPTrace.isMMeasure = false;
            cardiacMeasureBSimpsonSPTrace.is_in_other_folder = true;

            cardiacMeasureBSimpsonSPTrace.is_composed_measures = true;

            List<PUMeasureItemCell> measuteItemCells = new ArrayList<>();
            PUMeasureItemCell edvCurve = new PUMeasureItemCell();
            edvCurve.measurementType = Measures.MeasurementType.Measurement_Curve;
            edvCurve.measurement_name_res_id = R.string.measures_b_simpsonsp_edv;
            edvCurve.measurement_name_res_key = "measures_b_edv";
            // The cell repeats the parent's id 108102, and nothing here ties the two values
            // together. If the id changes on the item, it must change on both cells as well.
            edvCurve.measure_id = 108102;
            edvCurve.isFoldLeaf = true;
            measuteItemCells.add(edvCurve);

            // The second curve is added after the first, so the list holds the edv cell at index 0
            // and the esv cell at index 1.
            PUMeasureItemCell esvCurve = new PUMeasureItemCell();
            esvCurve.measurementType = Measures.MeasurementType.Measurement_Curve;
            esvCurve.measurement_name_res_id = R.string.measures_b_simpsonsp_esv;
            esvCurve.measurement_name_res_key = "measures_b_esv";
            esvCurve.isFoldLeaf = true;
            esvCurve.measure_id = 108102;
            measuteItemCells.add(esvCurve);

            cardiacMeasureBSimpsonSPTrace.measure_cells = measuteItemCells;
        }
        return cardiacMeasureBSimpsonSPTrace;
    }
}
