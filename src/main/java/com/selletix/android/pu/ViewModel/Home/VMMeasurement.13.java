package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class VMMeasurement {
    /**
     * Rebuilt in place by each getter, which clears it first and returns this same instance. A
     * caller holding the returned list sees later rebuilds, not a snapshot.
     */
    public CopyOnWriteArrayList<PUMeasuresPackage> currentMeasuresPackageList = new CopyOnWriteArrayList<>();

    private List<PUMeasuresPackage> measuresPackageList;

    private List<PUMeasureResult> measureResults = new ArrayList<>();

    // 关于图测量的数据对照
    private int current_package_index = -1; // 我们在使用过程，会切换左右心，如果当前包索引不一样，说明包变了，需要重新生成
    private int current_measure_item_index = -1; // 我们在使用过程，会切换左右心，如果当前测量项索引不一样，说明是新的测量项，如果一样，可能是左心，可能是右心

    // 左右的枚举，这样我们可以判定最新的左右心
    public Measures.MeasurementLeftRight current_measurement_left_right = Measures.MeasurementLeftRight.Measurement_No_LeftRight;

    /**
     * Public and read by the resume paths. It must match a result's getIndex() for an existing
     * result to be reused.
     */
    public int measure_index;
    private int current_measure_index;
    /**
     * Starts as a fresh random UUID so it is never null before a result is selected.
     */
    private UUID currentUUID = UUID.randomUUID();

    IHVMListener listener;

    /**
     * version and exam_index only matter in vet mode. Packages are filtered for probe_index before
     * being stored.
     */
    public List<PUMeasuresPackage> getMeasuresPackageList(String version, UltrasonicMode probe_index,
                                                          int exam_index) {
        int measureID;
        measureID = PresetManager.getInstance().getPresetMeasureMap().getTypeByPreset();
        currentMeasuresPackageList.clear();
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            // 把当前预设的measureID 放在前面
            for (int i = 0; i < getMeasuresPackageList().size(); i++) {
                if (getMeasuresPackageList().get(i).isUIFunctionEnabled()) {
                    if (measureID != getMeasuresPackageList().get(i).getPackageID()) continue;
                    addCurrentMeasuresPackageList(
                            filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                }
            }

            for (int i = 0; i < getMeasuresPackageList().size(); i++) {
                if (getMeasuresPackageList().get(i).isUIFunctionEnabled()) {
                    if (measureID == getMeasuresPackageList().get(i).getPackageID()) continue;
                    addCurrentMeasuresPackageList(
                            filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                }
            }

        } else {
            // vet 模式需要针对不同版本、探测部位进行特殊处理
            for (int i = 0; i < getMeasuresPackageList().size(); i++) {
                if (getMeasuresPackageList().get(i).isUIFunctionEnabled()) {
                    if (measureID == getMeasuresPackageList().get(i).getPackageID()) {
                        addCurrentMeasuresPackageList(
                                filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                    }
                }
            }

            // In vet mode only the preset's own package is added before this switch, so a version
            // not listed here, or a V-case exam mode with no matching case, leaves just that
            // package (or an empty list if the preset package is disabled or absent). A null
            // version throws NullPointerException, as does a null exam mode in the inner switches.
            switch (version) {
                case "V2":
                    for (int i = 0; i < getMeasuresPackageList().size(); i++) {
                        if (getMeasuresPackageList().get(i).isUIFunctionEnabled()) {
                            String examMode
                                    = DeviceManager.getInstance().getCurLoadProbeExamModeForType(exam_index);
                            // The exam mode is looked up again for every package in the loop,
                            // although it depends only on exam_index.
                            switch (examMode) {
                                case "Canine_Abdomen_L":
                                case "Canine_Abdomen_S":
                                    if ((getMeasuresPackageList().get(i).getPackageID() == 110000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 108000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 114000)) {
                                        addCurrentMeasuresPackageList(
                                                filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                                    }
                                    break;
                                case "Equine_Tendon":
                                    if ((getMeasuresPackageList().get(i).getPackageID() == 110000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 108000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 109000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 114000)) {
                                        addCurrentMeasuresPackageList(
                                                filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                case "V3":
                    for (int i = 0; i < getMeasuresPackageList().size(); i++) {
                        if (getMeasuresPackageList().get(i).isUIFunctionEnabled()) {
                            String examMode
                                    = DeviceManager.getInstance().getCurLoadProbeExamModeForType(exam_index);
                            switch (examMode) {
                                case "Canine_Cardiac_L":
                                    if ((getMeasuresPackageList().get(i).getPackageID() == 112000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 113000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 109000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 111000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 114000)) {
                                        addCurrentMeasuresPackageList(
                                                filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                                    }
                                    break;
                                case "Equine_Abdomen":
                                    if ((getMeasuresPackageList().get(i).getPackageID() == 112000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 113000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 109000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 108000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 114000)) {
                                        addCurrentMeasuresPackageList(
                                                filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                // V5 ignores the exam mode and uses one fixed set of package IDs.
                case "V5":
                    for (int i = 0; i < getMeasuresPackageList().size(); i++) {
                        if (getMeasuresPackageList().get(i).isUIFunctionEnabled()) {
                            if ((getMeasuresPackageList().get(i).getPackageID() == 112000)
                                    || (getMeasuresPackageList().get(i).getPackageID() == 113000)
                                    || (getMeasuresPackageList().get(i).getPackageID() == 109000)
                                    || (getMeasuresPackageList().get(i).getPackageID() == 108000)
                                    || (getMeasuresPackageList().get(i).getPackageID() == 114000)) {
                                addCurrentMeasuresPackageList(
                                        filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                            }
                        }
                    }
                    break;
                case "V6":
                    for (int i = 0; i < getMeasuresPackageList().size(); i++) {
                        if (getMeasuresPackageList().get(i).isUIFunctionEnabled()) {
                            String examMode
                                    = DeviceManager.getInstance().getCurLoadProbeExamModeForType(exam_index);
                            switch (examMode) {
                                case "Canine_Abdomen_L":
                                case "Canine_Abdomen_S":
                                    if ((getMeasuresPackageList().get(i).getPackageID() == 110000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 108000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 114000)) {
                                        addCurrentMeasuresPackageList(
                                                filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                                    }
                                    break;
                                case "Canine_Cardiac_S":
                                    if ((getMeasuresPackageList().get(i).getPackageID() == 110000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 108000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 109000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 114000)) {
                                        addCurrentMeasuresPackageList(
                                                filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                case "V7":
                    for (int i = 0; i < getMeasuresPackageList().size(); i++) {
                        if (getMeasuresPackageList().get(i).isUIFunctionEnabled()) {
                            String examMode
                                    = DeviceManager.getInstance().getCurLoadProbeExamModeForType(exam_index);
                            switch (examMode) {
                                case "Equine_Repro":
                                    if ((getMeasuresPackageList().get(i).getPackageID() == 112000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 113000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 108000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 114000)) {
                                        addCurrentMeasuresPackageList(
                                                filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                                    }
                                    break;
                                case "Equine_Tendon":
                                    if ((getMeasuresPackageList().get(i).getPackageID() == 111000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 112000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 113000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 108000)
                                            || (getMeasuresPackageList().get(i).getPackageID() == 114000)) {
                                        addCurrentMeasuresPackageList(
                                                filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                                    }
                                    break;
                            }
                        }
                    }
                    break;

                // V9 adds package 114000 without checking isUIFunctionEnabled, and stops at the
                // first package with that ID.
                case "V9":
                    for (int i = 0; i < getMeasuresPackageList().size(); i++) {
                        if (getMeasuresPackageList().get(i).getPackageID() == 114000) {
                            addCurrentMeasuresPackageList(
                                    filterMeasuresPakcage(getMeasuresPackageList().get(i), probe_index));
                            break;
                        }
                    }
                default:
                    break;

            }


        }

        return currentMeasuresPackageList;
    }

    /**
     * First insert wins: a later package with the same ID is dropped, so the order of calls
     * decides both order and which instance stays. This is why the preset package is added first.
     */
    private void addCurrentMeasuresPackageList(PUMeasuresPackage pump) {
        // only add one package single obj to currentMeasuresPackageList
        // 保证不添加重复的项目。
        boolean should_add = true;
        for (int i = 0; i < currentMeasuresPackageList.size(); i++) {
            if (currentMeasuresPackageList.get(i).getPackageID() == pump.getPackageID()) {
                should_add = false;
                break;
            }
        }
        if (should_add) {
            currentMeasuresPackageList.add(pump);
        }
    }

    // 探头，超声模式，模式索引
    public List<PUMeasuresPackage> getMeasuresPackageListByProbe(int probeID, UltrasonicMode mode,
                                                                 int measureModeIndex) {
        currentMeasuresPackageList.clear();
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            List<PUMeasuresPackage> listMeasurePackages = getMeasuresPackageList();
            for (int i = 0; i < listMeasurePackages.size(); i++) {
                PUMeasuresPackage pump = listMeasurePackages.get(i);
                if (pump.isUIFunctionEnabled()) {
                    // probeID 1 to 4 select packages by probe-type support, and 5 takes every
                    // enabled package. Any other ID yields an empty list in human mode.
                    if (probeID == 1) {
                        if (pump.isLinearSupported()) {
                            addCurrentMeasuresPackageList(
                                    filterMeasuresPakcage(pump, mode));
                        }
                    } else if (probeID == 2) {
                        if (pump.isConvexSupported()) {
                            addCurrentMeasuresPackageList(
                                    filterMeasuresPakcage(pump, mode));
                        }
                    } else if (probeID == 3) {
                        if (pump.isPhasedArraySupported()) {
                            addCurrentMeasuresPackageList(
                                    filterMeasuresPakcage(pump, mode));
                        }
                    } else if (probeID == 4) {
                        if (pump.isSmallConvexSupported()) {
                            addCurrentMeasuresPackageList(
                                    filterMeasuresPakcage(pump, mode));
                        }
                    } else if (probeID == 5) {
                        addCurrentMeasuresPackageList(
                                filterMeasuresPakcage(pump, mode));
                    }
                }
            }

            // 把当前预设的measureID 放在前面
            // 把currentMeasuresPackageList 调整
            int measureID;
            measureID = PresetManager.getInstance().getPresetMeasureMap().getTypeByPreset();

            // Copy before clearing, because the reorder rebuilds the same live list it reads from.
            // Each package goes through filterMeasuresPakcage a second time here.
            List<PUMeasuresPackage> tempList = new ArrayList<>(currentMeasuresPackageList);
            currentMeasuresPackageList.clear();
            for (int i = 0; i < tempList.size(); i++) {
                // Two passes put the preset's package first and keep the rest in their earlier
                // order. For example, with [A, P, B] and P as the preset package, the result is
                // [P, A, B].
                if (measureID != tempList.get(i).getPackageID()) continue;
                addCurrentMeasuresPackageList(
                        filterMeasuresPakcage(tempList.get(i), mode));
            }

            for (int i = 0; i < tempList.size(); i++) {
                if (measureID == tempList.get(i).getPackageID()) continue;
                addCurrentMeasuresPackageList(
                        filterMeasuresPakcage(tempList.get(i), mode));
            }
        } else {
            getVetMeasuresPackageList(mode);
        }
        return currentMeasuresPackageList;
    }

    // 心脏眼或者其他测量包
    public PUMeasuresPackage getOtherMeasuresPackage(int meassureID, UltrasonicMode mode) {
        // Returns null unless the ID is 108000 and that UI function is on, so callers must check
        // for null.
        if (meassureID == 108000 && FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            return filterMeasuresPakcage(getOtherCardiacMeasurePackage(), mode);
        }
        return null;
    }

    public void onOtherMeasuresPackageItemClickCommand(int packageIndex, int cellIndex) {
        int packageCount = currentMeasuresPackageList.size();
        // addCurrentMeasuresPackageList keeps package IDs unique, so this quick measure starts at
        // most once. With no 108000 package, nothing happens.
        for (int i = 0; i < packageCount; i++) {
            if (currentMeasuresPackageList.get(i).getPackageID() == 108000) {
                onQuickMeasure(100001);
                getQuickMeasureDistance().measured = true;
            }
        }

    }

    /**
     * packageIndex and measureItemIndex index the current list and the left items. An index out of
     * range throws IndexOutOfBoundsException before any state changes.
     */
    private void onLeftMeasurePackage(int packageIndex, int measureItemIndex, int measureCellIndex) {
        PUMeasuresPackage pump = currentMeasuresPackageList.get(packageIndex);
        PUMeasureItem item = pump.getMeasureItems().get(measureItemIndex);

        // Leftovers are removed before the new cell is marked, so an unfinished earlier
        // measurement is not treated as part of this one.
        deleteUnfinishedTriaxialMeasurement(item.measure_id, measureCellIndex);

        deleteInitialStateNotChangedSonoCalc();

        LogUtils.f("VMMeasurment", "onLeftMeasurePackage id: " + item.measure_id);

        PUMeasureItemCell cell = item.measure_cells.get(measureCellIndex);

        // Item and cell are marked measured before dispatch, on every path including the special
        // IDs.
        item.measured = true;
        cell.measured = true;

        if (item.measure_id == 102003) { // IMT
            onMeasurePackageVesselIMTAuto(packageIndex, measureItemIndex, measureCellIndex);
        } else if (item.measure_id == 102007) { // Auto Trace
            onMeasurePackageVesselAutoTrace(102007, packageIndex, measureItemIndex, measureCellIndex);
        } else if (item.measure_id == 114008) { // Auto Trace
            onMeasurePackageVesselAutoTrace(114008, packageIndex, measureItemIndex, measureCellIndex);
        } else if (item.measure_id == 103001) {
            onMeasurePackagePedHIP(packageIndex, measureItemIndex, measureCellIndex);
            // listener must be set before a hip item is chosen, or this throws
            // NullPointerException.
            listener.showHipExchangeButton(true);
        } else {

            // A single-cell item has nothing to resume, so each click starts a new measurement.
            if (item.measure_cells.size() == 1) {
                generatePackageMeasure(packageIndex, measureItemIndex, measureCellIndex);
            } else {
                // 再次判断下，是左心还是右心？
                if (current_measurement_left_right != Measures.MeasurementLeftRight.Measurement_Left) {
                    LogUtils.d("MeasureResults", "From a right measure item to left");
                    // 重新制定一个
                    current_measurement_left_right = Measures.MeasurementLeftRight.Measurement_Left;

                    // 这种情况，需要建立一个新的测量映射关系
                    generatePackageMeasure(packageIndex, measureItemIndex, measureCellIndex);
                } else {
                    // 排除了 右 -> 左。
                    // 测量包改变，一定是重新生成，而不是返回之前的。

                    if (packageIndex != this.current_package_index) {
                        LogUtils.d("MeasureResults", "From package_index " + current_package_index + " to another " + packageIndex);
                        generatePackageMeasure(packageIndex, measureItemIndex, measureCellIndex);
                    } else {

                        if (measureItemIndex != current_measure_item_index) {
                            LogUtils.d("MeasureResults", "From " + current_package_index + " : " + current_measure_item_index + " to " + measureItemIndex);
                            generatePackageMeasure(packageIndex, measureItemIndex, measureCellIndex);
                        } else {
                            // 包索引，测量项索引没变，如果现在的measure已经全部测量完毕，重新生成
                            if (mcellAllMeasured(measure_index)) {
                                LogUtils.d("MeasureResults", "package_index and measure_item_index not change, but all measures measured.");
                                generatePackageMeasure(packageIndex, measureItemIndex, measureCellIndex);
                            } else {
                                LogUtils.d("MeasureResults", "package_index and measure_item_index not change,have measure not measured.");

                                current_measure_item_index = measureItemIndex;
                                // If the clicked cell already has a result, that result becomes
                                // current again instead of a new one being added.
                                if (currentMCellMeasures(item, cell)) {
                                    PUMeasureResult selectedMeasureResult = null;
                                    // There is no break, so the last result whose index equals
                                    // measure_index wins. If none matches, currentUUID and
                                    // current_measure_index keep their old values.
                                    for (PUMeasureResult result : measureResults) {
                                        if (result.getIndex() == measure_index) {
                                            selectedMeasureResult = result;
                                        }
                                    }
                                    if (selectedMeasureResult != null) {
                                        // This assumes result cells are in the same order as the
                                        // item's measure_cells, since both use measureCellIndex.
                                        currentUUID = selectedMeasureResult.getMeasureResultCells().get(measureCellIndex).getMeasureUUID();
                                        current_measure_index = selectedMeasureResult.getIndex();
                                    }
                                    LogUtils.d("MeasureResults", "current clicked measure measured! reactive!");
                                } else {
                                    LogUtils.d("MeasureResults", "current clicked measure not measured, insert!");
                                    insertPackageMeasure(packageIndex, measureItemIndex, measureCellIndex);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors onLeftMeasurePackage, but measureItemIndex indexes getRightMeasureItems, and
     * switching from left resets the side to right.
     */
    private void onRightMeasurePackage(int packageIndex, int measureItemIndex, int measureCellIndex) {

        PUMeasuresPackage pump = currentMeasuresPackageList.get(packageIndex);
        // The same packageIndex is used for both sides, but the item list differs. An index valid
        // on the left may be out of range here.
        PUMeasureItem item = pump.getRightMeasureItems().get(measureItemIndex);

        deleteUnfinishedTriaxialMeasurement(item.measure_id, measureCellIndex);

        deleteInitialStateNotChangedSonoCalc();

        LogUtils.f("Measure", "onRightMeasurePackage id: " + item.measure_id);

        PUMeasureItemCell cell = item.measure_cells.get(measureCellIndex);

        item.measured = true;
        cell.measured = true;

        if (item.measure_id == 102003) { // IMT
            onMeasurePackageVesselIMTAuto(packageIndex, measureItemIndex, measureCellIndex);
        } else if (item.measure_id == 102007) { // Auto Trace
            onMeasurePackageVesselAutoTrace(102007, packageIndex, measureItemIndex, measureCellIndex);
        } else if (item.measure_id == 114008) { // Auto Trace
            onMeasurePackageVesselAutoTrace(114008, packageIndex, measureItemIndex, measureCellIndex);
        } else if (item.measure_id == 103001) {
            onMeasurePackagePedHIP(packageIndex, measureItemIndex, measureCellIndex);
            // As on the left, listener must be set before a hip item is chosen.
            listener.showHipExchangeButton(true);
        } else {

            if (item.measure_cells.size() == 1) {
                generatePackageMeasure(packageIndex, measureItemIndex, measureCellIndex);
            } else {
                // 再次判断下，是左心还是右心？
                if (current_measurement_left_right != Measures.MeasurementLeftRight.Measurement_Right) {
                    // 重新制定一个
                    current_measurement_left_right = Measures.MeasurementLeftRight.Measurement_Right;

                    // 这种情况，需要建立一个新的测量映射关系
                    generatePackageMeasure(packageIndex, measureItemIndex, measureCellIndex);
                } else {
                    // 排除了 左 -> 右。
                    // 测量包改变，一定是重新生成，而不是返回之前的。

                    if (packageIndex != current_package_index) {
                        generatePackageMeasure(packageIndex, measureItemIndex, measureCellIndex);
                    } else {

                        if (measureItemIndex != current_measure_item_index) {

                            generatePackageMeasure(packageIndex, measureItemIndex, measureCellIndex);
                        } else {
                            // 包索引，测量项索引没变，如果现在的measure已经全部测量完毕，重新生成
                            if (mcellAllMeasured(measure_index)) {
                                generatePackageMeasure(packageIndex, measureItemIndex, measureCellIndex);
                            } else {

                                current_measure_item_index = measureItemIndex;
                                if (currentMCellMeasures(item, cell)) {
                                    PUMeasureResult selectedMeasureResult = null;
                                    // The last matching result wins here too. With no match, the
                                    // current UUID stays unchanged.
                                    for (PUMeasureResult result : measureResults) {
                                        if (result.getIndex() == measure_index) {
                                            selectedMeasureResult = result;
                                        }
                                    }
                                    if (selectedMeasureResult != null) {
                                        currentUUID = selectedMeasureResult.getMeasureResultCells().get(measureCellIndex).getMeasureUUID();
                                        current_measure_index = selectedMeasureResult.getIndex();
                                    }
                                } else {
                                    insertPackageMeasure(packageIndex, measureItemIndex, measureCellIndex);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
