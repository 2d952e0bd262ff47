/*
 * Keeps the list of DICOM destinations in memory and mirrors each change into the
 * PUDicomDestination table of its own SQLite file. The first getInstance call builds the manager,
 * whose initialize opens the database through the inner DicomDestinationDBHelper and fills
 * mDicomDestinations from every row. Lookups read only that list. Add, update and delete write the
 * database first and touch the list only for statements that succeeded. Statements are assembled
 * with String.format, with text fields passed through sqliteEscape and integer fields through %d,
 * and loadDicomDestinationsFromDB reads the same columns back by name; getDicomDestinations also
 * hides the whole list behind two FunctionControlManager flags.
 */
package com.selletix.android.pu.Utils.Manager.Share;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Share.DicomDestination;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class DicomDestinationManager {

    /**
     * Public and assignable, and the constructor is public too. Code can therefore build further
     * instances, each loading its own copy of the table and not seeing the others' changes.
     */
    public static DicomDestinationManager sInstance = null;

    public static DicomDestinationManager getInstance() {
        if (sInstance == null) {
            sInstance = new DicomDestinationManager();
        }
        return sInstance;
    }

    /**
     * Cache of the table. addDicomDestination appends to this list in place, while update and
     * delete assign a freshly built list. So a list handed out earlier by getDicomDestinations
     * sees later adds but not later updates or deletes.
     */
    private LinkedList<DicomDestination> mDicomDestinations;
    private DicomDestinationDBHelper dbHelper;
    private SimpleDateFormat dfDate;

    /**
     * Reads the whole table as soon as the object is built, through initialize.
     */
    public DicomDestinationManager() {
        this.initialize();
    }

    private void initialize() {
        mDicomDestinations = new LinkedList<>();
        this.dbHelper = new DicomDestinationDBHelper(BaseApplication.getContext());
        this.dfDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // Must come after dbHelper is set, since loading reads through it.
        this.loadDicomDestinationsFromDB();
    }

    /**
     * Returns null, not an empty list, when the DICOM UI function is off or the second flag
     * checked here is on, so callers have to check for null. Otherwise it returns the live cached
     * list itself, and changes a caller makes to that list bypass the database.
     */
    public LinkedList<DicomDestination> getDicomDestinations() {
        if (!FunctionControlManager.getInstance().isUIFunction_DICOM_Enabled() || FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            return null;
        } else {
            return mDicomDestinations;
        }
    }

    /**
     * Exact, case-sensitive uuid match over the cache, returning null when nothing matches. Unlike
     * getDicomDestinations it ignores the FunctionControlManager flags.
     */
    public DicomDestination getDicomDestinationById(String uuid) {
        for (DicomDestination destination : mDicomDestinations) {
            if (destination.uuid.contentEquals(uuid)) {
                return destination;
            }
        }
        return null;
    }

    /**
     * Writes the UPDATE first and, only if it succeeds, rebuilds the cache with the given object
     * in place of each entry sharing its uuid. An UPDATE matching no row still succeeds in SQLite,
     * so an unknown uuid returns true and leaves the cache as it was.
     */
    public boolean updateDicomDestination(DicomDestination destination) {
        if (destination == null) {
            return false;
        }
        if (dbUpdateDicomDestination(destination)) {
            LinkedList<DicomDestination> mTmpDevinations = new LinkedList<DicomDestination>();
            Iterator iterator = mDicomDestinations.iterator();
            while (iterator.hasNext()) {
                DicomDestination obj = (DicomDestination) iterator.next();
                // Every cached entry with this uuid is replaced, not only the first.
                if (obj.uuid.contentEquals(destination.uuid)) {
                    mTmpDevinations.add(destination);
                } else {
                    mTmpDevinations.add(obj);
                }
            }
            mDicomDestinations = mTmpDevinations;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exact, case-sensitive comparison, so Lab and lab count as different nick names.
     * addDicomDestination does not call this itself, so uniqueness holds only where callers check
     * first.
     */
    public boolean checkNickNameExist(String nickName) {
        for (DicomDestination destination : mDicomDestinations) {
            if (destination.nickName.contentEquals(nickName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets seventeen columns, every one except uuid, on the row with the given uuid. Integer
     * fields go through %d, which throws IllegalFormatConversionException for a non-integer
     * argument; Locale.ENGLISH keeps those digits ASCII. Text fields, including port and timeout,
     * are escaped and quoted.
     */
    private boolean dbUpdateDicomDestination(DicomDestination destination) {
        String sql_update_destination = String.format(Locale.ENGLISH,
                "UPDATE '%s' SET %s='%s', %s='%d', %s='%s', %s='%s', %s='%d', %s='%d', %s='%d', %s='%d', %s='%s', %s='%s', %s='%s',%s='%s', %s='%s', %s='%s', %s='%s', %s='%d', %s='%d' WHERE %s='%s' ",
                DicomDestinationDBHelper.kPUDestinationDB_TableName,
                DicomDestinationDBHelper.kPUDestinationDB_Path, sqliteEscape(destination.path),
                DicomDestinationDBHelper.kPUDestinationDB_Type, destination.type,
                DicomDestinationDBHelper.kPUDestinationDB_NickName, sqliteEscape(destination.nickName),
                DicomDestinationDBHelper.kPUDestinationDB_FileNameSyntax, sqliteEscape(destination.fileNameSyntax),
                DicomDestinationDBHelper.kPUDestinationDB_DeIdentification, destination.deIdentification,
                DicomDestinationDBHelper.kPUDestinationDB_DeleteImageAfterSend, destination.deleteImageAfterSend,
                DicomDestinationDBHelper.kPUDestinationDB_AdvancedOptionsToggle, destination.advancedOptionsToggle,
                DicomDestinationDBHelper.kPUDestinationDB_Compensation, destination.compensation,
                DicomDestinationDBHelper.kPUDestinationDB_LocalAETitle, sqliteEscape(destination.localAETitle),
                DicomDestinationDBHelper.kPUDestinationDB_RemoteAETitle, sqliteEscape(destination.remoteAETitle),
                DicomDestinationDBHelper.kPUDestinationDB_HostName, sqliteEscape(destination.hostname),
                DicomDestinationDBHelper.kPUDestinationDB_DomainName, sqliteEscape(destination.domainname),
                DicomDestinationDBHelper.kPUDestinationDB_Port, sqliteEscape(destination.port),
                DicomDestinationDBHelper.kPUDestinationDB_Alias, sqliteEscape(destination.alias),
                DicomDestinationDBHelper.kPUDestinatinDB_Timeout, sqliteEscape(destination.timeout),
                DicomDestinationDBHelper.kPUDestinationDB_Export_Format, destination.exportFormat,
                DicomDestinationDBHelper.kPUDestinationDB_Charset, destination.charset,
                DicomDestinationDBHelper.kPUDestinationDB_UUID, sqliteEscape(destination.uuid));
        SQLiteDatabase wsdb = dbHelper.getWritableDatabase();
        // Only a thrown exception yields false; the number of rows changed is not checked.
        try {
            wsdb.execSQL(sql_update_destination);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Inserts all eighteen columns and appends the object to the cache only after execSQL returns.
     * A failed insert, such as one whose uuid already exists as the primary key, therefore returns
     * false and leaves the cache untouched. The cache holds the caller's object itself, so later
     * edits to that object show in the cache before any update is written.
     */
    public boolean addDicomDestination(DicomDestination destination) {
        String sql_add_destination = String.format(Locale.ENGLISH,
                "INSERT INTO '%s' ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s') VALUES ('%s','%s','%d','%s','%s','%d','%d','%d','%d','%s','%s','%s','%s','%s','%s','%s','%d','%d')",
                DicomDestinationDBHelper.kPUDestinationDB_TableName,
                DicomDestinationDBHelper.kPUDestinationDB_UUID, DicomDestinationDBHelper.kPUDestinationDB_Path,
                DicomDestinationDBHelper.kPUDestinationDB_Type, DicomDestinationDBHelper.kPUDestinationDB_NickName,
                DicomDestinationDBHelper.kPUDestinationDB_FileNameSyntax, DicomDestinationDBHelper.kPUDestinationDB_DeIdentification,
                DicomDestinationDBHelper.kPUDestinationDB_DeleteImageAfterSend,
                DicomDestinationDBHelper.kPUDestinationDB_AdvancedOptionsToggle, DicomDestinationDBHelper.kPUDestinationDB_Compensation,
                DicomDestinationDBHelper.kPUDestinationDB_LocalAETitle, DicomDestinationDBHelper.kPUDestinationDB_RemoteAETitle,
                DicomDestinationDBHelper.kPUDestinationDB_HostName, DicomDestinationDBHelper.kPUDestinationDB_DomainName,
                DicomDestinationDBHelper.kPUDestinationDB_Port, DicomDestinationDBHelper.kPUDestinationDB_Alias,
                DicomDestinationDBHelper.kPUDestinatinDB_Timeout, DicomDestinationDBHelper.kPUDestinationDB_Export_Format,
                DicomDestinationDBHelper.kPUDestinationDB_Charset,
                sqliteEscape(destination.uuid), sqliteEscape(destination.path), destination.type, sqliteEscape(destination.nickName),
                sqliteEscape(destination.fileNameSyntax), destination.deIdentification, destination.deleteImageAfterSend,
                destination.advancedOptionsToggle, destination.compensation,
                sqliteEscape(destination.localAETitle), sqliteEscape(destination.remoteAETitle),
                sqliteEscape(destination.hostname), sqliteEscape(destination.domainname),
                sqliteEscape(destination.port), sqliteEscape(destination.alias), sqliteEscape(destination.timeout),
                destination.exportFormat, destination.charset);
        SQLiteDatabase wsdb = dbHelper.getWritableDatabase();
        try {
            wsdb.execSQL(sql_add_destination);
            mDicomDestinations.add(destination);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes each uuid with its own statement and collects those whose statement did not throw. A
     * DELETE that matches no row does not throw, so unknown uuids count as deleted. The result
     * reflects only the last uuid: for a, b, c where b fails it is true, and where c fails it is
     * false even though a and b were removed. An empty list runs nothing and returns false.
     */
    public boolean deleteDicomDestination(List<String> uuids) {
        LinkedList<String> successDeleted = new LinkedList<String>();
        boolean flagDeleteSuccess = false;
        for (String uuid : uuids) {
            String sql_delete_destination = String.format(Locale.ENGLISH,
                    "DELETE FROM '%s' WHERE %s = '%s' ",
                    DicomDestinationDBHelper.kPUDestinationDB_TableName,
                    DicomDestinationDBHelper.kPUDestinationDB_UUID, sqliteEscape(uuid));
            // SQLiteOpenHelper keeps the database open after the first call, so asking again on
            // each pass returns the same handle.
            SQLiteDatabase wsdb = dbHelper.getWritableDatabase();
            try {
                wsdb.execSQL(sql_delete_destination);
                successDeleted.add(uuid);
                flagDeleteSuccess = true;
            } catch (Exception e) {
                // a failed deletion resets the result until a later one succeeds
                flagDeleteSuccess = false;
            }
        }

        // The cache drops every uuid deleted above, whether or not the last attempt succeeded.
        if (!successDeleted.isEmpty()) {
            // Built as a new list rather than removed in place; kept entries stay in their
            // original order.
            LinkedList<DicomDestination> mTmpDestination = new LinkedList<>();
            for (DicomDestination destination : mDicomDestinations) {
                if (successDeleted.contains(destination.uuid)) {
                    continue;
                } else {
                    mTmpDestination.add(destination);
                }
            }
            mDicomDestinations = mTmpDestination;
        }
        return flagDeleteSuccess;
    }

    /**
     * Replaces the cache with one DicomDestination per row, reading each column by name. Flag
     * columns such as deIdentification are declared TEXT and hold the quoted digits written by
     * this class; getInt reads them back as numbers.
     */
    private void loadDicomDestinationsFromDB() {
        mDicomDestinations.clear();
        String sql = "SELECT * FROM '%s'";
        String sql_query = String.format(Locale.ENGLISH, sql,
                DicomDestinationDBHelper.kPUDestinationDB_TableName);
        SQLiteDatabase rdb = dbHelper.getReadableDatabase();
        Cursor cursorDestination = rdb.rawQuery(sql_query, null);
        while (cursorDestination.moveToNext()) {
            String uuid = cursorDestination.getString(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_UUID));
            String path = cursorDestination.getString(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_Path));
            int type = cursorDestination.getInt(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_Type));
            String nickName = cursorDestination.getString(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_NickName));
            String fileNameSyntax = cursorDestination.getString(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_FileNameSyntax));
            int deIdentification = cursorDestination.getInt(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_DeIdentification));
            int deleteImageAfterSend = cursorDestination.getInt(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_DeleteImageAfterSend));
            int advancedOptionsToggle = cursorDestination.getInt(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_AdvancedOptionsToggle));
            int compensation = cursorDestination.getInt(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_Compensation));
            String localAETitle = cursorDestination.getString(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_LocalAETitle));
            String remoteAETitle = cursorDestination.getString(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_RemoteAETitle));
            String hostName = cursorDestination.getString(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_HostName));
            // Rows that existed before onUpgradeVertionTo3 have a null domain_name, which arrives
            // here as null. A later update writes it back as an empty string through sqliteEscape.
            String domainName = cursorDestination.getString(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_DomainName));
            String port = cursorDestination.getString(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_Port));
            String alias = cursorDestination.getString(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_Alias));
            String timeout = cursorDestination.getString(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinatinDB_Timeout));
            int export_format = cursorDestination.getInt(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_Export_Format));
            int charset = cursorDestination.getInt(cursorDestination.getColumnIndex(DicomDestinationDBHelper.kPUDestinationDB_Charset));
            DicomDestination destination = new DicomDestination();
            destination.uuid = uuid;
            destination.path = path;
            destination.type = type;
            destination.nickName = nickName;
            destination.fileNameSyntax = fileNameSyntax;
            destination.deIdentification = deIdentification;
            destination.deleteImageAfterSend = deleteImageAfterSend;
            destination.advancedOptionsToggle = advancedOptionsToggle;
            destination.compensation = compensation;
            destination.localAETitle = localAETitle;
            destination.remoteAETitle = remoteAETitle;
            destination.hostname = hostName;
            destination.domainname = domainName;
            destination.port = port;
            destination.alias = alias;
            destination.timeout = timeout;
            destination.exportFormat = export_format;
            destination.charset = charset;
            mDicomDestinations.add(destination);
        }
        cursorDestination.close();
    }

    /**
     * Doubles single quotes so a value fits inside a '...' literal: it's becomes it''s. Null input
     * returns an empty string.
     */
    public static String sqliteEscape(String keyWord) {
        // Returning an empty string keeps null text fields out of String.format, which would
        // otherwise write the text null into the statement.
        if (keyWord == null) {
            return "";
        }
        keyWord = keyWord.replace("'", "''");
        return keyWord;
    }

    /**
     * Opens PUDicomDestination in its own file under StorageManager's databases path and upgrades
     * it to version 3. The outer class builds every statement from these column constants.
     */
    private class DicomDestinationDBHelper extends SQLiteOpenHelper {

        /**
         * Existing files with a lower stored version get onUpgrade with that number, so raising
         * this needs a matching case there.
         */
        private final static int kPUDestinationDBVersion = 3;

        private final static String kPUDestinationDB_FileName = "PUDicomDestinationInfo.db";
        private final static String kPUDestinationDB_TableName = "PUDicomDestination";
        //FIELDS
        private final static String kPUDestinationDB_UUID = "uuid";
        private final static String kPUDestinationDB_Path = "path";
        private final static String kPUDestinationDB_Type = "type";
        private final static String kPUDestinationDB_NickName = "nick_name";
        private final static String kPUDestinationDB_FileNameSyntax = "filename_syntax";
        private final static String kPUDestinationDB_Charset = "charset";
        private final static String kPUDestinationDB_DeIdentification = "deIdentification";
        private final static String kPUDestinationDB_DeleteImageAfterSend = "deleteImageAfterSend";
        private final static String kPUDestinationDB_Compensation = "compensation";
        private final static String kPUDestinationDB_LocalAETitle = "local_AE_title";
        private final static String kPUDestinationDB_RemoteAETitle = "remote_AE_title";
        private final static String kPUDestinationDB_HostName = "host_name";
        private final static String kPUDestinationDB_DomainName = "domain_name";
        private final static String kPUDestinationDB_Port = "port";
        private final static String kPUDestinationDB_Alias = "alias";
        private final static String kPUDestinatinDB_Timeout = "timeout";
        private final static String kPUDestinationDB_Export_Format = "export_format";
        private final static String kPUDestinationDB_AdvancedOptionsToggle = "advanced_options_toggle";
        /**
         * Already includes deleteImageAfterSend and domain_name, the two columns the upgrade steps
         * add, so a new file is complete at creation. uuid is the primary key, which makes
         * re-adding a uuid fail.
         */
        private final static String sql_create_table = "CREATE TABLE IF NOT EXISTS " + kPUDestinationDB_TableName + " ( "
                                                       + kPUDestinationDB_UUID + "  TEXT PRIMARY KEY, "
                                                       + kPUDestinationDB_Path + " TEXT,"
                                                       + kPUDestinationDB_Type + " INTEGER,"
                                                       + kPUDestinationDB_NickName + " TEXT,"
                                                       + kPUDestinationDB_FileNameSyntax + " TEXT, "
                                                       + kPUDestinationDB_DeIdentification + " TEXT, "
                                                       + kPUDestinationDB_DeleteImageAfterSend + " TEXT, "
                                                       + kPUDestinationDB_AdvancedOptionsToggle + " TEXT, "
                                                       + kPUDestinationDB_Compensation + " INTEGER, "
                                                       + kPUDestinationDB_LocalAETitle + " TEXT, "
                                                       + kPUDestinationDB_RemoteAETitle + " TEXT, "
                                                       + kPUDestinationDB_HostName + " TEXT, "
                                                       + kPUDestinationDB_DomainName + " TEXT, "
                                                       + kPUDestinationDB_Port + " TEXT, "
                                                       + kPUDestinationDB_Alias + " TEXT, "
                                                       + kPUDestinatinDB_Timeout + " TEXT, "
                                                       + kPUDestinationDB_Export_Format + " INTEGER, "
                                                       + kPUDestinationDB_Charset + " INTEGER"
                                                       + " )";


        public DicomDestinationDBHelper(Context context) {
            // The file path comes from StorageManager and is passed as the full name, so the file
            // is opened at that path rather than in the default database folder.
            this(context, StorageManager.getInstance().getDatabasesPath() + "/" + kPUDestinationDB_FileName, null, kPUDestinationDBVersion, null);
        }

        public DicomDestinationDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(sql_create_table);
            // Runs both upgrade steps on the new file. Their ALTER TABLE statements hit columns
            // the CREATE already made, so they throw, are caught and printed, and the created
            // schema stays as it is.
            onUpgrade(db, 1, kPUDestinationDBVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Step N moves version N to N+1: from 1 to 3 it runs case 1 then case 2, and from 2 to
            // 3 only case 2.
            for (int version = oldVersion; version < newVersion; version++) {
                switch (version) {
                    case 1:
                        onUpgradeVertionTo2(db);
                        break;
                    case 2:
                        onUpgradeVertionTo3(db);
                        break;
                }
            }
        }

        private void onUpgradeVertionTo2(SQLiteDatabase db) {
            try {
                // Adds the column as TEXT, matching the CREATE statement. Columns added this way
                // are null on rows that already existed.
                String sql = String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s TEXT", kPUDestinationDB_TableName, kPUDestinationDB_DeleteImageAfterSend);
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private void onUpgradeVertionTo3(SQLiteDatabase db) {
            // Each step has its own catch, so a failing ALTER does not stop the open or any later
            // step.
            try {
                String sql = String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s TEXT", kPUDestinationDB_TableName, kPUDestinationDB_DomainName);
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Empty override, so opening with a lower version keeps the current table instead of
         * hitting the exception that SQLiteOpenHelper's default onDowngrade throws.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }


}
