/*
 * Keeps patient tags (a patient UUID with study and series instance IDs) in one SQLite table and
 * mirrors them in an in-memory list. The lazily created singleton opens the database through the
 * inner helper and loads every row into that list once. After that, getTag searches only the list.
 * addTag inserts into the table first and appends to the list only when the insert succeeds, which
 * keeps the two in step. The database file sits at a path built from the storage manager's
 * databases folder.
 */
package com.selletix.android.pu.Utils.Manager.Share;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Share.Tag;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.util.LinkedList;
import java.util.Locale;

public class TagManager {
    private static TagManager sInstance;
    /**
     * In-memory copy of the stored tags in cursor order, plus each later successful addition;
     * getTag reads only this list.
     */
    private LinkedList<Tag> mTags;

    private TagDBHelper dbHelper;

    private TagManager() {
        initialize();
    }

    public static TagManager getInstance() {
        if (sInstance == null)
            sInstance = new TagManager();

        return sInstance;
    }

    private void initialize() {
        mTags = new LinkedList<>();
        dbHelper = new TagDBHelper(BaseApplication.getContext());

        loadTagsFromDB();
    }

    /**
     * Linear scan that returns the first tag whose patient UUID has the same characters as uuid,
     * or null when none matches.
     */
    public Tag getTag(String uuid) {
        for (Tag tag: mTags) {
            if (tag.patientUUID.contentEquals(uuid))
                return tag;
        }

        return null;
    }

    private void loadTagsFromDB() {
        // Cleared first so that a reload cannot duplicate entries.
        mTags.clear();

        String sql = String.format(Locale.ENGLISH,"SELECT * FROM '%s'", TagDBHelper.kPUTagDB_TableName);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql , null);

        while (cursor.moveToNext()) {
            String patientUUID = cursor.getString(cursor.getColumnIndex(TagDBHelper.kPUTagDB_Patient_UUID));
            String studyInstanceId = cursor.getString(cursor.getColumnIndex(TagDBHelper.kPUTagDB_Study_Instance_ID));
            String seriesInstanceId = cursor.getString(cursor.getColumnIndex(TagDBHelper.kPUTagDB_Series_Instance_ID));

            Tag tag = new Tag();
            tag.patientUUID = patientUUID;
            tag.studyInstanceId = studyInstanceId;
            tag.seriesInstanceId = seriesInstanceId;

            mTags.add(tag);
        }
        cursor.close();
    }

    public boolean addTag(Tag tag) {
        String sql = String.format(Locale.ENGLISH,
                "INSERT INTO '%s' ('%s','%s','%s') VALUES (?,?,?)",
                TagDBHelper.kPUTagDB_TableName,
                TagDBHelper.kPUTagDB_Patient_UUID, TagDBHelper.kPUTagDB_Study_Instance_ID, TagDBHelper.kPUTagDB_Series_Instance_ID);
        // Values are bound as strings; null fields are stored as "null"
        Object[] args = new Object[] {
                String.valueOf(tag.patientUUID), String.valueOf(tag.studyInstanceId), String.valueOf(tag.seriesInstanceId)
        };

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // Patient UUID is the primary key, so inserting an existing UUID throws, returns false
            // and leaves mTags unchanged; appending to the list only after execSQL keeps it
            // matching the table.
            db.execSQL(sql, args);

            mTags.add(tag);

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private static String getDatabasePath() {
        StorageManager.getInstance();
        // The full path is passed to SQLiteOpenHelper as the database name, so the file opens at
        // that location rather than in the app's default database folder.
        return StorageManager.getDatabasesPath() + "/" + TagDBHelper.kPUTagDB_FileName;
    }

    /**
     * Inner helper that creates the tag table on first open; its constants name the file, the
     * table and the columns that every query above uses.
     */
    private class TagDBHelper extends SQLiteOpenHelper {
        private static final String kPUTagDB_FileName = "PUTagInfo.db";
        private static final String kPUTagDB_TableName = "PUTag";
        private static final String kPUTagDB_Patient_UUID = "patient_uuid";
        private static final String kPUTagDB_Study_Instance_ID = "study_instance_id";
        private static final String kPUTagDB_Series_Instance_ID = "series_instance_id";
        private static final int kPUTagDBVersion = 1;

        private static final String sql_create_table =
                "CREATE TABLE IF NOT EXISTS " + kPUTagDB_TableName + " ( " +
                        kPUTagDB_Patient_UUID + "  TEXT PRIMARY KEY, " +
                        kPUTagDB_Study_Instance_ID + " TEXT," +
                        kPUTagDB_Series_Instance_ID + " TEXT )";

        public TagDBHelper(Context context) {
            this(context, getDatabasePath(), null, kPUTagDBVersion, null);
        }

        public TagDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(sql_create_table);
            // Passing the same version twice makes the upgrade loop run zero times, so this call
            // only routes creation through the migration path.
            onUpgrade(db, kPUTagDBVersion, kPUTagDBVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs one step for each version from oldVersion up to newVersion minus one; for
            // example, going from 1 to 3 calls the version 2 step and then the version 3 step, in
            // that order.
            for (int i = oldVersion; i < newVersion; i ++){
                switch (i) {
                    case 1:{
                        onUpgradeVertionTo2(db);
                        break;
                    }
                    case 2:{
                        onUpgradeVertionTo3(db);
                        break;
                    }
                }
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private void onUpgradeVertionTo2(SQLiteDatabase db) {

        }

        private void onUpgradeVertionTo3(SQLiteDatabase db) {

        }
    }
}
