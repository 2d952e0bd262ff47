package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the vet measurement catalogue as lazily cached packages and items. Each getter creates
 * its object on the first call and returns that same instance on every later call. A change made
 * through one returned reference is therefore seen by every package list that holds it. Nothing
 * here guards against two threads building the same field at once.
 */
public class VMMeasurement {
    private PUMeasuresPackage equineOBMeasuresPackage;
    private PUMeasuresPackage bovineOBMeasuresPackage;
    private PUMeasuresPackage ovineOBMeasuresPackage;
    private PUMeasureItem ovineOBMeasureBPD;
    private PUMeasureItem ovineOBMeasureCRL;
    private PUMeasureItem ovineOBMeasureTD;
    private PUMeasureItem ovineOBMeasureGSD;
    private PUMeasureItem bovineOBMeasureBPD;
    private PUMeasureItem bovineOBMeasureCRL;
    private PUMeasureItem bovineOBMeasureTD;
    private PUMeasuresPackage vetGeneralMeasuresPackage;
    private PUMeasureItem vetGeneralMeasureDistance;//欧式距离
    private PUMeasureItem vetGeneralMeasureAreaEllipse;//椭圆
    private PUMeasureItem vetGeneralMeasureDisRatio;//距离比例
    private PUMeasureItem vetGeneralMeasureAreaRatio;//面积比例
    private PUMeasureItem vetGeneralMeasureDisVolume;//体积
    private PUMeasureItem vetGeneralMeasureBladdervolume;//膀胱体积
    private PUMeasureItem vetGeneralMeasurePWVelocity;//测速
    private PUMeasureItem vetGeneralMeasureAutoTrace;//血管速度追踪
    private PUMeasureItem vetGeneralMeasurePWHR;//PW心率


    /**
     * Builds the equine package once. It has ID 111000 and the convex flag set, and its item list
     * is built from a single entry.
     */
    private PUMeasuresPackage getEquineObMeasuresPackage()
    {
        if(equineOBMeasuresPackage ==null)
        {
            equineOBMeasuresPackage = new PUMeasuresPackage();
            equineOBMeasuresPackage.setIsConvexSupported(true);
            // Package IDs step by 1000 per group: 111000, 112000, 113000, 114000. Each item ID
            // sits in its package's thousand, for example 113001 to 113004 under 113000. A new
            // item should take an unused number in its own group's range.
            equineOBMeasuresPackage.setPakcageID(111000);
            equineOBMeasuresPackage.setPackageNameResourceID(R.string.vet_activity_Equine);
            List<PUMeasureItem> items = new ArrayList<>();
            items.add(getEquineObMeasureGSD());

            equineOBMeasuresPackage.setMeasureItems(items);
        }
        return equineOBMeasuresPackage;
    }
    private PUMeasureItem getBovineObMeasureBPD()
    {
        if(bovineOBMeasureBPD ==null)
        {
            bovineOBMeasureBPD = new PUMeasureItem();
            bovineOBMeasureBPD.measure_id=112002;
            bovineOBMeasureBPD.measure_name_res_id= R.string.measures_OB_BPD;
            // The key string is always the same text as the name of the resource ID above it. If
            // either one is renamed, the other must be renamed to match.
            bovineOBMeasureBPD.measure_name_res_key="measures_OB_BPD";

            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            // Each OB item has exactly one line cell, named with the same resource and key as the
            // item itself.
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measures_OB_BPD;
            item1.measurement_name_res_key="measures_OB_BPD";
            measureItemCells.add(item1);
            bovineOBMeasureBPD.measure_cells = measureItemCells;
        }
        return bovineOBMeasureBPD;
    }
    private PUMeasureItem getBovineObMeasureCRL()
    {
        if(bovineOBMeasureCRL ==null)
        {
            bovineOBMeasureCRL = new PUMeasureItem();
            bovineOBMeasureCRL.measure_id=112003;
            bovineOBMeasureCRL.measure_name_res_id= R.string.measures_OB_CRL;
            bovineOBMeasureCRL.measure_name_res_key="measures_OB_CRL";

            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measures_OB_CRL;
            item1.measurement_name_res_key="measures_OB_CRL";
            measureItemCells.add(item1);
            bovineOBMeasureCRL.measure_cells = measureItemCells;
        }
        return bovineOBMeasureCRL;
    }
    private PUMeasureItem getBovineObMeasureTD()
    {
        if(bovineOBMeasureTD ==null)
        {
            bovineOBMeasureTD = new PUMeasureItem();
            bovineOBMeasureTD.measure_id=112004;
            bovineOBMeasureTD.measure_name_res_id= R.string.measures_OB_TD;
            bovineOBMeasureTD.measure_name_res_key="measures_OB_TD";

            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measures_OB_TD;
            item1.measurement_name_res_key="measures_OB_TD";
            measureItemCells.add(item1);
            bovineOBMeasureTD.measure_cells = measureItemCells;
        }
        return bovineOBMeasureTD;
    }
    /**
     * Builds the bovine package once, as ID 112000. It holds BPD, CRL and TD in that order, and
     * all three use the convex flag.
     */
    private PUMeasuresPackage getBovineObMeasuresPackage()
    {
        if(bovineOBMeasuresPackage ==null)
        {
            bovineOBMeasuresPackage = new PUMeasuresPackage();
            bovineOBMeasuresPackage.setIsConvexSupported(true);

            bovineOBMeasuresPackage.setPakcageID(112000);
            bovineOBMeasuresPackage.setPackageNameResourceID(R.string.vet_activity_Bovine);
            List<PUMeasureItem> items = new ArrayList<>();
            items.add(getBovineObMeasureBPD());
            items.add(getBovineObMeasureCRL());
            items.add(getBovineObMeasureTD());
            bovineOBMeasuresPackage.setMeasureItems(items);
        }
        return bovineOBMeasuresPackage;
    }
    private PUMeasureItem getOvineObMeasureBPD()
    {
        if(ovineOBMeasureBPD ==null)
        {
            ovineOBMeasureBPD = new PUMeasureItem();
            // This uses the same name resource as the bovine BPD, but it is a separate object with
            // its own ID, 113001. Editing one species' item never touches the other's.
            ovineOBMeasureBPD.measure_id=113001;
            ovineOBMeasureBPD.measure_name_res_id= R.string.measures_OB_BPD;
            ovineOBMeasureBPD.measure_name_res_key="measures_OB_BPD";

            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measures_OB_BPD;
            item1.measurement_name_res_key="measures_OB_BPD";
            measureItemCells.add(item1);
            ovineOBMeasureBPD.measure_cells = measureItemCells;
        }
        return ovineOBMeasureBPD;
    }
    private PUMeasureItem getOvineObMeasureCRL()
    {
        if(ovineOBMeasureCRL ==null)
        {
            ovineOBMeasureCRL = new PUMeasureItem();
            ovineOBMeasureCRL.measure_id=113002;
            ovineOBMeasureCRL.measure_name_res_id= R.string.measures_OB_CRL;
            ovineOBMeasureCRL.measure_name_res_key="measures_OB_CRL";

            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measures_OB_CRL;
            item1.measurement_name_res_key="measures_OB_CRL";
            measureItemCells.add(item1);
            ovineOBMeasureCRL.measure_cells = measureItemCells;
        }
        return ovineOBMeasureCRL;
    }
    private PUMeasureItem getOvineObMeasureTD()
    {
        if(ovineOBMeasureTD ==null)
        {
            ovineOBMeasureTD = new PUMeasureItem();
            ovineOBMeasureTD.measure_id=113003;
            ovineOBMeasureTD.measure_name_res_id= R.string.measures_OB_TD;
            ovineOBMeasureTD.measure_name_res_key="measures_OB_TD";

            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measures_OB_TD;
            item1.measurement_name_res_key="measures_OB_TD";
            measureItemCells.add(item1);
            ovineOBMeasureTD.measure_cells = measureItemCells;
        }
        return ovineOBMeasureTD;
    }
    private PUMeasureItem getOvineObMeasureGSD()
    {
        if(ovineOBMeasureGSD ==null)
        {
            ovineOBMeasureGSD = new PUMeasureItem();
            ovineOBMeasureGSD.measure_id=113004;
            ovineOBMeasureGSD.measure_name_res_id= R.string.measures_OB_GSD;
            ovineOBMeasureGSD.measure_name_res_key="measures_OB_GSD";

            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measures_OB_GSD;
            item1.measurement_name_res_key="measures_OB_GSD";
            measureItemCells.add(item1);
            ovineOBMeasureGSD.measure_cells = measureItemCells;
        }
        return ovineOBMeasureGSD;
    }
    /**
     * Builds the ovine package once, as ID 113000. It holds BPD, CRL, TD and GSD in that order,
     * with IDs 113001 to 113004.
     */
    private PUMeasuresPackage getOvineObMeasuresPackage()
    {
        if(ovineOBMeasuresPackage ==null)
        {
            ovineOBMeasuresPackage = new PUMeasuresPackage();
            ovineOBMeasuresPackage.setIsConvexSupported(true);

            ovineOBMeasuresPackage.setPakcageID(113000);
            ovineOBMeasuresPackage.setPackageNameResourceID(R.string.vet_activity_Ovine);
            List<PUMeasureItem> items = new ArrayList<>();
            items.add(getOvineObMeasureBPD());
            items.add(getOvineObMeasureCRL());
            items.add(getOvineObMeasureTD());
            items.add(getOvineObMeasureGSD());
            ovineOBMeasuresPackage.setMeasureItems(items);
        }
        return ovineOBMeasuresPackage;
    }
    /**
     * Builds the general package once, as ID 114000. Its items keep the order in which they are
     * added below. Moving an add line changes the item's position in the list passed to
     * setMeasureItems, so callers that read the list by index will see it elsewhere.
     */
    private PUMeasuresPackage getVetGeneralMeasuresPackage()
    {
        if(vetGeneralMeasuresPackage ==null)
        {
            vetGeneralMeasuresPackage = new PUMeasuresPackage();
            // The general package sets the linear flag, where the species packages set the convex
            // flag.
            vetGeneralMeasuresPackage.setIsLinearSupported(true);
            vetGeneralMeasuresPackage.setPakcageID(114000);
            vetGeneralMeasuresPackage.setPackageNameResourceID(R.string.general);
            List<PUMeasureItem> items = new ArrayList<>();

            items.add(getVetGeneralMeasureDistance());
            items.add(getVetGeneralMeasureAreaEllipse());
            items.add(getVetGeneralMeasureDisRatio());
            items.add(getVetGeneralMeasureAreaRatio());
            items.add(getVetGeneralMeasureDisVolume());
            items.add(getVetGeneralMeasureBladderVolume());
            items.add(getVetGeneralMeasurePWVelocity());
            items.add(getVetGeneralMeasureAutoTrace());
            items.add(getVetGeneralMeasurePWHR());

            items.add(getVetGeneralMeasureMDistance());
            items.add(getVetGeneralMeasureMTime());
            items.add(getVetGeneralMeasureMVelocity());
            items.add(getVetGeneralMeasureMHR());

            vetGeneralMeasuresPackage.setMeasureItems(items);
        }
        return vetGeneralMeasuresPackage;
    }
    private PUMeasureItem getVetGeneralMeasureDistance()
    {

        if(vetGeneralMeasureDistance ==null)
        {
            vetGeneralMeasureDistance = new PUMeasureItem();
            // The general items are numbered 114001 to 114009 in the same order as they are added
            // to the package.
            vetGeneralMeasureDistance.measure_id=114001;
            vetGeneralMeasureDistance.measure_name_res_id= R.string.measure_result_common_Distance;
            vetGeneralMeasureDistance.measure_name_res_key="measure_result_common_Distance";

            // Each general item sets exactly one of the B, PW and M flags to true. Distance is a
            // B-mode item.
            vetGeneralMeasureDistance.isBMeasure=true;
            vetGeneralMeasureDistance.isPWMeasure=false;
            vetGeneralMeasureDistance.isMMeasure=false;
            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measure_result_common_Distance;
            item1.measurement_name_res_key="measure_result_common_Distance";
            measureItemCells.add(item1);
            vetGeneralMeasureDistance.measure_cells = measureItemCells;
        }
        return vetGeneralMeasureDistance;
    }
    private PUMeasureItem getVetGeneralMeasureAreaEllipse()
    {

        if(vetGeneralMeasureAreaEllipse ==null)
        {
            vetGeneralMeasureAreaEllipse = new PUMeasureItem();
            vetGeneralMeasureAreaEllipse.measure_id=114002;
            vetGeneralMeasureAreaEllipse.measure_name_res_id= R.string.measure_result_common_Area_Eclipse;
            vetGeneralMeasureAreaEllipse.measure_name_res_key="measure_result_common_Area_Eclipse";

            vetGeneralMeasureAreaEllipse.isBMeasure=true;
            vetGeneralMeasureAreaEllipse.isPWMeasure=false;
            vetGeneralMeasureAreaEllipse.isMMeasure=false;
            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            item1.measurement_name_res_id = R.string.measure_result_common_Area_Eclipse;
            item1.measurement_name_res_key="measure_result_common_Area_Eclipse";
            measureItemCells.add(item1);
            vetGeneralMeasureAreaEllipse.measure_cells = measureItemCells;
        }
        return vetGeneralMeasureAreaEllipse;
    }
    private PUMeasureItem getVetGeneralMeasureDisRatio()
    {

        if(vetGeneralMeasureDisRatio ==null)
        {
            vetGeneralMeasureDisRatio = new PUMeasureItem();
            vetGeneralMeasureDisRatio.measure_id=114003;
            vetGeneralMeasureDisRatio.measure_name_res_id= R.string.measures_ratio_distance;
            vetGeneralMeasureDisRatio.measure_name_res_key="measures_ratio_distance";

            vetGeneralMeasureDisRatio.isBMeasure=true;
            vetGeneralMeasureDisRatio.isPWMeasure=false;
            vetGeneralMeasureDisRatio.isMMeasure=false;

            // A distance ratio takes two line cells, and they are stored in add order: distance1
            // first, then distance2. Swapping the add calls swaps which cell holds index 0.
            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measures_ratio_distance1;
            item1.measurement_name_res_key="measures_ratio_distance1";
            measureItemCells.add(item1);
            item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measures_ratio_distance2;
            item1.measurement_name_res_key="measures_ratio_distance2";
            measureItemCells.add(item1);
            vetGeneralMeasureDisRatio.measure_cells = measureItemCells;
        }
        return vetGeneralMeasureDisRatio;
    }
    private PUMeasureItem getVetGeneralMeasureAreaRatio()
    {

        if(vetGeneralMeasureAreaRatio ==null)
        {
            vetGeneralMeasureAreaRatio = new PUMeasureItem();
            vetGeneralMeasureAreaRatio.measure_id=114004;
            vetGeneralMeasureAreaRatio.measure_name_res_id= R.string.measures_ratio_area;
            vetGeneralMeasureAreaRatio.measure_name_res_key="measures_ratio_area";

            vetGeneralMeasureAreaRatio.isBMeasure=true;
            vetGeneralMeasureAreaRatio.isPWMeasure=false;
            vetGeneralMeasureAreaRatio.isMMeasure=false;
            // An area ratio takes two ellipse cells, stored in add order: area1, then area2.
            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            item1.measurement_name_res_id = R.string.measures_ratio_area1;
            item1.measurement_name_res_key="measures_ratio_area1";
            measureItemCells.add(item1);
            item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Ellipse;
            item1.measurement_name_res_id = R.string.measures_ratio_area2;
            item1.measurement_name_res_key="measures_ratio_area2";
            measureItemCells.add(item1);
            vetGeneralMeasureAreaRatio.measure_cells = measureItemCells;
        }
        return vetGeneralMeasureAreaRatio;
    }
    private PUMeasureItem getVetGeneralMeasureDisVolume()
    {

        if(vetGeneralMeasureDisVolume ==null)
        {
            vetGeneralMeasureDisVolume = new PUMeasureItem();
            vetGeneralMeasureDisVolume.measure_id=114005;
            vetGeneralMeasureDisVolume.measure_name_res_id= R.string.measure_result_common_Volume;
            vetGeneralMeasureDisVolume.measure_name_res_key="measure_result_common_Volume";

            vetGeneralMeasureDisVolume.isBMeasure=true;
            vetGeneralMeasureDisVolume.isPWMeasure=false;
            vetGeneralMeasureDisVolume.isMMeasure=false;
            // The volume item takes three line cells, named distance1, distance2 and distance3 in
            // that list order.
            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measure_result_common_Distance1;
            item1.measurement_name_res_key="measure_result_common_Distance1";
            measureItemCells.add(item1);
            item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id= R.string.measure_result_common_Distance2;
            item1.measurement_name_res_key="measure_result_common_Distance2";
            measureItemCells.add(item1);
            item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measure_result_common_Distance3;
            item1.measurement_name_res_key="measure_result_common_Distance3";
            measureItemCells.add(item1);
            vetGeneralMeasureDisVolume.measure_cells = measureItemCells;
        }
        return vetGeneralMeasureDisVolume;
    }
    private PUMeasureItem getVetGeneralMeasureBladderVolume()
    {

        if(vetGeneralMeasureBladdervolume ==null)
        {
            vetGeneralMeasureBladdervolume = new PUMeasureItem();
            vetGeneralMeasureBladdervolume.measure_id=114006;
            vetGeneralMeasureBladdervolume.measure_name_res_id= R.string.measure_result_common_BladderVolume;
            vetGeneralMeasureBladdervolume.measure_name_res_key="measure_result_common_BladderVolume";

            vetGeneralMeasureBladdervolume.isBMeasure=true;
            vetGeneralMeasureBladdervolume.isPWMeasure=false;
            vetGeneralMeasureBladdervolume.isMMeasure=false;
            // Bladder volume takes three line cells in this fixed order: length, width, height.
            // Their indices are 0, 1 and 2.
            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measure_length;
            item1.measurement_name_res_key="measure_length";
            measureItemCells.add(item1);

            item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measure_width;
            item1.measurement_name_res_key="measure_width";
            measureItemCells.add(item1);
            item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Line;
            item1.measurement_name_res_id = R.string.measure_height;
            item1.measurement_name_res_key="measure_height";
            measureItemCells.add(item1);
            vetGeneralMeasureBladdervolume.measure_cells = measureItemCells;
        }
        return vetGeneralMeasureBladdervolume;
    }
    private PUMeasureItem getVetGeneralMeasurePWVelocity()
    {
        // Velocity is a PW item rather than a B item. It holds a single point cell.
        if(vetGeneralMeasurePWVelocity ==null) {
            vetGeneralMeasurePWVelocity = new PUMeasureItem();
            vetGeneralMeasurePWVelocity.measure_id=114007;
            vetGeneralMeasurePWVelocity.measure_name_res_id= R.string.measures_pw_speed;
            vetGeneralMeasurePWVelocity.measure_name_res_key="measures_pw_speed";

            vetGeneralMeasurePWVelocity.isBMeasure=false;
            vetGeneralMeasurePWVelocity.isPWMeasure=true;
            vetGeneralMeasurePWVelocity.isMMeasure=false;
            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            item1.measurementType = Measures.MeasurementType.Measurement_Point;
            item1.measurement_name_res_id = R.string.measures_pw_speed;
            item1.measurement_name_res_key="measures_pw_speed";
            measureItemCells.add(item1);
            vetGeneralMeasurePWVelocity.measure_cells = measureItemCells;
        }
        return vetGeneralMeasurePWVelocity;
    }
    private PUMeasureItem getVetGeneralMeasureAutoTrace()
    {
        if(vetGeneralMeasureAutoTrace ==null) {
            vetGeneralMeasureAutoTrace = new PUMeasureItem();

            vetGeneralMeasureAutoTrace.isBMeasure=false;
            vetGeneralMeasureAutoTrace.isPWMeasure=true;

            vetGeneralMeasureAutoTrace.measure_id=114008;
            vetGeneralMeasureAutoTrace.measure_name_res_id=R.string.measures_Vessel_AutoTrace;
            vetGeneralMeasureAutoTrace.measure_name_res_key="measures_Vessel_AutoTrace";

            // Auto trace holds one cell of the HLike type. The item and the cell share the same
            // name resource and key.
            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item;
            item = new PUMeasureItemCell();
            item.measurementType = Measures.MeasurementType.Measurement_HLike;
            item.measurement_name_res_id = R.string.measures_Vessel_AutoTrace;
            item.measurement_name_res_key="measures_Vessel_AutoTrace";
            measureItemCells.add(item);

            vetGeneralMeasureAutoTrace.measure_cells = measureItemCells;
        }
        return vetGeneralMeasureAutoTrace;
    }
    private PUMeasureItem getVetGeneralMeasurePWHR()
    {
        if(vetGeneralMeasurePWHR ==null) {
            vetGeneralMeasurePWHR = new PUMeasureItem();
            vetGeneralMeasurePWHR.measure_id=114009;
            vetGeneralMeasurePWHR.measure_name_res_id= R.string.measures_m_heart_rate;
            vetGeneralMeasurePWHR.measure_name_res_key="measures_m_heart_rate";

            vetGeneralMeasurePWHR.isBMeasure=false;
            vetGeneralMeasurePWHR.isPWMeasure=true;
            vetGeneralMeasurePWHR.isMMeasure=false;
            List<PUMeasureItemCell> measureItemCells = new ArrayList<>();
            PUMeasureItemCell item1 = new PUMeasureItemCell();
            // Heart rate is flagged as a PW item. Its single cell is a vertical line, unlike the
            // plain line cells used by the B-mode items.
            item1.measurementType = Measures.MeasurementType.Measurement_VLine;
            item1.measurement_name_res_id = R.string.measures_m_heart_rate;
            item1.measurement_name_res_key="measures_m_heart_rate";
            measureItemCells.add(item1);
            vetGeneralMeasurePWHR.measure_cells = measureItemCells;
        }
        return vetGeneralMeasurePWHR;
    }
}
