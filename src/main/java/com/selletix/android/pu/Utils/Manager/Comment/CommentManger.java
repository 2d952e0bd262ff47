/*
 * Singleton holding the comments of one named preset, read from a bundled SQLite database, plus
 * the user's own comments for that preset, kept in a JSON file. initialize writes pending custom
 * edits, opens the human or vet database, refreshes the preset JSON and the database from assets
 * when they are missing or the asset MD5 differs, then joins CommentPreset with Comment_en for the
 * preset and wraps each row with translations for the app language. Custom edits stay in memory
 * until saveCustomComment2File writes them. The database methods need dbHelper, so initialize must
 * run first.
 */
package com.selletix.android.pu.Utils.Manager.Comment;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Database.AssetsDatabaseManager;
import com.selletix.android.pu.Model.Mark.comment.Comment;
import com.selletix.android.pu.Model.Mark.comment.CommentInternational;
import com.selletix.android.pu.Model.Mark.comment.CommentPreset;
import com.selletix.android.pu.Model.Mark.comment.CommentPresetModel;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CommentManger {
    private static final String TAG = CommentManger.class.getSimpleName();

    /**
     * Created on the first getInstance call; every caller shares it and the preset state it holds.
     */
    private static CommentManger sInstance;
    // 预设注释
    private CommentPreset mPreset;
    // 自定义注释
    private CommentPreset mCustomPreset;
    /**
     * Replaced on each initialize after the previous helper is closed; it is null until then, so
     * the query, insert and delete methods cannot run before initialize.
     */
    private CommentDBHelper dbHelper;
    private String presetName = null;
    private Gson gson = new Gson();
    /**
     * Set by each add, and by each remove while a custom preset exists; cleared when the comments
     * are written or reloaded, and saveCustomComment2File writes only while it is set.
     */
    private boolean isModified = false;

    // 内部定义的注释ID
    public static final String ID_Add = "id_add";
    public static final String ID_Custom = "id_custom";

    private CommentManger() {
    }

    public static CommentManger getInstance() {
        if (sInstance == null) {
            sInstance = new CommentManger();
        }
        return sInstance;
    }

    public CommentPreset getPreset() {
        return mPreset;
    }

    /***
     * 获取所有自定义注释
     */
    public List<CommentInternational> getCustomCommentList() {
        // Returns null, not an empty list, until a custom comment has been added or loaded from
        // file.
        if (mCustomPreset == null) {
            return null;
        }
        return this.mCustomPreset.getCommentInternationals();
    }

    /***
     * 根据预设名称初始化
     */
    public void initialize(String presetName) {
        // Writes the old preset's pending custom comments before presetName changes, because the
        // file name is built from presetName.
        saveCustomComment2File();
        this.presetName = presetName;
        this.mPreset = new CommentPreset();
        // Human or vet mode is read here, so a mode switch takes effect only on the next
        // initialize.
        String dbPath = HumanVetManager.getInstance().isCurrentHumanMode() ? CommentDBHelper.kPUCommentHumanDB_FileName : CommentDBHelper.kPUCommentVetDB_FileName;
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new CommentDBHelper(BaseApplication.getContext(), dbPath);
        // The asset refresh runs before the query, so that a newly copied preset JSON has already
        // been loaded into the CommentPreset table.
        initPresetCommentData();
        loadCommentsFromDB(presetName);
    }

    public void initPresetCommentData() {

        String dbFileName = Resource.commentDBFileName();
        String dbPath = Resource.commentDBName();

        boolean needUpdate = false;

        String fileName = Resource.presetCommentJsonName();
        StorageManager storageManager = StorageManager.getInstance();
        String presetJsonPath = storageManager.getPresetCommentPath() + "/" + fileName;

        File file = new File(presetJsonPath);
        // A missing preset JSON is copied from assets and marks the table for reloading; an
        // existing one is replaced only when both MD5 values were computed and differ, and then
        // all CommentPreset rows are deleted first so the reload does not duplicate them.
        if (!file.exists()) {
            AssetsDatabaseManager.getManager().copyAssetsToFilesystem(Resource.presetCommentJsonFileName(), presetJsonPath);
            needUpdate = true;
        } else {
            String assetsJsonMD5 = getAssetsJsonMD5();
            String fileMD5 = getMD5(file);

            if (assetsJsonMD5 != null && fileMD5 != null && !assetsJsonMD5.equalsIgnoreCase(fileMD5)) {
                file.delete();
                removeAllCommentPreset();
                AssetsDatabaseManager.getManager().copyAssetsToFilesystem(Resource.presetCommentJsonFileName(), presetJsonPath);
                needUpdate = true;
            }
        }

        LogUtils.i(TAG, String.format(Locale.ENGLISH, "Create database %s", dbFileName));

        StorageManager manager = StorageManager.getInstance();
        String dbDirPath = manager.getDatabasesPath() + "/" + dbPath;
        File dbFile = new File(dbDirPath);
        // The comment database is copied from assets only when it is absent; a failed copy is
        // logged and the method carries on.
        if (!dbFile.exists()) {
            if (!AssetsDatabaseManager.getManager().copyAssetsToFilesystem(dbFileName, dbDirPath)) {
                LogUtils.i(TAG, String.format(Locale.ENGLISH, "Copy %s to %s fail!", dbFileName, dbDirPath));
            }
        }

        // Preset rows are reloaded only after a fresh JSON copy; an unchanged JSON leaves the
        // table as it is.
        if (needUpdate) {

            loadCommentPreset2DB();
        }

    }

    private String getMD5(File file) {
        FileInputStream fis = null;
        byte[] buffer = new byte[1024 * 100];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            fis = new FileInputStream(file);
            int numRead = 0;
            while ((numRead = fis.read(buffer, 0, 1024 * 100)) != -1) {
                digest.update(buffer, 0, numRead);
            }
            fis.close();
            // Both digest methods format the same way, as a hex BigInteger without leading zeros,
            // so the strings are equal exactly when the digests match; any failure returns null,
            // which the caller treats as no change.
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getAssetsJsonMD5() {
        byte[] buffer = new byte[1024 * 100];

        Context context = BaseApplication.getContext();
        AssetManager assestManager = context.getAssets();

        InputStream inputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            inputStream = assestManager.open(Resource.presetCommentJsonFileName());

            int numRead = 0;
            while ((numRead = inputStream.read(buffer, 0, 1024 * 100)) != -1) {
                digest.update(buffer, 0, numRead);
            }
            inputStream.close();
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /***
     * 从翻译文件中获取当前语言对应的翻译对照map
     */
    private Map<String, String> initTranslate() {
        // Only the zh, de and it languages have translation files; any other language returns
        // null, and CommentInternational then receives a null map.
        LanguageManager manager = LanguageManager.getInstance();
        LanguageManager.LocalLanguage language = manager.getCurrentAppLanguage();
        String fileName = null;
        switch (language) {
            case zh:
                fileName = Resource.commentTranslateConfigFileName("eco_language_zh_CN.json");
                break;
            case de:
                fileName = Resource.commentTranslateConfigFileName("eco_language_de.json");
                break;
            case it:
                fileName = Resource.commentTranslateConfigFileName("eco_language_it.json");
                break;
        }

        if (fileName == null) {
            return null;
        }

        String json = FileOptUtils.getJson(fileName);
        Gson gson = new Gson();
        // Expects TS, then context, then message: a list of entries each holding a source text and
        // its translation.
        Map<String, Map<String, Map<String, ArrayList<Map<String, String>>>>> translateMap = gson.fromJson(json, Map.class);
        ArrayList<Map<String, String>> messages = translateMap.get("TS").get("context").get("message");

        Map<String, String> result = new HashMap<>(512);

        for (int i = 0; i < messages.size(); i++) {
            String key = messages.get(i).get("source");
            Object value = messages.get(i).get("translation");
            if (value instanceof String) {
                // putIfAbsent keeps the first translation when a source text appears more than
                // once; a translation given as an object supplies its #text field, and without one
                // the source text maps to itself, so "Liver" stays "Liver".
                result.putIfAbsent(key, (String) value);
            } else {
                Map<String, String> values = (Map<String, String>) value;

                if (values.containsKey("#text")) {
                    result.putIfAbsent(key, values.get("#text"));
                } else {
                    result.putIfAbsent(key, key);
                }
            }
        }

        return result;

    }

    /**
     * 加载预设注释，来源与Json文件 --> SQLite.db文件
     */
    private void loadCommentPreset2DB() {
        // The JSON maps each preset name to a list of comment IDs; each pair becomes one row with
        // a new random UUID, so {"A": ["c1","c2"]} gives two rows for preset A, and all rows go in
        // one batch insert.
        List<CommentPresetModel> models = new ArrayList<>();
        String jsonFileName = Resource.commentPresetFileName();
        String json = FileOptUtils.getJson(jsonFileName);
        Gson gson = new Gson();
        Map<String, List<String>> commentKV = gson.fromJson(json, Map.class);

        for (Map.Entry<String, List<String>> entry : commentKV.entrySet()) {
            String presetName = entry.getKey();
            for (String commentId : entry.getValue()) {
                CommentPresetModel model = new CommentPresetModel();
                model.setId(UUID.randomUUID().toString());
                model.setPreset(presetName);
                model.setCommentID(commentId);
                models.add(model);
            }
        }

        batchAddCommentPreset(models);
    }

    /**
     * 根据预设名称读取注释
     */
    private void loadCommentsFromDB(String presetName) {

        Map<String, String> translateMap = initTranslate();

        List<CommentInternational> commentList = new ArrayList<>();

        // Clears the current list and names the preset before querying; the list is replaced with
        // the query result below.
        this.mPreset.getCommentInternationals().clear();
        this.mPreset.setPresetName(presetName);

        // Joins each CommentPreset row to its Comment_en row by CommentID and keeps the rows of
        // the given preset; the preset name is bound as a parameter, while table and column names
        // are formatted in.
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM '%s' a,'%s' b ON a.'%s' = b.'%s'  WHERE a.'%s' = ?  ",
                CommentDBHelper.kPUCommentDB_TableName_CommentPreset,
                CommentDBHelper.kPUCommentDB_TableName_Comment,
                CommentDBHelper.kPUCommentDB_CommentID,
                CommentDBHelper.kPUCommentDB_CommentID,
                CommentDBHelper.kPUCommentDB_Preset);

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(presetName)});

        while (cursor.moveToNext()) {

            String commentID = cursor.getString(cursor.getColumnIndex(CommentDBHelper.kPUCommentDB_CommentID));
            String fullName = cursor.getString(cursor.getColumnIndex(CommentDBHelper.kPUCommentDB_FullName));
            String abbr = cursor.getString(cursor.getColumnIndex(CommentDBHelper.kPUCommentDB_Abbr));

            Comment comment = new Comment(commentID, fullName, abbr);
            // Each row keeps its ID, full name and abbreviation, and the translation map, which
            // may be null, is passed along for display names.
            CommentInternational international = new CommentInternational(comment, translateMap);

            commentList.add(international);
        }
        cursor.close();

        this.mPreset.setCommentInternationals(commentList);


        // Custom comments are then reloaded under the same presetName as the database rows.
        loadCustomComments();
    }

    /**
     * 从Json文件中加载自定义注释，Json文件名为预设名称
     */
    private void loadCustomComments() {
        // Reached through initialize, this save finds isModified already cleared by the earlier
        // save, so nothing is written under the new preset name.
        saveCustomComment2File();

        // Custom state is reset before reading, so a missing file, empty text or a parse error
        // leaves mCustomPreset null with no pending edits.
        this.mCustomPreset = null;
        isModified = false;
        // The file name is the preset name plus .json, appended to the custom comment path.
        String fileName = StorageManager.getCustomCommentPath() + this.presetName + ".json";
        File file = new File(fileName);
        if (!file.exists()) {
            return;
        }

        String json = FileOptUtils.readTxt(file);
        if (!TextUtils.isEmpty(json)) {
            try {
                CommentPreset preset = gson.fromJson(json, CommentPreset.class);
                if (preset != null) {
                    this.mCustomPreset = preset;
                }
            } catch (Exception e) {
                LogUtils.f("CommentManager", "loadCustomComments failed: " + e.toString());
            }
        }
    }

    /**
     * 如果数据有改变，则保存自定义注释到文件
     */
    public void saveCustomComment2File() {
        // Writes the whole custom preset as JSON over the preset's file, clearing the flag before
        // the write.
        if (this.mCustomPreset != null && isModified) {
            isModified = false;
            String folder = StorageManager.getCustomCommentPath() + this.presetName + ".json";
            String json = gson.toJson(this.mCustomPreset);
            FileOptUtils.writeTxt(folder, json);
        }
    }

    /**
     * 获取添加自定义注释的注释条对象
     */
    public CommentInternational getAddComment(String name) {
        // Builds a display-only entry with ID_Add and no translation map; it is not stored in
        // either preset.
        Comment comment = new Comment(ID_Add, name, "");
        return new CommentInternational(comment, null);
    }

    /**
     * 添加自定义注释
     */
    public CommentInternational addCustomComment(String name) {
        // A duplicate name is rejected by returning null, compared against the shown names of the
        // existing custom comments.
        if (checkCustomCommentExist(name)) {
            return null;
        }

        // The custom preset is created on the first addition under the current presetName, so
        // there is something to save only after an addition or a loaded file.
        if (this.mCustomPreset == null) {
            this.mCustomPreset = new CommentPreset();
            this.mCustomPreset.setPresetName(this.presetName);
        }

        // Every custom comment shares ID_Custom and has no abbreviation or translation map, so
        // only its name tells entries apart.
        Comment comment = new Comment(ID_Custom, name, "");
        CommentInternational international = new CommentInternational(comment, null);

        isModified = true;
        this.mCustomPreset.addComment(international);

        return international;
    }

    /**
     * 移除自定义注释
     */
    public void removeCustomComment(CommentInternational international) {
        if (this.mCustomPreset == null) {
            return;
        }
        isModified = true;
        this.mCustomPreset.removeComment(international);
    }

    /**
     * 检查自定义注释是否已存在
     *
     * @return 返回注释是否存在
     */
    public boolean checkCustomCommentExist(String name) {
        if (this.mCustomPreset == null) {
            return false;
        }

        List<CommentInternational> list = this.mCustomPreset.getCommentInternationals();
        for (CommentInternational international : list) {
            // Plain String equals is case-sensitive, so "Cyst" and "cyst" count as different
            // names.
            if (international.getShowName().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 向预设注释表中添加一条数据
     */
    public boolean addCommentPreset(CommentPresetModel model) {
        // Values are bound as parameters; an SQL error is printed and reported as false.
        String sql = String.format(Locale.ENGLISH, "INSERT INTO '%s' ('%s','%s','%s') VALUES (?,?,?)",
                CommentDBHelper.kPUCommentDB_TableName_CommentPreset,
                CommentDBHelper.kPUCommentDB_Preset_UUID,
                CommentDBHelper.kPUCommentDB_CommentID,
                CommentDBHelper.kPUCommentDB_Preset
        );

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            database.execSQL(sql, new Object[]{String.valueOf(model.getId()), String.valueOf(model.getCommentID()), String.valueOf(model.getPreset())});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除预设注释表中所有数据
     */
    public boolean removeAllCommentPreset() {
        // Removes the rows of every preset, not only the current one; errors are swallowed and
        // reported as false.
        String sql = String.format(Locale.ENGLISH, "DELETE FROM '%s'",
                CommentDBHelper.kPUCommentDB_TableName_CommentPreset
        );

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            database.execSQL(sql);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 批量向数据中插入数据
     */
    public boolean batchAddCommentPreset(List<CommentPresetModel> models) {

        // One statement carries all rows: the first SELECT supplies the first row and each UNION
        // ALL SELECT one more. For three models the template holds 4 name placeholders plus 9
        // value placeholders, filled in order from para. The list must not be empty, because the
        // first SELECT's three placeholders would then have no values.
        StringBuilder sqlBuilder = new StringBuilder("INSERT INTO '%s' ('%s','%s','%s') SELECT '%s','%s','%s'");
        int size = models.size();
        if (size > 1) {
            for (int i = 0; i < size - 1; i++) {
                sqlBuilder.append(" UNION ALL SELECT '%s','%s','%s' ");
            }
        }
        String temp = sqlBuilder.toString();
        List<String> para = new ArrayList<>();
        para.add(CommentDBHelper.kPUCommentDB_TableName_CommentPreset);
        para.add(CommentDBHelper.kPUCommentDB_Preset_UUID);
        para.add(CommentDBHelper.kPUCommentDB_CommentID);
        para.add(CommentDBHelper.kPUCommentDB_Preset);
        for (int i = 0; i < size; i++) {
            CommentPresetModel model = models.get(i);
            para.add(model.getId());
            para.add(model.getCommentID());
            para.add(model.getPreset());
        }
        // Values are formatted into single-quoted literals rather than bound as parameters.
        String sql = String.format(Locale.ENGLISH, temp, para.toArray(new String[para.size()]));

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            database.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 注释数据库辅助类
     */
    private class CommentDBHelper extends SQLiteOpenHelper {
        public static final String kPUCommentHumanDB_FileName = "comment_human.db";
        public static final String kPUCommentVetDB_FileName = "comment_vet.db";

        private static final int kPUCommentDBVersion = 1;

        private static final String kPUCommentDB_TableName_CommentLibAttr = "CommentLibAttr";
        private static final String kPUCommentDB_TableName_Comment = "Comment_en";
        private static final String kPUCommentDB_TableName_ElementOfCMTypeIndex = "ElementOfCMTypeIndex";
        private static final String kPUCommentDB_TableName_CommentTypeAttr = "CommentTypeAttr";
        private static final String kPUCommentDB_TableName_ElementOfCMLibIndex = "ElementOfCMLibIndex";
        private static final String kPUCommentDB_TableName_CommentPreset = "CommentPreset";

        private static final String kPUCommentDB_CommentID = "CommentID";
        private static final String kPUCommentDB_FullName = "FullName";
        private static final String kPUCommentDB_Abbr = "Abbr";
        private static final String kPUCommentDB_Preset = "Preset";
        private static final String kPUCommentDB_Preset_UUID = "id";

        /**
         * Runs from onCreate, which SQLiteOpenHelper calls only for a database it has not yet
         * versioned; IF NOT EXISTS keeps it harmless when the copied database already has the
         * table.
         */
        private static final String sql_create_table = "CREATE TABLE IF NOT EXISTS CommentPreset ( " +
                kPUCommentDB_Preset_UUID + "  TEXT , " +
                kPUCommentDB_CommentID + "  TEXT , " +
                kPUCommentDB_Preset + " TEXT " +
                ")";

        public CommentDBHelper(Context context, String name) {
            // The name becomes an absolute path under the databases folder, so SQLiteOpenHelper
            // opens that file directly.
            this(context, StorageManager.getDatabasesPath() + "/" + name, null, kPUCommentDBVersion, null);
        }

        public CommentDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Calls onUpgrade with equal versions, which does nothing.
            db.execSQL(sql_create_table);
            onUpgrade(db, kPUCommentDBVersion, kPUCommentDBVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVerion, int newVerison) {
        }
    }
}
