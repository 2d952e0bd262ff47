package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import java.util.ArrayList;
import java.util.List;

public class VMMeasurement {
    /**
     * 测量项目包列表
     */
    private List<PUMeasuresPackage> measuresPackageList;

    private PUMeasuresPackage quickMeasuresPackage;

    private PUMeasureItem quickMeasureSonoCalc;
    private PUMeasureItem quickMeasureDistance;
    private PUMeasureItem quickMeasureAreaEllipse;
    private PUMeasureItem quickMeasurePWSpeed;
    private PUMeasureItem quickMeasurePWTime;
    private PUMeasureItem quickMeasureVolume;
    private PUMeasureItem quickMeasurePWTAMAXVolumeFlow;
    private PUMeasureItem quickMeasurePWTAMEANVolumeFlow;
    private PUMeasureItem quickMeasureVesselDiam;
    private PUMeasureItem quickMeasureMDistance;
    private PUMeasureItem quickMeasureMTime;
    private PUMeasureItem quickMeasureMHeartRate;



    private PUMeasuresPackage obMeasuresPackage;

    private PUMeasureItem obMeasureBPD;




    private LaborMeasureManager laborMeasureManager;


    // In color modes only the items usable with color are kept
    private List<PUMeasureItem> EliminateCModeMeasure(List<PUMeasureItem> measureItemList, UltrasonicMode ultrasonicMode){
        // In colour modes the result is always a new list. A null or empty input gives an empty
        // list, not null.
        List<PUMeasureItem> results = new ArrayList<>();


          if(ultrasonicMode.isModeBC() || ultrasonicMode.isModeBCD() || ultrasonicMode.isModeBCDPrepare())
          {
              if(measureItemList != null && measureItemList.size() > 0)
              {
                  for(PUMeasureItem item : measureItemList)
                  {
                      if(item.isCMeasure)
                      {
                          results.add(item);
                      }
                  }
              }
          }
          else
          {
              // Outside colour modes the input list itself is returned, not a copy. A null input
              // comes back as null.
              results = measureItemList;
          }


        return results;
    }

    /**
     * Builds a filtered copy of a package for the current imaging mode. The package settings (ID,
     * name, left/right, probe support) are copied over. The item lists are rebuilt. The item
     * objects themselves are shared with the source package, so changing an item in the result
     * also changes the cached item.
     */
    private PUMeasuresPackage filterMeasuresPakcage(PUMeasuresPackage measuresPackage, UltrasonicMode currentUltrasonicMode)
    {
        // A new package is made each call so the cached source package keeps its full item lists
        // across mode changes.
        PUMeasuresPackage results = new PUMeasuresPackage();
        results.setPakcageID(measuresPackage.getPackageID());
        results.setPackageNameResourceID(measuresPackage.getPackageNameResourceID());
        results.setIsLeftRight(measuresPackage.isLeftRight());
        results.setIsLinearSupported(measuresPackage.isLinearSupported());
        results.setIsConvexSupported(measuresPackage.isConvexSupported());
        results.setIsPhasedArraySupported(measuresPackage.isPhasedArraySupported());

        //region 根据模式过滤掉不需要的测量项目
        List<PUMeasureItem> newMeasureItems = new ArrayList<>();

        //region 首先按照UI授权过滤掉没有启用的项目
        for(PUMeasureItem measureItem : measuresPackage.getMeasureItems())
        {
            if(!measureItem.isUIFunctionEnabled())
            {
                continue;
            }

            // M is tested before Doppler, so a mode that has both M and Doppler gets the M rules.
            // In that case PW-only items are dropped.
            if(currentUltrasonicMode.haveModeM())
            {
                // region B(2D)模式选项：M-Time
                if(measureItem.isMMeasure)
                {
                    // In M modes every M item is kept. B items are kept too, except in package
                    // 108000, where only M items survive.
                    newMeasureItems.add(measureItem);
                }
                else if(measureItem.isBMeasure && measuresPackage.getPackageID() != 108000)
                {
                    newMeasureItems.add(measureItem);
                }
                //endregion
            }
            else if(currentUltrasonicMode.haveModeD() || currentUltrasonicMode.haveModeCWD())
            {
                // region B(2D)模式PW选项：PW-Doppler
                if(measureItem.isBMeasure || measureItem.isPWMeasure)
                {
                    // In Doppler or CW modes, items flagged B or PW are kept and M-only items are
                    // dropped.
                    newMeasureItems.add(measureItem);
                }
                //endregion
            }
            else
            {
                // region B(2D)模式选项：只有2D时
                if(measureItem.isBMeasure)
                {
                    // With no M or Doppler mode, only B items remain. An item flagged only PW or
                    // only M never shows here.
                    newMeasureItems.add(measureItem);
                }
                //endregion
            }

        }

        //endregion
        newMeasureItems  = EliminateCModeMeasure(newMeasureItems,currentUltrasonicMode);
        // The mode filter runs first and the colour filter second, so an item must pass both.
        // Outside colour modes the colour step returns the same list unchanged.
        results.setMeasureItems(newMeasureItems);

        // The right-hand list is only built for left/right packages. For other packages the result
        // gets no right-hand items set here.
        if(measuresPackage.isLeftRight())
        {
            newMeasureItems = new ArrayList<>();

            for(PUMeasureItem measureItem : measuresPackage.getRightMeasureItems())
            {
                if(!measureItem.isUIFunctionEnabled())
                {
                    continue;
                }

                // The right-hand side keeps B or M items in M modes with no package exception,
                // unlike the left-hand list above.
                if(currentUltrasonicMode.haveModeM())
                {
                    // region B(2D)模式选项：M-Time
                    if(measureItem.isBMeasure || measureItem.isMMeasure)
                    {
                        newMeasureItems.add(measureItem);
                    }
                    //endregion
                }
                else if(currentUltrasonicMode.haveModeD() || currentUltrasonicMode.haveModeCWD())
                {
                    // region B(2D)模式PW选项：PW-Doppler
                    if(measureItem.isBMeasure || measureItem.isPWMeasure)
                    {
                        newMeasureItems.add(measureItem);
                    }
                    //endregion
                }
                else
                {
                    // region B(2D)模式选项：只有2D时
                    if(measureItem.isBMeasure)
                    {
                        newMeasureItems.add(measureItem);
                    }
                    //endregion
                }

            }

            // The same colour rule applies to the right-hand list, after the mode filter.
            newMeasureItems  = EliminateCModeMeasure(newMeasureItems,currentUltrasonicMode);
            results.setRightMeasureItems(newMeasureItems);
        }

        //endregion
        return results;
    }



    //region 构造测量项目

    /**
     * 获取测量项目包列表
     * @return 测量项目包列表
     */
    private List<PUMeasuresPackage> getMeasuresPackageList(){
        // The list is built once and cached. Later calls return the same packages even if the
        // settings below have changed since.
        if(measuresPackageList == null){
            measuresPackageList = new ArrayList<>();

            // Human or vet mode is read only on the first build. Switching mode afterwards does
            // not change which packages are returned, because the cache is never cleared here.
            if(HumanVetManager.getInstance().isCurrentHumanMode())
            {
                measuresPackageList.add(getGeneralMeasuresPackage());
                measuresPackageList.add(getVesselMeasuresPackage());
                measuresPackageList.add(getSPMeasuresPackage());
                measuresPackageList.add(getUroMeasuresPackage());
                measuresPackageList.add(getAbdomenMeasurePackage());
                measuresPackageList.add(getObMeasuresPackage());

                measuresPackageList.add(getGynMeasuresPackage());
                measuresPackageList.add(getPedMeasuresPackage());
                // The cardiac package is added in both human and vet mode. Since its getter is
                // shared, both lists hold the same package.
                measuresPackageList.add(getCardiacMeasurePackage());


                //非Sonoeye版本才有这个包（Labor）
                if(!FunctionControlManager.getInstance().isUIFunction_China_SonoEye())
                {
                    // In human mode with the SonoEye flag off, laborMeasureManager must already be
                    // set before the first call. Otherwise this line fails on null.
                    measuresPackageList.add(laborMeasureManager.getIntrapartumMeasurePackage());
                }

            }
            else{
                measuresPackageList.add(getVetGeneralMeasuresPackage());
                measuresPackageList.add(getCanineObMeasuresPackage());
                measuresPackageList.add(getFelineObMeasuresPackage());
                measuresPackageList.add(getEquineObMeasuresPackage());
                measuresPackageList.add(getBovineObMeasuresPackage());
                measuresPackageList.add(getOvineObMeasuresPackage());
                measuresPackageList.add(getCardiacMeasurePackage());
            }


            // The composed flag is set only after every package is built, and only for packages in
            // this list. Items reached only through the quick package are not touched here. Every
            // package must return non-null left and right item lists, and every item a non-null
            // cell list.
            for(PUMeasuresPackage measuresPackage : measuresPackageList){

                for(PUMeasureItem measureItem : measuresPackage.getMeasureItems()){
                    // An item counts as composed when it has more than one cell. For example, 1
                    // cell gives false and 2 cells give true. All quick items and BPD below have 1
                    // cell, so they come out false.
                    measureItem.is_composed_measures = measureItem.measure_cells.size() > 1;
                }

                for(PUMeasureItem measureItem : measuresPackage.getRightMeasureItems()){
                    measureItem.is_composed_measures = measureItem.measure_cells.size() > 1;
                }

            }
        }



        return measuresPackageList;
    }

    

    //region 快速测量
    private PUMeasuresPackage getQuickMeasuresPackage(){
        // The quick package is built once and cached. Its item order is the order the items are
        // added below. Item IDs follow the package ID 100000 as 1000xx.
        if(quickMeasuresPackage == null){
            quickMeasuresPackage = new PUMeasuresPackage();
            quickMeasuresPackage.setPakcageID(100000);
            quickMeasuresPackage.setPackageNameResourceID(R.string.measures_package_Quick);

            List<PUMeasureItem> measureItems = new ArrayList<>();
            // Each getter also caches its own item, so this package and any other caller share the
            // same item objects.
            measureItems.add(getQuickMeasureDistance());
            measureItems.add(getQuickMeasureAreaEllipse());
            measureItems.add(getQuickMeasureVolume());
            measureItems.add(getQuickMeasurePWSpeed());
            measureItems.add(getQuickMeasurePWTime());
            measureItems.add(getQuickMeasurePWTAMAXVolumeFlow());
            measureItems.add(getQuickMeasurePWTAMEANVolumeFlow());
            measureItems.add(getQuickMeasureVesselDiam());

            measureItems.add(getQuickMeasureMDistance());
            measureItems.add(getQuickMeasureMTime());
            measureItems.add(getQuickMeasureMHeartRate());

            quickMeasuresPackage.setMeasureItems(measureItems);
        }

        return quickMeasuresPackage;
    }

    /**
     * The item is built once, but its enabled flag is re-read from FunctionControlManager on every
     * call (below). This way it follows the current function setting.
     */
    private PUMeasureItem getQuickMeasureSonoCalc(){
        if(quickMeasureSonoCalc == null){
            quickMeasureSonoCalc = new PUMeasureItem();
            quickMeasureSonoCalc.measure_id = 100017;
            quickMeasureSonoCalc.measure_name_res_id = R.string.measures_common_SonoCalc;
            quickMeasureSonoCalc.measure_name_res_key = "measures_common_SonoCalc";
            quickMeasureSonoCalc.isBMeasure = true;
            quickMeasureSonoCalc.isPWMeasure = false;
            quickMeasureSonoCalc.isMMeasure = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_SonoCalc;
            cell.measurement_name_res_id = R.string.measures_common_SonoCalc;
            cell.measurement_name_res_key = "measures_common_SonoCalc";
            cells.add(cell);

            quickMeasureSonoCalc.measure_cells = cells;
        }

        // This sits outside the null check on purpose. A cached item would otherwise keep the flag
        // from its first build.
        quickMeasureSonoCalc.setUIFunctionEnabled(FunctionControlManager.getInstance().isUIFunction_SonoCalc_Enalbed());
        return quickMeasureSonoCalc;
    }

    private PUMeasureItem getQuickMeasureDistance(){
        if(quickMeasureDistance == null){
            quickMeasureDistance = new PUMeasureItem();
            quickMeasureDistance.measure_id = 100001;
            quickMeasureDistance.measure_name_res_id = R.string.measure_result_common_Distance;
            quickMeasureDistance.measure_name_res_key = "measure_result_common_Distance";
            quickMeasureDistance.isBMeasure = true;
            quickMeasureDistance.isPWMeasure = false;
            quickMeasureDistance.isMMeasure = false;

            // Only this quick item sets these two flags. The other quick items keep their
            // defaults.
            quickMeasureDistance.is_in_other_folder = true;
            quickMeasureDistance.isNeedShowMeasureCells = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measure_result_common_Distance;
            cell.measurement_name_res_key = "measure_result_common_Distance";
            cells.add(cell);

            quickMeasureDistance.measure_cells = cells;
        }

        return quickMeasureDistance;
    }

    private PUMeasureItem getQuickMeasureAreaEllipse(){
        if(quickMeasureAreaEllipse == null){
            quickMeasureAreaEllipse = new PUMeasureItem();
            quickMeasureAreaEllipse.measure_id = 100002;
            quickMeasureAreaEllipse.measure_name_res_id = R.string.measure_result_common_Perimeter_Area;
            quickMeasureAreaEllipse.measure_name_res_key = "measure_result_common_Perimeter_Area";
            quickMeasureAreaEllipse.isBMeasure = true;
            quickMeasureAreaEllipse.isPWMeasure = false;
            quickMeasureAreaEllipse.isMMeasure = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell.measurement_name_res_id = R.string.measure_result_common_Perimeter_Area;
            cell.measurement_name_res_key = "measure_result_common_Perimeter_Area";
            cells.add(cell);

            quickMeasureAreaEllipse.measure_cells = cells;
        }

        return quickMeasureAreaEllipse;
    }

    private PUMeasureItem getQuickMeasurePWSpeed(){
        if(quickMeasurePWSpeed == null){
            quickMeasurePWSpeed = new PUMeasureItem();
            quickMeasurePWSpeed.measure_id = 100003;
            quickMeasurePWSpeed.measure_name_res_id = R.string.measures_pw_speed;
            quickMeasurePWSpeed.measure_name_res_key = "measures_pw_speed";
            quickMeasurePWSpeed.isBMeasure = false;
            quickMeasurePWSpeed.isPWMeasure = true;
            quickMeasurePWSpeed.isMMeasure = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Point;
            cell.measurement_name_res_id = R.string.measures_pw_speed;
            cell.measurement_name_res_key = "measures_pw_speed";
            cells.add(cell);

            quickMeasurePWSpeed.measure_cells = cells;
        }

        return quickMeasurePWSpeed;
    }

    private PUMeasureItem getQuickMeasurePWTime(){
        if(quickMeasurePWTime == null){
            quickMeasurePWTime = new PUMeasureItem();
            quickMeasurePWTime.measure_id = 100004;
            quickMeasurePWTime.measure_name_res_id = R.string.measures_pw_time;
            quickMeasurePWTime.measure_name_res_key = "measures_pw_time";
            quickMeasurePWTime.isBMeasure = false;
            quickMeasurePWTime.isPWMeasure = true;
            quickMeasurePWTime.isMMeasure = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_HLike;
            cell.measurement_name_res_id = R.string.measures_pw_time;
            cell.measurement_name_res_key = "measures_pw_time";
            cells.add(cell);

            quickMeasurePWTime.measure_cells = cells;
        }

        return quickMeasurePWTime;
    }

    private PUMeasureItem getQuickMeasurePWTAMAXVolumeFlow(){
        if(quickMeasurePWTAMAXVolumeFlow == null){
            quickMeasurePWTAMAXVolumeFlow = new PUMeasureItem();
            // The item name comes from a button string while the key is a result key. Its one cell
            // is a line named Distance, so the item takes a single distance input.
            quickMeasurePWTAMAXVolumeFlow.measure_id = 100010;
            quickMeasurePWTAMAXVolumeFlow.measure_name_res_id = R.string.home_measure_button_volume_flow_tamax;
            quickMeasurePWTAMAXVolumeFlow.measure_name_res_key = "measure_result_TAMAX";
            quickMeasurePWTAMAXVolumeFlow.isBMeasure = false;
            quickMeasurePWTAMAXVolumeFlow.isPWMeasure = true;
            quickMeasurePWTAMAXVolumeFlow.isMMeasure = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measure_result_common_Distance;
            cell.measurement_name_res_key = "measure_result_common_Distance";
            cells.add(cell);

            quickMeasurePWTAMAXVolumeFlow.measure_cells = cells;
        }

        return quickMeasurePWTAMAXVolumeFlow;
    }


    private PUMeasureItem getQuickMeasurePWTAMEANVolumeFlow(){
        if(quickMeasurePWTAMEANVolumeFlow == null){
            quickMeasurePWTAMEANVolumeFlow = new PUMeasureItem();
            // This matches the TAMAX item above: one line cell named Distance. Only the ID and
            // names differ.
            quickMeasurePWTAMEANVolumeFlow.measure_id = 100011;
            quickMeasurePWTAMEANVolumeFlow.measure_name_res_id = R.string.home_measure_button_volume_flow_tamean;
            quickMeasurePWTAMEANVolumeFlow.measure_name_res_key = "measure_result_TAMEAN";
            quickMeasurePWTAMEANVolumeFlow.isBMeasure = false;
            quickMeasurePWTAMEANVolumeFlow.isPWMeasure = true;
            quickMeasurePWTAMEANVolumeFlow.isMMeasure = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measure_result_common_Distance;
            cell.measurement_name_res_key = "measure_result_common_Distance";
            cells.add(cell);

            quickMeasurePWTAMEANVolumeFlow.measure_cells = cells;
        }

        return quickMeasurePWTAMEANVolumeFlow;
    }

    private PUMeasureItem getQuickMeasureVolume(){
        if(quickMeasureVolume == null){
            quickMeasureVolume = new PUMeasureItem();
            quickMeasureVolume.measure_id = 100005;
            quickMeasureVolume.measure_name_res_id = R.string.measure_result_common_Volume;
            quickMeasureVolume.measure_name_res_key = "measure_result_common_Volume";
            quickMeasureVolume.isBMeasure = true;
            quickMeasureVolume.isPWMeasure = false;
            quickMeasureVolume.isMMeasure = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            // Volume uses the same ellipse cell type as the area item. Only the names and ID tell
            // the two apart.
            cell.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            cell.measurement_name_res_id = R.string.measure_result_common_Volume;
            cell.measurement_name_res_key = "measure_result_common_Volume";
            cells.add(cell);

            quickMeasureVolume.measure_cells = cells;
        }

        return quickMeasureVolume;
    }

    private PUMeasureItem getQuickMeasureVesselDiam(){
        if(quickMeasureVesselDiam == null){
            quickMeasureVesselDiam = new PUMeasureItem();
            quickMeasureVesselDiam.measure_id = 100012;
            quickMeasureVesselDiam.measure_name_res_id = R.string.measure_result_vessel_Diam;
            quickMeasureVesselDiam.measure_name_res_key = "measure_result_vessel_Diam";
            quickMeasureVesselDiam.isBMeasure = true;
            quickMeasureVesselDiam.isPWMeasure = false;
            quickMeasureVesselDiam.isMMeasure = false;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measure_result_vessel_Diam;
            cell.measurement_name_res_key = "measure_result_vessel_Diam";
            cells.add(cell);

            quickMeasureVesselDiam.measure_cells = cells;
        }

        return quickMeasureVesselDiam;
    }

    private PUMeasureItem getQuickMeasureMDistance(){
        if(quickMeasureMDistance == null){
            quickMeasureMDistance = new PUMeasureItem();
            quickMeasureMDistance.measure_id = 100006;
            quickMeasureMDistance.measure_name_res_id = R.string.measures_m_distance;
            quickMeasureMDistance.measure_name_res_key = "measures_m_distance";
            quickMeasureMDistance.isBMeasure = false;
            quickMeasureMDistance.isPWMeasure = false;
            quickMeasureMDistance.isMMeasure = true;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_VLine;
            cell.measurement_name_res_id = R.string.measures_m_distance;
            cell.measurement_name_res_key = "measures_m_distance";
            cells.add(cell);

            quickMeasureMDistance.measure_cells = cells;
        }

        return quickMeasureMDistance;
    }

    private PUMeasureItem getQuickMeasureMTime(){
        if(quickMeasureMTime == null){
            quickMeasureMTime = new PUMeasureItem();
            quickMeasureMTime.measure_id = 100007;
            quickMeasureMTime.measure_name_res_id = R.string.measures_m_time;
            quickMeasureMTime.measure_name_res_key = "measures_m_time";
            quickMeasureMTime.isBMeasure = false;
            quickMeasureMTime.isPWMeasure = false;
            quickMeasureMTime.isMMeasure = true;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_HLike;
            cell.measurement_name_res_id = R.string.measures_m_time;
            cell.measurement_name_res_key = "measures_m_time";
            cells.add(cell);

            quickMeasureMTime.measure_cells = cells;
        }

        return quickMeasureMTime;
    }

    private PUMeasureItem getQuickMeasureMHeartRate(){
        if(quickMeasureMHeartRate == null){
            quickMeasureMHeartRate = new PUMeasureItem();
            quickMeasureMHeartRate.measure_id = 100008;
            quickMeasureMHeartRate.measure_name_res_id = R.string.measures_m_heart_rate;
            quickMeasureMHeartRate.measure_name_res_key = "measures_m_heart_rate";
            quickMeasureMHeartRate.isBMeasure = false;
            quickMeasureMHeartRate.isPWMeasure = false;
            quickMeasureMHeartRate.isMMeasure = true;

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_HLike;
            cell.measurement_name_res_id = R.string.measures_m_heart_rate;
            cell.measurement_name_res_key = "measures_m_heart_rate";
            cells.add(cell);

            quickMeasureMHeartRate.measure_cells = cells;
        }

        return quickMeasureMHeartRate;
    }
    //endregion

    //region 产科
    private PUMeasuresPackage getObMeasuresPackage(){
        // Only convex probe support is turned on for the OB package. The other probe flags keep
        // their defaults. Item IDs follow the package ID 101000 as 101xxx.
        if(obMeasuresPackage == null){
            obMeasuresPackage = new PUMeasuresPackage();
            obMeasuresPackage.setIsConvexSupported(true);
            obMeasuresPackage.setPakcageID(101000);
            obMeasuresPackage.setPackageNameResourceID(R.string.measures_package_OB);

            List<PUMeasureItem> measureItems = new ArrayList<>();

            // Each manual item is directly followed by its automatic counterpart. The order here
            // is the order of the package's item list.
            measureItems.add(getObMeasureBPD());
            measureItems.add(getObMeasureAutoBPD());
            measureItems.add(getObMeasureFL());
            measureItems.add(getObMeasureAutoFL());
            measureItems.add(getObMeasureAC());
            measureItems.add(getObMeasureAutoAC());
            measureItems.add(getObMeasureHC());
            measureItems.add(getObMeasureAutoHC());
            measureItems.add(getObMeasureCRL());
            measureItems.add(getObMeasureGS());
            measureItems.add(getObMeasureAFI());

            obMeasuresPackage.setMeasureItems(measureItems);
        }

        // The enabled flag is refreshed on every call, even when the package is cached. But the
        // cached package list calls this getter only once, so the flag there reflects the setting
        // at the time of the first build.
        obMeasuresPackage.setUIFunctionEnabled(FunctionControlManager.getInstance().isMeasurement_OB_Enabled());
        return obMeasuresPackage;
    }

    /**
     * BPD is built once and cached. It has a single line cell, so it is not composed.
     */
    private PUMeasureItem getObMeasureBPD(){
        if(obMeasureBPD == null){
            obMeasureBPD = new PUMeasureItem();
            obMeasureBPD.measure_id = 101001;
            obMeasureBPD.measure_name_res_id = R.string.measures_OB_BPD;
            obMeasureBPD.measure_name_res_key = "measures_OB_BPD";

            List<PUMeasureItemCell> cells = new ArrayList<>();
            PUMeasureItemCell cell ;
            cell = new PUMeasureItemCell();
            cell.measurementType = Measures.MeasurementType.Measurement_Line;
            cell.measurement_name_res_id = R.string.measures_OB_BPD;
            cell.measurement_name_res_key = "measures_OB_BPD";
            cells.add(cell);

            obMeasureBPD.measure_cells = cells;
        }

        return obMeasureBPD;
    }

    //endregion

    //endregion

}
