package com.selletix.android.pu.ViewModel.Home;

import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazily built cardiac measurement items for the mitral valve, both M-mode and Doppler.
 */
public class VMMeasurement {

    //M&D测量-左室区域
    private PUMeasureItem cardiacMeasureMMitralValve_MV_DE_Amp;//MV (DE)Amp
    /**
     * Built on the first call and cached in the field, so every later call returns the same
     * instance and any change a caller makes to it persists. The other getters in this class
     * follow the same pattern.
     */
    private PUMeasureItem getCardiacMeasureMMitralValveMVDEAmp(){
        if(cardiacMeasureMMitralValve_MV_DE_Amp == null ){
            cardiacMeasureMMitralValve_MV_DE_Amp = new PUMeasureItem();
            cardiacMeasureMMitralValve_MV_DE_Amp.measure_id = 108009;//MV (DE)Amp
            cardiacMeasureMMitralValve_MV_DE_Amp.measure_name_res_id = R.string.measures_m_mv_de_amp;
            // The key must name the same string resource as measure_name_res_id. If one is renamed
            // without the other, the id and key point at different labels.
            cardiacMeasureMMitralValve_MV_DE_Amp.measure_name_res_key = "measures_m_mv_de_amp";
            {
                // Exactly one of the three mode flags is true. This item is offered only as an
                // M-mode measurement.
                cardiacMeasureMMitralValve_MV_DE_Amp.isBMeasure    = false;
                cardiacMeasureMMitralValve_MV_DE_Amp.isPWMeasure   = false;
                cardiacMeasureMMitralValve_MV_DE_Amp.isMMeasure    = true;
            }
            {
                // A single cell whose label reuses the item's own resource, so the item and its
                // only cell show the same name.
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                // MVLine is the cell type for the amplitude items here (DE, CE, CA) and for the
                // LA/Ao, LAD and AOD cells.
                cell.measurementType   = Measures.MeasurementType.Measurement_MVLine;
                cell.measurement_name_res_id  = R.string.measures_m_mv_de_amp;
                cell.measurement_name_res_key = "measures_m_mv_de_amp";
                measureCells.add(cell);
                cardiacMeasureMMitralValve_MV_DE_Amp.measure_cells = measureCells;
            }
            // Level 1 items sit at the top of the list. LAD and AOD below use level 2.
            cardiacMeasureMMitralValve_MV_DE_Amp.level = 1;
        }
        return cardiacMeasureMMitralValve_MV_DE_Amp;
    }

    /**
     * Despite the field name, this field holds the (CE)Amp item, id 108010. The getter name and
     * resources are the ones that match.
     */
    private PUMeasureItem cardiacMeasureMMitralValve_MV_E_Amp;//MV (CE)Amp
    private PUMeasureItem getCardiacMeasureMMitralValveMVCEAmp(){
        if (cardiacMeasureMMitralValve_MV_E_Amp == null){
            cardiacMeasureMMitralValve_MV_E_Amp = new PUMeasureItem();
            cardiacMeasureMMitralValve_MV_E_Amp.measure_id   = 108010;//MV (CE)Amp
            cardiacMeasureMMitralValve_MV_E_Amp.measure_name_res_id  = R.string.measures_m_mv_ce_amp;
            cardiacMeasureMMitralValve_MV_E_Amp.measure_name_res_key = "measures_m_mv_ce_amp";
            {
                cardiacMeasureMMitralValve_MV_E_Amp.isBMeasure    = false;
                cardiacMeasureMMitralValve_MV_E_Amp.isPWMeasure   = false;
                cardiacMeasureMMitralValve_MV_E_Amp.isMMeasure    = true;
            }
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                cell.measurementType   = Measures.MeasurementType.Measurement_MVLine;
                cell.measurement_name_res_id   = R.string.measures_m_mv_ce_amp;
                cell.measurement_name_res_key  = "measures_m_mv_ce_amp";
                measureCells.add(cell);
                cardiacMeasureMMitralValve_MV_E_Amp.measure_cells = measureCells;
            }
            cardiacMeasureMMitralValve_MV_E_Amp.level = 1;
        }
        return cardiacMeasureMMitralValve_MV_E_Amp;
    }

    /**
     * The field name says A, but the item it caches is (CA)Amp, id 108011.
     */
    private PUMeasureItem cardiacMeasureMMitralValve_MV_A_Amp;//MV (CA)Amp
    private PUMeasureItem getCardiacMeasureMMitralValveMVCAAmp(){
        if (cardiacMeasureMMitralValve_MV_A_Amp == null){
            cardiacMeasureMMitralValve_MV_A_Amp = new PUMeasureItem();
            cardiacMeasureMMitralValve_MV_A_Amp.measure_id   = 108011;//MV (CA)Amp
            cardiacMeasureMMitralValve_MV_A_Amp.measure_name_res_id  = R.string.measures_m_mv_ca_amp;
            cardiacMeasureMMitralValve_MV_A_Amp.measure_name_res_key = "measures_m_mv_ca_amp";
            {
                cardiacMeasureMMitralValve_MV_A_Amp.isBMeasure    = false;
                cardiacMeasureMMitralValve_MV_A_Amp.isPWMeasure   = false;
                cardiacMeasureMMitralValve_MV_A_Amp.isMMeasure    = true;
            }
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                cell.measurementType   = Measures.MeasurementType.Measurement_MVLine;
                cell.measurement_name_res_id   = R.string.measures_m_mv_ca_amp;
                cell.measurement_name_res_key  = "measures_m_mv_ca_amp";
                measureCells.add(cell);
                cardiacMeasureMMitralValve_MV_A_Amp.measure_cells = measureCells;
            }
            cardiacMeasureMMitralValve_MV_A_Amp.level = 1;
        }
        return cardiacMeasureMMitralValve_MV_A_Amp;
    }

    private PUMeasureItem cardiacMeasureMMitralValveEFSlope;// EFSlope
    /**
     * The slope items use HLike cells, unlike the amplitude items above.
     */
    private PUMeasureItem getCardiacMeasureMMitralValveEFSlope(){
        if (cardiacMeasureMMitralValveEFSlope == null){
            cardiacMeasureMMitralValveEFSlope = new PUMeasureItem();
            cardiacMeasureMMitralValveEFSlope.measure_id   = 108017;//MV EFSlope
            cardiacMeasureMMitralValveEFSlope.measure_name_res_id  = R.string.measures_m_mitralvalve_efslope;
            cardiacMeasureMMitralValveEFSlope.measure_name_res_key = "measures_m_mitralvalve_efslope";
            {
                cardiacMeasureMMitralValveEFSlope.isBMeasure    = false;
                cardiacMeasureMMitralValveEFSlope.isPWMeasure   = false;
                cardiacMeasureMMitralValveEFSlope.isMMeasure    = true;
            }
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                cell.measurementType   = Measures.MeasurementType.Measurement_HLike;
                cell.measurement_name_res_id  = R.string.measures_m_mitralvalve_efslope;
                cell.measurement_name_res_key = "measures_m_mitralvalve_efslope";
                measureCells.add(cell);
                cardiacMeasureMMitralValveEFSlope.measure_cells = measureCells;
            }
            cardiacMeasureMMitralValveEFSlope.level = 1;
        }
        return cardiacMeasureMMitralValveEFSlope;
    }

    private PUMeasureItem cardiacMeasureMMitralValveDESlope;// DESlope
    private PUMeasureItem getCardiacMeasureMMitralValveDESlope(){
        if (cardiacMeasureMMitralValveDESlope == null){
            cardiacMeasureMMitralValveDESlope = new PUMeasureItem();
            cardiacMeasureMMitralValveDESlope.measure_id   = 108018;//MV DESlope
            cardiacMeasureMMitralValveDESlope.measure_name_res_id  = R.string.measures_m_mitralvalve_deslope;
            cardiacMeasureMMitralValveDESlope.measure_name_res_key = "measures_m_mitralvalve_deslope";
            {
                cardiacMeasureMMitralValveDESlope.isBMeasure    = false;
                cardiacMeasureMMitralValveDESlope.isPWMeasure   = false;
                cardiacMeasureMMitralValveDESlope.isMMeasure    = true;
            }
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                cell.measurementType   = Measures.MeasurementType.Measurement_HLike;
                cell.measurement_name_res_id  = R.string.measures_m_mitralvalve_deslope;
                cell.measurement_name_res_key = "measures_m_mitralvalve_deslope";
                measureCells.add(cell);
                cardiacMeasureMMitralValveDESlope.measure_cells = measureCells;
            }
            cardiacMeasureMMitralValveDESlope.level = 1;
        }
        return cardiacMeasureMMitralValveDESlope;
    }

    //M测量-主动脉区域
    private PUMeasureItem cardiacMeasureMAorticValve_LADivisionAO;
    /**
     * Composite item: one measure_id with two cells, LAD first and AOD second. Each cell carries
     * its own label and repeats the parent's id.
     */
    private PUMeasureItem getCardiacMeasureMAorticValveLADDivisionAO(){
        if (cardiacMeasureMAorticValve_LADivisionAO == null){
            cardiacMeasureMAorticValve_LADivisionAO = new PUMeasureItem();
            cardiacMeasureMAorticValve_LADivisionAO.measure_id   = 108012;//LA/Ao(Max)
            cardiacMeasureMAorticValve_LADivisionAO.measure_name_res_id  = R.string.measures_m_LA_Division_AO;
            cardiacMeasureMAorticValve_LADivisionAO.measure_name_res_key = "measures_m_LA_Division_AO";
            {
                cardiacMeasureMAorticValve_LADivisionAO.isBMeasure    = false;
                cardiacMeasureMAorticValve_LADivisionAO.isPWMeasure   = false;
                cardiacMeasureMAorticValve_LADivisionAO.isMMeasure    = true;
            }
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                // One variable is reused for both cells. Each object is added to the list before
                // the variable is pointed at a new one.
                PUMeasureItemCell cell = null;
                cell = new PUMeasureItemCell();
                cell.measurementType   = Measures.MeasurementType.Measurement_MVLine;
                cell.measurement_name_res_id   = R.string.measures_m_lad;
                cell.measurement_name_res_key  = "measures_m_lad";
                // cell_index gives each cell's position inside the item: 0 for LAD, 1 for AOD. It
                // matches the order the cells are added in.
                cell.cell_index = 0;
                // Both cells are marked as fold leaves. The single-cell items in this class leave
                // isFoldLeaf unset.
                cell.isFoldLeaf = true;
                // The cell repeats the parent id, 108012, rather than the ids of the standalone
                // LAD (108013) and AOD (108014) items. Both cells therefore belong to the LA/Ao
                // item.
                cell.measure_id = 108012;//LA/Ao(Max)
                measureCells.add(cell);
                // A fresh object is required here. Mutating the previous cell would change the LAD
                // entry already in the list and leave both entries pointing at one cell.
                cell = new PUMeasureItemCell();
                cell.measurementType   = Measures.MeasurementType.Measurement_MVLine;
                cell.measurement_name_res_id   = R.string.measures_m_aod;
                cell.measurement_name_res_key  = "measures_m_aod";
                cell.cell_index = 1;
                cell.isFoldLeaf = true;
                cell.measure_id = 108012;//LA/Ao(Max)
                measureCells.add(cell);
                cardiacMeasureMAorticValve_LADivisionAO.measure_cells = measureCells;
                // Only this item sets isNeedShowMeasureCells, since it is the only one here with
                // more than one cell.
                cardiacMeasureMAorticValve_LADivisionAO.isNeedShowMeasureCells = true;
            }
            cardiacMeasureMAorticValve_LADivisionAO.level = 1;
        }
        return cardiacMeasureMAorticValve_LADivisionAO;
    }
    private PUMeasureItem cardiacMeasureMMitralValve_LAD;
    /**
     * Standalone LAD item, id 108013. It uses the same name resource as the first LA/Ao cell. No
     * mode flags are set, so they keep whatever defaults PUMeasureItem gives them.
     */
    private PUMeasureItem getCardiacMeasureMMitralValveLAD(){
        if (cardiacMeasureMMitralValve_LAD == null){
            cardiacMeasureMMitralValve_LAD = new PUMeasureItem();
            cardiacMeasureMMitralValve_LAD.measure_id   = 108013;//LAD
            cardiacMeasureMMitralValve_LAD.measure_name_res_id  = R.string.measures_m_lad;
            cardiacMeasureMMitralValve_LAD.measure_name_res_key = "measures_m_lad";
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                cell.measurementType   = Measures.MeasurementType.Measurement_MVLine;
                cell.measurement_name_res_id   = R.string.measures_m_lad;
                cell.measurement_name_res_key  = "measures_m_lad";
                measureCells.add(cell);
                cardiacMeasureMMitralValve_LAD.measure_cells = measureCells;
            }
            // Level 2, one step below the level 1 items.
            cardiacMeasureMMitralValve_LAD.level = 2;
        }
        return cardiacMeasureMMitralValve_LAD;
    }
    private PUMeasureItem cardiacMeasureMMitralValve_AOD;
    /**
     * Standalone AOD item, id 108014. It uses the same name resource as the second LA/Ao cell.
     * Like LAD, it sets no mode flags and is placed at level 2.
     */
    private PUMeasureItem getCardiacMeasureMMitralValveAOD(){
        if (cardiacMeasureMMitralValve_AOD == null){
            cardiacMeasureMMitralValve_AOD = new PUMeasureItem();
            cardiacMeasureMMitralValve_AOD.measure_id   = 108014;//AOD
            cardiacMeasureMMitralValve_AOD.measure_name_res_id  = R.string.measures_m_aod;
            cardiacMeasureMMitralValve_AOD.measure_name_res_key = "measures_m_aod";
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                cell.measurementType   = Measures.MeasurementType.Measurement_MVLine;
                cell.measurement_name_res_id   = R.string.measures_m_aod;
                cell.measurement_name_res_key  = "measures_m_aod";
                measureCells.add(cell);
                cardiacMeasureMMitralValve_AOD.measure_cells = measureCells;
            }
            cardiacMeasureMMitralValve_AOD.level = 2;
        }
        return cardiacMeasureMMitralValve_AOD;
    }

    //D测量-左室
    private PUMeasureItem cardiacMeasureDMitralValve;//Mitral valve
    /**
     * Folder item for the Doppler mitral valve group. It has no cells of its own, and its entries
     * are the items returned by the child getters.
     */
    private PUMeasureItem getCardiacMeasureDMitralValve(){
        if (cardiacMeasureDMitralValve == null){
            cardiacMeasureDMitralValve = new PUMeasureItem();
            // No measure_id and no level are assigned to this folder. Only its name resources and
            // flags are set.
            cardiacMeasureDMitralValve.measure_name_res_id  = R.string.measures_d_mitralvalve;
            cardiacMeasureDMitralValve.measure_name_res_key = "measures_d_mitralvalve";
            {
                cardiacMeasureDMitralValve.isBMeasure    = false;
                cardiacMeasureDMitralValve.isPWMeasure   = true;
                cardiacMeasureDMitralValve.isMMeasure    = false;
                // isFolder together with unfolded set to false makes the group start collapsed.
                cardiacMeasureDMitralValve.isFolder      = true;
                cardiacMeasureDMitralValve.unfolded = false;//默认不展开
            }
            {
                // Children are added only while the folder is first built, because the null check
                // above guards this block. The folder holds the same cached instances the child
                // getters return, so a change to a child is visible through the folder too.
                cardiacMeasureDMitralValve.getMeasureItems().add(getCardiacMeasureDMitralValveMVEVel());
                cardiacMeasureDMitralValve.getMeasureItems().add(getCardiacMeasureDMitralValveMVAVel());
                cardiacMeasureDMitralValve.getMeasureItems().add(getCardiacMeasureDMitralValveMVDcT());
                cardiacMeasureDMitralValve.getMeasureItems().add(getCardiacMeasureDMitralValveMVEDur());
                cardiacMeasureDMitralValve.getMeasureItems().add(getCardiacMeasureDMitralValveMVADur());
                cardiacMeasureDMitralValve.getMeasureItems().add(getCardiacMeasureDMitralValveMVIVRT());
                cardiacMeasureDMitralValve.getMeasureItems().add(getCardiacMeasureDMitralValveHR());
                cardiacMeasureDMitralValve.getMeasureItems().add(getCardiacMeasureDMitralValveMVVTI());
                cardiacMeasureDMitralValve.getMeasureItems().add(getCardiacMeasureDMitralValveMVAPHT());
                cardiacMeasureDMitralValve.getMeasureItems().add(getCardiacMeasureDMitralValveMVAVTI());
            }
        }
        return cardiacMeasureDMitralValve;
    }

    private PUMeasureItem cardiacMeasureDMitralValveMVEVel;//MV (E) Vel
    /**
     * Doppler child item. isPWMeasure is the only mode flag set to true, and the item sits at
     * level 1 like the other children of the folder.
     */
    private PUMeasureItem getCardiacMeasureDMitralValveMVEVel(){
        if (cardiacMeasureDMitralValveMVEVel == null){
            cardiacMeasureDMitralValveMVEVel = new PUMeasureItem();
            cardiacMeasureDMitralValveMVEVel.measure_id   = 108021;//MV (E) Vel
            cardiacMeasureDMitralValveMVEVel.measure_name_res_id  = R.string.measures_d_mvevel;
            cardiacMeasureDMitralValveMVEVel.measure_name_res_key = "measures_d_mvevel";
            {
                cardiacMeasureDMitralValveMVEVel.isBMeasure    = false;
                cardiacMeasureDMitralValveMVEVel.isPWMeasure   = true;
                cardiacMeasureDMitralValveMVEVel.isMMeasure    = false;
            }
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                // Velocity items use a Point cell.
                cell.measurementType   = Measures.MeasurementType.Measurement_Point;
                cell.measurement_name_res_id  = R.string.measures_d_mvevel;
                cell.measurement_name_res_key = "measures_d_mvevel";
                measureCells.add(cell);
                cardiacMeasureDMitralValveMVEVel.measure_cells = measureCells;
            }
            cardiacMeasureDMitralValveMVEVel.level = 1;
        }
        return cardiacMeasureDMitralValveMVEVel;
    }

    private PUMeasureItem cardiacMeasureDMitralValveMVAVel;//MV (A) Vel
    private PUMeasureItem getCardiacMeasureDMitralValveMVAVel(){
        if (cardiacMeasureDMitralValveMVAVel == null){
            cardiacMeasureDMitralValveMVAVel = new PUMeasureItem();
            cardiacMeasureDMitralValveMVAVel.measure_id   = 108022;//MV (A) Vel
            cardiacMeasureDMitralValveMVAVel.measure_name_res_id  = R.string.measures_d_mvavel;
            cardiacMeasureDMitralValveMVAVel.measure_name_res_key = "measures_d_mvavel";
            {
                cardiacMeasureDMitralValveMVAVel.isBMeasure    = false;
                cardiacMeasureDMitralValveMVAVel.isPWMeasure   = true;
                cardiacMeasureDMitralValveMVAVel.isMMeasure    = false;
            }
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                cell.measurementType   = Measures.MeasurementType.Measurement_Point;
                cell.measurement_name_res_id  = R.string.measures_d_mvavel;
                cell.measurement_name_res_key = "measures_d_mvavel";
                measureCells.add(cell);
                cardiacMeasureDMitralValveMVAVel.measure_cells = measureCells;
            }
            cardiacMeasureDMitralValveMVAVel.level = 1;
        }
        return cardiacMeasureDMitralValveMVAVel;
    }

    private PUMeasureItem cardiacMeasureDMitralValveMVDcT;//MV DcT
    private PUMeasureItem getCardiacMeasureDMitralValveMVDcT(){
        if (cardiacMeasureDMitralValveMVDcT == null){
            cardiacMeasureDMitralValveMVDcT = new PUMeasureItem();
            cardiacMeasureDMitralValveMVDcT.measure_id   = 108023;//MV DcT
            cardiacMeasureDMitralValveMVDcT.measure_name_res_id  = R.string.measures_d_mvdct;
            cardiacMeasureDMitralValveMVDcT.measure_name_res_key = "measures_d_mvdct";
            {
                cardiacMeasureDMitralValveMVDcT.isBMeasure    = false;
                cardiacMeasureDMitralValveMVDcT.isPWMeasure   = true;
                cardiacMeasureDMitralValveMVDcT.isMMeasure    = false;
            }
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                // Deceleration time, the durations and IVRT use HLike cells, the same cell type as
                // the M-mode slopes.
                cell.measurementType   = Measures.MeasurementType.Measurement_HLike;
                cell.measurement_name_res_id  = R.string.measures_d_mvdct;
                cell.measurement_name_res_key = "measures_d_mvdct";
                measureCells.add(cell);
                cardiacMeasureDMitralValveMVDcT.measure_cells = measureCells;
            }
            cardiacMeasureDMitralValveMVDcT.level = 1;
        }
        return cardiacMeasureDMitralValveMVDcT;
    }

    private PUMeasureItem cardiacMeasureDMitralValveMVEDur;//MV (E) Dur
    private PUMeasureItem getCardiacMeasureDMitralValveMVEDur(){
        if (cardiacMeasureDMitralValveMVEDur == null){
            cardiacMeasureDMitralValveMVEDur = new PUMeasureItem();
            cardiacMeasureDMitralValveMVEDur.measure_id   = 108024;//MV (E) Dur
            cardiacMeasureDMitralValveMVEDur.measure_name_res_id  = R.string.measures_d_mvedur;
            cardiacMeasureDMitralValveMVEDur.measure_name_res_key = "measures_d_mvedur";
            {
                cardiacMeasureDMitralValveMVEDur.isBMeasure    = false;
                cardiacMeasureDMitralValveMVEDur.isPWMeasure   = true;
                cardiacMeasureDMitralValveMVEDur.isMMeasure    = false;
            }
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                cell.measurementType   = Measures.MeasurementType.Measurement_HLike;
                cell.measurement_name_res_id  = R.string.measures_d_mvedur;
                cell.measurement_name_res_key = "measures_d_mvedur";
                measureCells.add(cell);
                cardiacMeasureDMitralValveMVEDur.measure_cells = measureCells;
            }
            cardiacMeasureDMitralValveMVEDur.level = 1;
        }
        return cardiacMeasureDMitralValveMVEDur;
    }

    private PUMeasureItem cardiacMeasureDMitralValveMVADur;//MV (A) Dur
    private PUMeasureItem getCardiacMeasureDMitralValveMVADur(){
        if (cardiacMeasureDMitralValveMVADur == null){
            cardiacMeasureDMitralValveMVADur = new PUMeasureItem();
            cardiacMeasureDMitralValveMVADur.measure_id   = 108025;//MV (A) Dur
            cardiacMeasureDMitralValveMVADur.measure_name_res_id  = R.string.measures_d_mvadur;
            cardiacMeasureDMitralValveMVADur.measure_name_res_key = "measures_d_mvadur";
            {
                cardiacMeasureDMitralValveMVADur.isBMeasure    = false;
                cardiacMeasureDMitralValveMVADur.isPWMeasure   = true;
                cardiacMeasureDMitralValveMVADur.isMMeasure    = false;
            }
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                cell.measurementType   = Measures.MeasurementType.Measurement_HLike;
                cell.measurement_name_res_id  = R.string.measures_d_mvadur;
                cell.measurement_name_res_key = "measures_d_mvadur";
                measureCells.add(cell);
                cardiacMeasureDMitralValveMVADur.measure_cells = measureCells;
            }
            cardiacMeasureDMitralValveMVADur.level = 1;
        }
        return cardiacMeasureDMitralValveMVADur;
    }

    private PUMeasureItem cardiacMeasureDMitralValveMVIVRT;//MV IVRT
    private PUMeasureItem getCardiacMeasureDMitralValveMVIVRT(){
        if (cardiacMeasureDMitralValveMVIVRT == null){
            cardiacMeasureDMitralValveMVIVRT = new PUMeasureItem();
            cardiacMeasureDMitralValveMVIVRT.measure_id   = 108026;//MV IVRT
            cardiacMeasureDMitralValveMVIVRT.measure_name_res_id  = R.string.measures_d_mvivrt;
            cardiacMeasureDMitralValveMVIVRT.measure_name_res_key = "measures_d_mvivrt";
            {
                cardiacMeasureDMitralValveMVIVRT.isBMeasure    = false;
                cardiacMeasureDMitralValveMVIVRT.isPWMeasure   = true;
                cardiacMeasureDMitralValveMVIVRT.isMMeasure    = false;
            }
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                cell.measurementType   = Measures.MeasurementType.Measurement_HLike;
                cell.measurement_name_res_id  = R.string.measures_d_mvivrt;
                cell.measurement_name_res_key = "measures_d_mvivrt";
                measureCells.add(cell);
                cardiacMeasureDMitralValveMVIVRT.measure_cells = measureCells;
            }
            cardiacMeasureDMitralValveMVIVRT.level = 1;
        }
        return cardiacMeasureDMitralValveMVIVRT;
    }

    private PUMeasureItem cardiacMeasureDMitralValveHR;//HR
    /**
     * Heart rate within the Doppler group, id 108027.
     */
    private PUMeasureItem getCardiacMeasureDMitralValveHR(){
        if (cardiacMeasureDMitralValveHR == null){
            cardiacMeasureDMitralValveHR = new PUMeasureItem();
            cardiacMeasureDMitralValveHR.measure_id   = 108027;//HR
            // This item is flagged for PW Doppler but takes its label from the
            // measures_m_heart_rate resource. The id and key must still name that same resource.
            cardiacMeasureDMitralValveHR.measure_name_res_id  = R.string.measures_m_heart_rate;
            cardiacMeasureDMitralValveHR.measure_name_res_key = "measures_m_heart_rate";
            {
                cardiacMeasureDMitralValveHR.isBMeasure    = false;
                cardiacMeasureDMitralValveHR.isPWMeasure   = true;
                cardiacMeasureDMitralValveHR.isMMeasure    = false;
            }
            {
                List<PUMeasureItemCell> measureCells = new ArrayList<PUMeasureItemCell>();
                PUMeasureItemCell cell = new PUMeasureItemCell();
                // HR is the only item in this class with a VLine cell.
                cell.measurementType   = Measures.MeasurementType.Measurement_VLine;
                cell.measurement_name_res_id  = R.string.measures_m_heart_rate;
                cell.measurement_name_res_key = "measures_m_heart_rate";
                measureCells.add(cell);
                cardiacMeasureDMitralValveHR.measure_cells = measureCells;
            }
            cardiacMeasureDMitralValveHR.level = 1;
        }
        return cardiacMeasureDMitralValveHR;
    }

}
