/*
 * Builds and creates the app's storage directories on external storage and in the internal files
 * directory, then saves, lists, exports and deletes patient archives under them. Archives live in
 * a tree of root/doctorUUID/patientUUID, where the root depends on human or vet mode; labor data
 * adds intrapartum/record/round directories below a patient, indexed by a JSON file of records and
 * rounds. Saves write PNG-encoded bitmaps under custom extensions and create a companion folder
 * named like the file without its extension, which deleteArchives later removes. A set of display
 * and device settings is persisted through SPUtil and mirrored in PUObservable fields, as is the
 * set of marked archive paths. initialize() must run once before instance methods that use the
 * date format, the marked set or the observables, because those fields stay null until then.
 */
package com.selletix.android.pu.Utils.Manager.Storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Model.Doctor.PUDoctor;
import com.selletix.android.pu.Model.Home.HomeViewModelSerialization;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;
import com.selletix.android.pu.Model.Patient.PUPatientArchives;
import com.selletix.android.pu.Model.Patient.PUPatientRecordArchive;
import com.selletix.android.pu.Model.Patient.PUPatientRoundArchive;
import com.selletix.android.pu.Model.labor.LaborExtraData;
import com.selletix.android.pu.Model.labor.Records;
import com.selletix.android.pu.Model.labor.RoundsOfRecord;
import com.selletix.android.pu.Utils.Helper.FileOperator;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Macros;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StorageManager {
    /**
     * Eagerly created single instance; with the private constructor, getInstance is the only way
     * to reach the instance methods.
     */
    private static final StorageManager sInstance = new StorageManager();
    private static String presetCommentPath = "presetComment";
    private static String dicomTmpPath = "dicomtmp";
    private static String download = "download";
    private static String databasePath = "databases";
    private static String Biopsy = "Biopsy";
    /**
     * Subdirectory under a patient directory that holds the labor index file and the record and
     * round directories.
     */
    public static String intrapartum= "intrapartum";
    private static String data = "data";
    private static String data2 = "data2";
    /**
     * rootAlbum names the album directory inside the internal files dir; outAlbum names the
     * external album directory, hidden with a leading dot for working data and visible without it
     * for exports.
     */
    private static String rootAlbum = "Acme";public static String outAlbum = "SonoEye";

    /**
     * Name of the JSON file inside the intrapartum directory that lists records, each with its
     * rounds.
     */
    private static final String FILE_LABOR_EXTRA_DATA = "LaborExtraData";
    /**
     * Millisecond timestamp format used in archive file names, so two saves within the same second
     * still get different names; null until initialize().
     */
    private SimpleDateFormat dfArchiveName;
    /**
     * Archive paths the user has marked, kept in insertion order and persisted as one comma-joined
     * preference string.
     */
    private LinkedHashSet<String> mMarkedSet;
    /**
     * Each observable below mirrors one SPUtil key; initialize() loads them, and the store methods
     * write the preference before updating the observable.
     */
    private PUObservable<Boolean> mCheckingImageIdler;
    private PUObservable<Integer> mSecondsForCheckImageIdler;
    private PUObservable<Boolean> mShowDebugMessage;
    private PUObservable<Boolean> mIsHomeReminderOn;
    private PUObservable<Boolean> mTestTemperatureSwitch;
    private PUObservable<Boolean> mRemoteControlMode;
    private PUObservable<String> mRemoteAddressIP;

    /**
     * File name of a doctor's avatar, stored directly in that doctor's directory under the root
     * path.
     */
    public static final String kPUDoctoravatarFileName = "avatar.png";
    static final String kPUCheckingImageIdler = "kPUCheckingImageIdler";
    static final String kPUSecondsForCheckImageIdlerKey = "kPUSecondsForCheckImageIdlerKey";
    public static final String kPUShowDebugMessageKey = "kPUShowDebugMessageKey";
    static final String kPURemoteControlModeKey = "kPURemoteControlModeKey";
    static final String kPURemoteAddressIPKey = "kPURemoteAddressIPKey";
    public static final String kPUProbeAddressIPKey = "kPUProbeAddressIPKey";
    static final String kPUIsHomeReminderOnKey = "kPUIsHomeReminderOnKey";
    static final String kPUTestTemperatureSwitchKey = "kPUTestTemperatureSwitchKey";
    /**
     * Preference key for the comma-joined marked archive set.
     */
    static final String kPUFileStoreMarkedArchiveSet = "PUMarkedArchiveSet";
    /**
     * File in the shared hidden directory that holds the device binding map as single-line JSON.
     */
    private static final String kDeviceBindingInformationFile = "deviceBinding.i";
    /**
     * Joins device key and probe key into one map key, so device "A" with probe "B" is stored
     * under "A##B".
     */
    public static final String kDeviceBindingInformationProbeSeparator = "##";

    public static StorageManager getInstance() {
        return sInstance;
    }

    private StorageManager() {
    }

    /**
     * Subdirectory of the internal files dir, created on first request; the returned path has no
     * trailing slash.
     */
    public static String getChengineAndMacePath(){
        String path = BaseApplication.getContext().getFilesDir()+"/NewChengineAndMace";
        File path_c = new File(path);
        if(!path_c.exists()){
            path_c.mkdirs();
        }
        return path;
    }
    /**
     * Unlike its parent path, this one ends with '/', so callers can append a file name directly.
     */
    public static String getSearchedWorklistPath(){
        String path = getChengineAndMacePath()+"/worklist/";
        File path_c = new File(path);
        if(!path_c.exists()){
            path_c.mkdirs();
        }
        return path;
    }
    /**
     * An empty path selects the hidden dicomtmp directory, which ends with '/'; a caller-supplied
     * path must end with a separator itself because the filename is appended as is, and a null
     * path throws at contentEquals.
     */
    public static String getDicomTmpPath(String path, String filename) {
        if (path.contentEquals("")) {
            path = Environment.getExternalStorageDirectory() + "/." + outAlbum + "/" + dicomTmpPath + "/";
        }
        // Only the directory is created here; the returned file path is not.
        File path_c = new File(path);
        if (!path_c.exists()) {
            path_c.mkdirs();
        }

        path += filename;

        return path;
    }
    /**
     * Hidden external directory, not switched by human or vet mode.
     */
    public static String getDatabasesPath(){
        String path = Environment.getExternalStorageDirectory() + "/." + outAlbum + "/" + databasePath;
        File path_c = new File(path);
        if (!path_c.exists()) {
            path_c.mkdirs();
        }

        return  path;
    }
    public  static  String getPresetCommentPath(){
        String path = Environment.getExternalStorageDirectory() + "/." + outAlbum + "/" + presetCommentPath;
        File path_c = new File(path);
        if (!path_c.exists()) {
            path_c.mkdirs();
        }

        return  path;
    }
    /**
     * Built on getRootPath, so human and vet mode keep separate comment directories.
     */
    public  static  String getCustomCommentPath(){
        String path  = getRootPath() + "/comment/";
        File path_c = new File(path);
        if(!path_c.exists()){
            path_c.mkdirs();
        }
        return  path;
    }

    // FB Log external file path
    public static String getLogPath(){
        String path = Environment.getExternalStorageDirectory() + "/." + outAlbum + "/FB/";
        File path_c = new File(path);
        if (!path_c.exists()) {
            path_c.mkdirs();
        }
        return path;
    }
    /**
     * Same FB layout as getLogPath but in the non-hidden album directory, so exported logs are
     * visible to file browsers.
     */
    public static String getExportLogPath(){
        String path = Environment.getExternalStorageDirectory() + "/" + outAlbum +"/FB/";
        File path_c = new File(path);
        if (!path_c.exists()) {
            path_c.mkdirs();
        }
        return path;
    }

    public static String getRootPath(){
        //根据模式，选择不同的存储目录
        String path = Environment.getExternalStorageDirectory() +"/."+outAlbum +"/"+ data;
        // Any mode other than human uses data2, so human and vet archives form two separate
        // doctor/patient trees and every scan below sees only the current mode's tree.
        if (!HumanVetManager.getInstance().isCurrentHumanMode()) {
            path = Environment.getExternalStorageDirectory() +"/."+outAlbum +"/"+ data2;
        }

        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        return path;
    }

    /**
     * Visible mirror of getRootPath; exportFiles maps root paths onto this one by string
     * replacement.
     */
    public static String getExternalPath(){
        //根据模式，选择不同的存储目录
        String path = Environment.getExternalStorageDirectory() +"/"+outAlbum +"/"+ data;
        if (!HumanVetManager.getInstance().isCurrentHumanMode()) {
            path = Environment.getExternalStorageDirectory() +"/"+outAlbum +"/"+ data2;
        }

        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        return path;
    }
    /**
     * Ends with '/', unlike most other path getters here.
     */
    public static String getExternalAppPath(){
        String path = Environment.getExternalStorageDirectory() +"/"+outAlbum +"/";

        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        return path;
    }

    public static String getExternalDownloadPath(){
        String path = Environment.getExternalStorageDirectory() +"/"+outAlbum +"/"+download;

        File imageFile = new File(path);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        return path;
    }

    /**
     * Only the parent from getExternalPath is created; the slideshow subdirectory itself is not.
     */
    public static String getExternalDemoPath(){
        return getExternalPath()+"/slideshow/";
    }

    public static String getExternalTutorialsPath() { return getExternalPath()+"/tutorials/";}

    private Context context() {
        return BaseApplication.getContext();
    }

    /**
     * Internal app storage, not affected by human or vet mode; created on demand.
     */
    public String getInnerRootPath() {
        String path = context().getFilesDir().getAbsolutePath() + "/" + rootAlbum;
        File imageFile = new File(path);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        return path;
    }

    public String getFilePathTempSaveLoad() {
        String path = getInnerRootPath() + "/tempsaveload";
        File imageFile = new File(path);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        return path;
    }

    /**
     * Same path as getInnerRootPath but without creating the directory.
     */
    public String getInnerRootPathString() {
        return context().getFilesDir().getAbsolutePath() + "/" + rootAlbum;
    }

    public static String getExternalBlockDataLogPath() {
        String path = Environment.getExternalStorageDirectory() +"/"+outAlbum +"/blockdata";

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Uses outAlbum under the internal files dir, so this is a different tree from
     * getInnerRootPath, which uses rootAlbum.
     */
    public String getBLinesReportPath() {
        String path = context().getFilesDir().getAbsolutePath() + "/" + outAlbum +"/blines/report/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * The name is appended with no separator, so it should start with '/'; for example "/rules"
     * gives the hidden album path followed by "/rules".
     */
    public String getBarCodeRulePath(String name) {
        String path = Environment.getExternalStorageDirectory() + "/." + outAlbum +name;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
    /**
     * Per-patient report directory under the mode-dependent root; unlike the overload above,
     * nothing is created here.
     */
    public String getBLinesReportPath(String patientUUID, String doctorUUID) {
        return getRootPath() +"/"+doctorUUID+ "/"+patientUUID +"/blines/report/";
    }

    /**
     * Reads the JSON state file inside the given directory, adding a trailing '/' when missing;
     * returns null for an empty path, a missing file, empty content or JSON that Gson cannot
     * parse.
     */
    public static HomeViewModelSerialization getHomeViewModelSerialization(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (!path.endsWith("/")) {
            path += "/";
        }

        path += File_Name_HomeViewModelSerialization;

        File file = new File(path);
        if (file.exists()) {
            String content = FileOptUtils.readTxt(file);

            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                HomeViewModelSerialization beanList = null;
                try {
                    beanList = gson.fromJson(content, HomeViewModelSerialization.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return beanList;
            }
        }
        return null;
    }

    /**
     * A null bean is ignored and an empty path is only logged; the target directory is not created
     * here, so it must already exist for the write to succeed.
     */
    public static void saveHomeViewModelSerialization(String path, HomeViewModelSerialization bean) {

        if (bean != null) {
            if (TextUtils.isEmpty(path)) {
                LogUtils.e("TAG", "HomeViewModelSerialization saveToFile path is empty ");
            } else {
                if (!path.endsWith("/")) {
                    path += "/";
                }

                path += File_Name_HomeViewModelSerialization;

                Gson gson = new Gson();
                String content = gson.toJson(bean);
                FileOptUtils.writeTxt(path, content);
            }
        }
    }

    private static final String File_Name_HomeViewModelSerialization = "HomeViewModelSerialization";

    /**
     * Saves a bitmap as PNG data under a patientId_timestamp.rawi name, either in the patient
     * directory or, when atLabor is set, in intrapartum/currentRecord/currentRound. The listener
     * gets onComplete with the absolute path or onError; a null or empty id fails immediately
     * without touching disk.
     */
    public void innerSaveRawImage(String patientId, String doctor_id_of_patient_id, Bitmap bitmap, String currentRecord, String currentRound, boolean atLabor, OnSaveFileCompleteListener listener) {
        if (doctor_id_of_patient_id == null || patientId == null || doctor_id_of_patient_id.isEmpty() || patientId.isEmpty()) {
            LogUtils.f("StorageManager","innerSaveRawImage doctor_id_of_patient_id isEmpty or patientId isEmpty");
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        String rootPath = StorageManager.getRootPath();
        String doctorRootPath = rootPath + "/" + doctor_id_of_patient_id;
        File doctorDirRootFile = new File(doctorRootPath);
        if (!doctorDirRootFile.exists()) {
            doctorDirRootFile.mkdirs();
        }
        String patientRootPath = doctorRootPath + "/" + patientId;
        File patientDirRootFile = new File(patientRootPath);
        if (!patientDirRootFile.exists()) {
            patientDirRootFile.mkdirs();
        }

        // dfArchiveName is only set by initialize(), so calling this earlier throws a
        // NullPointerException.
        String timeFormat = dfArchiveName.format(new Date());
        String rawimagename = patientId + "_" + timeFormat + ".rawi";
        String totalimagename = patientRootPath + "/" + rawimagename;

        // The labor index is seeded with just this record and round only when it does not exist
        // yet; an existing index is left unchanged even if it lacks them.
        if(atLabor) {
            String laborRootPath = patientRootPath + "/" + intrapartum;
            String laborDataPath = laborRootPath + "/" + FILE_LABOR_EXTRA_DATA;
            File recordsDataFile = new File(laborDataPath);
            if (!recordsDataFile.exists()) {
                // The intrapartum directory must exist before the index file is written into it.
                recordsDataFile.getParentFile().mkdirs();
                saveLaborExtraBean(laborDataPath,initializeLaborExtraBean(currentRecord,currentRound));
            }

            // create record directory
            String recordRootPath = patientRootPath + "/" + intrapartum + "/" + currentRecord;
            File recordDirRootFile = new File(recordRootPath);
            if (!recordDirRootFile.exists()) {
                recordDirRootFile.mkdirs();
            }

            // create round dir
            String roundRootPath = recordRootPath + "/" + currentRound;
            File roundDirFile = new File(roundRootPath);
            if (!roundDirFile.exists()) {
                roundDirFile.mkdirs();
            }
            totalimagename = roundRootPath + "/" + rawimagename;

        }

        // Strips the extension to get a companion folder, for example ".../P1_<timestamp>.rawi"
        // gives ".../P1_<timestamp>"; deleteArchives removes this folder along with the file.
        int dot = totalimagename.lastIndexOf(".");
        String folderImageRaw = totalimagename.substring(0, dot);
        File folderImageRawFile = new File(folderImageRaw);
        if (!folderImageRawFile.exists()) {
            folderImageRawFile.mkdirs();
        }


        File file = new File(totalimagename);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless; the .rawi extension holds PNG
            // bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            if (listener != null) {
                listener.onComplete(file.getAbsolutePath());
            }
        } catch (Exception e) {
            LogUtils.f("StorageManager","innerSaveRawImage save png exception :" + e.getLocalizedMessage());
            LogUtils.f("StorageManager",e);
            if (listener != null) {
                listener.onError();
            }
        }

        // Logged whether or not the write succeeded.
        LogUtils.f("StorageManager","save image: doctor id" + doctor_id_of_patient_id + " patient id: " + patientId + " name:" + rawimagename);
    }

    /**
     * Same layout and naming as innerSaveRawImage with a .rawv extension, plus cover.png written
     * inside the companion folder before the main file.
     */
    public void innerSaveRawCinema(String patientId, String doctor_id_of_patient_id, Bitmap bitmap, Bitmap cover, String currentRecord, String currentRound, boolean atLabor, OnSaveFileCompleteListener listener) {
        if (doctor_id_of_patient_id == null || patientId == null || doctor_id_of_patient_id.isEmpty() || patientId.isEmpty()) {
            LogUtils.f("StorageManager","innerSaveRawCinema doctor_id_of_patient_id isEmpty or patientId isEmpty");
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        String rootPath = StorageManager.getRootPath();
        String doctorRootPath = rootPath + "/" + doctor_id_of_patient_id;
        File doctorDirRootFile = new File(doctorRootPath);
        if (!doctorDirRootFile.exists()) {
            doctorDirRootFile.mkdirs();
        }

        String patientRootPath = doctorRootPath + "/" + patientId;
        File patientDirRootFile = new File(patientRootPath);
        if (!patientDirRootFile.exists()) {
            patientDirRootFile.mkdirs();
        }

        String timeFormat = dfArchiveName.format(new Date());
        String rawcinemaname = patientId + "_" + timeFormat + ".rawv";
        String totalcinemaname = patientRootPath + "/" + rawcinemaname;

        if(atLabor) {
            String laborRootPath = patientRootPath + "/" + intrapartum;
            String laborDataPath = laborRootPath + "/" + FILE_LABOR_EXTRA_DATA;
            File recordsDataFile = new File(laborDataPath);
            if (!recordsDataFile.exists()) {
                recordsDataFile.getParentFile().mkdirs();
                saveLaborExtraBean(laborDataPath,initializeLaborExtraBean(currentRecord,currentRound));
            }

            // create record directory
            String recordRootPath = patientRootPath + "/intrapartum/" + currentRecord;
            File recordDirRootFile = new File(recordRootPath);
            if (!recordDirRootFile.exists()) {
                recordDirRootFile.mkdirs();
            }

            // create round dir
            String roundRootPath = recordRootPath + "/" + currentRound;
            File roundDirFile = new File(roundRootPath);
            if (!roundDirFile.exists()) {
                roundDirFile.mkdirs();
            }
            totalcinemaname = roundRootPath + "/" + rawcinemaname;
        }
        int dot = totalcinemaname.lastIndexOf(".");
        String folderImageRaw = totalcinemaname.substring(0, dot);
        File folderImageRawFile = new File(folderImageRaw);
        if (!folderImageRawFile.exists()) {
            folderImageRawFile.mkdirs();
        }

        String coverName = folderImageRaw + "/cover.png";
        File coverFile = new File(coverName);
        // A failed cover write is only logged; it neither stops the main save nor triggers
        // onError.
        try {
            FileOutputStream out = new FileOutputStream(coverFile);
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            LogUtils.f("StorageManager","innerSaveRawCinema save coverForRaw exception :" + e.getLocalizedMessage());
            LogUtils.f("StorageManager",e);
        }
        File file = new File(totalcinemaname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            if (listener != null) {
                listener.onComplete(file.getAbsolutePath());
            }
        } catch (Exception e) {
            LogUtils.f("StorageManager","innerSaveRawCinema save png exception :" + e.getLocalizedMessage());
            LogUtils.f("StorageManager",e);
            if (listener != null) {
                listener.onError();
            }
        }

        LogUtils.f("StorageManager","save cinema: doctor id" + doctor_id_of_patient_id + " patient id: " + patientId + " name:" + rawcinemaname);
    }

    /**
     * Looks for a patient directory named patientUUID under every doctor directory and returns the
     * first match with a trailing '/'. Only when none exists does it create one under
     * defaultDoctorUUID. If two doctors hold the same patient, the listFiles order decides which
     * one is returned.
     */
    public String filePathForCurrentPatient(String patientUUID,String defaultDoctorUUID) {
        DoctorManager.getInstance();

        String rootPath = StorageManager.getRootPath();
        File dirRootFile = new File(rootPath);
        File[] doctorArr = dirRootFile.listFiles();

        for (File dir : doctorArr) {
            if (dir.isDirectory()) {
                String doctorUUID = dir.getName();

                String doctorRootPath = rootPath + "/" + doctorUUID;
                File doctorDirRootFile = new File(doctorRootPath);
                File[] patientArr = doctorDirRootFile.listFiles();

                if (patientArr != null) {
                    for (File dirInner : patientArr) {
                        if (dirInner.isDirectory()) {
                            String uuid = dirInner.getName();
                            if (uuid.contentEquals(patientUUID)) {
                                return rootPath + "/" + doctorUUID + "/" + patientUUID + "/";
                            }
                        }
                    }
                }
            }
        }

        String doctorRootPath = rootPath + "/" + defaultDoctorUUID;
        File doctorDirRootFile = new File(doctorRootPath);
        if (!doctorDirRootFile.exists()) {
            doctorDirRootFile.mkdirs();
        }
        String patientRootPath = doctorRootPath + "/" + patientUUID;
        File patientDirRootFile = new File(patientRootPath);
        if (!patientDirRootFile.exists()) {
            patientDirRootFile.mkdirs();
        }
        return patientRootPath + "/";
    }

    /**
     * Writes plain text to usreport_<patient>_<time>.rpt; currentTime acts as the report key, and
     * getReportString must be given the same value to read it back.
     */
    public void innerSaveReport(String patientUUID, String doctorUUID, String reportText, String currentTime, OnSaveFileCompleteListener listener) {

        String rootPath = StorageManager.getRootPath();
        String doctorRootPath = rootPath + "/" + doctorUUID;
        File doctorDirRootFile = new File(doctorRootPath);
        if (!doctorDirRootFile.exists()) {
            doctorDirRootFile.mkdirs();
        }
        String patientRootPath = doctorRootPath + "/" + patientUUID;
        File patientDirRootFile = new File(patientRootPath);
        if (!patientDirRootFile.exists()) {
            patientDirRootFile.mkdirs();
        }

        String reportName = "usreport_" + patientUUID + "_" + currentTime + ".rpt";
        String totalReportName = patientRootPath + "/" + reportName;

        File f = new File(totalReportName);
        // Removes any earlier report with the same key so the new text replaces it completely.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileWriter fw = new FileWriter(totalReportName);

            fw.write(reportText);
            fw.flush();
            fw.close();

            if (listener != null) {
                listener.onComplete(totalReportName);
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }

    }

    /**
     * Returns an empty string when the patient directory or the report is missing or a read fails.
     * Each line gets "\n" appended, so "a\r\nb" reads back as "a\nb\n".
     */
    public String getReportString(String patientUUID, String doctorUUID, String currentTime) {
        String rootPath = StorageManager.getRootPath();
        String doctorRootPath = rootPath + "/" + doctorUUID;
        String patientRootPath = doctorRootPath + "/" + patientUUID;
        File patientDirRootFile = new File(patientRootPath);
        if (!patientDirRootFile.exists()) {
            return "";
        }

        String reportName = "usreport_" + patientUUID + "_" + currentTime + ".rpt";
        String totalReportName = patientRootPath + "/" + reportName;

        File reportFile = new File(totalReportName);
        if (!reportFile.exists()) {
            return "";
        }
        String str = "";
        StringBuilder builder = new StringBuilder();
        try (FileReader fr = new FileReader(reportFile);
             BufferedReader bufferedReader = new BufferedReader(fr)) {
            while ((str = bufferedReader.readLine()) != null) {
                builder.append(str + "\n");
                System.out.println(str);
            }
            bufferedReader.close();
        } catch (Exception e) {
            LogUtils.f("StorageManager", e);
            return "";
        }
        return builder.toString();
    }

    /**
     * Reads the asset biopsy/<cur_shape>_biopsy.bsy as UTF-8, so shape 3 opens
     * "biopsy/3_biopsy.bsy"; returns null when the asset cannot be read.
     */
    public String getAssetsBiopsy(int cur_shape) {
        String str = "";
        try {
            InputStream is = context().getAssets().open("biopsy"+File.separator+cur_shape + "_" + "biopsy.bsy");
            // available() serves as the full asset size here, and readFully fills exactly that
            // many bytes.
            int size = is.available();
            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();
            str = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * Reads the user biopsy file under the mode-dependent root; returns an empty string when the
     * directory or file is missing or reading fails, and otherwise each line ends with "\n".
     */
    public String getBiopsyString() {
        String rootPath = StorageManager.getRootPath();
        String newbiospath = rootPath + File.separator + Biopsy;
        File BiopsyRootFile = new File(newbiospath);
        if (!BiopsyRootFile.exists()) {
            return "";
        }

        String BiopsName = "biopsy.bsy";
        String totalReportName = newbiospath + File.separator + BiopsName;

        File biopsFile = new File(totalReportName);
        if (!biopsFile.exists()) {
            return "";
        }
        String str = "";
        StringBuilder builder = new StringBuilder();
        try {
            FileReader fr = new FileReader(biopsFile);
            BufferedReader bufferedReader = new BufferedReader(fr);
            while ((str = bufferedReader.readLine()) != null) {
                builder.append(str + "\n");
                System.out.println(str);
            }
            bufferedReader.close();
        } catch (Exception e) {
            return "";
        }
        return builder.toString();
    }

    /**
     * Writes the single biopsy file read by getBiopsyString; FileWriter truncates existing
     * content, so each call replaces the whole file.
     */
    public void innerSaveBiopsy(String biopstring, OnSaveFileCompleteListener listener) {
        String rootPath = StorageManager.getRootPath();

        String newbiospath = rootPath + File.separator + Biopsy;
        File biopsfile = new File(newbiospath);
        if (!biopsfile.exists()) {
            biopsfile.mkdirs();
        }

        String BiopsName = "biopsy.bsy";

        String totalReportName = newbiospath + File.separator + BiopsName;

        File f = new File(totalReportName);
        if (!f.exists()) {
            f.delete();
        }

        try {
            FileWriter fw = new FileWriter(totalReportName);

            fw.write(biopstring);
            fw.flush();
            fw.close();

            if (listener != null) {
                listener.onComplete(totalReportName);
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * Authority 2 sees archives of every doctor directory under the root; any other value sees
     * only the current doctor's directory. Results include labor record archives.
     */
    public List<PUPatientArchives> archivesForOverview() {

        DoctorManager doctorManager = DoctorManager.getInstance();
        PUDoctor currentDoctor = doctorManager.currentDoctor();

        List<PUPatientArchives> archivesList = new ArrayList<>();

        String doctorFileRootPath = StorageManager.getRootPath();
        // currentDoctor() must not return null here, since its authority is read directly.
        if (currentDoctor.authority == 2) {
            File dirRootFile = new File(doctorFileRootPath);
            File[] arr_doctor = dirRootFile.listFiles();
            for (File fileDoctor : arr_doctor) {
                if (fileDoctor.isDirectory()) {
                    String doctorUUID = fileDoctor.getName();
                    String archiveDoctorPath = doctorFileRootPath + "/" + doctorUUID;

                    archivesList.addAll(archivesByDoctorPath(archiveDoctorPath));
                }
            }

        } else {
            String archiveDoctorPath = doctorFileRootPath + "/" + currentDoctor.uuid;
            archivesList.addAll(archivesByDoctorPath(archiveDoctorPath));
        }


        return archivesList;
    }

    // Like archivesInDoctorPath, but also collects the labor (intrapartum) record archives
    public List<PUPatientArchives> archivesByDoctorPath(String doctorDirPathString) {
        List<PUPatientArchives> archivesList = new ArrayList<>();

        File dirDoctorFile = new File(doctorDirPathString);
        if (dirDoctorFile.exists()) {
            File[] arrPatientFile = dirDoctorFile.listFiles();
            if (arrPatientFile == null) {
                return archivesList;
            }
            for (File filePatient : arrPatientFile) {
                if (filePatient.isDirectory()) {
                    String patientUUID = filePatient.getName();
                    // Directory names that HumanVetManager rejects as patient ids are skipped
                    // entirely.
                    boolean bValid = HumanVetManager.getInstance().validPatientUUID(patientUUID);
                    if (bValid) {

                        PUPatientArchives puPatientArchives = new PUPatientArchives();
                        puPatientArchives.patientUUID = patientUUID;
                        puPatientArchives.doctorUUID = dirDoctorFile.getName();

                        String patientPath = doctorDirPathString + "/" + patientUUID;
                        puPatientArchives.archivesDirectoryPath = patientPath;

                        List<PUPatientArchive> puPatientArchiveList = new ArrayList<>();
                        File dirPatientFile = new File(patientPath);
                        File[] arr_file = dirPatientFile.listFiles();
                        for (File file : arr_file) {

                            String absolutePath = file.getAbsolutePath();
                            // Suffixes are matched without a dot, so any name ending in those
                            // letters counts; .imtc, .grw and .rpt files and the companion folders
                            // are left out.
                            if (absolutePath.endsWith("png") || absolutePath.endsWith("rawi") || absolutePath.endsWith("mp4") || absolutePath.endsWith("rawv")) {
                                // PUPatientArchive
                                PUPatientArchive puPatientArchive = new PUPatientArchive();
                                puPatientArchive.archiveFilePathName = absolutePath;

                                puPatientArchiveList.add(puPatientArchive);
                            }
                        }
                        puPatientArchives.patientArchives = puPatientArchiveList;

                        // Labor archives are scanned only when the index file exists.
                        String laborDataFilePath = patientPath + "/" + intrapartum + "/" + FILE_LABOR_EXTRA_DATA;
                        File recordsDataFile = new File(laborDataFilePath);
                        if (recordsDataFile.exists()) {
                            // Starts false; it turns true only if some round holds at least one
                            // archive file, and the nested breaks stop at the first such round.
                            puPatientArchives.haveLaborPathData = false;
                            puPatientArchives.patientRecordArchives = getRecordArchivesInLaborPath(patientPath);
                            for (PUPatientRecordArchive recordArchives: puPatientArchives.patientRecordArchives
                                 ) {
                                for (PUPatientRoundArchive roundArchives: recordArchives.patientRoundArchives
                                     ) {
                                    if (roundArchives.fileArchives != null && roundArchives.fileArchives.size() > 0) {
                                        puPatientArchives.haveLaborPathData = true;
                                        break;
                                    }
                                }

                                if (puPatientArchives.haveLaborPathData == true) {
                                    break;
                                }
                            }

                        } else {
                            puPatientArchives.haveLaborPathData = false;
                            // With no index file, patientRecordArchives stays null, so callers
                            // must check it before iterating.
                            puPatientArchives.patientRecordArchives = null;
                        }
                        archivesList.add(puPatientArchives);
                    }
                }
            }
        }

        return archivesList;
    }

    /**
     * Lists top-level archive files of one patient under the current doctor only, regardless of
     * authority; labor rounds are not included. A missing directory yields an empty list.
     */
    public List<String> filesInPatientPath(String patientUUID) {
        DoctorManager doctorManager = DoctorManager.getInstance();
        PUDoctor currentDoctor = doctorManager.currentDoctor();

        List<PUPatientArchives> archivesList = new ArrayList<>();

        String doctorFileRootPath = StorageManager.getRootPath();

        String archiveDoctorPath = doctorFileRootPath + "/" + currentDoctor.uuid;

        String archivePatientPath = archiveDoctorPath + "/" + patientUUID;

        List<String> fileList = new ArrayList<>();
        File dirPatientFile = new File(archivePatientPath);
        if(!dirPatientFile.exists() || dirPatientFile.listFiles() == null){
            return fileList;
        }
        File[] arr_file = dirPatientFile.listFiles();
        for (File file : arr_file) {
            String absolutePath = file.getAbsolutePath();
            if (absolutePath.endsWith("png") || absolutePath.endsWith("rawi") || absolutePath.endsWith("mp4") || absolutePath.endsWith("rawv")) {
                fileList.add(absolutePath);
            }
        }

        return fileList;
    }

    /**
     * Same scan as archivesByDoctorPath without the labor step, so patientRecordArchives and
     * haveLaborPathData keep their defaults.
     */
    private List<PUPatientArchives> archivesInDoctorPath(String doctorDirPathString) {
        List<PUPatientArchives> archivesList = new ArrayList<>();

        File dirDoctorFile = new File(doctorDirPathString);
        if (dirDoctorFile.exists()) {
            File[] arrPatientFile = dirDoctorFile.listFiles();
            if (arrPatientFile == null) {
                return archivesList;
            }
            for (File filePatient : arrPatientFile) {
                if (filePatient.isDirectory()) {
                    String patientUUID = filePatient.getName();
                    boolean bValid = HumanVetManager.getInstance().validPatientUUID(patientUUID);
                    if (bValid) {

                        PUPatientArchives puPatientArchives = new PUPatientArchives();
                        puPatientArchives.patientUUID = patientUUID;
                        puPatientArchives.doctorUUID = dirDoctorFile.getName();

                        String patientPath = doctorDirPathString + "/" + patientUUID;
                        puPatientArchives.archivesDirectoryPath = patientPath;

                        List<PUPatientArchive> puPatientArchiveList = new ArrayList<>();
                        File dirPatientFile = new File(patientPath);
                        File[] arr_file = dirPatientFile.listFiles();
                        for (File file : arr_file) {

                            String absolutePath = file.getAbsolutePath();
                            if (absolutePath.endsWith("png") || absolutePath.endsWith("rawi") || absolutePath.endsWith("mp4") || absolutePath.endsWith("rawv")) {
                                // PUPatientArchive
                                PUPatientArchive puPatientArchive = new PUPatientArchive();
                                puPatientArchive.archiveFilePathName = absolutePath;

                                puPatientArchiveList.add(puPatientArchive);
                            }
                        }
                        puPatientArchives.patientArchives = puPatientArchiveList;
                        archivesList.add(puPatientArchives);
                    }
                }
            }
        }

        return archivesList;
    }

    /**
     * Same doctor selection by authority as archivesForOverview, but without labor record data.
     */
    public List<PUPatientArchives> archives() {

        DoctorManager doctorManager = DoctorManager.getInstance();
        PUDoctor currentDoctor = doctorManager.currentDoctor();

        List<PUPatientArchives> archivesList = new ArrayList<>();

        String doctorFileRootPath = StorageManager.getRootPath();
        if (currentDoctor.authority == 2) {
            File dirRootFile = new File(doctorFileRootPath);
            File[] arr_doctor = dirRootFile.listFiles();
            for (File fileDoctor : arr_doctor) {
                if (fileDoctor.isDirectory()) {
                    String doctorUUID = fileDoctor.getName();
                    String archiveDoctorPath = doctorFileRootPath + "/" + doctorUUID;

                    archivesList.addAll(archivesInDoctorPath(archiveDoctorPath));
                }
            }

        } else {
            String archiveDoctorPath = doctorFileRootPath + "/" + currentDoctor.uuid;
            archivesList.addAll(archivesInDoctorPath(archiveDoctorPath));
        }

        return archivesList;
    }

    /**
     * Lists archive files of one labor round under
     * root/<patientId>/<doctorId>/intrapartum/<record>/<round>, so the first argument names the
     * directory directly under the root; a missing directory yields an empty list.
     */
    public List<PUPatientArchive> getArchiveListInLaborPath(String patientId, String doctorId, String recordId, String roundId) {
        String patientRootPath = StorageManager.getRootPath() + "/" + patientId + "/" + doctorId;

        String recordRootPath = patientRootPath + "/" + intrapartum + "/" + recordId + "/" + roundId;

        List<PUPatientArchive> archivesList = new ArrayList<>();

        File roundDirRootFile = new File(recordRootPath);
        if (roundDirRootFile.exists() && roundDirRootFile.isDirectory()) {
            File[] arr_file = roundDirRootFile.listFiles();
            for (File file : arr_file) {
                String absolutePath = file.getAbsolutePath();
                if (absolutePath.endsWith("png") || absolutePath.endsWith("rawi") || absolutePath.endsWith("mp4") || absolutePath.endsWith("rawv")) {
                    // PUPatientArchive
                    PUPatientArchive archive = new PUPatientArchive();
                    archive.archiveFilePathName = absolutePath;

                    archivesList.add(archive);
                }
            }
        }
        return  archivesList;
    }

    /**
     * Lists archive files of every round that the index names for recordId, in index order; rounds
     * present on disk but absent from the index are not listed. A missing index, an unknown record
     * or a record without rounds gives an empty list.
     */
    public List<PUPatientArchive> getArchiveListInLaborPath(String patientId, String doctorId, String recordId) {
        String patientRootPath = StorageManager.getRootPath() + "/" + patientId + "/" + doctorId;
        String laborRecordDataPath = patientRootPath + "/" + intrapartum + "/" + FILE_LABOR_EXTRA_DATA;
        String recordRootPath = patientRootPath + "/" + intrapartum + "/" + recordId;

        List<PUPatientArchive> archivesList = new ArrayList<>();

        List<Records> RecordList = readLaborExtraBean(laborRecordDataPath);
        if (RecordList ==null || RecordList.isEmpty()) { return archivesList; }

        List<RoundsOfRecord> roundsOfRecords = new ArrayList<>();
        for(int i = 0 ; i < RecordList.size(); i++ ){
            // The first record whose directory name matches is used.
            if(RecordList.get(i).getRecordDirName().equals(recordId)){
                roundsOfRecords = RecordList.get(i).getRoundsOfRecord();
                break;
            }
        }
        if(roundsOfRecords.isEmpty()){return  archivesList;}

        for(RoundsOfRecord round : roundsOfRecords) {
            String roundRootPath = recordRootPath + "/" + round.getRoundDirName();

            File roundDirRootFile = new File(roundRootPath);
            if (roundDirRootFile.exists() && roundDirRootFile.isDirectory()) {
                File[] arr_file = roundDirRootFile.listFiles();
                for (File file : arr_file) {
                    String absolutePath = file.getAbsolutePath();
                    if (absolutePath.endsWith("png") || absolutePath.endsWith("rawi") || absolutePath.endsWith("mp4") || absolutePath.endsWith("rawv")) {
                        // PUPatientArchive
                        PUPatientArchive archive = new PUPatientArchive();
                        archive.archiveFilePathName = absolutePath;

                        archivesList.add(archive);
                    }
                }
            }
        }
        return  archivesList;
    }

    /**
     * Archives of one doctor without labor data, whatever the current doctor's authority.
     */
    public List<PUPatientArchives> archivesForDoctor(String doctorUUID) {

        String doctorFileRootPath = StorageManager.getRootPath();

        String archiveDoctorPath = doctorFileRootPath + "/" + doctorUUID;

        return archivesInDoctorPath(archiveDoctorPath);
    }

    /**
     * Same directory scan as filePathForCurrentPatient; when no doctor directory holds the
     * patient, the current doctor's uuid is returned, and nothing is created.
     */
    public String getDoctorIDfor(String patientUUID) {

        DoctorManager doctorManager = DoctorManager.getInstance();

        String rootPath = StorageManager.getRootPath();
        File dirRootFile = new File(rootPath);
        File[] doctorArr = dirRootFile.listFiles();

        for (File dir : doctorArr) {
            if (dir.isDirectory()) {
                String doctorUUID = dir.getName();

                String doctorRootPath = rootPath + "/" + doctorUUID;
                File doctorDirRootFile = new File(doctorRootPath);
                File[] patientArr = doctorDirRootFile.listFiles();

                if (patientArr != null) {
                    for (File dirInner : patientArr) {
                        if (dirInner.isDirectory()) {
                            String uuid = dirInner.getName();
                            if (uuid.contentEquals(patientUUID)) {
                                return doctorUUID;
                            }
                        }
                    }
                }
            }
        }


        return doctorManager.currentDoctor().uuid;
    }


    /**
     * Each path loses its file and its companion folder, that is the path without its extension,
     * with all contents. Every path must contain a dot or substring throws. Delete results are
     * ignored and the listener always gets onFinish.
     */
    public void deleteArchives(List<String> imagePaths, OnDeleteListener listener) {

        for (String path : imagePaths) {
            File image = new File(path);
            image.delete();

            int dot = path.lastIndexOf(".");
            String folder = path.substring(0, dot);

            File dir = new File(folder);
            deleteFilesInDir(dir);
            dir.delete();
        }

        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Deletes each directory tree recursively; failures are not reported, and onFinish is always
     * called.
     */
    public void deleteArchiveDirectorys(List<String> dirPaths, OnDeleteListener listener) {

        for (String path : dirPaths) {
            File dir = new File(path);
            deleteDirWihtFile(dir);
            dir.delete();
        }

        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface OnDeleteListener {
        void onFinish();
    }

    /**
     * Returns the avatar file path rather than the directory; only the doctor directory is
     * created, not the file.
     */
    public String getDoctorPath(String doctorUUID) {
        String rootPath = StorageManager.getRootPath();
        String doctorRootPath = rootPath + "/" + doctorUUID;
        File doctorDirRootFile = new File(doctorRootPath);
        if (!doctorDirRootFile.exists()) {
            doctorDirRootFile.mkdirs();
        }

        return doctorRootPath + "/" + kPUDoctoravatarFileName;
    }

    /**
     * Writes the avatar as PNG, overwriting any earlier one, and reports the file path to the
     * listener.
     */
    public void saveavatarForDoctor(Bitmap image, String doctorUUID, OnSaveFileCompleteListener listener) {

        String rootPath = StorageManager.getRootPath();
        String doctorRootPath = rootPath + "/" + doctorUUID;
        File doctorDirRootFile = new File(doctorRootPath);
        if (!doctorDirRootFile.exists()) {
            doctorDirRootFile.mkdirs();
        }

        String fileName = doctorRootPath + "/" + kPUDoctoravatarFileName;

        File file = new File(fileName);
        try {

            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            LogUtils.d("DoctorViewModel", "file size:" + file.length());
            if (listener != null) {
                listener.onComplete(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * Returns null when the doctor has no avatar file yet.
     */
    public String avatarFilePathForDoctor(String doctorUUID, int idx) {
        String rootPath = StorageManager.getRootPath();
        String doctorRootPath = rootPath + "/" + doctorUUID;
        File doctorDirRootFile = new File(doctorRootPath);
        if (!doctorDirRootFile.exists()) {
            doctorDirRootFile.mkdirs();
        }

        String fileName = doctorRootPath + "/" + kPUDoctoravatarFileName;

        File file = new File(fileName);
        if (!file.exists()) {
            fileName = null;
        }
        return fileName;
    }

    /**
     * Lives in the cache dir, so the system may clear it.
     */
    public String tmpFilePathForMMap() {
        return context().getCacheDir().getAbsolutePath() + "/PUMMap.dat";
    }

    /**
     * Matching is by exact path string, so the same file reached by another path form is not
     * found.
     */
    public boolean isMarkedArchive(String archiveFilePathName) {
        return mMarkedSet.contains(archiveFilePathName);
    }

    /**
     * The whole set is rewritten on each call, for example {a.rawi, b.png} becomes
     * "a.rawi,b.png,". initialize() splits on commas, which drops the trailing empty piece, so a
     * path containing a comma would reload as two entries.
     */
    public void markArchive(String archiveFilePathName, boolean marked) {
        if (marked) {
            mMarkedSet.add(archiveFilePathName);
        } else {
            mMarkedSet.remove(archiveFilePathName);
        }

        StringBuilder sb = new StringBuilder();
        for (String archive : mMarkedSet) {
            sb.append(archive);
            sb.append(",");
        }

        SPUtil.saveString(kPUFileStoreMarkedArchiveSet, sb.toString());
    }

    /**
     * Fixed external "pu" directory, outside the album tree and independent of mode.
     */
    public String tmpFilePathForLogginRawLinesData() {
        String rootPath = Environment.getExternalStorageDirectory() + "/pu";
        File tmpFileDir = new File(rootPath);
        if (!tmpFileDir.exists()) {
            tmpFileDir.mkdirs();
        }

        return rootPath;
    }

    /**
     * Deletes files and subdirectories depth-first, then the directory itself; callers that call
     * dir.delete() afterwards find it already gone.
     */
    public void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())//判断是否存在目录
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * Empties the directory but keeps it; deleteArchives deletes the emptied folder afterwards.
     */
    public void deleteFilesInDir(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())//判断是否存在目录
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
    }

    public PUObservable<Boolean> checkingHomeReminder() {
        return mIsHomeReminderOn;
    }

    /**
     * An unchanged value returns early; otherwise the preference is saved before the observable
     * changes, so observers see a value that is already persisted. isHomeReminderOn and
     * checkingHomeReminder return the same observable.
     */
    public void storeHomeReminder(boolean checking) {
        if (checking == mIsHomeReminderOn.getValue()) {
            return;
        }

        SPUtil.saveBoolean(kPUIsHomeReminderOnKey, checking);
        isHomeReminderOn().setValue(checking);
    }

    public PUObservable<Boolean> checkingImageIdler() {
        return mCheckingImageIdler;
    }

    public void storeCheckingImageIdler(boolean checking) {
        if (checking == mCheckingImageIdler.getValue()) {
            return;
        }
        SPUtil.saveBoolean(kPUCheckingImageIdler, checking);
        checkingImageIdler().setValue(checking);
    }

    public PUObservable<Integer> secondsForCheckImageIdler() {
        return mSecondsForCheckImageIdler;
    }

    /**
     * Values below 1 are clamped, so 0 or -5 store 1; there is no unchanged check, so every call
     * writes and notifies.
     */
    public void storeSecondsForCheckImageIdler(int s) {
        if (s < 1) {
            s = 1;
        }

        SPUtil.saveInt(kPUSecondsForCheckImageIdlerKey, s);
        secondsForCheckImageIdler().setValue(s);
    }

    public PUObservable<Boolean> showDebugMessage() {
        return mShowDebugMessage;
    }

    public void storeShowDebugMessage(boolean show) {
        boolean old = showDebugMessage().getValue();
        if (show == old) {
            return;
        }
        SPUtil.saveBoolean(kPUShowDebugMessageKey, show);
        showDebugMessage().setValue(show);
    }

    public PUObservable<Boolean> testTemperatureSwitch() {
        return mTestTemperatureSwitch;
    }

    public void storeTestTemperatureSwitch(boolean on) {
        boolean old = testTemperatureSwitch().getValue();
        if (on == old) {
            return;
        }

        SPUtil.saveBoolean(kPUTestTemperatureSwitchKey, on);
        testTemperatureSwitch().setValue(on);
    }


    public PUObservable<Boolean> isHomeReminderOn() {
        return mIsHomeReminderOn;
    }

    public PUObservable<Boolean> remoteControlMode() {
        return mRemoteControlMode;
    }

    /**
     * Besides persisting, a real change switches remote control in DeviceManager; an unchanged
     * value does neither.
     */
    public void storeRemoteControlMode(boolean mode) {
        boolean old = remoteControlMode().getValue();
        if (mode == old) {
            return;
        }

        SPUtil.saveBoolean(kPURemoteControlModeKey, mode);
        remoteControlMode().setValue(mode);

        DeviceManager.getInstance().switchRemoteControl(mode);
    }

    public PUObservable<String> remoteControlIP() {
        return mRemoteAddressIP;
    }

    // Address of the Wi-Fi probe that UdpSocket sends to.
    public static String probeIP() {
        return SPUtil.getString(kPUProbeAddressIPKey, Macros.Device_IP);
    }

    /**
     * Always writes and notifies, even when the address is unchanged.
     */
    public void storeRemoteAddressIPLast(String ip) {
        SPUtil.saveString(kPURemoteAddressIPKey, ip);
        remoteControlIP().setValue(ip);
    }

    public SimpleDateFormat getSimpleDataFormat() {
        return dfArchiveName;
    }

    /**
     * Must run once before the instance methods above, since it creates the date format, the
     * marked set and every observable. Defaults when nothing is stored: image idler checking on,
     * 30 seconds, debug messages off, remote control off, home reminder on, temperature test off.
     * It ends by running recovery_if_exist against the current mode's root.
     */
    public void initialize() {

        dfArchiveName = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        mMarkedSet = new LinkedHashSet<>();
        // A missing preference leaves the set empty; an empty stored string splits into one empty
        // entry, which is added as is.
        String store = SPUtil.getString(kPUFileStoreMarkedArchiveSet, null);
        if (store != null) {
            String[] array = store.split(",");
            for (String archive : array) {
                mMarkedSet.add(archive);
            }
        }

        mCheckingImageIdler = new PUObservable<>();
        boolean checkingImageIdler = SPUtil.getBoolean(kPUCheckingImageIdler, true);
        mCheckingImageIdler.setValue(checkingImageIdler);

        mSecondsForCheckImageIdler = new PUObservable<>();
        int secondsForCheckImageIdler = SPUtil.getInt(kPUSecondsForCheckImageIdlerKey, 30);
        mSecondsForCheckImageIdler.setValue(secondsForCheckImageIdler);

        mShowDebugMessage = new PUObservable<>();
        boolean showDebugMessage = SPUtil.getBoolean(kPUShowDebugMessageKey, false);
        mShowDebugMessage.setValue(showDebugMessage);

        mRemoteControlMode = new PUObservable<>();
        boolean remoteControlMode = SPUtil.getBoolean(kPURemoteControlModeKey, false);
        mRemoteControlMode.setValue(remoteControlMode);

        mIsHomeReminderOn = new PUObservable<>();
        boolean homeReminder = SPUtil.getBoolean(kPUIsHomeReminderOnKey, true);
        mIsHomeReminderOn.setValue(homeReminder);

        mRemoteAddressIP = new PUObservable<>();
        String remoteIp = SPUtil.getString(kPURemoteAddressIPKey, "192.168.0.82");
        mRemoteAddressIP.setValue(remoteIp);

        mTestTemperatureSwitch = new PUObservable<>();
        boolean testTemperatureSwitch = SPUtil.getBoolean(kPUTestTemperatureSwitchKey, false);
        mTestTemperatureSwitch.setValue(testTemperatureSwitch);

        recovery_if_exist();
    }

    // Moves patient directories (11-character names) lying directly under the root
    // or under 20000000000000 into the 20001111111111 directory.
    private void recovery_if_exist() {

        String rootPath = getRootPath();
        File dirRootFile = new File(rootPath);
        if (!dirRootFile.exists()) {
            return;
        }

        File[] arr_file = dirRootFile.listFiles();
        if (arr_file != null) {
            // Walks the listing backward; each entry is handled once whatever the direction, since
            // the array is fixed before any moves.
            for (int i = arr_file.length - 1; i >= 0; i--) {
                File file = arr_file[i];
                if (file.isDirectory()) {
                    String fileName = file.getName();
                    // Only directories whose names are exactly 11 characters long are moved;
                    // everything else stays in place.
                    if (fileName.length() == 11) {
                        FileOperator.moveFile(rootPath + "/" + fileName, rootPath + "/20001111111111/" + fileName);
                    }
                }
            }
        }

        String path20000000000000 = rootPath + "/20000000000000";
        File dirRootFile20000000000000 = new File(path20000000000000);
        // Without this second directory, only the top-level moves above take place.
        if (!dirRootFile20000000000000.exists()) {
            return;
        }

        File[] arr_file20000000000000 = dirRootFile20000000000000.listFiles();
        if (arr_file20000000000000 != null) {
            for (int i = arr_file20000000000000.length - 1; i >= 0; i--) {
                File file20000000000000 = arr_file20000000000000[i];
                if (file20000000000000.isDirectory()) {
                    String fileName = file20000000000000.getName();
                    if (fileName.length() == 11) {
                        FileOperator.moveFile(path20000000000000 + "/" + fileName, rootPath + "/20001111111111/" + fileName);
                    }
                }
            }
        }
    }

    /**
     * Copies archive files from the hidden root tree into the visible external tree at the same
     * relative path. A null or empty list completes with "". The first path must lie under the
     * root, and only its parent directory is created, so all paths should share that directory. An
     * existing destination counts as done; the first failed copy calls onError and stops.
     */
    public void exportFiles(List<String> filePaths, OnSaveFileCompleteListener listener) {
        if (filePaths == null || filePaths.size() == 0) {
            if (listener != null) {
                listener.onComplete("");
            }
            return;
        }

        String rootPath = getRootPath();
        String externalPath = getExternalPath();
        String firstPath = filePaths.get(0);
        if (!firstPath.contains(rootPath) && listener != null) {
            listener.onError();
            return;
        }

        // For example "<root>/d1/p1/a.png" gives the export directory "<external>/d1/p1", where
        // root and external are the hidden and visible data paths.
        String exportDirPath = firstPath.substring(0, firstPath.lastIndexOf(File.separatorChar)).replace(rootPath, externalPath);
        File exportDir = new File(exportDirPath);
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        for (String path : filePaths) {
            String destPath = path.replace(rootPath, externalPath);
            if (new File(destPath).exists() || copyFile(path, destPath)) {
                continue;
            }
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        if (listener != null) {
            listener.onComplete(exportDirPath);
        }
    }

    /**
     * Streams with a 1 KB buffer until read returns 0 or less. Any failure closes what was opened
     * and returns false, and success also requires the final close to succeed.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Throwable e) {
            try {
                in.close();
                out.flush();
                out.close();
            } catch (Exception ignored) {
            }
            return false;
        }

        boolean success = false;
        try {
            in.close();
            out.flush();
            out.close();
            success = true;
        } catch (Exception ignored) {
        }
        return success;
    }

    /**
     * Closes both streams in every case, so callers must not use them afterwards; null streams
     * return false without any I/O.
     */
    public static boolean copyFile(InputStream in, OutputStream out) {
        if (in == null || out == null) {
            return false;
        }
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Throwable e) {
            try {
                in.close();
                out.flush();
                out.close();
            } catch (Exception ignored) {
            }
            return false;
        }

        boolean success = false;
        try {
            in.close();
            out.flush();
            out.close();
            success = true;
        } catch (Exception ignored) {
        }
        return success;
    }

    /**
     * Internal and mode-independent, created on demand; the same holds for the two preset and
     * template paths below.
     */
    public String getUserPresetSavePath() {
        String path = getInnerRootPath() + File.separator + "user_preset";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public String getUserDefinePresetPath() {
        String path = getInnerRootPath() + File.separator + "UserDefineP";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public String getReportTemplatePath() {
        String path = getInnerRootPath() + File.separator + "template";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Saves a PNG under a .imtc extension in the directory returned by filePathForCurrentPatient,
     * which may belong to another doctor if the patient already exists there. The archive lists
     * skip this extension, and no companion folder is made.
     */
    public void innerSaveRTIMTCurve(String patientUUID, String doctorUUID, String currentTime, Bitmap bitmap, OnSaveFileCompleteListener listener) {
        String patientPath = getInstance().filePathForCurrentPatient(patientUUID, doctorUUID);
        String curveName = patientUUID + "_" + currentTime + ".imtc";
        String totalCurveName = patientPath + curveName;

        File file = new File(totalCurveName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            if (listener != null) {
                listener.onComplete(file.getAbsolutePath());
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError();
            }
        }

        LogUtils.d("save imt curve image:", file.getAbsolutePath());
    }

    /**
     * Same as innerSaveRTIMTCurve with a .grw extension.
     */
    public void innerSaveGrowthCurve(String patientUUID, String doctorUUID, String currentTime, Bitmap bitmap, OnSaveFileCompleteListener listener) {
        String patientPath = getInstance().filePathForCurrentPatient(patientUUID, doctorUUID);
        String curveName = patientUUID + "_" + currentTime + ".grw";
        String totalCurveName = patientPath + curveName;

        File file = new File(totalCurveName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            if (listener != null) {
                listener.onComplete(file.getAbsolutePath());
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError();
            }
        }

        LogUtils.d("save image:", file.getAbsolutePath());
    }

    /**
     * Hidden directory outside the album tree, so it survives mode switches and album changes.
     */
    private String pathForAllSonoEyeShare() {
        String path = Environment.getExternalStorageDirectory() + "/.android_share_s";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Returns the first line of guid.s when it exists (null for an empty file), or the stored
     * preference when reading fails. Otherwise it writes a new 32-character hex id, a random UUID
     * without dashes, and saves it to preferences even if the file write failed.
     */
    public String getDeviceGUID() {
        String guidPath = pathForAllSonoEyeShare() + "/guid.s";
        File file = new File(guidPath);
        // Generated on every call but used only when no readable file exists.
        String newGuid = UUID.randomUUID().toString().replace("-", "");
        if (file.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String guid = reader.readLine();
                reader.close();
                return guid;
            } catch (Exception e) {
                return SPUtil.getString("guid_all_sonoeye", newGuid);
            }
        }

        try {
            file.createNewFile();
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write(newGuid);
            writer.close();
        } catch (Exception e) {
            LogUtils.d("BindingDevice", " getDeviceGUID Exception:" + e.getLocalizedMessage());
        }
        SPUtil.saveString("guid_all_sonoeye", newGuid);
        return newGuid;
    }

    /**
     * Read-modify-write of the whole map: a copy is taken, the entry for device##probe is added or
     * replaced, and the full map is written back.
     */
    public void saveDeviceBindingInformation(String deviceKey, String probeKey, String information) {
        Map<String, String> bindingMap = new HashMap<>(getAllDeviceBindingInformation());
        bindingMap.put(String.format(Locale.ENGLISH, "%s%s%s", deviceKey, kDeviceBindingInformationProbeSeparator, probeKey), information);
        saveAllDeviceBindingInformation(bindingMap);
    }

    /**
     * Returns an empty map when the file is missing or the content cannot be parsed; the JSON is
     * expected on one line.
     */
    public Map<String, String> getAllDeviceBindingInformation() {
        Map<String, String> bindingMap = new HashMap<>();
        String filePath = pathForAllSonoEyeShare() + "/" + kDeviceBindingInformationFile;
        File file = new File(filePath);
        if (file.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String content = reader.readLine();
                reader.close();
                bindingMap = new Gson().fromJson(content, Map.class);
            } catch (Exception e) {
                LogUtils.d("BindingDevice", " getAllDeviceBindingInformation Exception:" + e.getLocalizedMessage());
            }
        }
        return bindingMap;
    }

    /**
     * Creates the file if needed, then rewrites it completely with the serialized map; errors are
     * only logged.
     */
    private void saveAllDeviceBindingInformation(Map<String, String> bindingMap) {
        String content = new Gson().toJson(bindingMap);
        String filePath = pathForAllSonoEyeShare() + "/" + kDeviceBindingInformationFile;
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                LogUtils.e("BindingDevice", " saveAllDeviceBindingInformation Exception1:" + e.getLocalizedMessage());
            }
        }
        if (file.exists()) {
            try {
                file.createNewFile();
                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                writer.write(content);
                writer.close();
            } catch (Exception e) {
                LogUtils.e("BindingDevice", " saveAllDeviceBindingInformation Exception2:" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns null when the index is missing, empty or unparseable. Otherwise records are sorted
     * by directory name in descending order; since names carry equal-length yyyyMMddHHmmss stamps,
     * the newest record is first, and the newest-record logic below relies on that. Rounds inside
     * a record are not sorted here.
     */
    private List<Records> readLaborExtraBean(String filePath){

        File file = new File(filePath);
        if (!file.exists()) {
            Log.d("StorageLabor", "getLaborNewestRecordAndRound:  InitialLaborExtraInfo for file not exist");
            return null;
        }
        String content = FileOptUtils.readTxt(file);
        if (TextUtils.isEmpty(content)) {
            Log.d("StorageLabor","getLaborNewestRecordAndRound: InitialLaborExtraInfo for file content empty");
            return null;
        }

        List<Records> beanList = null;
        try {
            Type type = new TypeToken<List<Records>>() {}.getType();
            beanList = new Gson().fromJson(content, type);
            beanList.sort(new Comparator<Records>() {
                @Override
                public int compare(Records records, Records t1) {
                    return t1.getRecordDirName().compareTo(records.getRecordDirName());
                }
            });
        } catch (Exception e) {
            Log.d("StorageLabor","getLaborNewestRecordAndRound: InitialLaborExtraInfo for file content parse fail");
            e.printStackTrace();
            return null;
        }
        return beanList;
    }

    /**
     * Overwrites the index file with the given list as JSON; an empty path is only logged.
     */
    private void saveLaborExtraBean(String filePath, List<Records> list) {

        if (data != null) {
            if (TextUtils.isEmpty(filePath)) {
                LogUtils.e("TAG", "LaborExtraData saveToFile path is empty ");
            } else {
                String content = new Gson().toJson(list);
                FileOptUtils.writeTxt(filePath, content);
            }
        }
    }

    /**
     * Seed index content: one record holding one round.
     */
    private List<Records> initializeLaborExtraBean(String recordDirName,String roundDirName) {
        List<Records> recordsList = new ArrayList<>();
        List<RoundsOfRecord> roundsOfRecordList = new ArrayList<>();
        roundsOfRecordList.add(new RoundsOfRecord(roundDirName));
        recordsList.add(new Records(recordDirName,roundsOfRecordList));
        return recordsList;
    }

    /**
     * With an index, returns the newest record and its first round, along with the number of
     * records and that record's number of rounds. Without one (missing or empty), the flag
     * decides: true returns new record-/round- names sharing one timestamp with counts 1 and 1,
     * writing nothing to disk; false returns null.
     */
    public LaborExtraData getLaborNewestRecordAndRound(String patientId, String doctorId, boolean CreateNewestRecordAndRound) {
        //get laborRootPath
        String laborRootPath = StorageManager.getRootPath()+"/"+patientId+"/"+doctorId+"/"+intrapartum;
        String laborDataPath = laborRootPath + "/" + FILE_LABOR_EXTRA_DATA;
        List<Records> recordDataList;
        if((recordDataList =readLaborExtraBean(laborDataPath)) == null || recordDataList.isEmpty()){
            if(CreateNewestRecordAndRound){
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String filename = format.format(new Date());
                String recordName = "record-"+filename;
                String roundName = "round-"+filename;

                LaborExtraData newLaborData = new LaborExtraData();

                newLaborData.setCurrentInfo(recordName,1,roundName,1);
                return newLaborData;
            }
            else{
                return null;
            }

        }
        List<Records> laborRecordList = recordDataList;


        Records records = laborRecordList.get(0);
        // Round 0 is the round most recently added by createRoundInSpecifiedRecord, which inserts
        // at the front.
        RoundsOfRecord round = records.getRoundsOfRecord().get(0);

        LaborExtraData newLaborData = new LaborExtraData();
        newLaborData.setCurrentInfo(records.getRecordDirName(),laborRecordList.size(),round.getRoundDirName(),records.getRoundsOfRecord().size());
        return  newLaborData;
    }

    /**
     * Scans the intrapartum directory on disk rather than the index; record and round directories
     * that fail the HumanVetManager format checks are skipped. Each round collects its archive
     * files with the same suffix filter as the patient scans.
     */
    public  List<PUPatientRecordArchive> getRecordArchivesInLaborPath(String patientRootPath) {
        String laborRootPath = patientRootPath + "/" + intrapartum;
        List<PUPatientRecordArchive> recordArchivesList = new ArrayList<>();
        File dirRootFile = new File(laborRootPath);
        for (File fileRecord : dirRootFile.listFiles()) {
            String recordDirectory = fileRecord.getName();
            if (fileRecord.isDirectory() == false) {
                continue;
            }

            boolean record_valid = HumanVetManager.getInstance().validLaborRecordDirFormat(recordDirectory);
            if (record_valid) {

                PUPatientRecordArchive recordArchives = new PUPatientRecordArchive();
                recordArchives.laborRecordID = recordDirectory;

                List<PUPatientRoundArchive> roundArchivesList = new ArrayList<>();
                for (File fileRound : fileRecord.listFiles()) {
                    String roundDirectory = fileRound.getName();
                    if (fileRound.isDirectory() == false) {
                        continue;
                    }
                    boolean round_valid = HumanVetManager.getInstance().validLaborRoundDirFormat(roundDirectory);
                    if (round_valid == false) {
                        continue;
                    }

                    PUPatientRoundArchive roundArchive = new PUPatientRoundArchive();
                    roundArchive.laborRoundID = roundDirectory;

                    // traverse the roundArchive
                    List<PUPatientArchive> puPatientArchiveList_round = new ArrayList<>();
                    File[] arr_file_round = fileRound.listFiles();
                    for (File file_round : arr_file_round) {

                        String absolutePath = file_round.getAbsolutePath();
                        if (absolutePath.endsWith("png") || absolutePath.endsWith("rawi") || absolutePath.endsWith("mp4") || absolutePath.endsWith("rawv")) {
                            // PUPatientArchive
                            PUPatientArchive puPatientArchive_round = new PUPatientArchive();
                            puPatientArchive_round.archiveFilePathName = absolutePath;

                            puPatientArchiveList_round.add(puPatientArchive_round);
                        }
                    }
                    roundArchive.fileArchives = puPatientArchiveList_round;
                    roundArchivesList.add(roundArchive);
                }

                recordArchives.patientRoundArchives = roundArchivesList;
                recordArchivesList.add(recordArchives);
            }
        }

        return recordArchivesList;
    }
    /**
     * Inserts a new round at the front of the matching record, saves the index and creates the
     * round directory. The reported record number is size minus index; with newest first, 3
     * records and a match at index 0 give 3, and the oldest record is 1. A missing index or
     * unknown record returns the invalid markers.
     */
    public LaborExtraData createRoundInSpecifiedRecord(String patientId, String doctorId,String recordDirID) {
        LaborExtraData laborExtraData = new LaborExtraData();
        String patientMainRootPath = StorageManager.getRootPath() +"/"+patientId+"/"+doctorId;

        String laborRootPath = patientMainRootPath + "/" + intrapartum;
        String laborDataPath = laborRootPath + "/" + FILE_LABOR_EXTRA_DATA;

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = format.format(new Date());
        List<Records> laborRecordList =readLaborExtraBean(laborDataPath);
        if (laborRecordList==null || laborRecordList.isEmpty()) {
            laborExtraData.setCurrentRecord("record-invalid");
            laborExtraData.setCurrentRound("round-invalid");
            return  laborExtraData;
        }

        int record_i = -1;
        // add Round item in record recordDirID
        for (int i = 0; i<laborRecordList.size();i++){
            Records record = laborRecordList.get(i);
            if(record.getRecordDirName().equals(recordDirID)){
                String roundDirName = "round-"+filename;
                record.getRoundsOfRecord().add(0,new RoundsOfRecord(roundDirName));
                record_i = i;
                break;
            }
        }
        // Saved even when no record matched; the list is then written back in its sorted order.
        saveLaborExtraBean(laborDataPath,laborRecordList);

        if(record_i != -1){
            laborExtraData.setCurrentInfo(laborRecordList.get(record_i).getRecordDirName(),laborRecordList.size()-record_i,laborRecordList.get(record_i).getRoundsOfRecord().get(0).getRoundDirName(),laborRecordList.get(record_i).getRoundsOfRecord().size());
            // create new round dir
            String newRoundDirPath = patientMainRootPath + "/" + intrapartum+ "/"+laborExtraData.getCurrentRecord()+"/" + laborExtraData.getCurrentRound();
            File newRoundDir = new File(newRoundDirPath);
            if (!newRoundDir.exists()) {
                newRoundDir.mkdirs();
            }

            return  laborExtraData;
        }
        else{
            laborExtraData.setCurrentRecord("record-invalid");
            laborExtraData.setCurrentRound("round-invalid");
            return  laborExtraData;
        }
    }
    /**
     * Needs an existing non-empty index, otherwise it returns the invalid markers. It prepends a
     * new record with one round, both stamped to the second, saves the index and creates both
     * directories; two calls within the same second produce the same names.
     */
    public LaborExtraData createLaborRecord(String patientId,String doctorId) {
        //get laborRootPath
        String patientMainRootPath = StorageManager.getRootPath() +"/"+patientId+"/"+doctorId;
        String laborRootPath = patientMainRootPath + "/" + intrapartum;
        String laborDataPath = laborRootPath + "/" + FILE_LABOR_EXTRA_DATA;


        List<Records> laborRecordList =readLaborExtraBean(laborDataPath);
        if (laborRecordList==null || laborRecordList.isEmpty()) {
            LaborExtraData laborExtraData = new LaborExtraData();
            laborExtraData.setCurrentRecord("record-invalid");
            laborExtraData.setCurrentRound("round-invalid");
            return  laborExtraData;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = format.format(new Date());
        // add new record and add round
        String recordDirName = "record-"+filename;
        String roundDirName = "round-"+filename;
        List<RoundsOfRecord> roundsOfRecordList = new ArrayList<>();
        roundsOfRecordList.add(new RoundsOfRecord(roundDirName));
        laborRecordList.add(0,new Records(recordDirName,roundsOfRecordList));
        saveLaborExtraBean(laborDataPath,laborRecordList);

        LaborExtraData laborExtraData = new LaborExtraData();
        laborExtraData.setCurrentInfo(laborRecordList.get(0).getRecordDirName(),laborRecordList.size(),laborRecordList.get(0).getRoundsOfRecord().get(0).getRoundDirName(),1);

        //create record dir
        String recordRootPath = patientMainRootPath + "/" + intrapartum+ "/"+laborExtraData.getCurrentRecord();
        File recordDirRootFile = new File(recordRootPath);
        if (!recordDirRootFile.exists()) {
            recordDirRootFile.mkdirs();
        }

        // create round dir
        String roundRootPath = recordRootPath + "/" + laborExtraData.getCurrentRound();
        File roundDirFile = new File(roundRootPath);
        if (!roundDirFile.exists()) {
            roundDirFile.mkdirs();
        }


        return  laborExtraData;
    }
    /**
     * Returns root/doctor/patient/intrapartum/record/round/ directly if that directory exists.
     * Otherwise it creates the doctor and patient directories and, unless either name is an
     * invalid marker, seeds a missing index and creates the record and round directories. The
     * round path is returned in every case, even when it was not created.
     */
    public String fileNormalAndLaborPathForCurPatient(String patientUUID,String defaultDoctorUUID,String currentRecord,String currentRound) {


        // have create round
        String rootPath = StorageManager.getRootPath();
        String roundRootPath = rootPath + "/"+ defaultDoctorUUID+"/"+patientUUID+"/" + intrapartum+"/" + currentRecord + "/" + currentRound;
        File roundDirRootFile = new File(roundRootPath);
        if (roundDirRootFile.exists() && roundDirRootFile.isDirectory()) {
            return roundRootPath + "/";
        }

        String doctorRootPath = rootPath + "/" + defaultDoctorUUID;
        File doctorDirRootFile = new File(doctorRootPath);
        if(!doctorDirRootFile.exists()){
            doctorDirRootFile.mkdirs();
        }
        String patientRootPath = doctorRootPath + "/" + patientUUID;
        File patientDirRootFile = new File(patientRootPath);
        if(!patientDirRootFile.exists()){
            patientDirRootFile.mkdirs();
        }
        if(!currentRecord.equals("record-invalid") &&!currentRound.equals("round-invalid")){
            String laborRootPath = patientRootPath + "/" + intrapartum ;

            String laborDataPath = laborRootPath + "/" + FILE_LABOR_EXTRA_DATA;
            File recordsDataFile = new File(laborDataPath);
            if (!recordsDataFile.exists()) {
                recordsDataFile.getParentFile().mkdirs();
                saveLaborExtraBean(laborDataPath,initializeLaborExtraBean(currentRecord,currentRound));
            }

            // create record directory
            String recordRootPath = patientRootPath + "/" + intrapartum + "/" + currentRecord;
            File recordDirRootFile = new File(recordRootPath);
            if (!recordDirRootFile.exists()) {
                recordDirRootFile.mkdirs();
            }

            // create round dir
            String roundRootPath1 = recordRootPath + "/" + currentRound;
            File roundDirFile = new File(roundRootPath1);
            if (!roundDirFile.exists()) {
                roundDirFile.mkdirs();
            }
        }

        return roundRootPath + "/";
    }

    /**
     * Returns the sorted index, newest record first, or null when it is missing, empty or
     * unparseable.
     */
    public List<Records> getLaborRecordsData(String patientId,String doctorId) {
        //get laborRootPath
        String laborRootPath = StorageManager.getRootPath()+"/"+patientId+"/"+doctorId+"/"+intrapartum;
        String laborDataPath = laborRootPath + "/" + FILE_LABOR_EXTRA_DATA;
        List<Records> recordDataList;

        if((recordDataList =readLaborExtraBean(laborDataPath)) == null){
            return null;
        }
        else{
            return recordDataList;
        }
    }

    /**
     * A null or empty list is replaced by one record and round taken from
     * getLaborNewestRecordAndRound with creation enabled: the current newest if an index exists,
     * fresh names otherwise. The list is then saved; no directories are created.
     */
    public void setLaborRecordsData(String patientId, String doctorId, List<Records> recordsList) {
        String laborRootPath = StorageManager.getRootPath()+"/"+patientId+"/"+doctorId+"/"+intrapartum;
        String laborDataPath = laborRootPath + "/" + FILE_LABOR_EXTRA_DATA;

        if (recordsList==null || recordsList.isEmpty()) {
            recordsList = new ArrayList<>();
            LaborExtraData laborExtraData = getLaborNewestRecordAndRound(patientId,doctorId,true);
            List<RoundsOfRecord> roundsOfRecordList = new ArrayList<>();
            roundsOfRecordList.add(new RoundsOfRecord(laborExtraData.getCurrentRound()));
            recordsList.add(new Records(laborExtraData.getCurrentRecord(),roundsOfRecordList));
            saveLaborExtraBean(laborDataPath,recordsList);
        }
        saveLaborExtraBean(laborDataPath,recordsList);
    }

    /**
     * Each entry is a path relative to the intrapartum directory, such as "record-x/round-y"; the
     * index file is not updated, and onFinish is always called.
     */
    public void deleteLaborArchiveDirectory(String patientId, String doctorId, List<String> dirPaths, OnDeleteListener listener) {
        String laborRootPath = StorageManager.getRootPath()+"/"+patientId+"/"+doctorId+"/"+intrapartum+"/";
        for (String path : dirPaths) {
            File dir = new File(laborRootPath+path);
            deleteDirWihtFile(dir);
            dir.delete();
        }

        if (listener != null) {
            listener.onFinish();
        }
    }
}
