/*
 * Keeps an in-memory list of PUVet records that mirrors the vet table of a SQLite file, and writes
 * every add or update to the database before changing that list. The first getInstance call builds
 * the single instance, whose constructor runs initialize: this opens the database through the
 * inner VetDBHelper and loads every row into mVets. Lookups such as getVet and isVetIDExist scan
 * only the list, so the list has to stay in step with the table. For that reason addVet appends
 * only after its INSERT succeeds, and updateVet swaps in a rebuilt list only after its UPDATE
 * succeeds. Statements are built with String.format: text values pass through sqliteEscape, and
 * dates use the two SimpleDateFormat fields that loadVetsFromDB also uses to parse them back.
 */
package com.selletix.android.pu.Utils.Manager.Patient;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Patient.PUVet;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class VetManager {

    /**
     * Created lazily by getInstance and never cleared. Calling initialize on it again reloads the
     * list from the table.
     */
    private static VetManager sInstance = null;


    /**
     * Filled by loadVetsFromDB and changed only after a matching database write succeeds. Lookups
     * scan it from the front, so the first entry with a given uuid wins.
     */
    private LinkedList<PUVet> mVets;
    /**
     * Timestamp pattern from year down to milliseconds, used both to write the date column and to
     * parse it back. Changing it makes older rows fail to parse, which sends them into the
     * fallback branch of loadVetsFromDB.
     */
    private SimpleDateFormat dfVetDate;
    /**
     * Day-only pattern for the birth column, shared by the write paths and by loadVetsFromDB for
     * the same reason.
     */
    private SimpleDateFormat dfVetBirth;
    private VetDBHelper dbHelper;

    public static VetManager getInstance() {


        if (sInstance == null) {
            sInstance = new VetManager();
        }
        return sInstance;
    }

    /**
     * Returns the cached vet whose uuid matches vetID exactly. On a miss it creates a blank record
     * with that uuid, stores it through addVet and returns it whatever addVet reports. So if the
     * INSERT fails, the caller still gets the object, but it is in neither mVets nor the table.
     */
    public PUVet getVet (String vetID) {
        for (PUVet vet : mVets) {
            if (vet.uuid.contentEquals(vetID)) {
                return vet;
            }
        }
        PUVet puVet = newPUVet(vetID);
        addVet(puVet);
        return puVet;
    }

    /**
     * Same exact-match scan as getVet but without the create-on-miss step. An empty list gives
     * false.
     */
    public boolean isVetIDExist(String vetID) {
        boolean flag = false;
        for (PUVet vet : mVets) {
            if (vet.uuid.contentEquals(vetID)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Creates a blank vet whose uuid and idFromWorklist are both the given ID; addVet's boolean is
     * discarded here. For example, a second call with the same ID hits the uuid primary key,
     * dbAddVet returns false, and the list keeps only the first record.
     */
    public void addVet(String IDFromWorklist) {
        PUVet newVet = newPUVet(IDFromWorklist);
        newVet.idFromWorklist = IDFromWorklist;
        addVet(newVet);
    }

    /**
     * Rejects null vets and vets with an empty uuid, then writes the row and appends to mVets only
     * if the INSERT succeeded, so a failed insert leaves the list unchanged. An empty or null
     * idFromWorklist is replaced by the uuid before writing: a vet with uuid A7 and no worklist ID
     * is stored with id_from_worklist A7.
     */
    public boolean addVet(PUVet vet) {
        if (vet == null || (vet != null && vet.uuid.isEmpty())) {
            return false;
        }
        if (vet.idFromWorklist == null || vet.idFromWorklist.isEmpty()) {
            vet.idFromWorklist = vet.uuid;
        }
        // Duplicate uuids stop here: uuid is the table's primary key, so the INSERT throws,
        // dbAddVet returns false, and the list is left as it was.
        if(dbAddVet(vet)) {
            mVets.add(vet);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Applies the same checks and idFromWorklist default as addVet and writes the UPDATE. Only
     * then does it rebuild the list, putting the given object in place of every cached entry that
     * has its uuid. An UPDATE that matches no row does not throw in SQLite, so an unknown uuid
     * still returns true while the list comes out unchanged.
     */
    public boolean updateVet(PUVet vet) {
        if (vet == null || (vet != null && vet.uuid.isEmpty())) {
            return false;
        }
        if (vet.idFromWorklist == null || vet.idFromWorklist.isEmpty()) {
            vet.idFromWorklist = vet.uuid;
        }
        if(dbUpdateVet(vet)) {
            // A new list is built and assigned rather than edited in place; the order of entries
            // is preserved.
            LinkedList<PUVet> mTmpVets = new LinkedList<PUVet>();
            Iterator iterator=mVets.iterator();
            while (iterator.hasNext()) {
                PUVet puVet = (PUVet)iterator.next();
                if (puVet.uuid.contentEquals(vet.uuid)) {
                    mTmpVets.add(vet);
                }
                else {
                    mTmpVets.add(puVet);
                }
            }
            mVets = mTmpVets;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Private, so the only instance comes from getInstance. Loading from the database therefore
     * happens on the first getInstance call.
     */
    private VetManager() {
        initialize();
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal; for example,
     * dog's bed becomes dog''s bed. Null comes back as null, which String.format then writes into
     * the statement as the text null.
     */
    public static String sqliteEscape(String keyWord){
        if (keyWord == null) {
            return null;
        }
        keyWord = keyWord.replace("'", "''");
        return keyWord;
    }

    /**
     * Builds an unsaved vet with placeholder values: -1 for both age fields, weight as the string
     * 0, and an empty idFromWorklist that addVet later replaces with the uuid. The date is the
     * current time and becomes the stored date column, which dbUpdateVet never rewrites.
     */
    private PUVet newPUVet(String vetID) {
        PUVet vet = new PUVet();
        vet.uuid = vetID;
        vet.date = new Date();
        vet.name = "";
        vet.owner = "";
        vet.sex = 0;
        vet.birth = BirthUtil.DateBirthNotSet();
        vet.age = -1;
        vet.age_month = -1;
        vet.weight = "0";
        vet.mrn = "";
        vet.bsa = 0;
        vet.hr = 0;
        vet.idFromWorklist = "";
        return vet;
    }

    /**
     * Public, so a second call discards the cached list and helper and reloads everything from the
     * table. The formats and the helper must both be set before loadVetsFromDB, since loading
     * reads through the helper and parses with the formats.
     */
    public void initialize() {
        dfVetDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        dfVetBirth = new SimpleDateFormat("yyyyMMdd");
        mVets = new LinkedList<PUVet>();
        dbHelper = new VetDBHelper(BaseApplication.getContext());
        loadVetsFromDB();
    }


    /**
     * Inserts all twelve columns in one statement; text fields go through sqliteEscape and the two
     * dates through the shared formats. Numbers are written with %s, so they come from toString: a
     * bsa of 1.5 is written as '1.5'. Any exception from execSQL, such as a duplicate uuid, turns
     * into false.
     */
    public boolean dbAddVet(PUVet vet) {
        String sql_add_vet = String.format(Locale.ENGLISH, "INSERT INTO '%s' ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s') VALUES ('%s','%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')",
                VetDBHelper.kPUVetDB_TableName, VetDBHelper.kPUVetDB_UUID, VetDBHelper.kPUVetDB_Date,
                VetDBHelper.kPUVetDB_Name, VetDBHelper.kPUVetDB_Owner, VetDBHelper.kPUVetDB_Birth,
                VetDBHelper.kPUVetDB_Sex, VetDBHelper.kPUVetDB_Weight, VetDBHelper.kPUVetDB_MRN,
                VetDBHelper.kPUVetDB_BSA, VetDBHelper.kPUVetDB_HR, VetDBHelper.kPUVetDB_Species,
                VetDBHelper.kPUVetDB_Id_From_Worklist,
                sqliteEscape(vet.uuid), dfVetDate.format(vet.date), sqliteEscape(vet.name), sqliteEscape(vet.owner),
                dfVetBirth.format(vet.birth), vet.sex, sqliteEscape(vet.weight), sqliteEscape(vet.mrn),
                vet.bsa, vet.hr , vet.species, sqliteEscape(vet.idFromWorklist));
        SQLiteDatabase wsdb = dbHelper.getWritableDatabase();
        try {
            wsdb.execSQL(sql_add_vet);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Rewrites every column except uuid and date on the row whose uuid matches. sex goes through
     * %d, whose digits Locale.ENGLISH keeps ASCII, while bsa, hr and species use %s.
     */
    private boolean dbUpdateVet(PUVet vet) {
        String sql_update_vet = String.format(Locale.ENGLISH, "UPDATE '%s' SET %s='%s', %s='%s', %s='%s', %s='%d', %s='%s', %s='%s', %s='%s', %s='%s', %s='%s', %s='%s' WHERE %s='%s' ",
                VetDBHelper.kPUVetDB_TableName, VetDBHelper.kPUVetDB_Name, sqliteEscape(vet.name),
                VetDBHelper.kPUVetDB_Owner, sqliteEscape(vet.owner),VetDBHelper.kPUVetDB_Birth, dfVetBirth.format(vet.birth),
                VetDBHelper.kPUVetDB_Sex, vet.sex, VetDBHelper.kPUVetDB_Weight, sqliteEscape(vet.weight),
                VetDBHelper.kPUVetDB_MRN, sqliteEscape(vet.mrn), VetDBHelper.kPUVetDB_BSA, vet.bsa,
                VetDBHelper.kPUVetDB_HR, vet.hr, VetDBHelper.kPUVetDB_Species, vet.species, VetDBHelper.kPUVetDB_Id_From_Worklist,
                sqliteEscape(vet.idFromWorklist),
                VetDBHelper.kPUVetDB_UUID, sqliteEscape(vet.uuid));
        SQLiteDatabase wsdb = dbHelper.getWritableDatabase();
        try {
            wsdb.execSQL(sql_update_vet);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }


    /**
     * Replaces the list with one PUVet per table row, reading each column by name so the table's
     * column order does not matter.
     */
    private void loadVetsFromDB() {
        mVets.clear();
        String sql = "SELECT * FROM '%s'";
        String sql_query = String.format(Locale.ENGLISH, sql, VetDBHelper.kPUVetDB_TableName);
        SQLiteDatabase rdb = dbHelper.getReadableDatabase();
        Cursor cursorPUVet = rdb.rawQuery(sql_query, null);
        while (cursorPUVet.moveToNext()) {
            String uuid = cursorPUVet.getString(cursorPUVet.getColumnIndex(VetDBHelper.kPUVetDB_UUID));
            String date = cursorPUVet.getString(cursorPUVet.getColumnIndex(VetDBHelper.kPUVetDB_Date));
            String name = cursorPUVet.getString(cursorPUVet.getColumnIndex(VetDBHelper.kPUVetDB_Name));
            String owner = cursorPUVet.getString(cursorPUVet.getColumnIndex(VetDBHelper.kPUVetDB_Owner));
            String birth = cursorPUVet.getString(cursorPUVet.getColumnIndex(VetDBHelper.kPUVetDB_Birth));
            int sex = cursorPUVet.getInt(cursorPUVet.getColumnIndex(VetDBHelper.kPUVetDB_Sex));
            String weight= cursorPUVet.getString(cursorPUVet.getColumnIndex(VetDBHelper.kPUVetDB_Weight));
            String mrn = cursorPUVet.getString(cursorPUVet.getColumnIndex(VetDBHelper.kPUVetDB_MRN));
            float bsa = cursorPUVet.getFloat(cursorPUVet.getColumnIndex(VetDBHelper.kPUVetDB_BSA));
            int hr = cursorPUVet.getInt(cursorPUVet.getColumnIndex(VetDBHelper.kPUVetDB_HR));
            int species = cursorPUVet.getInt(cursorPUVet.getColumnIndex(VetDBHelper.kPUVetDB_Species));
            String id_from_worklist = cursorPUVet.getString(cursorPUVet.getColumnIndex(VetDBHelper.kPUVetDB_Id_From_Worklist));
            PUVet vet = new PUVet();
            vet.uuid = uuid;
            // date and birth share one try, so if either fails to parse, both are reset: date to
            // now and birth to BirthUtil.DateBirthNotSet(). For example, a row that existed before
            // onUpgradeVertionTo2 has a null date, parse throws, and a valid birth in that row is
            // discarded too.
            try {
                vet.date = dfVetDate.parse(date);
                vet.birth = dfVetBirth.parse(birth);
            } catch (Exception e) {
                vet.date = new Date();
                vet.birth = BirthUtil.DateBirthNotSet();
            }
            vet.mrn = mrn;
            vet.bsa = bsa;
            vet.hr = hr;
            vet.name = name;
            vet.owner = owner;
            vet.sex = sex;
            vet.weight = weight;
            // Age is derived from birth on each load rather than read from the table, so it
            // reflects the day of loading. A null birth leaves age and age_month unset here.
            if (vet.birth != null) {
                BirthUtil.AgeYearMonth ageYearMonth = BirthUtil.Age(vet.birth);
                vet.age = ageYearMonth.year;
                vet.age_month = ageYearMonth.month;
            }
            vet.species = species;
            vet.idFromWorklist = id_from_worklist;
            mVets.add(vet);
        }
        cursorPUVet.close();
    }


    /**
     * Opens the vet table in a file under StorageManager's databases path and brings its schema up
     * to version 4. The outer class builds every statement from these column constants.
     */
    private class VetDBHelper extends SQLiteOpenHelper {

        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on existing files with their stored
         * version, so each new step needs a case for the old number.
         */
        private final static int kPUVetDBVersion = 4;

        private final static String kPUVetDB_FileName = "PUVetInformation.db";
        private final static String kPUVetDB_TableName = "vet";
        //FIELDS
        private final static String kPUVetDB_UUID = "uuid";
        private final static String kPUVetDB_Date = "date";
        private final static String kPUVetDB_Name = "name";
        private final static String kPUVetDB_Owner = "owner";
        private final static String kPUVetDB_Sex = "sex";
        private final static String kPUVetDB_Birth = "birth";

        private final static String kPUVetDB_Weight = "weight";
        private final static String kPUVetDB_MRN = "mrn";
        private final static String kPUVetDB_BSA = "bsa";
        private final static String kPUVetDB_HR = "hr";
        private final static String kPUVetDB_Species="species";
        private final static String kPUVetDB_Id_From_Worklist = "id_from_worklist";
        /**
         * Already contains the date, species and id_from_worklist columns that the upgrade steps
         * add, so a freshly created table is complete before onCreate runs those steps. uuid is
         * the primary key, which is what makes a second insert of the same uuid fail.
         */
        private static final String sql_create_table = "CREATE TABLE IF NOT EXISTS " + kPUVetDB_TableName
                                                      + " ( "
                                                      + kPUVetDB_UUID + "  TEXT PRIMARY KEY, "
                                                      + kPUVetDB_Date + " TEXT,"
                                                      + kPUVetDB_Name + " TEXT"
                                                      + "," + kPUVetDB_Owner + " TEXT"
                                                      + ", " + kPUVetDB_Sex + " INTEGER"
                                                      + ", " + kPUVetDB_Birth + " TEXT"
                                                      + ", " + kPUVetDB_Weight + " TEXT"
                                                      + ", " + kPUVetDB_MRN + " TEXT"
                                                      + ", " + kPUVetDB_BSA + " TEXT"
                                                      + ", " + kPUVetDB_HR + " TEXT"
                                                      + ", " + kPUVetDB_Species + " INTEGER"
                                                      + ", " + kPUVetDB_Id_From_Worklist + " TEXT"
                                                      + " )";

        public VetDBHelper(Context context) {
            // Passing a full path as the name makes SQLiteOpenHelper open the file at that
            // location instead of the app's default database folder.
            this(context, StorageManager.getInstance().getDatabasesPath() + "/" + kPUVetDB_FileName, null, kPUVetDBVersion, null);
        }

        public VetDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(sql_create_table);
            // Runs every upgrade step on a new database. Each ALTER TABLE there targets a column
            // the CREATE already made, so it throws, the step's catch prints the trace, and the
            // schema stays as created.
            onUpgrade(db, 1, kPUVetDBVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Step N moves the schema from version N to N+1, so the loop applies only the missing
            // steps, in order. For example, old 2 and new 4 run case 2 and then case 3; versions
            // outside 1 to 3 match no case and do nothing.
            for (int version = oldVersion; version < newVersion; version++) {
                switch (version) {
                    case 1:
                        onUpgradeVertionTo2(db);
                        break;
                    case 2:
                        onUpgradeVertionTo3(db);
                        break;
                    case 3:
                        onUpgradeVertionTo4(db);
                        break;
                }
            }
        }

        /**
         * Left empty so that opening with a lower version keeps the existing table;
         * SQLiteOpenHelper's default onDowngrade would throw instead.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        private void onUpgradeVertionTo2(SQLiteDatabase db) {
            // Each step catches its own failure, so one failing ALTER does not stop the later
            // steps in onUpgrade.
            try {
                String sql = String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s TEXT",
                                           kPUVetDB_TableName, kPUVetDB_Date);
                db.execSQL(sql);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onUpgradeVertionTo3(SQLiteDatabase db) {
            try {
                // species is added here as TEXT while the CREATE statement declares it INTEGER;
                // loadVetsFromDB reads it with getInt in both cases.
                String sql = String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s TEXT",
                                           kPUVetDB_TableName, kPUVetDB_Species);
                db.execSQL(sql);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onUpgradeVertionTo4(SQLiteDatabase db) {
            try {
                String sql = String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s TEXT",
                                           kPUVetDB_TableName, kPUVetDB_Id_From_Worklist);
                db.execSQL(sql);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }



    }
}
