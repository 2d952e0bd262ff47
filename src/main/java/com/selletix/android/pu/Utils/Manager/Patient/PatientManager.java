package com.selletix.android.pu.Utils.Manager.Patient;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Holds every human patient row in memory, the counterpart of VetManager. Each change goes to the
 * database first, and the list follows only when that write succeeds. The hospital name, shown on
 * screenshots and written to DICOM, is kept in the shared preferences.
 */
public class PatientManager {

    private static PatientManager sInstance = null;

    /**
     * Preferences key of the hospital name; empty until the user saves one in General settings.
     */
    private static final String kPUHospitalKey = "kPUHospitalKey";

    private LinkedList<PUPatient> mPatients;
    private SimpleDateFormat dfPatientDate;
    private SimpleDateFormat dfPatientBirth;
    private PatientDBHelper dbHelper;

    /**
     * Created on first call. Construction opens the database and reads all rows, so the first call
     * does disk work.
     */
    public static PatientManager getInstance() {
        if (sInstance == null) {
            sInstance = new PatientManager();
        }
        return sInstance;
    }

    /**
     * Never null: callers compare the result with contentEquals.
     */
    public static String getHospital() {
        return SPUtil.getString(kPUHospitalKey, "");
    }

    public static void saveHospital(String hospital) {
        SPUtil.saveString(kPUHospitalKey, hospital);
    }

    /**
     * Returns the cached patient with this uuid, or builds, inserts and returns a blank one. If that
     * insert fails, the blank record is still returned but is neither stored nor cached, so a
     * later call creates another one.
     */
    public PUPatient getPatient(String patientID) {
        for (PUPatient patient : mPatients) {
            if (patient.uuid.contentEquals(patientID)) {
                return patient;
            }
        }
        PUPatient puPatient = newPUPatient(patientID);
        addPatient(puPatient);
        return puPatient;
    }

    public boolean isPatientIDExist(String patientID) {
        boolean flag = false;
        for (PUPatient patient : mPatients) {
            if (patient.uuid.contentEquals(patientID)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * The worklist ID also becomes the uuid, so a second call with the same ID hits the primary
     * key. Nothing is cached then, and the result is not reported back.
     */
    public void addPatient(String IDFromWorklist) {
        PUPatient newPatient = newPUPatient(IDFromWorklist);
        newPatient.idFromWorklist = IDFromWorklist;
        addPatient(newPatient);
    }

    /**
     * Null and an empty uuid are rejected because uuid is the table's primary key. An empty
     * worklist ID falls back to the uuid, so stored rows always carry one. The list grows only
     * after the INSERT succeeds; a duplicate uuid makes the INSERT throw, and this returns false.
     */
    public boolean addPatient(PUPatient patient) {
        if (patient == null || patient.uuid == null || patient.uuid.isEmpty()) {
            return false;
        }
        if (patient.idFromWorklist == null || patient.idFromWorklist.isEmpty()) {
            patient.idFromWorklist = patient.uuid;
        }
        if (dbAddPatient(patient)) {
            mPatients.add(patient);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Uuid selects the row and is never rewritten. The date column is not written either, so the
     * stored creation timestamp stays.
     */
    public boolean updatePatient(PUPatient patient) {
        if (patient == null || patient.uuid == null || patient.uuid.isEmpty()) {
            return false;
        }
        if (patient.idFromWorklist == null || patient.idFromWorklist.isEmpty()) {
            patient.idFromWorklist = patient.uuid;
        }
        if (dbUpdatePatient(patient)) {
            // The passed object replaces the cached one with the same uuid, as in VetManager. An
            // UPDATE that matches no row still counts as success, and the list then stays as it was.
            LinkedList<PUPatient> mTmpPatients = new LinkedList<PUPatient>();
            Iterator<PUPatient> iterator = mPatients.iterator();
            while (iterator.hasNext()) {
                PUPatient puPatient = iterator.next();
                if (puPatient.uuid.contentEquals(patient.uuid)) {
                    mTmpPatients.add(patient);
                }
                else {
                    mTmpPatients.add(puPatient);
                }
            }
            mPatients = mTmpPatients;
            return true;
        }
        else {
            return false;
        }
    }

    private PatientManager() {
        initialize();
    }

    /**
     * Age -1 and age_month -1 mark an age not yet derived. Birth and LMP start as the not-set
     * placeholder, and EDD is the one derived from that LMP, as the patient screen derives it.
     */
    private PUPatient newPUPatient(String patientID) {
        PUPatient patient = new PUPatient();
        patient.uuid = patientID;
        patient.date = new Date();
        patient.first_name = "";
        patient.middle_name = "";
        patient.last_name = "";
        patient.sex = 0;
        patient.birth = BirthUtil.DateBirthNotSet();
        patient.age = -1;
        patient.age_month = -1;
        patient.lmp = BirthUtil.DateBirthNotSet();
        patient.edd = BirthUtil.Edd(patient.lmp);
        patient.ga_week = 0;
        patient.ga_day = 0;
        patient.height = 0;
        patient.weight = 0;
        patient.mrn = "";
        patient.bsa = 0;
        patient.hr = 0;
        patient.idFromWorklist = "";
        patient.sono_grapher = "";
        patient.address = "";
        patient.phone = "";
        patient.accession_number = "";
        patient.gravida = 0;
        patient.para = 0;
        patient.berth_number = "";
        patient.secondary_indications = "";
        return patient;
    }

    /**
     * Also called again after DataTransferOutside has moved PUPatientInfo.db into the databases
     * folder, so the rows are read from the moved file.
     */
    public void initialize() {
        // The record date gets 17 digits down to milliseconds; birth, LMP and EDD get 8.
        // loadPatientsFromDB parses the stored text with these same patterns.
        dfPatientDate = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
        dfPatientBirth = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        mPatients = new LinkedList<PUPatient>();
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new PatientDBHelper(BaseApplication.getContext());
        // Must run last: loading needs the formats, the list and the helper set above.
        loadPatientsFromDB();
    }

    private Object[] rowValues(PUPatient patient) {
        return new Object[] {
                patient.first_name, patient.middle_name, patient.last_name,
                patient.age, patient.age_month, patient.sex,
                dfPatientBirth.format(patient.birth), dfPatientBirth.format(patient.lmp), dfPatientBirth.format(patient.edd),
                patient.ga_week, patient.ga_day, patient.height, patient.weight,
                patient.mrn, patient.bsa, patient.hr, patient.idFromWorklist,
                patient.sono_grapher, patient.address, patient.phone, patient.accession_number,
                patient.gravida, patient.para, patient.berth_number, patient.secondary_indications
        };
    }

    /**
     * Writes one row without touching the in-memory list; only addPatient keeps both in step. Any
     * SQL error, a duplicate uuid included, returns false.
     */
    private boolean dbAddPatient(PUPatient patient) {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        columns.append(PatientDBHelper.kPUPatientDB_UUID).append(", ").append(PatientDBHelper.kPUPatientDB_Date);
        marks.append("?, ?");
        for (String column : PatientDBHelper.kPUPatientDB_RowColumns) {
            columns.append(", ").append(column);
            marks.append(", ?");
        }
        String sql_add_patient = "INSERT INTO " + PatientDBHelper.kPUPatientDB_TableName
                + " (" + columns + ") VALUES (" + marks + ")";
        Object[] values = rowValues(patient);
        Object[] args = new Object[values.length + 2];
        args[0] = patient.uuid;
        args[1] = dfPatientDate.format(patient.date);
        System.arraycopy(values, 0, args, 2, values.length);
        try {
            SQLiteDatabase wsdb = dbHelper.getWritableDatabase();
            wsdb.execSQL(sql_add_patient, args);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    private boolean dbUpdatePatient(PUPatient patient) {
        StringBuilder sets = new StringBuilder();
        for (String column : PatientDBHelper.kPUPatientDB_RowColumns) {
            if (sets.length() > 0) {
                sets.append(", ");
            }
            sets.append(column).append(" = ?");
        }
        String sql_update_patient = "UPDATE " + PatientDBHelper.kPUPatientDB_TableName
                + " SET " + sets + " WHERE " + PatientDBHelper.kPUPatientDB_UUID + " = ?";
        Object[] values = rowValues(patient);
        Object[] args = new Object[values.length + 1];
        System.arraycopy(values, 0, args, 0, values.length);
        args[values.length] = patient.uuid;
        try {
            SQLiteDatabase wsdb = dbHelper.getWritableDatabase();
            wsdb.execSQL(sql_update_patient, args);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    private static String textOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return "";
        }
        return cursor.getString(index);
    }

    private static int intOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    private static float floatOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getFloat(index);
    }

    private Date dateOf(Cursor cursor, String column, SimpleDateFormat format, Date unset) {
        try {
            return format.parse(textOf(cursor, column));
        } catch (Exception e) {
            return unset;
        }
    }

    private void loadPatientsFromDB() {
        mPatients.clear();
        String sql_query = "SELECT * FROM " + PatientDBHelper.kPUPatientDB_TableName;
        SQLiteDatabase rdb = dbHelper.getReadableDatabase();
        Cursor cursor = rdb.rawQuery(sql_query, null);
        while (cursor.moveToNext()) {
            PUPatient patient = new PUPatient();
            patient.uuid = textOf(cursor, PatientDBHelper.kPUPatientDB_UUID);
            // A date that fails to parse, including a missing column, becomes now; birth and LMP
            // become the not-set placeholder.
            patient.date = dateOf(cursor, PatientDBHelper.kPUPatientDB_Date, dfPatientDate, new Date());
            patient.birth = dateOf(cursor, PatientDBHelper.kPUPatientDB_Birth, dfPatientBirth, BirthUtil.DateBirthNotSet());
            patient.lmp = dateOf(cursor, PatientDBHelper.kPUPatientDB_LMP, dfPatientBirth, BirthUtil.DateBirthNotSet());
            patient.edd = dateOf(cursor, PatientDBHelper.kPUPatientDB_EDD, dfPatientBirth, BirthUtil.Edd(patient.lmp));
            patient.first_name = textOf(cursor, PatientDBHelper.kPUPatientDB_FirstName);
            patient.middle_name = textOf(cursor, PatientDBHelper.kPUPatientDB_MiddleName);
            patient.last_name = textOf(cursor, PatientDBHelper.kPUPatientDB_LastName);
            patient.age = intOf(cursor, PatientDBHelper.kPUPatientDB_Age);
            patient.age_month = intOf(cursor, PatientDBHelper.kPUPatientDB_AgeMonth);
            // A set birth date decides the age at load time; without one the typed age stays.
            if (!BirthUtil.isBirthNotSet(patient.birth)) {
                BirthUtil.AgeYearMonth ageYearMonth = BirthUtil.Age(patient.birth);
                patient.age = ageYearMonth.year;
                patient.age_month = ageYearMonth.month;
            }
            patient.sex = intOf(cursor, PatientDBHelper.kPUPatientDB_Sex);
            patient.ga_week = intOf(cursor, PatientDBHelper.kPUPatientDB_GAWeek);
            patient.ga_day = intOf(cursor, PatientDBHelper.kPUPatientDB_GADay);
            patient.height = floatOf(cursor, PatientDBHelper.kPUPatientDB_Height);
            patient.weight = floatOf(cursor, PatientDBHelper.kPUPatientDB_Weight);
            patient.mrn = textOf(cursor, PatientDBHelper.kPUPatientDB_MRN);
            patient.bsa = floatOf(cursor, PatientDBHelper.kPUPatientDB_BSA);
            patient.hr = intOf(cursor, PatientDBHelper.kPUPatientDB_HR);
            patient.idFromWorklist = textOf(cursor, PatientDBHelper.kPUPatientDB_Id_From_Worklist);
            patient.sono_grapher = textOf(cursor, PatientDBHelper.kPUPatientDB_SonoGrapher);
            patient.address = textOf(cursor, PatientDBHelper.kPUPatientDB_Address);
            patient.phone = textOf(cursor, PatientDBHelper.kPUPatientDB_Phone);
            patient.accession_number = textOf(cursor, PatientDBHelper.kPUPatientDB_AccessionNumber);
            patient.gravida = intOf(cursor, PatientDBHelper.kPUPatientDB_Gravida);
            patient.para = intOf(cursor, PatientDBHelper.kPUPatientDB_Para);
            patient.berth_number = textOf(cursor, PatientDBHelper.kPUPatientDB_BerthNumber);
            patient.secondary_indications = textOf(cursor, PatientDBHelper.kPUPatientDB_SecondaryIndications);
            mPatients.add(patient);
        }
        cursor.close();
    }


    private static class PatientDBHelper extends SQLiteOpenHelper {

        private final static int kPUPatientDBVersion = 1;

        private final static String kPUPatientDB_FileName = "PUPatientInfo.db";
        private final static String kPUPatientDB_TableName = "patient";
        //FIELDS: each column is named after the PUPatient field it holds
        private final static String kPUPatientDB_UUID = "uuid";
        private final static String kPUPatientDB_Date = PUPatient.kPUPatientKey_Date;
        private final static String kPUPatientDB_FirstName = PUPatient.kPUPatientKey_FirstName;
        private final static String kPUPatientDB_MiddleName = PUPatient.kPUPatientKey_MiddleName;
        private final static String kPUPatientDB_LastName = PUPatient.kPUPatientKey_LastName;
        private final static String kPUPatientDB_Age = PUPatient.kPUPatientKey_Age;
        private final static String kPUPatientDB_AgeMonth = "age_month";
        private final static String kPUPatientDB_Sex = PUPatient.kPUPatientKey_Sex;
        private final static String kPUPatientDB_Birth = "birth";
        private final static String kPUPatientDB_LMP = "lmp";
        private final static String kPUPatientDB_EDD = "edd";
        private final static String kPUPatientDB_GAWeek = "ga_week";
        private final static String kPUPatientDB_GADay = "ga_day";
        private final static String kPUPatientDB_Height = "height";
        private final static String kPUPatientDB_Weight = "weight";
        private final static String kPUPatientDB_MRN = PUPatient.kPUPatientKey_MRN;
        private final static String kPUPatientDB_BSA = "bsa";
        private final static String kPUPatientDB_HR = "hr";
        private final static String kPUPatientDB_Id_From_Worklist = "id_from_worklist";
        private final static String kPUPatientDB_SonoGrapher = "sono_grapher";
        private final static String kPUPatientDB_Address = "address";
        private final static String kPUPatientDB_Phone = "phone";
        private final static String kPUPatientDB_AccessionNumber = "accession_number";
        private final static String kPUPatientDB_Gravida = "gravida";
        private final static String kPUPatientDB_Para = "para";
        private final static String kPUPatientDB_BerthNumber = "berth_number";
        private final static String kPUPatientDB_SecondaryIndications = "secondary_indications";

        /**
         * Every column but uuid and date, in the order of rowValues; both the INSERT and the UPDATE
         * are built from it.
         */
        private final static String[] kPUPatientDB_RowColumns = {
                kPUPatientDB_FirstName, kPUPatientDB_MiddleName, kPUPatientDB_LastName,
                kPUPatientDB_Age, kPUPatientDB_AgeMonth, kPUPatientDB_Sex,
                kPUPatientDB_Birth, kPUPatientDB_LMP, kPUPatientDB_EDD,
                kPUPatientDB_GAWeek, kPUPatientDB_GADay, kPUPatientDB_Height, kPUPatientDB_Weight,
                kPUPatientDB_MRN, kPUPatientDB_BSA, kPUPatientDB_HR, kPUPatientDB_Id_From_Worklist,
                kPUPatientDB_SonoGrapher, kPUPatientDB_Address, kPUPatientDB_Phone, kPUPatientDB_AccessionNumber,
                kPUPatientDB_Gravida, kPUPatientDB_Para, kPUPatientDB_BerthNumber, kPUPatientDB_SecondaryIndications
        };

        private static final String sql_create_table = "CREATE TABLE IF NOT EXISTS " + kPUPatientDB_TableName
                                                      + " ( "
                                                      + kPUPatientDB_UUID + " TEXT PRIMARY KEY, "
                                                      + kPUPatientDB_Date + " TEXT, "
                                                      + kPUPatientDB_FirstName + " TEXT, "
                                                      + kPUPatientDB_MiddleName + " TEXT, "
                                                      + kPUPatientDB_LastName + " TEXT, "
                                                      + kPUPatientDB_Age + " INTEGER, "
                                                      + kPUPatientDB_AgeMonth + " INTEGER, "
                                                      + kPUPatientDB_Sex + " INTEGER, "
                                                      + kPUPatientDB_Birth + " TEXT, "
                                                      + kPUPatientDB_LMP + " TEXT, "
                                                      + kPUPatientDB_EDD + " TEXT, "
                                                      + kPUPatientDB_GAWeek + " INTEGER, "
                                                      + kPUPatientDB_GADay + " INTEGER, "
                                                      + kPUPatientDB_Height + " REAL, "
                                                      + kPUPatientDB_Weight + " REAL, "
                                                      + kPUPatientDB_MRN + " TEXT, "
                                                      + kPUPatientDB_BSA + " REAL, "
                                                      + kPUPatientDB_HR + " INTEGER, "
                                                      + kPUPatientDB_Id_From_Worklist + " TEXT, "
                                                      + kPUPatientDB_SonoGrapher + " TEXT, "
                                                      + kPUPatientDB_Address + " TEXT, "
                                                      + kPUPatientDB_Phone + " TEXT, "
                                                      + kPUPatientDB_AccessionNumber + " TEXT, "
                                                      + kPUPatientDB_Gravida + " INTEGER, "
                                                      + kPUPatientDB_Para + " INTEGER, "
                                                      + kPUPatientDB_BerthNumber + " TEXT, "
                                                      + kPUPatientDB_SecondaryIndications + " TEXT"
                                                      + " )";

        /**
         * The file lives under StorageManager's databases path, passed as a full path, rather than
         * in the default app directory.
         */
        public PatientDBHelper(Context context) {
            this(context, StorageManager.getInstance().getDatabasesPath() + "/" + kPUPatientDB_FileName, null, kPUPatientDBVersion, null);
        }

        public PatientDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(sql_create_table);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Overridden so opening a file with a higher version keeps its schema instead of throwing,
         * as the SQLiteOpenHelper default does.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
