/*
 * Builds relative path strings for the app's parameter, preset, colour-map, licence, comment and
 * formula files, most of them under the "paras" directory through getDir. Two pieces of shared
 * state steer many of these paths. The first is whether HumanVetManager reports human mode, which
 * picks the human or vet names. The second is the volatile isUSBConnected flag, and a change to it
 * triggers a preset database refresh. Preset data paths nest as exam-mode directory, usb, preset,
 * then two caller-given directories and a mode-specific file name. Only getPresetFromAssetOrSdcard
 * and getLicenceDir touch the file system; the other methods only concatenate strings and often
 * log the result.
 */
package com.selletix.android.pu.Utility;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Database.ExamModePresetDataHandler;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class Resource {

    public static final String VET_NAME="vet";
    public static final String HUMAN_NAME="human";
    public static final String USB_NAME="usb";
    public static final String WIFI_NAME="usb";
    /**
     * Age-table names that can be handed to getGAHadlockAgeName, which places them under
     * paras/formular.
     */
    public static final String Ovine_BPD_HADLOCK_AGE_NAME="BPD_OvineDefault.age.json";
    public static final String Ovine_CRL_HADLOCK_AGE_NAME="CRL_OvineDefault.age.json";
    public static final String Ovine_TD_HADLOCK_AGE_NAME="TD_OvineDefault.age.json";
    public static final String Bovine_BPD_HADLOCK_AGE_NAME="BPD_BovineDefault.age.json";
    public static final String Bovine_CRL_HADLOCK_AGE_NAME="CRL_BovineDefault.age.json";
    public static final String Bovine_TD_HADLOCK_AGE_NAME="TD_BovineDefault.age.json";
    public static final String Equine_GSD_HADLOCK_AGE_NAME="GSD_EquineDefault.age.json";
    public static final String GRW_EQUATION_INFO="growth_curve_equation_info.json";
    /**
     * These follow the "<prefix>_grw.json" pattern that getGrwTableInfo builds, so prefix
     * "CRL_Tokyo" resolves to the same file as CRL_TOKYO_GRW_NAME.
     */
    public static final String CRL_TOKYO_GRW_NAME="CRL_Tokyo_grw.json";
    public static final String EFW_HADLOCK_GRW_NAME="EFW_Hadlock_grw.json";
    public static final String GS_TOKYO_GRW_NAME="GS_Tokyo_grw.json";

    public static final String ReportTemplateDirName = "template";


    /**
     * examModeDir chooses one of these two names on every call, according to the current human or
     * vet mode.
     */
    private static final String EXAM_MODE_HUMAN_DIR_NAME = "exammode_human";
    private static final String EXAM_MODE_VET_DIR_NAME = "exammode_vet";

    public static final String UserSavedPresetDirName = "user_preset";

    public static final String UserDefinePresetDirName = "UserDefineP";

    private static final String DirName_ColorMap_Vet = "colormap_vet";
    private static final String DirName_ColorMap_Human = "colormap_human";
    private static final String PREST_DIR_NAME = "preset";
    private static final String PARAS_DIR_NAME = "paras";
    private static final String MITI_DIR_NAME = "miti";
    private static final String MODEL_INI_DIR_NAME = "modelini";
    private static final String PROBE_NEEDLE_DATA_DIR_NAME = "NeedleData";
    private static final String PROBE_DYN_DATA_VET_DIR_NAME = "DynData_vet";
    private static final String PROBE_DYN_DATA_HUMAN_DIR_NAME = "DynData_human";
    private static final String FORMULAR_DIR_NAME="formular";
    private static final String probeHeartFileName = "data194";//etc:dir/licence/data194

    private static final String AP_RANGE_SETTINGS_FILE_NAME="aprangesettings.ini";
    private static final String AP_CONFIGS_FILE_NAME="apconfigs.ini";
    private static final String CRL_HADLOCK_AGE_NAME="CRL_Hadlock_age.json";
    private static final String GS_TOKYO_AGE_NAME="GS_Tokyo_age.json";

    private static final String PROBE_CONFIG_FILE_NAME="probe.plist";

    private static final String BEAMFORMER_PARAS_FILE_NAME="beamformerparameters.plist";
    private static final String PROBE_DELTA_CPA="probe_delta_cpa.json";
    private static final String MDFCOEF_FILE_NAME ="mdfcoef.txt";

    private static final String PROBE_EXAM_MODE_ID_FILE_NAME="probeexammodeid.plist";
    private static final String probeStandardLicenceDescriptionFileName="probeStandardLicenceDescription.json";
    private static final String licenceFunctionFileName="licenceFunction.json";
    private static final String licenceKeyNameFile="licenceKeyName.json";
    private static final String licenceKeyFile="licenceKey.json";
    /**
     * Used in two places: relative under paras by getProbeHeartFileName and
     * getProbeStandardLicenceDescriptionFileName, and absolute under the inner storage root by
     * getLicenceDir.
     */
    public static final String licenceDirName = "licence";
    private static final String licenceInfoFile = "licenceInfo";
    private static final String rsaPrivateFile = "rsaPrivate";
    private static final String rsaPublicFile = "rsaPublic";

    private static final String SQL_FILE_NAME="exammodepreset.db";

    private static final String COMMENT_DIR_NAME="comment";
    private static final String COMMENT_HUMAN_SQL_FILE_NAME="comment_human.db";
    private static final String COMMENT_VET_SQL_FILE_NAME="comment_vet.db";

    private static final String PRESET_COMMENT_HUMAN_FILE_NAME="preset_comment_human.json";
    private static final String PRESET_COMMENT_VET_FILE_NAME="preset_comment_vet.json";

    /**
     * Every join in this class uses "/" literally rather than the platform separator.
     */
    public static final String PATH_SEPARATOR = "/";
    private static final String PROBE_PRESET_PREQ_FILE_NAME="probe_preset_freqs.json";

    private static final String COLOR_MAP_B_FILE_NAME = "colormapB";
    private static final String COLOR_MAP_C_FILE_NAME = "colormapC";
    private static final String COLOR_MAP_PW_FILE_NAME = "colormapPW";
    private static final String COLOR_MAP_M_FILE_NAME = "colormapM";
    private static final String COLOR_MAP_CST_FILE_NAME = "colormapCST";


    /**
     * Mode tokens inserted into control data file names. DMODE maps to "D", BCDMODE maps to "CD",
     * and BMODE gets no token at all.
     */
    private static final String MODE_BD="D";
    private static final String MODE_C="C";
    private static final String MODE_M="M";
    private static final String MODE_CD="CD";
    private static final String MODE_CWD="CWD";
    private static final String MODE_CCWD="CCWD";

    private static final String MODE_SONO="SONO";



    private static final String DYNAMIC_RANGE_PARAS_DIR_NAME="dynamicrangeparas";

    /**
     * Constant true, so debug logs every path at info level.
     */
    private static final boolean m_IsSendDebug = true;


    /**
     * Declaration order matters: valueOf(int) maps codes 0 to 7 onto these constants in this
     * order.
     */
    public enum RImageMode {
        BMODE,
        CMODE,
        DMODE,
        BCDMODE,
        MMODE,
        CWDMODE,
        CCWDMODE,
        SONOMODE
    }

    /**
     * Maps an integer code to a mode by declaration position, 0 to BMODE up to 7 to SONOMODE. Any
     * other value, such as -1 or 8, matches no case and returns the initial BMODE instead of
     * failing.
     */
    public static RImageMode valueOf(int ordinal) {
        RImageMode rImageMode = RImageMode.BMODE;

        switch (ordinal) {
            case 0:
                rImageMode = RImageMode.BMODE;
                break;
            case 1:
                rImageMode = RImageMode.CMODE;
                break;
            case 2:
                rImageMode = RImageMode.DMODE;
                break;
            case 3:
                rImageMode = RImageMode.BCDMODE;
                break;
            case 4:
                rImageMode = RImageMode.MMODE;
                break;
            case 5:
                rImageMode = RImageMode.CWDMODE;
                break;
            case 6:
                rImageMode = RImageMode.CCWDMODE;
                break;
            case 7:
                rImageMode = RImageMode.SONOMODE;
                break;
        }

        return rImageMode;
    }

    private static final String TAG = "Resource";

    private static void debug(String msg) {
        if (m_IsSendDebug) LogUtils.i(TAG, msg);
    }

    /**
     * Prefixes a name with the parameter root, e.g. getDir("miti") gives "paras/miti".
     */
    private static String getDir(String dirName) {
        return PARAS_DIR_NAME + PATH_SEPARATOR + dirName;
    }

    /**
     * Shared across threads, hence volatile; it starts as true.
     */
    private static volatile boolean isUSBConnected = true;

    public static void setIsUSBConnected(boolean isUSBConnected) {
        // Returning on an unchanged value keeps repeated calls from rerunning the database update.
        if (isUSBConnected == Resource.isUSBConnected) return;

        Resource.isUSBConnected = isUSBConnected;
        // The flag is written before updateDB runs, so any Resource path built during that call
        // already sees the new value.
        ExamModePresetDataHandler.getInstance().updateDB();
    }

    public static boolean isUSBConnected() {
        return isUSBConnected;
    }

    /**
     * Evaluated on each call, so a switch between human and vet mode changes every path derived
     * from it. Example: "paras/exammode_human".
     */
    public static String examModeDir() {
        return getDir(HumanVetManager.getInstance().isCurrentHumanMode() ? EXAM_MODE_HUMAN_DIR_NAME : EXAM_MODE_VET_DIR_NAME);
    }

    /**
     * Example in vet mode: "paras/exammode_vet/usb/preset".
     */
    private static String presetDir() {
        if (isUSBConnected) {
            return examModeDir() + PATH_SEPARATOR + USB_NAME + PATH_SEPARATOR + PREST_DIR_NAME;
        } else {
            return examModeDir() + PATH_SEPARATOR + USB_NAME + PATH_SEPARATOR + PREST_DIR_NAME;
        }
    }

    public static String probeExamModeDir(String probeType) {
        return presetDir() + PATH_SEPARATOR + probeType;
    }

    private static String mitiDir() {
        return getDir(MITI_DIR_NAME);
    }

    public static String probeMitiFileDir(String probeType) {
        return mitiDir() + PATH_SEPARATOR + probeType;
    }

    public static String probeMitiFullFileName(String probeType,String fileName) {
        String fullFileName = getFullFileName(probeMitiFileDir(probeType),fileName);
        debug(String.format(Locale.ENGLISH,"probeMitiFullFileName = %s",fullFileName));
        return fullFileName;
    }

    /**
     * The first argument becomes the directory directly under the preset directory, and the second
     * is nested beneath it.
     */
    private static String presetDataDir(String type, String presetName) {
        return probeExamModeDir(type) + PATH_SEPARATOR + presetName;
    }

    /**
     * Opens the preset from external storage only when the "KSP_KEY_PRESET_IN_SD" preference
     * (default false) is set and the file exists. Otherwise it opens the bundled asset with the
     * same relative name, which throws IOException if no such asset exists. fileName is appended
     * to the external app path with no separator added. The caller owns the returned stream and
     * must close it.
     */
    public static InputStream getPresetFromAssetOrSdcard(String fileName) throws IOException {
        boolean isPresetInSD = SPUtil.getBoolean("KSP_KEY_PRESET_IN_SD", false);
        String presetSDPath = StorageManager.getExternalAppPath()
                + fileName;
        File presetSDFile = new File(presetSDPath);

        if (isPresetInSD && presetSDFile.exists()) {
            return new FileInputStream(new File(presetSDPath));
        }

        return BaseApplication.getContext().getResources().getAssets().open(fileName);

    }

    /**
     * Because presetName is passed first to presetDataDir, it sits directly under the preset
     * directory and probeType sits below it. Example in human mode: ("Abdomen", "C5", CMODE, 2)
     * gives "paras/exammode_human/usb/preset/Abdomen/C5/P1_CONTROL_DATA_C_2". BMODE omits the
     * token, giving "P1_CONTROL_DATA_2". A null imageMode throws NullPointerException at the
     * switch.
     */
    public static String controlDataFileName(String presetName, String probeType, RImageMode imageMode, int vChan) {
        String fileName;

        switch (imageMode) {
            case BMODE:
                fileName = presetDataDir(presetName,probeType)
                        + PATH_SEPARATOR
                        + String.format(Locale.ENGLISH, "P1_CONTROL_DATA_%d", vChan);
                break;
            case CMODE:
                fileName = presetDataDir(presetName,probeType)
                        + PATH_SEPARATOR
                        + String.format(Locale.ENGLISH, "P1_CONTROL_DATA_%s_%d", MODE_C, vChan);
                break;
            case DMODE:
                fileName = presetDataDir(presetName,probeType)
                        + PATH_SEPARATOR
                        + String.format(Locale.ENGLISH, "P1_CONTROL_DATA_%s_%d", MODE_BD, vChan);
                break;
            case BCDMODE:
                fileName = presetDataDir(presetName,probeType)
                        + PATH_SEPARATOR
                        + String.format(Locale.ENGLISH, "P1_CONTROL_DATA_%s_%d", MODE_CD, vChan);
                break;
            case MMODE:
                fileName = presetDataDir(presetName,probeType)
                        + PATH_SEPARATOR
                        + String.format(Locale.ENGLISH, "P1_CONTROL_DATA_%s_%d", MODE_M, vChan);
                break;
            case CWDMODE:
                fileName = presetDataDir(presetName,probeType)
                        + PATH_SEPARATOR
                        + String.format(Locale.ENGLISH, "P1_CONTROL_DATA_%s_%d", MODE_CWD, vChan);
                break;
            case CCWDMODE:
                fileName = presetDataDir(presetName,probeType)
                        + PATH_SEPARATOR
                        + String.format(Locale.ENGLISH, "P1_CONTROL_DATA_%s_%d", MODE_CCWD, vChan);
                break;
            case SONOMODE:
                fileName = presetDataDir(presetName,probeType)
                        + PATH_SEPARATOR
                        + String.format(Locale.ENGLISH, "P1_CONTROL_DATA_%s_%d", MODE_SONO, vChan);
                break;
            // Reached only by an enum constant without its own case; it uses the BMODE naming.
            default:
                fileName = presetDataDir(presetName,probeType)
                        + PATH_SEPARATOR
                        + String.format(Locale.ENGLISH, "P1_CONTROL_DATA_%d", vChan);
                break;
        }

        debug("controlDataFileName = " + fileName);
        return fileName;
    }

    /**
     * Uses channel 0, e.g. "P1_CONTROL_DATA_M_0" for MMODE.
     */
    public static String controlDataFileName(String presetName, String probeType, RImageMode imageMode) {
        return controlDataFileName(presetName,probeType, imageMode, 0);
    }

    /**
     * Each colour-map getter appends a fixed file name to the same preset data directory that
     * controlDataFileName uses.
     */
    public static String colorMapBFileName(String presetName, String probeType) {
        String fileName = presetDataDir(presetName,probeType) + PATH_SEPARATOR + COLOR_MAP_B_FILE_NAME;
        debug("colorMapBFileName = " + fileName);
        return fileName;
    }

    public static String colorMapCFileName(String presetName, String probeType) {
        String fileName = presetDataDir(presetName,probeType) + PATH_SEPARATOR + COLOR_MAP_C_FILE_NAME;
        debug("colorMapCFileName = " + fileName);
        return fileName;
    }

    public static String colorMapPWFileName(String presetName, String probeType) {
        String fileName = presetDataDir(presetName,probeType) + PATH_SEPARATOR + COLOR_MAP_PW_FILE_NAME;
        debug("colorMapPWFileName = " + fileName);
        return fileName;
    }

    public static String colorMapMFileName(String presetName, String probeType) {
        String fileName =  presetDataDir(presetName,probeType) + PATH_SEPARATOR + COLOR_MAP_M_FILE_NAME;
        debug("colorMapMFileName = " + fileName);
        return fileName;
    }

    public static String colorMapCSTFileName(String presetName, String probeType) {
        String fileName =  presetDataDir(presetName,probeType) + PATH_SEPARATOR + COLOR_MAP_CST_FILE_NAME;
        debug("colorMapCSTFileName = " + fileName);
        return fileName;
    }

    /**
     * Only BMODE and CMODE have dedicated maps. DMODE yields an empty string instead of a path,
     * and every other mode falls back to the B-mode map.
     */
    public static String colorMapFileName(String presetName, String probeType, RImageMode rImageMode) {
        String fileName;
        switch (rImageMode) {
            case BMODE:
                fileName = presetDataDir(presetName,probeType) + PATH_SEPARATOR + COLOR_MAP_B_FILE_NAME;
                break;
            case CMODE:
                fileName = presetDataDir(presetName,probeType) + PATH_SEPARATOR + COLOR_MAP_C_FILE_NAME;
                break;
            case DMODE:
                fileName = "";
                break;
            default:
                fileName = presetDataDir(presetName,probeType) + PATH_SEPARATOR + COLOR_MAP_B_FILE_NAME;
                break;


        }

        return fileName;

    }

    private static String getFullFileName(String dir, String fileName) {
        return dir + PATH_SEPARATOR + fileName;
    }

    /**
     * Example in human mode: "paras/exammode_human/usb". The exam-mode database, the probe
     * exam-mode id file and the preset frequency file all sit here.
     */
    private static String getExamModeDBDir() {
        if (isUSBConnected) {
            return examModeDir() + PATH_SEPARATOR + USB_NAME;
        } else {
            return examModeDir() + PATH_SEPARATOR + USB_NAME;
        }
    }

    public static String examModePresetDBFileName() {
        String fullFilename = getFullFileName(getExamModeDBDir(), SQL_FILE_NAME);
        debug("examModePresetDBFileName = " + fullFilename);
        return  fullFilename;
    }

    /**
     * Comment files live under "comment" rather than "paras", e.g. "comment/comment_vet.db" in vet
     * mode.
     */
    public static String commentDBFileName() {
        return COMMENT_DIR_NAME + PATH_SEPARATOR + (HumanVetManager.getInstance().isCurrentHumanMode() ?
                COMMENT_HUMAN_SQL_FILE_NAME : COMMENT_VET_SQL_FILE_NAME);
    }

    /**
     * Returns the same string as commentPresetFileName. presetCommentJsonName gives the bare file
     * name without the directory.
     */
    public static String presetCommentJsonFileName() {
        return COMMENT_DIR_NAME + PATH_SEPARATOR + (
                HumanVetManager.getInstance().isCurrentHumanMode() ?
                        PRESET_COMMENT_HUMAN_FILE_NAME : PRESET_COMMENT_VET_FILE_NAME
                );
    }

    public static String presetCommentJsonName() {
        return HumanVetManager.getInstance().isCurrentHumanMode() ?
                PRESET_COMMENT_HUMAN_FILE_NAME : PRESET_COMMENT_VET_FILE_NAME;
    }

    public static String commentDBName() {
        return HumanVetManager.getInstance().isCurrentHumanMode() ?
                COMMENT_HUMAN_SQL_FILE_NAME : COMMENT_VET_SQL_FILE_NAME;
    }

    /**
     * Example: configName "zh.json" gives "comment/translate/zh.json". This path does not depend
     * on the human or vet mode.
     */
    public static String commentTranslateConfigFileName(String configName) {
        return COMMENT_DIR_NAME + PATH_SEPARATOR + "translate" + PATH_SEPARATOR + configName;
    }

    public static String commentPresetFileName() {
        return COMMENT_DIR_NAME + PATH_SEPARATOR + (HumanVetManager.getInstance().isCurrentHumanMode() ?
                PRESET_COMMENT_HUMAN_FILE_NAME : PRESET_COMMENT_VET_FILE_NAME);
    }

    /**
     * probe.plist sits directly in the exam-mode directory, one level above the usb directory.
     */
    public static String probeConfigFileName() {
        String fullFileName = getFullFileName(examModeDir(), PROBE_CONFIG_FILE_NAME);
        debug(String.format(Locale.ENGLISH,"probeConfigFileName = %s",fullFileName));
        return fullFileName;
    }

    /**
     * Beamformer, delta CPA and colour-map data files sit at the paras root and do not depend on
     * the mode.
     */
    public static String beamformerParaFileName() {
        String fullFileName = getFullFileName(PARAS_DIR_NAME, BEAMFORMER_PARAS_FILE_NAME);
        debug(String.format(Locale.ENGLISH,"beamformerParaFileName = %s",fullFileName));
        return fullFileName;
    }

    public static String probeDeltaCPAFileName() {
        return  getFullFileName(PARAS_DIR_NAME, PROBE_DELTA_CPA);
    }

    public static String colorMapCPA(){
        return getFullFileName(PARAS_DIR_NAME,"colormappd.dat");
    }

    public static String colorMapSNeedle(){
        return getFullFileName(PARAS_DIR_NAME,"colormappd.dat");
    }

    public static String probeExamModeIdFileName() {
        String fullFileName = getExamModeDBDir()+ PATH_SEPARATOR + PROBE_EXAM_MODE_ID_FILE_NAME;
        debug(String.format(Locale.ENGLISH, "probeExamModeIdFileName = %s", fullFileName));
        return fullFileName;
    }

    private static String probeDynDataDir() {
        return getDir(HumanVetManager.getInstance().isCurrentHumanMode() ?
                PROBE_DYN_DATA_HUMAN_DIR_NAME : PROBE_DYN_DATA_VET_DIR_NAME);
    }

    /**
     * An empty subDirName drops that level: ("L7", "", 3) gives "paras/DynData_vet/L7/data3" in
     * vet mode, and ("L7", "Cardiac", 3) gives ".../L7/Cardiac/data3". A null subDirName throws
     * NullPointerException at isEmpty.
     */
    public static String probeDynDataFileName(String probeType, String subDirName, int chan) {
        String fileName;
        if (subDirName.isEmpty()) {
            fileName = probeDynDataDir() + PATH_SEPARATOR + probeType + PATH_SEPARATOR + String.format(Locale.ENGLISH, "data%d", chan);
        } else {
            fileName = probeDynDataDir() + PATH_SEPARATOR + probeType + PATH_SEPARATOR + subDirName + PATH_SEPARATOR + String.format(Locale.ENGLISH, "data%d", chan);
        }
        debug("probeDynDataFileName = " + fileName);
        return fileName;
    }

    /**
     * Has no paras prefix and ends with a separator: ("L7", "miti") gives "miti/L7/".
     */
    public static String getFileFullName(String probeType,String dirName){
        return dirName+PATH_SEPARATOR+probeType+PATH_SEPARATOR;
    }

    public static String colorMapDir() {
        return getDir(HumanVetManager.getInstance().isCurrentHumanMode() ?
                DirName_ColorMap_Human : DirName_ColorMap_Vet);
    }

    /**
     * getDir is applied to a file name here, giving "paras/mdfcoef.txt".
     */
    public static String mdfcoefFileName() {
        return getDir(MDFCOEF_FILE_NAME);
    }

    /**
     * A fallback with neither a mode token nor a channel: "paras/P1_CONTROL_DATA".
     */
    public static String defaultControlDataFileName() {
        String fullFileName = getFullFileName(PARAS_DIR_NAME, "P1_CONTROL_DATA");
        debug(String.format(Locale.ENGLISH,"defaultControlDataFileName = %s",fullFileName));
        return fullFileName;
    }

    private static String getModelIniDirName() {
        return getDir(MODEL_INI_DIR_NAME);
    }

    public static String getAPRangeSettingsFileName() {
        String fileName = getFullFileName(getModelIniDirName(), AP_RANGE_SETTINGS_FILE_NAME);
        debug(String.format(Locale.ENGLISH,"getAPRangeSettingsFileName fileName = %s",fileName));
        return fileName;
    }

    public static String getAPConfigsName() {
        String fileName = getFullFileName(getModelIniDirName(),AP_CONFIGS_FILE_NAME);
        debug(String.format(Locale.ENGLISH,"getAPConfigsName fileName = %s",fileName));
        return fileName;
    }

    public static String getProbePresetPreqFileName() {
        return getFullFileName(getExamModeDBDir(),PROBE_PRESET_PREQ_FILE_NAME);
    }

    /**
     * Returns an absolute directory path ending in "/", so the licence getters below append file
     * names directly. It creates the directory on any call where it is missing and ignores the
     * result of mkdirs.
     */
    public static String getLicenceDir(){
        String path = StorageManager.getInstance().getInnerRootPath()+"/"+licenceDirName+"/";
        File licenceDirFile = new File(path);
        if (!licenceDirFile.exists()) licenceDirFile.mkdirs();
        return path;
    }

    public static String getKeyNameFile(){return getLicenceDir() + licenceKeyNameFile;}
    public static String getKeyFile(){return getLicenceDir() + licenceKeyFile;}

    public static String getLicenceInfoFile(){return getLicenceDir() + licenceInfoFile;}

    public static String getRSAPublicFile(){return getLicenceDir() + rsaPublicFile;}
    public static String getRSAPrivateFile(){return getLicenceDir() + rsaPrivateFile;}

    public static String getFormularDirName(){return getDir(FORMULAR_DIR_NAME);}
    public static String getCRLHadlockAgeName() {
        String fileName = getFullFileName(getFormularDirName(),CRL_HADLOCK_AGE_NAME);
        debug(String.format(Locale.ENGLISH,"getCRLHadlockAgeName fileName = %s",fileName));
        return fileName;
    }
    public static String getGSTykyoAgeName() {
        String fileName = getFullFileName(getFormularDirName(),GS_TOKYO_AGE_NAME);
        debug(String.format(Locale.ENGLISH,"getGSTykyoAgeName fileName = %s",fileName));
        return fileName;
    }

    /**
     * Resolves any given name under paras/formular, e.g. Ovine_BPD_HADLOCK_AGE_NAME gives
     * "paras/formular/BPD_OvineDefault.age.json".
     */
    public static String getGAHadlockAgeName(String fileName) {
        String fileNameTo = getFullFileName(getFormularDirName(),fileName);
        debug(String.format(Locale.ENGLISH,"getCRLHadlockAgeName fileName = %s",fileNameTo));
        return fileNameTo;
    }

    public static String getGrwEquationInfo() {
        String fileName = getFullFileName(getFormularDirName(),GRW_EQUATION_INFO);
        debug(String.format(Locale.ENGLISH,"getGrwEquationInfo fileName = %s",fileName));
        return fileName;
    }
    /**
     * Example: prefix "EFW_Hadlock" gives "paras/formular/EFW_Hadlock_grw.json".
     */
    public static String getGrwTableInfo(String fileNamePrefix) {
        String fileName = getFullFileName(getFormularDirName(),fileNamePrefix+"_grw.json");
        debug(String.format(Locale.ENGLISH,"getGrwEquationInfo fileName = %s",fileName));
        return fileName;
    }


    /**
     * Relative under "paras/licence", unlike the key, info and RSA files, which live in the
     * absolute directory from getLicenceDir.
     */
    public static String getProbeHeartFileName(){ return getDir(licenceDirName)+"/"+probeHeartFileName;}


    /**
     * Sits directly in the exam-mode directory: ("L7", 2) in human mode gives
     * "paras/exammode_human/L7_2.nfs".
     */
    public static String needleDataFileName(String dirName,int need) {
        String fileName = examModeDir()+ PATH_SEPARATOR
                + String.format(Locale.ENGLISH, "%s_%d.nfs", dirName,need);
        debug("needleDataFileName = " + fileName);
        return fileName;
    }
    public static String getProbeStandardLicenceDescriptionFileName(){ return getDir(licenceDirName)+"/"+probeStandardLicenceDescriptionFileName;}
    public static String getLicenceFunctionFileName(){
        return Resource.getLicenceDir() + licenceFunctionFileName;
    }

    /**
     * Example: ("L7", "B") gives "paras/modelini/dynamicrangeparas/L7/B.ini".
     */
    public static String getDynamicRangeParasFileName(String fileNamePrefix,String imageModName) {
        String imageModSufix = String.format(Locale.ENGLISH,"%s.ini",imageModName);
        String fileNameShort = fileNamePrefix+PATH_SEPARATOR+imageModSufix;
        String fileName = getModelIniDirName()+PATH_SEPARATOR+DYNAMIC_RANGE_PARAS_DIR_NAME+PATH_SEPARATOR+fileNameShort;
        debug(String.format(Locale.ENGLISH,"getDynamicRangeParasFileName fileName = %s",fileName));
        return fileName;
    }

    /**
     * A fixed relative path that depends on neither the mode nor the USB flag.
     */
    public static String getReportTemplateDBFileName() {
          return "report/report_template.db";
    }
}
