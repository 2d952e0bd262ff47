/*
 * Keeps an in-memory list of network destinations in step with a SQLite table in its own database
 * file. Each destination carries host, domain, user, password and remote directory fields
 * alongside the export settings the local variant also has. The shared instance is built on the
 * first getInstance call, which opens the helper and loads every row into the list. Add, update
 * and delete run parameterized statements first and touch the cached list only when the statement
 * does not throw, while lookups read only the cache. Unlike the local variant, an empty table
 * stays empty and deletion touches no other storage.
 */
package com.selletix.android.pu.Utils.Manager.Share;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Share.NetworkDestination;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class NetworkDestinationManager {

    /**
     * Shared instance, created on the first getInstance call; being public, it can also be set or
     * cleared directly.
     */
    public static NetworkDestinationManager sInstance;

    /**
     * Cache of table rows. Update and delete swap in a new list while add and load change the
     * current one, so a list returned earlier by getNetworkDestinations sees later adds but not
     * later updates or deletions.
     */
    private LinkedList<NetworkDestination> mNetworkDestinations;
    private NetworkDestinationDBHelper dbHelper;

    private SimpleDateFormat dfDate;

    /**
     * Returns the shared manager, constructing it on the first call, which also reads the whole
     * table.
     */
    public static NetworkDestinationManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkDestinationManager();
        }

        return sInstance;
    }


    /**
     * The list must exist before loading fills it, and the helper must exist before the database
     * is opened.
     */
    private void initialize() {
        mNetworkDestinations = new LinkedList<NetworkDestination>();

        dbHelper = new NetworkDestinationDBHelper(BaseApplication.getContext());
        dfDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        loadNetworkDestinationsFromDB();
    }

    /**
     * Every new instance reloads the table on its own, whether or not sInstance is already set.
     */
    public NetworkDestinationManager() {
            initialize();
    }

    public LinkedList<NetworkDestination> getNetworkDestinations() {
        return mNetworkDestinations;
    }

    /**
     * Linear scan of the cache by uuid content; returns the first match, or null when nothing
     * matches.
     */
    public NetworkDestination getNetworkDestinationById(String networkDestinationUUID) {
        NetworkDestination ld = null;

        for (NetworkDestination ldObj : mNetworkDestinations) {
            if(ldObj.uuid.contentEquals(networkDestinationUUID)) {
                ld = ldObj;
                break;
            }
        }
        return ld;
    }


    /**
     * Writes first, then rebuilds the cache with the passed object in place of the entry with the
     * same uuid, keeping order: cache [A, B, C] with updated B' becomes [A, B', C]. Null input
     * returns false. A uuid without a row still yields true, as an UPDATE of zero rows does not
     * throw, and the cache stays the same.
     */
    public boolean updateNetworkDestination(NetworkDestination networkDestination) {
        boolean bRet = false;

        if (networkDestination == null){
            return false;
        }

        bRet = dbUpdateNetworkDestination(networkDestination);

        if (bRet) {
            LinkedList<NetworkDestination> arrTmp = new LinkedList<NetworkDestination>();
            for (NetworkDestination item : mNetworkDestinations) {
                if(item.uuid.contentEquals(networkDestination.uuid)) {
                    // Reassigns only the loop variable, so the replacement reaches the new list
                    // through the add below.
                    item = networkDestination;
                }
                arrTmp.add(item);
            }

            mNetworkDestinations = arrTmp;
        }

        return bRet;
    }

    /**
     * Exact, case-sensitive match against cached nicknames; the database is not queried.
     */
    public boolean checkNickNameExist(String nickName) {

        boolean bRet = false;

        for (NetworkDestination ldObj : mNetworkDestinations) {
            if(ldObj.nickName.contentEquals(nickName)) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    /**
     * Twelve SET columns plus the uuid in WHERE make thirteen placeholders. Binding is positional,
     * so args must follow the same order; for example the eighth value, hostname, fills host_name.
     * Exceptions are printed and returned as false.
     */
    private boolean dbUpdateNetworkDestination(NetworkDestination networkDestination) {

        String sql = String.format(Locale.ENGLISH,
                "UPDATE '%s' SET %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=? WHERE %s=? ",

                NetworkDestinationDBHelper.kPUDestinationDB_TableName,
                (NetworkDestinationDBHelper.kPUDestinationDB_Path), (NetworkDestinationDBHelper.kPUDestinationDB_Type),
                (NetworkDestinationDBHelper.kPUDestinationDB_NickName),
                (NetworkDestinationDBHelper.kPUDestinationDB_FileNameSyntax), (NetworkDestinationDBHelper.kPUDestinationDB_DeIdentification),
                (NetworkDestinationDBHelper.kPUDestinationDB_AdvancedOptionsToggle), (NetworkDestinationDBHelper.kPUDestinationDB_Compensation),

                (NetworkDestinationDBHelper.kPUDestinationDB_HostName),
                (NetworkDestinationDBHelper.kPUDestinationDB_DomainName),
                (NetworkDestinationDBHelper.kPUDestinationDB_User),
                (NetworkDestinationDBHelper.kPUDestinationDB_Password),
                (NetworkDestinationDBHelper.kPUDestinationDB_RemoteDirectory),

                (NetworkDestinationDBHelper.kPUDestinationDB_UUID));

        Object[] args = new Object[] {
                networkDestination.path, networkDestination.type,
                networkDestination.nickName,
                networkDestination.fileNameSyntax, networkDestination.deIdentification,
                networkDestination.advancedOptionsToggle, networkDestination.compensation,

                networkDestination.hostname,
                networkDestination.domainname,
                networkDestination.user,
                networkDestination.password,
                networkDestination.remoteDirectory,

                networkDestination.uuid};

        // Requesting a writable database may first create or upgrade the file through the helper's
        // onCreate or onUpgrade.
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
     * Deletes one row per id, records which ids went through, then filters those from the cache.
     * Only the last id decides the result: ids [a, b] with a failing and b succeeding return true;
     * an empty list returns false and changes nothing.
     */
    public boolean deleteNetworkDestination(List<String> arrUUids) {

        boolean bRet = false;
        LinkedList<String>    arrDelSUuid = new LinkedList<String>();

        for (String uuid : arrUUids) {

            String sql = String.format(Locale.ENGLISH,"DELETE FROM '%s' WHERE %s = ? ",
                    NetworkDestinationDBHelper.kPUDestinationDB_TableName,
                    NetworkDestinationDBHelper.kPUDestinationDB_UUID);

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

        // Cache entries are removed only for ids whose delete did not throw, so an id that failed
        // keeps its entry.
        if (!arrDelSUuid.isEmpty()) {
            LinkedList<NetworkDestination>  arrTmp = new LinkedList<NetworkDestination>();

            for (NetworkDestination networkDestination : mNetworkDestinations ) {

                if(!arrDelSUuid.contains(networkDestination.uuid)) {
                    arrTmp.add(networkDestination);
                }
            }

            mNetworkDestinations = arrTmp;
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
     * Inserts all thirteen columns, uuid first, with args in the same positional order as the
     * column list. A thrown error, such as a primary-key conflict on an existing uuid, is printed
     * and returns false with the cache unchanged.
     */
    public boolean addNetworkDestination(NetworkDestination networkDestination) {

        String sql = String.format(Locale.ENGLISH,"INSERT INTO '%s' ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s') VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",

                NetworkDestinationDBHelper.kPUDestinationDB_TableName,
                NetworkDestinationDBHelper.kPUDestinationDB_UUID,
                NetworkDestinationDBHelper.kPUDestinationDB_Path,
                NetworkDestinationDBHelper.kPUDestinationDB_Type,
                NetworkDestinationDBHelper.kPUDestinationDB_NickName,
                NetworkDestinationDBHelper.kPUDestinationDB_FileNameSyntax,
                NetworkDestinationDBHelper.kPUDestinationDB_DeIdentification,
                NetworkDestinationDBHelper.kPUDestinationDB_AdvancedOptionsToggle,
                NetworkDestinationDBHelper.kPUDestinationDB_Compensation,
                NetworkDestinationDBHelper.kPUDestinationDB_HostName,
                NetworkDestinationDBHelper.kPUDestinationDB_DomainName,
                NetworkDestinationDBHelper.kPUDestinationDB_User,
                NetworkDestinationDBHelper.kPUDestinationDB_Password,
                NetworkDestinationDBHelper.kPUDestinationDB_RemoteDirectory);

        Object[] args = new Object[] {
                networkDestination.uuid,
                networkDestination.path,
                networkDestination.type,
                networkDestination.nickName,

                networkDestination.fileNameSyntax,
                networkDestination.deIdentification,
                networkDestination.advancedOptionsToggle,
                networkDestination.compensation,

                networkDestination.hostname,
                networkDestination.domainname,
                networkDestination.user,
                networkDestination.password,
                networkDestination.remoteDirectory};

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean bRet = false;

        try {

            db.execSQL(sql, args);

            // Appending only after execSQL returns keeps the cache from holding an entry with no
            // row.
            mNetworkDestinations.add(networkDestination);

            bRet = true;

        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }


        return bRet;
    }

    /**
     * Rebuilds the cache from every row by column name. Because getColumnIndex finds each column
     * regardless of position, a table whose domain_name column was appended by the upgrade reads
     * the same way as a newly created one. getInt converts deIdentification and
     * advancedOptionsToggle, stored in TEXT columns, back to numbers.
     */
    private void loadNetworkDestinationsFromDB() {


        mNetworkDestinations.clear();

        String sql = String.format(Locale.ENGLISH,"SELECT * FROM '%s'", NetworkDestinationDBHelper.kPUDestinationDB_TableName);

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String    uuid = cursor.getString(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_UUID));
            String    path = cursor.getString(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_Path));
            int       type = cursor.getInt(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_Type));
            String    nickName = cursor.getString(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_NickName));

            String    fileNameSyntax = cursor.getString(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_FileNameSyntax));
            int       deIdentification = cursor.getInt(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_DeIdentification));
            int       advancedOptionsToggle = cursor.getInt(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_AdvancedOptionsToggle));
            int       compensation = cursor.getInt(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_Compensation));

            String    hostname = cursor.getString(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_HostName));
            String    domainname = cursor.getString(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_DomainName));
            String    user = cursor.getString(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_User));
            String    password = cursor.getString(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_Password));
            String    remoteDirectory = cursor.getString(cursor.getColumnIndex(NetworkDestinationDBHelper.kPUDestinationDB_RemoteDirectory));

            NetworkDestination localDestination = new NetworkDestination();

            localDestination.uuid = uuid;
            localDestination.path = path;
            localDestination.type = type;
            localDestination.nickName = nickName;

            localDestination.fileNameSyntax = fileNameSyntax;
            localDestination.deIdentification = deIdentification;
            localDestination.advancedOptionsToggle = advancedOptionsToggle;
            localDestination.compensation = compensation;

            localDestination.hostname = hostname;
            localDestination.domainname = domainname;
            localDestination.user = user;
            localDestination.password = password;
            localDestination.remoteDirectory = remoteDirectory;

            mNetworkDestinations.add(localDestination);

        }
        // The cursor is closed after the loop; an empty table leaves the cache empty, with no
        // default entry written.
        cursor.close();
    }


    /**
     * Opens the network database at a full path under StorageManager's databases path, at schema
     * version 2. Raising kPUDestinationDBVersion makes the platform call onUpgrade on existing
     * files with the stored and new numbers.
     */
    private class NetworkDestinationDBHelper extends SQLiteOpenHelper {


        private static final int kPUDestinationDBVersion = 2;
        private static final String kPUDestinationDB_FileName                = "PUNetworkDestinationInfo" + ".db";
        private static final String kPUDestinationDB_TableName               = "PUNetwokrDestination";

        private static final String kPUDestinationDB_UUID = "uuid";
        private static final String kPUDestinationDB_Date = "date";
        private static final String kPUDestinationDB_Path = "path";
        private static final String kPUDestinationDB_Type = "type";
        private static final String kPUDestinationDB_NickName = "nick_name";
        private static final String kPUDestinationDB_FileNameSyntax = "filename_syntax";
        private static final String kPUDestinationDB_DeIdentification = "deIdentification";
        private static final String kPUDestinationDB_AdvancedOptionsToggle = "advanced_options_toggle";
        private static final String kPUDestinationDB_Compensation = "compensation";

        private static final String kPUDestinationDB_HostName = "host_name";
        private static final String kPUDestinationDB_DomainName = "domain_name";
        private static final String kPUDestinationDB_User = "user";
        private static final String kPUDestinationDB_Password = "password";
        private static final String kPUDestinationDB_RemoteDirectory = "remote_directory";

        /**
         * The create statement already includes domain_name, so a new file gets the full version 2
         * layout directly.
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
                        kPUDestinationDB_HostName + " TEXT, " +
                        kPUDestinationDB_DomainName + " TEXT, " +
                        kPUDestinationDB_User + " TEXT, " +
                        kPUDestinationDB_Password + " TEXT, " +
                        kPUDestinationDB_RemoteDirectory + " TEXT )";

        public NetworkDestinationDBHelper(Context context) {
            this(context, StorageManager.getInstance().getDatabasesPath() + "/" + kPUDestinationDB_FileName, null, kPUDestinationDBVersion,
                    null);
        }

        /**
         * Passes every argument straight to SQLiteOpenHelper; a null error handler makes the
         * platform use its default one.
         */
        public NetworkDestinationDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                                        DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        /**
         * Runs once when the file is first created. The following onUpgrade(db, 1, 2) call then
         * runs the version 2 step on the new table; any exception from that step's ALTER is caught
         * and printed inside onUpgradeVertionTo2, so creation still completes.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(sql_create_table);
            onUpgrade(db, 1, 2);
        }

        /**
         * Applies each step from the old version up to, but not including, the new one. Upgrading
         * 1 to 2 runs case 1 once and stops when the counter reaches 2, while 1 to 3 would run
         * case 1 then case 2. Version numbers without a case are skipped.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVertionNum, int newVertionNum) {

            while (oldVertionNum < newVertionNum) {

                switch (oldVertionNum) {
                    case 1:
                        onUpgradeVertionTo2(db);
                        break;
                    case 2:
                        onUpgradeVertionTo3(db);
                        break;
                }
                oldVertionNum++;
            }
        }

        /**
         * Adds domain_name to tables made before version 2. The exception is printed rather than
         * thrown, so the upgrade goes on even when the column is already present.
         */
        private void onUpgradeVertionTo2(SQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE " + kPUDestinationDB_TableName + " ADD COLUMN "
                        + kPUDestinationDB_DomainName + " TEXT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onUpgradeVertionTo3(SQLiteDatabase database) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
