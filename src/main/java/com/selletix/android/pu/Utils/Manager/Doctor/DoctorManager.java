/*
 * Manages the device's doctor accounts through a singleton. It keeps an in-memory list mirrored
 * from a SQLite table, tracks which doctor is logged in, and serves a shared anonymous doctor when
 * nobody is. initialize opens the database, loads every row, and seeds the admin, emergency and
 * service accounts when the table is empty. Each add, delete or modify writes to the database
 * first and changes the in-memory list only if that write did not throw. Passwords are kept and
 * compared as hex MD5 digests, and the built-in accounts are recognised by fixed uuids and by
 * login names in two spellings.
 */
package com.selletix.android.pu.Utils.Manager.Doctor;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Doctor.PUDoctor;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.NameUtil;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class DoctorManager {
    private static final String kPUDoctorServicePassword                     = "<SERVICE_PASSWORD>";
    private static final String kPUDoctorEmergencyPassword                   = "<EMERGENCY_PASSWORD>";
    private static final String kPUDoctorSuperAdminOriginPassword            = "<ADMIN_PASSWORD>";
    private static final String kPUDoctorAnonymous_LoginName                 = "";
    private static final String kPUDoctorAnonymouse_Password                 = "";

    /**
     * Fixed uuids of the built-in and anonymous accounts. loginNames, deleteDoctor,
     * isEnableEditedDoctor and hasLoggedIn compare against these uuids, not against the login name
     * or the authority value.
     */
    private static final String kPUDoctorUUID_Anonymous                      = "20000000000000";
    private static final String kPUDoctorUUID_SuperAdmin                     = "20000101010101";
    private static final String kPUDoctorUUID_Emergency                      = "20001111111111";
    private static final String kPUDoctorUUID_Service                        = "20001010101010";
    /**
     * Pattern for the uuid of a doctor created by addDoctor. It gives a 14-digit string taken from
     * the current time, down to the second.
     */
    private static final String kPUDoctorUUID_DateFormat                     = "yyyyMMddHHmmss";


    // there are three accounts as bellow
    public static final String kPUDoctorSuperAdminLoginName = "admin";
    /**
     * Second spellings of the built-in names. doctorAuthority and isInnerDoctor accept either
     * spelling exactly, while userNameAlreadyExist compares lowercase forms.
     */
    public static final String kPUDoctorSuperAdminLoginNameCN = "Admin";

    public static final String kPUDoctorEmergencyLoginName = "emergency";
    public static final String kPUDoctorEmergencyLoginNameCN = "Emergency";

    public static final String kPUDoctorServiceLoginName = "service";
    public static final String kPUDoctorServiceLoginNameCN = "Service";


    /**
     * Created lazily by the first getInstance call.
     */
    private static DoctorManager sInstance = null;

    /**
     * Null until the first login, loginFor* or logout call. logout sets it to the anonymous doctor
     * rather than back to null.
     */
    private PUDoctor mCurrentDoctor;
    private PUDoctor mDoctorAnonymous;
    /**
     * Kept in the order rows were read from the database, followed by accounts added since.
     */
    private LinkedList<PUDoctor> mDoctors;

    private SimpleDateFormat dfDoctorUUID;

    private DoctorManager() {
        initialize();
    }

    /**
     * The first call runs the constructor. That opens the database, loads the rows and may insert
     * the built-in accounts.
     */
    public static DoctorManager getInstance() {
        if (sInstance == null) {
            sInstance = new DoctorManager();
        }

        return sInstance;
    }

    /**
     * Chooses the label from the login name alone, not from the stored authority value. Any name
     * other than the six built-in spellings gets the normal-user label.
     */
    public String doctorAuthority(Context context, String loginName){
        Resources resources = context.getResources();
        if (loginName.contentEquals(kPUDoctorSuperAdminLoginName) || loginName.contentEquals(kPUDoctorSuperAdminLoginNameCN)) {
            return resources.getString(R.string.super_admin);
        } else if (loginName.contentEquals(kPUDoctorServiceLoginName) || loginName.contentEquals(kPUDoctorServiceLoginNameCN)) {
            return resources.getString(R.string.service);
        } else if (loginName.contentEquals(kPUDoctorEmergencyLoginName) || loginName.contentEquals(kPUDoctorEmergencyLoginNameCN)) {
            return resources.getString(R.string.emergency);
        } else {
            return resources.getString(R.string.normal_user);
        }
    }


    /**
     * Only built-in names are reshaped, through captureName or uncaptureName depending on the
     * China SonoEye flag; other names are returned as given. login makes the same choice, so the
     * name shown here is the one that matches there.
     */
    public String shownLoginName(String loginName){
        if (isInnerDoctor(loginName)){
            if(FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
                return NameUtil.captureName(loginName);
            }
            else {
                return NameUtil.uncaptureName(loginName);
            }
        }

        return loginName;
    }

    /**
     * Returns a new list holding the same PUDoctor objects. Changing the list does not touch
     * mDoctors, but changing a doctor's fields does.
     */
    public List<PUDoctor> doctors() {
        List<PUDoctor> list = new LinkedList<>();

        for (PUDoctor doctor : mDoctors) {
            list.add(doctor);
        }

        return list;
    }

    /**
     * Leaves out the emergency and service accounts by uuid; the super admin stays in. Each name
     * passes through shownLoginName, so it is the form login expects.
     */
    public List<String> loginNames() {
        List<String> loginNames = new ArrayList<>();

        for (PUDoctor doctor : mDoctors) {
            if (!doctor.uuid.contentEquals(kPUDoctorUUID_Emergency) && !doctor.uuid.contentEquals(kPUDoctorUUID_Service)) {
                loginNames.add(shownLoginName(doctor.loginName));
            }
        }
        return loginNames;
    }

    /**
     * Falls back to the anonymous doctor when mCurrentDoctor is null or is itself the anonymous
     * doctor.
     */
    public PUDoctor currentDoctor() {
        if (hasLoggedIn()) {
            return mCurrentDoctor;
        }
        return anonymouseDoctor();
    }

    /**
     * Linear search by uuid. An unknown uuid returns the anonymous doctor rather than null.
     */
    public PUDoctor doctorForUUID(String uuid) {
        for (PUDoctor doctor : mDoctors) {
            if (doctor.uuid.contentEquals(uuid)) {
                return doctor;
            }
        }

        return anonymouseDoctor();
    }

    /**
     * Hashes the typed password once and compares it with each stored digest. Whether the typed
     * name is built-in is decided once. For a built-in name, every stored name goes through the
     * same NameUtil method before comparing, so the typed name must match the displayed form. The
     * first doctor that matches on both name and password becomes current. On no match the current
     * doctor is left as it was.
     */
    public boolean login(String loginName, String password) {
        String md5Code = md5(password);
        boolean userNameIsInnerDevice = isInnerDoctor(loginName);

        for (PUDoctor doctor : mDoctors) {
            boolean pwdEqual = doctor.password.contentEquals(md5Code);
            boolean userNameEqual = false;

            if (userNameIsInnerDevice) {
                if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()){
                    userNameEqual = NameUtil.captureName(doctor.loginName).contentEquals(loginName);
                }
                else {
                    userNameEqual = NameUtil.uncaptureName(doctor.loginName).contentEquals(loginName);
                }
            } else {
                userNameEqual = doctor.loginName.contentEquals(loginName);
            }

            if (pwdEqual && userNameEqual) {
                mCurrentDoctor = doctor;
                return true;
            }
        }

        return false;
    }

    /**
     * Makes the emergency account current without any password check. The current doctor changes
     * only if a row carries the emergency uuid.
     */
    public boolean loginForEmergency(){
        for (PUDoctor doctor : mDoctors) {
            if (doctor.uuid.contentEquals(kPUDoctorUUID_Emergency)) {
                mCurrentDoctor = doctor;
            }
        }

        return true;
    }

    /**
     * Makes the super admin current without any password check. The current doctor changes only if
     * a row carries the super admin uuid.
     */
    public boolean loginForAdmin(){
        for (PUDoctor doctor : mDoctors) {
            if (doctor.uuid.contentEquals(kPUDoctorUUID_SuperAdmin)) {
                mCurrentDoctor = doctor;
            }
        }

        return true;
    }

    /**
     * False before any login, while the field is still null, and after logout, since logout
     * installs the anonymous uuid.
     */
    public boolean hasLoggedIn() {
        boolean hasLoggedIn = false;

        if (mCurrentDoctor != null) {
            hasLoggedIn = !mCurrentDoctor.uuid.contentEquals(kPUDoctorUUID_Anonymous);
        }

        return hasLoggedIn;
    }

    /**
     * Rejects names already taken by a built-in account or an existing doctor. The uuid comes from
     * the current time through dfDoctorUUID. Two accounts added within the same second therefore
     * get the same uuid, the second insert fails on the uuid primary key, and false is returned.
     * The doctor joins mDoctors only after the insert succeeds.
     */
    public boolean addDoctor(String loginName, String password, int authority) {
        if (userNameAlreadyExist(loginName)) {
            return false;
        }

        PUDoctor doctor = new PUDoctor();
        doctor.uuid = dfDoctorUUID.format(new Date());
        doctor.loginName = loginName;
        doctor.password = md5(password);
        doctor.authority = authority;
        boolean result = addDoctor(doctor);
        LogUtils.f(TAG, "add doctor:" + doctor.uuid + " result: " + result);

        if (result) {
            mDoctors.add(doctor);
        }
        return result;
    }

    /**
     * The super admin, emergency and anonymous uuids cannot be deleted and return false at once.
     */
    public boolean deleteDoctor(String uuid) {
        if (uuid.contentEquals(kPUDoctorUUID_SuperAdmin) || uuid.contentEquals(kPUDoctorUUID_Emergency) ||uuid.contentEquals(kPUDoctorUUID_Anonymous)) {
            return false;
        }

        // Checked before deleting, because afterwards the uuid is no longer in the list. When
        // nobody is logged in, this compares against the anonymous uuid, which the guard above
        // already rejects.
        boolean currentDoctorDeleted = currentDoctor().uuid.contentEquals(uuid);
        boolean result = false;
        String sql = String.format(Locale.ENGLISH, "DELETE FROM '%s' WHERE %s = '%s' ", DatabaseHelper.kPUDoctorDatabaseTableName, DatabaseHelper.kPUDoctorDB_UUID, uuid);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            result = false;
        }

        if (result) {
            // Builds a new list without every entry of that uuid. Removing entries while iterating
            // mDoctors would throw ConcurrentModificationException.
            LinkedList<PUDoctor> doctors = new LinkedList<>();

            for (PUDoctor doctor : mDoctors) {
                if (!doctor.uuid.contentEquals(uuid)) {
                    doctors.add(doctor);
                }
            }
            mDoctors = doctors;
        }

        // If the deleted doctor was current, it is logged out here and HumanVetManager is told, so
        // no session keeps pointing at a removed account.
        if (result && currentDoctorDeleted) {
            logout();
            HumanVetManager.getInstance().onDoctorLogout();
        }

        return result;
    }

    /**
     * The in-memory authority changes only after execSQL returns. execSQL does not report how many
     * rows matched, so an unknown uuid still returns true with nothing changed.
     */
    public boolean modifyDoctorAuthority(String uuid, int authority) {
        String sql = String.format(Locale.ENGLISH, "UPDATE '%s' SET %s = '%d' WHERE %s = '%s' ", DatabaseHelper.kPUDoctorDatabaseTableName, DatabaseHelper.kPUDoctorDB_Authority, authority, DatabaseHelper.kPUDoctorDB_UUID, uuid);
        boolean result = false;

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.execSQL(sql);
            result = true;
            for (PUDoctor doctor : mDoctors) {
                if (doctor.uuid.contentEquals(uuid)) {
                    doctor.authority = authority;
                }
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Follows the same order as modifyDoctorAuthority. The digest is written both to the database
     * and to memory, so login keeps matching after the change.
     */
    public boolean modifyDoctorPassword(String uuid, String password) {
        String sql = String.format(Locale.ENGLISH, "UPDATE '%s' SET %s = '%s' WHERE %s = '%s' ", DatabaseHelper.kPUDoctorDatabaseTableName, DatabaseHelper.kPUDoctorDB_Password, md5(password), DatabaseHelper.kPUDoctorDB_UUID, uuid);
        boolean result = false;

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.execSQL(sql);
            result = true;
            for (PUDoctor doctor : mDoctors) {
                if (doctor.uuid.contentEquals(uuid)) {
                    doctor.password = md5(password);
                }
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Writes both columns in a single UPDATE, so the row never holds the new password alongside
     * the old authority.
     */
    public boolean modifyDoctorAuthorityAndPassword(String uuid, int authority, String password) {
        String sql = String.format(Locale.ENGLISH, "UPDATE '%s' SET %s = '%s', %s = '%d' WHERE %s = '%s' ", DatabaseHelper.kPUDoctorDatabaseTableName, DatabaseHelper.kPUDoctorDB_Password, md5(password), DatabaseHelper.kPUDoctorDB_Authority, authority, DatabaseHelper.kPUDoctorDB_UUID, uuid);
        boolean result = false;

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.execSQL(sql);
            result = true;
            for (PUDoctor doctor : mDoctors) {
                if (doctor.uuid.contentEquals(uuid)) {
                    doctor.authority = authority;
                    doctor.password = md5(password);
                }
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Replaces the current doctor with the shared anonymous instance.
     */
    public void logout() {
        mCurrentDoctor = anonymouseDoctor();
    }

    /**
     * The service and emergency accounts are not editable; the super admin and regular doctors
     * are.
     */
    public boolean isEnableEditedDoctor(String uuid) {
        if (kPUDoctorUUID_Service.contentEquals(uuid) || kPUDoctorUUID_Emergency.contentEquals(uuid)) {
            return false;
        }
        return true;
    }

    public boolean isCurrentDoctorSuperAdmin() {
        boolean isSuperAdmin = false;
        if (hasLoggedIn()) {
            isSuperAdmin = mCurrentDoctor.uuid.contentEquals(kPUDoctorUUID_SuperAdmin);
        }

        return isSuperAdmin;
    }

    /**
     * mCurrentDoctor must already be set by a login or logout call, because it is dereferenced
     * without the null check that hasLoggedIn makes. Unlike isCurrentDoctorSuperAdmin, this
     * matches the anonymous uuid when nobody is logged in.
     */
    public boolean isCurrentLoggedInDoctorID(String uuid){
        return mCurrentDoctor.uuid.contentEquals(uuid);
    }

    /**
     * Judged by uuid only; the authority field is not read.
     */
    public boolean isAuthoritySuperAdmin(String uuid) {
        return uuid.contentEquals(kPUDoctorUUID_SuperAdmin);
    }

    public boolean isCurrentDoctorEmergency() {
        boolean isEmergency = false;
        if (hasLoggedIn()) {
            isEmergency = mCurrentDoctor.uuid.contentEquals(kPUDoctorUUID_Emergency);
        }

        return isEmergency;
    }

    private static final String TAG = DoctorManager.class.getSimpleName();
    private DatabaseHelper databaseHelper;

    /**
     * Loading must finish before seeding, because seeding runs only when the loaded list is empty.
     * Calling this again builds a new helper and reloads the list, while mCurrentDoctor is kept.
     */
    public void initialize() {
        databaseHelper = new DatabaseHelper(BaseApplication.getContext());

        mDoctors = new LinkedList<>();
        dfDoctorUUID = new SimpleDateFormat(kPUDoctorUUID_DateFormat);
        loadDoctorsFromDatabase();
        initDoctorAdminAndDoctorEmergencyIfNotExist();
    }

    /**
     * Exact, case-sensitive match against the six built-in spellings.
     */
    private boolean isInnerDoctor(String loginName) {
        return loginName.contentEquals(kPUDoctorSuperAdminLoginName) || loginName.contentEquals(kPUDoctorSuperAdminLoginNameCN) ||
                loginName.contentEquals(kPUDoctorEmergencyLoginName) || loginName.contentEquals(kPUDoctorEmergencyLoginNameCN) ||
                loginName.contentEquals(kPUDoctorServiceLoginName) || loginName.contentEquals(kPUDoctorServiceLoginNameCN);
    }

    /**
     * Reads every row and looks up columns by name, so the column order in the table does not
     * matter. The cursor is closed after the last row.
     */
    private void loadDoctorsFromDatabase() {
        mDoctors.clear();
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM '%s'", DatabaseHelper.kPUDoctorDatabaseTableName);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            String uuid = cursor.getString(cursor.getColumnIndex(DatabaseHelper.kPUDoctorDB_UUID));
            String loginName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.kPUDoctorDB_LoginName));
            String password = cursor.getString(cursor.getColumnIndex(DatabaseHelper.kPUDoctorDB_Password));
            int authority = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.kPUDoctorDB_Authority));

            PUDoctor doctor = new PUDoctor();
            doctor.uuid = uuid;
            doctor.loginName = loginName;
            doctor.password = password;
            doctor.authority = authority;
            mDoctors.add(doctor);
        }
        cursor.close();
    }

    /**
     * Seeds only an empty table: if any row exists, even one normal doctor, none of the three
     * built-in accounts is added. The admin gets authority 2, and emergency and service get 0.
     * Each account enters memory only if its own insert succeeds.
     */
    private void initDoctorAdminAndDoctorEmergencyIfNotExist() {
        if (mDoctors.size() == 0) {
            PUDoctor adminDoctor = new PUDoctor();
            adminDoctor.uuid = kPUDoctorUUID_SuperAdmin;
            adminDoctor.authority = 2;
            adminDoctor.loginName = kPUDoctorSuperAdminLoginName;
            adminDoctor.password = md5(kPUDoctorSuperAdminOriginPassword);

            PUDoctor emergencyDoctor = new PUDoctor();
            emergencyDoctor.uuid = kPUDoctorUUID_Emergency;
            emergencyDoctor.authority = 0;
            emergencyDoctor.loginName = kPUDoctorEmergencyLoginName;
            emergencyDoctor.password = md5(kPUDoctorEmergencyPassword);

            PUDoctor serviceDoctor = new PUDoctor();
            serviceDoctor.uuid = kPUDoctorUUID_Service;
            serviceDoctor.authority = 0;
            serviceDoctor.loginName = kPUDoctorServiceLoginName;
            serviceDoctor.password = md5(kPUDoctorServicePassword);

            if (addDoctor(adminDoctor)) {
                mDoctors.add(adminDoctor);
            }
            if (addDoctor(emergencyDoctor)) {
                mDoctors.add(emergencyDoctor);
            }
            if (addDoctor(serviceDoctor)) {
                mDoctors.add(serviceDoctor);
            }
        }
    }

    /**
     * Hex-encodes the digest at two characters per byte, so a full digest yields 32 characters.
     * Example: a byte of 10 gives "a" from toHexString and is padded to "0a", while -1 masked with
     * 0xff becomes 255 and gives "ff". getBytes uses the platform default charset.
     */
    private String md5(String str) {
        StringBuilder sb = new StringBuilder();
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes());
            for (byte aByte : bytes) {
                String temp = Integer.toHexString(aByte & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                sb.append(temp);
            }
        } catch (Exception e) {

        }

        return sb.toString();
    }

    /**
     * Built-in names are rejected in any letter case, for example "ADMIN" or "Service". Other
     * names match only exactly, so "bob" and "Bob" can both exist.
     */
    private boolean userNameAlreadyExist(String loginName) {
        if (loginName.toLowerCase().contentEquals(kPUDoctorSuperAdminLoginName.toLowerCase()) || loginName.toLowerCase().contentEquals(kPUDoctorEmergencyLoginName.toLowerCase()) || loginName.toLowerCase().contentEquals(kPUDoctorServiceLoginName.toLowerCase())) {
            return true;
        }

        boolean exist = false;
        for (PUDoctor doctor : mDoctors) {
            if (doctor.loginName.contentEquals(loginName)) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    /**
     * Values are bound as parameters in the fixed column order uuid, login name, password,
     * authority. A duplicate uuid makes execSQL throw, and the method returns false.
     */
    private boolean addDoctor(PUDoctor doctor) {
        String sql = String.format(Locale.ENGLISH, "INSERT INTO '%s' ('%s', '%s', '%s', '%s') VALUES (?, ?, ?, ?)", DatabaseHelper.kPUDoctorDatabaseTableName, DatabaseHelper.kPUDoctorDB_UUID, DatabaseHelper.kPUDoctorDB_LoginName, DatabaseHelper.kPUDoctorDB_Password, DatabaseHelper.kPUDoctorDB_Authority);
        boolean result = false;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.execSQL(sql, new Object[]{doctor.uuid, doctor.loginName, doctor.password, doctor.authority});
            result = true;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    private boolean updateDoctor(PUDoctor doctor) {
        String sql = String.format(Locale.ENGLISH, "UPDATE '%s' SET %s = ?,%s = ? WHERE %s = ? ", DatabaseHelper.kPUDoctorDatabaseTableName, DatabaseHelper.kPUDoctorDB_LoginName, DatabaseHelper.kPUDoctorDB_Password, DatabaseHelper.kPUDoctorDB_UUID);
        boolean result = false;

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.execSQL(sql, new Object[]{doctor.loginName, doctor.password, doctor.uuid});
            result = true;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Built once and reused, so logout, currentDoctor and doctorForUUID all hand back the same
     * object.
     */
    private PUDoctor anonymouseDoctor() {
        if (mDoctorAnonymous == null) {
            mDoctorAnonymous = new PUDoctor();
            mDoctorAnonymous.uuid = kPUDoctorUUID_Anonymous;
            mDoctorAnonymous.authority = 0;
            mDoctorAnonymous.loginName = kPUDoctorAnonymous_LoginName;
            mDoctorAnonymous.password = kPUDoctorAnonymouse_Password;
        }
        return mDoctorAnonymous;
    }

    /**
     * Opens the doctor database at a path under StorageManager.getDatabasesPath(). onCreate runs
     * only when the file is first created.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        private static final String kPUDoctorDatabaseFileName = "PUDoctorInfo.db";
        private static final String kPUDoctorDatabaseTableName = "doctor";

        private static final String kPUDoctorDB_UUID = "uuid";
        private static final String kPUDoctorDB_LoginName = "login_name";
        private static final String kPUDoctorDB_Password = "password";
        private static final String kPUDoctorDB_Authority = "authority";
        private static final int kDoctorDB_Version = 1;

        public DatabaseHelper(Context context) {
            this(context, StorageManager.getDatabasesPath() + "/" + DatabaseHelper.kPUDoctorDatabaseFileName, null, DatabaseHelper.kDoctorDB_Version, null);
        }

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // uuid is the primary key, which is what makes an insert with a duplicate uuid fail.
            String sql = "CREATE TABLE IF NOT EXISTS " + DatabaseHelper.kPUDoctorDatabaseTableName + " ( " +
                    DatabaseHelper.kPUDoctorDB_UUID + "  TEXT PRIMARY KEY, " +
                    DatabaseHelper.kPUDoctorDB_LoginName + " TEXT," +
                    DatabaseHelper.kPUDoctorDB_Password + " TEXT, " +
                    DatabaseHelper.kPUDoctorDB_Authority + " INTEGER)";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * Overriding with an empty body replaces SQLiteOpenHelper's default downgrade handling,
         * which throws, so a file marked with a newer version still opens.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
