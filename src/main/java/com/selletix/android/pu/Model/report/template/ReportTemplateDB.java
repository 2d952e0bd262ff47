/*
 * Keeps a local copy of the report-template SQLite database bundled in the app assets and reads
 * templates from it. init copies the asset into the app's database folder when the file is absent
 * or its MD5 differs from the asset's, then opens it. The open handle is kept in db and reused by
 * both query methods, so init or getDatabase must run first. Each query reads one of three
 * language tables: rows with partflag 1 list organ names, and rows with partflag 0 hold the
 * templates for an organ.
 */
package com.selletix.android.pu.Model.report.template;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 报告模板  数据库 文件管理类
 */
public class ReportTemplateDB {
    private static String TAG = "ReportTemplateDBManager";

    /**
     * Filled with the package name; with package a.b and file t.db the full path becomes
     * /data/data/a.b/database/t.db.
     */
    private static String databasepath = "/data/data/%s/database";
    private static String separator = "/";

    /**
     * getTableName picks one of these for every query; any language other than Chinese or Spanish
     * falls back to the English table.
     */
    private static final String Table_Chinese = "language_2052";
    private static final String Table_English = "language_1033";
    private static final String Table_Spain   = "language_3082";

    /**
     * Opened lazily and cached by getDatabase, cleared by closeDatabase; while null both queries
     * return null.
     */
    private SQLiteDatabase db;

    private Context                         context = null;

    public ReportTemplateDB() {
        context = BaseApplication.getContext();
    }

    /**
     * Returns true only when the file exists, is read to the end and its MD5 matches the asset's;
     * a read error or a failed asset digest gives false, which makes initFiles copy again.
     */
    private boolean md5Check(File file) {

        boolean keep = false;
        String oldMd5 = "";
        String newMd5 = "";
        byte[] buffer = new byte[1024 * 100];
        FileInputStream in = null;
        String filePath = file.getPath();

        if (file.isFile() && file.exists()) {
            int len;

            MessageDigest md5 = null;

            try {
                md5 = MessageDigest.getInstance("MD5");

                in = new FileInputStream(file);

                while ((len = in.read(buffer, 0, 1024 * 100)) != -1) {
                    md5.update(buffer, 0, len);
                }

                in.close();
            } catch (Exception e) {
                keep = false;
                e.printStackTrace();
                return keep;
            }

            // Both digests are formatted by the same toString(16) call, so leading zeros are
            // dropped the same way on each side and the comparison stays like for like.
            BigInteger bigInt = new BigInteger(1, md5.digest());
            oldMd5 = bigInt.toString(16);

            newMd5 = getAssetsDBMD5();
            keep = oldMd5.equalsIgnoreCase(newMd5);
            LogUtils.i(TAG, String.format(Locale.ENGLISH, "md5 check , old = [ " + oldMd5 + " ] , new = [ " + newMd5) + " ]");
            return keep;
        }

        return false;
    }

    /**
     * Uses the same 100 KB read loop as md5Check; returns null if the asset cannot be opened or
     * read, and equalsIgnoreCase(null) is false.
     */
    private String getAssetsDBMD5() {
        String md5 = null;
        byte[] buffer = new byte[1024 * 100];
        InputStream in = null;
        int len;
        AssetManager assets = BaseApplication.getContext().getAssets();
        MessageDigest md5_digest = null;

        try {

            md5_digest = MessageDigest.getInstance("MD5");

            in = assets.open(Resource.getReportTemplateDBFileName());

            while ((len = in.read(buffer, 0, 1024 * 100)) != -1) {
                md5_digest.update(buffer, 0, len);
            }

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return md5;
        }

        BigInteger bigInt = new BigInteger(1, md5_digest.digest());
        md5 = bigInt.toString(16);

        return md5;
    }

    /**
     * A missing file is copied after its parent folder is created; an existing file is copied over
     * only when md5Check reports a mismatch.
     */
    private void initFiles() {

        String dcmDatabaseFileName = Resource.getReportTemplateDBFileName();
        LogUtils.i(TAG, String.format(Locale.ENGLISH, "Create database %s", dcmDatabaseFileName));

        String destFile = getDestDatabaseFilePath(dcmDatabaseFileName);

        File file = new File(destFile);

        String parentPath = file.getParent();

        boolean flag = false;

        if (false == file.exists()) {
            flag = true;
            File parentFile = new File(parentPath);
            if (false == parentFile.exists()) {
                if (false == parentFile.mkdirs()) {
                    LogUtils.i(TAG, "Create \"" + parentPath + "\" fail!");
                }
            }
        } else {
            boolean keep = md5Check(file);

            if (keep) {
                //if is new , not need to copy
                flag = false;
            } else {
                //copy new file over the old one
                flag = true;
            }
        }

        LogUtils.i(TAG, String.format(Locale.ENGLISH, "copy_flag = " + flag));

        // A failed copy is only logged, so init still goes on to getDatabase.
        if (flag) {
            if (false == copyAssetsToFilesystem(dcmDatabaseFileName, destFile)) {
                LogUtils.i(TAG, String.format(Locale.ENGLISH, "Copy %s to %s fail!", dcmDatabaseFileName, destFile));
            }
        }
    }

    /**
     * The copy must finish first, because getDatabase caches the first handle it opens and would
     * otherwise keep pointing at the old file.
     */
    protected void init() {

        initFiles();

        getDatabase();
    }

    public SQLiteDatabase getDatabase() {

        if (db != null) {
            return db;
        }

        String databaseName = Resource.getReportTemplateDBFileName();
        String databasePath = getDestDatabaseFilePath(databaseName);
        // Opens read-write without localized collators, so Android sets up no locale data in the
        // copied file; no create flag is passed, so the file must already exist.
        db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        return db;
    }

    private String getDestDatabaseFilePath(String dcmDatabaseFileName) {
        return String.format(Locale.ENGLISH, databasepath, context.getApplicationInfo().packageName) + separator + dcmDatabaseFileName;
    }

    /**
     * Copies in 100 KB chunks, truncating any existing file; returns true only after both streams
     * close, and on any exception closes whatever was opened and returns false.
     */
    private boolean copyAssetsToFilesystem(String assetsSrc, String des) {
        LogUtils.i(TAG, "Copy " + assetsSrc + " to " + des);
        InputStream istream = null;
        OutputStream ostream = null;
        try {
            istream = Resource.getPresetFromAssetOrSdcard(assetsSrc);
            ostream = new FileOutputStream(des);
            byte[] buffer = new byte[1024 * 100];
            int length;
            while ((length = istream.read(buffer)) > 0) {
                ostream.write(buffer, 0, length);
            }
            ostream.close();
            istream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (istream != null) {
                    istream.close();
                }
                if (ostream != null) {
                    ostream.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Dropping the cached handle makes a later getDatabase reopen the file; returns false when
     * nothing was open.
     */
    public boolean closeDatabase(String dbfilepath) {

        if (db != null) {
            db.close();
            db = null;
            return true;
        }
        return false;
    }

    private String getTableName(){

        LanguageManager lm = LanguageManager.getInstance();
        if (lm.isCurrentAppLanguageChinese()) {
            return Table_Chinese;
        } else if (lm.isCurrentAppLanguageSpanish()) {
            return Table_Spain;
        } else {
            return Table_English;
        }
    }

    /**
     * Returns the organ column of each partflag 1 row in cursor order, or null when the database
     * is not open.
     */
    public ArrayList<String> getAllOrganList() {
        if (db == null) return null;
        ArrayList<String> typeArray = new ArrayList<>();
        String[] colums = new String[]{"organ"};
        String selection = "partflag = ?";
        String[] selectionArgs = new String[]{"1"};
        //通过对象调用系统方法查询数据库
        String tableName = getTableName();
        try(Cursor cursor = db.query(tableName, colums, selection, selectionArgs, null, null, null)){
            for (;cursor.moveToNext();){
                String organName = cursor.getString(0);
                typeArray.add(organName);
            }
        }
        return typeArray;
    }

    public ArrayList<ReportTemplateModel> getContentByOrgan(String org){
        ArrayList<ReportTemplateModel> resultList = new ArrayList<>();

        if (db == null) return null;

        // Only the table name, always one of the fixed constants, is concatenated; the organ name
        // is bound as an argument.
        String sql = "SELECT * FROM " + getTableName() +"  WHERE organ = ? AND partflag = 0  ";
        String[] sqlArgs = new String[]{org};
        try(Cursor cursor = db.rawQuery(sql, sqlArgs);){
            for (;cursor.moveToNext();){
                ReportTemplateModel dataModel = new ReportTemplateModel();
                dataModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                dataModel.setPartflag(cursor.getInt(cursor.getColumnIndex("partflag")));
                dataModel.setOrgan(cursor.getString(cursor.getColumnIndex("organ")));
                dataModel.setName(cursor.getString(cursor.getColumnIndex("name")));
                dataModel.setResult(cursor.getString(cursor.getColumnIndex("result")));
                dataModel.setConclusion(cursor.getString(cursor.getColumnIndex("conclusion")));
                resultList.add(dataModel);
            }
        }
        return resultList;
    }
}
