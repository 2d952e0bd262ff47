package com.selletix.android.pu.Utils.Helper;

import android.graphics.Bitmap;
import android.os.Environment;

import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text, JSON, image, plist and raw file helpers. None of them throws; failures are logged and
 * reported through the return value (null, "" or false).
 */
public class FileOptUtils {
    private static final String TAG = "FileOptUtils";

    /**
     * The whole file as UTF-8 text; null when it cannot be read.
     */
    public static String readTxt(File file) {
        try (InputStream is = new FileInputStream(file)) {
            return new String(readAll(is), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e(TAG, "readTxt: " + file + " " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes text as UTF-8 to path, replacing the file. Missing parent folders are created.
     */
    public static void writeTxt(String path, String text) {
        File file = new File(path);
        makeParent(file);
        try (OutputStream os = new FileOutputStream(file)) {
            if (text != null) {
                os.write(text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "writeTxt: " + path + " " + e.getMessage());
        }
    }

    /**
     * The UTF-8 text of an asset, e.g. "comment/translate/eco_language_de.json"; null when the
     * asset cannot be read.
     */
    public static String getJson(String assetPath) {
        try (InputStream is = BaseApplication.getContext().getAssets().open(assetPath)) {
            return new String(readAll(is), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e(TAG, "getJson: " + assetPath + " " + e.getMessage());
            return null;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        return dir.delete() || !dir.exists();
    }

    /**
     * Copies every file and folder under sourceDir into targetDir, replacing files of the same
     * name. Folders are created as needed.
     */
    public static boolean dirCopy(String sourceDir, String targetDir) {
        File source = new File(sourceDir);
        File[] files = source.listFiles();
        if (files == null) {
            return false;
        }
        File target = new File(targetDir);
        if (!target.exists()) {
            target.mkdirs();
        }
        boolean result = true;
        for (File file : files) {
            String targetPath = targetDir + File.separator + file.getName();
            if (file.isDirectory()) {
                result &= dirCopy(file.getPath(), targetPath);
            } else {
                result &= fileCopy(file.getPath(), targetPath);
            }
        }
        return result;
    }

    /**
     * Copies one file, replacing the target. Missing parent folders of the target are created.
     */
    public static boolean fileCopy(String sourcePath, String targetPath) {
        File target = new File(targetPath);
        makeParent(target);
        try (InputStream is = new FileInputStream(sourcePath);
             OutputStream os = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "fileCopy: " + sourcePath + " -> " + targetPath + " " + e.getMessage());
            return false;
        }
    }

    /**
     * Free bytes on external storage that this app may use.
     */
    public static long getExternalStorageAvailableLong() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null) {
            return 0;
        }
        return dir.getUsableSpace();
    }

    /**
     * Saves the bitmap as a JPEG (quality 100).
     */
    public static boolean saveAsJpeg(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Saves the bitmap as a PNG.
     */
    public static boolean savePNG(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    public static boolean baseIsFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Writes the dictionary as a binary property list, replacing the file.
     */
    public static boolean baseWriteFileNSDictionary(String path, NSDictionary dictionary) {
        File file = new File(path);
        makeParent(file);
        try {
            BinaryPropertyListWriter.write(file, dictionary);
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "baseWriteFileNSDictionary: " + path + " " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes the bytes to path, replacing the file.
     */
    public static boolean baseWriteFileStream(String path, byte[] data) {
        if (data == null) {
            return false;
        }
        File file = new File(path);
        makeParent(file);
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(data);
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "baseWriteFileStream: " + path + " " + e.getMessage());
            return false;
        }
    }

    /**
     * Reads a property list file (binary or XML) whose root is a dictionary; null when it cannot be
     * read or its root is not a dictionary.
     */
    public static NSDictionary baseReadFileNSDictionary(String path) {
        try {
            Object root = PropertyListParser.parse(new File(path));
            if (root instanceof NSDictionary) {
                return (NSDictionary) root;
            }
            LogUtils.e(TAG, "baseReadFileNSDictionary: root is not a dictionary: " + path);
        } catch (Exception e) {
            LogUtils.e(TAG, "baseReadFileNSDictionary: " + path + " " + e.getMessage());
        }
        return null;
    }

    private static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        makeParent(file);
        try (OutputStream os = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, os);
        } catch (IOException e) {
            LogUtils.e(TAG, "saveBitmap: " + path + " " + e.getMessage());
            return false;
        }
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = is.read(buffer)) > 0) {
            bos.write(buffer, 0, count);
        }
        return bos.toByteArray();
    }
}
