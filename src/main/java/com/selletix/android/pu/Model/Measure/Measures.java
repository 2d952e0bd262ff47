/*
 * Defines the numbering and naming scheme for measurements. It has enums for tool shape, side and
 * animal species, integer measurement ids grouped into packages, and string keys for results,
 * invalid-result reasons and tool names. Ids are built by arithmetic: each package base is
 * Package_START plus a multiple of Package_ADD_STEP, and each measurement id is its package base
 * plus a small offset. packageOfMeasureMent recovers the base from an id by rounding down to a
 * multiple of 1000, and isQuickMeasuresPackage compares that base with Package_Quick. The class
 * holds no mutable state; callers only read constants or call the two static functions.
 */
package com.selletix.android.pu.Model.Measure;

/**
 * Declared final, so it cannot be subclassed, and its nested enums and constant classes are
 * reached by qualified names such as Measures.Packages.Package_Quick. Every int and String field
 * below is a compile-time constant, so Java copies its value into each class that reads it. After
 * a value here changes, every dependent class must be recompiled, or it keeps the old number or
 * key.
 */
final public class Measures {

    /**
     * Kinds of measurement interaction. Each constant's ordinal() follows its position, from 0 for
     * Measurement_null up to 15 for Measurement_SonoCalc. Inserting or reordering constants
     * changes the ordinal and values() index of every constant after that point, while appending
     * at the end keeps the existing ordinals.
     */
    public enum MeasurementType {
        /**
         * Being first, this constant is ordinal 0 and values()[0]; it has to stay first for
         * ordinal 0 to keep naming this state.
         */
        Measurement_null,//空，无测量状态
        Measurement_Point,
        Measurement_Line,//长度(距离)
        Measurement_HLike,//体积、QR Ratio
        Measurement_Ellipse,//面积
        /**
         * Ordinal 5; this enum constant and the Pediatrics HIP id in PackageMeasures share a name
         * but are not linked by any code in this class.
         */
        Measurement_HIP,//HIP
        Measurement_VLine,//垂直线
        Measurement_MTime,//M时间
        Measurement_IMTAuto,
        Measurement_MVLine,
        /**
         * Ordinal 10, between MVLine at 9 and Curve at 11; ordinals here have nothing to do with
         * the numeric measurement ids in PackageMeasures.
         */
        Measurement_Trace,//血管
        Measurement_Curve,
        Measurement_Angle,
        Measurement_ColorVelocity,//彩色M测速
        Measurement_VLine2,//垂直两条曲线
        /**
         * Last constant, ordinal 15. name() and valueOf() stay stable under reordering but
         * ordinal() does not, so new types are best appended after this line.
         */
        Measurement_SonoCalc,//图像计算
    }


    /**
     * Side marker with three constants: Measurement_No_LeftRight at ordinal 0, Measurement_Left at
     * 1 and Measurement_Right at 2. The left and right measurement ids in PackageMeasures are
     * plain ints and are not derived from this enum.
     */
    public enum MeasurementLeftRight {
        Measurement_No_LeftRight,
        Measurement_Left,
        Measurement_Right,
    }

    /**
     * Five animal species. The enum order (Canine, Feline, Ovine, Bovine, Equine) differs from the
     * order of the species bases in Packages (Canine, Feline, Equine, Bovine, Ovine). An ordinal
     * therefore cannot be turned into a package base by multiplying by Package_ADD_STEP: Ovine has
     * ordinal 2, but Package_Ovine is 113000, four steps after Package_Canine.
     */
    public enum SpeciesType {
        Canine,     //犬
        Feline,     //猫
        Ovine,      //羊
        Bovine,     //牛
        Equine,     //马
    }

    /**
     * Maps a measurement id to the base id of its package by dropping the last three decimal
     * digits. Integer division truncates, so 108065 / 1000 = 108 and 108 * 1000 = 108000, which is
     * Package_Cardiac. The result is a real package base only when the id was built from one of
     * the Packages bases plus an offset below 1000.
     */
    public static int packageOfMeasureMent(int measurementId){
        // Division happens before multiplication, so the result never exceeds the input in
        // magnitude and cannot overflow. Java truncates toward zero: an id of 999 gives 0, and a
        // negative id such as -1500 gives -1000. The step 1000 is written as a literal here rather
        // than read from Packages.Package_ADD_STEP, so the two must be changed together.
        return measurementId/1000*1000;
    }

    /**
     * True when the id lies in the quick package, 100000 through 100999.
     * Package_Quick_Measure_Angle, 100014, rounds down to 100000 and matches.
     * Package_Obstetrics_Measure_FL, 101002, rounds to 101000 and does not. Package_Quick itself,
     * 100000, also returns true.
     */
    public static boolean isQuickMeasuresPackage(int measeureMentId) {
        // Compares two ints with ==, so no boxing or null case arises; an id of 0, or any id
        // outside 100000 to 100999, gives false.
        return packageOfMeasureMent(measeureMentId) ==  Packages.Package_Quick;
    }

    //测量包编号，每个包占 Package_ADD_STEP 个编号
    public final class Packages {

        /**
         * First package base. All package bases and measurement ids are built upward from this
         * value, so changing it shifts every id in this class by the same amount while keeping the
         * differences between them.
         */
        public static final int Package_START = 100000;
        /**
         * Width of each package's id range. A measurement id stays inside its package only while
         * its offset from the base is below this step. The largest offsets used in PackageMeasures
         * are 108 in Gynecology (Follicle8_R) and 102 in Cardiac (BSimpsonSPTrace), well below
         * 1000.
         */
        public static final int Package_ADD_STEP = 1000;

        /**
         * The quick package has the same value as Package_START, 100000, which is why
         * isQuickMeasuresPackage accepts 100000 to 100999.
         */
        public static final int Package_Quick = Package_START;
        /**
         * Each base adds one step to the previous one: Obstetrics 101000, Vessel 102000,
         * Pediatrics 103000, Urology 104000, Gynecology 105000, SmallParts 106000, Abdomen 107000
         * and Cardiac 108000. Inserting a package in the middle of this chain shifts the base of
         * every package after it, and with it every measurement id derived from those bases.
         */
        public static final int Package_Obstetrics = Package_Quick + Package_ADD_STEP;
        public static final int Package_Vessel = Package_Obstetrics + Package_ADD_STEP;
        public static final int Package_Pediatrics= Package_Vessel + Package_ADD_STEP;
        /**
         * Urology comes after Pediatrics in this chain, while in PackageMeasures the SmallParts
         * block is written before the Urology block. The numeric values come from this chain, not
         * from the order of the blocks below.
         */
        public static final int Package_Urology= Package_Pediatrics + Package_ADD_STEP;
        public static final int Package_Gynecology= Package_Urology + Package_ADD_STEP;
        public static final int Package_SmallParts= Package_Gynecology + Package_ADD_STEP;
        public static final int Package_Abdomen= Package_SmallParts + Package_ADD_STEP;
        public static final int Package_Cardiac= Package_Abdomen + Package_ADD_STEP;
        //动物科测量
        public static final int Package_Canine= Package_Cardiac + Package_ADD_STEP;
        /**
         * The species bases continue the chain after Cardiac: Canine 109000, Feline 110000, Equine
         * 111000, Bovine 112000 and Ovine 113000.
         */
        public static final int Package_Feline= Package_Canine + Package_ADD_STEP;
        public static final int Package_Equine= Package_Feline + Package_ADD_STEP;
        public static final int Package_Bovine= Package_Equine + Package_ADD_STEP;
        public static final int Package_Ovine= Package_Bovine + Package_ADD_STEP;
        /**
         * Vet_General is 114000; its measurement ids in PackageMeasures run from 114001 to 114013.
         */
        public static final int Package_Vet_General = Package_Ovine + Package_ADD_STEP;
        /**
         * Vet_Cardiac is 115000. PackageMeasures defines no ids on this base, but
         * packageOfMeasureMent still maps any id from 115000 to 115999 to it.
         */
        public static final int Package_Vet_Cardiac = Package_Vet_General + Package_ADD_STEP;
        /**
         * Intrapartum is 116000, the last base chained before Package_END.
         */
        public static final int Package_Intrapartum = Package_Vet_Cardiac + Package_ADD_STEP;

        /**
         * Equals 117000, one step past the last package. Every base defined above lies in the
         * half-open range from Package_START up to, but not including, this value. A new package
         * must be chained in before this line, and this line re-chained from it, for the range to
         * keep covering all bases.
         */
        public static final int Package_END = Package_Intrapartum + Package_ADD_STEP;
    }

    /**
     * Measurement ids, one block per package. Each block starts at its package base plus a small
     * offset, and most later ids are chained as the previous id plus 1, so inserting a line in the
     * middle of a block renumbers every later id in that block. Ids in different blocks cannot
     * collide, because every offset used is below 1000 and the bases are distinct.
     */
    public final  class PackageMeasures {
        // 快速测量
        public static final int Package_Quick_Measure_Distance = Packages.Package_Quick + 1;
        /**
         * Chained from Package_Quick_Measure_Distance, which is Package_Quick + 1 = 100001, so
         * this id is 100002. The base itself, 100000, is not given to any quick measurement, and
         * packageOfMeasureMent maps each id in this block back to 100000.
         */
        public static final int Package_Quick_Measure_AreaEllipse = Package_Quick_Measure_Distance + 1;
        public static final int Package_Quick_Measure_PWSpeed = Package_Quick_Measure_AreaEllipse + 1;
        public static final int Package_Quick_Measure_PWTime = Package_Quick_Measure_PWSpeed + 1;
        public static final int Package_Quick_Measure_Volume = Package_Quick_Measure_PWTime + 1;
        /**
         * MDistance, MTime and MHeartRate take 100006, 100007 and 100008; AutoTrace follows at
         * 100009.
         */
        public static final int Package_Quick_Measure_MDistance = Package_Quick_Measure_Volume + 1;
        public static final int Package_Quick_Measure_MTime = Package_Quick_Measure_MDistance + 1;
        public static final int Package_Quick_Measure_MHeartRate = Package_Quick_Measure_MTime + 1;
        public static final int Package_Quick_Measure_AutoTrace = Package_Quick_Measure_MHeartRate + 1;
        /**
         * The two volume flow ids come after AutoTrace: TAMAX is 100010 and TAMEAN is 100011.
         */
        public static final int Package_Quick_Measure_PWTAMAXVolumeFlow = Package_Quick_Measure_AutoTrace + 1;
        public static final int Package_Quick_Measure_PWTAMEANVolumeFlow = Package_Quick_Measure_PWTAMAXVolumeFlow + 1;
        public static final int Package_Quick_Measure_Vessel_Diam = Package_Quick_Measure_PWTAMEANVolumeFlow + 1;
        public static final int Package_Quick_Measure_PWHeartRate = Package_Quick_Measure_Vessel_Diam + 1;
        /**
         * Angle is 100014 and ColorVelocity 100015; PathDraw follows at 100016.
         */
        public static final int Package_Quick_Measure_Angle = Package_Quick_Measure_PWHeartRate + 1;
        public static final int Package_Quick_Measure_ColorVelocity = Package_Quick_Measure_Angle + 1;
        public static final int Package_Quick_Measure_PathDraw = Package_Quick_Measure_ColorVelocity + 1;
        /**
         * Last quick id, 100017, the seventeenth entry. A quick measurement appended after it
         * would get 100018 and would still round down to Package_Quick.
         */
        public static final int Package_Quick_Measure_SonoCalc = Package_Quick_Measure_PathDraw + 1;

        // 妇产科测量
        public static final int Package_Obstetrics_Measure_BPD = Packages.Package_Obstetrics + 1;
        /**
         * Obstetrics ids run from BPD at 101001 (Package_Obstetrics + 1) to Auto_HC at 101011; FL
         * here is 101002.
         */
        public static final int Package_Obstetrics_Measure_FL = Package_Obstetrics_Measure_BPD + 1;
        public static final int Package_Obstetrics_Measure_AC = Package_Obstetrics_Measure_FL + 1;
        public static final int Package_Obstetrics_Measure_HC = Package_Obstetrics_Measure_AC + 1;
        public static final int Package_Obstetrics_Measure_CRL = Package_Obstetrics_Measure_HC + 1;
        public static final int Package_Obstetrics_Measure_GS = Package_Obstetrics_Measure_CRL + 1;
        public static final int Package_Obstetrics_Measure_AFI = Package_Obstetrics_Measure_GS + 1;
        /**
         * The four automatic variants continue the same chain, 101008 to 101011, rather than using
         * a separate offset, so they sit directly after AFI at 101007.
         */
        public static final int Package_Obstetrics_Measure_Auto_BPD = Package_Obstetrics_Measure_AFI+ 1;
        public static final int Package_Obstetrics_Measure_Auto_FL = Package_Obstetrics_Measure_Auto_BPD+ 1;
        public static final int Package_Obstetrics_Measure_Auto_AC = Package_Obstetrics_Measure_Auto_FL+ 1;
        public static final int Package_Obstetrics_Measure_Auto_HC = Package_Obstetrics_Measure_Auto_AC+ 1;


        //血管测量
        public static final int Package_Vessel_Measure_Distance = Packages.Package_Vessel + 1;
        /**
         * Vessel ids start with Distance at 102001; IMT is 102002 and IMT_Auto 102003.
         */
        public static final int Package_Vessel_Measure_IMT = Package_Vessel_Measure_Distance + 1;
        public static final int Package_Vessel_Measure_IMT_Auto = Package_Vessel_Measure_IMT + 1;
        public static final int Package_Vessel_Measure_StA_Percent = Package_Vessel_Measure_IMT_Auto + 1;
        public static final int Package_Vessel_Measure_StD_Percent = Package_Vessel_Measure_StA_Percent + 1;
        public static final int Package_Vessel_Measure_Acceleration = Package_Vessel_Measure_StD_Percent + 1;
        public static final int Package_Vessel_Measure_AutoTrace = Package_Vessel_Measure_Acceleration + 1;
        /**
         * The RTIMT pair takes 102008 for right and 102009 for left. The two SonoCpi ids that
         * follow take 102010 and 102011, so right and left are separate ids in this block.
         */
        public static final int Package_Vessel_Measure_RTIMT_RIGHT = Package_Vessel_Measure_AutoTrace + 1;
        public static final int Package_Vessel_Measure_RTIMT_LEFT = Package_Vessel_Measure_RTIMT_RIGHT + 1;
        public static final int Package_Vessel_SonoCpi_Right = Package_Vessel_Measure_RTIMT_LEFT + 1;
        public static final int Package_Vessel_SonoCPI_Left = Package_Vessel_SonoCpi_Right + 1;

        //小器官测量

        public static final int Package_SmallParts_Thyroid = Packages.Package_SmallParts + 1;
        /**
         * Small-parts ids are Thyroid 106001, Breast 106002, Auto_Thyroid 106003 and Auto_Breast
         * 106004. The block is written before Urology, but its values come from
         * Package_SmallParts, 106000.
         */
        public static final int Package_SmallParts_Breast = Package_SmallParts_Thyroid + 1;
        public static final int Package_SmallParts_Auto_Thyroid = Package_SmallParts_Breast + 1;
        public static final int Package_SmallParts_Auto_Breast = Package_SmallParts_Auto_Thyroid+ 1;


        //泌尿测量
        public static final int Package_Urology_Measure_Residual = Packages.Package_Urology + 1;
        /**
         * Urology ids run from Residual at 104001 to AutoBladder at 104004; Prostate is 104002.
         */
        public static final int Package_Urology_Measure_Prostate = Package_Urology_Measure_Residual + 1;
        public static final int Package_Urology_Measure_Bladder = Package_Urology_Measure_Prostate + 1;
        public static final int Package_Urology_Measure_AutoBladder = Package_Urology_Measure_Bladder + 1;

        //小儿科测量
        public static final int Package_Pediatrics_Measure_HIP = Packages.Package_Pediatrics + 1;

        //妇科测量
        public static final int Package_Gynecology_Follicle1 = Packages.Package_Gynecology + 1;
        /**
         * Each _R id is its plain follicle id plus 100, so Follicle1 is 105001 and Follicle1_R is
         * 105101. The plain ids chain from each other, not from the _R ids, so the two series stay
         * apart: plain ids 105001 to 105008 and _R ids 105101 to 105108. They remain distinct
         * while there are fewer than 100 plain follicles, and both series map to 105000 through
         * packageOfMeasureMent.
         */
        public static final int Package_Gynecology_Follicle1_R = Package_Gynecology_Follicle1 + 100;
        /**
         * Chained from Follicle1, giving 105002; its _R partner on the next line is 105102.
         */
        public static final int Package_Gynecology_Follicle2 = Package_Gynecology_Follicle1 + 1;
        public static final int Package_Gynecology_Follicle2_R = Package_Gynecology_Follicle2 + 100;
        public static final int Package_Gynecology_Follicle3 = Package_Gynecology_Follicle2 + 1;
        public static final int Package_Gynecology_Follicle3_R = Package_Gynecology_Follicle3 + 100;
        public static final int Package_Gynecology_Follicle4 = Package_Gynecology_Follicle3 + 1;
        public static final int Package_Gynecology_Follicle4_R = Package_Gynecology_Follicle4 + 100;
        public static final int Package_Gynecology_Follicle5 = Package_Gynecology_Follicle4 + 1;
        public static final int Package_Gynecology_Follicle5_R = Package_Gynecology_Follicle5 + 100;
        public static final int Package_Gynecology_Follicle6 = Package_Gynecology_Follicle5 + 1;
        public static final int Package_Gynecology_Follicle6_R = Package_Gynecology_Follicle6 + 100;
        public static final int Package_Gynecology_Follicle7 = Package_Gynecology_Follicle6 + 1;
        public static final int Package_Gynecology_Follicle7_R = Package_Gynecology_Follicle7 + 100;
        public static final int Package_Gynecology_Follicle8 = Package_Gynecology_Follicle7 + 1;
        /**
         * Follicle8_R is 105108, and its offset of 108 is the largest in any block.
         */
        public static final int Package_Gynecology_Follicle8_R = Package_Gynecology_Follicle8 + 100;


        //腹部科测量
        public static final int Package_Abdomen_Measure_CBD = Packages.Package_Abdomen + 1;
        /**
         * Abdomen ids run from CBD at 107001 and GBWall at 107002 up to Diaphragm_Range at 107008.
         */
        public static final int Package_Abdomen_Measure_GBWall = Package_Abdomen_Measure_CBD + 1;
        public static final int Package_Abdomen_Measure_LiverLength = Package_Abdomen_Measure_GBWall + 1;
        public static final int Package_Abdomen_Measure_Spleen = Package_Abdomen_Measure_LiverLength + 1;
        public static final int Package_Abdomen_Measure_RenalVolume = Package_Abdomen_Measure_Spleen + 1;
        public static final int Package_Abdomen_Measure_GBVolume= Package_Abdomen_Measure_RenalVolume + 1;
        /**
         * IVC_M here is 107007. The cardiac block has its own Package_Cardiac_Measure_IVC_M at
         * 108063, so the two are different ids that map to different packages.
         */
        public static final int Package_Abdomen_Measure_IVC_M = Package_Abdomen_Measure_GBVolume + 1;
        public static final int Package_Abdomen_Measure_Diaphragm_Range = Package_Abdomen_Measure_IVC_M + 1;

        //心脏科测量
        public static final int Package_Cardiac_Measure_IVC = Packages.Package_Cardiac + 1;
        /**
         * Cardiac ids start with IVC at 108001 and LVOT at 108002, and the chain runs without gaps
         * to DLVOT_VTI at 108065.
         */
        public static final int Package_Cardiac_Measure_LVOT = Package_Cardiac_Measure_IVC + 1;
        public static final int Package_Cardiac_Measure_Mitral = Package_Cardiac_Measure_LVOT + 1;
        public static final int Package_Cardiac_Measure_LeftVentricle_Gibson = Package_Cardiac_Measure_Mitral + 1;
        public static final int Package_Cardiac_Measure_LeftVentricle_Cube= Package_Cardiac_Measure_LeftVentricle_Gibson + 1;
        public static final int Package_Cardiac_Measure_LeftVentricle_Teichholz = Package_Cardiac_Measure_LeftVentricle_Cube + 1;
        /**
         * Chained from Teichholz at 108006, so MMitralValve is 108007; the entries after it run
         * through MAorticValve_ET at 108020.
         */
        public static final int Package_Cardiac_Measure_MMitralValve = Package_Cardiac_Measure_LeftVentricle_Teichholz + 1;
        public static final int Package_Cardiac_Measure_MMitralValveEPSS = Package_Cardiac_Measure_MMitralValve + 1;
        public static final int Package_Cardiac_Measure_MMitralValve_MV_DE_Amp = Package_Cardiac_Measure_MMitralValveEPSS + 1;
        public static final int Package_Cardiac_Measure_MMitralValve_MV_CE_Amp = Package_Cardiac_Measure_MMitralValve_MV_DE_Amp + 1;
        public static final int Package_Cardiac_Measure_MMitralValve_MV_CA_Amp = Package_Cardiac_Measure_MMitralValve_MV_CE_Amp + 1;
        public static final int Package_Cardiac_Measure_MAorticValve_LOAO = Package_Cardiac_Measure_MMitralValve_MV_CA_Amp + 1;
        public static final int Package_Cardiac_Measure_MMitralValve_LAD = Package_Cardiac_Measure_MAorticValve_LOAO + 1;
        public static final int Package_Cardiac_Measure_MMitralValve_AOD = Package_Cardiac_Measure_MMitralValve_LAD + 1;
        public static final int Package_Cardiac_Measure_MAorticValve_AOD = Package_Cardiac_Measure_MMitralValve_AOD + 1;
        public static final int Package_Cardiac_Measure_MAorticValve_LAD = Package_Cardiac_Measure_MAorticValve_AOD + 1;
        public static final int Package_Cardiac_Measure_MMitralValve_EFSlope = Package_Cardiac_Measure_MAorticValve_LAD + 1;
        public static final int Package_Cardiac_Measure_MMitralValve_DESlope = Package_Cardiac_Measure_MMitralValve_EFSlope + 1;
        public static final int Package_Cardiac_Measure_MAorticValve_AVD = Package_Cardiac_Measure_MMitralValve_DESlope + 1;
        public static final int Package_Cardiac_Measure_MAorticValve_ET = Package_Cardiac_Measure_MAorticValve_AVD + 1;
        /**
         * First DMitralValve entry, 108021. This group runs to MVA_VTI at 108030, and the
         * DTricuspidValve entries follow from 108031 to 108034.
         */
        public static final int Package_Cardiac_Measure_DMitralValve_MV_E_Vel = Package_Cardiac_Measure_MAorticValve_ET + 1;
        public static final int Package_Cardiac_Measure_DMitralValve_MV_A_Vel = Package_Cardiac_Measure_DMitralValve_MV_E_Vel + 1;
        public static final int Package_Cardiac_Measure_DMitralValve_MV_DcT = Package_Cardiac_Measure_DMitralValve_MV_A_Vel + 1;
        public static final int Package_Cardiac_Measure_DMitralValve_MV_E_Dur = Package_Cardiac_Measure_DMitralValve_MV_DcT + 1;
        public static final int Package_Cardiac_Measure_DMitralValve_MV_A_Dur = Package_Cardiac_Measure_DMitralValve_MV_E_Dur + 1;
        public static final int Package_Cardiac_Measure_DMitralValve_MV_IVRT = Package_Cardiac_Measure_DMitralValve_MV_A_Dur + 1;
        public static final int Package_Cardiac_Measure_DMitralValve_HR = Package_Cardiac_Measure_DMitralValve_MV_IVRT + 1;
        public static final int Package_Cardiac_Measure_DMitralValve_MV_VTI = Package_Cardiac_Measure_DMitralValve_HR + 1;
        public static final int Package_Cardiac_Measure_DMitralValve_MVA_PHT = Package_Cardiac_Measure_DMitralValve_MV_VTI + 1;
        public static final int Package_Cardiac_Measure_DMitralValve_MVA_VTI = Package_Cardiac_Measure_DMitralValve_MVA_PHT + 1;
        public static final int Package_Cardiac_Measure_DTricuspidValve_TV_E_Vel = Package_Cardiac_Measure_DMitralValve_MVA_VTI + 1;
        public static final int Package_Cardiac_Measure_DTricuspidValve_TV_A_Vel = Package_Cardiac_Measure_DTricuspidValve_TV_E_Vel + 1;
        public static final int Package_Cardiac_Measure_DTricuspidValve_TV_DcT = Package_Cardiac_Measure_DTricuspidValve_TV_A_Vel + 1;
        public static final int Package_Cardiac_Measure_DTricuspidValve_TV_VTI = Package_Cardiac_Measure_DTricuspidValve_TV_DcT + 1;
        /**
         * The DPulmonaryValve entries run from PV_VTI at 108035 to PVeinDVTI at 108048.
         */
        public static final int Package_Cardiac_Measure_DPulmonaryValve_PV_VTI = Package_Cardiac_Measure_DTricuspidValve_TV_VTI + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_PV_Diam = Package_Cardiac_Measure_DPulmonaryValve_PV_VTI + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_HR = Package_Cardiac_Measure_DPulmonaryValve_PV_Diam + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_RV_ET = Package_Cardiac_Measure_DPulmonaryValve_HR + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_RV_AcT = Package_Cardiac_Measure_DPulmonaryValve_RV_ET + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_RV_PEP = Package_Cardiac_Measure_DPulmonaryValve_RV_AcT + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_PV_Vmax = Package_Cardiac_Measure_DPulmonaryValve_RV_PEP + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_PVeinSVel = Package_Cardiac_Measure_DPulmonaryValve_PV_Vmax + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_PVeinDVel = Package_Cardiac_Measure_DPulmonaryValve_PVeinSVel + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_PVeinDcT = Package_Cardiac_Measure_DPulmonaryValve_PVeinDVel + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_PVeinAVel = Package_Cardiac_Measure_DPulmonaryValve_PVeinDcT + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_PVeinADur = Package_Cardiac_Measure_DPulmonaryValve_PVeinAVel + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_PVeinSVTI = Package_Cardiac_Measure_DPulmonaryValve_PVeinADur + 1;
        public static final int Package_Cardiac_Measure_DPulmonaryValve_PVeinDVTI = Package_Cardiac_Measure_DPulmonaryValve_PVeinSVTI + 1;
        /**
         * DTeiIndex is 108049; BSimpsonSP follows at 108050 and BTeichholz at 108051.
         */
        public static final int Package_Cardiac_Measure_DTeiIndex = Package_Cardiac_Measure_DPulmonaryValve_PVeinDVTI + 1;
        public static final int Package_Cardiac_Measure_BSimpsonSP = Package_Cardiac_Measure_DTeiIndex + 1;
        public static final int Package_Cardiac_Measure_BTeichholz = Package_Cardiac_Measure_BSimpsonSP + 1;
        public static final int Package_Cardiac_Measure_BMitralValve_MVDiam = Package_Cardiac_Measure_BTeichholz + 1;
        public static final int Package_Cardiac_Measure_BMitralValve_MVArea = Package_Cardiac_Measure_BMitralValve_MVDiam + 1;
        public static final int Package_Cardiac_Measure_BMitralValve_LOAO = Package_Cardiac_Measure_BMitralValve_MVArea + 1;
        public static final int Package_Cardiac_Measure_BAorticValve_AVDiam = Package_Cardiac_Measure_BMitralValve_LOAO + 1;
        public static final int Package_Cardiac_Measure_BAorticValve_AVArea  = Package_Cardiac_Measure_BAorticValve_AVDiam + 1;
        public static final int Package_Cardiac_Measure_BLVOT_LVOTDiam = Package_Cardiac_Measure_BAorticValve_AVArea + 1;
        public static final int Package_Cardiac_Measure_BLVOT_LVOTArea = Package_Cardiac_Measure_BLVOT_LVOTDiam + 1;
        /**
         * The three BLVMs ids are 108059 for Cube, 108060 for AL and 108061 for TE; AV_VTI then
         * takes 108062.
         */
        public static final int Package_Cardiac_Measure_BLVMs_Cube = Package_Cardiac_Measure_BLVOT_LVOTArea + 1;
        public static final int Package_Cardiac_Measure_BLVMs_AL = Package_Cardiac_Measure_BLVMs_Cube + 1;
        public static final int Package_Cardiac_Measure_BLVMs_TE = Package_Cardiac_Measure_BLVMs_AL + 1;
        public static final int Package_Cardiac_Measure_DAorticValve_AV_VTI = Package_Cardiac_Measure_BLVMs_TE + 1;
        public static final int Package_Cardiac_Measure_IVC_M = Package_Cardiac_Measure_DAorticValve_AV_VTI + 1;
        public static final int Package_Cardiac_Measure_DLVOT = Package_Cardiac_Measure_IVC_M + 1;
        /**
         * DLVOT_VTI, 108065, ends the chained run of cardiac ids.
         */
        public static final int Package_Cardiac_Measure_DLVOT_VTI = Package_Cardiac_Measure_DLVOT + 1;
        /**
         * Breaks the chain and is set directly to Package_Cardiac + 101 = 108101, which leaves
         * 108066 to 108100 unassigned. The chained run can grow by 35 more ids, up to 108100; one
         * id beyond that would equal this value.
         */
        public static final int Package_Cardiac_Measure_AutoEF = Packages.Package_Cardiac + 101;
        /**
         * Equals 108102, chained from AutoEF. It still maps to 108000 because its offset of 102 is
         * below 1000.
         */
        public static final int Package_Cardiac_Measure_BSimpsonSPTrace = Package_Cardiac_Measure_AutoEF + 1;

        //动物科测量 狗
        public static final int Package_Canine_Measure_GSD = Packages.Package_Canine + 1;
        /**
         * Canine ids are GSD 109001, CRL 109002, HD 109003 and BD 109004.
         */
        public static final int Package_Canine_Measure_CRL = Package_Canine_Measure_GSD + 1;
        public static final int Package_Canine_Measure_HD = Package_Canine_Measure_CRL + 1;
        public static final int Package_Canine_Measure_BD = Package_Canine_Measure_HD + 1;
        //动物科测量 猫
        public static final int Package_Feline_Measure_HD = Packages.Package_Feline + 1;
        /**
         * Feline has two ids, HD 110001 and BD 110002; the single Equine id that follows is
         * 111001.
         */
        public static final int Package_Feline_Measure_BD = Package_Feline_Measure_HD + 1;
        //动物科测量 马
        public static final int Package_Equine_Measure_GSD = Packages.Package_Equine + 1;
        //动物科测量 牛
        public static final int Package_Bovine_Measure_BPD = Packages.Package_Bovine+ 2;
        public static final int Package_Bovine_Measure_CRL = Package_Bovine_Measure_BPD + 1;
        public static final int Package_Bovine_Measure_TD = Package_Bovine_Measure_CRL + 1;
        //动物科测量 羊
        public static final int Package_Ovine_Measure_BPD = Packages.Package_Ovine+ 1;
        /**
         * Ovine ids run from BPD at 113001 to GSD at 113004, with CRL at 113002.
         */
        public static final int Package_Ovine_Measure_CRL = Package_Ovine_Measure_BPD + 1;
        public static final int Package_Ovine_Measure_TD = Package_Ovine_Measure_CRL + 1;
        public static final int Package_Ovine_Measure_GSD = Package_Ovine_Measure_TD + 1;
        //动物科测量 小动物
        public static final int Package_Vet_General_Measure_Distance = Packages.Package_Vet_General+1;
        /**
         * Unlike the other blocks, each small-animal id is written as Distance (114001) plus a
         * fixed offset instead of being chained. Inserting a line therefore does not renumber the
         * others. AreaEllipse is 114002.
         */
        public static final int Package_Vet_General_Measure_AreaEllipse = Package_Vet_General_Measure_Distance + 1;
        /**
         * Area_Ratio is Distance + 3 = 114004, although it is declared before Dis_Ratio, which is
         * Distance + 2 = 114003. Numeric order in this block follows the offsets, not the
         * declaration order.
         */
        public static final int Package_Vet_General_Measure_Area_Ratio = Package_Vet_General_Measure_Distance + 3;
        public static final int Package_Vet_General_Measure_Dis_Ratio = Package_Vet_General_Measure_Distance + 2;
        /**
         * Dis_Volume is 114005 and Bladder_Volume 114006, followed by PWVelocity 114007, AutoTrace
         * 114008 and PWHR 114009.
         */
        public static final int Package_Vet_General_Measure_Dis_Volume = Package_Vet_General_Measure_Distance + 4;
        public static final int Package_Vet_General_Measure_Bladder_Volume = Package_Vet_General_Measure_Distance + 5;
        public static final int Package_Vet_General_Measure_PWVelocity= Package_Vet_General_Measure_Distance + 6;
        public static final int Package_Vet_General_Measure_AutoTrace = Package_Vet_General_Measure_Distance+7;
        public static final int Package_Vet_General_Measure_PWHR = Package_Vet_General_Measure_Distance + 8;
        /**
         * MDistance is 114010, MTime 114011 and MVelocity 114012.
         */
        public static final int Package_Vet_General_Measure_MDistance = Package_Vet_General_Measure_Distance + 9;
        public static final int Package_Vet_General_Measure_MTime = Package_Vet_General_Measure_Distance +10 ;
        public static final int Package_Vet_General_Measure_MVelocity= Package_Vet_General_Measure_Distance +11 ;

        /**
         * MHR is Distance + 12 = 114013, the largest small-animal offset. Offsets 1 to 12 from
         * Distance are each used once, so a new entry needs Distance + 13 to stay unique.
         */
        public static final int Package_Vet_General_Measure_MHR= Package_Vet_General_Measure_Distance +12 ;

        //助产科测量
        public static final int Package_Intrapartum_Start = Packages.Package_Intrapartum + 1;
        /**
         * Start is base + 1 = 116001, and the entries chained between Start and End run from FHP
         * at 116002 to RMK at 116012.
         */
        public static final int Package_Intrapartum_FHP = Package_Intrapartum_Start+ 1;
        public static final int Package_Intrapartum_AOP = Package_Intrapartum_FHP+ 1;
        public static final int Package_Intrapartum_HSD = Package_Intrapartum_AOP+ 1;
        public static final int Package_Intrapartum_HPD = Package_Intrapartum_HSD+ 1;
        public static final int Package_Intrapartum_OSA = Package_Intrapartum_HPD+ 1;
        public static final int Package_Intrapartum_FHD = Package_Intrapartum_OSA+ 1;
        public static final int Package_Intrapartum_MLA = Package_Intrapartum_FHD+ 1;
        public static final int Package_Intrapartum_CD = Package_Intrapartum_MLA+ 1;
        public static final int Package_Intrapartum_AF = Package_Intrapartum_CD+ 1;
        public static final int Package_Intrapartum_CAN = Package_Intrapartum_AF+ 1;
        public static final int Package_Intrapartum_RMK = Package_Intrapartum_CAN+ 1;
        /**
         * End is RMK + 1 = 116013, so every entry satisfies Start < id < End. An entry appended
         * after RMK needs End re-chained from it for that bound to hold.
         */
        public static final int Package_Intrapartum_End = Package_Intrapartum_RMK+ 1;

    }


    //测量结果参数名
    public final class ParameterName {
        /**
         * Result parameter keys. Each value is a string equal to its constant's name except where
         * noted below, so the text itself is the key, and renaming a constant leaves the key
         * unchanged. Many keys here share text with MeasureName constants, such as measure_length.
         * Equal compile-time string constants are interned, so such keys compare equal by both
         * equals and ==.
         */
        public static final String measure_length = "measure_length";
        public static final String measure_height = "measure_height";
        public static final String measure_width = "measure_width";
        public static final String measure_result_TAMAX = "measure_result_TAMAX";
        /**
         * Distance, Distance1, Distance2 and Distance3 are four independent keys; none is built
         * from another at run time in this class.
         */
        public static final String measure_result_common_Distance = "measure_result_common_Distance";
        public static final String measure_result_common_Distance1 = "measure_result_common_Distance1";
        public static final String measure_result_common_Distance2 = "measure_result_common_Distance2";
        public static final String measure_result_common_Distance3 = "measure_result_common_Distance3";
        public static final String measure_result_common_Angle = "measure_result_common_Angle";
        public static final String measure_result_common_ColorVelocity = "measure_result_common_ColorVelocity";

        public static final String measure_result_common_Area = "measure_result_common_Area";
        public static final String measure_result_common_Perimeter_Area = "measure_result_common_Perimeter_Area";

        public static final String measure_result_common_Perimeter = "measure_result_common_Perimeter";
        public static final String measure_result_common_Volume = "measure_result_common_Volume";
        public static final String measure_result_TAMEAN = "measure_result_TAMEAN";
        public static final String measure_result_path_draw_area = "measure_result_path_draw_area";
        public static final String measure_result_path_draw_girth = "measure_result_path_draw_girth";
        public static final String measure_result_common_height = "measure_result_common_height";
        public static final String measure_result_common_width = "measure_result_common_width";
        public static final String measure_result_vessel_Diam = "measure_result_vessel_Diam";
        /**
         * Obstetric results come in EDD and GA pairs, one pair per measure prefix (BPD, HD, CRL,
         * TD, BD and GSD), plus the unprefixed EDD, EFW and GA keys.
         */
        public static final String measure_result_OB_BPD_EDD = "measure_result_OB_BPD_EDD";
        public static final String measure_result_OB_BPD_GA = "measure_result_OB_BPD_GA";
        public static final String measure_result_OB_HD_EDD = "measure_result_OB_HD_EDD";
        public static final String measure_result_OB_HD_GA = "measure_result_OB_HD_GA";
        public static final String measure_result_OB_CRL_GA= "measure_result_OB_CRL_GA";
        public static final String measure_result_OB_CRL_EDD= "measure_result_OB_CRL_EDD";
        public static final String measure_result_OB_TD_GA= "measure_result_OB_TD_GA";
        public static final String measure_result_OB_TD_EDD= "measure_result_OB_TD_EDD";
        public static final String measure_result_OB_BD_GA= "measure_result_OB_BD_GA";
        public static final String measure_result_OB_BD_EDD= "measure_result_OB_BD_EDD";
        public static final String measure_result_OB_GSD_GA= "measure_result_OB_GSD_GA";
        public static final String measure_result_OB_GSD_EDD= "measure_result_OB_GSD_EDD";
        public static final String measure_result_OB_EDD = "measure_result_OB_EDD";
        public static final String measure_result_OB_EFW = "measure_result_OB_EFW";
        public static final String measure_result_OB_GA = "measure_result_OB_GA";
        public static final String measure_result_VolumeFlow= "measure_result_VolumeFlow";
        public static final String measure_result_SD = "measure_result_SD";
        /**
         * Residual keys form a pre set and a post set of vol, height, length and width, plus one
         * void_vol key; the same nine strings appear again in MeasureName.
         */
        public static final String measure_uro_residual_pre_vol = "measure_uro_residual_pre_vol";
        public static final String measure_uro_residual_pre_height = "measure_uro_residual_pre_height";
        public static final String measure_uro_residual_pre_length = "measure_uro_residual_pre_length";
        public static final String measure_uro_residual_pre_width = "measure_uro_residual_pre_width";
        public static final String measure_uro_residual_post_vol = "measure_uro_residual_post_vol";
        public static final String measure_uro_residual_post_height = "measure_uro_residual_post_height";
        public static final String measure_uro_residual_post_length = "measure_uro_residual_post_length";
        public static final String measure_uro_residual_post_width = "measure_uro_residual_post_width";
        public static final String measure_uro_residual_void_vol = "measure_uro_residual_void_vol";

        public static final String measure_uro_prostate_PPSA= "measure_uro_prostate_PPSA";


        /**
         * Most of the Mitral, LVOT and IVC keys here have the same text as the MeasureName
         * constants of the same name; Mitral_LA_AO and IVC_Ins_Exp exist only in this class.
         */
        public static final String measures_Mitral_Diam = "measures_Mitral_Diam";
        public static final String measures_Mitral_Area = "measures_Mitral_Area";
        public static final String measures_Mitral_AO = "measures_Mitral_AO";
        public static final String measures_Mitral_LA = "measures_Mitral_LA";
        public static final String measures_Mitral_LA_AO = "measures_Mitral_LA_AO";
        public static final String measures_LVOT_Diam = "measures_LVOT_Diam";
        public static final String measures_LVOT_Area = "measures_LVOT_Area";
        public static final String measures_IVC_Ins = "measures_IVC_Ins";
        public static final String measures_IVC_Exp = "measures_IVC_Exp";

        public static final String measures_IVC_Ins_Exp = "measures_IVC_Ins_Exp";
        /**
         * StA and StD each have a base key plus In and Out variants, and all six strings appear
         * again in MeasureName.
         */
        public static final String measures_StA_percent = "measures_StA_percent";
        public static final String measures_StD_percent = "measures_StD_percent";
        public static final String measures_StA_percent_A_In = "measures_StA_percent_A_In";
        public static final String measures_StD_percent_D_In = "measures_StD_percent_D_In";
        public static final String measures_StA_percent_A_Out = "measures_StA_percent_A_Out";
        public static final String measures_StD_percent_D_Out = "measures_StD_percent_D_Out";
        public static final String measures_Vessel_Acceleration = "measures_Vessel_Acceleration";

        public static final String measures_Vessel_IMT = "measures_Vessel_IMT";
        public static final String measures_OB_GS = "measures_OB_GS";
        public static final String measures_OB_BPD = "measures_OB_BPD";
        public static final String measures_OB_HC = "measures_OB_HC";
        public static final String measures_OB_AC = "measures_OB_AC";
        public static final String measures_OB_FL = "measures_OB_FL";
        public static final String measures_OB_CRL = "measures_OB_CRL";
        /**
         * AFI has a total key plus four numbered keys, AFI1 to AFI4, which MeasureName repeats.
         */
        public static final String measures_OB_AFI = "measures_OB_AFI";
        public static final String measures_OB_AFI1 = "measures_OB_AFI1";
        public static final String measures_OB_AFI2 = "measures_OB_AFI2";
        public static final String measures_OB_AFI3 = "measures_OB_AFI3";
        public static final String measures_OB_AFI4 = "measures_OB_AFI4";
        public static final String measures_OB_HD = "measures_OB_HD";
        public static final String measures_OB_TD = "measures_OB_TD";
        public static final String measures_OB_BD = "measures_OB_BD";
        public static final String measures_OB_GSD = "measures_OB_GSD";

        /**
         * Generic statistics keys for mean, std, max and min, with no measurement prefix.
         */
        public static final String measure_result_mean = "measure_result_mean";
        public static final String measure_result_std = "measure_result_std";
        public static final String measure_result_max = "measure_result_max";
        public static final String measure_result_min = "measure_result_min";
        public static final String measures_rt_imt_expect_imt  = "measures_rt_imt_expect_imt";
        public static final String measures_rt_imt_risk_factor  = "measures_rt_imt_risk_factor";
        /**
         * The constant is named with max, but its text is measures_rt_imt_post_max; the sd and
         * mean constants below likewise carry post in their text. Code matching by string must use
         * the post form, which pairs with the ant keys that follow.
         */
        public static final String measures_rt_imt_max = "measures_rt_imt_post_max";
        public static final String measures_rt_imt_sd = "measures_rt_imt_post_sd";
        public static final String measures_rt_imt_mean = "measures_rt_imt_post_mean";

        /**
         * The ant keys match their constant names, so the rt_imt results have one post triple and
         * one ant triple of max, sd and mean.
         */
        public static final String measures_rt_imt_ant_max= "measures_rt_imt_ant_max";
        public static final String measures_rt_imt_ant_sd = "measures_rt_imt_ant_sd";
        public static final String measures_rt_imt_ant_mean = "measures_rt_imt_ant_mean";

        public static final String measure_HIP_angle_alpha = "measure_HIP_angle_alpha";
        public static final String measure_HIP_angle_beta= "measure_HIP_angle_beta";
        /**
         * One diam key and one vol key, with no per-follicle numbering, unlike the eight numbered
         * follicle names in MeasureName.
         */
        public static final String measure_gyn_follicle_diam= "measure_gyn_follicle_diam";
        public static final String measure_gyn_follicle_vol= "measure_gyn_follicle_vol";

        /**
         * DE and EF each have three keys, slope, dis and time, so each slope has matching distance
         * and time keys.
         */
        public static final String measures_m_mitralvalve_deslope = "measures_m_mitralvalve_deslope";
        public static final String measures_m_mitralvalve_dedis = "measures_m_mitralvalve_dedis";
        public static final String measures_m_mitralvalve_detime = "measures_m_mitralvalve_detime";
        public static final String measures_m_mitralvalve_efslope = "measures_m_mitralvalve_efslope";
        public static final String measures_m_mitralvalve_efdis = "measures_m_mitralvalve_efdis";
        public static final String measures_m_mitralvalve_eftime = "measures_m_mitralvalve_eftime";

        public static final String measures_m_heart_rate = "measures_m_heart_rate";
        public static final String measures_m_heart_rate_time = "measures_m_heart_rate_time";

        /**
         * AutoTrace result keys Vd, Vs, PI and RI; MeasureName has only the single
         * measures_Vessel_AutoTrace name for this group.
         */
        public static final String measures_AutoTrace_Vd = "measures_AutoTrace_Vd";
        public static final String measures_AutoTrace_Vs = "measures_AutoTrace_Vs";
        public static final String measures_AutoTrace_PI = "measures_AutoTrace_PI";
        public static final String measures_AutoTrace_RI= "measures_AutoTrace_RI";

        /**
         * The simpsonsp keys cover EDV, ESV, EF, SV, SI, CO and CI plus lvld and lvls. The
         * teichholz B set below has the same volume keys, plus FS and six ivs, lvid and lvpw keys.
         */
        public static final String measures_b_simpsonsp_edv= "measures_b_simpsonsp_edv";
        public static final String measures_b_simpsonsp_esv= "measures_b_simpsonsp_esv";
        public static final String measures_b_simpsonsp_ef= "measures_b_simpsonsp_ef";
        public static final String measures_b_simpsonsp_lvld= "measures_b_simpsonsp_lvld";
        public static final String measures_b_simpsonsp_lvls= "measures_b_simpsonsp_lvls";
        public static final String measures_b_simpsonsp_sv= "measures_b_simpsonsp_sv";
        public static final String measures_b_simpsonsp_si= "measures_b_simpsonsp_si";
        public static final String measures_b_simpsonsp_co= "measures_b_simpsonsp_co";
        public static final String measures_b_simpsonsp_ci= "measures_b_simpsonsp_ci";
        public static final String measures_b_teichholz_edv= "measures_b_teichholz_edv";
        public static final String measures_b_teichholz_esv= "measures_b_teichholz_esv";
        public static final String measures_b_teichholz_ef= "measures_b_teichholz_ef";
        public static final String measures_b_teichholz_sv= "measures_b_teichholz_sv";
        public static final String measures_b_teichholz_si= "measures_b_teichholz_si";
        public static final String measures_b_teichholz_co= "measures_b_teichholz_co";
        public static final String measures_b_teichholz_ci= "measures_b_teichholz_ci";
        public static final String measures_b_teichholz_fs= "measures_b_teichholz_fs";
        public static final String measures_b_teichholz_lvidd= "measures_b_teichholz_lvidd";
        public static final String measures_b_teichholz_lvpwd= "measures_b_teichholz_lvpwd";
        public static final String measures_b_teichholz_ivsd= "measures_b_teichholz_ivsd";
        public static final String measures_b_teichholz_ivss= "measures_b_teichholz_ivss";
        public static final String measures_b_teichholz_lvids= "measures_b_teichholz_lvids";
        public static final String measures_b_teichholz_lvpws= "measures_b_teichholz_lvpws";
        public static final String measures_b_mv_area= "measures_b_mv_area";
        public static final String measures_b_mv_diam= "measures_b_mv_diam";
        public static final String measures_b_mv_lad= "measures_b_mv_lad";
        public static final String measures_b_mv_aod= "measures_b_mv_aod";
        public static final String measures_b_mv_laao= "measures_b_mv_laao";
        public static final String measures_b_lvot_diam= "measures_b_lvot_diam";
        public static final String measures_b_lvot_area= "measures_b_lvot_area";
        public static final String measures_b_av_diam= "measures_b_av_diam";
        public static final String measures_b_av_area= "measures_b_av_area";
        /**
         * Keys from here to measures_d_mvdct all start with measures_d_. MeasureName holds one
         * name per vti group, such as measures_d_mvvti, while the acct, pgmax, pgmean, vmax,
         * vmean, vti, pht and time sub-keys of each group exist only here.
         */
        public static final String measures_d_mvavel = "measures_d_mvavel";
        public static final String measures_d_mvevel = "measures_d_mvevel";
        public static final String measures_d_mvadur = "measures_d_mvadur";
        public static final String measures_d_mvedur = "measures_d_mvedur";
        public static final String measures_d_mvavti = "measures_d_mvavti";
        public static final String measures_d_mvivrt = "measures_d_mvivrt";
        public static final String measures_d_mvlvotdiam = "measures_d_mvlvotdiam";
        public static final String measures_d_mvlvotvti = "measures_d_mvlvotvti";
        /**
         * measures_d_mv_pht and measures_d_mva_pht have no equal string in MeasureName, whose
         * nearest name is measures_d_mvapht.
         */
        public static final String measures_d_mv_pht = "measures_d_mv_pht";
        public static final String measures_d_mva_pht = "measures_d_mva_pht";
        public static final String measures_d_mvvti_acct = "measures_d_mvvti_acct";
        public static final String measures_d_mvvti_mvpgmax = "measures_d_mvvti_mvpgmax";
        public static final String measures_d_mvvti_mvpgmean = "measures_d_mvvti_mvpgmean";
        public static final String measures_d_mvvti_mvvmax = "measures_d_mvvti_mvvmax";
        public static final String measures_d_mvvti_mvvmean = "measures_d_mvvti_mvvmean";
        public static final String measures_d_mvvti_mvvti = "measures_d_mvvti_mvvti";
        public static final String measures_d_mvvti_pht = "measures_d_mvvti_pht";
        public static final String measures_d_mvvti_time = "measures_d_mvvti_time";
        public static final String measures_d_avvti_acct = "measures_d_avvti_acct";
        public static final String measures_d_avvti_avpgmax = "measures_d_avvti_avpgmax";
        public static final String measures_d_avvti_avpgmean = "measures_d_avvti_avpgmean";
        public static final String measures_d_avvti_avvmax = "measures_d_avvti_avvmax";
        public static final String measures_d_avvti_avvmean = "measures_d_avvti_avvmean";
        public static final String measures_d_avvti_avvti = "measures_d_avvti_avvti";
        public static final String measures_d_avvti_pht = "measures_d_avvti_pht";
        public static final String measures_d_avvti_time = "measures_d_avvti_time";
        public static final String measures_d_lvotvti_acct = "measures_d_lvotvti_acct";
        public static final String measures_d_lvotvti_lvotpgmax = "measures_d_lvotvti_lvotpgmax";
        public static final String measures_d_lvotvti_lvotpgmean = "measures_d_lvotvti_lvotpgmean";
        public static final String measures_d_lvotvti_lvotvmax = "measures_d_lvotvti_lvotvmax";
        public static final String measures_d_lvotvti_lvotvmean = "measures_d_lvotvti_lvotvmean";
        public static final String measures_d_lvotvti_lvotvti = "measures_d_lvotvti_lvotvti";
        public static final String measures_d_lvotvti_pht = "measures_d_lvotvti_pht";
        public static final String measures_d_lvotvti_time = "measures_d_lvotvti_time";
        public static final String measures_d_tvavel = "measures_d_tvavel";
        public static final String measures_d_tvevel = "measures_d_tvevel";
        public static final String measures_d_tvdct = "measures_d_tvdct";
        public static final String measures_d_tvvti_acct = "measures_d_tvvti_acct";
        public static final String measures_d_tvvti_mvpgmax = "measures_d_tvvti_mvpgmax";
        public static final String measures_d_tvvti_mvpgmean = "measures_d_tvvti_mvpgmean";
        public static final String measures_d_tvvti_mvvmax = "measures_d_tvvti_mvvmax";
        public static final String measures_d_tvvti_mvvmean = "measures_d_tvvti_mvvmean";
        public static final String measures_d_tvvti_mvvti = "measures_d_tvvti_mvvti";
        public static final String measures_d_tvvti_pht = "measures_d_tvvti_pht";
        public static final String measures_d_tvvti_time = "measures_d_tvvti_time";
        public static final String measures_d_pvdiam = "measures_d_pvdiam";
        public static final String measures_d_pvadur = "measures_d_pvadur";
        public static final String measures_d_pvavel = "measures_d_pvavel";
        public static final String measures_d_pvddct = "measures_d_pvddct";
        public static final String measures_d_pvdvel = "measures_d_pvdvel";
        public static final String measures_d_pvdvti = "measures_d_pvdvti";
        public static final String measures_d_pvsvel = "measures_d_pvsvel";
        public static final String measures_d_pvsvti = "measures_d_pvsvti";
        public static final String measures_d_pvvmax = "measures_d_pvvmax";
        public static final String measures_d_pvpgmax = "measures_d_pvpgmax";
        public static final String measures_d_pvvti_acct = "measures_d_pvvti_acct";
        public static final String measures_d_pvvti_mvpgmax = "measures_d_pvvti_mvpgmax";
        public static final String measures_d_pvvti_mvpgmean = "measures_d_pvvti_mvpgmean";
        public static final String measures_d_pvvti_mvvmax = "measures_d_pvvti_mvvmax";
        public static final String measures_d_pvvti_mvvmean = "measures_d_pvvti_mvvmean";
        public static final String measures_d_pvvti_mvvti = "measures_d_pvvti_mvvti";
        public static final String measures_d_pvvti_pht = "measures_d_pvvti_pht";
        public static final String measures_d_pvvti_time = "measures_d_pvvti_time";
        public static final String measures_d_rvact = "measures_d_rvact";
        public static final String measures_d_rvet = "measures_d_rvet";
        public static final String measures_d_rvpep = "measures_d_rvpep";
        /**
         * Tei index keys: three time parts, ivrt, et and ivct, plus the index key itself; all four
         * appear again in MeasureName.
         */
        public static final String measures_d_teiindex_ivrt = "measures_d_teiindex_ivrt";
        public static final String measures_d_teiindex_et = "measures_d_teiindex_et";
        public static final String measures_d_teiindex_ivct= "measures_d_teiindex_ivct";
        public static final String measures_d_teiindex = "measures_d_teiindex";
        public static final String measures_d_mvdct = "measures_d_mvdct";

        /**
         * The lvms keys form three families, te, cube and al. Each has its own lvmass and
         * lvmassindex keys plus inputs of its own, and every string in these families appears
         * again in MeasureName.
         */
        public static final String measures_b_lvms= "measures_b_lvms";
        public static final String measures_b_lvms_te= "measures_b_lvms_te";
        public static final String measures_b_lvms_te_lvmassindex= "measures_b_lvms_te_lvmassindex";
        public static final String measures_b_lvms_te_lvmass= "measures_b_lvms_te_lvmass";
        public static final String measures_b_lvms_te_lvadsaxendo= "measures_b_lvms_te_lvadsaxendo";
        public static final String measures_b_lvms_te_lvadsaxepi= "measures_b_lvms_te_lvadsaxepi";
        public static final String measures_b_lvms_te_a= "measures_b_lvms_te_a";
        public static final String measures_b_lvms_te_d= "measures_b_lvms_te_d";

        public static final String measures_b_lvms_cube= "measures_b_lvms_cube";
        public static final String measures_b_lvms_cube_lvmassindex= "measures_b_lvms_cube_lvmassindex";
        public static final String measures_b_lvms_cube_lvmass= "measures_b_lvms_cube_lvmass";
        public static final String measures_b_lvms_cube_rwt= "measures_b_lvms_cube_rwt";
        public static final String measures_b_lvms_cube_ivsd= "measures_b_lvms_cube_ivsd";
        public static final String measures_b_lvms_cube_lvpwd= "measures_b_lvms_cube_lvpwd";
        public static final String measures_b_lvms_cube_lvidd= "measures_b_lvms_cube_lvidd";

        public static final String measures_b_lvms_al= "measures_b_lvms_al";
        public static final String measures_b_lvms_al_lvmassindex= "measures_b_lvms_al_lvmassindex";
        public static final String measures_b_lvms_al_lvmass= "measures_b_lvms_al_lvmass";
        public static final String measures_b_lvms_al_lvadsaxendo= "measures_b_lvms_al_lvadsaxendo";
        public static final String measures_b_lvms_al_lvadsaxepi= "measures_b_lvms_al_lvadsaxepi";
        public static final String measures_b_lvms_al_lvLdapical= "measures_b_lvms_al_lvLdapical";

        public static final String measures_m_distance = "measures_m_distance";
        public static final String measures_m_time = "measures_m_time";
        public static final String measures_m_velocity = "measures_m_velocity";

        /**
         * AutoEF result keys es, ed and ef; MeasureName has only measures_AutoEF for this group.
         */
        public static final String measures_autoef_result_es = "measures_autoef_result_es";
        public static final String measures_autoef_result_ed= "measures_autoef_result_ed";
        public static final String measures_autoef_result_ef= "measures_autoef_result_ef";

        public static final String measures_m_aod = "measures_m_aod";
        public static final String measures_m_lad = "measures_m_lad";
        public static final String measures_m_epss = "measures_m_epss";
        public static final String measures_m_mv_ca_amp = "measures_m_mv_ca_amp";
        public static final String measures_m_mv_ce_amp = "measures_m_mv_ce_amp";
        public static final String measures_m_mv_de_amp = "measures_m_mv_de_amp";
        public static final String measures_m_aortic_aod = "measures_m_aortic_aod";
        public static final String measures_m_aortic_lad = "measures_m_aortic_lad";
        public static final String measures_m_aortic_et= "measures_m_aortic_et";
        public static final String measures_m_aortic_avd= "measures_m_aortic_avd";
        public static final String measures_m_lad_Division_aod= "measures_m_lad_Division_aod";
        public static final String measures_m_EAmp_Division_AAmp = "measures_m_EAmp_Division_AAmp";
        public static final String measures_m_LA_Division_AO = "measures_m_LA_Division_AO";
        /**
         * IVC keys min, max and ci for the M set, separate from the measures_IVC_Ins and
         * measures_IVC_Exp keys above.
         */
        public static final String measures_m_ivc_min = "measures_m_ivc_min";
        public static final String measures_m_ivc_max = "measures_m_ivc_max";
        public static final String measures_m_ivc_ci = "measures_m_ivc_ci";
        public static final String measures_m_diaphragm_range = "measures_m_diaphragm_range";
        /**
         * The text is measure_m_diaphragm_range_auto, whose prefix differs from the constant's
         * name. MeasureName.measures_m_diaphragm_range_auto has the same text, so the two classes
         * agree on this key.
         */
        public static final String measures_m_diaphragm_range_auto = "measure_m_diaphragm_range_auto";
        /**
         * The cube set has the volume keys EF, FS, ESV, EDV, SV, SI, CO and CI, plus ET, RWT,
         * LVMASS, LVMASSIndex, IVSdDevLVPWD and six dimension keys for d and s.
         */
        public static final String measures_m_cube_EF = "measures_m_cube_EF";
        public static final String measures_m_cube_FS = "measures_m_cube_FS";
        public static final String measures_m_cube_ESV = "measures_m_cube_ESV";
        public static final String measures_m_cube_EDV = "measures_m_cube_EDV";
        public static final String measures_m_cube_SV = "measures_m_cube_SV";
        public static final String measures_m_cube_SI= "measures_m_cube_SI";
        public static final String measures_m_cube_CO= "measures_m_cube_CO";
        public static final String measures_m_cube_CI= "measures_m_cube_CI";
        public static final String measures_m_cube_ET= "measures_m_cube_ET";
        public static final String measures_m_cube_IVSdDevLVPWD = "measures_m_cube_IVSdDevLVPWD";
        public static final String measures_m_cube_RWT = "measures_m_cube_RWT";
        public static final String measures_m_cube_LVMASS= "measures_m_cube_LVMASS";
        public static final String measures_m_cube_LVMASSIndex= "measures_m_cube_LVMASSIndex";
        public static final String measures_m_cube_LVIDd= "measures_m_cube_LVIDd";
        public static final String measures_m_cube_LVIDs= "measures_m_cube_LVIDs";
        public static final String measures_m_cube_LVPWd= "measures_m_cube_LVPWd";
        public static final String measures_m_cube_LVPWs= "measures_m_cube_LVPWs";
        public static final String measures_m_cube_IVSd= "measures_m_cube_IVSd";
        public static final String measures_m_cube_IVSs= "measures_m_cube_IVSs";

        /**
         * The teichholz M set has the same six d and s dimension keys and volume keys as cube, but
         * no RWT, LVMASS or IVSdDevLVPWD keys.
         */
        public static final String measures_m_teichholz_LVIDd= "measures_m_teichholz_LVIDd";
        public static final String measures_m_teichholz_LVIDs= "measures_m_teichholz_LVIDs";
        public static final String measures_m_teichholz_LVPWd= "measures_m_teichholz_LVPWd";
        public static final String measures_m_teichholz_LVPWs= "measures_m_teichholz_LVPWs";
        public static final String measures_m_teichholz_IVSd= "measures_m_teichholz_IVSd";
        public static final String measures_m_teichholz_IVSs= "measures_m_teichholz_IVSs";
        public static final String measures_m_teichholz_FS = "measures_m_teichholz_FS";
        public static final String measures_m_teichholz_EF = "measures_m_teichholz_EF";
        public static final String measures_m_teichholz_ESV = "measures_m_teichholz_ESV";
        public static final String measures_m_teichholz_EDV = "measures_m_teichholz_EDV";
        public static final String measures_m_teichholz_SV = "measures_m_teichholz_SV";
        public static final String measures_m_teichholz_SI= "measures_m_teichholz_SI";
        public static final String measures_m_teichholz_CO= "measures_m_teichholz_CO";
        public static final String measures_m_teichholz_CI = "measures_m_teichholz_CI";
        public static final String measures_m_teichholz_ET = "measures_m_teichholz_ET";

        /**
         * The gibson set has only LVIDd and LVIDs as dimension keys, with no LVPW or IVS keys,
         * unlike cube and teichholz.
         */
        public static final String measures_m_gibson_EF = "measures_m_gibson_EF";
        public static final String measures_m_gibson_FS = "measures_m_gibson_FS";
        public static final String measures_m_gibson_ESV = "measures_m_gibson_ESV";
        public static final String measures_m_gibson_EDV = "measures_m_gibson_EDV";
        public static final String measures_m_gibson_SI= "measures_m_gibson_SI";
        public static final String measures_m_gibson_CO = "measures_m_gibson_CO";
        public static final String measures_m_gibson_CI = "measures_m_gibson_CI";
        public static final String measures_m_gibson_ET = "measures_m_gibson_ET";
        public static final String measures_m_gibson_LVIDd= "measures_m_gibson_LVIDd";
        public static final String measures_m_gibson_LVIDs= "measures_m_gibson_LVIDs";
        public static final String measures_m_gibson_SV= "measures_m_gibson_SV";

        /**
         * PW keys heart_rate, speed and time; the same three strings appear in MeasureName.
         */
        public static final String measures_pw_heart_rate = "measures_pw_heart_rate";
        public static final String measures_pw_speed = "measures_pw_speed";
        public static final String measures_pw_time = "measures_pw_time";

        /**
         * Area and distance ratio each have an unsuffixed key and two numbered keys, 1 and 2,
         * repeated in MeasureName.
         */
        public static final String measures_ratio_area = "measures_ratio_area";
        public static final String measures_ratio_area1 = "measures_ratio_area1";
        public static final String measures_ratio_area2 = "measures_ratio_area2";
        public static final String measures_ratio_distance = "measures_ratio_distance";
        public static final String measures_ratio_distance1 = "measures_ratio_distance1";
        public static final String measures_ratio_distance2 = "measures_ratio_distance2";

        /**
         * Intrapartum result keys, thirteen strings. fhd has the extra degree and ori keys and hsd
         * has an extra dis key, and MeasureName repeats all thirteen.
         */
        public static final String measures_intrapartum_aop = "measures_intrapartum_aop";
        public static final String measures_intrapartum_can = "measures_intrapartum_can";
        public static final String measures_intrapartum_cd = "measures_intrapartum_cd";
        public static final String measures_intrapartum_fhd = "measures_intrapartum_fhd";
        public static final String measures_intrapartum_fhd_degree = "measures_intrapartum_fhd_degree";
        public static final String measures_intrapartum_fhd_ori = "measures_intrapartum_fhd_ori";
        public static final String measures_intrapartum_fhp = "measures_intrapartum_fhp";
        public static final String measures_intrapartum_hpd = "measures_intrapartum_hpd";
        public static final String measures_intrapartum_hsd = "measures_intrapartum_hsd";
        public static final String measures_intrapartum_hsd_dis = "measures_intrapartum_hsd_dis";
        public static final String measures_intrapartum_mla = "measures_intrapartum_mla";
        public static final String measures_intrapartum_osa = "measures_intrapartum_osa";
        /**
         * Last result key; like every other key, it is a compile-time string constant and is not
         * tied to any id in PackageMeasures.
         */
        public static final String measures_intrapartum_rmk = "measures_intrapartum_rmk";

    }

    /**
     * Keys that name why a result is invalid, each text equal to its constant name. None of these
     * strings appears among the ParameterName keys, so an invalid marker cannot be equal to a
     * result key.
     */
    public final class ParameterInvalideValue {
        // 无效的测量结果所对应的key
        public static final String measure_result_out_of_range = "measure_result_out_of_range";//超出合法范围
        public static final String measure_result_too_large = "measure_result_too_large";//超过安全上限
        public static final String measure_result_too_small = "measure_result_too_small";//低于安全下限
        public static final String measure_result_need_bsa = "measure_result_need_bsa";//BSA(体表面积)未计算
        public static final String measure_result_need_hr = "measure_result_need_hr";//HR未计算
        public static final String measure_result_need_lvot_diam = "measure_result_need_lvot_diam";//lvot直径未测量
        public static final String measure_result_need_lvot_vti = "measure_result_need_lvot_vti";//lvot vti未测量
        public static final String measure_result_need_mv_vti = "measure_result_need_mv_vti";//mv vti未测量

        public static final String measure_result_need_esv = "measure_result_need_esv";//esv未计算
        /**
         * The only key here that begins with measure_tip_ instead of measure_result_.
         */
        public static final String  measure_tip_measure_exception_Less_than_one_cycle = "measure_tip_measure_exception_Less_than_one_cycle";
    }

    //测量工具名称
    public final class MeasureName {
         /**
          * Tool name keys. Many share text with ParameterName, such as measure_result_TAMAX and
          * measure_length, so one string serves as both a tool name and a result key. Because the
          * constants are interned, equals and == give the same answer when comparing them.
          */
         public static final String measure_result_TAMAX = "measure_result_TAMAX";
         public static final String measure_result_TAMEAN = "measure_result_TAMEAN";
        /**
         * These two names begin with home_measure_button_, a prefix used nowhere else in this
         * class.
         */
        public static final String home_measure_button_volume_flow_tamax = "home_measure_button_volume_flow_tamax";
        public static final String home_measure_button_volume_flow_tamean = "home_measure_button_volume_flow_tamean";

        public static final String measure_length = "measure_length";
        public static final String measure_height = "measure_height";
        public static final String measure_width = "measure_width";

        /**
         * SonoCalc name; the matching id is Package_Quick_Measure_SonoCalc, 100017, though no code
         * here links the two.
         */
        public static final String measures_common_SonoCalc = "measures_common_SonoCalc";
        public static final String measure_result_common_Distance = "measure_result_common_Distance";
        public static final String measure_result_common_Distance1 = "measure_result_common_Distance1";
        public static final String measure_result_common_Distance2 = "measure_result_common_Distance2";
        public static final String measure_result_common_Distance3 = "measure_result_common_Distance3";
        public static final String measure_result_common_Angle = "measure_result_common_Angle";
        public static final String measure_result_common_ColorVelocity = "measure_result_common_ColorVelocity";

        public static final String measure_result_common_Perimeter_Area = "measure_result_common_Perimeter_Area";

        public static final String measure_result_common_Volume = "measure_result_common_Volume";
        /**
         * BladderVolume exists only as a tool name; ParameterName has no key with this text.
         */
        public static final String measure_result_common_BladderVolume = "measure_result_common_BladderVolume";

        public static final String measure_result_path_draw = "measure_result_path_draw";

        public static final String measure_result_vessel_Diam = "measure_result_vessel_Diam";
        /**
         * Vessel tool names, including IMT_Auto and AutoTrace, which have no equal string among
         * the ParameterName keys.
         */
        public static final String measures_Vessel_IMT_Auto = "measures_Vessel_IMT_Auto";
        public static final String measures_Vessel_Acceleration = "measures_Vessel_Acceleration";
        public static final String measures_Vessel_IMT = "measures_Vessel_IMT";
        public static final String measures_StA_percent = "measures_StA_percent";
        public static final String measures_StD_percent = "measures_StD_percent";
        public static final String measures_StA_percent_A_In = "measures_StA_percent_A_In";
        public static final String measures_StA_percent_A_Out = "measures_StA_percent_A_Out";

        public static final String measures_StD_percent_D_In = "measures_StD_percent_D_In";
        public static final String measures_StD_percent_D_Out = "measures_StD_percent_D_Out";
        public static final String measures_Vessel_AutoTrace = "measures_Vessel_AutoTrace";

        /**
         * Left and right rt_imt tools have separate names, as the separate RTIMT_LEFT and
         * RTIMT_RIGHT ids do in PackageMeasures.
         */
        public static final String measure_sonocpi = "measure_sonocpi";
        public static final String measure_rt_imt_left = "measure_rt_imt_left";
        public static final String measure_rt_imt_right = "measure_rt_imt_right";

        public static final String measures_OB_CRL = "measures_OB_CRL";

        public static final String measures_OB_FL = "measures_OB_FL";
        public static final String measures_OB_HC = "measures_OB_HC";
        public static final String measures_OB_AC = "measures_OB_AC";
        public static final String measures_OB_BPD = "measures_OB_BPD";
        public static final String measures_OB_GS = "measures_OB_GS";
        public static final String measures_OB_AFI = "measures_OB_AFI";
        public static final String measures_OB_AFI1 = "measures_OB_AFI1";
        public static final String measures_OB_AFI2 = "measures_OB_AFI2";
        public static final String measures_OB_AFI3 = "measures_OB_AFI3";
        public static final String measures_OB_AFI4 = "measures_OB_AFI4";
        public static final String measures_OB_BD = "measures_OB_BD";
        public static final String measures_OB_GSD = "measures_OB_GSD";
        public static final String measures_OB_HD = "measures_OB_HD";
        public static final String measures_OB_TD = "measures_OB_TD";
        /**
         * Names for the pediatric, urology, small-parts and abdomen tools. Nothing in this class
         * maps an id from PackageMeasures to one of these names.
         */
        public static final String measures_Pediatrics_HIP = "measures_Pediatrics_HIP";
        public static final String measures_Auto_Bladder = "measures_Auto_Bladder";
        public static final String measures_smallparts_Thyroid = "measures_smallparts_Thyroid";
        public static final String measures_smallparts_Breast = "measures_smallparts_Breast";

        public static final String measures_smallparts_AutoThyroid = "measures_smallparts_AutoThyroid";
        public static final String measures_smallparts_AutoBreast = "measures_smallparts_AutoBreast";

        public static final String measures_Urology_Residual = "measures_Urology_Residual";
        public static final String measures_Urology_Prostate = "measures_Urology_Prostate";
        public static final String measures_Urology_Bladder = "measures_Urology_Bladder";

        public static final String measures_Abdomen_CBD = "measures_Abdomen_CBD";
        public static final String measures_Abdomen_GB_Volume = "measures_Abdomen_GB_Volume";
        public static final String measures_Abdomen_GB_Wall = "measures_Abdomen_GB_Wall";
        public static final String measures_Abdomen_Liver_Length = "measures_Abdomen_Liver_Length";
        public static final String measures_Abdomen_Renal_Volume = "measures_Abdomen_Renal_Volume";
        public static final String measures_Abdomen_Spleen = "measures_Abdomen_Spleen";

        public static final String measures_Cardiac_D_LVOT = "measures_Cardiac_D_LVOT";
        public static final String measures_Cardiac_IVC = "measures_Cardiac_IVC";
        public static final String measures_Cardiac_LVOT = "measures_Cardiac_LVOT";
        public static final String measures_Cardiac_Mitral = "measures_Cardiac_Mitral";
        public static final String measures_IVC_Exp = "measures_IVC_Exp";
        public static final String measures_IVC_Ins = "measures_IVC_Ins";
        public static final String measures_LVOT_Area = "measures_LVOT_Area";
        public static final String measures_LVOT_Diam = "measures_LVOT_Diam";
        public static final String measures_Mitral_AO = "measures_Mitral_AO";
        public static final String measures_Mitral_Area = "measures_Mitral_Area";
        public static final String measures_Mitral_Diam = "measures_Mitral_Diam";
        public static final String measures_Mitral_LA = "measures_Mitral_LA";
        /**
         * AutoEF tool name; the numeric id of the same name is 108101.
         */
        public static final String measures_AutoEF = "measures_AutoEF";

        public static final String measures_b_simpsonsp = "measures_b_simpsonsp";

        public static final String measures_m_heart_rate = "measures_m_heart_rate";
        public static final String measures_m_velocity= "measures_m_velocity";
        public static final String measures_m_time = "measures_m_time";
        public static final String measures_m_distance = "measures_m_distance";
        public static final String measures_m_aortic_lad = "measures_m_aortic_lad";
        public static final String measures_m_aortic_aod = "measures_m_aortic_aod";
        public static final String measures_m_aortic_avd = "measures_m_aortic_avd";
        public static final String measures_m_aortic_et = "measures_m_aortic_et";
        public static final String measures_m_aod = "measures_m_aod";
        public static final String measures_m_lad = "measures_m_lad";
        public static final String measures_m_lad_Division_aod = "measures_m_lad_Division_aod";
        public static final String measures_m_epss = "measures_m_epss";
        public static final String measures_m_ivc_max = "measures_m_ivc_max";
        public static final String measures_m_ivc_min = "measures_m_ivc_min";
        public static final String measures_m_mitralvalve_deslope = "measures_m_mitralvalve_deslope";
        public static final String measures_m_mitralvalve_efslope = "measures_m_mitralvalve_efslope";
        public static final String measures_m_mv_ca_amp = "measures_m_mv_ca_amp";
        public static final String measures_m_mv_ce_amp = "measures_m_mv_ce_amp";
        public static final String measures_m_mv_de_amp = "measures_m_mv_de_amp";
        /**
         * Group names without a sub-measure suffix, such as mitralvalve, ivc and aorticvalve; none
         * of these strings appears among the ParameterName keys.
         */
        public static final String measures_m_mitralvalve = "measures_m_mitralvalve";
        public static final String measures_m_ivc = "measures_m_ivc";
        public static final String measures_m_aorticvalve= "measures_m_aorticvalve";
        public static final String measures_m_tricuspidvalve = "measures_m_tricuspidvalve";
        public static final String measures_m_pulmonaryvalve= "measures_m_pulmonaryvalve";
        public static final String measures_m_leftventricle = "measures_m_leftventricle";
        public static final String measures_m_teichholz = "measures_m_teichholz";
        public static final String measures_m_teichholz_Diastole = "measures_m_cube_Diastole";
        public static final String measures_m_teichholz_Systole = "measures_m_cube_Systole";
        public static final String measures_m_gibson = "measures_m_gibson";
        public static final String measures_m_gibson_LVIDd = "measures_m_gibson_LVIDd";
        public static final String measures_m_gibson_LVIDs = "measures_m_gibson_LVIDs";
        public static final String measures_m_cube = "measures_m_cube";
        public static final String measures_m_cube_Diastole = "measures_m_cube_Diastole";
        public static final String measures_m_cube_Systole = "measures_m_cube_Systole";
        /**
         * The constant's name begins with measure_b_, but its text begins with measures_b_. Code
         * matching by string must use measures_b_simpsonsp_trace.
         */
        public static final String measure_b_simpsonsp_trace = "measures_b_simpsonsp_trace";

        public static final String measures_m_diaphragm_range = "measures_m_diaphragm_range";

        public static final String measures_m_diaphragm_range_auto = "measure_m_diaphragm_range_auto";

        /**
         * PW tool names TAMAX and TAMEAN carry a measures_pw_ prefix and are distinct strings from
         * measure_result_TAMAX and measure_result_TAMEAN above.
         */
        public static final String measures_pw_TAMAX = "measures_pw_TAMAX";
        public static final String measures_pw_TAMEAN = "measures_pw_TAMEAN";
        public static final String measures_pw_heart_rate = "measures_pw_heart_rate";
        public static final String measures_pw_speed = "measures_pw_speed";
        public static final String measures_pw_time = "measures_pw_time";

        public static final String measures_ratio_area = "measures_ratio_area";
        public static final String measures_ratio_area1 = "measures_ratio_area1";
        public static final String measures_ratio_area2 = "measures_ratio_area2";
        public static final String measures_ratio_distance = "measures_ratio_distance";
        public static final String measures_ratio_distance1 = "measures_ratio_distance1";
        public static final String measures_ratio_distance2 = "measures_ratio_distance2";

        /**
         * The four automatic obstetric names use AUTO in upper case, so they do not equal the
         * ParameterName obstetric keys.
         */
        public static final String measures_OB_AUTO_BPD = "measures_OB_AUTO_BPD";
        public static final String measures_OB_AUTO_FL = "measures_OB_AUTO_FL";
        public static final String measures_OB_AUTO_AC = "measures_OB_AUTO_AC";
        public static final String measures_OB_AUTO_HC = "measures_OB_AUTO_HC";

        /**
         * Eight names, as many as the plain follicle ids 105001 to 105008; no name here carries an
         * _R suffix.
         */
        public static final String measures_Gynecology_Follicle1 = "measures_Gynecology_Follicle1";
        public static final String measures_Gynecology_Follicle2 = "measures_Gynecology_Follicle2";
        public static final String measures_Gynecology_Follicle3 = "measures_Gynecology_Follicle3";
        public static final String measures_Gynecology_Follicle4 = "measures_Gynecology_Follicle4";
        public static final String measures_Gynecology_Follicle5 = "measures_Gynecology_Follicle5";
        public static final String measures_Gynecology_Follicle6 = "measures_Gynecology_Follicle6";
        public static final String measures_Gynecology_Follicle7 = "measures_Gynecology_Follicle7";
        public static final String measures_Gynecology_Follicle8 = "measures_Gynecology_Follicle8";


        public static final String measures_b_mv_LA_Division_AO = "measures_m_LA_Division_AO";
        public static final String measures_m_LA_Division_AO = "measures_m_LA_Division_AO";
        public static final String measures_m_EAmp_Division_AAmp = "measures_m_EAmp_Division_AAmp";
        /**
         * MeasureName has one vti name per group (mvvti, avvti, tvvti, pvvti and lvotvti), where
         * ParameterName holds eight sub-keys for each.
         */
        public static final String measures_d_mitralvalve = "measures_d_mitralvalve";
        public static final String measures_d_aortic_valve = "measures_d_aortic_valve";
        public static final String measures_d_mvvti = "measures_d_mvvti";
        public static final String measures_d_avvti = "measures_d_avvti";
        public static final String measures_d_mvavel = "measures_d_mvavel";
        public static final String measures_d_mvevel = "measures_d_mvevel";
        public static final String measures_d_mvadur = "measures_d_mvadur";
        public static final String measures_d_mvedur = "measures_d_mvedur";
        /**
         * The text is measures_d_mvapht, which differs from ParameterName.measures_d_mva_pht by an
         * underscore, so the two strings are not equal.
         */
        public static final String measures_d_mvapht = "measures_d_mvapht";
        public static final String measures_d_mvavti = "measures_d_mvavti";
        public static final String measures_d_mvivrt = "measures_d_mvivrt";
        public static final String measures_d_mvlvotdiam = "measures_d_mvlvotdiam";
        public static final String measures_d_mvlvotvti = "measures_d_mvlvotvti";
        public static final String measures_d_tvvti = "measures_d_tvvti";
        public static final String measures_d_tvavel = "measures_d_tvavel";
        public static final String measures_d_tvevel = "measures_d_tvevel";
        public static final String measures_d_tvdct = "measures_d_tvdct";
        public static final String measures_d_pvdiam = "measures_d_pvdiam";
        public static final String measures_d_pvadur = "measures_d_pvadur";
        public static final String measures_d_pvavel = "measures_d_pvavel";
        public static final String measures_d_pvddct = "measures_d_pvddct";
        public static final String measures_d_pvdvel = "measures_d_pvdvel";
        public static final String measures_d_pvdvti = "measures_d_pvdvti";
        public static final String measures_d_pvsvel = "measures_d_pvsvel";
        public static final String measures_d_pvsvti = "measures_d_pvsvti";
        public static final String measures_d_pvvmax = "measures_d_pvvmax";
        public static final String measures_d_pvvti = "measures_d_pvvti";
        public static final String measures_d_rvact = "measures_d_rvact";
        public static final String measures_d_rvet = "measures_d_rvet";
        public static final String measures_d_rvpep = "measures_d_rvpep";
        public static final String measures_d_teiindex_ivrt = "measures_d_teiindex_ivrt";
        public static final String measures_d_teiindex_et = "measures_d_teiindex_et";
        public static final String measures_d_teiindex_ivct= "measures_d_teiindex_ivct";
        public static final String measures_d_teiindex = "measures_d_teiindex";
        public static final String measures_d_lvotvti= "measures_d_lvotvti";
        public static final String measures_d_mvdct = "measures_d_mvdct";
        /**
         * B-prefixed tool names for the aortic valve, mitral valve, teichholz and LVOT groups,
         * each with its area, diameter or dimension names.
         */
        public static final String measures_b_aorticvalve = "measures_b_aorticvalve";
        public static final String measures_b_av_area = "measures_b_av_area";
        public static final String measures_b_av_diam = "measures_b_av_diam";
        public static final String measures_b_mitralvalve = "measures_b_mitralvalve";
        public static final String measures_b_mv_aod = "measures_b_mv_aod";
        public static final String measures_b_mv_area = "measures_b_mv_area";
        public static final String measures_b_mv_diam = "measures_b_mv_diam";
        public static final String measures_b_mv_lad = "measures_b_mv_lad";
        public static final String measures_b_teichholz = "measures_b_teichholz";
        public static final String measures_b_teichholz_ivsd = "measures_b_teichholz_ivsd";
        public static final String measures_b_teichholz_ivss = "measures_b_teichholz_ivss";
        public static final String measures_b_teichholz_lvidd = "measures_b_teichholz_lvidd";
        public static final String measures_b_teichholz_lvids = "measures_b_teichholz_lvids";
        public static final String measures_b_teichholz_lvpwd = "measures_b_teichholz_lvpwd";
        public static final String measures_b_teichholz_lvpws = "measures_b_teichholz_lvpws";
        public static final String measures_b_lvot = "measures_b_lvot";
        public static final String measures_b_lvot_area = "measures_b_lvot_area";
        public static final String measures_b_lvot_diam = "measures_b_lvot_diam";
        /**
         * ESV and EDV tool names with no ParameterName key of the same text.
         */
        public static final String measures_b_esv = "measures_b_esv";
        public static final String measures_b_edv= "measures_b_edv";
        public static final String measures_b_lvms= "measures_b_lvms";
        public static final String measures_b_lvms_te = "measures_b_lvms_te";
        public static final String measures_b_lvms_te_lvmassindex= "measures_b_lvms_te_lvmassindex";
        public static final String measures_b_lvms_te_lvmass= "measures_b_lvms_te_lvmass";
        public static final String measures_b_lvms_te_lvadsaxendo= "measures_b_lvms_te_lvadsaxendo";
        public static final String measures_b_lvms_te_lvadsaxepi= "measures_b_lvms_te_lvadsaxepi";
        public static final String measures_b_lvms_te_a= "measures_b_lvms_te_a";
        public static final String measures_b_lvms_te_d= "measures_b_lvms_te_d";

        public static final String measures_b_lvms_cube = "measures_b_lvms_cube";
        public static final String measures_b_lvms_cube_lvmassindex= "measures_b_lvms_cube_lvmassindex";
        public static final String measures_b_lvms_cube_lvmass= "measures_b_lvms_cube_lvmass";
        public static final String measures_b_lvms_cube_rwt= "measures_b_lvms_cube_rwt";
        public static final String measures_b_lvms_cube_ivsd= "measures_b_lvms_cube_ivsd";
        public static final String measures_b_lvms_cube_lvpwd= "measures_b_lvms_cube_lvpwd";
        public static final String measures_b_lvms_cube_lvidd= "measures_b_lvms_cube_lvidd";

        public static final String measures_b_lvms_al = "measures_b_lvms_al";
        public static final String measures_b_lvms_al_lvmassindex= "measures_b_lvms_al_lvmassindex";
        public static final String measures_b_lvms_al_lvmass= "measures_b_lvms_al_lvmass";
        public static final String measures_b_lvms_al_lvadsaxendo= "measures_b_lvms_al_lvadsaxendo";
        public static final String measures_b_lvms_al_lvadsaxepi= "measures_b_lvms_al_lvadsaxepi";
        public static final String measures_b_lvms_al_lvLdapical= "measures_b_lvms_al_lvLdapical";


        /**
         * The text ends in Area_Eclipse and equals no key in ParameterName.
         */
        public static final String measure_result_common_Area_Eclipse= "measure_result_common_Area_Eclipse";


        /**
         * The nine residual strings repeated from ParameterName, with identical text, so a tool
         * name and its result key compare equal.
         */
        public static final String measure_uro_residual_pre_vol = "measure_uro_residual_pre_vol";
        public static final String measure_uro_residual_pre_height = "measure_uro_residual_pre_height";
        public static final String measure_uro_residual_pre_length = "measure_uro_residual_pre_length";
        public static final String measure_uro_residual_pre_width = "measure_uro_residual_pre_width";
        public static final String measure_uro_residual_post_vol = "measure_uro_residual_post_vol";
        public static final String measure_uro_residual_post_height = "measure_uro_residual_post_height";
        public static final String measure_uro_residual_post_length = "measure_uro_residual_post_length";
        public static final String measure_uro_residual_post_width = "measure_uro_residual_post_width";
        public static final String measure_uro_residual_void_vol = "measure_uro_residual_void_vol";

        /**
         * Intrapartum names with the same thirteen strings as the ParameterName intrapartum keys.
         */
        public static final String measures_intrapartum_aop = "measures_intrapartum_aop";
        public static final String measures_intrapartum_can = "measures_intrapartum_can";
        public static final String measures_intrapartum_cd = "measures_intrapartum_cd";
        public static final String measures_intrapartum_fhd = "measures_intrapartum_fhd";
        public static final String measures_intrapartum_fhd_degree = "measures_intrapartum_fhd_degree";
        public static final String measures_intrapartum_fhd_ori = "measures_intrapartum_fhd_ori";
        public static final String measures_intrapartum_fhp = "measures_intrapartum_fhp";
        public static final String measures_intrapartum_hpd = "measures_intrapartum_hpd";
        public static final String measures_intrapartum_hsd = "measures_intrapartum_hsd";
        public static final String measures_intrapartum_hsd_dis = "measures_intrapartum_hsd_dis";
        public static final String measures_intrapartum_mla = "measures_intrapartum_mla";
        public static final String measures_intrapartum_osa = "measures_intrapartum_osa";
        /**
         * Last name in the class. Like every string above it, it is a constant, so adding a name
         * here needs no change to packageOfMeasureMent or to the id blocks.
         */
        public static final String measures_intrapartum_rmk = "measures_intrapartum_rmk";

    }

}
