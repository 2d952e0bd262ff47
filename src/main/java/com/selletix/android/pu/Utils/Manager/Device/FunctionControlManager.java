/*
 * Answers, for the rest of the app, which display modes, measurements, reports and UI features
 * should be offered. Most checks pass one fixed function code to the Licence singleton and return
 * its answer. Other checks are built from those answers. Reports follow the matching measurement
 * check, and under the FDA SonoEye code several measurements also depend on the probe type
 * reported by DeviceManager. Two helpers rewrite probe names between the human-mode and vet-mode
 * display forms. Nothing is cached here, so each answer comes from Licence and DeviceManager at
 * the moment of the call.
 */
package com.selletix.android.pu.Utils.Manager.Device;

import com.selletix.android.pu.Utils.Licence.Licence;

import java.util.Random;

/**
 * 功能码与APP内功能模块-功能映射，用于统筹管理APP应该显示哪些内容
 * 系统内的功能部分，统一由Licence模块管理，不同功能的管理有不同的接口进行处理，为了减少APP内部的逻辑分支处理，
 * 这里统一控制。1.使用者可以通过这里提供的一些统一的接口获取应该现实的模块，然后开始在适当的时机显示相应的组件；
 * 2.那些没有被控制到的部分，由组件自行控制显示逻辑，无需在这里添加控制
 */
public class FunctionControlManager {
    /**
     * Shared instance, created on the first getInstance call and kept in this static field
     * afterwards.
     */
    private static FunctionControlManager sInstance = null;

    /**
     * 随机数（目前未使用）
     */
    private Random random = new Random();

    public static FunctionControlManager getInstance() {
        if (null == sInstance) {
            sInstance = new FunctionControlManager();
        }

        return sInstance;
    }

    /**
     * Private, so the only instance is the one getInstance hands out.
     */
    private FunctionControlManager() {

    }

    /**
     * 前端显示的探头名称处理, 适用于：人用模式
     */
    public String probeShowNameHumanMode(String orignalProbeName) {
        // A null name throws NullPointerException at the first contains call.
        String probeShowName = orignalProbeName;
        // The two-letter pairs must be replaced before the single-letter rules; without this step
        // "MC" would become "65" instead of "6".
        probeShowName = probeShowName.contains("MC") ? probeShowName.replace("MC", "6") : probeShowName; // MC 显示为 6
        // Likewise "MP" becomes "9" here rather than "63" later.
        probeShowName = probeShowName.contains("MP") ? probeShowName.replace("MP", "9") : probeShowName; // MP 显示为 9
        // Single letters then map to digits in this order, and "100" becomes "P" last so that this
        // P is not turned into 3 again. For example "MP100" becomes "9100" after the pair step and
        // ends as "9P".
        return probeShowName.replace("L", "2")
                .replace("M", "6")
                .replace("P", "3")
                .replace("C", "5")
                .replace("R", "7")
                .replace("100", "P");
    }

    /**
     * 前端显示的探头名称处理, 适用于：兽用模式
     */
    public String probeShowNameVetMode(String orignalProbeName) {
        String probeShowName = orignalProbeName;

        // P, G and V first all become "100". The digit rules run afterwards, and "100" holds none
        // of the digits 2, 3, 5, 6, 7 or 9, so it passes through unchanged. The P made from 3 is
        // also never turned back into 100. "9" becomes "MP" last, after 6 has already been mapped
        // to M, so its output is not rewritten. For example "T2P6" goes to "T21006", then
        // "TL1006", then "TL100M".
        return probeShowName.replace("P", "100")
                .replace("G", "100")
                .replace("V", "100")
                .replace("2", "L")
                .replace("6", "M")
                .replace("3", "P")
                .replace("5", "C")
                .replace("7", "R")
                .replace("9", "MP");
    }

    /*********************************************
     功能控制：显示模式、测量、报告、界面功能集
     **********************************************/

    /**
     * 功能控制：显示模式 - ModeC功能
     */
    public boolean isDisplayMode_ModeC_Enabled() {
        // Each licence check in this class passes a fixed function code to
        // Licence.getFunctionState and returns the result as is; the code numbers are not
        // interpreted in this class.
        return Licence.getInstance().getFunctionState(16);
    }

    /**
     * 功能控制：显示模式 - ModeD功能
     */
    public boolean isDisplayMode_ModeD_Enabled() {
        // Besides its own use, this answer also decides the two PW measurements in the Vessel
        // module below.
        return Licence.getInstance().getFunctionState(32);
    }

    /**
     * 功能控制：显示模式 - ModeM功能
     */
    public boolean isDisplayMode_ModeM_Enabled() {
        return Licence.getInstance().getFunctionState(70);
    }

    /**
     * 功能控制：显示模式 - FHI功能
     */
    public boolean isDisplayMode_FHI_Enabled() {
        return Licence.getInstance().getFunctionState(71);
    }

    /**
     * 功能控制：显示模式 - CPA功能
     */
    public boolean isDisplayMode_CPA_Enabled() {
        return Licence.getInstance().getFunctionState(5);
    }

    /**
     * 功能控制：显示模式 - DPD功能
     */
    public boolean isDisplayMode_DPD_Enabled() {
        return Licence.getInstance().getFunctionState(82);
    }

    /**
     * 功能控制：测量功能 - 通用测量功能
     */
    public boolean isMeasurement_General_Enabled() {
        // 如果是 China SonoEye 版本 禁用 通用测量功能
        return !isUIFunction_China_SonoEye();
    }

    /**
     * 功能控制：测量功能 - IMTAuto功能
     */
    public boolean isMeasurement_Vessel_IMTAuto_Enabled() {
        return Licence.getInstance().getFunctionState(18);
    }

    /**
     * 功能控制：测量功能 - Vessel模块 - 血流加速度
     */
    public boolean isMeasurement_Vessel_PWAccelerate_Enabled() {
        // Both PW Vessel measurements return the Mode D licence answer, so they are enabled
        // exactly when Mode D is.
        return this.isDisplayMode_ModeD_Enabled();
    }

    /**
     * 功能控制：测量功能 - Vessel模块 - PW自动描迹
     */
    public boolean isMeasurement_Vessel_PWAutoTrace_Enabled() {
        return this.isDisplayMode_ModeD_Enabled();
    }

    /*********************************************************
     模式一级目录功能控制：通过探头类型来控制是否支持该测量模式
     *********************************************************/

    /**
     * 功能控制：Small Parts 测量功能
     */
    public boolean isMeasurement_SmallParts_Enabled() {
        // Under the FDA SonoEye code, Small Parts depends on the probe now connected, as
        // DeviceManager reports it at call time; without that code it is always enabled.
        if (this.isUIFunction_FDA_SonoEye()) {
            return DeviceManager.getInstance().isLinearProbe();
        }

        return true;
    }

    /**
     * 功能控制：Lung 测量功能
     */
    public boolean isMeasurement_Lung_Enabled() {
        // Lung measurement ignores the probe type and follows only the Lung licence code.
        return this.isUIFunction_Lung_Enabled();
    }

    /**
     * 功能控制：ABD 测量功能
     */
    public boolean isMeasurement_ABD_Enabled() {
        // Under FDA SonoEye, ABD and Cardiac are the opposite of Small Parts: they are enabled
        // only when the probe is not linear.
        if (this.isUIFunction_FDA_SonoEye()) {
            return !DeviceManager.getInstance().isLinearProbe();
        }

        return true;
    }

    /**
     * 功能控制：OB 测量功能
     */
    public boolean isMeasurement_OB_Enabled() {
        if (this.isUIFunction_FDA_SonoEye()) {
            // Under FDA SonoEye, OB, URO and GYN need a P5 probe, while PED below needs any probe
            // other than P5.
            return DeviceManager.getInstance().isP5Probe();
        }

        return true;
    }

    /**
     * 功能控制：Cardiac 测量功能
     */
    public boolean isMeasurement_Cardiac_Enabled() {
        if (this.isUIFunction_FDA_SonoEye()) {
            return !DeviceManager.getInstance().isLinearProbe();
        }

        return true;
    }

    /**
     * 功能控制：URO 测量功能
     */
    public boolean isMeasurement_URO_Enabled() {
        if (this.isUIFunction_FDA_SonoEye()) {
            return DeviceManager.getInstance().isP5Probe();
        }

        return true;
    }

    /**
     * 功能控制：GYN 测量功能
     */
    public boolean isMeasurement_GYN_Enabled() {
        if (this.isUIFunction_FDA_SonoEye()) {
            return DeviceManager.getInstance().isP5Probe();
        }

        return true;
    }

    /**
     * 功能控制：PED  测量功能
     */
    public boolean isMeasurement_PED_Enabled() {
        if (this.isUIFunction_FDA_SonoEye()) {
            return !DeviceManager.getInstance().isP5Probe();
        }

        return true;
    }

    /**
     * 功能控制：Intrapartum 测量功能
     */
    public boolean isMeasurement_Intrapartum_Enabled() {
        // Intrapartum is the one measurement that the FDA SonoEye code turns off outright,
        // whatever probe is connected.
        if (this.isUIFunction_FDA_SonoEye()) {
            return false;
        }

        // China SonoEye 版本不支持 Intrapartum 测量
        if (this.isUIFunction_China_SonoEye()) {
            return false;
        }

        // So Intrapartum is enabled only when neither the FDA nor the China SonoEye code is on.
        return true;
    }



    /************************************************************************
     * 报告功能控制：由于报告功能的控制涉及到探头逻辑，所以，统一放入了本类内部单独控制
     ***********************************************************************/

    /**
     * 功能控制：Small Parts 报告功能
     */
    public boolean isReport_SmallParts_Enabled() {
        /**
         * 根据 测量功能是否被启用的情况 来决定 产生报告的时候 是否启用 某一个模式的报告系统
         */
        return this.isMeasurement_SmallParts_Enabled();
    }

    /**
     * 功能控制：Lung 报告功能
     */
    public boolean isReport_Lung_Enabled() {
        // Lung reads the Lung licence directly, which gives the same answer as
        // isMeasurement_Lung_Enabled.
        return this.isUIFunction_Lung_Enabled();
    }

    /**
     * 功能控制：ABD 报告功能
     */
    public boolean isReport_ABD_Enabled() {
        // The report checks below delegate to their measurement checks, so any probe or licence
        // rule changed there changes the report answer too.
        return this.isMeasurement_ABD_Enabled();
    }

    /**
     * 功能控制：OB 报告功能
     */
    public boolean isReport_OB_Enabled() {
        return this.isMeasurement_OB_Enabled();
    }

    /**
     * 功能控制：Cardiac 报告功能
     */
    public boolean isReport_Cardiac_Enabled() {
        return this.isMeasurement_Cardiac_Enabled();
    }

    /**
     * 功能控制：GYN 报告功能
     */
    public boolean isReport_GYN_Enabled() {
        return this.isMeasurement_GYN_Enabled();
    }

    /**
     * 功能控制：URO 报告功能
     */
    public boolean isReport_URO_Enabled() {
        return this.isMeasurement_URO_Enabled();
    }

    /**
     * 功能控制：Intrapartum 报告功能
     */
    public boolean isReport_Intrapartum_Enabled() {
        return this.isMeasurement_Intrapartum_Enabled();
    }

    // 常规报告（注：这里的常规报告，指的是：常规描述性测量的报告结果管理）
    public boolean isReport_Normal_Enabled() {
        // Fixed true: the normal report and the Vessel report below depend on no licence code and
        // no probe.
        return true;
    }

    // Vessle报告支持
    public boolean isReport_Vessel_Enabled() {
        return true;
    }

    /**
     * 功能控制：China SonoEye 版本
     */
    public boolean isUIFunction_China_SonoEye() {
        // Besides its own use, this code turns off both the general measurement and the
        // Intrapartum measurement.
        return Licence.getInstance().getFunctionState(72);
    }

    /**
     * 功能控制：FDA SonoEye 版本
     */
    public boolean isUIFunction_FDA_SonoEye() {
        // When this code is on, the probe-type rules in the measurement checks above take effect,
        // and through them the report checks.
        return Licence.getInstance().getFunctionState(13);
    }


    /**
     * 功能控制：多语言支持
     */
    public boolean isUIFunction_GlobalLanguage_Enabled() {
        return Licence.getInstance().getFunctionState(69);
    }

    /**
     * 功能控制：血管硬化全功能
     */
    public boolean isUIFunction_AandV_Enabled() {
        return Licence.getInstance().getFunctionState(66);
    }

    /**
     * 功能控制：AIO 功能
     */
    public boolean isUIFunction_AIO_Enabled() {
        return Licence.getInstance().getFunctionState(67);
    }

    /**
     * 功能控制：Biopsy 功能
     */
    public boolean isUIFunction_Biospy_Enabled() {
        return Licence.getInstance().getFunctionState(68);
    }

    /**
     * 功能控制：SonoOB 功能
     */
    public boolean isUIFunction_SonoOB_Enabled() {
        return Licence.getInstance().getFunctionState(99);
    }

    /**
     * 功能控制：Trapezoid梯形图
     */
    public boolean isUIFunction_Trapezoid_Enabled() {
        return Licence.getInstance().getFunctionState(33);
    }

    /**
     * 功能控制：  2DSteer Data
     */
    public boolean isUIFunction2DSteer_Enabled() {
        return Licence.getInstance().getFunctionState(23);
    }

    /**
     * 功能控制：  2B 功能支持
     */
    public boolean isUIFunction_2B_Enabled() {
        return Licence.getInstance().getFunctionState(83);
    }

    /**
     * 功能控制：  SonoMSK功能
     */
    public boolean isUIFunction_SonoMSK_Enabled() {
        return Licence.getInstance().getFunctionState(106);
    }

    /**
     * 功能控制：  SonoCPI功能
     */
    public boolean isUIFunction_SonoCPI_Enabled() {
        return Licence.getInstance().getFunctionState(88);
    }

    /**
     * 功能控制：  远程报告服务
     */
    public boolean isUIFunction_RemoteService_Enabled() {
        return Licence.getInstance().getFunctionState(79);
    }

    /**
     * 功能控制：  设备绑定
     */
    public boolean isUIFunction_DeviceBinding_Enabled() {
        return Licence.getInstance().getFunctionState(77);
    }

    /**
     * 功能控制：  Convex To phased array mode 功能
     */
    public boolean isUIFunction_ConvexToPhasedArrayMode_Enabled() {
        return Licence.getInstance().getFunctionState(75);
    }

    /**
     * 功能控制：  AutoBladder 支持
     */
    public boolean isUIFunction_AutoBladder_Enabled() {
        return Licence.getInstance().getFunctionState(81);
    }

    /**
     * 功能控制：  SonoColor 功能支持
     */
    public boolean isUIFunction_SonoColor_Enabled() {
        return Licence.getInstance().getFunctionState(78);
    }

    /**
     * 功能控制：  SonoCoach 功能支持
     */
    public boolean isUIFunction_SonoCoach_Enabled() {
        return Licence.getInstance().getFunctionState(87);
    }

    /**
     * 功能控制：  RTIMT功能支持
     */
    public boolean isUIFunction_RTIMT_Enabled() {
        return Licence.getInstance().getFunctionState(80);
    }

    /**
     * 功能控制：DICOM功能支持
     */
    public boolean isUIFunction_DICOM_Enabled() {
        return Licence.getInstance().getFunctionState(2);
    }

    /**
     * 功能控制: 超级穿刺功能支持
     */
    public boolean isUIFunction_SupperNeedle_Enabled() {
        return Licence.getInstance().getFunctionState(64);
    }


    /**
     * 功能控制: Lung 功能支持
     */
    public boolean isUIFunction_Lung_Enabled() {
        // The Lung measurement check and the Lung report check both route through this method.
        return Licence.getInstance().getFunctionState(65);
    }

    /**
     * 功能控制    - SonoCam 功能支持
     */
    public boolean isUIFunction_SonoCam_Enabled() {
        return Licence.getInstance().getFunctionState(104);
    }

    /**
     * 功能控制    - SonoRemote 功能支持
     */
    public boolean isUIFunction_SonoRemote_Enabled() {
        return Licence.getInstance().getFunctionState(73);
    }


    /**
     * 功能控制 - AutoEF 功能支持
     */
    public boolean isUIFunction_AutoEF_Enabled() {
        return Licence.getInstance().getFunctionState(74);
    }

    /**
     * 功能控制 - SonoCalc 功能支持
     */
    public boolean isUIFunction_SonoCalc_Enalbed() {
        return Licence.getInstance().getFunctionState(113);
    }

    /**
     * 功能控制 - AutoThyroid 功能支持
     */
    public boolean isUIFunction_AutoThyroid_Enabled() {
        return Licence.getInstance().getFunctionState(40);
    }

    /**
     * 功能控制 - AutoBreast 功能支持
     */
    public boolean isUIFunction_AutoBreast_Enabled() {
        return Licence.getInstance().getFunctionState(41);
    }

    /**
     * 功能控制 - AutoBlood 功能支持
     */
    public boolean isUIFunction_AutoBlood_Enabled() {
        return Licence.getInstance().getFunctionState(76);
    }

    /**
     * 功能控制 - SonoDiagh 功能控制
     */
    public boolean isUIFunction_SonoDiagh_Enabled() {
        return Licence.getInstance().getFunctionState(89);
    }


    /**
     * 功能控制 - Intelligent Doppler 功能控制
     */
    public boolean isUIFunction_Intelligent_Doppler_Enabled() {
        return Licence.getInstance().getFunctionState(84);
    }

    /**
     * 功能控制 - CW功能控制
     */
    public boolean isUIFunction_CW_Enabled() {
        return Licence.getInstance().getFunctionState(6);
    }

    /**
     * 功能控制 - Sono Needle　功能
     */
    public boolean isUIFunction_SonoNeedle_Enabled() {
        return Licence.getInstance().getFunctionState(85);
    }

    /**
     * 功能控制 - SonoAV 功能（未启用）
     */
    public boolean isUIFunction_SonoAV_Enabled() {
        // Fixed false with no licence lookup, so no licence state can turn this feature on.
        return false;
    }
}
