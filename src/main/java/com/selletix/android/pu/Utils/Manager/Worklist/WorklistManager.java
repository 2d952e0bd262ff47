/*
 * Keeps an in-memory list of worklist entries that mirrors the SQLite table PUWorklist, and hands
 * it out through one lazily created instance. Building the instance opens the database through the
 * inner helper and loads every row into the list. Add, update and delete each run their SQL
 * statement first, and they change the cached list only when execSQL returns without throwing.
 * Update and delete build a new list and swap it into the field, while add appends to the current
 * list. String values are put into SQL text after their single quotes are doubled.
 */
package com.selletix.android.pu.Utils.Manager.Worklist;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Worklist.Worklist;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class WorklistManager {
    private LinkedList<Worklist> mWorklists;
    private static final String TAG = "WorklistManager";

    public static WorklistManager sInstance;

    private WorklistDBHelper dbHelper;
    private SimpleDateFormat dfDate;

    /**
     * The first call builds the instance, and that reads every stored row from the database before
     * the call returns.
     */
    public static WorklistManager getInstance() {
        if (null == sInstance) {
            sInstance = new WorklistManager();
        }

        return sInstance;
    }

    /**
     * Returns the live list. Update and delete later replace the field with a new list, so a
     * reference taken before them keeps the old contents.
     */
    public LinkedList<Worklist> getWorklists() {
        return mWorklists;
    }

    /**
     * Scans the list in order and compares each uuid by content. It returns the first match, or
     * null when none matches.
     */
    public Worklist getWorklistById(String uuid) {
        for (Worklist worklist : mWorklists) {
            if (worklist.uuid.contentEquals(uuid)) {
                return worklist;
            }
        }

        return null;
    }

    /**
     * The database row is written first. On success the list is rebuilt in the same order, with
     * newWorklist put in place of each entry whose uuid matches. If no entry matches, the list
     * keeps its contents but true is still returned.
     */
    public boolean updateWorklist(Worklist newWorklist) {
        if (null == newWorklist) return false;

        if (this.dbUpdateWorklist(newWorklist)) {
            LinkedList<Worklist> newWorklists = new LinkedList<>();;
            for (Worklist worklist : mWorklists) {
                if (worklist.uuid.contentEquals(newWorklist.uuid)) {
                    newWorklists.add(newWorklist);
                }
                else {
                    newWorklists.add(worklist);
                }
            }

            this.mWorklists = newWorklists;

            return true;
        }

        return false;
    }

    /**
     * Checks only the cached list, not the database, for an exact content match of the nickname.
     */
    public boolean checkNickNameExist(String nickName) {
        for (Worklist worklist: mWorklists) {
            if (worklist.nickName.contentEquals(nickName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds an UPDATE keyed by uuid. Text columns are wrapped in quotes with their own quotes
     * doubled, so a nickname of O'Neil is written as 'O''Neil'. Port, timeout and id_apply_for go
     * through sqlNullableLiteral, so a null becomes SQL NULL rather than quoted text. The int
     * charset is formatted with %d.
     */
    private boolean dbUpdateWorklist(Worklist newWorklist) {
        String sql = String.format(Locale.ENGLISH,
                "UPDATE '%s' SET %s='%s', %s='%s', %s='%s', %s='%s', %s=%s, %s='%s', %s=%s, %s='%d', %s=%s WHERE %s='%s' ",
                "PUWorklist",
                "nick_name", sqliteEscape(newWorklist.nickName),
                "local_AE_title", sqliteEscape(newWorklist.localAETitle),
                "remote_AE_title", sqliteEscape(newWorklist.remoteAETitle),
                "host_name", sqliteEscape(newWorklist.hostname),
                "port", sqlNullableLiteral(newWorklist.port),
                "alias", sqliteEscape(newWorklist.alias),
                "timeout", sqlNullableLiteral(newWorklist.timeout),
                "charset", newWorklist.charset,
                "id_apply_for", sqlNullableLiteral(newWorklist.idApplyFor),
                "uuid", escapeNullable(newWorklist.uuid)
                );

        // Opening the database sits outside the try, so a failure to open propagates as an
        // exception instead of returning false.
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.execSQL(sql);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the same value rules as the update. Because uuid is the primary key, inserting a uuid
     * that already exists makes execSQL throw. The method then returns false and the list is not
     * appended to.
     */
    public boolean addWorklist(Worklist newWorklist) {
        String sql = String.format(Locale.ENGLISH,
                "INSERT INTO '%s' ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s') VALUES ('%s','%s','%s','%s','%s',%s,'%s',%s,'%d',%s)",
                "PUWorklist",
                "uuid",
                "nick_name",
                "local_AE_title",
                "remote_AE_title",
                "host_name",
                "port",
                "alias",
                "timeout",
                "charset",
                "id_apply_for",
                escapeNullable(newWorklist.uuid),
                sqliteEscape(newWorklist.nickName),
                sqliteEscape(newWorklist.localAETitle),
                sqliteEscape(newWorklist.remoteAETitle),
                sqliteEscape(newWorklist.hostname),
                sqlNullableLiteral(newWorklist.port),
                sqliteEscape(newWorklist.alias),
                sqlNullableLiteral(newWorklist.timeout),
                newWorklist.charset,
                sqlNullableLiteral(newWorklist.idApplyFor)
                );

        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.execSQL(sql);
            mWorklists.add(newWorklist);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Each uuid is deleted by its own statement. The uuids whose statement ran without an
     * exception are then removed from the list in one pass. For the list [a, b], where a's
     * statement throws and b's succeeds, the method returns true but a stays stored. An empty
     * uuidList returns false and changes nothing. A uuid with no matching row still counts as
     * deleted, because a DELETE that matches nothing does not throw.
     */
    public boolean deleteWorklist(List<String> uuidList) {
        LinkedList<String> deletedUUIDs = new LinkedList<>();
        // Reflects whether the last deletion succeeded
        boolean deleted = false;

        for (String uuid: uuidList) {
            LogUtils.f(TAG, "on delete worklist: " + uuid);

            String sql = String.format(Locale.ENGLISH,
                    "DELETE FROM '%s' WHERE %s = '%s' ",
                    "PUWorklist",
                    "uuid", escapeNullable(uuid));

            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            try {
                writableDatabase.execSQL(sql);
                deletedUUIDs.add(uuid);
                deleted = true;
            }
            catch (Exception e) {
                deleted = false;
            }
        }


        // The list is rebuilt only when at least one statement succeeded. The rebuild keeps the
        // entries whose uuid is not in deletedUUIDs, using string equality.
        if (!deletedUUIDs.isEmpty()) {
            LinkedList<Worklist> newWorklists = new LinkedList<>();;
            for (Worklist worklist : mWorklists) {
                if (!deletedUUIDs.contains(worklist.uuid)) {
                    newWorklists.add(worklist);
                }
            }

            this.mWorklists = newWorklists;
        }

        return deleted;
    }

    /**
     * Doubles every single quote so the value can sit inside a single-quoted SQL literal, for
     * example it's becomes it''s.
     */
    public static String sqliteEscape(String keyWord) {
        /*单引号替换*/
        return keyWord.replace("'", "''");
    }

    /**
     * Returns null unchanged and escapes any other value.
     */
    private static String escapeNullable(String value) {
        return value == null ? null : sqliteEscape(value);
    }

    /**
     * Returns SQL NULL for null, otherwise the escaped value inside single quotes.
     */
    private static String sqlNullableLiteral(String value) {
        // For example, 104 becomes '104' with the quotes, and O'Neil becomes 'O''Neil'.
        return value == null ? "NULL" : "'" + sqliteEscape(value) + "'";
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private WorklistManager() {
        initialize();
    }

    /**
     * The list must exist before loadDicomDestinationsFromDB runs, because that method clears it
     * first. The helper is built from the application context so it does not depend on any screen.
     */
    private void initialize() {
        this.mWorklists = new LinkedList<>();

        this.dbHelper = new WorklistDBHelper(BaseApplication.getContext());
        this.dfDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        loadDicomDestinationsFromDB();
    }

    /**
     * Clears the list and then re-reads every row. Because columns are looked up by name, their
     * order in the table does not matter. Port, timeout and id_apply_for are read as strings, to
     * match how they are written.
     */
    public void loadDicomDestinationsFromDB() {
        this.mWorklists.clear();

        String tableName = "PUWorklist";
        String sqlQuery = String.format(Locale.ENGLISH, "SELECT * FROM '%s'", tableName);

        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery(sqlQuery, null);
        // Rows are added in the order the query returns them, and that order becomes the list
        // order for the other methods.
        while (cursor.moveToNext()) {
            String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            String nick_name = cursor.getString(cursor.getColumnIndex("nick_name"));
            String local_AE_title = cursor.getString(cursor.getColumnIndex("local_AE_title"));
            String remote_AE_title = cursor.getString(cursor.getColumnIndex("remote_AE_title"));
            String host_name = cursor.getString(cursor.getColumnIndex("host_name"));
            String port = cursor.getString(cursor.getColumnIndex("port"));
            String alias = cursor.getString(cursor.getColumnIndex("alias"));
            String timeout = cursor.getString(cursor.getColumnIndex("timeout"));
            int charset = cursor.getInt(cursor.getColumnIndex("charset"));
            String idApplyFor = cursor.getString(cursor.getColumnIndex("id_apply_for"));

            Worklist worklist = new Worklist();
            worklist.uuid = uuid;
            worklist.nickName = nick_name;
            worklist.localAETitle = local_AE_title;
            worklist.remoteAETitle = remote_AE_title;
            worklist.hostname = host_name;
            worklist.port = port;
            worklist.alias = alias;
            worklist.timeout = timeout;
            worklist.charset = charset;
            worklist.idApplyFor = idApplyFor;

            this.mWorklists.add(worklist);
        }
        cursor.close();
    }

    /**
     * Opens the worklist database file under the path given by StorageManager, at schema version
     * 2.
     */
    private class WorklistDBHelper extends SQLiteOpenHelper {

        private static final String kPUWorklistDB_FileName = "PUWorklistInfo.db";
        private static final String kPUWorklistDB_TableName = "PUWorklist";

        private static final String kPUWorklistDB_UUID = "uuid";
        private static final String kPUWorklistDB_NickName = "nick_name";
        private static final String kPUWorklistDB_LocalAETitle = "local_AE_title";
        private static final String kPUWorklistDB_RemoteAETitle = "remote_AE_title";
        private static final String kPUWorklistDB_HostName = "host_name";
        private static final String kPUWorklistDB_Port = "port";
        private static final String kPUWorklistDB_Alias = "alias";
        private static final String kPUWorklistDB_Timeout = "timeout";
        private static final String kPUWorklistDB_Charset = "charset";
        private static final String kPUWorklistDB_IdApplyFor = "id_apply_for";

        /**
         * Creates only the first-version columns. Charset, timeout and id_apply_for are added by
         * the version 2 upgrade step.
         */
        private static final String sql_create_table = "CREATE TABLE IF NOT EXISTS " + kPUWorklistDB_TableName + " ( " +
                kPUWorklistDB_UUID + "  TEXT PRIMARY KEY, " +

                kPUWorklistDB_NickName  + " TEXT," +
                kPUWorklistDB_LocalAETitle  + " TEXT, " +
                kPUWorklistDB_RemoteAETitle  + " TEXT, " +
                kPUWorklistDB_HostName  + " TEXT, " +
                kPUWorklistDB_Port  + " TEXT, " +
                kPUWorklistDB_Alias  + " TEXT)";

        private static final int kPUWorklistDBVersion = 2;

        public WorklistDBHelper(Context context) {
            // Passes a full file path as the database name, so the file lives under
            // StorageManager's directory rather than the default database folder.
            this(context, StorageManager.getInstance().getDatabasesPath() + "/" + kPUWorklistDB_FileName, null, kPUWorklistDBVersion,null);
        }

        public WorklistDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            // After creating the first-version table, this runs the upgrade from 1, so a new
            // install gets the same columns as an upgraded one.
            db.execSQL(sql_create_table);

            this.onUpgrade(db, 1, kPUWorklistDBVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each pass moves the schema from version i to i + 1. Going from 1 to 2 runs a single
            // pass with i = 1, which adds the three later columns.
            for (int i = oldVersion; i < newVersion; i++) {
                if (i == 1) {
                    onUpgradeVertionTo2(db);
                }
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * All three ALTERs share one try. If the first throws, for example because the column
         * already exists, the later two are skipped and the error is only printed.
         */
        private void onUpgradeVertionTo2(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE " + kPUWorklistDB_TableName + " ADD COLUMN " + kPUWorklistDB_Charset + " INTEGER");
                db.execSQL("ALTER TABLE " + kPUWorklistDB_TableName + " ADD COLUMN " + kPUWorklistDB_Timeout + " TEXT");
                db.execSQL("ALTER TABLE " + kPUWorklistDB_TableName + " ADD COLUMN " + kPUWorklistDB_IdApplyFor + " TEXT");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
