package com.selletix.android.pu.ViewModel.Home;

import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureIMTAuto;
import com.selletix.android.pu.Model.Measure.MeasureIMTAutoResult;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasurePWAutoTraceResult;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureSonoCalc;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.MeasureVLine2;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the measurement packages, every measurement item list and the recorded results.
 * currentUUID marks the item being edited: an item counts as in progress when any of its cells
 * carries this UUID.
 */
public class VMMeasurement {

    // 测量包
    private PUMeasuresPackage abdomenMeasurePackage;
    private PUMeasuresPackage bovineOBMeasuresPackage;
    private PUMeasuresPackage canineOBMeasuresPackage;
    private PUMeasuresPackage cardiacMeasurePackage;
    private PUMeasuresPackage equineOBMeasuresPackage;
    private PUMeasuresPackage felineOBMeasuresPackage;
    private PUMeasuresPackage gynMeasuresPackage;
    private List<PUMeasuresPackage> measuresPackageList;
    private PUMeasuresPackage obMeasuresPackage;
    private PUMeasuresPackage otherCardiacMeasurePackage;
    private PUMeasuresPackage ovineOBMeasuresPackage;
    private PUMeasuresPackage pedMeasuresPackage;
    private PUMeasuresPackage quickMeasuresPackage;
    private PUMeasuresPackage spMeasuresPackage;
    private PUMeasuresPackage uroMeasuresPackage;
    private PUMeasuresPackage vesselMeasuresPackage;
    private PUMeasuresPackage vetCardiacMeasuresPackage;
    private PUMeasuresPackage vetGeneralMeasuresPackage;

    // #region measureItems
    // 点
    private List<MeasurePoint> measurePoints = new ArrayList<>();
    // 直线
    private List<MeasureLine> measureLines = new ArrayList<>();
    // 椭圆测量
    private List<MeasureEllipse> measureEllipses = new ArrayList<>();
    // 面积/容量测量
    private List<MeasureEllipse> measureVolumes = new ArrayList<>();
    // 速度
    private List<MeasureColorVelocity> measureColorVelocities = new ArrayList<>();
    // 时间测量
    private List<MeasureHLike> measureHLikes = new ArrayList<>();
    private List<MeasureHIP> measureHIPs = new ArrayList<>();
    // 角度测量
    private List<MeasureAngle> measureAngles = new ArrayList<>();
    private List<MeasureSonoCalc> measureSonoCalcs = new ArrayList<>();
    private List<MeasureHSDPath> measureHSDPaths = new ArrayList<>();
    // 血流测量 多普勒测量 V
    private List<MeasureVLine> measureVLines = new ArrayList<>();
    // MIVC (V1 - V2) / v1 (%)
    private List<MeasureVLine2> measureMIVCs = new ArrayList<>();
    // 血流测量 M型速度
    private List<MeasureMVLine> measureMVLines = new ArrayList<>();
    // 血流测量 M型时间
    private List<MeasureHLike> measureMTimes = new ArrayList<>();
    // 血流测量 M型心率
    private List<MeasureHLike> measureMHeartRates = new ArrayList<>();
    private List<MeasureHLike> measureMVelocities = new ArrayList<>();
    // 血流测量 M型速度 斜率。
    private List<MeasureHLike> measureMSlopes = new ArrayList<>();
    // 血流测量 DP HT (DP/HT)
    private List<MeasureHLike> measureDPHTs = new ArrayList<>();
    // 自动计算iMT
    private List<MeasureIMTAuto> measureIMTAutos = new ArrayList<>();
    // 自动计算iMT走迹之后的最终结果
    private List<MeasureIMTAutoResult> measureIMTAutoResults = new ArrayList<>();
    // 描迹测量
    private List<MeasureDrawPath> measureDrawPaths = new ArrayList<>();
    // 辛普森走迹测量
    private List<MeasureSimpsonTrace> measureSimpsonTraces = new ArrayList<>();
    // 加速度度测量
    private List<MeasureLine> measureAccelerations = new ArrayList<>();
    // PW动脉自动走迹测量
    private List<MeasureHLike> measurePWAutoTraces = new ArrayList<>();
    // PW动脉自动走迹计算 volume flow mean
    private List<MeasureHLike> measurePWVolumeFlows = new ArrayList<>();
    // PW动脉自动走迹计算 心率
    private List<MeasureHLike> measurePWHeartRates = new ArrayList<>();
    private List<MeasureTrace> measureTraces = new ArrayList<>();
    private List<MeasureCurve> measureCurves = new ArrayList<>();
    private List<MeasurePWAutoTraceResult> measurePWAutoTraceResults = new ArrayList<>();
    // 膈肌移动范围
    private List<MeasureDiaphragmRange> measureDiaphragmRanges = new ArrayList<>();


    // 记录测量结果
    private List<PUMeasureResult> measureResults = new ArrayList<>();

    // 用以分辨各个measure item
    private UUID currentUUID = UUID.randomUUID();

    /**
     * Written and restored together with the results, so its value survives a serialize and
     * deserialize round trip.
     */
    public int measure_index;
    // OB 计算用 bpd + AC
    private Double ob_BPD;
    private Double ob_AC;
    // 记录测量项目是否 修改过 （用于OB计算 bpd + AC）
    private boolean ob_BPD_changed;
    private boolean ob_AC_changed;

    // vesselDiam for volume flow
    private Double volumeFlow_vesselDiam;

    /**
     * Used without a null check in setMeasureActionEnd, so it must be set before a measure action
     * ends.
     */
    IHVMListener listener;


    /**
     * Drops every cached package and the package list, so nothing built under the previous licence
     * state is kept. Clearing the list before dropping it also empties it for any other holder of
     * the same list reference.
     */
    public void onLicenceFunctionStateChanged() {
        if (measuresPackageList != null) {
            measuresPackageList.clear();
            measuresPackageList = null;
        }

        quickMeasuresPackage = null;
        obMeasuresPackage = null;
        vesselMeasuresPackage = null;
        pedMeasuresPackage = null;
        uroMeasuresPackage = null;
        gynMeasuresPackage = null;
        spMeasuresPackage = null;
        abdomenMeasurePackage = null;
        cardiacMeasurePackage = null;
        otherCardiacMeasurePackage = null;
        canineOBMeasuresPackage = null;
        felineOBMeasuresPackage = null;
        equineOBMeasuresPackage = null;
        bovineOBMeasuresPackage = null;
        ovineOBMeasuresPackage = null;
        vetGeneralMeasuresPackage = null;
        vetCardiacMeasuresPackage = null;
    }

    /**
     * 是否自动描迹测量中...
     */
    public boolean isAutoTraceEditingMode(){
        // Only the PW auto trace list is scanned. A match on either cell means the trace currently
        // being drawn belongs to that mode.
        for (MeasureHLike item:measurePWAutoTraces) {
            if((item).getMeasureCell1().getUUID().compareTo(currentUUID)==0){
                return true;
            }
            if((item).getMeasureCell2().getUUID().compareTo(currentUUID)==0){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否彩图多普勒测量中...
     */
    public boolean isColorVelocityEditingMode(){
        // Only the first cell is compared, because a colour velocity item is checked through one
        // cell here.
        for (MeasureColorVelocity item:measureColorVelocities) {
            if((item).getMeasureCell1().getUUID().compareTo(currentUUID)==0){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when any cell of any scanned item carries currentUUID. Each list is scanned
     * only while no match has been found; within a list the loop continues after a match, but the
     * result is the same. The draw path, Simpson trace, diaphragm range, HSD path, IMT result and
     * PW trace result lists are not scanned, so items in them never count here.
     */
    public boolean isDoingMeasurement() {
        boolean flag = false;
        for (MeasureLine item : measureLines) {
            if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                    item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                flag = true;
            }
        }
        if (!flag) {
            for (MeasureEllipse item : measureEllipses) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell3().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell4().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }
        if (!flag) {
            for (MeasureEllipse item : measureVolumes) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell3().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell4().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }
        if (!flag) {
            for (MeasurePoint item : measurePoints) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }
        if (!flag) {
            for (MeasureHLike item : measureHLikes) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        // 血流测量 M型速度 斜率
        if (!flag) {
            for (MeasureHLike item : measureMSlopes) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        // 血流测量 DP HT (DP/HT)
        if (!flag) {
            for (MeasureHLike item : measureDPHTs) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        if (!flag) {
            for (MeasureCurve item : measureCurves) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }
        if (!flag) {
            for (MeasureTrace item : measureTraces) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }
        if (!flag) {
            // Hip items are matched on all six cells (H, A and B pairs), so editing any of its
            // lines counts as in progress.
            for (MeasureHIP item : measureHIPs) {
                if (item.getMeasureCellH1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCellH2().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCellA1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCellA2().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCellB1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCellB2().getUUID().compareTo(currentUUID) == 0
                ) {
                    flag = true;
                }
            }
        }
        if (!flag) {
            for (MeasureAngle item : measureAngles) {
                if (item.getMeasureCellH1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCellH2().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCellV1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCellV2().getUUID().compareTo(currentUUID) == 0
                ) {
                    flag = true;
                }
            }
        }
        if (!flag) {
            for (MeasureColorVelocity item : measureColorVelocities) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }
        if (!flag) {
            for (MeasureVLine item : measureVLines) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        // MIVC (V1 - V2) / v1 (%)
        if (!flag) {
            // MIVC items carry four cells, for the two velocities of (V1 - V2) / V1, and any of
            // them can be the one being edited.
            for (MeasureVLine2 item : measureMIVCs) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell3().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell4().getUUID().compareTo(currentUUID) == 0
                ) {
                    flag = true;
                }
            }
        }

        // 血流测量 M型速度
        if (!flag) {
            for (MeasureMVLine item : measureMVLines) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        // 血流测量 M型时间
        if (!flag) {
            for (MeasureHLike item : measureMTimes) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        // 血流测量 M型心率
        if (!flag) {
            for (MeasureHLike item : measureMHeartRates) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        if (!flag) {
            for (MeasureHLike item : measureMVelocities) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        // 自动计算imt
        if (!flag) {
            for (MeasureIMTAuto item : measureIMTAutos) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        // 加速度度测量
        if (!flag) {
            for (MeasureLine item : measureAccelerations) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        // PW动脉自动走迹测量
        if (!flag) {
            for (MeasureHLike item : measurePWAutoTraces) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        // PW动脉自动走迹计算 volume flow
        if (!flag) {
            for (int i = 0; i < measurePWVolumeFlows.size(); i++) {
                // The instanceof test is false only for null entries, so null slots in this list
                // are skipped instead of being dereferenced.
                if (measurePWVolumeFlows.get(i) instanceof MeasureHLike &&
                        (measurePWVolumeFlows.get(i).getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        measurePWVolumeFlows.get(i).getMeasureCell2().getUUID().compareTo(currentUUID) == 0)) {
                    flag = true;
                }
            }
        }

        // PW动脉自动走迹 心率
        if (!flag) {
            for (MeasureHLike item : measurePWHeartRates) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0 ||
                        item.getMeasureCell2().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        if (!flag) {
            // SonoCalc items are matched on their first cell only.
            for (MeasureSonoCalc item : measureSonoCalcs) {
                if (item.getMeasureCell1().getUUID().compareTo(currentUUID) == 0) {
                    flag = true;
                }
            }
        }

        return flag;
    }

    /**
     * 测量数据，序列化本地保存。
     */
    public void serializeToPath(String path) {

        // The file name is fixed, so each directory holds one snapshot. A missing trailing slash
        // is added first, so "a/b" and "a/b/" both resolve to "a/b/measure.serialize".
        if (!path.endsWith("/")) {
            path += "/";
        }
        path += "measure.serialize";

        LogUtils.d("VMMeasurment", "Serialize measure data to file " + path);

        File myFile = new File(path);
        try {
            if (!myFile.exists()) {
                // FileOutputStream truncates an existing file, so each call replaces the whole
                // previous snapshot.
                myFile.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(myFile.toString());
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            // Write order is the file format. deserializeFromFile reads the same values back in
            // exactly this sequence with no tags, so any field added, removed or moved here must
            // be changed at the same position there.
            oos.writeObject(measureResults);
            oos.writeInt(measure_index);
            oos.writeObject(currentUUID);

            oos.writeObject(measurePoints);
            oos.writeObject(measureLines);
            oos.writeObject(measureEllipses);
            oos.writeObject(measureVolumes);
            oos.writeObject(measureHLikes);
            oos.writeObject(measureHIPs);
            oos.writeObject(measureVLines);
            oos.writeObject(measureMTimes);
            oos.writeObject(measureMHeartRates);
            oos.writeObject(measureIMTAutos);
            oos.writeObject(measureIMTAutoResults);
            oos.writeObject(measureAccelerations);
            oos.writeObject(measurePWAutoTraces);
            oos.writeObject(measurePWVolumeFlows);
            oos.writeObject(measurePWAutoTraceResults);
            oos.writeObject(measureMVelocities);
            // writeDouble unboxes ob_BPD, ob_AC and volumeFlow_vesselDiam, so all three must be
            // non-null before this call. Otherwise the exception is caught below and the file
            // stays partly written.
            oos.writeDouble(ob_BPD);
            oos.writeDouble(ob_AC);
            oos.writeObject(measureMVLines);
            oos.writeObject(measureMSlopes);
            oos.writeObject(measureDPHTs);
            oos.writeObject(measureTraces);
            oos.writeObject(measureCurves);
            oos.writeDouble(volumeFlow_vesselDiam);
            oos.writeObject(measurePWHeartRates);
            oos.writeObject(measureAngles);
            oos.writeObject(measureColorVelocities);
            // 描迹测量
            oos.writeObject(measureDrawPaths);
            oos.writeObject(measureMIVCs);
            // 辛普森走迹测量
            oos.writeObject(measureSimpsonTraces);
            // 膈肌移动范围
            oos.writeObject(measureDiaphragmRanges);
            oos.writeObject(measureHSDPaths);

            oos.writeObject(measureSonoCalcs);

            oos.close();
            fos.close();
        } catch (Exception e) {
            LogUtils.f("VMMeasurment", "Serialize measure data to file fail!" + e.toString());
            LogUtils.f("VMMeasurment", e);
        }

    }

    /**
     * 测量数据，从本地序列化文件恢复。
     */
    public void deserializeFromFile(String path) {

        if (!path.endsWith("/")) {
            path += "/";
        }
        path += "measure.serialize";

        LogUtils.d("VMMeasurment", "DeSerialize measure data from file " + path);
        File myFile = new File(path);
        try {
            // With no snapshot file present, nothing is changed and the in-memory state is kept.
            if (myFile.exists()) {
                FileInputStream fis = new FileInputStream(myFile.toString());
                ObjectInputStream ois = new ObjectInputStream(fis);

                // The casts are unchecked. A file written in another order or with fewer trailing
                // fields throws partway through, and the fields assigned before the failure keep
                // their restored values. The remaining fields keep their old ones.
                measureResults = (List<PUMeasureResult>) ois.readObject();
                measure_index = ois.readInt();
                // The stored UUID is still read so the stream stays aligned with the write order.
                // It is then replaced with a fresh one, so no restored item's cells match
                // currentUUID and no restored measurement counts as being edited.
                currentUUID = (UUID) ois.readObject();
                currentUUID = UUID.randomUUID();

                measurePoints = (List<MeasurePoint>) ois.readObject();
                measureLines = (List<MeasureLine>) ois.readObject();
                measureEllipses = (List<MeasureEllipse>) ois.readObject();
                measureVolumes = (List<MeasureEllipse>) ois.readObject();
                measureHLikes = (List<MeasureHLike>) ois.readObject();
                measureHIPs = (List<MeasureHIP>) ois.readObject();
                measureVLines = (List<MeasureVLine>) ois.readObject();
                measureMTimes = (List<MeasureHLike>) ois.readObject();
                measureMHeartRates = (List<MeasureHLike>) ois.readObject();
                measureIMTAutos = (List<MeasureIMTAuto>) ois.readObject();
                measureIMTAutoResults = (List<MeasureIMTAutoResult>) ois.readObject();
                measureAccelerations = (List<MeasureLine>) ois.readObject();
                measurePWAutoTraces = (List<MeasureHLike>) ois.readObject();
                measurePWVolumeFlows = (List<MeasureHLike>) ois.readObject();
                measurePWAutoTraceResults = (List<MeasurePWAutoTraceResult>) ois.readObject();
                measureMVelocities = (List<MeasureHLike>) ois.readObject();
                // If BPD was changed in this session, the current value wins, but the double is
                // still read so the fields after it stay aligned.
                if (ob_BPD_changed) {
                    ois.readDouble();
                } else {
                    ob_BPD = ois.readDouble();
                }
                // Same rule as BPD: the stored AC is read in every case and kept only when AC is
                // unchanged.
                if (ob_AC_changed) {
                    ois.readDouble();
                } else {
                    ob_AC = ois.readDouble();
                }

                measureMVLines = (List<MeasureMVLine>) ois.readObject();
                measureMSlopes = (List<MeasureHLike>) ois.readObject();
                measureDPHTs = (List<MeasureHLike>) ois.readObject();
                measureTraces = (List<MeasureTrace>) ois.readObject();
                measureCurves = (List<MeasureCurve>) ois.readObject();

                volumeFlow_vesselDiam = ois.readDouble();
                measurePWHeartRates = (List<MeasureHLike>) ois.readObject();
                measureAngles = (List<MeasureAngle>) ois.readObject();
                measureColorVelocities = (List<MeasureColorVelocity>) ois.readObject();

                measureDrawPaths = (List<MeasureDrawPath>) ois.readObject();
                measureMIVCs = (List<MeasureVLine2>) ois.readObject();
                measureSimpsonTraces = (List<MeasureSimpsonTrace>) ois.readObject();
                measureDiaphragmRanges = (List<MeasureDiaphragmRange>) ois.readObject();
                measureHSDPaths = (List<MeasureHSDPath>) ois.readObject();
                measureSonoCalcs = (List<MeasureSonoCalc>) ois.readObject();

                //Close the ObjectInputStream
                ois.close();
                fis.close();

                // Runs only after every field has been read, so the results are flagged as
                // recalled only on a complete restore.
                for (PUMeasureResult item : measureResults) {
                    // 标记成 from DeserializeFromFile
                    item.setRecalled(true);
                }
                // 将测量结果写入全局常量
                Constants.kPUCurrentMeasureResultList = measureResults;
            }
        } catch (Exception e) {
            LogUtils.f("VMMeasurment", "DeSerialize measure data from file fail!" + e.toString());
            LogUtils.f("VMMeasurment", e);
        }
    }

    /**
     * Hides the volume flow selector and the hip exchange button before the unfinished measure is
     * completed.
     */
    public void setMeasureActionEnd() {
        listener.updateVolumeFlowSelectView(false);
        listener.showHipExchangeButton(false);

        // 结束未完成的测量
        completeUnfinishedMeasure();

        // 做完上一个动作后更换新的UUID
        currentUUID = UUID.randomUUID();
    }
}
