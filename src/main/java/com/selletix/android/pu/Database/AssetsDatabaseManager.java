/*
 * Copies prepackaged SQLite database files from the app's preset source into
 * /data/data/<package>/database and opens them, keeping one open SQLiteDatabase per requested name
 * in a single shared instance. initManager must run once with a Context before getManager returns
 * anything but null. getDatabase builds the destination path and copies the file when it is absent
 * or its MD5 digest differs from the expected value chosen by path. It then opens the file and
 * caches the handle. closeDatabase and closeAllDatabase close handles and drop them from the
 * cache, so a later getDatabase reopens the file and checks it again.
 */
package com.selletix.android.pu.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AssetsDatabaseManager {
    
    static private String tag = "AssetsDatabase";
    /**
     * Format pattern that getDestDatabaseFilePath fills with the application package name; the
     * database name is appended after separator.
     */
    static private String databasepath = "/data/data/%s/database";

    static private String separator = "/";
    static private AssetsDatabaseManager mInstance;
    // 存放每个数据库的SQLiteDatabase对象
    private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    /**
     * Context from the first initManager call; it supplies the package name for every path, and
     * getDatabase returns null while it is null.
     */
    private Context context = null;

    /**
     * 初始化单例
     * 
     * @param context
     *            程序上下文对象
     */
    static public void initManager(Context context) {
        // Only the first call creates the instance; a later call with a different Context is
        // ignored and the first Context is kept.
        if (mInstance == null) {
            mInstance = new AssetsDatabaseManager(context);
        }
    }

    /** 获得单例 */
    static public AssetsDatabaseManager getManager() {
        // Returns null until initManager has run; ExamModePresetDataHandler dereferences the
        // result directly, so initManager must be called before that handler is created.
        return mInstance;
    }

    /**
     *  预置数据库文件的 MD5 校验值
     */
    static private String MD5VetUsbDBString      = "ea62f5c91d31cff2ccc11bbc5365546a";
    static private String MD5VetWiFiDBString     = "2ceabc24ff611d1405c885c6e92b4706";
    static private String MD5HumanUsbDBString    = "7791cb5cfdf91b9d0d5f5e150168719e";
    static private String MD5HumanWiFiDBString   = "7902b612f0f6a7cb716a93e7f141a3f1";

    /**
     * Picks the expected digest by substring of the path, testing human/usb, human/wifi, vet/usb
     * and vet/wifi in that order. Any other path yields an empty string, which no hex digest
     * equals, so md5Check fails and getDatabase copies the file again on every first open.
     */
    private String md5SelectString(String sourceFilename) {
        String rightMD5 = "";
        if (sourceFilename.contains("human/usb")) {
            rightMD5 =  MD5HumanUsbDBString;
        } else if (sourceFilename.contains("human/wifi")) {
            rightMD5 =  MD5HumanWiFiDBString;
        } else if (sourceFilename.contains("vet/usb")) {
            rightMD5 =  MD5VetUsbDBString;
        } else if (sourceFilename.contains("vet/wifi")) {
            rightMD5 =  MD5VetWiFiDBString;
        } else  {
            LogUtils.e(tag, String.format(Locale.ENGLISH, " MD5 version error !"));
            rightMD5 = "";
        }
        LogUtils.i(tag, String.format(Locale.ENGLISH, " MD5 Select String = [ " + rightMD5 + " ]"));
        return rightMD5;
    }
    
    /**
     * Streams the file through MessageDigest in 100 KB chunks, renders the digest as hex and
     * compares it case-insensitively with the expected value for this path. It returns false for a
     * missing path, a directory or any read error, and getDatabase treats false as "copy again".
     */
    private boolean md5Check(File file) {
        String filename = file.getPath();
        if (file.isFile() && file.exists()) {
            int length;
            int bufferSize = 1024 * 100;
            byte[] buffer = new byte[bufferSize];
            MessageDigest md5;
            FileInputStream fis = null;

            try {
                md5 = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(file);
                while ((length = fis.read(buffer, 0, bufferSize)) != -1) {
                    md5.update(buffer, 0, length);
                }
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // Signum 1 makes the digest bytes read as a non-negative number, so toString(16)
            // yields hex digits with no minus sign.
            String oldMD5 = new BigInteger(1, md5.digest()).toString(16);
            String rightMD5 = this.md5SelectString(filename);
            boolean match_flag = oldMD5.equalsIgnoreCase(rightMD5);
            LogUtils.i(tag, String.format(Locale.ENGLISH, "md5 check , old = [ " + oldMD5 + " ] , new = [ "  + rightMD5) + " ]");
            return match_flag;
        } else {
            return false;
        }
        
    }

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * 获得assets目录中的数据库对应的SQLiteDatabase对象，方便直接进行数据库操作。
     * 如果在Assets目录下找到相应的数据库文件，此方法会自动将其复制到应用程序数据库文件目录（“/data/data/包名/database/”），
     * *若已经放进去更新的数据库文件，只有预置数据库文件与之不同时才复制，不用担心是否重复复制。
     * 
     * @param databaseFilename
     *            数据库文件名,字母或者下划线
     * @return SQLiteDatabase 返回SQLiteDatabase对象
     */
    public SQLiteDatabase getDatabase(String databaseFilename) {
        // A cached handle is returned without re-checking the file, so the MD5 check and the copy
        // happen only on the first request for a name or after that name was closed.
        if (databases.get(databaseFilename) != null) {
            return databases.get(databaseFilename);
        }

        if (context == null) {
            return null;
        }
        
        LogUtils.i(tag, String.format(Locale.ENGLISH, "Create database %s",databaseFilename));

        // For example, the name "human/usb/x.db" gives
        // /data/data/<package>/database/human/usb/x.db. Its parent, including any subdirectories
        // in the name, is created below before copying.
        String databaseFilePath = this.getDestDatabaseFilePath(databaseFilename);
        File dir = new File(databaseFilePath);
        File parentFile = new File(dir.getParent());

        boolean copy_flag = true;
        // A missing file is always copied; an existing one is overwritten only when its digest
        // does not match.
        if( !dir.exists() ) {
            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    LogUtils.i(tag, "Create \"" + parentFile + "\" fail!");
                    return null;
                }
            }
            copy_flag = true;
        } else {
            copy_flag = !this.md5Check(dir);
        }
    
        LogUtils.i(tag, String.format(Locale.ENGLISH, "copy_flag = " + copy_flag));
        if (copy_flag) {
            // On a failed copy this returns null and caches nothing, so the next call tries again.
            boolean isCopySucess = this.copyAssetsToFilesystem(databaseFilename, databaseFilePath);
            if (!isCopySucess) {
                LogUtils.i(tag, String.format(Locale.ENGLISH, "Copy %s to %s fail!", databaseFilename,
                        databaseFilePath));
                return null;
            }
        }
        // Opens read-write, because no read-only flag is given, and without localized collator
        // support.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(databaseFilePath, null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        if (database != null) {
            databases.put(databaseFilename, database);
        }

        return database;
    }

    /**
     * 获得目标数据库的存放路径（含文件名）。
     * 
     * @param databaseFilename
     *            数据库名
     * @return path 返回存放路径（含文件名）, 如：/data/data/包名/database/test.sqlite
     */
    private String getDestDatabaseFilePath(String databaseFilename) {
        // Reads the package name from context, so it needs a non-null Context.
        String databaseFilePath = String.format(Locale.ENGLISH, databasepath, context.getApplicationInfo().packageName);
        return databaseFilePath + separator + databaseFilename;
    }

    /**
     * 获取某个文件的路径。 如：/dir-1/dir-2/test.sqlite 则返回/dir-1/dir-2 </br>
     * 如果没有分隔符，则路径为空字符串。 如： test.sqlite 则返回""
     * 
     * @param dbFilePath
     *            文件名（含路径）
     * @return 返回路径
     */
    @SuppressWarnings("unused")
    private String getDBFileDirectory(String dbFilePath) {
        int index = dbFilePath.lastIndexOf(separator);
        if (index < 0) {
            return "";
        } else {
            return dbFilePath.substring(0, index);
        }
    }

    @SuppressWarnings("unused")
    private String getDBFileName(String path) {
        // Returns the part after the last "/", or the whole string when there is none; for
        // example, "db/test.sqlite" gives "test.sqlite".
        int index = path.lastIndexOf(separator);
        if (index < 0) {
            return path;
        } else {
            return path.substring(index + 1);
        }
    }

    /**
     * 复制Assets目录及其子目录下的数据库文件到文件系统中
     * 
     * @param srcDBPathFilename
     *            数据库路径+文件名，如："db/test.sqlite"。前面没有/，面带有子目录也一样/分隔
     * @param destDBPathFilename
     *            复制到的目标路径文件名
     */
    public boolean copyAssetsToFilesystem(String srcDBPathFilename, String destDBPathFilename) {
        // Reads the source through Resource.getPresetFromAssetOrSdcard and overwrites the
        // destination in 100 KB chunks; the parent directory must already exist, which getDatabase
        // ensures. Any exception closes whichever streams were opened and returns false, leaving
        // any partly written file on disk.
        LogUtils.i(tag, "Copy " + srcDBPathFilename + " to "+ destDBPathFilename);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = Resource.getPresetFromAssetOrSdcard(srcDBPathFilename);
            os = new FileOutputStream(destDBPathFilename);
            byte[] buffer = new byte[1024 * 100];
            int count = 0;
            // Stops at the first non-positive read count, which marks the end of the stream (-1).
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            os.close();
            is.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return false;
        }
    }

    /** 关闭指定数据库 */
    public boolean closeDatabase(String dataBasename) {
        // Returns false when the name is not cached, whether it was never opened or was already
        // closed.
        if (databases.get(dataBasename) != null) {
            SQLiteDatabase db = databases.get(dataBasename);
            db.close();
            databases.remove(dataBasename);
            return true;
        }
            return false;
    }

    /** 关闭所有数据库 */
    static public void closeAllDatabase() {
        // Static, so it can run without a handle and does nothing before initManager. It clears
        // the cache but keeps the instance, so getDatabase can reopen files afterwards.
        LogUtils.i(tag, "closeAllDatabase");
        if (mInstance != null) {
            for (SQLiteDatabase db : mInstance.databases.values()) {
                if (db != null) {
                    db.close();
                }
            }
            mInstance.databases.clear();
        }
    }
}
