package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the cardiac measurement items flagged isPWMeasure. Each getter creates its PUMeasureItem
 * on first call and caches it in the matching field. Later calls, and every folder that lists the
 * item, share that same instance.
 */
public class VMMeasurement {
    /**
     * Each field stays null until its getter first runs, so read these only through the getters.
     */
    private PUMeasureItem cardiacMeasureDTricuspidValve;
    private PUMeasureItem cardiacMeasureDTricuspidValveTVEVel;
    private PUMeasureItem cardiacMeasureDTricuspidValveTVAVel;
    private PUMeasureItem cardiacMeasureDTricuspidValveTVDcT;
    private PUMeasureItem cardiacMeasureDTricuspidValveTVVTI;
    private PUMeasureItem cardiacMeasureDAorticValve;
    private PUMeasureItem cardiacMeasureDAorticValveAVVTI;
    private PUMeasureItem cardiacMeasureDMitralValveMVVTI;
    private PUMeasureItem cardiacMeasureDMitralValveMVAPHT;
    private PUMeasureItem cardiacMeasureDMitralValveMVAVTI;
    private PUMeasureItem cardiacMeasureDLVOT;
    private PUMeasureItem cardiacMeasureDLVOTVTI;
    private PUMeasureItem cardiacMeasureDPulmonaryValve;
    private PUMeasureItem cardiacMeasureDPulmonaryValvePVDiam;
    private PUMeasureItem cardiacMeasureDPulmonaryValveHR;
    private PUMeasureItem cardiacMeasureDPulmonaryValvePVVTI;

    private PUMeasureItem getCardiacMeasureDMitralValveMVVTI()
    {
        // This null check is the only guard against rebuilding. The item and its cell list are
        // created once and then reused. Any change a caller makes to the returned object persists
        // for every later call and for any folder that lists it.
        if(cardiacMeasureDMitralValveMVVTI==null) {
            cardiacMeasureDMitralValveMVVTI=new PUMeasureItem();
            cardiacMeasureDMitralValveMVVTI.measure_id= 108028;
            cardiacMeasureDMitralValveMVVTI.measure_name_res_id= R.string.measures_d_mvvti;
            // The key string repeats the resource name used for measure_name_res_id. The cells
            // follow the same rule, so when a name changes, change the id and the key together.
            cardiacMeasureDMitralValveMVVTI.measure_name_res_key= "measures_d_mvvti";
            cardiacMeasureDMitralValveMVVTI.isBMeasure=false;
            cardiacMeasureDMitralValveMVVTI.isPWMeasure=true;
            cardiacMeasureDMitralValveMVVTI.isMMeasure=false;


            List<PUMeasureItemCell> list=new ArrayList<>();
            PUMeasureItemCell cell;

            cell=new PUMeasureItemCell();
            cell.measurementType= Measures.MeasurementType.Measurement_Trace;
            cell.measurement_name_res_id = R.string.measures_d_mvvti;
            cell.measurement_name_res_key = "measures_d_mvvti";
            list.add(cell);

            cardiacMeasureDMitralValveMVVTI.measure_cells=list;
            // Leaf items get level 1 after their cells are attached. The folders set no level.
            cardiacMeasureDMitralValveMVVTI.level=1;
        }
        return cardiacMeasureDMitralValveMVVTI;
    }
    private PUMeasureItem getCardiacMeasureDMitralValveMVAPHT()
    {
        if(cardiacMeasureDMitralValveMVAPHT==null) {
            cardiacMeasureDMitralValveMVAPHT=new PUMeasureItem();
            cardiacMeasureDMitralValveMVAPHT.measure_id= 108029;
            cardiacMeasureDMitralValveMVAPHT.measure_name_res_id= R.string.measures_d_mvapht;
            cardiacMeasureDMitralValveMVAPHT.measure_name_res_key= "measures_d_mvapht";
            cardiacMeasureDMitralValveMVAPHT.isBMeasure=false;
            cardiacMeasureDMitralValveMVAPHT.isPWMeasure=true;
            cardiacMeasureDMitralValveMVAPHT.isMMeasure=false;


            List<PUMeasureItemCell> list=new ArrayList<>();
            PUMeasureItemCell cell;

            cell=new PUMeasureItemCell();
            // Same single-cell shape as the mitral trace item, but the cell is Measurement_HLike
            // rather than a trace.
            cell.measurementType= Measures.MeasurementType.Measurement_HLike;
            cell.measurement_name_res_id = R.string.measures_d_mvapht;
            cell.measurement_name_res_key = "measures_d_mvapht";
            list.add(cell);

            cardiacMeasureDMitralValveMVAPHT.measure_cells=list;
            cardiacMeasureDMitralValveMVAPHT.level=1;
        }
        return cardiacMeasureDMitralValveMVAPHT;
    }
    /**
     * Composed item with three cells: a Measurement_Line cell followed by two Measurement_Trace
     * cells. Every cell is marked isFoldLeaf and carries this item's measure_id, 108030, so each
     * cell holds its owner's id. If the item id changes, change all three cell ids with it.
     */
    private PUMeasureItem getCardiacMeasureDMitralValveMVAVTI()
    {
        if(cardiacMeasureDMitralValveMVAVTI==null) {
            cardiacMeasureDMitralValveMVAVTI=new PUMeasureItem();
            cardiacMeasureDMitralValveMVAVTI.measure_id= 108030;
            cardiacMeasureDMitralValveMVAVTI.measure_name_res_id= R.string.measures_d_mvavti;
            cardiacMeasureDMitralValveMVAVTI.measure_name_res_key= "measures_d_mvavti";
            cardiacMeasureDMitralValveMVAVTI.isBMeasure=false;
            cardiacMeasureDMitralValveMVAVTI.isPWMeasure=true;
            cardiacMeasureDMitralValveMVAVTI.isMMeasure=false;


            List<PUMeasureItemCell> list=new ArrayList<>();
            PUMeasureItemCell cell;

            cell=new PUMeasureItemCell();
            cell.measurementType= Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_d_mvlvotdiam;
            cell.measurement_name_res_key = "measures_d_mvlvotdiam";
            cell.isFoldLeaf=true;
            cell.measure_id=108030;
            list.add(cell);

            cell=new PUMeasureItemCell();
            cell.measurementType= Measures.MeasurementType.Measurement_Trace;
            cell.measurement_name_res_id = R.string.measures_d_mvlvotvti;
            cell.measurement_name_res_key = "measures_d_mvlvotvti";
            cell.isFoldLeaf=true;
            cell.measure_id=108030;
            list.add(cell);

            // The third cell has its own variable but is still a new object, so all three entries
            // are distinct instances. Its name key, measures_d_mvvti, matches the cell of the
            // single-cell mitral trace item. The two stay distinguishable only by measure_id: this
            // cell carries 108030, and the other cell has none set.
            PUMeasureItemCell cell2=new PUMeasureItemCell();
            cell2.measurementType= Measures.MeasurementType.Measurement_Trace;
            cell2.measurement_name_res_id = R.string.measures_d_mvvti;
            cell2.measurement_name_res_key = "measures_d_mvvti";
            cell2.isFoldLeaf=true;
            cell2.measure_id=108030;
            list.add(cell2);


            cardiacMeasureDMitralValveMVAVTI.measure_cells=list;
            // Unlike the single-cell items, this one is flagged as composed. It is set after
            // measure_cells is assigned, inside the same one-time build.
            cardiacMeasureDMitralValveMVAVTI.is_composed_measures=true;
            cardiacMeasureDMitralValveMVAVTI.level=1;
        }
        return cardiacMeasureDMitralValveMVAVTI;
    }
    /**
     * Folder item with no measure_id and no cells of its own; it only groups children.
     * unfolded=false means it starts collapsed. The child is added inside the null check, so
     * repeated calls never add it twice.
     */
    private PUMeasureItem getCardiacMeasureDLVOT()
    {
        if(cardiacMeasureDLVOT==null) {
            cardiacMeasureDLVOT=new PUMeasureItem();
            cardiacMeasureDLVOT.measure_name_res_id= R.string.measures_Cardiac_D_LVOT;
            cardiacMeasureDLVOT.measure_name_res_key= "measures_Cardiac_D_LVOT";
            cardiacMeasureDLVOT.isBMeasure=false;
            cardiacMeasureDLVOT.isPWMeasure=true;
            cardiacMeasureDLVOT.isMMeasure=false;
            cardiacMeasureDLVOT.isFolder=true;
            cardiacMeasureDLVOT.unfolded=false;

            // Calling the child getter here builds and caches the child as a side effect of
            // building the folder. The same object is then returned to any other caller of that
            // getter.
            cardiacMeasureDLVOT.getMeasureItems().add(getCardiacMeasureDLVOTVTI());
        }
        return cardiacMeasureDLVOT;
    }
    /**
     * Leaf placed under the LVOT folder. Its single cell is marked isFoldLeaf and repeats this
     * item's measure_id, 108065; keep the two ids equal.
     */
    private PUMeasureItem getCardiacMeasureDLVOTVTI()
    {
        if(cardiacMeasureDLVOTVTI==null) {
            cardiacMeasureDLVOTVTI=new PUMeasureItem();
            cardiacMeasureDLVOTVTI.measure_id= 108065;
            cardiacMeasureDLVOTVTI.measure_name_res_id= R.string.measures_d_lvotvti;
            cardiacMeasureDLVOTVTI.measure_name_res_key= "measures_d_lvotvti";
            cardiacMeasureDLVOTVTI.isBMeasure=false;
            cardiacMeasureDLVOTVTI.isPWMeasure=true;
            cardiacMeasureDLVOTVTI.isMMeasure=false;


            List<PUMeasureItemCell> list=new ArrayList<>();
            PUMeasureItemCell cell;

            cell=new PUMeasureItemCell();
            cell.measurementType= Measures.MeasurementType.Measurement_Trace;
            cell.measurement_name_res_id = R.string.measures_d_lvotvti;
            cell.measurement_name_res_key = "measures_d_lvotvti";
            // Same rule as the composed mitral item: a fold-leaf cell carries its owner's id.
            cell.isFoldLeaf=true;
            cell.measure_id=108065;
            list.add(cell);

            cardiacMeasureDLVOTVTI.measure_cells=list;
        }
        return cardiacMeasureDLVOTVTI;
    }
    /**
     * Folder holding four tricuspid children. It has no measure_id or cells of its own and starts
     * collapsed.
     */
    private PUMeasureItem getCardiacMeasureDTricuspidValve()
    {
        if(cardiacMeasureDTricuspidValve==null) {
            cardiacMeasureDTricuspidValve=new PUMeasureItem();
            cardiacMeasureDTricuspidValve.measure_name_res_id= R.string.measures_m_tricuspidvalve;
            cardiacMeasureDTricuspidValve.measure_name_res_key= "measures_m_tricuspidvalve";
            cardiacMeasureDTricuspidValve.isBMeasure=false;
            cardiacMeasureDTricuspidValve.isPWMeasure=true;
            cardiacMeasureDTricuspidValve.isMMeasure=false;
            cardiacMeasureDTricuspidValve.isFolder=true;
            cardiacMeasureDTricuspidValve.unfolded=false;

            // Children are appended in this sequence, once, during the first build. Each add also
            // forces the child's own one-time build.
            cardiacMeasureDTricuspidValve.getMeasureItems().add(getCardiacMeasureDTricuspidValveTVEVel());
            cardiacMeasureDTricuspidValve.getMeasureItems().add(getCardiacMeasureDTricuspidValveTVAVel());
            cardiacMeasureDTricuspidValve.getMeasureItems().add(getCardiacMeasureDTricuspidValveTVDcT());
            cardiacMeasureDTricuspidValve.getMeasureItems().add(getCardiacMeasureDTricuspidValveTVVTI());
        }
        return cardiacMeasureDTricuspidValve;
    }
    /**
     * Folder with a single aortic child. Like the other folders, it gets no measure_id, cells or
     * level.
     */
    private PUMeasureItem getCardiacMeasureDAorticValve()
    {
        if(cardiacMeasureDAorticValve==null) {
            cardiacMeasureDAorticValve=new PUMeasureItem();
            cardiacMeasureDAorticValve.measure_name_res_id= R.string.measures_d_aortic_valve;
            cardiacMeasureDAorticValve.measure_name_res_key= "measures_d_aortic_valve";
            cardiacMeasureDAorticValve.isBMeasure=false;
            cardiacMeasureDAorticValve.isPWMeasure=true;
            cardiacMeasureDAorticValve.isMMeasure=false;
            cardiacMeasureDAorticValve.isFolder=true;
            cardiacMeasureDAorticValve.unfolded=false;

            cardiacMeasureDAorticValve.getMeasureItems().add(getCardiacMeasureDAorticValveAVVTI());
        }
        return cardiacMeasureDAorticValve;
    }
    private PUMeasureItem getCardiacMeasureDAorticValveAVVTI()
    {
        if(cardiacMeasureDAorticValveAVVTI==null) {
            cardiacMeasureDAorticValveAVVTI=new PUMeasureItem();
            cardiacMeasureDAorticValveAVVTI.measure_id= 108062;
            cardiacMeasureDAorticValveAVVTI.measure_name_res_id= R.string.measures_d_avvti;
            cardiacMeasureDAorticValveAVVTI.measure_name_res_key= "measures_d_avvti";
            cardiacMeasureDAorticValveAVVTI.isBMeasure=false;
            cardiacMeasureDAorticValveAVVTI.isPWMeasure=true;
            cardiacMeasureDAorticValveAVVTI.isMMeasure=false;


            List<PUMeasureItemCell> list=new ArrayList<>();
            PUMeasureItemCell cell;

            cell=new PUMeasureItemCell();
            cell.measurementType= Measures.MeasurementType.Measurement_Trace;
            cell.measurement_name_res_id = R.string.measures_d_avvti;
            cell.measurement_name_res_key = "measures_d_avvti";
            list.add(cell);

            cardiacMeasureDAorticValveAVVTI.measure_cells=list;
            cardiacMeasureDAorticValveAVVTI.level=1;
        }
        return cardiacMeasureDAorticValveAVVTI;
    }
    private PUMeasureItem getCardiacMeasureDTricuspidValveTVEVel()
    {
        if(cardiacMeasureDTricuspidValveTVEVel==null) {
            cardiacMeasureDTricuspidValveTVEVel=new PUMeasureItem();
            cardiacMeasureDTricuspidValveTVEVel.measure_id= 108031;
            cardiacMeasureDTricuspidValveTVEVel.measure_name_res_id= R.string.measures_d_tvevel;
            cardiacMeasureDTricuspidValveTVEVel.measure_name_res_key= "measures_d_tvevel";
            cardiacMeasureDTricuspidValveTVEVel.isBMeasure=false;
            cardiacMeasureDTricuspidValveTVEVel.isPWMeasure=true;
            cardiacMeasureDTricuspidValveTVEVel.isMMeasure=false;


            List<PUMeasureItemCell> list=new ArrayList<>();
            PUMeasureItemCell cell;

            cell=new PUMeasureItemCell();
            // Point-type cell. The A-velocity item below uses the same Measurement_Point shape.
            cell.measurementType= Measures.MeasurementType.Measurement_Point;
            cell.measurement_name_res_id = R.string.measures_d_tvevel;
            cell.measurement_name_res_key = "measures_d_tvevel";
            list.add(cell);

            cardiacMeasureDTricuspidValveTVEVel.measure_cells=list;
            cardiacMeasureDTricuspidValveTVEVel.level=1;
        }
        return cardiacMeasureDTricuspidValveTVEVel;
    }
    private PUMeasureItem getCardiacMeasureDTricuspidValveTVAVel()
    {
        if(cardiacMeasureDTricuspidValveTVAVel==null) {
            cardiacMeasureDTricuspidValveTVAVel=new PUMeasureItem();
            cardiacMeasureDTricuspidValveTVAVel.measure_id= 108032;
            cardiacMeasureDTricuspidValveTVAVel.measure_name_res_id= R.string.measures_d_tvavel;
            cardiacMeasureDTricuspidValveTVAVel.measure_name_res_key= "measures_d_tvavel";
            cardiacMeasureDTricuspidValveTVAVel.isBMeasure=false;
            cardiacMeasureDTricuspidValveTVAVel.isPWMeasure=true;
            cardiacMeasureDTricuspidValveTVAVel.isMMeasure=false;


            List<PUMeasureItemCell> list=new ArrayList<>();
            PUMeasureItemCell cell;

            cell=new PUMeasureItemCell();
            cell.measurementType= Measures.MeasurementType.Measurement_Point;
            cell.measurement_name_res_id = R.string.measures_d_tvavel;
            cell.measurement_name_res_key = "measures_d_tvavel";
            list.add(cell);

            cardiacMeasureDTricuspidValveTVAVel.measure_cells=list;
            cardiacMeasureDTricuspidValveTVAVel.level=1;
        }
        return cardiacMeasureDTricuspidValveTVAVel;
    }
    private PUMeasureItem getCardiacMeasureDTricuspidValveTVDcT()
    {
        if(cardiacMeasureDTricuspidValveTVDcT==null) {
            cardiacMeasureDTricuspidValveTVDcT=new PUMeasureItem();
            cardiacMeasureDTricuspidValveTVDcT.measure_id= 108033;
            cardiacMeasureDTricuspidValveTVDcT.measure_name_res_id= R.string.measures_d_tvdct;
            cardiacMeasureDTricuspidValveTVDcT.measure_name_res_key= "measures_d_tvdct";
            cardiacMeasureDTricuspidValveTVDcT.isBMeasure=false;
            cardiacMeasureDTricuspidValveTVDcT.isPWMeasure=true;
            cardiacMeasureDTricuspidValveTVDcT.isMMeasure=false;


            List<PUMeasureItemCell> list=new ArrayList<>();
            PUMeasureItemCell cell;

            cell=new PUMeasureItemCell();
            // HLike cell, the same type as the mitral PHT item.
            cell.measurementType= Measures.MeasurementType.Measurement_HLike;
            cell.measurement_name_res_id = R.string.measures_d_tvdct;
            cell.measurement_name_res_key = "measures_d_tvdct";
            list.add(cell);

            cardiacMeasureDTricuspidValveTVDcT.measure_cells=list;
            cardiacMeasureDTricuspidValveTVDcT.level=1;
        }
        return cardiacMeasureDTricuspidValveTVDcT;
    }
    private PUMeasureItem getCardiacMeasureDTricuspidValveTVVTI()
    {
        if(cardiacMeasureDTricuspidValveTVVTI==null) {
            cardiacMeasureDTricuspidValveTVVTI=new PUMeasureItem();
            cardiacMeasureDTricuspidValveTVVTI.measure_id= 108034;
            cardiacMeasureDTricuspidValveTVVTI.measure_name_res_id= R.string.measures_d_tvvti;
            cardiacMeasureDTricuspidValveTVVTI.measure_name_res_key= "measures_d_tvvti";
            cardiacMeasureDTricuspidValveTVVTI.isBMeasure=false;
            cardiacMeasureDTricuspidValveTVVTI.isPWMeasure=true;
            cardiacMeasureDTricuspidValveTVVTI.isMMeasure=false;


            List<PUMeasureItemCell> list=new ArrayList<>();
            PUMeasureItemCell cell;

            cell=new PUMeasureItemCell();
            cell.measurementType= Measures.MeasurementType.Measurement_Trace;
            cell.measurement_name_res_id = R.string.measures_d_tvvti;
            cell.measurement_name_res_key = "measures_d_tvvti";
            list.add(cell);

            cardiacMeasureDTricuspidValveTVVTI.measure_cells=list;
            cardiacMeasureDTricuspidValveTVVTI.level=1;
        }
        return cardiacMeasureDTricuspidValveTVVTI;
    }
    /**
     * Folder with seven children. Building it builds all seven child items, because each getter
     * runs before its add.
     */
    private PUMeasureItem getCardiacMeasureDPulmonaryValve()
    {
        if(cardiacMeasureDPulmonaryValve==null) {
            cardiacMeasureDPulmonaryValve=new PUMeasureItem();
            cardiacMeasureDPulmonaryValve.measure_name_res_id= R.string.measures_m_pulmonaryvalve;
            cardiacMeasureDPulmonaryValve.measure_name_res_key= "measures_m_pulmonaryvalve";
            cardiacMeasureDPulmonaryValve.isBMeasure=false;
            cardiacMeasureDPulmonaryValve.isPWMeasure=true;
            cardiacMeasureDPulmonaryValve.isMMeasure=false;
            cardiacMeasureDPulmonaryValve.isFolder=true;
            cardiacMeasureDPulmonaryValve.unfolded=false;

            // Children are appended in this sequence, and only on the first call, so the folder
            // never holds duplicates.
            cardiacMeasureDPulmonaryValve.getMeasureItems().add(getCardiacMeasureDPulmonaryValvePVDiam());
            cardiacMeasureDPulmonaryValve.getMeasureItems().add(getCardiacMeasureDPulmonaryValveHR());
            cardiacMeasureDPulmonaryValve.getMeasureItems().add(getCardiacMeasureDPulmonaryValveRVET());
            cardiacMeasureDPulmonaryValve.getMeasureItems().add(getCardiacMeasureDPulmonaryValveRVAcT());
            cardiacMeasureDPulmonaryValve.getMeasureItems().add(getCardiacMeasureDPulmonaryValveRVPEP());
            cardiacMeasureDPulmonaryValve.getMeasureItems().add(getCardiacMeasureDPulmonaryValvePVVmax());
            cardiacMeasureDPulmonaryValve.getMeasureItems().add(getCardiacMeasureDPulmonaryValvePVVTI());
        }
        return cardiacMeasureDPulmonaryValve;
    }
    private PUMeasureItem getCardiacMeasureDPulmonaryValvePVVTI()
    {
        if(cardiacMeasureDPulmonaryValvePVVTI==null) {
            cardiacMeasureDPulmonaryValvePVVTI=new PUMeasureItem();
            cardiacMeasureDPulmonaryValvePVVTI.measure_id= 108035;
            cardiacMeasureDPulmonaryValvePVVTI.measure_name_res_id= R.string.measures_d_pvvti;
            cardiacMeasureDPulmonaryValvePVVTI.measure_name_res_key= "measures_d_pvvti";
            cardiacMeasureDPulmonaryValvePVVTI.isBMeasure=false;
            cardiacMeasureDPulmonaryValvePVVTI.isPWMeasure=true;
            cardiacMeasureDPulmonaryValvePVVTI.isMMeasure=false;


            List<PUMeasureItemCell> list=new ArrayList<>();
            PUMeasureItemCell cell;

            cell=new PUMeasureItemCell();
            cell.measurementType= Measures.MeasurementType.Measurement_Trace;
            cell.measurement_name_res_id = R.string.measures_d_pvvti;
            cell.measurement_name_res_key = "measures_d_pvvti";
            list.add(cell);

            cardiacMeasureDPulmonaryValvePVVTI.measure_cells=list;
            cardiacMeasureDPulmonaryValvePVVTI.level=1;
        }
        return cardiacMeasureDPulmonaryValvePVVTI;
    }
    private PUMeasureItem getCardiacMeasureDPulmonaryValvePVDiam()
    {
        if(cardiacMeasureDPulmonaryValvePVDiam==null) {
            cardiacMeasureDPulmonaryValvePVDiam=new PUMeasureItem();
            cardiacMeasureDPulmonaryValvePVDiam.measure_id= 108036;
            cardiacMeasureDPulmonaryValvePVDiam.measure_name_res_id= R.string.measures_d_pvdiam;
            cardiacMeasureDPulmonaryValvePVDiam.measure_name_res_key= "measures_d_pvdiam";
            cardiacMeasureDPulmonaryValvePVDiam.isBMeasure=false;
            cardiacMeasureDPulmonaryValvePVDiam.isPWMeasure=true;
            cardiacMeasureDPulmonaryValvePVDiam.isMMeasure=false;


            List<PUMeasureItemCell> list=new ArrayList<>();
            PUMeasureItemCell cell;

            cell=new PUMeasureItemCell();
            // Line-type cell; the only other Line cell is the first cell of the composed mitral
            // item.
            cell.measurementType= Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_d_pvdiam;
            cell.measurement_name_res_key = "measures_d_pvdiam";
            list.add(cell);

            cardiacMeasureDPulmonaryValvePVDiam.measure_cells=list;
            cardiacMeasureDPulmonaryValvePVDiam.level=1;
        }
        return cardiacMeasureDPulmonaryValvePVDiam;
    }
    private PUMeasureItem getCardiacMeasureDPulmonaryValveHR()
    {
        if(cardiacMeasureDPulmonaryValveHR==null) {
            cardiacMeasureDPulmonaryValveHR=new PUMeasureItem();
            cardiacMeasureDPulmonaryValveHR.measure_id= 108037;
            cardiacMeasureDPulmonaryValveHR.measure_name_res_id= R.string.measures_m_heart_rate;
            cardiacMeasureDPulmonaryValveHR.measure_name_res_key= "measures_m_heart_rate";
            cardiacMeasureDPulmonaryValveHR.isBMeasure=false;
            cardiacMeasureDPulmonaryValveHR.isPWMeasure=true;
            cardiacMeasureDPulmonaryValveHR.isMMeasure=false;


            List<PUMeasureItemCell> list=new ArrayList<>();
            PUMeasureItemCell cell;

            cell=new PUMeasureItemCell();
            // The only Measurement_VLine cell among these items. Item and cell share the
            // measures_m_heart_rate name, even though every other item here uses a d-prefixed key.
            cell.measurementType= Measures.MeasurementType.Measurement_VLine;
            cell.measurement_name_res_id = R.string.measures_m_heart_rate;
            cell.measurement_name_res_key = "measures_m_heart_rate";
            list.add(cell);

            cardiacMeasureDPulmonaryValveHR.measure_cells=list;
            cardiacMeasureDPulmonaryValveHR.level=1;
        }
        return cardiacMeasureDPulmonaryValveHR;
    }
}
