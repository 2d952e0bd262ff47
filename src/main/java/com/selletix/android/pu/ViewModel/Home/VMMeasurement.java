package com.selletix.android.pu.ViewModel.Home;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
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
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class VMMeasurement {

    // region Fields
    private static final int measureResultShowCount = 8;
    private List<MeasurePoint> measurePoints = new ArrayList<>();
    private List<MeasureLine> measureLines = new ArrayList<>(); // 直线
    private List<MeasureEllipse> measureEllipses = new ArrayList<>();
    /**
     * Same element type as measureEllipses. Membership in this list is what marks an ellipse as a
     * volume.
     */
    private List<MeasureEllipse> measureVolumes = new ArrayList<>(); // 体积椭圆
    private List<MeasureColorVelocity> measureColorVelocities = new ArrayList<>();
    private List<MeasureHLike> measureHLikes = new ArrayList<>(); // 文字
    private List<MeasureHIP> measureHIPs = new ArrayList<>();
    private List<MeasureAngle> measureAngles = new ArrayList<>();
    private List<MeasureHSDPath> measureHSDPaths = new ArrayList<>();
    private List<MeasureSonoCalc> measureSonoCalcs = new ArrayList<>();
    private List<MeasureVLine> measureVLines = new ArrayList<>();
    private List<MeasureVLine2> measureMIVCs = new ArrayList<>();
    private List<MeasureMVLine> measureMVLines = new ArrayList<>();
    /**
     * MeasureHLike also backs measureHLikes, the M-mode heart-rate and velocity lists, and the PW,
     * slope and PHT lists. An element's kind comes from the list it sits in, not from its class.
     */
    private List<MeasureHLike> measureMTimes = new ArrayList<>(); // M 型时间
    private List<MeasureHLike> measureMHeartRates = new ArrayList<>(); // M 型心率
    private List<MeasureHLike> measureMVelocities = new ArrayList<>();
    private List<MeasureIMTAuto> measureIMTAutos = new ArrayList<>(); // IMT 自动测量自动勾边结果
    private List<MeasureIMTAutoResult> measureIMTAutoResults = new ArrayList<>(); // IMT 自动测量测量结果
    private List<MeasureDrawPath> measureDrawPaths = new ArrayList<>();
    private List<MeasureSimpsonTrace> measureSimpsonTraces = new ArrayList<>();
    /**
     * Holds the same MeasureLine type as measureLines. Keeping it in its own list is what keeps
     * acceleration marks apart from plain lines.
     */
    private List<MeasureLine> measureAccelerations = new ArrayList<>(); // 加速支持 PS/EDV 测速
    private List<MeasureHLike> measurePWAutoTraces = new ArrayList<>(); // 自动测量 标记字符
    private List<MeasureHLike> measurePWVolumeFlows = new ArrayList<>(); // 自动测量 标记字符
    private List<MeasureHLike> measurePWHeartRates = new ArrayList<>(); // 自动识别心率
    /**
     * Unlike the lists above, this list is not created here and stays null until assigned.
     */
    private List<PercentPoint> _meanPoints; // 自动追踪点，用于 AccT, PHT, MPG 测量
    /**
     * These primitives default to 0.0, so a zero alone cannot tell a value that was never computed
     * from a measured zero.
     */
    private double _traceAccT;
    private double _traceMVPGmax;
    private double _traceMVPGmean;
    private double _traceMVVmax;
    private double _traceMVVmean;
    private double _tracePHT;
    private double _traceTime;
    private double _traceVTI;
    // 自动测量结果
    private List<MeasurePWAutoTraceResult> measurePWAutoTraceResults = new ArrayList<>();
    private List<MeasureDiaphragmRange> measureDiaphragmRanges = new ArrayList<>(); // 膈肌范围
    private List<MeasureHLike> measureMSlopes = new ArrayList<>();
    private List<MeasureHLike> measureDPHTs = new ArrayList<>();
    private List<MeasureTrace> measureTraces = new ArrayList<>();
    private List<MeasureCurve> measureCurves = new ArrayList<>();

    // data backups
    private TriaxialMeasureBackupData triaxialMeasureBackupData = new TriaxialMeasureBackupData();

    // result items
    private List<PUMeasureResult> measureResults = new ArrayList<>();
    // endregion

    private List<PUMeasuresPackage> measuresPackageList;
    /**
     * Not created here; it stays null until assigned.
     */
    private List<PUMeasuresPackage> unDefaultPackageList;

    // sys
    private static final String kMeasureSerializeFileName = "measure.serialize";
    // measures package
    private PUMeasuresPackage quickMeasuresPackage; // 快捷测量包
    private PUMeasuresPackage obMeasuresPackage; // 产科测量包
    private PUMeasuresPackage gynMeasuresPackage; // 妇科测量包
    private PUMeasuresPackage pedMeasuresPackage; // 小儿测量包
    private PUMeasuresPackage cardiacMeasurePackage; // 心脏测量包
    private PUMeasuresPackage mLeftVentricleCardiacMeasurePackage;
    private PUMeasuresPackage spMeasuresPackage; // 小器官测量包
    private PUMeasuresPackage abdomenMeasurePackage; // 腹部测量包
    private PUMeasuresPackage vesselMeasuresPackage; // 血管测量包
    private PUMeasuresPackage uroMeasuresPackage; // 泌尿测量包
    private PUMeasuresPackage intrapartumPackage; // 产时

    private PUMeasuresPackage canineOBMeasuresPackage; // 犬产科测量包
    private PUMeasuresPackage felineOBMeasuresPackage; // 猫产科测量包
    private PUMeasuresPackage equineOBMeasuresPackage; // 马产科测量包
    private PUMeasuresPackage bovineOBMeasuresPackage; // 牛产科测量包
    private PUMeasuresPackage ovineOBMeasuresPackage; // 羊产科测量包

    // measure items
    // quick
    private PUMeasureItem quickMeasureDistance; // 距离
    private PUMeasureItem quickMeasureMDistance; // M 型距离
    private PUMeasureItem quickMeasureMTime; // M 型时间
    private PUMeasureItem quickMeasureMHeartRate; // M 型心率
    private PUMeasureItem quickMeasureAreaEllipse; // 面积
    private PUMeasureItem quickMeasureVolume; // 体积
    private PUMeasureItem quickMeasurePWTime; // PW 时间
    private PUMeasureItem quickMeasurePWSpeed; // PW 速度
    private PUMeasureItem quickMeasureVesselDiam; // 血管直径
    private PUMeasureItem quickMeasurePWTAMAXVolumeFlow; // PW TAMAX 流速
    private PUMeasureItem quickMeasurePWTAMEANVolumeFlow; // PW TAMEAN 流速
    private PUMeasureItem quickMeasureSonoCalc;
    // ob
    private PUMeasureItem obMeasureBPD;
    private PUMeasureItem obMeasureCRL;
    private PUMeasureItem obMeasureFL;
    private PUMeasureItem obMeasureHC;
    private PUMeasureItem obMeasureAC;
    private PUMeasureItem obMeasureAFI;
    private PUMeasureItem obMeasureGS;
    private PUMeasureItem obMeasureAutoAC;
    private PUMeasureItem obMeasureAutoBPD;
    private PUMeasureItem obMeasureAutoFL;
    private PUMeasureItem obMeasureAutoHC;

    // small parts
    private PUMeasureItem smallPartsMeasureThyroid;
    private PUMeasureItem smallPartsMeasureBreast;
    private PUMeasureItem smallPartsMeasureAutoThyroid;
    private PUMeasureItem smallPartsMeasureAutoBreast;

    // Abdomen
    private PUMeasureItem abdMeasureLiverLength; // 肝脏
    private PUMeasureItem abdMeasureCBD; // CBD
    private PUMeasureItem abdMeasureIVC_M; // IVC M
    private PUMeasureItem abdMeasureSpleen; // 脾
    private PUMeasureItem abdMeasureRenalVolume; // 肾(双)
    private PUMeasureItem abdMeasureGBWall; // 胆囊壁
    private PUMeasureItem abdMeasureGBVolume; // 胆囊容积
    private PUMeasureItem adbMeasureDiaphragmRange; // 膈肌范围

    // cardiac
    private PUMeasureItem cardiacMeasureIVC_M; // IVC M
    private PUMeasureItem cardiacMeasureIVC; // IVC D
    private PUMeasureItem cardiacMeasureLVOT; // LVOT
    private PUMeasureItem cardiacMeasureMitral; // Mitral
    private PUMeasureItem cardiacMeasureMAorticValve; // 主动脉瓣 M
    private PUMeasureItem cardiacMeasureMAorticValve_AOD; // AOD
    private PUMeasureItem cardiacMeasureMAorticValve_LAD; // LAD
    private PUMeasureItem cardiacMeasureMAorticValve_LADivisionAO; // LA/AO
    private PUMeasureItem cardiacMeasureMAorticValveAVD; // AVD
    private PUMeasureItem cardiacMeasureMAorticValveET; // VCF EF ET
    private PUMeasureItem cardiacMeasureMMitralValve; // 二尖瓣 M 型
    private PUMeasureItem cardiacMeasureMMitralValve_AOD; // AO 主动脉内径
    private PUMeasureItem cardiacMeasureMMitralValve_LAD; // LA 左房内径
    private PUMeasureItem cardiacMeasureMMitralValve_MV_E_Amp; // MV E Hcm
    private PUMeasureItem cardiacMeasureMMitralValve_MV_A_Amp; // MV A Hcm
    private PUMeasureItem cardiacMeasureMMitralValve_MV_DE_Amp; // D-E Hcm
    private PUMeasureItem cardiacMeasureMMitralValveEFSlope; // E-F Slope
    private PUMeasureItem cardiacMeasureMMitralValveDESlope; // D-E Slope
    private PUMeasureItem cardiacMeasureMMitralValveEPSS; // EPSS
    private PUMeasureItem cardiacMeasureMLADivisionAOFolder; // LA/AO
    private PUMeasureItem cardiacMeasureMLeftVentricle; // 左室 M 型
    private PUMeasureItem cardiacMeasureMLeftVentricleCube; // 左室体积测量 Cube 方法
    private PUMeasureItem cardiacMeasureMLeftVentricleTeichholz; // 左室体积测量 Teichholz 方法
    private PUMeasureItem cardiacMeasureMLeftVentricleGibson; // 左室体积测量 Gibson 方法
    private PUMeasureItem cardiacMeasureDAorticValve; // 主动脉瓣 D
    private PUMeasureItem cardiacMeasureDAorticValveAVVTI;
    private PUMeasureItem cardiacMeasureDMitralValve; // 二尖瓣 D
    private PUMeasureItem cardiacMeasureDMitralValveMVDcT;
    private PUMeasureItem cardiacMeasureDMitralValveMVIVRT;
    private PUMeasureItem cardiacMeasureDMitralValveMVAPHT;
    private PUMeasureItem cardiacMeasureDMitralValveMVEVel;
    private PUMeasureItem cardiacMeasureDMitralValveMVAVel;
    private PUMeasureItem cardiacMeasureDMitralValveMVEDur;
    private PUMeasureItem cardiacMeasureDMitralValveMVADur;
    private PUMeasureItem cardiacMeasureDMitralValveMVVTI;
    private PUMeasureItem cardiacMeasureDMitralValveMVAVTI;
    private PUMeasureItem cardiacMeasureDMitralValveHR;
    private PUMeasureItem cardiacMeasureDLVOT;
    private PUMeasureItem cardiacMeasureDLVOTVTI;
    private PUMeasureItem cardiacMeasureDPulmonaryValve; // 肺动脉瓣
    private PUMeasureItem cardiacMeasureDPulmonaryValvePVVTI;
    private PUMeasureItem cardiacMeasureDPulmonaryValvePVVmax;
    private PUMeasureItem cardiacMeasureDPulmonaryValveRVAct;
    private PUMeasureItem cardiacMeasureDPulmonaryValveRVPEP;
    private PUMeasureItem cardiacMeasureDPulmonaryValveRVET;
    private PUMeasureItem cardiacMeasureDPulmonaryValvePVDiam;
    private PUMeasureItem cardiacMeasureDPulmonaryValveHR;
    private PUMeasureItem cardiacMeasureDTricuspidValve; // 三尖瓣
    private PUMeasureItem cardiacMeasureDTricuspidValveTVEVel;
    private PUMeasureItem cardiacMeasureDTricuspidValveTVAVel;
    private PUMeasureItem cardiacMeasureDTricuspidValveTVDcT;
    private PUMeasureItem cardiacMeasureDTricuspidValveTVVTI;
    private PUMeasureItem cardiacMeasureDPulmonaryVein; // 肺静脉
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinSVel;
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinDVel;
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinAVel;
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinSVTI;
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinDVTI;
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinDcT;
    private PUMeasureItem cardiacMeasureDPulmonaryVeinPVeinADur;
    private PUMeasureItem cardiacMeasureDTeiIndex;
    private PUMeasureItem cardiacMeasureBLVMs; // 左室壁 B 型
    private PUMeasureItem cardiacMeasureBLVMs_TE;
    private PUMeasureItem cardiacMeasureBLVMs_Cube;
    private PUMeasureItem cardiacMeasureBLVMs_AL;
    private PUMeasureItem cardiacMeasureBAorticValve; // 主动脉瓣 B
    private PUMeasureItem cardiacMeasureBAorticValve_AVDiam;
    private PUMeasureItem cardiacMeasureBAorticValve_AVArea;
    private PUMeasureItem cardiacMeasureBMitralValve; // 二尖瓣 B
    private PUMeasureItem cardiacMeasureBMitralValve_MVDiam;
    private PUMeasureItem cardiacMeasureBMitralValve_MVArea;
    private PUMeasureItem cardiacMeasureBMitralValve_LADivisionAO;
    private PUMeasureItem cardiacMeasureBLVOT; // 主动脉血流流出道
    private PUMeasureItem cardiacMeasureBLVOT_Diam;
    private PUMeasureItem cardiacMeasureBLVOT_Area;
    private PUMeasureItem cardiacMeasureBSimpsonSP; // 辛普森
    private PUMeasureItem cardiacMeasureBTeichholz; // Teichholz
    private PUMeasureItem cardiacMeasureBSimpsonSPTrace; // 辛普森 1/20

    // other cardiac measure package
    private PUMeasuresPackage otherCardiacMeasurePackage;

    // vessels
    private PUMeasureItem vesselMeasureIMT; // IMT CCA Ica ECA ELI PB
    private PUMeasureItem vesselMeasureVD; // 血管管径 M
    private PUMeasureItem vesselMeasureStDPercent; // 血流狭窄程度检测 D
    private PUMeasureItem vesselMeasureStAPercent; // 血流狭窄程度检测
    private PUMeasureItem vesselMeasureIMTAuto; // 自动测量
    private PUMeasureItem vesselMeasureAutoTrace; // 自动追踪
    private PUMeasureItem vesselMeasureAcceleration; // EDV PS

    // gyn
    private PUMeasureItem gynMeasureFollicle1;
    private PUMeasureItem gynMeasureFollicle2;
    private PUMeasureItem gynMeasureFollicle3;
    private PUMeasureItem gynMeasureFollicle4;
    private PUMeasureItem gynMeasureFollicle5;
    private PUMeasureItem gynMeasureFollicle6;
    private PUMeasureItem gynMeasureFollicle7;
    private PUMeasureItem gynMeasureFollicle8;
    private PUMeasureItem gynMeasureFollicle1_R;
    private PUMeasureItem gynMeasureFollicle2_R;
    private PUMeasureItem gynMeasureFollicle3_R;
    private PUMeasureItem gynMeasureFollicle4_R;
    private PUMeasureItem gynMeasureFollicle5_R;
    private PUMeasureItem gynMeasureFollicle6_R;
    private PUMeasureItem gynMeasureFollicle7_R;
    private PUMeasureItem gynMeasureFollicle8_R;

    // ped (小儿)
    private PUMeasureItem pedMeasureHIP; // HIP

    // urology (泌尿)
    private PUMeasureItem uroMeasureProstate; // 前列腺体积
    private PUMeasureItem uroMeasureBladder; // 膀胱体积
    private PUMeasureItem uroMeasureResidual; // 残余尿

    // vet cardiac / general (兽医)
    private PUMeasuresPackage vetCardiacMeasuresPackage;
    private PUMeasuresPackage vetGeneralMeasuresPackage;
    private PUMeasureItem vetGeneralMeasureAreaEllipse;
    private PUMeasureItem vetGeneralMeasureAreaRatio;
    private PUMeasureItem vetGeneralMeasureAutoTrace;
    private PUMeasureItem vetGeneralMeasureBladdervolume;
    private PUMeasureItem vetGeneralMeasureDisRatio;
    private PUMeasureItem vetGeneralMeasureDisVolume;
    private PUMeasureItem vetGeneralMeasureDistance;
    private PUMeasureItem vetGeneralMeasureMDistance;
    private PUMeasureItem vetGeneralMeasureMHR;
    private PUMeasureItem vetGeneralMeasureMTime;
    private PUMeasureItem vetGeneralMeasureMVelocity;
    private PUMeasureItem vetGeneralMeasurePWHR;
    private PUMeasureItem vetGeneralMeasurePWVelocity;

    // 犬产科
    private PUMeasureItem canineOBMeasureGSD; // 犬产科 GSD
    private PUMeasureItem canineOBMeasureCRL; // 犬产科 CRL
    private PUMeasureItem canineOBMeasureBD; // 犬产科 BD
    private PUMeasureItem canineOBMeasureHD; // 犬产科 HD

    // 猫产科
    private PUMeasureItem felineOBMeasureBD; // 猫产科 BD
    private PUMeasureItem felineOBMeasureHD; // 猫产科 HD

    // 马产科
    private PUMeasureItem equineOBMeasureGSD; // 马产科 GSD

    // 牛产科
    private PUMeasureItem bovineOBMeasureCRL; // 牛产科 CRL
    private PUMeasureItem bovineOBMeasureTD; // 牛产科 TD
    private PUMeasureItem bovineOBMeasureBPD; // 牛产科 BPD

    // 羊产科
    private PUMeasureItem ovineOBMeasureGSD; // 羊产科 GSD
    private PUMeasureItem ovineOBMeasureCRL; // 羊产科 CRL
    private PUMeasureItem ovineOBMeasureTD; // 羊产科 TD
    private PUMeasureItem ovineOBMeasureBPD; // 羊产科 BPD

    // region measure position


    private int current_package_index = kCurrentPackageIndexQuick; // 默认快捷模式
    private int current_measure_item_index = -1;
    private int current_measure_cell_index = -1;
    private int current_measureid = -1;
    /**
     * Public and mutable. It starts with no left or right side chosen.
     */
    public Measures.MeasurementLeftRight current_measurement_left_right = Measures.MeasurementLeftRight.Measurement_No_LeftRight;

    /**
     * Starts at 0, unlike the -1 start of the indices above. getCurrentMeasureIndex reads this
     * field, not the public measure_index.
     */
    private int current_measure_index;
    public int measure_index;
    /**
     * Gets a random value at construction, so it is non-null until the setter stores something
     * else. The setter stores its argument as given.
     */
    private UUID currentUUID = UUID.randomUUID();
    private PointF pointF_ROICenter = new PointF();
    private static final int kCurrentPackageIndexQuick = -1;

    /**
     * A fixed index for the other-cardiac package, distinct from the -1 used for the quick
     * package.
     */
    private static final int kPUOtherCardiacMeasurePakcageIndex = 1982; // 其他心脏


    // endregion

    // region custom draw path
    private Path mDrawPathPath;
    private Paint mDrawPathPaint;
    private PercentPoint mLastDrawPathPoint = new PercentPoint();
    private PercentPoint mLastSimpsonTracePoint = new PercentPoint();

    // endregion

    private boolean onExecutingAI = false;

    // region pointF1 - pointFCenter

    private PointF pointF1 = new PointF();
    private PointF pointF2 = new PointF();
    private PointF pointF3 = new PointF();
    private PointF pointF4 = new PointF();
    private PointF pointF5 = new PointF();
    private PointF pointF6 = new PointF();
    private PointF pointFCenter = new PointF();

    // endregion

    private Random random = new Random();
    /**
     * SimpleDateFormat keeps mutable internal state, so this shared instance must be used from one
     * thread at a time. The pattern gives a four-digit year, a two-digit month and a two-digit
     * day, joined by dashes.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private boolean generated_measure_calculated = false;
    private boolean need_screenshot;

    /**
     * These boxed values stay null until assigned. Unboxing one before then throws a
     * NullPointerException, so check for null before any arithmetic.
     */
    private Double volumeFlow_vesselDiam;
    private Double ob_BPD;
    private Double ob_AC;
    private boolean ob_BPD_changed;
    private boolean ob_AC_changed;
    private Double eamp;
    private Double aamp;
    private Double lad;
    private Double aod;

    // region labor measure

    private LaborMeasureManager laborMeasureManager;

    // endregion

    private int[] upContour;
    int[] pos;
    private int[] upContourVolumeFlow;
    private int[] meanContourVolumeFlow;
    private int[] posVolumeFlow;
    /**
     * Package-private, like pos, so other classes in this package can read or set it directly.
     */
    IHVMListener listener;

    /**
     * Iterators see a snapshot taken when they start, so the list can change while another loop
     * walks it without a ConcurrentModificationException. Each add or remove copies the whole
     * backing array. The field is public and not final, so callers can also replace the whole
     * list.
     */
    public CopyOnWriteArrayList<PUMeasuresPackage> currentMeasuresPackageList = new CopyOnWriteArrayList<>();

    // region get/set

    public List<MeasurePoint> getMeasurePoints() {
        return measurePoints;
    }

    public List<MeasureLine> getMeasureLines() {
        return measureLines;
    }

    public List<MeasureEllipse> getMeasureEllipses() {
        return measureEllipses;
    }

    public List<MeasureEllipse> getMeasureVolumes() {
        return measureVolumes;
    }

    public List<MeasureColorVelocity> getMeasureColorVelocities() {
        return measureColorVelocities;
    }

    public List<MeasureHLike> getMeasureHLikes() {
        return measureHLikes;
    }

    public List<MeasureHIP> getMeasureHIPs() {
        return measureHIPs;
    }

    public List<MeasureAngle> getMeasureAngles() {
        return measureAngles;
    }

    public List<MeasureHSDPath> getMeasureHSDPaths() {
        return measureHSDPaths;
    }

    public List<MeasureSonoCalc> getMeasureSonoCalcs() {
        return measureSonoCalcs;
    }

    public List<MeasureVLine> getMeasureVLines() {
        return measureVLines;
    }

    public List<MeasureVLine2> getMeasureMIVCs() {
        return measureMIVCs;
    }

    public List<MeasureMVLine> getMeasureMVLines() {
        return measureMVLines;
    }

    public List<MeasureHLike> getMeasureMTimes() {
        return measureMTimes;
    }

    public List<MeasureHLike> getMeasureMHeartRates() {
        return measureMHeartRates;
    }

    public List<MeasureHLike> getMeasureMVelocities() {
        return measureMVelocities;
    }

    public List<MeasureIMTAuto> getMeasureIMTAutos() {
        return measureIMTAutos;
    }

    public List<MeasureIMTAutoResult> getMeasureIMTAutoResults() {
        return measureIMTAutoResults;
    }

    public List<MeasureDrawPath> getMeasureDrawPaths() {
        return measureDrawPaths;
    }

    public List<MeasureSimpsonTrace> getMeasureSimpsonTraces() {
        return measureSimpsonTraces;
    }

    public List<MeasureLine> getMeasureAccelerations() {
        return measureAccelerations;
    }

    public List<MeasureHLike> getMeasurePWHeartRates() {
        return measurePWHeartRates;
    }

    public List<MeasureHLike> getMeasurePWAutoTraces() {
        return measurePWAutoTraces;
    }

    public List<MeasureHLike> getMeasurePWVolumeFlows() {
        return measurePWVolumeFlows;
    }

    public List<MeasurePWAutoTraceResult> getMeasurePWAutoTraceResults() {
        return measurePWAutoTraceResults;
    }

    public List<MeasureDiaphragmRange> getMeasureDiaphragmRanges() {
        return measureDiaphragmRanges;
    }

    public List<MeasureHLike> getMeasureMSlopes() {
        return measureMSlopes;
    }

    public List<MeasureHLike> getMeasureDPHTs() {
        return measureDPHTs;
    }

    public List<MeasureTrace> getMeasureTraces() {
        return measureTraces;
    }

    public List<MeasureCurve> getMeasureCurves() {
        return measureCurves;
    }

    /**
     * Returns measureResults. The getter says "items", but the list holds PUMeasureResult objects.
     */
    public List<PUMeasureResult> getMeasureResultItems() {
        return measureResults;
    }

    public int getCurrentMeasureIndex() {
        return current_measure_index;
    }

    public UUID getCurrentMeasureItemCellUUID() {
        return currentUUID;
    }

    public void setCurrentMeasureItemCellUUID(UUID uuid) {
        currentUUID = uuid;
    }

    /**
     * Returns the primitive flag boxed, so the result is never null.
     */
    public Boolean getNeedScreenshot() {
        return need_screenshot;
    }

    public void setNeedScreenshot(boolean need) {
        need_screenshot = need;
    }

    /**
     * Copies the coordinates into the existing PointF instead of replacing it, so any holder of
     * that object sees the new centre.
     */
    public void onROICenterChanged(float centerX, float centerY) {
        pointF_ROICenter.set(centerX, centerY);
    }

    // endregion

}
