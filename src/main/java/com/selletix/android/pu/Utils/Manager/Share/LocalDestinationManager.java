/*
 * Keeps one in-memory list of local export destinations in step with a SQLite table held in its
 * own database file. getInstance builds the manager on first use. That opens the helper and loads
 * every row into the list, and it inserts a default destination when the table is empty. Add,
 * update and delete each run a parameterized statement first and change the cached list only when
 * that statement does not throw. Lookups by uuid or nickname read only the cached list, never the
 * database.
 */
package com.selletix.android.pu.Utils.Manager.Share;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Share.ExportUponExamCompletionSetting;
import com.selletix.android.pu.Model.Share.LocalDestination;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class LocalDestinationManager {
    /**
     * Shared instance, created on the first getInstance call; being public, it can also be set or
     * cleared directly by other code.
     */
    public static LocalDestinationManager sInstance;

    /**
     * Cache mirroring the table rows. Update and delete replace this field with a new list, while
     * add and load change the current list in place, so a list obtained earlier from
     * getLocalDestinations sees later adds but not later updates or deletions.
     */
    private LinkedList<LocalDestination> mLocalDestinations;
    private LocalDestinationDBHelper dbHelper;
    private SimpleDateFormat dfDate;


    /**
     * Returns the shared manager, constructing it on the first call, which also reads the whole
     * table through initialize.
     */
    public static LocalDestinationManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalDestinationManager();
        }

        return sInstance;
    }

    /**
     * Every new instance opens the helper and reloads the table on its own, whether or not
     * sInstance is already set.
     */
    public LocalDestinationManager() {
        initialize();
    }


    public LinkedList<LocalDestination> getLocalDestinations() {
        return mLocalDestinations;
    }

    /**
     * Linear scan of the cache comparing uuids by content; returns the first match, or null when
     * no cached entry has that uuid.
     */
    public LocalDestination getLocalDestinationById(String localDestinationUUID) {
        LocalDestination ld = null;

        for (LocalDestination ldObj : mLocalDestinations) {
            if(ldObj.uuid.contentEquals(localDestinationUUID)) {
                ld = ldObj;
                break;
            }
        }
        return ld;
    }

    /**
     * Writes the new values to the database first, then, only if that write did not throw,
     * rebuilds the cache with the passed object in place of the entry with the same uuid, keeping
     * order: cache [A, B, C] with updated B' becomes [A, B', C]. Null input returns false without
     * touching either store. A uuid with no row still returns true, since an UPDATE matching zero
     * rows does not throw, and the cache is left as it was.
     */
    public boolean updateLocalDestination(LocalDestination localDestination) {
        boolean bRet = false;

        if (localDestination == null){
            return false;
        }

        bRet = dbUpdateLocalDestination(localDestination);

        if (bRet) {
            LinkedList<LocalDestination> arrTmp = new LinkedList<LocalDestination>();
            for (LocalDestination item : mLocalDestinations) {
                if(item.uuid.contentEquals(localDestination.uuid)) {
                    // Reassigning the loop variable only changes what the next line adds to the
                    // new list; the old list is not modified.
                    item = localDestination;
                }
                arrTmp.add(item);
            }

            mLocalDestinations = arrTmp;
        }

        return bRet;
    }

    /**
     * Exact, case-sensitive comparison against the cached nicknames only; returns true on the
     * first match and false for an empty cache.
     */
    public boolean checkNickNameExist(String nickName) {

        boolean bRet = false;

        for (LocalDestination ldObj : mLocalDestinations) {
            if(ldObj.nickName.contentEquals(nickName)) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * Binding is positional, so args must list the eight SET columns in the same order as the
     * format string, with uuid last for the WHERE clause; for example the fourth value,
     * fileNameSyntax, fills filename_syntax. Any exception from the statement is printed and
     * reported as false.
     */
    private boolean dbUpdateLocalDestination(LocalDestination localDestination) {

        String sql = String.format(Locale.ENGLISH,
                "UPDATE '%s' SET %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=? WHERE %s=? ",
                LocalDestinationDBHelper.kPUDestinationDB_TableName,
                LocalDestinationDBHelper.kPUDestinationDB_Path, (LocalDestinationDBHelper.kPUDestinationDB_Type),
                (LocalDestinationDBHelper.kPUDestinationDB_NickName),
                (LocalDestinationDBHelper.kPUDestinationDB_FileNameSyntax), (LocalDestinationDBHelper.kPUDestinationDB_DeIdentification),
                (LocalDestinationDBHelper.kPUDestinationDB_AdvancedOptionsToggle), (LocalDestinationDBHelper.kPUDestinationDB_Compensation),
                (LocalDestinationDBHelper.kPUDestinationDB_Directory),
                (LocalDestinationDBHelper.kPUDestinationDB_UUID));

        Object[] args = new Object[] {
                localDestination.path, localDestination.type,
                localDestination.nickName,
                localDestination.fileNameSyntax, localDestination.deIdentification,
                localDestination.advancedOptionsToggle, localDestination.compensation,
                localDestination.directory,
                localDestination.uuid};

        // Requesting a writable database may first create the file and table through the helper's
        // onCreate.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean bRet = false;

        try {

            db.execSQL(sql, args);

            bRet = true;

        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }


        return bRet;
    }

    /**
     * Doubles each single quote so text can sit inside a quoted SQL literal, for example it's
     * becomes it''s.
     */
    public static String sqliteEscape(String str)
    {
       return str.replace("'", "''");
    }


    /**
     * Inserts all nine columns, uuid first, with args in the same positional order as the column
     * list. A thrown error, such as a primary-key conflict on a uuid that already has a row, is
     * printed and yields false with the cache unchanged.
     */
    public boolean addLocalDestination(LocalDestination localDestination) {

        String sql = String.format(Locale.ENGLISH,"INSERT INTO '%s' ('%s','%s','%s','%s','%s','%s','%s','%s','%s') VALUES (?,?,?,?,?,?,?,?,?)",
                LocalDestinationDBHelper.kPUDestinationDB_TableName,
                LocalDestinationDBHelper.kPUDestinationDB_UUID,
                LocalDestinationDBHelper.kPUDestinationDB_Path,
                LocalDestinationDBHelper.kPUDestinationDB_Type,
                LocalDestinationDBHelper.kPUDestinationDB_NickName,
                LocalDestinationDBHelper.kPUDestinationDB_FileNameSyntax,
                LocalDestinationDBHelper.kPUDestinationDB_DeIdentification,
                LocalDestinationDBHelper.kPUDestinationDB_AdvancedOptionsToggle,
                LocalDestinationDBHelper.kPUDestinationDB_Compensation,
                LocalDestinationDBHelper.kPUDestinationDB_Directory);

        Object[] args = new Object[] {
                localDestination.uuid,
                localDestination.path,
                localDestination.type,
                localDestination.nickName,

                localDestination.fileNameSyntax,
                localDestination.deIdentification,
                localDestination.advancedOptionsToggle,
                localDestination.compensation,
                localDestination.directory};

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean bRet = false;

        try {

            db.execSQL(sql, args);

            // Appending only after execSQL returns means a failed insert never leaves a cached
            // entry without a matching row.
            mLocalDestinations.add(localDestination);

            bRet = true;

        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }


        return bRet;
    }

    /**
     * Deletes one row per id, collecting the ids whose statement did not throw, then drops those
     * entries from the cache. The result reflects only the last id: for ids [a, b], a failing and
     * b succeeding gives true, while an empty list gives false with nothing changed.
     */
    public boolean deleteLocalDestination(List<String> arrUUids) {

        boolean bRet = false;

        LinkedList<String>    arrDelSUuid = new LinkedList<String>();

        for (String uuid : arrUUids) {


            String sql = String.format(Locale.ENGLISH,"DELETE FROM '%s' WHERE %s = ? ",
                    LocalDestinationDBHelper.kPUDestinationDB_TableName,
                    LocalDestinationDBHelper.kPUDestinationDB_UUID);

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {

                db.execSQL(sql, new Object[] {uuid});
                bRet = true;

                arrDelSUuid.add(uuid);
            } catch (Exception e) {

                // a failed delete resets the result; the remaining ids are still processed
                bRet = false;

            }
        }

        // Cached entries are removed for every id whose delete succeeded.
        if (!arrDelSUuid.isEmpty()) {
            LinkedList<LocalDestination>  arrTmp = new LinkedList<LocalDestination>();

            for (LocalDestination localDestination : mLocalDestinations ) {

                if(!arrDelSUuid.contains(localDestination.uuid)) {
                    arrTmp.add(localDestination);
                } else {
                    // For each removed destination the SPUtil key equal to its nickname is removed
                    // too, and the single commit below saves all those removals together.
                    SPUtil.removeKey(localDestination.nickName);
                }
            }

            SPUtil.commit();
            mLocalDestinations = arrTmp;
        }

        return bRet;
    }


    /**
     * Order matters: the list must exist before loading clears and fills it, and the helper must
     * exist before the database is opened.
     */
    private void initialize() {
        mLocalDestinations = new LinkedList<LocalDestination>();

        dbHelper = new LocalDestinationDBHelper(BaseApplication.getContext());
        dfDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        loadLocalDestinationsFromDB();
    }

    /**
     * Maps each row back into a LocalDestination by column name. getInt on deIdentification and
     * advancedOptionsToggle, whose columns are declared TEXT, reads the stored text back as a
     * number.
     */
    private void loadLocalDestinationsFromDB() {


        mLocalDestinations.clear();

        String sql = String.format(Locale.ENGLISH,"SELECT * FROM '%s'", LocalDestinationDBHelper.kPUDestinationDB_TableName);

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String    uuid = cursor.getString(cursor.getColumnIndex(LocalDestinationDBHelper.kPUDestinationDB_UUID));
            String    path = cursor.getString(cursor.getColumnIndex(LocalDestinationDBHelper.kPUDestinationDB_Path));
            int       type = cursor.getInt(cursor.getColumnIndex(LocalDestinationDBHelper.kPUDestinationDB_Type));
            String    nickName = cursor.getString(cursor.getColumnIndex(LocalDestinationDBHelper.kPUDestinationDB_NickName));

            String    fileNameSyntax = cursor.getString(cursor.getColumnIndex(LocalDestinationDBHelper.kPUDestinationDB_FileNameSyntax));
            int       deIdentification = cursor.getInt(cursor.getColumnIndex(LocalDestinationDBHelper.kPUDestinationDB_DeIdentification));
            int       advancedOptionsToggle = cursor.getInt(cursor.getColumnIndex(LocalDestinationDBHelper.kPUDestinationDB_AdvancedOptionsToggle));
            int       compensation = cursor.getInt(cursor.getColumnIndex(LocalDestinationDBHelper.kPUDestinationDB_Compensation));
            String    directory = cursor.getString(cursor.getColumnIndex(LocalDestinationDBHelper.kPUDestinationDB_Directory));

            LocalDestination localDestination = new LocalDestination();

            localDestination.uuid = uuid;
            localDestination.path = path;
            localDestination.type = type;
            localDestination.nickName = nickName;

            localDestination.fileNameSyntax = fileNameSyntax;
            localDestination.deIdentification = deIdentification;
            localDestination.advancedOptionsToggle = advancedOptionsToggle;
            localDestination.compensation = compensation;
            localDestination.directory = directory;

            mLocalDestinations.add(localDestination);

        }
        // With no rows, a default destination is written through addLocalDestination, which also
        // appends it to the cache, and its uuid is handed to ExportUponExamCompletionSetting as
        // the export destination. Because loading happens only at construction, this runs when a
        // manager is built over an empty table.
        if (mLocalDestinations.size() < 1) {
            LocalDestination localDestination = new LocalDestination();
            localDestination.path = "SonoEye";
            localDestination.type = 0;
            localDestination.nickName = "Local";
            localDestination.fileNameSyntax = "0,4,2,0";
            localDestination.deIdentification = 1;
            localDestination.advancedOptionsToggle = 0;
            localDestination.compensation = 0;

            addLocalDestination(localDestination);

            ExportUponExamCompletionSetting.setExportDestination(localDestination.uuid);

        }
        // The cursor stays open across the default insert above and is closed only here.
        cursor.close();
    }


    /**
     * Opens the database file at a full path built from StorageManager's databases path, at schema
     * version 1.
     */
    private class LocalDestinationDBHelper extends SQLiteOpenHelper {


        private static final int kPUDestinationDBVersion = 1;
        private static final String kPUDestinationDB_FileName                = "PULocalDestinationInfo" + ".db";
        private static final String kPUDestinationDB_TableName               = "PULocalDestination";

        private static final String kPUDestinationDB_UUID = "uuid";
        private static final String kPUDestinationDB_Date = "date";
        private static final String kPUDestinationDB_Path = "path";
        private static final String kPUDestinationDB_Type = "type";
        private static final String kPUDestinationDB_NickName = "nick_name";
        private static final String kPUDestinationDB_FileNameSyntax = "filename_syntax";
        private static final String kPUDestinationDB_DeIdentification = "deIdentification";
        private static final String kPUDestinationDB_AdvancedOptionsToggle = "advanced_options_toggle";
        private static final String kPUDestinationDB_Compensation = "compensation";
        private static final String kPUDestinationDB_Directory = "directory";

        /**
         * The column names here must match those used by every statement and cursor read in the
         * manager.
         */
        private static final String sql_create_table =
                "CREATE TABLE IF NOT EXISTS " + kPUDestinationDB_TableName + " ( " +
                        kPUDestinationDB_UUID + "  TEXT PRIMARY KEY, " +
                        kPUDestinationDB_Path + " TEXT," +
                        kPUDestinationDB_Type + " INTEGER," +
                        kPUDestinationDB_NickName + " TEXT," +
                        kPUDestinationDB_FileNameSyntax + " TEXT, " +
                        kPUDestinationDB_DeIdentification + " TEXT, " +
                        kPUDestinationDB_AdvancedOptionsToggle + " TEXT, " +
                        kPUDestinationDB_Compensation + " INTEGER," +
                        kPUDestinationDB_Directory + " TEXT )";

public LocalDestinationDBHelper(Context context) {
    this(context, StorageManager.getInstance().getDatabasesPath() + "/" + kPUDestinationDB_FileName, null, kPUDestinationDBVersion,
null);
}

/**
 * Passes every argument straight to SQLiteOpenHelper; a null error handler makes the platform use
 * its default one.
 */
public LocalDestinationDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                                DatabaseErrorHandler errorHandler) {
    super(context, name, factory, version, errorHandler);
}

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first opened as a new database, on the first readable or
        // writable request.
        db.execSQL(sql_create_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

}
