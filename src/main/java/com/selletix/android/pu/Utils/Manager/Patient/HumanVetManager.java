/*
 * Keeps the human or veterinary mode, hands out patient ids and holds measurement results for
 * reports. A patient id is an eight-digit yyyyMMdd day part followed by a three-digit sequence.
 * newPatientUUID works out the next id from the one persisted under "StorePUUID", saves it, and
 * registers it with PatientManager or VetManager according to the mode. The mode setters and
 * onDoctorLogin call it, and onDoctorLogin also makes the newest id the current one. Results live
 * in two in-memory maps, one for ordinary measures and one for labor measures, which the serialize
 * and deserialize methods write to and read from per-patient files at paths given by
 * StorageManager.
 */
package com.selletix.android.pu.Utils.Manager.Patient;

import android.content.Context;

import com.selletix.android.pu.Model.Doctor.PUDoctor;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class HumanVetManager {
    private static final String TAG = HumanVetManager.class.getSimpleName();

    private static HumanVetManager sInstance;
    public static HumanVetManager getInstance() {
        if (sInstance == null)
            sInstance = new HumanVetManager();
        return sInstance;
    }
    /**
     * The mode is read from "kSP_KEY_CURRENT_MODE" first: 1 means human, 2 means vet, and any
     * other value, including the default 0, defers to the boolean the setters save, which defaults
     * to human.
     */
    private HumanVetManager() {
        mLastLoginDoctorID = SPUtil.getString(kPULastLoginDoctorID, "");
        int mode = SPUtil.getInt("kSP_KEY_CURRENT_MODE", 0);
        if (mode == 1) {
            isHumanMode = true;
        } else if (mode == 2) {
            isHumanMode = false;
        } else {
            isHumanMode = SPUtil.getBoolean(kPUIsHumanModeKey, true);
        }
        dfForPatientUUID = new SimpleDateFormat("yyyyMMdd");
        // Both managers must be in place here, because newPatientUUID checks and registers ids
        // through them.
        patientManager = PatientManager.getInstance();
        vetManager = VetManager.getInstance();
    }

    private static final String kPUIsHumanModeKey = "kPUIsHumanMode";
    private boolean isHumanMode = true;
    public boolean isCurrentHumanMode() {
        return this.isHumanMode;
    }
    public void setCurrentToHumanMode() {
        // The flag is set before newPatientUUID runs, so the new id is added to PatientManager;
        // setCurrentToVetMode uses the same order to reach VetManager.
        this.isHumanMode = true;
        SPUtil.saveBoolean(kPUIsHumanModeKey, this.isHumanMode);
        newPatientUUID();//换了模式就得重新生成PUUID

        LogUtils.f(TAG, "set Human Mode: " + mNewestPatientUUID);
    }
    public void setCurrentToVetMode() {
        this.isHumanMode = false;
        SPUtil.saveBoolean(kPUIsHumanModeKey, this.isHumanMode);
        newPatientUUID();//换了模式就得重新生成PUUID

        LogUtils.f(TAG, "set Vet Mode: " + mNewestPatientUUID);
    }
    //PatientUUID
    private String mCurrentPatientUUID = ""; // 当前加载的 pid
    private String mNewestPatientUUID = ""; // 最新生成的 pid

    /**
     * Only the current id changes; the newest id and "StorePUUID" keep their values, so numbering
     * continues from the newest id.
     */
    public void onLoadPatient(String pid) {
            this.mCurrentPatientUUID = pid;//本次加载的pid
    }

    public String currentPatientUUID() {
        return this.mCurrentPatientUUID;
    }

    public String storedPatientID() {
        return SPUtil.getString("StorePUUID", "");
    }

    private SimpleDateFormat dfForPatientUUID;
    private PatientManager patientManager;
    private VetManager vetManager;
    private static final String kPULastLoginDoctorID = "kPULastLoginDoctorID";
    private String mLastLoginDoctorID = "";
    /**
     * A doctor other than the one saved gets a fresh patient id. The same doctor resumes the
     * stored newest id, and a new id is generated only if none is stored. Either way, the current
     * id becomes that newest id.
     */
    public void onDoctorLogin() {
        mLastLoginDoctorID = SPUtil.getString(kPULastLoginDoctorID, "");
        PUDoctor curDoctor = DoctorManager.getInstance().currentDoctor();
        if (!mLastLoginDoctorID.contentEquals(curDoctor.uuid)) {
            SPUtil.saveString(kPULastLoginDoctorID, curDoctor.uuid);
            newPatientUUID();
        } else {
            mNewestPatientUUID = SPUtil.getString("StorePUUID", null);
            if (mNewestPatientUUID == null) {
                newPatientUUID();
            }
        }
        mCurrentPatientUUID = mNewestPatientUUID;//登录时就加载最新的PUUID
    }

    /**
     * Only the current id is cleared; the newest id and the saved doctor are kept, so the next
     * login compares against them.
     */
    public void onDoctorLogout(){
        LogUtils.f(TAG, " doctor logout");
        this.mCurrentPatientUUID = "";//清空当前 pid
    }
    /**
     * Synchronized on the instance, so concurrent calls cannot read the same stored id and hand
     * out the same number.
     */
    public synchronized String newPatientUUID() {
        mNewestPatientUUID = SPUtil.getString("StorePUUID", null);
        if (mNewestPatientUUID != null) {
            // The first eight characters of the stored id are its day part. A same-day id
            // continues its count and another day restarts at 001; for example, today's day part
            // with suffix 007 becomes suffix 008.
            String dayPartStored = mNewestPatientUUID.substring(0, 8);
            Date date = new Date();
            String dayPartCur = dfForPatientUUID.format(date);
            if (dayPartStored.equals(dayPartCur)) {
                int numOld = Integer.parseInt(mNewestPatientUUID.substring(8));
                int numNew = numOld + 1;
                mNewestPatientUUID = String.format(Locale.ENGLISH, "%s%03d", dayPartCur, numNew); //在原来的基础上累加
            } else {
                mNewestPatientUUID = String.format(Locale.ENGLISH, "%s%03d", dayPartCur, 1); //从001开始
            }
        } else {
            // With nothing stored, today's ids are tried from 001 upward, skipping any that
            // PatientManager or VetManager already holds; only this branch checks whether an id
            // exists.
            Date date = new Date();
            int sequence = 1;
            boolean pidIsExisit = true;
            while (pidIsExisit) {
                String idPart2 = String.format(Locale.ENGLISH, "%s%03d", dfForPatientUUID.format(date), sequence);
                mNewestPatientUUID = idPart2;
                if (patientManager.isPatientIDExist(mNewestPatientUUID) || vetManager.isVetIDExist(mNewestPatientUUID)) {
                    sequence++;
                } else {
                    pidIsExisit = false;
                }
            }
        }

        // The id is persisted before it is registered, so the next call, even after a restart,
        // continues from it.
        SPUtil.saveString("StorePUUID", mNewestPatientUUID);

        if (isCurrentHumanMode())
            patientManager.addPatient(mNewestPatientUUID);
        else
            vetManager.addVet(mNewestPatientUUID);

        LogUtils.f(TAG, "newPatientUUID: " + mNewestPatientUUID);

        return mNewestPatientUUID;
    }
    /**
     * Eleven is the eight-digit day part plus the three-digit sequence that newPatientUUID
     * produces; only the length is checked.
     */
    public boolean validPatientUUID(String patUUID) {
        return (patUUID.length() == 11);
    }
    public String showTextForSex(Context c, int sex) {
        switch (sex) {
            case 1: //PatientModel.Male:
                return c.getText(R.string.sex_male).toString();
            case 2: //PatientModel.Female:
                return c.getText(R.string.sex_female).toString();
            case 3: //PatientModel.Unknown:
                return c.getText(R.string.sex_unknown).toString();
            default://default is unset.
                return c.getText(R.string.sex_not_set).toString();
        }
    }
    public String showTextForVetSex(Context c, int sex) {
        switch (sex) {
            case 1:
                return c.getText(R.string.vet_sex_male).toString();
            case 2:
                return c.getText(R.string.vet_sex_female).toString();
            case 3:
                return c.getText(R.string.vet_sex_castrated_male).toString();
            case 4:
                return c.getText(R.string.vet_sex_spayed_female).toString();
            case 5:
                return c.getText(R.string.vet_sex_unknown).toString();
            default://default is unset.
                return c.getText(R.string.vet_sex_not_set).toString();
        }
    }
    /**
     * Species codes start at 0, unlike the sex codes, so 0 means Canine rather than unset; any
     * code outside 0 to 4 gives the not-set text.
     */
    public String showTextForVetSpecies(Context c, int species) {
        switch (species) {
            case 0:
                return c.getText(R.string.vet_species_Canine).toString();
            case 1:
                return c.getText(R.string.vet_species_Feline).toString();
            case 2:
                return c.getText(R.string.vet_species_Equine).toString();
            case 3:
                return c.getText(R.string.vet_species_Bovine).toString();
            case 4:
                return c.getText(R.string.vet_species_Ovine).toString();
            default://default is unset.
                return c.getText(R.string.vet_species_not_set).toString();
        }
    }

    /**
     * Appended to each directory path from StorageManager to name the results file, for ordinary
     * and labor data alike.
     */
    private static final String kPUPatientMeasureReultsForReport = "kPUMRFR";

    /**
     * The outer key is the patient id and the inner key is the measure id; a LinkedHashMap keeps
     * the order in which measures were first added, and replacing a result keeps its position.
     */
    private LinkedHashMap<String, LinkedHashMap<Integer, PUMeasureResult>> reports = new LinkedHashMap<>();
    private LinkedHashMap<String, LinkedHashMap<Integer, PUMeasureResult>> laborReports = new LinkedHashMap<>();

    /**
     * 对于OB自动测量,新建一个 HC/FL/BPD/AC PUMeasureResult记录.
     */
    private PUMeasureResult getNewResultForOBAutoMeasure(Integer newID, PUMeasureResult mr) {
        // Returns null for any id outside 101008 to 101011, which tells savePatientReport to keep
        // the original id and result.
        PUMeasureResult mrx = null;
        String str;
        switch (newID)
        {
            case 101008:
                mrx = new PUMeasureResult();
                mrx.set(mr);
                mrx.setMeasureID(101001);
                mrx.setMeasureNameResourceID(R.string.measures_OB_BPD);
                str = "measures_OB_BPD";
                mrx.setMeasureNameResourceKey(str);
                break;
            case 101009:
                mrx = new PUMeasureResult();
                mrx.set(mr);
                mrx.setMeasureID(101002);
                mrx.setMeasureNameResourceID(R.string.measures_OB_FL);
                str = "measures_OB_FL";
                mrx.setMeasureNameResourceKey(str);
                break;
            case 101010:
                mrx = new PUMeasureResult();
                mrx.set(mr);
                mrx.setMeasureID(101003);
                mrx.setMeasureNameResourceID(R.string.measures_OB_AC);
                str = "measures_OB_AC";
                mrx.setMeasureNameResourceKey(str);
                break;
            case 101011:
                mrx = new PUMeasureResult();
                mrx.set(mr);
                mrx.setMeasureID(101004);
                mrx.setMeasureNameResourceID(R.string.measures_OB_HC);
                str = "measures_OB_HC";
                mrx.setMeasureNameResourceKey(str);
                break;
            default:
                break;
        }
        return mrx;
    }

    /**
     * Ids strictly between 116001 and 116013, that is 116002 to 116012, go to the labor map and
     * skip remapping; all other ids go under pid. Example: an automatic result with id 101009 is
     * stored as a new result under 101002, replacing whatever was held there.
     */
    public void savePatientReport(String pid, Integer measureID, PUMeasureResult mr, String laborPUUID) {
        if (measureID > 116001 && measureID < 116013) {//劳产测量单独保存
            LinkedHashMap<Integer, PUMeasureResult> mrMap = getLaborPatientReport(laborPUUID);
            if (mrMap == null) {
                mrMap = new LinkedHashMap<>();
            }
            mrMap.put(measureID, mr);
            // Stored under laborPUUID here but looked up by laborRoundID when files are written
            // and read, so the two must be the same value for these results to reach the file.
            laborReports.put(laborPUUID, mrMap);
        }
        else
        {
            LinkedHashMap<Integer, PUMeasureResult> mrMap;

            mrMap = getPatientReport(pid);
            if (mrMap == null) {
                mrMap = new LinkedHashMap<>();
            }

            PUMeasureResult mr_new = getNewResultForOBAutoMeasure(measureID, mr);
            if (mr_new != null) {
                measureID = mr_new.getMeasureID();
                mr = mr_new;
            }

            mrMap.put(measureID, mr);
            reports.put(pid, mrMap);
        }
    }

    public LinkedHashMap<Integer, PUMeasureResult> getPatientReport(String pid) {
        return reports.get(pid);
    }
    public LinkedHashMap<Integer, PUMeasureResult> getLaborPatientReport(String pid) {
        return laborReports.get(pid);
    }
    /**
     * Does nothing unless both ids are non-empty and a doctor is logged in. A missing, unreadable
     * or mismatched file leaves any map already in memory unchanged, because only a non-null
     * result is stored.
     */
    public void deserializeMeasureResultsForReport(String pid, String did, String laborRecordID, String laborRoundID) {
        if (pid == null || pid.isEmpty() || did == null || did.isEmpty())
            return;
        if (!DoctorManager.getInstance().hasLoggedIn())
            return;
        String fPath = StorageManager.getInstance().filePathForCurrentPatient(pid, did);
        fPath += kPUPatientMeasureReultsForReport;
        LogUtils.f(TAG, "DeSerialize measure data from file pid: " + pid + " did: " + did);

        LinkedHashMap<Integer, PUMeasureResult> mrMap = deserialize(fPath, pid);
        if (mrMap != null) {
            reports.put(pid, mrMap);
        }

        //劳产数据
        LogUtils.f(TAG, "DeSerialize labor measure data from file recordID: " + laborRecordID + " roundID: " + laborRoundID);
        // Labor results come from a separate path built from the record and round ids and are kept
        // under laborRoundID.
        String fPathLabor = StorageManager.getInstance().fileNormalAndLaborPathForCurPatient(pid, did, laborRecordID, laborRoundID);
        fPathLabor += kPUPatientMeasureReultsForReport;
        LinkedHashMap<Integer, PUMeasureResult> mrMapLabor = deserialize(fPathLabor, laborRoundID);
        if (mrMapLabor != null) {
            laborReports.put(laborRoundID, mrMapLabor); //以laborRoundID作key
        }
    }
    /**
     * Each file is written even when no map is held for that key; the map written is then null,
     * and loading that file later yields nothing.
     */
    public void serializeMeasureResultsForReport(String pid, String did, String laborRecordID, String laborRoundID) {
        if (pid == null || pid.isEmpty() || did == null || did.isEmpty())
            return;
        if (!DoctorManager.getInstance().hasLoggedIn())
            return;
        String fPath = StorageManager.getInstance().filePathForCurrentPatient(pid, did);
        fPath += kPUPatientMeasureReultsForReport;
        LinkedHashMap<Integer, PUMeasureResult> mrMap = getPatientReport(pid);
        LogUtils.f(TAG, "Serialize measure data from file pid:" + pid + " did: " + did);
        serialize(fPath, pid, mrMap);

        //劳产数据
        fPath = StorageManager.getInstance().fileNormalAndLaborPathForCurPatient(pid, did, laborRecordID, laborRoundID);
        fPath += kPUPatientMeasureReultsForReport;
        mrMap = getLaborPatientReport(laborRoundID);
        LogUtils.f(TAG, "Serialize measure data from file laborRecordID:" + laborRecordID + " laborRoundID: " + laborRoundID);
        serialize(fPath, laborRoundID, mrMap);
    }
    /**
     * The uuid is written before the map, the order deserialize reads them back in. Failures are
     * only logged, so callers cannot tell that a write failed.
     */
    private void serialize(String filePath, String uuid, HashMap<Integer, PUMeasureResult> map) {
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            try (FileOutputStream fileOut = new FileOutputStream(file.toString());
                 ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
                out.writeObject(uuid);
                out.writeObject(map);
            }

        } catch (Exception ef) {
            LogUtils.f(TAG, "Serialize measure results for reports to file fail!" + ef.toString());
            LogUtils.f(TAG, ef);
        }
    }
    /**
     * Returns null when the file is absent or unreadable, or when it holds a uuid other than the
     * one asked for.
     */
    private LinkedHashMap<Integer, PUMeasureResult> deserialize(String filePath, String uuid) {
        File file = new File(filePath);
        LinkedHashMap<Integer, PUMeasureResult> mrMap = null;
        String storedUuid = null;

        try {
            if (file.exists()) {
                try (FileInputStream fiStream = new FileInputStream(file.toString());
                     ObjectInputStream ois = new ObjectInputStream(fiStream)) {
                    storedUuid = (String) ois.readObject();
                    mrMap = (LinkedHashMap<Integer, PUMeasureResult>) ois.readObject();
                }
            }

        } catch (ClassCastException castException) {
            // 旧格式文件中保存的是 HashMap, 转换为 LinkedHashMap
            try {
                // A file holding a plain HashMap fails the cast above, so it is reopened and its
                // entries are copied into a LinkedHashMap in the HashMap's iteration order.
                if (file.exists()) {
                    HashMap<Integer, PUMeasureResult> tmpMap;
                    try (FileInputStream fiStream = new FileInputStream(file.toString());
                         ObjectInputStream ois = new ObjectInputStream(fiStream)) {
                        storedUuid = (String) ois.readObject();
                        tmpMap = (HashMap<Integer, PUMeasureResult>) ois.readObject();
                    }
                    mrMap = new LinkedHashMap<>();
                    for (Integer c : tmpMap.keySet()) {
                        mrMap.put(c, tmpMap.get(c));
                    }
                }
            } catch (Exception ef) {
                LogUtils.f(TAG, "DeSerialize measure data from file fail!" + castException.toString());
                LogUtils.f(TAG, ef);
            }
        } catch (Exception e) {
            LogUtils.f(TAG, "DeSerialize measure data from file fail!" + e.toString());
            LogUtils.f(TAG, e);
        }

        // Discarding the map on a uuid mismatch keeps a file for another patient or round from
        // being loaded under this key.
        if (storedUuid != null && mrMap != null) {
            if (!storedUuid.contentEquals(uuid)) {
                return null;
                //文件中记录的 uuid 与请求的不一致
            }
        }
        return mrMap;
    }

    /**
     * 劳产目录的命名规则：record-N 和 round-N
     */
    public boolean validLaborRecordDirFormat(String recordDirName) { //有效的录制记录文件夹
        // Splitting on "-" must give exactly two parts with "record" first; the second part is not
        // checked. Example: "record-3" passes, while "record-3-a", "record" and "record-" fail,
        // since split drops the trailing empty part.
        String[] sepWords = recordDirName.split("-");
        return (sepWords.length == 2 && sepWords[0].equals("record"));
    }
    /**
     * Same rule with "round" as the first part, so "round-2" passes.
     */
    public boolean validLaborRoundDirFormat(String roundDirName) {
        String[] sepWords = roundDirName.split("-");
        return (sepWords.length == 2 && sepWords[0].equals("round"));
    }
}
